/*
 * Stand-in for the Tencent LiteAV player SDK (com.tencent.rtmp), which no registry serves:
 * the player's event listener.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener
{
	void onPlayEvent(int event, Bundle param);

	void onNetStatus(Bundle status);
}
