/*
 * Shows the shopping cart as an expandable list of shops loaded from a web service, and lets the
 * user select items, see totals, change quantities, delete items, pick a preferential type per
 * shop and submit the selection as a temporary order. Each request goes out through WebServicePool
 * with a request code, and its reply comes back to MyHandler, which branches on that code; a
 * successful quantity save, and every delete, request the cart list again. Intent extras read in
 * initWidget switch the list, update and save method names between three modes. The field lists
 * holds the order items that checkout submits, and the select-all toggle and the public price
 * methods each replace it, so the last one to run decides what is checked out. requestVos is
 * rebuilt on every cart load and is sent with later list and save requests.
 */
package cn.cyrenia.vertify.activity.buy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.buy.ShopCarActivityVo;
import cn.cyrenia.mcd.vo.buy.ShopCarOrderVo;
import cn.cyrenia.mcd.vo.buy.ShopCarRequestVo;
import cn.cyrenia.mcd.vo.buy.ShopItemVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.buy.adapter.BuyCarNewAdapter;
import cn.cyrenia.vertify.activity.buy.adapter.BuyCarNewSecondListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 *
 */
public class BuyCarNew extends BuyBaseAct {

    /**
     * Index into requestVos that the popup's buttons change; MyDefinedMenu's constructor sets it
     * from the position it is given.
     */
    private int typePosition;

    /**
     * Service method names. initWidget overwrites METHOD, UPDATA_NUMBER and SAVE_TEMP_ORDER_METHOD
     * for the current mode, so these initial values only hold until then; DEL_NUMBER is the same
     * in every mode.
     */
    private String METHOD = "myShoppingCart_sd_activity";
    private String UPDATA_NUMBER = "updateBatchShoppingNumber_sd";
    private String DEL_NUMBER = "deleteShopping";
    private String SAVE_TEMP_ORDER_METHOD = "saveShoppingOrder_sd_activity";

    /**
     * Request codes passed to WebServicePool and matched by the switch in MyHandler.handleMessage,
     * so they must stay distinct.
     */
    private final int GET_CARLIST_WHAT = 1;
    private final int SAVE_CAR_NUMBER_WHAT = 2;
    private final int DEL_WHAT = 3;

    private final int SAVE_TEMP_ORDER_WHAT = 4;

    private Context context = this;

    private Button btn_back;
    private Button btn_caculate;
    private LinearLayout ll_null, ll_caculate;
    /**
     * Shops shown by the adapter. Loads clear and refill this same list instance, so an adapter
     * built over it sees new data after notifyDataSetChanged.
     */
    private ArrayList<ShopItemVo> itemList = new ArrayList<ShopItemVo>();
    /**
     * One entry per shop in itemList, holding its shop id and preferential type; sent as shopItem
     * with list and save requests and passed on to the order screen.
     */
    ArrayList<ShopCarRequestVo> requestVos = new ArrayList<ShopCarRequestVo>();
    private MyHandler handler;
    public BuyCarNewAdapter adapter;
    private Dialog loadDialog;
    /**
     * False while a delete or order save is pending, which blocks starting another; the matching
     * handler case sets it back to true.
     */
    private boolean isFinish = true;


    private TextView tv_number, tv_price;
    private LoadDataProgress load;
    private ExpandableListView explistView;
    public ImageView iv_Sel_buycar;
    public boolean isSelectAll = false;
    /**
     * Order items that checkout sends; null after deselect-all, which makes checkout show the
     * zero-quantity toast.
     */
    private ArrayList<ShopCarOrderVo> lists;
    public ArrayList<ShopCarOrderVo> tempShopCarOrderList = new ArrayList<ShopCarOrderVo>();

    /**
     * Mode flags from the intent; only the value "1" turns a mode on.
     */
    public String isImmediatelyBuy;
    public String isBuyVirtual;
    /**
     * Last total produced by setTotalPrice, written into the footer view through setFootView.
     */
    public String totalPricess;
    private ArrayList<ShopItemVo> itemListTemp;

