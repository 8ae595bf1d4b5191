/*
 * Shows a temporary order as an expandable list. Each group is one shop order (BuyTempOrderVoNew)
 * with a shop-name header. Each child is one activity entry of that order, listing its products,
 * subtotal, discount and final price, with the footer view shown only on the group's last child.
 * Binding a child also gives every group a default pay choice ("1" for online, "0" for pay-money)
 * while its choice is still null. Clicks go back to the owning BuyOrderTempNew: coupon and remark
 * rows start activities for result, and the pay buttons call setPayType. Remarks are shared by
 * group index through HQCHApplication.tempMsgVos, which the coupon click fills and which
 * getChildView and saveOrder read; saveOrder and getIds flatten the groups into CartsVo objects
 * and a comma-joined product id string.
 */
package cn.cyrenia.vertify.activity.buy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.ActivityItemVo;
import cn.cyrenia.mcd.vo.buy.BuyTempActiveItemVo;
import cn.cyrenia.mcd.vo.buy.BuyTempOrderVoNew;
import cn.cyrenia.mcd.vo.buy.BuyTempShopMsgVo;
import cn.cyrenia.mcd.vo.buy.CartsVo;
import cn.cyrenia.mcd.vo.buy.ShopCarOrderVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.buy.BuyBaseParam;
import cn.cyrenia.vertify.activity.buy.BuyOrderTempNew;
import cn.cyrenia.vertify.activity.buy.BuySelectRemark;
import cn.cyrenia.vertify.activity.buy.BuyUsefulCoupon;

import java.util.ArrayList;

public class BuyTempOrderAdapter_new extends BaseExpandableListAdapter {
    public final static int FOR_RESULT_CODE = 111;

    private LayoutInflater mInflater;
    /**
     * Replaced by the caller's list in the constructor, so the objects it holds are shared:
     * pay-choice defaults written here change the caller's orders too.
     */
    private ArrayList<BuyTempOrderVoNew> itemList = new ArrayList<BuyTempOrderVoNew>();
    /**
     * isVirtual equal to "1" hides the pay-money button, the postage row and its line.
     * discoutntype is a field rather than a local, so it holds the label of the child bound most
     * recently.
     */
    private String isVirtual, discoutntype;
    private Context context;
    private BuyOrderTempNew temp;
    /**
     * Set to the group of the child bound most recently; the loop in getChildView uses a local of
     * the same name, which shadows this field.
     */
    private BuyTempOrderVoNew temp_item;

