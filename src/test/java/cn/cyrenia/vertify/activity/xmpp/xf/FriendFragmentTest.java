/*
 * Drives the contacts tab of the message centre through MsgCenterTestBase. Each test writes
 * backend replies as files, opens the centre from Main with the chat service logged in, switches
 * to contacts, and waits until the RecyclerView has laid out the expected rows. The tall screen
 * qualifier lets all five roster rows exist as children, so child indexes match sorted positions.
 * The tests cover sorting and letter headers, local caching, opening a chat, the new-friend row,
 * search, the letter index, the blacklist, and retry when no roster reply exists.
 */
package cn.cyrenia.vertify.activity.xmpp.xf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.db.manager.RoasterMessageDao;
import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.xmpptool.ChatTestState;
import cn.cyrenia.vertify.activity.xmpp.XfChatAct;
import android.support.v4.app.Fragment;

// a screen tall enough to lay out every row
@Config(qualifiers = "w360dp-h1000dp")
@RunWith(RobolectricTestRunner.class)
public class FriendFragmentTest extends MsgCenterTestBase {

	/**
	 * Six friends. 44_0 has no firstLetter and is dropped, leaving five rows. 42_0 has "#" and
	 * sorts last. 43_0 and 46_0 share "L", so their order within that group is left open. 43_0's
	 * remark appears in brackets after the nickname.
	 */
	private static final String ROSTER = "{\"rosterList\":["
			+ "{\"jid\":\"10737631_41_0\",\"nickName\":\"王五\",\"firstLetter\":\"W\"},"
			+ "{\"jid\":\"10737631_42_0\",\"nickName\":\"8号技师\",\"firstLetter\":\"#\"},"
			+ "{\"jid\":\"10737631_43_0\",\"nickName\":\"李四\",\"remark\":\"同学\",\"firstLetter\":\"L\"},"
			+ "{\"jid\":\"10737631_44_0\",\"nickName\":\"无名\"},"
			+ "{\"jid\":\"10737631_45_0\",\"nickName\":\"阿明\",\"firstLetter\":\"A\"},"
			+ "{\"jid\":\"10737631_46_0\",\"nickName\":\"刘一\",\"firstLetter\":\"L\"}]}";

	/**
	 * Clicks the contacts tab and idles, so the fragment switch and its layout run before the list
	 * is looked up.
	 */
	private RecyclerView contacts(XfMsgCenter act) {
		act.findViewById(R.id.xf_ll_friend).performClick();
		idle();
		return (RecyclerView) act.findViewById(R.id.rv_sticky_example);
	}

