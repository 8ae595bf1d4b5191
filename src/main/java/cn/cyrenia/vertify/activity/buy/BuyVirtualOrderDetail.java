/*
 * Shows the detail of one virtual-product order named by the "orderId" intent extra, and lets the
 * user cancel, delete, pay for, review or request a refund on it. Every network call runs
 * asynchronously and reports back to MyHandler in a message whose what code picks the branch: 1
 * loads the detail, 2 and 3 confirm cancel and delete, and 5 to 9 drive payment. A successful load
 * stores orderVo and itemListTemp. updateState then redraws the consumption codes, prices, payment
 * choices and button visibility from them, so it can only run after such a load. PayTask payment
 * runs as the message chain 8, 5, 7, 6 and ends in a server state query, while WeiXin payment
 * hands off to WeiXinShareUtil and gets its outcome from the broadcast caught by mWeiXinPayResult.
 */
package cn.cyrenia.vertify.activity.buy;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.location.Location;
import cn.cyrenia.mcd.util.location.NativeDialog;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.BuyAddressVo;
import cn.cyrenia.mcd.vo.buy.BuyComsuptionCodeVo;
import cn.cyrenia.mcd.vo.buy.BuyOrderVo;
import cn.cyrenia.mcd.vo.buy.BuySignVo;
import cn.cyrenia.mcd.vo.buy.BuyWeiXinSignVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.buy.PayResult;
import cn.cyrenia.mcd.weibo.WeiXinShareUtil;
import cn.cyrenia.mcd.widget.DialogWithViewPager;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.HttpPostRequestPool;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 虚拟类产品订单详情
 */
public class BuyVirtualOrderDetail extends BaseAct implements View.OnClickListener{
	
	/**
	 * Progress widget that shows the load error and its retry callback when the detail request
	 * fails; it is hidden once a usable detail reply arrives.
	 */
	private LoadDataProgress load;
	private TextView tv_paytype ,tv_dayUseTime;
	private TextView tv_payzhifubao ,tv_pay_weixin; //订单的支持方式
	private RelativeLayout rel_payzhifubao ,rel_payweixin; //支持方式
	private RelativeLayout rel_top;
	private Button btn_back;
	
	private RemoteImageView img_head; //图片
	private TextView tv_title;
	private TextView tv_number; //个数
	private TextView tv_price; //价格
	private TextView tv_usecount; //可使用次数 
	private TextView tv_validate;//有效期
	private TextView tv_validateTime ,tv_useTime,tv_useRule , tv_orderNo , tv_order_time ,
					tv_order_totalPrice , tv_order_realPrice,tv_remaek;  //有效期时间 ， 使用时间 ,使用规则，订单号
	
	private TextView tv_phone , tv_address; //产品商家联系方式 和地址
	private ImageView iv_phone ,iv_address;
	private LinearLayout ll_productDetail , ll_consumption;  //产品详情
	private LinearLayout consumptionCode_rootLayout;
	
	private Button btn_delete ,btn_cancel  ,btn_comment , btn_sure , btn_payonline , 
					btn_refund; //删除订单 ， 取消订单 ，申请售后 ，确认收货 ，在线支付 ，申请退款
	
	/**
	 * Web-service method names. The detail and cancel calls go through WebServicePool with one of
	 * these, while delete and the payment calls post to fixed URLs from YYGYContants instead.
	 */
	private final String GET_ORDER_DETAIL ="order_sd_virtual" ,
						 METHOD_CANCEL_ORDER = "cancelOrder_sd" , //取消订单
						 METHOD_RECEIVE = "receipt";
	/**
	 * Message codes that route network replies to MyHandler; the payment steps use the literal
	 * codes 5 to 9 instead of named constants.
	 */
	private final int GETDETAIL_WHAT = 1 ,CANCEL_ORDER_WHAT = 2 , 
			DELETE_ORDER_WHAT = 3 ;
	
	
	/**
	 * orderId comes from the launching intent and keys every request. refundStatus also comes from
	 * the intent and only changes the state label of each consumption code in updateState.
	 */
	private String orderId ,consumptionCode , refundStatus;  //订单id ,  21位消费码
	private BuyAddressVo addressVo;
	/**
	 * Parsed order detail, null until the first successful detail reply; the phone, address,
	 * refund and product-detail clicks read it.
	 */
	private BuyOrderVo orderVo;
	/**
	 * Goods list parsed from the same detail reply as orderVo; updateState and the refund click
	 * read only its first entry.
	 */
	private ArrayList<BuyOrderVo> itemListTemp;
	
