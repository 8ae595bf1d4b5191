/*
 * Shows the chat conversation list beneath a banner of four shortcut entries and a search entry,
 * and keeps that list current. Each load goes through XmppRequestPool: getRosterFriends refills
 * the shared simpleData list from RoasterMessageDao, and MyHandler then sorts it, checks the
 * network and tells the adapter to redraw. The list is reloaded on creation, on every onResume, on
 * pull-to-refresh, after a deletion and whenever an "xf_receiveMsg" broadcast arrives. A row's
 * right-side action asks for confirmation, deletes that conversation's stored messages and
 * reloads.
 */
package cn.cyrenia.vertify.activity.xmpp.xf;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.db.manager.RoasterMessageDao;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;
import cn.cyrenia.mcd.widget.DialogTwoBtn;
import cn.cyrenia.mcd.widget.PullToRefreshLayoutforAutoMoreSwipe;
import cn.cyrenia.mcd.widget.PullableAndAutomoreSwipListView;
import cn.cyrenia.vertify.activity.buy.BuyMsgCommentList;
import cn.cyrenia.vertify.activity.persion.PersonLbsMsg;
import cn.cyrenia.vertify.activity.tieba.TMsg;
import cn.cyrenia.vertify.activity.xmpp.XFriendListAct;
import cn.cyrenia.vertify.activity.xmpp.XfChatAct;
import cn.cyrenia.vertify.activity.xmpp.adapter.MsgFragmentAdapter;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.cyrenia.vertify.network.XmppRequestPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MsgFragment extends Fragment
{

	private LinearLayout ll_root1,ll_root2,ll_root3,ll_root4; //几个头
	private TextView tv1,tv2,tv3,tv4; //几个头
	private ImageView iv1,iv2,iv3,iv4; //几个头
	private View line_tieba,line_msg,line_service;
	private TextView tv_search;
	private PullToRefreshLayoutforAutoMoreSwipe ptrl;
	private PullableAndAutomoreSwipListView listview;
	private MsgFragmentAdapter adapter;
	/**
	 * This single list instance is shared with the adapter. It is cleared and refilled in place
	 * and never replaced, so adapter.notifyDataSetChanged() is enough to show new contents.
	 */
	private List<XChartMsgVo> simpleData;
	private ClientPersionInfo info;
	/**
	 * Request codes are passed to XmppRequestPool and matched in MyHandler.handleMessage.
	 * GETFRIEND_LIST has the same value as the literal 1 used by the other reload calls.
	 */
	private final int GETFRIEND_LIST = 1;
	private final int DEL_CHAT = 2;
	private Dialog loadDialog;
	private MyHandler myHandler;
	private TextView noNetTView;
	private View view;
	private LinearLayout ll_search;
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.msgfragment_layout, container, false);
		initView();
		// The receiver is registered on the host activity, not on the fragment, and is removed
		// again in onDestroy.
		regisMsgBroadcast();
		return view ;
	}
	
	@SuppressLint("NewApi")
	private void initView(){
	
		myHandler = new MyHandler();
		simpleData = new ArrayList<XChartMsgVo>();
		LayoutInflater lif = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The banner is inflated without a parent and attached as a list header near the end of
        // initView, so its views are looked up through bannerView rather than view.
        View bannerView = lif.inflate(R.layout.xf_search_view, null);
        tv_search = (TextView) bannerView.findViewById(R.id.xf_msgfragment_tv_search);
        
		loadDialog = HQCHApplication.createLoadingDialog(getActivity(),R.string.loaddata);
		// The dialog stays visible until MyHandler handles the load result.
		loadDialog.show();
		listview = (PullableAndAutomoreSwipListView)view.findViewById(R.id.xf_msgfragment_lv);
		ptrl = (PullToRefreshLayoutforAutoMoreSwipe)view.findViewById(R.id.xf_refresh_view);
		ll_search = (LinearLayout)bannerView.findViewById(R.id.xf_msgfragment_search);
		//设置头
		ll_root1 = (LinearLayout)bannerView.findViewById(R.id.set_item1_root);
		ll_root2 = (LinearLayout)bannerView.findViewById(R.id.set_item2_root);
		ll_root3 = (LinearLayout)bannerView.findViewById(R.id.set_item3_root);
		ll_root4 = (LinearLayout)bannerView.findViewById(R.id.set_item4_root);
		//设置头内容(图标)
		iv1 = (ImageView)bannerView.findViewById(R.id.set_item1_head);
		iv2 = (ImageView)bannerView.findViewById(R.id.set_item2_head);
		iv3 = (ImageView)bannerView.findViewById(R.id.set_item3_head);
		iv4 = (ImageView)bannerView.findViewById(R.id.set_item4_head);
		//设置头内容(文字)
		tv1 = (TextView)bannerView.findViewById(R.id.set_item1_tv);
		tv2 = (TextView)bannerView.findViewById(R.id.set_item2_tv);
		tv3 = (TextView)bannerView.findViewById(R.id.set_item3_tv);
		tv4 = (TextView)bannerView.findViewById(R.id.set_item4_tv);
		line_tieba = bannerView.findViewById(R.id.tieba_line);
		line_service = bannerView.findViewById(R.id.line_service);
		line_msg = bannerView.findViewById(R.id.line_msgs_news);
		noNetTView = (TextView)view.findViewById(R.id.xf_nointernet_tv);
		
		// A flag value of "1" converts the banner texts to traditional characters. tv2 is instead
		// given a fixed string, converted, in place of its own text.
		if("1".equals(HQCHApplication.isTraditional)){
			FunctionPublic.convertToFantiWithTextView(tv_search);
			FunctionPublic.convertToFantiWithTextView(tv1);
			tv2.setText(FunctionPublic.convertToFanti("贴子消息"));
			FunctionPublic.convertToFantiWithTextView(tv3);
			FunctionPublic.convertToFantiWithTextView(tv4);
		}
		// A flag value of "1" replaces all four banner icons with an alternate set.
		if("1".equals(HQCHApplication.isMacao)){
			iv1.setImageResource(R.drawable.icon_msg_sys_macau);
			iv2.setImageResource(R.drawable.icon_msg_tieba_macau);
			iv3.setImageResource(R.drawable.icon_msg_news_macau);
			iv4.setImageResource(R.drawable.icon_msg_service_macau);
		}
		
		ptrl.setListView(listview);
		ptrl.setOnRefreshListener(new MyListener());
		info = new ClientPersionInfo(getActivity());
		// The load starts before the adapter is created. This works because the load fills
		// simpleData in place, and the adapter built on that same list is refreshed when the
		// result reaches MyHandler.
		getRosterFriends(GETFRIEND_LIST);
		adapter = new MsgFragmentAdapter(getActivity(), simpleData, listview.getRightViewWidth());
		listview.setAdapter(adapter);
		adapter.setListener(new MsgFragmentAdapter.onItemClickListeners() {
			
			@Override
			public void itemRightClick(View view, final int position) {
				DialogTwoBtn.Builder builder = new DialogTwoBtn.Builder(getActivity());
				// The button wired as positive carries the cancel label and does nothing in its
				// handler. The negative one carries the OK label and performs the deletion.
				builder.setTitle(R.string.alertTitle).setMessage("确定删除与该用户的聊天记录?")
				.setPositiveButton(R.string.smsCancel, new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(android.content.DialogInterface dialog, int which)
					{
					}
				}).setNegativeButton(R.string.smsOk, new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(android.content.DialogInterface dialog, int which)
					{
						loadDialog.show();
						XChartMsgVo vo = simpleData.get(position);
						// The DAO deletes by app id, server JID and user JID, so the row's vo gets
						// the app id and the current user's JID before the request.
						vo.setAppId("10737631");
						vo.setUserJid(HQCHApplication.selfJid);
						delRosterChatLogs(DEL_CHAT, vo);
					}
				}).show();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
			{
				// Position 0 belongs to the banner header, so chat rows start at 1. For example,
				// tapping the first conversation gives position 1, which becomes index 0 into
				// simpleData.
				position = position-1;
				RoasterInfoVo vo = new RoasterInfoVo();
				vo.setId(simpleData.get(position).getServerJid());
				vo.setRoasterHeadFace(simpleData.get(position).getServerHeadUrl());
				vo.setRoasterJid(simpleData.get(position).getServerJid());
				vo.setRoasterName(simpleData.get(position).getServerName());
				vo.setRoasterRemark(simpleData.get(position).getRemark());
		    	
				// The chat screen receives the conversation partner as a RoasterInfoVo, with the
				// server JID used both as the id and as the JID.
				Intent intent = new Intent(getActivity(),XfChatAct.class);
				intent.putExtra(XfChatAct.REQUEST_FROM_PARAM, XfChatAct.REQUEST_FORM_CHATLIST);
				intent.putExtra(XfChatAct.SERVER_INFO_PARAM, vo);
				startActivity(intent);
			}
		});
		listview.addHeaderView(bannerView);
		//当没有查看好友组权限的时候，隐藏好友组选择
		if(HQCHApplication.XMPP_HAVE_ROSTER_POWER == 0){
			bannerView.findViewById(R.id.xf_msgfragment_search).setVisibility(View.GONE);
		}
		// Each feature flag set to "0" hides its banner entry together with that entry's divider
		// line.
		if("0".equals(HQCHApplication.haveTieba)){
			ll_root2.setVisibility(View.GONE);
			line_tieba.setVisibility(View.GONE);
		}
		if("0".equals(HQCHApplication.haveService)){
			ll_root4.setVisibility(View.GONE);
			line_service.setVisibility(View.GONE);
		}
		if("0".equals(HQCHApplication.haveMsg)){
			ll_root3.setVisibility(View.GONE);
			line_msg.setVisibility(View.GONE);
		}
		
		ll_root1.setOnClickListener(new View.OnClickListener() {	

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(),PersonLbsMsg.class);
				startActivity(intent);
			}
		});
		
		ll_root2.setOnClickListener(new View.OnClickListener() {	

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(),TMsg.class);
				startActivity(intent);
			}
		});
		
		ll_root3.setOnClickListener(new View.OnClickListener() {	

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(),BuyMsgCommentList.class);
				startActivity(intent);
			}
		});
		ll_root4.setOnClickListener(new View.OnClickListener() {	

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(),XFriendListAct.class);
				startActivity(intent);
			}
		});
		
		// Returning true consumes every touch that reaches the banner itself, so those touches are
		// not handled as list row gestures. The entries' own click listeners still get their taps.
		bannerView.setOnTouchListener(new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						return true;
					case MotionEvent.ACTION_UP:
						return true;
					case MotionEvent.ACTION_MOVE:
						return true;
					default:
						break;
				}
				return true;
			}
		});
		bannerView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		ll_search.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent_search = new Intent(getActivity(), XfSearchFriend.class);
				startActivity(intent_search);
			}
		});
		
	}
	
	/**
	 * 加载聊天记录列表
	 * @param what
	 */
	private void getRosterFriends(int what){

		// The what code given here selects the MyHandler branch that handles completion. The
		// callback reports 1 on success and -1 when any exception is thrown.
		XmppRequestPool request = new XmppRequestPool(what, myHandler,new XmppRequestPool.DoXmppRequest() {
			
			@Override
			public int onXmppRequest() {
				try{
					List<XChartMsgVo> data = RoasterMessageDao.getInstance(getActivity()).getRosterHisList(info.getUserJIDUserName());
					// A null result keeps the previous rows. A non-null result replaces them
					// entirely, so an empty list from the DAO empties the screen.
					if(data!= null){
						if(simpleData!= null){
							simpleData.clear();
						}
						simpleData.addAll(data);
					}
					//清空数据
					if(HQCHApplication.XMPP_HAVE_ROSTER_POWER == 0){
						simpleData.clear();
					}
					return 1;
				}catch(Exception e){
					e.printStackTrace();
				}
				return -1 ;
			}
		});
		request.doRequest(request);
	}
	
	private void delRosterChatLogs(int what,final XChartMsgVo vo){
	
		XmppRequestPool request = new XmppRequestPool(what, myHandler,new XmppRequestPool.DoXmppRequest() {
			
			@Override
			public int onXmppRequest() {
				try{
					// This only removes stored chat history. The DEL_CHAT branch of MyHandler then
					// refreshes the on-screen list.
					RoasterMessageDao.getInstance(getActivity()).delRosterChatLogByJID(vo.getAppId(),vo.getServerJid(),vo.getUserJid());
					return 1;
				}catch(Exception e){
					e.printStackTrace();
				}
				
				return -1;
			}
		});
		request.doRequest(request);
	}
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what){
				case GETFRIEND_LIST:
					// Sorting is done here on every load, so the displayed order depends on
					// MyComparator and not on the order the DAO returns.
					loadDialog.dismiss();
					if(simpleData != null && simpleData.size() != 0)
						Collections.sort(simpleData,new MyComparator());
					
					// When offline, the locally stored conversations are still shown. The handler
					// only adds the no-network text and a toast.
					if(!FunctionPublic.isNetUseable(getActivity())){
						noNetTView.setVisibility(View.VISIBLE);
						Toast.makeText(getActivity(), "网络状态异常", Toast.LENGTH_LONG).show();
					}
					adapter.notifyDataSetChanged();
					break;
				case DEL_CHAT:
					loadDialog.dismiss();
					// Reloading with code 1 (GETFRIEND_LIST) re-reads, re-sorts and redraws the
					// list after the deletion.
					getRosterFriends(1);
					break;
			}
		}
		
	}
	
	/**
	 * Ids are compared as numbers, with the largest first. For ids "5" and "9", compare("5","9")
	 * returns 1, so "9" is placed before "5". Every id must parse as an int, or parseInt throws
	 * NumberFormatException.
	 */
	private class MyComparator implements Comparator<XChartMsgVo>{

		@Override
		public int compare(XChartMsgVo o1, XChartMsgVo o2)
		{
			//按id从大到小排列
			if(Integer.parseInt(o1.getId())<Integer.parseInt(o2.getId())){
				return 1;
			}else
				return -1;
		}
	}
	
	class MyListener implements cn.cyrenia.mcd.widget.PullToRefreshLayoutforAutoMoreSwipe.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayoutforAutoMoreSwipe pullToRefreshLayout) {
			// When offline, the refresh ends with result code 1 and no reload. When online, the
			// no-network text is hidden and a reload is started.
			if(!FunctionPublic.isNetUseable(getActivity())){
				noNetTView.setVisibility(View.VISIBLE);
				
				pullToRefreshLayout.refreshFinish(1);
			}else{
				noNetTView.setVisibility(View.GONE);
		        // doInBackground only starts another pooled load request. onPostExecute then
		        // redraws, shows a toast and ends the refresh with code 0.
		        new AsyncTask<Integer, Void, Void>(){

					@Override
					protected Void doInBackground(Integer... params) {
						//本页面刷新动作
						getRosterFriends(1);
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
		            	adapter.notifyDataSetChanged();
						// 千万别忘了告诉控件刷新完毕了哦！
						Toast.makeText(getActivity(), "更新完成", Toast.LENGTH_LONG).show();
						pullToRefreshLayout.refreshFinish(0);
					}
					
		        }.execute(200);
			}
		}

		@Override
		public void onLoadMore(PullToRefreshLayoutforAutoMoreSwipe pullToRefreshLayout) {
		}


	}
	
	/**
	 * Any "xf_receiveMsg" broadcast reloads the list from local storage, so rows update when a
	 * message arrives while this fragment is alive.
	 */
	protected BroadcastReceiver msgBroadCastReceivers = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getRosterFriends(1);
		}
	};
	
	/**
	 * 注册信息广播
	 */
	private void regisMsgBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("xf_receiveMsg");
		getActivity().registerReceiver(msgBroadCastReceivers, intentFilter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The field is set to null after unregistering, so a later pass through this method does
		// not unregister the receiver again.
		if(msgBroadCastReceivers != null){
			getActivity().unregisterReceiver(msgBroadCastReceivers);
			msgBroadCastReceivers = null;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reloading on every resume picks up changes made to stored chats while another screen was
		// in front.
		getRosterFriends(1);
	}
}
