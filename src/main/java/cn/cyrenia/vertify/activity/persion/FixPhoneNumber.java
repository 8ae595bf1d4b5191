/*
 * Lets a logged-in member replace their bound phone number in two stages on one screen. First the
 * account phone and password are sent for checking; on success the validation panel is hidden and
 * the new-number panel is shown. Entering a new number fetches an image code, which is shown in a
 * dialog; the typed code then requests an SMS code, and VertifySmsCode is opened for a result.
 * Every server reply reaches MyHandler, keyed by the what constants, while isInValidate records
 * the visible panel and drives back navigation.
 */
package cn.cyrenia.vertify.activity.persion;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.BuyRegVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.widget.DialogWithPicValidate;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.HashMap;
import java.util.Map;

public class FixPhoneNumber extends BaseAct{
	private RelativeLayout rel_topMenu;
	
	private Button btn_back,btn_submit,btn_fix;
	private MyHandler handler;
	private EditText et_phone,et_passWord,et_newPhone;
	/**
	 * Last parsed image-code reply; only its image URL is used, to fill the dialog.
	 */
	private BuyRegVo regVo;
	/**
	 * At most one image-code dialog is kept; each fresh image-code reply dismisses the old one
	 * before building a new one.
	 */
	private DialogWithPicValidate dialogWithPicValidate;
	private LinearLayout ll_validate,ll_fixPhone;
	/**
	 * Each request method name is paired with a what code; the code is handed to WebServicePool so
	 * the reply lands in the matching case of MyHandler.
	 */
	private String METHOD_CODE = "getCode";//验证码
	private final int WHAT_CODE = 1;
	private String METHOD_VALIDATE_PHONE = "validateAccountPassword";//验证
	private final int WHAT_VALIDATE = 2;
	
