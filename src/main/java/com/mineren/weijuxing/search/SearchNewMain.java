/*
 * Runs a search screen with a text box, a search/cancel button, a grid of past keywords read from
 * a local database, a grid of hot keywords fetched over the network, and a results area. The
 * results area's content container shows one of four fragments, picked by tabs: mixed, users,
 * active and videos. Every way of starting a search (the button, the keyboard action, or tapping a
 * past or hot keyword) stores the keyword and reloads the past list. It then switches to the
 * results area, resets the tabs to the first one and puts a new mixed fragment in the container.
 * The shared keyword field carries the last searched term to the users, active and videos
 * fragments through setSearch when their tab is picked.
 */
package com.mineren.weijuxing.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.adapter.GvSearchAdapter;
import com.mineren.weijuxing.adapter.HotSearchAdapter;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.pojo.SearchInfo;
import com.mineren.weijuxing.search.fragment.ActiveFragment;
import com.mineren.weijuxing.search.fragment.MixedFragment;
import com.mineren.weijuxing.search.fragment.UsersFragment;
import com.mineren.weijuxing.search.fragment.VideosFragment;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.utils.db.DBManager;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;

/**
 * Acts as its own click listener for the clear-record text and the four tab layouts, telling them
 * apart by view id. It is also the item-click listener for both keyword grids, telling them apart
 * by the parent grid.
 */
