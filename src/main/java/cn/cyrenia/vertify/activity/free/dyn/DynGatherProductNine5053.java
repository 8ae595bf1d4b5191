/*
 * Shows a searchable, sortable product list inside a parent scroll view, loading it page by page
 * from a web service. The constructor picks the data source, builds the search bar, the sort
 * buttons and the auto-loading list, and wires their events. A keyword search, a sort button or
 * initData starts again from page one, while the list footer and onRefresh fetch the next or a
 * fresh page. Every request goes through getData, and its reply comes back on MyHandler, where the
 * message code chooses between appending rows and replacing them. currentPage, keyWord, searchType
 * and refresh_flag are the state shared between requests and replies.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.base.FreePageVo;
import cn.cyrenia.mcd.vo.base.SourceVo;
import cn.cyrenia.mcd.vo.dyn.DynProductReturnVo;
import cn.cyrenia.mcd.vo.dyn.DynProductVo;
import cn.cyrenia.mcd.widget.ElasticScrollView;
import cn.cyrenia.mcd.widget.PullDownListViewAutoLoad;
import cn.cyrenia.vertify.activity.ILoadDataEndListener;
import cn.cyrenia.vertify.activity.ISelfViewDyn;
import cn.cyrenia.vertify.adapter.DynGatherProduct5053Adapter;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DynGatherProductNine5053 extends LinearLayout implements
        ISelfViewDyn, View.OnClickListener {
    /**
     * Message codes passed to the request as its what value and read back in MyHandler: GET_WHAT
     * appends a page (or starts over when currentPage is 1), REF_DATA replaces the whole list.
     */
    private final static int GET_WHAT = 1;
    private final static int REF_DATA = 2;
    private ILoadDataEndListener loadendListener;
    private Context context;
    private DynProductVo itemVo;
    private FreePageVo pageVo;
    private Dialog loadDialog;
    private PullDownListViewAutoLoad listView;
    private LinearLayout ll_searchType;
    private ImageView img_line;
    private int firstItemIndex = 0;
    /**
     * Replaced by a new instance in every initData call, which lets MyHandler tell replies to the
     * latest request apart from replies to earlier ones.
     */
    private MyHandler handler;
    private DynGatherProduct5053Adapter adapter;
    /**
     * The adapter holds this same object, so it is cleared and refilled in place rather than
     * reassigned.
     */
    private ArrayList<DynProductReturnVo> itemList = new ArrayList<DynProductReturnVo>();// 主列表
    private ArrayList<DynProductReturnVo> itemListTemp;// 列表临时数据
    /**
     * Next page to request. It starts at 1 and grows only after a successful reply, so a page that
     * failed is asked for again on the next footer load.
     */
    private int currentPage = 1;

    private String keyWord = "";
    private Button btn_search, btn_all, btn_hot, btn_sell, btn_price;
    private EditText et_keyWord;

    /**
     * Sort codes sent to the server as orderBy; searchType always holds one of them.
     */
    private int TYPE_DEFAULT = 0;// 综合
    private int TYPE_PRICE_UP = 1;// 价格升序
    private int TYPE_PRICE_DOWN = 2;// 价格降序
    private int TYPE_HOT = 3;// 热门
    private int TYPE_SELL = 4;// 销量
    private int searchType;

    /**
     * Counts Enter key events so that a search runs only on every second one.
     */
    private int keyLisTag = 0;
    private boolean refresh_flag = true; // 是否可刷新,加载时屏蔽

    private ElasticScrollView parentScroll;

    public DynGatherProductNine5053(Context context, FreePageVo pageVo,
                                    DynProductVo itemVo, ElasticScrollView parentScroll) {
        super(context);
        this.context = context;
        this.itemVo = itemVo;
        this.pageVo = pageVo;
        loadDialog = HQCHApplication.createLoadingDialog(
                HQCHApplication.mainActivity, R.string.loaddata);
        handler = new MyHandler();
        this.parentScroll = parentScroll;
        this.searchType = TYPE_DEFAULT;

        info = new ClientPersionInfo(context);
        //多数据源处理
        if("1".equals(itemVo.getIsMultiSource())){
            if (itemVo.getMultiSource() != null) {
                ClientInitInfoHelpler initInfoHelpler = new ClientInitInfoHelpler(context,
                        "YOUR_APP_ID");
                String dsId = initInfoHelpler.getUserSelectDataId();
                if(StringUtil.isNotNull(dsId)){
                    //找出对应的数据源id
                    for (int i = 0, count = itemVo.getMultiSource().size(); i < count; i++) {
                        if(dsId.equals(itemVo.getMultiSource().get(i).getId())){
                            itemVo.setInterfaces(itemVo.getMultiSource().get(i).getSourceId());
                            break;
                        }
                    }
                }
            }
        }

        initWidget();
    }

    /**
     * 初始化页面控件
     */
    private void initWidget() {
        // 添加背景图片
        FunctionPublic.setBackground(this, itemVo.getStyle_bgType(),
                itemVo.getStyle_bgPic(), itemVo.getStyle_bgColor());
        // style_bgAlpha is a percentage mapped onto 0-255 with integer math, e.g. "40" gives 40 *
        // 255 / 100 = 102.
        if (getBackground() != null && !"0".equals(itemVo.getStyle_bgType())) {// 为图片或颜色时才处理
            getBackground().setAlpha(
                    FunctionPublic.str2int(itemVo.getStyle_bgAlpha()) * 255 / 100);
        }
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater
                .inflate(R.layout.dyn_gather_product5051, null);
        ll_searchType = (LinearLayout) view
                .findViewById(R.id.dyn_gather_productlist5004_ll_type);
        img_line = (ImageView) view
                .findViewById(R.id.dyn_gather_productlist5004_img_line);
        // Only "0" hides the toolbar and the line under it; any other value leaves both shown.
        if ("0".equals(itemVo.getStyle_showSearchBar())) {// 是否显示搜索、分类工具条
            ll_searchType.setVisibility(View.GONE);
            img_line.setVisibility(View.GONE);
        }
        btn_search = (Button) view
                .findViewById(R.id.dyn_gather_productlist5004_btn_search);
        btn_all = (Button) view
                .findViewById(R.id.dyn_gather_productlist5004_btn_all);
        btn_hot = (Button) view
                .findViewById(R.id.dyn_gather_productlist5004_btn_hot);
        btn_sell = (Button) view
                .findViewById(R.id.dyn_gather_productlist5004_btn_sell);
        btn_price = (Button) view
                .findViewById(R.id.dyn_gather_productlist5004_btn_price);
        et_keyWord = (EditText) view
                .findViewById(R.id.dyn_gather_productlist5004_et_keyword);
        et_keyWord.setSingleLine(true);
        et_keyWord.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_keyWord.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 按下回车键时搜索(按下与抬起各触发一次,第二次时执行)
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                	// The counter reaches 2 on the second Enter event, when the search runs and
                	// the counter resets; the first event only returns true so the key is
                	// consumed.
                	keyLisTag++;
                    
                    if(keyLisTag==2){
                    	keyLisTag = 0;
                    	 // The keyword is trimmed, so surrounding spaces never reach the request,
                    	 // and a blank field sends an empty keyword.
                    	 keyWord = et_keyWord.getText().toString().trim();
                         loadDialog.show();
                         initData();
                    }
                   
                    return true;
                }
                return false;
            }
        });
        btn_search.setOnClickListener(this);
        btn_all.setOnClickListener(this);// 综合
        btn_hot.setOnClickListener(this);// 热门
        btn_sell.setOnClickListener(this);// 销量
        btn_price.setOnClickListener(this);// 价格
        listView = (PullDownListViewAutoLoad) view
                .findViewById(R.id.dyn_gather_productlist5004_listview);

        listView.setDividerHeight(0);

        addView(view);

        listView.setParentScroll(parentScroll);

        // 设置事件监听

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {

            }
        });
        listView.setonFootRefreshListener(new PullDownListViewAutoLoad.OnFootRefreshListener() {
            @Override
            public void onFootRefresh() {
                // This blocks a second footer load while one is in flight. Only a parsed response
                // or a failed one in the handler sets it back to true.
                if (refresh_flag) {
                    refresh_flag = false;
                    // currentPage is used as it stands because each successful reply has already
                    // moved it to the next page.
                    getData(currentPage, GET_WHAT);
                }
            }
        });

        //若不支持，则禁止滑动
        if ("0".equals(itemVo.getStyle_enableScroll())) {
            listView.setScroll(false);
        }
    }

    /**
     * Asks for page 1 with REF_DATA but keeps the current handler, so its reply is handled like
     * any other current one.
     */
    private void refData() {
        currentPage = 1;
        getData(currentPage, REF_DATA);
    }

    /**
     * 从服务器取数据
     */
    private void getData(int currPage, int what) {
        // Builds the request body: the map is turned into JSON, with a fixed page size of 20 and
        // the sort order taken from searchType at call time.
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("appId", "YOUR_APP_ID");
        maps.put("sourceId", itemVo.getInterfaces());
        maps.put("orderBy", searchType);
        maps.put("keyword", keyWord);
        maps.put("currPage", currPage);
        maps.put("pageSize", 20);

        String methodName = "productsTogether_sd";
        // The pool posts the outcome to handler with the given what code; MyHandler reads the
        // result text from the "soresult" key of the message bundle.
        WebServicePool task = new WebServicePool(what, handler, "json",
                PublicUtil.map2Json(maps), "http://ws.service.example",
                YYGYContants.DYN_SUBURL_PRODUCT, methodName);
        task.doRequest(task);
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this != handler) {// 旧查询的返回结果,忽略
                return;
            }
            Bundle bundle = msg.getData();
            String str = bundle.getString("soresult");
            switch (msg.what) {
                case REF_DATA: // 刷新数据
                    // The NO_DATA and WEB_ERROR markers count as failure; anything else is parsed
                    // as a JSON list of products.
                    if (WebServiceRequest.NO_DATA.equals(str)
                            || WebServiceRequest.WEB_ERROR.equals(str)) {
                        loadFail(3);
                    } else {
                        loadSuccess(3);
                        // After a refresh currentPage goes from 1 to 2, so the next footer load
                        // asks for page 2.
                        currentPage++;
                        Type type = new TypeToken<ArrayList<DynProductReturnVo>>() {
                        }.getType();
                        itemListTemp = (ArrayList<DynProductReturnVo>) JsonParserDyn.parseJson2List(str, type);

                        // When parsing yields null the old rows stay on screen, though the footer
                        // state below is still updated.
                        if (itemListTemp != null) {// 有数据时才替换列表
                            itemList.clear();
                            itemList.addAll(itemListTemp);

                            if (adapter == null) {
                                adapter = new DynGatherProduct5053Adapter(
                                        DynGatherProductNine5053.this, context,
                                        pageVo, itemVo, itemList);
                                listView.setAdapter(adapter);
                            } else
                                adapter.notifyDataSetChanged();
                            if (itemList.size() > 0) {
                                listView.setSelection(0);
                            }
                        }
                        // Passes the total carried in the first row's count together with the
                        // number of rows loaded so far; an empty list passes 0 and 0.
                        if (itemList != null && itemList.size() > 0) {
                            listView.onFootNodata(itemList.get(0).getCount(),
                                    itemList.size());
                        } else
                            listView.onFootNodata(0, 0);

                        refresh_flag = true;

                    }
                    break;

                case GET_WHAT:// 获取数据
                    // The footer is completed and the dialog dismissed before the result is
                    // checked, so both end on failure too.
                    listView.onFootRefreshComplete();
                    if (loadDialog != null)
                        loadDialog.dismiss();
                    if (WebServiceRequest.NO_DATA.equals(str)
                            || WebServiceRequest.WEB_ERROR.equals(str)) {
                        // A failed page leaves currentPage unchanged and re-enables footer
                        // loading, so the same page can be retried.
                        loadFail(2);
                        refresh_flag = true;
                    } else {
                        Type type = new TypeToken<ArrayList<DynProductReturnVo>>() {
                        }.getType();
                        itemListTemp = (ArrayList<DynProductReturnVo>) JsonParserDyn.parseJson2List(str, type);
                        // An unparsable reply is treated as an empty page: nothing is added, but
                        // currentPage still advances.
                        if (itemListTemp == null) {
                            itemListTemp = new ArrayList<DynProductReturnVo>();
                        }
                        // Page 1 means a new search or sort: the listener gets success code 2 and
                        // old rows are dropped. E.g. after tapping a sort button, initData sets
                        // page 1, the reply clears the list, adds up to 20 rows, and currentPage
                        // becomes 2.
                        if (currentPage == 1) {
                            loadSuccess(2);
                            itemList.clear();
                        }

                        // The adapter is made on the first reply that reaches here; later replies
                        // only notify it, since it shares itemList.
                        if (adapter == null) {
                            itemList.addAll(itemListTemp);
                            adapter = new DynGatherProduct5053Adapter(
                                    DynGatherProductNine5053.this, context,
                                    pageVo, itemVo, itemList);
                            listView.setAdapter(adapter);
                        } else {
                            itemList.addAll(itemListTemp);
                            adapter.notifyDataSetChanged();
                        }

                        currentPage++;
                        if (itemList != null && itemList.size() > 0) {
                            listView.onFootNodata(itemList.get(0).getCount(),
                                    itemList.size());
                        } else
                            listView.onFootNodata(0, 0);

                        refresh_flag = true;
                    }
                    break;
            }
        }
    }

    /**
     * Pull-to-refresh from the host calls in here and reloads from page 1 with REF_DATA.
     */
    @Override
    public void onRefresh() {
        refData();
    }

    /**
     * Forwards to the listener when one is set; this class reports 3 for refresh results and 2 for
     * page loads.
     */
    public void loadSuccess(int code) {
        if (loadendListener != null) {
            loadendListener.onLoadSuccess(code);
        }
    }

    /**
     * Failure codes mirror loadSuccess: 3 when a refresh fails, 2 when any page load fails.
     */
    public void loadFail(int code) {
        if (loadendListener != null) {
            loadendListener.onLoadFail(code);
        }
    }

    @Override
    public void setLoadendListener(ILoadDataEndListener loadendListener) {
        this.loadendListener = loadendListener;
    }

    @Override
    public void init() {

    }

    @Override
    public boolean isCache() {
        return false;
    }

    @Override
    public boolean isOnMethod() {
        return true;
    }

    /**
     * Swapping in a new handler before requesting page 1 makes MyHandler skip replies still
     * pending for earlier requests.
     */
    @Override
    public void initData() {
        handler = new MyHandler();
        currentPage = 1;
        getData(currentPage, GET_WHAT);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Each sort button sets searchType before initData, because getData reads it while building
     * the request. The keyword is left as it was, so a search keeps applying across sort changes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.dyn_gather_productlist5004_btn_search:// 搜索框
            keyWord = et_keyWord.getText().toString().trim();
            loadDialog.show();
            initData();
            break;
        case R.id.dyn_gather_productlist5004_btn_all:// 全部--综合
            searchType = TYPE_DEFAULT;
            loadDialog.show();
            initData();
            changeBarState();
            btn_all.setTextColor(Color.BLACK);
            break;
        case R.id.dyn_gather_productlist5004_btn_hot:// 热门
            searchType = TYPE_HOT;
            loadDialog.show();
            initData();
            changeBarState();
            btn_hot.setTextColor(Color.BLACK);
            break;
        case R.id.dyn_gather_productlist5004_btn_price:// 价格
            // Only an ascending price sort flips to descending; from any other state, descending
            // included, it becomes ascending. E.g. default, tap gives ↑, tap again ↓, tap again ↑.
            if (searchType == TYPE_PRICE_UP) {// 价格升序-->降序
                searchType = TYPE_PRICE_DOWN;
                loadDialog.show();
                initData();
                btn_price.setText("价格 ↓");
            } else {// 其他情况下--升序
                btn_price.setText("价格 ↑");
                searchType = TYPE_PRICE_UP;
                loadDialog.show();
                initData();
            }
            // changeBarState greys all four buttons; the line after it then marks the chosen one
            // black.
            changeBarState();
            btn_price.setTextColor(Color.BLACK);
            break;
        case R.id.dyn_gather_productlist5004_btn_sell:// 销量
            searchType = TYPE_SELL;
            loadDialog.show();
            initData();
            changeBarState();
            btn_sell.setTextColor(Color.BLACK);
            break;
        default:
            break;
        }
    }

    /**
     * Resets every sort button to gray so that only the button the caller colours afterwards
     * stands out.
     */
    private void changeBarState() {
        btn_all.setTextColor(Color.GRAY);
        btn_hot.setTextColor(Color.GRAY);
        btn_sell.setTextColor(Color.GRAY);
        btn_price.setTextColor(Color.GRAY);
    }
    

    /**
     * Returns true only for a reply whose retFlag is "1", after showing succInfo. WEB_ERROR,
     * invalid JSON or missing keys show errInfo and return false; any other flag shows the
     * server's retMsg and returns false.
     */
    public boolean checkResult(String result, String errInfo, String succInfo) {
        if (WebServiceRequest.WEB_ERROR.equals(result)) {
            HQCHApplication.instance.initToast(errInfo, 0);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String flag = jsonObject.getString("retFlag");
                String msg = jsonObject.getString("retMsg");
                
                if ("1".equals(flag)) {
                    HQCHApplication.instance.initToast(succInfo, 0);
                    return true;
                } else {// 操作失败--返回提示
                    HQCHApplication.instance.initToast(msg, 1);
                }
            } catch (JSONException e) {
                HQCHApplication.instance.initToast(errInfo, 0);
                e.printStackTrace();
            }
        }
        return false;
    }

	/**
	 * Built in the constructor from the same context given to this view.
	 */
	ClientPersionInfo info;
}
