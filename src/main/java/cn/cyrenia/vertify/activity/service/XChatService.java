/*
 * Keeps the user's XMPP session alive in a background service and turns incoming chat stanzas into
 * stored messages, broadcasts and notifications. Each start command runs init, which either
 * registers an XMPP account through a web service or logs in. The results come back to MyHandler,
 * which on a login result of 5 pulls offline messages, installs the stanza filter and announces
 * presence. Messages are routed by the third underscore-separated part of the sender JID: type "0"
 * goes to doChatMsg2 and RoasterMessageDao, and every other type goes to doChatMsg and
 * ServerMessageDao. A "xmpp_connecting" broadcast with status 2 or 4 runs init again after five
 * seconds.
 */
package cn.cyrenia.vertify.activity.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.db.manager.RoasterMessageDao;
import cn.cyrenia.mcd.db.manager.ServerMessageDao;
import cn.cyrenia.mcd.util.DateUtil;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;
import cn.cyrenia.mcd.vo.xmpp.XRegVo;
import cn.cyrenia.mcd.xmpptool.XMPPManager;
import cn.cyrenia.mcd.xmpptool.XmppMethod;
import cn.cyrenia.mcd.xmpptool.XmppStringUtil;
import cn.cyrenia.vertify.activity.xmpp.XChatAct;
import cn.cyrenia.vertify.activity.xmpp.XfChatAct;
import cn.cyrenia.vertify.activity.xmpp.xf.XfHandleNewFriend;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.cyrenia.vertify.network.XmppRequestPool;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * xmpp 与 服务器交互服务
 */
public class XChatService extends Service {
    /**
     * Runs on the thread that creates the service, so every XmppRequestPool and WebServicePool
     * result, and the delayed reconnect, is handled there and not on a network thread.
     */
    private MyHandler myHandler = new MyHandler();
    private Context mContext;

    /**
     * Cleared when the registration reply arrives; init checks it so that it does not start a
     * second registration.
     */
    private boolean isReging = false;

    /**
     * Registered with stanzaFilter in addPacketListeners; the same instance is kept so that
     * removeSyncStanzaListener can find and drop it before it is added again.
     */
    private StanzaListener stanzaListener;
    private StanzaFilter stanzaFilter;

    /**
     * Created lazily by getInfo; accessed directly in doChatMsg and doChatMsg2 when they compare
     * the sender with the user's own JID.
     */
    protected ClientPersionInfo info;

    /**
     * The request codes are used as Message.what values, so each XMPP or web-service reply is told
     * apart in MyHandler.handleMessage by these numbers.
     */
    private static final int WHAT_LOGIN_XMPP = 1;
    private static final int WHAT_RECONNECT_XMPP = 2;
    private static final int WHAT_REGI_XMPP = 3;
    private static final int WHAT_GETOFFLINE_MSG = 4;


    /**
     * Notification id shared by showNotification and sendNotifycation, so a friend-request
     * notification replaces a pending chat notification and the reverse.
     */
    private static final int NOTIF_CONNECTED = 0;
    private static final int NOTIF_CONNECTED1 = 1;

    /**
     * Static, so the guard is shared by every instance and caller: it is set before the login
     * request is queued and cleared inside the background call once XmppMethod.login returns.
     */
    public static boolean isLogining = false;//防止循环登录

    /**
     * Scratch state for getOffLineMsg; it is reset at the start of each offline message so that
     * values from one message never carry over to the next.
     */
    private Node offlineItem;//离线消息里的自定义字段
    private String offlineTime;
    private Node delayItem;
    private String delayTime;

    /**
     * Created in init; the notification methods rely on init having run first.
     */
    private NotificationManager myNotiManager;

    /**
     * Lets regisBroadcast skip a second registerReceiver call when init runs again on reconnect or
     * on a repeated start command.
     */
    private boolean isReceiverRegistered = false;

    //联系人信息
    private String fromJID;
    /**
     * Overwritten on every doChatMsg2 call; the friend-request branch copies these into locals
     * before starting its thread so that a later message cannot change what the thread saves.
     */
    private String nickName;
    private String toJID;//用户jid
    private String validate;
    private String headUrl;

