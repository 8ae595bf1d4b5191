/*
 * Shows a chat contact's profile and the actions on it. onCreate reads the contact id from the
 * launching intent; if the signed-in user's id is known, initView wires the views and asks the web
 * service for the contact's details. Each request (details, delete friend, blacklist toggle,
 * accept add, clear local chat log) carries its own what code and is answered through MyHandler.
 * The details reply fills name, head url, sex, signature, remark and blacklist state, then picks
 * the friend, stranger or self layout. Most other replies fetch the details again so the screen
 * matches the server. The popup menus share one click handler and use whichWindow to know which
 * menu is open.
 */
package cn.cyrenia.vertify.activity.xmpp.xf;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.db.manager.RoasterMessageDao;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.imge.ImgUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import cn.cyrenia.mcd.vo.xmpp.RosterDetailVo;
import cn.cyrenia.mcd.widget.DialogTwoBtn;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.xmpp.XfChatAct;
import cn.cyrenia.vertify.network.XmppRequestPool;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.HashMap;
import java.util.Map;

public class XfPersonDetail extends BaseAct implements View.OnClickListener {

    /**
     * Shown before the first details request. MyHandler dismisses it on every reply. If the user's
     * own id is empty, onCreate shows it instead with the service-failure text.
     */
    protected Dialog loadDialog;
    /**
     * myMenu is the cover menu, myMenu2 is delete friend, myMenu3 adds to the blacklist and
     * myMenu4 removes from it. Each is built on its first click and reused after that.
     */
    private MyDefinedMenu myMenu, myMenu2, myMenu3 , myMenu4;
    private GradientDrawable mGrad;
    /**
     * btn_camera, btn_pic and btn_cancel, like tv_title, are overwritten by every MyDefinedMenu
     * constructor, so they always point at the views of the popup built most recently.
     */
    private Button btn_camera, btn_pic, btn_cancel, btn_blackList, btn_add;
    private TextView tv_title,tv_remark,tv_name,tv_signname;
    private LinearLayout ll_remark,ll_history_msg,ll_delete_msg,ll_delete_friend,ll_blacklist;
    /**
     * jid and userJid keep only the part before "@". Wherever a full id is needed, "@" and
     * HQCHApplication.XMPP_SERVER_NAME are added back.
     */
    private String isAdd, jid, name, signature, status, headUrl,userJid;
    /**
     * Only the exact value "isChatAct" has an effect: it makes the send-message action finish this
     * screen.
     */
    private String isChatAct;
    private RemoteImageView img_head;
    private ImageView img_headbg, img_back, img_sex;
    private int sex;// 0是女,其他是男
    private MyHandler handler;
    /**
     * Besides 1, the value 2 means the delete-friend menu and 3 means a blacklist menu. It is set
     * after a menu is toggled and read by the shared popup button cases in onClick.
     */
    private int whichWindow;// 1 表示是相册
    /**
     * Stays false until the first detail reply sets it. It keeps its previous value if the server
     * returns an isBlack other than 0 or 1.
     */
    private Boolean isBlackList = false;// true 是在黑名单
    /**
     * Created once in initView and refilled from each successful details reply; the SURE_ADD reply
     * passes it to updateIsAdd.
     */
    private RoasterInfoVo infoVo;
    /**
     * Null until the first successful details reply. setUI reads getIsFriend from it, so setUI
     * must only run after the parse.
     */
    private RosterDetailVo detailVo;
    private String remark;// 备注
    /**
     * Each request hands one of these to its pool as the what code, and MyHandler switches on
     * msg.what to route the reply to the right branch.
     */
    private final int GET_PERSON_DETAIL = 1, DELETE_CHAT = 2, BLACKLIST_WHAT = 3, SURE_ADD = 4, DELETE_FRIEND = 5;
    private View line0,line1,line2,line3,line4,line5,line1dot5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xf_person_detail);
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        status = intent.getStringExtra("status");
        isAdd = intent.getStringExtra("isAdd");
        isChatAct=intent.getStringExtra("isChatAct");
        // A missing jid closes the screen at once. The return stops the split below from running
        // on null.
        if(intent.getStringExtra("jid")==null){
            finish();
            return;
        }
        // Keeps only the part before the first "@": "alice@host" becomes "alice". A value without
        // "@" is kept whole.
        jid = intent.getStringExtra("jid").split("@")[0];
        // Without the user's own id nothing is wired and no request is sent, so only the failure
        // dialog appears.
        if(StringUtil.isNull(HQCHApplication.selfJid)){//自身jid为空的情况弹提示框
            loadDialog=createLoadingDialog(R.string.servicefail);
            loadDialog.show();
        }else{
            userJid=HQCHApplication.selfJid.split("@")[0];
            initView();
        }
    }

    private void initView() {
        btn_add = (Button) findViewById(R.id.xf_btn_add);
        btn_blackList = (Button) findViewById(R.id.xf_btn_blackList);
        ll_remark=(LinearLayout)findViewById(R.id.xf_ll_remark);
        ll_history_msg=(LinearLayout)findViewById(R.id.xf_ll_history_msg);
        ll_delete_msg=(LinearLayout)findViewById(R.id.xf_ll_clear_msg);
        ll_delete_friend=(LinearLayout)findViewById(R.id.xf_ll_delete_friend);
        ll_blacklist=(LinearLayout)findViewById(R.id.xf_ll_add_2_blackList);
        img_headbg = (ImageView) findViewById(R.id.xf_img_headbgss);
        img_head = (RemoteImageView) findViewById(R.id.xf_img_head);
        img_sex = (ImageView) findViewById(R.id.xf_img_sex);
        img_back = (ImageView) findViewById(R.id.xf_personDetail_btn_back);
        tv_remark=(TextView) findViewById(R.id.tv_remark);
        tv_name = (TextView) findViewById(R.id.xf_tv_name);
        tv_signname = (TextView) findViewById(R.id.xf_tv_signname);
        //中间线
        line0=findViewById(R.id.xf_persondetail_line0);
        //备注line
        line1=findViewById(R.id.xf_friend_detail_lin1);
        //历史记录
        line2=findViewById(R.id.xf_friend_detail_lin2);
        //清空记录
        line3=findViewById(R.id.xf_frienddetail_lin3);
        //删除好友
        line4=findViewById(R.id.xf_friend_detail_lin4);
        //添加黑名单
        line5=findViewById(R.id.xf_friend_detail_lin5);
        //中间线
        line1dot5=findViewById(R.id.line_remark);

        ll_remark.setOnClickListener(this);
        ll_history_msg.setOnClickListener(this);
        ll_delete_msg.setOnClickListener(this);
        ll_delete_friend.setOnClickListener(this);
        btn_blackList.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        img_headbg.setOnClickListener(this);
        img_head.setOnClickListener(this);

        // The handler must exist before getPersonDetail runs, because each pool is given this
        // handler to reply to.
        handler = new MyHandler();
        infoVo = new RoasterInfoVo();
        img_headbg.setBackgroundColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
        img_headbg.setClickable(false);
        img_head.setClickable(false);
        img_back.setOnClickListener(this);
        // The add button's background must be a GradientDrawable or this cast throws. The same
        // drawable is recoloured grey while blacklisted and back to the theme colour otherwise.
        mGrad = (GradientDrawable) btn_add.getBackground();
        mGrad.setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
        // The handler dismisses this dialog when the details reply arrives.
        loadDialog=createLoadingDialog(R.string.loaddata);
        loadDialog.show();
        getPersonDetail(GET_PERSON_DETAIL);
    }

    /**
     * 获取详细资料
     */
    private void getPersonDetail(int what) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userJID", userJid);
        paramMap.put("friendJID", jid);
        // The parameters are sent as JSON built by map2Json from the bare ids. The reply comes
        // back on handler with msg.what set to what and the body under the "soresult" key.
        WebServicePool webServicePool = new WebServicePool(what, handler,
                "json", map2Json(paramMap), "http://webservice.example",
                YYGYContants.XMPP_MEG, "rosterDetail");
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 删除当前的聊天记录
     *
     * @param what
     */
    private void delRosterChatLogs(int what, final String appId,
                                   final String userJid, final String rosterJid) {
        // The callback returns 1 on success and -1 if the DAO throws. The DELETE_CHAT case in
        // MyHandler does not read the result; it only fetches the details again.
        XmppRequestPool webServicePoolChatLog = new XmppRequestPool(what,
                handler, new XmppRequestPool.DoXmppRequest() {

            @Override
            public int onXmppRequest() {
                try {
                    RoasterMessageDao mMessageDao = RoasterMessageDao
                            .getInstance(XfPersonDetail.this);
                    // The DAO takes the contact id before the user id, the reverse of this
                    // method's parameter order.
                    mMessageDao
                            .delRosterChatLogByJID(appId, rosterJid, userJid);

                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
                return 1;
            }
        });
        webServicePoolChatLog.doRequest(webServicePoolChatLog);

    }

    /**
     * 删除好友
     */
    private void deleteFriend(int what) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userJID", userJid);
        paramMap.put("friendJID", jid);
        WebServicePool webServicePool = new WebServicePool(what, handler,
                "json", map2Json(paramMap), "http://webservice.example",
                YYGYContants.XMPP_MEG, "deleteFriend");
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 添加或移出黑名单
     */
    private void addOrCancleBlackList(int what, int isBlack) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userJID", userJid);
        paramMap.put("friendJID", jid);
        // The onClick callers pass 1 to add the contact to the blacklist and 0 to remove it.
        paramMap.put("isBlack", isBlack);
        WebServicePool webServicePool = new WebServicePool(what, handler,
                "json", map2Json(paramMap), "http://webservice.example",
                YYGYContants.XMPP_MEG, "addOrCancelBlack");
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 确认添加
     *
     * @param what
     * @param friendId
     */
    private void sureAddFriend(int what, String friendId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // Unlike the other requests, this one sends full ids: selfJid as stored, and friendId with
        // "@" and the server name appended.
        paramMap.put("userJID", HQCHApplication.selfJid);
        paramMap.put("friendJID", friendId + "@" + HQCHApplication.XMPP_SERVER_NAME);
        WebServicePool webServicePool = new WebServicePool(what, handler,
                "json", map2Json(paramMap), "http://webservice.example",
                YYGYContants.XMPP_MEG, "sureAddFriend");
        webServicePool.doRequest(webServicePool);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel button shared by every popup. For whichWindow 3, isBlackList chooses myMenu4
            // or myMenu3, because that flag decided which menu the blacklist button opened.
            case R.id.dialog_selpic_btn_cancel:// 头像取消
                if (whichWindow == 1) {
                    myMenu.dismiss();
                }
                if (whichWindow == 2) {
                    myMenu2.dismiss();
                }
                if (whichWindow == 3) {
                    if (isBlackList) {
                        myMenu4.dismiss();
                    } else {
                        myMenu3.dismiss();
                    }
                }
                break;
            // btn_pic is the red first action of each popup, and its meaning depends on
            // whichWindow: 1 opens the local image picker, 2 deletes the friend, 3 toggles the
            // blacklist.
            case R.id.dialog_selpic_btn_pic:
                if (whichWindow == 1) {// 封面
                    ImgUtil.openLocalImage(this);
                    myMenu.dismiss();
                } else if (whichWindow == 2) {// 删除
                    // Trying to delete yourself only shows a toast and leaves the menu open.
                    if (jid.equals(userJid)) {
                        initToast("不能删除自己！");
                    } else {
                        myMenu2.dismiss();
                        deleteFriend(DELETE_FRIEND);
                    }
                } else if (whichWindow == 3) {// 黑名单
                    // The button image and flag change before the server answers. The
                    // BLACKLIST_WHAT reply then fetches the details again, and that reply resets
                    // isBlackList from the server's isBlack.
                    if (isBlackList) {// 移除
                        btn_blackList.setBackgroundResource(R.drawable.p_btn_notgetmsg);
                        addOrCancleBlackList(BLACKLIST_WHAT, 0);
                        isBlackList = false;
                        myMenu4.dismiss();
                    } else {
                        if (jid.equals(userJid)) {
                            initToast("不能将自己加入黑名单！");
                            // Returning instead of breaking leaves myMenu3 open.
                            return;
                        }
                        btn_blackList.setBackgroundResource(R.drawable.p_btn_getmsg);
                        isBlackList = true;
                        mGrad.setColor(FunctionPublic.convertColor("#c1c1c1"));
                        addOrCancleBlackList(BLACKLIST_WHAT, 1);
                        myMenu3.dismiss();
                        isBlackList = true;

                    }
                }
                break;
            //进入聊天界面
            case R.id.xf_btn_add:// 添加或者进入聊天界面
                // The action is chosen by the button's current label, which showFriendType,
                // showStrangerType and setUI set. Any change to those label texts must be made
                // here too.
                if (btn_add.getText().equals("发送消息")) {

                    // finish() does not return early, so a new chat screen is still started. When
                    // opened from the chat screen, this one just closes beneath it.
                    if("isChatAct".equals(isChatAct)){
                        finish();
                    }
                    // This local variable hides the infoVo field. It uses the bare jid as both the
                    // id and the roster jid.
                    RoasterInfoVo infoVo = new RoasterInfoVo();
                    infoVo.setId(jid);
                    infoVo.setRoasterHeadFace(headUrl);
                    infoVo.setRoasterJid(jid);
                    infoVo.setRoasterName(name);
                    Intent intent = new Intent(XfPersonDetail.this, XfChatAct.class);
                    intent.putExtra(XfChatAct.REQUEST_FROM_PARAM, XfChatAct.REQUEST_FORM_CHATLIST);
                    intent.putExtra(XfChatAct.SERVER_INFO_PARAM, infoVo);
                    startActivity(intent);
                } else if (btn_add.getText().equals("添加好友")) {
                    Intent intent = new Intent(XfPersonDetail.this, XfValidate.class);
                    intent.putExtra("jid", jid);
                    startActivity(intent);
                } else if (btn_add.getText().equals("通过验证")) {
                    // The "xf_add_friend" broadcast goes out right on the tap, and again from the
                    // SURE_ADD reply when the add succeeds.
                    sureAddFriend(SURE_ADD, jid);
                    sendBroadCast(this);
                }
                break;
            case R.id.xf_btn_blackList:
                // The menu shown depends on isBlackList at the time of the click. A second click
                // while it is showing closes it instead.
                if (!isBlackList) {// 如果不在黑名单 加入黑名单
                    if (myMenu3 == null) {
                        myMenu3 = new MyDefinedMenu(this,
                                "将\"" + name + "\"加入黑名单，不再接收他的消息", true, "加入黑名单",
                                false, "");
                    }
                    if (myMenu3.isShowing()) {
                        myMenu3.dismiss();
                    } else {
                        // ll_delete_friend only supplies the window for showAtLocation;
                        // Gravity.BOTTOM puts the popup at the bottom of that window.
                        myMenu3.showAtLocation(ll_delete_friend, Gravity.BOTTOM, 0, 0);
                    }
                } else {// 否则移除黑名单
                    if (myMenu4 == null) {
                        myMenu4 = new MyDefinedMenu(this,
                                "将\"" + name + "\"从黑名单移除，可以接收他的消息", true,
                                "从黑名单移除", false, "");
                    }
                    if (myMenu4.isShowing()) {
                        myMenu4.dismiss();
                    } else {
                        myMenu4.showAtLocation(ll_delete_friend, Gravity.BOTTOM, 0, 0);
                    }
                }
                whichWindow = 3;
                break;
            case R.id.xf_img_headbgss:
                if (myMenu == null) {
                    myMenu = new MyDefinedMenu(this, "更换封面", true, "相册", true, "拍照");
                }
                if (myMenu.isShowing()) {
                    myMenu.dismiss();
                } else {
                    myMenu.showAtLocation(ll_delete_friend, Gravity.BOTTOM, 0, 0);
                }
                whichWindow = 1;
                break;
            //查看聊天记录
            case R.id.xf_ll_history_msg:
                // The chat history screen gets full ids, with "@" and the server name appended to
                // both the contact and the user.
                Intent i =new Intent(mContext,XfChatHistory.class);
                RoasterInfoVo roasterInfoVo = new RoasterInfoVo() ;
                roasterInfoVo.setRoasterHeadFace(headUrl);
                roasterInfoVo.setRoasterName(name);
                roasterInfoVo.setRoasterJid(jid  + "@" + HQCHApplication.XMPP_SERVER_NAME);
                roasterInfoVo.setUserJid(userJid  + "@" + HQCHApplication.XMPP_SERVER_NAME);
                i.putExtra("serverInfo", roasterInfoVo);
                i.putExtra("serviceHeadUrl", headUrl);
                i.putExtra("serviceHeadUrl",headUrl);
                i.putExtra("jid",jid  + "@" + HQCHApplication.XMPP_SERVER_NAME);
                startActivity(i);
                break;
            case R.id.xf_ll_clear_msg:

                // The positive button carries the cancel text and does nothing; the negative
                // button carries the OK text and clears the log.
                new DialogTwoBtn.Builder(XfPersonDetail.this)
                        .setTitle(R.string.alertTitle)
                        .setMessage("确定删除与该用户的聊天记录?")
                        .setPositiveButton(R.string.smsCancel,
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                })
                        .setNegativeButton(R.string.smsOk,
                                new android.content.DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Passes the same fixed app id string that the
                                        // DELETE_FRIEND reply uses, with full ids for both sides.
                                        delRosterChatLogs(DELETE_CHAT, "10737631",
                                                userJid + "@" + HQCHApplication.XMPP_SERVER_NAME,
                                                jid + "@" + HQCHApplication.XMPP_SERVER_NAME);
                                    }
                                }).show();
                break;
            case R.id.xf_ll_delete_friend:
                if (myMenu2 == null) {
                    myMenu2 = new MyDefinedMenu(this, "将\"" + name + "\"删除，同时删除聊天记录", true,
                            "删除好友", false, "");
                }
                if (myMenu2.isShowing()) {
                    myMenu2.dismiss();
                } else {
                    myMenu2.showAtLocation(ll_delete_friend, Gravity.BOTTOM, 0, 0);
                }
                whichWindow = 2;
                break;
            case R.id.xf_ll_remark:
                Intent intent = new Intent(this,XfUpdateRemark.class);
                intent.putExtra("jid",jid);
                intent.putExtra("userJid",userJid);
                // Request code 1; onActivityResult ignores the code and simply reloads the
                // details, which refreshes the remark.
                startActivityForResult(intent,1);
                break;
            case R.id.xf_personDetail_btn_back:
                finish();
                break;
        }
    }
    /**
     * 回调用于更新备注
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every returning activity and result code, including a cancelled remark edit or
        // the image picker, and each time fetches the details again.
        getPersonDetail(GET_PERSON_DETAIL);
    }

    /**
     * 初始化黑名单按钮
     */
    private void initBlackList() {
        // While the contact is blacklisted, the add button turns grey and stops taking clicks;
        // otherwise the theme colour and clicks come back.
        if (isBlackList) {
            btn_blackList.setBackgroundResource(R.drawable.p_btn_getmsg);
            mGrad.setColor(FunctionPublic.convertColor("#c1c1c1"));
            btn_add.setClickable(false);
        } else {
            btn_blackList.setBackgroundResource(R.drawable.p_btn_notgetmsg);
            mGrad.setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
            btn_add.setClickable(true);
        }
    }

    /**
     * 设定UI
     */
    public void setUI(){
        // The handler calls this after showStrangerType or showFriendType. For a stranger with
        // isAdd "0" this label stays. For a friend, showFriendType below runs again and its
        // send-message label wins.
        if ("0".equals(isAdd)) {// 显示确认添加
            btn_add.setText("通过验证");
        }
        // 设置图片
        if (sex == 0) {// 设置女性
            img_sex.setImageResource(R.drawable.xf_female);
        } else {// 设置男性
            img_sex.setImageResource(R.drawable.xf_male);
        }
        if (detailVo.getIsFriend() == 1) {
            showFriendType();
        }
        // 设置头像
        if (StringUtil.isNotNull(headUrl)) {
            img_head.setDefaultImage(R.drawable.p_icon_80);
            img_head.setImageUrlRound(headUrl, 100);
            img_head.refreshDrawableState();
        }
        // 设置名字
        if (StringUtil.isNotNull(name)) {
            tv_name.setText("" + name);
        }else{
            tv_name.setText("");
        }
        // 设置签名
        if (StringUtil.isNotNull(signature)) {
            tv_signname.setText(signature);
        }

    }
    /**
     * 设置为陌生人的时候
     */
    public void showStrangerType() {
        // line1dot5 is not changed here, so it keeps whatever visibility it had before.
        btn_add.setText("添加好友");
        ll_remark.setVisibility(View.GONE);
        ll_history_msg.setVisibility(View.GONE);
        ll_delete_msg.setVisibility(View.GONE);
        ll_delete_friend.setVisibility(View.GONE);
        ll_blacklist.setVisibility(View.VISIBLE);
        line0.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        line4.setVisibility(View.VISIBLE);
        line5.setVisibility(View.VISIBLE);
    }

    /**
     * 设置为好友的时候
     */
    public void showFriendType() {
        btn_add.setText("发送消息");
        ll_remark.setVisibility(View.VISIBLE);
        ll_history_msg.setVisibility(View.VISIBLE);
        ll_delete_msg.setVisibility(View.VISIBLE);
        ll_delete_friend.setVisibility(View.VISIBLE);
        ll_blacklist.setVisibility(View.VISIBLE);
        line0.setVisibility(View.VISIBLE);
        line1.setVisibility(View.VISIBLE);
        line2.setVisibility(View.VISIBLE);
        line3.setVisibility(View.VISIBLE);
        line4.setVisibility(View.VISIBLE);
        line5.setVisibility(View.VISIBLE);
        line1dot5.setVisibility(View.VISIBLE);
    }
    /**
     * A bottom popup inflated from dialog_selpic, whose buttons all report to the activity's
     * onClick. Every caller here passes isPic true, so isCamera decides the rest: false hides the
     * camera button (the delete and blacklist menus), true keeps both buttons (the cover menu).
     */
    class MyDefinedMenu extends PopupWindow {
        public MyDefinedMenu(Context context, String title, boolean isPic,
                             String picText, boolean isCamera, String cameraText) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.dialog_selpic, null);
            // These assignments overwrite the outer fields, which is why the outer btn_pic and
            // btn_cancel always refer to the newest popup.
            tv_title = (TextView) view.findViewById(R.id.xf_tv);

            btn_camera = (Button) view.findViewById(R.id.dialog_selpic_btn_camera);
            btn_pic = (Button) view.findViewById(R.id.dialog_selpic_btn_pic);// 图片
            btn_cancel = (Button) view.findViewById(R.id.dialog_selpic_btn_cancel) ;

            if (!isPic) {// 全部不显示
                btn_pic.setVisibility(View.GONE);
            } else if (!isCamera) {// 显示图片
                btn_camera.setVisibility(View.GONE);
            }
            btn_pic.setText(picText);
            btn_pic.setTextColor( Color.RED );
            btn_camera.setText(cameraText);

            ButtonColorFilter.setButtonFocusChanged(btn_cancel);
            ButtonColorFilter.setButtonFocusChanged(btn_pic);
            ButtonColorFilter.setButtonFocusChanged(btn_camera);

            btn_camera.setOnClickListener(XfPersonDetail.this);
            btn_pic.setOnClickListener(XfPersonDetail.this);
            btn_cancel.setOnClickListener(XfPersonDetail.this);
            tv_title.setText(title);

            // 设置弹出窗体的View
            setBackgroundDrawable(null);
            this.setContentView(view);
            // 设置弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体可点击
            this.setOutsideTouchable(true);
            this.setTouchable(true);
        }
    }

    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result = bundle.getString("soresult");
            // Dismissed for every reply, including replies to requests that showed no dialog.
            loadDialog.dismiss();
            switch (msg.what) {
                case GET_PERSON_DETAIL:
                    // Any result other than the two error markers is parsed as JSON into
                    // RosterDetailVo.
                    if (!WebServiceRequest.NO_DATA.equals(result)&& !WebServiceRequest.WEB_ERROR.equals(result) ) {
                        detailVo = JsonParserUtil.parseJson2Vo(result, RosterDetailVo.class);
                        name = detailVo.getNickName();
                        headUrl = detailVo.getHeadUrl();
                        sex = detailVo.getSex();
                        signature=detailVo.getSignature();
                        remark=detailVo.getRemark();
                        // Your own profile first gets the friend layout here, then has its actions
                        // hidden further down.
                        if(detailVo.getIsFriend() != 1&&!userJid.equals(jid)) {//既不是好友也不是自己，显示陌生人样式
                            showStrangerType();
                        }else{
                            showFriendType();
                        }
                        // Your own profile is never treated as blacklisted, whatever the server
                        // reports.
                        if(detailVo.getIsBlack()==0||userJid.equals(jid)) {
                            isBlackList = false;
                        }else if(detailVo.getIsBlack()==1){
                            isBlackList = true;
                        }
                        if (StringUtil.isNotNull(remark)) {
                            tv_remark.setText("" + remark);
                        }else{
                            tv_remark.setText("");
                        }
                        // setUI must come after detailVo is parsed, and initBlackList after
                        // isBlackList is set above.
                        setUI();
                        initBlackList();
                        // infoVo is refilled from this reply with full ids and the fixed app id,
                        // ready for the SURE_ADD branch.
                        infoVo.setAppId("10737631");
                        infoVo.setRoasterJid(jid + "@" + HQCHApplication.XMPP_SERVER_NAME);
                        infoVo.setRoasterHeadFace(headUrl);
                        infoVo.setUserJid(userJid + "@" + HQCHApplication.XMPP_SERVER_NAME);
                        infoVo.setRoasterName(name);
                        // On your own profile, every action row, divider and the add button are
                        // hidden.
                        if(jid.equals(userJid)){
                            btn_add.setVisibility(View.GONE);
                            ll_remark.setVisibility(View.GONE);
                            ll_history_msg.setVisibility(View.GONE);
                            ll_delete_msg.setVisibility(View.GONE);
                            ll_delete_friend.setVisibility(View.GONE);
                            ll_blacklist.setVisibility(View.GONE);
                            line0.setVisibility(View.GONE);
                            line1.setVisibility(View.GONE);
                            line2.setVisibility(View.GONE);
                            line3.setVisibility(View.GONE);
                            line4.setVisibility(View.GONE);
                            line5.setVisibility(View.GONE);
                            line1dot5.setVisibility(View.GONE);
                        }
                    } else {
                        initToast("请求数据错误");
                    }
                    break;
                case DELETE_CHAT:
                    getPersonDetail(GET_PERSON_DETAIL);
                    break;
                case BLACKLIST_WHAT:
                    getPersonDetail(GET_PERSON_DETAIL);
                    break;

                case SURE_ADD:
                    loadDialog.hide();
                    // The local roster row is marked as added, the details are fetched again and a
                    // broadcast is sent, but only when checkResult reports success.
                    if(checkResult(result, "添加失败，请重试", "添加成功")) {
                        infoVo.setStatus(status);
                        RoasterMessageDao.getInstance(XfPersonDetail.this).updateIsAdd(infoVo, "1");
                        getPersonDetail(GET_PERSON_DETAIL);
                        sendBroadCast(XfPersonDetail.this);
                    }

                    break;
                // On success, the local roster entry and chat log are removed, then the details
                // are fetched again so the layout follows the server's new friend state.
                case DELETE_FRIEND:
                    loadDialog.hide();
                    if(checkResult(result, "删除好友失败，请重试","删除成功")){
                        RoasterMessageDao roasterMessageDao=
                                RoasterMessageDao.getInstance(XfPersonDetail.this);
                        roasterMessageDao.deleteRoster(jid +"@" + HQCHApplication.XMPP_SERVER_NAME);
                        RoasterMessageDao.getInstance(XfPersonDetail.this)
                                .delRosterChatLogByJID("10737631",jid +"@" + HQCHApplication.XMPP_SERVER_NAME,
                                        userJid +"@" + HQCHApplication.XMPP_SERVER_NAME
                                );
                        getPersonDetail(GET_PERSON_DETAIL);
                        sendBroadCast(XfPersonDetail.this);
                    }

                    break;
            }
        }
    }

    /**
     * 发送广播
     *
     * @param context
     */
    private static void sendBroadCast(Context context) {
        // Sends the "xf_add_friend" broadcast after an accepted add and after a successful friend
        // deletion.
        Intent intent = new Intent();
        intent.setAction("xf_add_friend");
        context.sendBroadcast(intent);
    }


}
