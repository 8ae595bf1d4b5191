/*
 * Runs a one-to-one chat screen between the signed-in user and a service agent over XMPP, backed
 * by a local message table. Startup reads the agent info from the launching intent and completes
 * it from the local table or a web service. It then wires the views, registers a receiver for
 * incoming messages and loads the newest page of history. Database reads, XMPP sends and web calls
 * go through request pools that report to MyHandler, which keeps the shared itemList, the adapter
 * and the paging counters in step on the main thread. Outgoing text or images are stored first,
 * appended to the list, broadcast and then sent, and the send result later rewrites the stored
 * status.
 */
package cn.cyrenia.vertify.activity.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.db.manager.ServerMessageDao;
import cn.cyrenia.mcd.util.DateUtil;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.imge.ImgUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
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
import cn.cyrenia.vertify.activity.xmpp.adapter.ChatAdapter;
import cn.cyrenia.vertify.activity.xmpp.emoji.EmojiParser;
import cn.cyrenia.vertify.activity.xmpp.emoji.EmoticonView;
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
 * Serves as the adapter's cell callback target (image tap, resend), the emoticon panel's tap and
 * delete target, and the single click listener for every button wired below.
 */
public class XChatAct extends XBaseAct implements ChatAdapter.OnCellClickListener, EmoticonView.OnEmoticonTapListener, View.OnClickListener {
    /**
     * Launch-source values read from the REQUEST_FROM_PARAM extra; initData falls back to
     * REQUEST_FORM_CHATLIST when the extra is absent, and only PAGE and TEMPLATE launches run the
     * login check.
     */
    public static int REQUEST_FORM_PAGE = 1;        //页面启动
    public static int REQUEST_FORM_CHATLIST = 2;    //聊天记录列表启动
    public static int REQUEST_FORM_NOTIFICATION = 3;    //点击通知栏启动
    public static int REQUEST_FORM_TEMPLATE = 4;    //点击模版消息启动
    public static String REQUEST_FROM_PARAM = "requestFrom";
    public static String SERVER_INFO_PARAM = "serverInfo";

    /**
     * Appends each broadcast message to the visible list and scrolls to the bottom, but only while
     * the third underscore-separated segment of the current agent JID equals one of two fixed
     * values, the same test regisMsgBroadcast applies before registering; a JID with fewer than
     * three segments makes the index lookup throw.
     */
    protected BroadcastReceiver msgBroadCastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            XChartMsgVo receiveMsg = (XChartMsgVo) intent.getSerializableExtra("msg");
            String[] toUserArr = currentChatServerJid.split("_");

