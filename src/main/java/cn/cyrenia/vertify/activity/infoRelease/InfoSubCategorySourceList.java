/*
 * Shows a paged, sortable and filterable list of info items for one sub-category, fetched from a
 * web service, and opens a detail screen when a row is tapped. onCreate reads the intent extras
 * and the current location, and initWidget either starts the list and filter-data requests at once
 * or first asks the server whether location is on. Every request goes through WebServicePool, and
 * its reply comes back to MyHandler keyed by the request code. The handler passes list pages to
 * setData (plain listing) or searchData (keyword, sort or filter) and passes filter data to
 * setSearchFilter. currentPage, isSearch, isComplete and the sort and filter fields are shared by
 * all of these, and each user action that starts a new query resets currentPage to 1 before it
 * calls a request method.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.inforelease.FilterSumbitVo;
import cn.cyrenia.mcd.vo.inforelease.InfoListBaseVo;
import cn.cyrenia.mcd.vo.inforelease.InfoReleaseTemplateItemVo;
import cn.cyrenia.mcd.vo.inforelease.InfoSearchDetailVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.mcd.widget.slideGridView.SpinerPopWindow;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.infoRelease.adapter.InfoListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息发布-子分类列表页
 */
public class InfoSubCategorySourceList extends BaseAct implements View.OnClickListener {
    /**
     * getDetail and searchDetail both call this server method; the search request only adds
     * keyword and filterConditionList to the parameters.
     */
    private final String METHOD_GETDETAIL = "getSubcategorySearchList";//获取列表地址

    /**
     * Returns the template items, option lists and show/hide flags that setSearchFilter turns into
     * the filter bar.
     */
    private final String METHOD_GET_SEARCHDETAIL = "getSubcategoryList";//获取筛选数据地址
    private final String METHOD_GETDETAIL_LOCATION = "getIsOpenLocation";//获取是否开启定位
    /**
     * Request codes come back as msg.what in MyHandler to pick a branch; GETDETAIL_WHAT and
     * REFRESH_WHAT fetch the same server method but route the reply to setData and searchData
     * respectively.
     */
    private final int GETDETAIL_WHAT = 1; //获取更多列表
    private final int SEARCHDETAIL_WHAT = 2; //获取搜索内容
    private final int REFRESH_WHAT = 3; //搜索列表
    private final int GETDETAIL_WHAT_LOCATION = 4; //获取是否开启定位


    private String sourceId;
    /**
     * One-based page sent as currPage. Starting over sets it to 1, and setData or searchData then
     * moves it on so that it names the next page to fetch.
     */
    private int currentPage = 1;

    private String categoryAppSub;
    private String title;
    /**
     * Comes from the intent as "1" or "0"; when it is missing, initWidget asks the server and the
     * handler stores the answer here.
     */
    private String isOpenLocation; //1:开启,0:未开启

    private LoadDataProgress load;
    private LinearLayout ll_root; //底层容器
    private RelativeLayout rel_topMenu; //头部菜单栏
    private LinearLayout ll_topLocation; //头部定位区
    private LinearLayout ll_spinner; //分类
    private LinearLayout ll_price; //价格筛选
    private LinearLayout ll_location; //地址定位
    private LinearLayout ll_filter; //选择筛选
    private LinearLayout ll_filter_root; //筛选栏
    private TextView tv_location; //定位地址

    private InfoListAdapter adapter;//列表适配器
    private PullDownListView listView; //列表view
    private View cover; //遮罩层
    private Button btn_back; //返回按钮
    private EditText et_search; //搜索
    private TextView tv_title; //标题
    private TextView tv_spinner; //分类
    private TextView tv_filter; //筛选
    private ImageView iv_spinner; //下拉
    private ImageView iv_price; //上下箭头
    private ImageView iv_location; //上下箭头
    private ImageView iv_filter; //下拉
    private View line_1; //分割线
    private View line_2;
    private View line_3;

    private MyHandler handler; //处理器

