/*
 * Starts each picker as the form does, through startActivityForResult on main.pageGroup, then
 * builds the recorded intent into an activity and drives it. The single and multiple choice lists
 * get Gson-parsed ItemOptions and answer through their result intents. The image selector is given
 * pictures written to shared storage. The filter popup marks check flags on the option objects it
 * is handed, which the caller reads after the confirm listener fires.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.inforelease.InfoReleaseTemplateItemVo;
import cn.cyrenia.mcd.vo.inforelease.ItemOptions;
import cn.cyrenia.mcd.widget.imgpicker.MultiImageSelectorActivity;

/**
 * The pickers the publishing form opens and the filter of the subcategory list,
 * started as their callers start them.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoReleasePickersTest extends InfoTestBase {

	/**
	 * Parses an options JSON array into an ArrayList, which is Serializable, so it can be passed
	 * as the array extra.
	 */
	private static ArrayList<ItemOptions> options(String json) {
		ArrayList<ItemOptions> list = new ArrayList<ItemOptions>();
		for (ItemOptions o : new Gson().fromJson(json, ItemOptions[].class)) {
			list.add(o);
		}
		return list;
	}

	/**
	 * Three options, and only the second has a picUrl, so the single-choice test can check that
	 * the picture travels back.
	 */
	static final String HOUSE_TYPES = "[{\"id\":\"31\",\"content\":\"一室\"},{\"id\":\"32\",\"content\":\"两室\",\"picUrl\":\"http://127.0.0.1:18080/2.png\"},{\"id\":\"33\",\"content\":\"三室\"}]";

	/**
	 * The recorded intent is started through pageGroup with request code 5. It is then built and
	 * run through setup (create, start, resume), because the recorded start does not launch it.
	 */
	private <T extends Activity> T openForResult(Class<T> cls, Intent intent) {
		intent.setClass(main, cls);
		main.pageGroup.startActivityForResult(intent, 5);
		Intent started = shadowOf(main.pageGroup).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(cls, started).setup().get();
	}

	// single choice: the tapped option goes back as "tempVo" with the item's id, result code 1
	@Test
	public void singleChoice() throws Exception {
		InfoCategorySelect act = openForResult(InfoCategorySelect.class, new Intent()
				.putExtra("array", options(HOUSE_TYPES)).putExtra("cateId", "12").putExtra("title", "户型"));
		assertEquals("户型", ((TextView) act.findViewById(R.id.info_subcategory_list_menu_title)).getText().toString());
		ListView list = (ListView) act.findViewById(R.id.info_subcategory_list_listview);
		// Position 2 holds the second option, 两室, so options start at list position 1.
		assertEquals("两室", ((TextView) list.getAdapter().getView(2, null, list)
				.findViewById(R.id.info_category_selector_item_tv_name)).getText().toString());
		tapRow(list, 2);
		assertTrue(act.isFinishing());
		// The result code is 1, not RESULT_OK.
		assertEquals(1, shadowOf(act).getResultCode());
		ItemOptions vo = (ItemOptions) shadowOf(act).getResultIntent().getSerializableExtra("tempVo");
		assertEquals("32", vo.getId());
		assertEquals("两室", vo.getContent());
		// The result echoes the item id passed in as cateId, 12, along with the option's own
		// fields.
		assertEquals("12", vo.getCateId());
		assertEquals("http://127.0.0.1:18080/2.png", vo.getPicUrl());
	}

	// multiple choice: ticked options go back in list order as "tagList" with the item's id
	@Test
	@SuppressWarnings("unchecked")
	public void multipleChoice() throws Exception {
		InfoSelectMuti act = openForResult(InfoSelectMuti.class, new Intent()
				.putExtra("array", options(HOUSE_TYPES)).putExtra("cateId", "14").putExtra("shwoPic", "1").putExtra("title", "配置"));
		ListView list = (ListView) act.findViewById(R.id.info_subcategory_list_listview);
		layout(list);
		// Ticks positions 3 then 1, that is 三室 then 一室. The result still lists 31 before 33, in
		// list order rather than tap order.
		list.getAdapter().getView(3, null, list).findViewById(R.id.info_select_muti_item_iv).performClick();
		list.getAdapter().getView(1, null, list).findViewById(R.id.info_select_muti_item_iv).performClick();
		View row3 = list.getAdapter().getView(3, null, list);
		// A freshly built view of row 3 shows the checked drawable, so the tick is kept in the
		// adapter's data, not only in the clicked view.
		assertEquals(R.drawable.checkbox_checked, shadowOf(row3.findViewById(R.id.info_select_muti_item_iv).getBackground()).getCreatedFromResId());
		act.findViewById(R.id.info_subcategory_list_btn_finish).performClick();
		assertEquals(1, shadowOf(act).getResultCode());
		Intent result = shadowOf(act).getResultIntent();
		ArrayList<ItemOptions> tags = (ArrayList<ItemOptions>) result.getSerializableExtra("tagList");
		assertEquals(2, tags.size());
		assertEquals("31", tags.get(0).getId());
		assertEquals("33", tags.get(1).getId());
		assertEquals("14", result.getStringExtra("cateId"));
	}

	// a single-picture item: the picked picture comes back with the item's id as "templateId"
	@Test
	public void imagePickerEchoesItemId() throws Exception {
		// One JPEG in the public Pictures directory gives the selector a single image.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File pic = new File(dir, "room.jpg");
		FileOutputStream out = new FileOutputStream(pic);
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		MultiImageSelectorActivity act = openForResult(MultiImageSelectorActivity.class, new Intent()
				.putExtra("show_camera", true).putExtra("max_select_count", 1).putExtra("select_count_mode", 0).putExtra("id", "88"));
		GridView grid = (GridView) act.findViewById(R.id.multi_image_selector_grid);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		Intent result = shadowOf(act).getResultIntent();
		assertEquals("88", result.getStringExtra("templateId"));
		assertEquals(pic.getAbsolutePath(), result.getStringArrayListExtra("select_result").get(0));
	}

	// several pictures: no more than max_select_count can be ticked
	@Test
	public void imagePickerLimit() throws Exception {
		// Three PNGs in DCIM, one more than the limit of 2.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		for (int i = 0; i < 3; i++) {
			FileOutputStream out = new FileOutputStream(new File(dir, "p" + i + ".png"));
			Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		MultiImageSelectorActivity act = openForResult(MultiImageSelectorActivity.class, new Intent()
				.putExtra("max_select_count", 2).putExtra("select_count_mode", 1));
		GridView grid = (GridView) act.findViewById(R.id.multi_image_selector_grid);
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		// The third tick would exceed max_select_count 2 and is refused with a toast, so commit
		// returns only the two ticked paths.
		grid.performItemClick(null, 2, 2);
		assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
		act.findViewById(R.id.multi_image_selector_btn_commit).performClick();
		assertEquals(2, shadowOf(act).getResultIntent().getStringArrayListExtra("select_result").size());
	}

	// filter: one option per attribute is checked on the option objects, which the caller reads;
	// an attribute shows its first three options until expanded, and the first tap expands it
	@Test
	public void filterPopup() throws Exception {
		final ArrayList<InfoReleaseTemplateItemVo> items = new ArrayList<InfoReleaseTemplateItemVo>();
		for (InfoReleaseTemplateItemVo vo : new Gson().fromJson("[{\"infoReleaseTemplateItemId\":\"41\",\"name\":\"租金\",\"type\":\"2\","
				+ "\"infoReleaseTemplateOptionsList\":[{\"infoReleaseTemplateOptionId\":\"1\",\"name\":\"500以下\"},"
				+ "{\"infoReleaseTemplateOptionId\":\"2\",\"name\":\"500-1000\"},{\"infoReleaseTemplateOptionId\":\"3\",\"name\":\"1000-2000\"},"
				+ "{\"infoReleaseTemplateOptionId\":\"4\",\"name\":\"2000以上\"}]}]", InfoReleaseTemplateItemVo[].class)) {
			items.add(vo);
		}
		// A one-element array lets the anonymous listener record that confirm was clicked.
		final boolean[] confirmed = new boolean[1];
		FilterPopupWindow popup = new FilterPopupWindow(main, items, new View.OnClickListener() {
			public void onClick(View v) {
				confirmed[0] = true;
			}
		});
		popup.showFilterPopup(main.getWindow().getDecorView());
		idle();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.popup_goods_filter_listview);
		View row = list.getAdapter().getView(0, null, list);
		GridView grid = (GridView) row.findViewById(R.id.attr_list_grid);
		// The attribute has four options, but only the first three are shown before expanding.
		assertEquals(3, grid.getAdapter().getCount());
		// Tapping the arrow shows all four and switches its icon to sort_common_up.
		row.findViewById(R.id.attr_list_img).performClick();
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals(R.drawable.sort_common_up, shadowOf(((ImageView) row.findViewById(R.id.attr_list_img)).getDrawable()).getCreatedFromResId());

		// Ticking option 1 and then option 3 of the same attribute leaves only option 3 checked,
		// one per attribute, and the list stays expanded.
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 3, 3);
		assertEquals(4, grid.getAdapter().getCount());
		assertFalse(items.get(0).getInfoReleaseTemplateOptionsList().get(1).isCheck());
		assertTrue(items.get(0).getInfoReleaseTemplateOptionsList().get(3).isCheck());

		// OK fires the listener passed to the constructor; reset then clears the check on the
		// shared option objects.
		popup.getContentView().findViewById(R.id.popup_goods_filter_btn_ok).performClick();
		assertTrue(confirmed[0]);
		popup.getContentView().findViewById(R.id.popup_goods_filter_btn_reset).performClick();
		assertFalse(items.get(0).getInfoReleaseTemplateOptionsList().get(3).isCheck());
	}
}
