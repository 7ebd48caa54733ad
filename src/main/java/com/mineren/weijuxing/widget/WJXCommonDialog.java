/*
 * A plain Dialog that only applies the given theme, with the caller supplying all content.
 */
package com.mineren.weijuxing.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * 通用对话框：按给定的主题显示调用方设置的内容
 */
public class WJXCommonDialog extends Dialog {

	public WJXCommonDialog(Context context, int themeResId) {
		super(context, themeResId);
	}
}
