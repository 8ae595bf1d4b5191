/*
 * Runs a password-free login screen where a phone number is checked locally, an image captcha is
 * fetched and shown in a dialog, and the typed captcha requests an SMS code before VertifySmsCode
 * is opened for request code 1. As an alternative, a QQ, WeChat or Weibo authorization supplies an
 * openId that checkOpenId sends to the member service. A known openId stores the returned profile
 * and then registers for XMPP, while an unknown one opens BindPhone. Every web reply comes back
 * through the shared MyHandler, keyed by its what code, and each successful path ends with
 * setResult(1) and finish().
 */
package cn.cyrenia.vertify.activity.persion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.BuyLoginVo;
import cn.cyrenia.mcd.vo.buy.BuyRegVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.xmpp.XRegVo;
import cn.cyrenia.mcd.weibo.AccessTokenKeeper;
import cn.cyrenia.mcd.widget.DialogWithPicValidate;
import cn.cyrenia.mcd.widget.MyEditText2;
import cn.cyrenia.mcd.xmpptool.XmppStringUtil;
import cn.cyrenia.vertify.activity.buy.BuyWebView;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.cyrenia.vertify.network.request.HttpGetRequestPool;
import cn.cyrenia.vertify.network.request.WebServicePool;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 免密登录act
 */
public class FreeLoginAct extends SmsBaseAct implements View.OnClickListener{
	
	private TextView tv_title ;
	private TextView tv_agreement ;
	private TextView tv_msg;
	private MyEditText2 et_phone ;
	private Button btn_login ;
	private Button btn_back ;
	private TextView tv_secretLogin;
	
	private LinearLayout ll_thirdLogin;
	private RelativeLayout rel_topMenu;
	private Button btn_qq;
	private Button btn_wechat;
	private Button btn_weibo;
	
	/**
	 * Receives every WebServicePool and HttpGetRequestPool reply; the what code passed with each
	 * request chooses the branch in handleMessage.
	 */
	private MyHandler handler ;
	/**
	 * Kept as a field so a repeated captcha fetch can dismiss the earlier dialog before a new one
	 * is built.
	 */
	private DialogWithPicValidate dialogWithPicValidate ;
	
	
	/**
	 * Passed to AuthInfo as the Weibo redirect address.
	 */
	private String REDIRECT_URL = "http://www.appmaker.example";
	
	/**
	 * Remote method names sent to WebServicePool with the member and SMS sub-URLs.
	 */
	private String METHOD_CODE = "getCode";
	private String METHOD_SMSCODE = "getLoginSmsCode" ;//发送短信验证码方法
	
	
	//请求码
	private final int WHAT_CODE = 1;
	private final int WHAT_SMSCODE = 2 ;
	
