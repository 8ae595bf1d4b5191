package cn.cyrenia.vertify.activity.reserve.hotel;


import org.junit.Before;

import cn.cyrenia.ckj10737631.ProgramTestBase;
import cn.cyrenia.vertify.base.ClientPersionInfo;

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
	protected static void tapDay(cn.cyrenia.mcd.widget.canlendarListview.DayPickerView picker, java.util.Calendar day) {
		java.util.Calendar now = java.util.Calendar.getInstance();
		int offset = (day.get(java.util.Calendar.YEAR) - now.get(java.util.Calendar.YEAR)) * 12
				+ day.get(java.util.Calendar.MONTH) - now.get(java.util.Calendar.MONTH);
		android.view.View month = picker.getAdapter().getView(offset, null, picker);
		int width = 700;
		month.measure(android.view.View.MeasureSpec.makeMeasureSpec(width, android.view.View.MeasureSpec.EXACTLY),
				android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
		month.layout(0, 0, width, month.getMeasuredHeight());
		float row = 44 * month.getResources().getDisplayMetrics().density;
		java.util.Calendar first = (java.util.Calendar) day.clone();
		first.set(java.util.Calendar.DAY_OF_MONTH, 1);
		int index = first.get(java.util.Calendar.DAY_OF_WEEK) - 1 + day.get(java.util.Calendar.DAY_OF_MONTH) - 1;
		float x = (index % 7 + 0.5f) * width / 7f;
		float y = (index / 7 + 2.5f) * row;
		long t = android.os.SystemClock.uptimeMillis();
		month.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		month.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
	}

	protected static java.util.Calendar daysFromToday(int days) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.add(java.util.Calendar.DATE, days);
		return c;
	}

	protected static String ymd(java.util.Calendar c) {
		return c.get(java.util.Calendar.YEAR) + "-" + (c.get(java.util.Calendar.MONTH) + 1) + "-" + c.get(java.util.Calendar.DATE);
	}

	protected static android.view.View popup() {
		return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}
}
