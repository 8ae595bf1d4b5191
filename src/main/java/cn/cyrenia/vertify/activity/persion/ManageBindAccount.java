/*
 * Shows and changes whether the signed-in member has WeChat, QQ and Weibo accounts bound. onCreate
 * asks the server for the binding state, and MyHandler paints each row from the parsed
 * BindingMsgVo. Tapping a bound row asks for confirmation and then sends an unbind request.
 * Tapping an unbound row starts that platform's authorization, and the account id it yields goes
 * to bingdingAccount. QQ and Weibo hand the id back in SDK callbacks, while WeChat sends a code in
 * a broadcast that MyBroadcastReceiver trades for an access-token reply whose unionid is bound.
 * Each successful bind or unbind triggers a fresh state request, so the rows repaint.
 */
package cn.cyrenia.vertify.activity.persion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.free.BindingMsgVo;
import cn.cyrenia.mcd.weibo.AccessTokenKeeper;
import cn.cyrenia.mcd.widget.DialogTwoBtn;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.HttpGetRequestPool;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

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
 * 管理绑定账户
 */
public class ManageBindAccount extends BaseAct implements View.OnClickListener {
	//控件
	private RelativeLayout rel_topMenu;//标题层
	private Button btn_back;//返回按钮
	private LinearLayout ll_wechat,ll_qq,ll_weibo;//微信,qq,微博布局
	private TextView tv_wechat,tv_qq,tv_weibo;//微信,qq,微博绑定状态字样
	private ImageView iv_wechat,iv_qq,iv_weibo;//微信,qq,微博绑定状态图标
	/**
	 * Full-page loading layer, switched to an error state with a retry action when the state
	 * request fails.
	 */
	private LoadDataProgress load;

	/**
	 * Last parsed binding state, whose flags onClick reads to choose between bind and unbind; it
	 * stays null until the first successful WHAT_ACCOUNT reply sets it.
	 */
	private BindingMsgVo bindingMsgVo;

	/**
	 * All three server calls and the WeChat token exchange post their replies to this handler, and
	 * msg.what tells which request answered.
	 */
	private MyHandler handler;//对接服务器用

	//接口
	private String METHOD_ACCOUNT = "thirdAccountBindingState";//绑定账号状态
	private String METHOD_BINDING_ACCOUNT = "bingdingAccount";//绑定账号
	private String METHOD_UNBING_ACCOUNT = "unbindAccount";//解除绑定

	/**
	 * These codes are passed into the request pools as the request id and come back as msg.what,
	 * so they must stay distinct from each other and from REQ_FROM_WECHAT (4).
	 */
	private final int WHAT_ACCOUNT = 1;//绑定状态
	private final int WHAT_BINDING_ACCOUNT = 2;//绑定
	private final int WHAT_UNBINDING_ACCOUNT = 3;//解除绑定

