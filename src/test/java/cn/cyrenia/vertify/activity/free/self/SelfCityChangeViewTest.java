/*
 * Checks the city button of free pages. It shows the selected area or city with a trailing ▼, or
 * 城市选择▼ when none is set. A tap opens the city page, and the button follows the select-city
 * broadcast. selectCity stores a code, a city name and an area name through ClientInitInfoHelpler,
 * sends that broadcast and idles the main looper so the receiver runs before the check. A stored
 * name shows only when a city code is stored too. Once onDestroy has run, whether called directly
 * or reached through the page manager destroying the page, later broadcasts leave the text as it
 * was.
 */
package cn.cyrenia.vertify.activity.free.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

import cn.cyrenia.ckj10737631.Main;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.vo.base.FreePageVo;
import cn.cyrenia.mcd.vo.free.SelfDefineItemVo;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;

@RunWith(RobolectricTestRunner.class)
public class SelfCityChangeViewTest {

	/**
	 * Each call builds a new helper over the application context. The tests rely on values stored
	 * through one helper being read by the views.
	 */
	private ClientInitInfoHelpler helper() {
		return new ClientInitInfoHelpler(RuntimeEnvironment.getApplication(), "YOUR_APP_ID");
	}

	private void selectCity(String code, String city, String area) {
		helper().setUserSelectCityCode(code);
		helper().setUserSelectCityName(city);
		helper().setUserSelectAreaName(area);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(YYGYContants.BROADCAST_ACTION_SELECTCITY));
		// Without idling the main looper, the broadcast would not yet be delivered and the text
		// would still be the old one.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Looks only at the direct children of free_ll_content and returns the first city button
	 * there, or null if there is none.
	 */
	private static SelfCityChangeView findCity(Activity page) {
		ViewGroup content = (ViewGroup) page.findViewById(R.id.free_ll_content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof SelfCityChangeView) {
				return (SelfCityChangeView) content.getChildAt(i);
			}
		}
		return null;
	}

	// the home page's city button opens the city page; a selected city then shows on it
	@Test
	public void cityButtonOpensCityPageAndShowsSelection() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		SelfCityChangeView city = findCity(main.pageGroup.pageActivityManager.getCurrentActivity());
		assertNotNull(city);
		assertEquals("城市选择▼", city.getText().toString());

		// The jump type is reset to 0 first, so the value 2 checked below can only come from this
		// tap.
		YYGYContants.CURRENT_JUMPTYPE = 0;
		long now = SystemClock.uptimeMillis();
		// The tap is a down then an up at (5,5) with the same timestamp, so there is no movement
		// and no delay between them.
		city.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		city.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(2, YYGYContants.CURRENT_JUMPTYPE);
		// The tap switches the page manager to page id 2, whose title is 城市选择.
		assertEquals("2", main.pageGroup.pageActivityManager.getCurrentId());
		assertEquals("城市选择", ((TextView) main.pageGroup.pageActivityManager.getCurrentActivity().findViewById(R.id.free_tv_title)).getText().toString());

		// With a null area the city name shows. Once an area is given, it replaces the city in the
		// text.
		selectCity("330100", "杭州", null);
		assertEquals("杭州▼", city.getText().toString());
		selectCity("330100", "杭州", "西湖区");
		assertEquals("西湖区▼", city.getText().toString());
	}

	// a stored city shows at once; a name without a city code is not shown; after the page is destroyed
	// the view no longer listens
	@Test
	public void storedCityAndDestroy() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SelfDefineItemVo vo = new Gson().fromJson("{}", SelfDefineItemVo.class);
		FreePageVo pageVo = new Gson().fromJson("{\"sys_pageID\":\"1\"}", FreePageVo.class);

		helper().setUserSelectCityName("杭州");
		// A city name stored without a city code still gives the default 城市选择▼.
		assertEquals("城市选择▼", new SelfCityChangeView(activity, vo, pageVo).getText().toString());

		helper().setUserSelectCityCode("330100");
		SelfCityChangeView city = new SelfCityChangeView(activity, vo, pageVo);
		assertEquals("杭州▼", city.getText().toString());

		// After onDestroy the 南京 broadcast no longer changes the view, so it keeps 杭州▼.
		city.onDestroy();
		selectCity("320100", "南京", null);
		assertEquals("杭州▼", city.getText().toString());
	}

	// the renderer forwards onDestroy: destroying the home page stops its city button listening
	@Test
	public void pageDestroyReachesCityButton() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		SelfCityChangeView city = findCity(main.pageGroup.pageActivityManager.getCurrentActivity());
		// Page 1 is the page the city button was found on. Once it is destroyed, the 南京 broadcast
		// leaves the default text in place.
		main.pageGroup.pageActivityManager.destroyActivity("1", true);
		selectCity("320100", "南京", null);
		assertEquals("城市选择▼", city.getText().toString());
	}
}
