/*
 * Shows a hotel order's refund details and lets the user cancel it with a chosen reason and
 * contact details. onCreate reads the order id, then initWidget binds the views and immediately
 * requests the order detail. Both web requests hand their replies to MyHandler, tagged with a
 * message code. The detail reply fills orderVo and setData; the cancel reply closes the screen on
 * success. cancelType is set by the reason popup, checked on submit and then sent with the cancel
 * request.
 */
package cn.cyrenia.vertify.activity.reserve.hotel;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.hotel.HotelOrderVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 酒店取消订单页面
 */
public class HotelCancelOrder extends BaseAct implements View.OnClickListener
{
	private TextView tv_hotelName, tv_roomType, tv_breakfast,tv_bookTime,tv_orderNum,tv_time,tv_price,tv_cancelRuler,tv_reason;
	private LinearLayout ll_cancelRuler,ll_reason,ll_root;
	private TextView tv_cancelType;
	private EditText et_contact,et_phone;
	private LoadDataProgress load;
	private Button btn_back,btn_submit;
	private MyHandler handler;
	private RelativeLayout rel_topMenu;
	private Dialog loadDialog;
	//接收的订单id
	private String orderId;
	private HotelOrderVo orderVo;

	/**
	 * Message codes passed to WebServicePool with each request; MyHandler switches on msg.what to
	 * tell a detail reply from a cancel reply.
	 */
	private final int CANCEL_WHAT = 1;
	private final int GETDETAIL_WHAT = 2;

	private final String METHOD_CANCEL = "cancelHotelOrder";
	private final String METHOD_GETDETAIL = "getHotelOrderDetail";
	
	/**
	 * Reason code "1" to "4" set by the popup items; it stays null until the user picks one, and
	 * submit refuses to send until then.
	 */
	private String cancelType;
	
	/**
	 * Created on the first tap of the reason row and reused after that, along with tv1 to tv4.
	 */
	private PopupWindow mPopupWindow;
	
