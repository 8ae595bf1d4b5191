/*
 * Binds product records into a second product-row layout whose arrangement comes from one
 * page-style object. The title block sits either below the picture or, in the other mode, is
 * restyled with fixed colours and sizes. The picture is sized either by a fixed style height or by
 * each item's aspect ratio against the screen width. getView inflates and styles a view once,
 * caching its children in ListItemHolder through the view tag, then rebinds title, prices, virtual
 * or physical details, image, title badge and activity label on every call. Row clicks report the
 * position to the listener given to setClickListener.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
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

public class DynProduct5014Adapter extends TempBaseAdapter {
    private LayoutInflater mInflater;

    /**
     * Receives the clicked position; the row click handler calls it without a null check, so
     * setClickListener must be called before any row can be clicked.
     */
    private DynMsg5011Adapter.MsgItemClickListener clickListener;

    /**
     * Page style shared by all rows; besides row background and title style it selects the title
     * position and picture sizing, and since it is set only in the constructor every row of one
     * adapter takes the same layout branches.
     */
    private DynProductVo pageItem;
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

    public DynProduct5014Adapter(Context context, DynProductVo pageItem,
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
        // Every row reports id 0; the click listener works from positions instead.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemHolder holder;
        // Inflation and style work run only when no view is offered for reuse; with a null parent
        // the layout root's XML layout parameters are not applied.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.dyn_product_item5014,
                    null);

            holder = new ListItemHolder();
            // The view with id dyn_item5014_ll_root is used as a RelativeLayout; the row
            // background, alpha and click handler all go on it.
            holder.mrel_root = (RelativeLayout) convertView.findViewById(R.id.dyn_item5014_ll_root);
            holder.img = (RemoteImageView) convertView.findViewById(R.id.dyn_item5014_img);
            holder.mLL_content = (LinearLayout) convertView.findViewById(R.id.dyn_item5014_ll_content);
            holder.ll_num = (LinearLayout) convertView.findViewById(R.id.dyn_product_item5014_ll_num);
            holder.tv_title = (TextView) convertView.findViewById(R.id.dyn_product_item5014_tv_title);
            holder.tv_orgPrice = (TextView) convertView.findViewById(R.id.dyn_product_item5014_tv_orgprice);
            holder.tv_price = (TextView) convertView.findViewById(R.id.dyn_product_item5014_tv_price);
            holder.tv_type = (TextView) convertView.findViewById(R.id.dyn_item5014_act_type);
            holder.tv_soldNum = (TextView) convertView.findViewById(R.id.dyn_product_item5014_tv_sellnum);
            holder.tv_commentNum = (TextView) convertView.findViewById(R.id.dyn_product_item5014_tv_commentnum);
            holder.tv_virtualMsg = (TextView) convertView.findViewById(R.id.dyn_item5014_virtual_msg);
            holder.tv_virtual_sellNum = (TextView) convertView.findViewById(R.id.dyn_item5014_tv_virtual_sellnum);

            holder.tv_virtualMsg_up = (TextView) convertView.findViewById(R.id.dyn_5014_tv_virtual_msg_up);

            //样式处理
            FunctionPublic.setBackgroundWithSel(holder.mrel_root, pageItem.getStyle_rowBgType(),
                    pageItem.getStyle_rowBgPic(), pageItem.getStyle_rowBgColor());
            // The alpha percentage is scaled to 0–255 with integer division, e.g. 30 gives
            // 30*255/100 = 7650/100 = 76.
            if (holder.mrel_root.getBackground() != null) {//设置透明度
                holder.mrel_root.getBackground()
                        .setAlpha(FunctionPublic.str2int(pageItem.getStyle_rowBgAlpha()) * 255 / 100);
            }

            // Title style is applied once per inflated view; in the title-above branch the fixed
            // colour and sizes set on each bind replace parts of it.
            holder.tv_title.setVisibility(View.VISIBLE);
            FunctionPublic.setTextStyle(holder.tv_title, pageItem.getStyle_text1Size(),
                    pageItem.getStyle_text1Color(), pageItem.getStyle_text1Bold());

            convertView.setTag(holder);
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }

        // Each call rebinds everything because reused views keep the previous item's state; a null
        // entry skips binding and returns the view unchanged.
        final DynProductReturnVo vo = itemList.get(position);
        if (vo != null) {

            // This plain title remains only when the type is not "1", "2" or "3"; the badge step
            // below replaces it otherwise.
            holder.tv_title.setText(vo.getTitle());
            holder.tv_price.setText(YYGYContants.moneyFlag+vo.getPrice());
            //是否虚拟商品的逻辑显示
            if ("1".equals(vo.getIsVirtual())) {
                holder.ll_num.setVisibility(View.GONE);
                holder.tv_virtualMsg.setVisibility(View.VISIBLE);
                holder.tv_type.setVisibility(View.GONE);

                holder.tv_virtualMsg.setText(vo.getUseTime() + " | " + vo.getAppointmentTime());

                //门市价显示
                holder.tv_orgPrice.setText("门市价：" + YYGYContants.moneyFlag + vo.getRetailPrice());
                // Strike-through is cleared because a reused view may still carry it from a
                // physical item.
                holder.tv_orgPrice.setPaintFlags(holder.tv_orgPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                // Only the exact strings "0" and "0.00" hide the price; e.g. "99" shows 门市价：
                // followed by the money flag and 99.
                if("0".equals(vo.getRetailPrice())||"0.00".equals(vo.getRetailPrice())){
                    holder.tv_orgPrice.setVisibility(View.GONE);
                }else{
                    holder.tv_orgPrice.setVisibility(View.VISIBLE);
                }

                holder.tv_virtual_sellNum.setVisibility(View.VISIBLE);
                holder.tv_virtual_sellNum.setText("售出："+vo.getSoldCount());
                //标题在上方时的虚拟商品显示
                holder.tv_virtualMsg_up.setText(vo.getUseTime()+" | "+vo.getAppointmentTime());
                holder.tv_virtualMsg_up.setVisibility(View.VISIBLE);
            }else{
                holder.tv_virtualMsg_up.setVisibility(View.GONE);
                holder.ll_num.setVisibility(View.VISIBLE);
                holder.tv_virtualMsg.setVisibility(View.GONE);
                // Strike-through is set with OR so that other paint flags already on the view are
                // kept.
                holder.tv_orgPrice.setPaintFlags(holder.tv_orgPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                // 设置中划线
                holder.tv_type.setVisibility(View.VISIBLE);

                holder.tv_orgPrice.setText(YYGYContants.moneyFlag+vo.getOriPrice());
                if("0".equals(vo.getOriPrice())||"0.00".equals(vo.getOriPrice())){
                    holder.tv_orgPrice.setVisibility(View.GONE);
                }else{
                    holder.tv_orgPrice.setVisibility(View.VISIBLE);
                }
                // Counts use literal text, e.g. sold count 35 gives 共售出35 and comment count 8
                // gives 8人评论.
                holder.tv_soldNum.setText("共售出" + vo.getSoldCount());
                holder.tv_commentNum.setText(vo.getCommentCount() + "人评论");
                holder.tv_virtual_sellNum.setVisibility(View.GONE);
            }

            //判定标题位置
            if ("0".equals(pageItem.getStyle_titlePosition())) {//0-下方，1-上方
                // Fresh params are built on each bind with only the BELOW rule, putting the
                // content under the view with id dyn_5014_fl at full width and wrapped height.
                RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layout.addRule(RelativeLayout.BELOW, R.id.dyn_5014_fl);
                holder.mLL_content.setLayoutParams(layout);

                //标题在下方时隐藏
                holder.tv_virtualMsg_up.setVisibility(View.GONE);

            } else {
                //标题在上方时，背景的属性
                FunctionPublic.setBackground(holder.mLL_content, pageItem.getStyle_titleBgType(),
                        pageItem.getStyle_titleBgPic(), pageItem.getStyle_titleBgColor());
                //设置上方背景透明度
                if (holder.mLL_content.getBackground() != null && !"0".equals(pageItem.getStyle_titleBgType())) {
                    // Alpha is applied only when a background exists and the title background type
                    // is not "0"; e.g. an alpha of 80 gives 80*255/100 = 204.
                    holder.mLL_content.getBackground().setAlpha(
                            FunctionPublic.str2int(pageItem.getStyle_titleBgAlpha()) * 255 / 100);
                }
                // In this layout the sold/comment row is hidden for every item, the colours and
                // text sizes below are fixed values rather than page style, and the lower virtual
                // line is hidden so virtual details show only through tv_virtualMsg_up.
                holder.ll_num.setVisibility(View.GONE);
                holder.tv_title.setTextColor(FunctionPublic.convertColor("#FFFFFF"));
                holder.tv_title.setTextSize(14);
                holder.tv_price.setTextSize(16);
                holder.tv_orgPrice.setTextColor(FunctionPublic.convertColor("#FFFFFF"));
                holder.tv_price.setTextColor(FunctionPublic.convertColor("#F85F4F"));

                //虚拟显示
                holder.tv_virtual_sellNum.setTextColor(FunctionPublic.convertColor("#FFFFFF"));

                //将下方隐藏
                holder.tv_virtualMsg.setVisibility(View.GONE);
            }

            // The image is shown only when StringUtil.isNotNull accepts the path; otherwise it is
            // hidden, so a reused row shows no earlier picture.
            if (StringUtil.isNotNull(vo.getPicPath())) {
                //按比例显示图片
                FrameLayout.LayoutParams params = null;

                // Picture style "1" gives every row the same height from the picHeight style;
                // other values size the picture by the item's own width and height.
                if ("1".equals(pageItem.getStyle_picStyle())) {//自定义高度
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FunctionPublic.getConvertValue(pageItem.getStyle_picHeight()));
                } else {
                    int width = YYGYContants.screenWidth;
                    // Scales the picture to full screen width. For example, screen width 1080 with
                    // a 400x300 picture gives 1080*300/400 = 810. A zero picWidth falls back to
                    // wrap content.
                    int height = vo.getPicWidth() != 0 ? width * vo.getPicHeight() / vo.getPicWidth() : FrameLayout.LayoutParams.WRAP_CONTENT;
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, height);
                }

                // Params are replaced on each bind because, in the ratio case, the height depends
                // on the item now shown.
                holder.img.setLayoutParams(params);


                holder.img.setDefaultImage(R.drawable.def_images_100);
                holder.img.setVisibility(View.VISIBLE);

                holder.img.setImageUrl(vo.getPicPath());
            } else {
                holder.img.setVisibility(View.GONE);
            }

            // Types "1", "2" and "3" prefix the title with the p_new, p_hot and p_rec drawables
            // through TBaseParam.getSpanStrStartPic, using the page's title colour; other types
            // keep the plain title.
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
            } else if (vo.getActivityType() == 3) {//优惠券
                holder.tv_type.setText("优惠券");
            } else {
                holder.tv_type.setVisibility(View.GONE);
            }


            //跳转
            holder.mrel_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onMsgItemClickListener(position);
                }
            });
        }

        return convertView;
    }


    /**
     * Caches one row's child views; built once per inflated view and fetched again through the
     * view tag.
     */
    static class ListItemHolder {
        RelativeLayout mrel_root;//根布局

        RemoteImageView img;//图片
        LinearLayout mLL_content;//内容布局

        LinearLayout ll_num;//售出与评论数量
        TextView tv_title; //标题
        TextView tv_soldNum;//售出数量
        TextView tv_price;//价格
        TextView tv_orgPrice;//原价
        TextView tv_commentNum;//评论数量
        TextView tv_type;//活动类别

        //虚拟要设定的东西
        TextView tv_virtualMsg;//下方的数据展示
        TextView tv_virtual_sellNum;//虚拟商品中的售出数量

        //标题在上方时虚拟商品的字段展示
        TextView tv_virtualMsg_up;
    }
}
