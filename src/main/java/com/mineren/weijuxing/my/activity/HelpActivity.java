/*
 * Shows the help and about screen: it displays the current version name and a contact address, and
 * routes taps to feedback, the user agreement page, app-store rating, a version check or an email
 * composer.
 */
package com.mineren.weijuxing.my.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mineren.weijuxing.R;
import com.mineren.weijuxing.baseactivity.HtmlDetailActivity;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.umeng.fb.FeedbackAgent;

public class HelpActivity extends BaseActivity implements OnClickListener {
	private RelativeLayout layoutSuggestion;
	private RelativeLayout layoutUseritem;
	private RelativeLayout layoutScrore;
	private RelativeLayout layoutVersion;
	private RelativeLayout layoutAbout;
	/**
	 * Shown in tv_contact and used as the mailto recipient in startEmail.
	 */
	private String emailContact="feedback@mail.example";
	private void findViews() {
		layoutSuggestion = (RelativeLayout) findViewById(R.id.layout_suggestion);
		layoutUseritem = (RelativeLayout) findViewById(R.id.layout_useritem);
		layoutScrore = (RelativeLayout) findViewById(R.id.layout_scrore);
		layoutVersion = (RelativeLayout) findViewById(R.id.layout_version);
		layoutAbout=(RelativeLayout) findViewById(R.id.layout_about);
		TextView tvCurrentVision = (TextView) findViewById(R.id.tv_currentVision);
		String currVersion = CommonUtil.getCurrVersionName(application);
		tvCurrentVision.setText(currVersion);
		TextView tvBarTitle = (TextView) findViewById(R.id.tv_bar_title);
		tvBarTitle.setText("关于");
		View btnFinish = findViewById(R.id.btn_finish);
		btnFinish.setOnClickListener(this);
		TextView tvcontact=(TextView) findViewById(R.id.tv_contact);
		tvcontact.setText(emailContact);
		layoutSuggestion.setOnClickListener(this);
		layoutUseritem.setOnClickListener(this);
		layoutScrore.setOnClickListener(this);
		layoutAbout.setOnClickListener(this);layoutVersion.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		findViews();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_finish:
			finishActivity();
			break;
		case R.id.layout_suggestion:
			// Opens the Umeng feedback SDK's feedback screen.
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
			break;
		case R.id.layout_useritem:
			// HtmlDetailActivity receives the agreement name both as its title and under the
			// tiaokuan key.
			Intent intent = new Intent(application, HtmlDetailActivity.class);
			intent.putExtra("title", "用户协议");
			intent.putExtra("tiaokuan", "用户协议");
			startActivity(intent);
			break;
		case R.id.layout_scrore://给我们评分
			startMark();
			break;
		case R.id.layout_version:
			// Hands the version check to the application object, passing true.
			application.getVision(true);
			break;
		// The about row opens an email draft rather than a page.
		case R.id.layout_about:
			startEmail();
			break;
		default:
			break;
		}
	}

	private void startEmail() {
		Intent data=new Intent(Intent.ACTION_SENDTO); 
		data.setData(Uri.parse("mailto:"+emailContact)); 
		// Checks for a handler first, because startActivity with an intent no app can handle
		// throws ActivityNotFoundException; without one a toast is shown instead.
		if(data.resolveActivity(getPackageManager())!=null){
			startActivity(data); 
		}else{
			CommonUtil.showToast("您的手机没有可以打开的应用");
		}
	}

	private void startMark() {
		if (!CommonUtil.isHaveMarket(application)) {
			CommonUtil.showToast("您的手机没有安装应用市场");
		} else {
			// Builds a market details URI with this app's package name as its id and opens it in a
			// new task; without a market app a toast is shown instead.
			Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
			Intent intentScore = new Intent(Intent.ACTION_VIEW, uri);
			intentScore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentScore);

		} }
}
