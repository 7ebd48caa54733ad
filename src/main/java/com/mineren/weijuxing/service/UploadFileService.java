/*
 * Runs one multipart/form-data POST upload at a time on a background thread, started and stopped
 * through intents sent to an Android service. The static upload and stopUpload helpers put an
 * action code and a parcelled UploadFile into an intent. onStartCommand passes that request to
 * upload or stopUpload, which share the upload flag and mCurrent under the service lock.
 * SingleUploadRunnable builds the text fields once, declares the body length, streams each file in
 * 1024-byte buffers while reporting progress, then reads the response. One static UploadListener,
 * set before the service starts, receives the callbacks, and finishUpload frees the slot only for
 * the task that still owns it.
 */
package com.mineren.weijuxing.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.log4j.Logger;

/**
 * 文件上传Service
 */
public class UploadFileService extends Service {
	/**
	 * Action codes carried in EXTRA_ACTION; onStartCommand treats a missing extra as ACT_UPLOAD.
	 */
	public static final int ACT_UPLOAD = 0;
	public static final int ACT_STOP = 1;
	public static final String EXTRA_ACTION = "extraAct";
	public static final String EXTRA_ENTITY = "extraEntity";
	/**
	 * Static, so one listener is shared by every caller and service instance; each call to the
	 * static upload helper replaces it.
	 */
	private static UploadListener mUploadListener;

	private Logger log = Logger.getLogger("UploadFileService");

	/** 当前是否正在上传文件 */
	private volatile boolean upload = false;
	/** 当前正在执行的上传任务 */
	private volatile SingleUploadRunnable mCurrent;
	/** 设置网络超时时间,单位：毫秒 */
	private int timeout = 15 * 1000;
	/** 调用进度改变接口的延迟：单位：毫秒，相当于每隔指定时间调用进度改变接口 */
	private int invokeProcessDelay = 30;
	private Binder mBinder;

	/**
	 * Binding returns a plain Binder made on first bind and then reused; it exposes no upload
	 * calls, so uploads are driven only through onStartCommand.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		if (mBinder == null) {
			mBinder = new Binder();
		}
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is ignored, and an action value other than the two codes matches no case
		// and does nothing.
		if (intent != null) {
			int act = intent.getIntExtra(EXTRA_ACTION, ACT_UPLOAD);
			switch (act) {
			case ACT_UPLOAD:
				UploadFile file = intent.getParcelableExtra(EXTRA_ENTITY);
				this.upload(file);
				break;
			case ACT_STOP:
				this.stopUpload();
				break;
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Only one upload may run: while the flag is set, a second request is rejected with
	 * Exc.UPLOADING on the calling thread and the running task goes on. Otherwise the flag and
	 * mCurrent are set before the thread starts, so the worker's stop check finds itself current.
	 */
	private synchronized void upload(final UploadFile file) {
		if (upload) {
			if (mUploadListener != null)
				mUploadListener.onFail(file.url, Exc.UPLOADING);
		} else {
			upload = true;
			SingleUploadRunnable runnable = new SingleUploadRunnable(file);
			mCurrent = runnable;
			new Thread(runnable).start();
		}
	}

	private synchronized void stopUpload() {
		// Clears the flag and the current task. The running thread sees it after its current
		// buffer write and stops.
		upload = false;
		mCurrent = null;
	}

	/**
	 * Frees the slot only if runnable is still current. Example: after stopUpload and a new
	 * upload, the old thread's later call finds mCurrent pointing at the new task and leaves it
	 * alone. A second call for the same task finds mCurrent already null and does nothing.
	 */
	private synchronized void finishUpload(SingleUploadRunnable runnable) {
		if (mCurrent == runnable) {
			mCurrent = null;
			upload = false;
		}
	}

	/**
	 * 要上传的文件
	 */
	public static class UploadFile implements Parcelable {
		/** 文件上传接口，POST方式 */
		public String url;
		/** 要上传的文件列表 */
		public List<FormFile> files;
		/** 上传入参，Key-Value格式 */
		public HashMap<String, String> params;

		public UploadFile() {
		}