    private Button btn_type1, btn_type2, btn_type3;

    private TextView tv_line1, tv_line2;

    private LinearLayout ll_iv;
    private MyDefinedMenu myMenu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handler must exist before getData, because replies are posted to it, and initWidget
        // must run before getData because it picks METHOD for the mode. onResume also calls
        // getData, so on first start the cart is requested twice.
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.buy_buycar_new);

        // loadDialog covers save, update and delete requests; load is the in-page progress used
        // while the list loads.
        this.loadDialog = createLoadingDialog(R.string.loaddata);
        this.load = (LoadDataProgress) this.findViewById(R.id.wid_loaddata);
        this.handler = new MyHandler();
        this.initWidget();
        this.getData(GET_CARLIST_WHAT);
        load.show(R.string.loaddata);

    }

    private void initWidget() {
        // Looks up the views, wires the select-all, back and checkout clicks, then picks the
        // service method names from the intent extras.
        RelativeLayout rel_bg = (RelativeLayout) this.findViewById(R.id.buy_rel_topmenubg);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_bg);

        ll_null = (LinearLayout) this.findViewById(R.id.buy_ll_new_null);
        // Stays hidden until a load returns no shops.
        ll_null.setVisibility(View.GONE);

        ll_iv = (LinearLayout) this.findViewById(R.id.buy_buycar_new_ll_iv_sel);
        btn_back = (Button) this.findViewById(R.id.buy_buycar_new_btn_back);
        btn_caculate = (Button) this.findViewById(R.id.buy_buycar_new_btn_caculate);
        ll_caculate = (LinearLayout) this.findViewById(R.id.buy_buycar_new_ll_caculate);
        tv_price = (TextView) this.findViewById(R.id.buy_buycar_new_tv_money);
        iv_Sel_buycar = (ImageView) this.findViewById(R.id.buy_buycar_new_iv_sel);
        explistView = (ExpandableListView) this.findViewById(R.id.buy_buycar_new_expandableListView);
        explistView.setDividerHeight(0);

        ButtonColorFilter.setButtonFocusChanged(btn_back);
        ButtonColorFilter.setButtonFocusChanged(btn_caculate);

        // Select-all toggle. Selecting marks every shop selected, refreshes the adapter, then sets
        // the price and checkout list to every order item via setAllProductPrice; deselecting
        // clears the marks, shows 0.00 and empties the checkout list.
        ll_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSelectAll) {
                    // The refresh and regroup steps run inside the shop loop, so with three shops
                    // they run three times; the end state is the same as running them once.
                    for (int j = 0; j < itemList.size(); j++) {
                        itemList.get(j).setSelected(true);
                        adapter.isSelChild = false;
                        adapter.notifyDataSetChanged();
                        //刷新
                        for (int m = 0; m < adapter.getGroupCount(); m++) {
                            // Collapsing and re-expanding an open group rebuilds its child rows so
                            // they show the new selection; closed groups stay closed.
                            if (explistView.isGroupExpanded(m)) {
                                explistView.collapseGroup(m);
                                explistView.expandGroup(m);
                            }
                        }

                    }
                    iv_Sel_buycar.setImageResource(R.drawable.bg_checkbox_checked);
                    iv_Sel_buycar.setBackgroundColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
                    setAllProductPrice();
                    isSelectAll = true;
                } else {
                    for (int j = 0; j < itemList.size(); j++) {
                        itemList.get(j).setSelected(false);
                        adapter.isSelChild = false;
                        adapter.notifyDataSetChanged();

                    }
                    iv_Sel_buycar.setImageResource(R.drawable.bg_checkbox);
                    // Matches the two-decimal format the price methods write.
                    tv_price.setText("0.00");
                    lists = null;
                    isSelectAll = false;

                }

            }
        });
        explistView.setGroupIndicator(null);
        //返回
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //结算
        btn_caculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lists != null && lists.size() > 0) {
                    String ids = "";
                    for (int i = 0; i < lists.size(); i++) {
                        ids += lists.get(i).getId() + ",";
                    }
                    if ("".equals(ids)) {
                        HQCHApplication.instance.initToast("请选择至少一件商品",
                                0);
                        return;
                    }
                    // Blocks a second submission until the SAVE_TEMP_ORDER_WHAT reply resets
                    // isFinish.
                    if (isFinish) {
                        isFinish = false;
                        loadDialog.show();
                        saveData(ids.substring(0, ids.length() - 1), SAVE_TEMP_ORDER_WHAT);
                    }
                } else {
                    initToast("选择的数量不能为0", 0);
                }
            }
        });

        // Immediate buy wins if both extras are "1"; otherwise virtual, otherwise the normal cart
        // names. This must run before the first getData, which reads METHOD.
        isImmediatelyBuy = this.getIntent().getStringExtra("isImmediatelyBuy");
        isBuyVirtual = this.getIntent().getStringExtra("isBuyVirtual");
        if ("1".equals(isImmediatelyBuy)) { //立即购买填写信息界面
            METHOD = "myShoppingCart_sd_activity_single";
            UPDATA_NUMBER = "updateShoppingNumber_single";
            SAVE_TEMP_ORDER_METHOD = "saveShoppingOrder_sd_activity_single";
        } else if ("1".equals(isBuyVirtual)) { //虚拟购买填写信息界面
            METHOD = "myShoppingCart_sd_virtual";
            UPDATA_NUMBER = "updateShoppingNumber_virtual";
            SAVE_TEMP_ORDER_METHOD = "saveShoppingOrder_sd_virtual";
        } else {
            METHOD = "myShoppingCart_sd_activity";
            UPDATA_NUMBER = "updateBatchShoppingNumber_sd";
            SAVE_TEMP_ORDER_METHOD = "saveShoppingOrder_sd_activity";
        }
    }

    /**
     * 调用服务 保存选中商品数量
     */
    public void saveNumber(ArrayList<ShopCarOrderVo> allNumberList) {
        //保存选中的商品的id 与数量
        if (allNumberList != null && allNumberList.size() > 0) {
            // Builds one JSON object per item: ids 3 and 7 with numbers 2 and 1 give
            // {"id":3,"number":2},{"id":7,"number":1}, and the trailing comma is cut before
            // sending. Ids go in unquoted.
            String carts = "";
            for (int i = 0; i < allNumberList.size(); i++) {
                carts += "{\"id\":" + allNumberList.get(i).getId() + ",\"number\":" + allNumberList.get(i).getNumber() + "},";
            }
            if (carts.length() > 0) {
                // The first item's id and number are only used by the single-item body that
                // updateNumData sends in immediate-buy or virtual mode.
                String iid = allNumberList.get(0).getId();
                String num = allNumberList.get(0).getNumber();
                loadDialog.show();

                String result = carts.substring(0, carts.length() - 1);
                updateNumData(result, SAVE_CAR_NUMBER_WHAT, iid, num);
            } else {
                initToast("选择的数量不能为0", 0);
            }
        }
    }

    /**
     * 调用服务 加载数据
     *
     * @param what 服务类型标识
     */
    private void getData(int what) {
        // Sends the current requestVos, so preferential types chosen in the popup reach the server
        // and come back in the reply.
        Map<String, Object> map = new HashMap<>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("shopItem", requestVos);

        // The reply reaches handler as a message with code what; MyHandler reads its body from the
        // soresult key.
        WebServicePool wsp = new WebServicePool(what, handler, "json", map2Json(map),
                "http://ws.shop.example", YYGYContants.BUY_SUBURL_BUSINESS,
                METHOD);
        wsp.doRequest(wsp);
    }

    /**
     * 调用服务 删除商品
     *
     * @param id 商品id
     */
    private void delData(String id, int what) {
        // Deletes by a single id string; the service method name does not change with the mode.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("id", id);

        WebServicePool wsp = new WebServicePool(what, handler, "json", map2Json(map),
                "http://ws.shop.example", YYGYContants.BUY_SUBURL_BUSINESS,
                DEL_NUMBER);
        wsp.doRequest(wsp);
    }

    /**
     * 调用服务 保存选中商品数量
     *
     * @param carts 商品
     * @param what  服务类型标识
     */
    private void updateNumData(String carts, int what, String id, String num) {
        // Built by string concatenation, so carts must already be valid comma-joined JSON objects;
        // cart mode wraps them in the carts array.
        String json = "{ \"appId\":\"YOUR_APP_ID\",  \"memberId\":\"" + getInfo().getUserId() + "\",  \"carts\":[" + carts + "] }";
        //1 表示 立即购买或虚拟购买
        if ("1".equals(isImmediatelyBuy) || "1".equals(isBuyVirtual)) {
            // Immediate-buy and virtual modes send only one item's id and number, both as strings,
            // and drop the carts list.
            json = "{ \"appId\":\"YOUR_APP_ID\",  \"memberId\":\"" + getInfo().getUserId() + "\",  \"id\":\"" + id + "\", \"number\":\"" + num + "\" }";
        }
        WebServicePool wsp = new WebServicePool(what, handler, "json", json,
                "http://ws.shop.example", YYGYContants.BUY_SUBURL_BUSINESS,
                UPDATA_NUMBER);
        wsp.doRequest(wsp);
    }

    /**
     * 调用服务 选中商品下单
     *
     * @param ids 商品id
     * @param what  服务类型标识
     */
    private void saveData(String ids, int what) {
        // ids is the comma list from checkout; requestVos goes along so the order uses each shop's
        // chosen preferential type.
        Map<String, Object> map = new HashMap<>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("ids", ids);
        map.put("shopItem",requestVos);

        WebServicePool wsp = new WebServicePool(what, handler, "json", map2Json(map),
                "http://ws.shop.example", YYGYContants.BUY_SUBURL_BUSINESS,
                SAVE_TEMP_ORDER_METHOD);
        wsp.doRequest(wsp);
    }

    /**
     * 网络请求获取的值的Handler
     *
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply carries its text under soresult, including the WebServiceRequest error
            // markers.
            Bundle b = msg.getData();
            String result = b.getString("soresult");
            switch (msg.what) {
                case GET_CARLIST_WHAT:
                    try {
                        // A reply that is not a JSON object throws here; the exception is printed
                        // and handling goes on to the check below.
                        JSONObject json = new JSONObject(result);
                        String retFlag = json.getString("retFlag");
                        if ("-2".equals(retFlag)) {

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    //加载购物车商品
                    if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result)) {
                        // Only a reply that is neither the no-data nor the web-error marker is
                        // parsed; anything else shows the reload screen.
                        load.hidden();

                        Type listType = new TypeToken<ArrayList<ShopItemVo>>() {
                        }.getType(); // 定义要解析的变量类型
                        // Parses the shopItem node; a null result is treated as an empty cart.
                        itemListTemp = JsonParserBuy.parseToListByNode(result, listType, "shopItem");
                        if (itemListTemp == null) {
                            itemListTemp = new ArrayList<ShopItemVo>();
                        }
                        // The first load builds the adapter over itemList; later loads refill the
                        // same list and notify.
                        if (adapter == null) {
                            itemList.clear();
                            itemList.addAll(itemListTemp);
                            adapter = new BuyCarNewAdapter(context, BuyCarNew.this, itemList);
                            explistView.setAdapter(adapter);
                        } else {
                            itemList.clear();
                            itemList.addAll(itemListTemp);
                            adapter.notifyDataSetChanged();
                        }
                        // An empty cart shows the empty view and hides the checkout bar.
                        if (itemListTemp.size() == 0) {
                            HQCHApplication.instance.initToast("购物车是空的",
                                    0);

                            ll_null.setVisibility(View.VISIBLE);
                            ll_caculate.setVisibility(View.GONE);
                        } else {
                            ll_null.setVisibility(View.GONE);
                            ll_caculate.setVisibility(View.VISIBLE);
                        }
                        // Rebuilds requestVos with one entry per shop in itemList order, copying
                        // the server's preferential type, so index m here matches group m; the
                        // popup's typePosition relies on this. The size check holds on every pass
                        // because requestVos has m entries at step m.
                        requestVos.clear();
                        for (int m = 0; m < itemList.size(); m++) {
                            //只在数量不一致时添加
                            if (requestVos.size() != itemList.size()) {
                                ShopCarRequestVo carRequestVo = new ShopCarRequestVo();
                                carRequestVo.setPreferentialType(itemList.get(m).getPreferentialType());
                                carRequestVo.setShopId(itemList.get(m).getShopId());
                                requestVos.add(carRequestVo);
                            }

                        }
                        // Opens every group so all items are visible after each load.
                        for (int x = 0; x < adapter.getGroupCount(); x++) {
                            explistView.expandGroup(x);
                        }
                        // Only setFootView does work: it writes the last setTotalPrice result into
                        // the given view.
                        adapter.setInterfaces(new BuyCarNewSecondListAdapter.ShopCarInterface() {
                            @Override
                            public void OnDeleteListener(int positon) {

                            }

                            @Override
                            public void selActivityType(int position) {

                            }

                            @Override
                            public void setFootView(TextView tv) {
                                tv.setText("" + totalPricess);
                            }
                        });

                        //如果是立即购买 默认选中左边
                        if("1".equals(isImmediatelyBuy) && !isSelectAll){
                            // In immediate-buy mode the first load selects everything through the
                            // toggle's click handler; once isSelectAll is true, later reloads such
                            // as the one from onResume leave it alone.
                            ll_iv.performClick();
                        }

                    } else {
                        // Shows the failure state with a reload callback that shows progress again
                        // and repeats the list request.
                        load.showError(R.string.loadfail, true, false, "255");
                        load.setInterfaceRef(new IReloadDataProgress() {

                            @Override
                            public void reloadData() {
                                load.show(R.string.loaddata, true, true, "255");
                                getData(GET_CARLIST_WHAT);
                            }

                        });
                    }


                    break;
                case SAVE_CAR_NUMBER_WHAT:
                    // On success the cart is reloaded so quantities and prices match the server.
                    loadDialog.dismiss();
                    isFinish = true;
                    if (checkResult(result, "保存失败", "保存成功")) {
                        getData(GET_CARLIST_WHAT);
                    }
                    break;
                case DEL_WHAT:
                    // The empty-view choice here uses itemList as it was before the delete; the
                    // reload below sets the views again from the new data.
                    loadDialog.dismiss();
                    isFinish = true;
                    if (checkResult(result, "删除失败,请重试", "删除成功")) {
                        adapter.notifyDataSetChanged();
                    }
                    if (itemList.size() == 0) {
                        ll_null.setVisibility(View.VISIBLE);
                        ll_caculate.setVisibility(View.GONE);
                    } else {
                        ll_null.setVisibility(View.GONE);
                        ll_caculate.setVisibility(View.VISIBLE);
                    }
                    getData(GET_CARLIST_WHAT);
                    break;
                case SAVE_TEMP_ORDER_WHAT:
                    // On success opens BuyOrderTempNew with requestVos and the same mode flags so
                    // it uses matching services.
                    loadDialog.dismiss();
                    isFinish = true;
                    if (checkResult(result, "提交失败,请重试")) {
                        Intent intent = new Intent(context, BuyOrderTempNew.class);
                        intent.putExtra("vos", requestVos);
                        if ("1".equals(isImmediatelyBuy)) {
                            intent.putExtra("isImmediatelyBuy", "1");
                        }
                        if ("1".equals(isBuyVirtual)) {
                            intent.putExtra("isBuyVirtual", "1");
                        }
                        startActivity(intent);
                    }
                    break;

            }
        }
    }

    /**
     * 删除单个商品
     */
    public void delCommodity(String ids, final ArrayList<ShopCarOrderVo> lists, int typePosition) {
        // Nothing happens while another delete or order save is pending; the delete request only
        // goes out after the user confirms the dialog.
        if (isFinish) {
            createMsgDialog("温馨提示", "确定删除该商品?",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Set inside the confirm callback, so cancelling the dialog leaves
                            // isFinish true.
                            isFinish = false;

                            loadDialog.show();
                            delData(ids, DEL_WHAT);

                        }
                    });
        }
    }

    /**
     * This sums the selected items of every activity group, not only group positon. It writes that
     * total as the subtotal of group positon, and it makes the checkout list the selected items
     * it summed. Each price must parse as a double and each number as an int, or parsing throws.
     */
    public String setTotalPrice(ArrayList<ShopCarActivityVo> lists, int positon) {
        // Example: selected items at price "2.50" times number "3" and "1.20" times "1" give 7.50
        // + 1.20 = 8.70, returned as "8.70". positon must be a valid index into lists or the
        // subtotal write throws.
        double totalPrice = 0.0;
        ArrayList<ShopCarOrderVo> orders = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            for (int j = 0; j < lists.get(i).getOrderItem().size(); j++) {
                //只计算选中的商品
                if (lists.get(i).getOrderItem().get(j).isSelect()) {
                    orders.add(lists.get(i).getOrderItem().get(j));
                    totalPrice = add(totalPrice,
                            Double.parseDouble(lists.get(i).getOrderItem().get(j).getPrice())
                                    * Integer.parseInt(lists.get(i).getOrderItem().get(j).getNumber()));
                }
            }
        }
        // String.format uses the default locale, so a locale with a comma decimal separator
        // produces "8,70".
        String result = String.format("%.2f", totalPrice);
        totalPricess = result;
        lists.get(positon).setSubtotal(result);
        this.lists = orders;
        return result;
    }

    /**
     * 计算选中的商铺的金额
     */
    public String selShopTotalPrice(ArrayList<ShopItemVo> lists) {
        ArrayList<ShopCarOrderVo> temp = new ArrayList<>();
        double totalPrice = 0.0;

        if (lists != null) {
            for (int i = 0; i < lists.size(); i++) {
                for (int j = 0; j < lists.get(i).getActiveItem().size(); j++) {
                    for (int k = 0; k < lists.get(i).getActiveItem().get(j).getOrderItem().size(); k++) {
                        //只计算选中的商品
                        if (lists.get(i).getActiveItem().get(j).getOrderItem().get(k).isSelect()) {
                            temp.add(lists.get(i).getActiveItem().get(j).getOrderItem().get(k));
                        }
                    }
                }
            }
            for (int i = 0; i < lists.size(); i++) {
                for (int j = 0; j < lists.get(i).getActiveItem().size(); j++) {
                    for (int k = 0; k < lists.get(i).getActiveItem().get(j).getOrderItem().size(); k++) {
                        //只计算选中的商品
                        if (lists.get(i).getActiveItem().get(j).getOrderItem().get(k).isSelect()) {
                            totalPrice = add(totalPrice,
                                    Double.parseDouble(lists.get(i).getActiveItem().get(j).getOrderItem().get(k).getPrice())
                                            * Double.parseDouble(lists.get(i).getActiveItem().get(j).getOrderItem().get(k).getNumber()));
                        }
                    }
                }
            }
        }
        // Replaces the checkout list even when nothing is selected, in which case checkout shows
        // the zero-quantity toast.
        this.lists = temp;
        String result = String.format("%.2f", totalPrice);
        tv_price.setText(result);
        return result;
    }

    /**
     * 计算选中 的订单
     */
    public String countTotalPrice(ArrayList<ShopCarOrderVo> lists) {
        // Only selected items count toward the total, but the checkout list becomes the whole
        // argument, so checkout sends the ids of every item passed in; a null argument gives
        // "0.00" and a null checkout list.
        double totalPrice = 0.0;

        if (lists != null) {
            for (int i = 0; i < lists.size(); i++) {
                if (lists.get(i).isSelect()) {
                    totalPrice = add(totalPrice,
                            Double.parseDouble(lists.get(i).getPrice())
                                    * Double.parseDouble(lists.get(i).getNumber()));
                    FunctionPublic.str2intText(lists.get(i).getNumber());
                }
            }
        }
        String result = String.format("%.2f", totalPrice);
        tv_price.setText(result);
        this.lists = lists;
        return result;
    }

    /**
     * This total is built from the price and number of every order item in the cart. The checkout
     * list becomes every order item in the cart.
     */
    public String setAllProductPrice() {

        // Selection flags are not read here; the select-all handler calls this right after marking
        // every shop selected.
        ArrayList<ShopCarOrderVo> temp = new ArrayList<>();
        double totalPrice = 0.0;
        for (int i = 0; i < itemList.size(); i++) {
            for (int j = 0; j < itemList.get(i).getActiveItem().size(); j++) {
                temp.addAll(itemList.get(i).getActiveItem().get(j).getOrderItem());
            }
            if (itemList.get(i) != null) {
                for (int k = 0; k < itemList.get(i).getActiveItem().size(); k++) {

                    for (ShopCarOrderVo order : itemList.get(i).getActiveItem().get(k).getOrderItem()) {
                        // Example: items 9.90 times 2 and 5 times 1 add to 19.8 + 5 = 24.8, shown
                        // as "24.80".
                        totalPrice = add(totalPrice,
                                Double.parseDouble(order.getPrice()) * Double.parseDouble(order.getNumber()));
                    }
                }
            }

        }
        lists = temp;
        String result = String.format("%.2f", totalPrice);
        tv_price.setText(result);
        return result;
    }

    /**
     * Going through Double.toString and BigDecimal adds the decimal forms exactly, so 0.1 + 0.2
     * returns 0.3 instead of 0.30000000000000004; the products passed in are still plain double
     * multiplications.
     */
    private double add(double d1, double d2) {
        BigDecimal bd1 = new BigDecimal(Double.toString(d1));
        BigDecimal bd2 = new BigDecimal(Double.toString(d2));
        return bd1.add(bd2).doubleValue();
    }


    /**
     * Popup with three buttons that set the preferential type of shop typePosition to 1, 2 or 0
     * and reload the cart; types is a comma list of codes that decides which buttons show.
     */
    private class MyDefinedMenu extends PopupWindow {
        public MyDefinedMenu(Context context, String column, int positon, String types) {
            super(context);
            // For example "1,0" splits into "1" and "0".
            String[] array = types.split(",");

            BuyCarNew.this.typePosition = positon;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.dialog_sel_act, null);

            btn_type1 = (Button) view.findViewById(R.id.dialog_selact_type1);
            btn_type2 = (Button) view.findViewById(R.id.dialog_selact_type2);
            btn_type3 = (Button) view.findViewById(R.id.dialog_selact_type3);

            tv_line1 = (TextView) view.findViewById(R.id.dialog_selact_line1);
            tv_line2 = (TextView) view.findViewById(R.id.dialog_selact_line2);

            // One code: "0" leaves only btn_type3, "1" leaves btn_type1 with line1, "2" leaves
            // btn_type2 with line1; any other value hides nothing.
            if (array.length == 1) {
                if ("0".equals(array[0])) {
                    btn_type1.setVisibility(View.GONE);
                    btn_type2.setVisibility(View.GONE);
                    tv_line1.setVisibility(View.GONE);
                    tv_line2.setVisibility(View.GONE);
                } else if ("1".equals(array[0])) {
                    btn_type2.setVisibility(View.GONE);
                    btn_type3.setVisibility(View.GONE);
                    tv_line2.setVisibility(View.GONE);
                } else if ("2".equals(array[0])) {
                    btn_type1.setVisibility(View.GONE);
                    btn_type3.setVisibility(View.GONE);
                    tv_line1.setVisibility(View.GONE);
                }
            }

            // The first code hides as in the one-code case, then the second shows its button
            // again: "1,0" leaves btn_type1, line1 and btn_type3 visible and btn_type2 hidden.
            if (array.length == 2) {
                if ("0".equals(array[0])) {
                    btn_type1.setVisibility(View.GONE);
                    btn_type2.setVisibility(View.GONE);
                    tv_line1.setVisibility(View.GONE);
                    tv_line2.setVisibility(View.GONE);
                } else if ("1".equals(array[0])) {
                    btn_type2.setVisibility(View.GONE);
                    btn_type3.setVisibility(View.GONE);
                    tv_line2.setVisibility(View.GONE);
                } else if ("2".equals(array[0])) {
                    btn_type1.setVisibility(View.GONE);
                    btn_type3.setVisibility(View.GONE);
                    tv_line1.setVisibility(View.GONE);
                }
                if ("0".equals(array[1])) {
                    btn_type3.setVisibility(View.VISIBLE);
                } else if ("1".equals(array[1])) {
                    btn_type1.setVisibility(View.VISIBLE);
                    tv_line1.setVisibility(View.VISIBLE);
                } else if ("2".equals(array[1])) {
                    btn_type2.setVisibility(View.VISIBLE);
                    tv_line2.setVisibility(View.VISIBLE);
                }
            }
            // When StringUtil.isNull reports types as empty, only btn_type3 stays visible; an
            // empty string splits to one empty code, which no branch above matches.
            if (StringUtil.isNull(types)) {
                btn_type1.setVisibility(View.GONE);
                btn_type2.setVisibility(View.GONE);
                tv_line1.setVisibility(View.GONE);
                tv_line2.setVisibility(View.GONE);
            }

            ButtonColorFilter.setButtonFocusChanged(btn_type1);
            ButtonColorFilter.setButtonFocusChanged(btn_type2);
            ButtonColorFilter.setButtonFocusChanged(btn_type3);

            btn_type1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // btn_type1 maps to type 1, btn_type2 to 2 and btn_type3 to 0; getData then
                    // sends the changed requestVos so the server returns the cart priced under
                    // that type.
                    requestVos.get(typePosition).setPreferentialType(1);
                    getData(GET_CARLIST_WHAT);
                    myMenu.dismiss();
                }
            });
            btn_type2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestVos.get(typePosition).setPreferentialType(2);
                    getData(GET_CARLIST_WHAT);
                    myMenu.dismiss();
                }
            });
            btn_type3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestVos.get(typePosition).setPreferentialType(0);
                    getData(GET_CARLIST_WHAT);
                    myMenu.dismiss();
                }
            });

            this.setBackgroundDrawable(null);

            this.setContentView(view);
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Lets a touch outside the popup reach it.
            this.setOutsideTouchable(true);
            this.setTouchable(true);

        }
    }

    public void showSelActPopMenu(int typePosition, String column) {
        // The second argument arrives in the constructor's types parameter, not its column
        // parameter. ll_null serves only as the anchor that gives the popup its window; the popup
        // sits at the bottom of the screen.
        myMenu = new MyDefinedMenu(this, "", typePosition, column);
        myMenu.showAtLocation(ll_null, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onResume() {
        // Reloads the cart every time the activity comes back to the foreground, for example after
        // returning from the order screen.
        super.onResume();
        this.getData(GET_CARLIST_WHAT);
    }
}
