/*
 * Builds a home screen with two auto-advancing banner carousels, a male and a female
 * recommendation grid of six fixed slots each, and a grid of up to twenty star users, all filled
 * from network responses. onCreateView inflates and wires the layout once, then postJson loads the
 * image carousel; onResume restarts the background scroll thread and calls initData, which sends
 * the grid requests and finally initBannerData. Every response is parsed with Gson into ResultInfo
 * and then refills one of the shared lists (mandata, mgrildata, mstardata, mtopData) before the
 * matching views are updated. Follow buttons toggle between foucus and cancelFoucus, and each
 * rebinds its own click listener after a successful server reply. The isScrolling flag and the
 * scrollThread identity check tie the carousel thread to the fragment lifecycle.
 */
package com.mineren.weijuxing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvoto.frame.net.tcp.SocketHelpers;
import cn.obvoto.rkhelper.chat.entity.SystemMessage;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.application.ImageLoaderOptions;
import com.mineren.weijuxing.baseactivity.HtmlDetailActivity;
import com.mineren.weijuxing.pojo.BannerList;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.pojo.StarUserList;
import com.mineren.weijuxing.pojo.StarshowList;
import com.mineren.weijuxing.search.SearchNewMain;
import com.mineren.weijuxing.space.SpaceMain;
import com.mineren.weijuxing.util.BaseFragment;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.MyUILUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.widget.DividerGridView;
import com.drarenor.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment implements OnClickListener,
        OnPageChangeListener {

    /**
     * Refilled in place by initBannerData and read by HomePageAdapter.getItem, which picks the
     * entry at position modulo its size.
     */
    public List<BannerList> mtopData = new ArrayList<BannerList>();// 顶部Banner数据源

    /**
     * Cached root view: because it survives repeated onCreateView calls, view lookup, listener
     * setup and the first network load happen only once per fragment instance.
     */
    private View layout;
    private TextView tvuser, tvTongxin;
    private ScrollView scrollView;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private DividerGridView gv_star_user;
    private GvStarUserAdapter starUserAdapter;
    /**
     * Shown during the first load and dismissed by the responses; onDestroy nulls it, which is why
     * every dismiss is guarded by a null check.
     */
    private ProgressDialogManager progressDialogManager;
    /**
     * rlHomeBoy and rlRserHome are the two panels switched by the tvTongxin and tvuser titles, and
     * the click handlers keep exactly one of them visible.
     */
    private RelativeLayout rlHomeBoy;
    private RelativeLayout rlRserHome;
    // 明星推荐
    /** 男生、女生的推荐布局、和明星用户的Layout **/
    private View girl_tuijian, man_tuijian, layout_star_user, error_layout;
    /** 2个指示器 **/
    private View home_page_inditcator, home_page_inditcator2;
    /** 首页头指示器 **/
    private ViewPager home_page;

    private HomePageAdapter pageAdapter;

    /**
     * Number of banners in the last successful initBannerData response; it sets the indicator
     * width and the modulo used while scrolling.
     */
    private int pageCount;

    /**
     * pagerlist and arrayList are parallel: index i in both refers to the same banner, and both
     * are replaced on every postJson response.
     */
    private List<PagerBean> pagerlist;
    private ArrayList<ImageView> arrayList;
    private LinearLayout ll_point_container;
    private ViewPager vp;
    private TextView tv_desc;
    /**
     * One drawable per grid slot, assigned to both grids by position in findGridViewItemId; its
     * length must not exceed the six-element slot arrays it indexes.
     */
    int[] ivHot = new int[]{R.drawable.img_01, R.drawable.img_02,
            R.drawable.img_03, R.drawable.img_7, R.drawable.img_5,
            R.drawable.img_6};
    /**
     * Read by the aotuScroll runnable so the handler loop stops advancing home_page after
     * onDestroy.
     */
    private boolean isDestroyed;
    /**
     * Used both as the requested item count and as the upper bound of the slot-filling loops, so
     * it must stay at most six to match the slot arrays.
     */
    private int pagesize = 6;

    /**
     * 当前页面的位置
     **/
    int previousPosition = 0;
    /**
     * Volatile because the UI thread writes it while scrollThread reads it between sleeps.
     */
    volatile boolean isScrolling = false;
    /**
     * Each scroll thread compares itself with this field, so starting a new thread makes any older
     * one exit after its current sleep.
     */
    private volatile Thread scrollThread;

    private List<StarshowList> mandata = new ArrayList<StarshowList>();
    private List<StarshowList> mgrildata = new ArrayList<StarshowList>();
    private List<StarUserList> mstardata = new ArrayList<StarUserList>();
    /**
     * Slot views for the two grids: index i in each array belongs to the same include slot and
     * shows item i of mandata or mgrildata.
     */
    private ImageView[] gv_gilr_items_gb = new ImageView[6],
            gv_girl_iv_items_hot = new ImageView[6];
    private TextView[] gv_gilr_tv_items_star_name = new TextView[6],
            gv_gilr_tv_items_star_job = new TextView[6];
    private ImageView[] gv_gilr_btn_items_star_foucs = new ImageView[6];
    private ImageView[] gv_man_items_gb = new ImageView[6],
            gv_man_iv_items_hot = new ImageView[6];
    private TextView[] gv_man_tv_items_star_name = new TextView[6],
            gv_man_tv_items_star_job = new TextView[6];
    private ImageView[] gv_man_btn_items_star_foucs = new ImageView[6];
    private View man_grid_container, girl_grid_container;
    /**
     * Root view of each of the six included slot layouts per grid; the per-slot child views are
     * looked up inside these.
     */
    private View[] girlInclude = new View[6], manInclude = new View[6];
    /**
     * 装载View的容器
     **/
    ArrayList<HomePageItem> PageItems = new ArrayList<HomePageItem>();
    /**
     * Set from home_page's scroll-state callback so the auto-advance runnable skips a step while
     * the user is dragging.
     */
    private boolean isDrag;
    /**
     * Created lazily by aotuScroll; a non-null value means the auto-advance loop is already posted
     * and must not be started twice.
     */
    private Handler handler;

    /**
     * On the first call this inflates the layout, finds views, hides the content behind a progress
     * dialog and starts the carousel load; later calls return the cached layout unchanged.
     * initView must run before setLayoutVisible, because setLayoutVisible touches views found
     * there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isDestroyed = false;
        if (layout == null) {
            layout = inflater
                    .inflate(R.layout.fragment_microsuperstar_home, container, false);
            initView();
            progressDialogManager = new ProgressDialogManager(getActivity());
            // Content stays hidden until a successful response calls
            // setLayoutVisible(View.VISIBLE).
            progressDialogManager.setMessageAndShow("正在加载数据...");
            setLayoutVisible(View.GONE);
            rlHomeBoy = (RelativeLayout) layout.findViewById(R.id.home_boy);
            rlRserHome = (RelativeLayout) layout.findViewById(R.id.user_home);
            tvTongxin = (TextView) layout.findViewById(R.id.tile_tongxin);
            tvTongxin.setClickable(true);
            tvTongxin.setFocusable(true);
            // tvTongxin starts out selected, marking that tab as the active one before any tap.
            tvTongxin.setSelected(true);
            // The two tab listeners mirror each other: the tapped title becomes selected, the
            // other is deselected, and the panels swap visibility.
            tvTongxin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvuser.setSelected(false);
                    tvTongxin.setSelected(true);
                    rlRserHome.setVisibility(View.GONE);
                    rlHomeBoy.setVisibility(View.VISIBLE);
                }
            });
            tvuser = (TextView) layout.findViewById(R.id.tile_use);
            tvuser.setClickable(true);
            tvuser.setFocusable(true);
            tvuser.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvuser.setSelected(true);
                    tvTongxin.setSelected(false);
                    rlHomeBoy.setVisibility(View.GONE);
                    rlRserHome.setVisibility(View.VISIBLE);

                }
            });
            // initViews must come before postJson because the response handler uses vp, tv_desc
            // and ll_point_container.
            initViews();
            postJson();
        }
        isScrolling = true;
        return layout;
    }

    /**
     * Registers this fragment as vp's page listener, so onPageSelected keeps the caption and the
     * dots in step with the image carousel.
     */
    private void initViews() {
        vp = (ViewPager) layout.findViewById(R.id.vp);
        vp.setOnPageChangeListener(this);
        tv_desc = (TextView) layout.findViewById(R.id.tv_desc);
        ll_point_container = (LinearLayout) layout
                .findViewById(R.id.ll_point_container);

    }

    /**
     * Sends a POST for the image carousel on a new request queue. On success it rebuilds pagerlist
     * and arrayList with one full-size image view per entry, then rebuilds the dots and the
     * adapter. Network errors are ignored, so the carousel keeps whatever it had before.
     */
    public void postJson() {
        RequestQueue mQueue = Volley.newRequestQueue(getActivity());
        String url = APIUtils.base() + "?m=index&a=getbanner";
        StringRequest postRequest = new StringRequest(
                Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        // Fresh lists are assigned before the result is checked, so on every
                        // response the previous image views are dropped.
                        pagerlist = new ArrayList<PagerBean>();
                        arrayList = new ArrayList<ImageView>();
                        ResultInfo info = gson.fromJson(response,
                                ResultInfo.class);
                        // The dots and the adapter are built only when the result passes
                        // CheckResult and its data list is non-empty.
                        if (CheckResult.checkSuccess(info) && info.getDataList().size() > 0) {
                            if (info.getData() != null) {
                                // Image views are created only when the "list" entry is a JSON
                                // array; each one gets the same index as its PagerBean.
                                if (info.getData().get("list").isJsonArray()) {
                                    for (int i = 0; i < info.getDataList()
                                            .size(); i++) {
                                        PagerBean pagerbean = gson.fromJson(
                                                info.getDataList().get(i),
                                                PagerBean.class);
                                        pagerlist.add(pagerbean);
                                        ImageView iv = new ImageView(getActivity());
                                        iv.setLayoutParams(new ViewGroup.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT));
                                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                                        // kuannoimg is the placeholder shown while the picture
                                        // loads or when it cannot be loaded.
                                        MyUILUtils.displayImage(pagerbean.getPic_url(), iv,
                                                R.drawable.kuannoimg);
                                        arrayList.add(iv);
                                    }
                                }
                            }

                            initDataPager();
                            initAdatper();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("size", "5");
                params.put("type", "3");
                return params;
            }
        };
        mQueue.add(postRequest);
    }

    /**
     * Starts a thread that sleeps 2.5 s and then asks the UI thread to advance vp by one page, for
     * as long as isScrolling holds and this thread is still the one stored in scrollThread. For
     * example, when onResume runs twice, the second call replaces scrollThread, and the first
     * thread sees scrollThread != this after its sleep and exits.
     */
    public void threadLoop() {
        isScrolling = true;
        scrollThread = new Thread() {
            @Override
            public void run() {
                while (isScrolling && scrollThread == this) {

                    SystemClock.sleep(2500);
                    // The conditions are checked again after the sleep because a pause, a detach
                    // or a newer thread may have happened during those 2.5 s.
                    if (getActivity() != null && isScrolling && scrollThread == this) {

                        // The page change is posted to the UI thread because ViewPager may only be
                        // changed on the main thread.
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                vp.setCurrentItem(vp.getCurrentItem() + 1);
                            }
                        });
                    }
                }
            }
        };
        scrollThread.start();
    }

    /**
     * Rebuilds one indicator dot per carousel image: each is 50 px wide, 4 dp tall and 20 px from
     * its left neighbour (the first has no margin). All dots start disabled except the first, so
     * the selector drawable marks image 0. The container is cleared first, so a refresh never
     * leaves extra dots behind.
     */
    private void initDataPager() {
        ll_point_container.removeAllViews();
        for (int i = 0; i < arrayList.size(); i++) {
            View point = new View(getActivity());
            point.setBackgroundResource(R.drawable.selector_bg_point);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    50, StringUtil.Dp2Px(activity, 4));
            if (i != 0) {
                layoutParams.leftMargin = 20;
            }
            point.setLayoutParams(layoutParams);
            point.setEnabled(false);
            ll_point_container.addView(point);
        }
        ll_point_container.getChildAt(0).setEnabled(true);

    }

    /**
     * Attaches the endless adapter and jumps close to the middle of its range. For example, with 3
     * images, 5000000 % 3 = 2, so the pager starts at 4999998, which maps to index 0.
     */
    private void initAdatper() {
        if (vp != null) {
            vp.setAdapter(new MyPagerAdapter());
            // start in the middle of the virtually endless pager, aligned to the first image
            vp.setCurrentItem(5000000 - 5000000 % arrayList.size());

        }
    }

    // 自定义适配器
    class MyPagerAdapter extends PagerAdapter {

        /**
         * A virtually endless count; every position is mapped onto the real images with a modulo.
         */
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * All positions with the same remainder share one ImageView, so the view is first detached
         * from its previous position, because a View can have only one parent. The click listener
         * is rebound each time to open HtmlDetailActivity with the title, id and picture of banner
         * newPosition.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Example: with 5 images, position 4999997 maps to 4999997 % 5 = 2.
            final int newPosition = position % arrayList.size();
            ImageView iv = arrayList.get(newPosition);
            iv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(),
                            HtmlDetailActivity.class);
                    intent.putExtra("title", pagerlist.get(newPosition)
                            .getTitle());
                    intent.putExtra("postid", pagerlist.get(newPosition)
                            .getId());
                    intent.putExtra("img", pagerlist.get(newPosition)
                            .getPic_url());
                    startActivity(intent);
                }
            });
            CommonUtil.removeSelfFromParent(iv);
            container.addView(iv);
            return iv;
        }

        /**
         * Views are left in the container here; instantiateItem moves a view when its remainder
         * comes round again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Maps the pager position to a real index, shows that banner's title, and moves the enabled
     * state from the dot at previousPosition to the new one. Example with 5 images: going from
     * 4999999 to 5000000 disables dot 4 and enables dot 0.
     */
    @Override
    public void onPageSelected(int position) {
        int newPosition = position % (arrayList.size());
        tv_desc.setText(pagerlist.get(newPosition).getTitle());
        ll_point_container.getChildAt(previousPosition).setEnabled(false);
        ll_point_container.getChildAt(newPosition).setEnabled(true);
        previousPosition = newPosition;
    }

    /**
     * Clearing the flag stops the scroll thread once its current 2.5 s sleep ends; no further page
     * advance is posted.
     */
    @Override
    public void onPause() {
        super.onPause();
        isScrolling = false;
    }

    /**
     * isScrolling is cleared and then set again at once by threadLoop, so the older thread stops
     * through the identity check rather than the flag. The grids and banners are reloaded on every
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        isScrolling = false;
        threadLoop();
        initData();

    }

    /**
     * Without a network, this shows error_layout (tapping it calls initData again through onClick)
     * and dismisses the dialog. Otherwise it sends three independent requests (male grid, female
     * grid, star users) and then the banner request. They may complete in any order; each success
     * reveals the content and ends the pull-to-refresh spinner.
     */
    private void initData() {
        if (!CommonUtil.checkNetwork(getActivity())) {
            error_layout.setVisibility(View.VISIBLE);
            if (progressDialogManager != null) progressDialogManager.dismiss();
        } else {
            // The fourth argument of starShow selects the grid: the response to the request with 1
            // fills the man slots, and the one with 0 fills the girl slots.
            int isMan = 1;
            int isWoman = 0;
            APIUtils.starShow(getActivity(), "0", pagesize + "", isMan + "", "1",
                    SharePrefrenUtil.getUsername(),
                    SharePrefrenUtil.getPassword(), new VolleyListener() {
                        @Override
                        public void onResponse(String response) {
                            error_layout.setVisibility(View.GONE);
                            mPullRefreshScrollView.onRefreshComplete();
                            Gson gson = new Gson();
                            ResultInfo info = gson.fromJson(response,
                                    ResultInfo.class);
                            if (CheckResult.checkSuccess(info)) {
                                setLayoutVisible(View.VISIBLE);
                                List<StarshowList> starData = CommonUtil
                                        .getGson().fromJson(
                                                info.getDataList(),
                                                StarshowList.getListType());
                                // The list is cleared and refilled in place rather than replaced,
                                // because the slot click listeners from findGridViewItemId read
                                // mandata by index.
                                mandata.clear();
                                mandata.addAll(starData);
                                // Bounded by both the item count and pagesize; slots beyond the
                                // returned count keep their earlier content.
                                for (int i = 0; i < mandata.size()
                                        && i < pagesize; i++) {
                                    final StarshowList item = mandata.get(i);
                                    String isFoucs = item.getIsFoucs();
                                    final ImageView btnFocus = gv_man_btn_items_star_foucs[i];
                                    // "0" means not yet followed: the follow image is shown and a
                                    // tap calls foucus. Any other value shows the cancel image and
                                    // binds cancelFoucus. item and btnFocus are final so the
                                    // listeners can capture them.
                                    if ("0".equals(isFoucs)) {
                                        btnFocus.setImageResource(R.drawable.img_guanzhu_wei);
                                        btnFocus.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                foucus(btnFocus, item.getUserId());
                                            }
                                        });
                                    } else {
                                        btnFocus.setImageResource(R.drawable.img_quxiao_press);
                                        btnFocus.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                cancelFoucus(btnFocus, item.getUserId());
                                            }
                                        });
                                    }
                                    gv_man_tv_items_star_name[i].setText(item
                                            .getNickname());
                                    gv_man_tv_items_star_job[i].setText(item
                                            .getType());
                                    MyUILUtils.displayImage(item.getImg(), gv_man_items_gb[i],
                                            R.drawable.morentupian02);

                                }
                            } else if (progressDialogManager != null) {
                                progressDialogManager.dismiss();
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (progressDialogManager != null) {
                                progressDialogManager.dismiss();
                            }
                            mPullRefreshScrollView.onRefreshComplete();
                        }
                    });
            // Same flow as the male request, writing into mgrildata and the gv_gilr_* slot arrays.
            APIUtils.starShow(getActivity(), "0", pagesize + "", isWoman + "", "1",
                    SharePrefrenUtil.getUsername(),
                    SharePrefrenUtil.getPassword(), new VolleyListener() {
                        @Override
                        public void onResponse(String response) {
                            error_layout.setVisibility(View.GONE);
                            mPullRefreshScrollView.onRefreshComplete();
                            Gson gson = new Gson();
                            ResultInfo info = gson.fromJson(response,
                                    ResultInfo.class);
                            if (CheckResult.checkSuccess(info)) {
                                setLayoutVisible(View.VISIBLE);
                                mgrildata.clear();
                                List<StarshowList> starData = CommonUtil
                                        .getGson().fromJson(
                                                info.getDataList(),
                                                StarshowList.getListType());
                                mgrildata.addAll(starData);
                                for (int i = 0; i < mgrildata.size()
                                        && i < pagesize; i++) {
                                    final StarshowList item = mgrildata.get(i);
                                    String isFoucs = item.getIsFoucs();
                                    final ImageView btnFocus = gv_gilr_btn_items_star_foucs[i];
                                    if ("0".equals(isFoucs)) {
                                        btnFocus.setImageResource(R.drawable.img_guanzhu_wei);
                                        btnFocus.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                foucus(btnFocus, item.getUserId());
                                            }
                                        });
                                    } else {
                                        btnFocus.setImageResource(R.drawable.img_quxiao_press);
                                        btnFocus.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                cancelFoucus(btnFocus, item.getUserId());
                                            }
                                        });
                                    }
                                    gv_gilr_tv_items_star_name[i].setText(item
                                            .getNickname());
                                    gv_gilr_tv_items_star_job[i].setText(item
                                            .getType());
                                    MyUILUtils.displayImage(item.getImg(), gv_gilr_items_gb[i],
                                            R.drawable.morentupian02);
                                }
                            }
                            // Dismissed whether or not the result passed the check.
                            if (progressDialogManager != null) {
                                progressDialogManager.dismiss();
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (progressDialogManager != null) {
                                progressDialogManager.dismiss();
                            }
                            mPullRefreshScrollView.onRefreshComplete();
                        }
                    });
            // Asks for 20 star users, which is the same cap GvStarUserAdapter.getCount applies.
            APIUtils.starUser(getActivity(), "0", "20",
                    SharePrefrenUtil.getUsername(),
                    SharePrefrenUtil.getPassword(), new VolleyListener() {
                        @Override
                        public void onResponse(String result) {
                            error_layout.setVisibility(View.GONE);
                            mPullRefreshScrollView.onRefreshComplete();
                            Gson gson = new Gson();
                            // A null body produces a network-error toast instead of a parse.
                            if (result != null) {
                                ResultInfo info = gson.fromJson(result,
                                        ResultInfo.class);
                                if (CheckResult.checkSuccess(info)) {
                                    setLayoutVisible(View.VISIBLE);

                                    List<StarUserList> starData = CommonUtil
                                            .getGson().fromJson(
                                                    info.getDataList(),
                                                    StarUserList.getListType());
                                    mstardata.clear();
                                    mstardata.addAll(starData);
                                    // The adapter reads mstardata directly, so notifying it after
                                    // the in-place refill is enough to redraw the grid.
                                    starUserAdapter.notifyDataSetChanged();
                                    scrollView.smoothScrollBy(0, 0);
                                }
                            } else {
                                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (progressDialogManager != null) {
                                progressDialogManager.dismiss();
                            }
                            mPullRefreshScrollView.onRefreshComplete();
                        }
                    });
            // The banner request is sent last, after the three grid requests have been queued.
            initBannerData();
        }
    }

    /**
     * Shows or hides all content sections together: it is called with GONE during creation and
     * with VISIBLE after any successful grid response. error_layout is handled separately by the
     * callers.
     */
    public void setLayoutVisible(int visible) {
        girl_tuijian.setVisibility(visible);
        man_tuijian.setVisibility(visible);
        layout_star_user.setVisibility(visible);
        man_grid_container.setVisibility(visible);
        girl_grid_container.setVisibility(visible);
        gv_star_user.setVisibility(visible);
        mPullRefreshScrollView.setVisibility(visible);
    }

    /**
     * 取消关注
     */
    public void cancelFoucus(final ImageView ivFocus, final String userId) {
        // On a result accepted by checkUpSuccess, the button switches to the follow image and its
        // listener is rebound to foucus, so the next tap follows again. A rejected result shows
        // the server's info text, and a network error shows a failure toast; in both cases the
        // button is left unchanged.
        APIUtils.cancelFocus(activity, SharePrefrenUtil.getUsername(),
                SharePrefrenUtil.getPassword(), userId, new VolleyListener() {
                    @Override
                    public void onResponse(String response) {
                        ResultInfo result = CommonUtil.getGson().fromJson(
                                response, ResultInfo.class);
                        if (CheckResult.checkUpSuccess(result)) {
                            CommonUtil.showShortToast("取消关注成功");
                            ivFocus.setImageResource(R.drawable.img_guanzhu_wei);
                            ivFocus.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    foucus(ivFocus, userId);
                                }
                            });
                        } else {
                            CommonUtil.showShortToast(result.getInfo());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonUtil.showShortToast("取消关注失败");
                    }
                });
    }

    /**
     * 关注
     */
    public void foucus(final ImageView ivFocus, final String userId) {
        // Mirror of cancelFoucus. After a successful follow it also sends a system message to the
        // followed user over the socket, then rebinds the button to cancelFoucus.
        APIUtils.focus(activity, SharePrefrenUtil.getUsername(),
                SharePrefrenUtil.getPassword(), userId, new VolleyListener() {
                    @Override
                    public void onResponse(String response) {
                        ResultInfo result = CommonUtil.getGson().fromJson(
                                response, ResultInfo.class);
                        if (CheckResult.checkUpSuccess(result)) {
                            CommonUtil.showShortToast("关注成功");
                            ivFocus.setImageResource(R.drawable.img_quxiao_press);

                            SystemMessage msg = new SystemMessage();
                            msg.noticeType = "6";
                            msg.type = "system";
                            // msgId joins the current time in milliseconds, the type and the
                            // target id; for userId "42" it reads like <millis>system42.
                            msg.msgId = System.currentTimeMillis() + msg.type
                                    + userId;
                            // toUserId is set only for a non-empty id; otherwise the message keeps
                            // the field's default value.
                            if (!TextUtils.isEmpty(userId)) {
                                msg.toUserId = Long.parseLong(userId);
                            }
                            // startSocket is called on every follow, before sendMessage.
                            SocketHelpers.startSocket(activity);

                            SocketHelpers.sendMessage(activity,
                                    msg.toJson());

                            ivFocus.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cancelFoucus(ivFocus, userId);

                                }
                            });
                        } else {
                            CommonUtil.showShortToast(result.getInfo());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonUtil.showShortToast("关注失败");

                    }
                });
    }

    /**
     * Finds the content sections and sets up the fragment-based banner pager, pull-to-refresh, the
     * star-user grid and the six-slot grids. man_grid_container and girl_grid_container must be
     * found before findGridViewItemId, because the slot lookup searches inside them.
     */
    private void initView() {
        girl_tuijian = layout.findViewById(R.id.girl_tuijian);
        man_tuijian = layout.findViewById(R.id.man_tuijian);
        layout_star_user = layout.findViewById(R.id.layout_star_user);
        error_layout = layout.findViewById(R.id.error_layout);
        home_page_inditcator = layout.findViewById(R.id.home_page_inditcator);
        home_page_inditcator2 = layout.findViewById(R.id.home_page_inditcator2);
        home_page = (ViewPager) layout.findViewById(R.id.home_page);
        // getChildFragmentManager is used because the banner pages are fragments nested inside
        // this one.
        pageAdapter = new HomePageAdapter(getChildFragmentManager());
        home_page.setAdapter(pageAdapter);

        mPullRefreshScrollView = (PullToRefreshScrollView) layout
                .findViewById(R.id.pull_refresh_scrollview);
        scrollView = mPullRefreshScrollView.getRefreshableView();
        mPullRefreshScrollView
                .setOnRefreshListener(new OnRefreshListener<ScrollView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // Pulling reloads all grids and banners; each response or error calls
                        // onRefreshComplete to end the spinner.
                        initData();
                    }
                });

        gv_star_user = (DividerGridView) layout.findViewById(R.id.gv_star_user);
        gv_star_user
                .setColor(getResources().getColor(R.color.back_gray_home));
        gv_star_user.setStrokeWidth(ScreenUtils.convertDpToPixel(
                getActivity(), 6));
        gv_star_user.setFocusable(false);
        starUserAdapter = new GvStarUserAdapter();
        gv_star_user.setAdapter(starUserAdapter);
        man_grid_container = layout.findViewById(R.id.man_grid);
        girl_grid_container = layout.findViewById(R.id.girl_grid);
        ImageView ivHomeSearch = (ImageView) layout
                .findViewById(R.id.home_iv_search);
        ivHomeSearch.setOnClickListener(this);
        error_layout.setOnClickListener(this);

        // 初始化gridview
        findGridViewItemId();
        gv_star_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes mstardata directly, which holds because the adapter
                // shows the items in list order.
                StarUserList listItem = mstardata.get(position);
                String userId = listItem.getUserId();

                Intent intent = new Intent(getActivity(), SpaceMain.class);
                intent.putExtra("user_id", userId);
                startActivity(intent);
            }
        });
    }

    /**
     * Collects the six include roots of each grid, then finds the same child id inside every root,
     * so index i in every slot array refers to the same slot. The slot click handlers check j
     * against the list size because a slot may hold no item before loading or when fewer than six
     * items come back.
     */
    private void findGridViewItemId() {
        findInclude(man_grid_container, manInclude);
        findInclude(girl_grid_container, girlInclude);
        // 两个性别
        findItemsId(gv_man_items_gb, manInclude, R.id.iv_item_bg);
        findItemsId(gv_gilr_items_gb, girlInclude, R.id.iv_item_bg);

        findItemsId(gv_man_iv_items_hot, manInclude, R.id.iv_item_hot);
        findItemsId(gv_girl_iv_items_hot, girlInclude, R.id.iv_item_hot);

        findItemsId(gv_man_tv_items_star_name, manInclude, R.id.tv_item_star_name);
        findItemsId(gv_gilr_tv_items_star_name, girlInclude, R.id.tv_item_star_name);

        findItemsId(gv_man_tv_items_star_job, manInclude, R.id.tv_item_star_job);
        findItemsId(gv_gilr_tv_items_star_job, girlInclude, R.id.tv_item_star_job);

        findItemsId(gv_man_btn_items_star_foucs, manInclude, R.id.iv_foucs);
        findItemsId(gv_gilr_btn_items_star_foucs, girlInclude, R.id.iv_foucs);
        for (int i = 0; i < 6; i++) {
            // A final copy of the loop index lets each anonymous listener keep its own slot
            // number.
            final int j = i;
            girlInclude[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (j < mgrildata.size()) {
                        StarshowList listItem = mgrildata.get(j);
                        String userId = listItem.getUserId();

                        Intent intent = new Intent(getActivity(), SpaceMain.class);
                        intent.putExtra("user_id", userId);
                        startActivity(intent);
                    }
                }
            });
        }

        for (int i = 0; i < 6; i++) {
            final int j = i;
            manInclude[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (j < mandata.size()) {
                        StarshowList listItem = mandata.get(j);
                        String userId = listItem.getUserId();

                        Intent intent = new Intent(getActivity(), SpaceMain.class);
                        intent.putExtra("user_id", userId);
                        startActivity(intent);
                    }
                }
            });

        }
        // The hot badges depend only on the slot position, never on the loaded data.
        for (int i = 0; i < ivHot.length; i++) {
            gv_man_iv_items_hot[i].setImageResource(ivHot[i]);
            gv_girl_iv_items_hot[i].setImageResource(ivHot[i]);
        }

    }

    /**
     * Each grid container must contain views with the ids gv_item_include0 to gv_item_include5, in
     * that slot order.
     */
    private void findInclude(View gridContainer, View[] views) {
        views[0] = (View) gridContainer.findViewById(R.id.gv_item_include0);
        views[1] = (View) gridContainer.findViewById(R.id.gv_item_include1);
        views[2] = (View) gridContainer.findViewById(R.id.gv_item_include2);
        views[3] = (View) gridContainer.findViewById(R.id.gv_item_include3);
        views[4] = (View) gridContainer.findViewById(R.id.gv_item_include4);
        views[5] = (View) gridContainer.findViewById(R.id.gv_item_include5);
    }

    /**
     * Stores the view with itemId from each include root into the slot at the same index. btns
     * must be at least as long as in; because the target may be an ImageView[] or TextView[]
     * passed as View[], Java checks every store at runtime, and a view of the wrong type would
     * throw ArrayStoreException.
     */
    private void findItemsId(View[] btns, View[] in, int itemId) {

        for (int i = 0; i < in.length; i++) {
            btns[i] = (View) in[i].findViewById(itemId);
        }

    }

    /**
     * 初始化Banner指示器设置
     */
    public void initPageInditator(final int pageCount) {
        // Returning on zero avoids dividing by zero in the width calculation below.
        if (pageCount == 0) return;
        int screenWidth = ScreenUtils.getScreenWidth(getActivity());
        // Example: a 1080 px screen with 5 banners gives indicators 216 px wide.
        int inditatorWidth = screenWidth / pageCount;
        final RelativeLayout.LayoutParams params = (LayoutParams) home_page_inditcator
                .getLayoutParams();
        RelativeLayout.LayoutParams params2 = (LayoutParams) home_page_inditcator2
                .getLayoutParams();
        params.width = inditatorWidth;
        params2.width = inditatorWidth;
        home_page_inditcator.setLayoutParams(params);
        home_page_inditcator2.setLayoutParams(params2);
        // Registering here replaces any earlier listener, so each banner reload recomputes the
        // indicator with the new pageCount.
        home_page.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                final RelativeLayout.LayoutParams params = (LayoutParams) home_page_inditcator
                        .getLayoutParams();
                final RelativeLayout.LayoutParams params2 = (LayoutParams) home_page_inditcator2
                        .getLayoutParams();

                int realyPosition = position % pageCount;
                // Example with 5 pages and width 216: at position 2 with offset 0.5, the margin is
                // (2 + 0.5) * 216 = 540 px.
                params.leftMargin = (int) ((realyPosition + positionOffset) * params.width);
                // When the last page scrolls toward the first, the second indicator appears and
                // slides in from the left: offset 0.25 gives (0.25 - 1) * 216 = -162 px.
                if (realyPosition == pageCount - 1 && positionOffset > 0) {
                    home_page_inditcator2.setVisibility(View.VISIBLE);
                    params2.leftMargin = (int) ((positionOffset - 1) * params.width);
                } else if ((realyPosition == 0 && positionOffset > 0)
                        || realyPosition > 0) {
                    home_page_inditcator2.setVisibility(View.GONE);
                }

                home_page_inditcator.setLayoutParams(params);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only dragging pauses auto-advance; settling and idle both let it resume.
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        isDrag = true;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        isDrag = false;
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        isDrag = false;
                        break;
                }
            }
        });
        // aotuScroll starts the loop only once, so repeated banner loads do not stack timers.
        aotuScroll();
    }

    /**
     * Banner数据
     */
    public void initBannerData() {
        // Fixed request values: at most five banners of type "3".
        String size = "5";
        String type = "3";
        VolleyListener listener = new VolleyListener() {

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                ResultInfo info = gson.fromJson(response, ResultInfo.class);
                // On success, mtopData is refilled in place and pageCount updated before the
                // indicator is sized; notifyDataSetChanged then rebuilds every page, since
                // getItemPosition always reports POSITION_NONE.
                if (CheckResult.checkSuccess(info)) {
                    List<BannerList> bannerData = CommonUtil.getGson().fromJson(
                            info.getDataList(), BannerList.getListType());
                    if (mtopData != null) {
                        mtopData.clear();
                        mtopData.addAll(bannerData);
                        pageCount = mtopData.size();
                    }
                    initPageInditator(pageCount);
                    pageAdapter.notifyDataSetChanged();
                } else {
                    CommonUtil.showErrorInfoToast(info.getInfo());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtil.showErrorToast();
            }
        };
        APIUtils.getBanner(getActivity(), size, "" + type, listener);
    }

    /**
     * The flag stops the auto-advance runnable, nulling the dialog makes late callbacks skip it,
     * and removing the handler's callbacks cancels the pending 3 s step.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        progressDialogManager = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Serves HomePageItem fragments over a fixed range of pages, spreading the loaded banners
     * across positions with a modulo.
     */
    class HomePageAdapter extends FragmentPagerAdapter {

        public HomePageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Before any banners arrive, the page is created with a null banner.
            BannerList bannerList = null;
            if (mtopData.size() > 0) {
                bannerList = mtopData.get(position % mtopData.size());
            }
            HomePageItem homePageItem = new HomePageItem(position, bannerList);
            return homePageItem;
        }

        @Override
        public int getCount() {
            // The page count is fixed and does not depend on how many banners exist.
            return 10000;
        }

        // pages made before the banners arrived are replaced, not reused
        @Override
        public long getItemId(int position) {
            // Example: position 3 has id 3 before loading and 50003 once five banners are loaded,
            // so FragmentPagerAdapter, which tags its fragments by item id, does not find and
            // reuse the old page.
            return mtopData.size() * 10000L + position;
        }

        @Override
        public int getItemPosition(Object object) {
            // Always reporting POSITION_NONE makes notifyDataSetChanged remove and recreate every
            // page.
            return POSITION_NONE;
        }

    }

    /**
     * Creates the handler once and posts a runnable that advances home_page by one page every 3 s
     * unless a drag is in progress. Once isDestroyed is set, the runnable returns without
     * reposting, which ends the loop.
     */
    public void aotuScroll() {
        if (handler == null) {
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDrag) {
                        int currentItem = home_page.getCurrentItem();
                        if (isDestroyed) {
                            return;
                        }
                        home_page.setCurrentItem(currentItem + 1);
                    }
                    handler.postDelayed(this, 3000L);
                }
            }, 3000L);
        }


    }

    /**
     * The search icon opens SearchNewMain; tapping the error layout retries the full load.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_iv_search:
                startActivity(new Intent(getActivity(),
                        SearchNewMain.class));
                break;
            case R.id.error_layout:
                initData();
                break;
        }
    }

    /**
     * Backs the star-user grid with mstardata, showing at most 20 items; getItem and getItemId are
     * not used by the grid's click handling, which reads mstardata by position.
     */
    class GvStarUserAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mstardata.size() > 20 ? 20 : mstardata.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses recycled views through a ViewHolder. The follow listener is rebound on every call
         * because a recycled view may previously have shown another user.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder = null;
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(
                        R.layout.itme_all_sraruser, parent, false);
                holder = new ViewHolder();
                holder.iv_staruser_item_bg = (ImageView) view
                        .findViewById(R.id.iv_staruser_item_bg);
                holder.tv_staruser_item_name = (TextView) view
                        .findViewById(R.id.tv_staruser_item_name);
                holder.ivFocus = (ImageView) view
                        .findViewById(R.id.iv_focus);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final StarUserList listItem = mstardata.get(position);
            // The username is shown when the nickname is empty.
            String name = TextUtils.isEmpty(listItem.getNickname()) ? listItem
                    .getUsername() : listItem.getNickname();
            holder.tv_staruser_item_name.setText(name);
            String isFocus = listItem.getIsFocus();
            final ImageView ivFocus = holder.ivFocus;
            // Same "0" convention as the six-slot grids: a tap follows; any other value means a
            // tap cancels the follow.
            if ("0".equals(isFocus)) {// 未关注
                ivFocus.setImageResource(R.drawable.img_guanzhu_wei);
                ivFocus.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        foucus(ivFocus, listItem.getUserId());
                    }
                });
            } else {
                ivFocus.setImageResource(R.drawable.img_quxiao_press);
                ivFocus.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelFoucus(ivFocus, listItem.getUserId());
                    }
                });
            }
            // Loaded with the shared homeuser_options display settings rather than MyUILUtils.
            ImageLoader.getInstance().displayImage(listItem.getImg(),
                    holder.iv_staruser_item_bg,
                    ImageLoaderOptions.homeuser_options);
            return view;
        }

        class ViewHolder {
            ImageView iv_staruser_item_bg, ivFocus;
            TextView tv_staruser_item_name;
        }
    }

}
