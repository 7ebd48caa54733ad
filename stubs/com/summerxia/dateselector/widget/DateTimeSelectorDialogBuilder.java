// Stand-in for summerxia dateselector's DateTimeSelectorDialogBuilder: a dialog with a date picker;
// "确定" hands the date as yyyy-MM-dd to the listener. The picker keeps its date between shows.
package com.summerxia.dateselector.widget;

import java.util.Locale;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

public class DateTimeSelectorDialogBuilder {

	public interface OnSaveListener {
		void onSaveSelectedDate(String selectedDate);
	}

	private final Context context;
	private OnSaveListener listener;
	private AlertDialog dialog;

	private DateTimeSelectorDialogBuilder(Context context) {
		this.context = context;
	}

	public static DateTimeSelectorDialogBuilder getInstance(Context context) {
		return new DateTimeSelectorDialogBuilder(context);
	}

	public void setOnSaveListener(OnSaveListener listener) {
		this.listener = listener;
	}

	public void show() {
		if (dialog == null) {
			final DatePicker picker = new DatePicker(context);
			dialog = new AlertDialog.Builder(context).setTitle("选择日期").setView(picker).setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							if (listener != null) {
								listener.onSaveSelectedDate(String.format(Locale.CHINA, "%04d-%02d-%02d",
										picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
							}
						}
					}).create();
		}
		dialog.show();
	}
}
