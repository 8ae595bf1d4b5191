/*
 * Shows a shop's reviews in a pull-to-load list, under a header of scores and filter tabs, and
 * fetches them page by page from a web service. newInstance stores the shop and group, and
 * onCreateView builds the widgets. A load starts when the fragment becomes visible, when a tab is
 * clicked or when the footer is pulled. Each load goes through getDetail, whose reply arrives on
 * MyHandler, which parses it and hands the reviews to setData. The fields type and currPage are
 * shared state: tab clicks and reloads set type and reset currPage to 1, and setData advances
 * currPage after each non-empty page so the next request fetches the following page.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.CommListInfoVo;
import cn.cyrenia.mcd.vo.takeaway.TakeawayShopCommVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.ScrollAbleFragment;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.ScrollableHelper;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.adapter.ShopCommListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TakeawayCommFragment extends ScrollAbleFragment implements ScrollableHelper.ScrollableContainer,View.OnClickListener{
    /**
     * Message code under which the review reply is delivered; it is the same value passed as the
     * first argument to WebServicePool in getDetail, and MyHandler switches on it.
     */
    private final int GETDETAIL_WHAT =1;
    private final String METHOD_GETDETAIL = "takeawayCommList";
    /**
     * Per instance, holding the shop and group passed to the newInstance call that created it.
     */
    private TakeawayShopDetail dynShopDetail;
    /**
     * Sent to the service as the shopId parameter of every review request.
     */
    private String groupId;
    private View view;
    private LoadDataProgress load;
    private PullDownListView listView;
    private ShopCommListAdapter adapter;
    private TextView tv_all,tv_good,tv_bad,tv_normal,tv_pic,tv_totalScore,tv_qualityScore,tv_costScore,tv_satisfy;
    private RatingBar rb_quality,rb_cost;
    private MyHandler handler;
    private Dialog loadDialog;
    /**
     * Page number sent with the next request; 1 means a fresh list, and setData clears itemList
     * only when it is 1.
     */
    private int currPage = 1;
    private LinearLayout ll_head,ll_nodata;
    private ArrayList<CommListInfoVo> itemList = new ArrayList<CommListInfoVo>();
    private TextView tv_bottom;
    private boolean isViewCreated;
    /**
     * Total number of reviews for the selected tab, kept as a string from the last reply; setData
     * compares it with itemList's size to decide whether more pages exist.
     */
    private String count;
    /**
     * Review filter sent to the service, as set by onClick: "1" all, "2" good, "3" normal, "4"
     * bad, "5" with pictures.
     */
    private String type = "1";
    private TakeawayShopCommVo CommVo;
    /**
     * Arguments are stored in the instance fields above, not in a Bundle. Call this before the
     * fragment's view is created.
     */
    public static TakeawayCommFragment newInstance(TakeawayShopDetail dynShopDetailIn,String groupIdIn){
        TakeawayCommFragment fragment = new TakeawayCommFragment();
        fragment.dynShopDetail = dynShopDetailIn;
        fragment.groupId = groupIdIn;
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view =inflater.inflate(R.layout.takeaway_shop_commfragment_layout,null);
        // The loading dialog is built with the shop passed to newInstance, so newInstance must
        // have set it before the view is created.
        loadDialog = PublicUtil.createLoadingDialog("数据加载",dynShopDetail);
        initWidget();
        isViewCreated = true;
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads from page 1 each time the fragment becomes visible, but only after onCreateView
        // has run, because handler and listView are created in initWidget and getDetail needs the
        // handler.
        if (isVisibleToUser && isViewCreated) {
            currPage = 1;
            getDetail(1);
        }
    }

    private void initWidget() {
        listView = (PullDownListView) view.findViewById(R.id.shop_comm_fragment_listview);
        load = (LoadDataProgress) view.findViewById(R.id.wid_loaddata);
        tv_all= (TextView) view.findViewById(R.id.takeaway_comm_head_tv_all);
        tv_good = (TextView) view.findViewById(R.id.takeaway_comm_head_tv_good);
        tv_bad = (TextView)view.findViewById(R.id.takeaway_comm_head_tv_bad);
        tv_normal = (TextView) view.findViewById(R.id.takeaway_comm_head_tv_normal);
        tv_pic= (TextView) view.findViewById(R.id.takeaway_comm_head_tv_pic);
        tv_totalScore= (TextView) view.findViewById(R.id.takeaway_comm_head_tv_totalscore);
        tv_qualityScore= (TextView)view.findViewById(R.id.takeaway_comm_head_tv_qualityscore);
        tv_costScore= (TextView)view.findViewById(R.id.takeaway_comm_head_tv_costscore);
        rb_cost= (RatingBar) view.findViewById(R.id.takeaway_comm_head_rb_cost);
        rb_quality= (RatingBar)view.findViewById(R.id.takeaway_comm_head_rb_quality);
        tv_satisfy= (TextView) view.findViewById(R.id.takeaway_comm_head_tv_satisfy);
        ll_head = (LinearLayout)view.findViewById(R.id.takeaway_comm_head_ll_head);
        ll_nodata = (LinearLayout)view.findViewById(R.id.takeaway_comm_head_ll_nodata);
        handler = new MyHandler();

        // Footer text shown under the list once every review of the selected tab is loaded;
        // setData adds and removes it.
        tv_bottom=new TextView(getContext());
        tv_bottom.setText("没有更多评价啦～");
        FunctionPublic.setTextColor(tv_bottom, "999999");
        tv_bottom.setTextSize(12);
        tv_bottom.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        tv_bottom.setPadding(0, PublicUtil.dip2px(10), 0, PublicUtil.dip2px(10));

        tv_all.setOnClickListener(this);
        tv_good.setOnClickListener(this);
        tv_bad.setOnClickListener(this);
        tv_normal.setOnClickListener(this);
        tv_pic.setOnClickListener(this);

        // A pull at the footer loads the next page (setData advances currPage), with the
        // currently selected type.
        listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
            @Override
            public void onFootRefresh() {
                getDetail(1);
            }
        });
    }
    /**
     * Handles only GETDETAIL_WHAT and reads the raw reply from the "soresult" bundle entry.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result = bundle.getString("soresult");
            switch (msg.what) {
                case GETDETAIL_WHAT:
                    // The footer spinner and the dialog are closed for every reply, success or
                    // failure, so neither stays open after an error.
                    listView.onFootRefreshComplete();
                    loadDialog.dismiss();
                    // A reply counts as failed if it equals the NO_DATA or WEB_ERROR marker or
                    // fails YYGYContants.checkResult; the error view then offers a reload that
                    // restarts from page 1.
                    if (WebServiceRequest.NO_DATA.equals(result)
                            || WebServiceRequest.WEB_ERROR.equals(result)
                            || !YYGYContants.checkResult(result)) {
                        load.showError(R.string.loadfail,true,false,"255");
                        load.setInterfaceRef(new IReloadDataProgress() {
                            //接口
                            @Override
                            public void reloadData() {
                                //再加上进度

                                load.show(R.string.loaddata,true,true,"255");

                                //点击之后的调用过程
                                currPage = 1;
                                getDetail(1);

                            }
                        });

                    }else{
                        load.hidden();//隐藏进度
                        // The parsed reply is kept in CommVo because setData reads the scores and
                        // counts from that field, not from its argument.
                        CommVo = JsonParserUtil.parseJson2Vo(result, TakeawayShopCommVo.class);
                        setData(CommVo.getCommList());
                    }
                    break;
            }
        }
    }

    /**
     * Builds the JSON request from groupId, type and the field currPage, with 20 reviews per page;
     * callers reset the field before a fresh load, and the reply comes back to handler.
     */
    private void getDetail(int currPage) {
        Map<String ,Object> map = new HashMap<>();
        map.put("appId", "YOUR_APP_ID");
        map.put("shopId", groupId);
        map.put("type", type);
        map.put("currPage", this.currPage);
        map.put("pageSize",20);
        WebServicePool webServicePool = new WebServicePool(1,
                this.handler, "json", PublicUtil.map2Json(map),
                "http://ws.service.example", YYGYContants.TAKEAWAY_BASE, METHOD_GETDETAIL);
        webServicePool.doRequest(webServicePool);
    }
    @Override
    public void onClick(View v) {
        // Each tab sets the filter, shows the loading dialog and restarts at page 1, so setData
        // replaces the list instead of appending to it.
        switch (v.getId()){
            case R.id.takeaway_comm_head_tv_all:
                type = "1";
                loadDialog.show();
                currPage = 1;
                getDetail(1);
                break;
            case R.id.takeaway_comm_head_tv_bad:
                type ="4";
                loadDialog.show();
                currPage = 1;
                getDetail(1);
                break;
            case R.id.takeaway_comm_head_tv_good:
                type ="2";
                loadDialog.show();
                currPage = 1;
                getDetail(1);
                break;
            case R.id.takeaway_comm_head_tv_normal:
                type ="3";
                loadDialog.show();
                currPage = 1;
                getDetail(1);
                break;
            case R.id.takeaway_comm_head_tv_pic:
                type ="5";
                loadDialog.show();
                currPage = 1;
                getDetail(1);
                break;
        }
    }

    private void setData(ArrayList<CommListInfoVo> itemListIn) {
        // Header scores and tab counts are filled only once a reply has been parsed; both rating
        // bars need their score strings to parse as floats.
        if (CommVo !=null){
            tv_totalScore.setText(CommVo.getCommScore());
            tv_qualityScore.setText(CommVo.getQualityScore());
            tv_costScore.setText(CommVo.getPerformanceScore());
            tv_satisfy.setText(CommVo.getSatisfyRage());
            rb_quality.setRating(Float.parseFloat(CommVo.getQualityScore()));
            rb_cost.setRating(Float.parseFloat(CommVo.getPerformanceScore()));
            // Picks the total for the selected tab: for example, type "4" uses getBadCount, and
            // any other value, including "1", falls back to getAllCount.
            count = "2".equals(type) ? CommVo.getGoodCount()
                    : "3".equals(type) ? CommVo.getCommonlyCount()
                    : "4".equals(type) ? CommVo.getBadCount()
                    : "5".equals(type) ? CommVo.getPicCount()
                    : CommVo.getAllCount();
            // Tab labels are updated only for non-empty counts, so a missing count leaves the
            // label's previous text.
            if (StringUtil.isNotNull(CommVo.getAllCount())){
                tv_all.setText("全部（"+CommVo.getAllCount()+")");
            }
            if (StringUtil.isNotNull(CommVo.getGoodCount())){
                tv_good.setText("好评（"+CommVo.getGoodCount()+")");
            }
            if (StringUtil.isNotNull(CommVo.getCommonlyCount())){
                tv_normal.setText("一般（"+CommVo.getCommonlyCount()+")");
            }
            if (StringUtil.isNotNull(CommVo.getPicCount())){
                tv_pic.setText("有图（"+CommVo.getPicCount()+")");
            }
            if (StringUtil.isNotNull(CommVo.getBadCount())){
                tv_bad.setText("差评（"+CommVo.getBadCount()+")");
            }
        }
        // Paging example: on page 1 the list is cleared, a reply of 20 items is added and currPage
        // becomes 2, and the next footer pull requests page 2 and appends. An empty reply leaves
        // currPage unchanged, so a later pull asks for the same page again.
        if (currPage ==1) itemList.clear();
        if (itemListIn !=null && itemListIn.size()>0) {
            itemList.addAll(itemListIn) ;
            currPage ++;
        }
        // The adapter is created once around itemList and afterwards only notified, so itemList
        // must stay the same object and be changed in place.
        if (adapter == null){
            adapter = new ShopCommListAdapter(getContext(),itemList,"0");
            listView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
        // The empty view replaces the header only for the "all" tab; an empty filtered tab still
        // shows the header.
        if (itemList.size() == 0&&"1".equals(type)){
            Log.e("lck", "setData: 执行了");
            HQCHApplication.instance.initToast("暂无内容",0);
            ll_head.setVisibility(View.GONE);
            ll_nodata.setVisibility(View.VISIBLE);
        }else{
            ll_nodata.setVisibility(View.GONE);
            ll_head.setVisibility(View.VISIBLE);
        }
        if((itemList!=null&&itemList.size()>0)){
            // Gives the list the tab total and the number loaded so it can tell whether more pages
            // remain; with nothing loaded both are 0.
            listView.onFootNodata(FunctionPublic.str2int(count), itemList.size());
        }else {
            listView.onFootNodata(0,0);
        }
        // Removing first keeps the footer from being added twice. It is added back only when the
        // loaded count equals the tab total, for example count "45" after pages of 20, 20 and 5.
        listView.removeFooterView(tv_bottom);
        if (itemList.size() == FunctionPublic.str2int(count) && itemList.size()!=0)  {
            listView.addFooterView(tv_bottom);
        }
    }
    @Override
    public View getScrollableView() {
        return listView;
    }
}
