/*
 * Fills a list of spread members; each row shows a round avatar, the name, an optional grade name,
 * the last login time, the contributed commission and the first-level member count. Rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package cn.cyrenia.vertify.activity.appSpread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.appSpread.SpreadMemberVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

public class SpreadMemberAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * The caller's list itself, not a copy, so additions made by the host appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<SpreadMemberVo> itemList;

	public SpreadMemberAdapter(Context context,
			ArrayList<SpreadMemberVo> itemList) {

		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.itemList = itemList;

	}

	@Override
	public int getCount() {
		// A null list yields zero rows rather than failing when the list asks for its size.
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int position) {

		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Each row reports id 0, so ids are not usable to identify members.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// All six child views are looked up once per inflated row and cached in the holder for
		// reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.spread_member_list_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView)convertView.findViewById(R.id.spread_member_item_tv_name);
			holder.tv_gradeName = (TextView)convertView.findViewById(R.id.spread_member_item_tv_gradename);
			holder.tv_memberNum = (TextView)convertView.findViewById(R.id.spread_member_item_tv_membernum);
			holder.tv_points = (TextView)convertView.findViewById(R.id.spread_member_item_tv_points);
			holder.tv_loginTime = (TextView)convertView.findViewById(R.id.spread_member_item_tv_logintime);
			holder.iv_head = (RemoteImageView)convertView.findViewById(R.id.spread_member_item_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置具体item内容
		holder.iv_head.setImageUrlRound(itemList.get(position).getAvatarUrl(),24);
		holder.tv_name.setText(itemList.get(position).getName());
		// Visibility is set in both branches because a recycled row may carry an earlier member's
		// grade label state; a grade name that fails StringUtil.isNotNull collapses the label.
		if(StringUtil.isNotNull(itemList.get(position).getGradeName())) {
			holder.tv_gradeName.setVisibility(View.VISIBLE);
			holder.tv_gradeName.setText(itemList.get(position).getGradeName());
		} else
			holder.tv_gradeName.setVisibility(View.GONE);
		// The last three lines are fixed labels joined with values taken straight from the member
		// object, refreshed on every bind.
		holder.tv_loginTime.setText("上次登录："+itemList.get(position).getLastLogin());
		holder.tv_points.setText("贡献佣金："+itemList.get(position).getDevotePoints());
		holder.tv_memberNum.setText("一级会员："+itemList.get(position).getSpreadNumber());

		return convertView;
	}

	private static class ViewHolder {
		RemoteImageView iv_head;
		TextView tv_name;
		TextView tv_gradeName;
		TextView tv_memberNum;
		TextView tv_points;
		TextView tv_loginTime;
	}

}
