/*
 * Runs the "bind phone number" screen: it checks the typed phone number, fetches a picture
 * captcha, asks the server to send an SMS code, and then hands off to VertifySmsCode. Control
 * moves through web requests whose answers come back to MyHandler as messages keyed by WHAT_CODE
 * or WHAT_SMSCODE. The captcha dialog, the parsed regVo and the phone field are shared between the
 * click handlers and MyHandler. openId and bindingType are read once in onCreate and only passed
 * on to the next screen. A result of 1 from that screen is passed up and closes this one.
 */
package cn.cyrenia.vertify.activity.persion;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.BuyRegVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.widget.DialogWithPicValidate;
import cn.cyrenia.mcd.widget.MyEditText2;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.buy.BuyWebView;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机号
 */
public class BindPhone extends BaseAct implements View.OnClickListener {
    private RelativeLayout rel_topMenu;
    private Button btn_back;
    private TextView tv_secretLogin;
    private Button btn_login;
    private LinearLayout ll_thirdLogin;
    private Button btn_qq;
    private Button btn_wechat;
    private Button btn_weibo;
    private TextView tv_phoneIcon, tv_title;
    private MyEditText2 et_phone;
    private TextView tv_agreement;
    private TextView tv_agreement2;
    private TextView tv_msg;
    /**
     * Remote method names given to WebServicePool: getCode fetches the picture captcha, and
     * getLoginSmsCode asks the server to send the SMS code.
     */
    private String METHOD_CODE = "getCode", METHOD_SMSCODE = "getLoginSmsCode";
    private MyHandler handler;
    /**
     * Request ids passed to WebServicePool and returned as msg.what, which is how MyHandler tells
     * the captcha response from the SMS response.
     */
    private final int WHAT_CODE = 1, WHAT_SMSCODE = 2;
    /**
     * Parsed response of the latest captcha request; its image URL fills the captcha dialog.
     */
    private BuyRegVo regVo;
    /**
     * Kept as a field so that a new captcha response can dismiss the previous dialog before
     * building another, which keeps at most one on screen.
     */
    private DialogWithPicValidate dialogWithPicValidate;// 手机验证图片对话框
    /**
     * Taken from the starting Intent and not used here except to forward to VertifySmsCode; each
     * is null if the caller did not supply it.
     */
    private String bindingType, openId;//绑定类型和第三方id
    private String type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.secretfree_layout);
        openId = getIntent().getStringExtra("openId");
        bindingType = getIntent().getStringExtra("bindingType");
        initWidget();
    }

    /**
     * Reuses the secret-free login layout and changes it for binding: it hides the phone icon, the
     * password-login link and the third-party row, retitles the screen and relabels the main
     * button as "send code".
     */
    private void initWidget() {
        rel_topMenu = (RelativeLayout) findViewById(R.id.secretfree_rl_topmenubg);
        btn_back = (Button) findViewById(R.id.secretfree_btn_back);
        tv_secretLogin = (TextView) findViewById(R.id.secretfree_tv_secretlogin);
        btn_login = (Button) findViewById(R.id.secretfree_btn_login);
        btn_qq = (Button) findViewById(R.id.secretfree_btn_qq);
        btn_wechat = (Button) findViewById(R.id.secretfree_btn_wechat);
        btn_weibo = (Button) findViewById(R.id.secretfree_btn_weibo);
        loadDialog = createLoadingDialog(R.string.loaddata);
        ll_thirdLogin = (LinearLayout) findViewById(R.id.secretfree_ll_thirdlogin);
        tv_phoneIcon = (TextView) findViewById(R.id.secretfree_tv_phoneicon);
        tv_title = (TextView) findViewById(R.id.secretfree_tv_title);
        tv_agreement = (TextView) findViewById(R.id.p_reg_sms_tv_agreement);
        tv_agreement2 = (TextView) findViewById(R.id.p_reg_sms_tv_agreement2);
        tv_msg = (TextView) findViewById(R.id.secretfree_tv_msg);
        et_phone = (MyEditText2) findViewById(R.id.secretfree_et_phone);
        et_phone.isPhoneOpen(true);

        tv_phoneIcon.setVisibility(View.GONE);
        tv_msg.setText("注册即代表同意");
        tv_agreement2.setText(Html.fromHtml("<u>" + this.getResources().getString(R.string.app_name) + "使用协议" + "</u>"));
        loadDialog = createLoadingDialog(R.string.loaddata);
        tv_title.setText("绑定手机号");
        tv_secretLogin.setVisibility(View.GONE);
        ll_thirdLogin.setVisibility(View.GONE);
        btn_login.setText("发送验证码");
        et_phone.setHint("请输入手机号");

        if (!HQCHApplication.haveThirdLogin) {
            ll_thirdLogin.setVisibility(View.GONE);
        }

        // 隐藏不起作用的第三方入口
        if (StringUtil.isNull(HQCHApplication.mainActivity.clientBaseVo.getWeixinAppID())) {
            btn_wechat.setVisibility(View.GONE);
        }

        if (StringUtil.isNull(HQCHApplication.mainActivity.clientBaseVo.getQzoneAppID())) {
            btn_qq.setVisibility(View.GONE);
        }

        if (StringUtil.isNull(HQCHApplication.mainActivity.clientBaseVo.getSinaAppKey())) {
            btn_weibo.setVisibility(View.GONE);
        }

        ButtonColorFilter.setButtonFocusChanged(btn_qq);
        ButtonColorFilter.setButtonFocusChanged(btn_wechat);
        ButtonColorFilter.setButtonFocusChanged(btn_weibo);
        ButtonColorFilter.setButtonFocusChanged(btn_login);

        // 顶部按钮样式
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);

        // 按钮背景色跟随顶部颜色
        ((GradientDrawable) btn_login.getBackground()).setColor(FunctionPublic
                .convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));

        btn_back.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_qq.setOnClickListener(this);
        btn_wechat.setOnClickListener(this);
        btn_weibo.setOnClickListener(this);
        tv_secretLogin.setOnClickListener(this);

        tv_agreement.setOnClickListener(this);
        tv_agreement2.setOnClickListener(this);
        // Created last, before any click can be delivered, because getCode and getSmsCode hand
        // this handler to WebServicePool to receive their responses.
        handler = new MyHandler();
    }

    /**
     * Shows the loading dialog and sends an empty parameter map; the answer reaches MyHandler
     * under requestWhat. Called by the send button and again when the captcha image is tapped to
     * refresh it.
     */
    private void getCode(int requestWhat) {
        loadDialog.show();
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        WebServicePool netPool = new WebServicePool(requestWhat, handler, "json", map2Json(paramsMap),
                "http://ws.appservice.example", YYGYContants.BUY_SUBURL_MEMBER, METHOD_CODE);
        netPool.doRequest(netPool);
    }

    /**
     * Sends the trimmed phone, the captcha the user typed and type "2". It does not show the
     * loading dialog itself; the captcha dialog's OK button does that right after calling it.
     */
    private void getSmsCode(int requestWhat, String code) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("appId", "YOUR_APP_ID");
        paramsMap.put("phone", et_phone.getText().toString().trim());
        paramsMap.put("imageCode", code);
        paramsMap.put("type", "2");
        // verifyCode is derived from the same trimmed phone sent as "phone" and the same value
        // sent as "appId".
        paramsMap.put("verifyCode", ClientInitInfoHelpler.encryptByMD5(et_phone.getText().toString().trim(), "YOUR_APP_ID"));

        WebServicePool netPool = new WebServicePool(requestWhat, handler, "json", map2Json(paramsMap),
                "http://ws.appservice.example", YYGYContants.BUY_SUBURL_SMS, METHOD_SMSCODE);
        netPool.doRequest(netPool);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 (the VertifySmsCode screen) with result 1 counts as success; it is
        // passed up as result 1 and this screen closes. Any other result leaves the user here to
        // try again.
        if (requestCode == 1 && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.secretfree_btn_back:
                finish();
                break;
            //密码登录切换
            case R.id.secretfree_tv_secretlogin:
                finish();
                break;

            case R.id.secretfree_btn_login:
                // The phone is checked in two steps before any network call: empty gives one
                // toast, a bad format (PublicUtil.checkMobilePhoneNew) gives another, and only a
                // number that passes both reaches getCode.
                if (StringUtil.isNull(et_phone.getText().toString().trim())) {
                    initToast("请输入手机号码");
                    return;
                } else {
                    if(!PublicUtil.checkMobilePhoneNew(et_phone.getText().toString().trim())){
                        initToast("手机号码格式错误");
                        return;
                    }
                }
                getCode(WHAT_CODE);
                break;

            // Both agreement texts open the same BuyWebView page, whose URL is YYGY_USE_PROTOCOL
            // with the app name appended.
            case R.id.p_reg_sms_tv_agreement2:
            case R.id.p_reg_sms_tv_agreement:
                Intent itAgreement = new Intent(mContext, BuyWebView.class);
                itAgreement.putExtra("title", "使用协议");
                itAgreement.putExtra("urlStr", YYGYContants.YYGY_USE_PROTOCOL + this.getResources().getString(R.string.app_name));
                startActivity(itAgreement);
                break;
        }

    }

    /**
     * 消息处理器
     */
    class MyHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            msg.getData();
            // The service result arrives as a string under "soresult" in the message data. Each
            // branch hides the loading dialog first, so it also closes when the request fails.
            String soResult = msg.getData().getString("soresult");
            switch (msg.what) {
                case WHAT_CODE:
                    loadDialog.hide();
                    // 调用验证码工具类 start
                    if (checkResult(soResult, "验证码获取失败,请重试", null)) {
                        // Parsed only after checkResult accepts the response; on failure no dialog
                        // is built.
                        regVo = JsonParserBuy.parseJson2Vo(soResult, BuyRegVo.class);
                        // Tapping the captcha image calls getCode again, so a dialog may already
                        // be open when a new response arrives; dismissing it first stops dialogs
                        // from stacking.
                        if (dialogWithPicValidate != null) {
                            dialogWithPicValidate.dismiss();
                        }
                        dialogWithPicValidate = new DialogWithPicValidate.Builder(mContext)
                                .setPositiveButton(R.string.smsOk, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The input is trimmed first. Empty input prompts for a
                                        // code, and fewer than 4 characters prompts for a complete
                                        // one. For example "7a3" is rejected and "7a3k" goes on to
                                        // getSmsCode.
                                        if (StringUtil.isNull(dialogWithPicValidate.getText().toString().trim())) {
                                            initToast("请输入验证码");
                                            return;
                                        } else {
                                            if (dialogWithPicValidate.getText().toString().trim().length() < 4) {
                                                initToast("请输入完整验证码");
                                                return;
                                            }
                                        }

                                        getSmsCode(WHAT_SMSCODE, dialogWithPicValidate.getText().toString().trim());
                                        // The dialog is closed and the loading dialog shown only
                                        // after the SMS request has started; the WHAT_SMSCODE
                                        // branch hides the loading dialog again.
                                        dialogWithPicValidate.dismiss();
                                        loadDialog.show();
                                    }
                                }).setNegativeButton(R.string.smsCancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create();
                        // The image comes from regVo. Tapping it requests a fresh captcha through
                        // getCode, and that response comes back through WHAT_CODE, which replaces
                        // this dialog.
                        dialogWithPicValidate.setImageUrlSetting(regVo.getCodePngUrl(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getCode(WHAT_CODE);
                            }
                        });
                        dialogWithPicValidate.show();
                        // Done after show(): clearing FLAG_ALT_FOCUSABLE_IM and asking for the
                        // soft input to be always visible lets the keyboard open at once for
                        // typing the captcha.
                        dialogWithPicValidate.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        dialogWithPicValidate.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }

                    // 调用验证码工具类 end
                    break;
                case WHAT_SMSCODE:
                    loadDialog.hide();
                    if (YYGYContants.checkResult(soResult, "验证码发送失败", null)) {
                        initToast("验证码发送成功");
                        // On success it opens VertifySmsCode with the same trimmed phone, type "2"
                        // to match the request, and the binding extras from onCreate. Request code
                        // 1 is the one onActivityResult watches.
                        Intent it = new Intent(BindPhone.this, VertifySmsCode.class);
                        it.putExtra("phone", et_phone.getText().toString().trim());
                        it.putExtra("type", "2");
                        it.putExtra("bindingType", bindingType);
                        it.putExtra("openId", openId);
                        startActivityForResult(it, 1);
                    }
                    break;
            }
        }
    }
}
