package host;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStandIn;
import cn.cyrenia.ckj10737631.Main;

/**
 * Host part: starts the program in Robolectric as Android would (the backend stand-in first),
 * then prints what the screen shows, top-down, and saves it as target/screen.png.
 * Run by the README's start command (-Dtest=StartProgram); options: -Dstart.page=ID, -Dbackend.data=DIR.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

	@Test
	public void start() throws Exception {
		BackendStandIn.start();
		// the device's Android id, which the start reads (a device has one; Robolectric's has none)
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "3f9a6c2e81d04b57");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		String page = System.getProperty("start.page", "");
		if (!page.isEmpty()) {
			main.pageGroup.goNextPage(null, page, true, "0", null, null);
		}
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("== screen");
		print(main.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView());
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
		}

		View decor = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== saved " + png.getAbsolutePath());
	}

	private static void print(View root) {
		List<TextView> texts = new ArrayList<TextView>();
		collect(root, texts);
		Collections.sort(texts, new Comparator<TextView>() {
			@Override
			public int compare(TextView a, TextView b) {
				int[] pa = new int[2], pb = new int[2];
				a.getLocationOnScreen(pa);
				b.getLocationOnScreen(pb);
				return pa[1] != pb[1] ? pa[1] - pb[1] : pa[0] - pb[0];
			}
		});
		for (TextView tv : texts) {
			System.out.println(tv.getText());
		}
	}

	private static void collect(View view, List<TextView> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add((TextView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
