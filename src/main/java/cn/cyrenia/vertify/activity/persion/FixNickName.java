/*
 * Edits the user's nickname: the field starts with the stored name, typing shows warnings, and
 * Save sends the new name to the member service. When MyHandler gets a successful response it
 * updates the stored nickname, returns result 1 and closes the screen. The request and its
 * response are matched by WHAT_FIX_NICKNAME, and the handler must exist before Save can send
 * anything.
 */
package cn.cyrenia.vertify.activity.persion;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.HashMap;
import java.util.Map;

public class FixNickName extends BaseAct {
	private RelativeLayout rel_topMenu;
	private Button btn_back;
	private ImageView iv_close;
	private EditText et_name;
	private TextView tv_save;
	private String METHOD_FIX_NICKNAME="fixNickName";
	/**
	 * Request id given to WebServicePool and returned as msg.what to MyHandler.
	 */
	private final int WHAT_FIX_NICKNAME = 1;
	private MyHandler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fixnickname_layout);
		initWidget();
	}

	private void initWidget() {
		rel_topMenu = (RelativeLayout) findViewById(R.id.fixnickname_rl_topmenubg);
		btn_back = (Button) findViewById(R.id.fixnickname_btn_back);
		tv_save = (TextView) findViewById(R.id.fixnickname_tv_save);
		et_name=(EditText)findViewById(R.id.fix_phonenumber_et_nickname);
		iv_close=(ImageView)findViewById(R.id.fix_phonenumber_iv_close);
		// Prefilled with the stored nickname, which Save later compares against to detect "no
		// change".
		et_name.setText(""+getInfo().getUserNikeName());
		// 顶部按钮样式 风格系统色设置
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		loadDialog = createLoadingDialog(R.string.loaddata);
		handler = new MyHandler();
		 
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only clears the text; nothing is sent until Save is pressed.
				et_name.setText("");
			}
		});
		
		tv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The raw, untrimmed text is compared with the stored nickname. Identical text
				// only shows a toast. "Tom " against "Tom" counts as a change and moves on to
				// PublicUtil.checkNickName, which decides which characters are allowed.
				if(getInfo().getUserNikeName().equals(et_name.getText().toString())){
					initToast("昵称未修改！");
					return ;
				}else{
					if(!PublicUtil.checkNickName(et_name.getText().toString())){
						initToast("昵称仅支持汉字、数字及字母");
						return;
					}
					fixNickName(WHAT_FIX_NICKNAME);
					// Shown after the request is started; MyHandler hides it when the response
					// arrives.
					loadDialog.show();
				}
			
			}
		});
		
	     et_name.addTextChangedListener(new TextWatcher() {
	    	 
	            @Override
	            public void onTextChanged(CharSequence s, int start, int before, int count) {
	            	// Warnings only: nothing is blocked or trimmed. Reaching 20 characters already
	            	// shows the toast, both toasts can appear on one keystroke, and Save checks
	            	// only checkNickName, not the length.
	            	if(et_name.getText().toString().length() >=20){
                    	initToast("昵称不能超过20个字");
                    }
	            	if(!PublicUtil.checkNickName(et_name.getText().toString())){
                    	initToast("昵称仅支持汉字、数字及字母");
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
	}
	
	/**
     * 设置昵称
     */
    private void fixNickName(int requestWhat)
    {
        // Sends the app id, the member id from getInfo() and the untrimmed field text.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("appId", "YOUR_APP_ID");
        paramsMap.put("memberId", getInfo().getUserId());
        paramsMap.put("nickName", et_name.getText().toString());
        WebServicePool netPool =
                new WebServicePool(requestWhat,
                        handler,
                        "json",
                        map2Json(paramsMap),
                        "http://ws.appservice.example",
                        YYGYContants.BUY_SUBURL_MEMBER,
                        METHOD_FIX_NICKNAME);
        netPool.doRequest(netPool);
    }

	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData();
			String soResult = msg.getData().getString("soresult");
			switch (msg.what) {
			case WHAT_FIX_NICKNAME:
				loadDialog.hide();
				// On success the stored user info gets the same text that was sent, so getInfo()
				// shows the new name. Result 1 tells the caller, and the screen closes. On failure
				// the screen stays open.
				if(checkResultShowRet(soResult,"昵称设置失败!")){
					getInfo().updateUserNikeName(et_name.getText().toString());
					setResult(1);
					finish();
				}
				
			    break;
			
			}

		}
	}
}
