/*
 * Runs a one-shot location lookup through Main.getBaiduLocation each time it is started.
 * START_NOT_STICKY keeps the system from restarting it after it is killed.
 */
package cn.cyrenia.vertify.activity.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.cyrenia.ckj10737631.Main;

/**
 * 定位服务, 由 AlarmBroadCast 定时启动: 像启动页一样定位一次, 保存并广播位置后结束
 */
public class LBSService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Main.getBaiduLocation(this, this);
		return START_NOT_STICKY;
	}
}
