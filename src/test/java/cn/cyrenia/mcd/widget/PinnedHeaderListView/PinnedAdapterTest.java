/*
 * Builds PinnedAdapter rows for takeaway dishes, clicks their controls and records which
 * ProductItemClickListener callbacks fire. Each callback is stored in calls as a name plus
 * position followed by a space. dish() makes an item that can be bought: in selling time, not sold
 * out, with no specs. Each test then changes only the field under test. The cases are the stock
 * cap on adding, off-hours and sold-out rows, a resting shop, the placeholder picture and the
 * pinned header state at each position.
 */
package cn.cyrenia.mcd.widget.PinnedHeaderListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.takeaway.TakeawayProductVo;
import cn.cyrenia.mcd.vo.takeaway.TakeawayStandardVo;
import cn.cyrenia.vertify.activity.take_away.ProductItemClickListener;
import java.lang.reflect.Field;

/**
 * The menu rows' purchase gates (used by the shop menu): outside selling time, sold
 * out, stock cap, resting shop; the pinned category header at the list's end.
 */
@RunWith(RobolectricTestRunner.class)
public class PinnedAdapterTest {

	private Activity act;
	private ListView parent;
	/**
	 * JUnit makes a new test instance for each test, so calls starts empty in every test.
	 */
	private final StringBuilder calls = new StringBuilder();

	@Before
	public void setUp() {
		act = Robolectric.buildActivity(Activity.class).setup().get();
		// Only passed to getView as the parent row container; it is never laid out.
		parent = new ListView(act);
	}

	/**
	 * Stock is a string, and "" sets no cap, as the first test shows. The product id repeats the
	 * name so every row gets a distinct id.
	 */
	private static TakeawayProductVo dish(String category, String name, int inCart, String stock) {
		TakeawayProductVo vo = new TakeawayProductVo();
		vo.setCategoryName(category);
		vo.setProductName(name);
		vo.setProductId(name);
		vo.setPrice("10");
		vo.setOriginalPrice("0");
		vo.setShopCartCount(inCart);
		vo.setStock(stock);
		vo.setIsSoldTime("1");
		vo.setIsSoldOut("0");
		vo.setStandardList(new ArrayList<TakeawayStandardVo>());
		return vo;
	}

	private PinnedAdapter adapter(ArrayList<TakeawayProductVo> list, String isRest) {
		// isRest "1" builds the adapter for a resting shop, as in
		// restingShopKeepsReduceAndCountHiddenAfterAdd; "0" is an open shop.
		PinnedAdapter adapter = new PinnedAdapter(act, new ImageView(act), new RelativeLayout(act), list, isRest);
		adapter.setProductItemClickListener(new ProductItemClickListener() {
			public void onAddClick(int position, ImageView addView) {
				calls.append("add").append(position).append(' ');
			}

			public void onDelClick(int position) {
				calls.append("del").append(position).append(' ');
			}

			public void onRegularClick(int position) {
				calls.append("spec").append(position).append(' ');
			}

			public void onPopClick(int position) {
				calls.append("pop").append(position).append(' ');
			}

			// Left empty so that item clicks add nothing to calls.
			public void onItemClick(String productId) {
			}
		});
		return adapter;
	}

	private static View find(View row, int id) {
		return row.findViewById(id);
	}

	@Test
	public void addStopsAtStockButAnEmptyStockDoesNotBlock() {
		ArrayList<TakeawayProductVo> list = new ArrayList<TakeawayProductVo>();
		// Row 0 has no stock set, so add is allowed. Row 1 has 2 in the cart against a stock of 2,
		// so it is at the cap and blocked. Row 2 has 1 against 3, so it is allowed. Hence "add0
		// add2 ".
		list.add(dish("主食", "牛肉面", 0, ""));
		list.add(dish("主食", "炒饭", 2, "2"));
		list.add(dish("主食", "拌面", 1, "3"));
		PinnedAdapter adapter = adapter(list, "0");
		// Each row is built fresh with a null convertView, so no view is reused between rows.
		for (int i = 0; i < 3; i++) {
			find(adapter.getView(i, null, parent), R.id.takeaway_shop_fragment_rightlist_item_iv_add).performClick();
		}
		assertEquals("add0 add2 ", calls.toString());
	}

