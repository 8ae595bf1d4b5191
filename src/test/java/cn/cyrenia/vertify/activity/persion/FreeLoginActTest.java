/*
 * Exercises password-free login end to end. A phone number is checked locally, getCode supplies a
 * captcha image, and the captcha dialog sends getLoginSmsCode. VertifySmsCode then submits the
 * code with operationWithSmsCode, and the user from that reply is stored. The CODE, SMS_SENT and
 * USER replies and the static captcha and SMS-code helpers are reused by FixPhoneTest and
 * SmsLoginTest. The remaining tests cover local validation, a refused captcha, a missing captcha,
 * the third-party buttons and the agreement link.
 */
package cn.cyrenia.vertify.activity.persion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.widget.DialogWithPicValidate;
import cn.cyrenia.mcd.widget.VerificationCodeView;
import cn.cyrenia.vertify.activity.buy.BuyWebView;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class FreeLoginActTest extends AccountTestBase {

	/**
	 * getCode reply with a local codePngUrl; the captcha dialog is awaited only after a reply like
	 * this.
	 */
	static final String CODE = "{\"retFlag\":\"1\",\"retMsg\":\"\",\"codePngUrl\":\"http://127.0.0.1:18080/code.png\"}";
	static final String SMS_SENT = "{\"retFlag\":\"1\",\"retMsg\":\"发送成功\"}";
	/**
	 * Login reply; smsLogin checks that its id, nickName and token end up in ClientPersionInfo.
	 */
	static final String USER = "{\"retFlag\":\"1\",\"retMsg\":\"\",\"id\":\"1001\",\"phone\":\"13812345678\","
			+ "\"sex\":\"1\",\"signName\":\"早起\",\"token\":\"tk1001\",\"email\":\"\",\"nickName\":\"小王\","
			+ "\"headFace\":\"http://127.0.0.1:18080/h.png\",\"userPowerLevel\":\"1\"}";

	/**
	 * A login-gated screen of the program opens the login screen for a result.
	 */
	private FreeLoginAct openLogin() {
		// Relies on YYGYContants.getLoginClass() naming FreeLoginAct; SmsLoginTest opens SmsLogin
		// directly instead.
		main.pageGroup.startActivityForResult(new Intent(main, YYGYContants.getLoginClass()), 1);
		return startedForResult(main, FreeLoginAct.class);
	}

	/**
	 * The dialog opens only after the getCode reply arrives, not on the click itself, so the
	 * newest dialog is polled until it is a showing DialogWithPicValidate.
	 */
	static DialogWithPicValidate awaitCaptchaDialog() throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowAlertDialog.getLatestDialog();
				return d instanceof DialogWithPicValidate && d.isShowing();
			}
		});
		return (DialogWithPicValidate) ShadowAlertDialog.getLatestDialog();
	}

	/**
	 * The local captcha checks that captchaIsChecked asserts are raised by this confirm click.
	 */
	static void enterCaptcha(DialogWithPicValidate dialog, String code) {
		((EditText) dialog.findViewById(R.id.pop_pic_validate_et)).setText(code);
		dialog.findViewById(R.id.pop_pic_validate_btn_sure).performClick();
	}

	static void enterSmsCode(VertifySmsCode sms, String code) {
		typeSmsCode(sms, code);
		sms.findViewById(R.id.verfity_btn_submit).performClick();
	}

	/**
	 * Every EditText child of VerificationCodeView gets the whole string; codeLengthIsChecked
	 * shows that the view decides how many digits count.
	 */
	static void typeSmsCode(VertifySmsCode sms, String code) {
		VerificationCodeView view = (VerificationCodeView) sms.findViewById(R.id.verfity_verificationCodeView);
		for (int i = 0; i < view.getChildCount(); i++) {
			View child = view.getChildAt(i);
			if (child instanceof EditText) {
				((EditText) child).setText(code);
			}
		}
	}

	/**
	 * Pressing login runs the local phone checks and, when they pass, the getCode request.
	 */
	private void typePhone(FreeLoginAct login, String phone) {
		((EditText) login.findViewById(R.id.secretfree_et_phone)).setText(phone);
		login.findViewById(R.id.secretfree_btn_login).performClick();
	}

	// phone → captcha → SMS code → logged in, result 1 back to the gated screen
	@Test
	public void smsLogin() throws Exception {
		write("getCode.json", CODE);
		write("getLoginSmsCode.json", SMS_SENT);
		write("operationWithSmsCode.json", USER);
		final FreeLoginAct login = openLogin();
		assertEquals("免密登录", ((TextView) login.findViewById(R.id.secretfree_tv_title)).getText().toString());
		assertEquals(View.GONE, login.findViewById(R.id.secretfree_ll_thirdlogin).getVisibility());

		typePhone(login, "13812345678");
		enterCaptcha(awaitCaptchaDialog(), "7a3k");
		// The SMS screen starts only after getLoginSmsCode answers, so the test waits for the
		// started intent.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(login).peekNextStartedActivityForResult() != null;
			}
		});
		assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
		// Peeked first so that the same intent can be handed to receiveResult later.
		Intent smsIntent = shadowOf(login).peekNextStartedActivityForResult().intent;
		final VertifySmsCode sms = startedForResult(login, VertifySmsCode.class);
		assertEquals("验证码已发送至13812345678",
				((TextView) sms.findViewById(R.id.verfity_tv_phone)).getText().toString());

		enterSmsCode(sms, "246810");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return sms.isFinishing();
			}
		});
		// The SMS screen itself stores the user and finishes with 1; the login screen closes only
		// after that result is delivered below.
		assertEquals(1, shadowOf(sms).getResultCode());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		ClientPersionInfo info = new ClientPersionInfo(main);
		assertEquals("1001", info.getUserId());
		assertEquals("小王", info.getUserNikeName());
		assertEquals("tk1001", info.getUserToken());

		shadowOf(login).receiveResult(smsIntent, 1, null);
		assertTrue(login.isFinishing());
		assertEquals(1, shadowOf(login).getResultCode());

		String log = requestsLog();
		assertTrue(log, log.contains("getLoginSmsCode json="));
		assertTrue(log, log.contains("\"phone\":\"13812345678\""));
		assertTrue(log, log.contains("\"imageCode\":\"7a3k\""));
		// verifyCode is encryptByMD5 over the phone and the app id string, so it is recomputed
		// with the same phone that the request carries.
		assertTrue(log, log.contains("\"verifyCode\":\"" + ClientInitInfoHelpler.encryptByMD5("13812345678", "YOUR_APP_ID") + "\""));
		assertTrue(log, log.contains("operationWithSmsCode json="));
		assertTrue(log, log.contains("\"smsCode\":\"246810\""));
	}

	// an empty or malformed phone asks for nothing
	@Test
	public void phoneIsChecked() throws Exception {
		write("getCode.json", CODE);
		FreeLoginAct login = openLogin();
		// An empty phone and a 7-digit phone hit the two local checks; reading each toast right
		// after its click shows that the checks run synchronously.
		typePhone(login, "");
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		typePhone(login, "1381234");
		assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
		// The sleep followed by idle gives any stray request time to be logged before the log is
		// asserted empty.
		Thread.sleep(200);
		idle();
		assertEquals("", requestsLog());
		assertFalse(ShadowAlertDialog.getLatestDialog() instanceof DialogWithPicValidate);
	}

	// a short captcha sends no SMS; a captcha the server refuses opens no code screen
	@Test
	public void captchaIsChecked() throws Exception {
		write("getCode.json", CODE);
		write("getLoginSmsCode.json", "{\"retFlag\":\"0\",\"retMsg\":\"图形验证码错误\"}");
		final FreeLoginAct login = openLogin();
		typePhone(login, "13812345678");
		DialogWithPicValidate dialog = awaitCaptchaDialog();
		// "" and "7a3" fail locally, and the dialog stays open; only the four-character "0000"
		// reaches the server, which refuses it with retFlag 0.
		enterCaptcha(dialog, "");
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		enterCaptcha(dialog, "7a3");
		assertEquals("请输入完整验证码", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertFalse(requestsLog().contains("getLoginSmsCode"));

		enterCaptcha(dialog, "0000");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "图形验证码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// After the refusal, no SMS screen was started.
		assertNull(shadowOf(login).peekNextStartedActivityForResult());
	}

	// no captcha from the server (NO_DATA): an error, no dialog
	@Test
	public void noCaptcha() throws Exception {
		// No replies are written, so getCode has no data and the screen toasts a failure instead
		// of opening the dialog.
		FreeLoginAct login = openLogin();
		typePhone(login, "13812345678");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "验证码获取失败,请重试".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(ShadowAlertDialog.getLatestDialog() instanceof DialogWithPicValidate);
	}

	// QQ and Weibo stand-ins never sign in
	@Test
	public void thirdPartyNeverSignsIn() throws Exception {
		// Each button only toasts; the sleep, the empty log and the missing user id then show that
		// nothing was sent or stored.
		FreeLoginAct login = openLogin();
		login.findViewById(R.id.secretfree_btn_qq).performClick();
		assertEquals("授权异常", ShadowToast.getTextOfLatestToast());
		login.findViewById(R.id.secretfree_btn_weibo).performClick();
		assertEquals("请检测是否安装微博客户端，或者安装后是否启动过该客户端！", ShadowToast.getTextOfLatestToast());
		login.findViewById(R.id.secretfree_btn_wechat).performClick();
		assertEquals("没有安装微信,请先安装微信!", ShadowToast.getTextOfLatestToast());
		Thread.sleep(200);
		idle();
		assertEquals("", requestsLog());
		assertNull(new ClientPersionInfo(main).getUserId());
	}

	// the agreement link opens the protocol page of this app
	@Test
	public void agreement() {
		FreeLoginAct login = openLogin();
		// The link text and the loaded URL are both built from app_name.
		assertEquals(login.getString(R.string.app_name) + "使用协议",
				((TextView) login.findViewById(R.id.p_reg_sms_tv_agreement)).getText().toString());
		login.findViewById(R.id.p_reg_sms_tv_agreement).performClick();
		// The started intent is fed to a real BuyWebView so that its title and loaded URL can be
		// checked.
		Intent intent = shadowOf(login).getNextStartedActivity();
		BuyWebView web = Robolectric.buildActivity(BuyWebView.class, intent).setup().get();
		assertEquals("使用协议", ((TextView) web.findViewById(R.id.buy_webview_tv_title)).getText().toString());
		assertEquals(YYGYContants.YYGY_USE_PROTOCOL + login.getString(R.string.app_name),
				shadowOf((WebView) web.findViewById(R.id.buy_webview_wv)).getLastLoadedUrl());
	}
}
