/*
 * Robolectric tests of the hotel home page, reached the way a user reaches it. openHome writes a
 * canned getReserveHotelBase answer, taps the hotel entry of the main page's menu, and builds
 * HotelBase from the intent that tap started. Each test then works the list header (date calendar,
 * city, filter popup, keyword) and checks the extras of the intent started by the search button.
 * Class-wide system properties supply the located city and city code that the header shows and the
 * search sends until another city is picked; they are cleared once the class is done.
 */
package cn.cyrenia.vertify.activity.reserve.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.widget.SeekRangeBar;
import cn.cyrenia.mcd.widget.canlendarListview.DayPickerView;
import android.view.ViewGroup;
import cn.cyrenia.vertify.activity.free.typelist.SelfListView4002;

@RunWith(RobolectricTestRunner.class)
public class HotelBaseTest extends HotelTestBase {

	/**
	 * Canned home answer with one banner and two recommended hotels; the second hotel (h2, score
	 * 0.8) is the card home() reads and opens.
	 */
	private static final String HOME = "{\"retFlag\":\"1\",\"recommendHotelCount\":\"2\","
			+ "\"bannerList\":[{\"shopId\":\"b1\",\"picUrl\":\"\",\"dynamicType\":\"14\",\"dynamicId\":\"h9\"}],"
			+ "\"recommendHotelList\":[{\"shopId\":\"h1\",\"name\":\"湖畔酒店\",\"picUrl\":\"\",\"address\":\"西湖路1号\",\"defaultPrice\":\"399\","
			+ "\"totalScore\":4.6,\"shopType\":\"5\"},{\"shopId\":\"h2\",\"name\":\"湖景客栈\",\"picUrl\":\"\",\"address\":\"西湖路2号\","
			+ "\"defaultPrice\":\"199\",\"totalScore\":0.8,\"shopType\":\"1\"}]}";

	// the start locates the device in this city (Baidu location stand-in settings)
	@BeforeClass
	public static void locate() {
		// Set once before any activity is built, so the header shows this city and the search
		// sends this code unless a city is picked.
		System.setProperty("location.city", "上海市");
		System.setProperty("location.citycode", "289");
	}

	@AfterClass
	public static void unlocate() {
		// Cleared so later test classes in the same JVM start without this location.
		System.clearProperty("location.city");
		System.clearProperty("location.citycode");
	}

