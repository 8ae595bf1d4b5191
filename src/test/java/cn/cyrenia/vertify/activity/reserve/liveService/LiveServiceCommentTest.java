/*
 * Drives the two review screens of live-service orders through Robolectric: LiveserviceCommDetail,
 * where a member writes a review, and LiveServiceCheckSingleComm, where it is read back. Each test
 * stages backend replies with write and opens a screen with an orderId extra. It then acts on the
 * views and checks either the request recorded for an endpoint (through awaitRequest, request and
 * count) or what the screen shows. The setup fixes the secure device id before the inherited
 * start, so the review upload can be checked for that exact value as its imei field.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.widget.imgpicker.MultiImageSelectorActivity;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LiveServiceCommentTest extends LiveTestBase {

	// the device's id, which the start reads
	@Before
	@Override
	public void startProgram() throws Exception {
		// Written before super.startProgram so that the start picks up this value;
		// reviewOrderWithPhoto later looks for the same string after imei= in the upload.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a01d7e3b846");
		super.startProgram();
	}

	/**
	 * Builds a real JPEG under tmp's root so the picker result points at a file that exists: an
	 * 800 by 600 bitmap filled green and compressed at quality 90. Every call writes the same
	 * name, so two calls return the same path and the later write replaces the earlier file.
	 */
	private String photo() throws Exception {
		File file = new File(tmp.getRoot(), "aircon.jpg");
		Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// The stream is closed before the path is returned, so the file is complete when the
		// screen reads it for the upload.
		out.close();
		return file.getPath();
	}

	// review a finished order (as the order list opens it) with a score, a mood, a
	// text and a photo; the upload reaches the backend with the fields (the device id as imei) and the file
	@Test
	public void reviewOrderWithPhoto() throws Exception {
		// With retFlag 1 staged as the reply, publishing is expected to end with RESULT_OK, the
		// success toast and the screen finishing.
		write("liveServiceComment.json", "{\"retFlag\":\"1\"}");
		// Only the orderId extra is passed, the same way the order list starts this screen; o2
		// must come back as orderId= in the upload.
		final LiveserviceCommDetail act = open(LiveserviceCommDetail.class, "orderId", "o2");
		GridView grid = (GridView) act.findViewById(R.id.liveservice_comm_detail_gridview);
		// Before any pick the grid has one cell, the tile that opens the picker from position 0.
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		// The tap must start MultiImageSelectorActivity for a result; pick.intent is reused below
		// so that receiveResult answers that same request.
		ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(photo());
		// The chosen paths come back under select_result; the grid then holds the photo plus the
		// add tile, so its count goes from 1 to 2.
		shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
		assertEquals(2, grid.getAdapter().getCount());

		((RatingBar) act.findViewById(R.id.liveservice_commdetail_rb_total)).setRating(4);
		// The label must follow the rating bar at once, before anything is published.
		assertEquals("较好", ((TextView) act.findViewById(R.id.liveservice_commdetail_rb_total_tv)).getText().toString());
		// Picks the good mood, which the upload is expected to carry as evaluateType=1.
		act.findViewById(R.id.liveservice_commdetail_ll_good).performClick();
		((TextView) act.findViewById(R.id.liveservice_commdetail_et)).setText("师傅准时，洗得很干净");
		act.findViewById(R.id.liveservice_commdetail_btn_publish).performClick();

		// Unlike the JSON requests in the other tests, this upload is matched as name=value text,
		// so each field is checked on its own with contains.
		awaitRequest("/upload/liveServiceComment");
		String req = request("/upload/liveServiceComment");
		// checkFlag=, token= and requestType= are checked only for their presence, whatever value
		// follows; totalScore=4 comes from the rating set above.
		for (String field : new String[] { "orderId=o2", "memberId=m7", "totalScore=4", "evaluateType=1",
				"commContent=师傅准时，洗得很干净", "checkFlag=", "token=", "imei=5f2c9a01d7e3b846", "requestType=" }) {
			assertTrue(field + " in " + req, req.contains(field));
		}
		// The photo is seen in the recorded body only through its .jpg file name.
		assertTrue(req, req.contains(".jpg"));
		// The screen finishes only after the reply is handled, so the test waits on isFinishing
		// through await instead of asserting right after the request.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return act.isFinishing();
			}
		});
		// RESULT_OK is what tells the opener that the review was posted.
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals("评论发布成功", ShadowToast.getTextOfLatestToast());
	}

	// Two photos, the picker opened and left, one photo removed: the other one stays for the upload
	@Test
	public void removingOnePhotoKeepsTheOther() throws Exception {
		// No reply is staged here; the test only follows the grid and never reaches an upload.
		LiveserviceCommDetail act = open(LiveserviceCommDetail.class, "orderId", "o2");
		GridView grid = (GridView) act.findViewById(R.id.liveservice_comm_detail_gridview);
		grid.performItemClick(null, 0, 0);
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(photo());
		chosen.add(photo());
		// Two paths to the same file give three cells: two photos and the add tile.
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
		assertEquals(3, grid.getAdapter().getCount());
		// Position 2 is the add tile behind the two photos; the picker is then left with
		// RESULT_CANCELED and null data, which must leave both photos in place.
		grid.performItemClick(null, 2, 2);
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// With both photos kept, this tap on position 0 removes exactly one of them.
		grid.performItemClick(null, 0, 0);
		// Three cells minus one removed photo leave two: the other photo and the add tile.
		assertEquals(2, grid.getAdapter().getCount());
	}

	// review rules: a whole star and a mood are needed; nothing is sent before
	@Test
	public void reviewRules() throws Exception {
		LiveserviceCommDetail act = open(LiveserviceCommDetail.class, "orderId", "o2");
		View publish = act.findViewById(R.id.liveservice_commdetail_btn_publish);
		// The rating is still 0, so the score rule fires before the mood is looked at.
		publish.performClick();
		assertEquals("总评分不能低于一星", ShadowToast.getTextOfLatestToast());
		((RatingBar) act.findViewById(R.id.liveservice_commdetail_rb_total)).setRating(3);
		publish.performClick();
		assertEquals("请选择评价", ShadowToast.getTextOfLatestToast());
		// The sleep and idle give any request that publish might have started time to be recorded,
		// so the zero count below means nothing was sent rather than not yet.
		Thread.sleep(300);
		idle();
		assertEquals(0, count("/upload/liveServiceComment"));
		// A refused publish keeps the screen open.
		assertTrue(!act.isFinishing());
	}

	// service side: my review of an order, with the shop's reply
	@Test
	public void myReviewOfAnOrder() throws Exception {
		// One entry with a shop reply; the screen fills its fields from the first entry of
		// serviceShopList.
		write("getServiceShopCommList.json", "{\"retFlag\":\"1\",\"serviceShopList\":[{\"memberName\":\"韩梅梅\",\"commTime\":\"2026-12-22\",\"regular\":\"柜机\","
				+ "\"totalScore\":\"4\",\"commContent\":\"师傅准时\",\"replyContent\":\"感谢支持\",\"picList\":[]}]}");
		LiveServiceCheckSingleComm act = open(LiveServiceCheckSingleComm.class, "orderId", "o2");
		awaitRequest("getServiceShopCommList");
		// The lookup goes out as JSON carrying the order's id.
		assertTrue(request("getServiceShopCommList").contains("\"orderId\":\"o2\""));
		View root = act.getWindow().getDecorView();
		assertEquals("韩梅梅", ((TextView) root.findViewById(R.id.liveservice_comm_single_tv_name)).getText().toString());
		assertEquals("师傅准时", ((TextView) root.findViewById(R.id.liveservice_comm_single_tv_content)).getText().toString());
		// The reply is shown behind a fixed prefix, so it is compared with that prefix in front.
		assertEquals("商家回复：感谢支持", ((TextView) root.findViewById(R.id.liveservice_comm_single_tv_reply)).getText().toString());
	}

	// A reply without the order's review leaves the screen empty (it crashed reading the first entry)
	@Test
	public void noReviewOfAnOrder() throws Exception {
		// A success reply with an empty list: the screen must stay up with an empty content text
		// instead of reading an entry that is not there.
		write("getServiceShopCommList.json", "{\"retFlag\":\"1\",\"serviceShopList\":[]}");
		LiveServiceCheckSingleComm act = open(LiveServiceCheckSingleComm.class, "orderId", "o2");
		awaitRequest("getServiceShopCommList");
		assertEquals("", ((TextView) act.findViewById(R.id.liveservice_comm_single_tv_content)).getText().toString());
	}
}
