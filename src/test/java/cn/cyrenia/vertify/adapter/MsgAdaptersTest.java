package cn.cyrenia.vertify.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgCard5011;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynTestBase;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;

/**
 * The article styles 5002, 5010, 5021-5023 placed by the shipped pages (home → "动态模块" → the style's page):
 * the 5011 card loads the rows, the style's adapter shows them, a tap opens the article.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgAdaptersTest extends DynTestBase {

	static final String LIST = "{\"item\":["
			+ "{\"id\":\"31\",\"title\":\"春季花展开幕\",\"note\":\"花展\",\"picUrl\":\"http://127.0.0.1:1/a.png\",\"createTime\":\"2026-03-01\",\"commentCount\":\"2\",\"browseCount\":\"120\",\"openComment\":\"1\",\"type\":\"1\",\"count\":3},"
			+ "{\"id\":\"32\",\"title\":\"老街夜市重开\",\"note\":\"夜市\",\"createTime\":\"2026-03-02\",\"commentCount\":\"0\",\"browseCount\":\"45\",\"openComment\":\"0\",\"type\":\"2\",\"count\":3},"
			+ "{\"id\":\"33\",\"title\":\"图书馆延时开放\",\"note\":\"图书馆\",\"createTime\":\"2026-03-03\",\"commentCount\":\"5\",\"browseCount\":\"9\",\"openComment\":\"1\",\"type\":\"0\",\"count\":3}]}";

	private ListAdapter open(int row, String title) throws Exception {
		write("list.json", LIST);
		openDynPage(row, title);
		awaitRequest("list");
		assertTrue(request("list").contains("\"interfaces\":\"news\""));
		return module(DynMsgCard5011.class).getAdapter();
	}

	private static ListAdapter wrapped(ListAdapter adapter) {
		return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void assertOpens(String id) {
		DynMsgDetail detail = next(main, DynMsgDetail.class);
		assertEquals(2, detail.getIntent().getIntExtra("type", 0));
		assertEquals(id, ((DynMsgListReturnVo) detail.getIntent().getBundleExtra("bund")
				.getSerializable("vo")).getId());
	}

	// 5002: left or right picture rows; a tap on a row opens the article
	@Test
	public void list5002() throws Exception {
		ListAdapter adapter = open(12, "资讯列表");
		assertTrue(wrapped(adapter) instanceof DynMsg5002Adapter);
		DynMsgCard5011 card = module(DynMsgCard5011.class);
		View row = adapter.getView(2, null, card);
		assertEquals("老街夜市重开", text(row, R.id.dyn_item5002_tv_title));
		assertEquals("45", text(row, R.id.dyn_item5002_tv_viewNum));
		assertEquals(View.GONE, row.findViewById(R.id.dyn_item5002_ll_commentnum).getVisibility());
		row.findViewById(R.id.dyn_item5002_ll_root).performClick();
		assertOpens("32");
	}

	// 5010: rows with a line under each; a tap on a row (the host's list item) opens the article
	@Test
	public void list5010() throws Exception {
		ListAdapter adapter = open(13, "资讯列表(分隔线)");
		assertTrue(wrapped(adapter) instanceof DynMsg5010Adapter);
		DynMsgCard5011 card = module(DynMsgCard5011.class);
		assertEquals("图书馆延时开放", text(adapter.getView(3, null, card), R.id.dyn_item5010_tv_title));
		card.performItemClick(adapter.getView(3, null, card), 3, 0);
		assertOpens("33");
	}

	// 5021: plain list rows with a left picture; a row tap opens the article
	@Test
	public void list5021() throws Exception {
		ListAdapter adapter = open(14, "列表风格图文");
		assertTrue(wrapped(adapter) instanceof SMsgList5021Adapter);
		DynMsgCard5011 card = module(DynMsgCard5011.class);
		assertEquals("花展", text(adapter.getView(1, null, card), R.id.dyn_item5021_tv_content));
		card.performItemClick(adapter.getView(1, null, card), 1, 0);
		assertOpens("31");
	}

	// 5022: two articles a row (three make two rows, the second cell of the last row hidden); a cell opens its article
	@Test
	public void nine5022() throws Exception {
		ListAdapter adapter = open(15, "信息九宫格");
		assertTrue(wrapped(adapter) instanceof SMsgNine5022Adapter);
		DynMsgCard5011 card = module(DynMsgCard5011.class);
		// header + 2 rows + footer
		assertEquals(4, adapter.getCount());
		View first = adapter.getView(1, null, card);
		assertTrue(text(first, R.id.dyn_msg_item5022_tv_title2).endsWith("老街夜市重开"));
		View last = adapter.getView(2, null, card);
		assertEquals(View.INVISIBLE, last.findViewById(R.id.dyn_msg_item5022_rel_cell2).getVisibility());
		first.findViewById(R.id.dyn_msg_item5022_rel_cell2).performClick();
		assertOpens("32");
	}

	// 5023: big picture cards; a card tap opens the article
	@Test
	public void card5023() throws Exception {
		ListAdapter adapter = open(16, "卡片式图文");
		assertTrue(wrapped(adapter) instanceof SMsgCard5023Adapter);
		DynMsgCard5011 card = module(DynMsgCard5011.class);
		assertEquals("120", text(adapter.getView(1, null, card), R.id.dyn_item5023_tv_viewNum));
		card.performItemClick(adapter.getView(2, null, card), 2, 0);
		assertOpens("32");
	}
}
