/*
 * Lists the member's orders as text rows and opens the matching detail screen when a row is
 * tapped. getData calls orderList_sd, or orderList_sd_virtual when isVirtual is "1". The handler
 * replaces itemList and rebuilds the adapter's strings in the same order, so a row position
 * indexes itemList directly. Detail screens are started for a result, and a result code of 1
 * triggers a reload.
 */
package cn.cyrenia.vertify.activity.buy;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.vo.buy.BuyOrderVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

/**
 * 我的订单: status 为订单状态("-2" 或不传为全部), isVirtual 为 "1" 时是虚拟商品订单
 */
public class BuyMyOrderList extends BuyBaseAct {

	private String status;
	private String isVirtual;
	private ArrayList<BuyOrderVo> itemList = new ArrayList<BuyOrderVo>();
	private ArrayAdapter<String> adapter;
	private LoadDataProgress load;
	private MyHandler handler = new MyHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_myorderlist);
		status = getIntent().getStringExtra("status");
		isVirtual = getIntent().getStringExtra("isVirtual");
		load = (LoadDataProgress) findViewById(R.id.buy_myorderlist_loaddata);
		((Button) findViewById(R.id.buy_myorderlist_btn_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.buy_myorderlist_listview);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it;
				// Virtual orders open BuyVirtualOrderDetail and also carry the refund status;
				// other orders open BuyOrderDetail. Both receive the order id.
				if ("1".equals(isVirtual)) {
					it = new Intent(BuyMyOrderList.this, BuyVirtualOrderDetail.class);
					it.putExtra("refundStatus", itemList.get(position).getRefundStatus());
				} else {
					it = new Intent(BuyMyOrderList.this, BuyOrderDetail.class);
				}
				it.putExtra("orderId", itemList.get(position).getId());
				// The request code is not checked on return; only the result code matters.
				startActivityForResult(it, 1);
			}
		});
		load.show(R.string.loaddata);
		getData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A detail screen that finishes with result code 1 makes the list load again.
		if (resultCode == 1) {
			getData();
		}
	}

	private void getData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("status", status == null ? "-2" : status);
		WebServicePool wsp = new WebServicePool(1, handler, "json", map2Json(map),
				"http://ws.shop.example", YYGYContants.BUY_SUBURL_BUSINESS,
				"1".equals(isVirtual) ? "orderList_sd_virtual" : "orderList_sd");
		wsp.doRequest(wsp);
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("soresult");
			ArrayList<BuyOrderVo> temp = null;
			// NO_DATA, WEB_ERROR or a parse that gives null all leave temp null and show the retry
			// view. An empty list from the server is not an error; it just clears the rows.
			if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result)) {
				Type type = new TypeToken<ArrayList<BuyOrderVo>>() {
				}.getType();
				temp = JsonParserBuy.parseToListByNode(result, type, "item");
			}
			if (temp == null) {
				load.showError(R.string.loadfail, true, false, "255");
				load.setInterfaceRef(new IReloadDataProgress() {
					@Override
					public void reloadData() {
						// The retry shows the loading state and fetches again with the same status
						// and isVirtual.
						load.show(R.string.loaddata, true, true, "255");
						getData();
					}
				});
				return;
			}
			load.hidden();
			// itemList and the adapter are rebuilt together; the click handler depends on both
			// having the same order and length.
			itemList.clear();
			itemList.addAll(temp);
			adapter.clear();
			for (BuyOrderVo vo : itemList) {
				// Each row shows "订单号: " and the number, then on a second line the title, the
				// currency sign and the total price.
				adapter.add("订单号: " + vo.getOrderNumber() + "\n" + vo.getTitle() + "  " + YYGYContants.moneyFlag + vo.getTotalPrice());
			}
		}
	}
}
