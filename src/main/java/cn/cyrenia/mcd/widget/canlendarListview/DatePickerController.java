package cn.cyrenia.mcd.widget.canlendarListview;

/**
 * 日历区间选择的回调
 */
public interface DatePickerController {

	/**
	 * 日历可选到哪一年(该年年底为止)
	 */
	int getMaxYear();

	/**
	 * 点了某一天, month 从 0 开始
	 */
	void onDayOfMonthSelected(int year, int month, int day);

	/**
	 * 选定了起止两天 (入住/离店)
	 */
	void onDateRangeSelected(final SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);

	/**
	 * 区间选择结束
	 */
	void onSelectFinish();
}
