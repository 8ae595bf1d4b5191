/*
 * Lists one day's time slots in the right column of the delivery-time picker, each with a
 * delivery-fee line. The fee line is shown only when isShowPrice was true at construction. A tap
 * anywhere on a row sends its position to a listener of the left adapter's
 * onTakeawayCommitLeftItem type. That callback carries only a position, with no sign of which
 * column sent it.
 */
package cn.cyrenia.vertify.activity.take_away.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.vo.takeaway.TakeawayHourTimeVo;

import java.util.ArrayList;

public class TakeawayCommitSelectRightAdapter extends BaseAdapter {
	private ArrayList<TakeawayHourTimeVo> itemList;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Reuses the left adapter's callback type instead of declaring its own.
	 */
	private TakeawayCommitSelectLeftAdapter.onTakeawayCommitLeftItem itemClick;
	private boolean isShowPrice;

	public void setItemClick(TakeawayCommitSelectLeftAdapter.onTakeawayCommitLeftItem itemClick) {
		this.itemClick = itemClick;
	}

	public TakeawayCommitSelectRightAdapter(Context context, ArrayList<TakeawayHourTimeVo> itemList,boolean isShowPrice) {
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.itemList = itemList;
		this.isShowPrice = isShowPrice;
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
	public View getView(final int i, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.takeaway_commit_time_right_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.takeaway_commit_time_right_item_tv_time);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.takeaway_commit_time_right_item_tv_price);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Prefixing "" turns the slot time into a String for setText whatever its type.
		viewHolder.tv_time.setText(""+itemList.get(i).getDetailTime());
		// The fee text is moneyFlag, the fee, then 配送费; e.g. a fee of "5" gives moneyFlag followed
		// by "5配送费".
		viewHolder.tv_price.setText(YYGYContants.moneyFlag+itemList.get(i).getDeliveryFee()+"配送费");
		// Visibility is set both ways on each bind so recycled rows follow the flag, and the text
		// is still filled in when it is hidden.
		if(isShowPrice){
			viewHolder.tv_price.setVisibility(View.VISIBLE);
		}
		else{
			viewHolder.tv_price.setVisibility(View.GONE);
		}
		// the view's tag holds the ViewHolder, so the position is captured directly
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				itemClick.onItemClick(i);
			}
		});


		return convertView;
	}


	private static class ViewHolder {
		TextView tv_time;
		TextView tv_price;
	}

}
