/*
 * Order confirmation screen: it reads the shop items and a virtual-goods flag from the launching
 * intent, asks a web service for a temporary order, and shows it grouped in an expandable list
 * under an address header. It then submits the order. WebServicePool requests report back to
 * MyHandler, keyed by the message code passed as `what`, with the response text under "soresult".
 * Address, remark and coupon screens return through onActivityResult, which edits requestVos or
 * itemList and, for address and coupon, fetches again. initWidget must run before the first
 * getData, because it picks the endpoint names that getData and saveData read.
 */
package cn.cyrenia.vertify.activity.buy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.buy.BuyAddressVo;
import cn.cyrenia.mcd.vo.buy.BuyTempActiveItemVo;
import cn.cyrenia.mcd.vo.buy.BuyTempOrderActivityItemVo;
import cn.cyrenia.mcd.vo.buy.BuyTempOrderReasonVo;
import cn.cyrenia.mcd.vo.buy.BuyTempOrderVoNew;
import cn.cyrenia.mcd.vo.buy.CartsVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.buy.ShopCarRequestVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.buy.adapter.BuyTempOrderAdapter_new;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单
 *
 */
public class BuyOrderTempNew extends BuyBaseAct implements View.OnClickListener
{
	private Context context = this;

	private ExpandableListView listView;
	private BuyTempOrderAdapter_new adapter;
	/**
	 * The list handed to the adapter; later responses clear and refill it in place, so the adapter
	 * keeps the same reference.
	 */
	private ArrayList<BuyTempOrderVoNew> itemList = new ArrayList<BuyTempOrderVoNew>();

	/**
	 * Static and not final, so these are only defaults: initWidget rewrites both on every launch,
	 * and the values are shared by all instances.
	 */
	public static String METHOD_GETORDERS = "tempOrders_sd_activity"; //获取临时订单接口
	public static String METHOD_SAVERDERS = "commitOrder_sd_activity";

	/**
	 * Passed as `what` to WebServicePool and switched on in MyHandler to tell a fetch response
	 * from a submit response.
	 */
	private static final int GET_ORDERS_WHAT = 1;
	private static final int SAVE_ORDERS_WHAT = 2;
	private ArrayList<BuyTempOrderVoNew> itemListTemp;
	private Dialog loadDialog;
	private LoadDataProgress load;
	private Button btn_back, btn_subdata;
	private TextView tv_totalprice;

	private TextView tv_tip;
	private LinearLayout ll_tip;

	private BuyAddressVo addressVo;
	private TextView tv_address, tv_phone, tv_name;
	private LinearLayout ll_address;

	private MyHandler handler;

	private ArrayList<BuyTempActiveItemVo> data = new ArrayList<BuyTempActiveItemVo>();

