/*
 * Adapter for the takeaway shop list: getView turns each TakeawayShopDetailVo into a row with
 * logo, name, rating, distance, delivery fees, a cart badge, an opening-status tag and up to four
 * promotion lines. The count field is shared by the whole adapter; it is zeroed at the start of
 * each bind and then tallies the promotion lines shown. When more than two promotions exist, the
 * coupon and new-user lines start hidden. A per-row MyClickExpandable listener toggles them and
 * keeps the open state in the vo's expand flag, which getView resets to closed on every bind.
 */
package cn.cyrenia.vertify.activity.take_away.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.takeaway.TakeawayShopDetailVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.photoview.RoundTransform;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TakeAwayPorductAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<TakeawayShopDetailVo> itemList;
    private Context context;
    /**
     * Running tally of promotion lines for the row being bound; it only has meaning during a
     * single getView call.
     */
    private int count = 0;


    public TakeAwayPorductAdapter(Context context, ArrayList<TakeawayShopDetailVo> listInfo) {
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;

        this.itemList = listInfo;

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
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        ViewHolder holder;
        TakeawayShopDetailVo vo ;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.takeaway_shop_list_item_layout, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.takeaway_product_item_tv_name);
            holder.tv_score = (TextView) convertView.findViewById(R.id.takeaway_product_item_tv_score);
            holder.tv_soldCount = (TextView) convertView.findViewById(R.id.takeaway_product_item_tv_soldcount);
            holder.tv_toDoor = (TextView) convertView.findViewById(R.id.takeaway_product_item_tv_todoor);
            holder.tv_lowestPrice = (TextView) convertView.findViewById(R.id.takeaway_product_item_tv_lowestsendprice);
            holder.tv_sendPrice = (TextView) convertView.findViewById(R.id.takeaway_product_item_tv_sendprice);
            holder.tv_sendTime = (TextView) convertView.findViewById(R.id.takeaway_product_item_tv_sendtime);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.takeaway_product_item_tv_distance);
            holder.tv_tagType = (TextView) convertView.findViewById(R.id.takeaway_product_item_tag_type);
            holder.tv_tagTime = (TextView) convertView.findViewById(R.id.takeaway_product_item_tag_time);
            holder.tv_tagName = (TextView) convertView.findViewById(R.id.takeaway_product_item_tag_name);
            holder.tv_reduce = (TextView) convertView.findViewById(R.id.takeaway_product_item_tv_reduce);
            holder.tv_coupon = (TextView) convertView.findViewById(R.id.takeaway_product_item_tv_coupon);
            holder.ll_reduce = (LinearLayout) convertView.findViewById(R.id.takeaway_product_item_ll_reduce);
            holder.ll_discount = (LinearLayout) convertView.findViewById(R.id.takeaway_product_item_ll_discount);
            holder.ll_coupon = (LinearLayout) convertView.findViewById(R.id.takeaway_product_item_ll_coupon);
            holder.ll_tag = (LinearLayout) convertView.findViewById(R.id.takeaway_product_item_ll_tag);
            holder.iv_head = (RemoteImageView) convertView.findViewById(R.id.takeaway_product_item_iv_head);
            holder.rb_score = (RatingBar) convertView.findViewById(R.id.takeaway_product_item_rb_score);
            holder.rel_more = (RelativeLayout) convertView.findViewById(R.id.takeaway_product_item_rel_more);
            holder.tv_rest = (TextView) convertView.findViewById(R.id.takeaway_product_item_tv_rest);
            holder.view_rest = convertView.findViewById(R.id.takeaway_product_item_view_reset);
            holder.ll_newuser = (LinearLayout) convertView.findViewById(R.id.takeaway_product_item_ll_newuser);
            holder.tv_newuser = (TextView) convertView.findViewById(R.id.takeaway_product_item_tv_newuser);
            holder.tv_discount = (TextView) convertView.findViewById(R.id.takeaway_product_item_tv_discount);
            holder.iv_type = (ImageView) convertView.findViewById(R.id.takeaway_product_item_iv_type);
            holder.iv_more = (ImageView) convertView.findViewById(R.id.takeaway_product_item_iv_more);
            holder.tv_count = (TextView) convertView.findViewById(R.id.takeaway_product_item_tv_count);



            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        vo = itemList.get(position);
        // Zeroing here is needed because the field still holds the previous row's total; without
        // it a row would inherit that count and hide lines wrongly.
        count = 0;

        // A fresh listener per bind captures this row's holder and vo, so a recycled view never
        // toggles the shop it showed before. Resetting the flag and the arrow makes every bound
        // row start collapsed, even one that was open before it scrolled away.
        holder.rel_more.setOnClickListener(new MyClickExpandable(holder.tv_reduce,holder,itemList.get(position),holder.iv_more));
        vo.setExpand(false);
        holder.iv_more.setImageResource(R.drawable.icon_unfold);

        holder.tv_title.setText(vo.getShopName());
        // With an empty logo URL, null is passed, so Picasso starts no download instead of
        // requesting an empty path. Logos are rounded to 4 dp.
        Picasso.with(context).load(StringUtil.isNotNull(vo.getLogoUrl()) ? vo.getLogoUrl() : null).transform(new RoundTransform(PublicUtil.dip2px(4))).into(holder.iv_head);
        holder.tv_soldCount.setText(vo.getTotalMonthSale());

        // Operate type "1" shows the brand badge and "2" the new-shop badge. Any other value hides
        // the badge, so a recycled row loses it.
        if("1".equals(vo.getOperateType())){
            holder.iv_type.setImageResource(R.drawable.icon_brand);
            holder.iv_type.setVisibility(View.VISIBLE);
        }
        else if("2".equals(vo.getOperateType())){
            holder.iv_type.setImageResource(R.drawable.icon_newshop);
            holder.iv_type.setVisibility(View.VISIBLE);
        }
        else {
            holder.iv_type.setVisibility(View.GONE);
        }


        // Distances above 1000 are shown in kilometres with one decimal, e.g. "1500" becomes 1.5
        // and shows "1.5km". 1000 itself and smaller values keep the raw text with "m", so "800"
        // shows "800m".
        if(FunctionPublic.str2int(vo.getDistance())>1000){
            double distance = (Float.parseFloat(vo.getDistance()))/(float)1000;
            DecimalFormat df = new DecimalFormat("0.0");//格式化小数
            holder.tv_distance.setText(df.format(distance) + "km");
        }else {
            holder.tv_distance.setText(vo.getDistance() + "m");
        }

        //购物车商品
        if(FunctionPublic.str2int(vo.getShoppingcartCount())>0){
            holder.tv_count.setVisibility(View.VISIBLE);
            // Counts above 99 are capped for display: 120 shows "99+", while 5 shows "5".
            if(FunctionPublic.str2int(vo.getShoppingcartCount())>99){
                holder.tv_count.setText("99+");
            }else {
                holder.tv_count.setText(vo.getShoppingcartCount()+ "");
            }



        }else {
            holder.tv_count.setVisibility(View.GONE);
        }

        // Adding 0.0f makes the score a float for both the rating bar and the label, so a whole
        // score such as 4 shows as "4.0".
        holder.rb_score.setRating(vo.getTotalScore() + 0.0f);
        holder.tv_score.setText((vo.getTotalScore() + 0.0f)+"");
        // A fee of exactly "0" reads as free delivery; anything else shows the money sign and the
        // fee.
        if ("0".equals(vo.getDeliveryPrice())){
            holder.tv_sendPrice.setText("免配送费");
        }else {
            holder.tv_sendPrice.setText("配送"+ YYGYContants.moneyFlag+vo.getDeliveryPrice());
        }

        // This runs after the fee text above and overwrites it for night-delivery shops, so the
        // order of the two checks decides which text wins.
        if("1".equals(vo.getIsNightDelivery())){
            holder.tv_sendPrice.setText("夜间配送"+ YYGYContants.moneyFlag+vo.getDeliveryPrice());
        }

        holder.tv_lowestPrice.setText("起送"+YYGYContants.moneyFlag+vo.getStartPrice());
        holder.tv_sendTime.setText(vo.getStockTime()+ "分钟");
        holder.tv_tagName.setText(vo.getTagName());

        // A closing time takes precedence over a reservation time. With a closing time the tag
        // shows it on the close background; otherwise a reservation time gets the status
        // background. With neither, the tag is hidden.
        if(StringUtil.isNotNull(vo.getBusinessEndTime())){
            holder.ll_tag.setVisibility(View.VISIBLE);
            holder.ll_tag.setBackgroundResource(R.drawable.lab_bg_close);
            holder.tv_tagTime.setText(vo.getBusinessEndTime()+"打烊");
            FunctionPublic.setTextColor(holder.tv_tagTime,"FD8F33");
            holder.tv_tagType.setText("关店");


        }else if(StringUtil.isNotNull(vo.getUnBusinessReserveTime())){
            holder.ll_tag.setVisibility(View.VISIBLE);
            holder.ll_tag.setBackgroundResource(R.drawable.label_bg_status);
            holder.tv_tagTime.setText(vo.getUnBusinessReserveTime() + "起送");
            FunctionPublic.setTextColor(holder.tv_tagTime,"00DCA8");
            holder.tv_tagType.setText("预定");


        }else {
            holder.ll_tag.setVisibility(View.GONE);

        }

        // Self-take type "1" reveals the to-door label; every other value hides it.
        if("1".equals(vo.getSelfTakeType())){
            holder.tv_toDoor.setVisibility(View.VISIBLE);
        }else {
            holder.tv_toDoor.setVisibility(View.GONE);
        }

        // Rest flag "1" shows both the overlay view and the rest label; all other values hide
        // both.
        if("1".equals(vo.getIsRest())){
            holder.view_rest.setVisibility(View.VISIBLE);
            holder.tv_rest.setVisibility(View.VISIBLE);
        }else {
            holder.view_rest.setVisibility(View.GONE);
            holder.tv_rest.setVisibility(View.GONE);
        }

        // Each promotion that is present shows its line and adds one to count. Absent ones are
        // hidden, which also clears state left by a recycled row.
        if(StringUtil.isNotNull(vo.getReduce())){
            holder.ll_reduce.setVisibility(View.VISIBLE);
            holder.tv_reduce.setText(""+vo.getReduce());
            count ++;
        }else {
            holder.ll_reduce.setVisibility(View.GONE);
        }

        if(StringUtil.isNotNull(vo.getHaveDiscount())){
            holder.ll_discount.setVisibility(View.VISIBLE);
            holder.tv_discount.setText(vo.getHaveDiscount());
            count ++;
        }else {
            holder.ll_discount.setVisibility(View.GONE);
        }

        if(StringUtil.isNotNull(vo.getCoupon())){
            holder.ll_coupon.setVisibility(View.VISIBLE);
            holder.tv_coupon.setText(vo.getCoupon());
            count ++;
        }else {
            holder.ll_coupon.setVisibility(View.GONE);
        }

        if(StringUtil.isNotNull(vo.getNewUserAct())){
            holder.ll_newuser.setVisibility(View.VISIBLE);
            holder.tv_newuser.setText(vo.getNewUserAct());
            count ++;
        }else {
            holder.ll_newuser.setVisibility(View.GONE);
        }

        // With three or four promotions, the coupon and new-user lines are hidden until the row is
        // expanded. For example, reduce, discount and coupon give count 3, so only reduce and
        // discount show. With two or fewer promotions, all present lines stay visible.
        if(count > 2){
            holder.ll_coupon.setVisibility(View.GONE);
            holder.ll_newuser.setVisibility(View.GONE);
        }

        // The more control is hidden only when the shop has no promotions at all. With one or two
        // it still shows, and tapping it re-shows lines that are already visible.
        if(count == 0){
            holder.rel_more.setVisibility(View.GONE);
        }else {
            holder.rel_more.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    private static class ViewHolder {
        TextView tv_title,tv_score,tv_soldCount,tv_toDoor,tv_distance,tv_lowestPrice,tv_sendPrice,tv_sendTime,tv_tagType,tv_tagTime,tv_tagName,tv_reduce,tv_rest,tv_newuser,tv_discount,tv_count,tv_coupon;
        LinearLayout ll_reduce,ll_discount,ll_coupon,ll_newuser,ll_tag;
        RatingBar rb_score;
        RemoteImageView iv_head;
        RelativeLayout rel_more;
        View view_rest;
        ImageView iv_type,iv_more;

    }

    /**
     * Click handler for one row's more control. It holds that row's holder, vo and arrow icon, so
     * it can flip the coupon and new-user lines without rebinding the row.
     */
    class MyClickExpandable implements View.OnClickListener {
        TextView tv_reduce;
        ViewHolder holder;
        TakeawayShopDetailVo tempVo;
        ImageView iv;

        public MyClickExpandable(TextView tv_reduce,ViewHolder holder,TakeawayShopDetailVo tempVo,ImageView iv) {
            this.tv_reduce = tv_reduce;
            this.holder=holder;
            this.tempVo=tempVo;
            this.iv=iv;
        }

        public void onClick(View v) {

            //准备展开
            if(!tempVo.isExpand()){
                // Expanding shows the coupon and new-user lines only when the vo has them, and
                // reapplies their text from the vo.
                if(StringUtil.isNotNull(tempVo.getCoupon())){
                    holder.ll_coupon.setVisibility(View.VISIBLE);
                    holder.tv_coupon.setText(tempVo.getCoupon());
                }else {
                    holder.ll_coupon.setVisibility(View.GONE);
                }

                if(StringUtil.isNotNull(tempVo.getNewUserAct())){
                    holder.ll_newuser.setVisibility(View.VISIBLE);
                    holder.tv_newuser.setText(tempVo.getNewUserAct());
                }else {
                    holder.ll_newuser.setVisibility(View.GONE);
                }

                // Storing the state on the vo makes the next tap take the other branch; getView
                // resets it to closed on rebind.
                tempVo.setExpand(true);
                iv.setImageResource(R.drawable.icon_tab_up);

            }else {//准备关闭
                // Collapsing hides both lines only when the shop has more than two promotions,
                // matching getView.
                int n = (StringUtil.isNotNull(tempVo.getReduce()) ? 1 : 0)
                        + (StringUtil.isNotNull(tempVo.getHaveDiscount()) ? 1 : 0)
                        + (StringUtil.isNotNull(tempVo.getCoupon()) ? 1 : 0)
                        + (StringUtil.isNotNull(tempVo.getNewUserAct()) ? 1 : 0);
                // For example, a shop with only reduce and coupon gives n = 2, so both lines stay
                // shown and only the arrow flips.
                if(n > 2){
                    holder.ll_coupon.setVisibility(View.GONE);
                    holder.ll_newuser.setVisibility(View.GONE);
                }
                iv.setImageResource(R.drawable.icon_unfold);
                tempVo.setExpand(false);
            }

        }
    }

}
