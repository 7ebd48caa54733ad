/*
 * Screen for adding or editing a delivery address. findViews() pre-fills the rows from an optional
 * AddrInfo extra and keeps its id in addrId. Each row opens an edit dialog or the region picker
 * that writes straight into that row's TextView, so the TextViews hold all form state. Save reads
 * the four texts back, requires every one to be non-empty, and posts them with the stored
 * credentials. A successful save or set-as-default reports RESULT_CHAGE to the caller.
 */
package com.mineren.weijuxing.my.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.norvivia.VolleyListener;
import com.google.gson.Gson;
import com.mineren.weijuxing.R;
import com.mineren.weijuxing.my.model.AddrInfo;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.BaseActivity;
import com.mineren.weijuxing.util.CommonUtil;
import com.mineren.weijuxing.util.ProgressDialogManager;
import com.mineren.weijuxing.utils.APIUtils;
import com.mineren.weijuxing.utils.CheckResult;
import com.mineren.weijuxing.utils.SharePrefrenUtil;
import com.mineren.weijuxing.widget.EditDialog;
import com.summerxia.dateselector.widget.LocationSelectorDialogBuilder;
import com.drarenor.utils.RegexValidateUtil;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener, LocationSelectorDialogBuilder.OnSaveLocationLister {

	private ImageView ivBack;
	private TextView tvTitle,tvSave,tvShouhuo,tvMobile,tvAddress,tvDetailAddress;
	private LinearLayout layoutMobile,layoutAddress,layoutDetailAddress;
	private LocationSelectorDialogBuilder locationBuilder;
	/**
	 * Result code 111, set after a successful save or a successful default change.
	 */
	public static final int RESULT_CHAGE = 111;
	private AddrInfo addrInfo;
	/**
	 * Empty for a new address and set from the extra when editing. It is sent with both the save
	 * and the set-default request.
	 */
	private String addrId = "";
	private Button btnDefaultAddr;
	private void findViews(){
		
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvSave = (TextView) findViewById(R.id.tv_save);
		tvShouhuo = (TextView) findViewById(R.id.tv_shouhuo);
		layoutMobile = (LinearLayout) findViewById(R.id.layout_mobile);
		tvMobile = (TextView) findViewById(R.id.tv_mobile);
		
		layoutAddress =(LinearLayout) findViewById(R.id.layout_address);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		
		layoutDetailAddress = (LinearLayout) findViewById(R.id.layout_detail_address);
		tvDetailAddress = (TextView) findViewById(R.id.tv_detail_address);
		
		View layoutShouhuo = findViewById(R.id.layout_shouhuo);
		
		ivBack.setOnClickListener(this);
		tvSave.setOnClickListener(this);
		layoutMobile.setOnClickListener(this);
		layoutAddress.setOnClickListener(this);
		layoutDetailAddress.setOnClickListener(this);
		layoutShouhuo.setOnClickListener(this);
		
		btnDefaultAddr = (Button) findViewById(R.id.btn_defaultAddr);
		btnDefaultAddr.setOnClickListener(this);
		// A missing "address_info" extra means add mode, and the title and default button are set
		// up accordingly.
		addrInfo = (AddrInfo) getIntent().getSerializableExtra("address_info");
		if(addrInfo == null){
			tvTitle.setText("添加地址");
			// A new address has no id yet, so it cannot be made the default.
			btnDefaultAddr.setVisibility(View.GONE);
		}else{
			tvTitle.setText("修改地址");
			tvDetailAddress.setText(addrInfo.getAddr());
			tvMobile.setText(addrInfo.getPhone());
			tvShouhuo.setText(addrInfo.getSendName());
			addrId = addrInfo.getAddrId();
			tvAddress.setText(addrInfo.getAddrArea());
			String isDefault = addrInfo.getIsDefault();
			// "1" marks the address as already default, so the button is hidden. The constant is
			// compared first, so a null flag falls to the else branch and shows the button.
			if("1".equals(isDefault)){
				btnDefaultAddr.setVisibility(View.GONE);
			}else{
				btnDefaultAddr.setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	private ProgressDialogManager dialogManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		findViews();
		// Created after findViews; only saveAddrInfo uses it, and that runs from a click after
		// onCreate has finished.
		dialogManager = ProgressDialogManager.newInstance(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_back:
			finishActivity();
			break;
		case R.id.tv_save:
			saveAddrInfo();
			break;
		case R.id.layout_shouhuo:
			editSendName();
			break;
		case R.id.layout_mobile:
			editPhone();
			break;
		case R.id.layout_address:
			// The picker is built once and reused on later clicks; the save listener is set again
			// each time before showing.
			if(locationBuilder == null){
				locationBuilder = LocationSelectorDialogBuilder.getInstance(this, false);
			}
			locationBuilder.setOnSaveLocationLister(this);
			locationBuilder.show();
			break;
		case R.id.layout_detail_address:
			editDetailAddr();
			break;
		case R.id.btn_defaultAddr:
			
			setDefaultAddr();
			
			
			break;
		default:
			break;
		}
	
	}
	
	private void setDefaultAddr(){
		// Sends the current addrId with the fixed arguments as given. A response that fails
		// checkUpSuccess changes nothing on screen in this method.
		APIUtils.addrManager(application, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), addrId, "0", "20", new VolleyListener() {
			
			@Override
			public void onResponse(String arg0) {
				Gson gson = new Gson();
				ResultInfo resultInfo = gson.fromJson(arg0, ResultInfo.class);
				if(CheckResult.checkUpSuccess(resultInfo)){
					CommonUtil.showToast("设置成功");
					// The address is now the default, so the button is hidden as in the "1" case
					// of findViews.
					btnDefaultAddr.setVisibility(View.GONE);
					setResult(RESULT_CHAGE);
				}
			}

			@Override
			public void onErrorResponse(VolleyError arg0) {
				CommonUtil.showErrorToast();
			}
		});
	}
	
	private void editDiqu(){
		
		final EditDialog detailAddDialog = EditDialog.getInstance(this);
		detailAddDialog.withTitle("编辑地区")
		.withMessageHint("例如：厦门市湖里区")
		.isCancelableOnTouchOutside(false)
		.withDialogColor(getResources().getColor(R.color.dark_background))
		.withButton1Text("取消")
		.withButton2Text("确定")
		.setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detailAddDialog.dismiss();
			}
		})
		.setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String num = detailAddDialog.getMessage();
				
				// Empty input just closes the dialog and keeps the previous region text.
				if(TextUtils.isEmpty(num)){
					detailAddDialog.dismiss();
					
				}else{
					tvAddress.setText(num);
					detailAddDialog.dismiss();
				}
			}
		})
		
		.show();
	}
	
	private void editSendName(){
		
		
		 final EditDialog sendNameDialog = EditDialog.getInstance(this);
		 sendNameDialog.withTitle("编辑收件人")
			.withMessageHint("例如：张三")
			.isCancelableOnTouchOutside(false)
			.withDialogColor(getResources().getColor(R.color.dark_background))
			.withButton1Text("取消")
			.withButton2Text("确定")
			.setButton1Click(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendNameDialog.dismiss();
				}
			})
			.setButton2Click(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					String info = sendNameDialog.getMessage();
					
					// Empty input closes the dialog and keeps the existing recipient name.
					if(TextUtils.isEmpty(info)){
						sendNameDialog.dismiss();
						
					}else{
						tvShouhuo.setText(info);
						sendNameDialog.dismiss();
						
					}
				}
			})
			
			.show();
		 
	}
	
	private void editDetailAddr(){
		
		 final EditDialog detailAddDialog = EditDialog.getInstance(this);
		 detailAddDialog.withTitle("编辑详细地址")
			.withMessageHint("例如：软件园48号楼 103")
			.isCancelableOnTouchOutside(false)
			.withDialogColor(getResources().getColor(R.color.dark_background))
			.withButton1Text("取消")
			.withButton2Text("确定")
			.setButton1Click(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					detailAddDialog.dismiss();
				}
			})
			.setButton2Click(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					String num = detailAddDialog.getMessage();
					
					// Empty input closes the dialog and keeps the existing detail address.
					if(TextUtils.isEmpty(num)){
						detailAddDialog.dismiss();
						
					}else{
						tvDetailAddress.setText(num);
						detailAddDialog.dismiss();
					}
				}
			})
			
			.show();
	}
	
	private void editPhone(){
		
		 final EditDialog phoneDialog = EditDialog.getInstance(this);
		 phoneDialog.withTitle("编辑手机号码")
			.withMessageHint("例如：1388888888")
			.isCancelableOnTouchOutside(false)
			.withDialogColor(getResources().getColor(R.color.dark_background))
			.withButton1Text("取消")
			.withButton2Text("确定")
			.setButton1Click(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					phoneDialog.dismiss();
				}
			})
			.setButton2Click(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					String num = phoneDialog.getMessage();
					
					// Empty input closes without change. A number passing the mobile check is
					// written and closes the dialog. Anything else keeps the dialog open with a
					// prompt so the user can correct it.
					if(TextUtils.isEmpty(num)){
						phoneDialog.dismiss();
						
					}else if(RegexValidateUtil.checkMobileNumber(num)){
						tvMobile.setText(num);
						phoneDialog.dismiss();
						
					}else{
						phoneDialog.setPrompt("请填写正确的手机号码");
					}
				}
			})
			
			.show();
	}
	private void saveAddrInfo(){
		SharePrefrenUtil.getPassword();
		SharePrefrenUtil.getUsername();
		String addr = tvDetailAddress.getText().toString();
		String phone = tvMobile.getText().toString();
		String send_name = tvShouhuo.getText().toString();
		String addrArea = tvAddress.getText().toString();
		// All four fields are required. For example, if the phone row was never filled its text is
		// empty, and only the toast appears with no request sent.
		if(!TextUtils.isEmpty(addr)&&!TextUtils.isEmpty(phone)&&!TextUtils.isEmpty(send_name)&&!TextUtils.isEmpty(addrArea)){
			dialogManager.setMessageAndShow("地址上传中");
			// The same call serves add and edit: addrId is empty for a new address and holds the
			// existing id when editing.
			APIUtils.modifyDddr(application, SharePrefrenUtil.getUsername(), SharePrefrenUtil.getPassword(), addrArea,addrId, addr, phone, send_name, new VolleyListener() {
				
				@Override
				public void onResponse(String arg0) {
					// Dismissed first in both callbacks, so the progress dialog never stays on
					// screen after a reply or failure.
					dialogManager.dismiss();
					ResultInfo resultInfo = CommonUtil.getGson().fromJson(arg0, ResultInfo.class);
					if(CheckResult.checkUpSuccess(resultInfo)){
						CommonUtil.showShortToast("地址修改成功");
						// setResult comes before finishing so the caller receives RESULT_CHAGE
						// when this screen closes.
						setResult(RESULT_CHAGE);
						AddAddressActivity.this.finishActivity();
					}
					
				}
				
				@Override
				public void onErrorResponse(VolleyError arg0) {
					dialogManager.dismiss();
					CommonUtil.showErrorToast();
				}
			});
		}else{
			CommonUtil.showShortToast("请填写完整的信息");
		}
	}

	@Override
	public void onSaveLocation(String location, String provinceId, String cityId) {
		
		tvAddress.setText(location);
	}
}
