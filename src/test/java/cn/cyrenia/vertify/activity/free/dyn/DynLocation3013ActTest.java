/*
 * Tests the city picker. openCityScreen taps the city switch module to reach the 城市选择 page, clicks
 * its 选择城市 entry and returns the DynLocation3013Act that opens. Choosing a city from the full list
 * or from the search results must store the choice through ClientInitInfoHelpler and finish the
 * picker. The full-list test also checks the select-city broadcast with the city name and code,
 * and the return to 首页.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.vertify.activity.free.self.SelfCityChangeView;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import android.os.SystemClock;
import android.view.MotionEvent;

@RunWith(RobolectricTestRunner.class)
public class DynLocation3013ActTest extends DynTestBase {

	private DynLocation3013Act openCityScreen() {
		SelfCityChangeView button = module(SelfCityChangeView.class);
		SystemClock.sleep(1);
		// A single ACTION_UP event must be enough for the switch to navigate, leaving the 城市选择
		// page shown and CURRENT_JUMPTYPE at 2.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		idle();
		assertEquals("城市选择", pageTitle());
		assertEquals(2, YYGYContants.CURRENT_JUMPTYPE);
		TextView entry = null;
		// The loop keeps the last TextView reading 选择城市. If none matches, entry stays null and the
		// click throws.
		for (View v : views(page().findViewById(R.id.free_ll_content))) {
			if (v instanceof TextView && "选择城市".equals(((TextView) v).getText().toString())) {
				entry = (TextView) v;
			}
		}
		entry.performClick();
		return next(page(), DynLocation3013Act.class);
	}

	// the city switch opens the city page; its list has the letters and cities; a choice is saved, announced and the home page opens
	@Test
	public void chooseCity() throws Exception {
		DynLocation3013Act city = openCityScreen();
		ListView list = (ListView) city.findViewById(R.id.dyn_location3013_listview);
		// head + 7 letters + 11 cities
		assertEquals(19, list.getAdapter().getCount());
		List<String> hot = texts(city.findViewById(R.id.dyn_location3013_ll_hotcontent));
		assertTrue(hot.contains("北京"));
		assertTrue(hot.contains("上海"));

		// Position 3 must be the area 朝阳区 with data id 3, whose city is 北京 with code 131.
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 0);
		idle();
		ClientInitInfoHelpler helper = new ClientInitInfoHelpler(main, "10737631");
		assertEquals("朝阳区", helper.getUserSelectAreaName());
		assertEquals("3", helper.getUserSelectDataId());
		Intent broadcast = null;
		// Of all broadcasts sent, the last one with the select-city action is kept. If none was
		// sent, broadcast stays null and the next line throws.
		for (Intent i : shadowOf(main.getApplication()).getBroadcastIntents()) {
			if (YYGYContants.BROADCAST_ACTION_SELECTCITY.equals(i.getAction())) {
				broadcast = i;
			}
		}
		assertEquals("北京", broadcast.getStringExtra("cityName"));
		assertEquals("131", broadcast.getStringExtra("cityCode"));
		assertTrue(city.isFinishing());
		assertEquals("首页", pageTitle());
		// A current page id starting with "1" is how the test recognises the home page.
		assertTrue(main.pageGroup.pageActivityManager.getCurrentId().startsWith("1"));
	}

	// the search bar (shown for more than 10 rows) finds listed cities; a city that is not listed finds nothing; a found one can be chosen
	@Test
	public void searchCity() throws Exception {
		DynLocation3013Act city = openCityScreen();
		View searchHead = city.findViewById(R.id.dyn_location3013_rel_search);
		// The search head shows because the list has more than 10 rows, 19 here.
		assertEquals(View.VISIBLE, searchHead.getVisibility());
		searchHead.performClick();
		assertEquals(View.VISIBLE, city.findViewById(R.id.dyn_location3013_ll_search).getVisibility());
		EditText keyword = (EditText) city.findViewById(R.id.dyn_location3013_et_keyword);
		ListView search = (ListView) city.findViewById(R.id.dyn_location3013_listview_search);
		// 拉萨 is not in the list, so the search adapter ends empty, while 上海 matches exactly one
		// row. idle() after each setText lets the filtering run before the count is read.
		keyword.setText("拉萨");
		idle();
		assertEquals(0, search.getAdapter().getCount());
		keyword.setText("上海");
		idle();
		assertEquals(1, search.getAdapter().getCount());
		search.performItemClick(search.getAdapter().getView(0, null, search), 0, 0);
		idle();
		// Choosing 上海 from the search results stores data id 2.
		assertEquals("2", new ClientInitInfoHelpler(main, "10737631").getUserSelectDataId());
		assertTrue(city.isFinishing());
	}
}
