/*
 * Shows one referral-rewards product, lets the member pick a quantity and a delivery address, and
 * submits an exchange request. onCreate reads the product id from the launching intent, then
 * initWidget binds the views and requests the product details through WebServicePool. Both the
 * detail and exchange responses come back to MyHandler, which routes them by the message's what
 * code. The quantity buttons only start working after setData has shown the parsed details, and
 * each press recomputes the discount and payable figures from detailVo and count. An exchange can
 * only be sent once an address has come back from BuyAddressList through onActivityResult.
 */
package cn.cyrenia.vertify.activity.appSpread;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.appSpread.SpreadExchangeDetailVo;
import cn.cyrenia.mcd.vo.buy.BuyAddressVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.buy.BuyAddressList;
import cn.cyrenia.vertify.activity.buy.BuyBaseParam;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/*推广 兑换商品实现*/
public class SpreadExchangeProduct extends BaseAct implements View.OnClickListener {
    private RelativeLayout rel_topMenu;     //顶部控件
    private LinearLayout ll_exchanged;      //兑换成功
    private Button btn_back, btn_backcenter, btn_record, btn_exchange;          //返回、回到推广中心、兑换记录、兑换按钮
    private Button btn_minus, btn_add;      //购买数量加、减按钮
    private RemoteImageView iv_head;              //商品图片
    private TextView tv_title;              //商品名称
    private TextView tv_points, tv_pointsBottom;     //积分价格、底部积分价格
    private TextView tv_discount;           //积分抵金额
    private TextView tv_connectPerson;      //收货人
    private TextView tv_address;            //收货地址
    private TextView tv_count;              //购买数量
    private TextView tv_hint;              	//请选择收货地址文字
    private LinearLayout ll_address;            //收货地址
    private LinearLayout ll_addressRoot;        //收货地址组件
    private LinearLayout ll_discount;           //积分抵金额组件
    private LoadDataProgress load;              //进度条显示

    /**
     * Message what code that MyHandler uses to tell a detail response from an exchange response,
     * so it must differ from EXCHANGE_WHAT.
     */
    private final int GETDETAIL_WHAT = 1;
    private final String METHOD_GETDETAIL = "exchangeSpreadProductDetail";

    private final int EXCHANGE_WHAT = 2;
    private final String METHOD_EXCHANGE = "exchangeSpreadProduct";

