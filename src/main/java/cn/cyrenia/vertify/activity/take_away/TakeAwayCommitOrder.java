/*
 * Runs the takeaway checkout screen. It reads the shop, cart and product ids from the launching
 * Intent and asks the server for order details with getData; MyHandler parses each reply into
 * detailVo, and setData repaints prices, products, coupons and discounts from it. The user's
 * choices (delivery or self pick-up, address, time slot, tableware, invoice, remark, coupon,
 * payment) live in fields, and changing the address, coupon or mode calls getData again so the
 * shown prices follow the server. Commit checks the inputs, then commitOrder posts every field;
 * the returned orderId leads to Alipay, WeChat or straight to the order detail screen. Every
 * network and payment result comes back as a Message to the one handler, keyed by msg.what 1, 2
 * and 5 to 9.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.location.Location;
import cn.cyrenia.mcd.util.location.NativeDialog;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.BuySignVo;
import cn.cyrenia.mcd.vo.buy.BuyWeiXinSignVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.buy.PayResult;
import cn.cyrenia.mcd.vo.reserve.liveService.MyAddressListInfroVo;
import cn.cyrenia.mcd.vo.takeaway.TablewareVo;
import cn.cyrenia.mcd.vo.takeaway.TakeawayCommitDetailVo;
import cn.cyrenia.mcd.vo.takeaway.TakeawayDeliveryTimeVo;
import cn.cyrenia.mcd.vo.takeaway.TakeawayHourTimeVo;
import cn.cyrenia.mcd.vo.takeaway.TakeawayProductVo;
import cn.cyrenia.mcd.weibo.WeiXinShareUtil;
import cn.cyrenia.mcd.widget.DialogWithNewSysColor;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.take_away.adapter.CommitOrderTablewareListAdapter;
import cn.cyrenia.vertify.activity.take_away.adapter.TakeawayCommitSelectLeftAdapter;
import cn.cyrenia.vertify.activity.take_away.adapter.TakeawayCommitSelectRightAdapter;
import cn.cyrenia.vertify.network.request.HttpPostRequestPool;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 外卖提交订单
 *
 */
public class TakeAwayCommitOrder extends BaseAct implements View.OnClickListener {
    /**
     * msg.what for the order-detail request. Every getData call in this class passes it, so each
     * detail reply lands in the INIT_DATA branch of MyHandler, which parses detailVo and calls
     * setData.
     */
    private static final int INIT_DATA = 1;
    /**
     * msg.what for order submission; its reply carries the orderId that the payment steps need.
     */
    private static final int COMMIT_WHAT = 2;

    private View line_drawing, line;
    private MyHandler handler;
    private Button btn_back;//头部返回
    /**
     * Containers for the page sections. Several of them are shown or hidden when the user switches
     * between delivery and self pick-up, or after setData reads the shop's flags.
     */
    private LinearLayout ll_baseMsg, ll_selectDrawing, ll_bottom, ll_contact, ll_remarks, ll_selectCompany, ll_payType, ll_toShop, ll_toHome, ll_selectPerson, ll_address, ll_tablewarenumber, ll_addRoot, ll_environmentalhelp, ll_selfTaketime, ll_coupon, ll_agree, ll_expand, ll_reduce, ll_drawing, ll_line, ll_packFee;//包装费
    private TextView tv_msgType, tv_shopName, tv_preferenceBottom, tv_newuser, tv_agree, tv_remarks, tv_toHome, tv_selectTime, tv_toShop, tv_deliveryFee, tv_preference, tv_packFee, tv_totalPrice, tv_commit, tv_more, tv_companyname, tv_companynumber, tv_selectname, tv_address, tv_name, tv_phone, tv_totalPriceBottom, tv_reduce, tv_reducePrice, tv_coupon;
    private TextView tv_seltTakeTime, tv_paytype, tv_tablewarenumber;
    private EditText et_seltTake;
    private ImageView iv_openDrawing, iv_leaf, iv_expand, iv_reduce, iv_agree, iv_toHome, iv_wechat, iv_alipay, iv_next;
    /**
     * Tracks the invoice switch. Turning it off, or an invoice list result of "*", resets
     * invoiceId to "" and hides every invoice row.
     */
    private boolean isOpenDrawing = false;//发票
    /**
     * Empty means no invoice. Otherwise it holds the id returned by the invoice list, and
     * commitOrder sends it unchanged.
     */
    private String invoiceId = "";
    private String remark = "";
    /**
     * Delivery location, taken from the chosen address. While empty in delivery mode, commit and
     * the time popup are refused. getData sends it only in delivery mode; self pick-up sends the
     * device coordinates instead.
     */
    private String location = "";
    private String addressId = "";
    /**
     * Empty until a slot is tapped in the time popup. It then holds that slot's detailTime text,
     * which commitOrder sends unchanged.
     */
    private String deliveryTime = "";
    /**
     * Holds the shown label text, for example "3份" or "无需餐具", not a number. It stays empty if the
     * tableware popup is never used.
     */
    private String tablewareNum = "";
    /**
     * Server payment code. It is null until an option is picked: WeChat sets "1", Alipay "2" and
     * cash on delivery "0". Commit refuses to run while it is null.
     */
    private String payType;
    private String shopId;
    private String shopCartId;
    private String productIds;
    /**
     * Set from the commit reply. The Alipay sign, Alipay state and WeChat sign requests all send
     * it, so they must run after a successful commit.
     */
    private String orderId;
    /**
     * Empty means no coupon. A coupon result sets it, and the "no coupon" result clears it; both
     * then call getData again, so the server prices the order with the current coupon.
     */
    private String couponId = "";

    private ScrollView sv;

    private RelativeLayout rel_topMenu;
    private MyAddressListInfroVo addressVo;//订单地址
    private PopupWindow mPopWindow, mPopWindowChoseTime, mPopWindowTableware;
    private CommitOrderTablewareListAdapter tablewareAdapter;
    //选择时间
    private TakeawayCommitSelectLeftAdapter leftAdapter;
    private TakeawayCommitSelectRightAdapter rightAdapter;
    /**
     * Time slots of the selected day. rightAdapter keeps a reference to this list, so a day change
     * clears and refills it in place rather than assigning a new list.
     */
    private ArrayList<TakeawayHourTimeVo> rightList = new ArrayList<>();
    /**
     * True for delivery, false for self pick-up. It picks the type sent to the server ("1" or
     * "2"), the location source, the commit checks and which rows are shown.
     */
    private boolean toHome = true;//设置默认订单配送至（自取/送货上门）
    /**
     * Client-side payment flow, separate from payType: 1 is Alipay, 2 is WeChat, 0 is cash on
     * delivery and -1 is nothing chosen. After a successful commit, 1 and 2 start payment and any
     * other value opens the order detail directly.
     */
    private int currentPayType = -1;

    /**
     * Latest parsed detail reply. It is null until the first successful INIT_DATA reply; the
     * popups, the coupon and protocol clicks and commitOrder all read it.
     */
    private TakeawayCommitDetailVo detailVo;

    private LoadDataProgress load;

    /**
     * Request codes for startActivityForResult. onActivityResult tells the invoice, address,
     * remark and coupon screens apart by these four values.
     */
    private static int REQUEST_TAkEAWAYBILLList = 1;//发票
    private static int REQUEST_TAkEAWAYADDRESSList = 2;//地址
    private static int REQUEST_TAkEAWAYREMARKList = 3;//备注
    private static int REQUEST_TAKEAWAYCOUPONLIST = 4;//外卖优惠券


    /**
     * Web service method names that WebServicePool calls for submitting and for loading order
     * details.
     */
    public static final String COMMITORDER = "takeawaySubmitOrder";
    public static final String ORDERDETAIL = "getTakeawaySubmitOrderDetail";

