/*
 * Robolectric tests of booking: hotel detail, the booking form, and the order pay page. Each test
 * writes canned JSON answers per endpoint, builds an activity from the intent the previous page
 * started, and waits for requests whose recorded bodies it searches for expected fields. Every
 * page's state comes from the intent extras and the canned answers: the detail's room and plan ids
 * and night count go into the booking intent, and the order id from reserveHotelOrder goes into
 * the pay intent. Other tests cover the date calendar, favourites when signed in and signed out,
 * pay at hotel, form checks, taps made before any data arrives, and WeChat's result arriving as a
 * broadcast.
 */
package cn.cyrenia.vertify.activity.reserve.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.widget.canlendarListview.DayPickerView;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HotelBookingTest extends HotelTestBase {

	/**
	 * Canned hotel detail with two room types, each with one price plan; the first group books
	 * room r1 on plan p1.
	 */
	static final String DETAIL = "{\"retFlag\":\"1\",\"name\":\"湖畔酒店\",\"picUrl\":\"\",\"address\":\"西湖路1号\",\"addressNotice\":\"近地铁\","
			+ "\"location\":\"120.15,30.28\",\"totalScore\":4.6,\"commonNum\":\"12\",\"hotelPicNum\":\"8\",\"decorationTime\":\"2019-06\","
			+ "\"noticeHotel\":\"前台24小时\",\"isCollect\":\"0\",\"isShowComment\":\"1\",\"shareUrl\":\"\",\"shopType\":\"5\","
			+ "\"bookRoomList\":[{\"roomTypeId\":\"r1\",\"name\":\"大床房\",\"picUrl\":\"\",\"picUrlSize\":\"3\",\"defaultPrice\":\"399\","
			+ "\"retailPrice\":\"499\",\"bedType\":\"1\",\"roomArea\":\"30\",\"windowType\":\"有窗\",\"isRecommend\":\"1\",\"isSoldOut\":\"1\","
			+ "\"bookRoomPicList\":[],\"roomPriceList\":[{\"reserveHotelRoomTypePriceTemplateId\":\"p1\",\"priceName\":\"含早\",\"price\":\"399\","
			+ "\"breakfastType\":\"1\",\"cancelType\":\"3\",\"payType\":\"1\",\"shareUrl\":\"\"}]},"
			+ "{\"roomTypeId\":\"r2\",\"name\":\"双床房\",\"picUrl\":\"\",\"picUrlSize\":\"2\",\"defaultPrice\":\"359\",\"retailPrice\":\"459\","
			+ "\"bedType\":\"2\",\"roomArea\":\"28\",\"windowType\":\"无窗\",\"isRecommend\":\"0\",\"isSoldOut\":\"0\",\"bookRoomPicList\":[],"
			+ "\"roomPriceList\":[{\"reserveHotelRoomTypePriceTemplateId\":\"p2\",\"priceName\":\"无早\",\"price\":\"359\",\"breakfastType\":\"0\","
			+ "\"cancelType\":\"1\",\"payType\":\"2\",\"shareUrl\":\"\"}]}]}";

	/**
	 * Canned price breakdown: two nights at 399 each add up to the totalPrice of 798 the booking
	 * page shows.
	 */
	static final String PRICE = "{\"retFlag\":\"1\",\"hotelName\":\"湖畔酒店\",\"name\":\"大床房\",\"priceName\":\"含早\",\"totalPrice\":\"798\","
			+ "\"breakfastType\":\"1\",\"cancelType\":\"3\",\"cancelRuler\":\"入住前一天18点前免费取消\","
			+ "\"priceDetail\":[{\"liveTime\":\"12-20\",\"price\":\"399\",\"breakfastType\":\"1\"},{\"liveTime\":\"12-21\",\"price\":\"399\",\"breakfastType\":\"1\"}]}";

	/**
	 * Canned pay details; haveWeixin and haveZhifubao both "1", so both pay methods can be chosen.
	 */
	static final String PAY = "{\"retFlag\":\"1\",\"shopName\":\"湖畔酒店\",\"roomTypeName\":\"大床房\",\"priceName\":\"含早\",\"startTime\":\"2026-12-20\","
			+ "\"endTime\":\"2026-12-22\",\"orderPrice\":\"798\",\"breakfastType\":\"1\",\"cancelType\":\"3\",\"cancelRuler\":\"入住前一天18点前免费取消\","
			+ "\"haveWeixin\":\"1\",\"haveZhifubao\":\"1\"}";

	/**
	 * Builds a fresh view for the first child of the given group, the row that holds that room's
	 * reserve button.
	 */
	private View child(ExpandableListView list, int group) {
		return list.getExpandableListAdapter().getChildView(group, 0, true, null, list);
	}

	// a hotel's rooms for tonight; book a plan, fill the guest, the order goes to the
	// pay page; Alipay is not on this device (the billing stand-in answers unpaid), so nothing is paid
	@Test
	public void bookAndPay() throws Exception {
		write("getHotelDetail.json", DETAIL);
		write("getHotelOrderPriceDetail.json", PRICE);
		write("reserveHotelOrder.json", "{\"retFlag\":\"1\",\"orderId\":\"o9\"}");
		write("reserveHotelPayDetail.json", PAY);
		HotelDetail detail = open(HotelDetail.class, "hotelId", "h1");
		awaitRequest("getHotelDetail");
		String req = request("getHotelDetail");
		Calendar today = Calendar.getInstance();
		// Calendar months count from 0, hence the + 1; no zero padding is added here, so the check
		// matches an unpadded date.
		String start = today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DATE);
		// Only the start of timeRange up to the slash is checked, since the end date is not built
		// here.
		assertTrue(req, req.contains("\"shopId\":\"h1\"") && req.contains("\"timeRange\":\"" + start + "/"));

		ExpandableListView list = (ExpandableListView) detail.findViewById(R.id.reserve_hotel_detail_lv);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		View head = list.getAdapter().getView(0, null, list);
		assertEquals("湖畔酒店", ((TextView) head.findViewById(R.id.hotel_detail_head_tv_name)).getText().toString());
		// shopType 5 shows as "四星/高档" and decorationTime as its year with "年装修".
		assertEquals("四星/高档 | 2019年装修", ((TextView) head.findViewById(R.id.hotel_detail_head_tv_msg)).getText().toString());

		// the sold-out room's reserve button does nothing
		child(list, 1).findViewById(R.id.hotel_detail_item_roomitem_reserve).performClick();
		// A null next intent means the tap started nothing.
		assertNull(shadowOf(detail).getNextStartedActivity());

		child(list, 0).findViewById(R.id.hotel_detail_item_roomitem_reserve).performClick();
		Intent book = shadowOf(detail).getNextStartedActivity();
		assertEquals(HotelReserveHotel.class.getName(), book.getComponent().getClassName());
		assertEquals("r1", book.getStringExtra("roomTypeId"));
		assertEquals("p1", book.getStringExtra("priceId"));
		// Without a picked range the stay is one night, sent as the string "1".
		assertEquals("1", book.getStringExtra("nightNum"));

		HotelReserveHotel reserve = Robolectric.buildActivity(HotelReserveHotel.class, book).setup().get();
		awaitRequest("getHotelOrderPriceDetail");
		assertTrue(request("getHotelOrderPriceDetail").contains("\"priceTemplateId\":\"p1\""));
		assertEquals("798", text(reserve, R.id.reserve_hotel_reserve_tv_price));
		((TextView) reserve.findViewById(R.id.reserve_hotel_reserve_et_livepeople)).setText("王明");
		((TextView) reserve.findViewById(R.id.reserve_hotel_reserve_et_telphone)).setText("13800138000");
		reserve.findViewById(R.id.reserve_hotel_reserve_btn_pay).performClick();
		awaitRequest("reserveHotelOrder");
		req = request("reserveHotelOrder");
		// roomNum is checked as a bare number, not a quoted string like the other fields.
		assertTrue(req, req.contains("\"livePeople\":\"王明\"") && req.contains("\"telPhone\":\"13800138000\"") && req.contains("\"roomNum\":1"));
		Intent payIntent = shadowOf(reserve).getNextStartedActivity();
		assertEquals(HotelOrderPay.class.getName(), payIntent.getComponent().getClassName());
		assertEquals("o9", payIntent.getStringExtra("orderId"));

		HotelOrderPay pay = Robolectric.buildActivity(HotelOrderPay.class, payIntent).setup().get();
		awaitRequest("reserveHotelPayDetail");
		assertEquals("798", text(pay, R.id.hotel_payorder_tv_price));
		pay.findViewById(R.id.hotel_payorder_btn_pay).performClick();
		// Paying before a method is picked only shows this toast.
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		pay.findViewById(R.id.hotel_payorder_iv_zhifubao).performClick();
		pay.findViewById(R.id.hotel_payorder_btn_pay).performClick();
		// The Alipay attempt completes asynchronously, so the test polls until its toast appears.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "支付宝客户端不存在，请检查".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(View.VISIBLE, pay.findViewById(R.id.hotel_payorder_ll_beforepay).getVisibility());
		assertEquals(View.GONE, pay.findViewById(R.id.hotel_payorder_sv_paysuccess).getVisibility());
		// The sign URL minus its IP prefix is the path requests are counted by; zero means the
		// sign endpoint was never called.
		assertEquals(0, count(YYGYContants.RESERVE_HOTEL_SIGN.substring(YYGYContants.IP.length())));
	}

	/**
	 * Writes the canned detail, opens the page for hotel h1 and waits for its first detail
	 * request.
	 */
	private HotelDetail openDetail() throws Exception {
		write("getHotelDetail.json", DETAIL);
		HotelDetail detail = open(HotelDetail.class, "hotelId", "h1");
		awaitRequest("getHotelDetail");
		return detail;
	}

	// the calendar picks check-in and check-out; the nights and the range go on to the booking
	@Test
	public void dateRange() throws Exception {
		HotelDetail detail = openDetail();
		// The default stay shown before any pick is one night.
		assertEquals("入住1晚", text(detail, R.id.hotel_detail_head_tv_duration));
		detail.findViewById(R.id.reserve_hotel_detail_stick).performClick();
		DayPickerView picker = (DayPickerView) popup().findViewById(R.id.calendar_view);
		Calendar in = daysFromToday(3), out = daysFromToday(5);
		// a past day can't be picked; a check-out not after the check-in starts over from that day
		tapDay(picker, daysFromToday(-1));
		tapDay(picker, daysFromToday(4));
		tapDay(picker, in);
		assertEquals("入住1晚", text(detail, R.id.hotel_detail_head_tv_duration));
		// Day 3 to day 5 gives two nights.
		tapDay(picker, out);
		assertEquals("入住2晚", text(detail, R.id.hotel_detail_head_tv_duration));
		assertEquals((in.get(Calendar.MONTH) + 1) + "月" + in.get(Calendar.DATE) + "日至" + (out.get(Calendar.MONTH) + 1) + "月"
				+ out.get(Calendar.DATE) + "日", text(detail, R.id.hotel_detail_head_tv_date));
		popup().findViewById(R.id.hotel_calendar_sure).performClick();
		// the rooms and prices are asked for again, for the new dates
		awaitRequest("getHotelDetail", 2);
		assertTrue(request("getHotelDetail").contains("\"timeRange\":\"" + ymd(in) + "/" + ymd(out) + "\""));

		ExpandableListView list = (ExpandableListView) detail.findViewById(R.id.reserve_hotel_detail_lv);
		child(list, 0).findViewById(R.id.hotel_detail_item_roomitem_reserve).performClick();
		Intent book = shadowOf(detail).getNextStartedActivity();
		assertEquals("2", book.getStringExtra("nightNum"));
		assertEquals(ymd(in) + "/" + ymd(out), book.getStringExtra("timeRange"));
	}

	// favourite and unfavourite; a signed-out user is sent to sign in, and nothing is sent
	@Test
	public void favourite() throws Exception {
		// One canned answer serves both taps; the request's operateType ("1" then "0") tells
		// adding from removing.
		write("hotelCollection.json", "{\"retFlag\":\"1\"}");
		HotelDetail detail = openDetail();
		detail.findViewById(R.id.reserve_hotel_detail_iv_fav).performClick();
		awaitRequest("hotelCollection");
		assertTrue(request("hotelCollection").contains("\"operateType\":\"1\""));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.reserve_hotel_detail_iv_fav).performClick();
		awaitRequest("hotelCollection", 2);
		assertTrue(request("hotelCollection").contains("\"operateType\":\"0\""));
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());

		// Clearing the user id signs the user out; both the favourite and reserve taps then start
		// the login page instead.
		new ClientPersionInfo(main).updateUserId(null);
		detail.findViewById(R.id.reserve_hotel_detail_iv_fav).performClick();
		assertEquals(YYGYContants.getLoginClass().getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		ExpandableListView list = (ExpandableListView) detail.findViewById(R.id.reserve_hotel_detail_lv);
		child(list, 0).findViewById(R.id.hotel_detail_item_roomitem_reserve).performClick();
		assertEquals(YYGYContants.getLoginClass().getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// The pause and idle give any request from the signed-out taps time to arrive; the count
		// stays 2, so neither sent one.
		Thread.sleep(200);
		idle();
		assertEquals(2, count("hotelCollection"));
	}

	/**
	 * Builds the booking page directly for room r2, plan p2 and two nights, with the pay type the
	 * caller passes, and waits for its price request.
	 */
	private HotelReserveHotel openReserve(String payType) throws Exception {
		write("getHotelOrderPriceDetail.json", PRICE);
		Intent intent = new Intent(main, HotelReserveHotel.class);
		intent.putExtra("hotelId", "h1");
		intent.putExtra("timeRange", "2026-12-20/2026-12-22");
		intent.putExtra("roomTypeId", "r2");
		intent.putExtra("priceId", "p2");
		intent.putExtra("nightNum", "2");
		intent.putExtra("payType", payType);
		HotelReserveHotel reserve = Robolectric.buildActivity(HotelReserveHotel.class, intent).setup().get();
		awaitRequest("getHotelOrderPriceDetail");
		return reserve;
	}

	// pay at the hotel: the order is placed, then marked pay-at-hotel, and the pay page shows it done
	@Test
	public void payAtHotel() throws Exception {
		write("reserveHotelOrder.json", "{\"retFlag\":\"1\",\"orderId\":\"o10\"}");
		write("reserveHotelToShopPay.json", "{\"retFlag\":\"1\"}");
		write("getHotelOrderDetail.json", "{\"retFlag\":\"1\",\"orderId\":\"o10\",\"orderNum\":\"HT2\",\"shopId\":\"h1\",\"shopName\":\"湖畔酒店\","
				+ "\"roomTypeName\":\"双床房\",\"startTime\":\"2026-12-20\",\"endTime\":\"2026-12-22\",\"orderPrice\":\"718\",\"reserveTime\":\"2026-12-01 10:00\","
				+ "\"breakfastType\":\"0\",\"cancelType\":\"1\",\"cancelRuler\":\"不可取消\"}");
		// Pay type "2" is pay at hotel: the button reads "提交订单" and, after the order is placed,
		// reserveHotelToShopPay is sent with the new order id.
		HotelReserveHotel reserve = openReserve("2");
		assertEquals("提交订单", text(reserve, R.id.reserve_hotel_reserve_btn_pay));
		((TextView) reserve.findViewById(R.id.reserve_hotel_reserve_et_livepeople)).setText("王明");
		((TextView) reserve.findViewById(R.id.reserve_hotel_reserve_et_telphone)).setText("13800138000");
		reserve.findViewById(R.id.reserve_hotel_reserve_btn_pay).performClick();
		awaitRequest("reserveHotelToShopPay");
		assertTrue(request("reserveHotelToShopPay").contains("\"orderId\":\"o10\""));
		// The pause and idle let the answer to the second request be handled before the started
		// pay intent is read.
		Thread.sleep(150);
		idle();
		Intent payIntent = shadowOf(reserve).getNextStartedActivity();
		assertEquals("2", payIntent.getStringExtra("payType"));
		HotelOrderPay pay = Robolectric.buildActivity(HotelOrderPay.class, payIntent).setup().get();
		awaitRequest("getHotelOrderDetail");
		// With pay type "2" the pay page skips the pay details, loads the order detail and shows
		// the success views at once; reserveHotelPayDetail is never asked for.
		assertEquals(View.GONE, pay.findViewById(R.id.hotel_payorder_ll_beforepay).getVisibility());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.hotel_payorder_sv_paysuccess).getVisibility());
		assertEquals("订单提交成功", text(pay, R.id.hotel_payorder_tv_paytip));
		assertEquals(pay.getString(R.string.hotelbook_success_offline_notice), text(pay, R.id.hotel_payorder_tv_paytip_txt));
		assertEquals("HT2", text(pay, R.id.hotel_payorder_tv_ordernum));
		assertEquals(0, count("reserveHotelPayDetail"));
	}

	// taps on what needs data that hasn't come (the server had none) do nothing: the price breakdown
	// of the booking page, the hotel link of the pay-at-hotel page
	@Test
	public void tapsBeforeData() throws Exception {
		// No canned answers exist for these requests, so both pages are left without data and
		// their taps must start nothing or throw nothing.
		Intent intent = new Intent(main, HotelReserveHotel.class).putExtra("hotelId", "h1").putExtra("payType", "1");
		HotelReserveHotel reserve = Robolectric.buildActivity(HotelReserveHotel.class, intent).setup().get();
		awaitRequest("getHotelOrderPriceDetail");
		// No assertion follows; the test passes as long as this tap throws nothing.
		reserve.findViewById(R.id.reserve_hotel_reserve_ll_pricedetail).performClick();

		intent = new Intent(main, HotelOrderPay.class).putExtra("orderId", "o10").putExtra("payType", "2");
		HotelOrderPay pay = Robolectric.buildActivity(HotelOrderPay.class, intent).setup().get();
		awaitRequest("getHotelOrderDetail");
		pay.findViewById(R.id.hotel_payorder_tv_goto_hoteldetail).performClick();
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	// the guest's name and a mobile number are needed before an order is sent; more rooms ask again
	@Test
	public void reserveRules() throws Exception {
		// Pay type "1"; the checks run in order: guest name, phone number, then its format (ten
		// digits here fails).
		HotelReserveHotel reserve = openReserve("1");
		View submit = reserve.findViewById(R.id.reserve_hotel_reserve_btn_pay);
		submit.performClick();
		assertEquals("请填写入住人", ShadowToast.getTextOfLatestToast());
		((TextView) reserve.findViewById(R.id.reserve_hotel_reserve_et_livepeople)).setText("王明");
		submit.performClick();
		assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
		((TextView) reserve.findViewById(R.id.reserve_hotel_reserve_et_telphone)).setText("1380013800");
		submit.performClick();
		assertEquals("手机号码格式有误", ShadowToast.getTextOfLatestToast());

		// Choosing three rooms asks the price again with roomNum 3, and still no order has been
		// sent.
		reserve.findViewById(R.id.reserve_hotel_reserve_roomnum).performClick();
		popup().findViewById(R.id.hotel_select_room_tv3).performClick();
		awaitRequest("getHotelOrderPriceDetail", 2);
		assertTrue(request("getHotelOrderPriceDetail").contains("\"roomNum\":3"));
		assertEquals("3间", text(reserve, R.id.reserve_hotel_reserve_tv_roomnum));
		assertEquals(0, count("reserveHotelOrder"));
	}

	// WeChat pay: the sign is asked for with the order; WeChat's answer comes back as a broadcast, a
	// failure keeps the order unpaid and a success shows the order as paid
	@Test
	public void weChatPay() throws Exception {
		write("reserveHotelPayDetail.json", PAY);
		write("weixinSign.json", "{\"retFlag\":\"1\",\"appid\":\"wx_app\",\"partnerid\":\"p\",\"prepayid\":\"pp\","
				+ "\"packageValue\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
		write("getHotelOrderDetail.json", "{\"retFlag\":\"1\",\"orderId\":\"o9\",\"orderNum\":\"HT9\",\"shopId\":\"h1\",\"shopName\":\"湖畔酒店\","
				+ "\"roomTypeName\":\"大床房\",\"startTime\":\"2026-12-20\",\"endTime\":\"2026-12-22\",\"orderPrice\":\"798\",\"reserveTime\":\"2026-12-01 10:00\"}");
		Intent intent = new Intent(main, HotelOrderPay.class);
		intent.putExtra("orderId", "o9");
		intent.putExtra("payType", "1");
		HotelOrderPay pay = Robolectric.buildActivity(HotelOrderPay.class, intent).setup().get();
		awaitRequest("reserveHotelPayDetail");
		pay.findViewById(R.id.hotel_payorder_iv_weixin).performClick();
		pay.findViewById(R.id.hotel_payorder_btn_pay).performClick();
		// The WeChat sign is requested with the order once WeChat is picked and pay is tapped.
		awaitRequest("/pay/hotel/weixinSign");
		String req = request("/pay/hotel/weixinSign");
		assertTrue(req, req.contains("\"orderId\":\"o9\"") && req.contains("\"memberId\":\"m7\""));
		assertEquals("调用微信支付", ShadowToast.getTextOfLatestToast());

		// A msg of -2 on this broadcast action is a failure: a toast, the pre-pay layout kept, and
		// no order detail fetched.
		pay.sendBroadcast(new Intent("cn.cyrenia.weixinpayresult").putExtra("msg", -2));
		idle();
		assertEquals("支付失败,请重试", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.hotel_payorder_ll_beforepay).getVisibility());
		assertEquals(0, count("getHotelOrderDetail"));

		// A msg of 0 is success: the success layout shows and the order detail is fetched for its
		// order number.
		pay.sendBroadcast(new Intent("cn.cyrenia.weixinpayresult").putExtra("msg", 0));
		idle();
		assertEquals(View.GONE, pay.findViewById(R.id.hotel_payorder_ll_beforepay).getVisibility());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.hotel_payorder_sv_paysuccess).getVisibility());
		awaitRequest("getHotelOrderDetail");
		assertEquals("HT9", text(pay, R.id.hotel_payorder_tv_ordernum));
	}
}
