/*
 * Two-level specialty picker. Categories fetched from the server fill the left list (data1).
 * Tapping one loads its sub-items into the right list (data2), shown as checkboxes. checkList
 * holds one position-to-checked map per category at the same index as data1, and hashMap points at
 * the map of the category on screen, so checkbox changes are written into checkList. At most five
 * items may be checked across all categories. The finish button serializes every category's
 * checked items to JSON and returns it as the "specialty" extra with result code SPECOK.
 */
package com.mineren.weijuxing.my.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.HTTPUtils;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.my.model.List;
import com.mineren.weijuxing.my.model.SpecList;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.utils.APIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 特长
 *
 */
public class SpecialtyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result code sent back with the JSON from getStr under the "specialty" extra.
     */
    public static final int SPECOK = 855;
    /**
     * Read from the launching intent and trimmed straight away, so the caller must supply a
     * non-null "specialty" extra.
     */
    private String spec;
    private TextView tvEnsure;
    private ListView lv1;

    /**
     * Alias to the check map of the category currently shown in the right list. It is null until
     * the first successful load, and MyAdapter2 reads and writes through it.
     */
    private HashMap<Integer,Boolean> hashMap;
    private MyAdapter adapter;
    private MyAdapter2 adapter2;
    HashMap<Integer,Boolean> isCheckMap=new HashMap<Integer, Boolean>();
    /**
     * Index i here pairs with checkList.get(i); initData adds one map per category to keep the two
     * lists aligned.
     */
    ArrayList<List> data1=new ArrayList<List>();
    java.util.List<SpecList> data2=new ArrayList<SpecList>();
    java.util.List<HashMap<Integer,Boolean>> checkList=new ArrayList<HashMap<Integer,Boolean>>();
    /**
     * Index of the highlighted category in the left list; MyAdapter compares it against each row
     * position.
     */
    private int currentItem=0;
    ProgressDialogManager pdm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specialty);
        spec=getIntent().getStringExtra("specialty");
        spec=spec.trim();
        findViews();
    }

    private void findViews() {
        tvEnsure=(TextView) findViewById(R.id.tv_ensure);
        findViewById(R.id.iv_back).setOnClickListener(this);
        lv1=(ListView) findViewById(R.id.lv_specialty1);
        ListView lv2=(ListView) findViewById(R.id.lv_specialty2);
        adapter=new MyAdapter();
        adapter2=new MyAdapter2();
        lv1.setAdapter(adapter);
        lv2.setAdapter(adapter2);
        pdm=ProgressDialogManager.newInstance(this);
        // The progress dialog stays up until initData's request completes and either callback
        // dismisses it.
        pdm.show();
        initData();
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Re-rendering the left list moves the highlight. The right list is then emptied
                // and refilled with the tapped category's items.
                currentItem=position;
                adapter.notifyDataSetChanged();
                data2.clear();
                java.util.List<SpecList> specList = data1.get(position).getSpecList();
                // A category with no items leaves data2 empty and keeps hashMap pointing at the
                // previous category's map. That map is not read while the list is empty.
                if(specList!=null&&specList.size()>0){
                    data2.addAll(specList);
                    hashMap=checkList.get(position);
                }
                adapter2.notifyDataSetChanged();
            }
        });

        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }
        });
        tvEnsure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finishActivity();
                break;

            case R.id.tv_ensure:
                // Selections are returned even if none are checked; in that case every category
                // maps to an empty string.
                String str = getStr();
                Intent data = new Intent();
                data.putExtra("specialty", str);
                setResult(SPECOK, data);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 获取已选特长总数
     */
    private int getSize(){
        int size=0;
        for(int i=0;i<checkList.size();i++){
            HashMap<Integer, Boolean> checked = checkList.get(i);
            for(int j=0;j<checked.size();j++){
                Boolean isChecked = checked.get(j);
                if(isChecked!=null&&isChecked){
                    size++;
                }
            }
        }
        return size;
    }

    /**
     * Maps each category name to its checked items joined with trailing spaces. If items 0 and 2
     * of a category have specTwo "a" and "c", its value becomes "a c ". Categories with nothing
     * checked map to "", and a repeated category name keeps only the last one.
     */
    private String getStr(){
        Map<String,String> map=new HashMap<>();
        for(int i=0;i<checkList.size();i++){
            HashMap<Integer, Boolean> checked = checkList.get(i);
            List list = data1.get(i);
            java.util.List<SpecList> specList = list.getSpecList();
            StringBuffer sb=new StringBuffer();
            for (int j = 0; j < checked.size(); j++) {
                Boolean isChecked = checked.get(j);
                if(isChecked!=null&&isChecked){
                    String specTwo = specList.get(j).getSpecTwo();
                    sb.append(specTwo + " ");
                }
            }
            map.put(list.getSpecOne(), sb.toString());
        }
        Gson gson=new Gson();
        String spec = gson.toJson(map);
        return spec;
    }

    /**
     * Left list adapter. It inflates a fresh row on every call and ignores convertView. The
     * highlight colour marks currentItem, and an icon is picked by matching the category name.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data1.size();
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
            TextView layout = (TextView) getLayoutInflater().inflate(R.layout.item_spec1, null);
            if(position==currentItem){
                layout.setBackgroundColor(Color.parseColor("#FDF9F6"));
            }else {
                layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            List list = data1.get(position);
            layout.setText(list.getSpecOne());
            Drawable drawable = null;
            if("表演".equals(list.getSpecOne())){
                drawable=getResources().getDrawable(R.drawable.icon_biaoyan);
            }else if("乐器".equals(list.getSpecOne())){
                drawable=getResources().getDrawable(R.drawable.icon_yinyue);
            }else if("舞蹈".equals(list.getSpecOne())){
                drawable=getResources().getDrawable(R.drawable.icon_tiaowu);
            }else if("体育".equals(list.getSpecOne())){
                drawable=getResources().getDrawable(R.drawable.icon_tiyu);
            }else if("书画".equals(list.getSpecOne())){
                drawable=getResources().getDrawable(R.drawable.icon_shuhua);
            }
            if(drawable!=null){
                // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
                // intrinsic minimum size first or the icon would not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                layout.setCompoundDrawables(drawable, null, null, null);
            }
            return layout;
        }
    }

    /**
     * Right list adapter. Each checkbox state comes from hashMap keyed by row position.
     */
    class MyAdapter2 extends BaseAdapter {


        @Override
        public int getCount() {
            return data2.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            View layout = getLayoutInflater().inflate(R.layout.item2, null);

            CheckBox checkBox = (CheckBox) layout.findViewById(R.id.check_box);
            SpecList specList = data2.get(position);
            // A row rendered for the first time is recorded as unchecked, which also creates the
            // keys getSize and getStr rely on.
            if(hashMap.get(position)==null){
                hashMap.put(position, false);
            }
            if(hashMap.get(position)){
                checkBox.setChecked(true);
            }else {
                checkBox.setChecked(false);
            }
            checkBox.setText(specList.getSpecTwo());
            // The listener is attached after setChecked, so restoring the saved state does not
            // trigger the limit check.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // With five already checked, a sixth tap gives a size of 6: the toast appears
                    // and the box is unchecked. That setChecked(false) fires this listener again
                    // with false, the count is 5, and the label reads "完成(5/5)".
                    hashMap.put(position, isChecked);
                    int size=getSize();
                    if(size>5){
                        CommonUtil.showShortToast("特长不能超过5个");
                        buttonView.setChecked(false);
                        hashMap.put(position, false);
                    }else {
                        tvEnsure.setText("完成("+size+"/5)");
                    }
                }
            });
            return layout;
        }
    }

    private void initData() {
        String url=APIUtils.base() + "?m=Common&a=specialty";
        HTTPUtils.get(this, url, new VolleyListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pdm.dismiss();
                CommonUtil.showShortToast("加载失败");
            }

            @Override
            public void onResponse(String response) {
                pdm.dismiss();
                Gson gson=new Gson();
                ResultInfo resultBean =gson.fromJson(response, ResultInfo.class);
                // The data list of the response is parsed into the category type given by
                // List.getListType.
                ArrayList<List> tempList=(ArrayList<List>) gson.fromJson(resultBean.getDataList(), List.getListType());
                if(tempList.size()>0){
                    data1.addAll(tempList);

                    // One empty check map is made per category, in the same order as data1.
                    for(int i=0;i<tempList.size();i++){
                        HashMap<Integer,Boolean> checkMap=new HashMap<Integer,Boolean>();
                        checkList.add(checkMap);
                    }

                    adapter.notifyDataSetChanged();
                    // Points hashMap at the first category's map before its items go into data2,
                    // so MyAdapter2 has a non-null map on its first render.
                    hashMap=checkList.get(0);
                    java.util.List<SpecList> specList = tempList.get(0).getSpecList();
                    if(specList!=null&&specList.size()>0){
                        data2.addAll(specList);
                        adapter2.notifyDataSetChanged();
                    }
                }
            }
        });
    }

}
