/*
 * Binds product records to fixed-height rows inflated from the 5031 list layout, each with a
 * rounded thumbnail, a title, the current price and a second price line. Views are found once per
 * inflated row and kept in a holder in the view tag, so recycled rows skip the lookups. Each bind
 * switches between a virtual-product layout and a physical-product layout, setting text,
 * visibility and strike-through in both branches so nothing from a previous row carries over.
 * Title icons and the activity label follow the same codes as the 5033 card adapter.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.dyn.DynProductReturnVo;
import cn.cyrenia.mcd.vo.dyn.DynProductVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.tieba.TBaseParam;

import java.util.ArrayList;

/**
 * 产品展示模板5031
 */
public class SProductList5031Adapter extends TempBaseAdapter {

    private Context context;
    private ArrayList<DynProductReturnVo> itemList;
    private DynProductVo pageItem;

    private LayoutInflater mInflater;

    /**
     * Only stores its arguments; unlike the card adapter it precomputes no sizes, because the row
     * height is set on each inflated view.
     */
    public SProductList5031Adapter(Context context, DynProductVo pageItem, ArrayList<DynProductReturnVo> itemList) {
        this.mInflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        this.pageItem = pageItem;
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // itemList must be non-null; the count follows its size at the time of the call.
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Builds the holder only for a fresh view, then binds the record at the given position to it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.s_product_item5031, null);

            holder = new ListItemHolder();
            holder.rel_root = (RelativeLayout) convertView.findViewById(R.id.dyn_item5031_rel_root);

            holder.mImageView = (RemoteImageView) convertView.findViewById(R.id.dyn_item5031_img);
            holder.tv_title = (TextView) convertView.findViewById(R.id.dyn_item5031_tv_title);
            holder.tv_selnum = (TextView) convertView.findViewById(R.id.dyn_item5031_tv_sellnum);
            holder.tv_price = (TextView) convertView.findViewById(R.id.dyn_item5031_tv_price);
            holder.tv_price2 = (TextView) convertView.findViewById(R.id.dyn_item5031_tv_price2);
            holder.tv_commentNum = (TextView) convertView.findViewById(R.id.dyn_item5031_tv_commentNum);
            holder.tv_type = (TextView) convertView.findViewById(R.id.dyn_item5031_tv_act_type);
            holder.iv_comm = (ImageView) convertView.findViewById(R.id.dyn_item5031_img_commentNum);
            holder.iv_sell = (ImageView) convertView.findViewById(R.id.dyn_item5031_img_sellnum);
            holder.emp_viewView = convertView.findViewById(R.id.dyn_item5031_emp_view);

            // Gives the row root full width and a fixed height of 80 converted through
            // PublicUtil.dip2px, once per inflated view.
            holder.rel_root.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, PublicUtil.dip2px(80)));

            convertView.setTag(holder);

        } else {
            // A recycled view already carries its holder and its fixed height, so only binding
            // remains.
            holder = (ListItemHolder) convertView.getTag();
        }

        DynProductReturnVo vo = itemList.get(position);
        // Only non-null records are bound; for a null record the row is returned as it is.
        if (vo != null) {
            holder.mImageView.setDefaultImage(R.drawable.def_images_100_2);
            // Uses a different placeholder and the corner-rounded loader, unlike the card adapter.
            holder.mImageView.setImageUrlCorner(vo.getPicPath(), 5);

            holder.tv_price.setText(YYGYContants.moneyFlag + vo.getPrice());
            // Flag "1" marks a virtual product; any other value, including null, takes the
            // physical-product layout below.
            if ("1".equals(vo.getIsVirtual())) {//虚拟产品显示门市价、已售出数量及使用/预约时间
                holder.tv_price2.setText("门市价:" + YYGYContants.moneyFlag + vo.getRetailPrice());
                holder.tv_price2.setVisibility(View.VISIBLE);
                holder.iv_comm.setVisibility(View.GONE);
                holder.iv_sell.setVisibility(View.GONE);
                // The sold-number view is reused for the use and appointment times, and the
                // comment-count view carries the sold count, for example " 已售出:12".
                holder.tv_selnum.setText(vo.getUseTime() + "|" + vo.getAppointmentTime());
                holder.tv_commentNum.setText(" 已售出:" + vo.getSoldCount());
                // The spacer view is shown only for virtual rows and hidden in the other branch.
                holder.emp_viewView.setVisibility(View.VISIBLE);
                // Strike-through is removed through the TextView's Paint object here, while the
                // other branch sets it with setPaintFlags; both act on the same flags, so a
                // recycled row cannot stay struck through.
                holder.tv_price2.getPaint().setFlags(holder.tv_price2.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.iv_comm.setVisibility(View.VISIBLE);
                holder.iv_sell.setVisibility(View.VISIBLE);
                holder.emp_viewView.setVisibility(View.GONE);
                // Only the exact string "0" hides the original price; a value such as "0.00" still
                // shows, struck through.
                if ("0".equals(vo.getOriPrice())) {
                    holder.tv_price2.setVisibility(View.GONE);
                } else {
                    holder.tv_price2.setVisibility(View.VISIBLE);
                }
                holder.tv_price2.setText(YYGYContants.moneyFlag + vo.getOriPrice());
                // Prefixing an empty string turns each count into text whatever type the getter
                // returns; a null count shows as "null".
                holder.tv_selnum.setText("" + vo.getSoldCount());
                holder.tv_commentNum.setText("" + vo.getCommentCount());
                holder.tv_price2.setPaintFlags(holder.tv_price2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // Type "1", "2" or "3" puts the new, hot or recommended drawable before the title with
            // black text; any other value shows the plain title.
            int colorInt = Color.parseColor("#000000");
            // 标题前的新品/热销/推荐图标
            if ("1".equals(vo.getType())) {
                holder.tv_title.setText(TBaseParam.getSpanStrStartPic(context, vo.getTitle(), R.drawable.p_new, colorInt, 24, 13));
            } else if ("2".equals(vo.getType())) {
                holder.tv_title.setText(TBaseParam.getSpanStrStartPic(context, vo.getTitle(), R.drawable.p_hot, colorInt, 24, 13));
            } else if ("3".equals(vo.getType())) {
                holder.tv_title.setText(TBaseParam.getSpanStrStartPic(context, vo.getTitle(), R.drawable.p_rec, colorInt, 24, 13));
            } else {
                holder.tv_title.setText(vo.getTitle());
            }
            // The label is made visible first so that a row hidden by an earlier bind can show
            // again. Activity types 2, 1 and 3 get the full-reduction, discount and coupon labels,
            // and any other number hides the label.
            holder.tv_type.setVisibility(View.VISIBLE);
            // 活动类型
            if (vo.getActivityType() == 2) {
                holder.tv_type.setText("满减");
            } else if (vo.getActivityType() == 1) {
                holder.tv_type.setText("折扣");
            } else if (vo.getActivityType() == 3) {
                holder.tv_type.setText("优惠券");
            } else {
                holder.tv_type.setVisibility(View.GONE);
            }
        }

        return convertView;
    }


    /**
     * Child views of one row, created once per inflated view and reused for every position later
     * bound to it.
     */
    static class ListItemHolder {
        RemoteImageView mImageView;//图片
        TextView tv_selnum;//出售数量
        TextView tv_title;//标题
        TextView tv_price;//现价
        TextView tv_price2;//原价
        TextView tv_commentNum;//评论数
        ImageView iv_comm;
        ImageView iv_sell;
        TextView tv_type;//活动类型
        View emp_viewView;
        RelativeLayout rel_root;
    }

}
