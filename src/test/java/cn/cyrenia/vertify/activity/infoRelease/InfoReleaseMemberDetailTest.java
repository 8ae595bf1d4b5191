/*
 * Opens a poster's page with member id 2002 and a three-release answer, then waits for the list to
 * fill. It checks the header texts and that releases sit two per row after a header position. It
 * also checks that tapping a row's second cell starts the release detail with that cell's id.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;

@RunWith(RobolectricTestRunner.class)
public class InfoReleaseMemberDetailTest extends InfoTestBase {

	/**
	 * Three releases make the second row hold a single cell, so its empty right half can be
	 * checked.
	 */
	static final String MEMBER = "{\"retFlag\":\"1\",\"count\":\"3\",\"memberName\":\"老王\",\"memberSign\":\"诚信出租\","
			+ "\"memberHeadUrl\":\"http://127.0.0.1:18080/h.png\",\"infoReleaseItem\":["
			+ "{\"infoReleaseId\":\"501\",\"title\":\"两室一厅出租\",\"price\":\"1800\",\"location\":\"城东\"},"
			+ "{\"infoReleaseId\":\"503\",\"title\":\"车位出租\",\"price\":\"300\",\"location\":\"城北\"},"
			+ "{\"infoReleaseId\":\"504\",\"title\":\"二手沙发\",\"price\":\"200\",\"location\":\"城南\"}]}";

	// the poster's header and his releases, two to a row; a cell opens its release
	@Test
	public void postersReleases() throws Exception {
		write("memberReleaseInfoList.json", MEMBER);
		final InfoReleaseMemberDetail act = open(InfoReleaseMemberDetail.class,
				new Intent().putExtra("infoReleaseMemberId", "2002"));
		final ListView list = (ListView) act.findViewById(R.id.info_member_detail_listview);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// More than two adapter items means the header and both release rows are present.
				return list.getAdapter() != null && list.getAdapter().getCount() > 2;
			}
		});
		assertEquals("老王", ((TextView) act.findViewById(R.id.info_member_detail_name)).getText().toString());
		assertEquals("诚信出租", ((TextView) act.findViewById(R.id.info_member_detail_sign)).getText().toString());
		// The list request must carry the infoReleaseMemberId extra.
		assertTrue(requestsLog().contains("\"infoReleaseMemberId\":\"2002\""));

		// rows from position 1 behind the header: 3 releases make 2 rows
		View row1 = list.getAdapter().getView(1, null, list);
		assertEquals("两室一厅出租", ((TextView) row1.findViewById(R.id.info_nine_tv_title)).getText().toString());
		assertEquals("车位出租", ((TextView) row1.findViewById(R.id.info_nine_tv_title2)).getText().toString());
		View row2 = list.getAdapter().getView(2, null, list);
		assertEquals("二手沙发", ((TextView) row2.findViewById(R.id.info_nine_tv_title)).getText().toString());
		// With an odd count, the right cell of the last row is INVISIBLE.
		assertEquals(View.INVISIBLE, row2.findViewById(R.id.info_nine_root2).getVisibility());

		// The right cell of row 1 holds the second release, 503, so its id is what the detail
		// receives.
		row1.findViewById(R.id.info_nine_root2).performClick();
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(InfoReleaseDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("503", detail.getStringExtra("infoReleaseId"));
	}
}
