/*
 * Shows a paged chat history between the signed-in user and one service account, loaded from a web
 * service into a pull-down list through ChatAdapter. onCreate reads the service JID and avatar URL
 * from the intent, reduces both JIDs to user names and requests the first page; each pull-down
 * requests the page before the rows already shown. Results arrive on MyHandler, which converts
 * records to XChartMsgVo, prepends them to itemList and keeps the scroll position. Tapping an
 * image opens every image message in a photo pager.
 */
package cn.cyrenia.vertify.activity.xmpp;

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
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.mcd.vo.xmpp.XChartHistoryMsgVo;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;
import cn.cyrenia.mcd.xmpptool.XmppStringUtil;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.xmpp.adapter.ChatAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史消息记录
 */

public class XChatHistory extends BaseAct implements ChatAdapter.OnCellClickListener,View.OnClickListener{


	
	//参数
	
	public static final String PARAM_SERVERHEAD = "serviceHeadUrl";//客服头像URL
	public static final String PARAM_SERVERJID = "serviceJID";//客服JID
	private String serviceHeadUrl;//客服头像URL
	private String serviceUseJIDUserName;//接收方JID
	
	//历史纪录
	private View view_emp;
	private PullDownListView listView;//历史纪录listview
	private ChatAdapter chatAdapter;
	private List<XChartMsgVo> itemList = new ArrayList<XChartMsgVo>();//历史消息记录
	private List<XChartHistoryMsgVo> itemListTemp;//历史消息临时记录
	private Button btn_back;
	
	private String currentTimeMillis;//当前时间毫秒数
	
	private String sendJidUserName;	//发送方用户名
	
