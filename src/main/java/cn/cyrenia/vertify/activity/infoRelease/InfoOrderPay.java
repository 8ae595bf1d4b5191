/*
 * Runs the payment step for a classified-info release. On start it loads the order details from
 * the web service and shows the price and which of Alipay and WeChat Pay are offered; the user
 * then picks one. Pressing pay commits the order. Each later step is a request or SDK thread whose
 * reply comes back to MyHandler as a Message, and its what code picks the next step. For Alipay
 * the chain is account check, server signature, SDK payment, then a server order-state query. For
 * WeChat a server signature goes to the WeChat SDK, and the outcome comes back by broadcast.
 * orderId, currentPayType and type are shared across these steps, and type decides whether success
 * shows the success panel or closes the screen.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import android.app.Dialog;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.buy.BuySignVo;
import cn.cyrenia.mcd.vo.buy.BuyWeiXinSignVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.buy.PayResult;
import cn.cyrenia.mcd.vo.free.OrderIdVo;
import cn.cyrenia.mcd.vo.inforelease.InfoReleasePayOrderVo;
import cn.cyrenia.mcd.weibo.WeiXinShareUtil;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.HttpPostRequestPool;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 分类信息支付页面 <br/>
 */
public class InfoOrderPay extends BaseAct implements View.OnClickListener
{
	/**
	 * Web service method names given to WebServicePool: one loads the pay details, the other
	 * commits the order.
	 */
	private final String METHOD_GETDETAIL = "infoReleasePayDetail";
	private final String METHOD_COMMIT = "commitInfoReleaseOrder";

	/**
	 * Message what codes: each request or SDK thread tags its reply with one and MyHandler
	 * switches on it, so all seven values must stay distinct.
	 */
	private final int GETDETAIL_WHAT = 1;
	private final int COMMIT_WHAT = 2;
	private static final int SDK_WEIXIN_FLAG = 9;
	private static final int SDK_PAY_FLAG = 7;
	private static final int SDK_CHECK_FLAG = 8;
	private static final int SDK_PAY_ORDER_FLAG = 6;
	private static final int SDK_SIGN_FLAG = 5;

	private RelativeLayout rel_topMenu;//顶部背景图
	private Button btn_close;//关闭按钮
	//展示界面布局
	private TextView tv_orderName;//下单名称
	private TextView tv_orderPrice;//下单价格
	private ImageView iv_weixin;//微信支付选项
	private ImageView iv_zhifubao;//支付宝支付选项
	private Button btn_pay;//支付按钮
	private LinearLayout ll_zhifubao;//支付宝布局控制
	private LinearLayout ll_weixin;//微信布局控制

	private LinearLayout fl_payMoney;
	private LinearLayout fl_paySuccess;
	private Button btn_check;
	private Button btn_release;
	//自定义数据
	private MyHandler handler;
	private Dialog loadDialog;
	private LoadDataProgress load;

