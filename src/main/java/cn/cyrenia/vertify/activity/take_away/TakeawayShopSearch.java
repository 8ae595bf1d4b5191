/*
 * Searches one takeaway shop's products by keyword and lets the user add or remove items from that
 * shop's cart. A bottom bar shows the cart count, the total, the delivery fee and a checkout
 * button. Shop attributes arrive as Intent extras in onCreate. Every web call goes through
 * WebServicePool with a request code, and MyHandler dispatches each reply by that code: search
 * replies refill itemList for the PinnedAdapter, and cart replies refill cartList and redraw the
 * bar through setCartBar. A successful add or remove re-runs both the search and the cart fetch,
 * so the list and the bar follow the server state.
 */
package cn.cyrenia.vertify.activity.take_away;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.takeaway.TakeawayProductVo;
import cn.cyrenia.mcd.vo.takeaway.TakeawayShopcartVo;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.PinnedAdapter;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServiceRequest;
import cn.cyrenia.vertify.network.request.WebServicePool;

import com.google.gson.reflect.TypeToken;
import android.widget.AdapterView;

/**
 * 外卖店内搜索: 按关键词搜本店商品, 行内加减购物车; 底部是本店购物车栏（件数、合计、起送差价、去结算）
 */
public class TakeawayShopSearch extends BaseAct implements View.OnClickListener {

	/**
	 * Request codes passed to WebServicePool; each comes back as msg.what so MyHandler can tell
	 * which reply it got. ADDCART_WHAT and REMOVE_WHAT share one branch there.
	 */
	private static final int SEARCH_WHAT = 1;
	private static final int GETCART_WHAT = 2;
	private static final int ADDCART_WHAT = 3;
	private static final int REMOVE_WHAT = 4;
	/**
	 * Web service method names, one per request code above; each request method always sends its
	 * own name whatever code it is given.
	 */
	private static final String METHOD_SEARCH = "searchTakeawayShopProduct";
	private static final String METHOD_GETCART = "getTakeawayShoppingcart";
	private static final String METHOD_ADDCART = "takeawayAddToShoppingcart";
	private static final String METHOD_REMOVE = "removeSingleProductFromShopcart";

	/**
	 * Copied from the launching Intent. isRest "1" blocks add, remove and the checkout text, and
	 * selfTakeType "1" adds the pick-up note. deliveryPrice and startPrice are only shown as text.
	 */
	private String shopId;
	private String selfTakeType;
	private String deliveryPrice;
	private String reduceMsg;
	private String isRest;
	private String startPrice;
	/**
	 * Last non-empty trimmed keyword; kept so the reload after an add or remove repeats the same
	 * search instead of reading the text field again.
	 */
	private String keyWord;

	private LinearLayout ll_topMenu;
	private Button btn_back;
	private EditText et_search;
	private TextView tv_search;
	private ListView listView;
	private TextView tv_nodata;
	private RelativeLayout rel_root;
	private ImageView iv_cart;
	private TextView tv_cartCount;
	private TextView tv_price;
	private TextView tv_sendPrice;
	private TextView tv_reduceMsg;
	private TextView tv_commit;
	private LoadDataProgress load;

