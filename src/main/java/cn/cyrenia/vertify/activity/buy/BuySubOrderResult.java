/*
 * Shows the orders just submitted and takes payment for one of them through Alipay or WeChat.
 * getData loads the orders named by ids. The adapter's listener stores each row's chosen pay type
 * and calls pay for a row; pay keeps that order in payOrderVo and posts for a signature. The
 * Alipay path signs, runs PayTask on a worker thread and, on status 9000, asks the server for the
 * order state. The WeChat path signs, hands off to WeiXinShareUtil and waits for a broadcast
 * before the same state check. A confirmed state opens BuyPayResult and closes this screen.
 */
package cn.cyrenia.vertify.activity.buy;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.buy.BuyOrderVo;
import cn.cyrenia.mcd.vo.buy.BuySignVo;
import cn.cyrenia.mcd.vo.buy.BuyWeiXinSignVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.buy.PayResult;
import cn.cyrenia.mcd.weibo.WeiXinShareUtil;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.buy.adapter.BuySubOrderResultAdapter;
import cn.cyrenia.vertify.network.request.HttpPostRequestPool;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

/**
 * 订单提交结果: 列出新订单, 选择支付方式并在线支付
 */
public class BuySubOrderResult extends BuyBaseAct {

	private final int GET_ORDERS_WHAT = 1;
	private final int ZFB_SIGN_WHAT = 2;
	private final int ZFB_PAY_WHAT = 3;
	private final int ORDER_STATE_WHAT = 4;
	/**
	 * Message codes shared by the web-service, HTTP-post and payment-thread replies.
	 */
	private final int WEIXIN_SIGN_WHAT = 5;

