/*
 * Tests the favourites screen opened from the person centre with a Dyn5060Vo whose three
 * collection kinds are all switched on. The is5060 extra decides the layout. With "5060" and a
 * collectionType, one kind is listed and the tab bar is hidden; with "5070" and no type, three
 * tabs appear. Rows are read back as their shown texts joined by '|', so one contains check proves
 * a row's title, price and sales appear in that order. Removal goes through a long press, the
 * confirm dialog and deleteCollection.
 */
package cn.cyrenia.vertify.activity.persion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.vo.dyn.Dyn5060Vo;
import cn.cyrenia.vertify.activity.buy.BuyCollectionMsgList;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.base.ClientPersionInfo;

@RunWith(RobolectricTestRunner.class)
public class PersionCollectionTest extends AccountTestBase {

	/**
	 * Two goods with empty picPath; their titles, prices and soldCount values are asserted as row
	 * text.
	 */
	static final String GOODS = "{\"count\":\"2\",\"collectionList\":[{\"id\":\"c1\",\"title\":\"保温杯\",\"picPath\":\"\",\"price\":\"39.90\",\"soldCount\":\"12\"},"
			+ "{\"id\":\"c2\",\"title\":\"苹果\",\"picPath\":\"\",\"price\":\"5.50\",\"soldCount\":\"40\"}]}";

	private Dyn5060Vo centerVo;

	@Before
	public void loggedIn() {
		new ClientPersionInfo(main).updateUserId("1001");
		// Only the title text and the three kind switches are set; the switches decide which tabs
		// appear.
		centerVo = new Gson().fromJson("{\"collectionText\":\"我的收藏\",\"collection_haveNews\":1,"
				+ "\"collection_haveProduct\":1,\"collection_haveShop\":1}", Dyn5060Vo.class);
	}

	/**
	 * The person centre opens the favourites from its page for a result (REQUEST_OTHER 7).
	 */
	private PersionCollection open(String is5060, String collectionType) {
		Intent intent = new Intent(main, PersionCollection.class);
		intent.putExtra("centervo", centerVo);
		intent.putExtra("titleName", centerVo.getCollectionText());
		intent.putExtra("is5060", is5060);
		if (collectionType != null) {
			intent.putExtra("collectionType", collectionType);
		}
		// Request code 7 through the page group, so the screen's result code can be read after a
		// removal.
		main.pageGroup.startActivityForResult(intent, 7);
		return startedForResult(main, PersionCollection.class);
	}

	private static ListView list(PersionCollection act) {
		return (ListView) act.findViewById(R.id.persion_collection_listview);
	}

	/**
	 * Only the list's current child views are walked, so rows that are not laid out are missing
	 * from the text.
	 */
	private static String rows(PersionCollection act) {
		StringBuilder sb = new StringBuilder();
		ListView lv = list(act);
		for (int i = 0; i < lv.getChildCount(); i++) {
			texts(lv.getChildAt(i), sb);
		}
		return sb.toString();
	}