	/**
	 * itemList is the same object given to the adapter, so it is cleared and refilled in place,
	 * never replaced. cartList holds the cart groups from the server; only entry 0 is read, as
	 * this shop's cart.
	 */
	private ArrayList<TakeawayProductVo> itemList = new ArrayList<TakeawayProductVo>();
	private ArrayList<TakeawayShopcartVo> cartList = new ArrayList<TakeawayShopcartVo>();
	private PinnedAdapter adapter;
	private MyHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeaway_shop_search_layout);
		Intent intent = getIntent();
		shopId = intent.getStringExtra("shopId");
		selfTakeType = intent.getStringExtra("selfTakeType");
		deliveryPrice = intent.getStringExtra("deliveryPrice");
		reduceMsg = intent.getStringExtra("reduceMsg");
		isRest = intent.getStringExtra("isRest");
		startPrice = intent.getStringExtra("startPrice");
		initWidget();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从商品详情返回时刷新购物车
		if (getInfo().getUserId() != null) {
			// onResume also runs right after onCreate, so this is the first cart load; without a
			// user id, the bar keeps the empty-cart state drawn in initWidget.
			getShoppingCart(GETCART_WHAT);
		}
	}

	private void initWidget() {
		ll_topMenu = (LinearLayout) findViewById(R.id.takeaway_shop_search_ll_topmenu);
		btn_back = (Button) findViewById(R.id.takeaway_shop_search_btn_back);
		et_search = (EditText) findViewById(R.id.takeaway_shop_search_et_search);
		tv_search = (TextView) findViewById(R.id.takeaway_shop_search_tv_search);
		listView = (ListView) findViewById(R.id.takeaway_shop_search_listview);
		tv_nodata = (TextView) findViewById(R.id.takeaway_shop_search_tv_nodata);
		rel_root = (RelativeLayout) findViewById(R.id.takeaway_shop_search_rel_root);
		iv_cart = (ImageView) findViewById(R.id.takeaway_shop_search_iv_cart);
		tv_cartCount = (TextView) findViewById(R.id.takeaway_shop_search_tv_cartcount);
		tv_price = (TextView) findViewById(R.id.takeaway_shop_search_tv_price);
		tv_sendPrice = (TextView) findViewById(R.id.takeaway_shop_search_tv_sendprice);
		tv_reduceMsg = (TextView) findViewById(R.id.takeaway_shop_search_tv_reducemsg);
		tv_commit = (TextView) findViewById(R.id.takeaway_shop_search_tv_commit);
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		// The progress widget starts hidden and is shown only while a search is running.
		load.hidden();
		// The handler must exist before any request is sent, and onResume's cart fetch comes after
		// initWidget. It is created here on the UI thread, so its replies may touch views.
		handler = new MyHandler();
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, ll_topMenu);
		btn_back.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		tv_commit.setOnClickListener(this);
		// Enter starts a search only on key release, so one press does not search twice; other
		// keys return false and reach the EditText as usual.
		et_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					search();
					return true;
				}
				return false;
			}
		});

		if (StringUtil.isNull(reduceMsg)) {
			tv_reduceMsg.setVisibility(View.GONE);
		} else {
			tv_reduceMsg.setText(reduceMsg);
		}
		// Draws the bar once with an empty cartList, so the fee and the start price show before
		// any cart reply arrives.
		setCartBar();

		// Positions reported through the listener below are used as indexes into itemList.
		adapter = new PinnedAdapter(this, iv_cart, rel_root, itemList, isRest);
		adapter.setProductItemClickListener(new ProductItemClickListener() {
			@Override
			public void onAddClick(int position, ImageView addView) {
				if (getIsLoginInfo()) {
					// Add and delete do nothing unless getIsLoginInfo() returns true. addCart
					// sends an empty standardIds, so no spec is chosen from this screen.
					addCart(ADDCART_WHAT, itemList.get(position).getProductId());
				}
			}

			@Override
			public void onDelClick(int position) {
				if (getIsLoginInfo()) {
					// Removal needs both the product id and the row's shopcartId from the search
					// result.
					removeCartItem(REMOVE_WHAT, itemList.get(position).getProductId(), itemList.get(position).getShopcartId());
				}
			}

			@Override
			public void onRegularClick(int position) {
				initToast("请返回店铺选择规格");
			}

			@Override
			public void onPopClick(int position) {
				initToast("该商品在" + itemList.get(position).getSoldTime() + "可售");
			}

			@Override
			public void onItemClick(String productId) {
				toDetail(productId);
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row clicks also open the detail page; coming back runs onResume, which reloads
				// the cart.
				toDetail(itemList.get(position).getProductId());
			}
		});
	}

	private void toDetail(String productId) {
		Intent intent = new Intent(this, TakeAwayProductDetail.class);
		intent.putExtra("productId", productId);
		intent.putExtra("shopId", shopId);
		startActivity(intent);
	}

	/**
	 * Empty or whitespace-only input shows a toast and leaves keyWord and the list unchanged.
	 * Otherwise the keyboard is closed and the progress is shown, and MyHandler hides it when the
	 * SEARCH_WHAT reply comes in.
	 */
	private void search() {
		if (StringUtil.isNull(et_search.getText().toString().trim())) {
			initToast("关键词不能为空!");
			return;
		}
		keyWord = et_search.getText().toString().trim();
		PublicUtil.closeKeyBoard(this);
		load.show(R.string.loaddata, true, true, "255");
		getData(SEARCH_WHAT);
	}

	/**
	 * Sends the stored keyWord with the member and shop ids; the reply's productList node is
	 * parsed in MyHandler.
	 */
	private void getData(int what) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", "YOUR_APP_ID");
		params.put("memberId", getInfo().getUserId());
		params.put("shopId", shopId);
		params.put("keyWord", keyWord);
		WebServicePool wp = new WebServicePool(what, handler, "json", map2Json(params), "http://ws.takeaway.example",
				YYGYContants.TAKEAWAY_BASE, METHOD_SEARCH);
		wp.doRequest(wp);
	}

	/**
	 * Fetches the member's cart for shopId; MyHandler reads the shoppingcartList node of the
	 * reply.
	 */
	private void getShoppingCart(int what) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", "YOUR_APP_ID");
		params.put("memberId", getInfo().getUserId());
		params.put("shopId", shopId);
		WebServicePool wp = new WebServicePool(what, handler, "json", map2Json(params), "http://ws.takeaway.example",
				YYGYContants.TAKEAWAY_BASE, METHOD_GETCART);
		wp.doRequest(wp);
	}

	/**
	 * 休息中的店铺不加不减
	 */
	private void addCart(int what, String productId) {
		// isRest is compared as the string "1", so a null or any other value lets the request go
		// out.
		if ("1".equals(isRest)) {
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", "YOUR_APP_ID");
		params.put("memberId", getInfo().getUserId());
		params.put("shopId", shopId);
		params.put("productId", productId);
		// An empty standardIds adds the product with no spec selected.
		params.put("standardIds", "");
		WebServicePool wp = new WebServicePool(what, handler, "json", map2Json(params), "http://ws.takeaway.example",
				YYGYContants.TAKEAWAY_BASE, METHOD_ADDCART);
		wp.doRequest(wp);
	}

	private void removeCartItem(int what, String productId, String shoppingcartId) {
		if ("1".equals(isRest)) {
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", "YOUR_APP_ID");
		params.put("memberId", getInfo().getUserId());
		params.put("shopId", shopId);
		params.put("productId", productId);
		// shoppingcartId identifies the cart row to remove, alongside productId.
		params.put("shoppingcartId", shoppingcartId);
		WebServicePool wp = new WebServicePool(what, handler, "json", map2Json(params), "http://ws.takeaway.example",
				YYGYContants.TAKEAWAY_BASE, METHOD_REMOVE);
		wp.doRequest(wp);
	}

	/**
	 * 购物车栏: 休息中、空车（起送价）、未达起送价（差价）、可结算
	 */
	private void setCartBar() {
		// Only the first cart group is used. With an empty list, cartVo is null and count is 0,
		// which gives the hidden badge and the empty-cart text.
		TakeawayShopcartVo cartVo = cartList.size() > 0 ? cartList.get(0) : null;
		int count = cartVo == null ? 0 : FunctionPublic.str2int(cartVo.getTotalCount());
		if (count > 0) {
			tv_cartCount.setVisibility(View.VISIBLE);
			tv_cartCount.setText("" + count);
			tv_price.setText(YYGYContants.moneyFlag + cartVo.getTotalPrice());
		} else {
			tv_cartCount.setVisibility(View.GONE);
			tv_price.setText("购物车是空的");
		}
		// selfTakeType "1": the shop also lets buyers pick up in store
		tv_sendPrice.setText("另需配送费" + YYGYContants.moneyFlag + deliveryPrice + ("1".equals(selfTakeType) ? "  支持到店自取" : ""));
		// Checkout starts disabled, and only the branch where toSendPrice is exactly "0" enables
		// it. The branch order means rest status wins over cart content, and an empty cart shows
		// the start price rather than the gap. For example, toSendPrice "5" shows 差, moneyFlag, 5
		// and 起送, and the button stays disabled.
		tv_commit.setEnabled(false);
		if ("1".equals(isRest)) {
			tv_commit.setText("本店休息中");
		} else if (cartVo == null || count == 0) {
			tv_commit.setText(YYGYContants.moneyFlag + startPrice + "起送");
		} else if ("0".equals(cartVo.getToSendPrice())) {
			tv_commit.setText("去结算");
			tv_commit.setEnabled(true);
		} else {
			tv_commit.setText("差" + YYGYContants.moneyFlag + cartVo.getToSendPrice() + "起送");
		}
		// The background follows the enabled state set above: the theme top colour when checkout
		// is possible, grey "999999" otherwise.
		FunctionPublic.setBackgroundColor(tv_commit.isEnabled() ? HQCHApplication.PERSIONCENTER_TOP_COLOR : "999999", tv_commit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.takeaway_shop_search_btn_back:
			finish();
			break;
		case R.id.takeaway_shop_search_tv_search:
			search();
			break;
		case R.id.takeaway_shop_search_tv_commit:
			// Returns without navigating when the login check fails, the cart is empty, or the
			// first group has no product list.
			if (!getIsLoginInfo() || cartList.size() == 0 || cartList.get(0).getProductList() == null) {
				return;
			}
			// Builds two comma-joined id lists in the same order. Products A and B in cart rows 11
			// and 12 give "A,B" and "11,12", so the two strings line up by index.
			String productIds = "";
			String shopCartId = "";
			for (int i = 0; i < cartList.get(0).getProductList().size(); i++) {
				productIds += (i == 0 ? "" : ",") + cartList.get(0).getProductList().get(i).getProductId();
				shopCartId += (i == 0 ? "" : ",") + cartList.get(0).getProductList().get(i).getShoppingcartId();
			}
			Intent intent = new Intent(this, TakeAwayCommitOrder.class);
			intent.putExtra("productIds", productIds);
			intent.putExtra("shopId", shopId);
			intent.putExtra("shopCartId", shopCartId);
			startActivity(intent);
			break;
		}
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each reply carries the raw response string under the "soresult" key; msg.what picks
			// the branch.
			String result = msg.getData().getString("soresult");
			switch (msg.what) {
			case SEARCH_WHAT:
				load.hidden();
				// The list is cleared before the result is checked, so a failed or empty search
				// ends with an empty list and a visible tv_nodata.
				itemList.clear();
				if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result)
						&& YYGYContants.checkResult(result)) {
					ArrayList<TakeawayProductVo> list = (ArrayList<TakeawayProductVo>) JsonParserDyn.parseItem2Vo(result,
							new TypeToken<ArrayList<TakeawayProductVo>>() {
							}.getType(), "productList");
					if (list != null) {
						itemList.addAll(list);
					}
				} else if (WebServiceRequest.WEB_ERROR.equals(result)) {
					initToast("网络异常，请稍后重试");
				}
				adapter.notifyDataSetChanged();
				tv_nodata.setVisibility(itemList.size() == 0 ? View.VISIBLE : View.GONE);
				break;
			case GETCART_WHAT:
				// Any failed cart reply empties cartList, and setCartBar then falls back to the
				// empty-cart state.
				cartList.clear();
				if (YYGYContants.checkResult(result)) {
					ArrayList<TakeawayShopcartVo> list = (ArrayList<TakeawayShopcartVo>) JsonParserDyn.parseItem2Vo(result,
							new TypeToken<ArrayList<TakeawayShopcartVo>>() {
							}.getType(), "shoppingcartList");
					if (list != null) {
						cartList.addAll(list);
					}
				}
				setCartBar();
				break;
			case ADDCART_WHAT:
			case REMOVE_WHAT:
				// Only when checkResult accepts the reply are the product list (with the stored
				// keyWord) and the cart both fetched again.
				if (YYGYContants.checkResult(result, "操作失败", null)) {
					getData(SEARCH_WHAT);
					getShoppingCart(GETCART_WHAT);
				}
				break;
			}
		}
	}
}
