/*
 * Stand-in for the Tencent LiteAV player SDK (com.tencent.rtmp.ui), which no registry serves:
 * the player's render view, a plain black view.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout
{
	public TXCloudVideoView(Context context)
	{
		super(context);
		setBackgroundColor(Color.BLACK);
	}

	public TXCloudVideoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
	}

	public void onPause()
	{
	}

	public void onResume()
	{
	}

	public void onDestroy()
	{
	}
}
