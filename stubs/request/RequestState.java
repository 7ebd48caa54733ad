// Stand-in for the Bmob file-transfer SDK's RequestState: where a request is (not yet answered, underway, finished,
// failed).
package request;

public enum RequestState {
	NONE, PROGRESS, FINISH, ERROR
}
