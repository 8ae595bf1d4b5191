/*
 * Shows one live-service order and lets the member cancel it with a refund reason and contact
 * details. onCreate reads the orderId extra, then initWidget binds the views and immediately sends
 * the detail request. Both requests pass the shared handler a request code, and MyHandler routes
 * each reply by msg.what: a detail reply is parsed into orderVo and drawn by setData, and a cancel
 * reply closes the screen when checkResult accepts it. The reason picker is a popup built on first
 * use; its choice is kept in refundReason, which submit requires along with a contact name and an
 * 11-digit number before sending the cancel request.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.DateUtil;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceOrderDetailVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class LiveServiceCancelOrder extends BaseAct implements View.OnClickListener{

	
	private EditText ed_Contacts,ed_Telephone;
	private TextView tv_Number,tv_OrderNumber,tv_Price,tv_Time,tv_Specifications,tv_State,cancel_why,tv_ShopName,tv_free,tv_Reson2,tv_Reson3,tv_Reson4,tv_Rreson1,tv_sure,tv_refundMoney,tv_submit;
	private RemoteImageView img_Logo;
	private ImageView img_reason;
	private RelativeLayout rel_submit,rootview,rel_topMenu;
	private LinearLayout ll_refundPrice,ll_close;
	private Button btn_back;
	
	
	private Handler handler;
	
	private LiveServiceOrderDetailVo orderVo;
	
	private String orderId;
	/**
	 * Stays null until a reason is tapped in the popup, so both the popup confirm and the submit
	 * click reject a missing reason; it holds the exact label text later sent as refundReason.
	 */
	private String refundReason;//退款原因

	
	private LoadDataProgress load;
	private Dialog loadDialog;
	
	/**
	 * Request codes handed to WebServicePool and matched again in MyHandler.handleMessage, so the
	 * two values must stay distinct.
	 */
	private final int GETDETAIL_WHAT = 1;
	private final String METHOD_GETDETAIL = "getServiceOrderDetail";
	
	private final int CANCEL_WHAT = 2;
	private final String METHOD_CANCEL = "cancelLiveServiceOrder";
	
	private View free_view;
	/**
	 * Built on the first showPopupWindow call and reused afterwards; the reason TextViews stay
	 * null until then.
	 */
	private PopupWindow mPopWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveservice_cancel_order_apply);
		// Read once and sent unchanged with both the detail and the cancel request.
		orderId = getIntent().getStringExtra("orderId");
		initWidget();
	}

	private void initWidget(){
		ed_Contacts = (EditText)findViewById(R.id.liveservice_cancel_ed_contacts);
		ed_Telephone = (EditText)findViewById(R.id.liveservice_cancel_ed_telephone);
		tv_Number = (TextView)findViewById(R.id.liveservice_cancel_tv_number);
		tv_OrderNumber = (TextView)findViewById(R.id.liveservice_cancel_tv_ordernumber);
		tv_Price = (TextView)findViewById(R.id.liveservice_cancel_tv_price);
		tv_Time = (TextView)findViewById(R.id.liveservice_cancel_tv_time);
		tv_Specifications = (TextView)findViewById(R.id.liveservice_cancel_tv_specifications);
		img_Logo = (RemoteImageView)findViewById(R.id.liveservice_cancel_img_logo);
		tv_State = (TextView)findViewById(R.id.liveservice_cancel_tv_pay_state);
		cancel_why = (TextView)findViewById(R.id.liveservice_cancel_why);
		rootview = (RelativeLayout)findViewById(R.id.liveservice_cancel_rootview);
		tv_ShopName = (TextView)findViewById(R.id.liveservice_cancel_tv_servicename);
		img_reason = (ImageView)findViewById(R.id.liveservice_cancel_img_next);
		rel_submit = (RelativeLayout)findViewById(R.id.liveservice_cancel_order_rel_sure);
		tv_free = (TextView)findViewById(R.id.liveservice_cancel_detail_tv_free);
		loadDialog = createLoadingDialog(R.string.loaddata);

		// The handler must exist before getDetail runs, because the request is built with this
		// reference and replies are delivered through it.
		handler=new MyHandler();
		rel_topMenu = (RelativeLayout)findViewById(R.id.liveservice_cancel_topmenu);
		tv_refundMoney = (TextView)findViewById(R.id.liveservice_cancel_refunnd);
		tv_submit = (TextView)findViewById(R.id.liveservice_cancel_order_sure);
		btn_back = (Button)findViewById(R.id.liveservice_cancel_btn_back);
		ll_refundPrice = (LinearLayout)findViewById(R.id.liveservice_cancel_ll_refundprice);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_submit);
		FunctionPublic.setTextColor(tv_State, HQCHApplication.PERSIONCENTER_TOP_COLOR);
		

		load = (LoadDataProgress)findViewById(R.id.wid_loaddata);

			// Runs after load is assigned, since a failed detail reply calls load.showError and
			// installs the retry callback on it.
			getDetail(GETDETAIL_WHAT);
		
		tv_submit.setOnClickListener(this);
		cancel_why.setOnClickListener(this);
		img_reason.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		
	}
	
	/**
	 * 获取详情
	 * @param what
	 */
	private void getDetail(int what){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("orderId", orderId);
		
		WebServicePool webServicePool = new WebServicePool(what, handler, "json", 
				map2Json(map), "http://ws.liveservice.example", YYGYContants.LIVESERVICE_BASE, METHOD_GETDETAIL);
		webServicePool.doRequest(webServicePool);
		
	}
	
	/**
	 * 取消订单
	 * @param what
	 */
	private void cancelOrder(int what){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("orderId", orderId);
		// Sends the chosen label itself, plus the trimmed contact fields that onClick has already
		// checked as non-empty.
		map.put("refundReason", refundReason);
		map.put("contactPerson", ed_Contacts.getText().toString().trim());
		map.put("contactPhone", ed_Telephone.getText().toString().trim());
		
		WebServicePool webServicePool = new WebServicePool(what, handler, "json",
				map2Json(map), "http://ws.liveservice.example", YYGYContants.LIVESERVICE_BASE, METHOD_CANCEL);
		webServicePool.doRequest(webServicePool);
		
	}
	
	/**
	 * 赋值
	 */
	private void setData(){
		// 赋值
		if (orderVo != null)
		{
			img_Logo.setImageUrl(orderVo.getServicePicUrl());
			tv_Number.setText("x"+orderVo.getReserverNum());
			tv_OrderNumber.setText(""+orderVo.getOrderNum());
			tv_Price.setText(YYGYContants.moneyFlag+orderVo.getTotalPrice());
			tv_ShopName.setText(""+orderVo.getShopName());
			tv_Specifications.setText("规格详情："+orderVo.getRegular());
			// Shows the total price twice, once as the refund amount and once as the maximum
			// refundable, each prefixed by moneyFlag.
			tv_refundMoney.setText(YYGYContants.moneyFlag+orderVo.getTotalPrice()+"(最多可退"+YYGYContants.moneyFlag+orderVo.getTotalPrice()+")");
			// Maps status codes -1 through 4 to their labels; any other value leaves tv_State
			// showing whatever it held before.
			if ("-1".equals(orderVo.getStatus()))
			{
				tv_State.setText("未付款");
				
			}
			else if ("0".equals(orderVo.getStatus()))
			{
				tv_State.setText("已付款");
				
			}
			else if ("1".equals(orderVo.getStatus()))
			{
				tv_State.setText("待服务");
			}
			else if ("2".equals(orderVo.getStatus()))
			{
				tv_State.setText("服务中");
			}
			else if ("3".equals(orderVo.getStatus()))
			{
				tv_State.setText("已完成");
				
			}
			else if ("4".equals(orderVo.getStatus()))
			{
				tv_State.setText("已取消");
				
			}
			// Treats the first ten characters of the service time as yyyy-MM-dd to compute the
			// weekday, then appends everything after them unchanged as the time part.
			String time = orderVo.getServiceTime();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date d = null;
			try {
				d = sdf.parse(time.substring(0, 10));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			tv_Time.setText("预约时间："+orderVo.getServiceTime().substring(0, 10)+"("+DateUtil.getWeekOfDate(d)+")  "+orderVo.getServiceTime().substring(10,orderVo.getServiceTime().length()));
		
		}
		// When onlinePayType is "3" the tv_free badge is shown and the refund-price row hidden;
		// every other value, and a null orderVo, does the reverse.
		if (orderVo != null && "3".equals(orderVo.getOnlinePayType()))
		{
			tv_free.setVisibility(View.VISIBLE);
			// The cast holds only while the layout gives tv_free a shape background; its 1-pixel
			// stroke is recolored to the theme color.
			GradientDrawable shape=(GradientDrawable)tv_free.getBackground(); 
			shape.setStroke(1, FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
			FunctionPublic.setTextColor(tv_free, HQCHApplication.PERSIONCENTER_TOP_COLOR);
			ll_refundPrice.setVisibility(View.GONE);
		}
		else
		{
			tv_free.setVisibility(View.GONE);
			ll_refundPrice.setVisibility(View.VISIBLE);
		}
	}
	
	
	private void showPopupWindow(){
		// Inflating, finding views and wiring listeners happen once; later calls only show the
		// existing window again, so the previous highlight and choice persist.
		if (mPopWindow == null) {
			View popupWindow = LayoutInflater.from(LiveServiceCancelOrder.this)
					.inflate(R.layout.liveservice_cancel_reason, null);
			mPopWindow = new PopupWindow(popupWindow, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			mPopWindow.setContentView(popupWindow);

			free_view = popupWindow.findViewById(R.id.liveservice_cancel_reason_view);
			tv_sure = (TextView)popupWindow.findViewById(R.id.liveservice_cancel_reason_sure);

			tv_Rreson1 = (TextView)popupWindow.findViewById(R.id.liveservice_cancel_reason_reson1);
			tv_Reson2 = (TextView)popupWindow.findViewById(R.id.liveservice_cancel_reason_reson2);
			tv_Reson3 = (TextView)popupWindow.findViewById(R.id.liveservice_cancel_reason_reson3);
			tv_Reson4 = (TextView)popupWindow.findViewById(R.id.liveservice_cancel_reason_reson4);
			ll_close = (LinearLayout)popupWindow.findViewById(R.id.liveservice_cancel_reason_ll_close);
			//添加颜色
			FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, ll_close);
			FunctionPublic.setTextColor(tv_sure, HQCHApplication.PERSIONCENTER_TOP_COLOR);

			tv_Rreson1.setOnClickListener(this);
			tv_Reson2.setOnClickListener(this);
			tv_Reson3.setOnClickListener(this);
			tv_Reson4.setOnClickListener(this);
			
			free_view.setOnClickListener(this);
			tv_sure.setOnClickListener(this);
			ll_close.setOnClickListener(this);
			
			// Anchored to rootview at the bottom with MATCH_PARENT size, so the popup covers the
			// whole screen.
			mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0,0);
		}else{
			mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0,0);
		}
	}
	
	/**
	 * 赋默认值
	 */
	private void setTextColor(){
		// Resets all four reason labels to gray so that, after the caller recolors one, exactly
		// one appears selected.
		FunctionPublic.setTextColor(tv_Rreson1, "666666");
		FunctionPublic.setTextColor(tv_Reson2, "666666");
		FunctionPublic.setTextColor(tv_Reson3, "666666");
		FunctionPublic.setTextColor(tv_Reson4, "666666");
	}
	
	@Override
	public void onClick(View v) {
		// A single listener serves both screen and popup views; the reason and popup-close cases
		// can only arrive after showPopupWindow has created mPopWindow.
		switch(v.getId()){
		case R.id.liveservice_cancel_reason_reson1:
			// Each reason case stores the label, highlights only its own TextView, mirrors the
			// text into cancel_why and closes the popup.
			refundReason = "不符合预期";
			setTextColor();
			FunctionPublic.setTextColor(tv_Rreson1, HQCHApplication.PERSIONCENTER_TOP_COLOR);
			cancel_why.setText(refundReason);
			mPopWindow.dismiss();
			break;
		case R.id.liveservice_cancel_reason_reson2:
			refundReason = "临时有事取消预约";
			setTextColor();
			FunctionPublic.setTextColor(tv_Reson2, HQCHApplication.PERSIONCENTER_TOP_COLOR);
			cancel_why.setText(refundReason);
			mPopWindow.dismiss();
			break;
		case R.id.liveservice_cancel_reason_reson3:
			refundReason = "已预约其他商家";
			setTextColor();
			FunctionPublic.setTextColor(tv_Reson3, HQCHApplication.PERSIONCENTER_TOP_COLOR);
			cancel_why.setText(refundReason);
			mPopWindow.dismiss();
			break;
		case R.id.liveservice_cancel_reason_reson4:
			refundReason = "其他原因";
			setTextColor();
			FunctionPublic.setTextColor(tv_Reson4, HQCHApplication.PERSIONCENTER_TOP_COLOR);
			cancel_why.setText(refundReason);
			mPopWindow.dismiss();
			break;
			
		// The arrow image and the reason text both open the same picker.
		case R.id.liveservice_cancel_img_next:
		case R.id.liveservice_cancel_why:
			showPopupWindow();
			
			break;
			
		case R.id.liveservice_cancel_reason_view:
			mPopWindow.dismiss();
			break;
		// Confirm only closes the popup when a reason already exists; otherwise a toast asks for
		// one and the popup stays open.
		case R.id.liveservice_cancel_reason_sure:
			if (StringUtil.isNull(refundReason))
			{
				 initToast("请选择退款原因");
				 return;
			}
			else
			{
				cancel_why.setText(refundReason);
				mPopWindow.dismiss();
			}
			
			break;
		case R.id.liveservice_cancel_reason_close:
		case R.id.liveservice_cancel_reason_ll_close:
			mPopWindow.dismiss();
			break;
		case R.id.liveservice_cancel_order_sure:
			// Checks run in a fixed order (reason, contact, phone, phone format), and the first
			// failure shows its toast and stops before any request is sent.
			if (StringUtil.isNull(refundReason))
			{
				 initToast("请选择退款原因");
				 return;
			}
			else if (StringUtil.isNull(ed_Contacts.getText().toString().trim()))
			{
				  initToast("请填写联系人");
				  return;
			}
			else if (StringUtil.isNull(ed_Telephone.getText().toString().trim()))
			{
				  initToast("请填写联系电话");
				  return;
			}
			else
			{
				
				// 手机号码
				String telPhone = ed_Telephone.getText().toString().trim();
				// matches() needs the whole string to be "1" followed by ten digits: "13800000000"
				// passes, while ten digits or a leading "2" fails.
				Pattern phone = Pattern.compile("1[0-9]{10}");
				if (!phone.matcher(telPhone).matches())
				{
					initToast("手机号码格式有误");
					return;
				}
				
				cancelOrder(CANCEL_WHAT);
			}
			break;
			
		case R.id.liveservice_cancel_btn_back:
			finish();
			break;
		}
	}
	private class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			 msg.getData();
			// Reply text placed under the "soresult" key of the message data; both request codes
			// read it from there.
			String soresult = msg.getData().getString("soresult");
			switch (msg.what)
			{
				case GETDETAIL_WHAT:
					// No data, a web error, or a body rejected by checkResult all show the load
					// error and install a retry that re-shows loading and resends the detail
					// request.
					if (WebServiceRequest.NO_DATA.equals(soresult)|| WebServiceRequest.WEB_ERROR.equals(soresult) 
							|| !YYGYContants.checkResult(soresult)){
						load.showError(R.string.loadfail, true, false, "255");
						load.setInterfaceRef(new IReloadDataProgress() {
							
							@Override
							public void reloadData() {
								load.show(R.string.loaddata, true, true, "255");
								getDetail(GETDETAIL_WHAT);
							}
						});
					}else{
						load.hidden();
						// 成功
						orderVo =JsonParserUtil.parseJson2Vo(soresult, LiveServiceOrderDetailVo.class);
						setData();
					}
					break;
					
				case CANCEL_WHAT:
					// checkResult gets the failure and success messages; the screen closes only
					// when it returns true, otherwise it stays open for another attempt.
					if (checkResult(soresult, "取消预约失败", "取消预约成功"))
					{
						finish();
					}
					
					break;
			}
		}
	}
}
