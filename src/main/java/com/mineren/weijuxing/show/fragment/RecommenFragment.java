/*
 * Shows a pull-to-refresh ranked list of users, fetched from APIUtils.hotActor in pages of 20.
 * Each row shows an avatar, name, specialty, gender icon, like count, a medal image for the first
 * three positions and, when a username is stored, a follow toggle. initData requests the page at
 * pageIndex, and its reply rewrites mdata from that page onward before notifying the adapter.
 * Pull-down resets pageIndex to 0, and pull-up derives the next page from the number of loaded
 * rows. A follow or unfollow tap points pageIndex at the tapped row's page, so the reload after
 * success starts there.
 */
package com.mineren.weijuxing.show.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.pojo.HotActorList;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.space.SpaceMain;
import com.mineren.weijuxing.util.BaseFragment;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class RecommenFragment extends BaseFragment implements View.OnClickListener {
    private PullToRefreshListView pullToRefreshListView;
    private List<HotActorList> mdata = new ArrayList<>();
    private LvStarRankAdapter rankAdapter;
    private ProgressDialogManager progressDialogManager;

    private View layout;
    /**
     * Gender value that selects the male icon. It is compared with equals against each row's
     * getGender(), and any other value, null included, gets the female icon.
     */
    String isMan = "1";
    private View layout_no2;
    private View layout_no3;
    private TextView tv_addshouw_deleteshow;

    /**
     * Total row count from the server's dataCount. Pull-up compares it with mdata.size() to decide
     * whether another page exists.
     */
    private int webCount;
    private View layout_erro;
    /**
     * Flag value meaning the user already follows this row. getView treats 2 as not following, and
     * a tap sends unfollow only for this value and follow for anything else.
     */
    int isFocus = 1;
    /**
     * Zero-based page of 20 rows requested by the next initData. Pull-down, pull-up, follow taps
     * and onResume all read or write it, so whichever ran last decides what a reload fetches.
     */
    private int pageIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept across view recreation, so the views, adapter and progress
        // dialog are built only once. The dialog shown here stays up until the first initData
        // reply or error dismisses it.
        if (layout == null) {
            progressDialogManager = new ProgressDialogManager(activity);
            progressDialogManager.show();
            layout = inflater.inflate(R.layout.fragment_recommen, container, false);
            initView();
        }
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads with the current pageIndex on every resume; the reply replaces that page.
        initData();
    }

    private void initView() {
        pullToRefreshListView = (PullToRefreshListView) layout.findViewById(R.id.lv_star_rank);
        layout_erro = layout.findViewById(R.id.layout_erro);
        // BOTH enables pull-down, which reloads from page 0, and pull-up, which loads the next
        // page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                pageIndex = 0;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if (CheckResult.checkIsLessThenCount(webCount, mdata.size())) {
                    // Example: with 40 rows loaded, 40 / 20 = 2, so page 2 (rows 40 to 59) is
                    // requested. With a short last page, such as 45 rows, page 2 is requested
                    // again, and the reply replaces rows 40 to 44 instead of appending them twice.
                    pageIndex = mdata.size() / 20;
                    initData();
                } else {
                    // With everything loaded, no request is sent. The indicator is closed one
                    // second later and a toast reports that all data is loaded.
                    pullToRefreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshListView.onRefreshComplete();
                            CommonUtil.showErrorInfoToast("已加载全部数据");
                        }
                    }, 1000);
                }
            }
        });
        initListView();
    }

    private void initListView() {
        final ListView lvStarRank = pullToRefreshListView.getRefreshableView();
        rankAdapter = new LvStarRankAdapter();
        lvStarRank.setAdapter(rankAdapter);
        lvStarRank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lvStarRank.getHeaderViewsCount();

                Intent intent = new Intent(activity, SpaceMain.class);
                // the pull-to-refresh list adds one header row
                intent.putExtra("user_id", mdata.get(position - 1).getToUserId());
                startActivity(intent);
            }
        });
    }


    /**
     * Reads mdata directly, so every change to mdata must be followed by notifyDataSetChanged.
     * getItem and getItemId return fixed values, so item clicks look rows up in mdata by position.
     */
    class LvStarRankAdapter extends BaseAdapter {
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
            ViewHolder viewHolder;
            // New rows are inflated once and their child views cached in a ViewHolder stored as
            // the tag. Recycled rows reuse the holder, so every field must be set again below.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = activity.getLayoutInflater().inflate(R.layout.item_recommen_star, null);
                viewHolder.ivStarIcon = (RoundImageView) convertView.findViewById(R.id.iv_star_icon);
                viewHolder.ivStarSex = (ImageView) convertView.findViewById(R.id.iv_star_sex);
                viewHolder.tvStarFavoCount = (TextView) convertView.findViewById(R.id.tv_star_favo_count);
                viewHolder.tv_ranking_specialty = (TextView) convertView.findViewById(R.id.tv_ranking_specialty);
                viewHolder.ivFocus = (ImageView) convertView.findViewById(R.id.iv_focus);
                viewHolder.ivRank = (ImageView) convertView.findViewById(R.id.iv_rank);
                viewHolder.tvStarName = (TextView) convertView.findViewById(R.id.tv_star_name);
                viewHolder.tvDivide = (TextView) convertView.findViewById(R.id.tv_divide);
                viewHolder.tv_addshouw_deleteshow = (TextView) convertView.findViewById(R.id.tv_addshouw_deleteshow);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every bound row is reset for the fields it always sets. ivFocus is hidden in one
            // branch and made visible again in the other.
            viewHolder.tvDivide.setVisibility(View.GONE);
            final HotActorList hotActorList = mdata.get(position);
            viewHolder.tvStarName.setText(hotActorList.getNickname());
            viewHolder.tv_ranking_specialty.setText(hotActorList.getSpecialty());
            if (isMan.equals(hotActorList.getGender())) {//男
                viewHolder.ivStarSex.setImageResource(R.drawable.male);
            } else {//女
                viewHolder.ivStarSex.setImageResource(R.drawable.female);
            }
            // Medals follow list position, so the ranking is the order in which the server
            // returned the rows. Positions 0 to 2 get images 01 to 03 and every other row hides
            // the image.
            if (position == 0) {
                viewHolder.ivRank.setVisibility(View.VISIBLE);
                viewHolder.ivRank.setImageResource(R.drawable.img_01);
            } else if (position == 1) {
                viewHolder.ivRank.setVisibility(View.VISIBLE);
                viewHolder.ivRank.setImageResource(R.drawable.img_02);
            } else if (position == 2) {
                viewHolder.ivRank.setVisibility(View.VISIBLE);
                viewHolder.ivRank.setImageResource(R.drawable.img_03);
            } else {
                viewHolder.ivRank.setVisibility(View.GONE);
            }
            // Concatenating with an empty string turns the numeric like count into text for
            // setText.
            viewHolder.tvStarFavoCount.setText(hotActorList.getLike_num() + "");
            ImageLoader.getInstance().displayImage(hotActorList.getImg(), viewHolder.ivStarIcon);
            // The toggle appears only when a username is stored and the row has a flag. Flag 1
            // shows the cancel icon with "已关注" in grey, and flag 2 shows the add icon with "添加关注"
            // in blue.
            if (!TextUtils.isEmpty(SharePrefrenUtil.getUsername()) && hotActorList.getFlag() != null) {
                viewHolder.ivFocus.setVisibility(View.VISIBLE);
                if (isFocus == hotActorList.getFlag()) {
                    viewHolder.ivFocus.setImageResource(R.drawable.icon_quxiaoguanzhu);
                    viewHolder.tv_addshouw_deleteshow.setText("   已关注");
                    viewHolder.tv_addshouw_deleteshow.setTextColor(getResources().getColor(R.color.persontop_greg));
                } else if (2 == hotActorList.getFlag()) {
                    viewHolder.ivFocus.setImageResource(R.drawable.icon_jiaguanzhu);
                    viewHolder.tv_addshouw_deleteshow.setText("添加关注");
                    viewHolder.tv_addshouw_deleteshow.setTextColor(getResources().getColor(R.color.persontop_bule));
                }
            } else {
                viewHolder.ivFocus.setVisibility(View.GONE);
            }
            viewHolder.ivFocus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Points pageIndex at the tapped row's page so loadFans reloads from there.
                    // Example: position 25 gives page 1, so rows from index 20 onward are fetched
                    // again with the new follow state.
                    pageIndex = position / 20;
                    if (isFocus == hotActorList.getFlag()) {
                        cancelFocus(hotActorList.getToUserId());
                    } else {
                        addFocus(hotActorList.getToUserId());
                    }
                }
            });
            return convertView;
        }

        /**
         * Shows the dialog and sends an unfollow request with the stored username and password. A
         * reply goes to loadFans, and a network error dismisses the dialog and shows the generic
         * error toast.
         */
        private void cancelFocus(String user_id) {
            progressDialogManager.show();
            APIUtils.cancelFocus(activity, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(),
                    user_id, new VolleyListener() {
                        @Override
                        public void onResponse(String s) {
                            progressDialogManager.dismiss();
                            loadFans(s);
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            progressDialogManager.dismiss();
                            CommonUtil.showErrorToast();
                        }
                    });
        }

        /**
         * Shared by follow and unfollow. On success it shows the server's message and reloads the
         * tapped row's page.
         */
        private void loadFans(String s) {
            progressDialogManager.dismiss();
            // The reply is parsed as a ResultInfo. Nothing is shown or reloaded when
            // checkUpSuccess rejects it.
            ResultInfo resultInfo = CommonUtil.getGson().fromJson(s, ResultInfo.class);
            if (CheckResult.checkUpSuccess(resultInfo)) {
                CommonUtil.showErrorInfoToast(resultInfo.getInfo());
                initData();
            }
        }

        /**
         * Mirror of cancelFocus that sends a follow request instead. Both route their replies
         * through loadFans.
         */
        private void addFocus(String user_id) {
            progressDialogManager.show();
            APIUtils.focus(activity, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(),
                    user_id, new VolleyListener() {
                        @Override
                        public void onResponse(String s) {
                            progressDialogManager.dismiss();
                            loadFans(s);
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            progressDialogManager.dismiss();
                            CommonUtil.showErrorToast();
                        }
                    });
        }

        /**
         * Caches the row's child views so getView avoids repeated findViewById calls on recycled
         * rows.
         */
        private class ViewHolder {
            public RoundImageView ivStarIcon;
            public ImageView ivStarSex;
            public TextView tvStarFavoCount, tv_ranking_specialty;
            public TextView tvStarName, tvStarAge;
            public ImageView ivFocus, ivRank;
            public TextView tvDivide, tv_addshouw_deleteshow;
        }
    }

    /**
     * Requests page pageIndex with a page size of "20" and the stored credentials. Both reply
     * paths dismiss the progress dialog and end the refresh indicator, whichever action started
     * the load.
     */
    public void initData() {
        APIUtils.hotActor(activity, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), pageIndex + "", "20", "", new VolleyListener() {
            @Override
            public void onResponse(String s) {
                progressDialogManager.dismiss();
                pullToRefreshListView.onRefreshComplete();
                ResultInfo resultInfo = CommonUtil.getGson().fromJson(s, ResultInfo.class);
                if (CheckResult.checkUpSuccess(resultInfo)) {
                    // Data whose "list" entry is not a JSON array counts as no results. The list
                    // is emptied, the adapter notified and the error layout shown. A reply with no
                    // data at all takes the other branch.
                    if (resultInfo.getData() != null && !resultInfo.getData().get("list").isJsonArray()) {
                        mdata.clear();
                        rankAdapter.notifyDataSetChanged();
                        layout_erro.setVisibility(View.VISIBLE);
                    } else {
                        layout_erro.setVisibility(View.GONE);
                        String dataCount = resultInfo.getDataCount();
                        if (dataCount != null) {
                            // The count arrives as a string, and a non-numeric value would make
                            // parseInt throw. When it is absent, the previous webCount is kept.
                            webCount = Integer.parseInt(dataCount);
                        }
                        List<HotActorList> list = CommonUtil.getGson().fromJson(resultInfo.getDataList(), HotActorList.getListType());
                        // The page replaces itself and what follows it: page 0 replaces the contents,
                        // later pages append. Example: after pages 0 and 1, mdata holds up to 40 rows.
                        mdata.subList(Math.min(pageIndex * 20, mdata.size()), mdata.size()).clear();
                        // The Math.min above keeps the cut inside the list when pageIndex points
                        // past the loaded rows. Example: page 3 with 45 rows cuts nothing, and the
                        // new rows are appended at index 45.
                        mdata.addAll(list);
                        rankAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialogManager.dismiss();
                pullToRefreshListView.onRefreshComplete();
                CommonUtil.showErrorToast();
            }
        });
    }

    /**
     * Opens SpaceMain for the first, second or third entry, depending on which of the three layout
     * ids was clicked. mdata needs at least as many rows as the index used.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SpaceMain.class);
        switch (v.getId()) {
            case R.id.layout_no2:
                intent.putExtra("user_id", mdata.get(1).getToUserId());
                startActivity(intent);
                break;
            case R.id.layout_no1:
                intent.putExtra("user_id", mdata.get(0).getToUserId());
                startActivity(intent);
                break;
            case R.id.layout_no3:
                intent.putExtra("user_id", mdata.get(2).getToUserId());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        progressDialogManager = null;
    }

}
