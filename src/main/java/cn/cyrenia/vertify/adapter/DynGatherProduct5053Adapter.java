/*
 * Binds a flat list of product records to a list that shows two products per row, so each list row
 * has a left cell and a right cell. The constructor keeps the style record and the product list.
 * getCount turns the item count into a row count. getView inflates or reuses a row, styles it
 * once, then fills each cell from the records at indexes 2·row and 2·row+1. Each filled cell gets
 * a MyOnClick listener that opens the product detail screen with the record's id, and setState
 * decorates the title and the activity label.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.base.FreePageVo;
import cn.cyrenia.mcd.vo.dyn.DynProductReturnVo;
import cn.cyrenia.mcd.vo.dyn.DynProductVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynGatherProductNine5053;
import cn.cyrenia.vertify.activity.tieba.TBaseParam;

import java.util.ArrayList;

/**
 * 动态模板一行两列的adapter(大的列表)
 *
 */
public class DynGatherProduct5053Adapter extends TempBaseAdapter {

    private Context context;
    private FreePageVo pageVo;
    private DynProductVo pageItem;

    /**
     * Cells per row. getView only has widgets for two cells (the unsuffixed and the "2" widgets in
     * Holder), so any other value would need matching holder fields and branches in the fill loop.
     */
    private int columns = 2; // 每行2个
    /**
     * Flat product list, indexed as row * columns + cell. It must not be null, because getCount
     * and getView read its size directly.
     */
    private ArrayList<DynProductReturnVo> reItemVoList;

    DynGatherProductNine5053 product;

    LayoutInflater mInflater;

