/*
 * Runs the pay screen for a purchasable item. It loads the item's child options and the allowed
 * pay methods from a web service, shows up to three options, and lets the user pick one option and
 * either Alipay or WeiXin. It then submits an order and runs the chosen payment. Every network and
 * payment result comes back through one Handler as a message code: 1 loads details, 2 commits the
 * order, then 8→5→7→6 for Alipay or 9 plus a broadcast →6 for WeiXin. The orderId saved at step 2
 * is shared by the later signature and state requests. The final step 6 asks the server whether a
 * payment record exists and, if so, sets result 1 and closes the screen.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.buy.BuySignVo;
import cn.cyrenia.mcd.vo.buy.BuyWeiXinSignVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.buy.PayResult;
import cn.cyrenia.mcd.vo.free.OrderIdVo;
import cn.cyrenia.mcd.vo.free.PayReadOrderPayVo;
import cn.cyrenia.mcd.vo.free.PaySourceOrderItemVo;
import cn.cyrenia.mcd.weibo.WeiXinShareUtil;
import cn.cyrenia.mcd.widget.DialogShowTxt;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.HttpPostRequestPool;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 购买项目支付
 *
 */

public class DynPaySourceOrderPay extends BaseAct implements View.OnClickListener {
    // 获取订单列表
    private final String METHOD_GETDETAIL = "getPayOrderDetail";// 获取订单列表
    // 提交订单
    private final String METHOD_COMMIT = "payReadCommitOrder";// 提交订单

    /**
     * Message codes for the two web-service calls; the payment steps use the bare literals 5–9 in
     * MyHandler.
     */
    private final int GETDETAIL_WHAT = 1;// 获取订单列表
    private final int COMMIT_WHAT = 2;// 提交订单

    private TextView tv_title, tv_title2, tv_title3,tv_subTitle2,  tv_price, tv_price2, tv_price3;
    private ImageView iv_check, iv_check2, iv_check3, iv_weixin, iv_zhifubao;
    private RelativeLayout rel_topbg;
    private LinearLayout ll_1, ll_2, ll_3,ll_root;
    private View line1, line2;

    private LinearLayout ll_buyDescription, ll_payWeixin, ll_payZhifubao;
    private Button btn_back, btn_pay;
    private View line_center;

    /**
     * Parent item from the launching intent; only the detail request sends these.
     */
    private String sourceId;// 项目id，父级
    private String sourceType;// 项目类型，父级

    /**
     * Set only by tapping an option checkbox and sent by commitOrder under the keys "sourceId" and
     * "type"; while either is null the pay button refuses to submit.
     */
    private String selectId;// 选中的子对象id
    private String selectType;//所选子对象的项目类型

    private Dialog loadDialog;
    private LoadDataProgress load;
    // 微信、支付宝
    private int currentPayType = -1;// 支付方式:1：支付宝，2：微信

    private ArrayList<PaySourceOrderItemVo> itemList;// 数据

    // 针对选中
    private PayReadOrderPayVo orderPayVo;
    /**
     * Filled only from the commit response; the signature and payment-state requests send it, so
     * they can run only after a commit has succeeded.
     */
    private String orderId;
    private OrderIdVo orderIdVo;

