/*
 * Lists the member's delivery addresses for one shop and lets the user pick one for a takeaway
 * order. onCreate reads the shop id and the order's current delivery fee, then getData requests
 * the address list. MyHandler parses the list, and setData splits it into in-range and
 * out-of-range addresses, showing the in-range ones first. Tapping an in-range address calls
 * getCost for that address; the fee reply either returns the address straight away, asks for
 * confirmation through ChangeCost, or reports the address as out of range. Adding or editing an
 * address opens NewAddMyAddress, and each return from that screen reloads the list.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.reserve.liveService.MyAddressListInfroVo;
import cn.cyrenia.mcd.widget.DialogWithNewSysColor;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.reserve.liveService.NewAddMyAddress;
import cn.cyrenia.vertify.activity.take_away.adapter.TakeawayAddressListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description 外卖订单--输入配送地址
 */
public class TakeawayAddressList extends BaseAct implements View.OnClickListener {
    /**
     * Handler message code for the address-list reply. It shares the value 1 with ADD_ADDRESS, but
     * one is used for handler messages and the other for activity requests.
     */
    private final static int INIT_DATA = 1;
    /**
     * Web service method name for the address-list call.
     */
    public final static String INVOICELIST = "getTakeawayAddressList";
    /**
     * Web service method name for the per-address fee call.
     */
    public final static String GETCOST = "getDeliveryFeeByAddress";
    /**
     * Activity request code used for both adding and editing an address in NewAddMyAddress.
     */
    private final static int ADD_ADDRESS = 1;
    /**
     * Result code sent back to the caller together with the chosen address.
     */
    private final static int BACK_BILLLIST = 2;
    private final static int COST_DATA = 3;
    /**
     * Replaced by each parse in MyHandler; setData rebuilds intList, outList and tempList from it.
     */
    private ArrayList<MyAddressListInfroVo> itemList = new ArrayList<MyAddressListInfroVo>();//地址列表数据
    private ArrayList<MyAddressListInfroVo> intList = new ArrayList<MyAddressListInfroVo>();//正常配送范围
    private ArrayList<MyAddressListInfroVo> outList = new ArrayList<MyAddressListInfroVo>();//超出配送范围
    /**
     * Backs the adapter and holds all in-range entries followed by all out-of-range ones. It is
     * cleared and refilled in place on every load.
     */
    private ArrayList<MyAddressListInfroVo> tempList = new ArrayList<MyAddressListInfroVo>();//最终展示列表
    private PullDownListView listView;
    private TakeawayAddressListAdapter adapter;
    private Button btn_back;
    private TextView tv_add;
    private LinearLayout ll_empty;
    private MyHandler handler;
    /**
     * Count of in-range entries, which is also the tempList index of the first out-of-range entry.
     * For example, 3 in range and 2 out gives mark 3, so indices 3 and 4 are out of range.
     */
    private int mark = 0;//用于标示超出配送范围的元素的位置（集合中）
    private String shopId;//订餐店铺ID
    private LoadDataProgress load;
    /**
     * Fee of the existing order as passed in the Intent; it is parsed as a float when compared
     * with prices.
     */
    private String deliveryPrice;//原来账单的配送价格，用来判断客户点的地址配送价格是否有变化
    /**
     * Set from the fee reply, and left unchanged when a reply has no deliveryFee value.
     */
    private float prices;//当前点击地址的配送价格
    private MyAddressListInfroVo myAddressVo;//当前点击的地址详情

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.takeaway_address_list_layout);
        handler = new MyHandler();

        initWidget();

        // Read before the first request, which sends shopId.
        shopId = getIntent().getStringExtra("shopId");
        deliveryPrice = getIntent().getStringExtra("deliveryPrice");

        getData(INIT_DATA);
        // Shows the full-screen loading state while the first list loads.
        load.show(R.string.loaddata, true, true, "255");
    }

    private void initWidget() {
        btn_back = (Button) findViewById(R.id.takeaway_address_btn_back);
        tv_add = (TextView) findViewById(R.id.takeaway_address_tv_add);
        listView = (PullDownListView) findViewById(R.id.takeaway_address_listview);
        ll_empty = (LinearLayout) findViewById(R.id.takeaway_address_ll_empty);
        load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        loadDialog = createLoadingDialog(R.string.loaddata);

        btn_back.setOnClickListener(this);
        tv_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.takeaway_address_btn_back:
                finish();
                break;
            case R.id.takeaway_address_tv_add:
                // 添加我的收货地址
                i = new Intent(TakeawayAddressList.this, NewAddMyAddress.class);
                // NewAddMyAddress is opened with isTakeaway "0" for both adding and editing.
                i.putExtra("isTakeaway", "0");
                startActivityForResult(i, ADD_ADDRESS);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading state again and refetches the list; used after returning from the address
     * screen.
     */
    private void refData() {
        load.show(R.string.loaddata, true, true, "255");
        getData(INIT_DATA);
    }

    /**
     * Sends the member id, the device position as "longitude,latitude" and the shop id; for
     * example, currentLng 120.1 and currentLat 30.2 give "120.1,30.2". The reply reaches MyHandler
     * with the given what.
     */
    private void getData(int what) {
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("appId", "10737631");
            map.put("memberId", getInfo().getUserId());
            map.put("location", HQCHApplication.currentLng + "," + HQCHApplication.currentLat);
            map.put("shopId", shopId);

            WebServicePool request = new WebServicePool(what, handler, "json",
                    //拼接传送给服务器的数据
                    map2Json(map),
                    //wsdl地址
                    "http://ws.takeaway.example",
                    //外网路径
                    YYGYContants.TAKE_AWAY,
                    INVOICELIST);
            request.doRequest(request);

        }
    }

    /**
     * Asks for the delivery fee to one address, identified by that address's stored location
     * rather than by the device position. The reply arrives as COST_DATA.
     */
    private void getCost(int what, String location) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "10737631");
        map.put("memberId", getInfo().getUserId());
        map.put("location", location);
        map.put("shopId", shopId);

        WebServicePool request = new WebServicePool(what, handler, "json",
                //拼接传送给服务器的数据
                map2Json(map),
                //wsdl地址
                "http://ws.takeaway.example",
                //外网路径
                YYGYContants.TAKE_AWAY,
                GETCOST);
        request.doRequest(request);
    }

    /**
     * 监听网络请求回调
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("soresult");
            //handler处理消息的类型
            switch (msg.what) {

                case INIT_DATA:
                    // Ends the footer refresh state whatever the reply turns out to be.
                    listView.onFootRefreshComplete();
                    // NO_DATA or WEB_ERROR shows the error page with reload, whether or not a list
                    // has been shown. Otherwise a null parse becomes an empty list.
                    if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)) {
                        load.showError(R.string.loadfail, true, false, "255");
                        // The reload callback repeats the list request with the same loading
                        // display.
                        load.setInterfaceRef(new IReloadDataProgress() {

                            @Override
                            public void reloadData() {
                                load.show(R.string.loaddata, true, true, "255");
                                getData(TakeawayAddressList.INIT_DATA);
                            }
                        });
                    } else {//有数据成功返回
                        load.hidden();

                        // A Gson TypeToken keeps the generic element type, so the addressList node
                        // is parsed into MyAddressListInfroVo items.
                        Type type = new TypeToken<ArrayList<MyAddressListInfroVo>>() {
                        }.getType();
                        itemList = (ArrayList<MyAddressListInfroVo>) JsonParserDyn.parseItem2Vo(result, type, "addressList");
                        if (itemList == null) {
                            itemList = new ArrayList<MyAddressListInfroVo>();
                        }
                        // setData runs before checkResult, so the adapter already holds the new
                        // list when the empty view is updated.
                        setData(itemList);

                        checkResult();

                    }
                    break;

                case COST_DATA:
                    // Closes the dialog opened by the item tap that started this fee request.
                    loadDialog.dismiss();
                    // The fee is parsed only when deliveryFee is non-empty; otherwise prices keeps
                    // the value from an earlier tap.
                    if (StringUtil.isNotNull(JsonParserBuy.parseNodeResult(result, "deliveryFee"))) {
                        prices = Float.parseFloat(JsonParserBuy.parseNodeResult(result, "deliveryFee"));
                    }
                    // When the address can be delivered to, an unchanged fee returns the address
                    // at once with BACK_BILLLIST. For example, a fee of 5 against "5.0" is equal
                    // after Float.valueOf, while 6 against "5" goes through ChangeCost first.
                    if (YYGYContants.checkResult(result)) {//在配送范围内，返回人为合法请求
                        if (prices == Float.valueOf(deliveryPrice)) {
                            Intent i = new Intent();
                            i.putExtra("addressVo", myAddressVo);
                            setResult(BACK_BILLLIST, i);
                            finish();
                        } else {
                            ChangeCost();
                        }
                    } else {  //在配送范围外，返回人为非法请求
                        ShowOutRang();
                    }
                    break;
            }
        }

    }

    /**
     * 展示数据列表
     */
    private void setData(ArrayList<MyAddressListInfroVo> itemList) {
        // All three derived lists are cleared first, so a reload never duplicates entries.
        outList.clear();
        intList.clear();
        tempList.clear();
        for (MyAddressListInfroVo vo : itemList) {
            // An isOutRange of "1" puts the address in outList; any other value counts as in
            // range.
            if (vo.getIsOutRange().equals("1")) {//超出配送范围
                outList.add(vo);
            } else {//在配送范围内
                intList.add(vo);
            }
        }
        tempList.addAll(intList);
        tempList.addAll(outList);//合在一起展示
        mark = intList.size();//记录超出配送范围的数据
        // The first load creates the adapter; later loads pass the refilled tempList and the new
        // mark to Updata on the existing adapter.
        if (adapter == null) {
            adapter = new TakeawayAddressListAdapter(this, tempList, mark);
            listView.setAdapter(adapter);
        } else {
            adapter.Updata(tempList, mark);
        }
        // Both listeners are reattached on every load and read tempList and mark when tapped, so
        // they use the latest list.
        adapter.setTakeawayAddressOperationClick(new TakeawayAddressListAdapter.onTakeAwayAddressOperationClick() {
            @Override
            public void onEditClick(int position) {
                Intent i = new Intent(TakeawayAddressList.this, NewAddMyAddress.class);
                i.putExtra("isTakeaway", "0");
                // The address is cast to Serializable so it can travel as an Intent extra.
                i.putExtra("addressVo", (Serializable) tempList.get(position));
                startActivityForResult(i, ADD_ADDRESS);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of tempList indices, so 1 is subtracted. With mark
                // 3, position 3 gives index 2 (in range, fee requested), and position 4 gives
                // index 3 (out of range, dialog only).
                int m = position - 1;
                if (m < mark) {//在配送范围内
                    loadDialog.show();
                    getCost(COST_DATA, tempList.get(m).getLocation());
                    // Kept so the COST_DATA reply can return this address to the caller.
                    myAddressVo = tempList.get(m);
                } else {//超出配送范围
                    ShowOutRang();
                }
            }
        });

    }

    /**
     * 更改配送费用弹框
     */
    private void ChangeCost() {
        // 自定义一个dialog，可以自定义标题
        DialogWithNewSysColor dialog = new DialogWithNewSysColor.Builder(mContext, 2)
                .setMessage("变更配送地址后，配送费将发生变化。确定使用该地址下单吗？")
                .setTitle("配送费将由¥" + deliveryPrice + "变为¥" + prices)
                .setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            // Confirming returns the selected address with BACK_BILLLIST even
                            // though the fee differs, and the title shows both fees. Cancelling
                            // leaves the list open for another choice.
                            public void onClick(
                                    DialogInterface dialog1,
                                    int which) {
                                Intent i = new Intent();
                                i.putExtra("addressVo", myAddressVo);
                                setResult(BACK_BILLLIST, i);
                                finish();
                            }
                        })
                .setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog1, int which) {

                            }
                        }).create();

        dialog.setMessageColor(getResources().getColor(R.color.gray666));
        dialog.setMessageSize(14);

        dialog.show();
    }

    /**
     * 超出配送范围
     */
    private void ShowOutRang() {
        // 自定义一个dialog，可以自定义标题
        DialogWithNewSysColor dialog = new DialogWithNewSysColor.Builder(mContext, 1)
                .setMessage("配送范围发生变化，无法使用该地址进行配送。")
                .setTitle("超出配送范围")
                .setPositiveButton("知道了",
                        new android.content.DialogInterface.OnClickListener() {
                            // Both buttons only close the dialog, and the list stays open.
                            public void onClick(
                                    DialogInterface dialog1,
                                    int which) {

                            }
                        })
                .setNegativeButton("知道了",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog1, int which) {

                            }
                        }).create();

        dialog.setMessageColor(getResources().getColor(R.color.gray666));
        dialog.setMessageSize(14);

        dialog.show();
    }

    /**
     * 检查数据
     */
    private void checkResult() {
        // When nothing came back, a toast appears and the empty view is shown.
        if (itemList.size() == 0) {
            HQCHApplication.instance.initToast("暂无收货地址", 0);
            ll_empty.setVisibility(View.VISIBLE);
        }
        if (itemList != null && itemList.size() > 0) {
            // The first item's getCount is passed to the footer as the total, alongside the number
            // of items loaded.
            listView.onFootNodata(itemList.get(0).getCount(), itemList.size());
            ll_empty.setVisibility(View.GONE);
        } else {
            listView.onFootNodata(0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every return from NewAddMyAddress reloads the list whatever the result code, so adding,
        // editing and cancelling all refetch.
        if (requestCode == ADD_ADDRESS) {
            refData();
        }
    }
}