		public UploadFile(String url, FormFile file, HashMap<String, String> params) {
			this.url = url;
			this.params = params;
			this.files = new ArrayList<FormFile>(1);
			this.files.add(file);
		}

		public UploadFile(String url, List<FormFile> files, HashMap<String, String> params) {
			this.url = url;
			this.params = params;
			this.files = files;
		}

		/**
		 * Reads in the exact order writeToParcel writes: url, a presence byte for the list (0x01
		 * means present, anything else leaves files null), then params through readValue.
		 */
		protected UploadFile(Parcel in) {
			url = in.readString();
			if (in.readByte() == 0x01) {
				files = new ArrayList<FormFile>();
				in.readList(files, FormFile.class.getClassLoader());
			} else {
				files = null;
			}
			params = (HashMap) in.readValue(HashMap.class.getClassLoader());
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(url);
			// The marker byte keeps a null list apart from an empty one, so null comes back as
			// null.
			if (files == null) {
				dest.writeByte((byte) (0x00));
			} else {
				dest.writeByte((byte) (0x01));
				dest.writeList(files);
			}
			dest.writeValue(params);
		}

		public static final Parcelable.Creator<UploadFile> CREATOR = new Parcelable.Creator<UploadFile>() {
			@Override
			public UploadFile createFromParcel(Parcel in) {
				return new UploadFile(in);
			}

			@Override
			public UploadFile[] newArray(int size) {
				return new UploadFile[size];
			}
		};
	}

	/**
	 * 上传文件
	 */
	public static class FormFile implements Parcelable {
		/** 上传文件的请求参数名 */
		public String name;
		/** 文件地址 */
		public String filePath;

		public FormFile() {
		}

		public FormFile(String name, String filePath) {
			this.name = name;
			this.filePath = filePath;
		}

		/**
		 * Must read in the order writeToParcel writes: name, then filePath.
		 */
		protected FormFile(Parcel in) {
			name = in.readString();
			filePath = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(name);
			dest.writeString(filePath);
		}

		public static final Parcelable.Creator<FormFile> CREATOR = new Parcelable.Creator<FormFile>() {
			@Override
			public FormFile createFromParcel(Parcel in) {
				return new FormFile(in);
			}

			@Override
			public FormFile[] newArray(int size) {
				return new FormFile[size];
			}
		};
	}

	/**
	 * 错误类型
	 */
	public static enum Exc {
		/** 网络连接超时 */
		TIMEOUT {
			@Override
			public String getExplain() {
				return "网络连接超时";
			}
		},
		/** 上传地址错误 */
		URL_ERROR {
			@Override
			public String getExplain() {
				return "上传地址错误";
			}
		},
		/** 其他错误 */
		OTHER {
			@Override
			public String getExplain() {
				return "其他错误";
			}
		},
		/** 当前已经有文件正在上传 */
		UPLOADING {
			@Override
			public String getExplain() {
				return "当前已经有文件正在上传";
			}
		},
		/** 参数错误 */
		PARAMS_ERROR {
			@Override
			public String getExplain() {
				return "参数错误";
			}
		};

		/**
		 * Each constant supplies the short text that run logs when a task fails with that cause.
		 */
		public abstract String getExplain();
	}

	/**
	 * 上传监听器，注意要在主线程更新UI
	 */
	public static interface UploadListener {

		/**
		 * 上传开始
		 */
		void onStart();

		/**
		 * 上传进度
		 * 
		 * @param url 上传接口地址
		 * @param uploadSize 已经上传的数据大小
		 * @param wholeSize 要上传的总大小
		 */
		void onProcess(String url, long uploadSize, long wholeSize);

		/**
		 * 上传完成，等待返回
		 * 
		 * @param url 上传接口地址
		 */
		void onUploadFinish(String url);

		/**
		 * 上传结果
		 * 
		 * @param url 上传接口地址
		 * @param result 上传结果
		 */
		void onFinish(String url, String result);

		/**
		 * 上传失败
		 * 
		 * @param url 上传接口地址
		 * @param cause 错误类型
		 */
		void onFail(String url, Exc cause);
	}

