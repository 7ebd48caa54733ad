/*
 * Shows and edits the signed-in user's actor profile, together with a paged photo grid and a list
 * of works, each with its own picture grid. On create, three independent requests fill the screen:
 * the works list, the actor details and the first page of photos. Each field is changed through a
 * dialog that writes straight into its TextView. The confirm button reads those same TextViews
 * back and submits them, so the way a value is displayed (the "cm", "kg" and "型" suffixes) must
 * stay matched to how uploadData parses it. The photo grid loads more pages from a clickable
 * footer, and returning from the upload or add-picture screens triggers a reload.
 */
package com.mineren.weijuxing.my.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.baseactivity.HtmlDetailActivity;
import com.mineren.weijuxing.my.adapter.GvPictureAdapter;
import com.mineren.weijuxing.my.model.ImageData;
import com.mineren.weijuxing.my.model.MyPicture;
import com.mineren.weijuxing.my.model.MyStarInfo;
import com.mineren.weijuxing.my.model.PousImg;
import com.mineren.weijuxing.my.model.PousInfo;
import com.mineren.weijuxing.pojo.MyInfo;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.widget.EditDialog;
import com.summerxia.dateselector.widget.DateTimeSelectorDialogBuilder;
import com.summerxia.dateselector.widget.LocationSelectorDialogBuilder;
import com.drarenor.widget.GridView4ScrollView;
import com.drarenor.widget.ListView4ScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Also receives the results of the date-selector and location-selector dialogs, through
 * onSaveSelectedDate and onSaveLocation.
 */
