/*
 * Runs the confirmation screen for booking a service and submitting the order. onCreate reads the
 * service, shop, standard, service type, free flag and price from the intent extras, then asks the
 * web service for order details; MyHandler parses the reply into deatilinfo and timeinfo and fills
 * the header through setData. The user picks a date and slot in a two-level LinkagePicker built
 * from timeinfo, which sets dateTime, startTime, endTime and maxNum, the cap on the quantity
 * counter. Address and contact come back from LiveServiceMyAddress through onActivityResult. All
 * three requests post their replies to the one handler, told apart by the message what code.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.inforelease.InfoReleaseSubTemplateVo;
import cn.cyrenia.mcd.vo.reserve.liveService.DetailTimesVo;
import cn.cyrenia.mcd.vo.reserve.liveService.ServiceTimesVo;
import cn.cyrenia.mcd.vo.reserve.liveService.getSubmitOrderDetailInfoVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.picker.listener.OnMoreItemPickListener;
import cn.cyrenia.mcd.widget.picker.view.LinkagePicker;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务预约确认并提交订单
 */
public class LiveserviceReservationsSure extends BaseAct implements View.OnClickListener {

    private RelativeLayout rel_topMenu;
    private View sure_view;
    private LinearLayout sure_line;
    //提交订单按钮
    private Button btn_Back, btn_Submit;
    private RemoteImageView img_Logo;
    private TextView tv_Name, tv_Introduce, tv_Price;
    private TextView tv_notice;
    /**
     * tv_Location and tv_Info show the chosen address and contact, and stay empty until an address
     * comes back from the address screen.
     */
    private TextView tv_Money, tv_Info, tv_Location, tv_Time, time_show, tv_selectAddress;
    private ImageView imgBut_Reduce, imgBut_Add, imgBut_Next, imgBut_Time;

    /**
     * Holds the filled address block; it swaps visibility with tv_selectAddress once an address is
     * returned.
     */
    private LinearLayout ll_addressRoot;

    private EditText edit_Remarks;
    private TextView number;
    private TextView tv_moneyFlag;

    /**
     * Progress and error widget: hidden at start, and shown as an error with a reload action when
     * the detail request fails.
     */
    private LoadDataProgress load;
    /**
     * The MyHandler instance handed to every WebServicePool; initWidget creates it before calling
     * getTime, because the request needs it to deliver its reply.
     */
    private Handler handler;
    private Dialog loadDialog;
    private String serviceId;//服务ID
    /**
     * A value of "1" selects on-site service: the address section stays visible, an address is
     * required on submit and the introduction text says on-site.
     */
    private String serviceType;//服务方式
    private String serviceManne;
    private String shopId;//门店ID
    /**
     * dateTime, startTime and endTime are set only by the picker callback and stay null until a
     * slot with free places is chosen.
     */
    private String dateTime;//日期
    private String startTime;//开始时间
    private String endTime;//结束时间
    private String reserveNum;//预约数量
    private String regularStr;//规格字段
    private String count;//单次预约最大预约数量
    /**
     * location, baiduAddress, contactPerson and contactPhone are filled only in onActivityResult
     * and stay null otherwise, so they are sent as null for bookings without an address.
     */
    private String location;//定位地址
    private String baiduAddress;//服务地址
    private String contactPerson;//联系人
    private String contactPhone;//联系电话
    /**
     * Keeps the order id from the submit reply so the free-order step and the payment intent can
     * use it after the second request returns.
     */
    private String orderId;//订单ID
    private String standardId;//规格id
    /**
     * "2" marks a free service: the total shows 0, and a successful submit is followed by the
     * freeReserveOrder request.
     */
    private String isFree;
    private int postion;
    /**
     * Price comes from the intent extras, not from the server reply, and is shown both as unit
     * price and as total.
     */
    private String price;

    private final String METHOD_TIMEAIL = "getSubmitOrderDetail";
    private final String METHOD_SUBMIT = "submitServiceOrder";
    private final String METHOD_FREE_SUBMIT = "freeReserveOrder";
    /**
     * Distinct what codes so handleMessage can tell which request a reply belongs to; each is
     * passed into its WebServicePool.
     */
    private final int GETFREE_WHAT = 1;
    private final int GETTIME_WHAT = 2;
    private final int GETBUMIT_WHAT = 3;

