/*
 * Stand-in for the Tencent LiteAV player SDK (com.tencent.rtmp), which no registry serves:
 * a player that plays nothing. startPlay accepts an address and a play type (it answers 0,
 * as the SDK does when playing starts) and keeps the playing state and the position given
 * by seek; no picture, no sound and no play events come from it.
 */
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer
{
	public static final int PLAY_TYPE_VOD_FLV = 2;
	public static final int PLAY_TYPE_VOD_HLS = 3;
	public static final int PLAY_TYPE_VOD_MP4 = 4;
	public static final int PLAY_TYPE_LOCAL_VIDEO = 6;

	private TXCloudVideoView playerView;
	private TXLivePlayConfig config;
	private ITXLivePlayListener listener;
	private boolean autoPlay;
	private String playUrl;
	private boolean playing;
	private int position;

	public TXLivePlayer(Context context)
	{
	}

	public void setPlayerView(TXCloudVideoView playerView)
	{
		this.playerView = playerView;
	}

	public void setConfig(TXLivePlayConfig config)
	{
		this.config = config;
	}

	public void setPlayListener(ITXLivePlayListener listener)
	{
		this.listener = listener;
	}

	public void setAutoPlay(boolean autoPlay)
	{
		this.autoPlay = autoPlay;
	}

	/**
	 * @return 0 when the address is taken, -1 without an address
	 */
	public int startPlay(String playUrl, int playType)
	{
		if (playUrl == null || playUrl.length() == 0)
		{
			return -1;
		}
		this.playUrl = playUrl;
		this.playing = autoPlay;
		this.position = 0;
		return 0;
	}

	public int stopPlay(boolean clearLastFrame)
	{
		playUrl = null;
		playing = false;
		return 0;
	}

	public void pause()
	{
		playing = false;
	}

	public void resume()
	{
		if (playUrl != null)
		{
			playing = true;
		}
	}

	public int seek(int seconds)
	{
		position = seconds;
		return 0;
	}

	public boolean isPlaying()
	{
		return playing;
	}

	public int stopRecord()
	{
		return 0;
	}
}
