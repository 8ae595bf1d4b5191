/*
 * Builds a button that opens the item's video file when tapped: paths ending in .mp4 go to
 * Mp4PlayerActivity, and any other non-blank path goes to DynVideoWebView. The constructor stores
 * the context and item before calling init, which sets the background and the tap handler.
 */
package cn.cyrenia.vertify.activity.free.self;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.free.SelfDefineItemVo;
import cn.cyrenia.vertify.activity.ISelfView;
import cn.cyrenia.vertify.activity.free.dyn.DynVideoWebView;

/** 
 * MP4视频播放View
 */
public class SelfMp4View extends Button implements ISelfView{

	private Context context;
	private SelfDefineItemVo vo;
	/**
	 * Both fields are assigned before init runs, because init and its click listener read them.
	 */
	public SelfMp4View(Context context,SelfDefineItemVo vo){
		super(context);
		this.vo=vo;
		this.context = context;
		init();
	}
	
	@SuppressLint("DefaultLocale")
	public void init(){
		FunctionPublic.setBackground(this, "2", vo.getStyle_bgPic(), vo.getStyle_bgColor());
		//设置触摸变深
		ButtonColorFilter.setButtonFocusChanged(this);
		
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null, empty or whitespace-only path shows a toast and starts no screen.
				if(vo.getData_videoFile()!=null&&!"".equals(vo.getData_videoFile().trim())){
					
						Intent intent = new Intent();
						
					// The extension test ignores case, so "clip.MP4" still goes to the native
					// player; the scheme test below is case-sensitive.
					if(vo.getData_videoFile().toLowerCase().endsWith(".mp4")){ //直接播放
						if(vo.getData_videoFile().startsWith("http://")||vo.getData_videoFile().startsWith("https://")){
							intent.putExtra("videourl", vo.getData_videoFile());
						}else {
							intent.putExtra("videourl", HQCHApplication.cacheUtil.generatePath(vo.getData_videoFile()));
						}
						intent.setClass(context, Mp4PlayerActivity.class);
						context.startActivity(intent);
					}else{ //用网页播放
						intent.putExtra("videourl", vo.getData_videoFile());
						intent.setClass(context, DynVideoWebView.class);
						context.startActivity(intent);
					}
					
				}else{
					HQCHApplication.getInstance().initToast("播放地址为空",0);
				}
			}
		});
	}
	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		
	}
	@Override
	public void onDestroy() {
		// Drops the view's reference to the context when the host is destroyed.
		this.context = null;
	}
	
	public boolean isOnMethod(){
		return false;
	}
	
}