    private String productId;   //商品id
    /**
     * Chosen quantity, starting at 1; every quantity branch writes it back to tv_count so the two
     * stay equal.
     */
    private int count = 1;
    /**
     * Null until the first successful detail response; the quantity branches read it without a
     * null check, which holds because their listeners are set only in setData once it is non-null.
     */
    private SpreadExchangeDetailVo detailVo;    //request数据模型
    /**
     * Null until an address is picked; the exchange button refuses to send while it is null.
     */
    private BuyAddressVo addressVo;
    private MyHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.spread_exchange_product_layout);
        // May be null if the launching intent carries no "productId" extra; it is sent unchanged
        // in both requests.
        productId = this.getIntent().getStringExtra("productId");
        HQCHApplication.addActivity(this);
        initWidget();
    }

    private void initWidget() {
        rel_topMenu = (RelativeLayout) this.findViewById(R.id.spread_exchange_product_topmenubg);
        btn_back = (Button) this.findViewById(R.id.spread_exchange_product_back);
        btn_exchange = (Button) this.findViewById(R.id.spread_exchange_product_btn_exchange);
        btn_record = (Button) this.findViewById(R.id.spread_exchange_product_btn_exchange_record);
        btn_backcenter = (Button) this.findViewById(R.id.spread_exchange_product_btn_back_center);
        btn_minus = (Button) this.findViewById(R.id.spread_exchange_product_btn_minus);
        btn_add = (Button) this.findViewById(R.id.spread_exchange_product_btn_add);
        ll_address = (LinearLayout) this.findViewById(R.id.spread_exchange_product_ll_address);
        ll_addressRoot = (LinearLayout) this.findViewById(R.id.spread_exchange_product_ll_address_root);
        ll_exchanged = (LinearLayout) this.findViewById(R.id.spread_exchange_product_ll_exchanged);
        iv_head = (RemoteImageView) this.findViewById(R.id.spread_exchange_product_iv_head);
        tv_title = (TextView) this.findViewById(R.id.spread_exchange_product_tv_title);
        ll_discount = (LinearLayout) this.findViewById(R.id.spread_exchange_product_ll_discount);

        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
        tv_address = (TextView) this.findViewById(R.id.spread_exchange_product_tv_address);
        tv_connectPerson = (TextView) this.findViewById(R.id.spread_exchange_product_tv_contactperson);
        tv_count = (TextView) this.findViewById(R.id.spread_exchange_product_tv_count);
        tv_discount = (TextView) this.findViewById(R.id.spread_exchange_product_tv_discount);
        tv_points = (TextView) this.findViewById(R.id.spread_exchange_product_tv_points);
        tv_pointsBottom = (TextView) this.findViewById(R.id.spread_exchange_product_tv_points_bottom);
        tv_hint = (TextView) this.findViewById(R.id.spread_exchange_product_tv_hint);

        load = (LoadDataProgress) this.findViewById(R.id.wid_loaddata);

        // Must exist before getDetail runs at the end of this method, because each request is
        // handed this handler to post its result to.
        handler = new MyHandler();

        // btn_add and btn_minus are not registered here; they get listeners in setData once
        // details exist.
        btn_back.setOnClickListener(this);
        btn_exchange.setOnClickListener(this);
        ll_addressRoot.setOnClickListener(this);
        btn_backcenter.setOnClickListener(this);
        btn_record.setOnClickListener(this);
        ButtonColorFilter.setButtonFocusChanged(btn_back);
        ButtonColorFilter.setButtonFocusChanged(btn_exchange);
        ButtonColorFilter.setButtonFocusChanged(btn_record);
        ButtonColorFilter.setButtonFocusChanged(btn_add);
        ButtonColorFilter.setButtonFocusChanged(btn_minus);
        getDetail(GETDETAIL_WHAT);
    }

    /**
     * 请求商品详情数据
     */
    private void getDetail(int what) {
        // Both requests send appId, memberId and productId, and the reply arrives on handler with
        // what as msg.what.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", this.getInfo().getUserId());
        map.put("productId", productId);

        WebServicePool wsPool = new WebServicePool(what, handler, "json", map2Json(map),
                "http://ws.appserver.example", YYGYContants.APP_SPREAD_BASE, METHOD_GETDETAIL);
        wsPool.doRequest(wsPool);
    }

    /**
     * 请求兑换商品数据
     */
    private void exchangeProduct(int what) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", this.getInfo().getUserId());
        map.put("productId", productId);
        // Sends count and addressVo as they are at click time; onClick only calls this after
        // checking that addressVo is non-null.
        map.put("productNum", count);
        map.put("contactPerson", addressVo.getName());
        map.put("contactPhone", addressVo.getPhone());
        map.put("receiveAddress", addressVo.getAddress());
        WebServicePool wsPool = new WebServicePool(what, handler, "json", map2Json(map),
                "http://ws.appserver.example", YYGYContants.APP_SPREAD_BASE, METHOD_EXCHANGE);
        wsPool.doRequest(wsPool);
    }

    /**
     * 设置详情数据
     */
    private void setData() {
        // Guards against the parser returning null; in that case the quantity buttons never get
        // listeners.
        if (detailVo != null) {
            tv_title.setText(detailVo.getProductName() + "");
            tv_points.setText(detailVo.getPointsPrice() + "");
            tv_pointsBottom.setText(detailVo.getPayPrice() + "");
            iv_head.setImageUrl(detailVo.getPicPath());
            // Comparing from the literal means a null haveDiscount also hides the discount row.
            if (!"1".equals(detailVo.getHaveDiscount())) {
                ll_discount.setVisibility(View.GONE);
            } else {//有积分折金
                tv_discount.setText("-" + detailVo.getDiscountPoints() + "佣金点" + "(" + detailVo.getDiscountRate() + "折)");
            }

            // Registering here rather than in initWidget is what keeps the quantity branches from
            // reading a null detailVo.
            btn_add.setOnClickListener(this);
            btn_minus.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.spread_exchange_product_back:
                this.finish();
                break;
            case R.id.spread_exchange_product_ll_address_root://收货地址
                Intent it = new Intent(this, BuyAddressList.class);
                //地址列表以选择地址的形式打开
                it.putExtra("addressType", 1);
                startActivityForResult(it,
                        BuyBaseParam.REQUEST_CODE_GET_ADDRESS);
                break;
            case R.id.spread_exchange_product_btn_exchange:
                // Without an address only a toast is shown and no request is sent.
                if (addressVo == null) {
                    initToast("请选择收货地址");
                    return;
                }
                exchangeProduct(EXCHANGE_WHAT);
                break;
            case R.id.spread_exchange_product_btn_back_center:
                this.startActivity(new Intent(this, SpreadPersonCenter.class));
                HQCHApplication.finishActivity();
                break;
            case R.id.spread_exchange_product_btn_exchange_record:
                this.startActivity(new Intent(this, SpreadOrderList.class));
                break;
            case R.id.spread_exchange_product_btn_minus:
                // Reads the displayed count rather than count; they agree because each branch
                // rewrites tv_count. At 1 the check gives 0 <= 0, so count stays 1 and the toast
                // shows.
                if (FunctionPublic.str2int(tv_count.getText().toString()) - 1 <= 0) {
                    initToast("至少兑换一件");
                } else {
                    count--;
                }
                tv_count.setText(count + "");
                // Discount is price × count × (10 − rate) / 10, with the rate on a ten-point
                // scale. Going through String.valueOf hands BigDecimal the printed decimal form of
                // the product. It is recomputed even when ll_discount is hidden, which then has no
                // visible effect.
                tv_discount.setText("-" + (new BigDecimal(String.valueOf(detailVo.getPointsPrice() * count
                         * ((10 - detailVo.getDiscountRate()) / 10)))).setScale(2, BigDecimal.ROUND_DOWN) + "佣金点"
                        + "(" + detailVo.getDiscountRate() + "折)");
                // Payable = price × count minus the same discount when one applies, rounded up to 2
                // decimals: 200 − 40 = 160 in the example. Because the discount rounds down and the
                // total rounds up, each shown figure can be off by up to 0.01.
                tv_pointsBottom.setText(new BigDecimal(String.valueOf(detailVo.getPointsPrice() * count - ("1".equals(detailVo
                        .getHaveDiscount()) ? detailVo.getPointsPrice() * count * ((10 - detailVo.getDiscountRate()) / 10) : 0))).setScale(2, BigDecimal.ROUND_UP)
                        + "");
                break;
            case R.id.spread_exchange_product_btn_add:
                // The upper bound is getSaleRestrict: with a restriction of 3 and count 3, 3 + 1 >
                // 3, so count stays. A restriction of 0 or less blocks every increase, even from
                // 1, and shows the limit-reached message instead.
                if (FunctionPublic.str2int(tv_count.getText().toString()) + 1 > detailVo.getSaleRestrict()) {
                    if (detailVo.getSaleRestrict() <= 0) {
                        initToast("该商品已达到兑换上限");
                    } else {
                        initToast("最多可兑换" + detailVo.getSaleRestrict() + "件");
                    }
                } else {
                    count++;
                }
                tv_count.setText(count + "");
                tv_discount.setText("-" + (new BigDecimal(String.valueOf(detailVo.getPointsPrice() * count * ((10 - detailVo
                        .getDiscountRate()) / 10)))).setScale(2, BigDecimal.ROUND_DOWN) + "佣金点" + "(" + detailVo.getDiscountRate() +
                        "折)");
                // From the first quantity press onward, this locally computed figure replaces the
                // server's payPrice that setData showed.
                tv_pointsBottom.setText(new BigDecimal(String.valueOf(detailVo.getPointsPrice() * count - ("1".equals(detailVo.getHaveDiscount()) ? detailVo.getPointsPrice() * count *
                        ((10 - detailVo.getDiscountRate()) / 10) : 0))).setScale(2, BigDecimal.ROUND_UP) + "");
                break;
        }
    }

    /**
     * Built without a Looper argument inside initWidget, so it runs on the activity's thread and
     * can update views directly.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            msg.getData();
            // Both responses carry their payload in the "soresult" bundle entry.
            String result = msg.getData().getString("soresult");
            switch (msg.what) {
                case GETDETAIL_WHAT://商品详情
                    // Success needs the result to be neither WEB_ERROR nor NO_DATA and to pass
                    // checkResult; anything else shows the error view.
                    if (!WebServiceRequest.WEB_ERROR.equals(result) && !WebServiceRequest.NO_DATA.equals(result) && YYGYContants.checkResult(result)) {
                        load.hidden();
                        detailVo = JsonParserUtil.parseJson2Vo(result, SpreadExchangeDetailVo.class);
                        setData();
                    } else {
                        load.showError(R.string.loadfail, true, false, "255");
                        // The reload callback shows the progress view again and repeats the same
                        // detail request, so a failed load can be retried any number of times.
                        load.setInterfaceRef(new IReloadDataProgress() {
                            @Override
                            public void reloadData() {
                                load.show(R.string.loaddata, true, true, "255");
                                getDetail(GETDETAIL_WHAT);
                            }
                        });
                    }
                    break;
                case EXCHANGE_WHAT:
                    // checkResult is given the failure and success messages to show; the success
                    // panel appears only when it returns true.
                    if (YYGYContants.checkResult(result, "兑换失败，请重试", "兑换成功")) {
                        ll_exchanged.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 is what this screen treats as an address having been chosen; any other
        // code leaves the previous addressVo in place.
        if (requestCode == BuyBaseParam.REQUEST_CODE_GET_ADDRESS) {
            if (resultCode == 1) {
                // Relies on data being non-null and carrying an "address" extra whenever
                // resultCode is 1.
                addressVo = (BuyAddressVo) data.getSerializableExtra("address");
                // The full address is address1 and address2 joined with no separator, and this
                // joined value is what exchangeProduct sends as receiveAddress.
                addressVo.setAddress(addressVo.getAddress1() + addressVo.getAddress2());
                tv_address.setText(addressVo.getAddress() + "");
                tv_connectPerson.setText(addressVo.getName() + "  " + addressVo.getPhone());
                ll_address.setVisibility(View.VISIBLE);
                tv_hint.setVisibility(View.GONE);
            }
        }
    }
}
