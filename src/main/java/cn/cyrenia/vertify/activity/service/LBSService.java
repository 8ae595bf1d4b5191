package cn.cyrenia.vertify.activity.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 定位服务, 由 AlarmBroadCast 启动; 定位数据无人读取, 启动后即结束
 */
public class LBSService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
