/*
 * Follows a topic from the board into TTopicDetail, then into the comment list and a comment's
 * replies, which are both TCommentList screens. Each screen is built from the intent the previous
 * one started, so ids such as board 7 and topic t2 reach later requests only by being carried
 * along. The tests check the rendered detail, comment and reply posting by their logged fields,
 * liking and collecting on the detail, refusal of blank comments, and a topic with no data.
 */
package cn.cyrenia.vertify.activity.tieba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import android.view.ViewGroup;

@RunWith(RobolectricTestRunner.class)
public class TTopicDetailTest extends TiebaTestBase {

	/**
	 * Topic t2, posted by u2, with 2 comments, 1 like, not yet liked, and two images.
	 */
	static final String TOPIC = "{\"topicId\":\"t2\",\"userId\":\"u2\",\"userName\":\"小张\",\"subTime\":\"09:00\","
			+ "\"title\":\"新开的面馆\",\"content\":\"味道不错，推荐牛肉面\",\"commentNum\":2,\"goodNum\":1,\"isGood\":\"0\","
			+ "\"imgUrlItem\":[{\"imgUrl\":\"http://127.0.0.1:18080/1.png\"},{\"imgUrl\":\"http://127.0.0.1:18080/2.png\"}]}";
	/**
	 * Comment c1 is by u2, the topic's poster, and c2 is by u3; the owner-mark check relies on
	 * this.
	 */
	static final String COMMENTS = "{\"retFlag\":\"1\",\"commentList\":["
			+ "{\"commentId\":\"c1\",\"userId\":\"u2\",\"userName\":\"小张\",\"subTime\":\"09:10\",\"content\":\"补充：在东街\"},"
			+ "{\"commentId\":\"c2\",\"userId\":\"u3\",\"userName\":\"阿花\",\"subTime\":\"09:30\",\"content\":\"去过，好吃\"}]}";

	/**
	 * Opens through the board's row 1 (t2) rather than directly, so the board id travels with the
	 * topic; returns after getTopicDetail.
	 */
	private TTopicDetail openTopic() throws Exception {
		write("getTopicList.json", TMainTest.TOPICS);
		write("getTopicDetail.json", TOPIC);
		write("getCommentList.json", COMMENTS);
		Intent intent = new Intent(main, TMain.class);
		intent.putExtra("tiebaId", "7");
		TMain board = startFromMain(intent);
		awaitRequest("getTopicList");
		ListView lv = (ListView) board.findViewById(R.id.t_main_lv);
		lv.performItemClick(row(lv, 1), 1, 0);
		TTopicDetail detail = (TTopicDetail) next(board);
		awaitRequest("getTopicDetail");
		return detail;
	}

