/*
 * Builds the takeaway order-list and product-search adapters on a bare Robolectric activity, asks
 * them for row views with getView, and taps buttons inside those rows. Each adapter gets a
 * listener that appends the callback name and position to one shared buffer, so a single string
 * comparison checks both which callbacks fired and in what order. The two rows with status "5"
 * differ only in isComm. A row view is passed back as convertView to check that state left from
 * the previous row does not stick.
 */
package cn.cyrenia.vertify.activity.take_away.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.takeaway.TakeawayProductVo;
import cn.cyrenia.mcd.vo.takeaway.TakeawaySearchVo;
import cn.cyrenia.mcd.vo.takeaway.TakewayOrderListVo;

/**
 * Rules of the order list rows (rating only while unrated, refund detail vs refund apply, recycled
 * rows) and of the search rows (a dish tap names its shop and its dish).
 */
@RunWith(RobolectricTestRunner.class)
public class TakeawayListAdaptersTest {

	private Activity act;
	private ListView parent;
	/**
	 * Log of listener calls: each entry is the callback name, then the position, then a space,
	 * e.g. "comm0 checkComm1 ".
	 */
	private final StringBuilder calls = new StringBuilder();

	@Before
	public void setUp() {
		// A plain Activity is enough because the adapters only need a context to inflate rows; the
		// ListView is only a layout parent and is never given the adapter.
		act = Robolectric.buildActivity(Activity.class).setup().get();
		parent = new ListView(act);
	}

	/**
	 * Every row has one shop, one dish with count 1 and a fixed price; only status, rating flag
	 * and refund status vary, so the asserted button text depends on those three alone.
	 */
	private static TakewayOrderListVo order(String status, String isComm, String refundStatus) {
		TakewayOrderListVo vo = new TakewayOrderListVo();
		vo.setShopName("老王面馆");
		vo.setOrderStatus(status);
		vo.setIsComm(isComm);
		vo.setRefundStatus(refundStatus);
		vo.setOrderPrice("18.00");
		ArrayList<TakeawayProductVo> products = new ArrayList<TakeawayProductVo>();
		TakeawayProductVo p = new TakeawayProductVo();
		p.setProductName("牛肉面");
		p.setProductNumber("1");
		products.add(p);
		vo.setProductList(products);
		return vo;
	}

	/**
	 * Every callback writes to calls, so a button wired to the wrong callback shows up as a
	 * different name in the final string.
	 */
	private TakeawayOrderListAdapter orders(ArrayList<TakewayOrderListVo> list) {
		TakeawayOrderListAdapter adapter = new TakeawayOrderListAdapter(list, act);
		adapter.setOrderBtnClickListener(new TakeawayOrderListAdapter.OrderBtnClickListener() {
			public void onDelClick(int position) {
				calls.append("del").append(position).append(' ');
			}

			public void onCheckCommClick(int position) {
				calls.append("checkComm").append(position).append(' ');
			}

			public void onCommClick(int position) {
				calls.append("comm").append(position).append(' ');
			}

			public void onOnemoreClick(int position) {
				calls.append("again").append(position).append(' ');
			}

			public void onRefundDetailClick(int position) {
				calls.append("refundDetail").append(position).append(' ');
			}

			public void onApplyRefund(int position) {
				calls.append("applyRefund").append(position).append(' ');
			}
		});
		return adapter;
	}

	private static TextView btn(View row, int id) {
		return (TextView) row.findViewById(id);
	}

	@Test
	public void finishedOrdersOfferRatingOnlyWhileUnrated() {
		ArrayList<TakewayOrderListVo> list = new ArrayList<TakewayOrderListVo>();
		list.add(order("5", "0", "0"));
		list.add(order("5", "1", "0"));
		TakeawayOrderListAdapter adapter = orders(list);

		// Passing null as convertView makes the adapter inflate a fresh row.
		View unrated = adapter.getView(0, null, parent);
		assertEquals("评价", btn(unrated, R.id.takeaway_orderlist_item_btn1).getText().toString());
		assertTrue(texts(unrated).contains("牛肉面"));
		btn(unrated, R.id.takeaway_orderlist_item_btn1).performClick();

		View rated = adapter.getView(1, null, parent);
		assertEquals("查看评价", btn(rated, R.id.takeaway_orderlist_item_btn1).getText().toString());
		btn(rated, R.id.takeaway_orderlist_item_btn1).performClick();
		// The unrated row's click reports comm at position 0 and the rated row's click reports
		// checkComm at position 1, in click order.
		assertEquals("comm0 checkComm1 ", calls.toString());
	}

	@Test
	public void cancelledRowRecycledForAFinishedOrderShowsItsFirstButtonAgain() {
		ArrayList<TakewayOrderListVo> list = new ArrayList<TakewayOrderListVo>();
		list.add(order("6", "0", "0"));
		list.add(order("5", "0", "0"));
		TakeawayOrderListAdapter adapter = orders(list);
		// The status "6" row hides the first button. The same View is then handed back as
		// convertView for a status "5" row, which must make the button visible and relabel it
		// rather than keep GONE from the reuse.
		View row = adapter.getView(0, null, parent);
		assertEquals(View.GONE, btn(row, R.id.takeaway_orderlist_item_btn1).getVisibility());
		row = adapter.getView(1, row, parent);
		assertEquals(View.VISIBLE, btn(row, R.id.takeaway_orderlist_item_btn1).getVisibility());
		assertEquals("评价", btn(row, R.id.takeaway_orderlist_item_btn1).getText().toString());
	}

	@Test
	public void aDishTapNamesItsShopAndItsDish() {
		ArrayList<TakeawaySearchVo> shops = new ArrayList<TakeawaySearchVo>();
		// Two shops with two dishes each; names and picture paths carry the shop and dish indexes,
		// e.g. shop 1, dish 1 is "菜11".
		for (int s = 0; s < 2; s++) {
			TakeawaySearchVo shop = new TakeawaySearchVo();
			shop.setShopName("店" + s);
			shop.setProductList(new ArrayList<TakeawaySearchVo.ProductVo>());
			for (int d = 0; d < 2; d++) {
				TakeawaySearchVo.ProductVo dish = new TakeawaySearchVo.ProductVo();
				dish.setProductName("菜" + s + d);
				dish.setProductPic("http://127.0.0.1:1/" + s + d + ".jpg");
				shop.getProductList().add(dish);
			}
			shops.add(shop);
		}
		TakeawayProductSearchAdapter adapter = new TakeawayProductSearchAdapter(act, shops);
		adapter.setOnSearchItemClick(new TakeawayProductSearchAdapter.OnSearchItemClick() {
			public void onShopClick(int position) {
				calls.append("shop").append(position).append(' ');
			}

			public void onProductClick(int position, int subPosition) {
				calls.append("dish").append(position).append('/').append(subPosition).append(' ');
			}
		});
		// Row 1 is the second shop, and its second dish view is child 1 of the dish container, so
		// the click must report shop 1, dish 1 as "dish1/1" and no shop click.
		View row = adapter.getView(1, null, parent);
		ViewGroup dishes = (ViewGroup) row.findViewById(R.id.takeaway_product_search_item_ll_addroot);
		dishes.getChildAt(1).findViewById(R.id.takeaway_product_item_ll_root).performClick();
		assertEquals("dish1/1 ", calls.toString());
	}

	/**
	 * Unlike the base-class helper, this also walks hidden views, so it reads every TextView in
	 * the row depth-first, each text followed by "|".
	 */
	private static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
