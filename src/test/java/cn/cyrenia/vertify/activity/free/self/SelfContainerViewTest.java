/*
 * Covers the container module of free pages. When built, it requests getContainerInfo for its
 * picture and getActiveIdWithDynamicId for the item it links to, both keyed by its own dynamicId.
 * A tap on its image opens a screen chosen by its typeId. The tests either open the page 广告与头条
 * through openSelfPage or build a container directly from hand-written SelfDefineItemVo and
 * FreePageVo JSON. Replies are written before the container asks for them; without them it keeps
 * the default picture and passes no id. The last test follows the board container into the forum
 * and on into posting a topic.
 */
package cn.cyrenia.vertify.activity.free.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.base.FreePageVo;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.mcd.vo.free.SelfDefineItemVo;
import cn.cyrenia.vertify.activity.buy.BuyActivityDetailWebView;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgDetail;
import cn.cyrenia.vertify.activity.free.dyn.NewShopAct;
import cn.cyrenia.vertify.activity.infoRelease.InfoSubCategorySourceList;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceDetailHome;
import cn.cyrenia.vertify.activity.tieba.TEdit;
import cn.cyrenia.vertify.activity.tieba.TMain;
import cn.cyrenia.vertify.activity.tieba.TMainTest;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import org.robolectric.shadows.ShadowToast;
import android.view.View;

@RunWith(RobolectricTestRunner.class)
public class SelfContainerViewTest extends SelfModuleTestBase {

	/**
	 * The picture is taken to be the container's first child.
	 */
	private static ImageView image(SelfContainerView container) {
		return (ImageView) container.getChildAt(0);
	}

	// the container on the page asks for its picture and its linked product; a tap opens that product
	@Test
	public void containerOpensLinkedProduct() throws Exception {
		write("getContainerInfo.json", "{\"picUrl\":\"http://127.0.0.1:9/container.png\"}");
		write("getActiveIdWithDynamicId.json", "{\"dynamicId\":\"501\",\"sourceId\":\"s5\",\"name\":\"春装上新\"}");
		openSelfPage();
		// The second argument counts recorded requests, as tapContainer's before + 1 shows. Two
		// are awaited here, one each from the product container and the board container on this
		// page.
		awaitRequest("getContainerInfo", 2);
		awaitRequest("getActiveIdWithDynamicId", 2);
		// requests(...) is checked as a whole, so the check passes when any recorded body carries
		// dynamicId 22.
		assertTrue(requests("getContainerInfo").toString().contains("\"dynamicId\":\"22\""));
		assertTrue(requests("getActiveIdWithDynamicId").toString().contains("\"dynamicId\":\"22\""));

		SelfContainerView container = module(SelfContainerView.class);
		assertEquals(ImageView.ScaleType.FIT_XY, image(container).getScaleType());
		image(container).performClick();
		// The product screen receives the linked dynamicId 501 from the reply, not the container's
		// own 22.
		assertEquals("501", nextIntent(main, BuyProductDetail.class).getStringExtra("id"));
	}

	// no data: the default picture shows, and a tap opens the product screen with no id
	@Test
	public void noDataShowsDefaultPicture() throws Exception {
		openSelfPage();
		awaitRequest("getContainerInfo", 1);
		awaitRequest("getActiveIdWithDynamicId", 1);
		SelfContainerView container = module(SelfContainerView.class);
		// getCreatedFromResId proves the drawable came from default_store_img, the picture used
		// when no address arrives.
		assertEquals(R.drawable.default_store_img, shadowOf(image(container).getDrawable()).getCreatedFromResId());
		image(container).performClick();
		// With no linked item the product screen still opens, but its id extra is null.
		assertNull(nextIntent(main, BuyProductDetail.class).getStringExtra("id"));
	}

	// on the home page the picture is sized once its address has arrived, and centred
	@Test
	public void homePageSizesPictureWhenItArrives() throws Exception {
		write("getContainerInfo.json", "{\"picUrl\":\"http://127.0.0.1:9/container.png\"}");
		SelfDefineItemVo vo = new Gson().fromJson("{\"sys_w\":640,\"dynamicId\":\"24\",\"typeId\":5}", SelfDefineItemVo.class);
		// Page id 1 marks the home page. In that case the picture is given a size once
		// getContainerInfo has answered.
		FreePageVo home = new Gson().fromJson("{\"sys_pageID\":\"1\"}", FreePageVo.class);
		SelfContainerView container = new SelfContainerView(page(), vo, home);
		awaitRequest("getContainerInfo", 1);
		ViewGroup.LayoutParams params = image(container).getLayoutParams();
		assertTrue(params instanceof LinearLayout.LayoutParams);
		// The size is given as the failure message, so an unsized picture fails with 0x0.
		assertTrue(params.width + "x" + params.height, params.width != 0 && params.height != 0);
		assertEquals(Gravity.CENTER, container.getGravity());
	}

