/*
 * Tests the refund-application screen that a voucher order's detail opens. open() writes the
 * refund-status reply with the wanted order status and starts the screen with the order, its id
 * and group id. It then waits for one more getOrderRefundStatus request than before, so it also
 * works for a second screen in the same test. fill() sets the three form fields. The tests check
 * which parts show for each order status, what commitRefund sends, the validation toasts, and the
 * receipt-then-refund path.
 */
package cn.cyrenia.vertify.activity.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.buy.BuyOrderVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BuyRefundApplyActTest extends BuyTestBase {

	/** the refund screen as the voucher order detail starts it */
	private BuyRefundApplyAct open(String orderStatus) throws Exception {
		// The order object's own status defaults to 1.
		return open(orderStatus, "1");
	}

	private BuyRefundApplyAct open(String orderStatus, String status) throws Exception {
		// The reply sets the order status the screen branches on and a 99.00 order price, which a
		// full refund sends back as refundPrice.
		write("getOrderRefundStatus.json", "{\"retFlag\":\"1\",\"retMsg\":\"ok\",\"orderStatus\":\"" + orderStatus + "\",\"orderPrice\":\"99.00\",\"refundStatus\":0}");
		BuyOrderVo orderVo = JsonParserBuy.parseJson2Vo("{\"id\":\"401\",\"status\":\"" + status + "\",\"orderNumber\":\"V20260001\"}", BuyOrderVo.class);
		// Counting first lets the wait target exactly this screen's request, even when an earlier
		// screen already made one.
		int before = count("getOrderRefundStatus");
		BuyRefundApplyAct refund = start(BuyRefundApplyAct.class, intent(BuyRefundApplyAct.class)
				.putExtra("orderVo", orderVo).putExtra("orderId", "401").putExtra("groupId", "11"));
		awaitRequest("getOrderRefundStatus", before + 1);
		return refund;
	}

	private void fill(BuyRefundApplyAct refund, String reason, String person, String phone) {
		((EditText) refund.findViewById(R.id.buy_refundapply_et_reason)).setText(reason);
		((EditText) refund.findViewById(R.id.buy_refundapply_et_connectionperson)).setText(person);
		((EditText) refund.findViewById(R.id.buy_refundapply_et_phone)).setText(phone);
	}

	// a paid, unused order asks for a full refund with reason and contact
	@Test
	public void applyForRefund() throws Exception {
		write("commitRefund.json", "{\"retFlag\":\"1\",\"retMsg\":\"ok\"}");
		// Order status 1 shows the form with the amount row hidden.
		BuyRefundApplyAct refund = open("1");
		assertTrue(refund.findViewById(R.id.buy_refundapply_btn_sure).isShown());
		assertTrue(refund.findViewById(R.id.buy_refundapply_et_reason).isShown());
		assertFalse(refund.findViewById(R.id.buy_refundapply_ll_money).isShown());
		fill(refund, "计划有变", "张三", "13800000000");
		refund.findViewById(R.id.buy_refundapply_btn_sure).performClick();
		awaitRequest("commitRefund");
		String sent = request("commitRefund");
		// refundType is sent as a number, not a string. The price is the order price from the
		// status reply, since no amount field is shown.
		assertTrue(sent, sent.contains("\"orderId\":\"401\"") && sent.contains("\"refundType\":1") && sent.contains("\"refundPrice\":\"99.00\""));
		assertTrue(sent, sent.contains("\"refundReason\":\"计划有变\"") && sent.contains("\"refundUserName\":\"张三\"") && sent.contains("\"refundPhone\":\"13800000000\""));
		assertEquals("退款提交成功", ShadowToast.getTextOfLatestToast());
		// Result code 1 tells the caller the refund went in, and the screen then finishes.
		assertEquals(1, shadowOf(refund).getResultCode());
		assertTrue(refund.isFinishing());
	}

	// a refund-only request with the amount left empty asks for the amount
	@Test
	public void refundOnlyNeedsAmount() throws Exception {
		// With order status 3, choosing the not-received option shows the amount row; an empty
		// amount then blocks submission before any request.
		BuyRefundApplyAct refund = open("3");
		refund.findViewById(R.id.buy_refundapply_btn_noreceive).performClick();
		assertTrue(refund.findViewById(R.id.buy_refundapply_ll_money).isShown());
		fill(refund, "计划有变", "张三", "13800000000");
		refund.findViewById(R.id.buy_refundapply_btn_sure).performClick();
		assertEquals("退款金额不能为空！", ShadowToast.getTextOfLatestToast());
		// The screen stays open after a validation failure.
		assertFalse(refund.isFinishing());
	}

	// a delivered order: after confirming receipt, the return-and-refund form sends the refund, not a second receipt
	@Test
	public void receiptThenRefund() throws Exception {
		write("receipt.json", "{\"retFlag\":\"1\",\"retMsg\":\"ok\"}");
		write("commitRefund.json", "{\"retFlag\":\"1\",\"retMsg\":\"ok\"}");
		// Both order status and the order object's status are 2, so the receive option first asks
		// to confirm receipt.
		BuyRefundApplyAct refund = open("2", "2");
		refund.findViewById(R.id.buy_refundapply_btn_receive).performClick();
		refund.findViewById(R.id.buy_refundapply_btn_sure).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitRequest("receipt");
		// The status reply is switched to 3 before the second submit, so any status check from
		// here on sees a received order.
		write("getOrderRefundStatus.json", "{\"retFlag\":\"1\",\"retMsg\":\"ok\",\"orderStatus\":\"3\",\"orderPrice\":\"99.00\",\"refundStatus\":0}");
		fill(refund, "不想要了", "张三", "13800000000");
		refund.findViewById(R.id.buy_refundapply_btn_sure).performClick();
		awaitRequest("commitRefund");
		String sent = request("commitRefund");
		// After receipt the refund type sent is 5. A receipt count of 1 shows that the second
		// submit did not repeat the receipt.
		assertTrue(sent, sent.contains("\"refundType\":5") && sent.contains("\"refundPrice\":\"99.00\""));
		assertEquals(1, count("receipt"));
	}

	// rules: reason and a valid phone are required; a changed order status closes the screen
	@Test
	public void refundRules() throws Exception {
		BuyRefundApplyAct refund = open("1");
		// Each rule is checked by its toast, reason first and then phone. A five-digit phone fails
		// the format check.
		fill(refund, "", "张三", "13800000000");
		refund.findViewById(R.id.buy_refundapply_btn_sure).performClick();
		assertEquals("退款原因不能为空！", ShadowToast.getTextOfLatestToast());
		fill(refund, "计划有变", "张三", "12345");
		refund.findViewById(R.id.buy_refundapply_btn_sure).performClick();
		assertEquals("电话号码格式错误！", ShadowToast.getTextOfLatestToast());
		// The wait and idle let a wrongly sent request be recorded before asserting that none was.
		Thread.sleep(300);
		idle();
		assertNull(request("commitRefund"));
		assertFalse(refund.isFinishing());

		// A second screen whose status reply says 2, while the order object still says 1, hides
		// the refund-all option and shows a dialog.
		BuyRefundApplyAct changed = open("2");
		assertFalse(changed.findViewById(R.id.refund_all).isShown());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
