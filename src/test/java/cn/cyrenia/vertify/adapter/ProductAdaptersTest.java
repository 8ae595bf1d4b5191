package cn.cyrenia.vertify.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.mcd.vo.dyn.Dyn5007ReturnVo;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynProductCard5014;
import cn.cyrenia.vertify.activity.free.dyn.DynTestBase;
import cn.cyrenia.ckj10737631.YYGYContants;

/**
 * The product styles 5031-5033 placed by the shipped pages (home → "动态模块" → the style's page): the 5014 card
 * loads the rows (by sortId, with its search and sort bar), the style's adapter shows them, a tap opens the product.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductAdaptersTest extends DynTestBase {

	// a virtual product (store price, use time) between two ordinary ones
	static final String PRODUCTS = "{\"item\":["
			+ "{\"id\":\"501\",\"title\":\"青瓷茶具\",\"price\":\"88\",\"oriPrice\":\"99\",\"soldCount\":\"3\",\"commentCount\":\"1\",\"activityType\":1,\"type\":\"0\",\"count\":3},"
			+ "{\"id\":\"502\",\"title\":\"温泉门票\",\"price\":\"35\",\"retailPrice\":\"60\",\"isVirtual\":\"1\",\"useTime\":\"全天\",\"appointmentTime\":\"免预约\",\"soldCount\":\"7\",\"commentCount\":\"2\",\"activityType\":0,\"type\":\"0\",\"count\":3},"
			+ "{\"id\":\"503\",\"title\":\"竹编果篮\",\"price\":\"20\",\"oriPrice\":\"25\",\"soldCount\":\"4\",\"commentCount\":\"0\",\"activityType\":2,\"type\":\"0\",\"count\":3}]}";

	private ListView list;

	private ListAdapter open(int row, String title) throws Exception {
		write("products_sd.json", PRODUCTS);
		openDynPage(row, title);
		awaitRequest("products_sd");
		assertTrue(request("products_sd").contains("\"sortId\":\"11\""));
		list = (ListView) module(DynProductCard5014.class).findViewById(R.id.dyn_productlist5004_listview);
		return list.getAdapter();
	}

	private static ListAdapter wrapped(ListAdapter adapter) {
		return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
	}

	private static TextView tv(View row, int id) {
		return (TextView) row.findViewById(id);
	}

	private static int shown(View row, int id) {
		return row.findViewById(id).getVisibility();
	}

	private void assertOpens(String id) {
		assertEquals(id, next(main, BuyProductDetail.class).getIntent().getStringExtra("id"));
	}

	// 5031: list rows with price, struck original price or store price; a row tap opens the product
	@Test
	public void list5031() throws Exception {
		ListAdapter adapter = open(17, "商品列表");
		assertTrue(wrapped(adapter) instanceof SProductList5031Adapter);
		View row = adapter.getView(2, null, list);
		assertTrue(tv(row, R.id.dyn_item5031_tv_price2).getText().toString().startsWith("门市价:"));
		list.performItemClick(adapter.getView(3, null, list), 3, 0);
		assertOpens("503");
	}

	// 5032: two products a row; a picture tap opens its product
	@Test
	public void nine5032() throws Exception {
		ListAdapter adapter = open(18, "商品九宫格(两列)");
		assertTrue(wrapped(adapter) instanceof SProductNine5032Adapter);
		// header + 2 rows + footer
		assertEquals(4, adapter.getCount());
		View row = adapter.getView(1, null, list);
		assertEquals("温泉门票", tv(row, R.id.dyn_msg_item5032_tv_title2).getText().toString());
		row.findViewById(R.id.dyn_msg_item5032_img2).performClick();
		assertOpens("502");
	}

	// 5033: big picture cards; a card tap opens the product
	@Test
	public void card5033() throws Exception {
		ListAdapter adapter = open(19, "商品大图卡片");
		assertTrue(wrapped(adapter) instanceof SProductCard5033Adapter);
		assertEquals("4", tv(adapter.getView(3, null, list), R.id.dyn_item5033_tv_selnum).getText().toString());
		list.performItemClick(adapter.getView(1, null, list), 1, 0);
		assertOpens("501");
	}

	// 5007: a keyword search on the product search bar; the results show as search rows, a tap opens the product
	@Test
	public void search5007() throws Exception {
		ListAdapter adapter = open(20, "商品搜索");
		assertTrue(wrapped(adapter) instanceof DynSearch5007Adapter2);
		DynProductCard5014 card = module(DynProductCard5014.class);
		((TextView) card.findViewById(R.id.dyn_productlist5004_et_keyword)).setText("茶");
		card.findViewById(R.id.dyn_productlist5004_btn_search).performClick();
		awaitRequest("products_sd", 2);
		assertTrue(request("products_sd").contains("\"keyword\":\"茶\""));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("青瓷茶具", tv(row, R.id.dyn_search5007_actitem2_tv_1).getText().toString());
		assertEquals("购买：3", tv(row, R.id.dyn_search5007_actitem2_tv_3).getText().toString());
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 0);
		assertOpens("503");
	}

	// 5007 without searchType: each result row shows by its showType; a title row opens nothing, a news row the article
	@Test
	public void searchByShowType() throws Exception {
		write("products_sd.json", "{\"item\":[{\"showType\":2,\"title\":\"商品\"},"
				+ "{\"showType\":3,\"id\":\"501\",\"title\":\"青瓷茶具\",\"price\":\"88\",\"oriPrice\":\"0\",\"soldCount\":\"3\"},"
				+ "{\"showType\":4,\"id\":\"71\",\"title\":\"茶市开张\",\"note\":\"老街\",\"createTime\":\"2026-05-01\"}]}");
		openDynPage(28, "综合搜索");
		awaitRequest("products_sd");
		list = (ListView) module(DynProductCard5014.class).findViewById(R.id.dyn_productlist5004_listview);
		assertTrue(wrapped(list.getAdapter()) instanceof DynSearch5007Adapter);
		View title = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, shown(title, R.id.dyn_search5007_actitem_img_title));
		assertEquals(View.GONE, shown(title, R.id.dyn_search5007_actitem_ll_line));
		View product = list.getAdapter().getView(2, title, list);
		assertEquals(View.GONE, shown(product, R.id.dyn_search5007_actitem_ll_title));
		assertEquals("购买：3", tv(product, R.id.dyn_search5007_actitem_tv_3).getText().toString());
		assertEquals(View.GONE, shown(product, R.id.dyn_search5007_actitem_tv_2_orgprice));
		assertEquals("老街", tv(list.getAdapter().getView(3, null, list), R.id.dyn_search5007_actitem_tv_2).getText().toString());
		list.performItemClick(title, 1, 0);
		assertNull(shadowOf(main).getNextStartedActivity());
		list.performItemClick(product, 3, 0);
		Intent news = shadowOf(main).getNextStartedActivity();
		assertEquals(DynMsgDetail.class.getName(), news.getComponent().getClassName());
		assertEquals("71", ((Dyn5007ReturnVo) news.getBundleExtra("bund").getSerializable("vo")).getId());
		list.performItemClick(product, 2, 0);
		assertOpens("501");
	}

	// an ordinary product without activity or original price, a virtual one, an ordinary one with an activity
	static final String MIXED = "{\"item\":["
			+ "{\"id\":\"601\",\"title\":\"A\",\"price\":\"1\",\"oriPrice\":\"0\",\"soldCount\":\"3\",\"commentCount\":\"1\",\"activityType\":0,\"count\":3},"
			+ "{\"id\":\"602\",\"title\":\"B\",\"price\":\"1\",\"retailPrice\":\"5\",\"isVirtual\":\"1\",\"useTime\":\"全天\",\"appointmentTime\":\"免预约\",\"soldCount\":\"7\",\"commentCount\":\"2\",\"activityType\":1,\"count\":3},"
			+ "{\"id\":\"603\",\"title\":\"C\",\"price\":\"1\",\"oriPrice\":\"2\",\"soldCount\":\"4\",\"commentCount\":\"0\",\"activityType\":2,\"count\":3}]}";

	private ListAdapter openMixed(int row, String title) throws Exception {
		write("products_sd.json", MIXED);
		openDynPage(row, title);
		awaitRequest("products_sd");
		list = (ListView) module(DynProductCard5014.class).findViewById(R.id.dyn_productlist5004_listview);
		return list.getAdapter();
	}

	// a list row recycled from a virtual product shows the ordinary icons again; back again the store price is
	// shown (the row hid a zero original price) and not struck
	@Test
	public void recycledListRow() throws Exception {
		ListAdapter adapter = openMixed(17, "商品列表");
		View row = adapter.getView(2, null, list);
		assertEquals(View.GONE, shown(row, R.id.dyn_item5031_img_sellnum));
		assertEquals(View.VISIBLE, shown(row, R.id.dyn_item5031_emp_view));
		row = adapter.getView(1, row, list);
		assertEquals(View.VISIBLE, shown(row, R.id.dyn_item5031_img_sellnum));
		assertEquals(View.VISIBLE, shown(row, R.id.dyn_item5031_img_commentNum));
		assertEquals(View.GONE, shown(row, R.id.dyn_item5031_emp_view));
		assertTrue((tv(row, R.id.dyn_item5031_tv_price2).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		row = adapter.getView(2, row, list);
		assertEquals(0, tv(row, R.id.dyn_item5031_tv_price2).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
		assertEquals(View.VISIBLE, shown(row, R.id.dyn_item5031_tv_price2));
	}

	// a virtual cell shows its store price; a cell recycled from one without activity shows the label again
	@Test
	public void ninePriceAndLabel() throws Exception {
		ListAdapter adapter = openMixed(18, "商品九宫格(两列)");
		View row = adapter.getView(1, null, list);
		assertEquals(View.VISIBLE, shown(row, R.id.dyn_item5032_tv_orgprice2));
		assertEquals("门市价5", tv(row, R.id.dyn_item5032_tv_orgprice2).getText().toString().replace(YYGYContants.moneyFlag, ""));
		assertEquals(View.GONE, shown(row, R.id.dyn_item5032_tv_act_type));
		row = adapter.getView(2, row, list);
		assertEquals(View.VISIBLE, shown(row, R.id.dyn_item5032_tv_act_type));
		assertEquals("满减", tv(row, R.id.dyn_item5032_tv_act_type).getText().toString());
	}

	// a virtual card hides the sold icon; recycled to an ordinary product it shows the sold count and icons
	// and hides the virtual note (and the zero original price), and back again shows the note and the store price
	@Test
	public void recycledCard() throws Exception {
		ListAdapter adapter = openMixed(19, "商品大图卡片");
		View row = adapter.getView(2, null, list);
		assertEquals(View.GONE, shown(row, R.id.dyn_item5033_iv_sell));
		row = adapter.getView(1, row, list);
		assertEquals(View.VISIBLE, shown(row, R.id.dyn_item5033_iv_sell));
		assertEquals(View.VISIBLE, shown(row, R.id.dyn_item5033_iv_see));
		assertEquals(View.VISIBLE, shown(row, R.id.dyn_item5033_tv_selnum));
		assertEquals(View.GONE, shown(row, R.id.dyn_item5033_tv_virtual_msg));
		row = adapter.getView(2, row, list);
		assertEquals(View.VISIBLE, shown(row, R.id.dyn_item5033_tv_virtual_msg));
		assertEquals("全天|免预约", tv(row, R.id.dyn_item5033_tv_virtual_msg).getText().toString());
		assertEquals(View.VISIBLE, shown(row, R.id.dyn_item5033_tv_orgprice));
	}
}
