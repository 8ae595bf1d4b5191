/*
 * Shows an activity's detail page in a WebView, after first asking a web service which activity a
 * given dynamic entry belongs to. onCreate reads the intent extras, wires the back button and
 * calls getDetail, which sends a JSON request; the reply comes back to MyHandler under the same
 * message code. The handler parses the reply and fills activityId, activityType and the title,
 * preferring intent extras over parsed values, and only then calls initWebView to build the page
 * URL and load it. On a failed or empty reply it shows an error overlay whose reload callback
 * sends the request again.
 */
package cn.cyrenia.vertify.activity.buy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.buy.BuyActivityDetailWvVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 店铺动态详情
 */
public class BuyActivityDetailWebView extends BaseAct
{
    private WebView mWebView;
    private ProgressBar progressBar;
    private String url;
    /**
     * Filled from intent extras; each may be null, and any that is set wins over the matching
     * value from the service reply.
     */
    private String dynamicId, actId, actType, actTitle;
    /**
     * Tags the outgoing request and is matched against msg.what when the reply arrives.
     */
    private final static int GET_ACTIVITY_DETAIL = 1;
    /**
     * Values placed in the page URL; they are assigned only in MyHandler, just before initWebView
     * runs.
     */
    private String activityId, activityType;
    /**
     * 活动标题及返回按钮
     */
    private TextView tv_title;
    private Button btn_back;

    private String userId;
    private MyHandler handler;
    private RelativeLayout rl_root;

    /**
     * Parsed service reply; stays null until a reply other than the two error strings arrives.
     */
    private BuyActivityDetailWvVo activityVo;
    /**
     * Loading overlay: hidden once page progress reaches 100, or switched to an error state with a
     * retry hook.
     */
    private LoadDataProgress load;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.buy_activitydetail_webview);
        //获取参数
        dynamicId = getIntent().getStringExtra("dynamicId");
        actId = getIntent().getStringExtra("activityId");
        actType = getIntent().getStringExtra("activityType");
        actTitle = getIntent().getStringExtra("activityTitle");
        btn_back = (Button) findViewById(R.id.buy_activity_detail_btn_back);
        tv_title = (TextView) findViewById(R.id.buy_activity_detail_tv_title);
        mWebView = (WebView) findViewById(R.id.buy_activity_detail_wv);
        load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        ButtonColorFilter.setButtonFocusChanged(btn_back);
        // Must exist before getDetail runs, because the request is given this handler to deliver
        // its reply.
        handler = new MyHandler();
        btn_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // The WebView is not loaded here; loading waits for the reply that supplies the activity
        // id and type.
        getDetail(GET_ACTIVITY_DETAIL);

    }

    //获取动态详情
    private void getDetail(int what)
    {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("appId", "YOUR_APP_ID");
        paramMap.put("dynamicId", dynamicId);
        // The what code passes through to the reply Message, which is how MyHandler tells which
        // request answered.
        WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(paramMap), "http://ws.service.example",
                YYGYContants.BUY_SUBURL_PRODUCT, "getActiveIdWithDynamicId");
        pool.doRequest(pool);
    }

    /**
     * 初始化详情（嵌套了WebView显示详情）
     */
    private void initWebView()
    {
        // A null user id becomes an empty string, so the URL ends in "userId=" instead of the text
        // "null".
        if (getInfo().getUserId() == null)
        {
            userId = "";
        } else
        {
            userId = getInfo().getUserId();
        }
        // Values are appended without URL encoding; with activityType "2", activityId "15" and no
        // user, the query ends "activityType=2&activityId=15&userId=".
        url = HQCHApplication.NEWFORM_SUBMIT + "/cms/activity_index.action?appId=YOUR_APP_ID&activityType=" + activityType + "&activityId=" + activityId + "&userId=" + userId;
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.buy_activity_detail_topmenubg);
        //动态设置背景颜色
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, layout);

        // No-cache mode together with clearCache below makes each opening fetch the page from the
        // network.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.requestFocus();
        mWebView.clearCache(true);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // 开启文件读取权限
        mWebView.getSettings().setAllowFileAccess(true);

        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlStr)
            {
                // For this scheme the text between the first and second colon becomes the product
                // id, e.g. "url-active:88" opens the product screen with id "88".
                if (urlStr.startsWith("url-active:"))
                {
                    String goodId = (urlStr.split(":"))[1];
                    Intent intent = new Intent(BuyActivityDetailWebView.this, BuyProductDetail.class);
                    intent.putExtra("id", goodId);

                    startActivity(intent);
                } else
                {
                    // Other links load in this same WebView; returning true means the WebView does
                    // not handle the navigation itself.
                    view.loadUrl(urlStr);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result)
            {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // Only full progress hides the overlay; intermediate values are ignored.
                if (newProgress == 100)
                {
                    load.hidden();
                }
            }
        });
        mWebView.loadUrl(url);
    }

    /**
     * Created in onCreate, so messages are handled on the main thread and handleMessage may update
     * views directly.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result = bundle.getString("soresult");
            if (msg.what == GET_ACTIVITY_DETAIL)
            {
                // Any result other than these two sentinel strings is treated as JSON to parse.
                if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result))
                {
                    // If neither the extra nor the parsed value exists, activityId or activityType
                    // keeps its previous value, which is null on the first reply.
                    activityVo = JsonParserUtil.parseJson2Vo(result, BuyActivityDetailWvVo.class);
                    //判断传进来的activityId和通过动态详情获得的activityId谁存在,亦或传进来的activityType跟通过动态详情获得的activityType谁存在，看哪个存在就把哪个赋值给mWebView的activityId和activityType
                    if (actId != null)
                    {
                        activityId = actId;
                    } else if (actId == null && activityVo.getActiveId() != null)
                    {
                        activityId = activityVo.getActiveId();
                    }

                    if (actType != null)
                    {
                        activityType = actType;
                    } else if (actType == null && activityVo.getActiveType() != null)
                    {
                        activityType = activityVo.getActiveType();
                    }

                    if (actTitle != null)
                    {
                        // When neither source has a title, the title text stays as set by the
                        // layout.
                        tv_title.setText("" + actTitle);
                    } else if (actTitle == null && activityVo.getActiveTitle() != null)
                    {
                        tv_title.setText("" + activityVo.getActiveTitle());
                    }

                    // Runs only after the fields are set; a successful retry calls it again,
                    // replacing the clients and reloading the page.
                    initWebView();
                } else
                {
                    load.showError(R.string.loadfail, true, false, "255");
                    load.setInterfaceRef(new IReloadDataProgress()
                    {
                        @Override
                        public void reloadData()
                        {
                            // Resends the same request; a successful reply then follows the normal
                            // path into initWebView.
                            getDetail(GET_ACTIVITY_DETAIL);
                        }
                    });
                }
            }
        }
    }
}
