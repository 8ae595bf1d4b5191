/*
 * Fetches one order with order_sd and shows its number, total and goods. The response is parsed
 * twice: once into a BuyOrderVo for the header texts, and once from its item node to fill the
 * goods list that BuyOrderDetailAdapter shows. A failed or unparseable response shows a retry view
 * that repeats the same request.
 */
package cn.cyrenia.vertify.activity.buy;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.vo.buy.BuyOrderVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.buy.adapter.BuyOrderDetailAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

/**
 * 实物订单详情: 订单号、金额与订单中的商品
 */
public class BuyOrderDetail extends BuyBaseAct {

	private String orderId;
	private ArrayList<BuyOrderVo> goods = new ArrayList<BuyOrderVo>();
	private BuyOrderDetailAdapter adapter;
	private LoadDataProgress load;
	private TextView tv_ordernum, tv_price;
	private MyHandler handler = new MyHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_orderdetail);
		// BuyMyOrderList passes this extra under the key orderId.
		orderId = getIntent().getStringExtra("orderId");
		load = (LoadDataProgress) findViewById(R.id.buy_orderdetail_loaddata);
		tv_ordernum = (TextView) findViewById(R.id.buy_orderdetail_tv_ordernum);
		tv_price = (TextView) findViewById(R.id.buy_orderdetail_tv_price);
		((Button) findViewById(R.id.buy_orderdetail_btn_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.buy_orderdetail_listview);
		adapter = new BuyOrderDetailAdapter(this, goods);
		listView.setAdapter(adapter);
		load.show(R.string.loaddata);
		getData();
	}

	private void getData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("id", orderId);
		map.put("isNeedPostage", "1");
		WebServicePool wsp = new WebServicePool(1, handler, "json", map2Json(map),
				"http://ws.service.example", YYGYContants.BUY_SUBURL_BUSINESS, "order_sd");
		wsp.doRequest(wsp);
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("soresult");
			BuyOrderVo orderVo = null;
			// The header is required: on NO_DATA, WEB_ERROR or a null parse, nothing is filled in
			// and the retry view appears.
			if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result)) {
				orderVo = JsonParserBuy.parseJson2Vo(result, BuyOrderVo.class);
			}
			if (orderVo == null) {
				load.showError(R.string.loadfail, true, false, "255");
				load.setInterfaceRef(new IReloadDataProgress() {
					@Override
					public void reloadData() {
						load.show(R.string.loaddata, true, true, "255");
						getData();
					}
				});
				return;
			}
			load.hidden();
			tv_ordernum.setText("订单号: " + orderVo.getOrderNumber());
			tv_price.setText("订单金额: " + YYGYContants.moneyFlag + orderVo.getTotalPrice());
			Type type = new TypeToken<ArrayList<BuyOrderVo>>() {
			}.getType();
			// The item list is optional; a null parse leaves the goods empty instead of failing
			// the screen.
			ArrayList<BuyOrderVo> temp = JsonParserBuy.parseToListByNode(result, type, "item");
			// The list is cleared before adding, so a retry does not duplicate goods.
			goods.clear();
			if (temp != null) {
				goods.addAll(temp);
			}
			// The adapter holds the goods list itself, so notifying it is enough to redraw.
			adapter.notifyDataSetChanged();
		}
	}
}
