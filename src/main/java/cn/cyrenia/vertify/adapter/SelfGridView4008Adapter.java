/*
 * Builds grid cells, each a square picture over a caption, under a FrameLayout root. Sizing comes
 * from the page style. The constructor computes one shared cell width from page width, margins,
 * column count and spacing. getView inflates and sizes a cell once and caches its views in a
 * Holder tag. On every bind it fills the picture through the inherited getCachedDrawable, and it
 * fills the caption text. No per-cell background is set here.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.free.SelfGridItem2Vo;
import cn.cyrenia.mcd.vo.free.SelfGridItemVo;

import java.util.ArrayList;

public class SelfGridView4008Adapter extends TempBaseAdapter {
	private ArrayList<SelfGridItem2Vo> item2List;
	private SelfGridItemVo vo;
	private LayoutInflater mInflater;
	
	private int itemWidth = 1;
	
	public SelfGridView4008Adapter(Context context,SelfGridItemVo vo,ArrayList<SelfGridItem2Vo> item2List) {
		this.vo = vo;
		this.item2List = item2List;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// This is the same integer split as the other grid adapters. For example, scaled width
		// 600, margin 0, 2 columns and spacing 20 give (600 - 0 - 20) / 2 = 290. A column count of
		// 0 throws ArithmeticException.
		itemWidth = ((int) (vo.getSys_w() * YYGYContants.scaleUnite) - FunctionPublic.getConvertValue(vo.getStyle_margin())*2 - ((FunctionPublic.str2int(vo.getStyle_columnNum())-1) *FunctionPublic.getConvertValue(vo.getStyle_columnSpace()))) / FunctionPublic.str2int(vo.getStyle_columnNum());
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.self_grid_item4008, null);
			holder = new Holder();

			holder.outLL =  (FrameLayout)convertView.findViewById(R.id.self_grid_item_root);
			holder.iv = (ImageView) convertView.findViewById(R.id.self_grid_item_iv);
			holder.tv = (TextView) convertView.findViewById(R.id.self_grid_item_tv);
			
			// Only newly inflated views are sized; recycled ones keep these layout params because
			// all cells share one width.
			holder.iv.getLayoutParams().width = itemWidth;
			holder.iv.getLayoutParams().height = itemWidth;//高度和宽度相等
			holder.tv.getLayoutParams().width = itemWidth; 
			FunctionPublic.setTextStyle(holder.tv,vo.getStyle_text1Size(),vo.getStyle_text1Color(),vo.getStyle_text1Bold());
		
			convertView.setTag(holder);
		

		} else {
			holder = (Holder) convertView.getTag();
		}
		SelfGridItem2Vo item2Vo = item2List.get(position);
		if (item2Vo != null) {
			if (item2Vo.getData_pic() != null) {
				holder.iv.setVisibility(View.VISIBLE);
				Drawable d=getCachedDrawable(item2Vo.getData_pic());
				holder.iv.setImageDrawable(d);
				// FIT_XY stretches the picture to fill the square, so its aspect ratio may change.
				holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
			}

			if (item2Vo.getData_text() != null && !item2Vo.getData_text().equals("")) {
				holder.tv.setVisibility(View.VISIBLE);
				holder.tv.setText(item2Vo.getData_text());
			}
			
		}

		return convertView;
	}
	
	class Holder {
		FrameLayout outLL;
		ImageView iv;
		TextView tv;
	}
	
}
