// Stand-in for handmark's Android-PullToRefresh PullToRefreshListView: a ListView inside
// PullToRefreshBase. Like the real one, the ListView carries a header row of its own (where the
// real list keeps its pull-down frame), so item positions start at 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);
		lv.addHeaderView(new View(context), null, false);
		return lv;
	}
}
