/*
 * Binds RoasterInfoVo search results to rows that show a name and a rounded head image. getView
 * inflates xf_searchfriend_item only when no row is offered for reuse, and keeps a ViewsHolder in
 * the tag. On each bind it sets the roaster name, resets the default image and then requests the
 * head-face URL. A null list reports 0 rows.
 */
package cn.cyrenia.vertify.activity.xmpp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.adapter.TempBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendAdapter extends TempBaseAdapter {
	private List<RoasterInfoVo> datas = new ArrayList<RoasterInfoVo>();
	private LayoutInflater mInflater ;

	
	/**
	 * Holds the name text and head image found once per inflated row.
	 */
	class ViewsHolder {
		TextView tv1;
		RemoteImageView img_head;
	}
	
	public SearchFriendAdapter(Context context,
			List<RoasterInfoVo> datas) {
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewsHolder holder;		
		if(convertView == null){
			// Inflated without a parent, so the root's layout_ attributes from XML are not applied
			// against the list.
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
		RoasterInfoVo item = datas.get(position);
		holder.tv1.setText(item.getRoasterName());
		// The default image is set again on each bind before the URL request, so a reused row
		// starts from the same default; 100 is passed as the rounding argument.
		holder.img_head.setDefaultImage(R.drawable.p_icon_80);
		holder.img_head.setImageUrlRound(item.getRoasterHeadFace(), 100);
		// Asks the view to refresh its drawable state after the image calls.
		holder.img_head.refreshDrawableState();
    	
		
		return convertView;
	}

}
