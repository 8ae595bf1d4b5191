/*
 * Builds a member's personal-center screen as a LinearLayout and keeps its counts, badges and
 * promotion panel in step with the server. Construction inflates everything once: initWidget picks
 * a header layout from the configured layout type, attaches the promotion panel, then calls
 * initHead to paint login-dependent parts and dynInit to build one block per configured module.
 * Every server call passes a `what` code and the shared MyHandler to WebServicePool, and
 * handleMessage switches on that code to update the views, so each request and its handler case
 * must use the same constant. Later refreshes come from onResume, onRefresh, swipe-to-refresh, the
 * "login" broadcast and onActivityResult. Clicks go through onClick for the fixed header controls
 * and singleItemClickListener for module items, and most of them pass through isLogin, which opens
 * the login screen when no user id is stored.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import cn.cyrenia.mcd.vo.free.PersoncenterItemListVo;
import cn.cyrenia.mcd.vo.free.PersoncenterMouduleListVo;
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
import cn.cyrenia.vertify.activity.persion.PersonInfo;
import cn.cyrenia.vertify.activity.persion.SetInfo;
import cn.cyrenia.vertify.activity.reserve.hotel.HotelOrderList;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceOrderList;
import cn.cyrenia.vertify.activity.take_away.TakeawayOrderList;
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
 * 个人中心
 *
 */
@SuppressLint("InflateParams")
public class DynPersonCenter5060New extends LinearLayout implements ISelfViewDyn, OnClickListener {
    /**
     * Request codes for activities started with startActivityForResult on act's parent;
     * onActivityResult switches on them, so each value must differ from the others.
     */
    private final int REQUEST_SETTING = 3;
    private final int REQUEST_LOGGIN = 2;

    private final int REQUEST_OTHER = 7;
    private final int REQUEST_HEAD = 8;
    /**
     * Message codes: a request method is called with one of these and MyHandler.handleMessage
     * switches on msg.what, so the code passed to a request decides which handler branch parses
     * its reply.
     */
    private final static int GET_VIP_DETAIL = 1;
    private final static int GET_SIGNED = 4;
    private final static int GET_SPREAD_POINT_WHAT = 5;
    private final static int BECOME_SPREAD_WHAT = 6;
    /**
     * Shown when the member is already a promoter, with their points; iv_noSpread is shown in its
     * place otherwise, and the two are toggled together in the GET_SPREAD_POINT_WHAT branch.
     */
    private LinearLayout ll_spreadRoot;
    private String spreadUrl;
    /**
     * ll_info is the centered header block and ll_infoLeft the left-aligned one; inside the left
     * block, ll_infoUnlogin (login prompt) and ll_infoLeftLogin (user data) are switched by login
     * state in initHead.
     */
    private LinearLayout ll_info;
    private LinearLayout ll_infoLeft;
    private LinearLayout ll_infoUnlogin;
    private LinearLayout ll_signin;
    private LinearLayout ll_points;
    private LinearLayout ll_coins;
    private LinearLayout ll_cards;
    private LinearLayout ll_coupons;
    private LinearLayout ll_jifen;
    private LinearLayout ll_infoLeftLogin;

    /**
     * Name, signature, avatar and VIP level each come in a centered and a left variant; the code
     * writes the same value to both, so whichever block initHead makes visible already holds
     * current data.
     */
    private TextView tv_name;
    private TextView tv_nameLeft;

    private TextView tv_sign;
    private TextView tv_signLef;
    private TextView tv_vipCenter;
    private TextView tv_vipLeft;
    private TextView tv_points;
    private TextView tv_coins;
    private TextView tv_cards;
    private TextView tv_coupon;
    private TextView tv_signin;
    private TextView tv_pointTitle;
    private TextView tv_coinTitle;
    private TextView tv_cardTitle;
    private TextView tv_couponTitle;
    private TextView tv_spreadPoints;

    private ImageView iv_signin;
    private RemoteImageView iv_head;
    private RemoteImageView iv_headLeft;
    private LinearLayout ll_root;
    private ImageView iv_settting;
    private ImageView iv_msg;
    private RelativeLayout rel_bg;
    private ImageView iv_bg;
    private ImageView iv_noSpread;
    private LinearLayout ll_spreadGift;
    private LinearLayout ll_spreadPoints;
    private View spreadView;
    /**
     * Created in the constructor; MyHandler dismisses it at the start of every reply, whatever the
     * `what` code.
     */
    protected Dialog loadDialog;
    private LayoutInflater mInflater;
    private ElasticScrollView parentScroll;

    //对外接口
    private ILoadDataEndListener loadendListener;

    /**
     * Server configuration that drives the whole screen: header layout and head type, background
     * style, which stat cells show, sign-in settings and the module list that dynInit turns into
     * blocks.
     */
    private Dyn5060Vo centerVo;
    /**
     * Login state is read through this object each time it is needed (getUserId null means logged
     * out), so a login or logout shows up the next time initHead or a click handler runs.
     */
    private ClientPersionInfo info;
    /**
     * Last parsed VIP reply; it stays null until a GET_VIP_DETAIL reply parses, and the sign-in
     * click reads its signedStatus to skip a second sign-in.
     */
    private VipLevelVo vipLevelVo;
    /**
     * Last parsed spread reply; the gift click needs it non-null before it can open the promotion
     * page.
     */
    private SpreadPersoncenterPointVo spreadVo;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built this view;
     * every request routes its reply through it.
     */
    private MyHandler mHandler;
    private MyBroadcastReceiver myBroadcastReceiver;

    private Context context;
    private FreeAct act;
    /**
     * Single card that collects all list-row modules (types 9 and 10) and is appended after every
     * other module block.
     */
    private LinearLayout singleItemLayout;
    /**
     * List rows built for module types 9 and 10 are held here during dynInit's loop and only added
     * to singleItemLayout after the loop, so these rows end up below all grid and strip modules
     * wherever they sit in the module list.
     */
    private ArrayList<View> viewList = new ArrayList<View>();
    /**
     * Badge TextViews from grid cells, each tagged with a PersoncenterItemListVo holding only its
     * module type and fun type; GET_VIP_DETAIL compares those two values against the server's
     * number list to decide which badge gets which number.
     */
    private ArrayList<TextView> numberList = new ArrayList<TextView>();
    /**
     * Enabled only while a user is logged in, because its refresh listener needs a user id to
     * fetch VIP detail.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    //会员最后阅读消息的时间，本地没有记录时使用此默认值
    private String currentMsgTime = "2018-09-17 11:57:043";

    /**
     * Order matters here: the header color is chosen before initWidget because initHead paints the
     * sign-in text with it; info and mHandler are created before initWidget because initHead reads
     * info and dynInit sends a request that replies to mHandler; singleItemLayout exists before
     * dynInit fills it. The receiver registered at the end is only released by onDestroy.
     */
    public DynPersonCenter5060New(Context context, Dyn5060Vo centerVo, ElasticScrollView parentScroll, FreeAct act) {
        super(context);
        this.context = context;
        this.act = act;
        this.centerVo = centerVo;
        this.parentScroll = parentScroll;
        // An empty nav color in the client config falls back to the application default; the
        // result lives in a static field of HQCHApplication rather than in this instance.
        if (StringUtil.isNotNull(Main.clientBaseVo.getStyle_userCenterNavBgColor())) {
            HQCHApplication.PERSIONCENTER_TOP_COLOR = Main.clientBaseVo.getStyle_userCenterNavBgColor();
        } else {
            HQCHApplication.PERSIONCENTER_TOP_COLOR = HQCHApplication.PERSIONCENTER_DEFAULT_COLOR;
        }
        info = new ClientPersionInfo(context);
        loadDialog = PublicUtil.createLoadingDialog("数据提交中...", context);
        mHandler = new MyHandler();

        singleItemLayout = new LinearLayout(context);
        singleItemLayout.setOrientation(LinearLayout.VERTICAL);
        initWidget();

        //=================构造广播=========================
        myBroadcastReceiver = new MyBroadcastReceiver();
        // Only the "login" action is filtered, so any broadcast with that action makes the
        // receiver redraw the header.
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction("login");
        context.registerReceiver(myBroadcastReceiver, ifilter);
    }

