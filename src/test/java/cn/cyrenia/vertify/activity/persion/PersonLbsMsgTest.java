/*
 * Opens the location-message list from the message centre's first entry. It checks that the list
 * shows the backend's messages, or the no-data text when there is no reply. MsgCenterTestBase
 * provides the message centre, whose request carries userId 5. ChatTestState.waitFor handles the
 * polling.
 */
package cn.cyrenia.vertify.activity.persion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.xmpptool.ChatTestState;
import cn.cyrenia.vertify.activity.xmpp.xf.MsgCenterTestBase;
import cn.cyrenia.vertify.activity.xmpp.xf.XfMsgCenter;
import android.view.ViewGroup;

@RunWith(RobolectricTestRunner.class)
public class PersonLbsMsgTest extends MsgCenterTestBase {

	/**
	 * The activity is built from the intent the message centre started, so the extras it passes
	 * are kept.
	 */
	private PersonLbsMsg open() throws Exception {
		XfMsgCenter centre = openMsgCenter();
		centre.findViewById(R.id.set_item1_root).performClick();
		Intent intent = shadowOf(centre).getNextStartedActivity();
		return Robolectric.buildActivity(PersonLbsMsg.class, intent).setup().get();
	}

	/**
	 * Finds the text by position, the second child of the load view's first child, so a change in
	 * that layout breaks this helper.
	 */
	private static TextView loadText(PersonLbsMsg act) {
		View load = act.findViewById(R.id.person_lbsmsg_load);
		return (TextView) ((ViewGroup) ((ViewGroup) load).getChildAt(0)).getChildAt(1);
	}

	// the first entry of the message centre lists the member's location messages: title, time
	// and text, as the backend gives them for the signed-in user
	@Test
	public void listsLocationMessages() throws Exception {
		write("getLbsMsgList.json", "{\"lbsMsgList\":["
				+ "{\"title\":\"步行街店\",\"time\":\"2026-01-02 10:00\",\"content\":\"您附近的门店今日满百减二十\"},"
				+ "{\"title\":\"滨江店\",\"time\":\"2026-01-03 18:30\",\"content\":\"晚市八折\"}]}");
		final PersonLbsMsg act = open();
		final ListView lv = (ListView) act.findViewById(R.id.person_lbsmsg_lv);
		ChatTestState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter count is polled because the list fills only after the reply arrives.
				return lv.getAdapter().getCount() == 2;
			}
		});
		// The row view is requested from the adapter directly, whether or not the ListView has
		// laid it out.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("滨江店", text(row, R.id.person_lbsmsg_item_tv_name));
		assertEquals("2026-01-03 18:30", text(row, R.id.person_lbsmsg_item_tv_time));
		assertEquals("晚市八折", text(row, R.id.person_lbsmsg_item_tv_content));
		assertEquals(View.GONE, act.findViewById(R.id.person_lbsmsg_load).getVisibility());
		String log = requestsLog();
		// The request must carry userId 5, the user the message centre signs in with.
		assertTrue(log, log.contains("getLbsMsgList ") && log.contains("\"userId\":\"5\""));
	}

	// none: the load view says so
	@Test
	public void noMessages() throws Exception {
		// No reply is written, so the load view has to stay visible and show the no-data string.
		final PersonLbsMsg act = open();
		ChatTestState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return act.findViewById(R.id.person_lbsmsg_load).getVisibility() == View.VISIBLE
						&& act.getString(R.string.person_lbsmsg_nodata).equals(loadText(act).getText().toString());
			}
		});
	}
}
