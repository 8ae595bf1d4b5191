/*
 * Builds the rows of a news list from the item list, styled by the shared list settings object.
 * getView inflates a row only when no recycled view is passed. At that point it applies the
 * background, the title and summary styles and a fixed row height, and caches the child views in a
 * holder on the view tag. Each call then fills the title, summary, picture side, type badge, time
 * and counts, and shows the comment block only when comments are open. Taps send the row position
 * to the listener from setClickListener, which is called without a null check.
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

/**
 * 资讯列表
 */
public class DynMsg5002Adapter extends TempBaseAdapter {

	private ArrayList<DynMsgListReturnVo> itemList; // 列表信息
	private LayoutInflater mInflater;
	private DynMsg5011Adapter.MsgItemClickListener clickListener;
	/**
	 * Style settings shared by every row; background, text styles and row height are applied only
	 * at inflation.
	 */
	private DynMsgListVo pageItem;

	/**
	 * Only the inflater is taken from the context; it is reused for every new row.
	 */
	public DynMsg5002Adapter(Context context, DynMsgListVo pageItem, ArrayList<DynMsgListReturnVo> itemList) {
		super();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.pageItem = pageItem;
		this.itemList = itemList;
	}

	public void setClickListener(DynMsg5011Adapter.MsgItemClickListener clickListener) {
		this.clickListener = clickListener;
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ListItemHolder item = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.dyn_msgitem5002, null);
			item = new ListItemHolder();
			item.mLL_root = (LinearLayout) convertView.findViewById(R.id.dyn_item5002_ll_root);
			item.mLL_commentnum = (LinearLayout) convertView.findViewById(R.id.dyn_item5002_ll_commentnum);
			item.mImg_left = (RemoteImageView) convertView.findViewById(R.id.dyn_item5002_img_left);
			item.mImg_right = (RemoteImageView) convertView.findViewById(R.id.dyn_item5002_img_right);
			item.tv_viewNum = (TextView) convertView.findViewById(R.id.dyn_item5002_tv_viewNum);
			item.tv_commentnum = (TextView) convertView.findViewById(R.id.dyn_item5002_tv_commentnum);
			item.tv_title = (TextView) convertView.findViewById(R.id.dyn_item5002_tv_title);
			item.tv_content = (TextView) convertView.findViewById(R.id.dyn_item5002_tv_content);
			item.tv_time = (TextView) convertView.findViewById(R.id.dyn_item5002_tv_time);
			item.img_state = (ImageView) convertView.findViewById(R.id.dyn_item5002_img_state);
			// 底色
			FunctionPublic.setBackgroundWithSel(item.mLL_root, pageItem.getStyle_rowBgType(), pageItem.getStyle_rowBgPic(), pageItem.getStyle_rowBgColor());
			if (item.mLL_root.getBackground() != null) {
				// Converts a percentage to the 0 to 255 alpha range, e.g. "40" gives 40 * 255 /
				// 100 = 102.
				item.mLL_root.getBackground().setAlpha(FunctionPublic.str2int(pageItem.getStyle_rowBgAlpha()) * 255 / 100);// 0~255透明度值
			}

