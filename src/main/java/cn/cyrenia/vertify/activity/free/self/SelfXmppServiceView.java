/*
 * Shows a configured template item as a button that opens customer-service chat. The constructor
 * stores the item and page settings and then calls init, which applies the background, text style,
 * text and alignment and installs a touch listener. When the finger lifts, a user with no id is
 * sent to login. Otherwise, if the item has a service JID user name, the chat screen opens with it
 * wrapped in a ServerInfoVo; if not, the page group moves to the item's target page. The lifecycle
 * callbacks do nothing.
 */
package cn.cyrenia.vertify.activity.free.self;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.base.FreePageVo;
import cn.cyrenia.mcd.vo.free.SelfDefineItemVo;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.vertify.activity.ISelfView;
import cn.cyrenia.vertify.activity.xmpp.XChatAct;
import cn.cyrenia.vertify.base.ClientPersionInfo;

/**
 * 在线客服
 */
public class SelfXmppServiceView extends Button implements ISelfView {

    /**
     * Source of every style, text and target value that init, setBtnBg and the touch listener
     * read.
     */
    private SelfDefineItemVo vo;
    /**
     * Gives the current page id used when navigating to the item's target page.
     */
    private FreePageVo pageVo;

    /**
     * Context for the chat intent, while the login intent is built from the application instance.
     */
    private Context mContext;

    public SelfXmppServiceView(Context context, SelfDefineItemVo vo,
                               FreePageVo pageVo) {
        super(context);
        this.vo = vo;
        this.pageVo = pageVo;
        this.mContext = context;
        // Must come after the fields are set, because init reads vo straight away.
        this.init();

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void init() {

        // 设置背景
        setBtnBg();

        FunctionPublic.setBtnStyle(SelfXmppServiceView.this, vo.getStyle_textSize(), vo.getStyle_textColor(), vo.getStyle_textBold());

        setText(vo.getData_text());
        setSingleLine(true);

        setPadding(0, 0, 0, 0);

        // 0：左对齐，1：居中，2：右对齐
        switch (FunctionPublic.str2int(vo.getStyle_textAlign())) {
            case 0:
                setGravity(Gravity.LEFT);
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            case 1:
                setGravity(Gravity.CENTER);
                break;
            case 2:
                // Combining the flags keeps right-aligned text vertically centred; an unknown
                // align value keeps the Button's default gravity.
                setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
            default:
                break;
        }

        setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN breaks out to the final return true, so the listener keeps getting
                // later events of the gesture, ACTION_UP included.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        // 没有登录转登录
                        if (new ClientPersionInfo(HQCHApplication.getInstance()).getUserId() == null) {
                            // A null user id counts as not logged in, so chat and page navigation
                            // are skipped.
                            Intent it = new Intent(HQCHApplication.getInstance(), YYGYContants.getLoginClass());
                            HQCHApplication.mainActivity.startActivity(it);
                        } else {
                            if (StringUtil.isNotNull(vo.getServiceJIDUserName())) {
                                // xmpp连接信息正常，转xmpp聊天页面
                                ServerInfoVo serverInfoVo = new ServerInfoVo();
                                // The configured JID user name is the only server field set before
                                // it is passed to the chat screen.
                                serverInfoVo.setServerJid(vo.getServiceJIDUserName());

                                Intent it = new Intent(mContext, cn.cyrenia.vertify.activity.xmpp.XChatAct.class);
                                // Tells the chat screen it was opened from a template item.
                                it.putExtra(XChatAct.REQUEST_FROM_PARAM, XChatAct.REQUEST_FORM_TEMPLATE);
                                it.putExtra(XChatAct.SERVER_INFO_PARAM, serverInfoVo);
                                HQCHApplication.mainActivity.startActivity(it);
                            } else {
                                // xmpp连接信息为空，转自定义页面
                                HQCHApplication.mainActivity.pageGroup.goNextPage(pageVo
                                        .getSys_pageID(), vo.getnPageId(), true,
                                        vo.getnPageType(), vo.getnPageModuleType());
                            }

                        }

                        return true;
                    default:
                        // 修改背景
                        setBtnBg();

                        // Other actions, such as move or cancel, reapply the background and return
                        // false, so the Button's own touch handling runs.
                        return false;
                }
                return true;
            }
        });
    }

    /***
     * 设置按钮背景
     **/
    private void setBtnBg() {
        FunctionPublic.setBackground(this, vo.getStyle_bgType(), vo.getStyle_bgPic(), vo.getStyle_bgColor());

        // The background may be absent after setBtnBg, so alpha is set only when one exists. The
        // percent is scaled to 0–255: "40" gives 40*255/100 = 102.
        if (this.getBackground() != null)
            getBackground().setAlpha(FunctionPublic.str2int(vo.getStyle_bgAlpha()) * 255 / 100);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean isOnMethod() {
        return false;
    }
}