	// the hotel home opens from the home page's menu ("酒店预订", a Java page)
	private HotelBase openHome() throws Exception {
		// Written before the activity is built, because setup() sends the home request and the
		// answer must already be there.
		write("getReserveHotelBase.json", HOME);
		ViewGroup content = (ViewGroup) main.pageGroup.pageActivityManager.getCurrentActivity()
				.findViewById(R.id.free_ll_content);
		SelfListView4002 menu = null;
		// Takes the first SelfListView4002 among the content's direct children; if there is none,
		// menu stays null and the click below fails the test with a NullPointerException.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof SelfListView4002) {
				menu = (SelfListView4002) content.getChildAt(i);
				break;
			}
		}
		// Position 2 is the hotel entry; a freshly built row stands in as the clicked view.
		menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 0);
		Intent start = shadowOf(main).getNextStartedActivity();
		assertEquals(HotelBase.class.getName(), start.getComponent().getClassName());
		// setup() runs create, start and resume, which sends the home request; awaitRequest blocks
		// until it has been made.
		HotelBase act = Robolectric.buildActivity(HotelBase.class, start).setup().get();
		awaitRequest("getReserveHotelBase");
		return act;
	}

	/**
	 * Throws ClassCastException if the id is not a TextView and NullPointerException if it is not
	 * under root.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	// the hotel home with its banner and recommended hotels; a card and a banner open
	// their hotel; search opens the result list with the dates, city (the located one until
	// another is picked) and keyword
	@Test
	public void home() throws Exception {
		HotelBase act = openHome();
		ListView list = (ListView) act.findViewById(R.id.reserve_hotel_base_listview);
		// Header and footer rows are subtracted so only data rows count; 2 matches the two hotels
		// in HOME.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// Position 3 yields the second hotel, so the header rows take adapter positions 0 and 1
		// and the hotels 2 and 3.
		View card = list.getAdapter().getView(3, null, list);
		assertEquals("湖景客栈", text(card, R.id.reserve_hotel_card_tv_title));
		assertEquals("0.8 很差", text(card, R.id.reserve_hotel_card_tv_score));
		list.performItemClick(card, 3, 3);
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(HotelDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("h2", detail.getStringExtra("hotelId"));

		View head = list.getAdapter().getView(1, null, list);
		// By default the stay is one night, so the search sends today as startTime and tomorrow as
		// endTime.
		assertEquals("共1晚", text(head, R.id.reserve_hotel_base_head_tv_nightnum));
		assertEquals("上海市", text(head, R.id.reserve_hotel_base_head_tv_location));
		((TextView) head.findViewById(R.id.reserve_hotel_base_head_et)).setText("湖");
		head.findViewById(R.id.reserve_hotel_base_head_btn_search).performClick();
		Intent search = shadowOf(act).getNextStartedActivity();
		assertEquals(HotelFilterResultList.class.getName(), search.getComponent().getClassName());
		Calendar today = Calendar.getInstance(), tomorrow = daysFromToday(1);
		assertEquals(ymd(today), search.getStringExtra("startTime"));
		assertEquals(ymd(tomorrow), search.getStringExtra("endTime"));
		// "0" is the star level sent when no star or type filter was confirmed; starsAndPrice
		// shows "1,5" once one is.
		assertEquals("0", search.getStringExtra("startLevel"));
		assertEquals("湖", search.getStringExtra("keyWord"));
		assertEquals("289", search.getStringExtra("cityCode"));

		head.findViewById(R.id.reserve_hotel_base_head_tv_location).performClick();
		// The city list is started for a result; feeding back cityCode "0571" and cityName "杭州"
		// replaces the located city in the header and in the next search.
		Intent city = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(HotelCityList.class.getName(), city.getComponent().getClassName());
		shadowOf(act).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("cityCode", "0571").putExtra("cityName", "杭州"));
		assertEquals("杭州", text(head, R.id.reserve_hotel_base_head_tv_location));
		head.findViewById(R.id.reserve_hotel_base_head_btn_search).performClick();
		assertEquals("0571", shadowOf(act).getNextStartedActivity().getStringExtra("cityCode"));
	}

	/**
	 * The calendar and filter both open as popups, reached through the application's most recent
	 * popup window.
	 */
	private PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	// a stay may last 45 nights at most: a longer range keeps the calendar open
	@Test
	public void stayOf45DaysAtMost() throws Exception {
		HotelBase act = openHome();
		ListView list = (ListView) act.findViewById(R.id.reserve_hotel_base_listview);
		View head = list.getAdapter().getView(1, null, list);
		head.findViewById(R.id.reserve_hotel_base_head_ll_start).performClick();
		PopupWindow calendar = latestPopup();
		DayPickerView picker = (DayPickerView) calendar.getContentView().findViewById(R.id.calendar_view);
		tapDay(picker, daysFromToday(1));
		// Tomorrow to 47 days out is 46 nights, one past the limit, so confirming shows the toast
		// and leaves the calendar open.
		tapDay(picker, daysFromToday(47));
		calendar.getContentView().findViewById(R.id.hotel_calendar_sure).performClick();
		assertEquals("不能超过45天", ShadowToast.getTextOfLatestToast());
		assertTrue(calendar.isShowing());
		// closed there, the search keeps the dates the header shows
		calendar.getContentView().findViewById(R.id.hotel_calendar_close).performClick();
		head.findViewById(R.id.reserve_hotel_base_head_btn_search).performClick();
		// The rejected range never reached the header, so endTime is still tomorrow.
		assertEquals(ymd(daysFromToday(1)), shadowOf(act).getNextStartedActivity().getStringExtra("endTime"));
		// The calendar and picker found earlier are used again, so this relies on the same popup
		// being shown again.
		head.findViewById(R.id.reserve_hotel_base_head_ll_start).performClick();

		tapDay(picker, daysFromToday(1));
		// Tomorrow to 46 days out is exactly 45 nights, which is accepted and closes the calendar.
		tapDay(picker, daysFromToday(46));
		calendar.getContentView().findViewById(R.id.hotel_calendar_sure).performClick();
		assertFalse(calendar.isShowing());
		assertEquals("共45晚", text(head, R.id.reserve_hotel_base_head_tv_nightnum));
		head.findViewById(R.id.reserve_hotel_base_head_btn_search).performClick();
		Intent search = shadowOf(act).getNextStartedActivity();
		assertEquals(ymd(daysFromToday(1)), search.getStringExtra("startTime"));
		assertEquals(ymd(daysFromToday(46)), search.getStringExtra("endTime"));
	}

	// stars and price chosen on the home go on to the search as codes and bounds
	@Test
	public void starsAndPrice() throws Exception {
		HotelBase act = openHome();
		ListView list = (ListView) act.findViewById(R.id.reserve_hotel_base_listview);
		View head = list.getAdapter().getView(1, null, list);
		head.findViewById(R.id.reserve_hotel_base_head_ll_filter).performClick();
		View pop = latestPopup().getContentView();
		pop.findViewById(R.id.hotel_filter_partment).performClick();
		pop.findViewById(R.id.hotel_filter_four_start).performClick();
		// the top end just past 90 means no limit too
		SeekRangeBar bar = (SeekRangeBar) pop.findViewById(R.id.hotel_filter_seekrangebar);
		// The bar is measured and laid out 1000 px wide so that touch positions along it map to
		// known values.
		bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		bar.layout(0, 0, 1000, bar.getMeasuredHeight());
		// r is 12 dp in pixels; the drag treats the track as running from r to 1000 - r and moves
		// the upper thumb from its end to 92% along.
		float r = 12 * bar.getResources().getDisplayMetrics().density;
		HotelFindTest.drag(bar, 1000 - r, r + (1000 - 2 * r) * 0.92f);
		pop.findViewById(R.id.hotel_filter_sure).performClick();
		// The header sums up the confirmed filter: price range with no upper bound, then the type
		// and star labels.
		assertEquals("¥0-不限  客栈/公寓 四星/高档", text(head, R.id.reserve_hotel_base_head_tv_filter));
		head.findViewById(R.id.reserve_hotel_base_head_btn_search).performClick();
		Intent search = shadowOf(act).getNextStartedActivity();
		// Apartment plus four-star are sent together as the comma-joined level "1,5", with
		// per-choice flags "1" or an empty string.
		assertEquals("1,5", search.getStringExtra("startLevel"));
		// No upper price bound is sent as a highPrice above 1000.
		assertTrue(search.getIntExtra("highPrice", 0) > 1000);
		assertEquals("1", search.getStringExtra("isDepartment"));
		assertEquals("1", search.getStringExtra("is4Start"));
		assertEquals("", search.getStringExtra("is5Start"));

		// a choice left without confirming isn't searched for
		head.findViewById(R.id.reserve_hotel_base_head_ll_filter).performClick();
		// Five-star is toggled but the popup is closed without confirming, so the last confirmed
		// choice must still be what is searched.
		pop.findViewById(R.id.hotel_filter_five_start).performClick();
		pop.findViewById(R.id.hotel_filter_close).performClick();
		head.findViewById(R.id.reserve_hotel_base_head_btn_search).performClick();
		search = shadowOf(act).getNextStartedActivity();
		assertEquals("1,5", search.getStringExtra("startLevel"));
		assertEquals("", search.getStringExtra("is5Start"));
	}
}
