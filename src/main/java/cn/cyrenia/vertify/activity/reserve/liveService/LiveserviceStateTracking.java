/*
 * Shows the tracking view of one service order, whose id comes from the intent extra "orderId".
 * initWidget binds the header views, creates a MyHandler, and sends the "traceOrderState" request
 * through WebServicePool. The reply comes back to that handler as a message whose what equals
 * GETDETAIL_WHAT, with the raw result stored under "soresult". On failure the LoadDataProgress
 * shows an error with a retry that sends the same request again. On success the JSON is parsed
 * into stateTrackInfo, and its status list becomes itemList; setData then fills the header and the
 * list, and checkResult updates the list footer. The detail button opens the shop page only after
 * a reply has loaded.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.DateUtil;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveserviceStateTrackingInfoVo;
import cn.cyrenia.mcd.vo.reserve.liveService.StatusListVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.LiveServiceDetailHomeAdapter;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.LiveserviceStateTrackAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveserviceStateTracking extends BaseAct implements View.OnClickListener {
	
	
	private Button btn_next;// 查看门店详情
	private Button btn_back;
	private LoadDataProgress load;
	private Handler handler;
	private RemoteImageView img_logo;
	
	private Dialog loadDialog;
	
	private PullDownListView listview;
	private LiveserviceStateTrackAdapter adapter;
	
	//头部
	private TextView tv_ShopName,tv_status,tv_ServiceName,tv_Regular,tv_Time,tv_Price,tv_Contact,tv_Location,tv_TimeShow;
	private RelativeLayout rel_topMenu;
	private String orderId;
	/**
	 * 免费标识
	 */
	private TextView tv_free;
	
	private LinearLayout ll_location;
	
	/**
	 * Stays null until the first successful reply, and onClick checks it before opening the shop
	 * page.
	 */
	private LiveserviceStateTrackingInfoVo stateTrackInfo;// 详细数据
	
	/**
	 * Passed to getData as the request type and matched against msg.what in MyHandler; the retry's
	 * getData(1) uses the same value.
	 */
	private final int GETDETAIL_WHAT = 1;
	private final String METHOD_GETDETAIL = "traceOrderState";
	/**
	 * Each successful reply replaces this list with the order's status list instead of adding to
	 * it.
	 */
	private ArrayList<StatusListVo> itemList = new ArrayList<StatusListVo>();
	private int currPage = 1;
	/**
	 * Total taken from the reply's "count" field and turned into an int in checkResult for the
	 * list footer.
	 */
	private String count;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveservice_state_tracking);
		orderId = getIntent().getStringExtra("orderId");
		initWidget();

	}

	private void initWidget() {
		img_logo = (RemoteImageView) findViewById(R.id.state_tracking_logo);
		btn_next = (Button) findViewById(R.id.state_tracking_deatil);
		btn_back = (Button) findViewById(R.id.state_tracking_back);
		load = (LoadDataProgress) findViewById(R.id.state_tracking_loaddata);
		listview = (PullDownListView) findViewById(R.id.state_tracking_listview);
		loadDialog = createLoadingDialog(R.string.loaddata);
		tv_ShopName = (TextView) findViewById(R.id.state_tracking_shopname);
		tv_status = (TextView) findViewById(R.id.state_tracking_state);
		tv_ServiceName = (TextView) findViewById(R.id.state_tracking_servicename);
		tv_Regular = (TextView) findViewById(R.id.state_tracking_appointment);
		tv_Time = (TextView) findViewById(R.id.state_tracking_time);
		tv_Price = (TextView) findViewById(R.id.state_tracking_price);
		tv_Contact = (TextView) findViewById(R.id.state_tracking_phone);
		tv_Location = (TextView) findViewById(R.id.state_tracking_location);
		tv_TimeShow = (TextView) findViewById(R.id.state_tracking_show);
		
		rel_topMenu = (RelativeLayout) findViewById(R.id.state_tracking_topmenu);
		
		tv_free = (TextView) findViewById(R.id.state_tracking_price_tv_free);
		ll_location = (LinearLayout) findViewById(R.id.state_tracking_ll_location);
		
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,rel_topMenu);
		FunctionPublic.setTextColor(tv_status, HQCHApplication.PERSIONCENTER_TOP_COLOR);
		
		// The handler must exist before getData, because the pool posts its reply to the handler
		// it receives.
		handler = new MyHandler();
		getData(GETDETAIL_WHAT);
		btn_next.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}

	
	/**
	 * An empty list shows a toast and tells the footer 0 of 0. Otherwise the footer compares the
	 * server total in count with the number of rows shown.
	 */
	private void checkResult() {
		if (itemList == null || itemList.size() == 0) {
			HQCHApplication.instance.initToast("暂无内容", 0);
		}
		if (itemList != null && itemList.size() > 0) {
			listview.onFootNodata(FunctionPublic.str2int(count),
					itemList.size());
		} else {
			listview.onFootNodata(0, 0);
		}
	}
	
	
	/**
	 * The map is turned into a JSON body by map2Json, and type comes back as the what of the reply
	 * message.
	 */
	private void getData(int type) {
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("orderId", orderId);
		
		WebServicePool pool = new WebServicePool(type, handler, "json", map2Json(map),
				"http://ws.service.example", YYGYContants.LIVESERVICE_BASE, METHOD_GETDETAIL);
		pool.doRequest(pool);
	}
	
	
	private void setData() {
		tv_ShopName.setText(stateTrackInfo.getShopName());
		img_logo.setImageUrl(stateTrackInfo.getServicePicUrl());
		// Status codes -1 to 4 map to labels from "submitted, unpaid" through "cancelled"; any
		// other code leaves tv_status unchanged.
		if("-1".equals(stateTrackInfo.getStatus().toString()))
		{
		tv_status.setText("提交(未付款)");
		}else
		if("0".equals(stateTrackInfo.getStatus().toString()))
		{
		tv_status.setText("已支付待确认");
		}else
		if("1".equals(stateTrackInfo.getStatus().toString()))
		{
		tv_status.setText("待服务");
		}
		else
		if("2".equals(stateTrackInfo.getStatus().toString()))
		{
		tv_status.setText("服务中");
		}
		else
		if("3".equals(stateTrackInfo.getStatus().toString()))
		{
		tv_status.setText("已完成");
		}
		else
		if("4".equals(stateTrackInfo.getStatus().toString()))
		{
		tv_status.setText("已取消");
		}
		
		tv_ServiceName.setText(stateTrackInfo.getServiceName());
		tv_Regular.setText("规格详情："+stateTrackInfo.getRegular());
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
		Date date = null ;
		try {
			// The service time must begin with a yyyy-MM-dd date. Its first ten characters are
			// parsed to find the weekday, and on a parse error date stays null.
			date = formatter.parse(stateTrackInfo.getServiceTime().substring(0, 10));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Shows the date part, the weekday in parentheses, two spaces, then everything from index
		// 10 of the service time.
		tv_Time.setText("预约时间："+stateTrackInfo.getServiceTime().substring(0, 10)+"("+DateUtil.getWeekOfDate(date)+")"+"  "+stateTrackInfo.getServiceTime().substring(10, stateTrackInfo.getServiceTime().length()));
		tv_Price.setText(YYGYContants.moneyFlag+stateTrackInfo.getTotalPrice());
		tv_Contact.setText(stateTrackInfo.getContactPerson()+stateTrackInfo.getContactPhone());
		tv_Location.setText(stateTrackInfo.getAddress());
		tv_TimeShow.setText(stateTrackInfo.getServiceTime());
		// A service manner of "1" shows the address row; any other value hides it.
		if ("1".equals(stateTrackInfo.getServiceManner().toString())) {
			ll_location.setVisibility(View.VISIBLE);
		}else{
			ll_location.setVisibility(View.GONE);
		}
		if("1".equals(stateTrackInfo.getIsFree())){
			tv_free.setVisibility(View.VISIBLE);
			((GradientDrawable)tv_free.getBackground()).setStroke(1, FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
			FunctionPublic.setTextColor(tv_free, HQCHApplication.PERSIONCENTER_TOP_COLOR);
		}else{
			tv_free.setVisibility(View.GONE);
		}
		// The adapter is created on the first load, and later loads only tell it that the data
		// changed.
		if (adapter == null) {
			adapter = new LiveserviceStateTrackAdapter(this, itemList);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.state_tracking_back: // :返回

				finish();
				break;
			case R.id.state_tracking_deatil: // :查看门店详情
				// Before the first reply loads there is no shopId, so the click is ignored.
				if (stateTrackInfo == null) {
					break;
				}
				Intent intent = new Intent(LiveserviceStateTracking.this, LiveServiceDetailHome.class);
				intent.putExtra("shopId", stateTrackInfo.getShopId());
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	// 接受数据来自子线程
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle bundle = msg.getData();

			String soapResult = bundle.getString("soresult");
			if (msg.what == GETDETAIL_WHAT) {
				// Both pull indicators are stopped before the result is checked, so they also stop
				// when the request fails.
				listview.onHeadRefreshComplete();
				listview.onFootRefreshComplete();
				// The request counts as failed on the NO_DATA or WEB_ERROR markers, or when
				// YYGYContants.checkResult rejects the text.
				if (WebServiceRequest.NO_DATA.equals(soapResult) || WebServiceRequest.WEB_ERROR.equals(soapResult)||!YYGYContants.checkResult(soapResult)) {
					load.showError(R.string.loadfail, true, false,
							"255" );
					load.setInterfaceRef(new IReloadDataProgress() {
						@Override
						public void reloadData() {
							load.show(R.string.loaddata, true, true,
									"255" );
							// The retry sends the same request with code 1, so its reply lands in
							// this branch again.
							getData(1);
						}
					});
					return;
				}
				load.hidden();
				JSONObject obj = null;
				try {
					obj = new JSONObject(soapResult);
					// If "count" is missing or the text is not a JSON object, the error is
					// printed, count keeps its old value, and parsing continues.
					count = obj.getString("count");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				stateTrackInfo = JsonParserUtil
				.parseJson2Vo(soapResult, LiveserviceStateTrackingInfoVo.class);
				itemList = stateTrackInfo.getStatusList();
				// setData runs before checkResult, so the header and adapter are filled before the
				// footer is updated from count.
				setData();
				checkResult();
			}
			
		}
	}
}
