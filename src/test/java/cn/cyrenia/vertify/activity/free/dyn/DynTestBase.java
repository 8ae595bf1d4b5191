package cn.cyrenia.vertify.activity.free.dyn;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.ProgramTestBase;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.vertify.activity.free.typelist.SelfListView4002;

/**
 * The program's start (Main) and the backend stand-in fed from a temp folder; pages are opened
 * through the shipped page JSON (home menu "动态模块" → page 5 → the module's page).
 */
public abstract class DynTestBase extends ProgramTestBase {

	protected String pageTitle() {
		return ((TextView) page().findViewById(R.id.free_tv_title)).getText().toString();
	}

	/**
	 * The first view of the class among the current page's modules.
	 */
	protected <T extends View> T module(Class<T> cls) {
		for (View v : views(page().findViewById(R.id.free_ll_content))) {
			if (cls.isInstance(v)) {
				return cls.cast(v);
			}
		}
		return null;
	}

	private static void clickRow(SelfListView4002 list, int row) {
		ListAdapter adapter = list.getAdapter();
		list.performItemClick(adapter.getView(row, null, list), row, 0);
		idle();
	}

	/**
	 * Home → the "动态模块" menu (last list on the home page) → page 5 → row of page 5.
	 */
	protected void openDynPage(int row, String title) {
		List<SelfListView4002> lists = new ArrayList<SelfListView4002>();
		for (View v : views(page().findViewById(R.id.free_ll_content))) {
			if (v instanceof SelfListView4002) {
				lists.add((SelfListView4002) v);
			}
		}
		clickRow(lists.get(lists.size() - 1), 0);
		assertEquals("动态模块", pageTitle());
		clickRow(module(SelfListView4002.class), row);
		assertEquals(title, pageTitle());
	}

	/**
	 * Home → the menu row that shows the text.
	 */
	protected void clickHomeRow(String text) {
		for (View v : views(page().findViewById(R.id.free_ll_content))) {
			if (v instanceof SelfListView4002) {
				ListAdapter adapter = ((SelfListView4002) v).getAdapter();
				for (int i = 0; i < adapter.getCount(); i++) {
					if (texts(adapter.getView(i, null, (SelfListView4002) v)).contains(text)) {
						clickRow((SelfListView4002) v, i);
						return;
					}
				}
			}
		}
		throw new AssertionError("no home row " + text);
	}

	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		for (View v : views(root)) {
			if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
				out.add(((TextView) v).getText().toString());
			}
		}
		return out;
	}
}
