/*
 * Binds a list of service entries to rows showing picture, names, sold count, price, favourable
 * rate, distance, and optional markers for a free service and a home visit. Each row's visibility
 * comes from "1"/"0" string flags on the entry, and most flag branches set both states to undo
 * what a recycled row showed before. The linear block also depends on the entry above, and
 * isShowBound false hides it and the distance outright. When clickType is "1", tapping a row's
 * root view calls the MyItemClick set through setMyItemClick with the row position.
 */
package cn.cyrenia.vertify.activity.reserve.liveService.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceInfoVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

public class LiveServiceBaseAdapter extends BaseAdapter{

	private ArrayList<LiveServiceInfoVo> item = new ArrayList<LiveServiceInfoVo>();
	private LayoutInflater mInflater;
	private Context context;
	private boolean isShowBound;
	private String clickType;//点击类型，为1时条目点击回调MyItemClick
	
	/**
	 * The list is held by reference; isShowBound and clickType are fixed for the adapter's life
	 * because nothing else assigns them.
	 */
	public LiveServiceBaseAdapter(Context context,ArrayList<LiveServiceInfoVo> item,boolean isShowBound,String clickType){
		this.mInflater = LayoutInflater.from(context);
		this.item = item;
		this.context = context;
		this.isShowBound = isShowBound;
		this.clickType = clickType;
	}
	
