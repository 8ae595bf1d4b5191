/*
 * Shows a screen where the user types an SMS code for the phone number passed in the launching
 * intent, then submits it to a web service whose reply is handled according to the mode in type.
 * Each request goes through WebServicePool with a message code as its first argument. The reply
 * comes back to MyHandler under that same code, with the result text stored under "soresult".
 * Resending takes two round trips: getCode fetches a picture code, the user types it into a
 * dialog, and getSmsCode then asks for a new SMS and restarts the countdown. A background
 * countdown thread and the handler share waitSecond and the tv_second label.
 */
package cn.cyrenia.vertify.activity.persion;

import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.BuyLoginVo;
import cn.cyrenia.mcd.vo.buy.BuyRegVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.widget.DialogWithPicValidate;
import cn.cyrenia.mcd.widget.VerificationCodeView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入手机验证码返回的检验页面
 * 
 * 使用场景：type=1，登录、注册、type=2，绑定时  type=3，修改，旧手机 需要带入手机号phone 使用的验证码类型type
 */
public class VertifySmsCode extends BaseAct implements View.OnClickListener {
	private Button btn_back,btn_submit;
	private RelativeLayout rel_topMenu;
	private VerificationCodeView verificationCodeView;
	private MyHandler handler;
	/**
	 * type picks what happens after a successful submit: "1" and "2" save the returned login data,
	 * and "3" only confirms. content holds the latest text in the code box and stays null until
	 * the first input or delete event.
	 */
	private String phone,type,bindingType,openId,content; 
	/**
	 * The countdown thread decrements this field and countDown resets it, with no synchronization.
	 */
	private int waitSecond; //发验证码倒计时
	
	private BuyRegVo regVo;
	private DialogWithPicValidate dialogWithPicValidate;//带验证码dailog
	private TextView tv_phone,tv_second,tv_secondMsg;//验证码发送至phone
	private BuyLoginVo loginVo;
	private String METHOD_GETDETAIL = "operationWithSmsCode",
			METHOD_CODE = "getCode",METHOD_SMSCODE= "getLoginSmsCode";
	
