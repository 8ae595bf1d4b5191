/*
 * Loads one takeaway product by the productId and shopId intent extras, shows it, and lets a
 * logged-in user add it to the cart. Both requests post their replies to MyHandler, which switches
 * on GETDETAIL_WHAT and ADDCART_WHAT. The detail reply fills productVo, which setData and
 * setCartState then read. After an add is accepted, the cart count is raised locally by one and
 * the cart state is re-evaluated without a reload. initWidget must run before getData, because it
 * creates the handler that the request posts to.
 */
package cn.cyrenia.vertify.activity.take_away;

import java.util.HashMap;
import java.util.Map;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.takeaway.TakeawayProductVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.squareup.picasso.Picasso;

/**
 * 外卖商品详情: 图片、名称、价格、月售、好评、描述; 无规格的商品可直接加入购物车（返回店铺时购物车刷新）
 */
public class TakeAwayProductDetail extends BaseAct implements View.OnClickListener {

	private static final int GETDETAIL_WHAT = 1;
	private static final int ADDCART_WHAT = 2;
	private static final String METHOD_GETDETAIL = "getTakeawayProductDetail";
	private static final String METHOD_ADDCART = "takeawayAddToShoppingcart";

	private String productId;
	private String shopId;
	private TakeawayProductVo productVo;

