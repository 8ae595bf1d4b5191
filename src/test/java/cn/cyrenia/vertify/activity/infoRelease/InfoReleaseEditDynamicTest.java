/*
 * Drives the form for correcting a stored release, opened with releaseId 802 and the release's
 * template with each earlier answer in submitItem. Tests check that the stored texts and picture
 * fill the form. They then resubmit and read the upload from the request log: the release id, the
 * changed answers with their submitItem ids, and the pictures already on the server as
 * picExistJson. Field lookup reuses InfoReleaseDynamicTest.fields, so index 0 is the title and 1
 * the wage item.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.inforelease.ItemOptions;
import cn.cyrenia.mcd.widget.imgpicker.MultiImageSelectorActivity;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class InfoReleaseEditDynamicTest extends InfoTestBase {

	/**
	 * Has the same shape as the publishing template, priced 5 and with a wage item in place of
	 * price, and every item is answered: s1 and s2 hold texts, s3 a picture URL. Tests patch it
	 * with replace, which relies on the single trailing "]}" and on the exact URL and isRequired
	 * substrings.
	 */
	static final String STORED = "{\"retFlag\":\"1\",\"id\":\"T9\",\"releasePrice\":\"5\",\"templateItem\":["
			+ "{\"id\":\"i1\",\"itemType\":\"1\",\"textType\":\"1\",\"title\":\"标题\",\"isRequired\":\"1\",\"maxTextLength\":\"30\","
			+ "\"submitItem\":{\"id\":\"s1\",\"submitText\":\"招聘店员\"}},"
			+ "{\"id\":\"i2\",\"itemType\":\"1\",\"textType\":\"2\",\"title\":\"工资\",\"isRequired\":\"1\",\"maxTextLength\":\"10\","
			+ "\"submitItem\":{\"id\":\"s2\",\"submitText\":\"3000\"}},"
			+ "{\"id\":\"i3\",\"itemType\":\"8\",\"title\":\"图片\",\"isRequired\":\"1\","
			+ "\"submitItem\":{\"id\":\"s3\",\"picUrl\":\"http://localhost/pic/a1.jpg\"}}]}";

	/**
	 * Opened as my releases opens a rejected release ("修改").
	 */
	private InfoReleaseEditDynamic openEdit() throws Exception {
		return openEdit(STORED);
	}

	private InfoReleaseEditDynamic openEdit(String stored) throws Exception {
		login();
		// Written before opening, so the awaited fields come from this stored release.
		write("infoReleaseDetailEdit.json", stored);
		final InfoReleaseEditDynamic act = open(InfoReleaseEditDynamic.class,
				new Intent().putExtra("releaseId", "802").putExtra("title", "招聘店员"));
		// Waits until both stored text items are rendered as EditTexts.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return InfoReleaseDynamicTest.fields(act).size() == 2;
			}
		});
		return act;
	}

	// the stored answers fill the form; resubmitting uploads the changes with the
	// release id and the pictures already on the server
	@Test
	public void editAndResubmit() throws Exception {
		final InfoReleaseEditDynamic act = openEdit();
		// The detail request carries the releaseId extra.
		assertTrue(requestsLog().contains("\"releaseId\":\"802\""));
		// The heading comes from the title extra.
		assertEquals("招聘店员", ((TextView) act.findViewById(R.id.info_release_dyn_tv_title)).getText().toString());
		List<EditText> fields = InfoReleaseDynamicTest.fields(act);
		assertEquals("招聘店员", fields.get(0).getText().toString());
		assertEquals("3000", fields.get(1).getText().toString());
		// the stored picture, then the add tile
		GridView grid = (GridView) act.findViewById(R.id.info_release_dyn_gridview);
		// Two tiles: the stored picture, then the add tile.
		assertEquals(2, grid.getAdapter().getCount());

		// Only the wage changes; the title keeps its stored text.
		fields.get(1).setText("3500");
		write("infoRelease.json", "{\"retFlag\":\"1\",\"infoReleaseId\":\"802\"}");
		act.findViewById(R.id.info_release_dyn_publish).performClick();
		awaitRequest("/upload/infoRelease");
		awaitToast("发布成功");
		assertTrue(act.isFinishing());

		String log = requestsLog();
		String upload = log.substring(log.indexOf("/upload/infoRelease"));
		// The upload names the release being edited as infoReleaseId 802.
		assertTrue(upload, upload.contains("infoReleaseId=802"));
		assertTrue(upload, upload.contains("templateId=T9"));
		assertTrue(upload, upload.contains("token=tk1001"));
		assertTrue(upload, upload.contains("checkFlag="));
		assertTrue(upload, upload.contains("\"submitText\":\"3500\""));
		// The changed answer keeps its stored submitItem id, s2.
		assertTrue(upload, upload.contains("\"id\":\"s2\""));
		// The stored picture is listed by URL in picExistJson, and the array must hold exactly
		// that one entry.
		assertTrue(upload, upload.contains("picExistJson=[{\"picUrl\":\"http://localhost/pic/a1.jpg\"}]"));
	}

	// a refused resubmit sent again carries the stored picture once
	@Test
	public void refusedResubmitSentAgain() throws Exception {
		InfoReleaseEditDynamic act = openEdit();
		// A retFlag 0 answer is shown as its retMsg toast, and the second click must still send an
		// upload.
		write("infoRelease.json", "{\"retFlag\":\"0\",\"retMsg\":\"提交失败\"}");
		act.findViewById(R.id.info_release_dyn_publish).performClick();
		awaitRequest("/upload/infoRelease");
		awaitToast("提交失败");
		act.findViewById(R.id.info_release_dyn_publish).performClick();
		// Waits for the second upload; lastIndexOf then reads that retried request, where
		// picExistJson must still hold the stored picture once, not twice.
		awaitRequest("/upload/infoRelease", 2);
		String log = requestsLog();
		String upload = log.substring(log.lastIndexOf("/upload/infoRelease"));
		assertTrue(upload, upload.contains("picExistJson=[{\"picUrl\":\"http://localhost/pic/a1.jpg\"}]"));
	}

	// a release with two tag rows whose tags fill more than a line opens
	@Test
	public void twoLongTagRowsOpen() throws Exception {
		// Thirty tags, t0 to t29, make each tag row fill more than one line.
		String tags = "";
		for (int i = 0; i < 30; i++) {
			tags += (i == 0 ? "" : ",") + "{\"id\":\"t" + i + "\",\"content\":\"标签" + i + "\"}";
		}
		String row = ",{\"id\":\"i5\",\"itemType\":\"5\",\"title\":\"亮点\",\"configItemOptions\":[" + tags + "]}";
		// Appends two tag rows, i5 and i6; the test passes if opening completes, that is, if
		// openEdit's wait for the two text fields succeeds.
		openEdit(STORED.replace("]}", row + row.replace("i5", "i6") + "]}"));
	}

	// an emptied required field is refused and nothing is uploaded
	@Test
	public void emptiedFieldRefused() throws Exception {
		InfoReleaseEditDynamic act = openEdit();
		// A lone space counts as empty, so the title is refused.
		InfoReleaseDynamicTest.fields(act).get(0).setText(" ");
		act.findViewById(R.id.info_release_dyn_publish).performClick();
		assertTrue(ShadowToast.showedToast("请填写标题"));
		// The pause gives any stray upload time to reach the log before its absence is asserted.
		Thread.sleep(200);
		assertTrue(!requestsLog().contains("/upload/infoRelease"));
	}

	// a release stored without pictures: the gallery offers only the add tile,
	// which opens the picker, and publishing asks for a picture
	@Test
	public void noStoredPictures() throws Exception {
		// Emptying the URL leaves the picture item with no stored picture.
		InfoReleaseEditDynamic act = openEdit(STORED.replace("http://localhost/pic/a1.jpg", ""));
		GridView grid = (GridView) act.findViewById(R.id.info_release_dyn_gridview);
		// Only the add tile is shown.
		assertEquals(1, grid.getAdapter().getCount());
		act.findViewById(R.id.info_release_dyn_publish).performClick();
		assertTrue(ShadowToast.showedToast("请选择图片"));
		// The add tile at position 0 opens the picker instead of being treated as a picture.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent pick = Shadows.shadowOf(act).getNextStartedActivity();
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
	}

	// an optional picture row left without pictures: the resubmit uploads no add tile as a file
	@Test
	public void optionalPictureRowLeftEmpty() throws Exception {
		// Removes the stored picture and makes the picture item optional, so publishing goes
		// through without one.
		InfoReleaseEditDynamic act = openEdit(STORED.replace("http://localhost/pic/a1.jpg", "")
				.replace("\"title\":\"图片\",\"isRequired\":\"1\"", "\"title\":\"图片\",\"isRequired\":\"0\""));
		write("infoRelease.json", "{\"retFlag\":\"1\",\"infoReleaseId\":\"802\"}");
		act.findViewById(R.id.info_release_dyn_publish).performClick();
		awaitToast("发布成功");
		String log = requestsLog();
		// Only the log from the upload onward is checked for the 000000 text.
		assertTrue(log, !log.substring(log.indexOf("/upload/infoRelease")).contains("000000"));
	}

	// the single-choice row (成色要求) opens the choice list with the item's options;
	// the new choice is resubmitted
	@Test
	public void singleChoiceRowOpensChoices() throws Exception {
		// Appends a required single-choice item, i4, with options o1 and o2 and the stored answer
		// o1.
		InfoReleaseEditDynamic act = openEdit(STORED.replace("]}", ",{\"id\":\"i4\",\"itemType\":\"2\",\"selectType\":\"1\","
				+ "\"title\":\"成色要求\",\"isRequired\":\"1\",\"itemOptions\":[{\"id\":\"o1\",\"content\":\"全新\"},"
				+ "{\"id\":\"o2\",\"content\":\"九成新\"}],\"submitItem\":{\"id\":\"s4\",\"submitText\":\"全新\",\"optionId\":\"o1\"}}]}"));
		tapFormRow(act, "成色要求");
		Intent pick = Shadows.shadowOf(act).getNextStartedActivity();
		assertEquals(InfoCategorySelect.class.getName(), pick.getComponent().getClassName());
		// The choice list receives the item's id as cateId and its two options as array.
		assertEquals("i4", pick.getStringExtra("cateId"));
		assertEquals(2, ((List<?>) pick.getSerializableExtra("array")).size());

		// another choice is resubmitted with its option
		ItemOptions used = new ItemOptions();
		used.setId("o2");
		used.setContent("九成新");
		used.setCateId("i4");
		Shadows.shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("tempVo", used));
		write("infoRelease.json", "{\"retFlag\":\"1\",\"infoReleaseId\":\"802\"}");
		act.findViewById(R.id.info_release_dyn_publish).performClick();
		awaitRequest("/upload/infoRelease");
		String log = requestsLog();
		String upload = log.substring(log.indexOf("/upload/infoRelease"));
		// The resubmit must carry the newly chosen option, o2.
		assertTrue(upload, upload.contains("\"optionId\":\"o2\""));
	}

	// a tag row whose first stored tag, and then first picked tag, is as wide as the row
	@Test
	public void longFirstTagOpensAndIsPicked() throws Exception {
		String wide = "标签".repeat(256);
		// The stored option is a 512-character tag, as wide as the row.
		InfoReleaseEditDynamic act = openEdit(STORED.replace("]}", ",{\"id\":\"i5\",\"itemType\":\"5\",\"title\":\"亮点\","
				+ "\"configItemOptions\":[{\"id\":\"t0\",\"content\":\"" + wide + "\"}]}]}"));
		tapFormRow(act, "亮点");
		Intent pick = Shadows.shadowOf(act).getNextStartedActivity();
		assertEquals(InfoSelectMuti.class.getName(), pick.getComponent().getClassName());
		// A different, equally wide tag is picked, and it must then appear in the row followed by
		// |.
		pickTag(act, pick, "i5", wide + "新");
		assertTrue(texts(act.findViewById(R.id.info_release_dyn_rootview)).contains((wide + "新") + "|"));
	}
}
