/*
 * Shows the details of one life-service reservation order and lets the user act on it according to
 * its state. Each time the screen resumes, and after any screen it started for a result returns,
 * getDetail asks the web service for the order. The reply reaches MyHandler, which parses it into
 * orderVo, and setData then fills the views and attaches a listener to each action button
 * according to the order's status code. Confirming completion or deleting the order goes through
 * operationOrder, and its reply also comes back to MyHandler, told apart by msg.what.
 * operationType is state shared across these steps: it is set before each operation and read again
 * when the reply arrives.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.DateUtil;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.BuyComsuptionCodeVo;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceOrderDetailVo;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.mcd.widget.DialogTwoBtn;
import cn.cyrenia.mcd.widget.DialogWithClose;
import cn.cyrenia.mcd.widget.DialogWithViewPager;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.xmpp.XChatAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**   
 * 类描述：生活服务预约订单详情View  
*/

public class LivaeServiceOrderDetail extends BaseAct implements View.OnClickListener{
	private RemoteImageView iv_head; //头像
	private TextView tv_serviceName; //服务名字
	private TextView tv_regular,tv_regularNum; //规格
	private TextView tv_serviceTimeDetail; //预约时间文本
	private TextView tv_price; //预约价格
	private TextView tv_orderNum; //预约订单号
	private TextView tv_orderTime; //创建时间
	private TextView tv_contact; //联系人
	private TextView tv_address; //地址
	private TextView tv_count; //数量
	private TextView tv_serviceTime; //预约时间
	private TextView  tv_shopName; //商家名字
	private TextView tv_state; //状态
	private TextView tv_status_detail; //状态
	private ImageView iv_state,iv_more;
	private RelativeLayout rel_topMenu;
	private LinearLayout ll_head,ll_contact,ll_orderNum,ll_more,ll_contactShop;
	private TextView tv_time;
	private LinearLayout ll_qrcode;//二维码
	private Button btn_back;
	private TextView btn1,btn2,btn3,btn_more,tv_free;
	/**
	 * Read from the launching intent. Sent in every request and passed on to each child screen
	 * this activity opens.
	 */
	private String orderId;
	/**
	 * "1" means confirm completion and "2" means delete. It must be set before operationOrder is
	 * called, because it is put into the request map and read again in MyHandler to pick the toast
	 * text.
	 */
	private String operationType;
	/**
	 * Both are string flags from the intent and are compared only against "1" and "0", and only
	 * when the order status is "3".
	 */
	private String isEvaluate,isShowComment;//是否已评论 是否显示评论按钮
	/**
	 * Passed only to FreeShopDetail when the user books again.
	 */
	private String serviceId;//服务者id
	
	private LoadDataProgress load;
	/**
	 * Stays null until the first successful detail reply has been parsed, which is why setData
	 * checks for null first.
	 */
	private LiveServiceOrderDetailVo orderVo;
	private MyHandler handler;
	private Dialog loadDialog;
	
	/**
	 * These two what codes are how MyHandler tells the detail reply from the operation reply,
	 * since both requests post to the same handler.
	 */
	private final int GETDETAIL_WHAT = 1;
	private final String METHOD_GETDETAIL = "getServiceOrderDetail";
	
