/*
 * Shows search results from dyn_search5007_actitem2 rows, where the row shape is chosen by one
 * searchType given to the constructor rather than by each item. Type 1 draws product rows with a
 * left image, price, optional struck-through original price and sold count. Type 2 draws news rows
 * with a right image, content and a note. getView reuses rows through a ListItemHolder in the
 * row's tag and resets the original-price view before the switch, so recycled rows do not keep it.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.dyn.Dyn5007ReturnVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

public class DynSearch5007Adapter2 extends TempBaseAdapter {
	private ArrayList<Dyn5007ReturnVo> itemList;
	private LayoutInflater mInflater;
	/**
	 * Fixed at construction, so every row in one adapter takes the same switch branch.
	 */
	private int searchType;

	public DynSearch5007Adapter2(Context context,
                                 ArrayList<Dyn5007ReturnVo> itemList, int searchType) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemList = itemList;
		this.searchType = searchType;
	}

	public int getCount() {
		return this.itemList.size();
	}

	public Object getItem(int position) {
		return this.itemList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemHolder view = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.dyn_search5007_actitem2, null);
			view = new ListItemHolder();
			view.ll_line = (LinearLayout) convertView.findViewById(R.id.dyn_search5007_actitem2_ll_line);
			view.img_left = (RemoteImageView) convertView.findViewById(R.id.dyn_search5007_actitem2_img_left);
			view.img_right = (RemoteImageView) convertView.findViewById(R.id.dyn_search5007_actitem2_img_right);
			view.tv_1 = (TextView) convertView.findViewById(R.id.dyn_search5007_actitem2_tv_1);
			view.tv_2 = (TextView) convertView.findViewById(R.id.dyn_search5007_actitem2_tv_2);
			view.tv_3 = (TextView) convertView.findViewById(R.id.dyn_search5007_actitem2_tv_3);
			view.tv_orgPrice = (TextView) convertView.findViewById(R.id.dyn_search5007_actitem2_tv_2_orgprice);
			// Strike-through is set once per inflated row and stays on the reused view.
			view.tv_orgPrice.setPaintFlags(view.tv_orgPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(view);
		} else {
			view = (ListItemHolder) convertView.getTag();
		}

		// 绑定数据
		final Dyn5007ReturnVo vo = itemList.get(position);
		if (vo != null) {
			// The reset is needed because case 1 may have made this recycled view visible for an
			// earlier item.
			view.tv_orgPrice.setVisibility(View.GONE);
			// The switch reads the adapter-wide searchType, not a field of vo, so items of one
			// list cannot mix row shapes.
			switch (searchType) {
				case 1: // 产品
					view.ll_line.setVisibility(View.VISIBLE);
					view.img_left.setVisibility(View.VISIBLE);
					view.img_right.setVisibility(View.GONE);
					view.img_left.setImageUrl(vo.getPicPath());
					view.tv_1.setText(vo.getTitle());
					view.tv_2.setText(YYGYContants.moneyFlag + vo.getPrice()+"    ");
					// Shown only when StringUtil.isNotNull accepts the value and it is not exactly
					// "0"; otherwise it stays hidden from the reset.
					if(StringUtil.isNotNull(vo.getOriPrice())&&!"0".equals(vo.getOriPrice())){
						view.tv_orgPrice.setVisibility(View.VISIBLE);
						view.tv_orgPrice.setText(vo.getOriPrice());
					}
					// The purchase label is a literal string joined to the sold count.
					view.tv_3.setText("购买：" + vo.getSoldCount());
					break;
				case 2: // 新闻
					view.ll_line.setVisibility(View.VISIBLE);
					view.img_right.setVisibility(View.VISIBLE);
					view.img_left.setVisibility(View.GONE);
					// News rows load picUrl into the right-hand image; product rows load picPath
					// into the left one.
					view.img_right.setImageUrl(vo.getPicUrl());

					view.tv_orgPrice.setVisibility(View.GONE);
					view.tv_1.setText(vo.getTitle());
					view.tv_2.setText(vo.getContent());
					view.tv_3.setText(vo.getNote());
					break;

				// For any other searchType no field is bound, and ll_line keeps the visibility it
				// had when inflated or last bound.
				default:
					break;
			}
		}
		return convertView;
	}

	static class ListItemHolder {
		LinearLayout ll_line;
		RemoteImageView img_left, img_right;
		TextView tv_1, tv_2, tv_3,tv_orgPrice;
	}
}
