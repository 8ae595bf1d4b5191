/*
 * Shows the details of one hotel booking order fetched from a remote web service, and lets the
 * user act on it. onCreate reads the order id from the launching intent, then initWidget binds the
 * views and listeners and sends the detail request at once. The reply arrives on MyHandler, keyed
 * by the message's what code; it is parsed into orderVo, and setData fills the screen and sets up
 * three action buttons according to the order state. Each button carries a MyClickListener whose
 * type code leads to payment, cancellation, rebooking, a review screen or deletion; a deletion
 * reply comes back through the same handler and closes the screen on success. Several click paths
 * read orderVo, so they depend on the detail reply having been parsed first.
 */
package cn.cyrenia.vertify.activity.reserve.hotel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.location.Location;
import cn.cyrenia.mcd.util.location.NativeDialog;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.hotel.HotelOrderVo;
import cn.cyrenia.mcd.vo.reserve.hotel.HotelPriceDetailVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 意向详情界面
 */
public class HotelOrderDetail extends BaseAct implements View.OnClickListener
{
    /**
     * Shared by the navigation clicks, both here and in MyClickListener; each path assigns a new
     * Intent before starting it. The phone case in onClick declares a local variable of the same
     * name instead.
     */
    private Intent intent;

    //top
    private TextView tv_orderState, tv_orderStateText, tv_payType, tv_price;
    /**
     * btn1 to btn3 are generic action slots: setData reassigns their label, visibility and
     * listener for each order state, so their meaning comes from the state, not from the layout.
     */
    private Button btn_back, btn1, btn2, btn3;
    private RelativeLayout rel_topMenu;

    //hotelinfo
    private TextView tv_hotelName, tv_roomType, tv_breakfastType, tv_cancelType;
    private ImageView iv_payType;
    private TextView tv_checkDetail, tv_startTime, tv_startWeek, tv_endTime, tv_endWeek, tv_nightNum, tv_cancelRule;
    private TextView tv_orderNum, tv_bookTime;
    private LinearLayout ll_hotelDetail, ll_phone, ll_location, ll_cancelRule;

    /**
     * Switches between an error state with retry when the detail load fails and hidden when it
     * succeeds.
     */
    private LoadDataProgress load;
    /**
     * Created on the thread running onCreate, so the no-argument Handler posts the web service
     * replies back to that thread, where the views may be touched.
     */
    private MyHandler handler;
    /**
     * Stays null until a detail reply is parsed; setData changes nothing while it is null.
     */
    private HotelOrderVo orderVo; //当前订单Vo

    /**
     * Built on the first request for the price breakdown and reused afterwards; each display gives
     * it a freshly inflated content view.
     */
    private PopupWindow mPopPriceDetail;//查看价格详情
    /**
     * Serves as the parent view that the price popup is positioned against.
     */
    private LinearLayout rootView;//包括所有元素的布局

    //more popup items
    private ImageView iv_close2;
    /**
     * These popup views are looked up again on every display, because the popup content is
     * inflated anew each time.
     */
    private TextView tv_totalPriceDetail, tv_night;//总价
    private LinearLayout ll_dynAdd, ll_tran;

    /**
     * The what codes travel with each request and return as msg.what, which tells MyHandler which
     * reply it is handling.
     */
    private final int GETDETAIL_WHAT = 1;
    private final int DELETE_WHAT = 2;

    /**
     * Remote method names, sent to WebServicePool together with the RESERVE_HOTEL_BASE service
     * address.
     */
    private final String METHOD_GETDETAIL = "getHotelOrderDetail";//获取单个酒店意向单详情
    private final String METHOD_DELETE = "deleteHotelOrder";//删除单个酒店意向单