    /**
     * Stores the collaborators and gets the layout inflater once from the given context, so
     * getView does not look it up for every row.
     */
    public DynGatherProduct5053Adapter(DynGatherProductNine5053 product, Context context, FreePageVo pageVo, DynProductVo pageItem,
                                       ArrayList<DynProductReturnVo> reItemVoList) {
        this.context = context;
        this.pageVo = pageVo;
        this.pageItem = pageItem;
        this.reItemVoList = reItemVoList;
        this.product = product;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Rounds the item count up to whole rows of two: 5 items give (5 + 1) / 2 = 3 rows, 4 items
     * give 5 / 2 = 2 rows, and an empty list gives 0.
     */
    @Override
    public int getCount() {

        return (reItemVoList.size() + 1) / columns;
    }

    @Override
    public Object getItem(int position) {

        return reItemVoList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Builds one row of two product cells; position is a row index, not an item index.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Holder holder;
        DynProductReturnVo vo;

        // A view is inflated only when none is offered for reuse. All lookups and the styling that
        // depends only on pageItem run here, because that style is the same for every row and a
        // recycled view already carries it.
        if (v == null) {
            v = mInflater.inflate(R.layout.dyn_gather_product_item5053, null);

            holder = new Holder();

            holder.rel_root = (RelativeLayout) v.findViewById(R.id.dyn_gather_product_item5005_rel_cell1);
            holder.img = (RemoteImageView) v.findViewById(R.id.dyn_gather_product_item5005_img);
            holder.text_name = (TextView) v.findViewById(R.id.dyn_gather_product_item5005_tv_title);

            holder.text_price = (TextView) v.findViewById(R.id.dyn_gather_product_item5005_tv_price);
            holder.text_orgprice = (TextView) v.findViewById(R.id.dyn_gather_product_item5005_tv_orgprice);

            holder.text_sellnum = (TextView) v.findViewById(R.id.dyn_gather_product_item5005_tv_sellnum);


            holder.tv_type = (TextView) v.findViewById(R.id.dyn_gather_product_item5005_act_type);

            //虚拟商品信息
            holder.tv_virtualMsg = (TextView) v.findViewById(R.id.dyn_gather_product_item5005_tv_virtual_sellnum);
            holder.tv_useTime = (TextView) v.findViewById(R.id.dyn_gather_product_item5005_tv_virtual_usetime);
            holder.ll_virtual_msg = (LinearLayout) v.findViewById(R.id.dyn_gather_product_item5005_ll_virtual_msg);

            holder.tv_virtualMsg_up = (TextView) v.findViewById(R.id.dyn_gather_5005_tv_virtual_msg_up);

            holder.rel_root2 = (RelativeLayout) v.findViewById(R.id.dyn_gather_product_item5005_rel_cell2);
            holder.img2 = (RemoteImageView) v.findViewById(R.id.dyn_gather_product_item5005_img2);
            holder.text_name2 = (TextView) v.findViewById(R.id.dyn_gather_product_item5005_tv_title2);

            holder.text_price2 = (TextView) v.findViewById(R.id.dyn_gather_product_item5005_tv_price2);
            holder.text_orgprice2 = (TextView) v.findViewById(R.id.dyn_gather_product_item5005_tv_orgprice2);

            holder.text_sellnum2 = (TextView) v.findViewById(R.id.dyn_gather_product_item5005_tv_sellnum2);
            holder.tv_type2 = (TextView) v.findViewById(R.id.dyn_gather_product_item5005_act_type2);

            //虚拟商品信息
            holder.tv_virtualMsg2 = (TextView) v.findViewById(R.id.dyn_gather_product_item5005_tv_virtual_sellnum2);
            holder.tv_useTime2 = (TextView) v.findViewById(R.id.dyn_gather_product_item5005_tv_virtual_usetime2);
            holder.ll_virtual_msg2 = (LinearLayout) v.findViewById(R.id.dyn_gather_product_item5005_ll_virtual_msg2);

            holder.tv_virtualMsg_up2 = (TextView) v.findViewById(R.id.dyn_gather_5005_tv_virtual_msg_up2);

            // Both title widgets take size, color and boldness from the same style fields, so the
            // two cells always match.
            FunctionPublic.setTextStyle(holder.text_name, pageItem.getStyle_text1Size(), pageItem.getStyle_text1Color(), pageItem.getStyle_text1Bold());
            FunctionPublic.setTextStyle(holder.text_name2, pageItem.getStyle_text1Size(), pageItem.getStyle_text1Color(), pageItem.getStyle_text1Bold());

            //背景设置
            FunctionPublic.setBackgroundWithSel(holder.rel_root, pageItem.getStyle_rowBgType(), pageItem.getStyle_rowBgPic(), pageItem.getStyle_rowBgColor());

            //背景透明度
            if (holder.rel_root.getBackground() != null) {
                // The alpha setting is read as a percentage and scaled to the drawable's 0–255
                // range with integer division: 50 becomes 50 * 255 / 100 = 127, and 100 becomes
                // 255. The null check skips this when the background setup left no drawable.
                holder.rel_root.getBackground().setAlpha(FunctionPublic.str2int(pageItem.getStyle_rowBgAlpha()) * 255 / 100);
            }

            FunctionPublic.setBackgroundWithSel(holder.rel_root2, pageItem.getStyle_rowBgType(), pageItem.getStyle_rowBgPic(), pageItem.getStyle_rowBgColor());

            //背景透明度
            if (holder.rel_root2.getBackground() != null) {
                holder.rel_root2.getBackground().setAlpha(FunctionPublic.str2int(pageItem.getStyle_rowBgAlpha()) * 255 / 100);
            }


            // The holder is stored in the view's tag, so the recycled branch below gets the
            // widgets back without new lookups.
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }

        int len = 0;
        // Counts how many records this row shows. Rows before the last are full, and the last row
        // takes the remainder. With 5 records at row 2, 3 * 2 = 6 is not below 5, so len = 5 - 2 *
        // 2 = 1. With 4 records at row 1, 4 < 4 is false, but 4 - 2 still gives 2, so an exact fit
        // is handled.
        if ((position + 1) * columns < reItemVoList.size()) { // 如果够一行的个数
            len = columns;
        } else {
            len = reItemVoList.size() - columns * position;
        }

        // On a one-record row the right cell is made INVISIBLE, not GONE, so it keeps its space
        // and the left cell keeps its width. A recycled view is switched back to VISIBLE for full
        // rows.
        if (len == 1) {
            holder.rel_root2.setVisibility(View.INVISIBLE);
        } else {
            holder.rel_root2.setVisibility(View.VISIBLE);
        }

        // Cells past len are skipped, so on a short row only the left cell is rebound. A null
        // record leaves its cell untouched.
        for (int i = 0; i < columns; i++) {
            if (i < len) {
                vo = reItemVoList.get(columns * position + i);
                if (i == 0 && vo != null) {
                    holder.img.setImageUrl(vo.getPicPath());
                    holder.img.setDefaultImage(R.drawable.def_images_100);

                    holder.text_price.setText(YYGYContants.moneyFlag + vo.getPrice());
                    // Virtual goods are marked by the string "1". Every other value, including
                    // null, takes the physical-goods branch.
                    if ("1".equals(vo.getIsVirtual())) {   //虚拟物品
                        holder.text_orgprice.setText("门市价:" + YYGYContants.moneyFlag + vo.getRetailPrice());
                        // The strike-through flag is cleared here and set in the other branch,
                        // because a recycled view may still carry the flag from a record of the
                        // other kind.
                        holder.text_orgprice.setPaintFlags(holder.text_orgprice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

                        // The retail price is hidden only for the exact strings "0" and "0.00".
                        // Any other text, including a null price, leaves it visible.
                        if (!"0".equals(vo.getRetailPrice()) && !"0.00".equals(vo.getRetailPrice())) {
                            holder.text_orgprice.setVisibility(View.VISIBLE);
                        } else {
                            holder.text_orgprice.setVisibility(View.GONE);
                        }

                        // In the virtual layout, the sold/comment line is swapped for the virtual
                        // info block, which shows the sold count, use time and appointment text.
                        holder.text_sellnum.setVisibility(View.GONE);

                        holder.ll_virtual_msg.setVisibility(View.VISIBLE);
                        holder.tv_virtualMsg.setText("已售出:" + vo.getSoldCount());
                        holder.tv_useTime.setText("" + vo.getUseTime());
                        holder.tv_virtualMsg_up.setText(vo.getAppointmentTime());
                        holder.tv_virtualMsg_up.setVisibility(View.VISIBLE);
                    } else {
                        holder.text_sellnum.setVisibility(View.VISIBLE);
                        holder.text_orgprice.setText(YYGYContants.moneyFlag + vo.getOriPrice());

                        // Applies the same zero test as the virtual branch, here to the original
                        // price.
                        if (!"0".equals(vo.getOriPrice()) && !"0.00".equals(vo.getOriPrice())) {
                            holder.text_orgprice.setVisibility(View.VISIBLE);
                        } else {
                            holder.text_orgprice.setVisibility(View.GONE);
                        }

                        // Joins the two string resources around the sold count and the comment
                        // count, with a slash between the counts.
                        holder.text_sellnum.setText(context.getText(R.string.alreadysold) + vo.getSoldCount() + "/" + vo.getCommentCount()
                                + context.getText(R.string.personcomment));
                        holder.text_sellnum.setVisibility(View.VISIBLE);

                        holder.ll_virtual_msg.setVisibility(View.GONE);
                        //原价划一条线
                        holder.text_orgprice.setPaintFlags(holder.text_orgprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                        // Hides the appointment line that a virtual record may have shown earlier
                        // in this recycled view.
                        holder.tv_virtualMsg_up.setVisibility(View.GONE);
                    }

                    // Each bind creates a new listener holding the current record, so a recycled
                    // cell opens the product it now shows. The type argument 1 is what makes a tap
                    // open the detail screen.
                    holder.rel_root.setOnClickListener(new MyOnClick(vo, 1));

                    // The title and activity label are set after the price widgets. setState
                    // resets the label's visibility itself.
                    setState(vo.getType(),holder.text_name,vo.getTitle(),pageItem.getStyle_text1Color(),vo.getActivityType(),holder.tv_type);

                } else if (i == 1 && vo != null) {
                    // Right cell: repeats the left-cell logic step by step on the "2" widgets, so
                    // a change to one branch must also be made in the other.
                    holder.img2.setImageUrl(vo.getPicPath());
                    holder.img2.setDefaultImage(R.drawable.def_images_100);

                    holder.text_price2.setText(YYGYContants.moneyFlag + vo.getPrice());
                    if ("1".equals(vo.getIsVirtual())) {   //虚拟物品
                        holder.text_orgprice2.setText("门市价:" + YYGYContants.moneyFlag + vo.getRetailPrice());
                        holder.text_orgprice2.setPaintFlags(holder.text_orgprice2.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

                        if (!"0".equals(vo.getRetailPrice()) && !"0.00".equals(vo.getRetailPrice())) {
                            holder.text_orgprice2.setVisibility(View.VISIBLE);
                        } else {
                            holder.text_orgprice2.setVisibility(View.GONE);
                        }

                        holder.text_sellnum2.setVisibility(View.GONE);

                        holder.ll_virtual_msg2.setVisibility(View.VISIBLE);
                        holder.tv_virtualMsg2.setText("已售出:" + vo.getSoldCount());
                        holder.tv_useTime2.setText("" + vo.getUseTime());
                        holder.tv_virtualMsg_up2.setText(vo.getAppointmentTime());
                        holder.tv_virtualMsg_up2.setVisibility(View.VISIBLE);
                    } else {
                        holder.text_sellnum2.setVisibility(View.VISIBLE);

                        holder.text_orgprice2.setText(YYGYContants.moneyFlag + vo.getOriPrice());

                        if (!"0".equals(vo.getOriPrice()) && !"0.00".equals(vo.getOriPrice())) {
                            holder.text_orgprice2.setVisibility(View.VISIBLE);
                        } else {
                            holder.text_orgprice2.setVisibility(View.GONE);
                        }

                        holder.text_sellnum2.setText(context.getText(R.string.alreadysold) + vo.getSoldCount() + "/" + vo.getCommentCount()
                                + context.getText(R.string.personcomment));
                        holder.text_sellnum2.setVisibility(View.VISIBLE);

                        holder.ll_virtual_msg2.setVisibility(View.GONE);
                        //原价划一条线
                        holder.text_orgprice2.setPaintFlags(holder.text_orgprice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                        holder.tv_virtualMsg_up2.setVisibility(View.GONE);
                    }


                    // Follows the same listener rule as the left cell.
                    holder.rel_root2.setOnClickListener(new MyOnClick(vo, 1));

                    setState(vo.getType(),holder.text_name2,vo.getTitle(),pageItem.getStyle_text1Color(),vo.getActivityType(),holder.tv_type2);
                }
            }
        }

        return v;
    }

    // 绑带自定义点击动作
    private class MyOnClick implements View.OnClickListener {
        /**
         * Record whose id is sent to the detail screen when the cell is tapped.
         */
        private DynProductReturnVo reVo;
        /**
         * Action selector: only 1 starts an activity, and any other value makes a tap do nothing.
         */
        private int type;

        public MyOnClick(DynProductReturnVo reVo, int type) {
            this.reVo = reVo;
            this.type = type;
        }

        /**
         * Starts BuyProductDetail from HQCHApplication.mainActivity rather than from the adapter's
         * context, passing the record's id under the extra key "id".
         */
        public void onClick(View v) {
            if (type == 1) {
                Intent it = new Intent(HQCHApplication.mainActivity,
                        BuyProductDetail.class);
                it.putExtra("id", reVo.getId());
                HQCHApplication.mainActivity.startActivity(it);
            }
        }
    }

    /**
     * Sets the title and the activity label for one cell. Type "1", "2" or "3" puts the p_new,
     * p_hot or p_rec drawable in front of the title through TBaseParam.getSpanStrStartPic, using
     * infoColor converted by FunctionPublic.convertColor. Any other type, including null, shows
     * the plain title.
     */
    private void setState(String type, TextView textView,String title,String infoColor,int activityType,TextView tv_activityType){
        if("1".equals(type)){
            int color = FunctionPublic.convertColor(infoColor);
            textView.setText(TBaseParam.getSpanStrStartPic(context, title, R.drawable.p_new, color, 26, 15));
        }else if("2".equals(type)){
            int color = FunctionPublic.convertColor(infoColor);
            textView.setText(TBaseParam.getSpanStrStartPic(context, title, R.drawable.p_hot, color, 26, 15));
        }else if("3".equals(type)){
            int color = FunctionPublic.convertColor(infoColor);
            textView.setText(TBaseParam.getSpanStrStartPic(context, title, R.drawable.p_rec, color, 26, 15));
        }else{
            textView.setText(title);
        }

        // The label is made visible first, so a label hidden on an earlier bind of this recycled
        // view comes back. activityType 1 shows a discount label, 2 a spend-and-save label and 3 a
        // coupon label; any other value hides it.
        tv_activityType.setVisibility(View.VISIBLE);
        if(activityType==2){
            tv_activityType.setText("满减");
        }else if(activityType==1){
            tv_activityType.setText("折扣");
        }else if (activityType==3){
            tv_activityType.setText("优惠券");
        }
        else{
            tv_activityType.setVisibility(View.GONE);
        }

    }

    /**
     * Caches the widget references for one row: the unsuffixed fields belong to the left cell and
     * the "2" fields to the right cell. It is static, so it holds no reference to the adapter.
     */
    static class Holder {
        LinearLayout ll_virtual_msg,ll_virtual_msg2;
        TextView tv_virtualMsg, tv_virtualMsg2;
        TextView tv_useTime, tv_useTime2;
        TextView text_name, text_name2;  //名字
        TextView text_price, text_price2;    //购买价格
        TextView text_orgprice, text_orgprice2;        //原始价格
        TextView text_sellnum, text_sellnum2;    //出售数量
        TextView tv_type, tv_type2;
        TextView tv_virtualMsg_up, tv_virtualMsg_up2;

        RemoteImageView img, img2;
        RelativeLayout rel_root, rel_root2;
    }
}
