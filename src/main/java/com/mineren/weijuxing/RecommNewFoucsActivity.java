/*
 * Shows two grids of accounts the server returns for the signed-in user, one of artists and one of
 * ordinary users, each row with an icon that follows or unfollows that account. onCreate binds the
 * views and raises a progress dialog. initData then fetches the list on a new thread, parses the
 * "data.list" JSON into mdata and sdata, and posts message 1 to handler. On the thread that built
 * the activity, handler creates both adapters on the first message, refreshes them on later ones
 * and drops the dialog. Each adapter flips a row's follow state locally, calls the matching API
 * with the stored username and password, and on success posts message 1 again to redraw.
 */
package com.mineren.weijuxing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.mineren.weijuxing.pojo.HotActorList;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.pojo.StarUserList;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.MyUILUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.widget.CircleImageView;
import com.drarenor.widget.GridView4ScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back icon and the finish button only; the row icons use each
 * adapter's own listener.
 */
public class RecommNewFoucsActivity extends BaseActivity implements OnClickListener {

    ImageView ivBack;
    /**
     * gvFoucs lists artists from mdata; sgvFoucs lists ordinary users from sdata.
     */
    GridView4ScrollView gvFoucs, sgvFoucs;
    Button btnFinish;
    private FoucsAdapter rankAdapter;
    /**
     * One dialog is shared by the initial load and every follow or unfollow request, and each path
     * that ends a request dismisses it.
     */
    private ProgressDialogManager progressDialogManager;
    /**
     * initData fills this list in place and FoucsAdapter reads it. It is cleared and refilled
     * rather than replaced, so an adapter already bound to it sees the new rows after
     * notifyDataSetChanged.
     */
    private List<HotActorList> mdata = new ArrayList<HotActorList>();
    private List<StarUserList> sdata = new ArrayList<StarUserList>();
    private StartAdapter sAdapter;
    /**
     * Artist flag value that counts as followed. A row whose flag equals it shows the followed
     * icon, and a click on it cancels the follow and writes 2. Any other flag shows the add icon,
     * and a click writes 1.
     */
    private int haveFoucs = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.focus_activity);
        // setView must run first, because it binds gvFoucs, sgvFoucs and the dialog that
        // initData's callbacks and handler use.
        setView();
        initData();
    }

    public void setView() {

        ivBack = (ImageView) findViewById(R.id.iv_back);
        gvFoucs = (GridView4ScrollView) findViewById(R.id.gv_focus);
        sgvFoucs = (GridView4ScrollView) findViewById(R.id.gv_xfocus);
        btnFinish = (Button) findViewById(R.id.finish);
        btnFinish.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        progressDialogManager = new ProgressDialogManager(this);
        // Shown here; handler dismisses it after the grids are bound, or the failure paths in
        // initData dismiss it.
        progressDialogManager.setMessageAndShow("正在加载数据...");

    }

    /**
     * Back only closes this screen; finish opens TabMainActivity before calling the base class's
     * finishActivity.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.finish:
                startActivity(new Intent(RecommNewFoucsActivity.this, TabMainActivity.class));
                finishActivity();
                break;

            default:
                break;
        }
    }

    public void initData() {

        // The thread only issues the request; results reach the grids through handler rather than
        // being bound here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                APIUtils.getFoucesList(application, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(),
                        new VolleyListener() {
                            @Override
                            public void onResponse(String response) {
                                Log.i("wang", "name=" + SharePrefrenUtil.getUsername());
                                // The response is parsed twice: first through Gson into ResultInfo
                                // for the success check, then by hand with org.json for the nested
                                // lists.
                                ResultInfo resultInfo = CommonUtil.getGson().fromJson(response, ResultInfo.class);
                                if (CheckResult.checkUpSuccess(resultInfo)) {
                                    List<HotActorList> list = null;
                                    List<StarUserList> uList = null;
                                    // Any JSON error is caught and logged, and whatever was parsed
                                    // so far is kept. For example, if the third artist lacks
                                    // "flag", list holds the first two artists and uList stays
                                    // null, so after the clear below mdata shows two rows and
                                    // sdata none.
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        JSONObject data = obj.getJSONObject("data");
                                        JSONObject content = data.getJSONObject("list");
                                        JSONArray ary = content.getJSONArray("artist");
                                        list = new ArrayList<HotActorList>();
                                        for (int i = 0; i < ary.length(); i++) {
                                            HotActorList actor = new HotActorList();
                                            JSONObject json = ary.getJSONObject(i);
                                            actor.setNickname(json.getString("nickname"));
                                            actor.setImg(json.getString("img"));
                                            // Artist follow state is an int flag, while the
                                            // ordinary users below carry "is_foucs" as a string.
                                            actor.setFlag(json.getInt("flag"));
                                            actor.setToUserId(json.getString("user_id"));
                                            list.add(actor);
                                        }

                                        JSONArray aryU = content.getJSONArray("ordinary");
                                        uList = new ArrayList<StarUserList>();
                                        for (int j = 0; j < aryU.length(); j++) {
                                            StarUserList users = new StarUserList();
                                            JSONObject json = aryU.getJSONObject(j);
                                            users.setNickname(json.getString("nickname"));
                                            users.setImg(json.getString("img"));
                                            users.setIsFocus(json.getString("is_foucs"));
                                            users.setUserId(json.getString("user_id"));
                                            uList.add(users);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }

                                    // Both lists are cleared even when parsing failed, so a reload
                                    // with a broken body empties the grids rather than keeping the
                                    // old rows.
                                    mdata.clear();
                                    sdata.clear();
                                    if (list != null) {
                                        mdata.addAll(list);
                                    }
                                    if (uList != null) {
                                        sdata.addAll(uList);
                                    }

                                    // Hands the redraw to handler; no adapter is touched from this
                                    // callback.
                                    handler.sendEmptyMessage(1);

                                } else {
                                    // A response that fails CheckResult dismisses the dialog
                                    // without a message or toast, which leaves the grids without
                                    // adapters on the first load.
                                    progressDialogManager.dismiss();
                                }

                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("wang", "error=" + error.getMessage());
                                progressDialogManager.dismiss();
                                CommonUtil.showErrorToast();

                            }

                        });
            }
        }).start();

    }

    /**
     * Created during construction, so it is bound to the looper of the thread that builds the
     * activity. Message 1 is the only case handled, and both initData and each adapter's loadFans
     * send it.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // The first message binds new adapters to the grids; later ones only notify,
                    // since the adapters read mdata and sdata directly.
                    if (rankAdapter == null) {
                        rankAdapter = new FoucsAdapter();
                        gvFoucs.setAdapter(rankAdapter);
                    } else {
                        rankAdapter.notifyDataSetChanged();
                    }
                    if (sAdapter == null) {
                        sAdapter = new StartAdapter();
                        sgvFoucs.setAdapter(sAdapter);
                    } else {
                        sAdapter.notifyDataSetChanged();
                    }

                    progressDialogManager.dismiss();
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Binds mdata rows to gvFoucs and handles the follow icon in each row by comparing the row's
     * flag with haveFoucs.
     */
    class FoucsAdapter extends BaseAdapter implements OnClickListener {

        @Override
        public int getCount() {
            return mdata.size();
        }

        @Override
        public Object getItem(int position) {
            return mdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are reused through a tag holding their child views, so findViewById runs only
            // when a row is first inflated.
            ViewHodler hodler;
            if (convertView == null) {
                hodler = new ViewHodler();
                convertView = View.inflate(RecommNewFoucsActivity.this, R.layout.item_focus_detail, null);
                hodler.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
                hodler.ivFoucs = (ImageView) convertView.findViewById(R.id.iv_foucs);
                hodler.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(hodler);
            } else {
                hodler = (ViewHodler) convertView.getTag();
            }

            HotActorList actor = mdata.get(position);
            String img = actor.getImg();
            String name = actor.getNickname();
            int isFoucs = actor.getFlag();

            hodler.tvName.setText(name);

            // R.drawable.morentupian03 is passed to MyUILUtils as the fallback image for the head
            // view.
            MyUILUtils.displayImage(img, hodler.ivHead, R.drawable.morentupian03);

            if (isFoucs == haveFoucs) {
                hodler.ivFoucs.setImageResource(R.drawable.img_yiguanzhu);
            } else {
                hodler.ivFoucs.setImageResource(R.drawable.img_jiaguanzhu);
            }
            hodler.ivFoucs.setOnClickListener(this);
            // The position is set on every bind, so a recycled row's icon always points at the row
            // it currently shows; onClick reads it back.
            hodler.ivFoucs.setTag(position);

            return convertView;
        }

        @Override
        public void onClick(View v) {

            // The tag is the boxed position set in getView, unboxed here to find the row in mdata.
            int pos = (Integer) v.getTag();
            HotActorList actor = mdata.get(pos);

            switch (v.getId()) {
                case R.id.iv_foucs:
                    // The flag is flipped on the shared HotActorList object before the request is
                    // sent. The remove and add at pos put the same object back at the same index,
                    // so the list's size and order stay as they were. The new icon appears only
                    // when loadFans posts message 1 after a successful response.
                    if (haveFoucs == actor.getFlag()) {
                        mdata.remove(pos);
                        actor.setFlag(2);
                        mdata.add(pos, actor);
                        cancelFocus(actor.getToUserId());
                    } else {
                        mdata.remove(pos);
                        actor.setFlag(1);
                        mdata.add(pos, actor);
                        addFocus(actor.getToUserId());
                    }
                    break;

                default:
                    break;
            }

        }


        class ViewHodler {
            ImageView ivHead, ivFoucs;
            TextView tvName;
        }

        /**
         * Shows the dialog, then sends the unfollow request; both outcomes dismiss it.
         */
        private void cancelFocus(String user_id) {
            progressDialogManager.setMessageAndShow("正在取消中...");
            APIUtils.cancelFocus(application, SharePrefrenUtil.getUsername(),
                    SharePrefrenUtil.getPassword(), user_id, new VolleyListener() {
                        @Override
                        public void onResponse(String response) {
                            loadFans(response);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialogManager.dismiss();
                            CommonUtil.showErrorToast();
                        }
                    });
        }

        /**
         * Shared by the follow and unfollow callbacks. It dismisses the dialog first, then on
         * success shows the server's info text and posts message 1, so both grids redraw with the
         * flag already changed in onClick. On a failed check nothing is redrawn.
         */
        private void loadFans(String response) {
            progressDialogManager.dismiss();
            ResultInfo resultInfo = CommonUtil.getGson().fromJson(response, ResultInfo.class);
            if (CheckResult.checkUpSuccess(resultInfo)) {
                CommonUtil.showErrorInfoToast(resultInfo.getInfo());
                handler.sendEmptyMessage(1);
            }
        }

        /**
         * Mirrors cancelFocus but calls APIUtils.focus with the same stored credentials.
         */
        private void addFocus(String userId) {
            progressDialogManager.setMessageAndShow("正在关注中...");
            APIUtils.focus(application, SharePrefrenUtil.getUsername(),
                    SharePrefrenUtil.getPassword(),userId,
                    new VolleyListener() {
                        @Override
                        public void onResponse(String response) {
                            loadFans(response);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialogManager.dismiss();
                            CommonUtil.showErrorToast();
                        }
                    });
        }

    }

    /**
     * Binds sdata rows to sgvFoucs with the same layout and flow as FoucsAdapter. Here the follow
     * state is the string "1" or another value, and long names are shortened.
     */
    class StartAdapter extends BaseAdapter implements OnClickListener {

        @Override
        public int getCount() {
            return sdata.size();
        }

        @Override
        public Object getItem(int position) {
            return sdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHodler hodler;
            if (convertView == null) {
                hodler = new ViewHodler();
                convertView = View.inflate(RecommNewFoucsActivity.this, R.layout.item_focus_detail, null);
                // The head view is cast to CircleImageView because this holder's field has that
                // type, unlike FoucsAdapter's plain ImageView.
                hodler.ivHead = (CircleImageView) convertView.findViewById(R.id.iv_head);
                hodler.ivFoucs = (ImageView) convertView.findViewById(R.id.iv_foucs);
                hodler.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(hodler);
            } else {
                hodler = (ViewHodler) convertView.getTag();
            }

            StarUserList actor = sdata.get(position);
            String img = actor.getImg();
            String name = actor.getNickname();
            String isFoucs = actor.getIsFocus();

            // Names longer than four characters keep only their first three plus "...". For
            // example, "abcdef" shows as "abc...", and a five-character name is also cut to three;
            // names of four or fewer characters are shown whole.
            if (name.length() > 4) {
                name = name.substring(0, 3);
                hodler.tvName.setText(name + "...");
            } else {
                hodler.tvName.setText(name);
            }

            MyUILUtils.displayImage(img, hodler.ivHead, R.drawable.morentupian03);
            // Only the exact string "1" counts as followed; any other value, such as "0", shows
            // the add icon.
            if (isFoucs.equals("1")) {
                hodler.ivFoucs.setImageResource(R.drawable.img_yiguanzhu);
            } else {
                hodler.ivFoucs.setImageResource(R.drawable.img_jiaguanzhu);
            }

            hodler.ivFoucs.setOnClickListener(this);
            hodler.ivFoucs.setTag(position);

            return convertView;
        }

        @Override
        public void onClick(View v) {

            int pos = (Integer) v.getTag();
            StarUserList users = sdata.get(pos);
            switch (v.getId()) {
                case R.id.iv_foucs:
                    // Writes "0" or "1" into the shared StarUserList before the request and keeps
                    // its index in sdata; the icon changes when loadFans posts message 1.
                    if (users.getIsFocus().equals("1")) {
                        sdata.remove(pos);
                        users.setIsFocus("0");
                        sdata.add(pos, users);
                        cancelFocus(users.getUserId());
                    } else {
                        sdata.remove(pos);
                        users.setIsFocus("1");
                        sdata.add(pos, users);
                        addFocus(users.getUserId());
                    }
                    break;

                default:
                    break;
            }

        }

        class ViewHodler {
            CircleImageView ivHead;
            ImageView ivFoucs;
            TextView tvName;
        }

        /**
         * Same unfollow request as FoucsAdapter's version, with the user id taken from the
         * StarUserList row.
         */
        private void cancelFocus(String user_id) {
            progressDialogManager.setMessageAndShow("正在取消中...");
            APIUtils.cancelFocus(application, SharePrefrenUtil.getUsername(),
                    SharePrefrenUtil.getPassword(), user_id, new VolleyListener() {
                        @Override
                        public void onResponse(String response) {
                            loadFans(response);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialogManager.dismiss();
                            CommonUtil.showErrorToast();
                        }
                    });
        }

        /**
         * Same as FoucsAdapter.loadFans: it dismisses the dialog, and only on a successful check
         * shows the server's info and posts message 1.
         */
        private void loadFans(String response) {
            progressDialogManager.dismiss();
            ResultInfo resultInfo = CommonUtil.getGson().fromJson(response, ResultInfo.class);
            if (CheckResult.checkUpSuccess(resultInfo)) {
                CommonUtil.showErrorInfoToast(resultInfo.getInfo());
                handler.sendEmptyMessage(1);
            }
        }

        /**
         * Follow request for an ordinary user; a network error dismisses the dialog and shows the
         * generic error toast.
         */
        private void addFocus(String userId) {
            progressDialogManager.setMessageAndShow("正在关注中...");
            APIUtils.focus(application, SharePrefrenUtil.getUsername(),
                    SharePrefrenUtil.getPassword(),userId,
                    new VolleyListener() {
                        @Override
                        public void onResponse(String response) {
                            loadFans(response);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialogManager.dismiss();
                            CommonUtil.showErrorToast();
                        }
                    });
        }

    }


}
