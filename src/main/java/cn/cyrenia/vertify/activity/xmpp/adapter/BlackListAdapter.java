/*
 * Adapter that shows each BlackListVo entry's nick name in one TextView per row, using a
 * ViewHolder stored in the row's tag to reuse inflated rows.
 */
package cn.cyrenia.vertify.activity.xmpp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.xmpp.BlackListVo;

import java.util.List;

public class BlackListAdapter extends BaseAdapter {

	private List<BlackListVo> blackList;
	private LayoutInflater mInflater;
	private Context context;

	public BlackListAdapter(List<BlackListVo> blackList, Context context) {
		this.blackList = blackList;
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	class ViewHolder {
		TextView tv;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view asks getView for nothing.
		return blackList == null ? 0 : blackList.size();
	}

	@Override
	public Object getItem(int position) {
		return blackList == null ? null : this.blackList.get(position);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so the ids cannot tell rows apart.
		return 0;

	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		// New rows are inflated once and their TextView is cached in the tag; recycled rows reuse
		// the holder and only their text is reset.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.mInflater.inflate(R.layout.xf_blacklist_item, parent, false);
			holder.tv = (TextView) convertView.findViewById(R.id.xf_blacklist_tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv.setText(blackList.get(position).getNickName());
		return convertView;
	}
}
