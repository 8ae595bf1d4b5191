package cn.cyrenia.vertify.activity.infoRelease;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.ProgramTestBase;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.inforelease.ItemOptions;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * The program's start (Main) and the backend stand-in fed from a temp folder; info screens are
 * started from the running Main's page group, as the page modules that open them do.
 */
public abstract class InfoTestBase extends ProgramTestBase {

	protected void login() {
		ClientPersionInfo info = new ClientPersionInfo(main);
		info.updateUserId("1001");
		info.updateUserToken("tk1001");
	}

	protected static void awaitToast(final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * Starts a screen from the running program (the page group hosting the pages) and builds it.
	 */
	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		intent.setClass(main, cls);
		main.pageGroup.startActivity(intent);
		Intent started = shadowOf(main.pageGroup).getNextStartedActivity();
		assertEquals(cls.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(cls, started).setup().get();
	}

	/**
	 * Lays the list out so its rows exist, then taps row n (rows start at 1 behind the header).
	 */
	protected static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 1600);
	}

	/**
	 * The texts of the visible views under root, top-down.
	 */
	protected static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}

	/**
	 * Taps the release form's row titled title.
	 */
	protected static void tapFormRow(Activity act, String title) {
		for (View v : views(act.findViewById(R.id.info_release_dyn_rootview))) {
			if (v instanceof TextView && title.equals(((TextView) v).getText().toString())) {
				((View) v.getParent()).performClick();
			}
		}
	}

	/**
	 * Answers the tag picker that the form opened for row cateId with one tag, as InfoSelectMuti does.
	 */
	protected static void pickTag(Activity act, Intent pick, String cateId, String content) {
		ItemOptions tag = new ItemOptions();
		tag.setId("t1");
		tag.setContent(content);
		ArrayList<ItemOptions> tags = new ArrayList<ItemOptions>();
		tags.add(tag);
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("tagList", tags).putExtra("cateId", cateId));
	}

	protected static void tapRow(ListView list, int position) {
		layout(list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
