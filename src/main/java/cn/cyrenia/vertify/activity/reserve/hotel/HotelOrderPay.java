/*
 * Activity that shows a hotel reservation's payment screen, runs payment through Alipay or WeChat,
 * and then shows the booked order. onCreate reads orderId and payType from the intent. initWidget
 * then either opens the success panel and loads the order detail (payType "2"), or loads the
 * payment detail. Every network reply and background Alipay result reaches MyHandler as a Message
 * keyed by msg.what, which fills orderVo or orderDetailVo and calls setData to render them. Alipay
 * chains handler cases 8 → 5 → 7 → 6 → 2; WeChat goes through case 9, and its outcome comes back
 * as a broadcast to mWeiXinPayResult.
 */
package cn.cyrenia.vertify.activity.reserve.hotel;

import android.app.Dialog;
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
import android.widget.ScrollView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.BuySignVo;
import cn.cyrenia.mcd.vo.buy.BuyWeiXinSignVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.buy.PayResult;
import cn.cyrenia.mcd.vo.reserve.hotel.HotelOrderVo;
import cn.cyrenia.mcd.vo.reserve.hotel.HotelPayOrderVo;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 预约订单支付页面
 */
public class HotelOrderPay extends BaseAct implements View.OnClickListener
{
	private Button btn_back;
	private RelativeLayout rel_topMenu;
	/**
	 * Built in initWidget on the main thread, so every request pool and background thread below
	 * posts its result here and the UI is only touched on the main thread.
	 */
	private MyHandler handler;
	private LoadDataProgress load;
	private Dialog loadDialog;

	/**
	 * Message codes for the two detail requests; the payment flow uses literal codes 5 to 9 in
	 * onClick and MyHandler, so a new code must avoid all of these values.
	 */
	private final int GETDETAIL_WHAT = 1,GETORDERDETAIL_WHAT=2;
	/**
	 * Remote method names, each sent with YYGYContants.RESERVE_HOTEL_BASE through WebServicePool.
	 */
	private final String METHOD_GETDETAIL = "reserveHotelPayDetail",METHOD_GETORDERDETAIL="getHotelOrderDetail",METHOD_PAYOFFLINE="reserveHotelToShopPay";

	/**
	 * orderId goes into every request body; payType picks the starting panel in initWidget, and
	 * setData toggles the pay-method rows only when it is "1".
	 */
	private String orderId,payType;
	/**
	 * Filled from the getOrderDetail reply; it stays null until that reply succeeds, which is why
	 * the go-to-hotel click checks it first.
	 */
	private HotelOrderVo orderDetailVo;
	
	/**
	 * Views without a suffix sit in the before-pay panel; the views ending in 2 sit in the success
	 * panel, and setData fills both sets.
	 */
	private TextView tv_name,tv_time,tv_roomType,tv_breakfastType,tv_cancelType,tv_cancelRule,tv_price,tv_payTip,tv_payTxt,tv_moneyFlag1,tv_moneyFlag2;
	private TextView tv_gotoHotel,tv_checkOrder;
	
	private TextView tv_name2,tv_time2,tv_roomType2,tv_breakfastType2,tv_cancelType2,tv_cancelRule2;
	private TextView tv_orderNum,tv_orderTime,tv_payPrice;
	
	private LinearLayout ll_cancelRuler,ll_cancelRuler2,ll_zhifubao,ll_weixin,ll_payOffline,	ll_beforePay,ll_orderDetail;
	private ImageView iv_zhifubao,iv_weixin;
	
	/**
	 * Filled from the pay-detail reply (GETDETAIL_WHAT); it stays null in the payType "2" flow
	 * because that request is never sent.
	 */
	private HotelPayOrderVo orderVo;
	
	private ScrollView sv_ll_paySuccess;
	private Button btn_pay;
	private View space_line;
	
