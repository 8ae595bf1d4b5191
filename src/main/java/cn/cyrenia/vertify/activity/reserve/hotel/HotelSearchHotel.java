/*
 * Searches hotels by keyword and shows the results as a paged list; tapping a result opens
 * HotelDetail for that hotel. Pressing Enter in the search field, pulling to refresh, pulling the
 * footer or tapping a history entry all go through getDetail, which posts a web service request.
 * MyHandler receives the reply and passes it to setData, then checkResult. The isComplete flag and
 * the handler field together keep overlapping requests from being applied. Past keywords are
 * stored as one comma-joined string through infoHelpler, newest first and at most ten, and are
 * listed when the search field is tapped.
 */
package cn.cyrenia.vertify.activity.reserve.hotel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.hotel.HotelInfoVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.reserve.hotel.adapter.HotelFilterListAdapter;
import cn.cyrenia.vertify.activity.reserve.hotel.adapter.HotelSearchHisAdapter;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询酒店
 */
public class HotelSearchHotel extends BaseAct {
    /**
     * Tags each request; MyHandler acts only on messages whose what equals this value.
     */
    private final int GETDETAIL_WHAT = 1;
    /**
     * Remote method name passed to WebServicePool for every page request.
     */
    private final String METHOD_GETDETAIL = "getFliterHotelList";

    private EditText et_search;
    private Button btn_cancle;
    private PullDownListView listView;
    private PullDownListView listView_history;
    private LinearLayout ll_historyRoot;
    private TextView tv_clear;
    /**
     * Next page to ask for: set to 1 for a new search or refresh, and advanced in setData only
     * when a non-empty page arrives.
     */
    private int currPage = 1;
    /**
     * Total result count as text, taken from the reply's "count" field and turned into a number in
     * checkResult for the list footer.
     */
    private String count;
    private String keyWord;
    private String sourceId;
    private LoadDataProgress load;

    /**
     * Current reply receiver; getDetail swaps in a new instance so replies sent to an older one
     * are dropped.
     */
    private MyHandler handler;
    private ArrayList<HotelInfoVo> itemList = new ArrayList<HotelInfoVo>();
    private ArrayList<String> itemList_history = new ArrayList<String>();

    private HotelFilterListAdapter adapter;
    private HotelSearchHisAdapter adapter_history;
    private RelativeLayout ll_background;
    private boolean isComplete = true;//刷新状态,默认能刷新
    private String joinedHistory = "";//用来拼接截取后的历史记录

