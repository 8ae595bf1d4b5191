/*
 * An abstract activity base that starts and stops XChatService and listens for its xmpp_connecting
 * and xmpp_login broadcasts, turning the integer status extra into a Chinese status line in
 * tv_tipMsg. Subclasses must call regisConnectBroadcast to receive updates, assign tv_tipMsg to
 * show them, and implement onLoginSuccess, which runs on status 5 before the text is set.
 */
package cn.cyrenia.vertify.activity.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.TextView;

import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.service.XChatService;

/**
 * XMPP 连接状态监听的基类
 */
public abstract class XBaseAct extends BaseAct{
	
	//tip msg
	protected TextView tv_tipMsg;

	private boolean receiverRegistered = false;
	
	//判断xmpp是否连接成功的广播
	private BroadcastReceiver receiverReconnect = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			
			String result="";
			
			// A missing status extra yields -1, and any code not listed leaves result empty, so
			// the tip view is cleared rather than left unchanged.
			int status = intent.getIntExtra("status", -1);
			switch(status){
			case 3:
				result = "服务器连接中";
				break;
			case 1:
				result = "服务器连接成功";
				break;
			case 2:
				result = "服务器连接失败";
				break;
			case 4:
				result = "服务器连接失败,服务器异常";
				break;
			case 5:
				onLoginSuccess();
				result = "登录成功";
				break;
			case 10:
				result = "未知异常";
				break;
			case 8:
				result = "登录失败,账户或者密码错误";
				break;
			case 9://服务器连接失败
				result = "服务器连接失败";
				break;
			}
			if(tv_tipMsg!=null)
				tv_tipMsg.setText(result);
			

		}
	};
	
	/**
	 * 登录成功后操作
	 */
	abstract void onLoginSuccess();
	
	/**
	 * 连接XMPP服务器
	 */
	protected void connnectXmppService(){
		startService(new Intent(this,XChatService.class));
	}
	
	/**
	 * 关闭XMPP服务器
	 */
	protected void disConnnectXmppService(){
		stopService(new Intent(this,XChatService.class));
	}
	
	/**
	 * 注册自动连接的广播
	 */
	protected void regisConnectBroadcast(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("xmpp_connecting");
		filter.addAction("xmpp_login");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// On API 33 and later the receiver is marked not exported, so broadcasts from other
			// apps do not reach it.
			this.registerReceiver(this.receiverReconnect, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(this.receiverReconnect, filter);
		}
		receiverRegistered = true;
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag stops unregisterReceiver from throwing when regisConnectBroadcast was never
		// called.
		if(receiverReconnect != null && receiverRegistered)
		   this.unregisterReceiver(receiverReconnect);
	    
	}
	

	
	
}