    /**
     * Listens for "xmpp_connecting" broadcasts; only a status of 2 or 4 schedules a reconnect, and
     * a missing extra gives -1, which is ignored.
     */
    private BroadcastReceiver receiverReconnect = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            int status = intent.getIntExtra("status", -1);
            switch (status) {
                case 2:
                    reConnect();
                    break;
                case 4:
                    reConnect();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Returns null, so the service only runs as a started service and clients cannot bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        this.mContext = this;
    }

    /**
     * Every start command runs init again, so an already running service that is restarted repeats
     * the connection check and the receiver registration.
     */
    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        init();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 初始化
     */
    private void init() {
        // A login or registration is attempted unless the connection is both connecting and logged
        // in; without a user id nothing is attempted.
        if (!XMPPManager.isXmppConnecting() || !XMPPManager.isXmppLogin()) {
            if (getInfo().getUserId() != null) {
                // A missing JID user name means no XMPP account exists yet, so registration is
                // chosen; its reply in MyHandler then calls xmppLogin.
                if (getInfo().getUserJIDUserName() == null && !isReging) {
                    xmppReg(WHAT_REGI_XMPP);
                } else {
                    xmppLogin(WHAT_LOGIN_XMPP);
                }
            }
        }
        if (myNotiManager == null) {
            myNotiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // Created only once so that the same reference can be removed and added again in
        // addPacketListeners.
        if (stanzaListener == null) {
            stanzaListener = new StanzaListener() {
                @Override
                public void processPacket(Stanza stanza) throws SmackException.NotConnectedException {

                }
            };
        }

        // 消息在过滤时处理，监听器本身不做处理
        stanzaFilter = new StanzaFilter() {
            // Incoming messages are processed here as the filter sees them; returning false means
            // the empty listener is never called for any stanza.
            @Override
            public boolean accept(Stanza stanza) {
                if (stanza instanceof Message) receiveMsg((Message) stanza);
                return false;
            }
        };

        /* 注册广播 */
        regisBroadcast();

    }

    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message m) {
            super.handleMessage(m);
            // Both XmppRequestPool and WebServicePool put their result under the "soresult" key;
            // for login it is the integer from XmppMethod.login in text form, and for registration
            // it is JSON.
            String result = m.getData().getString("soresult");
            switch (m.what) {
                case WHAT_LOGIN_XMPP:
                    // The raw login code is broadcast first, so listeners get every result, and
                    // only code 5 goes on to the offline fetch, the listener setup and the
                    // presence.
                    int longinResult = Integer.parseInt(result);
                    sendLoginBroadCase(longinResult);
                    if (longinResult == 5) {
                        //获取离线消息
                        getOffLineMsg(WHAT_GETOFFLINE_MSG);
                        //监听消息
                        addPacketListeners();
                        //设置用户和服务器jid
                        HQCHApplication.currentUserJid = XmppStringUtil.getJidByName(getInfo().getUserId(),
                                HQCHApplication.XMPP_SERVER_NAME);
                        // Cuts the resource off the full connection JID, for example "u@host/res"
                        // becomes "u@host", and keeps the bare JID.
                        HQCHApplication.selfJid = XmppMethod.getConnection().getUser().substring(0, XmppMethod.getConnection().getUser().indexOf("/"));
                        //设置在线
                        Presence cr = new Presence(Presence.Type.available);
                        try {
                            // An available presence is sent last, after the offline messages are
                            // requested and the listener is installed.
                            XmppMethod.getConnection().sendPacket(cr);
                        } catch (SmackException.NotConnectedException e) {
                            e.printStackTrace();
                        }

                    }

                    break;
                case WHAT_RECONNECT_XMPP:
                    init();

                    break;
                case WHAT_REGI_XMPP:
                    // Cleared before parsing, so a failed or malformed reply still allows a new
                    // registration on the next init.
                    isReging = false;
                    XRegVo vo = JsonParserUtil.parseJson2Vo(result, XRegVo.class);
                    if (vo != null) {
                        // Only retFlag 1 stores the new JID user name and password and goes on to
                        // log in; any other reply leaves the account unregistered.
                        if (1 == vo.getRetFlag()) {
                            //保存用户信息
                            getInfo().setUserJIDUserName(XmppStringUtil.getJidByName(vo.getUserJIDUserName(),
                                    HQCHApplication.XMPP_SERVER_NAME));
                            getInfo().setUserJIDPass(vo.getUserJIDPassword());
                            xmppLogin(WHAT_LOGIN_XMPP);
                        }
                    }
                    break;

                default:
                    break;
            }

        }
    }


    private void getOffLineMsg(int requestType) {

        // Runs in the background through XmppRequestPool; its return value of 0 reaches MyHandler
        // as WHAT_GETOFFLINE_MSG, which the switch ignores.
        XmppRequestPool pool = new XmppRequestPool(requestType, myHandler,
                new XmppRequestPool.DoXmppRequest() {
                    @Override
                    public int onXmppRequest() {
                        try {
                            List<org.jivesoftware.smack.packet.Message> msgs = XmppMethod.getOffLineMsg();
                            if (msgs != null && msgs.size() > 0) {
                                for (int i = 0; i < msgs.size(); i++) {
                                    offlineItem = null;
                                    offlineTime = null;
                                    delayItem = null;
                                    delayTime = null;
                                    String jidAll = XmppStringUtil.getUserJidByFrom(msgs.get(i).getFrom());
                                    // The sender JID is split on "_" and the part before "@" in
                                    // the third piece is the message type; for example
                                    // "a_b_0@host" gives "0". Fewer than three pieces throw and
                                    // abort the whole batch through the outer catch.
                                    String jidAll_s[] = jidAll.split("_");// 把所有信息分割
                                    String uesr = jidAll_s[2]; //把用户信息分割
                                    String uesr_s[] = uesr.split("@"); // 把后缀名去掉
                                    String msgType = uesr_s[0].toString(); // 取得消息的类型

                                    try {
                                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                                        DocumentBuilder builder = factory.newDocumentBuilder();
                                        // The stanza's XML text is parsed again as a DOM so that
                                        // the custom element and the delay element can be found by
                                        // their position among the child nodes.
                                        org.w3c.dom.Document document = builder.parse(new ByteArrayInputStream(msgs.get(i).toString().getBytes()));
                                        org.w3c.dom.Element element = document.getDocumentElement();
                                        NodeList node = element.getChildNodes();
                                        // With 5 children the custom item is child 4 and the delay
                                        // is child 3; with 4 children both move down by one. Fewer
                                        // than 4 leaves both times null, so the message is
                                        // skipped.
                                        if (node.getLength() >= 4) {
                                            if (node.getLength() == 5) {
                                                offlineItem = node.item(4);
                                            } else if (node.getLength() == 4) {
                                                offlineItem = node.item(3);
                                            }
                                            // The first child of the custom item carries a "node"
                                            // attribute; its first 22 characters are kept as the
                                            // sent time.
                                            Node sender_next = offlineItem.getChildNodes().item(0);
                                            if (sender_next.getNodeType() == Node.ELEMENT_NODE) {
                                                offlineTime = sender_next.getAttributes().getNamedItem("node").getNodeValue().substring(0, 22);
                                            }

                                            if (node.getLength() == 5) {
                                                delayItem = node.item(3);
                                            } else if (node.getLength() == 4) {
                                                delayItem = node.item(2);
                                            }

                                            // The first 22 characters of the delay element's
                                            // "stamp" attribute are kept for the comparison below.
                                            if (delayItem.getNodeType() == Node.ELEMENT_NODE) {
                                                delayTime = delayItem.getAttributes().getNamedItem("stamp").getNodeValue().substring(0, 22);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // A parse failure is caught for each message, so the loop
                                        // goes on with the next offline message, and this one is
                                        // skipped because its times stay unset.
                                        e.printStackTrace();
                                    }

                                    // An offline message is handled only when both 22-character
                                    // times match; a null offlineTime or any mismatch drops it
                                    // without saving.
                                    if (offlineTime != null && offlineTime.equals(delayTime)) {
                                        // Uses the same rule as receiveMsg: type "0" goes to the
                                        // roster store and any other type to the server store.
                                        if ("0".equals(msgType)) {
                                            doChatMsg2(msgs.get(i));
                                        } else {
                                            doChatMsg(msgs.get(i));
                                        }
                                    }

                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return 0;
                    }


                });
        pool.doRequest(pool);

    }


    /**
     * 执行登录
     */
    private void xmppLogin(int requestType) {
        // Returns at once while a login is in flight; the flag is set before doRequest so that a
        // call made in between is also refused.
        if (isLogining) {
            return;
        }
        XmppRequestPool pool = new XmppRequestPool(requestType, myHandler,
                new XmppRequestPool.DoXmppRequest() {
                    @Override
                    public int onXmppRequest() {
                        // Builds a new ClientPersionInfo, not the cached one, so it reads the
                        // credentials just saved by the registration branch.
                        ClientPersionInfo info = new ClientPersionInfo(mContext);
                        String jid = XmppStringUtil.getJidByName(info.getUserJIDUserName(),
                                HQCHApplication.XMPP_SERVER_NAME);
                        Integer loginResult = XmppMethod.login(jid, info.getUserJIDPass());
                        // Cleared on the background thread before the result is posted, so a
                        // reconnect can try again whatever the outcome.
                        isLogining = false;
                        return loginResult;
                    }
                });
        isLogining = true;
        pool.doRequest(pool);

    }

    /**
     * 注册xmpp
     */
    private void xmppReg(int requestType) {
        // The reply to this request reaches MyHandler as WHAT_REGI_XMPP with the JSON in
        // "soresult".
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", getInfo().getUserId());
        params.put("userType", 0);
        params.put("appId", "10737631");
        WebServicePool wsp = new WebServicePool(requestType, myHandler, "json",
                PublicUtil.map2Json(params), "http://ws.chat.example",
                YYGYContants.XMPP_MEG, "userRegister");
        wsp.doRequest(wsp);
    }


    /**
     * 添加监听来监听消息
     */
    private void addPacketListeners() {
        XMPPManager xmpp = XMPPManager.getInstance();
        // Clears the acknowledgement listeners and predicates and the earlier stanzaListener, so
        // that logging in again does not stack up duplicate listeners and each message is
        // processed once.
        xmpp.getConnection().removeAllStanzaIdAcknowledgedListeners();
        xmpp.getConnection().removeAllStanzaAcknowledgedListeners();
        xmpp.getConnection().removeAllRequestAckPredicates();
        xmpp.getConnection().removeSyncStanzaListener(stanzaListener);
        try {
            // Adding the listener with stanzaFilter is what makes the filter see every incoming
            // stanza; a failure is only logged, and then no live messages are handled.
            xmpp.getConnection().addSyncStanzaListener(stanzaListener, stanzaFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 接收消息
     */
    private void receiveMsg(org.jivesoftware.smack.packet.Message packet) {
        String msgtype = packet.getType().toString(); //取消息类型
        DefaultExtensionElement element = (DefaultExtensionElement) packet.getExtension("urn:xmpp:delay");
        // Only stanzas of type "chat" are processed; normal, groupchat, headline and error
        // messages are dropped.
        if (msgtype.equals("chat")) {
            // Takes the same third-segment message type as in getOffLineMsg; here a sender JID
            // with fewer than three underscore pieces throws out of the filter.
            String jidAll = XmppStringUtil.getUserJidByFrom(packet.getFrom());
            String jidAll_s[] = jidAll.split("_");  // 把所有信息分割
            String uesr = jidAll_s[2]; //把用户信息分割
            String uesr_s[] = uesr.split("@"); // 把后缀名去掉
            String headerType = uesr_s[0].toString(); // 取得消息的类型

            if ("0".equals(headerType)) {

                doChatMsg2(packet);
            } else {

                doChatMsg(packet);

            }


        }

    }


    /**
     * 执行chat类消息
     */
    private void doChatMsg(Message packet) {
        // Empty bodies are dropped first; the "cyrenia:msg" extension must be present and its
        // msgType must be numeric, or the parse below throws.
        if (StringUtil.isNull(packet.getBody())) {
            return;
        }
        DefaultExtensionElement msgExtension = (DefaultExtensionElement) packet.getExtension("cyrenia:msg");
        String fromServerJId = XmppStringUtil.getUserJidByFrom(packet.getFrom());

        String toUserJId = XmppStringUtil.getUserJidByFrom(packet.getTo());//当前用户出发

        int contentType = Integer.parseInt(msgExtension.getValue("msgType"));//1文本 2图片

        //商户信息
        ServerInfoVo sInfo = new ServerInfoVo();
        sInfo.setServerJid(fromServerJId);

        //消息对象
        XChartMsgVo msgVo = new XChartMsgVo();
        // The default is an incoming message: the local user as userJid, the sender as serverJid,
        // and send type 2.
        msgVo.setUserJid(toUserJId);
        msgVo.setServerJid(fromServerJId);
        msgVo.setAppId("10737631");
        msgVo.setMsgContentType(contentType);
        msgVo.setMsgContent(packet.getBody());
        msgVo.setSendType(2);//设置消息类型
        msgVo.setCreateTime(DateUtil.getCurDateStr());


        String msgBody = packet.getBody();

        //msgBody为空，不保存
        if (msgBody == null) {
            return;
        }

        // A message whose sender and recipient are the same is neither stored nor broadcast.
        if (!fromServerJId.equals(toUserJId)) {
            // A copy of the user's own outgoing message is stored with the JIDs swapped, send type
            // 1 and send status 2, but the save and broadcast below are only in the other branch,
            // so it is not saved.
            if (fromServerJId.equals(XmppStringUtil.getJidByName(info.getUserJIDUserName(), HQCHApplication.XMPP_SERVER_NAME))) {//自己发出的消息
                msgVo.setUserJid(fromServerJId);
                msgVo.setServerJid(toUserJId);
                msgVo.setSendStatus(2);
                msgVo.setSendType(1);

            } else {//别人发的消息
                // The last stored message with this peer decides whether a time-line marker is
                // needed: if it is one minute old or more, a marker row is saved and broadcast
                // before the new message.
                XChartMsgVo msgVo_back = ServerMessageDao.getInstance(mContext).getLatestMessageByFrom(toUserJId, fromServerJId);
                if (msgVo_back != null) {
                    String time_back = msgVo_back.getCreateTime();

                    if (time_back != null) {
                        int minute = DateUtil.getTimeDiffent2Min(time_back);
                        if (minute >= 1) {
                            msgVo_back = saveTimeLine(time_back, fromServerJId);
                            if (msgVo_back != null) {
                                XmppMethod.sendMsgBoradCast(mContext, fromServerJId, msgVo_back);
                            }
                        }
                    }
                }

                // Marked read only while a chat screen with this exact sender is active; otherwise
                // it is unread and a notification is posted.
                if (HQCHApplication.currentChatServerJID != null && HQCHApplication.currentChatServerJID.equals(fromServerJId) &&
                        HQCHApplication.isChatActive) {//如果和当前会话是一个人，就设置消息设置成已读，不发通知。否则，设置成未读，并发送通知
                    msgVo.setReadStatus(1);
                } else {
                    msgVo.setReadStatus(0);

                    String showText = packet.getBody();
                    // A body ending in ".jpg" is treated as an image link and shown as "[图片]" and
                    // not as the file name.
                    if (packet.getBody().endsWith(".jpg")) {
                        showText = "[图片]";
                    }

                    showNotification(R.drawable.icon, "新消息", showText, sInfo, XChatAct.class);
                }

                //更新界面
                ServerMessageDao.getInstance(mContext).saveXIMMessage(msgVo);
                // Saved first and then broadcast twice: once for the open conversation with this
                // sender, and once under "xmpp_receiveMsg" for the message list.
                XmppMethod.sendMsgBoradCast(mContext, fromServerJId, msgVo);

                // 更新最新消息列表
                XmppMethod.sendMsgBoradCast(mContext, msgVo, "xmpp_receiveMsg");

            }
        }


    }

    //分销员做代码

    private void doChatMsg2(Message packet) {
        if (StringUtil.isNull(packet.getBody())) {
            return;
        }
        DefaultExtensionElement msgExtension = (DefaultExtensionElement) packet.getExtension("cyrenia:msg");
        // Fills the shared contact fields from this packet, and the extension's friendName,
        // validate and headUrl values go there too.
        fromJID = XmppStringUtil.getUserJidByFrom(packet.getFrom());

        toJID = XmppStringUtil.getUserJidByFrom(packet.getTo());//当前用户出发

        int contentType = Integer.parseInt(msgExtension.getValue("msgType"));//1文本 2图片

        nickName = msgExtension.getValue("friendName");
        validate = msgExtension.getValue("validate");
        headUrl = msgExtension.getValue("headUrl");

        //商户信息
        RoasterInfoVo sInfo = new RoasterInfoVo();
        sInfo.setRoasterJid(fromJID);

        //消息对象
        XChartMsgVo msgVo = new XChartMsgVo();
        msgVo.setUserJid(toJID);
        msgVo.setServerJid(fromJID);
        msgVo.setAppId("10737631");
        msgVo.setMsgContentType(contentType);
        msgVo.setMsgContent(packet.getBody());
        msgVo.setCreateTime(DateUtil.getCurDateStr());
        // Content types 4 to 7 are special: 4 and 5 copy the type into the send type, 6 also saves
        // the sender's name and head image as roster info, and 7 is a friend request that is not
        // stored as a chat message.
        if (contentType == 4) {
            msgVo.setSendType(4);
        } else if (contentType == 5) {
            msgVo.setSendType(5);
        } else if (contentType == 6) {
            msgVo.setSendType(6);
            //分销员添加别人反馈信息
            RoasterInfoVo vo = new RoasterInfoVo();
            vo.setAppId("10737631");
            vo.setRoasterJid(fromJID);
            vo.setUserJid(toJID);
            vo.setRoasterHeadFace(headUrl);
            vo.setRoasterName(nickName);
            RoasterMessageDao.getInstance(this).saveOrUpdateRosterInfo(vo);
        } else if (contentType == 7) {
            //分销员接收添加别人信息
            final String fromJID = this.fromJID;
            final String nickName = this.nickName;
            final String validate = this.validate;
            final String toJID = this.toJID;
            final String headUrl = this.headUrl;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The thread saves the pending friend request with roaster_isadd "0" and then
                    // posts the friend-request notification.
                    synchronized ("1") {
                        RoasterInfoVo vo = new RoasterInfoVo();
                        vo.setAppId("10737631");
                        vo.setRoasterJid(fromJID);
                        vo.setRoasterName(nickName);
                        vo.setStatus(validate);
                        vo.setUserJid(toJID);
                        vo.setRoaster_isadd("0");
                        vo.setRoasterHeadFace(headUrl);
                        RoasterMessageDao.getInstance(XChatService.this.mContext).saveApplyFriend(vo);
                        sendNotifycation("", R.drawable.icon, fromJID);
                    }
                }
            }).start();
            // The "xf_add_friend" broadcast is sent at once on the calling thread and may arrive
            // before the thread has saved the request.
            sendBroadCasts(this);
            return;
        } else {
            msgVo.setSendType(2);
        }

        String msgBody = packet.getBody();

        //msgBody为空，不保存
        if (msgBody == null) {
            return;
        }

        if (!fromJID.equals(toJID)) {
            // Unlike doChatMsg, a copy of the user's own message is dropped here without building
            // an outgoing record.
            if (fromJID.equals(XmppStringUtil.getJidByName(info.getUserJIDUserName(), HQCHApplication.XMPP_SERVER_NAME))) {//自己发出的消息
                return;
            } else {//别人发的消息
                // Same rule as in doChatMsg: a marker is saved through saveTimeLine2 in the roster
                // store when the last message with this peer is one minute old or more.
                XChartMsgVo msgVo_back = RoasterMessageDao.getInstance(mContext).getLatestMessageByFrom(toJID, fromJID);
                if (msgVo_back != null) {
                    String time_back = msgVo_back.getCreateTime();

                    if (time_back != null) {
                        int minute = DateUtil.getTimeDiffent2Min(time_back);
                        if (minute >= 1) {
                            msgVo_back = saveTimeLine2(time_back, fromJID);
                            if (msgVo_back != null) {
                                XmppMethod.sendMsgBoradCast(mContext, fromJID, msgVo_back);
                            }
                        }
                    }
                }

                if (HQCHApplication.currentChatServerJID != null && HQCHApplication.currentChatServerJID.equals(fromJID) &&
                        HQCHApplication.isChatActive) {//如果和当前会话是一个人，就设置消息设置成已读，不发通知。否则，设置成未读，并发送通知
                    msgVo.setReadStatus(1);
                } else {
                    msgVo.setReadStatus(0);

                    String showText = packet.getBody();
                    if (packet.getBody().endsWith(".jpg")) {
                        showText = "[图片]";
                    }
                    // The content type goes on to showNotification2, which shows type 2 as an
                    // image.
                    showNotification2(R.drawable.icon, "新消息", showText, sInfo, XfChatAct.class, contentType);
                }

                //更新界面
                RoasterMessageDao.getInstance(mContext).saveXIMMessage(msgVo);
                // Stored in the roster message table and broadcast per sender and under
                // "xf_receiveMsg", not under the server-chat action.
                XmppMethod.sendMsgBoradCast(mContext, fromJID, msgVo);

                // 更新最新消息列表
                XmppMethod.sendMsgBoradCast(mContext, msgVo, "xf_receiveMsg");

            }
        }


    }

    /**
     * Posts the chat notification with a custom layout; the icon parameter is not used and the
     * fixed app icon is shown.
     */
    private void showNotification(int icon, String title, String content, ServerInfoVo vo, Class<? extends Activity> activityClazz) {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.xnotification);
        remoteViews.setTextViewText(R.id.tv_up, title);
        remoteViews.setTextViewText(R.id.tv_down, content);
        Intent intent = new Intent(this, activityClazz);
        // XChatAct reads these extras to open the conversation with this sender and to know that
        // it was opened from a notification.
        intent.putExtra(XChatAct.SERVER_INFO_PARAM, vo);
        intent.putExtra(XChatAct.REQUEST_FROM_PARAM, XChatAct.REQUEST_FORM_NOTIFICATION);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so tapping always opens the most recent sender.
        PendingIntent pendIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.icon)
                .setContent(remoteViews)
                .setContentIntent(pendIntent)
                .setNumber(0)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(content)
                .build();

        // A fixed id means each new message replaces the previous notification and does not add
        // another one.
        myNotiManager.notify(NOTIF_CONNECTED, notification);
    }

    /**
     * Same as showNotification but opens XfChatAct and posts under id 1, so roster and server
     * chats each keep their own single notification.
     */
    private void showNotification2(int icon, String title, String content, RoasterInfoVo vo, Class<? extends Activity> activityClazz, int type) {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.xnotification);
        remoteViews.setTextViewText(R.id.tv_up, title);
        remoteViews.setTextViewText(R.id.tv_down, content);
        Intent intent = new Intent(this, activityClazz);
        intent.putExtra(XfChatAct.SERVER_INFO_PARAM, vo);
        intent.putExtra(XfChatAct.REQUEST_FROM_PARAM, XfChatAct.REQUEST_FORM_NOTIFICATION);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Content type 2 shows "图片" as the text, while the custom layout still gets the text from
        // doChatMsg2, where ".jpg" bodies are already "[图片]".
        String showcontent = content;
        if (type == 2)
            showcontent = "图片";
        Notification notification = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.icon)
                .setContent(remoteViews)
                .setContentIntent(pendIntent)
                .setNumber(112)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(showcontent)
                .build();

        myNotiManager.notify(1, notification);
    }

    @Override
    public void onDestroy() {
        /* 如果服务没有关闭掉其与xmpp的连接, */
        try {
            // Drops the XMPP connection when the service is destroyed; errors are only logged so
            // that cleanup goes on.
            if (XMPPManager.getInstance().getConnection() != null) {
                XMPPManager.getInstance().disonnection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (receiverReconnect != null) {
            unregisterReceiver(receiverReconnect);
        }
        // Cancels an alarm set with an equal PendingIntent, which means a service intent for this
        // class with request code 0.
        stopAlarm(XChatService.class);
        super.onDestroy();
    }

    /**
     * 注册广播
     */
    private void regisBroadcast() {
        // init runs on every start and reconnect, so the flag keeps the receiver from being
        // registered more than once.
        if (isReceiverRegistered) {
            return;
        }
        isReceiverRegistered = true;
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("xmpp_connecting");
        registerReceiver(receiverReconnect, filter1);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Clears the flag so that the next init registers the receiver again.
        unregisterReceiver(receiverReconnect);
        isReceiverRegistered = false;
        return super.onUnbind(intent);
    }

    /**
     * Creates the cached ClientPersionInfo on first use from mContext, so it must not be called
     * before onCreate has set that context.
     */
    protected ClientPersionInfo getInfo() {
        if (info == null) {
            info = new ClientPersionInfo(mContext);
        }
        return info;
    }

    /**
     * 发送登录广播
     */
    private void sendLoginBroadCase(int status) {
        Intent intent = new Intent();
        intent.setAction("xmpp_login");
        // Sends the raw login code from XmppMethod.login as the "status" extra on the "xmpp_login"
        // action, sent for every login attempt and not only for success.
        intent.putExtra("status", status);
        sendBroadcast(intent);
    }

    protected void initToast(String str) {
        Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
    }

    /**
     * 重新连接
     */
    private void reConnect() {
        // The reconnect is delayed by five seconds and then runs init on the handler thread, which
        // checks the connection state again before logging in.
        myHandler.sendEmptyMessageDelayed(WHAT_RECONNECT_XMPP, 5000L);
    }


    /**
     * 保存消息时间线
     */
    private XChartMsgVo saveTimeLine(String time, String jid) {
        // Builds a time-line marker row with send type 0, content type 1 and the current time; the
        // time argument is not used. On any failure it returns null, which callers check before
        // broadcasting.
        try {
            XChartMsgVo msgvo = new XChartMsgVo();
            msgvo.setAppId("10737631");
            msgvo.setServerJid(jid);
            msgvo.setUserJid(this.getInfo().getUserJIDUserName());
            msgvo.setSendType(0);
            msgvo.setMsgContentType(1);
            msgvo.setCreateTime(DateUtil.getCurDateStr());
            ServerMessageDao.getInstance(this).saveXIMMessage(msgvo);
            return msgvo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存消息时间线
     */
    private XChartMsgVo saveTimeLine2(String time, String jid) {
        try {
            XChartMsgVo msgvo = new XChartMsgVo();
            msgvo.setAppId("10737631");
            msgvo.setServerJid(jid);
            msgvo.setUserJid(this.getInfo().getUserJIDUserName());
            msgvo.setSendType(0);
            msgvo.setMsgContentType(1);
            msgvo.setCreateTime(DateUtil.getCurDateStr());
            // Same marker as saveTimeLine but stored through RoasterMessageDao for the roster
            // conversations.
            RoasterMessageDao.getInstance(this).saveXIMMessage(msgvo);
            return msgvo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 拉黑存储黑名单
     */
    public XChartMsgVo addToBlackList(String jid) {

        XChartMsgVo msgvo = new XChartMsgVo();
        msgvo.setAppId("10737631");
        msgvo.setServerJid(jid);
        msgvo.setUserJid(this.getInfo().getUserJIDUserName());
        msgvo.setSendType(0);
        msgvo.setMsgContentType(1);
        // Stores the fixed text where the create time normally goes, so this row has no real
        // timestamp.
        msgvo.setCreateTime("已经被拉黑");
        RoasterMessageDao.getInstance(this).saveXIMMessage(msgvo);
        return msgvo;
    }

    public void stopAlarm(Class<?> cls) {
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent i = new Intent(mContext.getApplicationContext(), cls);
        // FLAG_UPDATE_CURRENT only yields a matching PendingIntent to pass to cancel; nothing is
        // started.
        PendingIntent pi = PendingIntent.getService(this, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pi);
    }

    private void sendNotifycation(String msgStr, int iconId, String fromJid) {
        Intent intent = new Intent(mContext, XfHandleNewFriend.class);
        intent.putExtra("fromJid", fromJid);
        intent.putExtra("msg", msgStr);
        // Request code 1 keeps this PendingIntent apart from the chat notifications' request code
        // 0.
        PendingIntent p = PendingIntent.getActivity(mContext,
                1, intent,
                Intent.FLAG_ACTIVITY_NEW_TASK);

        Notification n = new Notification();
        n.icon = iconId;
        n.tickerText = "新的好友请求消息";
        n.flags = Notification.FLAG_AUTO_CANCEL;
        n.defaults = Notification.DEFAULT_SOUND;
        n.setLatestEventInfo(mContext, "您有新的好友请求消息!", "点击处理", p); // 添加一个Notification到状态栏
        // Uses id 0, the same as NOTIF_CONNECTED, so it replaces a pending server-chat
        // notification.
        myNotiManager.notify(0, n);
    }

    /**
     * Static and without extras, so receivers of "xf_add_friend" must read the new request from
     * storage.
     */
    private static void sendBroadCasts(Context ctx) {
        Intent intent = new Intent();
        intent.setAction("xf_add_friend");
        ctx.sendBroadcast(intent);
    }


}
