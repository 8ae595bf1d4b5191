package cn.cyrenia.vertify.activity.free.dyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.vertify.activity.appSpread.SpreadPersonCenter;
import cn.cyrenia.vertify.activity.buy.BuyMyOrderList;
import cn.cyrenia.vertify.activity.persion.PersionCollection;
import cn.cyrenia.vertify.activity.xmpp.xf.XfMsgCenter;
import cn.cyrenia.vertify.base.ClientPersionInfo;

@RunWith(RobolectricTestRunner.class)
public class DynPersonCenter5060NewTest extends DynTestBase {

	private static final int ROW = 25;

	private Intent nextForResult() {
		return shadowOf(main).getNextStartedActivityForResult().intent;
	}

	private static View withText(View root, String text) {
		for (View v : views(root)) {
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				return v;
			}
		}
		return null;
	}

	// J-dyn-24: logged out, the configured member centre shows the login prompt, which opens the login screen
	@Test
	public void loggedOutPromptOpensLogin() throws Exception {
		openDynPage(ROW, "会员中心(模块)");
		DynPersonCenter5060New center = module(DynPersonCenter5060New.class);
		assertEquals(View.VISIBLE, center.findViewById(R.id.person_center_ll_info_unlogin).getVisibility());
		assertEquals(View.GONE, center.findViewById(R.id.person_center_ll_info_center).getVisibility());
		center.findViewById(R.id.person_center_ll_info_unlogin).performClick();
		assertEquals(YYGYContants.getLoginClass().getName(), nextForResult().getComponent().getClassName());
	}

	// J-dyn-24/27: logged in, the name and points show and the module cells open their screens
	@Test
	public void loggedInShowsNameAndOpensModules() throws Exception {
		ClientPersionInfo info = new ClientPersionInfo(main);
		info.updateUserId("1001");
		info.updateUserNikeName("小红");
		write("getVipLevel.json", "{\"point\":\"66\",\"coins\":\"3\",\"signedStatus\":0,\"vipLevel\":\"银卡\","
				+ "\"numberList\":[{\"mouduleType\":\"1\",\"funType\":\"1\",\"number\":\"2\"}]}");
		write("getSpreadPoint.json", "{\"idSpread\":\"1\",\"points\":\"12\",\"spreadUrl\":\"\"}");
		openDynPage(ROW, "会员中心(模块)");
		awaitRequest("getSpreadPoint");
		awaitRequest("getVipLevel");
		DynPersonCenter5060New center = module(DynPersonCenter5060New.class);
		assertEquals("小红", ((TextView) center.findViewById(R.id.person_center_tv_username)).getText().toString());
		assertEquals(View.VISIBLE, center.findViewById(R.id.person_center_ll_info_center).getVisibility());
		assertEquals(View.GONE, center.findViewById(R.id.person_center_ll_info_left).getVisibility());
		assertEquals("66", ((TextView) center.findViewById(R.id.person_center_tv_points)).getText().toString());
		assertTrue(texts(center).contains("我的订单"));

		// orders: the first cell of the order module is waiting payment
		LinearLayout orders = (LinearLayout) center.findViewById(R.id.person_center_style2_ll_root);
		// the badge of the waiting-payment cell carries the count the backend gives
		assertEquals("2", ((TextView) orders.getChildAt(0).findViewById(R.id.person_center_style2_singleitem_tv_num)).getText().toString());
		orders.getChildAt(0).performClick();
		Intent order = nextForResult();
		assertEquals(BuyMyOrderList.class.getName(), order.getComponent().getClassName());
		assertEquals("4", order.getStringExtra("status"));

		// favourites: the single row
		((View) withText(center, "全部收藏").getParent().getParent()).performClick();
		assertEquals(PersionCollection.class.getName(), nextForResult().getComponent().getClassName());

		// message centre
		center.findViewById(R.id.person_center_service).performClick();
		Intent msg = shadowOf(page()).getNextStartedActivity();
		assertEquals(XfMsgCenter.class.getName(), msg.getComponent().getClassName());

		// promoter hub
		center.findViewById(R.id.person_center_spread_ll_points).performClick();
		assertEquals(SpreadPersonCenter.class.getName(), nextForResult().getComponent().getClassName());
	}
}
