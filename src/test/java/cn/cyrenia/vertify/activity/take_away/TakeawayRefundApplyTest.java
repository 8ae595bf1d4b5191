/*
 * Drives the take-away refund screen through three refund requests for one order whose canned
 * detail lists a single dish. Each case signs a member in, writes canned JSON under the detail and
 * commit endpoint names, opens TakeawayRefundApply with orderId, shopId and payType extras, and
 * waits for the detail call before touching the screen. The reason, receive-state and receive-way
 * sheets are reached through the activity's popup fields. The checks read the commit request body
 * the screen sent.
 */
package cn.cyrenia.vertify.activity.take_away;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import cn.cyrenia.ckj10737631.R;
import java.lang.reflect.Field;

/**
 * ask for a refund; a reason must be picked first.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeawayRefundApplyTest extends TakeawayTestBase {

	/**
	 * Canned refund detail with one dish, count 2 and empty standard ids; the cash case swaps only
	 * its payType to 4.
	 */
	private static final String DETAIL = "{\"retFlag\":\"1\",\"payType\":1,\"deliveryFee\":\"3.00\",\"refundPrice\":\"39.00\",\"isReceipt\":\"0\","
			+ "\"productList\":[{\"productId\":\"p1\",\"productName\":\"牛肉面\",\"count\":2,\"standardId\":\"\",\"standardValueId\":\"\","
			+ "\"standardStr\":\"大份\",\"productPic\":\"http://127.0.0.1:1/p1.jpg\"}]}";

	@Test
	public void sendsTheReasonAndTheDishesAndClosesOnSuccess() throws Exception {
		signIn("m1");
		write("getTakeawayRefundDetail.json", DETAIL);
		write("commitTakeawayRefundServlet.json", "{\"retFlag\":\"1\"}");
		TakeawayRefundApply apply = open(TakeawayRefundApply.class, new Intent().putExtra("orderId", "o1").putExtra("shopId", "s1").putExtra("payType", "1"));
		awaitRequest("getTakeawayRefundDetail");
		assertTrue(request("getTakeawayRefundDetail").contains("\"orderId\":\"o1\""));
		assertTrue(texts(apply.getWindow().getDecorView()), texts(apply.getWindow().getDecorView()).contains("牛肉面"));

		// Committing before a reason is chosen must only toast and leave the commit call unsent,
		// which the null request below checks.
		apply.findViewById(R.id.takeaway_refund_apply_tv_commit).performClick();
		assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
		assertNull(request("/v2.0/commitTakeawayRefundServlet"));

		apply.findViewById(R.id.takeaway_refund_apply_ll_reason).performClick();
		// The first row of the reason sheet is what the sent body later shows as reason=1.
		popup(apply, "mPopWindow").getContentView().findViewById(R.id.takeaway_refundapply_reason_ll_reason1).performClick();
		assertEquals("商品缺货", text(apply, R.id.takeaway_refund_apply_tv_reason));
		apply.findViewById(R.id.takeaway_refund_apply_tv_commit).performClick();

		awaitRequest("/v2.0/commitTakeawayRefundServlet");
		String sent = request("/v2.0/commitTakeawayRefundServlet");
		// The body mixes form fields such as orderId=o1 with the dish list as JSON, so both kinds
		// of text are probed; passing sent as the message prints the whole body on failure.
		assertTrue(sent, sent.contains("orderId=o1") && sent.contains("reason=1") && sent.contains("payType=1")
				&& sent.contains("\"productId\":\"p1\""));
		// A successful commit reports RESULT_OK to the caller and closes the screen.
		assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
		assertTrue(apply.isFinishing());
	}

	// a paid pay-type-4 order refunded in cash: account and name are not asked for
	@Test
	public void cashRefundNeedsNoAccount() throws Exception {
		signIn("m1");
		write("getTakeawayRefundDetail.json", DETAIL.replace("\"payType\":1", "\"payType\":4"));
		write("commitTakeawayRefundServlet.json", "{\"retFlag\":\"1\"}");
		TakeawayRefundApply apply = open(TakeawayRefundApply.class, new Intent().putExtra("orderId", "o1").putExtra("shopId", "s1").putExtra("payType", "4"));
		awaitRequest("getTakeawayRefundDetail");
		apply.findViewById(R.id.takeaway_refund_apply_ll_reason).performClick();
		popup(apply, "mPopWindow").getContentView().findViewById(R.id.takeaway_refundapply_reason_ll_reason1).performClick();
		apply.findViewById(R.id.takeaway_refund_apply_ll_receivestate).performClick();
		// Second row of the receive-state sheet and, below, third row of the receive-way sheet;
		// these surface in the body as payStatus=2 and onlinePayType=3.
		popup(apply, "mPopState").getContentView().findViewById(R.id.takeaway_refundapply_state_ll_reason2).performClick();
		apply.findViewById(R.id.takeaway_refund_apply_ll_receiveway).performClick();
		popup(apply, "mPopPay").getContentView().findViewById(R.id.takeaway_refundapply_pay_ll_reason3).performClick();
		apply.findViewById(R.id.takeaway_refund_apply_tv_commit).performClick();
		awaitRequest("/v2.0/commitTakeawayRefundServlet");
		String sent = request("/v2.0/commitTakeawayRefundServlet");
		assertTrue(sent, sent.contains("payStatus=2") && sent.contains("onlinePayType=3"));
	}

	// the photo picker opened and left without a pick: its add tile is not uploaded as a file
	@Test
	public void cancelledPickerUploadsNoFile() throws Exception {
		signIn("m1");
		write("getTakeawayRefundDetail.json", DETAIL);
		write("commitTakeawayRefundServlet.json", "{\"retFlag\":\"1\"}");
		TakeawayRefundApply apply = open(TakeawayRefundApply.class, new Intent().putExtra("orderId", "o1").putExtra("shopId", "s1").putExtra("payType", "1"));
		awaitRequest("getTakeawayRefundDetail");
		apply.findViewById(R.id.takeaway_refund_apply_ll_reason).performClick();
		popup(apply, "mPopWindow").getContentView().findViewById(R.id.takeaway_refundapply_reason_ll_reason1).performClick();
		apply.findViewById(R.id.takeaway_refund_apply_ll_pic).performClick();
		// Taking the started picker intent without delivering any result leaves the picker
		// cancelled, so only the add tile is in the photo list at commit.
		shadowOf(apply).getNextStartedActivity();
		apply.findViewById(R.id.takeaway_refund_apply_tv_commit).performClick();
		awaitRequest("/v2.0/commitTakeawayRefundServlet");
		String sent = request("/v2.0/commitTakeawayRefundServlet");
		assertTrue(sent, !sent.contains(" file:"));
		assertTrue(apply.isFinishing());
	}

	/** The screen's own popup (the reason sheet). */
	private static PopupWindow popup(Activity act, String field) throws Exception {
		// getDeclaredField sees only fields declared on the activity's own class, not inherited
		// ones, and throws NoSuchFieldException if the name does not match; setAccessible lets a
		// private field be read.
		Field f = act.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return (PopupWindow) f.get(act);
	}
}
