/*
 * Shows an order's status history as a timeline. Each row gets the entry's message, a month-day
 * and an hour-minute cut out of its date string, and connector lines that are hidden on the last
 * row so the timeline ends there.
 */
package cn.cyrenia.vertify.activity.reserve.liveService.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.reserve.liveService.StatusListVo;

import java.util.ArrayList;

public class LiveserviceStateTrackAdapter extends BaseAdapter {
	private ArrayList<StatusListVo> item = new ArrayList<StatusListVo>();
	private LayoutInflater mInflater;
	private Context context;
	
	public LiveserviceStateTrackAdapter(Context context, ArrayList<StatusListVo> item) {
		this.mInflater = LayoutInflater.from(context);
		this.item = item;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return item == null ? 0 : item.size();
	}

	@Override
	public Object getItem(int position) {
		return item.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.liveservice_state_tracking_item, null);
			holder = new ViewHolder();
			holder.show_title = (TextView) convertView .findViewById(R.id.liveservice_trace_tv_ordermsg);
			holder.show_time = (TextView) convertView .findViewById(R.id.liveservice_order_trace_tv_time);
			holder.tv_timeDetail = (TextView) convertView .findViewById(R.id.liveservice_order_trace_tv_detailtime);
			holder.line_view = convertView.findViewById(R.id.divider_line_view);
			holder.line_vertical = convertView.findViewById(R.id.time_line_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.show_title.setText(item.get(position).getMsg()+"");
		// Characters 5 to 9 skip the "yyyy-" prefix and keep "MM-dd", so the date must start with
		// a yyyy-MM-dd form.
		holder.show_time.setText(item.get(position).getDate().substring(5, 10)+"");//例：02-25
		// Characters from index 11 up to three before the end drop the date, the separator and a
		// trailing ":ss". This assumes a "yyyy-MM-dd HH:mm:ss" string.
		holder.tv_timeDetail.setText(item.get(position).getDate().substring(11, item.get(position).getDate().length()-3)+"");//例：16:50
		// Both branches set visibility, since a recycled row that was once last must show its
		// lines again.
		if(position == item.size()-1) {
			holder.line_view.setVisibility(View.INVISIBLE);
			holder.line_vertical.setVisibility(View.INVISIBLE);
		} else {
			holder.line_view.setVisibility(View.VISIBLE);
			holder.line_vertical.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public class ViewHolder {
		public TextView  show_title;//标题
		public TextView  show_time;//时间
		public TextView  tv_timeDetail;//具体时间
		public View line_view;//分割线
		public View line_vertical;//竖线
	}
}
