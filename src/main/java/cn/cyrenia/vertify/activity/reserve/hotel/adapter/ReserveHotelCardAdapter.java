/*
 * Binds each hotel in a list to a card row: image, name, address, default price, a type label from
 * the shop-type code and, when enabled, a score with a rating word. ViewHolder caches the card's
 * child views on the row tag so recycled rows skip the lookups, and getView sets the card's fields
 * again on each bind. A null list gives zero rows, and getItem returns the HotelInfoVo at that
 * position.
 */
package cn.cyrenia.vertify.activity.reserve.hotel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.reserve.hotel.HotelInfoVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

public class ReserveHotelCardAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;

	private ArrayList<HotelInfoVo> itemList;

	public ReserveHotelCardAdapter(Context context, ArrayList<HotelInfoVo> itemList) {
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;

		this.itemList = itemList;
	}

	@Override
	public int getCount() {
        return itemList == null ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int position) {
        return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent; the holder is stored on the tag and read back when the
            // card is recycled.
            convertView = this.mInflater.inflate(R.layout.reserve_hotel_card_item, null);
            holder = new ViewHolder();
            
            holder.iv =
            		(RemoteImageView)convertView.findViewById(R.id.reserve_hotel_card_iv);
            holder.tv_title = 
            		(TextView)convertView.findViewById(R.id.reserve_hotel_card_tv_title);
            holder.tv_type =
            		(TextView)convertView.findViewById(R.id.reserve_hotel_card_tv_hotel_type);
            holder.tv_address =
            		(TextView)convertView.findViewById(R.id.reserve_hotel_card_tv_address);
            holder.tv_price =
            		(TextView)convertView.findViewById(R.id.reserve_hotel_card_tv_price);
            holder.tv_score = 
            		(TextView)convertView.findViewById(R.id.reserve_hotel_card_tv_score);
            
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
		
        HotelInfoVo vo = itemList.get(position);
        
        holder.tv_title.setText(vo.getName());
        // The empty-string prefix turns the address and price into their string forms before
        // setText.
        holder.tv_address.setText(""+vo.getAddress());
        holder.tv_price.setText(""+vo.getDefaultPrice());
        
        // The picture is loaded from the hotel's picture URL through RemoteImageView on every
        // bind.
        holder.iv.setImageUrl(vo.getPicUrl());
        
        // The score is shown only when the flag is exactly "1"; its text is still computed below
        // while hidden.
        if("1".equals(vo.getIsShowComment())){
        	holder.tv_score.setVisibility(View.VISIBLE);
        }else{
        	holder.tv_score.setVisibility(View.GONE);
        }
        
        // Shop type codes 1 to 6 map to the labels below, and any other code clears the label.
        if("1".equals(vo.getShopType())){
        	holder.tv_type.setText("客栈/公寓");
        }else if("2".equals(vo.getShopType())){
        	holder.tv_type.setText("经济连锁");
        }else if("3".equals(vo.getShopType())){
        	holder.tv_type.setText("二星/其他");
        }else if("4".equals(vo.getShopType())){
        	holder.tv_type.setText("三星/舒适");
        }else if("5".equals(vo.getShopType())){
        	holder.tv_type.setText("四星/高档");
        }else if("6".equals(vo.getShopType())){
        	holder.tv_type.setText("五星/豪华");
        }else{
        	holder.tv_type.setText("");
        }
        
        // The checks are not exclusive: each later, higher threshold overwrites the text, so the
        // highest one passed wins. Bounds are strict, e.g. 4.6 ends as 极好, exactly 4.0 as 一般, and
        // 1.0 or less is 很差, so a reused card never keeps the previous score.
        if(vo.getTotalScore()>1.0f || vo.getTotalScore()<=1.0f){
        	holder.tv_score.setText(vo.getTotalScore()+" 很差");
        }
        if(vo.getTotalScore()>2.0f){
        	holder.tv_score.setText(vo.getTotalScore()+" 较差");
        }
        if(vo.getTotalScore()>3.0f){
        	holder.tv_score.setText(vo.getTotalScore()+" 一般");
        }
        if(vo.getTotalScore()>4.0f){
        	holder.tv_score.setText(vo.getTotalScore()+" 不错");
        }
        // The float score is widened to double for this comparison, and 4.5 itself stays 不错.
        if(vo.getTotalScore()>4.5){
        	holder.tv_score.setText(vo.getTotalScore()+" 极好");
        }
        // Above 4.8 this final check wins, so 4.9 shows 4.9 超出预期.
        if(vo.getTotalScore()>4.8f){
        	holder.tv_score.setText(vo.getTotalScore()+" 超出预期");
        }
        
		return convertView;
	}
			
	/**
	 * Holds the card's child views, found once when the card is inflated.
	 */
	private static class ViewHolder {
		RemoteImageView iv;
		TextView tv_title;
		TextView tv_type;
		TextView tv_address;
		TextView tv_price;
		TextView tv_score;
	}
}
