/*
 * Checks the member's comment list and its reply view, which share one screen switched by the back
 * button. The comments load with no intent extras, and picking a comment loads its replies. Back
 * returns to the comments, and a second back closes the screen.
 */
package cn.cyrenia.vertify.activity.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgDetail;

@RunWith(RobolectricTestRunner.class)
public class BuyMsgCommentListTest extends BuyTestBase {

	// comments on my posts (names shielded, admin badge); a comment opens its replies, whose first row links to the article; back returns
	@Test
	public void commentsAndReplies() throws Exception {
		write("myNewsComments.json", "{\"count\":\"2\",\"commentList\":["
				+ "{\"userName\":\"13812345678\",\"createTime\":\"2026-12-01\",\"content\":\"写得好\",\"strType\":\"2\",\"newsId\":\"n1\",\"note\":\"社区新闻\",\"picUrl\":\"\"},"
				+ "{\"userName\":\"老李\",\"createTime\":\"2026-12-02\",\"content\":\"同意\",\"strType\":\"0\",\"newsId\":\"n2\",\"note\":\"天气预报\",\"picUrl\":\"\"}]}");
		write("newsCommentReplyList.json", "{\"commentList\":[{\"userName\":\"小王\",\"createTime\":\"2026-12-03\",\"content\":\"<b>谢谢</b>\",\"picUrl\":\"\"}]}");
		// the message centre starts it with no extras
		BuyMsgCommentList list = start(BuyMsgCommentList.class, intent(BuyMsgCommentList.class));
		awaitRequest("myNewsComments");
		// memberId 1001 is sent even though the intent carries no extras.
		assertTrue(request("myNewsComments").contains("\"memberId\":\"1001\""));
		String shown = screen(list);
		// Names are masked: 13812345678 keeps its first and last character around nine stars, and
		// 老李 becomes 老*. strType "2" adds the 管理员 badge.
		assertTrue(shown, shown.contains("1*********8|管理员|2026-12-01|写得好|") && shown.contains("老*|2026-12-02|同意|"));
		assertTrue(byId(list, R.id.buy_msgcomment_tv_author, 0).isShown());
		// The author badge shows for strType "2" on row 0 and is gone for strType "0" on row 1.
		assertEquals(View.GONE, byId(list, R.id.buy_msgcomment_tv_author, 1).getVisibility());

		ListView lv = (ListView) list.findViewById(R.id.buy_msgcomment_listview);
		// Position 1 is the first comment, so its newsId n1 goes into the replies request.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		awaitRequest("newsCommentReplyList");
		assertTrue(request("newsCommentReplyList").contains("\"newsId\":\"n1\""));
		shown = screen(list);
		// The reply's HTML is rendered, so the bold tags do not show as text.
		assertTrue(shown, shown.contains("回复|") && shown.contains("写得好|社区新闻|") && shown.contains("小*|2026-12-03|谢谢|"));
		byId(list, R.id.buy_msgcommentrep_item_tv_url, 0).performClick();
		Intent it = shadowOf(list).getNextStartedActivity();
		assertEquals(DynMsgDetail.class.getName(), it.getComponent().getClassName());
		assertEquals("n1", ((DynMsgListReturnVo) it.getBundleExtra("bund").getSerializable("vo")).getId());

		// The first back returns to the comments list; only the second finishes the screen.
		list.findViewById(R.id.buy_msgcomment_btn_back).performClick();
		idle();
		shown = screen(list);
		assertTrue(shown, shown.contains("我的评论|") && shown.contains("老*|"));
		list.findViewById(R.id.buy_msgcomment_btn_back).performClick();
		assertTrue(list.isFinishing());
	}

	// no comments (NO_DATA) shows the empty view
	@Test
	public void noComments() throws Exception {
		BuyMsgCommentList list = start(BuyMsgCommentList.class, intent(BuyMsgCommentList.class));
		awaitRequest("myNewsComments");
		// With no reply file the load gets nothing, and the empty view with "暂无评论" shows.
		assertTrue(list.findViewById(R.id.buy_msgcomment_ll_null).isShown());
		assertTrue(screen(list).contains("暂无评论"));
	}
}
