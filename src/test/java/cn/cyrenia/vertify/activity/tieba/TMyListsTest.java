/*
 * Walks the user's own lists: topics and comments, collections, history and messages. Each screen
 * is started from Main and waits for its list request. The tests then read texts from laid-out
 * rows, tap rows to check the topicid passed on, and tap a row's delete to check removal. Replies
 * for all requests are written up front, so every screen in the long test can load.
 */
package cn.cyrenia.vertify.activity.tieba;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.widget.LoadDataProgress;

@RunWith(RobolectricTestRunner.class)
public class TMyListsTest extends TiebaTestBase {

	// my topics and comments, collections (with delete), history and messages, each opening its topic
	@Test
	public void myLists() throws Exception {
		login("1001");
		// commentNum arrives as a string here and in collections, but as a number in history; both
		// forms must show as text.
		write("getMyTopicList.json", "{\"topicList\":[{\"topicId\":\"t1\",\"title\":\"周末去哪玩\",\"tiebaName\":\"城市生活吧\","
				+ "\"commentNum\":\"3\"},{\"topicId\":\"t5\",\"title\":\"二手自行车\",\"tiebaName\":\"跳蚤市场\",\"commentNum\":\"0\"}]}");
		write("getMyCollectionList.json", "{\"collectionList\":[{\"collectionId\":\"k1\",\"topicId\":\"t2\",\"title\":\"新开的面馆\","
				+ "\"tiebaName\":\"美食吧\",\"commentNum\":\"2\"},{\"collectionId\":\"k2\",\"topicId\":\"t3\",\"title\":\"停电通知\","
				+ "\"tiebaName\":\"城市生活吧\",\"commentNum\":\"7\"}]}");
		write("getMyHistoryList.json", "{\"historyList\":[{\"historyId\":\"h1\",\"topicId\":\"t2\",\"title\":\"新开的面馆\","
				+ "\"tiebaName\":\"美食吧\",\"commentNum\":2},{\"historyId\":\"h2\",\"topicId\":\"t4\",\"title\":\"招聘\","
				+ "\"tiebaName\":\"求职吧\",\"commentNum\":11}]}");
		write("getTopicMsgList.json", "{\"msgList\":[{\"topicId\":\"t1\",\"userName\":\"阿花\",\"content\":\"去公园吧\","
				+ "\"myContent\":\"周末去哪玩\",\"tiebaName\":\"城市生活吧\",\"subTime\":\"11:00\"},{\"topicId\":\"t1\","
				+ "\"userName\":\"老李\",\"content\":\"同问\",\"myContent\":\"周末去哪玩\",\"tiebaName\":\"城市生活吧\",\"subTime\":\"11:05\"}]}");
		write("delCollection.json", TMainTest.OK);

		TMytopicAndComment mine = startFromMain(new Intent(main, TMytopicAndComment.class));
		awaitRequest("getMyTopicList");
		ListView lv = (ListView) mine.findViewById(R.id.t_mytopic_lv);
		assertEquals("二手自行车", text(row(lv, 1), R.id.t_mytopic_item_tv_title));
		assertEquals("3", text(row(lv, 0), R.id.t_mytopic_item_tv_commentnum));
		// The comments tab sends the same request with type 2; the same reply file serves it, so
		// the list still has two rows.
		mine.findViewById(R.id.t_mytopic_tv_comment).performClick();
		awaitRequest("getMyTopicList", 2);
		assertLogged(requestsLog(), "getMyTopicList", "\"type\":2", "\"userId\":\"1001\"");
		assertEquals(2, lv.getAdapter().getCount());
		// Row 1 after the reload is t5, and its id is passed on as topicid.
		lv.performItemClick(row(lv, 1), 1, 0);
		assertEquals("t5", shadowOf(mine).getNextStartedActivity().getStringExtra("topicid"));

		TMyCollection collection = startFromMain(new Intent(main, TMyCollection.class));
		awaitRequest("getMyCollectionList");
		lv = (ListView) collection.findViewById(R.id.t_list_lv);
		assertEquals("停电通知", text(row(lv, 1), R.id.t_collection_item_tv_title));
		// The row's right-hand action deletes collection k1; with an OK reply the row is removed,
		// leaving k2's topic at position 0.
		row(lv, 0).findViewById(R.id.item_right).performClick();
		awaitRequest("delCollection");
		assertLogged(requestsLog(), "delCollection", "\"collectionId\":\"k1\"");
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("停电通知", text(row(lv, 0), R.id.t_collection_item_tv_title));

		TMyHistory history = startFromMain(new Intent(main, TMyHistory.class));
		awaitRequest("getMyHistoryList");
		lv = (ListView) history.findViewById(R.id.t_list_lv);
		// History's commentNum 11 is a number in the reply and shows as "11".
		assertEquals("11", text(row(lv, 1), R.id.t_history_item_tv_commentnum));
		lv.performItemClick(row(lv, 0), 0, 0);
		assertEquals("t2", shadowOf(history).getNextStartedActivity().getStringExtra("topicid"));

		TMsg msg = startFromMain(new Intent(main, TMsg.class));
		awaitRequest("getTopicMsgList");
		lv = (ListView) msg.findViewById(R.id.t_list_lv);
		// Both messages belong to t1: row 0 shows the other user's comment, and row 1 shows the
		// user's own text that was answered.
		assertEquals("去公园吧", text(row(lv, 0), R.id.t_msg_item_tv_comment));
		assertEquals("周末去哪玩", text(row(lv, 1), R.id.t_msg_item_tv_mycomment));
		assertEquals("贴吧消息", text(msg, R.id.t_top_tv_title));
	}

	// an empty message list says so; a failed delete keeps the row
	@Test
	public void noMessagesAndFailedDelete() throws Exception {
		login("1001");
		// No getTopicMsgList reply has been written, so the message screen shows the no-data text.
		TMsg msg = startFromMain(new Intent(main, TMsg.class));
		awaitRequest("getTopicMsgList");
		assertEquals(msg.getString(R.string.t_nodata), loadMsg((LoadDataProgress) msg.findViewById(R.id.t_list_load)));

		write("getMyHistoryList.json", "{\"historyList\":[{\"historyId\":\"h1\",\"topicId\":\"t2\",\"title\":\"新开的面馆\","
				+ "\"tiebaName\":\"美食吧\",\"commentNum\":2}]}");
		// A delete reply with retFlag "0" fails, so the only history row stays and the load
		// overlay stays hidden instead of replacing the list.
		write("delHistory.json", "{\"retFlag\":\"0\",\"retMsg\":\"删除失败\"}");
		TMyHistory history = startFromMain(new Intent(main, TMyHistory.class));
		awaitRequest("getMyHistoryList");
		ListView lv = (ListView) history.findViewById(R.id.t_list_lv);
		row(lv, 0).findViewById(R.id.item_right).performClick();
		awaitRequest("delHistory");
		assertLogged(requestsLog(), "delHistory", "\"historyId\":\"h1\"");
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(View.GONE, history.findViewById(R.id.t_list_load).getVisibility());
	}
}
