/*
 * Tests two list screens. The first is the member's recently viewed goods, whose rows open the
 * product detail by id. The second is the area picker, which walks from province to city by asking
 * getAreaList with the chosen name. Area names in replies are dot-joined paths; the picker shows
 * only the last part but returns the whole path and its pieces as result extras. A row whose next
 * flag is false ends the pick at once.
 */
package cn.cyrenia.vertify.activity.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.ListView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BuyViewHistoryTest extends BuyTestBase {

	// recently viewed goods; a row opens the product
	@Test
	public void viewedGoods() throws Exception {
		write("myViewHistory.json", "{\"productList\":[{\"id\":\"501\",\"title\":\"保温杯\",\"price\":\"39.90\",\"soldCount\":\"12\"},"
				+ "{\"id\":\"601\",\"title\":\"苹果\",\"price\":\"5.50\",\"soldCount\":\"40\"}]}");
		BuyViewHistory history = start(BuyViewHistory.class, intent(BuyViewHistory.class));
		awaitRequest("myViewHistory");
		// The member id is the one BuyTestBase signs in.
		assertTrue(request("myViewHistory").contains("\"memberId\":\"1001\""));
		String shown = screen(history);
		// The row's texts are joined by |: the title, the money sign plus price, and 购买: with the
		// sold count.
		assertTrue(shown, shown.contains("苹果|" + YYGYContants.moneyFlag + "5.50|购买:40"));
		ListView lv = (ListView) history.findViewById(R.id.buy_viewhistory_listview);
		// Row 1 is product 601, so 601 must be the id extra.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent it = shadowOf(history).getNextStartedActivity();
		assertEquals(BuyProductDetail.class.getName(), it.getComponent().getClassName());
		assertEquals("601", it.getStringExtra("id"));
	}

	// province then city; with isSecond the city is the answer, names split from "A.B"
	@Test
	public void pickCity() throws Exception {
		write("getAreaList.json", "{\"areaList\":[{\"name\":\"广东省\",\"next\":true},{\"name\":\"北京市\",\"next\":true}]}");
		BuySelProvience sel = start(BuySelProvience.class, intent(BuySelProvience.class).putExtra("isSecond", "1"));
		awaitRequest("getAreaList");
		// The first level asks with an empty name.
		assertTrue(request("getAreaList").contains("\"name\":\"\""));
		// An arrow shows on rows whose next flag is true.
		assertTrue(byId(sel, R.id.buy_selarea_item_arrow, 0).isShown());
		write("getAreaList.json", "{\"areaList\":[{\"name\":\"广东省.广州市\",\"next\":true},{\"name\":\"广东省.深圳市\",\"next\":true}]}");
		ListView lv = (ListView) sel.findViewById(R.id.buy_selprovience_listview);
		// Tapping a province with more levels asks again with its name rather than finishing.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		awaitRequest("getAreaList", 2);
		assertTrue(request("getAreaList").contains("\"name\":\"广东省\""));
		String shown = screen(sel);
		// Shown names drop the parent part, so 广东省.深圳市 shows as 深圳市.
		assertTrue(shown, shown.contains("|深圳市|") && !shown.contains("广东省.深圳市"));
		// With isSecond set to 1 the city level is final, so tapping 深圳市 returns at once even
		// though its next flag is true.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertTrue(sel.isFinishing());
		assertEquals(1, shadowOf(sel).getResultCode());
		Intent data = shadowOf(sel).getResultIntent();
		assertEquals("广东省.深圳市", data.getStringExtra("name"));
		assertEquals("深圳市", data.getStringExtra("cityName"));
		// The full name is split at the dot, giving provinceName 广东省 and cityName 深圳市.
		assertEquals("广东省", data.getStringExtra("provinceName"));
	}

	// a last level without further areas answers at once; no data shows the load error
	@Test
	public void lastLevelAndNoData() throws Exception {
		write("getAreaList.json", "{\"areaList\":[{\"name\":\"北京市.北京市.海淀区\",\"next\":false}]}");
		BuySelProvience sel = start(BuySelProvience.class, intent(BuySelProvience.class));
		awaitRequest("getAreaList");
		// next false hides the arrow, and a tap answers with the full three-part name.
		assertFalse(byId(sel, R.id.buy_selarea_item_arrow, 0).isShown());
		ListView lv = (ListView) sel.findViewById(R.id.buy_selprovience_listview);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertEquals("北京市.北京市.海淀区", shadowOf(sel).getResultIntent().getStringExtra("name"));

		// data is the folder the replies are written to; deleting the file makes the next screen's
		// request find nothing.
		new File(data, "getAreaList.json").delete();
		BuySelProvience none = start(BuySelProvience.class, intent(BuySelProvience.class));
		awaitRequest("getAreaList", 2);
		assertTrue(screen(none).contains("加载失败"));
	}
}
