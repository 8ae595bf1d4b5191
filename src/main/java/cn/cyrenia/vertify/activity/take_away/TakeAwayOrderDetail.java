/*
 * Shows one takeaway order and keeps it up to date while the merchant has not yet accepted it.
 * Each onResume shows the loading widget and posts a detail request for the order id taken from
 * the launching intent. The reply reaches MyHandler, which parses it into orderDetailVo and calls
 * setData. setData chooses the header, labels and buttons from the order status and the
 * delivery-or-pickup type, then calls initData to fill in fees, contact, payment and the product
 * rows. For statuses -1 and 0, upDataTime starts a countdown whose ticks post message 2 about
 * every five seconds; MyHandler turns each one into a poll request answered under REFRSH_WHAT.
 * Once a poll reports acceptance, the timer stops and the full detail is reloaded.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import cn.cyrenia.mcd.vo.takeaway.TakewayOrderDetailVo;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.xmpp.XChatAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

/**
 * 外卖订单详情
 */
public class TakeAwayOrderDetail extends BaseAct implements OnClickListener {
    /**
     * Created in initWidget on the UI thread, so request replies and timer-triggered messages are
     * all handled on that thread. It is passed to every WebServicePool so replies come back here
     * tagged with the request's message code.
     */
    private MyHandler handler;
    /**
     * Message code for a full detail load; a reply under this code either redraws the whole screen
     * or puts the loading widget into its retry state.
     */
    private final int GETDETAIL_WHAT = 1; // 获取订单详情
    /**
     * Message code for a poll reply, which only checks whether the merchant has accepted. The
     * value 2, between this and GETDETAIL_WHAT, is used as a bare literal for the timer's "poll
     * now" trigger.
     */
    private final int REFRSH_WHAT =3;  //轮询结果
    /**
     * Web service method name sent with every detail request, both the full load and the poll, so
     * both replies have the same shape.
     */
    private final String METHOD_GETDETAIL = "takeawayOrderDetail";

    /**
     * Replaced in onCreate by the "orderId" extra and sent with every request. It is also
     * forwarded to the evaluation, comment-view and refund screens.
     */
    private String orderId = "";

    /**
     * rel_topMenu takes the theme color in initWidget; rel_person holds the rider name, rating and
     * call icon, and only delivery branches make it visible.
     */
    private RelativeLayout rel_topMenu, rel_person; // 头部

    private Button btn_back;

    /**
     * Views with the 2 suffix are filled only in branches that show ll_title2, which are the
     * pickup branches of statuses 1, 4, 5 and 6. Every other branch uses ll_title1 and the
     * unsuffixed views.
     */
    private TextView tv_statusTitle, tv_statusTitle2, tv_countDown, tv_location2, tv_distance2, tv_navigation2;
    /**
     * The two button rows follow the same split. setData hides or relabels them and, where it
     * shows one, replaces the listener set in initWidget with one bound to the current order.
     */
    private TextView btnLeft, btnRight, btnLeft2, btnRight2, btnCenter, btnCenter2;// 按钮

    /**
     * Filled from deliveryName and deliveryStar only in the delivery branches of statuses 2 to 5.
     */
    private TextView tv_name, tv_satisfy;// 配送人

    /**
     * ll_chatOnline and its divider v_chatOnline are shown together only when serviceOpenState is
     * "1". ll_phone dials the shop phone rather than the rider's.
     */
    private LinearLayout ll_chatOnline, ll_title1, ll_title2, ll_countdown2, ll_describe, ll_phone;// 联系电话
    private View v_chatOnline;// 在线交流
    private ImageView iv_phone;

    /**
     * Prefixed with ¥ in initData and shown exactly as the server sends the values.
     */
    private TextView tv_packetFee, tv_sendFee;// 费用

    /**
     * Each discount row is hidden when its amount is an empty string or "0". The coupon row is
     * also hidden whenever a new-user reduction is shown.
     */
    private LinearLayout ll_reducePrice,ll_couponPrice;// 满减
    private TextView tv_reducePrice,tv_couponPrice; // 满减金额

    /**
     * tv_oldFree shows the total saving and is hidden when that value reads as empty or "0";
     * tv_total always shows totalPrice.
     */
    private TextView tv_oldFree, tv_total; // 已优惠
    /**
     * Icon and line under the status title: a clock with a waiting or arrival hint, a smile on a
     * completed delivery, and a refund icon on a cancelled delivery.
     */
    private ImageView iv_describe;
    private TextView tv_describe;

    /**
     * setData switches the tv_expectTime and tv_address labels between delivery and pickup
     * wording. initData later reads tv_address's text to decide which address goes into
     * tv_address_Content.
     */
    private TextView tv_expectTime, tv_expectTime_Content, tv_address, tv_address_Contactperson, tv_shopName, tv_lasttime,
            tv_address_Content;// 配送时间、地址

    /**
     * Order number and creation time are shown as sent; the payment method is mapped from a
     * numeric code in initData.
     */
    private TextView tv_orderNum, tv_orderTime, tv_payType;// 订单信息

    /**
     * ll_expand appears only when the order has more than three products. It holds the toggle that
     * switches ll_addRoot between a fixed 212dp height and its full height.
     */
    private LinearLayout ll_expand;// 更多显示栏
    private LinearLayout ll_addRoot; // 动态增加部分
    private ImageView iv_expand;// 展开图片
    private TextView tv_more; //更多
    /**
     * New-user reduction row; when it is visible, the coupon row is always hidden.
     */
    private LinearLayout ll_first; //新用户减免
    private TextView tv_first;

    /**
     * Runs only while the order waits for acceptance. upDataTime replaces it on each full load,
     * and it is cancelled when a poll reports acceptance and in onDestroy.
     */
    private CountDownTimer timer;
    /**
     * Loading overlay shown before each full load; on a failed reply it shows an error with a
     * reload callback that repeats the request.
     */
    private LoadDataProgress load;

    /**
     * Null until the first successful reply, then replaced by every full load and by every poll
     * reply that passes the result check. All rendering code and every click listener read this
     * field at the moment they run, so they always see the latest reply.
     */
    private TakewayOrderDetailVo orderDetailVo;


