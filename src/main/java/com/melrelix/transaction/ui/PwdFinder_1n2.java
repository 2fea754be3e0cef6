/*
 * Drives the first step of login-password recovery. The user enters a phone number and a six-digit
 * code is generated on the device. The static isVerificationCode switch decides whether the code
 * is sent by SMS through the server or shown in a dialog. Once the code is out,
 * updatePwdFindStatus swaps the phone input for the code input and starts a once-per-second
 * countdown that makes the "send again" link clickable when it reaches zero. Submitting compares
 * the typed code with the stored value, then asks the server whether a user exists for that phone
 * and, if so, opens PwdFinder_3 with the number. The fields phone, random and isVCGetted carry
 * state between these steps.
 */
package com.melrelix.transaction.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.gson.internal.LinkedTreeMap;
import com.melrelix.hbmobiletools.common.HttpUtils;
import com.melrelix.hbmobiletools.common.JsonUtils;
import com.melrelix.hbmobiletools.common.ToastT;
import com.melrelix.transaction.R;
import com.melrelix.transaction.base.BaseActivity;
import com.melrelix.transaction.common.CommonDao;
import com.melrelix.transaction.common.UserInfoDao;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类：找回登陆密码界面
 */
public class PwdFinder_1n2 extends BaseActivity implements OnClickListener{
	EditText loginAccout;
	EditText verificationCode;
	String  mverificationCode;
	Button getVCBtn;
	Button submitVCBtn;
	LinearLayout resentCountdownLL;
	LinearLayout verificationCodeLL;
	LinearLayout loginAccoutLL;
	TextView sendStatusShow;
	TextView resentCountdownSec;
	/**
	 * Phone number accepted by the last code request; reused in the status text, the
	 * user-existence request and the extra passed to PwdFinder_3.
	 */
	String phone;
	/**
	 * Code produced by getNum for the latest request, as a decimal string; the submit handler
	 * compares the typed code with it.
	 */
	String random;
	Context context;
    /**
     * Seconds left before "send again" becomes clickable; set to 59 by StartLockWindowTimer and
     * decremented on the UI thread by MyTimerTask.
     */
    private int recLen;
    /**
     * 倒计时结束后可点击的“再次发送”
     */
    TextView again;
    /**
     * 倒计时提示，倒计时结束后隐藏
     */
    TextView tv1;
	private ImageView qc1,qc2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_find_1n2);
		context=this;
		init();
		sendStatusShow=(TextView) findViewById(R.id.pwd_find_tv_sendStatusShow);
		resentCountdownSec=(TextView) findViewById(R.id.pwd_find_tv_resent_countdown_sec);
		again=(TextView) findViewById(R.id.again);
		tv1=(TextView) findViewById(R.id.pwd_find_tv1);
		loginAccout=(EditText) findViewById(R.id.pwd_find_et_loginAccount);
		verificationCode=(EditText) findViewById(R.id.pwd_find_et_verificationCode);
		getVCBtn=(Button) findViewById(R.id.pwd_find_get_verificationCode);
		submitVCBtn=(Button) findViewById(R.id.pwd_find_submit_verificationCode);
		resentCountdownLL=(LinearLayout) findViewById(R.id.pwd_find_ll_resent_countdown);
		loginAccoutLL=(LinearLayout) findViewById(R.id.pwd_find_input_loginAccount);
		verificationCodeLL=(LinearLayout) findViewById(R.id.pwd_find_input_verificationCode);
		loginAccout.setInputType(InputType.TYPE_CLASS_PHONE);
		qc1=(ImageView) findViewById(R.id.find_qc1);
		qc2=(ImageView) findViewById(R.id.find_qc2);
		qc1.setOnClickListener(this);
		qc2.setOnClickListener(this);
		// Picks the server SMS path or the on-device dialog path with the static
		// isVerificationCode flag; the "again" case in onClick makes the same choice.
		getVCBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(isVerificationCode){
				GetVerificationCode();
				}else{
					GetLocalVerificationCode();
				}
			}
		});
		submitVCBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The submit button only becomes visible after a code was generated. Only an exact
				// string match sends the user-existence request for the stored phone, and
				// userAuthListener handles the answer.
				if (!TextUtils.isEmpty(verificationCode.getText())&&random.equals(verificationCode.getText().toString()))
				CommonDao.postJson(userAuthListener, UserInfoDao.api_update_userAuth+phone, "userAuth", PwdFinder_1n2.this,true);
				else
					ToastT.show(context, "验证码错误", Toast.LENGTH_SHORT);
			}
		});
		// With isVCGetted still false, this puts the screen in its initial phone-entry layout.
		updatePwdFindStatus();
		qc1=(ImageView) findViewById(R.id.find_qc1);
		qc2=(ImageView) findViewById(R.id.find_qc2);
		// Shows the clear icon for the phone field only while it holds text; the watcher on the
		// code field does the same with qc2.
		loginAccout.addTextChangedListener(new TextWatcher() {
			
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
		verificationCode.addTextChangedListener(new TextWatcher() {
			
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
	/**
	 * Set once a code has been sent or shown; updatePwdFindStatus reads it to pick the layout.
	 */
	boolean isVCGetted = false;
	private void GetVerificationCode() {
		// The number must pass isMobileNO, e.g. 13800000000; otherwise no code is generated and a
		// format-error toast appears.
		if (!TextUtils.isEmpty(loginAccout.getText())&&isMobileNO(loginAccout.getText().toString())) {
			phone=loginAccout.getText().toString();
			random=String.valueOf(getNum());
			// The whole request is one URL: service path, SMS endpoint, these query parameters and
			// the JSON of the code map appended after tplParams, e.g.
			// tplParams={"vCode":"123456"}. The screen changes only when listener receives the
			// server's answer.
			String requestContent="mobileNumber="+phone+"&tplName=regis_code&tplParams=";
			Map<String, String> map=new LinkedHashMap<String, String>();
			map.put("vCode", random);
			StringBuilder mbuilder=new StringBuilder();
			mbuilder.append(HttpUtils.service_path).append(UserInfoDao.api_UserInfo_Service_mobileSms).append(requestContent)
			.append(JsonUtils.toJson(map));
			HttpUtils.getInstance(context).post(mbuilder.toString(), null, listener, null);
		}else{
			ToastT.show(context, "手机号格式错误", Toast.LENGTH_SHORT);
		}
	}
	
	private void GetLocalVerificationCode() {
		if (!TextUtils.isEmpty(loginAccout.getText())&&isMobileNO(loginAccout.getText().toString())) {
			phone=loginAccout.getText().toString();
			random=String.valueOf(getNum());
			//显示验证码
			new AlertDialog.Builder(context).setTitle("验证码提示").setMessage(random).setPositiveButton("确定", null).show();
			isVCGetted = true;
			updatePwdFindStatus();
		}else{
			ToastT.show(context, "手机号格式错误", Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Switches between two states. Before a code exists, only the phone input and the get-code
	 * button show. Afterwards those are hidden, the code input, submit button and send status
	 * appear, the countdown restarts and "again" stays disabled until it ends.
	 */
	private void updatePwdFindStatus(){
		if(isVCGetted){
			sendStatusShow.setVisibility(View.VISIBLE);
	        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        // Margins are given in pixels, so the 25 top gap changes size with screen density.
	        lp.setMargins(0, 25, 0, 0);
	        
	        sendStatusShow.setLayoutParams(lp);
			sendStatusShow.setText("已向手机"+phone+"发送验证码");
			resentCountdownLL.setVisibility(View.VISIBLE);
			submitVCBtn.setVisibility(View.VISIBLE);
			getVCBtn.setVisibility(View.GONE);
			loginAccoutLL.setVisibility(View.GONE);
			verificationCodeLL.setVisibility(View.VISIBLE);
			StartLockWindowTimer();
			setOnClick(0);
		}else{
			getVCBtn.setVisibility(View.VISIBLE);
			sendStatusShow.setVisibility(View.INVISIBLE);
			resentCountdownLL.setVisibility(View.INVISIBLE);
			submitVCBtn.setVisibility(View.GONE);
			verificationCodeLL.setVisibility(View.GONE);
			loginAccoutLL.setVisibility(View.VISIBLE);
		}
		if("".equals(loginAccout.getText())){
			mverificationCode=verificationCode.getText().toString();
		}
	}
	private MyTimerTask    mTimerTask;
    Timer                           timer = new Timer();
	/**
	 * Cancels any previous task first so two tasks never decrement recLen together, then runs a
	 * new one at once and every 1000 ms on the shared timer.
	 */
	public void StartLockWindowTimer() {
		// The first tick fires with no delay and decrements before displaying, so the visible
		// count runs 58, 57 … 0, about 58 seconds.
		this.recLen = 59;
        
        
        // 定时器
        if (timer != null) {
        	if(mTimerTask != null)
        	{
        		mTimerTask.cancel();
        	}
            this.mTimerTask = new MyTimerTask();
            this.timer.schedule(mTimerTask, 0, 1000);
        }
		
	}
	/**
	 * Each tick hops to the UI thread because it touches views and recLen; at zero it hides the
	 * countdown text, cancels itself and makes "again" clickable.
	 */
	class MyTimerTask extends TimerTask 
    {

		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					PwdFinder_1n2.this.recLen--;
					resentCountdownSec.setText("" + recLen );
					if(PwdFinder_1n2.this.recLen == 0)
					{
						again.setTextColor(getResources().getColor(R.color.blue));
						tv1.setVisibility(View.GONE);
						resentCountdownSec.setVisibility(View.GONE);
						// Cancelling only this task leaves the Timer usable for the next
						// StartLockWindowTimer call.
						mTimerTask.cancel();
						setOnClick(1);
					}
				}
			});
		}
    }
	//切换“再次发送”是否可点击：1可点击，其他不可点击
void setOnClick(int cs){
		// Registering the activity as listener routes clicks to the R.id.again case in onClick;
		// passing null removes it.
		if(cs==1){
			again.setTextColor(getResources().getColor(R.color.blue));
			again.setOnClickListener(this);
		}else{
			again.setTextColor(getResources().getColor(R.color.black));
			again.setOnClickListener(null);
		}
	}
	@Override
	protected void init() {
		super.initHeaderView(this, true, "登录密码找回");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so no further tick reaches the views of a destroyed activity.
		timer.cancel();
	}
	/**
	 * Static, so the SMS-or-local choice applies to every instance; true selects the server path.
	 */
	public static Boolean isVerificationCode=true;
	/**
	 * Handles the SMS request's answer. The parsed map is not inspected, so any response delivered
	 * here moves the screen to the code-entry state.
	 */
	Response.Listener<String> listener=new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			@SuppressWarnings("unchecked")
			LinkedTreeMap resultMap=JsonUtils.fromJson(response, LinkedTreeMap.class);
			isVCGetted = true;
			updatePwdFindStatus();
		}
	};
	/**
	 * Handles the user-existence check. Only result "1" together with data "true" opens
	 * PwdFinder_3 with the phone and closes this screen; a missing key or any other value shows
	 * the user-not-found toast.
	 */
	Response.Listener<String> userAuthListener=new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {

			com.google.gson.internal.LinkedTreeMap<String, Object> resultMap=JsonUtils.fromJson(response, LinkedTreeMap.class);
			if(resultMap.get("result")!=null&&resultMap.get("data")!=null){
			String result=resultMap.get("result").toString();
			String data=resultMap.get("data").toString();
			if(result.equals("1")&&data.equals("true")){
				Intent intent = new Intent();
				intent.setClass(context, PwdFinder_3.class);
				intent.putExtra("phone", phone);
				startActivity(intent);
				finish();
			}else{
				ToastT.show(context, "用户不存在!", Toast.LENGTH_SHORT);
			}
			}else{
				ToastT.show(context, "用户不存在!", Toast.LENGTH_SHORT);
			}
				
		}
	};
	/**
	 * Builds a code with six distinct digits: digits holds 0 to 9, a Fisher-Yates shuffle driven
	 * by SecureRandom permutes them, and the first six are read as a decimal number.
	 */
	private int getNum(){
	    Random rand = new SecureRandom();
	    int[] digits = new int[10];
	    // digits[0] keeps its default 0, so all ten digits are present.
	    digits[1] = 1;
	    digits[2] = 2;
	    digits[3] = 3;
	    digits[4] = 4;
	    digits[5] = 5;
	    digits[6] = 6;
	    digits[7] = 7;
	    digits[8] = 8;
	    digits[9] = 9;
	    
	    int randIndex = 0;
	    int temp = 0;
	    // Each pass swaps a random slot in 0..i-1 with slot i-1, fixing position i-1; stopping
	    // after i=2 leaves position 0 fixed as well.
	    for (int i = 10; i > 1; i--) {
	     randIndex = rand.nextInt(i);
	     temp = digits[randIndex];
	     digits[randIndex] = digits[i - 1];
	     digits[i - 1] = temp;
	    }
	    
	    int randValue = 0;
	    // Example: a shuffled prefix 3,0,7,1,9,4 gives 307194. If 0 lands first, the value has
	    // five digits, e.g. 0,5,2,8,1,6 gives 52816, and String.valueOf yields a five-character
	    // code.
	    for (int i = 0; i < 6; ++i) {
	     randValue = randValue * 10 + digits[i];
	    }
	    
	    return randValue;
	   }
	
	/**
	 * Accepts exactly eleven digits that start with 1 and have 1 to 9 as second digit: 13912345678
	 * passes, while 10912345678 and 1391234567 fail.
	 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^[1][1-9]\\d{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.find_qc1:
			CommonDao.ClearText(loginAccout);
			break;
		case R.id.find_qc2:
			CommonDao.ClearText(verificationCode);
			break;
		// A resend follows the same path as the first request. The countdown views reappear here,
		// and the timer restarts when updatePwdFindStatus runs after the code is sent or shown.
		case R.id.again:
			if(isVerificationCode){
				GetVerificationCode();
				}else{
					GetLocalVerificationCode();
				}
			tv1.setVisibility(View.VISIBLE);
			resentCountdownSec.setVisibility(View.VISIBLE);
			break;
			
		}
	}
	
}
