/*
 * Lists the member's takeaway cart grouped by shop and lets them clear it whole or per shop. Three
 * web requests (load cart, clear cart, clear one shop) share one pattern: the member ID goes into
 * a JSON parameter map, a WebServicePool sends it, and the reply reaches MyHandler tagged with the
 * request's message code. A successful clear of either kind reloads the cart, and each successful
 * load replaces tempList and rebuilds the adapter through setData. Adapter callbacks then open the
 * shop page, a delete dialog, or the order screen for one shop's products.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.content.DialogInterface;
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
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.takeaway.TakeawayProductVo;
import cn.cyrenia.mcd.vo.takeaway.TakeawayShopcartVo;
import cn.cyrenia.mcd.widget.DialogWithNewSysColor;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.take_away.adapter.TakeawayShoppingcartAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TakeawayShoppingCart extends BaseAct implements View.OnClickListener
{
	/**
	 * Receives every web reply; it must exist before the first request, because each pool is given
	 * this handler.
	 */
	private MyHandler handler;
	
	private RelativeLayout rel_topMenu;

	private Button btn_back;
	private TextView tv_clear;
	private PullDownListView listView;
	private TakeawayShoppingcartAdapter adapter;
	private LoadDataProgress load;
	private LinearLayout ll_nodata;
	
	/**
	 * Current cart, one entry per shop; positions passed to the adapter callbacks index into this
	 * list.
	 */
	private ArrayList<TakeawayShopcartVo> tempList;
	
	/**
	 * Each *_WHAT value is the message code a reply carries back, telling handleMessage which
	 * request it answers.
	 */
	private final int GETCART_WHAT = 1;
	private final String METHOD_GETCART="getTakeawayShoppingcart";
	
	private final int CLEAR_ALL_WHAT = 2;
	private final String METHOD_CLEARCART="clearShoppingcart";
	
	private final int CLEAR_SHOP_WHAT = 3;
	private final String METHOD_CLEARSHOP="deleteShoppingcartShop";
	private ArrayList<TakeawayProductVo> productList = new ArrayList<TakeawayProductVo>();

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeaway_shoppingcart_layout);

		initWidget();
	}

	private void initWidget(){
		rel_topMenu = (RelativeLayout) findViewById(R.id.takeaway_shopppingcart_topmenubg);
		btn_back = (Button) findViewById(R.id.takeaway_shopppingcart_btn_back);
		tv_clear = (TextView) findViewById(R.id.takeaway_shopppingcart_tv_clear);
		listView = (PullDownListView) findViewById(R.id.takeaway_shopppingcart_listview);
		ll_nodata = (LinearLayout) findViewById(R.id.takeaway_shopppingcart_ll_nodata);
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);//设置顶部栏背景色
		btn_back.setOnClickListener(this);
		tv_clear.setOnClickListener(this);
		// Created before the getShoppingCart call below, since that request hands this handler to
		// its pool.
		handler = new MyHandler();
		getShoppingCart(GETCART_WHAT);
		// Pulling down re-sends the cart load; handleMessage ends the refresh animation when the
		// reply comes back.
		listView.setonRefreshListener(new PullDownListView.OnRefreshListener()
		{

			@Override
			public void onRefresh(){
				getShoppingCart(GETCART_WHAT);
			}
		}, true);
	}

	/**
	 * 获取外卖购物车
	 */
	private void getShoppingCart(int what){
		Map<String, Object> paramsMap=new HashMap<String, Object>();

		paramsMap.put("appId", "YOUR_APP_ID");
		paramsMap.put("memberId", getInfo().getUserId());

		// The what argument becomes the reply's msg.what, so passing GETCART_WHAT routes the
		// answer to the load branch in handleMessage.
		WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(paramsMap), "http://ws.service.example", YYGYContants.TAKEAWAY_BASE, METHOD_GETCART);
		pool.doRequest(pool);
		
	}
	/**
	 * 清空购物车
	 */
	private void clearCart(int what){
		Map<String, Object> paramsMap=new HashMap<String, Object>();

		paramsMap.put("appId", "YOUR_APP_ID");
		paramsMap.put("memberId", getInfo().getUserId());

		WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(paramsMap), "http://ws.service.example", YYGYContants.TAKEAWAY_BASE, METHOD_CLEARCART);
		pool.doRequest(pool);
		
	}
	
	/**
	 * 清空购物车商家的商品
	 */
	private void clearShop(int what,String shopId){
		Map<String, Object> paramsMap=new HashMap<String, Object>();

		paramsMap.put("appId", "YOUR_APP_ID");
		paramsMap.put("memberId", getInfo().getUserId());
		// Only this request carries a shopId, which limits the deletion to that shop's products.
		paramsMap.put("shopId",shopId );
		WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(paramsMap), "http://ws.service.example", YYGYContants.TAKEAWAY_BASE, METHOD_CLEARSHOP);
		pool.doRequest(pool);
		
	}
	
	
	private void setData(){
		// A new adapter is built from each newly loaded list rather than updating the old one.
		adapter = new TakeawayShoppingcartAdapter(this,tempList);
		listView.setAdapter(adapter);
		listView.onFootNodata(0, 0);
		adapter.setTakeAwayShoppingcartClick(new TakeawayShoppingcartAdapter.onTakeAwayShoppingcartClick()
		{

			@Override
			public void onDeleteItemClick(int groupposition, int position){
			}

			@Override
			public void onDeleteShopClick(final int position){
				new DialogWithNewSysColor.Builder(mContext, 2).setMessage("确认删除该商家所有商品？").setTitle("删除商家").setPositiveButton("删除", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which){
						// position is the shop's index in tempList, the same list the adapter was
						// built from.
						clearShop(CLEAR_SHOP_WHAT,tempList.get(position).getShopId());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which){

					}
				}).create().show();
			}

			@Override
			public void clickShop(int position){
				Intent intent = new Intent(TakeawayShoppingCart.this, TakeawayShopDetail.class);
				intent.putExtra("shopId",tempList.get(position).getShopId());
				startActivity(intent);
			}

			@Override
			public void accountCart(int position){

				// Product IDs and cart IDs are joined with commas in the same order, e.g. products
				// p1, p2 in carts c1, c2 give "p1,p2" and "c1,c2"; an empty product list leaves
				// both strings empty.
				String productId = "";
				String cartid = "";
				for (int i = 0; i < tempList.get(position).getProductList().size(); i++)
				{
					if (i == 0)
					{
						productId = tempList.get(position).getProductList().get(i).getProductId();
						cartid = tempList.get(position).getProductList().get(i).getShoppingcartId();
					} else
					{
						productId = productId + "," + tempList.get(position).getProductList().get(i).getProductId();
						cartid = cartid + "," + tempList.get(position).getProductList().get(i).getShoppingcartId();
					}
				}
				Intent intent = new Intent(TakeawayShoppingCart.this,TakeAwayCommitOrder.class);
				intent.putExtra("productIds",productId);
				intent.putExtra("shopId",tempList.get(position).getShopId());
				intent.putExtra("shopCartId",cartid);
				startActivity(intent);
			}
		});
		// The empty-cart view shows only when the loaded list has no shops.
		if (tempList.size() > 0)
		{
			ll_nodata.setVisibility(View.GONE);
		} else
		{
			ll_nodata.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
			case R.id.takeaway_shopppingcart_btn_back:
				finish();
				break;
			case R.id.takeaway_shopppingcart_tv_clear:
				// Clearing the whole cart needs confirmation; only the positive button sends the
				// request.
				new DialogWithNewSysColor.Builder(mContext, 2).setMessage("确定清空购物车所有商品？").setTitle("").setPositiveButton("删除", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						clearCart(CLEAR_ALL_WHAT);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which){

					}
				}).create().show();
			break;
			default:
				break;
		}
	}

	private class MyHandler extends Handler
	{

		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);

			Bundle data = msg.getData();
			// Each reply's text is stored under "soresult" in the message bundle.
			String result = data.getString("soresult");

			switch (msg.what)
			{
				case GETCART_WHAT:

					listView.onHeadRefreshComplete();
					// A load counts as failed if the reply is the no-data marker, the
					// network-error marker, or fails checkResult; the error view then offers a
					// reload that re-sends the same request.
					if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result))
					{
						load.showError(R.string.loadfail, true, false, "255");

						load.setInterfaceRef(new IReloadDataProgress()
						{

							@Override
							public void reloadData(){
								load.show(R.string.loaddata, true, true, "255");
								getShoppingCart(GETCART_WHAT);
							}
						});
					} else
					{
						load.hidden();
						// The shop list is read from the "shoppingcartList" field of the reply.
						tempList = (ArrayList<TakeawayShopcartVo>) JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<TakeawayShopcartVo>>(){}.getType(), "shoppingcartList");
							setData();
					}
					break;
				case CLEAR_ALL_WHAT:
					// Only when checkResult accepts the reply is the cart reloaded, so the list
					// then shows what the server now holds.
					if(YYGYContants.checkResult(result,"删除失败", "删除成功")){
						getShoppingCart(GETCART_WHAT);
					}
					break;
				case CLEAR_SHOP_WHAT:
					if(YYGYContants.checkResult(result,"删除失败", "删除成功")){
						getShoppingCart(GETCART_WHAT);
					}
				break;
			}
		}

	}
}
