/*
 * Drives the publishing form through Robolectric. Each test writes a template JSON, opens the form
 * with the category extras and waits until two text fields exist. It then fills them, picks or
 * skips a picture and clicks publish. Assertions read the request log for the upload's parameters
 * and check the next started activity, the toasts and whether the form is finishing. The static
 * fields helper returns EditTexts in layout order and is reused by the edit-form test, so index 0
 * is the title and index 1 the price item.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.widget.imgpicker.MultiImageSelectorActivity;

@RunWith(RobolectricTestRunner.class)
public class InfoReleaseDynamicTest extends InfoTestBase {

	/**
	 * Builds a three-item template: a required title text capped at 30 characters, a required
	 * price-type text capped at 10 with a unit suffix, and a required picture item of itemType 8.
	 * The argument becomes releasePrice, so "5" makes a priced release and "0" a free one. Tests
	 * patch the result with replace, which relies on exact substrings; for example, "]}" occurs
	 * only once, at the very end, so replacing it appends items.
	 */
	static String template(String price) {
		return "{\"retFlag\":\"1\",\"id\":\"T9\",\"releasePrice\":\"" + price + "\",\"templateItem\":["
				+ "{\"id\":\"i1\",\"itemType\":\"1\",\"textType\":\"1\",\"title\":\"标题\",\"isRequired\":\"1\",\"maxTextLength\":\"30\"},"
				+ "{\"id\":\"i2\",\"itemType\":\"1\",\"textType\":\"2\",\"title\":\"价格\",\"isRequired\":\"1\",\"maxTextLength\":\"10\",\"textTip\":\"请输入价格\",\"rightContent\":\"元\"},"
				+ "{\"id\":\"i3\",\"itemType\":\"8\",\"title\":\"图片\",\"isRequired\":\"1\"}]}";
	}

	/**
	 * Opened as the subcategory list opens it, for a signed-in member.
	 */
	private InfoReleaseDynamic openForm(String price) throws Exception {
		return openTemplate(template(price));
	}

	private InfoReleaseDynamic openTemplate(String template) throws Exception {
		login();
		// Written before the form is opened, so the fields awaited below come from this template.
		write("infoReleaseDetail.json", template);
		final InfoReleaseDynamic act = open(InfoReleaseDynamic.class,
				new Intent().putExtra("cateId", "4").putExtra("subCateId", "42").putExtra("title", "兼职"));
		// Fields appear after the form starts, so this waits for exactly the template's two text
		// items before anything reads or fills them.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return fields(act).size() == 2;
			}
		});
		return act;
	}

	/**
	 * Collects EditTexts under the form root depth-first in child order, so list order follows
	 * layout order. It is static and package-visible so the edit-form test can reuse it.
	 */
	static List<EditText> fields(Activity act) {
		List<EditText> list = new ArrayList<EditText>();
		collectFields(act.findViewById(R.id.info_release_dyn_rootview), list);
		return list;
	}

	/**
	 * Recurses only into ViewGroups. An EditText is added without looking inside it, and any other
	 * leaf view is ignored.
	 */
	private static void collectFields(View v, List<EditText> list) {
		if (v instanceof EditText) {
			list.add((EditText) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectFields(((ViewGroup) v).getChildAt(i), list);
			}
		}
	}

	/**
	 * Taps the gallery's add tile and answers the picker with one picture.
	 */
	private void pickPicture(InfoReleaseDynamic act) throws Exception {
		GridView grid = (GridView) act.findViewById(R.id.info_release_dyn_gridview);
		// The gallery starts with the add tile alone, and clicking position 0 must launch the
		// multi-image picker.
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent pick = shadowOf(act).getNextStartedActivity();
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
		// A real 40x30 red PNG is written to a temp file so the form has a decodable picture, and
		// its path is returned under select_result as the picker returns it.
		File photo = tmp.newFile("photo.png");
		Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(photo);
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(photo.getPath());
		// Delivers the picker's RESULT_OK reply; idle lets the form rebuild the gallery before the
		// tile count is checked.
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
		idle();
		// the picture, then the add tile
		assertEquals(2, grid.getAdapter().getCount());
	}

	// the form is built from the template; publishing uploads its fields and the picture,
	// and a priced template goes on to payment
	@Test
	public void publishUploadsFieldsAndPictures() throws Exception {
		final InfoReleaseDynamic act = openForm("5");
		// The detail request must carry the cateId and subCateId extras as categoryId 4 and
		// categorySubId 42.
		String log = requestsLog();
		assertTrue(log, log.contains("\"categoryId\":\"4\""));
		assertTrue(log, log.contains("\"categorySubId\":\"42\""));
		// The price view shows the currency sign from YYGYContants followed by releasePrice, here
		// moneyFlag + "5".
		assertEquals(YYGYContants.moneyFlag + "5", ((TextView) act.findViewById(R.id.info_release_dyn_price)).getText().toString());

		List<EditText> fields = fields(act);
		fields.get(0).setText("周末促销员");
		fields.get(1).setText("150");
		pickPicture(act);
		// The publish answer is written before the click, so the upload is answered with retFlag 1
		// and release id 880.
		write("infoRelease.json", "{\"retFlag\":\"1\",\"infoReleaseId\":\"880\"}");
		act.findViewById(R.id.info_release_dyn_publish).performClick();
		// Publishing is asynchronous: this waits first for the upload request, then for a started
		// activity.
		awaitRequest("/upload/infoRelease");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(act).peekNextStartedActivity() != null;
			}
		});

		log = requestsLog();
		// Only the log from the first upload onward is searched, so earlier requests can't satisfy
		// the checks.
		String upload = log.substring(log.indexOf("/upload/infoRelease"));
		assertTrue(upload, upload.contains("templateId=T9"));
		assertTrue(upload, upload.contains("memberId=1001"));
		assertTrue(upload, upload.contains("token=tk1001"));
		assertTrue(upload, upload.contains("deviceType=1"));
		assertTrue(upload, upload.contains("checkFlag="));
		assertTrue(upload, upload.contains("\"submitText\":\"周末促销员\""));
		assertTrue(upload, upload.contains("\"submitText\":\"150\""));
		assertTrue(upload, upload.contains("\"templateItemId\":\"i3\""));
		// The picture must go up as a file part, under a name containing .jpg even though a PNG
		// was picked.
		assertTrue(upload, upload.contains(" file:"));
		assertTrue(upload, upload.contains(".jpg"));

		// A priced release goes on to InfoOrderPay with the returned id 880 and type 1, and the
		// form finishes.
		Intent pay = shadowOf(act).getNextStartedActivity();
		assertEquals(InfoOrderPay.class.getName(), pay.getComponent().getClassName());
		assertEquals("880", pay.getStringExtra("infoReleaseId"));
		assertEquals("1", pay.getStringExtra("type"));
		assertTrue(act.isFinishing());
	}

	// a free template: no payment, the member is told to wait for review
	@Test
	public void freeReleaseWaitsForReview() throws Exception {
		InfoReleaseDynamic act = openForm("0");
		// With releasePrice 0 the price view is INVISIBLE, so it keeps its space.
		assertEquals(View.INVISIBLE, act.findViewById(R.id.info_release_dyn_price).getVisibility());
		List<EditText> fields = fields(act);
		fields.get(0).setText("家教");
		fields.get(1).setText("80");
		pickPicture(act);
		write("infoRelease.json", "{\"retFlag\":\"1\",\"infoReleaseId\":\"881\"}");
		act.findViewById(R.id.info_release_dyn_publish).performClick();
		awaitToast("信息已提交请等待审核");
		assertTrue(act.isFinishing());
		// A free release starts no activity after the review toast.
		assertEquals(null, shadowOf(act).getNextStartedActivity());
	}

	// a required field left empty, or no picture (none picked, or all removed): nothing is uploaded
	@Test
	public void requiredFieldsRefused() throws Exception {
		InfoReleaseDynamic act = openForm("5");
		List<EditText> fields = fields(act);
		fields.get(1).setText("150");
		// Only the price is filled. The title toast is shown, and the general incomplete toast is
		// the last one shown.
		act.findViewById(R.id.info_release_dyn_publish).performClick();
		assertEquals("尚未填写完整", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.showedToast("请填写标题"));

		fields.get(0).setText("周末促销员");
		act.findViewById(R.id.info_release_dyn_publish).performClick();
		// With both texts filled, the missing picture is the next refusal.
		assertTrue(ShadowToast.showedToast("请选择图片"));

		// a picture picked and tapped away again leaves none
		pickPicture(act);
		GridView grid = (GridView) act.findViewById(R.id.info_release_dyn_gridview);
		// Clicking the picture at position 0 removes it, leaving only the add tile.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertEquals(1, grid.getAdapter().getCount());
		// Toasts are cleared so the check below can't be met by the earlier picture toast.
		ShadowToast.reset();
		act.findViewById(R.id.info_release_dyn_publish).performClick();
		assertTrue(ShadowToast.showedToast("请选择图片"));
		// The pause gives any stray upload time to reach the log before its absence is asserted.
		Thread.sleep(200);
		assertFalse(requestsLog().contains("/upload/infoRelease"));
	}

	// an optional picture row left without pictures: the upload carries no add tile as a file
	@Test
	public void optionalPictureRowLeftEmpty() throws Exception {
		// Makes the picture item optional by rewriting its exact title and isRequired substring.
		InfoReleaseDynamic act = openTemplate(template("0").replace("\"title\":\"图片\",\"isRequired\":\"1\"", "\"title\":\"图片\",\"isRequired\":\"0\""));
		fields(act).get(0).setText("家教");
		fields(act).get(1).setText("80");
		write("infoRelease.json", "{\"retFlag\":\"1\",\"infoReleaseId\":\"882\"}");
		act.findViewById(R.id.info_release_dyn_publish).performClick();
		awaitToast("信息已提交请等待审核");
		String log = requestsLog();
		// Only the log from the upload onward is checked for the 000000 text.
		assertFalse(log, log.substring(log.indexOf("/upload/infoRelease")).contains("000000"));
	}

	// a first picked tag as wide as the row is shown in the tag row
	@Test
	public void longFirstTagPicked() throws Exception {
		String wide = "亮点".repeat(256);
		// Appends a tag item of itemType 5 after the picture item. Its title and textTip make up
		// the row label 亮点(可多选) that is tapped below.
		InfoReleaseDynamic act = openTemplate(template("0").replace("]}", ",{\"id\":\"i5\",\"itemType\":\"5\",\"title\":\"亮点\",\"textTip\":\"可多选\"}]}"));
		tapFormRow(act, "亮点(可多选)");
		Intent pick = shadowOf(act).getNextStartedActivity();
		assertEquals(InfoSelectMuti.class.getName(), pick.getComponent().getClassName());
		// The picked tag is 512 characters (two per repeat times 256), wide enough to fill the row
		// by itself.
		pickTag(act, pick, "i5", wide);
		// The picked tag must appear in the form's text followed by the | separator.
		assertTrue(texts(act.findViewById(R.id.info_release_dyn_rootview)).contains(wide + "|"));
	}
}
