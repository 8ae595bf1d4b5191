/*
 * Shows the signed-in member's purchased pay-read items as a paged pull-down list and opens the
 * matching detail screen on tap. onCreate and both pull gestures call getDetail, which posts a
 * web-service request whose reply arrives in MyHandler. The handler parses an item page plus a
 * PayReadBuyVo, then setData merges the page into itemList and checkResult updates the list
 * footer. currentPage is the shared paging cursor: a pull-down resets it to 1, and it advances
 * only when a non-empty page arrives.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.free.PayReadBuyVo;
import cn.cyrenia.mcd.vo.free.SortListItemVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.adapter.DynPayReadBuylistAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 已购页面
 *
 */
public class DynPaySourcePurchased extends BaseAct implements View.OnClickListener {


    /**
     * Panel shown instead of the list when the reply's isBuyAll flag is "1".
     */
    private LinearLayout ll_buyall;
    private PullDownListView listView;
    private RelativeLayout rel_topMenu;
    private Button btn_back;
    private MyHandler handler;
    /**
     * Service method name sent with every list request; GETDETAIL_WHAT tags the reply so MyHandler
     * can recognise it.
     */
    private final String METHOD_GETDETAIL = "getBuySourceList";
    private final int GETDETAIL_WHAT = 1;
    /**
     * Page number for the next request, starting at 1; setData treats page 1 as a fresh list.
     */
    private int currentPage = 1;
    /**
     * Backing list shared with the adapter, so it is changed in place and never replaced.
     */
    private ArrayList<SortListItemVo> itemList = new ArrayList<SortListItemVo>();
    private DynPayReadBuylistAdapter adapter;
    private LoadDataProgress load;

    /**
     * Set from each successful reply before setData and checkResult read it, so both depend on the
     * handler's order.
     */
    private PayReadBuyVo buyVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dyn_paysource_purchased);

        initWidget();
        // First load; the reply fills the list through MyHandler.
        getDetail(GETDETAIL_WHAT);

    }

    private void initWidget() {
        ll_buyall = (LinearLayout) findViewById(R.id.dyn_paysource_buyall);
        listView = (PullDownListView) findViewById(R.id.pay_source_purchased);
        rel_topMenu = (RelativeLayout) findViewById(R.id.dyn_pay_purchase_topmenubg);
        btn_back = (Button) findViewById(R.id.dyn_pay_purchase_btn_back);
        handler = new MyHandler();
        load = (LoadDataProgress) findViewById(R.id.wid_loaddata);

        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);

        btn_back.setOnClickListener(this);

        listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {
            public void onRefresh() {
                // Pull-down restarts at page 1, so setData clears the old rows before adding the
                // reply.
                currentPage = 1;
                getDetail(GETDETAIL_WHAT);
            }
        }, true);

        // Pull-up asks for currentPage as it stands; after an empty page it was not advanced, so
        // the same page is asked for again.
        listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
            public void onFootRefresh() {
                getDetail(GETDETAIL_WHAT);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are offset by one from itemList, so tapped row 1 reads index 0. payType "1"
                // is a single resource, opened by sourceType: "1" video detail, "2" text detail,
                // any other value opens nothing.
                if ("1".equals(itemList.get(position - 1).getPayType())) {
                    if ("1".equals(itemList.get(position - 1).getSourceType())) {//视频
                        Intent intent = new Intent(DynPaySourcePurchased.this, DynPaySourceVideoDetail.class);
                        intent.putExtra("payReadContentId", itemList.get(position - 1).getReadId());
                        startActivity(intent);
                    } else if ("2".equals(itemList.get(position - 1).getSourceType())) {//文本
                        Intent intent = new Intent(DynPaySourcePurchased.this, DynPaySourceTxtDetail.class);
                        intent.putExtra("sourceId", itemList.get(position - 1).getReadId());
                        startActivity(intent);
                    }
                } else if ("2".equals(itemList.get(position - 1).getPayType())) {
                    Intent intent = new Intent(DynPaySourcePurchased.this, DynPaySourceSortDetail.class);
                    intent.putExtra("sortId", itemList.get(position - 1).getReadId());
                    intent.putExtra("title", itemList.get(position - 1).getName());
                    startActivity(intent);
                }
            }

        });
    }

    /***
     * 获取已购列表
     * @param what
     */
    private void getDetail(int what) {
        // Request body: one page of 20 items for the current member, numbered by currentPage.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("pageSize", 20);
        map.put("currPage", currentPage);

        WebServicePool wsPool = new WebServicePool(what, handler, "json",
                map2Json(map), "http://ws.ckj.example", YYGYContants.PAY_READ_BASE,
                METHOD_GETDETAIL);
        wsPool.doRequest(wsPool);
    }

    /**
     * Merges one reply page into itemList and pushes it to the adapter, creating the adapter on
     * the first call only.
     */
    private void setData(ArrayList<SortListItemVo> list) {
        // Once hidden here, nothing in this activity shows the list again.
        if ("1".equals(buyVo.getIsBuyAll())) {
            listView.setVisibility(View.GONE);
            ll_buyall.setVisibility(View.VISIBLE);
        }
        // Page 1 replaces the list. Example: after pages 1 and 2 (40 rows, currentPage 3), a
        // pull-down sets currentPage to 1 and the next reply clears all 40 before adding its rows.
        if (currentPage == 1) {
            itemList.clear();
        }

        // Only a non-empty page advances the cursor, so an empty or null page leaves currentPage
        // as it was.
        if (list != null && list.size() > 0) {
            itemList.addAll(list);
            currentPage += 1;
        }

        // The adapter holds itemList itself, so later pages need only a change notification.
        if (adapter == null) {
            adapter = new DynPayReadBuylistAdapter(DynPaySourcePurchased.this, itemList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 判断是否没数据
     */
    private void checkResult() {
        // Shows a toast when nothing has been loaded, including after an empty first page.
        if (itemList.size() == 0) {
            HQCHApplication.instance.initToast("暂无内容", 0);
        }
        // 上拉加载更多
        if (itemList != null && itemList.size() > 0) {
            // Passes the server-reported total and the loaded count to the footer; with nothing
            // loaded both are 0.
            listView.onFootNodata(FunctionPublic.str2int(buyVo.getItemListCount()), itemList.size());
        } else {
            listView.onFootNodata(0, 0);
        }

    }

    public void onClick(View v) {
        if (v.getId() == R.id.dyn_pay_purchase_btn_back) {
            finish();
        }
    }


    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // The reply text travels in the message bundle under "soresult".
            String result = msg.getData().getString("soresult");
            int what = msg.what;
            if (what == GETDETAIL_WHAT) {
                // Both refresh indicators are stopped before the result is checked, so they end
                // whether the request failed or not.
                listView.onFootRefreshComplete();
                listView.onHeadRefreshComplete();
                // Failure shows a retry panel; retry calls getDetail again with the unchanged
                // currentPage.
                if (WebServiceRequest.NO_DATA.equals(result)
                        || WebServiceRequest.WEB_ERROR.equals(result)) {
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
                    ArrayList<SortListItemVo> listItemVos = JsonParserDyn
                            .parseItem2Vo(result, new TypeToken<ArrayList<SortListItemVo>>() {
                            }.getType(), "itemList");
                    // The same reply is parsed twice: once for its "itemList" array and once as a
                    // whole for the summary fields.
                    buyVo = (PayReadBuyVo) JsonParserUtil.parseJson2Vo(result, PayReadBuyVo.class);

                    // setData reads buyVo, so buyVo must be parsed first.
                    setData(listItemVos);
                    checkResult();
                }
            }
        }
    }

}
