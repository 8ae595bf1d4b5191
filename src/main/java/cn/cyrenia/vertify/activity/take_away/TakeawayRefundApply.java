/*
 * Runs the refund application screen for a takeaway order. It loads the refund details, lets the
 * user choose which products and how many of each to refund, pick a reason, describe the payment
 * state when the pay type is 4, and attach pictures, then submits everything as a multipart
 * upload. Network replies come back through MyHandler, told apart by the what codes 1 (first
 * load), 2 (submit) and 3 (amount recalculation). Row selection lives in the parallel lists tvNum,
 * ivSelect and isSelect together with the isAllSelect flag. The select-all control and the product
 * rows request a recalculation whose reply redraws only the amount labels.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.imge.ImgUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.takeaway.TakeAwayCommProductVo;
import cn.cyrenia.mcd.vo.takeaway.TakeawayRefundDetailVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.imgpicker.MultiImageSelectorActivity;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.take_away.adapter.TakeAwayPicGridView;
import cn.cyrenia.vertify.network.request.HttpUploadFileRequestPool;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 外卖退款申请
 */
public class TakeawayRefundApply extends BaseAct implements
		OnClickListener {

	private Button btn_back;

	/**
	 * Full-screen loading and error widget for the first details request; after a failed load its
	 * reload callback shows progress again and repeats request 1.
	 */
	private LoadDataProgress load;

	/**
	 * Codes handed to the network pools and returned as Message.what, so MyHandler can tell the
	 * three replies apart. Code 1 builds the screen, 2 finishes it on success, and 3 only
	 * refreshes the amounts.
	 */
	private final int GETDETAIL_WHAT = 1;// 接口1对应的what值
	private final int COMMITREFUND_WHAT = 2;// 接口2对应的what值
	private final int UPDATA_WHAT = 3;

	/**
	 * Only METHOD_GETDETAIL is passed to WebServicePool, for both the first load and
	 * recalculations; the submit goes to a servlet URL through HttpUploadFileRequestPool instead.
	 */
	private final String METHOD_GETDETAIL = "getTakeawayRefundDetail";
	private final String METHOD_COMMITREFUND = "commitTakeawayRefund";
	/**
	 * Receives every network reply; it is created in initWidget before the first request is made.
	 */
	private MyHandler handler;

	/**
	 * Taken from the launching intent in onCreate; orderId goes into both requests, while shopId
	 * is sent only with the details request.
	 */
	private String shopId;
	private String orderId;
	private String payType;
	
	private ScrollView sv;
	/**
	 * Three pop-ups: the refund reason, the payment state and the receiving method. Each is
	 * inflated the first time it is shown and reused afterwards.
	 */
	private PopupWindow mPopWindow;
	private PopupWindow mPopState;
	private PopupWindow mPopPay;
	
	private RelativeLayout rel_topMenu;
	private TextView tv_commit;
	private LinearLayout ll_reason;
	private TextView tv_reason;

	/**
	 * Check marks and labels of the five reason rows. They stay null until showPopupWindow first
	 * inflates the reason pop-up, and the rows whose clicks use them exist only in that pop-up.
	 */
	private ImageView iv_reason1;
	private ImageView iv_reason2;
	private ImageView iv_reason3;
	private ImageView iv_reason4;
	private ImageView iv_reason5;

	private TextView tv_reason1;
	private TextView tv_reason2;
	private TextView tv_reason3;
	private TextView tv_reason4;
	private TextView tv_reason5;

	/**
	 * State and pay row views. They are assigned in showPopupState and showPopupPay respectively,
	 * and are read only by click cases that come from those pop-ups.
	 */
	private ImageView iv_state1;
	private ImageView iv_state2;

	private TextView tv_state1;
	private TextView tv_state2;
	
	private ImageView iv_pay1;
	private ImageView iv_pay2;
	private ImageView iv_pay3;

	private TextView tv_pay1;
	private TextView tv_pay2;
	private TextView tv_pay3;

	private EditText et_remark;
	private ImageView iv_selecttAll;
	private LinearLayout ll_root;

	private TextView tv_receivestate;//收款状态
	private TextView tv_receiveway;//收款方式
	private LinearLayout ll_receiveState;
	private LinearLayout ll_receiveWay;
	private LinearLayout ll_receiveNum;
	private LinearLayout ll_receiveName;
	private LinearLayout ll_products;
	
	/**
	 * Notices shown while only part of the order is selected. Every place that changes their
	 * visibility also adds or removes the strike-through on the delivery fee label.
	 */
	private TextView tv_someref;
	private TextView tv_someknow;
	
	/**
	 * Paths of the compressed, saved pictures in selection order. After loadAdpater runs, the list
	 * ends with the marker entry, which the picker openers strip off before passing the list as
	 * default_list.
	 */
	private ArrayList<String> mSelectPath = new ArrayList<String>();
	/**
	 * Backing list of the picture grid adapter. loadAdpater refills it from mSelectPath, so
	 * position i in the grid is entry i of both lists.
	 */
	private ArrayList<String> imagePaths = new ArrayList<String>();
	private GridView gridView_pic;
	private TakeAwayPicGridView gridAdapter;
	/**
	 * Request code checked in onActivityResult. It shares the value 2 with COMMITREFUND_WHAT, but
	 * activity results and handler messages never meet, so the two cannot be confused.
	 */
	private final static int REQUEST_IMAGE = 2;
	
	private LinearLayout ll_pic;
	/**
	 * Side length in pixels of one picture cell: the screen width minus 40 dp, split into three
	 * columns. loadAdpater sets the grid height in multiples of it.
	 */
	private int width;
	private LinearLayout ll_product;
	
	private EditText et_account;
	private EditText et_name;
	
	private TextView tv_sendFree;
	private TextView tv_money;
	
	private LinearLayout ll_selectAll;

	/**
	 * Parallel per-row lists indexed by product position: the quantity label, the check image and
	 * whether the row is selected. The three lists are cleared and refilled together, so index i
	 * refers to product i of refundDetailVo in each of them.
	 */
	private ArrayList<TextView> tvNum = new ArrayList<>();
	private ArrayList<ImageView> ivSelect = new ArrayList<>();
	private ArrayList<Boolean> isSelect = new ArrayList<>();
	
	/**
	 * Scratch copy of imagePaths used only to build the upload.
	 */
	private ArrayList<String> tempPaths = new ArrayList<>();
	
	/**
	 * Most recent parsed details reply. Every successful reply to request 1 or 3 replaces it, and
	 * the code reads the pay type, the ordered counts and the amounts from it.
	 */
	private TakeawayRefundDetailVo refundDetailVo;
	/**
	 * True while every product is selected at its full ordered quantity. It decides whether the
	 * requests send commitList or the selected subset, and it sets refundType in the submit.
	 */
	private boolean isAllSelect = true;
	
	
	/**
	 * Refund reason code. It is "0" until a reason row is picked and then "1" to "5"; CommitRefund
	 * refuses to submit while it is still "0".
	 */
	private String reason = "0";
	
	/**
	 * setData adds the same product objects to both tempList and commitList, so a count written
	 * through tempList also appears in commitList. tempProductList is rebuilt before each partial
	 * request from the rows flagged in isSelect.
	 */
	private ArrayList<TakeAwayCommProductVo> tempProductList = new ArrayList<>();
	private ArrayList<TakeAwayCommProductVo> tempList = new ArrayList<>();
	
	private ArrayList<TakeAwayCommProductVo> commitList = new ArrayList<>();

	/**
	 * The extras are read before initWidget because initWidget ends by requesting details that
	 * need orderId and shopId.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeaway_refund_apply_layout);
		
		this.orderId = getIntent().getStringExtra("orderId");
		this.shopId = getIntent().getStringExtra("shopId");
		this.payType = getIntent().getStringExtra("payType");

		initWidget();
	}

	private void initWidget() {
		rel_topMenu = (RelativeLayout) findViewById(R.id.takeaway_refund_apply_rel_topmenu);
		btn_back = (Button) findViewById(R.id.takeaway_refund_apply_btn_back);
		ll_reason = (LinearLayout) findViewById(R.id.takeaway_refund_apply_ll_reason);
		et_remark = (EditText) findViewById(R.id.takeaway_refund_apply_et);
		gridView_pic = (GridView) findViewById(R.id.takeaway_refund_apply_gridview_pic);
		ll_pic = (LinearLayout) findViewById(R.id.takeaway_refund_apply_ll_pic);
		ll_root = (LinearLayout) findViewById(R.id.takeaway_refund_apply_ll_root);
		tv_reason = (TextView) findViewById(R.id.takeaway_refund_apply_tv_reason);
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		ll_receiveState = (LinearLayout) findViewById(R.id.takeaway_refund_apply_ll_receivestate);
		ll_receiveWay = (LinearLayout) findViewById(R.id.takeaway_refund_apply_ll_receiveway);
		ll_receiveNum = (LinearLayout) findViewById(R.id.takeaway_refund_apply_ll_receivenum);
		ll_receiveName = (LinearLayout) findViewById(R.id.takeaway_refund_apply_ll_receivename);
		ll_products = (LinearLayout) findViewById(R.id.takeaway_refund_apply_ll_products);
		ll_product = (LinearLayout) findViewById(R.id.takeaway_refund_apply_ll_product);
		tv_sendFree = (TextView) findViewById(R.id.takeaway_refund_apply_tv_sendfree);
		ll_selectAll = (LinearLayout) findViewById(R.id.takeaway_refund_apply_ll_selectall);
		iv_selecttAll = (ImageView) findViewById(R.id.takeaway_refund_apply_iv_selecttall);
		tv_money = (TextView) findViewById(R.id.takeaway_refund_apply_tv_money);
		tv_commit = (TextView) findViewById(R.id.takeaway_refund_apply_tv_commit);
		tv_receivestate = (TextView) findViewById(R.id.takeaway_refund_apply_tv_receivestate);
		tv_receiveway = (TextView) findViewById(R.id.takeaway_refund_apply_tv_receiveway);
		tv_someref = (TextView) findViewById(R.id.takeaway_refund_apply_tv_someref);
		tv_someknow = (TextView) findViewById(R.id.takeaway_refund_apply_tv_someknow);
		sv = (ScrollView) findViewById(R.id.takeaway_refund_apply_sv);
		et_account = (EditText) findViewById(R.id.takeaway_refund_apply_et_receiptaccount);
		et_name = (EditText) findViewById(R.id.takeaway_refund_apply_et_receiptname);
		
		// Must exist before getDetail below, because the network pool posts its reply to this
		// handler.
		handler = new MyHandler();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Worked example: on a 1080 px wide screen where 40 dp converts to 120 px, each cell is
		// (1080 - 120) / 3 = 320 px.
		width = (dm.widthPixels - PublicUtil.dip2px(40)) / 3;

		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, tv_commit);
		
		btn_back.setOnClickListener(this);
		ll_reason.setOnClickListener(this);
		ll_pic.setOnClickListener(this);
		ll_receiveState.setOnClickListener(this);
		ll_receiveWay.setOnClickListener(this);
		ll_selectAll.setOnClickListener(this);
		tv_commit.setOnClickListener(this);
		// loadDialog is shown by onActivityResult while pictures are being compressed, and hidden
		// again at the end of loadAdpater.
		loadDialog = this.createLoadingDialog(R.string.loaddata);
		
		// First details request. Its reply reaches MyHandler as what 1, which parses it and builds
		// the product rows.
		getDetail(this.GETDETAIL_WHAT);
	}

	/** 获取退款详情 */
	private void getDetail(int what) {
		// Builds and sends the details request. In all-select mode it sends commitList. Otherwise
		// it walks isSelect and copies the matching tempList entries, so with isSelect [true,
		// false, true] it sends products 0 and 2 with their current counts. The same call serves
		// the first load and recalculations; only the what code differs.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("appId", "YOUR_APP_ID");
		paramMap.put("memberId", getInfo().getUserId());
		paramMap.put("orderId", orderId);
		paramMap.put("shopId", shopId);
		paramMap.put("isAllChoose", isAllSelect ? 1 : 0);
		if (isAllSelect) {
			//退款请求
			paramMap.put("refundProductList", commitList);
		}
		else {
			tempProductList.clear();
			for (int i = 0; i < isSelect.size(); i++) {
				if (isSelect.get(i)) {
					tempProductList.add(tempList.get(i));
				}
			}
			paramMap.put("refundProductList", tempProductList);
		}
		// The map, product list included, is serialized with map2Json. The reply is delivered to
		// handler under the given what code.
		WebServicePool wsp = new WebServicePool(what, handler, "json", map2Json(paramMap),
				"http://ws.ckj.example",YYGYContants.TAKE_AWAY,METHOD_GETDETAIL);
		wsp.doRequest(wsp);
	}

	/** 2、提交申请的接口 */
	private void CommitRefund(int what) {
		// Validates the form and submits the refund as a multipart upload. Each failed check shows
		// a toast and returns before anything is sent. The checks run in this order: reason, then,
		// for pay type 4, payment state, receiving method, account and name. The parameter values
		// are chosen from the texts shown in tv_receivestate and tv_receiveway, so those texts
		// must match the strings onClick sets.
		Map<String, String> paramMap = new HashMap<String, String>();
		if(reason.equals("0")){
			PublicUtil.toastMessage(this,"请选择退款原因");
			return;
		}
        // Every value in this map is a String because it becomes form fields of an upload, which
        // is why the product list is serialized with Gson below rather than put in as a list.
        paramMap.put("checkFlag", PublicUtil.getAESCode());
        if (!HQCHApplication.DEBUG) {
            paramMap.put("requestType", "0");
        }
        else {
            paramMap.put("requestType", "1");
        }
        paramMap.put("deviceType", "1");
        paramMap.put("token", getInfo().getUserToken());
        paramMap.put("imei", YYGYContants.IMEI);
		paramMap.put("appId", "YOUR_APP_ID");
		paramMap.put("memberId", getInfo().getUserId());
		paramMap.put("orderId", orderId);
		paramMap.put("reason", reason);
		paramMap.put("remark", et_remark.getText().toString());
		paramMap.put("refundType", isAllSelect ? "2":"1");//1-部分退款  2-全部退款
		// Pay type 4 needs the payment-state answers. Any other pay type sends fixed values:
		// payType 1, payStatus 2 and onlinePayType 0.
		if(refundDetailVo.getPayType()==4){
			if(tv_receivestate.getText().toString().equals("请选择")){
				PublicUtil.toastMessage(this,"请选择付款状态");
				return;
			}
			int payStatus = 0;
			// Any state other than 待付款 counts as paid. With payStatus 1 the receiving fields are
			// sent empty; with payStatus 2 a method is required, and unless it is 现金, both account
			// and name are required as well.
			if(tv_receivestate.getText().toString().equals("待付款")){
				payStatus = 1;
			}else{
				payStatus = 2;
			}
			paramMap.put("payStatus",payStatus+"");
			if (payStatus == 1) {
				paramMap.put("onlinePayType","");
				paramMap.put("receiptAccount","");
				paramMap.put("receiptName","");
			}else{
				if(tv_receiveway.getText().toString().equals("请选择收款方式")){
					PublicUtil.toastMessage(this,"请选择收款方式");
					return;
				}
				if(!tv_receiveway.getText().toString().equals("现金") && et_account.getText().toString().equals("")){
					PublicUtil.toastMessage(this,"请填写收款账号");
					return;
				}
				if(!tv_receiveway.getText().toString().equals("现金") && et_name.getText().toString().equals("")){
					PublicUtil.toastMessage(this,"请填写收款姓名");
					return;
				}
				// 微信 and 支付宝 map to onlinePayType 2; the remaining choice, 现金, maps to 3.
				paramMap.put("onlinePayType",tv_receiveway.getText().toString().equals("微信") || tv_receiveway.getText().toString().equals("支付宝") ? "2" : "3");
				paramMap.put("receiptAccount", et_account.getText().toString());
				paramMap.put("receiptName", et_name.getText().toString());
			}
			paramMap.put("payType","2");
		}else{
			paramMap.put("payType","1");
			paramMap.put("payStatus","2");
			paramMap.put("onlinePayType","0");
		}
		//商品数据
		//全选
		if(isAllSelect){
			// All-select sends the whole commitList; partial mode rebuilds the same subset that
			// getDetail sends.
			paramMap.put("refundProductList", new Gson().toJson(commitList));
		}else{
			tempProductList.clear();
			for(int i=0;i<isSelect.size();i++){
				if(isSelect.get(i)){
					tempProductList.add(tempList.get(i));
				}
			}
			paramMap.put("refundProductList", new Gson().toJson(tempProductList));
		}
		//图片
    	tempPaths.clear();
    	tempPaths.addAll(imagePaths);
    	// Drop every add-tile marker so only picture files go into the upload. tempPaths is
    	// a copy, so imagePaths keeps the marker the grid still shows.
    	while(tempPaths.contains("000000"))
    	{
    		tempPaths.remove("000000");
    	}
    	// Keyed by file path; LinkedHashMap keeps the pictures in selection order for the upload.
    	Map<String,File> uploadMap=new LinkedHashMap<String, File>();
		for(int i=0;i<tempPaths.size();i++)
		{
			uploadMap.put(tempPaths.get(i).toString(), new File(tempPaths.get(i)));
		}
		
		// Posted to the CMS servlet; the reply comes back as COMMITREFUND_WHAT and is handled by
		// MyHandler.
		HttpUploadFileRequestPool pool = new HttpUploadFileRequestPool(what, HQCHApplication.IP_CMS+"/v2.0/commitTakeawayRefundServlet", handler, paramMap,uploadMap);
		pool.doRequest(pool);
	}

	/** 数据填充 */
	private void setData() {
		// Runs for each successful first-load reply. It first copies each product's id, count and
		// standard ids into new objects, adding each object to both commitList and tempList. It
		// then sets the section visibility by pay type. Pay type 4 starts with only the
		// payment-state row and hides the products section; other pay types hide the receipt rows
		// and show the products. initProduct at the end clears ll_product and the row lists and
		// builds the rows again.
		for(int i=0;i<refundDetailVo.getProductList().size();i++){
			TakeAwayCommProductVo vo = new TakeAwayCommProductVo();
			vo.setProductId(refundDetailVo.getProductList().get(i).getProductId());
			// Counts are stored as strings; the plus and minus handlers later overwrite them with
			// the edited quantity.
			vo.setCount(refundDetailVo.getProductList().get(i).getCount()+"");
			vo.setStandardId(refundDetailVo.getProductList().get(i).getStandardId());
			vo.setStandardValueId(refundDetailVo.getProductList().get(i).getStandardValueId());
			commitList.add(vo);
			tempList.add(vo);
		}
		if(refundDetailVo.getPayType()==4){
			ll_receiveState.setVisibility(View.VISIBLE);
			ll_receiveWay.setVisibility(View.GONE);
			ll_receiveNum.setVisibility(View.GONE);
			ll_receiveName.setVisibility(View.GONE);
			ll_products.setVisibility(View.GONE);
			tv_sendFree.setText("¥" + refundDetailVo.getDeliveryFee());
			tv_money.setText("¥" + refundDetailVo.getRefundPrice());
			if(refundDetailVo.getProductList().size()>0){
				LinearLayout.LayoutParams  params = (LinearLayout.LayoutParams)ll_product.getLayoutParams();
				// 243 dp list height whenever there is at least one product; initProduct sets 212
				// dp when there are more than three.
				params.height = PublicUtil.dip2px(243);
				ll_product.setLayoutParams(params);
			}
			ll_product.removeAllViews();
			for(int i=0;i<refundDetailVo.getProductList().size();i++){
				View convertView= ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.takeaway_shoppingcart_refunditem_layout,  null);
				TextView tv_name = (TextView) convertView.findViewById(R.id.takeaway_refitem_tv_name);
				TextView tv_standard = (TextView) convertView.findViewById(R.id.takeaway_refitem_tv_standard);
				TextView tv_count = (TextView) convertView.findViewById(R.id.takeaway_refitem_tv_count);
				TextView tv_num = (TextView) convertView.findViewById(R.id.takeaway_refitem_tv_num);
				ImageView iv_head = (ImageView) convertView.findViewById(R.id.takeaway_refitem_iv_head);
				ImageView iv_select = (ImageView) convertView.findViewById(R.id.takeaway_refitem_iv_select);
				ImageView iv_reduce = (ImageView) convertView.findViewById(R.id.takeaway_refitem_iv_reduce);
				ImageView iv_add = (ImageView) convertView.findViewById(R.id.takeaway_refitem_iv_add);
				View line = convertView.findViewById(R.id.takeaway_refitem_line);
				RelativeLayout rel_root = (RelativeLayout) convertView.findViewById(R.id.takeaway_refitem_rel_root);
				LinearLayout ll_num = (LinearLayout) convertView.findViewById(R.id.takeaway_refitem_ll_num);
				
				tvNum.add(tv_num);
				ivSelect.add(iv_select);
				// Rows built here start unselected, unlike the rows initProduct builds afterwards.
				isSelect.add(false);
				
				// The first row hides its divider line, so no line shows above the list.
				if(i==0){
					line.setVisibility(View.GONE);;
				}
				tv_name.setText(refundDetailVo.getProductList().get(i).getProductName());
				tv_count.setText("x"+refundDetailVo.getProductList().get(i).getCount());
				tv_standard.setText(refundDetailVo.getProductList().get(i).getStandardStr());
				tv_num.setText(""+refundDetailVo.getProductList().get(i).getCount());
				if(refundDetailVo.getProductList().get(i).getCount()>1){
					ll_num.setVisibility(View.VISIBLE);
				}else{
					ll_num.setVisibility(View.GONE);
				}
				// The ordered count, which caps the plus button for this row.
				final int temp = refundDetailVo.getProductList().get(i).getCount();
				
				rel_root.setOnClickListener(this);
				iv_reduce.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Minus stops at 1. The first decrease in all-select mode switches the
						// screen to partial mode but requests no recalculation.
						if(Integer.valueOf(tv_num.getText().toString()) > 1){
							tv_num.setText(String.valueOf(Integer.valueOf(tv_num.getText().toString())-1));
							if(isAllSelect){
								FunctionPublic.setBackgroundColor("ffffff", iv_selecttAll);
								iv_selecttAll.setImageResource(R.drawable.but_ucl_gary);
								isAllSelect = false;
								tv_someref.setVisibility(View.VISIBLE);
								tv_someknow.setVisibility(View.VISIBLE);
								tv_sendFree.setPaintFlags(tv_sendFree.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
								//下移动部分
								Handler handler = new Handler();                 
						        handler.post(new Runnable()                
						         { 
						              public void run()  
						              {  
						            	  sv.fullScroll(ScrollView.FOCUS_DOWN); 
						              }
						         });
							}
						}
					}
				});
				iv_add.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Plus stops at the ordered count. When every row is selected and every
						// label is back at its ordered count, isSelectAll(false) restores
						// all-select.
						if(Integer.valueOf(tv_num.getText().toString()) < temp){
							tv_num.setText(String.valueOf(Integer.valueOf(tv_num.getText().toString())+1));
							boolean flag =true;
							for(int j=0;j<isSelect.size();j++){
								if(!isSelect.get(j)){
									flag = false;
									break;
								}
							}
							if(flag){
								boolean isFlag = true;
								for(int j=0;j<refundDetailVo.getProductList().size();j++){
									if(Integer.valueOf(tvNum.get(j).getText().toString()) != refundDetailVo.getProductList().get(j).getCount()){
										isFlag = false;
										break;
									}
								}
								if(isFlag){
									isSelectAll(false);
								}
							}
							
						}
						
					}
				});
				ll_product.addView(convertView);
				
				rel_root.setTag(i);
				rel_root.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The row index comes from the plain tag set just before this listener.
						int position = (int) v.getTag();
						if(isSelect.get(position)){//已经选中，去处选中状态
							FunctionPublic.setBackgroundColor("#f5f5f5", iv_select);
							iv_select.setImageResource(R.drawable.but_ucl_gary);
							isSelect.set(position, false);
							if(isAllSelect){
								isAllSelect = false;
								FunctionPublic.setBackgroundColor("ffffff", iv_selecttAll);
								iv_selecttAll.setImageResource(R.drawable.but_ucl_gary);
								tv_someref.setVisibility(View.VISIBLE);
								tv_someknow.setVisibility(View.VISIBLE);
								tv_sendFree.setPaintFlags(tv_sendFree.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
								//下移动部分
								Handler handler = new Handler();                 
						        handler.post(new Runnable()                
						         { 
						              public void run()  
						              {  
						            	  sv.fullScroll(ScrollView.FOCUS_DOWN); 
						              }
						         });
							}
						}else{
							FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_select);
							iv_select.setImageResource(R.drawable.icon_click_gray);
							isSelect.set(position, true);
							//判断是否选中状态
							if(!isAllSelect){
								//判断所有的元素个数是否相等
								boolean isFlag = true;
								for(int j=0;j<refundDetailVo.getProductList().size();j++){
									if(Integer.valueOf(tvNum.get(j).getText().toString()) != refundDetailVo.getProductList().get(j).getCount()){
										isFlag = false;
										break;
									}
								}
								if(isFlag){
									//判断所有的选中状态
									boolean flag =true;
									for(int j=0;j<isSelect.size();j++){
										if(!isSelect.get(j)){
											flag = false;
											break;
										}
									}
									if(flag){
										isAllSelect = true;
										FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_selecttAll);
										iv_selecttAll.setImageResource(R.drawable.icon_click_gray);
										tv_someref.setVisibility(View.GONE);
										tv_someknow.setVisibility(View.GONE);
										tv_sendFree.setPaintFlags(tv_sendFree.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
									}
								}
								
							}
						}
					}
				});
			}
		}else{
			// Non-cash pay types never show the receipt rows; only the products section is shown.
			ll_receiveState.setVisibility(View.GONE);
			ll_receiveWay.setVisibility(View.GONE);
			ll_receiveNum.setVisibility(View.GONE);
			ll_receiveName.setVisibility(View.GONE);
			ll_products.setVisibility(View.VISIBLE);
			if(refundDetailVo.getProductList().size()>0){
				LinearLayout.LayoutParams  params = (LinearLayout.LayoutParams)ll_product.getLayoutParams();
				params.height = PublicUtil.dip2px(243);
				ll_product.setLayoutParams(params);
			}
			ll_product.removeAllViews();
			for(int i=0;i<refundDetailVo.getProductList().size();i++){
				View convertView= ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.takeaway_shoppingcart_refunditem_layout,  null);
				TextView tv_name = (TextView) convertView.findViewById(R.id.takeaway_refitem_tv_name);
				TextView tv_standard = (TextView) convertView.findViewById(R.id.takeaway_refitem_tv_standard);
				TextView tv_count = (TextView) convertView.findViewById(R.id.takeaway_refitem_tv_count);
				TextView tv_num = (TextView) convertView.findViewById(R.id.takeaway_refitem_tv_num);
				ImageView iv_head = (ImageView) convertView.findViewById(R.id.takeaway_refitem_iv_head);
				ImageView iv_select = (ImageView) convertView.findViewById(R.id.takeaway_refitem_iv_select);
				ImageView iv_reduce = (ImageView) convertView.findViewById(R.id.takeaway_refitem_iv_reduce);
				ImageView iv_add = (ImageView) convertView.findViewById(R.id.takeaway_refitem_iv_add);
				View line = convertView.findViewById(R.id.takeaway_refitem_line);
				RelativeLayout rel_root = (RelativeLayout) convertView.findViewById(R.id.takeaway_refitem_rel_root);
				LinearLayout ll_num = (LinearLayout) convertView.findViewById(R.id.takeaway_refitem_ll_num);
				
				tvNum.add(tv_num);
				ivSelect.add(iv_select);
				isSelect.add(false);
				
				if(i==0){
					line.setVisibility(View.GONE);;
				}
				tv_name.setText(refundDetailVo.getProductList().get(i).getProductName());
				tv_count.setText("x"+refundDetailVo.getProductList().get(i).getCount());
				tv_standard.setText(refundDetailVo.getProductList().get(i).getStandardStr());
				tv_num.setText(""+refundDetailVo.getProductList().get(i).getCount());
				if(refundDetailVo.getProductList().get(i).getCount()>1){
					ll_num.setVisibility(View.VISIBLE);
				}else{
					ll_num.setVisibility(View.GONE);
				}
				final int temp = refundDetailVo.getProductList().get(i).getCount();
				
				rel_root.setOnClickListener(this);
				iv_reduce.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(Integer.valueOf(tv_num.getText().toString()) > 1){
							tv_num.setText(String.valueOf(Integer.valueOf(tv_num.getText().toString())-1));
							// In this branch the minus button calls isSelectAll(true), which
							// deselects every row, not only the select-all mark.
							isSelectAll(true);
						}
					}
				});
				iv_add.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(Integer.valueOf(tv_num.getText().toString()) < temp){
							tv_num.setText(String.valueOf(Integer.valueOf(tv_num.getText().toString())+1));
							boolean isFlag = true;
							for(int j=0;j<refundDetailVo.getProductList().size();j++){
								if(Integer.valueOf(tvNum.get(j).getText().toString()) != refundDetailVo.getProductList().get(j).getCount()){
									isFlag = false;
									break;
								}
							}
							if(isFlag){
								isSelectAll(false);
							}
						}
					}
				});
				ll_product.addView(convertView);
				
				rel_root.setTag(i);
				rel_root.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = (int) v.getTag();
						if(isSelect.get(position)){//已经选中，去处选中状态
							FunctionPublic.setBackgroundColor("#f5f5f5", iv_select);
							iv_select.setImageResource(R.drawable.but_ucl_gary);
							isSelect.set(position, false);
							if(isAllSelect){
								isAllSelect = false;
								FunctionPublic.setBackgroundColor("ffffff", iv_selecttAll);
								iv_selecttAll.setImageResource(R.drawable.but_ucl_gary);
								tv_someref.setVisibility(View.VISIBLE);
								tv_someknow.setVisibility(View.VISIBLE);
								tv_sendFree.setPaintFlags(tv_sendFree.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
								//下移动部分
								Handler handler = new Handler();                 
						        handler.post(new Runnable()                
						         { 
						              public void run()  
						              {  
						            	  sv.fullScroll(ScrollView.FOCUS_DOWN); 
						              }
						         });
							}
						}else{
							FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_select);
							iv_select.setImageResource(R.drawable.icon_click_gray);
							isSelect.set(position, true);
							//判断是否选中状态
							if(!isAllSelect){
								//判断所有的选中状态
								boolean flag =true;
								for(int j=0;j<isSelect.size();j++){
									if(!isSelect.get(j)){
										flag = false;
										break;
									}
								}
								if(flag){
									isAllSelect = true;
									FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_selecttAll);
									iv_selecttAll.setImageResource(R.drawable.icon_click_gray);
									tv_someref.setVisibility(View.GONE);
									tv_someknow.setVisibility(View.GONE);
									tv_sendFree.setPaintFlags(tv_sendFree.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
								}
							}
						}
					}
				});
			}
			// The amounts are drawn after the rows, from the same reply that built them.
			tv_sendFree.setText("¥" + refundDetailVo.getDeliveryFee());
			tv_money.setText("¥" + refundDetailVo.getRefundPrice());
		}
		
		initProduct();//加载商品列表
	}

	@Override
	public void onClick(View v) {
		// Single click handler for the screen's own controls and for the rows of all three
		// pop-ups, dispatched by view id. Pop-up ids arrive only after the matching showPopup
		// method has registered this activity as their listener.
		Intent it;
		switch (v.getId()) {
		case R.id.takeaway_refund_apply_btn_back:
			finish();
			break;
		case R.id.takeaway_refund_apply_tv_commit://提交申请
			CommitRefund(this.COMMITREFUND_WHAT);
			break;
		case R.id.takeaway_refund_apply_ll_selectall://选中
			// Passing the current flag makes this a toggle. true, meaning all rows are selected,
			// deselects every row. false selects every row at its full quantity.
			isSelectAll(isAllSelect);
			break;
		case R.id.takeaway_refund_apply_ll_receivestate://收款状态
			showPopupState();
			break;
		case R.id.takeaway_refund_apply_ll_receiveway://收款方式
			showPopupPay();
			break;
		case R.id.takeaway_refund_apply_ll_reason://选择原因
			showPopupWindow();
			break;
		case R.id.takeaway_refund_apply_ll_pic:
			//点击添加
			it = new Intent(this, MultiImageSelectorActivity.class);
        	it.putExtra("show_camera", true); // 是否显示拍摄图片
        	it.putExtra("max_select_count", 9); // 最大可选择图片数量
        	it.putExtra("select_count_mode", 1); // 选择模式
        	// The trailing marker is removed so that the picker receives only real file paths as
        	// its preselection.
        	if(mSelectPath.size() >=1 && ("000000".equals(mSelectPath.get(mSelectPath.size()-1))))
        	{
        		mSelectPath.remove(mSelectPath.size()-1);
        	}
        	if(mSelectPath != null && mSelectPath.size()>0){
        		// 默认选择
                it.putExtra("default_list", mSelectPath);
        	}
        	startActivityForResult(it, REQUEST_IMAGE);
        	// Sets up columns and tap handling, appends a marker to imagePaths and installs an
        	// adapter; the picker result later rebuilds the list through loadAdpater.
        	initGridView(gridView_pic);
			break;
		case R.id.takeaway_refundapply_reason_emptyview:
			mPopWindow.dismiss();
			break;
		case R.id.takeaway_refundapply_reason_tv_cancel:
			mPopWindow.dismiss();
			break;
		case R.id.takeaway_refundapply_reason_ll_reason1:
			// setStyle resets all five reason rows first, so only the picked row shows the orange
			// check; reason then records the code CommitRefund sends.
			setStyle();
			reason = "1";
			tv_reason.setText("商品缺货");
			iv_reason1.setBackgroundResource(R.drawable.icon_check_orange);
			FunctionPublic.setTextColor(tv_reason1, "FD8F33");
			mPopWindow.dismiss();
			break;
			case R.id.takeaway_refundapply_reason_ll_reason2:
			setStyle();
			reason = "2";
			tv_reason.setText("商家少送商品");
			iv_reason2.setBackgroundResource(R.drawable.icon_check_orange);
			FunctionPublic.setTextColor(tv_reason2, "FD8F33");
			mPopWindow.dismiss();
			break;
			case R.id.takeaway_refundapply_reason_ll_reason3:
			setStyle();
			reason = "3";
			tv_reason.setText("商家送错商品");
			iv_reason3.setBackgroundResource(R.drawable.icon_check_orange);
			FunctionPublic.setTextColor(tv_reason3, "FD8F33");
			mPopWindow.dismiss();
			break;
			case R.id.takeaway_refundapply_reason_ll_reason4:
			setStyle();
			reason = "4";
			tv_reason.setText("商品质量有问题");
			iv_reason4.setBackgroundResource(R.drawable.icon_check_orange);
			FunctionPublic.setTextColor(tv_reason4, "FD8F33");
			mPopWindow.dismiss();
			break;
			case R.id.takeaway_refundapply_reason_ll_reason5:
			setStyle();
			reason = "5";
			tv_reason.setText("没有给承诺的优惠");
			iv_reason5.setBackgroundResource(R.drawable.icon_check_orange);
			FunctionPublic.setTextColor(tv_reason5, "FD8F33");
			mPopWindow.dismiss();
			break;
			
		case R.id.takeaway_refundapply_state_emptyview:
			mPopState.dismiss();
			break;
		case R.id.takeaway_refundapply_state_tv_cancel:
			mPopState.dismiss();
			break;
		// 待付款 hides every row below the state row, and CommitRefund then sends empty receiving
		// fields.
		case R.id.takeaway_refundapply_state_ll_reason1:
			setStateStyle();
			tv_receivestate.setText("待付款");
			iv_state1.setBackgroundResource(R.drawable.icon_check_orange);
			FunctionPublic.setTextColor(tv_state1, "FD8F33");
			mPopState.dismiss();
			ll_receiveWay.setVisibility(View.GONE);
			ll_receiveNum.setVisibility(View.GONE);
			ll_receiveName.setVisibility(View.GONE);
			ll_products.setVisibility(View.GONE);
			break;
		// 已付款 reveals the method row. The account and name rows appear only after a method other
		// than 现金 is picked.
		case R.id.takeaway_refundapply_state_ll_reason2:
			setStateStyle();
			tv_receivestate.setText("已付款");
			iv_state2.setBackgroundResource(R.drawable.icon_check_orange);
			FunctionPublic.setTextColor(tv_state2, "FD8F33");
			mPopState.dismiss();
			ll_receiveWay.setVisibility(View.VISIBLE);
			ll_products.setVisibility(View.VISIBLE);
			break;
		case R.id.takeaway_refundapply_pay_emptyview:
			mPopPay.dismiss();
			break;
		case R.id.takeaway_refundapply_pay_tv_cancel:
			mPopPay.dismiss();
			break;
		// The account and name rows are shown for 微信 and 支付宝 and hidden for 现金, matching the
		// checks in CommitRefund.
		case R.id.takeaway_refundapply_pay_ll_reason1:
			setPayStyle();
			tv_receiveway.setText("微信");
			iv_pay1.setBackgroundResource(R.drawable.icon_check_orange);
			FunctionPublic.setTextColor(tv_pay1, "FD8F33");
			ll_receiveNum.setVisibility(View.VISIBLE);
			ll_receiveName.setVisibility(View.VISIBLE);
			mPopPay.dismiss();
			break;
		case R.id.takeaway_refundapply_pay_ll_reason3:
			setPayStyle();
			tv_receiveway.setText("现金");
			iv_pay3.setBackgroundResource(R.drawable.icon_check_orange);
			FunctionPublic.setTextColor(tv_pay3, "FD8F33");
			ll_receiveNum.setVisibility(View.GONE);
			ll_receiveName.setVisibility(View.GONE);
			mPopPay.dismiss();
			break;
		case R.id.takeaway_refundapply_pay_ll_reason2:
			setPayStyle();
			tv_receiveway.setText("支付宝");
			iv_pay2.setBackgroundResource(R.drawable.icon_check_orange);
			FunctionPublic.setTextColor(tv_pay2, "FD8F33");
			ll_receiveNum.setVisibility(View.VISIBLE);
			ll_receiveName.setVisibility(View.VISIBLE);
			mPopPay.dismiss();
			break;
		}
	}
	
	private void initGridView(GridView gridView){
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Column count is the screen width in whole inches, with a minimum of 3. For example, 1080
		// px at 480 dpi gives 2, which is raised to 3.
		int numbers = dm.widthPixels / dm.densityDpi;
	
		if(numbers < 3)
			numbers = 3;
		gridView.setNumColumns(numbers);
		gridView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Tapping the marker tile reopens the picker with the current paths preselected.
				// Tapping a picture removes it from the selection and redraws the grid.
				if("000000".equals((String)parent.getItemAtPosition(position)))
				{
					Intent it = new Intent(TakeawayRefundApply.this, MultiImageSelectorActivity.class);
		        	it.putExtra("show_camera", true); // 是否显示拍摄图片
		        	it.putExtra("max_select_count", 9); // 最大可选择图片数量
		        	it.putExtra("select_count_mode", 1); // 选择模式
		        	if(mSelectPath.size() >=1 && ("000000".equals(mSelectPath.get(mSelectPath.size()-1))))
		        	{
		        		mSelectPath.remove(mSelectPath.size()-1);
		        		
		        	}
		        	if(mSelectPath != null && mSelectPath.size()>0){
		        		// 默认选择
		                it.putExtra("default_list", mSelectPath);
		        	}
		        	
		        	startActivityForResult(it, REQUEST_IMAGE);
				}else
				{
					// imagePaths is copied from mSelectPath by loadAdpater, so the tapped grid
					// position is used as an index into mSelectPath.
					mSelectPath.remove(position);
					// A lone marker entry means no picture is left. Clearing it lets loadAdpater fall
					// back to the plain add-picture row.
					if(mSelectPath.size() == 1 && "000000".equals(mSelectPath.get(0)))
						mSelectPath.clear();
					loadAdpater(mSelectPath,gridView);
				}
			}
		});

		// With only the marker in the list, the grid starts as a single add tile.
		imagePaths.add("000000");
		gridAdapter = new TakeAwayPicGridView(imagePaths, this);
		gridView.setAdapter(gridAdapter);
	}
	
	private void loadAdpater(ArrayList<String> mSelectPath,GridView gridView){
		// Rebuilds the grid from mSelectPath. The marker is moved to the end, the list is copied
		// into imagePaths, and the grid height is set for one, two or three rows of cells. It ends
		// by hiding loadDialog, which onActivityResult shows.
		if (imagePaths != null && imagePaths.size() > 0)
		{
			imagePaths.clear();
		}
		// With no pictures left the grid is hidden and the plain add-picture row returns; the
		// marker is still appended below.
		if (mSelectPath.size() == 0){
			gridView_pic.setVisibility(View.GONE);
			ll_pic.setVisibility(View.VISIBLE);
		}
		if(mSelectPath.contains("000000")){
			mSelectPath.remove("000000");
		}
		mSelectPath.add("000000");
		imagePaths.addAll(mSelectPath);
		// Height bands by entry count, marker included: 1 to 3 entries get one row (width + 10
		// dp), 4 to 6 get two, and 7 to 10 get three. With 9 pictures plus the marker there are 10
		// entries, so the height is width*3 + 30 dp. Any other count leaves the height unchanged.
		if (imagePaths.size() > 0 && imagePaths.size() < 4)
		{
			ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
			layoutParams.height = width + PublicUtil.dip2px(10);
			Log.e("TakeawayRefundApply", "layoutParams.height =="+layoutParams.height+"---");
		}else if (imagePaths.size() > 3 && imagePaths.size() < 7)
		{
			ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
			layoutParams.height = width*2 + PublicUtil.dip2px(20);
			
		}else if (imagePaths.size() > 6 && imagePaths.size() < 11)
		{
			ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
			layoutParams.height = width*3 + PublicUtil.dip2px(30);
		}
		gridAdapter = new TakeAwayPicGridView(imagePaths, this);
		gridView.setAdapter(gridAdapter);
		loadDialog.hide();
	}

	private void isSelectAll(boolean isAll){
		// isAll is the state being left. true deselects every row, shows the partial notices and
		// strikes through the delivery fee. false selects every row, resets each quantity label
		// and tempList count to the ordered count, and restores the all-select look. Both paths
		// end with a recalculation request.
		if(isAll){
			FunctionPublic.setBackgroundColor("ffffff", iv_selecttAll);
			iv_selecttAll.setImageResource(R.drawable.but_ucl_gary);
			for(int i=0;i<ivSelect.size();i++){
				isSelect.set(i, false);
				FunctionPublic.setBackgroundColor("#f5f5f5", ivSelect.get(i));
				ivSelect.get(i).setImageResource(R.drawable.but_ucl_gary);
			}
			isAllSelect = false;
			tv_someref.setVisibility(View.VISIBLE);
			tv_someknow.setVisibility(View.VISIBLE);
			tv_sendFree.setPaintFlags(tv_sendFree.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			//下移动部分
			Handler handler = new Handler();                 
	        handler.post(new Runnable()                
	         { 
	              public void run()  
	              {  
	            	  sv.fullScroll(ScrollView.FOCUS_DOWN); 
	              }
	         });
		}else{
			FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_selecttAll);
			iv_selecttAll.setImageResource(R.drawable.icon_click_gray);
			for(int j=0;j<tvNum.size();j++){
				// Writing the count into tempList also resets commitList, which holds the same
				// objects.
				tvNum.get(j).setText(String.valueOf(refundDetailVo.getProductList().get(j).getCount()));
				tempList.get(j).setCount(tvNum.get(j).getText().toString());
			}
			for(int i=0;i<ivSelect.size();i++){
				isSelect.set(i, true);
				FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, ivSelect.get(i));
				ivSelect.get(i).setImageResource(R.drawable.icon_click_gray);
			}
			isAllSelect = true;
			tv_someref.setVisibility(View.GONE);
			tv_someknow.setVisibility(View.GONE);
			tv_sendFree.setPaintFlags(tv_sendFree.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
		
		getDetail(this.UPDATA_WHAT);
	}
	
	/** 显示退款原因列表 */
	private void showPopupWindow() {
	    // Inflated on first use, which also assigns the iv_reason and tv_reason fields that
	    // setStyle and onClick rely on. Width and height of -1 are MATCH_PARENT. Tapping the outer
	    // empty view or cancel dismisses the pop-up through onClick.
	    if (mPopWindow == null) {
	        // 将布局文件转化为View对象以进行下一步的操作
	        View popView = LayoutInflater.from(this).inflate(
	                R.layout.takeaway_refundapply_pop_reason_layout, null);

	        mPopWindow = new PopupWindow(popView, -1, -1, true);

	        View emptyview = popView.findViewById(R.id.takeaway_refundapply_reason_emptyview);
	        TextView tv_cancel = (TextView) popView.findViewById(R.id.takeaway_refundapply_reason_tv_cancel);
	        LinearLayout ll_reason1 = (LinearLayout) popView.findViewById(R.id.takeaway_refundapply_reason_ll_reason1);
	        LinearLayout ll_reason2 = (LinearLayout) popView.findViewById(R.id.takeaway_refundapply_reason_ll_reason2);
	        LinearLayout ll_reason3 = (LinearLayout) popView.findViewById(R.id.takeaway_refundapply_reason_ll_reason3);
	        LinearLayout ll_reason4 = (LinearLayout) popView.findViewById(R.id.takeaway_refundapply_reason_ll_reason4);
	        LinearLayout ll_reason5 = (LinearLayout) popView.findViewById(R.id.takeaway_refundapply_reason_ll_reason5);
	        
	        tv_reason1 = (TextView) popView.findViewById(R.id.takeaway_refundapply_reason_tv_reason1);
	        tv_reason2 = (TextView) popView.findViewById(R.id.takeaway_refundapply_reason_tv_reason2);
	        tv_reason3 = (TextView) popView.findViewById(R.id.takeaway_refundapply_reason_tv_reason3);
	        tv_reason4 = (TextView) popView.findViewById(R.id.takeaway_refundapply_reason_tv_reason4);
	        tv_reason5 = (TextView) popView.findViewById(R.id.takeaway_refundapply_reason_tv_reason5);
	        
	        iv_reason1 = (ImageView) popView.findViewById(R.id.takeaway_refundapply_reason_iv_reason1);
	        iv_reason2 = (ImageView) popView.findViewById(R.id.takeaway_refundapply_reason_iv_reason2);
	        iv_reason3 = (ImageView) popView.findViewById(R.id.takeaway_refundapply_reason_iv_reason3);
	        iv_reason4 = (ImageView) popView.findViewById(R.id.takeaway_refundapply_reason_iv_reason4);
	        iv_reason5 = (ImageView) popView.findViewById(R.id.takeaway_refundapply_reason_iv_reason5);
	        
	        emptyview.setOnClickListener(this);
	        tv_cancel.setOnClickListener(this);
	        ll_reason1.setOnClickListener(this);
	        ll_reason2.setOnClickListener(this);
	        ll_reason3.setOnClickListener(this);
	        ll_reason4.setOnClickListener(this);
	        ll_reason5.setOnClickListener(this);
	        
	        mPopWindow.showAtLocation(ll_root, Gravity.BOTTOM, 0,
	                0);
	    } else {
	        mPopWindow.showAtLocation(ll_root, Gravity.BOTTOM, 0,
	                0);
	    }
	}
	
	/** 显示付款状态列表 */
	private void showPopupState() {
	    // Same lazy pattern for the payment-state pop-up. The iv_state and tv_state fields stay
	    // null until this point, so setStateStyle can run only after it.
	    if (mPopState == null) {
	        // 将布局文件转化为View对象以进行下一步的操作
	        View popView = LayoutInflater.from(this).inflate(
	                R.layout.takeaway_refundapply_pop_state_layout, null);

	        mPopState = new PopupWindow(popView, -1, -1, true);

	        View emptyview = popView.findViewById(R.id.takeaway_refundapply_state_emptyview);
	        TextView tv_cancel = (TextView) popView.findViewById(R.id.takeaway_refundapply_state_tv_cancel);
	        LinearLayout ll_reason1 = (LinearLayout) popView.findViewById(R.id.takeaway_refundapply_state_ll_reason1);
	        LinearLayout ll_reason2 = (LinearLayout) popView.findViewById(R.id.takeaway_refundapply_state_ll_reason2);
	        
	        tv_state1 = (TextView) popView.findViewById(R.id.takeaway_refundapply_state_tv_reason1);
	        tv_state2 = (TextView) popView.findViewById(R.id.takeaway_refundapply_state_tv_reason2);
	        
	        iv_state1 = (ImageView) popView.findViewById(R.id.takeaway_refundapply_state_iv_reason1);
	        iv_state2 = (ImageView) popView.findViewById(R.id.takeaway_refundapply_state_iv_reason2);
	        
	        emptyview.setOnClickListener(this);
	        tv_cancel.setOnClickListener(this);
	        ll_reason1.setOnClickListener(this);
	        ll_reason2.setOnClickListener(this);
	        
	        mPopState.showAtLocation(ll_root, Gravity.BOTTOM, 0,
	                0);
	    } else {
	        mPopState.showAtLocation(ll_root, Gravity.BOTTOM, 0,
	                0);
	    }
	}
	
	/** 显示收款方式列表 */
	private void showPopupPay() {
	    // Same lazy pattern for the receiving-method pop-up, which assigns the fields setPayStyle
	    // reads.
	    if (mPopPay == null) {
	        // 将布局文件转化为View对象以进行下一步的操作
	        View popView = LayoutInflater.from(this).inflate(
	                R.layout.takeaway_refundapply_pop_pay_layout, null);

	        mPopPay = new PopupWindow(popView, -1, -1, true);

	        View emptyview = popView.findViewById(R.id.takeaway_refundapply_pay_emptyview);
	        TextView tv_cancel = (TextView) popView.findViewById(R.id.takeaway_refundapply_pay_tv_cancel);
	        LinearLayout ll_reason1 = (LinearLayout) popView.findViewById(R.id.takeaway_refundapply_pay_ll_reason1);
	        LinearLayout ll_reason2 = (LinearLayout) popView.findViewById(R.id.takeaway_refundapply_pay_ll_reason2);
	        LinearLayout ll_reason3 = (LinearLayout) popView.findViewById(R.id.takeaway_refundapply_pay_ll_reason3);
	        
	        tv_pay1 = (TextView) popView.findViewById(R.id.takeaway_refundapply_pay_tv_reason1);
	        tv_pay2 = (TextView) popView.findViewById(R.id.takeaway_refundapply_pay_tv_reason2);
	        tv_pay3 = (TextView) popView.findViewById(R.id.takeaway_refundapply_pay_tv_reason3);
	        
	        iv_pay1 = (ImageView) popView.findViewById(R.id.takeaway_refundapply_pay_iv_reason1);
	        iv_pay2 = (ImageView) popView.findViewById(R.id.takeaway_refundapply_pay_iv_reason2);
	        iv_pay3 = (ImageView) popView.findViewById(R.id.takeaway_refundapply_pay_iv_reason3);
	        
	        emptyview.setOnClickListener(this);
	        tv_cancel.setOnClickListener(this);
	        ll_reason1.setOnClickListener(this);
	        ll_reason2.setOnClickListener(this);
	        ll_reason3.setOnClickListener(this);
	        
	        mPopPay.showAtLocation(ll_root, Gravity.BOTTOM, 0,
	                0);
	    } else {
	        mPopPay.showAtLocation(ll_root, Gravity.BOTTOM, 0,
	                0);
	    }
	}
	
	private void isReceipt(){
		if(refundDetailVo.getIsReceipt().equals("2")){
			
		}else{
			
		}
	}
	
	/**
	 * Builds the product rows that stay on screen after a details reply. Every row starts
	 * selected. Each row gets a plus and minus pair through ClickAddAndDEL and a toggle listener.
	 * The row index and check image travel in view tags.
	 */
	private void initProduct(){
		//商品行重新生成，清除之前记录的行状态
		tvNum.clear();
		ivSelect.clear();
		isSelect.clear();
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_selecttAll);
		iv_selecttAll.setImageResource(R.drawable.icon_click_gray);
		// More than three products caps the list at 212 dp; with three or fewer, the height set in
		// setData remains.
		if(refundDetailVo.getProductList().size()>3){
			LinearLayout.LayoutParams  params = (LinearLayout.LayoutParams)ll_product.getLayoutParams();
			params.height = PublicUtil.dip2px(212);
			ll_product.setLayoutParams(params);
		}
		ll_product.removeAllViews();
		for(int i=0;i<refundDetailVo.getProductList().size();i++){
			View convertView= ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.takeaway_shoppingcart_refunditem_layout,  null);
			TextView tv_name = (TextView) convertView.findViewById(R.id.takeaway_refitem_tv_name);
			TextView tv_standard = (TextView) convertView.findViewById(R.id.takeaway_refitem_tv_standard);
			TextView tv_count = (TextView) convertView.findViewById(R.id.takeaway_refitem_tv_count);
			TextView tv_num = (TextView) convertView.findViewById(R.id.takeaway_refitem_tv_num);
			ImageView iv_head = (ImageView) convertView.findViewById(R.id.takeaway_refitem_iv_head);
			ImageView iv_select = (ImageView) convertView.findViewById(R.id.takeaway_refitem_iv_select);
			ImageView iv_reduce = (ImageView) convertView.findViewById(R.id.takeaway_refitem_iv_reduce);
			ImageView iv_add = (ImageView) convertView.findViewById(R.id.takeaway_refitem_iv_add);
			View line = convertView.findViewById(R.id.takeaway_refitem_line);
			RelativeLayout rel_root = (RelativeLayout) convertView.findViewById(R.id.takeaway_refitem_rel_root);
			LinearLayout ll_num = (LinearLayout) convertView.findViewById(R.id.takeaway_refitem_ll_num);
			
			tvNum.add(tv_num);
			ivSelect.add(iv_select);
			// Rows start selected, matching the checked select-all mark drawn above.
			isSelect.add(true);
			
			if(i==0){
				line.setVisibility(View.GONE);;
			}
			tv_name.setText(refundDetailVo.getProductList().get(i).getProductName());
			tv_count.setText("x"+refundDetailVo.getProductList().get(i).getCount());
			tv_standard.setText(refundDetailVo.getProductList().get(i).getStandardStr());
			tv_num.setText(""+refundDetailVo.getProductList().get(i).getCount());
			if(refundDetailVo.getProductList().get(i).getCount()>1){
				ll_num.setVisibility(View.VISIBLE);
			}else{
				ll_num.setVisibility(View.GONE);
			}
			int temp = refundDetailVo.getProductList().get(i).getCount();
			
			rel_root.setOnClickListener(this);
			FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_select);
			iv_select.setImageResource(R.drawable.icon_click_gray);
			// The tag carries the row index that ClickAddAndDEL uses to update tempList. Type 1 is
			// minus and 2 is plus, and temp is the ordered count used as the upper bound.
			iv_reduce.setTag(i);
			iv_reduce.setOnClickListener(new ClickAddAndDEL(tv_num,1,temp));
			iv_add.setTag(i);
			iv_add.setOnClickListener(new ClickAddAndDEL(tv_num,2,temp));
			// An empty picture URL is passed as null because Picasso rejects an empty path string;
			// failed loads fall back to the error drawable.
			Picasso.with(this).load(TextUtils.isEmpty(refundDetailVo.getProductList().get(i).getProductPic()) ? null : refundDetailVo.getProductList().get(i).getProductPic()).error(R.drawable.def_images_100).into(iv_head);
			
			
			ll_product.addView(convertView);
			
			// Two keyed tags hold the row index and its check image, which the listener reads back
			// from the clicked view.
			rel_root.setTag(R.id.tag_first,i);
			rel_root.setTag(R.id.tag_second,iv_select);
			rel_root.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (int) v.getTag(R.id.tag_first);
					ImageView iv_select = (ImageView) v.getTag(R.id.tag_second);
					if(isSelect.get(position)){//已经选中，去处选中状态
						FunctionPublic.setBackgroundColor("#f5f5f5", iv_select);
						iv_select.setImageResource(R.drawable.but_ucl_gary);
						isSelect.set(position, false);
						if(isAllSelect){
							isAllSelect = false;
							FunctionPublic.setBackgroundColor("ffffff", iv_selecttAll);
							iv_selecttAll.setImageResource(R.drawable.but_ucl_gary);
							tv_someref.setVisibility(View.VISIBLE);
							tv_someknow.setVisibility(View.VISIBLE);
							tv_sendFree.setPaintFlags(tv_sendFree.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							//下移动部分
							Handler handler = new Handler();                 
					        handler.post(new Runnable()                
					         { 
					              public void run()  
					              {  
					            	  sv.fullScroll(ScrollView.FOCUS_DOWN); 
					              }
					         });
						}
					}else{
						FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_select);
						iv_select.setImageResource(R.drawable.icon_click_gray);
						isSelect.set(position, true);
						//判断是否选中状态
						if(!isAllSelect){
							//判断所有的元素个数是否相等
							boolean isFlag = true;
							for(int j=0;j<refundDetailVo.getProductList().size();j++){
								if(Integer.valueOf(tvNum.get(j).getText().toString()) != refundDetailVo.getProductList().get(j).getCount()){
									isFlag = false;
									break;
								}
							}
							if(isFlag){
								//判断所有的选中状态
								boolean flag =true;
								for(int j=0;j<isSelect.size();j++){
									if(!isSelect.get(j)){
										flag = false;
										break;
									}
								}
								if(flag){
									isAllSelect = true;
									FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_selecttAll);
									iv_selecttAll.setImageResource(R.drawable.icon_click_gray);
									tv_someref.setVisibility(View.GONE);
									tv_someknow.setVisibility(View.GONE);
									tv_sendFree.setPaintFlags(tv_sendFree.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
								}
							}
						}
					}
					// Every toggle, in either direction, asks the server to recalculate the
					// amounts.
					getDetail(UPDATA_WHAT);
				}
			});
		}
	}
	
	/**
	 * Plus and minus handler for one product row's quantity. Type 1 lowers the label by one, down
	 * to 1; type 2 raises it, up to temp. Each change is also written to tempList at the index
	 * stored in the clicked view's tag, so the next partial request carries the new quantity.
	 */
	private class ClickAddAndDEL implements OnClickListener{
		private int type;
		private TextView tv_num;
		private int temp;
		public ClickAddAndDEL(TextView tv_num,int type,int temp){
			this.tv_num=tv_num;
			this.type = type;
			this.temp = temp;
		}
		@Override
		public void onClick(View v) {
			if(type==1){
				// Lowering any quantity leaves all-select mode because the refund no longer covers
				// the whole order; a recalculation follows either way.
				if(Integer.valueOf(tv_num.getText().toString()) > 1){
					int position = (int)v.getTag();
					tv_num.setText(String.valueOf(Integer.valueOf(tv_num.getText().toString())-1));
					tempList.get(position).setCount(tv_num.getText().toString());
					if(isAllSelect){
						FunctionPublic.setBackgroundColor("ffffff", iv_selecttAll);
						iv_selecttAll.setImageResource(R.drawable.but_ucl_gary);
						isAllSelect = false;
						tv_someref.setVisibility(View.VISIBLE);
						tv_someknow.setVisibility(View.VISIBLE);
						tv_sendFree.setPaintFlags(tv_sendFree.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						//下移动部分
						Handler handler = new Handler();                 
				        handler.post(new Runnable()                
				         { 
				              public void run()  
				              {  
				            	  sv.fullScroll(ScrollView.FOCUS_DOWN); 
				              }
				         });
					}
					
					getDetail(UPDATA_WHAT);
				}
			}else{
				if(Integer.valueOf(tv_num.getText().toString()) < temp){
					tv_num.setText(String.valueOf(Integer.valueOf(tv_num.getText().toString())+1));
					
					int position = (int)v.getTag();
					tempList.get(position).setCount(tv_num.getText().toString());
					// When every row is selected and every label is back at its ordered count,
					// isSelectAll(false) restores all-select and makes the request itself.
					// Otherwise the request below is sent, but only outside all-select mode, so
					// one tap never triggers two requests.
					boolean isFlag = true;
					for(int j=0;j<isSelect.size();j++){
						if(!isSelect.get(j)){
							isFlag = false;
							break;
						}
					}
					if(isFlag){
						for(int j=0;j<refundDetailVo.getProductList().size();j++){
							if(Integer.valueOf(tvNum.get(j).getText().toString()) != refundDetailVo.getProductList().get(j).getCount()){
								isFlag = false;
								break;
							}
						}
						if(isFlag){
							isSelectAll(false);
						}
					}
					if(!isAllSelect){
						getDetail(UPDATA_WHAT);
					}
				}
			}
		}
		
	}

	/**
	 * Resets the five reason rows to their unselected look. It reads fields set by showPopupWindow
	 * and is called only from that pop-up's row clicks.
	 */
	private void setStyle() {
		iv_reason1.setBackgroundResource(R.drawable.white);
		iv_reason2.setBackgroundResource(R.drawable.white);
		iv_reason3.setBackgroundResource(R.drawable.white);
		iv_reason4.setBackgroundResource(R.drawable.white);
		iv_reason5.setBackgroundResource(R.drawable.white);
		FunctionPublic.setTextColor(tv_reason1, "333333");
		FunctionPublic.setTextColor(tv_reason2, "333333");
		FunctionPublic.setTextColor(tv_reason3, "333333");
		FunctionPublic.setTextColor(tv_reason4, "333333");
		FunctionPublic.setTextColor(tv_reason5, "333333");
	}
	
	/**
	 * Resets the two state rows; the chosen one is highlighted by onClick afterwards.
	 */
	private void setStateStyle() {
		iv_state1.setBackgroundResource(R.drawable.white);
		iv_state2.setBackgroundResource(R.drawable.white);
		FunctionPublic.setTextColor(tv_state1, "333333");
		FunctionPublic.setTextColor(tv_state2, "333333");
	}
	
	/**
	 * Resets the three pay rows before onClick highlights the chosen one.
	 */
	private void setPayStyle(){
		iv_pay1.setBackgroundResource(R.drawable.white);
		iv_pay2.setBackgroundResource(R.drawable.white);
		iv_pay3.setBackgroundResource(R.drawable.white);
		FunctionPublic.setTextColor(tv_pay1, "333333");
		FunctionPublic.setTextColor(tv_pay2, "333333");
		FunctionPublic.setTextColor(tv_pay3, "333333");
	}
	
	/** 2、操作回调Handler */
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both network pools put their result string under the bundle key soresult.
			Bundle bundle = msg.getData();
			String s = bundle.getString("soresult");
			switch (msg.what) {
			case GETDETAIL_WHAT://接口
				// A missing, failed or rejected first load switches to an error state. Its reload
				// shows progress and repeats request 1, and the break skips parsing.
				if (WebServiceRequest.NO_DATA.equals(s) || WebServiceRequest.WEB_ERROR.equals(s)|| !YYGYContants.checkResult(s)) {
					load.showError(R.string.loadfail, true, false, "255");
					load.setInterfaceRef(new IReloadDataProgress() {

						@Override
						public void reloadData() {
							load.show(R.string.loaddata, true, true, "255");
							getDetail(GETDETAIL_WHAT);
						}
					});
					break;
				} else {
					load.hidden();
				}
				//解析数据
				refundDetailVo = JsonParserUtil.parseJson2Vo(s, TakeawayRefundDetailVo.class);
				// Only this first-load reply builds the lists and rows; recalculations go through
				// case 3.
				setData();
				break;
			case COMMITREFUND_WHAT:
				// checkResult receives both the failure and the success message. When it returns
				// true, the caller gets RESULT_OK and this screen closes.
				if (checkResult(s, "退单申请失败","退单申请成功")) {
					Intent it = new Intent();
					setResult(RESULT_OK, it);
					finish();
				}
				break;
			case UPDATA_WHAT://重新计算金额
				// Failed recalculations are ignored, so the previous amounts stay on screen. On
				// success refundDetailVo is replaced, but only the two amount labels are redrawn.
				if (WebServiceRequest.NO_DATA.equals(s) || WebServiceRequest.WEB_ERROR.equals(s)|| !YYGYContants.checkResult(s)) {
					break;
				}
				refundDetailVo = JsonParserUtil.parseJson2Vo(s, TakeawayRefundDetailVo.class);
				tv_money.setText("¥" + refundDetailVo.getRefundPrice());
				tv_sendFree.setText("¥" + refundDetailVo.getDeliveryFee());
				break;
			default:
				break;
			}
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed picker result is handled; a cancelled pick changes nothing here.
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
			loadDialog.show();
			ll_pic.setVisibility(View.GONE);
			gridView_pic.setVisibility(View.VISIBLE);
			// The picker returns the full selection, so the old list is discarded. Each chosen
			// file is compressed with the arguments 640 and 100 and saved in the upload cache
			// folder under a name taken from the MD5 of the current time.
			mSelectPath.clear();
			for(int i = 0; i < data.getStringArrayListExtra("select_result").size(); i++)
			{
				Bitmap bitmap = ImgUtil.compressBywidth(data.getStringArrayListExtra("select_result").get(i), 640, 100);
				try
				{
					String saveUrl = ImgUtil.saveMyBitmap(bitmap, HQCHApplication.mDirGenerator.getFoldPath(HQCHApplication.IMAGE_CACHE_UPLOAD), PublicUtil.getMD5Str("" + System.currentTimeMillis()) + ".jpg", ".jpg");
					mSelectPath.add(saveUrl);
				} catch (IOException e)
				{
					// A picture that fails to save is skipped, so the grid can show fewer pictures
					// than were chosen.
					e.printStackTrace();
				}
			}
			// Appends the marker, resizes the grid and hides loadDialog.
			loadAdpater(mSelectPath,gridView_pic);
		}
	}

}
