/*
 * Drives ShareAct, the share picker, from a started Main activity and checks two results of
 * tapping its QQ button. A text share sends exactly one SHARE_ACTION_MSG broadcast, starts no
 * other activity and leaves the picker open. A picture share whose image cannot be fetched shows
 * an error toast. The outcome arrives asynchronously, so each test sleeps and drains the main
 * looper in a loop for up to five seconds before asserting. shareBroadcasts counts the matching
 * broadcasts that Robolectric's application shadow recorded.
 */
package cn.cyrenia.mcd.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import cn.cyrenia.ckj10737631.Main;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.vertify.activity.share.ShareAct;

@RunWith(RobolectricTestRunner.class)
public class QzoneShareUtilTest {

	// the picker's QQ entry shares through QzoneShareUtil; QQ (the stand-in) is not there
	@Test
	public void shareToQQ() throws Exception {
		// Main is set up first and its looper drained, and the picker's Intent is then built from
		// it as the app does.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = new Intent(main, ShareAct.class);
		Bundle b = new Bundle();
		// The content carries quotes and angle brackets, the target URL has a query string, and
		// imgpath is empty, making this a text share with no picture.
		b.putString("content", "\"二手自行车转让\" <<城市生活>> ");
		b.putString("targetUrl", "http://127.0.0.1:18080/info?id=7&type=3");
		b.putString("imgpath", "");
		intent.putExtras(b);
		ShareAct picker = Robolectric.buildActivity(ShareAct.class, intent).setup().get();
		assertEquals(View.VISIBLE, picker.findViewById(R.id.share_act_btn_qzone).getVisibility());

		picker.findViewById(R.id.share_act_btn_qq).performClick();
		// Each pass sleeps so background work can run, then idle() runs whatever it posted to the
		// main thread. The loop ends at the first matching broadcast or after 5000 ms.
		long end = System.currentTimeMillis() + 5000;
		while (shareBroadcasts(picker) == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Exactly one is required, so a duplicate broadcast fails here even though the loop
		// stopped at the first.
		assertEquals(1, shareBroadcasts(picker));
		// The extra 200 ms and a further idle give a late activity start or finish the chance to
		// appear before asserting that neither happened.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(picker).getNextStartedActivity());
		assertFalse(picker.isFinishing());
	}

	// a picture share whose image cannot be downloaded tells the user instead of crashing
	@Test
	public void sharePictureNotLoaded() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = new Intent(main, ShareAct.class);
		// isSharePic "1" makes this a picture share, and imgpath names an image that cannot be
		// downloaded.
		intent.putExtra("imgpath", "http://127.0.0.1:9/none.png");
		intent.putExtra("isSharePic", "1");
		ShareAct picker = Robolectric.buildActivity(ShareAct.class, intent).setup().get();
		// Toasts are reset so that only one raised by this tap can end the wait loop below.
		ShadowToast.reset();
		picker.findViewById(R.id.share_act_btn_qq).performClick();
		long end = System.currentTimeMillis() + 5000;
		while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("出错了", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Counts the matches rather than testing for one, so a repeated broadcast shows up as 2.
	 */
	private static int shareBroadcasts(ShareAct picker) {
		int n = 0;
		List<Intent> sent = shadowOf(picker.getApplication()).getBroadcastIntents();
		for (Intent i : sent) {
			if (YYGYContants.SHARE_ACTION_MSG.equals(i.getAction())) {
				n++;
			}
		}
		return n;
	}
}
