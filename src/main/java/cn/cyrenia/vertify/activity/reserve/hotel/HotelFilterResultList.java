/*
 * Shows a paged list of hotels matching the search parameters passed in the launching Intent, and
 * lets the user refine it by date range, star level, price range and sort order. Each change or
 * pull gesture updates the request fields and calls getDetail, which posts a JSON web-service
 * request; the reply comes back to MyHandler, which parses it and passes the rows to setData and
 * then checkResult. getDetail, setData and the handler share currPage and isComplete, so only one
 * request is live at a time and pages are appended in order. The calendar, filter and sort popups
 * are inflated on first use and reused after that.
 */
package cn.cyrenia.vertify.activity.reserve.hotel;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.hotel.HotelInfoVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.mcd.widget.SeekRangeBar;
import cn.cyrenia.mcd.widget.canlendarListview.DatePickerController;
import cn.cyrenia.mcd.widget.canlendarListview.DayPickerView;
import cn.cyrenia.mcd.widget.canlendarListview.SimpleMonthAdapter;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.reserve.hotel.adapter.HotelFilterListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据酒店筛选自定义列表页
 * 
 */
public class HotelFilterResultList extends BaseAct implements View.OnClickListener,DatePickerController
{

	private Button btn_back, btn_reset, btn_sure;
	private LinearLayout ll_calendar, ll_topMenu, ll_search, ll_sort, ll_start, root_view;
	private PullDownListView listView;
	private TextView tv_startTime, tv_endTime;// 开始时间和结束时间
	/**
	 * Each popup is inflated on its first show and reused afterwards. The filter and sort popups
	 * are shown below baseLine; the calendar is shown at the bottom of root_view.
	 */
	private PopupWindow mPopupCalendar;// 日历选择指针
	private PopupWindow mPopWindow;// 酒店等级等筛选布局
	private PopupWindow mPopupSort;

	private View baseLine;
	/**
	 * Exists only after the filter popup has been shown once; reset uses it.
	 */
	private SeekRangeBar mSeekRangeBar;// 价格选择器
	private TextView tv_priceRange,// 价格区间
			tv_noLimit,// 不限
			tv_partment, tv_economy,// 公寓、经济
			tv_2start, tv_3start, tv_4start, tv_5start;// 各星级

	private TextView tv_sostName;// 排序名

	/**
	 * Shown after a sort option is picked, and hidden when a reply reaches the current handler.
	 */
	private Dialog loadDialog;
	/**
	 * The handler checks msg.what against the literal 1, so this value and that check must change
	 * together.
	 */
	private final int GETDETAIL_WHAT = 1;
	private final String METHOD_GETDETAIL = "getFliterHotelList";

	// 传递过来的参数
	private String startTime, endTime, startLevel, keyWord, myLocation, cityCode, count;
	/**
	 * Whole currency amounts sent with every request. They start from the Intent (0 when missing)
	 * and are overwritten while the price slider is dragged.
	 */
	private int highPrice, lowPrice;
	/**
	 * Selected hotel types. onCreate sets them from the Intent; the filter popup buttons change
	 * them, and its confirm button turns them into startLevel. isNolimit only drives button
	 * colours.
	 */
	private boolean is2Start, is3Start, is4Start, is5Start, isEconomy, isDepartment,isNolimit = true;
	/**
	 * Sort code sent to the server: 0 recommended, 1 price low to high, 2 price high to low, 3
	 * rating, 4 distance.
	 */
	private String sort="0";

	/**
	 * Rows shown so far, across all loaded pages. The adapter is built on this same object, so it
	 * is changed in place and never replaced.
	 */
	private ArrayList<HotelInfoVo> itemList = new ArrayList<HotelInfoVo>();
	private HotelFilterListAdapter adapter;
	/**
	 * Replies are accepted only from the instance stored here. getDetail swaps in a new instance
	 * to drop a superseded request.
	 */
	private MyHandler handler;
	/**
	 * Next page to request. It is reset to 1 for any new query and moves forward only after a
	 * non-empty page arrives.
	 */
	private int currPage = 1;

