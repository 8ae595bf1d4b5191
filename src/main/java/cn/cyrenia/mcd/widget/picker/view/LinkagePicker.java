/*
 * Shows a dialog of two or three number pickers in which each column's list depends on the
 * selections to its left. show() fills the first column, then fillSecond, which in turn fills the
 * third. Changing a column refills every column to its right from index 0. Because the pickers use
 * 0-based ranges with display labels, their values are list indices, and those indices are what
 * the listener receives on confirm. Settings such as the loop flag and the initial indices are
 * only read inside show(), so they must be set before it.
 */
package cn.cyrenia.mcd.widget.picker.view;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import cn.cyrenia.mcd.widget.picker.listener.OnMoreItemPickListener;

/**
 * 两级或三级联动选择器: 每列一个滚轮, 后一列的数据随前一列的选择而变
 */
public class LinkagePicker {

	/**
	 * 各列的数据
	 */
	public interface DataProvider {

		boolean isOnlyTwo();

		List<String> provideFirstData();

		List<String> provideSecondData(int firstIndex);

		List<String> provideThirdData(int firstIndex, int secondIndex);
	}

	private Activity activity;
	private DataProvider provider;
	/**
	 * Applied when each column is filled, so changing it after show() has no effect until a column
	 * is refilled.
	 */
	private boolean canLoop;
	private int selectedFirst;
	private int selectedSecond;
	private int selectedThird;
	private OnMoreItemPickListener<Integer> listener;
	private NumberPicker firstView;
	private NumberPicker secondView;
	private NumberPicker thirdView;

	public LinkagePicker(Activity activity, DataProvider provider) {
		this.activity = activity;
		this.provider = provider;
	}

	public void setCanLoop(boolean canLoop) {
		this.canLoop = canLoop;
	}

	public void setSelectedIndex(int first, int second) {
		setSelectedIndex(first, second, 0);
	}

	public void setSelectedIndex(int first, int second, int third) {
		selectedFirst = first;
		selectedSecond = second;
		selectedThird = third;
	}

	public void setOnMoreItemPickListener(OnMoreItemPickListener<Integer> listener) {
		this.listener = listener;
	}

	public void show() {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

		firstView = new NumberPicker(activity);
		secondView = new NumberPicker(activity);
		layout.addView(firstView, params);
		layout.addView(secondView, params);
		if (!provider.isOnlyTwo()) {
			thirdView = new NumberPicker(activity);
			layout.addView(thirdView, params);
		}

		// The first column must be filled first, because the later columns ask the provider for
		// data using the first column's current value.
		fill(firstView, provider.provideFirstData(), selectedFirst);
		// This also calls fillThird with selectedThird, so one call restores both of the inner
		// columns' initial indices.
		fillSecond(selectedSecond);
		firstView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// fillSecond has just set the third column to selectedThird, so this call puts it
				// back to index 0 after a change in the first column.
				fillSecond(0);
				fillThird(0);
			}
		});
		secondView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fillThird(0);
			}
		});

		new AlertDialog.Builder(activity).setView(layout)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							// Every value reported here is an index into the column's list, not
							// its text. The third value is null when only two columns exist.
							listener.onItemPicked(firstView.getValue(), secondView.getValue(),
									thirdView == null ? null : thirdView.getValue());
						}
					}
				}).show();
	}

	private void fillSecond(int index) {
		fill(secondView, provider.provideSecondData(firstView.getValue()), index);
		fillThird(selectedThird);
	}

	private void fillThird(int index) {
		// The third picker exists only when the provider isn't two-level.
		if (thirdView != null) {
			fill(thirdView, provider.provideThirdData(firstView.getValue(), secondView.getValue()), index);
		}
	}

	private void fill(NumberPicker view, List<String> data, int index) {
		// A null or empty list becomes one blank entry, which keeps max ≥ min and gives the picker
		// a label to show.
		if (data == null || data.isEmpty()) {
			data = new ArrayList<String>();
			data.add("");
		}
		// The old labels are cleared before the range changes, so the range and the label array
		// are never mismatched in size.
		view.setDisplayedValues(null);
		view.setMinValue(0);
		view.setMaxValue(data.size() - 1);
		view.setDisplayedValues(data.toArray(new String[data.size()]));
		// Indices past the end land on the last item. For example, index 5 with 3 items selects 2.
		view.setValue(Math.min(index, data.size() - 1));
		view.setWrapSelectorWheel(canLoop);
	}
}
