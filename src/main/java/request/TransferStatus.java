/*
 * Integer codes for transfer states, running from NONE at 0 to FINISH at 4.
 */
package request;

public final class TransferStatus {

    public static int NONE = 0;
    public static int START = 1;
    public static int PROGRESS = 2;
    public static int ERROR = 3;
    public static int FINISH = 4;
}