	private Intent tapContainer(Activity host, int typeId) throws Exception {
		// Counting requests before the container is built lets the wait target exactly the request
		// made by this new container.
		int before = requests("getActiveIdWithDynamicId").size();
		SelfDefineItemVo vo = new Gson().fromJson("{\"sys_w\":640,\"dynamicId\":\"23\",\"typeId\":" + typeId + "}", SelfDefineItemVo.class);
		FreePageVo pageVo = new Gson().fromJson("{\"sys_pageID\":\"self\"}", FreePageVo.class);
		SelfContainerView container = new SelfContainerView(host, vo, pageVo);
		awaitRequest("getActiveIdWithDynamicId", before + 1);
		image(container).performClick();
		// getNextStartedActivity removes the intent it returns, so each call sees only its own
		// tap's screen, or null when that tap started nothing.
		return shadowOf(host).getNextStartedActivity();
	}

	// a tap routes by the container's typeId: 1 uses its own dynamicId, the others the linked id; 3 opens nothing
	@Test
	public void routesByType() throws Exception {
		write("getActiveIdWithDynamicId.json", "{\"dynamicId\":\"88\",\"sourceId\":\"s9\",\"name\":\"二手车\"}");
		Activity host = page();

		// Type 1 opens the web detail with the container's own dynamicId 23 and ignores the linked
		// 88.
		Intent i = tapContainer(host, 1);
		assertEquals(BuyActivityDetailWebView.class.getName(), i.getComponent().getClassName());
		assertEquals("23", i.getStringExtra("dynamicId"));

		i = tapContainer(host, 2);
		assertEquals(DynMsgDetail.class.getName(), i.getComponent().getClassName());
		// Type 2 passes the linked item as a DynMsgListReturnVo stored under vo inside the bund
		// bundle, together with type 2.
		assertEquals(2, i.getIntExtra("type", 0));
		assertEquals("88", ((DynMsgListReturnVo) i.getBundleExtra("bund").getSerializable("vo")).getId());

		i = tapContainer(host, 8);
		assertEquals(NewShopAct.class.getName(), i.getComponent().getClassName());
		assertEquals("88", i.getStringExtra("groupId"));

		i = tapContainer(host, 11);
		assertEquals(TMain.class.getName(), i.getComponent().getClassName());
		assertEquals("88", i.getStringExtra("tiebaId"));

		// Of the types tapped here, 13 is the only one that also forwards the reply's sourceId and
		// name.
		i = tapContainer(host, 13);
		assertEquals(InfoSubCategorySourceList.class.getName(), i.getComponent().getClassName());
		assertEquals("88", i.getStringExtra("categoryAppSub"));
		assertEquals("s9", i.getStringExtra("sourceId"));
		assertEquals("二手车", i.getStringExtra("title"));

		i = tapContainer(host, 16);
		assertEquals(LiveServiceDetailHome.class.getName(), i.getComponent().getClassName());
		assertEquals("88", i.getStringExtra("shopId"));

		// Type 3 starts no screen, so the helper returns null.
		assertNull(tapContainer(host, 3));
	}

	// the board container beside the product one opens the forum board with its
	// topics; posting from it refuses an empty title, then sends the topic
	@Test
	public void boardContainerOpensForumAndPosting() throws Exception {
		// The user id 1001 is stored before the forum flow begins.
		new ClientPersionInfo(main).updateUserId("1001");
		write("getActiveIdWithDynamicId.json", "{\"dynamicId\":\"7\",\"sourceId\":\"s7\",\"name\":\"城市生活吧\"}");
		// The topic list reply is the one TMainTest uses, and the adapter count of 2 below depends
		// on it.
		write("getTopicList.json", TMainTest.TOPICS);
		write("addTopic.json", "{\"retFlag\":\"1\",\"retMsg\":\"\"}");
		openSelfPage();
		awaitRequest("getActiveIdWithDynamicId", 2);
		SelfContainerView board = null;
		// The loop keeps the last container found, which is taken to be the board container.
		for (View v : views(page().findViewById(R.id.free_ll_content))) {
			if (v instanceof SelfContainerView) {
				board = (SelfContainerView) v;
			}
		}
		image(board).performClick();
		TMain forum = start(TMain.class, nextIntent(main, TMain.class));
		awaitRequest("getTopicList");
		// The linked dynamicId 7 from the reply becomes the forum's tiebaId.
		assertTrue(request("getTopicList").contains("\"tiebaId\":\"7\""));
		assertEquals(2, ((ListView) forum.findViewById(R.id.t_main_lv)).getAdapter().getCount());

		forum.findViewById(R.id.t_top_btn_right).performClick();
		// The forum's right button starts the editor for a result, which is why its intent is read
		// through getNextStartedActivityForResult.
		TEdit edit = start(TEdit.class, shadowOf(forum).getNextStartedActivityForResult().intent);
		// Submitting before any text is typed shows the t_title_empty toast.
		edit.findViewById(R.id.t_edit_btn_submit).performClick();
		assertEquals(edit.getString(R.string.t_title_empty), ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.t_edit_et_title)).setText("找室友");
		((EditText) edit.findViewById(R.id.t_edit_et_content)).setText("东街两室一厅");
		edit.findViewById(R.id.t_edit_btn_submit).performClick();
		awaitRequest("addTopic");
		assertTrue(request("addTopic").contains("\"tiebaId\":\"7\""));
		// The editor finishes once the topic has been sent with tiebaId 7.
		assertTrue(edit.isFinishing());
	}
}
