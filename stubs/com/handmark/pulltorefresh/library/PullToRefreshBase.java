// Stand-in for handmark's Android-PullToRefresh PullToRefreshBase: a vertical LinearLayout that
// wraps the refreshable view (children given in XML go into it), keeps the Mode and the refresh
// listeners, and shows a line of text while a refresh runs. There is no drag animation.
// Test hooks: pullDown() and pullUp() do what a finished pull gesture does (if the Mode allows
// that direction and no refresh is running): they start the refresh and call the listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	T mRefreshableView;
	private TextView mHeader, mFooter;
	private boolean mBuilt, mRefreshing, mOverScroll;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = label(context, "正在刷新...");
		mRefreshableView = createRefreshableView(context, attrs);
		// the inner view read the same attributes: it must not share the outer view's id or hiding
		mRefreshableView.setId(View.NO_ID);
		mRefreshableView.setVisibility(View.VISIBLE);
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mFooter = label(context, "正在加载...");
		mBuilt = true;
	}

	private TextView label(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 20, 0, 20);
		tv.setVisibility(View.GONE);
		super.addView(tv, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return tv;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Children declared inside this view in XML belong to the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mBuilt && mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
		mOverScroll = enabled;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
		mFooter.setVisibility(View.GONE);
	}

	/** Test hook: a finished pull down from the top. */
	public final boolean pullDown() {
		return refresh(true);
	}

	/** Test hook: a finished pull up from the end. */
	public final boolean pullUp() {
		return refresh(false);
	}

	private boolean refresh(boolean fromStart) {
		if (mRefreshing || !(fromStart ? mMode.allowsStart() : mMode.allowsEnd())) {
			return false;
		}
		mRefreshing = true;
		(fromStart ? mHeader : mFooter).setVisibility(View.VISIBLE);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (fromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
		return true;
	}
}
