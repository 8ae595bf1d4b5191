/*
 * Shows a single takeaway shop: a header with its logo, score, notices, offers and coupons, a
 * three-page pager (products, comments, shop info), and a cart bar with a popup cart. It reads the
 * shop id from the launching intent and requests the shop detail. Every request this class sends
 * goes through WebServicePool with a "what" code and MyHandler, whose switch on that code sends
 * each reply to setData, the cart redraw, the favourite toggle or a detail reload. The cart reply
 * is held in tempList and drawn into the bottom bar by the handler and into the popup by initData.
 * A ScrollableLayout listener and translateAnimation slide the content down to reveal a fuller
 * header and back up, and isShowDetail records which state is showing so that back presses
 * collapse it first.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.imge.BlurTransformation;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.BuyCarsVo;
import cn.cyrenia.mcd.vo.takeaway.TakeawayShopDetailVo;
import cn.cyrenia.mcd.vo.takeaway.TakeawayShopcartVo;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.ScrollAbleFragment;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.ScrollableLayout;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.photoview.RoundTransform;
import cn.cyrenia.vertify.activity.ILoadDataEndListener;
import cn.cyrenia.vertify.activity.xmpp.XChatAct;
import cn.cyrenia.vertify.adapter.MyFragmentPagerAdapter;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 外卖商家详情
 */
public class TakeawayShopDetail extends FragmentActivity implements View.OnClickListener {
    private LinearLayout.LayoutParams layoutParams;
    private RemoteImageView iv_head;//商家logo
    private RemoteImageView iv_bg;//商家背景图

    private LinearLayout ll_rootCommScore, ll_commScore;
    private FrameLayout fl_head;

    /**
     * Root of the screen. The cart popup is shown against it, and it is handed to the product
     * fragment.
     */
    private RelativeLayout rel_root;//根视图ID
    private TextView tv_rootTitle;//滑动之后商家title

    private TextView tv_title;// 商家名称
    private TextView tv_scoreTxt;//评分描述
    private TextView tv_commScoreTxtUnder;
    private ImageView iv_type;
    private TextView tv_actNum;// 活动个数
    private TextView tv_Reduce;// 满减
    private ImageView iv_activity;
    private TextView tv_openTime;// 营业时间
    private TextView tv_notice;// 公告
    private TextView tv_activity;// 活动内容
    private TextView tv_soldCount;// 月售
    private TextView tv_shopCommScore;// 商家评分
    private TextView tv_commExcept;//评论预期

    //下滑后根视图
    private ScrollView scrollViewUnder;//下滑后scrollview
    private TextView tv_titleUnder;//title
    private TextView tv_noticeUnder;//公告
    private TextView tv_shopCommScoreUnder;//评分
    private TextView tv_commExceptUnder;//评分预期
    private LinearLayout ll_shopTypeUnder;

    private TextView tv_bottomSale;// 底部月售
    private TextView tv_bottomSendPrice;// 底部起送文字

    private TextView tv_bottomCommit;// 底部版结算按钮
    private TextView tv_bottomCount;// 底部购物车数量显示
    private TextView tv_bottomPrice;// 底部购物车金额显示
    private TextView tv_bottomSelfType;//底部购物车自提字眼
    private LinearLayout ll_packFee;//打包费用布局
    private ImageView iv_bottomCart;// 购物车按钮
    private View line_bottom;//底部线
    /**
     * Container shown once the header is expanded. Releasing a touch on it collapses the header
     * through translateAnimation("up").
     */
    private RelativeLayout rel_up;// 滑开之后，顶部栏容器
    private TextView tv_rest;// 已经打烊

    private ImageView iv_msg;

    private ImageView iv_fav;
    private ImageView iv_search;// 搜索图标
    private ImageView iv_search2;// 搜索图标2
    private Button btn_back;// 返回按钮
    private LinearLayout ll_tabBar;// 商品，评论，详情tabbar
    private LinearLayout ll_topBar;//头部Bar
    private LinearLayout ll_bottom;//底部Bar

    // 3个tabbar的容器
    private LinearLayout ll_product;
    private LinearLayout ll_comm;
    private LinearLayout ll_detail;

    private LinearLayout ll_rootOpenhour;//根视图营业时间

    private TextView tv_product;// 商品tab
    private TextView tv_comm;// 评论tab
    private TextView tv_detail;// 详情tab
    private TextView tv_commNum;//评论条数

    //tab标识条
    private View view_product;
    private View view_comm;
    private View view_detail;

    private View line;
    private View line_root;

    /**
     * Cart popup views from here down stay null until showPopCart first inflates the popup. The
     * handler null-checks several of them because cart replies can arrive before the popup exists.
     */
    private ScrollView scrollView;//底部购物车列表滚动容器
    private LinearLayout ll_cartDynRoot;//动态布局
    private TextView tv_commit;//按钮
    private TextView tv_totalPrice;//总金额
    private TextView tv_sendPrice;//起送价格
    private TextView tv_selfTake;//是否自提
    private TextView tv_cartCount;//购物车商品数量
    private TextView tv_packFee;//打包费
    private TextView tv_reducePop;//满减
    private LinearLayout ll_shopType;
    private LinearLayout ll_shopCar;

    private HorizontalScrollView couponScrollView;//优惠券
    private LinearLayout ll_couponRoot;//优惠券容器
    private View line_coupon;//优惠券下面线

    private LayoutInflater mInflater;
    private LinearLayout ll_activity;
    private LinearLayout ll_msg, ll_msgCenter;

    private TextView tv_search;

    private LinearLayout ll_search;
    private View ll_popBg;//弹出层商家活动背景

    private LinearLayout ll_dynAct, ll_rootMsg;
    private View view_act, view_coupon;
    /**
     * Only dismissed here, by clicks on the popup background, its root and its up arrow.
     */
    private PopupWindow mPopWindow;
    private View contentView;
    private LinearLayout ll_up, ll_down;//下滑/上滑
    /**
     * Offers strip under the header. It is visible only when the shop has activities, and its
     * visibility chooses the 132 or 152 dp collapse distance in onScroll. Tapping it expands the
     * header.
     */
    private View rel_topTran;//里面半透明

    // mScrollLayout内容
    private ViewPager viewPager;
    private ScrollableLayout mScrollLayout;
    private FragmentManager fragmentManager;
    private View view_head, view_msg;

    /**
     * Pager fragments in a fixed order: 0 products, 1 comments, 2 shop info. onPageSelected
     * indexes this list by page position, so the order must match the tab order.
     */
    private List<ScrollAbleFragment> list = new ArrayList<ScrollAbleFragment>();
    /**
     * One placeholder title per fragment, given to the pager adapter together with list.
     */
    private ArrayList<String> titleList = new ArrayList<String>();
    private ClientPersionInfo info;
    private LinearLayout ll_cart;//购物车按钮
    private String shopId;

    /**
     * Start value of the downward slide in translateAnimation. Nothing in this class reassigns it,
     * so the slide starts from the layout's resting offset of 0.
     */
    private int marginTop = 0;
    private ArrayList<BuyCarsVo> carsVos;
    private Display display;
    private ArrayList<BuyCarsVo> catrgoryList = new ArrayList<BuyCarsVo>();
    private ArrayList<LinearLayout> linArray = new ArrayList<LinearLayout>();//记录左侧点击按钮
    /**
     * Cart reply from the server, replaced as a whole on each GETCART reply. Only element 0 is
     * read, because the request is filtered by this shopId. It starts empty, so setData treats the
     * cart as empty until the first cart reply lands.
     */
    private ArrayList<TakeawayShopcartVo> tempList = new ArrayList<TakeawayShopcartVo>();//购物车数据
    private int margin_40 = PublicUtil.dip2px(40);
    private int margin_10 = PublicUtil.dip2px(10);
    private ArrayList<TextView> tvList = new ArrayList<TextView>();//记录右侧TV对象
    private ArrayList<TextView> tvList2 = new ArrayList<TextView>();//记录右侧二级类别TV对象


    private String type = "";

    private String commType = "";//评论默认类型
    private ILoadDataEndListener loadendListener;

    /**
     * Horizontal logo position, in pixels, computed in onScrollMove as half the screen width times
     * scaleRate. onScrollDown uses it as the start of the logo slide.
     */
    private int currentPos = 0;
    private int offsetDistance = 0;

    private TakeawayProductFragment productFragment;

    /**
     * Makes setData build the fragments and the pager adapter only once. Later detail reloads,
     * such as the one after a coupon claim, would otherwise add three more pages.
     */
    private boolean isFirst = true;
    private String groupId = "12453";
    /**
     * Null until the first detail reply is parsed. The search and chat clicks return early while
     * it is null, and setData, initData, addCart and removeCartItem read it directly.
     */
    private TakeawayShopDetailVo shopDetailVo;//店铺详情VO
    /**
     * True while the content is slid down and the full header shows. The back button and the back
     * key then slide it up instead of finishing.
     */
    private boolean isShowDetail = false;

    //请求code
    private final int GETDETAIL_WHAT = 1;
    private final String METHOD_GETDETAIL = "getTakeawayShopDetail";

    private final int GETCART_WHAT = 2;
    private final String METHOD_GETCART = "getTakeawayShoppingcart";

    private final int WHAT_ADDCOLLECTION = 3;
    private final String METHOD_COLLECTION = "takeawayCollectionShop";

    private final int REMOVE_WHAT = 4;
    private final String METHOD_REMOVE = "removeSingleProductFromShopcart";

    private final int ADDCART_WHAT = 5;
    private final String METHOD_ADDCART = "takeawayAddToShoppingcart";

    private final int CLEAR_SHOP_WHAT = 6;
    private final String METHOD_CLEARSHOP = "deleteShoppingcartShop";

    private final int GET_COUPON_WHAT = 7;
    private final String METHOD_GETCOUPON = "getTakeawayCoupon";

    /**
     * Created in init before the first request, so replies always have a target.
     */
    private MyHandler handler;

