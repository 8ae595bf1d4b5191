/*
 * Loads one product with productDetail_sd and lets the member open the cart, add the product or
 * buy it now. getData fills productVo, which the add and buy buttons require. Both buttons go
 * through addShopping with one unit; they differ only in message code and service method.
 * MyHandler routes by message code: the detail fills the views, and a successful buy opens
 * BuyCarNew with an extra that marks which purchase path was taken. loadDialog covers the add and
 * buy requests and is dismissed when their reply arrives.
 */
package cn.cyrenia.vertify.activity.buy;

import java.util.HashMap;
import java.util.Map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.vo.buy.BuyProductVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

/**
 * 商品详情: 加入购物车、立即购买(虚拟商品为虚拟购买)
 */
public class BuyProductDetail extends BuyBaseAct implements View.OnClickListener {

	/**
	 * Message codes that route each reply in MyHandler.
	 */
	private final int GET_DETAIL_WHAT = 1;
	private final int ADD_CAR_WHAT = 2;
	private final int BUY_NOW_WHAT = 3;

	private String id;
	private BuyProductVo productVo;
	private MyHandler handler = new MyHandler();

	private LoadDataProgress load;
	private RemoteImageView img;
	private TextView tv_title, tv_price, tv_sellnum;
	private Button btn_back, btn_car, btn_add, btn_buy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_productdetail);
		id = getIntent().getStringExtra("id");

		// loadDialog is the inherited dialog field; it is created here, before any click can show
		// it.
		loadDialog = createLoadingDialog(R.string.loaddata);
		load = (LoadDataProgress) findViewById(R.id.buy_productdetail_loaddata);
		img = (RemoteImageView) findViewById(R.id.buy_productdetail_img);
		tv_title = (TextView) findViewById(R.id.buy_productdetail_tv_title);
		tv_price = (TextView) findViewById(R.id.buy_productdetail_tv_price);
		tv_sellnum = (TextView) findViewById(R.id.buy_productdetail_tv_sellnum);
		btn_back = (Button) findViewById(R.id.buy_productdetail_btn_back);
		btn_car = (Button) findViewById(R.id.buy_productdetail_btn_car);
		btn_add = (Button) findViewById(R.id.buy_productdetail_btn_add);
		btn_buy = (Button) findViewById(R.id.buy_productdetail_btn_buy);
		btn_back.setOnClickListener(this);
		btn_car.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		img.setDefaultImage(R.drawable.def_images_100);

		load.show(R.string.loaddata);
		getData();
	}

	private void getData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("id", id);
		WebServicePool wsp = new WebServicePool(GET_DETAIL_WHAT, handler, "json", map2Json(map),
				"http://ws.shop.example", YYGYContants.BUY_SUBURL_PRODUCT, "productDetail_sd");
		wsp.doRequest(wsp);
	}

	/**
	 * 加入购物车; 立即购买时放入单件(或虚拟)购物车
	 */
	private void addShopping(int what, String method) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("productId", id);
		// Quantity is always one unit from this screen.
		map.put("number", "1");
		WebServicePool wsp = new WebServicePool(what, handler, "json", map2Json(map),
				"http://ws.shop.example", YYGYContants.BUY_SUBURL_BUSINESS, method);
		wsp.doRequest(wsp);
	}

	private boolean isVirtual() {
		// Needs productVo to be loaded. It is only reached after the null check in onClick, or
		// from a buy reply, which onClick starts only once productVo is set.
		return "1".equals(productVo.getIsVirtual());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy_productdetail_btn_back:
			finish();
			break;
		case R.id.buy_productdetail_btn_car:
			// Cart, add and buy all go through getIsLoginInfo, and each action runs only when it
			// returns true.
			if (getIsLoginInfo()) {
				startActivity(new Intent(this, BuyCarNew.class));
			}
			break;
		case R.id.buy_productdetail_btn_add:
			// Add and buy are ignored until the detail has loaded, because the buy path reads
			// productVo to choose its method.
			if (productVo != null && getIsLoginInfo()) {
				loadDialog.show();
				addShopping(ADD_CAR_WHAT, "addShopping");
			}
			break;
		case R.id.buy_productdetail_btn_buy:
			if (productVo != null && getIsLoginInfo()) {
				loadDialog.show();
				// The method is chosen from the product's isVirtual flag; the same flag later
				// picks the extra sent to BuyCarNew.
				addShopping(BUY_NOW_WHAT, isVirtual() ? "addShopping_virtual" : "addShopping_single");
			}
			break;
		default:
			break;
		}
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("soresult");
			switch (msg.what) {
			case GET_DETAIL_WHAT:
				// A marker string skips parsing, so productVo stays null and the retry view
				// appears; it remains null until a later fetch succeeds.
				if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result)) {
					productVo = JsonParserBuy.parseJson2Vo(result, BuyProductVo.class);
				}
				if (productVo == null) {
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
				tv_title.setText(productVo.getTitle());
				tv_price.setText(YYGYContants.moneyFlag + productVo.getPrice());
				// The labels are built here: the price gets the currency sign in front, and the
				// sold count gets 已售.
				tv_sellnum.setText("已售" + productVo.getSoldCount());
				img.setImageUrl(productVo.getPicPath());
				break;
			case ADD_CAR_WHAT:
				loadDialog.dismiss();
				// Adding does not navigate anywhere; only the buy reply opens the cart.
				checkResult(result, "加入购物车失败,请重试", "加入购物车成功");
				break;
			case BUY_NOW_WHAT:
				loadDialog.dismiss();
				// The cart opens only when checkResult reports success. isBuyVirtual or
				// isImmediatelyBuy carries the purchase path into BuyCarNew.
				if (checkResult(result, "购买失败,请重试")) {
					Intent it = new Intent(BuyProductDetail.this, BuyCarNew.class);
					if (isVirtual()) {
						it.putExtra("isBuyVirtual", "1");
					} else {
						it.putExtra("isImmediatelyBuy", "1");
					}
					startActivity(it);
				}
				break;
			default:
				break;
			}
		}
	}
}
