/*
 * Shows a searchable grid of users, fetched from APIUtils.starShow in pages of 15 and filtered by
 * a type string. A banner sits above the grid only for the all-users type. initData(type) resets
 * the list and page when the type changes, loads the banner for TYPE_ALL_STAR and then calls
 * loadStarInfo. loadStarInfo's reply replaces the list for page 0 and appends for later pages.
 * Pull-down restarts at page 0, pull-up advances pageIndex while fewer rows are loaded than the
 * server reports, and a failed request steps pageIndex back so the next pull-up retries.
 */
package com.mineren.weijuxing.show.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.pojo.BannerList;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.pojo.StarshowList;
import com.mineren.weijuxing.search.SearchMain;
import com.mineren.weijuxing.space.SpaceMain;
import com.mineren.weijuxing.util.BaseFragment;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.MyUILUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.drarenor.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowAllStarFragment extends BaseFragment {

    /**
     * Type values passed to starShow as the filter. TYPE_ALL_STAR also decides in initData whether
     * the banner is shown and loaded.
     */
    public static final String TYPE_ALL_STAR = "";
    public static final String TYPE_MALE = "1";
    public static final String TYPE_FEMALE = "0";
    private PullToRefreshScrollView ptrScrollView;
    private ImageView imgBanner;
    private ScrollView scrollView;
    private GvShowStarAdapter showStarAdapter;

    private View containBanner;
    private View layout;
    private View show_frame;
    private TextView tvBannername, tvBannertype;
    private RelativeLayout  rl_show_Search;

    private ProgressDialogManager pdm;

    int lastX;
    int lastY;

    private int tabHeight;

    private int screenWidth;

    /**
     * Server-reported total from dataCount. Pull-up compares it with mstardata.size() to decide
     * whether another page is requested.
     */
    private int webCount;
    private List<StarshowList> mstardata = new ArrayList<>();
    /**
     * Rows per request, sent as a string. pageIndex counts pages of this size.
     */
    private int pagesize = 15;
    /**
     * Type of the last initData call. It is compared by reference to detect a type change.
     */
    String showType = "";
    /**
     * Zero-based page for the next starShow request. Pull handlers and loadStarInfo's error path
     * change it, and the reply checks it to choose replace or append.
     */
    int pageIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screenWidth = ScreenUtils.getScreenWidth(activity);
        // The layout and first load of all users happen once. Later onCreateView calls return the
        // cached layout without reloading.
        if (layout == null) {
            layout = inflater.inflate(R.layout.fragment_show_all_star, container, false);
            initView();
            initData(TYPE_ALL_STAR);
        }
        // Runs on every onCreateView, so the search row always opens SearchMain, even when the
        // layout is reused.
        rl_show_Search= (RelativeLayout) layout.findViewById(R.id.rl_show_search);
        rl_show_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchMain.class);
                startActivity(intent);
            }
        });
        return layout;
    }

    public void initData(String type) {
        // The reference comparison works because callers pass these constants or the stored
        // showType. An equal string from a different source would still count as a change and
        // clear the list and start again at the first page.
        if (showType != type) {
            showType = type;
            mstardata.clear();
            pageIndex = 0;
        }
        // Any type other than TYPE_ALL_STAR hides the banner container and skips the banner
        // request entirely.
        if (!TYPE_ALL_STAR.equals(type)) {
            containBanner.setVisibility(View.GONE);
        } else {
            containBanner.setVisibility(View.VISIBLE);
            VolleyListener volleyListener = new VolleyListener() {
                @Override
                public void onResponse(String s) {
                    Gson gson = new Gson();
                    ResultInfo resultInfo = gson.fromJson(s, ResultInfo.class);
                    // Only a reply that passes checkSuccess updates the banner. A network error
                    // shows the generic toast and leaves the banner unchanged.
                    if (CheckResult.checkSuccess(resultInfo)) {
                        List<BannerList> banners =
                                (List<BannerList>) CommonUtil.getGson().fromJson(resultInfo.getDataList(), BannerList.getListType());
                        // An empty banner list returns early, leaving any earlier banner text,
                        // image and click target in place.
                        if (banners.isEmpty()) {
                            return;
                        }
                        // Only the first banner is displayed. Its id becomes the user_id passed to
                        // SpaceMain when the banner image is tapped.
                        final BannerList bannerList = banners.get(0);
                        tvBannername.setText(bannerList.getTitle());
                        tvBannertype.setText(bannerList.getType());
                        MyUILUtils.displayImage(bannerList.getPicUrl(), imgBanner, R.drawable.default_loading);
                        imgBanner.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, SpaceMain.class);
                                intent.putExtra("user_id", bannerList.getId());
                                startActivity(intent);
                            }
                        });
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    CommonUtil.showErrorToast();
                }
            };
            String TYPE_ACTOR = "1";
            String BANNER_SHOW = "2";
            APIUtils.getBanner(activity, TYPE_ACTOR, BANNER_SHOW, volleyListener);
        }
        // The grid loads for every type, after the banner request has been started. The two
        // replies arrive independently.
        loadStarInfo(type);
    }

    public void loadStarInfo(String type) {
        // Requests page pageIndex of pagesize rows for the given type, with the stored
        // credentials. The empty-string argument is passed as is.
        APIUtils.starShow(activity,pageIndex+"",pagesize+"",type,"",SharePrefrenUtil.getUsername(),SharePrefrenUtil.getPassword(),new VolleyListener() {
            @Override
            public void onResponse(String s) {
                ptrScrollView.onRefreshComplete();
                Gson gson = new Gson();
                ResultInfo resultInfo = gson.fromJson(s, ResultInfo.class);
                if (CheckResult.checkSuccess(resultInfo)) {
                    List<StarshowList> list = CommonUtil.getGson().fromJson(resultInfo.getDataList(), StarshowList.getListType());
                    String dataCount = resultInfo.getDataCount();
                    if (dataCount != null) {
                        webCount = Integer.parseInt(dataCount);
                    }
                    // Page 0 scrolls to the top and replaces the list. This covers pull-down
                    // within the same type, where initData does not clear because the type
                    // reference is unchanged.
                    if (pageIndex == 0) {
                        scrollView.smoothScrollTo(0,0);
                        mstardata.clear();
                    }
                    mstardata.addAll(list);
                    showStarAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ptrScrollView.onRefreshComplete();
                // Undoes the pull-up increment so the same page is requested next time. Page 0
                // stays at 0.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                CommonUtil.showErrorToast();
            }
        });
    }

    private void initView() {
        pdm = ProgressDialogManager.newInstance(activity);
        tvBannername = (TextView) layout.findViewById(R.id.tv_banner_name);
        tvBannertype = (TextView) layout.findViewById(R.id.tv_banner_type);
        imgBanner = (ImageView) layout.findViewById(R.id.img_banner);
        containBanner = layout.findViewById(R.id.contain_banner);

        show_frame = layout.findViewById(R.id.show_frame);
        ptrScrollView = (PullToRefreshScrollView) layout.findViewById(R.id.ptr_scroll_view);
        scrollView = ptrScrollView.getRefreshableView();
        final GridView gvShowStar = (GridView) layout.findViewById(R.id.gv_show_star);
        gvShowStar.setFocusable(false);
        showStarAdapter=new GvShowStarAdapter();
        gvShowStar.setAdapter(showStarAdapter);
        gvShowStar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, SpaceMain.class);
                intent.putExtra("user_id", mstardata.get(position).getUserId());
                startActivity(intent);
            }
        });
        // Both pull handlers go through initData with the stored showType. For the all-users type,
        // each pull also reloads the banner.
        ptrScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                pageIndex =0;
                initData(showType);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Example: webCount 40 with 30 rows loaded gives pageIndex 2, which fetches rows
                // 30 to 44. Unlike the ranked list, the page number is incremented rather than
                // derived from the row count.
                if (CheckResult.checkIsLessThenCount(webCount, mstardata.size())) {
                    pageIndex++;
                    initData(showType);
                } else {
                    // With all rows loaded, no request is sent. The indicator is closed after one
                    // second and a toast reports that all data is loaded.
                    ptrScrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ptrScrollView.onRefreshComplete();
                            CommonUtil.showErrorInfoToast("已加载全部数据");
                        }
                    },1000);


                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pdm = null;
        System.out.println("show=destroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.out.println("show=onDestroyView");
    }

    /**
     * Reads mstardata directly, so callers notify it after each change. getItem and getItemId
     * return fixed values, so the grid click handler indexes mstardata by position.
     */
    class GvShowStarAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return mstardata.size();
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
            ViewHolder viewHolder = null;
            View layout_show = null;
            // A new cell is inflated with its views cached in a ViewHolder tag. A recycled cell
            // reuses its holder, and name, type and image are set again each time.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                layout_show = activity.getLayoutInflater().inflate(R.layout.item_show_star, null);
                viewHolder.ivStarIcon = (ImageView) layout_show.findViewById(R.id.iv_star_icon);
                viewHolder.tvStarName = (TextView) layout_show.findViewById(R.id.tv_star_name);
                viewHolder.tvStarJob = (TextView) layout_show.findViewById(R.id.tv_star_job);
                layout_show.setTag(viewHolder);
            } else {
                layout_show = convertView;
                viewHolder = (ViewHolder) layout_show.getTag();
            }
            StarshowList starshowList = mstardata.get(position);
            viewHolder.tvStarName.setText(starshowList.getNickname());
            viewHolder.tvStarJob.setText(starshowList.getType());
            // Loads the avatar through MyUILUtils, with default_loading as the placeholder image.
            MyUILUtils.displayImage(starshowList.getImg(), viewHolder.ivStarIcon, R.drawable.default_loading);
            return layout_show;
        }

        class ViewHolder {
            public ImageView ivStarIcon;
            public TextView tvStarName;
            public TextView tvStarJob;

        }

    }

}
