/*
 * Shows a group's discount activities in an upper list and its coupons in a lower list, both
 * filled from one request, and lets the user claim coupons. onCreate reads groupId and justCoupon,
 * creates MyHandler, and init sends the getShopPreferentialList request. MyHandler fills data_up
 * and data_down, and refreshData either binds the adapters or notifies them. Claiming a coupon
 * sends receiveCoupon under GET_COUPON; after a successful claim, and after any return through
 * onActivityResult, the whole list is requested again. Row and button taps open either a web
 * detail page for platform items or BuyDisCountProductList, passing the extras that screen reads.
 */
package cn.cyrenia.vertify.activity.buy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.buy.BuyCouponListVo;
import cn.cyrenia.mcd.vo.buy.BuyDiscountActVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.ListViewNoScroll;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.buy.adapter.BuyCouponListAdapter;
import cn.cyrenia.vertify.activity.buy.adapter.BuyDiscountUpLvAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BuyDiscountActivity extends BaseAct implements View.OnClickListener {
	private ListViewNoScroll lv_up, lv_down;
	private BuyDiscountUpLvAdapter adapter_up;
	private BuyCouponListAdapter adapter_down;
	/**
	 * Both lists are handed to the adapters by reference and only cleared and refilled in place,
	 * so notifyDataSetChanged shows new contents.
	 */
	private ArrayList<BuyDiscountActVo> data_up = new ArrayList<BuyDiscountActVo>();
	private ArrayList<BuyCouponListVo> data_down = new ArrayList<BuyCouponListVo>();
	private LoadDataProgress load;
	private Button btn_back;
	private String groupId;
	private RelativeLayout rl_topMenu;
	private MyHandler mHandler;
	private View line;
	/**
	 * Request codes that come back as msg.what and choose the branch in MyHandler.
	 */
	private static final int GET_DISCOUNT_LIST = 1;
	private static final int GET_COUPON = 2;
	private LinearLayout ll_middle;
	/**
	 * When "1", the activity list, its divider and the middle section are hidden, leaving only
	 * coupons.
	 */
	private String justCoupon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_discount_activity);
		groupId = getIntent().getStringExtra("groupId");
		justCoupon = getIntent().getStringExtra("justCoupon");
		// Created before init, because init sends the first request, and the reply is delivered
		// through mHandler.
		mHandler = new MyHandler();
		init();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		lv_up = (ListViewNoScroll) findViewById(R.id.activity_discount_lv_up);
		lv_down = (ListViewNoScroll) findViewById(R.id.activity_discount_lv_down);
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		btn_back = (Button) findViewById(R.id.activity_discount_back);
		rl_topMenu = (RelativeLayout) findViewById(R.id.activity_discount_rl_topmenu);
		line = findViewById(R.id.activity_discount_lv_line1);
		ll_middle = (LinearLayout) findViewById(R.id.activity_discount_lv_ll);
		rl_topMenu.setBackgroundColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
		btn_back.setOnClickListener(this);

		getDiscountList(GET_DISCOUNT_LIST);
		lv_up.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Platform activities ("1") open the web detail page. Others open the product
				// list, whose extras are all turned into strings with + "", so a null field
				// arrives as "null"; an endTime of "null" fails to parse there and the countdown
				// shows zeros.
				if ("1".equals(data_up.get(position).getIsPlantActive())) {
					Intent it = new Intent(mContext, BuyActivityDetailWebView.class);
					it.putExtra("activityId", data_up.get(position).getActiveId());
					it.putExtra("activityType", data_up.get(position).getActiveType() + "");
					it.putExtra("activityTitle", data_up.get(position).getActiveTitle());
					mContext.startActivity(it);
				} else {
					Intent it = new Intent(BuyDiscountActivity.this, BuyDisCountProductList.class);
					it.putExtra("activeId", data_up.get(position).getActiveId() + "");
					it.putExtra("activeType", data_up.get(position).getActiveType() + "");
					it.putExtra("isPlantActive", data_up.get(position).getIsPlantActive() + "");
					it.putExtra("startTime", data_up.get(position).getActiveStartTime() + "");
					it.putExtra("endTime", data_up.get(position).getActiveEndTime() + "");
					startActivity(it);
				}
			}
		});
		// 是否有上面的活动列表，在直接跳转到优惠券列表时提供隐藏的方法
		if ("1".equals(justCoupon)) {
			line.setVisibility(View.GONE);
			lv_up.setVisibility(View.GONE);
			ll_middle.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取优惠活动及优惠券列表
	 */
	private void getDiscountList(int what) {
		// One request returns both node lists, "activeItem" and "couponItem", for this member and
		// group.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("memberId", getInfo().getUserId());
		map.put("appId", "YOUR_APP_ID");
		map.put("groupId", groupId);
		WebServicePool wsp = new WebServicePool(what, mHandler, "json", map2Json(map), "http://ws.mall.example",
				YYGYContants.BUY_SUBURL_PRODUCT, "getShopPreferentialList");
		wsp.doRequest(wsp);
		}

	/**
	 * 领取优惠券
	 */
	private void getcCoupon(int what, String couponId, int isPlantActive) {
		// isPlantActive is the coupon's int platform flag, sent as isPlatForm.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("memberId", getInfo().getUserId());
		map.put("appId", "YOUR_APP_ID");
		map.put("couponId", couponId);
		map.put("isPlatForm", isPlantActive);
		WebServicePool wsp = new WebServicePool(what, mHandler, "json", map2Json(map), "http://ws.mall.example",
				YYGYContants.BUY_SUBURL_MEMBER, "receiveCoupon");
		wsp.doRequest(wsp);
		}

	/**
	 * The first call creates both adapters and wires the coupon callbacks; later calls only
	 * notify. The else branch depends on both adapters having been created together on that first
	 * call.
	 */
	private void refreshData() {
		if (adapter_up == null) {
			adapter_up = new BuyDiscountUpLvAdapter(data_up, this);
			lv_up.setAdapter(adapter_up);
		}
		if (adapter_down == null) {
			adapter_down = new BuyCouponListAdapter(data_down, this, BuyDiscountActivity.this);
			lv_down.setAdapter(adapter_down);
			adapter_down.setOnGetCouponListener(new BuyCouponListAdapter.onClickGetCoupon() {

				@Override
				public void onclickGetCoupon(int position, String lable) {
					// The label is the button text passed by the adapter: "立即领券" claims the
					// coupon, "立即使用" opens where it can be used.
					if ("立即领券".equals(lable)) {
						// Without a user id, login is started with request code 1;
						// onActivityResult then reloads the list.
						if (getInfo().getUserId() == null) {
							Intent it = new Intent(BuyDiscountActivity.this, YYGYContants.getLoginClass());
							startActivityForResult(it, 1);
						} else {
							getcCoupon(GET_COUPON, data_down.get(position).getCouponId(), data_down.get(position).getIsPlatForm());
						}
					} else if ("立即使用".equals(lable)) {
						// isPlatForm 1 opens the web page. Otherwise the product list opens with
						// activeType "3", which that screen titles 优惠券 and shows without the
						// countdown row.
						if (data_down.get(position).getIsPlatForm() == 1) {
							Intent it = new Intent(mContext, BuyActivityDetailWebView.class);
							it.putExtra("activityId", data_down.get(position).getActiveId());
							it.putExtra("activityType", "3");
							it.putExtra("activityTitle", data_down.get(position).getCouponTitle());
							mContext.startActivity(it);
						} else {
							Intent it = new Intent(BuyDiscountActivity.this, BuyDisCountProductList.class);
							it.putExtra("activeId", data_down.get(position).getActiveId());
							it.putExtra("activeType", "3");
							it.putExtra("isPlantActive", data_down.get(position).getIsPlatForm()+"");
							it.putExtra("startTime", data_down.get(position).getCouponStartTime());
							it.putExtra("endTime", data_down.get(position).getCouponEndTime());
							startActivity(it);
						}
					}
				}

				@Override
				public void getCouponDetailProduct(int position) {
					if (data_down.get(position).getIsPlatForm() == 1) {
						Intent it = new Intent(mContext, BuyActivityDetailWebView.class);
						it.putExtra("activityId", data_down.get(position).getActiveId());
						it.putExtra("activityType", "3");
						it.putExtra("activityTitle", data_down.get(position).getCouponTitle());
						mContext.startActivity(it);
					} else {
						Intent it = new Intent(BuyDiscountActivity.this, BuyDisCountProductList.class);
						it.putExtra("activeId", data_down.get(position).getActiveId());
						it.putExtra("activeType", "3");
						it.putExtra("isPlantActive", data_down.get(position).getIsPlatForm()+"");
						it.putExtra("startTime", data_down.get(position).getCouponStartTime());
						it.putExtra("endTime", data_down.get(position).getCouponEndTime());
						startActivity(it);
					}
				}
			});

		} else {
			adapter_up.notifyDataSetChanged();
			adapter_down.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.activity_discount_back) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads for any request code and result, including a cancelled login.
		super.onActivityResult(requestCode, resultCode, data);
		getDiscountList(GET_DISCOUNT_LIST);
	}

	/******************* handler **********************/
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData();
			String result = msg.getData().getString("soresult");
			switch (msg.what) {
			case GET_DISCOUNT_LIST:
				// Unlike the product list, no checkResult call is made here; only the NO_DATA and
				// WEB_ERROR replies count as failure.
				if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result)) {
					load.hidden();
					ArrayList<BuyCouponListVo> newslist = JsonParserBuy.parseToListByNode(result, new TypeToken<ArrayList<BuyCouponListVo>>() {
					}.getType(), "couponItem");
					ArrayList<BuyDiscountActVo> newslist_up = JsonParserBuy.parseToListByNode(result, new TypeToken<ArrayList<BuyDiscountActVo>>() {
					}.getType(), "activeItem");

					// An empty parsed list leaves the previous rows in place, so a reload that
					// returns nothing keeps the old data.
					if (newslist.size() != 0) {
						data_down.clear();
						data_down.addAll(newslist);
					}
					if (newslist_up.size() != 0) {
						data_up.clear();
						data_up.addAll(newslist_up);
					}
					refreshData();
					// The middle section is hidden when there are no coupons, and no code here
					// shows it again.
					if (data_down.size() == 0) {
						ll_middle.setVisibility(View.GONE);
					}
				} else {
					load.showError(R.string.loadfail, true, false, "255");
					load.setInterfaceRef(new IReloadDataProgress() {
						@Override
						public void reloadData() {
							getDiscountList(GET_DISCOUNT_LIST);
						}
					});
				}
				break;
			case GET_COUPON:
				// checkResult is given the failure and success messages; the list is requested
				// again only when it returns true.
				if (checkResult(result, "领取失败，请重试", "领取成功"))
					getDiscountList(GET_DISCOUNT_LIST);
				break;
			default:
				break;
			}
		}
	}
}
