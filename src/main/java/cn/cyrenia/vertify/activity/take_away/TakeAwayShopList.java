/*
 * Shows a paged list of takeaway shops for one first-level label and an optional second-level
 * label, loaded from a web service. Each list load goes through getDetail, and its reply reaches
 * MyHandler under GETDETAIL_WHAT. The handler reads the shop list, the total count, the cart count
 * and the sub-label list, then hands them to setData, which merges pages into itemList, advances
 * currPage and rebuilds the tab strip. A separate getTag call at startup fills topLists, which
 * backs a category popup that is built on first open. The fields label, subLabel, type and
 * currPage are the shared query state, and each action that changes the filter resets currPage to
 * 1 before fetching. A touch dispatcher slides the floating cart button aside during a scroll, and
 * a Timer brings it back one second after the finger lifts.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.takeaway.TakeawayProductCategoryVo;
import cn.cyrenia.mcd.vo.takeaway.TakeawayProductSubCategoryVo;
import cn.cyrenia.mcd.vo.takeaway.TakeawayShopDetailVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.infoRelease.InfoAddressSelect;
import cn.cyrenia.vertify.activity.take_away.adapter.TakeAwayPopAdapter;
import cn.cyrenia.vertify.activity.take_away.adapter.TakeAwayPorductAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TakeAwayShopList extends BaseAct implements View.OnClickListener {

    /**
     * Message codes passed to WebServicePool and matched in MyHandler's switch to tell the two
     * replies apart, so the two values must stay distinct.
     */
    private final int GETDETAIL_WHAT = 1;
    private final int GETTAG_WHAT = 2;
    private final String METHOD_GETDETAIL = "getTakeawayShopList";
    private final String METHOD_GETTAG = "getTakeawayLabelList";
    /**
     * Holds the label list parsed from the latest tag reply until its contents are copied into
     * topLists.
     */
    private ArrayList<TakeawayProductCategoryVo> tempList = new ArrayList<TakeawayProductCategoryVo>();

    private TextView tv_soldHight, tv_closest, tv_title, tv_sort, tv_select, tv_zhonghe, tv_good, tv_lowPrice, tv_fast, tv_msg, tv_fl_count;
    private PullDownListView listView;
    private LinearLayout ll_dynCategory, ll_dynCategoryMore, ll_sort, ll_sortRoot, ll_nodata, ll_topcategory;
    private LoadDataProgress load;

    private Button btn_back, btn_search;
    private RelativeLayout rel_topMenu;
    private FrameLayout fl_Cart;

    private String label, subLabel;
    /**
     * First-level labels, each with its own sub-label list. A tag reply clears and refills this
     * same list object rather than replacing it, and showPopupWindow refuses to build the popup
     * while it is empty.
     */
    private ArrayList<TakeawayProductCategoryVo> topLists = new ArrayList<TakeawayProductCategoryVo>();
    /**
     * Shared by reference with the list adapter. setData mutates it in place and then notifies the
     * adapter, so reassigning it would detach the adapter from new data.
     */
    private ArrayList<TakeawayShopDetailVo> itemList = new ArrayList<TakeawayShopDetailVo>();//商家item集合
    /**
     * subLabelList is replaced by each shop-list reply just before setData reads it, so it stays
     * null until the first reply has arrived.
     */
    private ArrayList<TakeawayProductSubCategoryVo> subLabelList, allSubLabelList = new ArrayList<TakeawayProductSubCategoryVo>();//二级标签集合
    private TakeAwayPorductAdapter adapter;
    private PopupWindow mPopWindow, mSortPopWindows;
    private TakeAwayPopAdapter popAdapter;
    /**
     * The first-level label views built in the category popup, kept so that a tap can reset the
     * highlight on all of them.
     */
    private ArrayList<TextView> tvList = new ArrayList<TextView>();

    private MyHandler handler;
    /**
     * Chooses between a grid and a list layout for the popup's sub-labels; showPopupWindow sets it
     * to false before the first fill.
     */
    private boolean isNine;
    /**
     * The next page to request. It starts at 1 and setData increments it only after a non-empty
     * page, so after page 1 returns 20 shops it is 2 and a footer refresh asks for page 2.
     */
    private int currPage = 1;

    /**
     * count is the total from the last reply and feeds the footer state. type is the sort code
     * sent to the service, and its default of "1" matches the first sort option. shopCartCount
     * drives the cart badge.
     */
    private String count, type = "1", shopCartCount;

    /**
     * Restores the cart button after a touch ends. It is replaced on each qualifying release and
     * cancelled on destroy.
     */
    private Timer timer;
    /**
     * Updated on every DOWN and MOVE, so each movement is measured against the previous event
     * rather than against the start of the gesture.
     */
    private float startY;//上一次的y刻度
    /**
     * True while the cart button sits in place. It makes the hide animation start only once per
     * slide-out, and it lets a release schedule the restore only when the button is hidden.
     */
    private boolean isShowFloatImage = true;
    /**
     * The horizontal slide distance for the cart button, measured once after the first layout
     * pass.
     */
    private int moveDistance;
    /**
     * The time of the last release that scheduled a restore; a touch that starts within 1000 ms of
     * it cancels that restore.
     */
    private long upTime;
    /**
     * A modal loading dialog that actions resetting the list show, and that the shop-list reply
     * hides on both success and failure.
     */
    private Dialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.takeaway_shoplist_layout);
        // A label is required. Without one a toast is shown and the activity is finished, while
        // subLabel is optional and initWidget defaults it.
        label = getIntent().getStringExtra("label");
        if (StringUtil.isNull(label)) {
            initToast("初始化错误！");
            finish();
        }
        subLabel = getIntent().getStringExtra("subLabel");//二级菜单的id
        initWidget();
    }

    /**
     * Looks up the views, applies the theme colour, wires the listeners, sets up the location and
     * requests the first-level tags. The shop list itself is first fetched by onResume, which runs
     * after onCreate.
     */
    private void initWidget() {
        handler = new MyHandler();

        rel_topMenu = (RelativeLayout) findViewById(R.id.takeaway_productlist_topmenubg);
        ll_dynCategory = (LinearLayout) findViewById(R.id.takeaway_productlist_ll_dyn_catrgory);
        btn_back = (Button) findViewById(R.id.takeaway_productlist_btn_back);
        btn_search = (Button) findViewById(R.id.takeaway_productlist_btn_search);
        tv_title = (TextView) findViewById(R.id.takeaway_productlist_title);
        ll_dynCategoryMore = (LinearLayout) findViewById(R.id.takeaway_productlist_ll_dyn_catrgory_more);
        listView = (PullDownListView) findViewById(R.id.takeaway_productlist_listview);
        ll_sort = (LinearLayout) findViewById(R.id.takeaway_productlist_ll_sort);
        tv_soldHight = (TextView) findViewById(R.id.takeaway_productlist_tv_soldhight);
        tv_closest = (TextView) findViewById(R.id.takeaway_productlist_tv_closest);
        tv_sort = (TextView) findViewById(R.id.takeaway_productlist_tv_sort);
        ll_sortRoot = (LinearLayout) findViewById(R.id.takeaway_productlist_ll_sortroot);
        tv_select = (TextView) findViewById(R.id.takeaway_shoplist_tv_select);
        tv_msg = (TextView) findViewById(R.id.takeaway_shoplist_tv_msg);
        ll_nodata = (LinearLayout) findViewById(R.id.takeaway_shoplist_ll_nodata);
        load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        loadDialog = createLoadingDialog(R.string.loaddata);
        fl_Cart = (FrameLayout) findViewById(R.id.takeaway_productlist_fl_cart);
        tv_fl_count = (TextView) findViewById(R.id.takeaway_productlist_fl_tv_count);
        tv_fl_count.setVisibility(View.GONE);
        ll_topcategory = (LinearLayout) findViewById(R.id.takeaway_productlist_ll_topcategory);
        ((GradientDrawable) tv_select.getBackground()).setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.takeaway_shoplist_foot, null);
        // The footer is attached here, before setData first calls setAdapter.
        listView.addFooterView(view);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, ll_dynCategory);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, ll_dynCategoryMore);

        // "0" stands for no sub-label chosen. In that case only, the top category bar is shown,
        // and "0" is also what gets sent as sublabelId.
        if (StringUtil.isNull(subLabel)) {//如果子标签id是空的  需要处理
            subLabel = "0";
        }
        if ("0".equals(subLabel)) {//如果是0 显示标签
            ll_topcategory.setVisibility(View.VISIBLE);
        } else {//隐藏标签
            ll_topcategory.setVisibility(View.GONE);
        }
        btn_back.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        ll_dynCategoryMore.setOnClickListener(this);
        ll_sort.setOnClickListener(this);
        tv_soldHight.setOnClickListener(this);
        tv_closest.setOnClickListener(this);
        ll_nodata.setOnClickListener(null);
        tv_title.setOnClickListener(this);
        tv_select.setOnClickListener(this);
        fl_Cart.setOnClickListener(this);

        // Runs before the first getDetail, so the currentLat and currentLng values that the
        // request's location parameter reads are filled first.
        initLocation();//初始化位置

        // Fills topLists for the category popup. Until this reply arrives, tapping the "more" area
        // does nothing.
        getTag(GETTAG_WHAT);//获取标签

        // A footer refresh keeps the current currPage, so the next page is requested and setData
        // appends it.
        listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
            @Override
            public void onFootRefresh() {
                getDetail(GETDETAIL_WHAT);
            }
        });

        // A pull-down resets to page 1, so setData clears itemList before adding the reply.
        listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currPage = 1;
                getDetail(GETDETAIL_WHAT);
            }
        }, true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one: position 1 opens itemList.get(0). The check stops
                // a position past the last shop, such as the footer row, from opening anything.
                if (position <= itemList.size()) {
                    Intent intent = new Intent(TakeAwayShopList.this, TakeawayShopDetail.class);
                    intent.putExtra("shopId", itemList.get(position - 1).getShopId());
                    startActivity(intent);
                }
            }
        });


        // Widths are zero before layout, so the slide distance is computed in the first global
        // layout callback.
        ViewTreeObserver vto = fl_Cart.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.d("Tag", "控件宽度" + fl_Cart.getWidth());
                // Screen width minus the button's right edge plus half its width. For example,
                // with a 1080-pixel screen, a right edge at 1040 and a width of 120, the result is
                // 1080 - 1040 + 60 = 100. Sliding by 100 puts the right edge at 1140, leaving half
                // the button off screen.
                moveDistance = getDisplayMetrics(TakeAwayShopList.this)[0] - fl_Cart.getRight() + fl_Cart.getWidth() / 2;
                // Removed after the first call, so the distance is measured only once.
                fl_Cart.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * 初始化位置
     */
    private void initLocation() {
        // Three cases. A saved place name is used as is. Otherwise the located street is shown,
        // and its coordinates are copied only if no current latitude is set. With no location
        // result at all, the screen closes.
        if (StringUtil.isNotNull(HQCHApplication.currentPosName)) {//不为空 手动搜索或者定位之后的位置
            tv_title.setText("" + HQCHApplication.currentPosName);
            ll_nodata.setVisibility(View.GONE);
        } else {//初次打开app 默认定位到的位置
            if (YYGYContants.LOCATION_DETAIL != null) {
                tv_title.setText(StringUtil.isNull(YYGYContants.LOCATION_DETAIL.getStreet()) ? "定位失败" : YYGYContants.LOCATION_DETAIL.getStreet());
                if (StringUtil.isNull(YYGYContants.LOCATION_DETAIL.getStreet())) {
                    // An empty street leaves the no-data panel visible, with the select button
                    // that opens the address picker.
                    ll_nodata.setVisibility(View.VISIBLE);
                    tv_select.setVisibility(View.VISIBLE);
                    tv_msg.setText("无法获取地址，请手动选择");
                } else {
                    ll_nodata.setVisibility(View.GONE);
                    // Copies the coordinates only when none are set, so existing current
                    // coordinates are kept.
                    if (StringUtil.isNull(HQCHApplication.currentLat)) {
                        HQCHApplication.currentLat = YYGYContants.LOCATION_DETAIL.getLatitude() + "";
                        HQCHApplication.currentLng = YYGYContants.LOCATION_DETAIL.getLongitude() + "";
                    }
                }
            } else {//定位不到
                tv_title.setText("定位失败");
                initToast("您当前不支持定位,请进行相关设置");
                finish();
            }
        }
    }

    /**
     * 初始化二级标签
     */
    private void initDynCategory() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rebuilds the strip from scratch, because this runs after every shop-list reply and after
        // every tab tap.
        ll_dynCategory.removeAllViews();
        // At most four tabs are shown. With 6 sub-labels tabNum stays 4; with 3 it becomes 3.
        int tabNum = 4;

        if (subLabelList.size() <= 4) {//标签小于四个的时候处理
            tabNum = subLabelList.size();
        }

        // Flags any entry whose id equals the current subLabel, so the selection reappears after a
        // fresh reply. With the default "0", an entry is flagged only if its id is "0".
        for (int i = 0; i < subLabelList.size(); i++) {//刷新将当前点击的tag改为true
            if (subLabel.equals(subLabelList.get(i).getSubLabelId())) {
                subLabelList.get(i).setClick(true);
            }
        }
        // Only the first tabNum entries get tabs, so a selected entry at the fifth place or later
        // has no visible tab.
        for (int i = 0; i < tabNum; i++) {
            View view = inflater.inflate(R.layout.takeaway_product_tablayout, null);
            TextView tvName = (TextView) view.findViewById(R.id.takeway_product_tab_tv_name);
            View viewLine = view.findViewById(R.id.takeway_product_tab_line);
            tvName.setText(subLabelList.get(i).getSubLabelName());
            // The flagged tab is drawn fully opaque with its underline, and the others at half
            // alpha with no line.
            if (subLabelList.get(i).isClick()) {
                tvName.setAlpha(1);
                viewLine.setVisibility(View.VISIBLE);

            } else {
                tvName.setAlpha(0.5f);
                viewLine.setVisibility(View.GONE);

            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A weight of 1 on every tab splits the strip's width evenly among them.
            layoutParams.weight = 1;
            ll_dynCategory.addView(view, layoutParams);

            // The tag stores the entry's index, so the click handler can find it in subLabelList.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clears every flag, flags the tapped entry and redraws the strip. It then
                    // sets subLabel from that entry and reloads from page 1.
                    for (int j = 0; j < subLabelList.size(); j++) {
                        subLabelList.get(j).setClick(false);
                    }
                    subLabelList.get((int) v.getTag()).setClick(true);
                    //不用全部刷新 可以优化
                    initDynCategory();//刷新布局

                    subLabel = subLabelList.get((int) v.getTag()).getSubLabelId();//把对应的二级标签的id传递给接口
                    currPage = 1;
                    getDetail(GETDETAIL_WHAT);
                }
            });
        }
    }

    /**
     * 获取商家列表
     */
    private void getDetail(int what) {
        // Builds the shop-list request from the shared query state. The what value travels with
        // the request and comes back on the reply message, which routes it in MyHandler.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("labelId", label);
        map.put("sublabelId", subLabel);
        map.put("adCode", HQCHApplication.adCode);//地区编码
        // The location is sent as longitude, then latitude, joined by a comma.
        map.put("location", HQCHApplication.currentLng + "," + HQCHApplication.currentLat);
        map.put("type", type);
        // The page number comes from currPage, which setData advances after each non-empty reply;
        // pageSize is fixed at 20.
        map.put("currPage", currPage);
        map.put("pageSize", 20);

        // The handler is passed in so that the reply is delivered as a message whose data bundle
        // carries the result under "soresult".
        WebServicePool requestPool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.ckj.example", YYGYContants.TAKEAWAY_BASE, METHOD_GETDETAIL);
        requestPool.doRequest(requestPool);
    }

    /**
     * 获取标签
     */
    private void getTag(int what) {
        // Requests the first-level labels, each with its sub-list; the reply fills topLists in
        // MyHandler.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");

        WebServicePool requestPool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.ckj.example", YYGYContants.TAKEAWAY_BASE, METHOD_GETTAG);
        requestPool.doRequest(requestPool);
    }

    /**
     * 设置数据
     *
     * @param list
     */
    private void setData(ArrayList<TakeawayShopDetailVo> list) {
        // Page 1 replaces the list. A non-empty page is appended and advances currPage, while an
        // empty page leaves currPage alone, so the next footer refresh asks for the same page
        // again.
        if (currPage == 1) {
            itemList.clear();
        }
        if (list != null && list.size() > 0) {
            itemList.addAll(list);
            currPage++;
        }
        // The adapter is created once over itemList; later calls only notify it of changes.
        if (adapter == null) {
            adapter = new TakeAwayPorductAdapter(this, itemList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Tabs are rebuilt only when the reply carried sub-labels; otherwise the previous strip
        // stays as it is.
        if (subLabelList.size() > 0) {
            initDynCategory();
        }
        // With no shops, the list is hidden and the no-data panel shows a message, with the
        // address select button hidden.
        if (itemList.size() == 0) {
            HQCHApplication.instance.initToast("暂无内容", 0);
            ll_nodata.setVisibility(View.VISIBLE);
            tv_select.setVisibility(View.GONE);
            tv_msg.setText("暂无商家");
            listView.setVisibility(View.GONE);

        } else {
            ll_nodata.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        // Hands the footer the reply's total and the number loaded so far, for example a count of
        // "45" with 40 loaded gives (45, 40). An empty list passes (0, 0).
        if (itemList != null && itemList.size() > 0) {
            listView.onFootNodata(FunctionPublic.str2int(count), itemList.size());
        } else {
            listView.onFootNodata(0, 0);
        }
    }

    /**
     * 显示弹出层
     */
    private void showPopupWindow() {
        // The popup is built once. Later calls only show it again, so its first-level label views
        // keep the labels present at first build even after topLists is refilled.
        if (mPopWindow == null) {
            // Returns without building while no tags have arrived; the next tap tries again.
            if (topLists.isEmpty()) {
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.takeaway_product_popwindows_layout, null);
            // 创建一个PopuWidow对象
            mPopWindow = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
            View viewEmpty = view.findViewById(R.id.takeaway_product_poplayout_viewempty);
            LinearLayout llClose = (LinearLayout) view.findViewById(R.id.takeaway_product_poplayout_ll_close);
            LinearLayout llDycategory = (LinearLayout) view.findViewById(R.id.takeaway_product_poplayout_ll_dynroot);
            final PullDownListView pullListView = (PullDownListView) view.findViewById(R.id.takeaway_product_poplayout_listview);
            final GridView gridView = (GridView) view.findViewById(R.id.takeaway_product_poplayout_gridview);
            viewEmpty.setOnClickListener(this);
            llClose.setOnClickListener(this);
            mPopWindow.setContentView(view);

            isNine = false;

            // One view per first-level label, tagged with its index so the click handler can find
            // its sub-labels.
            for (int i = 0; i < topLists.size(); i++) {
                final int position = i;
                TextView textView = new TextView(TakeAwayShopList.this);
                textView.setTextSize(12);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(FunctionPublic.convertColor("333333"));
                textView.setBackgroundColor(FunctionPublic.convertColor("F5F5F5"));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PublicUtil.dip2px(44));
                textView.setText(topLists.get(position).getLabelName() + "");//显示一级标签
                textView.setTag(position);

                // The first label starts highlighted, matching the sub-labels shown by the call to
                // setSubTagList with index 0 below.
                if (position == 0) {//默认选中第一个
                    textView.setBackgroundColor(FunctionPublic.convertColor("FFFFFF"));
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Resets the highlight on every label view, highlights the tapped one and
                        // shows that label's sub-labels.
                        for (int j = 0; j < tvList.size(); j++) {
                            tvList.get(j).setBackgroundColor(FunctionPublic.convertColor("F5F5F5"));
                            tvList.get(j).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        }
                        v.setBackgroundColor(FunctionPublic.convertColor("FFFFFF"));
                        ((TextView) v).setTypeface(Typeface.defaultFromStyle((Typeface.BOLD)));//设置粗体
                        setSubTagList(pullListView, gridView, isNine, (int) v.getTag());
                    }

                });

                tvList.add(textView);
                //添加到布局
                llDycategory.addView(textView, lp);
            }
            setSubTagList(pullListView, gridView, isNine, 0);//默认显示第一行二级标签

            view.setFocusable(true);
            view.setFocusable(true);
            view.setFocusableInTouchMode(true); // 设置Focusable
            // Returns true for every key, so the popup consumes all keys; only back dismisses it.
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mPopWindow.dismiss();
                    }
                    return true;
                }
            });
            // 设置背景
            mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
            mPopWindow.setAnimationStyle(R.style.mypopwindow_anim_top_style); // 设置动画
            // Later opens reuse the same window and its content.
            PublicUtil.showAsDropDown(mPopWindow, rel_topMenu, 0, 0);
        } else {
            PublicUtil.showAsDropDown(mPopWindow, rel_topMenu, 0, 0);
        }
    }

    /**
     * 设置弹出框二级标签
     *
     * @param pullListView pullListView控件
     * @param gridView     gridView 控件
     * @param flag         是否显示九宫格
     * @param position     位置
     */
    private void setSubTagList(final PullDownListView pullListView, final GridView gridView, boolean flag, final int position) {
        // Builds a fresh adapter over the chosen label's sub-list each time. A pick sets both
        // subLabel and label, so the popup can also switch the first-level label, and it then
        // reloads from page 1.
        if (flag) {
            popAdapter = new TakeAwayPopAdapter(this, topLists.get(position).getTakeawayLabelSubList(), flag);
            gridView.setVisibility(View.VISIBLE);
            pullListView.setVisibility(View.GONE);
            gridView.setAdapter(popAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                    // Grid positions map straight to sub-list indexes.
                    subLabel = topLists.get(position).getTakeawayLabelSubList().get(position1).getSubLabelId();//把对应的二级标签的id传递给接口
                    label = topLists.get(position).getLabelId();//添加一级标签
                    currPage = 1;
                    getDetail(GETDETAIL_WHAT);
                    mSortPopWindows.dismiss();
                }
            });
        } else {
            popAdapter = new TakeAwayPopAdapter(this, topLists.get(position).getTakeawayLabelSubList(), flag);
            pullListView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            pullListView.setAdapter(popAdapter);
            // The popup list has no paging, so its footer is told there is nothing to load.
            pullListView.onFootNodata(0, 0);
            pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                    // List positions are shifted by one, so tapping row 1 picks sub-list index 0.
                    subLabel = topLists.get(position).getTakeawayLabelSubList().get(position1 - 1).getSubLabelId();//把对应的二级标签的id传递给接口
                    label = topLists.get(position).getLabelId();//添加一级标签
                    currPage = 1;
                    getDetail(GETDETAIL_WHAT);
                    mPopWindow.dismiss();
                    // The dialog stays up until the shop-list reply hides it.
                    loadDialog.show();//重新获取内容  显示进度条
                }
            });
        }
    }


    private void showPopupWindowSort() {
        // Built once. This also assigns the four option views that initStyle and the sort cases in
        // onClick use, so those run only after the first open.
        if (mSortPopWindows == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.takeaway_product_sort_poplayout, null);
            // 创建一个PopuWidow对象
            mSortPopWindows = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
            View viewEmpty = view.findViewById(R.id.takeaway_product_popsort_view_empty);
            tv_zhonghe = (TextView) view.findViewById(R.id.takeaway_product_popsort_tv_zhonghe);
            tv_good = (TextView) view.findViewById(R.id.takeaway_product_popsort_tv_good);
            tv_lowPrice = (TextView) view.findViewById(R.id.takeaway_product_popsort_tv_lowprice);
            tv_fast = (TextView) view.findViewById(R.id.takeaway_product_popsort_tv_fast);


            viewEmpty.setOnClickListener(this);
            tv_zhonghe.setOnClickListener(this);
            tv_good.setOnClickListener(this);
            tv_lowPrice.setOnClickListener(this);
            tv_fast.setOnClickListener(this);

            view.setFocusable(true);
            view.setFocusable(true);
            view.setFocusableInTouchMode(true); // 设置Focusable
            // Consumes all keys; back closes the sort menu.
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mSortPopWindows.dismiss();
                    }
                    return true;
                }
            });
            PublicUtil.showAsDropDown(mSortPopWindows, ll_sortRoot, 0, 0);
        } else {
            PublicUtil.showAsDropDown(mSortPopWindows, ll_sortRoot, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // One dispatcher for the screen's views and for the views inside both popups, matched by
        // id.
        switch (v.getId()) {
            case R.id.takeaway_productlist_btn_back:
                finish();
                break;
            case R.id.takeaway_productlist_btn_search:
                startActivity(new Intent(this, TakeawayproductSearchList.class));
                break;
            case R.id.takeaway_productlist_ll_dyn_catrgory_more:
                showPopupWindow();//弹出标签
                break;
            // Opening the sort menu marks its label active and dims the two quick sort buttons.
            case R.id.takeaway_productlist_ll_sort:

                showPopupWindowSort();

                tv_sort.setTextColor(FunctionPublic.convertColor("333333"));
                tv_soldHight.setTextColor(FunctionPublic.convertColor("666666"));
                tv_closest.setTextColor(FunctionPublic.convertColor("666666"));
                break;
            case R.id.takeaway_productlist_tv_soldhight:
                tv_sort.setTextColor(FunctionPublic.convertColor("666666"));
                tv_soldHight.setTextColor(FunctionPublic.convertColor("333333"));
                tv_closest.setTextColor(FunctionPublic.convertColor("666666"));
                // Each quick sort button sends its own type code, 5 here and 6 below, then reloads
                // from page 1 with the loading dialog shown.
                type = "5";
                currPage = 1;
                getDetail(GETDETAIL_WHAT);
                loadDialog.show();
                break;
            case R.id.takeaway_productlist_tv_closest:
                tv_sort.setTextColor(FunctionPublic.convertColor("666666"));
                tv_soldHight.setTextColor(FunctionPublic.convertColor("666666"));
                tv_closest.setTextColor(FunctionPublic.convertColor("333333"));
                type = "6";
                currPage = 1;
                getDetail(GETDETAIL_WHAT);
                loadDialog.show();
                break;
            case R.id.takeaway_productlist_title:
            case R.id.takeaway_shoplist_tv_select:
                // Both the title and the select button open the address picker with request code
                // 1, whose result onActivityResult handles.
                Intent i = new Intent(this, InfoAddressSelect.class);
                i.putExtra("isTakeaway", "1");
                startActivityForResult(i, 1);
                break;
            case R.id.takeaway_product_poplayout_viewempty://弹出层 空的地方
            case R.id.takeaway_product_poplayout_ll_close://弹出层 顶部按钮
                mPopWindow.dismiss();
                break;
            case R.id.takeaway_product_popsort_view_empty://排列方式 空的地方
                mSortPopWindows.dismiss();
                break;
            // Each option clears the styles of all four, marks itself with a colour and a check
            // icon, closes the menu and shows its name in tv_sort. It then sends type codes 1 to 4
            // in menu order and reloads page 1.
            case R.id.takeaway_product_popsort_tv_zhonghe://综合排序
                initStyle();
                tv_zhonghe.setTextColor(FunctionPublic.convertColor("FD8F33"));
                tv_zhonghe.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_check_orange), null);//设置右侧ICON
                mSortPopWindows.dismiss();
                tv_sort.setText("综合排序");

                type = "1";
                currPage = 1;
                getDetail(GETDETAIL_WHAT);
                loadDialog.show();
                break;
            case R.id.takeaway_product_popsort_tv_good://好评优先
                initStyle();
                tv_good.setTextColor(FunctionPublic.convertColor("FD8F33"));
                tv_good.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_check_orange), null);//设置右侧ICON
                mSortPopWindows.dismiss();
                tv_sort.setText("好评优先");

                type = "2";
                currPage = 1;
                getDetail(GETDETAIL_WHAT);
                loadDialog.show();
                break;
            case R.id.takeaway_product_popsort_tv_lowprice://起送价最低
                initStyle();
                tv_lowPrice.setTextColor(FunctionPublic.convertColor("FD8F33"));
                tv_lowPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_check_orange), null);//设置右侧ICON
                mSortPopWindows.dismiss();
                tv_sort.setText("起送价最低");
                type = "3";
                currPage = 1;
                getDetail(GETDETAIL_WHAT);
                loadDialog.show();
                break;
            case R.id.takeaway_product_popsort_tv_fast://配送最快
                initStyle();
                tv_fast.setTextColor(FunctionPublic.convertColor("FD8F33"));
                tv_fast.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_check_orange), null);//设置右侧ICON
                mSortPopWindows.dismiss();
                tv_sort.setText("配送最快");
                type = "4";
                currPage = 1;
                getDetail(GETDETAIL_WHAT);
                loadDialog.show();
                break;
            case R.id.takeaway_productlist_fl_cart://购物车
                // The cart opens only when getIsLoginInfo returns true.
                if (getIsLoginInfo()) {
                    startActivity(new Intent(TakeAwayShopList.this, TakeawayShoppingCart.class));
                }
                break;
            default:
                break;
        }

    }

    /**
     * 弹窗初始化
     */
    private void initStyle() {
        // Resets all four sort options to the unselected colour with no icon, so exactly one is
        // marked after each pick.
        tv_zhonghe.setTextColor(FunctionPublic.convertColor("666666"));
        tv_good.setTextColor(FunctionPublic.convertColor("666666"));
        tv_lowPrice.setTextColor(FunctionPublic.convertColor("666666"));
        tv_fast.setTextColor(FunctionPublic.convertColor("666666"));
        tv_zhonghe.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);//取消右侧ICON
        tv_good.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);//取消右侧ICON
        tv_lowPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);//取消右侧ICON
        tv_fast.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);//取消右侧ICON
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads in onResume after any started activity returns. The title changes only
        // when the address picker (request code 1) returns OK.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {//改变收货地址后 刷新页面
                tv_title.setText(StringUtil.isNull(HQCHApplication.currentPosName) ? "定位失败" : HQCHApplication.currentPosName);
            }
        }
    }

    /**
     * 获取屏幕宽高  返回int 数组数据
     *
     * @param context 上下文
     * @return int[]
     */
    private int[] getDisplayMetrics(Context context) {
        // The context must be an Activity because of the cast. It returns {width, height} in
        // pixels, and only the width is read in this class.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Sees every touch before the child views and always passes it on to super, so list
        // scrolling is unchanged. A move of more than 10 px between events hides the button, a
        // release while hidden schedules a restore 1000 ms later, and a new touch within that
        // second cancels it. For example, a lift at time t and a touch at t+600 keep the button
        // hidden until one second after the next release.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //距上次抬起不足1000毫秒时取消显示定时器
                if (System.currentTimeMillis() - upTime < 1000) {
                    timer.cancel();
                }
                startY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The 10-pixel threshold is measured between successive events, not from where the
                // finger went down.
                if (Math.abs(startY - event.getY()) > 10) {
                    if (isShowFloatImage) {
                        //隐藏动画开启
                        hideFloatImage(moveDistance);
                    }
                }
                startY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Only a release while the button is hidden starts a restore. Any pending Timer is
                // cancelled first, so only one restore is ever scheduled.
                if (!isShowFloatImage) {
                    upTime = System.currentTimeMillis();
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    // FloatTask runs on the Timer's background thread and posts the animation to
                    // the UI thread.
                    timer.schedule(new FloatTask(), 1000);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Slides from moveWidth back to 0 while fading from 0.5 to full alpha over 300 ms.
     * setFillAfter keeps the final frame, and the flag is set before the animation starts.
     */
    private void showFloatImage(int moveWidth) {
        Log.e("Tag", "显示动画执行");
        isShowFloatImage = true;
        TranslateAnimation translAnimationBottom = new TranslateAnimation(moveWidth, 0, 0, 0);
        translAnimationBottom.setDuration(300);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1f);
        alphaAnimation.setDuration(300);
        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true);
        set.addAnimation(translAnimationBottom);
        set.addAnimation(alphaAnimation);
        fl_Cart.startAnimation(set);
    }

    /**
     * The reverse of showFloatImage, which leaves the button offset and half transparent. View
     * animations move only the drawing, so the button's touch area stays at its layout position.
     */
    private void hideFloatImage(int moveWidth) {
        Log.e("Tag", "隐藏动画执行");
        isShowFloatImage = false;
        TranslateAnimation translAnimationBottom = new TranslateAnimation(0, moveWidth, 0, 0);
        translAnimationBottom.setDuration(300);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.5f);
        alphaAnimation.setDuration(300);

        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true);
        set.addAnimation(translAnimationBottom);
        set.addAnimation(alphaAnimation);
        fl_Cart.startAnimation(set);
    }

    /**
     * Scheduled from dispatchTouchEvent to bring the cart button back once the user stops touching
     * the screen.
     */
    class FloatTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showFloatImage(moveDistance);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 each time the screen becomes visible, including the first start and
        // returns from the shop detail or address picker, so values changed elsewhere are picked
        // up.
        currPage = 1;
        getDetail(GETDETAIL_WHAT);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending restore from running after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Receives both service replies on the main thread. A reply counts as failed when the result
     * equals NO_DATA or WEB_ERROR, or when YYGYContants.checkResult rejects it.
     */
    @SuppressWarnings("unchecked")
    private class MyHandler extends Handler {
        public MyHandler() {
        }

        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("soresult");
            switch (msg.what) {
                case GETDETAIL_WHAT://获取商家列表
                    // Both refresh indicators are stopped whatever gesture started the load.
                    listView.onHeadRefreshComplete();
                    listView.onFootRefreshComplete();
                    // On failure the error view offers a retry that reissues both the shop and the
                    // tag requests.
                    if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
                        load.showError(R.string.loadfail, true, false, "255");
                        loadDialog.hide();
                        load.setInterfaceRef(new IReloadDataProgress() {
                            @Override
                            public void reloadData() {
                                load.show(R.string.loaddata, true, true, "255");
                                getDetail(GETDETAIL_WHAT);
                                getTag(GETTAG_WHAT);

                            }
                        });
                    } else {
                        load.hidden();
                        loadDialog.hide();
                        // The total is kept in count for setData's footer call.
                        count = JsonParserBuy.parseNodeResult(result, "count");
                        shopCartCount = JsonParserBuy.parseNodeResult(result, "shopCartCount");//购物车商品数量
                        // A count of "0" hides the badge, and a number above 99 shows "99+": "150"
                        // gives "99+", and "7" shows "7".
                        if ("0".equals(shopCartCount)) {
                            tv_fl_count.setVisibility(View.GONE);
                        } else {
                            tv_fl_count.setVisibility(View.VISIBLE);
                            if (FunctionPublic.str2int(shopCartCount) > 99) {
                                tv_fl_count.setText("99+");
                            } else {
                                tv_fl_count.setText(shopCartCount);
                            }
                        }
                        ArrayList<TakeawayShopDetailVo> list = (ArrayList<TakeawayShopDetailVo>) JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<TakeawayShopDetailVo>>() {
                        }.getType(), "shopList");//解析商家列表
                        // subLabelList must be assigned before setData, which reads its size.
                        subLabelList = (ArrayList<TakeawayProductSubCategoryVo>) JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<TakeawayProductSubCategoryVo>>() {
                        }.getType(), "labelList");//解析二级标签
                        setData(list);
                    }
                    break;
                case GETTAG_WHAT://获取标签
                    // The tag failure path uses the same retry but leaves the loading dialog
                    // untouched.
                    if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
                        load.showError(R.string.loadfail, true, false, "255");
                        load.setInterfaceRef(new IReloadDataProgress() {
                            @Override
                            public void reloadData() {
                                load.show(R.string.loaddata, true, true, "255");
                                getDetail(GETDETAIL_WHAT);
                                getTag(GETTAG_WHAT);
                            }
                        });
                    } else {
                        load.hidden();
                        tempList = (ArrayList<TakeawayProductCategoryVo>) JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<TakeawayProductCategoryVo>>() {
                        }.getType(), "labelList");//解析标签
                        // Refilled in place, so the reference that showPopupWindow reads stays the
                        // same object.
                        topLists.clear();
                        topLists.addAll(tempList);
                    }
                    break;
            }
        }
    }
}
