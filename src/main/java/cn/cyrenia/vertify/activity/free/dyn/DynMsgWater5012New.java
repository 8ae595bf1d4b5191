/*
 * A staggered grid view that fetches list items page by page from a web service and shows them in
 * cells sized for two columns. There are three ways to start a request: initData sends page 1
 * under GET_WHAT, onRefresh sends page 1 under REF_DATA, and pulling the footer sends currentPage
 * under GET_WHAT. Each reply comes back to MyHandler with the same what code. The handler parses
 * the JSON into itemListTemp and merges it into itemList, which the adapter shares. It then
 * advances currentPage and reports the outcome to loadendListener, using type 3 for a refresh and
 * type 2 for paging.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.base.FreePageVo;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.mcd.vo.dyn.DynMsgListVo;
import cn.cyrenia.mcd.widget.ElasticScrollView;
import cn.cyrenia.mcd.widget.water.StaggeredGridView;
import cn.cyrenia.vertify.activity.ILoadDataEndListener;
import cn.cyrenia.vertify.activity.ISelfViewDyn;
import cn.cyrenia.vertify.adapter.DynMsgWaterNewAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DynMsgWater5012New extends StaggeredGridView implements ISelfViewDyn {
    private final static int REF_DATA = 2;//正常刷新数据
    private final static int GET_WHAT = 4;//取下一页数据
    private MyHandler handler;
    private DynMsgWaterNewAdapter adapter;
    /**
     * This one list instance is handed to the adapter, so it is always changed in place with clear
     * and addAll, never replaced, and the adapter sees each change after notifyDataSetChanged.
     */
    private ArrayList<DynMsgListReturnVo> itemList = new ArrayList<DynMsgListReturnVo>();
    private ArrayList<DynMsgListReturnVo> itemListTemp;//临时用

    private Context mContext;
    private DynMsgListVo pageItem;

    /**
     * Holds the next page to request, because every successful reply increments it.
     */
    private int currentPage = 1;//服务器按照1开始
    /**
     * Kept in dip units; it is converted to pixels for padding and margin, but used unconverted in
     * the cellWidth formula.
     */
    private int edgeSpace = 10;//边距空间

    private int cellWidth;

    public DynMsgWater5012New(Context mContext, FreePageVo pageVo, DynMsgListVo item, ElasticScrollView myScrollView) {
        super(mContext, null);
        this.pageItem = item;
        this.mContext = mContext;

        setFadingEdgeLength(0);

        // The same pixel value serves as both outer padding and item margin, so the gap between
        // cells matches the gap at the edges.
        int finalPadding = PublicUtil.dip2px(edgeSpace);
        this.setPadding(finalPadding, 0, finalPadding, 0);
        this.setItemMargin(finalPadding);
        this.setParentScroll(myScrollView);

        // Scrolling is turned off only when the flag is exactly "0"; any other value, including
        // null, keeps the default.
        if ("0".equals(item.getStyle_enableScroll())) {
            setScroll(false);
        }

        this.handler = new MyHandler();

        FunctionPublic.setBackground(this, item.getStyle_bgType(), item.getStyle_bgPic(), item.getStyle_bgColor());
        // The alpha is stored as a percentage, so "50" becomes 50*255/100 = 127 through integer
        // division; nothing is applied when there is no background or the type is "0".
        if (this.getBackground() != null && !"0".equals(item.getStyle_bgType())) {
            this.getBackground().setAlpha(FunctionPublic.str2int(item.getStyle_bgAlpha()) * 255 / 100);
        }

        this.initBaseData();


        this.setOnStaggeredGridViewFootRef(new OnStaggeredGridViewFootRef() {

            @Override
            public void onFootRefresh() {
                // The flag stops a second footer pull from sending a duplicate request; only the
                // GET_WHAT branch of the handler clears it.
                if (!isGetNextPageing) {
                    getData(currentPage, GET_WHAT);
                    isGetNextPageing = true;
                }
            }
        });

        this.addView(LayoutInflater.from(mContext).inflate(R.layout.pulldownlistview_foot, null));

    }

    /**
     * 初始基础数据
     */
    private void initBaseData() {
        // Subtracts three gaps (left, middle, right) from sys_w, scales the result and halves it;
        // with sys_w 320 and scaleUnite 1.5 that gives (320-30)*1.5/2 = 217 after truncation.
        cellWidth = (int) ((pageItem.getSys_w() - edgeSpace * 3) * YYGYContants.scaleUnite / 2f);
    }

    private boolean isGetNextPageing = false;

    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        @SuppressWarnings({"unchecked", "unused"})
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundleMessage = msg.getData();
            // A reply under "soresult" is either JSON or one of the NO_DATA / WEB_ERROR markers
            // checked below.
            String result = bundleMessage.getString("soresult");

            switch (msg.what) {
                case REF_DATA://正常刷新数据
                    //服务器返回的数据错误
                    if (WebServiceRequest.NO_DATA.equals(result)
                            || WebServiceRequest.WEB_ERROR.equals(result)) {
                        // On failure the list and currentPage stay unchanged, so the old contents
                        // remain visible.
                        loadFail(3);
                        break;
                    }

                    loadSuccess(3);
                    Type type = new TypeToken<ArrayList<DynMsgListReturnVo>>() {
                    }.getType();
                    itemListTemp = (ArrayList<DynMsgListReturnVo>) JsonParserDyn.parseJson2List(result, type);
                    // A null parse result is treated as an empty list, so a refresh whose reply
                    // cannot be parsed empties the grid.
                    if (itemListTemp == null) {
                        itemListTemp = new ArrayList<DynMsgListReturnVo>();
                    }
                    initBaseData();
                    itemList.clear();
                    itemList.addAll(itemListTemp);
                    currentPage++;
                    // Only the GET_WHAT branch creates the adapter, so if a refresh arrives before
                    // the first page has loaded, itemList is filled but nothing shows it yet.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    break;
                case GET_WHAT://取下一页
                    // The footer is reset and the flag cleared before the error check, so the user
                    // can pull again even after a failed page.
                    onFootRefreshComplete();
                    isGetNextPageing = false;
                    if (WebServiceRequest.NO_DATA.equals(result)
                            || WebServiceRequest.WEB_ERROR.equals(result)) {
                        loadFail(2);
                        break;
                    }

                    loadSuccess(2);
                    Type type2 = new TypeToken<ArrayList<DynMsgListReturnVo>>() {
                    }.getType();
                    itemListTemp = (ArrayList<DynMsgListReturnVo>) JsonParserDyn.parseJson2List(result, type2);
                    if (itemListTemp == null) {
                        itemListTemp = new ArrayList<DynMsgListReturnVo>();
                    }

                    // When page 1 arrives through GET_WHAT (from initData), it replaces the list
                    // instead of appending to it.
                    if (currentPage == 1) {
                        itemList.clear();//第一页获取到说明是刷新，清除以前数据
                        loadSuccess(2);
                    }

                    // The adapter is created on the first page reply; the click listener reads
                    // itemList.get(pos) at click time, so it also sees items appended later.
                    if (adapter == null) {
                        itemList.addAll(itemListTemp);
                        adapter = new DynMsgWaterNewAdapter(mContext, pageItem, itemList, cellWidth);
                        DynMsgWater5012New.this.setAdapter(adapter);
                        adapter.setmOonclickItem(new DynMsgWaterNewAdapter.OonclickItem() {

                            @Override
                            public void clickEvent(int pos) {
                                Intent intent = new Intent(mContext, DynMsgDetail.class);
                                intent.putExtra("type", 2);
                                Bundle mbundle = new Bundle();
                                // The tapped item travels to the detail screen in a Bundle under
                                // "vo", wrapped as "bund", together with type 2.
                                mbundle.putSerializable("vo", (Serializable) itemList.get(pos));
                                intent.putExtra("bund", mbundle);
                                mContext.startActivity(intent);
                            }
                        });
                    } else {
                        itemList.addAll(itemListTemp);
                        adapter.notifyDataSetChanged();
                    }
                    currentPage++;
                    /**
                     * 判断上拉结束状态
                     */
                    if (itemList != null && itemList.size() > 0) {
                        // Reports the first item's count field as the total, along with how many
                        // items are now loaded.
                        onFootNodata(itemList.get(0).getCount(), itemList.size());
                    } else {
                        onFootNodata(0, 0);
                    }


                    break;
            }


        }

    }

    /**
     * 刷新
     */
    private void refData() {
        // A refresh resets the page to 1; a successful reply advances it, so the next footer load
        // asks for the following page.
        currentPage = 1;
        this.getData(currentPage, REF_DATA);
    }

    /**
     * 取数据
     */
    private void getData(int currentPage, int mWhat) {
        // The request carries the interface name from the page item, the 1-based page number and a
        // fixed page size of 10.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("interfaces", pageItem.getInterfaces());
        params.put("currPage", currentPage);
        params.put("pageSize", 10);
        // mWhat and handler are given to the pool, which is how the reply reaches MyHandler under
        // the matching branch.
        WebServicePool webServicePool = new WebServicePool(mWhat, handler, "json", PublicUtil.map2Json(params)
                , "http://ws.service.example", YYGYContants.DYN_SUBURL, "list");
        webServicePool.doRequest(webServicePool);
    }

    @Override
    public boolean isCache() {
        return false;
    }

    @Override
    public void init() {
    }

    @Override
    public boolean isOnMethod() {
        return true;
    }

    @Override
    public void initData() {
        // Uses GET_WHAT rather than REF_DATA so that the first reply creates the adapter and sets
        // the footer state.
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
    public void onRefresh() {
        refData();
    }


    private ILoadDataEndListener loadendListener;

    /**
     * Does nothing while no listener is set; type 3 comes from the refresh path and type 2 from
     * paging.
     */
    public void loadSuccess(int type) {
        if (loadendListener != null) {
            loadendListener.onLoadSuccess(type);
        }
    }

    public void loadFail(int type) {
        if (loadendListener != null) {
            loadendListener.onLoadFail(type);
        }
    }

    @Override
    public void setLoadendListener(ILoadDataEndListener loadendListener) {
        this.loadendListener = loadendListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