	private String ids;
	private String isVirtuals;
	private ArrayList<BuyOrderVo> itemList = new ArrayList<BuyOrderVo>();
	private BuySubOrderResultAdapter adapter;
	/**
	 * The order being paid. pay sets it, and postOrder, the state check and the broadcast receiver
	 * read it, so only one payment is tracked at a time.
	 */
	private BuyOrderVo payOrderVo;
	private MyHandler handler = new MyHandler();
	private LoadDataProgress load;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_suborderresult);
		ids = getIntent().getStringExtra("ids");
		isVirtuals = getIntent().getStringExtra("isVirtuals");
		loadDialog = createLoadingDialog(R.string.loaddata);
		load = (LoadDataProgress) findViewById(R.id.buy_suborderresult_loaddata);
		Button btn_back = (Button) findViewById(R.id.buy_suborderresult_btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.buy_suborderresult_listview);
		adapter = new BuySubOrderResultAdapter(this, itemList, this);
		adapter.setOnPayTypeChangeListener(new BuySubOrderResultAdapter.OnPayTypeChangeListener() {
			@Override
			public void onTypeChange(int selectedPos, int type) {
				// Stored on the order object, so the choice survives list redraws and is what pay
				// reads.
				itemList.get(selectedPos).setPayType(type);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onPayOnLine(int selectedPos) {
				pay(itemList.get(selectedPos));
			}
		});
		listView.setAdapter(adapter);
		// Registered for the whole life of the screen and released in onDestroy; the WeChat result
		// arrives only through this broadcast.
		registerReceiver(mWeiXinPayResult, new IntentFilter("cn.cyrenia.weixinpayresult"));

		load.show(R.string.loaddata);
		getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mWeiXinPayResult);
	}

	private void getData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("ids", ids);
		WebServicePool wsp = new WebServicePool(GET_ORDERS_WHAT, handler, "json", map2Json(map),
				"http://ws.shop.example", YYGYContants.BUY_SUBURL_BUSINESS,
				"1".equals(isVirtuals) ? "orders_sd_virtual" : "orders_sd");
		wsp.doRequest(wsp);
	}

	private void postOrder(int what, String url) {
		Map<String, Object> param = new HashMap<String, Object>();
		// Requires payOrderVo, which pay sets before any call reaches here.
		param.put("orderId", payOrderVo.getId());
		param.put("memberId", getInfo().getUserId());
		param.put("appId", "YOUR_APP_ID");
		// Sign and order-state requests go through an HTTP post to a full URL rather than the web
		// service pool, but they reply to the same handler.
		HttpPostRequestPool pool = new HttpPostRequestPool(what, url, handler, PublicUtil.map2Json(param));
		pool.doRequest(pool);
	}

	/**
	 * 支付宝(1)或微信(2)支付
	 */
	private void pay(BuyOrderVo vo) {
		payOrderVo = vo;
		// Any pay type other than 1 or 2 means nothing has been chosen yet, so only a toast is
		// shown and no request is made.
		if (vo.getPayType() == 1) {
			loadDialog.show();
			postOrder(ZFB_SIGN_WHAT, YYGYContants.BUY_GET_SIGN_ZHIFUBAO);
		} else if (vo.getPayType() == 2) {
			loadDialog.show();
			postOrder(WEIXIN_SIGN_WHAT, YYGYContants.BUY_GET_SIGN_WEIXIN);
		} else {
			initToast("请选择支付方式", 0);
		}
	}

	private void payZFB(String signStr, String sign) {
		// Spaces in the signature are turned into '+' before URL-encoding. The encoded signature
		// is then quoted and appended, with sign_type RSA, to signStr to form the order string.
		sign = sign.replace(" ", "+");
		try {
			// If UTF-8 were unsupported, the signature would be used unencoded; the exception is
			// only printed.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final String payInfo = signStr + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
		// PayTask.pay blocks until the user leaves Alipay, so it runs on its own thread and hands
		// the raw result back through the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(BuySubOrderResult.this);
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = ZFB_PAY_WHAT;
				// The result travels in obj, not in the soresult bundle entry that the other
				// replies use.
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("soresult");
			switch (msg.what) {
			case GET_ORDERS_WHAT:
				ArrayList<BuyOrderVo> temp = null;
				if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result)) {
					Type type = new TypeToken<ArrayList<BuyOrderVo>>() {
					}.getType();
					temp = JsonParserBuy.parseToListByNode(result, type, "item");
				}
				if (temp == null) {
					load.showError(R.string.loadfail, true, false, "255");
					load.setInterfaceRef(new IReloadDataProgress() {
						@Override
						public void reloadData() {
							load.show(R.string.loaddata, true, true, "255");
							getData();
						}
					});
					return;
				}
				load.hidden();
				itemList.clear();
				itemList.addAll(temp);
				adapter.notifyDataSetChanged();
				break;
			case ZFB_SIGN_WHAT:
				BuySignVo signVo = JsonParserBuy.parseJson2Vo(result, BuySignVo.class);
				// A missing signature ends the attempt. On success, loadDialog stays up through
				// the Alipay screen and the state check.
				if (signVo == null || signVo.getSign() == null) {
					loadDialog.dismiss();
					initToast("支付失败，签名为空", 0);
				} else {
					payZFB(signVo.getSignStr(), signVo.getSign());
				}
				break;
			case ZFB_PAY_WHAT:
				// Status 9000 goes on to the server check, 8000 only reports that the result is
				// being confirmed, and anything else is a failure; in the last two cases the
				// dialog is closed.
				String resultStatus = new PayResult((String) msg.obj).getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					postOrder(ORDER_STATE_WHAT, YYGYContants.BUY_GET_SERVER_ORDERSTATE);
				} else {
					loadDialog.dismiss();
					if (TextUtils.equals(resultStatus, "8000")) {
						initToast("支付结果确认中", 0);
					} else {
						initToast("支付失败", 0);
					}
				}
				break;
			case WEIXIN_SIGN_WHAT:
				loadDialog.dismiss();
				// WeChat payment starts only when checkResult accepts the reply. The dialog is
				// already closed here because the outcome comes later by broadcast.
				if (checkResult(result, "微信签名获取失败,请重试", "调用微信支付")) {
					BuyWeiXinSignVo weixinvo = JsonParserBuy.parseJson2Vo(result, BuyWeiXinSignVo.class);
					new WeiXinShareUtil(BuySubOrderResult.this, weixinvo.getAppid()).weiXinPay(weixinvo);
				}
				break;
			case ORDER_STATE_WHAT:
				loadDialog.dismiss();
				// 以服务端确认的支付状态为准
				if (checkResult(result, "支付结果确认中", "支付成功")) {
					Intent it = new Intent(BuySubOrderResult.this, BuyPayResult.class);
					// payOrderVo goes to the result screen, and the virtual flag follows
					// isVirtuals from the starting intent.
					it.putExtra("buyOrderVo", payOrderVo);
					if ("1".equals(isVirtuals)) {
						it.putExtra("isVirtual", "1");
					}
					startActivity(it);
					finish();
				}
				break;
			default:
				break;
			}
		}
	}

	private BroadcastReceiver mWeiXinPayResult = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A msg extra of 0 counts as success, but only if a payment was started here.
			// Otherwise, including when the extra is missing (-1), a failure toast is shown.
			if (intent.getIntExtra("msg", -1) == 0 && payOrderVo != null) {
				loadDialog.show();
				postOrder(ORDER_STATE_WHAT, YYGYContants.BUY_GET_SERVER_ORDERSTATE);
			} else {
				initToast("支付失败,请重试", 0);
			}
		}
	};
}
