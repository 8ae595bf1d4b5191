package cn.cyrenia.vertify.activity.infoRelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.cyrenia.ckj10737631.R;

@RunWith(RobolectricTestRunner.class)
public class InfoCatagoryBaseTest extends InfoTestBase {

	static final String DETAIL = "{\"retFlag\":\"1\",\"showGallery\":\"1\",\"showHeadLine\":\"1\",\"topBgUrl\":\"\",\"headLinePic\":\"\","
			+ "\"headLineList\":[{\"title\":\"本周招聘会\",\"dynamicType\":\"13\",\"dynamicId\":\"501\"}],"
			+ "\"headBannerList\":[{\"picUrl\":\"\",\"dynamicType\":\"13\",\"dynamicId\":\"502\"},{\"picUrl\":\"\",\"dynamicType\":\"5\",\"dynamicId\":\"88\"},"
			+ "{\"picUrl\":\"\",\"dynamicType\":\"13\",\"dynamicId\":\"503\"}],"
			+ "\"categoryAppSubList\":[{\"name\":\"房屋出租\",\"categoryAppSubId\":\"31\",\"picUrl\":\"\"},{\"name\":\"二手车\",\"categoryAppSubId\":\"32\",\"picUrl\":\"\"}]}";
	static final String NEARBY = "{\"retFlag\":\"1\",\"lookAroundList\":["
			+ "{\"infoReleaseId\":\"601\",\"title\":\"自行车转让\",\"price\":\"200\",\"location\":\"城东\"},"
			+ "{\"infoReleaseId\":\"602\",\"title\":\"书桌\",\"price\":\"80\",\"location\":\"城西\"},"
			+ "{\"infoReleaseId\":\"603\",\"title\":\"冰箱\",\"price\":\"500\",\"location\":\"城南\"}]}";

	private InfoCatagoryBase openHome() throws Exception {
		write("getIsOpenLocation.json", "{\"retFlag\":\"1\",\"isOpenLocation\":\"0\"}");
		write("infoReleaseCategoryDetail.json", DETAIL);
		write("getInfoReleaseLookAroundList.json", NEARBY);
		final InfoCatagoryBase act = open(InfoCatagoryBase.class, new Intent().putExtra("sourceId", "7"));
		awaitRequest("getInfoReleaseLookAroundList");
		final ListView list = (ListView) act.findViewById(R.id.info_base_listview);
		await(new Callable<Boolean>() {
			public Boolean call() {
				ViewPager pager = (ViewPager) act.findViewById(R.id.viewpager);
				return list.getAdapter() != null && pager != null && pager.getAdapter() != null;
			}
		});
		return act;
	}

	// J-info-1: the home shows headlines, the category grid and the nearby list; a category opens its list
	@Test
	public void homeShowsCategoriesAndNearbyAndOpensCategory() throws Exception {
		InfoCatagoryBase act = openHome();
		String log = requestsLog();
		assertTrue(log, log.contains("infoReleaseCategoryDetail json="));
		assertTrue(log, log.contains("\"sourceId\":\"7\""));
		// location off: no area is sent and the area bar is hidden
		assertTrue(log, log.contains("\"areaCode\":\"\""));
		assertEquals(View.GONE, act.findViewById(R.id.info_base_ll_location).getVisibility());

		ViewFlipper vf = (ViewFlipper) act.findViewById(R.id.info_base_vf);
		assertEquals("本周招聘会", ((TextView) vf.getChildAt(0).findViewById(R.id.info_release_flipper_tv_title)).getText().toString());

		ViewPager pager = (ViewPager) act.findViewById(R.id.viewpager);
		assertEquals(1, pager.getAdapter().getCount());
		layout(pager);
		GridView grid = (GridView) pager.getChildAt(0);
		assertEquals(2, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("二手车", ((TextView) cell.findViewById(R.id.slide_grid_item_tv)).getText().toString());

		// two columns a row: 3 nearby items in 2 rows behind the header
		ListView list = (ListView) act.findViewById(R.id.info_base_listview);
		assertEquals(2, ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());

		grid.performItemClick(cell, 1, 1);
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(InfoSubCategorySourceList.class.getName(), next.getComponent().getClassName());
		assertEquals("32", next.getStringExtra("categoryAppSub"));
		assertEquals("7", next.getStringExtra("sourceId"));
		assertEquals("0", next.getStringExtra("isOpenLocation"));
		assertEquals("二手车", next.getStringExtra("title"));

		// a headline of type 13 opens that release
		vf.getChildAt(0).findViewById(R.id.info_release_flipper_tv_title).performClick();
		next = shadowOf(act).getNextStartedActivity();
		assertEquals(InfoReleaseDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("501", next.getStringExtra("infoReleaseId"));

		// "发布" opens the category choice for publishing
		act.findViewById(R.id.info_base_ll_release).performClick();
		assertEquals(InfoCategoryNine.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}
}
