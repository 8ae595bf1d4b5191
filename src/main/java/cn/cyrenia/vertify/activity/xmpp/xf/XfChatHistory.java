/*
 * Shows one contact's stored chat history a page at a time and loads another page each time the
 * user pulls the list down. Paging state (currentPage, dbTotalDataCount, totalPageCount) is shared
 * between the query handed to XmppRequestPool and the GET_HIS branch of MyHandler. The query fills
 * itemListTemp, and the handler reads it. On the first result the handler builds the adapter over
 * itemList and scrolls to the end. Each later page is put in front of the rows already shown. The
 * first query also counts the messages and sets currentPage to 1, so counting always happens
 * before any page is read.
 */
package cn.cyrenia.vertify.activity.xmpp.xf;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import cn.cyrenia.mcd.db.manager.RoasterMessageDao;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;
import cn.cyrenia.mcd.xmpptool.XmppStringUtil;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.xmpp.adapter.ChatAdapter;
import cn.cyrenia.vertify.activity.xmpp.adapter.XfChatAdapter;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.network.XmppRequestPool;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天历史界面
 */
public class XfChatHistory extends BaseAct implements View.OnClickListener,XfChatAdapter.OnCellClickListeners,ChatAdapter.OnCellClickListener{
	// 历史消息
	private final static int GET_HIS = 1;
	private PullDownListView chatListView;
	private XfChatAdapter chatAdapter;
	private int leftColor = -1;
	/**
	 * rightColor is set in initView from the client's top menu colour, while leftColor keeps -1;
	 * both are passed unchanged to XfChatAdapter.
	 */
	private int rightColor;
	private Button btn_back;
	
	private View view_emp;
	/**
	 * The adapter holds this same list, so later pages are inserted into it in place and never
	 * swapped for a new list.
	 */
	private List<XChartMsgVo> itemList = new ArrayList<XChartMsgVo>();//全部数据
	/**
	 * Written by the background query and read by MyHandler; the handler turns a null result into
	 * an empty list.
	 */
	private List<XChartMsgVo> itemListTemp;
	
