/*
 * Shows the users that match a search keyword in a paged pull-to-refresh list and lets the viewer
 * follow them. onResume and a pull-down reset pageIndex to 0 and call initData, which fetches one
 * page of 10 results; a pull-up advances pageIndex while the server still reports more items. A
 * response for page 0 replaces mdata and followedIds, and later pages append to mdata, which
 * UserAdapter renders. Tapping a row opens that user's SpaceMain, and tapping the follow icon
 * calls addFocus, whose success adds the id to followedIds so the icon changes without a reload.
 */
package com.mineren.weijuxing.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.obvoto.frame.net.tcp.SocketHelpers;
import cn.obvoto.rkhelper.chat.entity.SystemMessage;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.pojo.SearchResList;
import com.mineren.weijuxing.pojo.SearchUserList;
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

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

public class SearchPersonActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView mPullToRefreshListView;
    private TextView tvTitle;
    private TextView tvErrohint;
    private UserAdapter userAdapter;
    private ProgressDialogManager progressDialogManager;
    /**
     * Compared with each row's Is_actor value; a match with "1" shows the iv_wustar badge.
     */
    private String isactor = "1";
    /**
     * Compared with each row's gender; "1" shows the male icon, and any other value, null
     * included, shows the female icon.
     */
    private String isMan = "1";
    private ArrayList<SearchUserList> mdata = new ArrayList<>();
    /**
     * User ids followed through addFocus since the last first-page load. getView treats them as
     * followed even though the row's Is_foucs value is unchanged, and they are cleared together
     * with mdata when page 0 arrives.
     */
    private HashSet<String> followedIds = new HashSet<>();
    int mode = 1;
    /**
     * Is_foucs value that marks a user as already followed, used both for the icon and to block a
     * second follow request.
     */
    private String isFocus = "1";
    SearchResList searchInfo ;
    private View layout_erro;
    private String keyword;
    private int pageIndex; //分页页码
    /**
     * Taken from the last response that carried a data count, and compared with mdata.size()
     * before another page is requested.
     */
    private int webCount; //服务器端条目总数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_person);
        progressDialogManager = new ProgressDialogManager(this);
        // Shown before the first request; the callbacks built in initData dismiss it.
        progressDialogManager.show();
        findViews();
        // Null when the extra is missing; the value is sent to the search and quoted in the
        // no-match hint.
        keyword = getIntent().getStringExtra("keyword");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate reloads the first page each time the screen returns
        // to the front, for example after visiting a SpaceMain profile.
        pageIndex = 0;
        initData();
    }

    public void initData(){
        VolleyListener resultInfo=new VolleyListener() {
            @Override
            public void onResponse(String resultStrinfo) {
                Log.i("resultInfo",resultStrinfo);
                Gson gson=new Gson();
                // Dismissal and onRefreshComplete run before the result check, so the spinner and
                // refresh header stop even when the server reports failure.
                progressDialogManager.dismiss();
                mPullToRefreshListView.onRefreshComplete();
                ResultInfo resultInfo=CommonUtil.getGson().fromJson(resultStrinfo, ResultInfo.class);
                if (CheckResult.checkUpSuccess(resultInfo)&&CheckResult.checkObjSuccess(resultInfo)){
                    searchInfo=gson.fromJson(resultInfo.getDataObj(),SearchResList.class);
                    String dataCount = resultInfo.getDataCount();
                    // When the response has no data count, webCount keeps its previous value.
                    if (dataCount!=null){
                        webCount = Integer.parseInt(dataCount);
                    }
                    // Page 0 replaces the list instead of appending: a pull-down after pages 0 to
                    // 2 (up to 30 rows) clears them and keeps only the fresh 10.
                    if (pageIndex == 0) {
                        mdata.clear();
                        followedIds.clear();
                    }
                    if (searchInfo!=null&&searchInfo.getUsertotal()!=null) {
                        mdata.addAll(searchInfo.getUsertotal());
                    }
                    // Judged from this response alone; a missing object or missing user list
                    // counts as empty, while a present list with zero users does not.
                    boolean isempty=searchInfo==null||searchInfo.getUsertotal()==null;
                    if (isempty){
                        mPullToRefreshListView.setVisibility(View.GONE);
                        tvErrohint.setText("抱歉，未能找到与“" + keyword + "”匹配的内容");
                        layout_erro.setVisibility(View.VISIBLE);
                    }else {
                        mPullToRefreshListView.setVisibility(View.VISIBLE);
                        layout_erro.setVisibility(View.GONE);
                    }
                    userAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtil.showErrorToast();
                progressDialogManager.dismiss();
                mPullToRefreshListView.onRefreshComplete();
                // Undoes the pull-up increment so the next pull-up asks for the same page: a
                // failure on page 2 sets pageIndex back to 1, and the next pull-up requests page 2
                // again. Page 0 stays 0.
                if (pageIndex > 0) {
                    pageIndex--;
                }
            }
        };
        // Called from onResume after pageIndex is reset, so every return reloads the first page. The
        // page size is fixed at 10, and the "1" argument is passed unchanged on every call.
        APIUtils.search(this,SharePrefrenUtil.getUsername(),SharePrefrenUtil.getPassword(),keyword,"1",pageIndex+"","10",resultInfo);
    }

    private void findViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_focus);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ListView lvFocus = mPullToRefreshListView.getRefreshableView();
        userAdapter = new UserAdapter();
        lvFocus.setAdapter(userAdapter);
        layout_erro=findViewById(R.id.layout_erro);
        tvErrohint=(TextView)findViewById(R.id.tv_erro_hint);
        lvFocus.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0,
                                    View arg1, int position, long arg3) {
                Intent intent = new Intent(SearchPersonActivity.this, SpaceMain.class);
                // ListView positions here are one higher than mdata indexes, so position 1 opens
                // the user at mdata index 0.
                intent.putExtra("user_id", mdata.get(position - 1).getUser_id());
                startActivity(intent);
            }

        });

        // BOTH enables pull-down, which reloads from page 0, and pull-up, which loads the next
        // page.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 0;
                initData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // The next page is requested only while checkIsLessThenCount(webCount,
                // mdata.size()) returns true; otherwise the refresh indicator is closed after 1000
                // ms and a toast reports that all data is loaded.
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

    /**
     * Builds a display line from up to five fixed keys of a JSON specialty string, always in the
     * same order, skipping absent keys. Each of the first four values is followed by a space and
     * the fifth is not, so only the first and third keys with values "a" and "b" give "a b ".
     * Null, empty or unparsable input returns "", because the exception is swallowed.
     */
    public String getSpec(String specialty) {
        StringBuffer stringBuffer = new StringBuffer();
        if (specialty != null) {
            if (!StringUtil.isEmptyString(specialty)) {
                try {
                    JSONObject jsonObject = new JSONObject(specialty);
                    if (jsonObject.has("表演")) {
                        stringBuffer.append(jsonObject.getString("表演"));
                        stringBuffer.append(" ");
                    }
                    if (jsonObject.has("乐器")) {
                        stringBuffer.append(jsonObject.getString("乐器"));
                        stringBuffer.append(" ");
                    }
                    if (jsonObject.has("舞蹈")) {
                        stringBuffer.append(jsonObject.getString("舞蹈"));
                        stringBuffer.append(" ");
                    }
                    if (jsonObject.has("体育")) {
                        stringBuffer.append(jsonObject.getString("体育"));
                        stringBuffer.append(" ");
                    }
                    if (jsonObject.has("书画")) {
                        stringBuffer.append(jsonObject.getString("书画"));
                    }
                } catch (Exception e) {
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Sends a follow request for userId. On success it notifies that user through the socket with
     * a type "6" system message, records the user as followed and refreshes the list. The row's
     * Is_foucs value in mdata is not changed.
     */
    private void addFocus(final String userId, final ImageView iv) {
        progressDialogManager.show();
        APIUtils.focus(application, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), userId, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                progressDialogManager.dismiss();
                ResultInfo resultInfo = CommonUtil.getGson().fromJson(response, ResultInfo.class);
                if (CheckResult.checkUpSuccess(resultInfo)) {
                    CommonUtil.showShortToast("关注成功");
                    SystemMessage message = new SystemMessage();
                    message.noticeType = "6";
                    message.type = "system";
                    // Combines the current millis, the "system" type and the user id, so repeated
                    // follows of the same user get distinct ids.
                    message.msgId = System.currentTimeMillis() + message.type + userId;
                    // An empty id leaves toUserId unset; a non-numeric id makes parseLong throw
                    // NumberFormatException inside this callback.
                    if (!TextUtils.isEmpty(userId)) {
                        message.toUserId = Long.parseLong(userId);
                    }
                    SocketHelpers.startSocket(application);
                    SocketHelpers.sendMessage(application, message.toJson());
                    // The follow is recorded in followedIds rather than in mdata; getView checks
                    // both when choosing the icon.
                    followedIds.add(userId);
                    userAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialogManager.dismiss();
                CommonUtil.showErrorToast();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishActivity();
                break;
        }
    }

    /**
     * Renders mdata one row per user; getCount follows mdata.size(), so notifyDataSetChanged after
     * any change to mdata or followedIds redraws the rows.
     */
    class UserAdapter extends BaseAdapter {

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
            View layout;
            ViewHolder holder;
            // A row is inflated once and its views cached in a ViewHolder tag; recycled rows reuse
            // that holder, so every field below must be set on each bind or a row would keep the
            // previous user's values.
            if (convertView == null) {
                layout = getLayoutInflater().inflate(R.layout.item_search_user, null);
                holder = new ViewHolder();
                holder.ivStarIcon = (CircleImageView) layout.findViewById(R.id.iv_star_icon);
                holder.tvStarName = (TextView) layout.findViewById(R.id.tv_star_name);
                holder.ivStarSex = (ImageView) layout.findViewById(R.id.iv_star_sex);
                holder.iv_wustar = (ImageView)layout.findViewById(R.id.iv_wustar);
                holder.ivFocus = (ImageView) layout.findViewById(R.id.iv_focus);
                holder.ivStar = (ImageView) layout.findViewById(R.id.iv_star);
                holder.tvStarAge = (TextView) layout.findViewById(R.id.tv_star_age);
                holder.tvUserOrStar = (TextView) layout.findViewById(R.id.tv_user_or_star);
                holder.tvStarFavoCount = (TextView) layout.findViewById(R.id.tv_star_favo_count);
                layout.setTag(holder);
            } else {
                layout = convertView;
                holder = (ViewHolder) layout.getTag();
            }
            final SearchUserList searchUserList = mdata.get(position);
            holder.tvStarName.setText(searchUserList.getNickname());
            // A missing or empty like count shows "0".
            if (!StringUtil.isEmptyString(searchUserList.getIs_like())) {
                holder.tvStarFavoCount.setText(searchUserList.getIs_like());
            } else {
                holder.tvStarFavoCount.setText("0");
            }
            if (isactor.equals(searchUserList.getIs_actor())) {
                holder.iv_wustar.setVisibility(View.VISIBLE);
            } else {
                holder.iv_wustar.setVisibility(View.GONE);
            }
            // The specialty line is hidden when the field is empty; when it is present but
            // unparsable, the line stays visible with the empty text from getSpec.
            if (!StringUtil.isEmptyString(searchUserList.getSpecialty())) {
                holder.tvUserOrStar.setVisibility(View.VISIBLE);
                holder.tvUserOrStar.setText(getSpec(searchUserList.getSpecialty()));
            } else {
                holder.tvUserOrStar.setVisibility(View.GONE);
            }
            MyUILUtils.displayImage(searchUserList.getImg(), holder.ivStarIcon, R.drawable.morentupian03);

            if (isMan.equals(searchUserList.getGender())) {
                holder.ivStarSex.setImageResource(R.drawable.male);
            } else {
                holder.ivStarSex.setImageResource(R.drawable.female);
            }

            // The listener is recreated on each bind so it captures this row's searchUserList, not
            // the user the recycled view showed before.
            final ViewHolder holderRef = holder;
            holder.ivFocus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does nothing for users already followed.
                    if (!isFocus.equals(searchUserList.getIs_foucs()) && !followedIds.contains(searchUserList.getUser_id())) {
                        addFocus(searchUserList.getUser_id(), holderRef.ivFocus);
                    }
                }
            });
            // Shown as followed when either the server flag or the local followedIds says so,
            // matching the condition that blocks the tap above.
            if (isFocus.equals(searchUserList.getIs_foucs()) || followedIds.contains(searchUserList.getUser_id())) {
                holder.ivFocus.setImageResource(R.drawable.icon_yiguanzhu_searchuser);
            } else {
                holder.ivFocus.setImageResource(R.drawable.icon_jiaguanzhu_searchuser);
            }
            return layout;
        }

        class ViewHolder {
            public CircleImageView ivStarIcon;
            public TextView tvStarName;
            public ImageView ivStarSex;
            public ImageView iv_wustar;
            public ImageView ivFocus;
            public ImageView ivStar;
            public TextView tvStarAge;
            public TextView tvUserOrStar;
            public TextView tvStarFavoCount;
        }
    }

}
