/*
 * Binds SearchUserVo results for the new-friend search to rows showing the nickname and a rounded
 * head image. It reuses the xf_searchfriend_item layout and view ids that the roaster search list
 * uses. A ViewsHolder in the tag avoids repeated lookups. A null list reports 0 rows.
 */
package cn.cyrenia.vertify.activity.xmpp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.xmpp.SearchUserVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.adapter.TempBaseAdapter;

import java.util.ArrayList;

/**
 * 新好友搜索列表
 *
 */
public class SearchNewFriendAdapter extends TempBaseAdapter {
	/**
	 * Kept as the caller's list, with no copy made here; stays null if null was passed.
	 */
	private ArrayList<SearchUserVo> datas ;
	private LayoutInflater mInflater ;
	
	class ViewsHolder {
		TextView tv1;
		RemoteImageView img_head;
	}
	
	public SearchNewFriendAdapter(Context context,
			ArrayList<SearchUserVo> datas) {
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas == null? 0:datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas == null?null:datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids carry no meaning.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewsHolder holder;		
		if(convertView == null){
			// No parent is passed, so the root's XML layout attributes are not resolved.
			convertView = mInflater.inflate(R.layout.xf_searchfriend_item, null);
			holder = new ViewsHolder();
			holder.tv1 = (TextView)convertView.findViewById(R.id.xf_search_name);
			holder.img_head = (RemoteImageView) convertView.findViewById(R.id.xf_search_head);
			convertView.setTag(holder);
			}
			else{
			holder = (ViewsHolder) convertView.getTag();
		}
		
		//设置控件的属性
		SearchUserVo item = datas.get(position);
		holder.tv1.setText(item.getNickName());
		// The default image is reset on every bind before the head URL is requested with rounding
		// argument 100.
		holder.img_head.setDefaultImage(R.drawable.p_icon_80);
		holder.img_head.setImageUrlRound(item.getHeadUrl(), 100);
		// Refreshes the image view's drawable state after its image was changed.
		holder.img_head.refreshDrawableState();
    	
		
		return convertView;
	}

}