	/**
	 * 0 means the message count has not been read yet; after that it is the 1-based page the next
	 * query reads.
	 */
	private int currentPage = 0; // 历史消息的当前页
	private int dbTotalDataCount;// 当前（选中）联系人的消息总条数
	private int totalPageCount;// 当前（选中）联系人共有多少页消息
	/**
	 * Kept as a float so that dbTotalDataCount / pageSize in getPageCount divides without
	 * truncating: with ints, 45 / 20 would give 2 and the third page would be lost.
	 */
	private float pageSize = 20; // 每一页显示的条数
	private RoasterInfoVo serverInfo;
	private MyHandler mHandler;
	private String jid; //传入的服务号的jid
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xf_chat_history);
		initView();
	}
	
	private void initView(){
		// Pull-to-refresh queries with this jid extra, while the first page is queried with
		// serverInfo's roster jid in getUserBaseInfo.
		jid = getIntent().getStringExtra("jid");
		view_emp = findViewById(R.id.xf_chathistory_empty);
		chatListView = (PullDownListView) findViewById(R.id.xf_chathistory_listview);
		chatListView.setDividerHeight(0);
		chatListView.onFootNodata(0, 0);
		ClientInitInfoHelpler initInfoHelpler = new ClientInitInfoHelpler(this, "10737631");
		rightColor = FunctionPublic.convertColor(initInfoHelpler.getTopMenuBgColor());
		mHandler = new MyHandler(this);
		chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		chatListView.setFooterDividersEnabled(false);
		chatListView.setHeaderDividersEnabled(false);
		// Each pull reads the page currentPage points at; the handler turns refreshing off once
		// the last page has been read.
		chatListView.setonRefreshListener(new PullDownListView.OnRefreshListener(){
			public void onRefresh()
			{
				
				getHistoryMsg(GET_HIS,jid);
				
			}}, true);
		
		chatListView.onFootNodata(0, 0);
		initTopMenu();
		// Runs last because it starts the first query, whose result handling needs mHandler and
		// chatListView, both set up above.
		getUserBaseInfo();
	}
	
	private void initTopMenu(){
		RelativeLayout topmenu = (RelativeLayout) findViewById(R.id.topmenu);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topmenu);
		btn_back = (Button) findViewById(R.id.t_topmenu_btn_left);
		btn_back.setBackgroundResource(R.drawable.t_back);
		TextView title = (TextView) findViewById(R.id.t_topmenu_tv_title);
		title.setText("历史消息");
		btn_back.setOnClickListener(this);
	}
	
	private void getUserBaseInfo()
	{
		// The intent's serverInfo gets the app id and the user's full jid here, and is later
		// passed to XfChatAdapter in the handler.
		serverInfo = (RoasterInfoVo) getIntent().getSerializableExtra("serverInfo");
		serverInfo.setAppId("10737631");
		serverInfo.setUserJid(XmppStringUtil.getJidByName(getInfo().getUserJIDUserName(),
				HQCHApplication.XMPP_SERVER_NAME));
		
		getHistoryMsg(GET_HIS,serverInfo.getRoasterJid()); // 每次新建界面，都重新加载第一页
	}
	
	/**
	 * Passes handlerWhat and mHandler to XmppRequestPool along with a request that stores one page
	 * in itemListTemp; the handler's case for handlerWhat then shows that page.
	 */
	private void getHistoryMsg(int handlerWhat,final String serverJid){
		XmppRequestPool requestPool = new XmppRequestPool(handlerWhat, mHandler, new XmppRequestPool.DoXmppRequest() {
			@Override
			public int onXmppRequest() {
				// Only the first request counts the messages, and that count also resets
				// currentPage to 1.
				if (currentPage == 0)
					getPageCount(serverJid);
				// Reads page currentPage of (int) pageSize rows, and also passes the total count
				// read on the first request.
				itemListTemp = RoasterMessageDao.getInstance(XfChatHistory.this)
				.getMessageListByFrom(getInfo().getUserJIDUserName(), serverJid,
						currentPage, (int) pageSize, dbTotalDataCount);
				return 1;
			}
		});
		requestPool.doRequest(requestPool);
	}
	
	/**
	 * 获取数据库中对应消息数以及总页数
	 * 
	 * @param from
	 */
	private void getPageCount(String from) {
		dbTotalDataCount = RoasterMessageDao.getInstance(this)
				.getChatMsgCount2Roster(from);
		// Worked example: 45 messages gives ceil(45 / 20.0) = 3 pages; 0 messages gives 0 pages.
		totalPageCount = (int) Math.ceil(dbTotalDataCount / pageSize);
		currentPage = 1;
	}
	

	/**
	 * Button按钮的单击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.t_topmenu_btn_left: // 返回按钮
			{
				finish();
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler
	{
		WeakReference<XfChatHistory> mActivity;
		MyHandler(XfChatHistory activity)
		{
			mActivity = new WeakReference<XfChatHistory>(activity);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// The handler holds the activity only through a WeakReference, so it stops as soon as
			// the activity has been collected.
			XfChatHistory theActivity = mActivity.get();
			if (theActivity == null)
			{
				return;
			}
			switch (msg.what)
			{
				case GET_HIS:
					// Only a null result shows the empty view; an empty non-null list just adds no
					// rows.
					if(theActivity.itemListTemp == null)
					{
						theActivity.itemListTemp = new ArrayList<XChartMsgVo>();
						view_emp.setVisibility(View.VISIBLE);
					}
					// First page: the rows are copied into itemList, the adapter is created, and
					// dataChange jumps to the end of the list.
					if(theActivity.chatAdapter == null)
					{
						theActivity.itemList.addAll(theActivity.itemListTemp);
						theActivity.chatAdapter = new XfChatAdapter(theActivity.mContext, theActivity.itemList, leftColor, rightColor,serverInfo);
						chatAdapter.setOnCellClickListener(theActivity);
						theActivity.chatListView.setAdapter(theActivity.chatAdapter);
						theActivity.dataChange();
					}else
					{
						// Later pages go in front of the existing rows. Selecting index
						// itemListTemp.size() keeps the row that was on top in view; with 20 new
						// rows, the old first row is now at index 20 and is selected.
						theActivity.itemList.addAll(0,theActivity.itemListTemp);
						theActivity.chatAdapter.notifyDataSetChanged();
						theActivity.chatListView.setSelected(true);
						theActivity.chatListView.setSelection(theActivity.itemListTemp.size());
					}


					// Trace with 45 messages: page 1 loads and currentPage becomes 2, a pull loads
					// page 2 and currentPage becomes 3, then a pull loads page 3, and since 3 < 3
					// is false refreshing is turned off. With 0 messages, 1 < 0 is false, so
					// refreshing is off after the first load.
					if(theActivity.currentPage<theActivity.totalPageCount){
						theActivity.currentPage++;
					}else{
						theActivity.chatListView.setRefreshable(false);
						//取消刷新
						theActivity.chatListView.onHeadRefreshComplete();
					}
					
					
					break;
			}
		}
	};
	
	
	@Override
	public void onImgClicks(int position) {
		// Builds the list of all messages whose content type is 2 and finds where the clicked one
		// sits in it. Example: with types [1, 2, 1, 2] and position 3, picList holds the rows at 1
		// and 3, and init becomes 1.
		List<XChartMsgVo> picList = new ArrayList<XChartMsgVo>();
		String strId = itemList.get(position).getId();
		int init = 0;
		for(int k =  0; k<itemList.size();k++){
			if(itemList.get(k).getMsgContentType() == 2){
				picList.add(itemList.get(k));
				if(strId.equals(itemList.get(k).getId())){
					init=picList.size()-1;
				}
			}
		}
		if (picList != null && picList.size() > 0) {
			Intent intent = new Intent(mContext,PhotoViewPagerActivity.class);

			/* 作为参数传值 */
			intent.putExtra(PhotoViewPagerActivity.PARAM_PICURLS, (Serializable) picList);
			intent.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, init);
			startActivity(intent);
		}
	}

	@Override
	public void clickHeadRight(int position) {
		// Both head-click callbacks only show the same toast.
		initToast("hahaha");
	}

	@Override
	public void clickHeadLeft(int position) {
		initToast("hahaha");
		
	}
	
	/**
	 * 刷新listView
	 */
	private void dataChange(){
		// Selecting position getCount() moves the list to its end, so the first page opens at its
		// last row.
		if(chatAdapter != null){
			chatAdapter.notifyDataSetChanged();
			chatListView.setSelection(chatAdapter.getCount());
		}
	}

	@Override
	public void onReSendBtnClick(int position) {
	}

	@Override
	public void onReSendBtnClicks(int position) {

	}

	@Override
	public void onImgClick(int position) {

	}

	@Override
	public void clickAddFriend(int position) {

	}
}