	/**
	 * Filled from the captcha reply; only its image URL is read afterwards.
	 */
	private BuyRegVo regVo ;
	/**
	 * Set only when the openId is already bound; updateLoginInfo reads it straight after.
	 */
	private BuyLoginVo mLoginVo;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.secretfree_layout);
		initWidget();
	}
	
	/**
	 * Must run before any click or request, because the handler, the WeChat api object and the
	 * broadcast receiver are all created here.
	 */
	private void initWidget(){
		rel_topMenu = (RelativeLayout)findViewById(R.id.secretfree_rl_topmenubg);
		btn_back = (Button)findViewById(R.id.secretfree_btn_back);
		tv_secretLogin = (TextView)findViewById(R.id.secretfree_tv_secretlogin);
		btn_login = (Button)findViewById(R.id.secretfree_btn_login);
		btn_qq = (Button)findViewById(R.id.secretfree_btn_qq);
		btn_wechat = (Button)findViewById(R.id.secretfree_btn_wechat);
		btn_weibo = (Button)findViewById(R.id.secretfree_btn_weibo);
		loadDialog = createLoadingDialog(R.string.loaddata);
		ll_thirdLogin = (LinearLayout) findViewById(R.id.secretfree_ll_thirdlogin);
		tv_title = (TextView)findViewById(R.id.secretfree_tv_title);
		tv_agreement = (TextView) findViewById(R.id.p_reg_sms_tv_agreement);
		tv_msg = (TextView) findViewById(R.id.secretfree_tv_msg);
		et_phone = (MyEditText2) findViewById(R.id.secretfree_et_phone);
		et_phone.isPhoneOpen(true);
		tv_agreement.setText(Html.fromHtml("<u>" + getResources().getString(R.string.app_name) + "使用协议" + "</u>"));
		tv_title.setText("免密登录");
		ll_thirdLogin.setVisibility(View.VISIBLE);
		btn_login.setText("登录");
		
		loadDialog = createLoadingDialog(R.string.loaddata);
		
		et_phone.setHint("请输入手机号");
		
		// The whole third-party row is hidden when haveThirdLogin is false, and each platform
		// button is hidden when its app id or key is empty.
		if(!HQCHApplication.haveThirdLogin){
			ll_thirdLogin.setVisibility(View.GONE);
		}
		
		if(StringUtil.isNull(HQCHApplication.mainActivity.clientBaseVo.getWeixinAppID())){
			btn_wechat.setVisibility(View.GONE);
		}
		if(StringUtil.isNull(HQCHApplication.mainActivity.clientBaseVo.getQzoneAppID())){
			btn_qq.setVisibility(View.GONE);
		}
		if(StringUtil.isNull(HQCHApplication.mainActivity.clientBaseVo.getSinaAppKey())){
			btn_weibo.setVisibility(View.GONE);
		}
		
		//隐藏第三方登录
		ll_thirdLogin.setVisibility(View.GONE);
		
		// Covers the three platform buttons and the login button.
		ButtonColorFilter.setButtonFocusChanged(btn_qq);
		ButtonColorFilter.setButtonFocusChanged(btn_wechat);
		ButtonColorFilter.setButtonFocusChanged(btn_weibo);
		ButtonColorFilter.setButtonFocusChanged(btn_login);
		// The login button's background must be a GradientDrawable, or the cast below throws
		// ClassCastException.
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		((GradientDrawable) btn_login.getBackground())
				.setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
		//适应繁体版本
		if("1".equals(HQCHApplication.isTraditional)){
			// Applies only when isTraditional equals "1"; the hint is converted from the literal
			// text because it was set earlier in simplified form.
			FunctionPublic.convertToFantiWithTextView(tv_title);
			FunctionPublic.convertToFantiWithTextView(tv_secretLogin);
			FunctionPublic.convertToFantiWithTextView(tv_msg);
			btn_login.setText(FunctionPublic.convertToFanti(btn_login.getText().toString()));
			et_phone.setHint(FunctionPublic.convertToFanti("请输入手机号"));
		}
		
		btn_back.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_qq.setOnClickListener(this);
		btn_wechat.setOnClickListener(this);
		btn_weibo.setOnClickListener(this);
		tv_secretLogin.setOnClickListener(this);
		tv_agreement.setOnClickListener(this);
		handler = new MyHandler();
		
		// The third argument asks the WeChat SDK to check the app signature.
		api = WXAPIFactory.createWXAPI(this, HQCHApplication.mainActivity.clientBaseVo.getWeixinAppID(), true);
		IntentFilter filter = new IntentFilter() ;
		filter.addAction(YYGYContants.SHARE_ACTION_MSG) ;
		// Listens for SHARE_ACTION_MSG broadcasts carrying a "code" extra; the matching unregister
		// is in onDestroy.
		registerReceiver(msgReceiver, filter) ; 
	}
	

	/**
	 * 获取随机验证码
	 * @param what
	 */
	private void getCode(int what){
		// Sends an empty parameter map; the reply arrives as WHAT_CODE, and a tap on the captcha
		// image calls this again.
		loadDialog.show();
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(paramsMap), "http://ws.service.example",
				YYGYContants.BUY_SUBURL_MEMBER, METHOD_CODE);
		pool.doRequest(pool);
	}
	
	/**
	 * 获取短信验证码
	 * @param what
	 *            设置请求码
	 * @param imageCode
	 *            设置验证码
	 * */
	private void getSmsCode(int what, String imageCode) {
		// The loading dialog is shown by the caller after the captcha dialog closes, not here.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("phone", et_phone.getText().toString().trim());
		map.put("imageCode", imageCode);
		map.put("type", "1");
		// verifyCode is produced by ClientInitInfoHelpler.encryptByMD5 from the trimmed phone
		// number and the app id.
		map.put("verifyCode", ClientInitInfoHelpler.encryptByMD5(et_phone.getText().toString().trim(), "YOUR_APP_ID"));
		WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.service.example",
				YYGYContants.BUY_SUBURL_SMS, METHOD_SMSCODE);
		pool.doRequest(pool);
	}
	
	/**
	 * xmpp注册
	 */
	private void xmppReg(int what) {
		// Reads the user id through getInfo(), so it is only called after a login has been
		// recorded; the reply arrives as WHAT_REGI_XMPP.
		loadDialog.show();
		Map<String, Object> map = new HashMap<>();
		map.put("userId", getInfo().getUserId());
		map.put("userType", 0);
		map.put("appId", "YOUR_APP_ID");
		WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.service.example",
				YYGYContants.XMPP_MEG, "userRegister");
		pool.doRequest(pool);
	}

	/**
	 * The handler codes 1, 2, 3, 4 and 6 must stay distinct; 5 is used only as the BindPhone
	 * activity request code.
	 */
	private final int WHAT_REGI_XMPP = 6;
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			// Every request returns its body under the "soresult" key of the message bundle.
			String result = data.getString("soresult");
			switch (msg.what) {
			case WHAT_CODE:
				loadDialog.hide();
				// The dialog is built only when checkResult accepts the reply; any dialog still
				// open is dismissed first, so repeated fetches never stack dialogs.
				if (checkResult(result, "验证码获取失败,请重试", null)) {
					regVo = JsonParserBuy.parseJson2Vo(result, BuyRegVo.class);
					if (dialogWithPicValidate != null) {
						dialogWithPicValidate.dismiss();
					}
					dialogWithPicValidate = new DialogWithPicValidate.Builder(mContext)
							.setPositiveButton(R.string.smsOk, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// An empty entry or one shorter than four characters shows a
									// toast and returns before dismiss, so no SMS request is sent.
									if (StringUtil.isNull(dialogWithPicValidate.getText().toString().trim())) {
										initToast("请输入验证码");
										return;
									}

									if (dialogWithPicValidate.getText().toString().trim().length() < 4) {
										initToast("请输入完整验证码");
										return;
									}

									// An entry such as "ab12" passes both checks and is sent
									// trimmed as imageCode.
									getSmsCode(WHAT_SMSCODE, dialogWithPicValidate.getText().toString().trim());
									dialogWithPicValidate.dismiss();
									loadDialog.show();
								}
							}).setNegativeButton(R.string.smsCancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create();
					// A tap on the image starts a new WHAT_CODE round, which dismisses this dialog
					// and shows a fresh one with the new image.
					dialogWithPicValidate.setImageUrlSetting(regVo.getCodePngUrl(), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							getCode(WHAT_CODE);

						}
					});
					dialogWithPicValidate.show();
					// Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's input field take the
					// keyboard, and the next line forces the keyboard open.
					dialogWithPicValidate.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					dialogWithPicValidate.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
				break;
			case WHAT_SMSCODE:
				loadDialog.hide();
				if (YYGYContants.checkResult(result, "验证码发送失败", null)) {
					initToast("验证码发送成功");
					Intent intent = new Intent(FreeLoginAct.this, VertifySmsCode.class);
					intent.putExtra("phone", et_phone.getText().toString().trim());
					intent.putExtra("type", "1");
					// Request code 1 matches onActivityResult, where result code 1 closes this
					// screen as logged in.
					startActivityForResult(intent, 1);
				}
				break;
				
			case REQ_FROM_WECHAT:
				// The WeChat token reply's unionid is used as the openId and checked with type
				// "1"; an empty value stops the flow here.
				openId = JsonParserBuy.parseNodeResult(result, "unionid");
				if(StringUtil.isNotNull(openId)){
					checkOpenId(WHAT_CHECK_OPENID, "1");
				}
				break;
				
			case WHAT_CHECK_OPENID:
				loadDialog.hide();
				try {
					JSONObject obj = new JSONObject(result);
					// getString throws when the key is absent, and the catch below then shows a
					// login failure toast.
					String isOpenIdExist = obj.getString("isOpenIdExist");
					//第三方登录已经绑定手机号
					if("1".equals(isOpenIdExist)){
						mLoginVo = JsonParserBuy.parseJson2Vo(result, BuyLoginVo.class);
						initToast("登录成功", 0);
						updateLoginInfo();
						//完成成功跳转
						xmppReg(WHAT_REGI_XMPP);
					}else{
						Intent intent = new Intent(FreeLoginAct.this, BindPhone.class);
						// type was set by the button that started the login: 1 WeChat, 2 QQ, 3
						// Weibo.
						intent.putExtra("bindingType", type+"");
						intent.putExtra("openId", openId);
						startActivityForResult(intent, REQ_BIND);
					}
				} catch (Exception e) {
					e.printStackTrace();
					initToast("登录失败,请重试");
				}
				break;
			case WHAT_REGI_XMPP:
				loadDialog.hide();
				// The JID name and password are stored only when retFlag is 1, but the screen
				// finishes with result 1 either way, so an XMPP failure does not block the login.
				XRegVo xregVo = JsonParserUtil.parseJson2Vo(result, XRegVo.class);
				if (xregVo != null) {
					if (xregVo.getRetFlag() == 1) {
						// The JID is built from the returned user name and
						// HQCHApplication.XMPP_SERVER_NAME.
						getInfo().setUserJIDUserName(XmppStringUtil.getJidByName(xregVo.getUserJIDUserName(),HQCHApplication.XMPP_SERVER_NAME));
						getInfo().setUserJIDPass(xregVo.getUserJIDPassword());
					}
				}
				setResult(1);
				finish();
				break;
			}
		}
	}

	private final String MEHOD_CHECK_OPENID = "checkOpenId";
	private final int WHAT_CHECK_OPENID = 3;
	private final int REQ_FROM_WECHAT = 4;
	private final int REQ_BIND = 5;
	private int loginRequestFrom;
	/**
	 * type 1,微信 2 qq 3,微博
	 */
	private int type;
	private String openId;
	
	/**
	 * 检查openId
	 * @param what
	 */
	private void checkOpenId(int what, String loginType){
		// Reads the openId field, so callers must set it first; loginType is "1", "2" or "3" as in
		// the comment below.
		Map map = new HashMap<>();
		map.put("appId", "YOUR_APP_ID");
		//1微信2腾讯 3新浪
		map.put("type", loginType+"");
		map.put("openId",openId);
		WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.service.example",
				YYGYContants.BUY_SUBURL_MEMBER, MEHOD_CHECK_OPENID);
		pool.doRequest(pool);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1 from VertifySmsCode means the SMS login finished, so this screen passes 1 back
		// as well.
		if (requestCode == 1 && resultCode == 1) {
			//发送验证码登录成功
			setResult(1);
			finish();
		}
		
		if(requestCode == REQ_BIND && resultCode == 1){
			//绑定成功
			initToast("登陆成功", 0);
			// The city page opens only when loginRequestFrom is 1 and the start-up city switch is
			// set to 1.
			if(loginRequestFrom == 1){
				if ( HQCHApplication.mainActivity.clientBaseVo.getOnStartCitySwitch() == 1){ //开启了是需要跳转到地区选择页面
					HQCHApplication.mainActivity.pageGroup.goCityPage(null, HQCHApplication.mainActivity.clientBaseVo.getCitySwitchPageId(), false);
				}
			}
			xmppReg(WHAT_REGI_XMPP);
		}

		// Forwards every result to the Weibo SsoHandler, which stays null until the Weibo button
		// has been pressed.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	private BroadcastReceiver msgReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			/**
			 * 获取微信用户信息，用code换取access_token
			 */
			loadDialog.show();
			
			// Exchanges the broadcast's code for a token by adding the app id and secret from
			// clientBaseVo; the reply comes back as REQ_FROM_WECHAT.
			String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
					+ HQCHApplication.mainActivity.clientBaseVo.getWeixinAppID()
					+ "&secret="
					+ HQCHApplication.mainActivity.clientBaseVo.getWeixinAppSecret()
					+ "&code=" + intent.getStringExtra("code") + "&grant_type=authorization_code";
			HttpGetRequestPool requestPool = new HttpGetRequestPool(REQ_FROM_WECHAT, url, handler, null);
			requestPool.doRequest(requestPool);

		}
	};
	
	private IWXAPI api;
	private Oauth2AccessToken mAccessToken;
	private SsoHandler mSsoHandler;
	private AuthInfo mAuthInfo;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the secret-login text and the back button close the screen.
		case R.id.secretfree_tv_secretlogin:
		case R.id.secretfree_btn_back:
			finish();
			break;
		case R.id.secretfree_btn_login:
			// An empty number and a number rejected by checkMobilePhoneNew each stop with a toast
			// before any request is sent.
			if(StringUtil.isNull(et_phone.getText().toString().trim())){
				initToast("请输入手机号码");
				return ;
			}
			if(!PublicUtil.checkMobilePhoneNew(et_phone.getText().toString().trim())){
				initToast("手机号码格式错误");
				return ;
			}
			getCode(WHAT_CODE);
			break;
			
		case R.id.secretfree_btn_qq:
			type = 2;
			// The QQ result JSON's "openid" is checked with type "2"; a JSONException only prints
			// the stack trace.
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {
					initToast("授权异常");
				}

				@Override
				public void onComplete(Object response) {
					initToast("授权成功!");
					try {
						JSONObject json = (JSONObject) response;
						openId = json.getString("openid");
						checkOpenId(WHAT_CHECK_OPENID, "2");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onCancel() {
					initToast("授权取消");
				}
			};
			// A new Tencent instance is created on each click with the QQ app id.
			Tencent.createInstance(HQCHApplication.mainActivity.clientBaseVo.getQzoneAppID(), this.getApplicationContext())
					.login(this, "all", listener);
			
			break;
			
		case R.id.secretfree_btn_wechat:
			type = 1;
			// Without WeChat installed, the method returns after a toast, but type has already
			// been set to 1.
			if (!api.isWXAppInstalled()) {
				initToast("没有安装微信,请先安装微信!");
				return ;
			} 
			// Requests the snsapi_userinfo scope; msgReceiver expects the resulting code as a
			// "code" extra.
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			api.sendReq(req);
			break;
			
		case R.id.secretfree_btn_weibo:
			type = 3;
			// Builds AuthInfo from the Sina app key and REDIRECT_URL with a null scope, and keeps
			// the SsoHandler so onActivityResult can pass results to it.
			mAuthInfo = new AuthInfo(this, HQCHApplication.mainActivity.clientBaseVo.getSinaAppKey(), REDIRECT_URL, null);
			mSsoHandler = new SsoHandler(FreeLoginAct.this, mAuthInfo);
			mSsoHandler.authorizeClientSso(new SelfWbAuthListener());
			
			break;
			
		case R.id.p_reg_sms_tv_agreement:
			
			// This local variable shadows the mContext field with the same value.
			Context mContext = this.mContext;
			Intent intent = new Intent(mContext, BuyWebView.class);
			intent.putExtra("title", "使用协议");
			// The agreement address is the protocol URL followed by the app name.
			intent.putExtra("urlStr", YYGYContants.YYGY_USE_PROTOCOL+getResources().getString(R.string.app_name));
			startActivity(intent);
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 微博授权监听类
	 */
	class SelfWbAuthListener implements WeiboAuthListener{
		@Override
	    public void onComplete(Bundle values) {
	            // 从 Bundle 中解析 Token
	            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
	            // The token's uid becomes the openId, and checkOpenId is sent with type "3" before
	            // the session validity check.
	            openId = mAccessToken.getUid();
	            checkOpenId(WHAT_CHECK_OPENID, "3");
	            if (mAccessToken.isSessionValid()) {
	                // 保存 Token 到 SharedPreferences
	                AccessTokenKeeper.writeAccessToken(FreeLoginAct.this, mAccessToken);
	            } else {
	                String code = values.getString("code");
	            }
	    }
	    @Override
	    public void onWeiboException(WeiboException e) {
	    	
	    	// Only this exact exception message shows the hint about installing or starting the
	    	// Weibo client.
	    	if("not install weibo client!!!!!".equals(e.getMessage())){
	    		initToast("请检测是否安装微博客户端，或者安装后是否启动过该客户端！");
	    	}else{
	    		initToast("授权异常");
	    	}
	    }
	    @Override
	    public void onCancel() {
	    	initToast("授权取消");
	    }
	    
	}	
	
	/**
     * 调用登录用户数据
     */
	private void updateLoginInfo() {
        // Copies every mLoginVo profile field into ClientPersionInfo; it must run before xmppReg,
        // which reads the user id back.
        ClientPersionInfo clientPersionInfo = new ClientPersionInfo(mContext);
        clientPersionInfo.updateUserId(mLoginVo.getId());
        clientPersionInfo.updatePhone(mLoginVo.getPhone());
        clientPersionInfo.updateUserSex(mLoginVo.getSex());
        clientPersionInfo.updateUserSign(mLoginVo.getSignName());
        clientPersionInfo.updateUserToken(mLoginVo.getToken());
        clientPersionInfo.updateUserEmail(mLoginVo.getEmail());
        clientPersionInfo.updateUserNikeName(mLoginVo.getNickName());
        // Adds "?t=" and the current millisecond time, so the stored head-face URL is different on
        // each login.
        clientPersionInfo.updateUserHeadFace(mLoginVo.getHeadFace() + "?t=" + System.currentTimeMillis());
        clientPersionInfo.updateUserViewPower(mLoginVo.getUserPowerLevel());
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initWidget.
		unregisterReceiver(msgReceiver) ;
	}
	
}
