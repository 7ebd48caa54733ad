/*
 * A titleless dialog from dialog_edit_group with a tappable group image, a name field and cancel
 * and confirm buttons. Callers chain the click setters after getInstance. getImgView lets them
 * show a chosen picture, and getEdit gives them direct access to the name field.
 */
package com.mineren.weijuxing.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.mineren.weijuxing.R;

/**
 * 创建群组对话框：群图片（点击选图）、群名称输入框、取消和确定按钮
 */
public class EditGroupDialog extends Dialog {

	private final ImageView ivImg;
	private final EditText etName;

	private EditGroupDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_edit_group);
		ivImg = (ImageView) findViewById(R.id.iv_group_img);
		etName = (EditText) findViewById(R.id.et_group_name);
	}

	public static EditGroupDialog getInstance(Context context) {
		return new EditGroupDialog(context);
	}

	public EditGroupDialog setButtonImgClick(View.OnClickListener listener) {
		ivImg.setOnClickListener(listener);
		return this;
	}

	public EditGroupDialog setButtonCancelClick(View.OnClickListener listener) {
		findViewById(R.id.btn_group_cancel).setOnClickListener(listener);
		return this;
	}

	public EditGroupDialog setButtonSureClick(View.OnClickListener listener) {
		findViewById(R.id.btn_group_sure).setOnClickListener(listener);
		return this;
	}

	public String getMessage() {
		// Trimmed, so a name made only of spaces comes back as an empty string.
		return etName.getText().toString().trim();
	}

	public ImageView getImgView() {
		return ivImg;
	}

	public EditText getEdit() {
		return etName;
	}
}
