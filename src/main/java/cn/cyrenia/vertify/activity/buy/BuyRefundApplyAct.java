/*
 * Lets a buyer request a refund for one order and follow its progress. onCreate takes the order
 * from the launching Intent and asks the web service for the order's refund status. MyHandler
 * receives each reply, routed by its what code, and rebuilds the screen: the received and
 * not-received choice, the refund form, or the progress track with its tip. onClick handles the
 * choice buttons and the submit button. The submit button checks the form, copies the values into
 * the tk_ fields, refundType and refundPrice, and saveOrderRefund sends them. orderStatus and
 * price are set only by a status reply, so submitting depends on an earlier reply having arrived.
 */
package cn.cyrenia.vertify.activity.buy;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.buy.BuyOrderVo;
import cn.cyrenia.mcd.vo.buy.BuyRefundVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.widget.DialogOneBtn;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.HashMap;
import java.util.Map;

public class BuyRefundApplyAct extends BuyBaseAct implements View.OnClickListener{
	/**
	 * btn_1 to btn_4 and btn_middle are the dots of the refund progress track, and line_1 to
	 * line_6 are the bars between them; MyHandler colours them green stage by stage, or red on
	 * rejection.
	 */
	private Button btn_back,btn_receive,btn_noreceive,btn_sure,btn_service,btn_1,btn_2,btn_3,btn_4,btn_middle;
	private EditText et_money,et_reason,et_connectionperson,et_phone,et_account;
	private TextView tv_title,tv_maxmoney,tv_1,tv_2,tv_3,tv_4,tv_tip,tv_linemoney,line;
	private LinearLayout ll_money,ll_reason,ll_connectionperson,ll_phone,ll_receive,ll_refundTitle,ll_refundMsg,ll_refundStatus;
	private View line_1,line_2,line_3,line_4,line_5,line_6;
	FrameLayout refund_all;
	private BuyOrderVo orderVo;
	/**
	 * orderStatus is null until the first status reply sets it; every branch parses it with
	 * FunctionPublic.str2int and compares it with 1, 2 or 3.
	 */
	private String orderId,orderStatus;
	/**
	 * price is filled from the status reply's order price and is the upper limit for a refund-only
	 * amount.
	 */
	private String price;
	private String groupId;
	private LoadDataProgress load;
	private MyHandler myHandler;
	/**
	 * Names of the remote service methods that WebServicePool calls under
	 * YYGYContants.BUY_SUBURL_BUSINESS.
	 */
	private final String METHOD_GETREFUND_STATUS = "getOrderRefundStatus";
	private final String METHOD_COMMITREFUND = "commitRefund";
	private final String METHOD_RECEIVE = "receipt";
	/**
	 * what codes given to each request; MyHandler switches on them to tell the replies apart.
	 */
	private final int WHAT_GET_REFUNDSTATUS = 1;
	private final int WHAT_COMMITREFUND = 2;
	private final int WHAT_RECEIVE = 3;
	/**
	 * Set from the chosen path before submitting: 1 for orderStatus 1, 2 for goods not received, 3
	 * for a full refund only, 4 for a partial refund only, 5 for return and refund.
	 */
	private int refundType;
	private String originalPrice = "";
	/**
	 * The form values are copied into these fields just before saveOrderRefund, which reads them
	 * rather than reading the EditTexts.
	 */
	private String tk_reason = "";
	private String tk_phone = "";
	private String tk_person = "";
	private String refundPrice = "";
	private String tk_account = "";
	private boolean flag_recipient=false;//标记是否确认到货
	private  boolean flag_refund = false;//标记是否退货
	/**
	 * When a status reply reports orderStatus 3 with no refund yet, true makes the handler click
	 * btn_receive and false makes it click btn_noreceive, so the earlier choice is kept.
	 */
	private boolean flag_ischange = true;//标记是退货退款还是已收货再问
	/**
	 * Set to 4 when a rejection reply is shown. While it is 4, every submit branch in onClick is
	 * skipped and only the reapply block runs. That block sets it back to -1.
	 */
	int   theRefundStatus = -1;
	/**
	 * Once the reapply block clears this, later status replies that still report a rejection no
	 * longer redraw the rejection view over the new form.
	 */
	private boolean flag_reject = true;//标记是否拒绝了
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_refundapply);
		orderVo = (BuyOrderVo)getIntent().getSerializableExtra("orderVo");
		orderId = getIntent().getStringExtra("orderId");
		groupId = getIntent().getStringExtra("groupId");
		// Every request sends orderVo.getId(), so the screen closes at once when no order was
		// passed.
		if(orderVo == null){
			finish();
		}else{
			// The handler must exist before the first request, because WebServicePool posts its
			// reply to it.
			myHandler = new MyHandler();
			initWidget();
			getOrderRefundStatus(WHAT_GET_REFUNDSTATUS);
			// The loading overlay stays up until MyHandler calls load.hidden() for the reply.
			load.show(R.string.loaddata, true,true,"255");
		}
	}
	private void initWidget() {
		RelativeLayout topMenu;  //头部的背景
		topMenu = (RelativeLayout)findViewById(R.id.buy_rel_topmenubg);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenu);
		btn_back = (Button)findViewById(R.id.buy_refundapply_btn_back);
		tv_title = (TextView)findViewById(R.id.buy_refundapply_tv_title);
		btn_1 = (Button)findViewById(R.id.buy_refundapply_dot_1);
		line_1 = findViewById(R.id.buy_refundapply_line_1);
		line_2 = findViewById(R.id.buy_refundapply_line_2);
		btn_2 = (Button)findViewById(R.id.buy_refundapply_dot_2);
		line_3 = findViewById(R.id.buy_refundapply_line_3);
		line_4 = findViewById(R.id.buy_refundapply_line_4);
		btn_3 = (Button)findViewById(R.id.buy_refundapply_dot_3);
		line_5 = findViewById(R.id.buy_refundapply_line_5);
		line_6 = findViewById(R.id.buy_refundapply_line_6);
		btn_4 = (Button)findViewById(R.id.buy_refundapply_dot_4);
		tv_1 = (TextView)findViewById(R.id.buy_refundapply_tv_1);
		tv_2 = (TextView)findViewById(R.id.buy_refundapply_tv_2);
		tv_3 = (TextView)findViewById(R.id.buy_refundapply_tv_3);
		tv_4 = (TextView)findViewById(R.id.buy_refundapply_tv_4);
		btn_middle = (Button)findViewById(R.id.buy_refundapply_dot_middle);
		line = (TextView)findViewById(R.id.tuikuan_line);
		tv_tip = (TextView)findViewById(R.id.buy_refundapply_tv_tip);
		
		ll_money = (LinearLayout)findViewById(R.id.buy_refundapply_ll_money);
		et_money = (EditText)findViewById(R.id.buy_refundapply_et_money);
		tv_maxmoney = (TextView)findViewById(R.id.buy_refundapply_tv_maxmoney);
		tv_linemoney = (TextView)findViewById(R.id.buy_refundapply_tv_linemoney);
		ll_reason = (LinearLayout)findViewById(R.id.buy_refundapply_ll_reason);
		et_reason = (EditText)findViewById(R.id.buy_refundapply_et_reason);
		ll_connectionperson = (LinearLayout)findViewById(R.id.buy_refundapply_ll_connectionperson);
		et_connectionperson = (EditText)findViewById(R.id.buy_refundapply_et_connectionperson);
		ll_phone = (LinearLayout)findViewById(R.id.buy_refundapply_ll_phone);
		et_phone = (EditText)findViewById(R.id.buy_refundapply_et_phone);
		et_account = (EditText)findViewById(R.id.buy_refundapply_et_account);
		btn_sure = (Button)findViewById(R.id.buy_refundapply_btn_sure);
		btn_service = (Button)findViewById(R.id.buy_refundapply_btn_service);
		refund_all = (FrameLayout)findViewById(R.id.refund_all);
		btn_receive = (Button)findViewById(R.id.buy_refundapply_btn_receive);
		btn_noreceive = (Button)findViewById(R.id.buy_refundapply_btn_noreceive);
		ll_receive = (LinearLayout)findViewById(R.id.buy_refundapply_ll_receive);
		load = (LoadDataProgress)findViewById(R.id.wid_loaddata);
		ll_refundStatus = (LinearLayout)findViewById(R.id.buy_refundapply_ll_refundstatus);
		ll_refundTitle = (LinearLayout)findViewById(R.id.buy_refundapply_ll_refundstatustitle);
		ll_refundMsg = (LinearLayout)findViewById(R.id.buy_refundapply_ll_refundmsg);
		// Every state-specific section starts hidden; the first status reply decides which ones to
		// reveal.
		ll_refundStatus.setVisibility(View.GONE);
		ll_refundTitle.setVisibility(View.GONE);
		ll_refundMsg.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
		btn_service.setVisibility(View.GONE);
		btn_sure.setVisibility(View.GONE);
		ll_receive.setVisibility(View.GONE);
		tv_tip.setVisibility(View.GONE);
		
		btn_receive.setOnClickListener(this);
		btn_noreceive.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		btn_service.setOnClickListener(this);
		// The amount field takes only decimal numbers, because onClick passes its text to
		// Double.parseDouble.
		et_money.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);

	}
	/**
	 * 获取退款状态
	 */
	private void getOrderRefundStatus(int what){
		// The map is turned into JSON by map2Json. The reply comes back later as a Message with
		// the given what, carrying the result string.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("orderId",orderVo.getId());//订单ID
		map.put("memberId",getInfo().getUserId());
		WebServicePool pool = new WebServicePool(what, myHandler, "json", map2Json(map), "http://ws.example",
				YYGYContants.BUY_SUBURL_BUSINESS, METHOD_GETREFUND_STATUS);
		pool.doRequest(pool);
	}
	/**
	 * 提交申请退款
	 */
	private void saveOrderRefund(int what){
		// Sends the values captured at submit time, with refundStatus fixed at 1. The reply is
		// handled under WHAT_COMMITREFUND.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("orderId",orderVo.getId());//订单ID
		map.put("memberId",getInfo().getUserId());
		map.put("refundType",refundType);//退款类型
		map.put("refundReason",tk_reason);//退款原因
		map.put("refundPhone",tk_phone);//退款电话
		map.put("refundUserName",tk_person);//退款人
		map.put("refundPrice",refundPrice);//退款金额
		map.put("refundAccount",tk_account);//退款账号
		map.put("refundStatus",1);//退款状态
		WebServicePool pool = new WebServicePool(what, myHandler, "json", map2Json(map), "http://ws.example",
				YYGYContants.BUY_SUBURL_BUSINESS, METHOD_COMMITREFUND);
		pool.doRequest(pool);

	}
	/**
	 * 收货
	 */
	private void receiveData(int what) {

		// Marks the order as received. Unlike the other requests it sends the orderId and groupId
		// Intent extras instead of orderVo.getId().
		Map<String, Object> map = new HashMap<String, Object>(); // 提交后台的参数
		map.put("id", orderId); // 订单ID
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("groupId", groupId);

		WebServicePool pool = new WebServicePool(what, myHandler, "json", map2Json(map), "http://ws.example",
				YYGYContants.BUY_SUBURL_BUSINESS, METHOD_RECEIVE);
		pool.doRequest(pool);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy_refundapply_btn_back:
			finish();
			break;
		// Not received or refund only: all three flags are cleared and the form is shown. The
		// amount row with its maximum appears only when the button reads 仅退款 (refund only).
		case R.id.buy_refundapply_btn_noreceive:
			flag_recipient = false;
			flag_refund = false;
			flag_ischange = false;
			btn_receive.setBackgroundResource(R.drawable.buy_nopaysel);
			ll_refundMsg.setVisibility(View.VISIBLE);
			btn_noreceive.setBackgroundResource(R.drawable.buy_paysel);
			tv_tip.setVisibility(View.GONE);
			if(btn_noreceive.getText().toString().trim().equals("仅退款")){
				ll_money.setVisibility(View.VISIBLE);
				tv_maxmoney.setText("最多"+YYGYContants.moneyFlag+price);
				tv_tip.setVisibility(View.GONE);

			}
			btn_sure.setText("立刻申请退款");
			
			break;
		// Received or return and refund: the flags are set. With the 退货退款 (return and refund)
		// label, the form is shown without the amount row. With the 已收货 (received) label, the form
		// is hidden and a tip asks the user to confirm receipt first.
		case R.id.buy_refundapply_btn_receive:
			flag_recipient = true;
			flag_refund = true;
			flag_ischange = true;
			btn_noreceive.setBackgroundResource(R.drawable.buy_nopaysel);
			btn_receive.setBackgroundResource(R.drawable.buy_paysel);
			ll_refundMsg.setVisibility(View.GONE);
			btn_sure.setText("确认收货并申请退款");
			if(btn_receive.getText().toString().trim().equals("退货退款")){
				ll_refundMsg.setVisibility(View.VISIBLE);
				btn_sure.setText("立刻申请退款");
				ll_money.setVisibility(View.GONE);

			}
			if(!btn_receive.getText().toString().trim().equals("退货退款")){
				ll_refundMsg.setVisibility(View.GONE);
				tv_tip.setVisibility(View.VISIBLE);
				tv_tip.setText("如果您已收到货品，请确认收货后再进行退款等售后服务");
			}else{
				tv_tip.setVisibility(View.GONE);
				ll_refundMsg.setVisibility(View.VISIBLE);
				ll_money.setVisibility(View.GONE);
			}
			
			break;
		case R.id.buy_refundapply_btn_sure:
			// The status request only sends; its reply is handled later by MyHandler. The checks
			// below therefore use the orderStatus and price from the previous reply.
			getOrderRefundStatus(WHAT_GET_REFUNDSTATUS);
			// The button pair is relabelled from the order status. Status 3 gives return and
			// refund or refund only; status 2 gives received or not received.
			if((FunctionPublic.str2int(orderStatus) == 2 || FunctionPublic.str2int(orderStatus) == 3)){
				if(FunctionPublic.str2int(orderStatus) == 3 ){
					btn_receive.setText("退货退款");
					btn_noreceive.setText("仅退款");
				}if(FunctionPublic.str2int(orderStatus) == 2 ){
					btn_receive.setText("已收货");
					btn_noreceive.setText("未收货");
				}
				// Received was chosen on a status 2 order. Nothing is submitted yet; confirming
				// the dialog switches to the return and refund form and sends the receipt request.
				if(btn_receive.getText().toString().equals("已收货") && flag_recipient){
					createMsgDialog("温馨提示", "是否确认收货并申请退款?", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							ll_refundMsg.setVisibility(View.VISIBLE);
							ll_money.setVisibility(View.GONE);
							tv_tip.setVisibility(View.GONE);
							btn_receive.setText("退货退款");
							btn_noreceive.setText("仅退款");
							btn_sure.setText("立刻申请退款");
							// The labels and the order status switch to the status 3 pair before
							// the receipt reply arrives, so the next tap on btn_sure follows the
							// return-and-refund path.
							orderStatus = "3";
							receiveData(WHAT_RECEIVE);
							
						}
					});
				}else {
					// Return and refund requires a reason, a contact person and a phone number
					// that PublicUtil.chekPhone accepts. It always asks for the full price, as
					// refundType 5.
					if(flag_refund && btn_receive.getText().toString().equals("退货退款") && theRefundStatus != 4){//退货退款
						ll_refundMsg.setVisibility(View.VISIBLE);
						ll_money.setVisibility(View.GONE);
						if(et_reason.getText().toString().length() == 0){
							initToast("退款原因不能为空！");
							return;
						}else if(et_connectionperson.getText().toString().length() == 0){
							initToast("联系人不能为空！");
							return;
						}else if(!PublicUtil.chekPhone(et_phone.getText().toString())){
							initToast("电话号码格式错误！");
							return;
						}
						refundType = 5;
						refundPrice = "" + price;
						tk_reason = et_reason.getText().toString().trim();
						tk_phone = et_phone.getText().toString().trim();
						tk_person = et_connectionperson.getText().toString().trim();
						tk_account = et_account.getText().toString().trim();
						saveOrderRefund(WHAT_COMMITREFUND);//提交申请退款
					}else if(btn_noreceive.getText().toString().equals("仅退款") && !flag_refund && theRefundStatus != 4){//仅退款
						if(et_money.getText().toString().trim().length() == 0){
							initToast("退款金额不能为空！");
							return;
						}
						if(Double.parseDouble(et_money.getText().toString().trim()) > Double.parseDouble(price)){
							initToast("退款金额不能大于商品价格！");
							return;
						}
						String[] arr = et_money.getText().toString().trim().split("\\.");
						if(arr.length>=2){//只能输入小数点后两位
							if(arr[1].length() > 2){
								initToast("只能输入小数点后两位！");
								return;}
						}
						if(et_reason.getText().toString().length() == 0){
							initToast("退款原因不能为空！");
							return;
						}else if(et_connectionperson.getText().toString().length() == 0){
							initToast("联系人不能为空！");
							return;
						}else if(!PublicUtil.chekPhone(et_phone.getText().toString())){
							initToast("电话号码格式错误！");
							return;
						}
						if(Double.parseDouble(et_money.getText().toString().trim()) < Double.parseDouble(price)){//部分退款
							refundType = 4;
						}else if(Double.parseDouble(et_money.getText().toString().trim()) == Double.parseDouble(price)){//退全部
							refundType = 3;
						}
						refundPrice = et_money.getText().toString().trim();
						tk_reason = et_reason.getText().toString().trim();
						tk_phone = et_phone.getText().toString().trim();
						tk_person = et_connectionperson.getText().toString().trim();
						tk_account = et_account.getText().toString().trim();
						saveOrderRefund(WHAT_COMMITREFUND);//提交申请退款
					}else if(!flag_recipient && btn_noreceive.getText().toString().equals("未收货") && theRefundStatus != 4){//未收货退款
						if(et_reason.getText().toString().length() == 0){
							initToast("退款原因不能为空！");
							return;
						}else if(et_connectionperson.getText().toString().length() == 0){
							initToast("联系人不能为空！");
							return;
						}else if(!PublicUtil.chekPhone(et_phone.getText().toString())){
							initToast("电话号码格式错误！");
							return;
						}
						refundType = 2;
						refundPrice = "" + price;
						showTkState();
						tk_reason = et_reason.getText().toString().trim();
						tk_phone = et_phone.getText().toString().trim();
						tk_person = et_connectionperson.getText().toString().trim();
						tk_account = et_account.getText().toString().trim();
						saveOrderRefund(WHAT_COMMITREFUND);//提交申请退款
						
					}
				}
			}else if(FunctionPublic.str2int(orderStatus) == 1 && theRefundStatus != 4){
				if(FunctionPublic.str2int(orderStatus) == 1 || !flag_refund){
					refundPrice = "" + price;
					refundType = 1;
					if(et_reason.getText().toString().length() == 0){
						initToast("退款原因不能为空！");
						return;
					}else if(et_connectionperson.getText().toString().length() == 0){
						initToast("联系人不能为空！");
						return;
					}else if(!PublicUtil.chekPhone(et_phone.getText().toString())){
						initToast("电话号码格式错误！");
						return;
					}
					showTkState();
					btn_middle.setVisibility(View.VISIBLE);
					btn_2.setVisibility(View.GONE);
					btn_3.setVisibility(View.GONE);
					tv_3.setVisibility(View.GONE);
					tk_reason = et_reason.getText().toString().trim();
					tk_phone = et_phone.getText().toString().trim();
					tk_person = et_connectionperson.getText().toString().trim();
					tk_account = et_account.getText().toString().trim();
					refund_all.setVisibility(View.GONE);
					saveOrderRefund(WHAT_COMMITREFUND);//提交申请退款
				}
			}
			// The label 重新申请退款 (reapply) is set only by a rejection reply, and theRefundStatus is
			// 4 then, so in that tap this block only resets the form. The user's next tap submits.
			// For status 2 or 3, performClick runs the matching choice handler again to restore
			// its layout and flags.
			if(btn_sure.getText().toString().equals("重新申请退款")){
				if(FunctionPublic.str2int(orderStatus) == 1){
					btn_sure.setVisibility(View.VISIBLE);
					ll_refundMsg.setVisibility(View.VISIBLE);
					ll_money.setVisibility(View.GONE);
					btn_sure.setText("立刻申请退款");
					tv_tip.setVisibility(View.GONE);
					ll_refundStatus.setVisibility(View.GONE);
					theRefundStatus = -1;
					ll_refundTitle.setVisibility(View.GONE);
					flag_reject = false;
				}else if(FunctionPublic.str2int(orderStatus) == 2 || FunctionPublic.str2int(orderStatus) == 3){
					if(FunctionPublic.str2int(orderStatus) == 2 ){
						btn_noreceive.setText("未收货");
						btn_receive.setText("已收货");
					btn_noreceive.performClick();
					}if(FunctionPublic.str2int(orderStatus) == 3){
						btn_noreceive.setText("仅退款");
						btn_receive.setText("退货退款");
						btn_receive.performClick();
					}
					ll_receive.setVisibility(View.VISIBLE);
					btn_sure.setVisibility(View.VISIBLE);
					btn_sure.setVisibility(View.VISIBLE);
					ll_money.setVisibility(View.GONE);
					btn_sure.setText("立刻申请退款");
					tv_tip.setVisibility(View.GONE);
					theRefundStatus = -1;
					ll_refundStatus.setVisibility(View.GONE);
					ll_refundTitle.setVisibility(View.GONE);
					flag_reject = false;
				}
			}
			break;
			default:
				break;
		}

	}
	
	/**
	 * Same as showTkState, but also shortens the track by hiding btn_2, btn_3 and tv_3 and showing
	 * btn_middle. It is used for status 1 orders and for refund types that need no return.
	 */
	private void showTkState2() {
		ll_receive.setVisibility(View.GONE);
		tv_tip.setText("您的退款申请已经成功提交，请等待商家审核。");
		ll_refundMsg.setVisibility(View.GONE);
		ll_refundStatus.setVisibility(View.VISIBLE);
		ll_refundTitle.setVisibility(View.VISIBLE);
		btn_sure.setVisibility(View.GONE);
		tv_tip.setVisibility(View.VISIBLE);
		btn_2.setVisibility(View.GONE);
		btn_3.setVisibility(View.GONE);
		btn_middle.setVisibility(View.VISIBLE);
		tv_3.setVisibility(View.GONE);
	}
    //显示退款进度
	private void showTkState() {
		ll_receive.setVisibility(View.GONE);
		tv_tip.setText("您的退款申请已经成功提交，请等待商家审核。");
		ll_refundMsg.setVisibility(View.GONE);
		ll_refundStatus.setVisibility(View.VISIBLE);
		ll_refundTitle.setVisibility(View.VISIBLE);
		btn_sure.setVisibility(View.GONE);
		tv_tip.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 from a child screen is passed on to this screen's caller, and this screen
		// then closes.
		if(resultCode == 1){
			setResult(1,data);
			finish();
		}
	}
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// Each reply's payload is the string stored under "soresult" in the message bundle.
			String result = bundle.getString("soresult");
			switch (msg.what) {
			case WHAT_GET_REFUNDSTATUS:	
				// checkResult decides whether the reply counts as a success, using the given
				// failure message. Nothing changes on failure.
				if(checkResult(result,"获取退款状态失败,请重试")){
					BuyRefundVo vo = JsonParserBuy.parseJson2Vo(result, BuyRefundVo.class);
					orderStatus = vo.getOrderStatus();
					price = vo.getOrderPrice();
					// If the server's order status differs from the one the screen was opened
					// with, and is not 3, a dialog closes the screen on OK. The code below still
					// runs, so the layout is built behind the dialog.
					if(!orderStatus.equals(orderVo.getStatus()) && !orderStatus.equals("3")){//状态改变的话
						load.hidden();
						refund_all.setVisibility(View.GONE);
						DialogOneBtn.Builder builder = new DialogOneBtn.Builder(BuyRefundApplyAct.this);
						builder.setTitle(getString(R.string.alertTitle2)).setMessage(getString(R.string.statechange)).setPositiveButton(
								R.string.aboutOK, new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								}).create().show();
					}
					originalPrice =  vo.getOrderPrice();
					load.hidden();
					// Refund status 0 means no refund exists yet. The screen offers a choice based
					// on the order status. For status 2 it selects not received through
					// performClick, unless received was already chosen.
					if(vo.getRefundStatus() == 0){//无
						if(FunctionPublic.str2int(orderStatus) == 1){
							btn_sure.setVisibility(View.VISIBLE);
							ll_refundMsg.setVisibility(View.VISIBLE);
							ll_money.setVisibility(View.GONE);
							refundType = 1;
						}else if(FunctionPublic.str2int(orderStatus) == 2 && !flag_recipient){
							ll_receive.setVisibility(View.VISIBLE);
							btn_sure.setVisibility(View.VISIBLE);
							btn_sure.setVisibility(View.VISIBLE);
							btn_noreceive.setText("未收货");
							btn_receive.setText("已收货");
							btn_noreceive.performClick();
							ll_money.setVisibility(View.GONE);
							
						}else if(FunctionPublic.str2int(orderStatus) == 3){
							ll_receive.setVisibility(View.VISIBLE);
							btn_sure.setVisibility(View.VISIBLE);
							btn_sure.setVisibility(View.VISIBLE);
							ll_refundMsg.setVisibility(View.VISIBLE);
							ll_money.setVisibility(View.GONE);
							btn_receive.setText("退货退款");
							btn_noreceive.setText("仅退款");
							if(flag_ischange){
								btn_receive.performClick();
							}else{
								btn_noreceive.performClick();
							}
							btn_sure.setText("立刻申请退款");
							
						}
					}else if(vo.getRefundStatus() == 1){//商家待确认
						if(FunctionPublic.str2int(orderStatus) == 1 || vo.getRefundType() == 3 || vo.getRefundType() == 4){
							showTkState2();
							line_2.setBackgroundResource(R.drawable.buy_green2);
						}else {
							showTkState();
						}
					}else if(vo.getRefundStatus() == 2){//等待买家退货
						if(FunctionPublic.str2int(orderStatus) == 1 || vo.getRefundType() == 3 || vo.getRefundType() == 4){
							showTkState2();
							line_2.setBackgroundResource(R.drawable.buy_green2);
							line_3.setBackgroundResource(R.drawable.buy_green2);
							line_4.setBackgroundResource(R.drawable.buy_green2);
							tv_2.setTextColor(Color.rgb(41, 185, 65));
							btn_middle.setBackgroundResource(R.drawable.circle_green);
							tv_tip.setText("您的退款申请商家已经同意，退款会在7-10个工作日内退回至您的支付账户中。");
						}else {
							showTkState();
							line_2.setBackgroundResource(R.drawable.buy_green2);
							line_3.setBackgroundResource(R.drawable.buy_green2);
							btn_2.setBackgroundResource(R.drawable.circle_green);
							tv_2.setTextColor(Color.rgb(41, 185, 65));
							tv_tip.setText("商家已经同意您的退款申请，请将货品有邮寄至一下地址：\n"+vo.getSellerAddress()+"\n联系人:"+vo.getSellerUserName()+"\t联系电话："+vo.getSellerPhone());
						}
					}else if(vo.getRefundStatus() == 3){//退款中
						if(FunctionPublic.str2int(orderStatus) == 1|| vo.getRefundType() == 3 || vo.getRefundType() == 4 || vo.getRefundType() == 1){
							showTkState2();
							line_2.setBackgroundResource(R.drawable.buy_green2);
							line_3.setBackgroundResource(R.drawable.buy_green2);
							line_4.setBackgroundResource(R.drawable.buy_green2);
							line_5.setBackgroundResource(R.drawable.buy_green2);
							line_6.setBackgroundResource(R.drawable.buy_green2);
							tv_2.setTextColor(Color.rgb(41, 185, 65));
							btn_4.setBackgroundResource(R.drawable.circle_green);
							btn_middle.setBackgroundResource(R.drawable.circle_green);
							tv_4.setTextColor(Color.rgb(41, 185, 65));
							tv_tip.setText("您的退款申请商家已经同意，退款会在7-10个工作日内退回至您的支付账户中。");
							btn_service.setVisibility(View.GONE);
						}else {
							showTkState();
							tv_tip.setText("您的退款申请商家已经同意，退款会在7-10个工作日内退回至您的支付账户中。");
							line_2.setBackgroundResource(R.drawable.buy_green2);
							line_3.setBackgroundResource(R.drawable.buy_green2);
							btn_2.setBackgroundResource(R.drawable.circle_green);
							tv_2.setTextColor(Color.rgb(41, 185, 65));
							line_4.setBackgroundResource(R.drawable.buy_green2);
							line_5.setBackgroundResource(R.drawable.buy_green2);
							btn_3.setBackgroundResource(R.drawable.circle_green);
							tv_3.setTextColor(Color.rgb(41, 185, 65));
							line_6.setBackgroundResource(R.color.refund_green);
							btn_4.setBackgroundResource(R.drawable.circle_green);
							tv_4.setTextColor(Color.rgb(41, 185, 65));
							btn_service.setVisibility(View.GONE);
						}
					}else if(vo.getRefundStatus() == 5){//退款完成
						if(FunctionPublic.str2int(orderStatus) == 1|| vo.getRefundType() == 3 || vo.getRefundType() == 4 || vo.getRefundType() == 1){
							showTkState2();
							line_2.setBackgroundResource(R.drawable.buy_green2);
							line_3.setBackgroundResource(R.drawable.buy_green2);
							line_4.setBackgroundResource(R.drawable.buy_green2);
							line_5.setBackgroundResource(R.drawable.buy_green2);
							line_6.setBackgroundResource(R.drawable.buy_green2);
							tv_2.setTextColor(Color.rgb(41, 185, 65));
							btn_4.setBackgroundResource(R.drawable.circle_green);	
							btn_middle.setBackgroundResource(R.drawable.circle_green);
							tv_4.setTextColor(Color.rgb(41, 185, 65));
							tv_tip.setText("您的退款申请商家已经同意，退款会在7-10个工作日内退回至您的支付账户中。");
							btn_service.setVisibility(View.GONE);
						}else {
							showTkState();
							tv_tip.setText("您的退款申请商家已经同意，退款会在7-10个工作日内退回至您的支付账户中。");
							line_2.setBackgroundResource(R.drawable.buy_green2);
							line_3.setBackgroundResource(R.drawable.buy_green2);
							btn_2.setBackgroundResource(R.drawable.circle_green);
							tv_2.setTextColor(Color.rgb(41, 185, 65));
							line_4.setBackgroundResource(R.drawable.buy_green2);
							line_5.setBackgroundResource(R.drawable.buy_green2);
							btn_3.setBackgroundResource(R.drawable.circle_green);
							tv_3.setTextColor(Color.rgb(41, 185, 65));
							line_6.setBackgroundResource(R.color.refund_green);
							btn_4.setBackgroundResource(R.drawable.circle_green);	
							tv_4.setTextColor(Color.rgb(41, 185, 65));
							btn_service.setVisibility(View.GONE);
						}
					}else if(vo.getRefundStatus() == 4 && flag_reject){//拒绝退款
						showTkState2();
						theRefundStatus = 4;
						btn_middle.setVisibility(View.GONE);
						tv_tip.setText("您的退款申请已经被商家驳回："+"\n"+vo.getRefuseReason());
						btn_sure.setVisibility(View.VISIBLE);
						btn_sure.setText("重新申请退款");
						line_2.setBackgroundColor(Color.rgb(41, 185, 65));
						line_3.setBackgroundColor(Color.rgb(41, 185, 65));
						line_4.setBackgroundColor(Color.rgb(226,46,22));
						line_5.setBackgroundColor(Color.rgb(226,46,22));
						line_6.setBackgroundColor(Color.rgb(226,46,22));
						btn_4.setBackgroundColor(Color.rgb(226,46,22));	
						tv_2.setVisibility(View.GONE);
						tv_4.setText("退款失败");
						tv_4.setTextColor(Color.rgb(226,46,22));
					}
				}
				break;
			// Either way the screen closes, but only a successful submission returns result 1 to
			// the caller.
			case WHAT_COMMITREFUND:
				load.hidden();
				if(checkResult(result,"退款提交失败",	"退款提交成功")){
					setResult(1);
					refund_all.setVisibility(View.GONE);
					finish();
				}else{
					refund_all.setVisibility(View.GONE);
					finish();
				}
				
				break;
			// The screen stays open after a receipt. Its labels and orderStatus were already
			// switched in the dialog callback, and result 1 tells the caller the order changed.
			case WHAT_RECEIVE:
				load.hidden();
				if(checkResult(result, "确认收货失败",
						"确认收货成功")) {
					setResult(1);
				}
				break;
			default:
				break;
			}
		}
	}
}
