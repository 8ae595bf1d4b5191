/*
 * Shows one hotel's details and rooms, and lets the user pick a stay range, favourite the hotel,
 * contact service and start booking a room price plan. onCreate reads the hotel id and builds the
 * views, and initListView runs setTime before getDetail, so the first request already carries a
 * default one-night timeRange starting today. Each request posts a JSON map through
 * WebServicePool, and the reply reaches MyHandler, which switches on the request code. A detail
 * reply is parsed into HotelDetailInfoVo and its room list goes to setData, which fills the header
 * and the adapter. Picking dates in the calendar popup rewrites the m* fields through
 * onDateRangeSelected and setTime, and confirming refetches the detail for that range. The fields
 * timeRange, nightNum, itemList and detailInfoVo are shared across these paths and read later by
 * the click handlers.
 */
package cn.cyrenia.vertify.activity.reserve.hotel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.location.Location;
import cn.cyrenia.mcd.util.location.NativeDialog;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.hotel.HotelDetailInfoVo;
import cn.cyrenia.mcd.vo.reserve.hotel.HotelRoomVo;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.canlendarListview.DatePickerController;
import cn.cyrenia.mcd.widget.canlendarListview.DayPickerView;
import cn.cyrenia.mcd.widget.canlendarListview.SimpleMonthAdapter;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.reserve.hotel.adapter.HotelDetailAdapter;
import cn.cyrenia.vertify.activity.share.ShareAct;
import cn.cyrenia.vertify.activity.xmpp.XChatAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 酒店模块-详情界面
 */
