/*
 * Tests the appeal screen for a taken-down release. openComplain opens InfoReleaseComplain with a
 * title and a release id. One test sends a reason and sees the screen close with a success toast.
 * The other shows that an all-blank reason is refused before any request, and that a server
 * refusal keeps the screen open with the server's message.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;

@RunWith(RobolectricTestRunner.class)
public class InfoReleaseComplainTest extends InfoTestBase {

	/**
	 * As my releases opens the appeal of a taken-down release.
	 */
	private InfoReleaseComplain openComplain() {
		return open(InfoReleaseComplain.class, new Intent().putExtra("title", "申诉").putExtra("infoReleaseId", "505"));
	}

	// the appeal reaches the server with its reason; the screen closes on success
	@Test
	public void appeal() throws Exception {
		login();
		// A success reply with an empty message.
		write("infoComplain.json", "{\"retFlag\":\"1\",\"retMsg\":\"\"}");
		final InfoReleaseComplain act = openComplain();
		assertEquals("申诉", ((TextView) act.findViewById(R.id.info_complain_tv)).getText().toString());
		((EditText) act.findViewById(R.id.info_complain_et)).setText("信息属实，请恢复");
		act.findViewById(R.id.info_complain_btn_submit).performClick();
		// The screen closes only after the reply is handled, so the test polls for finishing.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return act.isFinishing();
			}
		});
		assertEquals("提交申诉成功", ShadowToast.getTextOfLatestToast());
		String log = requestsLog();
		assertTrue(log, log.contains("infoComplain json="));
		assertTrue(log, log.contains("\"infoReleaseId\":\"505\""));
		assertTrue(log, log.contains("\"reason\":\"信息属实，请恢复\""));
		// memberId is the one login() sets up.
		assertTrue(log, log.contains("\"memberId\":\"1001\""));
	}

	// an empty reason is refused before anything is sent; a refused appeal keeps the screen open
	@Test
	public void reasonRequiredAndRefusal() throws Exception {
		login();
		// retFlag "0" is a refusal, and its retMsg is what the screen shows.
		write("infoComplain.json", "{\"retFlag\":\"0\",\"retMsg\":\"已申诉过\"}");
		final InfoReleaseComplain act = openComplain();
		((EditText) act.findViewById(R.id.info_complain_et)).setText("   ");
		act.findViewById(R.id.info_complain_btn_submit).performClick();
		// The refusal toast appears at once, without waiting for any request.
		assertEquals("请填写原因", ShadowToast.getTextOfLatestToast());
		// The sleep and idle give a request time to be sent, so the empty log proves none was.
		Thread.sleep(200);
		idle();
		assertEquals("", requestsLog());

		((EditText) act.findViewById(R.id.info_complain_et)).setText("请复核");
		act.findViewById(R.id.info_complain_btn_submit).performClick();
		awaitToast("已申诉过");
		// A refused appeal leaves the screen open.
		assertFalse(act.isFinishing());
	}
}
