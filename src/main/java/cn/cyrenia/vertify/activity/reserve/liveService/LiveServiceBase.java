/*
 * Lists the live services of one category, given by liveServiceSortSourceId from the intent, paged
 * 20 at a time and ordered by the sort the user picks. getDetail sends the sort type, page,
 * location and member id to the getLiveServiceList web method; the single MyHandler parses the
 * liveServiceList array, and setData merges it into itemList, the list the adapter shows.
 * Pull-down refresh, sort tabs, the retry button and a new address from the chooser screen all
 * reset currPage to 1 before fetching, while pulling at the foot fetches the next page. The screen
 * needs a located street at start and calls finish otherwise.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceInfoVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.LiveServiceBaseAdapter;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveServiceBase extends BaseAct implements View.OnClickListener {
    /**
     * Message what shared by all list requests and checked in handleMessage.
     */
    private final int GETDETAIL_WHAT = 1;
    private final String METHOD_GETDETAIL = "getLiveServiceList";
    private RelativeLayout rel_topMenu;//顶部布局
    private TextView base_city;
    private Button but_back, but_search;
    private LinearLayout ll_location;
    /**
     * Coordinates sent as the location parameter; this starts as the cached YYGYContants.LOCATION
     * and is replaced by the address chooser's result.
     */
    private String location;
    private MyHandler handler;
    private ClientInitInfoHelpler mHelper;
    private PullDownListView listView;
    /**
     * Next page to fetch, starting at 1; setData clears the rows while it is 1 and increments it
     * only after a non-empty page.
     */
    private int currPage = 1;
    private LoadDataProgress load;
    private Dialog loadDialog;
    private View headView;
    // 要显示距离,默认显示排序为综合排序
    private String type = "1";
    /**
     * The adapter is built over this same list, so the list is cleared and appended in place; item
     * clicks index into it by position.
     */
    private ArrayList<LiveServiceInfoVo> itemList = new ArrayList<>();
    private TextView tv_comprehensive, tv_salesvolume, tv_distance, tv_score;// 综合排序,按销量排序，按距离排序,按评分排序
    private LinearLayout ll_price;
    private TextView tv_price;

    private LiveServiceBaseAdapter adapter;
    /**
     * True while headView is attached to listView; this keeps the header from being added twice.
     */
    private boolean hasHeadView = false;
    private String liveServiceSortSourceId;
    /**
     * Server total from the reply's count field; if that parse fails, the previous value is kept.
     */
    private String count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.liveservice_list_home);
        liveServiceSortSourceId = this.getIntent().getStringExtra("liveServiceSortSourceId");
        initWidget();
    }

    private void initWidget() {
        base_city = (TextView) findViewById(R.id.liveservice_list_tv_address);
        but_back = (Button) findViewById(R.id.liveservice_list_imb_back);
        but_search = (Button) findViewById(R.id.local_list_imb_search);// 搜索按钮
        ll_location = (LinearLayout) findViewById(R.id.liveservice_list_imb_ll_place);// 选择地址的布局
        tv_comprehensive = (TextView) findViewById(R.id.liveservice_list_but_comprehensive);
        tv_salesvolume = (TextView) findViewById(R.id.lliveservice_list_but_salesvolume);
        tv_distance = (TextView) findViewById(R.id.liveservice_list_but_distance);
        tv_score = (TextView) findViewById(R.id.liveservice_list_but_score);
        rel_topMenu = (RelativeLayout) findViewById(R.id.liveservice_base_topmenu);

        // The top bar uses the same configured color that marks the selected sort label below and
        // in onClick.
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,
                rel_topMenu);
        load = (LoadDataProgress) findViewById(R.id.liveservice_list_base_wid_loaddata);
        LayoutInflater headInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; setData attaches or removes it as the list header depending
        // on the first item.
        headView = headInflater.inflate(R.layout.liveservice_allservice_out, null);
        FunctionPublic.setTextColor(tv_comprehensive, HQCHApplication.PERSIONCENTER_TOP_COLOR);
        ll_price = (LinearLayout) findViewById(R.id.liveservice_list_ll_price);
        tv_price = (TextView) findViewById(R.id.liveservice_list_tv_price);

        // Created before the first getDetail call, which passes this handler as the reply target.
        handler = new MyHandler();
        loadDialog = createLoadingDialog(R.string.loaddata);
        listView = (PullDownListView) findViewById(R.id.liveservice_list_base_listview);

        // finish() only asks the activity to close, so the rest of initWidget, including the first
        // request, still runs after the toast.
        if (YYGYContants.LOCATION_DETAIL != null) {// 这個方法必須設置一個位址，否則要進行定位設置
            base_city.setText(YYGYContants.LOCATION_DETAIL.getStreet() + "");
        } else {
            initToast("您当前不支持定位,请进行相关设置");
            finish();
        }

        initListView();
        // 这个地方要扣一个地址，故取缓存的地址
        location = YYGYContants.LOCATION;
        // location must be assigned just above before this call, since getDetail reads it into the
        // request.
        getDetail(GETDETAIL_WHAT); // 当前界面直接显示所有连锁的列表

        but_back.setOnClickListener(this);
        but_search.setOnClickListener(this);
        ll_location.setOnClickListener(this);
        tv_comprehensive.setOnClickListener(this);
        tv_salesvolume.setOnClickListener(this);
        tv_score.setOnClickListener(this);
        tv_distance.setOnClickListener(this);
        ll_price.setOnClickListener(this);

    }

    private void initListView() {
        // Pull-down restarts from page 1; setData then clears the old rows when the reply arrives.
        this.listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {

            public void onRefresh() {
                currPage = 1;
                getDetail(GETDETAIL_WHAT);
            }
        }, true);

        // Pulling at the foot requests currPage as left by the last non-empty reply, which is the
        // next page.
        this.listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {

            @Override
            public void onFootRefresh() {
                getDetail(GETDETAIL_WHAT);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String soapResult = bundle.getString("soresult");//传进来的数据
            // Both pull indicators are closed whether the reply failed or not.
            if (msg.what == GETDETAIL_WHAT) {
                listView.onHeadRefreshComplete();
                listView.onFootRefreshComplete();
                // A reply equal to either transport marker, or one that fails
                // YYGYContants.checkResult, is treated as a failure.
                if (WebServiceRequest.NO_DATA.equals(soapResult) || WebServiceRequest.WEB_ERROR.equals(soapResult) || !YYGYContants.checkResult(soapResult)) {
                    // The blocking dialog is hidden on both paths because the sort tabs show it
                    // before fetching.
                    loadDialog.hide();
                    load.showError(R.string.loadfail, true, false, "255");
                    load.setInterfaceRef(new IReloadDataProgress() {
                        @Override
                        public void reloadData() {
                            load.show(R.string.loaddata, true, true, "255");
                            // A retry restarts at page 1 with the current sort and location.
                            currPage = 1;
                            getDetail(GETDETAIL_WHAT);
                        }
                    });
                } else {

                    load.hidden();
                    loadDialog.hide();
                    try {
                        JSONObject obj = new JSONObject(soapResult);
                        count = obj.getString("count");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Items are read from the reply's liveServiceList array; setData runs before
                    // checkResult because checkResult reads the merged size.
                    ArrayList<LiveServiceInfoVo> item = JsonParserDyn.parseItem2Vo(soapResult,
                            new TypeToken<ArrayList<LiveServiceInfoVo>>() { }.getType(), "liveServiceList");
                    setData(item);
                    checkResult();
                }
            }
        }

    }

    private void checkResult() {
        // No rows after merging gives a toast and tells listView there is nothing to load;
        // otherwise listView gets the total and the loaded count, for example 45 and 40.
        if (itemList.size() == 0)
            HQCHApplication.instance.initToast("暂无内容", 0);

        if (itemList != null && itemList.size() > 0) {
            listView.onFootNodata(FunctionPublic.str2int(count), itemList.size());
        } else {
            listView.onFootNodata(0, 0);
        }
    }

    // 在handler中调用
    private void setData(ArrayList<LiveServiceInfoVo> item) {
        if (currPage == 1) {
            itemList.clear();
        }

        if (item != null && item.size() > 0) {
            itemList.addAll(item);
            currPage++;
        }
        // The header depends only on the first item's isBeyond flag: 0 adds it once, 1 removes it
        // when the list has a header, and any other value leaves it as it is.
        if (itemList != null && itemList.size() >= 1) {
            if ("0".equals(itemList.get(0).getIsBeyond())
                    && hasHeadView == false) {
                listView.addHeaderView(headView);
                headView.setVisibility(View.VISIBLE);
                hasHeadView = true;
            } else if (listView.getHeaderViewsCount() >= 1
                    && "1".equals(itemList.get(0).getIsBeyond())) {
                headView.setVisibility(View.GONE);
                listView.removeHeaderView(headView);
                hasHeadView = false;
            }
        }
        if (adapter == null) {
            // Created on the first reply; later replies reuse it because it already holds
            // itemList.
            adapter = new LiveServiceBaseAdapter(this, itemList, true, "1");
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The click listener is set again on every reply; a tap opens FreeShopDetail with that
        // row's serviceId.
        adapter.setMyItemClick(new LiveServiceBaseAdapter.MyItemClick() {

            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(LiveServiceBase.this, FreeShopDetail.class);
                intent.putExtra("serviceId", itemList.get(position).getServiceId());
                startActivity(intent);
            }
        });
    }

    // 发送查询
    private void getDetail(int requestWhat) {
        // 访问ws的方法
        Map<String, Object> paramsMap = new HashMap<String, Object>();

        paramsMap.put("appId", "YOUR_APP_ID");
        paramsMap.put("memberId", getInfo().getUserId());
        paramsMap.put("location", location);// 经纬度
        paramsMap.put("serviceTogetherId", liveServiceSortSourceId);
        // onClick also sends 6 here for the price sort.
        paramsMap.put("type", type);// 1默认排序， 2销量最高 ，3评分最高， 4：离我最近
        paramsMap.put("currPage", currPage);
        paramsMap.put("pageSize", 20);
        // 初始化参数
        WebServicePool webServicePool = new WebServicePool(requestWhat, this.handler, "json", map2Json(paramsMap),
                "http://ws.example", YYGYContants.LIVESERVICE_BASE,
                METHOD_GETDETAIL);
        // The reply comes back as a Message on handler, with what set to requestWhat and the
        // result under soresult.
        webServicePool.doRequest(webServicePool);
    }

    @Override
    public void onClick(View view) {
        // The selected sort label takes the app's top color; setTextViewColor first resets all
        // five labels to gray.
        String textColor = HQCHApplication.PERSIONCENTER_TOP_COLOR;
        switch (view.getId()) {
            case R.id.liveservice_list_imb_back:
                finish();
                break;

            case R.id.liveservice_list_imb_ll_place:
                Intent intent_place = new Intent(LiveServiceBase.this, ChoseMyAddree.class);
                // Request code 1 is matched in onActivityResult to take the chosen address.
                startActivityForResult(intent_place, 1);
                break;

            case R.id.liveservice_list_but_comprehensive:// 综合排序
                // Each sort tab shows the blocking dialog, sets its type code, restyles the labels
                // and reloads from page 1; handleMessage hides the dialog again.
                loadDialog.show();
                type = "1";
                setTextViewColor();
                FunctionPublic.setTextColor(tv_comprehensive, textColor);
                currPage = 1;
                getDetail(GETDETAIL_WHAT);
                break;
            case R.id.lliveservice_list_but_salesvolume:
                loadDialog.show();
                type = "2";// 销量
                setTextViewColor();
                FunctionPublic.setTextColor(tv_salesvolume, textColor);
                currPage = 1;
                getDetail(GETDETAIL_WHAT);
                break;
            case R.id.liveservice_list_ll_price:
                loadDialog.show();
                type = "6";// 价格
                setTextViewColor();
                FunctionPublic.setTextColor(tv_price, textColor);
                currPage = 1;
                getDetail(GETDETAIL_WHAT);
                break;
            case R.id.liveservice_list_but_score:
                loadDialog.show();
                type = "3";// 按评分
                setTextViewColor();
                FunctionPublic.setTextColor(tv_score, textColor);
                currPage = 1;
                getDetail(GETDETAIL_WHAT);
                break;
            case R.id.liveservice_list_but_distance:
                loadDialog.show();
                type = "4";// 按距离
                setTextViewColor();
                FunctionPublic.setTextColor(tv_distance, textColor);
                currPage = 1;
                getDetail(GETDETAIL_WHAT);
                break;
            case R.id.local_list_imb_search:
                Intent searchIntent = new Intent(this, LiveServiceSearchAll.class);
                searchIntent.putExtra("location", location);
                searchIntent.putExtra("liveServiceSortSourceId", liveServiceSortSourceId);
                // Search opens with the same location and category and with sort type 1.
                searchIntent.putExtra("type", "1");
                startActivity(searchIntent);
                break;
            default:
                break;
        }

    }

    public void setTextViewColor() {
        // Resets every sort label, price included, to gray so that the caller can then highlight
        // one.
        FunctionPublic.setTextColor(tv_price, "#666666");
        FunctionPublic.setTextColor(tv_comprehensive, "#666666");
        FunctionPublic.setTextColor(tv_salesvolume, "#666666");
        FunctionPublic.setTextColor(tv_distance, "#666666");
        FunctionPublic.setTextColor(tv_score, "#666666");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the address chooser applies: its location extra replaces
        // the request location, its name is shown as the current address, and the list reloads
        // from page 1.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            location = data.getStringExtra("location");
            base_city.setText(data.getStringExtra("name"));
            currPage = 1;
            getDetail(GETDETAIL_WHAT);
        }
    }

}
