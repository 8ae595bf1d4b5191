/*
 * Shows the account security screen: the bound phone number in masked form and lit or gray icons
 * for the QQ, WeChat and Weibo bindings. onCreate wires up the rows, hides those whose
 * HQCHApplication login flags are false, and asks the member service for the binding state. The
 * reply arrives in MyHandler, which fills in the views or shows an error with a retry. Coming back
 * from the third-party binding screen requests the state again, while a result code of 1 from the
 * phone screen closes this screen.
 */
package cn.cyrenia.vertify.activity.persion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.free.BindingMsgVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 账户安全设置界面
 */
public class AccountSafeSetting extends BaseAct {
	private Button btn_back;
	private LinearLayout ll_phone;
	private LinearLayout ll_account;
	private LinearLayout ll_line;
	private TextView tv_phone;
	private LoadDataProgress load;
	private RelativeLayout rel_topMenu;
	private BindingMsgVo bindingMsgVo;
	
	/**
	 * Each icon is lit when its binding flag in the reply is "1" and gray otherwise.
	 */
	private ImageView iv_qq,iv_wechat,iv_weibo;
	private MyHandler handler;
	/**
	 * Service method name sent with every binding-state request.
	 */
	private String METHOD_ACCOUNT = "thirdAccountBindingState";

	private final int WHAT_ACCOUNT = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_safe_layout);
		
		rel_topMenu = (RelativeLayout)findViewById(R.id.accountsafe_rl_topmenubg);
		btn_back = (Button)findViewById(R.id.accountsafe_btn_back);
		ll_phone = (LinearLayout)findViewById(R.id.accountsafe_ll_phone);
		ll_account = (LinearLayout)findViewById(R.id.accountsafe_ll_account);
		ll_line = (LinearLayout)findViewById(R.id.accountsafe_ll_line);
		tv_phone = (TextView)findViewById(R.id.account_tv_phone);
		load = (LoadDataProgress)findViewById(R.id.wid_loaddata);

		iv_qq = (ImageView)findViewById(R.id.accountsafe_iv_qq);
		iv_wechat = (ImageView)findViewById(R.id.accountsafe_iv_wechat);
		iv_weibo = (ImageView)findViewById(R.id.accountsafe_iv_weibo);

		handler = new MyHandler();
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AccountSafeSetting.this.finish();
			}
		});
		
		ll_phone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountSafeSetting.this, FixPhone.class);
				// Passes the phone text currently on screen. After a successful load, that is
				// whatever StringUtil.stringReplaceWithStar returned for the bound phone, not the
				// value in the reply.
				intent.putExtra("phone", tv_phone.getText().toString());
				// Request code 1 lets onActivityResult tell the phone screen apart from the
				// binding screen, which uses code 2.
				startActivityForResult(intent, 1);
			}
		});

		ll_account.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountSafeSetting.this, ManageBindAccount.class);
				startActivityForResult(intent, 2);
			}
		});
		// The divider row is hidden if either flag is false, so it shows only when both rows are
		// visible.
		if(!HQCHApplication.haveFreeLogin){
			//没有手机登录功能
			ll_phone.setVisibility(View.GONE);		
			ll_line.setVisibility(View.GONE);
		}

		if(!HQCHApplication.haveThirdLogin){
			//没有第三方登录功能
			ll_account.setVisibility(View.GONE);
			ll_line.setVisibility(View.GONE);
		}

		//获取绑定信息
		this.getBindingMsg(1);
	}

	/**
	 * 获取绑定信息
	 * @param requestID
	 */
	private void getBindingMsg(int requestID){

		String method = "";
		Map<String,Object> map = new HashMap<String,Object>();
		
		WebServicePool wsp = null;
		//第一个参数是发出网络请求的id 第二个参数是各种状态的监听器 第三个参数是请求的方式
		//第四个参数是发出网络的参数 第五个参数是webservice的命名空间 第六个参数是请求的地址
		//第七个参数是调用的函数名

		method = this.METHOD_ACCOUNT;
		// The request body holds the app id and the current user's id, turned into JSON by
		// map2Json.
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());

		// Replies go to the handler. Every call here passes 1 as the request id, which matches the
		// what == 1 check in MyHandler.
		wsp = new WebServicePool(requestID, handler, "json", map2Json(map), "http://ws.service.example", YYGYContants.BUY_SUBURL_MEMBER, method);
		wsp.doRequest(wsp);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 1 equals Activity.RESULT_FIRST_USER. When the phone screen returns it,
		// this screen closes; any other result from that screen leaves it open.
		if (resultCode == 1&&requestCode==1) {//代表绑定修改完了
			finish();
		}else if (requestCode==2) {//代表第三方绑定修改完了
			//再请求一下绑定信息
			load.show(R.string.loaddata);
			// Any return from the binding screen, whatever its result code, reloads the binding
			// state behind the loading indicator.
			getBindingMsg(1);
		}
	}
	
	private class MyHandler extends Handler {
		public MyHandler(){
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = "";

			Bundle bundle = msg.getData();
			// The reply text is read from the "soresult" entry of the message bundle.
			result = bundle.getString("soresult");
			if(msg.what == 1){
				// A reply counts as failed if it is the no-data marker, the web-error marker, or
				// fails YYGYContants.checkResult. The error view then offers a reload that shows
				// the loader again and repeats the same request.
				if(WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)){
					//加载失败
					load.showError(R.string.loadfail, true, false,"255");
					load.setInterfaceRef(new IReloadDataProgress() {
						@Override
						public void reloadData() {
							load.show(R.string.loaddata,true,true,"255");
							getBindingMsg(1);
						}
					});
				}else {
					load.hidden();
					// If parsing returns null, the phone text and icons keep their previous
					// contents, although the loader is already hidden.
					bindingMsgVo = JsonParserBuy.parseJson2Vo(result, BindingMsgVo.class);
					
					if (bindingMsgVo!=null) {
						// Concatenating with an empty string turns a null result from the masking
						// call into the text "null".
						tv_phone.setText(""+ StringUtil.stringReplaceWithStar(bindingMsgVo.getBindingPhone()));//显示绑定的电话
						
						if ("1".equals(bindingMsgVo.getIsBindingQQ())) {//显示点亮的qq
							iv_qq.setImageResource(R.drawable.icon_qq_lighted);
						}else {
							iv_qq.setImageResource(R.drawable.icon_qq_gray);
						}
						
						if ("1".equals(bindingMsgVo.getIsBindingWX())) {//显示点亮的wx
							iv_wechat.setImageResource(R.drawable.icon_wex_lighted);
						}else {
							iv_wechat.setImageResource(R.drawable.icon_wechat_gray);
						}
						
						if ("1".equals(bindingMsgVo.getIsBindingWB())) {//显示点亮的wb
							iv_weibo.setImageResource(R.drawable.icon_weib_lighted);
						}else {
							iv_weibo.setImageResource(R.drawable.icon_weibo_gray);
						}
					
					}
				}
			}
		}
	}
	
}
