/*
 * Shows the likes list in a pull-to-refresh list with a header row, fetching 10 entries per page
 * from getZanList. onCreate shows the progress dialog and clears the likes reminder flag and the
 * MyReceiver.likes counter. Every onResume resets pageIndex to 0 and loads again. Pulling down
 * reloads page 0, and pulling up loads the next page only while CheckResult allows it given the
 * server total webCount and the loaded count. Responses replace mdata on page 0 and append to it
 * otherwise, and ZanAdapter draws each entry's user, time, video thumbnail and an optional strip
 * of three of that user's videos.
 */
package com.mineren.weijuxing.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.notice.receiver.MyReceiver;
import com.mineren.weijuxing.pojo.MyZanList;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.space.SpaceMain;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.MyUILUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.widget.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 点赞列表
 */

public class ZanListActivity extends BaseActivity implements View.OnClickListener {

    private View layout_erro;
    private PullToRefreshListView mPullToRefreshListView;
    private ZanAdapter zanAdapter;
    /**
     * Entries in display order: cleared by a successful page 0 response and extended by later
     * pages.
     */
    private ArrayList<MyZanList> mdata = new ArrayList<>();
    /**
     * Zero-based page number sent with each request. It is raised before a pull-up load and
     * lowered again on a network error, so the failed page is asked for again next time.
     */
    private int pageIndex;
    /**
     * Server total from the last list response that carried dataCount; compared with mdata.size()
     * to decide whether a pull-up may load more.
     */
    private int webCount;
    private String userid;
    private ProgressDialogManager progressDialogManager;
    private TextView tvErrohint;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zan);
        progressDialogManager = new ProgressDialogManager(this);
        progressDialogManager.show();
        findViews();
        userid = getIntent().getStringExtra("userid");
        // Opening the list clears the stored reminder flag and resets the receiver's static like
        // counter.
        SharePrefrenUtil.setShowLikesReminder(false);
        MyReceiver.likes=0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 0 on every resume, so the response replaces the list instead of
        // appending a page that is already shown.
        pageIndex = 0;
        initData();
    }

    public void initData() {
        VolleyListener volleyListener = new VolleyListener() {
            @Override
            public void onResponse(String response) {
                // The dialog and refresh indicator are closed before parsing, so they close
                // whatever the result is.
                progressDialogManager.dismiss();
                mPullToRefreshListView.onRefreshComplete();
                Gson gson = CommonUtil.getGson();
                ResultInfo resultInfo = gson.fromJson(response, ResultInfo.class);
                if (CheckResult.checkUpSuccess(resultInfo)) {
                    // In this branch a data count of 0 or less empties the list and shows the
                    // error layout. A missing or non-numeric count leaves the list as it is.
                    if (CheckResult.checkListFail(resultInfo)) {
                        String dataCount1 = resultInfo.getDataCount();
                        if (dataCount1 != null && dataCount1.matches("-?\\d+") && Integer.parseInt(dataCount1) <= 0) {
                            mdata.clear();
                            zanAdapter.notifyDataSetChanged();
                            layout_erro.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // webCount keeps its previous value when the response has no dataCount.
                        String dataCount = resultInfo.getDataCount();
                        if (dataCount != null) {
                            webCount = Integer.parseInt(dataCount);
                        }
                        layout_erro.setVisibility(View.GONE);
                        JsonArray data = resultInfo.getDataList();
                        Gson g = CommonUtil.getGson();
                        List<MyZanList> list = g.fromJson(data, MyZanList.getListType());
                        // Page 0 replaces the list, and later pages append. For example, page 0
                        // then page 1 of 10 each gives 20 rows.
                        if (pageIndex == 0) {
                            mdata.clear();
                        }
                        mdata.addAll(list);
                        zanAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtil.showErrorToast();
                progressDialogManager.dismiss();
                mPullToRefreshListView.onRefreshComplete();
                // The page is only stepped back above 0, so a failed first load stays at page 0.
                if (pageIndex > 0) {
                    pageIndex--;
                }
            }
        };
        // Fixed page size; both page numbers are sent as strings.
        int pagesize =10;
        APIUtils.getZanList(this, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), pageIndex + "", pagesize + "", volleyListener);
    }

    private void findViews() {
        View headerView = getLayoutInflater().inflate(R.layout.header_lisview_zan, null);
        findViewById(R.id.iv_back).setOnClickListener(this);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_zan);
        ListView lvFocus = mPullToRefreshListView.getRefreshableView();
        lvFocus.addHeaderView(headerView);
        zanAdapter = new ZanAdapter();
        lvFocus.setAdapter(zanAdapter);
        lvFocus.setAdapter(zanAdapter);

        layout_erro = findViewById(R.id.layout_erro);
        tvErrohint = (TextView) findViewById(R.id.tv_erro_hint);


        // BOTH enables pull-down (reload) and pull-up (next page).
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                pageIndex = 0;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The next page loads only when checkIsLessThenCount(webCount, mdata.size()) is
                // true. Otherwise the indicator is closed after 1000 ms with an "all loaded"
                // toast.
                if (CheckResult.checkIsLessThenCount(webCount, mdata.size())) {
                    pageIndex++;
                    initData();
                } else {
                    mPullToRefreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullToRefreshListView.onRefreshComplete();
                            CommonUtil.showErrorInfoToast("已加载全部数据");
                        }
                    }, 1000);
                }
            }
        });

    }

    class ZanAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mdata.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                view = getLayoutInflater().inflate(R.layout.item_zan, null);
                holder = new ViewHolder();
                holder.ivStarIcon = (CircleImageView) view.findViewById(R.id.iv_star_icon);
                holder.tvStarName = (TextView) view.findViewById(R.id.tv_star_name);

                holder.tvZanTime = (TextView) view.findViewById(R.id.tv_zan_time);
                holder.ivItemIcon = (ImageView) view.findViewById(R.id.iv_item_icon);
                holder.ll_uservedio= (RelativeLayout) view.findViewById(R.id.ll_uservedio);
                holder.tadevedio= (TextView) view.findViewById(R.id.tadevedio);
                holder.img1= (ImageView) view.findViewById(R.id.img1);
                holder.img2= (ImageView) view.findViewById(R.id.img2);
                holder.img3= (ImageView) view.findViewById(R.id.img3);
                holder.ivStar = (ImageView) view.findViewById(R.id.iv_star);

                view.setTag(holder);
            }

            final MyZanList myZanList = mdata.get(position);
            // Rows are filled only when the entry has userinfo.
            if(myZanList.getUserinfo()!=null){
                holder.tvStarName.setText(myZanList.getUserinfo().getNickname());
                MyUILUtils.displayImage(myZanList.getUserinfo().getImg(), holder.ivStarIcon, R.drawable.morentupian03);
                // add_time is treated as seconds and multiplied by 1000 for Date. For example,
                // "60" becomes 60000 ms, which is formatted as a date string and then passed to
                // friendly_time for display.
                long duration = Long.valueOf(myZanList.getUserinfo().getAdd_time());
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long duration2 = Long.valueOf(String.valueOf(duration));
                String times = formatter.format(new Date(duration2 * 1000));
                holder.tvZanTime.setText(StringUtil.friendly_time(times));
                MyUILUtils.displayImage(myZanList.getMyvideo().getV_img(), holder.ivItemIcon, R.drawable.morentupian03);
                // Only an is_actor value of exactly "1" shows the star; any other value, including
                // null, hides it.
                if ("1".equals(myZanList.getUserinfo().getIs_actor())) {
                    holder.ivStar.setVisibility(View.VISIBLE);
                } else {
                    holder.ivStar.setVisibility(View.GONE);
                }
                if(myZanList.getUservideo() != null){
                    // The strip of the user's videos shows only when the list has exactly three
                    // entries. Two or four entries, or a null list, hide both the strip and its
                    // label.
                    if(3 == myZanList.getUservideo().size()){
                        holder.ll_uservedio.setVisibility(View.VISIBLE);
                        holder.tadevedio.setVisibility(View.VISIBLE);
                        MyUILUtils.displayImage(myZanList.getUservideo().get(0).getV_img(), holder.img1, R.drawable.morentupian03);
                        MyUILUtils.displayImage(myZanList.getUservideo().get(1).getV_img(), holder.img2, R.drawable.morentupian03);
                        MyUILUtils.displayImage(myZanList.getUservideo().get(2).getV_img(), holder.img3, R.drawable.morentupian03);
                    }else {
                        holder.ll_uservedio.setVisibility(View.GONE);
                        holder.tadevedio.setVisibility(View.GONE);
                    }
                }else {
                    holder.ll_uservedio.setVisibility(View.GONE);
                    holder.tadevedio.setVisibility(View.GONE);
                }
                // The listeners are rebound on every getView, so a recycled row opens the user of
                // the entry it now shows.
                holder.ivStarIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String user_id = myZanList.getUserinfo().getUser_id();
                        Intent intent = new Intent(ZanListActivity.this, SpaceMain.class);
                        intent.putExtra("user_id", user_id);
                        startActivity(intent);
                    }
                });
                holder.ll_uservedio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String user_id = myZanList.getUserinfo().getUser_id();
                        Intent intent = new Intent(ZanListActivity.this, SpaceMain.class);
                        intent.putExtra("user_id", user_id);
                        startActivity(intent);
                    }
                });
            }
            return view;
        }
        private class ViewHolder {
            public CircleImageView ivStarIcon;
            public TextView tvStarName;
            public TextView tvZanTime;
            public ImageView ivItemIcon;
            public ImageView ivStar;
            public RelativeLayout ll_uservedio;
            public TextView tadevedio;
            public ImageView img1,img2,img3;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The back view closes the screen through BaseActivity's finishActivity.
                finishActivity();
                break;
        }
    }

}
