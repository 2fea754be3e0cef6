/*
 * Runs a screen for changing either the login password or the trading password, chosen by the
 * "PwdModifyType" extra of the starting intent. onCreate binds the views through init, then
 * attaches the input filters, the show/hide toggle, the clear icons and the submit handler. On
 * submit the handler validates the input and posts a request whose "flag" header names the kind of
 * change. The shared listener parses the JSON reply and checks its flag and result; on success it
 * forwards this activity's own intent to PwdChangeSucceed. The password fields are filled at
 * submit time and read again when the reply arrives.
 */
package com.melrelix.transaction.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.hbmobiletools.common.JsonUtils;
import com.melrelix.hbmobiletools.common.StringUtils;
import com.melrelix.hbmobiletools.common.ToastT;
import com.melrelix.hbmobiletools.common.UserHelper;
import com.melrelix.transaction.R;
import com.melrelix.transaction.base.BaseActivity;
import com.melrelix.transaction.common.CommonDao;
import com.melrelix.transaction.common.UserInfoDao;

import java.util.HashMap;
import java.util.Map;

public class PwdModify extends BaseActivity implements View.OnClickListener{
	
	private EditText currentPwd;
	private EditText newPwd;
	private TextView pwdRuleNotification;
	private CheckBox hidePwdCB;
	private Button submitPwdBtn;
	/**
	 * Compared case-insensitively with two literal strings. Any other value leaves the header and
	 * rule text unset, and submit then does nothing.
	 */
	private String currentPwdModifyType;
	private String phoneNum;
	private String cid;
	private Context context;
	private ImageView qc1;
	private ImageView qc2;
	private UserHelper userhelper;
	/**
	 * Set on each submit and read later by the response listener, which saves it after a
	 * successful login-password change.
	 */
	private String password;
	private String opassword;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
			
			super.onCreate(savedInstanceState);
			setContentView(R.layout.pwd_modify);
			context = this;
			// Must run before the listeners below are attached, because it assigns currentPwd,
			// newPwd, hidePwdCB and submitPwdBtn.
			init();
			addTextChangedListener();
			qc1 = (ImageView) findViewById(R.id.modify_qc1);
			qc2 = (ImageView) findViewById(R.id.modify_qc2);
					
					qc1.setOnClickListener(this);
					qc2.setOnClickListener(this);
			
			hidePwdCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			

				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					// Unchecked shows the characters; checked masks them by combining the text
					// class with the password variation.
					if(!hidePwdCB.isChecked()){
						//密码显示
						currentPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						newPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					}else{
						//密码隐藏
						currentPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |InputType.TYPE_CLASS_TEXT);
						newPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |InputType.TYPE_CLASS_TEXT);
					}			
					// Changing the input type moves the cursor, so it is put back at the end of
					// the existing text.
					currentPwd.setSelection(currentPwd.getText().length());
					newPwd.setSelection(newPwd.getText().length());
				}
			});
			
			submitPwdBtn.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					// Phone and customer id are read at click time, so they reflect the currently
					// stored user.
					userhelper = UserHelper.getInstance(context);
					phoneNum = BasicInfo.getPhone(userhelper.getUserPhone());
					cid = userhelper.getCustomerId();
					password = newPwd.getText().toString();
					opassword = currentPwd.getText().toString();
					// The mode decides which check runs, which endpoint is called and which header
					// flag is sent.
					if(currentPwdModifyType.equalsIgnoreCase("GO_TO LoginPwdModify")){
						//校验密码输入
						if(verifyPwd(opassword, password)){						
							// The parameters are appended directly to the service path; Uri.encode
							// escapes the new password so a character such as & cannot split the
							// query.
							String requestContent = "phone="+phoneNum+"&newPas="+Uri.encode(password);
							HashMap<String, String> header = new HashMap<String, String>();
							// The listener tells the two kinds of change apart by a "flag" field
							// in the reply; this header carries the matching value.
							header.put("flag", "LoginPwdModify");
							HttpUtils.getInstance(PwdModify.this).post(HttpUtils.service_path+UserInfoDao.api_userInfo_Service_resetPassword+requestContent, header, listener, null);	
						}
					}else if(currentPwdModifyType.equalsIgnoreCase("GO_TO DealPwdModify")){
						if(verifyDealPwd(opassword,password)){
							// Builds caInfo as a single-quoted object literal holding the customer
							// id, the new password and the current password. Validation has
							// already limited both passwords to six digits.
							String requestContent = "caInfo="+"{'khh':'"+cid+"','xmm':'"+password + "','ymm':'" +opassword+"'}";
							HashMap<String, String> header = new HashMap<String, String>();
							header.put("flag", "DealPwdModify");
							HttpUtils.getInstance(PwdModify.this).post(HttpUtils.service_path+UserInfoDao.api_userInfo_Service_updateTransactionPassword+requestContent, header, listener, null);
						}
					}
					
					
				}
			});
			
			// These watchers only toggle each field's clear icon: shown while the field has text,
			// gone once it is empty.
			currentPwd.addTextChangedListener(new TextWatcher() {
	           public void onTextChanged(CharSequence s, int start, int before, int count) {
  				
	        		   
	        	}
	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	               
	            }
	            public void afterTextChanged(Editable edt) {
	               int length =edt.length();
	               if(length>0){
	            	   qc1.setVisibility(View.VISIBLE);
	               }else{
	            	   qc1.setVisibility(View.GONE);
	               }
	            }
	         });
			newPwd.addTextChangedListener(new TextWatcher() {
		           public void onTextChanged(CharSequence s, int start, int before, int count) {
	  				
		        		   
		        	}
		            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		               
		            }
		            public void afterTextChanged(Editable edt) {
		               int length =edt.length();
		               if(length>0){
		            	   qc2.setVisibility(View.VISIBLE);
		               }else{
		            	   qc2.setVisibility(View.GONE);
		               }
		            }
		         });
	}
	 /**
	  * Shared by both requests, so it decides what happened only from the parsed reply.
	  */
	 Response.Listener<String> listener=new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					Map mapResult = JsonUtils.fromJson(response,Map.class);
					// Defaults to "" so a reply without a flag falls into the login-password
					// branch.
					String flag = "";
					if(mapResult.get("flag")!=null){
						flag=mapResult.get("flag").toString();
					}
					if(flag.equals("DealPwdModify")){
						//交易密码
						String result = "";
						if(mapResult.get("result")!=null){
							result=mapResult.get("result").toString();
						}
						// Only the string "1" counts as success; a missing result becomes "" and
						// shows the failure toast.
						if(result.equals("1")){
							// Reuses this activity's intent, so it still carries PwdModifyType
							// plus the added flag. finish removes this screen from the back stack.
							PwdModify.this.getIntent().setClass(PwdModify.this, PwdChangeSucceed.class); 
							PwdModify.this.getIntent().putExtra("flag", flag);  //给下一个activity传递一个标识，根据这个标识就能判断出来操作的是交易密码还是登录密码
							startActivity(PwdModify.this.getIntent());
							PwdModify.this.finish();
						}else{
							ToastT.show(context, "交易密码修改失败！", Toast.LENGTH_SHORT);
						}
					}else{
						//登录密码
						String result = "";
						if(mapResult.get("result")!=null){
							result=mapResult.get("result").toString();
						}
						if(result.equals("1")){
							// The new password is stored only when the flag is exactly
							// "LoginPwdModify"; a reply with result "1" but no flag still
							// navigates without storing it.
							if(flag.equals("LoginPwdModify")){
								///修改成功之后把新的密码保存在应用中
								UserHelper.getInstance(context).setUserPassWord(password);
							}
							PwdModify.this.getIntent().setClass(PwdModify.this, PwdChangeSucceed.class); 
							PwdModify.this.getIntent().putExtra("flag", flag);  //给下一个activity传递一个标识，根据这个标识就能判断出来操作的是交易密码还是登录密码
							startActivity(PwdModify.this.getIntent());
							PwdModify.this.finish();						
						}else{
							ToastT.show(context, "登录密码修改失败！", Toast.LENGTH_SHORT);
						}	
					}
				} catch (Exception e) {
					// Any exception during parsing or handling, such as a reply that is not JSON,
					// ends here with a generic failure toast.
					e.printStackTrace();
					ToastT.show(context, "密码修改失败！", Toast.LENGTH_SHORT);

				}
			}
       
       
	   };
	
	
	//密码修改时候的输入验证
	private Boolean verifyPwd(String currentPwd, String newPwd){
		Boolean flag = true;
		// Both passwords must be 6 to 20 characters inclusive; for example, "abc12" (5) fails. The
		// characters themselves are already limited by the input filters.
		if(newPwd.length() <6 || newPwd.length()>20 || currentPwd.length()<6 || currentPwd.length()>20){
			ToastT.show(context, "密码格式错误", Toast.LENGTH_SHORT);
			flag =false;
		}
		else{
			//当前输入的密码和保存的密码是否一致
			if(!currentPwd.equals(UserHelper.getInstance(context).getUserPassWord())){
				ToastT.show(context, "当前密码不正确！", Toast.LENGTH_SHORT);
				flag =false;
			}
			else{
				//当前密码和新密码比较
				if(currentPwd.equals(newPwd)){
					ToastT.show(context, "新旧密码不能相同！", Toast.LENGTH_SHORT);
					flag =false;
				}
	
			}
		}
		// The checks are chained, so the first failure shows exactly one toast and later checks
		// are skipped.
		return flag;
	}
	
	/**
	 * Requires both passwords to be exactly six characters that StringUtils.isNum accepts, and to
	 * differ. Unlike verifyPwd, it does not compare the current password with any locally stored
	 * value.
	 */
	private Boolean verifyDealPwd(String currentPwd, String newPwd){
		Boolean flag = true;
		if(newPwd.length() != 6 || currentPwd.length()!= 6 || !StringUtils.isNum(newPwd) || !StringUtils.isNum(currentPwd)){
			ToastT.show(context, "密码格式错误", Toast.LENGTH_SHORT);
			flag =false;
		}
		else{
			//当前密码和新密码比较
			if(currentPwd.equals(newPwd)){
				ToastT.show(context, "新旧密码不能相同！", Toast.LENGTH_SHORT);
				flag =false;
			}			
		}
		return flag;
	}
	
	
	protected void init(){
		
		currentPwd = (EditText) findViewById(R.id.pwd_modify_et_currentPwd);
		newPwd = (EditText) findViewById(R.id.pwd_modify_et_newPwd);
		pwdRuleNotification = (TextView) findViewById(R.id.pwd_modify_et_rule_notification);
		hidePwdCB = (CheckBox) findViewById(R.id.pwd_modify_cb_hidePwd);
		submitPwdBtn = (Button) findViewById(R.id.pwd_modify_btn_submitPwd);
		
		// The starting intent must carry this extra, because the comparison below calls a method
		// on it.
		currentPwdModifyType = getIntent().getStringExtra("PwdModifyType");
		if(currentPwdModifyType.equalsIgnoreCase("GO_TO LoginPwdModify")){
			super.initHeaderView(this,true, "登录密码修改");
			pwdRuleNotification.setText("登录密码由6-20位英文字母或数字组成");
		}
		else if(currentPwdModifyType.equalsIgnoreCase("GO_TO DealPwdModify")){
			super.initHeaderView(this,true, "交易密码修改");
			pwdRuleNotification.setText("交易密码由6位数字组成");}

	}
	
	/**
	 * After each edit, each filter looks at the character just before the cursor. It keeps that
	 * character if its code is 48–57, 65–90 or 97–122 and deletes it otherwise. For example,
	 * typing '@' (64) after "abc" gives zb=4 and substring(3,4)="@", so it is removed. At length
	 * 21 or more the check is skipped and the character before the cursor is always deleted, which
	 * caps the field at 20. When the cursor is at 0, substring(-1,0) throws and the catch leaves
	 * the text alone. Deleting re-enters afterTextChanged, which then sees the previous kept
	 * character and returns.
	 */
	void addTextChangedListener(){
		currentPwd.addTextChangedListener(new TextWatcher() {
	           public void onTextChanged(CharSequence s, int start, int before, int count) {
				
	        	}
	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	               
	            }
	            public void afterTextChanged(Editable edt) {
	               int zb = currentPwd.getSelectionStart();
	               int length = edt.length();
	               try {
	            	 if (length < 21) {
		            	   String temp = edt.toString();
		            	   String tem = temp.substring(zb-1, zb);
		            	   char[] mTempChar = tem.toCharArray();
		            	   int mid = mTempChar[0];
						   if (mid >= 48 && mid <= 57 || mid >=65 && mid <= 90 || mid >=97 && mid <= 122) {
	                           return;
	                   }
	            	  }
		                  edt.delete(zb - 1, zb);
	               }
	               catch (Exception e) {
	                
	               }
	              String str = currentPwd.getText().toString();
	            }
	         });
		// Same filter as above, applied to the new-password field.
		newPwd.addTextChangedListener(new TextWatcher() {
	           public void onTextChanged(CharSequence s, int start, int before, int count) {

	        	   
	        	}
	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	               
	            }
	            public void afterTextChanged(Editable edt) {
	               int zb = newPwd.getSelectionStart();
	               int length = edt.length();
	               try {
	            	 if (length < 21) {
	                       String temp = edt.toString();
	                       String tem = temp.substring(zb-1, zb);
	                       char[] mTempChar = tem.toCharArray();
	                       int mid = mTempChar[0];
						   if (mid >= 48 && mid <= 57 || mid >=65 && mid <= 90 || mid >=97 && mid <= 122) {
	                           return;
	                   }
	            	  }
		                  edt.delete(zb - 1, zb);
	               }
	               catch (Exception e) {

	               }
	            }
	         });
	}
	@Override
	public void onClick(View v) {
		// qc1 clears the current-password field and qc2 clears the new-password field.
		switch (v.getId()){
		case R.id.modify_qc1:
			CommonDao.ClearText(currentPwd);
			break;
		case R.id.modify_qc2:
			CommonDao.ClearText(newPwd);
			break;
		}
	}

}
