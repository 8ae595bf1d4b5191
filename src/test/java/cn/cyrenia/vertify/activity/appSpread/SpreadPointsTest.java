/*
 * Exercises the commission screens reached from the promoter hub: point detail, points history,
 * withdrawal history, the withdrawal form, and binding a withdrawal account with an SMS code. As
 * in the member tests, each path writes the backend answers before the click that loads them,
 * opens the hub with a fixed member-type-1 summary, follows the next started activity and awaits
 * its request. Assertions check the request bodies sent (type, page, amount, account id, SMS
 * fields), the toasts and dialogs shown, and which screen starts next. The SMS test relies on the
 * send-time and countdown fields the base class resets before each test, and on real waiting for
 * the countdown.
 */
package cn.cyrenia.vertify.activity.appSpread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;

/**
 * my commission points, points history, withdrawal history,
 * apply for withdrawal, bind a withdrawal account (SMS code); their rules.
 */
@RunWith(RobolectricTestRunner.class)
public class SpreadPointsTest extends SpreadTestBase {

	/**
	 * Hub summary with 350 points; the point-detail helper checks that the hub shows this figure
	 * before moving on.
	 */
	private static final String SUMMARY = "{\"retFlag\":\"1\",\"idSpread\":\"1\",\"points\":\"350\",\"memberType\":1}";
	/**
	 * Withdrawal form answer with 500 withdrawable points, account id 7 with its masked number,
	 * and the phone used for SMS; one test strips the two account fields to reach the
	 * missing-account rule.
	 */
	private static final String WITHDRAW_DETAIL = "{\"retFlag\":\"1\",\"canWithdrawPoints\":500,\"changeRatio\":\"1\","
			+ "\"withdrawAccountId\":\"7\",\"withdrawAccount\":\"6222****1234\",\"phone\":\"13800000001\",\"ruleUrl\":\"u\"}";

	/**
	 * privilege is sent as isWithdrawPrivilege: "1" is expected to show the withdraw block, "0" to
	 * hide it and show the empty view instead. The earn-points url is sent percent-encoded.
	 */
	private SpreadPointDetail pointDetail(String privilege) throws Exception {
		write("getMyPointDetail.json", "{\"retFlag\":\"1\",\"points\":\"350\",\"isWithdrawPrivilege\":\"" + privilege
				+ "\",\"getPointsUrl\":\"http%3A%2F%2F127.0.0.1%2Fearn\"}");
		SpreadPersonCenter hub = hub(SUMMARY);
		assertEquals("350", text(hub, R.id.spread_person_center_tv_points));
		hub.findViewById(R.id.spread_person_center_ll_points).performClick();
		SpreadPointDetail detail = next(hub, SpreadPointDetail.class);
		awaitRequest("getMyPointDetail");
		return detail;
	}

