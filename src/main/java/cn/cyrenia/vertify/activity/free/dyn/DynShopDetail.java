/*
 * Builds a shop home page as a RelativeLayout: it inflates one layout, requests the shop's detail
 * from a web service, and fills the header, activity rows, coupon cards, rating, category tabs and
 * a three-page ViewPager of fragments from the parsed DynShopDetailVo. Each request goes through
 * WebServicePool with a message code, and MyHandler routes each reply by that code into setData or
 * into the coupon and favourite state. A ScrollableLayout listener restyles the top bar, pins a
 * second copy of the tab bar, and slides the content away to reveal a shop-info panel;
 * translateAnimation("up") undoes the slide. Category and comment-filter choices go out through
 * the FragmentControls and FragmentControl callbacks, which the owner of the fragments registers.
 * The scroll and page listeners read dynShopDetailVo, so they rely on the first detail reply
 * having been parsed.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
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
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.BuyCarsVo;
import cn.cyrenia.mcd.vo.free.DynShopDetailVo;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.mcd.widget.ElasticScrollView;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.ScrollAbleFragment;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.ScrollableLayout;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.photoview.RoundTransform;
import cn.cyrenia.vertify.activity.ILoadDataEndListener;
import cn.cyrenia.vertify.activity.ISelfViewDyn;
import cn.cyrenia.vertify.activity.buy.BuyCarNew;
import cn.cyrenia.vertify.activity.buy.BuyDisCountProductList;
import cn.cyrenia.vertify.activity.buy.BuyDiscountActivity;
import cn.cyrenia.vertify.activity.xmpp.XChatAct;
import cn.cyrenia.vertify.activity.xmpp.xf.XfMsgCenter;
import cn.cyrenia.vertify.adapter.MyFragmentPagerAdapter;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态模块商家首页
 */
public class DynShopDetail extends RelativeLayout implements ISelfViewDyn, View.OnClickListener {
	/**
	 * Message codes given to each WebServicePool request and switched on in MyHandler. A reply is
	 * told apart only by this value, so two requests share a code only if their replies are
	 * handled the same way.
	 */
	private final int GETDETAIL_WHAT = 1, RECEIVE_COUPON_WHAT = 2,
			WHAT_ADDCOLLECTION = 5;
	private LoadDataProgress load;
	private ILoadDataEndListener loadendListener;
	private Display display;
	private MyHandler handler;
	private ClientPersionInfo info;
	private LayoutInflater mInflater;
	private TextView tv_product, tv_comm, tv_detail, tv_openTime, tv_actNum,
			tv_commNum, tv_commAll, tv_commAll2, tv_commRecomand, tv_commNormal, tv_commUnsatisfy, tv_notice, tv_shopCommScore, tv_title, tv_activity,
			tv_shopType, tv_commExcept, tv_commExceptUnder, tv_product2, tv_comm2,
			tv_detail2, tv_shopCommScoreUnder, tv_noticeUnder, tv_shopTypeUnder, tv_titleUnder, tv_commNum2, tv_rootTitle,
			tv_commRecomand2, tv_commNormal2, tv_commUnsatisfy2, tv_search;
	private LinearLayout ll_product, ll_comm, ll_detail, ll_comm2, ll_rootCommScore, ll_detail2, ll_product2,
			ll_rootOpenhour, ll_shopCar, ll_msgCenter, ll_msg, ll_activity, ll_commScore, ll_rootMsg;
	private LinearLayout ll_dynRoot, ll_up, ll_down, ll_stickView, ll_dynAct, ll_shopTypeUnder, ll_shopType,
			ll_topBar, ll_commTag, ll_commTag2, ll_search, ll_couponRoot, ll_addRoot, ll_addRoot2, ll_tabBar, ll_tabBar2, ll_topLayout, ll_topLayout2;
	private View ll_popBg;
	private HorizontalScrollView couponScrollView;
	private View view_product, view_comm, view_comm2, view_detail, view_product2, view_detail2, rel_topTran, line_root, view_empty, view_popRoot, view_down,
			view_act, view_coupon, line_coupon, view_head, view_msg;
	private ScrollableLayout mScrollLayout;
	private ScrollView scrollViewUnder;
	private FrameLayout fl_root, fl_head;
	/**
	 * Fragment pages for the pager, in tab order. The onPageSelected handler in init indexes this
	 * list by page number, so the order must match the tabs.
	 */
	private List<ScrollAbleFragment> list = new ArrayList<ScrollAbleFragment>();
	private ViewPager viewPager;
	private RelativeLayout rel_up;
	/**
	 * mPopWindow is rebuilt on every category-popup opening. morePopWindow is built once and then
	 * reused.
	 */
	private PopupWindow mPopWindow, morePopWindow;
	private ArrayList<String> titleList = new ArrayList<String>();
	/**
	 * Key of the shop being shown. getDetail sends it as groupId and addShopCollection sends it as
	 * shopId. It is also passed to the fragments, the search page and the discount-activity page.
	 */
	private String groupId;
	/**
	 * marginTop is never reassigned here, so the down slide in translateAnimation starts from
	 * translation 0. nowY records the last currentY that onScroll received.
	 */
	private int marginTop = 0, nowY;
	private ImageView iv_search, iv_msg, iv_fav, iv_more, iv_down, iv_down2, iv_shoptypeUnder, iv_shopType, iv_activity, iv_search2;
	private RemoteImageView iv_head, iv_bg;
	/**
	 * Working copy of the shop's sort categories. setData refills it from getSortInfo and may pad
	 * it with blank entries that have an empty id and name. showPopupWindow pads it further to a
	 * multiple of four, so its size can exceed the real category count.
	 */
	private ArrayList<BuyCarsVo> catrgoryList = new ArrayList<BuyCarsVo>();
	/**
	 * Horizontal rows of up to four cells that showPopupWindow builds before adding them to the
	 * popup. The list is cleared at the start of each build.
	 */
	private ArrayList<LinearLayout> linArray = new ArrayList<LinearLayout>();
	/**
	 * Pixel sizes converted from dp once, when the field is initialised.
	 */
	private int margin_40 = PublicUtil.dip2px(40), margin_10 = PublicUtil.dip2px(10);
	/**
	 * Category cells in the inline row (topTvList) and in the pinned copy of that row
	 * (topTvList2). Each cell's tag is its category id, and the click handlers compare it with
	 * type to decide which cell to highlight.
	 */
	private ArrayList<TextView> topTvList = new ArrayList<TextView>(), topTvList2 = new ArrayList<TextView>();
	/**
	 * tvList gathers the cells of the popup grid. A cell is shown with a red background and white
	 * text when its tag matches the selected type.
	 */
	private ArrayList<TextView> tvList = new ArrayList<TextView>(), tvList2 = new ArrayList<TextView>();
	private LinearLayout.LayoutParams layoutParams;
	/**
	 * type holds the selected category id, taken from a cell's tag. commType holds the comment
	 * filter code set in onClick: "0" all, "1" recommended, "2" normal, "3" unsatisfied.
	 */
	private String type = "", commType = "";
	/**
	 * Set by onScroll once the offset reaches the pin threshold. showPopupWindow reads it to
	 * anchor the category popup under the pinned tab bar instead of the inline one.
	 */
	private Boolean isSticked = false;
	private Button btn_back;
	/**
	 * The constructor casts its Context to FragmentActivity, so this view can only be created from
	 * a FragmentActivity. The cast gives access to getSupportFragmentManager, finish and the
	 * window manager.
	 */
	private FragmentActivity context;
	private ElasticScrollView scrollView;
	/**
	 * currentPos is the header's horizontal position computed in onScrollMove. onScrollDown reuses
	 * it as the starting point of its slide animation.
	 */
	private int currentPos = 0, offsetDistance = 0;
	/**
	 * Drag progress from 0 to 1, computed in onScrollMove as y / 200 after y is capped at 200.
	 */
	private float scaleRate;
	private ArrayList<BuyCarsVo> carsVos;
	/**
	 * Guards the one-time creation of the fragment pages and the pager adapter. Later setData
	 * calls, such as the reload after a coupon is received, only refresh the views.
	 */
	private boolean isFirst = true;
	private FragmentControl fragmentControl;
	private FragmentControls fragmentControls;
	/**
	 * isShowDetail is true while the content is slid down to show the info panel; in that state
	 * the back button slides it back up instead of leaving. isShowMorePopWindow tracks whether the
	 * more menu was last shown by this view.
	 */
	private boolean isShowDetail = false, isMoreClickShow, isShowMorePopWindow, isCollection, isAct;
	/**
	 * Latest parsed detail. It is null until the first successful reply and is replaced on each
	 * reload.
	 */
	private DynShopDetailVo dynShopDetailVo;
	private final String METHOD_GETDETAIL = "getProductGroupInfo_new";
	/**
	 * Scroll distance in dp at which the top bar is fully faded in and the tab bar pins. onScroll
	 * switches it between 182 and 162 depending on whether the activity strip rel_topTran is
	 * visible.
	 */
	private int moveUpDistance = 182;

	/**
	 * Stores the inputs and then builds everything in init, which also sends the detail request,
	 * so the request is in flight as soon as the view exists. isAct decides whether back leaves
	 * through finish() or through the main activity's page group.
	 */
	public DynShopDetail(Context context, String groupId, ElasticScrollView scrollView, boolean isAct) {
		super(context);
		this.context = (FragmentActivity) context;
		this.groupId = groupId;
		this.scrollView = scrollView;
		this.isAct = isAct;
		init();
	}

	@Override
	public void setLoadendListener(ILoadDataEndListener loadendListener) {
		this.loadendListener = loadendListener;
	}

