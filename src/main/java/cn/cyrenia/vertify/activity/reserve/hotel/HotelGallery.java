/*
 * Shows a hotel's photo gallery as four category tabs above a paged pull-down list. A tab click or
 * a pull-down resets currPage to 1 and calls getDetail, while reaching the list footer asks for
 * the next page. getDetail posts a JSON request whose reply comes back on MyHandler. MyHandler
 * passes the parsed PicVo items to setData, which fills the shared itemList behind the adapter,
 * and then checkResult updates the footer from the server's count. The fields isLoad, currPage and
 * handler keep one live request and decide whether a reply replaces the list or extends it.
 */
package cn.cyrenia.vertify.activity.reserve.hotel;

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
import cn.cyrenia.mcd.vo.reserve.hotel.PicVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.reserve.hotel.adapter.HotelGalleryAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店相册
 * 
 * 
 */
public class HotelGallery extends BaseAct implements View.OnClickListener {
	private final int GETDETAIL_WHAT = 1;
	private MyHandler handler;
	private final String METHOD_GETDETAIL = "hotelGallery";

	private LinearLayout ll_pic1, ll_pic2, ll_pic3, ll_pic4;
	private View line1, line2, line3, line4;
	private TextView tv1, tv2, tv3, tv4;
	private Button btn_back;
	private RelativeLayout rel_topMenu;

	private PullDownListView listView;
	private HotelGalleryAdapter adapter;
	private LoadDataProgress load;

