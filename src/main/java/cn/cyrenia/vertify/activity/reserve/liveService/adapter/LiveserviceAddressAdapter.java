/*
 * Lists address search results, one row per item with a name and an address. It reads the list
 * given to its constructor on every call, so the owner should change that list in place and then
 * notify the adapter.
 */
package cn.cyrenia.vertify.activity.reserve.liveService.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.reserve.liveService.BaiduiAddressVo;

import java.util.ArrayList;

/**
 * 地址搜索结果 (POI) 的列表: 名称与地址
 */
public class LiveserviceAddressAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BaiduiAddressVo> list;

	public class ViewHolder {
		public TextView mpoi_name;
		public TextView mpoi_address;
	}

	public LiveserviceAddressAdapter(Context context, ArrayList<BaiduiAddressVo> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Each row is inflated once and then reused. The holder stored as the tag saves the two
		// findViewById lookups on reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.locationpois_item, null);
			holder.mpoi_name = (TextView) convertView.findViewById(R.id.locationpois_name);
			holder.mpoi_address = (TextView) convertView.findViewById(R.id.locationpois_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mpoi_name.setText(list.get(position).getName());
		holder.mpoi_address.setText(list.get(position).getAddress());
		return convertView;
	}
}