	/**
	 * Chosen payment route, set by updateState from the order's allowed types or by tapping a
	 * payment row; -1 means none is chosen, and the pay click then only shows a prompt.
	 */
	private int currentPayType = -1; //1:支付宝 2:微信
	
	/**
	 * Created in initWidget on the UI thread, so messages posted from the PayTask worker threads
	 * are handled back on that thread, where views can be changed.
	 */
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyvirtualorderdetail);
		loadDialog = HQCHApplication.createLoadingDialog(this, R.string.loaddata);
		orderId = getIntent().getStringExtra("orderId");
		// Registered before the null-id check because onDestroy unregisters unconditionally and
		// still runs after an early finish; unregistering a receiver that was never registered
		// would throw.
		registerReceiver(mWeiXinPayResult, new IntentFilter("cn.cyrenia.weixinpayresult")); 
		refundStatus = getIntent().getStringExtra("refundStatus"); // 用来设置消费码的状态
		if (orderId == null) {
			finish();
			return;
		}
		initWidget();
		// Starts the detail load; its reply arrives as message GETDETAIL_WHAT and fills the
		// screen.
		this.getData(GETDETAIL_WHAT);
	}

	/**
	 * Binds the views, hides all six action buttons until updateState decides which ones apply,
	 * and routes every clickable view to this activity's onClick.
	 */
	private void initWidget() {
		handler = new MyHandler();	
		
		rel_top = (RelativeLayout) findViewById(R.id.buy_rel_topmenubg);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
				rel_top);
		
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		
		tv_title = (TextView) findViewById(R.id.virtual_order_detail_title);
		tv_number = (TextView) findViewById(R.id.virtual_order_detail_number);
		tv_price = (TextView) findViewById(R.id.virtual_order_detail_price);
		tv_usecount = (TextView) findViewById(R.id.virtual_order_detail_usecount);
		
		tv_validate = (TextView) findViewById(R.id.virtual_order_detail_validate);
		tv_phone = (TextView) findViewById(R.id.virtual_order_detail_contact);
		tv_address = (TextView) findViewById(R.id.virtual_order_detail_address);
		tv_validateTime = (TextView) findViewById(R.id.virtual_order_detail_validate_time);
		tv_useTime = (TextView) findViewById(R.id.virtual_order_detail_usetime);
		tv_useRule = (TextView) findViewById(R.id.virtual_order_detail_userule);
		tv_orderNo = (TextView) findViewById(R.id.virtual_order_detail_ordernum);
		tv_order_time = (TextView) findViewById(R.id.virtual_order_detail_ordertime);
		tv_order_totalPrice = (TextView) findViewById(R.id.virtual_order_detail_order_totalprice);
		tv_order_realPrice = (TextView) findViewById(R.id.virtual_order_detail_realprice);
		
		img_head = (RemoteImageView) findViewById(R.id.virtual_order_detail_img);
		consumptionCode_rootLayout=(LinearLayout) findViewById(R.id.buy_virtual_consume_code_root); //消费码的父布局
		tv_paytype = (TextView) findViewById(R.id.buy_orderdetail_virtual_tv_paytype); //支付方式  
		tv_dayUseTime = (TextView) findViewById(R.id.virtual_order_detail_dayusetime);
		rel_payzhifubao =(RelativeLayout) findViewById(R.id.buy_orderdetail_virtual_rel_payzhifubao); // 支付宝支付
		rel_payweixin = (RelativeLayout) findViewById(R.id.buy_orderdetail_virtual_rel_weixin); //微信支付
		tv_payzhifubao = (TextView) findViewById(R.id.buy_orderdetail_virtual_tv_payzhifubao);
		tv_pay_weixin = (TextView) findViewById(R.id.buy_orderdetail_virtual_tv_weixin);
	
		
		iv_address = (ImageView) findViewById(R.id.virtual_order_detail_iv_address);
		iv_phone = (ImageView) findViewById(R.id.virtual_order_detail_iv_phone);
		ll_productDetail = (LinearLayout) findViewById(R.id.virtual_order_detail_product_detail); //查看图文详情
		ll_consumption = (LinearLayout) findViewById(R.id.buy_virtual_consumecode_ll); //消费码
		tv_remaek = (TextView) findViewById(R.id.virtual_order_detail_remaek); //卖家留言
		btn_delete = (Button) findViewById(R.id.buy_orderdetail_virtual_btn_delete);
		btn_cancel = (Button) findViewById(R.id.buy_orderdetail_virtual_btn_cancel);
		btn_comment = (Button) findViewById(R.id.buy_orderdetail_virtual_btn_comment);
		btn_sure = (Button) findViewById(R.id.buy_orderdetail_virtual_btn_surereceive);
		btn_payonline = (Button) findViewById(R.id.buy_orderdetail_virtual_btn_pay);
		btn_refund = (Button) findViewById(R.id.buy_orderdetail_virtual_btn_refund);
		
		btn_back = (Button) findViewById(R.id.buy_virtualorderdetail_btn_back);
		
		btn_delete.setVisibility(View.GONE);
		btn_cancel.setVisibility(View.GONE);
		btn_comment.setVisibility(View.GONE);
		btn_sure.setVisibility(View.GONE);
		btn_payonline.setVisibility(View.GONE);
		btn_refund.setVisibility(View.GONE);
		
		ButtonColorFilter.setButtonFocusChanged(btn_delete);
		ButtonColorFilter.setButtonFocusChanged(btn_cancel);
		ButtonColorFilter.setButtonFocusChanged(btn_comment);
		ButtonColorFilter.setButtonFocusChanged(btn_sure);
		ButtonColorFilter.setButtonFocusChanged(btn_payonline);
		ButtonColorFilter.setButtonFocusChanged(btn_refund);
		
		
		btn_back.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		btn_payonline.setOnClickListener(this);
		btn_refund.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		
		tv_phone.setOnClickListener(this);
		tv_address.setOnClickListener(this);
		iv_phone.setOnClickListener(this);
		iv_address.setOnClickListener(this);
		ll_productDetail.setOnClickListener(this);
		rel_payweixin.setOnClickListener(this);
		rel_payzhifubao.setOnClickListener(this);
	}

	/**
	 * Asks for confirmation, then opens BuySelectRemark with request code 1 to pick a reason; the
	 * cancel request itself is sent from onActivityResult using the orderId field.
	 */
	public void cancel(String orderId ,final int requestCode) {
		createMsgDialog("温馨提示", "确定取消该订单?",
			new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent intent = new Intent(mContext, BuySelectRemark.class);
					intent.putExtra("operatetype",
							BuyBaseParam.OPERATE_GET_REASON);
					startActivityForResult(intent, 1);
				}
			});
	}
	
	/**
	 * 取消订单
	 * @param reason
	 */
	private void cancelOrder(int what , String _orderId , String reason){
		
		
		// The JSON body holds the reason, memberId and the order id; the reason may be null when
		// the reason screen returned no data. The reply comes back as message what.
		Map<String ,Object>  paramMap= new HashMap<String, Object>();
		paramMap.put("reason", reason);
		paramMap.put("memberId", this.getInfo().getUserId());
		paramMap.put("id", _orderId); //order的id
		WebServicePool webServicePool=new WebServicePool(what, handler, "json", map2Json(paramMap),
				"http://ws.service.example" ,YYGYContants.BUY_SUBURL_BUSINESS, METHOD_CANCEL_ORDER);
		webServicePool.doRequest(webServicePool);	
		
	}
	
	/**
	 * 删除订单
	 */
	private void deleteOrder(int what){
		
		// The delete, sign and state requests share this same body of orderId, memberId and appId;
		// only the URL and the what code on the reply differ.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("orderId", orderId);
		param.put("memberId", getInfo().getUserId());
		param.put("appId", "YOUR_APP_ID");
		HttpPostRequestPool pool = new HttpPostRequestPool(what, YYGYContants.BUY_DEL_ORDER, handler, PublicUtil.map2Json(param));
		pool.doRequest(pool);
	}
	
	/**
	 * 获取支付宝签名
	 */
	private void getZFBSign(int what){
		
		// Called with 5 from case 8; case 5 parses the reply into BuySignVo and starts payZFB.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("orderId", orderId);
		param.put("memberId", getInfo().getUserId());
		param.put("appId", "YOUR_APP_ID");
		HttpPostRequestPool pool = new HttpPostRequestPool(what, YYGYContants.BUY_GET_SIGN_ZHIFUBAO, handler, PublicUtil.map2Json(param));
		pool.doRequest(pool);
	}
	
	/**
	 * 获取微信签名
	 */
	private void getWeiXinSign(int what){
		
		// Called with 9 from the pay click; case 9 turns the reply into a WeiXin pay call.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("orderId", orderId);
		param.put("memberId", getInfo().getUserId());
		param.put("appId", "YOUR_APP_ID");
		HttpPostRequestPool pool = new HttpPostRequestPool(what, YYGYContants.BUY_GET_SIGN_WEIXIN, handler, PublicUtil.map2Json(param));
		pool.doRequest(pool);
	}
	
	/**
	 * 获取和支付宝服务器获取订单状态
	 */
	
	private void getZFBServiceState(int what){
		// Called with 6 after PayTask reports "9000"; case 6 marks the order paid only if the
		// server reply passes checkResult.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("orderId", orderId);
		param.put("memberId", getInfo().getUserId());
		param.put("appId", "YOUR_APP_ID");
		HttpPostRequestPool pool = new HttpPostRequestPool(what, YYGYContants.BUY_GET_SERVER_ORDERSTATE, handler, PublicUtil.map2Json(param));
		pool.doRequest(pool);
	}
	
	/**
	 * 获取订单详情
	 */
	private void getData(int whatKey){
		
	
		// isNeedPostage is sent as "1". The reply carries both the goods list and the order
		// fields, and MyHandler parses both out of the same JSON.
		Map<String ,Object>  paramMap= new HashMap<String, Object>();
		paramMap.put("appId", "YOUR_APP_ID");
		paramMap.put("memberId", this.getInfo().getUserId());
		paramMap.put("id", orderId);
		paramMap.put("isNeedPostage", "1");
		WebServicePool webServicePool=new WebServicePool(whatKey, handler, "json", map2Json(paramMap),
				"http://ws.service.example" ,YYGYContants.BUY_SUBURL_BUSINESS, GET_ORDER_DETAIL);
		webServicePool.doRequest(webServicePool);	
	}
	
	/**
	 * 支付宝签名
	 */
	public void payZFB(final int what , final String signStr , String sign){
		
		// Spaces in the sign become '+' before URL-encoding, so a sign "ab c" becomes "ab+c" and
		// then "ab%2Bc".
		sign = sign.replace(" ", "+");
		// Every Java platform must support UTF-8, so in practice the catch branch is not reached.
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// For signStr "a=1" and an encoded sign "xyz" this gives a=1&sign="xyz"&sign_type="RSA".
		final String payInfo = signStr +  "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(BuyVirtualOrderDetail.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
			
				// The raw result string travels in msg.obj, not in the "soresult" bundle entry, so
				// the handler case reads msg.obj.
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
	 * 判断支付宝客户端存在否
	 */
	public void checkExistZFB(final int what){
		
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask payTask = new PayTask(BuyVirtualOrderDetail.this);
				// The account check runs on this worker thread, like pay, and is never called on
				// the UI thread.
				boolean existFlag = payTask.checkAccountIfExist();
				Message msgValue = new Message();
				// The result is always posted as message 8, whatever what holds, and case 8
				// unboxes msg.obj as a Boolean.
				msgValue.what = 8;
				msgValue.obj = existFlag;
				handler.sendMessage(msgValue);
			}
		};
		//启动线程
		new Thread(checkRunnable).start();

	}

	/**
	 * Gets every network and payment reply on the UI thread and branches on msg.what. Network
	 * replies carry their text under the bundle key "soresult", while messages 7 and 8 carry
	 * theirs in msg.obj, so result is null for those two.
	 */
	private class MyHandler extends Handler{

		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			msg.getData();		
			String result =msg.getData().getString("soresult");
			switch (msg.what)
			{
				case GETDETAIL_WHAT:
					// A missing, failed or check-rejected reply shows the error view, whose retry
					// reruns the same detail request.
					if (WebServiceRequest.NO_DATA.equals(result)
							|| WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {

						load.showError(R.string.loadfail, true, false,"255");
						load.setInterfaceRef(new IReloadDataProgress() {
							@Override
							public void reloadData() {
								getData(GETDETAIL_WHAT);
							}
						});

					} else {
						try {
							// getString throws when a key is missing, so a reply without "msg"
							// skips both the remark and the retFlag check and goes on to the
							// parsing below.
							JSONObject shareObj = new JSONObject(result);

							String retFlag = shareObj.getString("retFlag");
							String retMsg = shareObj.getString("retMsg");
							String msgStr = shareObj.getString("msg") ;
							if(msgStr!=null&&msgStr.length()!=0){
								tv_remaek.setText(msgStr);
							}else{
								tv_remaek.setText("无");
							}
							// retFlag "0" shows retMsg as a toast and closes the screen before any
							// parsing.
							if ("0".equals(retFlag)) {
								initToast(""+retMsg);
								finish();
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						load.hidden();
						
						// The goods list and the order itself are both parsed out of the same
						// result; updateState runs only when the order object parsed.
						Type type = new TypeToken<ArrayList<BuyOrderVo>>(){}.getType();
						itemListTemp = (ArrayList<BuyOrderVo>) JsonParserBuy.parseJson2List(result, type);
						
						orderVo = JsonParserBuy.parseJson2Vo(result, BuyOrderVo.class);
						
						if(orderVo != null){
							updateState();
						}
						
					}
					break;
				
				case CANCEL_ORDER_WHAT:
					loadDialog.dismiss();
					// On success result code 1 is set for the caller before the screen closes.
					if(checkResult(result, "取消失败,请重试", "取消成功")){
						setResult(1);
						finish();
					}
					break;
					
					
				case DELETE_ORDER_WHAT:
					{
						loadDialog.dismiss();
						if(checkResult(result, "删除订单失败,请重试", "删除成功")){
							setResult(1);
							finish();
						}
					}
					break;
				//获取支付宝签名
				case 5:
				{
					loadDialog.show();
					// An unparsable reply or a null sign ends the chain with a toast and dismisses
					// the dialog shown at the pay click; otherwise payment goes on as message 7.
					BuySignVo signVo = (BuySignVo) JsonParserBuy.parseJson2Vo(result, BuySignVo.class);
					if(signVo != null){
						if(signVo.getSign() == null){
							loadDialog.dismiss();
							initToast("支付失败，签名为空", 0);
						}
						else{
							
							payZFB(7, signVo.getSignStr(), signVo.getSign());
						}
					}
					else{
						initToast("支付失败，请重试", 0);
						loadDialog.dismiss();
					}
				}
				break;
				
				//获取支付宝服务器订单状态
				case 6:
					{
						loadDialog.dismiss();
						// Only a server-confirmed state marks the order as status "1", redraws it
						// and closes with result 1; otherwise the screen stays open.
						if(checkResult(result, "支付结果确认中", "支付成功")){
							orderVo.setStatus("1");
							updateState();
							setResult(1);
							finish();
						}
					}
					break;
					//支付回调
				case 7:
				{
					loadDialog.dismiss();
					// PayResult parses the string returned by PayTask.pay. "9000" starts a server
					// state query as message 6, "8000" shows a pending toast, and any other code
					// shows a failure toast.
					PayResult payResult = new PayResult((String) msg.obj);
					String resultInfo = payResult.getResultStatus();
					if (TextUtils.equals(resultInfo, "9000")) {
						loadDialog.show();
						getZFBServiceState(6);
					} else {
						if(TextUtils.equals(resultInfo, "8000")){
							initToast("支付结果确认中", 0);
						}else{
							initToast("支付失败", 0);
						}
					}
				}
				break;
				//支付宝客户端存在否
				case 8:
					{
						// If the client is present, the sign is fetched as message 5 with the
						// dialog still showing; if it is absent, the chain ends here.
						boolean isExist = (Boolean)msg.obj;
						if(isExist){
							getZFBSign(5);
						}else{
							loadDialog.dismiss();
							initToast("支付宝客户端不存在，请检查", 0);
						}
					}
					break;
					//微信签名
				case 9:
					loadDialog.dismiss();
					// Once checkResult passes, the sign VO supplies the app id for
					// WeiXinShareUtil; the pay outcome comes back later through mWeiXinPayResult,
					// not through this handler.
					if(checkResult(result, "微信签名获取失败,请重试", "调用微信支付")){
						BuyWeiXinSignVo weixinvo = (BuyWeiXinSignVo) JsonParserBuy.parseJson2Vo(result, BuyWeiXinSignVo.class);
						WeiXinShareUtil util = new WeiXinShareUtil(BuyVirtualOrderDetail.this, weixinvo.getAppid());
						util.weiXinPay(weixinvo);
					}
					break;
			}
			
		}
	}
	

	/**
	 * Redraws the whole screen from orderVo and itemListTemp, and expects itemListTemp to hold at
	 * least one entry.
	 */
	private void updateState()
	{ 
		
		LayoutInflater inflater;
		// Clearing first keeps repeated calls, such as the one after payment, from stacking
		// duplicate code rows.
		consumptionCode_rootLayout.removeAllViews();
		if(orderVo.getConsumptionCode()!=null&&orderVo.getConsumptionCode().size()!=0){
			for(int c=0;c<orderVo.getConsumptionCode().size();c++){
				inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View consumptionCodeLayout = inflater.inflate(R.layout.consumption_code_cell, null);
				final int pos = c; //为了方便在点击事件中使用c
				TextView tv_consumption_cell_code_no = (TextView) consumptionCodeLayout.findViewById(R.id.consumption_cell_codeNo);
				TextView tv_consumption_cell_code_code= (TextView) consumptionCodeLayout.findViewById(R.id.consumption_cell_code);
				TextView tv_consumption_cell_use_state= (TextView) consumptionCodeLayout.findViewById(R.id.consumption_cell_use_state);
				ImageView iv=(ImageView) consumptionCodeLayout.findViewById(R.id.consumption_cell_iv_qrcode);
				iv.setOnClickListener(new View.OnClickListener() { //点击图片 弹出相应的二维码
					
					@Override
					public void onClick(View arg0) {
						// The dialog gets a one-item list holding only the tapped code, captured
						// through pos.
						ArrayList<BuyComsuptionCodeVo> list=new ArrayList<BuyComsuptionCodeVo>(); //要显示二维码的集合
						list.add(orderVo.getConsumptionCode().get(pos));
						DialogWithViewPager dialogPager = new DialogWithViewPager.Builder(
								BuyVirtualOrderDetail.this).create();
						dialogPager.getWindow().setGravity(Gravity.CENTER);
						dialogPager.setViewPager(list, "2");
						dialogPager.show();
					}
				});
				// The label is "编码0" plus the 1-based index, so the first code reads "编码01:".
				tv_consumption_cell_code_no.setText("编码"+"0"+(c+1)+":"); //编码序列
				tv_consumption_cell_code_code.setText(" "+orderVo.getConsumptionCode().get(c).getConsumerCode());
				
				//判断消费码是否被使用或者正在退款中   IsUse为1表示已用
				if("1".equals(orderVo.getConsumptionCode().get(c).getIsUse())){
					tv_consumption_cell_use_state.setText("已使用");
					// A used code is struck through and greyed; the flag is OR-ed in so the
					// paint's existing flags are kept.
					tv_consumption_cell_code_code.getPaint().setFlags(tv_consumption_cell_code_code.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					tv_consumption_cell_code_code.setTextColor(FunctionPublic.convertColor("#999999"));
				}else{
					tv_consumption_cell_use_state.setText("未使用");
					tv_consumption_cell_use_state.setTextColor(FunctionPublic.convertColor("#5BD385"));
				}
				
				// The intent's refundStatus is applied after the used check, so for values 1 to 5
				// it replaces the used or unused label: for example "5" shows "已退款" even on a used
				// code. Any other value keeps the label from the used check.
				if("1".equals(refundStatus)||"2".equals(refundStatus)||"3".equals(refundStatus)){
					tv_consumption_cell_use_state.setText("申请退款");
					tv_consumption_cell_use_state.setTextColor(FunctionPublic.convertColor("#F85F4F")); //设置为红色
					tv_consumption_cell_code_code.setTextColor(FunctionPublic.convertColor("#999999")); //设置为灰色
				}
				if("4".equals(refundStatus)){
					tv_consumption_cell_use_state.setText("已驳回");
					tv_consumption_cell_use_state.setTextColor(FunctionPublic.convertColor("#F85F4F"));
					tv_consumption_cell_code_code.setTextColor(FunctionPublic.convertColor("#999999"));
				}
				if("5".equals(refundStatus)){
					tv_consumption_cell_use_state.setText("已退款");
					tv_consumption_cell_use_state.setTextColor(FunctionPublic.convertColor("#F85F4F"));
					tv_consumption_cell_code_code.setTextColor(FunctionPublic.convertColor("#999999"));
				}
				consumptionCode_rootLayout.addView(consumptionCodeLayout);
			}
		}
		
		//虚拟订单详情中商品的展示集合 ，这个是网络下来的请求
		if(itemListTemp.get(0)!=null){
			img_head.setImageUrl(itemListTemp.get(0).getPicPath());
			tv_title.setText(itemListTemp.get(0).getTitle());
			tv_number.setText( itemListTemp.get(0).getNumber()+" x ");
			tv_price.setText(YYGYContants.moneyFlag + itemListTemp.get(0).getPrice());
		}
		
	
		
		if (StringUtil.isNotNull(orderVo.getShopAddress())){ //地址如果不为空就显示在界面上
			tv_address.setText(orderVo.getShopAddress());
		}else{
			tv_address.setText("无");
		}
		
		if (StringUtil.isNotNull(orderVo.getShopPhone())) {
			tv_phone.setText(orderVo.getShopPhone());
		}else{
			tv_phone.setText("无");
		}
		
		tv_validateTime.setText(orderVo.getValidDate());
		tv_useTime.setText(orderVo.getUseTime());
		tv_dayUseTime.setText(orderVo.getVirtualTimeSlot()+"");
		try {
			// The use rule is URL-decoded, so '+' turns into a space and %XX sequences into
			// characters.
			tv_useRule.setText(URLDecoder.decode(orderVo.getUseRule(),"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		tv_orderNo.setText(orderVo.getOrderNumber());
		tv_order_time.setText(orderVo.getClinchTime());
		tv_order_totalPrice.setText(YYGYContants.moneyFlag + orderVo.getOriginalPrice());
		tv_order_realPrice.setText(YYGYContants.moneyFlag + orderVo.getTotalPrice());
		tv_validate.setText("(有效期至"+orderVo.getUsevalidDate()+")");
		
		
		
		// Type 0 shows the offline label and leaves the payment rows as they are. Any other type
		// picks rows from onlinePayType: 1 shows only ZFB, 2 only WeiXin, and 3 both, with ZFB
		// preselected.
		if(orderVo.getType() == 0 ){ //货到付款(线下支付)
			tv_paytype.setText(R.string.buy_payoffline);
		}else{
			tv_paytype.setText(R.string.buy_payonline);
			//支持支付宝支付
			if(orderVo.getOnlinePayType() == 1 || orderVo.getOnlinePayType() == 3){
				rel_payzhifubao.setVisibility(View.VISIBLE);
				currentPayType = 1;
				tv_payzhifubao.setBackgroundResource(R.drawable.p_checksel);
				tv_pay_weixin.setBackgroundResource(R.drawable.p_nochecksel);
			} else{
				rel_payzhifubao.setVisibility(View.GONE);
			}
			
			if(orderVo.getOnlinePayType() == 2 || orderVo.getOnlinePayType() == 3){
				rel_payweixin.setVisibility(View.VISIBLE);
				// WeiXin is preselected only when nothing has been chosen yet, so with type 3 the
				// ZFB choice made above stays.
				if(currentPayType == -1){
					currentPayType = 2;
					tv_payzhifubao.setBackgroundResource(R.drawable.p_nochecksel);
					tv_pay_weixin.setBackgroundResource(R.drawable.p_checksel);
				}
			}
			else{
				rel_payweixin.setVisibility(View.GONE);
			}
		}
		
		
		// Any refundStatus other than "0", including null, shows the refund button; the status
		// switch below may hide it again.
		if (!"0".equals(orderVo.getRefundStatus())) {//申请退款状态
			btn_refund.setVisibility(View.VISIBLE);
		}
		btn_delete.setVisibility(View.GONE);
		// Each virtual status sets its own buttons on top of the defaults. 1 shows cancel and pay
		// and hides the codes; 2 shows refund and the usable count; 3 shows delete and comment and
		// hides refund; 4 shows refund; 5 shows refund and delete; -1 only hides the codes.
		final int status = FunctionPublic.str2int(orderVo.getVirtualStatus());
		switch(status){
			case -1:  
				ll_consumption.setVisibility(View.GONE); //没有消费码时 ，消费码信息不展示
				break;
			case 1: //未支付
				btn_cancel.setVisibility(View.VISIBLE);
				btn_payonline.setVisibility(View.VISIBLE);
				btn_comment.setVisibility(View.GONE);	//未支付状态还不能评价
				btn_delete.setVisibility(View.GONE);
				btn_refund.setVisibility(View.GONE);
				btn_sure.setVisibility(View.GONE);
				ll_consumption.setVisibility(View.GONE);
				break;
			case 2:
				btn_refund.setVisibility(View.VISIBLE);
				tv_usecount.setText("("+orderVo.getUseCount()+"张可用)");
				break;
			case 3:
				btn_delete.setVisibility(View.VISIBLE);
				btn_comment.setVisibility(View.VISIBLE);
				btn_refund.setVisibility(View.GONE);
				break;
			case 4:
				btn_refund.setVisibility(View.VISIBLE);
				break;
			case 5:
				btn_refund.setVisibility(View.VISIBLE);
				btn_delete.setVisibility(View.VISIBLE);
				break;
			default :
				break;
		}
		
	}
	

	/**
	 * One listener serves every clickable view and branches on the view id.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId()){
		
			case R.id.buy_orderdetail_virtual_btn_cancel://取消订单
				//初始化数据，跳转到取消订单界面
				cancel(orderId,2);
				break;		
			case R.id.buy_orderdetail_virtual_btn_comment:
				intent = new Intent(this, BuyProCommentList.class);
				startActivity(intent);
			
				break;
			case R.id.buy_orderdetail_virtual_btn_delete: //删除订单
				createMsgDialog("温馨提示", "确认删除该订单?",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								loadDialog.show();
								deleteOrder(DELETE_ORDER_WHAT);
							}
						});
				break;

			case R.id.buy_orderdetail_virtual_btn_pay: //在线支付
			{
				
				// The loading dialog shown here stays up through the payment chain until one of
				// the handler steps dismisses it.
				loadDialog.show();
				if (currentPayType == 1)//支付宝支付
				{
					checkExistZFB(8);
				} else if (currentPayType == 2)//微信支付
				{
					getWeiXinSign(9);
				} else {
					initToast("请选择支付方式", 0);
				}

			}
				break;
			case R.id.buy_orderdetail_virtual_btn_refund:
				intent = new Intent(this, BuyRefundApplyAct.class);
				// The order id is copied into orderVo before it is passed on, and request code 2
				// makes onActivityResult reload the detail on return.
				orderVo.setId(orderId);
				intent.putExtra("groupId", itemListTemp.get(0).getGroupId());
				intent.putExtra("orderVo", orderVo);
				intent.putExtra("orderId", orderId);
				startActivityForResult(intent, 2);
				break;
			case R.id.buy_orderdetail_virtual_rel_payzhifubao:
				currentPayType = 1;
				tv_payzhifubao.setBackgroundResource(R.drawable.p_checksel);
				tv_pay_weixin.setBackgroundResource(R.drawable.p_nochecksel);
				break;
			case R.id.buy_orderdetail_virtual_rel_weixin:
				currentPayType = 2;
				tv_payzhifubao.setBackgroundResource(R.drawable.p_nochecksel);
				tv_pay_weixin.setBackgroundResource(R.drawable.p_checksel);
				break;
			case R.id.buy_virtualorderdetail_btn_back:
				finish();
				break;
			case R.id.virtual_order_detail_contact:
			case R.id.virtual_order_detail_iv_phone: //虚拟订单详情，打电话的地址
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				Intent phoneIntent = new Intent(
						"android.intent.action.DIAL", Uri.parse("tel:"
								+ orderVo.getShopPhone()));
				phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(phoneIntent);
				break;
			case R.id.virtual_order_detail_address:
			case R.id.virtual_order_detail_iv_address://虚拟订单详情，导航的地址
				// Both the stored device location and the shop location are "a,b" strings, and the
				// second part goes first to Location, so "120.5,30.2" becomes Location(30.2,
				// 120.5, ...). A string without a comma, or with non-numeric parts, throws here.
				if(StringUtil.isNotNull(orderVo.getShopLocation())&&YYGYContants.LOCATION!=null){
					
					Location  mylocation = new Location(Double.parseDouble((YYGYContants.LOCATION.split(","))[1]),Double.parseDouble((YYGYContants.LOCATION.split(","))[0]),"我的位置");
					Location  shopLocation = new Location(Double.parseDouble((orderVo.getShopLocation().split(","))[1]),Double.parseDouble((orderVo.getShopLocation().split(","))[0]),orderVo.getShopAddress()+"");
					NativeDialog dialog = new NativeDialog(this,mylocation ,shopLocation);
					dialog.show();
				}else{
					Toast.makeText(this, "商家暂不支持", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.virtual_order_detail_product_detail: //商品详情
				// Opened from the application's main activity context, with the product id taken
				// from the order.
				intent = new Intent(HQCHApplication.mainActivity,
						BuyProductDetail.class);
				intent.putExtra("id",orderVo.getVirtualProductId());
				startActivity(intent);
			default:
				break;
		}
		
	}
	
	/**
	 * Request 1 comes from cancel and needs result code 1 from BuySelectRemark before the cancel
	 * is sent. Any other request code, such as 2 from the refund screen, reloads the detail
	 * whatever the result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1:// 选择取消原因后取消订单
				if (resultCode != 1) break;
				String remark = null;
				if(data!=null){
					remark = data.getStringExtra("remark");
				}
				loadDialog.show();
				cancelOrder(CANCEL_ORDER_WHAT, orderId, remark);
				break;
			default://返回
			{
				getData(GETDETAIL_WHAT);
			}
			break;
		}
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Matches the registration in onCreate, which happens even when the activity finishes
			// early because no order id was given.
			unregisterReceiver(mWeiXinPayResult);
		};


		/**
		 * Receives the WeiXin payment outcome broadcast under the action registered in onCreate.
		 * An int extra "msg" of 0 means success, and since 0 is also the default, an intent
		 * without that extra takes the success branch too.
		 */
		private BroadcastReceiver mWeiXinPayResult = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent != null)
				{
					int msg = intent.getIntExtra("msg", 0);
					if(msg ==  0)
					{
						initToast("支付成功", 0);
						// On success the order is marked status "1" and redrawn, and result 1 is
						// set before the screen closes.
						orderVo.setStatus("1");
						updateState();
						BuyVirtualOrderDetail.this.setResult(1);
						finish();
					}
					else
					{
						initToast("支付失败,请重试", 0);
					}
				}
			}
		};
	}
