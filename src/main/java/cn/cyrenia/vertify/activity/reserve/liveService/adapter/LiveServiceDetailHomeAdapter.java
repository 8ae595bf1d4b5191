/*
 * Binds a list of home-page service entries to rows showing picture, name, sold count, price with
 * currency sign, distance, and optional favourable rate, home-visit icon and free marker. The list
 * is held by reference, and rows are recycled through a ViewHolder stored as the view's tag. The
 * goHome, comment and free-marker flag branches each set both visibilities, so a recycled row does
 * not keep the previous entry's state for them.
 */
package cn.cyrenia.vertify.activity.reserve.liveService.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceDetailHomeListVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

public class LiveServiceDetailHomeAdapter extends BaseAdapter{
	private ArrayList<LiveServiceDetailHomeListVo> item = new ArrayList<LiveServiceDetailHomeListVo>();
	private LayoutInflater mInflater;
	private Context context;

	/**
	 * Keeps the caller's list itself, so later changes to it show up on the next bind.
	 */
	public LiveServiceDetailHomeAdapter(Context context,ArrayList<LiveServiceDetailHomeListVo> item){
		this.mInflater = LayoutInflater.from(context);
		this.item = item;
		this.context = context;
	}
	
	@Override  
    public int getCount() {  
        // A null list reports zero rows, so the list asks getView for none.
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

    
    /**
     * Holds the views of one row, looked up once when it is inflated and then reused through the
     * tag.
     */
    public class ViewHolder{  
    	public RemoteImageView logoImage;
    	public TextView base_ShopName;
    	public TextView base_Score;
    	public TextView base_Good;
    	public TextView base_Price;
    	public TextView base_Expect;
    	public TextView base_Much;
    	public TextView base_Distance;
    	public View item_line;
    	public ImageView goHome;
		TextView tv_free;
    }  
	

	@Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
		ViewHolder holder;    
		if (convertView == null) {  
			convertView = mInflater.inflate(R.layout.item_liveservice_detail_home, null);  
			holder = new ViewHolder();  
			holder.logoImage = (RemoteImageView)convertView.findViewById(R.id.item_liveservice_detail_home_img_iv);
			holder.goHome = (ImageView)convertView.findViewById(R.id.item_liveservice_detail_home_gohome);
			holder.base_ShopName = (TextView)convertView.findViewById(R.id.item_liveservice_detail_home_shopname);
			holder.base_Score = (TextView)convertView.findViewById(R.id.item_liveservice_detail_home_score);
			holder.base_Good = (TextView)convertView.findViewById(R.id.item_liveservice_detail_home_good);
			holder.base_Price = (TextView)convertView.findViewById(R.id.item_liveservice_detail_home_price);
			holder.base_Expect = (TextView)convertView.findViewById(R.id.item_liveservice_tv_expect);
			holder.base_Much = (TextView)convertView.findViewById(R.id.item_liveservice_detail_home_sold);
			holder.base_Distance = (TextView)convertView.findViewById(R.id.item_liveservice_detail_home_distance);
			holder.tv_free = (TextView)convertView.findViewById(R.id.item_liveservice_detail_home_tv_free);
			holder.item_line = convertView.findViewById(R.id.item_liveservice_detail_home_line);
			convertView.setTag(holder); 
		}  
		else{
			holder = (ViewHolder)convertView.getTag();  			
		}  
		holder.logoImage.setImageUrl(item.get(position).getPicUrl());
		holder.base_ShopName.setText(item.get(position).getName());
		holder.base_Much.setText("售出" + item.get(position).getSoldNumber());
		// Price is prefixed with the shared currency sign and a space.
		holder.base_Price.setText(YYGYContants.moneyFlag+" " + item.get(position).getPrice());

		
		// The home-visit icon shows only for a flag of exactly "1"; any other value, null
		// included, hides it.
		if("1".equals(item.get(position).getIsVisit())){
			holder.goHome.setVisibility(View.VISIBLE);
		}else{
			holder.goHome.setVisibility(View.GONE);
		}

		if("1".equals(item.get(position).getIsFree())){
		}

		// The rate, its label and item_line are shown or hidden together from the entry's
		// getIsShowComment flag. The rate text is the favourable rate with a percent sign, such as
		// "98%".
		if("1".equals(item.get(position).getIsShowComment())){
			holder.item_line.setVisibility(View.VISIBLE);
			holder.base_Score.setVisibility(View.VISIBLE);
			holder.base_Good.setVisibility(View.VISIBLE);
			holder.base_Score.setText(item.get(position).getFavorableRate() + "%");
		}else{
			holder.item_line.setVisibility(View.GONE);
			holder.base_Score.setVisibility(View.GONE);
			holder.base_Good.setVisibility(View.GONE);
		}

		// Distance must be an integer string in metres, because Integer.valueOf throws
		// NumberFormatException on empty or non-numeric input. The fraction is kept: 2500 → "2.5km"
		// and 999 → "999m".
		int distanceD = Integer.valueOf(item.get(position).getDistance());
		if(distanceD >= 1000){
    		holder.base_Distance.setText(distanceD / 1000.0 + "km");
    	}else
    		holder.base_Distance.setText(distanceD + "m");

		// The free marker's background must be a GradientDrawable for the cast. Its 1px stroke and
		// its text colour come from HQCHApplication.PERSIONCENTER_TOP_COLOR, and a row whose flag
		// is not "1" hides the marker.
		if("1".equals(item.get(position).getIsFree())){
			holder.tv_free.setVisibility(View.VISIBLE);
			GradientDrawable myGrad = (GradientDrawable)holder.tv_free.getBackground();
			myGrad.setStroke(1, FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
			FunctionPublic.setTextColor(holder.tv_free,HQCHApplication.PERSIONCENTER_TOP_COLOR);
		}else{
			holder.tv_free.setVisibility(View.GONE);
		}
		return convertView;  
		
    }  
	
}
