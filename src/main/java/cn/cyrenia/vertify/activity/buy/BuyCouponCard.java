/*
 * Lists the member's coupons ten per page from the "couponList" web method, fetching the next page
 * when the list footer asks for more, and opens a discount product list for a chosen coupon. init
 * wires the views and sends the first request; MyHandler receives the reply under GET_COUPONLIST,
 * parses the "couponItem" node and passes the page to setData. setData merges the page, advances
 * currentPage, and updates the footer, the empty view and the adapter. A failed reply shows a
 * retry view that asks again for the same currentPage.
 */
package cn.cyrenia.vertify.activity.buy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.buy.BuyCouponListVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListViewAutoLoad;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.buy.adapter.BuyCouponListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *优惠券主页
 */
@SuppressLint("HandlerLeak")
public class BuyCouponCard extends BaseAct implements View.OnClickListener {
	/**
	 * The only request code; replies come back to MyHandler with it in msg.what.
	 */
	private static final int  GET_COUPONLIST = 1;
	private PullDownListViewAutoLoad lv;
	/**
	 * Advanced only in setData, and only when a reply brings items.
	 */
	private int currentPage = 1;//代表将要访问的页码，而不是已经访问的页码
	private MyHandler mHandler;
	private ArrayList<BuyCouponListVo> itemList = new ArrayList<BuyCouponListVo>();
	private BuyCouponListAdapter adapter;
	
	private Button btn_back;
	private LoadDataProgress load;
	private RelativeLayout rl_top;
	private View emp_view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_couponcard);
		init();
		
	}
	
	private void init(){
		lv =  (PullDownListViewAutoLoad) findViewById(R.id.activity_coupon_lv); 
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		emp_view = findViewById(R.id.activity_coupon_empty);
		mHandler = new MyHandler();
		btn_back = (Button)findViewById(R.id.activity_coupon_back);
		rl_top = (RelativeLayout)findViewById(R.id.activity_coupon_rl_root);
		rl_top.setBackgroundColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
		btn_back.setOnClickListener(this);
		// currentPage already names the page after the last loaded one, so it is passed unchanged.
		lv.setonFootRefreshListener(new PullDownListViewAutoLoad.OnFootRefreshListener() {
			@Override
			public void onFootRefresh() {
				getCouponList(currentPage, GET_COUPONLIST);
			}
		});
		getCouponList(currentPage, GET_COUPONLIST);
	}
	
	
	private void getCouponList(int currentPage,int requestCode){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("memberId", this.getInfo().getUserId());
		paramsMap.put("appId", "APP_ID_PLACEHOLDER");
		paramsMap.put("currPage", currentPage);
		// Must match the 10 that setData compares against to decide whether more pages may follow.
		paramsMap.put("pageSize", 10);
		WebServicePool pool = new WebServicePool(requestCode, mHandler, "json",
				map2Json(paramsMap), "http://ws.app.example",
				YYGYContants.BUY_SUBURL_MEMBER, "couponList");
		pool.doRequest(pool);
		
		
	}
	
	private void setData(ArrayList<BuyCouponListVo> tempList){
		// currentPage is still 1 only until the first non-empty page arrives, so this clears the
		// list on the first load or a retry before any data.
		if(currentPage ==1){
			itemList.clear();
		}
		// Example: a first reply of 10 gives 10 items, currentPage 2 and footer values 11 and 10;
		// a next reply of 4 gives 14 items, currentPage 3 and footer values 14 and 14. A null or
		// empty reply keeps currentPage, so the footer asks for the same page again.
		if(tempList != null && tempList.size() >0){
			itemList.addAll(tempList);
			currentPage +=1;
		}
		// A full page of 10 may have more behind it, so the footer loads the next page.
		lv.onFootNodata(tempList != null && tempList.size() == 10 ? itemList.size() + 1 : itemList.size(), itemList.size());
		if(itemList.size() ==0){
			emp_view.setVisibility(View.VISIBLE);
		}else{
			emp_view.setVisibility(View.GONE);
		}
		// The adapter is built on the first call from itemList; later calls only notify it.
		if(adapter == null){
			adapter = new BuyCouponListAdapter(itemList,BuyCouponCard.this,null);
		lv.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		// Set on every call; both callbacks open BuyDisCountProductList with the same extras for
		// the coupon at the given position.
		adapter.setOnGetCouponListener(new BuyCouponListAdapter.onClickGetCoupon() {
			
			@Override
			public void onclickGetCoupon(int position,String price) {
				Intent  t = new Intent(BuyCouponCard.this, BuyDisCountProductList.class);
				t.putExtra("activeId", itemList.get(position).getActiveId());
				// The activity type is fixed at "3", and the platform flag is passed as a string.
				t.putExtra("activeType", "3");
				t.putExtra("isPlantActive", itemList.get(position).getIsPlatForm()+"");
				t.putExtra("startTime", itemList.get(position).getCouponStartTime());
				t.putExtra("endTime", itemList.get(position).getCouponEndTime());
				startActivity(t);
				
				
			}

			@Override
			public void getCouponDetailProduct(int poisiton) {
				Intent  t = new Intent(BuyCouponCard.this, BuyDisCountProductList.class);
				t.putExtra("activeId", itemList.get(poisiton).getActiveId());
				t.putExtra("activeType", "3");
				t.putExtra("isPlantActive", itemList.get(poisiton).getIsPlatForm()+"");
				t.putExtra("startTime", itemList.get(poisiton).getCouponStartTime());
				t.putExtra("endTime", itemList.get(poisiton).getCouponEndTime());
				startActivity(t);
				
			}
		});
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.activity_coupon_back){
			this.finish();
		}

	}
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String result = b.getString("soresult");  // 返回结果值
			switch (msg.what) {
			case GET_COUPONLIST: // 获取优惠券列表


				// A reply counts as data unless it equals one of the two WebServiceRequest failure
				// values.
				if (!WebServiceRequest.NO_DATA.equals(result)
						&& !WebServiceRequest.WEB_ERROR.equals(result)) {
					load.hidden();

					Type type = new TypeToken<ArrayList<BuyCouponListVo>>(){}.getType();
					// May return null or an empty list; setData handles both.
					ArrayList<BuyCouponListVo> tempList = JsonParserBuy.parseToListByNode(result,type,"couponItem");
					setData(tempList);

				}else{
					// The retry view is shown on any failure, even when earlier pages are already
					// listed.
					load.showError(R.string.loadfail, true, false,
							"255");
					load.setInterfaceRef(new IReloadDataProgress() {
						@Override
						public void reloadData() {
							// A failure leaves currentPage unchanged, so retry requests the same
							// page that failed.
							getCouponList(currentPage,GET_COUPONLIST );

						}
					});
				}
				break;
		

			default:
				break;
			}
		}
	}
}
