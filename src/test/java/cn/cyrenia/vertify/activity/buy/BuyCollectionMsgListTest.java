/*
 * Reaches the news favourites list the way the person centre does. It checks the list's rows, the
 * article a row opens, deletion by the favourite's own id, and the retry after an empty load. Each
 * test writes its reply files first, because the list loads as soon as it is started.
 */
package cn.cyrenia.vertify.activity.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgDetail;
import cn.cyrenia.vertify.activity.persion.PersionCollection;

@RunWith(RobolectricTestRunner.class)
public class BuyCollectionMsgListTest extends BuyTestBase {

	static final String NEWS = "{\"item\":[{\"id\":\"f1\",\"newsId\":\"n1\",\"name\":\"社区新闻\",\"note\":\"周末集市\",\"commentCount\":\"3\",\"collectCount\":\"8\",\"count\":2},"
			+ "{\"id\":\"f2\",\"newsId\":\"n2\",\"name\":\"天气预报\",\"note\":\"明天有雨\",\"commentCount\":\"0\",\"collectCount\":\"1\",\"count\":2}]}";

	/**
	 * The person centre's news favourites ("资讯", collectionType 1) open this list.
	 */
	private BuyCollectionMsgList open() {
		// PersionCollection finishes at once for collectionType "1" and starts the favourites
		// list; next builds that started screen.
		Intent intent = new Intent(main, PersionCollection.class);
		intent.putExtra("titleName", "我的收藏");
		intent.putExtra("is5060", "5060");
		intent.putExtra("collectionType", "1");
		PersionCollection pc = start(PersionCollection.class, intent);
		assertTrue(pc.isFinishing());
		return next(pc, BuyCollectionMsgList.class);
	}

	/**
	 * Calls the long-click listener directly with the row's child view, then confirms the dialog
	 * through its positive button.
	 */
	private void deleteRow(BuyCollectionMsgList list, int position) {
		ListView lv = (ListView) list.findViewById(R.id.buy_collectionmsg_listview);
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(position), position, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	// favourite news, a row opens the article, long press deletes the favourite (its own id)
	@Test
	public void favouriteNews() throws Exception {
		write("newsFavorites.json", NEWS);
		write("deleteNewsFavorites.json", "{\"retFlag\":\"1\"}");
		BuyCollectionMsgList list = open();
		awaitRequest("newsFavorites");
		assertTrue(request("newsFavorites").contains("\"currPage\":1"));
		String shown = screen(list);
		// screen joins shown texts with "|", so this checks the first row's title, note and both
		// counts in order.
		assertTrue(shown, shown.contains("社区新闻|周末集市|评论 |3|收藏 |8|"));
		assertTrue(shown, shown.contains("天气预报|明天有雨|"));

		ListView lv = (ListView) list.findViewById(R.id.buy_collectionmsg_listview);
		// Position 1 is the first news row (f1 / n1), as the opened article id shows.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(DynMsgDetail.class.getName(), it.getComponent().getClassName());
		assertEquals(2, it.getIntExtra("type", 0));
		assertEquals("n1", ((DynMsgListReturnVo) it.getBundleExtra("bund").getSerializable("vo")).getId());

		deleteRow(list, 1);
		awaitRequest("deleteNewsFavorites");
		// The delete sends the favourite id f1, not the news id n1. The row leaves the list
		// although the favourites reply still holds it.
		assertTrue(request("deleteNewsFavorites"), request("deleteNewsFavorites").contains("\"id\":\"f1\""));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		shown = screen(list);
		assertFalse(shown, shown.contains("社区新闻"));
		assertTrue(shown, shown.contains("天气预报"));
	}

	// no favourites (NO_DATA) is a load error with retry; the retry loads from page 1
	@Test
	public void noDataThenRetry() throws Exception {
		// No reply file is written, so the first load ends in the load-error view.
		BuyCollectionMsgList list = open();
		awaitRequest("newsFavorites");
		View load = list.findViewById(R.id.wid_loaddata);
		assertTrue(load.isShown());
		write("newsFavorites.json", NEWS);
		load.performClick();
		// The retry makes the second favourites request, fills the list and hides the error view.
		awaitRequest("newsFavorites", 2);
		assertFalse(load.isShown());
		assertTrue(screen(list).contains("社区新闻"));
	}
}
