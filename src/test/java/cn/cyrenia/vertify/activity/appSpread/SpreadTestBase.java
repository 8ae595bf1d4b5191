package cn.cyrenia.vertify.activity.appSpread;


import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.ProgramTestBase;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.vertify.base.ClientPersionInfo;

/**
 * The program's start (Main), a signed-in member, and the backend stand-in fed from a temp folder;
 * the promoter hub is opened as the person centre opens it.
 */
public abstract class SpreadTestBase extends ProgramTestBase {

	@Before
	@Override
	public void startProgram() throws Exception {
		super.startProgram();
		new ClientPersionInfo(main).updateUserId("1001");
		YYGYContants.MemberType = 0;
		YYGYContants.SMS_LAST_SENDTIME = 0;
		YYGYContants.SMS_COUTTIME = 0;
	}

	/**
	 * The promoter hub as the person centre opens it (no extras), its summary answered with the json.
	 */
	protected SpreadPersonCenter hub(String summaryJson) throws Exception {
		write("getSpreadPoint.json", summaryJson);
		SpreadPersonCenter hub = start(SpreadPersonCenter.class, intent(SpreadPersonCenter.class));
		awaitRequest("getSpreadPoint");
		return hub;
	}

	/**
	 * Clicks the view with the id in the dialog shown last.
	 */
	protected static void clickInDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle();
	}

	/**
	 * The row view the list's own adapter makes for the position (headers not counted).
	 */
	protected static View row(ListView list, int position) {
		ListAdapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		return a.getView(position, null, list);
	}

	/**
	 * Clicks the shown text view with exactly this text.
	 */
	protected static void clickText(Activity act, String text) {
		for (View v : views(act.getWindow().getDecorView())) {
			if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
				v.performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no " + text);
	}

	protected static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}
}
