/*
 * Second step of login-password recovery: takes the phone number verified by PwdFinder_1n2 and
 * lets the user enter a new password twice. A checkbox toggles both fields between masked and
 * visible text, and a clear icon shows beside each field while it holds text. On submit, verifyPwd
 * checks length and equality, then the new password is posted with the phone to the reset
 * endpoint. listener then opens PwdChangeSucceed on success or shows a failure toast.
 */
package com.melrelix.transaction.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.hbmobiletools.common.JsonUtils;
import com.melrelix.hbmobiletools.common.ToastT;
import com.melrelix.hbmobiletools.common.UserHelper;
import com.melrelix.transaction.R;
import com.melrelix.transaction.base.BaseActivity;
import com.melrelix.transaction.common.CommonDao;
import com.melrelix.transaction.common.UserInfoDao;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：登陆密码重设界面
 */
public class PwdFinder_3 extends BaseActivity implements OnClickListener{
	private EditText newPwdFirstTime;
	private EditText newPwdConfirm;
	private CheckBox hidePwdCB;
	private Button resetPwd;
	private Context context;
	private String phone;
	private ImageView qc1,qc2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_find_3);
		context=this;
		init();
		// Expects the "phone" extra put by PwdFinder_1n2; it identifies the account in the reset
		// request and becomes the stored login name on success.
		phone=getIntent().getExtras().getString("phone");
		newPwdFirstTime=(EditText) findViewById(R.id.pwd_find_et_newPwd_firstTime);
		newPwdConfirm=(EditText) findViewById(R.id.pwd_find_et_newPwd_confirm);
		hidePwdCB=(CheckBox) findViewById(R.id.pwd_find_cb_hidePwd);
		resetPwd=(Button) findViewById(R.id.pwd_find_btn_resetPwd);
		qc1=(ImageView) findViewById(R.id.find_qc1);
		qc2=(ImageView) findViewById(R.id.find_qc2);
		qc1.setOnClickListener(this);
		qc2.setOnClickListener(this);
		// Checked masks both fields with the password variation plus the text class; unchecked
		// switches both to visible-password input.
		hidePwdCB.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(!hidePwdCB.isChecked()){
					newPwdFirstTime.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					newPwdConfirm.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else{
					newPwdFirstTime.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
					newPwdConfirm.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
				}
				
			}
		});

		resetPwd.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(verifyPwd(newPwdFirstTime.getText().toString(), newPwdConfirm.getText().toString())){
					// The password is URI-encoded so characters such as & or + cannot split the
					// query string; the phone is appended as is. The flag header marks the request
					// as a login-password change.
					String requestContent="phone="+phone+"&newPas="+Uri.encode(newPwdFirstTime.getText().toString());
					HashMap<String, String> header=new HashMap<String, String>();
					header.put("flag", "LoginPwdModify");
					HttpUtils.getInstance(PwdFinder_3.this).post(HttpUtils.service_path+UserInfoDao.api_userInfo_Service_resetPassword+requestContent, header, listener, null);
				}
			}
		});
		// qc1 is visible only while the first password field has text; the next watcher does the
		// same with qc2 for the confirmation field.
		newPwdFirstTime.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable edt) {
				int l=edt.length();
				if(l>0){
					qc1.setVisibility(View.VISIBLE);
				}else{
					qc1.setVisibility(View.GONE);
				}
			}
		});
		newPwdConfirm.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable edt) {
				int l=edt.length();
				if(l>0){
					qc2.setVisibility(View.VISIBLE);
				}else{
					qc2.setVisibility(View.GONE);
				}
			}
		});
	}
	
	@Override
	protected void init() {
		super.initHeaderView(this, true, "登录密码找回");
	}
	/**
	 * Both entries must be 6 to 20 characters before equality is checked. So "abc12" gets the
	 * format toast, "abc123" against "abc124" gets the mismatch toast, and the result is true only
	 * when both are in range and equal.
	 */
	private Boolean verifyPwd(String newPwd1,String newPwd2){
		Boolean b=false;
		if(newPwd1.length()>5&&newPwd1.length()<21&&newPwd2.length()>5&&newPwd2.length()<21){
			if(newPwd1.equals(newPwd2)){
				b=true;
			}else{
				ToastT.show(context, "两次输入的密码必须相同！", Toast.LENGTH_SHORT);
				b=false;
			}
		}else{
			ToastT.show(context, "密码格式错误", Toast.LENGTH_SHORT);
		}
		
		return b;
	}
	
	/**
	 * Only result "1" counts as success. The incoming intent, still holding the phone extra, is
	 * retargeted to PwdChangeSucceed with flag LoginPwdFind, the phone is saved as login name and
	 * this screen closes. A missing result key throws inside the try and, like any parse failure,
	 * ends in the failure toast.
	 */
	Response.Listener<String> listener = new Response.Listener<String>(){
		@Override
		public void onResponse(String response) {
			try{
				Map map = JsonUtils.fromJson(response, Map.class);
				String result = map.get("result").toString();
				if(result.equals("1")){
					getIntent().setClass(PwdFinder_3.this, PwdChangeSucceed.class);
					getIntent().putExtra("flag", "LoginPwdFind");
					startActivity(getIntent());
					UserHelper.getInstance(context).setLoginName(phone);
					finish();
				}
				else
					ToastT.show(context, "密码修改失败！", Toast.LENGTH_SHORT);
			}catch(Exception e){
				e.printStackTrace();
				ToastT.show(context, "密码修改失败！", Toast.LENGTH_SHORT);
			}
			
		}
	};

	/**
	 * Routes taps on the two clear icons to the field each one belongs to.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.find_qc1:
			CommonDao.ClearText(newPwdFirstTime);
			break;
		case R.id.find_qc2:
			CommonDao.ClearText(newPwdConfirm);
			break;
		}
	}
}
