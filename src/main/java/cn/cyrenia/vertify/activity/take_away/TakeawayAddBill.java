/*
 * Collects an invoice title and, for company invoices, a tax number, then submits them to the
 * takeaway web service under the addInvoice method name. It either creates a new invoice or
 * updates an existing one. onCreate reads the launching Intent to pick the mode, initWidget wires
 * the views and applies that mode, and onClick sends taps to the type toggles or to validation.
 * checkParameter validates the fields and calls getData, which posts the request, and MyHandler
 * handles the reply and on success returns result code 1 to the caller and closes. invoiceType,
 * lookUp and taxNumber are shared state: the toggles and validation write them, and getData reads
 * them.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.HashMap;
import java.util.Map;

/**
 * Description 外卖订单--新增发票
 */
public class TakeawayAddBill extends BaseAct implements View.OnClickListener {
    /**
     * Request code passed to WebServicePool and echoed back as msg.what, so MyHandler can match
     * the save reply.
     */
    private final int CHANGE_WHAT = 1;
    private RelativeLayout rel_topMenu;
    private Button btn_back;
    private LinearLayout ll_person, ll_company, ll_suihao;
    private EditText et_suihao, et_taitou;
    private TextView tv_save, tv_title;
    private ImageView iv_company, iv_person;
    /**
     * In edit mode the invoice type cannot be switched, and the request also carries invoiceId.
     */
    private boolean isEdit;
    private MyHandler handler;
    private String invoiceId;
    /**
     * Holds "1" for a company invoice and "2" for a personal one; checkCompany and checkPerson set
     * it, and checkParameter and getData read it.
     */
    private String invoiceType;
    private String lookUp;
    private String taxNumber;
    /**
     * Web service method name sent with every save request from this screen.
     */
    public static final String INVOICELIST = "addInvoice";
    /**
     * Result code returned to the launching activity after a successful save.
     */
    private final int BACK_LIST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.takeaway_add_bill_layout);
        // Any isEdit value other than "0" selects edit mode, which prefills the form from the four
        // invoice extras; in add mode those fields stay null until the form is filled in.
        isEdit = !getIntent().getStringExtra("isEdit").equals("0");
        if (isEdit) {
            invoiceId = getIntent().getStringExtra("invoiceId");
            invoiceType = getIntent().getStringExtra("invoiceType");
            lookUp = getIntent().getStringExtra("lookUp");
            taxNumber = getIntent().getStringExtra("taxNumber");
        }
        // Created in onCreate on the main thread, so replies are handled on the thread that may
        // touch the views and the dialog.
        handler = new MyHandler();
        // The dialog is shown in getData and hidden again in MyHandler when the reply arrives.
        loadDialog = createLoadingDialog(R.string.loaddata);
        initWidget();
    }

    private void initWidget() {
        rel_topMenu = (RelativeLayout) findViewById(R.id.takeaway_addbill_topmenubg);
        btn_back = (Button) findViewById(R.id.takeaway_addbill_btn_back);
        ll_person = (LinearLayout) findViewById(R.id.takeaway_addbill_ll_type_person);
        ll_company = (LinearLayout) findViewById(R.id.takeaway_addbill_ll_type_company);
        et_suihao = (EditText) findViewById(R.id.takeaway_addbill_et_suihao);
        et_taitou = (EditText) findViewById(R.id.takeaway_addbill_et_taitou);
        tv_save = (TextView) findViewById(R.id.takeaway_addbill_tv_save);
        iv_person = (ImageView) findViewById(R.id.takeaway_addbill_iv_person);
        iv_company = (ImageView) findViewById(R.id.takeaway_addbill_iv_company);
        ll_suihao = (LinearLayout) findViewById(R.id.takeaway_addbill_ll_suihao);
        tv_title = (TextView) findViewById(R.id.takeaway_addbill_tv_title);


        //头部颜色设置
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);

        btn_back.setOnClickListener(this);
        ll_company.setOnClickListener(this);
        ll_person.setOnClickListener(this);
        tv_save.setOnClickListener(this);

        et_taitou.requestFocus();

        // In edit mode the saved type is fixed: the chosen box gets a fixed background color and
        // the other option's row is hidden. For example, invoiceType "1" checks company and hides
        // the personal row, and onClick then ignores type taps.
        if (isEdit) {
            tv_title.setText("编辑发票信息");

            et_suihao.setText(taxNumber);
            et_taitou.setText(lookUp);
            // Moves the cursor to the end of the prefilled title.
            et_taitou.setSelection(et_taitou.getText().length());

            if ("1".equals(invoiceType)) {
                checkCompany();
                iv_company.setBackgroundColor(FunctionPublic.convertColor("7F999999"));

                ll_person.setVisibility(View.GONE);
            } else {
                checkPerson();
                iv_person.setBackgroundColor(FunctionPublic.convertColor("7F999999"));

                ll_company.setVisibility(View.GONE);
            }
        } else {
            // New invoices start as company type, which also shows the tax-number row.
            checkCompany();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takeaway_addbill_btn_back:
                // peekDecorView can return null before the window has a decor view, so the
                // keyboard is hidden only when a window token is available.
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
                break;
            case R.id.takeaway_addbill_ll_type_company:
                // Returning here keeps the type fixed in edit mode.
                if (isEdit) {
                    return;
                }
                checkCompany();
                break;
            case R.id.takeaway_addbill_ll_type_person:
                if (isEdit) {
                    return;
                }
                checkPerson();
                break;
            case R.id.takeaway_addbill_tv_save:
                checkParameter();
                break;
            default:
                break;
        }
    }

    /**
     * Marks company as the chosen type. Its box gets the checked image on the theme color, the
     * personal box is reset, the tax-number row is shown and invoiceType becomes "1".
     */
    private void checkCompany() {
        iv_company.setImageResource(R.drawable.bg_checked_syscolor);
        iv_company.setBackgroundColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));

        iv_person.setImageResource(R.drawable.bg_checkbox);
        iv_person.setBackgroundColor(FunctionPublic.convertColor("ffffff"));

        ll_suihao.setVisibility(View.VISIBLE);
        invoiceType = "1";
    }

    /**
     * Mirror of checkCompany that hides the tax-number row and sets "2". Any text left in the tax
     * field is still read and sent by checkParameter.
     */
    private void checkPerson() {
        iv_person.setImageResource(R.drawable.bg_checked_syscolor);
        iv_person.setBackgroundColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));

        iv_company.setImageResource(R.drawable.bg_checkbox);
        iv_company.setBackgroundColor(FunctionPublic.convertColor("ffffff"));

        ll_suihao.setVisibility(View.GONE);
        invoiceType = "2";
    }

    /**
     * Both fields are trimmed first, so a title of only spaces counts as empty. The title is
     * always required, and the tax number is required only when invoiceType is "1". Each failed
     * check shows a toast and returns before any request is made.
     */
    private void checkParameter() {
        lookUp = et_taitou.getText().toString().trim();
        taxNumber = et_suihao.getText().toString().trim();
        if (lookUp.length() <= 0) {
            HQCHApplication.instance.initToast("抬头不能为空", 0);
            return;
        }

        if ("1".equals(invoiceType) && taxNumber.length() <= 0) {
            HQCHApplication.instance.initToast("税号不能为空", 0);
            return;
        }
        getData(CHANGE_WHAT);
    }

    /**
     * Builds the request body from the shared fields and sends it. invoiceId is added only in edit
     * mode, so only edit requests carry it.
     */
    private void getData(int what) {
        loadDialog.show();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "10737631");
        map.put("memberId", getInfo().getUserId());
        map.put("invoiceType", invoiceType);
        map.put("lookUp", lookUp);
        map.put("taxNumber", taxNumber);
        if (isEdit)
            map.put("invoiceId", invoiceId);
        WebServicePool request = new WebServicePool(what, handler, "json",
                //拼接传送给服务器的数据
                map2Json(map),
                //wsdl地址
                "http://ws.takeaway.example",
                //外网路径
                YYGYContants.TAKE_AWAY,
                INVOICELIST);
        // The loading dialog shown above stays up until MyHandler hides it.
        request.doRequest(request);
    }

    /**
     * 监听网络请求回调
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The raw reply text arrives under the soresult key of the message bundle.
            String result = msg.getData().getString("soresult");
            //handler处理消息的类型
            switch (msg.what) {
                case CHANGE_WHAT:
                    // checkResultShowRet is given the reply and a network-error message. When it
                    // returns true, the caller gets result code BACK_LIST with an empty Intent and
                    // this screen closes. When it returns false, the dialog is only hidden, so the
                    // form stays open for another try.
                    if (checkResultShowRet(result, "网络错误")) {
                        loadDialog.hide();

                        Intent i = new Intent();
                        setResult(BACK_LIST, i);
                        finish();
                    } else {
                        loadDialog.hide();
                    }
                    break;
            }
        }

    }

}
