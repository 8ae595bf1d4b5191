/*
 * Drives the hotel booking form. It reads the stay details from the launching Intent and requests
 * a price quote for the current room count. The quote is shown in the form, and a room-count popup
 * and a nightly price breakdown popup are offered. After the guest name and phone pass validation,
 * it submits the order. All three web calls post their replies to the MyHandler instance under
 * distinct what codes, so each reply is handled in its own branch. Shared fields link the steps:
 * roomNum feeds each quote and order, priceDetailVo holds the last parsed quote, and orderId from
 * the order reply is needed by the pay-at-store call.
 */
package cn.cyrenia.vertify.activity.reserve.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.free.OrderIdVo;
import cn.cyrenia.mcd.vo.reserve.hotel.HotelPriceDetailVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 填写酒店信息
 */
public class HotelReserveHotel extends BaseAct implements View.OnClickListener{
    private RelativeLayout rel_topMenu,rootView;//顶部菜单
    private LoadDataProgress load;  //读取对话框
    private TextView tv_hotelName,tv_time,tv_roomType,tv_breakfastType,tv_cancelType,tv_roomNum,tv_cancelRule,tv_price,tv_moneyFalg;
    private LinearLayout ll_cancelRule,ll_priceDetail,ll_roomNum;
    private EditText tv_livePeople,tv_telPhone;
    private Button btn_back,btn_pay;
    private LinearLayout ll_phone;

    /**
     * Room-count popup, built on the first showPopupWindow call and reused after that; tv1..tv5,
     * iv_close and ll_phone are only assigned at that point.
     */
    private PopupWindow mPopWindow;
    private ImageView iv_close,iv_close2;
    private TextView tv1,tv2,tv3,tv4,tv5,tv_totalPriceDetail,tv_night;
    private LinearLayout ll_dynAdd;

    /**
     * Message what codes sent with each request and switched on in MyHandler.handleMessage; each
     * must be distinct so a reply reaches the right branch.
     */
    private final int GETDETAIL_WHAT = 1;
    private final int GET_ORDER =2;      //提交订单
    private final int PAYOFFLINE_WHAT = 3;  //到店支付
    /**
     * Remote method names passed to WebServicePool, one per request method below.
     */
    private final String METHOD_GETDETAIL = "getHotelOrderPriceDetail";
    private final String TAKE_ORDER = "reserveHotelOrder";
    private final String METHOD_PAYOFFLINE = "reserveHotelToShopPay";

    //需要传入的参数
    private String roomTypeId;      //房间类型id
    private String priceId;         //房间价格模板id
    private String hotelId;         //商戶id
    /**
     * Only used for the "共计: N晚" text in the price breakdown; it is not sent to the server.
     */
    private String nightNum;        //预定晚数
    /**
     * Passed to the server as is and shown unchanged in tv_time.
     */
    private String timeRange;               //2014-01-01--2014-01-02
    /**
     * "2" relabels the pay button at start; after an order succeeds, "1" opens the order page
     * directly, and any other value first calls the pay-at-store method.
     */
    private String payType;
    //订单号
    private String orderId;
    /**
     * Parsed reply of the order request; its order id is copied into orderId for payOffline and
     * the next screen.
     */
    private OrderIdVo orderIdVo;

    private MyHandler handler;
    /**
     * Sent with both the quote and the order requests; starts at 1 and is only changed to 1–5 by
     * the popup options.
     */
    private int roomNum = 1;//选择预定的房间数

    //返回整个方案的信息
    private HotelPriceDetailVo priceDetailVo;

