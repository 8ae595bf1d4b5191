/*
 * Drives the topic editor TEdit in its post and report modes, started from the board TMain or
 * straight from Main with the extras its callers use. Each test writes canned replies by request
 * name, fills the title and content, and taps submit. It then waits for the request and checks the
 * logged fields, the toast, the result code and whether the editor finished. Refused input is
 * checked by its toast and by the request being absent from the log.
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

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;

@RunWith(RobolectricTestRunner.class)
public class TEditTest extends TiebaTestBase {

	/**
	 * Serves the two-topic list, opens board 7 and waits for its first getTopicList, so later
	 * counts of that request start at one.
	 */
	private TMain openBoard() throws Exception {
		write("getTopicList.json", TMainTest.TOPICS);
		Intent intent = new Intent(main, TMain.class);
		intent.putExtra("tiebaId", "7");
		TMain board = startFromMain(intent);
		awaitRequest("getTopicList");
		return board;
	}

	/**
	 * Only fills and submits, without waiting; callers then use awaitRequest when a request is
	 * expected, or check the toast at once when input is refused.
	 */
	private void type(Activity act, String title, String content) {
		((EditText) act.findViewById(R.id.t_edit_et_title)).setText(title);
		((EditText) act.findViewById(R.id.t_edit_et_content)).setText(content);
		act.findViewById(R.id.t_edit_btn_submit).performClick();
	}

	// post a topic from the board; the editor answers RESULT_OK and the board reloads
	@Test
	public void postTopic() throws Exception {
		login("1001");
		write("addTopic.json", TMainTest.OK);
		TMain board = openBoard();
		board.findViewById(R.id.t_top_btn_right).performClick();
		// peek leaves the for-result intent queued so nextForResult can still take it; this copy
		// is kept to hand the result back to the board later.
		Intent editIntent = shadowOf(board).peekNextStartedActivityForResult().intent;
		TEdit edit = (TEdit) nextForResult(board);
		assertEquals("发帖", text(edit, R.id.t_top_tv_title));
		type(edit, "找室友", "东街两室一厅");
		awaitRequest("addTopic");
		assertLogged(requestsLog(), "addTopic", "\"tiebaId\":\"7\"", "\"title\":\"找室友\"",
				"\"content\":\"东街两室一厅\"", "\"userId\":\"1001\"");
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

		// Delivering RESULT_OK for the board's editor request makes the board load its list again,
		// which shows up as the second getTopicList.
		shadowOf(board).receiveResult(editIntent, Activity.RESULT_OK, null);
		awaitRequest("getTopicList", 2);
	}

	// report an info release, as its detail screen opens the editor
	@Test
	public void reportInfoRelease() throws Exception {
		write("reportInfoRelease.json", TMainTest.OK);
		Intent it3 = new Intent(main, TEdit.class);
		// operateType 1 with isInfo "1" and an info id puts the editor in report mode for an info
		// release; the title field is hidden there, so an empty title is passed.
		it3.putExtra("operateType", 1);
		it3.putExtra("isInfo", "1");
		it3.putExtra("infoReleaseId", "55");
		main.startActivityForResult(it3, 1);
		TEdit edit = (TEdit) nextForResult(main);
		assertEquals("举报", text(edit, R.id.t_top_tv_title));
		assertEquals(View.GONE, edit.findViewById(R.id.t_edit_et_title).getVisibility());
		type(edit, "", "虚假信息");
		awaitRequest("reportInfoRelease");
		assertLogged(requestsLog(), "reportInfoRelease", "\"infoReleaseId\":\"55\"", "\"content\":\"虚假信息\"");
		assertEquals(edit.getString(R.string.t_report_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertTrue(edit.isFinishing());
	}

	// an empty title, content or report reason is refused; a logged-out user is sent to log in;
	// a refused submission keeps the editor open
	@Test
	public void emptyFieldsAndLogin() throws Exception {
		// No login here, so the board's post button opens the login screen instead of the editor.
		TMain board = openBoard();
		board.findViewById(R.id.t_top_btn_right).performClick();
		assertEquals(YYGYContants.getLoginClass().getName(),
				shadowOf(board).getNextStartedActivity().getComponent().getClassName());

		Intent intent = new Intent(main, TEdit.class);
		intent.putExtra("tiebaId", "7");
		// Started straight from Main for board 7 while still logged out. The empty-title and
		// whitespace-only-content checks run before the login check, and only a filled form
		// reaches the login redirect.
		TEdit edit = startFromMain(intent);
		type(edit, "", "内容");
		assertEquals(edit.getString(R.string.t_title_empty), ShadowToast.getTextOfLatestToast());
		type(edit, "标题", " ");
		assertEquals(edit.getString(R.string.t_content_empty), ShadowToast.getTextOfLatestToast());
		type(edit, "标题", "内容");
		assertEquals(YYGYContants.getLoginClass().getName(),
				shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		assertFalse(edit.isFinishing());

		Intent report = new Intent(main, TEdit.class);
		report.putExtra("operateType", 1);
		report.putExtra("topicId", "t2");
		TEdit reportEdit = startFromMain(report);
		// A report with an empty reason; in report mode the title is not checked.
		type(reportEdit, "", "");
		assertEquals(reportEdit.getString(R.string.t_report_empty), ShadowToast.getTextOfLatestToast());
		// The pause and idle give any wrongly sent request time to reach the log before its
		// absence is checked.
		Thread.sleep(300);
		idle();
		String log = requestsLog();
		assertFalse(log.contains("addTopic") || log.contains("reportTopic"));
	}

	// a failed post says why and keeps the editor open
	@Test
	public void postRefusedByServer() throws Exception {
		login("1001");
		// retFlag "0" marks the reply as failed, and its retMsg is what the editor shows as the
		// toast.
		write("addTopic.json", "{\"retFlag\":\"0\",\"retMsg\":\"含有敏感词\"}");
		Intent intent = new Intent(main, TEdit.class);
		intent.putExtra("tiebaId", "7");
		TEdit edit = startFromMain(intent);
		type(edit, "标题", "内容");
		awaitRequest("addTopic");
		assertEquals("含有敏感词", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
	}
}
