/*
 * Collects a contact name, phone, gender and detail address, plus a map-picked address and
 * location from SelectAddressActivity, and submits them as a new or edited address through a web
 * service request. When an existing address object arrives in the intent, its values prefill the
 * form and its id is sent with the request. The save click validates the form, copies the trimmed
 * text into fields and calls getDetail. getDetail posts to the takeaway method when the isTakeaway
 * extra is present and to the service-address method otherwise. MyHandler receives the reply by
 * its what code and finishes with RESULT_OK; on the takeaway path it also returns the updated
 * address object.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.MyAddressListInfroVo;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 新建地址
 * 
 */
public class NewAddMyAddress extends BaseAct implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private RelativeLayout rel_topMenu;
	private Button btn_back;
	private EditText edit_name, edit_phone, edit_detail;
	private RadioButton radio_man, radio_women;
	private RadioGroup radioGroup;
	private String isTakeaway;
	private LinearLayout line;
	private TextView tv_new,tv_title;
	/**
	 * Shared state read by getDetail: baiduAddress and mLocClient come from the address picker (on
	 * the map-list path mLocClient is "longitude,latitude"), while name, number and detail are
	 * copied from the edit boxes only after validation passes.
	 */
	private String baiduAddress, mLocClient, name, number, sex, address;

	private TextView tv_save;
	private LoadDataProgress load;// 进度圈
	private MyHandler handler;
	
	/**
	 * The what codes route each asynchronous reply in MyHandler to the branch for the method that
	 * was called.
	 */
	private final int GETDETAIL_WHAT = 1;// 新增服务地址

	private final int TAKEAWAY_WHAT = 2; // 新建外卖地址

	private final String METHOD_GETDETAIL = "addServiceAddress";

	private final String METHOD_TAKEAWAY = "addTakeAwayAddress";

	private String addressId,detail;
	private MyAddressListInfroVo addressVo;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveservice_new_addmyaddress);
		HQCHApplication.addActivity(this);
		// A null addressVo means a new address. In that case addressId stays null and is sent as
		// null.
		addressVo = (MyAddressListInfroVo) getIntent().getSerializableExtra("addressVo");
		isTakeaway = getIntent().getStringExtra("isTakeaway");
		initWidget();
	}

	private void initWidget() {
		rel_topMenu = (RelativeLayout) findViewById(R.id.liveservice_address_add_rel_topmenu);
		radioGroup = (RadioGroup) findViewById(R.id.liveservice_new_radio_group);
		tv_save = (TextView) findViewById(R.id.liveservice_new_tv_addaddress_save);
		btn_back = (Button) findViewById(R.id.liveservice_new_addaddress_back);
		edit_name = (EditText) findViewById(R.id.liveservice_new_edit_name);
		edit_phone = (EditText) findViewById(R.id.liveservice_new_edit_phone);
		edit_detail = (EditText) findViewById(R.id.liveservice_new_edit_detail);
		radio_man = (RadioButton) findViewById(R.id.liveservice_new_radio_man);
		radio_women = (RadioButton) findViewById(R.id.liveservice_new_radio_women);
		line = (LinearLayout) findViewById(R.id.liveservice_new_layout);
		tv_new = (TextView) findViewById(R.id.liveservice_new_address);
		tv_title = (TextView)findViewById(R.id.liveservice_new_addaddress_title);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		handler = new MyHandler();
		setData();
		tv_new.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		line.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
	}

	private void setData() {
		// Only the takeaway path changes the title; otherwise the layout's own title stays.
		if(isTakeaway != null){
			tv_title.setText("新建地址");
		}
		if(isTakeaway != null && addressVo != null){
			//编辑外卖的地址
			tv_title.setText("编辑地址");
		}
		
		if (addressVo != null) {
			addressId = addressVo.getAddressId();
			mLocClient = addressVo.getLocation();
			name = addressVo.getContactPerson();
			number = addressVo.getContactPhone();
			// String concatenation turns the object's sex value into the string form that the
			// radio buttons also use ("1" or "2").
			sex = addressVo.getSex()+"";
			baiduAddress = addressVo.getBaiduAddress();
			detail = addressVo.getDetailAddress();
			// Only the drawables are swapped, so the RadioGroup's checked state and
			// onCheckedChanged are untouched; sex keeps the value read from addressVo.
			if ("1".equals(addressVo.getSex())) {
				radio_man.setButtonDrawable(R.drawable.icon_click_check);
				radio_women.setButtonDrawable(R.drawable.buy_btn_validate);
			} else {
				radio_women.setButtonDrawable(R.drawable.icon_click_check);
				radio_man.setButtonDrawable(R.drawable.buy_btn_validate);
			}
			edit_name.setText(name);
			edit_phone.setText(number);
			edit_detail.setText(detail);
			tv_new.setText(baiduAddress);
		}
	}
	
	// 判断是新建服务地址还是新建外卖地址
	private void getDetail() {
		WebServicePool wsPool;
		Map<String, Object> requestDataMap = new HashMap<String, Object>();
		requestDataMap.put("appId", "10737631");
		requestDataMap.put("memberId", getInfo().getUserId());
		requestDataMap.put("contactPerson", name);
		requestDataMap.put("sex", sex);
		requestDataMap.put("contactPhone", number);
		requestDataMap.put("baiduAddress", baiduAddress);
		requestDataMap.put("detailAddress", detail);
		requestDataMap.put("location", mLocClient);
		requestDataMap.put("addressId", addressId);
		// addressVo is rebuilt from the current values, so MyHandler can hand the saved address
		// back to the caller; it is created first when adding a new one.
		if (isTakeaway != null) {
			// 从外卖地址那边传过来的就是新建外卖地址
			if(addressVo == null){
				addressVo = new MyAddressListInfroVo();
			}
			addressVo.setContactPerson(name);
			addressVo.setSex(sex);
			addressVo.setContactPhone(number);
			addressVo.setBaiduAddress(baiduAddress);
			addressVo.setDetailAddress(detail);
			addressVo.setLocation(mLocClient);
			addressVo.setAddressId(addressId);
			wsPool = new WebServicePool(TAKEAWAY_WHAT, handler, "json", map2Json(requestDataMap),
					"http://ws.service.example", YYGYContants.TAKE_AWAY, METHOD_TAKEAWAY);
		} else {
			wsPool = new WebServicePool(GETDETAIL_WHAT, handler, "json", map2Json(requestDataMap),
					"http://ws.service.example", YYGYContants.LIVESERVICE_BASE, METHOD_GETDETAIL);
		}
		// The reply is not returned here; it arrives later at handler, tagged with the what code
		// passed above.
		wsPool.doRequest(wsPool);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 4 comes from tapping a nearby item in SelectAddressActivity, which reports
		// it under "selectAddress".
		if (requestCode == 1 && resultCode == 4) {
			baiduAddress = data.getStringExtra("selectAddress");
			mLocClient = data.getStringExtra("location");
			tv_new.setText(baiduAddress);
		}
		// RESULT_OK is the keyword-search result, which SelectAddressActivity forwards unchanged;
		// that result carries the address under "name".
		if (resultCode == RESULT_OK) {
			baiduAddress = data.getStringExtra("name");
			mLocClient = data.getStringExtra("location");
			tv_new.setText(baiduAddress);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.liveservice_new_addaddress_back:
				finish();
				break;
			case R.id.liveservice_new_tv_addaddress_save:
	
				// The checks run in order, and only the first missing item is reported, so one
				// toast appears per click.
				if (StringUtil.isNull(edit_name.getText().toString().trim())) {
					initToast("请填写联系人姓名");
				} else if (StringUtil.isNull(edit_phone.getText().toString().trim())) {
					initToast("请填写联系电话");
				}else if (StringUtil.isNull(edit_detail.getText().toString().trim())) {
					initToast("请填写具体地址");
				} else if (StringUtil.isNull(sex)) {
					initToast("请选择您的性别");
				} else if (StringUtil.isNull(baiduAddress)) {
					initToast("请选择您的地址");
				} else {
					// matches() must consume the whole string: a 1 followed by exactly ten digits.
					// "10000000000" passes, while "1000000000" (ten digits) or a "+86" prefix
					// fails.
					Pattern p1 = Pattern.compile("1[0-9]{10}");
					Matcher m1 = p1.matcher(edit_phone.getText().toString().trim());
					if (!m1.matches()) {
						initToast("手机号码格式有误");
					} else {
						name = edit_name.getText().toString().trim();
						number = edit_phone.getText().toString().trim();
						detail = edit_detail.getText().toString().trim();
	
						// The fields are assigned just before this call, so the request carries
						// the trimmed, validated values.
						getDetail();
					}
				}
	
				break;
			case R.id.liveservice_new_address:
			case R.id.liveservice_new_layout:
				// Request code 1 is the code onActivityResult checks for the map-list result.
				Intent intent = new Intent(this, SelectAddressActivity.class);
				startActivityForResult(intent, 1);
				break;
			default:
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Besides swapping the drawables, this is the only place a choice made on this screen sets
		// sex: "1" for radio_man and "2" for radio_women.
		switch (checkedId) {
			case R.id.liveservice_new_radio_man:
				radio_man.setButtonDrawable(R.drawable.icon_click_check);
				radio_women.setButtonDrawable(R.drawable.buy_btn_validate);
				sex = "1";
				break;
			case R.id.liveservice_new_radio_women:
				radio_women.setButtonDrawable(R.drawable.icon_click_check);
				radio_man.setButtonDrawable(R.drawable.buy_btn_validate);
				sex = "2";
				break;
			default:
				break;
		}
	}

	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData();
			// The service response text is read from the "soresult" key of the message bundle.
			String soResult = msg.getData().getString("soresult");

			switch (msg.what) {
				case GETDETAIL_WHAT:
					// The screen closes with RESULT_OK only when checkResult returns true for the
					// response.
					if (checkResult(soResult, "新增地址失败", "新增地址成功")) {
						Intent intent = new Intent();
						setResult(RESULT_OK,intent);
						NewAddMyAddress.this.finish();
					}
					break;
				// 2 is TAKEAWAY_WHAT. On success the rebuilt addressVo goes back to the caller
				// under "addressVo".
				case 2:
					if(checkResultShowRet(soResult, "网络错误")){
						Intent where = new Intent();
						where.putExtra("addressVo", addressVo);
						setResult(RESULT_OK, where);
						finish();
					}
					
					break;
				default:
					break;
			}
		}
	}

}
