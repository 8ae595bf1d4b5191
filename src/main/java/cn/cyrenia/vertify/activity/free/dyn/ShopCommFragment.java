/*
 * Shows a shop's comments in a pull-down list, loaded 20 per page from a web service. A load
 * starts when the fragment becomes visible after its view exists, when the shop page reports a new
 * comment type through DynShopDetail.FragmentControl, or when the list footer asks for more; the
 * first two restart at page 1. MyHandler reads the total count and the "productCommentList" array
 * from each reply and hands the list to setData. currPage, type and itemList are shared by these
 * paths, so each request uses whatever page and type the last reply or reset left.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.reserve.liveService.CommListInfoVo;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.ScrollAbleFragment;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.ScrollableHelper;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.adapter.ShopCommListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
商家详情的评论Fragment
 */
public class ShopCommFragment extends ScrollAbleFragment implements ScrollableHelper.ScrollableContainer {
    /**
     * Built in initWidget; the isViewCreated check in setUserVisibleHint keeps requests from
     * starting before it exists.
     */
    private MyHandler handler;
    private PullDownListView listView;
    private final int GETDETAIL_WHAT = 1;

    private final String METHOD_GETDETAIL = "getNewShopCommList";
    private boolean isViewCreated; // 本fragment中的组件是否已经初始化完毕

    private View view;
    private String groupId;

    /**
     * Next page to ask for; reset to 1 for a fresh load and raised only when a reply brings items.
     */
    private int currPage = 1;
    /**
     * All comments loaded so far for the current type; the adapter is built on this same list
     * object.
     */
    private ArrayList<CommListInfoVo> itemList = new ArrayList<CommListInfoVo>();
    private ShopCommListAdapter adapter;
    private String type = ""; // 查看评论的类型
    /**
     * Total comment count from the last reply that parsed, kept as text; it keeps its old value
     * when parsing fails.
     */
    private String count;
    private DynShopDetail dynShopDetail;
    public ShopCommFragment() {

    }

    /**
     * The shop goes into a field of the new instance and the group id into its arguments, so each
     * fragment keeps its own values and a recreated fragment still has its group id.
     */
    public static ShopCommFragment newInstance(DynShopDetail shopDetail, String Id) {
        ShopCommFragment fragment = new ShopCommFragment();
        fragment.dynShopDetail = shopDetail;
        Bundle args = new Bundle();
        args.putString("groupId", Id);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.shop_comm_fragment_layout, null);
        groupId = getArguments().getString("groupId");
        initWidget();
        // Set last, once listView and handler exist, so that setUserVisibleHint may start a load.
        isViewCreated = true;
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView, so the flag holds the request back until the
        // view exists; each time the page becomes visible the list reloads from page 1.
        if (isVisibleToUser && isViewCreated) {
            currPage = 1;
            getDetail(GETDETAIL_WHAT);
        }
    }

    private void initWidget() {
        listView = (PullDownListView) view.findViewById(R.id.shop_comm_fragment_listview);
        handler = new MyHandler();
        // Only when a shop page was passed in does the fragment hear of comment type changes; a
        // new type goes back to page 1, so setData replaces the list instead of appending.
        if (dynShopDetail != null) {
            dynShopDetail.setFragmentControl(new DynShopDetail.FragmentControl() {
                @Override
                public void getCommData(String comm) {
                    type = comm;
                    currPage = 1;
                    getDetail(GETDETAIL_WHAT);
                }
            });
        }
        // Asks for the next page; currPage was already raised by the last non-empty reply, so no
        // increment is needed here.
        listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {

            @Override
            public void onFootRefresh() {
                getDetail(GETDETAIL_WHAT);
            }
        });
    }

    /**
     * Sends the current groupId, type and currPage with a page size of 20, giving WebServicePool
     * the handler and GETDETAIL_WHAT, the code MyHandler checks for.
     */
    private void getDetail(int what){
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("appId", "YOUR_APP_ID");
        maps.put("groupId", groupId);
        maps.put("type", type);
        maps.put("currPage", currPage);
        maps.put("pageSize", 20);

        WebServicePool webServiceVp = new WebServicePool(GETDETAIL_WHAT, handler,
                "json",
                PublicUtil.map2Json(maps),
                "http://ws.app-service.example",YYGYContants.DYN_SUBURL_PRODUCT,
                METHOD_GETDETAIL);

        webServiceVp.doRequest(webServiceVp);
    }

    /**
     * Created on the main thread in initWidget, so handleMessage runs there and may update the
     * list view.
     */
    private class MyHandler extends  Handler{
        public MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result = bundle.getString("soresult");
            if (msg.what == GETDETAIL_WHAT){
                // Ends the footer's loading state before parsing, so it ends even when the reply
                // holds no list.
                listView.onFootRefreshComplete();


                try {
                    // The count is read apart from the list; a JSONException only prints and
                    // leaves count unchanged.
                    JSONObject jsonObject=new JSONObject(result);
                    count=jsonObject.getString("count");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ArrayList<CommListInfoVo> commData=JsonParserDyn.parseItem2Vo(result,new TypeToken<ArrayList<CommListInfoVo>>(){}.getType(),"productCommentList");
                setData(commData);
            }
        }
    }

    /**
     * Example: page 1 returns 20 comments, so itemList holds 20 and currPage becomes 2; the next
     * footer load returns 5, giving 25 and currPage 3. A null or empty reply adds nothing and
     * leaves currPage alone, so the next footer load asks for the same page again.
     */
    private void setData(ArrayList<CommListInfoVo> commData) {
        if (currPage == 1) {
            itemList.clear();
        }
        if (commData != null && commData.size() > 0) {
            itemList.addAll(commData);

            currPage++;
        }
        // The adapter is made once on the first reply; later replies change itemList in place and
        // only notify.
        if (adapter == null) {
            adapter = new ShopCommListAdapter(getContext(), itemList, "0");
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        if (itemList.size() == 0) {
            HQCHApplication.instance.initToast("暂无内容", 0);
        }

        // Passes the server's total and the number loaded to the list footer; with nothing loaded
        // both are 0.
        if (itemList != null && itemList.size() > 0) {
            listView.onFootNodata(FunctionPublic.str2int(count), itemList.size());
        } else {
            listView.onFootNodata(0, 0);
        }
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

}