public class HotelDetail extends BaseAct implements View.OnClickListener,
        DatePickerController {

    private RemoteImageView iv_headBg;//头部的图片
    private RemoteImageView iv_location;//位置信息

    private TextView tv_title;//分享的标题

    private TextView tv_name;//头部店名
    private TextView tv_msg;//头部店铺信息
    private TextView tv_picNum;//头部店铺图片数量
    private TextView tv_notice;//店铺通知内容
    private TextView tv_score;//店铺总分
    private TextView tv_comm;//店铺评价级别
    private TextView tv_commNum;//店铺评论条数
    private TextView tv_location;//店铺位置
    private TextView tv_locationMsg;//店铺位置信息

    private TextView tv_stick_date;//上浮的日期
    private TextView tv_stick_duration;//上浮的入住时间
    private TextView tv_date;//头部日期
    private TextView tv_duration;//头部入住时长

    private LinearLayout ll_stick_stick;//上浮日历
    private LinearLayout ll_picGallery;//图集

    private LinearLayout ll_comm;//评论入口
    private LinearLayout ll_notice;//通知整体

    private Button btn_back;//返回
    private ImageView btn_more;//更多按钮
    private ImageView btn_fav;//收藏

    private HotelDetailAdapter adapter;

    private LinearLayout ll_detailMsg;//详细信息的入口
    private LinearLayout ll_score;//分数区域

    private RelativeLayout rel_topMenu;
    private LinearLayout ll_stick;//上浮日历部分 需要滚动过后才显示
    private LoadDataProgress load;
    private LoadDataProgress load_webView;

    /**
     * timeRange has the form year-month-day/year-month-day without zero padding and is built only
     * by setTime; getDetail and the booking intents send it as is.
     */
    private String hotelId, startTime, endTime, timeRange;//酒店id  开始和结束时间（页面显示）timeRange（选择的日期传到下个界面）
    /**
     * Mirrors the server's isCollect flag after each detail load, and is flipped only when a
     * favourite request succeeds; onClick reads it to choose between adding and removing.
     */
    private boolean isFav;//是否已经收藏

    private View headView, footView, stickView; //头部布局 尾部布局
    private TextView tv_webViewTitle, tv_webViewPrice;
    private ImageView iv_close;

    private PopupWindow mPopWindow;
    private PopupWindow mPopupWindowDetail;

    private MyDefinedMenu myMenu;
    private TextView tv_moneyFlag;
    private Button btn_pay;//支付按钮

    private WebView mWebView;

    private LinearLayout rootView;//根布局

    private Button btn_service, btn_share, btn_cancel;//底部菜单按钮


    /**
     * Months are held 1-based. When mYear, mMonth and mDay are all zero, no range has been chosen
     * yet, and setTime fills in today and the following day.
     */
    private int mYear;//开始的年月日
    private int mMonth;
    private int mDay;

    private int mNextYear;//结束的年月日
    private int mNextMonth;
    private int mNextDay;

    /**
     * Set only in setTime's default branch, and used there to decide whether tomorrow rolls into
     * the next month.
     */
    private int maxDay;//选择月份的最大天数

    /**
     * Whole nights between start and end, kept as text because it is passed on unchanged as an
     * intent extra.
     */
    private String nightNum;//入住晚数


    /**
     * Pixel distance the list content has moved up, rebuilt from the recorded item heights in the
     * scroll listener; it drives the top bar's alpha.
     */
    private int scrollY;//ListView滚动的距离


    private HotelDetailInfoVo detailInfoVo;
    /**
     * The adapter holds this same list instance, so setData clears and refills it in place rather
     * than replacing it.
     */
    private ArrayList<HotelRoomVo> itemList = new ArrayList<HotelRoomVo>();

    private MyHandler handler;

    /**
     * Each request code is handed to WebServicePool with the matching server method name, and
     * MyHandler switches on the code to tell the replies apart.
     */
    private final int GETDETAIL_WHAT = 1;
    private final String METHOD_GETDETAIL = "getHotelDetail";

    private final int COLLECTION_WHAT = 2;
    private final String METHOD_COLLECTION = "hotelCollection";

    /**
     * MyHandler has no case for this code, so replies to browse records fall through to the
     * default branch and are ignored.
     */
    private final int BROSE_WHAT = 3;
    private final String METHOD_BROSE = "addVisitorOrBrowse";

    /**
     * Flat list position, counting header views, of the topmost visible row; getScrollY sums the
     * heights of the rows above it.
     */
    private int mCurrentfirstVisibleItem = 0;//ListView 第一个可见item的position
    /**
     * Reused for every room photo viewer launch; it is cleared before each fill.
     */
    private ArrayList<String> urls = new ArrayList<String>();//图片路径

    private ExpandableListView listView;//列表

    // 存取每一项的高和top
    class ItemRecod {
        /**
         * Last seen height and top offset of the row at one flat list position, stored while that
         * row was the first visible one.
         */
        int height = 0;
        int top = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reserve_hotel_detail);
        // The hotel id is sent as shopId in every request and passed to the booking, comment and
        // gallery screens.
        hotelId = getIntent().getStringExtra("hotelId");
        initWidget();
    }

    private void initWidget() {
        listView = (ExpandableListView) findViewById(R.id.reserve_hotel_detail_lv);
        rel_topMenu = (RelativeLayout) findViewById(R.id.reserve_hotel_detail_topmenu);
        ll_stick = (LinearLayout) findViewById(R.id.reserve_hotel_detail_stick);
        rootView = (LinearLayout) findViewById(R.id.reserve_hotel_detail_rootview);

        // A Handler built with no arguments binds to the Looper of the thread creating it, here
        // the main thread, so handleMessage may touch views.
        handler = new MyHandler();
        load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);


        // Inflated without a parent because these views are handed to the list as header and
        // footer views.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headView = inflater.inflate(R.layout.hotel_detail_head, null);
        footView = inflater.inflate(R.layout.hotel_detail_foot, null);
        stickView = inflater.inflate(R.layout.hotel_head_stick, null);

        tv_name = (TextView) headView.findViewById(R.id.hotel_detail_head_tv_name);
        ll_comm = (LinearLayout) headView.findViewById(R.id.hotel_detail_head_ll_comm);
        tv_msg = (TextView) headView.findViewById(R.id.hotel_detail_head_tv_msg);
        tv_picNum = (TextView) headView.findViewById(R.id.hotel_detail_head_tv_picnum);
        tv_notice = (TextView) headView.findViewById(R.id.hotel_detail_head_tv_notice);
        tv_score = (TextView) headView.findViewById(R.id.hotel_detail_head_tv_score);
        tv_comm = (TextView) headView.findViewById(R.id.hotel_detail_head_tv_comm);
        tv_commNum = (TextView) headView.findViewById(R.id.hotel_detail_head_tv_commnum);
        tv_location = (TextView) headView.findViewById(R.id.hotel_detail_head_tv_location);
        tv_locationMsg = (TextView) headView.findViewById(R.id.hotel_detail_head_tv_location_msg);

        tv_stick_date = (TextView) stickView.findViewById(R.id.hotel_detail_head_stick_tv_location_date);
        tv_stick_duration = (TextView) stickView.findViewById(R.id.hotel_detail_head_tv_stick_location_duration);


        tv_date = (TextView) findViewById(R.id.hotel_detail_head_tv_date);
        tv_duration = (TextView) findViewById(R.id.hotel_detail_head_tv_duration);

        ll_stick_stick = (LinearLayout) stickView.findViewById(R.id.hotel_detail_head_stick_tv_calendar);
        ll_picGallery = (LinearLayout) headView.findViewById(R.id.hotel_detail_head_ll_picgallery);
        ll_notice = (LinearLayout) headView.findViewById(R.id.hotel_detail_head_ll_notice);


        btn_back = (Button) findViewById(R.id.reserve_hotel_detail_btn_back);
        btn_more = (ImageView) findViewById(R.id.reserve_hotel_detail_iv_more);
        btn_fav = (ImageView) findViewById(R.id.reserve_hotel_detail_iv_fav);


        // TextView animates a marquee only while it is selected, so this lets a long notice scroll
        // when the layout uses marquee ellipsizing.
        tv_notice.setSelected(true);

        ll_picGallery.setOnClickListener(this);

        iv_headBg = (RemoteImageView) headView.findViewById(R.id.hotel_detail_head_picbg);
        iv_location = (RemoteImageView) headView.findViewById(R.id.hotel_detail_head_iv_location);

        ll_detailMsg = (LinearLayout) footView.findViewById(R.id.hotel_detail_root_ll_detail);

        ll_score = (LinearLayout) findViewById(R.id.hotel_detail_head_ll_score);

        iv_location.setOnClickListener(this);
        tv_score.setOnClickListener(this);
        iv_headBg.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_fav.setOnClickListener(this);
        btn_more.setOnClickListener(this);
        // Setting even a null listener makes the view clickable, so taps on the top bar are
        // consumed there instead of reaching the list beneath it.
        rel_topMenu.setOnClickListener(null);
        ll_detailMsg.setOnClickListener(this);

        // Headers keep the order they were added in: headView is flat position 0 and stickView is
        // position 1. The scroll listener relies on this and shows the floating date bar once
        // position 1 or later is at the top.
        listView.addHeaderView(headView);
        listView.addFooterView(footView);
        listView.addHeaderView(stickView);

        ll_stick_stick.setOnClickListener(this);
        ll_stick.setOnClickListener(this);
        ll_comm.setOnClickListener(this);
        // initListView calls setTime, so timeRange is already set when getDetail below builds its
        // request.
        initListView();

        getDetail(GETDETAIL_WHAT);//获取酒店详情
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Keyed by flat list position, headers included. An entry is refreshed only while its
            // row is the first visible one, so positions skipped by a fast fling have no record
            // and add nothing to getScrollY.
            private SparseArray recordSp = new SparseArray(0);
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mCurrentfirstVisibleItem = firstVisibleItem;
                View firstView = view.getChildAt(0);

                // getChildAt(0) is null while the list has no child views, and the previous
                // scrollY is kept in that case.
                if (null != firstView) {
                    ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
                    if (null == itemRecord) {
                        itemRecord = new ItemRecod();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    recordSp.append(firstVisibleItem, itemRecord);
                    scrollY = getScrollY();
                }
                // The fade distance is 200dp, converted to pixels through PublicUtil.dip2px.
                int scrollYDistance = scrollY, toolbarHeight = PublicUtil.dip2px(200);//滚动距离

                //滚动200dp以内标题栏透明度逐渐变化
                float alphaRate;
                // The alpha rises linearly and is clamped at 1. With a fade distance of 600px and
                // scrollY 300, alphaRate is 0.5; from 600px on it stays 1.0.
                alphaRate = scrollYDistance < toolbarHeight ? scrollYDistance / (toolbarHeight * 1.0f) : 1.0f;
                rel_topMenu.setAlpha(alphaRate);

                // Position 0 is headView, so the date bar floats once the main header has scrolled
                // out of sight.
                if (firstVisibleItem >= 1) {
                    ll_stick.setVisibility(View.VISIBLE);
                } else {
                    ll_stick.setVisibility(View.GONE);
                }
            }

            // Adds the recorded heights of every row above the first visible one, then subtracts
            // that row's top, which is zero or negative. For example, rows of 300 and 150 with the
            // third row's top at -40 give 300 + 150 + 40 = 490. A missing record counts as height
            // 0 and top 0.
            private int getScrollY() {
                int height = 0;
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                    if (null != itemRecod) {
                        height += itemRecod.height;
                    }
                }
                ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
                if (null == itemRecod) {
                    itemRecod = new ItemRecod();
                }
                return height - itemRecod.top;
            }
        });


        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // groupPosition counts only groups and not header views, so it indexes itemList
                // directly. Returning false leaves the default expand and collapse in place.
                broseHotelRoom(BROSE_WHAT, itemList.get(groupPosition).getRoomTypeId());//添加浏览记录
                return false;
            }
        });

        // A null indicator removes the list's own expand arrow from the group rows.
        listView.setGroupIndicator(null);

        // Fills the date labels, nightNum and timeRange before the first request, using today and
        // tomorrow when no range has been picked yet.
        setTime();
    }

    /**
     * 获取酒店详情信息
     */
    private void getDetail(int what) {
        Map<String, Object> maps = new HashMap<String, Object>();

        maps.put("appId", "YOUR_APP_ID");
        // getUserId is null for a user who is not logged in, and the request is still sent with
        // that value.
        maps.put("memberId", getInfo().getUserId());
        maps.put("shopId", hotelId);
        // The server returns room prices for this range, so the request is sent again whenever the
        // user confirms a new range.
        maps.put("timeRange", timeRange);


        WebServicePool webServicePool = new WebServicePool(what, handler, "json",
                map2Json(maps), "http://ws.service.example", YYGYContants.RESERVE_HOTEL_BASE, METHOD_GETDETAIL);
        // The reply comes back later as a Message on handler carrying the code in what and the
        // response body under the key soresult.
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 添加、删除收藏
     */
    private void collectionHotel(int what, String status) {
        Map<String, Object> maps = new HashMap<String, Object>();

        maps.put("appId", "YOUR_APP_ID");
        maps.put("memberId", getInfo().getUserId());
        maps.put("shopId", hotelId);
        // onClick sends "1" to add a favourite and "0" to remove one, chosen from isFav.
        maps.put("operateType", status);

        WebServicePool webServicePool = new WebServicePool(what, handler, "json",
                map2Json(maps), "http://ws.service.example", YYGYContants.RESERVE_HOTEL_BASE, METHOD_COLLECTION);
        webServicePool.doRequest(webServicePool);
    }


    /**
     * 添加房型浏览记录
     */
    private void broseHotelRoom(int what, String roomId) {
        Map<String, Object> maps = new HashMap<String, Object>();

        maps.put("appId", "YOUR_APP_ID");
        maps.put("shopId", hotelId);
        maps.put("roomTypeId", roomId);

        WebServicePool webServicePool = new WebServicePool(what, handler, "json",
                map2Json(maps), "http://ws.service.example", YYGYContants.RESERVE_HOTEL_BASE, METHOD_BROSE);
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 设置数据的显示
     */
    private void setData(ArrayList<HotelRoomVo> roomList) {
        // Header fields and the child listener are filled only when a detail object was parsed.
        if (detailInfoVo != null) {
            if ("1".equals(detailInfoVo.getIsShowComment())) {
                ll_comm.setVisibility(View.VISIBLE);
            } else {
                ll_comm.setVisibility(View.GONE);
            }
            // A score of exactly 0.0 hides the comment entry even when isShowComment is "1", since
            // this check runs after that one.
            if ("0.0".equals(detailInfoVo.getTotalScore() + "")) {
                ll_comm.setVisibility(View.GONE);
            }
            tv_name.setText(detailInfoVo.getName() + "");
            if (StringUtil.isNotNull(detailInfoVo.getNoticeHotel())) {
                tv_notice.setText(detailInfoVo.getNoticeHotel() + "");
            } else {
                ll_notice.setVisibility(View.GONE);
            }
            tv_picNum.setText(detailInfoVo.getHotelPicNum() + "");
            // This test holds for every numeric score, so the label starts as "很差", and each
            // higher threshold below overwrites it. A score of 4.6 passes the tests for 2, 3, 4
            // and 4.5 but not 4.8, so it ends as "极好".
            if (detailInfoVo.getTotalScore() > 1 || detailInfoVo.getTotalScore() <= 1) {
                tv_comm.setText("很差");
            }

            if (detailInfoVo.getTotalScore() > 2) {
                tv_comm.setText("较差");
            }
            if (detailInfoVo.getTotalScore() > 3) {
                tv_comm.setText("一般");
            }
            if (detailInfoVo.getTotalScore() > 4) {
                tv_comm.setText("不错");
            }
            if (detailInfoVo.getTotalScore() > 4.5) {
                tv_comm.setText("极好");
            }
            if (detailInfoVo.getTotalScore() > 4.8f) {
                tv_comm.setText("超出预期");
            }
            tv_score.setText(detailInfoVo.getTotalScore() + "");

            tv_commNum.setText(detailInfoVo.getCommonNum() + "条评价");
            tv_location.setText(detailInfoVo.getAddress() + "");
            tv_locationMsg.setText(detailInfoVo.getAddressNotice() + "");
            // shopType "1" to "6" picks the category text, and any other value leaves tv_msg as it
            // was. getDecorationTime needs at least four characters, since substring(0, 4) takes
            // its leading year for the renovation note.
            if ("1".equals(detailInfoVo.getShopType())) {
                tv_msg.setText("客栈/公寓" + " | "
                        + detailInfoVo.getDecorationTime().substring(0, 4)
                        + "年装修");
            } else if ("2".equals(detailInfoVo.getShopType())) {
                tv_msg.setText("经济连锁" + " | "
                        + detailInfoVo.getDecorationTime().substring(0, 4)
                        + "年装修");
            } else if ("3".equals(detailInfoVo.getShopType())) {
                tv_msg.setText("二星/其他" + " | "
                        + detailInfoVo.getDecorationTime().substring(0, 4)
                        + "年装修");
            } else if ("4".equals(detailInfoVo.getShopType())) {
                tv_msg.setText("三星/舒适" + " | "
                        + detailInfoVo.getDecorationTime().substring(0, 4)
                        + "年装修");
            } else if ("5".equals(detailInfoVo.getShopType())) {
                tv_msg.setText("四星/高档" + " | "
                        + detailInfoVo.getDecorationTime().substring(0, 4)
                        + "年装修");
            } else if ("6".equals(detailInfoVo.getShopType())) {
                tv_msg.setText("五星/豪华" + " | "
                        + detailInfoVo.getDecorationTime().substring(0, 4)
                        + "年装修");
            }

            iv_headBg.setImageUrl(detailInfoVo.getPicUrl());
            // Refilled in place so the adapter, which shares this list, sees the new rooms after
            // notifyDataSetChanged.
            if(this.itemList.size()>0){
                this.itemList.clear();
            }
            this.itemList.addAll(roomList);
            // The adapter is created and attached on the first load only; later loads, such as a
            // new date range, just notify it.
            if (adapter == null) {
                adapter = new HotelDetailAdapter(HotelDetail.this, this.itemList);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            // The listener is set again on every load; its callbacks read itemList, timeRange and
            // nightNum at click time, so they use the latest range.
            adapter.setChildListener(new HotelDetailAdapter.HotelChildListener() {
                @Override
                public void onChildItemClick(int groupPosition, int childPosition) {
                    // A user who is not logged in is sent to the login screen instead of booking.
                    if (getInfo().getUserId() == null) {
                        Intent it = new Intent(HotelDetail.this, YYGYContants.getLoginClass());
                        startActivity(it);
                    } else {
                        Intent it = new Intent(HotelDetail.this, HotelReserveHotel.class);
                        it.putExtra("hotelId", hotelId);
                        it.putExtra("timeRange", timeRange);
                        it.putExtra("roomTypeId", itemList.get(groupPosition).getRoomTypeId());
                        // groupPosition picks the room type and childPosition picks one of its
                        // price plans; both indexes come from the adapter.
                        it.putExtra("priceId", itemList.get(groupPosition).getRoomPriceList().get(childPosition).getReserveHotelRoomTypePriceTemplateId());
                        it.putExtra("nightNum", nightNum);
                        it.putExtra("payType", itemList.get(groupPosition).getRoomPriceList().get(childPosition).getPayType());
                        startActivity(it);
                    }
                }

                @Override
                public void onChildItemRootClick(int groupPosition, int childPosition) {
                    showPopupWindowDetail(groupPosition, childPosition);
                }

                @Override
                public void onGroupHeadClick(int groupPosition) {
                    // Collects every photo URL of the tapped room type, then opens the viewer at
                    // the first photo.
                    urls.clear();
                    for(int i = 0;i<itemList.get(groupPosition).getBookRoomPicList().size();i++){
                        if (itemList != null && itemList.size() > 0) {
                            urls.add(itemList.get(groupPosition).getBookRoomPicList().get(i).getPicUrl());
                        }
                    }
                    Intent intent = new Intent(HotelDetail.this, PhotoViewPagerActivity.class);
                    intent.putExtra(PhotoViewPagerActivity.PARAM_PICURLS, urls);
                    intent.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, 0);
                    startActivity(intent);

                }
            });
        }
        // Unlike the header fields, this reads detailInfoVo without a null check.
        if ("1".equals(detailInfoVo.getIsCollect())) {
            isFav = true;
            btn_fav.setImageResource(R.drawable.icon_fav_checked);
        } else {
            isFav = false;
            btn_fav.setImageResource(R.drawable.icon_fav_white);
        }


        // Showing and then dismissing builds mPopWindow on the first load, so the sure and close
        // handlers later find it.
        showPopupWindow();
        mPopWindow.dismiss();

    }


    private void showPopupWindow() {

        // The calendar popup and its picker are built once and reused, which keeps the picker's
        // selection between openings.
        if (mPopWindow == null) {
            View view = LayoutInflater.from(HotelDetail.this).inflate(R.layout.calendarview, null);
            // The popup fills the screen width and is 494dp tall; the true argument makes it
            // focusable.
            mPopWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, PublicUtil.dip2px(494), true);
            mPopWindow.setContentView(view);
            DayPickerView picker = (DayPickerView) view.findViewById(R.id.calendar_view);
            Button sure = (Button) view.findViewById(R.id.hotel_calendar_sure);
            ImageView iv_close = (ImageView) view.findViewById(R.id.hotel_calendar_close);

            sure.setOnClickListener(this);
            // The picker calls back into this activity through getMaxYear and onDateRangeSelected.
            picker.setController(this);
            iv_close.setOnClickListener(this);
            mPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        } else {
            mPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 弹出显示popupWindow 显示每个房型下价格子项的webView
     */
    private void showPopupWindowDetail(final int groupPos, final int childPos) {
        // The popup is built anew for each tapped plan, so it shows and books that plan.
        mPopupWindowDetail = null;
        if (mPopupWindowDetail == null) {
            View view = LayoutInflater.from(HotelDetail.this).inflate(R.layout.hotel_reserve_detailmsg, null);
            // Full-screen popup with the plan's title, price, web page and a pay button.
            mPopupWindowDetail = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
            mPopupWindowDetail.setContentView(view);

            tv_webViewTitle = (TextView) view.findViewById(R.id.hotel_reserve_detail_tv_title);
            tv_webViewPrice = (TextView) view.findViewById(R.id.hotel_reserve_detail_price);
            mWebView = (WebView) view.findViewById(R.id.hotel_reserve_detail_webview);
            load_webView = (LoadDataProgress) view.findViewById(R.id.wid_loaddata);
            iv_close = (ImageView) view.findViewById(R.id.hotel_reserve_detail_iv_close);

            tv_webViewTitle.setText(itemList.get(groupPos).getRoomPriceList().get(childPos).getPriceName());
            tv_webViewPrice.setText(itemList.get(groupPos).getRoomPriceList().get(childPos).getPrice());
            tv_moneyFlag = (TextView) view.findViewById(R.id.hotel_reserve_detail_tv_moneyflag);
            btn_pay = (Button) view.findViewById(R.id.hotel_reserve_detail_pay);
            // Loads the plan's shareUrl into the popup's web view; load_webView must be assigned
            // before this because the progress callback hides it.
            initWebView(mWebView, itemList.get(groupPos).getRoomPriceList().get(childPos).getShareUrl());

            tv_moneyFlag.setText(YYGYContants.moneyFlag + "");
            // Repeats the booking intent built in onChildItemClick, then also closes the popup.
            btn_pay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View paramAnonymousView) {
                    if (getInfo().getUserId() == null) {
                        Intent it = new Intent(HotelDetail.this, YYGYContants.getLoginClass());
                        startActivity(it);
                    } else {
                        Intent it = new Intent(HotelDetail.this, HotelReserveHotel.class);
                        it.putExtra("hotelId", hotelId);
                        it.putExtra("timeRange", timeRange);
                        it.putExtra("roomTypeId", itemList.get(groupPos).getRoomTypeId());
                        it.putExtra("priceId", itemList.get(groupPos).getRoomPriceList().get(childPos).getReserveHotelRoomTypePriceTemplateId());
                        it.putExtra("nightNum", nightNum);
                        it.putExtra("payType", itemList.get(groupPos).getRoomPriceList().get(childPos).getPayType());
                        startActivity(it);
                        mPopupWindowDetail.dismiss();
                    }
                }
            });
            iv_close.setOnClickListener(this);
            mPopupWindowDetail.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        } else {
            mPopupWindowDetail.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reserve_hotel_detail_btn_back:
                finish();
                break;
            case R.id.reserve_hotel_detail_iv_more:
                // The bottom menu is built on first use and then toggled between shown and
                // dismissed.
                if (myMenu == null) {
                    myMenu = new MyDefinedMenu(this, "");
                }
                if (myMenu.isShowing()) {
                    myMenu.dismiss();
                } else {

                    myMenu.showAtLocation(this.rootView, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.reserve_hotel_detail_iv_fav:
                if (getInfo().getUserId() == null) {
                    Intent it = new Intent(HotelDetail.this, YYGYContants.getLoginClass());
                    startActivity(it);
                } else {
                    // The request only asks for the change; isFav and the icon are updated in
                    // MyHandler when the reply reports success.
                    if (isFav) {
                        collectionHotel(COLLECTION_WHAT, "0");
                    } else {
                        collectionHotel(COLLECTION_WHAT, "1");
                    }
                }
                break;
            // The new range is already in timeRange through onDateRangeSelected, so confirming
            // only has to fetch again; closing instead keeps that range for later requests without
            // refetching.
            case R.id.hotel_calendar_sure:
                mPopWindow.dismiss();
                getDetail(GETDETAIL_WHAT);//按新日期重新获取酒店详情
                break;
            case R.id.hotel_calendar_close:
                mPopWindow.dismiss();
                break;
            // This id is the menu button labelled 联系客服 in MyDefinedMenu. It opens a chat only when
            // the hotel has a service JID, and otherwise shows an error toast.
            case R.id.dialog_selpic_btn_pic://联系客服
                if (getInfo().getUserId() == null) {
                    Intent it = new Intent(HotelDetail.this, YYGYContants.getLoginClass());
                    startActivity(it);
                } else {
                    if (detailInfoVo != null && StringUtil.isNotNull(detailInfoVo.getServiceJid())) {

                        ServerInfoVo vo = new ServerInfoVo();
                        vo.setId(detailInfoVo.getServiceJid());
                        vo.setServiceHeadFace(detailInfoVo.getServiceHeadFace());
                        vo.setServerJid(detailInfoVo.getServiceJIDUserName());
                        vo.setServiceName(detailInfoVo.getServiceUserNickName());

                        Intent intent = new Intent(mContext, XChatAct.class);
                        intent.putExtra(XChatAct.REQUEST_FROM_PARAM, XChatAct.REQUEST_FORM_PAGE);
                        intent.putExtra(XChatAct.SERVER_INFO_PARAM, vo);
                        startActivity(intent);
                    } else {
                        initToast("数据初始化错误");
                    }


                }
                break;
            // This id is the menu button labelled 分享, which MyDefinedMenu hides. The share text is
            // the hotel name in quotes followed by the app name in double angle brackets.
            case R.id.dialog_selpic_btn_camera://分享
                Intent intent = new Intent(HotelDetail.this, ShareAct.class);
                Bundle data = new Bundle();

                data.putString("content", "\"" + detailInfoVo.getName() + "\" <<" + getString(R.string.app_name) + ">> ");
                data.putString("targetUrl", "");
                data.putString("imgpath", "");
                data.putString("id", hotelId);
                intent.putExtras(data);
                startActivity(intent);

                break;
            case R.id.dialog_selpic_btn_cancel:
                myMenu.dismiss();
                break;
            case R.id.hotel_reserve_detail_iv_close:
                mPopupWindowDetail.dismiss();
                break;
            case R.id.hotel_detail_head_stick_tv_calendar:
            case R.id.reserve_hotel_detail_stick:
                showPopupWindow();
                break;
            case R.id.hotel_detail_root_ll_detail:
                intent = new Intent(HotelDetail.this, HotelDetailMsg.class);
                intent.putExtra("shareUrl", detailInfoVo.getShareUrl());
                intent.putExtra("hotelName", detailInfoVo.getName());
                startActivity(intent);
                break;
            case R.id.hotel_detail_head_iv_location:
                // Both strings are split at the comma and the part after it becomes the first
                // Location argument. A location with no comma throws on index 1; a missing hotel
                // location or a null device location shows the toast instead.
                if (StringUtil.isNotNull(detailInfoVo.getLocation()) && YYGYContants.LOCATION != null) {
                    Location start = new Location(Double.parseDouble(YYGYContants.LOCATION.split(",")[1]), Double.parseDouble(YYGYContants.LOCATION.split(",")[0]), "我的位置");
                    Location end = new Location(Double.parseDouble(detailInfoVo.getLocation().split(",")[1]), Double.parseDouble(detailInfoVo.getLocation().split(",")[0]), detailInfoVo.getName() + "");
                    final NativeDialog dialog = new NativeDialog(HotelDetail.this, start, end);
                    dialog.show();
                } else {
                    Toast.makeText(HotelDetail.this, "该酒店不支持定位", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.hotel_detail_head_ll_comm://点击进入评论列表
                intent = new Intent(HotelDetail.this, HotelCommList.class);
                intent.putExtra("shopId", hotelId);
                startActivity(intent);
                break;
            case R.id.hotel_detail_head_ll_picgallery://进入图集
                intent = new Intent(HotelDetail.this, HotelGallery.class);
                intent.putExtra("shopId", hotelId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Limits the picker to dates up to the end of next year.
     */
    @Override
    public int getMaxYear() {
        Calendar calendar = Calendar.getInstance();

        return calendar.get(Calendar.YEAR) + 1;
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {

    }

    /**
     * Takes the first and last picked days, adds one to each month and folds values above 12 to 1.
     * These values are non-zero, so setTime keeps them instead of defaulting to today.
     */
    @Override
    public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
        mYear = selectedDays.getFirst().getYear();
        mMonth = selectedDays.getFirst().getMonth() + 1 > 12 ? 1 : selectedDays.getFirst().getMonth() + 1;
        mDay = selectedDays.getFirst().getDay();

        mNextYear = selectedDays.getLast().getYear();
        mNextMonth = selectedDays.getLast().getMonth() + 1 > 12 ? 1 : 1 + selectedDays.getLast().getMonth();
        mNextDay = selectedDays.getLast().getDay();

        setTime();
    }

    @Override
    public void onSelectFinish() {


    }


    /**
     * Turns the stored start and end into the labels, nightNum and timeRange. When no range has
     * been chosen, it first sets the start to today and the end to the next day.
     */
    private void setTime() {
        if (mYear == 0 && mMonth == 0 && mDay == 0) { // 如果时间为空,就是先前没选择日期
            Calendar calendar = Calendar.getInstance();
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH) + 1;
            mDay = calendar.get(Calendar.DATE);

            // Month lengths pick the roll-over point for tomorrow; February gets 29 days when the
            // year divides by 4 and 28 otherwise.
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
                    if (mYear % 4 == 0) {
                        maxDay = 29;
                    } else {
                        maxDay = 28;
                    }
                    break;
                default:
                    maxDay = 30;
                    break;
            }

            // Tomorrow goes into a new year only when the day rolls over in month 12. The 31st of
            // month 12 gives month 1, day 1 of the next year, and the 31st of month 1 gives month
            // 2, day 1.
            mNextYear = ((mDay + 1) > maxDay && mMonth + 1 > 12) ? (mYear + 1) : mYear;
            mNextMonth = (mDay + 1) > maxDay ? (mMonth + 1 > 12 ? 1 : mMonth + 1) : mMonth;
            mNextDay = (mDay + 1) > maxDay ? 1 : mDay + 1;

        }

        // Parts are not zero-padded, so the 9th of March becomes year-3-9; the lenient yyyy-MM-dd
        // parse below still accepts single digits.
        startTime = mYear + "-" + mMonth + "-" + mDay;
        endTime = mNextYear + "-" + mNextMonth + "-" + mNextDay;

        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd");
        GregorianCalendar gc = new GregorianCalendar();
        Date start = null, end = null;
        try {
            start = time.parse(startTime);
            end = time.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String startStr = time.format(new Date());
        String endStr = time.format(start);

        tv_date.setText(mMonth + "月" + mDay + "日" + "至" + mNextMonth + "月" + mNextDay + "日");
        tv_stick_date.setText(mMonth + "月" + mDay + "日" + "至" + mNextMonth + "月" + mNextDay + "日");
        // Nights are the millisecond gap divided by one day's 86,400,000 ms, truncated. For
        // example, the 15th to the 16th gives 1 night and the 15th to the 18th gives 3.
        tv_duration.setText("入住" + (end.getTime() - start.getTime()) / (1000 * 60 * 60 * 24) + "晚");
        tv_stick_duration.setText("入住" + (end.getTime() - start.getTime()) / (1000 * 60 * 60 * 24) + "晚");
        nightNum = (end.getTime() - start.getTime()) / (1000 * 60 * 60 * 24) + "";//入住晚数
        // Same values as startTime and endTime joined by a slash; getDetail and the booking screen
        // receive this string.
        timeRange = mYear + "-" + mMonth + "-" + mDay + "/" + mNextYear + "-" + mNextMonth + "-" + mNextDay;
    }

    /**
     * Bottom menu popup that routes its button clicks to the activity's onClick by view id.
     */
    private class MyDefinedMenu extends PopupWindow {
        public MyDefinedMenu(Context context, String backname) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vv = inflater.inflate(R.layout.dialog_selpic, null);

            // The constructor assigns the activity's tv_title and menu button fields, so those
            // fields are set only after the menu has first been built.
            tv_title = (TextView) vv.findViewById(R.id.xf_tv);
            tv_title.setVisibility(View.GONE);
            btn_service = (Button) vv.findViewById(R.id.dialog_selpic_btn_camera);
            btn_share = (Button) vv.findViewById(R.id.dialog_selpic_btn_pic);
            btn_cancel = (Button) vv.findViewById(R.id.dialog_selpic_btn_cancel);

            // Labels are set here rather than taken from the layout: the camera-id button reads 分享
            // and is hidden, and the pic-id button reads 联系客服.
            btn_service.setText("分享");
            btn_service.setVisibility(View.GONE);
            btn_share.setText("联系客服");
            ButtonColorFilter.setButtonFocusChanged(btn_cancel);
            ButtonColorFilter.setButtonFocusChanged(btn_service);
            ButtonColorFilter.setButtonFocusChanged(btn_share);

            btn_service.setOnClickListener(HotelDetail.this);
            btn_share.setOnClickListener(HotelDetail.this);
            btn_cancel.setOnClickListener(HotelDetail.this);
            // With no background, full width, outside touches allowed and touch enabled, the menu
            // is laid out and behaves as a bottom sheet.
            this.setBackgroundDrawable(null);
            this.setContentView(vv);
            this.setWidth(LayoutParams.FILL_PARENT);
            this.setHeight(LayoutParams.WRAP_CONTENT);
            this.setOutsideTouchable(true);
            this.setTouchable(true);
        }
    }

    /**
     * Receives replies from WebServicePool on the main thread; the body is under soresult and
     * msg.what is the request code.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result = bundle.getString("soresult");
            switch (msg.what) {
                case GETDETAIL_WHAT:
                    // A reply counts as valid only when it is neither of WebServiceRequest's
                    // no-data and error markers and passes YYGYContants.checkResult.
                    if (!WebServiceRequest.NO_DATA.equals(result)&&!WebServiceRequest.WEB_ERROR.equals(result)&& YYGYContants.checkResult(result)) {
                        load.hidden();
                        detailInfoVo = JsonParserUtil.parseJson2Vo(result, HotelDetailInfoVo.class);
                        // This local list shadows the field; setData copies its contents into the
                        // field that the adapter shares.
                        ArrayList<HotelRoomVo> itemList = detailInfoVo.getBookRoomList();
                        setData(itemList);


                    } else {
                        // Shows the failure state with a retry hook that shows the loading state
                        // again and repeats the same detail request.
                        load.showError(R.string.loadfail, true, false, "255");
                        load.setInterfaceRef(new IReloadDataProgress() {

                            @Override
                            public void reloadData() {
                                load.show(R.string.loaddata, true, true,
                                        "255");
                                getDetail(GETDETAIL_WHAT);
                            }
                        });
                    }
                    break;
                case COLLECTION_WHAT:
                    // The messages are chosen from isFav before it flips, and isFav and the icon
                    // change only when BaseAct's checkResult reports success.
                    if (checkResult(result, isFav ? "取消收藏失败" : "收藏失败", isFav ? "取消收藏成功" : "收藏成功")) {
                        if (isFav) {
                            isFav = false;
                            btn_fav.setImageResource(R.drawable.icon_fav_white);
                        } else {
                            isFav = true;
                            btn_fav.setImageResource(R.drawable.icon_fav_checked);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 初始化webview
     *
     * @param webView
     * @param url
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(WebView webView, String url) {
        // Cache is disabled and cleared, so each plan page is fetched fresh; JavaScript, plugins
        // and file access are turned on for the page.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 只从网络获取资源
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.requestFocus();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearCache(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The loading indicator is hidden only once progress reports 100.
                if(newProgress==100){
                    load_webView.hidden();
                }
            }
        });
        try {
            // The plan URL is percent-decoded before loading, so %2F becomes a slash; if decoding
            // fails, the page is not loaded.
            webView.loadUrl(URLDecoder.decode(url, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