    /**
     * Taken from the "orderId" extra, sent with both requests and forwarded to the payment,
     * cancellation and review screens; if the extra is missing, null goes into the request map.
     */
    private String orderId; //订单的id

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_orderdetail_layout);
        // Read before initWidget, because initWidget ends by sending the detail request that needs
        // this id.
        orderId = getIntent().getStringExtra("orderId");
        initWidget();
    }

    /**
     * 初始化
     */
    private void initWidget()
    {
        //top
        tv_orderState = (TextView)findViewById(R.id.hotel_orderdetail_tv_state);
        tv_orderStateText = (TextView)findViewById(R.id.hotel_orderdetail_tv_state_txt);
        tv_price = (TextView)findViewById(R.id.hotel_orderdetail_tv_totalprice);
        tv_hotelName = (TextView)findViewById(R.id.hotel_orderdetail_tv_hotelname);
        tv_roomType = (TextView)findViewById(R.id.hotel_orderdetail_tv_roomtype);
        tv_breakfastType = (TextView)findViewById(R.id.hotel_orderdetail_tv_breakfasttype);
        tv_cancelType = (TextView)findViewById(R.id.hotel_orderdetail_tv_canceltype);

        load = (LoadDataProgress)findViewById(R.id.wid_loaddata);
        handler = new MyHandler();
        rel_topMenu = (RelativeLayout)findViewById(R.id.hotel_orderdetail_rel_topmenu);
        // The top bar colour comes from an application-wide setting rather than the layout.
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
        //中间层
        btn_back = (Button)findViewById(R.id.hotel_orderdetail_btn_back);
        rootView = (LinearLayout)findViewById(R.id.hotel_orderdetail_rootview);
        tv_startTime = (TextView)findViewById(R.id.hotel_orderdetail_item_tv_starttime);
        tv_startWeek = (TextView)findViewById(R.id.hotel_orderdetail_item_tv_startweek);
        tv_endTime = (TextView)findViewById(R.id.hotel_orderdetail_item_tv_endtime);
        tv_endWeek = (TextView)findViewById(R.id.hotel_orderdetail_item_tv_endweek);
        tv_nightNum = (TextView)findViewById(R.id.hotel_orderdetail_item_tv_nightnum);
        tv_cancelRule = (TextView)findViewById(R.id.hotel_orderdetail_item_tv_cancerrule);

        tv_payType = (TextView)findViewById(R.id.hotel_orderdetail_tv_paytype); //底部层
        tv_orderNum = (TextView)findViewById(R.id.hotel_orderdetail_item_tv_ordernum);
        tv_bookTime = (TextView)findViewById(R.id.hotel_orderdetail_item_tv_booktime);
        iv_payType = (ImageView)findViewById(R.id.hotel_orderdetail_iv_paytype);

        tv_checkDetail = (TextView)findViewById(R.id.hotel_orderdetail_checkdetail);
        ll_hotelDetail = (LinearLayout)findViewById(R.id.hotel_orderdetail_item_ll_hoteldetail);
        ll_phone = (LinearLayout)findViewById(R.id.hotel_orderdetail_item_ll_phone);
        ll_location = (LinearLayout)findViewById(R.id.hotel_orderdetail_item_ll_location);
        ll_cancelRule = (LinearLayout)findViewById(R.id.hotel_orderdetail_item_ll_cancerrule);

        btn1 = (Button)findViewById(R.id.hotel_orderdetail_btn1);
        btn2 = (Button)findViewById(R.id.hotel_orderdetail_btn2);
        btn3 = (Button)findViewById(R.id.hotel_orderdetail_btn3);

        // Only the fixed views get this activity as their listener here; setData attaches the
        // action button listeners later, and the popup sets its own close listeners.
        ll_hotelDetail.setOnClickListener(this);
        btn_back.setOnClickListener(this);

        ll_phone.setOnClickListener(this);
        ll_location.setOnClickListener(this);
        tv_checkDetail.setOnClickListener(this);

        // Sent last, so every view and the handler already exist before a reply can be delivered.
        getDetail(GETDETAIL_WHAT);
    }

    //获取单个意向单
    private void getDetail(int what)
    {
        // The parameters are turned into JSON with map2Json and sent as the "json" argument;
        // isRefundOrder is sent only with the detail request.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "10737631");
        map.put("memberId", getInfo().getUserId());
        map.put("isRefundOrder", "1");
        map.put("orderId", orderId);
        // The pool receives the what code and the handler so that its result comes back as a
        // Message carrying that code; doRequest is given the pool itself.
        WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.service.example",
                YYGYContants.RESERVE_HOTEL_BASE, METHOD_GETDETAIL);
        pool.doRequest(pool);
    }

    //    删除单个意向单
    private void deleteOrder(int what)
    {
        // The same parameters as the detail request, minus isRefundOrder, aimed at the delete
        // method.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "10737631");
        map.put("memberId", getInfo().getUserId());
        map.put("orderId", orderId);
        WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.service.example",
                YYGYContants.RESERVE_HOTEL_BASE, METHOD_DELETE);
        pool.doRequest(pool);
    }

    //给各个控件赋值
    private void setData()
    {
        //根据状态显示不同控件
        if (orderVo != null)
        {

            // The state codes handled here, judging by the labels shown, are -1 awaiting payment,
            // 0 awaiting hotel confirmation, 1 awaiting check-in, 2 checked in, 3 completed and 4
            // cancelled. Every branch sets the visibility of all three buttons; a state outside
            // this list leaves the labels and buttons as they were.
            if ("-1".equals(orderVo.getOrderState()))
            {
                tv_orderState.setText("等待支付房费");
                tv_orderStateText.setText("");
                tv_payType.setText("订单总额:");
                iv_payType.setVisibility(View.GONE);

                btn1.setText("立即支付");
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.GONE);
                btn3.setVisibility(View.GONE);
                // Type "1" opens the payment screen for this order.
                btn1.setOnClickListener(new MyClickListener("1"));
            }
            else if ("0".equals(orderVo.getOrderState()))
            {
                tv_orderState.setText("等待酒店确认");
                tv_orderStateText.setText("");
                iv_payType.setVisibility(View.VISIBLE);
                // The pay type codes are 1 Alipay, 2 WeChat and 3 pay at the hotel, which hides
                // the icon. Any other value leaves tv_payType unchanged and the icon visible with
                // whatever image it already had.
                if ("1".equals(orderVo.getPayType()))
                {
                    tv_payType.setText("支付宝支付 | 支付金额:");
                    iv_payType.setImageResource(R.drawable.icon_alipay_small);
                }
                else if ("2".equals(orderVo.getPayType()))
                {
                    tv_payType.setText("微信支付 | 支付金额:");
                    iv_payType.setImageResource(R.drawable.icon_wexinpay_small);
                }
                else if ("3".equals(orderVo.getPayType()))
                {
                    tv_payType.setText("到店支付 | 支付金额:");
                    iv_payType.setVisibility(View.GONE);
                }

                btn2.setText("取消订单");
                btn3.setText("再次预定");
                btn1.setVisibility(View.GONE);
                btn2.setVisibility(View.VISIBLE);
                btn3.setVisibility(View.VISIBLE);
                // Type "2" opens cancellation and type "3" opens the hotel page for rebooking.
                btn2.setOnClickListener(new MyClickListener("2"));
                btn3.setOnClickListener(new MyClickListener("3"));
                // The cancel button is shown first and hidden again only when canCancelOrder is
                // exactly "0"; null or any other value keeps it.
                if ("0".equals(orderVo.getCanCancelOrder()))
                {//取消订单为0，即不支持取消订单
                    btn2.setVisibility(View.GONE);
                }
            }
            else if ("1".equals(orderVo.getOrderState()))
            {
                tv_orderState.setText("等待入住");
                tv_orderStateText.setText("您的订单已被确认，期待您的光临。");
                iv_payType.setVisibility(View.VISIBLE);
                if ("1".equals(orderVo.getPayType()))
                {
                    tv_payType.setText("支付宝支付 | 支付金额:");
                    iv_payType.setImageResource(R.drawable.icon_alipay_small);
                }
                else if ("2".equals(orderVo.getPayType()))
                {
                    tv_payType.setText("微信支付 | 支付金额:");
                    iv_payType.setImageResource(R.drawable.icon_wexinpay_small);
                }
                else if ("3".equals(orderVo.getPayType()))
                {
                    tv_payType.setText("到店支付 | 支付金额:");
                    iv_payType.setVisibility(View.GONE);
                }
                btn2.setText("取消订单");
                btn3.setText("再次预定");
                btn1.setVisibility(View.GONE);
                btn2.setVisibility(View.VISIBLE);
                btn3.setVisibility(View.VISIBLE);
                btn2.setOnClickListener(new MyClickListener("2"));
                btn3.setOnClickListener(new MyClickListener("3"));
                if ("0".equals(orderVo.getCanCancelOrder()))
                {//取消订单为0，即不支持取消订单
                    btn2.setVisibility(View.GONE);
                }
            }
            else if ("2".equals(orderVo.getOrderState()))
            {
                // Once the guest has checked in, only the rebook action remains, in btn3.
                tv_orderState.setText("已入住");
                tv_orderStateText.setText("");
                iv_payType.setVisibility(View.VISIBLE);
                if ("1".equals(orderVo.getPayType()))
                {
                    tv_payType.setText("支付宝支付 | 支付金额:");
                    iv_payType.setImageResource(R.drawable.icon_alipay_small);
                }
                else if ("2".equals(orderVo.getPayType()))
                {
                    tv_payType.setText("微信支付 | 支付金额:");
                    iv_payType.setImageResource(R.drawable.icon_wexinpay_small);
                }
                else if ("3".equals(orderVo.getPayType()))
                {
                    tv_payType.setText("到店支付 | 支付金额:");
                    iv_payType.setVisibility(View.GONE);
                }

                btn3.setText("再次预定");
                btn1.setVisibility(View.GONE);
                btn2.setVisibility(View.GONE);
                btn3.setVisibility(View.VISIBLE);
                btn3.setOnClickListener(new MyClickListener("3"));
            }
            else if ("3".equals(orderVo.getOrderState()))
            {
                tv_orderState.setText("订单已完成");
                tv_orderStateText.setText("");
                iv_payType.setVisibility(View.VISIBLE);
                if ("1".equals(orderVo.getPayType()))
                {
                    tv_payType.setText("支付宝支付 | 支付金额:");
                    iv_payType.setImageResource(R.drawable.icon_alipay_small);
                }
                else if ("2".equals(orderVo.getPayType()))
                {
                    tv_payType.setText("微信支付 | 支付金额:");
                    iv_payType.setImageResource(R.drawable.icon_wexinpay_small);
                }
                else if ("3".equals(orderVo.getPayType()))
                {
                    tv_payType.setText("到店支付 | 支付金额:");
                    iv_payType.setVisibility(View.GONE);
                }

                // In the completed state the slots are rearranged: btn3 deletes (type "5"), btn2
                // rebooks (type "3"), and btn1 is the review action. Its label, listener,
                // background and text colour depend on isEvaluate.
                btn3.setText("删除订单");
                btn2.setText("再次预定");
                // Only "0" counts as not yet reviewed; null or any other value leads to the
                // view-review branch.
                if ("0".equals(orderVo.getIsEvaluate()))
                {//是否评价 0-未评价  1-以评价
                    btn1.setText("去评价");
                    btn1.setOnClickListener(new MyClickListener("4"));
                    btn1.setBackgroundResource(R.drawable.shape_red_big_cornor_solid);
                    FunctionPublic.setTextColor(btn1, "#ffffff");
                }
                else
                {
                    btn1.setText("查看评价");
                    btn1.setOnClickListener(new MyClickListener("6"));
                    btn1.setBackgroundResource(R.drawable.shape_gray_cornor_frame);
                    FunctionPublic.setTextColor(btn1, "#666666");
                }
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.VISIBLE);
                btn3.setVisibility(View.VISIBLE);
                btn2.setOnClickListener(new MyClickListener("3"));
                btn3.setOnClickListener(new MyClickListener("5"));
            }
            else if ("4".equals(orderVo.getOrderState()))
            {
                // A cancelled order offers the same rebook and delete pair as a completed one,
                // without the review button, and shows the plain order total.
                tv_orderState.setText("订单已取消");
                tv_orderStateText.setText("");
                tv_payType.setText("订单总额:");
                iv_payType.setVisibility(View.GONE);

                btn3.setText("删除订单");
                btn2.setText("再次预定");
                btn1.setVisibility(View.GONE);
                btn2.setVisibility(View.VISIBLE);
                btn3.setVisibility(View.VISIBLE);
                btn2.setOnClickListener(new MyClickListener("3"));
                btn3.setOnClickListener(new MyClickListener("5"));
            }

            //公共部分
            tv_hotelName.setText(orderVo.getShopName());
            tv_price.setText(YYGYContants.moneyFlag + orderVo.getOrderPrice());
            // The price name is appended only when present; for example, room type "大床房" with
            // price name "含早" shows "大床房-含早", and without a price name it shows just "大床房".
            tv_roomType.setText(orderVo.getRoomTypeName()
                    + (StringUtil.isNotNull(orderVo.getPriceName()) ? "-" + orderVo.getPriceName() : ""));
            if (StringUtil.isNotNull(orderVo.getStartTime()))
            {
                // Uses the second and third dash-separated parts as month and day, so a non-empty
                // value must have at least three parts. The same applies to the end time below.
                tv_startTime.setText(orderVo.getStartTime().split("-")[1] + "月" + orderVo.getStartTime().split("-")[2]
                        + "日");
            }
            if (StringUtil.isNotNull(orderVo.getEndTime()))
            {
                tv_endTime.setText(orderVo.getEndTime().split("-")[1] + "月" + orderVo.getEndTime().split("-")[2]
                        + "日");
            }
            tv_orderNum.setText(orderVo.getOrderNum());
            tv_bookTime.setText(orderVo.getReserveTime());
            // The whole cancel-rule row is hidden when the rule text is empty, instead of showing
            // a blank label.
            if (StringUtil.isNull(orderVo.getCancelRuler()))
            {
                ll_cancelRule.setVisibility(View.GONE);
            }
            else
            {
                tv_cancelRule.setText(orderVo.getCancelRuler());
            }
            // The weekday is wrapped in parentheses, and the night count shows as "共N晚"; for
            // example, 2 nights becomes "共2晚".
            tv_startWeek.setText("(" + orderVo.getStartWeekDay() + ")");
            tv_endWeek.setText("(" + orderVo.getEndWeekDay() + ")");
            tv_nightNum.setText("共" + orderVo.getNightNum() + "晚");
            // The breakfast codes are 0 none, 1 two, 2 three, 3 four and 4 one; any other value
            // leaves the label unchanged. The price popup uses the same mapping for each row.
            if ("0".equals(orderVo.getBreakfastType()))
            {
                tv_breakfastType.setText("无早"); //早餐类型
            }
            else if ("1".equals(orderVo.getBreakfastType()))
            {
                tv_breakfastType.setText("双早");
            }
            else if ("2".equals(orderVo.getBreakfastType()))
            {
                tv_breakfastType.setText("三早");
            }
            else if ("3".equals(orderVo.getBreakfastType()))
            {
                tv_breakfastType.setText("四早");
            }
            else if ("4".equals(orderVo.getBreakfastType()))
            {
                tv_breakfastType.setText("单早");
            }

            // The cancel type codes are 1 non-cancellable, 2 time-limited and 3 free; any other
            // value leaves the label as it was.
            if ("1".equals(orderVo.getCancelType()))
            {
                tv_cancelType.setText("不可取消");
            }
            else if ("2".equals(orderVo.getCancelType()))
            {
                tv_cancelType.setText("限时取消");
            }
            else if ("3".equals(orderVo.getCancelType()))
            {
                tv_cancelType.setText("免费取消");
            }
        }
    }

    //按钮点击
    private class MyClickListener implements View.OnClickListener
    {
        /**
         * A type code set by setData when the listener is attached; each button assignment creates
         * a new listener with its own code.
         */
        private String type;

        public MyClickListener(String type)
        {
            this.type = type;
        }

        @Override
        public void onClick(View v)
        {
            //1-立即支付 2-取消订单 3-再次预定 4-去评价 5 删除订单 6-查看评价
            if ("1".equals(type))
            {
                intent = new Intent(HotelOrderDetail.this, HotelOrderPay.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
            }
            else if ("2".equals(type))
            {
                intent = new Intent(HotelOrderDetail.this, HotelCancelOrder.class);
                // Most extras for the cancel screen are copied from the text views setData has
                // already filled, so that screen shows exactly what is displayed here; the order
                // id, order number and booking time are raw values, and the order price is passed
                // as the refund amount.
                intent.putExtra("hotelName", orderVo.getShopName());
                intent.putExtra("hotelName", orderVo.getShopName());
                //房型-早餐类型
                intent.putExtra("roomType", tv_roomType.getText());
                //早餐类型
                intent.putExtra("breakfasttype", tv_breakfastType.getText());
                //取消类型
                intent.putExtra("cancelTypeString", tv_cancelType.getText());
                //时间
                intent.putExtra("time", tv_startTime.getText() + "-"
                        + tv_endTime.getText() + " | " + tv_nightNum.getText());
                //意向单id
                intent.putExtra("orderId", orderId);
                //订单号
                intent.putExtra("orderNum", orderVo.getOrderNum());
                //预定时间
                intent.putExtra("bookTime", orderVo.getReserveTime());
                //退款价格
                intent.putExtra("refundPrice", orderVo.getOrderPrice());

                // The hotel id lets the cancel screen refer back to the hotel.
                intent.putExtra("hotelId", orderVo.getShopId());
                startActivity(intent);
            }
            else if ("3".equals(type))
            {
                // Rebooking opens the hotel detail page for the same shop instead of copying the
                // old order.
                intent = new Intent(HotelOrderDetail.this, HotelDetail.class);
                intent.putExtra("hotelId", orderVo.getShopId());
                startActivity(intent);
            }
            else if ("4".equals(type))
            {
                intent = new Intent(HotelOrderDetail.this, HotelCommDetail.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
            }
            else if ("5".equals(type))
            {
                // Deletion is not immediate: the request goes out here, and MyHandler closes the
                // screen only if the reply passes checkResult.
                deleteOrder(DELETE_WHAT);
            }
            else if ("6".equals(type))
            {
                // Type "6" shows the existing review, while type "4" opens the screen for writing
                // one.
                intent = new Intent(HotelOrderDetail.this, HotelCheckSingleComm.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
            }
        }
    }

    //弹出价格详情
    private void showPopupWindowPriceDetail()
    {
        // 利用layoutInflater获得View
        LayoutInflater inflater = LayoutInflater.from(this);
        // A fresh layout is inflated on every call, so rows from an earlier display are not
        // carried over; removeAllViews also clears any children the layout file itself defines.
        View view = inflater.inflate(R.layout.hotel_orderdetail_pricedetail, null);
        iv_close2 = (ImageView)view.findViewById(R.id.hotel_reserve_price_detail_iv_close);

        tv_totalPriceDetail = (TextView)view.findViewById(R.id.hotel_reserve_price_detail_tv_total);
        ll_dynAdd = (LinearLayout)view.findViewById(R.id.hotel_reserve_price_detail_ll_dyn_add);
        ll_tran = (LinearLayout)view.findViewById(R.id.hotel_reserve_price_detail_ll_tran);
        ll_dynAdd.removeAllViews();
        tv_night = (TextView)view.findViewById(R.id.hotel_reserve_price_detail_tv_night);

        //动态添加
        for (int i = 0; i < orderVo.getPriceDetail().size(); i++)
        {
            // For each price-detail entry one row is inflated, showing the stay date, breakfast
            // label and unit price; this requires orderVo and its price list to be non-null.
            LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            View itemView = layoutInflater.inflate(R.layout.hotel_pricedetail_dyn_item, null);
            TextView tv_time = (TextView)itemView.findViewById(R.id.hotel_pricedetail_dyn_item_time);
            TextView tv_type = (TextView)itemView.findViewById(R.id.hotel_pricedetail_dyn_item_type);
            TextView tv_itemPrice = (TextView)itemView.findViewById(R.id.hotel_pricedetail_dyn_item_price);

            HotelPriceDetailVo.PriceDetailListVo detailVo =
                    orderVo.getPriceDetail().get(i);
            // Appending "" turns the value into a string for setText; a null value shows as
            // "null".
            tv_time.setText(detailVo.getLiveTime() + "");
            if ("0".equals(detailVo.getBreakfastType()))
            {
                tv_type.setText("无早"); //早餐类型
            }
            else if ("1".equals(detailVo.getBreakfastType()))
            {
                tv_type.setText("双早");
            }
            else if ("2".equals(detailVo.getBreakfastType()))
            {
                tv_type.setText("三早");
            }
            else if ("3".equals(detailVo.getBreakfastType()))
            {
                tv_type.setText("四早");
            }
            else if ("4".equals(detailVo.getBreakfastType()))
            {
                tv_type.setText("单早");
            }
            // The unit price for that night, again turned into a string by concatenation.
            tv_itemPrice.setText(detailVo.getPrice() + ""); //哪种房型单价
            ll_dynAdd.addView(itemView);
        }

        // The popup total repeats the order price shown on the main screen, with the same currency
        // prefix.
        tv_totalPriceDetail.setText(YYGYContants.moneyFlag + orderVo.getOrderPrice()); //总价
        // The close icon and the surrounding area both lead to dismissal through onClick.
        iv_close2.setOnClickListener(this);
        ll_tran.setOnClickListener(this);
        // The night count appears as "共计: N晚"; for example, 3 nights shows "共计: 3晚".
        tv_night.setText("共计: " + orderVo.getNightNum() + "晚"); //共计几晚
        // The popup is full screen and focusable (the last argument, true) and is created only
        // once. Both branches then set the new content and show it at the bottom, raised by 100dp
        // converted to pixels with PublicUtil.dip2px.
        if (mPopPriceDetail == null)
        {
            // PopupWindow浮动框
            mPopPriceDetail = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
            mPopPriceDetail.setContentView(view);
            // showAtLocation(View parent, int gravity, int x, int y)
            mPopPriceDetail.showAtLocation(rootView, Gravity.BOTTOM, 0, PublicUtil.dip2px(100.0F));
        }
        else
        {
            mPopPriceDetail.setContentView(view);
            // showAtLocation(View parent, int gravity, int x, int y)
            mPopPriceDetail.showAtLocation(rootView, Gravity.BOTTOM, 0, PublicUtil.dip2px(100.0F));
        }
    }

    @Override
    public void onClick(View v)
    {
        // Handles clicks on the fixed views and the popup close controls by view id; the action
        // buttons use MyClickListener instead.
        switch (v.getId())
        {
            case R.id.hotel_orderdetail_btn_back: //返回
                finish();
                break;

            case R.id.hotel_orderdetail_checkdetail: //查看价格详情
                showPopupWindowPriceDetail();
                break;

            case R.id.hotel_orderdetail_item_ll_hoteldetail: //酒店详情
                intent = new Intent(this, HotelDetail.class);
                intent.putExtra("hotelId", orderVo.getShopId());
                startActivity(intent);
                break;

            case R.id.hotel_orderdetail_item_ll_phone: //打电话
            {
                // ACTION_DIAL opens the dialer with the hotel number filled in and leaves placing
                // the call to the user.
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + orderVo.getContactPhone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }

            case R.id.hotel_orderdetail_item_ll_location: //定位
                // Both locations are comma-separated pairs, and the second part goes in as the
                // first Location argument. For example, "a,b" becomes new Location(b, a, name).
                // Each value must hold two numeric parts.
                if (StringUtil.isNotNull(orderVo.getLocation()) && YYGYContants.LOCATION != null)
                {
                    Location ownLocation = new Location(Double.parseDouble(YYGYContants.LOCATION.split(",")[1]), //我的
                            Double.parseDouble(YYGYContants.LOCATION.split(",")[0]), "我的位置");
                    Location shopLocation = new Location(Double.parseDouble(orderVo.getLocation().split(",")[1]), //酒店
                            Double.parseDouble(orderVo.getLocation().split(",")[0]), orderVo.getShopName() + "");
                    new NativeDialog(HotelOrderDetail.this, ownLocation, shopLocation).show();
                }
                else
                {
                    // Shown when the hotel has no location or the device's own location is not yet
                    // known.
                    Toast.makeText(this, "该酒店不支持定位", Toast.LENGTH_LONG).show();
                }
                break;

            // The close icon and the surrounding area share one dismissal path.
            case R.id.hotel_reserve_price_detail_iv_close: //关闭价格详情
            case R.id.hotel_reserve_price_detail_ll_tran:
                mPopPriceDetail.dismiss();
                break;

            default:
                break;
        }
    }

    private class MyHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // Both requests deliver their reply text under the "soresult" key.
            String result = data.getString("soresult");
            switch (msg.what)
            {

                case GETDETAIL_WHAT:
                    // The reply counts as failed if it is the no-data marker, the web-error marker
                    // or fails checkResult. The error view offers a retry, which shows the loading
                    // view again and sends the detail request again.
                    if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)
                            || !YYGYContants.checkResult(result))
                    {
                        load.showError(R.string.loadfail, true, false, "255");
                        load.setInterfaceRef(new IReloadDataProgress()
                        {
                            @Override
                            public void reloadData()
                            {
                                load.show(R.string.loaddata, true, true, "255");
                                getDetail(GETDETAIL_WHAT);
                            }
                        });
                    }
                    else
                    {//成功
                        //先loading隐藏，再展示数据
                        load.hidden();
                        //解析数据
                        orderVo = JsonParserUtil.parseJson2Vo(result, HotelOrderVo.class);
                        setData();
                    }
                    break;

                case DELETE_WHAT:
                    // The two strings are the failure and success texts passed to the inherited
                    // checkResult; the screen closes only when it returns true, because the order
                    // no longer exists.
                    if (checkResult(result, "删除失败", "删除成功"))
                    {
                        finish();
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
