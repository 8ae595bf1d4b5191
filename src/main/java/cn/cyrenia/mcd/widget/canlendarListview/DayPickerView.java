/*
 * A ListView of month views with no dividers and no scrollbar; setController builds a fresh
 * SimpleMonthAdapter around the controller, so each call starts with an empty selection.
 */
package cn.cyrenia.mcd.widget.canlendarListview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 按月纵向排列的日历, 从本月起到 getMaxYear() 年底; 先点入住日, 再点离店日
 */
public class DayPickerView extends ListView {

	private SimpleMonthAdapter mAdapter;

	public DayPickerView(Context context) {
		this(context, null);
	}

	public DayPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(null);
		setVerticalScrollBarEnabled(false);
	}

	public void setController(DatePickerController controller) {
		mAdapter = new SimpleMonthAdapter(getContext(), controller);
		setAdapter(mAdapter);
	}
}
