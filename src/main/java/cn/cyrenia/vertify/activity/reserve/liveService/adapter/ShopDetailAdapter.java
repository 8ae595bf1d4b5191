/*
 * Adapter for shop detail objects. Each row is inflated from the detail-home layout and its views
 * are looked up once into a ViewHolder stored in the row's tag. On every bind, the item's picture
 * URL is passed to a RemoteImageView and the shop name is written to a text view.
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
import cn.cyrenia.mcd.vo.reserve.hotel.PicListVo;
import cn.cyrenia.mcd.vo.reserve.liveService.ShopDetaiInfoVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

/**
 * 商家详情adapter
 */
public class ShopDetailAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this initial list with the caller's list, so the adapter reads the
	 * caller's list directly.
	 */
	ArrayList<ShopDetaiInfoVo>item=new ArrayList<ShopDetaiInfoVo>();
	ArrayList<PicListVo>tempShopList=new ArrayList<PicListVo>();
	ArrayList<PicListVo>tempQualList=new ArrayList<PicListVo>();
	private LayoutInflater mInflater;
	private Context context;
	
	public ShopDetailAdapter(Context context,ArrayList<ShopDetaiInfoVo>item) {
		
		// The inflater is built once from the context and reused by every getView call.
		mInflater=LayoutInflater.from(context);
		this.item=item;
		this.context=context;
	}
	
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int arg0) {
		// Reads the list directly, so the position must lie within the list's size.
		return item.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		ViewHolder holder;
		// The layout is inflated only when no recycled row is passed in; all ten views are then
		// found once and kept in the tag for reuse.
		if (arg1==null) {
			
			arg1=mInflater.inflate(R.layout.item_liveservice_detail_home,null);
			holder=new ViewHolder();
			holder.logoImage=(RemoteImageView)arg1.findViewById(R.id.item_liveservice_detail_home_img_iv);
			holder.goHome=(ImageView)arg1.findViewById(R.id.item_liveservice_detail_home_gohome);
			holder.base_ShopName=(TextView)arg1.findViewById(R.id.item_liveservice_detail_home_shopname);
			holder.base_Score=(TextView)arg1.findViewById(R.id.item_liveservice_detail_home_score);
			holder.base_Good=(TextView)arg1.findViewById(R.id.item_liveservice_detail_home_good);
			holder.base_Price=(TextView)arg1.findViewById(R.id.item_liveservice_detail_home_price);
			holder.base_Expect=(TextView)arg1.findViewById(R.id.item_liveservice_tv_expect);
			holder.base_Much=(TextView)arg1.findViewById(R.id.item_liveservice_detail_home_sold);
			holder.base_Distance=(TextView)arg1.findViewById(R.id.item_liveservice_detail_home_distance);
			holder.item_line=arg1.findViewById(R.id.item_liveservice_detail_home_line);
			arg1.setTag(holder);
			
		}else {
			holder=(ViewHolder)arg1.getTag();
		}
		
		
		// Only the picture and the name are set per row; the other holder views keep what the
		// layout or a previous bind gave them.
		holder.logoImage.setImageUrl(item.get(position).getPicUrl());
		holder.base_ShopName.setText(item.get(position).getName());
		return arg1;
	}
	
	
	//列表
		public class ViewHolder{
			public RemoteImageView logoImage;
			public ImageView goHome;
			public TextView base_ShopName;
			public TextView base_Score;
			public TextView base_Good;
			public TextView base_Price;
			public TextView base_Expect;
			public TextView base_Much;
			public TextView base_Distance;
			public View item_line;
						
			
		}

}
