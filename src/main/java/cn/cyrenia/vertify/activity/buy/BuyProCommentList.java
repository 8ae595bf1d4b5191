/*
 * Shows the member's product comments from myProductComment as plain two-line rows. The handler
 * parses the response with org.json directly instead of the shared parser. Any JSONException,
 * including one raised for a marker string that is not JSON, switches to the retry view.
 */
package cn.cyrenia.vertify.activity.buy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.network.request.WebServicePool;

/**
 * 我的商品评价
 */
public class BuyProCommentList extends BuyBaseAct {

	private ArrayAdapter<String> adapter;
	private LoadDataProgress load;
	private MyHandler handler = new MyHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_procommentlist);
		load = (LoadDataProgress) findViewById(R.id.buy_procommentlist_loaddata);
		((Button) findViewById(R.id.buy_procommentlist_btn_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.buy_procommentlist_listview);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		load.show(R.string.loaddata);
		getData();
	}

	private void getData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		WebServicePool wsp = new WebServicePool(1, handler, "json", map2Json(map),
				"http://ws.shop.example", YYGYContants.BUY_SUBURL_PRODUCT, "myProductComment");
		wsp.doRequest(wsp);
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("soresult");
			try {
				// A missing productCommentList key throws, and that is handled as a load failure.
				JSONArray array = new JSONObject(result).getJSONArray("productCommentList");
				load.hidden();
				// Rows are rebuilt from scratch, so a retry never appends duplicates.
				adapter.clear();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					// optString gives an empty string for a missing title or content, so such rows
					// still appear.
					adapter.add(item.optString("title") + "\n" + item.optString("content"));
				}
			} catch (JSONException e) {
				load.showError(R.string.loadfail, true, false, "255");
				load.setInterfaceRef(new IReloadDataProgress() {
					@Override
					public void reloadData() {
						// The retry shows the loading state and repeats the same request.
						load.show(R.string.loaddata, true, true, "255");
						getData();
					}
				});
			}
		}
	}
}