            if (receiveMsg != null && ("1@www.chat.example".equals(toUserArr[2]) || "2@www.chat.example".equals(toUserArr[2]))) {
                itemList.add(receiveMsg);
                dataChange();

            }
        }
    };
    private MyResizeLinearLayout ll_root;
    private PullDownListView chatListView; //聊天内容列表
    private EditText mChatEditorTxt;//输入框
    private MyChatTextView tv_send; //发送button
    private Button btn_right, btn_back;    //右侧按钮,左侧按钮
    private ChatAdapter chatAdapter;    //适配器
    private TextView tv_title;    //标题
    private TextView tv_his, tv_tip;//历史记录按钮,用于显示出错信息
    private MyHandler mHandler;
    private LinearLayout ll_file;// 文件选择的布局
    private Button btn_camera; // 打开相机选择图片
    private Button btn_pic;    //打开手机图片
    private Button btn_face;    //打开表情
    private Button btn_SelPic;

    /**
     * Paging state for history: getPageCount fills the total and page count and sets currentPage
     * to 1, and MyHandler advances currentPage after each loaded page.
     */
    private int dbTotalDataCount;//获取聊天记录的总条数
    private int totalPageCount;//总页数
    private int currentPage = 0;//当前页
    /**
     * Kept as a float so dbTotalDataCount / pageSize divides with a fraction for Math.ceil: 45
     * rows give 45 / 20f = 2.25, rounded up to 3 pages, where integer division would give 2.
     */
    private float pageSize = 20;//每页显示20条

    private int leftColor = Color.WHITE;//左侧聊天框背景色
    /**
     * Filled in onCreate from the client's top menu colour and reused for the send button and the
     * adapter's right-hand bubbles.
     */
    private int rightColor;//右侧聊天框背景色

    /**
     * Full JID built in initData; it also serves as the broadcast action this screen listens for
     * and is copied into HQCHApplication.currentChatServerJID until onDestroy clears it.
     */
    private String currentChatServerJid;//当前聊天服务客服的jid
    private ServerInfoVo serverInfo;//服务客服的信息

    private static final int BIGGER = 1;
    private static final int SMALLER = 2;
    private static final int MSG_RESIZE = 7;
    private RelativeLayout rel_faceChose;
    private EmoticonView mEmoView;

    private List<XChartMsgVo> itemList = new ArrayList<XChartMsgVo>();
    /**
     * One page of older messages, written by the history request and read by MyHandler on the main
     * thread; MyHandler replaces null with an empty list.
     */
    private List<XChartMsgVo> itemListTemp;

    private Context context = this;
    /**
     * picPath and bmp are shared by the compression thread, MyHandler and encode; getMsg reads
     * bmp's width and height for image messages, so bmp must hold the image being sent when it
     * runs.
     */
    private String picPath;
    private Bitmap bmp;
    private String productId, orderId;
    private int idType;

    /**
     * What-codes for MyHandler; MSG_RESIZE (7) is kept apart from these four so a layout change is
     * not taken for a request result.
     */
    private static final int GET_HISMSG_WHAT = 1;
    private static final int SEND_PIC_WHAT = 2;
    private static final int SEND_MSG_WHAT = 3;
    private static final int GET_SERVERINFO_WHAT = 4;

    /**
     * Creates mHandler before getUserBaseInfo because every request started from there posts its
     * result to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x_chatlist);//加载布局

        regisConnectBroadcast();
        //初始化表情单元格
        EmojiParser.getInstance(this);
        mHandler = new MyHandler(this);
        //设置右侧聊天气泡背景色
        rightColor = FunctionPublic.convertColor(new ClientInitInfoHelpler(this, "10737631").getTopMenuBgColor());
        //初始化基础pxs信息
        initBaseDesplaySize();
        getUserBaseInfo();
    }

    /**
     * 获取用户的基本信息
     */
    private void getUserBaseInfo() {
        //获取页面启动传递过来的 serverInfo
        serverInfo = (ServerInfoVo) getIntent().getSerializableExtra(SERVER_INFO_PARAM);
        // A missing agent info or an empty agent JID ends the screen before any view or receiver
        // is set up.
        if (serverInfo == null || StringUtil.isNull(serverInfo.getServerJid())) {
            //关闭广播
            msgBroadCastReceiver = null;
            initToast("数据初始化错误");
            finish();
            return;
        }
        serverInfo.setAppId("10737631");
        serverInfo.setUserJid(XmppStringUtil.getJidByName(getInfo().getUserJIDUserName(), HQCHApplication.XMPP_SERVER_NAME));
        // idType 2 keeps the order id and 1 the product id; any other value leaves both null, and
        // all three go into every outgoing message extension.
        idType = serverInfo.getIdType();
        //1商品  2 订单
        if (idType == 2) {
            orderId = serverInfo.getOrderId();
        } else if (idType == 1) {
            productId = serverInfo.getProductId();
        }
        initData();
    }

    /**
     * Order matters here: initWidget must run before checkXmppLogin, which writes to tv_tip, and
     * before getHistoryMsg, whose result needs chatListView.
     */
    private void initData() {
        //当前聊天服务客服的jid
        currentChatServerJid = XmppStringUtil.getJidByName(serverInfo.getServerJid(), HQCHApplication.XMPP_SERVER_NAME);

        //当前聊天对象的jid(serverAndUserjid)
        HQCHApplication.currentChatServerJID = currentChatServerJid;

        serverInfo.setServerJid(currentChatServerJid);

        // Notification and template launches try the locally stored agent info first and call the
        // web service only when no row exists or its face or name is null; other launches call it
        // when the intent's name or face is empty.
        int requestFrom = getIntent().getIntExtra(REQUEST_FROM_PARAM, REQUEST_FORM_CHATLIST);

        if (requestFrom == REQUEST_FORM_NOTIFICATION || requestFrom == REQUEST_FORM_TEMPLATE) {
            ServerInfoVo serverInfoTemp = ServerMessageDao.getInstance(context).getServerInfoByJID(currentChatServerJid);
            if (serverInfoTemp != null && (serverInfoTemp.getServiceHeadFace() == null || serverInfoTemp.getServiceName() == null)) {
                //点击消息跳转时获取服务客服信息
                getServerInfo(GET_SERVERINFO_WHAT, serverInfo.getServerJid());
            } else {
                if (serverInfoTemp != null) {
                    // Copies the cached name and face so the title and bubbles show them without a
                    // network call.
                    serverInfo.setServiceHeadFace(serverInfoTemp.getServiceHeadFace());
                    serverInfo.setServiceName(serverInfoTemp.getServiceName());
                } else {
                    getServerInfo(GET_SERVERINFO_WHAT, serverInfo.getServerJid());//从网络取值
                }
            }
        } else {
            if (StringUtil.isNull(serverInfo.getServiceName()) || StringUtil.isNull(serverInfo.getServiceHeadFace())) {
                getServerInfo(GET_SERVERINFO_WHAT, serverInfo.getServerJid());
            }
        }

        //页面初始化
        initWidget();

        //页面动态创建之后注册广播
        regisMsgBroadcast();

        //广播注册 xmpp服务器和网络
        regisConnectBroadcast();

        //添加服务客服到数据库中
        saveChatUser2DB(serverInfo);

        // Only launches from a page or a template message check the XMPP connection; list and
        // notification launches skip it.
        if (requestFrom == REQUEST_FORM_PAGE || requestFrom == REQUEST_FORM_TEMPLATE) {
            checkXmppLogin();
        }

        //获取历史记录信息
        getHistoryMsg(GET_HISMSG_WHAT, currentChatServerJid);
    }

    /**
     * 检测登录
     */
    private void checkXmppLogin() {
        // Checks in tiers: no user name starts auto registration, then no connection, then
        // connected but not logged in; each tier sets the tip text and connects, and a connected,
        // logged-in session only reports success.
        String loginInfo = "";
        if (getInfo().getUserJIDUserName() == null) {
            loginInfo = "自动注册中...";
            tv_tip.setText(loginInfo);
            connnectXmppService();
        }
        if (!XMPPManager.isXmppConnecting()) {
            loginInfo = "聊天服务器连接中...";
            tv_tip.setText(loginInfo);
            connnectXmppService();
        } else if (XMPPManager.isXmppConnecting() && !XMPPManager.isXmppLogin()) {
            loginInfo = "聊天登录中...";
            tv_tip.setText(loginInfo);
            connnectXmppService();
        } else {
            loginInfo = "服务器登录成功";
            tv_tip.setText(loginInfo);

        }
    }

    /**
     * Marks this agent's messages as read (status 1) before saving the agent row; MyHandler calls
     * it again once web info arrives, so the stored name and face follow the latest data.
     */
    private void saveChatUser2DB(ServerInfoVo tmpServerInfo) {
        ServerMessageDao.getInstance(context).updateMsgSendStatusByServerJid("10737631", getInfo().getUserJIDUserName(),
                tmpServerInfo.getServerJid(), 1);//聊天时将消息设为已读

        ServerMessageDao.getInstance(context).saveOrUpdateServerInfo(tmpServerInfo);//保存备注信息
    }

    /**
     * 创建注册xmpp客服对象的通信
     */
    private void regisMsgBroadcast() {
        // Using the agent JID as the action means only broadcasts addressed to this agent reach
        // the receiver; registration is skipped under the same segment test the receiver uses.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(currentChatServerJid);

        String[] toUserArr = currentChatServerJid.split("_");
        if ("1@www.chat.example".equals(toUserArr[2]) || "2@www.chat.example".equals(toUserArr[2]))
            registerReceiver(msgBroadCastReceiver, myIntentFilter);
    }

    private void initWidget() {
        // Created here and shown by comPressImg; MyHandler dismisses it on every message it
        // handles.
        loadDialog = createLoadingDialog(R.string.loaddata);

        tv_tip = (TextView) findViewById(R.id.chat_tip);
        if (HQCHApplication.DEBUG) {
            tv_tip.setVisibility(View.VISIBLE);
        } else {
            tv_tip.setVisibility(View.GONE);
        }
        // Hands the tip view to the tv_tipMsg field declared outside this class, so the login
        // messages set there show in the same view.
        tv_tipMsg = tv_tip;
        tv_tip.setText("服务器连接成功");
        tv_his = (TextView) findViewById(R.id.top_his_tv);
        btn_back = (Button) findViewById(R.id.topmenu_btn_left);
        btn_right = (Button) findViewById(R.id.topmenu_btn_right);
        tv_title = (TextView) findViewById(R.id.topmenu_tv_title);
        tv_title.setOnClickListener(this);

        RelativeLayout toplayout = (RelativeLayout) findViewById(R.id.topmenu_rel);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, toplayout);

        tv_send = (MyChatTextView) findViewById(R.id.chat_tv_send);
        tv_send.setBgColor(rightColor, MyChatTextView.ARRORPOS_NONE);

        mChatEditorTxt = (EditText) findViewById(R.id.chat_et_content);
        mChatEditorTxt.setOnClickListener(this);

        btn_back.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        tv_his.setOnClickListener(this);

        tv_send.setOnClickListener(this);

        tv_his.setVisibility(View.VISIBLE);
        btn_right.setVisibility(View.GONE);//暂时不用右侧按钮
        if (StringUtil.isNotNull(serverInfo.getServiceName())) {
            tv_title.setText(serverInfo.getServiceName());
        }

        // initFaceWidget assigns btn_SelPic, which the text watcher uses; the watcher first runs
        // on typing, after all three calls have finished.
        initListView();
        initEditText();
        initFaceWidget();
    }

    private void initEditText() {
        // 监听输入框改变事件 用于监听发送消息
        mChatEditorTxt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Non-empty text shows the send button in place of the attachment button, and
                // clearing the text swaps them back.
                if (s.length() > 0) {
                    tv_send.setVisibility(View.VISIBLE);
                    btn_SelPic.setVisibility(View.GONE);
                } else {
                    tv_send.setVisibility(View.GONE);
                    btn_SelPic.setVisibility(View.VISIBLE);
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

    private void initListView() {
        chatListView = (PullDownListView) findViewById(R.id.chat_listview);
        chatListView.setDividerHeight(0);
        chatListView.setonRefreshListener(new PullDownListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull-down loads the next older page; MyHandler turns refreshing off after
                // the last one.
                getHistoryMsg(GET_HISMSG_WHAT, currentChatServerJid);
            }
        }, true);
        chatListView.onFootNodata(0, 0);

        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    private void initFaceWidget() {
        ll_root = (MyResizeLinearLayout) findViewById(R.id.t_main_menu_ll_root);
        ll_root.setOnResizeListener(new MyResizeLinearLayout.OnResizeListener() {

            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // A drop in height counts as SMALLER and anything else as BIGGER, but MyHandler's
                // MSG_RESIZE branch ignores arg1 and scrolls to the bottom either way.
                int change = BIGGER;
                if (h < oldh) {
                    change = SMALLER; // 变小
                }
                Message msg = new Message();
                msg.what = MSG_RESIZE;
                msg.arg1 = change;
                mHandler.sendMessage(msg);
            }
        });
        ll_file = (LinearLayout) findViewById(R.id.t_commentlist_ll_file);
        btn_pic = (Button) findViewById(R.id.chat_btn_pic);
        btn_camera = (Button) findViewById(R.id.chat_btn_camera);
        btn_face = (Button) findViewById(R.id.chat_btn_face);
        btn_SelPic = (Button) findViewById(R.id.chat_btn_selpic);
        mEmoView = (EmoticonView) findViewById(R.id.xchat_emoji);

        rel_faceChose = (RelativeLayout) findViewById(R.id.t_commentlist_rel_facechoose);

        btn_camera.setOnClickListener(this);
        btn_pic.setOnClickListener(this);
        btn_SelPic.setOnClickListener(this);
        btn_face.setOnClickListener(this);

        mEmoView.init(this, this, getResources());
    }

    private void getPageCount(String sendJid) {
        // Worked example: 45 stored messages give 3 pages; with no messages totalPageCount is 0,
        // so the first load turns refreshing off.
        dbTotalDataCount = ServerMessageDao.getInstance(context).getChatMsgCount2Server(sendJid);
        this.totalPageCount = (int) Math.ceil(dbTotalDataCount / pageSize);
        currentPage = 1;
    }

    /**
     * 获取或更新聊天记录
     */
    private void getHistoryMsg(int requestCode, final String sendTo) {
        // Runs the database read through the request pool; the page count is computed only on the
        // first call, while currentPage is still 0, and the fixed return value 1 is not read by
        // MyHandler.
        XmppRequestPool request = new XmppRequestPool(requestCode, mHandler, new XmppRequestPool.DoXmppRequest() {

            @Override
            public int onXmppRequest() {
                if (currentPage == 0) {
                    getPageCount(sendTo);
                }
                // Reads the page numbered currentPage, passing the total count so the DAO can
                // place the page among the stored rows.
                itemListTemp = ServerMessageDao.getInstance(context).getMessageListByFrom(getInfo().getUserJIDUserName(), sendTo, currentPage, (int) pageSize, dbTotalDataCount);
                return 1;
            }
        });
        request.doRequest(request);
    }

    /**
     * 发送消息给服务客服
     *
     * @param requestCode 本地消息id
     * @param msg
     */
    private void sendMsg(int requestCode, final org.jivesoftware.smack.packet.Message msg) {
        // The what-code is always SEND_MSG_WHAT; the local message id travels as a string so
        // MyHandler can find the message again.
        XmppRequestPool request = new XmppRequestPool(SEND_MSG_WHAT, mHandler, new XmppRequestPool.DoXmppRequest() {

            @Override
            public int onXmppRequest() {
                try {
                    // Returns 2 when the message was handed to XMPP and 0 when the session is not
                    // connected and logged in or the send throws; MyHandler stores this value as
                    // the send status.
                    if (XMPPManager.isXmppConnecting() && XMPPManager.isXmppLogin()) {
                        XmppMethod.sendTalkMsg(currentChatServerJid, msg);
                        return 2;
                    } else {
                        return 0;
                    }
                } catch (Exception e) {
                    return 0;
                }
            }
        }, Integer.toString(requestCode));
        request.doRequest(request);
    }

    /**
     * 获取商家xmpp服务信息
     *
     * @param jid jid
     */
    private void getServerInfo(int reqCode, String jid) {
        // The agent's user name is split on underscores: a name like "a_b_c" sends serviceId "b"
        // and userType "c", and fewer than three segments makes the index lookup throw.
        String str = XmppStringUtil.getUserNameByJid(jid);
        String[] arr = str.split("_");
        Map<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("appId", "10737631");
        hashMap.put("serviceId", arr[1]);
        hashMap.put("userType", arr[2]);

        // The JSON reply comes back to MyHandler's GET_SERVERINFO_WHAT branch under the "soresult"
        // key.
        WebServicePool webServicePool = new WebServicePool(reqCode, mHandler, "json",
            map2Json(hashMap), "http://ws.service.example",
            YYGYContants.BUY_SUBURL_MEMBER, "getServiceInfoById");
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 保存发送的消息到数据库
     *
     * @param contentType 1文本 2图片
     * @param content     发送的内容
     * @param content2    图片路径(用于在ui中显示)
     */
    private void saveSendMsg2DB(int contentType, String content, String content2) {
        // Clears the input and hides both pickers before the message is stored.
        mChatEditorTxt.setText("");//编辑框清空
        ll_file.setVisibility(View.GONE);
        rel_faceChose.setVisibility(View.GONE);
        //当消息的时间与上一条消息的时间相差超过一分钟则时间展示
        String curTime = DateUtil.getCurDateStr();

        // The gap is measured against the last listed item's time; at one minute or more a time
        // row is stored and shown before the new message.
        if (itemList != null && itemList.size() > 0) {
            String lastTime = itemList.get(itemList.size() - 1).getCreateTime();
            if (lastTime != null) {
                int timeDiffent = DateUtil.getTimeDiffent2Min(lastTime);//相差分钟数
                if (timeDiffent >= 1) {//两次消息的时间相差超过1分钟则保存显示一行时间
                    saveTimeLine(lastTime);
                }
            }

        }

        //保存发送的消息
        XChartMsgVo myMsg = new XChartMsgVo();
        myMsg.setAppId("10737631");
        myMsg.setServerJid(currentChatServerJid);
        myMsg.setServerHeadUrl(serverInfo.getServiceHeadFace());
        myMsg.setServerName(serverInfo.getServiceName());
        myMsg.setUserJid(getInfo().getUserJIDUserName());
        // sendType 1 marks the user's own messages, and saveTimeLine uses 0 for time rows.
        myMsg.setSendType(1);
        myMsg.setSendStatus(0);
        myMsg.setMsgContentType(contentType);
        // For images the row keeps the local file path for display, while the base64 content goes
        // out only in the XMPP body.
        if (contentType == 2) {
            myMsg.setMsgContent(content2);
        } else {
            myMsg.setMsgContent(content);
        }
        myMsg.setReadStatus(1);// 我发送的消息默认已读
        myMsg.setCreateTime(curTime);

        // The database id is narrowed to int and then stored as a string, the form MyHandler
        // compares when the send result arrives.
        int msgId = (int) ServerMessageDao.getInstance(context).saveXIMMessage(myMsg);
        myMsg.setId(Integer.toString(msgId));
        // Status 0 is what the row holds; the in-memory copy switches to 1 until the send result
        // gives 2 or 0.
        myMsg.setSendStatus(1);
        itemList.add(myMsg);
        dataChange();
        // Sent under the "xmpp_receiveMsg" action so other screens that listen for it can update.
        sendMsgBroadCast(myMsg);//发送聊天列表广播
        sendMsg(msgId, getMsg(contentType, content));
    }

    private void sendMsgBroadCast(XChartMsgVo myMsg) {
        Intent intent = new Intent();
        intent.setAction("xmpp_receiveMsg");
        intent.putExtra("msg", myMsg);
        context.sendBroadcast(intent);
    }

    /**
     * 构建要发送的消息
     *
     * @param token  2图片 其它为普通消息
     * @param body
     * @return Message
     */
    private org.jivesoftware.smack.packet.Message getMsg(int token, String body) {
        // Both extensions carry the token, the current time in milliseconds, the app id and the
        // product or order reference; image messages also carry bmp's width and height.
        org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message();
        msg.setBody(body);
        if (token == 2) {
            msg.addExtension(XmppMyDefaultMsg.getMyDefaultPicMsg(Integer.toString(token), System.currentTimeMillis() + "", "10737631", bmp.getWidth(), bmp.getHeight(), idType, productId, orderId));
        } else {
            msg.addExtension(XmppMyDefaultMsg.getMyDefaultMsg(Integer.toString(token), System.currentTimeMillis() + "", "10737631", idType, productId, orderId));
        }

        return msg;
    }

    /**
     * 处理图片编码成base64
     *
     * @param fileName
     * @return
     */
    private String encode(String fileName) {
        // Sets the shared bmp, which getMsg later reads for the image size, and returns null when
        // the file cannot be decoded.
        bmp = BitmapFactory.decodeFile(fileName);
        if (bmp == null) {
            return null;
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect; Base64.DEFAULT breaks the
        // output into lines.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] bytes = byteArrayOutputStream.toByteArray();

        byte[] base64 = Base64.encode(bytes, Base64.DEFAULT);
        return new String(base64);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_his_tv:
                // Opens the full history screen for this agent, passing the JID and head image
                // URL.
                Intent it = new Intent(mContext, XChatHistory.class);
                it.putExtra("serviceJID", currentChatServerJid);
                it.putExtra("serviceHeadUrl", serverInfo.getServiceHeadFace());
                startActivity(it);
                break;
            case R.id.topmenu_btn_left:
                finish();
                break;
            case R.id.chat_btn_pic:
                ImgUtil.openLocalImage(this);
                ll_file.setVisibility(View.GONE);
                break;
            case R.id.chat_btn_camera:
                ImgUtil.openCameraImage(this);
                ll_file.setVisibility(View.GONE);
                break;
            case R.id.chat_btn_face:
                // Hides the keyboard and the file panel before showing the emoji panel, so only
                // one input surface is visible at a time.
                PublicUtil.closeKeyBoard(this);//关闭软键盘
                ll_file.setVisibility(View.GONE);
                rel_faceChose.setVisibility(View.VISIBLE);
                break;
            case R.id.chat_tv_send://发送消息
                // Trimmed non-empty text is stored and sent as type 1; blank input toggles the
                // pickers instead.
                String msg = mChatEditorTxt.getText().toString().trim();
                if (StringUtil.isNotNull(msg)) {
                    saveSendMsg2DB(1, msg, null);
                } else {// 添加文件
                    rel_faceChose.setVisibility(View.GONE);
                    if (rel_faceChose.getVisibility() == View.VISIBLE) {
                        ll_file.setVisibility(View.GONE);
                    } else {
                        PublicUtil.closeKeyBoard(this);//关闭软键盘
                        ll_file.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.chat_btn_selpic:
                PublicUtil.closeKeyBoard(this);//关闭软键盘
                ll_file.setVisibility(View.VISIBLE);
                rel_faceChose.setVisibility(View.GONE);
                break;
            // Tapping the input closes both picker panels so the keyboard has the space.
            case R.id.chat_et_content:
                ll_file.setVisibility(View.GONE);
                rel_faceChose.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each result reaches comPressImg: the camera and crop results use the URI held by
        // ImgUtil, and gallery picks are turned from a content URI into a file URI.
        switch (requestCode) {
            case 5001://相机拍照
                if (ImgUtil.imageUriFromCamera != null) {
                    comPressImg(ImgUtil.imageUriFromCamera);
                }
                break;
            case 5002://本地图片
                if (data != null && data.getData() != null) {
                    String strUri = ImgUtil.getPath(this, data.getData());
                    Uri localUri = Uri.fromFile(new File(strUri));

                    if (localUri != null) {
                        comPressImg(localUri);
                    }
                }
                break;
            case 5003://裁剪图片
                if (ImgUtil.cropImageUri != null) {
                    comPressImg(ImgUtil.cropImageUri);
                }
                break;

            default:
                break;
        }
    }

    private void comPressImg(final Uri imgUri) {

        //获取原图
        bmp = ImgUtil.getBitmapFromUri(imgUri, this);
        if (bmp == null) {
            return;
        }
        loadDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 文件名用发送时间
                    String fileName = PublicUtil.getMD5Str(DateUtil.getCurDateStr());

                    //保存大图
                    picPath = ImgUtil.saveMyBitmap4Path(bmp, HQCHApplication.baseImgCachePath, fileName);
                    //按屏幕宽度压缩
                    bmp = ImgUtil.compressBywidth(picPath, YYGYContants.screenWidth, 100);
                    //保存小图
                    picPath = ImgUtil.saveMyBitmap4Path(bmp, HQCHApplication.baseImgCachePath, fileName);
                    // MyHandler's SEND_PIC_WHAT branch encodes picPath on the main thread and
                    // sends it as an image message.
                    mHandler.sendEmptyMessage(SEND_PIC_WHAT);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The dialog is dismissed through the handler because this code runs on the
                    // worker thread.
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
     * 保存一行时间
     */
    private void saveTimeLine(String time) {
        // Stores and shows a time row with sendType 0 and the current time; failures are printed
        // and the message send continues.
        try {
            XChartMsgVo myMsg = new XChartMsgVo();
            myMsg.setAppId("10737631");
            myMsg.setServerJid(currentChatServerJid);
            myMsg.setUserJid(getInfo().getUserJIDUserName());
            myMsg.setSendType(0);
            myMsg.setMsgContentType(1);
            myMsg.setCreateTime(DateUtil.getCurDateStr());
            ServerMessageDao.getInstance(context).saveXIMMessage(myMsg);
            itemList.add(myMsg);
            chatAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the shared bitmap, then clears the global chat JID and active flag so incoming
        // messages no longer count as belonging to an open chat.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            bmp = null;
        }

        HQCHApplication.currentChatServerJID = null;
        HQCHApplication.isChatActive = false;

        // Unregistering a receiver that was never registered throws, which happens when the JID
        // segment test skipped registration, so the error is caught here.
        try {
            if (msgBroadCastReceiver != null)
                unregisterReceiver(msgBroadCastReceiver);
        } catch (Exception e) {

        }
        // Dropping pending callbacks stops queued results from reaching an activity that is going
        // away.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        finish();
    }

    @Override
    void onLoginSuccess() {
        tv_tip.setText("登录成功");
    }

    @Override
    public void onEmoticonTap(String code) {
        // The code is a hex code point: "1f600" parses to 128512, which Character.toChars turns
        // into a surrogate pair of two chars, so the cursor moves by 2.
        int codePoint = Integer.parseInt(code, 16);
        String emoji = new String(Character.toChars(codePoint));

        Editable editable = mChatEditorTxt.getText();
        int start = mChatEditorTxt.getSelectionEnd();
        // Inserts at the cursor when it is inside the text and appends when it is at the end.
        if (start < mChatEditorTxt.length()) {
            editable.insert(start, emoji);
        } else {
            editable.append(emoji);
        }
        mChatEditorTxt.setSelection(start + emoji.length());
    }

    @Override
    public void onEmoticonDel() {
        // Sends a DEL key down and up pair so the editor deletes the character before the cursor.
        mChatEditorTxt.dispatchKeyEvent(new android.view.KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        mChatEditorTxt.dispatchKeyEvent(new android.view.KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    @Override
    public void onImgClick(int position) {
        // Builds the viewer's URL list from every stored image of this chat, then searches it from
        // the end for the tapped item's content to choose the start page, keeping 0 when nothing
        // matches.
        ServerMessageDao serverMessageDao = ServerMessageDao.getInstance(context);
        ArrayList<String> picUrlList = new ArrayList<String>();
        ArrayList<XChartMsgVo> serverHisPicList = (ArrayList<XChartMsgVo>) serverMessageDao.getServerHisPicList(currentChatServerJid, "10737631",
            XmppStringUtil.getJidByName(getInfo().getUserJIDUserName(), HQCHApplication.XMPP_SERVER_NAME));
        for (int i = 0; i < serverHisPicList.size(); i++) {
            picUrlList.add(serverHisPicList.get(i).getMsgContent());
        }
        int initPosition = 0;
        for (int j = serverHisPicList.size() - 1; j > 0; --j) {
            if (itemList.get(position).getMsgContent().equals(serverHisPicList.get(j).getMsgContent())) {
                initPosition = j;
                break;
            }
        }
        if (serverHisPicList != null && serverHisPicList.size() > 0) {
            Intent intent = new Intent(mContext, PhotoViewPagerActivity.class);
            intent.putExtra(PhotoViewPagerActivity.PARAM_PICURLS, picUrlList);
            intent.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, initPosition);
            startActivity(intent);
        }
    }

    @Override
    public void onReSendBtnClick(int position) {
        // Sends a copy of the failed message: images are re-encoded from their stored path and
        // skipped if the file cannot be decoded, and text is sent again as is.
        XChartMsgVo msg = itemList.get(position);
        if (msg.getMsgContentType().intValue() == 2) {
            String body = encode(msg.getMsgContent());
            if (body == null) {
                return;
            }
            saveSendMsg2DB(msg.getMsgContentType(), body, msg.getMsgContent());
        } else {
            saveSendMsg2DB(msg.getMsgContentType(), msg.getMsgContent(), msg.getMsgContent());
        }
        // The new copy was appended at the end, so the index still points at the old message when
        // it is removed from the table and the list.
        ServerMessageDao.getInstance(context).delMsgById(msg.getId());
        itemList.remove(position);
        dataChange();
    }

    /**
     * Holds the activity only weakly so queued results do not keep a finished screen in memory;
     * results arriving after it is collected are dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<XChatAct> mActivity;

        MyHandler(XChatAct activity) {
            mActivity = new WeakReference<XChatAct>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            msg.getData();
            Bundle bundle = msg.getData();
            XChatAct theAct = mActivity.get();
            if (theAct == null) {
                return;
            }
            // Every result, including resize events, closes the loading dialog.
            theAct.loadDialog.dismiss();
            switch (msg.what) {
                case GET_HISMSG_WHAT:
                    theAct.chatListView.onHeadRefreshComplete();
                    if (theAct.itemListTemp == null) {
                        theAct.itemListTemp = new ArrayList<>();
                    }
                    // The first result fills the list and creates the adapter; later results are
                    // older pages and are put at the front.
                    if (theAct.chatAdapter == null) {
                        theAct.itemList.addAll(theAct.itemListTemp);
                        theAct.chatAdapter = new ChatAdapter(theAct.context, theAct.itemList, theAct.leftColor, theAct.rightColor, theAct.serverInfo);
                        theAct.chatAdapter.setOnCellClickListener(theAct);
                        theAct.chatListView.setAdapter(theAct.chatAdapter);
                        theAct.dataChange();
                    } else {
                        theAct.itemList.addAll(0, theAct.itemListTemp);
                        theAct.chatAdapter.notifyDataSetChanged();
                        theAct.chatListView.setSelected(true);
                        // Selecting the count of added items keeps the message that was on top in
                        // view instead of jumping to the oldest.
                        theAct.chatListView.setSelection(theAct.itemListTemp.size());
                    }
                    // 判断是否已经加载到最后一页，并隐藏刷新

                    if (theAct.currentPage < theAct.totalPageCount) {
                        // Paging trace with 3 pages: the first load moves currentPage from 1 to 2,
                        // the next from 2 to 3, and the third finds 3 not below 3 and turns
                        // refreshing off.
                        theAct.currentPage++;
                    } else {
                        theAct.chatListView.setRefreshable(false);
                    }
                    break;
                case SEND_PIC_WHAT:
                    // Runs on the main thread after compression and sends the image as type 2,
                    // keeping picPath for display.
                    theAct.saveSendMsg2DB(2, theAct.encode(theAct.picPath), theAct.picPath);
                    break;
                case SEND_MSG_WHAT:
                    //根据xmpp发送结果更改状态

                    String msgId = bundle.getString("requestParam");
                    int intresult = bundle.getInt("intresult");
                    // The status (2 sent, 0 failed) is written to the table first, then the newest
                    // matching item in the list is updated and the list redrawn.
                    ServerMessageDao.getInstance(theAct.context).updateMsgSendStatus(msgId, intresult);
                    for (int i = theAct.itemList.size() - 1; i >= 0; --i) {
                        if (theAct.itemList.get(i).getId() != null && theAct.itemList.get(i).getId().equals(msgId)) {
                            theAct.itemList.get(i).setSendStatus(intresult);
                            theAct.dataChange();
                            break;
                        }
                    }

                    break;
                case GET_SERVERINFO_WHAT:
                    String soresult = bundle.getString("soresult");
                    if (soresult != null) {
                        ServerInfoVo serverInfoTemp = JsonParserUtil.parseJson2Vo(soresult, ServerInfoVo.class);
                        if (serverInfoTemp != null) {
                            // A nickname set for the agent takes precedence over the service name
                            // for the title and the stored name.
                            if (StringUtil.isNotNull(serverInfoTemp.getServiceUserNickName())) {
                                theAct.serverInfo.setServiceName(serverInfoTemp.getServiceUserNickName());//服务名称为商家添加的客服备注
                                theAct.tv_title.setText(serverInfoTemp.getServiceUserNickName());
                            } else {
                                theAct.serverInfo.setServiceName(serverInfoTemp.getServiceName());
                                theAct.tv_title.setText(serverInfoTemp.getServiceName());
                            }
                            if (StringUtil.isNotNull(serverInfoTemp.getServiceHeadFace()))
                                theAct.serverInfo.setServiceHeadFace(serverInfoTemp.getServiceHeadFace());
                            // Saves the completed info and redraws rows so existing bubbles pick
                            // up the new name and face.
                            theAct.saveChatUser2DB(theAct.serverInfo);
                            if (theAct.chatAdapter != null) {
                                theAct.chatAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    break;

                case MSG_RESIZE:
                    // 布局大小变化时滚动到列表底部
                    if (theAct.chatAdapter != null) {
                        // Scrolling to the adapter's count shows the newest message once the
                        // keyboard or a panel changes the layout.
                        theAct.chatListView.setSelection(theAct.chatAdapter.getCount());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Redraws the list and scrolls to the last row; does nothing until the first history load has
     * created the adapter.
     */
    private void dataChange() {
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
            int size = chatAdapter.getCount();
            chatListView.setSelection(size);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        // isChatActive is true only between onResume and onPause, while this screen is in front.
        HQCHApplication.isChatActive = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        HQCHApplication.isChatActive = true;
    }

}
