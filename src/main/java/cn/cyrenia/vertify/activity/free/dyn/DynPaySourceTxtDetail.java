/*
 * Shows one paid-reading article, identified by the "sourceId" intent extra. It fetches the
 * article and renders its title, time, read count and favourite icon, and it loads the HTML body
 * into a WebView only when the article is free or already bought. Every request goes through
 * WebServicePool with a request code. MyHandler receives each reply, picks the branch by msg.what,
 * and updates the shared fields msgVo, mContent, isFav and isShow. Links tapped in the page are
 * routed by prefix to other screens. Page scripts can open the picture viewer through the
 * "jsclick" bridge. Coming back from any screen started for a result fetches the article again.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.dyn.Dyn5007ReturnVo;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.mcd.widget.DialogTwoBtn;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 资源付费文章详情
 */
public class DynPaySourceTxtDetail extends BaseAct implements View.OnClickListener {
    /**
     * Created in onCreate on the main thread, so reply handling and the view updates in
     * handleMessage run there.
     */
    private MyHandler handler;
    private LoadDataProgress load;
    /**
     * Remote method names passed to WebServicePool together with YYGYContants.PAY_READ_BASE. They
     * select between detail, favourite and unfavourite.
     */
    private final String METHOD_GETDETAIL = "getPayReadNews";
    private final String METHOD_FAV = "collectSource";
    private final String METHOD_UNFAV = "deletePayReadCollection";

    /**
     * Request codes passed as "what" to WebServicePool. MyHandler switches on msg.what against
     * these same values, so each must stay distinct.
     */
    private final int GETDETAIL_WHAT = 1;
    private final int FAV_WHAT = 2;
    private final int UNFAV_WHAT = 3;

    private RelativeLayout rel_topMenu;
    private TextView tv_menu_title, tv_title, tv_time, tv_readNum;
    private ImageView iv_fav;
    private WebView mWebView;