	@Test
	public void soldOutAndOffHoursHideTheAddControls() {
		ArrayList<TakeawayProductVo> list = new ArrayList<TakeawayProductVo>();
		// The off-hours item has isSoldTime "0". The sold-out item gets one spec entry so the test
		// can check that the spec chooser is hidden too.
		TakeawayProductVo offHours = dish("主食", "早餐粥", 0, "");
		offHours.setIsSoldTime("0");
		TakeawayProductVo soldOut = dish("主食", "酸辣粉", 1, "");
		soldOut.setIsSoldOut("1");
		soldOut.getStandardList().add(new TakeawayStandardVo());
		list.add(offHours);
		list.add(soldOut);
		PinnedAdapter adapter = adapter(list, "0");

		View row = adapter.getView(0, null, parent);
		assertEquals(View.GONE, find(row, R.id.takeaway_shop_fragment_rightlist_item_ll_add).getVisibility());
		TextView msg = (TextView) find(row, R.id.takeaway_shop_fragment_rightlist_item_tv_msg);
		assertEquals("非可售时间", msg.getText().toString());
		// In a row outside selling time, tapping the message calls onPopClick, not onAddClick.
		msg.performClick();
		assertEquals("pop0 ", calls.toString());

		row = adapter.getView(1, null, parent);
		assertEquals(View.GONE, find(row, R.id.takeaway_shop_fragment_rightlist_item_ll_add).getVisibility());
		// Although this item has a spec list, being sold out hides the spec chooser along with the
		// add controls.
		assertEquals(View.GONE, find(row, R.id.takeaway_shop_fragment_rightlist_item_fl_choseregular).getVisibility());
		assertEquals("售罄", ((TextView) find(row, R.id.takeaway_shop_fragment_rightlist_item_tv_msg)).getText().toString());
	}

	@Test
	public void restingShopKeepsReduceAndCountHiddenAfterAdd() {
		ArrayList<TakeawayProductVo> list = new ArrayList<TakeawayProductVo>();
		list.add(dish("主食", "牛肉面", 0, ""));
		// In a resting shop, the reduce button and the count stay GONE even after the add button
		// is tapped.
		View row = adapter(list, "1").getView(0, null, parent);
		find(row, R.id.takeaway_shop_fragment_rightlist_item_iv_add).performClick();
		assertEquals(View.GONE, find(row, R.id.takeaway_shop_fragment_rightlist_item_iv_reduce).getVisibility());
		assertEquals(View.GONE, find(row, R.id.takeaway_shop_fragment_rightlist_item_tv_count).getVisibility());
	}

	@Test
	public void dishWithoutPictureShowsThePlaceholder() throws Exception {
		ArrayList<TakeawayProductVo> list = new ArrayList<TakeawayProductVo>();
		list.add(dish("主食", "牛肉面", 0, ""));
		// prePicUrl is set through reflection to "", and the row must still show a placeholder
		// drawable.
		Field pic = TakeawayProductVo.class.getDeclaredField("prePicUrl");
		pic.setAccessible(true);
		pic.set(list.get(0), "");
		View row = adapter(list, "0").getView(0, null, parent);
		assertNotNull(((ImageView) find(row, R.id.takeaway_shop_fragment_rightlist_item_iv_head)).getDrawable());
	}

	@Test
	public void headerIsPushedUpAtACategoryEndAndStaysAtTheLastRow() {
		ArrayList<TakeawayProductVo> list = new ArrayList<TakeawayProductVo>();
		list.add(dish("主食", "牛肉面", 0, ""));
		list.add(dish("主食", "炒饭", 0, ""));
		list.add(dish("饮品", "豆浆", 0, ""));
		PinnedAdapter adapter = adapter(list, "0");
		// Row 0 starts 主食, so its header is visible. Row 1 ends 主食 and the next row has a
		// different category, so the header is pushed up. Row 2 is the last row, with no next
		// category, so it stays visible.
		assertEquals(PinnedAdapter.PINNED_HEADER_VISIBLE, adapter.getPinnedHeaderState(0));
		assertEquals(PinnedAdapter.PINNED_HEADER_PUSHED_UP, adapter.getPinnedHeaderState(1));
		assertEquals(PinnedAdapter.PINNED_HEADER_VISIBLE, adapter.getPinnedHeaderState(2));
		TextView header = new TextView(act);
		// configurePinnedHeader writes the category name of the given row into the header view.
		adapter.configurePinnedHeader(header, 2);
		assertEquals("饮品", header.getText().toString());
	}
}
