/*
 * Shows the member centre's location messages as rows built from person_lbsmsg_item, each with a
 * name, a time and content. The list is held by reference for getCount, getItem and getView.
 * getView inflates a row only when no recycled one is offered, and stores its three TextViews in a
 * ListItemHolder tag for reuse.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.free.LBSReturnVo;

import java.util.ArrayList;

/**会员中心-悠惠点信息adapter
 */
public class PersonLbsMsgAdapter extends TempBaseAdapter {
	private ArrayList<LBSReturnVo> itemList;
	private LayoutInflater mInflater;
	private Context context;
	
	public PersonLbsMsgAdapter(Context context,
                               ArrayList<LBSReturnVo> itemList) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemList = itemList;
		this.context = context;
	}

	public int getCount() {
		return this.itemList.size();
	}

	public Object getItem(int position) {
		return this.itemList.get(position);
	}

	public long getItemId(int position) {
		// All rows report id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemHolder view = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.person_lbsmsg_item, null);
			view = new ListItemHolder();
			view.tv_name = (TextView) convertView.findViewById(R.id.person_lbsmsg_item_tv_name);
			view.tv_time = (TextView) convertView.findViewById(R.id.person_lbsmsg_item_tv_time);
			view.tv_content = (TextView) convertView.findViewById(R.id.person_lbsmsg_item_tv_content);

			convertView.setTag(view);
		} else {
			view = (ListItemHolder) convertView.getTag();
		}

		// 绑定数据
		final LBSReturnVo vo = itemList.get(position);
		if (vo != null) {
			// The item's title fills the name field; time and content are shown as returned,
			// without formatting.
			view.tv_name.setText(vo.getTitle());
			view.tv_time.setText(vo.getTime());
			view.tv_content.setText(vo.getContent());
		}

		return convertView;
	}
	


	static class ListItemHolder {
		TextView tv_name,tv_time,tv_content;
	}

}