    /**
     * Sent as payReadContentId for the detail request and as sourceId for favourite, unfavourite
     * and the payment screen. It is null if the starting intent lacked "sourceId".
     */
    private String payReadContentId;// 资源付费id
    /**
     * "1" means favourited. Any other value, including null, shows the empty icon and makes a tap
     * send a favourite request.
     */
    private String isFav;
    /**
     * URL-encoded HTML body taken from the reply's main paragraph. It is decoded in initData
     * before being loaded.
     */
    private String mContent;
    boolean isClickPic = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paysource_txt_layout);
        payReadContentId = getIntent().getStringExtra("sourceId");
        handler = new MyHandler();
        initWidget();
        // The first fetch starts only after initWidget, because the reply handler uses load, the
        // text views and the WebView.
        getDetail(GETDETAIL_WHAT);
    }

    /**
     * 显示提示信息
     */
    private void showTheDialog() {
        // Shown when the article is paid and nobody is logged in. Yes opens the login screen; No
        // only dismisses.
        new DialogTwoBtn.Builder(this).setTitle(R.string.alertTitle).setMessage("请登录后查看您的权限")
                .setPositiveButton(R.string.alertYES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(DynPaySourceTxtDetail.this, YYGYContants.getLoginClass());
                        startActivity(intent);
                    }
                }).setNegativeButton(R.string.alertNO, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();

    }

    /**
     * @Title: initWidget
     * @Description: 初始化组件
     */
    private void initWidget() {
        this.rel_topMenu = (RelativeLayout) findViewById(R.id.dyn_pay_txt_topmenubg);
        this.tv_title = (TextView) findViewById(R.id.payread_txt_tv_title);
        this.tv_menu_title = (TextView) findViewById(R.id.dyn_pay_txt_title);
        this.tv_time = (TextView) findViewById(R.id.payread_txt_tv_time);
        this.tv_readNum = (TextView) findViewById(R.id.payread_txt_tv_readnum);
        this.iv_fav = (ImageView) findViewById(R.id.payread_txt_iv_collection);
        this.load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        this.mWebView = (WebView) findViewById(R.id.payread_txt_webView);

        findViewById(R.id.dyn_pay_txt_btn_back).setOnClickListener(this);
        this.iv_fav.setOnClickListener(this);

        // 清除缓存
        mWebView.clearCache(true);
        // 设置顶部菜单背景颜色
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);

        WebSettings webSettings = mWebView.getSettings();
        // 支持插件
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // 设置是否允许js在浏览器中打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置布局方式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        // 优先使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);


        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setDefaultTextEncodingName("UTF-8");
        // 是否允许访问文件
        webSettings.setAllowFileAccess(false);
        webSettings.setDomStorageEnabled(true);
        // 设置隐藏竖直滚动条
        mWebView.setVerticalScrollBarEnabled(false);
        // 清除缓存
        mWebView.clearCache(true);
        // Exposes this activity to page scripts under the name "jsclick". Only methods marked
        // @JavascriptInterface, here showImage, are callable from the page.
        mWebView.addJavascriptInterface(this, "jsclick");

        // Routes every link the page tries to open. Prefixes are tested in order and the first
        // match wins. Anything unmatched goes to the system as ACTION_VIEW.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // "video:" is six characters, so substring(6) strips it. For example,
                // "video:abc.mp4" passes "abc.mp4" as videourl.
                if (url.startsWith("video:")) {// 文章中的视频链接
                    Intent intent = new Intent(DynPaySourceTxtDetail.this, DynVideoWebView.class);
                    intent.putExtra("videourl", url.substring(6));
                    startActivity(intent);
                } else if (url.startsWith("msg:")) {// js传来的参数
                    Intent intent = new Intent(DynPaySourceTxtDetail.this, DynSubComment.class);
                    intent.putExtra("id", msgVo.getId());
                    startActivityForResult(intent, 2);
                } else if (url.startsWith(YYGYContants.URL_NEWS)) {// 内链类型---资讯
                    // The remainder after the news prefix is taken as the article id. The id is
                    // wrapped in a Dyn5007ReturnVo and opened as type 3.
                    String n = url.substring(YYGYContants.URL_NEWS.length(), url.length());
                    Dyn5007ReturnVo vo = new Dyn5007ReturnVo();
                    vo.setId(n);
                    Intent intent = new Intent(HQCHApplication.mainActivity, DynMsgDetail.class);
                    intent.putExtra("type", 3);
                    Bundle bund = new Bundle();
                    bund.putSerializable("vo", vo);
                    intent.putExtra("bund", bund);
                    startActivity(intent);
                } else if (url.startsWith(YYGYContants.URL_TAOBAO)) {
                    if (!FunctionPublic.checkPackage("com.taobao.taobao", DynPaySourceTxtDetail.this)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("http://" + url.substring(YYGYContants.URL_TAOBAO.length(), url.length())));
                        startActivity(intent);
                    } else { // 如果设备安装了淘宝的app则直接跳转
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url.substring(YYGYContants.URL_TAOBAO.length(), url.length())));
                        intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                        startActivity(intent);
                    }
                } else if (url.startsWith(YYGYContants.URL_PRODUCT)) {// 商品按钮
                    // The remainder after the product prefix is the product id handed to
                    // BuyProductDetail.
                    String pId = url.substring(YYGYContants.URL_PRODUCT.length(), url.length());
                    Intent intent = new Intent(HQCHApplication.mainActivity, BuyProductDetail.class);
                    intent.putExtra("id", pId);
                    startActivity(intent);
                } else if (url.startsWith(YYGYContants.URL_FORM)) {
                    // The remainder after the form prefix is the form id. jumpType 1 goes along
                    // with it to DynMsgSubmit3011Act.
                    String formId = url.substring(YYGYContants.URL_FORM.length(), url.length());
                    Intent intent = new Intent(HQCHApplication.mainActivity, DynMsgSubmit3011Act.class);
                    intent.putExtra("formId", formId);
                    intent.putExtra("jumpType", 1);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
                // Returning true stops the WebView from loading any clicked URL itself, so every
                // link leaves through one of the branches above.
                return true;
            }
        });

    }

    /**
     * 获取详情
     *
     * @param what
     */
    private void getDetail(int what) {
        Map<String, Object> parames = new HashMap<String, Object>();
        parames.put("appId", "YOUR_APP_ID");
        // getUserId() is null when not logged in. The request is still sent, and the reply's
        // isPay/isBuy then drive initData.
        parames.put("memberId", getInfo().getUserId());
        parames.put("payReadContentId", payReadContentId);
        WebServicePool wsPool = new WebServicePool(what, handler, "json",
                map2Json(parames), "http://ws.app.example", YYGYContants.PAY_READ_BASE, METHOD_GETDETAIL);
        wsPool.doRequest(wsPool);
    }

    /**
     * 收藏
     *
     * @param what
     */
    private void fav(int what) {
        Map<String, Object> parames = new HashMap<String, Object>();
        parames.put("appId", "YOUR_APP_ID");
        parames.put("memberId", getInfo().getUserId());
        parames.put("sourceId", payReadContentId);
        // fav and unfav send the same parameters and differ only in the remote method name.
        parames.put("type", "1");
        WebServicePool wsPool = new WebServicePool(what, handler, "json",
                map2Json(parames), "http://ws.app.example", YYGYContants.PAY_READ_BASE, METHOD_FAV);
        wsPool.doRequest(wsPool);
    }

    /**
     * 取消收藏
     *
     * @param what
     */
    private void unfav(int what) {
        Map<String, Object> parames = new HashMap<String, Object>();
        parames.put("appId", "YOUR_APP_ID");
        parames.put("memberId", getInfo().getUserId());
        parames.put("sourceId", payReadContentId);
        parames.put("type", "1");
        WebServicePool wsPool = new WebServicePool(what, handler, "json",
                map2Json(parames), "http://ws.app.example", YYGYContants.PAY_READ_BASE, METHOD_UNFAV);
        wsPool.doRequest(wsPool);
    }

    /**
     * Binds the fetched article to the screen and decides whether to show the body. isShow becomes
     * true when isPay is not "1", or when isPay is "1" and isBuy is not "0". For example, isPay
     * "1" with isBuy "0" and a logged-in user raises the payment dialog and leaves the body
     * unloaded.
     */
    private void initData(DynMsgListReturnVo vo) {

        // Checked apart from the branch below. A paid article with no user gets the login prompt,
        // and the payment dialog is skipped because it needs a user id.
        if ("1".equals(vo.getIsPay()) && getInfo().getUserId() == null) {
            showTheDialog();// 需要登陆
        }

        if ("1".equals(vo.getIsPay())) {
            if ("0".equals(vo.getIsBuy())) {// 没有权限的
                if (getInfo().getUserId() != null) {
                    new DialogTwoBtn.Builder(this).setTitle(R.string.alertTitle).setMessage(vo.getPayTip() + "")
                            .setPositiveButton(R.string.alertYES, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Checked again at click time. Without a user id this opens
                                    // the login screen instead of the payment screen.
                                    if (isLogin()) {
                                        Intent intent = new Intent(DynPaySourceTxtDetail.this,
                                                DynPaySourceOrderPay.class);
                                        intent.putExtra("type", "1");
                                        intent.putExtra("sourceId", payReadContentId);
                                        // Request code 1. After the payment screen closes,
                                        // onActivityResult fetches the article again, and a bought
                                        // article then gets isShow set.
                                        startActivityForResult(intent, 1);
                                    }
                                }
                            }).setNegativeButton(R.string.alertNO, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create().show();
                }
            } else {
                // isShow is only ever set to true here and at the line below, so once the body has
                // been shown it stays enabled on later fetches.
                isShow = true;
            }
        } else {
            isShow = true;
        }

        tv_menu_title.setText(vo.getTitle());
        tv_title.setText(vo.getTitle());
        tv_time.setText(vo.getCreateTime());
        tv_readNum.setText("阅读： " + vo.getBrowseCount());
        // Recorded from the server so that a tap on the icon knows whether to favourite or
        // unfavourite.
        isFav = vo.getIsCollection();
        if ("1".equals(vo.getIsCollection()))
            iv_fav.setImageResource(R.drawable.icon_liked);
        else
            iv_fav.setImageResource(R.drawable.icon_like);

        if (isShow) {
            try {
                // URLDecoder also turns '+' into a space. If decoding throws, the trace is printed
                // and the WebView stays blank.
                String content = URLDecoder.decode(mContent, "utf-8");
                // The body is loaded as an HTML string with no base URL. Links in it still pass
                // through shouldOverrideUrlLoading above.
                mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    private DynMsgListReturnVo msgVo;
    private boolean isShow = false;

    @JavascriptInterface
    public void showImage(final int clickPos, String source) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isClickPic = true;
                Intent intent = new Intent(mContext, PhotoViewPagerActivity.class);
                intent.putExtra(PhotoViewPagerActivity.PARAM_PICURLS, msgVo.getPics());
                intent.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, clickPos);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy(), and destroy() runs only when
        // that parent is a ViewGroup.
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mWebView);
                mWebView.destroy();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores the WebView's state, such as its back/forward list, in the outgoing bundle.
        mWebView.saveState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView's own processing together with the activity; onResume restarts it.
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dyn_pay_txt_btn_back:
                finish();
                break;
            case R.id.payread_txt_iv_collection:
                // isLogin sends a logged-out user to the login screen, and no request is made.
                if (isLogin()) {
                    // The current isFav picks the request. The icon and isFav change only when the
                    // reply succeeds.
                    if ("1".equals(isFav)) {//取消收藏
                        unfav(UNFAV_WHAT);
                    } else {
                        fav(FAV_WHAT);//收藏
                    }
                }
                break;
        }
    }

    /**
     * 登陆判断
     */
    private boolean isLogin() {
        // Has a side effect: when no user id is stored, it starts the login screen before
        // returning false.
        if (getInfo().getUserId() == null) {
            Intent intent = new Intent(this, YYGYContants.getLoginClass());
            startActivity(intent);
            return false;
        } else
            return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fetches again for every request code and result, including a cancelled payment or
        // comment screen, so the page reflects any server-side change.
        getDetail(GETDETAIL_WHAT);
    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that comes after the user has left changes nothing.
            if (isFinishing())
                return;

            Bundle data = msg.getData();
            // The server reply text arrives under the "soresult" key of the message bundle.
            String jsonString = data.getString("soresult");

            switch (msg.what) {

                case GETDETAIL_WHAT:// 获取数据
                    // The loading widget is hidden for every detail reply before the result is
                    // checked.
                    load.hidden();

                    // On failure the load widget shows a failure state. Its reload callback shows
                    // loading again and repeats the same request.
                    if (YYGYContants.checkResult(jsonString)) {
                        DynMsgListReturnVo vo = (DynMsgListReturnVo) JsonParserDyn.parseJson2Vo(jsonString, DynMsgListReturnVo.class);
                        // An unparseable reply leaves the screen unchanged, with no error state.
                        if (vo != null) {
                            msgVo = vo;
                            // mContent must be set before initData, because initData decodes it to
                            // build the page.
                            mContent = msgVo.getMainPara();
                            initData(msgVo);
                        }
                    } else {
                        load.show(R.string.loadfail, true, false, "255");
                        load.setInterfaceRef(new IReloadDataProgress() {
                            @Override
                            public void reloadData() {
                                load.show(R.string.loaddata, true, true, "255");
                                getDetail(GETDETAIL_WHAT);
                            }
                        });
                    }
                    break;

                case FAV_WHAT:// 收藏
                    // The icon and isFav are updated only when checkResult accepts the reply. The
                    // two strings are the failure and success messages passed to it.
                    if (checkResult(jsonString, "收藏失败，请重试", "收藏成功")) {
                        iv_fav.setImageResource(R.drawable.icon_liked);
                        isFav = "1";
                    }
                    break;

                case UNFAV_WHAT:// 取消收藏
                    if (checkResult(jsonString, "取消收藏失败，请重试", "取消收藏成功")) {
                        iv_fav.setImageResource(R.drawable.icon_like);
                        isFav = "0";
                    }
                    break;
            }
        }

    }
}
