/*
 * Renders a takeaway cart grouped by shop: each list row is one TakeawayShopcartVo, with its
 * products inflated as child rows, followed by its sale message, totals and a checkout button. The
 * adapter keeps the list reference the caller passes in, so the caller changes that list and then
 * notifies. Each click is forwarded through the optional onTakeAwayShoppingcartClick callback with
 * the shop's position, plus the product index for an item delete. With no callback set, the clicks
 * do nothing.
 */
package cn.cyrenia.vertify.activity.take_away.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.takeaway.TakeawayShopcartVo;

/**
 * 外卖购物车: 每个商家一组, 列出该商家购物车里的商品, 可进店、删除商家、去结算
 */
public class TakeawayShoppingcartAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The list reference passed to the constructor; getCount returns 0 when it is null.
	 */
	private ArrayList<TakeawayShopcartVo> itemList;
	private onTakeAwayShoppingcartClick takeAwayShoppingcartClick;

	/**
	 * Positions are indexes into itemList. onDeleteItemClick gets the shop index first, then the
	 * product index within that shop's product list.
	 */
	public interface onTakeAwayShoppingcartClick {
		/** 删除某商家的某件商品 */
		void onDeleteItemClick(int groupposition, int position);

		/** 删除某商家的全部商品 */
		void onDeleteShopClick(int position);

		/** 进入商家 */
		void clickShop(int position);

		/** 结算某商家 */
		void accountCart(int position);
	}

	public TakeawayShoppingcartAdapter(Context context, ArrayList<TakeawayShopcartVo> itemList) {
		this.context = context;
		this.itemList = itemList;
	}

	public void setTakeAwayShoppingcartClick(onTakeAwayShoppingcartClick takeAwayShoppingcartClick) {
		this.takeAwayShoppingcartClick = takeAwayShoppingcartClick;
	}

	@Override
	public int getCount() {
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row finds its views once and caches them in a ViewHolder tag; a recycled row reads
		// them back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.takeaway_shoppingcart_item_layout, null);
			holder = new ViewHolder();
			holder.tv_shop = (TextView) convertView.findViewById(R.id.takeaway_shoppingcart_item_tv_shop);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.takeaway_shoppingcart_item_tv_delete);
			holder.ll_products = (LinearLayout) convertView.findViewById(R.id.takeaway_shoppingcart_item_ll_products);
			holder.tv_saleMsg = (TextView) convertView.findViewById(R.id.takeaway_shoppingcart_item_tv_salemsg);
			holder.tv_total = (TextView) convertView.findViewById(R.id.takeaway_shoppingcart_item_tv_total);
			holder.tv_commit = (TextView) convertView.findViewById(R.id.takeaway_shoppingcart_item_tv_commit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TakeawayShopcartVo vo = itemList.get(position);

		// A recycled row still holds the previous shop's product views, so they are removed before
		// rebuilding; child product rows are inflated fresh on every bind.
		holder.ll_products.removeAllViews();
		if (vo.getProductList() != null) {
			for (int i = 0; i < vo.getProductList().size(); i++) {
				// index and position are captured as finals, so each delete icon reports its own
				// pair; for example, the second product of the first shop reports (0, 1).
				final int index = i;
				TakeawayShopcartVo.ProductVo product = vo.getProductList().get(i);
				View row = LayoutInflater.from(context).inflate(R.layout.takeaway_shoppingcart_item_product, null);
				((TextView) row.findViewById(R.id.takeaway_shoppingcart_product_tv_name)).setText(product.getProductnName());
				((TextView) row.findViewById(R.id.takeaway_shoppingcart_product_tv_standard)).setText(StringUtil.isNull(product.getRegular()) ? "" : product.getRegular());
				((TextView) row.findViewById(R.id.takeaway_shoppingcart_product_tv_count)).setText("x" + product.getCount());
				((TextView) row.findViewById(R.id.takeaway_shoppingcart_product_tv_price)).setText(YYGYContants.moneyFlag + product.getSellPrice());
				// The delete icon on each product row reports that row's shop and product indexes
				// to the callback.
				ImageView iv_delete = (ImageView) row.findViewById(R.id.takeaway_shoppingcart_product_iv_delete);
				iv_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (takeAwayShoppingcartClick != null) {
							takeAwayShoppingcartClick.onDeleteItemClick(position, index);
						}
					}
				});
				holder.ll_products.addView(row);
			}
		}

		// Visibility is set in both branches because a recycled row may have been hidden for an
		// earlier shop.
		if (StringUtil.isNull(vo.getSaleMsg())) {
			holder.tv_saleMsg.setVisibility(View.GONE);
		} else {
			holder.tv_saleMsg.setVisibility(View.VISIBLE);
			holder.tv_saleMsg.setText(vo.getSaleMsg());
		}
		holder.tv_total.setText("共" + vo.getTotalCount() + "件  合计" + YYGYContants.moneyFlag + vo.getTotalPrice());
		// 与起送价的差价: "0" 已达到起送价, 可以结算; 否则显示还差多少
		if ("0".equals(vo.getToSendPrice())) {
			holder.tv_commit.setText("去结算");
			holder.tv_commit.setEnabled(true);
			holder.tv_commit.setBackgroundResource(R.drawable.shape_sysycolor_10cornor);
		} else {
			holder.tv_commit.setText("差" + YYGYContants.moneyFlag + vo.getToSendPrice() + "起送");
			// The enabled state and the background are set in both branches, so a recycled row
			// never keeps the previous shop's checkout state. For example, toSendPrice "8" shows
			// 差, moneyFlag, 8 and 起送.
			holder.tv_commit.setEnabled(false);
			holder.tv_commit.setBackgroundResource(R.drawable.shape_grayd9_10cornor);
		}

		// Listeners are reassigned on every bind, so they report the current position, not the one
		// the row was first built for.
		holder.tv_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (takeAwayShoppingcartClick != null) {
					takeAwayShoppingcartClick.clickShop(position);
				}
			}
		});
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (takeAwayShoppingcartClick != null) {
					takeAwayShoppingcartClick.onDeleteShopClick(position);
				}
			}
		});
		holder.tv_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (takeAwayShoppingcartClick != null) {
					takeAwayShoppingcartClick.accountCart(position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's views so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		TextView tv_shop;
		TextView tv_delete;
		LinearLayout ll_products;
		TextView tv_saleMsg;
		TextView tv_total;
		TextView tv_commit;
	}
}
