// Stand-in for the Bmob file-transfer SDK's StatusCode: a reply's status (the 2-byte status plus 30000; 30000 is
// success) and the SDK's own error codes, each with its message. A status it doesn't know has no constant (null).
package protocol;

public enum StatusCode {
	Success(30000, "成功"),
	SDK_ERROR_PARSE_EXCEPTION(9001, "解析返回的数据出错"),
	SDK_ERROR_CONNECT_SOCKET_FAIL(9002, "连接服务器失败"),
	SDK_ERROR_CONNECT_JOB_SERVER_FAIL(9003, "连接Job Server失败"),
	SDK_ERROR_UPLOADING_EXCEPTION(9004, "上传文件出错"),
	SDK_ERROR_UPLOAD_FINISH_EXCEPTION(9005, "上传结束时出错"),
	SDK_ERROR_THUMBNAIL_SUMBIT_TASK_FAIL(9006, "缩略图任务提交失败"),
	SDK_ERROR_REPORT_FAIL(9007, "上报失败"),
	SDK_ERROR_VIDEO_PLAY_CONVERT_FAIL(9008, "视频转换任务获取失败"),
	SDK_ERROR_FILE_DELETE_FAIL(9009, "删除文件失败"),
	SDK_ERROR_SLICE_TASK_FAIL(9100, "视频切片任务失败");

	private final int value;
	private final String message;

	StatusCode(int value, String message) {
		this.value = value;
		this.message = message;
	}

	public int getValue() {
		return value;
	}

	public static StatusCode fromValue(int value) {
		for (StatusCode code : values()) {
			if (code.value == value) {
				return code;
			}
		}
		return null;
	}

	public static StatusCode fromCode(int value) {
		return fromValue(value);
	}

	public static String getMessage(StatusCode code) {
		return code == null ? "未知错误" : code.message;
	}

	public static String describe(StatusCode code) {
		return getMessage(code);
	}

	/** A slice task's failure status: SDK_ERROR_SLICE_TASK_FAIL plus the task's status. */
	public static int getSliceErrorCode(byte status) {
		return SDK_ERROR_SLICE_TASK_FAIL.value + status;
	}

	public static String getSliceErrorMessage(byte status) {
		return SDK_ERROR_SLICE_TASK_FAIL.message + "（状态 " + status + "）";
	}
}