			// 标题1开启和样式，简介样式
			item.tv_title.setVisibility(View.VISIBLE);
			FunctionPublic.setTextStyle(item.tv_title, pageItem.getStyle_text1Size(), pageItem.getStyle_text1Color(), pageItem.getStyle_text1Bold());
			FunctionPublic.setTextStyle(item.tv_content, pageItem.getStyle_text2Size(), pageItem.getStyle_text2Color(), pageItem.getStyle_text2Bold());
			// The row height is fixed at 90, converted by getConvertValue; AbsListView params are
			// used because the row sits directly in a list.
			AbsListView.LayoutParams rootPars = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FunctionPublic.getConvertValue(90));
			item.mLL_root.setLayoutParams(rootPars);
			convertView.setTag(item);
		} else {
			item = (ListItemHolder) convertView.getTag();
		}

		// A null entry skips all binding below, including the click listener.
		DynMsgListReturnVo vo = itemList.get(position);
		if (vo != null) {
			//标题
			item.tv_title.setText(vo.getTitle());
			//简介
			item.tv_content.setText(vo.getNote());
			//图片以及位置
			if (StringUtil.isNotNull(vo.getPicUrl())) {
				// Position 0 puts the picture on the left, 1 on the right, and 2 alternates by
				// row.
				switch (pageItem.getStyle_picPosition()) {
					case 0:
						item.mImg_left.setDefaultImage(R.drawable.def_images_100);
						item.mImg_left.setImageUrl(vo.getPicUrl());
						item.mImg_left.setVisibility(View.VISIBLE);
						item.mImg_right.setVisibility(View.GONE);
						break;
					case 1:
						item.mImg_right.setDefaultImage(R.drawable.def_images_100);
						item.mImg_right.setImageUrl(vo.getPicUrl());
						item.mImg_right.setVisibility(View.VISIBLE);
						item.mImg_left.setVisibility(View.GONE);
						break;
					case 2:
						// Rows at odd positions get the right picture and even positions the left,
						// e.g. position 0 gives 1 % 2 = 1, left; position 1 gives 2 % 2 = 0,
						// right.
						if ((position + 1) % 2 == 0) {
							item.mImg_right.setDefaultImage(R.drawable.def_images_100);
							item.mImg_right.setImageUrl(vo.getPicUrl());
							item.mImg_right.setVisibility(View.VISIBLE);
							item.mImg_left.setVisibility(View.GONE);
						} else {
							item.mImg_left.setDefaultImage(R.drawable.def_images_100);
							item.mImg_left.setImageUrl(vo.getPicUrl());
							item.mImg_left.setVisibility(View.VISIBLE);
							item.mImg_right.setVisibility(View.GONE);
						}
						break;
					// Any other setting changes neither image, so a recycled row keeps its
					// previous picture visibility.
					default:
						break;
				}

			} else {
				// Without a picture URL both sides are hidden.
				item.mImg_left.setVisibility(View.GONE);
				item.mImg_right.setVisibility(View.GONE);
			}
			/**0-普通 1-新品 2-热销 3-推荐 */
			item.img_state.setVisibility(View.GONE);
			// Types "1", "2" and "3" each show their own badge; any other value, null included,
			// keeps it hidden.
			if ("1".equals(vo.getType())) {
				item.img_state.setVisibility(View.VISIBLE);
				item.img_state.setImageResource(R.drawable.dyn_new);
			} else if ("2".equals(vo.getType())) {
				item.img_state.setVisibility(View.VISIBLE);
				item.img_state.setImageResource(R.drawable.dyn_hot);
			} else if ("3".equals(vo.getType())) {
				item.img_state.setVisibility(View.VISIBLE);
				item.img_state.setImageResource(R.drawable.dyn_rec);
			} else {
				item.img_state.setVisibility(View.GONE);
			}

			item.tv_time.setText(vo.getCreateTime());
			item.tv_commentnum.setText(vo.getCommentCount());
			item.tv_viewNum.setText(vo.getBrowseCount());

			// A new listener is attached on each bind, capturing this position, so a recycled row
			// reports its newest position.
			item.mLL_root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickListener.onMsgItemClickListener(position);
				}
			});
			//是否开启评论
			if(Integer.valueOf(vo.getOpenComment())==1){
				// The comment block is shown only when openComment equals 1.
				item.mLL_commentnum.setVisibility(View.VISIBLE);
			}else{
				item.mLL_commentnum.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Caches the child views of one row; stored as the row's tag and filled once at inflation.
	 */
	static class ListItemHolder {
		RemoteImageView mImg_left;
		RemoteImageView mImg_right;
		ImageView img_state;
		LinearLayout mLL_root,mLL_commentnum;
		TextView tv_time;// 时间
		TextView tv_title; // 标题
		TextView tv_content; // 简介
		TextView tv_commentnum; // 评论次数
		TextView tv_viewNum;
	}

}
