/*
 * Binds a list of product records into rows of a product list, with row styling taken from one
 * shared page-style object. getView inflates and styles a row only when no view is offered for
 * reuse, and caches its child views in ListItemHolder through the view tag. It then fills the
 * image, price, virtual or physical details, title badge and activity label on every call. A click
 * on the row reports its position to the listener given to setClickListener. Styling runs once per
 * inflated view, while item data is rebound on each call because the list reuses views.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.dyn.DynProductReturnVo;
import cn.cyrenia.mcd.vo.dyn.DynProductVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.tieba.TBaseParam;

import java.util.ArrayList;

public class DynProduct5013Adapter extends TempBaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Receives the position of a clicked row; it is set only through setClickListener, and the row
     * click handler calls it without a null check, so it must be set before any row can be
     * clicked.
     */
    private DynMsg5011Adapter.MsgItemClickListener clickListener;

    /**
     * Style settings shared by every row: read once per inflated view for background, divider and
     * title style, and on each bind for the title badge colour.
     */
    private DynProductVo pageItem;
    /**
     * The caller's list is kept by reference, so getCount and getItem read it directly and reflect
     * later changes to it when rows are next bound.
     */
    private ArrayList<DynProductReturnVo> itemList;
    private Context context;

    /**
     * 设置条目点击的监听
     *
     * @param clickListener
     */
    public void setClickListener(DynMsg5011Adapter.MsgItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public DynProduct5013Adapter(Context context, DynProductVo pageItem,
                                 ArrayList<DynProductReturnVo> itemList) {
        // 根据context上下文加载布局
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pageItem = pageItem;
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart; the click listener receives
        // positions instead.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemHolder holder;
        // The style steps below run once per inflated view, not per bind; that holds because
        // pageItem is set only in the constructor and is the same for every row.
        if (convertView == null) {
            // Inflated with a null parent, so the layout root's XML layout parameters are not
            // applied; the sizes the row needs are set explicitly below.
            convertView = mInflater.inflate(R.layout.dyn_product_item5013,
                    null);

            holder = new ListItemHolder();
            //根节点
            holder.rel_root = (RelativeLayout) convertView
                    .findViewById(R.id.dyn_item5013_rel_root);
            holder.ll_root = (LinearLayout) convertView
                    .findViewById(R.id.dyn_item5013_ll_root);
            holder.tv_divider = (TextView) convertView
                    .findViewById(R.id.dyn_item5013_tv_divider);
            holder.mImageView = (RemoteImageView) convertView
                    .findViewById(R.id.dyn_item5013_img);
            holder.tv_title = (TextView) convertView
                    .findViewById(R.id.dyn_item5013_tv_title);
            holder.tv_selnum = (TextView) convertView
                    .findViewById(R.id.dyn_item5013_tv_sellnum);
            holder.tv_price = (TextView) convertView
                    .findViewById(R.id.dyn_item5013_tv_price);
            holder.tv_price2 = (TextView) convertView
                    .findViewById(R.id.dyn_item5013_tv_price2);
            holder.tv_commentNum = (TextView) convertView
                    .findViewById(R.id.dyn_item5013_tv_commentNum);
            holder.tv_type = (TextView) convertView
                    .findViewById(R.id.dyn_item5013_act_type);
            holder.tv_virtualMsg = (TextView) convertView
                    .findViewById(R.id.dyn_item5013_virtual_msg);
            holder.ll_sellMsg = (LinearLayout) convertView
                    .findViewById(R.id.dyn_item5013_sellMsg);
            holder.tv_virtual_sellNum = (TextView) convertView
                    .findViewById(R.id.dyn_item5013_tv_virtual_sellnum);

            //样式处理
            FunctionPublic.setBackgroundWithSel(holder.rel_root, pageItem.getStyle_rowBgType(),
                    pageItem.getStyle_rowBgPic(), pageItem.getStyle_rowBgColor());
            if (holder.rel_root.getBackground() != null) {// 设置透明度
                // The style alpha is treated as a percentage and scaled to 0–255 with integer
                // division, e.g. 50 gives 50*255/100 = 12750/100 = 127.
                holder.rel_root.getBackground().setAlpha(
                        FunctionPublic.str2int(pageItem.getStyle_rowBgAlpha()) * 255 / 100);
            }

            // title
            FunctionPublic.setTextStyle(holder.tv_title,
                    pageItem.getStyle_text1Size(), pageItem.getStyle_text1Color(),
                    pageItem.getStyle_text1Bold());

            //分割线
            FunctionPublic.setBackground(holder.tv_divider, pageItem.getStyle_rowLineBgType(),
                    pageItem.getStyle_rowLineBgPic(), pageItem.getStyle_rowLineColor());
            // The divider spans the full width and takes its height from the row-line height
            // style, passed through getConvertValue.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    FunctionPublic.getConvertValue(pageItem.getStyle_rowLineHeight()));

            holder.tv_divider.setLayoutParams(lp);

            // The row root gets full width and a fixed height of getConvertValue(120);
            // AbsListView.LayoutParams is the params type a list view uses for its rows.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.FILL_PARENT,
                    FunctionPublic.getConvertValue(120));

            holder.ll_root.setLayoutParams(layoutParams);

            // Storing the holder as the tag lets reused views skip the findViewById lookups in the
            // else branch.
            convertView.setTag(holder);
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }

        // Item data is rebound on each call because a reused view still holds the previous item's
        // text, visibility and paint flags; a null entry skips all binding and returns the view as
        // it was.
        final DynProductReturnVo vo = itemList.get(position);
        if(vo != null){
            holder.mImageView.setDefaultImage(R.drawable.def_images_100);
            holder.mImageView.setImageUrl(vo.getPicPath());

            holder.tv_price.setText(YYGYContants.moneyFlag+vo.getPrice());

            //是否虚拟商品的逻辑显示
            if ("1".equals(vo.getIsVirtual())) {
                holder.ll_sellMsg.setVisibility(View.GONE);
                holder.tv_virtualMsg.setVisibility(View.VISIBLE);
                holder.tv_type.setVisibility(View.GONE);

                holder.tv_virtualMsg.setText(vo.getUseTime()+" | "+vo.getAppointmentTime());
                //门市价显示
                holder.tv_price2.setText("门市价:" + YYGYContants.moneyFlag + vo.getRetailPrice());
                // The strike-through flag is cleared explicitly because a reused view may still
                // carry it from a physical item bound earlier.
                holder.tv_price2.setPaintFlags(holder.tv_price2.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                // Only the exact strings "0" and "0.00" hide the retail price; e.g. "12.50" shows
                // 门市价: followed by the money flag and 12.50.
                if("0".equals(vo.getRetailPrice())||"0.00".equals(vo.getRetailPrice())){
                    holder.tv_price2.setVisibility(View.GONE);
                }else{
                    holder.tv_price2.setVisibility(View.VISIBLE);
                }
                holder.tv_virtual_sellNum.setVisibility(View.VISIBLE);
                holder.tv_virtual_sellNum.setText("售出："+vo.getSoldCount());
            }else{
                holder.ll_sellMsg.setVisibility(View.VISIBLE);
                holder.tv_virtualMsg.setVisibility(View.GONE);
                holder.tv_type.setVisibility(View.VISIBLE);

                holder.tv_price2.setText(YYGYContants.moneyFlag+vo.getOriPrice());
                // The original price is struck through by OR-ing the paint flag, the counterpart
                // of the clear in the virtual branch.
                holder.tv_price2.setPaintFlags(holder.tv_price2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // 设置中划线
                if("0".equals(vo.getOriPrice())||"0.00".equals(vo.getOriPrice())){
                    holder.tv_price2.setVisibility(View.GONE);
                }else{
                    holder.tv_price2.setVisibility(View.VISIBLE);
                }

                // Counts are joined with resource strings, e.g. R.string.buy followed by the sold
                // count, and the comment count followed by R.string.personcomment.
                holder.tv_selnum.setText(
                        context.getText(R.string.buy) + vo.getSoldCount());
                holder.tv_commentNum.setText(vo.getCommentCount()+
                        context.getText(R.string.personcomment));
                holder.tv_virtual_sellNum.setVisibility(View.GONE);
            }


            //用于设置最新，推荐的
            if ("1".equals(vo.getType())) {
                int titleColor = FunctionPublic.convertColor(pageItem.getStyle_text1Color());
                SpannableString coloredStr = TBaseParam.getSpanStrStartPic(context,
                        vo.getTitle(), R.drawable.p_new, titleColor, 26, 15);

                holder.tv_title.setText(coloredStr);
            } else if ("2".equals(vo.getType())) {
                int titleColor = FunctionPublic.convertColor(pageItem.getStyle_text1Color());
                SpannableString coloredStr = TBaseParam.getSpanStrStartPic(context,
                        vo.getTitle(), R.drawable.p_hot, titleColor, 26, 15);
                holder.tv_title.setText(coloredStr);
            } else if ("3".equals(vo.getType())) {
                int titleColor = FunctionPublic.convertColor(pageItem.getStyle_text1Color());
                SpannableString coloredStr = TBaseParam.getSpanStrStartPic(context,
                        vo.getTitle(), R.drawable.p_rec, titleColor, 26, 15);
                holder.tv_title.setText(coloredStr);
            } else {
                holder.tv_title.setText(vo.getTitle());
            }

            /*****活动标签******/
            //显示的时候先设置显示出来
            holder.tv_type.setVisibility(View.VISIBLE);

            // This block settles tv_type's final visibility after the branches above: type 2 shows
            // 满减, 1 shows 折扣, 3 shows 优惠券, and anything else hides the label.
            if (vo.getActivityType() == 2) {//满减促销
                holder.tv_type.setText("满减");
            } else if (vo.getActivityType() == 1) {//限时折扣
                holder.tv_type.setText("折扣");
            } else if(vo.getActivityType() == 3){//优惠券
                holder.tv_type.setText("优惠券");
            } else {
                holder.tv_type.setVisibility(View.GONE);
            }

            //跳转
            holder.ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onMsgItemClickListener(position);
                }
            });
        }

        return convertView;
    }

    /**
     * Caches one row's child views; created once per inflated view and reached again through the
     * view tag.
     */
    static class ListItemHolder {
        LinearLayout ll_root;
        RelativeLayout rel_root;
        RemoteImageView mImageView; //图片
        TextView tv_title; //标题
        TextView tv_selnum;//购买人数
        TextView tv_price;//价格
        TextView tv_commentNum;//评论数量
        TextView tv_type;//活动类别
        TextView tv_price2;

        TextView tv_divider;//分割线

        //虚拟要设定的东西
        TextView tv_virtualMsg;
        TextView tv_virtual_sellNum;

        LinearLayout ll_sellMsg;

    }

}
