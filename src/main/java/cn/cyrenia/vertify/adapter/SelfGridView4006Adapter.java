/*
 * Fills a grid of SelfGridItem2Vo cells, each a square picture above a line of text. The square
 * side is computed once in the constructor from the page width, margins, column count and column
 * spacing. Cell views are inflated once, then sized and given the text style from SelfGridItemVo.
 * They are reused through a Holder tag, while each bind sets the item's picture and text.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.free.SelfGridItem2Vo;
import cn.cyrenia.mcd.vo.free.SelfGridItemVo;

import java.util.ArrayList;

public class SelfGridView4006Adapter extends TempBaseAdapter {
	private LayoutInflater mInflater;
	private SelfGridItemVo vo;
	private ArrayList<SelfGridItem2Vo> item2List;
	private int itemWidth;
	
	public SelfGridView4006Adapter(Context context, SelfGridItemVo vo, ArrayList<SelfGridItem2Vo> item2List) {
		super();
		itemWidth = 1;// 默认值1
		
		this.vo = vo;
		this.item2List = item2List;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Page width scaled by YYGYContants.scaleUnite and truncated to int.
		int WIDTH = (int) (vo.getSys_w() * YYGYContants.scaleUnite);
		// Cell side is what remains after two side margins and the gaps between columns, split
		// evenly: width 720, margin 10, spacing 10 and 3 columns give (720-20-20)/3 = 226. A
		// column count that converts to 0 makes this division throw.
		itemWidth = (WIDTH- FunctionPublic.getConvertValue(vo.getStyle_margin()) * 2
				- (FunctionPublic.str2int(vo.getStyle_columnNum()) - 1) * FunctionPublic.getConvertValue(vo.getStyle_columnSpace()))
				/ FunctionPublic.str2int(vo.getStyle_columnNum());
	}

	public int getCount() {
		return item2List.size();
	}

	public Object getItem(int position) {
		return item2List.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.self_grid_item, null);
			holder = new Holder();
			holder.outLL = (LinearLayout)convertView.findViewById(R.id.self_grid_item_root);
			holder.iv = (ImageView) convertView.findViewById(R.id.self_grid_item_iv);
			holder.tv = (TextView) convertView.findViewById(R.id.self_grid_item_tv);
			// The picture is a square of the computed side, and the text is held to the same width
			// so both match the column.
			holder.iv.getLayoutParams().width = itemWidth;
			holder.iv.getLayoutParams().height = itemWidth;
			holder.tv.getLayoutParams().width = itemWidth;
			

			// 文字样式
			FunctionPublic.setTextStyle(holder.tv, this.vo.getStyle_text1Size(), this.vo.getStyle_text1Color(), this.vo.getStyle_text1Bold());

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		
		// This local vo shadows the style field of the same name.
		SelfGridItem2Vo vo = item2List.get(position);
		if(vo != null){
			
			// Views are only ever made visible here, so a null picture or empty text leaves a
			// recycled cell showing its earlier content and visibility.
			if(vo.getData_pic() != null){
				holder.iv.setVisibility(View.VISIBLE);
				 // The drawable comes from the inherited getCachedDrawable for the picture value,
				 // and FIT_XY stretches it to the square without keeping its aspect ratio.
				 Drawable drawable = getCachedDrawable(vo.getData_pic() ) ;  
				holder.iv.setImageDrawable(drawable);
				holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			
			if(vo.getData_text() != null && !vo.getData_text().equals("")){
				holder.tv.setVisibility(View.VISIBLE);
				holder.tv.setText(vo.getData_text());
			}
			
		}
		

		return convertView;
	}

	/**
	 * Child views of one cell, stored as the cell view's tag.
	 */
	class Holder {
		LinearLayout outLL;
		ImageView iv;
		TextView tv;
	}
}