	/**
	 * Category sent with each request; only the tab clicks set it, with tabs one to four giving
	 * "0" to "3".
	 */
	private String type;// 分类 0 1 2 3
	/**
	 * Total item count from the last reply that carried one, kept as text.
	 */
	private String count;//总条数
	/**
	 * Next page to request. setData raises it after each non-empty page, so after a first page of
	 * 21 items a footer load asks for page 2; a tab click or pull-down puts it back to 1.
	 */
	private int currPage = 1;//页面
	private String shopId;//酒店id
	/**
	 * The adapter holds this same list, so it is cleared and appended in place and never
	 * reassigned.
	 */
	private ArrayList<PicVo> itemList = new ArrayList<PicVo>();//图片集
	ArrayList<String> urls = new ArrayList<String>();//urls
	private List<Integer> listDrawable = new ArrayList<Integer>();
	/**
	 * Set by getDetail and cleared by setData or by a failed reply; while it is set, footer loads
	 * are dropped.
	 */
	private boolean isLoad = false;//是否正在下载
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hotel_gallery);
		shopId = getIntent().getStringExtra("shopId");
		initWidget();
	}

	private void initWidget() {
		ll_pic1 = (LinearLayout) findViewById(R.id.hotel_gallery_pic1);
		ll_pic2 = (LinearLayout) findViewById(R.id.hotel_gallery_pic2);
		ll_pic3 = (LinearLayout) findViewById(R.id.hotel_gallery_pic3);
		ll_pic4 = (LinearLayout) findViewById(R.id.hotel_gallery_pic4);
		line1 = findViewById(R.id.hotel_gallery_line1);
		line2 = findViewById(R.id.hotel_gallery_line2);
		line3 = findViewById(R.id.hotel_gallery_line3);
		line4 = findViewById(R.id.hotel_gallery_line4);

		tv1 = (TextView) findViewById(R.id.hotel_gallery_tv1);
		tv2 = (TextView) findViewById(R.id.hotel_gallery_tv2);
		tv3 = (TextView) findViewById(R.id.hotel_gallery_tv3);
		tv4 = (TextView) findViewById(R.id.hotel_gallery_tv4);

		btn_back = (Button) findViewById(R.id.hotel_gallery_btn_back);
		rel_topMenu = (RelativeLayout) findViewById(R.id.hotel_gallery_topmenu);

		listView = (PullDownListView) findViewById(R.id.hotel_gallery_listview);
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);

		FunctionPublic.setBackgroundColor(
				HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		// Must exist before the first tab click below, because getDetail hands it to the request.
		handler = new MyHandler();
		btn_back.setOnClickListener(this);

		ll_pic1.setOnClickListener(this);
		ll_pic2.setOnClickListener(this);
		ll_pic3.setOnClickListener(this);
		ll_pic4.setOnClickListener(this);
		
		// Selects the first tab through onClick, which starts the first load with type "0".
		ll_pic1.performClick();
		
		
		listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting to 1 makes setData clear the list and lets this call replace a pending
				// request.
				currPage = 1;
				getDetail(1);
			}
		}, true);

		listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
					@Override
					public void onFootRefresh() {
						// Keeps currPage, so it asks for the page after the last non-empty one.
						getDetail(1);
					}
				});
	}

	
	
	/**
	 * Only one request runs at a time: a call made while one is pending is ignored, not queued,
	 * unless currPage is 1; then it replaces the pending one, whose reply is no longer used.
	 * The page sent is always currPage, whatever pageNo is. Every caller passes 1, the same value
	 * the handler checks as GETDETAIL_WHAT.
	 */
	private void getDetail(int pageNo) {
		//判断是否正在下载
		if(isLoad){
			if(currPage != 1){
				return;
			}
			handler = new MyHandler();
		}
		
		isLoad = true;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("shopId", shopId);
		map.put("type", type);
		map.put("currPage", currPage);
		map.put("pageSize", 21);
		WebServicePool pool = new WebServicePool(pageNo, handler, "json",
				map2Json(map), "http://ws.service.example",
				YYGYContants.RESERVE_HOTEL_BASE, METHOD_GETDETAIL);
		pool.doRequest(pool);
	}

	
	private void checkResult() {
		// A category with no pictures leaves itemList empty after the reply, which triggers this
		// toast.
		if(itemList.size() == 0){
			HQCHApplication.instance.initToast("暂无内容", 0);
		}
		
		if (itemList != null && itemList.size() > 0) {
			// Passes the server total and the number of items held; with count "30" and 21 items,
			// the footer gets 30 and 21.
			listView.onFootNodata(FunctionPublic.str2int(count),itemList.size());
		} else {
			listView.onFootNodata(0, 0);
		}
	}

	
	private void setData(ArrayList<PicVo> itemListTmp){
		isLoad = false;
		// Page 1 means a new tab or a pull-down, so the old pictures are dropped before the new
		// ones are added.
		if(currPage == 1){
			itemList.clear();
		}
		
		// An empty or unparsed page leaves currPage unchanged, so the next footer load asks for
		// the same page again.
		if (itemListTmp != null && itemListTmp.size() > 0) {
			itemList.addAll(itemListTmp);
			currPage++;
		}
		
		// The adapter is built once over itemList; later replies only notify it.
		if(adapter == null){
			adapter = new HotelGalleryAdapter(itemList, HotelGallery.this);
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hotel_gallery_pic1:
			// setStyle greys all four labels and hides all underlines before this tab's label and
			// underline are set, so only one tab looks selected.
			setStyle();
			tv1.setTextColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
			line1.setVisibility(View.VISIBLE);
			FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, line1);
			type = "0";
			// Set before getDetail so that a pending request for another tab is replaced, not
			// kept.
			currPage = 1;
			getDetail(1);
			break;
		case R.id.hotel_gallery_pic2:
			setStyle();
			tv2.setTextColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
			line2.setVisibility(View.VISIBLE);
			FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, line2);
			type = "1";
			currPage = 1;
			getDetail(1);
			break;
		case R.id.hotel_gallery_pic3:
			setStyle();
			tv3.setTextColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
			line3.setVisibility(View.VISIBLE);
			FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, line3);
			type = "2";
			currPage = 1;
			getDetail(1);
			break;
		case R.id.hotel_gallery_pic4:
			setStyle();
			tv4.setTextColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
			line4.setVisibility(View.VISIBLE);
			FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, line4);
			type = "3";
			currPage = 1;
			getDetail(1);
			break;
		case R.id.hotel_gallery_btn_back:
			finish();
			break;
		default:
			break;
		}

	}

	private void setStyle() {

		tv1.setTextColor(FunctionPublic.convertColor("#666666"));
		tv2.setTextColor(FunctionPublic.convertColor("#666666"));
		tv3.setTextColor(FunctionPublic.convertColor("#666666"));
		tv4.setTextColor(FunctionPublic.convertColor("#666666"));
		
		line1.setVisibility(View.GONE);
		line2.setVisibility(View.GONE);
		line3.setVisibility(View.GONE);
		line4.setVisibility(View.GONE);

	}

	/**
	 * Created on the UI thread, so replies are handled there and may touch the views. Replies
	 * reaching a handler other than the current one are ignored.
	 */
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (this != handler) {
				return;
			}
			Bundle bundle = msg.getData();
			String result = bundle.getString("soresult");
			if (msg.what == GETDETAIL_WHAT) {
				// Both refresh indicators are closed, whichever gesture started the load.
				listView.onHeadRefreshComplete();
				listView.onFootRefreshComplete();
				// Empty replies, network errors and replies that fail YYGYContants.checkResult all
				// take this failure path.
				if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {// 获取失败
					// 允许重新加载
					isLoad = false;
					load.showError(R.string.loadfail, true,false,"255");
					// The retry reuses the current type and currPage.
					load.setInterfaceRef(new IReloadDataProgress() {

						@Override
						public void reloadData() {
							load.show(R.string.loaddata, true,true,"255");
							getDetail(1);
						}
					});
				} else {
					load.hidden();
					try {
						JSONObject object = new JSONObject(result);
						// If the reply has no count, the exception is logged and the previous
						// count stays.
						count = object.getString("count");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					ArrayList<PicVo> itemListTmp = JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<PicVo>>() {}.getType(), "picList");
					
					// setData must run before checkResult, since checkResult reads the updated
					// itemList size.
					setData(itemListTmp);
					checkResult();
				}

			}
		}
	}
}
