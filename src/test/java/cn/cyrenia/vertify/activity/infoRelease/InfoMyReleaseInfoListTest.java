/*
 * Tests the signed-in member's release list. openMine logs in, writes the list reply, opens the
 * screen and keeps the header-wrapped adapter in rows. row(i) builds a row view from it, and the
 * tests click the buttons on those views. listRequests counts list requests in the log;
 * awaitReload waits until that count passes a value taken before an action, so a reload shows as a
 * rising count. confirm clicks yes on the newest dialog, which finish, delete and refresh all
 * raise.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;

@RunWith(RobolectricTestRunner.class)
public class InfoMyReleaseInfoListTest extends InfoTestBase {

	/**
	 * Three releases: 801 passed with limit "1", 802 rejected with a reason, 803 passed with limit
	 * "3". The limits decide between a free refresh and a paid one.
	 */
	static final String MINE = "{\"retFlag\":\"1\",\"count\":\"3\",\"infoReleaseList\":["
			+ "{\"infoReleaseId\":\"801\",\"title\":\"二手电脑\",\"auditStatus\":\"1\",\"releaseLimitCount\":\"1\",\"publishTime\":\"2026-12-01\",\"isDelete\":\"0\"},"
			+ "{\"infoReleaseId\":\"802\",\"title\":\"招聘店员\",\"auditStatus\":\"2\",\"reason\":\"联系方式不全\",\"publishTime\":\"2026-12-02\"},"
			+ "{\"infoReleaseId\":\"803\",\"title\":\"出租车位\",\"auditStatus\":\"1\",\"releaseLimitCount\":\"3\",\"publishTime\":\"2026-12-03\"}]}";

	/**
	 * Set by openMine and null before it, so row() works only after openMine.
	 */
	private ListAdapter rows;
	private ListView list;

	/**
	 * Opened as the category page's "我的发布" opens it.
	 */
	private InfoMyReleaseInfoList openMine() throws Exception {
		login();
		write("myInfoReleaseList.json", MINE);
		InfoMyReleaseInfoList act = open(InfoMyReleaseInfoList.class, new Intent());
		list = (ListView) act.findViewById(R.id.info_myrelease_list_listview);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// The list wraps its rows in a HeaderViewListAdapter. Unwrapping it makes position 0 the
		// first release (801) instead of the header.
		rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return act;
	}

	private View row(int i) {
		// A null convertView makes the adapter build a fresh view on every call.
		return rows.getView(i, null, list);
	}

	private int listRequests() throws Exception {
		String log = requestsLog();
		// Limit -1 keeps trailing empty pieces, so pieces minus one equals the number of
		// occurrences even when the log ends with the marker. For example, "x myInfoReleaseList y
		// myInfoReleaseList " gives 3 pieces, or 2 requests. The marker's trailing space is part
		// of the match.
		return log.split("myInfoReleaseList ", -1).length - 1;
	}

	private void confirm() {
		// The newest dialog is the confirm that the click just opened.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.dialog_yes).performClick();
	}

	private void awaitReload(final int before) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return listRequests() > before;
			}
		});
		// Once the new list request appears, the short sleep and idle give its reply time to be
		// applied before the next row is built.
		Thread.sleep(100);
		idle();
	}

	// my releases, each row with the actions its audit state allows; "查看" opens it
	@Test
	public void listShowsRowsByStatus() throws Exception {
		InfoMyReleaseInfoList act = openMine();
		assertEquals(3, rows.getCount());
		View passed = row(0);
		assertEquals("二手电脑", ((TextView) passed.findViewById(R.id.info_myrelease_item_title)).getText().toString());
		// A passed release labels the fix button "刷新" and shows the finish button. A rejected one
		// labels it "修改", shows its reason and hides "查看".
		assertEquals("刷新", ((TextView) passed.findViewById(R.id.info_myrelease_item_btn_fix)).getText().toString());
		assertEquals(View.VISIBLE, passed.findViewById(R.id.info_myrelease_item_btn_finish).getVisibility());
		View rejected = row(1);
		assertEquals("修改", ((TextView) rejected.findViewById(R.id.info_myrelease_item_btn_fix)).getText().toString());
		assertEquals("联系方式不全", ((TextView) rejected.findViewById(R.id.info_myrelease_item_reason)).getText().toString());
		assertEquals(View.GONE, rejected.findViewById(R.id.info_myrelease_item_btn_check).getVisibility());
		String log = requestsLog();
		assertTrue(log, log.contains("\"memberId\":\"1001\""));
		// memberId comes from login(); pageSize 20 is the page the list asks for.
		assertTrue(log, log.contains("\"pageSize\":20"));

		passed.findViewById(R.id.info_myrelease_item_btn_check).performClick();
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(InfoReleaseDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("801", detail.getStringExtra("infoReleaseId"));
		// isDelete "0" is taken from the row's data and passed on.
		assertEquals("0", detail.getStringExtra("isDelete"));

		// a rejected release is edited
		rejected.findViewById(R.id.info_myrelease_item_btn_fix).performClick();
		Intent edit = shadowOf(act).getNextStartedActivity();
		assertEquals(InfoReleaseEditDynamic.class.getName(), edit.getComponent().getClassName());
		// The edit screen takes the id as "releaseId", not "infoReleaseId".
		assertEquals("802", edit.getStringExtra("releaseId"));
		assertEquals("招聘店员", edit.getStringExtra("title"));
	}

	// after the confirm dialog, marking complete and deleting reach the
	// server and the list reloads
	@Test
	public void completeAndDelete() throws Exception {
		openMine();
		write("remarkInfoComplete.json", "{\"retFlag\":\"1\"}");
		write("deleteMyReleaseInfo.json", "{\"retFlag\":\"1\"}");
		// The count is taken before the click, so awaitReload recognises the reload this action
		// causes.
		int before = listRequests();
		row(0).findViewById(R.id.info_myrelease_item_btn_finish).performClick();
		confirm();
		awaitRequest("remarkInfoComplete");
		awaitReload(before);
		assertTrue(requestsLog().contains("\"infoReleaseId\":\"801\""));

		before = listRequests();
		row(1).findViewById(R.id.info_myrelease_item_iv_delete).performClick();
		confirm();
		awaitRequest("deleteMyReleaseInfo");
		awaitReload(before);
		String log = requestsLog();
		// Searching only from the first "deleteMyReleaseInfo" makes sure id 802 belongs to the
		// delete request, not to an earlier one.
		assertTrue(log, log.substring(log.indexOf("deleteMyReleaseInfo")).contains("\"infoReleaseId\":\"802\""));
	}

	// a refresh is free while releaseLimitCount is "0"/"1"; otherwise it goes to payment
	@Test
	public void refreshFreeOrPaid() throws Exception {
		InfoMyReleaseInfoList act = openMine();
		write("infoReleaseRefresh.json", "{\"retFlag\":\"1\"}");
		// Row 0 has releaseLimitCount "1", so the refresh is free and goes straight to
		// infoReleaseRefresh.
		row(0).findViewById(R.id.info_myrelease_item_btn_fix).performClick();
		confirm();
		awaitRequest("infoReleaseRefresh");
		assertTrue(requestsLog().contains("\"infoReleaseId\":\"801\""));

		// Row 2 has releaseLimitCount "3", so after confirming, payment opens with type "2"
		// instead of a refresh request.
		row(2).findViewById(R.id.info_myrelease_item_btn_fix).performClick();
		confirm();
		Intent pay = shadowOf(act).getNextStartedActivity();
		assertEquals(InfoOrderPay.class.getName(), pay.getComponent().getClassName());
		assertEquals("803", pay.getStringExtra("infoReleaseId"));
		assertEquals("2", pay.getStringExtra("type"));
		String log = requestsLog();
		// Equal first and last positions mean exactly one refresh request was sent; the paid path
		// sent none.
		assertEquals(log, log.indexOf("infoReleaseRefresh"), log.lastIndexOf("infoReleaseRefresh"));
	}

	// logged out: the list sends the member to sign in
	@Test
	public void loggedOutGoesToLogin() throws Exception {
		// Not logged in. An auditStatus extra is passed, and the screen still sends the user to
		// sign in.
		InfoMyReleaseInfoList act = open(InfoMyReleaseInfoList.class, new Intent().putExtra("auditStatus", "2"));
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(YYGYContants.getLoginClass().getName(), next.getComponent().getClassName());
	}
}
