/*
 * Builds the rows of a product list, one per entry of the list given to the constructor, styled by
 * the shared page settings object. getView inflates a row only when no recycled view is passed. At
 * that point it applies the row background and title style and caches the child views in a
 * ListItemHolder stored as the view tag. Every call then rewrites the content: virtual or ordinary
 * product fields, title below or laid over the picture, fixed or aspect-scaled picture height, a
 * title badge and an activity label. Row taps pass the position to the listener from
 * setClickListener, which is called without a null check, so it has to be set before any row is
 * tapped.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.dyn.DynProductReturnVo;
import cn.cyrenia.mcd.vo.dyn.DynProductVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.tieba.TBaseParam;

import java.util.ArrayList;

/**
 * 商品聚合列表
 */
public class DynGatherProduct5054Adapter extends TempBaseAdapter {

    /**
     * Read only when building badge title spans in getView.
     */
    private Context context;

    /**
     * Held by reference, not copied; getCount, getItem and getView all read this same list.
     */
    private ArrayList<DynProductReturnVo> itemList; // 列表信息
    private LayoutInflater mInflater;
    /**
     * Receives the row position when a row is tapped.
     */
    private DynMsg5011Adapter.MsgItemClickListener clickListener;
    /**
     * Style settings shared by every row; the background and title style parts are applied only
     * when a row is first inflated, so recycled rows keep what they got then.
     */
    private DynProductVo pageItem;


    /**
     * The inflater comes from the context's system service and is reused for every new row.
     */
    public DynGatherProduct5054Adapter(Context context, DynProductVo pageItem, ArrayList<DynProductReturnVo> itemList) {
        super();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pageItem = pageItem;
        this.itemList = itemList;
        this.context = context;
    }

