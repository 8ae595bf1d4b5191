/*
 * Opens the home activity, moves its page group to a grid page, and collects the GridViews placed
 * directly in that page's content. It checks the adapter type of each of the four grids, that
 * every cell picture is a square sized from the page width, and the background colour that the
 * 4007 grid takes from its item.
 */
package cn.cyrenia.vertify.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.cyrenia.ckj10737631.Main;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;

@RunWith(RobolectricTestRunner.class)
public class SelfGridViewAdapterTest {

	// the grid page, opened from the home menu, shows four grids of square cells sized to the page width
	@Test
	public void gridPageShowsSizedCells() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Draining the main looper lets posted layout and page work finish before the page group
		// is used and before its views are read.
		shadowOf(Looper.getMainLooper()).idle();
		main.pageGroup.goNextPage("1", "4", true, "0", null, null);
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = (ViewGroup) main.pageGroup.pageActivityManager.getCurrentActivity().findViewById(R.id.free_ll_content);
		ArrayList<GridView> grids = new ArrayList<GridView>();
		// Only direct children that are GridViews are collected, in layout order, so the indexes
		// below follow the order of the grids on the page.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof GridView) {
				grids.add((GridView) content.getChildAt(i));
			}
		}
		assertEquals(4, grids.size());
		assertTrue(grids.get(0).getAdapter() instanceof SelfGridViewAdapter);
		assertTrue(grids.get(1).getAdapter() instanceof SelfGridView4006Adapter);
		assertTrue(grids.get(2).getAdapter() instanceof SelfGridView4007Adapter);
		assertTrue(grids.get(3).getAdapter() instanceof SelfGridView4008Adapter);

		float s = YYGYContants.scaleUnite;
		// (sys_w - 2 margin - (cols - 1) gap) / cols, each in design units scaled to the screen
		int width3 = ((int) (640 * s) - (int) (16 * s) * 2 - 2 * (int) (12 * s)) / 3;
		int width4 = ((int) (640 * s) - (int) (16 * s) * 2 - 3 * (int) (12 * s)) / 4;
		for (int g = 0; g < 4; g++) {
			GridView grid = grids.get(g);
			assertEquals(6, grid.getAdapter().getCount());
			View cell = grid.getAdapter().getView(1, null, grid);
			View picture = cell.findViewById(R.id.self_grid_item_iv);
			// Only the third grid (4007) has four columns; the others use the three-column width.
			int expected = g == 2 ? width4 : width3;
			assertEquals(expected, picture.getLayoutParams().width);
			assertEquals(expected, picture.getLayoutParams().height);
			assertEquals("酒店", ((TextView) cell.findViewById(R.id.self_grid_item_tv)).getText().toString());
		}
		assertEquals(4, grids.get(2).getNumColumns());
		// 4007 colours each cell from its own item
		View cell = grids.get(2).getAdapter().getView(1, null, grids.get(2));
		// The expected colour is an ARGB int read from the ColorDrawable on cell 1's root view.
		assertEquals(0xffe8f5e9, ((ColorDrawable) cell.findViewById(R.id.self_grid_item_root).getBackground()).getColor());
	}
}