	/**
	 * 支付类型,支付宝、微信
	 */
	private int currentPayType= -1;//1:alipay;2:weixin
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_orderpay_layout);
         // Registered once per activity instance and paired with the unregisterReceiver call in
         // onDestroy, so the WeChat result can arrive at any time while this screen exists.
         registerReceiver(mWeiXinPayResult,new IntentFilter("cn.cyrenia.weixinpayresult"));
		orderId = this.getIntent().getStringExtra("orderId");
		payType = getIntent().getStringExtra("payType");
		
		// Must run after orderId and payType are read, because it branches on payType and starts a
		// request that sends orderId.
		initWidget();
	}
	
	private void initWidget()
	{
		rel_topMenu = (RelativeLayout)findViewById(R.id.reserve_hotel_orderpay_topmenu);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,rel_topMenu);
		
		// Created before any request starts, since each request pool is given this handler to post
		// its reply to.
		handler = new MyHandler();	
		load = (LoadDataProgress)findViewById(R.id.wid_loaddata);
		loadDialog = createLoadingDialog(R.string.loaddata);
		
		ll_beforePay = (LinearLayout)findViewById(R.id.hotel_payorder_ll_beforepay);
		sv_ll_paySuccess = (ScrollView)findViewById(R.id.hotel_payorder_sv_paysuccess);
		
		btn_back = (Button)findViewById(R.id.reserve_hotel_orderpay_btn_back);

		btn_pay = (Button)findViewById(R.id.hotel_payorder_btn_pay);
		
		tv_name = (TextView)findViewById(R.id.hotel_payorder_tv_hotelname);
		tv_name2 = (TextView)findViewById(R.id.hotel_payorder_tv_hotelname2);
		
		tv_time = (TextView)findViewById(R.id.hotel_payorder_tv_livetime);
		tv_time2 = (TextView)findViewById(R.id.hotel_payorder_tv_livetime2);
		
		tv_roomType = (TextView)findViewById(R.id.hotel_payorder_tv_roomtype);
		tv_roomType2 = (TextView)findViewById(R.id.hotel_payorder_tv_roomtype2);
		
		
		tv_gotoHotel = (TextView)findViewById(R.id.hotel_payorder_tv_goto_hoteldetail);
		tv_checkOrder = (TextView)findViewById(R.id.hotel_payorder_tv_check_order);
		
		tv_breakfastType = (TextView)findViewById(R.id.hotel_payorder_tv_breakfasttype);
		tv_breakfastType2 = (TextView)findViewById(R.id.hotel_payorder_tv_breakfasttype2);
		
		tv_cancelType = (TextView)findViewById(R.id.hotel_payorder_tv_cancelype);
		tv_cancelType2 = (TextView)findViewById(R.id.hotel_payorder_tv_cancelype2);
		
		tv_cancelRule = (TextView)findViewById(R.id.hotel_payorder_tv_cancelrule);
		tv_cancelRule2 = (TextView)findViewById(R.id.hotel_payorder_tv_cancelrule2);
		
		
		tv_orderNum = (TextView)findViewById(R.id.hotel_payorder_tv_ordernum);
		tv_orderTime = (TextView)findViewById(R.id.hotel_payorder_tv_ordertime);
		tv_payPrice = (TextView)findViewById(R.id.hotel_payorder_tv_payprice);
		
		
		space_line = findViewById(R.id.hotel_payorder_ll_orderdetail_space);
		ll_orderDetail = (LinearLayout)findViewById(R.id.hotel_payorder_ll_orderdetail);
		ll_cancelRuler = (LinearLayout)findViewById(R.id.hotel_payorder_ll_cancelrule);
		ll_cancelRuler2 = (LinearLayout)findViewById(R.id.hotel_payorder_ll_cancelrule2);
		
		ll_zhifubao = (LinearLayout)findViewById(R.id.hotel_payorder_ll_zhifubao);
		ll_weixin = (LinearLayout)findViewById(R.id.hotel_payorder_ll_wexin);
		iv_zhifubao = (ImageView)findViewById(R.id.hotel_payorder_iv_zhifubao);
		iv_weixin= (ImageView)findViewById(R.id.hotel_payorder_iv_weixin);
		
		tv_price= (TextView)findViewById(R.id.hotel_payorder_tv_price);
		
		ll_payOffline= (LinearLayout)findViewById(R.id.hotel_payorder_ll_payoffline);
		tv_payTip= (TextView)findViewById(R.id.hotel_payorder_tv_paytip);
		tv_payTxt= (TextView)findViewById(R.id.hotel_payorder_tv_paytip_txt);
		
		tv_moneyFlag1= (TextView)findViewById(R.id.hotel_payorder_tv_moneyflag1);
		tv_moneyFlag2= (TextView)findViewById(R.id.hotel_payorder_tv_moneyflag2);
		
		btn_back.setOnClickListener(this);
		
		btn_pay.setOnClickListener(this);
		
		iv_weixin.setOnClickListener(this);
		iv_zhifubao.setOnClickListener(this);
		
		tv_gotoHotel.setOnClickListener(this);
		tv_checkOrder.setOnClickListener(this);
		
		tv_moneyFlag1.setText(YYGYContants.moneyFlag+"");
		tv_moneyFlag2.setText(YYGYContants.moneyFlag+"");
		
		// payType "2" skips payment: the success panel shows at once and only the order detail is
		// fetched; any other value, including null, shows the pay panel and fetches the payment
		// detail.
		if ("2".equals(payType))
		{//到店支付
			ll_beforePay.setVisibility(View.GONE);
			sv_ll_paySuccess.setVisibility(View.VISIBLE);
            tv_payTip.setText("订单提交成功");
            tv_payTxt.setText(R.string.hotelbook_success_offline_notice);
			getOrderDetail(GETORDERDETAIL_WHAT);
		}else {
			ll_beforePay.setVisibility(View.VISIBLE);
			sv_ll_paySuccess.setVisibility(View.GONE);
			getDetail(GETDETAIL_WHAT);
		}
	}
	
	/**
	 * 获取支付信息
	 * @param what
	 */
	private void getDetail(int what){
	
		// Same request body as getOrderDetail; only the remote method name differs.
		Map<String, Object> map = new HashMap<String, Object>();		
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("orderId", orderId);
		
		// The pool posts the reply to handler with msg.what set to the given code, and MyHandler
		// reads the JSON from the "soresult" key of the message data.
		WebServicePool wsPool = new WebServicePool(what, handler, "json", map2Json(map),
				"http://ws.appservice.example", YYGYContants.RESERVE_HOTEL_BASE, METHOD_GETDETAIL); 
		wsPool.doRequest(wsPool);
	}
	
	private void getOrderDetail(int what)
	{
		Map<String, Object> map = new HashMap<String, Object>();		
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("orderId", orderId);
		
		WebServicePool wsPool = new WebServicePool(what, handler, "json", map2Json(map),
				"http://ws.appservice.example", YYGYContants.RESERVE_HOTEL_BASE, METHOD_GETORDERDETAIL); 
		wsPool.doRequest(wsPool);
	}
	
	
	/**
	 * Called after each successful detail reply; either object may be null, and when both exist
	 * the orderDetailVo block runs last and overwrites the success-panel views.
	 */
	private void setData(){
		if(orderVo != null){
			tv_name.setText(orderVo.getShopName());
			tv_name2.setText(orderVo.getShopName());
			
			tv_cancelRule.setText(orderVo.getCancelRuler());
			tv_cancelRule2.setText(orderVo.getCancelRuler());
			
			tv_price.setText(orderVo.getOrderPrice());
			
			// Each pay-method row is shown only when its server flag equals "1"; with any other
			// payType both rows keep their layout visibility.
			if ("1".equals(payType))
			{//支付
				ll_payOffline.setVisibility(View.GONE);
				
				if("1".equals(orderVo.getHaveWeixin())){
					ll_weixin.setVisibility(View.VISIBLE);
				}else{
					ll_weixin.setVisibility(View.GONE);
				}
				if("1".equals(orderVo.getHaveZhifubao())){
					ll_zhifubao.setVisibility(View.VISIBLE);
				}else{
					ll_zhifubao.setVisibility(View.GONE);
				}
				
			}
			
			// Dates must be yyyy-MM-dd, because both the parse and the later split("-") indices 1
			// and 2 (month and day) depend on that shape.
			SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
			Date startDate=null,endDate=null;
			try
			{
				startDate = format.parse(orderVo.getStartTime());
				endDate = format.parse(orderVo.getEndTime());
				
			} catch (ParseException e)
			{
				e.printStackTrace();
			}
			
			// Night count is the millisecond gap divided by 86,400,000 with integer division, so a
			// start and end two days apart give 172,800,000 / 86,400,000 = 2 nights.
			tv_time.setText(orderVo.getStartTime().split("-")[1]+"月"+orderVo.getStartTime().split("-")[2]+"日-"+orderVo.getEndTime().split("-")[1]+"月"+orderVo.getEndTime().split("-")[2]+"日  | 共"+((endDate.getTime()-startDate.getTime())/(24*3600*1000))+"晚");
			tv_time2.setText(orderVo.getStartTime().split("-")[1]+"月"+orderVo.getStartTime().split("-")[2]+"日-"+orderVo.getEndTime().split("-")[1]+"月"+orderVo.getEndTime().split("-")[2]+"日  | 共"+((endDate.getTime()-startDate.getTime())/(24*3600*1000))+"晚");
			
			// The price name is appended after a dash only when StringUtil.isNotNull accepts it;
			// otherwise only the room type name is shown.
			tv_roomType.setText(""+orderVo.getRoomTypeName()+(StringUtil.isNotNull(orderVo.getPriceName())?"-"+orderVo.getPriceName():""));
			tv_roomType2.setText(""+orderVo.getRoomTypeName()+(StringUtil.isNotNull(orderVo.getPriceName())?"-"+orderVo.getPriceName():""));
			
			// Breakfast codes "0" to "4" map to fixed labels; any other code leaves both views
			// with their earlier text.
			if("0".equals(orderVo.getBreakfastType()))
			{
				tv_breakfastType.setText("无早");
				tv_breakfastType2.setText("无早");
			}else if("1".equals(orderVo.getBreakfastType()))
			{
				tv_breakfastType.setText("双早");
				tv_breakfastType2.setText("双早");
			}else if("2".equals(orderVo.getBreakfastType()))
			{
				tv_breakfastType.setText("三早");
				tv_breakfastType2.setText("三早");
			}else if("3".equals(orderVo.getBreakfastType()))
			{
				tv_breakfastType.setText("四早");
				tv_breakfastType2.setText("四早");
			}else if("4".equals(orderVo.getBreakfastType()))
			{
				tv_breakfastType.setText("单早");
				tv_breakfastType2.setText("单早");
			}
			
			// Only type "2" shows the cancel-rule row; types "1" and "3" hide it, and any other
			// value leaves its visibility unchanged.
			if ("1".equals(orderVo.getCancelType()))
			{
				tv_cancelType.setText("不可取消");
				ll_cancelRuler.setVisibility(View.GONE);
				
				tv_cancelType2.setText("不可取消");
				ll_cancelRuler2.setVisibility(View.GONE);
			}else if ("2".equals(orderVo.getCancelType()))
			{
				tv_cancelType.setText("限时取消");
				ll_cancelRuler.setVisibility(View.VISIBLE);
				tv_cancelRule.setText(orderVo.getCancelRuler());
				
				tv_cancelType2.setText("限时取消");
				ll_cancelRuler2.setVisibility(View.VISIBLE);
				tv_cancelRule2.setText(orderVo.getCancelRuler());
			}else if ("3".equals(orderVo.getCancelType()))
			{
				tv_cancelType.setText("免费取消");
				ll_cancelRuler.setVisibility(View.GONE);
				
				tv_cancelType2.setText("免费取消");
				ll_cancelRuler2.setVisibility(View.GONE);
			}
		}
		
		// Only success-panel views are set here, so this block can run alone in the payType "2"
		// flow, where orderVo is null.
		if (orderDetailVo != null)
		{
			tv_name2.setText(orderDetailVo.getShopName());
			tv_cancelRule2.setText(orderDetailVo.getCancelRuler());
			
			SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
			Date startDate=null,endDate=null;
			try
			{
				startDate = format.parse(orderDetailVo.getStartTime());
				endDate = format.parse(orderDetailVo.getEndTime());
				
			} catch (ParseException e)
			{
				e.printStackTrace();
			}
			
			tv_time2.setText(orderDetailVo.getStartTime().split("-")[1]+"月"+orderDetailVo.getStartTime().split("-")[2]+"日-"+orderDetailVo.getEndTime().split("-")[1]+"月"+orderDetailVo.getEndTime().split("-")[2]+"日  | 共"+((endDate.getTime()-startDate.getTime())/(24*3600*1000))+"晚");
			tv_roomType2.setText(""+orderDetailVo.getRoomTypeName()+(StringUtil.isNotNull(orderDetailVo.getPriceName())?"-"+orderDetailVo.getPriceName():""));
			
			if("0".equals(orderDetailVo.getBreakfastType()))
			{
				tv_breakfastType2.setText("无早");
			}else if("1".equals(orderDetailVo.getBreakfastType()))
			{
				tv_breakfastType2.setText("双早");
			}else if("2".equals(orderDetailVo.getBreakfastType()))
			{
				tv_breakfastType2.setText("三早");
			}else if("3".equals(orderDetailVo.getBreakfastType()))
			{
				tv_breakfastType2.setText("四早");
			}else if("4".equals(orderDetailVo.getBreakfastType()))
			{
				tv_breakfastType2.setText("单早");
			}
			
			if ("1".equals(orderDetailVo.getCancelType()))
			{
				tv_cancelType2.setText("不可取消");
				ll_cancelRuler2.setVisibility(View.GONE);
			}else if ("2".equals(orderDetailVo.getCancelType()))
			{
				tv_cancelType2.setText("限时取消");
				ll_cancelRuler2.setVisibility(View.VISIBLE);
				tv_cancelRule2.setText(orderDetailVo.getCancelRuler());
			}else if ("3".equals(orderDetailVo.getCancelType()))
			{
				tv_cancelType2.setText("免费取消");
				ll_cancelRuler2.setVisibility(View.GONE);
			}
			
			tv_orderNum.setText(orderDetailVo.getOrderNum());
			tv_orderTime.setText(orderDetailVo.getReserveTime());
			// The currency sign is joined into this text, while tv_price gets the sign from the
			// separate tv_moneyFlag views set in initWidget.
			tv_payPrice.setText(YYGYContants.moneyFlag+orderDetailVo.getOrderPrice());
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()){
		case R.id.reserve_hotel_orderpay_btn_back:
			finish();
			break;
		// Picking a method stores it in currentPayType and swaps both checkbox images, so only the
		// chosen one shows as checked.
		case R.id.hotel_payorder_iv_zhifubao:
			currentPayType = 1;
			iv_zhifubao.setImageResource(R.drawable.checkbox_checked);
			iv_weixin.setImageResource(R.drawable.checkbox_bg);
			break;
		case R.id.hotel_payorder_iv_weixin:
			currentPayType =2;
			iv_weixin.setImageResource(R.drawable.checkbox_checked);
			iv_zhifubao.setImageResource(R.drawable.checkbox_bg);			
			break;
		case R.id.hotel_payorder_btn_pay:
			// currentPayType keeps its initial -1 until a checkbox is tapped, so pressing pay
			// first falls through to the prompt.
			if(currentPayType == 1){	
				//本机是否安装有支付宝 然后请求支付所需签名
				checkExistZFB(8);
			}else if(currentPayType == 2){
				// Code 9 sends the signature reply to the WeChat case in MyHandler.
				getWeiXinSign(9);
			}
			else{
				initToast("请选择支付方式", 0);
			}
			
			break;
		case R.id.hotel_payorder_tv_check_order:
			Intent intent2CheckOrder = new Intent(this,HotelOrderDetail.class);
			intent2CheckOrder.putExtra("orderId", orderId);
			//关闭其他activity
			intent2CheckOrder.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2CheckOrder);
			break;
		case R.id.hotel_payorder_tv_goto_hoteldetail:
			// The hotel id comes from the order detail, so the link does nothing until that reply
			// has loaded.
			if (orderDetailVo == null)
			{
				break;
			}
			Intent intent2HotelDetail = new Intent(this,HotelDetail.class);
			intent2HotelDetail.putExtra("hotelId", orderDetailVo.getShopId());
			//关闭其他activity
			intent2HotelDetail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2HotelDetail);
			break;
		}
		
	}
	/**
	 * 请求服务器生成支付宝签名信息 必须在支付宝app安装情况下
	 * @param what
	 */
	private void getZFBSign(int what)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("orderId",orderId);
		map.put("memberId",getInfo().getUserId());
		map.put("appId", "YOUR_APP_ID");
		// The reply is posted with code 5, where MyHandler parses it as a BuySignVo and hands it
		// to payZFB.
		HttpPostRequestPool httpPool = new HttpPostRequestPool(what, YYGYContants.RESERVE_HOTEL_SIGN, handler,PublicUtil.map2Json(map));
		httpPool.doRequest(httpPool);
	}

	/**
	 * 获取微信签名信息
	 * @param what
	 */
	private void getWeiXinSign(int what)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("orderId",orderId);
		map.put("memberId",getInfo().getUserId());
		map.put("appId", "YOUR_APP_ID");
		// The reply is posted with code 9 and parsed as a BuyWeiXinSignVo before WeChat pay is
		// launched.
		HttpPostRequestPool httpPool = new HttpPostRequestPool(what,
				YYGYContants.RESERVE_HOTEL_SIGN_WEIXIN, handler,PublicUtil.map2Json(map));
		httpPool.doRequest(httpPool);
	}

	/**
	 * 请求服务器获取支付宝支付结果
	 */
	private void getZFBServiceState(int what)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("orderId",orderId);
		map.put("memberId",getInfo().getUserId());
		map.put("appId", "YOUR_APP_ID");
		// Called with code 6 only after the Alipay client reports "9000", so the server confirms
		// the payment before the success panel is shown.
		HttpPostRequestPool httpPool = new HttpPostRequestPool(what, YYGYContants.RESERVE_HOTEL_SIGN_ORDERSTATE, handler,PublicUtil.map2Json(map));
		httpPool.doRequest(httpPool);
	}

	
	
	/**
	 * 支付宝支付
	 */
	public void payZFB(final int what,String content,String sign) {
		
		// Spaces become '+' again, since '+' is a Base64 character that form decoding turns into a
		// space. The signature is then URL-encoded as UTF-8, so '+', '/' and '=' stay intact
		// inside the quoted sign parameter.
		sign=sign.replace(" ", "+");
		
		try
		{
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		// The order string from the server is followed by the quoted, encoded signature and
		// sign_type="RSA", and the whole string is passed to PayTask.pay.
		final String payInfo =content + "&sign=\"" + sign
			+ "\"&sign_type=\"RSA\"";
		
		// PayTask.pay blocks until the Alipay client returns, so it runs on its own thread and
		// posts the raw result string to the handler as msg.obj under the given code.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(HotelOrderPay.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
				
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
	
	public void checkExistZFB(final int what){
		// checkAccountIfExist also runs off the main thread; its Boolean is posted as msg.obj with
		// code 8, where MyHandler requests the signature only if the client exists.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(HotelOrderPay.this);
				// 检查是否有ali钱包客户端
				boolean ifExist = alipay.checkAccountIfExist();
				
				Message msg = new Message();
				msg.what = 8;				
				msg.obj = ifExist;
				handler.sendMessage(msg);
				
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	
	/**
	 * Routes every reply by msg.what. Network replies carry JSON in the data bundle, while the
	 * Alipay thread messages (7 and 8) carry their value in msg.obj instead.
	 */
	private class MyHandler extends Handler
	{
		public void handleMessage(Message msg){
			super.handleMessage(msg);
				Bundle data = msg.getData();
				// For messages 7 and 8 the bundle is empty, so jsonString is null there and is not
				// read by those cases.
				String jsonString = data.getString("soresult");
			
				switch(msg.what){
					case GETDETAIL_WHAT:
						// An empty reply, a network error or a failed checkResult all show the
						// error view, and its reload callback repeats the same pay-detail request.
						if(WebServiceRequest.NO_DATA.equals(jsonString) || WebServiceRequest.WEB_ERROR.equals(jsonString) ||!YYGYContants.checkResult(jsonString))
						{
							load.showError(R.string.loadfail, true, false, "255");
							load.setInterfaceRef(new IReloadDataProgress()
							{
								@Override
								public void reloadData()
								{
									load.show(R.string.loaddata, true,true,"255");
									getDetail(GETDETAIL_WHAT);
								}
							});
							
						}else{				
							load.hidden();
							orderVo = JsonParserUtil.parseJson2Vo(jsonString, HotelPayOrderVo.class);
							setData();			
						}

						break;
					case GETORDERDETAIL_WHAT:
						// A failed order-detail load hides the detail block and its divider
						// instead of showing an error, so the success notice above it stays on
						// screen.
						loadDialog.hide();
						if (WebServiceRequest.NO_DATA.equals(jsonString) || WebServiceRequest.WEB_ERROR.equals(jsonString) ||!YYGYContants.checkResult(jsonString))
						{
							ll_orderDetail.setVisibility(View.GONE);
							space_line.setVisibility(View.GONE);
						}else
						{
							load.hidden();
							ll_orderDetail.setVisibility(View.VISIBLE);
							space_line.setVisibility(View.VISIBLE);
							
							orderDetailVo = JsonParserUtil.parseJson2Vo(jsonString, HotelOrderVo.class);
							setData();
						}
						break;
					case 5: //获得签名
					{
			    		loadDialog.show();
				    	BuySignVo signVo=JsonParserBuy.parseJson2Vo(jsonString, BuySignVo.class);
				    	
			    		if(signVo != null){
			    			if(signVo.getSign()==null){
			    				loadDialog.dismiss();
			    				initToast("支付失败，签名为空",0);
			    			}else{//调用支付宝服务
			    				// Code 7 sends the Alipay client's result string back to this
			    				// handler for the resultStatus check.
			    				payZFB(7,signVo.getSignStr(),signVo.getSign());
			    			}
			    			
			    		}else{
			    			initToast("支付失败，请重试",0);
				    		loadDialog.dismiss();
			    		}
						break;
					}
					case 6: //验证结果
					{
						// checkResult from BaseAct receives both message texts; on success the
						// caller gets result code 1, then the screen switches to the success panel
						// and loads the order detail.
						loadDialog.dismiss();
			    		if(checkResult(jsonString, "支付失败", "支付成功"))
			    		{
			    			setResult(1);
			    			loadDialog.show();
			    			ll_beforePay.setVisibility(View.GONE);
			    			sv_ll_paySuccess.setVisibility(View.VISIBLE);
			    			getOrderDetail(GETORDERDETAIL_WHAT);
			    		}
						break;
					}
					
					case 7: //支付宝客户端返回的结果
						loadDialog.dismiss();
						// PayResult parses the string the Alipay client returned, and resultStatus
						// alone decides the branch below.
						PayResult payResult = new PayResult((String) msg.obj);
						
						String resultStatus = payResult.getResultStatus();
						// 判断resultStatus 为“9000”则代表支付成功
						if (TextUtils.equals(resultStatus, "9000")) {
							// 验证支付结果
							loadDialog.show();
							getZFBServiceState(6);
							
						} else {
							// "8000"代表支付结果还在等待确认
							if (TextUtils.equals(resultStatus, "8000")) {
								initToast("支付结果确认中",0);
								
							} else {
								// 其他值判断为支付失败
								initToast("支付失败",0);
							}
						}
						break;
					case 8: //支付宝客户端是否存在
						// The cast relies on checkExistZFB always posting a Boolean as msg.obj
						// with this code.
						boolean ifExistZfbClient= (Boolean) msg.obj;
						//支付宝app是否存在,存在才进行获取签名
						if (ifExistZfbClient)
						{
							getZFBSign(5);
						}else
						{
							loadDialog.dismiss();
							initToast("支付宝客户端不存在，请检查",0);
						}
						break;
					
					case 9: //微信支付
						loadDialog.dismiss();
						// A WeChat pay call is made only when checkResult accepts the signature
						// reply; the pay outcome arrives later through mWeiXinPayResult.
						if (checkResult(jsonString, "微信签名获取失败,请重试", "调用微信支付"))
						{
							BuyWeiXinSignVo vo = (BuyWeiXinSignVo) JsonParserBuy.parseJson2Vo( jsonString, BuyWeiXinSignVo.class);
							
							// The util is built with the app id taken from the server's signature
							// reply, not from a local constant.
							WeiXinShareUtil weixinUtil = new WeiXinShareUtil(HotelOrderPay.this, vo.getAppid());
							weixinUtil.weiXinPay(vo);
						}
						break;			    	
				}
			
			}
	}
	
	
	
	/**
	 * 接收微信支付结果回调
	 */
	private BroadcastReceiver mWeiXinPayResult = new BroadcastReceiver()
	{
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent == null)
			{
				return;
			}
			
			// An int extra "msg" of 0 means success; a broadcast with no "msg" extra also reads as
			// 0 and takes the success path, switching panels and loading the order detail.
			if (intent.getIntExtra("msg", 0)==0)
			{//成功
				loadDialog.show();
    			ll_beforePay.setVisibility(View.GONE);
    			sv_ll_paySuccess.setVisibility(View.VISIBLE);
    			getOrderDetail(GETORDERDETAIL_WHAT);
			}else
			{//失败
				initToast("支付失败,请重试", 0);
			}
		}
	};
	
	 @Override
	 protected void onDestroy()
	 {
		 super.onDestroy();
		 // Pairs with the registration in onCreate, so the receiver is removed when the activity
		 // is destroyed.
		 unregisterReceiver(mWeiXinPayResult);
	 }
}