public class SearchNewMain extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private UMSocialService mController;

	private EditText et_search;

	/**
	 * Holds the hot keywords copied from the network response before they are handed to
	 * hotSearchAdapter.
	 */
	private ArrayList<SearchInfo> hotSearch1;

	private HotSearchAdapter hotSearchAdapter;

	/**
	 * Backs the past-keyword grid; initRecord empties and refills it from DBManager, and its count
	 * decides whether the past-keyword container is shown.
	 */
	private GvSearchAdapter mySearchAdapter;

	private TextView tvClearRecord;

	private LinearLayout containeSearchRecord; // 盛放历史纪录的容器
	private LinearLayout containeSearchHot; // 盛放热门搜索的容器

	private RelativeLayout rlResult;
	private GridView gvSearchRecord;

	private GridView gvSearchHot;

	private ProgressDialogManager dialogManager;

	/**
	 * Set by each search path before initMixedFragment and read by the tab clicks; it is still
	 * null in onCreate when the users, active and video fragments are built.
	 */
	private String keyword; // 搜索关键字

	private String mobile;
	private String password;
	ImageView ivVideo;
	ImageView ivActive;
	ImageView ivUsers;
	private ImageView ivall;

	private TextView tvall;
	private TextView tvUsers;
	private TextView tvActive;
	private TextView tvVideo;

	private TextView tv_cancel;

	/**
	 * True while the box holds text, as set by the text watcher; the button's click handler uses
	 * it to choose between running a search and closing the screen.
	 */
	boolean isSearch = false;
	private View layoutNoData;
	private ImageView iv_search_delete;

	private ProgressDialogManager progressDialogManager;

	private MixedFragment mixedFragment;

	private UsersFragment usersFragment;
	private ActiveFragment activeFragment;
	private VideosFragment videosFragment;

	/**
	 * Set only by initMixedFragment; while it is null, the first search adds the mixed fragment
	 * instead of replacing one.
	 */
	private Fragment currentFragment = null;

	/**
	 * Assigned by the fragment init methods during onCreate and reused by replaceFragment, which
	 * needs it to be set.
	 */
	private FragmentManager fragmentManager;

	/**
	 * Order matters: init binds the views and adapters that initRecord touches, and dialogManager
	 * must exist before initData shows it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seach_new);
		init();
		dialogManager = ProgressDialogManager.newInstance(this);
		initData();
		initRecord();
		mobile = SharePrefrenUtil.getUsername();
		password = SharePrefrenUtil.getPassword();

		// keyword has not been assigned yet here, so these three fragments start with a null
		// search term and receive one later through setSearch.
		initUsersFragment();
		initActiveFragment();
		inintVieoFrament();
	}

	/**
	 * Creates the users fragment only once; the transaction has no add or replace, so the fragment
	 * is not attached here but later through replaceFragment when its tab is clicked.
	 */
	public void initUsersFragment() {
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (usersFragment == null) {
			usersFragment = new UsersFragment(keyword);
		}

		transaction.commit();
	}

	/**
	 * Same lazy creation as initUsersFragment, for the active tab's fragment.
	 */
	public void initActiveFragment() {
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (activeFragment == null) {
			activeFragment = new ActiveFragment(keyword);
		}

		transaction.commit();
	}

	/**
	 * Same lazy creation as initUsersFragment, for the video tab's fragment.
	 */
	public void inintVieoFrament() {
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (videosFragment == null) {
			videosFragment = new VideosFragment(keyword);
		}

		transaction.commit();
	}

	private void init() {

		// Keeps the Umeng social service that onActivityResult uses to pass back single-sign-on
		// results.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");

		tv_cancel = (TextView) findViewById(R.id.tv_cancel);

		et_search = (EditText) findViewById(R.id.et_search);
		// The watcher runs on every edit, including setText calls made by the keyword grids and
		// the clear icon.
		et_search.addTextChangedListener(watcher);

		tvClearRecord = (TextView) findViewById(R.id.tv_clear_record);

		containeSearchRecord = (LinearLayout) findViewById(R.id.containe_search_record);
		gvSearchRecord = (GridView) findViewById(R.id.gv_search_record);
		mySearchAdapter = new GvSearchAdapter(this);
		gvSearchRecord.setAdapter(mySearchAdapter);

		tvClearRecord = (TextView) findViewById(R.id.tv_clear_record);
		tvClearRecord.setOnClickListener(this);

		gvSearchHot = (GridView) findViewById(R.id.gv_search_hot);
		hotSearchAdapter = new HotSearchAdapter(this);
		gvSearchHot.setAdapter(hotSearchAdapter);

		// Both grids share onItemClick, which tells them apart by the parent view.
		gvSearchRecord.setOnItemClickListener(this);
		gvSearchHot.setOnItemClickListener(this);

		progressDialogManager = ProgressDialogManager.newInstance(this);

		rlResult = (RelativeLayout) findViewById(R.id.rl_result);
		layoutNoData = findViewById(R.id.layout_no_data);
		containeSearchHot = (LinearLayout) findViewById(R.id.containe_search_hot);
		// 搜索/取消按钮
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// In search mode the text is read again and checked before use, so an empty
				// keyword only shows a toast; outside search mode the button closes the screen.
				if (isSearch) {
					keyword = et_search.getText().toString();
					if (TextUtils.isEmpty(keyword)) {
						CommonUtil.showShortToast("搜索关键词不能为空");
					} else {
						// Same steps as the keyboard action and the grid clicks: store the
						// keyword, show results, reset the tab indicators and colors to the first
						// tab, then load a new mixed fragment.
						localRecord(keyword);
						setSearchlistVisible(0);

						ivall.setVisibility(View.VISIBLE);
						ivUsers.setVisibility(View.GONE);
						ivActive.setVisibility(View.GONE);
						ivVideo.setVisibility(View.GONE);

						tvall.setTextColor(getResources().getColor(
								R.color.search_content_yellow));
						tvUsers.setTextColor(getResources().getColor(
								R.color.search_content));
						tvActive.setTextColor(getResources().getColor(
								R.color.search_content));
						tvVideo.setTextColor(getResources().getColor(
								R.color.search_content));

						initMixedFragment();

						HideKeyboard();

					}

				} else {
					HideKeyboard();
					finish();
				}
			}
		});

		// 软件盘搜索按钮
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// IME_ACTION_SEARCH, the option set above, IME_ACTION_SEND or an Enter key event is
				// handled here; other actions fall through to return false.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					keyword = et_search.getText().toString();
					if (TextUtils.isEmpty(keyword)) {
						CommonUtil.showShortToast("搜索关键词不能为空");
						// Returning true consumes the action even for an empty keyword, so the
						// editor's default handling does not run.
						return true;
					} else {
						localRecord(keyword);
						setSearchlistVisible(0);

						ivall.setVisibility(View.VISIBLE);
						ivUsers.setVisibility(View.GONE);
						ivActive.setVisibility(View.GONE);
						ivVideo.setVisibility(View.GONE);

						tvall.setTextColor(getResources().getColor(
								R.color.search_content_yellow));
						tvUsers.setTextColor(getResources().getColor(
								R.color.search_content));
						tvActive.setTextColor(getResources().getColor(
								R.color.search_content));
						tvVideo.setTextColor(getResources().getColor(
								R.color.search_content));

						initMixedFragment();
						HideKeyboard();
						return true;
					}
				}
				return false;
			}
		});

		iv_search_delete = (ImageView) findViewById(R.id.iv_search_delete);
		// Hidden at start; the text watcher shows it whenever the box holds text.
		iv_search_delete.setVisibility(View.GONE);
		iv_search_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clearing the text makes the watcher hide the results and restore the past and
				// hot keyword lists.
				et_search.setText("");

			}
		});

		LinearLayout all = (LinearLayout) findViewById(R.id.ll_all);
		LinearLayout users = (LinearLayout) findViewById(R.id.ll_users);
		LinearLayout activie = (LinearLayout) findViewById(R.id.ll_active);
		LinearLayout video = (LinearLayout) findViewById(R.id.ll_video);

		all.setOnClickListener(this);
		users.setOnClickListener(this);
		activie.setOnClickListener(this);
		video.setOnClickListener(this);

		ivall = (ImageView) findViewById(R.id.iv_all);
		ivUsers = (ImageView) findViewById(R.id.iv_users);
		ivActive = (ImageView) findViewById(R.id.iv_active);
		ivVideo = (ImageView) findViewById(R.id.iv_video);

		tvall = (TextView) findViewById(R.id.tv_all);
		tvUsers = (TextView) findViewById(R.id.tv_users);
		tvActive = (TextView) findViewById(R.id.tv_active);
		tvVideo = (TextView) findViewById(R.id.tv_video);

	}

	/**
	 * A new mixed fragment is built on every search so it carries the current keyword. The first
	 * one is added to the content container; later ones replace whatever fragment is shown there,
	 * a tab fragment included.
	 */
	public void initMixedFragment() {
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction beginTransaction = fragmentManager
				.beginTransaction();
		mixedFragment = new MixedFragment(keyword);
		if (currentFragment != null) { // 切换到first页
			replaceFragment(mixedFragment);

			currentFragment = mixedFragment;
		} else {
			beginTransaction.add(R.id.content, mixedFragment);
			currentFragment = mixedFragment;
			beginTransaction.commit();
		}

	}

	/**
	 * Saves the keyword through DBManager and reloads the past-keyword grid from the database, so
	 * the grid shows what was stored.
	 */
	private void localRecord(String keyword) {

		SearchInfo searchInfo = new SearchInfo();
		searchInfo.setKeyword(keyword);

		DBManager.addSearchRecord(searchInfo);

		initRecord();
	}

	/**
	 * 0 shows the results area and hides both keyword lists; any other value does the reverse and
	 * shows the past-keyword container even when it is empty.
	 */
	public void setSearchlistVisible(int isVisible) {
		if (isVisible == 0) {
			rlResult.setVisibility(View.VISIBLE);
			containeSearchRecord.setVisibility(View.GONE);
			containeSearchHot.setVisibility(View.GONE);
		} else {
			rlResult.setVisibility(View.GONE);
			containeSearchRecord.setVisibility(View.VISIBLE);
			containeSearchHot.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Requests the hot keywords with a loading dialog shown, and both callbacks dismiss it. On
	 * success the data list is parsed into SearchInfo items for hotSearchAdapter; a failed result
	 * shows its message, and a network error shows the generic error toast.
	 */
	private void initData() {

		hotSearch1 = new ArrayList<SearchInfo>();

		dialogManager.setMessageAndShow("加载中...");

		APIUtils.hotSearch(application, new VolleyListener() {

			@Override
			public void onResponse(String arg0) {

				if (dialogManager != null) dialogManager.dismiss();

				ResultInfo resultInfo = CommonUtil.getGson().fromJson(arg0,
						ResultInfo.class);
				if (CheckResult.checkSuccess(resultInfo)) {
					ArrayList<SearchInfo> hotSearch = CommonUtil.getGson()
							.fromJson(resultInfo.getDataList(),
									SearchInfo.getListType());
					// A null parsed list leaves the hot grid unchanged.
					if (hotSearch != null) {

						// initData runs once from onCreate, so hotSearch1 holds only this
						// response's items when it is passed to the adapter.
						for (int i = 0; i < hotSearch.size(); i++) {
							hotSearch1.add(hotSearch.get(i));
						}
						hotSearchAdapter.addAll(hotSearch1);
					}

				} else {
					CommonUtil.showShortToast(resultInfo.getInfo());
				}
			}

			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (dialogManager != null) dialogManager.dismiss();
				CommonUtil.showErrorToast();
			}

		});

	}

	/**
	 * Only afterTextChanged acts; the other two callbacks are empty.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Example: typing "a" shows the clear icon, labels the button as search and sets
			// isSearch. Deleting it back to empty hides the results, shows the past list only if
			// the adapter has entries, shows the hot list and labels the button as cancel again.
			if (!StringUtil.isEmptyString(s.toString())) {
				iv_search_delete.setVisibility(View.VISIBLE);
				tv_cancel.setText("搜索");
				isSearch = true;
			} else {
				iv_search_delete.setVisibility(View.GONE);
				rlResult.setVisibility(View.GONE);
				if (mySearchAdapter.getCount() <= 0) {
					containeSearchRecord.setVisibility(View.GONE);
				} else {
					containeSearchRecord.setVisibility(View.VISIBLE);
				}

				containeSearchHot.setVisibility(View.VISIBLE);
				tv_cancel.setText("取消");
				isSearch = false;
			}
		}
	};

	/**
	 * Clears the adapter first so the grid mirrors the database instead of stacking a second copy;
	 * the past-keyword container is hidden when the query returns nothing.
	 */
	public void initRecord() {
		mySearchAdapter.removeAll();
		ArrayList<SearchInfo> recordData = (ArrayList<SearchInfo>) DBManager
				.backQuerySearch();

		mySearchAdapter.addAll(recordData);
		if (mySearchAdapter.getCount() <= 0) {
			containeSearchRecord.setVisibility(View.GONE);
		} else {
			containeSearchRecord.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulled so a late hot-search response after destroy skips the dialog instead of
		// touching it on a dead window.
		dialogManager = null;
		HideKeyboard();
	}

	/**
	 * Does nothing when no view has focus.
	 */
	private void HideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Either grid runs a search for the tapped keyword. setText comes first so the watcher puts
	 * the box and button into search mode before the results are shown.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SearchInfo searchInfo;
		if (gvSearchRecord == parent) {
			searchInfo = mySearchAdapter.getItem(position);
			keyword = searchInfo.getKeyword();
			et_search.setText(keyword);
			localRecord(keyword);
			setSearchlistVisible(0);

			ivall.setVisibility(View.VISIBLE);
			ivUsers.setVisibility(View.GONE);
			ivActive.setVisibility(View.GONE);
			ivVideo.setVisibility(View.GONE);

			tvall.setTextColor(getResources()
					.getColor(R.color.search_content_yellow));
			tvUsers.setTextColor(getResources().getColor(
					R.color.search_content));
			tvActive.setTextColor(getResources().getColor(
					R.color.search_content));
			tvVideo.setTextColor(getResources().getColor(
					R.color.search_content));

			initMixedFragment();

		} else if (gvSearchHot == parent) {
			searchInfo = hotSearchAdapter.getItem(position);
			keyword = searchInfo.getKeyword();

			et_search.setText(keyword);
			localRecord(keyword);
			setSearchlistVisible(0);

			ivall.setVisibility(View.VISIBLE);
			ivUsers.setVisibility(View.GONE);
			ivActive.setVisibility(View.GONE);
			ivVideo.setVisibility(View.GONE);

			tvall.setTextColor(getResources()
					.getColor(R.color.search_content_yellow));
			tvUsers.setTextColor(getResources().getColor(
					R.color.search_content));
			tvActive.setTextColor(getResources().getColor(
					R.color.search_content));
			tvVideo.setTextColor(getResources().getColor(
					R.color.search_content));

			initMixedFragment();
		}

	}

	/**
	 * Handles the clear-record text and the four tabs. Each tab gives itself the indicator and
	 * yellow text color and greys the others before swapping its fragment into the container.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_clear_record:
			// Deletes every stored keyword, then initRecord empties the grid and hides its
			// container.
			DBManager.deleteAllSearch();
			initRecord();
			break;

		case R.id.ll_all: {
			ivall.setVisibility(View.VISIBLE);
			ivUsers.setVisibility(View.GONE);
			ivActive.setVisibility(View.GONE);
			ivVideo.setVisibility(View.GONE);

			tvall.setTextColor(getResources()
					.getColor(R.color.search_content_yellow));
			tvUsers.setTextColor(getResources().getColor(
					R.color.search_content));
			tvActive.setTextColor(getResources().getColor(
					R.color.search_content));
			tvVideo.setTextColor(getResources().getColor(
					R.color.search_content));

			// Shows the mixed fragment from the last search again; its keyword is not updated
			// here, unlike the other three tabs.
			replaceFragment(mixedFragment);
		}
			break;

		case R.id.ll_users: {
			ivall.setVisibility(View.GONE);
			ivUsers.setVisibility(View.VISIBLE);
			ivActive.setVisibility(View.GONE);
			ivVideo.setVisibility(View.GONE);

			tvall.setTextColor(getResources().getColor(R.color.search_content));
			tvUsers.setTextColor(getResources().getColor(
					R.color.search_content_yellow));
			tvActive.setTextColor(getResources().getColor(
					R.color.search_content));
			tvVideo.setTextColor(getResources().getColor(R.color.search_content));

			// An existing fragment gets the current keyword through setSearch; otherwise the init
			// method creates it with that keyword.
			if (usersFragment != null) {
				usersFragment.setSearch(keyword);
			} else {
				initUsersFragment();
			}

			replaceFragment(usersFragment);
		}
			break;

		case R.id.ll_active: {
			ivall.setVisibility(View.GONE);
			ivUsers.setVisibility(View.GONE);
			ivActive.setVisibility(View.VISIBLE);
			ivVideo.setVisibility(View.GONE);

			tvall.setTextColor(getResources().getColor(R.color.search_content));
			tvUsers.setTextColor(getResources().getColor(R.color.search_content));
			tvActive.setTextColor(getResources().getColor(
					R.color.search_content_yellow));
			tvVideo.setTextColor(getResources().getColor(R.color.search_content));

			if (activeFragment != null) {
				activeFragment.setSearch(keyword);
			} else {
				initActiveFragment();
			}

			replaceFragment(activeFragment);
		}
			break;

		case R.id.ll_video: {
			ivall.setVisibility(View.GONE);
			ivUsers.setVisibility(View.GONE);
			ivActive.setVisibility(View.GONE);
			ivVideo.setVisibility(View.VISIBLE);

			tvall.setTextColor(getResources().getColor(R.color.search_content));
			tvUsers.setTextColor(getResources().getColor(R.color.search_content));
			tvActive.setTextColor(getResources().getColor(R.color.search_content));
			tvVideo.setTextColor(getResources().getColor(
					R.color.search_content_yellow));

			if (videosFragment != null) {
				videosFragment.setSearch(keyword);
			} else {
				inintVieoFrament();
			}

			replaceFragment(videosFragment);

		}

		}
	}

	/**
	 * Swaps the given fragment into the content container in one committed transaction, using the
	 * fragmentManager assigned during onCreate.
	 */
	private void replaceFragment(Fragment fragment) {

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.content, fragment);
		transaction.commit();

	}

	/**
	 * After the base call, passes the result to the Umeng single-sign-on handler registered for
	 * this request code, if there is one; any other request code gets no further handling here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}
}