	/**
	 * Error and reload view shown when a request fails.
	 */
	private LoadDataProgress load;
	/**
	 * 上一次请求是否已完成，未完成时不再发起新请求
	 */
	private boolean isComplete = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hotel_filterresultlist_layout);
		// Missing string extras stay null and are sent as null in the request map.
		startTime = getIntent().getStringExtra("startTime");
		endTime = getIntent().getStringExtra("endTime");
		startLevel = getIntent().getStringExtra("startLevel");
		keyWord = getIntent().getStringExtra("keyWord");
		myLocation = getIntent().getStringExtra("myLocation");
		cityCode = getIntent().getStringExtra("cityCode");
		highPrice = getIntent().getIntExtra("highPrice", 0);
		lowPrice = getIntent().getIntExtra("lowPrice", 0);
		
		// Each type flag is set only when StringUtil.isNotNull accepts its extra. A present flag
		// never clears isNolimit here, so setBtnColor is what greys the no-limit button.
		if(StringUtil.isNotNull(getIntent().getStringExtra("is2Start")))
		{
			is2Start = true;
		}
		if(StringUtil.isNotNull(getIntent().getStringExtra("is3Start")))
		{
			is3Start = true;
		}
		if(StringUtil.isNotNull(getIntent().getStringExtra("is4Start")))
		{
			is4Start = true;
		}
		if(StringUtil.isNotNull(getIntent().getStringExtra("is5Start")))
		{
			is5Start = true;
		}
		if(StringUtil.isNotNull(getIntent().getStringExtra("isEconomy")))
		{
			isEconomy = true;
		}
		if(StringUtil.isNotNull(getIntent().getStringExtra("isDepartment")))
		{
			isDepartment = true;
		}
		initWidget();
	}

	private void initWidget()
	{
		
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		// Must exist before the first getDetail call below, because the request is bound to this
		// handler instance.
		handler = new MyHandler();
		
		btn_back = (Button) findViewById(R.id.hotel_filterresult_back);
		ll_calendar = (LinearLayout) findViewById(R.id.hotel_filterresult_calendar);
		ll_topMenu = (LinearLayout) findViewById(R.id.hotel_filterresult_topmenu);
		ll_search = (LinearLayout) findViewById(R.id.hotel_filterresult_search);
		ll_sort = (LinearLayout) findViewById(R.id.hotel_filterresult_sort);
		ll_start = (LinearLayout) findViewById(R.id.hotel_filterresult_startandprice);
		root_view = (LinearLayout) findViewById(R.id.hotel_filterresult_rootview);
		baseLine = findViewById(R.id.hotel_filterresult_baseline);
		listView = (PullDownListView) findViewById(R.id.hotel_filterresult_listview);
		tv_startTime = (TextView) findViewById(R.id.hotel_filterresult_starttime);
		tv_endTime = (TextView) findViewById(R.id.hotel_filterresult_endtime);
		loadDialog = this.createLoadingDialog(R.string.loaddata);

		// Paints the top menu with the application-wide header colour.
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, ll_topMenu);
		
		tv_sostName= (TextView) findViewById(R.id.hotel_filterresult_tv_sort);
		
		tv_startTime.setText(startTime);
		tv_endTime.setText(endTime);
		ll_calendar.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		ll_sort.setOnClickListener(this);
		ll_start.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		// Initial load of page 1 with the parameters from the Intent.
		getDetail(GETDETAIL_WHAT);

		listView.setonRefreshListener(new PullDownListView.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				// Pull-down refresh restarts from page 1, so setData clears the list before adding
				// the reply.
				currPage = 1;
				getDetail(GETDETAIL_WHAT);
			}
		}, true);
		listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener()
		{

			@Override
			public void onFootRefresh()
			{
				// Footer refresh keeps currPage, so it asks for the page after the last non-empty
				// one, or the same page again if the last reply was empty.
				getDetail(GETDETAIL_WHAT);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent i = new Intent(HotelFilterResultList.this,HotelDetail.class);

				// The position is shifted by one, so list position 1 opens itemList index 0. The
				// hotel is identified to HotelDetail only by its shop id.
				i.putExtra("hotelId", itemList.get(position-1).getShopId());
				startActivity(i);
			}
		});
	}

	/**
	 * 请求列表数据
	 * 
	 * @param what
	 */
	private void getDetail(int what)
	{
		// A call made while a request is pending is dropped, not queued, unless it asks for page 1
		// (a new sort, filter, date range or a refresh); then it replaces the pending one, whose
		// reply is ignored. The flag is cleared in setData or in the failure branch of the handler.
		if (!isComplete)
		{
			if (currPage != 1)
				return;
			// The new handler becomes the only one accepted, so the pending request's reply is
			// dropped by the identity check in handleMessage.
			handler = new MyHandler();
		}

		// Closes the gate until setData or the failure branch reopens it.
		isComplete = false;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("startTime", startTime);
		map.put("endTime", endTime);
		map.put("startLevel", startLevel);
		map.put("lowPrice", lowPrice);
		// An upper price above 1000 (the slider sends 1001 or 1100) goes out as an empty string
		// meaning no upper limit. A value of 1000 or less, including 0, is sent as a number.
		map.put("highPrice", highPrice>1000?"":highPrice);// 大于1000算不限
		map.put("keyWord", keyWord);
		map.put("myLocation", YYGYContants.LOCATION);// 使用默认经纬度
		map.put("cityCode", cityCode);
		map.put("sort", sort);
		// With a page size of 20, page 3 asks for rows 41 to 60 of the server's result.
		map.put("currPage", currPage);
		map.put("pageSize", 20);
		// The reply is posted to the handler captured here, with msg.what set to the given code
		// and the response text under "soresult".
		WebServicePool webServicePool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.example", YYGYContants.RESERVE_HOTEL_BASE, METHOD_GETDETAIL);
		webServicePool.doRequest(webServicePool);

	}
	
	/**
	 * 检查结果集
	 */
	private void checkResult()
	{

		// Shows a "no content" toast whenever the list is empty after a reply, including an empty
		// first page.
		if (itemList.size() == 0)
		{
			HQCHApplication.instance.initToast("暂无内容", 0);

		}
		if (itemList != null && itemList.size() > 0)
		{
			// Gives the footer the server's total count and the number of loaded rows. For
			// example, a count of "45" with 40 rows loaded means more pages remain; an unparsed
			// count falls to whatever FunctionPublic.str2int returns.
			listView.onFootNodata(FunctionPublic.str2int(count), itemList.size());
		}
		else
		{
			listView.onFootNodata(0,0);
		}

	}
	/**
	 * 设置适配器的数据
	 * 
	 * @param items
	 */
	private void setData(ArrayList<HotelInfoVo> items)
	{
		// A page-1 reply replaces the list; any later page is appended.
		if (currPage == 1)
		{
			itemList.clear();
		}
		if (items != null && items.size() > 0)
		{

			itemList.addAll(items);
			// Advances only on a non-empty page, so an empty or null reply leaves the next request
			// at the same page.
			currPage++;
		}

		// The adapter is created on the first reply and only notified after that.
		if (adapter == null)
		{
			adapter = new HotelFilterListAdapter(itemList,this);
			listView.setAdapter(adapter);
		}
		else
		{
			adapter.notifyDataSetChanged();
		}

		// Reopens getDetail for footer loads; until now, only page-1 calls could get through.
		isComplete=true;
	}

	/**
	 * 日历弹出层
	 */
	private void showPopupWindowCalendar()
	{

		if (mPopupCalendar == null)
		{
			View v = LayoutInflater.from(HotelFilterResultList.this).inflate(R.layout.calendarview, null);
			// The fourth argument makes the popup focusable, so it takes touches and the back key
			// while open.
			mPopupCalendar = new PopupWindow(v, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			mPopupCalendar.setContentView(v);
			DayPickerView calendarView = (DayPickerView) v.findViewById(R.id.calendar_view);
			ImageView close = (ImageView) v.findViewById(R.id.hotel_calendar_close);
			Button ok = (Button) v.findViewById(R.id.hotel_calendar_sure);
			close.setOnClickListener(this);
			// Date taps come back through onDateRangeSelected on this activity.
			calendarView.setController(this);
			ok.setOnClickListener(this);
			// Showing the popup does not reload the list; only its confirm button does.
			mPopupCalendar.showAtLocation(root_view, Gravity.BOTTOM, 0, 0);
		}
		else
		{
			mPopupCalendar.showAtLocation(root_view, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * 星级和价格筛选弹出层
	 */
	private void showPopupWindow()
	{
		
		if (mPopWindow == null)
		{
			View view = LayoutInflater.from(HotelFilterResultList.this).inflate(R.layout.select_hotelstart_top, null);
			mPopWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			mPopWindow.setContentView(view);
			
			mSeekRangeBar = (SeekRangeBar) view.findViewById(R.id.hotel_filterresult_seekrangebar);
			tv_priceRange = (TextView) view.findViewById(R.id.hotel_filterresult_price_range);

			tv_noLimit = (TextView) view.findViewById(R.id.hotel_filterresult_nolimit);
			tv_partment = (TextView) view.findViewById(R.id.hotel_filterresult_partment);
			tv_economy = (TextView) view.findViewById(R.id.hotel_filterresult_economic);
			tv_2start = (TextView) view.findViewById(R.id.hotel_filterresult_two_start);
			tv_3start = (TextView) view.findViewById(R.id.hotel_filterresult_three_start);
			tv_4start = (TextView) view.findViewById(R.id.hotel_filterresult_four_start);
			tv_5start = (TextView) view.findViewById(R.id.hotel_filterresult_five_start);

			btn_reset = (Button) view.findViewById(R.id.hotel_filterresult_btn_reset);
			btn_sure = (Button) view.findViewById(R.id.hotel_filterresult_btn_sure);

			LinearLayout ll_blank = (LinearLayout) view.findViewById(R.id.hotel_filterresult_ll_blank);

			ll_blank.setOnClickListener(this);

			ButtonColorFilter.setButtonFocusChanged(btn_reset);
			ButtonColorFilter.setButtonFocusChanged(btn_sure);
			tv_noLimit.setOnClickListener(this);
			tv_partment.setOnClickListener(this);
			tv_economy.setOnClickListener(this);
			tv_2start.setOnClickListener(this);
			tv_3start.setOnClickListener(this);
			tv_4start.setOnClickListener(this);
			tv_5start.setOnClickListener(this);
			btn_reset.setOnClickListener(this);
			btn_sure.setOnClickListener(this);
			
			// Must run after the TextViews above are found, because setBtnColor dereferences each
			// of them. The popup's button ids only become clickable from here on.
			setBtnColor();//设置颜色背景
			//拖动监听坐标
			mSeekRangeBar.setEditable(true);
			mSeekRangeBar.setOnSeekBarChangeListener(new SeekRangeBar.OnSeekBarChangeListener()
			{
				@Override
				public void onProgressChanged(SeekRangeBar seekBar, double progressLow, double progressHigh)
				{
					// The cast happens before the multiplication, so prices move in steps of 50.
					// For example, progress 45 gives 45/4.5 = 10, which becomes 500, and progress
					// 100 gives (int)22.2 = 22, which becomes 1100; a high end past 90 means no limit
					// (above 1000). These fields change while the slider is dragged, so the next
					// request uses the new prices even if the popup is closed without pressing the
					// confirm button.
					lowPrice = (int)(progressLow/4.5)*50;
					highPrice = (int) (progressHigh/4.5) * 50;
					// Bumps values the formula caps at 1000. For example, progress 91 gives
					// (int)20.2 = 20, which is 1000, so it becomes 1001 and getDetail sends no
					// upper limit.
					if (progressHigh > 90 && highPrice <= 1000)
						highPrice = 1001;
					tv_priceRange.setText(YYGYContants.moneyFlag + lowPrice + "-" + (progressHigh > 90 ? "不限" : YYGYContants.moneyFlag + highPrice));
				}
			});

			// Opens below baseLine, under the menu bar.
			PublicUtil.showAsDropDown(mPopWindow, baseLine, 0, 0);

		}
		else
		{
			PublicUtil.showAsDropDown(mPopWindow, baseLine, 0, 0);

		}
	}
	/**
	 * 排序弹出层
	 */
	private void showPopupWindowSort()
	{

		// Each of the five options below sets a sort code in onClick and closes this popup.
		if (mPopupSort == null)
		{
			View v = LayoutInflater.from(HotelFilterResultList.this).inflate(R.layout.hotel_filter_sort_poplayout, null);
			mPopupSort = new PopupWindow(v, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			mPopupSort.setContentView(v);
			TextView tv_recommend= (TextView) v.findViewById(R.id.hotel_filter_sort_recommand);
			TextView tv_priceH2L= (TextView) v.findViewById(R.id.hotel_filter_sort_price_high2low);
			TextView tv_priceL2H= (TextView) v.findViewById(R.id.hotel_filter_sort_price_low2high);
			TextView tv_commH2L= (TextView) v.findViewById(R.id.hotel_filter_sort_comm_high2low);
			TextView tv_location= (TextView) v.findViewById(R.id.hotel_filter_sort_location);
			LinearLayout ll_blank = (LinearLayout) v.findViewById(R.id.hotel_filter_sort_blank);
			tv_recommend.setOnClickListener(this);
			tv_priceH2L.setOnClickListener(this);
			tv_priceL2H.setOnClickListener(this);
			tv_commH2L.setOnClickListener(this);
			tv_location.setOnClickListener(this);
			
			ll_blank.setOnClickListener(this);
			PublicUtil.showAsDropDown(mPopupSort, baseLine, 0, 0);
		}
		else
		{
			PublicUtil.showAsDropDown(mPopupSort, baseLine, 0, 0);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.hotel_calendar_close:
				mPopupCalendar.dismiss();
				break;
			// Confirming a date range closes the calendar and reloads the list from page 1 with the
			// new dates, replacing any pending request.
			case R.id.hotel_calendar_sure:
				mPopupCalendar.dismiss();
				currPage = 1;
				getDetail(GETDETAIL_WHAT);
				break;
			case R.id.hotel_filter_sort_recommand:
				//推荐排序
				sort = "0";
				// Each sort option restarts from page 1 so the new order replaces the list instead
				// of being appended. A pending request is replaced, and its reply is ignored.
				currPage = 1;
				getDetail(GETDETAIL_WHAT);
				//修改排序名跟随改变
				tv_sostName.setText("推荐排序");
				mPopupSort.dismiss();
				// The dialog is shown after the request is posted and is hidden in handleMessage
				// when the current handler gets the reply.
				loadDialog.show();
				break;
			case R.id.hotel_filter_sort_price_high2low:
				//价格从高到低
				sort = "2";
				currPage = 1;
				getDetail(GETDETAIL_WHAT);
				tv_sostName.setText("价格从高到低");
				mPopupSort.dismiss();
				loadDialog.show();
				break;	
			case R.id.hotel_filter_sort_price_low2high:
				//价格从低到高
				sort = "1";
				currPage = 1;
				getDetail(GETDETAIL_WHAT);
				tv_sostName.setText("价格从低到高");
				mPopupSort.dismiss();
				loadDialog.show();
				break;
			case R.id.hotel_filter_sort_comm_high2low:
				//评论从高到低
				sort = "3";
				currPage = 1;
				getDetail(GETDETAIL_WHAT);
				tv_sostName.setText("评论从高到低");
				mPopupSort.dismiss();
				loadDialog.show();
				break;	
			case R.id.hotel_filter_sort_location:
				//距离排序
				sort = "4";
				currPage = 1;
				getDetail(GETDETAIL_WHAT);
				tv_sostName.setText("距离排序");
				mPopupSort.dismiss();
				loadDialog.show();
				break;				
			case R.id.hotel_filter_sort_blank:
				mPopupSort.dismiss();
				break;
			case R.id.hotel_filterresult_back:
				finish();
				break;
			case R.id.hotel_filterresult_calendar:
				showPopupWindowCalendar();
				break;
			case R.id.hotel_filterresult_search:
				startActivity(new Intent(this, HotelSearchHotel.class));
				break;
			case R.id.hotel_filterresult_sort:
				// The filter and sort popups are never open together: opening one dismisses the
				// other first.
				if (mPopWindow != null)
					mPopWindow.dismiss();
				showPopupWindowSort();
				break;
			case R.id.hotel_filterresult_startandprice:
				if (mPopupSort != null)
					mPopupSort.dismiss();
				showPopupWindow();
				break;
			case R.id.hotel_filterresult_ll_blank:
				mPopWindow.dismiss();
				break;
			// "No limit" clears every type flag. The price range is left as it is.
			case R.id.hotel_filterresult_nolimit:

				isNolimit = true;
				isDepartment = false;
				isEconomy = false;
				is2Start = false;
				is3Start = false;
				is4Start = false;
				is5Start = false;
				setBtnColor();

				break;
			case R.id.hotel_filterresult_partment:
				
				// Type buttons only select. Once set, a flag is cleared only by "no limit" or
				// reset.
				isNolimit = false;
				isDepartment = true;
				setBtnColor();
				
				break;
			case R.id.hotel_filterresult_economic:
				isNolimit = false;
				isEconomy = true;
				setBtnColor();

				break;
			case R.id.hotel_filterresult_two_start:
				isNolimit = false;
				is2Start = true;
				setBtnColor();

				break;
			case R.id.hotel_filterresult_three_start:
				isNolimit = false;
				is3Start = true;
				setBtnColor();
				break;
			case R.id.hotel_filterresult_four_start:
				isNolimit = false;
				is4Start = true;
				setBtnColor();

				break;
			case R.id.hotel_filterresult_five_start:
				isNolimit = false;
				is5Start = true;
				setBtnColor();

				break;
			// Reset changes only the flags and slider position. It sends no request, and the
			// prices sent change only if the slider listener reacts to these calls.
			case R.id.hotel_filterresult_btn_reset:

				isNolimit = true;
				isDepartment = false;
				isEconomy = false;
				is2Start = false;
				is3Start = false;
				is4Start = false;
				is5Start = false;
				
				// Puts the slider back at 0 to 100, its full range. At 100 the high end counts as
				// no limit.
				mSeekRangeBar.setProgressLow(0);
				mSeekRangeBar.setProgressHigh(100);
				
				setBtnColor();

				break;
			case R.id.hotel_filterresult_btn_sure:
				// Codes the selected types as a comma-separated list: apartment 1, economy 2, and
				// the 2- to 5-star levels 3 to 6. For example, economy and 3-star build "2,4,",
				// and the trailing comma is removed to give "2,4".
				startLevel = "";
				if (isDepartment)
					startLevel += "1,";
				if (isEconomy)
					startLevel += "2,";
				if (is2Start)
					startLevel += "3,";
				if (is3Start)
					startLevel += "4,";
				if (is4Start)
					startLevel += "5,";
				if (is5Start)
					startLevel += "6,";

				if (StringUtil.isNotNull(startLevel))
				{
					startLevel = startLevel.substring(0, startLevel.length() - 1);
				}
				else
				{
					// With no type selected, the server is sent level "0".
					startLevel = "0";
				}
				// Restarts from page 1 with the new level and the current price fields, replacing
				// any pending request.
				currPage = 1;
				getDetail(GETDETAIL_WHAT);
				mPopWindow.dismiss();
				break;
			default:
				break;
		}
	}

	@Override
	public int getMaxYear()
	{
		// Lets the calendar offer dates up to the end of next year.
		return Calendar.getInstance().get(Calendar.YEAR)+1;
	}

	@Override
	public void onDayOfMonthSelected(int year, int month, int day)
	{
		
	}

	@Override
	public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays)
	{
		// Shows each end of the range as month and day. A CalendarDay month of 0 with day 5
		// displays as 1月5日.
		tv_startTime.setText(selectedDays.getFirst().getMonth()+1+"月"+selectedDays.getFirst().getDay()+"日");
		tv_endTime.setText(selectedDays.getLast().getMonth()+1+"月"+selectedDays.getLast().getDay()+"日");
		
		// 月份从0开始
		startTime = selectedDays.getFirst().getYear()+"-"+(selectedDays.getFirst().getMonth()+1)+"-"+selectedDays.getFirst().getDay();
		// Stored without zero padding, so month 0 and day 5 become year-1-5. The new dates are
		// used by the next request, even if the calendar is closed without confirming.
		endTime = selectedDays.getLast().getYear()+"-"+(selectedDays.getLast().getMonth()+1)+"-"+selectedDays.getLast().getDay();
		
	}

	@Override
	public void onSelectFinish()
	{
		
	}

	private void setBtnColor()
	{
		// The no-limit button is painted first. Any selected type after it repaints it grey, so a
		// selected type wins over isNolimit.
		if (isNolimit)
		{
			tv_noLimit.setBackgroundResource(R.drawable.red_cornor_shape_btnbg);
			tv_noLimit.setTextColor(Color.WHITE);
		}
		else
		{
			tv_noLimit.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
			FunctionPublic.setTextColor(tv_noLimit, "#666666");
		}

		if (isDepartment)
		{
			tv_partment.setBackgroundResource(R.drawable.red_cornor_shape_btnbg);
			tv_partment.setTextColor(Color.WHITE);
			// Selecting any specific type always greys the no-limit button, whatever isNolimit
			// says.
			tv_noLimit.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
			FunctionPublic.setTextColor(tv_noLimit, "#666666");
		}
		else
		{
			tv_partment.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
			FunctionPublic.setTextColor(tv_partment, "#666666");
		}

		if (isEconomy)
		{
			tv_economy.setBackgroundResource(R.drawable.red_cornor_shape_btnbg);
			tv_economy.setTextColor(Color.WHITE);
			tv_noLimit.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
			FunctionPublic.setTextColor(tv_noLimit, "#666666");

		}
		else
		{
			tv_economy.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
			FunctionPublic.setTextColor(tv_economy, "#666666");
		}

		if (is2Start)
		{
			tv_2start.setBackgroundResource(R.drawable.red_cornor_shape_btnbg);
			tv_2start.setTextColor(Color.WHITE);
			tv_noLimit.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
			FunctionPublic.setTextColor(tv_noLimit, "#666666");

		}
		else
		{
			tv_2start.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
			FunctionPublic.setTextColor(tv_2start, "#666666");
		}

		if (is3Start)
		{
			tv_3start.setBackgroundResource(R.drawable.red_cornor_shape_btnbg);
			tv_3start.setTextColor(Color.WHITE);
			tv_noLimit.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
			FunctionPublic.setTextColor(tv_noLimit, "#666666");

		}
		else
		{
			tv_3start.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
			FunctionPublic.setTextColor(tv_3start, "#666666");
		}

		if (is4Start)
		{
			tv_4start.setBackgroundResource(R.drawable.red_cornor_shape_btnbg);
			tv_4start.setTextColor(Color.WHITE);
			tv_noLimit.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
			FunctionPublic.setTextColor(tv_noLimit, "#666666");

		}
		else
		{
			tv_4start.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
			FunctionPublic.setTextColor(tv_4start, "#666666");
		}

		if (is5Start)
		{
			tv_5start.setBackgroundResource(R.drawable.red_cornor_shape_btnbg);
			tv_5start.setTextColor(Color.WHITE);
			tv_noLimit.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
			FunctionPublic.setTextColor(tv_noLimit, "#666666");

		}
		else
		{
			tv_5start.setBackgroundResource(R.drawable.gray_cornor_shape_btnbg);
			FunctionPublic.setTextColor(tv_5start, "#666666");

		}

	}
	/**
	 * Receives replies from WebServicePool on the thread that created it, so it can touch views
	 * and the list state directly.
	 */
	private class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Replies to a replaced request are ignored.
			if (this != handler)
				return;
			Bundle data = msg.getData();
			// The server's response text, or one of the WebServiceRequest marker strings for no
			// data or a network error.
			String result = data.getString("soresult");
			// 1 is GETDETAIL_WHAT, the only code this activity sends.
			if (msg.what == 1)
			{
				loadDialog.hide();
				// Both refresh indicators are ended whichever gesture started the request.
				listView.onHeadRefreshComplete();
				listView.onFootRefreshComplete();
				
				// Marker strings and replies rejected by YYGYContants.checkResult all take the
				// error path.
				if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result))

				{
					// 请求失败也要允许重新加载
					isComplete = true;
					load.showError(R.string.loadfail, true, false, "255");
					// Retry reuses the current currPage and filters, so a failed footer load asks
					// for the same page again.
					load.setInterfaceRef(new IReloadDataProgress()
					{

						@Override
						public void reloadData()
						{
							load.show(R.string.loaddata, true, true, "255");
							getDetail(GETDETAIL_WHAT);

						}
					});
				}
				else
				{
					load.hidden();
					try
					{
						JSONObject jo = new JSONObject(result);
						// Total result count used by checkResult. If it is missing or unparsable,
						// the previous value is kept (null before the first success).
						count = jo.getString("count");
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					// Rows are read from the "filterHotelList" field of the reply.
					ArrayList<HotelInfoVo> items = JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<HotelInfoVo>>()
					{
					}.getType(), "filterHotelList");
					// setData must run first, because checkResult reads the list it updates.
					setData(items);
					checkResult();//检查结果集
				}
			}
		}
	}
}
