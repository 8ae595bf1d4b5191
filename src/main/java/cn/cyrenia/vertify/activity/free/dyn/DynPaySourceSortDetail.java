/*
 * Shows one pay-read album: its price, purchase state, favourite flag and a paged list of its
 * resources, with buttons to favourite it and to buy it. getDetail, fav and unfav each post a
 * web-service request tagged with a what code; MyHandler branches on that code. A detail reply
 * refreshes contentVo, the header and itemList. A favourite reply flips the icon and isFav.
 * onResume resets currentPage to 1 and reloads, so the first load and every return from the login
 * or order screen show fresh state.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.free.PayReadSortContentVo;
import cn.cyrenia.mcd.vo.free.SortListItemVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.adapter.DynPaySourceNineAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 付费阅读专辑购买页
 *
 */
public class DynPaySourceSortDetail extends BaseAct implements View.OnClickListener {
    private Button btn_back;
    private ImageView iv_collection;
    private TextView tv_count;
    private TextView tv_price;
    private TextView tv_buy;
    private ImageView iv_buyed;
    private PullDownListView listView;
    private DynPaySourceNineAdapter adapter;
    private RelativeLayout rel_topMenu;
    private LoadDataProgress load;
    private TextView tv_title;

    /**
     * Album id from the "sortId" extra; sent as typeId for the list and as sourceId for favourite
     * and purchase requests.
     */
    private String typeId;
    private String title;
    /**
     * Favourite flag as the server reports it, "1" meaning favourited; null until the first detail
     * reply, which onClick treats as not favourited.
     */
    private String isFav;

