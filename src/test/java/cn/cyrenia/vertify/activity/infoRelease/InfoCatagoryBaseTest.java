/*
 * Robolectric tests of the info-release home screen, which is reached from the home page's menu.
 * openHome writes the three replies the screen asks for and clicks a menu row. It checks that the
 * started intent targets InfoCatagoryBase, builds that activity from the same intent, and waits
 * until both the nearby list and the category pager have adapters. Both tests start from it. The
 * first checks what the loaded home shows and where its headline, category cell and publish button
 * lead. The second feeds nine categories with location on, picks an area, and checks the reloads
 * that follow.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.cyrenia.ckj10737631.R;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import cn.cyrenia.vertify.activity.free.typelist.SelfListView4002;

@RunWith(RobolectricTestRunner.class)
public class InfoCatagoryBaseTest extends InfoTestBase {

	/**
	 * One headline, three banners and two categories. Two categories fit on a single grid page,
	 * which is why the first test expects a pager count of 1.
	 */
	static final String DETAIL = "{\"retFlag\":\"1\",\"showGallery\":\"1\",\"showHeadLine\":\"1\",\"topBgUrl\":\"\",\"headLinePic\":\"\","
			+ "\"headLineList\":[{\"title\":\"本周招聘会\",\"dynamicType\":\"13\",\"dynamicId\":\"501\"}],"
			+ "\"headBannerList\":[{\"picUrl\":\"\",\"dynamicType\":\"13\",\"dynamicId\":\"502\"},{\"picUrl\":\"\",\"dynamicType\":\"5\",\"dynamicId\":\"88\"},"
			+ "{\"picUrl\":\"\",\"dynamicType\":\"13\",\"dynamicId\":\"503\"}],"
			+ "\"categoryAppSubList\":[{\"name\":\"房屋出租\",\"categoryAppSubId\":\"31\",\"picUrl\":\"\"},{\"name\":\"二手车\",\"categoryAppSubId\":\"32\",\"picUrl\":\"\"}]}";
	/**
	 * Three nearby releases. The home lists them two to a row, so its wrapped adapter counts 2
	 * rows: 3 items rounded up to whole rows.
	 */
	static final String NEARBY = "{\"retFlag\":\"1\",\"lookAroundList\":["
			+ "{\"infoReleaseId\":\"601\",\"title\":\"自行车转让\",\"price\":\"200\",\"location\":\"城东\"},"
			+ "{\"infoReleaseId\":\"602\",\"title\":\"书桌\",\"price\":\"80\",\"location\":\"城西\"},"
			+ "{\"infoReleaseId\":\"603\",\"title\":\"冰箱\",\"price\":\"500\",\"location\":\"城南\"}]}";

	/**
	 * Default entry: location turned off ("0") and the standard detail reply.
	 */
	private InfoCatagoryBase openHome() throws Exception {
		return openHome("0", DETAIL);
	}

	/**
	 * location becomes the isOpenLocation value of the getIsOpenLocation reply, and detail is the
	 * category-detail reply. All three replies are written before the menu click, so the requests
	 * the screen sends on start find them.
	 */
	private InfoCatagoryBase openHome(String location, String detail) throws Exception {
		write("getIsOpenLocation.json", "{\"retFlag\":\"1\",\"isOpenLocation\":\"" + location + "\"}");
		write("infoReleaseCategoryDetail.json", detail);
		write("getInfoReleaseLookAroundList.json", NEARBY);
		// the info home opens from the home page's menu ("分类信息", a Java page with source 7)
		ViewGroup content = (ViewGroup) main.pageGroup.pageActivityManager.getCurrentActivity()
				.findViewById(R.id.free_ll_content);
		// Scans the content's children from index 0 and stops at the first SelfListView4002; the
		// loop's only exit is finding one.
		SelfListView4002 menu = null;
		for (int i = 0; menu == null; i++) {
			if (content.getChildAt(i) instanceof SelfListView4002) {
				menu = (SelfListView4002) content.getChildAt(i);
			}
		}
		// Clicks position 3 with the adapter's own view for that row. The assertion that follows
		// pins this row to InfoCatagoryBase.
		menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 0);
		// The intent main recorded is read back and used to build the activity by hand, so the
		// extras the menu put on it (such as source 7) reach the screen.
		Intent start = shadowOf(main).getNextStartedActivity();
		assertEquals(InfoCatagoryBase.class.getName(), start.getComponent().getClassName());
		// setup() drives the activity through create, start, resume and visible before the test
		// looks at its views.
		final InfoCatagoryBase act = Robolectric.buildActivity(InfoCatagoryBase.class, start).setup().get();
		awaitRequest("getInfoReleaseLookAroundList");
		final ListView list = (ListView) act.findViewById(R.id.info_base_listview);
		// The adapters are set only once the replies are handled, so polling for both keeps the
		// assertions from reading empty views.
		await(new Callable<Boolean>() {
			public Boolean call() {
				ViewPager pager = (ViewPager) act.findViewById(R.id.viewpager);
				return list.getAdapter() != null && pager != null && pager.getAdapter() != null;
			}
		});
		return act;
	}

	// the home shows headlines, the category grid and the nearby list; a category opens its list
	@Test
	public void homeShowsCategoriesAndNearbyAndOpensCategory() throws Exception {
		InfoCatagoryBase act = openHome();
		String log = requestsLog();
		assertTrue(log, log.contains("infoReleaseCategoryDetail json="));
		// sourceId 7 is the source the menu entry passed in the intent.
		assertTrue(log, log.contains("\"sourceId\":\"7\""));
		// location off: no area is sent and the area bar is hidden
		assertTrue(log, log.contains("\"areaCode\":\"\""));
		assertEquals(View.GONE, act.findViewById(R.id.info_base_ll_location).getVisibility());

		ViewFlipper vf = (ViewFlipper) act.findViewById(R.id.info_base_vf);
		// The flipper's first child carries the single headline's title.
		assertEquals("本周招聘会", ((TextView) vf.getChildAt(0).findViewById(R.id.info_release_flipper_tv_title)).getText().toString());

		ViewPager pager = (ViewPager) act.findViewById(R.id.viewpager);
		assertEquals(1, pager.getAdapter().getCount());
		// Lays the pager out so that it creates its page views; getChildAt(0) below relies on
		// this.
		layout(pager);
		GridView grid = (GridView) pager.getChildAt(0);
		assertEquals(2, grid.getAdapter().getCount());
		// Builds the view for position 1, the second category "二手车", which is also the cell
		// clicked below.
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("二手车", ((TextView) cell.findViewById(R.id.slide_grid_item_tv)).getText().toString());

		// two columns a row: 3 nearby items in 2 rows behind the header
		ListView list = (ListView) act.findViewById(R.id.info_base_listview);
		assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());

		// Clicks position 1 with id 1, so the handler resolves the category from that position.
		grid.performItemClick(cell, 1, 1);
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(InfoSubCategorySourceList.class.getName(), next.getComponent().getClassName());
		// categoryAppSub is the clicked entry's categoryAppSubId "32". sourceId and isOpenLocation
		// are carried over from the home's own state: source 7 and location "0".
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

	// an area picked from the home's area bar is the one the reload asks for;
	// after paging the grid to page 2 and cancelling the picker, the rebuilt grid's first cell
	// opens the first category
	@Test
	public void pickedAreaReloadsAndRebuiltGridOpensFirstCategory() throws Exception {
		// Builds nine categories named 类别1..类别9 with ids c01..c09. The first has no leading comma,
		// so the list stays valid JSON.
		StringBuilder cats = new StringBuilder();
		for (int i = 1; i <= 9; i++) {
			cats.append(i == 1 ? "" : ",").append("{\"name\":\"类别" + i + "\",\"categoryAppSubId\":\"c0" + i + "\",\"picUrl\":\"\"}");
		}
		// The greedy ".*\]" runs from the list's '[' to the last ']' in DETAIL, which is the
		// category list's own end because that list comes last. The whole list is therefore
		// replaced. Location "1" turns the area bar on.
		InfoCatagoryBase act = openHome("1", DETAIL.replaceAll("\"categoryAppSubList\":\\[.*\\]", "\"categoryAppSubList\":[" + cats + "]"));
		ViewPager pager = (ViewPager) act.findViewById(R.id.viewpager);
		// Nine categories need two pages here, where two needed one.
		assertEquals(2, pager.getAdapter().getCount());
		// Moves to page 2 before picking an area, so the later check can show that the rebuilt
		// grid starts over at the first category.
		pager.setCurrentItem(1);

		// The geocoder reply has two places and adcode 330106. The picker lists both places, and
		// the adcode is what the reload sends as areaCode.
		write("baidu_geocoder.json", "{\"adcode\":330106,\"poiList\":[{\"name\":\"西湖文化广场\",\"address\":\"中山北路\",\"latitude\":30.28,\"longitude\":120.17},"
				+ "{\"name\":\"武林广场\",\"address\":\"体育场路\",\"latitude\":30.27,\"longitude\":120.16}]}");
		act.findViewById(R.id.info_base_ll_location).performClick();
		// The area bar starts the picker for a result. The test builds InfoAddressSelect itself
		// from that recorded intent.
		ShadowActivity.IntentForResult ask = shadowOf(act).getNextStartedActivityForResult();
		final InfoAddressSelect select = Robolectric.buildActivity(InfoAddressSelect.class, ask.intent).setup().get();
		final ListView nearby = (ListView) select.findViewById(R.id.info_address_select_listview_nearby);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return nearby.getAdapter() != null && nearby.getAdapter().getCount() == 2;
			}
		});
		// Taps row 1, the second place "武林广场", whose name the area bar then shows.
		tapRow(nearby, 1);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return select.isFinishing();
			}
		});
		// A null data intent is returned, so the area and name the home uses do not come from
		// result extras.
		shadowOf(act).receiveResult(ask.intent, Activity.RESULT_OK, null);
		// The second category-detail request is the reload after the pick, so index 1 of the
		// recorded requests holds it.
		awaitRequest("infoReleaseCategoryDetail", 2);
		assertTrue(requests("infoReleaseCategoryDetail").get(1), requests("infoReleaseCategoryDetail").get(1).contains("\"areaCode\":\"330106\""));
		assertEquals("武林广场", ((TextView) act.findViewById(R.id.info_base_tv_location)).getText().toString());

		// Back on page 2 before a cancelled result, to show the grid is rebuilt anyway.
		pager.setCurrentItem(1);
		// Even RESULT_CANCELED makes the home send a third detail request, which is awaited next.
		shadowOf(act).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
		awaitRequest("infoReleaseCategoryDetail", 3);
		layout(pager);
		GridView grid = (GridView) pager.getChildAt(0);
		// Position 0 of the laid-out first page yields "c01", so the reload rebuilt the grid from
		// the start rather than keeping page 2.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertEquals("c01", shadowOf(act).getNextStartedActivity().getStringExtra("categoryAppSub"));
	}
}
