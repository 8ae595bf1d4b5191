/*
 * Drives the two search screens through their keyword fields: the user search answers from a
 * staged JSON reply, and the own-friend search answers from rows saved in the local friend table.
 * The helper `search` types a keyword and presses the keyboard's search action. Results arrive off
 * the test thread, so `waitForRows` polls until the list adapter holds the expected number of data
 * rows. Each test then checks a row's name, the request that was sent, or the toast and empty view
 * shown for refused or fruitless searches.
 */
package cn.cyrenia.vertify.activity.xmpp.xf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.db.manager.RoasterMessageDao;
import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import cn.cyrenia.mcd.xmpptool.ChatTestBase;
import cn.cyrenia.mcd.xmpptool.ChatTestState;

@RunWith(RobolectricTestRunner.class)
public class XfSearchTest extends ChatTestBase {

	private static void search(Activity act, int field, String text) {
		EditText et = (EditText) act.findViewById(field);
		et.setText(text);
		// Setting the text alone starts nothing; the editor action fires the screen's listener
		// just as the search key on the soft keyboard would.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static void waitForRows(final ListView list, final int rows) throws Exception {
		ChatTestState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter count includes header and footer views, so `rows` counts data rows
				// only; with one header and one footer, two results would make a count of 4.
				return list.getAdapter().getCount() == rows + list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
	}

	// searchUser by keyword; results open the profile
	@Test
	public void searchUsers() throws Exception {
		// The staged reply lists two users, and the test expects the second one, "王大明", at data
		// position 1.
		write("searchUser.json", ("{\"searchList\":["
				+ "{\"jid\":\"10737631_31_0\",\"nickName\":\"王小明\",\"headUrl\":\"\"},"
				+ "{\"jid\":\"10737631_32_0\",\"nickName\":\"王大明\",\"headUrl\":\"\"}]}"));
		XfSearchRoster act = Robolectric.buildActivity(XfSearchRoster.class).setup().get();
		search(act, R.id.xf_searchfriend_et_keyword, "王");
		ListView list = (ListView) act.findViewById(R.id.xf_searchfriend_listview);
		waitForRows(list, 2);
		// Data rows start after the headers, so `first + 1` is the second result whatever the
		// header count is.
		int first = list.getHeaderViewsCount();
		View row = list.getAdapter().getView(first + 1, null, list);
		assertEquals("王大明", ((TextView) row.findViewById(R.id.xf_search_name)).getText().toString());
		String log = requestsLog();
		// The log doubles as the failure message, so a mismatch shows exactly what was sent; it
		// must name the `searchUser` method first and carry the typed keyword.
		assertTrue(log, log.startsWith("searchUser ") && log.contains("\"keyWord\":\"王\""));
	}

	// nobody found: "暂无此人"
	@Test
	public void searchUsersNoneFound() throws Exception {
		write("searchUser.json", "{\"searchList\":[]}");
		XfSearchRoster act = Robolectric.buildActivity(XfSearchRoster.class).setup().get();
		search(act, R.id.xf_searchfriend_et_keyword, "不存在");
		// The toast is awaited rather than read at once, because the empty reply is handled after
		// `search` has returned.
		ChatTestState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "暂无此人".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * Saves one roster row owned by the same user jid and app id; every friend in this file shares
	 * that owner.
	 */
	private static void friend(String jid, String name) {
		RoasterInfoVo vo = new RoasterInfoVo();
		vo.setAppId("10737631");
		vo.setUserJid("10737631_5_0@www.chat.example");
		vo.setRoasterJid(jid);
		vo.setRoasterName(name);
		RoasterMessageDao.getInstance(RuntimeEnvironment.getApplication()).saveOrUpdateRosterInfo(vo);
	}

	// own friends by part of the name, from the local friend table
	@Test
	public void searchOwnFriends() throws Exception {
		// Two of the three names contain "张", so searching "张" must give exactly 2 rows, with
		// "张三丰" expected first.
		friend("10737631_41_0@www.chat.example", "张三丰");
		friend("10737631_42_0@www.chat.example", "李四");
		friend("10737631_43_0@www.chat.example", "张无忌");
		// not made visible: the screen fills its list from a worker thread, which a laid-out
		// ListView reports
		XfSearchFriend act = Robolectric.buildActivity(XfSearchFriend.class).create().start().resume().get();
		search(act, R.id.xf_searchfriends_et_keyword, "张");
		ListView list = (ListView) act.findViewById(R.id.xf_searchfriends_listview);
		waitForRows(list, 2);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("张三丰", ((TextView) row.findViewById(R.id.xf_search_name)).getText().toString());
	}

	// an empty keyword is refused; no match shows the empty view
	@Test
	public void searchOwnFriendsEmptyAndNoMatch() throws Exception {
		friend("10737631_42_0@www.chat.example", "李四");
		final XfSearchFriend act = Robolectric.buildActivity(XfSearchFriend.class).create().start().resume().get();
		// A lone space counts as an empty keyword, and its toast appears at once, so it is
		// asserted without waiting.
		search(act, R.id.xf_searchfriends_et_keyword, " ");
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		search(act, R.id.xf_searchfriends_et_keyword, "王");
		ChatTestState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return act.findViewById(R.id.xf_search_friend_empty).getVisibility() == View.VISIBLE;
			}
		});
		// Once the empty view is visible, the latest toast must be the no-such-friend message.
		assertEquals("没有此好友！", ShadowToast.getTextOfLatestToast());
	}
}
