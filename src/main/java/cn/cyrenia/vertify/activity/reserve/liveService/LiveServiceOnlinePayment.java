/*
 * Runs the payment screen for a live-service order. A free order (isFree "1") shows the success
 * panel at once. A paid order loads its pay details by web service, then shows the shop, price,
 * deadline and which pay rows are offered. The confirm button starts either the Alipay chain
 * (account check, sign request, SDK pay on a worker thread, then a server state query) or the
 * WeiXin chain (sign request, then hand-off to WeiXinShareUtil). Each request and worker thread
 * reports back through the one MyHandler, keyed by its what code, so each step's follow-up runs on
 * the main thread; WeiXin results come back as a broadcast instead.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.buy.BuySignVo;
import cn.cyrenia.mcd.vo.buy.BuyWeiXinSignVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.buy.PayResult;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceOnlinePaymentInfoVo;
import cn.cyrenia.mcd.weibo.WeiXinShareUtil;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.HttpPostRequestPool;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 生活服务在线付款
 * 
 */
public class LiveServiceOnlinePayment extends BaseAct implements View.OnClickListener{
	/**
	 * What code for the detail request; it must differ from the other what codes, because
	 * MyHandler tells replies apart only by this value.
	 */
	private final int GETDETAIL_WHAT = 1;
	private final String METHOD_GETDETAIL="getServiceOrderPayDetail";//获取需要支付的订单详情

	private String orderId;
	private String isFree;//1:表示该订单是免费的
	
	private TextView tv_success;
	private TextView tv_content;
	
	private ImageView img_WeChat;
	private ImageView img_AilPay;
	
	private LinearLayout line_Wechat;
	private LinearLayout line_AilPay;
	/**
	 * This panel is also shown after a paid order succeeds, not only for free orders.
	 */
	private LinearLayout ll_free;//免费订单显示这个界面
	private LinearLayout ll_pay;//付款界面
	private LinearLayout ll_shop;//选择店铺
	private Handler handler;
	private LoadDataProgress load;
	private Button btn_Back;
	private Button btn_Sure;
	private TextView tv_Time;
	private TextView tv_Price;
	private TextView tv_ShopName;
	private RelativeLayout rel_topMenu;
	/**
	 * Set only when the detail reply parses; setData renders nothing while it is null.
	 */
	private LiveServiceOnlinePaymentInfoVo PaymentInfoVo;
	
	private TextView ll_checkOrder;
	private TextView ll_serviceList;
	
