/*
 * Lets the user pick a delivery address and returns it to the calling screen as a result. On setup
 * it shows the cached current location from YYGYContants.LOCATION_DETAIL, reverse-geocodes that
 * point so onGetReverseGeoCodeResult can fill the nearby list, and loads saved history rows
 * through ClientInitInfoHelpler. Tapping a nearby or history row reverse-geocodes that point on a
 * fresh coder held in the shared geoCoder field, and the success callback returns templateId,
 * adCode, lng, lat and posName as RESULT_OK. Typing a keyword opens InfoSearchAddress (request 3),
 * whose result is passed straight through, and the city row opens BuySelProvience (request 2).
 * Unless isInfoRelease is "1", a pick is also written into HQCHApplication's static position
 * fields.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.BaiduiAddressVo;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.buy.BuySelProvience;
import cn.cyrenia.vertify.activity.infoRelease.InfoSearchAddress;
import cn.cyrenia.vertify.activity.infoRelease.adapter.AddressListAdapter;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 外卖地址选择
 */
public class TakeawaySelectAddress extends BaseAct implements View.OnClickListener, OnGetGeoCoderResultListener {
    private Button btn_back;
    private ImageView iv_relocation;
    private LinearLayout ll_location, ll_relocation,ll_history;
    private TextView tv_city;
    private TextView tv_currPosition;
    private EditText et_search;
    private ListView listView_history;
    private ListView listView_nearby;
    private AddressListAdapter nearbyAdapter;
    private AddressListAdapter historyAdapter;
    /**
     * Only one coder is kept at a time: a row tap destroys the current one and replaces it, moving
     * callbacks from this activity to that row's listener, and onDestroy releases whichever is
     * held last.
     */
    private GeoCoder geoCoder;
    private String searchCityStr;
    /**
     * Province and city come from the city picker result, or are filled from the current location
     * on the first search when no province is set yet; both are forwarded to the search screen.
     */
    private String provinceName;
    private String cityName;
    private RelativeLayout rel_empty;
    // 发布模板id
    private String templateId;
    //是否是信息发布搜索地址
    private String isInfoRelease;

