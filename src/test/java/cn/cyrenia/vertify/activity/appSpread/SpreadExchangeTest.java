/*
 * Tests the points-exchange flow of the spread screens under Robolectric. Each test writes canned
 * JSON replies named after a backend call, drives the screens with clicks and waits for the
 * matching request. It then checks what the screen shows and what body was sent. Coverage includes
 * the product page and its share link, and the exchange screen's prices, discount, address pick
 * and quantity limits. It also covers the order list, whose row button depends on order status,
 * including a refresh that reorders rows while a confirm dialog is open.
 */
package cn.cyrenia.vertify.activity.appSpread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.vertify.activity.buy.BuyAddressList;
import cn.cyrenia.vertify.activity.buy.BuyBaseParam;
import cn.cyrenia.vertify.activity.share.ShareAct;
import android.widget.TextView;

/**
 * product page and share, exchange for points, exchange orders; the
 * exchange rules (address, quantity limits, product id).
 */
@RunWith(RobolectricTestRunner.class)
public class SpreadExchangeTest extends SpreadTestBase {

	/**
	 * Reply for the product detail. With one item the screen shows payPrice 80 and a discount of
	 * 20 points at rate 8, and saleRestrict 2 caps the quantity at two.
	 */
	private static final String DETAIL = "{\"retFlag\":\"1\",\"productName\":\"保温杯\",\"picPath\":\"\",\"pointsPrice\":100,"
			+ "\"payPrice\":\"80\",\"haveDiscount\":\"1\",\"discountPoints\":\"20\",\"discountRate\":8,\"saleRestrict\":2}";

	/**
	 * The url extra is percent-encoded, and the page is expected to load it decoded. A null
	 * productId hides the exchange button.
	 */
	private SpreadWebView page(String productId) {
		Intent in = intent(SpreadWebView.class);
		in.putExtra("title", "保温杯");
		in.putExtra("url", "http%3A%2F%2F127.0.0.1%2Fp%2F7");
		in.putExtra("productId", productId);
		in.putExtra("isProduct", "1");
		return start(SpreadWebView.class, in);
	}

	/**
	 * The detail reply is written before the page opens, so the exchange screen's first request
	 * finds it. next picks up the activity the click started.
	 */
	private SpreadExchangeProduct exchange() throws Exception {
		write("exchangeSpreadProductDetail.json", DETAIL);
		SpreadWebView page = page("7");
		page.findViewById(R.id.spread_webview_tv_withdraw).performClick();
		SpreadExchangeProduct ex = next(page, SpreadExchangeProduct.class);
		awaitRequest("exchangeSpreadProductDetail");
		return ex;
	}

	@Test
	public void productPageOffersExchangeAndShare() throws Exception {
		SpreadWebView page = page("7");
		assertEquals("保温杯", text(page, R.id.spread_webview_title));
		WebView web = (WebView) page.findViewById(R.id.spread_webview_webview);
		assertEquals("http://127.0.0.1/p/7", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, page.findViewById(R.id.spread_webview_tv_withdraw).getVisibility());

		// The WebViewClient is called directly with the spread prefix plus an encoded target. The
		// page must catch it and start the share screen with the decoded target and isSpread "1".
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, YYGYContants.URL_SPREAD + "http%3A%2F%2F127.0.0.1%2Fs%3Fu%3D1001");
		Intent share = shadowOf(page).getNextStartedActivity();
		assertEquals(ShareAct.class.getName(), share.getComponent().getClassName());
		assertEquals("http://127.0.0.1/s?u=1001", share.getStringExtra("targetUrl"));
		assertEquals("1", share.getStringExtra("isSpread"));

