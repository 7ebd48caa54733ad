/*
 * Shows a paged list of groups in a ListView, with a footer that shows loading, end of data, or a
 * tap-to-load-more action. onCreateView inflates the layout once, sets up the adapter and footer
 * in findViews, and requests page 0 through initGroupData. Each footer tap raises pageIndex and
 * requests the next page, and onResume reloads from page 0 once some groups are shown. With an
 * empty userId the request lists the signed-in user's own groups, otherwise the groups of that
 * userId, and the same test sets the isMy flag passed when a row opens ChatInfoActivity. loadData
 * is a separate path that pages notices into noticeDatas using the same footer and page counter.
 */
package com.mineren.weijuxing.space;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.chat.activity.ChatInfoActivity;
import com.mineren.weijuxing.my.adapter.MyGroupAdapter1;
import com.mineren.weijuxing.pojo.MyGroupInfo;
import com.mineren.weijuxing.pojo.MyGroupList;
import com.mineren.weijuxing.pojo.MyInfo;
import com.mineren.weijuxing.pojo.MyNoticeInfo;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.BaseFragment;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.SharePrefrenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is suppressed because of the userId constructor; the platform recreates fragments
 * through the no-argument constructor, so after recreation userId is null and the own-groups
 * request is used.
 */
@SuppressLint("ValidFragment")
public class MyQunzhuFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Rows of the group list; cleared when a page 0 response arrives and appended to for later
     * pages.
     */
    List<MyGroupList> groupData = new ArrayList<>();

    private MyGroupAdapter1 groupAdapter;

    private ProgressBar footBar;
    private TextView footMsg;

    /**
     * Zero-based page sent with each request; raised before a footer-triggered request and lowered
     * again by restorePage when that request fails.
     */
    int pageIndex = 0;
    /**
     * Total count reported by the server, compared with the loaded row count to decide whether
     * more pages exist; it keeps its last value when a response carries no count.
     */
    private int webCount;
    private View footView;
    /**
     * Empty or null means the signed-in user's own groups; loadData may fill it from stored user
     * info, after which initGroupData requests by that id.
     */
    private String userId;
    private View layout;
    private ProgressDialogManager dialogManager;
    private MyInfo userInfo;
    List<MyNoticeInfo> noticeDatas = new ArrayList<>();

    public MyQunzhuFragment() {

    }

    public MyQunzhuFragment(String userId) {
        this.userId = userId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating only once keeps the views and loaded rows when the view is asked for again, so
        // findViews and the first request run only on the first call.
        if (layout == null) {
            layout = inflater.inflate(R.layout.fragment_active_gronp_qunzhu,
                    container, false);
            findViews();
            initGroupData();
        }
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes from the first page when the fragment comes back, but only once rows exist.
        if (groupData.size() > 0) {
            pageIndex = 0;
            initGroupData();
        }
    }

    public void initData() {
        pageIndex = 0;
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        dialogManager = null;
    }

    /**
     * Clearing the footer listener while loading keeps repeated taps from sending more requests
     * and raising pageIndex again.
     */
    private void setFootLoading() {
        footBar.setVisibility(View.VISIBLE);
        footMsg.setText("加载中");
        footView.setOnClickListener(null);
    }

    private void setFootNoData(String message) {
        footBar.setVisibility(View.INVISIBLE);
        footMsg.setText(message);
        footView.setOnClickListener(null);
    }

    /**
     * 设置底部栏加载相关数据
     */
    private void setFootLoadMore() {
        footBar.setVisibility(View.INVISIBLE);
        footMsg.setText("点击加载更多");
        // Tapping requests the next page, e.g. with pageIndex 1 a tap shows loading, sets it to 2
        // and asks for page 2.
        footView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setFootLoading();
                pageIndex++;
                initGroupData();
            }
        });
    }

    /**
     * Undoes a page advance after a failed request so the next tap retries the same page:
     * pageIndex 2 becomes 1 and the footer offers load more again; on page 0 nothing changes and
     * the footer keeps its current state.
     */
    private void restorePage() {
        if (pageIndex > 0) {
            pageIndex--;
            setFootLoadMore();
        }
    }

    public void loadData() {
        String pageText = pageIndex + "";
        setFootLoading();
        // Filling userId here also changes which request initGroupData sends and the isMy flag on
        // later row clicks.
        if (TextUtils.isEmpty(userId)) {
            userInfo = SharePrefrenUtil.getUserInfo();
            userId = userInfo.getUserId();
        }
        // Requests notices in pages of 20 with the stored credentials; success goes to setData,
        // while a failure shows the no-data footer without restoring the page.
        APIUtils.myGroup(activity, SharePrefrenUtil.getUsername(),
                SharePrefrenUtil.getPassword(), pageIndex + "", "20",
                new VolleyListener() {
                    @Override
                    public void onResponse(String response) {
                        setData(response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        setFootNoData("暂无数据");
                        CommonUtil.showErrorToast();
                    }
                });
    }

    private void setData(String response) {
        // 结果
        ResultInfo resultInfo = CommonUtil.getGson().fromJson(response,
                ResultInfo.class);
        if (CheckResult.checkSuccess(resultInfo)) {
            List<MyNoticeInfo> noticeInfos = CommonUtil
                    .getGson()
                    .fromJson(resultInfo.getDataList(),
                            MyNoticeInfo.getListType());

            // Page 0 replaces the notice list; later pages append to it.
            if (pageIndex == 0) {
                noticeDatas.clear();
            }
            noticeDatas.addAll(noticeInfos);
            String dataCount = resultInfo.getDataCount();
            // parseInt throws NumberFormatException if the count is not a number.
            if (dataCount != null) {
                webCount = Integer.parseInt(dataCount);
            }
            if (CheckResult.checkIsLessThenCount(webCount, noticeDatas.size())) {
                setFootLoadMore();
            } else {
                setFootNoData("没有更多数据");
            }
        } else {
            setFootNoData("暂无数据");
        }

    }

    public void initGroupData() {
        // Does nothing until findViews has created the adapter, so a call before onCreateView
        // sends no request.
        if (groupAdapter != null) {

            VolleyListener setDataListener = new VolleyListener() {
                @Override
                public void onResponse(String response) {
                    Gson gson = new Gson();
                    ResultInfo resultInfo = gson.fromJson(response,
                            ResultInfo.class);
                    // A failed request leaves the list as it was and steps back a page asked for
                    // from the footer.
                    if (!CheckResult.checkUpSuccess(resultInfo)) {
                        restorePage();
                        return;
                    }
                    userInfo = SharePrefrenUtil.getUserInfo();
                    // An empty or failed list result on the first page clears the shown groups, so a
                    // stale list does not stay visible; on a later page it keeps them and steps back.
                    if (CheckResult.checkListFail(resultInfo)) {
                        if (pageIndex > 0) {
                            restorePage();
                            return;
                        }
                        groupData.clear();
                        groupAdapter.notifyDataSetChanged();
                        setFootNoData("暂无数据");
                        return;
                    }
                    String dataCount = resultInfo.getDataCount();
                    if (dataCount != null) {
                        webCount = Integer.parseInt(dataCount);
                    }

                    List<MyGroupList> list = CommonUtil
                            .getGson()
                            .fromJson(resultInfo.getDataList(),
                                    MyGroupList.getListType());

                    // Page 0 replaces the rows, e.g. after onResume resets pageIndex, instead of
                    // appending the same groups again.
                    if (pageIndex == 0) {
                        groupData.clear();
                    }
                    groupData.addAll(list);
                    String dCount = resultInfo.getDataCount();
                    if (dCount != null) {
                        webCount = Integer.parseInt(dCount);
                    }
                    if (CheckResult.checkIsLessThenCount(webCount,
                            groupData.size())) {
                        setFootLoadMore();
                    } else {
                        setFootNoData("没有更多数据");
                    }

                    // The adapter is notified only after groupData has been changed.
                    groupAdapter.notifyDataSetChanged();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    restorePage();
                    CommonUtil.showErrorToast();
                }
            };
            // Both requests ask for pages of 10 and share one listener; an empty userId selects
            // the signed-in user's own groups.
            if (TextUtils.isEmpty(userId)) {
                APIUtils.myGroup(activity, SharePrefrenUtil.getUsername(),
                        SharePrefrenUtil.getPassword(), pageIndex + "", "10",
                        setDataListener);
            } else {
                APIUtils.actor_group(activity, SharePrefrenUtil.getUsername(),
                        SharePrefrenUtil.getPassword(), userId, pageIndex + "",
                        "10", setDataListener);
            }

        }
    }

    public void setGroupData(List<MyGroupInfo> groupData) {
        if (groupData.size() <= 0) {

        }
    }

    private void findViews() {
        ListView lvMyGroup = (ListView) layout.findViewById(R.id.lv_my_group);
        // The adapter receives groupData together with the userId and stored user info at creation
        // time.
        groupAdapter = new MyGroupAdapter1();
        groupAdapter.setGroupData(groupData);
        groupAdapter.setActivity(activity);
        groupAdapter.setUserId(userId);
        groupAdapter.setUserInfo(SharePrefrenUtil.getUserInfo());
        lvMyGroup.setAdapter(groupAdapter);
        lvMyGroup.setFocusable(false);
        footView = layout.findViewById(R.id.foot_picture);
        footMsg = (TextView) layout.findViewById(R.id.tv_msg);
        footBar = (ProgressBar) layout.findViewById(R.id.pro_bar);

        dialogManager = ProgressDialogManager.newInstance(activity);

        lvMyGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The clicked position is used directly as an index into groupData.
                MyGroupList myGroupInfo = groupData.get(position);
                Intent intent = new Intent(activity,
                        ChatInfoActivity.class);
                String groupId = myGroupInfo.getGroupId();
                String myGroupName = myGroupInfo.getGroupName();
                intent.putExtra("groupid", groupId);
                intent.putExtra("groupName", myGroupName);
                // isMy is true only when the list shows the signed-in user's own groups.
                if (TextUtils.isEmpty(userId)) {
                    intent.putExtra("isMy", true);
                } else {
                    intent.putExtra("isMy", false);
                }
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {

    }
}
