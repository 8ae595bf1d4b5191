/*
 * Shows the signed-in member's hotel orders in a paged pull-down list and lets each row open
 * detail, payment, review, cancel, dial, map or delete actions. getDetail and deleteOrder send
 * web-service requests that carry a request code and the shared handler, and MyHandler routes each
 * reply by that code. The paging cursor currPage is shared: pull-down refresh resets it to 1,
 * footer refresh sends it unchanged, and setData advances it after each non-empty page. A
 * successful delete resets the cursor to 1 and reloads the list.
 */
package cn.cyrenia.vertify.activity.reserve.hotel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.location.Location;
import cn.cyrenia.mcd.util.location.NativeDialog;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.hotel.HotelOrderVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.reserve.hotel.adapter.HotelOrderListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店预定列表
 */
public class HotelOrderList extends BaseAct implements View.OnClickListener{
	//标识
	private final int GETDETAIL_WHAT = 1;//获取详情
	private final String METHOD_GETDETAIL = "getMyReserveOrder";
	private final int DELETE_WHAT = 2;//删除
	private final String METHOD_DELETE = "deleteHotelOrder";
	private RelativeLayout rel_topMenu;
	private Button btn_back;//返回
	private PullDownListView listView;
	private HotelOrderListAdapter adapter;
	
