/*
 * Shows the refund progress of one takeaway order. The shop and order id arrive in the intent,
 * getDetail sends them with the member id to the takeaway service, and MyHandler parses the reply
 * into detailVo and calls setData. setData fills the header texts, hands the schedule steps to a
 * ListView and builds one row per refunded product in a LinearLayout. Besides the back button, the
 * only control is the retry offered after a failed load.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.takeaway.RefundScheduleVo;
import cn.cyrenia.mcd.vo.takeaway.TakeawayRefundScheduleVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.take_away.adapter.TakeawayRefundScheduleAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** 
 * @ClassName: TakeawayRefundSchedule 
 * @Description: 退款进度页面
 */
public class TakeawayRefundSchedule extends BaseAct implements OnClickListener{	
	private final int GETDETAIL_WHAT = 1;
	private final String METHOD_GETDETAIL = "takeawayRefundSchedule";
	private TextView tv_shopName,tv_orderNumber,tv_price;
	private Button btn_back;
	private RelativeLayout rel_topMenu;
	private ListView listView;
	private TakeawayRefundScheduleAdapter adapter;
	private ArrayList<RefundScheduleVo> itemList = new ArrayList<RefundScheduleVo>();	
	/**
	 * Last parsed reply; setData reads every field from it, so it must be set before setData runs.
	 */
	private TakeawayRefundScheduleVo detailVo;
	private MyHandler handler;
	private LinearLayout ll_products;
	private LoadDataProgress load;//加载数据进度条
	/**
	 * Order keys from the intent, sent with every detail request, retries included.
	 */
	private String shopId,orderId;
		
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeaway_refund_schedule_layout);
		// Read before initWidget, whose last step sends them in the first request.
		shopId = getIntent().getStringExtra("shopId");
		orderId = getIntent().getStringExtra("orderId");
		initWidget();		
	}
	
	private void initWidget(){
		rel_topMenu = (RelativeLayout) findViewById(R.id.takeaway_refundschedule_topmenu);
		btn_back = (Button) findViewById(R.id.takeaway_refundschedule_btn_back);
		tv_shopName = (TextView) findViewById(R.id.takeaway_refundschedule_tv_shopname);
		tv_orderNumber = (TextView) findViewById(R.id.takeaway_refundschedule_tv_ordernumber);
		tv_price = (TextView) findViewById(R.id.takeaway_refundschedule_tv_price);
		ll_products = (LinearLayout) findViewById(R.id.takeaway_refundschedule_ll_products);
		listView = (ListView) findViewById(R.id.takeaway_refundschedule_listview);
		// Created before getDetail, since the request posts its reply to this handler.
		handler = new MyHandler();
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		
		//设置监听
		btn_back.setOnClickListener(this);
		getDetail(GETDETAIL_WHAT);
	}
	
	/**
	 * @Title: getDetail 
	 * @Description:获取详情
	 * @param @param what      
	 * @return void
	 * @throws
	 */
	private void getDetail(int what){
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("appId","YOUR_APP_ID");
		map.put("memberId",getInfo().getUserId());
		map.put("shopId",shopId);
		map.put("orderId",orderId);
		WebServicePool requestPool = new WebServicePool(what, handler, "json", map2Json(map),
				"http://api.example", YYGYContants.TAKE_AWAY,METHOD_GETDETAIL );
		requestPool.doRequest(requestPool);
	}


	/**
	 * @Title: setData 
	 * @Description: 设置数据
	 * @return void
	 * @throws
	 */
	private void setData(){
		// The field is replaced by the reply's list, and a fresh adapter is made on each call
		// rather than reusing the old one.
		itemList = detailVo.getRefundSchedule();
		adapter = new TakeawayRefundScheduleAdapter(this,itemList);
		listView.setAdapter(adapter);
		// Called after setAdapter, since it works from the new adapter's rows.
		FunctionPublic.setListViewHeightBasedOnChildren(listView);
		tv_shopName.setText(detailVo.getShopName());
		tv_orderNumber.setText(detailVo.getOrderNumber());
		// The refund amount is shown as received with a ¥ prefix, e.g. 12.50 becomes ¥12.50.
		tv_price.setText("¥"+detailVo.getRefundPrice());
		//添加商品
		ll_products.removeAllViews();
		for(int i=0;i<detailVo.getProductList().size();i++){
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			// Each row reuses the cart item layout; the cart part and its divider are hidden and
			// the refund part is shown.
			View view = inflater.inflate(R.layout.takeaway_shoppingcart_dynitem_layout, null);
			View line = view.findViewById(R.id.takeaway_shoppingcart_dynitem_line);
			RelativeLayout rel_root = (RelativeLayout) view.findViewById(R.id.takeaway_shoppingcart_dynitem_rel_root);
			RelativeLayout rel_root2 = (RelativeLayout) view.findViewById(R.id.takeaway_refund_dynitem_rel_root);
			line.setVisibility(View.GONE);
			rel_root.setVisibility(View.GONE);
			rel_root2.setVisibility(View.VISIBLE);
			TextView tv_name = (TextView) view.findViewById(R.id.takeaway_refund_dynitem_tv_name);
			TextView tv_standard= (TextView) view.findViewById(R.id.takeaway_refund_dynitem_tv_standard);
			TextView tv_count = (TextView) view.findViewById(R.id.takeaway_refund_dynitem_tv_count);
			ImageView iv_img = (ImageView) view.findViewById(R.id.takeaway_refund_dynitem_iv_discount);
			tv_name.setText(detailVo.getProductList().get(i).getProductName());
			tv_count.setText("x"+detailVo.getProductList().get(i).getCount());
			tv_standard.setText(detailVo.getProductList().get(i).getStandardStr());
			// The discount icon is hidden only for the exact string "0.00"; any other text,
			// including "0", shows it.
			if ("0.00".equals(detailVo.getProductList().get(i).getPriceSign())) {
				iv_img.setVisibility(View.GONE);
			} else {
				iv_img.setVisibility(View.VISIBLE);
			}
			ll_products.addView(view);
			rel_root.setTag(i);
			rel_root.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					int index = (Integer) v.getTag();
					return false;
				}
			});
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
			case R.id.takeaway_refundschedule_btn_back:
				finish();
				break;
		}
		
	}
	/*********处理线程传出消息**********/
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData();
			// The reply body comes from the bundle under "soresult"; only GETDETAIL_WHAT messages
			// are handled, and others are ignored.
			String result = msg.getData().getString("soresult");
			if(msg.what == GETDETAIL_WHAT){
				// Success needs the reply to be neither the no-data nor the web-error marker and
				// to pass checkResult.
				if (!WebServiceRequest.NO_DATA.equals(result)&&!WebServiceRequest.WEB_ERROR.equals(result)&&YYGYContants.checkResult(result))
				{
					load.hidden();
					// The whole reply maps onto the vo, which setData then reads.
					detailVo = JsonParserUtil.parseJson2Vo(result, TakeawayRefundScheduleVo.class);
					setData();
				} else
				{
					// On failure the error view offers a retry that shows the loading state and
					// repeats the same request with the stored shopId and orderId.
					load.showError(R.string.loadfail, true, false,"255");
					load.setInterfaceRef(new IReloadDataProgress()
					{
						@Override
						public void reloadData()
						{
							load.show(R.string.loaddata, true, true,"255");
							getDetail(GETDETAIL_WHAT);
						}
					});
				}
			}
		
		}
	}
}
