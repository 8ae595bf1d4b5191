/*
 * Shows one free or paid video: it fetches the video's detail and a page of related videos from a
 * web service, plays the video with the TXLivePlayer SDK, and lists related videos two per row
 * under a header with the title, price, play count and buy and favorite controls. Requests go out
 * through WebServicePool and come back to MyHandler keyed by a what code; the detail reply fills
 * the header, decodes the video address and feeds the adapter. Playback starts through
 * startPlayRtmp, which first classifies the address with checkPlayUrl, and player events arrive in
 * onPlayEvent to drive the seek bar and reset the controls. The flags mVideoPlay, mVideoPause,
 * isShowControlRoot and isFinish keep the click handlers, lifecycle callbacks and player events in
 * step.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.JavaAESCryptor;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.free.PayReadVideoVo;
import cn.cyrenia.mcd.vo.free.SortListItemVo;
import cn.cyrenia.mcd.widget.DialogTwoBtn;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListViewAutoLoad;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.adapter.TempBaseAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频播放详情页
 */
public class DynPaySourceVideoDetail extends BaseAct implements View.OnClickListener, ITXLivePlayListener {
	/**
	 * Web service method names passed to WebServicePool for the detail, favorite and unfavorite
	 * requests.
	 */
	private final String METHOD_GETDETAIL = "payVideoDetail";
	private final String METHOD_FAV = "collectSource";
	private final String METHOD_UNFAV = "deletePayReadCollection";
	/**
	 * Message what codes; MyHandler switches on these to tell which reply arrived, and onClick
	 * passes the matching literals 2 and 3 to fav and unfav.
	 */
	private final int GETDETAIL_WHAT = 1;
	private final int FAV_WHAT = 2;
	private final int UNFAV_WHAT = 3;
	private RemoteImageView iv_bg;
	private ImageView iv_bg_play;
	private FrameLayout fl_bg;

	private PullDownListViewAutoLoad listView;
	private LoadDataProgress load;
	/**
	 * Next page to request; setData resets the list when this is 1 and increments it only after a
	 * non-empty page, so page 1 always replaces and later pages append.
	 */
	private int currentPage = 1;
	/**
	 * Parsed detail of the current video; null until the first successful detail reply, and the
	 * cover play button reads it without a check.
	 */
	private PayReadVideoVo contentVo;
	private ImageView iv_buyed;
	private ImageView iv_collection;
	private TextView tv_playNum;
	private TextView tv_time;
	private TextView tv_videoName;
	private TextView tv_price;
	private TextView tv_buy;

	private DynVideoNineAdapter adapter;

	/**
	 * Backing list shared with the adapter; setData mutates it in place, so the adapter sees
	 * changes after notifyDataSetChanged.
	 */
	ArrayList<SortListItemVo> itemList = new ArrayList<SortListItemVo>();

	private String payReadContentId;

	/**
	 * True while the control bar and back button are visible; tapping the video view flips it, and
	 * delayHideControl sets it false.
	 */
	private boolean isShowControlRoot = true;

	/**
	 * Playable address decoded in setData; checkPlayUrl must accept it before playback starts.
	 */
	private String videoUrl;
	/**
	 * Favorite state as the server string, "1" meaning favorited; set from the detail reply and
	 * updated after each successful favorite or unfavorite.
	 */
	private String isFav;

	private MyHandler handler;

	private boolean mStartSeek = false;// 是否开始seek了
	private long mStartPlayTS = 0;// 记录播放开始的时间戳
	private long mTrackingTouchTS = 0;// 手动调节进度的时间戳，主要用以区分本次 PLAY_EVT_PLAY_PROGRESS 事件是调节进度后触发的，还是自动跳转触发的

	private ImageView iv_back;
	private ImageView iv_fullScreen;

	private boolean mVideoPause = false;// 视频是否暂停

	private boolean mVideoPlay;
	private ImageView mBtnPlay;
	private LinearLayout player_controler;
	private TXCloudVideoView mPlayerView;
	private TXLivePlayer mLivePlayer;
	private TXLivePlayConfig mPlayConfig;
	private ImageView mLoadingView;

	/**
	 * Last progress in seconds from a 2005 event; handed to the full-screen activity so it can
	 * continue from there.
	 */
	private int progress;// 当时播放的进度
	/**
	 * Progress returned by the full-screen activity; onResume seeks to it, so playback picks up
	 * where full screen stopped.
	 */
	private int returnProgress;// 全屏返回时的播放进度

	private SeekBar mSeekBar;

	private TextView mTextStart;
	private TextView mTextDuration;

	protected int mActivityType;
	private int mPlayType = 4; // 点播 MP4