    private int numberid = 1;
    /**
     * Quantity to book: starts at 1, the buttons keep it between 1 and maxNum, and it is sent as
     * reserveNum.
     */
    private int countid = 1;
    /**
     * Places left in the chosen slot, read from its service sum; it is 0 until a slot is picked.
     */
    private int maxNum = 0;
    /**
     * Scratch field for the availability suffix of each slot row, rewritten on every loop step in
     * provideSecondData.
     */
    private String canReserve;

    /**
     * Null until the detail reply is parsed. The add button reads it only after a slot is picked,
     * and picking needs timeinfo, which is filled from this object.
     */
    private getSubmitOrderDetailInfoVo deatilinfo;
    /**
     * Starts empty, so tapping the time field gives the no-time toast until the detail reply
     * replaces it with deatilinfo.getServiceTimes().
     */
    private ArrayList<ServiceTimesVo> timeinfo = new ArrayList<ServiceTimesVo>();
    private ArrayList<DetailTimesVo> detailtimeinfo = new ArrayList<DetailTimesVo>();
    private ArrayList<TextView> etList = new ArrayList<TextView>();
    private ArrayList<InfoReleaseSubTemplateVo> selecTemplateList = new ArrayList<InfoReleaseSubTemplateVo>();
    /**
     * firstList and secondList hold the picker row labels; firstIndexList and secondIndexList map
     * each row back to its index in timeinfo and its detail times, because rows that fail the
     * checks are skipped.
     */
    private ArrayList<String> firstList = new ArrayList<String>();
    private ArrayList<String> secondList = new ArrayList<String>();
    private ArrayList<Integer> firstIndexList = new ArrayList<Integer>();
    private ArrayList<Integer> secondIndexList = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liveservice_reservations_sure);
        HQCHApplication.addActivity(this);
        // The extras are read before initWidget, since initWidget starts getTime, which sends
        // serviceId, standardId, shopId and serviceType.
        Bundle bundle = this.getIntent().getExtras();
        serviceId = bundle.getString("serviceId");//服务ID
        shopId = bundle.getString("shopId");//门店ID
        standardId = bundle.getString("standardId");//规格
        serviceType = bundle.getString("serviceType");//服务方式
        regularStr = bundle.getString("regularStr");//规格
        isFree = bundle.getString("isFree");//是否免费
        price = bundle.getString("price");//价格
        initWidget();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, which every address-opening click uses, together with result code 4
        // updates the address; any other result leaves the earlier address and fields as they
        // were.
        if ((requestCode == 1 && resultCode == 4)) {
            data.getStringExtra("data");
            baiduAddress = data.getStringExtra("baiduAddress");
            contactPerson = data.getStringExtra("contactPerson");
            contactPhone = data.getStringExtra("contactPhone");
            location = data.getStringExtra("location");

            tv_Location.setText(baiduAddress);
            // Contact person and phone are joined with no separator.
            tv_Info.setText(contactPerson + contactPhone);

            // Hides the placeholder prompt and shows the filled address block in its place.
            tv_selectAddress.setVisibility(View.GONE);
            ll_addressRoot.setVisibility(View.VISIBLE);

        }

    }

    private void initWidget() {
        load = (LoadDataProgress) findViewById(R.id.liveservicereservations_sure_loaddata);
        rel_topMenu = (RelativeLayout) findViewById(R.id.liveservicereservations_sure_topmenu);
        sure_view = findViewById(R.id.liveservicereservations_sure_view);
        sure_line = (LinearLayout) findViewById(R.id.liveservicereservations_sure_line);
        btn_Back = (Button) findViewById(R.id.liveservicereservations_sure_btn_back);
        img_Logo = (RemoteImageView) findViewById(R.id.liveservicereservations_sure_logo);
        tv_Name = (TextView) findViewById(R.id.liveservicereservations_sure_name);
        tv_Introduce = (TextView) findViewById(R.id.liveservicereservations_sure_introduce);
        tv_Price = (TextView) findViewById(R.id.liveservicereservations_sure_price);
        imgBut_Reduce = (ImageView) findViewById(R.id.liveservicereservations_sure_number_reduce);
        imgBut_Add = (ImageView) findViewById(R.id.liveservicereservations_sure_number_add);
        number = (TextView) findViewById(R.id.liveservicereservations_sure_number);
        imgBut_Next = (ImageView) findViewById(R.id.liveservicereservations_sure_next);
        edit_Remarks = (EditText) findViewById(R.id.liveservicereservations_sure_edit_remarks);
        btn_Submit = (Button) findViewById(R.id.liveservicereservations_sure_submit);
        tv_Money = (TextView) findViewById(R.id.liveservicereservations_sure_money);
        tv_Info = (TextView) findViewById(R.id.liveservicereservations_sure_phone);
        tv_Location = (TextView) findViewById(R.id.liveservicereservations_sure_location);
        tv_Time = (TextView) findViewById(R.id.liveservicereservations_sure_time);
        time_show = (TextView) findViewById(R.id.liveservicereservations_sure_time_show);
        loadDialog = this.createLoadingDialog(R.string.loaddata);
        tv_selectAddress = (TextView) findViewById(R.id.liveservicereservations_sure_tv_address);

        ll_addressRoot = (LinearLayout) findViewById(R.id.liveservicereservations_sure_ll_addressroot);

        tv_notice = (TextView) findViewById(R.id.liveservicereservations_sure_tv_notice);
        tv_moneyFlag = (TextView) findViewById(R.id.liveservicereservations_sure_tv_moneyflag);
        // Shows the currency sign from YYGYContants next to the total.
        tv_moneyFlag.setText(YYGYContants.moneyFlag + "");

        findViewById(R.id.liveservicereservations_sure_view_address).setOnClickListener(this);

        // The page is usable at once; the progress widget only appears later on a failed load or a
        // reload.
        load.hidden();
        handler = new MyHandler();
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, btn_Submit);
        // Fires the detail request at once; the reply comes back later through the handler, so the
        // widgets may be shown empty first.
        getTime(GETTIME_WHAT);

        // Any service type other than "1" hides the address line and its divider, and getBumit
        // then asks for no address.
        if (!"1".equals(serviceType)) {
            sure_line.setVisibility(View.GONE);
            sure_view.setVisibility(View.GONE);
        }

        ll_addressRoot.setOnClickListener(this);

        btn_Back.setOnClickListener(this);
        tv_selectAddress.setOnClickListener(this);
        btn_Submit.setOnClickListener(this);
        imgBut_Next.setOnClickListener(this);
        imgBut_Add.setOnClickListener(this);
        imgBut_Reduce.setOnClickListener(this);
        tv_Time.setOnClickListener(this);
    }

    /**
     * 获取提交订单的数据
     *
     * @param what
     */
    protected void getBumit(int what) {
        // The date and start slot are checked before submitting, and for on-site service also the
        // address. Address and contact fields stay null until onActivityResult fills them.
        if (StringUtil.isNull(startTime) || StringUtil.isNull(dateTime)) {
            initToast("\u8bf7\u5148\u9009\u62e9\u670d\u52a1\u65f6\u95f4");
            return;
        }
        if ("1".equals(serviceType) && StringUtil.isNull(baiduAddress)) {
            initToast("请先选择服务地址");
            return;
        }
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("appId", "YOUR_APP_ID");
        paramsMap.put("memberId", getInfo().getUserId());
        paramsMap.put("serviceId", serviceId);
        paramsMap.put("standardId", standardId);
        // Sends the counter value countid; the reserveNum field is not used here.
        paramsMap.put("reserveNum", countid + "");
        paramsMap.put("serviceManner", serviceType);
        paramsMap.put("serviceLocation", location);
        paramsMap.put("serviceAddress", baiduAddress);
        // Start and end are each built as the chosen date, one space, then the slot time, so both
        // share the same date.
        paramsMap.put("startTime", dateTime + " " + startTime);
        paramsMap.put("endTime", dateTime + " " + endTime);
        paramsMap.put("contactPerson", contactPerson);
        paramsMap.put("contactPhone", contactPhone);
        paramsMap.put("remark", edit_Remarks.getText().toString().trim());
        paramsMap.put("shopId", shopId);

        // The what code goes with the request, so the reply reaches MyHandler under GETBUMIT_WHAT.
        WebServicePool wp = new WebServicePool(what, handler, "json", map2Json(paramsMap),
                "http://ws.service.example", YYGYContants.LIVESERVICE_BASE, METHOD_SUBMIT);
        wp.doRequest(wp);
    }

    /**
     * Second step for free orders only: sends the order id taken from the submit reply, and its
     * reply comes back as GETFREE_WHAT.
     */
    private void submitFreeOrder(int what, String orderId) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("appId", "YOUR_APP_ID");
        paramsMap.put("memberId", getInfo().getUserId());
        paramsMap.put("orderId", orderId);

        WebServicePool wp = new WebServicePool(what, this.handler, "json",
                map2Json(paramsMap), "http://ws.service.example",
                YYGYContants.LIVESERVICE_BASE, METHOD_FREE_SUBMIT);
        wp.doRequest(wp);
    }

    /**
     * 获取提交订单的数据
     *
     * @param what
     */
    private void getTime(int what) {
        // Despite its name, fetches the service detail, notice, limits and the list of bookable
        // days and slots shown on this screen.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("appId", "YOUR_APP_ID");
        paramsMap.put("memberId", getInfo().getUserId());
        paramsMap.put("serviceId", serviceId);
        paramsMap.put("standardId", standardId);
        paramsMap.put("shopId", shopId);
        paramsMap.put("serviceManner", serviceType);


        WebServicePool wp = new WebServicePool(what, this.handler, "json",
                map2Json(paramsMap), "http://ws.service.example", YYGYContants.LIVESERVICE_BASE, METHOD_TIMEAIL);
        wp.doRequest(wp);
    }

    /**
     * 设置content中的数据
     */
    private void setData() {
        img_Logo.setImageUrl(deatilinfo.getPicUrl());
        tv_Name.setText(deatilinfo.getName());
        // The introduction line is set only when a standard text was passed in; otherwise it keeps
        // its layout text.
        if (StringUtil.isNotNull(regularStr)) {
            if ("1".equals(serviceType)) {
                tv_Introduce.setText("规格详情：" + regularStr + ",上门服务");
            } else {
                tv_Introduce.setText("规格详情：" + regularStr + ",到点服务");
            }
        }
        if (StringUtil.isNotNull(deatilinfo.getNotice())) {
            tv_notice.setText(deatilinfo.getNotice() + "");
        }
        tv_Price.setText(YYGYContants.moneyFlag + price);
        tv_Money.setText(price + "");
        // The free flag overrides the total after the price has been written, so a free service
        // shows 0.
        if ("2".equals(isFree)) {
            tv_Money.setText("0");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.liveservicereservations_sure_btn_back:
                LiveserviceReservationsSure.this.finish();
                break;
            // Four views open the address picker, all with request code 1, which onActivityResult
            // matches.
            case R.id.liveservicereservations_sure_next://下一步
            case R.id.liveservicereservations_sure_ll_addressroot:
            case R.id.liveservicereservations_sure_tv_address:
            case R.id.liveservicereservations_sure_view_address:
                Intent intent = new Intent(this, LiveServiceMyAddress.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.liveservicereservations_sure_number_reduce:
                // Quantity never goes below 1; a tap at 1 only shows a toast.
                if (countid <= 1) {
                    initToast("数量不能小于1");
                } else {
                    countid--;
                    number.setText(countid + "");
                }
                break;
            case R.id.liveservicereservations_sure_number_add:
                // Adding needs a chosen slot, because maxNum comes from that slot and is 0 before
                // one is chosen.
                if (StringUtil.isNull(startTime) || StringUtil.isNull(dateTime)) {
                    initToast("请先选择服务时间");
                } else {
                    // The cap is checked first: with maxNum 3 and countid 3, the tap toasts the
                    // over-limit message. Then a limitCount of "0" blocks any quantity above 1.
                    if (countid >= maxNum) {
                        initToast("超过最大可预约数量");
                    } else if ("0".equals(deatilinfo.getLimitCount())) {
                        initToast("该服务不支持单次预约多个");
                    } else {
                        countid++;
                        number.setText(countid + "");
                    }
                }
                break;
            case R.id.liveservicereservations_sure_submit:
                getBumit(GETBUMIT_WHAT);


                break;
            case R.id.liveservicereservations_sure_time:
                // Also covers getServiceTimes returning null from the parsed reply.
                if (timeinfo == null || timeinfo.size() <= 0) {
                    initToast("没有可预约时间");
                } else {
                    LinkagePicker.DataProvider provider = new LinkagePicker.DataProvider() {

                        @Override
                        public List<String> provideFirstData() {
                            // The lists are cleared and rebuilt on every call, so the index maps
                            // always match the rows just returned.
                            firstList.clear();
                            firstIndexList.clear();
                            for (int i = 0; i < timeinfo.size(); i++) {
                                if (timeinfo.get(i).getDate() != null) {
                                    try {
                                        // Parses the date with the pattern yy-MM-dd and shows it
                                        // as month and day plus the weekday; a date that fails to
                                        // parse gets no row and no index entry.
                                        firstList.add(FunctionPublic.DateToString(FunctionPublic.StringToDate(timeinfo.get(i).getDate(), "yy-MM-dd"), "MM月dd日") + "\t " + timeinfo.get(i).getWeekDay());
                                        firstIndexList.add(i);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                            return firstList;
                        }

                        @Override
                        public boolean isOnlyTwo() {
                            return true;
                        }

                        @Override
                        public List<String> provideSecondData(int firstIndex) {
                            secondList.clear();
                            secondIndexList.clear();
                            // A row index past the filtered dates returns an empty list instead of
                            // reading past firstIndexList.
                            if (firstIndex >= firstIndexList.size()) {
                                return secondList;
                            }
                            // Turns the picker row into the real timeinfo index, skipping dates
                            // that were filtered out.
                            firstIndex = firstIndexList.get(firstIndex);
                            for (int i = 0; i < timeinfo.get(firstIndex).getDetailTimes().size(); i++) {
                                // Status "1" labels the slot as bookable; any other status labels
                                // it full, though it is still listed.
                                if ("1".equals(timeinfo.get(firstIndex).getDetailTimes().get(i).getStatus())) {
                                    canReserve = "(可预约)";
                                } else {
                                    canReserve = "(已满)";
                                }


                                // Slots without a start time are left out, and the index is
                                // recorded only for listed rows, so secondIndexList stays in step
                                // with secondList.
                                if (StringUtil.isNotNull(timeinfo.get(firstIndex).getDetailTimes().get(i).getStartTime())) {
                                    secondIndexList.add(i);
                                    //timeInterval
                                    if ("-1".equals(deatilinfo.getTimeInterval())) {
                                        secondList.add("全天" + canReserve);
                                    } else {
                                        // Keeps the first five characters of the start time, for
                                        // example "09:30:00" becomes "09:30".
                                        secondList.add(timeinfo.get(firstIndex).getDetailTimes().get(i).getStartTime().substring(0, 5) + canReserve);
                                    }
                                }

                            }
                            return secondList;
                        }

                        @Override
                        public List<String> provideThirdData(
                                int firstIndex, int secondIndex) {
                            // No third column: isOnlyTwo returns true, so this is not used for
                            // data.
                            return null;
                        }
                    };

                    LinkagePicker picker = new LinkagePicker(this, provider);
                    // Rows wrap around when scrolled, and the picker opens on the first date and
                    // first slot.
                    picker.setCanLoop(true);
                    picker.setSelectedIndex(0, 0);
                    picker.setOnMoreItemPickListener(new OnMoreItemPickListener<Integer>() {
                        @Override
                        public void onItemPicked(Integer item1, Integer item2, Integer item3) {
                            // Ignores a pick whose rows lie past the filtered lists, such as a
                            // date with no listed slots.
                            if (item1 >= firstIndexList.size() || item2 >= secondIndexList.size()) {
                                return;
                            }
                            // Maps both picked rows back to real indexes before reading timeinfo.
                            item1 = firstIndexList.get(item1);
                            item2 = secondIndexList.get(item2);
                            // A full slot (status "0") raises a toast and is not stored.
                            if ("0".equals(timeinfo.get(item1).getDetailTimes().get(item2).getStatus())) {
                                initToast("预约已满");
                                return;
                            }

                            // Shows the raw date string and the unformatted start time, not the
                            // picker label.
                            tv_Time.setText(timeinfo.get(item1).getDate() + " " + timeinfo.get(item1).getDetailTimes().get(item2).getStartTime());
                            dateTime = timeinfo.get(item1).getDate();
                            startTime = timeinfo.get(item1).getDetailTimes().get(item2).getStartTime();
                            endTime = timeinfo.get(item1).getDetailTimes().get(item2).getEndTime();
                            // Changes the text colour so the field looks filled instead of like a
                            // prompt.
                            FunctionPublic.setTextColor(tv_Time, "666666");
                            // maxNum becomes the service sum of the chosen slot and sets the upper
                            // bound for the add button.
                            maxNum = FunctionPublic.str2int(timeinfo.get(item1).getDetailTimes().get(item2).getServiceSum());
                            // Lowers the quantity when the new slot has fewer places: countid 4
                            // with a service sum of 2 becomes 2, and a sum of 0 gives 1 because of
                            // Math.max.
                            if (countid > maxNum) {
                                countid = Math.max(1, maxNum);
                                number.setText(countid + "");
                            }


                        }
                    });
                    picker.show();

                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the thread that created it, which is the UI thread in initWidget, so it can update
     * views directly; it handles all three replies.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // Every reply carries its raw result text in the "soresult" bundle entry.
            String result = data.getString("soresult");

            switch (msg.what) {
                case GETTIME_WHAT://获取
                    // A reply is used only when it is neither the no-data nor the network-error
                    // marker and YYGYContants.checkResult accepts it.
                    if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result)
                            && YYGYContants.checkResult(result)) {
                        // If parsing yields null, nothing is filled and no error is shown.
                        deatilinfo = JsonParserUtil.parseJson2Vo(result, getSubmitOrderDetailInfoVo.class);
                        if (deatilinfo != null) {
                            timeinfo = deatilinfo.getServiceTimes();
                            setData();
                        }
                    } else {
                        // On failure, shows the error with a reload action that shows the loading
                        // state again and repeats the request with code 2, the same as
                        // GETTIME_WHAT.
                        load.showError(R.string.loadfail, true, false, "255");
                        load.setInterfaceRef(new IReloadDataProgress() {
                            @Override
                            public void reloadData() {
                                load.show(R.string.loaddata, true, true, "255");
                                getTime(2);
                            }
                        });
                    }
                    break;
                case GETBUMIT_WHAT://提交订单

                    // Stays empty if the reply is not valid JSON or has no orderId, since
                    // getString throws JSONException for a missing key.
                    String string = "";
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        string = jsonObject.getString("orderId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Both branches run only when BaseAct's checkResult accepts the reply, given
                    // the failure and success messages.
                    if (checkResult(result, "提交订单失败", "提交订单成功")) {
                        if ("2".equals(isFree)) {
                            // The id is stored on the activity because the free-order reply does
                            // not carry it back to the GETFREE_WHAT branch.
                            orderId = string;
                            submitFreeOrder(GETFREE_WHAT, string);
                        } else {
                            Intent intent = new Intent(LiveserviceReservationsSure.this, LiveServiceOnlinePayment.class);
                            intent.putExtra("orderId", string);
                            intent.putExtra("isFree", "0");
                            startActivity(intent);
                            // Closing this screen after opening payment keeps the back button from
                            // returning to a form that was already submitted.
                            finish();
                        }
                    }
                    break;
                case GETFREE_WHAT://免费下单
                    // Opens the payment screen with the stored order id and the free flag set to
                    // "1", then closes this screen.
                    if (checkResult(result, "下单失败", "下单成功")) {
                        Intent intent = new Intent(LiveserviceReservationsSure.this, LiveServiceOnlinePayment.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("isFree", "1");
                        startActivity(intent);
                        finish();
                    }


                    break;
                default:
                    break;
            }
        }

    }


}
