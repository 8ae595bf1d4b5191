/*
 * Shows the paged list of reviews for one service, whose id arrives in the launching intent,
 * filtered by the tab the user picks. Every fetch goes through getDetail, which sends the current
 * type and currPage as JSON to the getServiceShopCommList web method and gives a fresh MyHandler
 * as the reply target. MyHandler parses the reply, and setData refreshes the tab counts and
 * appends to comm, the list the adapter draws from. A tab click must set type and reset currPage
 * before calling getDetail, because getDetail reads both fields when it builds the request.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.CommListInfoVo;
import cn.cyrenia.mcd.vo.reserve.liveService.GetServiceShopCommList;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.CommListDetailAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @title：点评详情界面
 */
public class CommListDetail extends BaseAct implements View.OnClickListener {

    /**
     * Message what for the list request; getDetail passes it to WebServicePool, and handleMessage
     * only acts on replies carrying it.
     */
    private final int GETDETAIL_WHAT = 1; //查询搜索的标记
    private final String METHOD_GETDETAIL = "getServiceShopCommList";//查询搜索的标记
    /**
     * Total review count as text, read from the reply's count field; if that parse fails it keeps
     * the value from the previous reply, or null before the first one.
     */
    private String count;
    /**
     * Next page to request, starting at 1; setData increments it only after a non-empty page, so a
     * page of 20 items moves it from 1 to 2 and an empty page leaves it unchanged.
     */
    private int currPage = 1;
    /**
     * Last parsed reply, holding the per-tab counts shown on the filter labels.
     */
    private GetServiceShopCommList detailInfoVo;
    private PullDownListView listView;
    private LoadDataProgress load;
    private Button but_Back;
    private Dialog loadDialog;
    /**
     * Handler of the most recent request; getDetail replaces it each time, and MyHandler compares
     * itself against it.
     */
    private MyHandler handler;
    private TextView tv_CommAll, tv_CommRecommend, tv_CommCommonly, tv_Map, tv_Dissatisfied;
    private CommListDetailAdapter adapter;
    /**
     * The adapter is built on this same list object, so it must be changed in place with clear and
     * addAll rather than reassigned, or notifyDataSetChanged would keep showing the old rows.
     */
    private ArrayList<CommListInfoVo> comm = new ArrayList<>();
    private String type = "0";//0:全部,1:推荐 2:一般 3：不满意  4：有图
    /**
     * Service whose reviews are listed; sent unchanged as the serviceId parameter, and null if the
     * intent carries no such extra.
     */
    private String serviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.liveservice_comm);
        HQCHApplication.addActivity(this);
        serviceId = this.getIntent().getStringExtra("serviceId");
        initWidget();
    }

    private void initWidget() {
        load = (LoadDataProgress) findViewById(R.id.liveservice_comment_view_listview_loaddata);
        listView = (PullDownListView) findViewById(R.id.liveservice_comment_view_listview);
        but_Back = (Button) findViewById(R.id.comm_back);

        tv_CommAll = (TextView) findViewById(R.id.liveservice_comment_but_all);
        tv_CommRecommend = (TextView) findViewById(R.id.liveservice_comment_but_recommend);
        tv_CommCommonly = (TextView) findViewById(R.id.liveservice_comment_but_commonly);
        tv_Map = (TextView) findViewById(R.id.liveservice_comment_but_map);
        tv_Dissatisfied = (TextView) findViewById(R.id.liveservice_detail_but_dissatisfied);

        loadDialog = createLoadingDialog(R.string.loaddata);

        // White text marks the All tab as selected, matching the initial type of 0.
        FunctionPublic.setTextColor(tv_CommAll, "ffffff");

        but_Back.setOnClickListener(this);
        tv_CommCommonly.setOnClickListener(this);
        tv_CommRecommend.setOnClickListener(this);
        tv_CommAll.setOnClickListener(this);
        tv_Map.setOnClickListener(this);
        tv_Dissatisfied.setOnClickListener(this);

        // The first load runs last, once every view field is assigned, because the reply path
        // touches listView, load and the tab labels.
        getDetail(GETDETAIL_WHAT);

    }

    // 在HANDLER中调用
    private void setData(ArrayList<CommListInfoVo> item) {

        // detailInfoVo is assigned just before the handler calls setData; the All label gets no
        // count, while the other four show the counts from this reply.
        if (detailInfoVo != null) {
            tv_CommAll.setText("全部");
            tv_CommRecommend.setText("推荐(" + detailInfoVo.getRecommendedCount() + ")");
            tv_CommCommonly.setText("一般(" + detailInfoVo.getNormalCount() + ")");
            tv_Map.setText("有图(" + detailInfoVo.getPicCount() + ")");
            tv_Dissatisfied.setText("不满意(" + detailInfoVo.getUnsatisfyCount() + ")");
        }

        // Page 1 means a fresh query, either the first load or a new tab, so earlier rows are
        // dropped before appending.
        if (currPage == 1) {
            comm.clear();
        }

        if (item != null && item.size() > 0) {
            comm.addAll(item);
            currPage++;
        }

        // The adapter is created on the first reply and reused afterwards; later replies only
        // notify it because it already holds comm.
        if (adapter == null) {
            adapter = new CommListDetailAdapter(CommListDetail.this, comm);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * 发送查询
     */
    private void getDetail(int id) {

        // Each request gets its own handler, so a reply to an earlier request is ignored.
        handler = new MyHandler();
        // map2Json turns these parameters into JSON; pageSize stays at 20, so currPage counts
        // pages of that size.
        Map<String, Object> paramsMap = new HashMap<String, Object>();

        paramsMap.put("appId", "YOUR_APP_ID");
        paramsMap.put("type", type);//0:全部,1:推荐 2:一般 3：不满意 4:有图
        paramsMap.put("serviceId", serviceId);//服务id
        paramsMap.put("currPage", currPage);
        paramsMap.put("pageSize", 20);

        // 初始化参数
        WebServicePool webServicePool = new WebServicePool(id, this.handler, "json", map2Json(paramsMap),
                "http://ws.example", YYGYContants.LIVESERVICE_BASE,
                METHOD_GETDETAIL);
        // The reply is delivered as a Message to the handler passed above, with its result string
        // under the soresult key.
        webServicePool.doRequest(webServicePool);


    }

    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // For example, clicking Recommend while the All request is pending gives handler a new
            // value, so the All reply is dropped here without touching the list.
            if (this != handler) {
                return;
            }
            Bundle bundle = msg.getData();
            String soapResult = bundle.getString("soresult");

            if (msg.what == GETDETAIL_WHAT) {//搜索的返回信息

                // Both pull indicators are closed first, whether the reply is an error or data.
                listView.onHeadRefreshComplete();
                listView.onFootRefreshComplete();

                // A reply counts as failed when it equals either transport marker or fails
                // YYGYContants.checkResult; the error view then offers a reload.
                if (WebServiceRequest.NO_DATA.equals(soapResult) || WebServiceRequest.WEB_ERROR.equals(soapResult) || !YYGYContants.checkResult(soapResult)) {
                    load.showError(R.string.loadfail, true, false, "255");
                    load.setInterfaceRef(new IReloadDataProgress() {
                        @Override
                        public void reloadData() {
                            load.show(R.string.loaddata, true, true, "255");
                            // The retry reuses the current type and currPage, so it repeats the
                            // request that failed.
                            getDetail(GETDETAIL_WHAT);
                        }
                    });
                } else {
                    load.hidden();

                    try {
                        JSONObject obj = new JSONObject(soapResult);
                        count = obj.getString("count");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    detailInfoVo = JsonParserUtil.parseJson2Vo(soapResult,
                            GetServiceShopCommList.class);
                    // setData must run before checkResult, which reads the size of comm after this
                    // page is merged.
                    ArrayList<CommListInfoVo> item = detailInfoVo.getServiceShopList();
                    setData(item);
                    checkResult();
                }

            }
        }

        //判断返回的内容是否为空
        private void checkResult() {
            // An empty list after merging gives a short toast, and listView is told there are no
            // rows.
            if (comm.size() == 0)
                HQCHApplication.instance.initToast("暂无内容", 0);

            if (comm != null && comm.size() > 0) {
                // Passes the server total and the loaded count, for example count 45 with 40 rows
                // loaded, which listView uses for its footer state.
                listView.onFootNodata(FunctionPublic.str2int(count), comm.size());
            } else {
                listView.onFootNodata(0, 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each filter tab sets its type code and page 1, starts the fetch, then restyles the tabs.
        switch (v.getId()) {
            case R.id.liveservice_comment_but_recommend:
                type = "1";
                currPage = 1;
                getDetail(GETDETAIL_WHAT);
                // Every tab is reset to gray before the clicked one is turned white, so only one
                // tab stays highlighted.
                setTextColor();
                tv_CommRecommend.setBackgroundResource(R.drawable.shape_liveservice_comm_no);
                FunctionPublic.setTextColor(tv_CommRecommend, "ffffff");
                break;
            case R.id.liveservice_comment_but_all:
                type = "0";
                currPage = 1;
                getDetail(GETDETAIL_WHAT);
                setTextColor();
                tv_CommAll.setBackgroundResource(R.drawable.shape_liveservice_comm_no);
                FunctionPublic.setTextColor(tv_CommAll, "ffffff");
                break;
            case R.id.liveservice_comment_but_commonly:
                type = "2";
                currPage = 1;
                getDetail(GETDETAIL_WHAT);
                setTextColor();
                tv_CommCommonly.setBackgroundResource(R.drawable.shape_liveservice_comm_no);
                FunctionPublic.setTextColor(tv_CommCommonly, "ffffff");
                break;
            case R.id.liveservice_comment_but_map:
                type = "4";
                currPage = 1;
                getDetail(GETDETAIL_WHAT);
                setTextColor();
                tv_Map.setBackgroundResource(R.drawable.shape_liveservice_comm_no);
                FunctionPublic.setTextColor(tv_Map, "ffffff");
                break;
            case R.id.liveservice_detail_but_dissatisfied:
                type = "3";
                currPage = 1;
                getDetail(GETDETAIL_WHAT);
                setTextColor();
                tv_Dissatisfied.setBackgroundResource(R.drawable.shape_liveservice_comm_no);
                FunctionPublic.setTextColor(tv_Dissatisfied, "ffffff");
                break;
            case R.id.comm_back:
                finish();
                break;
            default:
                break;
        }
    }


    //设置导航的字体的非点击颜色
    private void setTextColor() {

        // Besides gray text, all five tabs get the unselected background; callers restyle the
        // chosen tab only after this runs.
        FunctionPublic.setTextColor(tv_CommAll, "666666");
        FunctionPublic.setTextColor(tv_Dissatisfied, "666666");
        FunctionPublic.setTextColor(tv_CommCommonly, "666666");
        FunctionPublic.setTextColor(tv_Map, "666666");
        FunctionPublic.setTextColor(tv_CommRecommend, "666666");
        tv_CommAll.setBackgroundResource(R.drawable.shape_liveservice_comm);
        tv_Dissatisfied.setBackgroundResource(R.drawable.shape_liveservice_comm);
        tv_CommCommonly.setBackgroundResource(R.drawable.shape_liveservice_comm);
        tv_Map.setBackgroundResource(R.drawable.shape_liveservice_comm);
        tv_CommRecommend.setBackgroundResource(R.drawable.shape_liveservice_comm);

    }

}
