/*
 * Robolectric tests for the waterfall module DynMsgWater5012New on the dyn page opened with
 * openDynPage(1, "文章瀑布流"). One test stages two list items and checks the paging fields of the list
 * request and that both titles render. It then taps the second card and checks that DynMsgDetail
 * opens with type 2 and that item's vo. The other test stages no list and checks that the module
 * sets no adapter.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import android.view.View;

@RunWith(RobolectricTestRunner.class)
public class DynMsgWater5012NewTest extends DynTestBase {

	// the waterfall asks for 10 a page, lays the articles in two columns; a tap opens the article (type 2)
	@Test
	public void waterfallOpensArticle() throws Exception {
		// The second item (id 42) is the one tapped below. Its own type field is "0", yet the
		// detail still receives type extra 2.
		write("list.json", "{\"item\":["
				+ "{\"id\":\"41\",\"title\":\"湖边步道\",\"note\":\"周末好去处\",\"picUrl\":\"\",\"picWidth\":300,\"picHeight\":200,\"commentCount\":\"1\",\"browseCount\":\"9\",\"openComment\":\"1\",\"type\":\"3\",\"count\":2},"
				+ "{\"id\":\"42\",\"title\":\"新开书店\",\"note\":\"安静\",\"picUrl\":\"\",\"picWidth\":300,\"picHeight\":400,\"commentCount\":\"0\",\"browseCount\":\"3\",\"openComment\":\"0\",\"type\":\"0\",\"count\":2}]}");
		openDynPage(1, "文章瀑布流");
		awaitRequest("list");
		// "interfaces" is sent as the string "hot", while pageSize is sent unquoted as the number
		// 10.
		assertTrue(request("list").contains("\"interfaces\":\"hot\""));
		assertTrue(request("list").contains("\"pageSize\":10"));

		DynMsgWater5012New water = module(DynMsgWater5012New.class);
		assertTrue(texts(water).contains("湖边步道"));
		assertTrue(texts(water).contains("新开书店"));

		// The title view is matched by both id and text, so only the second card's title is
		// picked. The click then goes to the title's grandparent, which is the view that opens the
		// detail.
		TextView second = null;
		for (View v : views(water)) {
			if (v.getId() == R.id.dyn_item5012_tv_title && "新开书店".equals(((TextView) v).getText().toString())) {
				second = (TextView) v;
			}
		}
		((View) second.getParent().getParent()).performClick();
		// The detail activity is looked up as started from main, not from page().
		DynMsgDetail detail = next(main, DynMsgDetail.class);
		assertEquals(2, detail.getIntent().getIntExtra("type", 0));
		// The vo comes back as a Serializable under key "vo" inside the "bund" bundle extra, and
		// its id must be that of the tapped item.
		assertEquals("42", ((DynMsgListReturnVo) detail.getIntent().getBundleExtra("bund").getSerializable("vo")).getId());
	}

	// no data: no cells
	@Test
	public void noData() throws Exception {
		openDynPage(1, "文章瀑布流");
		awaitRequest("list");
		DynMsgWater5012New water = module(DynMsgWater5012New.class);
		// With no list reply the module never gets an adapter at all (null), rather than an empty
		// one.
		assertNull(water.getAdapter());
		assertTrue(!texts(water).contains("湖边步道"));
	}
}
