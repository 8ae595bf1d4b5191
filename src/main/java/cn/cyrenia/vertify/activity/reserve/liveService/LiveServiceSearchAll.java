/*
 * A search screen that queries a web service for either services (when the intent's "type" extra
 * is "1") or service shops (any other value, including a missing extra) and shows the results in a
 * paged pull-down list. Pressing Enter with a non-empty keyword resets paging to page 1 and sends
 * the first request. Pulling the list footer requests the next page. Each response comes back to
 * MyHandler keyed by its message code; the handler reads the total "count", appends the parsed
 * page through setData or setShopData, then updates the footer through checkResult. currPage,
 * keyWord and count are shared by all these steps, so a new search must reset currPage before
 * requesting.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceInfoVo;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceShopInfoVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.LiveServiceBaseAdapter;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.LiveServiceShopBaseAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索商家
 */
public class LiveServiceSearchAll extends BaseAct {

	private EditText edit_Input;
	private PullDownListView listView;
	private LoadDataProgress load;
	private TextView tv_back;
	private LinearLayout ll_topMenu;

	private final int GETDETAIL_WHAT = 1;
	private final String METHOD_GETDETAIL = "getLiveServiceList";
	private final int GETSHOPDETAIL_WHAT = 2;
	private final String METHOD_GETSHOPDETAIL = "getLiveServiceShopList";
	private MyHandler handler;
	/**
	 * Next page to request: reset to 1 by each new search and by error reloads, and advanced only
	 * after a non-empty page arrives, so an empty page makes the next footer load ask for the same
	 * page again.
	 */
	private int currPage = 1;
	private String location;
	private String liveServiceSortSourceId;
	/**
	 * Total number of matches as the server's string, kept from the last response whose "count"
	 * parsed and compared with the list size to decide whether more pages remain.
	 */
	private String count;
	private ArrayList<LiveServiceInfoVo> itemList = new ArrayList<LiveServiceInfoVo>();
	ArrayList<LiveServiceShopInfoVo> shopItemList = new ArrayList<LiveServiceShopInfoVo>();
	private LiveServiceBaseAdapter adapter;
	private LiveServiceShopBaseAdapter shopAdapter;
	private String keyWord;
	/**
	 * Fixed for the activity's lifetime, so only one of the two lists and adapters is ever used on
	 * a given screen.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveservice_search_shop);
		HQCHApplication.addActivity(this);
		location = getIntent().getStringExtra("location");
		liveServiceSortSourceId = getIntent().getStringExtra("liveServiceSortSourceId");
		type = getIntent().getStringExtra("type");
		initWidget();

	}

	/**
	 * 初始化控件
	 */
	private void initWidget() {
		ll_topMenu = (LinearLayout)findViewById(R.id.liveservice_search_all_ll_topmenu);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,ll_topMenu);
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		edit_Input = (EditText) findViewById(R.id.liveservice_search_all_et_search);
		tv_back = (TextView) findViewById(R.id.liveservice_search_all_tv_cancel);
		listView = (PullDownListView) findViewById(R.id.liveservice_search_all_listview);
		handler = new MyHandler();

