/*
 * On each broadcast, starts LBSService only when the application-wide LBS flag is on and the
 * lbs_on_off preference is also on.
 */
package cn.cyrenia.vertify.activity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.cyrenia.ckj10737631.HQCHApplication;

public class AlarmBroadCast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (HQCHApplication.isLBSopen) {
			SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
			// The default is the flag just checked, so a missing preference counts as on.
			boolean isLbsOn = p.getBoolean("lbs_on_off", HQCHApplication.isLBSopen);
			if (isLbsOn) {
				context.startService(new Intent(context, LBSService.class));
			}
		}
	}

}
