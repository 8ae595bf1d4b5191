/*
 * Lists the friend-request rows stored in the local database for the current user and lets the
 * user accept or remove each one. Every database or network step is given a code and MyHandler,
 * and MyHandler's switch on those codes chains the follow-up work. Accepting calls the
 * sureAddFriend web method, and on success it marks the stored roster entry as added and reloads.
 * Removing deletes only the local row and then reloads. The list is reloaded on every onResume,
 * and data is the one list the adapter shows, so it is only changed in place.
 */
package cn.cyrenia.vertify.activity.xmpp.xf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.db.manager.RoasterMessageDao;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import cn.cyrenia.mcd.widget.ListSlideView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.xmpp.adapter.XfHandlerNewFriendAdapter;
import cn.cyrenia.vertify.network.XmppRequestPool;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新的好友
 */
public class XfHandleNewFriend extends BaseAct implements View.OnClickListener{
	private ListSlideView lv;
	private XfHandlerNewFriendAdapter adapter;
	private Button btn_back;
	private LinearLayout ll_search;
	/**待处理好友**/
	private List<RoasterInfoVo> data;
	/**我的当前用户jid**/
	private String selfJid ;
	/**访问网络处理好友handler*/
	private MyHandler handler;
	
	/**
	 * The row last accepted in onPass; the SURE_ADD branch updates this row once the server has
	 * replied.
	 */
	private RoasterInfoVo infoVo;
	/**handler标识*/
	private final int SURE_ADD = 1;
	/**
	 * These codes go out with each request and are matched in MyHandler's switch; GET_FRIEND is
	 * used for every list reload.
	 */
	private final int GET_FRIEND = 2;
	private final int DEL_ADD_FRIEND = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xf_handlernewfriend);
		lv = (ListSlideView) findViewById(R.id.xf_ll_newfriend_lv);
		// Used for the database query. The web request reads HQCHApplication.selfJid directly
		// instead.
		selfJid = HQCHApplication.selfJid;//自己的jid
		handler = new MyHandler();
		// Shown by sureAddFriend and hidden in the SURE_ADD branch of MyHandler.
		loadDialog = createLoadingDialog(R.string.loaddata);
		initView();
		initTopMenu();
		
	}
	
	private void initView()
	{
		View headView = View.inflate(this, R.layout.xf_handlernewfriend_head, null);
		ll_search = (LinearLayout) headView.findViewById(R.id.xf_ll_newfriend_search);
		ll_search.setOnClickListener(this);
		// The header is added before setAdapter, as older ListView versions require; it takes list
		// position 0.
		lv.addHeaderView(headView);
		data = new ArrayList<RoasterInfoVo>();
		adapter = new XfHandlerNewFriendAdapter(data, this);
		lv.setAdapter(adapter);
		// Both callbacks use their position as an index straight into data, with no header offset.
		adapter.setRemoveListener(new XfHandlerNewFriendAdapter.OnRemoveListener() {
			
			@Override
			public void onRemoveItem(int position) {
				//只是从数据库删除
				delFriend(DEL_ADD_FRIEND, data.get(position).getRoasterJid());
			}

			@Override
			public void onPass(int position) {
				// infoVo is assigned after the request starts, but MyHandler runs on the main
				// thread after this callback returns, so SURE_ADD always sees it. The broadcast
				// goes out at once, without waiting for the server's reply.
				sureAddFriend(SURE_ADD, data.get(position).getRoasterJid());
				infoVo = data.get(position);
				sendBroadCasts(XfHandleNewFriend.this);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表带有头部视图，数据下标需减一
				Intent intent = new Intent(XfHandleNewFriend.this,XfPersonDetail.class);
				intent.putExtra("jid", data.get(position-1).getRoasterJid());
				intent.putExtra("name", data.get(position-1).getRoasterName());
				intent.putExtra("status", data.get(position-1).getStatus());
				intent.putExtra("isAdd", data.get(position-1).getRoaster_isadd());
				startActivity(intent);
			}
		});
		
	}
	
	
	/**
	 * 向后台发送消息通知对方同意自己的好友请求
	 * @param type 接口标志
	 * @param friendJID 需要同意好友请求的用户
	 */
	private void sureAddFriend(final int type,final String friendJID) {
		
		loadDialog.show();
		Map<String, Object> map=new HashMap<String, Object>();
		// Request body example: {"userJID": <own jid>, "friendJID": <friend's jid>}, turned into
		// JSON by map2Json.
		map.put("userJID",HQCHApplication.selfJid);
		map.put("friendJID",friendJID);
		String json=map2Json(map);
		// MyHandler later reads the reply text from the "soresult" entry of the message bundle.
		WebServicePool webServicePool = new WebServicePool(type, handler, "json", json, "http://ws.service.example", YYGYContants.XMPP_MEG,
				"sureAddFriend");
		webServicePool.doRequest(webServicePool);
	}
	
	
	
	/**
	 * 从数据库中全部查询出所有的待处理好友
	 * @param type
	 */
	private void getAddFriendList(int type)
	{
		XmppRequestPool requestPool = new XmppRequestPool(type, handler, new XmppRequestPool.DoXmppRequest() {
			@Override
			public int onXmppRequest() {
				try {
					// Fetches the rows for selfJid and this app id. A null result leaves the list
					// as it was.
					final List<RoasterInfoVo> roasterInfoVos = RoasterMessageDao.getInstance(
							XfHandleNewFriend.this).queryForAll(selfJid, "10737631");
					if(roasterInfoVos!=null)
	    			{
						// data is the adapter's own list, so it is cleared and refilled in place,
						// not replaced, on the main thread, and the adapter is told at once.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (data != null)
									data.clear();
								data.addAll(roasterInfoVos);
								refreshData();
							}
						});
	    			}
				} catch (Exception e) {
					e.printStackTrace();
		    		return -1;
				}
		    	return 1;
			}
		});
		requestPool.doRequest(requestPool);
		
	}
	
	private void delFriend(int type,final String jid) {

		XmppRequestPool requestPool = new XmppRequestPool(type, handler, new XmppRequestPool.DoXmppRequest() {
			@Override
			public int onXmppRequest() {
				try {
					// Removes only the local record; the DEL_ADD_FRIEND branch then reloads the
					// list from the database.
					RoasterMessageDao.getInstance(XfHandleNewFriend.this)
							.deleteAddedFriend(jid);
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
				return 1;
			}
		});
		requestPool.doRequest(requestPool);
	}
	
	
	private void initTopMenu()
	{
		RelativeLayout topmenu = (RelativeLayout) findViewById(R.id.topmenu);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topmenu);
		btn_back = (Button) findViewById(R.id.t_topmenu_btn_left);
		btn_back.setBackgroundResource(R.drawable.t_back);
		TextView title = (TextView) findViewById(R.id.t_topmenu_tv_title);
		title.setText("新的好友");
		btn_back.setOnClickListener(this);
	}
	
	
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// The result is read for every code, but only SURE_ADD uses it.
			String result = bundle.getString("soresult");
			switch (msg.what) {
			case SURE_ADD:
				
				loadDialog.hide();
				// On success the accepted row's isadd value becomes "1" in the database, and the
				// list is queried again.
				if (checkResult(result, "添加失败，请重试", "添加成功")) {
					//更新本地新的好友，精确到roaster
					RoasterMessageDao.getInstance(XfHandleNewFriend.this)
					.updateIsAdd(infoVo, "1");
					//重新查询
					getAddFriendList(GET_FRIEND);
				}
				
				break;
			case GET_FRIEND:
				// The rows were already swapped in through runOnUiThread; this only notifies the
				// adapter again.
				refreshData();
				break;
			case DEL_ADD_FRIEND:
				getAddFriendList(GET_FRIEND);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 单击事件的监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.t_topmenu_btn_left:// 返回
				finish();
				break;
			case R.id.xf_ll_newfriend_search:// 搜索
				Intent intent = new Intent(XfHandleNewFriend.this, XfSearchRoster.class);
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloads whenever the screen becomes visible, including right after onCreate and on
		// return from search or detail screens.
		getAddFriendList(GET_FRIEND);
	}
	
	public void refreshData()
	{
		// initView always creates the adapter first, so this branch only matters if refreshData
		// runs before it.
		if (adapter == null)
		{
			adapter = new XfHandlerNewFriendAdapter(data, mContext);
			lv.setAdapter(adapter);
		} else
			adapter.notifyDataSetChanged();
	}
	
	/**
	 * 发送添加好友的广播
	 * @param context
	 */
	private static void sendBroadCasts(Context context) {
		// The broadcast has the action "xf_add_friend" and carries no extras.
		Intent itent = new Intent();
		itent.setAction("xf_add_friend");
		context.sendBroadcast(itent);
	}
}
