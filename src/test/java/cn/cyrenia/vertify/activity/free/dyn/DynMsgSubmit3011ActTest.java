/*
 * Robolectric tests for the form screen DynMsgSubmit3011Act, which is reached from the "活动报名表"
 * entry on the dyn page opened with openDynPage(8, ...). openForm finds that entry, clicks it and
 * returns the activity started from the page, and then each test waits for getDynFormInfo. The
 * first test stages a reply whose appUrl and shareUrl are URL-encoded. It checks that the decoded
 * form address is loaded and that the right-hand button builds a share target carrying the answer
 * id. The second test stages no reply and checks the load-failure state.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.widget.JavaScriptObject;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.share.ShareAct;

@RunWith(RobolectricTestRunner.class)
public class DynMsgSubmit3011ActTest extends DynTestBase {

	/**
	 * The loop keeps the last TextView whose text matches, so if the label appears twice the later
	 * one is clicked. If nothing matches, entry stays null and the click ends the test with a
	 * NullPointerException.
	 */
	private DynMsgSubmit3011Act openForm() {
		openDynPage(8, "表单");
		TextView entry = null;
		for (View v : views(page().findViewById(R.id.free_ll_content))) {
			if (v instanceof TextView && "活动报名表".equals(((TextView) v).getText().toString())) {
				entry = (TextView) v;
			}
		}
		entry.performClick();
		return next(page(), DynMsgSubmit3011Act.class);
	}

	// the form entry opens the H5 form by its formId; after the page reports its answer, share carries it
	@Test
	public void fillAndShareForm() throws Exception {
		write("getDynFormInfo.json", "{\"retFlag\":\"1\",\"appUrl\":\"http%3A%2F%2F127.0.0.1%2Fform%3FformId%3D71\",\"shareUrl\":\"http%3A%2F%2F127.0.0.1%2Fshare%3FformId%3D71\"}");
		DynMsgSubmit3011Act form = openForm();
		awaitRequest("getDynFormInfo");
		// The form id goes into the request body as a quoted string, "71", not as a number.
		assertTrue(request("getDynFormInfo").contains("\"formId\":\"71\""));
		assertEquals("活动报名", ((TextView) form.findViewById(R.id.dyn_msgsubmit3011_tv_title)).getText().toString());
		WebView web = (WebView) form.findViewById(R.id.dyn_msgsubmit3011_webview);
		assertEquals("http://127.0.0.1/form?formId=71", shadowOf(web).getLastLoadedUrl());

		// what the form page calls through "requestFromJs" once it is submitted
		JavaScriptObject js = new JavaScriptObject(form);
		js.setAnswerId("9001");
		js.setShareContent("我报名了春季活动");
		form.findViewById(R.id.dyn_msgsubmit3011_btn_right).performClick();
		ShareAct share = next(form, ShareAct.class);
		assertEquals("http://127.0.0.1/share?formId=71&answerId=9001", share.getIntent().getStringExtra("targetUrl"));
		assertTrue(share.getIntent().getStringExtra("content").contains("我报名了春季活动"));
		// sharing again carries the answer once
		form.findViewById(R.id.dyn_msgsubmit3011_btn_right).performClick();
		// A repeated append would give "...&answerId=9001&answerId=9001", which this equality
		// rejects.
		assertEquals("http://127.0.0.1/share?formId=71&answerId=9001", shadowOf(form).getNextStartedActivity().getStringExtra("targetUrl"));
	}

	// no form info: the screen shows the load failure and offers a reload
	@Test
	public void noData() throws Exception {
		// No getDynFormInfo reply is written in this test, which drives the failure branch.
		DynMsgSubmit3011Act form = openForm();
		awaitRequest("getDynFormInfo");
		LoadDataProgress load = (LoadDataProgress) form.findViewById(R.id.wid_loaddata);
		assertEquals(View.VISIBLE, load.getVisibility());
		assertTrue(texts(load).contains(form.getString(R.string.loadfail)));
		// CURRENT_ANSWERID is a static field, so a value left over from earlier code in the same
		// JVM would also fail this check.
		assertEquals(null, YYGYContants.CURRENT_ANSWERID);
	}
}
