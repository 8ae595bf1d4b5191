/*
 * Shows a mixed search result list in which each Dyn5007ReturnVo picks its own row shape through
 * showType, all drawn from one layout, dyn_search5007_actitem. That layout holds a blank spacer, a
 * title bar with an optional magnifier icon, and a data line with a left or a right image. getView
 * reuses rows through a ListItemHolder in the row's tag. On each bind it first hides the spacer,
 * the data line, the title bar and the original price, and then makes visible only the part that
 * the showType case needs.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.dyn.Dyn5007ReturnVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

public class DynSearch5007Adapter extends TempBaseAdapter {
	private ArrayList<Dyn5007ReturnVo> itemList;
	private LayoutInflater mInflater;

	public DynSearch5007Adapter(Context context,
                                ArrayList<Dyn5007ReturnVo> itemList) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemList = itemList;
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
			convertView = mInflater.inflate(R.layout.dyn_search5007_actitem, null);
			view = new ListItemHolder();
			view.tv_blank = (TextView) convertView.findViewById(R.id.dyn_search5007_actitem_tv_blank);
			view.ll_line = (LinearLayout) convertView.findViewById(R.id.dyn_search5007_actitem_ll_line);
			view.img_left = (RemoteImageView) convertView.findViewById(R.id.dyn_search5007_actitem_img_left);
			view.img_right = (RemoteImageView) convertView.findViewById(R.id.dyn_search5007_actitem_img_right);
			view.tv_1 = (TextView) convertView.findViewById(R.id.dyn_search5007_actitem_tv_1);
			view.tv_2 = (TextView) convertView.findViewById(R.id.dyn_search5007_actitem_tv_2);
			view.tv_orgPrice = (TextView) convertView.findViewById(R.id.dyn_search5007_actitem_tv_2_orgprice);
			view.tv_3 = (TextView) convertView.findViewById(R.id.dyn_search5007_actitem_tv_3);
			// Strike-through is added once at inflation and stays on the reused TextView.
			view.tv_orgPrice.setPaintFlags(view.tv_orgPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			view.ll_title=(LinearLayout)convertView.findViewById(R.id.dyn_search5007_actitem_ll_title);
			view.img_search = (ImageView) convertView.findViewById(R.id.dyn_search5007_actitem_img_title);
			view.tv_title = (TextView) convertView.findViewById(R.id.dyn_search5007_actitem_tv_title);

			convertView.setTag(view);
		} else {
			view = (ListItemHolder) convertView.getTag();
		}

		// 绑定数据
		final Dyn5007ReturnVo vo = itemList.get(position);
		// These four views are hidden before the switch because a recycled row may still show
		// parts from an item of another showType; each case then turns on only what it needs.
		if (vo != null) {
			view.tv_blank.setVisibility(View.GONE);
			view.ll_line.setVisibility(View.GONE);
			view.ll_title.setVisibility(View.GONE);
			view.tv_orgPrice.setVisibility(View.GONE);
			// showType 0 shows the spacer, 1 shows the title bar without the icon, 2 shows it with
			// the icon, 3 shows the data line with a left image and prices, and 4 shows it with a
			// right image and note text.
			switch (vo.getShowType()) {
				case 0: // 显示留白
					view.tv_blank.setVisibility(View.VISIBLE);
					break;
				case 1: // 只显示标题
					view.ll_title.setVisibility(View.VISIBLE);
					view.img_search.setVisibility(View.GONE);
					view.tv_title.setText(vo.getTitle());
					break;
				case 2: // 标题加放大镜
					view.ll_title.setVisibility(View.VISIBLE);
					view.img_search.setVisibility(View.VISIBLE);
					view.tv_title.setText(vo.getTitle());
					break;
				case 3: // 数据左右结构左图
					view.ll_line.setVisibility(View.VISIBLE);
					view.img_left.setVisibility(View.VISIBLE);
					view.img_right.setVisibility(View.GONE);
					view.img_left.setImageUrl(vo.getPicPath());
					view.tv_1.setText(vo.getTitle());
					// Four trailing spaces follow the price, which sets the gap before the
					// original price in the same line.
					view.tv_2.setText(YYGYContants.moneyFlag + vo.getPrice()+"    ");
					// The original price is shown only when StringUtil.isNotNull accepts it and it
					// is not exactly the string "0"; for example "0" hides it, but "0.0" or "12"
					// shows it.
					if(StringUtil.isNotNull(vo.getOriPrice())&&!"0".equals(vo.getOriPrice())){
						view.tv_orgPrice.setVisibility(View.VISIBLE);
						view.tv_orgPrice.setText(vo.getOriPrice());
					}else{
						view.tv_orgPrice.setVisibility(View.GONE);
					}
					// The purchase label here is a literal in the code rather than a string
					// resource.
					view.tv_3.setText("购买：" + vo.getSoldCount());

					break;
				case 4: // 数据左右结构右图
					view.ll_line.setVisibility(View.VISIBLE);
					view.img_right.setVisibility(View.VISIBLE);
					view.img_left.setVisibility(View.GONE);
					// Case 4 reuses tv_2 and tv_3 for the note and the creation time, and loads
					// picUrl rather than picPath; tv_orgPrice stays hidden from the reset above.
					view.img_right.setImageUrl(vo.getPicUrl());
					view.tv_1.setText(vo.getTitle());
					view.tv_2.setText(vo.getNote());
					view.tv_3.setText(vo.getCreateTime());

					break;

				// Any other showType leaves only the reset applied, so the spacer, the data line
				// and the title bar all stay hidden.
				default:
					break;
			}
		}

		return convertView;
	}

	class MyOnclickListener implements View.OnClickListener {
		String id;

		public MyOnclickListener(String id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {

		}
	}

	static class ListItemHolder {
		/**
		 * tv_blank is the spacer row shown for showType 0.
		 */
		TextView tv_blank;// 留白
		LinearLayout ll_line,ll_title;
		/**
		 * img_search is the magnifier icon beside the title, shown only for showType 2.
		 */
		ImageView img_search;//放大镜
		RemoteImageView img_left, img_right;
		TextView tv_1, tv_2, tv_3,tv_title,tv_orgPrice;
	}
}
