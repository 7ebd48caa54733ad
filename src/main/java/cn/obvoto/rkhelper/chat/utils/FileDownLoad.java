/*
 * Downloads a URL to a file over HttpURLConnection. The body is first copied into a .tmp sibling,
 * and that file is renamed into place only after the copy finishes, so the target name never holds
 * partial data. The work runs on the calling thread, and the single instance keeps no state
 * between calls.
 */
package cn.obvoto.rkhelper.chat.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载。download 在调用者的线程里同步下载（调用者已在子线程），返回时文件已写好。
 */
public class FileDownLoad {

	private static FileDownLoad instance;

	public static synchronized FileDownLoad getInstance() {
		if (instance == null) {
			instance = new FileDownLoad();
		}
		return instance;
	}

	/**
	 * 下载 url 保存为 dir + fileName；失败时不留下文件
	 */
	public void download(String url, String dir, String fileName) {
		File file = new File(dir, fileName);
		// Partial data goes into this file. If any step throws, it is deleted in the catch.
		File tmp = new File(dir, fileName + ".tmp");
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Any status other than 200 returns early with nothing written. The finally block
			// still disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				// The output is closed before the rename, so the file is complete when it takes
				// the final name.
				out.close();
				in.close();
			}
			tmp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			tmp.delete();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
