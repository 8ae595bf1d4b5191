/*
 * Lets the user pick a coupon for a takeaway order and returns the choice to the calling activity.
 * onCreate reads the shopId and totalPrice extras, and initWidget adds the header and click
 * handlers and starts the request in getData. MyHandler then replaces itemList with the parsed
 * coupons and calls setData to bind them. The result code tells the caller what happened:
 * RESULT_OK with no data for the header's no-coupon option, 1 with couponId and couponTitle for a
 * usable coupon, and the default canceled result when the user goes back.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.takeaway.TakeawayCouponVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.take_away.adapter.TakeawayCouponAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 外卖下单时优惠券列表
 */
public class TakeawayCouponList extends BaseAct implements View.OnClickListener {
    private String shopId;
	private String totalPrice;
    private RelativeLayout rel_topMenu;
    private ListView listView;
    private Button btn_back;
    private MyHandler handler;
    private LoadDataProgress load;
    private TakeawayCouponAdapter adapter;
    private ArrayList<TakeawayCouponVo> itemList = new ArrayList<>();
    /**
     * Passed to WebServicePool as the request flag and checked by MyHandler as msg.what, which
     * matches the reply to the request.
     */
    private final static int INIT_DATA = 1;// 初始化数据

    public static final String GET_DETAIL ="getTakeawayCouponList";// 获取初始化数据
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.takeaway_couponlist);
        // Both extras are forwarded unchanged as request parameters in getData, so the caller must
        // supply them.
        shopId = this.getIntent().getStringExtra("shopId");
		totalPrice = this.getIntent().getStringExtra("totalPrice");
        initWidget();
    }
    private void initWidget(){
        rel_topMenu = (RelativeLayout)findViewById(R.id.takeaway_couponlist_topmenubg);
        btn_back = (Button)findViewById(R.id.takeaway_couponlist_btn_back);
        btn_back.setOnClickListener(this);
        load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        listView = (ListView)findViewById(R.id.takeaway_couponlist_listview);
        handler = new MyHandler();

        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header row takes list position 0 and shifts every coupon's position by one; the
        // click handler subtracts 1 to index itemList.
        View header = inflater.inflate(R.layout.takeaway_couponlist_head, null);
        TextView head_tv = (TextView) header.findViewById(R.id.takeaway_coupon_head_tv);
        listView.addHeaderView(header);
        head_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //点击不需要优惠券的时候点击状态
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Clicks on the header are ignored; the index below assumes exactly one header
                // view.
                if (position < listView.getHeaderViewsCount()) {
                    return;
                }
                // A coupon with a non-empty unUseReason cannot be used, so clicking it does
                // nothing and the list stays open.
                if (StringUtil.isNotNull(itemList.get(position-1).getUnUseReason())) {//用于区分不能使用的优惠券，增加一个不能使用的理由
                    //如果理由为空，说明能够使用，否则这不能使用
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("couponId", itemList.get(position - 1).getCouponId());//将list点击位置的coupon的ID传回
                intent.putExtra("couponTitle", itemList.get(position - 1).getCouponTitle());
                //标题名称也需要传回去
                setResult(1, intent);
                finish();
            }
        });

        getData(INIT_DATA);
    }
    private void getData(int flag) {
        String method = GET_DETAIL;

        String webServiceUrl = "http://ws.service.example";
        String nameSpace = YYGYContants.TAKE_AWAY;

        Map<String ,Object> map = new HashMap<>();
        map.put("appId", "YOUR_APP_ID");
        // The request names the member, the shop and the order total, and the reply is posted to
        // handler under flag.
        map.put("memberId", getInfo().getUserId());
        map.put("shopId", shopId);
		map.put("totalPrice", totalPrice);
        WebServicePool wsp = new WebServicePool(flag , this.handler , "json", map2Json(map), webServiceUrl, nameSpace, method);
        wsp.doRequest(wsp);
    }
    private void setData(){
        // The adapter is created on the first load around the current itemList; later calls only
        // notify it.
        if (adapter == null){
            adapter = new TakeawayCouponAdapter(this, itemList);
            listView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
        // An empty list only shows a toast, and the header's no-coupon option stays clickable.
        if (itemList.size() == 0){
            HQCHApplication.instance.initToast("暂无优惠券", 0);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.takeaway_couponlist_btn_back:
                finish();
                break;
        }
    }
    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result = bundle.getString("soresult");
            if (msg.what == INIT_DATA) {
                // A NO_DATA or WEB_ERROR marker or a failed checkResult shows the error view,
                // whose reload repeats the same request.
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
                            getData(INIT_DATA);

                        }
                    });
                }else{
                    load.hidden();//隐藏进度
                    Type type =  new TypeToken<ArrayList<TakeawayCouponVo>>(){}.getType();
                    // The coupons are read from the reply's "couponList" entry and replace
                    // itemList entirely instead of being appended.
                    itemList = (ArrayList<TakeawayCouponVo>) JsonParserDyn.parseItem2Vo(result,type, "couponList");
                    setData();
                }
            }
        }
    }
}
