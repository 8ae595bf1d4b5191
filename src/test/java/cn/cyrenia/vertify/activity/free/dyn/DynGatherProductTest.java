/*
 * Tests the gather-product modules that read the productsTogether_sd request: the list 5051, the
 * gallery-and-text 5052, the card 5054 and the nine-grid 5053, each opened through its dynamic
 * page. TOGETHER is the shared reply, with two products under item and two gallery entries under
 * item2. The tests check the sourceId, type and page size each request sends and the rows each
 * adapter builds. They also check that tapping a product or a gallery entry starts
 * BuyProductDetail with its id, and that with no reply the nine-grid list gets no adapter.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.Gallery;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.widget.PullDownListViewAutoLoad;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DynGatherProductTest extends DynTestBase {

	/**
	 * Both products declare count 2, matching the two rows given. The first has activityType 2 and
	 * a price below oriPrice, and the second has neither. Each item2 id is what the gallery passes
	 * on as the product id.
	 */
	private static final String TOGETHER = "{\"item\":["
			+ "{\"id\":\"601\",\"title\":\"手工皂\",\"price\":\"18\",\"oriPrice\":\"25\",\"soldCount\":\"5\",\"commentCount\":\"2\",\"activityType\":2,\"picWidth\":100,\"picHeight\":100,\"count\":2},"
			+ "{\"id\":\"602\",\"title\":\"蜂蜜\",\"price\":\"60\",\"oriPrice\":\"60\",\"soldCount\":\"1\",\"commentCount\":\"0\",\"activityType\":0,\"picWidth\":100,\"picHeight\":100,\"count\":2}],"
			+ "\"item2\":[{\"id\":\"611\",\"title\":\"本周推荐\",\"type\":\"3\",\"galleryPic\":\"\"},{\"id\":\"612\",\"title\":\"新品\",\"type\":\"1\",\"galleryPic\":\"\"}]}";

	// the list asks for the source the user chose (id 2 → source 22), 10 a page; a tap opens the product
	@Test
	public void listUsesChosenSource() throws Exception {
		// Saving the chosen data id 2 before the page opens makes the request ask for source 22
		// instead of the configured 21 seen in galleryAndList.
		new ClientInitInfoHelpler(main, "YOUR_APP_ID").setUserSelectDataId("2");
		write("productsTogether_sd.json", TOGETHER);
		openDynPage(4, "多来源商品列表");
		awaitRequest("productsTogether_sd");
		assertTrue(request("productsTogether_sd").contains("\"sourceId\":\"22\""));
		assertTrue(request("productsTogether_sd").contains("\"pageSize\":10"));

		DynGatherPorductList5051 gather = module(DynGatherPorductList5051.class);
		PullDownListViewAutoLoad list = (PullDownListViewAutoLoad) gather.findViewById(R.id.dyn_gather_productlist5004_listview);
		// Four adapter rows hold the two products plus one row before and one after them, so the
		// products are at positions 1 and 2.
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("手工皂", ((TextView) row.findViewById(R.id.dyn_item5004_tv_title)).getText().toString());
		row.findViewById(R.id.dyn_item5004_rel_root).performClick();
		assertEquals("601", next(main, BuyProductDetail.class).getIntent().getStringExtra("id"));
	}

	// the first load finds nothing; a pull-down refresh then shows the rows, and a tap opens the product
	@Test
	public void refreshAfterFailedLoad() throws Exception {
		// No reply exists for the first load, so it finds nothing. The reply is written only after
		// that request has gone out, and onRefresh then sends a second request that gets it.
		openDynPage(4, "多来源商品列表");
		awaitRequest("productsTogether_sd");
		write("productsTogether_sd.json", TOGETHER);
		DynGatherPorductList5051 gather = module(DynGatherPorductList5051.class);
		gather.onRefresh();
		awaitRequest("productsTogether_sd", 2);
		PullDownListViewAutoLoad list = (PullDownListViewAutoLoad) gather.findViewById(R.id.dyn_gather_productlist5004_listview);
		// Position 2 is the second product, 602.
		list.getAdapter().getView(2, null, list).findViewById(R.id.dyn_item5004_rel_root).performClick();
		assertEquals("602", next(main, BuyProductDetail.class).getIntent().getStringExtra("id"));
	}

	// 5052: with no chosen source the configured one (21) is asked, type 1; the gallery shows item2 and opens its product
	@Test
	public void galleryAndList() throws Exception {
		write("productsTogether_sd.json", TOGETHER);
		openDynPage(5, "多来源商品图文");
		awaitRequest("productsTogether_sd");
		String req = request("productsTogether_sd");
		assertTrue(req.contains("\"sourceId\":\"21\""));
		assertTrue(req.contains("\"type\":\"1\""));

		DynGatherProductGalleryText5052 gather = module(DynGatherProductGalleryText5052.class);
		Gallery gallery = (Gallery) gather.findViewById(R.id.dyn_gather_5013_gallery);
		// The gallery holds the two item2 entries.
		assertEquals(2, gallery.getAdapter().getCount());
		ListAdapter adapter = gather.getAdapter();
		// header (the gallery), list header row, 2 products, footer
		assertTrue(texts(adapter.getView(adapter.getCount() - 2, null, gather)).contains("蜂蜜"));

		// Clicking gallery position 1 picks the second item2 entry, id 612. idle() runs pending
		// work before the next screen is looked up.
		gallery.performItemClick(gallery.getAdapter().getView(1, null, gallery), 1, 0);
		idle();
		assertEquals("612", next(main, BuyProductDetail.class).getIntent().getStringExtra("id"));
	}

	// 5054 card: rows open their product; 5053 with no data shows no grid
	@Test
	public void cardAndNineNoData() throws Exception {
		write("productsTogether_sd.json", TOGETHER);
		openDynPage(7, "多来源商品卡片");
		awaitRequest("productsTogether_sd");
		DynGatherProductCard5054 card = module(DynGatherProductCard5054.class);
		PullDownListViewAutoLoad list = (PullDownListViewAutoLoad) card.findViewById(R.id.dyn_gather_productlist5004_listview);
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("蜂蜜", ((TextView) row.findViewById(R.id.dyn_gather_product_item5014_tv_title)).getText().toString());
		row.findViewById(R.id.dyn_gather_item5014_ll_root).performClick();
		assertEquals("602", next(main, BuyProductDetail.class).getIntent().getStringExtra("id"));

		// Deleting the reply before moving to the nine-grid page leaves its request without data.
		new File(data, "productsTogether_sd.json").delete();
		// pageBack leaves the card page, and goNextPage must then open the page titled 多来源商品九宫格,
		// whose request is the second productsTogether_sd one.
		main.pageGroup.pageBack();
		main.pageGroup.goNextPage("5", "12", true, "0", null, null);
		assertEquals("多来源商品九宫格", pageTitle());
		awaitRequest("productsTogether_sd", 2);
		DynGatherProductNine5053 nine = module(DynGatherProductNine5053.class);
		// With no data, no adapter is set on the grid's list at all, rather than an empty one.
		assertNull(((PullDownListViewAutoLoad) nine.findViewById(R.id.dyn_gather_productlist5004_listview)).getAdapter());
	}
}