	/**
	 * Lets the activity-id copy into requestVos run only on the first successful fetch.
	 */
	private boolean isFirstGetData = true;
	/**
	 * Sent as "shopItem" on every fetch; entry i is assumed to match itemList group i when
	 * activity ids and coupons are written into it.
	 */
	ArrayList<ShopCarRequestVo> requestVos;
	/**
	 * "1" means virtual goods: no address header, virtual endpoints unless buying immediately, and
	 * no contactId on submit.
	 */
	private String isVirtuals;
	/**
	 * Filled by setAddress and sent on later fetches only when non-null.
	 */
	private String contactId;
	private String ids = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.buy_temporder_new);
		loadDialog = createLoadingDialog(R.string.loaddata);
		load = (LoadDataProgress)findViewById(R.id.wid_loaddata);
		handler = new MyHandler();
		// Both extras must be read before initWidget, which uses isVirtuals to decide on the
		// header and the endpoints.
		requestVos = (ArrayList<ShopCarRequestVo>) getIntent().getSerializableExtra("vos");
		isVirtuals= getIntent().getStringExtra("isBuyVirtual");
		initWidget();
		// Runs after initWidget so METHOD_GETORDERS already holds the endpoint chosen for this
		// launch.
		getData(GET_ORDERS_WHAT);
		load.show(R.string.loaddata);
	}

	@SuppressWarnings("deprecation")
	private void initWidget(){

		RelativeLayout rel_top = (RelativeLayout)findViewById(R.id.buy_rel_topmenubg);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_top);

		btn_back = (Button) findViewById(R.id.buy_temporder_btn_back);
		btn_subdata = (Button) findViewById(R.id.buy_temporder_btn_caculate);
		listView = (ExpandableListView) findViewById(R.id.buy_buycar_new_expandableListView);
		listView.setDividerHeight(0);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = mInflater.inflate(R.layout.buy_tempordertop, null);
		ll_address =  (LinearLayout)mView.findViewById(R.id.buy_temporder_ll_address);
		tv_name = (TextView) mView.findViewById(R.id.buy_temporder_tv_name);
		tv_phone = (TextView) mView.findViewById(R.id.buy_temporder_tv_phone);
		tv_address = (TextView) mView.findViewById(R.id.buy_temporder_tv_address);
		// The address views are inflated even for virtual goods, so setAddress can write to them
		// without checks; the header is only attached for physical goods.
		if(!"1".equals(isVirtuals)) {
			listView.addHeaderView(mView);
		}
		tv_totalprice = (TextView)findViewById(R.id.buy_temporder_tv_money);

		ll_tip = (LinearLayout) findViewById(R.id.buy_temporder_ll_tip);
		tv_tip = (TextView) findViewById(R.id.buy_temporder_tv_tip);
		tv_tip.setVisibility(View.GONE);
		ll_tip.setVisibility(View.GONE);

		btn_back.setOnClickListener(this);
		btn_subdata.setOnClickListener(this);
		ll_address.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

			}
		});
		// Null removes the default expand/collapse arrow from each group.
		listView.setGroupIndicator(null);

		// Endpoint choice: an immediate buy uses the single-commit submit; otherwise virtual goods
		// use the virtual pair and everything else uses the activity pair.
		if ("1".equals(getIntent().getStringExtra("isImmediatelyBuy"))) { //是否立即购买商品
			METHOD_SAVERDERS = "commitOrder_sd_activity_single"; //提交订单接口
			METHOD_GETORDERS = "tempOrders_sd_activity"; //获取临时订单接口

		} else {

			if ("1".equals(isVirtuals)) {

				METHOD_SAVERDERS = "commitOrder_sd_virtual";
				METHOD_GETORDERS = "tempOrders_sd_virtual";

			} else {

				METHOD_SAVERDERS = "commitOrder_sd_activity"; //提交订单接口
				METHOD_GETORDERS = "tempOrders_sd_activity"; //获取临时订单接口

			}

		}

	}

	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle bundle = msg.getData();
			String result = msg.getData().getString("soresult");
			switch (msg.what) {
				case GET_ORDERS_WHAT:
					// Any text other than the two sentinel values counts as a response and is
					// parsed.
					if(!WebServiceRequest.NO_DATA.equals(result)&&!WebServiceRequest.WEB_ERROR.equals(result)){

						load.hidden();
						Type type = new TypeToken<ArrayList<BuyTempOrderVoNew>>() {
						}.getType();
						itemListTemp = JsonParserBuy.parseToListByNode(result, type, "item");
						addressVo = JsonParserBuy.parseJson2VoByNode(result, BuyAddressVo.class, "contact");
						setAddress(addressVo);
						// Stays "" when the JSON fails to parse or lacks the key, so none of the
						// error branches below apply.
						String retFlag = "";
						try {
							JSONObject jsonObject = new JSONObject(result);
							retFlag = jsonObject.getString("retFlag");

							String retMsg = jsonObject.getString("retMsg");

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Flags -2, -3 and -4 each show their message and close the screen before
						// the list is touched.
						if ("-2".equals(retFlag)) {  //商品超过限购数量

							initToast("商品超过限购数量，请调整后重新结算",0);
							finish();
							return;

						} else if ("-3".equals(retFlag)) {  //未设置自营店铺支付方式

							initToast("未设置自营店铺支付方式",0);
							finish();
							return;

						} else if ("-4".equals(retFlag)) {

							initToast("同一订单只限一个满足“仅限新用户”的活动",0);
							finish();
							return;

						}

						// A missing "item" node means there is nothing to confirm, so the screen
						// closes.
						if (itemListTemp == null) {
							initToast("确认订单失败", 0);
							finish();
							return;
						}

						// The first response builds the adapter; later ones reuse it and only
						// notify it of the new contents.
						if (adapter == null) {
							itemList = new ArrayList<BuyTempOrderVoNew>();
							itemList.clear();
							itemList.addAll(itemListTemp);
							adapter = new BuyTempOrderAdapter_new(context,BuyOrderTempNew.this, itemList, isVirtuals);
							listView.setAdapter(adapter);
						}else {
							itemList.clear();
							itemList.addAll(itemListTemp);
							adapter.notifyDataSetChanged();
						}

						setTotalPrice(itemList);

					}else{
						// On failure the load view shows an error whose retry repeats the same
						// fetch.
						load.showError(R.string.loadfail,true,false,"255");
						load.setInterfaceRef(new IReloadDataProgress() {
							@Override
							public void reloadData() {
								getData(GET_ORDERS_WHAT);
							}
						});
					}

					//展开所有分组
					if (adapter != null) {
						// Groups are re-expanded after every response, since a data change can
						// leave new groups collapsed.
						for ( int i = 0; i < adapter.getGroupCount(); i++ ){
							listView.expandGroup(i);
						}
					}

					// Only the first successful response copies activity ids into requestVos, so
					// later reloads send them back with the shop items.
					if(isFirstGetData && adapter != null){
						isFirstGetData = false;
						for(int i=0;i<itemList.size();i++) {
							ArrayList<BuyTempOrderActivityItemVo> itemVo=new ArrayList<>();
							for (int j = 0; j < itemList.get(i).getActiveItem().size(); j++) {
								BuyTempOrderActivityItemVo activityItemVo = new BuyTempOrderActivityItemVo();
								activityItemVo.setActivityId(itemList.get(i).getActiveItem().get(j).getActivityId());
								// The activity type is turned into a String by appending "".
								activityItemVo.setActivityType(itemList.get(i).getActiveItem().get(j).getActivityType()+"");
								activityItemVo.setType(itemList.get(i).getActiveItem().get(j).getType());
								itemVo.add(activityItemVo);
							}

							// Needs requestVos to have at least as many entries as itemList, or
							// ArrayList.get throws.
							requestVos.get(i).setActiveItem(itemVo);


						}
					}
					break;
				case SAVE_ORDERS_WHAT:    //提交订单
					// Closes the dialog that onClick showed before submitting.
					loadDialog.dismiss();
					if (checkResult(result, "订单提交失败,请重试", "订单提交成功")) {

						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							// JSONObject.getString throws when "ids" is absent; the catch below
							// then leaves the user on this screen.
							String ids = jsonObject.getString("ids");
							if (ids != null) {
								Intent it = new Intent(context, BuySubOrderResult.class);
								it.putExtra("ids", ids);
								if ("1".equals(isVirtuals)) {
									it.putExtra("isVirtuals", "1");
								}
								BuyOrderTempNew.this.startActivity(it);
								// Pending shop messages from coupon picks are dropped once the
								// order is placed.
								HQCHApplication.tempMsgVos.clear();
								finish();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}


					} else {

						// Any rejected submit is checked for an "outIds" list of out-of-stock
						// items.
						checkStore(result);

					}

					break;
			}
		}
	}

	/**
	 * 获取数据
	 */
	private void getData(int what) {
		// pageSize 999 with currPage 1 asks for the whole order in a single page.
		Map<String, Object> paramsMap=new HashMap<String, Object>();
		paramsMap.put("appId", "YOUR_APP_ID");
		paramsMap.put("memberId", getInfo().getUserId());
		paramsMap.put("pageSize", 999);
		paramsMap.put("currPage", 1);
		paramsMap.put("isNew", 1);
		paramsMap.put("shopItem", requestVos);
		paramsMap.put("isNeedPostage", 1);
		if(contactId != null){paramsMap.put("contactId", contactId);}

		WebServicePool wsp = new WebServicePool(what, handler, "json", map2Json(paramsMap),
				"http://ws.shop.example",YYGYContants.BUY_SUBURL_BUSINESS,METHOD_GETORDERS);
		wsp.doRequest(wsp);
	}


	/**
	 * 提交订单
	 * @param id 购物车id
	 * @param carts 订单内容json
	 * @param what
	 * @param contactId 收货地址id
	 */
	private void saveData(String id,String carts,int what,String contactId) {
		// The JSON is built by hand; carts is inserted unquoted because it is already JSON from
		// Gson, while the other values are quoted strings.
		String paramsStr="";
		if ("1".equals(isVirtuals)) {
			paramsStr = "{ " + "\"appId\":\"" + "YOUR_APP_ID" + "\", " + " \"memberId\":\"" + getInfo().getUserId() + "\", "
					+" \"ids\":\"" + id + "\", "+ "\"carts\":" + carts + " " + "}";
		}else{
			paramsStr="{ "
					+ "\"appId\":\""+ "YOUR_APP_ID"+ "\", "
					+ " \"memberId\":\""+ getInfo().getUserId()+ "\", "
					+ " \"contactId\":\""+ contactId+ "\", "
					+ " \"ids\":\""+ id+ "\", "
					+ "\"carts\":"+ carts + " "
					+ "}";
		}

		// Uses METHOD_SAVERDERS, which initWidget chose, and answers with SAVE_ORDERS_WHAT.
		WebServicePool wsp = new WebServicePool(what, handler, "json", paramsStr,
				"http://ws.shop.example",YYGYContants.BUY_SUBURL_BUSINESS,METHOD_SAVERDERS);
		wsp.doRequest(wsp);
	}


	/**
	 * 判断商品库存是否充足
	 */
	private void checkStore(String result) {

		ArrayList<BuyTempOrderReasonVo> buyTempOrderReasonVos = new ArrayList<BuyTempOrderReasonVo>();
		buyTempOrderReasonVos = JsonParserBuy.parseToListByNode(result, new TypeToken<ArrayList<BuyTempOrderReasonVo>>() {
		}.getType(), "outIds");

		// Without an "outIds" list, no stock flag is changed.
		if (buyTempOrderReasonVos == null) {
			return;
		}

		//先将本次结算商品中的所有商品初始化为有货
		for (int i = 0; i < itemList.size(); i++) {

			for (int j = 0; j < itemList.get(i).getActiveItem().size(); j++) {

				for (int k = 0; k < itemList.get(i).getActiveItem().get(j).getOrderItem().size(); k++) {

					itemList.get(i).getActiveItem().get(j).getOrderItem().get(k).setHaveStore(true);

				}
			}
		}

		//再将返回的缺货商品标记为无货并记录原因
		for (int i = 0; i < buyTempOrderReasonVos.size(); i++) {

			// An item is matched when the product ids are equal and either the standard ids are
			// equal, or the reason's standard id is "0" while the item's is null. The isHaveStore
			// check means only the first matching reason marks an item. Example: a reason for
			// product 12 with standard "0" marks a product-12 item with no standard.
			for (int j = 0; j < itemList.size(); j++) {

				for (int k = 0; k < itemList.get(j).getActiveItem().size(); k++) {

					for (int l = 0; l < itemList.get(j).getActiveItem().get(k).getOrderItem().size(); l++) {
						if ((itemList.get(j).getActiveItem().get(k).getOrderItem().get(l).isHaveStore()) && buyTempOrderReasonVos.get(i).getProductId().equals(itemList.get(j).getActiveItem().get(k).getOrderItem().get(l).getProductId()) &&
								((buyTempOrderReasonVos.get(i).getStandardId().equals("0") && (itemList.get(j).getActiveItem().get(k).getOrderItem().get(l).getStandardId() == null)) ||
										buyTempOrderReasonVos.get(i).getStandardId().equals(itemList.get(j).getActiveItem().get(k).getOrderItem().get(l).getStandardId()))) {

							itemList.get(j).getActiveItem().get(k).getOrderItem().get(l).setHaveStore(false);
							itemList.get(j).getActiveItem().get(k).getOrderItem().get(l).setReason(buyTempOrderReasonVos.get(i).getReason());

						}

					}
				}
			}

		}
		adapter.notifyDataSetChanged();
	}

	private void setAddress(BuyAddressVo addressVo){

		// With no usable name, the header asks the user to add an address, and any earlier
		// contactId is kept.
		if(addressVo == null || addressVo.getName() == null || addressVo.getName().length() <= 0){
			tv_phone.setVisibility(View.GONE);
			tv_address.setVisibility(View.GONE);
			tv_name.setText("点击添加地址...");
		}else{
			tv_phone.setText(addressVo.getPhone());
			tv_address.setText(addressVo.getAddress());
			tv_name.setText(addressVo.getName());
			tv_phone.setVisibility(View.VISIBLE);
			tv_address.setVisibility(View.VISIBLE);tv_name.setVisibility(View.VISIBLE);
			// Stored so the next fetch sends this address.
			contactId = addressVo.getId();
		}
	}

	/**
	 * 计算总价
	 */
	public void setTotalPrice(ArrayList<BuyTempOrderVoNew> itemList) {
		// Sums each group's total and skips null totals. For example, "12.5" and "3" show " 15.50
		// 元". A null list shows " 0.00 元" and leaves the tip as it was.
		float totalPriceTemp = 0;
		if (itemList != null) {
			for (int i = 0; i < itemList.size(); i++) {
				if(itemList.get(i).getTotalPrice()!=null){
					totalPriceTemp += Float.parseFloat(itemList.get(i).getTotalPrice());
				}
			}
			// The tip is shown only when the order spans more than one group.
			if(itemList.size()>1){
				ll_tip.setVisibility(View.VISIBLE);
				tv_tip.setVisibility(View.VISIBLE);
			}else{
				ll_tip.setVisibility(View.GONE);
				tv_tip.setVisibility(View.GONE);
			}
		}
		tv_totalprice.setText(" " + String.format("%.2f", totalPriceTemp) + " 元");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == BuyBaseParam.REQUEST_CODE_GET_ADDRESS && resultCode == 1) {
			addressVo = (BuyAddressVo) data.getSerializableExtra("address");
			// The picked address arrives in two parts; they are joined into the single field the
			// header shows.
			addressVo.setAddress(addressVo.getAddress1() + addressVo.getAddress2());
			setAddress(addressVo);
			// Fetches again so the order is recalculated with the new contactId.
			getData(GET_ORDERS_WHAT);
		} else if (requestCode == BuyBaseParam.REQUEST_CODE_GET_REMARK && resultCode == 1) { //备注后返回
			String remark = data.getStringExtra("remark");
			int position = data.getIntExtra("position", -1);
			// -1 means the result carried no position, so nothing is updated. The shop's entry in
			// tempMsgVos (filled by a coupon pick) takes the remark too, as the order sends it.
			if (position != -1) {
				itemList.get(position).setRemark(remark);
				if (HQCHApplication.tempMsgVos.size() > position) HQCHApplication.tempMsgVos.get(position).setRemark(remark);
				adapter.notifyDataSetChanged();
			}
		} else if (requestCode == BuyBaseParam.REQUEST_CODE_GET_COUPONID && resultCode == 1) {  //返回优惠券数据
			String couponId = data.getStringExtra("couponId");
			int groupPosition = data.getIntExtra("groupPosition", -1);
			int childPosition = data.getIntExtra("childPosition", -1);
			String couponTitle = data.getStringExtra("couponTitle");

			if ((groupPosition != -1) && (childPosition != -1)) {

				// requestVos must change before getData, because the fetch sends it; a null
				// couponId is sent as 0.
				requestVos.get(groupPosition).getActiveItem().get(childPosition).setCouponsIssueId(couponId == null ? 0 : Integer.parseInt(couponId));
				getData(GET_ORDERS_WHAT);
				// The local group is also updated so the chosen coupon title shows in the list.
				itemList.get(groupPosition).getActiveItem().get(childPosition).setCouponsIssueId(couponId);
				itemList.get(groupPosition).getActiveItem().get(childPosition).setCouponTitle(couponTitle);

				adapter.notifyDataSetChanged();

			}
		}
	}

	public void setPayType(int parentId, String flag) {
		// parentId is the group index into itemList.
		itemList.get(parentId).setIsSelPayOnLine(flag);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
			case R.id.buy_temporder_ll_address:
				it = new Intent(context, BuyAddressList.class);
				it.putExtra("addressType", 1);
				startActivityForResult(it, BuyBaseParam.REQUEST_CODE_GET_ADDRESS);
				break;

			case R.id.buy_temporder_btn_caculate:  //提交订单

				// The adapter builds the per-group order content, which Gson serializes into the
				// carts JSON.
				String orders = new Gson().toJson(adapter.saveOrder());

				ids = adapter.getIds();

				// An address with a non-null id other than "0" is required for physical goods.
				if (addressVo != null && addressVo.getId() != null && !"0".equals(addressVo.getId())) {
					loadDialog.show();
					saveData(ids, orders, SAVE_ORDERS_WHAT, addressVo.getId());
				} else if ("1".equals(isVirtuals)) {
					// Virtual orders are rejected when the first group's pay type is "0".
					if ("0".equals(adapter.saveOrder().get(0).getPayType())) {
						initToast("虚拟商品只支持在线支付");
						// This break leaves the switch, so the clear below is skipped in this
						// branch.
						break;
					}
					loadDialog.show();
					saveData(ids, orders, SAVE_ORDERS_WHAT, null);
				} else {
					initToast("请选择收货地址", 0);
				}
				// Runs after the other submit branches, even when only the address prompt was
				// shown.
				HQCHApplication.tempMsgVos.clear();  //结算之后将所有优惠信息清空
				break;
			case R.id.buy_temporder_btn_back:
				finish();
				break;
			default:
				break;
		}
	}



}