	@Override  
    public int getCount() {  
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

    
    public class ViewHolder{  
    	RemoteImageView logoImage;
    	TextView base_ShopName;
    	TextView base_Name;
    	TextView base_Favorable;
    	TextView base_Good;
    	TextView base_Number;
    	TextView base_Distance;
    	TextView base_Price;
    	TextView tv_moneyFlag;
    	View item_line;
    	LinearLayout linear;
    	LinearLayout ll_commRoot;
		LinearLayout ll_rootView;
    	ImageView iv_gohome;
		TextView tv_free;
    }

	/**
	 * Stays null until setMyItemClick is called; the row listener checks for null, so taps before
	 * then do nothing.
	 */
	private MyItemClick myItemClick;
	public interface MyItemClick{
		public void onItemClick(int position);
	}

	public void setMyItemClick(MyItemClick myItemClick){
		this.myItemClick = myItemClick;
	}

	@Override  
    public View getView(final int position, View convertView, ViewGroup parent) {  
		ViewHolder holder;    
		if (convertView == null) {  
			convertView = mInflater.inflate(R.layout.item_deatil_base, null);  
			holder = new ViewHolder();  
			holder.logoImage = (RemoteImageView)convertView.findViewById(R.id.liveservice_list_item_iv);
			holder.linear = (LinearLayout)convertView.findViewById(R.id.liveservice_list_item_linear);
			holder.base_Name = (TextView)convertView.findViewById(R.id.liveservice_list_name);
			holder.base_ShopName  = (TextView)convertView.findViewById(R.id.liveservice_tv_shopname);
			holder.base_Favorable = (TextView)convertView.findViewById(R.id.liveservice_tv_favorableRate);
			holder.base_Good = (TextView)convertView.findViewById(R.id.liveservice_tv_favorableRate_good);
			holder.base_Number = (TextView)convertView.findViewById(R.id.liveservice_tv_soldnumber);
			holder.base_Distance = (TextView)convertView.findViewById(R.id.liveservice_tv_distance);
			holder.base_Price = (TextView)convertView.findViewById(R.id.liveservice_tv_price);
			holder.item_line = convertView.findViewById(R.id.liveservice_vw_line);
			holder.ll_commRoot = (LinearLayout)convertView.findViewById(R.id.liveservice_base_ll_favorableRate);
			holder.iv_gohome = (ImageView)convertView.findViewById(R.id.liveservice_list_iv_gohome);
			holder.tv_free = (TextView)convertView.findViewById(R.id.liveservice_tv_free);
			holder.ll_rootView = (LinearLayout)convertView.findViewById(R.id.liveservice_list_ll_rootview);
			holder.tv_moneyFlag = (TextView)convertView.findViewById(R.id.liveservice_tv_moneyflag);
			convertView.setTag(holder); 
		}  
		else{
			holder = (ViewHolder)convertView.getTag();  			
		}
		// The currency sign comes from a shared constant and is set again on every bind.
		holder.tv_moneyFlag.setText(YYGYContants.moneyFlag + "");
		// The linear block marks where getIsBeyond turns from "1" to "0". From the second row on,
		// it shows only when this entry is "0" and the one above is "1". With flags 1,1,0,0, it
		// appears on the third row only.
		if(position >= 1){
			if("0".equals(item.get(position).getIsBeyond()) && "1".equals(item.get(position-1).getIsBeyond())){
				holder.linear.setVisibility(View.VISIBLE);
			}else{
				holder.linear.setVisibility(View.GONE);
			}
		}else{
			// On the first row it shows when the flag is "0" and hides when it is "1"; any other
			// value leaves its visibility unchanged.
			if("0".equals(item.get(position).getIsBeyond())){
				holder.linear.setVisibility(View.VISIBLE);
			}else if("1".equals(item.get(position).getIsBeyond())){
				holder.linear.setVisibility(View.GONE);
			}
		}
		// Runs after the flag logic so it overrides whatever that logic chose for the linear
		// block.
		if(!isShowBound){
			holder.linear.setVisibility(View.GONE);
			holder.base_Distance.setVisibility(View.GONE);
		}

		if("1".equals(item.get(position).getIsShowComment())){
			holder.ll_commRoot.setVisibility(View.VISIBLE);
		}else{
			holder.ll_commRoot.setVisibility(View.GONE);
		}

		if("1".equals(item.get(position).getIsVisit())){
			holder.iv_gohome.setVisibility(View.VISIBLE);
		}else{
			holder.iv_gohome.setVisibility(View.GONE);
		}

		// The listener goes on ll_rootView and reads myItemClick only when tapped, so a callback
		// set after binding still receives the position.
		if("1".equals(clickType)){
			holder.ll_rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(myItemClick != null){
						myItemClick.onItemClick(position);
					}
				}
			});
		}

		holder.logoImage.setImageUrl(item.get(position).getPicUrl());
		holder.base_ShopName.setText(item.get(position).getShopName());
		holder.base_Name.setText(item.get(position).getName());
		holder.base_Number.setText("已售" + item.get(position).getSoldNumber());
		holder.base_Price.setText(item.get(position).getPrice());
		holder.base_Favorable.setText(item.get(position).getFavorableRate() + "%");
		holder.base_Good.setText("好评");

		// The free marker's background must be a GradientDrawable for the cast. Its 1px stroke and
		// its text take the colour from HQCHApplication.PERSIONCENTER_TOP_COLOR through
		// FunctionPublic.
		if("1".equals(item.get(position).getIsFree())){
			holder.tv_free.setVisibility(View.VISIBLE);
			GradientDrawable myGrad = (GradientDrawable)holder.tv_free.getBackground();
			myGrad.setStroke(1, FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
			FunctionPublic.setTextColor(holder.tv_free,HQCHApplication.PERSIONCENTER_TOP_COLOR);
		}else{
			holder.tv_free.setVisibility(View.GONE);
		}
		// The distance string is read as a whole number of metres. From 1000 up it is shown in km
		// with the fraction kept, because the division is on a double, so 2500 gives "2.5km".
		// Smaller values show the original string followed by "m".
		double distanceD = FunctionPublic.str2int(item.get(position).getDistance());
		if(distanceD >= 1000){
    		holder.base_Distance.setText(distanceD / 1000 + "km");
    	}else
    		holder.base_Distance.setText(item.get(position).getDistance() + "m");
		return convertView;  

    }  

}
