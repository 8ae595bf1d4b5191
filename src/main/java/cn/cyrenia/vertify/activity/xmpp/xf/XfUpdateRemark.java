/*
 * Edits the remark a user keeps for one friend. The friend jid and the user jid arrive as intent
 * extras, and the confirm button sends them with the trimmed remark to the web service method
 * updateRemark. When checkResult accepts the reply, MyHandler sets result code 1 for the caller,
 * writes the new remark into the local roster database and closes the screen. Otherwise the screen
 * stays open.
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
import cn.cyrenia.mcd.db.manager.RoasterMessageDao;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改备注
 *
 */
public class XfUpdateRemark extends BaseAct implements View.OnClickListener {

    private EditText et_remark;

    private Button btn_sure;

    private Button btn_back;

    private RelativeLayout relativeLayout;

    private MyHandler handler;

    /**
     * Friend's jid without the server part; the server suffix is added only for the local database
     * row.
     */
    private String jid;

    /**
     * User jid sent to the server; the local row uses HQCHApplication.selfJid instead.
     */
    private String userJid;
    private final int UPDATE_REMARK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xf_update_remark);
        jid = getIntent().getStringExtra("jid");
        userJid = getIntent().getStringExtra("userJid");
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        et_remark = (EditText) findViewById(R.id.xf_et_remark);
        btn_sure = (Button) findViewById(R.id.xf_remark_btn_sure);
        btn_back = (Button) findViewById(R.id.xf_remark_btn_back);
        relativeLayout = (RelativeLayout) findViewById(R.id.xf_remark_topmenubg);
        btn_back.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        handler = new MyHandler();
       FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, relativeLayout);
    }

    /**
     * 修改备注
     */
    private void updateRemark(int what) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("friendJID", jid);
        paramsMap.put("userJID", userJid);
        paramsMap.put("remark", et_remark.getText().toString().trim());

        WebServicePool xmppRequestPool = new WebServicePool(what, handler, "json",
                map2Json(paramsMap),
                "http://service.example", YYGYContants.XMPP_MEG, "updateRemark");
        xmppRequestPool.doRequest(xmppRequestPool);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xf_remark_btn_back:
                finish();
                break;
            case R.id.xf_remark_btn_sure:
                updateRemark(UPDATE_REMARK);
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

            if (msg.what == UPDATE_REMARK) {
                // checkResult receives the failure and success texts; only a true result goes on
                // to change local data and close the screen.
                if (checkResult(result, "修改备注失败！", "修改备注成功！")) {
                    // Result code 1 tells a caller that started this screen for a result that the
                    // remark changed.
                    setResult(1);
                    RoasterInfoVo roasterInfoVo = new RoasterInfoVo();
                    roasterInfoVo.setAppId("YOUR_APP_ID");
                    // The local row is keyed by the full form: a jid of abc becomes abc@ followed
                    // by XMPP_SERVER_NAME.
                    roasterInfoVo.setRoasterJid(jid + "@" + HQCHApplication.XMPP_SERVER_NAME);
                    roasterInfoVo.setUserJid(HQCHApplication.selfJid);
                    roasterInfoVo.setRoasterRemark(et_remark.getText().toString().trim() + "");
                    // The row is written only after the server accepted the change, so the local
                    // remark follows the server; the remark is read again from the box at this
                    // point.
                    RoasterMessageDao.getInstance(XfUpdateRemark.this).saveOrUpdateRosterInfo(roasterInfoVo);
                    finish();
                }
            }
        }
    }
}