	/**
	 * Inflates the page, binds the views, wires the click, touch, page and scroll listeners, and
	 * sends the first detail request. The reply is handed to MyHandler on this thread's looper, so
	 * it cannot be processed while init is still running. Nothing therefore reads dynShopDetailVo
	 * before init returns.
	 */
	@Override
	public void init() {
		display = context.getWindowManager().getDefaultDisplay();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		info = new ClientPersionInfo(context);
		// Inflated without a parent and then added to this layout with MATCH_PARENT in both
		// directions, so the page fills this view.
		View view = mInflater.inflate(R.layout.dyn_shopdetail_layout, null);
		this.addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		viewPager = (ViewPager) view.findViewById(R.id.dyn_shopdetail_viewpager);
		load = (LoadDataProgress) view.findViewById(R.id.wid_loaddata);
		ll_product = (LinearLayout) view.findViewById(R.id.dyn_shopdetail_ll_one);
		ll_comm = (LinearLayout) view.findViewById(R.id.dyn_shopdetail_ll_two);
		ll_detail = (LinearLayout) view.findViewById(R.id.dyn_shopdetail_ll_three);
		ll_product2 = (LinearLayout) view.findViewById(R.id.dyn_shopdetail_ll_one2);
		ll_comm2 = (LinearLayout) view.findViewById(R.id.dyn_shopdetail_ll_two2);
		ll_detail2 = (LinearLayout) view.findViewById(R.id.dyn_shopdetail_ll_three2);
		tv_product = (TextView) view.findViewById(R.id.dyn_shopdetail_tv_item_one);
		tv_comm = (TextView) view.findViewById(R.id.dyn_shopdetail_tv_item_two);
		tv_detail = (TextView) view.findViewById(R.id.dyn_shopdetail_tv_item_three);
		tv_product2 = (TextView) view.findViewById(R.id.dyn_shopdetail_tv_item_one2);
		tv_comm2 = (TextView) view.findViewById(R.id.dyn_shopdetail_tv_item_two2);
		tv_detail2 = (TextView) view.findViewById(R.id.dyn_shopdetail_tv_item_three2);
		rel_topTran = view.findViewById(R.id.dyn_shopdetail_rel_top_tran);
		ll_commScore = (LinearLayout) view.findViewById(R.id.dyn_shopdetail_ll_commscore);
		ll_rootCommScore = (LinearLayout) view.findViewById(R.id.dyn_shopdetail_ll_root_commscore);
		iv_head = (RemoteImageView) view.findViewById(R.id.dyn_shopdetail_iv_head);
		iv_bg = (RemoteImageView) view.findViewById(R.id.dyn_shopdetail_iv_bg);
		ll_rootOpenhour = (LinearLayout) view.findViewById(R.id.dyn_shopdetail_ll_root_opentime);
		view_product = view.findViewById(R.id.dyn_shopdetail_view_line1);
		view_comm = view.findViewById(R.id.dyn_shopdetail_view_line2);
		view_detail = view.findViewById(R.id.dyn_shopdetail_view_line3);
		view_product2 = view.findViewById(R.id.dyn_shopdetail_view_line12);
		view_comm2 = view.findViewById(R.id.dyn_shopdetail_view_line22);
		view_detail2 = view.findViewById(R.id.dyn_shopdetail_view_line32);
		line_root = view.findViewById(R.id.dyn_shopdetail_tv_root_line);
		mScrollLayout = (ScrollableLayout) view.findViewById(R.id.dyn_shopdetail_scrollAbleLayout);
		fl_root = (FrameLayout) view.findViewById(R.id.dyn_shopdetail_fl_root);
		// Created before getDetail runs below, because each request is given this handler to
		// report back to.
		handler = new MyHandler();
		ll_down = (LinearLayout) view.findViewById(R.id.dyn_shopdetail_ll_dowm);
		ll_addRoot = (LinearLayout) view.findViewById(R.id.dyn_shopdetail_ll_type);
		ll_addRoot2 = (LinearLayout) view.findViewById(R.id.dyn_shopdetail_ll_type2);
		view_down = view.findViewById(R.id.dyn_shopdetail_view_down);
		rel_up = (RelativeLayout) view.findViewById(R.id.dyn_shopdetail_rel_up);
		fl_head = (FrameLayout) view.findViewById(R.id.dyn_shopdetail_fl_head);
		ll_msg = (LinearLayout) view.findViewById(R.id.dyn_shopdetail_ll_msg);
		ll_activity = (LinearLayout) view.findViewById(R.id.dyn_shopdetail_ll_activitay);
		tv_rootTitle = (TextView) view.findViewById(R.id.dyn_shopdetail_tv_root_title);
		iv_down = (ImageView) view.findViewById(R.id.dyn_shopdetail_iv_down);
		iv_down2 = (ImageView) view.findViewById(R.id.dyn_shopdetail_iv_down2);
		iv_shoptypeUnder = (ImageView) view.findViewById(R.id.dyn_shopdetail_iv_root_shoptype);
		iv_shopType = (ImageView) view.findViewById(R.id.dyn_shopdetail_iv_shoptype);
		iv_activity = (ImageView) view.findViewById(R.id.dyn_shopdetail_iv_activity);
		scrollViewUnder = (ScrollView) view.findViewById(R.id.dyn_shopdetail_scrollview_under);
		ll_shopTypeUnder = (LinearLayout) view.findViewById(R.id.dyn_shopdetail_ll_root_shoptype);
		ll_shopType = (LinearLayout) view.findViewById(R.id.dyn_shopdetail_ll_shoptype);
		ll_tabBar = (LinearLayout) view.findViewById(R.id.dyn_shopdetail_ll_tabbar);
		ll_topLayout = (LinearLayout) view.findViewById(R.id.dyn_shopdetail_ll_rootadd);
		ll_tabBar2 = (LinearLayout) view.findViewById(R.id.dyn_shopdetail_ll_tabbar2);
		ll_topLayout2 = (LinearLayout) view.findViewById(R.id.dyn_shopdetail_ll_rootadd2);
		ll_stickView = (LinearLayout) view.findViewById(R.id.dyn_shopdetail_ll_stickview);
		ll_topBar = (LinearLayout) view.findViewById(R.id.dyn_shopdetail_ll_topbar);
		btn_back = (Button) view.findViewById(R.id.dyn_shopdetail_btn_back);
		iv_search = (ImageView) view.findViewById(R.id.dyn_shopdetail_icon_search);
		iv_search2 = (ImageView) view.findViewById(R.id.dyn_shopdetail_icon_search2);
		iv_msg = (ImageView) view.findViewById(R.id.dyn_shopdetail_icon_msg);
		iv_fav = (ImageView) view.findViewById(R.id.dyn_shopdetail_icon_fav);
		iv_more = (ImageView) view.findViewById(R.id.dyn_shopdetail_icon_more);
		ll_search = (LinearLayout) view.findViewById(R.id.dyn_shopdetail_ll_search);
		tv_search = (TextView) view.findViewById(R.id.dyn_shopdetail_tv_search);
		ll_couponRoot = (LinearLayout) view.findViewById(R.id.dyn_shopdetail_ll_root_coupon);
		couponScrollView = (HorizontalScrollView) view.findViewById(R.id.dyn_shopdetail_sv_root_coupon);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ll_commTag = (LinearLayout) view.findViewById(R.id.dyn_shopdetail_ll_comm_typeroot);
		ll_commTag2 = (LinearLayout) view.findViewById(R.id.dyn_shopdetail_ll_comm_typeroot2);
		tv_commAll = (TextView) view.findViewById(R.id.dyn_shopdetail_comm_tv_all);
		tv_commRecomand = (TextView) view.findViewById(R.id.dyn_shopdetail_comm_tv_recomm);
		tv_commNormal = (TextView) view.findViewById(R.id.dyn_shopdetail_comm_tv_normal);
		tv_commUnsatisfy = (TextView) view.findViewById(R.id.dyn_shopdetail_comm_tv_nosatisfy);
		tv_commAll2 = (TextView) view.findViewById(R.id.dyn_shopdetail_comm_tv_all2);
		tv_commRecomand2 = (TextView) view.findViewById(R.id.dyn_shopdetail_comm_tv_recomm2);
		tv_commNormal2 = (TextView) view.findViewById(R.id.dyn_shopdetail_comm_tv_normal2);
		tv_commUnsatisfy2 = (TextView) view.findViewById(R.id.dyn_shopdetail_comm_tv_nosatisfy2);
		tv_commNum = (TextView) view.findViewById(R.id.dyn_shopdetail_tv_commnum);
		tv_commNum2 = (TextView) view.findViewById(R.id.dyn_shopdetail_tv_commnum2);
		tv_actNum = (TextView) view.findViewById(R.id.dyn_shopdetail_tv_activitynum);
		tv_openTime = (TextView) view.findViewById(R.id.dyn_shopdetail_tv_root_opentime);
		tv_noticeUnder = (TextView) view.findViewById(R.id.dyn_shopdetail_tv_root_notice);
		tv_title = (TextView) view.findViewById(R.id.dyn_shopdetail_tv_title);
		tv_titleUnder = (TextView) view.findViewById(R.id.dyn_shopdetail_tv_root_title);
		tv_notice = (TextView) view.findViewById(R.id.dyn_shopdetail_tv_notice);
		tv_activity = (TextView) view.findViewById(R.id.dyn_shopdetail_tv_activity);
		tv_shopType = (TextView) view.findViewById(R.id.dyn_shopdetail_tv_shoptype);
		tv_shopCommScore = (TextView) view.findViewById(R.id.dyn_shopdetail_tv_commscore);
		tv_commExcept = (TextView) view.findViewById(R.id.dyn_shopdetail_tv_commexcept);
		tv_commExceptUnder = (TextView) view.findViewById(R.id.dyn_shopdetail_tv_root_commexcept);
		tv_shopCommScoreUnder = (TextView) view.findViewById(R.id.dyn_shopdetail_tv_root_commscore);
		tv_shopTypeUnder = (TextView) view.findViewById(R.id.dyn_shopdetail_tv_root_shoptype);
		line_coupon = view.findViewById(R.id.dyn_shopdetail_view_root_coupon);
		ll_dynAct = (LinearLayout) view.findViewById(R.id.dyn_shopdetail_ll_rootdyn_activity);
		view_msg = view.findViewById(R.id.dyn_shopdetail_view_msg);
		view_head = view.findViewById(R.id.dyn_shopdetail_view_head);
		ll_rootMsg = (LinearLayout) view.findViewById(R.id.dyn_shopdetail_ll_root_msg);
		// Every tappable view goes to the single onClick switch, which tells them apart by view
		// id. Tabs and comment filters in the pinned copy share switch cases with their inline
		// twins, so either copy has the same effect.
		ll_product.setOnClickListener(this);
		ll_comm.setOnClickListener(this);
		ll_detail.setOnClickListener(this);
		ll_product2.setOnClickListener(this);
		ll_comm2.setOnClickListener(this);
		ll_detail2.setOnClickListener(this);
		rel_up.setOnClickListener(this);
		ll_down.setOnClickListener(this);
		view_down.setOnClickListener(this);
		rel_topTran.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		tv_commAll.setOnClickListener(this);
		tv_commRecomand.setOnClickListener(this);
		tv_commNormal.setOnClickListener(this);
		tv_commUnsatisfy.setOnClickListener(this);
		tv_commAll2.setOnClickListener(this);
		tv_commRecomand2.setOnClickListener(this);
		tv_commNormal2.setOnClickListener(this);
		tv_commUnsatisfy2.setOnClickListener(this);
		tv_commAll.setOnClickListener(this);
		tv_commNormal.setOnClickListener(this);
		tv_commRecomand.setOnClickListener(this);
		tv_commUnsatisfy.setOnClickListener(this);
		tv_commAll2.setOnClickListener(this);
		tv_commNormal2.setOnClickListener(this);
		tv_commRecomand2.setOnClickListener(this);
		tv_commUnsatisfy2.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		iv_search2.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		ll_dynAct.setOnClickListener(this);
		iv_msg.setOnClickListener(this);
		iv_fav.setOnClickListener(this);
		iv_more.setOnClickListener(this);
		view_head.setOnClickListener(this);
		view_msg.setOnClickListener(this);
		// The info-panel message row starts fully transparent. onScrollMove and the slide
		// animations fade it in.
		ll_rootMsg.setAlpha(0);
		// MyPagerChangeListener restyles both tab rows whenever a page is selected.
		viewPager.addOnPageChangeListener(new MyPagerChangeListener());
		// Keeps up to three pages on each side of the current one, which covers all three fragment
		// pages. Switching tabs therefore does not rebuild the fragments.
		viewPager.setOffscreenPageLimit(3);
		getDetail(GETDETAIL_WHAT);
		// ViewPager keeps this listener alongside the one added above and notifies both. This one
		// points the ScrollableLayout at the selected page's scrollable fragment, using the same
		// index as the list filled in setData.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int tabId) {
				mScrollLayout.getHelper().setCurrentScrollableContainer(DynShopDetail.this.list.get(tabId));
			}
		});
		// Lifting a finger on rel_up slides the content back up. Returning false leaves the event
		// unconsumed, so the view's own touch handling, including its click listener, still runs.
		rel_up.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						translateAnimation("up");
						break;
					default:
						break;
				}
				return false;
			}

		});
		mScrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {

			// Restyles the top bar for the current offset and decides whether the tab bar is
			// pinned. It runs for every scroll step, so each branch sets all the icons it uses
			// rather than relying on earlier state.
			@Override
			public void onScroll(int currentY, int maxY) {
				// With no activity strip the header is shorter, so a smaller distance is used as
				// the threshold for both the fade and the pinning.
				if (rel_topTran.getVisibility() == View.GONE) {
					moveUpDistance = 162;
				} else {
					moveUpDistance = 182;
				}
				// fraction is the share of the threshold already scrolled, and nothing caps it at
				// 1. If dip2px(182) returns 546, a currentY of 273 gives 0.5 and a currentY of 600
				// gives about 1.1.
				float fraction = 1f * currentY / PublicUtil.dip2px
						(moveUpDistance);
				// Any positive offset switches to the white bar with gray icons and the growing
				// search box. An offset of 0 restores the transparent bar with white icons and the
				// search icon alone. The favourite icon follows isCollection in both branches.
				if (fraction > 0) {
					ll_search.setBackgroundResource(R.drawable.search_bg);
					iv_search.setImageResource(R.drawable.icon_search_gray);
					iv_search2.setVisibility(GONE);
					ll_search.setVisibility(VISIBLE);
					tv_search.setText("请输入商品名称关键词");
					FunctionPublic.setBackgroundColor("#ffffff", ll_topBar);
					if (isCollection) {
						iv_fav.setImageResource(R.drawable.icon_fav_checked);
					} else {
						iv_fav.setImageResource(R.drawable.icon_fav_gray);
					}
					iv_more.setImageResource(R.drawable.icon_more_gray);
					iv_msg.setImageResource(R.drawable.icon_msg_gray);
					btn_back.setBackgroundResource(R.drawable.icon_back_gray);
					// Bar alpha follows fraction, but it is raised to 0.2 whenever fraction is 0.2
					// or less. The bar therefore never drops below 0.2 once it has switched to its
					// scrolled style.
					ll_topBar.setAlpha(fraction);
					if (fraction <= 0.2) {
						ll_topBar.setAlpha(0.2f);
					}
					// Search box width is dip2px(195) times fraction, clamped between dip2px(37)
					// and dip2px(195). A fraction of 0.1 gives a tenth of the full width, which is
					// raised to the 37 dp floor. A fraction of 0.5 gives half the full width, and
					// any fraction of 1 or more gives the full 195 dp.
					ViewGroup.LayoutParams layoutParams = ll_search.getLayoutParams();
					layoutParams.width = (int) (PublicUtil
							.dip2px(195) * fraction);
					if (layoutParams.width >= PublicUtil.dip2px(195)) {
						layoutParams.width = PublicUtil.dip2px(195);
					}
					if (layoutParams.width <= PublicUtil.dip2px(37)) {
						layoutParams.width = PublicUtil.dip2px(37);
					}
					ll_search.setLayoutParams(layoutParams);
				} else {
					FunctionPublic.setBackgroundColor("#00000000", ll_search);
					FunctionPublic.setBackgroundColor("#00000000", ll_topBar);
					if (isCollection) {
						iv_fav.setImageResource(R.drawable.icon_fav_checked);
					} else {
						iv_fav.setImageResource(R.drawable.icon_fav_white);
					}
					iv_more.setImageResource(R.drawable.icon_more_white);
					iv_msg.setImageResource(R.drawable.icon_msg_white);
					btn_back.setBackgroundResource(R.drawable.t_back_new);
					ll_topBar.setAlpha(1f);
					iv_search2.setVisibility(VISIBLE);
					ll_search.setVisibility(GONE);
					iv_search.setImageResource(R.drawable.icon_search_white);
				}
				// At or past the threshold the pinned tab bar is shown and isSticked is set. The
				// icons are set gray again here because this check runs after the branch above.
				if (currentY >= PublicUtil.dip2px(moveUpDistance)) {
					isSticked = true;
					ll_stickView.setVisibility(VISIBLE);
					if (isCollection) {
						iv_fav.setImageResource(R.drawable.icon_fav_checked);
					} else {
						iv_fav.setImageResource(R.drawable.icon_fav_gray);
					}
					iv_more.setImageResource(R.drawable.icon_more_gray);
					iv_msg.setImageResource(R.drawable.icon_msg_gray);
					btn_back.setBackgroundResource(R.drawable.icon_back_gray);
				} else {
					isSticked = false;
					ll_stickView.setVisibility(GONE);
				}
				// Only a style "2" layout forwards the offset to fragmentControls, so that
				// callback must be registered before the page scrolls in that style. This line
				// also reads dynShopDetailVo, so it relies on the detail having been parsed.
				if ("2".equals(dynShopDetailVo.getStyle_tabPosition())) {
					fragmentControls.setViewVisiable(currentY);
				}
				nowY = currentY;
			}

			// Handles the y value that ScrollableLayout reports through onScrollDown. Above 150
			// the page commits to the info-panel state. Otherwise the header is snapped back to
			// its resting bounds and the panel's message row is hidden.
			@Override
			public void onScrollDown(float y) {
				// A y of exactly 0 resets the header to its resting bounds, 10 dp to 100 dp from
				// the left. It also makes the message rows opaque again.
				if (y == 0) {
					fl_head.layout(PublicUtil.dip2px(10), fl_head.getTop(), PublicUtil.dip2px(100), fl_head
							.getBottom());
					ll_msg.setAlpha(1);
					ll_activity.setAlpha(1);
					ll_rootMsg.setAlpha(1);
				}
				if (y >= 0) {
					ll_rootMsg.setVisibility(VISIBLE);
				}
				// Above 150 this reaches the same end state as translateAnimation("down"). The
				// slide starts from y, and the header starts from currentPos minus 55 dp, so the
				// motion continues from where the drag left off.
				if (y > 150) {
					ObjectAnimator ob = ObjectAnimator.ofFloat(mScrollLayout, "translationY", y, mScrollLayout
							.getHeight());
					ob.setDuration(500);
					ob.start();
					ObjectAnimator.ofFloat(fl_head, "translationX", currentPos - PublicUtil
							.dip2px(55), context.getWindowManager()
							.getDefaultDisplay().getWidth() / 2 - PublicUtil.dip2px(55)).setDuration(500)
							.start();
					ll_activity.setVisibility(GONE);
					tv_rootTitle.setVisibility(VISIBLE);
					// aa fades from the rows' current alpha rather than from 1, so a partly faded
					// row does not jump back to opaque first. fillAfter keeps the final alpha once
					// the animation ends.
					AlphaAnimation aa = new AlphaAnimation(ll_msg.getAlpha(), 0.0f);
					AlphaAnimation aa3 = new AlphaAnimation(0.0f, 1.0f);
					aa.setDuration(500);
					aa.setFillAfter(true);
					aa3.setDuration(500);
					aa3.setFillAfter(true);
					ll_msg.startAnimation(aa);
					ll_activity.startAnimation(aa);
					ll_rootMsg.startAnimation(aa3);
					// From now on the back button reverses the slide instead of leaving the page.
					isShowDetail = true;
				} else {
					fl_head.layout(PublicUtil.dip2px(10), fl_head.getTop(), PublicUtil.dip2px
							(100), fl_head.getBottom());
					ll_rootMsg.setVisibility(INVISIBLE);
				}

			}

			// Moves the header toward the screen centre and cross-fades the rows as y grows, with
			// y capped at 200. On a 1080 px wide display, a y of 100 gives a scaleRate of 0.5 and
			// a currentPos of 540 * 0.5 = 270. A y of 300 is capped to 200, which gives a
			// scaleRate of 1 and a currentPos of 540. Negative y is ignored.
			@Override
			public void onScrollMove(float y) {
				if (y >= 0) {
					if (y >= 200) {
						y = 200;
					}
					scaleRate = y / 200;
					currentPos = (int) (context.getWindowManager().getDefaultDisplay().getWidth
							() / 2 * scaleRate);
					// The header moves only once currentPos passes 55 dp, so small drags leave it
					// at its resting place. It is laid out 45 dp on either side of currentPos.
					if (currentPos > PublicUtil.dip2px(55)) {
						fl_head.layout(currentPos - PublicUtil.dip2px(45), fl_head
								.getTop(), currentPos + PublicUtil.dip2px(45), fl_head.getBottom
								());
					}
					// ll_msg and ll_activity fade out while ll_rootMsg fades in. Their alphas add
					// up to 1 at every step.
					ll_msg.setAlpha(1 - 1 * scaleRate);
					ll_activity.setAlpha(1 - 1 * scaleRate);
					ll_rootMsg.setAlpha(1 * scaleRate);
				}
			}
		});
		// Initial tab styling: the first tab label in both rows gets the theme colour. All the
		// underline views take the theme colour too, and their visibility decides which underline
		// shows.
		FunctionPublic.setTextColor(tv_product, HQCHApplication.PERSIONCENTER_TOP_COLOR);
		FunctionPublic.setTextColor(tv_product2, HQCHApplication.PERSIONCENTER_TOP_COLOR);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, view_product);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, view_comm);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, view_detail);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, view_product2);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, view_comm2);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, view_detail2);
	}

	/**
	 * 获取详情
	 */
	private void getDetail(int what) {
		// Sends appId, the signed-in member id and groupId as JSON to METHOD_GETDETAIL. The reply
		// returns to MyHandler under the given what, and every call here passes GETDETAIL_WHAT.
		// This method does not require a signed-in user.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", info.getUserId());
		map.put("groupId", groupId);
		WebServicePool webServicePool = new WebServicePool(what, handler,
				"json", PublicUtil.map2Json(map), "http://ws.service.example",
				YYGYContants.DYN_SUBURL_PRODUCT, METHOD_GETDETAIL);
		webServicePool.doRequest(webServicePool);
	}
	
	/**
	 * 领取优惠券
	 */
	private void getCoupon(int what, String couponId, int isPlatForm){
		// Without a signed-in user, the login page opens and no request is sent. Otherwise the
		// coupon id and its isPlatForm flag go to receiveCoupon. A successful reply makes
		// MyHandler reload the whole detail.
		if (info.getUserId() == null) {
			Intent intent = new Intent(context, YYGYContants.getLoginClass());
			context.startActivity(intent);
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("memberId", info.getUserId());
		map.put("appId", "YOUR_APP_ID");
		map.put("couponId", couponId);
		map.put("isPlatForm", isPlatForm);
		WebServicePool webServicePool = new WebServicePool(what, handler,
				"json", PublicUtil.map2Json(map), "http://ws.service.example",
				YYGYContants.BUY_SUBURL_MEMBER, "receiveCoupon");
		webServicePool.doRequest(webServicePool);
	}
	
	/**
	 * 添加或取消商店收藏
	 */
	private void addShopCollection(int what, String shopId, boolean isSave){
		// Like getCoupon, this sends a signed-out user to login instead of making a request.
		// isSave picks saveShopCollection or deleteShopCollection. Both requests carry the same
		// fields and reply under the same code. isCollection is flipped only when MyHandler sees a
		// success.
		if (info.getUserId() == null) {
			Intent intent = new Intent(context, YYGYContants.getLoginClass());
			context.startActivity(intent);
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", info.getUserId());
		map.put("shopId", shopId);
		WebServicePool webServicePool;
		if(isSave){
			webServicePool = new WebServicePool(what, handler,
					"json", PublicUtil.map2Json(map), "http://ws.service.example",
					YYGYContants.DYN_SUBURL_MEMBER, "saveShopCollection");
		}else{
			webServicePool = new WebServicePool(what, handler,
					"json", PublicUtil.map2Json(map), "http://ws.service.example",
					YYGYContants.DYN_SUBURL_MEMBER, "deleteShopCollection");
		}
		webServicePool.doRequest(webServicePool);
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		// setData fills the views from dynShopDetailVo. MyHandler calls it after every successful
		// detail reply, including the reload after a coupon is claimed, so the containers it
		// rebuilds are emptied first. The favourite state is set from the server's "1" flag here,
		// and onClick later uses it to choose save or delete.
		if ("1".equals(dynShopDetailVo.getIsCollection())) {
			isCollection = true;
			iv_fav.setImageResource(R.drawable.icon_fav_checked);
		} else {
			isCollection = false;
			iv_fav.setImageResource(R.drawable.icon_fav_white);
		}
		// Both images show the placeholder while loading and on error, and are scaled to fill and
		// centre-cropped. The background is then blurred, and the shop icon's corners are rounded
		// by 4 dp.
		Picasso.with(context).load(dynShopDetailVo.getPicUrl()).error(R
				.drawable.def_images_100).placeholder(R.drawable
				.def_images_100).fit().centerCrop().transform(new BlurTransformation(context)).into(iv_bg);
		Picasso.with(context).load(dynShopDetailVo.getShopIcon()).error(R
				.drawable.def_images_100).placeholder(R.drawable
				.def_images_100).fit().centerCrop().transform(new RoundTransform(PublicUtil
				.dip2px(4))).into(iv_head);
		// Concatenating with an empty string turns a null name into the text "null" instead of
		// passing null to setText.
		tv_title.setText("" + dynShopDetailVo.getShopName());
		tv_titleUnder.setText("" + dynShopDetailVo.getShopName());
		tv_noticeUnder.setText("" + dynShopDetailVo.getShopNotice());
		// A shop without a notice gets the fallback text in both the header and the info panel.
		if (StringUtil.isNotNull(dynShopDetailVo.getShopNotice())) {
			tv_notice.setText("公告：" + dynShopDetailVo.getShopNotice());
			tv_noticeUnder.setText("" + dynShopDetailVo.getShopNotice());
		} else {
			tv_notice.setText("公告：暂无公告");
			tv_noticeUnder.setText("暂无公告");
		}
		// A missing or empty activity list hides the activity strip, its row list and the header
		// activity line. Otherwise the header shows the number of activities and the first
		// activity's title and icon.
		if (dynShopDetailVo.getActivityList() != null && dynShopDetailVo.getActivityList()
				 .size() > 0) {
			tv_actNum.setText(dynShopDetailVo.getActivityList().size() + "个优惠");
			tv_activity.setText("" + dynShopDetailVo.getActivityList().get(0).getActiveTitle
					());
			// Active types "1", "2" and "3" select the blue discount, red sale and yellow coupon
			// icons. Any other type leaves the icon the view already had.
			if ("1".equals(dynShopDetailVo.getActivityList().get(0)
					.getActiveType())) {
				iv_activity.setImageResource(R.drawable.icon_discount_blue);
			} else if ("2".equals(dynShopDetailVo.getActivityList().get(0)
					.getActiveType())) {
				iv_activity.setImageResource(R.drawable.icon_sale_red);
			} else if ("3".equals(dynShopDetailVo.getActivityList().get(0)
					.getActiveType())) {
				iv_activity.setImageResource(R.drawable.icon_coupon_yellow);
			}
			if (dynShopDetailVo.getActivityList().size() > 0) {
				// Each activity becomes one inflated row. The container is emptied first so that a
				// reload does not duplicate rows.
				rel_topTran.setVisibility(VISIBLE);
				ll_dynAct.removeAllViews();
				for (int i = 0; i < dynShopDetailVo.getActivityList().size(); i++) {
					// Inflated with the container as parent but not attached, so the row keeps its
					// layout params from XML and is added explicitly at the end of the loop.
					view_act = mInflater.inflate(R.layout.dyn_shop_act_item_layout, ll_dynAct, false);
					TextView tv_activity = (TextView) view_act.findViewById(R.id
							.dyn_shopdetail_item_tv_activity);
					ImageView iv_activity_act = (ImageView) view_act.findViewById(R.id
							.dyn_shopdetail_item_iv_activity);
					tv_activity.setText(dynShopDetailVo.getActivityList().get(i).getActiveTitle());
					if ("1".equals(dynShopDetailVo.getActivityList().get(i).getActiveType())) {
						iv_activity_act.setImageResource(R.drawable.icon_discount_blue);
					} else if ("2".equals(dynShopDetailVo.getActivityList().get(i).getActiveType())) {
						iv_activity_act.setImageResource(R.drawable.icon_sale_red);
					} else if ("3".equals(dynShopDetailVo.getActivityList().get(i).getActiveType())) {
						iv_activity_act.setImageResource(R.drawable.icon_coupon_yellow);
					}
					ll_dynAct.addView(view_act);
				}
			}
		} else {
			rel_topTran.setVisibility(GONE);
			ll_dynAct.setVisibility(GONE);
			ll_activity.setVisibility(GONE);
		}

		// getCouponList is used without a null check, so the parsed detail must carry a list,
		// which may be empty. An empty list hides the coupon strip and its divider line.
		if (dynShopDetailVo.getCouponList().size() > 0) {
			ll_couponRoot.removeAllViews();
			for (int i = 0; i < dynShopDetailVo.getCouponList().size(); i++) {
				view_coupon = mInflater.inflate(R.layout.dyn_shop_coupon_item_layout, ll_couponRoot, false);
				// Each coupon card gets 10 dp margins on the left and right. If the inflated
				// params are not margin params, they are wrapped in new MarginLayoutParams before
				// the margins are set.
				ViewGroup.LayoutParams layoutParams = view_coupon.getLayoutParams();
			    //这里的MarginLayoutParams是ViewGroup.LayoutParams的子类
				ViewGroup.MarginLayoutParams margin = null;
				if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
					margin = (ViewGroup.MarginLayoutParams) layoutParams;
				} else {
					//不存在时创建一个新的MarginLayoutParams
					margin = new ViewGroup.MarginLayoutParams(layoutParams);
				}
				margin.setMargins(PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10), 0);
				view_coupon.setLayoutParams(margin);
				RelativeLayout shop_new_coupon_iv_bg = (RelativeLayout) view_coupon
						.findViewById(R.id.shop_new_coupon_iv_bg);
				TextView shop_new_coupon_price = (TextView) view_coupon
						.findViewById(R.id.shop_new_coupon_price);
				TextView shop_new_coupon_condition = (TextView) view_coupon
						.findViewById(R.id.shop_new_coupon_condition);
				TextView shop_new_coupon_time = (TextView) view_coupon
						.findViewById(R.id.shop_new_coupon_time);
				TextView shop_new_coupon_take = (TextView) view_coupon
						.findViewById(R.id.shop_new_coupon_take);
				
				shop_new_coupon_price.setText("¥" + dynShopDetailVo.getCouponList().get(i).getCouponPrice());
				shop_new_coupon_condition.setText("满" + dynShopDetailVo.getCouponList().get(i).getCouponCondition() + "可用");
				shop_new_coupon_time.setText( dynShopDetailVo.getCouponList().get(i).getCouponTime() + "前使用");
				// For a signed-in user, a remaining number of 0 marks a coupon as already usable:
				// it gets a pink background and the "使用" label. A positive number, or no signed-in
				// user, shows "领取". A negative number for a signed-in user takes neither branch
				// and keeps the layout's own label. Examples: "0" while signed in shows 使用, "3"
				// shows 领取, and "0" while signed out shows 领取.
				if(FunctionPublic.str2int(dynShopDetailVo.getCouponList().get(i).getCouponNumber()) <= 0 && info.getUserId() != null){
					if(FunctionPublic.str2int(dynShopDetailVo.getCouponList().get(i).getCouponNumber()) == 0){
						shop_new_coupon_iv_bg.setBackgroundResource(R.drawable.icon_coupon_bg_pink);
						shop_new_coupon_take.setText("使用");
					}
				}else{
					shop_new_coupon_take.setText("领取");
				}
				// Copies the loop index into a final variable so the click listener can look up
				// the coupon at this position later.
				final int pos = i;
				shop_new_coupon_take.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The same test runs again at click time against the current
						// dynShopDetailVo. A usable coupon opens the product list for its activity
						// with activeType "3" and its platform flag and time window. A claimable
						// coupon is requested through getCoupon, which sends signed-out users to
						// login.
						if(FunctionPublic.str2int(dynShopDetailVo.getCouponList().get(pos).getCouponNumber()) <= 0 && info.getUserId() != null){
							if(FunctionPublic.str2int(dynShopDetailVo.getCouponList().get(pos).getCouponNumber()) == 0){
								//点击进入同一店铺下的商品列表页 activeType 1折扣 2特价 3优惠券
								Intent intent = new Intent(context, BuyDisCountProductList.class);
								intent.putExtra("activeId", dynShopDetailVo.getCouponList().get(pos).getActiveId());
								intent.putExtra("activeType", "3");
								intent.putExtra("isPlantActive", dynShopDetailVo.getCouponList().get(pos).getIsPlatForm() + "");
								intent.putExtra("startTime", dynShopDetailVo.getCouponList().get(pos).getCouponStartTime());
								intent.putExtra("endTime", dynShopDetailVo.getCouponList().get(pos).getCouponEndTime());
								context.startActivity(intent);
							}
						}else{
							getCoupon(RECEIVE_COUPON_WHAT, dynShopDetailVo.getCouponList().get(pos).getCouponId(), dynShopDetailVo.getCouponList().get(pos).getIsPlatForm());
						}
					}
				});
				ll_couponRoot.addView(view_coupon);
			}
		}else{
			couponScrollView.setVisibility(GONE);
			line_coupon.setVisibility(GONE);
		}

		// Shop type "1" and type "2" each show a certification label and icon in both the header
		// and the panel. Any other value hides both labels.
		if ("1".equals(dynShopDetailVo.getShopType())) {
			tv_shopType.setText("企业认证");
			tv_shopTypeUnder.setText("企业认证");
			iv_shopType.setImageResource(R.drawable.icon_company);
			iv_shoptypeUnder.setImageResource(R.drawable.icon_company);
			ll_shopTypeUnder.setVisibility(VISIBLE);
			ll_shopType.setVisibility(VISIBLE);
		} else if ("2".equals(dynShopDetailVo.getShopType())) {
			tv_shopType.setText("商家认证");
			tv_shopTypeUnder.setText("商家认证");
			iv_shopType.setImageResource(R.drawable.icon_merchants);
			iv_shoptypeUnder.setImageResource(R.drawable.icon_merchants);
			ll_shopTypeUnder.setVisibility(VISIBLE);
			ll_shopType.setVisibility(VISIBLE);
		} else {
			ll_shopType.setVisibility(GONE);
			ll_shopTypeUnder.setVisibility(GONE);
		}
		// Score tiers are tested from the top down, and each score lands in the first tier it
		// reaches. For example, 4.6 gives 极好, 3.9 gives 一般 and 1.5 gives 很差.
		if (dynShopDetailVo.getCommScore() >= 4.8) {
			tv_commExcept.setText("超出预期");
			tv_commExceptUnder.setText("超出预期");
		} else if (dynShopDetailVo.getCommScore() >= 4.5) {
			tv_commExcept.setText("极好");
			tv_commExceptUnder.setText("极好");
		} else if (dynShopDetailVo.getCommScore() >= 4) {
			tv_commExcept.setText("不错");
			tv_commExceptUnder.setText("不错");
		} else if (dynShopDetailVo.getCommScore() >= 3) {
			tv_commExcept.setText("一般");
			tv_commExceptUnder.setText("一般");
		} else if (dynShopDetailVo.getCommScore() >= 2) {
			tv_commExcept.setText("较差");
			tv_commExceptUnder.setText("较差");
		} else {
			tv_commExcept.setText("很差");
			tv_commExceptUnder.setText("很差");
		}
		// Each comment filter is labelled in both rows with its count from the detail.
		tv_commAll.setText("全部(" + dynShopDetailVo.getCommCount() + ")");
		tv_commAll2.setText("全部(" + dynShopDetailVo.getCommCount() + ")");
		tv_commNormal.setText("一般(" + dynShopDetailVo.getNormalCount() + ")");
		tv_commNormal2.setText("一般(" + dynShopDetailVo.getNormalCount() + ")");
		tv_commRecomand.setText("推荐(" + dynShopDetailVo.getRecommendedCount() + ")");
		tv_commRecomand2.setText("推荐(" + dynShopDetailVo.getRecommendedCount() + ")");
		tv_commUnsatisfy.setText("不满意(" + dynShopDetailVo.getUnsatisfyCount() + ")");
		tv_commUnsatisfy2.setText("不满意(" + dynShopDetailVo.getUnsatisfyCount() + ")");
		// A score of exactly 0 hides both score blocks and replaces the tier text set above with
		// 暂无评论. This check must therefore stay after the tier chain.
		if (dynShopDetailVo.getCommScore() == 0) {
			ll_commScore.setVisibility(View.GONE);
			ll_rootCommScore.setVisibility(View.GONE);
			tv_commExcept.setText("暂无评论");
			tv_commExceptUnder.setText("暂无评论");
		} else {
			ll_commScore.setVisibility(View.VISIBLE);
			ll_rootCommScore.setVisibility(View.VISIBLE);
			tv_shopCommScore.setText(dynShopDetailVo.getCommScore() + "");
			tv_shopCommScoreUnder.setText(dynShopDetailVo.getCommScore() + "");
		}
		tv_commNum.setText("(" + dynShopDetailVo.getCommCount() + ")");
		tv_commNum2.setText("(" + dynShopDetailVo.getCommCount() + ")");
		// Counts above 999 are shortened after the exact count has been written: "1200" shows as
		// (999+), while "999" stays as (999).
		if (FunctionPublic.str2int(dynShopDetailVo.getCommCount()) > 999) {
			tv_commNum.setText("(999+)");
			tv_commNum2.setText("(999+)");
		}
		// Without opening hours, both the hours row and its divider line are hidden.
		if(StringUtil.isNotNull(dynShopDetailVo.getOpenHour())){
			tv_openTime.setText(dynShopDetailVo.getOpenHour() + "");
			line_root.setVisibility(VISIBLE);
		}else{
			line_root.setVisibility(GONE);
			ll_rootOpenhour.setVisibility(GONE);
		}
		// catrgoryList is cleared and refilled from getSortInfo rather than pointing at the same
		// list. Padding it below therefore does not change the parsed data.
		carsVos = dynShopDetailVo.getSortInfo();
		catrgoryList.clear();
		catrgoryList.addAll(carsVos);
		// Style "1" pads the list with blank entries until it holds at least four, so the inline
		// row has at least four cells. Two categories get two blanks, and five get none.
		if ("1".equals(dynShopDetailVo.getStyle_tabPosition())){
			while (catrgoryList.size() < 4){
				BuyCarsVo c = new BuyCarsVo();
				c.setId("");
				c.setName("");
				catrgoryList.add(c);
			}
		}
		// The three pages are created once, in the order that the tab ids and
		// MyPagerChangeListener cases 0, 1 and 2 assume. The ScrollableLayout is pointed at page 0
		// to match the current item. The fragments receive the values from the first reply only.
		if (isFirst) {
			list.add(ShopProductFragment.newInstance(mScrollLayout, this, dynShopDetailVo.getStyle_tabPosition(), dynShopDetailVo.getSys_moduleType(), catrgoryList, groupId));
			list.add(ShopCommFragment.newInstance(this, groupId));
			list.add(ShopDetailFragment.newInstance(context, dynShopDetailVo, groupId, isAct));

			// Placeholder titles passed to the adapter with the pages.
			titleList.add("1");
			titleList.add("2");
			titleList.add("3");

			MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(context.getSupportFragmentManager(), list, titleList);
			viewPager.setAdapter(adapter);
			mScrollLayout.getHelper().setCurrentScrollableContainer(list.get(0));
			viewPager.setCurrentItem(0);
			isFirst = false;
		}
		// Only style "1" shows the inline category row. Its first cell starts in the theme colour
		// and the others in gray; type is not changed here.
		if ("1".equals(dynShopDetailVo.getStyle_tabPosition())) {
			linArray.clear();
			ll_topLayout.setVisibility(VISIBLE);
			iv_down.setOnClickListener(this);
			if (catrgoryList != null && catrgoryList.size() > 0) {
				ll_addRoot.removeAllViews();
				for (int i = 0; i < catrgoryList.size(); i++) {
					final BuyCarsVo vo = catrgoryList.get(i);
					TextView textView = new TextView(context);
					textView.setGravity(Gravity.CENTER);
					if (i == 0) {
						FunctionPublic.setTextStyle(textView, vo.getName(), "14", HQCHApplication.PERSIONCENTER_TOP_COLOR, "0");
					} else {
						FunctionPublic.setTextStyle(textView, vo.getName(), "14", "666666", "0");
					}
					// Cells share the row by weight 1 at a fixed 27 dp height, with 20 dp to their
					// right.
					layoutParams = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, PublicUtil.dip2px(27), 1f);
					layoutParams.setMargins(0, 0, margin_10 + margin_10, 0);
					textView.setLayoutParams(layoutParams);
					// The tag carries the category id as a string. The blank entries padded above
					// have the id "".
					textView.setTag("" + vo.getId());
					topTvList.add(textView);
					// Tapping a cell stores its id in type, highlights the cell and asks
					// fragmentControls for that category. The choice is then mirrored onto the
					// pinned row and the popup cells by matching tags.
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							type = (String) v.getTag();
							for (int j = 0; j < topTvList.size(); j++) {
								FunctionPublic.setTextColor(topTvList.get(j), "666666");
							}
							FunctionPublic.setTextColor((TextView) v, HQCHApplication.PERSIONCENTER_TOP_COLOR);
							if (fragmentControls != null) {
								fragmentControls.getData(type);
							}
							for (int j = 0; j < topTvList2.size(); j++) {
								FunctionPublic.setTextColor(topTvList2.get(j), "666666");
								if (type.equals(topTvList2.get(j).getTag())) {
									FunctionPublic.setTextColor(topTvList2.get(j), HQCHApplication.PERSIONCENTER_TOP_COLOR);
								}
							}
							for (int j = 0; j < tvList.size(); j++) {
								tvList.get(j).setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
								FunctionPublic.setTextColor(tvList.get(j), "666666");
								if (type.equals(tvList.get(j).getTag())) {
									tvList.get(j).setBackgroundResource(R.drawable.red_cornor_shape_btnbg);
									FunctionPublic.setTextColor(tvList.get(j), "ffffff");
								}
							}
						}
					});
					ll_addRoot.addView(textView);
				}
			}
		} else {
			ll_topLayout.setVisibility(GONE);
		}
		// Builds the pinned copy of the category row. Its cells all start gray, and its arrow
		// opens the same category popup as iv_down.
		if ("1".equals(dynShopDetailVo.getStyle_tabPosition())) {
			ll_addRoot2.removeAllViews();
			ll_topLayout2.setVisibility(VISIBLE);
			iv_down2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopupWindow("categoryClick");
				}
			});
			if (catrgoryList != null && catrgoryList.size() > 0) {
				for (int i = 0; i < catrgoryList.size(); i++) {
					final BuyCarsVo vo = catrgoryList.get(i);
					TextView textView = new TextView(context);
					textView.setGravity(Gravity.CENTER);
					FunctionPublic.setTextStyle(textView, vo.getName(), "14", "666666", "0");
					layoutParams = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, PublicUtil.dip2px(27), 1f);
					layoutParams.setMargins(0, 0, margin_10 + margin_10, 0);
					textView.setLayoutParams(layoutParams);
					textView.setTag("" + vo.getId());
					topTvList2.add(textView);
					// Same selection flow as the inline row, with the roles reversed: this row is
					// highlighted directly, and the inline row and popup cells are matched by tag.
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							type = (String) v.getTag();
							for (int j = 0; j < topTvList2.size(); j++) {
								FunctionPublic.setTextColor(topTvList2.get(j), "666666");
							}
							FunctionPublic.setTextColor((TextView) v, HQCHApplication.PERSIONCENTER_TOP_COLOR);
							if (fragmentControls != null) {
								fragmentControls.getData(type);
							}
							for (int j = 0; j < tvList.size(); j++) {
								tvList.get(j).setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
								FunctionPublic.setTextColor(tvList.get(j), "666666");
								if (type.equals(tvList.get(j).getTag())) {
									tvList.get(j).setBackgroundResource(R.drawable.red_cornor_shape_btnbg);
									FunctionPublic.setTextColor(tvList.get(j), "ffffff");
								}
							}
							for (int j = 0; j < topTvList.size(); j++) {
								FunctionPublic.setTextColor(topTvList.get(j), "666666");
								if (type.equals(topTvList.get(j).getTag())) {
									FunctionPublic.setTextColor(topTvList.get(j), HQCHApplication.PERSIONCENTER_TOP_COLOR);
								}
							}
						}
					});
					ll_addRoot2.addView(textView);
				}
			}
		} else {
			ll_topLayout2.setVisibility(GONE);
		}
	}

	/**
	 * Registers the receiver of comment-filter changes. Until it is set, filter taps only restyle
	 * the buttons.
	 */
	public void setFragmentControl(FragmentControl fragmentControl) {
		this.fragmentControl = fragmentControl;
	}

	/**
	 * Registers the receiver of category choices and, for style "2", of scroll offsets.
	 */
	public void setFragmentControls(FragmentControls fragmentControls) {
		this.fragmentControls = fragmentControls;
	}

	/**
	 * Central click dispatcher for the views wired in init, setData and showPopupWindow, told
	 * apart by view id. Ids from both tab rows and both filter rows share cases, so either copy
	 * has the same effect.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Back first closes the info panel if it is open. Otherwise it leaves through the
			// activity or through the main activity's page group, depending on isAct.
			case R.id.dyn_shopdetail_btn_back:
				if (isShowDetail) {
					translateAnimation("up");
				} else {
					if(isAct){
						context.finish();
					}else {
						HQCHApplication.mainActivity.pageGroup.pageBack();
					}
				}
				break;
			// Only the inline row is restyled here. The page change then fires
			// MyPagerChangeListener, which restyles both rows.
			case R.id.dyn_shopdetail_ll_two2:
			case R.id.dyn_shopdetail_ll_two:
				viewPager.setCurrentItem(1);
				FunctionPublic.setTextColor(tv_product, "333333");
				FunctionPublic.setTextColor(tv_comm, HQCHApplication.PERSIONCENTER_TOP_COLOR);
				FunctionPublic.setTextColor(tv_detail, "333333");
				view_product.setVisibility(View.GONE);
				view_comm.setVisibility(View.VISIBLE);
				view_detail.setVisibility(View.GONE);
				break;
			case R.id.dyn_shopdetail_ll_three2:
			case R.id.dyn_shopdetail_ll_three:
				viewPager.setCurrentItem(2);
				FunctionPublic.setTextColor(tv_product, "333333");
				FunctionPublic.setTextColor(tv_comm, "333333");
				FunctionPublic.setTextColor(tv_detail, HQCHApplication.PERSIONCENTER_TOP_COLOR);
				view_product.setVisibility(View.GONE);
				view_comm.setVisibility(View.GONE);
				view_detail.setVisibility(View.VISIBLE);
				break;
			case R.id.dyn_shopdetail_ll_one2:
			case R.id.dyn_shopdetail_ll_one:
				viewPager.setCurrentItem(0);
				FunctionPublic.setTextColor(tv_product, HQCHApplication.PERSIONCENTER_TOP_COLOR);
				FunctionPublic.setTextColor(tv_comm, "333333");
				FunctionPublic.setTextColor(tv_detail, "333333");
				view_product.setVisibility(View.VISIBLE);
				view_comm.setVisibility(View.GONE);
				view_detail.setVisibility(View.GONE);
				break;
			// Items in the more popup dismiss it before acting. The cart and the message centre
			// need a signed-in user and open login otherwise.
			case R.id.dyn_shopdetail_ll_shopcar:
				morePopWindow.dismiss();
				isMoreClickShow = false;
				isShowMorePopWindow = false;
				if (info.getUserId() == null) {
					Intent intent = new Intent(context, YYGYContants.getLoginClass());
					context.startActivity(intent);
					return;
				}
				Intent intent = new Intent(context, BuyCarNew.class);
				context.startActivity(intent);
				break;
			// Tapping the popup's root area only dismisses it.
			case R.id.dyn_shopdetail_rootview:
				morePopWindow.dismiss();
				isShowMorePopWindow = false;
				break;
			case R.id.dyn_shopdetail_ll_messagecenter:
				morePopWindow.dismiss();
				isMoreClickShow = false;
				isShowMorePopWindow = false;
				if (info.getUserId() == null) {
					Intent intent1 = new Intent(context, YYGYContants.getLoginClass());
					context.startActivity(intent1);
					return;
				}
				Intent intent1 = new Intent(context, XfMsgCenter.class);
				context.startActivity(intent1);
				break;
			// The activity strip, the down arrow and its view all open the info panel.
			case R.id.dyn_shopdetail_rel_top_tran:
			case R.id.dyn_shopdetail_ll_dowm:
			case R.id.dyn_shopdetail_view_down:
				translateAnimation("down");
				break;
			// Tapping more while its popup is showing closes it. Otherwise showPopupWindow is
			// called with an empty flag, which shows the more menu.
			case R.id.dyn_shopdetail_icon_more:
				if(isShowMorePopWindow && morePopWindow.isShowing()){
					morePopWindow.dismiss();
					isShowMorePopWindow = false;
				}else {
					showPopupWindow("");
				}
				break;
			// Tapping the category popup's top area, grid area or background closes it.
			case R.id.shopdetail_popup_ll_up:
			case R.id.shopdetail_popup_ll_dynroot:
			case R.id.shopdetail_popup_ll_bg:
				mPopWindow.dismiss();
				break;
			case R.id.dyn_shopdetail_view_msg:
			case R.id.dyn_shopdetail_view_head:
				translateAnimation("down");
				break;
			case R.id.dyn_shopdetail_iv_down:
				showPopupWindow("categoryClick");
				break;
			// The chosen filter gets the _no background in both rows and the others get the plain
			// one. The codes sent to fragmentControl are 0 for all, 2 for normal, 1 for
			// recommended and 3 for unsatisfied.
			case R.id.dyn_shopdetail_comm_tv_all2:
			case R.id.dyn_shopdetail_comm_tv_all:
				tv_commAll.setBackgroundResource(R.drawable.shape_liveservice_comm_no);
				tv_commAll2.setBackgroundResource(R.drawable.shape_liveservice_comm_no);
				tv_commNormal.setBackgroundResource(R.drawable.shape_liveservice_comm);
				tv_commNormal2.setBackgroundResource(R.drawable.shape_liveservice_comm);
				tv_commRecomand.setBackgroundResource(R.drawable.shape_liveservice_comm);
				tv_commRecomand2.setBackgroundResource(R.drawable.shape_liveservice_comm);
				tv_commUnsatisfy.setBackgroundResource(R.drawable.shape_liveservice_comm);
				tv_commUnsatisfy2.setBackgroundResource(R.drawable.shape_liveservice_comm);
				commType = "0";
				if (fragmentControl != null) {
					fragmentControl.getCommData(commType);
				}
				break;
			case R.id.dyn_shopdetail_comm_tv_normal2:
			case R.id.dyn_shopdetail_comm_tv_normal:
				tv_commAll.setBackgroundResource(R.drawable.shape_liveservice_comm);
				tv_commAll2.setBackgroundResource(R.drawable.shape_liveservice_comm);
				tv_commNormal.setBackgroundResource(R.drawable.shape_liveservice_comm_no);
				tv_commNormal2.setBackgroundResource(R.drawable.shape_liveservice_comm_no);
				tv_commRecomand.setBackgroundResource(R.drawable.shape_liveservice_comm);
				tv_commRecomand2.setBackgroundResource(R.drawable.shape_liveservice_comm);
				tv_commUnsatisfy.setBackgroundResource(R.drawable.shape_liveservice_comm);
				tv_commUnsatisfy2.setBackgroundResource(R.drawable.shape_liveservice_comm);
				commType = "2";
				if (fragmentControl != null) {
					fragmentControl.getCommData(commType);
				}
				break;
			case R.id.dyn_shopdetail_comm_tv_recomm2:
			case R.id.dyn_shopdetail_comm_tv_recomm:
				tv_commAll.setBackgroundResource(R.drawable.shape_liveservice_comm);
				tv_commAll2.setBackgroundResource(R.drawable.shape_liveservice_comm);
				tv_commNormal.setBackgroundResource(R.drawable.shape_liveservice_comm);
				tv_commNormal2.setBackgroundResource(R.drawable.shape_liveservice_comm);
				tv_commRecomand.setBackgroundResource(R.drawable.shape_liveservice_comm_no);
				tv_commRecomand2.setBackgroundResource(R.drawable.shape_liveservice_comm_no);
				tv_commUnsatisfy.setBackgroundResource(R.drawable.shape_liveservice_comm);
				tv_commUnsatisfy2.setBackgroundResource(R.drawable.shape_liveservice_comm);
				commType = "1";
				if (fragmentControl != null) {
					fragmentControl.getCommData(commType);
				}
				break;
			case R.id.dyn_shopdetail_comm_tv_nosatisfy2:
			case R.id.dyn_shopdetail_comm_tv_nosatisfy:
				tv_commAll.setBackgroundResource(R.drawable.shape_liveservice_comm);
				tv_commAll2.setBackgroundResource(R.drawable.shape_liveservice_comm);
				tv_commNormal.setBackgroundResource(R.drawable.shape_liveservice_comm);
				tv_commNormal2.setBackgroundResource(R.drawable.shape_liveservice_comm);
				tv_commRecomand.setBackgroundResource(R.drawable.shape_liveservice_comm);
				tv_commRecomand2.setBackgroundResource(R.drawable.shape_liveservice_comm);
				tv_commUnsatisfy.setBackgroundResource(R.drawable.shape_liveservice_comm_no);
				tv_commUnsatisfy2.setBackgroundResource(R.drawable.shape_liveservice_comm_no);
				commType = "3";
				if (fragmentControl != null) {
					fragmentControl.getCommData(commType);
				}
				break;
			// Chat needs the shop's service switch to be "1" and a signed-in user. The service
			// account fields from the detail are packed into a ServerInfoVo for the chat screen.
			case R.id.dyn_shopdetail_icon_msg:
				if(!"1".equals(dynShopDetailVo.getServiceOpenState())){
					Toast.makeText(context, "该商家没有开启客服功能", Toast.LENGTH_LONG).show();
					return;
				}
				if (info.getUserId() == null) {
					Intent intent2 = new Intent(context, YYGYContants.getLoginClass());
					context.startActivity(intent2);
					return;
				}
				ServerInfoVo serverInfoVo = new ServerInfoVo();
				serverInfoVo.setId(dynShopDetailVo.getServiceId());
				serverInfoVo.setServiceHeadFace(dynShopDetailVo.getServiceHeadFace());
				serverInfoVo.setServerJid(dynShopDetailVo.getServiceJIDUserName());
				serverInfoVo.setServiceName(dynShopDetailVo.getServiceUserNickName());
				Intent intent3 = new Intent(context, XChatAct.class);
				intent3.putExtra(XChatAct.REQUEST_FROM_PARAM,XChatAct.REQUEST_FORM_PAGE);
				intent3.putExtra(XChatAct.SERVER_INFO_PARAM,serverInfoVo);
				context.startActivity(intent3);
				break;
			// The current isCollection value picks delete or save. groupId is sent as the shop id.
			case R.id.dyn_shopdetail_icon_fav:
				if (info.getUserId() == null) {
					Intent intent4 = new Intent(context, YYGYContants.getLoginClass());
					context.startActivity(intent4);
					return;
				}
				if(isCollection){
					addShopCollection(WHAT_ADDCOLLECTION, groupId, false);
				}else{
					addShopCollection(WHAT_ADDCOLLECTION, groupId, true);
				}
				break;
			// Both search icons and the search box open the shop search for this groupId.
			case R.id.dyn_shopdetail_icon_search:
			case R.id.dyn_shopdetail_icon_search2:
			case R.id.dyn_shopdetail_ll_search:
				Intent intent5 = new Intent(context, ShopSearchAct.class);
				intent5.putExtra("groupId", groupId);
				context.startActivity(intent5);
				break;
			case R.id.dyn_shopdetail_ll_rootdyn_activity:
				Intent intent6 = new Intent(context, BuyDiscountActivity.class);
				intent6.putExtra("groupId", groupId);
				context.startActivity(intent6);
				break;
			default:
				break;
		}
	}

	/**
	 * Runs the 500 ms slide between the normal page and the info panel. "down" moves mScrollLayout
	 * down by its own height and the header to the screen centre minus 55 dp, fading the message
	 * rows out and the panel row in. "up" reverses each part and first scrolls the panel back to
	 * its top. Any other string does nothing.
	 */
	private void translateAnimation(String s) {
		WindowManager wm = context.getWindowManager();
		if ("down".equals(s)) {
			ObjectAnimator ob = ObjectAnimator.ofFloat(mScrollLayout, "translationY", marginTop, mScrollLayout.getHeight());
			ob.setDuration(500);
			ob.start();
			ObjectAnimator.ofFloat(fl_head, "translationX", 0, wm.getDefaultDisplay()
					.getWidth() / 2 - PublicUtil.dip2px(55)).setDuration(500)
					.start();
			ll_activity.setVisibility(GONE);
			tv_rootTitle.setVisibility(VISIBLE);
			isShowDetail = true;
			// Alphas are reset to 1 before the fades, because an AlphaAnimation multiplies with
			// the view's own alpha. Without the reset, values left by onScrollMove would shrink
			// the fade range.
			ll_msg.setAlpha(1);
			ll_activity.setAlpha(1);
			ll_rootMsg.setAlpha(1);
			AlphaAnimation alphaAnimation1 = new AlphaAnimation(1, 0);
			alphaAnimation1.setDuration(500);
			alphaAnimation1.setFillAfter(true);
			ll_msg.startAnimation(alphaAnimation1);
			ll_activity.startAnimation(alphaAnimation1);
			AlphaAnimation alphaAnimation2 = new AlphaAnimation(0, 1);
			alphaAnimation2.setDuration(500);
			alphaAnimation2.setFillAfter(true);
			ll_rootMsg.startAnimation(alphaAnimation2);
		} else if ("up".equals(s)) {
			// Scrolls the panel back to its top before it is covered, so the next reveal starts
			// from the beginning.
			scrollViewUnder.fullScroll(ScrollView.FOCUS_UP);
			ObjectAnimator ob = ObjectAnimator.ofFloat(mScrollLayout, "translationY", mScrollLayout.getHeight(), 0);
			ob.setDuration(500);
			ob.start();
			ObjectAnimator.ofFloat(fl_head, "translationX", wm.getDefaultDisplay()
					.getWidth() / 2 - PublicUtil.dip2px(55), 0).setDuration(500)
					.start();
			ll_msg.setVisibility(VISIBLE);
			// The activity line returns only if the activity strip is visible, which setData hides
			// when the shop has no activities.
			ll_activity.setVisibility(rel_topTran.getVisibility() == GONE ? GONE : VISIBLE);
			tv_rootTitle.setVisibility(GONE);
			isShowDetail = false;
			ll_msg.setAlpha(1);
			ll_activity.setAlpha(1);
			ll_rootMsg.setAlpha(1);
			AlphaAnimation alphaAnimation1 = new AlphaAnimation(0, 1);
			alphaAnimation1.setDuration(500);
			alphaAnimation1.setFillAfter(true);
			ll_msg.startAnimation(alphaAnimation1);
			ll_activity.startAnimation(alphaAnimation1);
			AlphaAnimation alphaAnimation2 = new AlphaAnimation(1, 0);
			alphaAnimation2.setDuration(500);
			alphaAnimation2.setFillAfter(true);
			ll_rootMsg.startAnimation(alphaAnimation2);
		}
	}

	/**
	 * 抽屉
	 */
	private void showPopupWindow(String flag) {
		// The flag "categoryClick" builds a new full-screen category popup on every call. Any
		// other flag shows the more menu, which is inflated on first use and reused after that.
		if ("categoryClick".equals(flag)) {
			View view = LayoutInflater.from(context).inflate(R.layout.shop_detail_new_popwindows, null);
			// A width and height of -1 mean MATCH_PARENT. The true flag makes the popup focusable,
			// so it receives touches and the back key.
			mPopWindow = new PopupWindow(view, -1, -1, true);
			mPopWindow.setContentView(view);
			ll_up = (LinearLayout) view.findViewById(R.id.shopdetail_popup_ll_up);
			ll_dynRoot = (LinearLayout) view.findViewById(R.id.shopdetail_popup_ll_dynroot);
			ll_popBg = view.findViewById(R.id.shopdetail_popup_ll_bg);
			ll_up.setOnClickListener(this);
			ll_popBg.setOnClickListener(this);
			linArray.clear();
			ll_dynRoot.removeAllViews();
			// Pads the list to a multiple of four. Six entries give 4 - 2 = 2 blanks, for eight in
			// total. Eight entries give 4 - 0 = 4, which is reset to 0. Because catrgoryList
			// itself grows, later openings find it already padded.
			int totalSize = 4 - catrgoryList.size() % 4;
			if (totalSize == 4) {
				totalSize = 0;
			}
			for (int i = 0; i < totalSize; i++) {
				BuyCarsVo b = new BuyCarsVo();
				b.setId("");
				b.setName("");
				catrgoryList.add(b);
			}
			int hangCount = 0;
			linArray.clear();
			if (catrgoryList != null && catrgoryList.size() > 0) {
				for (int i = 0; i < catrgoryList.size(); i++) {
					final BuyCarsVo vo = catrgoryList.get(i);
					// A new row starts at index 4, 8, 12 and so on (i above 3 with i % 4 == 0),
					// and the first row is created when none exists yet. hangCount then points at
					// the row that takes this cell. With eight entries, cells 0 to 3 fill row 0
					// and cells 4 to 7 fill row 1.
					if (i > 3 && (i + 1) % 4 == 1) {
						hangCount++;
						LinearLayout linearLayout = new LinearLayout(context);
						linearLayout.setOrientation(LinearLayout.HORIZONTAL);
						linearLayout.setGravity(Gravity.CENTER_VERTICAL);
						linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams
								.FILL_PARENT, PublicUtil.dip2px(40)));
						linArray.add(linearLayout);
					} else if (hangCount == 0 && linArray.size() == 0) {
						LinearLayout linearLayout = new LinearLayout(context);
						linearLayout.setOrientation(LinearLayout.HORIZONTAL);
						linearLayout.setGravity(Gravity.CENTER_VERTICAL);
						linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams
								.FILL_PARENT, PublicUtil.dip2px(40)));
						linArray.add(linearLayout);
					}
					TextView textView = new TextView(context);
					textView.setGravity(Gravity.CENTER);
					FunctionPublic.setTextStyle(textView, vo.getName(), "12", "666666", "0");
					textView.setLayoutParams(new LinearLayout.LayoutParams(0, PublicUtil.dip2px(30), 1f));
					textView.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
					textView.setTag("" + vo.getId());
					// Blank padding cells get a transparent background and no click listener, so
					// they only hold space in the grid.
					if (StringUtil.isNull(vo.getName())) {
						textView.setBackgroundResource(R.drawable.tranpress);
					} else {
						textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Choosing a popup cell stores its id, closes the popup, resets
								// every non-blank popup cell, mirrors the choice onto both tab
								// rows and asks fragmentControls for the category.
								type = (String) v.getTag();
								mPopWindow.dismiss();
								for (int j = 0; j < tvList.size(); j++) {
									if (StringUtil.isNotNull(tvList.get(j).getText().toString())) {
										tvList.get(j).setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
										FunctionPublic.setTextColor(tvList.get(j), "666666");
									}
								}
								for (int j = 0; j < topTvList.size(); j++) {
									FunctionPublic.setTextColor(topTvList.get(j), "666666");
									if (type.equals(topTvList.get(j).getTag())) {
										FunctionPublic.setTextColor(topTvList.get(j), HQCHApplication.PERSIONCENTER_TOP_COLOR);
									}
								}
								for (int j = 0; j < topTvList2.size(); j++) {
									FunctionPublic.setTextColor(topTvList2.get(j), "666666");
									if (type.equals(topTvList2.get(j).getTag())) {
										FunctionPublic.setTextColor(topTvList2.get(j), HQCHApplication.PERSIONCENTER_TOP_COLOR);
									}
								}
								if (fragmentControls != null) {
									fragmentControls.getData(type);
								}
								// The tapped cell is highlighted last, after the loop above has
								// turned every non-blank popup cell gray.
								v.setBackgroundResource(R.drawable.red_cornor_shape_btnbg);
								FunctionPublic.setTextColor((TextView) v, "ffffff");
							}
						});
					}
					// tvList keeps every popup cell created, across openings, so that the tab
					// handlers can restyle the cells by tag.
					linArray.get(hangCount).addView(textView);
					tvList.add(textView);
					((LinearLayout.LayoutParams) textView.getLayoutParams()).setMargins(0, 0, margin_10, 0);
				}
			}
			for (int i = 0; i < linArray.size(); i++) {
				ll_dynRoot.addView(linArray.get(i));
			}
			// The popup drops down from whichever tab bar is currently on screen: the pinned one
			// once the tab bar has pinned, the inline one otherwise.
			if (isSticked) {
				PublicUtil.showAsDropDown(mPopWindow, ll_tabBar2, 0, 0);
			} else {
				PublicUtil.showAsDropDown(mPopWindow, ll_tabBar, 0, 0);
			}
		} else {
			// The more menu is built and wired only on first use. Later calls just show the
			// existing window under the top bar.
			if (morePopWindow == null) {
				View view1 = LayoutInflater.from(context).inflate(R.layout.shop_detail_more_popuplayout, null);
				morePopWindow = new PopupWindow(view1, -1, -1, true);
				morePopWindow.setContentView(view1);
				view_empty = view1.findViewById(R.id.dyn_shopdetail_view_empty);
				view_popRoot = view1.findViewById(R.id.dyn_shopdetail_rootview);
				ll_shopCar = (LinearLayout) view1.findViewById(R.id.dyn_shopdetail_ll_shopcar);
				ll_msgCenter = (LinearLayout) view1.findViewById(R.id.dyn_shopdetail_ll_messagecenter);
				ll_shopCar.setOnClickListener(this);
				ll_msgCenter.setOnClickListener(this);
				view_popRoot.setOnClickListener(this);
				// On SDK 24 and later the view_empty view in the menu is made visible; on older
				// versions it is removed from layout.
				if (Build.VERSION.SDK_INT >= 24) {
					view_empty.setVisibility(View.VISIBLE);
				} else {
					view_empty.setVisibility(View.GONE);
				}
				PublicUtil.showAsDropDown(morePopWindow, ll_topBar, 0, 0);
			} else {
				PublicUtil.showAsDropDown(morePopWindow, ll_topBar, 0, 0);
			}
			// Read by the more-icon click, together with isShowing, to decide whether to close the
			// menu.
			isShowMorePopWindow = true;
		}
	}

	@Override
	public boolean isCache() {
		return false;
	}


	/**
	 * Receives web-service replies on the looper of the thread that created it. It reads the body
	 * from the "soresult" bundle entry and branches on the request code.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData();
			String result = msg.getData().getString("soresult");
			switch (msg.what) {
				case GETDETAIL_WHAT:
					// A reply counts as a detail only when it is neither the no-data nor the
					// web-error marker and passes checkResult. Any other reply reports failure
					// with code 2 and leaves the current views as they were.
					if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result) && YYGYContants.checkResult(result)) {
						if (loadendListener != null) {
							loadendListener.onLoadSuccess(2);
						}
						load.hidden();
						// The listener and the loader are told of success before parsing, and
						// setData then runs on the newly parsed object.
						dynShopDetailVo = JsonParserUtil.parseJson2Vo(result, DynShopDetailVo.class);
						setData();
					}else{
						if (loadendListener != null) {
							loadendListener.onLoadFail(2);
						}
					}
					break;
				case RECEIVE_COUPON_WHAT:
					// checkResult is given the failure and success messages to show. On success,
					// the detail is fetched again so the coupon labels reflect the claim.
					if(YYGYContants.checkResult(result, "领取失败，请重试", "领取成功")){
						getDetail(GETDETAIL_WHAT);
					}
					break;
				case WHAT_ADDCOLLECTION:
					// The messages are chosen from isCollection before it is flipped, so a request
					// sent while collected reports on cancelling. On success the flag and the icon
					// are flipped.
					if(YYGYContants.checkResult(result, isCollection ? "取消收藏失败" : "收藏失败", isCollection ? "取消收藏成功" : "收藏成功")){
						if(isCollection){
							isCollection = false;
							iv_fav.setImageResource(R.drawable.icon_fav_white);
						}else{
							isCollection = true;
							iv_fav.setImageResource(R.drawable.icon_fav_checked);
						}
					}
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Reports load success with code 2 at once. The detail load itself was already started in
	 * init.
	 */
	@Override
	public void initData() {
		if (loadendListener != null) {
			loadendListener.onLoadSuccess(2);
		}
	}

	/**
	 * Back is returned as not handled so the host can process it. Other keys go to the
	 * RelativeLayout default.
	 */
	@Override
	public boolean onKeyDown(int i, KeyEvent keyEvent) {
		switch (i) {
			case KeyEvent.KEYCODE_BACK:
				return false;
			default:
				break;
		}
		return super.onKeyDown(i, keyEvent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onPause() {

	}

	/**
	 * Only reports success with code 3; no new request is sent.
	 */
	@Override
	public void onRefresh() {
		if (loadendListener != null) {
			loadendListener.onLoadSuccess(3);
		}
	}

	@Override
	public void onResume() {

	}

	@Override
	public boolean isOnMethod() {
		return true;
	}

	/**
	 * Callback for comment-filter changes. It receives the commType code from onClick.
	 */
	public interface FragmentControl {
		void getCommData(String commType);
	}

	/**
	 * Callback for category selection, through getData with a category id taken from a cell tag.
	 * For style "2" it also receives the current scroll offset through setViewVisiable.
	 */
	public interface FragmentControls {
		void getData(String type);

		void setViewVisiable(int i);
	}

	/**
	 * Restyles both tab rows for the selected page and shows only the extra bar that belongs to
	 * it. Category rows show on page 0 when the style is "1", comment filters show on page 1, and
	 * page 2 shows neither.
	 */
	public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			switch (pos) {
				case 0:
					FunctionPublic.setTextColor(tv_product, HQCHApplication.PERSIONCENTER_TOP_COLOR);
					FunctionPublic.setTextColor(tv_comm, "333333");
					FunctionPublic.setTextColor(tv_detail, "333333");
					FunctionPublic.setTextColor(tv_product2, HQCHApplication.PERSIONCENTER_TOP_COLOR);
					FunctionPublic.setTextColor(tv_comm2, "333333");
					FunctionPublic.setTextColor(tv_detail2, "333333");
					// The comment-count label takes the comment tab's colour on each page.
					FunctionPublic.setTextColor(tv_commNum, "333333");
					FunctionPublic.setTextColor(tv_commNum2, "333333");
					view_product.setVisibility(View.VISIBLE);
					view_comm.setVisibility(View.GONE);
					view_detail.setVisibility(View.GONE);
					view_product2.setVisibility(View.VISIBLE);
					view_comm2.setVisibility(View.GONE);
					view_detail2.setVisibility(View.GONE);
					if ("1".equals(dynShopDetailVo.getStyle_tabPosition())) {
						ll_topLayout.setVisibility(View.VISIBLE);
						ll_topLayout2.setVisibility(View.VISIBLE);
					}
					ll_commTag.setVisibility(View.GONE);
					ll_commTag2.setVisibility(View.GONE);
					break;
				case 1:
					viewPager.setCurrentItem(1);
					FunctionPublic.setTextColor(tv_product, "333333");
					FunctionPublic.setTextColor(tv_comm, HQCHApplication.PERSIONCENTER_TOP_COLOR);
					FunctionPublic.setTextColor(tv_detail, "333333");
					FunctionPublic.setTextColor(tv_product2, "333333");
					FunctionPublic.setTextColor(tv_comm2, HQCHApplication.PERSIONCENTER_TOP_COLOR);
					FunctionPublic.setTextColor(tv_detail2, "333333");
					FunctionPublic.setTextColor(tv_commNum, HQCHApplication.PERSIONCENTER_TOP_COLOR);
					FunctionPublic.setTextColor(tv_commNum2, HQCHApplication.PERSIONCENTER_TOP_COLOR);
					view_product.setVisibility(View.GONE);
					view_comm.setVisibility(View.VISIBLE);
					view_detail.setVisibility(View.GONE);
					view_product2.setVisibility(View.GONE);
					view_comm2.setVisibility(View.VISIBLE);
					view_detail2.setVisibility(View.GONE);
					ll_topLayout.setVisibility(View.GONE);
					ll_topLayout2.setVisibility(View.GONE);
					ll_commTag.setVisibility(View.VISIBLE);
					ll_commTag2.setVisibility(View.VISIBLE);
					break;
				case 2:
					viewPager.setCurrentItem(2);
					FunctionPublic.setTextColor(tv_product, "333333");
					FunctionPublic.setTextColor(tv_comm, "333333");
					FunctionPublic.setTextColor(tv_detail, HQCHApplication.PERSIONCENTER_TOP_COLOR);
					FunctionPublic.setTextColor(tv_product2, "333333");
					FunctionPublic.setTextColor(tv_comm2, "333333");
					FunctionPublic.setTextColor(tv_detail2, HQCHApplication.PERSIONCENTER_TOP_COLOR);
					FunctionPublic.setTextColor(tv_commNum, "333333");
					FunctionPublic.setTextColor(tv_commNum2, "333333");
					view_product.setVisibility(View.GONE);
					view_comm.setVisibility(View.GONE);
					view_detail.setVisibility(View.VISIBLE);
					view_product2.setVisibility(View.GONE);
					view_comm2.setVisibility(View.GONE);
					view_detail2.setVisibility(View.VISIBLE);
					ll_topLayout.setVisibility(View.GONE);
					ll_topLayout2.setVisibility(View.GONE);
					ll_commTag.setVisibility(View.GONE);
					ll_commTag2.setVisibility(View.GONE);
					break;
			}
		}
	}
}
