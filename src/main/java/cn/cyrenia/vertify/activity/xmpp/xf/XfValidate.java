/*
 * Collects the verification note sent with a friend request. The target jid comes from the intent,
 * and the user's own id is the part of HQCHApplication.selfJid before the at sign. The confirm
 * button posts both, with the trimmed note, to the web service method addOfroster. MyHandler
 * closes the screen once checkResult accepts the reply and otherwise leaves it open for another
 * try.
 */
package cn.cyrenia.vertify.activity.xmpp.xf;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加好友时填写验证信息
 *
 */
public class XfValidate extends BaseAct implements View.OnClickListener {
    private EditText et_validate;

    private Button btn_back;

    private Button btn_save;

    private RelativeLayout top_layout;

    private String nickName;// 昵称

    private MyHandler handler;

    /**
     * Bare friend jid from the intent, in the form the server request sends.
     */
    private String JID;// 好友jid

    /**
     * Friend jid with the server name appended.
     */
    private String jid;

    private String userJid;

    private static final int ADD_ROSTER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xf_valiate);

        nickName = getInfo().getUserNikeName();
        JID = getIntent().getStringExtra("jid");
        jid = JID + "@" + HQCHApplication.XMPP_SERVER_NAME;
        // Keeps only the text before the first at sign: abc@host gives abc, and a value with no at
        // sign is used whole.
        userJid=HQCHApplication.selfJid.split("@")[0];

        handler = new MyHandler();

        initView();
    }

    private void initView() {

        et_validate = (EditText) findViewById(R.id.xf_et_sign);
        btn_back = (Button) findViewById(R.id.xf__validate_btn_back);
        btn_save = (Button) findViewById(R.id.xf_validate_btn_sure);
        top_layout = (RelativeLayout) findViewById(R.id.xf_validate_topmenubg);

        btn_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);

       FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, top_layout);
    }

    /**
     * 添加好友请求
     */
    private void addRoster(int what) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("userJID", userJid);
        paramsMap.put("friendJID", JID);
        // The note typed on this screen travels in the remark field of the request.
        paramsMap.put("remark", et_validate.getText().toString().trim());

        WebServicePool xmppRequestPool = new WebServicePool(what, handler, "json",
                map2Json(paramsMap),
                "http://service.example", YYGYContants.XMPP_MEG, "addOfroster");
        xmppRequestPool.doRequest(xmppRequestPool);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xf__validate_btn_back:
                finish();
                break;
            case R.id.xf_validate_btn_sure:
                addRoster(ADD_ROSTER);
                break;

            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result = msg.getData().getString("soresult");
            if (msg.what == ADD_ROSTER) {
                // checkResult receives the failure and success texts; on failure the screen stays
                // open so the user can send the request again.
                if (checkResult(result, "添加失败，请重试", "添加成功")) {
                    finish();
                }
            }
        }
    }

}
