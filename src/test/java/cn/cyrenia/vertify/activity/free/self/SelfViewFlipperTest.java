/*
 * Checks the self page's headline ticker, a ViewFlipper filled from the getDynamicHeadline reply.
 * Each test writes that reply, opens the self page and waits for the request. It then reads the
 * flipper's rows for text and label icon. Each row's text view is tapped and the next started
 * activity is checked, so the tests cover how each dynamicType maps to a target activity and its
 * extras.
 */
package cn.cyrenia.vertify.activity.free.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgDetail;
import cn.cyrenia.vertify.activity.free.dyn.NewShopAct;
import cn.cyrenia.vertify.activity.infoRelease.InfoSubCategorySourceList;
import cn.cyrenia.vertify.activity.reserve.hotel.HotelDetail;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceBase;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceShopBase;
import android.widget.ImageView;

@RunWith(RobolectricTestRunner.class)
public class SelfViewFlipperTest extends SelfModuleTestBase {

	/**
	 * Looks the flipper up again on every call, so it reflects the module's current state.
	 */
	private ViewFlipper flipper() {
		return (ViewFlipper) module(SelfViewFlipper.class).findViewById(R.id.dyn_flipper_vf);
	}

	/**
	 * Clicks the row's text view and returns the activity it started. The result is null when the
	 * tap started none, which routesByType relies on for type 20.
	 */
	private Intent tapRow(int row) {
		flipper().getChildAt(row).findViewById(R.id.dyn_flipper_item_tv).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	// the headline ticker shows the headlines with their labels; a tap opens the article or the hotel
	@Test
	public void headlinesOpenArticleAndHotel() throws Exception {
		// Label "3" must show icon_hot and label "4" icon_recommand. Type 2 leads to an article
		// and type 14 to a hotel.
		write("getDynamicHeadline.json", "{\"retFlag\":\"1\",\"headLineIcon\":\"http://127.0.0.1:9/head.png\",\"backgroundType\":\"1\",\"rgb\":\"#fff3e0\","
				+ "\"galleryList\":[{\"name\":\"老街夜市重开\",\"label\":\"3\",\"dynamicType\":2,\"dynamincId\":\"61\"},"
				+ "{\"name\":\"湖畔酒店特惠\",\"label\":\"4\",\"dynamicType\":14,\"dynamincId\":\"62\"}]}");
		openSelfPage();
		awaitRequest("getDynamicHeadline", 1);
		// The request carries sourceId "21" and the appId.
		assertTrue(requests("getDynamicHeadline").get(0).contains("\"sourceId\":\"21\""));
		assertTrue(requests("getDynamicHeadline").get(0).contains("\"appId\":\"10737631\""));

		assertEquals(2, flipper().getChildCount());
		// The flipper is set to start flipping by itself once attached.
		assertTrue(flipper().isAutoStart());
		assertEquals("老街夜市重开", ((TextView) flipper().getChildAt(0).findViewById(R.id.dyn_flipper_item_tv)).getText().toString());
		assertEquals(R.drawable.icon_hot, shadowOf(((ImageView) flipper().getChildAt(0).findViewById(R.id.dyn_flipper_item_iv_label)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.icon_recommand, shadowOf(((ImageView) flipper().getChildAt(1).findViewById(R.id.dyn_flipper_item_iv_label)).getDrawable()).getCreatedFromResId());

		// Type 2 opens DynMsgDetail with an int "type" of 2. The headline's id travels as a
		// serialized DynMsgListReturnVo under "vo" in the bundle extra "bund".
		Intent article = tapRow(0);
		assertEquals(DynMsgDetail.class.getName(), article.getComponent().getClassName());
		assertEquals(2, article.getIntExtra("type", 0));
		assertEquals("61", ((DynMsgListReturnVo) article.getBundleExtra("bund").getSerializable("vo")).getId());

		// Type 14 opens HotelDetail with the id under "hotelId".
		Intent hotel = tapRow(1);
		assertEquals(HotelDetail.class.getName(), hotel.getComponent().getClassName());
		assertEquals("62", hotel.getStringExtra("hotelId"));
	}

	// no data: the ticker stays empty
	@Test
	public void noDataLeavesTickerEmpty() throws Exception {
		// With no reply, no rows are added.
		openSelfPage();
		awaitRequest("getDynamicHeadline", 1);
		assertEquals(0, flipper().getChildCount());
	}

	// a tap routes by dynamicType: shop, release category list (with the item's sourceId and name), service sort and shop lists; 20 opens nothing here
	@Test
	public void routesByType() throws Exception {
		// Five rows, in order, of types 8, 13, 18, 19 and 20. Only the type 13 row has its own
		// sourceId, which the release list must receive.
		write("getDynamicHeadline.json", "{\"retFlag\":\"1\",\"galleryList\":["
				+ "{\"name\":\"a\",\"dynamicType\":8,\"dynamincId\":\"81\"},"
				+ "{\"name\":\"招聘信息\",\"dynamicType\":13,\"dynamincId\":\"82\",\"sourceId\":\"s13\"},"
				+ "{\"name\":\"c\",\"dynamicType\":18,\"dynamincId\":\"83\"},"
				+ "{\"name\":\"d\",\"dynamicType\":19,\"dynamincId\":\"84\"},"
				+ "{\"name\":\"e\",\"dynamicType\":20,\"dynamincId\":\"85\"}]}");
		openSelfPage();
		awaitRequest("getDynamicHeadline", 1);

		Intent i = tapRow(0);
		assertEquals(NewShopAct.class.getName(), i.getComponent().getClassName());
		assertEquals("81", i.getStringExtra("groupId"));
		// Type 13 passes the id as "categoryAppSub", plus the row's sourceId and its name as the
		// title.
		i = tapRow(1);
		assertEquals(InfoSubCategorySourceList.class.getName(), i.getComponent().getClassName());
		assertEquals("82", i.getStringExtra("categoryAppSub"));
		assertEquals("s13", i.getStringExtra("sourceId"));
		assertEquals("招聘信息", i.getStringExtra("title"));
		// Types 18 and 19 both pass the id as "liveServiceSortSourceId" but open different
		// activities.
		i = tapRow(2);
		assertEquals(LiveServiceBase.class.getName(), i.getComponent().getClassName());
		assertEquals("83", i.getStringExtra("liveServiceSortSourceId"));
		i = tapRow(3);
		assertEquals(LiveServiceShopBase.class.getName(), i.getComponent().getClassName());
		assertEquals("84", i.getStringExtra("liveServiceSortSourceId"));
		// A type 20 row starts nothing, and the ticker stays visible after the tap.
		assertNull(tapRow(4));
		assertEquals(View.VISIBLE, flipper().getVisibility());
	}
}
