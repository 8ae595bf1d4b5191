/*
 * Exercises the list widgets in a bare activity. It covers LoadDataListView's loading, empty and
 * list states and PullDownListView's footer paging and pull-to-refresh. PullDownListViewAutoLoad's
 * load-at-end is checked both on its own and nested in an ElasticScrollView, and SpinerPopWindow's
 * option list is checked last. onFootNodata takes two counts, and the footer offers more only
 * while the second is below the first. Layout and looper draining are driven by hand so that
 * scroll position and drags are seen. footLoads and reloads count callbacks, and footText and
 * headText read the footer and header tip labels.
 */
package cn.cyrenia.mcd.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.inforelease.InfoReleaseTemplateItemVo;
import cn.cyrenia.mcd.widget.slideGridView.SpinerPopWindow;
import android.os.SystemClock;

/**
 * The list widgets, used the way the list screens use them.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetListsTest {

	private Activity act;
	/**
	 * Each test gets a new instance, so these counters start at 0.
	 */
	private int footLoads;
	private int reloads;

	@Before
	public void setUp() {
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private String footText(View list) {
		return ((TextView) list.findViewById(R.id.pulldownlistview_foot_tv_tip)).getText().toString();
	}

	// a list with loading, empty and reload states; rows appear under the pull-down header
	@Test
	public void loadDataListViewStates() {
		LoadDataListView view = new LoadDataListView(act);
		act.setContentView(view);
		view.setOnClickReloadListener(new LoadDataListView.OnClickReloadListener() {
			@Override
			public void onReload() {
				reloads++;
			}
		});
		// While loading, the loading layout is visible and the list is GONE.
		view.showLoadData();
		assertEquals(View.VISIBLE, view.findViewById(R.id.loaddata_lay_loaddata).getVisibility());
		assertEquals(View.GONE, view.getListView().getVisibility());

		// showNull puts the given text in the empty layout and shows it; that layout's button
		// calls onReload.
		view.showNull("暂无数据");
		assertEquals("暂无数据", ((TextView) view.findViewById(R.id.wid_tv_null)).getText().toString());
		assertEquals(View.VISIBLE, view.findViewById(R.id.wid_ll_null).getVisibility());
		view.findViewById(R.id.wid_btn_null).performClick();
		assertEquals(1, reloads);

		PullDownListView list = view.getListView();
		ArrayList<String> rows = new ArrayList<String>();
		rows.add("第一条");
		rows.add("第二条");
		// The adapter is set on the inner list that getListView returns, and showList then shows
		// it and hides the empty layout.
		list.setAdapter(new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1, rows));
		view.showList();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.wid_ll_null).getVisibility());
		// Position 0 is the pull-down header, so the first row is at 1. Count 4 is the header, the
		// 2 rows and the footer.
		assertEquals("header first, then the rows", "第一条", list.getItemAtPosition(1));
		assertEquals(4, list.getCount());
	}

	// rule: the footer offers more until all rows are loaded; a tap loads once and completes back to "more"
	@Test
	public void pullDownFootLoadsUntilAllLoaded() {
		PullDownListView list = new PullDownListView(act);
		list.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
			@Override
			public void onFootRefresh() {
				footLoads++;
			}
		});
		// 20 of 45 loaded, so the footer offers more.
		list.onFootNodata(45, 20);
		assertEquals(act.getString(R.string.pulldown_foot_more), footText(list));
		View foot = (View) list.findViewById(R.id.pulldownlistview_foot_tv_tip).getParent();
		// The first tap starts one load and sets the footer to loading. The second tap is ignored
		// while loading, and onFootRefreshComplete sets it back to more.
		foot.performClick();
		foot.performClick();
		assertEquals("a second tap while loading does nothing", 1, footLoads);
		assertEquals(act.getString(R.string.pulldown_foot_loading), footText(list));
		list.onFootRefreshComplete();
		assertEquals(act.getString(R.string.pulldown_foot_more), footText(list));

		// With 45 of 45 loaded the footer says there is no more, and a tap does not load.
		list.onFootNodata(45, 45);
		assertEquals(act.getString(R.string.pulldown_foot_nodata), footText(list));
		foot.performClick();
		assertEquals(1, footLoads);
		// An empty result (0 of 0) also shows no more rather than offering a load.
		list.onFootNodata(0, 0);
		assertEquals(act.getString(R.string.pulldown_foot_nodata), footText(list));
	}

	// rule: the auto-loading list loads the next page when scrolled to its end, only while more rows remain
	@Test
	public void autoLoadAtTheEnd() {
		PullDownListViewAutoLoad list = new PullDownListViewAutoLoad(act);
		// Filling the screen gives the rows room to lay out.
		act.setContentView(list, new FrameLayout.LayoutParams(-1, -1));
		list.setonFootRefreshListener(new PullDownListViewAutoLoad.OnFootRefreshListener() {
			@Override
			public void onFootRefresh() {
				footLoads++;
			}
		});
		ArrayList<String> rows = new ArrayList<String>();
		rows.add("a");
		rows.add("b");
		list.setAdapter(new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1, rows));
		// With 2 of 2 loaded, reaching the end by layout must not load.
		list.onFootNodata(2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		list.layout(0, 0, 480, 800);
		assertEquals(0, footLoads);

		// Now 2 of 40 are loaded. Selecting the last row and measuring and laying out again brings
		// the end into view, which starts one load and sets the footer to loading.
		list.onFootNodata(40, 2);
		list.setSelection(1);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, footLoads);
		assertEquals(act.getString(R.string.pulldown_foot_loading), footText(list));
	}

	// pick a template option from the dropdown
	@Test
	public void spinnerPicksAnOption() {
		// The options are parsed with Gson, which fills each option's name field from the JSON
		// key.
		Type type = new TypeToken<ArrayList<InfoReleaseTemplateItemVo.InfoReleaseTemplateOptionVo>>() {}.getType();
		ArrayList<InfoReleaseTemplateItemVo.InfoReleaseTemplateOptionVo> options = new Gson()
				.fromJson("[{\"name\":\"一室\"},{\"name\":\"两室\"},{\"name\":\"三室\"}]", type);
		final int[] picked = {-1};
		SpinerPopWindow pop = new SpinerPopWindow(act, options, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				picked[0] = position;
			}
		});
		View anchor = new View(act);
		act.setContentView(anchor);
		// The anchor is made the activity's content so it is attached when the popup drops down
		// from it.
		pop.showAsDropDown(anchor);
		assertTrue(pop.isShowing());
		ListView lv = (ListView) pop.getContentView().findViewById(R.id.spinner_listview);
		assertEquals(3, lv.getAdapter().getCount());
		// A row is built straight from the adapter to read its text, and performItemClick passes
		// position 1 on to the listener.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("两室", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		lv.performItemClick(row, 1, 1);
		assertEquals(1, picked[0]);
	}

	/**
	 * A downward drag: down, a move to the midpoint, a move to the end and up, 10 ms apart at a
	 * fixed x of 100.
	 */
	private void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	private String headText(View list) {
		return ((TextView) list.findViewById(R.id.pulldownlistview_head_tv_tip)).getText().toString();
	}

	// rule: pulling the list down far enough refreshes once until the screen completes it; a list set
	// not refreshable (no older history left) ignores the pull
	@Test
	public void pullDownRefreshes() {
		PullDownListView list = new PullDownListView(act);
		act.setContentView(list, new FrameLayout.LayoutParams(-1, -1));
		final int[] refreshes = {0};
		list.setonRefreshListener(new PullDownListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshes[0]++;
			}
		}, true);
		ArrayList<String> rows = new ArrayList<String>();
		rows.add("a");
		list.setAdapter(new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1, rows));
		shadowOf(Looper.getMainLooper()).idle();

		// A 390 px pull starts one refresh and the header shows the refreshing text.
		drag(list, 10, 400);
		assertEquals(1, refreshes[0]);
		assertEquals(act.getString(R.string.pulldown_head_refreshing), headText(list));
		// A second pull while refreshing is ignored. onHeadRefreshComplete then sets the header
		// back to the pull text.
		drag(list, 10, 400);
		assertEquals("no second refresh while one runs", 1, refreshes[0]);
		list.onHeadRefreshComplete();
		assertEquals(act.getString(R.string.pulldown_head_pull), headText(list));

		// A 20 px pull stays below the threshold and does not refresh.
		drag(list, 10, 30);
		assertEquals("a short pull does not refresh", 1, refreshes[0]);

		// After setRefreshable(false), even the long pull does not refresh.
		list.setRefreshable(false);
		drag(list, 10, 400);
		assertEquals(1, refreshes[0]);
	}

	// rule: a list that does not scroll itself (a page module) loads its next page when the page's
	// ElasticScrollView reaches the bottom
	@Test
	public void pageScrollLoadsNestedList() {
		ElasticScrollView page = new ElasticScrollView(act);
		LinearLayout inner = new LinearLayout(act);
		inner.setOrientation(LinearLayout.VERTICAL);
		View banner = new View(act);
		// A 1500 px view above the list keeps its end out of view until the page scrolls.
		inner.addView(banner, new LinearLayout.LayoutParams(-1, 1500));
		PullDownListViewAutoLoad list = new PullDownListViewAutoLoad(act);
		inner.addView(list, new LinearLayout.LayoutParams(-1, -2));
		page.addView(inner);
		act.setContentView(page, new FrameLayout.LayoutParams(-1, -1));
		// setScroll(false) makes the list wrap all its rows and rely on the page's scroll, linked
		// here by setParentScroll.
		list.setParentScroll(page);
		list.setScroll(false);
		list.setonFootRefreshListener(new PullDownListViewAutoLoad.OnFootRefreshListener() {
			@Override
			public void onFootRefresh() {
				footLoads++;
			}
		});
		ArrayList<String> rows = new ArrayList<String>();
		for (int i = 0; i < 20; i++) {
			rows.add("row" + i);
		}
		list.setAdapter(new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1, rows));
		list.onFootNodata(40, 20);
		shadowOf(Looper.getMainLooper()).idle();
		// 22 children: the header, the 20 rows and the footer.
		assertEquals("all rows laid out in the page", 20 + 2, list.getChildCount());
		assertEquals(0, footLoads);

		// Scrolling the page to its bottom starts one load while 20 of 40 are loaded.
		page.scrollTo(0, inner.getHeight());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, footLoads);
		// With 40 of 40 loaded, reaching the bottom again does not load.
		list.onFootNodata(40, 40);
		page.scrollTo(0, 0);
		page.scrollTo(0, inner.getHeight());
		assertEquals(1, footLoads);
	}
}
