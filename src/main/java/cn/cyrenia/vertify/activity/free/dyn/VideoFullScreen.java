/*
 * Plays the videoUrl extra full screen in landscape, starting at the progress extra in seconds.
 * When the user leaves by either back control, it returns the position in seconds to the caller
 * with RESULT_OK.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import cn.cyrenia.ckj10737631.R;

/**
 * 全屏播放: extra "videoUrl" 从 "progress" 秒处播放; 返回时带回当前进度 "progress" (秒)
 */
public class VideoFullScreen extends Activity {

	private VideoView videoView;
	private int progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dyn_video_fullscreen);
		progress = getIntent().getIntExtra("progress", 0);
		videoView = (VideoView) findViewById(R.id.dyn_video_fullscreen_vv);
		findViewById(R.id.dyn_video_fullscreen_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		String videoUrl = getIntent().getStringExtra("videoUrl");
		if (videoUrl != null) {
			videoView.setVideoURI(Uri.parse(videoUrl));
			// progress is in seconds but seekTo takes milliseconds, so progress 75 seeks to 75000.
			// With no videoUrl nothing plays, and the incoming progress is returned unchanged.
			videoView.seekTo(progress * 1000);
			videoView.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (videoView.getCurrentPosition() > 0) {
			// Integer division drops the sub-second part, so 75900 ms is kept as 75. A position of
			// 0 keeps the last saved value.
			progress = videoView.getCurrentPosition() / 1000;
		}
		videoView.pause();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	private void goBack() {
		if (videoView.getCurrentPosition() > 0) {
			progress = videoView.getCurrentPosition() / 1000;
		}
		Intent data = new Intent();
		data.putExtra("progress", progress);
		setResult(RESULT_OK, data);
		finish();
	}
}
