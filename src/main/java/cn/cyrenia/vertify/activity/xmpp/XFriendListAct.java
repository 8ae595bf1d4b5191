/*
 * Shows the customer-service conversation list: each row is one service contact's chat history for
 * the signed-in user, read from the local ServerMessageDao store. Loading and deleting both run as
 * XmppRequestPool jobs that report back to MyHandler under GETFRIEND_WHAT or DEL_CHATLOG_WHAT, and
 * the handler updates the list and the empty view. itemList is shared by the query, the adapter
 * and the click handlers, and it is refilled in place so the adapter always sees the same list.
 * Reloads happen on create, on pull-down refresh, on each "xmpp_receiveMsg" broadcast, after a
 * deletion and on restart.
 */
package cn.cyrenia.vertify.activity.xmpp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.db.manager.ServerMessageDao;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;
import cn.cyrenia.mcd.widget.DialogTwoBtn;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.mcd.xmpptool.XMPPManager;
import cn.cyrenia.vertify.activity.xmpp.adapter.ServerFriendsAdapter;
import cn.cyrenia.vertify.network.XmppRequestPool;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服会话列表
 */
@SuppressLint("HandlerLeak")
public class XFriendListAct extends XBaseAct implements View.OnClickListener {
	/**
	 * Receives the results of the background jobs; it is created in initWidget before the first
	 * job is queued, so that job has a handler to report to.
	 */
	private MyHandler myHandler;
	private PullDownListView listView;
	private View view_emp;// 没有，网络连接及无数据时显示
	private TextView tv_tip;
	private Button btn_back;// 退出
	private ServerFriendsAdapter adapter;
	private final int GETFRIEND_WHAT = 1;
	private final int DEL_CHATLOG_WHAT = 2;
	/**
	 * Shared with the adapter by reference, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<XChartMsgVo> itemList = new ArrayList<XChartMsgVo>();//获取数据

	/**
	 * Registered in onCreate and removed in onDestroy, so new incoming messages reload the list
	 * and unread counts only while the screen exists.
	 */
	protected BroadcastReceiver msgBroadCastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getServiceFriends(GETFRIEND_WHAT); //更新list，包括消息数量
		}
	}; // 消息响应广播接受者

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.x_friendlist);
		
		initTopMenu();
		initWidget();

		// Registered after initWidget, so myHandler already exists when a broadcast starts a
		// reload.
		regisMsgBroadcast();
		
	}

	/**
	 * 初始化头部菜单
	 */
	private void initTopMenu(){
		RelativeLayout layout_top = (RelativeLayout) findViewById(R.id.topmenu);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,layout_top);
		
		btn_back = (Button) findViewById(R.id.t_topmenu_btn_left);
		btn_back.setBackgroundResource(R.drawable.t_back);
		TextView tv_title = (TextView) findViewById(R.id.t_topmenu_tv_title);
		tv_title.setText("客服消息");
		
		btn_back.setOnClickListener(this);
	}
	
	/**
	 * 初始化控件
	 */
	private void initWidget() {
		loadDialog = createLoadingDialog(R.string.loaddata);
		myHandler = new MyHandler();
		// 初始化控件
		view_emp = findViewById(R.id.friendlist_empty);
		tv_tip = (TextView) findViewById(R.id.friendlist_tip);
		if (HQCHApplication.DEBUG) {
			tv_tip.setVisibility(View.VISIBLE);
		} else {
			tv_tip.setVisibility(View.GONE);
		}

		tv_tipMsg = tv_tip;
		listView = (PullDownListView) findViewById(R.id.friendlist_listview);
		// The click positions run one ahead of itemList indexes, so a tap on position 1 opens
		// entry 0; the tapped row's server JID serves as both the id and the JID of the
		// ServerInfoVo passed to the chat screen.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//条目跳转到聊天界面
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ServerInfoVo data = new ServerInfoVo();
				data.setId(itemList.get(position - 1).getServerJid());
				data.setServiceHeadFace(itemList.get(position - 1).getServerHeadUrl());
				data.setServerJid(itemList.get(position - 1).getServerJid());
				data.setServiceName(itemList.get(position - 1).getServerName());
				Intent intent = new Intent(mContext, XChatAct.class);
				intent.putExtra(XChatAct.REQUEST_FROM_PARAM, XChatAct.REQUEST_FORM_CHATLIST);
				intent.putExtra(XChatAct.SERVER_INFO_PARAM, data);
				startActivity(intent);
			}
		});

		//长按删除聊天记录
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

				// The positive slot carries the cancel label and does nothing. The deletion runs
				// from the negative slot, which carries the ok label.
				DialogTwoBtn.Builder builder = new DialogTwoBtn.Builder(XFriendListAct.this);
				builder.setTitle(R.string.alertTitle)
						.setMessage("确定删除与该用户的聊天记录?")
						.setPositiveButton(R.string.smsCancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						})
						.setNegativeButton(R.string.smsOk, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								loadDialog.show();
								// The row gets the fixed app id and the current user's JID,
								// because the delete matches on app id, server JID and user JID
								// together.
								XChartMsgVo charMsgVo = itemList.get(position - 1);
								//删除数据库中存储的信息
								charMsgVo.setAppId("10737631");
								charMsgVo.setUserJid(getInfo().getUserJIDUserName());
								delServiceChatLogs(DEL_CHATLOG_WHAT, charMsgVo);
							}
						}).show();
				return true;
			}
		});

		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		listView.onFootNodata(0, 0);
		listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getServiceFriends(GETFRIEND_WHAT); //更新list，包括消息数量
			}
		}, true);

		// 初始化数据
		regisConnectBroadcast(); // 连接监听广播接受者
		// Picks the status tip: no connection starts a connect, a connection without login also
		// calls connect, and only a logged-in session shows success right away.
		if (!XMPPManager.isXmppConnecting()) {
			tv_tip.setText("连接中...");
			this.connnectXmppService();
		} else if ((XMPPManager.isXmppConnecting()) && !(XMPPManager.isXmppLogin())) {
			tv_tip.setText("登录中...");
			this.connnectXmppService();
		} else {
			tv_tip.setText("登录成功");
		}
		// The list loads from local storage whatever the connection state, so old conversations
		// show even while the connection is still being made.
		getServiceFriends(GETFRIEND_WHAT); //更新list，包括消息数量
	}

	/**
	 * 获取客服列表及最新客服消息
	 * @param what
	 */
	private void getServiceFriends(final int what){
		// The job's return value is 1 on success and -1 on any exception; the work runs inside
		// onXmppRequest and the result reaches myHandler under the given what code.
		XmppRequestPool xmppRequest = new XmppRequestPool(what, myHandler, new XmppRequestPool.DoXmppRequest() {
			@Override
			public int onXmppRequest() {
				try {
					List<XChartMsgVo> itemListTemp = ServerMessageDao.getInstance(XFriendListAct.this.mContext)
							.getServerHisList(getInfo().getUserJIDUserName());

					// A null query result leaves the previous rows in place; only a non-null
					// result replaces them, and an empty one clears the list.
					if (itemListTemp != null) {
						if (itemList != null)
							itemList.clear();

						itemList.addAll(itemListTemp);
					}
					return 1;
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
			}
		});
		xmppRequest.doRequest(xmppRequest);
	}

	/**
	 * 删除客服聊天记录
	 * @param what
	 * @param charMsgVo
	 */
	private void delServiceChatLogs(int what, final XChartMsgVo charMsgVo){
		XmppRequestPool xmppRequest = new XmppRequestPool(what, myHandler, new XmppRequestPool.DoXmppRequest() {
			@Override
			public int onXmppRequest() {
				try {
					// Removes the stored messages for one app id, server JID and user JID; the
					// list updates only when the handler later reloads it.
					ServerMessageDao.getInstance(XFriendListAct.this.mContext)
							.delServiceChatLogByJID(
									charMsgVo.getAppId(),
									charMsgVo.getServerJid(),
									charMsgVo.getUserJid());
					return 1;
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
			}
		});
		xmppRequest.doRequest(xmppRequest);
	}

	
	class MyHandler extends Handler {

		// 子类必须重写此方法,接受数据
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 此处可以更新UI
			Bundle b = msg.getData();
			b.getString("soresult");
			// Every result closes the loading dialog, including list reloads that never opened it.
			loadDialog.dismiss();
			switch (msg.what) {
			case GETFRIEND_WHAT:
				// Ends the pull-down animation whether or not the reload found rows.
				listView.onHeadRefreshComplete();
				// The empty view appears when no conversations are stored, for example after the
				// last one is deleted.
				if (itemList == null || itemList.size() == 0)
					view_emp.setVisibility(View.VISIBLE);
				else
					view_emp.setVisibility(View.GONE);

				// The adapter is built only on the first result and bound to itemList; later
				// results just notify it, because the list was changed in place.
				if (adapter == null) {
					adapter = new ServerFriendsAdapter(mContext, itemList);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			case DEL_CHATLOG_WHAT:
				loadDialog.dismiss();
				// Deletion does not touch itemList directly, so the list is reread from storage to
				// drop the removed conversation.
				getServiceFriends(GETFRIEND_WHAT);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		int res = v.getId();
		if (res == R.id.t_topmenu_btn_left) {
			finish();
		} 
	}

	@Override
	protected void onDestroy() {
		// The field is set to null after unregistering so that a second call skips the unregister.
		if(msgBroadCastReceiver!=null){
			this.unregisterReceiver(msgBroadCastReceiver);
			msgBroadCastReceiver = null;
		}

		super.onDestroy();
	}

	// 服务广播具体实现
	@Override
	void onLoginSuccess() {
		tv_tip.setText("登录成功");
	}

	private void regisMsgBroadcast() {
		IntentFilter ittFilter = new IntentFilter();
		ittFilter.addAction("xmpp_receiveMsg");
		this.registerReceiver(msgBroadCastReceiver, ittFilter);
	}
	@Override
	protected void onRestart() {
		// Reloads when the user comes back, for example from a chat screen where new messages were
		// read or sent.
		getServiceFriends(GETFRIEND_WHAT); //更新list，包括消息数量
		super.onRestart();
	}
	
}
