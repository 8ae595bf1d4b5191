/*
 * Binds product records to rows built from dyn_gather_product_item5052, styled from one shared
 * DynProductVo of page settings. A new row gets, once when inflated, a styled background with
 * alpha, a title text style, a struck-through original price, a divider styled from the row-line
 * settings, and a fixed height on its inner linear layout. Recycled rows keep that styling and
 * bring back their ListItemHolder from the tag. Each getView call then fills in image, prices,
 * sold and comment counts, a title with an optional leading picture chosen by type, and a
 * promotion label chosen by activityType.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.dyn.DynProductReturnVo;
import cn.cyrenia.mcd.vo.dyn.DynProductVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.tieba.TBaseParam;

import java.util.ArrayList;

public class DynGatherProduct5052Adapter extends TempBaseAdapter
{

	/**
	 * Caches a row's child views once per inflated row; stored as that row's tag.
	 */
	static class ListItemHolder
	{
		RelativeLayout rel_root;
		LinearLayout ll_root;
		/**
		 * Divider line under the row, styled separately from the row background.
		 */
		TextView tv_divider;
		RemoteImageView mImageView;
		TextView tv_title, tv_price, tv_price2, tv_selnum, tv_commentNum;
		TextView tv_type;//优惠类型
	}

	private ArrayList<DynProductReturnVo> itemList;
	private LayoutInflater mInflater;
	/**
	 * Page-wide style settings, read while inflating new rows and for the title color on every
	 * bind.
	 */
	private DynProductVo pageItem;
	private Context context;
	
	public DynGatherProduct5052Adapter(Context context,
			DynProductVo pageItem, ArrayList<DynProductReturnVo> list)
	{
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.pageItem = pageItem;
		this.itemList = list;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return itemList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return (Object) itemList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent)
	{
		ListItemHolder holder = null;
		if (contentView == null)
		{
			holder = new ListItemHolder();
			contentView = mInflater.inflate(R.layout.dyn_gather_product_item5052,
					null);
			holder.rel_root = (RelativeLayout) contentView.findViewById(R.id.dyn_gather_item5013_rel_root);
			holder.ll_root = (LinearLayout) contentView.findViewById(R.id.dyn_gather_item5013_ll_root);
			holder.tv_divider = (TextView) contentView.findViewById(R.id.dyn_gather_item5013_tv_divider);
			holder.mImageView = (RemoteImageView) contentView
					.findViewById(R.id.dyn_gather_item5013_img);
			holder.tv_title = (TextView) contentView
					.findViewById(R.id.dyn_gather_item5013_tv_title);

			holder.tv_selnum = (TextView) contentView
					.findViewById(R.id.dyn_gather_item5013_tv_sellnum);
			holder.tv_price = (TextView) contentView
					.findViewById(R.id.dyn_gather_item5013_tv_price);
			holder.tv_price2 = (TextView) contentView
					.findViewById(R.id.dyn_gather_item5013_tv_price2);
			holder.tv_commentNum = (TextView) contentView
					.findViewById(R.id.dyn_gather_item5013_tv_commentNum);
			holder.tv_type = (TextView) contentView.findViewById(R.id.dyn_gather_item5013_act_type);
			// OR-ing in the strike-through flag keeps the paint's other flags; done once since the
			// paint stays with the recycled view.
			holder.tv_price2.getPaint().setFlags(holder.tv_price2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			// 样式设置
			FunctionPublic.setBackgroundWithSel(holder.rel_root, pageItem.getStyle_rowBgType(), pageItem.getStyle_rowBgPic(), pageItem.getStyle_rowBgColor());
			if(holder.rel_root.getBackground() != null){
				// The alpha setting is scaled from a percentage to 0–255 with integer math, so 50
				// becomes 50*255/100 = 127; skipped when no background drawable was set.
				holder.rel_root.getBackground().setAlpha(FunctionPublic.str2int(pageItem.getStyle_rowBgAlpha()) * 255 / 100);
			}

			FunctionPublic.setTextStyle(holder.tv_title, pageItem.getStyle_text1Size(),pageItem.getStyle_text1Color(), pageItem.getStyle_text1Bold());
			// The divider takes the row-line background settings, and its height comes from
			// rowLineHeight through getConvertValue, once per inflated row.
			FunctionPublic.setBackground(holder.tv_divider, pageItem.getStyle_rowLineBgType(), pageItem.getStyle_rowLineBgPic(), pageItem.getStyle_rowLineColor());
			holder.tv_divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, FunctionPublic.getConvertValue(pageItem.getStyle_rowLineHeight())));

			//设置高度
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, FunctionPublic.getConvertValue(120));
			// Here the fixed height from getConvertValue(120) goes on ll_root, not rel_root.
			holder.ll_root.setLayoutParams(lp);
			
			contentView.setTag(holder);
		} else
		{
			holder = (ListItemHolder) contentView.getTag();
		}

		DynProductReturnVo vo = itemList.get(position);
		if (vo != null)
		{
			holder.mImageView.setDefaultImage(R.drawable.def_images_100);

			holder.mImageView.setImageUrl(vo.getPicPath());
			holder.tv_price.setText(YYGYContants.moneyFlag + vo.getPrice());
			// Only the exact string "0.00" hides the original price; "0" or null leaves it
			// visible, and its text is set either way.
			if ("0.00".equals(vo.getOriPrice()))
			{
				holder.tv_price2.setVisibility(View.GONE);
			} else
			{
				holder.tv_price2.setVisibility(View.VISIBLE);
			}
			holder.tv_price2.setText(YYGYContants.moneyFlag + vo.getOriPrice());
			// These labels are literal text rather than string resources.
			holder.tv_selnum.setText("购买:" + vo.getSoldCount());
			holder.tv_commentNum.setText(vo.getCommentCount()+"人评论");
			//1：新品 2：热卖 3：推荐
			if("1".equals(vo.getType())){
				// The configured title color is converted and passed along with the badge picture
				// to build the title span.
				int color = FunctionPublic.convertColor(pageItem.getStyle_text1Color());
				holder.tv_title.setText(TBaseParam.getSpanStrStartPic(context, vo.getTitle(), R.drawable.p_new, color, 26, 15));
			}else if("2".equals(vo.getType())){
				int color = FunctionPublic.convertColor(pageItem.getStyle_text1Color());
				holder.tv_title.setText(TBaseParam.getSpanStrStartPic(context, vo.getTitle(), R.drawable.p_hot, color, 26, 15));
			}else if("3".equals(vo.getType())){
				int color = FunctionPublic.convertColor(pageItem.getStyle_text1Color());
				holder.tv_title.setText(TBaseParam.getSpanStrStartPic(context, vo.getTitle(), R.drawable.p_rec, color, 26, 15));
			}else{
				// Any other type, null included, shows the plain title with no picture.
				holder.tv_title.setText(vo.getTitle());
			}
			
			// Made visible first so a row hidden on an earlier bind shows again; an activityType
			// outside 1–3 hides it.
			holder.tv_type.setVisibility(View.VISIBLE);
			if(vo.getActivityType() == 1){
				holder.tv_type.setText("满减");
			}else if(vo.getActivityType() == 2){
				holder.tv_type.setText("折扣");
			}else if(vo.getActivityType() == 3){
				holder.tv_type.setText("优惠券");
			}else{
				holder.tv_type.setVisibility(View.GONE);
			}
		}
		return contentView;
	}

}
