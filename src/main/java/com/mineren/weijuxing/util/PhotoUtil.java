/*
 * Starts camera, gallery and crop activities for the given Activity, whose onActivityResult
 * receives each outcome under the request codes below. Camera and crop both write to one temp file
 * in the app cache, so each capture or crop overwrites the last. compressPic and
 * getImageAbsolutePath are static and work from any Context. They turn a picked image into a file
 * path and then a downscaled JPEG.
 */
package com.mineren.weijuxing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照、相册选图与裁剪。结果回到调用的 Activity：101 拍照、102 相册（data.getData()）、103 裁剪；
 * 拍照与裁剪的图片都写在 getTempPath()，裁剪另在 "data" 里带回小图。
 */
public class PhotoUtil {

	private static final int TAKE_PHOTO = 101;
	private static final int PICK_PHOTO = 102;
	private static final int CROP_PHOTO = 103;
	/**
	 * Side length in pixels of the square crop output.
	 */
	private static final int CROP_SIZE = 300;
	/**
	 * compressPic keeps doubling the sample size until the longer side is no larger than this.
	 */
	private static final int MAX_SIDE = 1280;

	private final Activity activity;
	private final File tempFile;

	public PhotoUtil(Activity activity) {
		this.activity = activity;
		// Prefers the external cache directory and falls back to the internal one; the file stays
		// fixed for this helper's lifetime.
		tempFile = new File(cacheDir(activity), "photo_temp.jpg");
	}

	public File getTempPath() {
		return tempFile;
	}

	public void takePhoto() throws IllegalAccessException {
		takePhoto(TAKE_PHOTO);
	}

	/**
	 * 拍照，照片存到 getTempPath()，结果以 requestCode 返回
	 */
	public void takePhoto(int requestCode) throws IllegalAccessException {
		File dir = tempFile.getParentFile();
		// The camera writes into the file named by EXTRA_OUTPUT, so the directory must exist
		// first; failing to create it is reported as IllegalAccessException.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IllegalAccessException("无法创建图片目录");
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		activity.startActivityForResult(intent, requestCode);
	}

	public void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		// Picks from the external images table; the chosen item comes back as a content Uri in
		// data.getData().
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, PICK_PHOTO);
	}

	/**
	 * 裁成正方形，写入 getTempPath()
	 */
	public void cropPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// A 1:1 aspect ratio together with equal outputX and outputY keeps the crop box and result
		// square.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP_SIZE);
		intent.putExtra("outputY", CROP_SIZE);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, CROP_PHOTO);
	}

	/**
	 * 把图片缩到长边不超过 1280 并存为新的 jpg，返回新路径；失败返回 null
	 * @param deleteSource 压缩后是否删除原图
	 */
	public static String compressPic(Context context, String path, boolean deleteSource) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass decodes only the bounds, without pixels, so an unreadable or non-image
		// path leaves outWidth at 0 or below and returns null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// The sample size doubles until the longer side fits. For 4000 by 3000, 4000/2 is 2000,
		// still above 1280, while 4000/4 is 1000, so the sample is 4 and the output is about 1000
		// by 750. An image already within 1280 keeps sample 1.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// A millisecond timestamp in the name keeps successive outputs from overwriting each
		// other.
		File out = new File(cacheDir(context), "compress_" + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream fos = new FileOutputStream(out)) {
			// JPEG quality 80 trades file size against detail.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		} catch (IOException e) {
			return null;
		} finally {
			// The finally block recycles the bitmap on both success and IOException, including
			// when the catch returns null.
			bitmap.recycle();
		}
		if (deleteSource) {
			// The source is deleted only after a successful write, and the result of delete is
			// ignored.
			new File(path).delete();
		}
		return out.getAbsolutePath();
	}

	/**
	 * 相册返回的 Uri 对应的文件路径；找不到返回 null
	 */
	public static String getImageAbsolutePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file Uri already carries the path.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (!"content".equalsIgnoreCase(uri.getScheme())) {
			return null;
		}
		// For a content Uri, the media store's DATA column holds the file path. try-with-resources
		// closes the cursor, and a null cursor or an empty result falls through to null.
		String[] projection = {MediaStore.Images.Media.DATA};
		try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (RuntimeException e) {
			// 非媒体库的 Uri 没有 _data 列
		}
		return null;
	}

	private static File cacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		// Shared by the constructor and compressPic, so both write into the same cache directory.
		return dir != null ? dir : context.getCacheDir();
	}
}
