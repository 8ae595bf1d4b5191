/*
 * Checks the profile screen of a logged-in user. The @Before stores nickname, sex and sign in
 * ClientPersionInfo and opens PersonInfo for a result, so each test starts from those values on
 * screen. Sex and sign go to fixSex and fixSignName and are kept only when the server accepts
 * them. The nickname is edited in FixNickName, whose result makes PersonInfo reread the stored
 * name. The head picture comes from the image picker and is uploaded as a file.
 */
package cn.cyrenia.vertify.activity.persion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.widget.imgpicker.MultiImageSelectorActivity;
import cn.cyrenia.vertify.base.ClientPersionInfo;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest extends AccountTestBase {

	/**
	 * Shared with the tests so they can compare stored values with what the screen shows.
	 */
	private ClientPersionInfo info;
	private PersonInfo act;

	/**
	 * A logged-in user taps the head picture in the person centre (REQUEST_SETTING 3).
	 */
	@Before
	public void loggedIn() {
		info = new ClientPersionInfo(main);
		info.updateUserId("1001");
		info.updateUserNikeName("小王");
		info.updateUserSex("1");
		info.updateUserSign("早起");
		main.pageGroup.startActivityForResult(new Intent(main, PersonInfo.class), 3);
		act = startedForResult(main, PersonInfo.class);
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/**
	 * Opens the sex dialog and clicks the given item; in editProfile, item 1 is sent as sex "2".
	 */
	private void pickSex(int which) {
		act.findViewById(R.id.personinfo_ll_sex).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	// profile edit: sex, sign, nickname and head picture go through the server, are kept and shown; result 1
	@Test
	public void editProfile() throws Exception {
		assertEquals("小王", text(R.id.personinfo_tv_nickname));
		// Stored sex "1" appears as the first label of the sex dialog's choices.
		assertEquals("男", text(R.id.personinfo_tv_sex));
		assertEquals("早起", text(R.id.personinfo_tv_sign));

		write("fixSex.json", "{\"retFlag\":\"1\",\"retMsg\":\"修改成功\"}");
		pickSex(1);
		awaitRequest("fixSex");
		assertTrue(requestsLog().contains("\"sex\":\"2\""));
		assertEquals("女", text(R.id.personinfo_tv_sex));
		assertEquals("2", info.getUserSex());
		// Result 1 is already set after one accepted change, while the screen is still open.
		assertEquals(1, shadowOf(act).getResultCode());

		write("fixSignName.json", "{\"retFlag\":\"1\",\"retMsg\":\"修改成功\"}");
		act.findViewById(R.id.personinfo_ll_sign).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("晚睡");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitRequest("fixSignName");
		assertTrue(requestsLog().contains("\"signName\":\"晚睡\""));
		assertEquals("晚睡", text(R.id.personinfo_tv_sign));
		assertEquals("晚睡", info.getUserSign());

		act.findViewById(R.id.personinfo_ll_nickname).performClick();
		Intent fix = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(FixNickName.class.getName(), fix.getComponent().getClassName());
		// FixNickName is never run; the stored name is changed and result 1 delivered, which shows
		// PersonInfo rereads the nickname on that result.
		info.updateUserNikeName("大王");
		shadowOf(act).receiveResult(fix, 1, null);
		assertEquals("大王", text(R.id.personinfo_tv_nickname));

		write("headFace.json", "{\"retFlag\":\"1\",\"retMsg\":\"上传成功\",\"headFace\":\"http://127.0.0.1:18080/h2.png\"}");
		act.findViewById(R.id.personinfo_ll_head).performClick();
		Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(1, pick.getIntExtra("max_select_count", 0));
		// A three-byte file is enough, since only its name and its upload are checked.
		File picture = tmp.newFile("head.jpg");
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(picture.getPath());
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
		// The upload finishes after the click, so the test polls until a head URL is stored.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return info.getUserHeadFace() != null;
			}
		});
		// The stored URL is the returned headFace plus a "?t=" part whose value is not fixed, so
		// only the prefix is compared.
		assertTrue(info.getUserHeadFace().startsWith("http://127.0.0.1:18080/h2.png?t="));
		assertTrue(requestsLog(), requestsLog().contains("file:headFace=head.jpg"));
		assertTrue(requestsLog(), requestsLog().contains("memberId=1001"));
	}

	// a change the server refuses is not kept, and no result goes back
	@Test
	public void refusedChange() throws Exception {
		write("fixSex.json", "{\"retFlag\":\"0\",\"retMsg\":\"修改失败\"}");
		pickSex(1);
		awaitRequest("fixSex");
		assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
		assertEquals("男", text(R.id.personinfo_tv_sex));
		assertEquals("1", info.getUserSex());
		// Compared with != 1 because this test asserts only that no success result was set.
		assertFalse(shadowOf(act).getResultCode() == 1);
	}
}