	/**
	 * Each label travels as Message.what, so the values must stay distinct for MyHandler's switch
	 * to route each step.
	 */
	private final int METHOD_PAYZFB_LABEL=7;
	private final int METHOD_CHECKZFB_LABEL=8;
	private final int METHOD_GETZFBSIGN_LABEL=5;
	private final int METHOD_GETWEIXINSIGN_LABEL=9;
	private final int METHOD_GETZFBSTATE_LABEL=6;
	/**
	 * 支付方式
	 * 1：支付宝
	 * 2：微信支付
	 */
	private int currentPayType = -1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveservice_online_payment);
	    HQCHApplication.addActivity(this);
		// The extras are read before initWidget because initWidget branches on isFree.
		Bundle bundle=getIntent().getExtras();
		// Registered before any pay can start so the WeiXin result broadcast is not missed; it
		// pairs with unregisterReceiver in onDestroy.
		registerReceiver(mWeiXinPayResult, new IntentFilter("cn.cyrenia.weixinpayresult"));
			orderId = bundle.getString("orderId");
			isFree = bundle.getString("isFree");
			initWidget();
	}

	private void initWidget(){
		load=(LoadDataProgress)findViewById(R.id.liveservice_online_alipay_loaddata);
		btn_Back=(Button) findViewById(R.id.liveservice_online_pay_back);
		btn_Sure=(Button) findViewById(R.id.liveservice_online_alipay_sure);
		tv_Time=(TextView) findViewById(R.id.liveservice_online_time);
		tv_ShopName=(TextView) findViewById(R.id.liveservice_online_shopname);
		tv_Price=(TextView) findViewById(R.id.liveservice_online_price);
		img_WeChat=(ImageView) findViewById(R.id.liveservice_online_wechat);
		img_AilPay=(ImageView) findViewById(R.id.liveservice_online_alipay);
		
		line_Wechat=(LinearLayout) findViewById(R.id.liveservice_online_line_wechat);
		line_AilPay=(LinearLayout) findViewById(R.id.liveservice_online_line_alipay);
		
		ll_free=(LinearLayout) findViewById(R.id.liveservice_online_ll_afterpay);
		ll_pay=(LinearLayout) findViewById(R.id.liveservice_online_ll_beforepay);
		ll_checkOrder=(TextView) findViewById(R.id.liveservice_preddfined_sucess_see);
		ll_serviceList=(TextView) findViewById(R.id.liveservice_preddfined_sucess_look);
		ll_shop=(LinearLayout) findViewById(R.id.liveservice_online_ll_shop);
		
		loadDialog = createLoadingDialog(R.string.loaddata);
		
		rel_topMenu=(RelativeLayout) findViewById(R.id.liveservice_online_pay_topmenu);
		tv_success=(TextView) findViewById(R.id.liveservice_online_tv_afterpay_success);
		tv_content=(TextView) findViewById(R.id.liveservice_online_tv_afterpay_content);
		
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, btn_Sure);
		
		ll_serviceList.setOnClickListener(this);
		ll_checkOrder.setOnClickListener(this);
		btn_Back.setOnClickListener(this);
		img_WeChat.setOnClickListener(this);
		img_AilPay.setOnClickListener(this);
		btn_Sure.setOnClickListener(this);
		ll_shop.setOnClickListener(this);
		
		// Created before getDetail, since every request posts its reply to this handler.
		handler=new MyHandler();
		
		// The free path makes no request, so the loader is hidden here rather than by a reply.
		if("1".equals(isFree)){
			ll_free.setVisibility(View.VISIBLE);
			ll_pay.setVisibility(View.GONE);
			load.hidden();
			tv_success.setText("订单提交成功");
			tv_content.setText("您的订单已经提交成功，等待商家处理订单，商家处理订单一般需要5-15分钟，请耐心等待。");
		}else{//付费
			ll_free.setVisibility(View.GONE);
			ll_pay.setVisibility(View.VISIBLE);
			getDetail(GETDETAIL_WHAT);
		}
	}
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData();
			// Web-service and HTTP replies put their body under "soresult". The SDK thread
			// messages carry their data in obj, so for those the bundle is empty and soResult is
			// null.
			String soResult=msg.getData().getString("soresult");
			switch (msg.what) {
				case GETDETAIL_WHAT://获取订单支付详情
					// A reply counts only if it is neither NO_DATA nor WEB_ERROR and passes
					// checkResult; anything else shows the error view.
					if(!WebServiceRequest.NO_DATA.equals(soResult) && !WebServiceRequest.WEB_ERROR.equals(soResult)  && YYGYContants.checkResult(soResult)){
						load.hidden();
						PaymentInfoVo=(LiveServiceOnlinePaymentInfoVo) JsonParserUtil.parseJson2Vo(soResult, LiveServiceOnlinePaymentInfoVo.class);
						setData();
					}else{
						load.showError(R.string.loadfail, true, false,"255");
						// Retry re-shows the loader and re-sends the same request, so the reply
						// comes back into this same case.
						load.setInterfaceRef(new IReloadDataProgress() {
							@Override
							public void reloadData() {
								load.show(R.string.loaddata, true, true,"255");
								getDetail(GETDETAIL_WHAT);
							}
						});
					}
					break;
					case METHOD_CHECKZFB_LABEL://判断是否有支付宝
						// Boxed Boolean placed in obj by the checkExistZFB thread.
						boolean ifExist = (Boolean) msg.obj;
						if(ifExist){//有支付宝
							getZFBSign(METHOD_GETZFBSIGN_LABEL);
						}else{//没有支付宝
							loadDialog.dismiss();
							initToast("支付宝客户端不存在，请检查",0);
						}
						break;
						
					case METHOD_GETZFBSIGN_LABEL://获取支付宝签名
						loadDialog.show();
						BuySignVo vo = (BuySignVo) JsonParserBuy.parseJson2Vo(soResult, BuySignVo.class);
						if(vo != null){
							// Without a sign the chain stops here; only a parsed vo with a sign
							// goes on to payZFB.
							if(vo.getSign() == null){
								loadDialog.dismiss();
								initToast("支付失败，签名为空",0);
							}else{
								payZFB(METHOD_PAYZFB_LABEL, vo.getSignStr(), vo.getSign());
							}
						}else{
							initToast("支付失败，请重试",0);
							loadDialog.dismiss();
						}
						break;
						
					case METHOD_GETZFBSTATE_LABEL://查询支付结果
						loadDialog.dismiss();
						// On true, result code 1 is set for the caller and the pay panel is
						// swapped for the success panel; on false the panels stay as they are.
						boolean result = checkResult(soResult,"支付失败","支付成功");
						if(result)
						{
							setResult(1);
							ll_pay.setVisibility(View.GONE);
							ll_free.setVisibility(View.VISIBLE);
						}
						break;
						
					case METHOD_GETWEIXINSIGN_LABEL://微信支付
						loadDialog.dismiss();
						result = checkResult(soResult,"微信签名获取失败,请重试","调用微信支付");
						if(result)
						{
							// Parsed again as the WeiXin sign type only after checkResult passes;
							// its appid selects the WeiXin app, and the final outcome arrives
							// later through mWeiXinPayResult.
							BuyWeiXinSignVo signVo2 = (BuyWeiXinSignVo) JsonParserBuy.parseJson2Vo(soResult, BuyWeiXinSignVo.class);
							WeiXinShareUtil weiXinShareUtil = new WeiXinShareUtil(LiveServiceOnlinePayment.this, signVo2.getAppid());
							weiXinShareUtil.weiXinPay(signVo2);
						}
						break;
					case METHOD_PAYZFB_LABEL://支付宝支付结果
						loadDialog.dismiss();
						// obj holds the raw string returned by PayTask.pay, which PayResult splits
						// to read the status.
						PayResult payResult = new PayResult((String) msg.obj);
						String resultInfo = payResult.getResultStatus();
						// Only "9000" moves on to the server state query, and that server reply
						// decides whether the success panel appears.
						if (TextUtils.equals(resultInfo, "9000")) {
							loadDialog.show();
							getZFBServiceState(METHOD_GETZFBSTATE_LABEL);
						} else {
							// 判断resultStatus 为非"9000"则代表可能支付失败
							// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
							if (TextUtils.equals(resultInfo, "8000")) {
								initToast("支付结果确认中",0);
							} else {
								initToast("支付失败",0);
							}
						}
						break;
			}
		}
	}

	/**
	 * Each pay row is shown only when its flag is exactly "1"; any other value, null included,
	 * hides it.
	 */
	public void setData()
	{
		if(PaymentInfoVo != null)
		{
			tv_ShopName.setText(PaymentInfoVo.getShopName());
			// The price is prefixed with moneyFlag, so a price of "12.00" is shown as the flag
			// followed by 12.00; the confirm button repeats the same amount.
			tv_Price.setText(YYGYContants.moneyFlag + PaymentInfoVo.getOrderPrice());
			tv_Time.setText("请于" +PaymentInfoVo.getRestTime()+"之前完成支付，过时订单将会自动取消！");
			btn_Sure.setText("确认支付"+YYGYContants.moneyFlag+PaymentInfoVo.getOrderPrice());
			if("1".equals(PaymentInfoVo.getHaveWeixin()))
			{
				line_Wechat.setVisibility(View.VISIBLE);
			}else{
				line_Wechat.setVisibility(View.GONE);
			}
			if("1".equals(PaymentInfoVo.getHaveZhifubao()))
			{
				line_AilPay.setVisibility(View.VISIBLE);
			}else{
				line_AilPay.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.liveservice_online_ll_shop://跳转到商户端
			intent = new Intent(LiveServiceOnlinePayment.this, LiveServiceDetailHome.class);
			// Reads the shop id from PaymentInfoVo, which is filled only after the detail reply.
			intent.putExtra("shopId", PaymentInfoVo.getShopId());
			startActivity(intent);
			break;
		case R.id.liveservice_online_alipay_sure:
			// The dialog goes up first; each pay chain dismisses it when a step fails or ends, and
			// the no-choice branch dismisses it at once.
			loadDialog.show();
			if(currentPayType == 1)
			{
				checkExistZFB(METHOD_CHECKZFB_LABEL);
			}//判断是否有支付宝
			else if(currentPayType ==2)
			{
				getWeiXinSign(METHOD_GETWEIXINSIGN_LABEL);//微信支付
			}else{
				loadDialog.dismiss();
				initToast("请选择支付方式",0);
			}
			break;
		case R.id.liveservice_online_alipay://支付宝
			// Picking one method unchecks the other's image, so only one looks chosen;
			// currentPayType keeps that choice for confirm.
			currentPayType = 1;
			img_AilPay.setImageResource(R.drawable.checkbox_checked);
			img_WeChat.setImageResource(R.drawable.bg_checkbox);
			break;
		case R.id.liveservice_online_wechat://微信
			currentPayType = 2;
			img_WeChat.setImageResource(R.drawable.checkbox_checked);
			img_AilPay.setImageResource(R.drawable.bg_checkbox);
			break;
		case R.id.liveservice_online_pay_back://返回
			finish();
			break;
		case R.id.liveservice_preddfined_sucess_see://查看订单
			// Opens the order list with type "0", then asks the application to finish its tracked
			// activities.
			intent = new Intent(LiveServiceOnlinePayment.this,LiveServiceOrderList.class);
			intent.putExtra("type", "0");
			startActivity(intent);
			HQCHApplication.finishActivity();
			break;
		case R.id.liveservice_preddfined_sucess_look://继续逛
			intent = new Intent(LiveServiceOnlinePayment.this,LiveServiceBase.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	//获取订单详情
	private void getDetail(int what)
	{
		// The body goes through map2Json and WebServicePool; the reply comes back to MyHandler
		// under the given what code.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "10737631");
		map.put("memberId", getInfo().getUserId());
		map.put("orderId", orderId);
		
		WebServicePool webServicePool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.service.example", YYGYContants.LIVESERVICE_BASE,METHOD_GETDETAIL);
		webServicePool.doRequest(webServicePool);
	}
	
	//获取支付宝签名
	private void getZFBSign(int what)
	{
		// The Alipay sign, WeiXin sign and state requests send this same three-field body and
		// differ only in the target URL constant.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		params.put("memberId", getInfo().getUserId());
		params.put("appId", "10737631");
		HttpPostRequestPool poolPostRequest = new HttpPostRequestPool(what, YYGYContants.RESERVE_LIVESERVICE_SIGN, handler, PublicUtil.map2Json(params));
		poolPostRequest.doRequest(poolPostRequest);
	}
	
	//获取微信签名
	private void getWeiXinSign(int what)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		params.put("memberId", getInfo().getUserId());
		params.put("appId", "10737631");
		HttpPostRequestPool poolPostRequest = new HttpPostRequestPool(what, YYGYContants.RESERVE_LIVESERVICE_SIGN_WEIXIN, handler, PublicUtil.map2Json(params));
		poolPostRequest.doRequest(poolPostRequest);
	}
	
	//查询支付结果
	private void getZFBServiceState(int what)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		params.put("memberId", getInfo().getUserId());
		params.put("appId", "10737631");
		HttpPostRequestPool poolPostRequest = new HttpPostRequestPool(what, YYGYContants.RESERVE_LIVESERVICE_SIGN_ORDERSTATE, handler, PublicUtil.map2Json(params));
		poolPostRequest.doRequest(poolPostRequest);
	}
	
	/**
	 * call alipay sdk pay. 调用支付宝支付
	 * 
	 */
	public void payZFB(final int what,String signInfo,String sign) 
	{
		// Spaces become '+' before URL-encoding, so a sign "ab c" turns into "ab+c" and then
		// "ab%2Bc". If encoding throws, the sign is used with only the replace applied.
		sign = sign.replace(" ", "+");
		try {
			sign = URLEncoder.encode(sign,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Appends the quoted sign and sign_type to the server's sign string, giving
		// signInfo&sign="…"&sign_type="RSA" as the order string for PayTask.
		final String payInfo = signInfo +"&sign=\""+sign+"\"&sign_type=\"RSA\"";
		
		Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(LiveServiceOnlinePayment.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);
                // The caller's what code and the SDK result string are posted back so the
                // METHOD_PAYZFB_LABEL case reads the status on the main thread.
                Message msg = new Message();
                msg.what = what;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
	}
	
	/**
	 * check whether the device has authentication alipay account.
	 * 查询终端设备是否存在支付宝认证账户
	 * 
	 */
	public void checkExistZFB(final int what) {
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(LiveServiceOnlinePayment.this);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();
				
				// checkAccountIfExist runs on this worker thread; its Boolean travels in obj under
				// METHOD_CHECKZFB_LABEL.
				Message msg = new Message();
				msg.what = METHOD_CHECKZFB_LABEL;
				msg.obj = isExist;
				handler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();

	}
	private BroadcastReceiver mWeiXinPayResult = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				// Only an int extra of 0 is treated as success, and 0 is also the default when the
				// extra is absent.
				int msg=intent.getIntExtra("msg", 0);
				if(msg==0){
					initToast("支付成功",0);
					// Same success handling as the Alipay state reply: result code 1, then the pay
					// panel is swapped for the success panel.
					LiveServiceOnlinePayment.this.setResult(1);
					ll_pay.setVisibility(View.GONE);
					ll_free.setVisibility(View.VISIBLE);
				}else{
					initToast("支付失败,请重试",0);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver in onCreate so the receiver does not outlive the
		// activity.
		unregisterReceiver(mWeiXinPayResult);
	}
}
