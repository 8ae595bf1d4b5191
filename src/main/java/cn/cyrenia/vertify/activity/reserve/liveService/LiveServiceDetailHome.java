/*
 * Shows one shop's home page: a header with the shop's details, a row of service-type filters, and
 * one pull-down list that switches between the shop's services and its comments. onCreate reads
 * the shop id, binds the views and sends two requests: the home data and the first page of
 * services. Every request goes through WebServicePool with a what code and this activity's
 * MyHandler, and MyHandler routes each JSON reply by that code. The isComm flag ("0" for services,
 * "1" for comments) decides which request the refresh, paging and reload paths send and which
 * adapter the list shows. The filter and page fields (type, currPage, commType, commCurrPage) are
 * read each time a request map is built.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.CommListInfoVo;
import cn.cyrenia.mcd.vo.reserve.liveService.GetServiceShopCommList;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceDetailHomeListVo;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceDetailHomeVo;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceTypeList;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.mcd.widget.PullDownListView.OnFootRefreshListener;
import cn.cyrenia.mcd.widget.PullDownListView.OnRefreshListener;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.CommListDetailAdapter;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.LiveServiceDetailHomeAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生活服务商家主页
 *
 */
public class LiveServiceDetailHome extends BaseAct implements OnClickListener {
    private ImageView btn_back;//返回
    private LinearLayout ll_reserveRoot;//布局
    private ImageView iv_share, iv_collect, iv_down;//右侧图标
    private View vw_Line;

    private TextView tv_Expect;//商铺评价
    private LinearLayout ll_shopDetail;//商家详情

    private PullDownListView listView;//

    private LinearLayout ll_reserve, ll_comm;//预约 评论
    private RemoteImageView iv_background, ShopPci;//圆角图片
    private ImageView img_IsCompany;//企业认证

    private TextView tv_CommNum, tv_IsCompany, tv_ShopName, tv_Fraction;//评论数 企业认证 商铺名称
    private TextView tv_notice;//公告

    /**
     * Request codes: each request passes one as its what value, and MyHandler.handleMessage
     * switches on msg.what to route the reply; each code pairs with the method name string next to
     * it.
     */
    private final int GETDETAIL_WHAT = 1;
    private final int GETHOME_WHAT = 2;
    private final int SHOPCOMMLIST_WHAT = 3;
    private final String METHOD_GETDETAIL = "getLiveShopServiceList";
    private final String METHOD_GETHOME = "getLiveServiceShopHomePage";
    private final String METHOD_SHOPCOMMLIST = "getServiceShopCommList";
    /**
     * Collection code and method name, used by collectionShop and handled in the COLLECTION_WHAT
     * case.
     */
    private final int COLLECTION_WHAT = 4;
    private final String METHOD_COLLECTION = "liveServiceCollection";

    /**
     * Created in initWidget before any request is sent, because every request names it as the
     * reply target.
     */
    private MyHandler handler;
    /**
     * Id of the shop being shown, taken from the "shopId" intent extra and sent with every
     * request.
     */
    private String shopId;

    /**
     * load covers the page and shows the error and reload state when a service or home request
     * fails; listView_load is hidden once a list reply succeeds.
     */
    private LoadDataProgress load, listView_load;

    /**
     * Totals as strings from the "count" field of the last service and comment replies;
     * FunctionPublic.str2int converts them for the list footer.
     */
    private String count, commCount;
    /**
     * Holds the next page to request, not the last page shown: it starts at 1 and goes up only
     * after a page arrives with items. For example, after page 1 returns 20 services it is 2, so a
     * foot refresh asks for page 2.
     */
    private int currPage = 1;//列表当前页 本服务列表
    private int commCurrPage = 1;//列表当前页 评论列表
    /**
     * Sent as typeId. The empty string is the id given to the 全部 entry, so the initial value
     * requests all types.
     */
    private String type = "";//选中种类
    /**
     * Sent as type: "0" for all, "1" for recommended, "2" for normal, "3" for unsatisfied and "4"
     * for with pictures, as the filter buttons in onClick set it.
     */
    private String commType = "0";//评论选中类型
    /**
     * Set from the home reply's isCollect field and flipped after each successful collection
     * request; it decides whether the next tap adds or removes the shop.
     */
    private boolean isFav;//是否已收藏

    /**
     * Tab mode as a string: "0" for the service list, "1" for comments. onClick sets it after
     * sending the matching request.
     */
    private String isComm = "0";//是否评论分类

    //列表adapter
    private LiveServiceDetailHomeAdapter adapter;
    /**
     * Backing list of the services adapter. It is cleared whenever comment data is applied,
     * because both adapters share one ListView.
     */
    private ArrayList<LiveServiceDetailHomeListVo> itemList = new ArrayList<LiveServiceDetailHomeListVo>();

    //评论aapter
    private CommListDetailAdapter commAdapter;
    /**
     * Backing list of the comment adapter. It is cleared whenever service data is applied, for the
     * same reason.
     */
    private ArrayList<CommListInfoVo> commList = new ArrayList<CommListInfoVo>();

    // 商家详情
    private LiveServiceDetailHomeVo detailInfoVo;

    /**
     * Last comment reply, kept so that setCommData can read the per-filter counts for the button
     * labels.
     */
    private GetServiceShopCommList liveServiceCommVo;//评论信息

