/*
 * Checks two guard rules of live services: how the category list behaves with no backend data, and
 * the sign-in gate plus the favourite toggle on FreeShopDetail. The first test builds
 * LiveServiceBase from an Intent carrying a category extra. The second opens the detail through
 * open and switches the stored user id with ClientPersionInfo between taps. Both reuse fixtures
 * from LiveServiceBrowseTest and follow traffic through awaitRequest, request and count.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.base.ClientPersionInfo;

@RunWith(RobolectricTestRunner.class)
public class LiveServiceRulesTest extends LiveTestBase {

	/**
	 * Returns 0 when the list has no adapter yet, which an empty load can leave; otherwise it
	 * counts data rows only, without headers and footers.
	 */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	// No data from the backend: the category list shows the load error and no rows; its retry
	// asks again and fills the list once data is there
	@Test
	public void noDataShowsErrorThenRetryLoads() throws Exception {
		// No getLiveServiceList reply is staged before the first load, which is what makes this
		// the no-data case.
		Intent route = new Intent(main, LiveServiceBase.class);
		route.putExtra("liveServiceSortSourceId", "cat5");
		LiveServiceBase act = Robolectric.buildActivity(LiveServiceBase.class, route).setup().get();
		awaitRequest("getLiveServiceList");
		LoadDataProgress load = (LoadDataProgress) act.findViewById(R.id.liveservice_list_base_wid_loaddata);
		ListView list = (ListView) act.findViewById(R.id.liveservice_list_base_listview);
		assertEquals(View.VISIBLE, load.getVisibility());
		assertEquals(0, rows(list));

		write("getLiveServiceList.json", LiveServiceBrowseTest.SERVICES);
		// The load widget itself is the retry control, and the second request is awaited by its
		// count, 2.
		load.performClick();
		awaitRequest("getLiveServiceList", 2);
		assertEquals(View.GONE, load.getVisibility());
		assertEquals(2, rows(list));
	}

	// A member who is not signed in is sent to sign in before booking or keeping a service, and
	// nothing is sent; signed in, the heart keeps the service and a second tap drops it
	@Test
	public void signInGateAndFavourite() throws Exception {
		write("liveServiceDetail.json", LiveServiceBrowseTest.DETAIL);
		write("liveServiceCollection.json", "{\"retFlag\":\"1\"}");
		// A null user id means not signed in; both the booking button and the heart then start the
		// login class from YYGYContants.
		new ClientPersionInfo(main).updateUserId(null);
		FreeShopDetail act = open(FreeShopDetail.class, "serviceId", "sv2");
		awaitRequest("liveServiceDetail");
		act.findViewById(R.id.liveservice_cancel_sure).performClick();
		assertEquals(YYGYContants.getLoginClass().getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		act.findViewById(R.id.service_detail_free_ll_collection).performClick();
		assertEquals(YYGYContants.getLoginClass().getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, count("liveServiceCollection"));

		// Signing in on the same open screen is enough: the next tap sends operateType 1 to keep
		// the service, and the tap after it sends 0 to drop it.
		new ClientPersionInfo(main).updateUserId("m7");
		act.findViewById(R.id.service_detail_free_ll_collection).performClick();
		awaitRequest("liveServiceCollection");
		String req = request("liveServiceCollection");
		assertTrue(req, req.contains("\"operateType\":\"1\"") && req.contains("\"serviceId\":\"sv2\"") && req.contains("\"type\":\"1\""));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		act.findViewById(R.id.service_detail_free_ll_collection).performClick();
		awaitRequest("liveServiceCollection", 2);
		assertTrue(request("liveServiceCollection").contains("\"operateType\":\"0\""));
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
	}
}