	/**
	 * False while a detail request is in flight and true after a successful reply; related-video
	 * clicks are ignored while it is false.
	 */
	private boolean isFinish = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full-screen window with no status bar, set before the layout is inflated.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dyn_paysource_video_detail);
		// initWidget must run before getDetail because it creates the handler that the request
		// posts its reply to.
		initWidget();
		payReadContentId = getIntent().getStringExtra("payReadContentId");
		getDetail(GETDETAIL_WHAT);
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	/**
	 * Looks up views, builds the list header, wires click and seek listeners, and creates the
	 * player with its playback config; playback itself only starts from a click.
	 */
	private void initWidget() {

		listView = (PullDownListViewAutoLoad) findViewById(R.id.dyn_paysource_video_list);
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);

		mBtnPlay = (ImageView) findViewById(R.id.player_play);
		player_controler = (LinearLayout) findViewById(R.id.player_controler);

		iv_fullScreen = (ImageView) findViewById(R.id.player_fullscreen);
		mSeekBar = (SeekBar) findViewById(R.id.player_seekbar);
		mLoadingView = (ImageView) findViewById(R.id.player_loadingImageView);
		mTextStart = (TextView) findViewById(R.id.player_tv_start);
		mTextDuration = (TextView) findViewById(R.id.player_tv_duration);
		iv_bg = (RemoteImageView) findViewById(R.id.player_bg);
		fl_bg = (FrameLayout) findViewById(R.id.player_fl_bg);
		iv_bg_play = (ImageView) findViewById(R.id.player_bg_play);
		iv_back = (ImageView) findViewById(R.id.player_btn_back);
		handler = new MyHandler();

		tv_videoName = (TextView) findViewById(R.id.dyn_video_detail_name);
		tv_time = (TextView) findViewById(R.id.dyn_video_detail_time);
		tv_playNum = (TextView) findViewById(R.id.dyn_video_detail_play_number);
		tv_price = (TextView) findViewById(R.id.dyn_video_detail_price);
		tv_buy = (TextView) findViewById(R.id.dyn_video_detail_buy);
		iv_buyed = (ImageView) findViewById(R.id.dyn_video_detail_buyed);
		iv_collection = (ImageView) findViewById(R.id.dyn_video_detail_like);

		// The header views are looked up again inside the inflated list header, so the text fields
		// and the buy and favorite listeners below target the copies shown at the top of the list.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dyn_paysource_video_head, null);
		tv_videoName = (TextView) view.findViewById(R.id.dyn_video_detail_name);
		tv_time = (TextView) view.findViewById(R.id.dyn_video_detail_time);
		tv_playNum = (TextView) view.findViewById(R.id.dyn_video_detail_play_number);
		tv_price = (TextView) view.findViewById(R.id.dyn_video_detail_price);
		tv_buy = (TextView) view.findViewById(R.id.dyn_video_detail_buy);
		iv_buyed = (ImageView) view.findViewById(R.id.dyn_video_detail_buyed);
		iv_collection = (ImageView) view.findViewById(R.id.dyn_video_detail_like);

		mBtnPlay.setOnClickListener(this);
		iv_fullScreen.setOnClickListener(this);
		tv_buy.setOnClickListener(this);
		mBtnPlay.setOnClickListener(this);
		iv_bg_play.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_collection.setOnClickListener(this);

		listView.addHeaderView(view);

		mPlayerView = (TXCloudVideoView) findViewById(R.id.dyn_video_detail_videoview);
		mLivePlayer = new TXLivePlayer(this);
		mLivePlayer.setPlayerView(mPlayerView);
		mPlayConfig = new TXLivePlayConfig();
		// 自动调整缓存时长，单位秒
		mPlayConfig.setAutoAdjustCacheTime(true);
		mPlayConfig.setMaxAutoAdjustCacheTime(5f);
		mPlayConfig.setMinAutoAdjustCacheTime(1f);
		mLivePlayer.setConfig(mPlayConfig);

		// 开启硬件加速
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		// The seek bar works in seconds, because onPlayEvent sets its max to the duration and its
		// progress to the played seconds.
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mLivePlayer != null) {
					// Seeks only when the drag ends, not during it, so the player gets one seek
					// for each drag.
					mLivePlayer.seek(seekBar.getProgress());// 设置当前的播放进度
				}
				mTrackingTouchTS = System.currentTimeMillis();// 记录停止拖动的时间点，在接下来的短时间内忽略 PLAY_EVT_PLAY_PROGRESS 事件
				mStartSeek = false;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mStartSeek = true;// 开始拖动的时候，设置标志为true
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Formats seconds as minutes:seconds, e.g. 125 gives 2 and 5, shown as "02:05".
				mTextStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
			}
		});

		// Tapping the video toggles the control bar and back button together and keeps
		// isShowControlRoot in line with them.
		mPlayerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowControlRoot) {
					player_controler.setVisibility(View.GONE);
					iv_back.setVisibility(View.GONE);
					isShowControlRoot = false;
				}else if(!isShowControlRoot) {
					player_controler.setVisibility(View.VISIBLE);
					iv_back.setVisibility(View.VISIBLE);
					isShowControlRoot = true;
				}
			}
		});
				
		mVideoPlay = false;

	}

	@Override
	public void onPlayEvent(int event, Bundle param) {
		if (event == 2004) {// 开始播放
			stopLoadingAnimation();
		} else if (event == 2005) {// 播放进度
			progress = param.getInt("EVT_PLAY_PROGRESS");
			int duration = param.getInt("EVT_PLAY_DURATION");

			int playable = param.getInt("PLAYABLE_DURATION");

			long curTS = System.currentTimeMillis();

			// 避免 seek 后 UI 进度条回跳
			if (Math.abs(curTS - mTrackingTouchTS) < 500) {
				return;
			}

			mSeekBar.setProgress(progress);

			mTextStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));

			mTextDuration.setText("/" + String.format("%02d:%02d", duration / 60, duration % 60));
			// Max is reset on every progress event, so the bar follows the duration the player
			// reports.
			mSeekBar.setMax(duration);

			// The secondary progress shows how far the player has buffered.
			mSeekBar.setSecondaryProgress(playable);
		} else if (event == -2301 || event == 2006) {// 网络断开或播放结束
			// Ends playback and puts the player back in its idle look: progress reset, controls
			// shown, cover image and play icon restored, so the next play starts fresh.
			stopPlayRtmp();

			mVideoPlay = false;
			mVideoPause = false;

			if (mTextStart != null) {
				mTextStart.setText("00:00");
			}

			if (mSeekBar != null) {
				mSeekBar.setProgress(0);
			}

			player_controler.setVisibility(View.VISIBLE);
			iv_back.setVisibility(View.VISIBLE);
			isShowControlRoot = true;
			fl_bg.setVisibility(View.VISIBLE);
			mBtnPlay.setBackgroundResource(R.drawable.icon_play);

		} else if (event == 2007) {// 加载中
			startLoadingAnimation();
		}

		if (event < 0) {
			initToast(param.getString("EVT_MSG"));
		} else if (event == 2004) {
			stopLoadingAnimation();
			// Once playback starts, the controls hide after 5 seconds.
			delayHideControl();
		}
	}

	@Override
	public void onNetStatus(Bundle status) {
	}

	/**
	 * Requests the detail and one page of related videos for payReadContentId, at most 20 per
	 * page, starting from currentPage; the reply comes back to MyHandler under the given what
	 * code.
	 */
	private void getDetail(int what) {
		// Cleared here and set again in MyHandler after a successful reply, which blocks
		// related-video clicks while this request is pending.
		isFinish = false;
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("appId", "YOUR_APP_ID");
		paramMap.put("memberId", getInfo().getUserId()+"");
		paramMap.put("payReadContentId", payReadContentId);
		paramMap.put("pageSize", 20);
		paramMap.put("currPage", currentPage);
		WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(paramMap), "http://ws.app.example", YYGYContants.PAY_READ_BASE, METHOD_GETDETAIL);
		pool.doRequest(pool);
	}

	/** 收藏 */
	private void fav(int what) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("appId", "YOUR_APP_ID");
		paramMap.put("memberId", getInfo().getUserId());
		paramMap.put("sourceId", payReadContentId);
		paramMap.put("type", "1");
		WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(paramMap), "http://ws.app.example", YYGYContants.PAY_READ_BASE, METHOD_FAV);
		pool.doRequest(pool);
	}

	/** 取消收藏 */
	private void unfav(int what) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("appId", "YOUR_APP_ID");
		paramMap.put("memberId", getInfo().getUserId());
		paramMap.put("sourceId", payReadContentId);
		paramMap.put("type", "1");
		WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(paramMap), "http://ws.app.example", YYGYContants.PAY_READ_BASE, METHOD_UNFAV);
		pool.doRequest(pool);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dyn_video_detail_like:// 收藏
			if (isLogin()) {
				// Uses the last known favorite state to choose between unfavorite and favorite, so
				// the icon toggles on each successful reply.
				if ("1".equals(isFav)) {
					unfav(3);
				} else {
					fav(2);
				}
			}
			break;
		case R.id.dyn_video_detail_buy:
			if (isLogin()) {
				// 跳转支付
				Intent intent = new Intent(DynPaySourceVideoDetail.this, DynPaySourceOrderPay.class);
				intent.putExtra("type", "1");
				intent.putExtra("sourceId", payReadContentId);
				// Request code 1 makes onActivityResult reload the detail from page 1 when the
				// payment screen returns, which refreshes the bought state.
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.player_play:
			// With playback active and one of the on-demand types, the button toggles pause and
			// resume and flips mVideoPause; with any other type it stops; with nothing playing it
			// tries to start.
			if (mVideoPlay) {
				if (mPlayType == TXLivePlayer.PLAY_TYPE_VOD_FLV || mPlayType == TXLivePlayer.PLAY_TYPE_VOD_HLS || mPlayType == TXLivePlayer.PLAY_TYPE_VOD_MP4 || mPlayType == TXLivePlayer.PLAY_TYPE_LOCAL_VIDEO) {
					if (!mLivePlayer.isPlaying()) {
						mLivePlayer.resume();
						mBtnPlay.setBackgroundResource(R.drawable.icon_puase);
					} else {
						mLivePlayer.pause();
						mBtnPlay.setBackgroundResource(R.drawable.icon_play);
					}

					mVideoPause = !mVideoPause;
				} else {
					stopPlayRtmp();
				}
			} else {
				mVideoPlay = startPlayRtmp();
			}
			break;
		case R.id.player_fullscreen:// 全屏
			Intent intent = new Intent(DynPaySourceVideoDetail.this, VideoFullScreen.class);
			intent.putExtra("progress", progress);
			intent.putExtra("videoUrl", videoUrl);
			// Request code 2 brings back the progress reached in full screen, and onResume seeks
			// to it.
			startActivityForResult(intent, 2);
			break;
		case R.id.player_btn_back:
			finish();
			break;
		case R.id.player_bg_play:
			// Paid videos need a login and, when not yet bought, show the pay tip in a dialog that
			// leads to the payment screen; bought or free videos start playing directly.
			if ("1".equals(contentVo.getIsPay())) {
				if (isLogin()) {
					if ("0".equals(contentVo.getIsBuy())) {
						if (getInfo().getUserId() != null) {

							new DialogTwoBtn.Builder(DynPaySourceVideoDetail.this).setTitle(R.string.alertTitle).setMessage(contentVo.getPayTip() + "").setPositiveButton(R.string.alertYES, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (isLogin()) {
										// 跳转支付
										Intent intent = new Intent(DynPaySourceVideoDetail.this, DynPaySourceOrderPay.class);
										intent.putExtra("type", "1");
										intent.putExtra("sourceId", payReadContentId);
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
						mVideoPlay = startPlayRtmp();
					}
				}
			} else {
				mVideoPlay = startPlayRtmp();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mLivePlayer.stopPlay(true);
		mPlayerView.onDestroy();
		mPlayerView = null;
		mPlayConfig = null;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pauses on-demand playback when the screen is hidden; for other types it only pauses the
		// video view.
		if (mPlayType == TXLivePlayer.PLAY_TYPE_VOD_FLV || mPlayType == TXLivePlayer.PLAY_TYPE_VOD_HLS || mPlayType == TXLivePlayer.PLAY_TYPE_VOD_MP4 || mPlayType == TXLivePlayer.PLAY_TYPE_LOCAL_VIDEO) {
			if (mLivePlayer != null) {
				mLivePlayer.pause();// 暂停
			}
		} else {
			if (mPlayerView != null) {
				mPlayerView.onPause();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes only if a video was playing and the user had not paused it, so a manual pause
		// survives leaving and coming back.
		if (!mVideoPlay || mVideoPause) {
			return;
		}
		if (mPlayType == TXLivePlayer.PLAY_TYPE_VOD_FLV || mPlayType == TXLivePlayer.PLAY_TYPE_VOD_HLS || mPlayType == TXLivePlayer.PLAY_TYPE_VOD_MP4 || mPlayType == TXLivePlayer.PLAY_TYPE_LOCAL_VIDEO) {
			if (mLivePlayer != null) {
				mLivePlayer.resume();// 继续播放
				// Seeks to the position brought back from full screen, which stays 0 until that
				// screen has returned once.
				mLivePlayer.seek(returnProgress);
			}
		} else {
			if (mPlayerView != null) {
				mPlayerView.onResume();
				mLivePlayer.seek(returnProgress);
			}
		}
	}

	/**
	 * 显示视频加载动画
	 */
	private void startLoadingAnimation() {
		// The loading image's drawable must be an AnimationDrawable, because it is cast without a
		// check.
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.VISIBLE);
			((AnimationDrawable) mLoadingView.getDrawable()).start();
		}
	}

	private void stopLoadingAnimation() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.GONE);
			((AnimationDrawable) mLoadingView.getDrawable()).stop();
		}
	}

	/**
	 * 停止播放
	 */
	private void stopPlayRtmp() {
		// Resets the play icon and loading animation, detaches the listener before stopping so no
		// more events reach onPlayEvent, and clears both playback flags.
		enableQRCodeBtn(true);
		mBtnPlay.setBackgroundResource(R.drawable.icon_play);
		stopLoadingAnimation();

		if (mLivePlayer != null) {
			mLivePlayer.stopRecord();
			mLivePlayer.setPlayListener(null);
			mLivePlayer.stopPlay(true);

		}
		mVideoPause = false;
		mVideoPlay = false;

	}

	/**
	 * 开始播放
	 * 
	 * @return false：播放失败；true：播放成功
	 */
	private boolean startPlayRtmp() {

		// checkPlayUrl also sets mPlayType from the address, so it must run before startPlay; a
		// rejected address leaves the cover showing.
		if (!checkPlayUrl(videoUrl)) {
			return false;
		}
		// Hides the cover and shows the pause icon before starting; if startPlay fails, the icon
		// goes back to play but the cover stays hidden.
		fl_bg.setVisibility(View.GONE);
		mBtnPlay.setBackgroundResource(R.drawable.icon_puase);
		mLivePlayer.setPlayerView(mPlayerView);
		mLivePlayer.setPlayListener(this);
		mLivePlayer.setConfig(mPlayConfig);
		mLivePlayer.setConfig(mPlayConfig);
		mLivePlayer.setAutoPlay(true);

		int result = mLivePlayer.startPlay(videoUrl, mPlayType); // 返回 0 表示成功
		if (result != 0) {
			mBtnPlay.setBackgroundResource(R.drawable.icon_play);
			return false;
		}

		// The loading animation runs until the 2004 start event stops it.
		startLoadingAnimation();
		enableQRCodeBtn(false);
		mStartPlayTS = System.currentTimeMillis();
		return true;
	}

	/**
	 * URL 类型检测
	 * 
	 * @param strUrl
	 *            : 视频地址
	 * @return true: 是合理的地址
	 */
	public boolean checkPlayUrl(final String strUrl) {
		if (TextUtils.isEmpty(strUrl) || (strUrl.startsWith("http://") || strUrl.startsWith("https://") || strUrl.startsWith("/")) == false) {
			initToast("播放地址错误！");
			return false;
		}
		if (strUrl.startsWith("http://") || strUrl.startsWith("https://")) {
			// Remote addresses are classified by the first match: ".flv" and ".m3u8" are matched
			// case-sensitively, ".mp4" in any case; e.g. an address ending in "Clip.MP4" becomes
			// PLAY_TYPE_VOD_MP4, and one with none of the three is rejected.
			if (strUrl.contains(".flv")) {
				mPlayType = TXLivePlayer.PLAY_TYPE_VOD_FLV;
			} else if (strUrl.contains(".m3u8")) {
				mPlayType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
			} else if (strUrl.toLowerCase().contains(".mp4")) {
				mPlayType = TXLivePlayer.PLAY_TYPE_VOD_MP4;
			} else {
				initToast("播放地址错误！");
				return false;
			}
			return true;
		} else if (strUrl.startsWith("/")) {
			// A path starting with / that contains ".mp4" or ".flv" is played as a local file.
			if (strUrl.contains(".mp4") || strUrl.contains(".flv")) {
				mPlayType = TXLivePlayer.PLAY_TYPE_LOCAL_VIDEO;
			} else {
				initToast("播放地址错误！");
			}
			return true;
		}
		return true;
	}

	/**
	 * Does nothing here; protected so a subclass can react when playback starts and stops.
	 */
	protected void enableQRCodeBtn(boolean bEnable) {
	}

	private void delayHideControl() {
		// Posted on the activity's handler, so the hide runs on the main thread after 5000 ms even
		// if the user has since shown the controls again.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				player_controler.setVisibility(View.GONE);
				iv_back.setVisibility(View.GONE);
				isShowControlRoot = false;
			}
		}, 5000);
	}

	/**
	 * Holds the views of both cells in one two-column row, so each recycled row is looked up only
	 * once.
	 */
	private static class ViewHolder {
		TextView tv_msg1, tv_title1, tv_content1, tv_msg2, tv_title2, tv_content2;
		RemoteImageView iv1, iv2;
		ImageView tv_tag1, tv_tag2, tv_tag1_2, tv_tag2_2;
		RelativeLayout cell1, cell2;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1:
			currentPage = 1;
			getDetail(GETDETAIL_WHAT);
			break;
		case 2:// 视频全屏时退出
			returnProgress = data.getIntExtra("progress", 0);
			break;
		default:
			break;
		}

	}

	/**
	 * Returns true when a user id is present; otherwise it opens the login screen and returns
	 * false, so callers skip the action.
	 */
	private boolean isLogin() {
		if (getInfo().getUserId() == null) {
			Intent intent = new Intent(DynPaySourceVideoDetail.this, YYGYContants.getLoginClass());
			startActivity(intent);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Shows related videos in rows of two; row n shows items 2n and 2n+1, and a lone last item
	 * hides the second cell.
	 */
	public class DynVideoNineAdapter extends TempBaseAdapter {

		private LayoutInflater mInflater;
		private int columns = 2;
		private ArrayList<SortListItemVo> itemList;
		private Context context;
		private String type;
		private String type2;

		public DynVideoNineAdapter(Context context, ArrayList<SortListItemVo> itemList, String type, String type2) {
			// type "2" shows each item's creation time as its subtitle and "1" shows the subtitle;
			// an empty type2 enables the free and purchased tags.
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
			this.itemList = itemList;
			this.type = type;// 为"2"时显示发布时间
			this.type2 = type2;
		}

		@Override
		public int getCount() {
			// Rows needed for two columns, rounded up: 5 items give (5+1)/2 = 3 rows, 4 items give
			// 2, an empty list gives 0.
			return (itemList.size() + 1) / columns;
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.dyn_paysource_nine_item, null);
				holder = new ViewHolder();
				holder.cell1 = (RelativeLayout) convertView.findViewById(R.id.pay_rel_nine_cell1);
				holder.iv1 = (RemoteImageView) convertView.findViewById(R.id.dyn_pay_nine_iv1);
				holder.tv_tag1 = (ImageView) convertView.findViewById(R.id.dyn_pay_nine_tv1_tag);
				holder.tv_tag1_2 = (ImageView) convertView.findViewById(R.id.dyn_pay_nine_tv1_tag2);
				holder.tv_msg1 = (TextView) convertView.findViewById(R.id.dyn_pay_nine_tv_msg1);
				holder.tv_title1 = (TextView) convertView.findViewById(R.id.dyn_pay_nine_title1);
				holder.tv_content1 = (TextView) convertView.findViewById(R.id.dyn_pay_nine_content1);
				holder.cell2 = (RelativeLayout) convertView.findViewById(R.id.pay_rel_nine_cell2);
				holder.iv2 = (RemoteImageView) convertView.findViewById(R.id.dyn_pay_nine_iv2);
				holder.tv_tag2 = (ImageView) convertView.findViewById(R.id.dyn_pay_nine_tv2_tag);
				holder.tv_tag2_2 = (ImageView) convertView.findViewById(R.id.dyn_pay_nine_tv2_tag2);
				holder.tv_msg2 = (TextView) convertView.findViewById(R.id.dyn_pay_nine_tv_msg2);
				holder.tv_title2 = (TextView) convertView.findViewById(R.id.dyn_pay_nine_title2);
				holder.tv_content2 = (TextView) convertView.findViewById(R.id.dyn_pay_nine_content2);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Items in this row: 2 unless the row reaches the end, then what is left; with 5 items
			// row 1 has 4 < 5 so 2, and row 2 has 5 - 4 = 1.
			int currentColumns = (position + 1) * columns < itemList.size() ? 2 : itemList.size() - 2 * position;
			if (currentColumns == 1) {
				// INVISIBLE rather than GONE keeps the lone cell at half width.
				holder.cell2.setVisibility(View.INVISIBLE);
			} else {
				holder.cell2.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < columns; i++) {
				if (i >= currentColumns) {
					break;
				}
				// Index of this cell's item in the flat list, row times 2 plus the column.
				final SortListItemVo vo = itemList.get((position) * columns + i);
				switch (i) {
				case 0:

					if (vo != null) {
						// 填充数据
						holder.iv1.setImageUrl(vo.getPicUrl());
						holder.tv_title1.setText(vo.getName());
						holder.tv_msg1.setText(vo.getUpdateTips());
						holder.tv_content1.setText(vo.getSubtitle());

						// 文章标签0、无标签1、new2、HOT3、推荐
						switch (FunctionPublic.str2int(vo.getLabel())) {
						case 0:
							holder.tv_tag1.setVisibility(View.GONE);
							break;
						case 1:
							holder.tv_tag1.setVisibility(View.VISIBLE);
							holder.tv_tag1.setImageResource(R.drawable.label_new);
							break;
						case 2:
							holder.tv_tag1.setVisibility(View.VISIBLE);
							holder.tv_tag1.setImageResource(R.drawable.label_hot);
							break;
						case 3:
							holder.tv_tag1.setVisibility(View.VISIBLE);
							holder.tv_tag1.setImageResource(R.drawable.label_rec);
							break;
						}
						// 空为全部
						if ("".equals(type2)) {
							if ("1".equals(vo.getIsPay())) {
								if ("1".equals(vo.getIsBuy())) {
									holder.tv_tag1_2.setImageResource(R.drawable.label_purchased);
								} else {
									holder.tv_tag1_2.setVisibility(View.GONE);
								}
							} else {
								holder.tv_tag1_2.setImageResource(R.drawable.label_free);
							}
						}

						if ("2".equals(type)) {
							holder.tv_content1.setText(vo.getCreateTime());
						} else if ("1".equals(type)) {
							holder.tv_content1.setText(vo.getSubtitle());
						}

						if (StringUtil.isNull(vo.getUpdateTips())) {
							holder.tv_msg1.setVisibility(View.GONE);
						}
						// Each bind attaches a new listener holding this item, so a recycled row
						// always opens the item it now shows.
						holder.cell1.setOnClickListener(new MyCellClick(vo));

					}
					break;
				case 1:
					if (vo != null) {
						holder.iv2.setImageUrl(vo.getPicUrl());
						holder.tv_title2.setText(vo.getName());
						holder.tv_msg2.setText(vo.getUpdateTips());
						holder.tv_content2.setText(vo.getSubtitle());

						// 文章标签0、无标签1、new2、HOT3、推荐
						switch (FunctionPublic.str2int(vo.getLabel())) {
						case 0:
							holder.tv_tag2.setVisibility(View.GONE);
							break;
						case 1:
							holder.tv_tag2.setVisibility(View.VISIBLE);
							holder.tv_tag2.setImageResource(R.drawable.label_new);
							break;
						case 2:
							holder.tv_tag2.setVisibility(View.VISIBLE);
							holder.tv_tag2.setImageResource(R.drawable.label_hot);
							break;
						case 3:
							holder.tv_tag2.setVisibility(View.VISIBLE);
							holder.tv_tag2.setImageResource(R.drawable.label_rec);
							break;
						}

						// 空为全部
						if ("".equals(type2)) {
							if ("1".equals(vo.getIsPay())) {
								if ("1".equals(vo.getIsBuy())) {
									holder.tv_tag2_2.setImageResource(R.drawable.label_purchased);
								} else {
									holder.tv_tag2_2.setVisibility(View.GONE);
								}
							} else {
								holder.tv_tag2_2.setImageResource(R.drawable.label_free);
							}
						}
						if ("2".equals(type)) {
							holder.tv_content2.setText(vo.getCreateTime());
						} else if ("1".equals(type)) {
							holder.tv_content2.setText(vo.getSubtitle());
						}

						if (StringUtil.isNull(vo.getUpdateTips())) {
							holder.tv_msg2.setVisibility(View.GONE);
						}
						holder.cell2.setOnClickListener(new MyCellClick(vo));

					}

					break;
				}
			}

			return convertView;
		}

		/**
		 * Switches the screen to another related video in place rather than opening a new screen.
		 */
		private class MyCellClick implements View.OnClickListener {
			private SortListItemVo cellVo;

			public MyCellClick(SortListItemVo cellVo) {
				super();
				this.cellVo = cellVo;
			}

			@Override
			public void onClick(View view) {
				// The new id and page 1 are set before the check, but playback is reset and the
				// detail reloaded only when no detail request is pending.
				payReadContentId = cellVo.getId();
				currentPage = 1;
				if (isFinish) {
					stopPlayRtmp();

					mVideoPlay = false;
					mVideoPause = false;

					if (mTextStart != null) {
						mTextStart.setText("00:00");
					}

					if (mSeekBar != null) {
						mSeekBar.setProgress(0);
					}
					player_controler.setVisibility(View.VISIBLE);
					iv_back.setVisibility(View.VISIBLE);
					isShowControlRoot = true;
					fl_bg.setVisibility(View.VISIBLE);
					mBtnPlay.setBackgroundResource(R.drawable.icon_play);
					getDetail(1);
				}
			}
		}

	}

	/**
	 * Receives web service replies on the main thread; the reply text is in the "soresult" bundle
	 * entry and msg.what names the request.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String result = bundle.getString("soresult");
			switch (msg.what) {
			case GETDETAIL_WHAT:
				// Both refresh indicators are closed on every detail reply, success or failure.
				listView.onFootRefreshComplete();
				listView.onHeadRefreshComplete();
				// On a failed load the error view offers a retry that repeats the detail request
				// with the current page.
				if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)) {
					load.showError(R.string.loadfail, true, false, "255");
					load.setInterfaceRef(new IReloadDataProgress() {
						@Override
						public void reloadData() {
							load.show(R.string.loaddata, true, true, "255");
							getDetail(GETDETAIL_WHAT);
						}
					});

				} else {
					load.hidden();
					// The related list is read from the "videoSourceList" field and the video
					// detail from the same reply; setData must then run so isFinish is set only
					// after the UI is filled.
					ArrayList<SortListItemVo> list = JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<SortListItemVo>>() {
					}.getType(), "videoSourceList");
					contentVo = (PayReadVideoVo) JsonParserUtil.parseJson2Vo(result, PayReadVideoVo.class);
					setData(list);
					isFinish = true;

				}
				break;
			case FAV_WHAT:
				// checkResult decides success and shows the given failure or success text; the
				// icon and isFav change only on success.
				if (checkResult(result, "收藏失败，请重试", "收藏成功")) {
					iv_collection.setImageResource(R.drawable.icon_liked);
					isFav = "1";
				}
				break;
			case UNFAV_WHAT:
				if (checkResult(result, "取消收藏失败，请重试", "取消收藏成功")) {
					iv_collection.setImageResource(R.drawable.icon_like);
					isFav = "0";
				}

				break;
			default:
				break;
			}
		}

		/**
		 * Fills the header from contentVo, derives the playable address, then merges the page into
		 * itemList and creates the adapter on first use.
		 */
		private void setData(ArrayList<SortListItemVo> list) {
			if (contentVo != null) {
				isFav = contentVo.getIsCollection();
				tv_videoName.setText(contentVo.getTitle() + "");
				tv_price.setText(YYGYContants.moneyFlag+ contentVo.getPrice());
				tv_playNum.setText("播放:" + contentVo.getPlayNumber());
				tv_time.setText(contentVo.getCreateTime() + "");
				// A free video shows green "免费" with no buy button, but the price text is cleared
				// if any related item is paid; a paid video shows the buy button until bought,
				// then the purchased label and icon.
				if ("0".equals(contentVo.getIsPay())) {// 免费
					tv_price.setText(" 免费");
					FunctionPublic.setTextColor(tv_price, "#2BBA43");
					tv_buy.setVisibility(View.GONE);
					iv_buyed.setVisibility(View.GONE);
					// 判断其中有没有付费的
					for (int i = 0; i < list.size(); i++) {
						if ("1".equals(list.get(i).getIsPay())) {
							tv_price.setText("");
							break;
						}
					}

				} else {// 付费
					if ("0".equals(contentVo.getIsBuy())) {// 未购
						tv_buy.setVisibility(View.VISIBLE);
						iv_buyed.setVisibility(View.GONE);
					} else {
						tv_price.setText(" 已购买");
						FunctionPublic.setTextColor(tv_price, "#2BBA43");
						iv_buyed.setVisibility(View.VISIBLE);
						tv_buy.setVisibility(View.GONE);
					}

				}

				// Only the favorited icon is set here; an unfavorited state keeps whatever icon
				// the view already has.
				if ("1".equals(contentVo.getIsCollection())) {
					iv_collection.setImageResource(R.drawable.icon_liked);
				}

				iv_bg.setImageUrl(contentVo.getPicUrl());
				// Addresses starting with * are used as given without the *; others are decrypted,
				// with a different decryptor in debug builds.
				if (!contentVo.getVideoUrl().toString().trim().startsWith("*")) {// 以*开头的地址不解密
					if(HQCHApplication.DEBUG){
						videoUrl = JavaAESCryptor.decrypt2Str(contentVo.getVideoUrl());
					}else{
						videoUrl = PublicUtil.getAESCodes(contentVo.getVideoUrl());
					}
				} else {
					videoUrl = contentVo.getVideoUrl().toString().trim().substring(1);
				}

			}

			// Page 1 replaces the list; a later page appends, and only a non-empty page moves
			// currentPage forward.
			if (currentPage == 1) {
				itemList.clear();
			}
			if (list != null && list.size() > 0) {
				itemList.addAll(list);
				currentPage++;
			}
			// The adapter is created once over itemList with type "2" and empty type2; after that
			// only a refresh is needed, since it shares the same list.
			if (adapter == null) {
				adapter = new DynVideoNineAdapter(DynPaySourceVideoDetail.this, itemList, "2", "");
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

		}

	}

}