	private String METHOD_SMSCODE = "getLoginSmsCode";//短信验证码 
	private final int WHAT_SMSCODE = 3;
	/**
	 * True while the account/password panel is visible, false after validation succeeds; both back
	 * paths read it to decide between leaving and stepping back.
	 */
	private boolean isInValidate = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fix_phonenumber_layout);
		
		findView();
		
		loadDialog = createLoadingDialog(R.string.loaddata);
		
		//设置控件样式
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		((GradientDrawable)btn_submit.getBackground()).setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
		
		// The handler must exist before any request is made, since every WebServicePool is given
		// it to deliver replies.
		handler = new MyHandler();
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// In the second stage, back returns to the first stage and clears the new number
				// instead of closing the screen.
				if(isInValidate){
					finish();
				}else{
					et_newPhone.setText("");
					isInValidate = true;
					ll_validate.setVisibility(View.VISIBLE);
					ll_fixPhone.setVisibility(View.GONE);
				}
				
			}
		});
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				validateAccountPassword(WHAT_VALIDATE);
			}
		});
		
		
		btn_fix.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The trimmed new number must be non-empty and pass the phone format check before
				// an image code is requested.
				if (StringUtil.isNull(et_newPhone.getText().toString().trim())) { // 为空
					initToast("请输入手机号码");
					return;
				}else if(!PublicUtil.checkMobilePhoneNew(et_newPhone.getText().toString().trim())){//手机号格式错误
					initToast("手机号码格式错误");
					return;
				}
				
				loadDialog.show();
				
				getCode(WHAT_CODE);
				
			}
		});
	}
	
	/**
	 * 获得验证码
	 * 
	 */
	private void getCode(int what) {
		loadDialog.show();

		// The image-code request is built from an empty map.
		Map<String, Object> m = new HashMap<String, Object>();
		
		
		WebServicePool wsp = new WebServicePool(what, handler, "json", this.map2Json(m),
				"http://ws.service.example",
				YYGYContants.BUY_SUBURL_MEMBER, METHOD_CODE);
		wsp.doRequest(wsp);
	}
	
	/**
	 * 校验账号密码
	 * 
	 * @param what
	 */
	private void validateAccountPassword(int what) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("appId", "YOUR_APP_ID");
		m.put("memberId", getInfo().getUserId());
		m.put("phone", et_phone.getText().toString());
		m.put("password", et_passWord.getText().toString());

		WebServicePool wsp = new WebServicePool(what, handler, "json", this.map2Json(m),
				"http://ws.service.example",
				YYGYContants.BUY_SUBURL_MEMBER, METHOD_VALIDATE_PHONE);
		wsp.doRequest(wsp);

	}
	
	/**
	 * 获得短信验证码
	 * 
	 * @param what
	 */
	private void getSmsCode(int what, String code) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("appId", "YOUR_APP_ID");
		m.put("phone", et_newPhone.getText().toString());
		m.put("imageCode", code);
		// The same "3" is passed to VertifySmsCode as its type extra, so the two values should
		// stay equal.
		m.put("type", "3");
		// verifyCode is derived from the trimmed new number and the app id through
		// ClientInitInfoHelpler.encryptByMD5.
		m.put("verifyCode", ClientInitInfoHelpler.encryptByMD5(et_newPhone.getText().toString().trim(),"YOUR_APP_ID"));

		WebServicePool wsp = new WebServicePool(what, handler, "json", this.map2Json(m),
				"http://ws.service.example",
				YYGYContants.BUY_SUBURL_SMS, METHOD_SMSCODE);
		wsp.doRequest(wsp);
	}
	
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// All three cases read the reply text from the "soresult" key of the message bundle.
			String result = bundle.getString("soresult");
			switch (msg.what) {
			case WHAT_CODE:
				loadDialog.hide();
				if (checkResult(result, "验证码获取失败,请重试",null)) {
					regVo = JsonParserBuy.parseJson2Vo(result, BuyRegVo.class);
					
					if (dialogWithPicValidate != null) {
						dialogWithPicValidate.dismiss();
					}

					dialogWithPicValidate = new DialogWithPicValidate.Builder(mContext).setPositiveButton(R.string.smsOk, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The code must be non-empty and at least 4 characters after trimming;
							// for example "ab3" shows a toast and no SMS request is sent.
							if (StringUtil.isNull(dialogWithPicValidate.getText().toString().trim())) {
								initToast("请输入验证码");
								return;
							} else if (dialogWithPicValidate.getText().toString().trim().length() < 4) {
								initToast("请输入完整验证码");
								return;
							}
							
							getSmsCode(WHAT_SMSCODE, dialogWithPicValidate.getText().toString().trim());
						}
					}).setNegativeButton(R.string.smsCancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).create();
					// Tapping the image calls getCode again, whose reply re-enters this case and
					// replaces this dialog with a new one showing the new image.
					dialogWithPicValidate.setImageUrlSetting(regVo.getCodePngUrl(), new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							getCode(WHAT_CODE);
						}
					});
					dialogWithPicValidate.show();
					// Clearing FLAG_ALT_FOCUSABLE_IM and forcing the soft input state visible
					// brings the keyboard up for the code field.
					dialogWithPicValidate.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					dialogWithPicValidate.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
				break;
			case WHAT_VALIDATE:
				// On success the account fields are cleared before switching panels, so stepping
				// back shows them empty.
				if (checkResultRetMsg(result,"账号密码校验失败")) {
					
					et_phone.setText("");
					et_passWord.setText("");
					
					isInValidate = false;
					ll_validate.setVisibility(View.GONE);
					ll_fixPhone.setVisibility(View.VISIBLE);
				}
				break;
			case WHAT_SMSCODE:
				loadDialog.hide();
				// Uses the static check in YYGYContants instead of the activity's own checkResult.
				if(YYGYContants.checkResult(result, "验证码发送失败", null)){
					//下一步
					initToast("验证码发送成功");
					
					Intent it = new Intent(FixPhoneNumber.this,VertifySmsCode.class);
					it.putExtra("phone", et_newPhone.getText().toString());
					it.putExtra("type", "3");
					// Request code 1; onActivityResult ignores the request code and looks only at
					// the result code.
					startActivityForResult(it, 1);
				}
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * Must run after setContentView and before any styling or listener setup touches these fields.
	 */
	private void findView(){
		rel_topMenu = (RelativeLayout) findViewById(R.id.fix_phonenumber_rl_topmenubg);
		
		btn_back = (Button) findViewById(R.id.fix_phonenumber_btn_back);
		btn_submit = (Button) findViewById(R.id.fix_phonenumber_btn_submit);
		
		ll_validate = (LinearLayout) findViewById(R.id.fix_phonenumber_ll_validate);
		ll_fixPhone = (LinearLayout) findViewById(R.id.fix_phonenumber_ll_fixphone);
		
		et_phone = (EditText) findViewById(R.id.fix_phonenumber_et_phone);
		et_passWord = (EditText) findViewById(R.id.fix_phonenumber_et_password);
		et_newPhone = (EditText) findViewById(R.id.fix_phonenumber_et_newphone);
		
		btn_fix = (Button) findViewById(R.id.fix_phonenumber_btn_fix);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result code 1 from the SMS screen is passed up as this screen's result and closes it;
		// any other result leaves the current stage open.
		if(resultCode == 1){
			setResult(1);
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Same logic as the back button's listener; the two must be kept in step.
		if(isInValidate){
			finish();
		}else{
			et_newPhone.setText("");
			isInValidate = true;
			ll_validate.setVisibility(View.VISIBLE);
			ll_fixPhone.setVisibility(View.GONE);
		}
		
	}
}
