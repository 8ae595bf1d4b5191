/*
 * Tests the release detail page. openDetail opens InfoReleaseDetail for release 501, optionally
 * with an isDelete extra, and waits until the WebView has loaded a URL. The tests then check the
 * loaded URL, the links the WebViewClient intercepts, favourites, chat, phone, share, report and
 * the no-reply case. buttonWithId supplies a bare view with a dialog button's id for act.onClick.
 * contactPoster and noData change the static HQCHApplication.selfJid and restore it in finally, so
 * later tests see the old value.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;
import cn.cyrenia.vertify.activity.share.ShareAct;
import cn.cyrenia.vertify.activity.tieba.TEdit;
import cn.cyrenia.vertify.activity.xmpp.xf.XfPersonDetail;

@RunWith(RobolectricTestRunner.class)
public class InfoReleaseDetailTest extends InfoTestBase {

	/**
	 * contactPoster swaps the jid value with replace. The two pictures are what the viewer
	 * receives.
	 */
	static final String DETAIL = "{\"retFlag\":\"1\",\"title\":\"两室一厅出租\",\"url\":\"http://127.0.0.1:18080/info/view?id=501\","
			+ "\"phone\":\"13900001111\",\"jid\":\"YOUR_APP_ID_2002\",\"isCollection\":\"0\","
			+ "\"picList\":[{\"picUrl\":\"http://127.0.0.1:18080/p1.jpg\"},{\"picUrl\":\"http://127.0.0.1:18080/p2.jpg\"}]}";
	static final String OK = "{\"retFlag\":\"1\",\"retMsg\":\"\"}";

	/**
	 * As the banner page module opens a release (dynamicType 20).
	 */
	private InfoReleaseDetail openDetail(String extraIsDelete) throws Exception {
		Intent intent = new Intent().putExtra("infoReleaseId", "501");
		if (extraIsDelete != null) {
			intent.putExtra("isDelete", extraIsDelete);
		}
		final InfoReleaseDetail act = open(InfoReleaseDetail.class, intent);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// getLastLoadedUrl stays null until the page calls loadUrl, so polling it waits
				// until the detail reply has been handled.
				return shadowOf((WebView) act.findViewById(R.id.info_release_webview)).getLastLoadedUrl() != null;
			}
		});
		return act;
	}

	// the release page loads with type=2; picture links open the viewer, the poster link his releases
	@Test
	public void readsRelease() throws Exception {
		write("getInfoReleaseView.json", DETAIL);
		InfoReleaseDetail act = openDetail(null);
		assertEquals("两室一厅出租", text(act, R.id.info_detail_menu_title));
		assertEquals("13900001111", text(act, R.id.info_detail_tv_phone));
		WebView web = (WebView) act.findViewById(R.id.info_release_webview);
		// The page loads the reply's url with "&type=2" appended. The share link uses type=3.
		assertEquals("http://127.0.0.1:18080/info/view?id=501&type=2", shadowOf(web).getLastLoadedUrl());
		// Reporting progress 100 is what hides the loading view.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, act.findViewById(R.id.wid_loaddata).getVisibility());
		String log = requestsLog();
		assertTrue(log, log.contains("getInfoReleaseView json="));
		assertTrue(log, log.contains("\"releaseId\":\"501\""));

		// "url-pic:1" is intercepted; index 1 becomes the viewer's initial position, and the
		// viewer gets both picture URLs.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "url-pic:1"));
		Intent viewer = shadowOf(act).getNextStartedActivity();
		assertEquals(PhotoViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
		ArrayList<String> urls = viewer.getStringArrayListExtra(PhotoViewPagerActivity.PARAM_PICURLS);
		assertEquals(2, urls.size());
		assertEquals("http://127.0.0.1:18080/p2.jpg", urls.get(1));
		assertEquals(1, viewer.getIntExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, -1));

		// "url-memberid:2002" opens the poster's page with the id after the colon.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "url-memberid:2002");
		Intent member = shadowOf(act).getNextStartedActivity();
		assertEquals(InfoReleaseMemberDetail.class.getName(), member.getComponent().getClassName());
		assertEquals("2002", member.getStringExtra("infoReleaseMemberId"));
	}

	// a deleted release (isDelete "1") is shown and shared with that flag
	@Test
	public void deletedReleaseKeepsFlag() throws Exception {
		write("getInfoReleaseView.json", DETAIL);
		InfoReleaseDetail act = openDetail("1");
		WebView web = (WebView) act.findViewById(R.id.info_release_webview);
		// isDelete=1 is appended after type=2 when the extra is "1".
		assertEquals("http://127.0.0.1:18080/info/view?id=501&type=2&isDelete=1", shadowOf(web).getLastLoadedUrl());
		// share from the "more" menu
		act.findViewById(R.id.info_detail_iv_more).performClick();
		// A bare view with the share button's id is passed to onClick, standing in for the dialog
		// button.
		act.onClick(buttonWithId(R.id.dialog_selpic_btn_pic));
		Intent share = shadowOf(act).getNextStartedActivity();
		assertEquals(ShareAct.class.getName(), share.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/info/view?id=501&type=3&isDelete=1", share.getStringExtra("targetUrl"));
		// The share text starts with the quoted title followed by " <<", and no image path is
		// sent.
		assertTrue(share.getStringExtra("content").startsWith("\"两室一厅出租\" <<"));
		assertEquals("", share.getStringExtra("imgpath"));
	}

	private View buttonWithId(int id) {
		View v = new View(main);
		v.setId(id);
		return v;
	}

	// a signed-in user favourites and unfavourites; the icon follows the server
	@Test
	public void favourite() throws Exception {
		login();
		write("getInfoReleaseView.json", DETAIL);
		write("infoReleaseCollect.json", OK);
		InfoReleaseDetail act = openDetail(null);
		ImageView fav = (ImageView) act.findViewById(R.id.info_release_detail_iv_fav);
		// isCollection "0" shows the gray icon first.
		assertEquals(R.drawable.icon_fav_gray, shadowOf(fav.getDrawable()).getCreatedFromResId());
		act.findViewById(R.id.info_detail_ll_fav).performClick();
		awaitToast("收藏成功");
		assertEquals(R.drawable.icon_fav_checked, shadowOf(fav.getDrawable()).getCreatedFromResId());
		// operateType "1" favourites and "0" unfavourites; the icon changes only after the
		// matching toast.
		assertTrue(requestsLog().contains("\"operateType\":\"1\""));
		act.findViewById(R.id.info_detail_ll_fav).performClick();
		awaitToast("取消收藏成功");
		assertEquals(R.drawable.icon_fav_gray, shadowOf(fav.getDrawable()).getCreatedFromResId());
		assertTrue(requestsLog().contains("\"operateType\":\"0\""));
	}

	// favourite and contact need a signed-in user: the login screen opens, nothing is sent
	@Test
	public void favouriteAndContactNeedLogin() throws Exception {
		write("getInfoReleaseView.json", DETAIL);
		InfoReleaseDetail act = openDetail(null);
		act.findViewById(R.id.info_detail_ll_fav).performClick();
		assertEquals(YYGYContants.getLoginClass().getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		act.findViewById(R.id.info_detail_ll_contact).performClick();
		assertEquals(YYGYContants.getLoginClass().getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		// The sleep and idle give any collect request time to appear before the log is checked.
		Thread.sleep(200);
		idle();
		assertFalse(requestsLog().contains("infoReleaseCollect"));
	}

	// chat waits for the own chat account; then 在线联系 opens the profile of a poster of
	// this app (jid prefix 10737631), while a poster of another app opens nothing
	@Test
	public void contactPoster() throws Exception {
		login();
		// The poster's jid starts with 10737631, the prefix named in the comment above.
		write("getInfoReleaseView.json", DETAIL.replace("YOUR_APP_ID_2002", "10737631_2002_0"));
		InfoReleaseDetail act = openDetail(null);
		String oldJid = HQCHApplication.selfJid;
		try {
			// With no own chat account, the toast shows and nothing is started.
			HQCHApplication.selfJid = null;
			act.findViewById(R.id.info_detail_ll_contact).performClick();
			assertEquals("聊天初始化中请稍后", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(act).getNextStartedActivity());

			// The own jid is this app's member 1001 on HQCHApplication.XMPP_SERVER_NAME.
			HQCHApplication.selfJid = "10737631_1001_0@" + HQCHApplication.XMPP_SERVER_NAME;
			act.findViewById(R.id.info_detail_ll_contact).performClick();
			Intent profile = shadowOf(act).getNextStartedActivity();
			assertEquals(XfPersonDetail.class.getName(), profile.getComponent().getClassName());
			assertEquals("10737631_2002_0", profile.getStringExtra("jid"));

			// A different jid prefix opens nothing.
			write("getInfoReleaseView.json", DETAIL.replace("YOUR_APP_ID_2002", "10737632_2002_0"));
			act = openDetail(null);
			act.findViewById(R.id.info_detail_ll_contact).performClick();
			assertNull(shadowOf(act).getNextStartedActivity());
		} finally {
			HQCHApplication.selfJid = oldJid;
		}
	}

	// call the poster; report the release, a filed report closes the page
	@Test
	public void callAndReport() throws Exception {
		write("getInfoReleaseView.json", DETAIL);
		InfoReleaseDetail act = openDetail(null);
		act.findViewById(R.id.info_release_detail_phone).performClick();
		Intent dial = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent's data is "tel:" followed by the reply's phone.
		assertEquals("tel:13900001111", dial.getData().toString());

		act.findViewById(R.id.info_detail_iv_more).performClick();
		// The camera button's id selects report, which is started for a result.
		act.onClick(buttonWithId(R.id.dialog_selpic_btn_camera));
		Intent report = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(TEdit.class.getName(), report.getComponent().getClassName());
		assertEquals(1, report.getIntExtra("operateType", 0));
		assertEquals("1", report.getStringExtra("isInfo"));
		assertEquals("501", report.getStringExtra("infoReleaseId"));
		// A RESULT_OK from the report screen finishes the detail page.
		shadowOf(act).receiveResult(report, Activity.RESULT_OK, null);
		assertTrue(act.isFinishing());
	}

	// no reply (NO_DATA): the error view, and no page is loaded; contact, call and share open nothing
	@Test
	public void noData() throws Exception {
		login();
		// No getInfoReleaseView reply is written, so the load fails and the error view shows.
		final InfoReleaseDetail act = open(InfoReleaseDetail.class, new Intent().putExtra("infoReleaseId", "501"));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return texts(act.findViewById(R.id.wid_loaddata)).contains("加载失败");
			}
		});
		assertNull(shadowOf((WebView) act.findViewById(R.id.info_release_webview)).getLastLoadedUrl());
		String oldJid = HQCHApplication.selfJid;
		try {
			// Chat is ready here, so nothing opening below comes from the missing data, not from
			// chat setup.
			HQCHApplication.selfJid = "10737631_1001_0@" + HQCHApplication.XMPP_SERVER_NAME;
			act.findViewById(R.id.info_detail_ll_contact).performClick();
			act.findViewById(R.id.info_release_detail_phone).performClick();
			act.onClick(buttonWithId(R.id.dialog_selpic_btn_pic));
			assertNull(shadowOf(act).getNextStartedActivity());
		} finally {
			HQCHApplication.selfJid = oldJid;
		}
	}
}
