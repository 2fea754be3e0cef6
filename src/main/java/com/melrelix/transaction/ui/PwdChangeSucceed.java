/*
 * Shows a fixed password-changed screen. The launching intent must carry a "flag" string extra:
 * "LoginPwdFind" shows the login button, and any other value shows the OK button.
 */
package com.melrelix.transaction.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.melrelix.transaction.R;
import com.melrelix.transaction.base.BaseActivity;

public class PwdChangeSucceed extends BaseActivity {
	private Button loginBtn;
	private Button okBtn;
	private TextView pwdChangeSucceedContent;
	String flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_change_succeed);
		init();
	}

	@Override
	protected void init() {
		loginBtn = (Button) findViewById(R.id.pwd_change_succeed_btn_login);
		okBtn = (Button) findViewById(R.id.pwd_change_succeed_btn_ok);
		pwdChangeSucceedContent = (TextView) findViewById(R.id.pwd_change_succeed_tv_content);
		super.initHeaderView(PwdChangeSucceed.this, true, "密码修改成功");
		pwdChangeSucceedContent.setText("密码修改成功");
		
		flag = getIntent().getExtras().getString("flag");
		
		// Exact, case-sensitive match; every other flag falls through to the OK button.
		if(flag.equals("LoginPwdFind")){
			okBtn.setVisibility(View.GONE);
			loginBtn.setVisibility(View.VISIBLE);
		}else{
			okBtn.setVisibility(View.VISIBLE);
			loginBtn.setVisibility(View.GONE);
		}

		// Only closes this screen, returning to whatever activity is below it; no login screen is
		// started here.
		loginBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PwdChangeSucceed.this.finish();
			}
		});

		okBtn.setOnClickListener(new OnClickListener() {//关闭
			@Override
			public void onClick(View arg0) {
				 PwdChangeSucceed.this.finish();
			}
		});
	}
 
}
