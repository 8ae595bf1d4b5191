/*
 * Shows the signed-in member's live-service orders as a paged, pull-to-refresh list filtered by an
 * order type, and lets the user act on each order from its row. List fetches and confirm/delete
 * operations both go through WebServicePool, which replies to MyHandler, and the message's what
 * code decides whether a reply is a list page or an operation outcome. Shared fields carry state
 * between these steps: type and currPage shape each request, setData appends pages into itemList
 * for the adapter, and operationType records which action a pending operation reply belongs to. A
 * successful operation, a filter tap or a return from a screen started for a result resets to page
 * 1 and reloads.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.BuyComsuptionCodeVo;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceOrderListVo;
import cn.cyrenia.mcd.widget.DialogTwoBtn;
import cn.cyrenia.mcd.widget.DialogWithViewPager;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.LiveServiceOrderListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveServiceOrderList extends BaseAct implements View.OnClickListener{
	/**
	 * Created on the first setData call and afterwards only notified, so it keeps pointing at the
	 * same itemList instance.
	 */
	private LiveServiceOrderListAdapter adapter;
	private PullDownListView listView;
	private Dialog loadDialog;
	private LinearLayout ll_state_root;
	private HorizontalScrollView horizontalScrollView;
	private RelativeLayout rel_topMenu;
	private LoadDataProgress load;
	
	/**
	 * Built in initWidget during onCreate, so replies are handled on that thread, where touching
	 * the views is allowed.
	 */
	private MyHandler handler;
	
	/**
	 * Kept as the raw text of the reply's "count" field and turned into an int only when
	 * checkResult updates the list footer.
	 */
	private String count;//总记录数
	private String type;// 0全部,1未付款,2待服务,3待评价,4完成,5退款,7等待服务
	/**
	 * The value "1" hides both the state bar and the horizontal filter strip.
	 */
	private String isShow;
	
	/**
	 * These what codes tag each request so MyHandler can tell a list reply from an operation
	 * reply; the method strings name the remote operations called.
	 */
	private final int GETDETAIL_WHAT = 1;
	private final String METHOD_GETDETAIL = "getServiceOrderList";
	private final int OPERATION_ORDER  = 2;
	private final String METHOD_OPERATIONORDER = "operationLiveServiceOrder";
	
	/**
	 * One-based page to request next; it moves forward only when a reply brings at least one item.
	 */
	private int currPage = 1;
	/**
	 * The adapter holds this very list, so it is cleared and appended in place and never
	 * reassigned.
	 */
	private ArrayList<LiveServiceOrderListVo> itemList = new ArrayList<LiveServiceOrderListVo>();
	private Intent intent = null;
	private String operationType;//1确认订单2删除订单
	
	private Button btn_back;
	private TextView tv_all,tv_noPay,tv_noService,tv_noComm,tv_finish,tv_refund,tv_onservice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveservice_orderlist_layout);
		// Both extras may be absent, leaving these fields null until a filter tab is tapped.
		type=getIntent().getStringExtra("type");
		isShow = getIntent().getStringExtra("isShow");
		initWidget();
	}
	
	private void initWidget(){
		rel_topMenu = (RelativeLayout)findViewById(R.id.liveservice_order_list_topmenu);
		btn_back = (Button)findViewById(R.id.liveservice_order_list_btn_back);
		tv_all = (TextView)findViewById(R.id.liveservice_orderlist_tv_all);
		tv_noPay = (TextView)findViewById(R.id.liveservice_orderlist_tv_nopay);
		tv_noService = (TextView)findViewById(R.id.liveservice_orderlist_tv_noservice);
		tv_noComm = (TextView)findViewById(R.id.liveservice_orderlist_tv_notcomm);
		tv_finish = (TextView)findViewById(R.id.liveservice_orderlist_tv_finish);
		tv_refund = (TextView)findViewById(R.id.liveservice_orderlist_tv_refund);
		tv_onservice = (TextView)findViewById(R.id.liveservice_orderlist_tv_onservice);
		listView = (PullDownListView)findViewById(R.id.liveservice_orderlist_listview);
		loadDialog = createLoadingDialog(R.string.loaddata);
		ll_state_root = (LinearLayout)findViewById(R.id.liveservice_orderlist_ll_state_root);
		horizontalScrollView = (HorizontalScrollView)findViewById(R.id.liveservice_orderlist_hz);
		load = (LoadDataProgress)findViewById(R.id.wid_loaddata);
		
		handler = new MyHandler();
		
		//背景色
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		setTextColor();
		FunctionPublic.setTextColor(tv_all,HQCHApplication.PERSIONCENTER_TOP_COLOR);
		
		tv_all.setOnClickListener(this);
		tv_noPay.setOnClickListener(this);
		tv_finish.setOnClickListener(this);
		tv_noComm.setOnClickListener(this);
		tv_noService.setOnClickListener(this);
		tv_refund.setOnClickListener(this);
		btn_back.setOnClickListener(this);
        tv_onservice.setOnClickListener(this);
		
		if(StringUtil.isNotNull(type)){
			ll_state_root.setVisibility(View.VISIBLE);
		}
		
		// Checked after the type check, so isShow "1" hides the state bar even when a type was
		// passed in.
		if("1".equals(isShow)){
			ll_state_root.setVisibility(View.GONE);
			horizontalScrollView.setVisibility(View.GONE);
		}
		
		// The first page is requested before the refresh listeners are attached, using the type
		// from the intent.
		getDetail(GETDETAIL_WHAT);
		
		listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {
			@Override
			public void onRefresh() 
			{
				// Pull-down starts over from page 1, so setData clears the old rows before adding
				// the reply.
				currPage = 1;
				getDetail(GETDETAIL_WHAT);
			}
		}, true);
		
		listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() 
		{	
			@Override
			public void onFootRefresh() {
				// Leaves currPage as setData last left it, which makes this request the page after
				// the one already shown.
				getDetail(GETDETAIL_WHAT);
			}
		});
		
	}
	
	/**
	 * 获取列表数据
	 */
	private void getDetail(int what){
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		// String concatenation sends the text "null" when no type was given.
		map.put("type", ""+type);
		map.put("currPage", currPage);
		// With 20 rows per page, page 2 asks for the server's rows 21 to 40.
		map.put("pageSize", 20);
		
		WebServicePool wsPool = new WebServicePool(what,handler,"json",
				map2Json(map),"http://ws.service.example",YYGYContants.LIVESERVICE_BASE,METHOD_GETDETAIL);
		
		wsPool.doRequest(wsPool);
	}
	
	/**
	 * 操作订单（确定、删除）
	 */
	private void operationOrder(int what,String oId){
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		// operationType has been set by the row action that opened the confirmation dialog.
		map.put("type", operationType);
		map.put("orderId", oId);
		
		WebServicePool wsPool = new WebServicePool(what,handler,"json",
				map2Json(map),"http://ws.service.example",YYGYContants.LIVESERVICE_BASE,METHOD_OPERATIONORDER);
		
		wsPool.doRequest(wsPool);
	}
	
	
	/**
	 * 设置数据
	 * */
	private void setData(ArrayList<LiveServiceOrderListVo> list){	
		
		// Example: after two full pages currPage is 3; a pull-down sets it to 1, so the next reply
		// replaces all 40 rows instead of being added to them.
		if(currPage == 1){
			itemList.clear();
		}
		
		// An empty or missing page leaves currPage unchanged, so the next foot refresh asks for
		// that same page again.
		if(list != null && list.size() > 0){
			itemList.addAll(list);
			currPage++;
		}
		
		if(adapter == null){
			adapter = new LiveServiceOrderListAdapter(this, itemList);
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		
		// The listener is set again on every reply; each callback reads itemList at the tapped
		// position, which matches the adapter's rows because both share the list.
		adapter.setOrderClick(new LiveServiceOrderListAdapter.onLiveServiceOrderStateClick() {
			
			@Override
			public void onLiveServiceTraceOrder(int position) {
				intent = new Intent(LiveServiceOrderList.this,LiveserviceStateTracking.class);
				intent.putExtra("orderId", itemList.get(position).getOrderId());
				startActivity(intent);
			}
			
			@Override
			public void onLiveServiceSureFinish(final int position) {
				// Set when the dialog opens rather than on confirm, so the handler later reads "1"
				// to pick the confirm-order toast texts.
				operationType = "1";
				new DialogTwoBtn.Builder(LiveServiceOrderList.this)
				.setTitle(R.string.alertTitle)
				.setMessage("状态更改后将无法改变，您确定要改变该订单状态吗？")
				.setPositiveButton(R.string.alertYES, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						loadDialog.show();
						operationOrder(OPERATION_ORDER,itemList.get(position).getOrderId());
					}
				}).setNegativeButton(R.string.alertNO,
					        new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create().show();
				
			}
			
			@Override
			public void onLiveServiceRebookClick(int position) {
				intent = new Intent(LiveServiceOrderList.this,FreeShopDetail.class);
				intent.putExtra("serviceId", itemList.get(position).getServiceId());
				startActivity(intent);
			}
			
			@Override
			public void onLiveServicePayOrderClick(int position) {
				
				Intent intent = new Intent(LiveServiceOrderList.this,LiveServiceOnlinePayment.class);
				intent.putExtra("orderId", itemList.get(position).getOrderId());
				intent.putExtra("isFree", "0");//表示不是0元订单
				// Request code 1 is shared by every screen launched for a result here;
				// onActivityResult ignores it and reloads.
				startActivityForResult(intent, 1);
			}
			
			@Override
			public void onLiveServiceDeleteClick(final int position) {
				operationType = "2";
				new DialogTwoBtn.Builder(LiveServiceOrderList.this)
				.setTitle(R.string.alertTitle)
				.setMessage("删除后将无法恢复该订单，您确定要删除该订单吗？")
				.setPositiveButton(R.string.alertYES, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						operationOrder(OPERATION_ORDER,itemList.get(position).getOrderId());
					}
				}).setNegativeButton(R.string.alertNO,
					        new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create().show();
			}
			
			@Override
			public void onLiveServiceComm(int position) {
				intent = new Intent(LiveServiceOrderList.this,LiveserviceCommDetail.class);
				intent.putExtra("orderId", itemList.get(position).getOrderId());
				startActivityForResult(intent, 1);
			}
			
			@Override
			public void onLiveServiceCancelOrderClick(int position) {
				intent = new Intent(LiveServiceOrderList.this,LiveServiceCancelOrder.class);
				intent.putExtra("orderId", itemList.get(position).getOrderId());
				startActivityForResult(intent, 1);
			}
			
			@Override
			public void onShopClick(int position) {
				intent = new Intent(LiveServiceOrderList.this,LiveServiceDetailHome.class);
				intent.putExtra("shopId", itemList.get(position).getShopId());
				startActivity(intent);
				
			}
			
			@Override
			public void onItemClick(int position) {
				intent = new Intent(LiveServiceOrderList.this,LivaeServiceOrderDetail.class);
				intent.putExtra("orderId", itemList.get(position).getOrderId());
				intent.putExtra("serviceId", itemList.get(position).getServiceId());
				intent.putExtra("isEvaluate", itemList.get(position).getIsEvaluate());
				intent.putExtra("isShowComment", itemList.get(position).getIsShowComment());
				startActivityForResult(intent, 1);
			}
			
			@Override
			public void onCheckCommClick(int position) {
				intent = new Intent(LiveServiceOrderList.this,LiveServiceCheckSingleComm.class);
				intent.putExtra("orderId", itemList.get(position).getOrderId());
				startActivity(intent);
			}

			//点击二维码查看消费码
			@Override
			public void onClickQrcode(int position) {
				ArrayList<BuyComsuptionCodeVo> buy_mcode = new ArrayList<BuyComsuptionCodeVo>();
				BuyComsuptionCodeVo vo = new BuyComsuptionCodeVo();

				// The order id serves as the consumption code; status "3" marks it used ("1"), any
				// other status unused ("0").
				vo.setConsumerCode(itemList.get(position).getOrderId()+"");
				if("3".equals(itemList.get(position).getStatus())){
					vo.setIsUse("1");
				}else{
					vo.setIsUse("0");
				}
				buy_mcode.add(vo);

				DialogWithViewPager diaPager = new DialogWithViewPager.Builder(LiveServiceOrderList.this).create();
				diaPager.getWindow().setGravity(Gravity.CENTER);
				// The single-code list goes to the pager dialog together with the mode value "1".
				diaPager.setViewPager(buy_mcode,"1");
				diaPager.show();

			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Reloads from page 1 whatever the request or result code, so changes made on the launched
		// screen show up in the list.
		currPage = 1;
		getDetail(GETDETAIL_WHAT);
	}
	
	private void checkResult() {
		if(null != itemList && itemList.size() > 0){
		}else{
			HQCHApplication.instance.initToast("暂无内容", 0);
		}
		
		if(itemList != null && itemList.size() > 0){
			// The footer gets the server's total from count and the number of rows loaded so far,
			// for example 45 and 40.
			listView.onFootNodata(FunctionPublic.str2int(count), itemList.size());
		}else{
			listView.onFootNodata(0, 0);
		}
		
	}
	
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			msg.getData();
			String result = msg.getData().getString("soresult");
			// The loading dialog is hidden for every reply, success or failure, before the what
			// code is examined.
			loadDialog.hide();
			
			switch (msg.what) {
			case GETDETAIL_WHAT:
				
				// Both refresh indicators are stopped whichever gesture started the request, so
				// neither keeps spinning.
				listView.onHeadRefreshComplete();
				listView.onFootRefreshComplete();
				
				// Transport failure or an empty reply shows the error view; its retry calls
				// getDetail without resetting currPage, so the same page is requested again.
				if(WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)){
					load.showError(R.string.loadfail,true,false,"255");
					load.setInterfaceRef(new IReloadDataProgress() {
						
						@Override
						public void reloadData() {
							load.show(R.string.loaddata,true,true,"255");
							getDetail(GETDETAIL_WHAT);
						}
					});
				}else{
					// Only a reply accepted by YYGYContants.checkResult is parsed; anything else
					// shows the same error view with retry.
					if(YYGYContants.checkResult(result)){
						load.hidden();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							// If the reply has no readable "count", the exception is caught and
							// count keeps its previous value.
							count = jsonObject.getString("count");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						// The rows are read from the "serviceOrderList" array and passed to
						// setData, and checkResult then updates the footer and the empty-list
						// toast.
						ArrayList<LiveServiceOrderListVo> list = JsonParserDyn.parseItem2Vo(result, 
								new TypeToken<ArrayList<LiveServiceOrderListVo>>(){}.getType(), "serviceOrderList");
						setData(list);
						checkResult();
					}else{
						load.showError(R.string.loadfail,true,false,"255");
						load.setInterfaceRef(new IReloadDataProgress() {
							
							@Override
							public void reloadData() {
								load.show(R.string.loaddata,true,true,"255");
								getDetail(GETDETAIL_WHAT);
							}
						});
					}
					
					
				}
				
				break;
			case OPERATION_ORDER:
				// The two-argument checkResult decides success; operationType picks the failure
				// and success texts for confirm ("1") or delete.
				if(checkResult(result,"1".equals(operationType) ? "确认订单失败" : "删除订单失败",
						"1".equals(operationType) ? "确认订单成功" : "删除订单成功")){
					// After a successful confirm or delete, the list is fetched again from page 1
					// so the changed order appears in its new state.
					currPage = 1;
					getDetail(GETDETAIL_WHAT);
				}
				break;
			}
		}
	}


	/**设置文本的颜色  */
	private void setTextColor() {
		// Every filter tab is reset to the same default colour; callers then highlight only the
		// selected tab.
		FunctionPublic.setTextColor(tv_all, "666666");
		FunctionPublic.setTextColor(tv_noPay, "666666");
		FunctionPublic.setTextColor(tv_noService, "666666");
		FunctionPublic.setTextColor(tv_noComm, "666666");
		FunctionPublic.setTextColor(tv_finish, "666666");
		FunctionPublic.setTextColor(tv_refund, "666666");
		FunctionPublic.setTextColor(tv_onservice, "666666");
	}

	@Override
	public void onClick(View v) {
		// Each filter tab follows the same steps: show the loading dialog, set type to the tab's
		// value, restart at page 1, fetch, and move the highlight to that tab.
		switch (v.getId()) {
			case R.id.liveservice_orderlist_tv_all://全部
				loadDialog.show();
				type = "0";
				currPage = 1;
				getDetail(GETDETAIL_WHAT);
				setTextColor();
				FunctionPublic.setTextColor(tv_all,HQCHApplication.PERSIONCENTER_TOP_COLOR);
				break;
			case R.id.liveservice_orderlist_tv_nopay://未付款
				loadDialog.show();
				type = "1";
				currPage = 1;
				getDetail(GETDETAIL_WHAT);
				setTextColor();
				FunctionPublic.setTextColor(tv_noPay,HQCHApplication.PERSIONCENTER_TOP_COLOR);
				break;
			case R.id.liveservice_orderlist_tv_noservice://待服务
				loadDialog.show();
				type = "2";
				currPage = 1;
				getDetail(GETDETAIL_WHAT);
				setTextColor();
				FunctionPublic.setTextColor(tv_noService,HQCHApplication.PERSIONCENTER_TOP_COLOR);
				break;
			case R.id.liveservice_orderlist_tv_notcomm://待评价
				loadDialog.show();
				type = "3";
				currPage = 1;
				getDetail(GETDETAIL_WHAT);
				setTextColor();
				FunctionPublic.setTextColor(tv_noComm,HQCHApplication.PERSIONCENTER_TOP_COLOR);
				break;
			case R.id.liveservice_orderlist_tv_finish://已完成
				loadDialog.show();
				type = "4";
				currPage = 1;
				getDetail(GETDETAIL_WHAT);
				setTextColor();
				FunctionPublic.setTextColor(tv_finish,HQCHApplication.PERSIONCENTER_TOP_COLOR);
				break;
			case R.id.liveservice_orderlist_tv_refund://退款
				loadDialog.show();
				type = "5";
				currPage = 1;
				getDetail(GETDETAIL_WHAT);
				setTextColor();
				FunctionPublic.setTextColor(tv_refund,HQCHApplication.PERSIONCENTER_TOP_COLOR);
				break;
            // This tab sends type "7", which skips the value 6.
            case R.id.liveservice_orderlist_tv_onservice://等待服务
                loadDialog.show();
                type = "7";
                currPage = 1;
                getDetail(GETDETAIL_WHAT);
                setTextColor();
                FunctionPublic.setTextColor(tv_onservice,HQCHApplication.PERSIONCENTER_TOP_COLOR);
                break;
			// Closes the screen without waiting for any request still in flight.
			case R.id.liveservice_order_list_btn_back:
				finish();
				break;
		}
		
	}
	
}
