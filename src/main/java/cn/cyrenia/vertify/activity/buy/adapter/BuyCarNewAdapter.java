/*
 * Drives the shopping-cart expandable list: each group is a shop (ShopItemVo), each child is one
 * of that shop's promotions from getActiveItem(), and getChildView fills a child with one inflated
 * row per ordered product through initProducts. Selection lives in the model: shop-checkbox taps
 * and product taps set the isSelected/isSelect flags, and getGroupView pushes a shop's flag down
 * to its products on every rebind unless isSelChild marks a partial selection. Quantity changes
 * come from the +/- buttons and from a number dialog; both write the new count into the order item
 * and call back into BuyCarNew to recompute totals and save. Product-row taps and promotion links
 * share one listener that decodes position tags and starts the matching screen.
 */
package cn.cyrenia.vertify.activity.buy.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.ShopCarActivityVo;
import cn.cyrenia.mcd.vo.buy.ShopCarOrderVo;
import cn.cyrenia.mcd.vo.buy.ShopItemVo;
import cn.cyrenia.mcd.widget.DialogWith1EditText;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.buy.BuyActivityDetailWebView;
import cn.cyrenia.vertify.activity.buy.BuyCarNew;
import cn.cyrenia.vertify.activity.buy.BuyDisCountProductList;
import cn.cyrenia.vertify.activity.buy.BuyDiscountActivity;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;

import java.util.ArrayList;

public class BuyCarNewAdapter extends BaseExpandableListAdapter
{
	// 改变数量的标识
	private static int CHANGE_NUM = 2;
	private boolean isSelect = false;
	/**
	 * Last value read from the quantity dialog; -1 is treated as no entry and only raises a toast.
	 */
	private int edit_nums;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * The constructor replaces this empty list with the caller's own list, so every selection flag
	 * and count the adapter changes is changed in that same list, which is also what it hands to
	 * activity.selShopTotalPrice.
	 */
	private ArrayList<ShopItemVo> data = new ArrayList<ShopItemVo>();// group对应的list
	private ArrayList<ShopItemVo> data2 = new ArrayList<ShopItemVo>();// group对应的list
	private BuyCarNew activity;
	private BuyCarNewSecondListAdapter.ShopCarInterface interfaces;
	/**
	 * Checkbox of the group bound most recently; getGroupView overwrites it on every bind, and the
	 * shop-checkbox handler reads this field when the tap happens.
	 */
	private ImageView iv_sell;
	/**
	 * Scratch reference to the promotions of the shop being bound in getChildView; overwritten on
	 * every child bind.
	 */
	private ArrayList<ShopCarActivityVo> shopCarActivityVos;
	/**
	 * Set true only by MyONClickListener when a product tap leaves its shop partly selected.
	 * The activity's select-all box (and selAll) sets it back, and while it is true getGroupView
	 * stops clearing the products of unselected shops.
	 */
	public boolean isSelChild = false;
	private boolean isHideActDetail = false;
	/**
	 * A new dialog is built on each tap of a count field; the OK callback reads the entered number
	 * through this field, so it always reads the most recently created dialog.
	 */
	private DialogWith1EditText dialog;

	public void setInterfaces(BuyCarNewSecondListAdapter.ShopCarInterface interfaces) {
		this.interfaces = interfaces;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		// Children are the shop's promotions, not its products; the products sit one level deeper,
		// in each promotion's getOrderItem().
		return data.get(groupPosition).getActiveItem().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Ids are plain positions, matching hasStableIds returning false: an id does not follow an
		// item once a deletion shifts the list.
		return childPosition;
	}

	public BuyCarNewAdapter(Context context, BuyCarNew activity, ArrayList<ShopItemVo> data)
	{
		// This inflater is used only by initProducts; getChildView and getGroupView create their
		// own from mContext.
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = context;
		this.activity = activity;
		// Stored by reference, not copied.
		this.data = data;
	}
	public void refreshData(ArrayList<ShopItemVo> data){
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Children report not selectable, so the list's own child-click callback goes unused; taps
		// on product rows and promotion links are handled by listeners set on those views.
		return false;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		ChildViewHolder childViewHolder = null;
		if (convertView == null)
		{
			childViewHolder = new ChildViewHolder();
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.shopcar_second_item, parent, false);
			childViewHolder.tv_type = (TextView) convertView.findViewById(R.id.shopcar_second_tv_type); // 促销类型
			childViewHolder.tv_title = (TextView) convertView.findViewById(R.id.shopcar_second_tv_title); // 促销内容
			childViewHolder.tv_detail = (TextView) convertView.findViewById(R.id.shopcar_second_tv_detail); // 去凑单
			childViewHolder.ll_root = (LinearLayout) convertView.findViewById(R.id.shopcar_second_ll_root); // root
			childViewHolder.ll_product = (LinearLayout) convertView.findViewById(R.id.shopcar_second_ll_item_root); // 供货商品
			childViewHolder.ll_act_detail = (LinearLayout) convertView.findViewById(R.id.shopcar_second_ll_act_detail);
			childViewHolder.line = convertView.findViewById(R.id.shopcar_second_ll_act_detail_line);
			convertView.setTag(childViewHolder);
		}
		else
		{
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}

