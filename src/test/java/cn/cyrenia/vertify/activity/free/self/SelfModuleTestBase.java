package cn.cyrenia.vertify.activity.free.self;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import cn.cyrenia.vertify.activity.free.dyn.DynTestBase;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.vertify.activity.free.typelist.SelfListView4002;

/**
 * Main started against the backend stand-in fed from a temp folder; the page "self" (container,
 * headline, banner) is opened from the home page menu "广告与头条".
 */
public abstract class SelfModuleTestBase extends DynTestBase {

	/**
	 * Home → "广告与头条" → page self.
	 */
	protected void openSelfPage() {
		for (View v : views(page().findViewById(R.id.free_ll_content))) {
			if (v instanceof SelfListView4002) {
				SelfListView4002 list = (SelfListView4002) v;
				ListAdapter adapter = list.getAdapter();
				View row = adapter.getView(0, null, list);
				if (texts(row).contains("广告与头条")) {
					list.performItemClick(row, 0, 0);
					idle();
					break;
				}
			}
		}
		assertEquals("广告与头条", pageTitle());
	}

	/**
	 * The intent of the next screen the activity started, checked by class.
	 */
	protected static Intent nextIntent(Activity from, Class<?> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
