/*
 * Tests the order coupon list. openList opens it with a shopId and a totalPrice, waits for
 * getTakeawayCouponList and checks that both values were sent. Picking a usable coupon finishes
 * with result code 1 and the coupon's id and title. Picking an unusable coupon or the header row
 * leaves the list open. The "no coupon" header text answers RESULT_OK.
 */
package cn.cyrenia.vertify.activity.take_away;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.cyrenia.ckj10737631.R;

/**
 * pick an order coupon; an unusable one cannot be picked, "no coupon" answers RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeawayCouponListTest extends TakeawayTestBase {

	/**
	 * c1 is usable (empty unUseReason). c2 carries a reason, which the list shows and which blocks
	 * picking it.
	 */
	private static final String COUPONS = "{\"retFlag\":\"1\",\"couponList\":["
			+ "{\"couponId\":\"c1\",\"couponTitle\":\"满30减5\",\"couponPrice\":\"5\",\"couponCondition\":\"满30可用\",\"couponStartTime\":\"2026-12-01\",\"couponEndTime\":\"2026-12-31\",\"isPlatForm\":\"0\",\"unUseReason\":\"\"},"
			+ "{\"couponId\":\"c2\",\"couponTitle\":\"满100减20\",\"couponPrice\":\"20\",\"couponCondition\":\"满100可用\",\"couponStartTime\":\"2026-12-01\",\"couponEndTime\":\"2026-12-31\",\"isPlatForm\":\"1\",\"unUseReason\":\"未满足使用金额\"}]}";

	private TakeawayCouponList openList() throws Exception {
		signIn("m1");
		write("getTakeawayCouponList.json", COUPONS);
		TakeawayCouponList list = open(TakeawayCouponList.class, new Intent().putExtra("shopId", "s1").putExtra("totalPrice", "36.5"));
		awaitRequest("getTakeawayCouponList");
		String sent = request("getTakeawayCouponList");
		assertTrue(sent, sent.contains("\"shopId\":\"s1\"") && sent.contains("\"totalPrice\":\"36.5\""));
		return list;
	}

	@Test
	public void picksAUsableCoupon() throws Exception {
		TakeawayCouponList list = openList();
		ListView lv = (ListView) list.findViewById(R.id.takeaway_couponlist_listview);
		// Coupons sit at adapter positions 1 and 2, behind a leading row at 0.
		String shown = texts(lv.getAdapter().getView(1, null, lv)) + texts(lv.getAdapter().getView(2, null, lv));
		assertTrue(shown, shown.contains("满30减5") && shown.contains("未满足使用金额"));

		// Picking c1 returns result code 1, which differs from RESULT_OK (-1) used for "no
		// coupon".
		lv.performItemClick(null, 1, 0);
		assertEquals(1, shadowOf(list).getResultCode());
		assertEquals("c1", shadowOf(list).getResultIntent().getStringExtra("couponId"));
		assertEquals("满30减5", shadowOf(list).getResultIntent().getStringExtra("couponTitle"));
	}

	@Test
	public void unusableCouponIsNotPickedAndNoCouponAnswersOk() throws Exception {
		TakeawayCouponList list = openList();
		ListView lv = (ListView) list.findViewById(R.id.takeaway_couponlist_listview);
		// c2 has an unUseReason, so tapping it leaves the list open.
		lv.performItemClick(null, 2, 0);
		assertFalse(list.isFinishing());

		// The header text is the "no coupon" choice. It finishes with RESULT_OK and no coupon.
		list.findViewById(R.id.takeaway_coupon_head_tv).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertTrue(list.isFinishing());
	}

	// a tap on the header row beside its text picks nothing and the list stays
	@Test
	public void headerRowTapPicksNothing() throws Exception {
		TakeawayCouponList list = openList();
		ListView lv = (ListView) list.findViewById(R.id.takeaway_couponlist_listview);
		// Position 0 is the header row, and an item click on it picks nothing.
		lv.performItemClick(null, 0, 0);
		assertFalse(list.isFinishing());
	}
}
