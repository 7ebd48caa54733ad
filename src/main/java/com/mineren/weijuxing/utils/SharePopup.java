/*
 * Shows a full-screen share sheet with four platform buttons and posts the prepared share through
 * the Umeng social service. share() must run first, because it sets up ShareUtil with the URL,
 * handler and content. It also keeps the service and activity, and creates the popup that onClick
 * and the completion callback later dismiss. A tap above the content area closes the sheet without
 * sharing.
 */
package com.mineren.weijuxing.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.mineren.weijuxing.R;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ShareUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 分享弹窗
 * 
 */
public class SharePopup implements View.OnClickListener{

	private Context context;
	private View parent;
	private PopupWindow popupWindow;
	private ShareUtil shareUtil;
	private Activity mActivity;

	private UMSocialService mController;

	/**
	 * Only stores the context used for inflation and the view the popup is anchored to; nothing is
	 * shown until share is called.
	 */
	public SharePopup(Context context, View parent) {
		this.context = context;
		this.parent = parent;
	}

	public void share(Activity mainActivity,String shareUrl) {
		mActivity = mainActivity;
		// Sets up sharing before the sheet is shown so that a button tap can post at once; each
		// call creates a new ShareUtil and a new popup.
		shareUtil = new ShareUtil(mainActivity);
		mController = ShareUtil.getUMSocialService();
		shareUtil.setShareUrl(shareUrl);
		shareUtil.initShareHandler();
		shareUtil.initShareContent();

		final View popupWindow_view = LayoutInflater.from(context).inflate(
				R.layout.pupop_share, null, false);
		popupWindow_view.findViewById(R.id.btn_qq).setOnClickListener(this);
		popupWindow_view.findViewById(R.id.btn_qzone).setOnClickListener(this);
		popupWindow_view.findViewById(R.id.btn_weibo).setOnClickListener(this);
		popupWindow_view.findViewById(R.id.btn_weixin).setOnClickListener(this);
		// Full size and focusable, so it covers the parent window and takes touch and key events;
		// the semi-transparent black background dims the screen behind the sheet.
		popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		Drawable colorDrawable = new ColorDrawable(0x66000000);
		popupWindow.setBackgroundDrawable(colorDrawable);
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Dismisses on release above the content; if pop_top starts at y=600, a tap at
				// y=300 closes the sheet and one at y=700 does not. Returning true consumes every
				// touch.
				int top = popupWindow_view.findViewById(R.id.pop_top).getTop();
				int y = (int) event.getY();
				// 点击弹窗内容区域以上时关闭
				if (event.getAction() == MotionEvent.ACTION_UP && y < top) {
					popupWindow.dismiss();
				}
				return true;
			}
		});
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

	}

	@Override
	public void onClick(View v) {
		// Each button starts the share and closes the sheet right away; the result toast arrives
		// later from the callback.
		switch (v.getId()) {
		case R.id.btn_weibo:
			performShare(SHARE_MEDIA.SINA);
			popupWindow.dismiss();
			break;
		case R.id.btn_weixin:
			System.out.println("wxxxxxxxxxxxxxxxxxxxxx---click");
			performShare(SHARE_MEDIA.WEIXIN);
			popupWindow.dismiss();
			break;
		case R.id.btn_qq:
			performShare(SHARE_MEDIA.QQ);
			popupWindow.dismiss();
			break;
		case R.id.btn_qzone:
			performShare(SHARE_MEDIA.QZONE);
			popupWindow.dismiss();
			break;

		default:
			break;
		}
	}

	/** 调用友盟执行分享 */
	private void performShare(SHARE_MEDIA platform) {
		// Umeng reports the result in onComplete, where code 200 counts as success and any other
		// code as failure; each is shown as a toast before the popup is dismissed.
		mController.postShare(mActivity, platform, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				platform.toString();
				String showText = "";
				if (eCode == 200) {
					showText = "分享成功";
				} else {
					showText = "分享失败";
				}
				CommonUtil.showToast(showText);
				popupWindow.dismiss();
			}
		});
	}

}
