/*
 * Builds and runs a member-center screen as a LinearLayout hosted by a FreeAct. The constructor
 * inflates one layout and shows or hides each section from the flags in a Dyn5060Vo. It then fills
 * a five-cell shopping row and one or two rows of collection cells. Every tap goes through onClick
 * or a per-cell listener, and most targets first pass isLogin, which starts the login screen for a
 * result through the host's parent activity. Member level, points, coins, sign-in state and
 * promoter data come from JSON web calls whose replies reach MyHandler, keyed by the GET_ and
 * BECOME_ codes. onResume and onActivityResult re-read the stored login info and fetch again, so
 * the header follows logins and settings changes.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.Main;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.appSpread.SpreadPersoncenterPointVo;
import cn.cyrenia.mcd.vo.buy.VipLevelVo;
import cn.cyrenia.mcd.vo.dyn.Dyn5060Vo;
import cn.cyrenia.mcd.widget.ElasticScrollView;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.FreeAct;
import cn.cyrenia.vertify.activity.ILoadDataEndListener;
import cn.cyrenia.vertify.activity.ISelfViewDyn;
import cn.cyrenia.vertify.activity.appSpread.SpreadPersonCenter;
import cn.cyrenia.vertify.activity.appSpread.SpreadWebView;
import cn.cyrenia.vertify.activity.buy.BuyAddressList;
import cn.cyrenia.vertify.activity.buy.BuyCarNew;
import cn.cyrenia.vertify.activity.buy.BuyCouponCard;
import cn.cyrenia.vertify.activity.buy.BuyMyOrderList;
import cn.cyrenia.vertify.activity.buy.BuyProCommentList;
import cn.cyrenia.vertify.activity.buy.BuyViewHistory;
import cn.cyrenia.vertify.activity.buy.BuyVipCard;
import cn.cyrenia.vertify.activity.buy.VipLevelDetailWebView;
import cn.cyrenia.vertify.activity.infoRelease.InfoMyReleaseInfoList;
import cn.cyrenia.vertify.activity.persion.PersionCollection;
import cn.cyrenia.vertify.activity.persion.SetInfo;
import cn.cyrenia.vertify.activity.persion.SmsLogin;
import cn.cyrenia.vertify.activity.reserve.hotel.HotelOrderList;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceOrderList;
import cn.cyrenia.vertify.activity.service.XChatService;
import cn.cyrenia.vertify.activity.take_away.TakeawayOrderList;
import cn.cyrenia.vertify.activity.tieba.TBBaseAct;
import cn.cyrenia.vertify.activity.tieba.TMsg;
import cn.cyrenia.vertify.activity.tieba.TMyCollection;
import cn.cyrenia.vertify.activity.tieba.TMyHistory;
import cn.cyrenia.vertify.activity.tieba.TMytopicAndComment;
import cn.cyrenia.vertify.activity.xmpp.xf.XfMsgCenter;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 会员中心
 */
public class DynPersonCenter5060 extends LinearLayout implements ISelfViewDyn, View.OnClickListener {

    private Context context;
    /**
     * Shared by onClick and the cell listeners. isLogin and checkLogin overwrite it with a login
     * intent when no user id is stored, so it must be read right after it is assigned.
     */
    private Intent intent;

    /**
     * Last parsed getVipLevel reply. It is replaced on each GET_VIP_DETAIL message and stays as it
     * was when the reply is no data or an error.
     */
    private VipLevelVo vipLevelVo;//会员信息
    /**
     * Screen configuration: section flags ("0" or null hides), section titles, background style
     * and which collection categories exist. It is also passed as an extra to the collection
     * screen.
     */
    private Dyn5060Vo centerVo;
    /**
     * Created once in the constructor and dismissed by MyHandler on every reply, whatever its
     * code.
     */
    protected Dialog loadDialog;
    private LayoutInflater mInflater;
    /**
     * Labels of the five shopping cells, parallel to product_icon: index i of both lists describes
     * the same cell, so entries must always be added in pairs. DynInit reads indices 0 to 4 and
     * its click listener matches on these labels.
     */
    private ArrayList<String> product_function = new ArrayList<String>();
    private ArrayList<Integer> product_icon = new ArrayList<Integer>();
    /**
     * Collection category labels, parallel to collection_icon. A cell's tag is its index here, and
     * the label picks the collectionType sent to PersionCollection. DynInit pads this list to ten
     * when it holds more than five entries.
     */
    private ArrayList<String> collection_categor = new ArrayList<String>();
    private ArrayList<Integer> collection_icon = new ArrayList<Integer>();

    /**
     * First and second rows of collection cells. The second row is made visible only when there
     * are more than five categories.
     */
    private LinearLayout dyn_ll_add_collection, dyn_ll_add_collection2;

    /**
     * Row that receives the five shopping cells built in DynInit.
     */
    private LinearLayout ll_dyn_add;

    private LinearLayout ll_jifen, ll_coins, ll_myShop, ll_tieba, ll_collection, ll_spreadPoints, ll_spreadRoot, ll_spreadGift, ll_person_msg, ll_vipDetail,
            ll_virtual, ll_allProduct, ll_payread, ll_payreadPay, ll_payreadFav, ll_infoRelease, ll_signss, ll_infoAudit, ll_info_publish, ll_info_reject,
            ll_info_finish, ll_reserveHotel, ll_reservehotel_notcomm, ll_reservehotel_notpay, ll_reservehotel_notsure, ll_reservehotel_waitin,
            ll_reservehotel_refund, ll_reserverhotel_all, ll_liveservice_all, ll_liveservice, ll_check_order, ll_takeaway, ll_takeawayNocomm, ll_takeaway_refund,
            ll_takeaway_all;
    private LinearLayout ll_liveservice_notComm, ll_liveservice_notPay, ll_liveservice_notSure, ll_liveservice_refund, ll_jifen_detail;
    private LinearLayout ll_wait_pay, ll_wait_send, ll_wait_receiver, ll_wait_comment, ll_refund, ll_tb_tiezi, ll_tb_his, ll_tb_collection, ll_tb_msg;
    private LinearLayout ll_virtual_waitPay, ll_virtual_unuse, ll_virtual_used, ll_virtual_overdue, ll_virtual_refund;

    private LinearLayout ll_signLayout;

    private RemoteImageView img_head, img_head_login;
    private ImageView img_set, img_msg, img_sex, img_refund;
    private ImageView img_waitpay, img_waitsend, img_waitreceive, img_waitcomment, img_tb_tiezi, img_tb_history, img_tb_collection, img_tb_msg, img_bgs;
    private ImageView img_virtual_waitPay, img_virtual_unuse, img_virtual_used, img_virtual_overDue, img_virtual_refund;

    private TextView tv_points, tv_spreadPoints;
    private TextView tv_viplevel, tv_isSign;
    private TextView tv_name, tv_order;
    private TextView tv_sign, tv_logintxt, tv_coins;
    private ImageView img_icon_sign;
    private ILoadDataEndListener loadendListener;
    private DynPersonCenter5006.MyDefinedMenu myMenu;
    private int position;
    private int[] ivStrings = {R.drawable.icon_shopping_cart, R.drawable.icon_shopping_member,
            R.drawable.icon_shopping_coupon, R.drawable.icon_shopping_history, R.drawable.icon_shopping_address};
    /**
     * Host activity. Screens whose result must come back to onActivityResult are started through
     * its parent with REQUEST_LOGIN or REQUEST_SETTING.
     */
    private FreeAct act;
    /**
     * Stored login state; a null user id means logged out. changeLoginInfo creates a new instance
     * so that a login or logout made on another screen is seen here.
     */
    private ClientPersionInfo info;
    private ImageView iv_payreadBuy, iv_payreadFav, iv_noSpread;
    private RelativeLayout rel_spread;
    /**
     * Promoter data from the getSpreadPoint reply. It is null until that reply parses, and while
     * it is null a tap on the gift item does nothing.
     */
    private SpreadPersoncenterPointVo spreadVo;
    private String spreadUrl;

    /**
     * Receives replies only for getPushMsgNum; signed, getVipDetail, getSpreadPoints and
     * becomeSpread all pass mHandler. Both are MyHandler instances, so the same switch handles
     * either.
     */
    private MyHandler handler; // 生成消息处理对象
    private MyHandler mHandler; // 生成消息处理对象
    private ImageView iv_infoAudit, iv_infoPublish, iv_infoReject, iv_infoFinish;
    private ImageView iv_reservehotel_notcomm, iv_reservehotel_notpay, iv_reservehotel_notsure, iv_reservehotel_waitin, iv_reservehotel_refund;
    private ImageView iv_liveservice_noComm, iv_liveservice_noPay, iv_liveservice_notsure, iv_liveservice_refund;
    private ImageView iv_takeawayRefund, iv_takeawayNocomm;
    private final int GET_PUSHMSG_NUM = 6;
    private TextView tv_productName, tv_tiebaName, tv_collectionName, tv_virtualname, tv_payreadname, tv_infoName, tv_reservehotelName, tv_liveserviceName,
            tv_takeaway;


