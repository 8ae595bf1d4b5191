/*
 * Shows one information-release category as a landing screen: a header with background images, a
 * headline flipper, a paged grid of sub-categories and a two-picture banner sits above a pull-down
 * list of nearby items. Start-up is a chain: initWidget asks the web service whether location is
 * enabled, and only when that reply reaches MyHandler is adCode set and the detail and list
 * requests sent. All three replies come back through MyHandler, keyed by their message code, and
 * the parsed detail is kept in baseVo for setData and the click handlers. Returning from any
 * started screen repeats both loads, and onPause and onResume stop and restart the banner's
 * autoplay.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.mcd.vo.inforelease.InfoListBaseVo;
import cn.cyrenia.mcd.vo.inforelease.InfoReleaseBaseVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.MZBannerView;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.mzbanner.MZHolderCreator;
import cn.cyrenia.mcd.widget.mzbanner.MZViewHolder;
import cn.cyrenia.mcd.widget.slideGridView.GridViewAdapter;
import cn.cyrenia.mcd.widget.slideGridView.Model;
import cn.cyrenia.mcd.widget.slideGridView.ViewPagerAdapter;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgSubmit3011Act;
import cn.cyrenia.vertify.activity.infoRelease.adapter.InfoNineAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoCatagoryBase extends BaseAct implements OnClickListener {
    /**
     * Web service method names. All three requests go to the same YYGYContants.INFO_RELEASE_BASE
     * endpoint and differ only by this name.
     */
    private final String METHOD_GETDETAIL = "infoReleaseCategoryDetail";
    private final String METHOD_GETDETAIL_REFRESH = "getInfoReleaseLookAroundList";//刷新列表的接口
    private final String METHOD_GETDETAIL_LOCATION = "getIsOpenLocation";

    /**
     * Message codes passed to WebServicePool as its `what`. MyHandler switches on them to tell the
     * three replies apart, so they must stay distinct.
     */
    private final int GETDETAIL_WHAT = 1;
    private final int GETDETAIL_WHAT_REFRESH = 2;
    private final int GETDETAIL_WHAT_LOCATION = 3;

    /**
     * Read from the launching intent. It is sent with both detail requests and forwarded to the
     * search and sub-category screens.
     */
    private String sourceId;
    /**
     * Stays null until the location reply arrives. It is then set to HQCHApplication.adCode, or to
     * an empty string when location is off, so the detail requests are only sent after that reply.
     */
    private String adCode;//区域代码
    /**
     * Raw value parsed from the location reply. Only "1" counts as enabled, and the value is
     * forwarded unchanged to InfoSubCategorySourceList.
     */
    private String isOpenLocation;//是否开启定位

    /**
     * Inflated on its own and added to the list as a header, so the header widgets below are
     * looked up on headView rather than on the activity.
     */
    private View headView;

    private ImageView iv_back;
    private RemoteImageView iv_bg;
    private LinearLayout ll_location;
    private TextView tv_location;
    private LinearLayout ll_release;
    private LinearLayout ll_search;
    private LinearLayout ll_headLine;
    private LinearLayout ll_refresh;
    private RemoteImageView iv_headBg;

    private MZBannerView mzBannerView;

    /**
     * One Model per sub-category entry, kept in the same order as getCategoryAppSubList() so a
     * grid position can be mapped back to that list.
     */
    private List<Model> mDatas;
    /**
     * Number of grid pages, derived from the mDatas size and pageSize.
     */
    private int pageCount;
    /**
     * Index of the grid page on screen. onItemClick uses it to turn a position within a page into
     * a list index.
     */
    private int curIndex;
    private int pageSize;
    private ViewPager mPager;
    private LayoutInflater inflater;
    private LinearLayout mLlDot;

    /**
     * One GridView per page, handed to the pager's adapter.
     */
    private List<View> mPagerList;

    /**
     * Banner entries as parsed from the detail reply. initBanner pairs them into
     * headBannerList_real, which is what the banner actually shows.
     */
    private ArrayList<InfoListBaseVo> headBannerList;
    private ArrayList<InfoListBaseVo> headLineList;
    private ArrayList<InfoListBaseVo> bannerList;

    private ViewFlipper mFlipper;

    private PullDownListView listView;
    private LoadDataProgress load;
    private MyHandler handler;
    private Dialog loadDialog;//刷新时的等待框
    /**
     * Created on the first refresh reply and reused after that. It keeps a reference to
     * lookAroundList.
     */
    private InfoNineAdapter adapter;

    /**
     * Backing list of the adapter. refreshData changes it in place rather than replacing it, so
     * the adapter sees new rows after notifyDataSetChanged.
     */
    private ArrayList<InfoListBaseVo> lookAroundList = new ArrayList<InfoListBaseVo>();
    private ArrayList<InfoListBaseVo> headBannerList_real = new ArrayList<InfoListBaseVo>();

    /**
     * Lets anonymous listeners reach the activity, where `this` would be the listener itself.
     */
    private InfoCatagoryBase context = this;

    /**
     * Null until the first successful detail reply, and replaced whole on each later one. setData
     * does nothing while it is null.
     */
    private InfoReleaseBaseVo baseVo;

    /**
     * pageSize is fixed at 8 grid cells per page. For example, 20 sub-categories fill 3 pages.
     */
    public InfoCatagoryBase() {
        super();
        pageSize = 8;
        curIndex = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing sourceId gives a toast and closes the screen, because every request and
        // forwarded intent carries it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infocategory_base);
        sourceId = this.getIntent().getStringExtra("sourceId");
        if (sourceId == null) {
            this.initToast("初始化异常！");
            this.finish();
        }
        initWidget();
    }

    private void initWidget() {
        // The dialog is created once and reused. The refresh button shows it, and the refresh
        // reply hides it.
        loadDialog = createLoadingDialog(R.string.loaddata);

        // Inflated with no parent so the view can be handed to the list as a header.
        LayoutInflater inflater_head = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headView = inflater_head.inflate(R.layout.infocategory_base_head, null);

        mFlipper = (ViewFlipper) headView.findViewById(R.id.info_base_vf);

        iv_bg = (RemoteImageView) headView.findViewById(R.id.info_base_topbg);
        ll_location = (LinearLayout) headView.findViewById(R.id.info_base_ll_location);
        tv_location = (TextView) headView.findViewById(R.id.info_base_tv_location);

        iv_back = (ImageView) headView.findViewById(R.id.info_base_back);
        iv_headBg = (RemoteImageView) headView.findViewById(R.id.info_base_headlinepic);
        ll_release = (LinearLayout) headView.findViewById(R.id.info_base_ll_release);
        ll_search = (LinearLayout) headView.findViewById(R.id.info_base_ll_search);
        ll_headLine = (LinearLayout) headView.findViewById(R.id.info_base_head_headline);
        ll_refresh = (LinearLayout) headView.findViewById(R.id.info_base_ll_refresh);
        mzBannerView = (MZBannerView) headView.findViewById(R.id.info_base_banner);

        listView = (PullDownListView) findViewById(R.id.info_base_listview);
        // The header is added here, before refreshData sets the list's adapter.
        listView.addHeaderView(headView);
        load = (LoadDataProgress) findViewById(R.id.wid_loaddata);

        // Created before any request is made, since each WebServicePool is given this handler for
        // its reply.
        handler = new MyHandler();

        ll_release.setOnClickListener(this);
        iv_headBg.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        ll_refresh.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        ll_location.setOnClickListener(this);

        // Only the location query is sent at start-up. The detail and list requests are sent from
        // its reply once adCode is known.
        getHaveLocation(GETDETAIL_WHAT_LOCATION);
    }

    //判断是否开启定位
    private void getHaveLocation(int what) {
        // Sends only the app id. The reply is routed by `what` to the location branch of
        // MyHandler.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("appId", "YOUR_APP_ID");
        WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(paramsMap), "http://ws.app.example",
                YYGYContants.INFO_RELEASE_BASE, METHOD_GETDETAIL_LOCATION);
        pool.doRequest(pool);
    }

    /**
     * 获取信传递过来的id相关数据
     */
    private void getDetail(int what) {
        // Sends the user id, the area code and sourceId. Its reply is parsed into baseVo and
        // drives the whole header through setData.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("appId", "YOUR_APP_ID");
        paramsMap.put("memberId", this.getInfo().getUserId());
        paramsMap.put("areaCode", adCode);
        paramsMap.put("sourceId", sourceId);
        WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(paramsMap), "http://ws.app.example",
                YYGYContants.INFO_RELEASE_BASE, METHOD_GETDETAIL);
        pool.doRequest(pool);
    }

    /**
     * 刷新操作
     *
     * @param what
     */
    private void getDetailRefresh(int what) {
        // Sends the same parameters as getDetail to a different method. Its reply is parsed from
        // the "lookAroundList" node into the rows under the header.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("appId", "YOUR_APP_ID");
        paramsMap.put("memberId", this.getInfo().getUserId());
        paramsMap.put("areaCode", adCode);
        paramsMap.put("sourceId", sourceId);
        WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(paramsMap), "http://ws.app.example",
                YYGYContants.INFO_RELEASE_BASE, METHOD_GETDETAIL_REFRESH);
        pool.doRequest(pool);
    }

    /**
     * 刷新列表的数据
     *
     * @param list 包含刷新数据信息的list
     */
    private void refreshData(ArrayList<InfoListBaseVo> list) {
        // Replaces the rows in place. The first call creates the adapter and sets it on the list,
        // and later calls only notify it. The list passed in must not be null, since addAll reads
        // it.
        if (lookAroundList.size() > 0) {
            lookAroundList.clear();
        }
        lookAroundList.addAll(list);
        if (adapter == null) {
            adapter = new InfoNineAdapter(this, lookAroundList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds every header section from baseVo. A flag that is null or anything but "1" hides the
     * gallery or the headline row.
     */
    private void setData() {
        if (baseVo != null) {
            if (!"1".equals(baseVo.getShowGallery())) {
                mzBannerView.setVisibility(View.GONE);
            }

            if (!"1".equals(baseVo.getShowHeadLine())) {
                ll_headLine.setVisibility(View.GONE);
            }

            iv_bg.setImageUrl(baseVo.getTopBgUrl());
            iv_headBg.setImageUrl(baseVo.getHeadLinePic());

            // initBanner has to run before setPages, because it fills headBannerList_real, which
            // is the list passed to the banner.
            initHeadLine();

            initCategoryBanner();

            initBanner();
            mzBannerView.setPages(headBannerList_real, new MZHolderCreator<BannerViewHolder>() {
                @Override
                public BannerViewHolder createViewHolder() {
                    return new BannerViewHolder();
                }
            });
            // Starts autoplay. onPause pauses it and onResume starts it again.
            mzBannerView.start();
        }

    }

    /**
     * Builds one flipper view per headline entry. Each view is removed again when the detail
     * reloads, so repeated replies do not stack headlines.
     */
    private void initHeadLine() {
        // 重新加载时清除旧的头条
        mFlipper.removeAllViews();
        // 添加VF布局
        for (int i = 0; i < baseVo.getHeadLineList().size(); i++) {
            // A final copy of the loop index for the listener. The entry is read from baseVo when
            // the user clicks, not when the view is built.
            final int tempPos = i;
            View convertView = LayoutInflater.from(this).inflate(
                    R.layout.headline_single_layout, null);
            TextView title = (TextView) convertView.findViewById(R.id.info_release_flipper_tv_title);
            title.setText(baseVo.getHeadLineList().get(i).getTitle() + "");
            // 点击头条响应
            title.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The target screen is chosen by the dynamic type string, using the same four
                    // cases as BannerViewHolder. Any other type does nothing on click. Type "2"
                    // wraps an id-only DynMsgListReturnVo in a bundle stored under "bund".
                    if ("2".equals(baseVo.getHeadLineList().get(tempPos).getDynamicType())) {// 生活圈
                        // 跳转生活圈文章详情
                        Intent intent = new Intent(context, DynMsgDetail.class);
                        DynMsgListReturnVo vo = new DynMsgListReturnVo();
                        vo.setId(baseVo.getHeadLineList().get(tempPos).getDynamicId());
                        intent.putExtra("type", 2);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("vo", vo);
                        intent.putExtra("bund", bundle);
                        startActivity(intent);
                    } else if ("5".equals(baseVo.getHeadLineList().get(tempPos).getDynamicType())) {//商品
                        Intent intent = new Intent(context, BuyProductDetail.class);
                        intent.putExtra("id", baseVo.getHeadLineList().get(tempPos).getDynamicId());
                        startActivity(intent);
                    } else if ("10".equals(baseVo.getHeadLineList().get(tempPos).getDynamicType())) {//自定义表单
                        Intent intent = new Intent(context, DynMsgSubmit3011Act.class);
                        intent.putExtra("jumpType", 1);
                        intent.putExtra("formId", baseVo.getHeadLineList().get(tempPos).getDynamicId());
                        startActivity(intent);
                    } else if ("13".equals(baseVo.getHeadLineList().get(tempPos).getDynamicType())) {//分类信息
                        Intent intent = new Intent(context, InfoReleaseDetail.class);
                        intent.putExtra("infoReleaseId", baseVo.getHeadLineList().get(tempPos).getDynamicId());
                        startActivity(intent);
                    }
                }
            });
            mFlipper.addView(convertView);
        }
    }

    /**
     * Copies the name, picture URL and id of each sub-category into a new list. Sub-categories are
     * not reordered or filtered, so onItemClick can index getCategoryAppSubList() directly.
     */
    private void initDatas() {
        mDatas = new ArrayList<Model>();

        mDatas.clear();

        for (int i = 0; i < baseVo.getCategoryAppSubList().size(); i++) {
            String imgUrl = baseVo.getCategoryAppSubList().get(i).getPicUrl();

            mDatas.add(new Model(baseVo.getCategoryAppSubList().get(i).getName(), imgUrl, baseVo.getCategoryAppSubList().get(i).getCategoryAppSubId()));
        }
    }

    /**
     * Rebuilds the grid pager from baseVo on every detail reply, replacing its pages and adapter.
     */
    private void initCategoryBanner() {
        mPager = (ViewPager) findViewById(R.id.viewpager);
        mLlDot = (LinearLayout) findViewById(R.id.info_base_ll_dot);
        initDatas();
        //初始化ViewPage
        inflater = LayoutInflater.from(this);
        //总的页数=总数/每页数量，并取整
        pageCount = (int) Math.ceil(mDatas.size() * 1.0 / pageSize);

        // pageCount rounds up. 17 entries give 2.125, so 3 pages; 16 give exactly 2; 0 give no
        // pages, no grids and no dots.
        mPagerList = new ArrayList<View>();
        for (int i = 0; i < pageCount; i++) {
            // Each page's GridView gets the whole mDatas together with its page number i and
            // pageSize.
            GridView gridView = (GridView) inflater.inflate(R.layout.gridview, mPager, false);
            gridView.setAdapter(new GridViewAdapter(this, mDatas, i, pageSize));
            mPagerList.add(gridView);
            gridView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                                        int i, long l) {
                    // Converts the position inside one grid page into an index in
                    // getCategoryAppSubList(). With pageSize 8, item 3 on the second page
                    // (curIndex 1) is 3 + 1 * 8 = 11. This depends on curIndex tracking the
                    // visible page, which setOvalLayout resets and its page listener updates.
                    int index = i + curIndex * pageSize;
                    // The computed index picks both the sub-category id and its title. The
                    // screen's sourceId and location flag are forwarded with them.
                    Intent intent = new Intent(InfoCatagoryBase.this, InfoSubCategorySourceList.class);
                    intent.putExtra("categoryAppSub", baseVo.getCategoryAppSubList().get(index).getCategoryAppSubId());
                    intent.putExtra("sourceId", sourceId);
                    intent.putExtra("isOpenLocation", isOpenLocation);
                    intent.putExtra("title", baseVo.getCategoryAppSubList().get(index).getName());
                    startActivity(intent);
                }
            });
        }
        //设置适配器
        mPager.setAdapter(new ViewPagerAdapter(mPagerList));

        //设置圆点
        setOvalLayout();
    }

    //添加底部的点
    public void setOvalLayout() {
        // setData can run again after returning from another screen, so the old dots are removed
        // before pageCount new ones are added, and curIndex follows the new pager to its first page.
        mLlDot.removeAllViews();
        // curIndex must be a valid dot index before the listener below first uses it, so it starts
        // at the first page.
        curIndex = 0;
        for (int i = 0; i < pageCount; i++) {
            mLlDot.addView(inflater.inflate(R.layout.dot, null));
        }
        //默认显示第一页
        if (mLlDot.getChildCount() == 0) {
            // With no pages there is no dot to select, so no page listener is set.
            return;
        } else {
            // The first dot is marked as selected to match the pager's first page.
            mLlDot.getChildAt(0).findViewById(R.id.v_dot)
                    .setBackgroundResource(R.drawable.dot_selected);
            mPager.setOnPageChangeListener(new OnPageChangeListener() {

                // Moves the selected marker from the dot at curIndex to the dot at the new
                // position, then records that position. onItemClick depends on the recorded value.
                @Override
                public void onPageSelected(int position) {
                    //取消圆点选中
                    mLlDot.getChildAt(curIndex)
                            .findViewById(R.id.v_dot)
                            .setBackgroundResource(R.drawable.dot_normal);
                    //圆点选中
                    mLlDot.getChildAt(position)
                            .findViewById(R.id.v_dot)
                            .setBackgroundResource(R.drawable.dot_selected);
                    curIndex = position;
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        }
    }


    /**
     * The click and page-change listeners set here are empty; clicks on banner pictures are
     * handled in BannerViewHolder. The rest of the method pairs the raw entries two per banner
     * page.
     */
    private void initBanner() {
        mzBannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int i) {
            }
        });

        mzBannerView.addPageChangeLisnter(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mzBannerView.setIndicatorVisible(true);

        //这里相当于是构造数据

        headBannerList_real.clear();
        // Loops once per pair, rounding up. For 5 entries the loop runs 3 times, giving pages
        // (0,1), (2,3) and (4, empty). The list is cleared first so a repeated detail reply does
        // not append duplicate pages.
        for (int i = 0; i < (headBannerList.size() % 2 == 1 ? headBannerList.size() / 2 + 1 : headBannerList.size() / 2); i++) {
            InfoListBaseVo vo = new InfoListBaseVo();
            vo.setDynamicId(headBannerList.get(i * 2).getDynamicId());
            vo.setDynamicType(headBannerList.get(i * 2).getDynamicType());
            vo.setTitle(headBannerList.get(i * 2).getTitle());
            vo.setDynamicId(headBannerList.get(i * 2).getDynamicId());
            vo.setPicUrl(headBannerList.get(i * 2).getPicUrl());

            // On an odd count the last page has no second entry. Its second fields are nulled,
            // which makes BannerViewHolder ignore clicks on the second picture.
            if (i * 2 + 1 < headBannerList.size()) {
                vo.setDynamicId2(headBannerList.get(i * 2 + 1).getDynamicId());
                vo.setDynamicType2(headBannerList.get(i * 2 + 1).getDynamicType());
                vo.setTitle2(headBannerList.get(i * 2 + 1).getTitle());
                vo.setDynamicId2(headBannerList.get(i * 2 + 1).getDynamicId());
                vo.setPicUrl2(headBannerList.get(i * 2 + 1).getPicUrl());
            } else {
                vo.setDynamicId2(null);
                vo.setDynamicType2(null);
                vo.setTitle2(null);
                vo.setDynamicId2(null);
                vo.setPicUrl2(null);
            }
            headBannerList_real.add(vo);
        }
    }

    /**
     * Created on the main thread in initWidget, so all reply handling and view updates below run
     * there. Each branch first checks the reply against the NO_DATA and WEB_ERROR markers and
     * YYGYContants.checkResult before parsing.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The raw reply text is read from the message bundle under "soresult".
            super.handleMessage(msg);

            Bundle bundleResult = msg.getData();
            String resultStr = bundleResult.getString("soresult");

            switch (msg.what) {
                case GETDETAIL_WHAT:
                    if (!WebServiceRequest.NO_DATA.equals(resultStr) && !WebServiceRequest.WEB_ERROR.equals(resultStr) && YYGYContants.checkResult(resultStr)) {
                        load.hidden();

                        //解析单个列表/list
                        Type itemType = new TypeToken<ArrayList<InfoListBaseVo>>() {
                        }.getType();
                        ArrayList<InfoListBaseVo> itemList = JsonParserDyn.parseItem2Vo(resultStr, itemType, "sortListItem");

                        // baseVo is replaced as a whole. The banner, headline and grid lists are
                        // taken from it before setData rebuilds the header.
                        baseVo = JsonParserUtil.parseJson2Vo(resultStr, InfoReleaseBaseVo.class);

                        headBannerList = baseVo.getHeadBannerList();//首页banner
                        headLineList = baseVo.getHeadLineList();//首页头条
                        bannerList = baseVo.getCategoryAppSubList();//9宫格

                        //设置数据
                        setData();
                    } else {
                        // On failure the progress view shows an error, and its reload action
                        // repeats only the detail request.
                        load.showError(R.string.loadfail, true, false, "255");
                        load.setInterfaceRef(new IReloadDataProgress() {
                            @Override
                            public void reloadData() {
                                load.show(R.string.loaddata, true, true, "255");
                                getDetail(GETDETAIL_WHAT);
                            }
                        });
                    }
                    break;
                case GETDETAIL_WHAT_REFRESH://刷新列表
                    // Hidden before the result is checked, so the dialog closes on both success
                    // and failure.
                    loadDialog.hide();
                    if (!WebServiceRequest.NO_DATA.equals(resultStr) && !WebServiceRequest.WEB_ERROR.equals(resultStr) && YYGYContants.checkResult(resultStr)) {
                        load.hidden();
                        //获取列表信息/转化为vo
                        Type itemType = new TypeToken<ArrayList<InfoListBaseVo>>() {
                        }.getType();
                        ArrayList<InfoListBaseVo> itemList = JsonParserDyn.parseItem2Vo(resultStr, itemType, "lookAroundList");
                        //刷新界面
                        refreshData(itemList);
                        //判断结果
                        checkResult();
                    } else {
                        initToast("刷新失败");
                    }
                    break;
                case GETDETAIL_WHAT_LOCATION://是否开启定位
                    if (!WebServiceRequest.NO_DATA.equals(resultStr) && !WebServiceRequest.WEB_ERROR.equals(resultStr) && YYGYContants.checkResult(resultStr)) {

                        isOpenLocation = JsonParserBuy.parseNodeResult(resultStr, "isOpenLocation");
                        if ("1".equals(isOpenLocation)) {//开启定位
                            // The label comes from the first source that has a value: a place name
                            // stored after an area switch, then the street of the last location
                            // fix, otherwise a failure text. With no fix at all the screen shows a
                            // toast and closes.
                            if (StringUtil.isNotNull(HQCHApplication.currentPosName)) {//切换区域之后
                                tv_location.setText("" + HQCHApplication.currentPosName);
                            } else if (YYGYContants.LOCATION_DETAIL != null) {//定位成功
                                tv_location.setText(StringUtil.isNull(YYGYContants.LOCATION_DETAIL.getStreet()) ? "定位失败" : YYGYContants.LOCATION_DETAIL.getStreet());

                                // Coordinates from the fix are copied only when none are stored
                                // yet, so coordinates that are already set are kept.
                                if (StringUtil.isNull(HQCHApplication.currentLat)) {
                                    HQCHApplication.currentLat = YYGYContants.LOCATION_DETAIL.getLatitude() + "";
                                    HQCHApplication.currentLng = YYGYContants.LOCATION_DETAIL.getLongitude() + "";
                                }
                            } else {//定位失败
                                tv_location.setText("定位失败");
                                InfoCatagoryBase.this.initToast("您当前不支持定位,请进行相关设置");
                                InfoCatagoryBase.this.finish();
                            }
                            adCode = HQCHApplication.adCode;
                        } else {//如果未开启，则获取不到区域
                            // With location off, an empty area code is sent and the location
                            // picker row is hidden.
                            adCode = "";
                            ll_location.setVisibility(View.GONE);
                        }
                        // Both requests go out only now that adCode is settled. Each reply is
                        // handled in its own case.
                        getDetail(GETDETAIL_WHAT);
                        getDetailRefresh(GETDETAIL_WHAT_REFRESH);
                    } else {
                        load.showError(R.string.loadfail, true, false, "255");
                        load.setInterfaceRef(new IReloadDataProgress() {
                            @Override
                            public void reloadData() {
                                load.show(R.string.loaddata, true, true, "255");
                                // Retrying repeats the location query, which restarts the whole
                                // start-up chain.
                                getHaveLocation(GETDETAIL_WHAT_LOCATION);
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static, so it holds no reference to the activity, and the context comes in through each
     * callback. createView builds the two-picture layout, and onBind fills it with one paired
     * entry from headBannerList_real.
     */
    private static class BannerViewHolder implements MZViewHolder<InfoListBaseVo> {
        private RemoteImageView iv1;
        private RemoteImageView iv2;

        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.info_release_banner_twopic_layout, null);
            iv1 = (RemoteImageView) view.findViewById(R.id.info_release_base_banner_iv1);
            iv2 = (RemoteImageView) view.findViewById(R.id.info_release_base_banner_iv2);
            return view;
        }

        @Override
        public void onBind(final Context context, int position, final InfoListBaseVo data) {
            // 数据绑定
            iv1.setImageUrl(data.getPicUrl());
            // For the last page of an odd count this URL is null, because initBanner sets no
            // second entry there.
            iv2.setImageUrl(data.getPicUrl2());

            // Listeners are set again on every bind, so they always use the entry currently bound
            // to this holder.
            iv1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    if ("2".equals(data.getDynamicType())) {  // 生活圈
                        // 跳转生活圈文章详情
                        Intent intent = new Intent(context, DynMsgDetail.class);
                        DynMsgListReturnVo vo = new DynMsgListReturnVo();
                        vo.setId(data.getDynamicId());
                        intent.putExtra("type", 2);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("vo", vo);
                        intent.putExtra("bund", bundle);
                        context.startActivity(intent);
                    } else if ("5".equals(data.getDynamicType())) {//商品
                        Intent intent = new Intent(context, BuyProductDetail.class);
                        intent.putExtra("id", data.getDynamicId());
                        context.startActivity(intent);
                    } else if ("10".equals(data.getDynamicType())) {//自定义表单
                        Intent intent = new Intent(context, DynMsgSubmit3011Act.class);
                        intent.putExtra("jumpType", 1);
                        intent.putExtra("formId", data.getDynamicId());
                        context.startActivity(intent);
                    } else if ("13".equals(data.getDynamicType())) {//分类已发布
                        Intent intent = new Intent(context, InfoReleaseDetail.class);
                        intent.putExtra("infoReleaseId", data.getDynamicId());
                        context.startActivity(intent);
                    }
                }
            });

            iv2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A null second id marks a page with no second entry, so the click is ignored.
                    if (data.getDynamicId2() != null) {
                        if ("2".equals(data.getDynamicType2())) {  // 生活圈
                            // 跳转生活圈文章详情
                            Intent intent = new Intent(context, DynMsgDetail.class);
                            DynMsgListReturnVo vo = new DynMsgListReturnVo();
                            vo.setId(data.getDynamicId2());
                            intent.putExtra("type", 2);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("vo", vo);
                            intent.putExtra("bund", bundle);
                            context.startActivity(intent);
                        } else if ("5".equals(data.getDynamicType2())) {//商品
                            Intent intent = new Intent(context, BuyProductDetail.class);
                            intent.putExtra("id", data.getDynamicId2());
                            context.startActivity(intent);
                        } else if ("10".equals(data.getDynamicType2())) {//自定义表单
                            Intent intent = new Intent(context, DynMsgSubmit3011Act.class);
                            intent.putExtra("jumpType", 1);
                            intent.putExtra("formId", data.getDynamicId2());
                            context.startActivity(intent);
                        } else if ("13".equals(data.getDynamicType2())) {//分类已发布
                            Intent intent = new Intent(context, InfoReleaseDetail.class);
                            intent.putExtra("infoReleaseId", data.getDynamicId2());
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }

    }


    /**
     * A toast is shown when the list is empty. The footer always gets the current row count,
     * passed twice, or 0 and 0 when there are no rows.
     */
    private void checkResult() {
        if (lookAroundList.size() == 0) {
            HQCHApplication.instance.initToast("暂无内容", 0);
        }

        if (lookAroundList != null && lookAroundList.size() > 0) {
            listView.onFootNodata(lookAroundList.size(), lookAroundList.size());
        } else {
            listView.onFootNodata(0, 0);
        }
    }

    @Override
    public void onClick(View view) {
        // Handles every header button, telling them apart by view id. A click on the headline
        // picture does nothing.
        switch (view.getId()) {
            case R.id.info_base_ll_release://发布信息
                Intent intent = new Intent(InfoCatagoryBase.this, InfoCategoryNine.class);
                startActivity(intent);
                break;
            case R.id.info_base_headlinepic://头条中的图片
                break;
            case R.id.info_base_ll_search://搜索列表
                intent = new Intent(InfoCatagoryBase.this, InfoReleaseSearchAll.class);
                intent.putExtra("sourceId", sourceId);
                startActivity(intent);
                break;
            case R.id.info_base_ll_refresh://刷新
                // The dialog stays open until MyHandler receives the refresh reply, whatever that
                // reply is.
                loadDialog.show();
                getDetailRefresh(GETDETAIL_WHAT_REFRESH);//刷新列表
                break;
            case R.id.info_base_back:
                finish();
                break;
            case R.id.info_base_ll_location://选择地点
                // Request code 1 is matched in onActivityResult to take the newly chosen area.
                startActivityForResult(new Intent(this, InfoAddressSelect.class), 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner's autoplay while the screen is hidden. onResume starts it again.
        mzBannerView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // start is also called at the end of setData, once the banner has its pages.
        mzBannerView.start();
        // The label is reset from the stored place name on every resume. An empty name keeps the
        // current label.
        if (StringUtil.isNotNull(HQCHApplication.currentPosName)) {
            tv_location.setText(HQCHApplication.currentPosName);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both loads are repeated whenever any started screen returns, whatever its result code,
        // with the area picked in InfoAddressSelect (request code 1).
        if (requestCode == 1 && resultCode == RESULT_OK) adCode = HQCHApplication.adCode;
        getDetail(GETDETAIL_WHAT);
        getDetailRefresh(GETDETAIL_WHAT_REFRESH);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // An empty place name shows the failure text instead of a blank label.
            tv_location.setText(StringUtil.isNull(HQCHApplication.currentPosName) ? "定位失败" : HQCHApplication.currentPosName);
        }
    }
}