    /**
     * temp is the activity that receives the for-result launches and the setPayType calls from the
     * click listeners.
     */
    public BuyTempOrderAdapter_new(Context context, BuyOrderTempNew temp, ArrayList<BuyTempOrderVoNew> itemList, String isVirtual) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.temp = temp;
        this.itemList = itemList;
        this.isVirtual = isVirtual;

    }

    /**
     * Returns the child index boxed as an Integer, not the activity entry; the entry is read
     * through itemList wherever it is needed.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Each child is one entry of btovn.getActiveItem(). Its products are rebuilt into ll_products
     * on every bind, and its listeners are created again each time, so a recycled view always
     * holds the current group and child positions.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.buy_temporder_item_new, null);
            LayoutInflater.from(context).inflate(R.layout.buy_temporder_item_new, parent, false);
            holder = new ChildViewHolder();
            holder.tv_selnum = (TextView) convertView.findViewById(R.id.buy_temporder_item_tv_number1);
            holder.tv_price = (TextView) convertView.findViewById(R.id.buy_temporder_item_tv_price1);
            holder.ll_footView = (LinearLayout) convertView.findViewById(R.id.buy_temporder_item_ll_footview);
            holder.tv_remark = (TextView) convertView.findViewById(R.id.buy_temporder_item_tv_remark);
            holder.tv_discoutntype = (TextView) convertView.findViewById(R.id.buy_temporder_item_tv_number2);
            holder.tv_coupon = (TextView) convertView.findViewById(R.id.buy_temporder_select_coupon_tv);
            holder.tv_discount = (TextView) convertView.findViewById(R.id.buy_temporder_item_tv_price2);
            holder.tv_finalPrice = (TextView) convertView.findViewById(R.id.buy_temporder_item_tv_price3);
            holder.coupon_line = (TextView) convertView.findViewById(R.id.buy_temporder_select_coupon_line);
            holder.line_postage = convertView.findViewById(R.id.buy_temporder_item_line);
            holder.ll_coupon = (LinearLayout) convertView.findViewById(R.id.buy_temporder_select_coupon);
            holder.btn_payOnline = (Button) convertView.findViewById(R.id.buy_temporder_item_btn_payonline);
            holder.btn_payMoney = (Button) convertView.findViewById(R.id.buy_temporder_item_btn_paymoney);
            holder.tv_postages = (TextView) convertView.findViewById(R.id.buy_temporder_item_tv_postages);
            holder.tv_postageName = (TextView) convertView.findViewById(R.id.buy_tempOrder_item_tv_postagename);
            holder.ll_postages = (LinearLayout) convertView.findViewById(R.id.buy_tempOrder_item_ll_postage);
            holder.ll_products = (LinearLayout) convertView.findViewById(R.id.buy_temporder_item_ll_products_new);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        BuyTempOrderVoNew btovn = itemList.get(groupPosition);
        temp_item = btovn;
        // Walks every group, not only this one. If pay-online is allowed and no choice is set, the
        // choice becomes "1"; otherwise, if only pay-money is allowed, it becomes "0". With both
        // allowed the first branch has already set "1", so the third check finds it non-null. With
        // neither allowed the choice stays null.
        for (int i = 0; i < itemList.size(); i++) {
            BuyTempOrderVoNew temp_item = itemList.get(i);
            if (temp_item.getIsPayInline() == 1) {
                holder.btn_payOnline.setVisibility(View.VISIBLE);
                if (temp_item.getIsSelPayOnLine() == null) {
                    temp_item.setIsSelPayOnLine("1");
                }
            } else {
                holder.btn_payOnline.setVisibility(View.GONE);
            }
            if (temp_item.getIsPayMoney() == 1) {
                holder.btn_payMoney.setVisibility(View.VISIBLE);
                if (temp_item.getIsSelPayOnLine() == null) {
                    temp_item.setIsSelPayOnLine("0");
                }
            } else {
                holder.btn_payMoney.setVisibility(View.GONE);
            }
            if (temp_item.getIsPayMoney() == 1 && temp_item.getIsPayInline() == 1) {
                if (temp_item.getIsSelPayOnLine() == null) {
                    temp_item.setIsSelPayOnLine("1");
                }
            }
        }
        // The visibilities set inside the loop depend on whichever group it checked last, so these
        // two calls set them again from this group's own flags.
        holder.btn_payOnline.setVisibility(btovn.getIsPayInline() == 1 ? View.VISIBLE : View.GONE);
        holder.btn_payMoney.setVisibility(btovn.getIsPayMoney() == 1 ? View.VISIBLE : View.GONE);
        // Only "1" highlights pay-online; "0" and a null choice both highlight pay-money.
        if ("1".equals(btovn.getIsSelPayOnLine())) {
            holder.btn_payOnline.setBackgroundResource(R.drawable.buy_paysel);
            holder.btn_payMoney.setBackgroundResource(R.drawable.buy_nopaysel);
            holder.btn_payOnline.setTextColor(Color.parseColor("#50c6f8"));
            holder.btn_payMoney.setTextColor(Color.parseColor("#666666"));
        } else {
            holder.btn_payOnline.setBackgroundResource(R.drawable.buy_nopaysel);
            holder.btn_payMoney.setBackgroundResource(R.drawable.buy_paysel);
            holder.btn_payOnline.setTextColor(Color.parseColor("#666666"));
            holder.btn_payMoney.setTextColor(Color.parseColor("#50c6f8"));
        }
        //如果是"虚拟商品",不显示到店付款
        if ("1".equals(isVirtual)) {
            holder.btn_payMoney.setVisibility(View.GONE);
        }
        if (btovn != null) {
            //设置商品列表
            holder.ll_products.removeAllViews();
            // removeAllViews first is required: initProducts only appends rows, so a recycled view
            // would otherwise keep the previous child's products.
            initProducts(btovn.getActiveItem().get(childPosition).getOrderItem(), holder.ll_products);
            // Activity type 3 is the coupon case, and only then is the coupon row visible and
            // clickable. A non-null coupon title is shown in brackets, for example a title of X
            // gives 优惠券(X).
            if (btovn.getActiveItem().get(childPosition).getActivityType() == 3) {//优惠券
                holder.ll_coupon.setVisibility(View.VISIBLE);
                holder.coupon_line.setVisibility(View.VISIBLE);
                if (itemList.get(groupPosition).getActiveItem().get(childPosition).getCouponTitle() != null) {
                    holder.tv_coupon.setText("优惠券(" + itemList.get(groupPosition).getActiveItem().get(childPosition).getCouponTitle() + ")");
                } else {
                    holder.tv_coupon.setText("优惠券");
                }
            } else {
                holder.ll_coupon.setVisibility(View.GONE);
                holder.coupon_line.setVisibility(View.GONE);
            }

            holder.tv_price.setText(YYGYContants.moneyFlag + " " + btovn.getActiveItem().get(childPosition).getSubtotal());
            // A discount of "0" shows no "-" amount.
            if (!"0".equals(btovn.getActiveItem().get(childPosition).getDiscountPrice())) {
                holder.tv_discount.setText("-" + YYGYContants.moneyFlag + " " + btovn.getActiveItem().get(childPosition).getDiscountPrice());
            } else {
                holder.tv_discount.setText("");
            }
            holder.tv_finalPrice.setText(YYGYContants.moneyFlag + " " + btovn.getActiveItem().get(childPosition).getTotalPrice());
            //getActivityType 优惠类型，1=折扣
            if (btovn.getActiveItem().get(childPosition).getActivityType() == 2) {
                discoutntype = "满减";
            } else if (btovn.getActiveItem().get(childPosition).getActivityType() == 1) {
                discoutntype = "折扣";
            } else if (btovn.getActiveItem().get(childPosition).getActivityType() == 3) {
                discoutntype = "优惠券";
            } else {
                discoutntype = "无";
            }
            if (StringUtil.isNotNull(discoutntype)) {
                holder.tv_discoutntype.setText("优惠(" + discoutntype + ")");
            }

            // The postage row is shown for a non-null postage and hidden for a null one. It is
            // also hidden below for virtual goods.
            if (btovn.getPostage() != null) {
                holder.ll_postages.setVisibility(View.VISIBLE);
                holder.tv_postages.setText(YYGYContants.moneyFlag + " " + btovn.getPostage());
            } else {
                holder.ll_postages.setVisibility(View.GONE);
            }
            // A null or empty show name leaves the name text unchanged, which on a recycled view
            // is the previous group's name.
            if (StringUtil.isNotNull(btovn.getShowName())) {
                holder.tv_postageName.setText("" + btovn.getShowName());
            }

            //如果是"虚拟商品",不显示运费;
            if ("1".equals(isVirtual)) {
                holder.ll_postages.setVisibility(View.GONE);
                holder.line_postage.setVisibility(View.GONE);
            }
            //选择优惠券
            holder.ll_coupon.setOnClickListener(new MyListeners(childPosition, groupPosition));
            //备注
            String remark = btovn.getRemark();
            if (remark != null && !"".equals(remark)) {
                holder.tv_remark.setText(remark);
            } else {
                if (HQCHApplication.tempMsgVos.size() == itemList.size()) {
                    if (HQCHApplication.tempMsgVos.get(groupPosition).getRemark() != null) {
                        holder.tv_remark.setText(HQCHApplication.tempMsgVos.get(groupPosition).getRemark());
                    }
                } else {
                    holder.tv_remark.setText("");
                    holder.tv_remark.setHint("请告诉卖家您对商品的特殊需求");
                }
            }
            // The remark row, the pay-online button and the pay-money button share the MyClick
            // class, which tells them apart by view id. Only the remark row passes a remark, and
            // it is always empty here.
            holder.tv_remark.setOnClickListener(new MyClick(groupPosition, ""));
            holder.btn_payOnline.setOnClickListener(new MyClick(groupPosition));
            holder.btn_payMoney.setOnClickListener(new MyClick(groupPosition));

        }

        //最后一个item
        if (btovn.getActiveItem().size() - 1 == childPosition) {
            holder.ll_footView.setVisibility(View.VISIBLE);
        } else {
            holder.ll_footView.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * One child per activity entry of the group's order.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return itemList.get(groupPosition).getActiveItem().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return itemList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return itemList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.buy_temporder_group_item, null);
            holder = new GroupViewHolder();
            holder.tv_shopname = (TextView) convertView.findViewById(R.id.temp_order_group_tv_shopname);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Self-run shops, named 自营, get the orange_shape_style2 background, filled with the
        // configured top colour. Other shops have the background removed and black text.
        if ("自营".equals(itemList.get(groupPosition).getShopName())) {
            holder.tv_shopname.setBackgroundResource(R.drawable.orange_shape_style2);
            //改变自营背景颜色
            GradientDrawable myGrad = (GradientDrawable) holder.tv_shopname.getBackground();
            myGrad.setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));

        } else {
            holder.tv_shopname.setBackgroundResource(0);
            holder.tv_shopname.setTextColor(Color.BLACK);
        }
        holder.tv_shopname.setText("" + itemList.get(groupPosition).getShopName());
        return convertView;
    }


    /**
     * Appends one buy_temporder_item2 row per product to ll and never clears it; getChildView
     * clears it first.
     */
    private void initProducts(ArrayList<ShopCarOrderVo> list, LinearLayout ll) {
        for (int i = 0; i < list.size(); i++) {
            View item2 = mInflater.inflate(R.layout.buy_temporder_item2, null);
            RemoteImageView rmv_img = (RemoteImageView) item2.findViewById(R.id.buy_temporder_item2_img);
            TextView tv_title = (TextView) item2.findViewById(R.id.buy_temporder_item2_tv_title);
            TextView tv_signnumber = (TextView) item2.findViewById(R.id.buy_temporder_item2_tv_signnumber);
            TextView tv_signprice = (TextView) item2.findViewById(R.id.buy_temporder_item2_tv_signprice);
            TextView tv_nostore = (TextView) item2.findViewById(R.id.buy_temporder_item2_tv_nostore);
            TextView tv_standard = (TextView) item2.findViewById(R.id.buy_temporder_item2_tv_standard);
            tv_title.setText(list.get(i).getTitle());
            tv_standard.setText(list.get(i).getStandardValue());

            // Out-of-stock products show the reason the product gives; in-stock products hide that
            // line.
            if (list.get(i).isHaveStore()) {
                tv_nostore.setVisibility(View.GONE);
            } else {
                tv_nostore.setVisibility(View.VISIBLE);
                tv_nostore.setText(list.get(i).getReason());
            }
            // Quantity is followed by two spaces and "x", so a number of 2 displays as "2  x".
            tv_signnumber.setText(list.get(i).getNumber() + "  x");
            tv_signprice.setText(list.get(i).getPrice());
            // The default image is set before the URL, so something is shown while the remote
            // image loads or if it fails.
            rmv_img.setDefaultImage(R.drawable.def_images_100);
            rmv_img.setImageUrl(list.get(i).getPicPath());

            ll.addView(item2);
        }
    }

    /**
     * Ids are plain positions, so they are not stable across data changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Children are not selectable as list items; their buttons and rows handle taps through their
     * own listeners.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Builds one CartsVo per group, in group order. Each one copies the activity id, activity
     * type, coupon issue id and type of every activity entry, plus the order id, shop id, count,
     * amounts and the pay choice.
     */
    public ArrayList<CartsVo> saveOrder() {
        ArrayList<CartsVo> carts = new ArrayList<CartsVo>();
        for (int i = 0; i < itemList.size(); i++) {
            CartsVo cart = new CartsVo();
            ArrayList<ActivityItemVo> actList = new ArrayList<ActivityItemVo>();
            for (int j = 0; j < itemList.get(i).getActiveItem().size(); j++) {
                ActivityItemVo activityItemVo = new ActivityItemVo();
                activityItemVo.setActivityId(itemList.get(i).getActiveItem().get(j).getActivityId());
                activityItemVo.setActivityType(itemList.get(i).getActiveItem().get(j).getActivityType());
                activityItemVo.setCouponsIssueId(itemList.get(i).getActiveItem().get(j).getCouponsIssueId());
                activityItemVo.setType(itemList.get(i).getActiveItem().get(j).getType());
                actList.add(activityItemVo);
            }
            cart.setActiveItem(actList);
            cart.setId(itemList.get(i).getOrderId());
            // When tempMsgVos is non-empty it is read with get(i) for every group, so it must then
            // hold at least one entry per group. Its remark wins over the order's own remark. If
            // both are null, msg is left unset in this branch.
            if (HQCHApplication.tempMsgVos.size() != 0) {
                if (HQCHApplication.tempMsgVos.get(i).getRemark() != null) {
                    cart.setMsg("" + HQCHApplication.tempMsgVos.get(i).getRemark());
                } else {
                    if (itemList.get(i).getRemark() != null) {
                        cart.setMsg("" + itemList.get(i).getRemark());
                    }
                }
            } else {
                // With an empty tempMsgVos the order's own remark is used, and an empty string
                // when that is null.
                if (itemList.get(i).getRemark() != null) {
                    cart.setMsg("" + itemList.get(i).getRemark());
                } else {
                    cart.setMsg("");
                }
            }
            // The pay type sent is the selection string ("1" online, "0" pay-money), or null when
            // neither pay option was ever allowed.
            cart.setPayType(itemList.get(i).getIsSelPayOnLine());
            // The count is turned into text by string concatenation.
            cart.setCount("" + itemList.get(i).getCount());
            cart.setShopId(itemList.get(i).getShopId());
            cart.setSubtotal(itemList.get(i).getSubtotal());
            cart.setTotalPrice(itemList.get(i).getTotalPrice());
            cart.setDiscountPrice(itemList.get(i).getDiscountPrice());
            carts.add(cart);
        }
        return carts;
    }


    /**
     * Joins every product id of every activity entry of every group with commas, then drops the
     * trailing comma. For ids 5 and 7, "5,7," becomes "5,7".
     */
    public String getIds() {// 获取商品的ID
        String temp = "";
        for (int i = 0; i < itemList.size(); i++) {
            for (int j = 0; j < itemList.get(i).getActiveItem().size(); j++) {
                for (int k = 0; k < itemList.get(i).getActiveItem().get(j).getOrderItem().size(); k++) {
                    temp += itemList.get(i).getActiveItem().get(j).getOrderItem().get(k).getId() + ",";
                }
            }
        }

        // With no products at all the string is empty, and substring(0, -1) throws
        // StringIndexOutOfBoundsException, so at least one product must be present.
        return temp.substring(0, temp.length() - 1);
    }

    class GroupViewHolder {
        TextView tv_shopname;
    }

    /**
     * Holds each child row's views, looked up once when the row is inflated and stored as the
     * row's tag.
     */
    class ChildViewHolder {
        TextView tv_selnum;
        TextView tv_price;
        TextView tv_discoutntype;
        TextView tv_discount;
        TextView tv_finalPrice;
        TextView tv_remark;
        Button btn_payOnline;
        TextView tv_coupon;
        Button btn_payMoney;
        LinearLayout ll_footView, ll_coupon, ll_postages;
        LinearLayout ll_products;
        TextView tv_postages;
        TextView tv_postageName;
        TextView coupon_line;
        View line_postage;
    }

    /**
     * Opens the coupon picker for one activity entry, then makes sure tempMsgVos holds the current
     * remarks.
     */
    private class MyListeners implements View.OnClickListener {
        private int childPosition;
        private int groupPosition;

        public MyListeners(int childPosition, int groupPosition) {
            this.childPosition = childPosition;
            this.groupPosition = groupPosition;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, BuyUsefulCoupon.class);
            // Reads the clicked group's activity, at the positions this listener was made with.
            intent.putExtra("isPlantActive", itemList.get(groupPosition).getActiveItem().get(childPosition).getType());
            intent.putExtra("activeId", itemList.get(groupPosition).getActiveItem().get(childPosition).getActivityId());
            intent.putExtra("price", itemList.get(groupPosition).getActiveItem().get(childPosition).getTotalPrice());
            // The positions are sent along so the result can be matched back to this group and
            // child.
            intent.putExtra("groupPosition", groupPosition);
            intent.putExtra("childPosition", childPosition);
            temp.startActivityForResult(intent, BuyBaseParam.REQUEST_CODE_GET_COUPONID);
            // When the sizes differ, one entry per group is appended, holding the remark (or "")
            // and the isPayInline flag. Nothing is cleared first, so the list reaches one entry
            // per group only if it started empty.
            if (HQCHApplication.tempMsgVos.size() != itemList.size()) {
                for (int i = 0; i < itemList.size(); i++) {
                    BuyTempShopMsgVo vo = new BuyTempShopMsgVo();

                    if (itemList.get(i).getRemark() != null) {
                        vo.setRemark(itemList.get(i).getRemark());
                        vo.setPayType(itemList.get(i).getIsPayInline());
                    } else {
                        vo.setRemark("");
                        vo.setPayType(itemList.get(i).getIsPayInline());
                    }
                    HQCHApplication.tempMsgVos.add(vo);
                }
            } else {
                // When the sizes already match, only the clicked group's entry is updated, and
                // only if that order has a non-null remark.
                if (itemList.get(groupPosition).getRemark() != null) {
                    HQCHApplication.tempMsgVos.get(groupPosition).setRemark(itemList.get(groupPosition).getRemark());
                    HQCHApplication.tempMsgVos.get(groupPosition).setPayType(itemList.get(groupPosition).getIsPayInline());
                }
            }

        }

    }

    /**
     * Shared by the remark row and both pay buttons; onClick tells them apart by the clicked
     * view's id.
     */
    class MyClick implements View.OnClickListener {
        int position;
        String remark;

        public MyClick(int position, String remark) {
            this.position = position;
            this.remark = remark;
        }

        public MyClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, BuySelectRemark.class);
            // The pay buttons store "1" or "0" through the activity, the same values getChildView
            // compares against. Every other view, here the remark row, opens BuySelectRemark for
            // result with the group position and the remark given to the constructor.
            if (v.getId() == R.id.buy_temporder_item_btn_payonline) {
                temp.setPayType(position, "1");
            } else if (v.getId() == R.id.buy_temporder_item_btn_paymoney) {
                temp.setPayType(position, "0");
            } else {
                intent.putExtra("operatetype", BuyBaseParam.OPERATE_GET_REMARK);
                intent.putExtra("position", position);
                intent.putExtra("remark", remark);
                temp.startActivityForResult(intent, BuyBaseParam.REQUEST_CODE_GET_REMARK);
            }

        }
    }


}
