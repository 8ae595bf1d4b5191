/*
 * Lets the member ask to withdraw spread points. On creation it fetches withdrawal details from
 * the spread web service. MyHandler parses the reply into detailVo, and setData fills in the
 * available points and the bound account. The amount field is held at or below the available
 * points. Confirm submits the amount and the account id, and on success opens the withdrawal
 * history and closes this screen. Tapping the account row opens SpreadBindingAccount; when it
 * returns result code 1, the details are fetched again.
 */
package cn.cyrenia.vertify.activity.appSpread;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.appSpread.SpreadWithdrawDetailVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现申请页面
 */
public class SpreadApplyWithdraw extends BaseAct implements View.OnClickListener{
	
	private Button btn_back,btn_sure;
	private TextView tv_canWithdraw,tv_account;
	private EditText et_withdrawNum;
	private LoadDataProgress load;
	private RelativeLayout rel_topMenu;
	private LinearLayout ll_account;
	private TextView tv_rule;
	
	/**
	 * Null until the first good detail reply arrives. While it is null, the amount watcher, the
	 * account row and the rule link all do nothing.
	 */
	private SpreadWithdrawDetailVo detailVo;
	
	/**
	 * Receiving account id, copied from detailVo in setData and sent as receivablesAccountId.
	 * Submission is blocked while it is empty.
	 */
	private String account;
	private String accountNum;
	
