/*
 * A titleless input dialog inflated from dialog_edit. The constructor looks up the title, input,
 * prompt and two buttons once, and getInstance creates the dialog. Each with or set method changes
 * one view and returns the dialog, so the caller can chain the setup and then call show. Button
 * listeners belong entirely to the caller, and nothing here dismisses the dialog. After the user
 * acts, getMessage reads the typed text.
 */
package com.mineren.weijuxing.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mineren.weijuxing.R;

/**
 * 输入对话框：标题、输入框（带提示）、提示文字、两个按钮，链式设置
 */
public class EditDialog extends Dialog {

	private final TextView tvTitle;
	private final EditText etMessage;
	private final TextView tvPrompt;
	private final Button button1;
	private final Button button2;

	private EditDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_edit);
		tvTitle = (TextView) findViewById(R.id.dialog_title);
		etMessage = (EditText) findViewById(R.id.dialog_message);
		tvPrompt = (TextView) findViewById(R.id.dialog_prompt);
		button1 = (Button) findViewById(R.id.dialog_button1);
		button2 = (Button) findViewById(R.id.dialog_button2);
	}

	public static EditDialog getInstance(Context context) {
		return new EditDialog(context);
	}

	public EditDialog withTitle(String title) {
		tvTitle.setText(title);
		return this;
	}

	public EditDialog withMessageHint(String hint) {
		etMessage.setHint(hint);
		return this;
	}

	public EditDialog isCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public EditDialog withDialogColor(int color) {
		findViewById(R.id.dialog_root).setBackgroundColor(color);
		return this;
	}

	public EditDialog setPrompt(String prompt) {
		tvPrompt.setText(prompt);
		// Setting a prompt also makes its view visible, and no method here hides it again.
		tvPrompt.setVisibility(View.VISIBLE);
		return this;
	}

	public EditDialog withPromptColor(int color) {
		tvPrompt.setTextColor(color);
		return this;
	}

	public EditDialog withButton1Text(String text) {
		button1.setText(text);
		return this;
	}

	public EditDialog withButton2Text(String text) {
		button2.setText(text);
		return this;
	}

	public EditDialog setButton1Click(View.OnClickListener listener) {
		button1.setOnClickListener(listener);
		return this;
	}

	public EditDialog setButton2Click(View.OnClickListener listener) {
		button2.setOnClickListener(listener);
		return this;
	}

	/** 输入的文字（去掉首尾空格） */
	public String getMessage() {
		// Returns an empty string when only spaces were typed.
		return etMessage.getText().toString().trim();
	}
}
