/*
 * Shows the signed-in member's withdrawal records in a pull-down list, 20 records per request from
 * the withdrawRecord web method. getDetail sends the current page number through WebServicePool,
 * and the reply comes back to MyHandler as a message tagged GETDETAIL_WHAT, with the response text
 * under "soresult". MyHandler reads the total count, parses the record list and passes it to
 * setData, which merges it into itemList and advances currPage. checkResult then switches the
 * empty view and the list footer. A pull-down refresh resets currPage to 1 before requesting,
 * while a footer pull requests whatever page currPage holds.
 */
package cn.cyrenia.vertify.activity.appSpread;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.appSpread.SpreadWithdrawHistoryVo;
import cn.cyrenia.mcd.widget.DialogWithClose;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.appSpread.adapter.SpreadWithdrawHistoryAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现记录
 */

public class SpreadWithdrawHistory extends BaseAct implements View.OnClickListener {

    private RelativeLayout rel_topMenu;
    private Button btn_back;

    /**
     * Receives every web-service reply for this screen; it must exist before the first getDetail
     * call, because that request is handed this handler.
     */
    private MyHandler handler;
    private LoadDataProgress load;// 载入数据
    /**
     * Used both as the request tag passed to WebServicePool and as the msg.what that MyHandler
     * matches on.
     */
    private final int GETDETAIL_WHAT = 1;// 请求获取下一页

    private final String METHOD_GETDETAIL = "withdrawRecord";

    private PullDownListView listView;
    private SpreadWithdrawHistoryAdapter adapter;

    /**
     * Total record count from the server, kept as text; if the latest reply has no readable count,
     * the value from the previous reply stays.
     */
    private String count;

    private LinearLayout ll_empty;

    /**
     * Next page to request: a pull-down refresh resets it to 1, and setData advances it only when
     * a page holds records.
     */
    private int currPage = 1;// 当前页
    /**
     * Backing list shared with the adapter, so new records are added here and the adapter is told
     * to redraw instead of being rebuilt.
     */
    private ArrayList<SpreadWithdrawHistoryVo> itemList = new ArrayList<SpreadWithdrawHistoryVo>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.spread_withdraw_history);

        initWidget();
    }

    private void initWidget() {
        rel_topMenu = (RelativeLayout) findViewById(R.id.spread_withdraw_history_topmenubg);
        btn_back = (Button) findViewById(R.id.spread_withdraw_history_btn_back);
        listView = (PullDownListView) findViewById(R.id.spread_withdraw_history_listview);
        load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        ll_empty = (LinearLayout) findViewById(R.id.spread_withdraw_history_empty);

        handler = new MyHandler();
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
        btn_back.setOnClickListener(this);
        // The first page is requested as soon as the views are ready, while currPage is still 1.
        getDetail(GETDETAIL_WHAT);

        listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {

            public void onRefresh() {
                // Resetting before the request makes setData clear itemList when the reply
                // arrives, so the list is replaced, not appended.
                currPage = 1;
                getDetail(GETDETAIL_WHAT);
            }
        }, true);
        listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {

            @Override
            public void onFootRefresh() {
                // The page number is not changed here: currPage already points past the last
                // non-empty page, so this loads the next one.
                getDetail(GETDETAIL_WHAT);
            }
        });
    }


    private void getDetail(int what) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("appId", "YOUR_APP_ID");
        paramsMap.put("memberId", this.getInfo().getUserId());
        paramsMap.put("currPage", currPage);
        paramsMap.put("pageSize", 20);
        WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(paramsMap), "http://ws.example",
                YYGYContants.APP_SPREAD_BASE, METHOD_GETDETAIL);
        pool.doRequest(pool);
    }

    private void setData(ArrayList<SpreadWithdrawHistoryVo> historyList) {
        // A page-1 reply replaces the whole list; for example, a refresh after three full pages
        // drops those 60 records before adding the new ones.
        if (currPage == 1) {
            itemList.clear();
        }
        if (historyList != null && historyList.size() > 0) {
            itemList.addAll(historyList);

            // Only a non-empty page advances the counter. After pages 1 and 2 return 20 records
            // each, currPage is 3; if page 3 comes back empty it stays 3, so the next footer pull
            // asks for page 3 again.
            currPage++;
        }

        // The adapter is built once around itemList; later replies only notify it, because it
        // already holds the same list.
        if (adapter == null) {
            adapter = new SpreadWithdrawHistoryAdapter(this, itemList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        adapter.setSpreadWithdrawClickListener(new SpreadWithdrawHistoryAdapter.SpreadWithdrawClickListener() {
            @Override
            public void onHelpClick(int position) {
                // Shows the reject reason of the tapped record in a dialog; appending "" turns the
                // value into a String for setMessage.
                new DialogWithClose.Builder(SpreadWithdrawHistory.this)
                    .setTitle(R.string.alertTitle)
                    .setMessage(itemList.get(position).getRejectReason() + "")
                    .setPositiveButton(R.string.alertYES, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    })
                    .create().show();
            }
        });

    }

    /**
     * 设置空数据及加载更多
     */
    private void checkResult() {
        // Runs after setData, so itemList already reflects the latest reply; an empty list shows
        // the empty layout and a short toast.
        if (itemList.size() == 0) {
            HQCHApplication.instance.initToast("暂无内容", Toast.LENGTH_SHORT);
            ll_empty.setVisibility(View.VISIBLE);
        } else {
            ll_empty.setVisibility(View.GONE);
        }

        if (itemList != null && itemList.size() > 0) {
            // The footer gets the server's total and the loaded size, for example count "45" with
            // 40 loaded, to decide whether more pages remain.
            listView.onFootNodata(FunctionPublic.str2int(count), itemList.size());
        } else {
            listView.onFootNodata(0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.spread_withdraw_history_btn_back) {
            finish();
        }
    }

    /**
     * 处理网络请求结果并刷新界面
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result = bundle.getString("soresult");
            // Both refresh indicators are stopped before the result is checked, so they end on
            // success and on failure alike.
            if (msg.what == GETDETAIL_WHAT) {// 获取提现记录
                listView.onHeadRefreshComplete();
                listView.onFootRefreshComplete();

                // A reply is usable only if it matches neither WebServiceRequest marker (no data,
                // web error) and passes YYGYContants.checkResult.
                if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result)
                    && YYGYContants.checkResult(result)) {
                    load.hidden();

                    try {
                        JSONObject jo = new JSONObject(result);
                        // A missing or unreadable count is only logged; count keeps its previous
                        // value and the list below is still parsed.
                        count = jo.getString("count");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Type type = new TypeToken<ArrayList<SpreadWithdrawHistoryVo>>() {
                    }.getType();
                    // The records come from the withdrawRecordList field of the same JSON text,
                    // typed through the TypeToken above.
                    ArrayList<SpreadWithdrawHistoryVo> dataList = JsonParserDyn.parseItem2Vo(result, type, "withdrawRecordList");

                    setData(dataList);
                    checkResult();

                } else {
                    // 取失败，显示重新加载界面
                    load.showError(R.string.loadfail, true, false, "255");
                    load.setInterfaceRef(new IReloadDataProgress() {

                        @Override
                        public void reloadData() {
                            load.show(R.string.loaddata, true, true, "255");
                            getDetail(GETDETAIL_WHAT);
                        }
                    });
                }

            }
        }
    }
}
