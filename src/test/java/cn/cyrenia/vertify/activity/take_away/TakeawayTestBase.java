package cn.cyrenia.vertify.activity.take_away;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.ProgramTestBase;
import cn.cyrenia.vertify.base.ClientPersionInfo;

/**
 * The program's start (Main) and the backend stand-in fed from a temp folder; take-away screens
 * are then opened with the intents their callers send.
 */
public abstract class TakeawayTestBase extends ProgramTestBase {

	protected void signIn(String memberId) {
		new ClientPersionInfo(RuntimeEnvironment.getApplication()).updateUserId(memberId);
	}

	/** The delivery position the user picked (as the position pickers leave it). */
	protected static void placeUser() {
		HQCHApplication.currentPosName = "人民路";
		HQCHApplication.currentLat = "22.2";
		HQCHApplication.currentLng = "113.5";
		HQCHApplication.adCode = "820000";
	}

	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), cls);
		T act = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return act;
	}

	/** All visible texts under the view, top-down. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}
}