    /**
     * Reacts to the "login" broadcast by calling initHead only; counts and badges are not fetched
     * here, and they come back through onResume, onRefresh or the login activity result.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            initHead();
        }

    }

    /**
     * 控件初始化
     */
    private void initWidget() {
        // layoutType selects the header: 3, 4 and 6 use layouts with a RelativeLayout background
        // stored in rel_bg, while 5 and 7 use an ImageView background stored in iv_bg; the field
        // not set stays null, and initHead tests both for null to know which one to paint.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headView = null;
        // The config must supply a layout type from 3 to 7, because every findViewById below is
        // called on headView and the default branch leaves it null.
        switch (FunctionPublic.str2int(centerVo.getLayoutType())) {
            case 3:
                headView = mInflater.inflate(R.layout.person_center_head_style1, null);
                rel_bg = (RelativeLayout) headView.findViewById(R.id.person_center_rel_bg);
                break;
            case 4:
                headView = mInflater.inflate(R.layout.person_center_head_style2, null);
                rel_bg = (RelativeLayout) headView.findViewById(R.id.person_center_rel_bg);
                break;
            case 5:
                headView = mInflater.inflate(R.layout.person_center_head_style3, null);
                iv_bg = (ImageView) headView.findViewById(R.id.person_center_iv_bg);
                break;
            case 6:
                headView = mInflater.inflate(R.layout.person_center_head_style4, null);
                rel_bg = (RelativeLayout) headView.findViewById(R.id.person_center_rel_bg);
                break;
            case 7:
                headView = mInflater.inflate(R.layout.person_center_head_style5, null);
                iv_bg = (ImageView) headView.findViewById(R.id.person_center_iv_bg);
                break;
            default:
                break;
        }
        // Each header variant is expected to contain all of these ids, since initHead and the
        // listener setup below call methods on every field without null checks.
        ll_root = (LinearLayout) headView.findViewById(R.id.dyn_personcenter5070_ll_root);
        ll_info = (LinearLayout) headView.findViewById(R.id.person_center_ll_info_center);
        ll_infoLeft = (LinearLayout) headView.findViewById(R.id.person_center_ll_info_left);
        ll_infoUnlogin = (LinearLayout) headView.findViewById(R.id.person_center_ll_info_unlogin);
        ll_infoLeftLogin = (LinearLayout) headView.findViewById(R.id.person_center_ll_info_left_login);
        swipeRefreshLayout = (SwipeRefreshLayout) headView.findViewById(R.id.person_center_swipeRefreshLayout);

        tv_name = (TextView) headView.findViewById(R.id.person_center_tv_username);
        tv_nameLeft = (TextView) headView.findViewById(R.id.person_center_tv_username_left);
        tv_sign = (TextView) headView.findViewById(R.id.person_center_tv_sign);
        tv_signLef = (TextView) headView.findViewById(R.id.person_center_tv_sign_left);
        iv_head = (RemoteImageView) headView.findViewById(R.id.person_center_login_iv_head);
        iv_headLeft = (RemoteImageView) headView.findViewById(R.id.person_center_login_iv_head_left);
        iv_settting = (ImageView) headView.findViewById(R.id.person_center_setting);
        iv_msg = (ImageView) headView.findViewById(R.id.person_center_service);
        tv_vipCenter = (TextView) headView.findViewById(R.id.person_center_viplevel_center);
        tv_vipLeft = (TextView) headView.findViewById(R.id.person_center_viplevel_left);

        ll_points = (LinearLayout) headView.findViewById(R.id.person_center_ll_points);
        ll_coins = (LinearLayout) headView.findViewById(R.id.person_center_ll_coins);
        ll_cards = (LinearLayout) headView.findViewById(R.id.person_center_ll_cards);
        ll_coupons = (LinearLayout) headView.findViewById(R.id.person_center_ll_coupons);
        ll_signin = (LinearLayout) headView.findViewById(R.id.person_center_ll_signin);
        ll_jifen = (LinearLayout) headView.findViewById(R.id.person_center_ll_jifen);

        tv_points = (TextView) headView.findViewById(R.id.person_center_tv_points);
        tv_coins = (TextView) headView.findViewById(R.id.person_center_tv_coins);
        tv_cards = (TextView) headView.findViewById(R.id.person_center_tv_cards);
        tv_coupon = (TextView) headView.findViewById(R.id.person_center_tv_coupons);
        tv_signin = (TextView) headView.findViewById(R.id.person_center_tv_signin);

        iv_signin = (ImageView) headView.findViewById(R.id.person_center_iv_signin);

        tv_pointTitle = (TextView) headView.findViewById(R.id.person_center_tv_points_title);
        tv_coinTitle = (TextView) headView.findViewById(R.id.person_center_tv_coins_title);
        tv_cardTitle = (TextView) headView.findViewById(R.id.person_center_tv_cards_title);
        tv_couponTitle = (TextView) headView.findViewById(R.id.person_center_tv_coupons_title);
        //==========================推广===========================================
        spreadView = mInflater.inflate(R.layout.person_center_style5, null);
        iv_noSpread = (ImageView) spreadView.findViewById(R.id.person_center_spread_iv_nospread);
        ll_spreadRoot = (LinearLayout) spreadView.findViewById(R.id.person_center_spread_ll_root);
        ll_spreadGift = (LinearLayout) spreadView.findViewById(R.id.person_center_spread_ll_gift);
        tv_spreadPoints = (TextView) spreadView.findViewById(R.id.person_center_spread_tv_points);
        ll_spreadPoints = (LinearLayout) spreadView.findViewById(R.id.person_center_spread_ll_points);
        ll_spreadPoints.setOnClickListener(this);
        ll_spreadGift.setOnClickListener(this);
        iv_noSpread.setOnClickListener(this);
        // Layout 7 gives the panel a card look with 14dp side margins, a 6dp bottom margin, a card
        // background and 4dp padding, the same treatment dynInit applies to module blocks, so all
        // cards line up.
        LayoutParams spreadParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        spreadView.setBackgroundResource(R.drawable.white);
        if (FunctionPublic.str2int(centerVo.getLayoutType()) == 7) {
            spreadParams.setMargins(PublicUtil.dip2px(14), 0, PublicUtil.dip2px(14), PublicUtil.dip2px(6));
            spreadView.setBackgroundResource(R.drawable.bg_personcenter);
            spreadView.setPadding(PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4));
        } else {
            // Outside layout 7, the panel gets a 14dp top gap only when the stats row exists and
            // the layout is not 5. For example, layoutType 4 with haveJifen "1" gives 14dp, while
            // layoutType 5, or haveJifen "0" in any other layout, gives no gap.
            if (FunctionPublic.str2int(centerVo.getLayoutType()) != 5 && !"0".equals(centerVo.getHaveJifen())) {
                spreadParams.setMargins(0, PublicUtil.dip2px(14), 0, 0);
            } else {
                spreadParams.setMargins(0, 0, 0, 0);
            }
        }
        spreadView.setLayoutParams(spreadParams);
        // Added before dynInit runs, so the panel becomes ll_root's first added child and sits
        // above every module block.
        if ("1".equals(HQCHApplication.haveSpread)) {
            ll_root.addView(spreadView);
        }

