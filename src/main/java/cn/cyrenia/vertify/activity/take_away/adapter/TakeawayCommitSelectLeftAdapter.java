/*
 * Fills the left column of a delivery-time picker with one text row per day from
 * TakeawayDeliveryTimeVo. The selected day is drawn on white with dark text and the other days on
 * grey. Taps on the text go, with their position, to the onTakeawayCommitLeftItem listener set
 * through setItemClick. The adapter never changes the select flags, so the listener has to update
 * the items and refresh the list for the highlight to move.
 */
package cn.cyrenia.vertify.activity.take_away.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.takeaway.TakeawayDeliveryTimeVo;

import java.util.ArrayList;

public class TakeawayCommitSelectLeftAdapter extends BaseAdapter {
	private ArrayList<TakeawayDeliveryTimeVo> itemList;
	private LayoutInflater mInflater;
	private Context context;
	private onTakeawayCommitLeftItem itemClick;
	
	
	public void setItemClick(onTakeawayCommitLeftItem itemClick) {
		this.itemClick = itemClick;
	}

	public TakeawayCommitSelectLeftAdapter(Context context,ArrayList<TakeawayDeliveryTimeVo> itemList) {
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return itemList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.takeaway_commit_time_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.takeaway_commit_item_tv_time);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Prefixing "" turns the value into a String for setText whatever its type, and a null
		// value shows as "null".
		viewHolder.tv_time.setText(""+itemList.get(position).getDayTime());
		// The listener is replaced on each bind so the position stays current, and itemClick must
		// be set before the first tap because it is called unchecked.
		viewHolder.tv_time.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				itemClick.onItemClick(position);
			}
		});
		// Both branches set background and text color so a recycled row never keeps another day's
		// highlight.
		if(itemList.get(position).isSelect()){
			FunctionPublic.setBackgroundColor("ffffff", viewHolder.tv_time);
			FunctionPublic.setTextColor(viewHolder.tv_time, "333333");
		}
		else{
			FunctionPublic.setBackgroundColor("f5f5f5", viewHolder.tv_time);
			FunctionPublic.setTextColor(viewHolder.tv_time, "666666");
		}
		return convertView;
	}

	public interface onTakeawayCommitLeftItem{
		public void onItemClick(int position);
	}
	
	private static class ViewHolder {
		TextView tv_time;
	}

}
