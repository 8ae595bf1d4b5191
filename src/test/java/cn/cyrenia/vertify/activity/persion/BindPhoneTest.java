/*
 * Robolectric test of binding a phone to a new third-party account. It opens the bind screen with
 * binding type 2 and an open id, enters a phone number, and passes the captcha. It then completes
 * the SMS code screen that is started for a result. It checks that the user is logged in, that the
 * result code 1 passes back through the bind screen, and that the requests carried the binding
 * details.
 */
package cn.cyrenia.vertify.activity.persion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.vertify.base.ClientPersionInfo;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest extends AccountTestBase {

	// a new third-party account binds a phone by SMS and is logged in
	@Test
	public void bindPhone() throws Exception {
		// Canned replies shared with the SMS login test: the captcha, the SMS sent reply, and the
		// user that the code check returns.
		write("getCode.json", FreeLoginActTest.CODE);
		write("getLoginSmsCode.json", FreeLoginActTest.SMS_SENT);
		write("operationWithSmsCode.json", FreeLoginActTest.USER);
		Intent intent = new Intent(main, BindPhone.class);
		// bindingType and openId are the extras this screen later sends with the SMS code check.
		intent.putExtra("bindingType", "2");
		intent.putExtra("openId", "qq-open-7");
		final BindPhone bind = Robolectric.buildActivity(BindPhone.class, intent).setup().get();
		assertEquals("绑定手机号", ((TextView) bind.findViewById(R.id.secretfree_tv_title)).getText().toString());
		// In bind mode the screen shows the bind title and hides the password-login link.
		assertEquals(View.GONE, bind.findViewById(R.id.secretfree_tv_secretlogin).getVisibility());

		((EditText) bind.findViewById(R.id.secretfree_et_phone)).setText("13812345678");
		bind.findViewById(R.id.secretfree_btn_login).performClick();
		// The login button first asks for a captcha; entering it leads to the SMS code screen.
		FreeLoginActTest.enterCaptcha(FreeLoginActTest.awaitCaptchaDialog(), "7a3k");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(bind).peekNextStartedActivityForResult() != null;
			}
		});
		// The SMS screen is told type 2.
		Intent smsIntent = shadowOf(bind).peekNextStartedActivityForResult().intent;
		assertEquals("2", smsIntent.getStringExtra("type"));
		final VertifySmsCode sms = startedForResult(bind, VertifySmsCode.class);
		FreeLoginActTest.enterSmsCode(sms, "135790");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return sms.isFinishing();
			}
		});
		// After the code check, the SMS screen finishes with result 1 and the user id from the
		// reply is stored.
		assertEquals(1, shadowOf(sms).getResultCode());
		assertEquals("1001", new ClientPersionInfo(main).getUserId());
		// Passing result 1 back to the bind screen makes it finish with the same code.
		shadowOf(bind).receiveResult(smsIntent, 1, null);
		assertEquals(1, shadowOf(bind).getResultCode());

		String log = requestsLog();
		// Type 2 and the binding details appear in the logged request bodies.
		assertTrue(log, log.contains("\"type\":\"2\""));
		assertTrue(log, log.contains("\"bindingType\":\"2\""));
		assertTrue(log, log.contains("\"openId\":\"qq-open-7\""));
	}
}
