/*
 * Robolectric tests of editing the nickname from the settings screen, and of logging out there.
 * Before each test a user named 小王 is logged in, the settings screen shows that name, and tapping
 * its row opens the edit screen for a result. save types a name and taps save. The tests cover an
 * accepted change flowing back to the settings, rejected input that never reaches the server, a
 * name the server refuses, and logout.
 */
package cn.cyrenia.vertify.activity.persion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.vertify.base.ClientPersionInfo;

@RunWith(RobolectricTestRunner.class)
public class FixNickNameTest extends AccountTestBase {

	/**
	 * Settings screen and edit screen from the setup; every test uses the edit screen opened from
	 * the nickname row.
	 */
	private SetInfo setInfo;
	private FixNickName fix;

	/**
	 * A logged-in user opens the settings and taps the nickname row.
	 */
	@Before
	public void loggedIn() {
		// The id and nickname are stored before SetInfo is built, so it shows the name and treats
		// the user as logged in.
		ClientPersionInfo info = new ClientPersionInfo(main);
		info.updateUserId("1001");
		info.updateUserNikeName("小王");
		setInfo = Robolectric.buildActivity(SetInfo.class).setup().get();
		assertEquals("小王", ((TextView) setInfo.findViewById(R.id.setinfo_tv_nickname)).getText().toString());
		setInfo.findViewById(R.id.setinfo_ll_nickname).performClick();
		fix = startedForResult(setInfo, FixNickName.class);
	}

	/**
	 * Replaces the edit box's text and taps save; any request happens asynchronously, so callers
	 * wait for its effect.
	 */
	private void save(String name) {
		((EditText) fix.findViewById(R.id.fix_phonenumber_et_nickname)).setText(name);
		fix.findViewById(R.id.fixnickname_tv_save).performClick();
	}

	// the server takes the new name; it is kept locally and result 1 goes back
	@Test
	public void changeNickName() throws Exception {
		write("fixNickName.json", "{\"retFlag\":\"1\",\"retMsg\":\"昵称修改成功\"}");
		// The edit box starts with the stored nickname.
		assertEquals("小王", ((EditText) fix.findViewById(R.id.fix_phonenumber_et_nickname)).getText().toString());
		save("大王2");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return fix.isFinishing();
			}
		});
		assertEquals(1, shadowOf(fix).getResultCode());
		assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("大王2", new ClientPersionInfo(main).getUserNikeName());
		assertTrue(requestsLog().contains("\"nickName\":\"大王2\""));
		// The settings screen refreshes its name on resume after the edit screen's result 1.
		shadowOf(setInfo).receiveResult(new Intent(setInfo, FixNickName.class), 1, null);
		setInfo.onResume();
		assertEquals("大王2", ((TextView) setInfo.findViewById(R.id.setinfo_tv_nickname)).getText().toString());
	}

	// logging out forgets the user and answers RESULT_OK; logged out, the nickname row opens the login
	@Test
	public void logout() throws Exception {
		// Logout finishes the settings screen with RESULT_OK and clears the stored user id.
		setInfo.findViewById(R.id.setinfo_btn_logout).performClick();
		assertTrue(setInfo.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(setInfo).getResultCode());
		assertNull(new ClientPersionInfo(main).getUserId());

		// A settings screen built while logged out hides logout, and its nickname row opens the
		// login screen instead of the editor.
		SetInfo again = Robolectric.buildActivity(SetInfo.class).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.setinfo_btn_logout).getVisibility());
		again.findViewById(R.id.setinfo_ll_nickname).performClick();
		assertEquals(FreeLoginAct.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	// an unchanged or invalid name sends nothing; a refused one is not kept
	@Test
	public void nameRules() throws Exception {
		// The reply refuses the change with 昵称已被使用.
		write("fixNickName.json", "{\"retFlag\":\"0\",\"retMsg\":\"昵称已被使用\"}");
		// A name equal to the stored one is stopped locally.
		save("小王");
		assertEquals("昵称未修改！", ShadowToast.getTextOfLatestToast());
		// A space and ! fail the rule of Chinese characters, digits and letters only.
		save("a b!");
		assertEquals("昵称仅支持汉字、数字及字母", ShadowToast.getTextOfLatestToast());
		// Lets any queued request run, so its absence from the log shows that neither save was
		// sent.
		Thread.sleep(200);
		idle();
		assertFalse(requestsLog().contains("fixNickName"));

		// A valid new name is sent, and the refusal's message is shown as a toast.
		save("老王");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "昵称已被使用".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(fix.isFinishing());
		// After the refusal the screen stays open and the stored nickname is still 小王.
		assertEquals("小王", new ClientPersionInfo(main).getUserNikeName());
	}
}
