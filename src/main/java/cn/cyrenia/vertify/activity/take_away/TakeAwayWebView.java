/*
 * Displays the web page whose url arrives in the intent, with the app name appended as a name
 * query parameter. initWebView turns caching off, enables JavaScript and DOM storage, consumes
 * every in-page link so the first page stays shown, and hides the loading widget once progress
 * reaches 100.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.support.annotation.Nullable;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;

public class TakeAwayWebView extends BaseAct {
    
    private String url;

    private WebView mWebView;
    private Button btn_back;
    //加载控件
    private LoadDataProgress load;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.takeaway_webview_layout);
        this.url = this.getIntent().getStringExtra("url");
        initWidget();
    }

    /**
     * 初始化控件
     */
    private void initWidget(){
        btn_back = (Button) findViewById(R.id.takeaway_webview_btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(R.id.takeaway_webview_webview);
        load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        initWebView();
    }

    //设置WebView的功能
    private void initWebView() {
        // LOAD_NO_CACHE together with clearCache(true) makes each visit fetch the page from the
        // network.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.requestFocus();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.clearCache(true);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");


        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Returning true claims every navigation, so tapping a link inside the page loads
            // nothing and the first page stays.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 页面内的链接跳转不处理
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            // Progress runs from 0 to 100, and the loading widget is hidden only at 100, so a load
            // that never completes leaves it showing.
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // 当加载到100%的时候 进度条自动消失
                if (progress == 100) {
                    load.hidden();
                }
            }
        });
        // For a url of /menu this loads /menu?name= followed by the app_name string.
        mWebView.loadUrl(url + "?name=" + getString(R.string.app_name));
    }
}
