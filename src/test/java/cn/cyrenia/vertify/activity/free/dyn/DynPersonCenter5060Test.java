package cn.cyrenia.vertify.activity.free.dyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.vertify.activity.appSpread.SpreadPersonCenter;
import cn.cyrenia.vertify.activity.buy.BuyMyOrderList;
import cn.cyrenia.vertify.activity.persion.PersionCollection;
import cn.cyrenia.vertify.activity.persion.SmsLogin;
import cn.cyrenia.vertify.activity.xmpp.xf.XfMsgCenter;
import cn.cyrenia.vertify.base.ClientPersionInfo;

@RunWith(RobolectricTestRunner.class)
public class DynPersonCenter5060Test extends DynTestBase {

	private static final int ROW = 24;

	private Intent nextForResult() {
		return shadowOf(main).getNextStartedActivityForResult().intent;
	}

	private Intent nextStarted() {
		return shadowOf(page()).getNextStartedActivity();
	}

	// J-dyn-23: logged out, the member centre offers login; the head opens SmsLogin for a result
	@Test
	public void loggedOutHeadOpensLogin() throws Exception {
		openDynPage(ROW, "会员中心");
		DynPersonCenter5060 center = module(DynPersonCenter5060.class);
		assertEquals(View.VISIBLE, center.findViewById(R.id.person_center_login_txt).getVisibility());
		assertEquals(View.GONE, center.findViewById(R.id.person_center_pmsg).getVisibility());
		assertTrue(texts(center).contains("我的订单"));

		center.findViewById(R.id.person_center_login_head).performClick();
		assertEquals(SmsLogin.class.getName(), nextForResult().getComponent().getClassName());

		// an order row asks for login first (the app's login screen), from the page group; no order list opens
		center.findViewById(R.id.person_center_wait_pay).performClick();
		assertEquals(YYGYContants.getLoginClass().getName(), nextForResult().getComponent().getClassName());
		for (Intent i = nextStarted(); i != null; i = nextStarted()) {
			assertTrue(!BuyMyOrderList.class.getName().equals(i.getComponent().getClassName()));
		}
		assertEquals(null, request("getVipLevel"));
	}

	// J-dyn-23/26/27: logged in, the profile, points and level show; the rows open their screens
	@Test
	public void loggedInShowsProfileAndOpensRows() throws Exception {
		ClientPersionInfo info = new ClientPersionInfo(main);
		info.updateUserId("1001");
		info.updateUserNikeName("小明");
		write("getVipLevel.json", "{\"point\":\"120\",\"coins\":\"8\",\"signedStatus\":1,\"vipLevel\":\"金卡会员\"}");
		write("getSpreadPoint.json", "{\"idSpread\":\"1\",\"points\":\"35\",\"spreadUrl\":\"\"}");
		openDynPage(ROW, "会员中心");
		awaitRequest("getVipLevel");
		awaitRequest("getSpreadPoint");
		final DynPersonCenter5060 center = module(DynPersonCenter5060.class);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "35".equals(((TextView) center.findViewById(R.id.person_center_spread_tv_points)).getText().toString());
			}
		});
		assertTrue(request("getVipLevel").contains("1001"));
		assertEquals("小明", ((TextView) center.findViewById(R.id.person_center_names)).getText().toString());
		assertEquals(View.GONE, center.findViewById(R.id.person_center_login_txt).getVisibility());
		assertEquals("120", ((TextView) center.findViewById(R.id.person_center_points)).getText().toString());
		assertEquals("金卡会员", ((TextView) center.findViewById(R.id.person_center_viplevel)).getText().toString());
		assertEquals("已签到", ((TextView) center.findViewById(R.id.person_center_is_sign)).getText().toString());

		// orders: waiting payment
		center.findViewById(R.id.person_center_wait_pay).performClick();
		Intent orders = nextStarted();
		assertEquals(BuyMyOrderList.class.getName(), orders.getComponent().getClassName());
		assertEquals("4", orders.getStringExtra("status"));

		// favourites: the second cell of the collection row is 商品
		LinearLayout favs = (LinearLayout) center.findViewById(R.id.dyn_ll_bottom_collection);
		favs.getChildAt(1).performClick();
		Intent fav = nextStarted();
		assertEquals(PersionCollection.class.getName(), fav.getComponent().getClassName());
		assertEquals("2", fav.getStringExtra("collectionType"));
		assertEquals("我的收藏", fav.getStringExtra("titleName"));

		// message centre
		center.findViewById(R.id.person_center_service).performClick();
		assertEquals(XfMsgCenter.class.getName(), nextStarted().getComponent().getClassName());

		// promoter hub: the spread points open it from the page group
		center.findViewById(R.id.person_center_spread_ll_points).performClick();
		assertEquals(SpreadPersonCenter.class.getName(), nextForResult().getComponent().getClassName());
	}

	// J-dyn-26: not yet a promoter: the join button asks the backend and opens the promoter hub on success
	@Test
	public void becomePromoter() throws Exception {
		new ClientPersionInfo(main).updateUserId("1001");
		write("getSpreadPoint.json", "{\"idSpread\":\"0\"}");
		write("becomeSpread.json", "{\"retFlag\":\"1\"}");
		openDynPage(ROW, "会员中心");
		awaitRequest("getSpreadPoint");
		DynPersonCenter5060 center = module(DynPersonCenter5060.class);
		assertEquals(View.GONE, center.findViewById(R.id.person_center_spread_ll_root).getVisibility());
		center.findViewById(R.id.person_center_spread_iv_nospread).performClick();
		awaitRequest("becomeSpread");
		assertEquals(SpreadPersonCenter.class.getName(), nextStarted().getComponent().getClassName());
	}

	// J-dyn-25: daily sign-in; a refusal is told and nothing is fetched again, a success refreshes the points
	@Test
	public void dailySignIn() throws Exception {
		new ClientPersionInfo(main).updateUserId("1001");
		write("getVipLevel.json", "{\"point\":\"120\",\"signedStatus\":0}");
		write("signed.json", "{\"retFlag\":\"0\",\"retMsg\":\"今天已签过\"}");
		openDynPage(ROW, "会员中心");
		awaitRequest("getVipLevel");
		DynPersonCenter5060 center = module(DynPersonCenter5060.class);
		assertEquals("签到", ((TextView) center.findViewById(R.id.person_center_is_sign)).getText().toString());
		int fetched = requests("getVipLevel").size();
		center.findViewById(R.id.person_center_signss).performClick();
		awaitRequest("signed");
		assertTrue(request("signed").contains("1001"));
		assertEquals("今天已签过", ShadowToast.getTextOfLatestToast());
		assertEquals(fetched, requests("getVipLevel").size());

		write("signed.json", "{\"retFlag\":\"1\"}");
		write("getVipLevel.json", "{\"point\":\"125\",\"signedStatus\":1}");
		center.findViewById(R.id.person_center_signss).performClick();
		awaitRequest("getVipLevel", fetched + 1);
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		assertEquals("125", ((TextView) center.findViewById(R.id.person_center_points)).getText().toString());
		assertEquals("已签到", ((TextView) center.findViewById(R.id.person_center_is_sign)).getText().toString());
	}
}
