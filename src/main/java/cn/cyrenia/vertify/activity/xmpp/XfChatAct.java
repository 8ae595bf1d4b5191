/*
 * Runs the chat screen for one conversation with a remote roster contact over XMPP. On creation it
 * reads the contact from an intent extra, turns its name into a full JID, fetches the contact's
 * name and avatar by web-service call when they are missing, registers a broadcast receiver keyed
 * by that JID, and loads history pages from the local message DAO. History loading, message
 * sending, service-info fetching and image compression all report back through MyHandler, which
 * updates itemList, the adapter and the DAO. An outgoing text or picture is first stored locally,
 * shown, broadcast and only then sent; the send result is written back by local message id.
 * itemList is shared by the adapter, the receiver and the handler.
 */
package cn.cyrenia.vertify.activity.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.db.manager.RoasterMessageDao;
import cn.cyrenia.mcd.util.DateUtil;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.imge.ImgUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;
import cn.cyrenia.mcd.widget.MyChatTextView;
import cn.cyrenia.mcd.widget.MyResizeLinearLayout;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;
import cn.cyrenia.mcd.xmpptool.XMPPManager;
import cn.cyrenia.mcd.xmpptool.XmppMethod;
import cn.cyrenia.mcd.xmpptool.XmppMyDefaultMsg;
import cn.cyrenia.mcd.xmpptool.XmppStringUtil;
import cn.cyrenia.vertify.activity.xmpp.adapter.XfChatAdapter;
import cn.cyrenia.vertify.activity.xmpp.emoji.EmojiParser;
import cn.cyrenia.vertify.activity.xmpp.emoji.EmoticonView;
import cn.cyrenia.vertify.activity.xmpp.xf.XfPersonDetail;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.network.XmppRequestPool;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Description:对话界面</p>
 */
public class XfChatAct extends XBaseAct implements XfChatAdapter.OnCellClickListeners, EmoticonView.OnEmoticonTapListener, View.OnClickListener{

	/**
	 * These codes are the request "what" values dispatched in MyHandler.handleMessage;
	 * SEND_PIC_WHAT is posted straight from the compression thread rather than by a request pool.
	 */
	private static final int GET_HISMSG_WHAT = 1;	//历史记录
	private static final int SEND_PIC_WHAT = 2;		//发送图片
	private static final int SEND_MSG_WHAT = 3;		//发送消息
	private static final int GET_SERVERINFO_WHAT = 4;	//获取服务信息，用于在会话列表点击过来，更新信息
	
	private EmoticonView mEmoView;
	private TextView tv_title,tv_tip;
	private EditText mChatEditorTxt;
	private Button btn_pic,btn_SelPic,btn_camera,btn_back,btn_right,btn_face;
	private RelativeLayout rel_faceChose;
	private LinearLayout ll_file;
	
	private MyResizeLinearLayout ll_root;		//自定义布局,用于监听尺寸变化
	private MyChatTextView tv_send;				//发送按钮
	private PullDownListView chatListView;		//列表
	
	/**
	 * Backs the adapter: history pages are prepended, while sent, re-sent, time-line and received
	 * messages are appended.
	 */
	private List<XChartMsgVo> itemList = new ArrayList<XChartMsgVo>();
	/**
	 * Filled by the history request body and read by MyHandler when the GET_HISMSG_WHAT result
	 * arrives.
	 */
	private List<XChartMsgVo> itemListTemp;
	private XfChatAdapter chatAdapter;			//列表适配器
	
	/**
	 * Posted to mHandler as arg1 of a MSG_RESIZE message when the root layout changes height.
	 */
	private final int BIGGER = 1;			//布局变大
	private final int SMALLER = 2;			//布局变小
	private final int MSG_RESIZE = 3;		//布局尺寸变化
	private Context context = this;
	/**
	 * Last decoded bitmap; getMsg reads its width and height for picture messages, so encode or
	 * comPressImg must set it from the same image before a type-2 send.
	 */
	private Bitmap bmp;
	/**
	 * Written by the compression thread and read by MyHandler on SEND_PIC_WHAT.
	 */
	private String picPath;
	
	private MyHandler mHandler; 
	private String currentChatServerJid;	//当前聊天的serverjid
	private RoasterInfoVo serverInfo;		//当前聊天的serverinfo
	/**
	 * Paging state: currentPage 0 means the total count has not been read yet, and pageSize is a
	 * float so the division in getPageCount is not truncated.
	 */
	private int dbTotalDataCount;
	private int totalPageCount;
	private int currentPage = 0;
	private float pageSize = 20;
	/**
	 * Only leftColor is initialised here; rightColor is set in onCreate from the top-menu colour.
	 */
	private int rightColor,leftColor = 0xffffffff;
	
