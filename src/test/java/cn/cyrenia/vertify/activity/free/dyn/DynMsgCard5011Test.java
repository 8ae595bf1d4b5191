/*
 * Tests the article card module and the screens it leads to. The card list sends a news request
 * and builds rows from LIST, and a tap on a row opens DynMsgDetail. DynMsgDetail sends detail and
 * getCommentList requests for that article's id and shows the comments. Its comment button opens
 * DynSubComment, which refuses an empty comment and otherwise sends subComment and finishes with
 * RESULT_OK.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;

@RunWith(RobolectricTestRunner.class)
public class DynMsgCard5011Test extends DynTestBase {

	/**
	 * openComment is 1 only for the first article. For article 32 the detail reply sets it to 1,
	 * and the detail screen's comment button is then expected to be visible.
	 */
	private static final String LIST = "{\"item\":["
			+ "{\"id\":\"31\",\"title\":\"春季花展开幕\",\"createTime\":\"2026-03-01\",\"commentCount\":\"2\",\"browseCount\":\"120\",\"openComment\":\"1\",\"type\":\"1\",\"count\":3},"
			+ "{\"id\":\"32\",\"title\":\"老街夜市重开\",\"createTime\":\"2026-03-02\",\"commentCount\":\"0\",\"browseCount\":\"45\",\"openComment\":\"0\",\"type\":\"2\",\"count\":3}]}";

	/**
	 * Builds the row at the given position with no parent and reads its title view. Positions
	 * count the header row, so the first article is at 1.
	 */
	private String rowTitle(ListAdapter adapter, int position) {
		View row = adapter.getView(position, null, null);
		return ((TextView) row.findViewById(R.id.dyn_item5011_tv_title)).getText().toString();
	}

	// the card list loads page 1 (20 a page), shows the rows, a tap opens the article; a comment is sent from there
	@Test
	public void browseNewsAndComment() throws Exception {
		write("list.json", LIST);
		openDynPage(0, "文章卡片");
		awaitRequest("list");
		// The request names the news interface and asks for page 1 with 20 rows per page.
		assertTrue(request("list").contains("\"interfaces\":\"news\""));
		assertTrue(request("list").contains("\"currPage\":1"));
		assertTrue(request("list").contains("\"pageSize\":20"));

		DynMsgCard5011 card = module(DynMsgCard5011.class);
		// header row + 2 rows + footer
		ListAdapter adapter = card.getAdapter();
		assertEquals(4, adapter.getCount());
		assertEquals("春季花展开幕", rowTitle(adapter, 1));
		assertEquals("老街夜市重开", rowTitle(adapter, 2));

		View second = adapter.getView(2, null, card);
		second.findViewById(R.id.dyn_item5011_ll_root).performClick();
		// This reply and the comment reply are written after the tap but before next() brings up
		// the detail screen, whose requests are then awaited. mainPara holds percent-encoded HTML.
		write("detail.json", "{\"retFlag\":\"1\",\"id\":\"32\",\"title\":\"老街夜市重开\",\"createTime\":\"2026-03-02\","
				+ "\"browseCount\":\"46\",\"commentCount\":\"0\",\"openComment\":\"1\",\"mainPara\":\"%3Cp%3E%E5%A4%9C%E5%B8%82%3C%2Fp%3E\"}");
		// the article's comments show under it, an admin's with its badge and praise count
		write("getCommentList.json", "{\"item\":[{\"userName\":\"张小明\",\"content\":\"<b>好</b>\",\"strType\":\"1\",\"praiseCount\":3},"
				+ "{\"userName\":\"李四\",\"content\":\"去过\",\"strType\":\"0\",\"praiseCount\":0}]}");
		DynMsgDetail detail = next(main, DynMsgDetail.class);
		awaitRequest("detail");
		assertTrue(request("detail").contains("\"id\":\"32\""));
		awaitRequest("getCommentList");
		assertTrue(request("getCommentList").contains("\"newsId\":\"32\""));
		ListAdapter comments = ((ListView) detail.findViewById(R.id.dyn_msgdetail_lv_comment)).getAdapter();
		assertEquals(2, comments.getCount());
		View admin = comments.getView(0, null, null);
		// The admin comment (strType 1) shows its name with the middle character masked, so 张小明
		// becomes 张*明. Its HTML content shows as plain text 好, with the author badge and a praise
		// count of 3.
		assertEquals("张*明", ((TextView) admin.findViewById(R.id.dyn_commentitem_tv_title)).getText().toString());
		assertEquals("好", ((TextView) admin.findViewById(R.id.dyn_commentitem_tv_content)).getText().toString());
		assertEquals(View.VISIBLE, admin.findViewById(R.id.dyn_commentitem_tv_author).getVisibility());
		assertEquals("3", ((TextView) admin.findViewById(R.id.dyn_commentitem_tv_goodnum)).getText().toString());
		// Passing the admin row back as the convertView reuses it, so the GONE badge and count
		// show that the adapter hides them again for a plain comment (strType 0, praise 0).
		View plain = comments.getView(1, admin, null);
		assertEquals(View.GONE, plain.findViewById(R.id.dyn_commentitem_tv_author).getVisibility());
		assertEquals(View.GONE, plain.findViewById(R.id.dyn_commentitem_tv_goodnum).getVisibility());
		assertEquals("老街夜市重开", ((TextView) detail.findViewById(R.id.dyn_msgdetail_tv_title)).getText().toString());
		// The read count shows the detail reply's browseCount 46, not the list's 45.
		assertEquals("阅读 46", ((TextView) detail.findViewById(R.id.dyn_msgdetail_tv_readnum)).getText().toString());
		TextView comment = (TextView) detail.findViewById(R.id.dyn_msgdetail_tv_comment);
		assertEquals(View.VISIBLE, comment.getVisibility());

		comment.performClick();
		DynSubComment sub = next(detail, DynSubComment.class);
		// Submitting with an empty field must only show a toast, and no subComment request is
		// sent.
		sub.findViewById(R.id.dyn_subcomment_btn_submit).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertNull(request("subComment"));

		write("subComment.json", "{\"retFlag\":\"1\"}");
		((EditText) sub.findViewById(R.id.dyn_subcomment_et_content)).setText("好热闹");
		sub.findViewById(R.id.dyn_subcomment_btn_submit).performClick();
		awaitRequest("subComment");
		// The comment request carries the article id 32 and the typed text, and the form then
		// finishes with RESULT_OK.
		assertTrue(request("subComment").contains("\"id\":\"32\""));
		assertTrue(request("subComment").contains("好热闹"));
		assertTrue(sub.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(sub).getResultCode());
	}

	// no data: the list shows no rows and nothing opens
	@Test
	public void noData() throws Exception {
		// No list reply is written, so the list request goes out without data.
		openDynPage(0, "文章卡片");
		awaitRequest("list");
		DynMsgCard5011 card = module(DynMsgCard5011.class);
		// no rows were set on the list
		assertNull(card.getAdapter());
	}
}
