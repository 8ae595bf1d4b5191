/*
 * Tests the full-screen photo pager under Robolectric. Each test writes solid-colour PNGs into a
 * temporary folder and starts the activity with their paths and a start index. The swipe test runs
 * the main looper until the selected page shows the decoded bitmap, then taps that page. The tap
 * opens a popup whose save button writes a copy of the picture and reports its path in a toast. A
 * second test checks that an empty list of pictures makes the activity finish at once.
 */
package cn.cyrenia.mcd.widget.photoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.cyrenia.ckj10737631.R;

/**
 * photos full screen, started with the extras its 18 callers pass; tap a photo and save it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewPagerActivityTest {

	/**
	 * TemporaryFolder gives each test its own folder and deletes it afterwards, so picture files
	 * never carry over between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * PNG is lossless, so pixel (0,0) of the decoded 40×30 bitmap is exactly the colour passed in.
	 * The swipe test relies on this to tell the red and the blue picture apart.
	 */
	private String picture(String name, int color) throws Exception {
		File f = tmp.newFile(name);
		Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f.getAbsolutePath();
	}

	/**
	 * setup() drives the activity through create, start and resume, so its views exist when this
	 * returns.
	 */
	private ActivityController<PhotoViewPagerActivity> start(ArrayList<String> pics, int initPosition) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewPagerActivity.class);
		intent.putExtra(PhotoViewPagerActivity.PARAM_PICURLS, pics);
		intent.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, initPosition);
		return Robolectric.buildActivity(PhotoViewPagerActivity.class, intent).setup();
	}

	@Test
	public void swipeTapAndSave() throws Exception {
		ArrayList<String> pics = new ArrayList<String>();
		pics.add(picture("a.png", Color.RED));
		pics.add(picture("b.png", Color.BLUE));
		PhotoViewPagerActivity act = start(pics, 1).get();
		ViewPager pager = (ViewPager) act.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		// initPosition 1 selects the second path, which is the blue picture.
		assertEquals(1, pager.getCurrentItem());

		PhotoView shown = null;
		// Up to 100 rounds, each advancing the main looper by 50 ms and sleeping 20 ms in real
		// time. The loop stops as soon as a page shows the blue picture.
		for (int i = 0; i < 100 && shown == null; i++) {
			// Picasso hands decoded pictures over in 200 ms batches
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			for (int c = 0; c < pager.getChildCount(); c++) {
				PhotoView v = (PhotoView) pager.getChildAt(c);
				// The instanceof check skips pages that hold no drawable yet or a drawable of
				// another kind.
				if (v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(0, 0) == Color.BLUE) {
					shown = v;
				}
			}
			// The real sleep gives the background decoding threads time to finish, since idling
			// the looper only runs work already posted to it.
			Thread.sleep(20);
		}
		assertTrue("the second picture is loaded from its file", shown != null);

		shown.performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.imageview_btn_save).performClick();
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.startsWith("保存成功:"));
		// Everything after the success prefix is taken as the saved file's path.
		File saved = new File(toast.substring("保存成功:".length()));
		assertTrue("the toast names the saved file", saved.isFile());
		assertTrue(saved.getName().startsWith("savePic") && saved.getName().endsWith(".png"));
	}

	// rule: without pictures the screen closes at once
	@Test
	public void noPicturesCloses() {
		PhotoViewPagerActivity act = start(new ArrayList<String>(), 0).get();
		assertTrue(act.isFinishing());
	}
}
