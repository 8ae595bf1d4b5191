package cn.cyrenia.vertify.activity.take_away;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.reserve.liveService.MyAddressListInfroVo;
import android.view.View;

/**
 * the order page with an address from the take-away address list, paying by Alipay
 * (the stand-in has no Alipay on the device: the order stays unpaid) and cash on delivery.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeAwayCommitOrderTest extends TakeawayTestBase {

	/**
	 * Offers all three payment options and self-pickup with an empty delivery time list;
	 * timePickerDateWithoutHours swaps in its own list.
	 */
	static final String DETAIL = "{\"retFlag\":\"1\",\"shopName\":\"老王面馆\",\"shopAddress\":\"人民路2号\",\"shopLocation\":\"113.5,22.2\","
			+ "\"deliveryPrice\":\"3\",\"totalPrice\":\"24\",\"packageFee\":\"1\",\"proSumCount\":\"1\",\"preferencePrice\":\"0\","
			+ "\"haveAlipay\":\"1\",\"haveWexinPay\":\"1\",\"haveCod\":\"1\",\"isSupportSelfTake\":\"1\",\"isSupportTicket\":\"0\","
			+ "\"couponCount\":\"0\",\"reducePrice\":\"0\",\"newUserReduce\":\"0\",\"deliveryTime\":[],"
			+ "\"productList\":[{\"productName\":\"牛肉面\",\"productPrice\":\"21\",\"count\":\"1\",\"standardStr\":\"大份\"},"
			+ "{\"productName\":\"炸酱面\",\"productPrice\":\"15\",\"count\":\"1\",\"standardStr\":\"\"}]}";

	/**
	 * Clears the static position name so a value set during one test does not carry into the next.
	 */
	@After
	public void forgetPosition() {
		HQCHApplication.currentPosName = null;
	}

	/**
	 * Every test but the time picker one starts here, with two products and two cart ids.
	 */
	private TakeAwayCommitOrder openOrder() throws Exception {
		signIn("m1");
		placeUser();
		write("getTakeawaySubmitOrderDetail.json", DETAIL);
		TakeAwayCommitOrder order = open(TakeAwayCommitOrder.class,
				new Intent().putExtra("shopId", "s1").putExtra("productIds", "p1,p2").putExtra("shopCartId", "c1,c2"));
		awaitRequest("getTakeawaySubmitOrderDetail");
		return order;
	}

	/** The address the take-away address list hands back (TakeawayAddressTest). */
	private static MyAddressListInfroVo pickAddress() {
		// Gson builds the address the list would hand back; its location "113.51,22.21" is sent in
		// the refreshed detail request.
		return new Gson().fromJson("{\"addressId\":\"a1\",\"baiduAddress\":\"人民路\",\"detailAddress\":\"3栋101\",\"contactPerson\":\"王\","
				+ "\"sex\":\"1\",\"contactPhone\":\"13800000000\",\"location\":\"113.51,22.21\",\"isOutRange\":\"0\"}", MyAddressListInfroVo.class);
	}

	/**
	 * Opens the pay-type popup, takes the latest PopupWindow shown by the app, clicks the given
	 * row and runs the pending main-thread work after each click.
	 */
	private void choosePay(TakeAwayCommitOrder order, int row) {
		order.findViewById(R.id.takeaway_commitorder_ll_paytype).performClick();
		idle();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(row).performClick();
		idle();
	}

	@Test
	public void alipayOrderStaysUnpaid() throws Exception {
		TakeAwayCommitOrder order = openOrder();
		String sent = request("getTakeawaySubmitOrderDetail");
		// Delivery is sent as type "1"; the self-pickup test expects "2".
		assertTrue(sent, sent.contains("\"shopId\":\"s1\"") && sent.contains("\"productIds\":\"p1,p2\"") && sent.contains("\"type\":\"1\""));
		assertTrue(texts(order.getWindow().getDecorView()), texts(order.getWindow().getDecorView()).contains("牛肉面"));

		// no pay type, then no address: refused
		order.findViewById(R.id.takeaway_commitorder_tv_commit).performClick();
		// The pay type is checked before the address, so the address error only shows once a pay
		// type is chosen.
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		choosePay(order, R.id.takeaway_commitorder_pop_ll_alipay);
		order.findViewById(R.id.takeaway_commitorder_tv_commit).performClick();
		assertEquals("请选择支付地址", ShadowToast.getTextOfLatestToast());
		// Neither refusal reached the backend.
		assertNull(request("takeawaySubmitOrder"));

		MyAddressListInfroVo address = pickAddress();
		order.findViewById(R.id.takeaway_commitorder_ll_address).performClick();
		Intent toList = shadowOf(order).getNextStartedActivity();
		assertEquals(TakeawayAddressList.class.getName(), toList.getComponent().getClassName());
		// Result code 2 with the address under "addressVo" is what the page reacts to, and it
		// reloads the detail.
		shadowOf(order).receiveResult(toList, 2, new Intent().putExtra("addressVo", address));
		awaitRequest("getTakeawaySubmitOrderDetail", 2);
		assertTrue(request("getTakeawaySubmitOrderDetail").contains("\"location\":\"113.51,22.21\""));
		assertEquals("13800000000", text(order, R.id.takeaway_commitorder_tv_phone));

		write("takeawaySubmitOrder.json", "{\"retFlag\":\"1\",\"orderId\":\"o1\"}");
		order.findViewById(R.id.takeaway_commitorder_tv_commit).performClick();
		awaitRequest("takeawaySubmitOrder");
		sent = request("takeawaySubmitOrder");
		// Alipay goes out as payType "2" with the address id and both cart ids.
		assertTrue(sent, sent.contains("\"addressId\":\"a1\"") && sent.contains("\"payType\":\"2\"") && sent.contains("\"shopCartId\":\"c1,c2\""));
		// The toast follows the submit response asynchronously, so the test polls for it.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "支付宝客户端不存在，请检查".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// unpaid: no sign asked, no order detail, the page stays
		assertNull(request("alipaySign"));
		// The page stays open when payment did not start.
		assertTrue(!order.isFinishing());
	}

	@Test
	public void cashOnDeliveryOpensTheOrder() throws Exception {
		TakeAwayCommitOrder order = openOrder();
		// WeChat tried first, then cash on delivery
		choosePay(order, R.id.takeaway_commitorder_pop_ll_wechat);
		// Only the last choice counts, so cash on delivery is sent as payType "0" despite WeChat
		// being picked first.
		choosePay(order, R.id.takeaway_commitorder_pop_ll_tohome);
		MyAddressListInfroVo address = pickAddress();
		order.findViewById(R.id.takeaway_commitorder_ll_address).performClick();
		shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivity(), 2, new Intent().putExtra("addressVo", address));
		awaitRequest("getTakeawaySubmitOrderDetail", 2);
		write("takeawaySubmitOrder.json", "{\"retFlag\":\"1\",\"orderId\":\"o2\"}");
		order.findViewById(R.id.takeaway_commitorder_tv_commit).performClick();
		awaitRequest("takeawaySubmitOrder");
		assertTrue(request("takeawaySubmitOrder").contains("\"payType\":\"0\""));
		Intent next = shadowOf(order).getNextStartedActivity();
		assertEquals(TakeAwayOrderDetail.class.getName(), next.getComponent().getClassName());
		// The order detail is opened with the orderId taken from the submit response.
		assertEquals("o2", next.getStringExtra("orderId"));
		assertTrue(order.isFinishing());
	}

	// self-pickup: the phone the user typed survives a refresh (the server sends none) and is sent
	@Test
	public void pickupSendsTheTypedPhone() throws Exception {
		TakeAwayCommitOrder order = openOrder();
		choosePay(order, R.id.takeaway_commitorder_pop_ll_tohome);
		// Switching to pickup triggers the second detail request.
		order.findViewById(R.id.takeaway_commitorder_tv_toshop).performClick();
		awaitRequest("getTakeawaySubmitOrderDetail", 2);
		((EditText) order.findViewById(R.id.takeaway_commitorder_et_selttake)).setText("13911112222");
		order.findViewById(R.id.takeaway_commitorder_ll_agree).performClick();
		// Switching again triggers a third detail request whose response holds no phone, so the
		// sent phone can only be the typed one.
		order.findViewById(R.id.takeaway_commitorder_tv_toshop).performClick();
		awaitRequest("getTakeawaySubmitOrderDetail", 3);
		write("takeawaySubmitOrder.json", "{\"retFlag\":\"1\",\"orderId\":\"o3\"}");
		order.findViewById(R.id.takeaway_commitorder_tv_commit).performClick();
		awaitRequest("takeawaySubmitOrder");
		String sent = request("takeawaySubmitOrder");
		// The pickup order goes out as type "2" with the typed phone.
		assertTrue(sent, sent.contains("\"pickUpPhone\":\"13911112222\"") && sent.contains("\"type\":\"2\""));
	}

	// the first delivery date has no hours: picking dates in the time picker shows each date's hours
	@Test
	public void timePickerDateWithoutHours() throws Exception {
		signIn("m1");
		placeUser();
		// "今天" has no hourTime at all and "明天" has one hour, so the hour list must cope with a
		// missing entry.
		write("getTakeawaySubmitOrderDetail.json", DETAIL.replace("\"deliveryTime\":[]", "\"deliveryTime\":[{\"dayTime\":\"今天\"},"
				+ "{\"dayTime\":\"明天\",\"hourTime\":[{\"detailTime\":\"明天 12:00\",\"deliveryFee\":\"3\"}]}]"));
		TakeAwayCommitOrder order = open(TakeAwayCommitOrder.class,
				new Intent().putExtra("shopId", "s1").putExtra("productIds", "p1").putExtra("shopCartId", "c1"));
		awaitRequest("getTakeawaySubmitOrderDetail");
		order.findViewById(R.id.takeaway_commitorder_ll_selftaketime).performClick();
		idle();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView left = (ListView) pop.findViewById(R.id.takeaway_commitorder_pop_selecttime_lv_left);
		ListView right = (ListView) pop.findViewById(R.id.takeaway_commitorder_pop_selecttime_lv_right);
		// Picking "明天" shows its one hour; picking "今天" afterwards empties the list, so the hours
		// are replaced, not kept from the previous date.
		left.getAdapter().getView(1, null, left).findViewById(R.id.takeaway_commit_item_tv_time).performClick();
		assertEquals(1, right.getAdapter().getCount());
		left.getAdapter().getView(0, null, left).findViewById(R.id.takeaway_commit_item_tv_time).performClick();
		assertEquals(0, right.getAdapter().getCount());
	}
}