	// read a topic and its comments, comment on it, and reply to a comment
	@Test
	public void readCommentAndReply() throws Exception {
		login("1001");
		write("addComment.json", TMainTest.OK);
		TTopicDetail detail = openTopic();
		// The detail request holds the topic id from the row, board 7 and the user.
		assertLogged(requestsLog(), "getTopicDetail", "\"topicId\":\"t2\"", "\"tiebaId\":\"7\"", "\"userId\":\"1001\"");
		assertEquals("新开的面馆", text(detail, R.id.t_topic_detail_tv_title));
		assertEquals("味道不错，推荐牛肉面", text(detail, R.id.t_topic_detail_tv_content));
		// The label joins a word and the count, so commentNum 2 gives "评论 2".
		assertEquals("评论 2", text(detail, R.id.t_topic_detail_tv_comment));
		// One image view for each imgUrlItem entry.
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.t_topic_detail_ll_img)).getChildCount());

		detail.findViewById(R.id.t_topic_detail_tv_comment).performClick();
		TCommentList comments = (TCommentList) next(detail);
		awaitRequest("getCommentList");
		assertEquals("评论", text(comments, R.id.t_top_tv_title));
		ListView lv = (ListView) comments.findViewById(R.id.t_comment_list_lv);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("补充：在东街", text(row(lv, 0), R.id.t_comment_item_tv_content));
		// the poster's own comment is marked
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.t_comment_item_tv_owner).getVisibility());
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.t_comment_item_tv_owner).getVisibility());

		EditText et = (EditText) comments.findViewById(R.id.t_comment_list_et_content);
		et.setText("明天就去");
		// Sending a comment on the topic logs replayType 1, clears the input and reloads the list
		// as the second getCommentList.
		comments.findViewById(R.id.t_comment_list_btn_send).performClick();
		awaitRequest("addComment");
		assertLogged(requestsLog(), "addComment", "\"topicId\":\"t2\"", "\"content\":\"明天就去\"", "\"replayType\":1",
				"\"userId\":\"1001\"");
		assertEquals("", et.getText().toString());
		awaitRequest("getCommentList", 2);

		// a comment opens its replies, and a reply goes to that comment
		lv.performItemClick(row(lv, 1), 1, 0);
		TCommentList replies = (TCommentList) next(comments);
		awaitRequest("getCommentList", 3);
		assertEquals("回复", text(replies, R.id.t_top_tv_title));
		assertLogged(requestsLog(), "getCommentList", "\"commentId\":\"c2\"", "\"replayType\":3");
		((EditText) replies.findViewById(R.id.t_comment_list_et_content)).setText("谢谢");
		replies.findViewById(R.id.t_comment_list_btn_send).performClick();
		awaitRequest("addComment", 2);
		assertLogged(requestsLog(), "addComment", "\"commentId\":\"c2\"", "\"replayType\":3", "\"content\":\"谢谢\"");
	}

	// the detail likes and collects for a logged-in user; an empty comment is refused
	@Test
	public void likeCollectAndEmptyComment() throws Exception {
		login("1001");
		write("clickGood.json", TMainTest.OK);
		write("collectTopic.json", TMainTest.OK);
		TTopicDetail detail = openTopic();
		detail.findViewById(R.id.t_topic_detail_tv_good).performClick();
		awaitRequest("clickGood");
		// goodNum 1 becomes "赞 2" after a successful like.
		assertEquals("赞 2", text(detail, R.id.t_topic_detail_tv_good));
		detail.findViewById(R.id.t_topic_detail_tv_collect).performClick();
		awaitRequest("collectTopic");
		assertLogged(requestsLog(), "collectTopic", "\"topicId\":\"t2\"", "\"userId\":\"1001\"");
		assertEquals(detail.getString(R.string.t_collect_ok), ShadowToast.getTextOfLatestToast());

		detail.findViewById(R.id.t_topic_detail_tv_comment).performClick();
		TCommentList comments = (TCommentList) next(detail);
		awaitRequest("getCommentList");
		((EditText) comments.findViewById(R.id.t_comment_list_et_content)).setText("   ");
		comments.findViewById(R.id.t_comment_list_btn_send).performClick();
		assertEquals(comments.getString(R.string.t_content_empty), ShadowToast.getTextOfLatestToast());
		// The pause and idle let a wrongly sent request reach the log before the check.
		Thread.sleep(300);
		idle();
		assertFalse(requestsLog().contains("addComment"));
	}

	// a topic that is gone: no data, nothing to act on
	@Test
	public void topicWithoutData() throws Exception {
		// Opened straight with topic t9 and no getTopicDetail reply written, so the overlay shows
		// no-data and the comment label opens nothing.
		Intent intent = new Intent(main, TTopicDetail.class);
		intent.putExtra("topicid", "t9");
		TTopicDetail detail = startFromMain(intent);
		awaitRequest("getTopicDetail");
		assertEquals(detail.getString(R.string.t_nodata),
				loadMsg((LoadDataProgress) detail.findViewById(R.id.t_topic_detail_load)));
		detail.findViewById(R.id.t_topic_detail_tv_comment).performClick();
		assertTrue(shadowOf(detail).getNextStartedActivity() == null);
	}
}
