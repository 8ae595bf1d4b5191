/*
 * Lists the member's saved items of one collection category page by page, with pull-to-refresh,
 * load-more at the foot and long-press delete. With a collectionType extra, the tab bar is hidden
 * and that category opens directly. Without it, initTabs builds one tab per category switched on
 * in the centervo and selects the first tab that loads here. select sets collectionType, swaps in
 * the matching adapter over the shared itemList, installs a fresh MyHandler and starts a refresh.
 * getData and del post requests tagged INIT_DATA, REF_DATA or DEL_DATA, and MyHandler applies each
 * reply to itemList, currentPage and count before showList redraws.
 */
package cn.cyrenia.vertify.activity.persion;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.BuyCollectionVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.dyn.Dyn5060Vo;
import cn.cyrenia.mcd.widget.DialogTwoBtn;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.buy.BuyCollectionMsgList;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.activity.buy.adapter.BuyCollectionAdapter;
import cn.cyrenia.vertify.activity.buy.adapter.BuyCollectionShopAdapter;
import cn.cyrenia.vertify.activity.tieba.TMyCollection;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的收藏. 个人中心传入 centervo (Dyn5060Vo), titleName, is5060 ("5060"/"5070") 与 collectionType:
 * 1 资讯, 2 商品, 3 店铺, 4 帖子, 5 付费阅读, 6 信息, 7 酒店, 8 生活预约, 9 生活预约商户, 10 外卖商家.
 * 没有 collectionType 时 (全部收藏) 按 centervo 的收藏开关列出分类. 资讯与帖子有各自的收藏页;
 * 其余分类在此列出 (商品带价格与销量), 长按删除
 */
public class PersionCollection extends BaseAct {

	private static final String METHOD = "myCollectionList";
	private static final String METHOD_DEL = "deleteCollection";
	/**
	 * Message codes: REF_DATA replaces the list from page 1, INIT_DATA appends the next page, and
	 * DEL_DATA carries a delete reply.
	 */
	private static final int INIT_DATA = 1;
	private static final int REF_DATA = 2;
	private static final int DEL_DATA = 3;