    private ArrayList<InfoListBaseVo> itemList = new ArrayList<InfoListBaseVo>();//列表
    private FilterPopupWindow popupWindow; //popupWindow
    private View main; //popupWindow的父view

    private SpinerPopWindow mSpinerPopWindow;//分类窗口
    private ArrayList<InfoReleaseTemplateItemVo.InfoReleaseTemplateOptionVo> list;
    /**
     * Sent by searchDetail as filterConditionList. The category dropdown and the filter popup each
     * clear it before filling it, so the latest choice replaces the earlier one instead of
     * combining with it.
     */
    private ArrayList<FilterSumbitVo> submitList = new ArrayList<FilterSumbitVo>(); //提交的筛选条件
    /**
     * Filled by setSearchFilter from every template item of type "1" and never cleared, so a
     * second filter-data reply would append to it.
     */
    private ArrayList<InfoReleaseTemplateItemVo.InfoReleaseTemplateOptionVo> categoryThree = new ArrayList<InfoReleaseTemplateItemVo.InfoReleaseTemplateOptionVo>(); //第三层分类
    private InfoSearchDetailVo searchDetailVo; //筛选数据结构
    private String categoryThreeId;//第三层分类id

    /**
     * 0 until the user first taps the price header, then alternates between 1 (up arrow) and 2
     * (down arrow) on each tap; sent as priceOrderBy by both list requests, so the order also
     * holds across pull-down refresh.
     */
    private int priceOrderBy = 0; //价格排序
    private int locationOrderBy = 0; //地址定位排序
    private String keyWord; //搜索关键字
    /**
     * getDetail sets it to false and searchDetail sets it to true; the foot-refresh listener reads
     * it to fetch the next page with the same kind of request.
     */
    private boolean isSearch; //列表是否为搜索结果
    private String lng; //经度
    private String lat; //纬度
    private String adCode; //当前区域编码
    /**
     * Total item count as a string from the last list reply; checkResult compares it with the
     * number of items shown.
     */
    private String count;
    /**
     * Lets only one search be in flight at a time: searchDetail sets it to false, and searchData
     * or the REFRESH_WHAT error branch sets it back to true. getDetail does not check it.
     */
    private boolean isComplete = true; //搜索是否完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_subcategorysource_layout);
        categoryAppSub = getIntent().getStringExtra("categoryAppSub");
        sourceId = getIntent().getStringExtra("sourceId");
        title = getIntent().getStringExtra("title");
        isOpenLocation = getIntent().getStringExtra("isOpenLocation");
        // Starting coordinates come from the application-wide location; onActivityResult re-reads
        // them after the user picks an address.
        lat = HQCHApplication.currentLat;
        lng = HQCHApplication.currentLng;