	private RelativeLayout rel_topMenu;
	private Button btn_back;
	private ImageView iv_head;
	private TextView tv_name;
	private TextView tv_price;
	private TextView tv_originalPrice;
	private TextView tv_sale;
	private TextView tv_content;
	private TextView tv_count;
	private TextView tv_msg;
	private TextView tv_add;
	private LoadDataProgress load;
	private MyHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeaway_product_detail_layout);
		productId = getIntent().getStringExtra("productId");
		shopId = getIntent().getStringExtra("shopId");
		initWidget();
		getData(GETDETAIL_WHAT);
	}

	private void initWidget() {
		rel_topMenu = (RelativeLayout) findViewById(R.id.takeaway_product_detail_topmenubg);
		btn_back = (Button) findViewById(R.id.takeaway_product_detail_btn_back);
		iv_head = (ImageView) findViewById(R.id.takeaway_product_detail_iv_head);
		tv_name = (TextView) findViewById(R.id.takeaway_product_detail_tv_name);
		tv_price = (TextView) findViewById(R.id.takeaway_product_detail_tv_price);
		tv_originalPrice = (TextView) findViewById(R.id.takeaway_product_detail_tv_originalprice);
		tv_sale = (TextView) findViewById(R.id.takeaway_product_detail_tv_sale);
		tv_content = (TextView) findViewById(R.id.takeaway_product_detail_tv_content);
		tv_count = (TextView) findViewById(R.id.takeaway_product_detail_tv_count);
		tv_msg = (TextView) findViewById(R.id.takeaway_product_detail_tv_msg);
		tv_add = (TextView) findViewById(R.id.takeaway_product_detail_tv_add);
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		btn_back.setOnClickListener(this);
		tv_add.setOnClickListener(this);
		handler = new MyHandler();
	}

	/**
	 * Always calls the detail method; what only selects the handler case. The member id is sent
	 * along with the shop and product ids.
	 */
	private void getData(int what) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", "YOUR_APP_ID");
		params.put("memberId", getInfo().getUserId());
		params.put("shopId", shopId);
		params.put("productId", productId);
		WebServicePool wp = new WebServicePool(what, handler, "json", map2Json(params), "http://ws.takeaway.example",
				YYGYContants.TAKEAWAY_BASE, METHOD_GETDETAIL);
		wp.doRequest(wp);
	}

	/**
	 * Sends an empty spec list because setCartState shows the add button only for products without
	 * specs.
	 */
	private void addCart(int what) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", "YOUR_APP_ID");
		params.put("memberId", getInfo().getUserId());
		params.put("shopId", shopId);
		params.put("productId", productId);
		params.put("standardIds", "");
		WebServicePool wp = new WebServicePool(what, handler, "json", map2Json(params), "http://ws.takeaway.example",
				YYGYContants.TAKEAWAY_BASE, METHOD_ADDCART);
		wp.doRequest(wp);
	}

	private void setData() {
		// An empty picture URL is passed to Picasso as null, which shows the placeholder instead
		// of attempting a load.
		Picasso.with(this).load(StringUtil.isNull(productVo.getPrePicUrl()) ? null : productVo.getPrePicUrl())
				.placeholder(R.drawable.def_images_100).error(R.drawable.def_images_100).into(iv_head);
		tv_name.setText(productVo.getProductName());
		tv_price.setText(YYGYContants.moneyFlag + productVo.getPrice());
		// The original price appears only when it is non-empty and its text differs from the price
		// text.
		if (StringUtil.isNotNull(productVo.getOriginalPrice()) && !productVo.getOriginalPrice().equals(productVo.getPrice())) {
			tv_originalPrice.setVisibility(View.VISIBLE);
			tv_originalPrice.setText(YYGYContants.moneyFlag + productVo.getOriginalPrice());
		} else {
			tv_originalPrice.setVisibility(View.GONE);
		}
		// Missing sale or like counts display as 0, for example "月售0  赞12".
		tv_sale.setText("月售" + (StringUtil.isNull(productVo.getTotalMonthSale()) ? "0" : productVo.getTotalMonthSale())
				+ "  赞" + (StringUtil.isNull(productVo.getLikeCount()) ? "0" : productVo.getLikeCount()));
		tv_content.setText(StringUtil.isNull(productVo.getMainPara()) ? "" : productVo.getMainPara());
		setCartState();
	}

	/**
	 * 非可售时间、售罄、有规格（需在店铺页选规格）时不能在此加入购物车; 购物车数量达到库存时"加"不可用
	 */
	private void setCartState() {
		// The checks run in order and the first match wins: outside sale time, sold out, has
		// specs, then cart count at stock. The add button is shown only when none of them matches.
		tv_count.setText(productVo.getShopCartCount() > 0 ? "已加入购物车 " + productVo.getShopCartCount() + " 份" : "");
		if ("0".equals(productVo.getIsSoldTime())) {
			showMsg("非可售时间");
		} else if ("1".equals(productVo.getIsSoldOut())) {
			showMsg("售罄");
		} else if (productVo.getStandardList() != null && productVo.getStandardList().size() > 0) {
			showMsg("请到店铺页选择规格");
		} else if (productVo.getShopCartCount() != 0 && productVo.getShopCartCount() == FunctionPublic.str2int(productVo.getStock())) {
			showMsg("库存不足");
		} else {
			tv_msg.setVisibility(View.GONE);
			tv_add.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the add button and shows the reason in its place.
	 */
	private void showMsg(String msg) {
		tv_add.setVisibility(View.GONE);
		tv_msg.setVisibility(View.VISIBLE);
		tv_msg.setText(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.takeaway_product_detail_btn_back:
			finish();
			break;
		case R.id.takeaway_product_detail_tv_add:
			// getIsLoginInfo gates the add; no request is sent when it returns false.
			if (getIsLoginInfo()) {
				addCart(ADDCART_WHAT);
			}
			break;
		}
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("soresult");
			switch (msg.what) {
			case GETDETAIL_WHAT:
				// NO_DATA, a web error or a reply that checkResult rejects all show the load
				// failure and install a retry. The retry shows the loading state again and
				// refetches.
				if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)
						|| !YYGYContants.checkResult(result)) {
					load.showError(R.string.loadfail, true, false, "255");
					load.setInterfaceRef(new IReloadDataProgress() {
						@Override
						public void reloadData() {
							load.show(R.string.loaddata, true, true, "255");
							getData(GETDETAIL_WHAT);
						}
					});
				} else {
					load.hidden();
					// productVo is set only here, and the add button becomes visible only through
					// setCartState afterwards, so the add path always has a loaded product.
					productVo = JsonParserUtil.parseJson2Vo(result, TakeawayProductVo.class);
					setData();
				}
				break;
			case ADDCART_WHAT:
				if (YYGYContants.checkResult(result, "加入购物车失败", "已加入购物车")) {
					// The count is raised only when checkResult accepts the reply, and the new
					// count feeds the stock check in setCartState.
					productVo.setShopCartCount(productVo.getShopCartCount() + 1);
					setCartState();
				}
				break;
			}
		}
	}
}