    /**
     * POIs from the reverse geocode of the current location; the nearby rows are built in the same
     * order, so a tapped row position indexes straight into this list.
     */
    private List<PoiInfo> poiInfos;
    private ClientInitInfoHelpler infoHelpler;
    /**
     * Saved addresses shown in the history list; row positions index into this list when a row is
     * tapped.
     */
    private ArrayList<BaiduiAddressVo> history_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_address_select_layout);
        // The "id" extra becomes templateId, which is copied into every result this screen
        // returns.
        templateId = getIntent().getStringExtra("id");
        // When this is "1" a pick leaves the HQCHApplication position fields untouched; it is also
        // forwarded to the search screen.
        isInfoRelease = getIntent().getStringExtra("isInfoRelease");
        initWidget();
    }

    private void initWidget() {
        btn_back = (Button) findViewById(R.id.info_address_select_btn_back);
        ll_location = (LinearLayout) findViewById(R.id.info_address_select_ll_select_city);
        ll_relocation = (LinearLayout) findViewById(R.id.info_address_select_ll_relocation);
        tv_city = (TextView) findViewById(R.id.info_address_select_tv_city);
        tv_currPosition = (TextView) findViewById(R.id.info_address_select_tv_current_position);
        et_search = (EditText) findViewById(R.id.info_address_select_et_search);
        listView_history = (ListView) findViewById(R.id.info_address_select_listview_history);
        listView_nearby = (ListView) findViewById(R.id.info_address_select_listview_nearby);
        rel_empty = (RelativeLayout) findViewById(R.id.info_address_select_rel_empty);
        iv_relocation = (ImageView) findViewById(R.id.info_address_select_iv_relocation);
        ll_history = (LinearLayout) findViewById(R.id.info_address_select_ll_history);

        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_relocation);

        btn_back.setOnClickListener(this);
        ll_location.setOnClickListener(this);
        ll_relocation.setOnClickListener(this);

        // A location with no street is treated the same as no location at all: failure text is
        // shown and the empty view is made visible.
        if (YYGYContants.LOCATION_DETAIL != null) {
            tv_city.setText(YYGYContants.LOCATION_DETAIL.getCity());
            tv_currPosition.setText(YYGYContants.LOCATION_DETAIL.getStreet());
            rel_empty.setVisibility(View.GONE);
            if (StringUtil.isNull(YYGYContants.LOCATION_DETAIL.getStreet())) {
                tv_city.setText("定位失败");
                tv_currPosition.setText("定位服务未开启");
                rel_empty.setVisibility(View.VISIBLE);
            }
        } else {
            tv_city.setText("定位失败");
            tv_currPosition.setText("定位服务未开启");
            rel_empty.setVisibility(View.VISIBLE);
        }

        // 根据当前位置反查附近地址
        geoCoder = GeoCoder.newInstance();
        // The nearby lookup only runs when a location is cached; otherwise the nearby list stays
        // without an adapter.
        if (YYGYContants.LOCATION_DETAIL != null) {
            ReverseGeoCodeOption reverseOption = new ReverseGeoCodeOption();
            reverseOption.location(new LatLng(YYGYContants.LOCATION_DETAIL.getLatitude(), YYGYContants.LOCATION_DETAIL.getLongitude()));
            geoCoder.setOnGetGeoCodeResultListener(this);
            geoCoder.reverseGeoCode(reverseOption);
        }

        //读取历史搜索数据
        infoHelpler = new ClientInitInfoHelpler(this, "10737631");
        history_list = infoHelpler.getInfoDataList("_InfoListData");
        // With no saved history, both the history header and its list are hidden.
        if (history_list.size() == 0) {
            //隐藏头部
            ll_history.setVisibility(View.GONE);
            listView_history.setVisibility(View.GONE);
        } else {
            // On first setup the adapter is null, so it is created and the list is resized to show
            // every row without scrolling itself.
            if (historyAdapter == null) {
                historyAdapter = new AddressListAdapter(this, history_list);
                listView_history.setAdapter(historyAdapter);
                setListViewHeightBasedOnChildren(listView_history);
            } else {
                historyAdapter.notifyDataSetChanged();
            }
        }
        et_search.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on Enter key-up with non-blank trimmed text; returning true consumes
                // that event, while a blank entry shows a toast and lets the event pass on.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    if (!StringUtil.isNull(et_search.getText().toString().trim())) {
                        if (StringUtil.isNull(provinceName)
                                && YYGYContants.LOCATION_DETAIL != null) {
                            provinceName = YYGYContants.LOCATION_DETAIL
                                    .getProvince();
                            cityName = YYGYContants.LOCATION_DETAIL
                                    .getCity();
                        }
                        Intent intent = new Intent(TakeawaySelectAddress.this, InfoSearchAddress.class);
                        intent.putExtra("provinceName", provinceName);
                        intent.putExtra("cityName", cityName);
                        intent.putExtra("keyword", et_search.getText()
                                .toString().trim());
                        intent.putExtra("isInfoRelease", isInfoRelease);
                        intent.putExtra("templateId", templateId);
                        // Request code 3 is matched in onActivityResult, which forwards the search
                        // screen's pick as this screen's result.
                        startActivityForResult(intent, 3);
                        return true;
                    } else {
                        initToast("请输入关键词");
                    }
                }
                return false;
            }
        });
        listView_nearby.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    final int position, long arg3) {
                // The global position is updated immediately, before the adcode lookup below
                // finishes.
                if (!"1".equals(isInfoRelease)) {
                    HQCHApplication.currentPosName = poiInfos.get(position).name;
                    HQCHApplication.currentLat = "" + poiInfos.get(position).location.latitude;
                    HQCHApplication.currentLng = "" + poiInfos.get(position).location.longitude;
                }
                // Destroying the previous coder, including the initial one bound to this activity,
                // leaves the field holding only the coder for this tap.
                if (geoCoder != null) {
                    geoCoder.destroy();
                }
                geoCoder = GeoCoder.newInstance();
                OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                        // On a null result or any error nothing is returned and the screen stays
                        // open, so the user can tap again.
                        if (result != null) {
                            SearchResult.ERRORNO error = result.error;
                            if (error == SearchResult.ERRORNO.NO_ERROR) {
                                if (!"1".equals(isInfoRelease)) {
                                    HQCHApplication.adCode = result.getAddressDetail().adcode + "";
                                }
                                Intent intent = new Intent();
                                intent.putExtra("templateId", templateId);
                                intent.putExtra("adCode", result.getAddressDetail().adcode + "");
                                Log.e("lck", "adCode==" + result.getAddressDetail().adcode + "---");
                                // position is captured as final so the callback reads the same POI
                                // that was tapped; coordinates are sent as strings, e.g. 39.9
                                // becomes "39.9".
                                intent.putExtra("lng", poiInfos.get(position).location.longitude + "");
                                intent.putExtra("lat", poiInfos.get(position).location.latitude + "");
                                intent.putExtra("posName", poiInfos.get(position).name);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult arg0) {

                    }
                };

                geoCoder.setOnGetGeoCodeResultListener(listener);
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(poiInfos.get(position).location));
            }
        });

        // Mirrors the nearby handler, but name and coordinates come from the saved BaiduiAddressVo
        // instead of a POI.
        listView_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                if (!"1".equals(isInfoRelease)) {
                    HQCHApplication.currentPosName = history_list.get(position).getName();
                    HQCHApplication.currentLat = "" + history_list.get(position).getLatitude();
                    HQCHApplication.currentLng = "" + history_list.get(position).getLongtitude();
                }
                if (geoCoder != null) {
                    geoCoder.destroy();
                }
                geoCoder = GeoCoder.newInstance();
                OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                        if (result != null) {
                            SearchResult.ERRORNO error = result.error;
                            if (error == SearchResult.ERRORNO.NO_ERROR) {
                                if (!"1".equals(isInfoRelease)) {
                                    HQCHApplication.adCode = result.getAddressDetail().adcode + "";
                                }
                                Intent intent = new Intent();
                                intent.putExtra("templateId", templateId);
                                intent.putExtra("adCode", result.getAddressDetail().adcode + "");
                                intent.putExtra("lng", history_list.get(position).getLongtitude() + "");
                                intent.putExtra("lat", history_list.get(position).getLatitude() + "");
                                intent.putExtra("posName", history_list.get(position).getName());
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult arg0) {

                    }
                };

                geoCoder.setOnGetGeoCodeResultListener(listener);
                // The query point is rebuilt from the stored latitude and longitude of the tapped
                // history row.
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(history_list.get(position).getLatitude(),history_list.get(position).getLongtitude())));
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.info_address_select_btn_back:
                finish();
                break;

            case R.id.info_address_select_ll_select_city:
                // Opens the province/city picker with isSecond "1"; its answer arrives as request
                // code 2.
                intent = new Intent(this, BuySelProvience.class);
                intent.putExtra("isSecond", "1");
                startActivityForResult(intent, 2);
                break;

            case R.id.info_address_select_ll_relocation:
                // Relocating only re-displays the cached street; it neither requests a new fix nor
                // refreshes the nearby list.
                if (YYGYContants.LOCATION_DETAIL != null) {
                    tv_currPosition.setText(YYGYContants.LOCATION_DETAIL.getStreet());
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The city picker reports success with result code 1, not RESULT_OK; its cityName is shown
        // in the city label.
        if (requestCode == 2 && resultCode == 1) {
            if (data != null) {
                searchCityStr = data.getStringExtra("name");
                cityName = data.getStringExtra("cityName");
                provinceName = data.getStringExtra("provinceName");
                // Concatenating with "" turns a missing cityName into the text "null" rather than
                // throwing.
                tv_city.setText(cityName + "");
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases whichever coder is held last, whether the initial one or the one from the
        // latest row tap.
        if (geoCoder != null) {
            geoCoder.destroy();
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    /**
     * 根据经纬度展示附近的地址
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
        // 将附近的poi转为地址列表
        poiInfos = arg0.getPoiList();
        // With no POI list the nearby list is left as it was.
        if (poiInfos == null) {
            return;
        }
        ArrayList<BaiduiAddressVo> nearby_list = new ArrayList<BaiduiAddressVo>();
        BaiduiAddressVo infoVo = null;
        // Only the name is copied into each row; coordinates stay in poiInfos and are looked up by
        // position on a tap, e.g. three POIs give rows 0 to 2 mapping to poiInfos 0 to 2.
        for (int i = 0; i < poiInfos.size(); i++) {
            infoVo = new BaiduiAddressVo();
            infoVo.setName(poiInfos.get(i).name + "");
            nearby_list.add(infoVo);
        }

        if (poiInfos != null && !"".equals(poiInfos)) {
            // The first result creates the adapter and resizes the list to its rows; later calls
            // only notify the existing adapter.
            if (nearbyAdapter == null) {
                nearbyAdapter = new AddressListAdapter(TakeawaySelectAddress.this, nearby_list);
                listView_nearby.setAdapter(nearbyAdapter);
                setListViewHeightBasedOnChildren(listView_nearby);
            } else {
                nearbyAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sets a ListView's height to the sum of its rows' natural heights plus the dividers between
     * them, e.g. three 100px rows with a 2px divider give 300 + 2 × 2 = 304px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // A missing list or an unset adapter leaves the layout unchanged.
        if (listView == null) return;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // Each row is inflated fresh without a recycled view, so every row's own content is
            // measured.
            View listItem = listAdapter.getView(i, null, listView);
            // A spec of 0 is MeasureSpec.UNSPECIFIED with size 0 in both directions, so each row
            // reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers lie only between rows, hence count minus one of them.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
