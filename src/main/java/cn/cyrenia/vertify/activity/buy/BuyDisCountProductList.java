/*
 * Shows the products of one discount activity as a paged list, with a title, a remaining-time
 * countdown and the activity's rule text. onCreate reads the activity id, type, platform flag and
 * start/end times from the launching intent. initWidget then sets up the header and requests page
 * 1 through WebServicePool. The reply arrives as a Message in MyHandler, which parses products and
 * activity info into itemList (the list the adapter shows) and advances currentPage so the next
 * request asks for the following page. Tapping a row opens the product detail screen for that
 * item.
 */
package cn.cyrenia.vertify.activity.buy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.ActivityInfoVo;
import cn.cyrenia.mcd.vo.dyn.DynProductReturnVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListViewAutoLoad;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.buy.adapter.BuyDiscountProductAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BuyDisCountProductList extends BaseAct implements View.OnClickListener {

	private PullDownListViewAutoLoad listView; // 列表展示
	private BuyDiscountProductAdapter adapter;

	private MyHandler mHandler;
	private static final int GET_DISCOUNTLIST = 1;// 限时折扣商品列表

	/**
	 * Incremented only after a successful reply, so a retry from the error view asks again for the
	 * page that failed.
	 */
	private int currentPage = 1; // 请求的页数

	private ArrayList<DynProductReturnVo> itemList = new ArrayList<DynProductReturnVo>();
	private LoadDataProgress load;

	private String activeId;// 优惠活动ID
	private String activeType;// 优惠活动类型
	/**
	 * Sent to the server as isPlatForm.
	 */
	private String isPlantActive;// 是否用商戶的優惠券,是1,否为0;
	private String startTime;
	private String endTime;

	private RelativeLayout rl_topmenu;
	private TextView tv_time;
	private TextView tv_title;
	private String timeLag;
	private View emp_viewView;
	private LinearLayout ll_time;
	private ActivityInfoVo infoVo;// 活动信息
	private TextView tv_rule;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_timelimit_discount);
		activeId = getIntent().getStringExtra("activeId");
		activeType = getIntent().getStringExtra("activeType");
		isPlantActive = getIntent().getStringExtra("isPlantActive");
		startTime = getIntent().getStringExtra("startTime");
		endTime = getIntent().getStringExtra("endTime");
		initWidget();
	}

	private void initWidget() {
		tv_time = (TextView) findViewById(R.id.buy_timelimit_time);
		listView = (PullDownListViewAutoLoad) findViewById(R.id.buy_discount_product_lv);
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		tv_title = (TextView) findViewById(R.id.buy_timelimit_tv_title);
		emp_viewView = findViewById(R.id.buy_timelimit_empty);
		ll_time = (LinearLayout) findViewById(R.id.buy_discount_product_time);
		rl_topmenu = (RelativeLayout) findViewById(R.id.buy_discount_rl_topmenu);
		tv_rule = (TextView) findViewById(R.id.buy_discount_list_tv);
		rl_topmenu.setBackgroundColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));

		findViewById(R.id.buy_discount_back).setOnClickListener(this);

		// activeType 1 gives 限时折扣, 2 gives 满减 and 3 gives 优惠券; any other value leaves the title
		// text unchanged.
		if (FunctionPublic.str2int(activeType) == 2) {

			tv_title.setText("满减");
		} else {
			if (FunctionPublic.str2int(activeType) == 1) {
				tv_title.setText("限时折扣");
			} else {
				if (FunctionPublic.str2int(activeType) == 3) {
					tv_title.setText("优惠券");
				}
			}
		}

		// The countdown row is shown only for types 1 and 2, so a coupon (type 3) never shows it,
		// even though the text below is still filled in.
		if (FunctionPublic.str2int(activeType) == 2 || FunctionPublic.str2int(activeType) == 1) {
			ll_time.setVisibility(View.VISIBLE);

		} else {
			ll_time.setVisibility(View.GONE);
		}

		// Only endTime is parsed; if it is null or not in yyyy-MM-dd HH:mm:ss form, parsing throws
		// and the catch shows all zeros.
		if (startTime != null || endTime != null) {
			// 计算活动结束时间
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Formatting the current time and parsing it back drops the milliseconds, so the
			// difference is in whole seconds, like endTime.
			String nowStr = sdf.format(System.currentTimeMillis()); // 获取当前系统时间
			Date now;
			try {
				now = sdf.parse(nowStr);
				Date d2 = sdf.parse(endTime);
				// 毫秒相差
				long diff = d2.getTime() - now.getTime();
				// 天数
				long days = diff / (1000 * 60 * 60 * 24);
				
				// 小时
				long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
				// 分钟
				long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);

				// Example: a diff of 90,061,000 ms gives 1 day (86,400,000), 1 hour (3,600,000)
				// and 1 minute (60,000), shown as "1天1小时1分"; leftover seconds are dropped.
				timeLag = days + "天" + hours + "小时" + minutes + "分";
				// A past endTime makes diff negative, and integer division rounds toward zero, so
				// the parts come out zero or negative; any negative part resets the text to zeros.
				if (days < 0 || hours < 0 || minutes < 0) {
					timeLag = "0天0小时0分";
				}

				
			} catch (Exception e) {
				e.printStackTrace();
				timeLag = "0天0小时0分";
			}
			// Only the numbers are coloured red. For "1天1小时1分" the spans cover [0,1), [2,3) and
			// [5,6); the third starts two characters after 小 to skip "小时".
			SpannableStringBuilder ssb = new SpannableStringBuilder(timeLag);
			ssb.setSpan(new ForegroundColorSpan(Color.RED), 0, timeLag.indexOf("天"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new ForegroundColorSpan(Color.RED), timeLag.indexOf("天") + 1, timeLag.indexOf("小"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new ForegroundColorSpan(Color.RED), timeLag.indexOf("小") + 2, timeLag.indexOf("分"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			tv_time.setText(ssb);
		} else {
			ll_time.setVisibility(View.GONE);
		}

		// mHandler must exist before the first request, because WebServicePool is handed mHandler
		// to deliver the reply.
		mHandler = new MyHandler();

		getDiscountProductList(GET_DISCOUNTLIST, currentPage);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				Intent it = new Intent(BuyDisCountProductList.this, BuyProductDetail.class);
				// Subtracts one from the clicked position to index itemList, so position 1 maps to
				// the first product.
				it.putExtra("id", itemList.get(position - 1).getId());
				startActivity(it);

			}

		});
	}

	/**
	 * 获取优惠活动下的商品列表
	 */
	private void getDiscountProductList(int what, int pageType) {
		// pageType is sent as currPage with a fixed pageSize of 20; `what` comes back as msg.what
		// so MyHandler can tell which request answered.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("memberId", getInfo().getUserId());
		map.put("appId", "YOUR_APP_ID");
		map.put("activeId", activeId);
		map.put("activeType", activeType);
		map.put("isPlatForm", isPlantActive);
		map.put("currPage", pageType);
		map.put("pageSize", 20);

		WebServicePool wsp = new WebServicePool(what, mHandler, "json", map2Json(map), "http://ws.mall.example",
				YYGYContants.BUY_SUBURL_PRODUCT, "getShopActiveProductList"
				);
		wsp.doRequest(wsp);}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.buy_discount_back) {
			finish();
		}
	}

	/**
	 * 异步回调处理
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData();
			// The web service reply text is read from the "soresult" key of the message data.
			String result = msg.getData().getString("soresult");
			if (msg.what == GET_DISCOUNTLIST) {
				// A reply counts as success only if it is neither the NO_DATA nor the WEB_ERROR
				// value and passes checkResult; otherwise the error view offers a retry.
				if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result) && YYGYContants.checkResult(result)) {
					load.hidden();
					ArrayList<DynProductReturnVo> newslist = (ArrayList<DynProductReturnVo>) JsonParserDyn.parseJson2List(result,
							new TypeToken<ArrayList<DynProductReturnVo>>() {
							}.getType(), "shopProducts");

					infoVo = JsonParserDyn.parseJson2Vo(result, ActivityInfoVo.class, "activeInfo");
					// A missing "shopProducts" node gives null. On any page this is treated as an
					// empty page, which shows the empty view and hides the countdown.
					if (newslist == null) {
						newslist = new ArrayList<DynProductReturnVo>();
						emp_viewView.setVisibility(View.VISIBLE);
						ll_time.setVisibility(View.GONE);

					}

					// currentPage is 1 only until the first successful reply, so this clears the
					// list at most once.
					if (currentPage == 1) {
						itemList.clear();
					}

					// The adapter is built once over itemList; later pages append to that same
					// list and only notify.
					if (adapter == null) {
						itemList.addAll(newslist);
						adapter = new BuyDiscountProductAdapter(itemList, BuyDisCountProductList.this);
						listView.setAdapter(adapter);
					} else {
						itemList.addAll(newslist);
						adapter.notifyDataSetChanged();
					}

					currentPage++;
					if (itemList != null && itemList.size() > 0) {
						// Hands the total count carried by the first product and the number loaded
						// so far to the list footer.
						listView.onFootNodata(itemList.get(0).getCount(), itemList.size());
					} else {
						listView.onFootNodata(0, 0);
					}
					// The rule text is replaced only when the reply has a non-empty rule;
					// otherwise the layout's text stays.
					if (infoVo != null && StringUtil.isNotNull(infoVo.getActiveRule())) {

						tv_rule.setText(infoVo.getActiveRule());
					}

				} else {
					load.showError(R.string.loadfail, true, false, "255");
					load.setInterfaceRef(new IReloadDataProgress() {
						@Override
						public void reloadData() {
							getDiscountProductList(GET_DISCOUNTLIST, currentPage);

						}
					});

				}
			}

		}
	}

}