	//判断是从什么地方进入的,比如服务消息列表,模板,和通知消息列表进入
	public static String 	REQUEST_FROM_PARAM = "requestFrom";
	/**
	 * Values of the REQUEST_FROM_PARAM extra; when it is absent, initData treats the entry as
	 * REQUEST_FORM_CHATLIST.
	 */
	public static int 		REQUEST_FORM_PAGE = 1;				//从页面跳入
	public static int 		REQUEST_FORM_CHATLIST = 2;			//从服务列表跳入
	public static int 		REQUEST_FORM_NOTIFICATION = 3;		//从通知消息列表跳入
	public static int		REQUEST_FORM_TEMPLATE = 4;			//从模板内跳入
	
	/**
	 * Extra carrying a serialized RoasterInfoVo; without a non-empty roaster JID the screen shows
	 * an error and finishes.
	 */
	public static String	SERVER_INFO_PARAM = "serverInfo";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.x_chatlist);
		regisConnectBroadcast();
		
		EmojiParser.getInstance(this);		//初始化表情功能
		// The handler must exist before getUserBaseInfo, because every request started from there
		// posts its result to it.
		mHandler = new MyHandler(this);
		
		ClientInitInfoHelpler chh = new ClientInitInfoHelpler(this, "YOUR_APP_ID");
		// This colour is used for the send button and passed to the adapter for the user's own
		// bubbles.
		rightColor = FunctionPublic.convertColor(chh.getTopMenuBgColor());
		
		initBaseDesplaySize();
		
		getUserBaseInfo();
	}
	
	private void getUserBaseInfo(){
		serverInfo = (RoasterInfoVo) getIntent().getSerializableExtra(SERVER_INFO_PARAM);
		getIntent().getStringExtra("lck");
		
		if(serverInfo !=null && !StringUtil.isNull(serverInfo.getRoasterJid())){
			// Builds the user's full JID from the stored XMPP user name and the server name.
			serverInfo.setUserJid(XmppStringUtil.getJidByName(getInfo().getUserJIDUserName(), HQCHApplication.XMPP_SERVER_NAME));
			serverInfo.setAppId("YOUR_APP_ID");
			initData();
		}else{
			// Clearing the receiver here lets onDestroy skip unregistering a receiver that was
			// never registered.
			msgBroadCastReceiver = null;
			initToast("数据初始化错误");
			finish();
		}
	}
	
	private void initData(){
		// The contact JID is normalised once and written back to serverInfo, so the DAO, the
		// receiver filter and the sends all use the same form.
		currentChatServerJid = XmppStringUtil.getJidByName(serverInfo.getRoasterJid(), HQCHApplication.XMPP_SERVER_NAME);
		// Published globally while this screen is open; onDestroy clears it.
		HQCHApplication.currentChatServerJID = currentChatServerJid;
		serverInfo.setRoasterJid(currentChatServerJid);
		
		int requestFrom = getIntent().getIntExtra(REQUEST_FROM_PARAM, REQUEST_FORM_CHATLIST);
		// For notification or template entries, local roster data is used when it has both name
		// and avatar; otherwise, including when there is no local row, the info is fetched from
		// the server.
		if(requestFrom == REQUEST_FORM_NOTIFICATION || requestFrom == REQUEST_FORM_TEMPLATE){
			//从通知消息中过来,找到此服务的基础信息,若为空,则从服务器获取
			RoasterInfoVo temp = RoasterMessageDao.getInstance(context).getRosterInfoByJID(currentChatServerJid);
			if(temp != null && (temp.getRoasterHeadFace() == null || temp.getRoasterName()==null))
				getServerInfo(GET_SERVERINFO_WHAT, serverInfo.getRoasterJid());
			else if(temp != null){
				serverInfo.setRoasterHeadFace(temp.getRoasterHeadFace());
				serverInfo.setRoasterName(temp.getRoasterName());
			}
			else//本地没有此服务的信息
				getServerInfo(GET_SERVERINFO_WHAT, serverInfo.getRoasterJid());
		}else{
			// Other entries trust the passed info and fetch only when its name or avatar is empty.
			if(StringUtil.isNull(serverInfo.getRoasterName()) || StringUtil.isNull(serverInfo.getRoasterHeadFace()))
				getServerInfo(GET_SERVERINFO_WHAT, serverInfo.getRoasterJid());
		}
		
		// initWidget also creates loadDialog, which MyHandler dismisses on every message.
		initWidget();
		// Registered only after currentChatServerJid is set, because the filter action is that
		// JID.
		regisMsgBroadcast();
		regisConnectBroadcast();
		
		//自动登录
		if(requestFrom == REQUEST_FORM_PAGE || requestFrom == REQUEST_FORM_TEMPLATE)
			checkXmppLogin();
		
		// First history load; currentPage is still 0, so the request body reads the page count
		// first.
		getHistoryMsg(GET_HISMSG_WHAT, currentChatServerJid);
	}
	
	//检测xmpp用户是否登录,用于从页面,模板进入时的自动登录
	private void checkXmppLogin(){
		// A missing XMPP user name means the user still has to be registered, so a connect is
		// started.
		if(getInfo().getUserJIDUserName() == null){
			tv_tip.setText("自动注册中...");
			connnectXmppService();
		}
		
		// The connection state then picks the tip text: not connected, connected but not logged
		// in, or logged in.
		if(!XMPPManager.isXmppConnecting()){
			tv_tip.setText("聊天服务器连接中...");
			connnectXmppService();
		}else if(XMPPManager.isXmppConnecting() && !XMPPManager.isXmppLogin()){
			tv_tip.setText("聊天登录中...");
			connnectXmppService();
		}else{
			tv_tip.setText("服务器登录成功");
		}
	}
	
	/*********************************************工具类函数*****************************************************/
	//保存最近会话,并更新此会话消息的发送状态
	private void saveChatUser2DB(RoasterInfoVo vo){
		// Updates the send status of this contact's messages to 1 and saves the roster info; runs
		// on every resume and after server info arrives.
		RoasterMessageDao.getInstance(context)
		.updateMsgSendStatusByRosterJid("10737631", getInfo().getUserJIDUserName(), vo.getRoasterJid(), 1);
		RoasterMessageDao.getInstance(context).saveOrUpdateRosterInfo(vo);
	}
	
	//接收消息
	private void regisMsgBroadcast(){
		// The action is the contact JID, so only broadcasts sent with that JID reach this screen.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(currentChatServerJid);
		// From API 33 a receiver for non-system broadcasts needs an export flag; this one is
		// registered as not exported.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(msgBroadCastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(msgBroadCastReceiver, intentFilter, null, null);
		}
	}
	
	private void initWidget(){
		loadDialog = createLoadingDialog(R.string.loaddata);
		
		tv_tip = (TextView) findViewById(R.id.chat_tip); 
		// The connection tip is visible only in debug builds.
		if (HQCHApplication.DEBUG) {
			tv_tip.setVisibility(View.VISIBLE);
		}else {
			tv_tip.setVisibility(View.GONE);
		}
		// Hands the tip view to the inherited tv_tipMsg field.
		tv_tipMsg = tv_tip;
		
		tv_tip.setText("服务器连接成功");
		btn_back = (Button) findViewById(R.id.topmenu_btn_left);
		btn_right = (Button) findViewById(R.id.topmenu_btn_right);
		tv_title = (TextView) findViewById(R.id.topmenu_tv_title);
		tv_title.setOnClickListener(this);
		
		RelativeLayout rel_topMenu = (RelativeLayout) findViewById(R.id.topmenu_rel);
		//设置头部背景色
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		
		tv_send = (MyChatTextView) findViewById(R.id.chat_tv_send);
		tv_send.setBgColor(rightColor, MyChatTextView.ARRORPOS_NONE);
		mChatEditorTxt = (EditText) findViewById(R.id.chat_et_content);
		
		mChatEditorTxt.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		
		// The title prefers the remark, then the name; if both are empty it keeps the layout text
		// until server info arrives.
		if (StringUtil.isNotNull(serverInfo.getRoasterRemark())) {
			tv_title.setText(serverInfo.getRoasterRemark());
		}else {
			if(StringUtil.isNotNull(serverInfo.getRoasterName()) && !StringUtil.isNotNull(serverInfo.getRoasterRemark()))
				tv_title.setText(serverInfo.getRoasterName());
		}
		
		initListView();
		initEditText();
		initFaceWidget();
	}
	
	private void initEditText(){
		mChatEditorTxt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty editor shows the picture-select button instead of send. btn_SelPic is
				// bound later in initFaceWidget, but this watcher only fires on edits after
				// initWidget has finished.
				if(s.length()<=0){
					tv_send.setVisibility(View.GONE);
					btn_SelPic.setVisibility(View.VISIBLE);
				}else{
					tv_send.setVisibility(View.VISIBLE);
					btn_SelPic.setVisibility(View.GONE);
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
	
	private void initListView(){
		chatListView = (PullDownListView) findViewById(R.id.chat_listview);
		chatListView.setDividerHeight(0);
		// Pulling down loads the next older page through the same history request.
		chatListView.setonRefreshListener(new PullDownListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				getHistoryMsg(GET_HISMSG_WHAT, currentChatServerJid);
			}
		}, true);
		chatListView.onFootNodata(0, 0);
	}
	
	private void initFaceWidget(){
		ll_root = (MyResizeLinearLayout) findViewById(R.id.t_main_menu_ll_root);
		ll_root.setOnResizeListener(new MyResizeLinearLayout.OnResizeListener() {
			
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// The root gets shorter when the soft keyboard opens, giving SMALLER; an equal
				// height counts as BIGGER.
				int changeType = 0;
				if(h<oldh){
					changeType = SMALLER;
				}else{
					changeType = BIGGER;
				}
				
				Message msg = new Message();					
				msg.what = MSG_RESIZE;
				msg.arg1 = changeType;
				mHandler.sendMessage(msg);
			}
		});
		
		ll_file = (LinearLayout) findViewById(R.id.t_commentlist_ll_file);
		btn_pic = (Button) findViewById(R.id.chat_btn_pic);
		btn_camera = (Button) findViewById(R.id.chat_btn_camera);
		btn_face = (Button) findViewById(R.id.chat_btn_face);
		btn_SelPic = (Button) findViewById(R.id.chat_btn_selpic);
		mEmoView = (EmoticonView) findViewById(R.id.xchat_emoji);
		rel_faceChose= (RelativeLayout) findViewById(R.id.t_commentlist_rel_facechoose);
		
		btn_camera.setOnClickListener(this);
		btn_pic.setOnClickListener(this);
		btn_SelPic.setOnClickListener(this);
		btn_face.setOnClickListener(this);
		
		// Registers this activity as the emoticon tap and delete listener.
		mEmoView.init(this, this,getResources());
	}
	
	/**
	 * 获取总的分页数
	 */
	private void getPageCount(String serverJid){
		// Example: 45 stored messages give ceil(45 / 20.0) = 3 pages. currentPage starts at 1, so
		// the first query asks for page 1.
		int totalCount = RoasterMessageDao.getInstance(context).getChatMsgCount2Roster(serverJid);
		dbTotalDataCount = totalCount;
		totalPageCount =  (int) Math.ceil((float)dbTotalDataCount/pageSize);
		currentPage = 1;
	}
	
	//获取历史数据
	private void getHistoryMsg(int what,final String serverJid){
		// The request body fills itemListTemp, and the result goes to mHandler under the given
		// what, where MyHandler merges it into itemList.
		XmppRequestPool xmppTask = new XmppRequestPool(what, mHandler, new XmppRequestPool.DoXmppRequest() {
			
			@Override
			public int onXmppRequest() {
				// The count is read only once; later pull-downs reuse dbTotalDataCount and
				// totalPageCount.
				if(currentPage == 0){
					getPageCount(serverJid);
				}
				
				itemListTemp = RoasterMessageDao.
						getInstance(context).
						getMessageListByFrom(getInfo().getUserJIDUserName(),serverJid, 
								currentPage, (int) pageSize, dbTotalDataCount);
				
				return 1;
			}
		});
		xmppTask.doRequest(xmppTask);
	}
	
	//发送消息,what为本地消息id
	private void sendMsg(int what,final org.jivesoftware.smack.packet.Message msg){
		// The result is always reported as SEND_MSG_WHAT. The local message id goes as the request
		// parameter that MyHandler reads back as "requestParam" to find the row.
		XmppRequestPool xmppTask = new XmppRequestPool(SEND_MSG_WHAT, mHandler, new XmppRequestPool.DoXmppRequest() {
			
			@Override
			public int onXmppRequest() {
				try {
					// Returns 2 when sent and 0 when not connected, not logged in or the send
					// throws; MyHandler stores the reported int as the message's send status.
					if(XMPPManager.isXmppConnecting() && XMPPManager.isXmppLogin()){
						XmppMethod.sendTalkMsg(currentChatServerJid, msg);
						return 2;
					}else{
						return 0;
					}
				} catch (Exception e) {
					return 0;
				}
			}
		},Integer.toString(what));
		xmppTask.doRequest(xmppTask);
	}
	
	//获取最近联系人的信息,如名字,头像,用于在会话列表点击过来,更新信息
	private void getServerInfo(int what,String rosterJid){
		// The user part of the JID is split on underscores: index 1 is the service id and index 2
		// the user type, so it needs at least three parts. For example "a_12_3" gives serviceId
		// "12" and userType "3".
		String[] infoArr = XmppStringUtil.getUserNameByJid(rosterJid).split("_");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", "YOUR_APP_ID");
		params.put("serviceId", infoArr[1]);
		params.put("userType", infoArr[2]);
		
		// The JSON reply comes back to MyHandler in the "soresult" bundle entry.
		WebServicePool task = new WebServicePool(what, mHandler, "json", map2Json(params), "http://ws.chatservice.example", YYGYContants.BUY_SUBURL_MEMBER, "getServiceInfoById");
		task.doRequest(task);
	}

	//保存发送的消息,并且刷新界面
	private void saveSendMsg2DB(int msgType,String messageBody,String picPath){
		// Clears the editor and closes both panels before the message is recorded.
		mChatEditorTxt.setText("");
		ll_file.setVisibility(View.GONE);
		rel_faceChose.setVisibility(View.GONE);
		
		String nowTime = DateUtil.getCurDateStr();
		
		// When the last shown message is at least one minute old, a time-line row is stored and
		// shown first. For example, a last message from two minutes ago gives a difference of 2,
		// so the row is added.
		if(itemList != null && itemList.size()>0){
			//与上一条消息间隔超过时限时,插入时间线
			String lastSendTime = itemList.get(itemList.size()-1).getCreateTime();
			if(lastSendTime!=null){
				int timeDif = DateUtil.getTimeDiffent2Min(lastSendTime);
				if(timeDif >= 1)	//时间间隔为1分钟
					saveTimeLine(lastSendTime);
			}
		}
		
		XChartMsgVo msgVo = new XChartMsgVo();
		msgVo.setAppId("10737631");
		msgVo.setServerJid(currentChatServerJid);
		msgVo.setServerHeadUrl(serverInfo.getRoasterHeadFace());
		msgVo.setServerName(serverInfo.getRoasterName());
		msgVo.setUserJid(getInfo().getUserJIDUserName());
		msgVo.setSendType(1);
		msgVo.setSendStatus(0);
		msgVo.setMsgContentType(msgType);
		// Picture messages keep the local file path as stored content, while the XMPP body carries
		// the base64 data.
		if(msgType == 2)
			msgVo.setMsgContent(picPath);
		else 
			msgVo.setMsgContent(messageBody);
			
		msgVo.setReadStatus(1);
		msgVo.setCreateTime(nowTime);
		
		// The DAO stores the row with send status 0 and returns its id, which becomes the key
		// MyHandler later matches on.
		int localMsgId = (int) RoasterMessageDao.getInstance(context).saveXIMMessage(msgVo);
		msgVo.setId(Integer.toString(localMsgId));
		//刷新列表
		msgVo.setSendStatus(1);
		itemList.add(msgVo);
		dataChange();
		// Broadcast so the conversation list screen can refresh; the XMPP send follows.
		sendMsgBroadCast(msgVo);	//发送广播,用于在消息列表界面刷新消息
			
		org.jivesoftware.smack.packet.Message msg = getMsg(msgType, messageBody);
		sendMsg(localMsgId, msg);
	}
	
	private void sendMsgBroadCast(XChartMsgVo vo){
		// Uses the fixed "xf_receiveMsg" action with the message serialized under "msg".
		Intent intent = new Intent();
		intent.setAction("xf_receiveMsg");
		intent.putExtra("msg", vo);
		context.sendBroadcast(intent);
	}
	
	private org.jivesoftware.smack.packet.Message getMsg(int type,String message){
		org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message();
		msg.setBody(message);
		
		// Picture messages carry the bitmap size in their extension, read from bmp, and all
		// messages carry the current time in milliseconds as a string.
		if(type == 2){
			msg.addExtension(XmppMyDefaultMsg.getMyDefaultPicMsg(Integer.toString(type), System.currentTimeMillis()+"", "YOUR_APP_ID", bmp.getWidth(), bmp.getHeight(), 3, null, null));
		}
		else{
			msg.addExtension(XmppMyDefaultMsg.getMyDefaultMsg(Integer.toString(type), System.currentTimeMillis()+"", "YOUR_APP_ID",3, null, null));
		}
		
		return msg;
	}
		
	/**
	 * encodeBase64File:(将图片文件转成base64 字符串). <br/>
	 *
	 * @param path 文件路径
	 * @return  base64 字符串
	 */
	private String encode(String path){
		// Also stores the decoded bitmap in bmp for getMsg to use; a file that cannot be decoded
		// gives null, and callers then drop the send.
		bmp = BitmapFactory.decodeFile(path);
		if(bmp == null)
			return null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();   
		// PNG is lossless, so the quality value 50 is ignored by Bitmap.compress.
		bmp.compress(Bitmap.CompressFormat.PNG, 50, baos);
		byte[] b = baos.toByteArray();
		
		// 将字节转换为Base64编码
		b=Base64.encode(b, Base64.DEFAULT);
		
		return new String(b);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topmenu_btn_left:
			finish();
			break;
		case R.id.topmenu_btn_right:
			// Opens the contact's detail page; the "isChatAct" extra is passed here and for the
			// user's own avatar, but not for the contact's avatar or add-friend clicks.
			Intent detailIntent = new Intent(this, XfPersonDetail.class);
			detailIntent.putExtra("jid", currentChatServerJid);
			detailIntent.putExtra("name", StringUtil.getUserNameByJid(currentChatServerJid));
			detailIntent.putExtra("isChatAct", "isChatAct");
			startActivity(detailIntent);
			break;
		case R.id.chat_tv_send:		//发送
			// Input that is empty after trimming is not sent; the send button then closes the
			// keyboard and opens the attachment panel instead.
			String content = mChatEditorTxt.getText().toString().trim();
			if(StringUtil.isNotNull(content))
				saveSendMsg2DB(1, content, null);
			else{
				rel_faceChose.setVisibility(View.GONE);
				
				if(rel_faceChose.getVisibility() == View.VISIBLE){
					ll_file.setVisibility(View.GONE);
				}
				else{
					PublicUtil.closeKeyBoard(this);
					ll_file.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.chat_btn_selpic:
			PublicUtil.closeKeyBoard(this);
			ll_file.setVisibility(View.VISIBLE);
			rel_faceChose.setVisibility(View.GONE);
			break;
		case R.id.chat_et_content:
			ll_file.setVisibility(View.GONE);
			rel_faceChose.setVisibility(View.GONE);
			break;
		case R.id.chat_btn_face:
			PublicUtil.closeKeyBoard(this);
			ll_file.setVisibility(View.GONE);
			rel_faceChose.setVisibility(View.VISIBLE);
			break;
		case R.id.chat_btn_camera:
			// The camera and album results come back through onActivityResult, which hands the
			// image to comPressImg.
			ImgUtil.openCameraImage(this);
			ll_file.setVisibility(View.GONE);
			break;
		case R.id.chat_btn_pic:
			ImgUtil.openLocalImage(this);
			ll_file.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	
	/*********选中图片后，回传数据接口********************************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 5001://拍照完成回调
			if(ImgUtil.imageUriFromCamera !=null)
				comPressImg(ImgUtil.imageUriFromCamera);
			break;
		case 5002://访问相册完成回调
			if (data != null && data.getData() != null) {
				// The album Uri is turned into a file path and back into a file Uri before
				// compression.
				File file = new File(ImgUtil.getPath(this, data.getData()));
				Uri temp = Uri.fromFile(file);
				if(temp!=null)
					comPressImg(temp);
            }
			break;
		case 5003://裁切完成回调
			if(ImgUtil.cropImageUri!=null)
				comPressImg(ImgUtil.cropImageUri);
			break;
		}
	}
		
	private void comPressImg(final Uri uri){
		// Decoding runs on the calling thread; if it fails, nothing is shown or sent.
		bmp = ImgUtil.getBitmapFromUri(uri, this);
		if(bmp == null)
			return;
		// Dismissed by MyHandler, which handles SEND_PIC_WHAT, or by the error path below.
		loadDialog.show();
		//加一个线程
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// The file name is the MD5 of the current time string, so the second save
						// overwrites the first with the compressed image.
						String md5Name = PublicUtil.getMD5Str(DateUtil.getCurDateStr());
						picPath = ImgUtil.saveMyBitmap4Path(bmp, HQCHApplication.baseImgCachePath, md5Name);
						// Rescales the saved file to the screen width at quality 80 before it is
						// saved again and sent.
						bmp = ImgUtil.compressBywidth(picPath, YYGYContants.screenWidth, 80);
						picPath = ImgUtil.saveMyBitmap4Path(bmp, HQCHApplication.baseImgCachePath, md5Name);
						mHandler.sendEmptyMessage(SEND_PIC_WHAT);
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								loadDialog.dismiss();
							}
						});
					}
				}
			}).start();
	}
	
	
	/**
	 * 发送时加入时间线
	 * @param lastTime
	 */
	private void saveTimeLine(String lastTime){
		try {
			// A time-line row has send type 0, content type 1, no content and the current time; it
			// is stored and appended just before the message that triggered it. Exceptions are
			// only printed.
			XChartMsgVo msgVo = new XChartMsgVo();
			msgVo.setAppId("10737631");
			msgVo.setServerJid(currentChatServerJid);
			msgVo.setUserJid(getInfo().getUserJIDUserName());
			msgVo.setSendType(0);
			msgVo.setMsgContentType(1);
			msgVo.setCreateTime(DateUtil.getCurDateStr());
			
			RoasterMessageDao.getInstance(context).saveXIMMessage(msgVo);
			itemList.add(msgVo);
			chatAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Frees the last decoded bitmap.
		if(bmp!=null && !bmp.isRecycled()){
			bmp.recycle();
			bmp = null;
		}
		// Clears the global markers that record which chat is open and active.
		HQCHApplication.currentChatServerJID = null;
		HQCHApplication.isChatActive = false;
		
		try {
			// The null check covers a failed start, where the receiver was cleared; the catch
			// absorbs an unregister error.
			if(msgBroadCastReceiver != null)
				unregisterReceiver(msgBroadCastReceiver);
		} catch (Exception e) {
			;
		}
		
		// Drops pending results so background requests that finish later are not handled.
		if(mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
		
		finish();
	}	
	
	
	/***************************************Emoji表情*******************************************************/
	@Override
	public void onEmoticonTap(String unicode) {
		// The tapped emoticon arrives as a hex code point. For example, "1F600" gives 128512,
		// which becomes a two-char surrogate pair, so the cursor moves forward by 2.
		int c = Integer.parseInt(unicode, 16);
		String unicodeEmoticon = new String(Character.toChars(c));
		Editable et = mChatEditorTxt.getText();//获取光标所在位置
        int start = mChatEditorTxt.getSelectionEnd();
        // Inserts at the cursor when it is inside the text; otherwise appends at the end.
        if (start < mChatEditorTxt.length()) {//插入的情况
        	et.insert(start, unicodeEmoticon);
        } else {//在末尾添加
        	et.append(unicodeEmoticon);
        }
        mChatEditorTxt.setSelection(start + unicodeEmoticon.length());
    }

	@Override
    public void onEmoticonDel() {
		// Sends a DEL key press and release, so the editor deletes before the cursor just as the
		// keyboard would.
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
		mChatEditorTxt.dispatchKeyEvent(event);
		KeyEvent event2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
		mChatEditorTxt.dispatchKeyEvent(event2);
    }
	
	////////////////////////////////回调接口实现区////////////////////////////////////////////
	//发送广播接收
	protected BroadcastReceiver msgBroadCastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Appends each incoming message for this JID and scrolls to the bottom; a broadcast
			// without a "msg" extra is ignored.
			XChartMsgVo content = (XChartMsgVo) intent.getSerializableExtra("msg");
			if(content != null){
				itemList.add(content);
				dataChange();
			}
		}
	};
	
	//点击列表上图片回调
	@Override
	public void onImgClicks(int position) {
		ArrayList<String> picUrls = new ArrayList<String>();
		List<XChartMsgVo> listPic;
		int initPosition = 0;
		
		// Loads every stored picture message between the user and this contact; the viewer pages
		// through their contents in this order.
		listPic = RoasterMessageDao.getInstance(context).getRosterHisPicList(currentChatServerJid,"10737631",XmppStringUtil.getJidByName(getInfo().getUserJIDUserName(), HQCHApplication.XMPP_SERVER_NAME));
		for(int i = 0;i < listPic.size();i++){
			picUrls.add(listPic.get(i).getMsgContent());
		}
		
		//找到点击的图片在历史图片中的位置
		for(int i = listPic.size()-1;i > 0 ;i--){
			if(itemList.get(position).getMsgContent().equals(listPic.get(i).getMsgContent())){
				initPosition = i;
				break;
			}
		}
		

		// The viewer opens only when at least one stored picture exists.
		if(listPic != null && listPic.size()>0 ){
			Intent intent = new Intent(mContext, PhotoViewPagerActivity.class);
			intent.putExtra(PhotoViewPagerActivity.PARAM_PICURLS, picUrls);
			intent.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, initPosition);
			startActivity(intent);
		}

	}
	
	//点击列表上发送失败按钮回调
	@Override
	public void onReSendBtnClicks(int position) {
		// A failed message is sent again as a new message with a new id and time, appended at the
		// end; the old row is then deleted. position still points at the old row because the new
		// one is added after it.
		XChartMsgVo vo = itemList.get(position);
		
		// For pictures, the stored path is re-encoded; an unreadable file stops the resend and
		// leaves the failed row in place.
		if(vo.getMsgContentType()== 2){
			String body = encode(vo.getMsgContent());
			if(body == null)
				return;
			saveSendMsg2DB(vo.getMsgContentType(), body, vo.getMsgContent());
		}else 
			saveSendMsg2DB(vo.getMsgContentType(), vo.getMsgContent(), vo.getMsgContent());
		
		RoasterMessageDao.getInstance(context).delMsgById(vo.getId());
		itemList.remove(position);
		dataChange();
	}
	
	//UI线程处理
	static class MyHandler extends Handler{
		WeakReference<XfChatAct> mActivity;

	    MyHandler(XfChatAct activity) {
	    	mActivity = new WeakReference<XfChatAct>(activity);
	    }

	    @Override
	    public void handleMessage(Message msg) {
	    	super.handleMessage(msg);
	    	
	    	Bundle bundle = msg.getData();
	    	XfChatAct theAct = mActivity.get();
	    	if (theAct == null)
	    		return;
	    	// Every handled message dismisses the loading dialog, whatever its type.
	    	theAct.loadDialog.dismiss();
	
	        switch (msg.what) {
	        case GET_HISMSG_WHAT:	//历史消息
	        	theAct.chatListView.onHeadRefreshComplete();
	        	if(theAct.itemListTemp == null)
	        		theAct.itemListTemp = new ArrayList<XChartMsgVo>();
	        	
	        	// The first page creates the adapter over itemList and scrolls to the newest row.
	        	if (theAct.chatAdapter == null) {
	        		theAct.itemList.addAll(theAct.itemListTemp);
	        		theAct.chatAdapter = new XfChatAdapter(theAct.context,theAct.itemList,theAct.leftColor,theAct.rightColor, theAct.serverInfo);
	        		theAct.chatAdapter.setOnCellClickListener(theAct);
	        		theAct.chatListView.setAdapter(theAct.chatAdapter);
	        		theAct.dataChange();
				} else {
					// Later pages are older, so they are prepended; selecting the number of
					// inserted rows keeps the previously top row in view instead of jumping.
					theAct.itemList.addAll(0,theAct.itemListTemp);
					theAct.chatAdapter.notifyDataSetChanged();
					theAct.chatListView.setSelected(true);
					theAct.chatListView.setSelection(theAct.itemListTemp.size());
				}
	        	
				// Example with 3 pages: the loads use pages 1, 2 and 3, and after the third, 3 < 3
				// fails and pull-down is turned off. With no messages, totalPageCount is 0, so it
				// is turned off after the first load.
				if (theAct.currentPage < theAct.totalPageCount)
					theAct.currentPage++;
				else{
					theAct.chatListView.setRefreshable(false);
				}	
	            break;
	        case SEND_PIC_WHAT:		//发送图片
	        	// Encodes the compressed file for the body and keeps its path as the stored
	        	// content.
	        	theAct.saveSendMsg2DB(2, theAct.encode(theAct.picPath), theAct.picPath);
	            break;
	        case SEND_MSG_WHAT:		//发送消息结果,通过id(localmsgId)
	        	String msgId = bundle.getString("requestParam");
	        	int status = bundle.getInt("intresult");
	        	
	        	// Writes the status to the database, then updates the matching row in the list,
	        	// searching from the newest end.
	        	RoasterMessageDao.getInstance(theAct.context).updateMsgSendStatue(msgId, status);
	        	//更新列表中UI
	        	for (int i=theAct.itemList.size()-1; i>=0; i--) {
		            if (theAct.itemList.get(i).getId() !=null && theAct.itemList.get(i).getId().equals(msgId)) {
		            	theAct.itemList.get(i).setSendStatus(status);
		            	theAct.dataChange();
		                break;
		            }
		        }
	        	break;
	        case GET_SERVERINFO_WHAT: {	//获取服务信息(名字头像)<保证同一个页面下，头像昵称是一样的>
	        	String resultStr = bundle.getString("soresult");
	        	// The nickname is preferred, with the service name as fallback; the avatar is
	        	// replaced only when one is returned. The result is then saved and shown.
	        	if(resultStr!=null){
	        		ServerInfoVo vo = JsonParserUtil.parseJson2Vo(resultStr, ServerInfoVo.class);
	        		if(vo != null){
	        			if(StringUtil.isNotNull(vo.getServiceUserNickName())){
	        				theAct.serverInfo.setRoasterName(vo.getServiceUserNickName());
	        				theAct.tv_title.setText(vo.getServiceUserNickName());
	        			}else{		//保存服务名作为昵称
	        				theAct.serverInfo.setRoasterName(vo.getServiceName());
	        				theAct.tv_title.setText(vo.getServiceName());
	        			}
	        			
	        			if(StringUtil.isNotNull(vo.getServiceHeadFace()))
	        				theAct.serverInfo.setRoasterHeadFace(vo.getServiceHeadFace());
	        			
	        			theAct.saveChatUser2DB(theAct.serverInfo);
	        			
	        			if(theAct.chatAdapter != null)
		        			theAct.chatAdapter.notifyDataSetChanged();
	        		}
	        	}
	        	break;
	        }
	        default:
	            break;
	        }
	    }
	}

	// 刷新
	private void dataChange() {
		// Skipped until the first history result has created the adapter; otherwise it refreshes
		// and scrolls to the last row.
		if (chatAdapter != null) {
			chatAdapter.notifyDataSetChanged();
			chatListView.setSelection(chatAdapter.getCount());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onPause() {
		// isChatActive is true only while this screen is in the foreground.
		HQCHApplication.isChatActive = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//激活此用户
		HQCHApplication.isChatActive = true;
		// Each resume re-saves the conversation and updates the send status of its messages.
		saveChatUser2DB(serverInfo);
	}

	@Override
	void onLoginSuccess() {
		// Called by the base class once the XMPP login has succeeded.
		tv_tip.setText("登录成功");
	}

	@Override
	public void clickHeadRight(int position) {
		Intent detailIntent = new Intent(this, XfPersonDetail.class);
		// Opens the detail page for the sender of that row, passing the "isChatAct" marker.
		detailIntent.putExtra("jid", itemList.get(position).getUserJid());
		detailIntent.putExtra("name", StringUtil.getUserNameByJid(itemList.get(position).getUserJid()));
		detailIntent.putExtra("isChatAct", "isChatAct");
		startActivity(detailIntent);
	}

	// 点击聊天对方服务头像
	@Override
	public void clickHeadLeft(int position) {
		Intent detailIntent = new Intent(this, XfPersonDetail.class);
		// Opens the contact's detail page without the "isChatAct" marker.
		detailIntent.putExtra("jid", itemList.get(position).getServerJid());
		detailIntent.putExtra("name", StringUtil.getUserNameByJid(itemList.get(position).getServerJid()));
		startActivity(detailIntent);
	}

	//加为好友调用
	@Override
	public void clickAddFriend(int position) {
		Intent detailIntent = new Intent(this, XfPersonDetail.class);
		// Always opens the current contact, whichever row was clicked.
		detailIntent.putExtra("jid", currentChatServerJid);
		detailIntent.putExtra("name", StringUtil.getUserNameByJid(currentChatServerJid));
		startActivity(detailIntent);
	}
}
