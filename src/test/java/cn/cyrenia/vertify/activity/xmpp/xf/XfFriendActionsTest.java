/*
 * Each test writes the JSON reply for the backend method it triggers, opens XfPersonDetail,
 * XfValidate, XfUpdateRemark or XfChatHistory through Robolectric, performs the action, and then
 * waits on the request log, a toast or the main looper. It then checks the outgoing request
 * fields, broadcasts, and rows in the local roster and message tables read through
 * RoasterMessageDao. A reply written after the profile opens is only read by the next matching
 * request. The delete, block and remark tests rely on this so that the profile's second fetch
 * shows the changed state. Helpers seed pending requests, friends and stored chat messages, all
 * owned by ME under app id 10737631.
 */
package cn.cyrenia.vertify.activity.xmpp.xf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.db.DBConstant;
import cn.cyrenia.mcd.db.DBManager;
import cn.cyrenia.mcd.db.manager.RoasterMessageDao;
import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;
import cn.cyrenia.mcd.xmpptool.ChatTestBase;
import cn.cyrenia.mcd.xmpptool.ChatTestState;

/**
 * What a profile offers: asking to become friends, accepting a request, deleting, blocking and
 * the remark; each action goes to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class XfFriendActionsTest extends ChatTestBase {

	/**
	 * isFriend 1 makes the profile a friend's, with remark and delete actions. STRANGER has
	 * isFriend 0 and no remark.
	 */
	private static final String FRIEND = "{\"nickName\":\"老李\",\"sex\":1,\"remark\":\"大学同学\",\"isFriend\":1,\"isBlack\":0}";
	private static final String STRANGER = "{\"nickName\":\"老李\",\"sex\":1,\"isFriend\":0,\"isBlack\":0}";
	/**
	 * retFlag "1" is the success answer; refusedRequestStays shows that "0" makes the screen show
	 * retMsg and stay open.
	 */
	private static final String OK = "{\"retFlag\":\"1\",\"retMsg\":\"ok\"}";
	/**
	 * Full ids with the @ part. ME owns every seeded row, and LI equals the jid extra that profile
	 * puts into the intent.
	 */
	private static final String ME = "10737631_5_0@www.chat.example";
	private static final String LI = "10737631_21_0@www.chat.example";
	private static final String ZHAO = "10737631_22_0@www.chat.example";

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Counts occurrences of the method name followed by a space in the request log and waits until
	 * there are at least n. For example, a profile opened once and refetched once after an action
	 * logs rosterDetail twice, so n = 2 waits for the refetch.
	 */
	private void awaitLog(final String method, final int n) throws Exception {
		ChatTestState.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				String log = requestsLog();
				int count = 0;
				for (int i = log.indexOf(method + " "); i >= 0; i = log.indexOf(method + " ", i + 1)) {
					count++;
				}
				return count >= n;
			}
		});
		// The log entry can appear before the reply is handled. The pause plus idling the main
		// looper lets the resulting UI updates run before any assertion.
		Thread.sleep(150);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void awaitToast(final String text) throws Exception {
		ChatTestState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * The rosterDetail reply is written first because the activity fetches it during setup. isAdd
	 * is added only when given; "0" makes the button read 通过验证, as acceptFromProfile shows.
	 * Returns once the first rosterDetail request is logged.
	 */
	private XfPersonDetail profile(String detail, String isAdd) throws Exception {
		write("rosterDetail.json", detail);
		Intent intent = new Intent(app, XfPersonDetail.class);
		intent.putExtra("jid", "10737631_21_0@www.chat.example");
		intent.putExtra("name", "老李");
		if (isAdd != null) {
			intent.putExtra("isAdd", isAdd);
		}
		XfPersonDetail act = Robolectric.buildActivity(XfPersonDetail.class, intent).setup().get();
		awaitLog("rosterDetail", 1);
		return act;
	}

	/**
	 * The text of this one button tells the profile's state: 添加好友 for a stranger, 发送消息 for a
	 * friend, 通过验证 for a pending request.
	 */
	private static String button(Activity act) {
		return ((Button) act.findViewById(R.id.xf_btn_add)).getText().toString();
	}

	/**
	 * Delete and block confirm through a popup window rather than a dialog. Clicking its
	 * dialog_selpic_btn_pic button is what carries the action out.
	 */
	private void confirmMenu() {
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.dialog_selpic_btn_pic).performClick();
	}

	// a stranger's "添加好友" opens the validation screen; its note goes out with the
	// request and the screen closes on success
	@Test
	public void askToBecomeFriends() throws Exception {
		XfPersonDetail detail = profile(STRANGER, null);
		assertEquals("添加好友", button(detail));
		detail.findViewById(R.id.xf_btn_add).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		XfValidate validate = Robolectric.buildActivity(XfValidate.class, intent).setup().get();

		// Written after the validation screen exists but before the click, since only the click
		// sends addOfroster.
		write("addOfroster.json", OK);
		((EditText) validate.findViewById(R.id.xf_et_sign)).setText(" 我是小王 ");
		validate.findViewById(R.id.xf_validate_btn_sure).performClick();
		awaitToast("添加成功");
		assertTrue(validate.isFinishing());
		String log = requestsLog();
		// Both ids go out bare, although the profile was opened with LI's full jid.
		assertTrue(log, log.contains("addOfroster ") && log.contains("\"userJID\":\"10737631_5_0\"")
				&& log.contains("\"friendJID\":\"10737631_21_0\"") && log.contains("\"remark\":\"我是小王\""));
	}

	// the backend refuses the request: its message shows and the screen stays for another try
	@Test
	public void refusedRequestStays() throws Exception {
		// Opened directly with a bare jid and no note typed, so the refusal path is reached
		// without going through a profile.
		Intent intent = new Intent(app, XfValidate.class);
		intent.putExtra("jid", "10737631_21_0");
		XfValidate validate = Robolectric.buildActivity(XfValidate.class, intent).setup().get();
		write("addOfroster.json", "{\"retFlag\":\"0\",\"retMsg\":\"对方拒绝添加\"}");
		validate.findViewById(R.id.xf_validate_btn_sure).performClick();
		awaitToast("对方拒绝添加");
		assertFalse(validate.isFinishing());
	}

	// opened from a pending request, the profile offers "通过验证"; accepting tells the
	// backend and the friend list, and marks that request accepted
	@Test
	public void acceptFromProfile() throws Exception {
		// Two pending requests, so the test can check that accepting changes only LI's row and
		// leaves ZHAO's pending.
		request(LI, "老李");
		request(ZHAO, "小赵");
		XfPersonDetail detail = profile(STRANGER, "0");
		assertEquals("通过验证", button(detail));
		write("sureAddFriend.json", OK);
		detail.findViewById(R.id.xf_btn_add).performClick();
		awaitToast("添加成功");
		String log = requestsLog();
		// Unlike addOfroster, sureAddFriend sends both ids with their @ part.
		assertTrue(log, log.contains("sureAddFriend ") && log.contains("\"userJID\":\"10737631_5_0@www.chat.example\"")
				&& log.contains("\"friendJID\":\"10737631_21_0@www.chat.example\""));
		// Counts every xf_add_friend broadcast sent during the test; a single accept must produce
		// exactly two.
		int told = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			told += "xf_add_friend".equals(i.getAction()) ? 1 : 0;
		}
		assertEquals(2, told);
		List<String> accepted = new ArrayList<String>();
		// Each entry is the name followed by roaster_isadd, so 老李1 marks the accepted request and
		// 小赵0 the one still pending.
		for (RoasterInfoVo vo : RoasterMessageDao.getInstance(app).queryForAll(ME, "10737631")) {
			accepted.add(vo.getRoasterName() + vo.getRoaster_isadd());
		}
		assertTrue(accepted.toString(), accepted.contains("老李1") && accepted.contains("小赵0"));
	}

	/**
	 * A roster row with roaster_isadd "0", stored as an incoming friend request.
	 */
	private void request(String jid, String name) {
		RoasterInfoVo vo = roster(jid, name);
		vo.setRoaster_isadd("0");
		RoasterMessageDao.getInstance(app).saveApplyFriend(vo);
	}

	/**
	 * A plain friend row, written through saveOrUpdateRosterInfo rather than saveApplyFriend.
	 */
	private void friend(String jid, String name) {
		RoasterMessageDao.getInstance(app).saveOrUpdateRosterInfo(roster(jid, name));
	}

	/**
	 * Every row gets app id 10737631 and owner ME, which is what queryForAll(ME, "10737631")
	 * selects on.
	 */
	private static RoasterInfoVo roster(String jid, String name) {
		RoasterInfoVo vo = new RoasterInfoVo();
		vo.setAppId("10737631");
		vo.setRoasterJid(jid);
		vo.setRoasterName(name);
		vo.setUserJid(ME);
		return vo;
	}

	// deleting a friend asks first, tells the backend, drops that friend's roster row
	// and chat log (another friend's stay), and the profile turns into a stranger's
	@Test
	public void deleteFriend() throws Exception {
		// Two friends with one message each, so the test can show that deleting LI leaves ZHAO's
		// row and message in place.
		friend(LI, "老李");
		friend(ZHAO, "小赵");
		stored(ME, LI, "10737631", "周末去爬山");
		stored(ME, ZHAO, "10737631", "好");
		XfPersonDetail detail = profile(FRIEND, null);
		assertEquals("发送消息", button(detail));
		// Both replies are written before the click. The stranger detail answers the refetch that
		// follows the deletion, and the button then turns back to 添加好友.
		write("deleteFriend.json", OK);
		write("rosterDetail.json", STRANGER);
		detail.findViewById(R.id.xf_ll_delete_friend).performClick();
		confirmMenu();
		awaitToast("删除成功");
		awaitLog("rosterDetail", 2);
		assertEquals("添加好友", button(detail));
		String log = requestsLog();
		assertTrue(log, log.contains("deleteFriend ") && log.contains("\"friendJID\":\"10737631_21_0\""));
		RoasterMessageDao dao = RoasterMessageDao.getInstance(app);
		// Delete leaves no roster row for LI, so the lookup returns null and LI's message count
		// drops to 0.
		assertEquals(null, dao.getRosterInfoByJID(LI));
		assertEquals(0, dao.getChatMsgCount2Roster(LI));
		assertEquals("小赵", dao.getRosterInfoByJID(ZHAO).getRoasterName());
		assertEquals(1, dao.getChatMsgCount2Roster(ZHAO));
	}

	// blocking greys the chat button and, once the backend confirms, disables it
	@Test
	public void blockFriend() throws Exception {
		XfPersonDetail detail = profile(FRIEND, null);
		write("addOrCancelBlack.json", OK);
		// The refetch after blocking answers isBlack 1, which is what makes the profile stop the
		// chat button from being clickable.
		write("rosterDetail.json", FRIEND.replace("\"isBlack\":0", "\"isBlack\":1"));
		detail.findViewById(R.id.xf_btn_blackList).performClick();
		confirmMenu();
		awaitLog("rosterDetail", 2);
		assertTrue(requestsLog().contains("addOrCancelBlack ") && requestsLog().contains("\"isBlack\":1"));
		assertFalse(detail.findViewById(R.id.xf_btn_add).isClickable());
	}

	// the remark screen sends the new remark, stores it on the local friend row and
	// answers result 1; the profile then fetches itself again
	@Test
	public void setRemark() throws Exception {
		XfPersonDetail detail = profile(FRIEND, null);
		detail.findViewById(R.id.xf_ll_remark).performClick();
		// The remark screen is started for a result, so it is read from the for-result queue
		// rather than getNextStartedActivity.
		Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(XfUpdateRemark.class.getName(), intent.getComponent().getClassName());
		XfUpdateRemark remark = Robolectric.buildActivity(XfUpdateRemark.class, intent).setup().get();
		write("updateRemark.json", OK);
		((EditText) remark.findViewById(R.id.xf_et_remark)).setText("老同学");
		remark.findViewById(R.id.xf_remark_btn_sure).performClick();
		awaitToast("修改备注成功！");
		assertTrue(remark.isFinishing());
		assertEquals(1, shadowOf(remark).getResultCode());
		assertTrue(requestsLog().contains("updateRemark ") && requestsLog().contains("\"remark\":\"老同学\""));
		// Reads roaster_info directly to show that the remark was stored on LI's local row, not
		// only sent to the backend.
		Cursor c = DBManager.getInstance(app, DBConstant.DB_NAME).openDatabase().rawQuery(
				"select roasterRemark from roaster_info where roasterJid=?", new String[] { LI });
		assertTrue(c.moveToFirst());
		assertEquals("老同学", c.getString(0));
		c.close();

		// The changed detail is written before the result is delivered, because result code 1
		// makes the profile fetch itself again.
		write("rosterDetail.json", FRIEND.replace("大学同学", "老同学"));
		shadowOf(detail).receiveResult(intent, 1, null);
		awaitLog("rosterDetail", 2);
		assertEquals("老同学", ((TextView) detail.findViewById(R.id.tv_remark)).getText().toString());
	}

	/**
	 * Builds a read message between userJid and roasterJid and saves it through saveXIMMessage.
	 * The minute in createTime is the text length, so 好 gets minute 1 and 周末去爬山 gets minute 5.
	 */
	private void stored(String userJid, String roasterJid, String appId, String text) {
		XChartMsgVo vo = new XChartMsgVo();
		vo.setAppId(appId);
		vo.setUserJid(userJid);
		vo.setServerJid(roasterJid);
		vo.setSendType(2);
		vo.setMsgContentType(1);
		vo.setMsgContent(text);
		vo.setReadStatus(1);
		vo.setCreateTime("2026-01-02 10:0" + text.length() + ":00");
		RoasterMessageDao.getInstance(app).saveXIMMessage(vo);
	}

	// the profile opens the local history with that friend, and "清空" (after asking)
	// deletes that chat log (another friend's stays) and fetches the profile again
	@Test
	public void historyAndClear() throws Exception {
		// Two messages with LI and one with ZHAO. The history must show LI's two, and clearing
		// must leave ZHAO's one.
		stored(ME, LI, "10737631", "周末去爬山");
		stored(ME, LI, "10737631", "好");
		stored(ME, ZHAO, "10737631", "明天见");
		XfPersonDetail detail = profile(FRIEND, null);
		detail.findViewById(R.id.xf_ll_history_msg).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(LI, intent.getStringExtra("jid"));
		XfChatHistory history = Robolectric.buildActivity(XfChatHistory.class, intent).setup().get();
		final ListView list = (ListView) history.findViewById(R.id.xf_chathistory_listview);
		ChatTestState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for at least two items beyond the headers. Items that are not XChartMsgVo
				// are skipped when the texts are collected.
				return list.getAdapter() != null && list.getAdapter().getCount() >= 2 + list.getHeaderViewsCount();
			}
		});
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof XChartMsgVo) {
				texts.add(((XChartMsgVo) item).getMsgContent());
			}
		}
		assertTrue(texts.toString(), texts.contains("周末去爬山") && texts.contains("好"));

		detail.findViewById(R.id.xf_ll_clear_msg).performClick();
		// The dialog's dialog_cancel button is the one that goes ahead with clearing. The clear is
		// followed by a second rosterDetail fetch.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
		awaitLog("rosterDetail", 2);
		assertEquals(0, RoasterMessageDao.getInstance(app).getChatMsgCount2Roster(LI));
		assertEquals(1, RoasterMessageDao.getInstance(app).getChatMsgCount2Roster(ZHAO));
	}
}