    /**
     * Message codes. Each request passes one of these as its type, and MyHandler.handleMessage
     * switches on msg.what to choose the matching branch, so a new request needs a new code and a
     * new case.
     */
    private static final int GET_VIP_DETAIL = 1;
    private static final int GET_SIGNED = 2;
    private static final int GET_SPREAD_POINT_WHAT = 4;
    private static final int BECOME_SPREAD_WHAT = 5;
    /**
     * Request codes for startActivityForResult on the host's parent. REQUEST_SETTING is used for
     * the settings screen and also for the promoter point screen; onActivityResult ignores the
     * code and refreshes in every case.
     */
    private final int REQUEST_LOGIN = 0;
    private final int REQUEST_SETTING = 3;


    boolean isProduct = false;
    boolean isInfo = false;
    boolean isTieba = false;
    boolean isShop = false;
    boolean isFriend = false;
    boolean isCollection = false;

    private FrameLayout fl_personmsg_root;
    private String[] tv_txts;


    /**
     * The shared top color is set before initWidget runs, because initWidget and DynInit paint
     * every badge icon with it. A blank style from Main.clientBaseVo falls back to the default
     * color. The calls then run in a fixed order: widgets first, then dynamic cells, because
     * DynInit reads the label lists that initWidget fills.
     */
    public DynPersonCenter5060(Context context, Dyn5060Vo centerVo, ElasticScrollView touchView, FreeAct act) {
        super(context);
        this.context = context;
        this.act = act;
        this.centerVo = centerVo;
        //设置顶部颜色
        if (StringUtil.isNotNull(Main.clientBaseVo.getStyle_userCenterNavBgColor())) {
            // HQCHApplication.PERSIONCENTER_TOP_COLOR is a static shared by the whole application,
            // so the value set here is also what any other reader of it sees afterwards.
            HQCHApplication.PERSIONCENTER_TOP_COLOR = Main.clientBaseVo.getStyle_userCenterNavBgColor();
        } else {
            HQCHApplication.PERSIONCENTER_TOP_COLOR = HQCHApplication.PERSIONCENTER_DEFAULT_COLOR;
        }
        info = new ClientPersionInfo(context);
        // Pull-to-refresh on the enclosing scroll view is turned off while this screen is shown.
        // onRefresh only reports to the listener and reloads nothing.
        touchView.setRefreshable(false);

        loadDialog = PublicUtil.createLoadingDialog("数据提交中...", context);
        handler = new MyHandler(); // 绑定handler
        mHandler = new MyHandler(); // 绑定handler
        initWidget();
        DynInit();

    }

