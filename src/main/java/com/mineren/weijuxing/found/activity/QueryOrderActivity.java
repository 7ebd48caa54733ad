/*
 * Shows an order confirmation screen for exchanging points for one item, and places the order. The
 * goods id and the user's point total arrive as intent extras. Each onResume requests the goods
 * detail, whose reply carries both the address list and the item; these fill the views and the
 * info and addr_id fields. Tapping confirm runs sureOrder, which checks points and address, then
 * either orders at once or first asks the server whether the account is bound, showing a bind
 * dialog when it is not. The bind screen's result can set isAfter, which lets later confirms skip
 * the bind check.
 */
package com.mineren.weijuxing.found.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.my.activity.BoundActivity;
import com.mineren.weijuxing.my.activity.MyAddressActivity;
import com.mineren.weijuxing.my.activity.OrderActivity;
import com.mineren.weijuxing.pojo.AddrdetailList;
import com.mineren.weijuxing.pojo.GoodsList;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.StringUtil;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.MyUILUtils;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.widget.BindDialog;

import java.util.ArrayList;
import java.util.List;

public class QueryOrderActivity extends BaseActivity implements View.OnClickListener{

	private ImageView imgGoods;
	private TextView tvGoods,tvJifen,tvIntroduce,tvNum;
	private LinearLayout linearLayout1,changerAddress;
	private TextView tvTotal,tvTotalnum;
	private ImageButton btnSure;
	private TextView tvAddress,tvName,tvPhone;
	/**
	 * Address shown on screen: the entry flagged default, otherwise the first in the list.
	 */
	private AddrdetailList defaulstAddr;	
	/**
	 * Copy of the fetched addresses with the default entry removed once found; it is cleared and
	 * refilled on each load.
	 */
	private List<AddrdetailList> maddress=new ArrayList<AddrdetailList>();
	private int addrSize=0;
	private ListView lvAddr;
	private String goods_id ;	
	/**
	 * Point total passed in the "jf" extra; sureOrder compares it with the item's cost and treats
	 * empty as 0.
	 */
	private String jifen;
	private boolean isFrist=true;
	/**
	 * Id of the shown address; it stays null until a load yields at least one address, and
	 * sureOrder refuses to order while it is null.
	 */
	private String addr_id;
	/**
	 * Goods detail from the last load; confirm does nothing while this is null.
	 */
	private GoodsList info;
	/**
	 * Item cost as text, kept in a field so the bind check's handler can pass it to order after
	 * the async reply.
	 */
	private String point2;
	/**
	 * Set from the bind screen's result; when true, sureOrder skips the bind check.
	 */
	private boolean isAfter;

