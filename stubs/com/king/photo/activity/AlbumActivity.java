// Stand-in for the com.king.photo album picker's AlbumActivity: lists the device's images from
// MediaStore in a grid; a tap marks or unmarks one; "完成" uploads the marked ones to the
// user's photo wall through UploadFileService (as the callers' own uploads do, signed with the
// stored username and password) and returns result code 213, on which the callers reload the wall.
package com.king.photo.activity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import com.mineren.weijuxing.service.UploadFileService;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AlbumActivity extends Activity {

	/** Result code after the chosen pictures were sent. */
	public static final int RESULT_UPLOADED = 213;
	private final String UPLOAD_URL = APIUtils.base() + "?m=user&a=uploadphoto";

	private final List<String> images = new ArrayList<String>();
	private final List<String> chosen = new ArrayList<String>();
	private TextView tvFinish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (c != null) {
			while (c.moveToNext())
				images.add(c.getString(0));
			c.close();
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		TextView tvCancel = barText("取消", 0);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bar.addView(tvCancel);
		bar.addView(barText(images.isEmpty() ? "相册（没有图片）" : "相册", 1));
		tvFinish = barText("完成", 0);
		tvFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upload();
			}
		});
		bar.addView(tvFinish);
		root.addView(bar);
		final GridView grid = new GridView(this);
		grid.setNumColumns(3);
		final int size = getResources().getDisplayMetrics().widthPixels / 3;
		grid.setAdapter(new ArrayAdapter<String>(this, 0, images) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView iv = convertView != null ? (ImageView) convertView : new ImageView(getContext());
				iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				String path = getItem(position);
				iv.setAlpha(chosen.contains(path) ? 0.4f : 1f);
				ImageLoader.getInstance().displayImage(Uri.fromFile(new File(path)).toString(), iv);
				return iv;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				if (!chosen.remove(path))
					chosen.add(path);
				tvFinish.setText(chosen.isEmpty() ? "完成" : "完成(" + chosen.size() + ")");
				((ArrayAdapter<?>) grid.getAdapter()).notifyDataSetChanged();
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1));
		setContentView(root);
	}

	private TextView barText(String text, float weight) {
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(30, 30, 30, 30);
		tv.setLayoutParams(new LinearLayout.LayoutParams(weight > 0 ? 0 : -2, -2, weight));
		return tv;
	}

	private void upload() {
		if (chosen.isEmpty()) {
			Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
			return;
		}
		tvFinish.setEnabled(false);
		tvFinish.setText("图片上传中...");
		List<UploadFileService.FormFile> files = new ArrayList<UploadFileService.FormFile>();
		for (String path : chosen)
			files.add(new UploadFileService.FormFile("image" + files.size(), path)); // one part name per file
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", SharePrefrenUtil.getUsername());
		params.put("password", SharePrefrenUtil.getPassword());
		UploadFileService.upload(getApplicationContext(), new UploadFileService.UploadFile(UPLOAD_URL, files, params),
				new UploadFileService.SampleUploadListener() {
					@Override
					public void onFinish(String url, String result) {
						boolean ok;
						try {
							ok = "success".equals(new JSONObject(result).optString("flag"));
						} catch (Exception e) {
							ok = false;
						}
						done(ok);
					}

					@Override
					public void onFail(String url, UploadFileService.Exc cause) {
						done(false);
					}
				});
	}

	private void done(final boolean ok) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AlbumActivity.this, ok ? "图片上传成功" : "上传失败", Toast.LENGTH_SHORT).show();
				if (ok) {
					setResult(RESULT_UPLOADED);
					finish();
				} else {
					tvFinish.setEnabled(true);
					tvFinish.setText("完成(" + chosen.size() + ")");
				}
			}
		});
	}
}
