/*
 * Shows the account settings screen with rows for changing the login password, changing the trade
 * password and managing bank cards. The user level from UserHelper, parsed to mul with an empty
 * value treated as 0, sets the "未设置" status labels and decides whether the trade-password and bank
 * rows open their screens or call Jump. Jump shows a dialog naming the next account-opening step.
 * The login-password row always opens PwdModify.
 */
package com.melrelix.transaction.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelix.hbmobiletools.common.UserHelper;
import com.melrelix.transaction.R;
import com.melrelix.transaction.base.BaseActivity;
import com.melrelix.transaction.common.CommonDao;

public class AccountSetting extends BaseActivity {

	private RelativeLayout loginPwdRL, dealPwdRL, depositoryBankRL; // 修改登录密码,修改交易密码,银行卡管理
	private TextView dealPwdStatus, depositoryBankStatus; // 交易密码状态,银行卡状态
	Context context;
	/**
	 * Read once in onCreate and not refreshed while the screen stays open.
	 */
	int mul;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountsetting);
		context = this;
		super.initHeaderView(this, true, "账户设置");
		loginPwdRL = (RelativeLayout) findViewById(R.id.accountsetting_rl_loginPwd_modify);
		dealPwdRL = (RelativeLayout) findViewById(R.id.accountsetting_rl_dealPwd_modify);
		depositoryBankRL = (RelativeLayout) findViewById(R.id.accountsetting_rl_DepositoryBank);

		dealPwdStatus = (TextView) findViewById(R.id.accountsetting_tv_dealpwd_status);
		depositoryBankStatus = (TextView) findViewById(R.id.accountsetting_tv_depositoryBank_status);

		// 状态显示
		mul = Integer.parseInt(!"".equals(UserHelper.getInstance(context).getUserLevel()) ? UserHelper.getInstance(context).getUserLevel() : "0");

		// For example, at level 4 only the bank status shows "未设置". At level 3 or below, both
		// statuses do.
		if (mul <= 4) {
			depositoryBankStatus.setText("未设置");
		}
		if (mul <= 3) {
			dealPwdStatus.setText("未设置");
		}
		// 修改登录密码
		loginPwdRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(AccountSetting.this, PwdModify.class);
				intent.putExtra("PwdModifyType", "GO_TO LoginPwdModify");
				startActivity(intent);
			}
		});
		// 点击提醒你下一项是xx
		// 修改交易密码
		dealPwdRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The trade password needs level 4 or more. At level 3, Jump names the
				// payment-setup step.
				if (mul < 4) {
					// 没有完成第三步
					Jump(mul, context);
				} else {
					Intent intent = new Intent();
					intent.setClass(AccountSetting.this, PwdModify.class);
					intent.putExtra("PwdModifyType", "GO_TO DealPwdModify");
					startActivity(intent);
				}

			}
		});
		// 点击提醒你下一项是xx
		// 银行卡管理
		depositoryBankRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Bank cards need level 5 or more. At level 4, Jump names the bank-binding step.
				if (mul < 5) {
					// 没有绑定银行卡
					Jump(mul, context);
				} else {
					Intent intent = new Intent();
					intent.setClass(AccountSetting.this, Cards.class);
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * Levels 1 to 4 each add one next-step line. Any other value, such as 0 or 5, leaves nextStep
	 * empty, so the dialog shows only the message.
	 */
	public static void Jump(int mul, Context context) {
		String message = "继续开户操作，按顺序完成所有设置";
		String nextStep = "";
		if (mul == 1) {
			nextStep = "\n下一步是实名验证";
		}
		if (mul == 2) {
			nextStep = "\n下一步是 安装证书";
		}
		if (mul == 3) {
			nextStep = "\n下一步是支付设置";

		}
		if (mul == 4) {
			nextStep = "\n下一步是绑定银行";

		}

		CommonDao.showAccountOpeningDialog(context, message, nextStep);
	}

}
