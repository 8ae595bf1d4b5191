/*
 * Shows map search results (Baidu PoiInfo) as rows of name and address. It uses the list given at
 * construction or a list swapped in later through addObject. Rows are recycled by storing a
 * ViewHolder in the view's tag.
 */
package cn.cyrenia.vertify.activity.reserve.liveService.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiSearchAdapter extends BaseAdapter {
	private Context context;
	private List<PoiInfo> list;
	/**
	 * Shared field that every getView call overwrites, so it only refers to the row being bound in
	 * the current call.
	 */
	private ViewHolder holder;

	public class ViewHolder {
		public TextView mpoi_address;
		public TextView mpoi_name;
		public ImageView iv_icon;
	}

	public PoiSearchAdapter(Context context, List<PoiInfo> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		// The list must not be null, since size is called on it directly.
		return this.list.size();
	}

	public Object getItem(int position) {
		return this.list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the whole list instead of appending to it, then notifies the view so every visible
	 * row is bound again from the new list.
	 */
	public void addObject(List<PoiInfo> detailList) {
		list = detailList;

		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.locationpois_item, null);
			holder.mpoi_name = ((TextView) convertView.findViewById(R.id.locationpois_name));
			holder.mpoi_address = ((TextView) convertView.findViewById(R.id.locationpois_address));
			// The icon is looked up, but getView never changes it, so it stays as the layout
			// defines it.
			holder.iv_icon=((ImageView)convertView.findViewById(R.id.iv_gps));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.mpoi_name.setText(list.get(position).name);
		holder.mpoi_address.setText(list.get(position).address);
		
		return convertView;
	}
}
