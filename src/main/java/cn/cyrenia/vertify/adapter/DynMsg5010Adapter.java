/*
 * Adapter that turns a list of dynamic-message records into list rows from one layout. Each row is
 * styled once from the shared page-style object when its view is first inflated, and it keeps that
 * styling when the view is recycled. Every getView call then binds the text, picture, state badge
 * and comment counter for its position. The picture goes on the left, on the right, or alternates
 * by row, depending on the page's picture-position setting.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.mcd.vo.dyn.DynMsgListVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

public class DynMsg5010Adapter extends TempBaseAdapter{
	private LayoutInflater mInflater;
	
	/**
	 * Held by reference, not copied, so getCount and getView always read the caller's current list
	 * contents.
	 */
	private ArrayList<DynMsgListReturnVo> itemList;
	private DynMsgListVo pageItem;
	
	public DynMsg5010Adapter(Context context,DynMsgListVo pageItem,ArrayList<DynMsgListReturnVo> itemList){
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.pageItem = pageItem;
		this.itemList = itemList;
	}
	
	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);

	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the adapter exposes no stable item ids.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemHolder holder = null;
		// Styling runs only in this branch. A recycled convertView already carries its holder and
		// style, so only the data binding below repeats.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.dyn_msgitem5010, null);

			holder = new ListItemHolder();

			holder.mLL_root = (LinearLayout) convertView.findViewById(R.id.dyn_item5010_ll_root);
			holder.mLL_commentnum = (LinearLayout) convertView.findViewById(R.id.dyn_item5010_ll_commentnum);
			holder.mImg_left = (RemoteImageView) convertView.findViewById(R.id.dyn_item5010_img_left);
			holder.mImg_right = (RemoteImageView) convertView.findViewById(R.id.dyn_item5010_img_right);
			holder.tv_viewNum = (TextView) convertView.findViewById(R.id.dyn_item5010_tv_viewNum);
			holder.tv_commentnum = (TextView) convertView.findViewById(R.id.dyn_item5010_tv_commentnum);
			holder.tv_title = (TextView) convertView.findViewById(R.id.dyn_item5010_tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.dyn_item5010_tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.dyn_item5010_tv_time);
			holder.img_state = (ImageView)convertView.findViewById(R.id.dyn_item5010_img_state);
			holder.tv_line = (TextView)convertView.findViewById(R.id.dyn_item5010_tv_line);
			
			FunctionPublic.setBackgroundWithSel(holder.mLL_root, pageItem.getStyle_rowBgType(),pageItem.getStyle_rowBgPic(), pageItem.getStyle_rowBgColor());
			// Row background alpha is a percentage scaled to 0–255 with integer division. For
			// example, 50 gives 50*255/100 = 127. A null background skips this step.
			if(holder.mLL_root.getBackground()!=null)
				holder.mLL_root.getBackground().setAlpha(FunctionPublic.str2int(pageItem.getStyle_rowBgAlpha())*255/100);
			
			holder.tv_title.setVisibility(View.VISIBLE);
			FunctionPublic.setTextStyle(holder.tv_title, pageItem.getStyle_text1Size(), pageItem.getStyle_text1Color(), pageItem.getStyle_text1Bold());
			
			FunctionPublic.setTextStyle(holder.tv_content, pageItem.getStyle_text2Size(), pageItem.getStyle_text2Color(), pageItem.getStyle_text2Bold());
			// The divider is shown only when the configured line height is non-zero. Its height is
			// then passed through getConvertValue. Otherwise the divider is removed from layout
			// entirely.
			if(StringUtil.isNotZero(pageItem.getStyle_rowLineHeight())){
				FunctionPublic.setBackground(holder.tv_line, pageItem.getStyle_rowLineBgType(),pageItem.getStyle_rowLineBgPic(), pageItem.getStyle_rowLineColor());
				holder.tv_line.getLayoutParams().height = FunctionPublic.getConvertValue(pageItem.getStyle_rowLineHeight());
			}else{
				holder.tv_line.setVisibility(View.GONE);
			}
			
			// Every row gets the same fixed height, getConvertValue(90), whatever its text length.
			holder.mLL_root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FunctionPublic.getConvertValue(90)));// 设置宽高
			
			// The tag stores the holder so recycled views can skip findViewById and restyling.
			convertView.setTag(holder);
		} else {
			holder = (ListItemHolder) convertView.getTag();
		}
		
		// A null entry skips all binding, so the row keeps whatever a recycled view last showed.
		DynMsgListReturnVo vo = itemList.get(position);
		if(vo!=null){
			holder.tv_title.setText(vo.getTitle());// 设置标题
			holder.tv_content.setText(vo.getNote());// 设置内容
			if(StringUtil.isNotNull(vo.getPicUrl())){
				// Values 0, 1 and 2 are handled. Any other value changes neither image view, so a
				// recycled row keeps its previous image visibility.
				switch (pageItem.getStyle_picPosition()) {
				case 0://左
					holder.mImg_left.setDefaultImage(R.drawable.def_images_100);
					holder.mImg_left.setImageUrl(vo.getPicUrl());
					holder.mImg_left.setVisibility(View.VISIBLE);
					holder.mImg_right.setVisibility(View.GONE);
					break;
				case 1://右
					holder.mImg_right.setDefaultImage(R.drawable.def_images_100);
					holder.mImg_right.setImageUrl(vo.getPicUrl());
					holder.mImg_right.setVisibility(View.VISIBLE);
					holder.mImg_left.setVisibility(View.GONE);
					break;
				case 2://交叉
					// Alternation is counted from 1. Position 0 gives (0+1)%2 = 1, so the picture
					// goes left. Position 1 gives 0, so it goes right.
					if((position+1)%2==0){//偶数右
						holder.mImg_right.setDefaultImage(R.drawable.def_images_100);
						holder.mImg_right.setImageUrl(vo.getPicUrl());
						holder.mImg_right.setVisibility(View.VISIBLE);
						holder.mImg_left.setVisibility(View.GONE);
					}else{//奇数左
						holder.mImg_left.setDefaultImage(R.drawable.def_images_100);
						holder.mImg_left.setImageUrl(vo.getPicUrl());
						holder.mImg_left.setVisibility(View.VISIBLE);
						holder.mImg_right.setVisibility(View.GONE);
					}
				break;
				}
			}else{
				holder.mImg_left.setVisibility(View.GONE);
				holder.mImg_right.setVisibility(View.GONE);
			}
			
			
			// The badge is hidden first so a recycled row never keeps the previous item's badge
			// when the type is none of 1, 2 or 3.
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
			
			holder.tv_time.setText(vo.getCreateTime());// 设置时间
			holder.tv_commentnum.setText(vo.getCommentCount());
			holder.tv_viewNum.setText(vo.getBrowseCount());
			
			// The comment counter block is shown only when openComment parses to exactly 1.
			if(Integer.valueOf(vo.getOpenComment())==1){
				holder.mLL_commentnum.setVisibility(View.VISIBLE);
			}else{
				holder.mLL_commentnum.setVisibility(View.GONE);
			}

		}
			
		return convertView;
	}
	
	/**
	 * Caches the row's child views so each bind avoids repeated view lookups.
	 */
	static class ListItemHolder {
		LinearLayout mLL_root, mLL_commentnum;
		RemoteImageView mImg_left,mImg_right;
		TextView tv_viewNum, tv_commentnum, tv_title, tv_content,tv_time;
		ImageView img_state;
		TextView tv_line;
	}

}