        // initWidget also sends the first requests, so it has to run after the extras and
        // coordinates above have been read.
        initWidget();
    }

    private void initWidget() {
        rel_topMenu = (RelativeLayout) findViewById(R.id.info_subcategory_source_list_topmenubg);
        btn_back = (Button) findViewById(R.id.info_subcategory_source_list_btn_back);
        tv_title = (TextView) findViewById(R.id.info_subcategory_source_list_menu_title);
        tv_filter = (TextView) findViewById(R.id.info_subcategory_source_tv_filter);
        tv_title.setText(title);
        ll_root = (LinearLayout) findViewById(R.id.info_subcategory_source_root);
        ll_spinner = (LinearLayout) findViewById(R.id.info_subcategory_source_list_ll_spinner);
        ll_price = (LinearLayout) findViewById(R.id.info_subcategory_source_list_ll_price);
        ll_location = (LinearLayout) findViewById(R.id.info_subcategory_source_list_ll_distance);
        ll_filter = (LinearLayout) findViewById(R.id.info_subcategory_source_list_ll_filter);
        ll_filter_root = (LinearLayout) findViewById(R.id.info_subcategory_ll_search_filter);
        main = findViewById(R.id.info_subcategory_source_list_main);
        cover = findViewById(R.id.info_subcategory_source_list_cover);
        ll_topLocation = (LinearLayout) findViewById(R.id.info_subcategory_ll_location);
        tv_location = (TextView) findViewById(R.id.info_subcategory_tv_location);
        load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        cover.setVisibility(View.GONE);
        line_1 = findViewById(R.id.info_filter_line1);
        line_2 = findViewById(R.id.info_filter_line2);
        line_3 = findViewById(R.id.info_filter_line3);
        // The loading dialog created here is hidden by successful list and filter replies and
        // shown again in onActivityResult.
        loadDialog = createLoadingDialog(R.string.loaddata);

        et_search = (EditText) findViewById(R.id.info_subcategory_ll_search_et);

        btn_back.setOnClickListener(this);

        iv_spinner = (ImageView) findViewById(R.id.info_subcategory_source_list_iv_spinner);
        iv_price = (ImageView) findViewById(R.id.info_subcategory_source_list_iv_price);
        iv_location = (ImageView) findViewById(R.id.info_subcategory_source_list_iv_distance);
        iv_filter = (ImageView) findViewById(R.id.info_subcategory_source_list_iv_filter);
        tv_spinner = (TextView) findViewById(R.id.info_subcategory_source_list_tv_spinner);
        listView = (PullDownListView) findViewById(R.id.info_subcategory_source_list_listview);

        // Tints the top bar with the application-wide colour, which is also used for the filter
        // label after a filter is applied.
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
        handler = new MyHandler();

        // Three cases: "1" shows the location bar and takes the application's area code, "0" hides
        // the bar and sends an empty area code, and a missing value defers both to the server
        // query in getHaveLocation. Any other non-empty value starts no request.
        if (("1").equals(isOpenLocation)) {//开启定位
            // The displayed place name is taken from the application's current position name, then
            // from the street of LOCATION_DETAIL, and otherwise a failure text is shown, a toast
            // is raised and the screen is finished.
            if (StringUtil.isNotNull(HQCHApplication.currentPosName)) {
                tv_location.setText(HQCHApplication.currentPosName + "");
            } else if (YYGYContants.LOCATION_DETAIL != null) {
                tv_location.setText((StringUtil.isNull(YYGYContants.LOCATION_DETAIL.getStreet())) ? "定位失败" : YYGYContants.LOCATION_DETAIL.getStreet());
            } else {
                tv_location.setText("定位失败");
                initToast("您当前不支持定位,请进行相关设置");
                finish();
            }
            adCode = HQCHApplication.adCode;
            ll_topLocation.setVisibility(View.VISIBLE);
            // The list and the filter data are requested together; each reply goes to its own
            // handler branch, so they can arrive in either order.
            getDetail(GETDETAIL_WHAT);
            getSearchDetail(SEARCHDETAIL_WHAT);
        } else if (("0").equals(isOpenLocation)) { //未开启定位
            ll_topLocation.setVisibility(View.GONE);
            // Clears the application-wide area code as well as the local copy, so areaCode goes
            // out empty.
            HQCHApplication.adCode = "";
            adCode = HQCHApplication.adCode;
            getDetail(GETDETAIL_WHAT);
            getSearchDetail(SEARCHDETAIL_WHAT);
        } else if (StringUtil.isNull(isOpenLocation)) { //未获取到是否开启定位信息
            getHaveLocation(GETDETAIL_WHAT_LOCATION);
        }

        ll_location.setOnClickListener(this);
        ll_price.setOnClickListener(this);
        ll_filter.setOnClickListener(this);
        ll_topLocation.setOnClickListener(this);

        initView();


        // A pull-down always restarts the plain listing from page 1, because getDetail resets
        // isSearch even when the list was showing search results.
        listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                getDetail(GETDETAIL_WHAT);
            }
        }, true);

        /**
         * 滑动到底部时在获取一次数据
         */
        listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {

            @Override
            public void onFootRefresh() {
                // Uses currentPage as setData or searchData last left it, which already points at the
                // next page, and goes on with the search when the list shows one.
                if (isSearch) searchDetail(REFRESH_WHAT); else getDetail(GETDETAIL_WHAT);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(InfoSubCategorySourceList.this, InfoReleaseDetail.class);
                // The row position is shifted down by one before itemList is indexed, so row 1
                // opens the first item.
                it.putExtra("infoReleaseId", itemList.get(position - 1).getInfoReleaseId());
                startActivity(it);
            }
        });

        /**
         * 搜索
         */
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the Enter key starts a search. It keeps the current sort orders and
                // filters, replaces the keyword with the trimmed text and starts again from page
                // 1.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    keyWord = et_search.getText().toString().trim();
                    // The full-screen loading view shown here is hidden by a successful
                    // REFRESH_WHAT reply.
                    load.show(R.string.loaddata, true, true, "255");
                    PublicUtil.closeKeyBoard(InfoSubCategorySourceList.this);
                    currentPage = 1;
                    searchDetail(REFRESH_WHAT);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 初始化标签
     */
    private void initView() {
        // Only the click handler is wired here; the dropdown itself is built later in
        // setSearchFilter, and onClick ignores taps until it exists.
        ll_spinner.setOnClickListener(this);
    }


    /**
     * 获取是否开启定位
     */
    private void getHaveLocation(int getWhat) {
        // Sends only appId; the reply carries an isOpenLocation node that the
        // GETDETAIL_WHAT_LOCATION branch reads.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        String backJson = map2Json(map);
        WebServicePool pool = new WebServicePool(getWhat, handler, "json",
                backJson, "http://ws.example",
                YYGYContants.INFO_RELEASE_BASE, METHOD_GETDETAIL_LOCATION);
        pool.doRequest(pool);
    }


    /**
     * 获取信息分类详情列表
     */
    private void getDetail(int getWhat) {
        // Sends the sort orders, area code and coordinates but no keyword or filter conditions, so
        // a plain listing drops any search that was active.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("sourceId", sourceId);
        map.put("categoryAppSubId", categoryAppSub);
        map.put("currPage", currentPage);
        map.put("pageSize", 20);
        map.put("priceOrderBy", priceOrderBy); //价格排序
        map.put("locationOrderBy", locationOrderBy);//地理位置排序
        map.put("areaCode", adCode); //当前区域
        map.put("lng", lng); //经度
        map.put("lat", lat); //纬度
        // Marks the list as a plain listing so that the next foot refresh also calls getDetail.
        isSearch = false;
        String backJson = map2Json(map);
        WebServicePool pool = new WebServicePool(getWhat, handler, "json",
                backJson, "http://ws.example",
                YYGYContants.INFO_RELEASE_BASE, METHOD_GETDETAIL);
        pool.doRequest(pool);
    }

    /**
     * 复合搜索
     */
    private void searchDetail(int getWhat) {
        // A tap that arrives while a search is still pending is dropped, not queued.
        if (!isComplete) { //还没有得到上次请求结果不能执行
            return;
        }

        isComplete = false;  //关闭获取请求
        isSearch = true;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("sourceId", sourceId);
        map.put("categoryAppSubId", categoryAppSub);
        map.put("currPage", currentPage);
        map.put("pageSize", 20);
        map.put("priceOrderBy", priceOrderBy); //价格排序
        map.put("locationOrderBy", locationOrderBy);//地理位置排序
        map.put("lng", lng); //经度
        map.put("lat", lat); //纬度
        // Unlike getDetail, no areaCode is sent here; the keyword and the filter conditions are
        // added instead.
        map.put("keyword", keyWord);
        map.put("filterConditionList", submitList);
        String backJson = map2Json(map);
        WebServicePool pool = new WebServicePool(getWhat, handler, "json",
                backJson, "http://ws.example",
                YYGYContants.INFO_RELEASE_BASE, METHOD_GETDETAIL);
        pool.doRequest(pool);
    }

    /**
     * 获取筛选
     */
    private void getSearchDetail(int getWhat) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("categoryAppSubId", categoryAppSub);
        String backJson = map2Json(map);
        WebServicePool pool = new WebServicePool(getWhat, handler, "json",
                backJson, "http://ws.example",
                YYGYContants.INFO_RELEASE_BASE, METHOD_GET_SEARCHDETAIL);
        pool.doRequest(pool);
    }

    /**
     * 设置筛选数据
     */
    private void setSearchFilter() {
        // Each template item of type "1" adds its options to categoryThree and overwrites
        // categoryThreeId and the spinner label. With several such items, the options are merged
        // but the id and label of the last one are kept.
        if (searchDetailVo != null) {
            for (int i = 0; i < searchDetailVo.getInfoReleaseTemplateItemList().size(); i++) {
                if (("1").equals(searchDetailVo.getInfoReleaseTemplateItemList().get(i).getType())) {
                    categoryThree.addAll(searchDetailVo.getInfoReleaseTemplateItemList().get(i).getInfoReleaseTemplateOptionsList());
                    categoryThreeId = searchDetailVo.getInfoReleaseTemplateItemList().get(i).getInfoReleaseTemplateItemId();
                    tv_spinner.setText(searchDetailVo.getInfoReleaseTemplateItemList().get(i).getName());
                }
            }

            // The dropdown shows this list, and itemClickListener indexes the same list by the
            // tapped position.
            list = new ArrayList<InfoReleaseTemplateItemVo.InfoReleaseTemplateOptionVo>();
            for (int i = 0; i < categoryThree.size(); i++) {
                list.add(categoryThree.get(i));
            }

            // The dropdown reports taps to itemClickListener; when it is dismissed, the arrow is
            // reset and the cover opened in onClick is hidden.
            mSpinerPopWindow = new SpinerPopWindow(InfoSubCategorySourceList.this, list, itemClickListener);
            mSpinerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    iv_spinner.setImageResource(R.drawable.triangle_down);
                    cover.setVisibility(View.GONE);
                }
            });

            //判断各个筛选是否显示
            if (("0").equals(searchDetailVo.getIsFilter())) {
                ll_filter.setVisibility(View.GONE);
                line_3.setVisibility(View.GONE);
            }
            if (("0").equals(searchDetailVo.getShowDistance())) {
                ll_location.setVisibility(View.GONE);
                line_2.setVisibility(View.GONE);
            }
            if (("0").equals(searchDetailVo.getShowPrice())) {
                ll_price.setVisibility(View.GONE);
                line_1.setVisibility(View.GONE);
            }
            if (("0").equals(searchDetailVo.getIsCategoryAppSubCates())) {
                ll_spinner.setVisibility(View.GONE);
                line_1.setVisibility(View.GONE);
            }

            ll_filter_root.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置列表数据
     */
    private void setData(ArrayList<InfoListBaseVo> itemListTemp) {
        //列表数据添加方式
        if (currentPage == 1) {
            // Page 1 means a fresh query, so the earlier rows are dropped before the new page is
            // added.
            itemList.clear();
        }

        // The page counter moves on only when the reply brought rows. For example, an empty reply
        // at page 3 leaves currentPage at 3, so the next foot refresh asks for page 3 again.
        if (itemListTemp != null && itemListTemp.size() > 0) {
            itemList.addAll(itemListTemp);
            currentPage += 1;
        }

        // The adapter is created once over itemList itself; later pages change that same list in
        // place, so only a notify is needed.
        if (adapter == null) {
            adapter = new InfoListAdapter(this, itemList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 搜索获取列表
     */
    private void searchData(ArrayList<InfoListBaseVo> itemListTemp) {
        if (currentPage == 1) {
            itemList.clear();
        }
        // A new search (page 1) replaces the whole list and a further page is added below it;
        // currentPage then points at the next page.
        if (itemListTemp != null) {
            itemList.addAll(itemListTemp);
        }
        // Unlike setData, the counter moves on even when the reply is empty or null; for example,
        // an empty page 2 still sets currentPage to 3.
        currentPage += 1;

        if (adapter == null) {
            adapter = new InfoListAdapter(this, itemList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Re-opens searchDetail only after the rows have been applied.
        isComplete = true;
    }

    /**
     * 检查是否有获取结果
     **/
    private void checkResult() {
        // Runs after every successful list reply; an empty list gives a short "no content" toast.
        if (itemList.size() == 0) {
            HQCHApplication.instance.initToast("暂无内容", 0);
        }

        if (itemList != null && itemList.size() > 0) {
            // Passes the server's total, parsed from count, and the number of rows shown; for
            // example, "45" and 40 rows tells the list that rows are still to come.
            listView.onFootNodata(FunctionPublic.str2int(count), itemList.size());
        } else {
            listView.onFootNodata(0, 0);
        }
    }

    /**
     * Created with the no-argument Handler constructor inside onCreate, so its replies run on the
     * main thread and can update views directly.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // The reply text is stored under "soresult". A reply counts as a success only if it is
            // neither the NO_DATA nor the WEB_ERROR marker and YYGYContants.checkResult accepts
            // it.
            String result = bundle.getString("soresult");
            switch (msg.what) {
                case GETDETAIL_WHAT_LOCATION: //是否开启定位
                    if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result) && YYGYContants.checkResult(result)) {
                        // Repeats the three-way location choice from initWidget with the server's
                        // answer, then starts the list and filter requests in the same order.
                        isOpenLocation = JsonParserBuy.parseNodeResult(result, "isOpenLocation");
                        if (("1").equals(isOpenLocation)) {
                            if (StringUtil.isNotNull(HQCHApplication.currentPosName)) {
                                tv_location.setText(HQCHApplication.currentPosName + "");
                            } else if (YYGYContants.LOCATION_DETAIL != null) {
                                tv_location.setText(YYGYContants.LOCATION_DETAIL.getStreet() + "");
                            } else {
                                tv_location.setText("定位失败");
                                initToast("您当前不支持定位,请进行相关设置");
                                finish();
                            }
                            ll_topLocation.setVisibility(View.VISIBLE);
                            adCode = HQCHApplication.adCode;
                        } else { //未开启定位
                            ll_topLocation.setVisibility(View.GONE);
                            // Only the local area code is cleared here; the application-wide value
                            // is left as it is.
                            adCode = "";
                        }

                        getDetail(GETDETAIL_WHAT);
                        getSearchDetail(SEARCHDETAIL_WHAT);
                    } else {
                        // On failure the error view's reload action repeats the location query,
                        // which again leads on to both data requests.
                        load.showError(R.string.loadfail, true, false, "255");
                        load.setInterfaceRef(new IReloadDataProgress() {
                            public void reloadData() {
                                load.show(R.string.loaddata, true, true, "255");
                                getHaveLocation(GETDETAIL_WHAT_LOCATION);
                            }

                        });
                    }
                    break;
                case GETDETAIL_WHAT: //列表
                    // Both refresh indicators are stopped whatever the outcome, so a failed page
                    // does not leave the list spinning.
                    listView.onHeadRefreshComplete();
                    listView.onFootRefreshComplete();

                    if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result) && YYGYContants.checkResult(result)) {
                        load.hidden();
                        loadDialog.hide();

                        try {
                            JSONObject jo = new JSONObject(result);
                            // The count is read separately from the rows; if parsing fails, the
                            // previous count stays and is used by checkResult.
                            count = jo.getString("count");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        TypeToken<ArrayList<InfoListBaseVo>> tt = new TypeToken<ArrayList<InfoListBaseVo>>() {
                        };

                        ArrayList<InfoListBaseVo> itemListTemp = JsonParserDyn.parseItem2Vo(result, tt.getType(), "filterConditionList");

                        Log.e("InfoSubCategorySourceList", "itemListTemp==" + itemListTemp + "---");
                        setData(itemListTemp);
                        checkResult();
                    } else {
                        // A failed page is retried by reloading the plain listing from page 1
                        // rather than the page that failed.
                        load.showError(R.string.loadfail, true, false, "255");
                        load.setInterfaceRef(new IReloadDataProgress() {
                            public void reloadData() {
                                load.show(R.string.loaddata, true, true, "255");
                                currentPage = 1;
                                getDetail(GETDETAIL_WHAT);
                            }

                        });
                    }

                    break;
                case REFRESH_WHAT: //搜索
                    listView.onHeadRefreshComplete();
                    listView.onFootRefreshComplete();
                    if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result) && YYGYContants.checkResult(result)) {
                        load.hidden();

                        try {
                            JSONObject jo = new JSONObject(result);
                            count = jo.getString("count");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        TypeToken<ArrayList<InfoListBaseVo>> tt = new TypeToken<ArrayList<InfoListBaseVo>>() {
                        };
                        ArrayList<InfoListBaseVo> itemListTemp = JsonParserDyn.parseItem2Vo(result, tt.getType(), "filterConditionList");
                        searchData(itemListTemp);
                        checkResult();
                    } else {
                        isComplete = true; //请求失败后允许再次搜索
                        load.showError(R.string.loadfail, true, false, "255");
                        // Retrying a failed search reloads the plain listing from page 1 and does
                        // not repeat the search, so the keyword and filters are not sent.
                        load.setInterfaceRef(new IReloadDataProgress() {
                            public void reloadData() {
                                load.show(R.string.loaddata, true, true, "255");
                                currentPage = 1;
                                getDetail(GETDETAIL_WHAT);
                            }

                        });
                        // The raw reply text, such as the error marker, is shown as a toast.
                        initToast(result + "");
                    }

                    break;
                case SEARCHDETAIL_WHAT:
                    if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result) && YYGYContants.checkResult(result)) {
                        load.hidden();
                        loadDialog.hide();
                        // The parsed filter data is kept in searchDetailVo, which the filter popup
                        // and btnClickListener also read.
                        searchDetailVo = JsonParserUtil.parseJson2Vo(result, InfoSearchDetailVo.class);
                        setSearchFilter();
                    } else {
                        // The reload action for failed filter data requests the list again, not
                        // the filter data.
                        load.showError(R.string.loadfail, true, false, "255");
                        load.setInterfaceRef(new IReloadDataProgress() {
                            public void reloadData() {
                                load.show(R.string.loaddata, true, true, "255");
                                currentPage = 1;
                                getDetail(GETDETAIL_WHAT);
                            }

                        });
                    }

                    break;

                default:
                    break;
            }
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The address picker is started with request code 1, which onActivityResult matches.
            case R.id.info_subcategory_ll_location: //顶部区域筛选
                Intent it = new Intent(InfoSubCategorySourceList.this, InfoAddressSelect.class);
                startActivityForResult(it, 1);
                break;
            case R.id.info_subcategory_source_list_btn_back:
                finish();
                break;
            case R.id.info_subcategory_source_list_ll_distance: //距离排序
                // The distance header cycles 0 or 2 to 1 (up arrow) and 1 to 2 (down arrow), for
                // example 0 to 1 to 2 to 1 over three taps, and each change restarts the search
                // from page 1.
                if (locationOrderBy == 0 || locationOrderBy == 2) {
                    locationOrderBy = 1;
                    currentPage = 1;
                    searchDetail(REFRESH_WHAT);
                    iv_location.setImageResource(R.drawable.triangle_up_red);
                } else if (locationOrderBy == 1) {
                    locationOrderBy = 2;
                    currentPage = 1;
                    searchDetail(REFRESH_WHAT);
                    iv_location.setImageResource(R.drawable.triangle_down);
                }
                break;
            case R.id.info_subcategory_source_list_ll_spinner: //子分类
                // The dropdown is half the screen width (540 px on a 1080 px screen) and 400 dp
                // tall, hangs below the filter bar, and shows the cover until it is dismissed.
                int mWidth = getWindowManager().getDefaultDisplay().getWidth();
                if (mSpinerPopWindow == null) {
                    break;
                }
                mSpinerPopWindow.setWidth(mWidth / 2);
                mSpinerPopWindow.setHeight(PublicUtil.dip2px(400));
                mSpinerPopWindow.showAsDropDown(ll_filter_root);
                cover.setVisibility(View.VISIBLE);
                iv_spinner.setImageResource(R.drawable.triangle_up_red);
                break;
            case R.id.info_subcategory_source_list_ll_price: //价格排序
                if (priceOrderBy == 0 || priceOrderBy == 2) {
                    priceOrderBy = 1;
                    currentPage = 1;
                    searchDetail(REFRESH_WHAT);
                    iv_price.setImageResource(R.drawable.triangle_up_red);
                } else if (priceOrderBy == 1) {
                    priceOrderBy = 2;
                    currentPage = 1;
                    searchDetail(REFRESH_WHAT);
                    iv_price.setImageResource(R.drawable.triangle_down);
                }
                break;
            case R.id.info_subcategory_source_list_ll_filter: //筛选
                // The popup is built again on each tap from the template items, and its confirm
                // button reports to btnClickListener; before the filter data arrives, the tap does
                // nothing.
                if (searchDetailVo == null) {
                    break;
                }
                popupWindow = new FilterPopupWindow(InfoSubCategorySourceList.this, searchDetailVo.getInfoReleaseTemplateItemList(), btnClickListener);
                popupWindow.showFilterPopup(main);
                break;

            default:
                break;
        }
    }

    /**
     * 分类下拉项点击事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // A tap replaces all conditions with one type "1" entry for the chosen option under
        // categoryThreeId. If categoryThree is empty, only the label changes and no search runs.
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSpinerPopWindow.dismiss();
            tv_spinner.setText(list.get(position).getName());
            submitList.clear();
            if (categoryThree.size() != 0) {
                FilterSumbitVo vo = new FilterSumbitVo();
                vo.setInfoReleaseTemplateOptionId(list.get(position).getInfoReleaseTemplateOptionId());
                vo.setInfoReleaseTemplateItemId(categoryThreeId);
                vo.setType("1");
                submitList.add(vo);
                currentPage = 1;
                searchDetail(REFRESH_WHAT);
            }
        }

    };

    private View.OnClickListener btnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Collects every checked option across all template items, each with its item's id and
            // type; for example, two checked options under one item give two entries with the same
            // item id. It then searches from page 1 and colours the filter label.
            submitList.clear();
            for (int i = 0; i < searchDetailVo.getInfoReleaseTemplateItemList().size(); i++) {
                for (int j = 0; j < searchDetailVo.getInfoReleaseTemplateItemList().get(i).getInfoReleaseTemplateOptionsList().size(); j++) {
                    if (searchDetailVo.getInfoReleaseTemplateItemList().get(i).getInfoReleaseTemplateOptionsList().get(j).isCheck()) {
                        FilterSumbitVo vo = new FilterSumbitVo();
                        vo.setInfoReleaseTemplateOptionId(searchDetailVo.getInfoReleaseTemplateItemList().get(i).getInfoReleaseTemplateOptionsList().get(j).getInfoReleaseTemplateOptionId());
                        vo.setInfoReleaseTemplateItemId(searchDetailVo.getInfoReleaseTemplateItemList().get(i).getInfoReleaseTemplateItemId());
                        vo.setType(searchDetailVo.getInfoReleaseTemplateItemList().get(i).getType());
                        submitList.add(vo);
                    }
                }

            }

            currentPage = 1;
            searchDetail(REFRESH_WHAT);
            popupWindow.dismiss();
            tv_filter.setTextColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
        }
    };

    /**
     * 屏幕的alpha变化
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Sets the window alpha, from 0 (transparent) to 1 (opaque), on the window's layout
        // params; the change takes effect only when the params are written back with
        // setAttributes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the address picker counts. The application-wide location
        // is read again, the dialog is shown and the plain listing reloads from page 1, so any
        // keyword or filter is no longer sent.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            tv_location.setText(StringUtil.isNull(HQCHApplication.currentPosName) ? "定位失败" : HQCHApplication.currentPosName);
            loadDialog.show();
            lat = HQCHApplication.currentLat;
            lng = HQCHApplication.currentLng;
            adCode = HQCHApplication.adCode;
            currentPage = 1;
            getDetail(GETDETAIL_WHAT);
        }
    }

}
