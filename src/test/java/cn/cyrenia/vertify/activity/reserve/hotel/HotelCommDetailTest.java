/*
 * Robolectric tests of the hotel review page, opened for order o9. Photos come back from the image
 * picker as a result carrying a list of file paths; the grid then holds one cell per photo plus
 * one for adding more. Ratings are set directly on the RatingBars, and publishing sends a
 * multipart upload whose body is searched for each form field and the photo file. reviewRules
 * checks the order of the form's checks, and that none of them sends anything.
 */
package cn.cyrenia.vertify.activity.reserve.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.widget.imgpicker.MultiImageSelectorActivity;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HotelCommDetailTest extends HotelTestBase {

	/**
	 * Shared so the rating helpers and the await callback can reach the page; each test assigns it
	 * before use.
	 */
	private HotelCommDetail act;

	private void rate(int id, float stars) {
		((RatingBar) act.findViewById(id)).setRating(stars);
	}

	/**
	 * These ratings become totalScore=4, healthScore=5, locationScore=3, serviceScore=4 and
	 * performanceScore=2 in the upload; a price score of 2 shows as "较差".
	 */
	private void rateAll() {
		rate(R.id.reserve_hotel_commdetail_rb_total, 4);
		rate(R.id.reserve_hotel_commdetail_rb_healthy, 5);
		rate(R.id.reserve_hotel_commdetail_rb_location, 3);
		rate(R.id.reserve_hotel_commdetail_rb_service, 4);
		rate(R.id.reserve_hotel_commdetail_rb_price, 2);
	}

	/**
	 * Writes a real 800x600 JPEG into the temporary folder so the upload carries an image file;
	 * each call rewrites the same room.jpg and returns the same path.
	 */
	private String photo() throws Exception {
		File file = new File(tmp.getRoot(), "room.jpg");
		Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file.getPath();
	}

	// score a stay, pick a photo, write a comment; the upload carries fields and the file
	@Test
	public void reviewWithPhoto() throws Exception {
		write("hotelComment.json", "{\"retFlag\":\"1\"}");
		act = open(HotelCommDetail.class, "orderId", "o9");
		GridView grid = (GridView) act.findViewById(R.id.hotel_comm_detail_gridview);
		// An empty grid holds only the add cell; tapping it opens the picker, and one picked photo
		// makes two cells.
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(photo());
		shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
		assertEquals(2, grid.getAdapter().getCount());

		rateAll();
		assertEquals("较差", ((TextView) act.findViewById(R.id.reserve_hotel_commdetail_tv_price)).getText().toString().trim());
		// Picking the good mood sends evaluateType=2.
		act.findViewById(R.id.reserve_hotel_commdetail_ll_good).performClick();
		((TextView) act.findViewById(R.id.reserve_hotel_commdetail_et)).setText("房间干净，前台热情");
		act.findViewById(R.id.reserve_hotel_commdetail_btn_publish).performClick();

		awaitRequest("/upload/hotelComment");
		String req = request("/upload/hotelComment");
		// The upload is form data, so fields show as key=value; checkFlag is only checked for its
		// key.
		for (String field : new String[] { "orderId=o9", "memberId=m7", "totalScore=4", "healthScore=5", "locationScore=3",
				"serviceScore=4", "performanceScore=2", "evaluateType=2", "commContent=房间干净，前台热情", "checkFlag=" }) {
			assertTrue(field + " in " + req, req.contains(field));
		}
		assertTrue(req, req.contains(".jpg"));
		// The page finishes once the upload is answered, so the test polls for that before reading
		// the toast.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return act.isFinishing();
			}
		});
		assertEquals("评论发布成功", ShadowToast.getTextOfLatestToast());
	}

	// every score needs a whole star and a mood must be picked; nothing is sent before
	@Test
	public void reviewRules() throws Exception {
		act = open(HotelCommDetail.class, "orderId", "o9");
		TextView publish = (TextView) act.findViewById(R.id.reserve_hotel_commdetail_btn_publish);
		publish.performClick();
		// The total score is checked first, before any other score.
		assertEquals("总评分不能低于一星", ShadowToast.getTextOfLatestToast());
		rateAll();
		rate(R.id.reserve_hotel_commdetail_rb_location, 0);
		publish.performClick();
		assertEquals("位置评分不能低于一星", ShadowToast.getTextOfLatestToast());
		rate(R.id.reserve_hotel_commdetail_rb_location, 1);
		publish.performClick();
		assertEquals("请选择评价", ShadowToast.getTextOfLatestToast());
		// The pause and idle give any upload time to be sent; the count shows none was.
		Thread.sleep(300);
		idle();
		assertEquals(0, count("/upload/hotelComment"));
	}

	// a photo taken out after the picker was left without a pick keeps the other photo
	@Test
	public void removingAPhotoAfterACancelledPickerKeepsTheOther() throws Exception {
		act = open(HotelCommDetail.class, "orderId", "o9");
		GridView grid = (GridView) act.findViewById(R.id.hotel_comm_detail_gridview);
		grid.performItemClick(null, 0, 0);
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(photo());
		chosen.add(photo());
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", chosen));
		// Two photos plus the add cell make three cells; position 2, the add cell, opens the
		// picker again, which is then cancelled.
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 2, 0);
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// Tapping a photo cell after the cancelled pick removes just that photo, leaving one photo
		// and the add cell.
		grid.performItemClick(null, 0, 0);
		assertEquals(2, grid.getAdapter().getCount());
	}
}