    /**
     * Whether the self pick-up agreement box is ticked. Commit in self pick-up mode is refused
     * while it is false.
     */
    private boolean isAgree = false;//是否同意到店自取协议

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.takeaway_commitorder_layout);
        // The ids are read before getData runs, because getData sends shopId, shopCartId and
        // productIds with every detail request.
        this.shopId = getIntent().getStringExtra("shopId");
        this.productIds = getIntent().getStringExtra("productIds");
        this.shopCartId = getIntent().getStringExtra("shopCartId");

        this.handler = new MyHandler();
        this.initWidget();
        this.getData(INIT_DATA);
        // The full-screen load view stays up until the first INIT_DATA reply hides it or turns it
        // into an error view with a reload callback.
        load.show(R.string.loaddata, true, true, "255");
    }

    /**
     * 初始化控件
     */
    private void initWidget() {
        // Binds every view, applies the theme colour held in
        // HQCHApplication.PERSIONCENTER_TOP_COLOR, and sends each clickable view to this
        // activity's onClick.
        this.loadDialog = createLoadingDialog(R.string.loaddata);
        this.tv_toShop = (TextView) findViewById(R.id.takeaway_commitorder_tv_toshop);
        this.tv_toHome = (TextView) findViewById(R.id.takeaway_commitorder_tv_tohome);
        this.ll_toShop = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_toshop);
        this.ll_toHome = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_tohome);
        this.btn_back = (Button) findViewById(R.id.takeaway_commitorder_btn_back);
        this.tv_msgType = (TextView) findViewById(R.id.takeaway_commitorder_tv_msg_type);

        this.tv_address = (TextView) findViewById(R.id.takeaway_commitorder_tv_address);
        this.tv_name = (TextView) findViewById(R.id.takeaway_commitorder_tv_name);
        this.tv_phone = (TextView) findViewById(R.id.takeaway_commitorder_tv_phone);
        this.ll_agree = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_agree);
        this.ll_line = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_line);
        this.ll_payType = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_paytype);
        this.iv_openDrawing = (ImageView) findViewById(R.id.takeaway_commitorder_iv_opendrawing);
        this.ll_selectDrawing = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_selectdrawing);

        this.sv = (ScrollView) findViewById(R.id.takeaway_commitorder_sv);

        this.rel_topMenu = (RelativeLayout) findViewById(R.id.takeaway_commitorder_topmenubg);
        this.ll_baseMsg = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_basemsg);
        this.tv_commit = (TextView) findViewById(R.id.takeaway_commitorder_tv_commit);
        this.ll_bottom = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_bottom);
        this.tv_paytype = (TextView) findViewById(R.id.takeaway_commitorder_tv_paytype);
        this.ll_tablewarenumber = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_tablewarenumber);
        this.ll_environmentalhelp = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_environmentalhelp);
        this.tv_tablewarenumber = (TextView) findViewById(R.id.takeaway_commitorder_tv_tablewarenumber);
        this.iv_leaf = (ImageView) findViewById(R.id.takeaway_commitorder_iv_leaf);
        this.ll_selectCompany = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_selectcompany);
        this.ll_selectPerson = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_selectperson);
        this.tv_companyname = (TextView) findViewById(R.id.takeaway_commitorder_tv_companyname);
        this.tv_companynumber = (TextView) findViewById(R.id.takeaway_commitorder_tv_companynumber);
        this.tv_selectname = (TextView) findViewById(R.id.takeaway_commitorder_tv_selectname);
        this.ll_remarks = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_remarks);
        this.tv_remarks = (TextView) findViewById(R.id.takeaway_commitorder_tv_remarks);
        this.load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        this.ll_address = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_address);
        this.ll_contact = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_msg);
        this.ll_addRoot = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_addroot);
        this.tv_selectTime = (TextView) findViewById(R.id.takeaway_commitorder_tv_selecttime);
        this.tv_more = (TextView) findViewById(R.id.takeaway_commitorder_tv_more);
        this.tv_deliveryFee = (TextView) findViewById(R.id.takeaway_commitorder_tv_deliveryprice);
        this.tv_packFee = (TextView) findViewById(R.id.takeaway_commitorder_tv_packetfee);
        this.tv_totalPrice = (TextView) findViewById(R.id.takeaway_commitorder_tv_totalprice);
        this.tv_preference = (TextView) findViewById(R.id.takeaway_commitorder_tv_preference);
        this.tv_preferenceBottom = (TextView) findViewById(R.id.takeaway_commitorder_tv_preference_bottom);
        this.tv_totalPriceBottom = (TextView) findViewById(R.id.takeaway_commitorder_tv_totalprice_bottom);
        this.ll_expand = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_expand);
        this.iv_expand = (ImageView) findViewById(R.id.takeaway_commitorder_iv_expand);
        this.ll_selfTaketime = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_selftaketime);
        this.et_seltTake = (EditText) findViewById(R.id.takeaway_commitorder_et_selttake);
        this.tv_selectTime = (TextView) findViewById(R.id.takeaway_commitorder_tv_selecttime);
        this.iv_next = (ImageView) findViewById(R.id.takeaway_commitorder_iv_next);
        this.tv_seltTakeTime = (TextView) findViewById(R.id.takeaway_commitorder_tv_selftaketime);
        this.ll_coupon = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_coupon);
        this.iv_agree = (ImageView) findViewById(R.id.takeaway_commitorder_iv_agree);
        this.tv_agree = (TextView) findViewById(R.id.takeaway_commitorder_tv_agree);
        this.tv_coupon = (TextView) findViewById(R.id.takeaway_commitorder_tv_coupon);
        this.iv_reduce = (ImageView) findViewById(R.id.takeaway_commitorder_iv_reduce);
        this.tv_reduce = (TextView) findViewById(R.id.takeaway_commitorder_tv_reduce);
        this.tv_reducePrice = (TextView) findViewById(R.id.takeaway_commitorder_tv_reduceprice);
        this.tv_newuser = (TextView) findViewById(R.id.takeaway_commitorder_tv_newuser);
        this.ll_reduce = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_reducec);
        this.ll_drawing = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_drawing);
        this.line = findViewById(R.id.takeaway_commitorder_reduceline);
        this.ll_packFee = (LinearLayout) findViewById(R.id.takeaway_commitorder_ll_packetfee);
        this.line_drawing = findViewById(R.id.takeaway_commitorder_line_drawing);
        this.tv_shopName = (TextView) findViewById(R.id.takeaway_commitorder_tv_shopname);
        FunctionPublic.setTextColor(this.tv_selectTime, HQCHApplication.PERSIONCENTER_TOP_COLOR);
        FunctionPublic.setTextColor(this.tv_paytype, HQCHApplication.PERSIONCENTER_TOP_COLOR);
        FunctionPublic.setTextColor(this.tv_toHome, HQCHApplication.PERSIONCENTER_TOP_COLOR);
        FunctionPublic.setTextColor(this.tv_agree, HQCHApplication.PERSIONCENTER_TOP_COLOR);
        FunctionPublic.setTextColor(this.tv_seltTakeTime, "333333");

        this.loadDialog = createLoadingDialog(R.string.loaddata);
        // The default mode is delivery, so the self pick-up agreement row and its divider start
        // hidden; tapping tv_toShop shows them.
        this.ll_line.setVisibility(View.GONE);
        this.ll_agree.setVisibility(View.GONE);

        // This rounded bottom background belongs to delivery mode; self pick-up swaps it for a
        // plain white one.
        this.ll_payType.setBackgroundResource(R.drawable.shape_white_bottom_4cornor);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, tv_commit);
        try {
            // Builds opaque and fully transparent versions of the theme colour by putting "ff" or
            // "00" in front of its hex string. For example "e84a3c" gives 0xffe84a3c at the top
            // and 0x00e84a3c at the bottom. If the conversion throws, the catch leaves the header
            // without a gradient.
            int[] colors = {FunctionPublic.OxStringtoInt("0xff" + HQCHApplication.PERSIONCENTER_TOP_COLOR), FunctionPublic.OxStringtoInt("0x00" + HQCHApplication.PERSIONCENTER_TOP_COLOR)}; //分别为开始颜色，和结束颜色
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            ll_baseMsg.setBackgroundDrawable(gradientDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // All listeners point at this activity. onClick tells the views apart by id, including
        // views that live inside the popups.
        this.tv_toHome.setOnClickListener(this);
        this.tv_toShop.setOnClickListener(this);
        this.btn_back.setOnClickListener(this);
        this.iv_openDrawing.setOnClickListener(this);

        this.tv_commit.setOnClickListener(this);
        this.ll_payType.setOnClickListener(this);
        this.ll_toHome.setOnClickListener(this);
        this.ll_selectDrawing.setOnClickListener(this);
        this.ll_tablewarenumber.setOnClickListener(this);

        this.ll_selectCompany.setOnClickListener(this);
        this.ll_selectPerson.setOnClickListener(this);
        this.tv_phone.setOnClickListener(this);
        this.ll_remarks.setOnClickListener(this);
        this.ll_address.setOnClickListener(this);
        this.tv_more.setOnClickListener(this);
        this.ll_selfTaketime.setOnClickListener(this);
        this.tv_phone.setOnClickListener(this);
        this.ll_coupon.setOnClickListener(this);
        this.tv_agree.setOnClickListener(this);
        this.ll_agree.setOnClickListener(this);
    }

    /**
     * 显示时间选择popupWindow
     */
    private void showPopupWindowChoseTime() {
        // A new popup and new adapters are built on every call, unlike the payment and tableware
        // popups, so the days and slots always come from the current detailVo.
        View view = LayoutInflater.from(this).inflate(R.layout.takeaway_commitorder_popchosetime_layout, null);
        mPopWindowChoseTime = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ListView leftList = (ListView) view.findViewById(R.id.takeaway_commitorder_pop_selecttime_lv_left);
        final ListView lv_right = (ListView) view.findViewById(R.id.takeaway_commitorder_pop_selecttime_lv_right);
        TextView tv_cancel = (TextView) view.findViewById(R.id.takeaway_commitorder_pop_selecttime_tv_cancel);
        View emptyView = view.findViewById(R.id.takeaway_commitorder_pop_selecttime_view_empty);

        // The first day is preselected and its slots are copied into a new rightList. A null hour
        // list gives an empty list, and no delivery days leaves rightList unchanged.
        if (detailVo.getDeliveryTime().size() > 0) {
            detailVo.getDeliveryTime().get(0).setSelect(true);
            // 复制一份，避免切换日期时改动原始数据
            ArrayList<TakeawayHourTimeVo> hourTime = detailVo.getDeliveryTime().get(0).getHourTime();
            rightList = hourTime != null ? new ArrayList<>(hourTime) : new ArrayList<TakeawayHourTimeVo>();
        }

        // The left adapter works on detailVo's own day list, so the setSelect flags changed below
        // are what it draws.
        leftAdapter = new TakeawayCommitSelectLeftAdapter(this, detailVo.getDeliveryTime());
        leftList.setAdapter(leftAdapter);
        // rightAdapter also receives toHome, so it knows which mode the slots are for.
        rightAdapter = new TakeawayCommitSelectRightAdapter(this, rightList, toHome);
        lv_right.setAdapter(rightAdapter);

        leftAdapter.setItemClick(new TakeawayCommitSelectLeftAdapter.onTakeawayCommitLeftItem() {

            @Override
            public void onItemClick(int position) {
                // The list is cleared and refilled instead of replaced, because rightAdapter holds
                // this list object; a new list would never reach the adapter.
                rightList.clear();
                if (detailVo.getDeliveryTime().get(position).getHourTime() != null) {
                    rightList.addAll(detailVo.getDeliveryTime().get(position).getHourTime());
                }
                rightAdapter.notifyDataSetChanged();
                // Clears every day's flag and then sets the tapped one, so exactly one day is
                // shown as selected.
                for (int i = 0; i < detailVo.getDeliveryTime().size(); i++) {
                    detailVo.getDeliveryTime().get(i).setSelect(false);
                }
                detailVo.getDeliveryTime().get(position).setSelect(true);
                leftAdapter.notifyDataSetChanged();
                lv_right.smoothScrollToPosition(0);
            }
        });
        rightAdapter.setItemClick(new TakeawayCommitSelectLeftAdapter.onTakeawayCommitLeftItem() {

            @Override
            public void onItemClick(int position) {

                // Stores the slot's detailTime text, which commitOrder sends as deliveryTime, and
                // shows the same text on the page before closing the popup.
                deliveryTime = rightList.get(position).getDetailTime();
                tv_selectTime.setText(rightList.get(position).getDetailTime());
                mPopWindowChoseTime.dismiss();
            }
        });

        // The shaded empty area and the cancel text both go through onClick, which dismisses
        // mPopWindowChoseTime.
        emptyView.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        mPopWindowChoseTime.showAtLocation(ll_bottom, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 餐具选择popupWindow
     */
    private void showTablewarePopupWindow() {
        // The tableware popup is built once and kept, so the selection flags in its list survive
        // closing and reopening it.
        if (mPopWindowTableware == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.takeaway_commitorder_poptableware, null);
            mPopWindowTableware = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            View emptyView = view.findViewById(R.id.takeaway_commitorder_pop_tableware_empty_view);
            LinearLayout ll_cancel = (LinearLayout) view.findViewById(R.id.takeaway_commitorder_pop_ll_tableware_cancel);
            final ListView listView = (ListView) view.findViewById(R.id.takeaway_commitorder_pop_lv_tableware);

            View footView = LayoutInflater.from(this).inflate(R.layout.takeaway_commitorder_tableware_list_footer, null);
            View headView = LayoutInflater.from(this).inflate(R.layout.takeaway_commitorder_tableware_list_header, null);
            final ImageView hImageView = (ImageView) headView.findViewById(R.id.takeaway_commitorder_pop_iv_tableware_true);
            // The header is the "no tableware" row at list position 0. Data rows therefore start
            // at position 1, and position p maps to list index p - 1.
            listView.addHeaderView(headView);
            listView.addFooterView(footView);
            final ArrayList<TablewareVo> list = new ArrayList<>();
            // Ten fixed rows labelled "1份" to "10份", all unselected at first.
            for (int i = 1; i <= 10; i++) {
                TablewareVo vo = new TablewareVo();
                vo.setNumber(i + "份");
                vo.setSelect(false);
                list.add(vo);
            }
            tablewareAdapter = new CommitOrderTablewareListAdapter(this, list);
            listView.setAdapter(tablewareAdapter);
            // Choosing no tableware clears every row's selection and shows the leaf icon.
            // tablewareNum takes the shown label, as a row choice does.
            headView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hImageView.setVisibility(View.VISIBLE);
                    tv_tablewarenumber.setText("无需餐具");
                    tablewareNum = "无需餐具";
                    FunctionPublic.setTextColor(tv_tablewarenumber, "333333");
                    ll_environmentalhelp.setVisibility(View.GONE);
                    iv_leaf.setVisibility(View.VISIBLE);
                    mPopWindowTableware.dismiss();
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setSelect(false);
                        tablewareAdapter.UpdataItem(list, i, listView);
                    }
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    // 页脚的id为-1，不处理
                    if (id >= 0) {
                        hImageView.setVisibility(View.GONE);
                        // Walks positions 1 to 10 against the tapped position. Tapping "3份" gives
                        // position 3, so index 2 is selected, tablewareNum becomes "3份", the rest
                        // are cleared, and each row is refreshed through UpdataItem.
                        for (int i = 1; i <= list.size(); i++) {
                            if (i == position) {
                                list.get(i - 1).setSelect(true);
                                tv_tablewarenumber.setText(list.get(i - 1).getNumber());
                                FunctionPublic.setTextColor(tv_tablewarenumber, "333333");
                                ll_environmentalhelp.setVisibility(View.GONE);
                                iv_leaf.setVisibility(View.GONE);
                                tablewareNum = list.get(i - 1).getNumber();
                            } else {
                                list.get(i - 1).setSelect(false);
                            }
                            Log.e("lck", "onItemClick: 位置" + tablewareNum);
                            tablewareAdapter.UpdataItem(list, i - 1, listView);
                        }
                        mPopWindowTableware.dismiss();
                    }
                }
            });

            // The empty area and the cancel row close the popup through onClick without changing
            // the choice.
            emptyView.setOnClickListener(this);
            ll_cancel.setOnClickListener(this);
            mPopWindowTableware.showAtLocation(ll_bottom, Gravity.BOTTOM, 0, 0);
        } else {
            mPopWindowTableware.showAtLocation(ll_bottom, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 支付方式选择popupWindow
     */
    private void showPopupWindow() {
        // The payment popup is built once. Which options it offers is read from detailVo only at
        // that moment, so later detail reloads do not change the options.
        if (mPopWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.takeaway_commitorder_poplayout, null);
            mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            View emptyView = view.findViewById(R.id.takeaway_commitorder_pop_empty_view);
            ImageView iv_close = (ImageView) view.findViewById(R.id.takeaway_commitorder_pop_iv_close);
            // These three icons are fields because onClick switches them between the selected and
            // unselected circles when a payment option is tapped.
            iv_wechat = (ImageView) view.findViewById(R.id.takeaway_commitorder_pop_iv_wechat);
            iv_alipay = (ImageView) view.findViewById(R.id.takeaway_commitorder_pop_iv_alipay);
            iv_toHome = (ImageView) view.findViewById(R.id.takeaway_commitorder_pop_iv_tohome);

            LinearLayout ll_wechat = (LinearLayout) view.findViewById(R.id.takeaway_commitorder_pop_ll_wechat);
            LinearLayout ll_alipay = (LinearLayout) view.findViewById(R.id.takeaway_commitorder_pop_ll_alipay);
            LinearLayout ll_toHome = (LinearLayout) view.findViewById(R.id.takeaway_commitorder_pop_ll_tohome);
            // A flag value of "1" shows the option and any other value hides it. Alipay, WeChat
            // and cash on delivery are each controlled by their own flag.
            if ("1".equals(detailVo.getHaveAlipay())) {
                ll_alipay.setVisibility(View.VISIBLE);
            } else {
                ll_alipay.setVisibility(View.GONE);
            }
            if ("1".equals(detailVo.getHaveWexinPay())) {
                ll_wechat.setVisibility(View.VISIBLE);
            } else {
                ll_wechat.setVisibility(View.GONE);
            }
            if ("1".equals(detailVo.getHaveCod())) {
                ll_toHome.setVisibility(View.VISIBLE);
            } else {
                ll_toHome.setVisibility(View.GONE);
            }
            emptyView.setOnClickListener(this);
            ll_wechat.setOnClickListener(this);
            ll_alipay.setOnClickListener(this);
            ll_toHome.setOnClickListener(this);
            iv_close.setOnClickListener(this);
            mPopWindow.showAtLocation(ll_bottom, Gravity.BOTTOM, 0, 0);
        } else {
            mPopWindow.showAtLocation(ll_bottom, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves both the page and the popups, dispatched by view id. Several cases
        // read detailVo, so they assume the first detail reply has arrived.
        switch (v.getId()) {
            //返回
            case R.id.takeaway_commitorder_btn_back:
                finish();
                break;
            //发票打开关闭
            case R.id.takeaway_commitorder_iv_opendrawing:
                // Turning the invoice switch off drops the chosen invoice and hides all three
                // invoice rows. Turning it on shows only the "select" row.
                if (this.isOpenDrawing) {
                    iv_openDrawing.setImageResource(R.drawable.icon_switch_close);
                    this.isOpenDrawing = false;
                    invoiceId = "";
                    ll_selectDrawing.setVisibility(View.GONE);
                    ll_selectCompany.setVisibility(View.GONE);
                    ll_selectPerson.setVisibility(View.GONE);
                } else {
                    iv_openDrawing.setImageResource(R.drawable.icon_switch_open);
                    this.isOpenDrawing = true;
                    ll_selectDrawing.setVisibility(View.VISIBLE);
                    // The scroll is posted rather than run directly, so it happens after the newly
                    // shown row has been laid out and the scroll view knows its full height.
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // 滚动到底部 
                            sv.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    };
                    handler.post(runnable);
                }
                break;
            //提交订单
            case R.id.takeaway_commitorder_tv_commit:
                // Checks run in order: a payment must be chosen, then a delivery location in
                // delivery mode, or the ticked agreement in self pick-up mode. The first failure
                // shows its message and stops.
                if (StringUtil.isNull(payType)) {
                    this.initToast("请选择支付方式");
                    return;
                }
                if (toHome) {
                    if (StringUtil.isNull(location)) {
                        this.initToast("请选择支付地址");
                        return;
                    }
                } else {
                    if (!isAgree) {
                        // Both dialog buttons only close the dialog; the user must tick the
                        // agreement row and tap commit again.
                        new DialogWithNewSysColor.Builder(mContext, 1).setMessage("您没有同意并接受到店自取协议，同意后方可提交").setTitle("").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
                        return;
                    }
                }
                // Only the request is sent here. What follows depends on the COMMIT_WHAT reply in
                // MyHandler.
                this.commitOrder(COMMIT_WHAT);
                break;
            //关闭支付popupwindow
            case R.id.takeaway_commitorder_pop_empty_view:
            case R.id.takeaway_commitorder_pop_iv_close:
                mPopWindow.dismiss();
                break;
            //关闭餐具popupwindow
            case R.id.takeaway_commitorder_pop_ll_tableware_cancel:
            case R.id.takeaway_commitorder_pop_tableware_empty_view:
                mPopWindowTableware.dismiss();
                break;
            //进入发票
            case R.id.takeaway_commitorder_ll_selectdrawing:
            case R.id.takeaway_commitorder_ll_selectcompany:
            case R.id.takeaway_commitorder_ll_selectperson:
                // All three invoice rows open the same invoice list and pass the current
                // invoiceId; the reply is handled under REQUEST_TAkEAWAYBILLList.
                Intent invoice = new Intent(TakeAwayCommitOrder.this, TakeAwayBillList.class);
                invoice.putExtra("invoiceId", invoiceId);
                startActivityForResult(invoice, REQUEST_TAkEAWAYBILLList);
                break;

            case R.id.takeaway_commitorder_ll_paytype:
                showPopupWindow();
                break;
            //选择微信支付
            case R.id.takeaway_commitorder_pop_ll_wechat:
                // WeChat uses currentPayType 2 for the client flow but sends payType "1" to the
                // server; the two codes differ on purpose for each option.
                currentPayType = 2;
                tv_paytype.setText("微信支付");
                mPopWindow.dismiss();
                iv_wechat.setBackgroundResource(R.drawable.icon_click_green_circle);
                iv_alipay.setBackgroundResource(R.drawable.icon_unclick_circle);
                iv_toHome.setBackgroundResource(R.drawable.icon_unclick_circle);
                payType = "1";
                break;
            //选择支付宝支付
            case R.id.takeaway_commitorder_pop_ll_alipay:
                // Alipay uses currentPayType 1 for the client flow and sends payType "2" to the
                // server.
                currentPayType = 1;
                tv_paytype.setText("支付宝");
                mPopWindow.dismiss();
                iv_wechat.setBackgroundResource(R.drawable.icon_unclick_circle);
                iv_alipay.setBackgroundResource(R.drawable.icon_click_green_circle);
                iv_toHome.setBackgroundResource(R.drawable.icon_unclick_circle);
                payType = "2";
                break;
            //选择货到付款
            case R.id.takeaway_commitorder_pop_ll_tohome:
                tv_paytype.setText("货到付款");
                mPopWindow.dismiss();
                iv_wechat.setBackgroundResource(R.drawable.icon_unclick_circle);
                iv_alipay.setBackgroundResource(R.drawable.icon_unclick_circle);
                iv_toHome.setBackgroundResource(R.drawable.icon_click_green_circle);
                // Cash on delivery sends payType "0" and sets currentPayType 0 (no client payment).
                currentPayType = 0;
                payType = "0";
                break;
            //到店自取
            case R.id.takeaway_commitorder_tv_toshop:
                // Switches to self pick-up: shows the shop address, turns the phone text into a
                // map navigation link, shows the agreement row and hides the packing fee. getData
                // then runs again because the request type and location change.
                toHome = false;
                ll_toHome.setVisibility(View.GONE);
                ll_toShop.setVisibility(View.VISIBLE);
                ll_agree.setVisibility(View.VISIBLE);
                ll_line.setVisibility(View.VISIBLE);
                tv_address.setText(detailVo.getShopAddress());
                tv_phone.setText("地图导航");
                ll_contact.setVisibility(View.VISIBLE);
                FunctionPublic.setTextColor(tv_phone, HQCHApplication.PERSIONCENTER_TOP_COLOR);
                tv_toHome.setBackgroundResource(R.drawable.transport);
                tv_toShop.setBackgroundResource(R.drawable.shape_white_top_4cornor);

                FunctionPublic.setTextColor(tv_toShop, HQCHApplication.PERSIONCENTER_TOP_COLOR);
                FunctionPublic.setTextColor(tv_toHome, "ffffff");
                ll_payType.setBackgroundResource(R.drawable.white);
                tv_msgType.setText("自取地址");
                ll_packFee.setVisibility(View.GONE);
                iv_next.setVisibility(View.GONE);
                getData(INIT_DATA);
                loadDialog.show();
                break;
            //到店自取时点击地图导航
            case R.id.takeaway_commitorder_tv_phone:
                // Navigation only runs in self pick-up mode, where tv_phone shows the map link.
                // Each "a,b" location string is split on the comma, and its second part is passed
                // before its first part to Location.
                if (!toHome) {
                    Log.e("CGGCGG", tv_phone.getText().toString().trim());
                    if (StringUtil.isNotNull(detailVo.getShopLocation())) {
                        Location mObjectLocation = new Location(Double.parseDouble(YYGYContants.LOCATION.split(",")[1]), Double.parseDouble(YYGYContants.LOCATION.split(",")[0]), "我的位置");
                        Location mMyLocation = new Location(Double.parseDouble(detailVo.getShopLocation().split(",")[1]), Double.parseDouble(detailVo.getShopLocation().split(",")[0]), detailVo.getShopName() + "");
                        NativeDialog nd = new NativeDialog(this, mObjectLocation, mMyLocation);
                        nd.show();
                    }
                }
                break;
            //点击展开更多
            case R.id.takeaway_commitorder_tv_more:
                // setData collapses the product list to 212dp. Comparing the current height with
                // that value decides the direction: collapsed grows to wrap its content, and
                // anything else collapses back to 212dp.
                LayoutParams layoutParams = (LayoutParams) ll_addRoot.getLayoutParams();
                Log.e("lck", "layoutParams.height==" + layoutParams.height + "---");
                if (layoutParams.height == PublicUtil.dip2px(212)) {
                    layoutParams.height = LayoutParams.WRAP_CONTENT;
                    ll_addRoot.setLayoutParams(layoutParams);
                    tv_more.setText("收起");
                    iv_expand.setBackgroundResource(R.drawable.icon_tab_up);
                } else {
                    layoutParams.height = PublicUtil.dip2px(212);
                    ll_addRoot.setLayoutParams(layoutParams);
                    tv_more.setText("查看更多");
                    iv_expand.setBackgroundResource(R.drawable.liveservice_address_alldown);
                }
                break;
            //选择地址
            case R.id.takeaway_commitorder_ll_address:
                // The address list opens only in delivery mode and gets the shop id and delivery
                // price. The chosen address comes back through REQUEST_TAkEAWAYADDRESSList.
                if (toHome) {
                    Intent intent = new Intent(this, TakeawayAddressList.class).putExtra("shopId", shopId).putExtra("deliveryPrice", detailVo.getDeliveryPrice());
                    startActivityForResult(intent, REQUEST_TAkEAWAYADDRESSList);
                }
                break;
            //选择订单备注
            case R.id.takeaway_commitorder_ll_remarks:
                // The current remark is passed in so the remark screen can start with it.
                startActivityForResult(new Intent(this, TakeAwayAddRemark.class).putExtra("remark", remark), REQUEST_TAkEAWAYREMARKList);
                break;
            //点击时间选择
            case R.id.takeaway_commitorder_ll_selftaketime:
                showPopupWindowChoseTime();
                break;
            case R.id.takeaway_commitorder_ll_tohome:
                // The delivery time row needs a chosen address first; the self pick-up time row
                // above opens the popup without that check.
                if (StringUtil.isNull(this.location)) {
                    this.initToast("请选择地址");
                    return;
                }
                showPopupWindowChoseTime();
                break;
            //选择餐具份数
            case R.id.takeaway_commitorder_ll_tablewarenumber:
                showTablewarePopupWindow();
                break;
            case R.id.takeaway_commitorder_pop_selecttime_view_empty:
            case R.id.takeaway_commitorder_pop_selecttime_tv_cancel:
                mPopWindowChoseTime.dismiss();
                break;
            //点击送货上门
            case R.id.takeaway_commitorder_tv_tohome:
                // Switches back to delivery. If an address was chosen earlier, its text, contact
                // and phone are shown again; otherwise the prompt is shown and the contact row
                // hidden. getData then re-prices the order as type "1".
                toHome = true;
                ll_toHome.setVisibility(View.VISIBLE);
                ll_toShop.setVisibility(View.GONE);
                ll_agree.setVisibility(View.GONE);
                ll_line.setVisibility(View.GONE);
                ll_packFee.setVisibility(View.VISIBLE);
                if (addressVo != null) {
                    tv_address.setText(addressVo.getBaiduAddress() + "   " + addressVo.getDetailAddress());
                    tv_name.setText(addressVo.getContactPerson() + (("1".equals(addressVo.getSex()) ? "先生" : "女士")));
                    tv_phone.setText(addressVo.getContactPhone());
                    ll_contact.setVisibility(View.VISIBLE);
                } else {
                    tv_address.setText("选择收获地址");
                    ll_contact.setVisibility(View.GONE);
                }
                FunctionPublic.setTextColor(tv_phone, "333333");
                tv_toHome.setBackgroundResource(R.drawable.shape_white_top_4cornor);
                tv_toShop.setBackgroundResource(R.drawable.transport);
                FunctionPublic.setTextColor(tv_toShop, "ffffff");

                FunctionPublic.setTextColor(tv_toHome, HQCHApplication.PERSIONCENTER_TOP_COLOR);
                tv_msgType.setText("订单配送至");
                ll_payType.setBackgroundResource(R.drawable.shape_white_bottom_4cornor);
                iv_next.setVisibility(View.VISIBLE);
                getData(INIT_DATA);
                loadDialog.show();
                break;
            //选择优惠券
            case R.id.takeaway_commitorder_ll_coupon:
                // The coupon list gets the shop id and the current total from detailVo, so it
                // works from the last priced total.
                Intent it = new Intent(this, TakeawayCouponList.class);
                it.putExtra("shopId", shopId);
                it.putExtra("totalPrice", detailVo.getTotalPrice());
                startActivityForResult(it, REQUEST_TAKEAWAYCOUPONLIST);
                break;
            //是否同意到店自取协议
            case R.id.takeaway_commitorder_ll_agree:
                // Toggles the agreement flag that the self pick-up commit check reads, and swaps
                // the tick icon to match.
                if (!isAgree) {
                    iv_agree.setImageResource(R.drawable.icon_square_check);
                    isAgree = true;
                } else {
                    iv_agree.setImageResource(R.drawable.takeaway_unchoose);
                    isAgree = false;
                }
                break;
            //点击同意到店自取协议
            case R.id.takeaway_commitorder_tv_agree:
                // Opens the agreement page at the address taken from detailVo's protocol field.
                Intent protocolIntent = new Intent(this, TakeAwayWebView.class);
                protocolIntent.putExtra("url", detailVo.getProtocol());
                startActivity(protocolIntent);
                break;
        }
    }

    /**
     * 发票、地址、订单备注、优惠券返回数据处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each block checks its own request code; a missing Intent returns early. Only one request
        // code matches per call, so an early return never skips another block's work.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAkEAWAYBILLList && resultCode == 1) {
            if (data == null) {
                return;
            }
            invoiceId = data.getStringExtra("invoiceId");
            // The invoice list returns "*" to reset: the switch goes off and every invoice row is
            // hidden, just as when the switch is turned off by hand.
            if (invoiceId.equals("*")) {
                //重置
                iv_openDrawing.setImageResource(R.drawable.icon_switch_close);
                isOpenDrawing = false;
                invoiceId = "";
                ll_selectDrawing.setVisibility(View.GONE);
                ll_selectCompany.setVisibility(View.GONE);
                ll_selectPerson.setVisibility(View.GONE);
                return;
            }
            String type = data.getStringExtra("invoiceType");
            // Backing out of the list returns no invoiceType: the shown invoice stays as it was.
            if (type == null) {
                return;
            }
            String lookUp = data.getStringExtra("lookUp");
            String taxNumber = data.getStringExtra("taxNumber");
            //1为开具抬头 其他为个人
            if ("1".equals(type)) {
                ll_selectDrawing.setVisibility(View.GONE);
                ll_selectCompany.setVisibility(View.VISIBLE);
                ll_selectPerson.setVisibility(View.GONE);
                tv_companyname.setText(lookUp);
                tv_companynumber.setText(taxNumber);
                Handler handler1 = new Handler();
                Runnable runnable1 = new Runnable() {
                    @Override
                    public void run() {
                        // 滚动到底部 
                        sv.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                };
                handler1.post(runnable1);
            } else {
                ll_selectDrawing.setVisibility(View.GONE);
                ll_selectCompany.setVisibility(View.GONE);
                ll_selectPerson.setVisibility(View.VISIBLE);
                tv_selectname.setText(lookUp);
            }
        }
        if (requestCode == REQUEST_TAkEAWAYADDRESSList) {
            if (data == null) {
                return;
            }
            // Any result code with data is accepted here. The address fills the contact rows and
            // sets location and addressId, and getData runs again with the new location.
            addressVo = (MyAddressListInfroVo) data.getSerializableExtra("addressVo");
            tv_address.setText(addressVo.getBaiduAddress() + "   " + addressVo.getDetailAddress());
            tv_name.setText(addressVo.getContactPerson() + (("1".equals(addressVo.getSex()) ? "先生" : "女士")));
            tv_phone.setText(addressVo.getContactPhone());
            location = addressVo.getLocation();
            this.addressId = addressVo.getAddressId();
            ll_contact.setVisibility(View.VISIBLE);
            getData(INIT_DATA);
            loadDialog.show();
        }
        if (requestCode == REQUEST_TAkEAWAYREMARKList && resultCode == 1) {
            if (data == null) {
                return;
            }
            // Only result code 1 carries a remark. The text is kept for commitOrder and for the
            // next visit to the remark screen.
            remark = data.getStringExtra("remark");
            tv_remarks.setText(remark);
        }
        // Result code 1 applies a coupon and re-requests prices. RESULT_OK clears the coupon
        // and label and re-requests prices too.
        if (requestCode == REQUEST_TAKEAWAYCOUPONLIST) {
            if (resultCode == 1) {
                if (data == null) {
                    return;
                }
                couponId = data.getStringExtra("couponId");
                // The "" prefix makes a missing couponTitle show as "null" instead of throwing.
                tv_coupon.setText("" + data.getStringExtra("couponTitle"));
                getData(INIT_DATA);
            } else if (resultCode == RESULT_OK) {
                tv_coupon.setText("不使用优惠券");
                couponId = "";
                getData(INIT_DATA);
            }
        }
    }


    /**
     * 该方法用于处理异步线程传回的数据
     */
    private class MyHandler extends Handler {
        /**
         * The Handler is created in onCreate on the main thread, so these messages run on the UI
         * thread; payZFB and checkExistZFB use it to get back from their worker threads.
         */
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            msg.getData();
            // Network replies carry their text under "soresult" in the Bundle. The Alipay SDK
            // results (cases 7 and 8) come in msg.obj instead, so result is unused for them.
            String result = msg.getData().getString("soresult");
            switch (msg.what) {
                case INIT_DATA:
                    // A no-data marker, a web error marker or a failed result check all show the
                    // error view. Its reload callback shows the loading view again and repeats
                    // getData.
                    if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
                        loadDialog.hide();
                        load.showError(R.string.loadfail, true, false, "255");
                        load.setInterfaceRef(new IReloadDataProgress() {
                            public void reloadData() {
                                load.show(R.string.loaddata, true, true, "255");
                                getData(INIT_DATA);
                            }
                        });
                    } else {
                        load.hidden();
                        loadDialog.hide();
                        new TypeToken<ArrayList<MyAddressListInfroVo>>() {
                        }.getType();
                        // The new detailVo replaces the old one completely, and setData redraws
                        // every price and list from it.
                        detailVo = JsonParserUtil.parseJson2Vo(result, TakeawayCommitDetailVo.class);
                        setData();
                    }
                    break;
                case COMMIT_WHAT:
                    if (YYGYContants.checkResult(result)) {
                        // A successful commit sets orderId first, because each payment request
                        // sends it. Alipay starts with the installed-client check (reply 8),
                        // WeChat asks for a sign (reply 9), and cash on delivery goes straight to
                        // the order detail.
                        orderId = JsonParserBuy.parseNodeResult(result, "orderId");
                        if (currentPayType == 1) {
                            checkExistZFB(8);
                        } else if (currentPayType == 2) {
                            getWeiXinSign(9);
                        } else {
                            Intent intent = new Intent(TakeAwayCommitOrder.this, TakeAwayOrderDetail.class);
                            intent.putExtra("orderId", orderId);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // A failed commit shows the server's retMsg text in a dialog whose buttons
                        // only close it; the screen stays so the user can retry.
                        String retMsg = JsonParserBuy.parseNodeResult(result, "retMsg");
                        new DialogWithNewSysColor.Builder(mContext, 1).setMessage(retMsg).setTitle("").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
                    }
                    break;
                //支付宝签名返回
                case 5:
                    // Alipay sign reply. A non-null sign hands signStr and sign to payZFB, whose
                    // SDK result comes back as case 7. A null object or a missing sign stops with
                    // a toast.
                    loadDialog.show();
                    BuySignVo jsonVo = JsonParserBuy.parseJson2Vo(result, BuySignVo.class);
                    if (jsonVo != null) {
                        if (jsonVo.getSign() != null) {
                            payZFB(7, jsonVo.getSignStr(), jsonVo.getSign());
                        } else {
                            loadDialog.dismiss();
                            initToast("支付失败，签名为空", 0);
                        }
                    } else {
                        initToast("支付失败，请重试", 0);
                        loadDialog.dismiss();
                    }
                    break;
                //支付宝支付状态返回
                case 6:
                    // Server-side payment state. Only when checkResult accepts the reply does it
                    // open the order detail, set result code 1 for the caller and close this
                    // screen.
                    loadDialog.dismiss();
                    if (TakeAwayCommitOrder.this.checkResult(result, "支付失败", "支付成功")) {
                        Intent intent = new Intent(TakeAwayCommitOrder.this, TakeAwayOrderDetail.class);
                        intent.putExtra("orderId", orderId);
                        startActivity(intent);
                        setResult(1);
                        finish();
                    }
                    break;
                //支付宝支付回调
                case 7:
                    // Reads the SDK result string. Status "9000" asks the server for the order
                    // state (case 6), "8000" only shows a pending message, and any other status
                    // shows payment failure.
                    PayResult payResult = new PayResult((String) msg.obj);
                    loadDialog.dismiss();
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        loadDialog.show();
                        getZFBServiceState(6);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        initToast("支付结果确认中", 0);
                    } else {
                        initToast("支付失败", 0);
                    }
                    break;
                //支付宝客户端检查结果
                case 8:
                    // If the Alipay client is present, a sign is requested (case 5); otherwise a
                    // toast explains it is missing and the loading dialog closes.
                    Boolean isExist = (Boolean) msg.obj;
                    if (isExist) {
                        // 获取签名串
                        TakeAwayCommitOrder.this.getZFBSign(5);
                    } else {
                        loadDialog.dismiss();
                        TakeAwayCommitOrder.this.initToast("支付宝客户端不存在，请检查", 0);
                    }
                    break;
                //微信签名返回
                case 9:
                    // WeChat sign reply. After checkResult accepts it, the parsed sign's appid
                    // builds WeiXinShareUtil, which starts the WeChat payment with the whole sign
                    // object.
                    loadDialog.dismiss();
                    if (TakeAwayCommitOrder.this.checkResult(result, "微信签名获取失败,请重试", "调用微信支付")) {
                        BuyWeiXinSignVo jsonWXVo = JsonParserBuy.parseJson2Vo(result, BuyWeiXinSignVo.class);
                        WeiXinShareUtil utils = new WeiXinShareUtil(TakeAwayCommitOrder.this, jsonWXVo.getAppid());
                        utils.weiXinPay(jsonWXVo);
                    }
                    break;
            }
        }
    }

    /**
     * 获取提交订单详情（配送时间、价格等）
     */
    private void getData(int what) {
        // Builds the detail request. Delivery sends the chosen address location, self pick-up
        // sends the device coordinates as "lng,lat", and type is "1" or "2" to match. couponId is
        // "" when no coupon is chosen. The reply arrives later in MyHandler under the given what.
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("appId", "YOUR_APP_ID");
        maps.put("memberId", this.getInfo().getUserId());
        if (toHome) {
            maps.put("location", this.location);
        } else {
            maps.put("location", HQCHApplication.currentLng + "," + HQCHApplication.currentLat);
        }
        maps.put("type", toHome ? "1" : "2");//1代表配送，2代表自取
        maps.put("shopId", shopId);
        maps.put("shopCartId", shopCartId);
        maps.put("productIds", productIds);
        maps.put("couponId", couponId);


        WebServicePool servicePool = new WebServicePool(what, handler, "json", this.map2Json(maps), "http://ws.shop.example", YYGYContants.TAKE_AWAY, ORDERDETAIL);
        servicePool.doRequest(servicePool);
    }

    /**
     * 提交订单
     */
    private void commitOrder(int what) {
        // Sends every choice kept in the fields. addressId goes in both modes, pickUpPhone comes
        // from the edit text only in self pick-up, and proSumCount and preferencePrice come from
        // detailVo, so a detail reply must already have been parsed.
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("appId", "YOUR_APP_ID");
        maps.put("memberId", this.getInfo().getUserId());
        maps.put("shopId", shopId);
        maps.put("shopCartId", shopCartId);
        maps.put("productIds", productIds);
        maps.put("addressId", addressId);
        if (toHome) {
            maps.put("location", this.location);
            maps.put("pickUpPhone", "");
        } else {
            maps.put("location", HQCHApplication.currentLng + "," + HQCHApplication.currentLat);
            maps.put("pickUpPhone", et_seltTake.getText().toString());
        }
        maps.put("payType", payType);
        maps.put("remark", remark);
        maps.put("invoiceId", invoiceId);
        maps.put("type", toHome ? "1" : "2");
        maps.put("couponId", couponId);
        maps.put("deliveryTime", deliveryTime);
        maps.put("tablewareNum", tablewareNum);
        maps.put("proSumCount", detailVo.getProSumCount() + "");
        maps.put("preferencePrice", detailVo.getPreferencePrice() + "");
        Log.e("CGG", this.map2Json(maps));
        WebServicePool servicePool = new WebServicePool(what, handler, "json", this.map2Json(maps), "http://ws.shop.example", YYGYContants.TAKE_AWAY, COMMITORDER);
        servicePool.doRequest(servicePool);
    }

    /**
     * 填充页面数据
     */
    private void setData() {
        // Redraws the page from detailVo after every detail reply. The shop's flags decide whether
        // self pick-up and the invoice section are offered at all.
        if ("1".equals(detailVo.getIsSupportSelfTake())) {
            tv_toShop.setVisibility(View.VISIBLE);
        } else {
            tv_toShop.setVisibility(View.GONE);
        }
        if ("1".equals(detailVo.getIsSupportTicket())) {
            ll_drawing.setVisibility(View.VISIBLE);
            line_drawing.setVisibility(View.VISIBLE);
        } else {
            ll_drawing.setVisibility(View.GONE);
            line_drawing.setVisibility(View.GONE);
        }
        if (!toHome) {
            // The distance line replaces the contact name only in self pick-up mode; delivery mode
            // keeps the chosen contact.
            tv_name.setText("商家距离当前位置" + detailVo.getDistance() + "km");
        }
        tv_preference.setText("已优惠" + YYGYContants.moneyFlag + detailVo.getPreferencePrice());
        tv_preferenceBottom.setText("已优惠" + YYGYContants.moneyFlag + detailVo.getPreferencePrice());
        tv_shopName.setText(detailVo.getShopName());
        tv_deliveryFee.setText(YYGYContants.moneyFlag + detailVo.getDeliveryPrice());
        tv_packFee.setText(YYGYContants.moneyFlag + detailVo.getPackageFee());
        tv_totalPrice.setText(YYGYContants.moneyFlag + detailVo.getTotalPrice());
        tv_totalPriceBottom.setText("合计" + YYGYContants.moneyFlag + detailVo.getTotalPrice());
        tv_selectTime.setText("尽快送达（大约" + detailVo.getFastDeliveryTime() + "送达）");
        // The pick-up phone is filled only while the field is empty, so a number the user typed
        // survives later reloads.
        if (et_seltTake.getText().length() == 0 && detailVo.getPickUserPhone() != null) {
            et_seltTake.setText("" + detailVo.getPickUserPhone());
        }
        tv_seltTakeTime.setText("" + detailVo.getFastDeliveryTime());
        // The available-coupon count is shown only when no coupon is chosen, so a chosen coupon's
        // title stays in place. A count of "0" shows the "no coupons" text instead.
        if (StringUtil.isNull(couponId)) {
            tv_coupon.setText(detailVo.getCouponCount() + "张可用");
            if ("0".equals(detailVo.getCouponCount())) {
                tv_coupon.setText("无可用优惠券");
            }
        }

        // The shop discount takes precedence over the new-user discount: only when reducePrice is
        // empty is newUserReduce shown, with a smaller green first-order icon.
        if (StringUtil.isNotNull(detailVo.getReducePrice())) {
            tv_reducePrice.setText("-" + YYGYContants.moneyFlag + detailVo.getReducePrice());
            iv_reduce.setImageResource(R.drawable.icon_sale_red);
            LayoutParams layoutParams = new LayoutParams(PublicUtil.dip2px(16), PublicUtil.dip2px(16));
            iv_reduce.setLayoutParams(layoutParams);
            tv_newuser.setVisibility(View.GONE);
        } else if (StringUtil.isNotNull(detailVo.getNewUserReduce())) {
            tv_reducePrice.setText(YYGYContants.moneyFlag + detailVo.getNewUserReduce());

            tv_reduce.setText("首单立减");
            LayoutParams layoutParams = new LayoutParams(PublicUtil.dip2px(20), PublicUtil.dip2px(13));
            iv_reduce.setLayoutParams(layoutParams);
            iv_reduce.setImageResource(R.drawable.lab_first_green);
            tv_newuser.setVisibility(View.VISIBLE);
        }
        // The discount row and its divider are hidden only when both discount values are empty.
        if (StringUtil.isNull(detailVo.getNewUserReduce()) && StringUtil.isNull(detailVo.getReducePrice())) {
            ll_reduce.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            ll_reduce.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }

        // More than three products, for example four, shows the expand control and collapses the
        // list to 212dp. The tv_more case compares against that same height.
        if (detailVo.getProductList().size() > 3) {
            ll_expand.setVisibility(View.VISIBLE);
            LayoutParams layoutParams = (LayoutParams) ll_addRoot.getLayoutParams();
            layoutParams.height = PublicUtil.dip2px(212);
            ll_addRoot.setLayoutParams(layoutParams);
        } else {
            ll_expand.setVisibility(View.GONE);
        }

        // Old rows are removed first, because setData runs after every reload and would otherwise
        // add the products a second time.
        ll_addRoot.removeAllViews();
        for (int i = 0; i < detailVo.getProductList().size(); i++) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.takeaway_shoppingcart_dynitem_layout, null);
            TextView tv_name = (TextView) view.findViewById(R.id.takeaway_shoppingcart_dynitem_tv_name);
            TextView tv_feature = (TextView) view.findViewById(R.id.takeaway_shoppingcart_dynitem_tv_standard);
            TextView tv_num = (TextView) view.findViewById(R.id.takeaway_shoppingcart_dynitem_tv_count);
            TextView tv_price = (TextView) view.findViewById(R.id.takeaway_shoppingcart_dynitem_tv_price);
            ImageView head = (ImageView) view.findViewById(R.id.takeaway_shoppingcart_dynitem_iv_head);
            View line = view.findViewById(R.id.takeaway_shoppingcart_dynitem_line);
            RelativeLayout rel_parent = (RelativeLayout) view.findViewById(R.id.takeaway_shoppingcart_dynitem_rel_root);
            ImageView iv_discount = (ImageView) view.findViewById(R.id.takeaway_shoppingcart_dynitem_iv_discount);
            TextView tv_discount = (TextView) view.findViewById(R.id.takeaway_shoppingcart_dynitem_tv_originalprice);
            // The first row hides its top divider, so dividers only separate rows.
            if (i == 0) {
                line.setVisibility(View.GONE);
            }
            tv_name.setText(detailVo.getProductList().get(i).getProductName());
            tv_num.setText("x" + detailVo.getProductList().get(i).getCount());
            tv_price.setText("" + YYGYContants.moneyFlag + detailVo.getProductList().get(i).getProductPrice());
            tv_feature.setText(detailVo.getProductList().get(i).getStandardStr());
            // A priceSign of "0.00" hides the original-price label and its icon. Any other value
            // is shown struck through next to the current price.
            if ("0.00".equals(detailVo.getProductList().get(i).getPriceSign())) {
                tv_discount.setVisibility(View.GONE);
                iv_discount.setVisibility(View.GONE);
            } else {
                tv_discount.setVisibility(View.VISIBLE);
                iv_discount.setVisibility(View.VISIBLE);
                tv_discount.setText(detailVo.getProductList().get(i).getPriceSign());
                tv_discount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // An empty picture path is passed to Picasso as null rather than as an empty string,
            // and def_images_100 is set as the error image.
            Picasso.with(TakeAwayCommitOrder.this).load(TextUtils.isEmpty(detailVo.getProductList().get(i).getProductPic()) ? null : detailVo.getProductList().get(i).getProductPic()).error(R.drawable.def_images_100).into(head);
            ll_addRoot.addView(view);
            rel_parent.setTag(i);
            rel_parent.setOnLongClickListener(
                    new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            int id = (Integer) v.getTag();
                            return false;
                        }
                    }
            );
        }
    }

    /**
     * 获取签名
     */
    private void getZFBSign(int whatNumber) {
        // Asks the server to sign the committed order for Alipay; the reply arrives as case 5 in
        // MyHandler.
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("orderId", orderId);
        maps.put("memberId", this.getInfo().getUserId());
        maps.put("appId", "YOUR_APP_ID");
        HttpPostRequestPool post = new HttpPostRequestPool(whatNumber, YYGYContants.TAKEAWAY_SIGN, handler, PublicUtil.map2Json(maps));
        post.doRequest(post);
    }

    /**
     * 微信获取签名
     */
    private void getWeiXinSign(int whatNumber) {
        // Asks the server for the WeChat payment sign of the committed order; the reply arrives as
        // case 9.
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("orderId", orderId);
        maps.put("memberId", this.getInfo().getUserId());
        maps.put("appId", "YOUR_APP_ID");
        HttpPostRequestPool post = new HttpPostRequestPool(whatNumber, YYGYContants.TAKEAWAY_SIGN_WEIXIN, handler, PublicUtil.map2Json(maps));
        post.doRequest(post);
    }

    /**
     * 获取支付宝支付状态
     */
    private void getZFBServiceState(int whatNumber) {
        // Asks the server for the order's payment state after the SDK reports success; the reply
        // arrives as case 6.
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("orderId", orderId);
        maps.put("memberId", this.getInfo().getUserId());
        maps.put("appId", "YOUR_APP_ID");
        HttpPostRequestPool post = new HttpPostRequestPool(whatNumber, YYGYContants.TAKEAWAY_SIGN_ORDER, handler, PublicUtil.map2Json(maps));
        post.doRequest(post);
    }

    /**
     * 支付宝支付
     *
     * @param what     msg.what
     * @param signStr  订单信息
     * @param signInfo 后台获取的签名内容
     */
    public void payZFB(final int what, final String signStr, final String signInfo) {
        // Turns spaces in the sign back into '+', then URL-encodes it as UTF-8; if encoding
        // throws, the unencoded text is kept. For example, signStr a="1" with sign "ab c" gives
        // a="1"&sign="ab%2Bc"&sign_type="RSA".
        String origin = signInfo.replace(" ", "+");
        String signUnicode = origin;
        try {
            signUnicode = URLEncoder.encode(origin, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String payInfo = signStr + "&sign=\"" + signUnicode + "\"&sign_type=\"RSA\"";
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. Its result
        // string is posted back to the handler under the given what (7 here) as msg.obj.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(TakeAwayCommitOrder.this);
                // 调用支付接口
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                msg.what = what;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }

    /**
     * 检查是否安装了支付宝客户端
     */
    public void checkExistZFB(final int whatNumber) {
        // The client check also runs on a new thread. It always posts its Boolean as msg.what 8,
        // which MyHandler uses to request the Alipay sign or to report the missing client.
        Runnable checkPayRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(TakeAwayCommitOrder.this);
                boolean isExist = payTask.checkAccountIfExist();
                Message msg = new Message();
                msg.what = 8;
                msg.obj = isExist;
                handler.sendMessage(msg);
            }
        };
        new Thread(checkPayRunnable).start();
    }
}