    /**
     * Created at the end of initWidget on the main thread, so every result posted by a worker
     * thread or a network pool is handled on the UI thread.
     */
    private MyHandler handler;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dyn_paysource_orderpay);

        // Registered here and unregistered in onDestroy, so the WeiXin result broadcast is heard
        // only while this screen exists.
        registerReceiver(mWeiXinPayResult, new IntentFilter("cn.cyrenia.weixinpayresult"));
        initWidget();
        sourceId = getIntent().getStringExtra("sourceId");
        sourceType = getIntent().getStringExtra("type");
        // Runs after initWidget because the request needs the handler that initWidget creates.
        getDetail(GETDETAIL_WHAT);
    }

    private void initWidget() {
        tv_title = (TextView) findViewById(R.id.pay_source_orderpay_item_tv_name1);
        tv_price = (TextView) findViewById(R.id.pay_source_orderpay_item_tv_price1);
        iv_check = (ImageView) findViewById(R.id.pay_source_orderpay_item_iv_check1);

        tv_title2 = (TextView) findViewById(R.id.pay_source_orderpay_item_tv_name2);
        tv_subTitle2 = (TextView) findViewById(R.id.pay_source_orderpay_item_tv_subtitle2);
        tv_price2 = (TextView) findViewById(R.id.pay_source_orderpay_item_tv_price2);
        iv_check2 = (ImageView) findViewById(R.id.pay_source_orderpay_item_iv_check2);

        tv_title3 = (TextView) findViewById(R.id.pay_source_orderpay_item_tv_name3);
        tv_price3 = (TextView) findViewById(R.id.pay_source_orderpay_item_tv_price3);
        iv_check3 = (ImageView) findViewById(R.id.pay_source_orderpay_item_iv_check3);

        ll_1 = (LinearLayout) findViewById(R.id.pay_source_orderpay_item_ll_1);
        ll_2 = (LinearLayout) findViewById(R.id.pay_source_orderpay_item_ll_2);
        ll_3 = (LinearLayout) findViewById(R.id.pay_source_orderpay_item_ll_3);

        line1 = (View) findViewById(R.id.pay_source_orderpay_item_line1);
        line2 = (View) findViewById(R.id.pay_source_orderpay_item_line2);

        rel_topbg = (RelativeLayout) findViewById(R.id.dyn_pay_orderpay_topmenubg);

        ll_buyDescription = (LinearLayout) findViewById(R.id.dyn_paysource_orderpay_description);
        ll_payWeixin = (LinearLayout) findViewById(R.id.dyn_paysource_payweixin);
        ll_payZhifubao = (LinearLayout) findViewById(R.id.dyn_paysource_payzhifubao);

        btn_back = (Button) findViewById(R.id.dyn_pay_orderpay_btn_back);

        iv_weixin = (ImageView) findViewById(R.id.dyn_paysource_cb_weixin);
        iv_zhifubao = (ImageView) findViewById(R.id.dyn_paysource_cb_zhifubao);

        btn_pay = (Button) findViewById(R.id.dyn_paysource_btn_pay);

        line_center = (View) findViewById(R.id.dyn_paysource_line_center);

        ll_root= (LinearLayout) findViewById(R.id.dyn_sort_root);

        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topbg);
        load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        loadDialog = createLoadingDialog(R.string.loaddata);

        ll_buyDescription.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        iv_weixin.setOnClickListener(this);
        iv_zhifubao.setOnClickListener(this);
        iv_check.setOnClickListener(this);
        iv_check2.setOnClickListener(this);
        iv_check3.setOnClickListener(this);
        handler = new MyHandler();
    }

    /**
     * 获取列表
     */
    private void getDetail(int what) {
        // Asks for the option list and pay settings of the parent item; the reply arrives as
        // message 1.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("sourceId", sourceId);
        map.put("sourceType", sourceType);
        WebServicePool wsPool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.service.example",
                YYGYContants.PAY_READ_BASE, METHOD_GETDETAIL);
        wsPool.doRequest(wsPool);
    }

    /**
     * 提交订单
     *
     */
    private void commitOrder(int what) {
        loadDialog.show();
        // The loading dialog shown here is hidden in the code-2 branch. The server's reply carries
        // the new order id.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("sourceId", selectId);
        map.put("type", selectType);
        WebServicePool wsPool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.service.example",
                YYGYContants.PAY_READ_BASE, METHOD_COMMIT);
        wsPool.doRequest(wsPool);
    }

    /**
     * 获取支付宝签名
     *
     * @param what
     */
    private void getZFBSign(int what) {
        // Posts orderId, member and app id; the signature reply is handled as code 5.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderId", orderId);
        map.put("memberId", getInfo().getUserId());
        map.put("appId", "YOUR_APP_ID");

        HttpPostRequestPool pool = new HttpPostRequestPool(what, YYGYContants.PAY_READ_GET_SIGN, handler, PublicUtil.map2Json(map));
        pool.doRequest(pool);
    }

    /**
     * 获取微信签名
     *
     * @param what
     */
    private void getWeiXinSign(int what) {
        // Same body as the Alipay signature request, sent to the WeiXin signature endpoint; the
        // caller passes code 9.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderId", orderId);
        map.put("memberId", getInfo().getUserId());
        map.put("appId", "YOUR_APP_ID");

        HttpPostRequestPool pool = new HttpPostRequestPool(what, YYGYContants.PAY_READ_GET_SIGN_WEIXIN, handler, PublicUtil.map2Json(map));
        pool.doRequest(pool);
    }

    /**
     * 根据支付记录，判断微信支付，支付宝支付的状态，有则支付成功
     *
     * @param what
     */
    private void getZFBServiceState(int what) {
        // Used by both pay paths after the client reports success. The server's payment record
        // decides the outcome, and the caller passes code 6.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderId", orderId);
        map.put("memberId", getInfo().getUserId());
        map.put("appId", "YOUR_APP_ID");

        HttpPostRequestPool pool = new HttpPostRequestPool(what, YYGYContants.PAY_READ_SERVER_ORDERSTATE_PAYREAD, handler, PublicUtil.map2Json(map));
        pool.doRequest(pool);
    }

    /**
     * 支付宝支付
     *
     * @param what
     * @param result
     */
    public void payZFB(final int what, String result, String sign) {
        // Spaces are turned into '+' and the result is then URL-encoded, so for example "ab c="
        // becomes "ab+c=" and then "ab%2Bc%3D". If encoding throws, the sign keeps its '+' form
        // unencoded.
        sign = sign.replace(" ", "+");
        // 参数本身也需要urlencode
        try {
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The order string from the server gets the sign and sign type appended as quoted
        // key-value pairs; this whole string is what PayTask.pay receives.
        final String payInfo = result + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(DynPaySourceOrderPay.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                // The raw result string from the Alipay client travels in msg.obj, not in the
                // bundle, and is parsed by the code-7 branch.
                Message msg = new Message();
                msg.what = what;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 判断是否存在支付宝账户
     *
     * @param what
     */
    public void checkExistZFB(final int what) {
        // The account check blocks like pay does, so it runs on its own thread. The message code
        // is fixed at 8, which is the branch that goes on to request the signature.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(DynPaySourceOrderPay.this);
                // 检查支付宝账户是否存在
                boolean isExist = alipay.checkAccountIfExist();
                Message msg = new Message();
                msg.what = 8;
                msg.obj = isExist;
                handler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Reads both orderPayVo and the list passed in. The pay-method blocks stay as laid out when
     * orderPayVo is null.
     */
    private void setData(ArrayList<PaySourceOrderItemVo> itemList) {
        if (orderPayVo != null) {
            if (orderPayVo.getPayTip() != null) {
                ll_buyDescription.setVisibility(View.VISIBLE);
            } else {
                ll_buyDescription.setVisibility(View.GONE);
            }
            // A method block is shown only for the exact string "1". The centre separator is
            // hidden as soon as either method is missing.
            if ("1".equals(orderPayVo.getHaveZhifubao())) {
                ll_payZhifubao.setVisibility(View.VISIBLE);
            } else {
                ll_payZhifubao.setVisibility(View.GONE);
                line_center.setVisibility(View.GONE);
            }
            if ("1".equals(orderPayVo.getHaveWeixin())) {
                ll_payWeixin.setVisibility(View.VISIBLE);
            } else {
                ll_payWeixin.setVisibility(View.GONE);
                line_center.setVisibility(View.GONE);
            }
        }
        // Options fill the bottom rows first. With 3 items rows 1–3 are used; with 2, row 1 is
        // hidden and items 0 and 1 go to rows 2 and 3; with 1, only row 3 is used. For any other
        // size no row text is set. Only row 2 has a subtitle.
        if (itemList.size() == 3) {
            tv_title.setText(itemList.get(0).getName() + "");
            tv_price.setText(YYGYContants.moneyFlag + itemList.get(0).getPrice());
            tv_title2.setText(itemList.get(1).getName() + "");
            tv_subTitle2.setText(itemList.get(1).getSubtitle());
            tv_price2.setText(YYGYContants.moneyFlag + itemList.get(1).getPrice());
            tv_title3.setText(itemList.get(2).getName() + "");
            tv_price3.setText(YYGYContants.moneyFlag + itemList.get(2).getPrice());
        } else if (itemList.size() == 2) {
            // Hiding the top row and its divider keeps the two items in rows 2 and 3; onClick maps
            // the row checkboxes back to list indexes the same way.
            ll_1.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            tv_title2.setText(itemList.get(0).getName() + "");
            tv_subTitle2.setText(itemList.get(0).getSubtitle());
            tv_price2.setText(YYGYContants.moneyFlag + itemList.get(0).getPrice());
            tv_title3.setText(itemList.get(1).getName() + "");
            tv_price3.setText(YYGYContants.moneyFlag + itemList.get(1).getPrice());
        } else if (itemList.size() == 1) {
            // A single item always sits in row 3, so iv_check3 is the only checkbox that selects
            // it.
            ll_1.setVisibility(View.GONE);
            ll_2.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            tv_title3.setText(itemList.get(0).getName() + "");
            tv_price3.setText(YYGYContants.moneyFlag + itemList.get(0).getPrice());
        }
    }

    /**
     * Dispatches by msg.what. Network replies carry their text in the bundle key "soresult", while
     * the Alipay threads use msg.obj, leaving soResult null in codes 7 and 8.
     */
    private class MyHandler extends Handler {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();
            String soResult = bundle.getString("soresult");
            switch (msg.what) {
                case GETDETAIL_WHAT:// 列表
                    // Either failure marker shows the error view with a reload callback that shows
                    // progress and repeats the same request.
                    if (WebServiceRequest.NO_DATA.equals(soResult) || WebServiceRequest.WEB_ERROR.equals(soResult)) {
                        load.showError(R.string.loadfail, true, false, "255");
                        load.setInterfaceRef(new IReloadDataProgress() {

                            @Override
                            public void reloadData() {
                                load.show(R.string.loaddata, true, true, "255");
                                getDetail(GETDETAIL_WHAT);
                            }
                        });
                    } else {
                        load.hidden();
                        Type type = new TypeToken<ArrayList<PaySourceOrderItemVo>>() {
                        }.getType();
                        // The option array is read from the "payItem" field of the same JSON that
                        // is then parsed whole into the pay settings.
                        itemList = (ArrayList<PaySourceOrderItemVo>) JsonParserDyn.parseItem2Vo(soResult, type, "payItem");
                        orderPayVo = (PayReadOrderPayVo) JsonParserUtil.parseJson2Vo(soResult, PayReadOrderPayVo.class);
                        setData(itemList);
                    }
                    break;
                case COMMIT_WHAT:// 提交订单
                    loadDialog.hide();
                    // Only an accepted commit stores the order id and moves on. The pay type
                    // chosen in onClick picks the branch: 1 checks for the Alipay account, 2
                    // fetches the WeiXin signature.
                    if (checkResult(soResult, "提交订单失败，请重试", "提交订单成功")) {
                        orderIdVo = (OrderIdVo) JsonParserUtil.parseJson2Vo(soResult, OrderIdVo.class);
                        orderId = orderIdVo.getOrderId();
                        if (currentPayType == 1) {
                            // 支付宝
                            checkExistZFB(8);
                        } else if (currentPayType == 2) {
                            // 微信
                            getWeiXinSign(9);
                        } else {
                            initToast("请选择支付方式", 0);
                        }
                    }
                    break;
                // The dialog stays up while the Alipay client runs and is dismissed in code 7. A
                // reply without a sign, or one that cannot be parsed, stops the flow with a toast.
                case 5:// 支付宝签名
                    loadDialog.show();
                    BuySignVo signVo = (BuySignVo) JsonParserBuy.parseJson2Vo(soResult, BuySignVo.class);
                    if (signVo != null) {
                        if (signVo.getSign() == null) {
                            loadDialog.dismiss();
                            initToast("支付失败，签名为空", 0);
                        } else {
                            // The signed order string and the sign go to payZFB, whose thread
                            // reports back as code 7.
                            payZFB(7, signVo.getSignStr(), signVo.getSign());// 调用支付宝
                        }
                    } else {
                        initToast("支付失败，请重试", 0);
                        loadDialog.dismiss();
                    }
                    break;
                // Final step for both pay methods: the screen closes with result 1 only when the
                // server confirms the payment.
                case 6:// 调接口，成功后更新UI
                    loadDialog.dismiss();
                    if (checkResult(soResult, "支付失败", "支付成功")) {
                        setResult(1);
                        finish();
                    }
                    break;
                // Only "9000" leads to the server check. "8000" and every other status only show a
                // toast and leave the order unverified here.
                case 7:// 支付宝回调
                    loadDialog.dismiss();
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 同步返回需要验证的信息
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultInfo, "9000")) {
                        // 支付成功后，调接口，通知后台
                        loadDialog.show();
                        // The dialog is shown again while the server state request is pending.
                        getZFBServiceState(6);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认。最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultInfo, "8000")) {
                            initToast("支付结果确认中", 0);
                        } else {
                            // 其他值就可以判断为支付失败
                            initToast("支付失败", 0);

                        }
                    }
                    break;
                case 8:// 判断是否存在支付宝账户
                    // The Boolean comes from checkExistZFB. Without an account the dialog is
                    // closed and no signature is requested.
                    boolean isExist = (Boolean) (msg.obj);
                    if (isExist) {
                        getZFBSign(5);
                    } else {
                        loadDialog.dismiss();
                        initToast("支付宝客户端不存在，请检查", 0);
                    }

                    break;
                // An accepted reply is parsed into the WeiXin sign object, whose appid sets up the
                // helper that starts the payment. The outcome returns later through the broadcast
                // receiver.
                case 9:// 微信
                    loadDialog.dismiss();
                    if (checkResult(soResult, "微信签名获取失败,请重试", "调用微信支付")) {
                        BuyWeiXinSignVo signVo2 = (BuyWeiXinSignVo) JsonParserBuy.parseJson2Vo(soResult, BuyWeiXinSignVo.class);
                        WeiXinShareUtil weiXinShare = new WeiXinShareUtil(DynPaySourceOrderPay.this, signVo2.getAppid());
                        weiXinShare.weiXinPay(signVo2);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onClick(View view) {
        if (view == btn_back) {
            finish();
        } else if (view == btn_pay) {
            // Both an option and a pay method must be chosen. currentPayType starts at -1, so the
            // user must tap a method first.
            if (selectId == null || selectType == null) {
                initToast("请选择购买项目", 0);
            } else if (currentPayType != 1 && currentPayType != 2) {
                initToast("请选择支付方式", 0);
            } else {
                commitOrder(COMMIT_WHAT);// 提交订单
            }
        } else if (view == iv_weixin) {
            // Codes used by the commit handler: 2 = WeiXin, 1 = Alipay. The two checkbox images
            // are swapped so that one method is marked.
            currentPayType = 2;
            iv_weixin.setImageResource(R.drawable.checkbox_checked);
            iv_zhifubao.setImageResource(R.drawable.checkbox_bg);

        } else if (view == iv_zhifubao) {
            currentPayType = 1;
            iv_zhifubao.setImageResource(R.drawable.checkbox_checked);
            iv_weixin.setImageResource(R.drawable.checkbox_bg);
        } else if (view == ll_buyDescription) {
            DialogShowTxt.Builder builder = new DialogShowTxt.Builder(this);
            builder.setTitle("购买须知");
            // Concatenating with "" turns the tip into a String for the dialog. The OK button only
            // closes it.
            builder.setMessage("" + orderPayVo.getPayTip());
            builder.setPositiveButton(R.string.aboutOK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
        } else if (view == iv_check) {
            iv_check.setImageResource(R.drawable.checkbox_checked);
            iv_check2.setImageResource(R.drawable.checkbox_bg);
            iv_check3.setImageResource(R.drawable.checkbox_bg);
            // Row 1 is shown only with three items, so its checkbox always maps to index 0.
            selectId = itemList.get(0).getId();
            selectType = itemList.get(0).getSourceType();
        } else if (view == iv_check2) {
            iv_check2.setImageResource(R.drawable.checkbox_checked);
            iv_check.setImageResource(R.drawable.checkbox_bg);
            iv_check3.setImageResource(R.drawable.checkbox_bg);
            // Row 2 holds index 1 with three items and index 0 with two. With one item the row is
            // hidden and the selection is left unchanged.
            if (itemList.size() == 3) {
                selectId = itemList.get(1).getId();
                selectType = itemList.get(1).getSourceType();
            } else if (itemList.size() == 2) {
                selectId = itemList.get(0).getId();
                selectType = itemList.get(0).getSourceType();
            }
        } else if (view == iv_check3) {
            iv_check3.setImageResource(R.drawable.checkbox_checked);
            iv_check.setImageResource(R.drawable.checkbox_bg);
            iv_check2.setImageResource(R.drawable.checkbox_bg);
            // Row 3 always holds the last item, index size-1: for example, index 2 for three items
            // and index 0 for one.
            if (itemList.size() == 3) {
                selectId = itemList.get(2).getId();
                selectType = itemList.get(2).getSourceType();
            } else if (itemList.size() == 2) {
                selectId = itemList.get(1).getId();
                selectType = itemList.get(1).getSourceType();
            } else if (itemList.size() == 1) {
                selectId = itemList.get(0).getId();
                selectType = itemList.get(0).getSourceType();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mWeiXinPayResult);
    }

    /**
     * 微信支付结果回调
     */
    private BroadcastReceiver mWeiXinPayResult = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A missing "msg" extra defaults to 0 and is treated like success. That is
                // harmless because the server state check (code 6) makes the final decision.
                int msg = intent.getIntExtra("msg", 0);
                if (msg == 0) {// 成功，以服务端支付记录为准
                    loadDialog.show();
                    getZFBServiceState(6);
                } else {// 失败
                    initToast("支付失败,请重试", 0);
                }
            }
        }
    };
}
