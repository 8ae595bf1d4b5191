/*
 * Shows a paged list of the member's spread orders and lets the user delete an order, confirm its
 * receipt or cancel it. Requests go out through WebServicePool with handler, and results come back
 * to MyHandler as messages whose what is 1 for a list page or 2 for an order action. A list page
 * goes through setData, which merges it into itemList and advances currPage, and then through
 * checkResult, which updates the empty view and the list footer. An order action first stores its
 * code in the shared type field; the handler reads that field for the toast text and reloads from
 * page 1 on success.
 */
package cn.cyrenia.vertify.activity.appSpread;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.appSpread.SpreadOrderVo;
import cn.cyrenia.mcd.widget.DialogTwoBtn;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.appSpread.adapter.SpreadOrderListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SpreadOrderList extends BaseAct implements View.OnClickListener {

	private RelativeLayout rel_topMenu;
	private Button btn_back;
	private PullDownListView listView;

	/**
	 * Message code for list responses; every call site passes the literal 1, which equals this
	 * value, so list results land in this branch of MyHandler.
	 */
	private final int GETDETAIL_WHAT = 1;
	private final String METHOD_GETDETAIL = "exchangeRecordList";

	private final int ORDEROPERATION_WHAT = 2;
	private final String METHOD_ORDEROPERATION = "operationSpreadOrder";

	private MyHandler handler;
	private LinearLayout ll_empty;
	private LoadDataProgress load;
	private SpreadOrderListAdapter adapter;

	private String count;
	/**
	 * Set when an action button is tapped, before the dialog is answered, and read later by both
	 * operationOrder and MyHandler, so it always holds the last action tapped.
	 */
	private String type;//1：删除订单，2：确认收货，3：取消订单

	private ArrayList<SpreadOrderVo> itemList = new ArrayList<SpreadOrderVo>();
	/**
	 * Next page to request; only setData advances it, and only pull-to-refresh and a successful
	 * order action reset it to 1.
	 */
	private int currPage = 1;
	private String hintMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.spread_order_list);
		
		initWidget();
	}
	
	private void initWidget(){
		rel_topMenu = (RelativeLayout)findViewById(R.id.spread_order_list_topmenubg);
		btn_back = (Button)findViewById(R.id.spread_order_list_btn_back);
		listView = (PullDownListView)findViewById(R.id.spread_order_list_listview);
		ll_empty = (LinearLayout)findViewById(R.id.spread_order_list_ll_empty);
		load = (LoadDataProgress)findViewById(R.id.wid_loaddata);
		
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		
		handler = new MyHandler();
		
		btn_back.setOnClickListener(this);
		adapter = new SpreadOrderListAdapter(this, itemList);
		listView.setAdapter(adapter);

		// The first page is requested before the refresh listeners are attached, with currPage at
		// 1.
		getDetail(1);

		listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting to 1 makes setData clear itemList before adding the new page, so a
				// refresh replaces the list instead of appending to it.
				currPage = 1;
				getDetail(1);
			}
		}, true);

		listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
			@Override
			public void onFootRefresh() {
				// currPage is left as it is, so this requests the page after the last one that
				// returned items; after one full page of 20 it asks for page 2.
				getDetail(1);
			}
		});
	}

	private void getDetail(int what) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", this.getInfo().getUserId());
		map.put("currPage", currPage);
		map.put("pageSize", 20);
		WebServicePool wsp = new WebServicePool(what, handler, "json", map2Json(map),
				"http://ws.example", YYGYContants.APP_SPREAD_BASE, METHOD_GETDETAIL);
		wsp.doRequest(wsp);
	}

	private void operationOrder(int what, String orderId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", this.getInfo().getUserId());
		map.put("orderId", orderId);
		// The action code comes from the field, so the tap handler must set type before this runs.
		map.put("type", type);
		
		WebServicePool wsp = new WebServicePool(what, handler, "json", map2Json(map),
				"http://ws.example", YYGYContants.APP_SPREAD_BASE, METHOD_ORDEROPERATION);
		wsp.doRequest(wsp);
	}

	private void setData(ArrayList<SpreadOrderVo> data) {
		// Checked before currPage is incremented, so only a response to a page-1 request replaces
		// the list.
		if (currPage == 1)
			itemList.clear();
		if (data != null && data.size() > 0){
			itemList.addAll(data);
			// Advances only when the page has items; an empty page leaves currPage unchanged, so
			// the next footer pull asks for the same page again.
			currPage++;
		}

		// initWidget already creates the adapter, so on the normal path only notifyDataSetChanged
		// runs.
		if (adapter == null){
			adapter = new SpreadOrderListAdapter(SpreadOrderList.this, itemList);
			listView.setAdapter(adapter);
		}
		else{
			adapter.notifyDataSetChanged();
		}
		
		// Registered again on every load, replacing the previous listener. The order id is read from
		// itemList when the button is tapped, not when the user confirms.
		adapter.setSpreadOrderInterface(new SpreadOrderListAdapter.MySpreadOrderInterface() {
			
			@Override
			public void onSureClick(final int position) {
				type = "2";
				// The id is read while position still matches itemList; the dialog callbacks use
				// this captured value.
				final String orderId = itemList.get(position).getOrderId();
				new DialogTwoBtn.Builder(SpreadOrderList.this)
                        .setTitle(R.string.alertTitle)
                        .setMessage("确定该订单已收货？")
                        .setPositiveButton(R.string.alertYES,
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    	operationOrder(ORDEROPERATION_WHAT, orderId);
                                    }
                                })
                        .setNegativeButton(R.string.alertNO,
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    	return;
                                    }
                                }).create().show();
			}
			
			@Override
			public void onDelClick(final int position) {
				type = "1";
				final String orderId = itemList.get(position).getOrderId();
				new DialogTwoBtn.Builder(SpreadOrderList.this)
                        .setTitle(R.string.alertTitle)
                        .setMessage("确定要删除该订单？")
                        .setPositiveButton(R.string.alertYES,
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    	operationOrder(ORDEROPERATION_WHAT, orderId);
                                    }
                                })
                        .setNegativeButton(R.string.alertNO,
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    	return;
                                    }
                                }).create().show();
			}
			
			@Override
			public void onCancelClick(final int position) {
				type = "3";
				final String orderId = itemList.get(position).getOrderId();
				new DialogTwoBtn.Builder(SpreadOrderList.this)
                        .setTitle(R.string.alertTitle)
                        .setMessage("订单取消需等待管理员审核，审核成功后将会返还相应佣金点。")
                        .setPositiveButton(R.string.alertYES,
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    	operationOrder(ORDEROPERATION_WHAT, orderId);
                                    }
                                })
                        .setNegativeButton(R.string.alertNO,
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    	return;
                                    }
                                }).create().show();
			}
		});
	}
	
	/**
	 * Shows the empty view and a toast when nothing is loaded, then hands the server's total count
	 * and the loaded size to the footer, which uses them to decide whether more pages remain.
	 */
	private void checkResult(){
		if (itemList.size() == 0) {
			HQCHApplication.instance.initToast("暂无内容", 0);
			ll_empty.setVisibility(View.VISIBLE);
		} else {
			ll_empty.setVisibility(View.GONE);
		}

		if (itemList != null && itemList.size() > 0){
			// count is a string from the last list response and is converted here; with 20 loaded
			// and a count of 20, both values are equal.
			listView.onFootNodata(FunctionPublic.str2int(count), itemList.size());
		}
		else{
			listView.onFootNodata(0, 0);
		}
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData();
			String result = msg.getData().getString("soresult");
			switch (msg.what) {
			case GETDETAIL_WHAT:
				// Both refresh indicators are closed whichever gesture started the request, and
				// the initial load ends them too.
				listView.onHeadRefreshComplete();
				listView.onFootRefreshComplete();
				// A no-data marker, a network-error marker or a result that fails the generic
				// check all lead to the error view with a retry hook.
				if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)
						|| !YYGYContants.checkResult(result)) {
					load.showError(R.string.loadfail, true, false, "255");
					load.setInterfaceRef(new IReloadDataProgress() {
						
						@Override
						public void reloadData() {
							// The retry shows the loading view and repeats the request with the
							// current currPage, not page 1.
							load.show(R.string.loaddata, true, true, "255");
							getDetail(1);
						}
					});
				}
				else {

					load.hidden();
					try {
						JSONObject json = new JSONObject(result);
						// If the response has no count, the exception is only printed and count
						// keeps its earlier value, which is null before any successful load.
						count = json.getString("count");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// 解析返回的数据
					Type type = new TypeToken<ArrayList<SpreadOrderVo>>() {
					}.getType();
					// The page's items are parsed into SpreadOrderVo objects, with the method name
					// passed along to the parser.
					ArrayList<SpreadOrderVo> resultList = JsonParserDyn.parseItem2Vo(result, type, METHOD_GETDETAIL);
					setData(resultList);

					checkResult();
				}
				break;
				
			case ORDEROPERATION_WHAT:
				
				// Maps the stored action code to the verb used in both the failure and the success
				// text; for any other code hintMsg keeps its earlier value.
				if ("1".equals(type)) {
					hintMsg = "删除";
				} else if ("2".equals(type)) {
					hintMsg = "确认";
				} else if ("3".equals(type)) {
					hintMsg = "取消";
				}

				// On success the list is reloaded from page 1, so the shown rows match the server
				// after the delete, confirmation or cancellation.
				if (YYGYContants.checkResult(result, "订单" + hintMsg + "失败，请重试", "订单" + hintMsg + "成功")) {
					currPage = 1;
					getDetail(1);
				}
				break;
				
			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener; it closes the activity.
		switch (v.getId()) {
			case R.id.spread_order_list_btn_back:
				finish();
				break;
	
			default:
				break;
		}
	}
}
