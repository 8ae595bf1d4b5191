/*
 * Shows a list of STogetherReturnVo entries two to a row. Each list row inflates one layout with
 * two cells, and getCount, getItem and getView map a row position to the item indices 2*position
 * and 2*position+1. Text styles, picture size and cell backgrounds come from the STogetherItemVo.
 * They are applied once when a row view is first inflated, then kept on the view through a Holder
 * tag so recycled rows reuse them. Each bind fills one or two cells and hides the second cell when
 * the row has a single item. Each filled cell is wired to open NewShopAct with that item's
 * groupId.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.base.FreePageVo;
import cn.cyrenia.mcd.vo.dyn.STogetherItemVo;
import cn.cyrenia.mcd.vo.dyn.STogetherReturnVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.free.dyn.NewShopAct;
import cn.cyrenia.vertify.activity.tieba.TBaseParam;

import java.util.ArrayList;

public class STogether5042Adapter extends TempBaseAdapter{

	/**一行显示2个*/
	private int columns = 2 ;
	
	private Context context;
	private STogetherItemVo pageItem;
	private FreePageVo pageVo;
	private ArrayList<STogetherReturnVo> reItemVoList;
	
	LayoutInflater mInflater;
	
	/**
	 * Gap in pixels between the cells and at both outer edges, so two columns lose three gaps from
	 * the width.
	 */
	int imgMargin = 0;
	int imgWidth;
	int imgHeight;

	/**
	 * Works out the square cell picture size: the converted page width minus three 15dp gaps,
	 * split between two cells. For example, a width of 720 px with 30 px gaps gives (720-90)/2 =
	 * 315 px, which is used for both width and height. The list is kept by reference, not copied.
	 */
	public STogether5042Adapter(Context context,FreePageVo pageVo, STogetherItemVo pageItem, ArrayList<STogetherReturnVo> reItemVoList) {
		super();
		this.context = context;
		this.pageVo = pageVo;
		this.pageItem = pageItem;
		this.reItemVoList = reItemVoList;
		
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		
		//横向的间隔
		imgMargin = PublicUtil.dip2px(15);
		
		//单个显示区域宽
		imgWidth = (FunctionPublic.getConvertValue(pageItem.getSys_w())-imgMargin*(columns+1))/columns;
		imgHeight = imgWidth;
	}

	/**
	 * Number of rows, rounding an odd item count up: 5 items give (5+1)/2 = 3 rows, and 4 items
	 * give 2.
	 */
	public int getCount() {
		return (reItemVoList.size()+1)/columns;
	}

	/**
	 * Returns only the first item of the row at this position; the second item is reached only
	 * inside getView.
	 */
	public Object getItem(int position) {
		return reItemVoList.get(columns*position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// Everything styled below depends only on pageItem, so it runs once per inflated view and
		// survives recycling through the tag.
		Holder holder = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.s_together_item5042, null);
			holder = new Holder();
		
			holder.rel_root = (RelativeLayout) convertView.findViewById(R.id.s_item5042_rel_cell1);
			holder.img = (RemoteImageView) convertView.findViewById(R.id.s_item5042_img);
			holder.tv_title = (TextView) convertView.findViewById(R.id.s_item5042_tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.s_item5042_tv_content);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.s_item5042_tv_distance);
			
			holder.rel_root2 = (RelativeLayout) convertView.findViewById(R.id.s_item5042_rel_cell2);
			holder.img2 = (RemoteImageView) convertView.findViewById(R.id.s_item5042_img2);
			holder.tv_title2 = (TextView) convertView.findViewById(R.id.s_item5042_tv_title2);
			holder.tv_content2 = (TextView) convertView.findViewById(R.id.s_item5042_tv_content2);
			holder.tv_distance2 = (TextView) convertView.findViewById(R.id.s_item5042_tv_distance2);

			//标题
			FunctionPublic.setTextStyle(holder.tv_title, "16", pageItem.getTitleFontStyleColor(), "0");
			FunctionPublic.setTextStyle(holder.tv_title2, "16", pageItem.getTitleFontStyleColor(), "0");
			
			//简介
			FunctionPublic.setTextStyle(holder.tv_content, "12", pageItem.getIntroduceFontStyleColor(), "0");
			FunctionPublic.setTextStyle(holder.tv_content2, "12", pageItem.getIntroduceFontStyleColor(), "0");
			
			//距离
			FunctionPublic.setTextStyle(holder.tv_distance, "12", pageItem.getIntroduceFontStyleColor(), "0");
			FunctionPublic.setTextStyle(holder.tv_distance2, "12", pageItem.getIntroduceFontStyleColor(), "0");
			
			// Both pictures take the full cell width and the square height computed in the
			// constructor.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,imgHeight);
			holder.img.setLayoutParams(params);
			
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,imgHeight);
			holder.img2.setLayoutParams(params1);

			FunctionPublic.setBackgroundWithSel(holder.rel_root, pageItem.getStyle_rowBgType(),pageItem.getStyle_rowBgPic(), pageItem.getStyle_rowBgColor());
			// The style alpha is a percent mapped to 0-255, e.g. "50" gives 50*255/100 = 127; it
			// is skipped when no background was set.
			if(holder.rel_root.getBackground()!=null){
				holder.rel_root.getBackground().setAlpha(FunctionPublic.str2int(pageItem.getStyle_rowBgAlpha())*255/100);
			}
			
			FunctionPublic.setBackgroundWithSel(holder.rel_root2, pageItem.getStyle_rowBgType(),pageItem.getStyle_rowBgPic(), pageItem.getStyle_rowBgColor());
			if(holder.rel_root2.getBackground()!=null){
				holder.rel_root2.getBackground().setAlpha(FunctionPublic.str2int(pageItem.getStyle_rowBgAlpha())*255/100);
			}
			
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}

		
		
		// Local count of filled cells in this row, shadowing the field: full rows get 2, and the
		// last row gets what is left. With 5 items, row 1 checks 2*2 = 4 < 5 and gets 2, while row
		// 2 checks 6 < 5, fails, and gets 5-4 = 1.
		int columns = 0;
		if((position+1)*this.columns<reItemVoList.size()){
			//为每列布局赋值
			columns = this.columns;
		}else {
			columns = reItemVoList.size()-this.columns*position;
			
		}
		// INVISIBLE rather than GONE keeps the empty second cell's space, so the first cell stays
		// at half width. VISIBLE must be restored because the view may be recycled from such a
		// row.
		if(columns == 1){
			holder.rel_root2.setVisibility(View.INVISIBLE);
		}else{
			holder.rel_root2.setVisibility(View.VISIBLE);
		}
		
		//设置数据
		for(int i=0;i<this.columns;i++){
			if(i<columns){
				STogetherReturnVo vo = reItemVoList.get(this.columns*position+i);
				if(i==0 && vo != null){
					holder.img.setImageUrl(vo.getPicUrl());
					holder.img.setDefaultImage(R.drawable.def_images_100);
					holder.tv_content.setText(vo.getIntroduce());
					
					// Distance is hidden when empty, while picture, introduction and title are
					// always rewritten so recycled values are replaced.
					if(StringUtil.isNotNull(vo.getDistance())){
						holder.tv_distance.setText(vo.getDistance());
						holder.tv_distance.setVisibility(View.VISIBLE);
					}else{
						holder.tv_distance.setVisibility(View.GONE);
					}
					
					// A new listener is bound on every call, so a recycled cell opens the item it
					// now shows.
					holder.rel_root.setOnClickListener(new MyOnClick(vo));
					setState(vo.getType(),holder.tv_title, vo.getTitle(),pageItem.getTitleFontStyleColor());
				}else if(i==1 && vo != null){
					holder.img2.setImageUrl(vo.getPicUrl());
					holder.img2.setDefaultImage(R.drawable.def_images_100);
					holder.tv_content2.setText(vo.getIntroduce());
					
					if(StringUtil.isNotNull(vo.getDistance())){
						holder.tv_distance2.setText(vo.getDistance());
						holder.tv_distance2.setVisibility(View.VISIBLE);
					}else{
						holder.tv_distance2.setVisibility(View.GONE);
					}
					
					holder.rel_root2.setOnClickListener(new MyOnClick(vo));
					setState(vo.getType(),holder.tv_title2, vo.getTitle(),pageItem.getTitleFontStyleColor());
				}
			}
		}
			
		return convertView;
	}
	
	//设置带标签的店铺
	private void setState(String type,TextView tv,String name,String fontColor){
		if("1".equals(type)){
			int newColor = FunctionPublic.convertColor(fontColor);
			tv.setText(TBaseParam.getSpanStrStartPic(context, name, R.drawable.p_new_1, newColor,26,15));
		}else if("2".equals(type)){
			int newColor = FunctionPublic.convertColor(fontColor);
			tv.setText(TBaseParam.getSpanStrStartPic(context, name, R.drawable.dyn_hot_l, newColor,26,15));
		}else if("3".equals(type)){
			int newColor = FunctionPublic.convertColor(fontColor);
			tv.setText(TBaseParam.getSpanStrStartPic(context, name, R.drawable.p_rec, newColor,26,15));
		}else{
			tv.setText(name);
		}
	}

	/**
	 * Cached child views of one two-cell row, stored as the row view's tag.
	 */
	static class Holder{
		RemoteImageView img;
		RemoteImageView img2;
		TextView tv_title;
		TextView tv_title2;
		TextView tv_content;
		TextView tv_content2;
		TextView tv_distance;
		TextView tv_distance2;
		RelativeLayout rel_root;
		RelativeLayout rel_root2;
	}
	/**
	 * Opens NewShopAct for the item captured at bind time, passing its groupId as the "groupId"
	 * extra and starting it from the adapter's context.
	 */
	private class MyOnClick implements View.OnClickListener{
		private STogetherReturnVo reVo;
		
		public MyOnClick(STogetherReturnVo reVo) {
			super();
			this.reVo = reVo;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, NewShopAct.class);
			intent.putExtra("groupId", reVo.getGroupId());
			context.startActivity(intent);
		}
	}
}
