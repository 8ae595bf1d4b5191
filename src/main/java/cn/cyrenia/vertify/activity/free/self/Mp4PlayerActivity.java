/*
 * Plays the videourl extra, a network address or a local path, in a VideoView with standard media
 * controls, starting as soon as the activity is created.
 */
package cn.cyrenia.vertify.activity.free.self;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.cyrenia.ckj10737631.R;

/**
 * MP4视频播放: 播放 extra "videourl" (网络地址或本地文件路径)
 */
public class Mp4PlayerActivity extends Activity {

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp4_player);
		videoView = (VideoView) findViewById(R.id.mp4_player_vv);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(getIntent().getStringExtra("videourl"));
		videoView.requestFocus();
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stopPlayback releases the media player when the activity goes away; onPause only pauses
		// playback.
		videoView.stopPlayback();
	}
}