	/**
	 * These codes are passed to WebServicePool and matched in handleMessage, so a reply reaches
	 * the case that has the same code as its request.
	 */
	private final int WHAT_GETDETAIL = 1,WHAT_WAITTIME=2,WHAT_CODE=3,WHAT_SMSCODE=4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.vertifysmscode_layout);

		// Any missing extra stays null. For bindingType and openId, operationWithSmsCode then
		// sends the text "null", because it joins them with "".
		phone = this.getIntent().getStringExtra("phone");
		type = this.getIntent().getStringExtra("type");
		bindingType = this.getIntent().getStringExtra("bindingType");
		openId = this.getIntent().getStringExtra("openId");
		
		initWidget();

	}

	/**
	 * 绑定控件
	 */
	private void initWidget(){
		verificationCodeView = (VerificationCodeView)findViewById(R.id.verfity_verificationCodeView);
		btn_back = (Button) findViewById(R.id.verfity_btn_back);
		rel_topMenu = (RelativeLayout) findViewById(R.id.verfity_rl_topmenubg);
		btn_submit = (Button) findViewById(R.id.verfity_btn_submit);	
		tv_phone= (TextView) findViewById(R.id.verfity_tv_phone);
		tv_second= (TextView) findViewById(R.id.verfity_tv_second);
		tv_secondMsg= (TextView) findViewById(R.id.verfity_tv_second_msg);
		
		
		//提交按钮、返回按钮等动态色
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		((GradientDrawable)btn_submit.getBackground()).setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
		// The focused box gets a 1dp stroke in the same theme color as the top bar and the submit
		// button.
		GradientDrawable dra_bg = (GradientDrawable) getResources().getDrawable(R.drawable.shape_icv_et_bg_focus);
        dra_bg.setStroke(PublicUtil.dip2px(1.0F),FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
        verificationCodeView.setEtBackgroundDrawableFocus(this, dra_bg);
       
        // The loading dialog is created before countDown or any request can run, because every
        // request path shows or hides it.
        loadDialog = this.createLoadingDialog(R.string.loaddata);
        
        // Both callbacks re-read the whole input, so content always matches the box. The submit
        // button checks its length before sending.
        verificationCodeView.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
			
			@Override
			public void inputComplete() {
				Log.i("icv_input", "input complete");
				content = verificationCodeView.getInputContent();
			}
			
			@Override
			public void deleteContent() {
				Log.i("icv_delete", "content deleted");
				content = verificationCodeView.getInputContent();
			}
		});
        
        tv_phone.setText("验证码已发送至"+phone);
        
        // The handler has to exist before countDown runs, because the thread posts to it after its
        // first one-second sleep.
        handler = new MyHandler();
		
		//注册按钮事件
		btn_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		
		verificationCodeView.performClick();
		
		// The resend countdown starts as soon as the screen opens, without sending any request of
		// its own.
		countDown();
	}
	
	/**     * handler.     */
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The countdown messages carry no bundle data, so webString is null for WHAT_WAITTIME,
			// and that case never reads it.
			Bundle bundle = msg.getData();
			String webString = bundle.getString("soresult");
			switch (msg.what) {
			case WHAT_CODE: // 验证码
				loadDialog.hide();
				// On success, any earlier picture-code dialog is dismissed and a new one is built
				// around the image URL from regVo.
				if(checkResult(webString, "验证码获取失败,请重试", null))
				{
					regVo=JsonParserBuy.parseJson2Vo(webString,BuyRegVo.class);

					if (dialogWithPicValidate != null) {
						dialogWithPicValidate.dismiss();
					}
					
					dialogWithPicValidate = new DialogWithPicValidate.Builder(mContext)
							.setPositiveButton(R.string.smsOk,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											// If the picture code is empty or shorter than four
											// characters, only a toast is shown and no SMS request
											// is sent.
											if(StringUtil.isNull(dialogWithPicValidate.getText().toString().trim())){
												initToast("请输入验证码");
												return;
											}
											
											if(dialogWithPicValidate.getText().toString().trim().length()<4){
												initToast("请输入完整验证码");
												return;
											}
											getSmsCode(WHAT_SMSCODE,dialogWithPicValidate.getText().toString().trim());

											dialogWithPicValidate.dismiss();
											loadDialog.show();
										}
									})
							.setNegativeButton(R.string.smsCancel,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {

										}
									}).create();
					// Tapping the image dismisses the dialog and requests a new code. The
					// WHAT_CODE reply then builds a fresh dialog.
					dialogWithPicValidate.setImageUrlSetting(regVo.getCodePngUrl(), new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							dialogWithPicValidate.dismiss();
							getCode(WHAT_CODE);
						}
					});
					dialogWithPicValidate.show();
					dialogWithPicValidate.getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					dialogWithPicValidate.getWindow().setSoftInputMode(5);
				}
				
				break;
			case WHAT_GETDETAIL: // 提交验证码结果

				loadDialog.dismiss();
				if(checkResult(webString, "操作失败,请重试"))
				{
					loginVo = JsonParserBuy.parseJson2Vo(webString,BuyLoginVo.class);
					
					// With type "1" and a parsed loginVo, the code shows a toast, saves the
					// profile, sets result 1 and finishes. With a null loginVo, it only shows a
					// toast. Type "3" finishes whatever loginVo is. Any other type does nothing
					// after the result check.
					if("1".equals(type)){
						if(loginVo!=null)
						{
							initToast("登录成功",Toast.LENGTH_SHORT);
							updateLoginInfo();
							
							setResult(1);
							finish();
						}
						else
						{
							initToast("登录失败",Toast.LENGTH_SHORT);
						}
					}else if("2".equals(type)){
						if(loginVo!=null)
						{
							initToast("登录成功",Toast.LENGTH_SHORT);
							updateLoginInfo();
							
							setResult(1);
							finish();
						}
						else
						{
							initToast("绑定失败",Toast.LENGTH_SHORT);
						}
					}else if("3".equals(type)){
						initToast("修改手机号码成功",Toast.LENGTH_SHORT);
						setResult(1);
						finish();
					}
					
					
				}

				break;
			case WHAT_SMSCODE: // 验证码
				loadDialog.hide();
				// When a new SMS is sent, countDown resets waitSecond to 60 and starts a new
				// ticking thread.
				if(YYGYContants.checkResult(webString, "验证码发送失败",null))
				{
					initToast("验证码发送成功");
					countDown();
				}
				
				break;
			case WHAT_WAITTIME://倒计时
				// arg1 is the number of seconds left. At 0 the label becomes a clickable resend
				// link that starts the picture-code step. Above 0 it stays unclickable and the
				// hint text shows.
				tv_second.setText(""+msg.arg1);
				if(msg.arg1<=0){
					tv_second.setText("重新发送验证码");
					tv_second.setClickable(true);
					tv_secondMsg.setVisibility(View.GONE);
					tv_second.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							getCode(WHAT_CODE);
						}
					});
				}else{
					tv_second.setClickable(false);
					tv_secondMsg.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;

			}
		}
		
	}
	
	/**
	 * 获取验证码
	 */
	private void getCode(int type){
		loadDialog.show();
		HashMap<String, Object> requestDataMap = new HashMap<String, Object>();

		// The request map is empty. The reply is parsed into BuyRegVo for its picture URL.
		WebServicePool pool = new WebServicePool(type, handler, "json",
				map2Json(requestDataMap),
				"http://ws.service.example",
				YYGYContants.BUY_SUBURL_MEMBER, METHOD_CODE);
		pool.doRequest(pool);
	}
	
	private void getSmsCode(int what,String imageCode){

		Map<String, Object> requestDataMap = new HashMap<String, Object>();

		requestDataMap.put("appId", "APP_ID_PLACEHOLDER");
		requestDataMap.put("phone", phone);
		requestDataMap.put("imageCode", imageCode);
		// This is the string field type, not the int message code passed in as what.
		requestDataMap.put("type", ""+type);
		// verifyCode is built by ClientInitInfoHelpler.encryptByMD5 from the phone number and the
		// same app id.
		requestDataMap.put("verifyCode", ClientInitInfoHelpler.encryptByMD5(phone, "APP_ID_PLACEHOLDER"));
		WebServicePool pool = new WebServicePool(what, handler,"json", map2Json(requestDataMap), "http://ws.service.example",YYGYContants.BUY_SUBURL_SMS,METHOD_SMSCODE);
		pool.doRequest(pool);

	}
	
	/**
	 * 提交手机验证码
	 */
	private void operationWithSmsCode(int type){
		// The parameter type is the message code and hides the field. The map below uses this.type
		// to send the mode string.
		loadDialog.show();
		Map<String, Object> requestDataMap = new HashMap<String, Object>();
		
		requestDataMap.put("appId", "APP_ID_PLACEHOLDER");
		requestDataMap.put("memberId", this.getInfo().getUserId());
		requestDataMap.put("phone", phone);
		requestDataMap.put("smsCode", content);
		requestDataMap.put("type", ""+this.type);
		requestDataMap.put("bindingType", ""+this.bindingType);
		requestDataMap.put("openId", ""+this.openId);

		WebServicePool pool = new WebServicePool(type, handler, "json",
				map2Json(requestDataMap),
				"http://ws.service.example",
				YYGYContants.BUY_SUBURL_SMS, METHOD_GETDETAIL);
		pool.doRequest(pool);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.verfity_btn_back://返回按钮
			finish();
			break;
		case R.id.verfity_btn_submit://提交按钮
			// For example, "12345" gets the six-digit toast, "123456" is submitted, and a null
			// content gets the enter-code toast.
			if(content!=null){
				if(content.length()<6){
					initToast("请输入6位验证码！");
					return;
				}else{
					operationWithSmsCode(WHAT_GETDETAIL);
				}
			}else{
				initToast("请输入验证码后提交！");
			}
			break;
		default:
			break;	
		}
	}
	
	/**
	 * 更新用户的信息
	 */
	private void updateLoginInfo() {
		ClientPersionInfo client=new ClientPersionInfo(mContext);
		client.updateUserId(loginVo.getId());
		client.updatePhone(loginVo.getPhone());
		client.updateUserSex(loginVo.getSex());
		client.updateUserSign(loginVo.getSignName());
		client.updateUserToken(loginVo.getToken());
		client.updateUserEmail(loginVo.getEmail());
		client.updateUserNikeName(loginVo.getNickName());
		// The current time is appended as a query parameter, so the stored head image URL is
		// different after every login.
		client.updateUserHeadFace(loginVo.getHeadFace()+"?t="+System.currentTimeMillis());
		client.updateUserViewPower(loginVo.getUserPowerLevel());
	}
	
	/**
	 * 发验证码等待60s
	 */
	private void countDown(){
		// Every call resets the count to 60, even if an earlier thread is still running.
		waitSecond = 60;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Each pass sleeps one second, then decrements and posts the count, so the label
				// shows 59 down to 0. The loop also stops once the activity is finishing. If the
				// sleep is interrupted, the stack trace is printed and the loop runs again without
				// decrementing.
				while(waitSecond>0 && !isFinishing()){
					try {
						Thread.sleep(1000);
						waitSecond--;
						handler.obtainMessage(WHAT_WAITTIME, waitSecond, 0).sendToTarget();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
}
