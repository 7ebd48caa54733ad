/*
 * Searches for notices or people and shows the results in a list, with saved search history and
 * server-provided hot keywords offered as shortcuts. The history grid is loaded from the local
 * DBManager store and the hot grid from APIUtils.hotSearch. A keyword typed in the box (IME search
 * key, Enter or the search icon) or tapped in either grid goes through search(). That method takes
 * the result type from the spinner, clears both shared result lists, queries the server and saves
 * the keyword. The response fills one list and attaches the matching inner adapter, and row taps
 * use the stored searchType to open a notice detail page or a user's space.
 */
package com.mineren.weijuxing;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.mineren.weijuxing.adapter.GvSearchAdapter;
import com.mineren.weijuxing.baseactivity.HtmlDetailActivity;
import com.mineren.weijuxing.pojo.MyFocusList;
import com.mineren.weijuxing.pojo.MyNoticeInfo;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.pojo.SearchInfo;
import com.mineren.weijuxing.space.SpaceMain;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.MyUILUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.utils.db.DBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the item-click listener for both keyword grids and the click listener for the search
 * icon and the clear-history text, telling them apart by parent grid or view id.
 */
public class SeachStarNewActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private LinearLayout containeSearchRecord;
    private GridView gvSearchRecord;
    private LinearLayout containeSearchHot;
    private GridView gvSearchHot;
    private TextView tvClearRecord;
    private GvSearchAdapter hotSearchAdapter;
    private GvSearchAdapter mySearchAdapter;

    private ProgressDialogManager dialogManager;
    private EditText etSearch;

    private View layoutNoData;
    private SearchNoticeAdapter searchNoticeAdapter;

    private ProgressDialogManager progressDialogManager;

    private Spinner spType;

    private ListView lvSearchResult;
    private SearchStarAdapter searchStarAdapter;
    /**
     * Spinner entries in index order: search() turns position 0 into searchType "1" and position 1
     * into "2", so reordering this array changes which result kind each entry requests.
     */
    String[] searchTypes = {"通告", "搜人"};
    /**
     * Compared with the server's isActor and gender fields in SearchStarAdapter. The constant is
     * on the left of equals, so a null field falls to the else branch instead of throwing.
     */
    String isactor = "1";
    String isMan = "1";
    private String mobile;
    private String password;
    /**
     * Backing data for SearchStarAdapter; the adapter keeps no copy, so changes show up only after
     * notifyDataSetChanged.
     */
    private ArrayList<MyFocusList> searchStarData = new ArrayList<MyFocusList>();
    boolean isSearch = false;
    /**
     * Changed only inside search(), not when the spinner moves, so it keeps naming the kind of
     * results on screen. The row click handler and the response callback both branch on it.
     */
    String searchType = "1";
    /**
     * Backing data for SearchNoticeAdapter, read directly by its getCount and getView.
     */
    List<MyNoticeInfo> noticeDatas = new ArrayList<MyNoticeInfo>();

    /**
     * Binds views and listeners and creates both grid adapters. It must run before initData and
     * initRecord, which fill those adapters.
     */
    private void findViews() {
        containeSearchRecord = (LinearLayout) findViewById(R.id.containe_search_record);
        gvSearchRecord = (GridView) findViewById(R.id.gv_search_record);
        containeSearchHot = (LinearLayout) findViewById(R.id.containe_search_hot);
        gvSearchHot = (GridView) findViewById(R.id.gv_search_hot);
        tvClearRecord = (TextView) findViewById(R.id.tv_clear_record);
        findViewById(R.id.iv_search).setOnClickListener(this);
        etSearch = (EditText) findViewById(R.id.et_search);
        layoutNoData = findViewById(R.id.layout_no_data);

        hotSearchAdapter = new GvSearchAdapter(this);
        mySearchAdapter = new GvSearchAdapter(this);
        gvSearchRecord.setAdapter(mySearchAdapter);
        gvSearchHot.setAdapter(hotSearchAdapter);
        gvSearchRecord.setOnItemClickListener(this);
        gvSearchHot.setOnItemClickListener(this);

        tvClearRecord.setOnClickListener(this);

        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Lets the soft keyboard's search action and a hardware Enter key start a search with the
        // box's current text.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSearch = false;
                // Soft keyboard actions may arrive with a null KeyEvent, so the key code is read
                // only after the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String keyword = etSearch.getText().toString();
                    search(keyword);
                    isSearch = true;
                }
                // Returning true marks the action as handled, so the keyboard does no default work
                // for it; any other action returns false and passes through.
                return isSearch;
            }
        });


        spType = (Spinner) findViewById(R.id.sp_type);
        ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(this, R.layout.sp_search_item, searchTypes);
        spType.setAdapter(spAdapter);

        progressDialogManager = ProgressDialogManager.newInstance(this);
        lvSearchResult = (ListView) findViewById(R.id.search_result);
        lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions line up with the list of the current searchType, because the response
                // callback attaches the adapter for that same type. Notices open
                // HtmlDetailActivity with title, post id and image; people open SpaceMain with
                // their user id.
                if (searchType.equals("1")) {
                    Intent intent = new Intent(SeachStarNewActivity.this, HtmlDetailActivity.class);
                    MyNoticeInfo myNoticeInfo = noticeDatas.get(position);
                    intent.putExtra("title", myNoticeInfo.getTitle().toString());
                    intent.putExtra("postid", myNoticeInfo.getPostId());
                    intent.putExtra("img", myNoticeInfo.getImg());
                    startActivity(intent);
                } else {

                    MyFocusList myFocusList = searchStarData.get(position);
                    String userId = myFocusList.getUserId();
                    Intent intent = new Intent(SeachStarNewActivity.this, SpaceMain.class);
                    intent.putExtra("user_id", userId);
                    startActivity(intent);

                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seach_star_new);
        findViews();
        dialogManager = ProgressDialogManager.newInstance(this);

        initData();
        initRecord();

        mobile = SharePrefrenUtil.getUsername();
        password = SharePrefrenUtil.getPassword();

    }

    /**
     * Clears the history adapter before reloading it, so repeated calls (after a search or a
     * clear) never stack duplicate rows. The history block is hidden when the store returns
     * nothing. Example: after deleteAllSearch the count is 0 and the block goes GONE.
     */
    private void initRecord() {
        mySearchAdapter.removeAll();
        // The cast needs DBManager.backQuerySearch to return an ArrayList at runtime; any other
        // List type would throw ClassCastException here.
        ArrayList<SearchInfo> recordData = (ArrayList<SearchInfo>) DBManager.backQuerySearch();
        mySearchAdapter.addAll(recordData);
        if (mySearchAdapter.getCount() <= 0) {
            containeSearchRecord.setVisibility(View.GONE);
        } else {
            containeSearchRecord.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads hot keywords once, from onCreate. Success appends them to the hot grid and a
     * server-side failure shows the server's message; a network error shows a generic toast. Both
     * paths dismiss the loading dialog first.
     */
    private void initData() {
        dialogManager.setMessageAndShow("加载中...");

        APIUtils.hotSearch(application, new VolleyListener() {

            @Override
            public void onResponse(String response) {
                // dialogManager is nulled in onDestroy, so a reply arriving after the activity is
                // gone skips the dismiss.
                if (dialogManager != null) {
                    dialogManager.dismiss();
                }
                ResultInfo resultInfo = CommonUtil.getGson().fromJson(response, ResultInfo.class);
                if (CheckResult.checkSuccess(resultInfo)) {

                    // The payload sits in the result's dataList as JSON and is parsed a second
                    // time with SearchInfo's list type into keyword entries.
                    ArrayList<SearchInfo> hotSearch = (ArrayList<SearchInfo>) CommonUtil.getGson().fromJson(resultInfo.getDataList(), SearchInfo.getListType());
                    hotSearchAdapter.addAll(hotSearch);
                } else {
                    CommonUtil.showShortToast(resultInfo.getInfo());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialogManager != null) {
                    dialogManager.dismiss();
                }
                CommonUtil.showErrorToast();

            }
        });

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both grids share this listener. The parent is compared by reference to pick the adapter
        // that owns the tapped position.
        if (gvSearchRecord == parent) {
            SearchInfo searchInfo = mySearchAdapter.getItem(position);
            String keyword = searchInfo.getKeyword();
            // search() gets the keyword directly, so filling the edit box afterwards only mirrors
            // the tapped word for the user and does not affect the query.
            search(keyword);
            etSearch.setText(keyword);

        } else if (gvSearchHot == parent) {
            SearchInfo searchInfo = hotSearchAdapter.getItem(position);
            String keyword = searchInfo.getKeyword();
            search(keyword);
            etSearch.setText(keyword);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                String keyword = etSearch.getText().toString();
                search(keyword);
                break;
            // Deletes every stored keyword, then reloads the grid. With zero rows, initRecord
            // hides the history block.
            case R.id.tv_clear_record:
                DBManager.deleteAllSearch();
                initRecord();
                break;
            default:
                break;
        }

    }

    /**
     * Only 0 shows the result list and hides both keyword panels; any other value does the
     * reverse.
     */
    public void setSearchlistVisible(int visible) {
        if (visible == 0) {
            lvSearchResult.setVisibility(View.VISIBLE);
            containeSearchRecord.setVisibility(View.GONE);
            containeSearchHot.setVisibility(View.GONE);
        } else {
            lvSearchResult.setVisibility(View.GONE);
            containeSearchRecord.setVisibility(View.VISIBLE);
            containeSearchHot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty keyword only shows a toast, and nothing else changes. Otherwise both result lists
     * are emptied and their adapters refreshed before the request, so stale rows of either kind
     * vanish while the query runs.
     */
    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            CommonUtil.showShortToast("搜索关键词不能为空");
        } else {
            isSearch = true;
            searchStarData.clear();
            noticeDatas.clear();
            if (searchStarAdapter != null) {
                searchStarAdapter.notifyDataSetChanged();
            }
            if (searchNoticeAdapter != null) {
                searchNoticeAdapter.notifyDataSetChanged();
            }
            // Spinner position plus one, as a string. Example: position 1 (people) gives "2", and
            // the ternary below then sends "1" to the server.
            searchType = (spType.getSelectedItemPosition() + 1) + "";
            progressDialogManager.setMessageAndShow("正在搜索中...");
            setSearchlistVisible(0);
            // Search type here is "1" notices / "2" people; the server's is "1" users / "2" posts
            APIUtils.search(application, mobile, password, keyword, searchType.equals("1") ? "2" : "1", "0", "20", new VolleyListener() {

                @Override
                public void onResponse(String response) {
                    progressDialogManager.dismiss();
                    ResultInfo resultInfo = CommonUtil.getGson().fromJson(response, ResultInfo.class);
                    // If this check fails, the callback does nothing beyond the dismiss above, and
                    // the list emptied in search() stays on screen.
                    if (CheckResult.checkUpSuccess(resultInfo)) {
                        // When checkListFail is true, nothing is parsed. The lists were cleared in
                        // search(), so this branch normally ends by showing the no-data layout for
                        // the selected type.
                        if (CheckResult.checkListFail(resultInfo)) {
                            if (searchType.equals("2")) {
                                if (searchStarAdapter == null) {
                                    searchStarAdapter = new SearchStarAdapter();
                                }

                                // Re-setting the adapter each time switches the ListView between
                                // the people and notice adapters, since both may exist after
                                // searches of different types.
                                lvSearchResult.setAdapter(searchStarAdapter);
                                searchStarAdapter.notifyDataSetChanged();

                                setSearchlistVisible(0);

                                if (searchStarData.size() <= 0) {
                                    lvSearchResult.setVisibility(View.GONE);
                                    layoutNoData.setVisibility(View.VISIBLE);
                                } else {
                                    lvSearchResult.setVisibility(View.VISIBLE);
                                    layoutNoData.setVisibility(View.GONE);
                                }
                            } else {
                                if (searchNoticeAdapter == null) {
                                    searchNoticeAdapter = new SearchNoticeAdapter();
                                }
                                lvSearchResult.setAdapter(searchNoticeAdapter);
                                searchNoticeAdapter.notifyDataSetChanged();
                                setSearchlistVisible(0);

                                if (noticeDatas.size() <= 0) {
                                    lvSearchResult.setVisibility(View.GONE);
                                    layoutNoData.setVisibility(View.VISIBLE);
                                } else {
                                    lvSearchResult.setVisibility(View.VISIBLE);
                                    layoutNoData.setVisibility(View.GONE);
                                }
                            }

                        } else {
                            if (searchType.equals("2")) {
                                // Result rows are parsed from dataList with MyFocusList's list
                                // type and replace the shared list. The clear here guards against
                                // rows added since search() emptied it.
                                List<MyFocusList> list = (List<MyFocusList>) CommonUtil.getGson().fromJson(resultInfo.getDataList(), MyFocusList.getListType());
                                searchStarData.clear();
                                searchStarData.addAll(list);

                                if (searchStarAdapter == null) {
                                    searchStarAdapter = new SearchStarAdapter();
                                }

                                lvSearchResult.setAdapter(searchStarAdapter);
                                searchStarAdapter.notifyDataSetChanged();

                                setSearchlistVisible(0);

                                // The no-data layout and the list are toggled against each other,
                                // so exactly one of them is visible after a people search.
                                if (searchStarData.size() <= 0) {
                                    lvSearchResult.setVisibility(View.GONE);
                                    layoutNoData.setVisibility(View.VISIBLE);
                                } else {
                                    lvSearchResult.setVisibility(View.VISIBLE);
                                    layoutNoData.setVisibility(View.GONE);
                                }
                            } else {
                                // Same flow as the people branch but for notices, parsed with
                                // MyNoticeInfo's list type into noticeDatas.
                                List<MyNoticeInfo> list = (List<MyNoticeInfo>) CommonUtil.getGson().fromJson(resultInfo.getDataList(), MyNoticeInfo.getListType());
                                noticeDatas.clear();
                                noticeDatas.addAll(list);

                                if (searchNoticeAdapter == null) {
                                    searchNoticeAdapter = new SearchNoticeAdapter();
                                }
                                lvSearchResult.setAdapter(searchNoticeAdapter);
                                searchNoticeAdapter.notifyDataSetChanged();
                                setSearchlistVisible(0);

                                if (noticeDatas.size() <= 0) {
                                    lvSearchResult.setVisibility(View.GONE);
                                    layoutNoData.setVisibility(View.VISIBLE);
                                } else {
                                    lvSearchResult.setVisibility(View.VISIBLE);
                                    layoutNoData.setVisibility(View.GONE);
                                }
                            }

                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialogManager.dismiss();
                    setSearchlistVisible(0);

                    // Only the people list size is checked here. A failed request still leaves the
                    // result area selected, and the no-data layout appears when searchStarData is
                    // empty.
                    if (searchStarData.size() <= 0) {
                        lvSearchResult.setVisibility(View.GONE);
                        layoutNoData.setVisibility(View.VISIBLE);
                    }

                }
            });
            // The keyword is saved while the request is still running, so it enters history
            // whatever the server replies. initRecord then reloads the grid so the new entry
            // shows.
            SearchInfo searchInfo = new SearchInfo();
            searchInfo.setKeyword(keyword);
            DBManager.addSearchRecord(searchInfo);
            initRecord();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the hot-search callback detect a destroyed activity through its null check on
        // dialogManager.
        dialogManager = null;
    }

    /**
     * Takes a View so it fits the click-handler signature, and just finishes the activity.
     */
    public void tv_cancel(View v) {
        finish();
    }

    /**
     * Shows notice search results from noticeDatas. Rows are inflated once and their child views
     * cached in a ViewHolder tag for reuse on scroll.
     */
    class SearchNoticeAdapter extends BaseAdapter {
        /**
         * Indexed by the notice's numeric type string. Example: type "2" picks the third icon.
         * Values outside 0 to 3 or non-numeric text throw, and the catch below uses the first icon
         * instead.
         */
        int[] typeImageId = {R.drawable.icon_dianshiju, R.drawable.icon_wangluoju, R.drawable.icon_weidianying,
                R.drawable.icon_dianying};

        @Override
        public int getCount() {
            return noticeDatas.size();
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
            ViewHolder holder;

            if (convertView == null) {
                // Inflation happens only when no recycled row is offered; otherwise the cached
                // holder is taken from the tag, so every field below must be set on each call.
                convertView = getLayoutInflater().inflate(R.layout.item_my_action, null);
                holder = new ViewHolder();
                holder.ivActionIcon = (ImageView) convertView.findViewById(R.id.iv_action_icon);
                holder.ivActionType = (ImageView) convertView.findViewById(R.id.iv_action_type);
                holder.tvActionTitle = (TextView) convertView.findViewById(R.id.tv_action_title);
                holder.tvAtionPublishTime = (TextView) convertView.findViewById(R.id.tv_ation_publish_time);
                holder.tvRecruitPeople = (TextView) convertView.findViewById(R.id.tv_recruit_people);
                holder.tvShootAddress = (TextView) convertView.findViewById(R.id.tv_shoot_address);
                holder.tvShootTime = (TextView) convertView.findViewById(R.id.tv_shoot_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MyNoticeInfo myNoticeInfo = noticeDatas.get(position);

            MyUILUtils.displayImage(myNoticeInfo.getImg(), holder.ivActionIcon, R.drawable.default_loading);

            String type = myNoticeInfo.getType();
            if (type != null) {
                try {
                    int parseInt = Integer.parseInt(type);
                    holder.ivActionType.setImageResource(typeImageId[parseInt]);
                } catch (Exception e) {
                    holder.ivActionType.setImageResource(R.drawable.icon_dianshiju);
                }
            }

            String title = myNoticeInfo.getTitle();
            holder.tvActionTitle.setText(title);
            holder.tvAtionPublishTime.setText(CommonUtil.timeStamp2Date(myNoticeInfo.getAddtime(), "yyyy/MM/dd"));

            // Empty or null target, province or city become empty strings, so the label never
            // shows "null". Example: province set and city empty shows just the province after the
            // prefix.
            String target = TextUtils.isEmpty(myNoticeInfo.getTarget()) ? "" : myNoticeInfo.getTarget();
            holder.tvRecruitPeople.setText("招募对象：" + target);

            String province = TextUtils.isEmpty(myNoticeInfo.getProvince()) ? "" : myNoticeInfo.getProvince();
            String city = TextUtils.isEmpty(myNoticeInfo.getCity()) ? "" : myNoticeInfo.getCity();
            holder.tvShootAddress.setText("拍摄地点：" + province + city);

            // Start and end film times are turned into strings, then each is formatted as
            // year/month/day and joined with " - ".
            holder.tvShootTime.setText("拍摄时间：" + CommonUtil.timeStamp2Date(myNoticeInfo.getFilmTime() + "", "yyyy/MM/dd") + " - "
                    + CommonUtil.timeStamp2Date(myNoticeInfo.getFilmEndTime() + "", "yyyy/MM/dd"));

            return convertView;
        }

        class ViewHolder {
            public ImageView ivActionIcon;
            public ImageView ivActionType;
            public TextView tvActionTitle;
            public TextView tvAtionPublishTime;
            public TextView tvRecruitPeople;
            public TextView tvShootAddress;
            public TextView tvShootTime;

        }

    }

    /**
     * Shows people search results from searchStarData, reusing the item_select layout with the
     * same ViewHolder recycling as the notice adapter.
     */
    class SearchStarAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return searchStarData.size();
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_select, null);
                holder = new ViewHolder();
                holder.checkBox1 = (CheckBox) convertView.findViewById(R.id.checkBox1);
                holder.imgHead = (ImageView) convertView.findViewById(R.id.img_head);
                holder.imgZan = (ImageView) convertView.findViewById(R.id.img_zan);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.imgSex = (ImageView) convertView.findViewById(R.id.img_sex);
                holder.tvAge = (TextView) convertView.findViewById(R.id.tv_age);
                holder.tvUser = (TextView) convertView.findViewById(R.id.tv_user);
                holder.tvZan = (TextView) convertView.findViewById(R.id.tv_zan);
                holder.tvXingUser = (TextView) convertView.findViewById(R.id.tv_xinguser);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The shared row layout has a checkbox, which this list never uses, so it is hidden on
            // each bind.
            holder.checkBox1.setVisibility(View.GONE);
            MyFocusList myFocusList = searchStarData.get(position);
            holder.tvName.setText((CharSequence) myFocusList.getNickname());
            // An empty age clears the text instead of leaving a recycled row's value. Example: age
            // "23" shows as "23" followed by the suffix.
            if (!TextUtils.isEmpty(myFocusList.getAge())) {
                holder.tvAge.setText(myFocusList.getAge() + "岁");
            } else {
                holder.tvAge.setText("");
            }

            // Actors show the actor label, like count and like icon. Everyone else, including rows
            // with a null isActor, shows the other label with the like icon hidden.
            if (isactor.equals(myFocusList.getIsActor())) {
                holder.tvXingUser.setVisibility(View.GONE);
                holder.tvUser.setVisibility(View.VISIBLE);
                holder.tvUser.setText("艺人");
                holder.tvZan.setText(myFocusList.getLikeNum());
                holder.imgZan.setVisibility(View.VISIBLE);
            } else {
                holder.tvXingUser.setVisibility(View.VISIBLE);
                holder.tvUser.setVisibility(View.GONE);
                holder.tvXingUser.setText("星用户");
                holder.imgZan.setVisibility(View.GONE);
            }

            MyUILUtils.displayImage((String) myFocusList.getImg(), holder.imgHead, R.drawable.yuannoimag);

            // Gender "1" gets the male icon; any other value, null included, gets the female icon.
            if (isMan.equals(myFocusList.getGender())) {
                holder.imgSex.setImageResource(R.drawable.male);
            } else {
                holder.imgSex.setImageResource(R.drawable.female);
            }

            return convertView;
        }

        class ViewHolder {
            CheckBox checkBox1;
            ImageView imgSex;
            ImageView imgHead, imgZan;
            TextView tvName, tvAge, tvUser, tvXingUser, tvZan;
        }
    }

}
