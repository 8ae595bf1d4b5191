/*
 * Binds a withdrawal account for the member. The phone number and any existing account id arrive
 * as intent extras from the withdrawal screen. The member can request an SMS code. On success, the
 * send time and wait length go into shared static fields, and a background thread counts down,
 * posting each remaining second to MyHandler. MyHandler shows the count on the code button and
 * re-enables the button at zero. Confirm sends the account, real name and code; success returns
 * result code 1 and closes the screen.
 */
package cn.cyrenia.vertify.activity.appSpread;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.base.RetVo;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定账号页面
 */
public class SpreadBindingAccount extends BaseAct implements View.OnClickListener{
	
	private Button btn_back,btn_sure,btn_validate;
	private TextView tv_title;
	private EditText et_account,et_name,et_validate;
	private LoadDataProgress load;
	private RelativeLayout rel_topMenu;
	
	/**
	 * Both are read from the intent in onCreate before the views are set up. phone drives the SMS
	 * request, and withdrawAccountId names an existing binding.
	 */
	private String phone,withdrawAccountId;
	
	//--handler
	private MyHandler handler;
	private final int BINDING_WHAT = 1;
	private final String METHOD_GETDETAIL = "bindingAccount";
	
	//短信验证码
	private String METHOD_SMS = "sendSMS";
	private final int WHAT_SMSCODE = 2;
	private final static int WHAT_WAITTIME = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spread_bingding_account_layout);
		phone = this.getIntent().getStringExtra("phone");
		withdrawAccountId = this.getIntent().getStringExtra("withdrawAccountId");
		initWidget();
	}
	
	private void initWidget()
	{
		rel_topMenu = (RelativeLayout) findViewById(R.id.spread_binding_topmenubg);
		btn_back = (Button) findViewById(R.id.spread_binding_btn_back);
		tv_title = (TextView) findViewById(R.id.spread_binding_tv_title);
		et_name = (EditText) findViewById(R.id.spread_binding_et_name);
		et_account = (EditText) findViewById(R.id.spread_binding_et_account);
		et_validate = (EditText) findViewById(R.id.spread_binding_et_validate);
		btn_validate = (Button) findViewById(R.id.spread_binding_btn_validate);
		btn_sure = (Button) findViewById(R.id.spread_binding_btn_sure);
		
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		// Hidden at once because nothing loads on entry.
		load.hidden();
		
		handler = new MyHandler();
		
		btn_back.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		btn_validate.setOnClickListener(this);
		
		ButtonColorFilter.setButtonFocusChanged(btn_sure);
		ButtonColorFilter.setButtonFocusChanged(btn_validate);
	}
	
    /**
     * 绑定会员账号
     */
   private void bindingAccount(int what)
   {
	   Map<String, Object> map = new HashMap<String, Object>();
	   map.put("appId", "YOUR_APP_ID");
	   map.put("memberId", getInfo().getUserId());
	   // An absent or empty id is sent as an empty string.
	   map.put("withdrawAccountId", StringUtil.isNotNull(withdrawAccountId)?withdrawAccountId:"");
	   map.put("withdrawAccount", this.et_account.getText().toString().trim()); //提现账户
	   map.put("realName", this.et_name.getText().toString().trim()); //真实姓名
	   map.put("smsCode", this.et_validate.getText().toString().trim());
	   map.put("withdrawType", "1");
	   
	   WebServicePool  pool = new WebServicePool(what, handler,"json", map2Json(map),"http://ws.app.example",YYGYContants.APP_SPREAD_BASE,METHOD_GETDETAIL);
			pool.doRequest(pool);
   }
   
   /**
    * 获取短信验证码
    */
   private void getSmsCode(){
	   	String waiteStr = this.phone;
		// Numbers shorter than 11 characters are padded with zeros before hashing. For example,
		// "12345" gets six zeros to reach 11 characters. Longer numbers are hashed as they are.
		// Only the hash uses the padding; the phone field is sent unpadded.
		if (phone.length() < 11) {
			for(int m = 0;m < 11 -this.phone.length();m++){
				waiteStr = waiteStr + "0";
			}
		}
		String verifyCode = ClientInitInfoHelpler.encryptByMD5(waiteStr, "YOUR_APP_ID");
	   
	   Map<String, Object> map = new HashMap<String, Object>();
	   map.put("appId", "YOUR_APP_ID");
	   map.put("phone", this.phone);
	   map.put("verifyCode", verifyCode);
	   
	   // Sent to the SMS sub-URL rather than the spread base, under its own what code.
	   WebServicePool  pool = new WebServicePool(WHAT_SMSCODE, handler,"json", map2Json(map),"http://ws.app.example",YYGYContants.BUY_SUBURL_SMS,METHOD_SMS);
			pool.doRequest(pool);
   }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.spread_binding_btn_back:
			this.finish();
			break;
			
		case R.id.spread_binding_btn_validate: //获取验证码
			this.getSmsCode();
			break;
		case R.id.spread_binding_btn_sure: //绑定账号
			this.bindingAccount(BINDING_WHAT);
			break;


		}
	}
	
	//开启线程，更新时间
	private void countdown(){
		// Seconds since the last recorded send, taken from the shared static timestamp. The
		// countdown starts only while that value is at least 0 and below SMS_COUTTIME. Example:
		// with SMS_COUTTIME at 120 and 30 seconds elapsed, waitSecond is 90; right after a send,
		// elapsed is 0 and the full 120 is used.
		int miniue  = (int) ((System.currentTimeMillis() - YYGYContants.SMS_LAST_SENDTIME)/1000);
		
		if (miniue >= 0 && miniue < YYGYContants.SMS_COUTTIME) {
			final int waitSecond = (miniue == 0) ? YYGYContants.SMS_COUTTIME:YYGYContants.SMS_COUTTIME - miniue;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The thread keeps its own count and passes it to the handler in each tick.
					// The loop ends once the count reaches zero or the screen finishes.
					int left = waitSecond;
					// Each tick sends the remaining seconds in arg1, so the last message carries
					// 0.
					while (left > 0 && !isFinishing()) {
						try {
							Thread.sleep(1000);
							left--;
							handler.obtainMessage(WHAT_WAITTIME, left, 0).sendToTarget();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
	            }
	        }
			}).start();
		}
	}
	
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String result = bundle.getString("soresult");
			switch (msg.what) {
				case BINDING_WHAT:
					if (checkResult(result,"地址绑定失败","地址绑定成功")) {
						Intent intent = new Intent();
						// Result code 1 is what SpreadApplyWithdraw waits for before reloading its
						// details.
						SpreadBindingAccount.this.setResult(1, intent);
						SpreadBindingAccount.this.finish();
					}
					
					break;
					
				case WHAT_SMSCODE: 
					RetVo retVo = getRetResult(result, "获取短信验证码失败");
	
					if (retVo != null) {
						if (retVo.getRetFlag() == 1) { //短信发送成功
							//记录发送时间
							YYGYContants.SMS_LAST_SENDTIME = System.currentTimeMillis();
							// The server gives the wait time in minutes, stored here as seconds; a
							// waitTime of 2 becomes 120. countdown is called after both fields are
							// set because it reads them.
							YYGYContants.SMS_COUTTIME = retVo.getWaitTime()*60;
							countdown();
							
							initToast(retVo.getRetMsg(),1);
						}else{
							initToast(retVo.getRetMsg(),0);
						}
					}
					break;
					
			    case WHAT_WAITTIME: //提示等待时间
			    	// Countdown messages carry no reply body; arg1 is the seconds left. For
			    	// example, arg1 5 shows "(5秒)" and keeps the button unclickable, while 0
			    	// restores the label and makes the button clickable again.
			    	btn_validate.setText("("+msg.arg1+"秒)");
			    	if (msg.arg1 <= 0) {
						btn_validate.setText("获取验证码");
						btn_validate.setClickable(true);
					}else{
						btn_validate.setClickable(false);
					}
			    	break;
			}
		}
	}
}
