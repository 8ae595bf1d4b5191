/*
 * Shows a dynamic form page in a WebView whose address comes from a web service lookup by form id,
 * and lets the page upload a picked image and share the form. onCreate reads a JSON form
 * description or a bare form id from the intent and calls getData. MyHandler receives the reply on
 * the UI thread, decodes the returned page and share URLs, and only then calls initWidget to build
 * the title bar and load the page. Upload requests from the page go through ReWebViewClient to
 * selectImage and come back through onActivityResult, which compresses the picture and answers the
 * pending WebView callback.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.imge.ImgUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.dyn.Dyn3011Vo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.JavaScriptObject;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.ReWebChomeClient;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.share.ShareAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class DynMsgSubmit3011Act extends BaseAct implements View.OnClickListener, ReWebChomeClient.OpenFileChooserCallBack, ReWebChomeClient.OnReceivedTitleCallBack {
    private WebView mWebView;
    private Button btn_left;
    private Button btn_right;
    private TextView tv_title;
    private RelativeLayout rel_menubg;

    private final String METHOD_GETURL = "getDynFormInfo";

    /**
     * MyHandler only processes messages whose what equals this value, the same id getData passes
     * to WebServicePool.
     */
    private final int WHAT_GETURL = 1;

    private MyHandler handler;

    /**
     * Form data from the intent, or built from formId; it supplies the share flag, page title,
     * main title and icon, while the loaded URLs come from dyn3011Vo.
     */
    private Dyn3011Vo itemVo;

    /**
     * Parsed server reply; only its appUrl and shareUrl are read, after URL-decoding in MyHandler.
     */
    private Dyn3011Vo dyn3011Vo;
    private String urlStr; // url

    private LoadDataProgress load;

    /**
     * URL-decoded share link from the reply, used as the base of the share target in onClick.
     */
    private String shareUrl;

    private String shareTitle;

    /**
     * 文件路径、输出路径
     */
    private String mCameraFilePath = Environment.getExternalStorageDirectory().getPath() + "/temp.jpg";
    /**
     * 小于L的上传
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * 大于L的上传
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * 相册
     */
    public final static int SELECT_PICTURE_SHARE = 0;
    public final static int SELECT_PICTURE_SHARE_KIT = 1;
    //拍照
    public final static int REQUEST_CAMERA = 2;
    //选择小于L的上传
    private final int RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP = 3;
    //选择大于等于L的上传
    private final int RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP = 4;

    /**
     * Callback from the openFileChooserCallBack path; ReOnCancelListener answers it with null when
     * the option dialog is dismissed.
     */
    private ValueCallback mUploadMsg;
    public File mCameraFile;
    public Uri photoUri;
    /**
     * 压缩后的图片路径
     */
    String compressPath = "";
    private String formId;

    /**
     * Also decides whether onReceiveTitle may replace the title bar text.
     */
    int jumpType = 0;//0：由json参数打开，其他：由formId打开

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dyn_msgsubmit3011);
        jumpType = getIntent().getIntExtra("jumpType", 0);
        // A missing "json" extra (jumpType 0) or an empty formId (any other jumpType) ends the
        // activity before any request is sent.
        if (jumpType == 0) {
            String json = getIntent().getStringExtra("json");
            if (json == null) {
                finish();
                return;
            }
            itemVo = JsonParserUtil.parseJson2Vo(json, Dyn3011Vo.class);
            formId = itemVo.getFormId();
        } else {
            formId = getIntent().getStringExtra("formId");
            if (StringUtil.isNull(formId)) {
                finish();
                return;
            } else {
                // A bare form id gets a minimal itemVo; isShare 0 keeps the share button hidden in
                // initWidget.
                itemVo = new Dyn3011Vo();
                itemVo.setFormId(formId);
                itemVo.setIsShare(0);
                itemVo.setAppUrl(YYGYContants.YYGY_NEWFORM_SUBMIT + "appId=YOUR_APP_ID&formId=" + formId);
            }
        }
        // These shared statics feed the share button, so they are cleared here to stop values left
        // by an earlier form from reaching this one.
        YYGYContants.CURRENT_ANSWERID = null;
        YYGYContants.CURRENT_SHARECONTENT = null;
        load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        handler = new MyHandler();
        // No widget setup happens here; it waits for the web service reply handled in MyHandler.
        getData(WHAT_GETURL);
    }

    private void getData(int what) {
        // The request body is the JSON of appId and formId; the reply arrives asynchronously on
        // handler under the message id what.
        Map<String, Object> requestDataMap = new HashMap<String, Object>();
        requestDataMap.put("appId", "YOUR_APP_ID");
        requestDataMap.put("formId", formId);
        WebServicePool pool = new WebServicePool(what,
                handler, "json", map2Json(requestDataMap),
                "http://ws.service.example", YYGYContants.subMsgUrl, METHOD_GETURL);
        pool.doRequest(pool);
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initWidget() {
        // Runs only after a successful reply, so urlStr and shareUrl are already set when the page
        // loads.
        rel_menubg = (RelativeLayout) findViewById(R.id.dyn_msgsubmit3011_rel);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_menubg);
        mWebView = (WebView) findViewById(R.id.dyn_msgsubmit3011_webview);
        btn_left = (Button) findViewById(R.id.dyn_msgsubmit3011_btn_left);
        btn_right = (Button) findViewById(R.id.dyn_msgsubmit3011_btn_right);
        if (itemVo.getIsShare() == 1) {
            btn_right.setVisibility(View.VISIBLE);
        } else {
            btn_right.setVisibility(View.GONE);
        }
        tv_title = (TextView) findViewById(R.id.dyn_msgsubmit3011_tv_title);
        tv_title.setText(itemVo.getPageTitle());
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        mWebView.requestFocus();
        // The cache is emptied first, so LOAD_CACHE_ELSE_NETWORK cannot serve files stored by an
        // earlier visit on this first load.
        mWebView.clearCache(true);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings()
                .setLayoutAlgorithm(
                        WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setUseWideViewPort(true); // 页面自适应
        mWebView.getSettings().setLoadWithOverviewMode(true);//flase适应手机，true适应webview
        // On SDK 19 or above, TEXT_AUTOSIZING replaces the NARROW_COLUMNS layout set just above.
        if (YYGYContants.SDK >= 19) {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
        mWebView.setWebViewClient(new WebViewClient() {

            /**
             * https请求的处理方法：证书无效时中止加载
             */
            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the loading indicator after every finished page load, including later
                // navigations inside the form.
                load.hidden();
            }
        });

        // ReWebViewClient is what routes the page's file inputs to selectImage.
        mWebView.setWebChromeClient(new ReWebViewClient());
        // Page scripts can call JavaScriptObject methods through the global name requestFromJs.
        mWebView.addJavascriptInterface(new JavaScriptObject(mContext), "requestFromJs");
        mWebView.loadUrl(urlStr);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mWebView is still null when onCreate finished early or no successful reply ever arrived,
        // since only initWidget assigns it.
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dyn_msgsubmit3011_btn_left:
                finish();
                break;
            case R.id.dyn_msgsubmit3011_btn_right: {
                Intent intent = new Intent(this,
                        ShareAct.class);
                Bundle bundle = new Bundle();
                // A title pushed into CURRENT_SHARECONTENT after the screen opened wins over the
                // form's main title.
                if (YYGYContants.CURRENT_SHARECONTENT != null)
                    shareTitle = YYGYContants.CURRENT_SHARECONTENT;
                else
                    shareTitle = itemVo.getMainTitle();
                // For example, title Survey and app name Forms give the share text "Survey"
                // <<Forms>> with the title in quotes and a trailing space.
                String shareContent = "\"" + shareTitle + "\" <<" + getString(R.string.app_name) + ">> ";

                String targetUrl = shareUrl;
                // A share URL ending in ?formId=7 with answer id 42 becomes ?formId=7&answerId=42,
                // so the shared link points at the submitted answer.
                if (StringUtil.isNotNull(YYGYContants.CURRENT_ANSWERID)) {
                    targetUrl += "&answerId=" + YYGYContants.CURRENT_ANSWERID;
                }

                bundle.putString("targetUrl", targetUrl);
                bundle.putString("content", shareContent);
                bundle.putString("imgpath", itemVo.getIconUrl());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With neither WebView callback pending there is nothing to deliver, so unrelated results
        // stop here.
        if (mUploadMessage == null && mUploadCallbackAboveL == null) return;
        //小于L和大于L的结果回调分别处理
        switch (requestCode) {
            // Older WebView path: the single-URI callback gets the compressed file URI, or null
            // when nothing usable was picked, and is then cleared.
            case RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP: {
                Uri localUri = afterChosePic(data);
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(localUri);
                    mUploadMessage = null;
                }
                break;
            }
            // Lollipop and later path: each callback is answered exactly once and then cleared,
            // with an empty array when no file was produced and null when an exception occurs.
            case RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP: {
                try {
                    Uri localUri = afterChosePic(data);
                    if (localUri == null) {
                        mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                        mUploadCallbackAboveL = null;
                        break;
                    }
                    if (mUploadCallbackAboveL != null && localUri != null) {
                        mUploadCallbackAboveL.onReceiveValue(new Uri[]{localUri});
                        mUploadCallbackAboveL = null;
                    }
                } catch (Exception e) {
                    if (mUploadCallbackAboveL != null) {
                        mUploadCallbackAboveL.onReceiveValue(null);
                    }
                    mUploadCallbackAboveL = null;
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Relies on selectImage having set compressPath just before the picker was opened.
     */
    private Uri afterChosePic(Intent data) {
        if (data == null) return null;
        String path = getRealFilePath(data.getData());
        if (path == null) return null;
        // Example: a picked /DCIM/a.jpg gives type jpg, and a compressPath of
        // .../QWB/temp/compress.png keeps the text before its first dot and becomes
        // .../QWB/temp/compress.jpg, as long as the storage path itself has no dot.
        String[] tmp = path.split("\\.");
        String type = null;
        if (tmp != null)
            type = tmp[tmp.length - 1];
        if (type != null) {
            compressPath = compressPath.split("\\.")[0] + "." + type;
        }
        File file = null;
        try {
            // A compression failure is swallowed and leaves file null, so the caller receives a
            // null URI.
            file = ImgUtil.compressFile(path, compressPath);
        } catch (Exception e) {
        }
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * 获取图片的真实路径
     */
    public String getRealFilePath(final Uri contentUri) {
        if (null == contentUri) return null;
        String scheme = contentUri.getScheme();
        String filePath = null;
        if (scheme == null) {
            filePath = contentUri.getPath();
        } else if ("file".equals(scheme)) {
            filePath = contentUri.getPath();
        } else if ("content".equals(scheme)) {
            // Reads the DATA column of the first matching row, which MediaStore fills with the
            // file's path on disk.
            Cursor cursor = getContentResolver().query(contentUri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    if (columnIndex > -1) {
                        filePath = cursor.getString(columnIndex);
                    }
                }
                cursor.close();
            }
        }
        return filePath;
    }

    @Override
    public void openFileChooserCallBack(ValueCallback<?> uploadMsg, String acceptType) {
        this.mUploadMsg = uploadMsg;
        showOptions();
    }

    /**
     * Item 0 starts the album picker with request code 0; item 1 starts the camera with request
     * code 2.
     */
    public void showOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setOnCancelListener(new ReOnCancelListener());
        builder.setTitle("选择");
        builder.setItems(new String[]{"相册", "拍照"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        //相册
                        getPic(SELECT_PICTURE_SHARE, SELECT_PICTURE_SHARE_KIT);
                        break;

                    case 1:
                        //拍照
                        getCameraPhoto(REQUEST_CAMERA);
                        break;
                }
            }
        });
        builder.show();
    }

    private class ReOnCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Answering null releases the page's pending upload so it does not wait forever for a
            // file.
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(null);
                mUploadMsg = null;
            }
        }
    }

    /**
     * 相册
     */
    private void getPic(int code, int pick) {
        // ACTION_GET_CONTENT limited to openable images; the result comes back under the given
        // request code.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT >= 19) {
            startActivityForResult(intent, code);
        } else {
            startActivityForResult(intent, code);
        }
    }

    /**
     * 调用相机
     */
    private void getCameraPhoto(int code) {
        try {
            // The photo is written to a fixed temp.jpg in the external storage root, replacing any
            // earlier one; a failure is only logged.
            mCameraFile = new File(mCameraFilePath);
            photoUri = Uri.fromFile(mCameraFile);
            Intent intent = ImgUtil.takePhotoIntent(photoUri);
            startActivityForResult(intent, code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveTitle(String jsonStr) {
        // A form opened from JSON keeps its own page title; one opened by formId takes the title
        // reported by the page.
        if (jumpType == 0) return;//由json参数打开时不覆盖标题
        tv_title.setText(jsonStr);
    }

    /**
     * Funnels both file chooser APIs to selectImage, each with its own request code, so
     * onActivityResult knows which callback to answer.
     */
    private class ReWebViewClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /**
         * The one- and three-argument overloads both delegate to the two-argument one, which does
         * the work.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            openFileChooser(valueCallback, "");
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            // While an earlier callback is still pending, a new request is dropped.
            if (mUploadMessage != null) return;
            mUploadMessage = valueCallback;
            selectImage(RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            openFileChooser(valueCallback, acceptType);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells WebView this activity will answer filePathCallback, which
            // onActivityResult then does.
            mUploadCallbackAboveL = filePathCallback;
            selectImage(RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP);
            return true;
        }
    }

    /**
     * 选择照片
     */
    private void selectImage(int requestCode) {
        // Builds .../QWB/temp/compress.png, creating the folder if needed and deleting a stale
        // file, so afterChosePic writes a fresh compressed copy.
        compressPath = Environment.getExternalStorageDirectory().getPath();
        compressPath += "/QWB/temp";
        File fileFolder = new File(compressPath);
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }
        compressPath += File.separator + "compress.png";
        File compressFile = new File(compressPath);
        if (compressFile.exists()) {
            compressFile.delete();
        }
        // Opens the system image picker over external images; the request code selects which
        // callback onActivityResult answers.
        startActivityForResult(new Intent
                (Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    /**
     * Created in onCreate on the main thread, so handleMessage runs on the UI thread and may touch
     * views directly.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String resultStr = bundle.getString("soresult");

            if (msg.what == WHAT_GETURL) {
                // An empty reply, a network error or a failed result check shows the error view,
                // whose retry shows loading again and repeats getData.
                if (WebServiceRequest.NO_DATA.equals(resultStr) || WebServiceRequest.WEB_ERROR.equals(resultStr) || !YYGYContants.checkResult(resultStr)) {
                    load.showError(R.string.loadfail, true, false, "255");
                    load.setInterfaceRef(new IReloadDataProgress() {
                        @Override
                        public void reloadData() {
                            load.show(R.string.loaddata, true, true, "255");
                            getData(WHAT_GETURL);
                        }
                    });
                } else {
                    dyn3011Vo = JsonParserUtil.parseJson2Vo(resultStr, Dyn3011Vo.class);
                    if (dyn3011Vo != null) {
                        urlStr = dyn3011Vo.getAppUrl();
                        shareUrl = dyn3011Vo.getShareUrl();
                        try {
                            if (urlStr != null)
                                urlStr = URLDecoder.decode(urlStr, "utf-8");
                            if (shareUrl != null)
                                shareUrl = URLDecoder.decode(shareUrl, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // This is the only place the page and title bar are set up.
                        initWidget();
                    } else {
                        // An unparseable reply shows a toast and closes the screen.
                        initToast("接口异常");
                        finish();
                    }
                }
            }
        }
    }

}