		load.hidden();
		// 弹出键盘
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) edit_Input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(edit_Input, 0);
			}
		}, 500);

		// 输入监听事件
		edit_Input.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_ENTER == keyCode) {
					// Acting only on ACTION_UP keeps one Enter press from starting two searches
					// (down and up); the event is consumed only when a search actually starts.
					if (KeyEvent.ACTION_UP == event.getAction()) {
						if (!StringUtil.isNull(edit_Input.getText().toString().trim())) {
							load.show(R.string.loaddata);
							keyWord = edit_Input.getText().toString().trim();
							currPage = 1;
							if ("1".equals(type)) {
								// The literals 1 and 2 equal GETDETAIL_WHAT and
								// GETSHOPDETAIL_WHAT, so MyHandler routes these first-page replies
								// to the matching case.
								getDetail(1);
							} else {
								getShopDetail(2);
							}
							return true;
						} else {
							initToast("请输入关键词");
						}
					}
				}
				return false;
			}
		});

		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initListView();
	}

	/**
	 * 搜索服务
	 */
	private void getDetail(int messageWhat) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("appId", "YOUR_APP_ID");
		paramMap.put("memberId", getInfo().getUserId());
		paramMap.put("location", location);
		paramMap.put("serviceTogetherId", liveServiceSortSourceId);
		// Concatenation turns a null keyWord, as when the footer loads before any search, into the
		// text "null"; the shop request puts the value in unchanged.
		paramMap.put("keyWord", keyWord + "");

		paramMap.put("currPage", currPage);
		// Pages hold 20 entries, so page 3, for example, asks for entries 41 to 60.
		paramMap.put("pageSize", 20);

		WebServicePool wsp = new WebServicePool(messageWhat, handler, "json", map2Json(paramMap), "http://ws.service.example", YYGYContants.LIVESERVICE_BASE,
				METHOD_GETDETAIL);
		wsp.doRequest(wsp);
	}

	/**
	 * 搜索服务商家
	 */
	private void getShopDetail(int messageWhat) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("appId", "YOUR_APP_ID");
		paramMap.put("memberId", getInfo().getUserId());
		paramMap.put("location", location);
		paramMap.put("keyWord", keyWord);

		paramMap.put("currPage", currPage);
		paramMap.put("pageSize", 20);
		WebServicePool wsp = new WebServicePool(messageWhat, handler, "json", map2Json(paramMap), "http://ws.service.example", YYGYContants.LIVESERVICE_BASE, METHOD_GETSHOPDETAIL);
		wsp.doRequest(wsp);
	}

	/**
	 * Applies one page of shop results: on page 1 the list is cleared first, so a new search
	 * replaces the old results. For example, a search sets currPage to 1, 20 shops arrive, the
	 * list is cleared, filled with 20 items and currPage becomes 2 for the next footer load. The
	 * adapter is created and attached on the first call and only notified afterwards, because it
	 * holds shopItemList itself.
	 */
	private void setShopData(ArrayList<LiveServiceShopInfoVo> data) {
		if (currPage == 1) {
			shopItemList.clear();
		}
		if (data != null && data.size() > 0) {
			// 添加
			shopItemList.addAll(data);
			currPage++;
		}
		if (shopAdapter == null) {
			shopAdapter = new LiveServiceShopBaseAdapter(this, shopItemList, false, "0");
			listView.setAdapter(shopAdapter);
		} else
			shopAdapter.notifyDataSetChanged();
	}

	/**
	 * Same paging rules as setShopData, applied to the service list and its adapter.
	 */
	private void setData(ArrayList<LiveServiceInfoVo> data) {
		if (currPage == 1) {
			// 清空列表--刷新
			itemList.clear();
		}
		if (data != null && data.size() > 0) {
			// 添加
			itemList.addAll(data);
			currPage++;
		}
		if (adapter == null) {
			adapter = new LiveServiceBaseAdapter(this, itemList, false, "");
			listView.setAdapter(adapter);
		} else
			adapter.notifyDataSetChanged();
	}

	/**
	 * Shows a "no content" toast when the active list is empty and tells the list footer the total
	 * and loaded counts. For example, count "45" with 40 items loaded gives onFootNodata(45, 40);
	 * an empty list gives (0, 0).
	 */
	private void checkResult() {
		if ("1".equals(type)) {
			// 检测下是否有数据
			if (itemList.size() == 0) {
				HQCHApplication.instance.initToast("暂无内容", 0);
			}
			// 设置分页
			if (itemList != null && itemList.size() > 0) {
				listView.onFootNodata(FunctionPublic.str2int(this.count), itemList.size());
			} else {
				listView.onFootNodata(0, 0);
			}
		} else {

			if (shopItemList.size() == 0) {
				HQCHApplication.instance.initToast("暂无内容", 0);
			}
			// 设置分页
			if (shopItemList != null && shopItemList.size() > 0) {
				listView.onFootNodata(FunctionPublic.str2int(this.count), shopItemList.size());
			} else {
				listView.onFootNodata(0, 0);
			}

		}

	}

	private void initListView() {
		// listview条目点击监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				if ("1".equals(type)) {
					Intent it = new Intent(LiveServiceSearchAll.this, FreeShopDetail.class);
					// The click position is one greater than the index of its entry in the backing
					// list, so one is subtracted before the lookup.
					it.putExtra("serviceId", itemList.get(i - 1).getServiceId());
					startActivity(it);
				} else {
					Intent it = new Intent(LiveServiceSearchAll.this, LiveServiceDetailHome.class);
					it.putExtra("shopId", shopItemList.get(i - 1).getShopId());
					startActivity(it);
				}

			}
		});

		// 底部加载更多监听
		listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {

			@Override
			public void onFootRefresh() {
				// Footer loads do not reset currPage, so they request the page after the last
				// non-empty one received.
				if ("1".equals(type)) {
					getDetail(GETDETAIL_WHAT);
				} else {
					getShopDetail(GETSHOPDETAIL_WHAT);
				}
			}
		});

	}

	/**
	 * Created on the UI thread in initWidget, so replies from WebServicePool are handled on that
	 * thread, where touching views and the lists is allowed.
	 */
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String result = data.getString("soresult");
			switch (msg.what) {
			case GETDETAIL_WHAT: // 获取服务列表
				// Both refresh indicators are ended before the result is checked, so they stop on
				// failure as well as on success.
				listView.onHeadRefreshComplete();
				listView.onFootRefreshComplete();
				// A reply counts as success only when it is neither the no-data nor the
				// network-error marker and YYGYContants.checkResult accepts it; anything else
				// shows the error view.
				if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result)
						&& YYGYContants.checkResult(result)) {
					load.hidden();
					
					try {
						JSONObject json = new JSONObject(result);// json字符串转json对象
						// If the reply has no "count", the exception is only logged and the
						// previous count stays in use for the footer.
						count = json.getString("count"); // 获得里边的数据
					} catch (JSONException e) {
						e.printStackTrace();
					}
					ArrayList<LiveServiceInfoVo> list = JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<LiveServiceInfoVo>>() {
					}.getType(), "liveServiceList");
					setData(list);
					checkResult();
				} else {
					load.showError(R.string.loadfail, true, false, "255");
					// The retry callback restarts from page 1 instead of retrying the page that
					// failed, so setData clears the list when the retry succeeds.
					load.setInterfaceRef(new IReloadDataProgress() {

						@Override
						public void reloadData() {
							load.show(R.string.loaddata, true, true, "255");
							currPage = 1;
							getDetail(GETDETAIL_WHAT);
						}
					});
				}
				break;
			case GETSHOPDETAIL_WHAT: // 获取服务商家
				listView.onHeadRefreshComplete();
				listView.onFootRefreshComplete();
				if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result)
						&& YYGYContants.checkResult(result)) {
					load.hidden();
					try {
						JSONObject json = new JSONObject(result);// json字符串转json对象
						count = json.getString("count"); // 获得里边的数据
					} catch (JSONException e) {
						e.printStackTrace();
					}
					ArrayList<LiveServiceShopInfoVo> list = JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<LiveServiceShopInfoVo>>() {
					}.getType(), "serviceShopList");
					setShopData(list);
					checkResult();
				} else {
					load.showError(R.string.loadfail, true, false, "255");
					load.setInterfaceRef(new IReloadDataProgress() {

						@Override
						public void reloadData() {
							load.show(R.string.loaddata, true, true, "255");
							// As with services, a retry restarts from page 1 and the shop list is
							// rebuilt when it succeeds.
							currPage = 1;
							getShopDetail(GETSHOPDETAIL_WHAT);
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