	private TextView tv1,tv2,tv3,tv4;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_cancelorder_layout);
		
		// Passed unchecked into both the detail and the cancel request.
		orderId = getIntent().getStringExtra("orderId");
		
		initWidget();
	}
	
	private void initWidget(){
		tv_hotelName  = (TextView)findViewById(R.id.hotel_cancelorder_tv_hotelname);
		tv_roomType  = (TextView)findViewById(R.id.hotel_cancelorder_tv_roomtype);
		tv_breakfast  = (TextView)findViewById(R.id.hotel_ordercancel_tv_breakfasttype);
		tv_cancelType  = (TextView)findViewById(R.id.hotel_ordercancel_tv_canceltype);
		tv_time  = (TextView)findViewById(R.id.hotel_ordercancel_tv_time);
		tv_orderNum  = (TextView)findViewById(R.id.hotel_ordercancel_tv_ordernum);
		tv_bookTime  = (TextView)findViewById(R.id.hotel_ordercancel_tv_booktime);
		tv_price  = (TextView)findViewById(R.id.hotel_ordercancel_tv_price);
		tv_reason = (TextView)findViewById(R.id.hotel_ordercancel_tv_reason);
		tv_cancelRuler = (TextView)findViewById(R.id.hotel_ordercancel_tv_cancelruler);
		ll_reason = (LinearLayout)findViewById(R.id.hotel_ordercancel_ll_reason);
		ll_root = (LinearLayout)findViewById(R.id.hotel_cancelorder_ll_root);
		et_contact = (EditText)findViewById(R.id.hotel_ordercancel_et_contact);
		et_phone = (EditText)findViewById(R.id.hotel_ordercancel_et_phone);
		et_phone.setHintTextColor(FunctionPublic.convertColor("#d9d9d9"));
		et_contact.setHintTextColor(FunctionPublic.convertColor("#d9d9d9"));
		load = (LoadDataProgress)findViewById(R.id.wid_loaddata);
		ll_cancelRuler = (LinearLayout)findViewById(R.id.hotel_ordercancel_ll_cancelruler);
		btn_submit = (Button)findViewById(R.id.hotel_cancelorder_btn_submit);
		btn_back = (Button)findViewById(R.id.hotel_cancelorder_btn_back);
		rel_topMenu = (RelativeLayout)findViewById(R.id.hotel_cancelorder_rel_topmenu);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		
		// Must exist before getDetail runs, because the request is given this handler for its
		// reply.
		handler = new MyHandler();
		
		// Built once and reused: cancelOrder shows it, and the CANCEL_WHAT reply dismisses it.
		loadDialog =createLoadingDialog(R.string.loaddata);
		
		btn_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		ll_reason.setOnClickListener(this);
		// Starts loading as soon as the views are bound; the order fields stay empty until the
		// reply reaches setData.
		getDetail(GETDETAIL_WHAT);//获取订单详情
	}
	
	/**
	 * 获取订单详情
	 * @param what
	 */
	private void getDetail(int what){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("isRefundOrder", "1");
		map.put("orderId", orderId);


		WebServicePool servicePool = new WebServicePool(what, handler, "json",
				map2Json(map), "http://ws.service.example",
				YYGYContants.RESERVE_HOTEL_BASE, METHOD_GETDETAIL);
		servicePool.doRequest(servicePool);
	}
	
	/**
	 * 取消订单
	 * @param what
	 */
	private void cancelOrder(int what){
		// Shown before the request goes out, so it covers the wait; only the CANCEL_WHAT branch of
		// MyHandler dismisses it.
		loadDialog.show();
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("orderId", orderId);
		map.put("cancelReason", cancelType);//取消原因
		// Trimmed exactly as onClick trimmed them, so the values sent are the ones that passed
		// validation.
		map.put("contactPhone", et_phone.getText().toString().trim());
		map.put("contactPeople", et_contact.getText().toString().trim());


		WebServicePool servicePool = new WebServicePool(what, handler, "json",
				map2Json(map), "http://ws.service.example",
				YYGYContants.RESERVE_HOTEL_BASE, METHOD_CANCEL);
		servicePool.doRequest(servicePool);
	}
	
	private void setData(){
		if(orderVo!=null){
			tv_hotelName.setText(orderVo.getShopName());
			// Appends "-" plus the price name only when one is present; otherwise the room type
			// name appears alone.
			tv_roomType.setText(orderVo.getRoomTypeName()+(StringUtil.isNotNull(orderVo.getPriceName())?"-"+orderVo.getPriceName():""));
			// Maps breakfast codes 0 to 4 to labels; any other value leaves the view's existing
			// text unchanged.
			if("0".equals(orderVo.getBreakfastType())){
				tv_breakfast.setText("无早");
			}else if("1".equals(orderVo.getBreakfastType())){
				tv_breakfast.setText("双早");
			}else if("2".equals(orderVo.getBreakfastType())){
				tv_breakfast.setText("三早");
			}else if("3".equals(orderVo.getBreakfastType())){
				tv_breakfast.setText("四早");
			}else if("4".equals(orderVo.getBreakfastType())){
				tv_breakfast.setText("单早");
			}
			
			// Codes 1, 2 and 3 map to non-cancellable, time-limited and free cancellation; other
			// codes leave the label unchanged.
			if("1".equals(orderVo.getCancelType())){
				tv_cancelType.setText("不可取消");
			}else if("2".equals(orderVo.getCancelType())){
				tv_cancelType.setText("限时取消");
			}else if("3".equals(orderVo.getCancelType())){
				tv_cancelType.setText("免费取消");
			}
			
			tv_bookTime.setText(orderVo.getReserveTime());
			tv_orderNum.setText(orderVo.getOrderNum());
			tv_price.setText(YYGYContants.moneyFlag+orderVo.getRefundPrice());
			// Start and end must be dash-separated with at least three parts; index 1 and 2 give
			// month and day as written, so leading zeros stay, e.g. parts "05" and "01" show as
			// 05月01日.
			tv_time.setText(orderVo.getStartTime().split("-")[1]+"月"+orderVo.getStartTime().split("-")[2]+"日"+" -"+orderVo.getEndTime().split("-")[1]+"月"+orderVo.getEndTime().split("-")[2]+"日 | 共"+orderVo.getNightNum()+"晚");
			
			// The rule row is hidden entirely when there is no rule text, rather than showing an
			// empty line.
			if(StringUtil.isNotNull(orderVo.getCancelRuler())){
				tv_cancelRuler.setText(orderVo.getCancelRuler());
			}else{
				ll_cancelRuler.setVisibility(View.GONE);
			}
		}
	}
	
	private void showPopupWindow(){
		LayoutInflater mInflater  = LayoutInflater.from(this);
		// On the first call the popup is inflated and its four items are wired to onClick; later
		// calls only show the existing window again.
		if(null == mPopupWindow ){
		    // 引入窗口配置文件
	        View view = mInflater.inflate(R.layout.hotel_cancel_pop_item, null);
	        // Full-screen and focusable, so it overlays the page and takes input until an item is
	        // chosen.
	        mPopupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,true); 
	        tv1 = (TextView)view.findViewById(R.id.hotle_cancel_pop_item_tv1);
	        tv2 = (TextView)view.findViewById(R.id.hotle_cancel_pop_item_tv2);
	        tv3 = (TextView)view.findViewById(R.id.hotle_cancel_pop_item_tv3);
	        tv4 = (TextView)view.findViewById(R.id.hotle_cancel_pop_item_tv4);
	        tv1.setOnClickListener(this);
	        tv2.setOnClickListener(this);
	        tv3.setOnClickListener(this);
	        tv4.setOnClickListener(this);
	        
	        mPopupWindow.setContentView(view);
			mPopupWindow.showAtLocation(ll_root, Gravity.BOTTOM, 0, 0);
		}else{
			mPopupWindow.showAtLocation(ll_root, Gravity.BOTTOM, 0, 0);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.hotel_cancelorder_btn_back:
				finish();
				break;
			case R.id.hotel_cancelorder_btn_submit:
				// Checks run in order and the first failure shows its toast and stops; the request
				// goes out only when all four pass.
				if(StringUtil.isNull(cancelType)){
					initToast("请选择取消原因");
					break;
				}else if(StringUtil.isNull(et_contact.getText().toString().trim())){
					initToast("请填写联系人");
					break;
				}else if(StringUtil.isNull(et_phone.getText().toString().trim())){
					initToast("请填写手机号码");
					break;
				}else if(Pattern.compile("1[0-9]{10}").matcher(et_phone.getText().toString().trim()).matches()==false){
					initToast("手机号码格式有误");
					break;
				}else{
					cancelOrder(CANCEL_WHAT);
				}
				break;
			case R.id.hotel_ordercancel_ll_reason:
				showPopupWindow();
				break;
			case R.id.hotle_cancel_pop_item_tv1:
				// Each item stores its reason code and shows its label, then closes the popup so
				// the form is usable again.
				cancelType = "1";
				tv_reason.setText("无法按时到达 ");
				mPopupWindow.dismiss();
				break;
			case R.id.hotle_cancel_pop_item_tv2:
				cancelType = "2";
				tv_reason.setText("临时有事取消行程 ");
				mPopupWindow.dismiss();
				break;
			case R.id.hotle_cancel_pop_item_tv3:
				cancelType = "3";
				tv_reason.setText("已定其他酒店 ");
				mPopupWindow.dismiss();
				break;
			case R.id.hotle_cancel_pop_item_tv4:
				cancelType = "4";
				tv_reason.setText("其他 ");
				mPopupWindow.dismiss();
				break;

		}
	}
	
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			msg.getData();

			// Every reply carries its text under "soresult".
			String result = msg.getData().getString("soresult");
			switch (msg.what)
			{
				case GETDETAIL_WHAT:
					// A detail reply counts as success only if it is neither NO_DATA nor WEB_ERROR
					// and checkResult accepts it; anything else shows the error view with a retry.
					if (!WebServiceRequest.NO_DATA.equals(result)
							&& !WebServiceRequest.WEB_ERROR.equals(result) && YYGYContants.checkResult(result))
					{
						load.hidden();
						orderVo = JsonParserUtil.parseJson2Vo(result, HotelOrderVo.class);
						setData();
					}else{
						load.showError(R.string.loadfail, true, false, "255");
						// Retry shows the loading state and reissues the same detail request,
						// whose reply comes back to this branch.
						load.setInterfaceRef(new IReloadDataProgress()
						{
							@Override
							public void reloadData()
							{
								load.show(R.string.loaddata, true, true,"255");
								getDetail(GETDETAIL_WHAT);
							}
						});
					}
				
					break;
				case CANCEL_WHAT:
					// The dialog is dismissed whatever the outcome; checkResult gets the failure
					// and success messages, and the screen closes only when it returns true.
					loadDialog.dismiss();
					if(checkResult(result, "取消订单失败", "取消订单成功")){
						finish();
					}
					break;
				default:
					break;
			}
		}
	}
}
