/*
 * Tests the publish path. InfoCategoryNine shows a grid of sources from getCategoryList; a source
 * opens InfoSubCategoryList with that source's subcategories, and a subcategory opens the release
 * form, or sign-in when logged out. pickSource serves the first two tests: it writes both replies,
 * opens the grid, clicks the second source and waits for the subcategory list. The third test
 * writes no reply at first, to reach the error view, and writes one before the retry.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;

@RunWith(RobolectricTestRunner.class)
public class InfoCategoryNineTest extends InfoTestBase {

	/**
	 * Two sources. The second one (sourceId 8, categoryId 4) is the one pickSource clicks.
	 */
	static final String SOURCES = "{\"retFlag\":\"1\",\"sourceList\":["
			+ "{\"sourceId\":\"7\",\"sourceName\":\"房产\",\"categoryId\":\"3\",\"picUrl\":\"\"},"
			+ "{\"sourceId\":\"8\",\"sourceName\":\"招聘\",\"categoryId\":\"4\",\"picUrl\":\"\"}]}";
	/**
	 * Two subcategories, but the list reports 4 rows for them. List row 1 maps to "全职" and row 2
	 * to "兼职".
	 */
	static final String SUBS = "{\"retFlag\":\"1\",\"categoryAppSubList\":["
			+ "{\"cateId\":\"41\",\"name\":\"全职\"},{\"cateId\":\"42\",\"name\":\"兼职\"}]}";

	private InfoSubCategoryList pickSource() throws Exception {
		write("getCategoryList.json", SOURCES);
		write("getInfoReleaseSubCategory.json", SUBS);
		InfoCategoryNine nine = open(InfoCategoryNine.class, new Intent());
		final GridView grid = (GridView) nine.findViewById(R.id.info_category_nine_gridview);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null;
			}
		});
		assertEquals(2, grid.getAdapter().getCount());
		// Position 1 is the second source, "招聘".
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("招聘", ((TextView) cell.findViewById(R.id.info_niengridview_tv)).getText().toString());
		grid.performItemClick(cell, 1, 1);
		InfoSubCategoryList subs = next(nine, InfoSubCategoryList.class);
		final ListView list = (ListView) subs.findViewById(R.id.info_subcategory_list_listview);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Four rows is the count the subcategory list reaches for the two entries in SUBS.
				return list.getAdapter() != null && list.getAdapter().getCount() == 4;
			}
		});
		String log = requestsLog();
		assertTrue(log, log.contains("getInfoReleaseSubCategory json="));
		// The subcategory request carries the clicked source's id "8".
		assertTrue(log, log.contains("\"sourceId\":\"8\""));
		return subs;
	}

	// pick a source, then a subcategory: the form opens for it
	@Test
	public void pickCategoryOpensForm() throws Exception {
		// Signs in before picking, so the tap reaches the form instead of sign-in.
		login();
		InfoSubCategoryList subs = pickSource();
		assertEquals("招聘", ((TextView) subs.findViewById(R.id.info_subcategory_list_menu_title)).getText().toString());
		tapRow((ListView) subs.findViewById(R.id.info_subcategory_list_listview), 2);
		Intent form = shadowOf(subs).getNextStartedActivity();
		assertEquals(InfoReleaseDynamic.class.getName(), form.getComponent().getClassName());
		// cateId is the source's categoryId "4"; subCateId is the tapped subcategory's cateId
		// "42".
		assertEquals("4", form.getStringExtra("cateId"));
		assertEquals("42", form.getStringExtra("subCateId"));
		assertEquals("兼职", form.getStringExtra("title"));
	}

	// logged out: a subcategory leads to sign-in, not to the form
	@Test
	public void loggedOutGoesToLogin() throws Exception {
		// No login here, so the same tap must lead to the login class.
		InfoSubCategoryList subs = pickSource();
		tapRow((ListView) subs.findViewById(R.id.info_subcategory_list_listview), 1);
		Intent next = shadowOf(subs).getNextStartedActivity();
		assertEquals(YYGYContants.getLoginClass().getName(), next.getComponent().getClassName());
	}

	// no data: the category page shows the error view; its retry loads again
	@Test
	public void noDataThenRetry() throws Exception {
		// No getCategoryList reply has been written yet, so the first load fails and the error
		// view shows "加载失败".
		InfoCategoryNine nine = open(InfoCategoryNine.class, new Intent());
		final View load = nine.findViewById(R.id.wid_loaddata);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return texts(load).contains("加载失败");
			}
		});
		// The reply is written only after the failure, so the retry that the error view's click
		// starts is the request that succeeds.
		write("getCategoryList.json", SOURCES);
		load.performClick();
		final GridView grid = (GridView) nine.findViewById(R.id.info_category_nine_gridview);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 2;
			}
		});
		// "我的发布" opens the member's releases
		nine.findViewById(R.id.info_category_nine_menu_righttxt).performClick();
		assertEquals(InfoMyReleaseInfoList.class.getName(), shadowOf(nine).getNextStartedActivity().getComponent().getClassName());
	}
}