    /**
     * 初始化各个组件
     */
    private void initWidget() {
        // The layout is inflated without a parent. Each view is looked up from it, and the whole
        // tree is added to this LinearLayout only near the end, after all listeners are set.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dyn_personcenter_5060, null);
        ll_dyn_add = (LinearLayout) v.findViewById(R.id.dyn_ll_bottom);
        dyn_ll_add_collection = (LinearLayout) v.findViewById(R.id.dyn_ll_bottom_collection);
        img_set = (ImageView) v.findViewById(R.id.person_center_setting);
        img_msg = (ImageView) v.findViewById(R.id.person_center_service);
        img_sex = (ImageView) v.findViewById(R.id.person_center_iv_sex);
        img_head = (RemoteImageView) v.findViewById(R.id.person_center_heads);
        img_head_login = (RemoteImageView) v.findViewById(R.id.person_center_login_head);
        img_icon_sign = (ImageView) v.findViewById(R.id.person_center_icon_sign);
        img_bgs = (ImageView) v.findViewById(R.id.person_center_bgs);
        tv_name = (TextView) v.findViewById(R.id.person_center_names);
        tv_spreadPoints = (TextView) v.findViewById(R.id.person_center_spread_tv_points);
        tv_sign = (TextView) v.findViewById(R.id.person_center_sign);
        tv_viplevel = (TextView) v.findViewById(R.id.person_center_viplevel);
        tv_points = (TextView) v.findViewById(R.id.person_center_points);
        tv_logintxt = (TextView) v.findViewById(R.id.person_center_login_txt);
        tv_coins = (TextView) v.findViewById(R.id.person_center_conins);
        tv_isSign = (TextView) v.findViewById(R.id.person_center_is_sign);

        tv_productName = (TextView) v.findViewById(R.id.person_center_productname);
        tv_tiebaName = (TextView) v.findViewById(R.id.person_center_tiebaname);
        tv_collectionName = (TextView) v.findViewById(R.id.person_center_collectionname);
        tv_order = (TextView) v.findViewById(R.id.person_center_check_order);
        tv_virtualname = (TextView) v.findViewById(R.id.person_center_virtualname);
        tv_payreadname = (TextView) v.findViewById(R.id.person_center_payreadname);
        tv_infoName = (TextView) v.findViewById(R.id.person_center_infoname);
        tv_reservehotelName = (TextView) v.findViewById(R.id.person_center_reservehotelname);
        tv_liveserviceName = (TextView) v.findViewById(R.id.person_center_tv_liveservice);
        tv_takeaway = (TextView) v.findViewById(R.id.person_center_tv_takeaway);

        img_waitpay = (ImageView) v.findViewById(R.id.person_center_iv_wait_pay);
        img_waitsend = (ImageView) v.findViewById(R.id.person_center_iv_wait_send);
        img_waitreceive = (ImageView) v.findViewById(R.id.person_center_iv_wait_receive);
        img_waitcomment = (ImageView) v.findViewById(R.id.person_center_iv_wait_comment);
        img_refund = (ImageView) v.findViewById(R.id.person_center_iv_refund);
        img_virtual_waitPay = (ImageView) v.findViewById(R.id.person_center_iv_virtual_wait_pay);
        img_virtual_unuse = (ImageView) v.findViewById(R.id.person_center_iv_virtual_unuse);
        img_virtual_used = (ImageView) v.findViewById(R.id.person_center_iv_virtual_used);
        img_virtual_overDue = (ImageView) v.findViewById(R.id.person_center_iv_virtual_overdue);
        img_virtual_refund = (ImageView) v.findViewById(R.id.person_center_iv_virtual_refund);
        iv_payreadBuy = (ImageView) v.findViewById(R.id.person_center_iv_payread_pay);
        iv_noSpread = (ImageView) v.findViewById(R.id.person_center_spread_iv_nospread);
        iv_payreadFav = (ImageView) v.findViewById(R.id.person_center_iv_payread_collection);
        iv_infoAudit = (ImageView) v.findViewById(R.id.person_center_iv_info_audit);
        iv_infoPublish = (ImageView) v.findViewById(R.id.person_center_iv_info_publish);
        iv_infoReject = (ImageView) v.findViewById(R.id.person_center_iv_info_reject);
        iv_infoFinish = (ImageView) v.findViewById(R.id.person_center_iv_info_finish);
        iv_reservehotel_notcomm = (ImageView) v.findViewById(R.id.person_center_iv_reservehotel_notcomm);
        iv_reservehotel_notpay = (ImageView) v.findViewById(R.id.person_center_iv_reservehotel_notpay);
        iv_reservehotel_notsure = (ImageView) v.findViewById(R.id.person_center_iv_reservehotel_notsure);
        iv_reservehotel_waitin = (ImageView) v.findViewById(R.id.person_center_iv_reservehotel_waitin);
        iv_reservehotel_refund = (ImageView) v.findViewById(R.id.person_center_iv_reservehotel_refund);

        iv_takeawayNocomm = (ImageView) v.findViewById(R.id.person_center_iv_takeaway_waitcomm);
        iv_takeawayRefund = (ImageView) v.findViewById(R.id.person_center_iv_takeaway_refund);


        // The live service badges use ids from a different naming scheme: pending payment is
        // service_detail_free_img_call_shop, and the refund badge is the to_be_iv_pay image.
        iv_liveservice_noPay = (ImageView) v.findViewById(R.id.service_detail_free_img_call_shop);
        iv_liveservice_noComm = (ImageView) v.findViewById(R.id.personal_center_line_to_be_iv_evaluated);
        iv_liveservice_notsure = (ImageView) v.findViewById(R.id.personal_center_line_to_be_iv_confirmed);
        iv_liveservice_refund = (ImageView) v.findViewById(R.id.personal_center_line_to_be_iv_pay);

        img_tb_tiezi = (ImageView) v.findViewById(R.id.person_center_iv_tb_tiezi);
        img_tb_history = (ImageView) v.findViewById(R.id.person_center_iv_tb_history);
        img_tb_collection = (ImageView) v.findViewById(R.id.person_center_iv_tb_collection);
        img_tb_msg = (ImageView) v.findViewById(R.id.person_center_iv_tb_msg);


        ll_check_order = (LinearLayout) v.findViewById(R.id.person_center_check_ll_order);

        // Every badge icon gets the top color chosen in the constructor as its background, so
        // badges match the header.
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                img_waitcomment);
        FunctionPublic
                .setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, img_waitpay);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                img_waitreceive);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                img_refund);
        FunctionPublic
                .setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, img_waitsend);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                img_tb_tiezi);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                img_tb_history);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                img_tb_collection);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                img_tb_msg);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                img_virtual_waitPay);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                img_virtual_used);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                img_virtual_unuse);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                img_virtual_overDue);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                img_virtual_refund);

        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                iv_payreadBuy);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                iv_payreadFav);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                iv_infoAudit);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                iv_infoPublish);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                iv_infoReject);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                iv_infoFinish);

        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                iv_takeawayNocomm);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                iv_takeawayRefund);

        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                iv_reservehotel_notcomm);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                iv_reservehotel_notpay);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                iv_reservehotel_notsure);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                iv_reservehotel_waitin);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                iv_reservehotel_refund);

        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                iv_liveservice_noComm);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                iv_liveservice_noPay);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                iv_liveservice_notsure);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                iv_liveservice_refund);

        // 判断背景类型，图片还是颜色
        if ("2".equals(centerVo.getStyle_bgType())) {
            // Style type "2" means a background picture. Any other value, null included, uses the
            // background color instead.
            FunctionPublic.setBackground(centerVo.getStyle_bgPic(), img_bgs);
        } else {
            FunctionPublic.setBackgroundColor(centerVo.getStyle_bgColor(), img_bgs);
        }
        dyn_ll_add_collection2 = (LinearLayout) v.findViewById(R.id.dyn_ll_bottom_collection2);

        ll_spreadPoints = (LinearLayout) v.findViewById(R.id.person_center_spread_ll_points);
        ll_spreadRoot = (LinearLayout) v.findViewById(R.id.person_center_spread_ll_root);
        ll_spreadGift = (LinearLayout) v.findViewById(R.id.person_center_spread_ll_gift);
        ll_signss = (LinearLayout) v.findViewById(R.id.person_center_signss);
        ll_wait_pay = (LinearLayout) v.findViewById(R.id.person_center_wait_pay);
        ll_wait_send = (LinearLayout) v.findViewById(R.id.person_center_wait_send);
        ll_wait_receiver = (LinearLayout) v.findViewById(R.id.person_center_wait_receive);
        ll_wait_comment = (LinearLayout) v.findViewById(R.id.person_center_wait_comment);
        ll_refund = (LinearLayout) v.findViewById(R.id.person_center_refund);
        ll_tb_tiezi = (LinearLayout) v.findViewById(R.id.person_center_tb_tiezi);
        ll_tb_his = (LinearLayout) v.findViewById(R.id.person_center_tb_history);
        ll_tb_collection = (LinearLayout) v.findViewById(R.id.person_center_tb_collection);
        ll_tb_msg = (LinearLayout) v.findViewById(R.id.person_center_tb_msg);
        ll_jifen = (LinearLayout) v.findViewById(R.id.person_center_jifen);
        ll_jifen_detail = (LinearLayout) v.findViewById(R.id.person_center_jifens);
        ll_coins = (LinearLayout) v.findViewById(R.id.person_center_coins);
        fl_personmsg_root = (FrameLayout) v.findViewById(R.id.person_center_personmsg_root);
        ll_myShop = (LinearLayout) v.findViewById(R.id.person_center_ll_myshop);
        ll_tieba = (LinearLayout) v.findViewById(R.id.person_center_ll_tieba);
        ll_collection = (LinearLayout) v.findViewById(R.id.person_center_ll_collection);

        ll_person_msg = (LinearLayout) v.findViewById(R.id.person_center_pmsg);
        ll_vipDetail = (LinearLayout) v.findViewById(R.id.person_center_vipDetail);
        ll_virtual_waitPay = (LinearLayout) v.findViewById(R.id.person_center_virtual_wait_pay);
        ll_virtual_unuse = (LinearLayout) v.findViewById(R.id.person_center_virtual_unuse);
        ll_virtual_used = (LinearLayout) v.findViewById(R.id.person_center_virtual_used);
        ll_virtual_overdue = (LinearLayout) v.findViewById(R.id.person_center_virtual_overdue);
        ll_virtual_refund = (LinearLayout) v.findViewById(R.id.person_center_virtual_refund);
        ll_allProduct = (LinearLayout) v.findViewById(R.id.person_center_virtual_all_product);

        ll_virtual = (LinearLayout) v.findViewById(R.id.person_center_ll_virtual);
        ll_payread = (LinearLayout) v.findViewById(R.id.person_center_ll_payread);
        ll_payreadPay = (LinearLayout) v.findViewById(R.id.person_center_payread_pay);
        ll_payreadFav = (LinearLayout) v.findViewById(R.id.person_center_payread_collection);
        ll_infoRelease = (LinearLayout) v.findViewById(R.id.person_center_ll_inforelease);
        ll_infoAudit = (LinearLayout) v.findViewById(R.id.person_center_info_audit);
        ll_info_publish = (LinearLayout) v.findViewById(R.id.person_center_info_publish);
        ll_info_reject = (LinearLayout) v.findViewById(R.id.person_center_info_reject);
        ll_info_finish = (LinearLayout) v.findViewById(R.id.person_center_info_finish);
        ll_reserveHotel = (LinearLayout) v.findViewById(R.id.person_reserve_hotel_ll_root);
        ll_reservehotel_notcomm = (LinearLayout) v.findViewById(R.id.person_center_reservehotel_notcomm);
        ll_reservehotel_notpay = (LinearLayout) v.findViewById(R.id.person_center_reservehotel_notpay);
        ll_reservehotel_notsure = (LinearLayout) v.findViewById(R.id.person_center_reservehotel_notsure);
        ll_reservehotel_waitin = (LinearLayout) v.findViewById(R.id.person_center_reservehotel_waitin);
        ll_reservehotel_refund = (LinearLayout) v.findViewById(R.id.person_center_reservehotel_refund);
        ll_reserverhotel_all = (LinearLayout) v.findViewById(R.id.person_reserve_hotel_ll_all);
        ll_liveservice_all = (LinearLayout) v.findViewById(R.id.person_center_ll_liveservice_all);
        ll_liveservice_notComm = (LinearLayout) v.findViewById(R.id.personal_center_line_to_be_evaluated);
        ll_liveservice_notPay = (LinearLayout) v.findViewById(R.id.personal_center_line_pending_paymen);
        ll_liveservice_notSure = (LinearLayout) v.findViewById(R.id.personal_center_line_to_be_confirmed);
        ll_liveservice_refund = (LinearLayout) v.findViewById(R.id.personal_center_line_to_be_pay);
        ll_liveservice = (LinearLayout) v.findViewById(R.id.person_center_ll_liveservice_root);

        rel_spread = (RelativeLayout) v.findViewById(R.id.person_center_spread_rel_nospread_root);
        ll_takeaway = (LinearLayout) v.findViewById(R.id.person_center_ll_takeaway);
        ll_takeawayNocomm = (LinearLayout) v.findViewById(R.id.person_center_takeaway_waitcomm);
        ll_takeaway_refund = (LinearLayout) v.findViewById(R.id.person_center_takeaway_refund);
        ll_takeaway_all = (LinearLayout) v.findViewById(R.id.person_center_ll_takeaway_all);


        // Concatenating with "" always hands setText a String. When a getter returns null, the
        // text shown is "null" and no exception is thrown.
        tv_productName.setText("" + centerVo.getProductText());
        tv_tiebaName.setText("" + centerVo.getTiebaText());
        tv_collectionName.setText("" + centerVo.getCollectionText());
        tv_virtualname.setText("" + centerVo.getVirtualText());
        tv_payreadname.setText("" + centerVo.getPayReadText());
        tv_infoName.setText("" + centerVo.getInfoReleaseText());
        tv_reservehotelName.setText("" + centerVo.getReserveHotelText());
        tv_liveserviceName.setText("" + centerVo.getLiveServiceText());
        tv_takeaway.setText(centerVo.getTakeAwayText() + "");


        // The promoter area shows only when the application-wide haveSpread flag is exactly "1";
        // any other value, null included, hides it.
        if ("1".equals(HQCHApplication.haveSpread)) {
            rel_spread.setVisibility(View.VISIBLE); // 开启推广中心
        } else {
            rel_spread.setVisibility(View.GONE); // 关闭推广中心
        }

        // Header height depends on the points row: 147 dp without it and 197 dp with it, converted
        // to pixels by dip2px. The params object is changed in place and set back so the change
        // takes effect.
        ViewGroup.LayoutParams params = fl_personmsg_root.getLayoutParams();
        // With the literal first, equals is safe on null. Null and "0" both hide the points row,
        // and any other value, not just "1", shows it.
        if ("0".equals(centerVo.getHaveJifen()) || centerVo.getHaveJifen() == null) { // 没有积分

            ll_jifen.setVisibility(GONE);
            params.height = PublicUtil.dip2px(147);
            fl_personmsg_root.setLayoutParams(params);
        } else {
            ll_jifen.setVisibility(VISIBLE);
            params.height = PublicUtil.dip2px(197);
            fl_personmsg_root.setLayoutParams(params);
        }

        // Shop, forum and collection sections follow the same rule: "0" or null hides the section,
        // and any other value shows it.
        if ("0".equals(centerVo.getHaveProduct()) || centerVo.getHaveProduct() == null) {

            ll_myShop.setVisibility(GONE);
        } else {
            ll_myShop.setVisibility(VISIBLE);
        }

        if ("0".equals(centerVo.getHaveTieba()) || centerVo.getHaveTieba() == null) {

            ll_tieba.setVisibility(GONE);

        } else {
            ll_tieba.setVisibility(VISIBLE);
        }

        if ("0".equals(centerVo.getHaveCollection()) || centerVo.getHaveCollection() == null) {
            ll_collection.setVisibility(GONE);

        } else {
            ll_collection.setVisibility(VISIBLE);
        }


        // For the virtual, paid-reading, info, hotel, live service and takeaway sections only "1"
        // shows and "0" or null hides. Any other value leaves the visibility the layout gives.
        if ("0".equals(centerVo.getHaveVirtual()) || centerVo.getHaveVirtual() == null) {
            ll_virtual.setVisibility(GONE);
        } else if ("1".equals(centerVo.getHaveVirtual())) {
            ll_virtual.setVisibility(VISIBLE);
        }

        if ("0".equals(centerVo.getHavePayRead()) || centerVo.getHavePayRead() == null) {
            ll_payread.setVisibility(GONE);
        } else if ("1".equals(centerVo.getHavePayRead())) {
            ll_payread.setVisibility(VISIBLE);
        }

        if ("0".equals(centerVo.getHaveInfoRelease()) || centerVo.getHaveInfoRelease() == null) {
            ll_infoRelease.setVisibility(GONE);
        } else if ("1".equals(centerVo.getHaveInfoRelease())) {
            ll_infoRelease.setVisibility(VISIBLE);
        }

        if ("0".equals(centerVo.getHaveReserveHotel()) || centerVo.getHaveReserveHotel() == null) {

            ll_reserveHotel.setVisibility(GONE);

        } else if ("1".equals(centerVo.getHaveReserveHotel())) {

            ll_reserveHotel.setVisibility(VISIBLE);

        }

        if ("0".equals(centerVo.getHaveLiveService()) || centerVo.getHaveLiveService() == null) {

            ll_liveservice.setVisibility(GONE);

        } else if ("1".equals(centerVo.getHaveLiveService())) {

            ll_liveservice.setVisibility(VISIBLE);

        }
        if ("0".equals(centerVo.getHaveTakeAway()) || centerVo.getHaveTakeAway() == null) {

            ll_takeaway.setVisibility(GONE);

        } else if ("1".equals(centerVo.getHaveTakeAway())) {

            ll_takeaway.setVisibility(VISIBLE);

        }


        // Cart, history and address are always present. Member card and coupon are added only when
        // their flags are "1", so the list holds three to five entries in this fixed order.
        product_function.add("购物车");
        product_icon.add(R.drawable.icon_shopping_cart);
        if ("1".equals(centerVo.getHaveMemberCard())) {

            product_function.add("会员卡");
            product_icon.add(R.drawable.icon_shopping_member);
        }


        if ("1".equals(centerVo.getHaveCoupon())) {
            product_function.add("优惠券");
            product_icon.add(R.drawable.icon_shopping_coupon);
        }


        product_function.add("浏览记录");
        product_icon.add(R.drawable.icon_shopping_history);
        product_function.add("收货地址");
        product_icon.add(R.drawable.icon_shopping_address);

        // Pads with blank labels and a white icon up to exactly five, since DynInit always reads
        // indices 0 to 4. For example, with no member card and no coupon there are 3 entries plus
        // 2 blanks. With both flags set there are 5 entries and no padding.
        if (product_function.size() < 5) {
            for (int i = product_function.size(); i < 5; i++) {
                product_function.add("");
                product_icon.add(R.drawable.white);
            }
        }

        product_function.size();
        // Each collection flag equal to 1 adds a category. Live service adds two categories, a
        // service and a merchant, so at most nine categories can exist.
        if (centerVo.getCollection_haveNews() == 1) {
            collection_categor.add("资讯");
            collection_icon.add(R.drawable.icon_fav_news);
        }

        if (centerVo.getCollection_haveProduct() == 1) {
            collection_categor.add("商品");
            collection_icon.add(R.drawable.icon_fav_goods);
        }

        if (centerVo.getCollection_haveShop() == 1) {
            collection_categor.add("店铺");
            collection_icon.add(R.drawable.icon_fav_store);
        }

        if (centerVo.getCollection_haveTieba() == 1) {
            collection_categor.add("帖子");
            collection_icon.add(R.drawable.icon_fav_posting);

        }

        if (centerVo.getCollection_haveInfoRelease() == 1) {
            collection_categor.add("信息");
            collection_icon.add(R.drawable.icon_fav_info);
        }

        if (centerVo.getCollection_haveReserveHotel() == 1) {
            collection_categor.add("酒店");
            collection_icon.add(R.drawable.icon_fav_hotel);
        }

        if (centerVo.getCollection_haveLiveService() == 1) {
            collection_categor.add("生活预约");
            collection_categor.add("生活预约商户");
            collection_icon.add(R.drawable.icon_collection_service);
            collection_icon.add(R.drawable.icon_collection_shop);
        }

        if (centerVo.getCollection_haveTakeAway() == 1) {
            collection_categor.add("外卖商家");
            collection_icon.add(R.drawable.icon_takeaway);
        }

        // Fewer than four categories are padded with blank cells up to four. For example, news and
        // goods alone give 2 real cells and 2 blank cells in the first row. With no categories at
        // all, four blank cells are shown.
        if (collection_categor.size() < 4) {
            for (int i = collection_categor.size(); i < 4; i++) {
                collection_categor.add("");
                collection_icon.add(R.drawable.white);

            }


        }

        // All of these views share this object's onClick, which dispatches on the view id. A view
        // added here needs a matching case there.
        img_set.setOnClickListener(this);
        img_msg.setOnClickListener(this);
        img_head.setOnClickListener(this);
        tv_sign.setOnClickListener(this);
        ll_signss.setOnClickListener(this);
        ll_wait_pay.setOnClickListener(this);
        ll_wait_send.setOnClickListener(this);
        ll_wait_receiver.setOnClickListener(this);
        ll_wait_comment.setOnClickListener(this);
        ll_refund.setOnClickListener(this);
        ll_tb_tiezi.setOnClickListener(this);
        ll_tb_his.setOnClickListener(this);
        ll_tb_collection.setOnClickListener(this);
        ll_tb_msg.setOnClickListener(this);
        img_head_login.setOnClickListener(this);
        ll_jifen_detail.setOnClickListener(this);
        ll_coins.setOnClickListener(this);
        tv_order.setOnClickListener(this);
        ll_check_order.setOnClickListener(this);

        ll_virtual_waitPay.setOnClickListener(this);
        ll_virtual_unuse.setOnClickListener(this);
        ll_virtual_used.setOnClickListener(this);
        ll_virtual_overdue.setOnClickListener(this);
        ll_virtual_refund.setOnClickListener(this);
        ll_allProduct.setOnClickListener(this);

        ll_payreadPay.setOnClickListener(this);
        ll_payreadFav.setOnClickListener(this);
        ll_spreadPoints.setOnClickListener(this);
        ll_spreadGift.setOnClickListener(this);
        iv_noSpread.setOnClickListener(this);
        ll_infoRelease.setOnClickListener(this);
        ll_infoAudit.setOnClickListener(this);
        ll_info_publish.setOnClickListener(this);
        ll_info_reject.setOnClickListener(this);
        ll_info_finish.setOnClickListener(this);
        ll_reservehotel_notcomm.setOnClickListener(this);
        ll_reservehotel_notpay.setOnClickListener(this);
        ll_reservehotel_notsure.setOnClickListener(this);
        ll_reservehotel_waitin.setOnClickListener(this);
        ll_reservehotel_refund.setOnClickListener(this);
        ll_reserverhotel_all.setOnClickListener(this);
        ll_liveservice_all.setOnClickListener(this);
        ll_liveservice_notComm.setOnClickListener(this);
        ll_liveservice_notPay.setOnClickListener(this);
        ll_liveservice_notSure.setOnClickListener(this);
        ll_liveservice_refund.setOnClickListener(this);
        ll_takeaway_all.setOnClickListener(this);
        ll_takeaway_refund.setOnClickListener(this);
        ll_takeawayNocomm.setOnClickListener(this);

        // FILL_PARENT is the older name of MATCH_PARENT, so the inflated tree fills this layout in
        // both directions.
        this.addView(v, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));

        // The first fetches run only for a logged-in user. The replies fill in points, coins, sign
        // state, level and the promoter area through MyHandler.
        if (info.getUserId() != null) {
            getVipDetail(GET_VIP_DETAIL);
            getSpreadPoints(GET_SPREAD_POINT_WHAT);
        }


    }


    /**
     * 动态添加的方法
     */
    private void DynInit() {

        // Always builds exactly five shopping cells, each 63 dp high with weight 1 so that they
        // share the row width equally. A blank padded entry still gets a cell, but its label
        // matches no branch, so tapping it does nothing.
        for (int i = 0; i < 5; i++) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new inflater is fetched on each pass. Each cell is a separate inflation of
            // person_center_cell, so its views are found inside that cell only.
            View v = inflater.inflate(R.layout.person_center_cell, null);
            ImageView iv =  v.findViewById(R.id.center_cell_iv);

            TextView tv_num = (TextView) v
                    .findViewById(R.id.center_cell_tv_num);
            TextView tv =  v.findViewById(R.id.center_cell_tv_txt);
            tv.setText("" + product_function.get(i));
            iv.setImageResource(product_icon.get(i));
            FunctionPublic.setBackgroundColor(
                    HQCHApplication.PERSIONCENTER_TOP_COLOR, iv);
            v.setLayoutParams(new LinearLayout.LayoutParams(0,
                    PublicUtil.dip2px(63), 1));
            // The tag holds the list index, which the listener reads back to find the cell's
            // label.
            v.setTag(i);
            v.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent;
                    int tag = (Integer) v.getTag();
                    // Branches match on the label text, so these strings must stay equal to the
                    // ones added in initWidget. Each target opens only after isLogin; otherwise
                    // isLogin has already started the login screen.
                    if (product_function.get(tag).equals("购物车")) {
                        if (isLogin()) {
                            intent = new Intent(context, BuyCarNew.class);
                            context.startActivity(intent);
                        }
                    } else if (product_function.get(tag).equals("会员卡")) {
                        if (isLogin()) {
                            intent = new Intent(context, BuyVipCard.class);
                            context.startActivity(intent);
                        }
                    } else if (product_function.get(tag).equals("优惠券")) {
                        if (isLogin()) {
                            intent = new Intent(context, BuyCouponCard.class);
                            context.startActivity(intent);
                        }
                    } else if (product_function.get(tag).equals("浏览记录")) {
                        if (isLogin()) {
                            intent = new Intent(context, BuyViewHistory.class);
                            context.startActivity(intent);
                        }
                    } else if (product_function.get(tag).equals("收货地址")) {
                        if (isLogin()) {
                            intent = new Intent(context, BuyAddressList.class);
                            context.startActivity(intent);
                        }
                    }
                }
            });

            ll_dyn_add.addView(v);
        }
        // The first collection row holds at most five cells. With 4 categories it shows all 4;
        // with 7 categories it shows indices 0 to 4 and leaves the rest to the second row.
        int size = 0;
        if (collection_categor.size() > 5)
            size = 5;
        else
            size = collection_categor.size();
        for (int i = 0; i < size; i++) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.person_center_cell_collection,
                    null);
            ImageView iv =  v
                    .findViewById(R.id.center_cell_collection_iv);
            TextView tv =  v
                    .findViewById(R.id.center_cell_collection_tv);
            tv.setText(collection_categor.get(i));
            iv.setImageResource(collection_icon.get(i));
            FunctionPublic.setBackgroundColor(
                    HQCHApplication.PERSIONCENTER_TOP_COLOR, iv);
            v.setLayoutParams(new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
            // The tag is the index in collection_categor, so the listener finds the label even
            // after the list is padded further below.
            v.setTag(i);
            v.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    int tag = (Integer) v.getTag();
                    // The intent field is set before the login check. When isLogin fails, it
                    // replaces the field with the login intent, and nothing is sent to
                    // PersionCollection.
                    intent = new Intent(context, PersionCollection.class);
                    if (isLogin()) {
                        // Every collection request carries the config, the collection section
                        // title as titleName and the marker "5060".
                        intent.putExtra("centervo", centerVo);
                        intent.putExtra("titleName",centerVo.getCollectionText());
                        intent.putExtra("is5060", "5060");
                        // Category labels map to collectionType codes: news 1, goods 2, shop 3,
                        // posts 4, info 6, hotel 7, live service 8, live service merchant 9 and
                        // takeaway merchant 10. Code 5 belongs to the paid-reading favourites in
                        // onClick. A blank padded label adds no type, and PersionCollection still
                        // opens.
                        if ("资讯".equals(collection_categor.get(tag))) {

                            intent.putExtra("collectionType", "1");

                        } else if ("商品".equals(collection_categor.get(tag))) {

                            intent.putExtra("collectionType", "2");

                        } else if ("店铺".equals(collection_categor.get(tag))) {

                            intent.putExtra("collectionType", "3");

                        } else if ("帖子".equals(collection_categor.get(tag))) {

                            intent.putExtra("collectionType", "4");

                        } else if ("信息".equals(collection_categor.get(tag))) {

                            intent.putExtra("collectionType", "6");

                        } else if ("酒店".equals(collection_categor.get(tag))) {

                            intent.putExtra("collectionType", "7");

                        } else if ("生活预约".equals(collection_categor.get(tag))) {

                            intent.putExtra("collectionType", "8");

                        } else if ("生活预约商户"
                                .equals(collection_categor.get(tag))) {

                            intent.putExtra("collectionType", "9");

                        } else if ("外卖商家".equals(collection_categor.get(tag))) {

                            intent.putExtra("collectionType", "10");

                        }

                        context.startActivity(intent);
                    }
                }
            });

            dyn_ll_add_collection.addView(v);
        }
        // With more than five categories the list is padded to ten. The second row then takes
        // indices size-5 to size-1, which is 5 to 9. For example, 7 categories get 3 blanks, and
        // the second row shows 2 real cells and 3 blank ones. Nine real categories is the most
        // possible, so the size here is always exactly ten.
        if (collection_categor.size() > 5) {
            if (collection_categor.size() < 10) {
                for (int i = collection_categor.size(); i < 10; i++) {
                    collection_categor.add("");
                    collection_icon.add(R.drawable.white);

                }


            }

            // The second row is shown only on this path; otherwise it keeps the visibility the
            // layout gives it.
            dyn_ll_add_collection2.setVisibility(VISIBLE);
            for (int i = collection_categor.size() - 5; i < collection_categor
                    .size(); i++) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = inflater.inflate(
                        R.layout.person_center_cell_collection, null);
                ImageView iv =  v
                        .findViewById(R.id.center_cell_collection_iv);
                TextView tv =  v
                        .findViewById(R.id.center_cell_collection_tv);
                tv.setText(collection_categor.get(i));
                iv.setImageResource(collection_icon.get(i));
                FunctionPublic.setBackgroundColor(
                        HQCHApplication.PERSIONCENTER_TOP_COLOR, iv);
                v.setLayoutParams(new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
                // The tag is the absolute index, 5 to 9, so the shared label list resolves it the
                // same way as in the first row.
                v.setTag(i);
                v.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        int tag = (Integer) v.getTag();
                        // Uses the same label-to-type mapping as the first row. When a category is
                        // added, both listeners and initWidget must change together.
                        intent = new Intent(context, PersionCollection.class);
                        if (isLogin()) {
                            intent.putExtra("centervo", centerVo);
                            intent.putExtra("titleName",centerVo.getCollectionText());
                            intent.putExtra("is5060", "5060");
                            if ("资讯".equals(collection_categor.get(tag))) {

                                intent.putExtra("collectionType", "1");

                            } else if ("商品".equals(collection_categor.get(tag))) {

                                intent.putExtra("collectionType", "2");

                            } else if ("店铺".equals(collection_categor.get(tag))) {

                                intent.putExtra("collectionType", "3");

                            } else if ("帖子".equals(collection_categor.get(tag))) {

                                intent.putExtra("collectionType", "4");

                            } else if ("信息".equals(collection_categor.get(tag))) {

                                intent.putExtra("collectionType", "6");

                            } else if ("酒店".equals(collection_categor.get(tag))) {

                                intent.putExtra("collectionType", "7");

                            } else if ("生活预约".equals(collection_categor.get(tag))) {

                                intent.putExtra("collectionType", "8");

                            } else if ("生活预约商户"
                                    .equals(collection_categor.get(tag))) {

                                intent.putExtra("collectionType", "9");

                            } else if ("外卖商家".equals(collection_categor.get(tag))) {

                                intent.putExtra("collectionType", "10");

                            }
                            context.startActivity(intent);


                        }
                    }
                });

                dyn_ll_add_collection2.addView(v);
            }
        }

    }

    // 用于签到
    private void signed(int type) {
        // Sends the member id and app id as JSON to the member service's signed method. The reply
        // comes back to mHandler with msg.what equal to type, which is GET_SIGNED when called from
        // onClick.
        Map<String, Object> map = new HashMap<>();
        map.put("memberId", info.getUserId());
        map.put("appId", "YOUR_APP_ID");
        WebServicePool webServicePool = new WebServicePool(type, mHandler,
                "json", PublicUtil.map2Json(map),
                "http://ws.example", YYGYContants.BUY_SUBURL_MEMBER,
                "signed");
        webServicePool.doRequest(webServicePool);
    }

    /**
     * Asks the member service for getVipLevel. The reply, under the code passed in (GET_VIP_DETAIL
     * at every call site), fills in points, coins, sign state and level.
     */
    private void getVipDetail(int num) {
        Map<String, Object> map = new HashMap<>();
        map.put("memberId", info.getUserId());
        map.put("appId", "YOUR_APP_ID");
        WebServicePool webServicePool = new WebServicePool(num, mHandler, "json",
                PublicUtil.map2Json(map), "http://ws.example",
                YYGYContants.BUY_SUBURL_MEMBER, "getVipLevel");
        webServicePool.doRequest(webServicePool);
    }

    /**
     * Asks the promoter service for getSpreadPoint. The reply under GET_SPREAD_POINT_WHAT decides
     * whether promoter points or the become-promoter image is shown.
     */
    private void getSpreadPoints(int num) {
        Map<String, Object> map = new HashMap<>();
        map.put("memberId", info.getUserId());
        map.put("appId", "YOUR_APP_ID");
        WebServicePool webServicePool = new WebServicePool(num, mHandler, "json",
                PublicUtil.map2Json(map), "http://ws.example",
                YYGYContants.APP_SPREAD_BASE, "getSpreadPoint");
        webServicePool.doRequest(webServicePool);
    }


    /**
     * Asks the promoter service to make the current member a promoter. On success the handler
     * opens SpreadPersonCenter.
     */
    private void becomeSpread(int num) {
        Map<String, Object> map = new HashMap<>();
        map.put("memberId", info.getUserId());
        map.put("appId", "YOUR_APP_ID");
        WebServicePool webServicePool = new WebServicePool(num, mHandler, "json",
                PublicUtil.map2Json(map), "http://ws.example",
                YYGYContants.APP_SPREAD_BASE, "becomeSpread");
        webServicePool.doRequest(webServicePool);
    }

    /**
     * Re-reads the stored login data, then shows either the login prompt or the profile header.
     * Called from onResume and onActivityResult, so returning from login or settings updates the
     * header.
     */
    private void changeLoginInfo() {
        info = new ClientPersionInfo(context);
        if (info.getUserId() == null) {
            img_head_login.setVisibility(VISIBLE);
            tv_logintxt.setVisibility(VISIBLE);
            img_head.setVisibility(GONE);
            ll_person_msg.setVisibility(GONE);
            ll_vipDetail.setVisibility(GONE);

            // When logged out, the sign-in area stops taking clicks, which keeps the sign request
            // from being sent without a member id.
            ll_signss.setClickable(false);


        } else {
            ll_signss.setClickable(true);
            img_head_login.setVisibility(GONE);
            tv_logintxt.setVisibility(GONE);
            img_head.setVisibility(VISIBLE);

            ll_person_msg.setVisibility(VISIBLE);
            ll_vipDetail.setVisibility(VISIBLE);
            // The nickname view hides when the nickname is blank. A null signature falls back to
            // the placeholder 个性签名.
            if (StringUtil.isNotNull(info.getUserNikeName())) {
                tv_name.setText(info.getUserNikeName());
                tv_name.setVisibility(VISIBLE);
            } else {
                tv_name.setVisibility(GONE);
            }
            if (info.getUserSign() != null) {
                tv_sign.setText(info.getUserSign());
            } else {
                tv_sign.setText("个性签名");
            }

            // Both branches set the default image first. With a null URL, RemoteImageView is left
            // with that default; the second argument of setImageUrlRound is 100 in both branches.
            if (info.getUserHeadFace() != null) {
                img_head.setDefaultImage(R.drawable.p_icon_80);
                img_head.setImageUrlRound(info.getUserHeadFace(),100);
                img_head.refreshDrawableState();
            } else {
                img_head.setDefaultImage(R.drawable.p_icon_80);
                img_head.setImageUrlRound(null,100);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Most targets are gated by isLogin. The info-release, takeaway, settings, promoter-points
        // and login-head entries open without that check. Screens that must report back are
        // started through act.getParent(), so onActivityResult runs when they return.
        switch (v.getId()) {
            case R.id.person_center_setting: {
                intent = new Intent(context, SetInfo.class);
                act.getParent().startActivityForResult(intent, REQUEST_SETTING);
            }
            break;
            case R.id.person_center_service: {
                if (isLogin()) {
                    intent = new Intent(context, XfMsgCenter.class);
                    context.startActivity(intent);
                }


            }
            break;
            // Tapping the not-promoter image sends becomeSpread, but only for a logged-in user.
            case R.id.person_center_spread_iv_nospread:
                if (isLogin()) {
                    becomeSpread(BECOME_SPREAD_WHAT);
                }
                break;
            case R.id.person_center_spread_ll_gift:
                // 我要推广
                if (spreadVo!=null){
                    if (StringUtil.isNull(spreadVo.getSpreadTxt())){
                        Toast.makeText(context, "未设置相关活动",Toast.LENGTH_LONG).show();
                        return;
                    }

                    try {
                        Intent intent = new Intent(context, SpreadWebView.class);
                        intent.putExtra("title", "我要推广");
                        // The stored URL is decoded as UTF-8 before the web view gets it. If the
                        // encoding is not supported, an error toast shows instead.
                        intent.putExtra("url", URLDecoder.decode(spreadVo.getSpreadUrl(),"utf-8"));
                        context.startActivity(intent);
                    } catch (UnsupportedEncodingException e) {
                        Toast.makeText(context, "活动错误",Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }

                }
                break;
            case R.id.person_center_spread_ll_points:
                intent = new Intent(context, SpreadPersonCenter.class);
                act.getParent().startActivityForResult(intent, REQUEST_SETTING);
                break;
            // Sign-in posts to the server. On success the handler fetches member detail again, so
            // the label changes to signed.
            case R.id.person_center_signss: {
                if (isLogin()) {
                    signed(GET_SIGNED);
                }

            }
            break;
            case R.id.person_center_coins: {
                if (isLogin()) {
                    // Coins and points both open the level detail web view. Only the coins entry
                    // adds the extra coins=1, which tells the two apart.
                    intent = new Intent(context, VipLevelDetailWebView.class);
                    intent.putExtra("coins", "1");
                    context.startActivity(intent);
                }

            }
            break;
            case R.id.person_center_jifens:
                if (isLogin()) {
                    intent = new Intent(context, VipLevelDetailWebView.class);
                    context.startActivity(intent);
                }
                break;
            // The order row and its label both open the full order list with status -2.
            case R.id.person_center_check_ll_order:
            case R.id.person_center_check_order: {

                if (isLogin()) {
                    intent = new Intent(context, BuyMyOrderList.class);
                    intent.putExtra("status", "-2");
                    context.startActivity(intent);
                }
            }
            break;
            // Virtual order entries send isVirtual=1. The wait_pay, unuse, used, overdue, refund
            // and all_product entries send status 1, 2, 3, 4, 5 and 0.
            case R.id.person_center_virtual_wait_pay: {

                if (isLogin()) {
                    intent = new Intent(context, BuyMyOrderList.class);
                    intent.putExtra("status", "1");
                    intent.putExtra("isVirtual", "1");
                    context.startActivity(intent);
                }
            }
            break;
            case R.id.person_center_virtual_unuse: {

                if (isLogin()) {
                    intent = new Intent(context, BuyMyOrderList.class);
                    intent.putExtra("status", "2");
                    intent.putExtra("isVirtual", "1");
                    context.startActivity(intent);
                }
            }
            break;
            case R.id.person_center_virtual_used: {

                if (isLogin()) {
                    intent = new Intent(context, BuyMyOrderList.class);
                    intent.putExtra("status", "3");
                    intent.putExtra("isVirtual", "1");
                    context.startActivity(intent);
                }
            }
            break;
            case R.id.person_center_virtual_overdue: {

                if (isLogin()) {
                    intent = new Intent(context, BuyMyOrderList.class);
                    intent.putExtra("status", "4");
                    intent.putExtra("isVirtual", "1");
                    context.startActivity(intent);
                }
            }
            break;
            case R.id.person_center_virtual_refund: {

                if (isLogin()) {
                    intent = new Intent(context, BuyMyOrderList.class);
                    intent.putExtra("status", "5");
                    intent.putExtra("isVirtual", "1");
                    context.startActivity(intent);
                }
            }
            break;
            case R.id.person_center_virtual_all_product: {

                if (isLogin()) {
                    intent = new Intent(context, BuyMyOrderList.class);
                    intent.putExtra("status", "0");
                    intent.putExtra("isVirtual", "1");
                    context.startActivity(intent);
                }
            }
            break;
            case R.id.person_center_payread_pay: {

                if (isLogin()) {
                    intent = new Intent(context, DynPaySourcePurchased.class);
                    context.startActivity(intent);
                }
            }
            break;
            // Paid-reading favourites open PersionCollection with collectionType 5, the one code
            // the collection cells never send.
            case R.id.person_center_payread_collection: {

                if (isLogin()) {
                    intent = new Intent(context, PersionCollection.class);
                    intent.putExtra("centervo", centerVo);
                    intent.putExtra("titleName",centerVo.getCollectionText());
                    intent.putExtra("is5060", "5060");

                    intent.putExtra("collectionType", "5");


                    context.startActivity(intent);

                }
            }
            break;
            case R.id.person_center_info_audit:
                // Info release lists filter by auditStatus: the audit, publish, reject and finish
                // entries send 0, 1, 2 and 5. The section row itself opens the list with no
                // status.
                intent = new Intent(context, InfoMyReleaseInfoList.class);
                intent.putExtra("auditStatus", "0");
                context.startActivity(intent);


                break;
            case R.id.person_center_info_publish:

                intent = new Intent(context, InfoMyReleaseInfoList.class);
                intent.putExtra("auditStatus", "1");
                context.startActivity(intent);


                break;
            case R.id.person_center_info_reject:

                intent = new Intent(context, InfoMyReleaseInfoList.class);
                intent.putExtra("auditStatus", "2");
                context.startActivity(intent);


                break;
            case R.id.person_center_info_finish:

                intent = new Intent(context, InfoMyReleaseInfoList.class);
                intent.putExtra("auditStatus", "5");
                context.startActivity(intent);


                break;
            case R.id.person_center_reservehotel_notcomm: {

                if (isLogin()) {
                    // Hotel orders filter by type: the notcomm, notpay, waitin, notsure, refund
                    // and all entries send 6, -1, 1, 0, 7 and -2.
                    intent = new Intent(context, HotelOrderList.class);
                    intent.putExtra("type", "6");
                    context.startActivity(intent);
                }
            }
            break;
            case R.id.person_center_reservehotel_notpay: {

                if (isLogin()) {
                    intent = new Intent(context, HotelOrderList.class);
                    intent.putExtra("type", "-1");
                    context.startActivity(intent);
                }
            }
            break;
            case R.id.person_center_reservehotel_waitin: {

                if (isLogin()) {
                    intent = new Intent(context, HotelOrderList.class);
                    intent.putExtra("type", "1");
                    context.startActivity(intent);
                }
            }
            break;
            case R.id.person_center_reservehotel_notsure: {

                if (isLogin()) {
                    intent = new Intent(context, HotelOrderList.class);
                    intent.putExtra("type", "0");
                    context.startActivity(intent);
                }
            }
            break;
            case R.id.person_center_reservehotel_refund: {

                if (isLogin()) {
                    intent = new Intent(context, HotelOrderList.class);
                    intent.putExtra("type", "7");
                    context.startActivity(intent);
                }
            }
            break;
            case R.id.person_reserve_hotel_ll_all: {

                if (isLogin()) {
                    intent = new Intent(context, HotelOrderList.class);
                    intent.putExtra("type", "-2");
                    context.startActivity(intent);
                }
            }
            break;

            case R.id.personal_center_line_to_be_evaluated: {

                if (isLogin()) {
                    // Live service entries add isShow=1 to their type. The evaluated, pending
                    // payment, confirmed and to_be_pay entries send 3, 1, 6 and 5. The all entry
                    // sends type 0 without isShow.
                    intent = new Intent(context, LiveServiceOrderList.class);
                    intent.putExtra("type", "3");
                    intent.putExtra("isShow", "1");
                    context.startActivity(intent);
                }
            }
            break;
            case R.id.personal_center_line_pending_paymen: {

                if (isLogin()) {
                    intent = new Intent(context, LiveServiceOrderList.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("isShow", "1");
                    context.startActivity(intent);
                }
            }
            break;
            case R.id.personal_center_line_to_be_confirmed: {

                if (isLogin()) {
                    intent = new Intent(context, LiveServiceOrderList.class);
                    intent.putExtra("type", "6");
                    intent.putExtra("isShow", "1");
                    context.startActivity(intent);
                }
            }
            break;

            case R.id.personal_center_line_to_be_pay: {

                if (isLogin()) {
                    intent = new Intent(context, LiveServiceOrderList.class);
                    intent.putExtra("type", "5");
                    intent.putExtra("isShow", "1");
                    context.startActivity(intent);
                }
            }
            break;


            case R.id.person_center_ll_liveservice_all: {

                if (isLogin()) {
                    intent = new Intent(context, LiveServiceOrderList.class);
                    intent.putExtra("type", "0");
                    context.startActivity(intent);
                }
            }
            break;
            case R.id.person_center_ll_inforelease:

                intent = new Intent(context, InfoMyReleaseInfoList.class);

                context.startActivity(intent);


                break;
            // -----------------------外卖相关
            case R.id.person_center_takeaway_waitcomm:

                // Takeaway entries: waitcomm sends type 1 and refund sends type 0, both without a
                // login check.
                intent = new Intent(context, TakeawayOrderList.class);
                intent.putExtra("type", "1");
                context.startActivity(intent);


                break;
            case R.id.person_center_takeaway_refund:

                intent = new Intent(context, TakeawayOrderList.class);
                intent.putExtra("type", "0");
                context.startActivity(intent);


                break;
            case R.id.person_center_heads: {
                if (isLogin()) {

                    // The head image opens settings for REQUEST_SETTING, the same as the settings
                    // icon, so the header refreshes on return.
                    intent = new Intent(context, SetInfo.class);
                    act.getParent().startActivityForResult(intent, REQUEST_SETTING);


                }

            }
            break;
            case R.id.person_center_names: {
                if (isLogin()) {
                    intent = new Intent(context, SetInfo.class);
                    act.getParent().startActivityForResult(intent, REQUEST_SETTING);
                }

            }
            break;

            case R.id.person_center_login_head: // 进入登录页
                // The login head starts SmsLogin directly for REQUEST_LOGIN, not the class
                // returned by YYGYContants.getLoginClass.
                intent = new Intent(context, SmsLogin.class);
                act.getParent().startActivityForResult(intent, REQUEST_LOGIN);
                break;

            case R.id.person_center_tb_msg: // 我的消息
                // Forum entries go through checkLogin, which opens either the target or the login
                // screen itself.
                checkLogin(TMsg.class);
                break;
            case R.id.person_center_tb_tiezi: // 我的帖子
                // Here isLogin runs first. A logged-out tap therefore starts login for a result
                // rather than reaching checkLogin's plain start.
                if (isLogin()) {
                    checkLogin(TMytopicAndComment.class);
                }
                break;
            case R.id.person_center_tb_history: // 最近浏览
                checkLogin(TMyHistory.class);
                break;
            case R.id.person_center_tb_collection:
                checkLogin(TMyCollection.class);
                break;

            case R.id.person_center_wait_pay:

                if (isLogin()) {
                    // Physical orders: wait_pay sends status 4, wait_send 1, wait_receive 2 and
                    // refund 5. The comment entry opens the product comment list with no status.
                    intent = new Intent(context, BuyMyOrderList.class);
                    intent.putExtra("status", "4");
                    context.startActivity(intent);
                }
                break;
            case R.id.person_center_wait_send:

                if (isLogin()) {
                    intent = new Intent(context, BuyMyOrderList.class);
                    intent.putExtra("status", "1");
                    context.startActivity(intent);
                }
                break;
            case R.id.person_center_wait_receive:

                if (isLogin()) {
                    intent = new Intent(context, BuyMyOrderList.class);
                    intent.putExtra("status", "2");
                    context.startActivity(intent);
                }
                break;
            case R.id.person_center_wait_comment:

                if (isLogin()) {
                    intent = new Intent(context, BuyProCommentList.class);
                    context.startActivity(intent);
                }
                break;
            case R.id.person_center_refund:

                if (isLogin()) {
                    intent = new Intent(context, BuyMyOrderList.class);
                    intent.putExtra("status", "5");
                    context.startActivity(intent);
                }

        }
    }

    /**
     * Asks for one page holding one message read after the stored last push time, or after a fixed
     * fallback time when none is stored. The reply goes to handler under the given type.
     */
    private void getPushMsgNum(int type) {
        String readTime="2018-09-17 11:57:043";
        if (info.getLastPushMsgTime() != null) {
            readTime =info.getLastPushMsgTime();
        } else {
            readTime = "2018-09-17 11:57:043";
        }

        Map<String, Object> map = new HashMap<>();
        map.put("readTime", readTime);
        map.put("currPage", 1);
        map.put("pageSize", 1);

        WebServicePool webServicePool = new WebServicePool(type, handler, "json",
                PublicUtil.map2Json(map), "http://ws.example",
                YYGYContants.BUY_SUBURL_MEMBER, "getMyMsg");
        webServicePool.doRequest(webServicePool);

    }

    @Override
    public void init() {

    }

    @Override
    public boolean isCache() {
        // Tells the host not to cache this view.
        return false;

    }

    @Override
    public boolean isOnMethod() {
        return true;
    }

    @Override
    public void initData() {
        // Nothing is loaded here; the listener is told at once with code 2. Member data is fetched
        // by initWidget and onResume instead.
        if (loadendListener != null) {
            loadendListener.onLoadSuccess(2);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh only reports code 3 to the listener. Pull-to-refresh was turned off in the
        // constructor.
        if (loadendListener != null) {
            loadendListener.onLoadSuccess(3);
        }
    }

    @Override
    public void setLoadendListener(ILoadDataEndListener loadDataEndListener) {
        this.loadendListener = loadDataEndListener;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request code and any result. It refreshes the header and fetches member and
        // promoter data again without checking for a user id, then starts XChatService.
        changeLoginInfo();
        getVipDetail(GET_VIP_DETAIL);
        getSpreadPoints(GET_SPREAD_POINT_WHAT);

        context.startService(new Intent(context,XChatService.class));
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        // Refreshes the header each time the screen comes back, and fetches again only when a user
        // is logged in.
        changeLoginInfo();
        if (info.getUserId() != null) {
            getVipDetail(GET_VIP_DETAIL);
            getSpreadPoints(GET_SPREAD_POINT_WHAT);

        }
    }

    /**
     * Used by the forum entries. With no user it starts the login class with a plain
     * startActivity, not for a result, and returns false. Otherwise it opens c and returns true.
     */
    private boolean checkLogin(Class<? extends TBBaseAct> c) {

        if (info.getUserId() == null) {

            intent = new Intent(HQCHApplication.getInstance(),
                    YYGYContants.getLoginClass());
            context.startActivity(intent);
            return false;
        } else {
            intent = new Intent(context, c);
            context.startActivity(intent);
            return true;
        }

    }

    /**
     * 判断是否登录，返回true是登录,false是未登录
     */
    private boolean isLogin() {
        // With no user it starts the login class for REQUEST_LOGIN through the host's parent and
        // returns false, so the caller skips its action. The refresh comes later in
        // onActivityResult.
        if (info.getUserId() == null) {

            intent = new Intent(context, YYGYContants.getLoginClass());
            act.getParent().startActivityForResult(intent, REQUEST_LOGIN);
            return false;
        } else {
            return true;
        }

    }

    /**
     * Receives web-service replies. The result text is in the message bundle under soresult, and
     * msg.what is the type passed with the request.
     */
    private class MyHandler extends Handler {
        public MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String result = data.getString("soresult");
            loadDialog.dismiss();
            switch (msg.what) {
                case GET_VIP_DETAIL:

                    // No-data and error replies leave the values on screen as they were.
                    if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)) {

                    } else {
                        loadDialog.hide();
                        vipLevelVo = JsonParserUtil.parseJson2Vo(result, VipLevelVo.class);
                        // A reply that parses to null leaves the labels unchanged.
                        if (vipLevelVo == null) {
                            break;
                        }
                        tv_points.setText(vipLevelVo.getPoint());
                        tv_coins.setText(vipLevelVo.getCoins());
                        // signedStatus 1 means already signed: the sign icon hides and the label
                        // reads 已签到. Any other value shows the icon and 签到.
                        if (vipLevelVo.getSignedStatus() == 1) { // 已经签到
                            img_icon_sign.setVisibility(GONE);
                            tv_isSign.setText("已签到");
                        } else {
                            img_icon_sign.setVisibility(VISIBLE);
                            tv_isSign.setText("签到");
                        }
                        // The level label hides when the level text is blank.
                        if (StringUtil.isNotNull(vipLevelVo.getVipLevel())) {
                            tv_viplevel.setVisibility(VISIBLE);
                            tv_viplevel.setText(vipLevelVo.getVipLevel());
                        } else {
                            tv_viplevel.setVisibility(GONE);
                        }

                    }
                    break;
                case GET_SIGNED:
                    // checkResult gets the failure and success texts. When it returns true, member
                    // detail is fetched again so the sign state updates.
                    if (YYGYContants.checkResult(result, "签到失败，请重试", "签到成功")) {
                        getVipDetail(GET_VIP_DETAIL);
                    }
                    break;
                case GET_SPREAD_POINT_WHAT:
                    // Parsed without the no-data check used for member detail. When parsing gives
                    // null, the promoter area and spreadVo stay as before.
                    spreadVo = JsonParserUtil.parseJson2Vo(result, SpreadPersoncenterPointVo.class);
                    if (spreadVo != null) {
                        spreadUrl = spreadVo.getSpreadUrl();
                        // An idSpread of "1" shows the points row with the promoter points; any
                        // other value shows the become-promoter image.
                        if ("1".equals(spreadVo.getIdSpread())) {
                            iv_noSpread.setVisibility(GONE);
                            ll_spreadRoot.setVisibility(VISIBLE);
                            tv_spreadPoints.setText(spreadVo.getPoints()); // 设置推广积分
                        } else {
                            iv_noSpread.setVisibility(VISIBLE);
                            ll_spreadRoot.setVisibility(GONE);
                        }
                    }

                    break;
                case BECOME_SPREAD_WHAT://成为推广员
                    // On success, opens the promoter center directly with a plain startActivity.
                    if (YYGYContants.checkResult(result, "调用失败，请重试", "恭喜成为推广员")) {
                        intent = new Intent(context, SpreadPersonCenter.class);
                        context.startActivity(intent);
                    }
                    break;
            default:
                break;

            }
        }
    }

}