	private String infoReleaseId; // 分类信息发布id
	/**
	 * Stays -1 until the user taps one of the two options; it is read only after the server has
	 * accepted the order.
	 */
	private int currentPayType = -1;// 1:支付宝 2:微信
	private String orderId;//订单id
	private OrderIdVo orderIdVo; // 提交订单后id
	private InfoReleasePayOrderVo orderVo; // 支付详情
	/**
	 * Overwritten in onCreate by the intent extra, so it becomes null if the caller sends none;
	 * every check uses "1".equals(type), so null takes the non-"1" (refresh) path.
	 */
	private String type = "1"; // 当前是什么类型 1:支付 2：刷新排期

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_orderpay_layout);
		// 注册广播，当微信支付成功时
		registerReceiver(mWeiXinPayResult, new IntentFilter("cn.cyrenia.weixinpayresult"));
		infoReleaseId = this.getIntent().getStringExtra("infoReleaseId");
		type = this.getIntent().getStringExtra("type"); // 当前是什么类型 1:支付 2：刷新排期
		initWidget();
	}

	/**
	 * 初始化资源信息
	 */
	private void initWidget()
	{
		rel_topMenu = (RelativeLayout)findViewById(R.id.info_orderpay_topmenubg);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		load = (LoadDataProgress)findViewById(R.id.wid_loaddata);
		btn_close = (Button)findViewById(R.id.info_orderpay_btn_close);
		btn_pay = (Button)findViewById(R.id.info_paysource_btn_pay);
		tv_orderName = (TextView)findViewById(R.id.info_orderpay_item_tv_name);
		tv_orderPrice = (TextView)findViewById(R.id.info_orderpay_item_tv_price);
		iv_zhifubao = (ImageView)findViewById(R.id.info_paysource_cb_zhifubao);
		iv_weixin = (ImageView)findViewById(R.id.info_paysource_cb_weixin);
		ll_weixin = (LinearLayout)findViewById(R.id.info_paysource_ll_payweixin);
		ll_zhifubao = (LinearLayout)findViewById(R.id.info_paysource_ll_payzhifubao);
		fl_payMoney = (LinearLayout)findViewById(R.id.info_paysource_paymoney);
		fl_paySuccess = (LinearLayout)findViewById(R.id.info_paysource_paySuccess);
		loadDialog = this.createLoadingDialog(R.string.loaddata);

		btn_check = (Button)findViewById(R.id.info_release_pay_check);
		btn_release = (Button)findViewById(R.id.info_release_pay_release_one);

		btn_pay.setOnClickListener(this);
		iv_zhifubao.setOnClickListener(this);
		iv_weixin.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		btn_check.setOnClickListener(this);
		btn_release.setOnClickListener(this);

		// The handler must exist before getDetail, because the request delivers its reply to it;
		// created here on the main thread, it runs every reply there.
		handler = new MyHandler();
		this.getDetail(this.GETDETAIL_WHAT);
	}

	/**
	 * 获取支付详情
	 */
	private void getDetail(int what)
	{
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("appId", "10737631");
		map.put("memberId", this.getInfo().getUserId());
		map.put("infoReleaseId", infoReleaseId);
		// The reply reaches MyHandler under the given what code; GETDETAIL_WHAT is used both on
		// start and on each retry from the error view.
		WebServicePool wsp = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.service.example", YYGYContants.INFO_RELEASE_BASE, METHOD_GETDETAIL);
		wsp.doRequest(wsp);
	}

	/**
	 * 提交订单
	 */
	private void commitOrder(int what)
	{
		// The dialog stays up until the COMMIT_WHAT reply hides it.
		loadDialog.show();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("appId", "10737631");
		map.put("memberId", this.getInfo().getUserId());
		map.put("type", type); // 当前是什么类型 1:支付 2：刷新排期
		map.put("infoReleaseId", infoReleaseId);
		WebServicePool wsp = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.service.example", YYGYContants.INFO_RELEASE_BASE, METHOD_COMMIT);
		wsp.doRequest(wsp);
	}

	/**
	 * 支付宝签名
	 */
	private void getZFBSign(int what)
	{
		Map<String,Object> map = new HashMap<String,Object>();
		// Needs orderId, which is set only by a successful commit reply.
		map.put("orderId", orderId);
		map.put("memberId", this.getInfo().getUserId());
		map.put("appId", "10737631");
		HttpPostRequestPool wsp = new HttpPostRequestPool(what, YYGYContants.INFO_RELEASE_SIGN, handler, PublicUtil.map2Json(map));
		wsp.doRequest(wsp);
	}

	/**
	 * 微信签名
	 */
	private void getWeiXinSign(int what)
	{
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("orderId", orderId);
		map.put("memberId", this.getInfo().getUserId());
		map.put("appId", "10737631");
		HttpPostRequestPool wsp = new HttpPostRequestPool(what, YYGYContants.INFO_RELEASE_SIGN_WEXIN, handler, PublicUtil.map2Json(map));
		wsp.doRequest(wsp);
	}

	//获取支付宝支付结果
	private void getZFBServiceState(int what)
	{
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("orderId", orderId);
		map.put("memberId", this.getInfo().getUserId());
		map.put("appId", "10737631");
		// Called only after the Alipay SDK reports status 9000; the server's reply is handled
		// under SDK_PAY_ORDER_FLAG.
		HttpPostRequestPool wsp = new HttpPostRequestPool(what, YYGYContants.PAY_READ_SERVER_ORDERSTATE_INFORELEASE, handler, PublicUtil.map2Json(map));
		wsp.doRequest(wsp);
	}

	public void payZFB(final int what, String orderInfo, String sign)
	{
		// Example: a sign of "ab c=" becomes "ab+c=" here and then "ab%2Bc%3D" after URL encoding,
		// so the plus sign survives as part of the value.
		String encodeOrderInfo = sign.replace(" ", "+");// 签名的base64字符串(请注意，若该签名有空格的话，请用\\+来代替空格)
		try
		{
			encodeOrderInfo = URLEncoder.encode(encodeOrderInfo, "UTF-8");//编码之前的字符串(用UTF-8编码)
		}catch(UnsupportedEncodingException e)
		{
			// If encoding throws, the plus-replaced but unencoded signature is used as is.
			e.printStackTrace();
		}
		// The result looks like orderInfo&sign="ab%2Bc%3D"&sign_type="RSA", with orderInfo taken
		// unchanged from the server's sign reply.
		final String payInfo = orderInfo + "&" + "sign=\"" + encodeOrderInfo + "\"" + "&sign_type=\"RSA\"";
		Runnable payRunnable = new Runnable() {
			@Override
			public void run()
			{
				// PayTask.pay blocks until the Alipay flow ends, so it runs on this new thread;
				// the raw result string goes back to the handler under what, which the only caller
				// sets to SDK_PAY_FLAG.
				PayTask alipay = new PayTask(InfoOrderPay.this);
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = what;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 是否存在支付宝钱包认证
	 */
	public void checkExistZFB(final int what)
	{
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				// The account check also runs off the main thread; its Boolean answer goes in
				// msg.obj under SDK_CHECK_FLAG, where the handler casts it back.
				PayTask payTask = new PayTask(InfoOrderPay.this);
				boolean ifExist = payTask.checkAccountIfExist();
				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = ifExist;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 设置数据 <br/>
	 */
	private void setData()
	{
		// Does nothing until the detail reply has been parsed; each pay layout shows only when its
		// flag is exactly "1", so null or any other value hides it.
		if (orderVo != null)
		{
			//支付方式
			if ("1".equals(orderVo.getHaveWeixin()))
			{
				ll_weixin.setVisibility(View.VISIBLE);
			}else
			{
				ll_weixin.setVisibility(View.GONE);
			}
			if ("1".equals(orderVo.getHaveZhifubao()))
			{
				ll_zhifubao.setVisibility(View.VISIBLE);
			}else
			{
				ll_zhifubao.setVisibility(View.GONE);
			}
			tv_orderPrice.setText(YYGYContants.moneyFlag + orderVo.getReleasePrice());
			tv_orderName.setText(orderVo.getOrderName() + "");
		}
	}

	@Override
	public void onClick(View v)
	{
		// The two pay options act as a radio pair: choosing one checks its image and clears the
		// other, and only currentPayType records the choice.
		switch (v.getId())
		{
		case R.id.info_orderpay_btn_close: //关闭按钮
			this.finish();
			break;
		case R.id.info_paysource_cb_zhifubao:  //支付宝
			currentPayType = 1;
			iv_zhifubao.setImageResource(R.drawable.checkbox_checked);
			iv_weixin.setImageResource(R.drawable.checkbox_bg);
			break;
		case R.id.info_paysource_cb_weixin:  //微信
			currentPayType = 2;
			iv_weixin.setImageResource(R.drawable.checkbox_checked);
			iv_zhifubao.setImageResource(R.drawable.checkbox_bg);
			break;
		case R.id.info_paysource_btn_pay: // 提交订单
			// The order is committed even when no pay type is chosen; the choice is checked in the
			// COMMIT_WHAT reply.
			this.commitOrder(this.COMMIT_WHAT);
			break;
		case R.id.info_release_pay_check: // 查看详情
			Intent intent = new Intent(InfoOrderPay.this, InfoReleaseDetail.class);
			intent.putExtra("infoReleaseId", infoReleaseId);
			startActivity(intent);
			// Finishing after starting the next screen means Back does not return here.
			this.finish();
			break;
		case R.id.info_release_pay_release_one: // 继续发布
			startActivity(new Intent(InfoOrderPay.this, InfoCategoryNine.class));
			this.finish();
			break;
		default:
			break;
		}
	}

	private class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			msg.getData();
			// Web request replies carry their text in the soresult bundle entry; the SDK threads
			// send Messages with no data and put their result in msg.obj, so result is null in
			// those cases.
			String result = msg.getData().getString("soresult");
			switch (msg.what)
			{
			case GETDETAIL_WHAT: //详情
				// Empty, network-error or rejected replies show the error view, whose reload hook
				// shows loading again and repeats getDetail, so the user can keep retrying until a
				// load succeeds.
				if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result))
				{
					load.showError(R.string.loadfail, true, false, "255");
					load.setInterfaceRef(new IReloadDataProgress() {

						@Override
						public void reloadData()
						{
							load.show(R.string.loaddata, true, true, "255");
							getDetail(GETDETAIL_WHAT);
						}
					});
				}else
				{
					load.hidden();
					orderVo = (InfoReleasePayOrderVo) JsonParserUtil.parseJson2Vo(result, InfoReleasePayOrderVo.class);
					setData();
				}
				break;
			case COMMIT_WHAT:
				loadDialog.hide();
				String failContent = "提交订单失败，请重试";
				String successContent = "提交订单成功";
				if (checkResult(result, failContent, successContent))
				{
					orderIdVo = (OrderIdVo) JsonParserUtil.parseJson2Vo(result, OrderIdVo.class);
					orderId = orderIdVo.getOrderId();
					// The pay type is acted on only once the order exists: 1 goes to the Alipay
					// account check and 2 to the WeChat signature request; with -1 the order stays
					// committed and the user is only asked to pick a method.
					if (currentPayType == 1)
					{
						checkExistZFB(InfoOrderPay.SDK_CHECK_FLAG);
					}else if (currentPayType == 2)  //微信支付
					{
						getWeiXinSign(InfoOrderPay.SDK_WEIXIN_FLAG);
					}else
					{
						initToast("请选择支付方式", 0);
					}
				}
				break;
			case SDK_CHECK_FLAG://是否检查支付宝
				// msg.obj is the Boolean from checkExistZFB; true moves on to fetching the Alipay
				// signature, and false ends the chain with the dialog dismissed.
				if ((Boolean)msg.obj)
				{
					getZFBSign(InfoOrderPay.SDK_SIGN_FLAG);
				}else
				{
					loadDialog.dismiss();
					initToast("支付宝客户端不存在，请检查", 0);
				}
				break;
			case InfoOrderPay.SDK_SIGN_FLAG: //支付宝 签名
				loadDialog.show();
				// A null parse result or a null sign ends the chain with the dialog dismissed;
				// otherwise getSignStr supplies the order info and getSign the signature for
				// payZFB.
				BuySignVo vo = (BuySignVo) JsonParserBuy.parseJson2Vo(result, BuySignVo.class);
				if (vo != null)
				{
					if (vo.getSign() == null)
					{
						loadDialog.dismiss();
						initToast("支付失败，签名为空", 0);
					}else
					{
						payZFB(InfoOrderPay.SDK_PAY_FLAG, vo.getSignStr(), vo.getSign());
					}
				}else
				{
					initToast("支付失败，请重试", 0);
					loadDialog.dismiss();
				}
				break;
			case InfoOrderPay.SDK_PAY_FLAG: //支付宝支付
				loadDialog.dismiss();
				// msg.obj is the string returned by PayTask.pay. Only status 9000 goes on to ask
				// the server for the order state, 8000 only shows that the result is being
				// confirmed, and any other status is reported as a failure.
				PayResult payResult = new PayResult((String)msg.obj);
				String resultInfo = payResult.getResultStatus();
				if (TextUtils.equals(resultInfo, "9000"))
				{
					loadDialog.show();
					getZFBServiceState(SDK_PAY_ORDER_FLAG);
				}else if (TextUtils.equals(resultInfo, "8000"))
				{
					initToast("支付结果确认中", 0);
				}else
				{
					initToast("支付失败", 0);
				}
				break;
			case InfoOrderPay.SDK_PAY_ORDER_FLAG: //服务端记录支付宝支付
				loadDialog.dismiss();
				String faileContent = "支付失败";
				String successsContent = "支付成功";
				if (checkResult(result, faileContent, successsContent))
				{
					// Result code 1 is set before the branch, so the caller gets it whether the
					// screen shows the success panel (type "1") or closes (any other type).
					setResult(1);
					if ("1".equals(type))
					{
						fl_payMoney.setVisibility(View.GONE);
						fl_paySuccess.setVisibility(View.VISIBLE);
					}else
					{
						initToast("刷新成功！");
						setResult(1);
						finish();
					}

				}
				break;
			case InfoOrderPay.SDK_WEIXIN_FLAG: //微信支付
				loadDialog.dismiss();
				String faileContent2 = "微信签名获取失败,请重试";
				String successsContent2 = "调用微信支付";
				if (checkResult(result, faileContent2, successsContent2))
				{
					// The appid from signVo builds the WeChat helper, which starts WeChat Pay; the
					// outcome returns later through the cn.cyrenia.weixinpayresult broadcast, not
					// through this handler.
					BuyWeiXinSignVo signVo = (BuyWeiXinSignVo) JsonParserBuy.parseJson2Vo(result, BuyWeiXinSignVo.class);
					WeiXinShareUtil wx = new WeiXinShareUtil(InfoOrderPay.this, signVo.getAppid());
					wx.weiXinPay(signVo);
				}
				break;
			default:
				break;
			}
		}
	}

	// 接收微信支付结果的广播
	private BroadcastReceiver mWeiXinPayResult = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent == null)
			{
				return;
			}
			// A missing msg extra reads as 0, the only value treated as success; success then
			// follows the same type rule as the Alipay path.
			int result = intent.getIntExtra("msg", 0);
			if (result == 0)
			{
				if ("1".equals(type))
				{
					fl_payMoney.setVisibility(View.GONE);
					fl_paySuccess.setVisibility(View.VISIBLE);
				}else
				{
					initToast("刷新成功！");
					finish();
				}
			}else
			{
				initToast("支付失败,请重试", 0);
			}
		}
	};

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// 反注册广播
		unregisterReceiver(mWeiXinPayResult);
	}

}
