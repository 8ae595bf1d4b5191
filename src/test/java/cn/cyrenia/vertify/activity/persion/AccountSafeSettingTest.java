/*
 * Robolectric tests of the account safety screen and the bound-account screen it opens. Before
 * each test a logged-in user reaches the safety screen from the settings and waits for the
 * binding-state reply. One test reads the masked phone and the three platform icons. The other
 * unbinds WeChat through a confirm dialog. It then checks that tapping QQ or Weibo only shows a
 * toast and never sends a binding request.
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.widget.DialogTwoBtn;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import android.app.Activity;

@RunWith(RobolectricTestRunner.class)
public class AccountSafeSettingTest extends AccountTestBase {

	/**
	 * Binding state: phone 13812345678, with WeChat bound and QQ and Weibo not bound.
	 */
	static final String STATE = "{\"retFlag\":\"1\",\"retMsg\":\"\",\"bindingPhone\":\"13812345678\","
			+ "\"isBindingQQ\":\"0\",\"isBindingWX\":\"1\",\"isBindingWB\":\"0\"}";

	/**
	 * The safety screen built in the setup; both tests start from it.
	 */
	private AccountSafeSetting safe;

	/**
	 * A logged-in user opens the settings and taps "账号与安全"; the binding state arrives.
	 */
	@Before
	public void openAccountSafety() throws Exception {
		// The state reply and the user id are set before the settings screen is built, so the
		// safety screen's first request sees both.
		write("thirdAccountBindingState.json", STATE);
		new ClientPersionInfo(main).updateUserId("1001");
		SetInfo setInfo = Robolectric.buildActivity(SetInfo.class).setup().get();
		setInfo.findViewById(R.id.setinfo_tv_accountsafe).performClick();
		Intent intent = shadowOf(setInfo).getNextStartedActivity();
		assertEquals(AccountSafeSetting.class.getName(), intent.getComponent().getClassName());
		// The safety screen is built from the intent that the settings row started, so any extras
		// the settings put in reach it.
		safe = Robolectric.buildActivity(AccountSafeSetting.class, intent).setup().get();
		// The phone field fills only when the state reply arrives.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text(safe, R.id.account_tv_phone).length() > 0;
			}
		});
	}

	/**
	 * Resource id of the drawable shown in an ImageView, read through Robolectric's drawable
	 * shadow. Asserts compare it with the gray or lit icon resources.
	 */
	static int icon(Activity act, int id) {
		return shadowOf(((ImageView) act.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	// the bound phone masked, and which of QQ / WeChat / Weibo are bound
	@Test
	public void viewAccountSecurity() throws Exception {
		// The phone is masked by replacing the middle four digits with asterisks.
		assertEquals("138****5678", text(safe, R.id.account_tv_phone));
		// A 0 flag shows the gray icon and a 1 flag the lit one.
		assertEquals(R.drawable.icon_qq_gray, icon(safe, R.id.accountsafe_iv_qq));
		assertEquals(R.drawable.icon_wex_lighted, icon(safe, R.id.accountsafe_iv_wechat));
		assertEquals(R.drawable.icon_weibo_gray, icon(safe, R.id.accountsafe_iv_weibo));
		assertTrue(requestsLog().contains("thirdAccountBindingState json="));
		// The state request is sent for the logged-in member.
		assertTrue(requestsLog().contains("\"memberId\":\"1001\""));
	}

	// unbinding WeChat after the confirm; binding QQ or Weibo never signs in
	@Test
	public void bindAndUnbind() throws Exception {
		// The account row opens the bound-account screen for a result.
		safe.findViewById(R.id.accountsafe_ll_account).performClick();
		Intent intent = shadowOf(safe).getNextStartedActivityForResult().intent;
		assertEquals(ManageBindAccount.class.getName(), intent.getComponent().getClassName());
		final ManageBindAccount manage = Robolectric.buildActivity(ManageBindAccount.class, intent).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text(manage, R.id.manager_account_tv_wechat).length() > 0;
			}
		});
		// This screen reads the same state reply: WeChat bound, and the others not bound.
		assertEquals("已绑定", text(manage, R.id.manager_account_tv_wechat));
		assertEquals("未绑定", text(manage, R.id.manager_account_tv_qq));
		assertEquals("未绑定", text(manage, R.id.manager_account_tv_weibo));

		write("unbindAccount.json", "{\"retFlag\":\"1\",\"retMsg\":\"\"}");
		// The state reply is also switched to WeChat not bound, so any later state request agrees
		// with the unbind.
		write("thirdAccountBindingState.json", STATE.replace("\"isBindingWX\":\"1\"", "\"isBindingWX\":\"0\""));
		// Tapping a bound platform asks for confirmation first; the unbind request goes out only
		// after the dialog's yes button.
		manage.findViewById(R.id.manager_account_ll_wechat).performClick();
		Dialog dialog = ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog instanceof DialogTwoBtn && dialog.isShowing());
		dialog.findViewById(R.id.dialog_yes).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "未绑定".equals(text(manage, R.id.manager_account_tv_wechat));
			}
		});
		assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.icon_wechat_gray, icon(manage, R.id.manager_account_iv_wechat));
		String log = requestsLog();
		assertTrue(log, log.contains("unbindAccount json="));
		// Type 1 is the value this unbind of WeChat sends.
		assertTrue(log, log.contains("\"type\":\"1\""));

		manage.findViewById(R.id.manager_account_ll_qq).performClick();
		// Binding QQ fails at authorization in the test environment and shows only this toast.
		assertEquals("授权异常", ShadowToast.getTextOfLatestToast());
		manage.findViewById(R.id.manager_account_ll_weibo).performClick();
		assertEquals("请确保已经安装且启动过微博客户端，如仍无法使用，请到权限管理处检查关联启动是否开启",
				ShadowToast.getTextOfLatestToast());
		// Waits and runs pending work so that a late binding request would show up in the log
		// before it is checked.
		Thread.sleep(200);
		idle();
		assertFalse(requestsLog().contains("bingdingAccount"));
		assertEquals("未绑定", text(manage, R.id.manager_account_tv_qq));
	}
}
