/*
 * Shows a detail page for one bookable service and lets the user favourite it, share it, chat with
 * its staff, open its shop, or start a booking. onCreate reads the service id from the launching
 * Intent, binds the views and sends a detail request; the JSON reply comes back through MyHandler.
 * The handler parses the reply into detailInfoVo and the gallery, comment and specification lists,
 * then setHomeData fills the screen. The booking button opens a popup where the user picks a
 * specification and a home-visit or in-shop manner; those picks set regularId, intentPrice and
 * serviceType, which go as extras to the confirmation screen. A favourite tap sends a collection
 * request, and isFav flips only when the reply reports success.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.hotel.PicListVo;
import cn.cyrenia.mcd.vo.reserve.liveService.FreeShopDetailInfoVo;
import cn.cyrenia.mcd.vo.reserve.liveService.RegularList;
import cn.cyrenia.mcd.vo.reserve.liveService.ServiceCommentList;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.MZBannerView;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.mzbanner.MZHolderCreator;
import cn.cyrenia.mcd.widget.mzbanner.MZViewHolder;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.share.ShareAct;
import cn.cyrenia.vertify.activity.tieba.TBaseParam;
import cn.cyrenia.vertify.activity.xmpp.XChatAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 免费预约的详情
 *
 */
@SuppressLint("JavascriptInterface")
public class FreeShopDetail extends BaseAct implements OnClickListener {
    /**
     * Anchor view for the booking popup; showPopupWindow shows the popup at the bottom of this
     * layout.
     */
    private RelativeLayout rootview;

    /**
     * Progress widget covering the page; on a failed detail reply it shows an error whose reload
     * action sends the request again.
     */
    private LoadDataProgress load;
    /**
     * Stays null until MyHandler parses a successful detail reply; setHomeData does nothing while
     * it is null.
     */
    private FreeShopDetailInfoVo detailInfoVo;

    /**
     * Request code passed through WebServicePool and returned as msg.what, so MyHandler can tell
     * the detail reply from the collection reply.
     */
    private final int GETDETAIL_WHAT = 1;
    private final String METHOD_GETDETAIL = "liveServiceDetail";

    /**
     * Request code for the favourite add/remove reply, handled in the COLLECTION_WHAT branch of
     * MyHandler.
     */
    private final int COLLECTION_WHAT = 2;
    private final String METHOD_COLLECTION = "liveServiceCollection";

    /**
     * Specification id sent as "standardId"; set from the shop or home id of the tapped
     * specification, depending on serviceType.
     */
    private String regularId;
    /**
     * Last specification tapped in the popup; while it is null, the manner buttons fall back to
     * the default home or shop price from detailInfoVo.
     */
    private RegularList regularVo;
    private String serviceId;//服务id
    private LinearLayout ll_collection, ll_service, ll_shop;
    /**
     * Stays 0 until a manner button is tapped; the popup's confirm button refuses to continue
     * while it is 0.
     */
    private int serviceType;//1-代表上门,2-代表到店


    private Button btn_back, but_Sure, btn_share;
    private TextView tv_Name, tv_Price, tv_Score, tv_Sold, tv_Evaluate, tv_ShopName, tv_ShopNotice,
            tv_UserName, tv_Time, tv_Content, tv_fraction, tv_Gohome, tv_Expect, tv_ServiceScore,
            tv_Personal, Notice_of_reservation, tv_hisPrice, tv_scoretxt;
    private RemoteImageView img_SmallLogo;
    private ImageView img_Gohome, btn_fav, img_Personal, iv_evaluate, iv_free, iv_detail, iv_tips;
    private RelativeLayout commRootview, rel_topMenu;

    private MZBannerView mzBannerView;
    /**
     * Replaced by the parsed lists in MyHandler, so these empty lists only matter before the first
     * successful reply.
     */
    ArrayList<PicListVo> galleryList = new ArrayList<PicListVo>();
    ArrayList<ServiceCommentList> serviceCommentList = new ArrayList<ServiceCommentList>();
    ArrayList<RegularList> regularList = new ArrayList<RegularList>();

    private LinearLayout ll_shopComm;

    private LinearLayout service_linear;//选中产品
    private Button but_ShowAll;//查看全部

    private RemoteImageView liveservice_specification_logo;
    private LinearLayout ll_commRoot, ll_comm, ll_Shop;

    private TextView liveservice_name, item_tv_Price, tv_shopservice, tv_gohome;

    /**
     * Price shown in the popup and passed on as the "price" extra; each specification or manner
     * tap overwrites it.
     */
    private String intentPrice;
    /**
     * Text of the chosen specification, sent as "regularStr"; null if no specification was tapped.
     */
    private String regularStr;
    private View vw_line;
    /**
     * Mirrors the server's favourite state. It decides the operateType sent, the toast text shown,
     * and which way the icon flips on success.
     */
    private boolean isFav;

    private MyHandler handler;

    private PopupWindow mPopWindow;

    private WebView mWebView;