	//全局handler
	private MyHandler myHandler;
	private final int GETFRIEND_WHAT = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.x_chathistory);
		
		serviceHeadUrl = this.getIntent().getStringExtra(PARAM_SERVERHEAD);
		serviceUseJIDUserName = this.getIntent().getStringExtra(PARAM_SERVERJID);
		serviceUseJIDUserName = XmppStringUtil.getUserNameByJid(serviceUseJIDUserName);
		
		sendJidUserName =XmppStringUtil.getUserNameByJid( getInfo().getUserJIDUserName());//发送方用户名
		// The start time is the current time plus a fixed offset, kept as a string because it is
		// sent as startMsgTime; each loaded page replaces it.
		currentTimeMillis = ""+(System.currentTimeMillis()+52560000L);
		// Without a service user name no request can be built, so the screen shows a toast and
		// closes.
		if(StringUtil.isNotNull(serviceUseJIDUserName)){
			initTopMenu();
			initWidget();
			
		}else{
			initToast("数据初始化错误");
			finish();
		}
		
	}
	
	/**
	 * 自定义标题栏
	 */
	private void initTopMenu() {
		RelativeLayout topMenu = (RelativeLayout) this.findViewById(R.id.topmenu);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,topMenu);
		btn_back = (Button)this.findViewById(R.id.t_topmenu_btn_left);
		btn_back.setBackgroundResource(R.drawable.t_back);
		TextView tv = (TextView)this.findViewById(R.id.t_topmenu_tv_title);
		tv.setText("历史消息");
		btn_back.setOnClickListener(this);
		
	}
	/* 初始化窗体参数 
	 * */
	private void initWidget() {
		
		loadDialog = this.createLoadingDialog(R.string.loaddata);
		myHandler = new MyHandler();
		
		view_emp = this.findViewById(R.id.chathistory_empty);
		
		listView = (PullDownListView)this.findViewById(R.id.chathistory_listview);
		listView.setDividerHeight(0);
		listView.onFootNodata(0, 0);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				
			}
			
		});

		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		
		//给下拉listview设置监听
		listView.onFootNodata(0, 0);
		listView.setonRefreshListener(new PullDownListView.OnRefreshListener(){

			@Override
			public void onRefresh() {
				// Pull-down passes 1, the same value as GETFRIEND_WHAT, so MyHandler treats it
				// exactly like the first load.
				getServerChatHistory(1);//下拉刷新处理
				
			}
 
		}, true);
		
		//调用加载数据
		loadDialog.show();
		
		getServerChatHistory(GETFRIEND_WHAT);
		
	}
	/*
	 * 获取服务器聊天记录
	 */
	private void getServerChatHistory(int what){ 
		// The map is serialized with map2Json and sent to getChatlogs; senderJID and receiverJID
		// carry the user names reduced in onCreate, not full JIDs.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "10737631");
		map.put("senderJID", sendJidUserName);
		map.put("receiverJID", serviceUseJIDUserName);
		map.put("startMsgTime", currentTimeMillis);
		
		WebServicePool wsp = new WebServicePool(what,myHandler,"json", map2Json(map),
				"http://ws.appservice.example",YYGYContants.XMPP_MEG,"getChatlogs");
		wsp.doRequest(wsp);
		
		
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.t_topmenu_btn_left){
			this.finish();
		}
	}
	
	protected void onResume() {
		super.onResume();
		
	}
	
	//网络获取数据
	class MyHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			Bundle data = msg.getData();
			String soResult = data.getString("soresult");//获取网络请求数据
			
			// The dialog is dismissed for every message, including error results and other what
			// values.
			loadDialog.dismiss();
			
			if(msg.what==GETFRIEND_WHAT){
				listView.onHeadRefreshComplete();
				// NO_DATA and WEB_ERROR results skip all list and adapter updates, so the empty
				// view and the rows stay as they were.
				if(!WebServiceRequest.NO_DATA.equals(soResult) && !WebServiceRequest.WEB_ERROR.equals(soResult)){
					 Type type = new TypeToken<ArrayList<XChartHistoryMsgVo>>() {}.getType();
					 //解析并存到临时数组中去
					 itemListTemp = (List<XChartHistoryMsgVo>) JsonParserUtil.parseJson2List(soResult,type,"msgArray");
					 int listSize = 0;
					 if(itemListTemp!=null && itemListTemp.size()>0){
						 if(chatAdapter != null){
							 // listSize is the row count before this page, used below to keep the
							 // previously top row in place.
							 listSize = chatAdapter.getCount();
						 }
						 
						 for(int i=0;i<itemListTemp.size();i++){
							 XChartHistoryMsgVo xChartHistoryMsgVo = itemListTemp.get(i);
							 XChartMsgVo xChartMsgVo = new XChartMsgVo();
							 xChartMsgVo.setMsgContent(xChartHistoryMsgVo.getMsgBody());
							 xChartMsgVo.setMsgContentType(xChartHistoryMsgVo.getMsgType());
							 xChartMsgVo.setReadStatus(1);//是否读取
							 xChartMsgVo.setSendStatus(2);//是否发送失败
							 xChartMsgVo.setId(""+xChartHistoryMsgVo.getId());
							 // A sender equal to the current user marks the message as own (send
							 // type 1); anything else is the service's (2).
							 if(xChartHistoryMsgVo.getSenderJID().equals(sendJidUserName)){
								 xChartMsgVo.setSendType(1);
							 }else{
								 xChartMsgVo.setSendType(2);
							 }
							 
							 // Each record goes to index 0, so the page is reversed: records A, B,
							 // C become C, B, A ahead of the rows already loaded.
							 itemList.add(0,xChartMsgVo);
						 }
						 // The next request starts from the time of the last record of this page,
						 // which is now the top row.
						 currentTimeMillis =  itemListTemp.get(itemListTemp.size()-1).getMsgTime();//更新当前时间为上次获取到的最后一条消息的时间
					 }
					 
					 	if(itemList == null || itemList.size() == 0){
							//没有数据的情况
							view_emp.setVisibility(View.VISIBLE);
						}else{
							view_emp.setVisibility(View.GONE);
						}
					 	
						if(chatAdapter == null){
							int topColor = FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR);
							ServerInfoVo serverInfoVo = new ServerInfoVo();
							serverInfoVo.setServiceHeadFace(serviceHeadUrl);
							
							// The adapter is built once around itemList; later pages add to that
							// same list and call notifyDataSetChanged, while this first load
							// selects the last row to scroll to the bottom.
							chatAdapter = new ChatAdapter(mContext,itemList,-1,topColor,serverInfoVo);
							chatAdapter.setOnCellClickListener(XChatHistory.this);
							listView.setAdapter(chatAdapter);
							listView.setSelected(true);
							listView.setSelection(chatAdapter.getCount());
						}else{
							chatAdapter.notifyDataSetChanged();
							//如果是刷新动作，需要滚动至当前条目可见的最上方条目
							if(itemListTemp == null || itemListTemp.size() == 0){
								XChatHistory.this.initToast("已无更多内容");

							}else{
								// Example: 10 rows shown and 5 added gives count 15; selecting 15
								// - 10 = 5 puts the first old row at the top.
								listView.setSelection(chatAdapter.getCount()-listSize);
							}

						}
					
				}
				
				 
			}
		}
		
	}

	@Override
	public void onImgClick(int position) {
		
		//跳转至大图页面 
		ArrayList<XChartMsgVo>imgList = new ArrayList<XChartMsgVo>(); 
		
		// position is used directly as an itemList index, matching the list handed to the adapter.
		String curId = itemList.get(position).getId();
		int currentSize =0;
		// Only messages with content type 2 are collected; currentSize becomes the tapped
		// message's index among them, e.g. images at rows 1, 4 and 7 with row 4 tapped give 1, and
		// a tapped non-image leaves 0.
		for(int i = 0; i<itemList.size();i++){
			if(itemList.get(i).getMsgContentType()==2){//获取图片集合
				imgList.add(itemList.get(i));
				if(curId.equals(itemList.get(i).getId())){
					currentSize = imgList.size() - 1;
				}
			}		
		}
		
		// The pager opens only when at least one image message exists.
		if(imgList!=null&&imgList.size()>0){
			
			Intent intent = new Intent(mContext, PhotoViewPagerActivity.class);
			intent.putExtra(PhotoViewPagerActivity.PARAM_PICURLS, imgList);
			intent.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, currentSize);

			startActivity(intent);
		}
		
	}

	@Override
	public void onReSendBtnClick(int position) {
		
	}
	
}