	private PullDownListView listView;
	private LoadDataProgress load;
	private LinearLayout ll_null;
	private LinearLayout ll_tabs;
	private BaseAdapter adapter;
	private ArrayList<BuyCollectionVo> itemList = new ArrayList<BuyCollectionVo>();
	private MyHandler handler = new MyHandler();
	private String collectionType;
	/**
	 * The next page to request; it advances only when a page brings at least one item.
	 */
	private int currentPage = 1;
	/**
	 * The server's total for the category, passed to the footer along with the loaded size in
	 * showList.
	 */
	private int count;
	/**
	 * The row picked for deletion. del sends its id, and a successful reply removes this same
	 * object from itemList.
	 */
	private BuyCollectionVo currentDel;
	/**
	 * False while a delete is in flight, so a second confirm does nothing until the reply arrives.
	 */
	private boolean isFinish = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.persion_collection);
		RelativeLayout rel_topMenu = (RelativeLayout) findViewById(R.id.persion_collection_rl_topmenubg);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		String title = getIntent().getStringExtra("titleName");
		((TextView) findViewById(R.id.persion_collection_tv_title)).setText(StringUtil.isNotNull(title) ? title : "我的收藏");
		findViewById(R.id.persion_collection_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadDialog = createLoadingDialog(R.string.loaddata);
		load = (LoadDataProgress) findViewById(R.id.persion_collection_loaddata);
		ll_null = (LinearLayout) findViewById(R.id.persion_collection_ll_null);
		ll_tabs = (LinearLayout) findViewById(R.id.persion_collection_ll_tabs);
		initList();

		String type = getIntent().getStringExtra("collectionType");
		// The tabs must be hidden first, because select checks that visibility to decide whether
		// to close this page after opening the news or post collection.
		if (type != null) {
			ll_tabs.setVisibility(View.GONE);
			select(type);
		} else {
			initTabs((Dyn5060Vo) getIntent().getSerializableExtra("centervo"));
		}
	}

	private void initList() {
		listView = (PullDownListView) findViewById(R.id.persion_collection_listview);
		listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {
			public void onRefresh() {
				currentPage = 1;
				getData(REF_DATA);
			}
		}, true);
		listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
			public void onFootRefresh() {
				getData(INIT_DATA);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 首行为下拉刷新头部
				if ("2".equals(collectionType) && position > 0) {
					// Only the product category opens a detail page; taps in other categories do
					// nothing.
					Intent intent = new Intent(PersionCollection.this, BuyProductDetail.class);
					intent.putExtra("id", itemList.get(position - 1).getId());
					startActivity(intent);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Refusing position 0 and subtracting one keeps the header out, so a long press on
				// position 3 deletes itemList index 2.
				if (position < 1) {
					return false;
				}
				currentDel = itemList.get(position - 1);
				new DialogTwoBtn.Builder(PersionCollection.this).setTitle(R.string.alertTitle).setMessage("确定删除？")
						.setPositiveButton(R.string.alertYES, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								del();
							}
						}).setNegativeButton(R.string.alertNO, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();
				return true;
			}
		});
	}

	/**
	 * 全部收藏: 每个打开的分类一个标签
	 */
	private void initTabs(Dyn5060Vo vo) {
		ArrayList<String[]> tabs = new ArrayList<String[]>();
		if (vo != null) {
			if (vo.getCollection_haveNews() == 1) tabs.add(new String[] { "资讯", "1" });
			if (vo.getCollection_haveProduct() == 1) tabs.add(new String[] { "商品", "2" });
			if (vo.getCollection_haveShop() == 1) tabs.add(new String[] { "店铺", "3" });
			if (vo.getCollection_haveTieba() == 1) tabs.add(new String[] { "帖子", "4" });
			if (vo.getCollection_haveInfoRelease() == 1) tabs.add(new String[] { "信息", "6" });
			if (vo.getCollection_haveReserveHotel() == 1) tabs.add(new String[] { "酒店", "7" });
			// One live service switch adds two tabs, types 8 and 9.
			if (vo.getCollection_haveLiveService() == 1) {
				tabs.add(new String[] { "生活预约", "8" });
				tabs.add(new String[] { "生活预约商户", "9" });
			}
			if (vo.getCollection_haveTakeAway() == 1) tabs.add(new String[] { "外卖商家", "10" });
		}
		String first = null;
		for (final String[] tab : tabs) {
			TextView tv = (TextView) getLayoutInflater().inflate(R.layout.persion_collection_tab, ll_tabs, false);
			tv.setText(tab[0]);
			tv.setTag(tab[1]);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(tab[1]);
				}
			});
			ll_tabs.addView(tv);
			// The first tab that loads in place is selected. Types 1 and 4 are skipped because
			// selecting them opens another page. With news and product switched on, the tabs are
			// 资讯 and 商品 and first is 2.
			if (first == null && !"1".equals(tab[1]) && !"4".equals(tab[1])) {
				first = tab[1];
			}
		}
		if (first != null) {
			select(first);
		} else {
			// If no tab loads here, including the case of a null centervo, only the empty view
			// shows.
			ll_null.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 资讯与帖子打开各自的收藏页, 其余分类在本页载入
	 */
	private void select(String type) {
		if ("1".equals(type) || "4".equals(type)) {
			startActivity(new Intent(this, "1".equals(type) ? BuyCollectionMsgList.class : TMyCollection.class));
			// A page opened for a single category has nothing else to show, so it closes; in tab
			// mode it stays open.
			if (ll_tabs.getVisibility() == View.GONE) {
				finish();
			}
			return;
		}
		collectionType = type;
		for (int i = 0; i < ll_tabs.getChildCount(); i++) {
			View tab = ll_tabs.getChildAt(i);
			// Tags hold the type strings, so only the tab matching type is marked selected.
			tab.setSelected(type.equals(tab.getTag()));
		}
		itemList.clear();
		// Products get BuyCollectionAdapter and every other type gets the shop adapter; both
		// render the same itemList.
		adapter = "2".equals(type) ? new BuyCollectionAdapter(this, itemList) : new BuyCollectionShopAdapter(this, itemList);
		listView.setAdapter(adapter);
		ll_null.setVisibility(View.GONE);
		currentPage = 1;
		// A new handler instance makes any list reply still pending for the previous category fail
		// the this != handler check in MyHandler, so that reply is dropped.
		handler = new MyHandler();
		load.show(R.string.loaddata);
		getData(REF_DATA);
	}

	private void getData(int what) {
		// Requests page currentPage, 20 rows, for collectionType. The what code tells the handler
		// whether to replace or append.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("collectionType", collectionType);
		map.put("currPage", currentPage);
		map.put("pageSize", 20);
		WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.app.example",
				YYGYContants.BUY_SUBURL_MEMBER, METHOD);
		pool.doRequest(pool);
	}

	private void del() {
		if (!isFinish) {
			return;
		}
		isFinish = false;
		// The dialog created in onCreate covers the screen until the delete reply dismisses it.
		loadDialog.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("collectionType", collectionType);
		map.put("id", currentDel.getId());
		WebServicePool pool = new WebServicePool(DEL_DATA, handler, "json", map2Json(map), "http://ws.app.example",
				YYGYContants.BUY_SUBURL_MEMBER, METHOD_DEL);
		pool.doRequest(pool);
	}

	private void showList() {
		adapter.notifyDataSetChanged();
		ll_null.setVisibility(itemList.isEmpty() ? View.VISIBLE : View.GONE);
		listView.onFootNodata(count, itemList.size());
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("soresult");
			switch (msg.what) {
			case INIT_DATA:
			case REF_DATA:
				// List replies reaching a handler that select has since replaced are ignored.
				if (this != handler) {
					break;
				}
				// Both refresh indicators are stopped on every current reply, whether it succeeded
				// or not.
				listView.onFootRefreshComplete();
				listView.onHeadRefreshComplete();
				// Only WEB_ERROR shows the error view; its reload restarts from page 1 as a
				// refresh.
				if (WebServiceRequest.WEB_ERROR.equals(result)) {
					load.showError(R.string.loadfail, true, false, "255");
					load.setInterfaceRef(new IReloadDataProgress() {
						public void reloadData() {
							load.show(R.string.loaddata);
							currentPage = 1;
							getData(REF_DATA);
						}
					});
					break;
				}
				load.hidden();
				ArrayList<BuyCollectionVo> temp = null;
				// NO_DATA skips parsing and leaves count as it was; a refresh still clears the
				// list.
				if (!WebServiceRequest.NO_DATA.equals(result)) {
					temp = JsonParserBuy.parseToListByNode(result, new TypeToken<ArrayList<BuyCollectionVo>>() {
					}.getType(), "collectionList");
					count = FunctionPublic.str2int(JsonParserBuy.parseNodeResult(result, "count"));
				}
				if (msg.what == REF_DATA) {
					itemList.clear();
				}
				// For example, a refresh returning 20 items moves currentPage from 1 to 2, so the
				// next foot refresh asks for page 2. An empty or unparsed page leaves currentPage
				// unchanged.
				if (temp != null && temp.size() > 0) {
					itemList.addAll(temp);
					currentPage += 1;
				}
				showList();
				break;
			case DEL_DATA:
				isFinish = true;
				loadDialog.dismiss();
				try {
					// A reply without retFlag "1", or one that is not JSON, falls through to the
					// failure toast. The break inside the if is what skips that toast on success.
					if ("1".equals(new JSONObject(result).getString("retFlag"))) {
						initToast("删除成功", 1);
						itemList.remove(currentDel);
						count -= 1;
						// Result code 1 is set so a caller that started this page for a result can
						// see that a delete happened.
						setResult(1);
						showList();
						break;
					}
				} catch (Exception e) {
				}
				initToast("删除失败,请重试", 1);
				break;
			}
		}
	}
}