        spreadView.setVisibility(View.GONE);
        //==========================推广end===========================================
        initHead();
        // dynInit appends the module blocks to ll_root after the panel, then sends the
        // spread-points request, whose reply reveals the panel.
        dynInit();

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The header view carries ll_root, and with it the panel and all module blocks, so this
        // single addView puts the whole screen into this layout.
        this.addView(headView, layoutParams);

        // The promotion panel's listeners were set when it was inflated; these cover the header
        // controls that onClick switches on by id.
        iv_settting.setOnClickListener(this);
        iv_msg.setOnClickListener(this);
        ll_infoUnlogin.setOnClickListener(this);
        ll_signin.setOnClickListener(this);
        ll_points.setOnClickListener(this);
        ll_coins.setOnClickListener(this);
        ll_cards.setOnClickListener(this);
        ll_coupons.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        iv_headLeft.setOnClickListener(this);
    }

    /**
     * Repaints the header from the current login state and configuration. It runs at construction,
     * on resume, on the login broadcast and after some activity results, so most parts are set
     * both visible and gone rather than assuming a starting state. It also resets the stat values
     * to "0", and GET_VIP_DETAIL fills them in again later.
     */
    private void initHead() {
        //布局
        if (FunctionPublic.str2int(centerVo.getHeadType()) == 1) {//居中
            ll_info.setVisibility(View.VISIBLE);
            ll_infoLeft.setVisibility(View.GONE);
        } else {
            ll_info.setVisibility(View.GONE);
            ll_infoLeft.setVisibility(View.VISIBLE);
            ll_infoLeftLogin.setVisibility(View.VISIBLE);
            ll_infoUnlogin.setVisibility(View.GONE);
        }
        FunctionPublic.setTextColor(tv_signin, HQCHApplication.PERSIONCENTER_TOP_COLOR);
        // Logged out overrides the head type: the left block with the login prompt is forced,
        // because ll_infoUnlogin is the view whose click opens login. Sign-in and swipe refresh
        // are turned off because both need a user id.
        if (info.getUserId() == null) {
            ll_info.setVisibility(View.GONE);
            ll_infoLeft.setVisibility(View.VISIBLE);
            ll_infoUnlogin.setVisibility(View.VISIBLE);
            ll_infoLeftLogin.setVisibility(View.GONE);
            ll_signin.setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(false);
        } else {
            // The sign-in entry needs both a logged-in user and isSign "1" in the config; its icon
            // comes from signIcon.
            if ("1".equals(centerVo.getIsSign())) {
                ll_signin.setVisibility(View.VISIBLE);
                FunctionPublic.setBackground(centerVo.getSignIcon(), iv_signin);
                FunctionPublic.setTextColor(tv_signin, HQCHApplication.PERSIONCENTER_TOP_COLOR);
            } else {
                ll_signin.setVisibility(View.GONE);
            }
            swipeRefreshLayout.setEnabled(true);
        }
        // An empty nickname hides both name views instead of showing a blank line.
        if (StringUtil.isNotNull(info.getUserNikeName())) {
            tv_name.setText(info.getUserNikeName());
            tv_nameLeft.setText(info.getUserNikeName());
            tv_name.setVisibility(View.VISIBLE);
            tv_nameLeft.setVisibility(View.VISIBLE);
        } else {
            tv_name.setVisibility(View.GONE);
            tv_nameLeft.setVisibility(View.GONE);
        }
        // The placeholder signature text is used only for null; an empty string is shown as it is,
        // which leaves the line blank.
        if (info.getUserSign() != null) {
            tv_sign.setText(info.getUserSign());
            tv_signLef.setText(info.getUserSign());
        } else {
            tv_sign.setText("未填写个性签名");
            tv_signLef.setText("未填写个性签名");
        }

        // bgType "2" means a background picture; any other value paints bgColor. Only one of
        // rel_bg and iv_bg is non-null, depending on the layout chosen in initWidget.
        if (rel_bg != null) {
            if ("2".equals(centerVo.getStyle_bgType())) {
                FunctionPublic.setBackground(centerVo.getStyle_bgPic(), rel_bg);
            } else {
                FunctionPublic.setBackgroundColor(centerVo.getStyle_bgColor(), rel_bg);
            }
        }
        if (iv_bg != null) {
            if ("2".equals(centerVo.getStyle_bgType())) {
                FunctionPublic.setBackground(centerVo.getStyle_bgPic(), iv_bg);
            } else {
                FunctionPublic.setBackgroundColor(centerVo.getStyle_bgColor(), iv_bg);
            }
        }

        // The default image is set before loading, so a null avatar URL falls back to the unlogged
        // icon; both avatars are loaded round with the same parameter of 70.
        iv_head.setDefaultImage(R.drawable.icon_unlogin);
        iv_headLeft.setDefaultImage(R.drawable.icon_unlogin);
        if (info.getUserHeadFace() != null) {
            iv_head.setImageUrlRound(info.getUserHeadFace(), 70);
            iv_headLeft.setImageUrlRound(info.getUserHeadFace(), 70);
        } else {
            iv_head.setImageUrlRound(null, 70);
            iv_headLeft.setImageUrlRound(null, 70);
        }
        iv_head.setBackgroundResource(R.drawable.shape_white_head_circle);
        iv_headLeft.setBackgroundResource(R.drawable.shape_white_head_circle);
        // Each stat cell shows only when its flag is "1" and starts at "0". In onResume,
        // getVipDetail is sent before initHead runs, but its reply arrives later through the
        // handler, so the "0" written here is overwritten by the real count.
        if ("1".equals(centerVo.getIsJifen())) {
            ll_points.setVisibility(View.VISIBLE);
            tv_points.setText("0");
            tv_pointTitle.setText(centerVo.getJifenText());
        } else {
            ll_points.setVisibility(View.GONE);
        }
        if ("1".equals(centerVo.getIsGold())) {
            ll_coins.setVisibility(View.VISIBLE);
            tv_coins.setText("0");
            tv_coinTitle.setText(centerVo.getGoldText());
        } else {
            ll_coins.setVisibility(View.GONE);
        }
        if ("1".equals(centerVo.getIsMemberCard())) {
            ll_cards.setVisibility(View.VISIBLE);
            tv_cards.setText("0");
            tv_cardTitle.setText(centerVo.getMemberCardText());
        } else {
            ll_cards.setVisibility(View.GONE);
        }
        if ("1".equals(centerVo.getIsCoupon())) {
            ll_coupons.setVisibility(View.VISIBLE);
            tv_coupon.setText("0");
            tv_couponTitle.setText(centerVo.getCouponText());
        } else {
            ll_coupons.setVisibility(View.GONE);
        }
        // ll_jifen is only ever hidden here, for haveJifen "0"; for any other value it keeps
        // whatever visibility the layout gives it.
        if ("0".equals(centerVo.getHaveJifen())) {
            ll_jifen.setVisibility(View.GONE);
        }

        // setOnRefreshListener replaces the previous listener, so calling initHead again leaves a
        // single listener; a pull while logged out does nothing, and the spinner is cleared only
        // by a GET_VIP_DETAIL reply.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (info.getUserId() != null) {
                    getVipDetail(GET_VIP_DETAIL);
                }
            }
        });

    }

    /**
     * Walks the module list in order and builds one block per module: types 1, 2 and 4 to 8 become
     * icon grids, type 3 becomes a fixed-height strip, and types 9 and 10 become list rows
     * gathered into one card at the end. Any other type is skipped. Grid badges are registered in
     * numberList for later count updates. The method ends with the spread-points request.
     */
    private void dynInit() {

        for (int i = 0; i < this.centerVo.getMouduleList().size(); i++) {
            switch (FunctionPublic.str2int(centerVo.getMouduleList().get(i).getMouduleType())) {
                case 1:
                case 2:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    // Grid module: a title header plus one row of cells, or two fixed rows of five
                    // when there are more than five items.
                    View view = mInflater.inflate(R.layout.person_center_style2, null);

                    LinearLayout style2Layout = (LinearLayout) view.findViewById(R.id.person_center_style2_ll_root);
                    TextView style2tv_title = (TextView) view.findViewById(R.id.person_center_style2_tv_title);
                    style2tv_title.setText(centerVo.getMouduleList().get(i).getMouduleName());

                    LinearLayout style2Layout_head = (LinearLayout) view.findViewById(R.id.person_center_style2_ll_head);
                    // The header click carries funType "0", the value that
                    // singleItemClickListener's module switches use for the module's whole-list
                    // destination.
                    style2Layout_head.setOnClickListener(new singleItemClickListener(centerVo.getMouduleList().get(i).getMouduleType(), "0"));

                    LinearLayout ll_all = (LinearLayout) view.findViewById(R.id.person_center_style2_ll_all);
                    // Modules 7 and 8 hide the header's "all" element.
                    if (FunctionPublic.str2int(centerVo.getMouduleList().get(i).getMouduleType()) == 7 || FunctionPublic.str2int(centerVo.getMouduleList().get(i).getMouduleType()) == 8) {
                        ll_all.setVisibility(GONE);
                    }

                    // More than five items switches to two rows of five, and blank items are
                    // appended until there are ten so that indexes 5 to 9 exist. For example, 7
                    // items get 3 blanks, and row two shows items 5 and 6 followed by three empty
                    // cells. With 12 items no padding happens, and items 10 and 11 are not drawn.
                    if (centerVo.getMouduleList().get(i).getItemList().size() > 5) {
                        // 超过一行时补足空项，凑满两行
                        while (centerVo.getMouduleList().get(i).getItemList().size() < 10) {
                            PersoncenterItemListVo tmpItem = new PersoncenterItemListVo();
                            tmpItem.setText("");
                            tmpItem.setIcon(null);
                            centerVo.getMouduleList().get(i).getItemList().add(tmpItem);
                        }


                        // Indexes 0 to 4 are always real items here, since the list holds more
                        // than five, so every first-row cell gets a badge registered in
                        // numberList.
                        for (int j = 0; j < 5; j++) {
                            View view1 = mInflater.inflate(R.layout.person_center_style2_singleitem, null);
                            ImageView iv_head = (ImageView) view1.findViewById(R.id.person_center_style2_singleitem_iv_head);
                            TextView tv_title = (TextView) view1.findViewById(R.id.person_center_style2_singleitem_tv_title);
                            TextView tv_md = (TextView) view1.findViewById(R.id.person_center_style2_singleitem_tv_num);
                            // The tag object is built fresh with only funType and mouduleType, the
                            // two fields the GET_VIP_DETAIL branch compares, and it is separate
                            // from the config item.
                            PersoncenterItemListVo itemVo = new PersoncenterItemListVo();
                            itemVo.setFunType(centerVo.getMouduleList().get(i).getItemList().get(j).getFunType());
                            itemVo.setMouduleType(centerVo.getMouduleList().get(i).getMouduleType());
                            tv_md.setTag(itemVo);
                            numberList.add(tv_md);
                            FunctionPublic.setBackground(centerVo.getMouduleList().get(i).getItemList().get(j).getIcon(),
                                    iv_head);
                            tv_title.setText(centerVo.getMouduleList().get(i).getItemList().get(j).getText());

                            // In the two-row layout cells are 78dp high, against 96dp in the
                            // single-row case, and weight 1 splits the row width evenly between
                            // the five cells.
                            LayoutParams chidParams = new LayoutParams(LayoutParams.MATCH_PARENT, PublicUtil.dip2px(78), 1);
                            view1.setLayoutParams(chidParams);

                            view1.setOnClickListener(new singleItemClickListener(centerVo.getMouduleList().get(i).getMouduleType(), centerVo.getMouduleList().get(i).getItemList().get(j).getFunType()));
                            style2Layout.addView(view1);
                        }

                        // The second row is a new horizontal LinearLayout (the default
                        // orientation) added to the inflated root view, not to style2Layout, which
                        // holds the first row.
                        LinearLayout chilayout = new LinearLayout(context);
                        for (int j = 5; j < 10; j++) {
                            View view1 = mInflater.inflate(R.layout.person_center_style2_singleitem, null);
                            ImageView iv_head = (ImageView) view1.findViewById(R.id.person_center_style2_singleitem_iv_head);
                            TextView tv_title = (TextView) view1.findViewById(R.id.person_center_style2_singleitem_tv_title);
                            TextView tv_md = (TextView) view1.findViewById(R.id.person_center_style2_singleitem_tv_num);
                            FunctionPublic.setBackground(centerVo.getMouduleList().get(i).getItemList().get(j).getIcon(),
                                    iv_head);
                            tv_title.setText(centerVo.getMouduleList().get(i).getItemList().get(j).getText());

                            // Padding items are recognised by their empty text: they get a white
                            // icon, no title and no badge, and they are left out of numberList so
                            // no count can reach them. They still receive a click listener below.
                            if (StringUtil.isNull(centerVo.getMouduleList().get(i).getItemList().get(j).getText())) {
                                iv_head.setImageResource(R.drawable.white);
                                tv_title.setText("");
                                tv_md.setVisibility(View.GONE);
                            } else {
                                PersoncenterItemListVo itemVo = new PersoncenterItemListVo();
                                itemVo.setFunType(centerVo.getMouduleList().get(i).getItemList().get(j).getFunType());
                                itemVo.setMouduleType(centerVo.getMouduleList().get(i).getMouduleType());
                                tv_md.setTag(itemVo);
                                numberList.add(tv_md);
                            }

                            LayoutParams chidParams = new LayoutParams(LayoutParams.MATCH_PARENT, PublicUtil.dip2px(78), 1);
                            view1.setLayoutParams(chidParams);

                            view1.setOnClickListener(new singleItemClickListener(centerVo.getMouduleList().get(i).getMouduleType(), centerVo.getMouduleList().get(i).getItemList().get(j).getFunType()));
                            chilayout.addView(view1);
                        }

                        LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        // The 20dp bottom margin falls under the second row only; single-row grids
                        // have no extra bottom space.
                        params1.setMargins(0, 0, 0, PublicUtil.dip2px(20));
                        chilayout.setLayoutParams(params1);
                        ((LinearLayout) view).addView(chilayout);

                    } else {
                        // Five items or fewer: one row with exactly that many cells, so 3 items
                        // give three cells, each a third of the width.
                        for (int j = 0; j < centerVo.getMouduleList().get(i).getItemList().size(); j++) {
                            View view1 = mInflater.inflate(R.layout.person_center_style2_singleitem, null);
                            ImageView iv_head = (ImageView) view1.findViewById(R.id.person_center_style2_singleitem_iv_head);
                            TextView tv_title = (TextView) view1.findViewById(R.id.person_center_style2_singleitem_tv_title);
                            TextView tv_md = (TextView) view1.findViewById(R.id.person_center_style2_singleitem_tv_num);
                            PersoncenterItemListVo itemVo = new PersoncenterItemListVo();
                            itemVo.setFunType(centerVo.getMouduleList().get(i).getItemList().get(j).getFunType());
                            itemVo.setMouduleType(centerVo.getMouduleList().get(i).getMouduleType());
                            tv_md.setTag(itemVo);
                            numberList.add(tv_md);
                            FunctionPublic.setBackground(centerVo.getMouduleList().get(i).getItemList().get(j).getIcon(),
                                    iv_head);
                            tv_title.setText(centerVo.getMouduleList().get(i).getItemList().get(j).getText());

                            LayoutParams chidParams = new LayoutParams(LayoutParams.MATCH_PARENT, PublicUtil.dip2px(96), 1);
                            view1.setLayoutParams(chidParams);

                            view1.setOnClickListener(new singleItemClickListener(centerVo.getMouduleList().get(i).getMouduleType(), centerVo.getMouduleList().get(i).getItemList().get(j).getFunType()));
                            style2Layout.addView(view1);
                        }
                    }
                    // Block spacing: layout 7 gives the card look; otherwise the block gets no top
                    // gap only if it is module index 0 and either the layout is 5 without the
                    // promotion feature or there is no stats row. In every other case it gets a
                    // 12dp gap. For example, layout 5 with haveSpread "0" gives 0 at index 0 and
                    // 12dp at index 1. The test uses the module's index, so a grid at index 1
                    // after a list-row module still gets 12dp.
                    LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    if (FunctionPublic.str2int(centerVo.getLayoutType()) == 7) {
                        params1.setMargins(PublicUtil.dip2px(14), 0, PublicUtil.dip2px(14), PublicUtil.dip2px(6));
                        view.setBackgroundResource(R.drawable.bg_personcenter);
                        view.setPadding(PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4));
                    } else {
                        if ((FunctionPublic.str2int(centerVo.getLayoutType()) == 5 && !"1".equals(HQCHApplication.haveSpread) || "0".equals(centerVo.getHaveJifen())) && i == 0) {
                            params1.setMargins(0, 0, 0, 0);
                        } else {
                            params1.setMargins(0, PublicUtil.dip2px(12), 0, 0);
                        }
                    }
                    view.setLayoutParams(params1);
                    ll_root.addView(view);
                    break;
                case 3:
                    // Strip module: a title and cells side by side, each weight 1, with a 1dp
                    // light divider between neighbours and none after the last, so 3 items produce
                    // item, line, item, line, item.
                    View view2 = mInflater.inflate(R.layout.person_center_style3, null);
                    TextView style3Tv_title = (TextView) view2.findViewById(R.id.person_center_style3_tv_head);
                    LinearLayout ll_dyn = (LinearLayout) view2.findViewById(R.id.person_center_style3_ll_dyn_root);
                    style3Tv_title.setText(centerVo.getMouduleList().get(i).getMouduleName());
                    for (int j = 0; j < centerVo.getMouduleList().get(i).getItemList().size(); j++) {
                        View view3 = mInflater.inflate(R.layout.person_center_style3_singleitem, null);
                        TextView style3_tv = (TextView) view3.findViewById(R.id.person_center_style3_tv);
                        ImageView style3_iv = (ImageView) view3.findViewById(R.id.person_center_style3_iv);
                        FunctionPublic.setBackground(centerVo.getMouduleList().get(i).getItemList().get(j).getIcon(),
                                style3_iv);
                        style3_tv.setText(centerVo.getMouduleList().get(i).getItemList().get(j).getText());

                        view3.setOnClickListener(new singleItemClickListener(centerVo.getMouduleList().get(i).getMouduleType(), centerVo.getMouduleList().get(i).getItemList().get(j).getFunType()));
                        View line = new View(context);
                        line.setBackgroundColor(FunctionPublic.convertColor("F3F4F6"));
                        LayoutParams lineParams = new LayoutParams(PublicUtil.dip2px(1), LayoutParams.MATCH_PARENT);
                        line.setLayoutParams(lineParams);
                        ll_dyn.addView(view3);
                        if (j != centerVo.getMouduleList().get(i).getItemList().size() - 1) {
                            ll_dyn.addView(line);
                        }
                        LayoutParams style3params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
                        view3.setLayoutParams(style3params);
                    }
                    // The strip has a fixed 120dp height whatever its content, with the same
                    // layout-7 card treatment as grids; outside layout 7 it always gets a 12dp top
                    // gap, with no first-module exception.
                    LayoutParams params12 = new LayoutParams(LayoutParams.MATCH_PARENT, PublicUtil.dip2px(120));
                    if (FunctionPublic.str2int(centerVo.getLayoutType()) == 7) {
                        params12.setMargins(PublicUtil.dip2px(14), 0, PublicUtil.dip2px(14), PublicUtil.dip2px(6));
                        view2.setBackgroundResource(R.drawable.bg_personcenter);
                        view2.setPadding(PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4));
                    } else {
                        params12.setMargins(0, PublicUtil.dip2px(12), 0, 0);
                    }
                    view2.setLayoutParams(params12);
                    ll_root.addView(view2);
                    break;
                case 9:
                case 10:
                    // A list-row module uses only its first item's icon, text and funType, so its
                    // item list must contain at least one entry.
                    View view1 = mInflater.inflate(R.layout.person_center_style1, null);
                    View list_line = view1.findViewById(R.id.person_center_style1_line_bottom);
                    ImageView style1_iv = (ImageView) view1.findViewById(R.id.person_center_style1_iv_icon);
                    TextView style1Tv_text = (TextView) view1.findViewById(R.id.person_center_style1_tv_title);
                    FunctionPublic.setBackground(centerVo.getMouduleList().get(i).getItemList().get(0).getIcon(),
                            style1_iv);
                    style1Tv_text.setText(centerVo.getMouduleList().get(i).getItemList().get(0).getText());
                    // The divider is hidden only when this module is the last in the whole module
                    // list, not the last row in the card. With modules [9, 1], the single row
                    // still shows its divider.
                    if (i != centerVo.getMouduleList().size() - 1) {
                        list_line.setVisibility(View.VISIBLE);
                    } else {
                        list_line.setVisibility(View.GONE);
                    }
                    LayoutParams dynParams = new LayoutParams(LayoutParams.MATCH_PARENT, PublicUtil.dip2px(50));
                    view1.setLayoutParams(dynParams);
                    // The row is not attached here; it waits in viewList until the loop ends.
                    viewList.add(view1);
                    view1.setOnClickListener(new singleItemClickListener(centerVo.getMouduleList().get(i).getMouduleType(), centerVo.getMouduleList().get(i).getItemList().get(0).getFunType()));
                    break;
                default:
                    break;
            }
        }
        // Clears the card and refills it from viewList, so all list rows appear together in
        // module-list order.
        singleItemLayout.removeAllViews();
        for (int i = 0; i < viewList.size(); i++) {
            singleItemLayout.addView(viewList.get(i));
        }
        // The card is attached only when at least one list row exists; layout 7 uses the card
        // style with a 20dp bottom margin, and other layouts use a white background with 12dp
        // above and 20dp below.
        if (viewList.size() != 0) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            if (FunctionPublic.str2int(centerVo.getLayoutType()) == 7) {
                params.setMargins(PublicUtil.dip2px(14), 0, PublicUtil.dip2px(14), PublicUtil.dip2px(20));
                singleItemLayout.setBackgroundResource(R.drawable.bg_personcenter);
                singleItemLayout.setPadding(PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4));
            } else {
                params.setMargins(0, PublicUtil.dip2px(12), 0, PublicUtil.dip2px(20));
                singleItemLayout.setBackgroundResource(R.drawable.white);
            }
            singleItemLayout.setLayoutParams(params);
            ll_root.addView(singleItemLayout);
        }
        // Sent regardless of login state; the handler shows the promotion panel when the reply
        // arrives, if haveSpread is "1".
        getSpreadPoints(GET_SPREAD_POINT_WHAT);
    }

    /**
     * Sends the daily sign-in; the GET_SIGNED branch passes the reply to checkResult with the
     * failure and success texts and, on success, refetches VIP detail so the label changes to the
     * signed-in text.
     */
    private void signed(int what) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("memberId", info.getUserId());
        paramsMap.put("appId", "YOUR_APP_ID");
        WebServicePool WebServicePool = new WebServicePool(what, mHandler, "json", PublicUtil.map2Json(paramsMap),
                "http://ws.service.example", YYGYContants.BUY_SUBURL_MEMBER, "signed");
        WebServicePool.doRequest(WebServicePool);
    }

    /**
     * One call returns the stat values, sign-in status, VIP level and per-item badge numbers, all
     * handled in the GET_VIP_DETAIL branch. It also sends lastReadTime, the last time this member
     * opened the message center.
     */
    private void getVipDetail(int what) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("memberId", info.getUserId());
        paramsMap.put("appId", "YOUR_APP_ID");
        //同时getMsgCount
        if (info.getLastMsgTime(info.getUserId()) != null) {
            currentMsgTime = info.getLastMsgTime(info.getUserId());
        }
        paramsMap.put("lastReadTime", currentMsgTime);
        WebServicePool WebServicePool = new WebServicePool(what, mHandler, "json", PublicUtil.map2Json(paramsMap),
                "http://ws.service.example", YYGYContants.BUY_SUBURL_MEMBER, "getVipLevel");
        WebServicePool.doRequest(WebServicePool);
    }

    /**
     * Fetches the promoter state, points and promotion URL; the reply also decides whether the
     * promotion panel becomes visible.
     */
    private void getSpreadPoints(int what) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("memberId", info.getUserId());
        paramsMap.put("appId", "YOUR_APP_ID");
        WebServicePool WebServicePool = new WebServicePool(what, mHandler, "json", PublicUtil.map2Json(paramsMap),
                "http://ws.service.example", YYGYContants.APP_SPREAD_BASE, "getSpreadPoint");
        WebServicePool.doRequest(WebServicePool);
    }

    /**
     * Asks the server to make the member a promoter; on success, the BECOME_SPREAD_WHAT branch
     * opens the promoter center.
     */
    private void becomeSpread(int what) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("memberId", info.getUserId());
        paramsMap.put("appId", "YOUR_APP_ID");
        WebServicePool WebServicePool = new WebServicePool(what, mHandler, "json", PublicUtil.map2Json(paramsMap),
                "http://ws.service.example", YYGYContants.APP_SPREAD_BASE, "becomeSpread");
        WebServicePool.doRequest(WebServicePool);
    }

    private class MyHandler extends Handler {
        @SuppressWarnings({"unchecked", "deprecation"})
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // "soresult" holds either the raw JSON reply or one of WebServiceRequest's NO_DATA and
            // WEB_ERROR markers, which only the GET_VIP_DETAIL branch tests for.
            String currentRequst = bundle.getString("soresult");
            loadDialog.dismiss();
            switch (msg.what) {
                case GET_VIP_DETAIL:
                    // The pull-to-refresh spinner is stopped before any checks, so it also stops
                    // on errors and unparseable replies.
                    swipeRefreshLayout.setRefreshing(false);
                    if (!WebServiceRequest.NO_DATA.equals(currentRequst) && !WebServiceRequest.WEB_ERROR.equals(currentRequst)) {
                        loadDialog.hide();
                        // A reply that does not parse into VipLevelVo leaves every view as it was,
                        // but vipLevelVo is now null, so the next sign-in click sends a request
                        // again.
                        vipLevelVo = JsonParserUtil.parseJson2Vo(currentRequst, VipLevelVo.class);
                        if (vipLevelVo == null) {
                            break;
                        }
                        tv_points.setText(vipLevelVo.getPoint());
                        tv_coins.setText(vipLevelVo.getCoins());
                        tv_coupon.setText(vipLevelVo.getCouponNum());
                        tv_cards.setText(vipLevelVo.getMemberCard());
                        // signedStatus 1 shows the signed-in label; any other value shows the
                        // sign-in prompt, and the sign-in click checks the same field.
                        if (vipLevelVo.getSignedStatus() == 1) {
                            tv_signin.setText("已签到");
                        } else {
                            tv_signin.setText("签到");
                        }
                        // Each registered badge is compared with every server entry; when both
                        // module type and fun type match, the number is shown. Values above 99
                        // show as "99+", and "0" makes the badge INVISIBLE, which keeps its space.
                        // For example, "120" shows "99+", "5" shows "5", and "0" hides the badge.
                        // Badges with no matching entry keep their last state, and a null number
                        // list skips the loop entirely.
                        for (int i = 0; vipLevelVo.getNumberList() != null && i < numberList.size(); i++) {
                            PersoncenterItemListVo tmp = (PersoncenterItemListVo) numberList.get(i).getTag();
                            for (int j = 0; j < vipLevelVo.getNumberList().size(); j++) {
                                if (tmp.getMouduleType().equals(vipLevelVo.getNumberList().get(j).getMouduleType()) && tmp.getFunType().equals(vipLevelVo.getNumberList().get(j).getFunType())) {
                                    numberList.get(i).setText(vipLevelVo.getNumberList().get(j).getNumber());
                                    if (FunctionPublic.str2int(vipLevelVo.getNumberList().get(j).getNumber()) > 99) {
                                        numberList.get(i).setText("99+");
                                    }
                                    if ("0".equals(vipLevelVo.getNumberList().get(j).getNumber())) {
                                        numberList.get(i).setVisibility(View.INVISIBLE);
                                    } else {
                                        numberList.get(i).setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }


                        // The VIP level goes into the block that matches headType, the same rule
                        // initHead uses to pick the centered or left header; an empty level hides
                        // both.
                        if (StringUtil.isNotNull(vipLevelVo.getVipLevel())) {
                            if (FunctionPublic.str2int(centerVo.getHeadType()) == 1) {
                                tv_vipCenter.setVisibility(View.VISIBLE);
                                tv_vipLeft.setVisibility(View.GONE);
                                tv_vipCenter.setText(vipLevelVo.getVipLevel());
                            } else {
                                tv_vipCenter.setVisibility(View.GONE);
                                tv_vipLeft.setVisibility(View.VISIBLE);
                                tv_vipLeft.setText(vipLevelVo.getVipLevel());
                            }
                        } else {
                            tv_vipLeft.setVisibility(GONE);
                            tv_vipCenter.setVisibility(GONE);
                        }
                    }
                    break;
                case GET_SIGNED:
                    // checkResult receives the failure and success texts, and its boolean decides
                    // whether to refetch VIP detail.
                    if (YYGYContants.checkResult(currentRequst, "签到失败，请重试", "签到成功")) {
                        getVipDetail(GET_VIP_DETAIL);
                    }
                    break;
                case GET_SPREAD_POINT_WHAT:
                    // This reply is parsed without the NO_DATA and WEB_ERROR checks used above; if
                    // it does not parse, spreadVo becomes null and the panel's inner views keep
                    // their previous state.
                    spreadVo = JsonParserUtil.parseJson2Vo(currentRequst, SpreadPersoncenterPointVo.class);
                    if (spreadVo != null) {
                        spreadUrl = spreadVo.getSpreadUrl();
                        // idSpread "1" marks an existing promoter, whose points are shown; any
                        // other value shows the image that offers to become one.
                        if ("1".equals(spreadVo.getIdSpread())) {
                            iv_noSpread.setVisibility(GONE);
                            ll_spreadRoot.setVisibility(VISIBLE);
                            tv_spreadPoints.setText(spreadVo.getPoints());
                        } else {
                            iv_noSpread.setVisibility(VISIBLE);
                            ll_spreadRoot.setVisibility(GONE);
                        }


                    }
                    // The panel is revealed even when parsing failed, as long as the promotion
                    // feature is on.
                    if ("1".equals(HQCHApplication.haveSpread)) {
                        spreadView.setVisibility(VISIBLE);
                    }
                    break;
                case BECOME_SPREAD_WHAT:
                    // On success the promoter center is opened with plain startActivity, so its
                    // return never reaches onActivityResult.
                    if (YYGYContants.checkResult(currentRequst, "调用失败，请重试", "恭喜成为推广员")) {
                        Intent intent = new Intent(context, SpreadPersonCenter.class);
                        context.startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPause() {

    }

    /**
     * Callback from ISelfViewDyn; while logged out nothing is fetched and the values stay at
     * whatever initHead last wrote.
     */
    @Override
    public void onRefresh() {
        if (info.getUserId() != null) {
            getVipDetail(GET_VIP_DETAIL);
        }
    }

    /**
     * The request is sent before initHead, but initHead runs synchronously and resets the stats to
     * "0" first; the reply then fills in the real values.
     */
    @Override
    public void onResume() {
        if (info.getUserId() != null) {
            getVipDetail(GET_VIP_DETAIL);
        }
        initHead();
    }

    @Override
    public boolean isCache() {
        return false;
    }

    @Override
    public boolean isOnMethod() {
        return true;
    }

    @Override
    public void init() {

    }

    /**
     * The receiver was registered on context in the constructor, so this must run before the view
     * is discarded; clearing the field makes a second call do nothing.
     */
    @Override
    public void onDestroy() {
        if (myBroadcastReceiver != null) {
            context.unregisterReceiver(myBroadcastReceiver);
            myBroadcastReceiver = null;
        }
    }

    /**
     * No data is loaded here; the listener, if set, is told at once with the value 2.
     */
    @Override
    public void initData() {
        if (null != loadendListener) {
            loadendListener.onLoadSuccess(2);
        }
    }

    @Override
    public void setLoadendListener(ILoadDataEndListener loadendListener) {
        this.loadendListener = loadendListener;
    }

    /**
     * Activities were started from act's parent activity, so their results reach this method only
     * if that activity passes them on. REQUEST_SETTING is also used by the promoter-points row and
     * the avatar, so their results take the same branch as settings.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_LOGGIN:
                // The login screen must return exactly 1, which differs from Activity.RESULT_OK
                // (-1); any other code leaves the screen as it was.
                if (resultCode == 1) {
                    getVipDetail(GET_VIP_DETAIL);
                    getSpreadPoints(GET_SPREAD_POINT_WHAT);
                    initHead();
                }
                break;
            case REQUEST_SETTING:
                // The header is always redrawn after settings, and RESULT_OK also hides every
                // badge: with six registered badges, all six become INVISIBLE until the next
                // GET_VIP_DETAIL reply shows them again.
                initHead();
                if (resultCode == Activity.RESULT_OK) {
                    for (int i = 0; i < numberList.size(); i++) {
                        numberList.get(i).setVisibility(View.INVISIBLE);
                    }
                }
                break;

            case REQUEST_OTHER:
                // Any screen opened from a module item returns here, so its counts are refetched
                // when a user is logged in.
                if (info.getUserId() != null) {
                    getVipDetail(GET_VIP_DETAIL);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches header and promotion-panel clicks by view id; module items use
     * singleItemClickListener instead. Login, settings, promoter points and the gift link skip the
     * isLogin check.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.person_center_ll_info_unlogin:
                intent = new Intent(context, YYGYContants.getLoginClass());
                // Started from act's parent activity, so the result comes back under
                // REQUEST_LOGGIN to the activity that must forward it to onActivityResult.
                act.getParent().startActivityForResult(intent, REQUEST_LOGGIN);
                break;
            case R.id.person_center_setting:
                intent = new Intent(context, SetInfo.class);
                act.getParent().startActivityForResult(intent, REQUEST_SETTING);
                break;
            case R.id.person_center_service:
                if (isLogin()) {
                    intent = new Intent(context, XfMsgCenter.class);
                    context.startActivity(intent);
                }
                break;
            case R.id.person_center_ll_signin:
                if (isLogin()) {
                    // A user already marked as signed in by the last reply is ignored; before any
                    // reply has parsed, vipLevelVo is null and the request is sent.
                    if (vipLevelVo != null && vipLevelVo.getSignedStatus() == 1) {
                        return;
                    } else {
                        signed(GET_SIGNED);
                    }
                }
                break;
            case R.id.person_center_ll_points:

                if (isLogin()) {
                    intent = new Intent(context, VipLevelDetailWebView.class);
                    context.startActivity(intent);
                }
                break;
            case R.id.person_center_ll_coins:

                if (isLogin()) {
                    intent = new Intent(context, VipLevelDetailWebView.class);
                    // The extra "coins" set to "1" is the only difference between the coins page
                    // and the points page, which open the same web view.
                    intent.putExtra("coins", "1");
                    context.startActivity(intent);
                }
                break;
            case R.id.person_center_ll_cards:
                if (isLogin()) {
                    intent = new Intent(context, BuyVipCard.class);
                    context.startActivity(intent);
                }
                break;
            case R.id.person_center_ll_coupons:
                if (isLogin()) {
                    intent = new Intent(context, BuyCouponCard.class);
                    context.startActivity(intent);
                }
                break;
            case R.id.person_center_spread_iv_nospread:

                if (isLogin()) {
                    becomeSpread(BECOME_SPREAD_WHAT);
                }

                break;
            case R.id.person_center_spread_ll_gift:
                // The gift link needs a parsed spread reply. An empty spreadTxt shows a "not set"
                // toast; otherwise the URL is taken from spreadUrl and decoded as UTF-8, a charset
                // every Java platform supports, so the catch branch is not expected to run.
                if (spreadVo != null) {
                    if (StringUtil.isNull(spreadVo.getSpreadTxt())) {
                        Toast.makeText(context, "未设置相关活动", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            intent = new Intent(context, SpreadWebView.class);
                            intent.putExtra("title", "我要推广");
                            intent.putExtra("url", URLDecoder.decode(spreadVo.getSpreadUrl(), "utf-8"));
                            context.startActivity(intent);
                        } catch (UnsupportedEncodingException e) {
                            Toast.makeText(context, "活动错误", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    }
                }

                break;
            case R.id.person_center_spread_ll_points:
                // Opened without a login check and under REQUEST_SETTING, so returning from it
                // redraws the header through the settings branch.
                intent = new Intent(context, SpreadPersonCenter.class);
                act.getParent().startActivityForResult(intent, REQUEST_SETTING);
                break;


            // Both avatar variants share one case, so either header layout opens the profile the
            // same way.
            case R.id.person_center_login_iv_head:
            case R.id.person_center_login_iv_head_left:
                if (isLogin()) {
                    intent = new Intent(context, PersonInfo.class);
                    act.getParent().startActivityForResult(intent, REQUEST_SETTING);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Holds the module type and fun type strings captured when the cell was built, and maps them
     * with str2int to a destination screen. A logged-out user is sent to login instead.
     * Combinations with no case do nothing, and every destination is started with REQUEST_OTHER,
     * so returning refetches counts.
     */
    private class singleItemClickListener implements OnClickListener {
        private String moudleType;
        private String funType;

        public singleItemClickListener(String moudleType, String funType) {
            this.moudleType = moudleType;
            this.funType = funType;
        }

        @Override
        public void onClick(View v) {
            if (isLogin()) {
                Intent intent = null;
                switch (FunctionPublic.str2int(moudleType)) {
                    case 1://商城订单
                        // Shop orders: the funType number and the status extra differ, for example
                        // funType 0 sends "-2" and funType 1 sends "4"; funTypes 4, 6 and 7 open
                        // the comment list, cart and browsing history instead.
                        switch (FunctionPublic.str2int(funType)) {
                            case 0:
                                intent = new Intent(context, BuyMyOrderList.class);
                                intent.putExtra("status", "-2");
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                            case 1:
                                intent = new Intent(context, BuyMyOrderList.class);
                                intent.putExtra("status", "4");
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                            case 2:
                                intent = new Intent(context, BuyMyOrderList.class);
                                intent.putExtra("status", "1");
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                            case 3:
                                intent = new Intent(context, BuyMyOrderList.class);
                                intent.putExtra("status", "2");
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                            case 4:
                                intent = new Intent(context, BuyProCommentList.class);
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                            case 5:
                                intent = new Intent(context, BuyMyOrderList.class);
                                intent.putExtra("status", "5");
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                            case 6:
                                intent = new Intent(context, BuyCarNew.class);
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                            case 7://我浏览的
                                intent = new Intent(context, BuyViewHistory.class);
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                        }
                        break;
                    case 2://虚拟订单
                        // Virtual orders send the funType itself as the status string, with
                        // isVirtual "1", for funTypes 0 to 5.
                        switch (FunctionPublic.str2int(funType)) {
                            case 0://全部订单
                                intent = new Intent(context, BuyMyOrderList.class);
                                intent.putExtra("status", "0");
                                intent.putExtra("isVirtual", "1");
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                            case 2:
                                intent = new Intent(context, BuyMyOrderList.class);
                                intent.putExtra("status", "2");
                                intent.putExtra("isVirtual", "1");
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                            case 1:
                                intent = new Intent(context, BuyMyOrderList.class);
                                intent.putExtra("status", "1");
                                intent.putExtra("isVirtual", "1");
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                            case 3:
                                intent = new Intent(context, BuyMyOrderList.class);
                                intent.putExtra("status", "3");
                                intent.putExtra("isVirtual", "1");
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                            case 4:
                                intent = new Intent(context, BuyMyOrderList.class);
                                intent.putExtra("status", "4");
                                intent.putExtra("isVirtual", "1");
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);

                                break;
                            case 5:
                                intent = new Intent(context, BuyMyOrderList.class);
                                intent.putExtra("status", "5");
                                intent.putExtra("isVirtual", "1");
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                        }
                        break;
                    case 3://收藏
                        switch (FunctionPublic.str2int(funType)) {
                            case 1://我的资源库
                                // DynPaySourcePurchased lives in this same package, so it needs no
                                // import.
                                intent = new Intent(context, DynPaySourcePurchased.class);
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                            case 2://我的收藏
                                // The whole config object travels as an extra, together with
                                // is5060 "5060" and collectionType "5"; the type 9 row opens the
                                // same screen with is5060 "5070" and no collectionType.
                                intent = new Intent(context, PersionCollection.class);
                                intent.putExtra("centervo", centerVo);
                                intent.putExtra("titleName", centerVo.getCollectionText());
                                intent.putExtra("is5060", "5060");
                                intent.putExtra("collectionType", "5");
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                        }
                        break;
                    case 4://信息库
                        // Info releases: funType 0 sends no auditStatus, and funTypes 1 to 4 send
                        // "0", "1", "2" and "5".
                        switch (FunctionPublic.str2int(funType)) {
                            case 0://我的发布
                                intent = new Intent(context, InfoMyReleaseInfoList.class);
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                            case 1:
                                intent = new Intent(context, InfoMyReleaseInfoList.class);
                                intent.putExtra("auditStatus", "0");
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                            case 2:
                                intent = new Intent(context, InfoMyReleaseInfoList.class);
                                intent.putExtra("auditStatus", "1");
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                            case 3:
                                intent = new Intent(context, InfoMyReleaseInfoList.class);
                                intent.putExtra("auditStatus", "2");
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                            case 4:
                                intent = new Intent(context, InfoMyReleaseInfoList.class);
                                intent.putExtra("auditStatus", "5");
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;

                        }
                        break;
                    case 5://订房
                        // Hotel orders map funTypes 0 to 5 to the type strings "-2", "-1", "0",
                        // "1", "6" and "7".
                        switch (FunctionPublic.str2int(funType)) {
                            case 0://全部订单
                                intent = new Intent(context, HotelOrderList.class);
                                intent.putExtra("type", "-2");
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                            case 1:
                                intent = new Intent(context, HotelOrderList.class);
                                intent.putExtra("type", "-1");
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                            case 2:
                                intent = new Intent(context, HotelOrderList.class);
                                intent.putExtra("type", "0");
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                            case 3:
                                intent = new Intent(context, HotelOrderList.class);
                                intent.putExtra("type", "1");
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                            case 4:
                                intent = new Intent(context, HotelOrderList.class);
                                intent.putExtra("type", "6");
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                            case 5:
                                intent = new Intent(context, HotelOrderList.class);
                                intent.putExtra("type", "7");
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                        }
                        break;
                    case 6://生活服务
                        // Life-service orders send isShow "1" for every funType except 0, and the
                        // type string does not equal the funType (funType 2 sends "6").
                        switch (FunctionPublic.str2int(funType)) {
                            case 0://全部
                                intent = new Intent(context, LiveServiceOrderList.class);
                                intent.putExtra("type", "0");
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                            case 1:
                                intent = new Intent(context, LiveServiceOrderList.class);
                                intent.putExtra("type", "1");
                                intent.putExtra("isShow", "1");
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                            case 2:
                                intent = new Intent(context, LiveServiceOrderList.class);
                                intent.putExtra("type", "6");
                                intent.putExtra("isShow", "1");
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                            case 3:
                                intent = new Intent(context, LiveServiceOrderList.class);
                                intent.putExtra("type", "3");
                                intent.putExtra("isShow", "1");
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                            case 4:
                                intent = new Intent(context, LiveServiceOrderList.class);
                                intent.putExtra("type", "5");
                                intent.putExtra("isShow", "1");
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                        }
                        break;
                    case 7://我的帖子
                        switch (FunctionPublic.str2int(funType)) {
                            case 1://我的话题/评论
                                intent = new Intent(context, TMytopicAndComment.class);
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                            case 2://我的浏览
                                intent = new Intent(context, TMyHistory.class);
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                            case 3://我的收藏
                                intent = new Intent(context, TMyCollection.class);
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                            case 4://消息中心
                                // Opening the message center saves the current time as this user's
                                // last read time, both in the field and in storage, so the next
                                // getVipDetail sends it as lastReadTime.
                                currentMsgTime = PublicUtil.getFormatTime();
                                info.updateLastMsgTime(info.getUserId(), currentMsgTime);
                                intent = new Intent(context, TMsg.class);
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                        }
                        break;
                    case 8://外卖
                        // Takeaway: funTypes 0 and 3 both send type "0", funType 2 sends "1", and
                        // funType 1 has no case.
                        switch (FunctionPublic.str2int(funType)) {
                            case 0://全部
                                intent = new Intent(context, TakeawayOrderList.class);
                                intent.putExtra("type", "0");
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                            case 2:
                                intent = new Intent(context, TakeawayOrderList.class);
                                intent.putExtra("type", "1");
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                            case 3:
                                intent = new Intent(context, TakeawayOrderList.class);
                                intent.putExtra("type", "0");
                                act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                                break;
                        }
                        break;
                    case 9://全部收藏
                        // Module 9 is a list row whose click always goes here, since its funType
                        // is not checked.
                        intent = new Intent(context, PersionCollection.class);
                        intent.putExtra("centervo", centerVo);
                        intent.putExtra("is5060", "5070");
                        intent.putExtra("titleName", centerVo.getCollectionText());
                        act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                        break;
                    case 10://收货地址
                        intent = new Intent(context, BuyAddressList.class);
                        act.getParent().startActivityForResult(intent, REQUEST_OTHER);
                        break;
                }
            }
        }
    }

    /**
     * Has a side effect: when no user id is stored it opens the login screen under REQUEST_LOGGIN
     * before returning false, so callers only need to stop; the login result then refreshes the
     * screen through onActivityResult.
     */
    private boolean isLogin() {
        if (info.getUserId() == null) {
            Intent intent = new Intent(context, YYGYContants.getLoginClass());
            act.getParent().startActivityForResult(intent, REQUEST_LOGGIN);
            return false;
        }
        return true;
    }
}