	//--handler
	private MyHandler handler;
	/**
	 * The what codes route each web service reply to its branch in MyHandler. REQUEST_CODE tags
	 * the binding screen so onActivityResult can recognise its return.
	 */
	private final int GETDETAIL_WHAT = 1;
	private final String METHOD_GETDETAIL = "withdrawDetail";
	private final int SUBMIT_APPLY_WHAT = 2;
	private final String SUBMIT_APPLY = "applyWithdraw";
	private final int REQUEST_CODE = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spread_apply_withdraw_layout);
		
		initWidegt();
	}
	
	private void initWidegt()
	{
		rel_topMenu = (RelativeLayout) findViewById(R.id.spread_apply_withdraw_topmenubg);
		btn_back = (Button) findViewById(R.id.spread_apply_withdraw_btn_back);
		tv_canWithdraw = (TextView) findViewById(R.id.spread_apply_withdraw_tv_canwithdraw);
		et_withdrawNum = (EditText) findViewById(R.id.spread_apply_withdraw_et);
		tv_account = (TextView) findViewById(R.id.spread_apply_withdraw_tv_account);
		ll_account = (LinearLayout) findViewById(R.id.spread_apply_withdraw_ll_account);
		btn_sure = (Button) findViewById(R.id.spread_apply_withdraw_btn_sure);
		tv_rule = (TextView) findViewById(R.id.spread_apply_withdraw_tv_rule);
		
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		
		// Created before getDetail runs at the end of this method, because every request posts its
		// reply to this handler.
		handler = new MyHandler();
		
		this.tv_account.setHintTextColor(FunctionPublic.convertColor("#d9d9d9"));
		this.et_withdrawNum.setHintTextColor(FunctionPublic.convertColor("#d9d9d9"));
		
		btn_back.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		ll_account.setOnClickListener(this);
		tv_rule.setOnClickListener(this);
		ButtonColorFilter.setButtonFocusChanged(btn_sure);
		
		this.et_withdrawNum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//不能超过可提现积分
				if (detailVo == null) return;
				// Example: with 500 points available, typing 600 shows the toast and replaces the
				// text with the maximum. That setText fires this listener again, but the new value
				// no longer exceeds the limit, so it stops there.
				if (FunctionPublic.str2int(s.toString()) > detailVo.getCanWithdrawPoints()) {
					initToast("不能超过最大可提取佣金点");
					et_withdrawNum.setText(detailVo.getCanWithdrawPoints()+"");
				}else{
					detailVo.getChangeRatio();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// The fetch comes last, after the handler and all listeners are in place.
		getDetail(GETDETAIL_WHAT);
	}
	
    /**
     * 获取提现转换信息
     */
   private void getDetail(int what)
   {
	   Map<String, Object> map = new HashMap<String, Object>();
	   map.put("appId", "YOUR_APP_ID");
	   map.put("memberId", getInfo().getUserId());
	   
	   // The app id and member id are sent as JSON to the withdrawDetail method. The reply is
	   // posted to handler under the given what code.
	   WebServicePool  pool = new WebServicePool(what, handler,"json", map2Json(map),"http://ws.app.example",YYGYContants.APP_SPREAD_BASE,METHOD_GETDETAIL);
			pool.doRequest(pool);
   }
   
    /**
     * 提交申请提现
     */
  private void subApplyWithdraw(int what)
  {
	  Map<String, Object> map = new HashMap<String, Object>();
	  map.put("appId", "YOUR_APP_ID");
	  map.put("memberId", getInfo().getUserId());
	  // The amount is sent as the trimmed text as typed; onClick has already rejected an empty
	  // value.
	  map.put("points", this.et_withdrawNum.getText().toString().trim());
	  map.put("receivablesAccountId", this.account);
	  
	  WebServicePool  pool = new WebServicePool(what, handler,"json", map2Json(map),"http://ws.app.example",YYGYContants.APP_SPREAD_BASE,SUBMIT_APPLY);
			pool.doRequest(pool);
  }

   /**
    * 设置数据
    */
  private void setData()
  {
	  if (detailVo != null) {
		  this.tv_canWithdraw.setText((int) detailVo.getCanWithdrawPoints()+"");
		
		  //账号
		  this.account = detailVo.getWithdrawAccountId();
		  this.tv_account.setText(StringUtil.isNotNull(detailVo.getWithdrawAccount())?detailVo.getWithdrawAccount()+"":"");
	  }
	  
  }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// SpreadBindingAccount sets result code 1 only after a successful binding. Any other
    	// return leaves the current details in place.
    	if (requestCode == REQUEST_CODE && resultCode == 1) { //绑定账号成功后重新获取提现转换信息
			this.getDetail(GETDETAIL_WHAT);
		}
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.spread_apply_withdraw_btn_back:
			this.finish();
			break;
		case R.id.spread_apply_withdraw_btn_sure: //申请提现
			// Checks run in order: an empty amount is reported first, then a missing account. The
			// request is sent only when both pass.
			if (StringUtil.isNull(et_withdrawNum.getText().toString().trim())) {
				initToast("请填写提取点数");
			}else if (StringUtil.isNull(account)) {
				initToast("请填写提现账号");
			}else{
			    subApplyWithdraw(SUBMIT_APPLY_WHAT);
			}
			break;
			
		case R.id.spread_apply_withdraw_ll_account: //绑定提现地址
			if (detailVo == null) break;
			Intent it = new Intent(this,SpreadBindingAccount.class);
			it.putExtra("phone", detailVo.getPhone());
			// The id goes to the binding screen as a string, which it sends back as
			// withdrawAccountId when updating an existing binding.
			it.putExtra("withdrawAccountId", detailVo.getWithdrawAccountId()+"");
			this.startActivityForResult(it, REQUEST_CODE);
			break;

		case R.id.spread_apply_withdraw_tv_rule:
			if (detailVo == null) break;
			Intent intent = new Intent(this,SpreadWebView.class);
			intent.putExtra("title", "提现规则&流程");
			intent.putExtra("url", detailVo.getRuleUrl());
			this.startActivity(intent);
			break;
		}
	}
	
	/**
	 * Built in initWidegt on the UI thread, so its callbacks can update views directly. Each web
	 * reply carries its body text under "soresult".
	 */
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String result = bundle.getString("soresult");
			switch (msg.what) {
				case GETDETAIL_WHAT:
					// Details are used only when the reply is neither the request layer's no-data
					// marker nor its error marker and it also passes checkResult. Otherwise the
					// loader shows a failure with a reload callback that repeats the same fetch.
					if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result) && YYGYContants.checkResult(result))
					{
						load.hidden();
						detailVo = JsonParserUtil.parseJson2Vo(result, SpreadWithdrawDetailVo.class);
						SpreadApplyWithdraw.this.setData();
					}else {						
						load.showError(R.string.loadfail, true,false,"255");
						load.setInterfaceRef(new IReloadDataProgress() {
							
							@Override
							public void reloadData() {
								load.show(R.string.loaddata, true,true,"255");
								getDetail(GETDETAIL_WHAT);
							}
						});
					}
					break;
					
					
				case SUBMIT_APPLY_WHAT:
					// checkResult is given the failure and success messages. Only a true result
					// opens the history screen, and finishing here drops this form from the back
					// stack.
					if (checkResult(result,"申请提现失败","申请提现成功")) {
						Intent intent = new Intent(SpreadApplyWithdraw.this,SpreadWithdrawHistory.class);
						SpreadApplyWithdraw.this.startActivity(intent);
						SpreadApplyWithdraw.this.finish();
					}
					break;

			}
		}
	}
}
