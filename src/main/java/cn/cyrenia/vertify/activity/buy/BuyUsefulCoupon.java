/*
 * Shows the coupons a member can apply to a purchase and hands the chosen one back to the screen
 * that opened it. onCreate reads the activity ID, platform flag, total price and the caller's
 * group and child positions from the intent, then init wires the views and requests the list with
 * page 1. MyHandler receives the reply: it either parses the "couponItem" node into coupon objects
 * for setData, or shows an error panel whose reload repeats the same request. Tapping a coupon
 * returns its ID and title with the stored positions through setResult and closes the screen.
 */
package cn.cyrenia.vertify.activity.buy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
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
import cn.cyrenia.vertify.activity.buy.adapter.BuyCouponListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 可用优惠券列表
 * 
 */
public class BuyUsefulCoupon extends BuyBaseAct implements OnClickListener {

	private LoadDataProgress load;
	private final static int GET_COUPONLIST = 1;
	/**
	 * Decides whether setData clears the list; it starts at 1 and rises by one after each
	 * non-empty batch, so only a first batch with data replaces the items and later batches
	 * append.
	 */
	private int currentPage = 1; // 当前操作页

	private PullDownListViewAutoLoad lv; // 列表
	private ArrayList<BuyCouponListVo> itemList = new ArrayList<BuyCouponListVo>();
	private BuyCouponListAdapter adapter;
	private MyHandler mHandler;
	private Button btn_back;
	private RelativeLayout rl_topMenu; // 顶部菜单

	private String activeId; // 活动ID
	private String isPlantActive;
	private String price; // 商品总价
	/**
	 * Both positions default to -1 when the caller sent none and are passed back unchanged with
	 * the chosen coupon.
	 */
	private int groupPosition;
	private int childPosition;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_couponcard);
		isPlantActive = getIntent().getStringExtra("isPlantActive");
		activeId = getIntent().getStringExtra("activeId");
		price = getIntent().getStringExtra("price");
		childPosition = getIntent().getIntExtra("childPosition", -1);
		groupPosition = getIntent().getIntExtra("groupPosition", -1);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		lv = (PullDownListViewAutoLoad) findViewById(R.id.activity_coupon_lv);
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		mHandler = new MyHandler();
		btn_back = (Button) findViewById(R.id.activity_coupon_back);
		rl_topMenu = (RelativeLayout) findViewById(R.id.activity_coupon_rl_root);
		rl_topMenu.setBackgroundColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
		btn_back.setOnClickListener(this);
		getCouponList(isPlantActive,1, activeId, price);
	}

	/**
	 * 请求优惠券列表
	 * 
	 * @param page
	 */
	private void getCouponList(String isPlantActive,int page, String activeId, String price) {
		String wsMethodName = "getUseActiveCoupon";

		Map<String, Object> map = new HashMap<>();
		map.put("memberId", getInfo().getUserId());
		map.put("appId", "YOUR_APP_ID");
		map.put("isPlantActive", isPlantActive);
		map.put("price",price);
		map.put("activeId",activeId);
		// The request is always built with page 1 here; the handler only acts on messages whose
		// what equals GET_COUPONLIST, which is also 1.
		WebServicePool pool = new WebServicePool(page, mHandler, "json", map2Json(map), "http://ws.service.example",
				YYGYContants.BUY_SUBURL_PRODUCT, wsMethodName);
		pool.doRequest(pool);
	}
	/**
	 * 将数据填入控件
	 * 
	 */
	private void setData(ArrayList<BuyCouponListVo> list) {

		// Example: a first reply with 3 coupons clears the list, adds 3 and moves currentPage to
		// 2, so any later reply is appended to those 3.
		if (currentPage == 1) { // 第一次读取
			itemList.clear();
		}

		// A null or empty list adds nothing and leaves currentPage as it was, but the adapter
		// below is still created or refreshed.
		if (list != null && list.size() > 0) {
			itemList.addAll(list);
			currentPage++;
		}
		// The adapter is built once around itemList itself, so later calls only change that same
		// list and notify it.
		if (adapter == null) {
			adapter = new BuyCouponListAdapter(itemList, this, null);
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		adapter.setOnGetCouponListener(new BuyCouponListAdapter.onClickGetCoupon() {

			@Override
			public void onclickGetCoupon(int position, String couponId) {
				Intent intent = new Intent();
				// The coupon is read from itemList by position rather than from the couponId
				// argument.
				intent.putExtra("couponId", itemList.get(position).getCouponId());
				intent.putExtra("groupPosition", groupPosition);
				intent.putExtra("childPosition", childPosition);
				intent.putExtra("couponTitle", itemList.get(position).getCouponTitle());
				// Result code 1 tells the caller a coupon was picked; the back button finishes
				// without setting a result.
				setResult(1, intent);
				finish();
			}

			@Override
			public void getCouponDetailProduct(int position) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_coupon_back) {
			finish();
		}
	}

	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 此处可以根据msg的what区分是那个方法返回的
			Bundle data = msg.getData();
			String result = data.getString("soresult");
			switch (msg.what) {
				case GET_COUPONLIST:
					// Any reply other than the two sentinel strings is treated as JSON and parsed.
					if(!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result)){
						//正常
						load.hidden();
						Type type = new TypeToken<ArrayList<BuyCouponListVo>>() {
						}.getType();
						ArrayList<BuyCouponListVo> venues = JsonParserBuy.parseToListByNode(result, type, "couponItem");
						setData(venues);
					}else{
						load.showError(R.string.loadfail, true, false, "255");
						load.setInterfaceRef(new IReloadDataProgress() {

							@Override
							public void reloadData() {
								// Reload asks for page 1 again with the values kept from the
								// intent.
								getCouponList(isPlantActive,1, activeId, price);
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