    /**
     * Only reads the order id and binds views. The first request is made in onResume, which
     * follows onCreate, so coming back to this screen later also refreshes the order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.takeaway_orderdetail_layout);
        // getStringExtra gives null when the extra is absent, replacing the empty-string default;
        // that null is then sent as the order id.
        orderId = this.getIntent().getStringExtra("orderId");
        initWidget();
    }

    /**
     * Binds every view once, tints the header and right-hand buttons with the theme color, and
     * registers this activity as click listener. It must run before onResume, because onResume
     * uses load and getDetail passes handler to the request.
     */
    private void initWidget() {
        rel_topMenu = (RelativeLayout) findViewById(R.id.takeaway_orderdetail_topmenubg);

        btn_back = (Button) findViewById(R.id.takeaway_orderdetail_btn_back);

        tv_statusTitle = (TextView) findViewById(R.id.takeaway_orderdetail_tv_statustitle);
        tv_statusTitle2 = (TextView) findViewById(R.id.takeaway_orderdetail_tv_statustitle2);
        tv_countDown = (TextView) findViewById(R.id.takeaway_orderdetail_tv_countdown);

        tv_location2 = (TextView) findViewById(R.id.takeaway_orderdetail_tv_location2);
        tv_distance2 = (TextView) findViewById(R.id.takeaway_orderdetail_tv_distance2);
        tv_navigation2 = (TextView) findViewById(R.id.takeaway_orderdetail_tv_navigation2);

        btnLeft = (TextView) findViewById(R.id.takeaway_orderdetail_tv_btnleft);
        btnRight = (TextView) findViewById(R.id.takeaway_orderdetail_tv_btnright);
        btnLeft2 = (TextView) findViewById(R.id.takeaway_orderdetail_tv_btnleft2);
        btnRight2 = (TextView) findViewById(R.id.takeaway_orderdetail_tv_btnright2);
        btnCenter = (TextView) findViewById(R.id.takeaway_orderdetail_tv_btncenter);
        btnCenter2 = (TextView) findViewById(R.id.takeaway_orderdetail_tv_btncenter2);

        tv_name = (TextView) findViewById(R.id.takeaway_orderdetail_tv_name);
        tv_satisfy = (TextView) findViewById(R.id.takeaway_orderdetail_tv_satisfy);
        iv_phone = (ImageView) findViewById(R.id.takeaway_orderdetail_iv_phone);
        tv_packetFee = (TextView) findViewById(R.id.takeaway_orderdetail_packet_fee);
        tv_sendFee = (TextView) findViewById(R.id.takeaway_orderdetail_send_fee);
        rel_person = (RelativeLayout) findViewById(R.id.takeaway_orderdetail_rel_person);

        ll_reducePrice = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_reduceprice);
        tv_reducePrice = (TextView) findViewById(R.id.takeaway_orderdetail_tv_reduceprice);
        ll_couponPrice = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_couponprice);
        tv_couponPrice = (TextView) findViewById(R.id.takeaway_orderdetail_tv_couponprice);

        tv_oldFree = (TextView) findViewById(R.id.takeaway_orderdetail_tv_oldfree);
        tv_total = (TextView) findViewById(R.id.takeaway_orderdetail_tv_total);

        ll_chatOnline = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_chatonline);
        v_chatOnline = findViewById(R.id.takeaway_orderdetail_v_chatonline);

        tv_expectTime = (TextView) findViewById(R.id.takeaway_orderdetail_tv_expecttime);
        tv_expectTime_Content = (TextView) findViewById(R.id.takeaway_orderdetail_tv_expecttime_content);
        tv_address = (TextView) findViewById(R.id.takeaway_orderdetail_tv_address);
        tv_address_Contactperson = (TextView) findViewById(R.id.takeaway_orderdetail_tv_address_contactperson);
        tv_address_Content = (TextView) findViewById(R.id.takeaway_orderdetail_tv_address_content);


        tv_orderNum = (TextView) findViewById(R.id.takeaway_orderdetail_tv_ordernum_content);
        tv_orderTime = (TextView) findViewById(R.id.takeaway_orderdetail_tv_ordertime_content);
        tv_payType = (TextView) findViewById(R.id.takeaway_orderdetail_tv_paytype_content);

        ll_addRoot = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_addroot);
        ll_expand = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_expand);
        tv_more = (TextView) findViewById(R.id.takeaway_orderdetail_tv_more);
        iv_expand = (ImageView) findViewById(R.id.takeaway_orderdetail_iv_expand);

        ll_title1 = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_title1);
        ll_title2 = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_title2);

        ll_countdown2 = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_countdown2);

        ll_describe = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_describe);

        tv_describe = (TextView) findViewById(R.id.takeaway_orderdetail_tv_describe);
        iv_describe = (ImageView) findViewById(R.id.takeaway_orderdetail_iv_describe);

        ll_phone = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_phone);

        tv_shopName = (TextView) findViewById(R.id.takeaway_orderdetail_tv_shopname);
        tv_lasttime = (TextView) findViewById(R.id.takeaway_orderdetail_tv_lasttime);

        ll_first = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_first);
        tv_first = (TextView) findViewById(R.id.takeaway_orderdetail_tv_first);

        // The handler must exist before onResume's first getDetail, which hands it to
        // WebServicePool for the reply.
        handler = new MyHandler();
        load = (LoadDataProgress) findViewById(R.id.wid_loaddata);

        // The header background and the two right-hand buttons all take the same application-wide
        // color.
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
        // The cast requires each right-hand button's background in the layout to be a shape
        // drawable; setColor then fills it with the theme color.
        GradientDrawable drawable = (GradientDrawable) btnRight.getBackground();
        drawable.setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));

        GradientDrawable drawable2 = (GradientDrawable) btnRight2.getBackground();
        drawable2.setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));

        // These all route to onClick, whose switch acts only on the back button and the "more"
        // toggle. setData later gives the status buttons their own listeners whenever it shows
        // them.
        btnRight.setOnClickListener(this);
        btnRight2.setOnClickListener(this);
        btnCenter.setOnClickListener(this);
        btnCenter2.setOnClickListener(this);
        btnLeft.setOnClickListener(this);
        btnLeft2.setOnClickListener(this);

        btn_back.setOnClickListener(this);
        tv_more.setOnClickListener(this);
    }

    /**
     * 获取订单详情
     */
    private void getDetail(int what) {
        // Request body: a fixed app id, the current member id from getInfo, and the order id.
        // map2Json turns it into the JSON payload.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("orderId", orderId);

        // The what value travels with the request and comes back on the reply, so this one method
        // serves both a full load (GETDETAIL_WHAT) and a poll (REFRSH_WHAT).
        WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(map),
                "http://ws.example", YYGYContants.TAKE_AWAY,
                METHOD_GETDETAIL);
        pool.doRequest(pool);
    }


    /**
     * Builds the status-dependent part of the screen from orderDetailVo. The outer switch is the
     * order status and the inner test is the type, 1 for delivery and 2 for pickup. Each listed
     * status ends with initData, but a status outside -1 to 6 leaves the screen unchanged and
     * skips initData. Integer.valueOf throws NumberFormatException if either field is not a whole
     * number, and any type other than 1 takes the pickup branch wherever the test is type == 1.
     */
    private void setData() {
        int status = Integer.valueOf(orderDetailVo.getOrderStatus());
//		是否是外送订单  1外送  2自取
        int type = Integer.valueOf(orderDetailVo.getType());
        switch (status) {

            // Awaiting merchant acceptance: both types show the five-minute countdown and hide all
            // buttons. They differ only in the time and address labels.
            case -1:
                //未支付
                if (type == 1) {
                    //外送
                    ll_title1.setVisibility(View.VISIBLE);
                    ll_title2.setVisibility(View.GONE);
                    rel_person.setVisibility(View.GONE);
                    tv_countDown.setVisibility(View.VISIBLE);
                    tv_expectTime.setText("期望时间");
                    tv_address.setText("配送地址");
                    tv_statusTitle.setText("订单提交成功，等待商家接单");
                    // 04:59 is shown at once as placeholder text; the first tick of the timer
                    // started below overwrites it with the real remaining time.
                    tv_countDown.setText("04:59");
                    // The countdown is measured from the order's creation time, not from now. A
                    // reload therefore resumes the same five minutes instead of starting them
                    // again.
                    upDataTime(tv_countDown);
                    iv_describe.setImageResource(R.drawable.icon_time_yel);
                    tv_describe.setText("5分钟内商家未接单，将自动取消");
                    btnLeft.setVisibility(View.GONE);
                    btnRight.setVisibility(View.GONE);
                    btnCenter.setVisibility(View.GONE);
                } else {
                    //自取
                    ll_title1.setVisibility(View.VISIBLE);
                    ll_title2.setVisibility(View.GONE);
                    rel_person.setVisibility(View.GONE);
                    tv_countDown.setVisibility(View.VISIBLE);
                    tv_expectTime.setText("自取时间");
                    tv_address.setText("自取地址");
                    tv_statusTitle.setText("订单提交成功，等待商家接单");
                    tv_countDown.setText("04:59");
                    upDataTime(tv_countDown);
                    iv_describe.setImageResource(R.drawable.icon_time_yel);
                    tv_describe.setText("5分钟内商家未接单，将自动取消");
                    btnLeft.setVisibility(View.GONE);
                    btnCenter.setVisibility(View.GONE);
                    btnRight.setVisibility(View.GONE);
                }

                initData();

                break;
            // Paid but not yet accepted: the labels follow the type, then the same countdown and
            // polling as for -1 are started.
            case 0:
                //已支付
                if (type == 1) {
                    tv_expectTime.setText("期望时间");
                    tv_address.setText("配送地址");
                } else {
                    tv_expectTime.setText("自取时间");
                    tv_address.setText("自取地址");
                }
                rel_person.setVisibility(View.GONE);
                tv_countDown.setVisibility(View.VISIBLE);
                tv_statusTitle.setText("支付成功，等待商家接单");
                tv_countDown.setText("04:59");
                upDataTime(tv_countDown);
                ll_title1.setVisibility(View.VISIBLE);
                ll_title2.setVisibility(View.GONE);
                btnLeft.setVisibility(View.GONE);
                btnCenter.setVisibility(View.GONE);
                btnRight.setVisibility(View.GONE);

                initData();
                break;
            // Merchant accepted, so no countdown is started. Delivery stays on the ll_title1
            // header with the estimated arrival; pickup switches to ll_title2 with the shop
            // address, distance and latest pickup time.
            case 1:
                //已接单
                if (type == 1) {
                    ll_title1.setVisibility(View.VISIBLE);
                    ll_title2.setVisibility(View.GONE);
                    rel_person.setVisibility(View.GONE);
                    tv_countDown.setVisibility(View.GONE);
                    tv_expectTime.setText("期望时间");
                    tv_address.setText("配送地址");
                    tv_statusTitle.setText("商家已接单，准备中");
                    iv_describe.setImageResource(R.drawable.icon_time_yel);
                    tv_describe.setText("预计送达 " + orderDetailVo.getReachTime());
                    btnLeft.setVisibility(View.GONE);
                    btnCenter.setVisibility(View.GONE);
                    btnRight.setVisibility(View.GONE);
                } else {
                    ll_title1.setVisibility(View.GONE);
                    ll_title2.setVisibility(View.VISIBLE);
                    rel_person.setVisibility(View.GONE);
                    tv_expectTime.setText("自取时间");
                    tv_address.setText("自取地址");
                    tv_statusTitle2.setText("商家已接单，准备中");
                    tv_location2.setText("商家地址," + orderDetailVo.getShopAddress());
                    tv_distance2.setText("商家距离当前位置  " + orderDetailVo.getDistance());
                    tv_lasttime.setText("请最晚在" + orderDetailVo.getLatestTakeTime() + "前取走商品，如有问题请提前与商家沟通");
                    btnLeft2.setVisibility(View.GONE);
                    btnCenter2.setVisibility(View.GONE);
                    btnRight2.setVisibility(View.GONE);
                }
                initData();

                break;
            // Rider accepted: only the delivery branch sets views here. For any type, isShowSender
            // then decides rel_person; it hides the block for pickup orders, and also for
            // merchant-run delivery even though the branch above made it visible.
            case 2:
                //配送员已接单
                if (type == 1) {
                    ll_title1.setVisibility(View.VISIBLE);
                    ll_title2.setVisibility(View.GONE);
                    rel_person.setVisibility(View.VISIBLE);
                    tv_countDown.setVisibility(View.GONE);
                    tv_expectTime.setText("期望时间");
                    tv_address.setText("配送地址");
                    tv_statusTitle.setText("骑手正在赶往商家");
                    iv_describe.setImageResource(R.drawable.icon_time_yel);
                    tv_describe.setText("预计送达 " + orderDetailVo.getReachTime());
                    tv_name.setText(orderDetailVo.getDeliveryName());
                    tv_satisfy.setText("满意度：" + orderDetailVo.getDeliveryStar());
                    // ACTION_DIAL only opens the dial pad with the number filled in and places no
                    // call. The phone number is read from orderDetailVo when the icon is clicked.
                    iv_phone.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String deliveryPhone = orderDetailVo.getDeliveryPhone();
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + deliveryPhone));
                            // 开启系统拨号器
                            startActivity(intent);
                        }
                    });
                    btnLeft.setVisibility(View.GONE);
                    btnCenter.setVisibility(View.GONE);
                    btnRight.setVisibility(View.GONE);
                }
                isShowSender();
                initData();
                break;

            // Same layout as status 2 but with the "delivering" title; isShowSender again has the
            // final say on the rider block.
            case 3:
                //配送员已取货（配送中）
                if (type == 1) {
                    ll_title1.setVisibility(View.VISIBLE);
                    ll_title2.setVisibility(View.GONE);
                    rel_person.setVisibility(View.VISIBLE);
                    tv_countDown.setVisibility(View.GONE);
                    tv_expectTime.setText("期望时间");
                    tv_address.setText("配送地址");
                    tv_statusTitle.setText("骑手正在配送中");
                    iv_describe.setImageResource(R.drawable.icon_time_yel);
                    tv_describe.setText("预计送达 " + orderDetailVo.getReachTime());
                    tv_name.setText(orderDetailVo.getDeliveryName());
                    tv_satisfy.setText("满意度：" + orderDetailVo.getDeliveryStar());
                    iv_phone.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String deliveryPhone = orderDetailVo.getDeliveryPhone();
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + deliveryPhone));
                            // 开启系统拨号器
                            startActivity(intent);
                        }
                    });
                    btnLeft.setVisibility(View.GONE);
                    btnCenter.setVisibility(View.GONE);
                    btnRight.setVisibility(View.GONE);
                }
                isShowSender();
                initData();
                break;
            // Here the test is type == 2, reversed from the other cases. Pickup shows "ready for
            // pickup" with navigation, and any other type gets the delivering layout. isShowSender
            // is not called, so the rider block stays visible for delivery.
            case 4:
                if (type == 2) {
                    ll_title1.setVisibility(View.GONE);
                    ll_title2.setVisibility(View.VISIBLE);
                    rel_person.setVisibility(View.GONE);
                    tv_expectTime.setText("自取时间");
                    tv_address.setText("自取地址");
                    tv_statusTitle2.setText("商家已备货完成，待取货");
                    tv_location2.setText("商家地址," + orderDetailVo.getShopAddress());
                    tv_distance2.setText("商家距离当前位置  " + orderDetailVo.getDistance());
                    tv_lasttime.setText("请最晚在" + orderDetailVo.getLatestTakeTime() + "前取走商品，如有问题请提前与商家沟通");
                    btnLeft2.setVisibility(View.GONE);
                    btnCenter2.setVisibility(View.GONE);
                    btnRight2.setVisibility(View.GONE);
                    // Navigation needs both the shop location and the device location. Each is
                    // split on a comma, and its second part is passed as the first Location
                    // argument. If either is missing, a toast appears instead of the dialog.
                    tv_navigation2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (StringUtil.isNotNull(orderDetailVo.getShopLocation()) && YYGYContants.LOCATION != null) {
                                Location me = new Location(Double.parseDouble(YYGYContants.LOCATION.split(",")[1]),
                                        Double.parseDouble(YYGYContants.LOCATION.split(",")[0]), "我的位置");
                                Location target = new Location(Double.parseDouble(orderDetailVo.getShopLocation()
                                        .split(",")[1]), Double.parseDouble(orderDetailVo.getShopLocation().split(",")[0]),
                                        orderDetailVo.getShopName() + "");
                                NativeDialog dialog = new NativeDialog(TakeAwayOrderDetail.this, me, target);
                                dialog.show();
                            } else {
                                Toast.makeText(TakeAwayOrderDetail.this, "该服务商不支持定位",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    ll_title1.setVisibility(View.VISIBLE);
                    ll_title2.setVisibility(View.GONE);
                    rel_person.setVisibility(View.VISIBLE);
                    tv_countDown.setVisibility(View.GONE);
                    tv_expectTime.setText("期望时间");
                    tv_address.setText("配送地址");
                    tv_statusTitle.setText("骑手正在配送中");
                    iv_describe.setImageResource(R.drawable.icon_time_yel);
                    tv_describe.setText("预计送达 " + orderDetailVo.getReachTime());
                    tv_name.setText(orderDetailVo.getDeliveryName());
                    tv_satisfy.setText("满意度：" + orderDetailVo.getDeliveryStar());
                    iv_phone.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String deliveryPhone = orderDetailVo.getDeliveryPhone();
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + deliveryPhone));
                            // 开启系统拨号器
                            startActivity(intent);
                        }
                    });
                    btnLeft.setVisibility(View.GONE);
                    btnCenter.setVisibility(View.GONE);
                    btnRight.setVisibility(View.GONE);
                }
                initData();
                break;
            // Completed: which buttons appear and what they do depends on isComm, where 0 means
            // not yet reviewed.
            case 5:
                if (type == 1) {
                    ll_title1.setVisibility(View.VISIBLE);
                    ll_title2.setVisibility(View.GONE);
                    rel_person.setVisibility(View.VISIBLE);
                    tv_countDown.setVisibility(View.GONE);
                    tv_expectTime.setText("期望时间");
                    tv_address.setText("配送地址");
                    tv_statusTitle.setText("订单已完成");
                    iv_describe.setImageResource(R.drawable.icon_smi_yel);
                    tv_describe.setText("订单已送达，期待您下次光临。");
                    tv_name.setText(orderDetailVo.getDeliveryName());
                    tv_satisfy.setText("满意度：" + orderDetailVo.getDeliveryStar());
                    iv_phone.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String deliveryPhone = orderDetailVo.getDeliveryPhone();
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + deliveryPhone));
                            // 开启系统拨号器
                            startActivity(intent);
                        }
                    });
                    btnLeft.setVisibility(View.GONE);
                    btnCenter.setVisibility(View.VISIBLE);
                    btnRight.setVisibility(View.VISIBLE);
                    // Not reviewed: center reorders and right opens the evaluation screen with the
                    // rider, arrival time, product list and shop name. Already reviewed: center
                    // opens the comment view and right reorders.
                    if (Integer.valueOf(orderDetailVo.getIsComm()) == 0) {
                        // 0未评论  1已评论
                        btnCenter.setText("再来一单");
                        btnRight.setText("评价");
                        btnCenter.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(TakeAwayOrderDetail.this, TakeawayShopDetail.class);
                                intent.putExtra("shopId", String.valueOf(orderDetailVo.getShopId()));
                                startActivity(intent);
                            }
                        });
                        btnRight.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(TakeAwayOrderDetail.this, TakeAwayEvaluate.class);
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("deliveryName", orderDetailVo.getDeliveryName());
                                intent.putExtra("arrivalsTimes", orderDetailVo.getReachTime());
                                intent.putExtra("deliveryAvatar", orderDetailVo.getDeliveryPicUrl());
                                intent.putExtra("productList", orderDetailVo.getProductList());
                                intent.putExtra("shopName", orderDetailVo.getShopName());
                                intent.putExtra("type", orderDetailVo.getType());
                                startActivity(intent);
                            }
                        });
                    } else {
                        btnCenter.setText("查看评论");
                        btnRight.setText("再来一单");
                        btnRight.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(TakeAwayOrderDetail.this, TakeawayShopDetail.class);
                                intent.putExtra("shopId", String.valueOf(orderDetailVo.getShopId()));
                                startActivity(intent);
                            }
                        });
                        btnCenter.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(TakeAwayOrderDetail.this, TakeawayChcekSingleEvaluate.class);
                                intent.putExtra("shopId", String.valueOf(orderDetailVo.getShopId()));
                                intent.putExtra("orderId", orderId);
                                startActivity(intent);
                            }
                        });
                    }
                } else {
                    // Pickup completion uses the second row with left and right buttons. The title
                    // also changes with the review state, reading "to be reviewed" before a review
                    // and "complete" after.
                    ll_title1.setVisibility(View.GONE);
                    ll_title2.setVisibility(View.VISIBLE);
                    rel_person.setVisibility(View.GONE);
                    tv_expectTime.setText("自取时间");
                    tv_address.setText("自取地址");
                    tv_location2.setText("商家地址," + orderDetailVo.getShopAddress());
                    tv_distance2.setText("商家距离当前位置  " + orderDetailVo.getDistance());
                    tv_lasttime.setText("请最晚在" + orderDetailVo.getLatestTakeTime() + "前取走商品，如有问题请提前与商家沟通");
                    btnLeft2.setVisibility(View.VISIBLE);
                    btnCenter2.setVisibility(View.GONE);
                    btnRight2.setVisibility(View.VISIBLE);
                    if (Integer.valueOf(orderDetailVo.getIsComm()) == 0) {
                        tv_statusTitle2.setText("已取货，订单待评价");
                        btnLeft2.setText("再来一单");
                        btnRight2.setText("评价");
                        btnLeft2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(TakeAwayOrderDetail.this, TakeawayShopDetail.class);
                                intent.putExtra("shopId", String.valueOf(orderDetailVo.getShopId()));
                                startActivity(intent);
                            }
                        });
                        btnRight2.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(TakeAwayOrderDetail.this, TakeAwayEvaluate.class);
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("deliveryName", orderDetailVo.getDeliveryName());
                                intent.putExtra("arrivalsTimes", orderDetailVo.getReachTime());
                                intent.putExtra("deliveryAvatar", orderDetailVo.getDeliveryPicUrl());
                                intent.putExtra("productList", orderDetailVo.getProductList());
                                intent.putExtra("shopName", orderDetailVo.getShopName());
                                intent.putExtra("type", orderDetailVo.getType());
                                startActivity(intent);
                            }
                        });
                    } else {
                        tv_statusTitle2.setText("订单完成");
                        btnRight2.setText("查看评论");
                        btnLeft2.setText("再来一单");
                        btnLeft2.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(TakeAwayOrderDetail.this, TakeawayShopDetail.class);
                                intent.putExtra("shopId", String.valueOf(orderDetailVo.getShopId()));
                                startActivity(intent);
                            }
                        });
                        btnRight2.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(TakeAwayOrderDetail.this, TakeawayChcekSingleEvaluate.class);
                                intent.putExtra("shopId", String.valueOf(orderDetailVo.getShopId()));
                                intent.putExtra("orderId", orderId);
                                startActivity(intent);
                            }
                        });
                    }
                    tv_navigation2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (StringUtil.isNotNull(orderDetailVo.getShopLocation()) && YYGYContants.LOCATION != null) {
                                Location me = new Location(Double.parseDouble(YYGYContants.LOCATION.split(",")[1]),
                                        Double.parseDouble(YYGYContants.LOCATION.split(",")[0]), "我的位置");
                                Location target = new Location(Double.parseDouble(orderDetailVo.getShopLocation()
                                        .split(",")[1]), Double.parseDouble(orderDetailVo.getShopLocation().split(",")[0]),
                                        orderDetailVo.getShopName() + "");
                                NativeDialog dialog = new NativeDialog(TakeAwayOrderDetail.this, me, target);
                                dialog.show();
                            } else {
                                Toast.makeText(TakeAwayOrderDetail.this, "该服务商不支持定位",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                initData();
                break;
            // Cancelled: only a reorder button is offered. The delivery text mentions a refund for
            // an unaccepted order, while pickup still shows address, distance and latest pickup
            // time.
            case 6:
                if (type == 1) {
                    ll_title1.setVisibility(View.VISIBLE);
                    ll_title2.setVisibility(View.GONE);
                    rel_person.setVisibility(View.GONE);
                    tv_expectTime.setText("期望时间");
                    tv_address.setText("配送地址");
                    tv_statusTitle.setText("订单已取消");
                    iv_describe.setImageResource(R.drawable.icon_ref_yel);
                    tv_describe.setText("商家未接单，退款将在7个工作日内到账");
                    btnLeft.setVisibility(View.GONE);
                    btnCenter.setVisibility(View.GONE);
                    btnRight.setVisibility(View.VISIBLE);
                    btnRight.setText("再来一单");
                    btnRight.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(TakeAwayOrderDetail.this, TakeawayShopDetail.class);
                            intent.putExtra("shopId", String.valueOf(orderDetailVo.getShopId()));
                            startActivity(intent);
                        }
                    });
                } else {
                    ll_title1.setVisibility(View.GONE);
                    ll_title2.setVisibility(View.VISIBLE);
                    rel_person.setVisibility(View.GONE);
                    tv_expectTime.setText("自取时间");
                    tv_address.setText("自取地址");
                    tv_statusTitle2.setText("订单已取消");
                    tv_location2.setText("商家地址," + orderDetailVo.getShopAddress());
                    tv_distance2.setText("商家距离当前位置  " + orderDetailVo.getDistance());
                    tv_lasttime.setText("请最晚在" + orderDetailVo.getLatestTakeTime() + "前取走商品，如有问题请提前与商家沟通");
                    btnLeft2.setVisibility(View.GONE);
                    btnCenter2.setVisibility(View.GONE);
                    btnRight2.setVisibility(View.VISIBLE);
                    btnRight2.setText("再来一单");
                    btnRight2.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(TakeAwayOrderDetail.this, TakeawayShopDetail.class);
                            intent.putExtra("shopId", String.valueOf(orderDetailVo.getShopId()));
                            startActivity(intent);
                        }
                    });
                    tv_navigation2.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (StringUtil.isNotNull(orderDetailVo.getShopLocation()) && YYGYContants.LOCATION != null) {
                                Location me = new Location(Double.parseDouble(YYGYContants.LOCATION.split(",")[1]),
                                        Double.parseDouble(YYGYContants.LOCATION.split(",")[0]), "我的位置");
                                Location target = new Location(Double.parseDouble(orderDetailVo.getShopLocation()
                                        .split(",")[1]), Double.parseDouble(orderDetailVo.getShopLocation().split(",")[0]),
                                        orderDetailVo.getShopName() + "");
                                NativeDialog dialog = new NativeDialog(TakeAwayOrderDetail.this, me, target);
                                dialog.show();
                            } else {
                                Toast.makeText(TakeAwayOrderDetail.this, "该服务商不支持定位",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                initData();
                break;
        }
    }

    /**
     * Fills everything that does not depend on status: shop name, fees, discounts, totals, chat
     * entry, contact, payment and the product list. It must run after setData's status branch,
     * because the address choice reads the tv_address label that branch sets.
     */
    private void initData() {
        tv_shopName.setText(orderDetailVo.getShopName());
        tv_packetFee.setText("¥" + orderDetailVo.getPackageFee());
        tv_sendFee.setText("¥" + orderDetailVo.getDeliveryPrice());
		// Amounts are compared as strings, so only exactly "" or "0" hide the row. For example,
		// "0.00" still shows as "-¥0.00".
		if ("".equals(orderDetailVo.getReducePrice()) || "0".equals(orderDetailVo.getReducePrice())) {
			ll_reducePrice.setVisibility(View.GONE);
		} else {
			ll_reducePrice.setVisibility(View.VISIBLE);
			tv_reducePrice.setText("-¥" + orderDetailVo.getReducePrice());
		}

        // A non-empty, non-zero newUserReduce shows the first-order row and hides the coupon row;
        // the coupon amount is only considered without it. For example, newUserReduce "5" with
        // couponPrice "3" shows "-¥5" and no coupon line.
        if (("".equals(orderDetailVo.getNewUserReduce())) || ("0".equals(orderDetailVo.getNewUserReduce()))) {
            ll_first.setVisibility(View.GONE);
            if (("".equals(orderDetailVo.getCouponPrice().trim()))||("0".equals(orderDetailVo.getCouponPrice()))){
                ll_couponPrice.setVisibility(View.GONE);
            }else{
                ll_couponPrice.setVisibility(View.VISIBLE);
                tv_couponPrice.setText("-¥" + orderDetailVo.getCouponPrice());
            }
        } else {
            ll_first.setVisibility(View.VISIBLE);
            tv_first.setText("-¥" + orderDetailVo.getNewUserReduce());

            ll_couponPrice.setVisibility(View.GONE);
        }
        // String.valueOf lets the same empty-or-zero test work whatever type getTotalPreferential
        // returns.
        if ("".equals(String.valueOf(orderDetailVo.getTotalPreferential())) || "0".equals(String.valueOf(orderDetailVo.getTotalPreferential()))) {
            tv_oldFree.setVisibility(View.GONE);
        } else {
            tv_oldFree.setVisibility(View.VISIBLE);
            tv_oldFree.setText("已优惠 ¥" + orderDetailVo.getTotalPreferential());
        }
        tv_total.setText("¥" + orderDetailVo.getTotalPrice() + "");
        // The chat entry requires serviceOpenState "1". Its click builds a ServerInfoVo from the
        // order's service fields and opens XChatAct marked as coming from a page.
        if ("1".equals(orderDetailVo.getServiceOpenState())) {
            ll_chatOnline.setVisibility(View.VISIBLE);
            v_chatOnline.setVisibility(View.VISIBLE);
            ll_chatOnline.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TakeAwayOrderDetail.this, XChatAct.class);

                    ServerInfoVo info = new ServerInfoVo();
                    info.setId(orderDetailVo.getServiceId());
                    info.setServiceHeadFace(orderDetailVo.getServiceHeadFace());
                    info.setServerJid(orderDetailVo.getServiceJIDUserName());
                    info.setServiceName(orderDetailVo.getServiceUserNickName());

                    intent.putExtra(XChatAct.REQUEST_FROM_PARAM, XChatAct.REQUEST_FORM_PAGE);
                    intent.putExtra(XChatAct.SERVER_INFO_PARAM, info);
                    startActivity(intent);
                }
            });
        } else {
            ll_chatOnline.setVisibility(View.GONE);
            v_chatOnline.setVisibility(View.GONE);
        }

        // Dials the shop phone, read from orderDetailVo at click time.
        ll_phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String deliveryPhone = orderDetailVo.getShopPhone();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + deliveryPhone));
                // 开启系统拨号器
                startActivity(intent);
            }
        });
        // Delivery shows a fixed "as soon as possible" text, while pickup shows reachTime as its
        // pickup time.
        if (Integer.valueOf(orderDetailVo.getType()) == 1) {
            tv_expectTime_Content.setText("尽快配送");
        } else {
            tv_expectTime_Content.setText(orderDetailVo.getReachTime());

        }

        // The address follows the label setData wrote: "自取地址" selects the shop address and
        // anything else the delivery address. For statuses 2 and 3 with a pickup type, setData
        // does not set the label, so it keeps whatever text it had before.
        if (tv_address.getText().toString().equals("自取地址")) {
            tv_address_Content.setText(orderDetailVo.getShopAddress());
        } else {
            tv_address_Content.setText(orderDetailVo.getDeliveryAddress());
        }
        // Sex "1" renders as 先生 and any other value as 女士, placed in brackets between name and
        // phone. For example, contactPerson "张" with sex 1 gives "张(先生)" followed by the phone.
        tv_address_Contactperson.setText(orderDetailVo.getContactPerson() + "(" + ("1".equals(String.valueOf(orderDetailVo.getSex())) ? "先生"
                : "女士") + ")" + orderDetailVo.getContactPhone());
        tv_orderNum.setText(orderDetailVo.getOrderNumber());
        tv_orderTime.setText(orderDetailVo.getCreateTime());
        // Payment code mapping: "1" is 支付宝, "2" 微信, "3" 到店付款, and any other value, null included,
        // 货到付款.
        tv_payType.setText("1".equals(orderDetailVo.getPayType()) ? "支付宝" : ("2".equals(orderDetailVo.getPayType()) ? "微信"
                : ("3".equals(orderDetailVo.getPayType()) ? "到店付款" : "货到付款")));

        // More than three items collapses the list to 212dp and shows the toggle in its collapsed
        // state. With three or fewer, the toggle is hidden and the list's current height is left
        // as it is.
        if (orderDetailVo.getProductList().size() > 3) {
            ll_expand.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_addRoot.getLayoutParams();
            params.height = PublicUtil.dip2px(212);
            ll_addRoot.setLayoutParams(params);
            tv_more.setText("查看更多");
            iv_expand.setBackgroundResource(R.drawable.liveservice_address_alldown);
        } else {
            ll_expand.setVisibility(View.GONE);
        }



        // 动态生成部分
        ll_addRoot.removeAllViews();
        // The rows were cleared just above, so repeated loads rebuild the list instead of
        // appending duplicates. Each product gets a freshly inflated row with no parent, added in
        // list order.
        for (int i = 0; i < orderDetailVo.getProductList().size(); i++) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.takeaway_shoppingcart_dynitem_layout, null);

            TextView tv_name;// 商品名称
            TextView tv_standDetail;// 标准属性明细
            TextView tv_count;// 商品数量
            TextView tv_price;// 商品价格
            ImageView iv_head;// 商品图片
            View line; // 虚线

            tv_name = (TextView) v.findViewById(R.id.takeaway_shoppingcart_dynitem_tv_name);
            tv_standDetail = (TextView) v.findViewById(R.id.takeaway_shoppingcart_dynitem_tv_standard);
            tv_count = (TextView) v.findViewById(R.id.takeaway_shoppingcart_dynitem_tv_count);
            tv_price = (TextView) v.findViewById(R.id.takeaway_shoppingcart_dynitem_tv_price);
            iv_head = (ImageView) v.findViewById(R.id.takeaway_shoppingcart_dynitem_iv_head);
            line = v.findViewById(R.id.takeaway_shoppingcart_dynitem_line);
            RelativeLayout rel_itemRoot = (RelativeLayout) v.findViewById(R.id.takeaway_shoppingcart_dynitem_rel_root);

            // The dashed divider separates a row from the one above, so the first row hides it.
            if (i == 0) {
                line.setVisibility(View.GONE);
            }

            // Name, "x" plus count, price after moneyFlag, and the standard text come from product
            // i. The picture request passes a blank path as null and falls back to def_images_100
            // when loading fails.
            tv_name.setText(orderDetailVo.getProductList().get(i).getProductName());// 商品名称
            tv_count.setText("x" + orderDetailVo.getProductList().get(i).getCount());// 商品数量
            tv_price.setText(YYGYContants.moneyFlag + orderDetailVo.getProductList().get(i).getProductPrice());
            tv_standDetail.setText(orderDetailVo.getProductList().get(i).getStandardStr());
            // 设置商品图片
            Picasso.with(this).load(StringUtil.isNull(orderDetailVo.getProductList().get(i).getProductPic()) ? null : orderDetailVo.getProductList().get(i).getProductPic()).error(R.drawable.def_images_100).into(iv_head);
            ll_addRoot.addView(v);

            // 添加long click 事件
            rel_itemRoot.setTag(i);
            // The row index is kept as the view tag so the listener can tell rows apart. Returning
            // false leaves the long press unconsumed.
            rel_itemRoot.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int index = (Integer) v.getTag();
                    return false;
                }
            });
        }

    }

    /**
     * Handles only the back button and the product list toggle. Other views registered in
     * initWidget fall to default unless setData has given them their own listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takeaway_orderdetail_btn_back:// 返回，关闭页面
                this.finish();
                break;

            case R.id.takeaway_orderdetail_tv_more:// 展开或收起商品列表
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_addRoot.getLayoutParams();

                // The 212dp height doubles as the collapsed flag. Matching it expands the list to
                // WRAP_CONTENT and shows "收起" with the up icon; any other height collapses it back
                // and restores "查看更多".
                if (params.height == PublicUtil.dip2px(212)) {
                    params.height = params.WRAP_CONTENT;

                    ll_addRoot.setLayoutParams(params);
                    tv_more.setText("收起");
                    iv_expand.setBackgroundResource(R.drawable.icon_tab_up);
                } else {
                    params.height = PublicUtil.dip2px(212);

                    ll_addRoot.setLayoutParams(params);
                    tv_more.setText("查看更多");
                    iv_expand.setBackgroundResource(R.drawable.liveservice_address_alldown);
                }

                break;

            default:
                break;
        }
    }

    /**
     * 去退款申请
     */
    private void toTakeawayRefundApply() {
        // Opens the refund form with request code 2, which onActivityResult uses to reload the
        // order on return, whatever the result code.
        Intent intent = new Intent(this, TakeawayRefundApply.class);
        intent.putExtra("shopId", String.valueOf(orderDetailVo.getShopId()));
        intent.putExtra("orderId", orderId);
        intent.putExtra("payType", orderDetailVo.getPayType());
        intent.putExtra("productList", orderDetailVo.getProductList());
        startActivityForResult(intent, 2);
    }

    /**
     * 去退款进度
     */
    private void toRefundSchedule() {
        // Opens the refund progress screen for this shop and order; no result is expected back.
        Intent intent = new Intent(this, TakeawayRefundSchedule.class);
        intent.putExtra("shopId", String.valueOf(orderDetailVo.getShopId()));
        intent.putExtra("orderId", orderId);
        startActivity(intent);
    }

    /**
     * 判断是否显示送货信息
     */
    private void isShowSender() {
        // 自取不显示配送员信息
        if (orderDetailVo.getType().equals("2")) {
            // A pickup order, type "2", never shows the rider block, whatever the
            // merchant-delivery flag says.
            rel_person.setVisibility(View.GONE);
        } else {
            // Integer.valueOf throws on a non-numeric isMerchantDelivery. A value of 1 means the
            // shop delivers itself and hides the rider block; any other number shows it.
            if (Integer.valueOf(orderDetailVo.getIsMerchantDelivery()) == 1) {
                // 商家自己配送不显示
                rel_person.setVisibility(View.GONE);
            } else {
                // 显示配送员的信息
                rel_person.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Request code 2 is the refund form, and the order is reloaded whatever result code comes
     * back. onResume runs after this and issues its own load as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            // 申请退款返回
            getDetail(GETDETAIL_WHAT);
        }
    }

    /**
     * Every return to the screen shows the loader and reloads, so changes made on the evaluation,
     * refund or chat screens appear here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        load.show(R.string.loaddata, true, true, "255");
        getDetail(GETDETAIL_WHAT);
    }


    /**
     * 处理网络请求结果
     */
    private class MyHandler extends Handler {

        /**
         * Reads the reply string stored under "soresult" and dispatches on msg.what: 1 is a full
         * load reply, 3 a poll reply, and 2 the timer's request to poll. Message 2 carries no
         * reply, so its string is simply unused.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String resultStr = bundle.getString("soresult");
            switch (msg.what) {
                case GETDETAIL_WHAT:
                    // A reply counts as failed when it equals the no-data marker or the
                    // network-error marker, or fails checkResult. The overlay then shows the
                    // failure and offers a reload that shows the loader and repeats the full
                    // request.
                    if (WebServiceRequest.NO_DATA.equals(resultStr)
                            || WebServiceRequest.WEB_ERROR.equals(resultStr)
                            || !YYGYContants.checkResult(resultStr)) {
                        load.showError(R.string.loadfail, true, false, "255");
                        load.setInterfaceRef(new IReloadDataProgress() {
                            @Override
                            public void reloadData() {
                                load.show(R.string.loaddata, true, true, "255");
                                getDetail(GETDETAIL_WHAT);
                            }
                        });
                    } else {
                        // On success the overlay is hidden, orderDetailVo is replaced and the
                        // screen redrawn. setData restarts the countdown if the order is still
                        // waiting.
                        load.hidden();
                        orderDetailVo = JsonParserUtil.parseJson2Vo(resultStr,
                                TakewayOrderDetailVo.class);
                        setData();
                    }
                    break;

                case REFRSH_WHAT:
                    // Poll failures are dropped without any message; the next multiple-of-five
                    // tick polls again.
                    if (WebServiceRequest.NO_DATA.equals(resultStr)
                            || WebServiceRequest.WEB_ERROR.equals(resultStr)
                            || !YYGYContants.checkResult(resultStr)) {
                        break;
                    }
                    // The poll reply replaces orderDetailVo even when the merchant has not
                    // accepted. Click listeners then act on the fresher data although the screen
                    // itself is not redrawn.
                    orderDetailVo = JsonParserUtil.parseJson2Vo(resultStr,
                            TakewayOrderDetailVo.class);
                    // isReceipt "1" means accepted. The timer is cancelled first so no further
                    // polls are posted, then a full load redraws the screen and a toast tells the
                    // user.
                    if ("1".equals(orderDetailVo.getIsReceipt())) {

                        timer.cancel();
                        load.show(R.string.loaddata, true, true, "255");
                        getDetail(GETDETAIL_WHAT);
                        Toast.makeText(TakeAwayOrderDetail.this,"商家接单了",Toast.LENGTH_SHORT).show();
                    }
                    break;

                // Posted by the timer's onTick; it starts a poll request whose reply returns under
                // REFRSH_WHAT.
                case 2:
                    // 轮询是否已接单
                    getDetail(REFRSH_WHAT);
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Starts the acceptance countdown from the order's creation time, first cancelling any timer
     * from a previous load so only one ticks. The remaining seconds are 300 minus the whole
     * seconds since orderTime. For example, an order placed 61,500 ms ago gives 300 - 61 = 239, so
     * the timer runs 239 seconds. At 300 seconds or more the length is zero or negative, and
     * CountDownTimer calls onFinish at once.
     */
    private void upDataTime(final TextView tv_countDown2) {
        if (timer != null) {
            timer.cancel();
        }
        // orderTime is subtracted from System.currentTimeMillis, so it must be a decimal
        // epoch-millisecond string; Long.valueOf throws on anything else.
        Long dates = Long.valueOf(orderDetailVo.getOrderTime());
        Long noww = System.currentTimeMillis();
        Long time = noww - dates;

        // 下单后 5 分钟内的剩余秒数
        Long timeAll = 3000000 / 10000 - (long) Math.ceil(time / 1000);
        // Ticks every second for the remaining length; each tick runs on the thread that started
        // the timer.
        timer = new CountDownTimer(timeAll * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into whole minutes and seconds with integer division;
                // Math.ceil leaves these already-whole longs unchanged. For example, 239,400 ms
                // left gives 239 s, then 3 min and 59 s, shown as "03:59". 125,000 ms gives 2 min
                // and 5 s, shown as "02:05". Minutes never exceed 5 here, so the single leading
                // "0" always yields two digits.
                Long millis = millisUntilFinished / 1000;
                Long second = (long) Math.ceil(millis);
                Long min = (long) Math.ceil(millis / 60);// 分
                Long seconds = second - 60 * min;//
                String data = "0" + min + ":" + ((String.valueOf(seconds).length() > 1) ? seconds : "0" + seconds);
                tv_countDown.setText(data);

                // 轮询
                if (String.valueOf(seconds).endsWith("0") || String.valueOf(seconds).endsWith("5")) {
                    Log.e("CGG", "mill:" + seconds);
                    // Seconds ending in 0 or 5 are exactly the multiples of five, so one poll is
                    // requested roughly every five seconds through the handler.
                    handler.sendEmptyMessage(2);
                }


            }

            @Override
            public void onFinish() {
                // Only the text changes when time runs out. Polling stops with the ticks, and the
                // order status is not reloaded.
                tv_countDown.setText("商家未接单");
            }
        }.start();

    }

    /**
     * Cancelling the timer stops ticks from posting poll messages to the handler after the screen
     * is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

}