	/**
	 * Page number for the next list request; it is 1-based and is only advanced in setData once a
	 * page arrives with rows.
	 */
	private int currPage = 1;
	/**
	 * Total order count reported by the server, kept as text and converted in checkResult to
	 * decide whether the footer may load more.
	 */
	private String count;//总数
	/**
	 * Backing list shared with the adapter, so it is changed in place and never replaced.
	 */
	private ArrayList<HotelOrderVo> itemList = new ArrayList<HotelOrderVo>();
	private LoadDataProgress load;
	private String type;
	/**
	 * Reused by the row callbacks for each screen they open.
	 */
	private Intent intent;
	private MyHandler handler;
	private String breakfast;
	private String canceltype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hotel_reserve_orderlist_layout);
		// The "type" extra is sent unchanged as the list filter in every getDetail request.
		type = getIntent().getStringExtra("type");
		initWidget();
		
	}
	
	private void initWidget(){
		rel_topMenu = (RelativeLayout)findViewById(R.id.reserve_hotel_orderlist_topmenu);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		btn_back = (Button)findViewById(R.id.reserve_hotel_orderlist_btn_back);
		listView = (PullDownListView)findViewById(R.id.reserve_hotel_orderlist_listview);
		load = (LoadDataProgress)findViewById(R.id.wid_loaddata);
		// Created while onCreate runs on the main thread, so replies are handled on the UI thread,
		// where touching the views is allowed.
		handler = new MyHandler();
		listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Resetting the cursor makes setData clear the old rows before adding page 1
				// again.
				currPage = 1;
				getDetail(GETDETAIL_WHAT);
			}
		},true);
		
		listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
			
			@Override
			public void onFootRefresh() {
				// Footer loading keeps currPage, which setData already moved past the last page it
				// received.
				getDetail(GETDETAIL_WHAT);
			}
		});
		
		btn_back.setOnClickListener(this);
		getDetail(GETDETAIL_WHAT);
	}
	
	/**
     * 取详情页
     */
    private void getDetail(int action){
        // Builds the request for page currPage with 20 rows per page. The reply reaches MyHandler
        // with msg.what set to the action passed in.
        Map<String, Object> map = new HashMap<>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("type", type);
        map.put("currPage", currPage);
        map.put("pageSize", 20);
        WebServicePool pool = new WebServicePool(action, handler, "json", map2Json(map), "http://ws.service.example",
                YYGYContants.RESERVE_HOTEL_BASE, METHOD_GETDETAIL);
        pool.doRequest(pool);
    }
	
	/**
	 * 删除
	 */
	private void deleteOrder(int action,int position){
        Map<String, Object> map = new HashMap<>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        // position indexes itemList, which matches the adapter rows because the adapter shares
        // this list.
        map.put("orderId", itemList.get(position).getOrderId());
        WebServicePool pool = new WebServicePool(action, handler, "json", map2Json(map), "http://ws.service.example",
                YYGYContants.RESERVE_HOTEL_BASE, METHOD_DELETE);
        pool.doRequest(pool);
	}
	
	/**
	 * 根据列表数据更新底部加载状态
	 */
	private void checkResult(){
		// The toast is only a notice; the footer state is still set below.
		if(itemList.size() == 0){
			HQCHApplication.instance.initToast("暂无内容", 0);
		}
		if(itemList != null && itemList.size() >0 ){
			// The footer gets the server total and the number of loaded rows. For example, a total
			// of 45 with 40 loaded leaves room for one more page.
			listView.onFootNodata(FunctionPublic.str2int(count), itemList.size());
		}else {
			listView.onFootNodata(0, 0);
		}
	}
	
	/**
	 * 设置数据
	 * @param itemData
	 */
	private void setData(ArrayList<HotelOrderVo> itemData){
		// On page 1 the old rows are dropped, so a refresh or a reload after delete does not
		// duplicate orders.
		if(currPage == 1){
			itemList.clear();
		}
		if(itemData != null && itemData.size()>0){
			itemList.addAll(itemData);
			// After page 1 arrives the cursor becomes 2. An empty page leaves it unchanged, so the
			// next footer refresh asks for the same page again.
			currPage++;
		}
		if(adapter == null){
			adapter = new HotelOrderListAdapter(this, itemList);
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		
		// The callbacks are set again on every setData call and look rows up in itemList by
		// position when clicked.
		adapter.setOnOrderStateClick(new HotelOrderListAdapter.onOrderStateClick() {
			
			@Override
			public void onRebookClick(int position) { //再次预定
				intent = new Intent(HotelOrderList.this, HotelDetail.class);
				intent.putExtra("hotelId", itemList.get(position).getShopId());
				startActivity(intent);
			}
			
			@Override
			public void onPhoneClick(int position) { //联系酒店
				// ACTION_DIAL only opens the dialer with the hotel's number filled in and places
				// no call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + itemList.get(position).getContactPhone()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			
			@Override
			public void onPayOrderClick(int position) { //订单支付
				intent = new Intent(HotelOrderList.this, HotelOrderPay.class);
				intent.putExtra("orderId", itemList.get(position).getOrderId());
				startActivity(intent);
			}
			
			@Override
			public void onLocationClick(int position) { //位置
				// Both the device location and the hotel location are comma-separated pairs. The
				// text after the comma is passed to Location first and the text before it second,
				// so "a,b" becomes Location(b, a, ...).
				if(StringUtil.isNotNull(itemList.get(position).getLocation()) && YYGYContants.LOCATION != null){
					Location nowLocation = new Location(Double.parseDouble(YYGYContants.LOCATION.split(",")[1]),Double.parseDouble(YYGYContants.LOCATION.split(",")[0]), "我的位置");
					Location YoLocation = new Location(Double.parseDouble(itemList.get(position).getLocation().split(",")[1]),Double.parseDouble(itemList.get(position).getLocation().split(",")[0]), itemList.get(position).getShopName()+"");
					NativeDialog dialog = new NativeDialog(HotelOrderList.this,nowLocation,YoLocation);
					dialog.show();
				}else{
					Toast.makeText(HotelOrderList.this, "该酒店不支持定位", Toast.LENGTH_LONG).show();;
				}
			}
			
			@Override
			public void onDeleteClick(int position) { //删除订单
				deleteOrder(DELETE_WHAT, position);
			}
			
			@Override
			public void onCommClick(int position) { //评价页面
				intent = new Intent(HotelOrderList.this, HotelCommDetail.class);
				intent.putExtra("orderId", itemList.get(position).getOrderId());
				startActivity(intent);
			}
			
			@Override
			public void onCheckDetailClick(int position) { //查看订单详情
				intent = new Intent(HotelOrderList.this, HotelOrderDetail.class);
				intent.putExtra("orderId", itemList.get(position).getOrderId());
				startActivity(intent);
			}
			
			@Override
			public void onCancelOrderClick(int position) { //取消订单
				// Maps the breakfast code to its label for the cancel screen.
				if("0".equals(itemList.get(position).getBreakfastType())){
					breakfast = "无早";
				}else if("1".equals(itemList.get(position).getBreakfastType())){
					breakfast = "双早";
				}else if("2".equals(itemList.get(position).getBreakfastType())){
					breakfast = "三早";
				}else if("3".equals(itemList.get(position).getBreakfastType())){
					breakfast = "四早";
				}else if("4".equals(itemList.get(position).getBreakfastType())){
					breakfast = "单早";
				}
				
				if("1".equals(itemList.get(position).getCancelType())){
					canceltype = "不可取消";
				}else if("2".equals(itemList.get(position).getCancelType())){
					canceltype = "限时取消";
				}else if("3".equals(itemList.get(position).getCancelType())){
					canceltype = "免费取消";
				}
				intent = new Intent(HotelOrderList.this, HotelCancelOrder.class);
				intent.putExtra("hotelName", itemList.get(position).getShopName());
				// The " - " separator is only added when the price name is present.
				intent.putExtra("roomType", itemList.get(position).getRoomTypeName()+""+
						(StringUtil.isNotNull(itemList.get(position).getPriceName()) ? " - " : "")+itemList.get(position).getPriceName());
				intent.putExtra("breakfasttype", breakfast);
				intent.putExtra("cancelTypeString", canceltype);
				// The second and third dash-separated parts of each date are used as month and
				// day. The start and end dates are joined with " - " between them, and the night
				// count follows.
				intent.putExtra("time", itemList.get(position).getStartTime().split("-")[1] +"月"+itemList.get(position).getStartTime().split("-")[2]+"日"
						+" - "+itemList.get(position).getEndTime().split("-")[1]+"月"+itemList.get(position).getEndTime().split("-")[2]
								+"日 | 共"+itemList.get(position).getNightNum()+"晚");
				intent.putExtra("orderNum", itemList.get(position).getOrderNumber()); 
				intent.putExtra("bookTime", itemList.get(position).getReserveTime());
				intent.putExtra("refundPrice", itemList.get(position).getRefundPrice());
				intent.putExtra("cancelRuler", itemList.get(position).getCancelRuler());
				intent.putExtra("orderId", itemList.get(position).getOrderId());
				startActivity(intent);
			}
			
			@Override
			public void onCheckCommClick(int position) {//查看评价
				intent = new Intent(HotelOrderList.this, HotelCheckSingleComm.class);
				intent.putExtra("orderId", itemList.get(position).getOrderId());
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.reserve_hotel_orderlist_btn_back){//返回
			this.finish();
		}
	}
	
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			// The raw reply text is stored under "soresult" in the message bundle.
			String soap = data.getString("soresult");
			switch (msg.what) {
			case GETDETAIL_WHAT://获取内容
				// Both refresh indicators are stopped whichever way the load was started, so
				// neither is left spinning.
				listView.onHeadRefreshComplete();
				listView.onFootRefreshComplete();
				// If there is no data, a network error or a failed result check, the error view is
				// shown, and its retry callback asks again for the current page.
				if (WebServiceRequest.NO_DATA.equals(soap)||WebServiceRequest.WEB_ERROR.equals(soap) || !YYGYContants.checkResult(soap)) {
					load.showError(R.string.loadfail, true, false, "255");
					load.setInterfaceRef(new IReloadDataProgress() {
						
						@Override
						public void reloadData() {
							load.show(R.string.loaddata, true, true, "255");
							getDetail(GETDETAIL_WHAT);
						}
					});
				}else {
					load.hidden();
					try {
						JSONObject obj = new JSONObject(soap);
						// If "count" is missing, the exception is only printed, and count keeps
						// its previous value for checkResult.
						count = obj.getString("count");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					Type type = new TypeToken<ArrayList<HotelOrderVo>>() {
					}.getType();
					// 在项目中将String转为Object
					ArrayList<HotelOrderVo> itemlist = JsonParserDyn.parseItem2Vo(soap, type,"reserveHotelOrderList");
					
					setData(itemlist);
					checkResult();
				}
				break;
			case DELETE_WHAT: // 删除
				// The inherited checkResult overload takes the failure and success messages; the
				// list is only rebuilt when it returns true.
				if (checkResult(soap, "删除失败", "删除成功")) {
					// Going back to page 1 makes setData clear the list, so the deleted order
					// disappears without index shifts in later pages.
					currPage = 1;
					getDetail(GETDETAIL_WHAT);
				}
				break;

			default:
				break;
			}
		}
	};
}
