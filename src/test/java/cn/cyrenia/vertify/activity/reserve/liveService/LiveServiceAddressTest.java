/*
 * Drives the service-place and address screens end to end under Robolectric. Each test writes JSON
 * replies named after the requests it expects and builds the first activity. It then builds each
 * started-for-result intent into the next activity by hand and hands that activity's result back
 * with receiveResult, the way the system would. A searched place flows from the keyword search,
 * through the place picker, into the category list, which reloads at the new coordinates. A new
 * address flows from the map picker into the form and then into the save request. The last test
 * blanks the shared static location and puts it back afterwards.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;

import com.baidu.location.BDLocation;

@RunWith(RobolectricTestRunner.class)
public class LiveServiceAddressTest extends LiveTestBase {

	/**
	 * Two places near the device. The second, 人民公园, is the one addServiceAddress picks at position
	 * 1, and the map's list is read with getCount alone.
	 */
	static final String NEARBY = "{\"adcode\":310101,\"poiList\":[{\"name\":\"第一百货\",\"address\":\"南京东路800号\",\"latitude\":31.236,\"longitude\":121.475},"
			+ "{\"name\":\"人民公园\",\"address\":\"南京西路231号\",\"latitude\":31.233,\"longitude\":121.470}]}";
	/**
	 * Three places are written, yet the search list is expected to show only two rows, and 外滩 is
	 * not expected among them. The second row, 静安公园, is picked, and its coordinates must reach the
	 * reloaded category list.
	 */
	static final String POIS = "{\"poiList\":[{\"name\":\"静安寺\",\"address\":\"南京西路1686号\",\"latitude\":31.2235,\"longitude\":121.4451},"
			+ "{\"name\":\"静安公园\",\"address\":\"南京西路1649号\",\"latitude\":31.2228,\"longitude\":121.4462},"
			+ "{\"name\":\"外滩\",\"address\":\"中山东一路\",\"latitude\":31.2400,\"longitude\":121.4900}]}";

	/**
	 * Counts data rows only. For example, an adapter count of 4 with one header and one footer
	 * gives 2.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Opens the cat5 category list and waits for its first list request. Later waits for that
	 * request must therefore ask for the second call.
	 */
	private LiveServiceBase category() throws Exception {
		Intent route = new Intent(main, LiveServiceBase.class);
		route.putExtra("liveServiceSortSourceId", "cat5");
		LiveServiceBase act = Robolectric.buildActivity(LiveServiceBase.class, route).setup().get();
		awaitRequest("getLiveServiceList");
		return act;
	}

	// the category's place picker shows my addresses and the places near the device;
	// a keyword search in the city (Baidu POI stand-in) picks a place, and the list reloads there
	@Test
	public void pickServicePlaceBySearch() throws Exception {
		write("getLiveServiceList.json", LiveServiceBrowseTest.SERVICES);
		write("getMyServiceAddressList.json", LiveServiceBookingTest.ADDRESSES);
		write("baidu_geocoder.json", NEARBY);
		write("baidu_poi.json", POIS);
		LiveServiceBase list = category();
		list.findViewById(R.id.liveservice_list_imb_ll_place).performClick();
		ShadowActivity.IntentForResult forPlace = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(ChoseMyAddree.class.getName(), forPlace.intent.getComponent().getClassName());
		ChoseMyAddree chose = Robolectric.buildActivity(ChoseMyAddree.class, forPlace.intent).setup().get();
		awaitRequest("getMyServiceAddressList");
		// The top list holds my two addresses from ADDRESSES, and the lower one holds the two
		// nearby places from NEARBY.
		assertEquals(2, rows((ListView) chose.findViewById(R.id.address_fragment_top_listview)));
		assertEquals(2, rows((ListView) chose.findViewById(R.id.address_fragment_down_listview)));

		EditText input = (EditText) chose.findViewById(R.id.address_edit_input);
		input.setText("静安");
		// Enter arrives as a key-up event, and the search starts from it without any button click.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		ShadowActivity.IntentForResult forSearch = shadowOf(chose).getNextStartedActivityForResult();
		assertEquals(LiveserviceSearchAddressList.class.getName(), forSearch.intent.getComponent().getClassName());
		assertEquals("上海市", forSearch.intent.getStringExtra("cityName"));
		assertEquals("静安", forSearch.intent.getStringExtra("keyword"));
		LiveserviceSearchAddressList search = Robolectric.buildActivity(LiveserviceSearchAddressList.class, forSearch.intent).setup().get();
		idle();
		ListView found = (ListView) search.findViewById(R.id.liveservice_search_address_lisview);
		assertEquals(2, found.getAdapter().getCount());
		View second = found.getAdapter().getView(1, null, found);
		assertEquals("静安公园", ((TextView) second.findViewById(R.id.locationpois_name)).getText().toString());
		// Position 1 is the second of the two rows, the same row whose name was just read.
		found.performItemClick(second, 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());

		// Results are fed back innermost first. The search result goes to the picker, which then
		// finishes, and the picker's result goes to the category list.
		shadowOf(chose).receiveResult(forSearch.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		assertTrue(chose.isFinishing());
		shadowOf(list).receiveResult(forPlace.intent, Activity.RESULT_OK, shadowOf(chose).getResultIntent());
		assertEquals("静安公园", ((TextView) list.findViewById(R.id.liveservice_list_tv_address)).getText().toString());
		awaitRequest("getLiveServiceList", 2);
		// The picked place has latitude 31.2228 and longitude 121.4462, and it is sent longitude
		// first as 121.4462,31.2228. The request text doubles as the failure message.
		assertTrue(request("getLiveServiceList"), request("getLiveServiceList").contains("\"location\":\"121.4462,31.2228\""));
	}

	// add a service address: the form refuses empty fields and a malformed mobile
	// number, takes a place from the map's nearby list, and saves it; the address list reloads
	@Test
	public void addServiceAddress() throws Exception {
		write("getMyServiceAddressList.json", LiveServiceBookingTest.ADDRESSES);
		write("baidu_geocoder.json", NEARBY);
		write("addServiceAddress.json", "{\"retFlag\":\"1\"}");
		LiveServiceMyAddress mine = open(LiveServiceMyAddress.class, "unused", "");
		awaitRequest("getMyServiceAddressList");
		mine.findViewById(R.id.liveservice_myaddress_addlocation).performClick();
		ShadowActivity.IntentForResult forNew = shadowOf(mine).getNextStartedActivityForResult();
		NewAddMyAddress form = Robolectric.buildActivity(NewAddMyAddress.class, forNew.intent).setup().get();
		View save = form.findViewById(R.id.liveservice_new_tv_addaddress_save);

		// Saves are checked in a fixed order: the name first, then whether a phone is present,
		// then the place. The phone's format is checked only once a place is set.
		save.performClick();
		assertEquals("请填写联系人姓名", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.liveservice_new_edit_name)).setText("韩梅梅");
		save.performClick();
		assertEquals("请填写联系电话", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.liveservice_new_edit_phone)).setText("1380000000");
		((EditText) form.findViewById(R.id.liveservice_new_edit_detail)).setText("3号楼502");
		((RadioButton) form.findViewById(R.id.liveservice_new_radio_women)).setChecked(true);
		// The phone 1380000000 has only ten digits. It passes the presence check here and is
		// refused later.
		save.performClick();
		assertEquals("请选择您的地址", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.liveservice_new_address).performClick();
		ShadowActivity.IntentForResult forMap = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(SelectAddressActivity.class.getName(), forMap.intent.getComponent().getClassName());
		SelectAddressActivity map = Robolectric.buildActivity(SelectAddressActivity.class, forMap.intent).setup().get();
		idle();
		idle();
		ListView nearby = (ListView) map.findViewById(R.id.liveservice_select_address_baidu_listView);
		assertEquals(2, nearby.getAdapter().getCount());
		// Position 1 picks 人民公园, the second nearby place. The picker answers with result code 4
		// rather than RESULT_OK, and the form accepts that code.
		nearby.performItemClick(null, 1, 1);
		assertEquals(4, shadowOf(map).getResultCode());
		shadowOf(form).receiveResult(forMap.intent, 4, shadowOf(map).getResultIntent());
		assertEquals("人民公园", ((TextView) form.findViewById(R.id.liveservice_new_address)).getText().toString());

		save.performClick();
		// The ten-digit phone is refused only now, after the place is set, and no save request has
		// gone out.
		assertEquals("手机号码格式有误", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count("addServiceAddress"));
		((EditText) form.findViewById(R.id.liveservice_new_edit_phone)).setText("13900000003");
		save.performClick();
		awaitRequest("addServiceAddress");
		String req = request("addServiceAddress");
		// The checked women radio button is sent as sex 2, and the picked place name is sent as
		// baiduAddress.
		for (String field : new String[] { "\"contactPerson\":\"韩梅梅\"", "\"sex\":\"2\"", "\"contactPhone\":\"13900000003\"",
				"\"baiduAddress\":\"人民公园\"", "\"detailAddress\":\"3号楼502\"" }) {
			assertTrue(field + " in " + req, req.contains(field));
		}
		assertTrue(form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
	}

	// no stored location: the map picker still opens, and a keyword opens the place search
	@Test
	public void mapPickerSearchWithoutLocation() throws Exception {
		// The static location is shared by every test that runs in this JVM. It is saved here and
		// put back in finally, so a failing assertion cannot leave it null.
		BDLocation located = YYGYContants.LOCATION_DETAIL;
		YYGYContants.LOCATION_DETAIL = null;
		try {
			SelectAddressActivity map = Robolectric.buildActivity(SelectAddressActivity.class, new Intent(main, SelectAddressActivity.class)).setup().get();
			EditText input = (EditText) map.findViewById(R.id.et_search);
			input.setText("静安");
			input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
			// The keyword search still starts even though there is no stored location to centre
			// the map on.
			Intent search = shadowOf(map).getNextStartedActivity();
			assertEquals(LiveserviceSearchAddressList.class.getName(), search.getComponent().getClassName());
			assertEquals("静安", search.getStringExtra("keyword"));
		} finally {
			YYGYContants.LOCATION_DETAIL = located;
		}
	}
}
