/*
 * Adapts WebView chrome events for the app by forwarding page titles and file-upload requests to
 * two caller-supplied callbacks. Every file-chooser entry point converges on the same
 * OpenFileChooserCallBack, which receives the WebView's result callback and an accept type.
 */
package cn.cyrenia.mcd.widget;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ReWebChomeClient extends WebChromeClient {

    private OpenFileChooserCallBack mOpenFileChooserCallBack;
    /**
     * May be null, in which case titles are dropped; the setter can replace it after construction.
     */
    private OnReceivedTitleCallBack onReceivedTitleCallBack;

    public ReWebChomeClient(OpenFileChooserCallBack mOpenFileChooserCallBack, OnReceivedTitleCallBack onReceivedTitleCallBack) {
        this.mOpenFileChooserCallBack = mOpenFileChooserCallBack;
        this.onReceivedTitleCallBack = onReceivedTitleCallBack;
    }

    public void setOnReceivedTitleCallBack(OnReceivedTitleCallBack onReceivedTitleCallBack) {
        this.onReceivedTitleCallBack = onReceivedTitleCallBack;
    }

    public interface OpenFileChooserCallBack{
        /**
         * uploadMsg holds Uri[] results when it comes from onShowFileChooser and Uri results when
         * it comes from openFileChooser, so implementers must check which kind they hold.
         */
        void openFileChooserCallBack(ValueCallback<?> uploadMsg, String acceptType);
    }

    public interface OnReceivedTitleCallBack{
        void onReceiveTitle(String title);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (onReceivedTitleCallBack != null) {
            onReceivedTitleCallBack.onReceiveTitle(title);
        }
    }


    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        mOpenFileChooserCallBack.openFileChooserCallBack(filePathCallback, "");
        // Returning true tells WebView the app handles the request, so filePathCallback must later
        // get onReceiveValue.
        return true;
    }


    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        mOpenFileChooserCallBack.openFileChooserCallBack(uploadMsg, acceptType);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "");
    }

    /**
     * The capture hint is discarded; only uploadMsg and acceptType reach the callback.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg, acceptType);
    }

}
