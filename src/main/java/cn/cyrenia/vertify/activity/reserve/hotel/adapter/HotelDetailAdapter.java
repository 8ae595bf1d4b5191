/*
 * Drives an ExpandableListView of hotel room types. Each group row is a room type with picture,
 * title, area, prices, bed and window labels, and recommended and sold-out marks. Each child row
 * is one of that room type's price plans, with breakfast, cancellation and payment labels. Rows
 * are inflated once and their views are cached in GroupViewHolder or ChildViewHolder tags. Clicks
 * on the room picture, a plan's reserve button and a plan's whole row pass their positions to a
 * HotelChildListener, which must be set through setChildListener before any click because the
 * handlers call it directly. A room type whose sold-out value is "0" shows the sold-out mark,
 * grays its plans' payment styling and ignores reserve taps.
 */
package cn.cyrenia.vertify.activity.reserve.hotel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.reserve.hotel.HotelRoomPriceVo;
import cn.cyrenia.mcd.vo.reserve.hotel.HotelRoomVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

/**
 * 酒店房型列表适配器
 */
public class HotelDetailAdapter extends BaseExpandableListAdapter {

    /**
     * Each room type's getRoomPriceList supplies the children of its group.
     */
    private ArrayList<HotelRoomVo> itemList;//房型列表
    private LayoutInflater mInflater;

    private Context context;
    /**
     * Gets the click callbacks. It stays null until setChildListener is called.
     */
    private HotelChildListener childListener;


    public void setChildListener(HotelChildListener childListener) {
        this.childListener = childListener;
    }