	/**
	 * 单个文件上传，如果一次上传多个文件，请一次放入一个List
	 */
	protected class SingleUploadRunnable implements Runnable {
		/**
		 * Only the worker thread adds to uploadSize, the count of file bytes written so far;
		 * volatile lets listener calls see a current value.
		 */
		UploadFile file;
		transient volatile long uploadSize;
		/** 参数 */
		byte[] params;
		/** 总大小 */
		long wholeSize = -1;

		/** 前缀 */
		final String PREFIX = "--";
		/** 换行符 */
		final String LINED = "\r\n";
		/** 参数分隔符 */
		final String BOUNDARY = "------" + UUID.randomUUID();
		/** Header 属性 Content-Disposition前缀 */
		final String DISPOSITION = "Content-Disposition:form-data;name=\"";
		/** Header 属性 Content-Type */
		final String TYPE_OCTET = "Content-Type:application/octet-stream" + LINED + LINED;
		/** 分隔符 */
		final String FORM_SEPERATOR = PREFIX + BOUNDARY + LINED;
		/** 结束符 */
		final String FORM_END = LINED + PREFIX + BOUNDARY + PREFIX + LINED;

		/**
		 * The text-field bytes are built here once, so params and file sizes are read when the
		 * task is created, before its thread starts.
		 */
		SingleUploadRunnable(UploadFile file) {
			this.file = file;
			this.params = getParams();
		}

