/*
 * Robolectric tests for the take-away rating screen. openRating starts TakeAwayEvaluate with one
 * order's extras and two dishes. The tests set the three RatingBars, tap dish verdicts and submit.
 * They then read the request recorded for submitTakeawayCommServlet and the next activity the
 * screen started. Each reply is written with write before the screen opens. The photo tests feed
 * picker results back through receiveResult and check the photo grid's adapter count.
 */
package cn.cyrenia.vertify.activity.take_away;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.takeaway.TakeawayProductVo;

/**
 * rate a finished order (three scores required), then the rating result opens.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeAwayEvaluateTest extends TakeawayTestBase {

	/**
	 * Builds the two dishes p1 and p2, in that order, as the serializable "productList" extra. The
	 * dish rows under take_away_evaluate_ll_dyn_root follow this order, so the tests treat child 0
	 * as p1 and child 1 as p2.
	 */
	private TakeAwayEvaluate openRating() {
		ArrayList<TakeawayProductVo> products = new ArrayList<TakeawayProductVo>();
		for (String[] p : new String[][] { { "p1", "牛肉面" }, { "p2", "凉菜" } }) {
			TakeawayProductVo vo = new TakeawayProductVo();
			vo.setProductId(p[0]);
			vo.setProductName(p[1]);
			products.add(vo);
		}
		return open(TakeAwayEvaluate.class, new Intent().putExtra("orderId", "o1").putExtra("deliveryName", "李师傅")
				.putExtra("arrivalsTimes", "12:30").putExtra("deliveryAvatar", "http://127.0.0.1:1/a.png")
				.putExtra("productList", products).putExtra("shopName", "老王面馆").putExtra("type", "1"));
	}

	@Test
	public void submitsScoresCommentAndDishVerdicts() throws Exception {
		signIn("m1");
		// The staged success reply carries scoreMsg, and the last assertion expects that value to
		// be passed on to the finish screen as an extra.
		write("submitTakeawayCommServlet.json", "{\"retFlag\":\"1\",\"shopName\":\"老王面馆\",\"logoUrl\":\"http://127.0.0.1:1/l.png\","
				+ "\"totalScore\":\"4\",\"scoreMsg\":\"感谢您的评价\",\"sharePicUrl\":\"\"}");
		TakeAwayEvaluate rate = openRating();
		// Checks that the dish rows were built from productList before the test taps inside them.
		assertTrue(texts(rate.findViewById(R.id.take_away_evaluate_ll_dyn_root)).contains("牛肉面"));

		((RatingBar) rate.findViewById(R.id.take_away_evaluate_rb)).setRating(4);
		((RatingBar) rate.findViewById(R.id.take_away_evaluate_rb_quality)).setRating(5);
		((RatingBar) rate.findViewById(R.id.take_away_evaluate_rb_cost)).setRating(3);
		((EditText) rate.findViewById(R.id.take_away_evaluate_et_comm)).setText("面很筋道");
		ViewGroup dishes = (ViewGroup) rate.findViewById(R.id.take_away_evaluate_ll_dyn_root);
		// One dish is marked good and the other bad, so the request should carry both verdict
		// kinds.
		dishes.getChildAt(0).findViewById(R.id.takeaway_evaluate_item_ll_good).performClick();
		dishes.getChildAt(1).findViewById(R.id.takeaway_evaluate_item_ll_bad).performClick();
		rate.findViewById(R.id.take_away_evaluate_tv_submit).performClick();

		awaitRequest("/v2.0/submitTakeawayCommServlet");
		String sent = request("/v2.0/submitTakeawayCommServlet");
		// The scores are checked as key=value pairs, and the dish verdicts below as JSON
		// fragments, inside the same recorded request text.
		assertTrue(sent, sent.contains("orderId=o1") && sent.contains("totalScore=4") && sent.contains("qualityScore=5")
				&& sent.contains("costScore=3") && sent.contains("面很筋道"));
		// Both commType values 1 and 2 must appear, one for each verdict given above.
		assertTrue(sent, sent.contains("\"productId\":\"p1\"") && sent.contains("\"commType\":\"1\"") && sent.contains("\"commType\":\"2\""));
		// getNextStartedActivity removes the intent it returns, so it can be read only once per
		// start.
		Intent next = shadowOf(rate).getNextStartedActivity();
		assertEquals(TakeAwayEvaluateFinish.class.getName(), next.getComponent().getClassName());
		assertEquals("感谢您的评价", next.getStringExtra("scoreMsg"));
	}

	@Test
	public void eachOfTheThreeScoresIsRequired() throws Exception {
		signIn("m1");
		TakeAwayEvaluate rate = openRating();
		// With no score set, the first toast asks for the total score. Each later submit moves to
		// the next missing score, which shows the check order: total, then quality, then cost.
		rate.findViewById(R.id.take_away_evaluate_tv_submit).performClick();
		assertEquals("请选择总评分", ShadowToast.getTextOfLatestToast());
		((RatingBar) rate.findViewById(R.id.take_away_evaluate_rb)).setRating(4);
		rate.findViewById(R.id.take_away_evaluate_tv_submit).performClick();
		assertEquals("请选择品质评分", ShadowToast.getTextOfLatestToast());
		((RatingBar) rate.findViewById(R.id.take_away_evaluate_rb_quality)).setRating(4);
		rate.findViewById(R.id.take_away_evaluate_tv_submit).performClick();
		assertEquals("请选择性价评分", ShadowToast.getTextOfLatestToast());
		// The short sleep and idle give any stray background request time to be recorded, so the
		// null below means no submission happened.
		Thread.sleep(300);
		idle();
		assertNull(request("/v2.0/submitTakeawayCommServlet"));
	}

	// the photo picker opened and left without a pick: its add cell is not uploaded as a file
	@Test
	public void cancelledPickerUploadsNoFile() throws Exception {
		signIn("m1");
		write("submitTakeawayCommServlet.json", "{\"retFlag\":\"1\",\"totalScore\":\"4\",\"scoreMsg\":\"感谢您的评价\"}");
		TakeAwayEvaluate rate = openRating();
		// The picture icon starts the picker. The next line takes that intent and delivers no
		// result, which stands for leaving the picker without a pick.
		rate.findViewById(R.id.take_away_evaluate_iv_pic).performClick();
		shadowOf(rate).getNextStartedActivity();
		((RatingBar) rate.findViewById(R.id.take_away_evaluate_rb)).setRating(4);
		((RatingBar) rate.findViewById(R.id.take_away_evaluate_rb_quality)).setRating(4);
		((RatingBar) rate.findViewById(R.id.take_away_evaluate_rb_cost)).setRating(4);
		rate.findViewById(R.id.take_away_evaluate_tv_submit).performClick();
		awaitRequest("/v2.0/submitTakeawayCommServlet");
		String sent = request("/v2.0/submitTakeawayCommServlet");
		// The request text must not contain " file:", so the grid's add cell was not sent as a
		// photo.
		assertTrue(sent, !sent.contains(" file:"));
		assertEquals(TakeAwayEvaluateFinish.class.getName(), shadowOf(rate).getNextStartedActivity().getComponent().getClassName());
	}

	// a photo taken out after the picker was left without a pick keeps the other photo
	@Test
	public void removingAPhotoAfterACancelledPickerKeepsTheOther() throws Exception {
		// No sign-in is needed here, because only the picker and the grid are used.
		TakeAwayEvaluate rate = openRating();
		File file = new File(tmp.getRoot(), "dish.jpg");
		FileOutputStream out = new FileOutputStream(file);
		// Writes a real 800x600 JPEG so the picked path points at an image that can be decoded.
		Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(file.getPath());
		// The same path is added twice, so the picker returns two photos.
		chosen.add(file.getPath());
		rate.findViewById(R.id.take_away_evaluate_iv_pic).performClick();
		shadowOf(rate).receiveResult(shadowOf(rate).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", chosen));
		GridView grid = (GridView) rate.findViewById(R.id.take_away_evaluate_gridview_pic);
		// The count is 3: the two photos plus the add cell after them.
		assertEquals(3, grid.getAdapter().getCount());
		// Position 2 is the add cell, so clicking it opens the picker again, and that picker is
		// cancelled with no data.
		grid.performItemClick(null, 2, 0);
		shadowOf(rate).receiveResult(shadowOf(rate).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// Clicking position 0 takes out the first photo. The count then drops to 2: one photo and
		// the add cell.
		grid.performItemClick(null, 0, 0);
		assertEquals(2, grid.getAdapter().getCount());
	}
}