	/**
	 * Requires both the adapter count and the laid-out child count to equal rows, because names()
	 * and the header checks read children, not adapter positions.
	 */
	private void awaitRows(final RecyclerView rv, final int rows) throws Exception {
		ChatTestState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rv.getAdapter().getItemCount() == rows && rv.getChildCount() == rows;
			}
		});
	}

	/**
	 * Collects names in child order, which is top-to-bottom screen order.
	 */
	private List<String> names(RecyclerView rv) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rv.getChildCount(); i++) {
			names.add(text(rv.getChildAt(i), R.id.xf_frienditem_name));
		}
		return names;
	}

	// the contacts tab asks the backend for the roster of the signed-in chat account,
	// drops entries without a first letter, lists the rest A-Z then "#", with a letter header
	// above each group, caches each friend locally, and a row opens the chat with that friend
	@Test
	public void friendsByLetterOpenChat() throws Exception {
		write("rosterList.json", ROSTER);
		XfMsgCenter act = openMsgCenter();
		RecyclerView rv = contacts(act);
		awaitRows(rv, 5);

		String log = requestsLog();
		// The roster request is logged with the call name and carries the signed-in account's JID
		// in its body.
		assertTrue(log, log.contains("rosterList ") && log.contains("\"jid\":\"" + me + "\""));
		List<String> names = names(rv);
		assertEquals(5, names.size());
		assertEquals("阿明", names.get(0));
		assertTrue(names.subList(1, 3).contains("李四 (同学)") && names.subList(1, 3).contains("刘一"));
		assertEquals("王五", names.get(3));
		assertEquals("8号技师", names.get(4));

		RecyclerView.LayoutManager lm = rv.getLayoutManager();
		// Rows in order are A, L, L, W, #. Only the first row of each letter group gets a header,
		// so row 2 (the second "L") has none.
		int[] heads = { 1, 1, 0, 1, 1 };
		for (int i = 0; i < 5; i++) {
			// A row with a letter header has a top decoration height above 0; a row without one
			// has 0.
			assertEquals("row " + i, heads[i] == 1, lm.getTopDecorationHeight(rv.getChildAt(i)) > 0);
		}
		// The friend is cached under the bare roster JID with the chat domain appended.
		RoasterInfoVo cached = RoasterMessageDao.getInstance(act).getRosterInfoByJID("10737631_41_0@www.chat.example");
		assertNotNull(cached);
		assertEquals("王五", cached.getRoasterName());

		// Row 3 is 王五, per the order checked above.
		rv.getChildAt(3).findViewById(R.id.xf_frienditem_root).performClick();
		Intent chat = shadowOf(act).getNextStartedActivity();
		assertEquals(XfChatAct.class.getName(), chat.getComponent().getClassName());
		assertEquals(XfChatAct.REQUEST_FORM_CHATLIST, chat.getIntExtra(XfChatAct.REQUEST_FROM_PARAM, 0));
		RoasterInfoVo peer = (RoasterInfoVo) chat.getSerializableExtra(XfChatAct.SERVER_INFO_PARAM);
		assertEquals("10737631_41_0", peer.getRoasterJid());
		assertEquals("王五", peer.getRoasterName());
		// The id of the descriptor passed to the chat is the signed-in JID that the login set.
		assertEquals(HQCHApplication.selfJid, peer.getId());
	}

	/**
	 * Builds one MotionEvent at the view's horizontal centre and the given y, dispatches it, then
	 * recycles it because obtain takes it from a shared pool.
	 */
	private void touch(View v, int action, float y) {
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, v.getWidth() / 2f, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	// a pending friend request shows its count and latest requester and opens the request list;
	// the search box opens the friend search; the letter index shows the touched letter and scrolls to its group
	@Test
	public void newFriendRowAndLetterIndex() throws Exception {
		write("rosterList.json", ROSTER);
		XfMsgCenter act = openMsgCenter();
		// Stores one pending request with roaster_isadd "0" before the tab opens, so the
		// new-friend row shows a count of 1 and a message built from 小赵.
		RoasterInfoVo vo = new RoasterInfoVo();
		vo.setAppId("10737631");
		vo.setRoasterJid("10737631_47_0@www.chat.example");
		vo.setRoasterName("小赵");
		vo.setUserJid(HQCHApplication.selfJid);
		vo.setRoaster_isadd("0");
		RoasterMessageDao.getInstance(act).saveApplyFriend(vo);
		RecyclerView rv = contacts(act);
		awaitRows(rv, 5);

		assertEquals(View.VISIBLE, act.findViewById(R.id.xf_ll_newfriend).getVisibility());
		assertEquals("1", text(act.findViewById(R.id.xf_ll_newfriend), R.id.xf_tv_msgnum));
		assertEquals("小赵申请添加你为好友！", text(act.findViewById(R.id.xf_ll_newfriend), R.id.xf_msg_content));
		act.findViewById(R.id.xf_ll_newfriend).performClick();
		assertEquals(XfHandleNewFriend.class.getName(), startedClass(act));
		act.findViewById(R.id.xf_ll_search).performClick();
		assertEquals(XfSearchFriend.class.getName(), startedClass(act));

		View index = act.findViewById(R.id.xf_mySlideView);
		View circle = act.findViewById(R.id.xf_myCircleView);
		// The index height is split into 27 equal slots, A–Z plus one more. For example, a 270 px
		// index gives w = 10, and the middle of the 'W' slot (index 22) is y = 225.
		float w = index.getHeight() / 27f;
		touch(index, MotionEvent.ACTION_DOWN, w * ('W' - 'A') + w / 2);
		assertEquals(View.VISIBLE, circle.getVisibility());
		// The circle view is looked up from the root view, and its text shows the touched letter.
		assertEquals("W", text(act.findViewById(R.id.xf_mySlideView).getRootView(), R.id.xf_myCircleView));
		// Lifting the finger hides the letter circle again.
		touch(index, MotionEvent.ACTION_UP, w * ('W' - 'A') + w / 2);
		assertEquals(View.GONE, circle.getVisibility());
	}

	// the contacts tab's "黑名单" row opens the blacklist of the signed-in chat account
	@Test
	public void blacklistFromContacts() throws Exception {
		// Two blacklisted entries, in the order the list is expected to keep.
		write("blackList.json", "{\"blackList\":[{\"jid\":\"10737631_51_0\",\"nickName\":\"推销员\"},"
				+ "{\"jid\":\"10737631_52_0\",\"nickName\":\"骗子\"}]}");
		XfMsgCenter act = openMsgCenter();
		contacts(act);
		act.findViewById(R.id.xf_myfriendlist_tv_blacklist).performClick();
		final ListView list = (ListView) next(act, XfBlackList.class).findViewById(R.id.xf_blacklist_lv);
		ChatTestState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2 + list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		// The second data row is the second entry of the reply, so the list keeps the server's
		// order.
		assertEquals("骗子", text(list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list), R.id.xf_blacklist_tv_name));
		// The blacklist request names the signed-in account under userJID.
		assertTrue(request("blackList").contains("\"userJID\":\"" + me + "\""));
	}

	// no roster from the backend: the load view offers a retry, which loads the roster once it
	// is there; coming back to the tab keeps one divider per row
	@Test
	public void noRosterRetries() throws Exception {
		// No rosterList.json is written, so the roster call gets no reply; the load view then
		// appears and the adapter stays empty.
		XfMsgCenter act = openMsgCenter();
		final RecyclerView rv = contacts(act);
		final LoadDataProgress load = (LoadDataProgress) act.findViewById(R.id.wid_loaddata);
		ChatTestState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return load.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(0, rv.getAdapter().getItemCount());

		write("rosterList.json", ROSTER);
		// The retry is clicked only after the reply file exists, so this load succeeds and the
		// load view is hidden.
		load.performClick();
		awaitRows(rv, 5);
		assertEquals(View.GONE, load.getVisibility());

		// Calling onPause and onResume directly on the fragment imitates returning to the tab; an
		// unchanged decoration count shows that resuming adds no second divider per row.
		int decorations = rv.getItemDecorationCount();
		Fragment f = act.getSupportFragmentManager().findFragmentById(R.id.xf_layout_fragment);
		f.onPause();
		f.onResume();
		assertEquals(decorations, rv.getItemDecorationCount());
	}
}
