/*
 * Drives the phone-number change flow under Robolectric. FixPhone shows the masked current number
 * and opens FixPhoneNumber for a result. There the account password is checked before the
 * new-number section appears. The new number then passes the captcha dialog and VertifySmsCode,
 * and each result 1 is handed up explicitly with receiveResult. Both tests write the JSON each
 * endpoint answers with, then check the screens and the logged request bodies.
 */
package cn.cyrenia.vertify.activity.persion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.base.ClientPersionInfo;

@RunWith(RobolectricTestRunner.class)
public class FixPhoneTest extends AccountTestBase {

	/**
	 * Runs before each test; changePhone later expects this same id as memberId in the request
	 * log.
	 */
	@Before
	public void loggedIn() {
		new ClientPersionInfo(main).updateUserId("1001");
	}

	/**
	 * Checks that the masked number from the "phone" extra is shown unchanged, then presses the
	 * change button and returns the FixPhoneNumber screen started for a result.
	 */
	private FixPhoneNumber openFixPhoneNumber() {
		Intent intent = new Intent(main, FixPhone.class);
		intent.putExtra("phone", "138****5678");
		FixPhone fixPhone = Robolectric.buildActivity(FixPhone.class, intent).setup().get();
		assertEquals("138****5678", ((TextView) fixPhone.findViewById(R.id.bindingphone_tv_phone)).getText().toString());
		fixPhone.findViewById(R.id.bindingphone_btn_fixphone).performClick();
		return startedForResult(fixPhone, FixPhoneNumber.class);
	}

	private void validate(FixPhoneNumber fix) {
		((EditText) fix.findViewById(R.id.fix_phonenumber_et_phone)).setText("13812345678");
		((EditText) fix.findViewById(R.id.fix_phonenumber_et_password)).setText("secret1");
		fix.findViewById(R.id.fix_phonenumber_btn_submit).performClick();
	}

	// password first, then the new number's SMS code; result 1 back up the chain
	@Test
	public void changePhone() throws Exception {
		// The password check must answer retFlag 1 before the new-number section replaces the
		// validate section; the other three replies feed the captcha, the SMS sending and the
		// final change.
		write("validateAccountPassword.json", "{\"retFlag\":\"1\",\"retMsg\":\"\"}");
		write("getCode.json", FreeLoginActTest.CODE);
		write("getLoginSmsCode.json", FreeLoginActTest.SMS_SENT);
		write("operationWithSmsCode.json", "{\"retFlag\":\"1\",\"retMsg\":\"\"}");
		final FixPhoneNumber fix = openFixPhoneNumber();
		validate(fix);
		// The password check answers after the click, not during it, so the test polls for the
		// second section instead of asserting at once.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return fix.findViewById(R.id.fix_phonenumber_ll_fixphone).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, fix.findViewById(R.id.fix_phonenumber_ll_validate).getVisibility());

		((EditText) fix.findViewById(R.id.fix_phonenumber_et_newphone)).setText("13900001111");
		fix.findViewById(R.id.fix_phonenumber_btn_fix).performClick();
		FreeLoginActTest.enterCaptcha(FreeLoginActTest.awaitCaptchaDialog(), "7a3k");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(fix).peekNextStartedActivityForResult() != null;
			}
		});
		// peek rather than get leaves the intent queued for startedForResult two lines below.
		Intent smsIntent = shadowOf(fix).peekNextStartedActivityForResult().intent;
		assertEquals("13900001111", smsIntent.getStringExtra("phone"));
		// FixPhoneNumber opens the SMS screen with type "3"; VertifySmsCodeTest opens the same
		// screen with type "1".
		assertEquals("3", smsIntent.getStringExtra("type"));
		final VertifySmsCode sms = startedForResult(fix, VertifySmsCode.class);
		FreeLoginActTest.enterSmsCode(sms, "864200");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return sms.isFinishing();
			}
		});
		assertEquals("修改手机号码成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(sms).getResultCode());
		// The SMS screen's result 1 is delivered to FixPhoneNumber, which must then finish with
		// result 1 as well.
		shadowOf(fix).receiveResult(smsIntent, 1, null);
		assertEquals(1, shadowOf(fix).getResultCode());

		String log = requestsLog();
		// The log is the assertion message, so a failed match prints every request that was made.
		assertTrue(log, log.contains("\"password\":\"secret1\""));
		// the SMS is signed with the number it goes to
		assertTrue(log, log.contains("\"verifyCode\":\"" + ClientInitInfoHelpler.encryptByMD5("13900001111", "YOUR_APP_ID") + "\""));
		assertTrue(log, log.contains("\"memberId\":\"1001\""));
	}

	// a wrong password keeps the user on the first step
	@Test
	public void wrongPassword() throws Exception {
		// retFlag 0 makes the screen toast retMsg as it stands, which is what the await below
		// waits for.
		write("validateAccountPassword.json", "{\"retFlag\":\"0\",\"retMsg\":\"密码错误\"}");
		FixPhoneNumber fix = openFixPhoneNumber();
		validate(fix);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(View.VISIBLE, fix.findViewById(R.id.fix_phonenumber_ll_validate).getVisibility());
		assertEquals(View.GONE, fix.findViewById(R.id.fix_phonenumber_ll_fixphone).getVisibility());
		// No getCode request shows that the captcha step never began after the refused password.
		assertFalse(requestsLog().contains("getCode"));
	}
}