		/**
		 * Connect and read waits both use timeout, 15 seconds; run maps a timeout exception to
		 * Exc.TIMEOUT.
		 */
		public HttpURLConnection createConnect() throws MalformedURLException, IOException {
			// 获取请求路径
			URL url = new URL(file.url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(timeout); // 设置连接超时时间
			conn.setReadTimeout(timeout);
			conn.setDoInput(true); // 使用 URL 连接进行输入
			conn.setRequestMethod("POST"); // 设置请求方式为 post
			conn.setUseCaches(false); // 不使用缓存:使用POST方式不能使用缓存
			return conn;
		}

		void onStart() {
			if(mUploadListener != null)
				mUploadListener.onStart();
		}

		/**
		 * 上传中
		 */
		void onProcess() {
			if (mUploadListener != null)
				mUploadListener.onProcess(file.url, uploadSize, wholeSize);
		}

		/**
		 * 上传完成
		 */
		void onUploadFinish() {
			if (mUploadListener != null)
				mUploadListener.onUploadFinish(file.url);
		}

		/**
		 * 上传结果
		 * @param result 上传返回值
		 */
		void onEnd(String result) {
			if (mUploadListener != null)
				mUploadListener.onFinish(file.url, result);
			// Reports the result first, then frees the slot; the finally block in run calls
			// finishUpload again, which then does nothing.
			finishUpload(this);
		}

		/**
		 * 上传失败
		 */
		void onFail(Exc cause) {
			if (mUploadListener != null)
				mUploadListener.onFail(file.url, cause);
			finishUpload(this);
		}

		/**
		 * 获取文本参数部分的请求数据
		 */
		public byte[] getParams() {
			//参数列表
			HashMap<String, String> map = file.params;
			// Without params no text part is written, and the body starts with the first file
			// part.
			if (map == null) {
				return new byte[0];
			} else {
				StringBuilder sb = new StringBuilder();
				for (Iterator<String> it = map.keySet().iterator(); it.hasNext();) {
					String key = it.next();
					sb.append(FORM_SEPERATOR);  //分隔符
					sb.append(DISPOSITION).append(key).append("\""); //name部分
					sb.append(LINED).append(LINED); //头尾结束（Header与参数间空一行）
					sb.append(map.get(key)); //参数部分
					// A CRLF ends each value except the last when the files hold no bytes, because
					// FORM_END itself begins with CRLF. Example: params {k=v} with no files gives
					// the separator line, the disposition for k, a blank line, then v with nothing
					// after it.
					if (it.hasNext() || getAllFileSize() > 0) {  //如果还有参数或文件
						sb.append(LINED);
					}
				}
				if (log.isInfoEnabled())
					log.info("上传参数 -> " + sb.toString() + "fileCount -> " + (file.files == null ? 0 : file.files.size()));
				return sb.toString().getBytes();
			}
		}

		/**
		 * 文件总大小
		 */
		public long getAllFileSize() {
			// Sums File.length of each non-null entry; a missing file counts as 0 bytes, and a
			// null or empty list gives 0.
			long size = 0;
			if (file.files != null && file.files.size() != 0) {
				File f;
				for (FormFile formFile : file.files) {
					if (formFile == null)
						continue;
					f = new File(formFile.filePath);
					size += f.length();
				}
			}
			return size;
		}

		/**
		 * 获得声明的HTTP请求数据大小
		 */
		public long getContentLength() {
			// Adds the text part, the closing delimiter and the raw file bytes; string parts are
			// counted in chars.
			long contentLength = this.params.length;
			contentLength += FORM_END.length();
			contentLength += getAllFileSize();
			// Each file adds its form name and file name, plus a fixed string holding the same
			// pieces that getFileExplain writes and the CRLF after the data, with the two names
			// left empty since they are counted here already.
			if (file != null && file.files != null && file.files.size() > 0) {
				int fileCount = 0;
				for (FormFile formfile : file.files) {
					fileCount++;
					contentLength += formfile.name.length();
					contentLength += this.getFileName(formfile.filePath).length();
				}
				// 每个文件的描述头及结尾换行（不含表单名和文件名）
				contentLength += (FORM_SEPERATOR + DISPOSITION + "\";filename=\"\"" + TYPE_OCTET + LINED + LINED).length()
						* fileCount;
			}
			return contentLength;
		}

		/**
		 * 请求头部
		 */
		protected void setHeader(HttpURLConnection conn) {
			// wholeSize is kept as the total that progress callbacks report next to uploadSize.
			this.wholeSize = this.getContentLength();
			conn.setDoOutput(true);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
			conn.setRequestProperty("Enctype", "multipart/form-data");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Length", "" + wholeSize);
		}

		/**
		 * 文件描述信息
		 */
		protected String getFileExplain(String fileName, String formName) {
			/** 属性集合 */
			StringBuilder sb = new StringBuilder(FORM_SEPERATOR);
			// Builds the part header: delimiter line, Content-Disposition with form name and file
			// name, then the octet-stream type and the blank line before the data.
			sb.append(DISPOSITION).append(formName).append("\";").append("filename=\"").append(fileName).append("\"")
					.append(LINED);
			sb.append(TYPE_OCTET);
			return sb.toString();
		}

		String inputStream2String(InputStream inputStream) throws IOException {
			// Adds CRLF after each line, including the last, and decodes with the platform default
			// charset.
			BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
			String line = "";
			StringBuffer buffer = new StringBuffer();
			while ((line = in.readLine()) != null) {
				buffer.append(line);
				buffer.append(LINED);
			}
			return buffer.toString();
		}

		/**
		 * 获得文件名
		 */
		public String getFileName(String filePath) {
			// Takes the text after the last slash, e.g. /sdcard/pic/a.jpg gives a.jpg; a path with
			// no slash is returned whole, since lastIndexOf gives -1 and substring starts at 0.
			return filePath.substring(filePath.lastIndexOf("/") + 1);
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			FileInputStream fileInputStream = null;
			OutputStream outputStream = null;
			long startTime = System.currentTimeMillis();
			try {
				String tempFilePath;
				String formName;
				conn = this.createConnect();
				// Streams the body in 1024-byte chunks instead of holding all of it in memory
				// before sending.
				conn.setChunkedStreamingMode(1024);
				this.setHeader(conn);
				conn.connect();
				outputStream = conn.getOutputStream();
				// onStart runs only once the output stream is open, so a connect failure reports
				// onFail without onStart.
				this.onStart();
				long currentTime;
				// Restarting the timer here means the first progress report comes about
				// invokeProcessDelay after writing begins.
				startTime = System.currentTimeMillis();
				// 写入参数
				outputStream.write(params);
				if (file.files != null) { // 写入文件
					byte[] buffer = new byte[1024];
					int len = 0;
					for (Iterator<FormFile> it = file.files.iterator(); it.hasNext();) {
						FormFile formFile = it.next();
						tempFilePath = formFile.filePath;
						formName = formFile.name;
						if (log.isDebugEnabled())
							log.debug("[run] currentFilePath : " + tempFilePath);
						fileInputStream = new FileInputStream(tempFilePath);
						outputStream.write(getFileExplain(getFileName(tempFilePath), formName).getBytes());
						while ((len = fileInputStream.read(buffer)) > -1) {
							outputStream.write(buffer, 0, len);
							uploadSize += len;
							currentTime = System.currentTimeMillis();
							// Progress is reported at most once per invokeProcessDelay, 30 ms: a
							// buffer written 20 ms after the last report is counted but not
							// reported.
							if (currentTime - startTime >= invokeProcessDelay) {
								if (log.isDebugEnabled())
									log.debug("onChange -> 总大小：" + wholeSize + ", 当前大小：" + uploadSize);
								onProcess();
								startTime = currentTime;
							}
							// 已停止上传
							if (!upload || mCurrent != this) {
								// Returning skips FORM_END, onUploadFinish and any result
								// callback, while finally still frees the slot and disconnects.
								// Both a stop and a newer task taking mCurrent end this loop after
								// the current buffer.
								return;
							}
						}
						// CRLF that closes each file part, before the next delimiter or FORM_END.
						outputStream.write(LINED.getBytes());
					}
				}
				//结束符
				outputStream.write(FORM_END.getBytes());
				outputStream.flush();
				this.onUploadFinish();
				//上传完成
				String result = null;
				// Any status other than 200 passes a null result to onEnd instead of reporting a
				// failure.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream inputStream = conn.getInputStream();
					result = this.inputStream2String(inputStream);
				}
				this.onEnd(result);
			} catch (ConnectTimeoutException e) {
				onFail(Exc.TIMEOUT);
				log.debug(Exc.TIMEOUT.getExplain(), e);
			} catch (SocketTimeoutException e) {
				onFail(Exc.TIMEOUT);
				log.debug(Exc.TIMEOUT.getExplain(), e);
			} catch (MalformedURLException e) {
				onFail(Exc.URL_ERROR);
				log.debug(Exc.URL_ERROR.getExplain(), e);
			} catch (IOException e) {
				onFail(Exc.OTHER);
				log.debug(Exc.OTHER.getExplain(), e);
			} finally {
				// Cleared on every exit path, including a stop return and exceptions not caught
				// above, unless a newer upload has already taken over.
				finishUpload(this);
				if (conn != null) {
					conn.disconnect();
				}
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e) {
					}
				}
			}
		}

	}

	/**
	 * 上传文件
	 * 
	 * @param context
	 * @param file
	 * @param listener
	 */
	public static final void upload(Context context, UploadFile file, UploadListener listener) {
		// A null entity goes straight to the given listener with a null url and PARAMS_ERROR, and
		// the service is not started.
		if (file == null) {
			if (listener != null)
				listener.onFail(null, Exc.PARAMS_ERROR);
		} else {
			// Stored before the intent is sent, because the worker reads the static listener
			// field.
			setUploadListener(listener);
			Intent intent = new Intent(context, UploadFileService.class);
			intent.putExtra(EXTRA_ACTION, ACT_UPLOAD);
			intent.putExtra(EXTRA_ENTITY, file);
			context.startService(intent);
		}
	}

	/**
	 * Sends ACT_STOP; the running worker stops at its next buffer check.
	 */
	public static final void stopUpload(Context context) {
		Intent intent = new Intent(context, UploadFileService.class);
		intent.putExtra(EXTRA_ACTION, ACT_STOP);
		context.startService(intent);
	}

	public static final void setUploadListener(UploadListener listener) {
		mUploadListener = listener;
	}

	/**
	 * 空实现的上传监听器
	 */
	public static class SampleUploadListener implements UploadListener {
		/**
		 * Empty callbacks let a caller override only the events it needs.
		 */
		@Override
		public void onStart() {
		}

		@Override
		public void onProcess(String url, long uploadSize, long wholeSize) {
		}

		@Override
		public void onUploadFinish(String url) {
		}

		@Override
		public void onFinish(String url, String result) {
		}

		@Override
		public void onFail(String url, Exc cause) {
		}
	}
}