    //分类
    private PopupWindow mPopWindow;
    /**
     * Reassigned for each top-bar label in setHomeData, so each label gets its own params object.
     */
    private LinearLayout.LayoutParams layoutParams;
    private LinearLayout ll_root_add, ll_more;//更多
    private View ll_popBg;
    private LinearLayout ll_up, ll_dynRoot;
    private TextView tv_comm, tv_reserve;
    private View line_reserve, line_comm;//预约、评论下划线
    private LinearLayout ll_reserve_typeRoot, ll_commTypeRoot;//预约、评论分类
    private TextView tv_all, tv_recomm, tv_normal, tv_pic, tv_nosatisfy;//评论类型
    private TextView tv_scoretxt;//评论分数标题
    private LinearLayout ll_commRoot;//是否显示评论
    /**
     * Every cell in the popup grid, blank padding cells included, kept so their style can be reset
     * when another cell is chosen.
     */
    private ArrayList<TextView> tvList = new ArrayList<TextView>();//分类tv
    /**
     * Every label in the top type bar, kept so they can be recolored when a type is chosen from
     * the bar or the popup.
     */
    private ArrayList<TextView> topTvList = new ArrayList<TextView>();//首页分页tv

    /**
     * All type entries: a leading 全部 entry, then the server's types, then blank padding.
     * setHomeData fills it and showPopupWindow pads it further.
     */
    ArrayList<LiveServiceTypeList> typeLists = new ArrayList<LiveServiceTypeList>();
    /**
     * Pixel sizes converted once from dp: a 40 dp row height and a 10 dp right margin between
     * labels.
     */
    private int margin_40 = PublicUtil.dip2px(40);
    private int margin_10 = PublicUtil.dip2px(10);

    /**
     * Row containers used while building a type grid. setHomeData and showPopupWindow share it,
     * and showPopupWindow clears it before building its own rows.
     */
    private ArrayList<LinearLayout> linArray = new ArrayList<LinearLayout>();

