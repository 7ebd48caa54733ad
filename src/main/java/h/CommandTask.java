/*
 * Contract for a command: report its type, execute against a request and socket, report
 * completion, and clean up afterwards.
 */
package h;

import android.content.Context;

import connection.SocketConnection;
import request.CommandRequest;

public interface CommandTask {
    /**
     * 获取任务的命令类型
     */
    int getCommandType();

    /**
     * 执行命令
     */
    void execute(Context context, SocketConnection socket, CommandRequest request);

    /**
     * 该命令是否已经执行完毕
     */
    boolean isFinished();

    /**
     * 清理该命令
     */
    void clear();
}
