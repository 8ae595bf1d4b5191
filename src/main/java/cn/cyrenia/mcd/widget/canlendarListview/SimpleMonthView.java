/*
 * Draws one month as a title row, a weekday row and then week rows, each mRowHeight tall, placing
 * day d at cell mFirstWeekDay + d - 1 of a seven-column grid that starts on Sunday. setMonth must
 * run before measuring and drawing, because both use the first weekday and day count it sets.
 * Today and the selection are read from the adapter on every draw. A tap on a day cell is turned
 * back into a day number and passed to onDayClick.
 */
package cn.cyrenia.mcd.widget.canlendarListview;

import java.util.Calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 一个月: 标题行、星期行, 再每周一行; 行高相同, 每行 7 格(周日开头)
 */
class SimpleMonthView extends View {

	private static final int ROW_HEIGHT_DP = 44;
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	private final SimpleMonthAdapter mAdapter;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mRowHeight;
	private int mYear;
	private int mMonth;
	private int mFirstWeekDay;
	private int mDaysInMonth;

	SimpleMonthView(Context context, SimpleMonthAdapter adapter) {
		super(context);
		mAdapter = adapter;
		mRowHeight = (int) (ROW_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(mRowHeight / 3f);
	}

	void setMonth(int year, int month) {
		mYear = year;
		mMonth = month;
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, 1);
		// clear() drops the time fields so the date is exactly the 1st. DAY_OF_WEEK counts Sunday
		// as 1, so subtracting 1 gives 0 for Sunday through 6 for Saturday, matching WEEK.
		mFirstWeekDay = c.get(Calendar.DAY_OF_WEEK) - 1;
		mDaysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// A recycled view given another month can need a different number of rows, so it must be
		// measured again.
		requestLayout();
		invalidate();
	}

	private int weekRows() {
		// Rounds up the cells used to whole weeks; e.g. a first weekday of 6 and 31 days give
		// 43/7, which is 6 rows.
		return (mFirstWeekDay + mDaysInMonth + 6) / 7;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mRowHeight * (2 + weekRows()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = getWidth() / 7f;
		// Puts the baseline near the middle of a row: half the row plus half the text size, minus
		// a 4 px nudge.
		float textOffset = (mRowHeight + mPaint.getTextSize()) / 2f - 4;
		mPaint.setColor(Color.BLACK);
		canvas.drawText(mYear + "年" + (mMonth + 1) + "月", getWidth() / 2f, textOffset, mPaint);
		mPaint.setColor(Color.GRAY);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], cell * (i + 0.5f), mRowHeight + textOffset, mPaint);
		}
		SimpleMonthAdapter.CalendarDay today = mAdapter.getToday();
		SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> sel = mAdapter.getSelectedDays();
		for (int d = 1; d <= mDaysInMonth; d++) {
			// e.g. a first weekday of 3 and day 10 give index 12, which is column 5 of week row 1,
			// drawn at row 3 after the two header rows.
			int index = mFirstWeekDay + d - 1;
			float left = cell * (index % 7);
			float top = mRowHeight * (2 + index / 7);
			SimpleMonthAdapter.CalendarDay day = new SimpleMonthAdapter.CalendarDay(mYear, mMonth, d);
			boolean isFirst = sel.getFirst() != null && day.compareTo(sel.getFirst()) == 0;
			boolean isLast = sel.getLast() != null && day.compareTo(sel.getLast()) == 0;
			boolean inRange = sel.getFirst() != null && sel.getLast() != null
					&& day.compareTo(sel.getFirst()) > 0 && day.compareTo(sel.getLast()) < 0;
			// The range's end days get the strong fill and the days strictly between them get the
			// light fill.
			if (isFirst || isLast || inRange) {
				mPaint.setColor(isFirst || isLast ? Color.rgb(0xE8, 0x3E, 0x3E) : Color.rgb(0xFB, 0xD5, 0xD5));
				canvas.drawRect(left, top, left + cell, top + mRowHeight, mPaint);
			}
			// Past days are drawn grey; taps on them still reach the adapter, which rejects them.
			if (isFirst || isLast) {
				mPaint.setColor(Color.WHITE);
			} else if (day.compareTo(today) < 0) {
				mPaint.setColor(Color.LTGRAY);
			} else {
				mPaint.setColor(Color.BLACK);
			}
			canvas.drawText(isFirst ? "入住" : isLast ? "离店" : String.valueOf(d), left + cell / 2f, top + textOffset, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Reverses the layout; the checks reject taps in the two header rows and in the blank
			// cells before day 1 or after the last day.
			int row = (int) (event.getY() / mRowHeight) - 2;
			int col = (int) (event.getX() * 7 / getWidth());
			int d = row * 7 + col - mFirstWeekDay + 1;
			if (row >= 0 && col >= 0 && col < 7 && d >= 1 && d <= mDaysInMonth) {
				mAdapter.onDayClick(new SimpleMonthAdapter.CalendarDay(mYear, mMonth, d));
			}
		}
		// Consuming every event, including the down, is what makes the later up event arrive here.
		return true;
	}
}
