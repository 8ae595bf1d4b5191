/*
 * Runs the SMS login of FreeLoginActTest on SmsLogin instead, opened through the page group with
 * request code 0, and reuses that test's replies and helpers. The user id must be stored by the
 * SMS screen, and SmsLogin must finish with result 1 once that screen's result is delivered.
 */
package cn.cyrenia.vertify.activity.persion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.EditText;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.vertify.base.ClientPersionInfo;

@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest extends AccountTestBase {

	// the person centre's head placeholder (REQUEST_LOGIN 0): SMS login stores the user and answers 1
	@Test
	public void loginFromHeadPlaceholder() throws Exception {
		write("getCode.json", FreeLoginActTest.CODE);
		write("getLoginSmsCode.json", FreeLoginActTest.SMS_SENT);
		write("operationWithSmsCode.json", FreeLoginActTest.USER);
		main.pageGroup.startActivityForResult(new Intent(main, SmsLogin.class), 0);
		final SmsLogin login = startedForResult(main, SmsLogin.class);

		((EditText) login.findViewById(R.id.secretfree_et_phone)).setText("13812345678");
		login.findViewById(R.id.secretfree_btn_login).performClick();
		FreeLoginActTest.enterCaptcha(FreeLoginActTest.awaitCaptchaDialog(), "7a3k");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(login).peekNextStartedActivityForResult() != null;
			}
		});
		// Peeked so that the same intent is still available for receiveResult after
		// startedForResult takes the activity.
		Intent smsIntent = shadowOf(login).peekNextStartedActivityForResult().intent;
		final VertifySmsCode sms = startedForResult(login, VertifySmsCode.class);
		FreeLoginActTest.enterSmsCode(sms, "246810");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return sms.isFinishing();
			}
		});
		// The user is already stored before SmsLogin receives any result.
		assertEquals("1001", new ClientPersionInfo(main).getUserId());
		shadowOf(login).receiveResult(smsIntent, 1, null);
		assertTrue(login.isFinishing());
		assertEquals(1, shadowOf(login).getResultCode());
	}
}