    /**
     * Built lazily by the first showPopCart call and reused afterwards.
     */
    private PopupWindow popCart;
    private View view_popRoot;
    /**
     * Comma-joined product ids, rebuilt on each cart reply and passed to the order screen. For a
     * cart holding products p1 and p2 it holds "p1,p2", and shopCartId is built the same way from
     * their cart ids.
     */
    private String productIds;
    private String shopCartId;

    /**
     * Pull-down progress from 0 to 1 set by onScrollMove: offsets of 200 or more give 1.
     */
    private float scaleRate;
    /**
     * The declared 132 is raw. onScroll replaces it with dip2px(132) or dip2px(152) before each
     * use, so it is in pixels from the first scroll on.
     */
    private int moveUpDistance = 132;//默认上移距离
    /**
     * Favourite state. setData loads it from the detail, and it is flipped only after the server
     * confirms a toggle.
     */
    private boolean isCollection;

    /**
     * Request code for the login screen. onActivityResult reloads the cart when this code returns,
     * whatever the result code.
     */
    private final int RESULT_LOGIN = 1;//登录
    private boolean isMoreClickShow;
    private int nowY;
    private boolean isAct = false;
    private View view_empty;
    /**
     * Set when the popup is first built. From then on every cart reply redraws the popup through
     * initData, because its views exist.
     */
    private boolean haveShowPopCart = false;//是否已经显示过popCart

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.takeaway_shopdetail_layout);
        // Null if the extra is absent. It is sent in every shop-scoped request below.
        shopId = getIntent().getStringExtra("shopId");

        // init looks views up with findViewById, so it must run after setContentView. It ends by
        // requesting the shop detail.
        init();
    }

    /**
     * Binds every header, tab, bar and search view, wires click and touch listeners, styles the
     * first tab, and sends the detail request. The rest of the screen is filled by setData when
     * the reply arrives.
     */
    public void init() {
        display = getWindowManager().getDefaultDisplay();
        info = new ClientPersionInfo(TakeawayShopDetail.this);
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        viewPager = (ViewPager) findViewById(R.id.takeaway_shopdetail_viewpager);
        tv_product = (TextView) findViewById(R.id.takeaway_shopdetail_tv_item_one);
        tv_comm = (TextView) findViewById(R.id.takeaway_shopdetail_tv_item_two);
        tv_detail = (TextView) findViewById(R.id.takeaway_shopdetail_tv_item_three);
        rel_topTran = findViewById(R.id.takeaway_shopdetail_rel_top_tran);


        ll_commScore = (LinearLayout) findViewById(R.id.takeaway_shopdetail_ll_commscore);

        ll_rootCommScore = (LinearLayout) findViewById(R.id.takeaway_shopdetail_ll_root_commscore);

        iv_head = (RemoteImageView) findViewById(R.id.takeaway_shopdetail_iv_head);
        iv_bg = (RemoteImageView) findViewById(R.id.takeaway_shopdetail_iv_bg);
        ll_product = (LinearLayout) findViewById(R.id.takeaway_shopdetail_ll_one);
        ll_comm = (LinearLayout) findViewById(R.id.takeaway_shopdetail_ll_two);
        ll_detail = (LinearLayout) findViewById(R.id.takeaway_shopdetail_ll_three);

        ll_rootOpenhour = (LinearLayout) findViewById(R.id.takeaway_shopdetail_ll_root_opentime);

        view_product = findViewById(R.id.takeaway_shopdetail_view_line1);
        view_comm = findViewById(R.id.takeaway_shopdetail_view_line2);
        view_detail = findViewById(R.id.takeaway_shopdetail_view_line3);
        line_root = findViewById(R.id.takeaway_shopdetail_tv_root_line);
        mScrollLayout = (ScrollableLayout) findViewById(R.id.takeaway_shopdetail_scrollAbleLayout);
        rel_root = (RelativeLayout) findViewById(R.id.takeaway_shopdetail_rel_root);
        // The handler exists before getDetail runs at the end of this method, so the reply has
        // somewhere to go.
        handler = new MyHandler();
        ll_down = (LinearLayout) findViewById(R.id.takeaway_shopdetail_ll_dowm);
        rel_up = (RelativeLayout) findViewById(R.id.takeaway_shopdetail_rel_up);
        fl_head = (FrameLayout) findViewById(R.id.takeaway_shopdetail_fl_head);

        ll_msg = (LinearLayout) findViewById(R.id.takeaway_shopdetail_ll_msg);
        ll_activity = (LinearLayout) findViewById(R.id.takeaway_shopdetail_ll_activitay);
        tv_rootTitle = (TextView) findViewById(R.id.takeaway_shopdetail_tv_root_title);
        iv_type = (ImageView) findViewById(R.id.takeaway_shopdetail_iv_type);
        iv_activity = (ImageView) findViewById(R.id.takeaway_shopdetail_iv_activity);

        scrollViewUnder = (ScrollView) findViewById(R.id.takeaway_shopdetail_scrollview_under);
        tv_scoreTxt = (TextView) findViewById(R.id.takeaway_shopdetail_tv_commscoretxt);
        tv_commScoreTxtUnder = (TextView) findViewById(R.id.takeaway_shopdetail_tv_root_commscoretxt);
        tv_Reduce = (TextView) findViewById(R.id.takeaway_shopdetail_tv_reduce);
        ll_shopTypeUnder = (LinearLayout) findViewById(R.id.takeaway_shopdetail_ll_root_shoptype);
        ll_tabBar = (LinearLayout) findViewById(R.id.takeaway_shopdetail_ll_tabbar);
        ll_topBar = (LinearLayout) findViewById(R.id.takeaway_shopdetail_ll_topbar);
        ll_bottom = (LinearLayout) findViewById(R.id.takeaway_shopdetail_ll_bottom);
        ll_cart = (LinearLayout) findViewById(R.id.takeaway_shopdetail_ll_cart);
        btn_back = (Button) findViewById(R.id.takeaway_shopdetail_btn_back);

        iv_search = (ImageView) findViewById(R.id.takeaway_shopdetail_icon_search);
        iv_search2 = (ImageView) findViewById(R.id.takeaway_shopdetail_icon_search2);
        iv_msg = (ImageView) findViewById(R.id.takeaway_shopdetail_icon_msg);
        iv_fav = (ImageView) findViewById(R.id.takeaway_shopdetail_icon_fav);
        ll_search = (LinearLayout) findViewById(R.id.takeaway_shopdetail_ll_search);
        tv_search = (TextView) findViewById(R.id.takeaway_shopdetail_tv_search);

        ll_couponRoot = (LinearLayout) findViewById(R.id.takeaway_shopdetail_ll_root_coupon);
        couponScrollView = (HorizontalScrollView) findViewById(R.id.takeaway_shopdetail_sv_root_coupon);

        tv_bottomCommit = (TextView) findViewById(R.id.takeaway_shopdetail_bottom_tv_commit);

        tv_bottomCount = (TextView) findViewById(R.id.takeaway_shopdetail_bottom_tv_count);
        tv_bottomSelfType = (TextView) findViewById(R.id.takeaway_shopdetail_bottom_tv_selftype);
        tv_bottomSendPrice = (TextView) findViewById(R.id.takeaway_shopdetail_bottom_tv_sendprice);

        iv_bottomCart = (ImageView) findViewById(R.id.takeaway_shopdetail_bottom_iv_cart);
        tv_bottomPrice = (TextView) findViewById(R.id.takeaway_shopdetail_bottom_tv_price);

        line_bottom = findViewById(R.id.takeaway_shopdetail_bottom_line);

        tv_bottomSale = (TextView) findViewById(R.id.takeaway_shopdetail_tv_bottomsale);
        tv_rest = (TextView) findViewById(R.id.takeaway_shopdetail_tv_rest);
        tv_commNum = (TextView) findViewById(R.id.takeaway_shopdetail_tv_commnum);


        tv_actNum = (TextView) findViewById(R.id.takeaway_shopdetail_tv_activitynum);
        tv_openTime = (TextView) findViewById(R.id.takeaway_shopdetail_tv_root_opentime);
        tv_noticeUnder = (TextView) findViewById(R.id.takeaway_shopdetail_tv_root_notice);
        tv_soldCount = (TextView) findViewById(R.id.takeaway_shopdetail_tv_soldcount);
        tv_title = (TextView) findViewById(R.id.takeaway_shopdetail_tv_title);
        tv_titleUnder = (TextView) findViewById(R.id.takeaway_shopdetail_tv_root_title);
        tv_notice = (TextView) findViewById(R.id.takeaway_shopdetail_tv_notice);
        tv_activity = (TextView) findViewById(R.id.takeaway_shopdetail_tv_activity);

        tv_shopCommScore = (TextView) findViewById(R.id.takeaway_shopdetail_tv_commscore);
        tv_commExcept = (TextView) findViewById(R.id.takeaway_shopdetail_tv_commexcept);
        tv_commExceptUnder = (TextView) findViewById(R.id.takeaway_shopdetail_tv_root_commexcept);

        tv_shopCommScoreUnder = (TextView) findViewById(R.id.takeaway_shopdetail_tv_root_commscore);
        line_coupon = findViewById(R.id.takeaway_shopdetail_view_root_coupon);
        ll_dynAct = (LinearLayout) findViewById(R.id.takeaway_shopdetail_ll_rootdyn_activity);
        view_msg = findViewById(R.id.takeaway_shopdetail_view_msg);
        view_head = findViewById(R.id.takeaway_shopdetail_view_head);

        ll_rootMsg = (LinearLayout) findViewById(R.id.takeaway_shopdetail_ll_root_msg);


        //设置监听
        ll_product.setOnClickListener(this);
        ll_comm.setOnClickListener(this);
        ll_detail.setOnClickListener(this);
        rel_up.setOnClickListener(this);
        ll_down.setOnClickListener(this);
        rel_topTran.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        // The discount line stays hidden until setData or a cart reply supplies text for it.
        tv_Reduce.setVisibility(View.GONE);
        //绑定search监听
        iv_search.setOnClickListener(this);
        iv_search2.setOnClickListener(this);
        ll_search.setOnClickListener(this);

        //优惠活动
        ll_dynAct.setOnClickListener(this);
        //联系卖家
        iv_msg.setOnClickListener(this);
        //收藏按钮
        iv_fav.setOnClickListener(this);
        //设置主页view点击监听
        view_head.setOnClickListener(this);
        view_msg.setOnClickListener(this);

        // The full header starts fully transparent. The scroll callbacks and translateAnimation
        // fade it in as the content slides down.
        ll_rootMsg.setAlpha(0);

        viewPager.addOnPageChangeListener(new MyPagerChangeListener());
        // With three pages and a limit of 3, all pages stay attached instead of off-screen ones
        // being destroyed.
        viewPager.setOffscreenPageLimit(3);


        //手指抬起时收回详情界面
        rel_up.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    translateAnimation("up");
                }
                return false;
            }
        });

        //设置点击向下滑动的距离
        mScrollLayout.setClickHeadExpand(PublicUtil.dip2px(152));

        // Registered before any data arrives, so scrolling styles the top bar even while the
        // detail is loading.
        initScrollListener();

        // The product tab starts highlighted. All three indicator bars get the theme colour, and
        // onPageSelected only toggles which one is visible.
        FunctionPublic.setTextColor(tv_product, HQCHApplication.PERSIONCENTER_TOP_COLOR);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, view_product);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, view_comm);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, view_detail);

        // First request. Everything that depends on the shop is drawn later by setData from the
        // reply.
        getDetail(GETDETAIL_WHAT);
    }

    /**
     * Sends the shop detail request for the current member and shop. The reply reaches MyHandler
     * with msg.what equal to what, and on success goes to setData.
     */
    private void getDetail(int what) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appId", "YOUR_APP_ID");
        params.put("memberId", info.getUserId());
        params.put("shopId", shopId);
        // Longitude comes first: a position at longitude 116.4 and latitude 39.9 is sent as
        // "116.4,39.9".
        params.put("location", HQCHApplication.currentLng + "," + HQCHApplication.currentLat);

        String inJson = PublicUtil.map2Json(params);
        // The pool is given the what code and the handler, so the result comes back as a Message
        // whose bundle holds the "soresult" string.
        WebServicePool wp = new WebServicePool(what, handler, "json", inJson, "http://ws.takeaway.example",
                YYGYContants.TAKEAWAY_BASE, METHOD_GETDETAIL);
        wp.doRequest(wp);
    }

    //获取优惠券
    private void getCoupon(int what, String couponId, String isPlatForm) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appId", "YOUR_APP_ID");
        params.put("memberId", info.getUserId());
        params.put("couponId", couponId);
        params.put("isPlatForm", isPlatForm);

        String inJson = PublicUtil.map2Json(params);
        WebServicePool wp = new WebServicePool(what, handler, "json", inJson, "http://ws.takeaway.example",
                YYGYContants.TAKE_AWAY, METHOD_GETCOUPON);
        wp.doRequest(wp);
    }

    //收藏或取消收藏，isCancel为true时取消收藏
    private void addShopCollection(int what, Boolean isCancel) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appId", "YOUR_APP_ID");
        params.put("memberId", info.getUserId());
        params.put("shopId", shopId);
        params.put("operation", isCancel ? "0" : "1");

        String inJson = PublicUtil.map2Json(params);
        WebServicePool wp = new WebServicePool(what, handler, "json", inJson, "http://ws.takeaway.example",
                YYGYContants.TAKEAWAY_BASE, METHOD_COLLECTION);
        wp.doRequest(wp);
    }


    //查询购物车
    private void getShoppingCart(int what) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appId", "YOUR_APP_ID");
        params.put("memberId", info.getUserId());
        params.put("shopId", shopId);

        String inJson = PublicUtil.map2Json(params);
        WebServicePool wp = new WebServicePool(what, handler, "json", inJson, "http://ws.takeaway.example",
                YYGYContants.TAKEAWAY_BASE, METHOD_GETCART);
        wp.doRequest(wp);
    }


    //清除购物车指定商品
    private void removeCartItem(int what, String productId, String shoppingcartId) {
        if ("1".equals(shopDetailVo.getIsRest())) {    //是否休息，0=否，1=是
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appId", "YOUR_APP_ID");
        params.put("memberId", info.getUserId());
        params.put("shopId", shopId);
        params.put("shoppingcartId", shoppingcartId);
        params.put("productId", productId);

        String inJson = PublicUtil.map2Json(params);
        WebServicePool wp = new WebServicePool(what, handler, "json", inJson, "http://ws.takeaway.example",
                YYGYContants.TAKEAWAY_BASE, METHOD_REMOVE);
        wp.doRequest(wp);
    }

    //清空购物车
    private void clearShop(int what, String clearShopId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appId", "YOUR_APP_ID");
        params.put("memberId", info.getUserId());
        params.put("shopId", clearShopId);

        String inJson = PublicUtil.map2Json(params);
        WebServicePool wp = new WebServicePool(what, handler, "json", inJson, "http://ws.takeaway.example",
                YYGYContants.TAKEAWAY_BASE, METHOD_CLEARSHOP);
        wp.doRequest(wp);
    }

    //添加商品到购物车
    private void addCart(int what, String productId, String standardIds) {
        if ("1".equals(shopDetailVo.getIsRest())) {    //是否休息，0=否，1=是
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appId", "YOUR_APP_ID");
        params.put("memberId", info.getUserId());
        params.put("shopId", shopId);
        params.put("standardIds", standardIds);
        params.put("productId", productId);

        String inJson = PublicUtil.map2Json(params);
        WebServicePool wp = new WebServicePool(what, handler, "json", inJson, "http://ws.takeaway.example",
                YYGYContants.TAKEAWAY_BASE, METHOD_ADDCART);
        wp.doRequest(wp);
    }

    //设置店铺信息
    private void setData() {
        //显示头部图片
        Picasso.with(this)
                .load(StringUtil.isNotNull(shopDetailVo.getLogoUrl()) ? shopDetailVo.getLogoUrl() : null)
                .error(R.drawable.img_load_square)
                .placeholder(R.drawable.img_load_square)
                .fit()
                .centerCrop()
                .transform(new RoundTransform(PublicUtil.dip2px(4)))
                .into(iv_head);
        // Background image, cropped to fit and blurred by BlurTransformation.
        Picasso.with(this)
                .load(shopDetailVo.getBgUrl())
                .error(R.drawable.def_images_100)
                .placeholder(R.drawable.def_images_100)
                .fit()
                .centerCrop()
                .transform(new BlurTransformation(this))
                .into(iv_bg);

        // Shown by default. The no-score branch below hides it again.
        tv_scoreTxt.setVisibility(View.VISIBLE);
        // Operate type "1" shows the brand badge and "2" the new-shop badge. Any other value hides
        // the badge.
        if ("1".equals(shopDetailVo.getOperateType())) {
            iv_type.setImageResource(R.drawable.icon_brand);
            iv_type.setVisibility(View.VISIBLE);
        } else if ("2".equals(shopDetailVo.getOperateType())) {
            iv_type.setImageResource(R.drawable.icon_newshop);
            iv_type.setVisibility(View.VISIBLE);

        } else {
            iv_type.setVisibility(View.GONE);

        }
        if (StringUtil.isNotNull(shopDetailVo.getReduceMsg())) {
            tv_Reduce.setText(shopDetailVo.getReduceMsg());
            tv_Reduce.setVisibility(View.VISIBLE);
        } else {
            tv_Reduce.setVisibility(View.GONE);

        }

        // A non-empty sale message from the cart replaces the shop's own discount text, in the
        // header and, if the popup is built, in the popup.
        if (tempList.size() > 0) {
            if (StringUtil.isNotNull(tempList.get(0).getSaleMsg())) {
                tv_Reduce.setVisibility(View.VISIBLE);
                tv_Reduce.setText(tempList.get(0).getSaleMsg());
                if (tv_reducePop != null) {
                    tv_reducePop.setVisibility(View.VISIBLE);
                    tv_reducePop.setText(tempList.get(0).getSaleMsg());
                }
            }
        }

        // Placed after the discount logic so that a resting shop ends with the cart hidden, the
        // closed label shown and the discount hidden, whatever the earlier branches did.
        if ("1".equals(shopDetailVo.getIsRest())) {
            ll_cart.setVisibility(View.GONE);
            tv_rest.setVisibility(View.VISIBLE);
            tv_Reduce.setVisibility(View.GONE);
        }
        if ("1".equals(shopDetailVo.getSelfTakeType())) {
            tv_bottomSelfType.setVisibility(View.VISIBLE);
            line_bottom.setVisibility(View.VISIBLE);
        } else {
            tv_bottomSelfType.setVisibility(View.GONE);
            line_bottom.setVisibility(View.GONE);
        }

        if (StringUtil.isNotNull(shopDetailVo.getCommCount())) {
            tv_commNum.setText("(" + shopDetailVo.getCommCount() + ")");
        }

        // The fee is compared as text: only the exact string "0" reads as free. A fee of "5" gives
        // "另需配送费" followed by moneyFlag and "5".
        if ("0".equals(shopDetailVo.getDeliveryPrice())) {
            tv_bottomSendPrice.setText("免配送费");
        } else {
            tv_bottomSendPrice.setText("另需配送费" + YYGYContants.moneyFlag + shopDetailVo.getDeliveryPrice());
        }
        // The start-price label is written only for an empty cart. Otherwise the label set by the
        // last cart reply, such as the checkout text, is kept.
        if (tempList.size() == 0) {
            tv_bottomCommit.setText(YYGYContants.moneyFlag + shopDetailVo.getStartPrice() + "起送");
        }
        //商家标题
        tv_title.setText(shopDetailVo.getShopName());
        tv_titleUnder.setText(shopDetailVo.getShopName());
        //营业时间
        tv_openTime.setText(shopDetailVo.getBusinessStartTime() + "-" + shopDetailVo.getBusinessEndTime());
        //公告
        if (StringUtil.isNotNull(shopDetailVo.getNotice())) {
            tv_notice.setText("公告：" + shopDetailVo.getNotice());
            tv_noticeUnder.setText("" + shopDetailVo.getNotice());
        } else {
            tv_notice.setText("公告：欢迎光临，很高兴为您服务");
            tv_noticeUnder.setText("欢迎光临，很高兴为您服务");
        }

        if ("1".equals(shopDetailVo.getIsCollection())) {
            isCollection = true;
            iv_fav.setImageResource(R.drawable.icon_fav_checked);
        } else {
            isCollection = false;
            iv_fav.setImageResource(R.drawable.icon_fav_white);
        }

        // A score of 0 counts as no score: both score views get the placeholder text at size 14,
        // and the score word and rating descriptors are hidden.
        if (shopDetailVo.getTotalScore() == 0 || StringUtil.isNull(shopDetailVo.getTotalScore() + "")) {
            tv_shopCommScore.setText("暂无评分");
            tv_shopCommScoreUnder.setText("暂无评分");
            FunctionPublic.setTextSize(tv_shopCommScore, "14");
            FunctionPublic.setTextSize(tv_shopCommScoreUnder, "14");

            tv_scoreTxt.setVisibility(View.GONE);
            tv_commScoreTxtUnder.setVisibility(View.GONE);

            tv_commExcept.setVisibility(View.GONE);
            tv_commExceptUnder.setVisibility(View.GONE);
        } else {
            tv_shopCommScore.setText(shopDetailVo.getTotalScore() + "");
            tv_shopCommScoreUnder.setText(shopDetailVo.getTotalScore() + "");
        }

        tv_soldCount.setText("月售" + shopDetailVo.getTotalMonthSale());
        tv_bottomSale.setText("月售" + shopDetailVo.getTotalMonthSale());

        // The header row shows how many activities there are and the content and icon of the first
        // one. Type codes 1 to 4 map to four icons, and any other code leaves the previous image.
        if (shopDetailVo.getActivityList() != null && shopDetailVo.getActivityList().size() > 0) {
            tv_actNum.setText(shopDetailVo.getActivityList().size() + "个优惠");
            tv_activity.setText(shopDetailVo.getActivityList().get(0).getActivityContent() + "");

            if ("1".equals(shopDetailVo.getActivityList().get(0).getActivityType())) {  //活动类型 1:满减，2:折扣，3:优惠券，4:新用户立减
                iv_activity.setImageResource(R.drawable.icon_discount_orange);
            } else if ("2".equals(shopDetailVo.getActivityList().get(0).getActivityType())) {
                iv_activity.setImageResource(R.drawable.lab_sale);
            } else if ("3".equals(shopDetailVo.getActivityList().get(0).getActivityType())) {
                iv_activity.setImageResource(R.drawable.lab_coupon);
            } else if ("4".equals(shopDetailVo.getActivityList().get(0).getActivityType())) {
                iv_activity.setImageResource(R.drawable.lab_first_green);
            }

            if (shopDetailVo.getActivityList().size() > 0) {
                rel_topTran.setVisibility(View.VISIBLE);
                // Cleared before the loop so repeated setData calls do not stack duplicate
                // activity rows.
                ll_dynAct.removeAllViews();

                for (int i = 0; i < shopDetailVo.getActivityList().size(); i++) {
                    view_act = mInflater.inflate(R.layout.dyn_shop_act_item_layout, ll_dynAct, false);
                    TextView tvAct = (TextView) view_act.findViewById(R.id.dyn_shopdetail_item_tv_activity);
                    ImageView ivAct = (ImageView) view_act.findViewById(R.id.dyn_shopdetail_item_iv_activity);
                    tvAct.setText(shopDetailVo.getActivityList().get(i).getActivityContent());
                    if ("1".equals(shopDetailVo.getActivityList().get(i).getActivityType())) {  //活动类型 1:满减，2:折扣，3:优惠券，4:新用户立减
                        ivAct.setImageResource(R.drawable.icon_discount_orange);
                    } else if ("2".equals(shopDetailVo.getActivityList().get(i).getActivityType())) {
                        ivAct.setImageResource(R.drawable.lab_sale);
                    } else if ("3".equals(shopDetailVo.getActivityList().get(i).getActivityType())) {
                        ivAct.setImageResource(R.drawable.lab_coupon);
                    } else if ("4".equals(shopDetailVo.getActivityList().get(i).getActivityType())) {
                        ivAct.setImageResource(R.drawable.lab_first_green);
                    }

                    ll_dynAct.addView(view_act);
                }

            } else {
                rel_topTran.setVisibility(View.GONE);
                ll_dynAct.setVisibility(View.GONE);
                ll_activity.setVisibility(View.GONE);
            }
        } else {
            // With no activities the offers strip is gone, which also makes onScroll use the
            // shorter 132 dp collapse distance.
            rel_topTran.setVisibility(View.GONE);
            ll_dynAct.setVisibility(View.GONE);
            ll_activity.setVisibility(View.GONE);
        }

        // getCouponList is dereferenced directly, so the parsed detail is expected to carry a
        // list, even an empty one. An empty list hides the coupon strip and its divider.
        if (shopDetailVo.getCouponList().size() > 0) {
            ll_couponRoot.removeAllViews();
            for (int i = 0; i < shopDetailVo.getCouponList().size(); i++) {
                view_coupon = mInflater.inflate(R.layout.takeaway_coupon_dynitem_layout, ll_couponRoot, false);
                // The inflated row's params may not support margins. In that case they are wrapped
                // in MarginLayoutParams so each coupon gets 10 dp on both sides.
                ViewGroup.LayoutParams lp = view_coupon.getLayoutParams();
                ViewGroup.MarginLayoutParams params = null;
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    params = (ViewGroup.MarginLayoutParams) lp;
                } else {
                    params = new ViewGroup.MarginLayoutParams(lp);
                }

                params.setMargins(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);
                view_coupon.setLayoutParams(params);

                RelativeLayout layout = (RelativeLayout) view_coupon.findViewById(R.id.shop_new_coupon_iv_bg);
                TextView tvPrice = (TextView) view_coupon.findViewById(R.id.shop_new_coupon_price);
                TextView tvCondition = (TextView) view_coupon.findViewById(R.id.shop_new_coupon_condition);
                TextView tvTime = (TextView) view_coupon.findViewById(R.id.shop_new_coupon_time);
                TextView tvTake = (TextView) view_coupon.findViewById(R.id.shop_new_coupon_take);

                tvPrice.setText("¥" + shopDetailVo.getCouponList().get(i).getCouponPrice());
                tvCondition.setText("满" + shopDetailVo.getCouponList().get(i).getCouponCondition() + "可用");
                tvTime.setText(shopDetailVo.getCouponList().get(i).getCouponEndTime() + "前使用");
                // The index is stored on the button. The click listener reads it back to pick the
                // coupon, not a captured loop variable.
                tvTake.setTag(i);
                // Status "0" is claimable and gets the claim listener, "1" is claimed but unused,
                // and "2" is used and gets the yellow background. Other values keep the layout's
                // default text and background.
                if ("0".equals(shopDetailVo.getCouponList().get(i).getCouponStatus())) {
                    tvTake.setText("立即领取");
                    tvTake.setEms(2);
                    tvTake.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the coupon's id and its isPlatForm value turned into a string.
                            getCoupon(GET_COUPON_WHAT, shopDetailVo.getCouponList().get((Integer) v.getTag()).getCouponId(), "" + shopDetailVo.getCouponList().get((Integer) v.getTag()).getIsPlatForm());
                        }
                    });
                    layout.setBackgroundResource(R.drawable.bg_coupon_takeaway);

                } else if ("1".equals(shopDetailVo.getCouponList().get(i).getCouponStatus())) {
                    tvTake.setText("可使用");
                    tvTake.setEms(3);
                    layout.setBackgroundResource(R.drawable.bg_coupon_takeaway);
                } else if ("2".equals(shopDetailVo.getCouponList().get(i).getCouponStatus())) {
                    tvTake.setText("已使用");
                    tvTake.setEms(3);
                    layout.setBackgroundResource(R.drawable.bg_coupon_takwaway_yellow);
                }

                ll_couponRoot.addView(view_coupon);
            }
        } else {
            couponScrollView.setVisibility(View.GONE);
            line_coupon.setVisibility(View.GONE);
        }

        // Bands are checked from the top down, so the first match wins: 4.9 gives "超出预期", 4.6
        // gives "极好" and 3.5 gives "一般". A score of 0 lands in the last band, but the no-score
        // branch has already hidden these views.
        if (shopDetailVo.getTotalScore() >= 4.8) {
            tv_commExcept.setText("超出预期");
            tv_commExceptUnder.setText("超出预期");

        } else if (shopDetailVo.getTotalScore() >= 4.5) {
            tv_commExcept.setText("极好");
            tv_commExceptUnder.setText("极好");

        } else if (shopDetailVo.getTotalScore() >= 4.0) {
            tv_commExcept.setText("不错");
            tv_commExceptUnder.setText("不错");

        } else if (shopDetailVo.getTotalScore() >= 3) {
            tv_commExcept.setText("一般");
            tv_commExceptUnder.setText("一般");

        } else if (shopDetailVo.getTotalScore() >= 2) {
            tv_commExcept.setText("较差");
            tv_commExceptUnder.setText("较差");

        } else {
            tv_commExcept.setText("很差");
            tv_commExceptUnder.setText("很差");
        }

        //第一次进来执行
        if (isFirst) {

            //商品页fragment
            productFragment = TakeawayProductFragment.newInstance(mScrollLayout, TakeawayShopDetail.this, "1", shopDetailVo.getLogoUrl(), shopDetailVo.getIsRest(), rel_root, iv_bottomCart, shopId);
            list.add(productFragment);
            //评论页
            list.add(TakeawayCommFragment.newInstance(TakeawayShopDetail.this, shopId));
            //商铺详情页
            list.add(TakeawayShopDetailFragment.newInstance(TakeawayShopDetail.this, shopDetailVo));
            titleList.add("1");
            titleList.add("2");
            titleList.add("3");

            // Each successful add from the product list reloads the cart, so the bottom bar totals
            // follow.
            productFragment.setAddCartSuccessListener(new TakeawayProductFragment.onAddCartSuccessListener() {
                @Override
                public void addCartSuccess() {
                    //添加商品成功之后
                    getShoppingCart(GETCART_WHAT);
                }
            });

            MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
                    list, titleList);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
            // 第一个Fragment是ListView
            mScrollLayout.getHelper().setCurrentScrollableContainer(list.get(0));
            isFirst = false;

        }
        // Attached only after the detail is set, so the popup, whose initData reads shopDetailVo,
        // cannot open before the detail exists.
        ll_cart.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shopdetail_popup_ll_bg:
            case R.id.shopdetail_popup_ll_dynroot:
            case R.id.shopdetail_popup_ll_up:///下滑之后
                mPopWindow.dismiss();
                break;
            case R.id.takeaway_shopcart_ll_clear://清除购物车
                clearShop(CLEAR_SHOP_WHAT, shopId);

                break;
            // Without a logged-in user, login opens for a result so the cart reloads on return.
            // Otherwise the ids joined by the last cart reply are passed to the order screen. The
            // bottom button gets this listener only when the cart reply reports the start price
            // reached, and loses it when the cart is empty.
            case R.id.takeaway_shopcart_tv_commit:        //购物车结算
            case R.id.takeaway_shopdetail_bottom_tv_commit://点击底部结算按钮
                //去结算
                if (info.getUserId() == null) {
                    Intent aIntent = new Intent(TakeawayShopDetail.this, YYGYContants.getLoginClass()); // 未登录时进入登录页
                    startActivityForResult(aIntent, RESULT_LOGIN);
                    return;
                }

                Intent i = new Intent(TakeawayShopDetail.this, TakeAwayCommitOrder.class);
                i.putExtra("productIds", productIds);
                i.putExtra("shopId", shopId);
                i.putExtra("shopCartId", shopCartId);
                startActivity(i);

                break;
            case R.id.takeaway_shopcart_view_empty:        //点击空白
                popCart.dismiss();

                break;
            case R.id.takeaway_shopdetail_btn_back:
                // While the header is expanded, back collapses it instead of leaving the screen.
                if (isShowDetail) {
                    //处于向上界面返回到主页，而非上一界面
                    translateAnimation("up");
                } else {
                    finish();
                }

                break;

            case R.id.takeaway_shopdetail_ll_dowm:
            case R.id.takeaway_shopdetail_rel_top_tran:
                //切换到详情界面
                translateAnimation("down");
                break;
            // Login opens here without a result, so nothing reloads on return. The request asks to
            // cancel when isCollection is true and to add otherwise.
            case R.id.takeaway_shopdetail_icon_fav:
                //收藏，取消收藏

                if (info.getUserId() == null) {
                    Intent aIntent = new Intent(TakeawayShopDetail.this, YYGYContants.getLoginClass()); // 未登录时进入登录页
                    startActivity(aIntent);
                    return;
                }

                if (isCollection) {
                    addShopCollection(WHAT_ADDCOLLECTION, true);
                } else {
                    addShopCollection(WHAT_ADDCOLLECTION, false);
                }


                break;
            // Both cart views require a logged-in user before the popup opens. Login returns
            // through RESULT_LOGIN so the cart reloads.
            case R.id.takeaway_shopdetail_ll_cart:
            case R.id.takeaway_shopdetail_iv_cart:        //底部购物车  (显示购物车详情)
                if (info.getUserId() == null) {
                    Intent aIntent = new Intent(TakeawayShopDetail.this, YYGYContants.getLoginClass()); // 未登录时进入登录页
                    startActivityForResult(aIntent, RESULT_LOGIN);
                    return;
                }
                showPopCart();

                break;
            // Changing the page fires onPageSelected, which restyles the tabs and switches the
            // scroll container.
            case R.id.takeaway_shopdetail_ll_one:        //商品tab
                viewPager.setCurrentItem(0);

                break;
            case R.id.takeaway_shopdetail_ll_two:        //评论tab
                viewPager.setCurrentItem(1);

                break;
            case R.id.takeaway_shopdetail_ll_three:        //详情tab
                viewPager.setCurrentItem(2);

                break;
            case R.id.takeaway_shopdetail_view_head:
            case R.id.takeaway_shopdetail_view_msg:
                //详情界面固定容器点击
                translateAnimation("down");
                break;

            // Needs a logged-in user and a loaded detail. A shop with no service id only shows a
            // toast. Otherwise a ServerInfoVo built from the detail's service fields opens the
            // chat screen. Inside this block the local named info hides the ClientPersionInfo
            // field of the same name.
            case R.id.takeaway_shopdetail_icon_msg://滑开之后的右上角按钮
                //联系卖家

                if (info.getUserId() == null) {
                    Intent aIntent = new Intent(TakeawayShopDetail.this, YYGYContants.getLoginClass()); // 未登录时进入登录页
                    startActivity(aIntent);
                    return;
                }

                if (shopDetailVo == null) {
                    return;
                }
                if (StringUtil.isNull(shopDetailVo.getServiceId())) {   //是否设置专属客服
                    Toast.makeText(TakeawayShopDetail.this, "商家暂未设置客服", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(TakeawayShopDetail.this, XChatAct.class);
                    ServerInfoVo info = new ServerInfoVo();
                    info.setId(shopDetailVo.getServiceId());                    //客服ID
                    info.setServiceHeadFace(shopDetailVo.getServiceHeadFace());    //客服头像地址
                    info.setServerJid(shopDetailVo.getServiceJIDUserName());        //服务器jid用户名
                    info.setServiceName(shopDetailVo.getServiceUserNickName());    //客服昵称

                    intent.putExtra(XChatAct.REQUEST_FROM_PARAM, XChatAct.REQUEST_FORM_PAGE);
                    intent.putExtra(XChatAct.SERVER_INFO_PARAM, info);

                    startActivity(intent);
                }
                break;
            // Returns while the detail is missing, because the search screen is sent the shop's
            // self-take type, delivery fee, discount text, logo, rest flag and start price along
            // with its id.
            case R.id.takeaway_shopdetail_icon_search: //搜索，进入搜索界面
            case R.id.takeaway_shopdetail_icon_search2: //搜索，进入搜索界面
            case R.id.takeaway_shopdetail_ll_search: //搜索
                if (shopDetailVo == null) {
                    return;
                }
                Intent searchIntent = new Intent(TakeawayShopDetail.this, TakeawayShopSearch.class);
                searchIntent.putExtra("shopId", shopId);
                searchIntent.putExtra("selfTakeType", shopDetailVo.getSelfTakeType());
                searchIntent.putExtra("deliveryPrice", shopDetailVo.getDeliveryPrice());
                searchIntent.putExtra("reduceMsg", shopDetailVo.getReduceMsg());
                searchIntent.putExtra("headUrl", shopDetailVo.getLogoUrl());
                searchIntent.putExtra("isRest", shopDetailVo.getIsRest());
                searchIntent.putExtra("startPrice", shopDetailVo.getStartPrice());

                startActivity(searchIntent);
                break;
            default:
                break;
        }
    }

    /**
     * @Title: showPopCart
     * @Description: 显示购物车弹窗
     */
    private void showPopCart() {
        if (popCart == null) {
            // Set before initData runs, so from now on cart replies also redraw the popup.
            haveShowPopCart = true;
            contentView = LayoutInflater.from(
                    TakeawayShopDetail.this).inflate(
                    R.layout.takeawaay_shopdetail_cart_layout, null);

            popCart = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);

            view_empty = contentView.findViewById(R.id.takeaway_shopcart_view_empty);

            scrollView = (ScrollView) contentView.findViewById(R.id.takeaway_shopcart_scrollview);
            ll_cartDynRoot = (LinearLayout) contentView.findViewById(R.id.takeaway_shopcart_ll_dynroot);
            tv_commit = (TextView) contentView.findViewById(R.id.takeaway_shopcart_tv_commit);
            tv_totalPrice = (TextView) contentView.findViewById(R.id.takeaway_shopdetail_tv_price);
            tv_sendPrice = (TextView) contentView.findViewById(R.id.takeaway_shopdetail_tv_sendprice);
            tv_selfTake = (TextView) contentView.findViewById(R.id.takeaway_shopdetail_tv_isSelfTake);
            tv_cartCount = (TextView) contentView.findViewById(R.id.takeaway_shopdetail_tv_cartcount);
            line = contentView.findViewById(R.id.takeaway_shopdetail_line);
            tv_packFee = (TextView) contentView.findViewById(R.id.takeaway_shopdetail_pop_tv_packfee);
            ll_packFee = (LinearLayout) contentView.findViewById(R.id.takeaway_shopdetail_pop_ll_packfee);
            tv_reducePop = (TextView) contentView.findViewById(R.id.takeaway_shopcart_tv_reduce);
            LinearLayout clearView = (LinearLayout) contentView.findViewById(R.id.takeaway_shopcart_ll_clear);
            FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, tv_commit);
            // Runs after the popup views above are bound, because it writes to them.
            initData();

            view_empty.setOnClickListener(this);
            clearView.setOnClickListener(this);
            // The content view must be focusable in touch mode to receive key events, which the
            // key listener below needs to catch the back key.
            contentView.setFocusable(true); // 这个很重要
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            // Returns true for every key, so the popup consumes all key events while focused. Only
            // the back key dismisses it.
            contentView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        popCart.dismiss();
                    }
                    return true;
                }
            });
            popCart.setContentView(contentView);
            popCart.showAtLocation(rel_root, Gravity.NO_GRAVITY, 0, 0);
        } else {
            initData();
            popCart.showAtLocation(rel_root, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * @Title: initScrollListener
     * @Description: 设置Scroll监听
     */
    private void initScrollListener() {

        mScrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Without the offers strip the header is shorter, so the distance at which the bar
                // is fully opaque shrinks from 152 dp to 132 dp.
                if (rel_topTran.getVisibility() == View.GONE) {
                    moveUpDistance = PublicUtil.dip2px(132);
                } else {
                    moveUpDistance = PublicUtil.dip2px(152);
                }

                // Progress ratio of the upward scroll. At density 2 with the strip shown,
                // moveUpDistance is 304 px, so currentY 152 gives i = 0.5.
                float i = (currentY * 1.0f) / (moveUpDistance * 1.0f);

                // Any upward scroll switches to a light top bar with gray icons and the search
                // pill. Only currentY 0 restores the transparent bar.
                if (i > 0) {
                    ll_search.setBackgroundResource(R.drawable.shape_grayf5_14cornor);
                    iv_search.setImageResource(R.drawable.icon_search_gray);
                    iv_search2.setVisibility(View.GONE);
                    ll_search.setVisibility(View.VISIBLE);
                    tv_search.setText("请输入商品名称关键词");
                    FunctionPublic.setBackgroundColor("#ffffff", ll_topBar);
                    iv_msg.setImageResource(R.drawable.icon_msg_gray);
                    btn_back.setBackgroundResource(R.drawable.icon_back_gray);

                    // Alpha follows i but is held at a floor of 0.2. For i = 0.1 the bar shows at
                    // 0.2, and for i = 0.5 at 0.5.
                    ll_topBar.setAlpha(i);
                    if (i <= 0.2) {
                        ll_topBar.setAlpha(0.2f);
                    }

                    ViewGroup.LayoutParams mParams = ll_search.getLayoutParams();
                    // The search pill widens with progress and is clamped to 37 to 236 dp. At i =
                    // 0.5 it is 118 dp, and at i = 0.1 the 23.6 dp result is raised to 37 dp.
                    mParams.width = (int) (PublicUtil.dip2px(236) * i);

                    if (mParams.width >= PublicUtil.dip2px(236)) {
                        mParams.width = PublicUtil.dip2px(236);
                        if (isCollection) {
                            iv_fav.setImageResource(R.drawable.icon_fav_checked);
                        } else {
                            iv_fav.setImageResource(R.drawable.icon_fav_gray);
                        }
                    }

                    if (mParams.width <= PublicUtil.dip2px(37)) {
                        mParams.width = PublicUtil.dip2px(37);
                    }
                    ll_search.setLayoutParams(mParams);

                } else {
                    // At the very top the bar and pill turn transparent, icons turn white, and
                    // only the separate search icon shows.
                    FunctionPublic.setBackgroundColor("#00000000", ll_search);
                    FunctionPublic.setBackgroundColor("#00000000", ll_topBar);
                    if (isCollection) {
                        iv_fav.setImageResource(R.drawable.icon_fav_checked);
                    } else {
                        iv_fav.setImageResource(R.drawable.icon_fav_white);
                    }
                    iv_msg.setImageResource(R.drawable.icon_msg_white);
                    btn_back.setBackgroundResource(R.drawable.t_back_new);

                    ll_topBar.setAlpha(1f);
                    iv_search2.setVisibility(View.VISIBLE);
                    ll_search.setVisibility(View.GONE);
                    iv_search.setImageResource(R.drawable.icon_search_white);

                }

                // Once the content has scrolled the whole collapse distance, the gray icon set is
                // forced again whatever the branch above chose.
                if (currentY >= moveUpDistance) {
                    //触顶之后，ll_tabBar不滑动
                    if (isCollection) {
                        iv_fav.setImageResource(R.drawable.icon_fav_checked);
                    } else {
                        iv_fav.setImageResource(R.drawable.icon_fav_gray);
                    }

                    iv_msg.setImageResource(R.drawable.icon_msg_gray);
                    btn_back.setBackgroundResource(R.drawable.icon_back_gray);

                }

                nowY = currentY;
            }

            @Override
            public void onScrollDown(float offsetY) {
                // An offset of exactly 0 puts the logo back at its 10 to 100 dp slot and restores
                // the header rows' alphas.
                if (offsetY == 0) {
                    fl_head.layout(PublicUtil.dip2px(10), fl_head.getTop(), PublicUtil.dip2px(100), fl_head.getBottom());
                    ll_msg.setAlpha(1);
                    ll_activity.setAlpha(1);
                    ll_rootMsg.setAlpha(1);
                }

                if (offsetY >= 0) {
                    ll_rootMsg.setVisibility(View.VISIBLE);
                }

                // Past 180 the content animates from its current offset down to its own height,
                // the logo slides to the screen centre minus 55 dp, the compact rows fade out, the
                // full header fades in and the cart bar hides. isShowDetail becomes true so back
                // collapses it.
                if (offsetY > 180) {
                    /*
                     * 原理，向下滑动到已定位置固定，进行动画
                     */
                    ObjectAnimator translationY = ObjectAnimator.ofFloat(mScrollLayout, "translationY", offsetY,
                            mScrollLayout.getHeight());
                    translationY.setDuration(500);
                    translationY.start();

                    //移动顶部小图标
                    ObjectAnimator headOffsetX = ObjectAnimator.ofFloat(fl_head, "translationX", currentPos - PublicUtil.dip2px(55), getWindowManager().getDefaultDisplay().getWidth() / 2 - PublicUtil.dip2px(55));
                    headOffsetX.setDuration(500);
                    headOffsetX.start();

                    ll_activity.setVisibility(View.GONE);
                    tv_rootTitle.setVisibility(View.VISIBLE);

                    isShowDetail = true;

                    AlphaAnimation hideMsgAlpha = new AlphaAnimation(ll_msg.getAlpha(), 0f);
                    hideMsgAlpha.setDuration(500);
                    hideMsgAlpha.setFillAfter(true);
                    ll_msg.startAnimation(hideMsgAlpha);
                    ll_activity.startAnimation(hideMsgAlpha);

                    AlphaAnimation showRootAlpha = new AlphaAnimation(0f, 1f);
                    showRootAlpha.setDuration(500);
                    showRootAlpha.setFillAfter(true);
                    ll_rootMsg.startAnimation(showRootAlpha);
                    ll_bottom.setVisibility(View.GONE);
                    ll_bottom.setAlpha(0f);

                } else {
                    // A short pull snaps back: logo to its slot, full header hidden and
                    // transparent, compact rows opaque.
                    fl_head.layout(PublicUtil.dip2px(10), fl_head.getTop(), PublicUtil.dip2px(100), fl_head.getBottom());

                    ll_rootMsg.setVisibility(View.INVISIBLE);
                    ll_msg.setAlpha(1);
                    ll_activity.setAlpha(1);
                    ll_rootMsg.setAlpha(0f);

                }

            }

            @Override
            public void onScrollMove(float offsetY) {
                // Pull progress is capped at an offset of 200. On a 1080 px wide screen, an offset
                // of 100 gives scaleRate 0.5 and currentPos 270 px.
                if (offsetY > 0) {
                    //根据scrollY大小来判断，点从startX开始到目标点endX，在200的情况下横向移动Y距离，利用比例%来计算横向距离
                    float fixedOffsetY = offsetY;
                    if (fixedOffsetY >= 200) {
                        fixedOffsetY = 200;
                    }
                    scaleRate = (fixedOffsetY / (float) 200);//比例
                    currentPos = (int) ((getWindowManager().getDefaultDisplay().getWidth() / 2) * (scaleRate));

                    // The logo follows currentPos only after it passes 55 dp. It is laid out 45 dp
                    // either side of currentPos, so it is centred on it.
                    if (currentPos > PublicUtil.dip2px(55)) {
                        fl_head.layout(currentPos - PublicUtil.dip2px(45), fl_head.getTop(), currentPos + PublicUtil.dip2px(45), fl_head.getBottom());
                    }

                    // Cross-fade: at scaleRate 0.5 the compact rows are at alpha 0.5 and the full
                    // header at 0.5. At 1 the compact rows are invisible.
                    float offsetPer = 1 * (scaleRate * 1);
                    ll_msg.setAlpha(1 - offsetPer);
                    ll_activity.setAlpha(1 - offsetPer);
                    ll_rootMsg.setAlpha(offsetPer);
                } else {
                    fl_head.layout(PublicUtil.dip2px(10), fl_head.getTop(), PublicUtil.dip2px(100), fl_head.getBottom());
                    ll_rootMsg.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * @param direction
     * @Title: translateAnimation
     * @Description: 执行移动动画
     */
    private void translateAnimation(String direction) {
        WindowManager wm = this.getWindowManager();
        if ("down".equals(direction)) {
            // Animates from marginTop to the content's height, so the whole list moves below the
            // screen and uncovers the full header behind it.
            ObjectAnimator headOffsetY = ObjectAnimator.ofFloat(mScrollLayout, "translationY", marginTop, mScrollLayout.getHeight());
            headOffsetY.setDuration(500);
            headOffsetY.start();
            //移动顶部小图标
            ObjectAnimator headOffsetX = ObjectAnimator.ofFloat(fl_head, "translationX", 0, wm.getDefaultDisplay().getWidth() / 2 - PublicUtil.dip2px(55));
            headOffsetX.setDuration(500);
            headOffsetX.start();

            ll_activity.setVisibility(View.GONE);
            tv_rootTitle.setVisibility(View.VISIBLE);

            isShowDetail = true;
            // View alphas are reset to 1 because an AlphaAnimation is applied on top of the view's
            // own alpha. Starting from 1 lets the fades run across their full range.
            ll_msg.setAlpha(1);
            ll_activity.setAlpha(1);
            ll_rootMsg.setAlpha(1);

            AlphaAnimation hideMsgAlpha = new AlphaAnimation(1, 0f);
            hideMsgAlpha.setDuration(500);
            // fillAfter keeps the end frame after the animation, so the compact rows stay faded
            // out while the view alpha remains 1.
            hideMsgAlpha.setFillAfter(true);
            ll_msg.startAnimation(hideMsgAlpha);
            ll_activity.startAnimation(hideMsgAlpha);

            AlphaAnimation showRootAlpha = new AlphaAnimation(0f, 1f);
            showRootAlpha.setDuration(500);
            showRootAlpha.setFillAfter(true);
            ll_rootMsg.startAnimation(showRootAlpha);
            ll_bottom.setVisibility(View.GONE);
            ll_bottom.setAlpha(0f);

        } else if ("up".equals(direction)) {
            // The full header's scroll view is returned to the top first, so the next expansion
            // starts from its beginning.
            scrollViewUnder.fullScroll(ScrollView.FOCUS_UP);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(mScrollLayout, "translationY", mScrollLayout.getHeight(), 0);
            translationY.setDuration(500);
            translationY.start();

            ObjectAnimator headOffsetX = ObjectAnimator.ofFloat(fl_head, "translationX", wm.getDefaultDisplay().getWidth() / 2 - PublicUtil.dip2px(55), 0f);
            headOffsetX.setDuration(500);
            headOffsetX.start();

            ll_msg.setVisibility(View.VISIBLE);
            ll_activity.setVisibility(View.VISIBLE);
            tv_rootTitle.setVisibility(View.GONE);
            isShowDetail = false;
            ll_msg.setAlpha(1);
            ll_activity.setAlpha(1);
            ll_bottom.setAlpha(1);

            // Set to 1 and then faded from 1 to 0 with fillAfter, so the full header ends hidden
            // while keeping view alpha 1 for the next expansion.
            ll_rootMsg.setAlpha(1);

            AlphaAnimation hideMsgAlpha = new AlphaAnimation(0, 1f);
            hideMsgAlpha.setDuration(500);
            hideMsgAlpha.setFillAfter(true);
            ll_msg.startAnimation(hideMsgAlpha);
            ll_activity.startAnimation(hideMsgAlpha);

            AlphaAnimation hideRootMsg = new AlphaAnimation(1, 0f);
            hideRootMsg.setDuration(500);
            hideRootMsg.setFillAfter(true);
            ll_rootMsg.startAnimation(hideRootMsg);

            ll_bottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws the popup from tempList element 0 and shopDetailVo. The popup views must already be
     * bound, which holds because only showPopCart and the handler, once haveShowPopCart is set,
     * call it. Product rows are removed and rebuilt on every call.
     */
    private void initData() {
        ll_packFee.setVisibility(View.VISIBLE);
        ll_cartDynRoot.removeAllViews();
        if (tempList.size() > 0) {

            if ("1".equals(shopDetailVo.getSelfTakeType())) {
                tv_selfTake.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            } else {
                tv_selfTake.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
            if ("0".equals(shopDetailVo.getDeliveryPrice())) {
                tv_bottomSendPrice.setText("免配送费");
                tv_sendPrice.setText("免配送费");

            } else {
                tv_bottomSendPrice.setText("另需配送费" + YYGYContants.moneyFlag + shopDetailVo.getDeliveryPrice());
                tv_sendPrice.setText("另需配送费" + YYGYContants.moneyFlag + shopDetailVo.getDeliveryPrice());

            }
            // The total is taken as the server sends it. Nothing is added up on the device.
            tv_totalPrice.setText("" + YYGYContants.moneyFlag + tempList.get(0).getTotalPrice());
            // The shop's discount text is written first, and a non-empty cart sale message then
            // replaces it, as in setData.
            if (StringUtil.isNotNull(shopDetailVo.getReduceMsg())) {
                tv_reducePop.setText("" + shopDetailVo.getReduceMsg());
                tv_reducePop.setVisibility(View.VISIBLE);
            } else {
                tv_reducePop.setVisibility(View.GONE);
            }
            if (StringUtil.isNotNull(tempList.get(0).getSaleMsg())) {
                tv_reducePop.setVisibility(View.VISIBLE);
                tv_reducePop.setText(tempList.get(0).getSaleMsg());
            }
            FunctionPublic.setTextColor(tv_commit, "ffffff");
            // A toSendPrice of "8" shows "差" + moneyFlag + "8起送" on a gray button and hides the
            // total. Only "0" enables checkout.
            if ("0".equals(tempList.get(0).getToSendPrice())) {  //与起送价相差的差价，0=已达到起送价，>0=距离起送价差多少钱
                tv_commit.setText("去结算");
                tv_commit.setOnClickListener(this);
                FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, tv_commit);
                tv_totalPrice.setVisibility(View.VISIBLE);
            } else {
                tv_commit.setText("差" + YYGYContants.moneyFlag + tempList.get(0).getToSendPrice() + "起送");
                FunctionPublic.setBackgroundColor("CC666666", tv_commit);
                tv_totalPrice.setVisibility(View.GONE);
            }
            // Count badge: 5 shows "5", 120 shows "99+", and 0 or unparsable text hides the badge,
            // assuming str2int maps that text to 0 or less.
            if (FunctionPublic.str2int(tempList.get(0).getTotalCount()) > 0) {
                tv_cartCount.setVisibility(View.VISIBLE);
                if (FunctionPublic.str2int(tempList.get(0).getTotalCount()) > 99) {
                    tv_cartCount.setText("99+");
                } else {
                    tv_cartCount.setText("" + tempList.get(0).getTotalCount());
                }

            } else {
                tv_cartCount.setVisibility(View.GONE);
            }

            //设置打包费
            ll_packFee.setVisibility(View.VISIBLE);
            tv_packFee.setText(YYGYContants.moneyFlag + tempList.get(0).getPackageFee());

            for (int i = 0; i < tempList.get(0).getProductList().size(); i++) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View cartView = inflater.inflate(R.layout.takeaway_shopdetail_shopcart_item, null);
                TextView tv_name = (TextView) cartView.findViewById(R.id.takeaway_shopdetail_shopcart_tv_name);
                TextView tv_standard = (TextView) cartView.findViewById(R.id.takeaway_shopdetail_shopcart_tv_standard);
                TextView tv_price = (TextView) cartView.findViewById(R.id.takeaway_shopdetail_shopcart_tv_price);
                TextView tv_count = (TextView) cartView.findViewById(R.id.takeaway_shopdetail_shopcart_tv_count);
                ImageView iv_reduce = (ImageView) cartView.findViewById(R.id.takeaway_shopdetail_shopcart_iv_reduce);
                ImageView iv_add = (ImageView) cartView.findViewById(R.id.takeaway_shopdetail_shopcart_iv_add);

                FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_add);
                FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_reduce);
                // Both buttons carry the row index, which their listeners use to look up the
                // product in tempList.
                iv_add.setTag(i);
                iv_reduce.setTag(i);

                tv_name.setText("" + (tempList.get(0).getProductList().get(i).getProductnName()));
                tv_standard.setText("" + tempList.get(0).getProductList().get(i).getRegular());
                tv_price.setText(YYGYContants.moneyFlag + tempList.get(0).getProductList().get(i).getSellPrice());
                tv_count.setText("" + tempList.get(0).getProductList().get(i).getCount());

                cartView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PublicUtil.dip2px(58)));
                ll_cartDynRoot.addView(cartView);

                // Below six rows the list wraps its content. From six on it is fixed at 348 dp,
                // six rows of 58 dp, and scrolls.
                if (tempList.get(0).getProductList().size() < 6) {
                    ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    scrollView.setLayoutParams(params);
                } else {
                    ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                    params.height = PublicUtil.dip2px(348);
                    scrollView.setLayoutParams(params);
                }

                iv_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //商品加减处理

                        if (FunctionPublic.str2int(tempList.get(0).getProductList().get((int) v.getTag()).getCount()) == FunctionPublic.str2int(tempList.get(0).getProductList().get((int) v.getTag()).getStock())) {
                            ImageView imageView = (ImageView) v;
                            imageView.setImageResource(R.drawable.icon_takeaway_add_gray);
                            FunctionPublic.setBackgroundColor("ffffff", imageView);
                        } else {
                            ImageView imageView = (ImageView) v;
                            imageView.setImageResource(R.drawable.icon_add_syscolor);
                            FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, imageView);
                            addCart(ADDCART_WHAT, tempList.get(0).getProductList().get((int) v.getTag()).getProductId(), tempList.get(0).getProductList().get((int) v.getTag()).getRegular());
                        }

                    }
                });

                iv_reduce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes one unit of the row's product using its cart id. The handler
                        // reloads the cart and the product page on success.
                        removeCartItem(REMOVE_WHAT, tempList.get(0).getProductList().get((int) v.getTag()).getProductId(), tempList.get(0).getProductList().get((int) v.getTag()).getShoppingcartId());

                    }
                });
            }
        } else {
            // An empty cart hides the badge and packing fee and shows the delivery fee and the
            // start price on a gray button.
            tv_cartCount.setVisibility(View.GONE);
            ll_packFee.setVisibility(View.GONE);
            if ("1".equals(shopDetailVo.getSelfTakeType())) {
                tv_bottomSelfType.setVisibility(View.VISIBLE);
                line_bottom.setVisibility(View.VISIBLE);
            } else {
                tv_bottomSelfType.setVisibility(View.GONE);
                line_bottom.setVisibility(View.GONE);
            }
            tv_sendPrice.setText("0".equals(shopDetailVo.getDeliveryPrice()) ? "免配送费" : "另需配送费" + YYGYContants.moneyFlag + shopDetailVo.getDeliveryPrice());
            tv_commit.setText(YYGYContants.moneyFlag + shopDetailVo.getStartPrice() + "起送");
            FunctionPublic.setBackgroundColor("CC666666", tv_commit);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isShowDetail) {
                translateAnimation("up");
            } else {
                finish();
            }

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_LOGIN) {
            getShoppingCart(GETCART_WHAT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getShoppingCart(GETCART_WHAT);
        if (productFragment != null) {
            productFragment.getDetail(1, false);
        }

    }


    //页面切换监听
    public class MyPagerChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {


        }

        /**
         * Points the scroll layout at the page's fragment, highlights that tab and its indicator,
         * and shows the cart bar only on the products page.
         */
        @Override
        public void onPageSelected(int position) {
            mScrollLayout.getHelper().setCurrentScrollableContainer(
                    list.get(position));
            switch (position) {
                case 0:
                    FunctionPublic.setTextColor(tv_product, HQCHApplication.PERSIONCENTER_TOP_COLOR);
                    FunctionPublic.setTextColor(tv_comm, "333333");

                    FunctionPublic.setTextColor(tv_detail, "333333");
                    ll_bottom.setVisibility(View.VISIBLE);
                    view_product.setVisibility(View.VISIBLE);
                    view_comm.setVisibility(View.GONE);
                    view_detail.setVisibility(View.GONE);
                    FunctionPublic.setTextColor(tv_commNum, "666666");
                    break;
                case 1:
                    FunctionPublic.setTextColor(tv_product, "333333");
                    FunctionPublic.setTextColor(tv_comm, HQCHApplication.PERSIONCENTER_TOP_COLOR);
                    FunctionPublic.setTextColor(tv_detail, "333333");
                    FunctionPublic.setTextColor(tv_commNum, HQCHApplication.PERSIONCENTER_TOP_COLOR);
                    ll_bottom.setVisibility(View.GONE);
                    view_product.setVisibility(View.GONE);
                    view_comm.setVisibility(View.VISIBLE);
                    view_detail.setVisibility(View.GONE);
                    break;
                case 2:
                    FunctionPublic.setTextColor(tv_product, "333333");
                    FunctionPublic.setTextColor(tv_comm, "333333");
                    FunctionPublic.setTextColor(tv_detail, HQCHApplication.PERSIONCENTER_TOP_COLOR);
                    FunctionPublic.setTextColor(tv_commNum, "333333");
                    ll_bottom.setVisibility(View.GONE);
                    view_product.setVisibility(View.GONE);
                    view_comm.setVisibility(View.GONE);
                    view_detail.setVisibility(View.VISIBLE);
                    FunctionPublic.setTextColor(tv_commNum, "666666");
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Built with no looper argument in init, so it runs on the UI thread where the activity
     * created it. Every reply carries its text under "soresult" and is dispatched on msg.what.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result = bundle.getString("soresult");

            switch (msg.what) {
                case GETDETAIL_WHAT://店铺详情
                    // A detail reply is used only if it is neither of the two sentinel strings and
                    // passes checkResult. Anything else just shows a toast.
                    if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result)
                            && YYGYContants.checkResult(result)) {

                        shopDetailVo = JsonParserUtil.parseJson2Vo(result, TakeawayShopDetailVo.class);
                        setData();

                    } else {
                        Toast.makeText(TakeawayShopDetail.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case GETCART_WHAT://购物车数据
                    // A successful reply replaces tempList, redraws the popup if it has been
                    // built, then rebuilds the joined ids and the bottom bar.
                    if (YYGYContants.checkResult(result)) {
                        tempList = (ArrayList<TakeawayShopcartVo>) JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<TakeawayShopcartVo>>() {
                        }.getType(), "shoppingcartList");

                        if (haveShowPopCart) {
                            initData();
                        }
                        // Reset first, so an empty cart leaves both joined strings empty.
                        productIds = "";
                        shopCartId = "";   //购物车ID，多个商品使用逗号分隔
                        tv_bottomCount.setVisibility(View.GONE);
                        if (tempList.size() > 0) {
                            if (ll_packFee != null) {
                                ll_packFee.setVisibility(View.VISIBLE);
                            }
                            // The first product starts each string and the rest are added with a
                            // comma. Cart ids c1, c2 and c3 give "c1,c2,c3".
                            for (int i = 0; i < tempList.get(0).getProductList().size(); i++) {
                                if (i == 0) {
                                    productIds = tempList.get(0).getProductList().get(i).getProductId();
                                    shopCartId = tempList.get(0).getProductList().get(i).getShoppingcartId();
                                } else {
                                    productIds += "," + tempList.get(0).getProductList().get(i).getProductId();
                                    shopCartId += "," + tempList.get(0).getProductList().get(i).getShoppingcartId();
                                }
                            }
                            tv_bottomPrice.setText(YYGYContants.moneyFlag + tempList.get(0).getTotalPrice());
                            // The bottom bar follows the same rule as the popup: "0" enables
                            // checkout and shows the price, and any other value shows the
                            // shortfall on a gray button.
                            if ("0".equals(tempList.get(0).getToSendPrice())) {  //与起送价相差的差价，0=已达到起送价，>0=距离起送价差多少钱
                                tv_bottomCommit.setText("去结算");
                                tv_bottomCommit.setOnClickListener(TakeawayShopDetail.this);
                                FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, tv_bottomCommit);
                                tv_bottomPrice.setVisibility(View.VISIBLE);
                            } else {
                                tv_bottomCommit.setText("差" + YYGYContants.moneyFlag + tempList.get(0).getToSendPrice() + "起送");
                                FunctionPublic.setBackgroundColor("CC666666", tv_bottomCommit);
                                tv_bottomPrice.setVisibility(View.GONE);
                            }

                            // The sale message is always written, but it becomes visible only for
                            // a loaded shop that is not resting.
                            if (StringUtil.isNotNull(tempList.get(0).getSaleMsg())) {
                                tv_Reduce.setText(tempList.get(0).getSaleMsg());
                                if (shopDetailVo != null && !"1".equals(shopDetailVo.getIsRest())) {
                                    tv_Reduce.setVisibility(View.VISIBLE);
                                }
                                if (tv_reducePop != null) {
                                    tv_reducePop.setText(tempList.get(0).getSaleMsg());
                                }
                            }

                            if (FunctionPublic.str2int(tempList.get(0).getTotalCount()) > 0) {
                                tv_bottomCount.setVisibility(View.VISIBLE);
                                if (FunctionPublic.str2int(tempList.get(0).getTotalCount()) > 99) {
                                    tv_bottomCount.setText("99+");
                                } else {
                                    tv_bottomCount.setText("" + tempList.get(0).getTotalCount());
                                }

                            } else {
                                tv_bottomCount.setVisibility(View.GONE);
                            }
                        } else {
                            //当商家购物车数量为空时，清空购物车元素
                            if (tv_bottomCommit != null) {
                                if (shopDetailVo != null) {
                                    tv_bottomCommit.setText(YYGYContants.moneyFlag + shopDetailVo.getStartPrice() + "起送");
                                    FunctionPublic.setBackgroundColor("CC666666", tv_bottomCommit);
                                }
                            }
                            // Removing the listener keeps the bottom button from starting checkout
                            // with an empty cart.
                            tv_bottomCommit.setOnClickListener(null);
                            if (tv_totalPrice != null) {
                                tv_totalPrice.setVisibility(View.GONE);
                                tv_bottomPrice.setVisibility(View.GONE);
                            }

                            // With no cart sale message, the header and popup fall back to the
                            // shop's own discount text, or are hidden if it has none.
                            if (shopDetailVo != null) {
                                if (StringUtil.isNotNull(shopDetailVo.getReduceMsg())) {
                                    tv_Reduce.setVisibility(View.VISIBLE);
                                    tv_Reduce.setText(shopDetailVo.getReduceMsg());
                                    if (tv_reducePop != null) {
                                        tv_reducePop.setVisibility(View.VISIBLE);
                                        tv_reducePop.setText(shopDetailVo.getReduceMsg());
                                    }
                                } else {
                                    tv_Reduce.setVisibility(View.GONE);
                                    if (tv_reducePop != null) {
                                        tv_reducePop.setVisibility(View.GONE);
                                    }

                                }
                            }

                        }
                    }

                    break;
                case WHAT_ADDCOLLECTION:
                    // Failure and success messages are chosen from the state before the toggle.
                    // The flag and icon change only when the check passes.
                    if (YYGYContants.checkResult(result, isCollection ? "取消收藏失败" : "收藏失败", isCollection ? "取消收藏成功" : "收藏成功")) {
                        if (isCollection) {
                            //已经收藏状态，而此时进行取消收藏操作
                            isCollection = false;
                            iv_fav.setImageResource(R.drawable.icon_fav_white);

                        } else {
                            isCollection = true;
                            iv_fav.setImageResource(R.drawable.icon_fav_checked);

                        }
                    }
                    break;
                // Remove, add and clear share one pattern: on success reload the cart and page 1
                // of the product fragment, otherwise show a toast. productFragment exists once
                // setData has run for the first time.
                case REMOVE_WHAT:
                    if (YYGYContants.checkResult(result)) {
                        //商品删除成功之后，去刷新购物车，并刷新商品页面
                        getShoppingCart(GETCART_WHAT);
                        productFragment.getDetail(1, false);
                    } else {
                        Toast.makeText(TakeawayShopDetail.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case ADDCART_WHAT:
                    if (YYGYContants.checkResult(result)) {
                        getShoppingCart(GETCART_WHAT);
                        productFragment.getDetail(1, false);
                    } else {
                        Toast.makeText(TakeawayShopDetail.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case CLEAR_SHOP_WHAT:
                    if (YYGYContants.checkResult(result)) {
                        getShoppingCart(GETCART_WHAT);
                        productFragment.getDetail(1, false);
                    } else {
                        Toast.makeText(TakeawayShopDetail.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // A successful claim reloads the detail, so setData redraws the coupon strip with
                // the new status. isFirst keeps the fragments from being added again.
                case GET_COUPON_WHAT:
                    if (YYGYContants.checkResult(result, "领取失败，请重试", "领取成功")) {
                        getDetail(GETDETAIL_WHAT);
                    }
                    break;
                default:
                    break;
            }
        }
    }


}