    private final String METHOD_GETDETAIL = "getPayReadTypeDetail";
    private final String METHOD_FAV = "collectSource";
    private final String METHOD_UNFAV = "deletePayReadCollection";
    /**
     * What codes that tell MyHandler which request a reply belongs to.
     */
    private final int GETDETAIL_WHAT = 1;
    private final int FAV_WHAT = 2;
    private final int UNFAV_WHAT = 3;
    /**
     * Page for the next detail request; page 1 makes setData clear itemList first.
     */
    private int currentPage = 1;
    private MyHandler handler;
    private ArrayList<SortListItemVo> itemList = new ArrayList<SortListItemVo>();
    /**
     * Album summary from the latest detail reply; setData and checkResult skip it while it is
     * null.
     */
    private PayReadSortContentVo contentVo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dyn_paysource_sort_detail);

        typeId = getIntent().getStringExtra("sortId");
        title = getIntent().getStringExtra("title");

        // No request is made here; onResume follows onCreate and makes the first load.
        initWidget();
    }

    private void initWidget() {
        rel_topMenu = (RelativeLayout) findViewById(R.id.dyn_pay_sort_topmenubg);
        btn_back = (Button) findViewById(R.id.dyn_pay_sort_btn_back);
        tv_count = (TextView) findViewById(R.id.dyn_pay_sort_count);
        tv_price = (TextView) findViewById(R.id.dyn_pay_sort_price);
        tv_buy = (TextView) findViewById(R.id.dyn_pay_sort_buynow);
        iv_collection = (ImageView) findViewById(R.id.dyn_pay_sort_collection);
        iv_buyed = (ImageView) findViewById(R.id.dyn_pay_sort_buyed);
        listView = (PullDownListView) findViewById(R.id.dyn_pay_sort_listview);
        load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        tv_title = (TextView) findViewById(R.id.dyn_pay_sort_title);

        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);

        handler = new MyHandler();

        tv_title.setText(title);

        btn_back.setOnClickListener(this);
        iv_collection.setOnClickListener(this);
        tv_buy.setOnClickListener(this);

        listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {
            public void onRefresh() {
                currentPage = 1;
                getDetail(GETDETAIL_WHAT);
            }
        }, true);

        listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
            public void onFootRefresh() {
                getDetail(GETDETAIL_WHAT);
            }
        });
    }

    /***
     * 获取详情
     * @param what
     */
    private void getDetail(int what) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        // Same paging scheme as the list request, limited to this album by typeId.
        map.put("typeId", typeId);
        map.put("pageSize", 20);
        map.put("currPage", currentPage);

        WebServicePool wsPool = new WebServicePool(what, handler, "json",
                map2Json(map), "http://ws.ckj.example", YYGYContants.PAY_READ_BASE,
                METHOD_GETDETAIL);
        wsPool.doRequest(wsPool);
    }

    /**
     * 收藏
     *
     * @param what
     */
    private void fav(int what) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("sourceId", typeId);
        map.put("type", "2");

        WebServicePool wsPool = new WebServicePool(what, handler, "json",
                map2Json(map), "http://ws.ckj.example", YYGYContants.PAY_READ_BASE,
                METHOD_FAV);
        wsPool.doRequest(wsPool);
    }

    /**
     * 取消收藏
     *
     * @param what
     */
    private void unfav(int what) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("sourceId", typeId);
        map.put("type", "2");

        WebServicePool wsPool = new WebServicePool(what, handler, "json",
                map2Json(map), "http://ws.ckj.example", YYGYContants.PAY_READ_BASE,
                METHOD_UNFAV);
        wsPool.doRequest(wsPool);
    }

    /**
     * 判断是否没数据
     */
    private void checkResult() {
        if (itemList.size() == 0) {
            HQCHApplication.instance.initToast("暂无内容", 0);
        }
        // 上拉加载更多
        if (itemList != null && itemList.size() > 0 && contentVo != null) {
            listView.onFootNodata(FunctionPublic.str2int(contentVo.getTotalNumber()),
                    itemList.size());
        } else {
            listView.onFootNodata(0, 0);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dyn_pay_sort_btn_back:
                finish();
                break;
            case R.id.dyn_pay_sort_collection:
                // Both favourite and buy first need a user id; isLogin opens the login screen
                // otherwise and the tap does nothing.
                if (isLogin()) {
                    // The current isFav decides the toggle: "1" asks to remove, anything else,
                    // including null, asks to add.
                    if ("1".equals(isFav)) {//已收藏，点击取消收藏
                        unfav(UNFAV_WHAT);
                    } else {
                        fav(FAV_WHAT);
                    }
                }
                break;
            case R.id.dyn_pay_sort_buynow:
                if (isLogin()) {
                    Intent intent = new Intent(DynPaySourceSortDetail.this, DynPaySourceOrderPay.class);
                    // The order screen gets type "2" with the album id, the same pair the
                    // favourite calls send.
                    intent.putExtra("type", "2");
                    intent.putExtra("sourceId", typeId);
                    startActivityForResult(intent, 1);
                }
                break;
            default:
                break;
        }
    }

    //登录回来自动刷新
    @Override
    protected void onResume() {
        // Runs after onCreate and on each return, for example from login or the order screen, so
        // the page reloads from 1 and isFav and purchase state come from the server again.
        super.onResume();
        currentPage = 1;
        getDetail(GETDETAIL_WHAT);
    }

    private boolean isLogin() {
        // A null user id means not signed in; the caller gets false and should not go on.
        if (this.getInfo().getUserId() == null) {
            Intent intentA = new Intent(DynPaySourceSortDetail.this, YYGYContants.getLoginClass());
            startActivity(intentA);
            return false;
        } else {
            return true;
        }

    }

    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result = msg.getData().getString("soresult");
            // Replies are told apart only by msg.what, so each request keeps its own code.
            switch (msg.what) {
                case GETDETAIL_WHAT:
                    // Refresh indicators stop before the result is checked, so a failed load also
                    // ends them.
                    listView.onFootRefreshComplete();
                    listView.onHeadRefreshComplete();
                    if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)) {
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

                        // Rows come from the reply's "videoSourceList" array; the summary is
                        // parsed from the same text.
                        ArrayList<SortListItemVo> listtTemp = JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<SortListItemVo>>() {
                        }.getType(), "videoSourceList");
                        contentVo = (PayReadSortContentVo) JsonParserUtil.parseJson2Vo(result, PayReadSortContentVo.class);

                        // setData reads contentVo, so contentVo is assigned first.
                        setData(listtTemp);
                        checkResult();
                    }
                    break;
                case FAV_WHAT:
                    // The three-argument checkResult is not defined in this file; it gets the
                    // failure and success messages and, only when it returns true, the icon and
                    // isFav switch to favourited.
                    if (checkResult(result, "收藏失败，请重试", "收藏成功")) {
                        iv_collection.setImageResource(R.drawable.icon_liked);
                        isFav = "1";
                    }
                    break;
                case UNFAV_WHAT:
                    // Mirror of the favourite branch: only a reply that passes the check switches
                    // the icon and isFav back to "0".
                    if (checkResult(result, "取消收藏失败，请重试", "取消收藏成功")) {
                        iv_collection.setImageResource(R.drawable.icon_like);
                        isFav = "0";
                    }
            }
        }

        /**
         * Refreshes the header from contentVo, then merges one page into itemList like the
         * purchased list: page 1 clears, and a non-empty page appends and advances currentPage.
         */
        private void setData(ArrayList<SortListItemVo> list) {
            if (contentVo != null) {
                // Each detail reply overwrites isFav, so a toggle made earlier is replaced by the
                // server value.
                isFav = contentVo.getIsCollection();

                tv_price.setText(YYGYContants.moneyFlag + contentVo.getPrice());
                tv_count.setText("共" + contentVo.getTotalNumber() + "个内容");

                // isPay "0" marks the album as free: the price shows as free in green, and both
                // the buy button and the bought mark are hidden.
                if ("0".equals(contentVo.getIsPay())) {//专辑包含免费
                    tv_price.setText(" 免费");
                    FunctionPublic.setTextColor(tv_price, "#2BBA43");
                    tv_buy.setVisibility(View.GONE);
                    iv_buyed.setVisibility(View.GONE);

                    //判断除了免费之外是否还有收费资源，有就不显示"免费"标签
                    for (int i = 0; list != null && i < list.size(); i++) {
                        if ("1".equals(list.get(i).getIsPay())) {//有收费资源
                            tv_price.setText("");
                            break;
                        }
                    }
                } else {
                    // For a paid album, isBuy "0" offers the buy button; any other value shows the
                    // bought label and mark instead.
                    if ("0".equals(contentVo.getIsBuy())) {
                        tv_buy.setVisibility(View.VISIBLE);
                        iv_buyed.setVisibility(View.GONE);
                    } else {
                        tv_price.setText(" 已购买");
                        FunctionPublic.setTextColor(tv_price, "#2BBA43");
                        iv_buyed.setVisibility(View.VISIBLE);
                        tv_buy.setVisibility(View.GONE);
                    }
                }


                // This step only switches the icon to favourited; an unfavourited state is not
                // drawn here.
                if ("1".equals(contentVo.getIsCollection())) {
                    iv_collection.setImageResource(R.drawable.icon_liked);
                }
            }

            // Paging works as in the purchased list. Example: after two 20-item pages currentPage
            // is 3; onResume sets it to 1 and the next reply clears the 40 rows.
            if (currentPage == 1) {
                itemList.clear();
            }

            if (list != null && list.size() > 0) {
                itemList.addAll(list);
                currentPage += 1;
            }

            if (adapter == null) {
                // Created once over itemList, so later pages need only a change notification.
                adapter = new DynPaySourceNineAdapter(DynPaySourceSortDetail.this, itemList, "2", "");
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


}
