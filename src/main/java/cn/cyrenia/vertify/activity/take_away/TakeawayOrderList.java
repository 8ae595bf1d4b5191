/*
 * Shows the signed-in member's takeaway orders in a pull-to-refresh list, paged 20 at a time and
 * filtered by a type code sent with each request. getDetail posts the member, type and currPage to
 * the takeaway service. MyHandler receives the reply, parses the orders and tab counts, and calls
 * setData, which either replaces or appends to itemList. currPage is shared state: every path that
 * starts over (tab switch, pull-down, return from a child screen, successful delete) sets it to 1
 * before fetching, and setData advances it only after a non-empty page. Row buttons open the
 * evaluate, check-evaluation, shop, refund-progress and refund-apply screens, and any return from
 * them reloads the first page.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.takeaway.TakewayOrderListVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.mcd.widget.PullDownListView.OnFootRefreshListener;
import cn.cyrenia.mcd.widget.PullDownListView.OnRefreshListener;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.take_away.adapter.TakeawayOrderListAdapter;
import cn.cyrenia.vertify.activity.take_away.adapter.TakeawayOrderListAdapter.OrderBtnClickListener;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** 
 * @ClassName: TakeawayOrderList 
 * @Description: 外卖订单列表
 */
public class TakeawayOrderList extends BaseAct implements OnClickListener{
	/**
	 * Message what-code for list replies; the literal 1 passed by the refresh listeners equals it,
	 * so those replies also take the list branch in MyHandler.
	 */
	private final int GETDETAIL_WHAT = 1;
	private final String METHOD_GETDETAIL = "takeawayOrderList";
	/**
	 * Message what-code for delete replies, routed to the delete branch of MyHandler.
	 */
	private final int DELETE_WHAT = 2;
	private final String METHOD_DELETE = "takeawayDeleteOrder";
	private TextView tv_all,tv_refund,tv_waitComm;
	private View line_all,line_refund,line_waitComm;
	private RelativeLayout rel_topMenu;
	private Button btn_back;
	private PullDownListView listView;
	private TakeawayOrderListAdapter adapter;
	/**
	 * Backing list handed to the adapter by reference, so it is cleared and appended in place
	 * rather than replaced, and notifyDataSetChanged then shows the change.
	 */
	private ArrayList<TakewayOrderListVo> itemList = new ArrayList<TakewayOrderListVo>();
	/**
	 * Badge counts for the waiting-for-comment and refund tabs, read from each successful list
	 * reply; setData shows them only when above zero.
	 */
	private int waitCommCount;
	private int refundCount;
	/**
	 * Server total of matching orders as a string, turned into an int for the list footer.
	 */
	private String count;
	private MyHandler handler;
	private LoadDataProgress load;//加载数据进度条
	private String type = "0";   //0 全部  1待评价  3退单
	private LinearLayout ll_topBar;
	/**
	 * Next page number to request, starting at 1; setData decides when it moves.
	 */
	private int currPage=1;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeaway_orderlist_layout);
		// Any value other than "0", including an absent extra, hides the tab bar below, so the
		// screen stays on one filter.
		type = getIntent().getStringExtra("type");
		initWidget();
	}
	
	private void initWidget(){
		rel_topMenu = (RelativeLayout) findViewById(R.id.takeaway_orderlist_topmenubg);
		tv_all = (TextView) findViewById(R.id.takeaway_orderlist_tv_all);
		tv_refund = (TextView) findViewById(R.id.takeaway_orderlist_tv_refund);
		tv_waitComm = (TextView) findViewById(R.id.takeaway_orderlist_tv_waitcomm);
		line_all = findViewById(R.id.takeaway_orderlist_line_all);
		line_refund= findViewById(R.id.takeaway_orderlist_line_refund);
		line_waitComm = findViewById(R.id.takeaway_orderlist_line_waitcomm);
		listView = (PullDownListView) findViewById(R.id.takeaway_orderlist_listview);
		btn_back= (Button) findViewById(R.id.takeaway_orderlist_btn_back);
		ll_topBar = (LinearLayout) findViewById(R.id.takeaway_orderlist_ll_topbar);
		// Made before the first getDetail call at the end of this method, because each request
		// posts its reply to this handler.
		handler = new MyHandler();
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,rel_topMenu);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,line_all);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,line_waitComm);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,line_refund);
		//设置监听
		btn_back.setOnClickListener(this);
		tv_all.setOnClickListener(this);
		tv_refund.setOnClickListener(this);
		tv_waitComm.setOnClickListener(this);
		listView.setonFootRefreshListener(new OnFootRefreshListener() {
			
			@Override
			public void onFootRefresh() {
				// Loads the next page: currPage already points past the last page that returned
				// rows, so setData appends the result.
				getDetail(1);
			}
		});
		listView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-down starts over, so setData clears the list before adding the fresh first
				// page.
				currPage=1;
				getDetail(1);
			}
		}, true);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// 列表带下拉头部，位置需减一
				Intent intent = new Intent(TakeawayOrderList.this,TakeAwayOrderDetail.class);
				intent.putExtra("orderId", itemList.get(position-1).getOrderId());
				// Started for result, so coming back from the detail screen reloads page 1 through
				// onActivityResult.
				startActivityForResult(intent, 0);
			}
		});
		//进入页面，判断是哪个页签
		if (!"0".equals(type)){
			ll_topBar.setVisibility(View.GONE);
		}
		// Initial fetch with the type from the intent and currPage 1.
		getDetail(1);
	}
	
	/**
	 * @Title: getDetail 
	 * @Description: 获取列表数据
	 * @param @param what      
	 * @return void
	 * @throws
	 */
	private void getDetail(int what){
		// Request body, serialized by map2Json; pageSize is fixed at 20 and currPage picks the
		// page.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("appId","YOUR_APP_ID");
		map.put("memberId",getInfo().getUserId());
		map.put("type", type);
		map.put("currPage",currPage);
		map.put("pageSize",20);
		WebServicePool requestPool = new WebServicePool(what, handler, "json", map2Json(map),
				"http://api.example", YYGYContants.TAKE_AWAY,METHOD_GETDETAIL );
		// Sends the request; the reply arrives in MyHandler with msg.what equal to what.
		requestPool.doRequest(requestPool);
	}
	
	/**
	 * @Title: deleteOrder 
	 * @Description: 删除订单
	 * @param @param what      
	 * @return void
	 * @throws
	 */
	private void deleteOrder(int what,String orderId){
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("appId","YOUR_APP_ID");
		map.put("memberId",getInfo().getUserId());
		// Deletes one order by id; on success MyHandler reloads page 1, on failure it shows a
		// toast and leaves the list as it is.
		map.put("orderId",orderId);
		WebServicePool requestPool = new WebServicePool(what, handler, "json", map2Json(map),
				"http://api.example", YYGYContants.TAKE_AWAY,METHOD_DELETE );
		requestPool.doRequest(requestPool);
	}

	/**
	 * @Title: setData 
	 * @Description: 设置数据
	 * @param @param list      
	 * @return void
	 * @throws
	 */
	private void setData(ArrayList<TakewayOrderListVo> list){
		// Tab labels carry the count in parentheses only when it is positive, e.g. 3 gives 待评价(3)
		// and 0 gives the bare label.
		if(waitCommCount > 0){
			tv_waitComm.setText("待评价("+waitCommCount+")");
		}else{
			tv_waitComm.setText("待评价");
		}
		
		if(refundCount > 0){
			tv_refund.setText("退单("+refundCount+")");
		}else{
			tv_refund.setText("退单");
		}
		// Page 1 replaces the list; later pages append. Example: a first reply of 20 rows leaves
		// 20 items and currPage 2; a foot refresh then asks for page 2, and 5 more rows make 25
		// items and currPage 3, while an empty page leaves both unchanged so the next foot refresh
		// asks for the same page again.
		if(currPage == 1){
			itemList.clear();
		}
		if(list != null && list.size() > 0){
			itemList.addAll(list);
			currPage++;
		}
		
		// The adapter is created once over itemList and reused; later calls only notify it.
		if(adapter == null){
			adapter = new TakeawayOrderListAdapter(itemList, this);
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		// The button listener is set again on each call; its positions index itemList directly,
		// with no header offset, unlike the row click above.
		adapter.setOrderBtnClickListener(new OrderBtnClickListener() {
			@Override
			public void onCommClick(int position) {
				Intent intent = new Intent(TakeawayOrderList.this,TakeAwayEvaluate.class);
				intent.putExtra("orderId", itemList.get(position).getOrderId());
				intent.putExtra("productList", itemList.get(position).getProductList());
				intent.putExtra("deliveryName", itemList.get(position).getDeliveryName());
				intent.putExtra("arrivalsTimes", itemList.get(position).getServiceTime());
				intent.putExtra("deliveryAvatar", itemList.get(position).getDeliveryAvatar());
				intent.putExtra("shopName",  itemList.get(position).getShopName());
				intent.putExtra("type", itemList.get(position).getType());
				// Each child screen gets its own request code from 1 to 5, but onActivityResult
				// ignores the code and the result and reloads either way.
				startActivityForResult(intent, 1);
			}
			
			@Override
			public void onCheckCommClick(int position) {
				Intent intent = new Intent(TakeawayOrderList.this,TakeawayChcekSingleEvaluate.class);
				intent.putExtra("orderId", itemList.get(position).getOrderId());
				intent.putExtra("shopId", itemList.get(position).getShopId());
				startActivityForResult(intent, 2);
				
			}
			
			@Override
			public void onDelClick(int position) {
				// Delete goes straight to the service with this row's order id.
				deleteOrder(DELETE_WHAT, itemList.get(position).getOrderId());
			}

			@Override
			public void onOnemoreClick(int position) {
				Intent intent = new Intent(TakeawayOrderList.this,TakeawayShopDetail.class);
				intent.putExtra("shopId", itemList.get(position).getShopId());
				startActivityForResult(intent, 3);
				
			}

			@Override
			public void onRefundDetailClick(int position) {
				Intent intent = new Intent(TakeawayOrderList.this,TakeawayRefundSchedule.class);
				intent.putExtra("orderId", itemList.get(position).getOrderId());
				intent.putExtra("shopId", itemList.get(position).getShopId());
				startActivityForResult(intent, 4);
			}

			@Override
			public void onApplyRefund(int position) {
				Intent intent = new Intent(TakeawayOrderList.this,TakeawayRefundApply.class);
				intent.putExtra("shopId", itemList.get(position).getShopId());
				intent.putExtra("orderId", itemList.get(position).getOrderId());
				intent.putExtra("payType", itemList.get(position).getPayType());
				intent.putExtra("productList", itemList.get(position).getProductList());
				startActivityForResult(intent, 5);
			}
		});
		// Only an empty first page leaves the list empty here, since a later empty page keeps the
		// earlier rows.
		if(itemList.size() == 0){
			HQCHApplication.instance.initToast("暂无内容", Toast.LENGTH_SHORT);
		}
		// Footer gets the server total and the loaded size, e.g. count "45" with 20 loaded; with
		// nothing loaded both are 0.
		if(itemList != null && itemList.size()> 0 ){
			listView.onFootNodata(FunctionPublic.str2int(count),itemList.size());
		}
		else {
			listView.onFootNodata(0,0);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// Each tab sets its type code, darkens its own text to 333333 and greys the others to
		// 666666, shows only its underline, then fetches page 1 of that filter.
		int id = v.getId();
		switch (id)
		{
			case R.id.takeaway_orderlist_tv_all:
				type = "0";
				FunctionPublic.setTextColor(tv_all, "333333");
				FunctionPublic.setTextColor(tv_waitComm, "666666");
				FunctionPublic.setTextColor(tv_refund, "666666");
				line_all.setVisibility(View.VISIBLE);
				line_waitComm.setVisibility(View.GONE);
				line_refund.setVisibility(View.GONE);
				currPage=1;
				getDetail(GETDETAIL_WHAT);
				break;
			case R.id.takeaway_orderlist_tv_refund:
				type = "3";
				FunctionPublic.setTextColor(tv_all, "666666");
				FunctionPublic.setTextColor(tv_waitComm, "666666");
				FunctionPublic.setTextColor(tv_refund, "333333");
				line_all.setVisibility(View.GONE);
				line_waitComm.setVisibility(View.GONE);
				line_refund.setVisibility(View.VISIBLE);
				currPage=1;
				getDetail(GETDETAIL_WHAT);
				break;
			case R.id.takeaway_orderlist_tv_waitcomm:
				type = "1";
				FunctionPublic.setTextColor(tv_all, "666666");
				FunctionPublic.setTextColor(tv_waitComm, "333333");
				FunctionPublic.setTextColor(tv_refund, "666666");
				line_all.setVisibility(View.GONE);
				line_waitComm.setVisibility(View.VISIBLE);
				line_refund.setVisibility(View.GONE);
				currPage=1;
				getDetail(GETDETAIL_WHAT);
				break;
			case R.id.takeaway_orderlist_btn_back:
				finish();
				break;

		}
	}
	/**
	 * @Description: 页面返回事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from a screen started for result, whatever the result code, refetches page 1
		// with the current type.
		currPage = 1 ;
		getDetail(GETDETAIL_WHAT);
	}
	/*********处理线程传出消息**********/
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData();
			// The reply body is carried in the message bundle under "soresult".
			String result = msg.getData().getString("soresult");
			switch(msg.what){
			case GETDETAIL_WHAT:
				// Both refresh indicators are ended before the result is checked, so they stop
				// whether the reply succeeds or fails.
				listView.onHeadRefreshComplete();
				listView.onFootRefreshComplete();
				// Success needs the reply to be neither the no-data nor the web-error marker and
				// to pass checkResult.
				if (!WebServiceRequest.NO_DATA.equals(result)&&!WebServiceRequest.WEB_ERROR.equals(result)&&YYGYContants.checkResult(result))
				{
					load.hidden();
					// This local list, parsed from the orderList node, shadows the field; setData
					// copies its rows into the field rather than keeping this list.
					ArrayList<TakewayOrderListVo> itemList = (ArrayList<TakewayOrderListVo>)JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<TakewayOrderListVo>>(){}.getType(), "orderList");
					Log.e("lck", "handleMessage: "+itemList.size() );
					// Integer.valueOf throws NumberFormatException if a node is not a decimal
					// integer string, so both counts must be present and numeric.
					waitCommCount = Integer.valueOf(JsonParserBuy.parseNodeResult(result, "waitCommCount"));
					refundCount = Integer.valueOf(JsonParserBuy.parseNodeResult(result, "refundCount"));
                    count = JsonParserBuy.parseNodeResult(result, "count");
					setData(itemList);
				} else
				{
					// On failure the load widget shows an error with a retry that refetches the
					// current type and currPage without resetting the page.
					load.showError(R.string.loadfail, true, false,"255");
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
			case DELETE_WHAT:
				// A successful delete reloads from page 1, so the removed order drops out and the
				// tab counts refresh.
				if (YYGYContants.checkResult(result))
				{
					currPage = 1;
					getDetail(GETDETAIL_WHAT);
				}else{
					initToast("订单删除失败");
				}
				break;
			}
		}
	}
}
