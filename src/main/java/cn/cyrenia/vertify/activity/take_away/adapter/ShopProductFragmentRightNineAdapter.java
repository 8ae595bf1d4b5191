/*
 * Shows a shop's takeaway products two per row in a list whose section header stays pinned, one
 * section per product category. getCount turns the flat product list into rows, and getView maps
 * each row back to its products and fills the left and right cards with picture, prices, discount,
 * cart count, tag, heat bars and sale state. A category label appears inside a row only when that
 * row's first product has a different category from the previous row's first product.
 * getPinnedHeaderState and configurePinnedHeader use the same first-product-per-row comparison to
 * decide the floating header's state and text. Every method reads the one itemList passed to the
 * constructor.
 */
package cn.cyrenia.vertify.activity.take_away.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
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

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ShopProductFragmentRightNineAdapter extends PinAdapter {

    /**
     * State codes returned by getPinnedHeaderState for the pinned-header list: no header, header
     * shown in place, or header being pushed up by the next category's first row.
     */
    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;
    private Context context;
    private LayoutInflater mInflater;
    private String isRest;//店铺是否在营业中
    private ImageView iv_end;//底部背景色
    private RelativeLayout rel_root; //根部节点

    private ArrayList<TakeawayProductVo> itemList;//数据view
    private ProductItemClickListener productItemClickListener;//实现ListItem点击展开详情页面并实现下单功能的接口

    /**
     * Products per row; getCount, getView's item count and its index arithmetic use it, while the
     * header logic in getView, getPinnedHeaderState and configurePinnedHeader multiplies by the
     * literal 2, so those parts agree only while this stays 2.
     */
    private int columns = 2;
    private int sumCount;

    /**
     * The list is kept by reference, so later changes to it are seen on the next getCount or
     * getView call.
     */
    public ShopProductFragmentRightNineAdapter(Context context, ImageView iv_end, RelativeLayout rel_root, ArrayList<TakeawayProductVo> itemList, String isRest) {
        this.context = context;
        // The inflater comes from the context's system service and is reused for every new row
        // view in getView.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.iv_end = iv_end;
        this.rel_root = rel_root;
        this.itemList = itemList;
        this.isRest = isRest;
    }

    /**
     * @param productItemClickListener
     * @Description: 绑定详情页面下单事件
     */
    public void setProductItemClickListener(ProductItemClickListener productItemClickListener) {
        this.productItemClickListener = productItemClickListener;
    }

    /**
     * Counts rows, not products, by rounding size/columns up: 5 products give (5+1)/2 = 3 rows and
     * 4 give (4+1)/2 = 2. A null list gives 0 rows, so getView is never asked for a row.
     */
    @Override
    public int getCount() {
        return itemList == null ? 0 : (itemList.size() + 1) / columns;
    }

    /**
     * Indexed by product, not by row; configurePinnedHeader passes position*2 to reach the first
     * product of a row.
     */
    @Override
    public Object getItem(int position) {
        return itemList.get(position);

    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        View topView = null;
        // A new row view is inflated only when there is no view to recycle; all child lookups for
        // both cards are done once here and cached in the holder stored as the view's tag, so a
        // recycled row reuses them through getTag.
        if (convertView == null) {

            topView = mInflater.inflate(R.layout.takeaway_shop_fragment_right_nine, null);

            holder = new viewHolder();
            holder.iv_head1 = (ImageView) topView.findViewById(R.id.takeaway_shop_fragment_ninelist_item1_iv_head);

            holder.tv_title1 = (TextView) topView.findViewById(R.id.takeaway_shop_fragment_ninelist_item1_tv_title);
            holder.tv_discount1 = (TextView) topView.findViewById(R.id.takeaway_product_item1_tv_discount);
            holder.tv_original1 = (TextView) topView.findViewById(R.id.takeaway_product_item1_tv_originalprice);
            holder.tv_soldCount1 = (TextView) topView.findViewById(R.id.takeaway_product_item1_tv_soldcount);
            holder.tv_count1 = (TextView) topView.findViewById(R.id.takeaway_shop_fragment_ninelist_item1_tv_count);
            holder.tv_price1 = (TextView) topView.findViewById(R.id.takeaway_product_item1_tv_price);
            holder.iv_add1 = (ImageView) topView.findViewById(R.id.takeaway_shop_fragment_ninelist_item1_iv_add);
            holder.iv_reduce1 = (ImageView) topView.findViewById(R.id.takeaway_shop_fragment_ninelist_item1_iv_reduce);
            holder.ll_discount1 = (LinearLayout) topView.findViewById(R.id.takeaway_shop_fragment_ninelist_item1_ll_discount);
            holder.ll_item1 = (LinearLayout) topView.findViewById(R.id.takeaway_shop_fragment_ninelist_item1);
            holder.ll_add1 = (LinearLayout) topView.findViewById(R.id.takeaway_shop_fragment_ninelist_item1_ll_add);
            holder.iv_tag1 = (ImageView) topView.findViewById(R.id.takeaway_shop_fragment_ninelist_item1_iv_tag);
            holder.tv_regular1 = (TextView) topView.findViewById(R.id.takeaway_shop_fragment_ninelist_item1_tv_choseregular);
            holder.fl_regular1 = (FrameLayout) topView.findViewById(R.id.takeaway_shop_fragment_ninelist_item1_fl_choseregular);
            holder.tv_regularcount1 = (TextView) topView.findViewById(R.id.takeaway_shop_fragment_ninelist_item1_tv_regularcount);
            holder.tv_goodRate1 = (TextView) topView.findViewById(R.id.takeaway_product_item1_tv_like);
            holder.iv_hot = (ImageView) topView.findViewById(R.id.takeaway_product_item1_iv_hot1);
            holder.iv_hot2 = (ImageView) topView.findViewById(R.id.takeaway_product_item1_iv_hot2);
            holder.iv_hot3 = (ImageView) topView.findViewById(R.id.takeaway_product_item1_iv_hot3);
            holder.tv_msg1 = (TextView) topView.findViewById(R.id.takeaway_shop_fragment_rightlist_item1_tv_msg);
            //是否在营业时间和是否售空的状态，

            holder.iv_head2 = (ImageView) topView.findViewById(R.id.takeaway_shop_fragment_ninelist_item2_iv_head);
            holder.tv_title2 = (TextView) topView.findViewById(R.id.takeaway_shop_fragment_ninelist_item2_tv_title);
            holder.tv_discount2 = (TextView) topView.findViewById(R.id.takeaway_product_item2_tv_discount);
            holder.tv_original2 = (TextView) topView.findViewById(R.id.takeaway_product_item2_tv_originalprice);
            holder.tv_soldCount2 = (TextView) topView.findViewById(R.id.takeaway_product_item2_tv_soldcount);
            holder.tv_count2 = (TextView) topView.findViewById(R.id.takeaway_shop_fragment_ninelist_item2_tv_count);
            holder.tv_price2 = (TextView) topView.findViewById(R.id.takeaway_product_item2_tv_price);
            holder.iv_add2 = (ImageView) topView.findViewById(R.id.takeaway_shop_fragment_ninelist_item2_iv_add);
            holder.iv_reduce2 = (ImageView) topView.findViewById(R.id.takeaway_shop_fragment_ninelist_item2_iv_reduce);
            holder.ll_discount2 = (LinearLayout) topView.findViewById(R.id.takeaway_shop_fragment_ninelist_item2_ll_discount);
            holder.ll_item2 = (LinearLayout) topView.findViewById(R.id.takeaway_shop_fragment_ninelist_item2);
            holder.ll_add2 = (LinearLayout) topView.findViewById(R.id.takeaway_shop_fragment_ninelist_item2_ll_add);
            holder.iv_tag2 = (ImageView) topView.findViewById(R.id.takeaway_shop_fragment_ninelist_item2_iv_tag);
            holder.tv_regular2 = (TextView) topView.findViewById(R.id.takeaway_shop_fragment_ninelist_item2_tv_choseregular);
            holder.fl_regular2 = (FrameLayout) topView.findViewById(R.id.takeaway_shop_fragment_ninelist_item2_fl_choseregular);
            holder.tv_regularcount2 = (TextView) topView.findViewById(R.id.takeaway_shop_fragment_ninelist_item2_tv_regularcount);
            holder.tv_goodRate2 = (TextView) topView.findViewById(R.id.takeaway_product_item2_tv_like);
            holder.iv_hot21 = (ImageView) topView.findViewById(R.id.takeaway_product_item1_iv_hot21);
            holder.iv_hot22 = (ImageView) topView.findViewById(R.id.takeaway_product_item1_iv_hot22);
            holder.iv_hot23 = (ImageView) topView.findViewById(R.id.takeaway_product_item1_iv_hot23);
            holder.tv_msg2 = (TextView) topView.findViewById(R.id.takeaway_shop_fragment_rightlist_item2_tv_msg);
            holder.ll_root = (LinearLayout) topView.findViewById(R.id.takeaway_shop_fragment_ninelist_item_rel_root);
            holder.tv_head = (TextView) topView.findViewById(R.id.takeaway_shop_fragment_rightlist_item_tv_head);
            topView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
            topView = convertView;
        }

        // Number of products in this row: a full row of 2 unless this is the last row, where the
        // rest are counted. With 5 products, row 1 has (1+1)*2 = 4 < 5, so it holds 2; row 2 has 6
        // >= 5, so it holds 5 - 2*2 = 1.
        int itemCountInRow;
        // 每一行中的child数，除最后一行列数等于总itemList() % cols
        if ((position + 1) * columns < itemList.size()) {
            itemCountInRow = columns;
        } else {
            itemCountInRow = itemList.size() - columns * position;
        }
        Log.e("lck", "getView: position:" + position);

        // INVISIBLE rather than GONE keeps the empty second card's space, so a lone last product
        // keeps the same width as the cards above it. The VISIBLE branch is needed because a
        // recycled row may have hidden it earlier.
        if (itemCountInRow == 1) {
            holder.ll_item2.setVisibility(View.INVISIBLE);
        } else {
            holder.ll_item2.setVisibility(View.VISIBLE);

        }
        // 绘制每一行中的child
        for (int i = 0; i < columns; ++i) {
            if (i < itemCountInRow) {
                // Flat product index for this slot: row 2, slot 1 reads itemList.get(2*2 + 1) =
                // item 5.
                TakeawayProductVo takeawayProductVo = itemList.get(columns * position + i);
                if (i == 0 && takeawayProductVo != null) {
                    // Picasso loads the picture into the left card, with one drawable used as both
                    // placeholder and error image; fit().centerCrop() scales it to the view's
                    // bounds.
                    Picasso.with(context)
                            .load(takeawayProductVo.getPrePicUrl())
                            .error(R.drawable.img_load_square)
                            .placeholder(R.drawable.img_load_square)
                            .fit().centerCrop()
                            .into(holder.iv_head1);
                    // Concatenating with "" makes a null product name show as the text "null"
                    // rather than throwing.
                    holder.tv_title1.setText("" + takeawayProductVo.getProductName());
                    // The reduce button and count start hidden on every bind so recycled views
                    // don't keep the last product's state; the cart-count branch below shows them
                    // again when needed.
                    holder.iv_reduce1.setVisibility(View.GONE);
                    holder.tv_count1.setVisibility(View.GONE);

                    // Both checks run in order: the badge is shown for any discount
                    // StringUtil.isNotNull accepts, then hidden again when the discount is exactly
                    // "10", so a "10" discount never shows a badge.
                    if (StringUtil.isNotNull(takeawayProductVo.getDiscount())) {
                        holder.ll_discount1.setVisibility(View.VISIBLE);
                        holder.tv_discount1.setText(takeawayProductVo.getDiscount() + "折");
                    } else {
                        holder.ll_discount1.setVisibility(View.GONE);

                    }
                    if ("10".equals(takeawayProductVo.getDiscount())) {
                        holder.ll_discount1.setVisibility(View.GONE);

                    }
                    holder.tv_goodRate1.setText("赞" + takeawayProductVo.getLikeCount());
                    holder.tv_price1.setText(YYGYContants.moneyFlag + takeawayProductVo.getPrice());
                    // The original price is shown struck through unless it equals the string "0";
                    // a null original price is not "0", so it takes the shown branch.
                    if (!"0".equals(takeawayProductVo.getOriginalPrice())) {
                        holder.tv_original1.setText(YYGYContants.moneyFlag + takeawayProductVo.getOriginalPrice());
                        holder.tv_original1.setVisibility(View.VISIBLE);
                        //设置中划线
                        holder.tv_original1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else holder.tv_original1.setVisibility(View.GONE);

                    // A product already in the cart shows its count twice, in the plain counter
                    // and in the spec-selector badge, plus the reduce button. The ll_add1
                    // visibility set in both branches is overwritten later by the spec and
                    // sale-state checks.
                    if (takeawayProductVo.getShopCartCount() > 0) {
                        holder.ll_add1.setVisibility(View.VISIBLE);
                        holder.tv_count1.setText(takeawayProductVo.getShopCartCount() + "");
                        holder.tv_regularcount1.setText(takeawayProductVo.getShopCartCount() + "");
                        holder.tv_regularcount1.setVisibility(View.VISIBLE);
                        holder.tv_count1.setVisibility(View.VISIBLE);
                        holder.iv_reduce1.setVisibility(View.VISIBLE);
                    } else {
                        holder.ll_add1.setVisibility(View.VISIBLE);
                        holder.tv_count1.setVisibility(View.GONE);
                        holder.tv_regularcount1.setVisibility(View.GONE);
                        holder.iv_reduce1.setVisibility(View.GONE);

                    }
                    // The add button turns grey on white once the cart count equals the stock
                    // parsed by FunctionPublic.str2int: stock "3" with 3 in the cart greys it. The
                    // != 0 test keeps a product with nothing in the cart in the coloured state
                    // even when the parsed stock is 0.
                    if (takeawayProductVo.getShopCartCount() == FunctionPublic.str2int(takeawayProductVo.getStock()) && takeawayProductVo.getShopCartCount() != 0) {
                        holder.iv_add1.setImageResource(R.drawable.icon_takeaway_add_gray);
                        FunctionPublic.setBackgroundColor("ffffff", holder.iv_add1);

                    } else {
                        holder.iv_add1.setImageResource(R.drawable.icon_add_syscolor);
                        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, holder.iv_add1);

                    }
                    //初始化菜品的状态，如：热销推荐、重磅推荐等
                    if ("1".equals(takeawayProductVo.getMarkType())) {
                        holder.iv_tag1.setImageResource(R.drawable.icon_newproduct);
                        holder.iv_tag1.setVisibility(View.VISIBLE);
                    } else if ("2".equals(takeawayProductVo.getMarkType())) {
                        holder.iv_tag1.setImageResource(R.drawable.icon_important);
                        holder.iv_tag1.setVisibility(View.VISIBLE);
                    } else if ("3".equals(takeawayProductVo.getMarkType())) {
                        holder.iv_tag1.setImageResource(R.drawable.icon_bossrecommand);
                        holder.iv_tag1.setVisibility(View.VISIBLE);
                    } else if ("4".equals(takeawayProductVo.getMarkType())) {
                        holder.iv_tag1.setImageResource(R.drawable.icon_peoplelike);
                        holder.iv_tag1.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_tag1.setVisibility(View.GONE);
                    }
                    holder.tv_soldCount1.setText("月售" + takeawayProductVo.getTotalMonthSale());
                    //是否显示火柴条
                    if ("1".equals(takeawayProductVo.getHotLevel())) {
                        holder.iv_hot.setVisibility(View.VISIBLE);
                        holder.iv_hot2.setVisibility(View.GONE);
                        holder.iv_hot3.setVisibility(View.GONE);
                    } else if ("2".equals(takeawayProductVo.getHotLevel())) {
                        holder.iv_hot.setVisibility(View.VISIBLE);
                        holder.iv_hot2.setVisibility(View.VISIBLE);
                        holder.iv_hot3.setVisibility(View.GONE);

                    } else if ("3".equals(takeawayProductVo.getHotLevel())) {
                        holder.iv_hot.setVisibility(View.VISIBLE);
                        holder.iv_hot2.setVisibility(View.VISIBLE);
                        holder.iv_hot3.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_hot.setVisibility(View.GONE);
                        holder.iv_hot2.setVisibility(View.GONE);
                        holder.iv_hot3.setVisibility(View.GONE);
                    }

                    // getStandardList() must not return null here. A product with specs swaps the
                    // add/reduce controls for the spec selector and its price gets the "起" suffix;
                    // a product without specs shows the add controls and the message view.
                    if (takeawayProductVo.getStandardList().size() > 0) {// 该商品有规格可选择
                        holder.ll_add1.setVisibility(View.GONE);
                        holder.tv_regular1.setVisibility(View.VISIBLE);
                        holder.fl_regular1.setVisibility(View.VISIBLE);
                        holder.tv_msg1.setVisibility(View.GONE);

                        holder.tv_price1.setText(YYGYContants.moneyFlag +takeawayProductVo.getPrice()+"起");
                    } else {
                        holder.ll_add1.setVisibility(View.VISIBLE);
                        holder.tv_regular1.setVisibility(View.GONE);
                        holder.fl_regular1.setVisibility(View.GONE);
                        holder.tv_msg1.setVisibility(View.VISIBLE);
                    }

                    // Sale state overrides the spec layout above. Outside sale time is checked
                    // first, so a product that is both out of its sale time and sold out shows
                    // only "非可售时间". In either case the add controls and spec selector are hidden
                    // and the message view shows the reason.
                    if ("0".equals(takeawayProductVo.getIsSoldTime())) {// 非可售时间
                        holder.ll_add1.setVisibility(View.GONE);
                        holder.tv_regular1.setVisibility(View.GONE);
                        holder.fl_regular1.setVisibility(View.GONE);
                        holder.tv_msg1.setVisibility(View.VISIBLE);
                        holder.tv_msg1.setText("非可售时间");
                    } else if ("1".equals(takeawayProductVo.getIsSoldOut())) {// 售罄
                        holder.ll_add1.setVisibility(View.GONE);
                        holder.tv_regular1.setVisibility(View.GONE);
                        holder.fl_regular1.setVisibility(View.GONE);
                        holder.tv_msg1.setVisibility(View.VISIBLE);
                        holder.tv_msg1.setText("售罄");
                        // The message view loses its click listener only in the sold-out branch.
                        holder.tv_msg1.setOnClickListener(null);
                    } else {
                        // On sale: the add controls are re-derived from the spec list as above and
                        // the message view is hidden, while fl_regular1 and tv_regular1 keep
                        // whatever the spec block set.
                        if (takeawayProductVo.getStandardList().size() > 0) {// 该商品有规格可选择
                            holder.ll_add1.setVisibility(View.GONE);
                        } else {
                            holder.ll_add1.setVisibility(View.VISIBLE);
                        }

                        holder.tv_msg1.setVisibility(View.GONE);

                    }

                } else if (i == 1 && takeawayProductVo != null) {
                    // An entry flagged isEmptyData hides the right card, yet the binding below
                    // still runs on its views.
                    if (takeawayProductVo.isEmptyData()) {
                        holder.ll_item2.setVisibility(View.INVISIBLE);
                    }
                    // Same binding as the left card, applied to the right card's views (the ...2
                    // fields and iv_hot21 to iv_hot23).
                    Picasso.with(context)
                            .load(takeawayProductVo.getPrePicUrl())
                            .error(R.drawable.img_load_square)
                            .placeholder(R.drawable.img_load_square)
                            .fit().centerCrop()
                            .into(holder.iv_head2);
                    // As with the left card, a null name shows as "null".
                    holder.tv_title2.setText("" + takeawayProductVo.getProductName());
                    holder.iv_reduce2.setVisibility(View.GONE);
                    holder.tv_count2.setVisibility(View.GONE);

                    // Same two-step discount rule as the left card: shown when
                    // StringUtil.isNotNull accepts it, then hidden if it is exactly "10".
                    if (StringUtil.isNotNull(takeawayProductVo.getDiscount())) {
                        holder.ll_discount2.setVisibility(View.VISIBLE);
                        holder.tv_discount2.setText(takeawayProductVo.getDiscount() + "折");
                    } else {
                        holder.ll_discount2.setVisibility(View.GONE);

                    }
                    if ("10".equals(takeawayProductVo.getDiscount())) {
                        holder.ll_discount2.setVisibility(View.GONE);

                    }
                    holder.tv_goodRate2.setText("赞" + takeawayProductVo.getLikeCount());
                    holder.tv_price2.setText(YYGYContants.moneyFlag + takeawayProductVo.getPrice());
                    // Struck-through original price unless it is the string "0".
                    if (!"0".equals(takeawayProductVo.getOriginalPrice())) {
                        holder.tv_original2.setText(YYGYContants.moneyFlag + takeawayProductVo.getOriginalPrice());
                        holder.tv_original2.setVisibility(View.VISIBLE);
                        //设置中划线
                        holder.tv_original2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else holder.tv_original2.setVisibility(View.GONE);

                    // Cart count in both counters plus the reduce button; ll_add2's final
                    // visibility is set by the spec and sale-state checks further down.
                    if (takeawayProductVo.getShopCartCount() > 0) {
                        holder.ll_add2.setVisibility(View.VISIBLE);
                        holder.tv_count2.setText(takeawayProductVo.getShopCartCount() + "");
                        holder.tv_regularcount2.setText(takeawayProductVo.getShopCartCount() + "");
                        holder.tv_regularcount2.setVisibility(View.VISIBLE);
                        holder.tv_count2.setVisibility(View.VISIBLE);
                        holder.iv_reduce2.setVisibility(View.VISIBLE);
                    } else {
                        holder.ll_add2.setVisibility(View.VISIBLE);
                        holder.tv_count2.setVisibility(View.GONE);
                        holder.tv_regularcount2.setVisibility(View.GONE);
                        holder.iv_reduce2.setVisibility(View.GONE);

                    }
                    // Greyed add button once the cart count reaches the parsed stock, and never
                    // when the cart count is 0.
                    if (takeawayProductVo.getShopCartCount() == FunctionPublic.str2int(takeawayProductVo.getStock()) && takeawayProductVo.getShopCartCount() != 0) {
                        holder.iv_add2.setImageResource(R.drawable.icon_takeaway_add_gray);
                        FunctionPublic.setBackgroundColor("ffffff", holder.iv_add2);

                    } else {
                        holder.iv_add2.setImageResource(R.drawable.icon_add_syscolor);
                        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, holder.iv_add2);

                    }

                    //初始化菜品的状态，如：热销推荐、重磅推荐等
                    if ("1".equals(takeawayProductVo.getMarkType())) {
                        holder.iv_tag2.setImageResource(R.drawable.icon_newproduct);
                        holder.iv_tag2.setVisibility(View.VISIBLE);
                    } else if ("2".equals(takeawayProductVo.getMarkType())) {
                        holder.iv_tag2.setImageResource(R.drawable.icon_important);
                        holder.iv_tag2.setVisibility(View.VISIBLE);
                    } else if ("3".equals(takeawayProductVo.getMarkType())) {
                        holder.iv_tag2.setImageResource(R.drawable.icon_bossrecommand);
                        holder.iv_tag2.setVisibility(View.VISIBLE);
                    } else if ("4".equals(takeawayProductVo.getMarkType())) {
                        holder.iv_tag2.setImageResource(R.drawable.icon_peoplelike);
                        holder.iv_tag2.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_tag2.setVisibility(View.GONE);
                    }
                    holder.tv_soldCount2.setText("月售" + takeawayProductVo.getTotalMonthSale());

                    // One to three heat bars for levels "1" to "3"; other values hide them all.
                    if ("1".equals(takeawayProductVo.getHotLevel())) {
                        holder.iv_hot21.setVisibility(View.VISIBLE);
                        holder.iv_hot22.setVisibility(View.GONE);
                        holder.iv_hot23.setVisibility(View.GONE);
                    } else if ("2".equals(takeawayProductVo.getHotLevel())) {
                        holder.iv_hot21.setVisibility(View.VISIBLE);
                        holder.iv_hot22.setVisibility(View.VISIBLE);
                        holder.iv_hot23.setVisibility(View.GONE);

                    } else if ("3".equals(takeawayProductVo.getHotLevel())) {
                        holder.iv_hot21.setVisibility(View.VISIBLE);
                        holder.iv_hot22.setVisibility(View.VISIBLE);
                        holder.iv_hot23.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_hot21.setVisibility(View.GONE);
                        holder.iv_hot22.setVisibility(View.GONE);
                        holder.iv_hot23.setVisibility(View.GONE);
                    }
                    // Spec selector and "起" price suffix for products with specs, add controls
                    // otherwise; getStandardList() must not be null.
                    if (takeawayProductVo.getStandardList().size() > 0) {// 该商品有规格可选择
                        holder.ll_add2.setVisibility(View.GONE);
                        holder.tv_regular2.setVisibility(View.VISIBLE);
                        holder.fl_regular2.setVisibility(View.VISIBLE);
                        holder.tv_msg2.setVisibility(View.GONE);

                        holder.tv_price2.setText(YYGYContants.moneyFlag +takeawayProductVo.getPrice()+"起");
                    } else {
                        holder.ll_add2.setVisibility(View.VISIBLE);
                        holder.tv_regular2.setVisibility(View.GONE);
                        holder.fl_regular2.setVisibility(View.GONE);
                        holder.tv_msg2.setVisibility(View.VISIBLE);
                    }
                    // Outside sale time wins over sold out; both hide ordering controls and show
                    // the reason in tv_msg2.
                    if ("0".equals(takeawayProductVo.getIsSoldTime())) {// 非可售时间
                        holder.ll_add2.setVisibility(View.GONE);
                        holder.tv_regular2.setVisibility(View.GONE);
                        holder.fl_regular2.setVisibility(View.GONE);
                        holder.tv_msg2.setVisibility(View.VISIBLE);
                        holder.tv_msg2.setText("非可售时间");
                    } else if ("1".equals(takeawayProductVo.getIsSoldOut())) {// 售罄
                        holder.ll_add2.setVisibility(View.GONE);
                        holder.tv_regular2.setVisibility(View.GONE);
                        holder.fl_regular2.setVisibility(View.GONE);
                        holder.tv_msg2.setVisibility(View.VISIBLE);
                        holder.tv_msg2.setText("售罄");
                        // As on the left card, only the sold-out branch clears the message view's
                        // click listener.
                        holder.tv_msg2.setOnClickListener(null);
                    } else {
                        // On sale, the add controls follow the spec list again and the message is
                        // hidden.
                        if (takeawayProductVo.getStandardList().size() > 0) {// 该商品有规格可选择
                            holder.ll_add2.setVisibility(View.GONE);
                        } else {
                            holder.ll_add2.setVisibility(View.VISIBLE);
                        }
                        holder.tv_msg2.setVisibility(View.GONE);

                    }

                }
            }
        }
        // The row's category label compares the category of this row's first product (index
        // position*2) with that of the previous row's first product; row 0 always shows it. With
        // products A,A,A,B,B at rows 0,1,2 the label shows on row 0 (A) and row 2 (B), and is
        // hidden on row 1.
        int textItemPosition = position * 2;
        if (textItemPosition == 0) {
            holder.tv_head.setVisibility(View.VISIBLE);
            holder.tv_head.setText(itemList.get(position * 2).getCategoryName());
        } else {
            // TextUtils.equals treats two null categories as equal, so a row whose category and
            // previous category are both null hides its label. The two branches test opposite
            // results of the same comparison, so one of them always sets the visibility.
            if (!TextUtils.equals(itemList.get(position * 2).getCategoryName(), itemList.get((position - 1) * 2).getCategoryName())) {
                holder.tv_head.setVisibility(View.VISIBLE);
                holder.tv_head.setText(itemList.get(position * 2).getCategoryName());
            } else if (TextUtils.equals(itemList.get(position * 2).getCategoryName(), itemList.get((position - 1) * 2).getCategoryName())) {
                holder.tv_head.setVisibility(View.GONE);
            }
        }
        // The same view is returned whether it was just inflated or recycled.
        return topView;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        if (position < 0) {
            return PINNED_HEADER_GONE;
        }

        if (position == 0) {
            return PINNED_HEADER_VISIBLE;
        }

        if ((position + 1) * 2 >= itemList.size()) {
            return PINNED_HEADER_VISIBLE;
        }
        if (TextUtils.equals(itemList.get(position * 2).getCategoryName(), itemList.get((position + 1) * 2).getCategoryName())) {
            return PINNED_HEADER_VISIBLE;
        } else {
            return PINNED_HEADER_PUSHED_UP;
        }
    }

    @Override
    public void configurePinnedHeader(View header, int position) {
        // An empty list leaves the header unchanged; with products present, position must be a
        // valid row so that position*2 is a valid product index.
        if (itemList.size() == 0) {
            return;
        }
        // getItem takes a product index, so the row is converted to its first product: row 3 reads
        // item 6.
        TakeawayProductVo vo = (TakeawayProductVo) this.getItem(position*2);
        if (vo == null) {
            return;
        }
        // The header text is set only when the pinned header view is a TextView; any other header
        // view is left as it is.
        if (header instanceof TextView) {
            ((TextView) header).setText(vo.getCategoryName());
        }
    }

    /**
     * Cached child views of one two-card row: fields ending in 1 (and iv_hot to iv_hot3) belong to
     * the left card, fields ending in 2 (and iv_hot21 to iv_hot23) to the right card. getView
     * fills them once when it inflates a row and reads them back from the row's tag when the row
     * is recycled.
     */
    static private class viewHolder {
        public ImageView iv_head1;
        public TextView tv_title1;
        public TextView tv_price1;
        public TextView tv_moneyFlag1;
        public TextView tv_original1;
        public TextView tv_soldCount1;
        public TextView tv_discount1;
        public LinearLayout ll_discount1;
        public TextView tv_count1;
        public ImageView iv_add1;
        public ImageView iv_reduce1;
        public LinearLayout ll_item1;
        public LinearLayout ll_add1;
        public ImageView iv_tag1;
        public TextView tv_regular1;
        public FrameLayout fl_regular1;
        public TextView tv_regularcount1;
        public TextView tv_goodRate1;
        /**
         * Shows the sale-state reason ("非可售时间" or "售罄") in place of the ordering controls.
         */
        public TextView tv_msg1;
        public ImageView iv_hot;//火柴条
        public ImageView iv_hot2;
        public ImageView iv_hot3;


        public ImageView iv_head2;
        public TextView tv_title2;
        public TextView tv_price2;
        public TextView tv_moneyFlag2;
        public TextView tv_original2;
        public TextView tv_soldCount2;
        public TextView tv_discount2;
        public LinearLayout ll_discount2;
        public TextView tv_count2;
        public ImageView iv_add2;
        public ImageView iv_reduce2;
        /**
         * Container of the right card; getView hides it with INVISIBLE for a lone last product or
         * an isEmptyData entry.
         */
        public LinearLayout ll_item2;
        public LinearLayout ll_add2;
        public ImageView iv_tag2;
        public TextView tv_regular2;
        public FrameLayout fl_regular2;
        public TextView tv_regularcount2;
        public TextView tv_goodRate2;
        public TextView tv_msg2;
        public ImageView iv_hot21;//火柴条
        public ImageView iv_hot22;
        public ImageView iv_hot23;
        public LinearLayout ll_root;
        /**
         * Category label inside the row; shown only on the first row of each run of same-category
         * rows.
         */
        public TextView tv_head;
    }

}