	//第三方相关
	private SsoHandler mSsoHandler;
	private Oauth2AccessToken mAccessToken;
	private AuthInfo mAuthInfo;//微博验证类
	private String APP_KEY;
	private IWXAPI api;//微信对接
	private final int REQ_FROM_WECHAT = 4;//微信换取access_token的请求
	private String REDIRECT_URL = "http://www.redirect.example";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_bingaccount_layout);
		rel_topMenu = (RelativeLayout)findViewById(R.id.manager_account_rl_topmenubg);
		btn_back = (Button)findViewById(R.id.manager_account_btn_back);
		ll_wechat = (LinearLayout)findViewById(R.id.manager_account_ll_wechat);
		ll_qq = (LinearLayout)findViewById(R.id.manager_account_ll_qq);
		ll_weibo = (LinearLayout)findViewById(R.id.manager_account_ll_weibo);
		tv_wechat = (TextView)findViewById(R.id.manager_account_tv_wechat);
		tv_qq = (TextView)findViewById(R.id.manager_account_tv_qq);
		tv_weibo = (TextView)findViewById(R.id.manager_account_tv_weibo);
		iv_wechat = (ImageView)findViewById(R.id.manager_account_iv_wechat);
		iv_qq = (ImageView)findViewById(R.id.manager_account_iv_qq);
		iv_weibo = (ImageView)findViewById(R.id.manager_account_iv_weibo);
		
		load = (LoadDataProgress)findViewById(R.id.wid_loaddata);

		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);

		// Built before any request is sent, because the confirm callbacks and the broadcast
		// receiver show it.
		loadDialog = createLoadingDialog(R.string.loaddata);
		// Must exist before getBindingMsg below, since every request pool is handed this handler
		// for its reply.
		handler = new MyHandler();

		// Created once here and reused in onClick to check that WeChat is installed and to send
		// the auth request.
		api = WXAPIFactory.createWXAPI(this, HQCHApplication.mainActivity.clientBaseVo.getWeixinAppID(), true);

		// First state load; until the reply arrives the rows keep their layout defaults.
		getBindingMsg(WHAT_ACCOUNT);

		ll_wechat.setOnClickListener(this);
		ll_qq.setOnClickListener(this);
		ll_weibo.setOnClickListener(this);
		btn_back.setOnClickListener(this);

		// WeChat auth results arrive as this broadcast carrying a "code" extra; the receiver is
		// unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(YYGYContants.SHARE_ACTION_MSG);
		registerReceiver(msgReceiver, intentFilter);
	}

	/**
	 * 获取绑定状态
	 */
	private void getBindingMsg(int what){
		// The member id tells the server whose bindings to report; map2Json turns the map into the
		// request body.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());

		// The value of what returns as msg.what in MyHandler; every caller in this class passes
		// WHAT_ACCOUNT.
		WebServicePool webServicePool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.service.example", YYGYContants.BUY_SUBURL_MEMBER, METHOD_ACCOUNT);
		webServicePool.doRequest(webServicePool);
	}

	/**
	 * 绑定第三方账号
	 * @param state 请求标识
	 * @param open 第三方返回的账号标识
	 * @param type 类型 1:微信,2:qq,3:微博
	 */
	private void bingdingAccount(int state,String open,int type){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("openId", open);
		// Type is sent as a string; a QQ login returning openid "X" sends openId "X" with type
		// "2".
		map.put("type", type + "");

		WebServicePool webServicePool = new WebServicePool(state, handler, "json", map2Json(map), "http://ws.service.example", YYGYContants.BUY_SUBURL_MEMBER, METHOD_BINDING_ACCOUNT);
		webServicePool.doRequest(webServicePool);
	}

	/**
	 * 解绑第三方
	 * @param type 类型 1:微信,2:qq,3:微博
	 */
	private void unbingAccount(int state,int type){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		// No openId is sent; the member and the type alone pick the binding to remove.
		map.put("type", type + "");

		WebServicePool webServicePool = new WebServicePool(state, handler, "json", map2Json(map), "http://ws.service.example", YYGYContants.BUY_SUBURL_MEMBER, METHOD_UNBING_ACCOUNT);
		webServicePool.doRequest(webServicePool);
	}


	@Override
	public void onClick(View v) {
	  switch (v.getId()) {
	  case R.id.manager_account_btn_back:
		  finish();
		  break;
		case R.id.manager_account_ll_wechat:
			// An empty app id in the client config means the platform is not offered, so the
			// method returns before bindingMsgVo is read.
			if(StringUtil.isNull(HQCHApplication.mainActivity.clientBaseVo.getWeixinAppID())){
				initToast("该app暂不支持此功能");
				return;
			}

			// Only "1" counts as bound; any other value, null included, takes the bind branch.
			if("1".equals(bindingMsgVo.getIsBindingWX())){//解绑
				new DialogTwoBtn.Builder(this)
				.setTitle("解除第三方绑定")
				.setMessage("您是否要解除绑定？\n解除后将无法使用微信登录")
				.setPositiveButton(R.string.alertYES, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Shown before the request; the successful WHAT_ACCOUNT reply that follows
						// a successful unbind hides it.
						loadDialog.show();
						unbingAccount(WHAT_UNBINDING_ACCOUNT, 1);
					}
				})
				.setNegativeButton(R.string.alertNO, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.create()
				.show();
			}else{//绑定
				// Checked first, because the auth request is handled by the installed WeChat
				// client.
				if(!api.isWXAppInstalled()){
					initToast("没有安装微信,请先安装微信!");
					return;
				}
				//发送微信授权登录的请求
				final SendAuth.Req req = new SendAuth.Req();
				// The result of this request does not come back here but through the
				// SHARE_ACTION_MSG broadcast.
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo_test";
				api.sendReq(req);
			}
			break;
		case R.id.manager_account_ll_qq:
			if(StringUtil.isNull(HQCHApplication.mainActivity.clientBaseVo.getQzoneAppID())){
				initToast("该app暂不支持此功能");
				return;
			}

			if("1".equals(bindingMsgVo.getIsBindingQQ())){//解绑
				new DialogTwoBtn.Builder(this)
				.setTitle("解除第三方绑定")
				.setMessage("您是否要解除绑定？\n解除后将无法使用qq登录")
				.setPositiveButton(R.string.alertYES, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						loadDialog.show();
						unbingAccount(WHAT_UNBINDING_ACCOUNT, 2);
					}
				})
				.setNegativeButton(R.string.alertNO, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.create()
				.show();
			}else{//绑定
				//qq授权登录
				Tencent mTencent = Tencent.createInstance(HQCHApplication.mainActivity.clientBaseVo.getQzoneAppID(),this.getApplicationContext());
				// Handles the QQ login result; the openid in the JSON response becomes the bound
				// id with type 2.
				IUiListener listener = new IUiListener() {
					@Override
					public void onError(UiError e) {
						initToast("授权异常");
					}

					@Override
					public void onComplete(Object response) {
						initToast("授权成功!");

						String content;
						try {
							// getString throws when "openid" is absent, and then nothing is bound
							// and only the stack trace is printed.
							content = ((JSONObject) response).getString("openid");
							bingdingAccount(WHAT_BINDING_ACCOUNT, content, 2);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onCancel() {
						initToast("授权取消");
					}
				};
				// Requests the "all" scope; the listener above receives success, error or cancel.
				mTencent.login(this,"all",listener);
			}

			break;
		case R.id.manager_account_ll_weibo:
			if(StringUtil.isNull(HQCHApplication.mainActivity.clientBaseVo.getSinaAppKey())){
				initToast("该app暂不支持此功能");
				return;
			}

			if("1".equals(bindingMsgVo.getIsBindingWB())){//解绑
				new DialogTwoBtn.Builder(this)
				.setTitle("解除第三方绑定")
				.setMessage("您是否要解除绑定？\n解除后将无法使用微博登录")
				.setPositiveButton(R.string.alertYES, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						loadDialog.show();
						unbingAccount(WHAT_UNBINDING_ACCOUNT, 3);
					}
				})
				.setNegativeButton(R.string.alertNO, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.create()
				.show();
			}else{//绑定
				//微博授权登录
				mAuthInfo = new AuthInfo(this, HQCHApplication.mainActivity.clientBaseVo.getSinaAppKey(), REDIRECT_URL, null);
				// Kept in a field so onActivityResult can pass the Weibo client's result back to
				// it.
				mSsoHandler = new SsoHandler(this, mAuthInfo);
				mSsoHandler.authorizeClientSso(new WeiboAuthListener() {

					@Override
					public void onWeiboException(WeiboException e) {
						// Matches the SDK's exact message to show an install hint instead of the
						// generic error.
						if("not install weibo client!!!!!".equals(e.getMessage())){//没有安装微博客户端的时候提示
							initToast("请确保已经安装且启动过微博客户端，如仍无法使用，请到权限管理处检查关联启动是否开启");
						}else{
							initToast("授权异常");
						}
					}

					@Override
					public void onComplete(Bundle values) {
						// The token's uid is used as the openId with type 3, and the bind request
						// goes out before the token's validity is checked.
						mAccessToken = Oauth2AccessToken.parseAccessToken(values);
						String openId = mAccessToken.getUid();
						bingdingAccount(WHAT_BINDING_ACCOUNT, openId, 3);

						// 保存 Token
						if (mAccessToken.isSessionValid()) {
							// The token is stored only when its session is valid.
							AccessTokenKeeper.writeAccessToken(ManageBindAccount.this, mAccessToken);
						} else {
							// 读取 code，结果未使用
							values.getString("code");
						}
					}

					@Override
					public void onCancel() {
						initToast("授权取消");
					}
				});
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Created with the activity, so the same instance registered in onCreate is the one
	 * unregistered in onDestroy.
	 */
	private MyBroadcastReceiver msgReceiver = new MyBroadcastReceiver();

	class MyBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Shows the dialog because a token exchange and then a bind request follow.
			loadDialog.show();
			String appID = HQCHApplication.mainActivity.clientBaseVo.getWeixinAppID();
			// Exchanges the WeChat code for an access token using the app id and secret from the
			// client config; the reply comes back with what set to REQ_FROM_WECHAT.
			String codeUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + appID +
					"&secret=" + HQCHApplication.mainActivity.clientBaseVo.getWeixinAppSecret() +
					"&code=" + intent.getStringExtra("code") +
					"&grant_type=authorization_code";
			HttpGetRequestPool request = new HttpGetRequestPool(REQ_FROM_WECHAT, codeUrl, handler,
					null);
			request.doRequest(request);
		}
	};

	private class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			// For all four message kinds the reply text is read from the "soresult" key.
			String result = data.getString("soresult");
			switch (msg.what) {
			case WHAT_ACCOUNT:
				// Success needs three things: the reply is not NO_DATA, not WEB_ERROR, and passes
				// checkResult; anything else shows the error layer.
				if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result) && YYGYContants.checkResult(result)) {
					load.hidden();
					loadDialog.hide();
					// If parsing yields null, the loading views are already hidden but no row is
					// repainted.
					bindingMsgVo = JsonParserBuy.parseJson2Vo(result, BindingMsgVo.class);
					if(bindingMsgVo != null){
						if("1".equals(bindingMsgVo.getIsBindingQQ())){
							tv_qq.setText("已绑定");
							tv_qq.setTextColor(FunctionPublic.convertColor("2BBA43"));
							iv_qq.setImageResource(R.drawable.icon_qq_blue_small);
						}else{
							tv_qq.setText("未绑定");
							tv_qq.setTextColor(FunctionPublic.convertColor("999999"));
							iv_qq.setImageResource(R.drawable.icon_qq_gray);
						}

						if("1".equals(bindingMsgVo.getIsBindingWB())){
							tv_weibo.setText("已绑定");
							tv_weibo.setTextColor(FunctionPublic.convertColor("2BBA43"));
							iv_weibo.setImageResource(R.drawable.icon_webo_small);
						}else{
							tv_weibo.setText("未绑定");
							tv_weibo.setTextColor(FunctionPublic.convertColor("999999"));
							iv_weibo.setImageResource(R.drawable.icon_weibo_gray);
						}

						if("1".equals(bindingMsgVo.getIsBindingWX())){
							tv_wechat.setText("已绑定");
							tv_wechat.setTextColor(FunctionPublic.convertColor("2BBA43"));
							iv_wechat.setImageResource(R.drawable.icon_wechat_green_small);
						}else{
							tv_wechat.setText("未绑定");
							tv_wechat.setTextColor(FunctionPublic.convertColor("999999"));
							iv_wechat.setImageResource(R.drawable.icon_wechat_gray);
						}
					}
				} else {
					// The retry action shows the loading layer and re-sends the state request,
					// whose reply comes back to this same case.
					load.showError(R.string.loadfail, true, false, "255");
					load.setInterfaceRef(new IReloadDataProgress() {

						@Override
						public void reloadData() {
							load.show(R.string.loaddata, true, true, "255"); // 显示等待层
							getBindingMsg(WHAT_ACCOUNT);
						}
					});
				}

				break;
			case WHAT_BINDING_ACCOUNT:
				// checkResult shows a toast with the failure or success text, and a state refresh
				// follows only on success.
				if(checkResult(result,"绑定失败", "绑定成功")){
					getBindingMsg(WHAT_ACCOUNT);
				}

				break;
			case WHAT_UNBINDING_ACCOUNT:
				if(checkResult(result,"解绑失败", "解绑成功")){
					getBindingMsg(WHAT_ACCOUNT);
				}

				break;
			case REQ_FROM_WECHAT://微信换取access_token返回
				// The unionid, not the openid, is bound for WeChat; if it is missing, no bind
				// request is sent.
				String unionId = JsonParserBuy.parseNodeResult(result, "unionid");
				if(StringUtil.isNotNull(unionId)){
					bingdingAccount(WHAT_BINDING_ACCOUNT, unionId, 1);
				}
				break;
			}
		}
	}

	/**
	 * 把activity回传结果交给mSsoHandler处理微博授权回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Stays null until a Weibo bind has been started, so other activity results are not
		// forwarded.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}

	@Override
	protected void onDestroy() {
	  super.onDestroy();
	  // Pairs with the registration in onCreate.
	  unregisterReceiver(msgReceiver);
	}

}