    /**
     * The activity must be started with a "shopId" extra. The id is stored before initWidget runs,
     * because initWidget sends it with the first requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liveservice_detail_home);
        HQCHApplication.addActivity(this);
        Bundle bundle = getIntent().getExtras();
        shopId = bundle.getString("shopId");
        initWidget();
    }

    /**
     * Binds every view, sets the starting tab and filter state, registers listeners, then starts
     * loading. The order matters: the handler and both progress views must exist before getHome
     * and getDetail run, because replies and error views go through them.
     */
    private void initWidget() {
        iv_share = (ImageView) findViewById(R.id.liveservice_detali_home_imb_share);
        iv_collect = (ImageView) findViewById(R.id.reserve_liveservice_shopdetail_btn_collection);
        btn_back = (ImageView) findViewById(R.id.reserve_liveservice_shopdetail_btn_back);

        ShopPci = (RemoteImageView) findViewById(R.id.liveservice_detail_home_img_iv);
        tv_ShopName = (TextView) findViewById(R.id.liveservice_detail_home_shopname);
        tv_notice = (TextView) findViewById(R.id.liveservice_detail_home_tv_notice);
        img_IsCompany = (ImageView) findViewById(R.id.liveservice_detail_home_logo);
        tv_IsCompany = (TextView) findViewById(R.id.liveservice_detail_home_tv_logo);
        vw_Line = findViewById(R.id.liveservice_detail_home_vw_line);

        tv_Fraction = (TextView) findViewById(R.id.liveservice_detail_home_tv_fraction);
        tv_Expect = (TextView) findViewById(R.id.liveservice_detail_home_tv_expect);
        tv_CommNum = (TextView) findViewById(R.id.liveservice_detail_home_tv_commentnumber);

        listView = (PullDownListView) findViewById(R.id.liveservice_detail_home_listview);
        ll_reserveRoot = (LinearLayout) findViewById(R.id.liveservice_detail_home_ll_root);
        iv_background = (RemoteImageView) findViewById(R.id.liveservice_detail_home_img_background);
        ll_reserve = (LinearLayout) findViewById(R.id.liveservice_detail_home_ll_reserve);
        ll_comm = (LinearLayout) findViewById(R.id.liveservice_detail_home_ll_comm);
        iv_down = (ImageView) findViewById(R.id.liveservice_detail_home_imb_down);
        ll_root_add = (LinearLayout) findViewById(R.id.liveservice_detail_home_ll_type);
        tv_comm = (TextView) findViewById(R.id.liveservice_detail_home_tv_comm);
        tv_reserve = (TextView) findViewById(R.id.liveservice_detail_home_but_appointment);
        line_reserve = findViewById(R.id.liveservice_detail_home_ll_line1);
        line_comm = findViewById(R.id.liveservice_detail_home_ll_line2);
        ll_reserve_typeRoot = (LinearLayout) findViewById(R.id.liveservice_detail_home_ll_reserve_type_root);
        ll_commTypeRoot = (LinearLayout) findViewById(R.id.liveservice_detail_home_imb_ll_comm_typeroot);
        tv_all = (TextView) findViewById(R.id.liveservice_detail_home_tv_all);
        tv_recomm = (TextView) findViewById(R.id.liveservice_detail_home_tv_recomm);

        tv_normal = (TextView) findViewById(R.id.liveservice_detail_home_tv_normal);
        tv_pic = (TextView) findViewById(R.id.liveservice_detail_home_tv_pic);
        tv_nosatisfy = (TextView) findViewById(R.id.liveservice_detail_home_tv_nosatisfy);
        tv_scoretxt = (TextView) findViewById(R.id.liveservice_detail_home_tv_fraction_txt);
        ll_commRoot = (LinearLayout) findViewById(R.id.liveservice_detail_home_ll_commroot);
        ll_more = (LinearLayout) findViewById(R.id.liveservice_detail_home_ll_more);
        // Resets all comment filter buttons to the unselected shape, then marks 全部 as selected to
        // match commType "0".
        setbtnColor();
        tv_all.setBackgroundResource(R.drawable.shape_liveservice_comm_no);
        ll_shopDetail = (LinearLayout) findViewById(R.id.liveservice_detail_home_ll_shop);
        // Without a stored location the page closes. finish() only schedules closing, so the rest
        // of this method still runs.
        if (YYGYContants.LOCATION_DETAIL == null) {
            initToast("您当前不支持定位,请进行相关设置");
            finish();
        }
        // Starts in service mode: the comment filters and comment underline are hidden, and the
        // service tab label and underline use the theme color.
        ll_commTypeRoot.setVisibility(View.GONE);
        FunctionPublic.setTextColor(tv_reserve, HQCHApplication.PERSIONCENTER_TOP_COLOR);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, line_reserve);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, line_comm);
        line_comm.setVisibility(View.GONE);
        //注册点击事件
        btn_back.setOnClickListener(this);
        iv_collect.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        ll_reserve.setOnClickListener(this);
        ll_comm.setOnClickListener(this);
        iv_down.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_recomm.setOnClickListener(this);
        tv_normal.setOnClickListener(this);
        tv_pic.setOnClickListener(this);
        tv_nosatisfy.setOnClickListener(this);
        ll_shopDetail.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        // The handler and both progress views are set up before the first requests below.
        handler = new MyHandler();
        loadDialog = createLoadingDialog(R.string.loaddata);
        load = (LoadDataProgress) findViewById(R.id.liveservice_detail_home_wid_loaddata);
        listView_load = (LoadDataProgress) findViewById(R.id.liveservice_detail_home_wid_listview_loaddata);
        initListView();
        // Home data and the service list are requested together. Their replies can arrive in
        // either order, and each has its own case in MyHandler.
        getHome(GETHOME_WHAT);
        getDetail(GETDETAIL_WHAT);
    }

    /**
     * Puts every comment filter button back to the unselected shape; callers then give the chosen
     * one shape_liveservice_comm_no.
     */
    private void setbtnColor() {
        tv_all.setBackgroundResource(R.drawable.shape_liveservice_comm);
        tv_recomm.setBackgroundResource(R.drawable.shape_liveservice_comm);
        tv_normal.setBackgroundResource(R.drawable.shape_liveservice_comm);
        tv_pic.setBackgroundResource(R.drawable.shape_liveservice_comm);
        tv_nosatisfy.setBackgroundResource(R.drawable.shape_liveservice_comm);
    }

    /**
     * Wires the list's item-click, pull-down and scroll-to-bottom listeners. Each listener reads
     * isComm when it fires, so the same listeners serve whichever tab is active.
     */
    @SuppressLint("SimpleDateFormat")
    private void initListView() {
        // isComm is still "0" when initWidget calls this, so the click listener is always
        // attached; the inner check stops comment rows from opening a service page.
        if ("0".equals(isComm)) {
            listView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    //进入服务详情页
                    if ("0".equals(isComm)) {
                        Intent intent = new Intent(LiveServiceDetailHome.this, FreeShopDetail.class);
                        // The row position is one ahead of the itemList index here, so position 1
                        // opens itemList[0].
                        intent.putExtra("serviceId", itemList.get(position - 1).getServiceId());
                        startActivity(intent);
                    }
                }
            });
        }
        // 下拉刷新监听器
        listView.setonRefreshListener(new OnRefreshListener() {

            // Pull-down restarts the active list from page 1; setData or setCommData then drops
            // the old rows because the page is 1.
            public void onRefresh() {
                if ("0".equals(isComm)) {
                    currPage = 1;
                    getDetail(GETDETAIL_WHAT);
                } else {
                    commCurrPage = 1;
                    getCommList(SHOPCOMMLIST_WHAT);
                }
            }
        }, true);

        //当滑动到底部的时候处理事件
        listView.setonFootRefreshListener(new OnFootRefreshListener() {
            // Reaching the bottom requests the stored page number, which the last successful load
            // advanced, so the next page is appended.
            public void onFootRefresh() {
                if ("0".equals(isComm)) {
                    getDetail(GETDETAIL_WHAT);
                } else {
                    getCommList(SHOPCOMMLIST_WHAT);
                }
            }
        });
    }

    /**
     * Runs after each service reply. It shows a toast when nothing is loaded and passes the total
     * and loaded counts to the list; with no items it passes 0 and 0.
     */
    private void checkResult() {
        if (itemList.size() == 0) {
            HQCHApplication.instance.initToast("暂无内容", 0);
        }
        if (itemList != null && itemList.size() > 0) {
            // onFootNodata gets the server total and the loaded size, for example 45 and 40 after
            // two pages of 20.
            listView.onFootNodata(FunctionPublic.str2int(count), itemList.size());
        } else {
            listView.onFootNodata(0, 0);
        }
    }

    /**
     * Applies one page of services. Comment rows are cleared first so the shared list never mixes
     * the two kinds. Page 1 replaces itemList and later pages append. currPage moves on only when
     * the page had items, so an empty page leaves the next request at the same page.
     */
    private void setData(ArrayList<LiveServiceDetailHomeListVo> list) {
        commList.clear();
        if (commAdapter != null) {
            commAdapter.notifyDataSetChanged();
        }
        if (currPage == 1) {
            itemList.clear();//清空老数据
        }
        if (list != null && list.size() > 0) {
            itemList.addAll(list);
            currPage++;
        }
        // The list is rebound to the services adapter on every call, because the comment tab may
        // have set the other adapter.
        if (adapter == null) {
            adapter = new LiveServiceDetailHomeAdapter(this, itemList);
            listView.setAdapter(adapter);
        } else {
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 商家服务列表
     *
     * @param what
     */
    private void getDetail(int what) {
        // Builds the service-list request from shopId, type, currPage and location, asking for 20
        // items a page. memberId is the logged-in user's id from getInfo().
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("shopId", shopId);
        map.put("typeId", type);
        map.put("currPage", currPage);
        map.put("location", YYGYContants.LOCATION);
        map.put("pageSize", 20);
        // WebServicePool carries the what code and handler, so the reply comes back as a Message
        // to MyHandler under that code.
        WebServicePool pool = new WebServicePool(what, handler, "json", this.map2Json(map), "http://ws.service.example", YYGYContants.LIVESERVICE_BASE, METHOD_GETDETAIL);
        pool.doRequest(pool);
    }

    /**
     * 商家主页
     *
     * @param what
     */

    public void getHome(int what) {
        // Requests the shop header data and its type list, with no paging. The GETHOME_WHAT case
        // handles the reply and passes it to setHomeData.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("shopId", shopId);
        WebServicePool pool = new WebServicePool(what, handler, "json", this.map2Json(map), "http://ws.service.example", YYGYContants.LIVESERVICE_BASE, METHOD_GETHOME);
        pool.doRequest(pool);
    }

    /**
     * 获取评论
     *
     * @param what
     */
    public void getCommList(int what) {
        // Requests one page of 20 comments for the current commType and commCurrPage; no member id
        // is sent.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("shopId", shopId);
        map.put("type", commType);
        map.put("currPage", commCurrPage);
        map.put("pageSize", 20);
        WebServicePool pool = new WebServicePool(what, handler, "json", this.map2Json(map), "http://ws.service.example", YYGYContants.LIVESERVICE_BASE, METHOD_SHOPCOMMLIST);
        pool.doRequest(pool);
    }

    /**
     * 收藏/取消收藏
     *
     * @param what
     */
    private void collectionShop(int what, String operateType) {
        // operateType "1" adds the shop to the user's collection and "0" removes it, as onClick
        // chooses from isFav; type is always "2".
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("type", "2");
        map.put("operateType", operateType);
        map.put("shopId", shopId);
        WebServicePool pool = new WebServicePool(what, handler, "json", this.map2Json(map), "http://ws.service.example", YYGYContants.LIVESERVICE_BASE, METHOD_COLLECTION);
        pool.doRequest(pool);
    }

    @Override
    public void onClick(View v) {
        // Handles every click registered with this activity, including the popup's up arrow and
        // background once the popup exists.
        switch (v.getId()) {
            case R.id.reserve_liveservice_shopdetail_btn_back:
            finish();
            break;
            case R.id.reserve_liveservice_shopdetail_btn_collection:
            // With no logged-in user id, the tap opens the login screen instead of sending a
            // request.
            if (getInfo().getUserId() == null) {
                Intent intent = new Intent(LiveServiceDetailHome.this, YYGYContants.getLoginClass());
                startActivity(intent);
                break;
            }
            // isFav is not changed here; it flips only when the COLLECTION_WHAT reply succeeds.
            if (isFav) {
                collectionShop(COLLECTION_WHAT, "0");
            } else {
                collectionShop(COLLECTION_WHAT, "1");
            }
            break;

            case R.id.liveservice_detail_home_ll_comm:
            //评论
            FunctionPublic.setTextColor(tv_CommNum, HQCHApplication.PERSIONCENTER_TOP_COLOR);
            FunctionPublic.setTextColor(tv_comm, HQCHApplication.PERSIONCENTER_TOP_COLOR);
            FunctionPublic.setTextColor(tv_reserve, "666666");
            line_comm.setVisibility(View.VISIBLE);
            line_reserve.setVisibility(View.GONE);
            ll_reserve_typeRoot.setVisibility(View.GONE);
            ll_commTypeRoot.setVisibility(View.VISIBLE);
            commCurrPage = 1;//当前页
            getCommList(SHOPCOMMLIST_WHAT);
            // isComm changes after the request is sent; the SHOPCOMMLIST_WHAT case drops any reply
            // that arrives while isComm is not "1".
            isComm = "1";
            break;
            case R.id.liveservice_detail_home_ll_reserve:
            //服务
            FunctionPublic.setTextColor(tv_reserve, HQCHApplication.PERSIONCENTER_TOP_COLOR);
            FunctionPublic.setTextColor(tv_CommNum, "535353");
            FunctionPublic.setTextColor(tv_comm, "878787");
            line_comm.setVisibility(View.GONE);
            line_reserve.setVisibility(View.VISIBLE);
            ll_reserve_typeRoot.setVisibility(View.VISIBLE);
            ll_commTypeRoot.setVisibility(View.GONE);
            currPage = 1;//当前页
            getDetail(GETDETAIL_WHAT);
            isComm = "0";
            break;
            case R.id.liveservice_detail_home_ll_shop:
            // Opens the full shop detail with detailInfoVo as an extra; detailInfoVo is null until
            // the home reply has been parsed.
            Intent intent = new Intent(LiveServiceDetailHome.this, ShopDetail.class);
            intent.putExtra("shopId", shopId);
            intent.putExtra("detailInfoVo", detailInfoVo);
            startActivity(intent);
            break;
            case R.id.liveservice_detail_home_tv_all:
            //全部
            setbtnColor();
            tv_all.setBackgroundResource(R.drawable.shape_liveservice_comm_no);
            commType = "0";
            commCurrPage = 1;
            getCommList(SHOPCOMMLIST_WHAT);
            break;
            case R.id.liveservice_detail_home_tv_normal:
            //普通评论
            setbtnColor();
            tv_normal.setBackgroundResource(R.drawable.shape_liveservice_comm_no);
            commType = "2";
            commCurrPage = 1;
            getCommList(SHOPCOMMLIST_WHAT);
            break;
            case R.id.liveservice_detail_home_tv_nosatisfy:
            //不满意
            setbtnColor();
            tv_nosatisfy.setBackgroundResource(R.drawable.shape_liveservice_comm_no);
            commType = "3";
            commCurrPage = 1;
            getCommList(SHOPCOMMLIST_WHAT);
            break;
            case R.id.liveservice_detail_home_tv_pic:
            //有图
            setbtnColor();
            tv_pic.setBackgroundResource(R.drawable.shape_liveservice_comm_no);
            commType = "4";
            commCurrPage = 1;
            getCommList(SHOPCOMMLIST_WHAT);
            break;
            case R.id.liveservice_detail_home_tv_recomm:
            //推荐
            setbtnColor();
            tv_recomm.setBackgroundResource(R.drawable.shape_liveservice_comm_no);
            commType = "1";
            commCurrPage = 1;
            getCommList(SHOPCOMMLIST_WHAT);
            break;
            // A tap on the popup background closes it. mPopWindow exists here, because these views
            // only exist inside the popup.
            case R.id.liveservice_shopdetail_popup_ll_bg:
            mPopWindow.dismiss();
            break;
            case R.id.liveservice_shopdetail_popup_ll_up:
            case R.id.liveservice_shopdetail_popup_ll_dynroot:
            mPopWindow.dismiss();
            break;

            // Both the 更多 row and the down arrow open the type popup.
            case R.id.liveservice_detail_home_ll_more:
            case R.id.liveservice_detail_home_imb_down:
            showPopupWindow();
            break;

            default:
            break;
        }
    }

    /**
     * Fills the header from detailInfoVo and builds the top type bar from the server's type list.
     * detailInfoVo must already be set, as the GETHOME_WHAT case does before calling this.
     */
    private void setHomeData(ArrayList<LiveServiceTypeList> list) {
        ShopPci.setImageUrl(detailInfoVo.getIconUrl());
        iv_background.setImageUrl(detailInfoVo.getPicUrl());
        // An empty notice shows the 暂无公告 placeholder.
        if (StringUtil.isNull(detailInfoVo.getNotice())) {
            tv_notice.setText("暂无公告");
        } else {
            tv_notice.setText(detailInfoVo.getNotice() + "");
        }
        tv_CommNum.setText("(" + detailInfoVo.getCommCount() + ")");//评论数量
        // shopType "1" shows the enterprise badge and "2" the individual business badge; any other
        // value hides the badge, its text and the divider.
        if ("1".equals(detailInfoVo.getShopType())) {
            //企业认证
            img_IsCompany.setImageResource(R.drawable.icon_company_trans);
            FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, img_IsCompany);
            tv_IsCompany.setText("企业认证");
        } else if ("2".equals(detailInfoVo.getShopType())) {
            //个人工商户
            img_IsCompany.setImageResource(R.drawable.merchant_picture);
            FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, img_IsCompany);
            tv_IsCompany.setText("个人工商户");
        } else {
            //个人
            img_IsCompany.setVisibility(View.GONE);
            tv_IsCompany.setVisibility(View.GONE);
            vw_Line.setVisibility(View.GONE);
        }
        // isCollect "1" means the shop is already collected; this sets the starting isFav for the
        // first collection tap.
        if ("1".equals(detailInfoVo.getIsCollect())) {
            isFav = true;
            iv_collect.setImageResource(R.drawable.icon_fav_checked);
        } else {
            isFav = false;
            iv_collect.setImageResource(R.drawable.icon_fav_white);
        }
        // isShowComment decides whether the comment tab and the score block appear at all.
        if ("1".equals(detailInfoVo.getIsShowComment())) {
            ll_comm.setVisibility(View.VISIBLE);
            ll_commRoot.setVisibility(View.VISIBLE);
        } else {
            ll_comm.setVisibility(View.GONE);
            ll_commRoot.setVisibility(View.GONE);
        }
        tv_ShopName.setText(detailInfoVo.getName() + "");

        tv_Fraction.setText(detailInfoVo.getCommScore() + "");//评论分数
        //根据评分显示评价
        if (detailInfoVo.getCommScore() >= 4.8) {
            tv_Expect.setText("超出预期");
        } else if (detailInfoVo.getCommScore() >= 4.5) {
            tv_Expect.setText("极好");
        } else if (detailInfoVo.getCommScore() >= 4.0) {
            tv_Expect.setText("不错");
        } else if (detailInfoVo.getCommScore() >= 3.0) {
            tv_Expect.setText("一般");
        } else if (detailInfoVo.getCommScore() >= 2.0) {
            tv_Expect.setText("较差");
        } else {
            tv_Expect.setText("很差");
        }
        // A score of exactly 0 replaces the band text above with 暂无评论 and hides the number and its
        // title.
        if (detailInfoVo.getCommScore() == 0) {
            tv_Expect.setText("暂无评论");
            tv_Fraction.setVisibility(View.GONE);
            tv_scoretxt.setVisibility(View.GONE);
        }
        //首页分类
        LiveServiceTypeList allType = new LiveServiceTypeList();
        allType.setServiceTypeId("");
        allType.setServiceTypeName("全部");
        typeLists.add(allType);
        typeLists.addAll(list);
        // Pads with blank entries up to four items so the top bar has four cells; one server type
        // gives 全部, that type and two blanks.
        while (typeLists.size() < 4) {
            LiveServiceTypeList typeAllInfo = new LiveServiceTypeList();
            typeAllInfo.setServiceTypeId("");
            typeAllInfo.setServiceTypeName("");
            typeLists.add(typeAllInfo);
        }
        //首页分类
        if (typeLists != null && typeLists.size() > 0) {
            ll_root_add.removeAllViews();
            int lineCount = 0;
            for (int i = 0; i < typeLists.size(); i++) {
                LiveServiceTypeList vo = typeLists.get(i);
                // A new row starts at i = 4, 7, 10 and so on, while items 0 to 3 fill row 0. Only
                // row 0 is attached below, so the top bar shows the first four entries and the
                // later rows are never added to it.
                if (i > 3 && i % 3 == 1) {
                    lineCount++;
                    LinearLayout lin = new LinearLayout(mContext);
                    lin.setOrientation(LinearLayout.HORIZONTAL);
                    lin.setGravity(Gravity.CENTER_VERTICAL);
                    lin.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, margin_40));
                    linArray.add(lin);
                } else if (lineCount == 0) {
                    // Row 0 is created once, while linArray is still empty.
                    if (linArray.size() == 0) {
                        LinearLayout lin = new LinearLayout(mContext);
                        lin.setOrientation(LinearLayout.HORIZONTAL);
                        lin.setGravity(Gravity.CENTER_VERTICAL);
                        lin.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, margin_40));
                        linArray.add(lin);
                    }
                }
                TextView tv = new TextView(mContext);
                tv.setGravity(Gravity.CENTER);
                FunctionPublic.setTextStyle(tv, vo.getServiceTypeName(), "14", "666666", "0");

                // Weight 1 spreads the labels across the row, and the 10 dp right margin separates
                // them.
                layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, PublicUtil.dip2px(27), 1);
                layoutParams.setMargins(0, 0, margin_10, 0);
                tv.setLayoutParams(layoutParams);

                // The tag holds the type id that the click listener reads back.
                tv.setTag(vo.getServiceTypeId() + "");
                topTvList.add(tv);
                tv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Choosing a type here recolors only the top-bar labels, then reloads the
                        // service list from page 1 with the new typeId.
                        type = (String) v.getTag();
                        for (int i = 0; i < topTvList.size(); i++) {
                            FunctionPublic.setTextColor(topTvList.get(i), "666666");
                        }
                        FunctionPublic.setTextColor((TextView) v, HQCHApplication.PERSIONCENTER_TOP_COLOR);
                        currPage = 1;
                        getDetail(GETDETAIL_WHAT);
                    }
                });
                linArray.get(lineCount).addView(tv);
            }
        }
        // Only the first row is added to the bar; this loop runs once.
        for (int j1 = 0; j1 < 1; j1++) {
            ll_root_add.addView(linArray.get(j1));
        }
    }

    /**
     * Shows a grid of all types below ll_reserveRoot, and does nothing until the home reply has
     * set detailInfoVo. The grid is built on the first call only; later calls show the same window
     * again, so its cells keep their last selection.
     */
    private void showPopupWindow() {
        if (detailInfoVo == null) {
            return;
        }
        if (mPopWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.liveservice_shopdetail_popwindow, null);
            mPopWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            mPopWindow.setContentView(view);

            ll_up = (LinearLayout) view.findViewById(R.id.liveservice_shopdetail_popup_ll_up);
            ll_dynRoot = (LinearLayout) view.findViewById(R.id.liveservice_shopdetail_popup_ll_dynroot);
            ll_popBg = view.findViewById(R.id.liveservice_shopdetail_popup_ll_bg);
            ll_up.setOnClickListener(this);
            ll_popBg.setOnClickListener(this);
            // linArray still holds the top bar's rows. Clearing it lets this grid start with new
            // rows, while the bar keeps the row already attached to it.
            linArray.clear();
            ll_dynRoot.removeAllViews();

            // Pads typeLists with blanks so that rows have four cells: 6 entries get 2 blanks to
            // make 8, and 4 entries give a range of 4 and also become 8.
            int range = 4 - typeLists.size() % 4;
            for (int a = 0; a < range; a++) {
                LiveServiceTypeList typeAllInfo = new LiveServiceTypeList();
                typeAllInfo.setServiceTypeId("");
                typeAllInfo.setServiceTypeName("");
                typeLists.add(typeAllInfo);
            }
            //首页分类
            if (typeLists != null && typeLists.size() > 0) {
                int lineCount = 0;
                for (int i = 0; i < typeLists.size(); i++) {
                    LiveServiceTypeList vo = typeLists.get(i);
                    // (i + 1) % 4 == 1 holds when i is a multiple of 4, so rows hold indices 0 to
                    // 3, 4 to 7, and so on.
                    if (i > 3 && (i + 1) % 4 == 1) {
                        lineCount++;
                        LinearLayout lin = new LinearLayout(mContext);
                        lin.setOrientation(LinearLayout.HORIZONTAL);
                        lin.setGravity(Gravity.CENTER_VERTICAL);
                        lin.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PublicUtil.dip2px(40)));
                        linArray.add(lin);
                    } else if (lineCount == 0) {
                        if (linArray.size() == 0) {
                            LinearLayout lin = new LinearLayout(mContext);
                            lin.setOrientation(LinearLayout.HORIZONTAL);
                            lin.setGravity(Gravity.CENTER_VERTICAL);
                            lin.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PublicUtil.dip2px(40)));
                            linArray.add(lin);
                        }
                    }
                    TextView tv = new TextView(mContext);
                    tv.setGravity(Gravity.CENTER);
                    FunctionPublic.setTextStyle(tv, vo.getServiceTypeName(), "14", "666666", "0");
                    // Width 0 with weight 1 gives the four cells of a row equal width.
                    tv.setLayoutParams(new LinearLayout.LayoutParams(0, PublicUtil.dip2px(30), 1));
                    tv.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
                    tv.setTag(vo.getServiceTypeId() + "");
                    // Blank padding cells get a transparent background and no click listener.
                    if (StringUtil.isNull(vo.getServiceTypeName())) {
                        tv.setBackgroundResource(R.drawable.tranpress);
                    } else {
                        tv.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Choosing a popup type closes the window, resets every named
                                // popup cell to grey and highlights the top-bar label with the
                                // same text. It then reloads from page 1 and marks this cell red
                                // with white text.
                                type = (String) v.getTag();
                                mPopWindow.dismiss();
                                for (int i = 0; i < tvList.size(); i++) {
                                    if (StringUtil.isNotNull(tvList.get(i).getText().toString())) {
                                        tvList.get(i).setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
                                        FunctionPublic.setTextColor(tvList.get(i), "666666");
                                    }
                                }
                                for (int i = 0; i < topTvList.size(); i++) {
                                    FunctionPublic.setTextColor(topTvList.get(i), "666666");
                                    if (((TextView) v).getText().equals(topTvList.get(i).getText())) {
                                        FunctionPublic.setTextColor(topTvList.get(i), HQCHApplication.PERSIONCENTER_TOP_COLOR);
                                    }
                                }
                                currPage = 1;
                                getDetail(GETDETAIL_WHAT);
                                v.setBackgroundResource(R.drawable.red_cornor_shape_btnbg);
                                FunctionPublic.setTextColor((TextView) v, "ffffff");
                            }
                        });
                    }
                    // Each cell goes into the current row and into tvList, then gets its 10 dp
                    // right margin through the params set above.
                    linArray.get(lineCount).addView(tv);
                    tvList.add(tv);
                    ((LinearLayout.LayoutParams) tv.getLayoutParams()).setMargins(0, 0, margin_10, 0);
                }
            }
            // Unlike the top bar, the popup adds every row.
            for (int j1 = 0; j1 < linArray.size(); j1++) {
                ll_dynRoot.addView(linArray.get(j1));
            }
            // Opens the popup anchored under ll_reserveRoot.
            PublicUtil.showAsDropDown(mPopWindow, ll_reserveRoot, 0, 0);
        } else {
            PublicUtil.showAsDropDown(mPopWindow, ll_reserveRoot, 0, 0);
        }
    }

    // Handler处理类
    private class MyHandler extends Handler {
        /**
         * Receives every web-service reply sent to this handler. The reply text is read from the
         * "soresult" bundle key and routed by msg.what to the case for the request that sent it.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            String result = b.getString("soresult");
            // 对返回值进行分类处理
            switch (msg.what) {
                case GETDETAIL_WHAT:
                // Both refresh indicators are stopped before the result is checked, so they end on
                // success and failure alike.
                listView.onHeadRefreshComplete();
                listView.onFootRefreshComplete();
                // A reply counts as failed when it equals NO_DATA or WEB_ERROR, or when
                // YYGYContants.checkResult rejects it; the page error view then offers a reload.
                if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
                    load.showError(R.string.loadfail, true, false, "255");
                    load.setInterfaceRef(new IReloadDataProgress() {
                        @Override
                        public void reloadData() {
                            load.show(R.string.loaddata, true, true, "255");
                            // The reload reads isComm when it is tapped, so it restarts whichever
                            // tab is active from page 1.
                            if ("0".equals(isComm)) {
                                currPage = 1;
                                getDetail(GETDETAIL_WHAT);
                            } else {
                                commCurrPage = 1;
                                getCommList(SHOPCOMMLIST_WHAT);
                            }
                        }
                    });
                } else {
                    listView_load.hidden();
                    try {
                        JSONObject ob = new JSONObject(result);
                        // If "count" is missing, the exception is only printed and count keeps its
                        // previous value.
                        count = ob.getString("count");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Services are read from the reply's "liveServiceList" array. setData must run
                    // before checkResult, because checkResult reads itemList.
                    ArrayList<LiveServiceDetailHomeListVo> pArray = JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<LiveServiceDetailHomeListVo>>() {
                    }.getType(), "liveServiceList");
                    setData(pArray);
                    checkResult();
                }
                break;
                case GETHOME_WHAT:
                // A failed home reply leaves the header empty and offers a reload that repeats
                // only the home request.
                if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
                    load.showError(R.string.loadfail, true, false, "255");
                    load.setInterfaceRef(new IReloadDataProgress() {
                        @Override
                        public void reloadData() {
                            load.show(R.string.loaddata, true, true, "255");
                            getHome(GETHOME_WHAT);
                        }
                    });
                } else {
                    load.hidden();
                    // detailInfoVo is set before setHomeData, which reads it, and before the popup
                    // can open.
                    detailInfoVo = JsonParserUtil.parseJson2Vo(result, LiveServiceDetailHomeVo.class);
                    ArrayList<LiveServiceTypeList> typeList = detailInfoVo.getLiveServiceTypeList();
                    setHomeData(typeList);
                }
                break;
                case SHOPCOMMLIST_WHAT:
                //评论
                listView.onHeadRefreshComplete();
                listView.onFootRefreshComplete();
                // Comment replies are dropped when the comment tab is not active or the reply
                // failed; no error view is shown for them.
                if (!"1".equals(isComm) || WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
                    break;
                }
                listView_load.hidden();
                try {
                    JSONObject ob = new JSONObject(result);
                    commCount = ob.getString("count");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The whole reply is kept in liveServiceCommVo for its filter counts, and the rows
                // come from its shop list.
                liveServiceCommVo = JsonParserUtil.parseJson2Vo(result, GetServiceShopCommList.class);
                ArrayList<CommListInfoVo> list = liveServiceCommVo.getServiceShopList();
                setCommData(list);
                break;
                case COLLECTION_WHAT:
                // The messages are chosen from isFav before it flips, so they describe the action
                // just sent; isFav and the icon change only when checkResult returns true.
                if (checkResult(result, isFav ? "取消收藏失败" : "收藏失败", isFav ? "取消收藏成功" : "收藏成功")) {
                    if (isFav) {
                        isFav = false;
                        iv_collect.setImageResource(R.drawable.icon_fav_white);
                    } else {
                        isFav = true;
                        iv_collect.setImageResource(R.drawable.icon_fav_checked);
                    }
                }
                break;

                default:
                break;
            }
        }
    }

    /**
     * Applies one page of comments the same way setData applies services. Service rows are cleared
     * and the filter labels get their counts. Page 1 replaces commList, and commCurrPage moves on
     * only when the page had items. The list is rebound to the comment adapter each time, and its
     * footer gets the comment total and the loaded size.
     */
    private void setCommData(ArrayList<CommListInfoVo> list) {
        itemList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (liveServiceCommVo != null) {
            // Labels show per-filter counts, for example 推荐(12); the 全部 label is not updated.
            tv_recomm.setText("推荐(" + liveServiceCommVo.getRecommendedCount() + ")");
            tv_normal.setText("一般(" + liveServiceCommVo.getNormalCount() + ")");
            tv_pic.setText("有图 (" + liveServiceCommVo.getPicCount() + ")");
            tv_nosatisfy.setText("不满意 (" + liveServiceCommVo.getUnsatisfyCount() + ")");
        }
        if (commCurrPage == 1) {
            commList.clear();
        }
        if (list != null && list.size() > 0) {
            commList.addAll(list);
            commCurrPage++;
        }
        if (commAdapter == null) {
            commAdapter = new CommListDetailAdapter(this, commList);
            listView.setAdapter(commAdapter);
        } else {
            listView.setAdapter(commAdapter);
            commAdapter.notifyDataSetChanged();
        }
        if (commList.size() == 0) {
            HQCHApplication.instance.initToast("暂无内容", 0);
        }
        if (commList != null && commList.size() > 0) {
            listView.onFootNodata(FunctionPublic.str2int(commCount), commList.size());
        } else {
            listView.onFootNodata(0, 0);
        }
    }
}
