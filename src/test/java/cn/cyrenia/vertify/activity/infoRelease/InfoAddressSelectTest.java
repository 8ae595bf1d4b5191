/*
 * Checks the place picker used in three modes, chosen by the starting intent. Release mode, with
 * isInfoRelease "1", sends the place back to the release form and leaves the app's position alone.
 * Home mode, with no extras, sets the app's position and area. Takeaway mode, with isTakeaway "1",
 * lists the member's saved addresses. A typed keyword hands off to InfoSearchAddress, whose pick
 * is stored in the search history and passed back through the picker. Results are checked through
 * result intents, HQCHApplication fields, the history list under "_InfoListData" and the logged
 * upload. The stubbed replies are written before each activity starts, and the await helpers poll
 * until the async loads land.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.baidu.location.BDLocation;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.vo.reserve.liveService.BaiduiAddressVo;
import cn.cyrenia.vertify.activity.reserve.liveService.NewAddMyAddress;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;

@RunWith(RobolectricTestRunner.class)
public class InfoAddressSelectTest extends InfoTestBase {

	/**
	 * Reply shared by the geocoder and POI stubs: one area code and two places, 国贸大厦 at index 0
	 * and 三里屯 at index 1.
	 */
	static final String PLACES = "{\"adcode\":110105,\"poiList\":["
			+ "{\"name\":\"国贸大厦\",\"address\":\"建国门外大街1号\",\"latitude\":39.909,\"longitude\":116.461},"
			+ "{\"name\":\"三里屯\",\"address\":\"工体北路\",\"latitude\":39.933,\"longitude\":116.455}]}";

	/**
	 * A release template with a required text item i1 and a required address item i6.
	 */
	static final String FORM = "{\"retFlag\":\"1\",\"id\":\"T9\",\"releasePrice\":\"0\",\"templateItem\":["
			+ "{\"id\":\"i1\",\"itemType\":\"1\",\"textType\":\"1\",\"title\":\"标题\",\"isRequired\":\"1\",\"maxTextLength\":\"30\"},"
			+ "{\"id\":\"i6\",\"itemType\":\"6\",\"title\":\"地址\",\"isRequired\":\"1\"}]}";

	/**
	 * Depth-first search that returns the first TextView in pre-order whose text equals the given
	 * string, or null.
	 */
	private static TextView findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = findText(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/**
	 * Waits until the list has an adapter with exactly the given number of rows. A higher count
	 * keeps waiting.
	 */
	private static void awaitRows(final ListView list, final int rows) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
	}

	private static void awaitFinish(final Activity act) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return act.isFinishing();
			}
		});
	}

	// release mode: the form's address row opens the picker; a nearby place goes back
	// to the form with its area and position, the app's own position is left alone, and the
	// upload carries them
	@Test
	public void pickNearbyPlaceForRelease() throws Exception {
		// Signed in and stubbed before the form opens, because it loads its template on start.
		login();
		write("infoReleaseDetail.json", FORM);
		write("baidu_geocoder.json", PLACES);
		final InfoReleaseDynamic form = open(InfoReleaseDynamic.class,
				new Intent().putExtra("cateId", "4").putExtra("subCateId", "42").putExtra("title", "兼职"));
		// The form is ready once its single text item, i1, has been built.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return InfoReleaseDynamicTest.fields(form).size() == 1;
			}
		});
		// Before a pick, the address row shows the current street, which is how the row is found.
		// A click on its parent row opens the picker for a result.
		String street = YYGYContants.LOCATION_DETAIL.getStreet();
		TextView address = findText(form.findViewById(R.id.info_release_dyn_rootview), street);
		((View) address.getParent()).performClick();
		ShadowActivity.IntentForResult ask = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(InfoAddressSelect.class.getName(), ask.intent.getComponent().getClassName());
		assertEquals("1", ask.intent.getStringExtra("isInfoRelease"));

		// Builds the picker from the very intent the form asked for, so its extras, including the
		// template id, carry over.
		InfoAddressSelect select = Robolectric.buildActivity(InfoAddressSelect.class, ask.intent).setup().get();
		ListView nearby = (ListView) select.findViewById(R.id.info_address_select_listview_nearby);
		awaitRows(nearby, 2);
		assertEquals(street, ((TextView) select.findViewById(R.id.info_address_select_tv_current_position)).getText().toString());
		// Row 1 is 三里屯. Its name, latitude and the area code come back in the result, with
		// templateId i6 telling the form which item to fill.
		tapRow(nearby, 1);
		awaitFinish(select);
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		Intent picked = shadowOf(select).getResultIntent();
		assertEquals("i6", picked.getStringExtra("templateId"));
		assertEquals("110105", picked.getStringExtra("adCode"));
		assertEquals("三里屯", picked.getStringExtra("posName"));
		assertEquals("39.933", picked.getStringExtra("lat"));
		// In release mode the app's own position name and area code keep the located values.
		assertEquals(street, HQCHApplication.currentPosName);
		assertEquals(YYGYContants.LOCATION_DETAIL.getAdCode(), HQCHApplication.adCode);

		// Feeds the result back to the form, which replaces the address row's text.
		shadowOf(form).receiveResult(ask.intent, Activity.RESULT_OK, picked);
		idle();
		assertEquals("三里屯", address.getText().toString());
		InfoReleaseDynamicTest.fields(form).get(0).setText("求租两室");
		write("infoRelease.json", "{\"retFlag\":\"1\",\"infoReleaseId\":\"890\"}");
		form.findViewById(R.id.info_release_dyn_publish).performClick();
		awaitRequest("/upload/infoRelease");
		// Looks only at the log from the upload onward. The picked place must appear as areaCode,
		// lat, lng and as the address item's submitText.
		String log = requestsLog();
		String upload = log.substring(log.indexOf("/upload/infoRelease"));
		assertTrue(upload, upload.contains("areaCode=110105"));
		assertTrue(upload, upload.contains("\"lat\":\"39.933\""));
		assertTrue(upload, upload.contains("\"lng\":\"116.455\""));
		assertTrue(upload, upload.contains("\"submitText\":\"三里屯\""));
	}

	// search: a keyword searches the city; the picked place goes back through the
	// picker, is kept in the history, and in release mode leaves the app's area alone
	@Test
	public void searchPlaceForRelease() throws Exception {
		write("baidu_poi.json", PLACES);
		write("baidu_geocoder.json", PLACES);
		// Starts the picker directly in release mode for item i6. An enter key released in the
		// search box starts InfoSearchAddress with the keyword and the located city.
		InfoAddressSelect select = open(InfoAddressSelect.class, new Intent().putExtra("id", "i6").putExtra("isInfoRelease", "1"));
		EditText et = (EditText) select.findViewById(R.id.info_address_select_et_search);
		et.setText("大厦");
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		ShadowActivity.IntentForResult ask = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(InfoSearchAddress.class.getName(), ask.intent.getComponent().getClassName());
		assertEquals("大厦", ask.intent.getStringExtra("keyword"));
		assertEquals(YYGYContants.LOCATION_DETAIL.getCity(), ask.intent.getStringExtra("cityName"));

		InfoSearchAddress search = Robolectric.buildActivity(InfoSearchAddress.class, ask.intent).setup().get();
		ListView list = (ListView) search.findViewById(R.id.info_search_address_listview);
		// Waits for exactly three rows. The one at position 1 must be 国贸大厦.
		awaitRows(list, 3);
		tapRow(list, 1);
		awaitFinish(search);
		Intent picked = shadowOf(search).getResultIntent();
		assertEquals("国贸大厦", picked.getStringExtra("posName"));
		assertEquals("110105", picked.getStringExtra("adCode"));
		assertEquals("i6", picked.getStringExtra("templateId"));
		assertEquals(YYGYContants.LOCATION_DETAIL.getAdCode(), HQCHApplication.adCode);
		// The pick is stored first in the search history under "_InfoListData".
		assertEquals("国贸大厦", new ClientInitInfoHelpler(main, "10737631").getInfoDataList("_InfoListData").get(0).getName());

		// Passing the search result to the picker makes it finish with the same place as its own
		// result.
		shadowOf(select).receiveResult(ask.intent, Activity.RESULT_OK, picked);
		idle();
		assertTrue(select.isFinishing());
		assertEquals("国贸大厦", shadowOf(select).getResultIntent().getStringExtra("posName"));
	}

	// no location: a keyword still opens the place search, which asks for a city there too, and
	// 重新定位 closes the picker
	@Test
	public void searchWithoutLocation() throws Exception {
		// LOCATION_DETAIL is static and shared, so it is restored in finally even if an assertion
		// fails.
		BDLocation located = YYGYContants.LOCATION_DETAIL;
		YYGYContants.LOCATION_DETAIL = null;
		try {
			InfoAddressSelect select = open(InfoAddressSelect.class, new Intent().putExtra("isInfoRelease", "1"));
			EditText et = (EditText) select.findViewById(R.id.info_address_select_et_search);
			et.setText("大厦");
			et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
			ShadowActivity.IntentForResult ask = shadowOf(select).getNextStartedActivityForResult();
			assertEquals(InfoSearchAddress.class.getName(), ask.intent.getComponent().getClassName());
			InfoSearchAddress search = Robolectric.buildActivity(InfoSearchAddress.class, ask.intent).setup().get();
			EditText box = (EditText) search.findViewById(R.id.info_search_address_et_search);
			box.setText("大厦");
			// Reset so the checked toast can only come from this enter key.
			ShadowToast.reset();
			box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
			assertEquals("请检查定位是否开启！", ShadowToast.getTextOfLatestToast());
			// The relocation row closes the picker.
			select.findViewById(R.id.info_address_select_ll_relocation).performClick();
			assertTrue(select.isFinishing());
		} finally {
			YYGYContants.LOCATION_DETAIL = located;
		}
	}

	// a place already in a full history (ten places) is picked again: all ten stay
	@Test
	public void fullHistoryKeepsPlaces() throws Exception {
		// Ten history places, with 国贸大厦 in the last slot, so picking it again must neither add an
		// eleventh nor push out the oldest.
		ArrayList<BaiduiAddressVo> history = new ArrayList<BaiduiAddressVo>();
		for (int i = 0; i < 10; i++) {
			BaiduiAddressVo vo = new BaiduiAddressVo();
			vo.setName(i == 9 ? "国贸大厦" : "地点" + i);
			history.add(vo);
		}
		// Writes the history before the search opens, under the same key the search saves to.
		ClientInitInfoHelpler helper = new ClientInitInfoHelpler(main, "10737631");
		helper.setInfoDataList("_InfoListData", history);
		write("baidu_poi.json", PLACES);
		write("baidu_geocoder.json", PLACES);
		InfoSearchAddress search = open(InfoSearchAddress.class, new Intent().putExtra("cityName", "北京市")
				.putExtra("keyword", "大厦").putExtra("isInfoRelease", "1"));
		ListView list = (ListView) search.findViewById(R.id.info_search_address_listview);
		awaitRows(list, 3);
		tapRow(list, 1);
		awaitFinish(search);
		List<BaiduiAddressVo> kept = helper.getInfoDataList("_InfoListData");
		// Ten places remain, and 地点0 is still first.
		assertEquals(10, kept.size());
		assertEquals("地点0", kept.get(0).getName());
	}

	// home: from the classified home, a nearby place becomes the app's position and area
	@Test
	public void pickPlaceForHome() throws Exception {
		write("baidu_geocoder.json", PLACES);
		// An intent with no extras puts the picker in home mode.
		InfoAddressSelect select = open(InfoAddressSelect.class, new Intent());
		ListView nearby = (ListView) select.findViewById(R.id.info_address_select_listview_nearby);
		awaitRows(nearby, 2);
		// Row 0 is 国贸大厦. Its name, latitude and area code become the app's own position.
		tapRow(nearby, 0);
		awaitFinish(select);
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		assertEquals("国贸大厦", HQCHApplication.currentPosName);
		assertEquals("39.909", HQCHApplication.currentLat);
		assertEquals("110105", HQCHApplication.adCode);
	}

	// the takeaway list's address choice shows the member's saved addresses; one of
	// them becomes the current position
	@Test
	public void takeawayAddress() throws Exception {
		login();
		write("getTakeawayAddressList.json", "{\"retFlag\":\"1\",\"addressList\":["
				+ "{\"addressId\":\"a1\",\"addressName\":\"望京SOHO\",\"baiduAddress\":\"望京街\",\"detailAddress\":\"T1-1201\",\"contactPerson\":\"张三\",\"contactPhone\":\"13800000000\",\"location\":\"116.48,39.99\"},"
				+ "{\"addressId\":\"a2\",\"addressName\":\"中关村\",\"baiduAddress\":\"中关村大街\",\"detailAddress\":\"1号\",\"contactPerson\":\"李四\",\"contactPhone\":\"13900000000\",\"location\":\"116.31,39.98\"}]}");
		InfoAddressSelect select = open(InfoAddressSelect.class, new Intent().putExtra("isTakeaway", "1"));
		// The saved addresses are fetched for the signed-in member, id 1001, and shown in the
		// history list under their own title.
		awaitRequest("getTakeawayAddressList");
		ListView mine = (ListView) select.findViewById(R.id.info_address_select_listview_history);
		awaitRows(mine, 2);
		assertEquals("我的收货地址", ((TextView) select.findViewById(R.id.info_address_select_tv_title)).getText().toString());
		assertTrue(requestsLog().contains("\"memberId\":\"1001\""));
		// A tap on an address finishes the picker at once, with no await. Its location string is
		// read as longitude then latitude: "116.31,39.98" gives lng 116.31 and lat 39.98.
		tapRow(mine, 1);
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		assertEquals("中关村", HQCHApplication.currentPosName);
		assertEquals("39.98", HQCHApplication.currentLat);
		assertEquals("116.31", HQCHApplication.currentLng);

		// adding an address opens the address form (isTakeaway "0")
		select.findViewById(R.id.info_address_select_tv_add).performClick();
		Intent add = shadowOf(select).getNextStartedActivity();
		assertEquals(NewAddMyAddress.class.getName(), add.getComponent().getClassName());
		assertEquals("0", add.getStringExtra("isTakeaway"));
	}

	// takeaway mode with no saved address: the empty notice offers to add one
	@Test
	public void takeawayNoAddress() throws Exception {
		login();
		// An empty address list shows the no-data panel and a toast.
		write("getTakeawayAddressList.json", "{\"retFlag\":\"1\",\"addressList\":[]}");
		final InfoAddressSelect select = open(InfoAddressSelect.class, new Intent().putExtra("isTakeaway", "1"));
		awaitRequest("getTakeawayAddressList");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return select.findViewById(R.id.info_address_select_ll_nodata).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("暂无收货地址", ShadowToast.getTextOfLatestToast());
	}
}
