/*
 * Tests choosing a delivery address for a shop's order and choosing the delivery position.
 * openList signs in, places the user, writes the address list and opens TakeawayAddressList.
 * Tapping an address that is in range requests getDeliveryFeeByAddress. An unchanged fee returns
 * the address at once, and a changed fee waits for the dialog to be confirmed.
 * TakeawaySelectAddress writes the chosen place into static HQCHApplication fields, so
 * forgetPosition clears currentPosName after each test.
 */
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
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.reserve.liveService.MyAddressListInfroVo;

/**
 * The delivery address for an order and the delivery position picker.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeawayAddressTest extends TakeawayTestBase {

	/**
	 * a1 is in range (isOutRange "0") and a2 is out of range (isOutRange "1"). The tests tap each
	 * to cover the two branches.
	 */
	static final String ADDRESSES = "{\"retFlag\":\"1\",\"addressList\":["
			+ "{\"addressId\":\"a1\",\"baiduAddress\":\"人民路\",\"detailAddress\":\"3栋101\",\"contactPerson\":\"王\",\"sex\":\"1\",\"contactPhone\":\"13800000000\",\"location\":\"113.51,22.21\",\"isOutRange\":\"0\"},"
			+ "{\"addressId\":\"a2\",\"baiduAddress\":\"远郊路\",\"detailAddress\":\"9号\",\"contactPerson\":\"李\",\"sex\":\"0\",\"contactPhone\":\"13900000000\",\"location\":\"114.9,23.9\",\"isOutRange\":\"1\"}]}";

	/**
	 * currentPosName is static and outlives a single test, so it is reset after each one.
	 * pickDeliveryPosition sets it.
	 */
	@After
	public void forgetPosition() {
		HQCHApplication.currentPosName = null;
	}

	private TakeawayAddressList openList() throws Exception {
		signIn("m1");
		placeUser();
		write("getTakeawayAddressList.json", ADDRESSES);
		// The deliveryPrice extra "3" is the fee that each getDeliveryFeeByAddress reply is
		// compared against.
		TakeawayAddressList list = open(TakeawayAddressList.class, new Intent().putExtra("shopId", "s1").putExtra("deliveryPrice", "3"));
		awaitRequest("getTakeawayAddressList");
		return list;
	}

	/**
	 * Polls isFinishing through await, because the screen finishes only after a background request
	 * comes back.
	 */
	private static void awaitFinish(final Activity act) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return act.isFinishing();
			}
		});
	}

	// in range with the fee unchanged: the address goes back at once; out of range: refused
	@Test
	public void pickAnAddressInRange() throws Exception {
		// The fee "3" equals the deliveryPrice extra, so picking a1 should return it without
		// asking first.
		write("getDeliveryFeeByAddress.json", "{\"retFlag\":\"1\",\"deliveryFee\":\"3\"}");
		TakeawayAddressList list = openList();
		String sent = request("getTakeawayAddressList");
		// The list request carries the shopId and the user's current position, here "113.5,22.2".
		assertTrue(sent, sent.contains("\"shopId\":\"s1\"") && sent.contains("\"location\":\"113.5,22.2\""));
		ListView lv = (ListView) list.findViewById(R.id.takeaway_address_listview);
		// Adapter position 1 holds a1 and position 2 holds a2. Position 0 is not an address.
		assertTrue(texts(lv.getAdapter().getView(1, null, lv)).contains("人民路"));

		// a2 is out of range, so a dialog refuses it and no fee request is sent.
		lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
		idle();
		assertEquals("配送范围发生变化，无法使用该地址进行配送。",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_with_syscolor_tv_msg)).getText().toString());
		assertNull(request("getDeliveryFeeByAddress"));

		// a1 is in range, so its own location goes into the fee request.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		awaitRequest("getDeliveryFeeByAddress");
		assertTrue(request("getDeliveryFeeByAddress").contains("\"location\":\"113.51,22.21\""));
		awaitFinish(list);
		// Result code 2, with the chosen address passed back as the serializable "addressVo"
		// extra.
		assertEquals(2, shadowOf(list).getResultCode());
		MyAddressListInfroVo vo = (MyAddressListInfroVo) shadowOf(list).getResultIntent().getSerializableExtra("addressVo");
		assertEquals("a1", vo.getAddressId());
	}

	// a changed fee asks first; the address goes back only once confirmed
	@Test
	public void changedFeeIsConfirmed() throws Exception {
		// The fee "5" differs from the deliveryPrice "3", so the list must ask before it returns
		// the address.
		write("getDeliveryFeeByAddress.json", "{\"retFlag\":\"1\",\"deliveryFee\":\"5\"}");
		TakeawayAddressList list = openList();
		ListView lv = (ListView) list.findViewById(R.id.takeaway_address_listview);
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		awaitRequest("getDeliveryFeeByAddress");
		// After the fee reply arrives, the list is still open and waiting on the dialog.
		assertTrue(!list.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_with_syscolor_btn_sure).performClick();
		idle();
		assertTrue(list.isFinishing());
		assertEquals(2, shadowOf(list).getResultCode());
	}

	// a nearby place becomes the delivery position, with its area code
	@Test
	public void pickDeliveryPosition() throws Exception {
		// The geocoder reply gives a numeric adcode. The tests expect it back as the string
		// "820001".
		write("baidu_geocoder.json", "{\"adcode\":820001,\"poiList\":["
				+ "{\"name\":\"大三巴\",\"address\":\"大三巴街\",\"latitude\":22.197,\"longitude\":113.540},"
				+ "{\"name\":\"议事亭\",\"address\":\"新马路\",\"latitude\":22.193,\"longitude\":113.538}]}");
		final TakeawaySelectAddress select = open(TakeawaySelectAddress.class, new Intent());
		final ListView nearby = (ListView) select.findViewById(R.id.info_address_select_listview_nearby);
		// Waits until the nearby list holds both places, because it is filled asynchronously.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return nearby.getAdapter() != null && nearby.getAdapter().getCount() == 2;
			}
		});
		// Position 1 here is the second place in the reply; this list has no leading row.
		nearby.performItemClick(nearby.getAdapter().getView(1, null, nearby), 1, 1);
		awaitFinish(select);
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		Intent picked = shadowOf(select).getResultIntent();
		assertEquals("议事亭", picked.getStringExtra("posName"));
		assertEquals("820001", picked.getStringExtra("adCode"));
		// The pick is also stored in the static HQCHApplication fields, besides the result intent.
		assertEquals("议事亭", HQCHApplication.currentPosName);
		assertEquals("820001", HQCHApplication.adCode);
	}
}