    /**
     * Price breakdown popup; the PopupWindow object is reused, but its content view is replaced on
     * each opening.
     */
    private PopupWindow mPopPriceDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_reserve_hotel_layout);

        // A missing extra leaves the field null, and that null is then sent as is in the request
        // maps.
        timeRange = getIntent().getStringExtra("timeRange");
        roomTypeId = getIntent().getStringExtra("roomTypeId");
        priceId = getIntent().getStringExtra("priceId");
        hotelId = getIntent().getStringExtra("hotelId");
        nightNum = getIntent().getStringExtra("nightNum");
        payType = getIntent().getStringExtra("payType");

        initWidget();
    }

    /**
     * Binds the views and wires clicks to this activity. The handler is created before getDetail,
     * so the first quote reply has a target.
     */
    private void initWidget() {
        ll_roomNum = (LinearLayout) findViewById(R.id.reserve_hotel_reserve_roomnum);
        rel_topMenu = (RelativeLayout) findViewById(R.id.reserve_hotel_reserve_topmenu);
        rootView = (RelativeLayout)findViewById(R.id.reserve_hotel_reserve_rl_rootview);
        // Tints the top bar with the app-wide header color.
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);

        tv_hotelName = (TextView)findViewById(R.id.reserve_hotel_reserve_tv_hotelname);
        tv_time = (TextView)findViewById(R.id.reserve_hotel_reserve_tv_time);
        tv_roomType = (TextView)findViewById(R.id.reserve_hotel_reserve_tv_roomtype);
        tv_breakfastType = (TextView)findViewById(R.id.reserve_hotel_reserve_tv_breakfasttype);
        tv_cancelType = (TextView)findViewById(R.id.reserve_hotel_reserve_tv_canceltype);
        tv_roomNum = (TextView)findViewById(R.id.reserve_hotel_reserve_tv_roomnum);
        tv_livePeople = (EditText) findViewById(R.id.reserve_hotel_reserve_et_livepeople);
        tv_telPhone = (EditText)findViewById(R.id.reserve_hotel_reserve_et_telphone);
        tv_cancelRule = (TextView)findViewById(R.id.reserve_hotel_reserve_tv_cancelrule);
        tv_price = (TextView)findViewById(R.id.reserve_hotel_reserve_tv_price);

        load = (LoadDataProgress) findViewById(R.id.wid_loaddata);

        ll_cancelRule = (LinearLayout)findViewById(R.id.reserve_hotel_reserve_ll_cancelrule);
        ll_priceDetail = (LinearLayout)findViewById(R.id.reserve_hotel_reserve_ll_pricedetail);

        btn_back = (Button)findViewById(R.id.reserve_hotel_reserve_btn_back);
        tv_moneyFalg = (TextView)findViewById(R.id.reserve_hotel_reserve_tv_moneyflag);

        handler = new MyHandler();

        //设置编辑框文字颜色
        tv_livePeople.setHintTextColor(FunctionPublic.convertColor("#d9d9d9"));
        tv_telPhone.setHintTextColor(FunctionPublic.convertColor("#d9d9d9"));

        ll_roomNum.setOnClickListener(this);
        btn_pay = (Button)findViewById(R.id.reserve_hotel_reserve_btn_pay);
        btn_pay.setOnClickListener(this);
        ll_priceDetail.setOnClickListener(this);
        btn_back.setOnClickListener(this);

        // Currency sign shown before the total price.
        tv_moneyFalg.setText(YYGYContants.moneyFlag+"");

        ButtonColorFilter.setButtonFocusChanged(btn_pay);
        if ("2".equals(payType)) {//到店支付
            btn_pay.setText("提交订单");
        }

        // First quote request, using the default roomNum of 1.
        getDetail(GETDETAIL_WHAT);
    }

    /**
     * Builds the request map, converts it to JSON with map2Json and hands it to WebServicePool.
     * The reply is posted to handler with the given what code; the GETDETAIL_WHAT branch then
     * fills the form or shows a retry prompt.
     */
    private void getDetail(int what){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("shopId", hotelId);
        map.put("timeRange", timeRange);
        map.put("roomTypeId", roomTypeId);
        map.put("priceTemplateId", priceId);
        // The quote depends on the room count, so each popup choice calls this method again with
        // the new value.
        map.put("roomNum", roomNum);

        WebServicePool wsPool = new WebServicePool(what,handler,"json", map2Json(map), "http://ws.service.example", YYGYContants.RESERVE_HOTEL_BASE, METHOD_GETDETAIL);
        wsPool.doRequest(wsPool);
    }

    /**
     * Sends the same booking keys as getDetail plus the trimmed guest name and phone. onClick only
     * calls it after both fields pass validation.
     */
    private void takeOrder(int what){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("shopId", hotelId);
        map.put("timeRange", timeRange);
        map.put("roomTypeId", roomTypeId);
        map.put("priceTemplateId", priceId);
        map.put("roomNum", roomNum);
        map.put("livePeople", tv_livePeople.getText().toString().trim());
        map.put("telPhone", tv_telPhone.getText().toString().trim());

        WebServicePool wsPool = new WebServicePool(what,handler,"json", map2Json(map), "http://ws.service.example", YYGYContants.RESERVE_HOTEL_BASE, TAKE_ORDER);
        wsPool.doRequest(wsPool);
    }

    /**
     * Pay-at-store request. It carries only the orderId from the GET_ORDER reply, so it must not
     * run before that reply sets orderId.
     */
    private void payOffline(int what){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("orderId", orderId);

        WebServicePool wsPool = new WebServicePool(what,handler,"json", map2Json(map), "http://ws.service.example", YYGYContants.RESERVE_HOTEL_BASE, METHOD_PAYOFFLINE);
        wsPool.doRequest(wsPool);
    }

    /**
     * Copies the parsed quote into the form; it is only called after priceDetailVo has been parsed
     * successfully.
     */
    private void setData(){
        tv_price.setText(""+priceDetailVo.getTotalPrice());

        // Breakfast codes 0–4 map to labels; any other code leaves the previous label in place.
        if ("0".equals(priceDetailVo.getBreakfastType())) {
            tv_breakfastType.setText("无早");
        }else if ("1".equals(priceDetailVo.getBreakfastType())) {
            tv_breakfastType.setText("双早");
        }else if ("2".equals(priceDetailVo.getBreakfastType())) {
            tv_breakfastType.setText("三早");
        }else if ("3".equals(priceDetailVo.getBreakfastType())) {
            tv_breakfastType.setText("四早");
        }else if ("4".equals(priceDetailVo.getBreakfastType())) {
            tv_breakfastType.setText("单早");
        }


        // Only cancel type 2 shows the cancel rule row; types 1 and 3 hide it, and an unknown type
        // leaves both the text and the row as they were.
        if ("1".equals(priceDetailVo.getCancelType())) {
            tv_cancelType.setText("不可取消");
            ll_cancelRule.setVisibility(View.GONE);
        }else if ("2".equals(priceDetailVo.getCancelType())) {
            tv_cancelType.setText("限时取消");
            ll_cancelRule.setVisibility(View.VISIBLE);
            tv_cancelRule.setText(priceDetailVo.getCancelRuler());
        }else if ("3".equals(priceDetailVo.getCancelType())) {
            tv_cancelType.setText("免费取消");
            ll_cancelRule.setVisibility(View.GONE);
        }

        tv_time.setText(timeRange);
        tv_hotelName.setText(priceDetailVo.getHotelName());
        // Shown as room type and price plan joined by a dash, e.g. "大床房-含早".
        tv_roomType.setText(priceDetailVo.getName() + "-" + priceDetailVo.getPriceName());
        tv_price.setText(priceDetailVo.getTotalPrice());
    }

    //选择房间数
    private void showPopupWindow() {
        // 一个自定义的布局，作为显示的内容
        if (mPopWindow == null) {
            // Listeners point at this activity, so popup taps are handled in the same onClick
            // switch as the form.
            View contentView = LayoutInflater.from(this).inflate(R.layout.hotel_reserve_select_roomnum, null);
            mPopWindow = new PopupWindow(contentView,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT, true);

            iv_close = (ImageView)contentView.findViewById(R.id.hotel_select_room_iv_close);
            tv1 = (TextView)contentView.findViewById(R.id.hotel_select_room_tv1);
            tv2 = (TextView)contentView.findViewById(R.id.hotel_select_room_tv2);
            tv3 = (TextView)contentView.findViewById(R.id.hotel_select_room_tv3);
            tv4 = (TextView)contentView.findViewById(R.id.hotel_select_room_tv4);
            tv5 = (TextView)contentView.findViewById(R.id.hotel_select_room_tv5);
            ll_phone = (LinearLayout)contentView.findViewById(R.id.hotel_select_room_phone);
            LinearLayout ll_blank = (LinearLayout) contentView.findViewById(R.id.hotel_select_room_ll_blank);
            ll_blank.setOnClickListener(this);
            ll_phone.setOnClickListener(this);
            tv1.setOnClickListener(this);
            tv2.setOnClickListener(this);
            tv3.setOnClickListener(this);
            tv4.setOnClickListener(this);
            tv5.setOnClickListener(this);
            iv_close.setOnClickListener(this);

            mPopWindow.setContentView(contentView);
            // Anchored to the bottom of the root view and lifted by 100dp, converted to pixels.
            mPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0,PublicUtil.dip2px(100));
        }else{
            mPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0,PublicUtil.dip2px(100));
        }
    }

    //展示价格详情
    private void showPopupWindowPriceDetail() {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.hotel_reserve_price_detail, null);
        // New content is inflated on each opening, so the rows match the latest quote after a
        // room-count change.
        iv_close2 = (ImageView)contentView.findViewById(R.id.hotel_reserve_price_detail_iv_close);
        tv_totalPriceDetail = (TextView)contentView.findViewById(R.id.hotel_reserve_price_detail_tv_total);
        ll_dynAdd = (LinearLayout)contentView.findViewById(R.id.hotel_reserve_price_detail_ll_dyn_add);
        // Clears whatever the layout puts in the container, so only the rows added below remain.
        ll_dynAdd.removeAllViews();

        tv_night = (TextView)contentView.findViewById(R.id.hotel_reserve_price_detail_tv_night);

        //添加动态元素
        for(int i=0;i<priceDetailVo.getPriceDetail().size();i++){
            // Adds one row per priceDetail entry; with an empty list, only the total and night
            // count are shown.
            LayoutInflater inflater = (LayoutInflater)getSystemService(this.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.hotel_pricedetail_dyn_item, null);

            TextView tv_time = (TextView)layout.findViewById(R.id.hotel_pricedetail_dyn_item_time);
            TextView tv_type = (TextView)layout.findViewById(R.id.hotel_pricedetail_dyn_item_type);
            TextView tv_price = (TextView)layout.findViewById(R.id.hotel_pricedetail_dyn_item_price);

            tv_time.setText(priceDetailVo.getPriceDetail().get(i).getLiveTime()+"");

            // Uses the same breakfast code mapping as setData; an unknown code leaves the row's
            // default text.
            if ("0".equals(priceDetailVo.getPriceDetail().get(i).getBreakfastType())) {
                tv_type.setText("无早");
            }else if ("1".equals(priceDetailVo.getPriceDetail().get(i).getBreakfastType())) {
                tv_type.setText("双早");
            }else if ("2".equals(priceDetailVo.getPriceDetail().get(i).getBreakfastType())) {
                tv_type.setText("三早");
            }else if ("3".equals(priceDetailVo.getPriceDetail().get(i).getBreakfastType())) {
                tv_type.setText("四早");
            }else if ("4".equals(priceDetailVo.getPriceDetail().get(i).getBreakfastType())) {
                tv_type.setText("单早");
            }

            tv_price.setText(priceDetailVo.getPriceDetail().get(i).getPrice()+"");
            ll_dynAdd.addView(layout);
        }

        // Total with the currency sign in front, e.g. a sign of "¥" and a total of "398" gives
        // "¥398".
        tv_totalPriceDetail.setText(YYGYContants.moneyFlag+priceDetailVo.getTotalPrice());
        tv_night.setText("共计: "+nightNum+"晚");
        iv_close2.setOnClickListener(this);

        // The first opening creates the popup; later openings swap in the new content and show it
        // again at the same position.
        if (mPopPriceDetail == null) {
            mPopPriceDetail = new PopupWindow(contentView,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT, true);
            mPopPriceDetail.setContentView(contentView);
            // 设置好参数之后再show
            mPopPriceDetail.showAtLocation(rootView, Gravity.BOTTOM, 0, PublicUtil.dip2px(100));
        }else{

            mPopPriceDetail.setContentView(contentView);
            mPopPriceDetail.showAtLocation(rootView, Gravity.BOTTOM, 0, PublicUtil.dip2px(100));
        }
    }

    @Override
    public void onClick(View v) {
        // Single click entry for the form and both popups, chosen by view id.
        switch (v.getId()) {
            case R.id.reserve_hotel_reserve_roomnum://选择房间数
                showPopupWindow();
                break;
            case R.id.hotel_select_room_iv_close:
                mPopWindow.dismiss();
                break;
            case R.id.hotel_select_room_phone:
                break;
            case R.id.reserve_hotel_reserve_btn_back:
                finish();
                break;
            // Checks run in order: guest name present, phone present, phone format. The first
            // failure shows a toast and returns before any request is sent.
            case R.id.reserve_hotel_reserve_btn_pay:
                if (StringUtil.isNull(tv_livePeople.getText().toString().trim())) {
                    initToast("请填写入住人");
                    return;
                }
                if (StringUtil.isNull(tv_telPhone.getText().toString().trim())) {
                    initToast("请填写手机号码");
                    return;
                }
                // Matches the whole input: a 1 followed by exactly ten digits. "12345678901"
                // passes, while ten or twelve digits, or any non-digit, fail.
                Pattern p = Pattern.compile("1[0-9]{10}");
                Matcher isPhone = p.matcher(tv_telPhone.getText().toString().trim());
                if (!isPhone.matches()) {
                    initToast("手机号码格式有误");
                    return;
                }
                takeOrder(GET_ORDER);
                break;
            case R.id.reserve_hotel_reserve_ll_pricedetail://价格明细
                // Before the first good quote there is nothing to break down, so the tap is
                // ignored.
                if (priceDetailVo != null) {
                    showPopupWindowPriceDetail();
                }
                break;
            case R.id.hotel_reserve_price_detail_iv_close:
                mPopPriceDetail.dismiss();
                break;
            // The five option cases differ only in their count. Each one resets all options,
            // highlights the chosen one, stores roomNum, updates the label, requests a new quote
            // for that count and closes the popup.
            case R.id.hotel_select_room_tv1://选择一间
                setBtn();
                tv1.setBackgroundResource(R.drawable.red_cornor_shape_btnbg);
                tv1.setTextColor(FunctionPublic.convertColor("ffffff"));
                roomNum = 1;
                tv_roomNum.setText(roomNum+"间");
                getDetail(GETDETAIL_WHAT);
                mPopWindow.dismiss();
                break;
            case R.id.hotel_select_room_tv2://选择二间
                setBtn();
                tv2.setBackgroundResource(R.drawable.red_cornor_shape_btnbg);
                tv2.setTextColor(FunctionPublic.convertColor("ffffff"));
                roomNum = 2;
                tv_roomNum.setText(roomNum+"间");
                getDetail(GETDETAIL_WHAT);
                mPopWindow.dismiss();
                break;
            case R.id.hotel_select_room_tv3://选择三间
                setBtn();
                tv3.setBackgroundResource(R.drawable.red_cornor_shape_btnbg);
                tv3.setTextColor(FunctionPublic.convertColor("ffffff"));
                roomNum = 3;
                tv_roomNum.setText(roomNum+"间");
                getDetail(GETDETAIL_WHAT);
                mPopWindow.dismiss();
                break;
            case R.id.hotel_select_room_tv4://选择四间
                setBtn();
                tv4.setBackgroundResource(R.drawable.red_cornor_shape_btnbg);
                tv4.setTextColor(FunctionPublic.convertColor("ffffff"));
                roomNum = 4;
                tv_roomNum.setText(roomNum+"间");
                getDetail(GETDETAIL_WHAT);
                mPopWindow.dismiss();
                break;
            case R.id.hotel_select_room_tv5://选择五间
                setBtn();
                tv5.setBackgroundResource(R.drawable.red_cornor_shape_btnbg);
                tv5.setTextColor(FunctionPublic.convertColor("ffffff"));
                roomNum = 5;
                tv_roomNum.setText(roomNum+"间");
                getDetail(GETDETAIL_WHAT);
                mPopWindow.dismiss();
                break;
        }
    }

    /**
     * Runs the reply branch for each request. The reply text is read from the "soresult" key of
     * the message data.
     */
    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result = bundle.getString("soresult");

            switch (msg.what) {
                case GETDETAIL_WHAT://获取数据
                   // A quote counts as failed on the NO_DATA or WEB_ERROR marker, or when
                   // YYGYContants.checkResult rejects it. In that case the progress widget shows
                   // an error, and its retry action resends the same quote request.
                   if(WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)){
                        load.showError(R.string.loadfail,true,false,"255");
                        load.setInterfaceRef(new IReloadDataProgress() {
                            @Override
                            public void reloadData() {
                                load.show(R.string.loaddata,true,true,"255");
                                getDetail(GETDETAIL_WHAT);
                            }
                        });
                    }else {
                       load.hidden();
                       // Replaces the previous quote, so the form and any later breakdown use the
                       // newest room count.
                       priceDetailVo = JsonParserUtil.parseJson2Vo(result, HotelPriceDetailVo.class);
                        setData();
                    }
                    break;
                case GET_ORDER://下订单
                    // Moves on only when checkResult accepts the reply; the two strings are its
                    // failure and success messages.
                    if (checkResult(result, "订单提交失败，请重试", "订单提交成功")) {
                        orderIdVo = (OrderIdVo)JsonParserUtil.parseJson2Vo(result, OrderIdVo.class);
                        orderId = orderIdVo.getOrderId();

                        // Online payment goes straight to HotelOrderPay; otherwise the
                        // pay-at-store call runs first, and its own reply opens the same page.
                        if ("1".equals(payType)) {//在线支付，直接进入订单
                            Intent intent = new Intent(HotelReserveHotel.this, HotelOrderPay.class);
                            intent.putExtra("orderId",orderId);
                            intent.putExtra("payType",payType);
                            startActivity(intent);
                        }else{
                            payOffline(PAYOFFLINE_WHAT);//到店支付
                        }
                    }
                    break;
                case PAYOFFLINE_WHAT://到店支付
                    // Reached only after a successful order, so orderId is already set when it is
                    // passed on.
                    if (checkResult(result, "到店支付失败", "到店支付成功")) {
                        Intent intent = new Intent(HotelReserveHotel.this, HotelOrderPay.class);
                        intent.putExtra("orderId",orderId);
                        intent.putExtra("payType",payType);
                        startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * 将5个选房选项置为normal状态
     */
    private void setBtn(){

        // Resets all five options to the gray background and gray text, so that after the caller
        // highlights one, only that option looks selected.
        tv1.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
        tv2.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
        tv3.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
        tv4.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
        tv5.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
        tv1.setTextColor(FunctionPublic.convertColor("#666666"));
        tv2.setTextColor(FunctionPublic.convertColor("#666666"));
        tv3.setTextColor(FunctionPublic.convertColor("#666666"));
        tv4.setTextColor(FunctionPublic.convertColor("#666666"));
        tv5.setTextColor(FunctionPublic.convertColor("#666666"));
    }
}
