/*
 * Opens the forum board TMain for a board id and checks how it renders the topic list, sends
 * likes, reloads an empty board, and gates taps on thumbnails and poster heads. Replies are
 * written before the screen opens, and each request is awaited before its logged fields are
 * checked. Login state is changed between taps to show which actions depend on it.
 */
package cn.cyrenia.vertify.activity.tieba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;
import cn.cyrenia.vertify.activity.xmpp.xf.XfPersonDetail;

@RunWith(RobolectricTestRunner.class)
public class TMainTest extends TiebaTestBase {

	/**
	 * Two topics. t1 is already liked, has 5 likes and no pictures. t2 is not liked, has 1 like,
	 * two thumbnails and two full-size images. Their jids have different prefixes, which the
	 * head-tap test depends on. The other forum tests reuse this reply.
	 */
	public static final String TOPICS = "{\"retFlag\":\"1\",\"tiebaName\":\"城市生活吧\",\"topicList\":["
			+ "{\"topicId\":\"t1\",\"userId\":\"u1\",\"jid\":\"10737631_u1\",\"userName\":\"老李\",\"subTime\":\"10:20\","
			+ "\"title\":\"周末去哪玩\",\"content\":\"求推荐\",\"commentNum\":3,\"goodNum\":5,\"isGood\":\"1\"},"
			+ "{\"topicId\":\"t2\",\"userId\":\"u2\",\"jid\":\"999_u2\",\"userName\":\"小张\",\"subTime\":\"09:00\","
			+ "\"title\":\"新开的面馆\",\"content\":\"味道不错\",\"commentNum\":0,\"goodNum\":1,\"isGood\":\"0\","
			+ "\"miniImgUrl\":[{\"imgUrl\":\"http://127.0.0.1:18080/m1.png\"},{\"imgUrl\":\"http://127.0.0.1:18080/m2.png\"}],"
			+ "\"imgUrlItem\":[{\"imgUrl\":\"http://127.0.0.1:18080/1.png\"},{\"imgUrl\":\"http://127.0.0.1:18080/2.png\"}]}]}";

	/**
	 * Success reply with an empty message, shared by tests whose requests need no other answer.
	 */
	static final String OK = "{\"retFlag\":\"1\",\"retMsg\":\"\"}";

	/**
	 * Returns only after the first getTopicList has been served.
	 */
	private TMain openBoard() throws Exception {
		write("getTopicList.json", TOPICS);
		Intent intent = new Intent(main, TMain.class);
		intent.putExtra("tiebaId", "7");
		TMain act = startFromMain(intent);
		awaitRequest("getTopicList");
		return act;
	}

