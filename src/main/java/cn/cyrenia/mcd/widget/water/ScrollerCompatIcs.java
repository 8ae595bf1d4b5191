/*
 * Static helper that returns a Scroller's current velocity, marked for API 14.
 */
package cn.cyrenia.mcd.widget.water;

import android.annotation.TargetApi;
import android.widget.Scroller;

@TargetApi(14)
class ScrollerCompatIcs {

	public static float getCurrVelocity(Scroller scroller) {
		return scroller.getCurrVelocity();
	}

}
