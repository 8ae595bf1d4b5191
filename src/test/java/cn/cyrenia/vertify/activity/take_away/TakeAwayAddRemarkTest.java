/*
 * Opens TakeAwayAddRemark three times in one test, each with a "remark" extra. Finishing returns
 * the trimmed text under "remark" with result code 1, and a non-empty extra pre-fills the editor.
 * A later opening lists earlier remarks in the dynamic root, newest first. The chip check relies
 * on saved remarks persisting from one screen instance to the next.
 */
package cn.cyrenia.vertify.activity.take_away;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.EditText;

import cn.cyrenia.ckj10737631.R;

/**
 * write an order remark; earlier remarks come back as chips.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeAwayAddRemarkTest extends TakeawayTestBase {

	@Test
	public void returnsTheRemarkAndKeepsItInHistory() throws Exception {
		TakeAwayAddRemark first = open(TakeAwayAddRemark.class, new Intent().putExtra("remark", ""));
		((EditText) first.findViewById(R.id.takeaway_addremark_et_editor)).setText("  少放辣  ");
		first.findViewById(R.id.takeaway_addremark_finish).performClick();
		assertEquals(1, shadowOf(first).getResultCode());
		assertEquals("少放辣", shadowOf(first).getResultIntent().getStringExtra("remark"));
		assertTrue(first.isFinishing());

		// Finishing the pre-filled text unchanged also adds it to the history.
		TakeAwayAddRemark second = open(TakeAwayAddRemark.class, new Intent().putExtra("remark", "不要香菜"));
		assertEquals("不要香菜", ((EditText) second.findViewById(R.id.takeaway_addremark_et_editor)).getText().toString());
		second.findViewById(R.id.takeaway_addremark_finish).performClick();

		TakeAwayAddRemark third = open(TakeAwayAddRemark.class, new Intent().putExtra("remark", ""));
		String chips = texts(third.findViewById(R.id.takeaway_addremark_ll_dynroot));
		// The newer "不要香菜" must be found before the older "少放辣"; since that index is at least 0
		// and the other is larger, both must be present.
		assertTrue(chips, chips.indexOf("不要香菜") >= 0 && chips.indexOf("不要香菜") < chips.indexOf("少放辣"));
	}
}
