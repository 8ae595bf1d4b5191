/*
 * Binds takeaway products into rows of a pinned-header list grouped by category name. Each row
 * shows the product's image, title, price, hotness icons, discount, monthly sales and cart count,
 * plus add, reduce or spec controls whose state depends on cart count, stock, spec list, sale time
 * and sold-out flags. Buttons store the row position in view tags, and their clicks go to a
 * ProductItemClickListener that owns the cart logic; the adapter only reflects the counts in
 * itemList on the next rebind. A row shows a category heading when its category differs from the
 * previous row's, and getPinnedHeaderState with configurePinnedHeader drive the floating header
 * for the same grouping.
 */
package cn.cyrenia.vertify.activity.take_away.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.takeaway.TakeawayProductVo;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.PinAdapter;
import cn.cyrenia.vertify.activity.take_away.ProductItemClickListener;
import cn.cyrenia.vertify.activity.tieba.TBaseParam;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 *
 * 分组显示listview
 * **/
public class ShopProductFragmentRightCardAdapter extends PinAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private ProductItemClickListener productItemClickListener;
    private ArrayList<TakeawayProductVo> itemList;
    private ImageView iv_end;
    private RelativeLayout rel_root;

    /**
     * When equal to "1", a tap on add still reaches the listener but does not reveal the reduce
     * button and count.
     */
    private String isRest;

    // 分组头部视图的三种状态
    public static final int PINNED_HEADER_GONE = 0;
    /**
     * Values returned by getPinnedHeaderState: GONE for a negative position, PUSHED_UP when the
     * next row starts a new category, VISIBLE otherwise.
     */
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;


    /**
     * Must be set before the user taps any row control, because every click handler calls it
     * directly.
     */
    public void setProductItemClickListener(ProductItemClickListener productItemClickListener) {
        this.productItemClickListener = productItemClickListener;
    }

    public ShopProductFragmentRightCardAdapter(Context context, ImageView iv_end, RelativeLayout rel_root,
                                               ArrayList<TakeawayProductVo> itemList, String isRest) {
        super();
        this.context = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.iv_end = iv_end;
        this.rel_root = rel_root;
        this.itemList = itemList;
        this.isRest = isRest;
    }

    @Override
    public int getCount() {
        // A null list yields no rows; the other methods index itemList directly.
        return itemList == null ? 0 : itemList.size();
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
        ViewHolder holder = null;
        // Views are looked up once per inflated row and cached in the tag. The theme color on the
        // reduce button and the spec button is applied only here, so recycled rows keep it; the
        // add button's background is reset on every bind further down.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.takeaway_shop_fragment_right_card, null);
            holder = new ViewHolder();
            holder.iv_head = (ImageView) convertView
                    .findViewById(R.id.takeaway_shop_fragment_rightcard_item_iv_head);

            holder.tv_title = (TextView) convertView
                    .findViewById(R.id.takeaway_shop_fragment_rightcard_item_tv_title);
            holder.tv_originalprice = (TextView) convertView.findViewById(R.id.takeaway_product_item_tv_originalprice);
            holder.tv_count = (TextView) convertView
                    .findViewById(R.id.takeaway_shop_fragment_rightcard_item_tv_count);

            holder.iv_add = (ImageView) convertView
                    .findViewById(R.id.takeaway_shop_fragment_rightcard_item_iv_add);
            holder.iv_reduce = (ImageView) convertView
                    .findViewById(R.id.takeaway_shop_fragment_rightcard_item_iv_reduce);
            holder.iv_hot = (ImageView) convertView.findViewById(R.id.takeaway_product_item_iv_hot);
            holder.iv_hot2 = (ImageView) convertView.findViewById(R.id.takeaway_product_item_iv_hot2);
            holder.iv_hot3 = (ImageView) convertView.findViewById(R.id.takeaway_product_item_iv_hot3);
            holder.ll_root = (LinearLayout) convertView
                    .findViewById(R.id.takeaway_shop_fragment_rightcard_item_rel_root);
            holder.tv_price = (TextView) convertView.findViewById(R.id.takeaway_product_item_tv_price);
            holder.ll_add = (LinearLayout) convertView.findViewById(R.id.takeaway_shop_fragment_rightlist_item_ll_add);
            holder.tv_goodRate = (TextView) convertView.findViewById(R.id.takeaway_product_item_tv_like);
            holder.tv_msg = (TextView) convertView.findViewById(R.id.takeaway_shop_fragment_rightlist_item_tv_msg);
            holder.tv_regular = (TextView) convertView.findViewById(R.id.takeaway_shop_fragment_rightlist_item_tv_choseregular);
            holder.ll_discount = (LinearLayout) convertView.findViewById(R.id.takeaway_product_item_ll_discount);
            holder.tv_discount = (TextView) convertView.findViewById(R.id.takeaway_product_item_tv_discount);
            holder.tv_head = (TextView) convertView.findViewById(R.id.takeaway_shop_fragment_rightlist_item_tv_head);
            holder.tv_soldCount = (TextView) convertView.findViewById(R.id.takeaway_product_item_tv_soldcount);
            holder.tv_regularCount = (TextView) convertView.findViewById(R.id.takeaway_productlist_fl_tv_regularcount);
            holder.fl_regular = (FrameLayout) convertView.findViewById(R.id.takeaway_shop_fragment_rightlist_item_fl_choseregular);
            FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, holder.iv_add);
            FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, holder.iv_reduce);
            // 规格按钮背景着系统色
            GradientDrawable drawable = (GradientDrawable) holder.tv_regular.getBackground();
            drawable.setColor(FunctionPublic
                    .convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Shows the placeholder while the image loads and the same default image if loading fails,
        // scaled to fill the view and cropped from the center.
        Picasso.with(context)
                .load(itemList.get(position).getPrePicUrl())
                .error(R.drawable.def_images_100)
                .placeholder(R.drawable.def_images_100).fit().centerCrop()
                .into(holder.iv_head);
        // Plain title, replaced further down with an icon-prefixed title when the mark type is 1
        // to 4.
        holder.tv_title.setText("" + itemList.get(position).getProductName());

        // Hidden first; the cart-count check below decides whether they show.
        holder.iv_reduce.setVisibility(View.GONE);
        holder.tv_count.setVisibility(View.GONE);
        // The add button carries its row position and the row's reduce and count views under three
        // tag keys, so the click handler finds them from the clicked view alone.
        holder.iv_add.setTag(R.id.tag_first, position);
        holder.iv_add.setTag(R.id.tag_second, holder.iv_reduce);
        holder.iv_add.setTag(R.id.tag_third, holder.tv_count);
        // A new listener is attached on every bind, replacing the one left from the view's
        // previous row.
        holder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rel_root != null) {
                    final ImageView iv_end_start = iv_end;
                }

                // The listener gets the row position and the add button itself; the reduce button
                // and count are then revealed at once, but the count text keeps its old value
                // until the row is rebound.
                productItemClickListener.onAddClick((Integer) v.getTag(R.id.tag_first), (ImageView) v);
                if (!"1".equals(isRest)) {
                    ((ImageView) v.getTag(R.id.tag_second)).setVisibility(View.VISIBLE);
                    ((TextView) v.getTag(R.id.tag_third)).setVisibility(View.VISIBLE);
                }
            }
        });

        // The reduce click reports only the row position.
        holder.iv_reduce.setTag(position);
        holder.iv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                productItemClickListener.onDelClick((Integer)v.getTag());

            }
        });

        // Hot level "1", "2" or "3" shows that many of the three hot icons; any other value,
        // including null, hides all of them.
        if ("1".equals(itemList.get(position).getHotLevel())) {
            holder.iv_hot.setVisibility(View.VISIBLE);
            holder.iv_hot2.setVisibility(View.GONE);
            holder.iv_hot3.setVisibility(View.GONE);
        } else if ("2".equals(itemList.get(position).getHotLevel())) {
            holder.iv_hot.setVisibility(View.VISIBLE);
            holder.iv_hot2.setVisibility(View.VISIBLE);
            holder.iv_hot3.setVisibility(View.GONE);
        } else if ("3".equals(itemList.get(position).getHotLevel())) {
            holder.iv_hot.setVisibility(View.VISIBLE);
            holder.iv_hot2.setVisibility(View.VISIBLE);
            holder.iv_hot3.setVisibility(View.VISIBLE);
        } else {
            holder.iv_hot.setVisibility(View.GONE);
            holder.iv_hot2.setVisibility(View.GONE);
            holder.iv_hot3.setVisibility(View.GONE);

        }

        // A positive cart count is written both to the plain count and to the spec count badge;
        // with a count of 0 both are hidden together with the reduce button. The add area's
        // visibility set here is overridden below.
        if (itemList.get(position).getShopCartCount() > 0) {
            holder.ll_add.setVisibility(View.VISIBLE);

            holder.tv_count.setText("" + itemList.get(position).getShopCartCount());
            holder.tv_regularCount.setText("" + itemList.get(position).getShopCartCount());
            holder.tv_regularCount.setVisibility(View.VISIBLE);

            holder.tv_count.setVisibility(View.VISIBLE);
            holder.iv_reduce.setVisibility(View.VISIBLE);
        } else {
            holder.ll_add.setVisibility(View.VISIBLE);
            holder.tv_count.setVisibility(View.GONE);
            holder.tv_regularCount.setVisibility(View.GONE);
            holder.iv_reduce.setVisibility(View.GONE);
        }

        // For example, a discount of "8.5" shows "8.5折". A value of exactly "10" is hidden again
        // by the following check.
        if (StringUtil.isNotNull(itemList.get(position).getDiscount())) {
            holder.ll_discount.setVisibility(View.VISIBLE);
            holder.tv_discount.setText(itemList.get(position).getDiscount() + "折");
        } else {
            holder.ll_discount.setVisibility(View.GONE);
        }
        if ("10".equals(itemList.get(position).getDiscount())) {
            holder.ll_discount.setVisibility(View.GONE);
        }
        holder.tv_price.setText(YYGYContants.moneyFlag + itemList.get(position).getPrice());
        // Any original price other than exactly "0" is shown struck through next to the current
        // price.
        if (!"0".equals(itemList.get(position).getOriginalPrice())) {
            holder.tv_originalprice.setText(YYGYContants.moneyFlag + itemList.get(position).getOriginalPrice());
            holder.tv_originalprice.setVisibility(View.VISIBLE);
            holder.tv_originalprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.tv_originalprice.setVisibility(View.GONE);
        }
        holder.tv_goodRate.setText("赞" + itemList.get(position).getLikeCount());
        // Applied on every bind, so a recycled view always carries the strike-through.
        holder.tv_originalprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tv_soldCount.setText("月售" + itemList.get(position).getTotalMonthSale());

        // Example: stock "5" with 5 in the cart grays out the add button on a white background. A
        // cart count of 0 never grays it, and the else branch restores the theme color a recycled
        // row may have lost.
        if (itemList.get(position).getShopCartCount() == FunctionPublic.str2int(itemList.get(position).getStock())
                && itemList.get(position).getShopCartCount() != 0) {
            holder.iv_add.setImageResource(R.drawable.icon_takeaway_add_gray);
            FunctionPublic.setBackgroundColor("ffffff", holder.iv_add);
        } else {
            holder.iv_add.setImageResource(R.drawable.icon_add_syscolor);
            FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, holder.iv_add);
        }


        // Products with a spec list swap the add controls for the spec button and badge, and the
        // price gets the suffix "起". getStandardList() must not return null here.
        if (itemList.get(position).getStandardList().size() > 0) {

            holder.ll_add.setVisibility(View.GONE);
            holder.tv_regular.setVisibility(View.VISIBLE);
            holder.fl_regular.setVisibility(View.VISIBLE);
            holder.tv_msg.setVisibility(View.GONE);
            holder.tv_price.setText(YYGYContants.moneyFlag + itemList.get(position).getPrice() + "起");
            // The spec button also stores its row position in its tag for onRegularClick.
            holder.tv_regular.setTag(position);
            holder.tv_regular.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    productItemClickListener.onRegularClick(((Integer) v.getTag()));
                }
            });
        } else {
            holder.ll_add.setVisibility(View.VISIBLE);
            holder.tv_regular.setVisibility(View.GONE);
            holder.fl_regular.setVisibility(View.GONE);
            holder.tv_msg.setVisibility(View.VISIBLE);
        }
        // Checked in this order: not-in-sale-time ("0") hides all buy controls and shows a
        // clickable message; sold out ("1") hides add and spec button and shows a message with no
        // click action; otherwise the message is hidden and add shows only for products without
        // specs.
        if ("0".equals(itemList.get(position).getIsSoldTime())) {
            holder.ll_add.setVisibility(View.GONE);
            holder.tv_regular.setVisibility(View.GONE);
            holder.fl_regular.setVisibility(View.GONE);
            holder.tv_msg.setVisibility(View.VISIBLE);
            holder.tv_msg.setText("非可售时间");
            holder.tv_msg.setTag(position);
            holder.tv_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    productItemClickListener.onPopClick((Integer) v.getTag());
                }
            });

        } else if ("1".equals(itemList.get(position).getIsSoldOut())) {
            holder.ll_add.setVisibility(View.GONE);
            holder.tv_regular.setVisibility(View.GONE);
            holder.tv_msg.setVisibility(View.VISIBLE);
            holder.tv_msg.setText("售罄");
            // Clears any listener left from a not-in-sale-time row this view showed before.
            holder.tv_msg.setOnClickListener(null);

        } else {
            if (itemList.get(position).getStandardList().size() > 0) {
                holder.ll_add.setVisibility(View.GONE);
            } else {
                holder.ll_add.setVisibility(View.VISIBLE);
            }

            holder.tv_msg.setVisibility(View.GONE);
        }

        // Mark types 1 to 4 prefix the title with an icon; the last two numeric arguments passed
        // to getSpanStrStartPic differ for types 3 and 4. Any other mark type keeps the plain
        // title.
        if ("1".equals(itemList.get(position).getMarkType())) {
            holder.tv_title.setText(TBaseParam.getSpanStrStartPic(this.context, itemList.get(position).getProductName(),
                    R.drawable.icon_newproduct, R.drawable.gray15, 24, 14));

        } else if ("2".equals(itemList.get(position).getMarkType())) {
            holder.tv_title.setText(TBaseParam.getSpanStrStartPic(this.context, itemList.get(position).getProductName(),
                    R.drawable.icon_important, R.drawable.gray15, 24, 14));

        } else if ("3".equals(itemList.get(position).getMarkType())) {
            holder.tv_title.setText(TBaseParam.getSpanStrStartPic(this.context, itemList.get(position).getProductName(),
                    R.drawable.icon_bossrecommand, R.drawable.gray15, 40, 14));

        } else if ("4".equals(itemList.get(position).getMarkType())) {
            holder.tv_title.setText(TBaseParam.getSpanStrStartPic(this.context, itemList.get(position).getProductName(),
                    R.drawable.icon_peoplelike, R.drawable.gray15, 40, 14));

        }
        // The in-row heading appears on the first row and wherever the category changes from the
        // previous row; TextUtils.equals counts two null names as equal.
        if (position == 0) {
            holder.tv_head.setVisibility(View.VISIBLE);
            holder.tv_head.setText(itemList.get(position).getCategoryName());
        } else if (!TextUtils.equals(itemList.get(position).getCategoryName(), itemList.get(position - 1)
                .getCategoryName())) {
            holder.tv_head.setVisibility(View.VISIBLE);
            holder.tv_head.setText(itemList.get(position).getCategoryName());

        } else {
            holder.tv_head.setVisibility(View.GONE);
        }
        return convertView;
    }

    // 获取当前分组的头部的状态
    @Override
    public int getPinnedHeaderState(int position) {
        // Example with categories A, A, B: position 0 gives VISIBLE, position 1 gives PUSHED_UP
        // because row 2 starts B, and position 2 is the last row, so VISIBLE. The size check comes
        // before get(realPosition + 1), so that index never runs past the end.
        if (position < 0) {
            return PINNED_HEADER_GONE;
        }
        int realPosition = position;
        if (realPosition == 0 || realPosition >= itemList.size() - 1
                || TextUtils.equals(itemList.get(realPosition).getCategoryName(), itemList.get(realPosition + 1).getCategoryName())) {
            return PINNED_HEADER_VISIBLE;
        } else {
            return PINNED_HEADER_PUSHED_UP;
        }
    }

    // 配置当前headerView的title

    @Override
    public void configurePinnedHeader(View header, int position) {
        // An empty list returns early; getItem would throw on an out-of-range position.
        if (itemList.size() == 0) {
            return;
        }
        TakeawayProductVo title = (TakeawayProductVo) getItem(position);
        if (title == null) {
            return;
        }
        // Only a TextView header receives the category name; other header views are left as they
        // are.
        if (header instanceof TextView) {
            ((TextView) header).setText(title.getCategoryName());
        }
    }

    private static class ViewHolder {
        LinearLayout ll_add,ll_discount;
        TextView tv_regular, tv_msg, tv_goodRate, tv_head;
        ImageView iv_head, iv_add, iv_reduce, iv_hot, iv_hot2, iv_hot3;
        TextView tv_title, tv_originalprice, tv_price, tv_count, tv_moneyFlag, tv_discount, tv_soldCount, tv_regularCount;
        LinearLayout ll_root;
        FrameLayout fl_regular;


    }


}
