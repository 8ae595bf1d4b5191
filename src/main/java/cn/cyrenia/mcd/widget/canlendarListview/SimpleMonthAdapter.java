/*
 * Supplies one SimpleMonthView for each month from the current month through December of
 * getMaxYear, computing each item's year and month from today plus its position. It owns the
 * selection that every month view reads while drawing. onDayClick, called by the views, updates
 * that selection, calls the controller and redraws all months. Today is captured once, at
 * construction.
 */
package cn.cyrenia.mcd.widget.canlendarListview;

import java.util.Calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * 日历的月份列表: 第 position 项是本月之后第 position 个月; 今天以前的日子不能选
 */
public class SimpleMonthAdapter extends BaseAdapter {

	private final Context mContext;
	private final DatePickerController mController;
	private final Calendar mToday;
	private final SelectedDays<CalendarDay> selectedDays = new SelectedDays<CalendarDay>();

	public SimpleMonthAdapter(Context context, DatePickerController controller) {
		mContext = context;
		mController = controller;
		mToday = Calendar.getInstance();
	}

	@Override
	public int getCount() {
		// Counts the months left this year plus twelve for each later year; e.g. with max year
		// equal to the current year and MONTH 9, the count is 3. Results below 1 are raised to 1.
		int months = (mController.getMaxYear() - mToday.get(Calendar.YEAR)) * 12
				+ 12 - mToday.get(Calendar.MONTH);
		return months < 1 ? 1 : months;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SimpleMonthView monthView;
		if (convertView == null) {
			monthView = new SimpleMonthView(mContext, this);
			monthView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		} else {
			monthView = (SimpleMonthView) convertView;
		}
		// Offset in months from today; e.g. MONTH 10 at position 3 gives 13, which is month 1 of
		// the next year.
		int month = mToday.get(Calendar.MONTH) + position;
		monthView.setMonth(mToday.get(Calendar.YEAR) + month / 12, month % 12);
		return monthView;
	}

	CalendarDay getToday() {
		return new CalendarDay(mToday.get(Calendar.YEAR), mToday.get(Calendar.MONTH),
				mToday.get(Calendar.DAY_OF_MONTH));
	}

	SelectedDays<CalendarDay> getSelectedDays() {
		return selectedDays;
	}

	/**
	 * 第一下定入住日; 第二下在其后则定离店日并回调, 不在其后则改为新的入住日
	 */
	void onDayClick(CalendarDay day) {
		// Days before today are ignored entirely, with no callbacks.
		if (day.compareTo(getToday()) < 0) {
			return;
		}
		mController.onDayOfMonthSelected(day.getYear(), day.getMonth(), day.getDay());
		// Only a day after a lone first day completes the range; a click on the same or an earlier
		// day, or any click once a range is complete, starts over from that day.
		if (selectedDays.getFirst() != null && selectedDays.getLast() == null
				&& day.compareTo(selectedDays.getFirst()) > 0) {
			selectedDays.setLast(day);
			mController.onDateRangeSelected(selectedDays);
			mController.onSelectFinish();
		} else {
			selectedDays.setFirst(day);
			selectedDays.setLast(null);
		}
		// A range can span several months, so every visible month view is redrawn.
		notifyDataSetChanged();
	}

	/**
	 * 一天, month 从 0 开始
	 */
	public static class CalendarDay implements Comparable<CalendarDay> {
		private final int year;
		private final int month;
		private final int day;

		public CalendarDay(int year, int month, int day) {
			this.year = year;
			this.month = month;
			this.day = day;
		}

		public int getYear() {
			return year;
		}

		public int getMonth() {
			return month;
		}

		public int getDay() {
			return day;
		}

		@Override
		public int compareTo(CalendarDay other) {
			// Packs year, month and day into one ordered number with 32 slots per month; e.g. day
			// 31 of month 0 minus day 1 of month 1 in the same year is -2, so the first is
			// earlier.
			return (year * 12 + month) * 32 + day - ((other.year * 12 + other.month) * 32 + other.day);
		}
	}

	/**
	 * 选中的起止两天
	 */
	public static class SelectedDays<K> {
		private K first;
		private K last;

		public K getFirst() {
			return first;
		}

		public void setFirst(K first) {
			this.first = first;
		}

		public K getLast() {
			return last;
		}

		public void setLast(K last) {
			this.last = last;
		}
	}
}