	// the board lists its topics; a like sends the topic id and counts at once
	@Test
	public void browseBoardAndLike() throws Exception {
		login("1001");
		write("clickGood.json", OK);
		TMain act = openBoard();
		// The list request carries the board id from the intent and the logged-in user id.
		assertLogged(requestsLog(), "getTopicList", "\"tiebaId\":\"7\"", "\"userId\":\"1001\"");
		assertEquals("城市生活吧", text(act, R.id.t_top_tv_title));
		ListView lv = (ListView) act.findViewById(R.id.t_main_lv);
		assertEquals(2, lv.getAdapter().getCount());
		View row = row(lv, 1);
		assertEquals("新开的面馆", text(row, R.id.t_main_item_tv_title));
		assertEquals("小张", text(row, R.id.t_main_item_tv_name));
		// Only t2 has pictures, so only its row shows the thumbnail strip.
		assertEquals(View.VISIBLE, row.findViewById(R.id.t_main_item_ll_img).getVisibility());
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.t_main_item_ll_img).getVisibility());

		row.findViewById(R.id.t_main_item_img_good).performClick();
		awaitRequest("clickGood");
		// The like request names t2 and the user, and carries type 2.
		assertLogged(requestsLog(), "clickGood", "\"topicId\":\"t2\"", "\"userId\":\"1001\"", "\"type\":2");
		// t2 had 1 like, so its count reads "2" after the like; the row is fetched again because
		// the list may rebuild its children.
		assertEquals("2", text(row(lv, 1), R.id.t_main_item_tv_good));

		// a row opens its topic
		lv.performItemClick(row(lv, 0), 0, 0);
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(TTopicDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("t1", detail.getStringExtra("topicid"));
	}

	// a topic already liked, or a user not logged in, sends no like; logged out opens the login screen
	@Test
	public void likeRules() throws Exception {
		login("1001");
		TMain act = openBoard();
		ListView lv = (ListView) act.findViewById(R.id.t_main_lv);
		// Row 0 is t1, which is already liked, so the tap gives a toast and no request.
		row(lv, 0).findViewById(R.id.t_main_item_tv_good).performClick();
		assertEquals(act.getString(R.string.t_good_already), ShadowToast.getTextOfLatestToast());

		// Logging in with null logs out, so the like tap on t2 opens the login screen instead.
		login(null);
		row(lv, 1).findViewById(R.id.t_main_item_img_good).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(YYGYContants.getLoginClass().getName(), next.getComponent().getClassName());
		// The pause and idle let a stray clickGood reach the log; t2's count must stay at 1.
		Thread.sleep(300);
		idle();
		assertFalse(requestsLog().contains("clickGood"));
		assertEquals("1", text(row(lv, 1), R.id.t_main_item_tv_good));
	}

	// a board without topics says so, and offers to retry
	@Test
	public void emptyBoard() throws Exception {
		Intent intent = new Intent(main, TMain.class);
		// Board 8 is opened before any getTopicList reply has been written, so the first load
		// finds no topics and the overlay shows the no-data text.
		intent.putExtra("tiebaId", "8");
		TMain act = startFromMain(intent);
		awaitRequest("getTopicList");
		LoadDataProgress load = (LoadDataProgress) act.findViewById(R.id.t_main_load);
		assertEquals(act.getString(R.string.t_nodata), loadMsg(load));
		assertEquals(0, ((ListView) act.findViewById(R.id.t_main_lv)).getAdapter().getCount());

		// With the reply now written, tapping the overlay retries; the second getTopicList fills
		// both rows and hides the overlay, so loadMsg returns null.
		write("getTopicList.json", TOPICS);
		load.performClick();
		awaitRequest("getTopicList", 2);
		assertNull(loadMsg(load));
		assertEquals(2, ((ListView) act.findViewById(R.id.t_main_lv)).getAdapter().getCount());
	}

	// thumbnails open the photo viewer at the tapped picture;
	// the poster's head opens the person only for a logged-in user and a jid of this app
	@Test
	public void thumbnailsAndHeadGate() throws Exception {
		TMain act = openBoard();
		ListView lv = (ListView) act.findViewById(R.id.t_main_lv);
		// Tapping t2's second thumbnail passes the full-size list, not the mini one, and start
		// position 1.
		row(lv, 1).findViewById(R.id.t_main_item_img_2).performClick();
		Intent photos = shadowOf(act).getNextStartedActivity();
		assertEquals(PhotoViewPagerActivity.class.getName(), photos.getComponent().getClassName());
		ArrayList<?> urls = (ArrayList<?>) photos.getSerializableExtra(PhotoViewPagerActivity.PARAM_PICURLS);
		assertEquals("http://127.0.0.1:18080/2.png", urls.get(1));
		assertEquals(1, photos.getIntExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, -1));

		// Logged out, a head tap opens nothing.
		row(lv, 0).findViewById(R.id.t_main_item_img_head).performClick();
		assertNull(shadowOf(act).getNextStartedActivity());

		login("1001");
		// Logged in, but t2's jid has the other prefix, so nothing opens; t1's head then opens the
		// person screen with t1's jid.
		row(lv, 1).findViewById(R.id.t_main_item_img_head).performClick();
		assertNull(shadowOf(act).getNextStartedActivity());
		row(lv, 0).findViewById(R.id.t_main_item_img_head).performClick();
		Intent person = shadowOf(act).getNextStartedActivity();
		assertEquals(XfPersonDetail.class.getName(), person.getComponent().getClassName());
		assertEquals("10737631_u1", person.getStringExtra("jid"));
	}
}