		if (data.get(groupPosition) != null)
		{
			// Product rows are never recycled: every bind clears this container and initProducts
			// inflates a fresh row per order item, so each row's listeners capture the current
			// group, promotion and item positions.
			childViewHolder.ll_product.removeAllViews();
			shopCarActivityVos = data.get(groupPosition).getActiveItem();
			initProducts(shopCarActivityVos.get(childPosition).getOrderItem(), childViewHolder.ll_product, groupPosition, childPosition);
			// Reset before the type switch so a recycled view that last showed a type 3 promotion
			// does not keep its 去领券 text.
			childViewHolder.tv_detail.setText("去凑单  > ");
			// Type 2 shows 减, 1 shows 折, 3 shows 券 with the link changed to 去领券; any other type
			// shows 无 and hides the link row.
			if (shopCarActivityVos.get(childPosition).getActivityType() == 2) // 减价
			{
				childViewHolder.tv_type.setText("减");
				childViewHolder.ll_act_detail.setVisibility(View.VISIBLE);
			}
			else if (shopCarActivityVos.get(childPosition).getActivityType() == 1) // 折扣
			{
				childViewHolder.tv_type.setText("折");
				childViewHolder.ll_act_detail.setVisibility(View.VISIBLE);
			}
			else if (shopCarActivityVos.get(childPosition).getActivityType() == 3) // 券
			{
				childViewHolder.tv_type.setText("券");
				childViewHolder.ll_act_detail.setVisibility(View.VISIBLE);
				childViewHolder.tv_detail.setText("去领券  > ");
			}

			else
			{
				childViewHolder.tv_type.setText("无");
				childViewHolder.ll_act_detail.setVisibility(View.GONE);
			}
			// String concatenation turns a null title into the text "null" instead of throwing.
			childViewHolder.tv_title.setText("" + shopCarActivityVos.get(childPosition).getActiveTitle());
			childViewHolder.tv_detail.setTextColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
			// Tag "group,child", for example "0,2", is split by the shared listener to find this
			// promotion; it has two parts, unlike the three-part tags of product rows.
			childViewHolder.tv_detail.setTag(groupPosition + "," + childPosition);
			childViewHolder.tv_detail.setOnClickListener(listener);
			childViewHolder.ll_root.setOnClickListener(null);
			childViewHolder.tv_detail.setOnClickListener(listener);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// Each shop needs a non-null promotion list, since its size is read directly; an empty
		// list gives a shop with no children.
		return data.get(groupPosition).getActiveItem().size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return data.get(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		return data.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	class GroupViewHolder
	{
		ImageView iv_sel; // 是否选择
		TextView tv_shopName; // 对应商店名称
		TextView tv_discount; // 所满足的优惠信息
		ImageView iv_arrow; // 展开箭头
		LinearLayout ll_sel; // 是否选择点击区域
		LinearLayout ll_root; // root
		View blankView;
		View top_line; //最顶上的分隔线
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		GroupViewHolder groupHolder = null;
		if (convertView == null)
		{
			groupHolder = new GroupViewHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.shopcar_shop_item, parent, false);
			groupHolder.iv_sel = (ImageView) convertView.findViewById(R.id.shopcar_shop_item_iv_sel);
			groupHolder.tv_shopName = (TextView) convertView.findViewById(R.id.shopcar_shop_item_tv_name);
			groupHolder.tv_discount = (TextView) convertView.findViewById(R.id.shopcar_shop_item_tv_discount);
			groupHolder.ll_sel = (LinearLayout) convertView.findViewById(R.id.shopcar_shop_item_ll);
			groupHolder.ll_root = (LinearLayout) convertView.findViewById(R.id.shopcar_shop_item_ll_root);
			groupHolder.blankView = convertView.findViewById(R.id.shopcar_second_blank_view);
			groupHolder.top_line = convertView.findViewById(R.id.shopcar_shop_item_top_line);
			convertView.setTag(groupHolder);
		}
		else
		{
			groupHolder = (GroupViewHolder) convertView.getTag();
		}

		// Only the first shop hides the spacer view, so no gap sits above the top of the list.
		if (groupPosition == 0) // 把头部的分割线去掉
		{
			groupHolder.blankView.setVisibility(View.GONE);
		}else{
			groupHolder.blankView.setVisibility(View.VISIBLE);
		}

		groupHolder.tv_shopName.setText("" + data.get(groupPosition).getShopName());
		String discount = "";
		// preferentialType 0, 1 and 2 pick the label; any other value leaves discount empty,
		// giving "优惠方式   >", and leaves isHideActDetail and the label's visibility as they were
		// before.
		if (data.get(groupPosition).getPreferentialType()==0) // 不使用优惠
		{
			discount = "不使用优惠";
			groupHolder.tv_discount.setVisibility(View.VISIBLE);
			isHideActDetail = true;
		}
		else if (data.get(groupPosition).getPreferentialType()==1) // 活动优惠
		{
			isHideActDetail = false;
			discount = "活动优惠";
			groupHolder.tv_discount.setVisibility(View.VISIBLE);
		}
		else if(data.get(groupPosition).getPreferentialType()==2) // 会员优惠
		{
			discount = "会员优惠";
			groupHolder.tv_discount.setVisibility(View.VISIBLE);
			isHideActDetail = false;
		}
		groupHolder.tv_discount.setText("优惠方式  " + discount + " >");
		groupHolder.tv_discount.setTextColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
		if (StringUtil.isNull(data.get(groupPosition).getPreferentialTypes())) // 没有可选优惠时隐藏优惠方式
		{
			groupHolder.tv_discount.setVisibility(View.GONE);
		}
		iv_sell = groupHolder.iv_sel;
		// Toggles the whole shop: every product in every promotion takes the new flag, the shop
		// flag follows, the activity recomputes totals from the full list, and
		// notifyDataSetChanged rebinds so product checkboxes repaint. It then counts selected
		// shops to set the activity's select-all box: checked with the theme color only when every
		// shop is selected, e.g. 3 of 3, and plain for 2 of 3.
		groupHolder.ll_sel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				if (!data.get(groupPosition).isSelected())
				{
					for (int i = 0; i < data.get(groupPosition).getActiveItem().size(); i++)
					{
						for (int j = 0; j < data.get(groupPosition).getActiveItem().get(i).getOrderItem().size(); j++)
						{
							data.get(groupPosition).getActiveItem().get(i).getOrderItem().get(j).setSelect(true);
						}
					}

					data.get(groupPosition).setSelected(true);
					activity.selShopTotalPrice(data);
					iv_sell.setImageResource(R.drawable.bg_checkbox_checked);
					iv_sell.setBackgroundColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
					isSelect = true;
					notifyDataSetChanged();
				}
				else
				{

					for (int i = 0; i < data.get(groupPosition).getActiveItem().size(); i++)
					{
						for (int j = 0; j < data.get(groupPosition).getActiveItem().get(i).getOrderItem().size(); j++)
						{
							data.get(groupPosition).getActiveItem().get(i).getOrderItem().get(j).setSelect(false);
						}
					}

					data.get(groupPosition).setSelected(false);
					activity.selShopTotalPrice(data);
					isSelect = false;
					notifyDataSetChanged();
				}
				int a = 0;
				for (int k = 0; k < data.size(); k++)
				{
					if (data.get(k).isSelected())
					{
						a = a + 1;
					}
				}
				if (a == data.size())
				{
					activity.iv_Sel_buycar.setImageResource(R.drawable.bg_checkbox_checked);
					activity.iv_Sel_buycar.setBackgroundColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
				}
				else
				{
					activity.iv_Sel_buycar.setImageResource(R.drawable.bg_checkbox);
				}
			}
		});
		// The same select-all check runs on every group bind, so the activity's box also follows
		// changes made elsewhere, such as a product tap that unselects its shop.
		int a = 0;
		for (int k = 0; k < data.size(); k++)
		{
			if (data.get(k).isSelected())
			{
				a = a + 1;
			}
		}
		if (a == data.size())
		{
			activity.iv_Sel_buycar.setImageResource(R.drawable.bg_checkbox_checked);
			activity.iv_Sel_buycar.setBackgroundColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
		}
		else
		{
			activity.iv_Sel_buycar.setImageResource(R.drawable.bg_checkbox);
		}
		// 店铺选中时同步选中其全部商品，未选中且不是单独点选商品时全部取消
		if (data.get(groupPosition).isSelected())
		{
			// This bind-time pass writes to the model, not only the view: selAll sets only shop
			// flags, and their products take the flag here as each group is bound.
			for (int i = 0; i < data.get(groupPosition).getActiveItem().size(); i++)
			{
				for (int j = 0; j < data.get(groupPosition).getActiveItem().get(i).getOrderItem().size(); j++)
				{
					data.get(groupPosition).getActiveItem().get(i).getOrderItem().get(j).setSelect(true);
				}
			}
		}
		else if (!data.get(groupPosition).isSelected() && !isSelChild)
		{
			// Without the isSelChild check, the rebind that follows a product tap would undo it:
			// with 3 products and 1 just ticked, the shop is unselected, so all 3 would be cleared
			// back to 0.
			for (int i = 0; i < data.get(groupPosition).getActiveItem().size(); i++)
			{
				for (int j = 0; j < data.get(groupPosition).getActiveItem().get(i).getOrderItem().size(); j++)
				{
					data.get(groupPosition).getActiveItem().get(i).getOrderItem().get(j).setSelect(false);
				}
			}
		}

		// Opens the activity's preferential-type menu for this shop position, passing the raw
		// types string; nothing happens while it is null.
		groupHolder.tv_discount.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View s)
			{
				if (data.get(groupPosition).getPreferentialTypes() != null && data.get(groupPosition).getPreferentialTypes() != "")
				{
					activity.showSelActPopMenu(groupPosition, data.get(groupPosition).getPreferentialTypes());
				}
			}
		});

		// The checkbox is painted from the model after the sync above, so a recycled group view
		// never shows the previous shop's state.
		if (data.get(groupPosition).isSelected())
		{
			iv_sell.setImageResource(R.drawable.bg_checkbox_checked);
			iv_sell.setBackgroundColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
		}
		else
		{
			iv_sell.setImageResource(R.drawable.bg_checkbox);
		}
		// setOnClickListener makes each view clickable even with a null listener, so taps there
		// are consumed by the view and do not reach the list's group click handling that expands
		// or collapses the shop.
		groupHolder.ll_root.setOnClickListener(null);
		groupHolder.blankView.setOnClickListener(null);
		groupHolder.top_line.setOnClickListener(null);

		return convertView;
	}

	private class ChildViewHolder
	{
		TextView tv_type; // 促销类型
		TextView tv_title; // 促销内容
		TextView tv_detail; // 去凑单
		LinearLayout ll_root; // root
		LinearLayout ll_product; // 供货商品
		LinearLayout ll_act_detail;
		ImageView iv_arror;
		View line;
	}

	private class ThirdHolder
	{
		TextView tv_price;
		TextView tv_title;
		TextView tv_standard;
		TextView tv_moneyFlag;// ￥货币标识
		Button btn_add;
		Button btn_cut;
		TextView tv_limit;
		ImageView iv_selIv;
		RemoteImageView img;
		TextView et_setnum;
		LinearLayout ll_number;
		LinearLayout ll_shop_total_money;
		TextView tv_itemTotalPrice;
		LinearLayout ll_iv_root;// 整个图片，文字的发部分
		ImageView line_bottom;
		LinearLayout ll_rootLayout;
	}

	/**
	 * Tap on a product's image and text area: flips that order item's flag, recomputes totals,
	 * then compares the number of selected products in the shop with the shop's total product
	 * count. Example: 3 products with 2 ticked leaves the shop unselected and sets isSelChild so
	 * the rebind keeps the 2; ticking the third gives 3 of 3 and the shop becomes selected.
	 */
	private class MyONClickListener implements View.OnClickListener // 点选商品
	{
		ThirdHolder holder;
		private int childPosition;
		private int itemPosition;
		private ArrayList<ShopItemVo> datas ;// group对应的list
		private int groupPosition;
		public MyONClickListener(ThirdHolder holder,ArrayList<ShopItemVo> datas, int groupPosition, int childPosition, int itemPosition)
		{
			this.holder = holder;
			this.datas = datas;
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
			this.itemPosition = itemPosition;
		}

		@Override
		public void onClick(View v)
		{
			if (!(datas.get(groupPosition).getActiveItem().get(childPosition).getOrderItem().get(itemPosition)).isSelect()) // 选中商品
			{
				holder.iv_selIv.setImageResource(R.drawable.bg_checkbox_checked);
				holder.iv_selIv.setBackgroundColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
				datas.get(groupPosition).getActiveItem().get(childPosition).getOrderItem().get(itemPosition).setSelect(true);
				activity.selShopTotalPrice(datas);
				notifyDataSetChanged();

			}
			else if ((datas.get(groupPosition).getActiveItem().get(childPosition).getOrderItem().get(itemPosition)).isSelect()) // 取消选中商品
			{
				holder.iv_selIv.setImageResource(R.drawable.bg_checkbox);
				datas.get(groupPosition).getActiveItem().get(childPosition).getOrderItem().get(itemPosition).setSelect(false);
				activity.selShopTotalPrice(datas);
				notifyDataSetChanged();

			}
			int b = 0;
			for (int x = 0; x < datas.get(groupPosition).getActiveItem().size(); x++)
			{
				for (int y = 0; y < datas.get(groupPosition).getActiveItem().get(x).getOrderItem().size(); y++)
				{
					if (datas.get(groupPosition).getActiveItem().get(x).getOrderItem().get(y).isSelect())
					{
						b = b + 1;
					}
				}
			}
			int c = 0;
			// The total is counted on the adapter's data while the selected count uses datas;
			// initProducts passes that same list as datas, so both counts describe one shop.
			for (int x = 0; x < data.get(groupPosition).getActiveItem().size(); x++)
			{
				c = c + data.get(groupPosition).getActiveItem().get(x).getOrderItem().size(); // 所有订单总数量
			}

			if (b == c)
			{
				datas.get(groupPosition).setSelected(true);
				notifyDataSetChanged();
			}
			else
			{
				datas.get(groupPosition).setSelected(false);
				isSelChild = true;
				notifyDataSetChanged();
			}

		}
	}

	/**
	 * Tap on the count field: opens DialogWith1EditText and, on OK, hands the entered number to
	 * changeNums with this row's positions; cancel closes without change.
	 */
	private class NumBerListener implements View.OnClickListener // 数量
	{
		ThirdHolder holder;
		int number;
		int index;
		String price;
		TextView et;
		ArrayList<ShopCarActivityVo> orderVo;
		int groupIndex;
		int itemPosition;

		public NumBerListener(ThirdHolder holder, int number, int index, String price, int groupIndex,int itemPosition, ArrayList<ShopCarActivityVo> orderVo,TextView et)
		{
			this.holder = holder;
			this.number = number;
			this.index = index;
			this.price = price;
			this.groupIndex = groupIndex;
			this.itemPosition = itemPosition;
			this.orderVo = orderVo;
			this.et = et;
		}

		@Override
		public void onClick(View v)
		{
			dialog = new DialogWith1EditText.Builder(mContext).setTitle("请输入修改数量").setPositiveButton(R.string.smsOk, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface di, int whichButton)
				{
					edit_nums = dialog.getText();
					// -1 from the dialog is handled as an empty entry: a toast asks for a number
					// and the count is left unchanged.
					if (edit_nums == -1)
					{
						Toast.makeText(mContext, "请输入数量", Toast.LENGTH_LONG).show();
					}
					else
					{
						changeNums(holder, edit_nums, index, orderVo, groupIndex, price, true,itemPosition);
					}
				}
			}).setNegativeButton(R.string.smsCancel, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface di, int whichButton)
				{

				}
			}).create();
			dialog.show();
			// 弹出软键盘
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			// Clearing FLAG_ALT_FOCUSABLE_IM on the previous line lets the dialog window work with
			// the input method, and this mode asks for the keyboard to be shown with the dialog.
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}

	}

	/**
	 * number is +1 for the add button and -1 for the cut button, as initProducts builds them;
	 * index is the promotion position and itemPosition the product inside it.
	 */
	private class MyOnClick implements View.OnClickListener // 对应数量的修改，加和减
	{
		ThirdHolder holder;
		int number;
		int index;
		String price;
		/**
		 * Always CHANGE_NUM (2), so the switch in onClick always reaches changeNnm.
		 */
		int type = CHANGE_NUM;
		ArrayList<ShopCarActivityVo> orderVo;
		int groupIndex;
		int itemPosition;

		public MyOnClick(ThirdHolder holder, String price, int number, int index, ArrayList<ShopCarActivityVo> orderVo,int groupIndex,int itemPosition)
		{
			this.holder = holder;
			this.number = number;
			this.index = index;
			this.price = price;
			this.orderVo = orderVo;
			this.groupIndex = groupIndex;
			this.itemPosition = itemPosition;
		}

		@Override
		public void onClick(View v)
		{
			switch (type)
			{
				case 2:
					changeNnm(holder, number, index, orderVo, groupIndex, price, true,itemPosition);
					break;
			}
		}

	}

	private class MyLongClickListener implements View.OnLongClickListener // 长按删除商品
	{
		private int childPosition;
		private int groupPosition;
		private int itemPosition;

		public MyLongClickListener(int groupPosition,int childPosition, int itemPosition)
		{

			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
			this.itemPosition = itemPosition;
		}

		@Override
		public boolean onLongClick(View v)
		{

			// Hands BuyCarNew the product's id, the order list of its promotion and the product's
			// index in that list.
			activity.delCommodity((data.get(groupPosition).getActiveItem().get(childPosition).getOrderItem().get(itemPosition).getId()), data.get(groupPosition).getActiveItem().get(childPosition).getOrderItem(), itemPosition);

			// Returns true, so the long press is reported as consumed.
			return true;
		}

	}

	/**
	 * Builds one buy_buycar_item2 row per order item of promotion childPosition and appends it to
	 * parentLayout. Each row gets its own listeners carrying group, promotion and item indexes:
	 * add and cut (MyOnClick), image tap (MyONClickListener), count tap (NumBerListener),
	 * long-press delete, and a "g,c,f" tag for the shared listener that opens product detail.
	 */
	private void initProducts(ArrayList<ShopCarOrderVo> lstData, LinearLayout parentLayout, int groupPosition, int childPosition)
	{
		ThirdHolder holder = null;
		for (int f = 0; f < lstData.size(); f++)
		{
			// Inflated without a parent, so the row root's layout_ attributes are not applied;
			// addView gives the row the parent's default layout params.
			View outerView = mInflater.inflate(R.layout.buy_buycar_item2, null);
			holder = new ThirdHolder();
			holder.tv_price = (TextView) outerView.findViewById(R.id.buy_buycar_item2_tv_price);
			holder.tv_itemTotalPrice = (TextView)  outerView.findViewById(R.id.buy_buycar_item2_tv_totalprice);
			holder.ll_rootLayout = (LinearLayout) outerView.findViewById(R.id.buy_buycar_item_ll_root);
			holder.tv_title = (TextView) outerView.findViewById(R.id.buy_buycar_item2_tv_title);
			holder.tv_standard = (TextView) outerView.findViewById(R.id.buy_buycar_item2_tv_standard);
			holder.tv_limit = (TextView) outerView.findViewById(R.id.buy_buycar_item2_tv_limitbuy);
			holder.btn_add = (Button) outerView.findViewById(R.id.buy_buycar_item2_btn_add);
			holder.btn_cut = (Button) outerView.findViewById(R.id.buy_buycar_item2_btn_cut);
			holder.iv_selIv = (ImageView) outerView.findViewById(R.id.buy_buycar_item2_iv_sel);
			holder.tv_moneyFlag = (TextView) outerView.findViewById(R.id.buy_buycar_item2_tv_moneyflag);
			holder.ll_number = (LinearLayout) outerView.findViewById(R.id.buy_buycar_item2_ll_num);
			holder.ll_shop_total_money = (LinearLayout) outerView.findViewById(R.id.buy_buycar_item2__ll_money);
			holder.ll_iv_root = (LinearLayout) outerView.findViewById(R.id.buy_buycar_item2_iv_root);
			holder.line_bottom = (ImageView) outerView.findViewById(R.id.buy_buycar_item2_line_bottom);
			holder.et_setnum = (TextView) outerView.findViewById(R.id.buy_buycar_item2_et_setnum);
			RemoteImageView image = (RemoteImageView)outerView.findViewById(R.id.buy_buycar_item2_img);

			if (lstData.get(f).getStandardValue() != null)
			{
				holder.tv_standard.setText("" + lstData.get(f).getStandardValue());
			}
			else
			{
				holder.tv_standard.setVisibility(View.GONE);
			}

			holder.tv_moneyFlag.setText("小计：" + YYGYContants.moneyFlag);
			// The limit shows when the promotion's maxBuyNum is non-zero and below the stored
			// count: max 2 with count "3" shows 限购2件, and max 0 means no limit. getNumber must be
			// an integer string, since Integer.parseInt throws otherwise.
			if(data.get(groupPosition).getActiveItem().get(childPosition).getMaxBuyNum() <Integer.parseInt(lstData.get(f).getNumber()) && data.get(groupPosition).getActiveItem().get(childPosition).getMaxBuyNum()!=0)
			{
				holder.tv_limit.setVisibility(View.VISIBLE);
				holder.tv_limit.setText("限购" + data.get(groupPosition).getActiveItem().get(childPosition).getMaxBuyNum()+"件");
			}else
			{
				holder.tv_limit.setVisibility(View.GONE);
			}

			holder.tv_price.setText("单价:" + String.format("%.2f", Double.parseDouble(lstData.get(f).getPrice())));
			holder.tv_title.setText(lstData.get(f).getTitle());
			holder.et_setnum.setText(lstData.get(f).getNumber());
			// Row total is price × count formatted with %.2f: price "9.9" and count "3" give
			// 29.70. Both strings must parse, or the bind throws.
			holder.tv_itemTotalPrice.setText(String.format("%.2f", Double.parseDouble(lstData.get(f).getPrice()) * Integer.parseInt(lstData.get(f).getNumber())));
			image.setImageUrl(lstData.get(f).getPicPath());
			holder.btn_add.setOnClickListener(new MyOnClick(holder, lstData.get(f).getPrice(), 1,childPosition, data.get(groupPosition).getActiveItem(),groupPosition,f));
			holder.btn_cut.setOnClickListener(new MyOnClick(holder, lstData.get(f).getPrice(), -1,childPosition, data.get(groupPosition).getActiveItem(),groupPosition,f));
			holder.ll_iv_root.setOnClickListener(new MyONClickListener(holder, data,groupPosition, childPosition, f)); // 点选商品
			holder.et_setnum.setOnClickListener(new NumBerListener(holder, 0, childPosition, lstData.get(f).getPrice(), groupPosition,f,data.get(groupPosition).getActiveItem(),holder.et_setnum));

			holder.ll_rootLayout.setOnLongClickListener(new MyLongClickListener(groupPosition, childPosition, f));

			// The checkbox comes from the item flag, the same flag written by MyONClickListener,
			// the shop checkbox and the sync in getGroupView.
			if (data.get(groupPosition).getActiveItem().get(childPosition).getOrderItem().get(f).isSelect())
			{
				holder.iv_selIv.setImageResource(R.drawable.bg_checkbox_checked);
				holder.iv_selIv.setBackgroundColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
			}
			else
			{
				holder.iv_selIv.setImageResource(R.drawable.bg_checkbox);
			}
			holder.ll_rootLayout.setTag(groupPosition + "," + childPosition + "," + f);
			holder.ll_rootLayout.setOnClickListener(listener);
			parentLayout.addView(outerView);
		}

	}

	/**
	 * Shared click handler for product rows and promotion links, told apart by view id; both carry
	 * comma-joined positions in their tag. The contains(",") check skips a view whose tag was
	 * never set, because String.valueOf(null) yields "null".
	 */
	View.OnClickListener listener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.buy_buycar_item_ll_root:
					String tag = String.valueOf(v.getTag());
					if (tag.contains(","))
					{
						String aa[] = tag.split(",");
						int group = Integer.parseInt(aa[0]);
						int child = Integer.parseInt(aa[1]);
						int itemPosition = Integer.parseInt(aa[2]);
						// The intent is built on the application's main activity but started from
						// BuyCarNew; it carries only the product id, under "id".
						Intent it = new Intent(HQCHApplication.mainActivity, BuyProductDetail.class);
						it.putExtra("id", ((data.get(group).getActiveItem().get(child)).getOrderItem().get(itemPosition)).getProductId());
						activity.startActivity(it);
					}

					break;

				case R.id.shopcar_second_tv_detail:// 去凑单
					String tag2 = String.valueOf(v.getTag());
					if (tag2.contains(","))
					{
						String aa[] = tag2.split(",");
						int group = Integer.parseInt(aa[0]);
						int child = Integer.parseInt(aa[1]);
						// Promotion type "1" opens the web detail page; otherwise activityType 3
						// opens the shop's coupon screen with justCoupon "1", and any other type
						// opens the product list for that promotion with isPlantActive "2".
						if ("1".equals(data.get(group).getActiveItem().get(child).getType()))
						{
							Intent intent = new Intent(mContext, BuyActivityDetailWebView.class);
							intent.putExtra("activityId", data.get(group).getActiveItem().get(child).getActivityId());
							intent.putExtra("activityType", data.get(group).getActiveItem().get(child).getActivityType()+"");
							intent.putExtra("activityTitle", data.get(group).getActiveItem().get(child).getActiveTitle());
							mContext.startActivity(intent);
						}
						else
						{
							if(data.get(group).getActiveItem().get(child).getActivityType() ==3) // 券
							{
								String shopId = data.get(group).getShopId();
								Intent it = new Intent(mContext, BuyDiscountActivity.class);
								it.putExtra("groupId", shopId);
								it.putExtra("justCoupon", "1");
								mContext.startActivity(it);

							}else
							{
								Intent intent = new Intent(mContext, BuyDisCountProductList.class);
								intent.putExtra("activeId", data.get(group).getActiveItem().get(child).getActivityId());
								intent.putExtra("activeType", data.get(group).getActiveItem().get(child).getActivityType()+"");
								intent.putExtra("isPlantActive", "2");
								mContext.startActivity(intent);
							}

						}
					}

					break;
			}
		}
	};

	/**
	 * Applies a +1 or -1 step to the count shown in the row, not to the model value. Example: "3"
	 * with -1 gives 2, and "1" with -1 gives 0, which is raised to 1 with the cut button set to
	 * buy_btn_cut2. When StringUtil.isNotZero rejects the text, the count starts at 0 and is
	 * likewise raised to 1.
	 */
	private void changeNnm(ThirdHolder holder, int number, int index, ArrayList<ShopCarActivityVo> lstData,int groupPosition, String itemPrice, boolean refreshNum,int itemPosition)
	{
		int num1;
		ArrayList<ShopCarOrderVo> orderVo = lstData.get(index).getOrderItem();
		if (StringUtil.isNotZero(holder.et_setnum.getText().toString()))
		{
			num1 = Integer.parseInt(holder.et_setnum.getText().toString()) + number;
		}
		else
		{
			num1 = 0;
		}

		if (num1 <= 1)
		{
			holder.btn_cut.setBackgroundResource(R.drawable.buy_btn_cut2);
			num1 = 1;
		}
		else
		{
			holder.btn_cut.setBackgroundResource(R.drawable.buy_btn_cut);
		}
		if (refreshNum)
		{
			holder.et_setnum.setText(Integer.toString(num1));
		}
		// The limit text shows only above a non-zero maxBuyNum; with maxBuyNum 0 neither branch
		// runs for counts above 0, so the label keeps the hidden state initProducts gave it.
		if(num1>data.get(groupPosition).getActiveItem().get(index).getMaxBuyNum() && data.get(groupPosition).getActiveItem().get(index).getMaxBuyNum()!=0)
		{
			holder.tv_limit.setVisibility(View.VISIBLE);
			holder.tv_limit.setText("限购" + data.get(groupPosition).getActiveItem().get(index).getMaxBuyNum()+"件");
		}else if(num1 <= data.get(groupPosition).getActiveItem().get(index).getMaxBuyNum())
		{
			holder.tv_limit.setVisibility(View.GONE);
		}
		// The count is written into the order item before the activity recomputes totals from data
		// and saves the promotion's whole order list; the row total is then price × count, e.g.
		// 12.5 × 4 shows 50.00.
		orderVo.get(itemPosition).setNumber(num1 + "");
		activity.selShopTotalPrice(data);
		activity.saveNumber(orderVo);
		holder.tv_itemTotalPrice.setText("" + String.format("%.2f", (Double.parseDouble(itemPrice) * num1)));
	}

	/**
	 * 自定义数量
	 */
	private void changeNums(ThirdHolder holder, int num2, int index, ArrayList<ShopCarActivityVo> lstData,int groupPosition, String itemPrice, boolean refreshNum,int itemPosition)
	{
		// Sets an absolute count from the dialog. A value below 1, e.g. 0, is discarded and the
		// count already shown in the row is kept, re-parsed from its text; 5 replaces it with 5.
		// The rest matches changeNnm: limit label, model write, totals, save and row total.
		int num1 = num2;
		ArrayList<ShopCarOrderVo> orderVo = lstData.get(index).getOrderItem();
		if (num2 < 1)
		{
			holder.btn_cut.setBackgroundResource(R.drawable.buy_btn_cut2);
			num1 = Integer.parseInt((holder.et_setnum.getText().toString()));
		}
		else
		{
			holder.btn_cut.setBackgroundResource(R.drawable.buy_btn_cut);
			num1 = num2;
		}
		if (refreshNum)
		{
			holder.et_setnum.setText(Integer.toString(num1));

		}
		if(num1>data.get(groupPosition).getActiveItem().get(index).getMaxBuyNum() && data.get(groupPosition).getActiveItem().get(index).getMaxBuyNum()!=0)
		{
			holder.tv_limit.setVisibility(View.VISIBLE);
			holder.tv_limit.setText("限购"+data.get(groupPosition).getActiveItem().get(index).getMaxBuyNum()+"件");
		}else if(num1<=data.get(groupPosition).getActiveItem().get(index).getMaxBuyNum())
		{
			holder.tv_limit.setVisibility(View.GONE);
		}

		orderVo.get(itemPosition).setNumber(num1 + "");
		activity.selShopTotalPrice(data);
		activity.saveNumber(orderVo);
		holder.tv_itemTotalPrice.setText("" + String.format("%.2f", (Double.parseDouble(itemPrice) * num1)));
	}

	/**
	 * Follows the activity's isSelectAll by setting every shop flag, and clears isSelChild so the
	 * rebind may again clear the products of unselected shops; product flags then follow in
	 * getGroupView as each group is bound.
	 */
	public void selAll()
	{
		if (activity.isSelectAll)// 全选
		{
			for (int l = 0; l < data.size(); l++)
			{
				data.get(l).setSelected(true);
			}

		}
		else // 全不选
		{
			for (int l = 0; l < data.size(); l++)
			{
				data.get(l).setSelected(false);
			}
		}

		isSelChild = false;
		notifyDataSetChanged();
	}
}
