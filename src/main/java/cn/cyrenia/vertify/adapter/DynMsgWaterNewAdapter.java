/*
 * Adapter for fixed-width cells, such as those in a grid or waterfall layout. The caller supplies
 * the cell width, and each cell's picture height is derived from it. Title styling and a rounded
 * background in the row colour are set once when a view is inflated. Badge, texts, click handler
 * and picture size are rebound on every getView call. Taps are forwarded by position to an
 * OonclickItem.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.imge.ImgUtil;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.mcd.vo.dyn.DynMsgListVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

public class DynMsgWaterNewAdapter  extends BaseAdapter{
	private LayoutInflater mInflater;
	
	private ArrayList<DynMsgListReturnVo> itemList;
	private DynMsgListVo pageItem;
	/**
	 * Cell width used to scale the picture height when the picture style follows the picture's
	 * ratio. A zero value disables scaling.
	 */
	private int cellWidth;

	
	/**
	 * Receives the position of a tapped cell.
	 */
	public interface OonclickItem{//点击事件
		void clickEvent(int position);
	}
	
	private OonclickItem mOonclickItem;
	
	public void setmOonclickItem(OonclickItem mOonclickItem) {
		this.mOonclickItem = mOonclickItem;
	}

	public DynMsgWaterNewAdapter(Context context, DynMsgListVo pageItem, ArrayList<DynMsgListReturnVo> itemList, int cellWidth){
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.pageItem = pageItem;
		this.itemList = itemList;
		this.cellWidth = cellWidth;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ListItemHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.dyn_msgitem5012, null);
			holder = new ListItemHolder();
			holder.img = (RemoteImageView) convertView.findViewById(R.id.dyn_item5012_img);
			holder.tv_viewNum = (TextView) convertView.findViewById(R.id.dyn_item5012_tv_viewNum);
			holder.tv_commentnum = (TextView) convertView.findViewById(R.id.dyn_item5012_tv_commentnum);
			holder.tv_title = (TextView) convertView.findViewById(R.id.dyn_item5012_tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.dyn_item5012_tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.dyn_item5012_tv_time);
			holder.img_state = (ImageView)convertView.findViewById(R.id.dyn_item5012_img_state);
			holder.mrel_root = (RelativeLayout)convertView.findViewById(R.id.dyn_item5012_ll_root);
			holder.mLL_commentnum = (LinearLayout) convertView.findViewById(R.id.dyn_item5012_ll_commentnum);
			FunctionPublic.setTextStyle(holder.tv_title, pageItem.getStyle_text1Size(), pageItem.getStyle_text1Color(), pageItem.getStyle_text1Bold());
			// A rounded background built from the row colour replaces the layout's background once
			// per inflated view.
			convertView.setBackgroundDrawable(ImgUtil.getRoundColorBg(pageItem.getStyle_rowBgColor()));//圆角
			convertView.setTag(holder);
		}else{
			holder = (ListItemHolder) convertView.getTag();
		}
		final DynMsgListReturnVo vo = itemList.get(position);
		// The badge is reset first so a recycled cell does not keep the previous item's badge.
		holder.img_state.setVisibility(View.GONE);
		if("1".equals(vo.getType())){//新
			holder.img_state.setVisibility(View.VISIBLE);
			holder.img_state.setImageResource(R.drawable.dyn_new);
		}else if ("2".equals(vo.getType())){//热门
			holder.img_state.setVisibility(View.VISIBLE);
			holder.img_state.setImageResource(R.drawable.dyn_hot);
		}else if ("3".equals(vo.getType())){//推荐
			holder.img_state.setVisibility(View.VISIBLE);
			holder.img_state.setImageResource(R.drawable.dyn_rec);
		}else{//普通，隐藏
			holder.img_state.setVisibility(View.GONE);
		}
		
		holder.tv_title.setText(vo.getTitle());// 设置标题
		holder.tv_content.setText(vo.getNote());// 设置内容
		holder.tv_commentnum.setText(vo.getCommentCount());
		holder.tv_viewNum.setText(vo.getBrowseCount());

		// The listener is rebound each time so the captured position matches the item now shown.
		holder.mrel_root.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				mOonclickItem.clickEvent(position);
			}
		});

		holder.img.setImageUrl(vo.getPicUrl());
		int picwidth = vo.getPicWidth();
		int picheight = vo.getPicHeight();
		
		// The height starts at the item's raw picHeight. With picStyle "0" it scales to the cell.
		// For example, a 400×300 picture in a 200-wide cell gives 300*200/400 = 150. If any of the
		// three values is zero, the raw height stays. Any other style uses the converted
		// configured height.
		int realheight = vo.getPicHeight();
		if("0".equals(pageItem.getStyle_picStyle())){//随比例
			if (picwidth != 0 && picheight != 0 && cellWidth != 0) {
				realheight = picheight * cellWidth / picwidth;
			}
		}else{
			realheight =FunctionPublic.getConvertValue(pageItem.getStyle_picHeight()); 
		}
		RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, realheight);
		// FIT_XY stretches the image to exactly the computed box, so the picture keeps its
		// proportions only when the height came from its own ratio.
		holder.img.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.img.setLayoutParams(rparams);
		holder.img.setImageUrl(vo.getPicUrl());
		
		if(Integer.valueOf(vo.getOpenComment())==1){//是否开启评论 0否 1是
			holder.mLL_commentnum.setVisibility(View.VISIBLE);
		}else{
			holder.mLL_commentnum.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	@Override
	public int getCount() {
		return itemList.size();
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}
	static class ListItemHolder {
		RemoteImageView img;
		TextView tv_viewNum, tv_commentnum, tv_title, tv_time,tv_content;
		ImageView img_state;
		LinearLayout mLL_commentnum,mLL_content;
		RelativeLayout mrel_root;
	}
}
