/*
 * Lays out InfoListBaseVo items two per row, each row holding a left cell and a right cell with a
 * picture, title, price, location and a status-2 cover. getCount turns the item count into a row
 * count. getView works out how many items the row holds and binds each one to its cell. Each bound
 * cell gets a myCellClick that opens InfoReleaseDetail for that item's id. Both the row count and
 * the item index position * columns + j depend on the columns field.
 */
package cn.cyrenia.vertify.activity.infoRelease.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.inforelease.InfoListBaseVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.infoRelease.InfoReleaseDetail;

import java.util.ArrayList;

/**
 * 信息两列列表 说明
 * 
 */
public class InfoNineAdapter extends BaseAdapter {
	private Context context; // 运行上下文
	private LayoutInflater mInflater;
	private ArrayList<InfoListBaseVo>itemList;
	
	public InfoNineAdapter(Context context,
			ArrayList<InfoListBaseVo> itemList) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.itemList = itemList;
	}
	
	private  int columns = 2 ;
	public int getCount() {
		// This rounds up for two columns: 4 items give (4+1)/2 = 2 rows, and 5 items give (5+1)/2
		// = 3 rows, the last of which holds one item.
		return  itemList == null ? 0 : (itemList.size()+1)/columns;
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
			convertView = mInflater.inflate(R.layout.infonine_item, null);
			holder = new ViewHolder();
			holder.cell1 = (RelativeLayout) convertView.findViewById(R.id.info_nine_root1);
			holder.iv_head = (RemoteImageView) convertView.findViewById(R.id.info_nine_head);
			holder.tv_title = (TextView) convertView.findViewById(R.id.info_nine_tv_title);
			holder.tv_price = (TextView) convertView.findViewById(R.id.info_nine_tv_price);
			holder.tv_location= (TextView) convertView.findViewById(R.id.info_nine_tv_location);
			holder.cover1 = (LinearLayout) convertView.findViewById(R.id.info_nine_cover);
			holder.cell2 = (RelativeLayout) convertView.findViewById(R.id.info_nine_root2);
			holder.iv_head2 = (RemoteImageView) convertView.findViewById(R.id.info_nine_head2);
			holder.tv_title2 = (TextView) convertView.findViewById(R.id.info_nine_tv_title2);
			holder.tv_price2 = (TextView) convertView.findViewById(R.id.info_nine_tv_price2);
			holder.tv_location2= (TextView) convertView.findViewById(R.id.info_nine_tv_location2);
			holder.cover2 = (LinearLayout) convertView.findViewById(R.id.info_nine_cover2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 本行实际显示的数据条数
		int dataSize = 0;
		// Every row before the last is full; otherwise the row holds what remains. With 4 items,
		// row 1 gives 4 - 2 = 2; with 5 items, row 2 gives 5 - 4 = 1.
		if (((position + 1) * columns) < itemList.size()) {
			dataSize = columns;
		} else {
			dataSize = itemList.size() - columns * position;
		}

		// INVISIBLE, unlike GONE, keeps the right cell's space in the layout. The cell is made
		// visible again for full rows because views are reused.
		if(dataSize == 1 ){
			holder.cell2.setVisibility(View.INVISIBLE);
		}else{
			holder.cell2.setVisibility(View.VISIBLE);
		}
		
		// j picks the cell: 0 binds the left cell and 1 the right, each from item position *
		// columns + j, so row 2 reads items 4 and 5.
		for(int j = 0 ; j < columns ; j++){
			if(j<dataSize){
				final InfoListBaseVo vo=itemList.get(position * columns +j);
				if(j==0&&vo!=null){
					holder.iv_head.setImageUrl(vo.getPicUrl());
					
					holder.tv_title.setText(""+vo.getTitle());
					// The price is shown with YYGYContants.moneyFlag when StringUtil.isNotNull
					// accepts it and is cleared otherwise, so a reused cell drops an earlier
					// item's price.
					if(StringUtil.isNotNull(vo.getPrice())){
						holder.tv_price.setText(YYGYContants.moneyFlag + vo.getPrice());
					}else{
						holder.tv_price.setText("");
					}
					holder.tv_location.setText("" + vo.getLocation());
					// Each bind attaches a new listener holding this item, so a tap on a reused
					// cell opens the item now shown there.
					holder.cell1.setOnClickListener(new myCellClick(vo));
					
					if("2".equals(vo.getStatus())){//状态为2时显示遮罩
						holder.cover1.setVisibility(View.VISIBLE);
					}else{
						holder.cover1.setVisibility(View.GONE);
					}
				} else if(j==1&&vo!=null){
					holder.iv_head2.setImageUrl(vo.getPicUrl());
					holder.tv_title2.setText(""+vo.getTitle());
					if(StringUtil.isNotNull(vo.getPrice())){
						holder.tv_price2.setText(YYGYContants.moneyFlag + vo.getPrice());
					}else{
						holder.tv_price2.setText("");
					}
					holder.tv_location2.setText("" + vo.getLocation());
					holder.cell2.setOnClickListener(new myCellClick(vo));
					
					if("2".equals(vo.getStatus())){//状态为2时显示遮罩
						holder.cover2.setVisibility(View.VISIBLE);
					}else{
						holder.cover2.setVisibility(View.GONE);
					}
				} 
			} 
		}
		
		return convertView;
	}

	/** 存放控件 */
	private static class ViewHolder {
		RelativeLayout cell1;
		RelativeLayout cell2;
		
		RemoteImageView iv_head,iv_head2;
		TextView tv_title, tv_price, tv_location;
		TextView tv_title2, tv_price2, tv_location2;
		LinearLayout cover1,cover2;
	}
	
	/** 每个cell的单击事件监听类 */
	private class myCellClick implements View.OnClickListener {
		/**
		 * Holds the item captured at bind time; only its id is read on click.
		 */
		private InfoListBaseVo tempVo; // 临时变量，该cell的数据对应的信息

		public myCellClick(InfoListBaseVo vo) {
			this.tempVo = vo;
		}

		@Override
		public void onClick(View v) {
			// The detail screen receives the item id under the key infoReleaseId and is started
			// from the adapter's context.
			Intent i = new Intent(context, InfoReleaseDetail.class);
			i.putExtra("infoReleaseId", tempVo.getInfoReleaseId());
			context.startActivity(i);
		}
	}

}
