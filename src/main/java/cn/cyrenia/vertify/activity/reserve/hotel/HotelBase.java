/*
 * Runs the hotel booking home screen: a header with a banner, city, stay dates, keyword and filter
 * summary sits above a paged list of recommended hotels. getDetail sends the page request, and
 * MyHandler receives the reply on the UI thread and passes the parsed lists to setData and
 * checkResult. The filter popup edits pending price and category fields; only its confirm button
 * copies them into the sure* fields and startLevel that the search button sends. The calendar
 * popup reports a range through the DatePickerController callbacks, which update the date fields
 * and then call setTime to redraw the labels.
 */
package cn.cyrenia.vertify.activity.reserve.hotel;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.DateUtil;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.mcd.vo.reserve.hotel.HotelInfoVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.MZBannerView;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.mcd.widget.PullDownListView.OnFootRefreshListener;
import cn.cyrenia.mcd.widget.PullDownListView.OnRefreshListener;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.SeekRangeBar;
import cn.cyrenia.mcd.widget.canlendarListview.DatePickerController;
import cn.cyrenia.mcd.widget.canlendarListview.DayPickerView;
import cn.cyrenia.mcd.widget.canlendarListview.SimpleMonthAdapter.CalendarDay;
import cn.cyrenia.mcd.widget.canlendarListview.SimpleMonthAdapter.SelectedDays;
import cn.cyrenia.mcd.widget.mzbanner.MZHolderCreator;
import cn.cyrenia.mcd.widget.mzbanner.MZViewHolder;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgSubmit3011Act;
import cn.cyrenia.vertify.activity.reserve.hotel.adapter.ReserveHotelCardAdapter;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelBase extends BaseAct implements OnClickListener, DatePickerController{
	
	
	private PullDownListView listView;
	private RelativeLayout rel_topMenu;
	private LoadDataProgress load;
	private MyHandler handler;
	private View headView;
	private Dialog loadDialog;
	/**
	 * Message code that routes a web-service reply to the list-loading branch of MyHandler.
	 */
	private final int GETDETAIL_WHAT = 1;
	/**
	 * Request code for the city picker, checked in onActivityResult.
	 */
	private final int CITY_REQUEST = 2;
	private final String METHOD_GETDETAIL = "getReserveHotelBase";
	private ReserveHotelCardAdapter adapter;
	private PopupWindow mPopupCalendar;
	
	private TextView tv_startTime,tv_endTime,tv_location;
	private EditText et_key;
	private LinearLayout ll_filter,ll_myLocation,ll_start,ll_end;
	private Button btn_search;
	/**
	 * Check-in (mYear/mMonth/mDay) and check-out (mNext*) dates, with months counted from 1; all
	 * zero until setTime first fills in today and tomorrow.
	 */
	private int mYear, mMonth, mDay, mNextYear, mNextMonth, mNextDay, maxDay;  
	private String timeRange,startTime,endTime;
	private boolean isBound;
	private TextView tv_startWeek,tv_endWeek,tv_nightNum;
	private boolean isNolimit = true;
	private Button btn_back,btn_reset,btn_sure;
	private LinearLayout rootView;
	private ImageView iv_close;
	/**
	 * Pending price bounds from the seek bar; a high bound above 1000 means no upper limit, and
	 * 1001 is the default for that case.
	 */
	private int lowPrice = 0;
	private int highPrice = 1001;
	private boolean isEconomy,isDepartment,is2Start,is3Start,is4Start,is5Start;
	/**
	 * Confirmed filter values, copied from the pending ones only by the filter confirm button; the
	 * search button reads only these.
	 */
	private boolean sureEconomy,sureDepartment,sure2Start,sure3Start,sure4Start,sure5Start;
	private int sureLowPrice = 0;
	private int sureHighPrice = 1001;
	private TextView tv_filter,tv_noLimit,tv_partment,tv_economy,tv_2start,tv_3start,tv_4start,tv_5start;
	private SeekRangeBar mSeekRangeBar;//滑动条
	private TextView tv_priceRange;//价格
	private PopupWindow mPopWindow;//筛选条件弹框
	private String cityCode;
	/**
	 * Comma-separated category codes built on filter confirm, or "0" for no limit.
	 */
	private String startLevel;
	private MZBannerView mzBannerView;
	private ClientInitInfoHelpler mHelper;
	/**
	 * Total hotel count from the last reply, kept as text and used by checkResult to drive the
	 * list footer.
	 */
	private String count;
	/**
	 * The adapter is built on this same list object, so it is only cleared and appended in place,
	 * never replaced.
	 */
	ArrayList<HotelInfoVo> itemList = new ArrayList<HotelInfoVo>();
	ArrayList<HotelInfoVo> bannerList = new ArrayList<HotelInfoVo>();
	/**
	 * Next page to request; reset to 1 by pull-to-refresh and advanced by setData only when a page
	 * brings items.
	 */
	private int currPage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reserve_hotel_base);
		initWidget();
	}
	
	private void initWidget() {
		btn_back = (Button) findViewById(R.id.reserve_hotel_base_btn_back);
		listView = (PullDownListView)findViewById(R.id.reserve_hotel_base_listview);
		rel_topMenu= (RelativeLayout) findViewById(R.id.reserve_hotel_base_topmenu);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		handler = new MyHandler();
		loadDialog = createLoadingDialog(R.string.loaddata);
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);  
		rootView = (LinearLayout) findViewById(R.id.reserve_hotel_base_rootview);
		headView = inflater.inflate(R.layout.reserve_hotel_basehead, null);//获取headView
		
		mzBannerView = (MZBannerView) headView.findViewById(R.id.reserve_hotel_base_head_banner);
		tv_location = (TextView) headView.findViewById(R.id.reserve_hotel_base_head_tv_location);
		ll_myLocation = (LinearLayout) headView.findViewById(R.id.reserve_hotel_base_head_my_location);
		ll_start = (LinearLayout) headView.findViewById(R.id.reserve_hotel_base_head_ll_start);
		ll_end = (LinearLayout) headView.findViewById(R.id.reserve_hotel_base_head_ll_end);
		tv_filter = (TextView) headView.findViewById(R.id.reserve_hotel_base_head_tv_filter);
		tv_startTime = (TextView) headView.findViewById(R.id.reserve_hotel_base_head_ll_starttime);
		tv_endTime = (TextView) headView.findViewById(R.id.reserve_hotel_base_head_ll_endtime);
		et_key = (EditText) headView.findViewById(R.id.reserve_hotel_base_head_et);
		ll_filter = (LinearLayout) headView.findViewById(R.id.reserve_hotel_base_head_ll_filter);
		btn_search = (Button) headView.findViewById(R.id.reserve_hotel_base_head_btn_search);
		tv_startWeek = (TextView) headView.findViewById(R.id.reserve_hotel_base_head_ll_startweek);
		tv_endWeek = (TextView) headView.findViewById(R.id.reserve_hotel_base_head_ll_endweek);
		tv_nightNum = (TextView) headView.findViewById(R.id.reserve_hotel_base_head_tv_nightnum);
		
		et_key.setHintTextColor(FunctionPublic.convertColor("#d9d9d9"));
		tv_filter.setHintTextColor(FunctionPublic.convertColor("#d9d9d9"));
		mHelper = new ClientInitInfoHelpler(this, "YOUR_APP_ID");
		ButtonColorFilter.setButtonFocusChanged(btn_search);
		ll_filter.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		ll_start.setOnClickListener(this);
		ll_end.setOnClickListener(this);
		ll_myLocation.setOnClickListener(this);
		tv_location.setOnClickListener(this);
		tv_location.setText(""+mHelper.getBaiduCityName());
		// Every date field is still zero here, so setTime fills in a default stay of today to
		// tomorrow.
		setTime();
		initBanner();
		// The header is added before setData first sets the adapter, so the banner and search
		// controls sit at the top of the list.
		listView.addHeaderView(headView);
		initListView();
		btn_back.setOnClickListener(this);
		
		// Loads page 1; the reply arrives later in MyHandler.
		getDetail(GETDETAIL_WHAT);
	}
	
	

	@SuppressLint("SimpleDateFormat")
	private void initListView()
	{
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(HotelBase.this,HotelDetail.class);
				// List positions count the rows above the hotels, so position 2 maps to itemList
				// index 0.
				intent.putExtra("hotelId",itemList.get(position-2).getShopId());
				startActivity(intent);
				
			}

		});
		listView.setonRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				// Going back to page 1 makes setData clear the old items before adding the fresh
				// page.
				currPage = 1;
				getDetail(GETDETAIL_WHAT);
			}
		}, true);
		
		// 点击上拉加载更多
		listView.setonFootRefreshListener(new OnFootRefreshListener() {
			public void onFootRefresh() {
				// No page reset here: currPage already points past the last page that held items.
				getDetail(GETDETAIL_WHAT);
			}
		});
	}
	

	/**
	 * Sends one page request (20 items, page currPage) for this member; the pool posts the reply
	 * to handler with the given what code, so the result is handled asynchronously in MyHandler.
	 */
	private void getDetail(int what) {
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("currPage",currPage);
		map.put("pageSize",20);
		WebServicePool webServicePool =new WebServicePool(what, handler, "json", map2Json(map), "http://ws.hotel.example", YYGYContants.RESERVE_HOTEL_BASE,METHOD_GETDETAIL);
		webServicePool.doRequest(webServicePool);		
	}
	
	private void checkResult(){
		// Toast when nothing has been loaded yet.
		if(itemList.size() == 0){
			HQCHApplication.instance.initToast("暂无内容", 0);
		}
		if (itemList != null&&itemList.size()>0) {
			// Passes the server total and the loaded count so the list can tell whether more pages
			// exist; with no items both are 0.
			listView.onFootNodata(FunctionPublic.str2int(count), itemList.size());
		} else {
			listView.onFootNodata(0, 0);
		}
	}
	
	/**
	 * Page 1 replaces the list and later pages append to it; an empty or null page leaves currPage
	 * unchanged, so the next footer load asks for the same page again.
	 */
	private void setData(ArrayList<HotelInfoVo> list_skill){
		if(currPage == 1){
			itemList.clear();
		}
		if (list_skill != null&&list_skill.size()>0) {
			itemList.addAll(list_skill);
			currPage++;
		} 	
		// The adapter is made once and later only told the shared list changed.
		if (adapter == null) {
			adapter = new ReserveHotelCardAdapter(this, itemList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// The banner is rebuilt from the latest bannerList on every load and then restarted.
		mzBannerView.setPages(bannerList, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });
		mzBannerView.start();

	}

	/**
	 * Created in initWidget on the UI thread, so replies are handled where the views may be
	 * touched.
	 */
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// The reply body is carried in the message bundle under "soresult".
			String soResult = bundle.getString("soresult");
			if (msg.what == GETDETAIL_WHAT) {
				// Both refresh spinners are stopped whatever the outcome, since either a pull or a
				// footer load may have started this request.
				listView.onHeadRefreshComplete();
				listView.onFootRefreshComplete();
				// Success needs a reply that is neither the no-data nor the network-error marker
				// and that passes the app's own result check.
				if (!WebServiceRequest.NO_DATA.equals(soResult)&&!WebServiceRequest.WEB_ERROR.equals(soResult)&&YYGYContants.checkResult(soResult)) {
					load.hidden();
					try {
						JSONObject jsonObject = new JSONObject(soResult);
						// If this field is missing the exception is only logged and count keeps
						// its previous value.
						count=jsonObject.getString("recommendHotelCount");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// bannerList is replaced with a new list on each successful reply; setData
					// then hands it to the banner.
					bannerList = (ArrayList<HotelInfoVo>) JsonParserDyn.parseItem2Vo(soResult, new TypeToken<ArrayList<HotelInfoVo>>(){}.getType(),
							"bannerList");
					ArrayList<HotelInfoVo> list_skill = JsonParserDyn.parseItem2Vo(soResult, new TypeToken<ArrayList<HotelInfoVo>>(){}.getType(),
							"recommendHotelList");
					setData(list_skill);	
					checkResult();
				}else{
					// On failure an error view offers a retry that shows the loading view and asks
					// for the same currPage again.
					load.showError(R.string.loadfail, true, false, "255");
					load.setInterfaceRef(new IReloadDataProgress() {
						@Override
						public void reloadData() {
							load.show(R.string.loaddata, true, true, "255");
							getDetail(GETDETAIL_WHAT);
						}
					});
				}
			}
		}
	}
	
	/**
	 * Builds one banner page: the text block is hidden, so only the picture shows, and a tap opens
	 * a screen chosen by the item's dynamic type.
	 */
	private static class BannerViewHolder implements MZViewHolder<HotelInfoVo> {
		private RemoteImageView mImageView;
		private ImageView iv_tag,iv_tag2;
		private TextView tv_title,tv_subTitle;
		private LinearLayout ll_root;
        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = (RemoteImageView) view.findViewById(R.id.banner_image);
            
            iv_tag = (ImageView) view.findViewById(R.id.dyn_pay_banner_tag1);
            iv_tag2 = (ImageView) view.findViewById(R.id.dyn_pay_banner_tag2);
            tv_title = (TextView) view.findViewById(R.id.dyn_pay_banner_title);
            tv_subTitle = (TextView) view.findViewById(R.id.dyn_pay_banner_content);
            ll_root = (LinearLayout) view.findViewById(R.id.dyn_pay_banner_root);
            // Hides the title, subtitle and tags, leaving only the image visible.
            ll_root.setVisibility(View.GONE);
            return view;
        }

        @Override
        public void onBind(final Context context, int position, final HotelInfoVo data) {
            // 数据绑定
            mImageView.setImageUrl(data.getPicUrl());
            mImageView.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					// Type "2" opens the dynamic detail with a placeholder vo holding only the id,
					// passed in a bundle under "bund"; "5", "10" and "14" open product, form and
					// hotel screens with the id, and any other type does nothing.
					if("2".equals(data.getDynamicType())){//普通动态
						Intent it = new Intent(context,DynMsgDetail.class);
						DynMsgListReturnVo dynVo = new DynMsgListReturnVo();
						dynVo.setId(data.getDynamicId());
						it.putExtra("type", 2);
						Bundle bd = new Bundle();
						bd.putSerializable("vo", dynVo);
						it.putExtra("bund", bd);
						context.startActivity(it);
					}else if("5".equals(data.getDynamicType())){//商品动态
						Intent it = new Intent(context,BuyProductDetail.class);
						it.putExtra("id", data.getDynamicId());
						context.startActivity(it);
					}else if("10".equals(data.getDynamicType())){//表单动态
						Intent i = new Intent(context, DynMsgSubmit3011Act.class);
						i.putExtra("jumpType", 1);
						i.putExtra("formId", data.getDynamicId());
						context.startActivity(i);
					}else if("14".equals(data.getDynamicType())){//酒店动态
						Intent it2=new Intent(context,HotelDetail.class);
						it2.putExtra("hotelId",data.getDynamicId());
						context.startActivity(it2);
					}
				}
			});
        }
    }


	/**
	 * The filter popup is built once on first use and then just shown again, so its pending
	 * selections stay between openings.
	 */
	private void showPopupWindow() {

		if (mPopWindow == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.select_hotelstart, null);
			mPopWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			mPopWindow.setContentView(view);
			//初始化组件
			mSeekRangeBar = (SeekRangeBar) view.findViewById(R.id.hotel_filter_seekrangebar);
			tv_priceRange = (TextView) view.findViewById(R.id.hotel_filter_price_range);
			tv_noLimit = (TextView) view.findViewById(R.id.hotel_filter_nolimit);
			tv_partment = (TextView) view.findViewById(R.id.hotel_filter_partment);
			tv_economy = (TextView) view.findViewById(R.id.hotel_filter_economic);
			tv_2start = (TextView) view.findViewById(R.id.hotel_filter_two_start);
			tv_3start = (TextView) view.findViewById(R.id.hotel_filter_three_start);
			tv_4start = (TextView) view.findViewById(R.id.hotel_filter_four_start);
			tv_5start = (TextView) view.findViewById(R.id.hotel_filter_five_start);
			btn_reset = (Button) view.findViewById(R.id.hotel_filter_reset);
			btn_sure = (Button) view.findViewById(R.id.hotel_filter_sure);
			iv_close = (ImageView) view.findViewById(R.id.hotel_filter_close);
			ButtonColorFilter.setButtonFocusChanged(btn_reset);
			ButtonColorFilter.setButtonFocusChanged(btn_sure);
			//设置点击事件
			tv_noLimit.setOnClickListener(this);
			tv_partment.setOnClickListener(this);
			tv_economy.setOnClickListener(this);
			tv_2start.setOnClickListener(this);
			tv_3start.setOnClickListener(this);
			tv_4start.setOnClickListener(this);
			tv_5start.setOnClickListener(this);
			btn_reset.setOnClickListener(this);
			btn_sure.setOnClickListener(this);
			iv_close.setOnClickListener(this);
			// Colours the category buttons from the current pending flags as soon as the views
			// exist.
			setBtnColor();
			mSeekRangeBar.setEditable(true);
			mSeekRangeBar.setOnSeekBarChangeListener(new SeekRangeBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekRangeBar seekRangeBar, double progressLow, double progressHigh) {
					// The progress is divided by 4.5 and truncated before multiplying by 50, so
					// prices move in steps of 50; e.g. progress 45 gives 45/4.5 = 10, so 500.
					lowPrice = (int)(progressLow/4.5)*50;
					highPrice = (int)(progressHigh/4.5)*50;
					// Near the top end the step can land at or under 1000, e.g. progress 91 gives
					// 20*50 = 1000; it is raised to 1001 so confirm also treats it as unlimited.
					// Progress 100 gives 22*50 = 1100, already above 1000.
					if(progressHigh > 90 && highPrice <= 1000){
						highPrice = 1001;
					}
					// The label shows unlimited whenever the high thumb is past 90, matching the
					// upper-bound rule above.
					tv_priceRange.setText(YYGYContants.moneyFlag+lowPrice+"-"+(progressHigh > 90 ? "不限" : (YYGYContants.moneyFlag+highPrice)));
				}
			});
			
			mPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
			
		} else {
			mPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
		}

	
	}

	/**
	 * The full-screen calendar popup is built once and reused; this activity is its controller, so
	 * a picked range arrives in onDateRangeSelected, and the close and confirm buttons arrive in
	 * onClick.
	 */
	private void showPopupWindowCalendar() {
		if (mPopupCalendar == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.calendarview, null);
			mPopupCalendar = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			mPopupCalendar.setContentView(view);
			DayPickerView dayPickerView = (DayPickerView) view
					.findViewById(R.id.calendar_view);
			ImageView closeView=(ImageView)view.findViewById(R.id.hotel_calendar_close);
			Button sureButton = (Button) view.findViewById(R.id.hotel_calendar_sure);
			closeView.setOnClickListener(this);
			dayPickerView.setController(this);
			sureButton.setOnClickListener(this);
			mPopupCalendar.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
			
		} else {
			mPopupCalendar.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
		}

	}
	
	/**
	 * 初始化轮播图
	 */
	private void initBanner() {
        
        //设置banner点击事件回调
        mzBannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {

			@Override
			public void onPageClick(View view, int position) {
				
			}
        });
        
        //设置page切换事件
        mzBannerView.addPageChangeLisnter(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			
			}
        });
        // 设置指示器是否可见
        mzBannerView.setIndicatorVisible(true);
    }

	/**
	 * One listener serves the header, the filter popup and the calendar popup, told apart by view
	 * id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reserve_hotel_base_btn_back:
			finish();
			break;
		case R.id.reserve_hotel_base_head_ll_start:
		case R.id.reserve_hotel_base_head_ll_end:
			showPopupWindowCalendar();
			break;
		case R.id.reserve_hotel_base_head_my_location:
			// The location is read synchronously, so the dialog is shown and hidden within this
			// one click.
			loadDialog.show();
			tv_location.setText(""+YYGYContants.LOCATION_DETAIL_STREET);
			cityCode = mHelper.getBaiduCityCode();
			loadDialog.hide();
			break;
		case R.id.reserve_hotel_base_head_btn_search:
			Intent it = new Intent(this,HotelFilterResultList.class);
			it.putExtra("startTime", startTime);
			it.putExtra("endTime", endTime);
			// Sends only the confirmed filter values; startLevel falls back to "0" if the filter
			// was never confirmed, and cityCode falls back to the helper's city.
			it.putExtra("startLevel", StringUtil.isNull(startLevel)?"0":startLevel);
			it.putExtra("lowPrice", sureLowPrice);
			it.putExtra("highPrice", sureHighPrice);
			it.putExtra("myLocation", YYGYContants.LOCATION);
			it.putExtra("cityCode", StringUtil.isNull(cityCode)?mHelper.getBaiduCityCode():cityCode);
			it.putExtra("keyWord", et_key.getText().toString().trim());
			// Category flags are sent as "1" when set and as an empty string otherwise.
			it.putExtra("is2Start", sure2Start?"1":"");
			it.putExtra("is3Start", sure3Start?"1":"");
			it.putExtra("is4Start", sure4Start?"1":"");
			it.putExtra("is5Start", sure5Start?"1":"");
			it.putExtra("isEconomy", sureEconomy?"1":"");
			it.putExtra("isDepartment", sureDepartment?"1":"");
			this.startActivity(it);
			break;
		case R.id.reserve_hotel_base_head_tv_location:
			startActivityForResult(new Intent(this,HotelCityList.class), CITY_REQUEST);
			break;
		case R.id.reserve_hotel_base_head_ll_filter:
			showPopupWindow();
			break;
		case R.id.hotel_filter_nolimit:
			isNolimit = true;
			isDepartment = false;
			isEconomy = false;
			is2Start = false;
			is3Start = false;
			is4Start = false;
			is5Start = false;
			setBtnColor();
			break;
		// A category tap only turns it on; categories are cleared only by no-limit or reset, which
		// also set isNolimit back.
		case R.id.hotel_filter_partment:
			isNolimit = false;
			isDepartment = true;
			setBtnColor();
			break;
		case R.id.hotel_filter_economic:
			isNolimit = false;
			isEconomy = true;
			setBtnColor();
			break;
		case R.id.hotel_filter_two_start:
			isNolimit = false;
			is2Start = true;
			setBtnColor();
			break;
		case R.id.hotel_filter_three_start:
			isNolimit = false;
			is3Start = true;
			setBtnColor();
			break;
		case R.id.hotel_filter_four_start:
			isNolimit = false;
			is4Start = true;
			setBtnColor();
			break;
		case R.id.hotel_filter_five_start:
			isNolimit = false;
			is5Start = true;
			setBtnColor();
			break;
		case R.id.hotel_filter_reset:
			isNolimit = true;
			isDepartment = false;
			isEconomy = false;
			is2Start = false;
			is3Start = false;
			is4Start = false;
			is5Start = false;
			// Moves the seek bar back to its full 0–100 range along with clearing the categories.
			mSeekRangeBar.setProgressLow(0);
			mSeekRangeBar.setProgressHigh(100);
			setBtnColor();
			break;
		case R.id.hotel_filter_sure:
			// Builds the summary text from the pending values; a high price above 1000 is shown as
			// unlimited.
			tv_filter.setText(YYGYContants.moneyFlag+lowPrice+"-"+(highPrice >1000 ? "不限" : (YYGYContants.moneyFlag+highPrice))+" "+(isDepartment?" 客栈/公寓":"")+
					(isEconomy?" 经济连锁":"")+(is2Start?" 二星/其他":"")+(is3Start?" 三星/舒适":"")+
					(is4Start?" 四星/高档":"")+(is5Start?" 五星/豪华":""));
			if(isNolimit){
				startLevel = "0";
			}else{
				// Codes: apartment 1, economy 2, two-star 3, three-star 4, four-star 5, five-star
				// 6; e.g. economy plus three-star gives "2,4," and then "2,4". isNolimit is false
				// only after some category was set, so the string is never empty before the
				// trailing comma is cut.
				startLevel = (isDepartment?"1,":"")+(isEconomy?"2,":"")+(is2Start?"3,":"")
						+(is3Start?"4,":"")+(is4Start?"5,":"")+(is5Start?"6,":"");
				startLevel = startLevel.substring(0, startLevel.length()-1);
			}
			// Only now do the pending choices become the values that search will send.
			sureLowPrice = lowPrice;
			sureHighPrice = highPrice;
			sureEconomy = isEconomy;
			sureDepartment = isDepartment;
			sure2Start = is2Start;
			sure3Start = is3Start;
			sure4Start = is4Start;
			sure5Start = is5Start;
			mPopWindow.dismiss();
			break;
		case R.id.hotel_filter_close:
			mPopWindow.dismiss();
			break;
		case R.id.hotel_calendar_close:
			mPopupCalendar.dismiss();
			break;
		case R.id.hotel_calendar_sure:
			// A range longer than 45 days keeps the calendar open with a warning; otherwise
			// confirm just closes it.
			if(isBound){
				initToast("不能超过45天");
			}else{
				mPopupCalendar.dismiss();
			}
			break;
		}


	}
	
	/**
	 * 设置筛选按钮颜色
	 */
	private void setBtnColor(){
		if(isNolimit){
			tv_noLimit.setBackgroundResource(R.drawable.red_cornor_shape_btnbg);
			tv_noLimit.setTextColor(Color.WHITE);
		}else{
			tv_noLimit.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
			FunctionPublic.setTextColor(tv_noLimit, "#666666");
		}
		if(isDepartment){
			tv_partment.setBackgroundResource(R.drawable.red_cornor_shape_btnbg);
			tv_partment.setTextColor(Color.WHITE);
		}else{
			tv_partment.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
			FunctionPublic.setTextColor(tv_partment, "#666666");
		}
		if(isEconomy){
			tv_economy.setBackgroundResource(R.drawable.red_cornor_shape_btnbg);
			tv_economy.setTextColor(Color.WHITE);
		}else{
			tv_economy.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
			FunctionPublic.setTextColor(tv_economy, "#666666");
		}
		if(is2Start){
			tv_2start.setBackgroundResource(R.drawable.red_cornor_shape_btnbg);
			tv_2start.setTextColor(Color.WHITE);
		}else{
			tv_2start.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
			FunctionPublic.setTextColor(tv_2start, "#666666");
		}
		if(is3Start){
			tv_3start.setBackgroundResource(R.drawable.red_cornor_shape_btnbg);
			tv_3start.setTextColor(Color.WHITE);
		}else{
			tv_3start.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
			FunctionPublic.setTextColor(tv_3start, "#666666");
		}
		if(is4Start){
			tv_4start.setBackgroundResource(R.drawable.red_cornor_shape_btnbg);
			tv_4start.setTextColor(Color.WHITE);
		}else{
			tv_4start.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
			FunctionPublic.setTextColor(tv_4start, "#666666");
		}
		if(is5Start){
			tv_5start.setBackgroundResource(R.drawable.red_cornor_shape_btnbg);
			tv_5start.setTextColor(Color.WHITE);
		}else{
			tv_5start.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
			FunctionPublic.setTextColor(tv_5start, "#666666");
		}
	}
	
	 /**
	  * Lets the calendar offer dates up to the end of next year.
	  */
	 @Override
	    public int getMaxYear() {
	        Calendar c=Calendar.getInstance();
	        int currentYear=c.get(Calendar.YEAR);
	        return currentYear+1;
	    }

	    @Override
	    public void onDayOfMonthSelected(int year, int month, int day) {

	    }

	    /**
	     * Stores the picked range in the date fields and, if it is at most 45 days, redraws the
	     * labels through setTime, which skips its defaults because the fields are no longer zero.
	     */
	    @Override
		public void onDateRangeSelected(SelectedDays<CalendarDay> selectedDays) {  
	        mYear = selectedDays.getFirst().getYear();  
	        mMonth = (selectedDays.getFirst().getMonth() + 1) > 12 ? 1 
	                : (selectedDays.getFirst().getMonth() + 1);//月从0开始，所以需要+1
	        mDay = selectedDays.getFirst().getDay();  
	        mNextYear = selectedDays.getLast().getYear();  
	        mNextMonth = (selectedDays.getLast().getMonth() + 1) > 12 ? 1  
	                : (selectedDays.getLast().getMonth() + 1);  
	        mNextDay = selectedDays.getLast().getDay();  
	   
	        // The dates are turned back into Date values just to count whole days between them.
	        String pickStart = mYear + "-" + mMonth + "-" + mDay;
	        String pickEnd = mNextYear + "-" + mNextMonth + "-" + mNextDay;
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	        Date date1 = null;
			try {
				date1 = sdf.parse(pickStart);
				Date date2 = sdf.parse(pickEnd);
				 long d1l = date1.getTime();
			     long d2l = date2.getTime();
			     long ml= 24 * 60 * 60 * 1000;
			     // Whole days from check-in to check-out, truncated; e.g. a 50-day span sets
			     // isBound.
			     long bei = (d2l - d1l) / ml;
			     if(bei > 45){
			    	 // Over the limit the date fields already hold the new range, but setTime is
			    	 // not called, so startTime, endTime and the labels keep the old stay.
			    	 isBound = true;
			     }else{
			    	 isBound = false;
			    	 setTime(); 
			     }
			} catch (ParseException e) {
				e.printStackTrace();
			}             

	    }

		@Override
		public void onSelectFinish() {
			
		}  
		
		/**
		 * Takes the chosen city's code and name from the city picker; other results and
		 * cancellations are ignored.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if(requestCode == CITY_REQUEST&&resultCode == RESULT_OK){
				cityCode = data.getStringExtra("cityCode");
				tv_location.setText(""+data.getStringExtra("cityName"));
			}
		}
		
		/**
		 * Fills in today and tomorrow only when every date field is zero, then always rebuilds the
		 * date strings, labels, weekdays and night count from the fields.
		 */
		private void setTime(){
			if ((mYear == 0) && (mMonth == 0) && (mDay == 0)) {			
				Calendar c = Calendar.getInstance();  
		        mYear = c.get(Calendar.YEAR);  
		        mMonth = c.get(Calendar.MONTH) + 1;  
		        mDay = c.get(Calendar.DAY_OF_MONTH);
		        // Days in the current month, with any year divisible by 4 counted as a leap year.
		        switch (mMonth) {
					case 1:
					case 3:
					case 5:
					case 7:
					case 8:
					case 10:
					case 12:
						maxDay = 31;
						break;
					case 2:
						if (mYear  % 4 == 0) {
				            maxDay = 29;
				        } else {
				            maxDay = 28;
				        }
				        break;
					default :
						maxDay = 30;
					break;
				}
		        // Tomorrow rolls over at month end, and also at year end in month 12: day 31 of
		        // month 12 becomes day 1 of month 1 of the next year.
		        mNextYear = (mDay + 1 > maxDay) && (mMonth + 1 > 12) ? (mYear + 1) 
						: mYear;  
				mNextMonth = (mDay + 1) > maxDay ? ((mMonth + 1 > 12) ? 1 : (mMonth + 1)) 
						: mMonth;  
				mNextDay = (mDay + 1) > maxDay ? 1 : (1 + mDay);
			}
			// The strings use unpadded numbers such as "2-5"; the parse below still accepts them
			// with the yyyy-MM-dd pattern.
			startTime = mYear + "-" + mMonth + "-" + mDay;
			endTime = mNextYear + "-" + mNextMonth + "-" + mNextDay;
			timeRange = startTime + "/" + endTime;
			
			tv_startTime.setText(mMonth+"月"+mDay+"日");
			tv_endTime.setText(mNextMonth+"月"+mNextDay+"日");
			Date date1 = null;
			Date date2 = null;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				date1 = sdf.parse(startTime);
				date2 = sdf.parse(endTime);

			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Both sides are formatted with the same padded pattern, so the comparison is by
			// calendar day only.
			String day = sdf.format(new Date());
			String afterDay = sdf.format(date1);
			tv_startWeek.setText(DateUtil.getWeekOfDate(date1));
			tv_endWeek.setText(DateUtil.getWeekOfDate(date2));
			if(day.equals(afterDay)){//入住日期为当天时显示为今天
				tv_startWeek.setText("今天");
			}
			// Nights are the millisecond gap divided by one day; today to tomorrow gives 1.
			tv_nightNum.setText("共"+((date2.getTime() - date1.getTime())/86400000)+"晚");
		}

}