	/**
	 * Depth-first; each shown TextView contributes its text plus '|', and hidden views add
	 * nothing.
	 */
	private static void texts(View v, StringBuilder sb) {
		if (v instanceof TextView && v.isShown()) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	private void longPressAndConfirm(PersionCollection act, int position) {
		ListView lv = list(act);
		// The long-click listener is called directly; the newest AlertDialog is then taken as the
		// confirm dialog and its positive button pressed.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(position), position, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	// goods: the favourite goods with price and sales; a row opens the product; long press removes it
	@Test
	public void favouriteGoods() throws Exception {
		write("myCollectionList.json", GOODS);
		write("deleteCollection.json", "{\"retFlag\":\"1\",\"retMsg\":\"\"}");
		final PersionCollection act = open("5060", "2");
		awaitRequest("myCollectionList");
		assertEquals("我的收藏", ((TextView) act.findViewById(R.id.persion_collection_tv_title)).getText().toString());
		assertEquals(View.GONE, act.findViewById(R.id.persion_collection_ll_tabs).getVisibility());
		assertTrue(requestsLog().contains("\"collectionType\":\"2\""));
		String shown = rows(act);
		// Title, then moneyFlag followed by the price, then the sales text must be adjacent shown
		// texts in this order.
		assertTrue(shown, shown.contains("保温杯|" + YYGYContants.moneyFlag + "39.90|购买:12|"));
		assertTrue(shown, shown.contains("苹果|" + YYGYContants.moneyFlag + "5.50|购买:40|"));

		// List positions are one ahead of collectionList indexes: position 2 opens c2, and the
		// long press at 1 below removes c1.
		list(act).performItemClick(list(act).getChildAt(2), 2, 0);
		Intent it = shadowOf(act).getNextStartedActivity();
		assertEquals(BuyProductDetail.class.getName(), it.getComponent().getClassName());
		assertEquals("c2", it.getStringExtra("id"));

		longPressAndConfirm(act, 1);
		awaitRequest("deleteCollection");
		assertTrue(requestsLog().contains("\"id\":\"c1\""));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		shown = rows(act);
		assertFalse(shown, shown.contains("保温杯"));
		assertTrue(shown, shown.contains("苹果"));
		// The result is 1 while the screen is still open, after the accepted removal.
		assertEquals(1, shadowOf(act).getResultCode());
	}

	// shops, all favourites: one tab per switched-on kind; shops list by name; news has its own list
	@Test
	public void allFavouritesTabs() throws Exception {
		write("myCollectionList.json", GOODS);
		PersionCollection act = open("5070", null);
		awaitRequest("myCollectionList");
		ViewGroup tabs = (ViewGroup) act.findViewById(R.id.persion_collection_ll_tabs);
		// Three switched-on kinds give three tabs, with news first and the middle tab selected at
		// start.
		assertEquals(3, tabs.getChildCount());
		assertEquals("资讯", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertTrue(tabs.getChildAt(1).isSelected());

		// The reply is replaced before the click so that the shop request, collectionType 3,
		// receives the shop list.
		write("myCollectionList.json", "{\"count\":\"1\",\"collectionList\":[{\"id\":\"s1\",\"title\":\"街角花店\",\"picPath\":\"\"}]}");
		tabs.getChildAt(2).performClick();
		assertTrue(tabs.getChildAt(2).isSelected());
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return requestsLog().contains("\"collectionType\":\"3\"");
			}
		});
		// Logging the request precedes applying its reply; the short sleep and idle let the list
		// refresh before rows are read.
		Thread.sleep(150);
		idle();
		String shown = rows(act);
		assertTrue(shown, shown.contains("|街角花店|") && !shown.contains("保温杯"));

		// The news tab starts BuyCollectionMsgList instead of loading a list here, and the
		// favourites screen stays open.
		tabs.getChildAt(0).performClick();
		assertEquals(BuyCollectionMsgList.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertFalse(act.isFinishing());
	}

	// no favourites (NO_DATA) shows the empty view; a refused removal keeps the row
	@Test
	public void emptyAndRefusedRemoval() throws Exception {
		// No myCollectionList reply exists yet, so the list is empty and the null view shows.
		PersionCollection empty = open("5060", "3");
		awaitRequest("myCollectionList");
		assertEquals(View.VISIBLE, empty.findViewById(R.id.persion_collection_ll_null).getVisibility());

		write("myCollectionList.json", GOODS);
		write("deleteCollection.json", "{\"retFlag\":\"0\",\"retMsg\":\"\"}");
		PersionCollection act = open("5060", "2");
		// The rows are polled because the list fills only after the reply arrives.
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return rows(act).contains("苹果");
			}
		});
		// retFlag 0 gives the failure toast, and c1 is still in the list afterwards.
		longPressAndConfirm(act, 1);
		awaitRequest("deleteCollection");
		assertEquals("删除失败,请重试", ShadowToast.getTextOfLatestToast());
		assertTrue(rows(act).contains("保温杯"));
	}
}
