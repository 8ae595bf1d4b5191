/*
 * Checks the list widgets used by the page system. The home menu list leads to the list-style
 * page. That page holds a 4001-adapter list and a 4003-adapter list, which lead to the grid page
 * and back to the home page. Each step is checked by page id, title and history. A second test
 * builds a list and the two adapters directly, to check row rules: hidden empty second lines and
 * pictures, view recycling, row height and the 4003 picture background. The helpers read whichever
 * page the page group currently shows, so they must run after main is set up.
 */
package cn.cyrenia.vertify.activity.free.typelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cn.cyrenia.ckj10737631.Main;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.base.FreePageVo;
import cn.cyrenia.mcd.vo.free.SelfListViewItem2Vo;
import cn.cyrenia.mcd.vo.free.SelfListViewItemVo;
import cn.cyrenia.vertify.adapter.SelfListView4001Adapter;
import cn.cyrenia.vertify.adapter.SelfListView4003Adapter;
import cn.cyrenia.ckj10737631.YYGYContants;

@RunWith(RobolectricTestRunner.class)
public class SelfListView4002Test {

	/**
	 * Set only in menuListsOpenPages. rowRules builds views without Main and must not call page(),
	 * title() or lists().
	 */
	private Main main;

	private Activity page() {
		return main.pageGroup.pageActivityManager.getCurrentActivity();
	}

	private String title() {
		return ((TextView) page().findViewById(R.id.free_tv_title)).getText().toString();
	}

	/**
	 * Collects the lists in their order within the current page's content.
	 */
	private ArrayList<SelfListView4002> lists() {
		ViewGroup content = (ViewGroup) page().findViewById(R.id.free_ll_content);
		ArrayList<SelfListView4002> lists = new ArrayList<SelfListView4002>();
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof SelfListView4002) {
				lists.add((SelfListView4002) content.getChildAt(i));
			}
		}
		return lists;
	}

	/**
	 * Asks the adapter for a fresh row view with no convertView, so it reads what getView sets for
	 * that position.
	 */
	private String rowText(SelfListView4002 list, int position, int textId) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(textId)).getText().toString();
	}

	/**
	 * Drains the looper after the click so the page switch has completed before the caller checks.
	 */
	private void click(SelfListView4002 list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// the home menu list opens the list page; its 4001 and 4003 lists open a page and go back
	@Test
	public void menuListsOpenPages() {
		main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		SelfListView4002 menu = lists().get(0);
		// The home menu has seven rows. Its height was set to a positive value, as a list placed
		// inside a scroll view needs a fixed height to show its rows.
		assertEquals(7, menu.getAdapter().getCount());
		assertEquals("列表样式", rowText(menu, 0, R.id.self_listitem4002_TextView1));
		assertEquals("宫格样式", rowText(menu, 1, R.id.self_listitem4002_TextView1));
		assertTrue(menu.getLayoutParams().height > 0);

		// Row 0 opens page "3", which holds one list with the 4001 adapter and one with the 4003
		// adapter, in that order.
		click(menu, 0);
		assertEquals("3", main.pageGroup.pageActivityManager.getCurrentId());
		assertEquals("列表样式", title());
		ArrayList<SelfListView4002> styled = lists();
		assertEquals(2, styled.size());
		assertTrue(styled.get(0).getAdapter() instanceof SelfListView4001Adapter);
		assertTrue(styled.get(1).getAdapter() instanceof SelfListView4003Adapter);
		assertEquals("宫格样式", rowText(styled.get(0), 0, R.id.simplePageListItem_TextView1));

		// The 4001 list's first row opens page "4". The history then has two entries, which
		// pageBack uses.
		click(styled.get(0), 0);
		assertEquals("4", main.pageGroup.pageActivityManager.getCurrentId());
		assertEquals("宫格样式", title());
		assertEquals(2, main.pageGroup.activityHistoryList.size());

		// After going back to page 3, the 4003 list's first row leads to page "1", the home page.
		main.pageGroup.pageBack();
		click(lists().get(1), 0);
		assertEquals("1", main.pageGroup.pageActivityManager.getCurrentId());
		assertEquals("首页", title());
	}

	// empty second lines and pictures are hidden; the 4001 row keeps the designed row height
	@Test
	public void rowRules() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Gson gson = new Gson();
		// Row height 100 and showText2 "0". The first row has an empty second line and the second
		// row has text in it.
		SelfListViewItemVo style = gson.fromJson("{\"style_rowHeight\":\"100\",\"style_showText2\":\"0\"}", SelfListViewItemVo.class);
		ArrayList<SelfListViewItem2Vo> rows = gson.fromJson("[{\"data_text1\":\"一\",\"data_text2\":\"\"},{\"data_text1\":\"二\",\"data_text2\":\"说明\"}]",
				new TypeToken<ArrayList<SelfListViewItem2Vo>>() {
				}.getType());
		FreePageVo pageVo = gson.fromJson("{\"sys_pageID\":\"9\"}", FreePageVo.class);
		SelfListView4002 list = new SelfListView4002(activity, pageVo, style, rows, new ScrollView(activity));

		ListAdapter adapter = list.getAdapter();
		// The first row has no picture and an empty second line, so both views are gone.
		View first = adapter.getView(0, null, list);
		assertEquals(View.GONE, first.findViewById(R.id.self_listitem4002_ImageView).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.self_listitem4002_TextView2).getVisibility());
		// Passes the first row as convertView. The recycled view must make the second line visible
		// again for a row that has text.
		View second = adapter.getView(1, first, list);
		assertEquals(View.VISIBLE, second.findViewById(R.id.self_listitem4002_TextView2).getVisibility());
		assertEquals("说明", ((TextView) second.findViewById(R.id.self_listitem4002_TextView2)).getText().toString());

		// 4001: showText2 "0" hides the second line even when it has text
		View row4001 = new SelfListView4001Adapter(activity, style, rows).getView(1, null, list);
		assertEquals(View.GONE, row4001.findViewById(R.id.simplePageListItem_TextView2).getVisibility());
		assertEquals((int) (100 * YYGYContants.scaleUnite), row4001.getLayoutParams().height);

		// a 4003 row's picture has no red background behind it
		ArrayList<SelfListViewItem2Vo> pictured = gson.fromJson("[{\"data_text1\":\"图\",\"data_leftPic\":\"menu.png\"}]",
				new TypeToken<ArrayList<SelfListViewItem2Vo>>() {
				}.getType());
		View row4003 = new SelfListView4003Adapter(activity, style, pictured).getView(0, null, list);
		assertEquals(View.VISIBLE, row4003.findViewById(R.id.self_listitem4003_ImageView).getVisibility());
		assertNull(row4003.findViewById(R.id.self_listitem4003_ImageView).getBackground());
	}
}
