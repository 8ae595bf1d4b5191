package cn.cyrenia.vertify.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.vertify.activity.free.dyn.DynTestBase;
import cn.cyrenia.vertify.activity.free.dyn.NewShopAct;

/**
 * The nearby-shop styles 5041-5043 placed by the shipped pages (home → "动态模块" → the style's page): the
 * module loads the shops through the dynamic list method, the style's adapter shows them, a tap opens the shop.
 */
@RunWith(RobolectricTestRunner.class)
public class TogetherAdaptersTest extends DynTestBase {

	static final String SHOPS = "{\"item\":["
			+ "{\"groupId\":\"g1\",\"title\":\"老街面馆\",\"introduce\":\"手工拉面\",\"distance\":\"350m\",\"type\":\"1\",\"picUrl\":\"http://127.0.0.1:1/a.png\",\"picWidth\":400,\"picHeight\":300},"
			+ "{\"groupId\":\"g2\",\"title\":\"湖边茶社\",\"introduce\":\"下午茶\",\"distance\":\"1.2km\",\"type\":\"0\",\"picUrl\":\"http://127.0.0.1:1/b.png\",\"picWidth\":400,\"picHeight\":300},"
			+ "{\"groupId\":\"g3\",\"title\":\"城南花店\",\"introduce\":\"鲜花速递\",\"distance\":\"\",\"type\":\"3\",\"picUrl\":\"http://127.0.0.1:1/c.png\",\"picWidth\":400,\"picHeight\":300}]}";

	private ListView open(int row, String title) throws Exception {
		write("list.json", SHOPS);
		openDynPage(row, title);
		awaitRequest("list");
		assertTrue(request("list").contains("\"interfaces\":\"shop\""));
		return module(ListView.class);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void assertOpensShop(String groupId) {
		Intent intent = shadowOf(page()).getNextStartedActivity();
		assertEquals(NewShopAct.class.getName(), intent.getComponent().getClassName());
		assertEquals(groupId, intent.getStringExtra("groupId"));
	}

	// 5041: a row per shop with title, introduction and distance; a row tap opens the shop
	@Test
	public void list5041() throws Exception {
		ListView list = open(21, "附近商家列表");
		ListAdapter adapter = list.getAdapter();
		assertTrue(adapter instanceof STogether5041Adapter);
		assertEquals(3, adapter.getCount());
		// the list inside the page scroll is as tall as its rows
		assertTrue(list.getLayoutParams().height > 0);
		View row = adapter.getView(1, null, list);
		assertEquals("湖边茶社", text(row, R.id.s_item5041_tv_title));
		assertEquals("下午茶", text(row, R.id.s_item5041_tv_content));
		assertEquals("1.2km", text(row, R.id.s_item5041_tv_distance));
		row.findViewById(R.id.s_item5041_rel_root).performClick();
		assertOpensShop("g2");
	}

	// 5042: two shops a row (three make two rows, the last row's second cell hidden, an empty distance hidden);
	// a cell tap opens its shop
	@Test
	public void grid5042() throws Exception {
		ListView list = open(22, "附近商家(两列)");
		ListAdapter adapter = list.getAdapter();
		assertTrue(adapter instanceof STogether5042Adapter);
		assertEquals(2, adapter.getCount());
		View first = adapter.getView(0, null, list);
		assertEquals("湖边茶社", text(first, R.id.s_item5042_tv_title2));
		View last = adapter.getView(1, null, list);
		assertEquals(View.INVISIBLE, last.findViewById(R.id.s_item5042_rel_cell2).getVisibility());
		assertEquals(View.GONE, last.findViewById(R.id.s_item5042_tv_distance).getVisibility());
		first.findViewById(R.id.s_item5042_rel_cell2).performClick();
		assertOpensShop("g2");
	}

	// 5043: big picture cards with the text below the picture; a card tap opens the shop
	@Test
	public void card5043() throws Exception {
		ListView list = open(23, "附近商家大图");
		ListAdapter adapter = list.getAdapter();
		assertTrue(adapter instanceof STogether5043Adapter);
		View row = adapter.getView(2, null, list);
		assertTrue(text(row, R.id.s_together_item5043_tv_title).endsWith("城南花店"));
		assertEquals("鲜花速递", text(row, R.id.s_together_item5043_tv_content));
		row.findViewById(R.id.s_together_item_ll_root).performClick();
		assertOpensShop("g3");
	}

	// no shops from the backend: the page stays, the list stays empty and nothing opens
	@Test
	public void noShops() throws Exception {
		openDynPage(21, "附近商家列表");
		awaitRequest("list");
		assertNull(module(ListView.class).getAdapter());
		assertNull(shadowOf(page()).getNextStartedActivity());
	}

	// 5090: recommended apps with rating and badge; the download button opens the address with the device id
	@Test
	public void softList() throws Exception {
		write("list.json", "{\"item\":[{\"name\":\"天气通\",\"summary\":\"每日天气\",\"score\":4.5,\"feature\":\"2\",\"downUrl\":\"http://127.0.0.1:1/d?id=1\"},"
				+ "{\"name\":\"记账本\",\"summary\":\"随手记账\",\"score\":3,\"feature\":\"0\",\"downUrl\":\"http://127.0.0.1:1/d?id=2\"}]}");
		openDynPage(29, "推荐软件");
		awaitRequest("list");
		assertTrue(request("list").contains("\"interfaces\":\"soft\""));
		ListView list = module(ListView.class);
		ListAdapter adapter = list.getAdapter();
		assertTrue(adapter instanceof SoftAdapter);
		View row = adapter.getView(0, null, list);
		assertEquals("天气通", text(row, R.id.soft_item_tv_name));
		assertEquals(4.5f, ((RatingBar) row.findViewById(R.id.ratingBar1)).getRating(), 0.01f);
		assertEquals(View.VISIBLE, row.findViewById(R.id.soft_item_img_status).getVisibility());
		row = adapter.getView(1, row, list);
		assertEquals("随手记账", text(row, R.id.soft_item_tv_content));
		assertEquals(View.GONE, row.findViewById(R.id.soft_item_img_status).getVisibility());
		row.findViewById(R.id.soft_item_btn_download).performClick();
		Intent intent = shadowOf(page()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://127.0.0.1:1/d?id=2&imei=" + YYGYContants.IMEI, intent.getDataString());
	}
}