		page.findViewById(R.id.spread_webview_tv_withdraw).performClick();
		Intent it = shadowOf(page).getNextStartedActivity();
		assertEquals(SpreadExchangeProduct.class.getName(), it.getComponent().getClassName());
		assertEquals("7", it.getStringExtra("productId"));
	}

	@Test
	public void pageWithoutProductOffersNoExchange() {
		// Without a product id the exchange entry stays hidden.
		SpreadWebView page = page(null);
		assertEquals(View.GONE, page.findViewById(R.id.spread_webview_tv_withdraw).getVisibility());
	}

	@Test
	public void exchangeWithPickedAddress() throws Exception {
		SpreadExchangeProduct ex = exchange();
		assertTrue(request("exchangeSpreadProductDetail").contains("\"productId\":\"7\""));
		assertEquals("保温杯", text(ex, R.id.spread_exchange_product_tv_title));
		assertEquals("80", text(ex, R.id.spread_exchange_product_tv_points_bottom));
		// The integer rate 8 is shown with one decimal, as 8.0.
		assertEquals("-20佣金点(8.0折)", text(ex, R.id.spread_exchange_product_tv_discount));

		// the address comes from the address list opened to pick one
		write("contactList.json", "{\"retFlag\":\"1\",\"contact\":["
				+ "{\"id\":\"1\",\"name\":\"李雷\",\"phone\":\"13800000001\",\"address1\":\"东城区\",\"address2\":\"一号\"},"
				+ "{\"id\":\"2\",\"name\":\"韩梅\",\"phone\":\"13800000002\",\"address1\":\"西城区\",\"address2\":\"二号\"}]}");
		// Tapping the address row starts the address list for a result, with the address request
		// code and addressType 1.
		ex.findViewById(R.id.spread_exchange_product_ll_address_root).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(ex).getNextStartedActivityForResult();
		assertEquals(BuyBaseParam.REQUEST_CODE_GET_ADDRESS, pick.requestCode);
		assertEquals(1, pick.intent.getIntExtra("addressType", 0));
		// The picker is built from the captured intent as a separate activity, since Robolectric
		// does not launch started activities.
		BuyAddressList list = start(BuyAddressList.class, pick.intent);
		awaitRequest("contactList");
		((ListView) list.findViewById(R.id.buy_addresslist_listview)).performItemClick(null, 1, 0);
		// Delivers the picker's result code and intent back to the exchange screen, as if the
		// picker had returned. The address shown joins address1 and address2.
		shadowOf(ex).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("西城区二号", text(ex, R.id.spread_exchange_product_tv_address));
		assertEquals(View.GONE, ex.findViewById(R.id.spread_exchange_product_tv_hint).getVisibility());

		// Raising the count from 1 to 2 recomputes both figures with two decimals: 2 × 80 = 160.00
		// and 2 × 20 = 40.00. The first display of "80" shows the reply's value as it stands.
		ex.findViewById(R.id.spread_exchange_product_btn_add).performClick();
		assertEquals("2", text(ex, R.id.spread_exchange_product_tv_count));
		assertEquals("160.00", text(ex, R.id.spread_exchange_product_tv_points_bottom));
		assertEquals("-40.00佣金点(8.0折)", text(ex, R.id.spread_exchange_product_tv_discount));

		write("exchangeSpreadProduct.json", "{\"retFlag\":\"1\"}");
		ex.findViewById(R.id.spread_exchange_product_btn_exchange).performClick();
		awaitRequest("exchangeSpreadProduct");
		String sent = request("exchangeSpreadProduct");
		// productNum is sent as a number, and the contact and address come from the second contact
		// picked above.
		assertTrue(sent.contains("\"productNum\":2"));
		assertTrue(sent.contains("\"contactPerson\":\"韩梅\""));
		assertTrue(sent.contains("\"receiveAddress\":\"西城区二号\""));
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		// After a successful exchange a panel appears whose buttons open the order list and the
		// person centre.
		assertEquals(View.VISIBLE, ex.findViewById(R.id.spread_exchange_product_ll_exchanged).getVisibility());

		ex.findViewById(R.id.spread_exchange_product_btn_exchange_record).performClick();
		assertEquals(SpreadOrderList.class.getName(), shadowOf(ex).getNextStartedActivity().getComponent().getClassName());
		ex.findViewById(R.id.spread_exchange_product_btn_back_center).performClick();
		assertEquals(SpreadPersonCenter.class.getName(), shadowOf(ex).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void exchangeRulesAddressAndQuantity() throws Exception {
		SpreadExchangeProduct ex = exchange();

		// No address has been picked yet, so the screen shows a hint and sends no exchange
		// request, which leaves request(...) null.
		ex.findViewById(R.id.spread_exchange_product_btn_exchange).performClick();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		assertNull(request("exchangeSpreadProduct"));

		// The count starts at 1; going below it is refused with a toast and the count is
		// unchanged.
		ex.findViewById(R.id.spread_exchange_product_btn_minus).performClick();
		assertEquals("至少兑换一件", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(ex, R.id.spread_exchange_product_tv_count));

		// The first add reaches the limit of 2, and the second is refused with a toast.
		ex.findViewById(R.id.spread_exchange_product_btn_add).performClick();
		ex.findViewById(R.id.spread_exchange_product_btn_add).performClick();
		assertEquals("最多可兑换2件", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(ex, R.id.spread_exchange_product_tv_count));
	}

	@Test
	public void soldOutProductCannotRise() throws Exception {
		// saleRestrict 0 means not even one more can be added, and haveDiscount "0" hides the
		// discount row.
		write("exchangeSpreadProductDetail.json", DETAIL.replace("\"saleRestrict\":2", "\"saleRestrict\":0")
				.replace("\"haveDiscount\":\"1\"", "\"haveDiscount\":\"0\""));
		// Started directly with a productId extra instead of through the product page.
		SpreadExchangeProduct ex = start(SpreadExchangeProduct.class, intent(SpreadExchangeProduct.class).putExtra("productId", "7"));
		awaitRequest("exchangeSpreadProductDetail");
		assertEquals(View.GONE, ex.findViewById(R.id.spread_exchange_product_ll_discount).getVisibility());
		ex.findViewById(R.id.spread_exchange_product_btn_add).performClick();
		assertEquals("该商品已达到兑换上限", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(ex, R.id.spread_exchange_product_tv_count));
	}

	/**
	 * Builds one order whose order number and product name are derived from id. The status value
	 * selects the row's action.
	 */
	private static String order(String id, String status) {
		return "{\"orderId\":\"" + id + "\",\"number\":\"NO" + id + "\",\"productName\":\"商品" + id + "\",\"picUrl\":\"\","
				+ "\"productCount\":\"1\",\"points\":\"100\",\"status\":\"" + status + "\",\"createTime\":\"2026-12-01 10:00\"}";
	}

	@Test
	public void ordersActByStatus() throws Exception {
		// Four orders with statuses 2, 1, 3 and 0 in that order. They are expected to show confirm
		// receipt, cancel, delete and no button with a waiting status, respectively.
		write("exchangeRecordList.json", "{\"retFlag\":\"1\",\"count\":\"4\",\"exchangeRecordList\":["
				+ order("1", "2") + "," + order("2", "1") + "," + order("3", "3") + "," + order("4", "0") + "]}");
		SpreadPersonCenter hub = hub("{\"retFlag\":\"1\",\"points\":\"350\",\"memberType\":1}");
		hub.findViewById(R.id.spread_person_center_ll_order).performClick();
		SpreadOrderList orders = next(hub, SpreadOrderList.class);
		awaitRequest("exchangeRecordList");

		ListView list = (ListView) orders.findViewById(R.id.spread_order_list_listview);
		assertEquals("NO1", text(row(list, 0).findViewById(R.id.spread_order_item_tv_ordernum)));
		assertEquals("确认收货", text(row(list, 0).findViewById(R.id.spread_order_item_btn)));
		assertEquals("取消订单", text(row(list, 1).findViewById(R.id.spread_order_item_btn)));
		assertEquals("删除订单", text(row(list, 2).findViewById(R.id.spread_order_item_btn)));
		// awaiting review: no action
		assertEquals(View.GONE, row(list, 3).findViewById(R.id.spread_order_item_btn).getVisibility());
		assertEquals("等待审核", text(row(list, 3).findViewById(R.id.spread_order_item_tv_status)));

		write("operationSpreadOrder.json", "{\"retFlag\":\"1\"}");
		// Row 0's button (status 2, order 1) opens a confirm dialog. Confirming sends type "2" for
		// order 1, after which the list reloads from page 1 as a second list request.
		byId(orders, R.id.spread_order_item_btn, 0).performClick();
		assertEquals("确定该订单已收货？", dialogText(R.id.dialog_message));
		clickInDialog(R.id.dialog_yes);
		awaitRequest("operationSpreadOrder");
		assertTrue(request("operationSpreadOrder").contains("\"type\":\"2\""));
		assertTrue(request("operationSpreadOrder").contains("\"orderId\":\"1\""));
		assertEquals("订单确认成功", ShadowToast.getTextOfLatestToast());
		awaitRequest("exchangeRecordList", 2);
		assertTrue(request("exchangeRecordList").contains("\"currPage\":1"));

		// cancelling needs the dialog's confirmation
		byId(orders, R.id.spread_order_item_btn, 1).performClick();
		// Cancelling the dialog sends nothing, so the operation count stays at 1.
		clickInDialog(R.id.dialog_cancel);
		assertEquals(1, count("operationSpreadOrder"));
	}

	@Test
	public void confirmAfterRefreshActsOnTheTappedOrder() throws Exception {
		// Two orders, both status 2, so the first tap targets order 1.
		write("exchangeRecordList.json", "{\"retFlag\":\"1\",\"count\":\"2\",\"exchangeRecordList\":[" + order("1", "2") + "," + order("2", "2") + "]}");
		SpreadOrderList orders = start(SpreadOrderList.class, intent(SpreadOrderList.class));
		awaitRequest("exchangeRecordList");
		byId(orders, R.id.spread_order_item_btn, 0).performClick();

		// the list is pulled down while the dialog is open, and the refresh brings the rows in another order
		write("exchangeRecordList.json", "{\"retFlag\":\"1\",\"count\":\"2\",\"exchangeRecordList\":[" + order("2", "2") + "," + order("1", "2") + "]}");
		ListView list = (ListView) orders.findViewById(R.id.spread_order_list_listview);
		// A down, move and up sequence dragging 800 px downward at one timestamp is fed in as a
		// pull-to-refresh. It triggers the second list request, which returns the rows in swapped
		// order.
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5, 800, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 800, 0));
		awaitRequest("exchangeRecordList", 2);

		write("operationSpreadOrder.json", "{\"retFlag\":\"1\"}");
		clickInDialog(R.id.dialog_yes);
		awaitRequest("operationSpreadOrder");
		// The confirmation still names order 1, the order that was tapped, not the order now in
		// row 0.
		assertTrue(request("operationSpreadOrder").contains("\"orderId\":\"1\""));
	}

	@Test
	public void noOrdersThenRetryWithEmptyList() throws Exception {
		// No list reply has been written yet, so the first load is expected to fail and show the
		// load-failure view.
		SpreadOrderList orders = start(SpreadOrderList.class, intent(SpreadOrderList.class));
		awaitRequest("exchangeRecordList");
		assertEquals(View.VISIBLE, orders.findViewById(R.id.wid_loaddata).getVisibility());
		assertTrue(screen(orders).contains("加载失败"));

		write("exchangeRecordList.json", "{\"retFlag\":\"1\",\"count\":\"0\",\"exchangeRecordList\":[]}");
		// Retrying with an empty list hides the failure view, shows the empty view and raises a
		// toast.
		clickText(orders, "点击重试");
		awaitRequest("exchangeRecordList", 2);
		assertEquals(View.GONE, orders.findViewById(R.id.wid_loaddata).getVisibility());
		assertEquals(View.VISIBLE, orders.findViewById(R.id.spread_order_list_ll_empty).getVisibility());
		assertEquals("暂无内容", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Throws ClassCastException if the view is not a TextView.
	 */
	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
