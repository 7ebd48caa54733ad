// Stand-in for summerxia dateselector's LocationSelectorDialogBuilder: a dialog with a province and a
// city picker over assets/province_city.txt (one "省:市,市" line per province); with showAny the city
// list starts with "不限". "确定" hands "省 市" and the ids (province = line number, city = province id
// plus the two-digit place in the line, 00 for 不限) to the listener.
package com.summerxia.dateselector.widget;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class LocationSelectorDialogBuilder {

	public interface OnSaveLocationLister {
		void onSaveLocation(String location, String provinceId, String cityId);
	}

	private final Context context;
	private final boolean showAny;
	private final List<String> provinces = new ArrayList<String>();
	private final List<String[]> cities = new ArrayList<String[]>();
	private OnSaveLocationLister listener;
	private AlertDialog dialog;

	private LocationSelectorDialogBuilder(Context context, boolean showAny) {
		this.context = context;
		this.showAny = showAny;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("province_city.txt"), "UTF-8"));
			for (String line; (line = reader.readLine()) != null;) {
				String[] parts = line.trim().split(":");
				if (parts.length == 2) {
					provinces.add(parts[0]);
					cities.add(((showAny ? "不限," : "") + parts[1]).split(","));
				}
			}
			reader.close();
		} catch (IOException e) {
			throw new IllegalStateException("province_city.txt", e);
		}
	}

	public static LocationSelectorDialogBuilder getInstance(Context context, boolean showAny) {
		return new LocationSelectorDialogBuilder(context, showAny);
	}

	public void setOnSaveLocationLister(OnSaveLocationLister listener) {
		this.listener = listener;
	}

	public void show() {
		if (dialog == null) {
			final NumberPicker province = new NumberPicker(context);
			final NumberPicker city = new NumberPicker(context);
			province.setMinValue(0);
			province.setMaxValue(provinces.size() - 1);
			province.setDisplayedValues(provinces.toArray(new String[0]));
			showCities(city, 0);
			province.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					showCities(city, newVal);
				}
			});
			LinearLayout layout = new LinearLayout(context);
			layout.addView(province, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			layout.addView(city, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			dialog = new AlertDialog.Builder(context).setTitle("选择地区").setView(layout).setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							int p = province.getValue(), c = city.getValue();
							if (listener != null) {
								listener.onSaveLocation(provinces.get(p) + " " + cities.get(p)[c], String.valueOf(p + 1),
										String.format(Locale.US, "%d%02d", p + 1, showAny ? c : c + 1));
							}
						}
					}).create();
		}
		dialog.show();
	}

	private void showCities(NumberPicker city, int province) {
		String[] names = cities.get(province);
		city.setDisplayedValues(null);
		city.setMinValue(0);
		city.setMaxValue(names.length - 1);
		city.setDisplayedValues(names);
		city.setValue(0);
	}
}
