package com.mineren.weijuxing.my.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 开关按钮，即 kyleduo 的 SwitchButton
 */
public class SwitchButton extends com.kyleduo.switchbutton.SwitchButton {

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
