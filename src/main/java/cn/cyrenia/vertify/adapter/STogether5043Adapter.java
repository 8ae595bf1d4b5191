/*
 * Shows STogetherReturnVo entries one per row, each with an optional picture, a title that may
 * carry an icon, an introduction, a distance and a divider line. Settings that depend only on the
 * STogetherItemVo style are applied once when a row is inflated and kept in a ListItemHolder tag.
 * These cover the row background, text styles, where the text block sits, the divider look and a
 * fixed picture height. Per-item data and the dynamic picture height are set on every bind.
 * Tapping a row opens NewShopAct with the groupId of the item at that position.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.dyn.STogetherItemVo;
import cn.cyrenia.mcd.vo.dyn.STogetherReturnVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.free.dyn.NewShopAct;
import cn.cyrenia.vertify.activity.tieba.TBaseParam;

import java.util.ArrayList;

public class STogether5043Adapter extends TempBaseAdapter {

	private Context context;
	private ArrayList<STogetherReturnVo> itemList;
	private LayoutInflater mInflater;
	private STogetherItemVo itemVo;

	public STogether5043Adapter(Context context, STogetherItemVo itemVo, ArrayList<STogetherReturnVo> itemList) {
		super();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemVo = itemVo;
		this.itemList = itemList;
		this.context = context;
	}

	public int getCount() {
		return itemList.size();
	}

	public Object getItem(int position) {
		return itemList.get(position);
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.s_together_item5043, null);

			holder = new ListItemHolder();
			holder.rel_root = (RelativeLayout) convertView.findViewById(R.id.s_together_item_ll_root);
			holder.img = (RemoteImageView) convertView.findViewById(R.id.s_together_item5043_img);
			holder.mLL_content = (LinearLayout) convertView.findViewById(R.id.s_together_item5043_ll_content);
			holder.tv_title = (TextView) convertView.findViewById(R.id.s_together_item5043_tv_title);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.s_together_item5043_tv_distance);
			holder.tv_content = (TextView) convertView.findViewById(R.id.s_together_item5043_tv_content);
			holder.tv_divider = (TextView) convertView.findViewById(R.id.s_together_item5043_tv_divider);

			// 设置背景
			FunctionPublic.setBackgroundWithSel(holder.rel_root, itemVo.getStyle_rowBgType(), itemVo.getStyle_rowBgPic(), itemVo.getStyle_rowBgColor());
			if (holder.rel_root.getBackground() != null) {
				holder.rel_root.getBackground().setAlpha(FunctionPublic.str2int(itemVo.getStyle_rowBgAlpha()) * 255 / 100);
			}

			// 标题文字样式
			FunctionPublic.setTextStyle(holder.tv_title, "16", itemVo.getTitleFontStyleColor(), "0");
			// 简介文字样式
			FunctionPublic.setTextStyle(holder.tv_content, "12", itemVo.getIntroduceFontStyleColor(), "0");
			// 距离文字样式
			FunctionPublic.setTextStyle(holder.tv_distance, "12", itemVo.getIntroduceFontStyleColor(), "0");

			// 简介的位置
			if ("0".equals(itemVo.getStyle_titlePosition())) {// 底部
				// Title position "0" puts the text block below the picture. For any other value
				// the block keeps the layout's own placement and gets the title background
				// instead.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.BELOW, R.id.s_together_item5043_img);
				holder.mLL_content.setLayoutParams(params);
			} else {// 覆盖
				FunctionPublic.setBackground(holder.mLL_content, itemVo.getStyle_titleBgType(), itemVo.getStyle_titleBgPic(), itemVo.getStyle_titleBgColor());

				// Title alpha is applied only when the title background type is not "0", mapping
				// the percent to 0-255 the same way as the row background.
				if (holder.mLL_content.getBackground() != null && !"0".equals(itemVo.getStyle_titleBgType())) {
					holder.mLL_content.getBackground().setAlpha(FunctionPublic.str2int(itemVo.getStyle_titleBgAlpha()) * 255 / 100);
				}

			}

			// 分割线
			FunctionPublic.setBackground(holder.tv_divider, itemVo.getStyle_rowLineBgType(), itemVo.getStyle_rowLineBgPic(), itemVo.getStyle_rowLineColor(), itemVo.getStyle_rowLineBgAlpha());
			// Divider height is a dp count from the style converted to pixels, e.g. "1" gives one
			// dp.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				PublicUtil.dip2px(FunctionPublic.str2int(itemVo.getStyle_rowLineHeight())));
			holder.tv_divider.setLayoutParams(p);

			// Picture style "1" fixes the height once here, while style "0" recomputes it per item
			// during binding. Other values keep the layout's height.
			if ("1".equals(itemVo.getStyle_picStyle())) {// 设置固定的高度
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					FunctionPublic.getConvertValue(itemVo.getStyle_picHeight()));
				holder.img.setLayoutParams(params);
			}

			convertView.setTag(holder);
		} else {
			holder = (ListItemHolder) convertView.getTag();
		}

		// May be null; a null item leaves the recycled row's views unchanged, though the click
		// listener below is still replaced.
		final STogetherReturnVo vo = itemList.get(position);

		// The listener reads the list again by position at click time rather than using vo, so it
		// opens whatever item sits at that position when tapped.
		holder.rel_root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewShopAct.class);
				intent.putExtra("groupId", itemList.get(position).getGroupId());
				context.startActivity(intent);
			}
		});

		if (vo != null) {
			// Without a picture the image is GONE; it is made VISIBLE again when a recycled row
			// gets an item that has one.
			if (StringUtil.isNotNull(vo.getPicUrl())) {// 图片不为空
				if ("0".equals(itemVo.getStyle_picStyle())) {// 动态高度
					// Dynamic height keeps the picture's aspect ratio. For example, a width of 690
					// and a 400x300 picture give 690*300/400 = 517. A zero picWidth falls back to
					// wrap content.
					int width = FunctionPublic.getConvertValue(itemVo.getSys_w() - 30);
					int height = vo.getPicWidth() != 0 ? width * vo.getPicHeight() / vo.getPicWidth() : RelativeLayout.LayoutParams.WRAP_CONTENT;

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, height);
					holder.img.setLayoutParams(params);
				}
				holder.img.setDefaultImage(R.drawable.def_images_100);
				holder.img.setVisibility(View.VISIBLE);
				holder.img.setImageUrl(vo.getPicUrl());
			} else {
				holder.img.setVisibility(View.GONE);
			}

			// Types "1", "2" and "3" prefix the title with a different icon tinted with the title
			// color; any other type shows the plain title.
			if ("1".equals(vo.getType())) {
				int newColor = FunctionPublic.convertColor(itemVo.getTitleFontStyleColor());
				holder.tv_title.setText(TBaseParam.getSpanStrStartPic(context, vo.getTitle(), R.drawable.p_new_1, newColor, 26, 15));
			} else if ("2".equals(vo.getType())) {
				int newColor = FunctionPublic.convertColor(itemVo.getTitleFontStyleColor());
				holder.tv_title.setText(TBaseParam.getSpanStrStartPic(context, vo.getTitle(), R.drawable.dyn_hot_l, newColor, 26, 15));
			} else if ("3".equals(vo.getType())) {
				int newColor = FunctionPublic.convertColor(itemVo.getTitleFontStyleColor());
				holder.tv_title.setText(TBaseParam.getSpanStrStartPic(context, vo.getTitle(), R.drawable.p_rec, newColor, 26, 15));
			} else {
				holder.tv_title.setText(vo.getTitle());
			}
			holder.tv_content.setText(vo.getIntroduce());
			// Distance is written even when empty and is never hidden here.
			holder.tv_distance.setText(vo.getDistance());
		}

		return convertView;
	}

	/**
	 * Child views of one row, cached as the row view's tag.
	 */
	static class ListItemHolder {
		RemoteImageView img;
		TextView tv_title;
		TextView tv_distance;
		TextView tv_content;
		RelativeLayout rel_root;
		LinearLayout mLL_content;
		TextView tv_divider;
	}

}