	private final int OPERATION_ORDER = 2;
	private final String METHOD_OPERATIONORDER = "operationLiveServiceOrder";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveservice_appointment_detail);
		orderId = getIntent().getStringExtra("orderId");
		isEvaluate = getIntent().getStringExtra("isEvaluate");
		serviceId = getIntent().getStringExtra("serviceId");
		isShowComment = getIntent().getStringExtra("isShowComment");
		initWidget();
	}
	
	/**
	 * Binds the views, creates the handler and loading dialog, and applies the theme colour to the
	 * header. btn2, btn3 and iv_more get no listener here; setData attaches theirs once the status
	 * is known, and it replaces btn1's listener for statuses 1 to 4.
	 */
	private void initWidget(){
		tv_state = (TextView) findViewById(R.id.liveservice_appointment_detail_head_state);
		tv_time = (TextView) findViewById(R.id.liveservice_appointment_detail_head_time);
		iv_state = (ImageView) findViewById(R.id.liveservice_appointment_detail_img_state);
		tv_contact = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_contact);
		tv_address = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_location);
		tv_count = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_number);
		tv_serviceTime = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_servicetime);
		tv_shopName = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_shopname);
		tv_serviceName = (TextView) findViewById(R.id.item_myappointment_servicename);
		iv_head = (RemoteImageView) findViewById(R.id.liveservice_appointment_detail_img_logo);
		tv_regular=(TextView)findViewById(R.id.liveservice_appointment_detail_tv_regular);//规格
		tv_regularNum=(TextView)findViewById(R.id.liveservice_appointment_detail_tv_regular_num);//规格数量
		tv_serviceTimeDetail = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_time);//预约时间
		tv_price = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_price);
		tv_orderNum = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_ordernumber);
		tv_orderTime = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_creationtime);
		ll_head = (LinearLayout) findViewById(R.id.liveservice_appointment_detail_ll_head);
		tv_status_detail = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_state);
		rel_topMenu = (RelativeLayout) findViewById(R.id.liveservice_orderdetail_topmenu);
		btn_back = (Button) findViewById(R.id.liveservice_orderdetail_btn_back);
		btn1 = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_btnl);
		btn2 = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_btn2);
		btn3 = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_btn3);
		btn_more = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_btn_more);
		ll_orderNum = (LinearLayout) findViewById(R.id.liveservice_appointment_detail_ll_ordernum);
		ll_more = (LinearLayout) findViewById(R.id.liveservice_appointment_detail_ll_more);
		iv_more = (ImageView) findViewById(R.id.liveservice_appointment_detail_iv_more);
		ll_contact = (LinearLayout) findViewById(R.id.liveservice_appointment_detail_ll_contact);
		ll_contactShop = (LinearLayout) findViewById(R.id.liveservice_appointment_detail_ll_contactshop);
		tv_free = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_free);
		ll_qrcode = (LinearLayout) findViewById(R.id.liveservice_appointment_ll_qrcode);
		
		// Handler's no-argument constructor binds to the looper of the current thread, which is
		// the UI thread here, so handleMessage may touch views directly.
		handler = new MyHandler();
		loadDialog = createLoadingDialog(R.string.loaddata);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, ll_head);
		FunctionPublic.setTextColor(tv_status_detail, HQCHApplication.PERSIONCENTER_TOP_COLOR);
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata); //加载
		
		btn_back.setOnClickListener(this);
		ll_more.setOnClickListener(this);
		
		
		btn1.setOnClickListener(this);
		ll_contactShop.setOnClickListener(this);
		ll_qrcode.setOnClickListener(this);
	}

	
	/**
	 * 获取预约订单详情
	 * @param what
	 */
	private void getDetail(int what){
		// The request body is this map turned into JSON. WebServicePool delivers the reply to the
		// handler as a Message carrying the given what code.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("orderId", orderId);
		WebServicePool wsPool = new WebServicePool(what, handler,
				"json", map2Json(map),
				"http://ws.appservice.example",
				YYGYContants.LIVESERVICE_BASE, METHOD_GETDETAIL);
		wsPool.doRequest(wsPool);


	}
	/**
	 * 确认完成或删除预约订单
	 * @param what
	 */
	private void operationOrder(int what,String orderId){
		// The operation type comes from the operationType field rather than from a parameter, so
		// every caller sets that field first.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("type", operationType);
		map.put("orderId", orderId);

		WebServicePool wsPool = new WebServicePool(what, handler,
				"json", map2Json(map),
				"http://ws.appservice.example",
				YYGYContants.LIVESERVICE_BASE, METHOD_OPERATIONORDER);
		wsPool.doRequest(wsPool);


	}
	
	/**
	 * Does nothing while orderVo is null. Common fields are filled first, then a status branch,
	 * then refund status, and each later step may overwrite text and icons set by an earlier one.
	 */
	private void setData(){
		if(orderVo!=null){
			// Concatenating with "" turns a null getter result into the text "null" instead of
			// throwing.
			tv_serviceName.setText(""+orderVo.getServeName());
			tv_regular.setText("规格详情："+orderVo.getRegular());
			tv_regularNum.setText("x"+orderVo.getReserverNum());
			tv_serviceTime.setText(""+orderVo.getServiceTime());
			tv_price.setText(YYGYContants.moneyFlag+orderVo.getTotalPrice());
			tv_address.setText(""+orderVo.getAddress());
			tv_contact.setText(orderVo.getContactPerson()+" "+orderVo.getContactPhone());
			tv_count.setText(orderVo.getReserverNum());
			// Only the first 10 characters, the yyyy-MM-dd date part, are parsed so the weekday
			// can be shown. If parsing fails, date stays null and is still passed to
			// getWeekOfDate.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = null;
			try {
				date = sdf.parse(orderVo.getServiceTime().substring(0, 10));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The contact row is hidden only when the contact person is empty. It is never made
			// visible again in this method.
			if(StringUtil.isNull(orderVo.getContactPerson())){
				ll_contact.setVisibility(View.GONE);
			}
			iv_more.setOnClickListener(this);
			// Needs a service time of at least 10 characters, or substring throws. For a value in
			// the form "yyyy-MM-dd HH:mm" (16 characters), the first part gives the date and
			// substring(10, 16) gives " HH:mm" with its leading space.
			tv_serviceTimeDetail.setText("预约时间："+orderVo.getServiceTime().substring(0, 10)+
					"("+DateUtil.getWeekOfDate(date)+")  "+orderVo.getServiceTime().substring(10, orderVo.getServiceTime().length()));
			tv_shopName.setText(""+orderVo.getShopName());
			tv_orderNum.setText(""+orderVo.getOrderNum());
			tv_orderTime.setText(""+orderVo.getCreateTime());
			iv_head.setImageUrl(orderVo.getServicePicUrl());
			//状态，-1未付款；0已付款；1待服务；2服务中；3已完成；4已取消
			if("-1".equals(orderVo.getStatus())){
				tv_state.setText("等待买家付款");
				iv_state.setImageResource(R.drawable.wait_pay);
				tv_status_detail.setText("未付款");
				btn_more.setVisibility(View.GONE);
				btn1.setVisibility(View.GONE);
				btn2.setText("取消预约");
				btn3.setText("付款");
				tv_time.setText(""+orderVo.getRestTime());
				// The numbers are operationOrderClick type codes: 1 opens cancel, 8 opens pay, 2
				// opens tracking, 3 books again, 4 confirms, 5 and 6 open reviews, and 7 deletes.
				btn2.setOnClickListener(new operationOrderClick(1));//取消
				btn3.setOnClickListener(new operationOrderClick(8));//付款
			}else if("0".equals(orderVo.getStatus())){
				tv_state.setText("等待商家确认");
				tv_status_detail.setText("已付款");
				btn_more.setVisibility(View.GONE);
				btn1.setVisibility(View.GONE);
				btn2.setText("取消预约");
				btn3.setText("状态跟踪");
				iv_state.setImageResource(R.drawable.icon_liveservice_wait);
				tv_time.setText("请您耐心等待，商家正在为您加急确认中");
				ll_orderNum.setVisibility(View.GONE);
				btn2.setOnClickListener(new operationOrderClick(1));//取消
				btn3.setOnClickListener(new operationOrderClick(2));//状态跟踪
			}else if("1".equals(orderVo.getStatus())){
				//显示二维码
				ll_qrcode.setVisibility(View.VISIBLE);
				tv_state.setText("等待服务");
				tv_status_detail.setText("待服务");
				btn1.setVisibility(View.VISIBLE);
				btn_more.setVisibility(View.GONE);
				btn1.setText("再次预约");
				btn2.setText("取消预约");
				btn3.setText("状态跟踪");
				iv_state.setImageResource(R.drawable.icon_liveservice_wait);
				tv_time.setText("");
				btn1.setOnClickListener(new operationOrderClick(3));
				btn2.setOnClickListener(new operationOrderClick(1));//取消
				btn3.setOnClickListener(new operationOrderClick(2));//状态跟踪
			}else if("2".equals(orderVo.getStatus())){
				
				//显示二维码
				ll_qrcode.setVisibility(View.VISIBLE);
				
				tv_state.setText("服务中");
				tv_status_detail.setText("服务中");
				btn1.setVisibility(View.VISIBLE);
				btn1.setText("再次预约");
				btn2.setText("状态跟踪");
				btn3.setText("确认完成");
				// ll_more only becomes visible for status 2 and 3. These are the same two statuses
				// that onClick handles for iv_more: cancel for status 2 and delete for status 3.
				ll_more.setVisibility(View.VISIBLE);
				iv_more.setImageResource(R.drawable.icon_liveservice_ordercancel);
				iv_state.setImageResource(R.drawable.icon_liveservice_wait);
				tv_time.setText("服务满意的话麻烦亲好评哦");
				btn1.setOnClickListener(new operationOrderClick(3));//再次预约
				btn2.setOnClickListener(new operationOrderClick(2));//状态跟踪
				btn3.setOnClickListener(new operationOrderClick(4));//确认完成
			}else if("3".equals(orderVo.getStatus())){
				//显示二维码
				ll_qrcode.setVisibility(View.VISIBLE);
				
				tv_state.setText("已完成");
				tv_status_detail.setText("已完成");
				btn1.setVisibility(View.VISIBLE);
				btn1.setText("再次预约");
				btn2.setText("状态跟踪");
				ll_more.setVisibility(View.VISIBLE);
				iv_more.setImageResource(R.drawable.icon_liveservice_orderdelete);
				iv_state.setImageResource(R.drawable.icon_liveservice_succeed);
				tv_time.setText("服务满意的话麻烦亲好评哦");
				// If isShowComment is neither "1" nor "0", btn3 keeps whatever visibility it
				// already had.
				if("1".equals(isShowComment)){
					btn3.setVisibility(View.VISIBLE);
				}else if("0".equals(isShowComment)){
					btn3.setVisibility(View.GONE);
				}
				if("1".equals(isEvaluate)){
					btn3.setText("看评价");
					btn3.setOnClickListener(new operationOrderClick(5));//看评价
				}else{
					btn3.setText("评价");
					btn3.setOnClickListener(new operationOrderClick(6));//评价
				}
				btn1.setOnClickListener(new operationOrderClick(3));//再次预约
				btn2.setOnClickListener(new operationOrderClick(2));//状态跟踪
			}else if("4".equals(orderVo.getStatus())){
				tv_state.setText("已取消");
				tv_status_detail.setText("已取消");
				btn1.setVisibility(View.VISIBLE);
				btn1.setText("删除订单");
				btn2.setText("状态跟踪");
				btn3.setText("再次预约");
				iv_state.setImageResource(R.drawable.icon_liveserviec_shutdown);
				tv_time.setText("很遗憾，您的订单已取消，您可以重新预约");
				btn1.setOnClickListener(new operationOrderClick(7));//删除订单
				btn2.setOnClickListener(new operationOrderClick(2));//状态跟踪
				btn3.setOnClickListener(new operationOrderClick(3));//再次预约
			}
			
			//退款状态  1为申请退款中,2:同意退款 3:商家驳回 0或无:不显示
			if("3".equals(orderVo.getRefundStatus())){
				tv_state.setText("商家驳回退款申请");
				iv_state.setImageResource(R.drawable.icon_liveserviec_shutdown);
				tv_time.setText("失败原因：点击查看" );
				tv_time.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new DialogWithClose.Builder(LivaeServiceOrderDetail.this)
							.setTitle(R.string.alertTitle)
							.setMessage(""+orderVo.getRejectReason())
							.setPositiveButton(R.string.alertYES,new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create().show();
						
					}
				});
			}else if("2".equals(orderVo.getRefundStatus())){
				tv_state.setText("商家已同意退款");
				iv_state.setImageResource(R.drawable.icon_liveservice_succeed);
			}else if("1".equals(orderVo.getRefundStatus())){
				tv_state.setText("申请退款中");
				iv_state.setImageResource(R.drawable.icon_liveservice_wait);
			}
			
			// The cast needs tv_free's background to be a shape drawable; any other drawable type
			// would throw ClassCastException. The stroke is 1 pixel wide and uses the theme
			// colour, to match the text.
			if("3".equals(orderVo.getOnlinePayType())){
				tv_free.setVisibility(View.VISIBLE);
				GradientDrawable shape =   (GradientDrawable)tv_free.getBackground();
				shape.setStroke(1, FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
				FunctionPublic.setTextColor(tv_free, HQCHApplication.PERSIONCENTER_TOP_COLOR);
			}else{
				tv_free.setVisibility(View.GONE);
			}
		}
		
	}

	
	
	@Override
	public void onClick(View v) {
		// Handles the views registered with this listener. btn1's id matches no case, so its
		// initial registration here does nothing.
		switch (v.getId()) {
		case R.id.liveservice_orderdetail_btn_back: //左上方返回菜单
			finish();
			break;
		// Tapping the row shows or hides the cancel/delete icon. The icon only responds after
		// setData has attached its listener.
		case R.id.liveservice_appointment_detail_ll_more: //点击删除图标，弹出删除按钮
			if(iv_more.getVisibility()==View.VISIBLE){
				iv_more.setVisibility(View.INVISIBLE);
			}else{
				iv_more.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.liveservice_appointment_detail_iv_more:	//删除图片，跳转取消/删除订单
			// For status 2 the icon opens the cancel screen, and its result triggers a reload. For
			// status 3 it asks for confirmation and then deletes with type "2". Other statuses do
			// nothing.
			if("2".equals(orderVo.getStatus())){
				Intent intent = new Intent(LivaeServiceOrderDetail.this,LiveServiceCancelOrder.class);
				intent.putExtra("orderId", orderId);
				startActivityForResult(intent, 1);//取消
			}else if("3".equals(orderVo.getStatus())){
				new DialogTwoBtn.Builder(LivaeServiceOrderDetail.this)
					.setTitle(R.string.alertTitle)
					.setMessage("删除后将无法恢复该订单，您确定要删除该订单吗？")
					.setPositiveButton(R.string.alertYES,new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							loadDialog.show();
							operationType = "2";
							operationOrder(OPERATION_ORDER, orderId);//删除订单
						}
					}).setNegativeButton(R.string.alertNO,new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
			}
			break;
		case R.id.liveservice_appointment_detail_ll_contactshop:
			// A user who is not logged in is sent to the login screen instead of the chat screen.
			if(getInfo().getUserId() == null){
				Intent loginIntent = new Intent(this, YYGYContants.getLoginClass());
				startActivity(loginIntent);
			}else{
				// Chat needs the order to be loaded and to carry a service JID user name;
				// otherwise only a toast is shown.
				if(orderVo != null && StringUtil.isNotNull(orderVo.getServiceJIDUserName())){
					ServerInfoVo serverInfoVo = new ServerInfoVo();
					serverInfoVo.setId(orderVo.getServiceId());
					serverInfoVo.setServiceHeadFace(orderVo.getServiceHeadFace());
					serverInfoVo.setServerJid(orderVo.getServiceJIDUserName());
					serverInfoVo.setServiceName(orderVo.getServiceUserNickName());
					serverInfoVo.setIdType(1);//服务号
				
					Intent intent = new Intent(mContext, XChatAct.class);
					intent.putExtra(XChatAct.REQUEST_FROM_PARAM, XChatAct.REQUEST_FORM_PAGE);
					intent.putExtra(XChatAct.SERVER_INFO_PARAM, serverInfoVo); //跳转到聊天窗口时，将服务者信息传过去
					startActivity(intent);
				}else{
					initToast("数据初始化错误");
				}
			}
			break;
		case R.id.liveservice_appointment_ll_qrcode:
			// Builds a single consumption code from the order id. It is marked used ("1") only
			// when the order is completed (status "3").
			ArrayList<BuyComsuptionCodeVo> ccvList = new ArrayList<>();
			BuyComsuptionCodeVo ccVo = new BuyComsuptionCodeVo();
			ccVo.setConsumerCode(""+orderId);
			if("3".equals(orderVo.getStatus())){
				ccVo.setIsUse("1");//已使用
			}else{
				ccVo.setIsUse("0");//未使用
			}
			ccvList.add(ccVo);
			Dialog dialog = new DialogWithViewPager.Builder(LivaeServiceOrderDetail.this).create();
			dialog.getWindow().setGravity(Gravity.CENTER);
			((DialogWithViewPager)dialog).setViewPager(ccvList, "1");
			((DialogWithViewPager)dialog).show();
			break;
		default:
			break;
		}
		
	}
	/**
	 * Each instance carries a fixed type code chosen in setData, and onClick routes on it. Types 4
	 * and 7 ask for confirmation before calling operationOrder, while the others open another
	 * screen.
	 */
	private class operationOrderClick implements View.OnClickListener{
		private int type;
		public operationOrderClick(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			switch (type) {
			case 1:
				Intent intent = new Intent(LivaeServiceOrderDetail.this,LiveServiceCancelOrder.class);
				intent.putExtra("orderId", orderId);
				startActivityForResult(intent, 1);//取消
				break;
			case 2:
				Intent intent2 = new Intent(LivaeServiceOrderDetail.this,LiveserviceStateTracking.class);
				intent2.putExtra("orderId", orderId);
				startActivity(intent2);//状态跟踪
				break;
			case 3:
				Intent intent3 = new Intent(LivaeServiceOrderDetail.this,FreeShopDetail.class);
				intent3.putExtra("serviceId", serviceId);
				startActivity(intent3);//再次预约
				break;
			case 4:
				// Type 4 sets operationType before the dialog appears, so both the request and the
				// reply handling read "1" (confirm).
				operationType = "1";
				operationType = "1";
				new DialogTwoBtn.Builder(LivaeServiceOrderDetail.this)
					.setTitle(R.string.alertTitle)
					.setMessage("状态更改后将无法改变，您确定要改变该订单状态吗？")
					.setPositiveButton(R.string.alertYES,new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							loadDialog.show();//确认完成
							operationOrder(OPERATION_ORDER, orderId);
						}
					}).setNegativeButton(R.string.alertNO,new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
				break;
			case 5:
				Intent intent5 = new Intent(LivaeServiceOrderDetail.this,LiveServiceCheckSingleComm.class);
				intent5.putExtra("orderId", orderId);
				startActivity(intent5);//查看评价
				break;
			case 6:
				Intent intent6 = new Intent(LivaeServiceOrderDetail.this,LiveserviceCommDetail.class);
				intent6.putExtra("orderId", orderId);
				// Started for a result so that returning from the review screen triggers
				// onActivityResult and a reload.
				startActivityForResult(intent6, 1);//添加评价
				break;
			case 7:
				// Set to "2" before the dialog so both the request body and the reply toast read
				// it as a delete.
				operationType = "2";
				new DialogTwoBtn.Builder(LivaeServiceOrderDetail.this)
					.setTitle(R.string.alertTitle)
					.setMessage("删除后将无法恢复该订单，您确定要删除该订单吗？")
					.setPositiveButton(R.string.alertYES,new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							loadDialog.show();
							operationOrder(OPERATION_ORDER, orderId);//删除订单
						}
					}).setNegativeButton(R.string.alertNO,new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
				break;
			case 8:
				// isFree "0" is passed to the payment screen. The pay button only exists for the
				// unpaid status.
				Intent intent8 = new Intent(LivaeServiceOrderDetail.this,LiveServiceOnlinePayment.class);
				intent8.putExtra("orderId", orderId);
				intent8.putExtra("isFree", "0");
				startActivity(intent8);//立即支付
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Reloads whatever the request or result code is. The activity lifecycle runs onResume after
	 * onActivityResult, and onResume fetches the detail as well.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getDetail(GETDETAIL_WHAT);
	}
	
	private class MyHandler extends Handler{
		public MyHandler() {
			super();
		}
		
		@Override
		public void handleMessage(Message msg) { //更新UI线程，更新主界面UI
			super.handleMessage(msg);
			msg.getData();
			// Both replies carry their payload in the bundle under "soresult".
			String result = msg.getData().getString("soresult");
			switch (msg.what) {
			case GETDETAIL_WHAT:
				// A reply counts as failed when it is the no-data marker, the web-error marker, or
				// fails checkResult. Failure shows the error view, whose reload callback shows the
				// loading state and requests the detail again.
				if (WebServiceRequest.NO_DATA.equals(result)
						|| WebServiceRequest.WEB_ERROR.equals(result)
						|| !YYGYContants.checkResult(result)) {
					load.showError(R.string.loadfail, true,false,"255");
					load.setInterfaceRef(new IReloadDataProgress() {
						
						@Override
						public void reloadData() {
							load.show(R.string.loaddata, true,true,"255");
							getDetail(GETDETAIL_WHAT);
						}
					});
				}else {
					load.hidden();
					// orderVo is replaced only on success, so a failed refresh leaves the last
					// shown data in place.
					orderVo = JsonParserUtil.parseJson2Vo(result, LiveServiceOrderDetailVo.class);
					setData();
				}
				break;
			case OPERATION_ORDER:
				// checkResult shows the failure or success text chosen by operationType. On
				// success the activity returns RESULT_OK to its caller and closes; on failure it
				// stays open.
				loadDialog.hide();
				if(checkResult(result, "1".equals(operationType)?"确认订单失败":"删除订单失败", "1".equals(operationType)?"确认订单成功":"删除订单成功")){
					setResult(RESULT_OK);
					loadDialog.dismiss();
					finish();
				}
				break;
			default:
				break;
			}
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here refreshes the order every time the screen comes back to the foreground,
		// including the first time after onCreate.
		getDetail(GETDETAIL_WHAT);
	}
}
