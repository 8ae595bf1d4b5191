/*
 * Shares a title, summary, link and image to QQ or Qzone through the Tencent SDK instance created
 * in the constructor. When isBitmap is "1", a background thread downloads the image at the share
 * URL and posts it to the handler. The handler saves it as a local JPEG and sends an image-only
 * share, choosing cflag from the message's "type". Otherwise a link share is built and sent from a
 * new thread after SHARE_ACTION_MSG is broadcast. The host activity must forward its activity
 * results to onResult so the SDK can report back to its listeners.
 */
package cn.cyrenia.mcd.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.imge.ImgUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * QQ分享功能
 */
public class QzoneShareUtil {
	Activity activity;
	Tencent tencent;
	/**
	 * Used only as req_type for Qzone link shares; nothing in this class changes it from 1.
	 */
	private int shareType = 1;
	/**
	 * QQ分享
	 * @param activity
	 * @param appId 
	 */
	public QzoneShareUtil(Activity activity,String appId) {
		this.activity = activity;
		tencent = Tencent.createInstance(appId, activity.getApplicationContext());//注册
	}
	
	public void onResult(int requestCode, int resultCode, Intent data) {
		tencent.onActivityResult(requestCode, resultCode, data);  
	}

	/**
	 * With isBitmap "1", title, summary and logo are ignored: the image comes from sharurl itself
	 * and is sent through shareToQQ with cflag 1.
	 */
	public void sharToQzone(String title,String summary,String sharurl,String logo,String isBitmap) {
		if("1".equals(isBitmap)){
			new Thread(){
				public void run() {
					Message m = new Message();
					Bundle b = new Bundle();
					m.setData(b);
					// "2" is any value other than "1", so the handler sets cflag to 1.
					b.putString("type", "2");
					// loadImageSync blocks, so it runs off the main thread and hands the bitmap
					// over through the message.
					m.obj = ImageLoader.getInstance().loadImageSync(sharurl);
					handler.sendMessage(m);
				};
			}.start();
		}else{
			Bundle params = new Bundle();
			params.putInt("req_type", shareType);
			params.putString("title", title);
			params.putString("summary", summary);
			params.putString("targetUrl", sharurl);
			ArrayList<String> imgUrls = new ArrayList<String>();
			imgUrls.add(logo);
			params.putStringArrayList("imageUrl", imgUrls);
			doShareToQzone(params);
		}
	}
	
	/**
	 * Takes the same two paths as sharToQzone; here "type" is "1", so the handler sets cflag to 2.
	 */
	public void shareToQQ(String title,String summary,String sharurl,String logo,String isBitmap) {
		if("1".equals(isBitmap)){
			new Thread(){
				public void run() {
					Message m = new Message();
					Bundle b = new Bundle();
					m.setData(b);
					b.putString("type", "1");
					m.obj = ImageLoader.getInstance().loadImageSync(sharurl);
					handler.sendMessage(m);
				};
			}.start();
		}else{
			
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
	        params.putString("title", title);//分享的标题
	        params.putString("summary", summary);//分享的消息摘要
	        params.putString("targetUrl", sharurl);//这条分享消息被好友点击后的跳转URL。 
	        ArrayList<String> imgUrls = new ArrayList<String>();
	        imgUrls.add(logo);
	        params.putStringArrayList("imageUrl", imgUrls);//分享图片的URL或者本地路径
			// A Bundle keeps one value per key, so this string replaces the list stored under
			// "imageUrl" just above.
			params.putString("imageUrl", logo);//分享图片的URL或者本地路径 
			doShareToQQ(params);
		}
	}

    /**
     * The broadcast goes out before the SDK call, and the listener callbacks are empty, so
     * success, failure and cancel are not reported.
     */
    private void doShareToQQ(final Bundle params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Intent action = new Intent();
				action.setAction(YYGYContants.SHARE_ACTION_MSG);
				activity.sendBroadcast(action);
				tencent.shareToQQ(activity, params, new IUiListener() {
					@Override
					public void onError(UiError e) {
						
					}
					@Override
					public void onComplete(Object response) {
						
					}
					@Override
					public void onCancel() {
						
					}
				});
			}
		}).start();
    }
	
	private void doShareToQzone(final Bundle params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Intent action = new Intent();
				action.setAction(YYGYContants.SHARE_ACTION_MSG);
				activity.sendBroadcast(action);
				tencent.shareToQzone(activity, params, new IUiListener() {
					@Override
					public void onError(UiError e) {

					}
					@Override
					public void onComplete(Object response) {

					}
					@Override
					public void onCancel() {

					}
				});
			}
		}).start();
	}
	
	/**
	 * A Handler built without a Looper binds to the thread that constructs this object. It must be
	 * created on the main thread so that handleMessage can show toasts and call the SDK there.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String type = msg.getData().getString("type");
			// Stays null only when saving throws, and in that case the method returns before
			// sharing.
			String logPath = null;
			try {
				// If saving fails, the share is not sent and an error is shown.
				logPath = ImgUtil.saveMyBitmap((Bitmap) msg.obj, HQCHApplication.mDirGenerator.getFoldPath(HQCHApplication.IMAGE_CACHE_UPLOAD),
						PublicUtil.getMD5Str(System.currentTimeMillis()+"")
								+ ".jpg", ".jpg");
			} catch (Exception e) {
				// Also a missing bitmap (download failed), which throws a NullPointerException.
				e.printStackTrace();
				Toast.makeText(activity, "出错了", Toast.LENGTH_LONG).show();
				return;
			}
			
			Bundle params = new Bundle();
			params.putString("imageLocalUrl", logPath);
			// 5: 纯图片分享
			params.putInt("req_type", 5);
			// 额外选项：type为"1"(QQ)时为2，否则为1
			if("1".equals(type)){
				params.putInt("cflag", 2);
			}else{
				params.putInt("cflag", 1);
			}
			
			// Both QQ and Qzone image shares go through shareToQQ and differ only in cflag; only
			// an error produces a toast.
			tencent.shareToQQ(activity, params, new IUiListener() {
				
				@Override
				public void onError(UiError arg0) {
					Toast.makeText(activity, "出错了", Toast.LENGTH_LONG).show();
					
				}
				
				@Override
				public void onComplete(Object arg0) {
					
					
				}
				
				@Override
				public void onCancel() {
					
					
				}
			});
		}
	};
	
	
	
}
