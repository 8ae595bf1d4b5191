/*
 * Lists the member's delivery addresses as plain text rows. onCreate sets up an empty adapter and
 * the tap handler, shows loading and calls getData. MyHandler parses the "contact" node into
 * BuyAddressVo objects, keeps them in itemList and rebuilds the adapter's strings in the same
 * order, so a row position indexes straight into itemList. On failure it shows an error whose
 * retry sends the request again.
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
import cn.cyrenia.mcd.vo.buy.BuyAddressVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

/**
 * 收货地址列表; addressType 为 1 时点选一个地址返回(结果码 1, "address")
 */
public class BuyAddressList extends BuyBaseAct {

	/**
	 * Defaults to 0 when the extra is missing; only 1 makes a tap select and return an address.
	 */
	private int addressType;
	/**
	 * Kept in the same order as the adapter's strings, so a tapped position is also an index into
	 * this list.
	 */
	private ArrayList<BuyAddressVo> itemList = new ArrayList<BuyAddressVo>();
	private ArrayAdapter<String> adapter;
	private LoadDataProgress load;
	private MyHandler handler = new MyHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_addresslist);
		addressType = getIntent().getIntExtra("addressType", 0);
		load = (LoadDataProgress) findViewById(R.id.buy_addresslist_loaddata);
		((Button) findViewById(R.id.buy_addresslist_btn_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.buy_addresslist_listview);
		// The adapter starts empty and is filled only by MyHandler.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For any other addressType a tap does nothing.
				if (addressType == 1) {
					Intent data = new Intent();
					data.putExtra("address", itemList.get(position));
					// Result code 1 is returned, not Activity.RESULT_OK (-1), so the caller must
					// check for 1.
					setResult(1, data);
					finish();
				}
			}
		});
		load.show(R.string.loaddata);
		getData();
	}

	private void getData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		// Message code 1 asks the member service for "contactList"; the handler does not check
		// msg.what.
		WebServicePool wsp = new WebServicePool(1, handler, "json", map2Json(map),
				"http://ws.shop.example", YYGYContants.BUY_SUBURL_MEMBER, "contactList");
		wsp.doRequest(wsp);
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("soresult");
			ArrayList<BuyAddressVo> temp = null;
			// NO_DATA and WEB_ERROR skip parsing, so temp stays null; a parse that returns null
			// leads to the same error path.
			if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result)) {
				Type type = new TypeToken<ArrayList<BuyAddressVo>>() {
				}.getType();
				temp = JsonParserBuy.parseToListByNode(result, type, "contact");
			}
			if (temp == null) {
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
			// Both lists are cleared and refilled together, which keeps positions aligned after a
			// reload.
			itemList.clear();
			itemList.addAll(temp);
			adapter.clear();
			for (BuyAddressVo vo : itemList) {
				// Each row is name, two spaces and phone, then a line break and the two address
				// parts joined directly; a null field shows as "null" through string
				// concatenation.
				adapter.add(vo.getName() + "  " + vo.getPhone() + "\n" + vo.getAddress1() + vo.getAddress2());
			}
		}
	}
}
