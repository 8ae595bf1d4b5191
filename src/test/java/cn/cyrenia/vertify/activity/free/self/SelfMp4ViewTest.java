/*
 * Tests the video button module. A tap reads data_videoFile and passes the address unchanged as
 * videourl. It opens Mp4PlayerActivity when the address ends in .mp4 in any letter case, and
 * DynVideoWebView otherwise. A null, empty or blank address only shows a toast. The home-page test
 * finds the two video buttons and drives each player screen to check that it plays or loads that
 * address. Started screens are read from the application's shadow for the home page, and from the
 * host activity's shadow for buttons built directly.
 */
package cn.cyrenia.vertify.activity.free.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;

import cn.cyrenia.ckj10737631.Main;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.free.SelfDefineItemVo;
import cn.cyrenia.vertify.activity.free.dyn.DynVideoWebView;

@RunWith(RobolectricTestRunner.class)
public class SelfMp4ViewTest {

	private Intent nextStarted() {
		Application app = RuntimeEnvironment.getApplication();
		// Returns the next intent started on the application and removes it, or null when none is
		// left.
		return shadowOf(app).getNextStartedActivity();
	}

	// the home page's video buttons open the native player (local .mp4) and the web player
	@Test
	public void homePageVideoButtonsPlay() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Activity page = main.pageGroup.pageActivityManager.getCurrentActivity();
		ViewGroup content = (ViewGroup) page.findViewById(R.id.free_ll_content);
		ArrayList<SelfMp4View> buttons = new ArrayList<SelfMp4View>();
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof SelfMp4View) {
				buttons.add((SelfMp4View) content.getChildAt(i));
			}
		}
		// The home page must hold exactly two video buttons: the first is local, the second is the
		// web one.
		assertEquals(2, buttons.size());
		// Drains the intents started while the home page loaded, so the next one read belongs to
		// the first button's tap.
		while (nextStarted() != null) {
		}

		buttons.get(0).performClick();
		Intent player = nextStarted();
		assertEquals(Mp4PlayerActivity.class.getName(), player.getComponent().getClassName());
		// The expected address is the absolute path of intro.mp4 in the app's files folder.
		String localPath = new File(RuntimeEnvironment.getApplication().getFilesDir(), "intro.mp4").getAbsolutePath();
		assertEquals(localPath, player.getStringExtra("videourl"));
		Mp4PlayerActivity playerAct = Robolectric.buildActivity(Mp4PlayerActivity.class, player).setup().get();
		VideoView videoView = (VideoView) playerAct.findViewById(R.id.mp4_player_vv);
		assertEquals(localPath, shadowOf(videoView).getVideoPath());
		// The native player is already playing after setup, with no further call.
		assertEquals(true, videoView.isPlaying());

		buttons.get(1).performClick();
		Intent web = nextStarted();
		assertEquals(DynVideoWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/video/intro.html", web.getStringExtra("videourl"));
		DynVideoWebView webAct = Robolectric.buildActivity(DynVideoWebView.class, web).setup().get();
		WebView webView = (WebView) webAct.findViewById(R.id.dyn_video_webview_wv);
		// The web player loads exactly the address it was given.
		assertEquals("http://127.0.0.1:18080/video/intro.html", shadowOf(webView).getLastLoadedUrl());
		// The back button finishes the web player.
		webAct.findViewById(R.id.dyn_video_webview_btn_back).performClick();
		assertEquals(true, webAct.isFinishing());
	}

	private View button(Activity activity, String videoFile) {
		// A null file leaves data_videoFile out of the JSON entirely, so the missing field is
		// tested together with the empty and blank ones.
		String json = videoFile == null ? "{}" : "{\"data_videoFile\":\"" + videoFile + "\"}";
		return new SelfMp4View(activity, new Gson().fromJson(json, SelfDefineItemVo.class));
	}

	// an empty, blank or missing address shows "播放地址为空" and opens nothing
	@Test
	public void emptyAddressIsRefused() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String[] addresses = { null, "", "   " };
		for (String address : addresses) {
			// The toast record is cleared on each pass, so each address must raise its own toast.
			ShadowToast.reset();
			button(activity, address).performClick();
			assertEquals("播放地址为空", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	// ".mp4" in any case goes to the native player, an http .mp4 as it is; every other address to the web view
	@Test
	public void addressRouting() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The upper-case .MP4 still goes to the native player.
		button(activity, "http://127.0.0.1/v/a.MP4").performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Mp4PlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://127.0.0.1/v/a.MP4", intent.getStringExtra("videourl"));

		// A query string after .mp4 means the address no longer ends in .mp4, so it goes to the
		// web player.
		button(activity, "http://127.0.0.1/v/a.mp4?x=1").performClick();
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DynVideoWebView.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://127.0.0.1/v/a.mp4?x=1", intent.getStringExtra("videourl"));
	}
}
