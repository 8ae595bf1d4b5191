/*
 * Binds takeaway products to rows that show an image, title, prices, discount, tag, heat stars and
 * cart controls, and drives a pinned category header. Each getView call resolves visibility in a
 * fixed order: cart count, stock grey-out, specification list, then sell-time and sold-out state,
 * with later steps overriding earlier ones. Taps on add, reduce, choose-spec and the message are
 * passed with the row position to a ProductItemClickListener, which must be set before any tap. A
 * category header shows on the first item of each run of equal category names, and
 * getPinnedHeaderState and configurePinnedHeader compare the same names to control the floating
 * header.
 */
package cn.cyrenia.mcd.widget.PinnedHeaderListView;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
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
import cn.cyrenia.vertify.activity.take_away.ProductItemClickListener;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PinnedAdapter extends PinAdapter {

    /**
     * The three values returned by getPinnedHeaderState.
     */
    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;
    private ArrayList<TakeawayProductVo> itemList;
    private Context context;

    private ImageView iv_end;
    private RelativeLayout rel_root;
    private ProductItemClickListener productItemClickListener;
    /**
     * Only the exact string "1" stops the add click from revealing the reduce button and count
     * itself.
     */
    private String isRest;

    public void setProductItemClickListener(ProductItemClickListener productItemClickListener) {
        this.productItemClickListener = productItemClickListener;
    }

    public PinnedAdapter(Context context, ImageView iv_end, RelativeLayout rel_root, ArrayList<TakeawayProductVo> itemList, String isRest) {
        this.context = context;
        this.iv_end = iv_end;
        this.rel_root = rel_root;
        this.itemList = itemList;
        this.isRest = isRest;
    }

    @Override
    public int getCount() {
        // A null list gives an empty adapter instead of failing.
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Row views are looked up once at inflation and cached in the row's tag; recycled rows
        // reuse the holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.takeaway_shop_fragment_right_list, null);
            holder = new ViewHolder();
            holder.tv_head = convertView.findViewById(R.id.takeaway_shop_fragment_rightlist_item_tv_head);
            holder.iv_head = convertView.findViewById(R.id.takeaway_shop_fragment_rightlist_item_iv_head);
            holder.tv_title = convertView.findViewById(R.id.takeaway_shop_fragment_rightlist_item_tv_title);
            holder.iv_add = convertView.findViewById(R.id.takeaway_shop_fragment_rightlist_item_iv_add);
            holder.iv_reduce = convertView.findViewById(R.id.takeaway_shop_fragment_rightlist_item_iv_reduce);
            holder.tv_soldCount = convertView.findViewById(R.id.takeaway_product_item_tv_soldcount);
            holder.tv_goodRate = convertView.findViewById(R.id.takeaway_product_item_tv_like);
            holder.tv_price = convertView.findViewById(R.id.takeaway_product_item_tv_price);
            holder.tv_originalPrice = convertView.findViewById(R.id.takeaway_product_item_tv_originalprice);
            holder.tv_discount = convertView.findViewById(R.id.takeaway_product_item_tv_discount);
            holder.ll_discount = convertView.findViewById(R.id.takeaway_product_item_ll_discount);
            holder.iv_hot = convertView.findViewById(R.id.takeaway_product_item_iv_hot);
            holder.iv_hot2 = convertView.findViewById(R.id.takeaway_product_item_iv_hot2);
            holder.iv_hot3 = convertView.findViewById(R.id.takeaway_product_item_iv_hot3);
            holder.tv_msg = convertView.findViewById(R.id.takeaway_shop_fragment_rightlist_item_tv_msg);
            holder.ll_add = convertView.findViewById(R.id.takeaway_shop_fragment_rightlist_item_ll_add);
            holder.tv_regular = convertView.findViewById(R.id.takeaway_shop_fragment_rightlist_item_tv_choseregular);
            holder.tv_count = convertView.findViewById(R.id.takeaway_shop_fragment_rightlist_item_tv_count);
            holder.iv_tag = convertView.findViewById(R.id.takeaway_shop_fragment_rightlist_item_iv_tag);
            holder.fl_regular = convertView.findViewById(R.id.takeaway_shop_fragment_rightlist_item_fl_choseregular);
            holder.tv_regularcount = convertView.findViewById(R.id.takeaway_productlist_fl_tv_regularcount);
            holder.tv_content = convertView.findViewById(R.id.takeaway_shop_fragment_rightlist_item_tv_content);

            // The theme colour is set only on inflation, so recycled rows keep it; iv_add's
            // background is set again on each bind in the grey-out step.
            FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                    holder.iv_add);
            FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                    holder.iv_reduce);
            ((GradientDrawable) holder.tv_regular.getBackground()).setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Picasso rejects an empty path, so an empty URL is passed as null and the placeholder
        // image is shown.
        Picasso.with(context).load(TextUtils.isEmpty(itemList.get(position).getPrePicUrl()) ? null : itemList.get(position).getPrePicUrl()).error(R.drawable.def_images_100).placeholder(R.drawable.def_images_100).fit().centerCrop().into(holder.iv_head);
        holder.tv_title.setText(itemList.get(position).getProductName() + "");

        // Reduce and count start hidden on each bind; the cart-count step below decides their
        // final state.
        holder.iv_reduce.setVisibility(View.GONE);
        holder.tv_count.setVisibility(View.GONE);
        // The reduce button and count view are stored as tags on iv_add so the click handler can
        // reveal them without the holder.
        holder.iv_add.setTag(R.id.tag_first, holder.iv_reduce);
        holder.iv_add.setTag(R.id.tag_second, holder.tv_count);
        // A new listener is set on each bind, capturing the current position, so a recycled row
        // never acts on the product it showed before.
        holder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is blocked only when the cart count equals the stock parsed from its
                // string and is not 0 (an empty or "0" stock does not block), as in the grey-out test.
                if (itemList.get(position).getShopCartCount() != FunctionPublic.str2int(itemList.get(position).getStock())
                        || itemList.get(position).getShopCartCount() == 0) {
                    if (rel_root != null) {
                        ImageView endView = iv_end;
                    }

                    // The listener is called even when isRest is "1"; only the local reveal of
                    // reduce and count is skipped.
                    productItemClickListener.onAddClick(position, (ImageView) v);
                    if (!"1".equals(isRest)) {
                        ((ImageView) v.getTag(R.id.tag_first)).setVisibility(View.VISIBLE);
                        ((TextView) v.getTag(R.id.tag_second)).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        holder.iv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productItemClickListener.onDelClick(position);
            }
        });

        if (StringUtil.isNotNull(itemList.get(position).getMainPara())) {
            holder.tv_content.setText(itemList.get(position).getMainPara());
            holder.tv_content.setVisibility(View.VISIBLE);
        } else {
            holder.tv_content.setVisibility(View.GONE);
        }

        //折扣不为空时显示
        if (StringUtil.isNotNull(itemList.get(position).getDiscount())) {
            // For example, a discount of "8.5" shows as "8.5折".
            holder.ll_discount.setVisibility(View.VISIBLE);
            holder.tv_discount.setText(itemList.get(position).getDiscount() + "折");
        } else {
            holder.ll_discount.setVisibility(View.GONE);
        }

        //折扣为10折不显示折扣
        if ("10".equals(itemList.get(position).getDiscount())) {
            // This runs after the discount step, so a discount of "10" ends hidden although that
            // step just showed it.
            holder.ll_discount.setVisibility(View.GONE);
        }

        holder.tv_goodRate.setText("赞" + itemList.get(position).getLikeCount() + "");

        holder.tv_price.setText(YYGYContants.moneyFlag + itemList.get(position).getPrice());
        // Only the exact string "0" hides the original price.
        if (!"0".equals(itemList.get(position).getOriginalPrice())) {
            holder.tv_originalPrice.setText(YYGYContants.moneyFlag + itemList.get(position).getOriginalPrice());
            holder.tv_originalPrice.setVisibility(View.VISIBLE);
            holder.tv_originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
        } else {//当商品原价=0时，隐藏原价
            holder.tv_originalPrice.setVisibility(View.GONE);
        }

        //购物车数量为0时，隐藏“减”按钮
        if (itemList.get(position).getShopCartCount() > 0) {
            // ll_add is made visible in both branches; the specification and sell-state steps
            // below may hide it again.
            holder.ll_add.setVisibility(View.VISIBLE);
            holder.tv_count.setText(itemList.get(position).getShopCartCount() + "");
            // The same count is mirrored on the choose-spec badge.
            holder.tv_regularcount.setText(itemList.get(position).getShopCartCount() + "");
            holder.tv_regularcount.setVisibility(View.VISIBLE);
            holder.tv_count.setVisibility(View.VISIBLE);
            holder.iv_reduce.setVisibility(View.VISIBLE);
        } else {
            holder.ll_add.setVisibility(View.VISIBLE);
            holder.tv_count.setVisibility(View.GONE);
            holder.tv_regularcount.setVisibility(View.GONE);
            holder.iv_reduce.setVisibility(View.GONE);
        }

        //当购物车数量等于库存时，“加”按钮置灰（库存不为空，且库存不为0）
        if (itemList.get(position).getShopCartCount() == FunctionPublic.str2int(itemList.get(position).getStock())
                && itemList.get(position).getShopCartCount() != 0) {
            // For example, stock "5" with 5 in the cart shows the grey icon on white; a count of 0
            // keeps the normal icon even when the stock parses to 0.
            holder.iv_add.setImageResource(R.drawable.icon_takeaway_add_gray);
            FunctionPublic.setBackgroundColor("ffffff", holder.iv_add);
        } else {//当购物车数量不等于库存时 “加”按钮为原来的颜色
            holder.iv_add.setImageResource(R.drawable.icon_add_syscolor);
            FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, holder.iv_add);
        }

        // Any markType other than "1" to "4" hides the tag.
        if ("1".equals(itemList.get(position).getMarkType())) {//按markType显示商品标签
            holder.iv_tag.setImageResource(R.drawable.icon_newproduct);
            holder.iv_tag.setVisibility(View.VISIBLE);
        } else if ("2".equals(itemList.get(position).getMarkType())) {
            holder.iv_tag.setImageResource(R.drawable.icon_important);
            holder.iv_tag.setVisibility(View.VISIBLE);
        } else if ("3".equals(itemList.get(position).getMarkType())) {
            holder.iv_tag.setImageResource(R.drawable.icon_bossrecommand);
            holder.iv_tag.setVisibility(View.VISIBLE);
        } else if ("4".equals(itemList.get(position).getMarkType())) {
            holder.iv_tag.setImageResource(R.drawable.icon_peoplelike);
            holder.iv_tag.setVisibility(View.VISIBLE);
        } else {
            holder.iv_tag.setVisibility(View.GONE);
        }

        holder.tv_soldCount.setText("月售" + itemList.get(position).getTotalMonthSale());

        // Heat levels add up: level 2 shows the first two stars and level 3 shows all three; any
        // other value hides them all.
        if ("1".equals(itemList.get(position).getHotLevel())) {//1一星 2两星 3三星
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

        //有规格的商品隐藏“加”按钮，显示选规格按钮
        if (itemList.get(position).getStandardList().size() > 0) {
            // A product with specifications is added through the choose-spec button, and its price
            // gets the "起" suffix.
            holder.ll_add.setVisibility(View.GONE);
            holder.tv_regular.setVisibility(View.VISIBLE);
            holder.fl_regular.setVisibility(View.VISIBLE);
            holder.tv_msg.setVisibility(View.GONE);
            holder.tv_price.setText(YYGYContants.moneyFlag + itemList.get(position).getPrice() + "起");
            holder.tv_regular.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    productItemClickListener.onRegularClick(position);
                }
            });
        } else {
            holder.ll_add.setVisibility(View.VISIBLE);
            holder.tv_regular.setVisibility(View.GONE);
            holder.fl_regular.setVisibility(View.GONE);
            holder.tv_msg.setVisibility(View.VISIBLE);
        }

        // The sell-time check wins over sold-out: isSoldTime "0" with isSoldOut "1" shows "非可售时间",
        // and tapping it calls onPopClick.
        if ("0".equals(itemList.get(position).getIsSoldTime())) {//非可售时间
            holder.ll_add.setVisibility(View.GONE);
            holder.tv_regular.setVisibility(View.GONE);
            holder.fl_regular.setVisibility(View.GONE);
            holder.tv_msg.setVisibility(View.VISIBLE);
            holder.tv_msg.setText("非可售时间");
            holder.tv_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    productItemClickListener.onPopClick(position);
                }
            });
        } else if ("1".equals(itemList.get(position).getIsSoldOut())) {//1售罄 0不售罄
            holder.ll_add.setVisibility(View.GONE);
            holder.tv_regular.setVisibility(View.GONE);
            holder.tv_msg.setVisibility(View.VISIBLE);
            holder.fl_regular.setVisibility(View.GONE);
            holder.tv_msg.setText("售罄");
            // The click listener is cleared because a recycled row may still carry the onPopClick
            // listener from an off-sale product.
            holder.tv_msg.setOnClickListener(null);
        } else {
            // This restores ll_add after the cart-count step showed it; tv_regular and fl_regular
            // stay as the specification step left them.
            if (itemList.get(position).getStandardList().size() > 0) {
                holder.ll_add.setVisibility(View.GONE);
            } else {
                holder.ll_add.setVisibility(View.VISIBLE);
            }
            holder.tv_msg.setVisibility(View.GONE);
        }

        //第一项或与上一项类别不同时显示分类头部
        if (position == 0) {
            // Headers show on the first row and wherever the category name differs from the row
            // above.
            holder.tv_head.setVisibility(View.VISIBLE);
            holder.tv_head.setText(itemList.get(position).getCategoryName());
        } else if (!TextUtils.equals(itemList.get(position).getCategoryName(), itemList.get(position - 1).getCategoryName())) {
            holder.tv_head.setVisibility(View.VISIBLE);
            holder.tv_head.setText(itemList.get(position).getCategoryName());
        } else {
            holder.tv_head.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Views of one row, found once at inflation and kept as the row's tag.
     */
    private static class ViewHolder {
        LinearLayout rel_root;
        ImageView iv_head;
        ImageView iv_tag;
        ImageView iv_add;
        ImageView iv_reduce;
        TextView tv_title;
        TextView tv_soldCount;
        TextView tv_content;
        TextView tv_goodRate;
        TextView tv_price;
        TextView tv_moneyFlag;
        TextView tv_originalPrice;
        TextView tv_discount;
        ImageView iv_hot;
        ImageView iv_hot2;
        ImageView iv_hot3;
        TextView tv_regular;
        TextView tv_msg;
        LinearLayout ll_add;
        LinearLayout ll_discount;
        TextView tv_count;
        TextView tv_regularcount;
        TextView tv_head;
        FrameLayout fl_regular;
    }

    /**
     * For categories A, A, B: position 0 gives VISIBLE, position 1 gives PUSHED_UP because the
     * next item changes category, and position 2 gives VISIBLE because it has no next item.
     */
    @Override
    public int getPinnedHeaderState(int position) {
        int realPosition = position;
        // A negative position means no product row is under the header, so it is hidden.
        if (realPosition < 0) {
            return PINNED_HEADER_GONE;
        }

        //pinned:悬浮 position:位置
        if (position == 0) {//第一个位置一定显示悬浮框
            return PINNED_HEADER_VISIBLE;
        } else if (position + 1 < itemList.size() && !TextUtils.equals(itemList.get(position).getCategoryName(), itemList.get(position + 1).getCategoryName())) {
            //这里就是和下一个item对比类别，如果不同头部就一直往上顶
            return PINNED_HEADER_PUSHED_UP;
        } else {
            return PINNED_HEADER_VISIBLE;
        }
    }

    /**
     * Sets the floating header text to the category of the item at position; an empty list leaves
     * the header unchanged.
     */
    @Override
    public void configurePinnedHeader(View headerView, int position) {
        //没有数据时直接返回
        if (itemList.size() == 0) {
            return;
        }

        TakeawayProductVo takeawayProductVo = (TakeawayProductVo) getItem(position);
        if (takeawayProductVo == null) {
            return;
        }

        String title = takeawayProductVo.getCategoryName();

        // Only a TextView header gets the title; any other header view is left as it is.
        if (headerView instanceof TextView) {
            ((TextView) headerView).setText(title);
        }
    }
}
