/*
 * Creates one ProgressDialog lazily on the first show and reuses it afterward. The stored message
 * applies whether it is set before or after the dialog exists, and show and dismiss can be called
 * repeatedly.
 */
package com.mineren.weijuxing.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载对话框，dismiss 可在任何状态下调用
 */
public class ProgressDialogManager {

	private final Context context;
	private ProgressDialog dialog;
	private String message = "加载中...";

	public ProgressDialogManager(Context context) {
		this.context = context;
	}

	public static ProgressDialogManager newInstance(Context context) {
		return new ProgressDialogManager(context);
	}

	public void setMessage(String message) {
		this.message = message;
		if (dialog != null) {
			dialog.setMessage(message);
		}
	}

	public void setMessageAndShow(String message) {
		setMessage(message);
		show();
	}

	public void show() {
		// Nothing is shown while the host Activity is finishing.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		if (dialog == null) {
			dialog = new ProgressDialog(context);
			// A touch outside does not dismiss it, but back still can, because cancelable is left
			// at its default.
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.setMessage(message);
		// Repeated show calls only update the message of the dialog already on screen.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			// An IllegalArgumentException here is ignored because the screen behind the dialog is
			// already gone.
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// 界面已销毁
			}
		}
	}
}
