/*
 * Shows a full-screen splash with an animated image and a 1.5-second fade-out of the whole layout,
 * then leaves once the fade ends. The fade's end callback runs init(), which reads a cached
 * first-open flag and starts either the guide screen, also creating a DataBase, or the login
 * screen. It then finishes the splash. The update listener callback only prints the status it
 * receives.
 */
package com.mineren.weijuxing.guidepape;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.mineren.weijuxing.LoginNewActivity;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.DataBase;
import com.summerxia.dateselector.utils.CacheUtils;
import com.umeng.socialize.utils.Log;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 启动页
 */
public class Guidepape extends BaseActivity implements UmengUpdateListener{
	public static final String IS_APP_FIRST_OPEN = "is_app_first_open";
	private ImageView iv;
	private SQLiteDatabase database;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.LOG=true;
		// Must run before setContentView below, because Android rejects window feature requests
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_guidepape, null);
		setContentView(view);
		iv = (ImageView) findViewById(R.id.img_yuan);
		Animation am = AnimationUtils.loadAnimation(this, R.anim.amin_guide);// 获取XML文件
		iv.setAnimation(am);
		// 渐变展示启动屏
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
		// Fades from fully opaque to fully transparent over 1500 ms and plays once. Fill-after
		// keeps the layout invisible after the fade instead of snapping back before the next
		// screen appears.
		aa.setDuration(1500);
		aa.setRepeatCount(0);
		aa.setFillAfter(true);
		aa.setFillBefore(false);
		view.setAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				// Navigation hangs only on the fade ending, so the splash always stays up for the
				// full 1.5 seconds.
				init();
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				 android.util.Log.d("end","yes");
			}

			@Override
			public void onAnimationStart(Animation animation) {}
		});
	}
	
	private void init(){
		Intent intent = new Intent(Guidepape.this,LoginNewActivity.class);
		Intent intent2 = new Intent(Guidepape.this, GuideViewActivity.class);
		// Defaults to true, so a fresh install with nothing stored under the key goes to the guide
		// screen.
		boolean isFirst = CacheUtils.getBoolean(getApplicationContext(), IS_APP_FIRST_OPEN, true);
		if (isFirst) {
			System.out.println("进入引导界面");
			startActivity(intent2);
			initSql();
		} else {
			System.out.println("进入主界面");
			startActivity(intent);
		}
		// Finishing here removes the splash from the back stack, so Back from the next screen does
		// not return to it.
		finish();
	}
	
	
	public void initSql(){
		// The instance is discarded; only its construction with this context is needed here.
		new DataBase(this);
	}

	

	@Override
	public void onUpdateReturned(int arg0, UpdateResponse arg1) {
		System.out.println("是否有更新："+arg0);
		
	}
}