    public void setClickListener(DynMsg5011Adapter.MsgItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // Null entries are still counted and get a row, but getView leaves that row's content as
        // it was inflated or recycled.
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListItemHolder item = null;
        // Only a fresh row goes through this branch, so the styling here runs once per row view,
        // not once per item.
        if (convertView == null) {
            // Inflating with a null parent means the layout params written on the layout's root
            // are not applied against the list.
            convertView = mInflater.inflate(R.layout.dyn_gather_product_item5054, null);
            item = new ListItemHolder();
            item.mrel_root = (RelativeLayout) convertView.findViewById(R.id.dyn_gather_item5014_ll_root);
            item.img = (RemoteImageView) convertView.findViewById(R.id.dyn_gather_item5014_img);
            item.mLL_content = (LinearLayout) convertView.findViewById(R.id.dyn_gather_item5014_ll_content);
            item.ll_num = (LinearLayout) convertView.findViewById(R.id.dyn_gather_product_item5014_ll_num);
            item.tv_title = (TextView) convertView.findViewById(R.id.dyn_gather_product_item5014_tv_title);
            item.tv_orgPrice = (TextView) convertView.findViewById(R.id.dyn_gather_product_item5014_tv_orgprice);
            item.tv_price = (TextView) convertView.findViewById(R.id.dyn_gather_product_item5014_tv_price);
            item.tv_soldNum = (TextView) convertView.findViewById(R.id.dyn_gather_product_item5014_tv_sellnum);
            item.tv_commentNum = (TextView) convertView.findViewById(R.id.dyn_gather_product_item5014_tv_commentnum);
            item.tv_type = (TextView) convertView.findViewById(R.id.dyn_gather_product_item5014_act_type);
            item.tv_virtualMsg = (TextView) convertView.findViewById(R.id.dyn_gather_item5014_virtual_msg);
            item.tv_virtual_sellNum = (TextView) convertView.findViewById(R.id.dyn_gather_item5014_tv_virtual_sellnum);
            item.tv_virtualMsg_up = (TextView) convertView.findViewById(R.id.dyn_gather_5014_tv_virtual_msg_up);

            FunctionPublic.setBackgroundWithSel(item.mrel_root, pageItem.getStyle_rowBgType(), pageItem.getStyle_rowBgPic(), pageItem.getStyle_rowBgColor());
            if (item.mrel_root.getBackground() != null) {
                // Converts a percentage to the 0 to 255 alpha range with integer division, e.g.
                // "60" gives 60 * 255 / 100 = 153.
                item.mrel_root.getBackground().setAlpha(FunctionPublic.str2int(pageItem.getStyle_rowBgAlpha()) * 255 / 100);//0~255透明度值
            }

            //标题1开启和样式
            item.tv_title.setVisibility(View.VISIBLE);
            // The title style set here can be replaced later in the overlay branch, and that
            // change stays on the recycled view.
            FunctionPublic.setTextStyle(item.tv_title, pageItem.getStyle_text1Size(), pageItem.getStyle_text1Color(), pageItem.getStyle_text1Bold());
            // The holder rides on the view tag so that recycled rows skip the findViewById
            // lookups.
            convertView.setTag(item);
        } else {
            item = (ListItemHolder) convertView.getTag();
        }

        // A null entry skips all binding below, including the click listener.
        DynProductReturnVo vo = itemList.get(position);
        if (vo != null) {
            //标题
            item.tv_title.setText(vo.getTitle());

            //价格
            item.tv_price.setText(YYGYContants.moneyFlag + vo.getPrice());
            // Only the exact string "1" selects the virtual layout; any other value, null
            // included, falls to the ordinary branch.
            if ("1".equals(vo.getIsVirtual())) {//虚拟商品
                item.ll_num.setVisibility(View.GONE);
                item.tv_virtualMsg.setVisibility(View.VISIBLE);
                item.tv_type.setVisibility(View.GONE);
                // Joins use time and appointment time with " | ".
                item.tv_virtualMsg.setText(vo.getUseTime() + " | " + vo.getAppointmentTime());
                // Strike-through is cleared explicitly because a recycled row may still carry it
                // from the ordinary branch.
                item.tv_orgPrice.setPaintFlags(item.tv_orgPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                item.tv_orgPrice.setText("门市价：" + YYGYContants.moneyFlag + vo.getRetailPrice());

                // Retail price is hidden only for the exact strings "0" and "0.00"; other
                // spellings of zero stay visible.
                if ("0".equals(vo.getRetailPrice()) || "0.00".equals(vo.getRetailPrice()))
                    item.tv_orgPrice.setVisibility(View.GONE);
                else
                    item.tv_orgPrice.setVisibility(View.VISIBLE);

                // The virtual sold count is its own view because the count block ll_num is hidden
                // for virtual products.
                item.tv_virtual_sellNum.setVisibility(View.VISIBLE);
                item.tv_virtual_sellNum.setText("售出：" + vo.getSoldCount());

                // Same text for the overlay message; it is hidden again when the title sits below
                // the picture.
                item.tv_virtualMsg_up.setText(vo.getUseTime() + " | " + vo.getAppointmentTime());
            } else {//正常商品
                // The ordinary branch restores the views the virtual branch hid, which a recycled
                // row may still have hidden.
                item.ll_num.setVisibility(View.VISIBLE);
                item.tv_virtualMsg.setVisibility(View.GONE);

                //原价,有中划线
                item.tv_orgPrice.setPaintFlags(item.tv_orgPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                item.tv_type.setVisibility(View.VISIBLE);

                item.tv_orgPrice.setText(YYGYContants.moneyFlag + vo.getOriPrice());
                // The same exact "0" or "0.00" check as the retail price, here applied to the
                // original price.
                if ("0".equals(vo.getOriPrice()) || "0.00".equals(vo.getOriPrice()))
                    item.tv_orgPrice.setVisibility(View.GONE);
                else
                    item.tv_orgPrice.setVisibility(View.VISIBLE);

                //销量、评论
                item.tv_soldNum.setText("共售出" + vo.getSoldCount());
                item.tv_commentNum.setText(vo.getCommentCount() + "人评论");

                // Hidden here because the ordinary count block ll_num shows the sold count
                // instead.
                item.tv_virtual_sellNum.setVisibility(View.GONE);
            }

            // Only "0" puts the content block below the picture frame; any other value, null
            // included, gives the overlay style.
            if ("0".equals(pageItem.getStyle_titlePosition())) {//默认在下方
                // Full width, wrap height, placed below the view with id dyn_gather_5014_fl.
                RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                titleParams.addRule(RelativeLayout.BELOW, R.id.dyn_gather_5014_fl);
                item.mLL_content.setLayoutParams(titleParams);
                item.tv_virtualMsg_up.setVisibility(View.GONE);

            } else {//其他为 图片蒙版在上方

                // In overlay mode the content block gets the title background; its alpha is
                // applied only when the title background type is not "0".
                FunctionPublic.setBackground(item.mLL_content, pageItem.getStyle_titleBgType(), pageItem.getStyle_titleBgPic(), pageItem.getStyle_titleBgColor());
                if(item.mLL_content.getBackground()!=null && !"0".equals(pageItem.getStyle_titleBgType())) {
                    item.mLL_content.getBackground().setAlpha(FunctionPublic.str2int(pageItem.getStyle_titleBgAlpha()) * 255 / 100);//0~255透明度值
                }

                // Hides the count block even for ordinary products, overriding what the ordinary
                // branch set.
                item.ll_num.setVisibility(View.GONE);

                // Fixed colors replace the configured title color; setTextSize without a unit
                // takes sp.
                item.tv_title.setTextColor(FunctionPublic.convertColor("#FFFFFF"));
                item.tv_title.setTextSize(14);
                item.tv_price.setTextSize(16);
                item.tv_orgPrice.setTextColor(FunctionPublic.convertColor("#FFFFFF"));
                item.tv_price.setTextColor(FunctionPublic.convertColor("#F85F4F"));
                item.tv_virtual_sellNum.setTextColor(FunctionPublic.convertColor("#FFFFFF"));
                // In overlay mode the message shows through tv_virtualMsg_up rather than
                // tv_virtualMsg.
                item.tv_virtualMsg.setVisibility(View.GONE);
            }

            //图片
            if (StringUtil.isNotNull(vo.getPicPath())) {
                // Reached only when StringUtil reports the picture path as present.
                FrameLayout.LayoutParams parms;
                // Style "1" gives a fixed height converted from the configured picHeight; any
                // other value scales by the picture's own size.
                if ("1".equals(pageItem.getStyle_picStyle())) {//固定高度
                    parms = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, FunctionPublic.getConvertValue(pageItem.getStyle_picHeight()));
                } else {//等比缩放
                    // Keeps the aspect ratio at full screen width. An 800 x 600 picture on a
                    // 1080-wide screen gets 1080 * 600 / 800 = 810. Multiplying first keeps
                    // integer precision. A zero picWidth falls back to wrap content.
                    int heightValue = vo.getPicWidth() != 0 ? YYGYContants.screenWidth * vo.getPicHeight() / vo.getPicWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
                    parms = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, heightValue);
                }
                item.img.setLayoutParams(parms);
                item.img.setDefaultImage(R.drawable.def_images_100);
                item.img.setVisibility(View.VISIBLE);
                item.img.setImageUrl(vo.getPicPath());
            } else {
                // Without a path the image is hidden, and the layout params from an earlier bind
                // stay on the recycled view.
                item.img.setVisibility(View.GONE);
            }

            // Types "1", "2" and "3" replace the plain title set above with a span that starts
            // with a badge drawable, colored with the configured title color.
            if("1".equals(vo.getType())){//新品
                int colo0 =FunctionPublic.convertColor(pageItem.getStyle_text1Color());
                item.tv_title.setText(TBaseParam.getSpanStrStartPic(context,vo.getTitle(),R.drawable.p_new,colo0, 26, 15));
            }else if("2".equals(vo.getType())){//热销
                int colo0 =FunctionPublic.convertColor(pageItem.getStyle_text1Color());
                item.tv_title.setText(TBaseParam.getSpanStrStartPic(context,vo.getTitle(),R.drawable.p_hot,colo0, 26, 15));
            }else if("3".equals(vo.getType())){//推荐
                int colo0 =FunctionPublic.convertColor(pageItem.getStyle_text1Color());
                item.tv_title.setText(TBaseParam.getSpanStrStartPic(context,vo.getTitle(),R.drawable.p_rec,colo0, 26, 15));
            }else{
                // Any other type, null included, keeps the plain title.
                item.tv_title.setText(vo.getTitle());
            }
            //销量、评论
            item.tv_soldNum.setText("共售出" + vo.getSoldCount());
            // These texts are written for every product; on virtual or overlay rows they sit
            // inside the hidden count block. The activity label below is then made visible for all
            // products, virtual ones included, and hidden again unless activityType is 1, 2 or 3.
            item.tv_commentNum.setText(vo.getCommentCount() + "人评论");
            //显示活动标签
            item.tv_type.setVisibility(View.VISIBLE);
            //1--折扣，2--满减，3--优惠券，其他--无活动
            if (vo.getActivityType() == 2) {
                item.tv_type.setText("满减");
            } else if (vo.getActivityType() == 1) {
                item.tv_type.setText("折扣");
            } else if (vo.getActivityType() == 3) {
                item.tv_type.setText("优惠券");
            } else {
                // Any other activity type hides the label.
                item.tv_type.setVisibility(View.GONE);
            }
            // A new listener is attached on each bind, capturing this position, so a recycled row
            // always reports its newest position.
            item.mrel_root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickListener.onMsgItemClickListener(position);
                }
            });
        }

        return convertView;
    }


    /**
     * Caches the child views of one row; stored as the row's tag and filled once at inflation.
     */
    static class ListItemHolder {
        RemoteImageView img;
        RelativeLayout mrel_root;
        LinearLayout mLL_content;
        TextView tv_title;
        TextView tv_price;
        TextView tv_orgPrice;
        TextView tv_virtualMsg;
        TextView tv_virtual_sellNum;
        TextView tv_virtualMsg_up;
        LinearLayout ll_num;
        TextView tv_soldNum;
        TextView tv_commentNum;
        TextView tv_type;
    }

}