public class StarInfoActivity extends BaseActivity implements View.OnClickListener,
        DateTimeSelectorDialogBuilder.OnSaveListener, LocationSelectorDialogBuilder.OnSaveLocationLister {


    private static final int REQUEST_CHOICE_WAY = 1;
    private ImageView ivBack;
    private TextView tvEnsure;

    /**
     * Each TextView here holds the current value of one profile field and is the only place an
     * edit is stored. The RelativeLayout next to it is the row that opens that field's editor when
     * tapped.
     */
    private TextView tvHeight;
    private RelativeLayout layoutHeight;
    private TextView tvWeight;
    private RelativeLayout layoutWeight;
    private TextView tvBloodType;
    private RelativeLayout layoutBloodType;
    private TextView tvBirthTime;
    private RelativeLayout layoutBirthTime;
    private TextView tvBirthplace;
    private RelativeLayout layoutBirthplace;
    private TextView tvUserdName;
    private RelativeLayout layoutUserdName;

    private RelativeLayout layoutSelectPicture1;
    private RelativeLayout layoutSelectPicture2;

    private GridView4ScrollView gvPhotoSet;
    private ListView4ScrollView lvMasterWork;

    /**
     * Holds the photo URLs shown in gvPhotoSet. initPicData compares the size of its data with
     * webCount to decide the footer state.
     */
    private GvPictureAdapter mGvAdapter;
    private DateTimeSelectorDialogBuilder dialogBuilder;
    private LocationSelectorDialogBuilder locationBuilder;

    /**
     * Reads pousInfos directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private LvMasterWorkAdapter masterWorkAdapter;

    /**
     * A new instance is created on every call to uploadData and dismissed in both response
     * callbacks.
     */
    private ProgressDialogManager pdm;
    /**
     * Together with footMsg and footView, this forms the footer under the photo grid. Only the
     * setFoot* methods change them.
     */
    private ProgressBar footBar;
    private TextView footMsg;
    private View footView;


    /**
     * The total photo count reported by the server. It is overwritten only when a response carries
     * a non-null dataCount, otherwise the previous value is kept (0 before any response).
     */
    private int webCount;
    /**
     * Request code for AddPictureActivity. onActivityResult checks it to reload the photo grid
     * from the first page.
     */
    private int REQUST_ADDPIC=100;

    /**
     * Replaced with a new list on each successful photo response and then added to mGvAdapter.
     */
    private ArrayList<String> picList;

    /**
     * The works shown by LvMasterWorkAdapter. initData's callback clears and fills it, and getView
     * reads it by position.
     */
    ArrayList<PousInfo> pousInfos=new ArrayList<PousInfo>();
    /**
     * Nothing in this class changes pageIndex, so it stays 0 here and every works response
     * replaces the list rather than appending to it.
     */
    int pageIndex = 0;
    /**
     * The zero-based photo page, 8 photos per page. The footer click increments it, and returning
     * from AddPictureActivity resets it to 0, which makes the next response replace the grid.
     */
    int picIndex = 0;
    /**
     * The blood-type labels offered in the chooser. The chosen label is written as is, suffix
     * included, and uploadData later removes the last character.
     */
    String[] boolds = {"A型", "B型", "AB型", "O型"};


    /**
     * Binds every view, attaches this activity as the click listener for the header and field
     * rows, and creates both adapters. It must run after setContentView and before initData,
     * because the response callbacks write into these views and adapters.
     */
    private void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvEnsure = (TextView) findViewById(R.id.tv_ensure);
        tvHeight = (TextView) findViewById(R.id.tv_height);
        tvWeight = (TextView) findViewById(R.id.tv_weight);
        tvBloodType = (TextView) findViewById(R.id.tv_blood_type);
        tvBirthplace = (TextView) findViewById(R.id.tv_birthplace);
        tvUserdName = (TextView) findViewById(R.id.tv_userd_name);
        tvBirthTime = (TextView) findViewById(R.id.tv_birth_time);

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        gvPhotoSet = (GridView4ScrollView) findViewById(R.id.gv_photo_set);
        gvPhotoSet.setFocusable(false);

        lvMasterWork = (ListView4ScrollView) findViewById(R.id.lv_master_work);
        lvMasterWork.setFocusable(false);

        footView = findViewById(R.id.foot_picture);
        footMsg = (TextView) findViewById(R.id.tv_msg);
        footBar = (ProgressBar) findViewById(R.id.pro_bar);

        layoutHeight = (RelativeLayout) findViewById(R.id.layout_height);
        layoutWeight = (RelativeLayout) findViewById(R.id.layout_weight);
        layoutBloodType = (RelativeLayout) findViewById(R.id.layout_blood_type);
        layoutBirthTime = (RelativeLayout) findViewById(R.id.layout_birth_time);
        layoutBirthplace = (RelativeLayout) findViewById(R.id.layout_birthplace);
        layoutUserdName = (RelativeLayout) findViewById(R.id.layout_userd_name);
        layoutSelectPicture1 = (RelativeLayout) findViewById(R.id.layout_select_picture1);
        layoutSelectPicture2 = (RelativeLayout) findViewById(R.id.layout_select_picture2);

        ivBack.setOnClickListener(this);
        tvEnsure.setOnClickListener(this);

        layoutHeight.setOnClickListener(this);
        layoutWeight.setOnClickListener(this);
        layoutBloodType.setOnClickListener(this);
        layoutBirthTime.setOnClickListener(this);
        layoutBirthplace.setOnClickListener(this);
        layoutUserdName.setOnClickListener(this);
        layoutSelectPicture1.setOnClickListener(this);
        layoutSelectPicture2.setOnClickListener(this);
        findViewById(R.id.layout_upload_pous).setOnClickListener(this);
        findViewById(R.id.layout_add_picture).setOnClickListener(this);


        // Starts empty; initPicData fills it when the photo response arrives.
        mGvAdapter = new GvPictureAdapter(this, new ArrayList<String>());
        gvPhotoSet.setAdapter(mGvAdapter);


        // Opens ImageActivity with the grid's full URL list and the tapped index, so the viewer
        // can start at that photo.
        gvPhotoSet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(StarInfoActivity.this, ImageActivity.class);

                ImageData imageData=new ImageData(mGvAdapter.getData(),position,ImageActivity.TYPE_URL);
                intent.putExtra("image",imageData);
                startActivity(intent);

            }
        });

        masterWorkAdapter = new LvMasterWorkAdapter();
        lvMasterWork.setAdapter(masterWorkAdapter);


        // The actor-card link is shown and made clickable only when the launching intent carries a
        // non-empty "editInfo" extra. Otherwise it keeps the visibility set in the layout.
        TextView tvActorCard= (TextView) findViewById(R.id.tv_actorCard);
        String editInfo=getIntent().getStringExtra("editInfo");
        if(!TextUtils.isEmpty(editInfo)){
            tvActorCard.setVisibility(View.VISIBLE);
            tvActorCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens HtmlDetailActivity with a title, user id and image taken from the
                    // stored user info.
                    Intent intentTohtml=new Intent(application, HtmlDetailActivity.class);
                    MyInfo userInfo=SharePrefrenUtil.getUserInfo();
                    intentTohtml.putExtra("title",TextUtils.isEmpty(userInfo.getUsername())?userInfo.getUsername():userInfo.getNickname());
                    intentTohtml.putExtra("user_id",userInfo.getUserId());
                    intentTohtml.putExtra("img",userInfo.getImg());
                    startActivity(intentTohtml);
                }
            });
        }
    }

    /**
     * Order matters: the layout must be set before findViews looks up views, and findViews must
     * create the adapters before initData's callbacks use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_info);

        findViews();
        initData();
    }

    /**
     * Sends the works request and the actor-info request, then starts the photo request. All three
     * run independently, so their responses can arrive in any order. Failed works or actor-info
     * requests are ignored and leave the views unchanged.
     */
    private void initData() {
        // Asks for page pageIndex of the works with a page size of 15. Both numbers are sent as
        // strings.
        APIUtils.myWork(application, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(),
                "" + pageIndex, "15", new VolleyListener() {
                    @Override
                    public void onResponse(String response) {
                        ResultInfo resultInfo = CommonUtil.getGson().fromJson(response, ResultInfo.class);
                        if (CheckResult.checkSuccess(resultInfo)) {
                            // When checkListFail reports no list, pousInfos is left as it was.
                            if (!CheckResult.checkListFail(resultInfo)) {
                                ArrayList<PousInfo> mdata = CommonUtil.getGson().fromJson(resultInfo.getDataList(),
                                        PousInfo.getListType());
                                // Page 0 replaces the list and any later page would be appended.
                                // For example, two responses of 15 items each for pages 0 then 1
                                // would leave 30 rows.
                                if (pageIndex == 0) {
                                    pousInfos.clear();
                                }
                                pousInfos.addAll(mdata);
                                masterWorkAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

        // Fills the profile fields from the server. Unlike the list requests, it uses
        // checkUpSuccess to test the result.
        APIUtils.actorInfo(application, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), new VolleyListener() {
            @Override
            public void onResponse(String response) {
                ResultInfo resultInfo = CommonUtil.getGson().fromJson(response, ResultInfo.class);
                if (CheckResult.checkUpSuccess(resultInfo)) {
                    MyStarInfo myStarInfo = CommonUtil.getGson().fromJson(resultInfo.getDataObj(), MyStarInfo.class);
                   tvBirthplace.setText(myStarInfo.getBirthplace());
                    tvBirthTime.setText(myStarInfo.getBirthday());
                    // The suffixes added here are the same ones uploadData strips before sending.
                    // For example, a height of 170 is shown as "170cm" and sent back as "170".
                    tvBloodType.setText(myStarInfo.getBooldType() + "型");
                    tvHeight.setText(myStarInfo.getHeight() + "cm");
                    tvWeight.setText(myStarInfo.getWeight() + "kg");
                    tvUserdName.setText(myStarInfo.getOldname());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // The photo grid is loaded on every initData call, so a works change returned from
        // UploadOpusActivity also reloads page picIndex of the photos.
        initPicData();
    }

    /**
     * Requests page picIndex of 8 photos, keeps only each picture's image URL, and either replaces
     * (page 0) or extends the grid. It then sets the footer to offer more or to say there is no
     * more. Every failed or empty response ends with the "no more data" footer, while a network
     * error only shows a toast and leaves the footer as it was.
     */
    private void initPicData() {
        APIUtils.myPhoto(application, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(),
                "" + picIndex, "8", new VolleyListener() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();

                        ResultInfo resultInfo = gson.fromJson(response, ResultInfo.class);
                        if (CheckResult.checkSuccess(resultInfo)) {
                            if (!CheckResult.checkListFail(resultInfo)) {

                                List<MyPicture> picturesData = gson.fromJson(resultInfo.getDataList(),
                                        MyPicture.getListType());
                                // A new list for each response, so the URLs added to the adapter
                                // are only those from this page.
                                picList = new ArrayList<String>();

                                for (int i = 0; i < picturesData.size(); i++) {
                                    picList.add(picturesData.get(i).getImg());
                                }
                                String dataCount = resultInfo.getDataCount();
                                // dataCount must be a decimal integer string for parseInt. When it
                                // is null, the total from the previous response is kept.
                                if (dataCount != null) {
                                    webCount = Integer.parseInt(dataCount);
                                }
                                // A page index of 0 or less clears the grid first, so a reload
                                // after adding a picture does not duplicate the photos already
                                // shown.
                                if (picIndex <= 0) {
                                    mGvAdapter.removeAll();
                                    mGvAdapter.addAll(picList);
                                } else {
                                    mGvAdapter.addAll(picList);
                                }
                                // The result of checkIsLessThenCount, given the server total and
                                // the number of URLs now in the grid, decides between a clickable
                                // "load more" footer and the final "no more data" footer.
                                if (CheckResult.checkIsLessThenCount(webCount, mGvAdapter.getData().size())) {
                                    setFootLoadMore();
                                } else {
                                    setFootNoData();
                                }

                            } else {
                                // Reached when the list check fails, for example when a page has
                                // no photos. The footer stops offering more pages.
                                setFootNoData();
                            }

                        } else {
                            setFootNoData();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only a toast is shown; the footer keeps its previous state and click
                        // handler, so "load more" can be tapped again.
                        CommonUtil.showErrorToast();
                    }
                });
    }

    /**
     * Sends each tapped row to its editor or action by view id. Every editor writes only into its
     * TextView, and nothing is sent until the confirm button calls uploadData.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishActivity();
                break;
            case R.id.tv_ensure:
                uploadData();
                break;
            case R.id.layout_height:
                editHeight();
                break;
            case R.id.layout_weight:
                editWeight();
                break;
            case R.id.layout_blood_type:
                // Lists the four labels; the one picked replaces the displayed blood type, suffix
                // included.
                new AlertDialog.Builder(this).setItems(boolds, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvBloodType.setText(boolds[which]);
                    }
                }).show();
                break;
            case R.id.layout_birth_time:
                // The builder is created once and reused on later taps. Its result arrives through
                // onSaveSelectedDate.
                if (dialogBuilder == null) {
                    dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(this);
                    dialogBuilder.setOnSaveListener(this);
                }
                dialogBuilder.show();
                break;
            case R.id.layout_birthplace:
                // Created once and reused, like the date builder. The chosen place arrives through
                // onSaveLocation.
                if (locationBuilder == null) {
                    locationBuilder = LocationSelectorDialogBuilder.getInstance(this,false);
                    locationBuilder.setOnSaveLocationLister(this);
                }
                locationBuilder.show();
                break;
            case R.id.layout_userd_name:
                editOldName();
                break;
            case R.id.layout_select_picture1:

                break;
            case R.id.layout_select_picture2:

                break;
            case R.id.layout_upload_pous:
                // Started with request code 0. Its result is recognised by resultCode in
                // onActivityResult, not by this code.
                Intent intent = new Intent(this, UploadOpusActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.layout_add_picture:
                Intent intentPic = new Intent(this, AddPictureActivity.class);
                // On return, onActivityResult reloads the photo grid from page 0 whatever the
                // result code is.
                startActivityForResult(intentPic, REQUST_ADDPIC);
                break;


        }
    }

    /**
     * The two checks are independent. RESULT_CHAGED reruns initData, which reloads works, details
     * and photos. Any return from AddPictureActivity reloads the photos from page 0, even after a
     * cancel. When both apply, the photo request is sent twice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == UploadOpusActivity.RESULT_CHAGED) {
            initData();
        }

        if(requestCode==REQUST_ADDPIC){
            // Resetting to page 0 makes the response replace the grid rather than append to it.
            picIndex=0;

            initPicData();
        }
    }

    /**
     * Reads every field back from its TextView, strips the display suffixes, and submits only when
     * height, weight, blood type, birthday and birthplace are all non-empty. The former name may
     * be empty. On success it shows a toast and closes the screen; on failure it shows the
     * server's info text.
     */
    private void uploadData() {
        pdm = ProgressDialogManager.newInstance(this);
        SharePrefrenUtil.getUsername();
        SharePrefrenUtil.getPassword();

        // Removes every occurrence of the unit, so "170cm" becomes "170". The check below
        // therefore sees an empty string when the field was never filled.
        String height = tvHeight.getText().toString().replace("cm", "");
        String weight = tvWeight.getText().toString().replace("kg", "");
        String boodText=(String)tvBloodType.getText();
        String blood_type = "";
        // The last character is dropped whatever it is. For example, "AB型" has length 3, so
        // substring(0, 2) gives "AB".
        if(!TextUtils.isEmpty(boodText)){
            // strip the trailing "型" suffix
            blood_type=boodText.substring(0,tvBloodType.getText().toString().length()-1);
        }

        String brithday = tvBirthTime.getText().toString();
        String birthplace = tvBirthplace.getText().toString();
        String oldname = tvUserdName.getText().toString();
        // Sent as empty strings on every upload from this screen.
        String specialty = "";
        String type = "";


        // If any required field is empty, nothing is sent and a prompt asks the user to complete
        // the details.
        if (!TextUtils.isEmpty(height) && !TextUtils.isEmpty(weight) && !TextUtils.isEmpty(blood_type)
                && !TextUtils.isEmpty(brithday) && !TextUtils.isEmpty(birthplace)) {
            pdm.setMessageAndShow("资料上传中");
            APIUtils.tobeActor(application, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword()
                    , height, weight, blood_type, brithday, birthplace, oldname, specialty, type,
                    new VolleyListener() {
                        @Override
                        public void onResponse(String response) {
                            // Dismissed first, so the progress dialog closes whatever the response
                            // contains.
                            pdm.dismiss();
                            ResultInfo resultInfo = CommonUtil.getGson().fromJson(response, ResultInfo.class);
                            if (CheckResult.checkSuccess(response)) {
                                CommonUtil.showShortToast("上传成功");
                                // Closing after success means the user does not see the edited
                                // screen again.
                                finishActivity();
                            } else {
                                CommonUtil.showShortToast(resultInfo.getInfo());
                            }

                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pdm.dismiss();
                            CommonUtil.showErrorToast();
                        }
                    });
        } else {
            CommonUtil.showShortToast("请填写完整的资料");
        }
    }

    /**
     * Opens a numeric input dialog for height. An empty entry closes it and leaves the value
     * unchanged. A value that fails checkIsNum keeps the dialog open and turns the prompt into an
     * error. A valid value is shown as "<n>cm", for example "175" becomes "175cm".
     */
    private void editHeight() {
        final EditDialog numdialog = EditDialog.getInstance(this);
        numdialog.withTitle("编辑身高").withMessageHint("例如：120").isCancelableOnTouchOutside(false)
                .withDialogColor(getResources().getColor(R.color.dark_background))
                .setPrompt("填写身高，单位为cm").withPromptColor(getResources().getColor(R.color.prompt_color))
                .withButton1Text("取消").withButton2Text("确定")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        numdialog.dismiss();
                    }
                }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getMessage returns the text typed into the dialog's input.
                String num = numdialog.getMessage();

                if (TextUtils.isEmpty(num)) {
                    numdialog.dismiss();
                } else {
                    if (!CommonUtil.checkIsNum(num)) {
                        numdialog.withPromptColor(getResources().getColor(R.color.prompt_error_color));
                        numdialog.setPrompt("请填写正确的身高");
                    } else {
                        tvHeight.setText(num + "cm");
                        numdialog.dismiss();
                    }
                }

            }
        }).show();
    }


    /**
     * Same flow as editHeight, for weight: a valid "60" is shown as "60kg", and the "kg" suffix is
     * stripped again in uploadData.
     */
    private void editWeight() {
        final EditDialog weightDialog = EditDialog.getInstance(this);
        weightDialog.withTitle("编辑体重").withMessageHint("例如：60").isCancelableOnTouchOutside(false)
                .withDialogColor(getResources().getColor(R.color.dark_background))
                .setPrompt("填写体重，单位为kg").withPromptColor(getResources().getColor(R.color.prompt_color))
                .withButton1Text("取消").withButton2Text("确定")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        weightDialog.dismiss();
                    }
                }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = weightDialog.getMessage();
                if (TextUtils.isEmpty(num)) {
                    weightDialog.dismiss();
                } else {
                    if (!CommonUtil.checkIsNum(num)) {
                        weightDialog.withPromptColor(getResources().getColor(R.color.prompt_error_color));
                        weightDialog.setPrompt("请填写正确的体重");
                    } else {
                        tvWeight.setText(num + "kg");
                        weightDialog.dismiss();
                    }
                }

            }
        }).show();
    }

    /**
     * Opens a system date picker preset to today. The month from the listener is zero-based, hence
     * the +1, and parts are not zero-padded: 5 January 1990 becomes "1990-1-5".
     */
    private void editBirthday() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.ActivityDialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                tvBirthTime.setText(time);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Free-text dialog for the former name. An empty entry closes the dialog without changing the
     * field, so an existing former name cannot be cleared from here.
     */
    private void editOldName() {
        final EditDialog oldNameDialog = EditDialog.getInstance(this);
        oldNameDialog.withTitle("编辑曾用名").withMessageHint("例如：张三").isCancelableOnTouchOutside(false)
                .withDialogColor(getResources().getColor(R.color.dark_background))
                .withButton1Text("取消").withButton2Text("确定")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        oldNameDialog.dismiss();
                    }
                }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = oldNameDialog.getMessage();
                if (TextUtils.isEmpty(num)) {
                    oldNameDialog.dismiss();
                } else {
                    tvUserdName.setText(num);
                    oldNameDialog.dismiss();
                }

            }
        }).show();
    }

    /**
     * Free-text dialog for the birthplace, with the same rule: an empty entry leaves the previous
     * value.
     */
    private void editBirthplace() {
        final EditDialog birAddrDialog = EditDialog.getInstance(this);
        birAddrDialog.withTitle("编辑出生地").withMessageHint("例如：福建省厦门市").isCancelableOnTouchOutside(false)
                .withDialogColor(getResources().getColor(R.color.dark_background))
                .withButton1Text("取消").withButton2Text("确定")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        birAddrDialog.dismiss();
                    }
                }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = birAddrDialog.getMessage();
                if (TextUtils.isEmpty(num)) {
                    birAddrDialog.dismiss();
                } else {
                    tvBirthplace.setText(num);
                    birAddrDialog.dismiss();
                }
            }
        }).show();
    }

    /**
     * The date string is shown exactly as the selector formats it, and uploadData sends that text
     * unchanged.
     */
    @Override
    public void onSaveSelectedDate(String selectedDate) {
        tvBirthTime.setText(selectedDate);
    }

    /**
     * Only the readable location text is kept; the province and city ids are not stored or sent.
     */
    @Override
    public void onSaveLocation(String location,String provinceId,String cityId) {
        tvBirthplace.setText(location);
    }

    /**
     * Shows the spinner and removes the click handler, so the footer cannot start another page
     * while in this state.
     */
    private void setFootLoading() {
        footBar.setVisibility(View.VISIBLE);
        footMsg.setText("加载中");
        footView.setOnClickListener(null);
    }

    /**
     * Hides the spinner and removes the click handler, ending paging until initPicData is called
     * again.
     */
    private void setFootNoData() {
        footBar.setVisibility(View.INVISIBLE);
        footMsg.setText("没有更多数据");

        footView.setOnClickListener(null);
    }

    /**
     * Makes the footer request the next page. Because picIndex becomes greater than 0, the
     * response is appended to the grid. The handler stays attached until the next response or
     * error changes the footer.
     */
    private void setFootLoadMore() {
        footBar.setVisibility(View.INVISIBLE);
        footMsg.setText("点击加载更多");
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picIndex += 1;
                initPicData();
            }
        });
    }

    /**
     * One row per PousInfo, showing the work's name, time and a grid of its images. getItem and
     * getItemId return fixed values, so nothing should rely on them for row identity.
     */
    class LvMasterWorkAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pousInfos.size();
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
            // rows are always inflated fresh; convertView is not reused
            if (true) {
                layout = getLayoutInflater().inflate(R.layout.item_master_work, null);
                holder = new ViewHolder();
                holder.tvWorkName = (TextView) layout.findViewById(R.id.tv_work_name);
                holder.tvWorkTime = (TextView) layout.findViewById(R.id.tv_work_time);
                holder.gvWork = (GridView4ScrollView) layout.findViewById(R.id.gv_work);
                layout.setTag(holder);
            } else {
                layout = convertView;
                holder = (ViewHolder) layout.getTag();
            }
            // Every row binding reads pousInfos at call time, so the list must not be changed
            // without a following notifyDataSetChanged.
            PousInfo pousInfo = pousInfos.get(position);
            String workname = pousInfo.getWorkname();
            // Cast to String here; the time is shown as text without any formatting.
            String workTime = (String) pousInfo.getWorkTime();
            List<PousImg> imgs = pousInfo.getImg();
            holder.tvWorkName.setText(workname);
            holder.tvWorkTime.setText(workTime);

            // Declared final because the item-click listener below captures it. It holds only the
            // URLs of this row's images, and stays empty when the work has no images.
            final ArrayList<String> imageDatas=new ArrayList<String>();
            if (imgs != null) {
                for (int i = 0; i < imgs.size(); i++) {
                    imageDatas.add(imgs.get(i).getImg());
                }
            }
            // A new adapter is created on every bind, so each row's grid always shows exactly its
            // own work's images.
            GvPictureAdapter adapter = new GvPictureAdapter(StarInfoActivity.this, imageDatas);
            holder.gvWork.setAdapter(adapter);


            holder.gvWork.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Opens the viewer on this work's image list, starting at the tapped index.
                    // The position here is the inner grid's index, not the list row.
                    Intent intent=new Intent(StarInfoActivity.this, ImageActivity.class);
                    ImageData imageData=new ImageData(imageDatas,position,ImageActivity.TYPE_URL);
                    intent.putExtra("image",imageData);

                    startActivity(intent);
                }
            });

            return layout;
        }

        /**
         * Holds the row's views; getView stores it in the layout's tag.
         */
        private class ViewHolder {
            public TextView tvWorkName;
            public TextView tvWorkTime;
            public GridView4ScrollView gvWork;
        }

    }
}
