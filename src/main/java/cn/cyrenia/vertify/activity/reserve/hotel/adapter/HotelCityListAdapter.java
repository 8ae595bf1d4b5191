/*
 * Feeds hotel cities to a ListView. Each row shows a city name, and rows whose item is flagged as
 * a letter also show an index letter. getView inflates a row once and keeps its two text views in
 * a ListItemHolder stored as the view's tag. Recycled rows reuse that holder instead of looking
 * the views up again.
 */
package cn.cyrenia.vertify.activity.reserve.hotel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.reserve.hotel.HotelCityVo;
import cn.cyrenia.vertify.adapter.TempBaseAdapter;

import java.util.ArrayList;

public class HotelCityListAdapter extends TempBaseAdapter
{
	private ArrayList<HotelCityVo> itemList;//城市列表
	private LayoutInflater mInflater;
	
	private Context context;
	

	
	/**
	 *  构造函数
	 * 
	 * @param context
	 * @param itemList
	 */
	public HotelCityListAdapter(Context context, ArrayList<HotelCityVo> itemList) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.itemList = itemList;
		this.context = context;
		
	}
	 
	
	@Override
	public int getCount() {
		
		return itemList.size();
	} 

	@Override
	public Object getItem(int position) {
		// 根据position获取城市
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ListItemHolder viewHolder;
		
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.dyn_location3013_item, null);
			viewHolder = new ListItemHolder();
			
			viewHolder.tv_letter = (TextView)convertView.findViewById(R.id.dyn_location3013_letter);
			viewHolder.tv_cityName = (TextView)convertView.findViewById(R.id.dyn_location3013_cityname);
	
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ListItemHolder) convertView.getTag();
		}
		
		HotelCityVo vo = itemList.get(position);
		// A null item leaves the recycled row's earlier text and visibility as they were.
		if(vo!=null)
		{
			// Both branches set visibility because a recycled row may have shown either kind of
			// item. Only the letter view differs, and it uses GONE so it takes no space.
			if(vo.isLetter()){
				viewHolder.tv_letter.setVisibility(View.VISIBLE);
				viewHolder.tv_cityName.setVisibility(View.VISIBLE);
			}else{
				viewHolder.tv_letter.setVisibility(View.GONE);
				viewHolder.tv_cityName.setVisibility(View.VISIBLE);
			}
		    
			// The letter text is set even when the letter view is hidden.
			viewHolder.tv_letter.setText(vo.getLetter());
			viewHolder.tv_cityName.setText(vo.getCityName());

		}

		return convertView;
	}
 
	private class ListItemHolder
	{
		TextView tv_letter;
		TextView tv_cityName;//城市名称

	}


	
}