    /**
     * 构造函数
     *
     * @param context
     * @param itemList
     */
    public HotelDetailAdapter(Context context, ArrayList<HotelRoomVo> itemList) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.itemList = itemList;
        this.context = context;

    }

    @Override
    public int getGroupCount() {
        return itemList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is read from the room type's price list on each call, so the list
        // reflects changes to that list once the adapter is notified.
        return itemList.get(groupPosition).getRoomPriceList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // 根据groupPosition获取
        return itemList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        //根据childPosition获取子类项
        return itemList.get(groupPosition).getRoomPriceList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so the list does not treat ids
        // as lasting across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder viewHolder;
        View _view;
        if (convertView==null){
            viewHolder = new GroupViewHolder();
            // Inflating with parent and false gives the row layout params from the parent without
            // attaching it. The list attaches the row itself.
            _view = LayoutInflater.from(context).inflate(R.layout.hotel_detail_listitem, parent, false);
            viewHolder.iv_head = (RemoteImageView)_view.findViewById(R.id.hotel_detail_item_iv);
            viewHolder.tv_title = (TextView)_view.findViewById(R.id.hotel_detail_item_tv_title);
            viewHolder.tv_area = (TextView)_view.findViewById(R.id.hotel_detail_item_tv_area);
            viewHolder.tv_price = (TextView)_view.findViewById(R.id.hotel_detail_item_tv_price);
            viewHolder.tv_retailPrice = (TextView)_view.findViewById(R.id.hotel_detail_item_tv_retailprice);
            viewHolder.iv_more = (ImageView)_view.findViewById(R.id.hotel_detail_item_iv_more);
            viewHolder.iv_soldOut = (ImageView)_view.findViewById(R.id.hotel_detail_item_iv_soldout);
            viewHolder.tv_bedType = (TextView)_view.findViewById(R.id.hotel_detail_item_tv_bedtype);
            viewHolder.tv_windowType = (TextView)_view.findViewById(R.id.hotel_detail_item_tv_windowtype);
            viewHolder.tv_picNum = (TextView)_view.findViewById(R.id.hotel_detail_item_tv_picnum);
            viewHolder.tv_isCommand = (TextView)_view.findViewById(R.id.hotel_detail_item_tv_iscommand);
            viewHolder.tv_moneyFlags = (TextView)_view.findViewById(R.id.hotel_detail_item_tv_moneyflag);
            _view.setTag(viewHolder);
        }else{
            viewHolder = (GroupViewHolder) convertView.getTag();
            _view = convertView;
        }

        HotelRoomVo vo = itemList.get(groupPosition);
        viewHolder.iv_head.setImageUrl(vo.getPicUrl());
        viewHolder.tv_title.setText(vo.getName() + "");//设置房型标题
        viewHolder.tv_area.setText(vo.getRoomArea() + "㎡");//设置面积
        // The starting store price is prefixed with the currency mark. For example, a retail price
        // of 199 gives 门店价:, then the mark, then 199, then 起.
        viewHolder.tv_retailPrice.setText("门店价:" + YYGYContants.moneyFlag + vo.getRetailPrice() + "起");
        // If the picture count is a number, adding "" turns it into text, so setText shows the
        // digits instead of reading them as a string resource id.
        viewHolder.tv_picNum.setText(vo.getPicUrlSize() + "");
        viewHolder.tv_price.setText(vo.getDefaultPrice() + "");
        viewHolder.tv_moneyFlags.setText(YYGYContants.moneyFlag + "");//显示货币标记
        // Bed type codes 1–6 map to labels. Any other code clears the label.
        if ("1".equals(vo.getBedType())) {
            viewHolder.tv_bedType.setText("大床");
        } else if ("2".equals(vo.getBedType())) {
            viewHolder.tv_bedType.setText("双床");
        } else if ("3".equals(vo.getBedType())) {
            viewHolder.tv_bedType.setText("三床");
        } else if ("4".equals(vo.getBedType())) {
            viewHolder.tv_bedType.setText("四床");
        } else if ("5".equals(vo.getBedType())) {
            viewHolder.tv_bedType.setText("单人床");
        } else if ("6".equals(vo.getBedType())) {
            viewHolder.tv_bedType.setText("上下铺");
        } else {
            viewHolder.tv_bedType.setText("");
        }

        // Only "1" means a window. Any other value, null included, shows 无窗.
        if ("1".equals(vo.getWindowType())) {
            viewHolder.tv_windowType.setText("有窗");
        } else {
            viewHolder.tv_windowType.setText("无窗");
        }
        // Only "0" hides the recommended tag. Any other value, null included, shows it.
        if ("0".equals(vo.getIsRecommend())) {
            viewHolder.tv_isCommand.setVisibility(View.GONE);
        } else {
            viewHolder.tv_isCommand.setVisibility(View.VISIBLE);
        }
        // A value of "0" counts as sold out here. The reserve handler and the payment styling in
        // getChildView use the same check.
        if ("0".equals(vo.getIsSoldOut())) {
            viewHolder.iv_soldOut.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_soldOut.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind so that a recycled view reports the group it now
        // shows, not the group it was inflated for.
        viewHolder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childListener.onGroupHeadClick(groupPosition);
            }
        });


        return _view;
    }
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        if(convertView==null){
            viewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.hotel_detail_item_roomitem,parent,false);
            viewHolder.tv_priceTitle =(TextView) convertView.findViewById(R.id.hotel_detail_item_roomitem_tv_title);
            viewHolder.tv_breakfaseType = (TextView)convertView.findViewById(R.id.hotel_detail_item_roomitem_tv_breakfasttype);
            viewHolder.tv_cancelType = (TextView)convertView.findViewById(R.id.hotel_detail_item_roomitem_tv_canceltype);
            viewHolder.tv_price = (TextView)convertView.findViewById(R.id.hotel_detail_item_roomitem_tv_price);
            viewHolder.ll_reserve = (LinearLayout)convertView.findViewById(R.id.hotel_detail_item_roomitem_reserve);
            viewHolder.payType = (TextView) convertView.findViewById(R.id.hotel_detail_item_roomitem_paytype);
            viewHolder.payTypaTop = (TextView) convertView.findViewById(R.id.hotel_detail_item_roomitem_paytype_top);

            viewHolder.ll_root = (RelativeLayout)convertView.findViewById(R.id.hotel_detail_item_roomitem_ll_root);
            viewHolder.tv_moneyFalg = (TextView)convertView.findViewById(R.id.hotel_detail_item_roomitem_moneyflag);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        // Both child listeners are reset on each bind for the same reason. The final groupPosition
        // and childPosition are captured at bind time.
        viewHolder.ll_reserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reserve tap on a sold-out room type is dropped. The root tap below is passed
                // on either way.
                if("0".equals(itemList.get(groupPosition).getIsSoldOut())){//已售罄
                    return;
                }
                childListener.onChildItemClick(groupPosition,childPosition);
            }
        });
        viewHolder.ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childListener.onChildItemRootClick(groupPosition,childPosition);
            }
        });
        // Both branches set all three style properties, so a recycled child row never keeps
        // colours from the other sold-out state.
        if("0".equals(itemList.get(groupPosition).getIsSoldOut())){
            viewHolder.payType.setBackgroundResource(R.drawable.shape_gray_stroke_bottom);
            viewHolder.payTypaTop.setBackgroundResource(R.drawable.shape_gray_top_cornor);
            viewHolder.payType.setTextColor(FunctionPublic.convertColor("#aaaaaa"));
        }else{
            viewHolder.payType.setBackgroundResource(R.drawable.shape_red_stroke_bottom_cornor);
            viewHolder.payTypaTop.setBackgroundResource(R.drawable.shape_red_top_cornor);
            viewHolder.payType.setTextColor(FunctionPublic.convertColor("#F85F4F"));
        }
        // The plan is looked up from the group's price list at the same positions the listeners
        // captured, so the labels and callbacks refer to the same plan.
        HotelRoomPriceVo vo = itemList.get(groupPosition).getRoomPriceList().get(childPosition);
        viewHolder.tv_moneyFalg.setText(YYGYContants.moneyFlag+"");//显示货币标记
        viewHolder.tv_priceTitle.setText(vo.getPriceName());
        viewHolder.tv_price.setText(vo.getPrice());
        //（1在线付；其他到店付）
        if("1".equals(vo.getPayType())){
            viewHolder.payType.setText("在线付");

        }else{
            viewHolder.payType.setText("到店付");
        }
        // "早餐（0无早；1双早；2三早；3四早；4单早）"
        if("0".equals(vo.getBreakfastType())){
            viewHolder.tv_breakfaseType.setText("无早");
        }else if("1".equals(vo.getBreakfastType())){
            viewHolder.tv_breakfaseType.setText("双早");
        }else if("2".equals(vo.getBreakfastType())){
            viewHolder.tv_breakfaseType.setText("三早");
        }else if("3".equals(vo.getBreakfastType())){
            viewHolder.tv_breakfaseType.setText("四早");
        }else if("4".equals(vo.getBreakfastType())){
            viewHolder.tv_breakfaseType.setText("单早");
        }else{
            // Unlisted breakfast codes, and null, clear the label so a recycled row does not keep
            // the last plan's text.
            viewHolder.tv_breakfaseType.setText("");
        }
        //"取消（1不可取消；2限时取消；3免费取消）"
        if("1".equals(vo.getCancelType())){
            viewHolder.tv_cancelType.setText("不可取消");
        }else if("2".equals(vo.getCancelType())){
            viewHolder.tv_cancelType.setText("限时取消");
        }else if("3".equals(vo.getCancelType())){
            viewHolder.tv_cancelType.setText("免费取消");
        }else{
            // Unlisted cancellation codes, and null, clear the label for the same reason.
            viewHolder.tv_cancelType.setText("");
        }


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so the list's own child click handling is not used. Taps
        // reach the listener only through the ll_reserve and ll_root listeners set in
        // getChildView.
        return false;
    }
    private class ChildViewHolder{
        RelativeLayout ll_root;
        TextView tv_priceTitle;
        TextView tv_breakfaseType;//早餐类型
        TextView tv_price;//价格
        TextView tv_cancelType;//取消类型
        LinearLayout ll_reserve;//预定按钮
        TextView payType;//付款方式
        /**
         * Takes the top-corner background that pairs with payType's bottom background. Both switch
         * together with the sold-out state.
         */
        TextView payTypaTop;
        TextView tv_moneyFalg;
    }
    private class GroupViewHolder{
        RemoteImageView iv_head;//房型图片
        TextView tv_title;//房型标题
        TextView tv_area;//面积
        TextView tv_price;//价格
        TextView tv_retailPrice;//门店价
        ImageView iv_more;//更多图标
        ImageView iv_soldOut;//已售罄标志
        TextView tv_bedType;//床型
        TextView tv_windowType;//是否有窗
        TextView tv_picNum;//图片数量
        TextView tv_isCommand;//是否推荐
        TextView tv_moneyFlags;//货币标记
    }

    /**
     * Callbacks get positions only. An implementer looks up the room type or plan with getGroup or
     * getChild using the same positions.
     */
    public interface HotelChildListener
    {
        //点击预定
        void onChildItemClick(int groupPosition,int childPosition);
        //点击子项根布局
        void onChildItemRootClick(int groupPosition,int childPosition);
        //点击房型图片
        void onGroupHeadClick(int groupPosition);
    }
}
