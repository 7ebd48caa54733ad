/*
 * Lets a web page's file input pick an image. openFileChooser stores the page's callback and a new
 * camera file path, then opens the gallery picker with camera capture added as an extra choice.
 * Whoever handles the result must read getValueCallback and mCameraFilePath before the next call
 * replaces them. getImageContentUri turns a file into a media store Uri, inserting the file when
 * it is not found.
 */
package com.mineren.weijuxing.baseactivity;

import java.io.File;

import org.apache.cordova.CordovaInterface;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.mineren.weijuxing.util.CommonUtil;

/**
 * 网页选择文件：拍照或从相册选择，结果由 HtmlDetailActivity 的 onActivityResult(5173) 交回网页
 */
public class JCordovaChromeClient extends WebChromeClient {

	public static final int FILECHOOSER_RESULTCODE = 5173;
	/** 拍照时照片保存的路径 */
	public static String mCameraFilePath = "";

	private final CordovaInterface cordova;
	private ValueCallback<Uri> valueCallback;

	public JCordovaChromeClient(CordovaInterface cordova) {
		this.cordova = cordova;
	}

	public ValueCallback<Uri> getValueCallback() {
		return valueCallback;
	}

	/** 网页的 input type=file */
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		valueCallback = uploadMsg;
		// The millisecond timestamp gives each capture a distinct file name.
		mCameraFilePath = CommonUtil.getDir() + File.separator + System.currentTimeMillis() + ".jpg";
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.addCategory(Intent.CATEGORY_OPENABLE);
		pick.setType("image/*");
		Intent chooser = Intent.createChooser(pick, "选择图片");
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { camera });
		cordova.startActivityForResult(null, chooser, FILECHOOSER_RESULTCODE);
	}

	/** 图片文件对应的媒体库 Uri */
	public static Uri getImageContentUri(Context context, File imageFile) {
		String path = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=?",
				new String[] { path }, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Not found in the store: a missing file gives null, while an existing file is inserted
		// with its path as DATA and the new Uri is returned.
		if (!imageFile.exists()) {
			return null;
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, path);
		return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
}
