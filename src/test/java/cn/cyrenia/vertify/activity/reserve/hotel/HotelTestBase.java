package cn.cyrenia.vertify.activity.reserve.hotel;


import org.junit.Before;

import cn.cyrenia.ckj10737631.ProgramTestBase;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import java.util.Calendar;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The program's start (Main), a signed-in member, and the backend stand-in fed from a temp folder.
 */
public abstract class HotelTestBase extends ProgramTestBase {

	@Before
	@Override
	public void startProgram() throws Exception {
		super.startProgram();
		new ClientPersionInfo(main).updateUserId("m7");
	}

	/**
	 * Taps a day in the calendar popup the way a finger would: the month's row of the picker, laid
	 * out at phone width, gets a touch at that day's cell (rows: title, week names, then weeks).
	 */
	protected static void tapDay(cn.cyrenia.mcd.widget.canlendarListview.DayPickerView picker, Calendar day) {
		Calendar now = Calendar.getInstance();
		int offset = (day.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12
				+ day.get(Calendar.MONTH) - now.get(Calendar.MONTH);
		View month = picker.getAdapter().getView(offset, null, picker);
		int width = 700;
		month.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		month.layout(0, 0, width, month.getMeasuredHeight());
		float row = 44 * month.getResources().getDisplayMetrics().density;
		Calendar first = (Calendar) day.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		int index = first.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH) - 1;
		float x = (index % 7 + 0.5f) * width / 7f;
		float y = (index / 7 + 2.5f) * row;
		long t = SystemClock.uptimeMillis();
		month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		month.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	protected static Calendar daysFromToday(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return c;
	}

	protected static String ymd(Calendar c) {
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
	}

	protected static View popup() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}
}
