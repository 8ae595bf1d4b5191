/*
 * Drives the hotel search screens through canned getFliterHotelList replies and checks both the
 * JSON each reload sends and what the list shows. The reply file is written first, each user
 * action is then simulated, and the test waits for the Nth request before reading it, because
 * every sort, filter, date or search change sends one more request. `findAndSort`, `priceAndStars`
 * and `listDates` start from `openList`, which fixes the dates, city, star level, keyword and
 * price range. The search tests start `HotelSearchHotel` and check the search history that
 * `ClientInitInfoHelpler` keeps between searches.
 */
package cn.cyrenia.vertify.activity.reserve.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.widget.SeekRangeBar;
import cn.cyrenia.mcd.widget.canlendarListview.DayPickerView;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HotelFindTest extends HotelTestBase {

	/**
	 * Builds a successful list reply holding one hotel per name, in order. Shop ids count from h1
	 * and prices from 300. For example, `hotels("A", "B")` gives count "2", ids h1 and h2, and
	 * prices 300 and 301. Every hotel has five comments, which the list row shows as "5个评价".
	 */
	static String hotels(String... names) {
		StringBuilder sb = new StringBuilder("{\"retFlag\":\"1\",\"count\":\"" + names.length + "\",\"filterHotelList\":[");
		for (int i = 0; i < names.length; i++) {
			sb.append(i > 0 ? "," : "").append("{\"shopId\":\"h").append(i + 1).append("\",\"name\":\"").append(names[i])
					.append("\",\"picUrl\":\"\",\"address\":\"西湖路").append(i + 1).append("号\",\"defaultPrice\":\"").append(300 + i)
					.append("\",\"totalScore\":4.6,\"commonNum\":\"5\",\"isShowComment\":\"1\",\"shopType\":\"5\"}");
		}
		return sb.append("]}").toString();
	}

	/**
	 * The prices go in as int extras and the other filters as strings. That is why the request
	 * shows `"lowPrice":100` unquoted and `"startTime":"2026-12-20"` quoted. The test waits for
	 * the first list request, so any later wait must ask for request 2 or higher.
	 */
	private HotelFilterResultList openList() throws Exception {
		Intent intent = new Intent(main, HotelFilterResultList.class);
		intent.putExtra("startTime", "2026-12-20");
		intent.putExtra("endTime", "2026-12-22");
		intent.putExtra("startLevel", "5");
		intent.putExtra("cityCode", "0571");
		intent.putExtra("keyWord", "湖");
		intent.putExtra("lowPrice", 100);
		intent.putExtra("highPrice", 500);
		intent.putExtra("is4Start", "1");
		HotelFilterResultList act = Robolectric.buildActivity(HotelFilterResultList.class, intent).setup().get();
		awaitRequest("getFliterHotelList");
		return act;
	}

	/**
	 * Counts only the data rows. Positions passed to the adapter still include the header, so the
	 * first hotel sits at position 1.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	// hotels found for the city, dates, stars, price and keyword; sorted again on request;
	// a row opens that hotel
	@Test
	public void findAndSort() throws Exception {
		// Writes the reply file named after the request, so the list loads these two hotels.
		write("getFliterHotelList.json", hotels("湖畔酒店", "湖景客栈"));
		HotelFilterResultList act = openList();
		String req = request("getFliterHotelList");
		// The initial sort code is "0", which no extra sets, so the screen supplies it.
		for (String field : new String[] { "\"startTime\":\"2026-12-20\"", "\"endTime\":\"2026-12-22\"", "\"startLevel\":\"5\"",
				"\"cityCode\":\"0571\"", "\"keyWord\":\"湖\"", "\"lowPrice\":100", "\"highPrice\":500", "\"sort\":\"0\"" }) {
			assertTrue(field + " in " + req, req.contains(field));
		}
		ListView list = (ListView) act.findViewById(R.id.hotel_filterresult_listview);
		assertEquals(2, rows(list));
		// Position 2 is the second hotel, because position 0 is the list header.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("湖景客栈", ((TextView) row.findViewById(R.id.hotel_filter_list_item_tv_title)).getText().toString());
		assertEquals("5个评价", ((TextView) row.findViewById(R.id.hotel_filter_list_item_tv_commnum)).getText().toString());

		act.findViewById(R.id.hotel_filterresult_sort).performClick();
		popup().findViewById(R.id.hotel_filter_sort_price_low2high).performClick();
		// Picking a sort option reloads at once, so this is the second list request.
		awaitRequest("getFliterHotelList", 2);
		assertTrue(request("getFliterHotelList").contains("\"sort\":\"1\""));
		assertEquals("价格从低到高", ((TextView) act.findViewById(R.id.hotel_filterresult_tv_sort)).getText().toString());

		// The row at position 2 carries shop id h2 from `hotels`, and that id is what the detail
		// screen receives as hotelId.
		list.performItemClick(row, 2, 2);
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(HotelDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("h2", detail.getStringExtra("hotelId"));
	}

	/**
	 * Sends a down, a move to the midpoint and an up, 20 ms apart, at a fixed y inside the bar.
	 * Taking the thumb through a move event, not just a down and up, is what a drag needs to
	 * register.
	 */
	static void drag(SeekRangeBar bar, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 10, 0));
	}

	// the price slider runs in steps of 50, its top end past 90 meaning no limit; stars join as codes;
	// reset goes back to any price and any star
	@Test
	public void priceAndStars() throws Exception {
		write("getFliterHotelList.json", hotels("湖畔酒店"));
		HotelFilterResultList act = openList();
		act.findViewById(R.id.hotel_filterresult_startandprice).performClick();
		View pop = popup();
		SeekRangeBar bar = (SeekRangeBar) pop.findViewById(R.id.hotel_filterresult_seekrangebar);
		// The bar has no size until it is measured and laid out. It is fixed here at 1000 px wide
		// so that the touch x positions map to known percentages.
		bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		bar.layout(0, 0, 1000, bar.getMeasuredHeight());
		// The track is inset by r at each end, so percentage p sits at x = r + track * p. A thumb
		// starts at r for 0 and at r + track for 100.
		float r = 12 * bar.getResources().getDisplayMetrics().density;
		float track = 1000 - 2 * r;
		TextView range = (TextView) pop.findViewById(R.id.hotel_filterresult_price_range);
		// low thumb from 0 to 46: (int)(46/4.5)*50 = 500
		drag(bar, r, r + track * 0.46f);
		assertEquals("¥500-不限", range.getText().toString());
		// high thumb from 100 to 60: (int)(60/4.5)*50 = 650
		drag(bar, r + track, r + track * 0.60f);
		assertEquals("¥500-¥650", range.getText().toString());

		// Combined with the "5" level given at start, the request then carries the joined codes
		// "4,5,6".
		pop.findViewById(R.id.hotel_filterresult_three_start).performClick();
		pop.findViewById(R.id.hotel_filterresult_five_start).performClick();
		pop.findViewById(R.id.hotel_filterresult_btn_sure).performClick();
		awaitRequest("getFliterHotelList", 2);
		String req = request("getFliterHotelList");
		assertTrue(req, req.contains("\"startLevel\":\"4,5,6\"") && req.contains("\"lowPrice\":500") && req.contains("\"highPrice\":650"));

		// This reuses `pop` and `range`, fetched on the first opening. The test therefore relies
		// on the popup keeping the same content view each time it is shown.
		act.findViewById(R.id.hotel_filterresult_startandprice).performClick();
		pop.findViewById(R.id.hotel_filterresult_btn_reset).performClick();
		assertEquals("¥0-不限", range.getText().toString());
		pop.findViewById(R.id.hotel_filterresult_btn_sure).performClick();
		awaitRequest("getFliterHotelList", 3);
		req = request("getFliterHotelList");
		// After a reset the low price goes out as the number 0. The high price goes out as an
		// empty string, not a number, which marks no limit.
		assertTrue(req, req.contains("\"startLevel\":\"0\"") && req.contains("\"lowPrice\":0") && req.contains("\"highPrice\":\"\""));

		// the top end just past 90 means no limit too
		act.findViewById(R.id.hotel_filterresult_startandprice).performClick();
		// 92 / 4.5 truncates to 20, which is past the top step, so the high end shows 不限 and is
		// sent empty.
		drag(bar, r + track, r + track * 0.92f);
		assertEquals("¥0-不限", range.getText().toString());
		pop.findViewById(R.id.hotel_filterresult_btn_sure).performClick();
		awaitRequest("getFliterHotelList", 4);
		assertTrue(request("getFliterHotelList"), request("getFliterHotelList").contains("\"highPrice\":\"\""));
	}

	// the list's dates come from the calendar: check-in, then a later check-out
	@Test
	public void listDates() throws Exception {
		write("getFliterHotelList.json", hotels("湖畔酒店"));
		HotelFilterResultList act = openList();
		act.findViewById(R.id.hotel_filterresult_calendar).performClick();
		DayPickerView picker = (DayPickerView) popup().findViewById(R.id.calendar_view);
		// A check-out 40 days after today crosses at least one month boundary, so the month shown
		// for each date is exercised.
		Calendar in = daysFromToday(1), out = daysFromToday(40);
		tapDay(picker, in);
		tapDay(picker, out);
		// `Calendar.MONTH` is zero-based, so it is raised by one to match the M月D日 text on the
		// screen.
		assertEquals((in.get(Calendar.MONTH) + 1) + "月" + in.get(Calendar.DATE) + "日",
				((TextView) act.findViewById(R.id.hotel_filterresult_starttime)).getText().toString());
		assertEquals((out.get(Calendar.MONTH) + 1) + "月" + out.get(Calendar.DATE) + "日",
				((TextView) act.findViewById(R.id.hotel_filterresult_endtime)).getText().toString());
		popup().findViewById(R.id.hotel_calendar_sure).performClick();
		// Confirming the dates is not awaited on its own. A sort pick forces the reload whose
		// request carries the new dates as year-month-day.
		act.findViewById(R.id.hotel_filterresult_sort).performClick();
		popup().findViewById(R.id.hotel_filter_sort_recommand).performClick();
		awaitRequest("getFliterHotelList", 2);
		String req = request("getFliterHotelList");
		assertTrue(req, req.contains("\"startTime\":\"" + ymd(in) + "\"") && req.contains("\"endTime\":\"" + ymd(out) + "\""));
	}

	/**
	 * Sets the text first, then sends a full Enter press, down and up. The search screen runs the
	 * search off this key.
	 */
	private static void enter(EditText et, String text) {
		et.setText(text);
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	// the first search, made with no history yet, is offered from the history afterwards
	@Test
	public void firstSearchKept() throws Exception {
		write("getFliterHotelList.json", hotels("湖畔酒店"));
		HotelSearchHotel act = Robolectric.buildActivity(HotelSearchHotel.class).setup().get();
		EditText et = (EditText) act.findViewById(R.id.hotel_search_et);
		enter(et, "湖");
		awaitRequest("getFliterHotelList");
		// Tapping the field brings up the history list. After this first search it holds one
		// entry.
		et.performClick();
		assertEquals(1, rows((ListView) act.findViewById(R.id.hotel_search_listview_history)));
	}

	// a keyword search, kept in the history; a history entry searches again; a failed
	// search doesn't stop the next one
	@Test
	public void searchWithHistory() throws Exception {
		// Seeds two saved searches as a comma-joined string before the screen starts, so the
		// history list shows them on creation.
		new ClientInitInfoHelpler(main, "YOUR_APP_ID").setHotelSearcgHistory("西湖,湖滨");
		write("getFliterHotelList.json", hotels("湖畔酒店", "湖景客栈"));
		HotelSearchHotel act = Robolectric.buildActivity(HotelSearchHotel.class).setup().get();
		ListView history = (ListView) act.findViewById(R.id.hotel_search_listview_history);
		assertEquals(2, rows(history));
		EditText et = (EditText) act.findViewById(R.id.hotel_search_et);
		enter(et, "湖");
		awaitRequest("getFliterHotelList");
		assertTrue(request("getFliterHotelList").contains("\"keyWord\":\"湖\""));
		ListView list = (ListView) act.findViewById(R.id.hotel_search_listview);
		assertEquals(2, rows(list));
		// The new keyword is put first and the saved ones keep their order: newest first,
		// comma-joined.
		assertEquals("湖,西湖,湖滨", new ClientInitInfoHelpler(main, "YOUR_APP_ID").getHotelSearcgHistory());

		// an entry already kept, even the last one, is not added again
		enter(et, "湖滨");
		awaitRequest("getFliterHotelList", 2);
		assertEquals("湖,西湖,湖滨", new ClientInitInfoHelpler(main, "YOUR_APP_ID").getHotelSearcgHistory());

		// With no reply file, the next search fails, and the load-status view must show.
		new File(data, "getFliterHotelList.json").delete();
		enter(et, "不存在");
		awaitRequest("getFliterHotelList", 3);
		assertEquals(View.VISIBLE, act.findViewById(R.id.wid_loaddata).getVisibility());
		// The reply is restored before the history tap, so the search from history succeeds and
		// shows one hotel.
		write("getFliterHotelList.json", hotels("湖畔酒店"));
		et.performClick();
		// the history now starts with the failed search: 不存在, 湖, 西湖, 湖滨 (row 0 is the list header)
		history.performItemClick(null, 3, 3);
		awaitRequest("getFliterHotelList", 4);
		assertTrue(request("getFliterHotelList").contains("\"keyWord\":\"西湖\""));
		assertEquals(1, rows(list));
	}
}
