/*
 * Checks VertifySmsCode on its own, opened with a phone number and type "1". One test covers the
 * local code-length checks and the other a server refusal.
 */
package cn.cyrenia.vertify.activity.persion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.vertify.base.ClientPersionInfo;

@RunWith(RobolectricTestRunner.class)
public class VertifySmsCodeTest extends AccountTestBase {

	private VertifySmsCode open(String type) {
		Intent intent = new Intent(main, VertifySmsCode.class);
		intent.putExtra("phone", "13812345678");
		intent.putExtra("type", type);
		return Robolectric.buildActivity(VertifySmsCode.class, intent).setup().get();
	}

	// the code must have 6 digits before anything is sent
	@Test
	public void codeLengthIsChecked() throws Exception {
		VertifySmsCode sms = open("1");
		// Nothing typed yet gives the empty-code toast.
		sms.findViewById(R.id.verfity_btn_submit).performClick();
		assertEquals("请输入验证码后提交！", ShadowToast.getTextOfLatestToast());
		// 5 digits typed: not complete yet
		FreeLoginActTest.enterSmsCode(sms, "24681");
		assertEquals("请输入验证码后提交！", ShadowToast.getTextOfLatestToast());
		// 6 typed, then one deleted
		FreeLoginActTest.typeSmsCode(sms, "246810");
		FreeLoginActTest.enterSmsCode(sms, "24681");
		assertEquals("请输入6位验证码！", ShadowToast.getTextOfLatestToast());
		// The sleep and idle give any request time to be logged before the log is checked.
		Thread.sleep(200);
		idle();
		assertFalse(requestsLog().contains("operationWithSmsCode"));
	}

	// a code the server refuses logs nobody in
	@Test
	public void wrongCode() throws Exception {
		write("operationWithSmsCode.json", "{\"retFlag\":\"0\",\"retMsg\":\"短信验证码错误\"}");
		VertifySmsCode sms = open("1");
		FreeLoginActTest.enterSmsCode(sms, "111111");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "短信验证码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A refused code leaves the screen open and stores no user id.
		assertFalse(sms.isFinishing());
		assertNull(new ClientPersionInfo(main).getUserId());
	}
}
