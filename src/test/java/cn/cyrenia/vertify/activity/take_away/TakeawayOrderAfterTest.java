/*
 * Each test opens one screen from the extras it is given. Two tests then wait for that screen's
 * request and check what it shows. The protocol web page appends the app name to the url it is
 * given. The rating result shows the score, shop and message from its extras. My review and refund
 * progress load getTakeawayOrderSingleComm and takeawayRefundSchedule and show the reply's
 * content.
 */
package cn.cyrenia.vertify.activity.take_away;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;

import cn.cyrenia.ckj10737631.R;

/**
 * The screens around a placed order that open on their own extras: the pickup protocol page,
 * the rating result, my review of an order and refund progress.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeawayOrderAfterTest extends TakeawayTestBase {

	@Test
	public void protocolPageLoadsTheUrlWithTheAppName() throws Exception {
		TakeAwayWebView page = open(TakeAwayWebView.class, new Intent().putExtra("url", "http://127.0.0.1:1/cms/pickup.html"));
		WebView web = (WebView) page.findViewById(R.id.takeaway_webview_webview);
		// The app name from R.string.app_name is appended as a "name" query parameter to the given
		// url.
		assertEquals("http://127.0.0.1:1/cms/pickup.html?name=" + page.getString(R.string.app_name), shadowOf(web).getLastLoadedUrl());
		// The back button finishes the page.
		page.findViewById(R.id.takeaway_webview_btn_back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void ratingResultShowsStarsAndMessage() throws Exception {
		TakeAwayEvaluateFinish done = open(TakeAwayEvaluateFinish.class, new Intent().putExtra("shopName", "老王面馆")
				.putExtra("logoUrl", "http://127.0.0.1:1/logo.png").putExtra("totalScore", "4").putExtra("scoreMsg", "感谢您的评价").putExtra("sharePicUrl", ""));
		// The string extra "4" becomes a rating of 4.0, compared within 0.01.
		assertEquals(4f, ((RatingBar) done.findViewById(R.id.take_away_evaluate_finish_rb)).getRating(), 0.01f);
		assertEquals("老王面馆", text(done, R.id.take_away_evaluate_finish_tv_name));
		assertEquals("感谢您的评价", text(done, R.id.take_away_evaluate_finish_tv_describe));
	}

	@Test
	public void myReviewShowsScoreTextReplyAndDishes() throws Exception {
		signIn("m1");
		write("getTakeawayOrderSingleComm.json", "{\"retFlag\":\"1\",\"commTime\":\"2026-12-10\",\"totalScore\":\"4\","
				+ "\"commContent\":\"面很筋道\",\"replyContent\":\"谢谢惠顾\",\"picList\":[],"
				+ "\"likeDish\":[{\"dishName\":\"牛肉面\"}],\"unLikeDish\":[{\"dishName\":\"凉菜\"}]}");
		// Sends orderId and shopId as JSON, and the whole window's text is then searched.
		TakeawayChcekSingleEvaluate review = open(TakeawayChcekSingleEvaluate.class, new Intent().putExtra("orderId", "o1").putExtra("shopId", "s1"));
		awaitRequest("getTakeawayOrderSingleComm");
		String sent = request("getTakeawayOrderSingleComm");
		assertTrue(sent, sent.contains("\"orderId\":\"o1\"") && sent.contains("\"shopId\":\"s1\""));
		String shown = texts(review.getWindow().getDecorView());
		// The score is shown as "4.0", and the shop reply gets the "商家回复：" prefix.
		assertTrue(shown, shown.contains("面很筋道") && shown.contains("商家回复：谢谢惠顾") && shown.contains("4.0")
				&& shown.contains("牛肉面") && shown.contains("凉菜"));
	}

	@Test
	public void refundProgressShowsAmountDishesAndTimeline() throws Exception {
		signIn("m1");
		write("takeawayRefundSchedule.json", "{\"retFlag\":\"1\",\"shopName\":\"老王面馆\",\"orderNumber\":\"TA2026121000001\",\"refundPrice\":\"18.00\","
				+ "\"productList\":[{\"productName\":\"牛肉面\",\"count\":\"1\",\"priceSign\":\"0.00\",\"standardStr\":\"大份\"}],"
				+ "\"refundSchedule\":[{\"status\":\"退款成功\",\"content\":\"已退回原支付账户\",\"time\":\"12-10 12:30\"},"
				+ "{\"status\":\"商家同意退款\",\"content\":\"\",\"time\":\"12-10 12:10\"},"
				+ "{\"status\":\"提交申请\",\"content\":\"不想要了\",\"time\":\"12-10 12:00\"}]}");
		TakeawayRefundSchedule schedule = open(TakeawayRefundSchedule.class, new Intent().putExtra("shopId", "s1").putExtra("orderId", "o1"));
		awaitRequest("takeawayRefundSchedule");
		assertEquals("老王面馆", text(schedule, R.id.takeaway_refundschedule_tv_shopname));
		// The refund amount is shown with a "¥" prefix.
		assertEquals("¥18.00", text(schedule, R.id.takeaway_refundschedule_tv_price));
		String dishes = texts(schedule.findViewById(R.id.takeaway_refundschedule_ll_products));
		// The count "1" is shown as "x1", beside the standardStr.
		assertTrue(dishes, dishes.contains("牛肉面") && dishes.contains("x1") && dishes.contains("大份"));

		ListView lv = (ListView) schedule.findViewById(R.id.takeaway_refundschedule_listview);
		// All three timeline entries are listed, and position 0 is the first entry in the reply's
		// refundSchedule.
		assertEquals(3, lv.getAdapter().getCount());
		String first = texts(lv.getAdapter().getView(0, null, lv));
		assertTrue(first, first.contains("退款成功") && first.contains("已退回原支付账户") && first.contains("12-10 12:30"));
	}
}