	/**
	 * Overload for a bare view, used on row views made outside the activity's layout.
	 */
	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void pointDetailWithWithdrawPrivilege() throws Exception {
		SpreadPointDetail detail = pointDetail("1");
		assertEquals("350", text(detail, R.id.spread_point_detail_tv_points));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.spread_point_detail_ll_withdraw).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.spread_point_detail_empty).getVisibility());
		WebView web = (WebView) detail.findViewById(R.id.spread_point_detail_webview);
		// The encoded getPointsUrl must arrive decoded in the web view.
		assertEquals("http://127.0.0.1/earn", shadowOf(web).getLastLoadedUrl());

		// the page's mall link opens the mall; other links stay put
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "url-spreadmall:1");
		assertEquals(SpreadMall.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// Calling the client's shouldOverrideUrlLoading directly tests its routing without a real
		// page load; a link other than the mall scheme starts nothing.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/other");
		assertNull(shadowOf(detail).getNextStartedActivity());

		// getNextStartedActivity consumes one intent per call, so each click is checked right
		// after it, before the next click.
		detail.findViewById(R.id.spread_point_detail_btn_withdraw).performClick();
		assertEquals(SpreadApplyWithdraw.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		detail.findViewById(R.id.spread_point_detail_tv_history).performClick();
		assertEquals(SpreadPointHistory.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pointDetailWithoutPrivilegeHidesWithdraw() throws Exception {
		SpreadPointDetail detail = pointDetail("0");
		assertEquals(View.GONE, detail.findViewById(R.id.spread_point_detail_ll_withdraw).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.spread_point_detail_empty).getVisibility());
		// Without the privilege, the message says commission is exchanged for goods in the mall.
		assertEquals("佣金可以在佣金商城兑换商品。", text(detail, R.id.spread_point_detail_tv_point_msg));
	}

	/**
	 * One history row: flowStatus is its title, operaPoints carries its sign, and totalPoint is
	 * fixed at 350.
	 */
	private static String flow(String title, String points, String time) {
		return "{\"flowStatus\":\"" + title + "\",\"operaPoints\":\"" + points + "\",\"totalPoint\":\"350\",\"createTime\":\"" + time + "\"}";
	}

	@Test
	public void pointHistoryByMonthAndFilter() throws Exception {
		// Three rows spread over two months with a count of 25, so paging stays on; the month
		// totals feed the header.
		write("pointsHistory.json", "{\"retFlag\":\"1\",\"count\":\"25\",\"monthGetPoint\":\"120\",\"monthUsePoint\":\"30\","
				+ "\"monthWithdrawPoint\":\"50\",\"pointHistoryList\":[" + flow("推广奖励", "+20", "2026-12-02 10:00") + ","
				+ flow("兑换商品", "-30", "2026-12-01 09:00") + "," + flow("提现", "-50", "2026-11-28 08:00") + "]}");
		SpreadPointDetail detail = pointDetail("1");
		detail.findViewById(R.id.spread_point_detail_tv_history).performClick();
		SpreadPointHistory history = next(detail, SpreadPointHistory.class);
		awaitRequest("pointsHistory");

		// The first load asks for type 1.
		assertTrue(request("pointsHistory").contains("\"type\":1"));
		assertEquals("120", text(history, R.id.spread_point_history_tv_monthget));
		assertEquals("50", text(history, R.id.spread_point_history_tv_month_withdraw));
		ListView list = (ListView) history.findViewById(R.id.spread_point_history_listview);
		View first = row(list, 0);
		// The first row opens a month group labelled with the month of its createTime, and its
		// positive amount is expected in #F85F4F.
		assertEquals("12月", text(first.findViewById(R.id.spread_withdraw_history_item_tv_month)));
		assertEquals(Color.parseColor("#F85F4F"), ((TextView) first.findViewById(R.id.spread_withdraw_history_item_tv_price)).getCurrentTextColor());
		assertEquals("佣金总额:350", text(first.findViewById(R.id.spread_withdraw_history_item_tv_status)));
		// The second row falls in the same month, so its month label is hidden; the third starts a
		// new month and shows the label again.
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.spread_withdraw_history_item_tv_month).getVisibility());
		assertEquals("11月", text(row(list, 2).findViewById(R.id.spread_withdraw_history_item_tv_month)));

		// 25 in all, 3 shown: the footer loads the next page
		TextView foot = (TextView) history.findViewById(R.id.pulldownlistview_foot_tv_tip);
		// The footer shows the more-to-load text while only 3 of 25 rows are shown.
		assertEquals(history.getString(R.string.pulldown_foot_more), foot.getText().toString());
		((View) foot.getParent()).performClick();
		// The footer click sends a second request, for page 2.
		awaitRequest("pointsHistory", 2);
		assertTrue(request("pointsHistory").contains("\"currPage\":2"));

		// The other filter makes a third request with type 2 and paging reset to page 1.
		history.findViewById(R.id.spread_point_history_tv_get).performClick();
		awaitRequest("pointsHistory", 3);
		assertTrue(request("pointsHistory").contains("\"type\":2"));
		assertTrue(request("pointsHistory").contains("\"currPage\":1"));
	}

	@Test
	public void emptyPointHistoryShowsEmptyView() throws Exception {
		write("pointsHistory.json", "{\"retFlag\":\"1\",\"count\":\"0\",\"monthGetPoint\":\"0\",\"monthUsePoint\":\"0\","
				+ "\"monthWithdrawPoint\":\"0\",\"pointHistoryList\":[]}");
		// Started directly, without going through the point detail screen.
		SpreadPointHistory history = start(SpreadPointHistory.class, intent(SpreadPointHistory.class));
		awaitRequest("pointsHistory");
		// With no rows, the view with id spread_point_history_fl_ad is shown and a no-content
		// toast appears.
		assertEquals(View.VISIBLE, history.findViewById(R.id.spread_point_history_fl_ad).getVisibility());
		assertEquals("暂无内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withdrawHistoryShowsRejectReason() throws Exception {
		// Two records: status 2 without a reason, and status 4 with a rejectReason; only the
		// second is expected to show the message icon.
		write("withdrawRecord.json", "{\"retFlag\":\"1\",\"count\":\"2\",\"withdrawRecordList\":["
				+ "{\"title\":\"提现到银行卡\",\"withdrawPrice\":\"100\",\"createTime\":\"2026-12-01\",\"status\":\"2\",\"statusName\":\"已到账\"},"
				+ "{\"title\":\"提现到银行卡\",\"withdrawPrice\":\"80\",\"createTime\":\"2026-11-20\",\"status\":\"4\",\"statusName\":\"已驳回\","
				+ "\"rejectReason\":\"账号有误\"}]}");
		SpreadPointDetail detail = pointDetail("1");
		detail.findViewById(R.id.spread_point_detail_tv_withdraw_record).performClick();
		SpreadWithdrawHistory history = next(detail, SpreadWithdrawHistory.class);
		awaitRequest("withdrawRecord");

		assertTrue(screen(history).contains("¥100"));
		assertTrue(screen(history).contains("已驳回"));
		assertEquals(View.GONE, byId(history, R.id.spread_withdraw_history_item_iv_msg, 0).getVisibility());
		// The second record's icon is visible, and clicking it opens a dialog with the reject
		// reason.
		View help = byId(history, R.id.spread_withdraw_history_item_iv_msg, 1);
		assertEquals(View.VISIBLE, help.getVisibility());
		help.performClick();
		assertEquals("账号有误", dialogText(R.id.dialog_close_tv_content));
	}

	/**
	 * Opens the withdrawal form from point detail with the privilege on, after writing the form's
	 * detail answer; the form loads that answer when it starts.
	 */
	private SpreadApplyWithdraw apply(String detailJson) throws Exception {
		write("withdrawDetail.json", detailJson);
		SpreadPointDetail detail = pointDetail("1");
		detail.findViewById(R.id.spread_point_detail_btn_withdraw).performClick();
		SpreadApplyWithdraw apply = next(detail, SpreadApplyWithdraw.class);
		awaitRequest("withdrawDetail");
		return apply;
	}

	@Test
	public void withdrawalFormWhoseDetailFailedStaysOpen() throws Exception {
		// With retFlag 0 there is no detail: after an amount is typed, neither the account row nor
		// the rule link starts a screen.
		SpreadApplyWithdraw apply = apply("{\"retFlag\":\"0\"}");
		((EditText) apply.findViewById(R.id.spread_apply_withdraw_et)).setText("200");
		apply.findViewById(R.id.spread_apply_withdraw_ll_account).performClick();
		apply.findViewById(R.id.spread_apply_withdraw_tv_rule).performClick();
		assertNull(shadowOf(apply).getNextStartedActivity());
	}

	@Test
	public void applyForWithdrawal() throws Exception {
		SpreadApplyWithdraw apply = apply(WITHDRAW_DETAIL);
		// Withdrawable points and the masked account come straight from the detail answer.
		assertEquals("500", text(apply, R.id.spread_apply_withdraw_tv_canwithdraw));
		assertEquals("6222****1234", text(apply, R.id.spread_apply_withdraw_tv_account));

		write("applyWithdraw.json", "{\"retFlag\":\"1\"}");
		((EditText) apply.findViewById(R.id.spread_apply_withdraw_et)).setText("200");
		// The submit sends the typed amount as a string and the detail's account id as
		// receivablesAccountId; on success a toast shows, the withdrawal history starts and the
		// form finishes.
		apply.findViewById(R.id.spread_apply_withdraw_btn_sure).performClick();
		awaitRequest("applyWithdraw");
		assertTrue(request("applyWithdraw").contains("\"points\":\"200\""));
		assertTrue(request("applyWithdraw").contains("\"receivablesAccountId\":\"7\""));
		assertEquals("申请提现成功", ShadowToast.getTextOfLatestToast());
		assertEquals(SpreadWithdrawHistory.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
		assertTrue(apply.isFinishing());
	}

	@Test
	public void withdrawalAmountLimitsAndRequiredFields() throws Exception {
		// Removing both account fields leaves the form without an account, for the last rule in
		// this test.
		SpreadApplyWithdraw apply = apply(WITHDRAW_DETAIL.replace("\"withdrawAccountId\":\"7\",\"withdrawAccount\":\"6222****1234\",", ""));
		EditText amount = (EditText) apply.findViewById(R.id.spread_apply_withdraw_et);

		// An empty amount is refused first.
		apply.findViewById(R.id.spread_apply_withdraw_btn_sure).performClick();
		assertEquals("请填写提取点数", ShadowToast.getTextOfLatestToast());

		// 600 exceeds the 500 withdrawable points: a toast appears as soon as the text changes,
		// and the field is set back to a value that parses to 500.
		amount.setText("600");
		assertEquals("不能超过最大可提取佣金点", ShadowToast.getTextOfLatestToast());
		assertEquals(500, Double.valueOf(amount.getText().toString()).intValue());

		amount.setText("200");
		apply.findViewById(R.id.spread_apply_withdraw_btn_sure).performClick();
		// A valid amount with no account is still refused, and no applyWithdraw request is
		// recorded.
		assertEquals("请填写提现账号", ShadowToast.getTextOfLatestToast());
		assertNull(request("applyWithdraw"));
	}

	@Test
	public void bindAccountWithSmsCode() throws Exception {
		SpreadApplyWithdraw apply = apply(WITHDRAW_DETAIL);
		// The account row starts the binding screen for a result, passing the phone and account id
		// from the detail; the test then starts that intent itself, because Robolectric does not
		// launch it.
		apply.findViewById(R.id.spread_apply_withdraw_ll_account).performClick();
		ShadowActivity.IntentForResult open = shadowOf(apply).getNextStartedActivityForResult();
		assertEquals("13800000001", open.intent.getStringExtra("phone"));
		assertEquals("7", open.intent.getStringExtra("withdrawAccountId"));
		SpreadBindingAccount bind = start(SpreadBindingAccount.class, open.intent);

		write("sendSMS.json", "{\"retFlag\":1,\"retMsg\":\"验证码已发送\",\"waitTime\":1}");
		Button code = (Button) bind.findViewById(R.id.spread_binding_btn_validate);
		// The code request carries the phone and a verifyCode derived from it; the test computes
		// the same value with the same helper to compare.
		code.performClick();
		awaitRequest("sendSMS");
		assertTrue(request("sendSMS").contains("\"phone\":\"13800000001\""));
		assertTrue(request("sendSMS").contains("\"verifyCode\":\"" + ClientInitInfoHelpler.encryptByMD5("13800000001", "YOUR_APP_ID") + "\""));
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

		// Binding sends the account id, real name, account number, the typed code and withdrawType
		// 1, then sets result code 1 and finishes.
		write("bindingAccount.json", "{\"retFlag\":\"1\"}");
		((EditText) bind.findViewById(R.id.spread_binding_et_name)).setText("韩梅");
		((EditText) bind.findViewById(R.id.spread_binding_et_account)).setText("6222000011112222");
		((EditText) bind.findViewById(R.id.spread_binding_et_validate)).setText("4321");
		bind.findViewById(R.id.spread_binding_btn_sure).performClick();
		awaitRequest("bindingAccount");
		String sent = request("bindingAccount");
		assertTrue(sent.contains("\"withdrawAccountId\":\"7\""));
		assertTrue(sent.contains("\"realName\":\"韩梅\""));
		assertTrue(sent.contains("\"withdrawAccount\":\"6222000011112222\""));
		assertTrue(sent.contains("\"smsCode\":\"4321\""));
		assertTrue(sent.contains("\"withdrawType\":\"1\""));
		assertEquals("地址绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(bind).getResultCode());
		assertTrue(bind.isFinishing());

		// back on the form, the bound account is loaded again
		shadowOf(apply).receiveResult(open.intent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
		// Delivering that result to the form makes it request withdrawDetail a second time.
		awaitRequest("withdrawDetail", 2);
	}

	@Test
	public void smsCodePadsShortPhoneAndLocksResend() throws Exception {
		// A five-digit phone and an empty account id test the SMS rules on their own.
		Intent in = intent(SpreadBindingAccount.class);
		in.putExtra("phone", "12345");
		in.putExtra("withdrawAccountId", "");
		SpreadBindingAccount bind = start(SpreadBindingAccount.class, in);
		Button code = (Button) bind.findViewById(R.id.spread_binding_btn_validate);

		write("sendSMS.json", "{\"retFlag\":0,\"retMsg\":\"发送太频繁\"}");
		code.performClick();
		awaitRequest("sendSMS");
		// The short phone is padded with zeros to 11 digits (12345 becomes 12345000000) before
		// hashing.
		assertTrue(request("sendSMS").contains("\"verifyCode\":\"" + ClientInitInfoHelpler.encryptByMD5("12345000000", "YOUR_APP_ID") + "\""));
		assertEquals("发送太频繁", ShadowToast.getTextOfLatestToast());
		// After 1.2 s of real time and an idle looper, a refused send leaves the button clickable
		// with its default label.
		Thread.sleep(1200);
		idle();
		assertTrue(code.isClickable());
		assertEquals("获取验证码", code.getText().toString());

		// A successful send with waitTime 1 locks the button; after the same 1.2 s wait it is
		// still unclickable and shows a countdown in seconds.
		write("sendSMS.json", "{\"retFlag\":1,\"retMsg\":\"验证码已发送\",\"waitTime\":1}");
		code.performClick();
		awaitRequest("sendSMS", 2);
		Thread.sleep(1200);
		idle();
		assertFalse(code.isClickable());
		assertTrue(code.getText().toString().matches("\\(\\d+秒\\)"));
	}
}