	/**
	 * Bind flag from the server reply; 0 means not bound and leads to the bind dialog.
	 */
	private int isBind;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jfexchange);
		Intent intent=getIntent();
		goods_id = intent.getStringExtra("goodsid");
		jifen = intent.getStringExtra("jf");

		Log.i("ouyang", "goods_id="+goods_id +"---jifen:"+jifen);
		findViews();
	}
	

	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here means that returning from the address screen refreshes the shown address.
		initData();
	}

	private void initData() {
			VolleyListener listener = new VolleyListener() {
			
			@Override
			public void onResponse(String arg0) {
				Gson gson = new Gson();
				ResultInfo resultInfo = gson.fromJson(arg0, ResultInfo.class);
				if(CheckResult.checkUpSuccess(resultInfo)){					
					
					if(!CheckResult.checkListFail(resultInfo)){
						List<AddrdetailList> list = CommonUtil.getGson().fromJson(resultInfo.getDataList(), AddrdetailList.getListType());
						maddress.clear();
						maddress.addAll(list);
						// Use the default address if there is one, otherwise the first address
						for(int i=0;i<list.size();i++){
							 AddrdetailList goodsdetailList = list.get(i);
							 String isDefault = goodsdetailList.getIsDefault();
							 // Each non-default entry before the default rewrites the views with
							 // list.get(0); a later default overwrites them and stops the loop.
							 // Example: flags [0,0,1] show entry 2, while flags [0,0] leave entry
							 // 0 shown. maddress.remove(i) hits the right entry because maddress
							 // still mirrors list at that point.
							 if("1".equals(isDefault)){
								 defaulstAddr = goodsdetailList;
				                 tvAddress.setText(goodsdetailList.getAddr_area()+" "+goodsdetailList.getAddr());
				                 tvPhone.setText(goodsdetailList.getPhone());
				                 tvName.setText("收货人："+goodsdetailList.getSendName());
				                 addr_id = goodsdetailList.getAddrId();
				                 maddress.remove(i);
					             break;
					            }else{
					            	
					            	defaulstAddr = list.get(0);
					            	tvAddress.setText(defaulstAddr.getAddr_area()+" "+defaulstAddr.getAddr());
					                tvPhone.setText(defaulstAddr.getPhone());
					                tvName.setText("收货人："+defaulstAddr.getSendName());
					                addr_id = defaulstAddr.getAddrId();
					            }
							 
							 
						 }
						
				
					}else{
				
						// An empty address list leaves addr_id as it was, which is null on a first
						// load, so confirm later warns that the address is missing.
						tvAddress.setText("配送地址为空");
					}	
				
					// The goods object is checked separately, so addresses can still show when the
					// item part fails.
					if(CheckResult.checkObjSuccess(resultInfo)){						
						info = CommonUtil.getGson().fromJson(resultInfo.getDataObj(), GoodsList.class);						
	                    MyUILUtils.displayImage(info.getImg(), imgGoods, R.drawable.morentupian02);
					    tvGoods.setText(""+info.getGoodsname());	
	                    tvIntroduce.setText(""+info.getIntro());
	                    tvJifen.setText(info.getPoint()+"积分");
	                    tvTotal.setText("花费"+info.getPoint()+"积分");
	                    tvTotalnum.setText("共一件商品");
					}else{						
						CommonUtil.showErrorInfoToast("服务器数据出错");
					}
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
				CommonUtil.showErrorToast();
			}
		};
		// Sends the stored username and password with the goods id; the listener above handles the
		// reply.
		APIUtils.goodsDetail(this,SharePrefrenUtil.getUsername(),SharePrefrenUtil.getPassword(),goods_id,listener);
	}

	private void findViews() {
          imgGoods=(ImageView)findViewById(R.id.img_goods);  
          tvGoods=(TextView)findViewById(R.id.tv_goods);
          tvJifen=(TextView)findViewById(R.id.tv_jifen);
          tvIntroduce=(TextView)findViewById(R.id.tv_introduce);
          tvNum=(TextView)findViewById(R.id.tv_num);
          linearLayout1=(LinearLayout)findViewById(R.id.linearLayout1);
          changerAddress=(LinearLayout)findViewById(R.id.layout_changeAddr);
          tvTotal=(TextView)findViewById(R.id.tv_total);
          tvTotalnum=(TextView)findViewById(R.id.tv_totalnum);
          btnSure=(ImageButton)findViewById(R.id.btn_sure);
          tvAddress=(TextView)findViewById(R.id.tv_addr);
          tvName=(TextView)findViewById(R.id.tv_name);
          tvPhone=(TextView)findViewById(R.id.tv_phone);
          btnSure.setOnClickListener(this);
          findViewById(R.id.btn_finish).setOnClickListener(this);
          ((TextView)findViewById(R.id.tv_bar_title)).setText("确认订单");
          changerAddress.setOnClickListener(this);
        
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure://确定按钮
             sureOrder();
			
			break;
		case R.id.btn_finish://返回按钮
			finishActivity();
			
			break;
		case R.id.layout_changeAddr:
			// A changed address is picked up by initData in onResume when this screen returns.
			startActivity(new Intent(this, MyAddressActivity.class));
			break;
		default:
			break;
		}
	}
	/**
	 * Asks the server for the bind state and acts on it through the handler: unbound shows the
	 * bind dialog, bound places the order with point2. A failed request or a non-success reply
	 * only logs or does nothing, so the confirm tap then has no visible effect.
	 */
	public void IsBindding(){
		APIUtils.IsBangdding(application, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), new VolleyListener() {


			public Handler handler=new Handler(){
				public void handleMessage(android.os.Message msg) {
					switch (msg.what) {
						case 1:
							if(isBind==0){
								ShowBinddingDialog();
							}else{
								order(point2);
							}
							break;

						default:
							break;
					}
				}

				;
			};

			@Override
			public void onResponse(String result) {
				Log.d("isBindding","isuceess ="+result);
				Gson gson = new Gson();
				ResultInfo resultInfo = gson.fromJson(result, ResultInfo.class);
				if(CheckResult.checkUpSuccess(resultInfo)) {
					JsonObject Bindding = resultInfo.getDataObj();
					// The reply's data object must contain an integer "bind" field.
					isBind = Bindding.get("bind").getAsInt();
					Log.d("isBindding",isBind+"");
					handler.sendEmptyMessage(1);
				}
			}


			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.d("isBindding","error ="+volleyError);

			}


		});
	}

	/**
	 * Cancel only closes the dialog; confirm opens BoundActivity with isSetting false and request
	 * code 20, so its result comes back through onActivityResult.
	 */
	private void ShowBinddingDialog() {
		final BindDialog dialog = BindDialog.getInstance(this);
		dialog.setButtonCancelClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}).setButtonSureClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent1 = new Intent(QueryOrderActivity.this,BoundActivity.class);
				intent1.putExtra("isSetting",false);
				startActivityForResult(intent1,20);
			}
		}).show();
	}



	private void sureOrder() {
		if(info!=null){
		 point2 = info.getPoint();
		// Example: jifen "50" and cost "80" give 50 < 80, so the shortage toast shows and nothing
		// is sent; with jifen empty, any positive cost fails.
		int point=Integer.parseInt(point2);
		 int total = 0;
		if(!StringUtil.isEmptyString(jifen)){
			total= Integer.parseInt(jifen);
		}
		if(total<point){
			Toast.makeText(this, "积分不够!", Toast.LENGTH_SHORT).show();
		}else{
		  if(addr_id==null){
			Toast.makeText(this, "配送地址未填写 !", Toast.LENGTH_SHORT).show();
		}else{
			// Orders directly when getLoginInfo is false or the bind screen has already reported
			// back; otherwise the bind check decides.
			if(!SharePrefrenUtil.getLoginInfo() || isAfter){
				order(point2);
			}else {

				IsBindding();

			}
		}
		  
		}
	    }
		
	}

	/**
	 * On success it announces the points change with an "updatajifen" broadcast, opens
	 * OrderActivity and closes this screen; a non-success reply does nothing here.
	 */
	private void order(String point2) {
		APIUtils.order(this, SharePrefrenUtil.getUsername(),SharePrefrenUtil.getPassword(), goods_id, point2, addr_id , new VolleyListener() {
			
			@Override
			public void onResponse(String arg0) {
				ResultInfo resultInfo = CommonUtil.getGson().fromJson(arg0, ResultInfo.class);
				if(CheckResult.checkUpSuccess(resultInfo)){
					Toast.makeText(QueryOrderActivity.this, "兑换成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setAction("updatajifen");
					sendBroadcast(intent);
					
					startActivity(new Intent(QueryOrderActivity.this,OrderActivity.class));
					finishActivity();
				}
				
			}
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
				CommonUtil.showErrorToast();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This tests resultCode, not requestCode, so the bind screen must set result code 20 for
		// isAfter to change.
		if(resultCode==20){
			isAfter=data.getBooleanExtra("isExit",false);
		}
		super.onActivityResult(requestCode, resultCode, data);

	}
}
