/*
 * Adapter for the left-hand category list: each row shows a category name, and the single selected
 * row gets a different background from the rest. changeSelected moves the highlight and triggers a
 * rebind of all rows.
 */
package cn.cyrenia.vertify.activity.take_away.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.takeaway.TakeawayCategoryVo;

import java.util.ArrayList;

public class LeftAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TakeawayCategoryVo> itemList;
	/**
	 * Index of the highlighted row, compared against int positions in getView; its default of 0
	 * highlights the first row before changeSelected is ever called.
	 */
	private double mSelect;

	public LeftAdapter(Context context, ArrayList<TakeawayCategoryVo> itemList) {
		super();
		this.context = context;
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		return this.itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(this.context,
					R.layout.takeaway_fragment_left_list_item, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.takeaway_fragment_left_list_item_tv_title);
			holder.tv_title.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		holder.tv_title.setText(itemList.get(position).getName());

		// Both branches set the background so a recycled row drops a highlight left over from its
		// previous position.
		if (mSelect == position) {
			FunctionPublic.setBackgroundColor("ffffff", holder.tv_title);
		} else {
			FunctionPublic.setBackgroundColor("f5f5f5", holder.tv_title);
		}

		return convertView;
	}

	public void changeSelected(int positon) { // 刷新方法
		// Choosing the already selected row again causes no refresh.
		if (positon != mSelect) {
			mSelect = positon;
			notifyDataSetChanged();
		}
	}

	static class ViewHolder {
		private TextView tv_title;
	}
}