    /**
     * Every specification label created in the popup, kept so a tap can reset them all to the
     * unselected style before highlighting one.
     */
    private ArrayList<TextView> tv_lists = new ArrayList<TextView>();
    private GradientDrawable myGrad;

    boolean isRunning = false;

    ArrayList<String> strlist = new ArrayList<String>();
    ArrayList<String> strPric = new ArrayList<String>();
    final ArrayList<String> strHome = new ArrayList<String>();

    /**
     * Horizontal allowance added to each label's measured text width when the flow layout decides
     * whether a label still fits on the current row.
     */
    private int margin_30 = PublicUtil.dip2px(26);
    private int margin_10 = PublicUtil.dip2px(10);
    private int margin_3 = PublicUtil.dip2px(3);
    private int margin_8 = PublicUtil.dip2px(8);

    /**
     * Rows of the specification flow layout; the row index is levelLab. Rows are created once,
     * when the popup is first built.
     */
    private ArrayList<LinearLayout> linArray = new ArrayList<LinearLayout>();

    /**
     * Registers the activity with the application, then reads "serviceId" before initWidget,
     * because initWidget already sends the detail request that needs it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liveservice_free_detail);
        HQCHApplication.addActivity(this);

        serviceId = this.getIntent().getStringExtra("serviceId");

        initWidget();
    }

    /**
     * 初始化页面
     */
    private void initWidget() {
        // Binds every view, tints the theme-coloured parts, sends the detail request and attaches
        // click listeners. The reply arrives later on the handler, so listeners attached after the
        // request are ready in time.
        load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        vw_line = findViewById(R.id.service_detail_free_line);
        mWebView = (WebView) findViewById(R.id.liveservice_detailmsg_webview);

        commRootview = (RelativeLayout) findViewById(R.id.service_detail_comm_rootview);
        rootview = (RelativeLayout) findViewById(R.id.liveservice_detail_linearlayout_rootview);

        but_Sure = (Button) findViewById(R.id.liveservice_cancel_sure);

        tv_fraction = (TextView) findViewById(R.id.service_detail_free_fraction);

        btn_back = (Button) findViewById(R.id.liveservice_detail_imb_back);//返回
        btn_share = (Button) findViewById(R.id.liveservice_detail_imb_share);//分享

        img_Gohome = (ImageView) findViewById(R.id.service_detail_free_gohome);//到家图标

        tv_Name = (TextView) findViewById(R.id.service_detail_free_name);//服务名称

        tv_Price = (TextView) findViewById(R.id.service_detail_free_price);//服务价格
        tv_Score = (TextView) findViewById(R.id.service_detail_free_score);//好评指数
        tv_Sold = (TextView) findViewById(R.id.service_detail_free_sold);//销售
        tv_Evaluate = (TextView) findViewById(R.id.service_detail_free_evaluate);//评价
        tv_UserName = (TextView) findViewById(R.id.service_detail_username);//评价用户
        tv_Time = (TextView) findViewById(R.id.service_detail_free_time);//评价时间
        tv_Gohome = (TextView) findViewById(R.id.service_detail_free_tv_servicename);//服务方式
        tv_Content = (TextView) findViewById(R.id.service_detail_free_content);//内容
        but_ShowAll = (Button) findViewById(R.id.service_detail_but_showall);//查看全部


        img_SmallLogo = (RemoteImageView) findViewById(R.id.service_detail_free_image);//logo
        tv_ShopName = (TextView) findViewById(R.id.service_detail_free_tv_shopname);//服务商店名称
        tv_ShopNotice = (TextView) findViewById(R.id.service_detail_free_tv_shopnotice);//简单介绍
        img_Personal = (ImageView) findViewById(R.id.service_detail_free_iv_personal);
        tv_Personal = (TextView) findViewById(R.id.service_detail_free_authentication);//商家类型
        tv_ServiceScore = (TextView) findViewById(R.id.service_detail_free_tv_score);//商家评分
        tv_Expect = (TextView) findViewById(R.id.service_detail_free_tv_expect);//服务评分
        service_linear = (LinearLayout) findViewById(R.id.service_detail_free_linear);
        Notice_of_reservation = (TextView) findViewById(R.id.service_detail_free_notice_of_reservation);//预约须知


        mzBannerView = (MZBannerView) findViewById(R.id.liveservice_detail_mzbanner);//轮播图

        ll_shop = (LinearLayout) findViewById(R.id.service_detail_ll_shop);
        ll_Shop = (LinearLayout) findViewById(R.id.service_detail_free_ll_shop);//进入店铺
        ll_service = (LinearLayout) findViewById(R.id.service_detail_free_ll_service);//进入服务接口
        ll_collection = (LinearLayout) findViewById(R.id.service_detail_free_ll_collection);//收藏

        btn_fav = (ImageView) findViewById(R.id.service_detail_free_img_collect);
        rel_topMenu = (RelativeLayout) findViewById(R.id.liveservice_detail_linearlayout_rel_topmenu);
        iv_evaluate = (ImageView) findViewById(R.id.service_detail_free_iv_evaluate);
        iv_free = (ImageView) findViewById(R.id.service_detail_free_iv_free);
        iv_detail = (ImageView) findViewById(R.id.liveservice_detailmsg_iv_detail);
        tv_hisPrice = (TextView) findViewById(R.id.service_detail_tv_history_price);

        tv_scoretxt = (TextView) findViewById(R.id.service_detail_free_tv_scoretxt);
        iv_tips = (ImageView) findViewById(R.id.service_detail_iva_tips);


        ll_commRoot = (LinearLayout) findViewById(R.id.service_detail_free_ll_commroot);//用来显示隐藏评论
        ll_comm = (LinearLayout) findViewById(R.id.service_detail_free_ll_root);//评论
        ll_shopComm = (LinearLayout) findViewById(R.id.service_detail_free_ll_shopcomm);

        // Must exist before getDetail, because WebServicePool is handed this handler to post the
        // reply to.
        handler = new MyHandler();

        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, but_Sure);

        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_free);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_evaluate);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_detail);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_tips);
        FunctionPublic.setTextColor(but_ShowAll, HQCHApplication.PERSIONCENTER_TOP_COLOR);
        // The cast needs the button background to be a GradientDrawable; a 1-pixel stroke in the
        // theme colour is drawn around it.
        GradientDrawable drawable2 = (GradientDrawable) but_ShowAll.getBackground();
        drawable2.setStroke(1, FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));

        getDetail(GETDETAIL_WHAT);

        btn_back.setOnClickListener(this);
        but_ShowAll.setOnClickListener(this);
        ll_collection.setOnClickListener(this);
        ll_service.setOnClickListener(this);
        ll_shop.setOnClickListener(this);
        ll_Shop.setOnClickListener(this);
        btn_share.setOnClickListener(this);


    }

    /**
     * 访问网络成功填充数据
     */
    private void setHomeData() {
        // Runs after every successful detail reply and only when parsing produced a value object.
        if (detailInfoVo != null) {

            // An isVisit of "1" puts the home-service icon in front of the name as a span; any
            // other value shows the plain name.
            if ("1".equals(detailInfoVo.getIsVisit())) {
                tv_Name.setText(TBaseParam.getSpanStrStartPic(this, detailInfoVo.getName(), R.drawable.gohome_service, FunctionPublic.convertColor("#666666"), 52, 18));
            } else {
                tv_Name.setText(detailInfoVo.getName());
            }

            // An isFree of "2" shows the history price and "1" hides it; any other value leaves
            // its visibility unchanged.
            if ("2".equals(detailInfoVo.getIsFree())) {
                tv_hisPrice.setVisibility(View.VISIBLE);
            } else if ("1".equals(detailInfoVo.getIsFree())) {
                tv_hisPrice.setVisibility(View.GONE);//历史价格
            }

            tv_Price.setText(YYGYContants.moneyFlag + detailInfoVo.getPriceRange());
            tv_Score.setText(detailInfoVo.getFavorableRate() + "%");//好评
            tv_Sold.setText("已售" + detailInfoVo.getSoldNumber());//已售

            String content = detailInfoVo.getNotes();

            // With no comments, the comment area is replaced by a centred placeholder and the
            // count reads "(0)", whatever commCount says.
            if (serviceCommentList == null || serviceCommentList.size() == 0) {//显示暂无评论
                commRootview.removeAllViews();
                TextView tv = new TextView(this);
                tv.setText("暂无评论");
                tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                tv.setPadding(0, PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10));
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                commRootview.addView(tv);
                tv_Evaluate.setText("(" + "0" + ")");

            } else {
                // Counts above 999 are capped, and the capped form has no parentheses: 1200 shows
                // "999+", while 35 shows "(35)".
                if (detailInfoVo.getCommCount() > 999) {
                    tv_Evaluate.setText("999+");
                } else {
                    tv_Evaluate.setText("(" + detailInfoVo.getCommCount() + ")");//评论数
                }
                tv_UserName.setText("" + serviceCommentList.get(0).getMemberName());//用户
                // Keeps the first ten characters, which is the date part of a year-month-day
                // timestamp. A shorter commTime makes substring throw
                // StringIndexOutOfBoundsException.
                tv_Time.setText("" + serviceCommentList.get(0).getCommTime().substring(0, 10));//服务时间
                tv_fraction.setText("" + serviceCommentList.get(0).getTotalScore());//评论星星
                tv_Content.setText("" + serviceCommentList.get(0).getCommContent());
                // Reads the same first comment as above, since serviceCommentList was assigned
                // from detailInfoVo.getServiceCommentList() in MyHandler.
                tv_Gohome.setText("" + detailInfoVo.getServiceCommentList().get(0).getRegular());//服务规格


            }

            //评论开关
            if ("1".equals(detailInfoVo.getIsShowComment())) {
                // The three comment-related containers are shown or hidden together, based on the
                // server's isShowComment flag.
                ll_commRoot.setVisibility(View.VISIBLE);
                ll_comm.setVisibility(View.VISIBLE);
                ll_shopComm.setVisibility(View.VISIBLE);
            } else {
                ll_commRoot.setVisibility(View.GONE);
                ll_comm.setVisibility(View.GONE);
                ll_shopComm.setVisibility(View.GONE);
            }

            //服务商店logo
            img_SmallLogo.setImageUrl(detailInfoVo.getShopPicUrl());
            tv_ShopName.setText(detailInfoVo.getShopName());//服务商店
            tv_ShopNotice.setText(detailInfoVo.getNotice());//简单介绍
            try {
                // The notes arrive URL-encoded and are decoded as UTF-8; two full-width spaces
                // indent the first line.
                Notice_of_reservation.setText("　　" + URLDecoder.decode(detailInfoVo.getNotes(), "utf-8"));//预约须知
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            // Each later test overwrites the label, so the highest threshold the score exceeds
            // wins. The first test matches any score, so a label is always set. Example: 4.6
            // passes >4 and >4.5 but not >4.8, giving "极好".
            if (detailInfoVo.getCommScore() > 1 || detailInfoVo.getCommScore() <= 1) {
                tv_Expect.setText("很差");
            }
            if (detailInfoVo.getCommScore() > 2) {
                tv_Expect.setText("较差");
            }
            if (detailInfoVo.getCommScore() > 3) {
                tv_Expect.setText("一般");
            }
            if (detailInfoVo.getCommScore() > 4) {
                tv_Expect.setText("不错");
            }
            if (detailInfoVo.getCommScore() > 4.5) {
                tv_Expect.setText("极好");
            }
            if (detailInfoVo.getCommScore() > 4.8) {
                tv_Expect.setText("超出预期");
            }
            tv_ServiceScore.setText(detailInfoVo.getCommScore() + "");
            if ("1".equals(detailInfoVo.getIsCollection())) {
                isFav = true;
                btn_fav.setImageResource(R.drawable.icon_collect_red_check);
            } else {
                isFav = false;
                btn_fav.setImageResource(R.drawable.icon_collect_red);
            }
            // A score of exactly 0 overrides the label from the ladder above and hides the score
            // number and its caption.
            if (detailInfoVo.getCommScore() == 0.0f) {
                tv_Expect.setText("暂无评论");
                tv_scoretxt.setVisibility(View.GONE);
                tv_ServiceScore.setVisibility(View.GONE);
            }
            //认证
            if ("1".equals(detailInfoVo.getShopType())) {
                img_Personal.setImageResource(R.drawable.icon_company_trans);
                img_Personal.setBackgroundColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
                tv_Personal.setText("企业认证");
            } else {
                img_Personal.setVisibility(View.GONE);
                tv_Personal.setVisibility(View.GONE);
                vw_line.setVisibility(View.GONE);
            }

            // Needs detailInfoVo to be set, because initWebView decodes its mainPara field.
            initWebView();

            //设置图片资源
            mzBannerView.setPages(galleryList, new MZHolderCreator<BannerViewHolder>() {
                @Override
                public BannerViewHolder createViewHolder() {
                    return new BannerViewHolder();
                }
            });
            mzBannerView.start();//开始自动轮播

            //如果该服务收费使用
            if ("1".equals(detailInfoVo.getIsFree())) {
                img_Gohome.setVisibility(View.GONE);
                service_linear.setVisibility(View.GONE);
                but_Sure.setText("付费预约");

            } else {
                img_Gohome.setVisibility(View.GONE);
                but_Sure.setText("免费预约");

            }
            // Each tap checks login at that moment: with no user id it opens the login screen;
            // otherwise it shows the specification popup.
            but_Sure.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getInfo().getUserId() == null) {
                        Intent intent = new Intent(FreeShopDetail.this, YYGYContants.getLoginClass());
                        startActivity(intent);
                    } else {
                        if (detailInfoVo != null) {
                            showPopupWindow();
                        }
                    }
                }
            });
        }

    }


    /**
     * 弹出服务规格与服务方式的选择窗口
     */
    private void showPopupWindow() {

        // The popup and its specification rows are built only on the first call; later calls reuse
        // it. Because linArray and tv_lists only grow, building once keeps rows from being added
        // twice.
        if (null == mPopWindow) {

            //加载弹出页面
            View contentView = LayoutInflater.from(FreeShopDetail.this).inflate(
                    R.layout.liveservice_specification, null);

            // Full-screen and focusable, so the translucent free_view area can take taps that
            // dismiss it.
            mPopWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, true);
            mPopWindow.setContentView(contentView);
            mPopWindow.setFocusable(true);//获得焦点

            liveservice_specification_logo = (RemoteImageView) contentView.findViewById(R.id.liveservice_specification_logo);
            liveservice_name = (TextView) contentView.findViewById(R.id.liveservice_specification_name);
            View free_view = contentView.findViewById(R.id.free_view);
            item_tv_Price = (TextView) contentView.findViewById(R.id.liveservice_specification_price);
            tv_shopservice = (TextView) contentView.findViewById(R.id.liveservice_specification_shopservice);
            tv_gohome = (TextView) contentView.findViewById(R.id.liveservice_specification_gohome);
            Button getServiceById = (Button) contentView.findViewById(R.id.liveservice_specification_sure);

            TextView regular_name = (TextView) contentView.findViewById(R.id.liveservice_specification_regularname);
            LinearLayout service_ll_root = (LinearLayout) contentView.findViewById(R.id.liveservice_specification_ll_root);

            LinearLayout liveservice_detail_pop_ll_dynroot = (LinearLayout) contentView.findViewById(R.id.liveservice_detail_pop_ll_dynroot);
            regular_name.setText(detailInfoVo.getRegularName());
            liveservice_name.setText(detailInfoVo.getName());
            tv_shopservice.setId(22);
            item_tv_Price.setText(YYGYContants.moneyFlag + detailInfoVo.getPriceRange());
            liveservice_specification_logo.setImageUrlCorner(detailInfoVo.getDefaultServePicUrl(), 10);

            // Standard services show the dynamic specification area. Other services hide it and
            // choose manner buttons from serviceManner: "1" shows home only, "2" shows shop only,
            // anything else shows both.
            if ("1".equals(detailInfoVo.getIsStandard())) {
                liveservice_detail_pop_ll_dynroot.setVisibility(View.VISIBLE);

            } else {
                liveservice_detail_pop_ll_dynroot.setVisibility(View.GONE);

                if ("1".equals(detailInfoVo.getServiceManner())) {
                    tv_gohome.setVisibility(View.VISIBLE);
                    tv_shopservice.setVisibility(View.GONE);
                } else if ("2".equals(detailInfoVo.getServiceManner())) {
                    tv_gohome.setVisibility(View.GONE);
                    tv_shopservice.setVisibility(View.VISIBLE);
                } else {
                    tv_gohome.setVisibility(View.VISIBLE);
                    tv_shopservice.setVisibility(View.VISIBLE);
                }

            }

            FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, getServiceById);
            //将服务规格动态添加进流式布局 start
            if (regularList != null && regularList.size() > 0) {

                float itemWidth = 0;
                int levelLab = 0;

                for (int i = 0; i < regularList.size(); i++) {
                    final RegularList vo = regularList.get(i);
                    float currentWidth = getTextWidth(mContext, vo.getRegularContent(), 14);

                    itemWidth += (currentWidth + margin_30);

                    if (itemWidth >= (YYGYContants.screenWidth - margin_10) && linArray.size() > 0) {//大于一行第一个,新建一行
                        levelLab++;
                        LinearLayout lin = new LinearLayout(mContext);
                        lin.setOrientation(LinearLayout.HORIZONTAL);
                        linArray.add(lin);
                        itemWidth = currentWidth + margin_30;
                    } else {//第一行
                        // Only the very first label creates row 0; later labels that fit are
                        // appended to the current row.
                        if (levelLab == 0 && linArray.size() == 0) {
                            LinearLayout lin = new LinearLayout(mContext);
                            lin.setOrientation(LinearLayout.HORIZONTAL);
                            linArray.add(lin);
                        }
                    }

                    TextView text = new TextView(mContext);
                    text.setBackgroundResource(R.drawable.shape_liveservice_comm);
                    text.setPadding(margin_8, margin_3, margin_8, margin_3);
                    FunctionPublic.setTextStyle(text, vo.getRegularContent(), "14", "666666", "0");//服务规格
                    // The index is stored as a string tag and parsed back in the click listener to
                    // find the matching RegularList.
                    text.setTag("" + i);
                    OnClickListener itemOnClickListener = new OnClickListener() {
                        public void onClick(View v) {

                            // A specification tap takes the shop id and price by default, and
                            // switches to the home values when serviceType is 1. The shop values
                            // are also what you get before any manner is chosen.
                            String tag = (String) v.getTag();
                            regularVo = regularList.get(FunctionPublic.str2int(tag));
                            regularId = regularVo.getShopRegularId();

                            intentPrice = regularVo.getShopPrice();
                            regularStr = regularVo.getRegularContent();
                            if (serviceType == 1) {
                                regularId = regularVo.getHomeRegularId();
                                intentPrice = regularVo.getHomePrice();
                            } else if (serviceType == 2) {
                                regularId = regularVo.getShopRegularId();
                                intentPrice = regularVo.getShopPrice();
                            }
                            item_tv_Price.setText("" + intentPrice);

                            // All labels go back to the grey style first, so only the tapped label
                            // ends up highlighted.
                            for (int j = 0; j < tv_lists.size(); j++) {
                                tv_lists.get(j).setBackgroundResource(R.drawable.shape_liveservice_comm);

                                FunctionPublic.setTextColor(tv_lists.get(j), "666666");
                            }
                            v.setBackgroundResource(R.drawable.shape_liveservice_comm_green);
                            FunctionPublic.setTextColor((TextView) v, "ffffff");
                            //选中使用app主色调
                            myGrad = (GradientDrawable) v.getBackground();
                            myGrad.setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));

                            liveservice_specification_logo.setImageUrlCorner(regularVo.getRegularPicUrl(), 10);
                        }
                    };
                    text.setOnClickListener(itemOnClickListener);

                    // levelLab always points to the last row added, so the label joins the row
                    // chosen by the width test above.
                    linArray.get(levelLab).addView(text);
                    tv_lists.add(text);
                    // LinearLayout assigns LinearLayout.LayoutParams during addView, which is why
                    // this cast only works after the label has been added.
                    LinearLayout.LayoutParams strParams = (LinearLayout.LayoutParams) text.getLayoutParams();
                    strParams.setMargins(0, margin_10, margin_10, 0);
                }
            }

            // The rows are attached in creation order, giving the top-to-bottom order of the flow
            // layout.
            for (int i = 0; i < linArray.size(); i++) {
                service_ll_root.addView(linArray.get(i));
            }
            //将服务规格动态添加进流式布局  end

            tv_gohome.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    serviceType = 1;//上门
                    intentPrice = detailInfoVo.getDefaultHomePrice();
                    if (regularVo != null) {
                        regularId = regularVo.getHomeRegularId();
                        intentPrice = regularVo.getHomePrice();
                    }
                    item_tv_Price.setText("" + intentPrice);
                    v.setBackgroundResource(R.drawable.shape_liveservice_comm_green);
                    FunctionPublic.setTextColor((TextView) v, "ffffff");
                    tv_shopservice.setBackgroundResource(R.drawable.shape_liveservice_comm);
                    FunctionPublic.setTextColor(tv_shopservice, "666666");
                    //选中使用app主色调
                    myGrad = (GradientDrawable) v.getBackground();
                    myGrad.setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
                }
            });
            // In-shop choice mirrors the home button: sets serviceType 2, the default shop price
            // or the chosen specification's shop id and price, and resets the home button.
            tv_shopservice.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    serviceType = 2;//到店
                    intentPrice = detailInfoVo.getDefaultShopPrice();
                    if (regularVo != null) {
                        regularId = regularVo.getShopRegularId();
                        intentPrice = regularVo.getShopPrice();
                    }
                    item_tv_Price.setText("" + intentPrice);
                    v.setBackgroundResource(R.drawable.shape_liveservice_comm_green);
                    FunctionPublic.setTextColor((TextView) v, "ffffff");
                    tv_gohome.setBackgroundResource(R.drawable.shape_liveservice_comm);
                    FunctionPublic.setTextColor(tv_gohome, "666666");
                    //选中使用app主色调
                    myGrad = (GradientDrawable) v.getBackground();
                    myGrad.setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
                }
            });

            // Tapping the area outside the popup panel closes it.
            free_view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopWindow.dismiss();
                }
            });


            // 只支持一种服务方式时隐藏另一种
            if (detailInfoVo.getServiceManner().equals("1")) {//支持到家
                tv_shopservice.setVisibility(View.GONE);
            } else if (detailInfoVo.getServiceManner().equals("2")) {//支持到店
                tv_gohome.setVisibility(View.GONE);
            }

            detailInfoVo.getServiceManner().equals("1");
            // The popup is shown before the confirm listener is attached; the attachment still
            // happens in the same main-thread pass, before any tap can arrive.
            mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
            getServiceById.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A manner is required, but a specification is not, so regularId and
                    // regularStr may still be null when the confirmation screen opens.
                    if (serviceType == 0) {
                        initToast("请选择服务方式");
                        return;
                    }
                    Intent intent = new Intent(FreeShopDetail.this, LiveserviceReservationsSure.class);
                    intent.putExtra("serviceId", serviceId);
                    intent.putExtra("standardId", regularId);
                    // serviceType is sent as a string, "1" for home visit or "2" for in-shop.
                    intent.putExtra("serviceType", serviceType + "");
                    intent.putExtra("regularStr", regularStr);
                    intent.putExtra("isFree", detailInfoVo.getIsFree());
                    intent.putExtra("serviceId", serviceId);
                    intent.putExtra("shopId", detailInfoVo.getShopId());
                    intent.putExtra("price", intentPrice);


                    FreeShopDetail.this.startActivity(intent);
                }
            });

        } else {
            // Reuses the popup built earlier, so earlier selections and the shown price remain as
            // they were.
            mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
            mPopWindow.setOutsideTouchable(true);
        }

    }


    /**
     * 请求服务详情
     */
    private void getDetail(int what) {
        // memberId is whatever getInfo() holds, which may be null when no user is logged in. The
        // reply is posted to handler with the given what code.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("serviceId", serviceId);
        WebServicePool webServicePool = new WebServicePool(what, handler, "json",
                map2Json(map), "http://ws.liveservice.example", YYGYContants.LIVESERVICE_BASE, METHOD_GETDETAIL);
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 收藏操作
     */
    private void collectionShop(int what, String operateType) {
        // operateType comes from onClick: "1" adds the favourite and "0" removes it. Needs
        // detailInfoVo for the shop id, so it only works after a successful detail reply.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("serviceId", serviceId);
        map.put("type", "1");
        map.put("operateType", operateType);
        map.put("shopId", detailInfoVo.getShopId());
        WebServicePool webServicePool = new WebServicePool(what, handler, "json",
                map2Json(map), "http://ws.liveservice.example", YYGYContants.LIVESERVICE_BASE, METHOD_COLLECTION);
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 计算服务规格文字的宽度
     *
     * @param context 上下文
     * @param text    需要计算的规格内容
     * @param size    未使用,固定按14计算
     */
    public static float getTextWidth(Context context, String text, int size) {
        // The font size is the app-scaled value of 14, and measureText returns the pixel width of
        // the whole string at that size.
        TextPaint fontPaint = new TextPaint();
        fontPaint.setTextSize(FunctionPublic.scaleNumber(14));
        return fontPaint.measureText(text);
    }

    /*
     * 初始化轮播图控件
     */
    private void initBanner() {
        // Both listeners have empty bodies, so only the indicator setting changes what the banner
        // shows.
        mzBannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
            }
        });
        mzBannerView.addPageChangeLisnter(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        mzBannerView.setIndicatorVisible(true);
    }

    /**
     * 初始化Webview
     */
    private void initWebView() {
        // The detail body is HTML from the server, rendered with JavaScript and DOM storage on and
        // with a cache-first policy.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON); //支持插件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新的窗口
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//设置排列方式
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptEnabled(true);//支持执行js
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowFileAccess(false);// the detail is server HTML, which may not read local files
        webSettings.setDomStorageEnabled(true);//支持Dom Storage 根据HTML5规范来实现
        mWebView.setVerticalScrollBarEnabled(false);//设置不显示纵向滚动条，避免不美观
        mWebView.clearCache(true);
        // Exposes this activity to page scripts under the name "jsclick".
        mWebView.addJavascriptInterface(this, "jsclick");//H5交互部分
        // Returning true from shouldOverrideUrlLoading cancels every link navigation, so the page
        // never leaves the loaded HTML.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        try {
            // mainPara holds URL-encoded HTML, not a URL; it is decoded and loaded as a string
            // with no base URL.
            String webviewUrl = URLDecoder.decode(detailInfoVo.getMainPara(), "utf-8");
            mWebView.loadDataWithBaseURL(null, webviewUrl, "text/html", "utf-8", null);//使用本地方式加载

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches the click listeners attached in initWidget by view id; the share, show-all
        // and shop cases read detailInfoVo directly.
        switch (v.getId()) {
            case R.id.liveservice_detail_imb_back:
                finish();
                break;
            case R.id.liveservice_detail_imb_share:
                Intent intent = new Intent(this, ShareAct.class);
                Bundle mbundle = new Bundle();//不带图片分享
                // Share text is the quoted service name followed by the app name in double angle
                // brackets.
                mbundle.putString("content", "\"" + detailInfoVo.getName() + "\" <<" + getString(R.string.app_name) + ">> ");
                try {
                    // The share URL arrives URL-encoded and is decoded before use as the share
                    // target.
                    mbundle.putString("targetUrl", URLDecoder.decode(detailInfoVo.getShareUrl(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // An empty image path sends a text-only share.
                mbundle.putString("imgpath", "");
                mbundle.putString("shareType", "");
                intent.putExtras(mbundle);
                startActivity(intent);

                break;
            case R.id.service_detail_but_showall:

                Intent intentshowall = new Intent(this, CommListDetail.class);
                intentshowall.putExtra("serviceId", serviceId);
                intentshowall.putExtra("shopId", detailInfoVo.getShopId());
                startActivity(intentshowall);
                break;
            case R.id.service_detail_free_ll_collection://收藏
                if (getInfo().getUserId() == null) {
                    startActivity(new Intent(this, YYGYContants.getLoginClass()));
                } else {
                    // The current favourite state picks the operation: already favourited sends
                    // "0" to remove, otherwise "1" to add. isFav changes only when the reply
                    // arrives.
                    if (isFav) {
                        //服务已被收藏
                        collectionShop(COLLECTION_WHAT, "0");
                    } else {
                        //服务未被收藏状态
                        collectionShop(COLLECTION_WHAT, "1");
                    }

                }
                break;


            case R.id.service_detail_free_ll_service:
                if (getInfo().getUserId() == null) {
                    startActivity(new Intent(this, YYGYContants.getLoginClass()));//未登录
                } else {
                    // Chat opens only when the detail carries a chat account name; it builds a
                    // ServerInfoVo with idType 1 from the service's chat fields.
                    if (null != detailInfoVo && StringUtil.isNotNull(detailInfoVo.getServiceJIDUserName())) {
                        ServerInfoVo serverInfoVo = new ServerInfoVo();
                        serverInfoVo.setId(detailInfoVo.getServiceId());
                        serverInfoVo.setServiceHeadFace(detailInfoVo.getServiceHeadFace());
                        serverInfoVo.setServerJid(detailInfoVo.getServiceJIDUserName());
                        serverInfoVo.setServiceName(detailInfoVo.getServiceUserNickName());
                        serverInfoVo.setIdType(1);
                        Intent intent1 = new Intent(mContext, XChatAct.class);
                        intent1.putExtra(XChatAct.REQUEST_FROM_PARAM, XChatAct.REQUEST_FORM_PAGE);
                        intent1.putExtra(XChatAct.SERVER_INFO_PARAM, serverInfoVo);
                        startActivity(intent1);
                    } else {
                        initToast("数据初始化错误");
                    }
                }
                break;

            // Both shop entry views open the same shop page for detailInfoVo's shop id.
            case R.id.service_detail_free_ll_shop://跳转店铺
            case R.id.service_detail_ll_shop:
                Intent mIntent = new Intent(this, LiveServiceDetailHome.class);
                mIntent.putExtra("shopId", detailInfoVo.getShopId());
                startActivity(mIntent);
                break;


            default:
                break;
        }

    }

    /**
     * Static holder used by MZBannerView: createView inflates one banner page and hides its text
     * overlay, and onBind loads the page's picture.
     */
    private static class BannerViewHolder implements MZViewHolder<PicListVo> {
        private RemoteImageView mImageView;
        private ImageView iv_tag, iv_tag2;
        private TextView tv_title, tv_subTitle;
        private LinearLayout ll_root;

        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = (RemoteImageView) view.findViewById(R.id.banner_image);
            iv_tag = (ImageView) view.findViewById(R.id.dyn_pay_banner_tag1);
            iv_tag2 = (ImageView) view.findViewById(R.id.dyn_pay_banner_tag2);
            tv_title = (TextView) view.findViewById(R.id.dyn_pay_banner_title);
            tv_subTitle = (TextView) view.findViewById(R.id.dyn_pay_banner_content);
            ll_root = (LinearLayout) view.findViewById(R.id.dyn_pay_banner_root);

            // Only the image is used on this page, so the title and tag block of the shared banner
            // layout stays hidden.
            ll_root.setVisibility(View.GONE);
            return view;
        }

        @Override
        public void onBind(Context context, int position, PicListVo vo) {
            // 数据绑定
            mImageView.setImageUrl(vo.getPicUrl());
            // The click listener on the banner image has an empty body.
            mImageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

        }
    }

    //访问数据处理网络数据
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // WebServicePool puts the reply text under "soresult" in the message bundle.
            Bundle b = msg.getData();
            String resultStr = b.getString("soresult");

            switch (msg.what) {
                case GETDETAIL_WHAT:
                    // A no-data marker, a network-error marker, or a reply rejected by checkResult
                    // counts as failure; its reload action shows the loading state and sends the
                    // same request again.
                    if (WebServiceRequest.NO_DATA.equals(resultStr) || WebServiceRequest.WEB_ERROR.equals(resultStr) || !YYGYContants.checkResult(resultStr)) {
                        load.showError(R.string.loadfail, true, false, "255");
                        load.setInterfaceRef(new IReloadDataProgress() {

                            @Override
                            public void reloadData() {
                                load.show(R.string.loaddata, true, true, "255");
                                getDetail(GETDETAIL_WHAT);
                            }
                        });
                    } else {
                        load.hidden();
                        // The reply is parsed before its lists are copied into the fields, and
                        // setHomeData runs last so it sees the new lists.
                        detailInfoVo = JsonParserUtil.parseJson2Vo(resultStr, FreeShopDetailInfoVo.class);//显示整体

                        galleryList = detailInfoVo.getGalleryPic();
                        serviceCommentList = detailInfoVo.getServiceCommentList();
                        regularList = detailInfoVo.getRegularList();
                        setHomeData();
                    }

                    break;
                case COLLECTION_WHAT:
                    // Toast text depends on the state before the request: a pending removal
                    // reports remove success or failure, otherwise add success or failure. isFav
                    // and the icon flip only on success.
                    boolean isSuccess = checkResult(resultStr, isFav ? "取消收藏失败" : "收藏失败", isFav ? "取消收藏成功" : "收藏成功");
                    if (isSuccess) {
                        //收藏成功后按钮状态改变
                        if (isFav) {
                            isFav = false;
                            btn_fav.setImageResource(R.drawable.icon_collect_red);
                        } else {
                            isFav = true;
                            btn_fav.setImageResource(R.drawable.icon_collect_red_check);
                        }
                    }
                    break;

                default:
                    break;
            }
        }

    }
}
