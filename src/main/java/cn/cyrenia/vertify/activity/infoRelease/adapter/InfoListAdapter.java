/*
 * Fills a single-column list with one row per InfoListBaseVo, showing the item picture, the
 * poster's small round picture, the title, poster name, price, location and a remark line, plus a
 * cover layer for items with status "2". Each field is rebound on every call, and optional fields
 * are either set or cleared, so rows reused through the tagged ViewHolder never show leftover
 * data.
 */
package cn.cyrenia.vertify.activity.infoRelease.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.inforelease.InfoListBaseVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

/**
 * 信息列表 说明
 * 
 */
public class InfoListAdapter extends BaseAdapter {
	private Context context; // 运行上下文
	private LayoutInflater mInflater;
	private ArrayList<InfoListBaseVo>itemList;
	
	public InfoListAdapter(Context context,
			ArrayList<InfoListBaseVo> itemList) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.itemList = itemList;
	}
	
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		return  itemList == null ? 0 : itemList.size();
	}

	public Object getItem(int position) {
		return itemList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.infolist_item, null);
			holder = new ViewHolder();
			holder.iv_head = (RemoteImageView) convertView.findViewById(R.id.info_list_head);
			holder.iv_head_small = (RemoteImageView) convertView.findViewById(R.id.info_list_head_small);
			holder.tv_title = (TextView) convertView.findViewById(R.id.info_list_tv_title);
			holder.tv_userName = (TextView) convertView.findViewById(R.id.info_list_user_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.info_list_tv_price);
			holder.tv_location= (TextView) convertView.findViewById(R.id.info_list_tv_location);
			holder.cover1 = (LinearLayout) convertView.findViewById(R.id.info_list_cover);
			holder.tv_remark = (TextView) convertView.findViewById(R.id.info_list_tv_remark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		InfoListBaseVo vo=itemList.get(position);
				holder.iv_head.setImageUrl(vo.getPicUrl());
				holder.iv_head_small.setImageUrlRound(vo.getMemberPicUrl(), 24);
				
				// Prefixing with an empty string turns the value into its string form before
				// setText.
				holder.tv_title.setText(""+vo.getTitle());
				// The price is shown after YYGYContants.moneyFlag only when StringUtil.isNotNull
				// accepts it. Otherwise it is cleared, so a reused row drops the previous item's
				// price.
				if(StringUtil.isNotNull(vo.getPrice())){
					holder.tv_price.setText(YYGYContants.moneyFlag + vo.getPrice());
				} else {
					holder.tv_price.setText("");
				}
				holder.tv_userName.setText("" + vo.getMemberName());
				holder.tv_location.setText("" + vo.getLocation());
				
				if("2".equals(vo.getStatus())){//状态为2时显示遮罩
					holder.cover1.setVisibility(View.VISIBLE);
				}else{
					// The cover is hidden for every other status, because a reused row may still
					// be showing it from a status-2 item.
					holder.cover1.setVisibility(View.GONE);
				}
				
				// The remark follows the same show-or-clear rule as the price.
				if(StringUtil.isNotNull(vo.getListShowDetail())){
					holder.tv_remark.setText(""+vo.getListShowDetail());
				} else {
					holder.tv_remark.setText("");
				}
				
			
		
		return convertView;
	}

	/** 存放控件 */
	private static class ViewHolder {
		RemoteImageView iv_head,iv_head_small;
		TextView tv_title, tv_userName, tv_price, tv_location, tv_remark;
		LinearLayout cover1;
	}

}