    private ClientInitInfoHelpler infoHelpler;
    /**
     * Last history string read from infoHelpler, comma-separated and newest first.
     */
    private String hotelSearcgHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.hotel_search_hotel_layout);

        initWidget();
    }

    private void initWidget() {
        this.ll_background = (RelativeLayout) findViewById(R.id.hotel_search_bg);
        this.listView = (PullDownListView) findViewById(R.id.hotel_search_listview);
        this.listView_history = (PullDownListView) findViewById(R.id.hotel_search_listview_history);
        this.et_search = (EditText) findViewById(R.id.hotel_search_et);
        this.btn_cancle = (Button) findViewById(R.id.hotel_search_cancel);
        this.ll_historyRoot = (LinearLayout) findViewById(R.id.hotel_search_listview_root);
        this.tv_clear = (TextView) findViewById(R.id.hotel_search_listview_tv_clear);
        this.et_search.requestFocus();
        this.load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        this.load.hidden();
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, ll_background);
        infoHelpler = new ClientInitInfoHelpler(this, "YOUR_APP_ID");

        //弹出键盘
        et_search.requestFocus();

        handler = new MyHandler();
        // One-shot timer: the task cancels its own timer, then shows the soft keyboard for the
        // search field one second after start-up.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                ((InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(et_search, 0);
            }
        }, 1000);

        // Each tap rebuilds the history list from the stored string, so keywords saved since the
        // last display appear; a keyword that itself contains a comma comes back as separate
        // entries.
        et_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemList_history.clear();
                hotelSearcgHistory = infoHelpler.getHotelSearcgHistory();
                if (StringUtil.isNotNull(hotelSearcgHistory)) {
                    for (int i = 0; i < hotelSearcgHistory.split(",").length; i++) {
                        itemList_history.add(hotelSearcgHistory.split(",")[i]);
                    }
                }
                listView_history.setVisibility(View.VISIBLE);
                adapter_history.notifyDataSetChanged();
                ll_historyRoot.setVisibility(View.VISIBLE);
            }
        });
        // The row position is shifted down by one to index itemList.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HotelSearchHotel.this, HotelDetail.class);
                intent.putExtra("hotelId", itemList.get(position - 1).getShopId());
                HotelSearchHotel.this.startActivity(intent);
            }
        });
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on key-up only, so one Enter press starts one search; every other key event
                // returns false and is not consumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    listView_history.setVisibility(View.GONE);
                    ll_historyRoot.setVisibility(View.GONE);
                    load.show(R.string.loaddata);
                    listView.setVisibility(View.VISIBLE);
                    // The trimmed text is searched, but the untrimmed text from the field is what
                    // gets saved to history below.
                    keyWord = et_search.getText().toString().trim();
                    load.show(R.string.loaddata, true, true, "255");
                    PublicUtil.closeKeyBoard(HotelSearchHotel.this);
                    // Resetting to page 1 makes getDetail treat this as a new search, replacing
                    // any request still outstanding.
                    currPage = 1;
                    getDetail(GETDETAIL_WHAT);

                    //若输入有值则保存，相同的不做处理
                    String value = et_search.getText().toString();
                    String oldValue = infoHelpler.getHotelSearcgHistory();
                    //若有历史数据
                    if (StringUtil.isNotNull(oldValue)) {
                        // The builder is only used by the short-history branch, which stores the
                        // new value followed by the old string.
                        StringBuilder sb = new StringBuilder(value);
                        sb.append("," + oldValue);
                        //输入不为空且不在历史记录中
                        if (!TextUtils.isEmpty(value) && !("," + oldValue + ",").contains("," + value + ",")) {
                            //最多保存10条历史数据
                            if (oldValue.split(",").length > 9) {
                                joinedHistory = "";
                                //前面原有的9条,需要第0~8条(最多第8条)
                                for (int i = 0; i < 9; i++) {
                                    joinedHistory = joinedHistory + "," + oldValue.split(",")[i];
                                }
                                //把最新的最前面,返回0~9条
                                joinedHistory = value + joinedHistory;
                                infoHelpler.setHotelSearcgHistory(joinedHistory);
                            } else {
                                infoHelpler.setHotelSearcgHistory(sb.toString());
                            }
                        }
                    } else {
                        //第一次保存
                        infoHelpler.setHotelSearcgHistory(value);
                    }


                    // Consuming Enter keeps the key event from reaching any other handler.
                    return true;
                }
                return false;
            }
        });
        // Clears both the stored history and the list on screen; the history panel stays visible.
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoHelpler.setHotelSearcgHistory("");
                itemList_history.clear();
                adapter_history.notifyDataSetChanged();
            }
        });
        // A pull-down always restarts at page 1, so it can replace a request still outstanding.
        listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {
            public void onRefresh() {
                currPage = 1;
                getDetail(GETDETAIL_WHAT);
            }
        }, true);

        // Asks for currPage, which setData already advanced; getDetail drops this call while
        // another request is outstanding.
        listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
            @Override
            public void onFootRefresh() {
                getDetail(GETDETAIL_WHAT);
            }
        });

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Initial history load. The adapter must exist before the search field can be tapped,
        // because that listener notifies it.
        hotelSearcgHistory = infoHelpler.getHotelSearcgHistory();
        if (StringUtil.isNotNull(hotelSearcgHistory)) {
            for (int i = 0; i < hotelSearcgHistory.split(",").length; i++) {
                itemList_history.add(hotelSearcgHistory.split(",")[i]);
            }
        }
        adapter_history = new HotelSearchHisAdapter(HotelSearchHotel.this, itemList_history);
        listView_history.setAdapter(adapter_history);
        // History is not paged, so its footer is closed and told there is nothing more to load.
        listView_history.onFootRefreshComplete();
        listView_history.onFootNodata(0, 0);
        load.hidden();
        listView_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same one-row shift as the results list; a search started here shows no loading
                // indicator and adds nothing to history.
                keyWord = itemList_history.get(position - 1);
                currPage = 1;
                getDetail(GETDETAIL_WHAT);
                listView_history.setVisibility(View.GONE);
                ll_historyRoot.setVisibility(View.GONE);
            }
        });

    }

    private void getDetail(int what) {
        // Drops the call while a request is outstanding, unless it asks for page 1 (a new search
        // or a refresh); then it replaces the outstanding one, whose reply is ignored. setData is
        // what sets the flag back to true, once a page has been applied.
        if (!isComplete) {
            if (currPage != 1) {
                return;
            }
            handler = new MyHandler();
        }

        isComplete = false;

        // Each request asks for one page of up to 20 hotels matching keyWord for the current
        // member.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("appId", "YOUR_APP_ID");
        paramMap.put("memberId", getInfo().getUserId());
        paramMap.put("keyWord", keyWord);
        paramMap.put("currPage", currPage);
        paramMap.put("pageSize", 20);

        // The reply is posted to the handler held at this moment with msg.what set to what, which
        // is how replaced requests are recognised later.
        WebServicePool wsp = new WebServicePool(what, this.handler, "json",
                map2Json(paramMap), "http://ws.example", YYGYContants.RESERVE_HOTEL_BASE,
                METHOD_GETDETAIL);
        wsp.doRequest(wsp);
    }

    /**
     * Runs on every successful reply, and is where isComplete becomes true again (a failed reply
     * resets it in MyHandler).
     */
    private void setData(ArrayList<HotelInfoVo> arrayList) {
        // Page 1 replaces earlier results; later pages append to them.
        if (currPage == 1) {
            itemList.clear();
        }

        // A null or empty page leaves currPage unchanged, so the next footer pull asks for the
        // same page again; after pages 1 and 2 are loaded, currPage is 3.
        if (arrayList != null && arrayList.size() > 0) {
            itemList.addAll(arrayList);
            currPage++;
        }

        // The adapter is created on the first reply and bound to itemList itself, so later replies
        // only need to notify it.
        if (adapter == null) {
            adapter = new HotelFilterListAdapter(itemList, this);
            listView.setAdapter(adapter);

        } else {
            adapter.notifyDataSetChanged();
        }

        isComplete = true;
    }

    /**
     * Shows a toast when no results are loaded, then gives the footer the reported total and the
     * loaded size so it can judge whether more pages remain.
     */
    private void checkResult() {
        if (itemList.size() == 0) {
            HQCHApplication.instance.initToast("暂无内容", 0);
        }

        if (itemList != null && itemList.size() > 0) {
            listView.onFootNodata(FunctionPublic.str2int(count), itemList.size());
        } else {
            listView.onFootNodata(0, 0);
        }
    }

    /**
     * Inner class, so it reads and writes the activity's fields; comparing itself with the handler
     * field is what separates current replies from replaced ones.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies to a replaced request are ignored.
            if (this != handler) {
                return;
            }
            Bundle bundle = msg.getData();
            // The raw reply text arrives in the message bundle under the key "soresult".
            String soResult = msg.getData().getString("soresult");
            if (msg.what == GETDETAIL_WHAT) {
                // Both pull indicators are stopped for any reply to this request type, successful
                // or not.
                listView.onHeadRefreshComplete();
                listView.onFootRefreshComplete();
                // A reply counts as a success only if it is neither of the two error markers and
                // also passes YYGYContants.checkResult.
                if (!WebServiceRequest.NO_DATA.equals(soResult)
                        && !WebServiceRequest.WEB_ERROR.equals(soResult)
                        && YYGYContants.checkResult(soResult)) {
                    load.hidden();

                    try {
                        JSONObject jsonObject = new JSONObject(soResult);
                        // If "count" is missing or the text is not valid JSON, the previous count
                        // is kept and the list is still parsed.
                        count = jsonObject.getString("count");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The hotels are read from the reply's "filterHotelList" field.
                    ArrayList<HotelInfoVo> arrayList = (ArrayList<HotelInfoVo>)JsonParserDyn.parseItem2Vo(soResult,
                            new TypeToken<ArrayList<HotelInfoVo>>(){}.getType(), "filterHotelList");
                    setData(arrayList);
                    checkResult();
                } else {
                    // Failure re-enables requests without changing currPage, so a retry asks for
                    // the same page again.
                    isComplete = true;
                    load.showError(R.string.loadfail, true, false, "255");
                    // The retry action on the error view shows the loading indicator again and
                    // repeats the request.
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
