/*
 * Robolectric tests of a hotel's review list. The page requests getHotelCommList for the shop with
 * the member id and the current review type and room type filters, then fills the score summary,
 * the tab counts and the list from the answer. Each filter change, from a tab, the room popup's
 * confirm or its reset, sends a fresh request, so tests count requests to know which one to read.
 * With no canned answer the load error view shows, and its retry asks again.
 */
package cn.cyrenia.vertify.activity.reserve.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;

@RunWith(RobolectricTestRunner.class)
public class HotelCommListTest extends HotelTestBase {

	/**
	 * Canned review list: a score summary, per-filter counts, two room types and two reviews, one
	 * with a reply and a picture.
	 */
	private static final String COMMS = "{\"retFlag\":\"1\",\"totalScore\":4.6,\"healthScore\":4.5,\"serviceScore\":5.0,"
			+ "\"locationScore\":4.0,\"performanceScore\":3.5,\"commentCount\":\"2\",\"picCount\":\"1\",\"recommendedCount\":\"1\","
			+ "\"normalCount\":\"1\",\"toBeImprovedCount\":\"0\",\"count\":\"2\","
			+ "\"roomTypeList\":[{\"id\":\"r1\",\"name\":\"大床房\"},{\"id\":\"r2\",\"name\":\"双床房\"}],"
			+ "\"commonList\":[{\"memberName\":\"小王\",\"commTime\":\"2026-12-01\",\"content\":\"干净安静\",\"roomTypeName\":\"大床房\","
			+ "\"totalScore\":\"5.0\",\"replyContent\":\"感谢入住\",\"picList\":[{\"picUrl\":\"http://127.0.0.1:18080/p1.jpg\"}]},"
			+ "{\"memberName\":\"小李\",\"commTime\":\"2026-12-02\",\"content\":\"位置偏\",\"roomTypeName\":\"双床房\","
			+ "\"totalScore\":\"3.0\",\"replyContent\":\"\",\"picList\":[]}]}";

	private String text(HotelCommList act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	// a hotel's reviews with the score summary; a filter tab asks again with its type
	@Test
	public void reviewsAndFilter() throws Exception {
		write("getHotelCommList.json", COMMS);
		HotelCommList act = open(HotelCommList.class, "shopId", "h1");
		awaitRequest("getHotelCommList");
		String req = request("getHotelCommList");
		assertTrue(req, req.contains("\"shopId\":\"h1\"") && req.contains("\"memberId\":\"m7\""));

		assertEquals("4.6", text(act, R.id.reserve_hotel_comm_score));
		assertEquals("5.0", text(act, R.id.reserve_hotel_comm_score_service));
		assertEquals("全部(2)", text(act, R.id.reserve_hotel_comm_tv_all));
		assertEquals("有图(1)", text(act, R.id.reserve_hotel_comm_tv_have_pic));
		// healthScore 4.5 out of 5 is shown as progress 90 (4.5 / 5 * 100).
		assertEquals(90, ((ProgressBar) act.findViewById(R.id.reserve_hotel_comm_progressbar_healthy)).getProgress());
		ListView list = (ListView) act.findViewById(R.id.reserve_hotel_comm_listview);
		// Two data rows, one per review in COMMS.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		// The recommended tab asks again with evaluateType "2".
		act.findViewById(R.id.reserve_hotel_comm_tv_recommand).performClick();
		awaitRequest("getHotelCommList", 2);
		assertTrue(request("getHotelCommList").contains("\"evaluateType\":\"2\""));
	}

	// no filter asks for all types; a room type filter, once reset, isn't asked for by the next confirm
	@Test
	public void roomFilterReset() throws Exception {
		write("getHotelCommList.json", COMMS);
		HotelCommList act = open(HotelCommList.class, "shopId", "h1");
		awaitRequest("getHotelCommList");
		String req = request("getHotelCommList");
		// With no filter chosen both filter fields are sent as empty strings.
		assertTrue(req, req.contains("\"evaluateType\":\"\"") && req.contains("\"roomTypeId\":\"\""));
		act.findViewById(R.id.reserve_hotel_comm_tv_allroom).performClick();
		// The room type entry is found by its text among the popup's views and clicked.
		for (View v : views(popup())) {
			if (v instanceof TextView && "大床房".equals(((TextView) v).getText().toString())) {
				v.performClick();
			}
		}
		popup().findViewById(R.id.hotel_comm_filter_tv_sure).performClick();
		awaitRequest("getHotelCommList", 2);
		assertTrue(request("getHotelCommList").contains("\"roomTypeId\":\"r1\""));
		act.findViewById(R.id.reserve_hotel_comm_tv_allroom).performClick();
		popup().findViewById(R.id.hotel_comm_filter_tv_reset).performClick();
		act.findViewById(R.id.reserve_hotel_comm_tv_allroom).performClick();
		popup().findViewById(R.id.hotel_comm_filter_tv_sure).performClick();
		// Awaiting a fourth request means the reset sent one of its own before the confirm that
		// follows it.
		awaitRequest("getHotelCommList", 4);
		assertTrue(request("getHotelCommList").contains("\"roomTypeId\":\"\""));
	}

	// no reviews at all: the error view with a retry, and the retry asks again
	@Test
	public void noDataShowsRetry() throws Exception {
		// No canned answer is written, so the first load fails and the error view shows; the
		// answer is written before the retry.
		HotelCommList act = open(HotelCommList.class, "shopId", "h1");
		awaitRequest("getHotelCommList");
		View load = act.findViewById(R.id.wid_loaddata);
		assertEquals(View.VISIBLE, load.getVisibility());
		write("getHotelCommList.json", COMMS);
		load.performClick();
		awaitRequest("getHotelCommList", 2);
		assertEquals("全部(2)", text(act, R.id.reserve_hotel_comm_tv_all));
	}

	// a first room type as wide as the filter's row: the filter still opens and offers it
	@Test
	public void longFirstRoomTypeFilterOpens() throws Exception {
		// Two characters repeated 256 times give a 512-character name; String.repeat needs Java 11
		// or later.
		String wide = "豪华".repeat(256);
		write("getHotelCommList.json", COMMS.replace("\"name\":\"大床房\"", "\"name\":\"" + wide + "\""));
		HotelCommList act = open(HotelCommList.class, "shopId", "h1");
		awaitRequest("getHotelCommList");
		act.findViewById(R.id.reserve_hotel_comm_tv_allroom).performClick();
		int found = 0;
		for (View v : views(popup())) {
			if (v instanceof TextView && wide.equals(((TextView) v).getText().toString())) {
				found++;
			}
		}
		// The long name must appear exactly once among the popup's text views.
		assertEquals(1, found);
	}
}
