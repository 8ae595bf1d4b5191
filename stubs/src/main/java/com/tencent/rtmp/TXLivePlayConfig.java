/*
 * Stand-in for the Tencent LiteAV player SDK (com.tencent.rtmp), which no registry serves:
 * the player's cache settings, kept and not used.
 */
package com.tencent.rtmp;

public class TXLivePlayConfig
{
	private boolean autoAdjustCacheTime;
	private float maxAutoAdjustCacheTime;
	private float minAutoAdjustCacheTime;

	public void setAutoAdjustCacheTime(boolean autoAdjustCacheTime)
	{
		this.autoAdjustCacheTime = autoAdjustCacheTime;
	}

	public void setMaxAutoAdjustCacheTime(float maxAutoAdjustCacheTime)
	{
		this.maxAutoAdjustCacheTime = maxAutoAdjustCacheTime;
	}

	public void setMinAutoAdjustCacheTime(float minAutoAdjustCacheTime)
	{
		this.minAutoAdjustCacheTime = minAutoAdjustCacheTime;
	}
}
