/*
 * Static helpers for files on device storage, none of which share state. getDirSize adds up bytes
 * by recursing through a directory tree, and formatFileSize turns such a byte count into a short
 * label. copyFile streams one file into a target directory and then asks the media scanner to
 * index the copy. newOutgoingFilePath builds a timestamped .mp4 path under the public DCIM/Camera
 * directory and creates that directory if needed.
 */
package com.mineren.weijuxing.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件工具：目录大小、大小格式化、复制文件、视频保存路径
 */
public class FileUtil {

	/**
	 * 目录（或文件）的总字节数
	 */
	public static long getDirSize(File dir) {
		// A null or missing path counts as zero bytes, so callers and the recursion need no
		// separate checks.
		if (dir == null || !dir.exists()) {
			return 0;
		}
		if (dir.isFile()) {
			return dir.length();
		}
		long size = 0;
		// listFiles returns null when the directory cannot be listed, and that subtree then adds
		// nothing instead of failing.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += getDirSize(file);
			}
		}
		return size;
	}

	/**
	 * 字节数转为 B/KB/MB/GB 文字，例如 1536 为 "1.50KB"
	 */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Each unit is a step of 1024, and only plain bytes print without decimals: 1023 gives
		// "1023B", while 3145728 falls in the MB branch as 3145728 / 1048576 = 3.0, printed as
		// "3.00MB".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * 把 srcPath 复制为 destDir 下的 newName，成功后通知媒体库
	 */
	public static boolean copyFile(Context context, String srcPath, String destDir, String newName) {
		File src = new File(srcPath);
		File dir = new File(destDir);
		// Returns false early when the source is not a regular file, or when the target directory
		// neither exists nor can be created.
		if (!src.isFile() || (!dir.isDirectory() && !dir.mkdirs())) {
			return false;
		}
		File dest = new File(dir, newName);
		// try-with-resources closes both streams on success and on error, and FileOutputStream
		// overwrites any existing file named newName.
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			return false;
		}
		// The scan broadcast is sent only after the whole copy has been written, so the media
		// library never indexes a failed copy.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
		return true;
	}

	/**
	 * 新录制视频的保存路径（相册 Camera 目录，按时间命名）
	 */
	public static String newOutgoingFilePath() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		// Names have one-second resolution, so two calls within the same second return the same
		// path.
		String name = "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
		return new File(dir, name).getAbsolutePath();
	}
}
