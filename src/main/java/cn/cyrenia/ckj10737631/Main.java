/*
 * Startup activity that records the screen metrics and the device id, then loads client.json from
 * assets into the static clientBaseVo. It then starts a one-shot Baidu location fix, schedules a
 * half-hourly AlarmBroadCast when isLBSopen is set, and opens either the city selection page or
 * the first page. getBaiduLocation is also called with a Service on the timed path. Other classes
 * such as the WeChat callbacks read Main.clientBaseVo, so they rely on this onCreate having loaded
 * it in the same process.
 */
package cn.cyrenia.ckj10737631;

import java.io.InputStreamReader;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;

import cn.cyrenia.mcd.vo.base.ClientBaseVo;
import cn.cyrenia.vertify.PageGroup;
import cn.cyrenia.vertify.activity.service.AlarmBroadCast;

/**
 * 启动页: 读取客户端配置, 打开首页
 */
public class Main extends PageGroup {

	public static ClientBaseVo clientBaseVo;
	public PageGroup pageGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HQCHApplication.mainActivity = this;
		pageGroup = this;

		DisplayMetrics dm = getResources().getDisplayMetrics();
		YYGYContants.screenWidth = dm.widthPixels;
		YYGYContants.screenHeight = dm.heightPixels;
		// The scale maps the 640-pixel-wide design to the device; a 1080-pixel-wide screen gives
		// 1080 / 640 = 1.6875.
		YYGYContants.scaleUnite = dm.widthPixels / 640f;
		YYGYContants.IMEI = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		try {
			InputStreamReader reader = new InputStreamReader(getAssets().open("client.json"), "UTF-8");
			clientBaseVo = new Gson().fromJson(reader, ClientBaseVo.class);
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}

		getBaiduLocation();
		// The first broadcast fires about half an hour after launch and then roughly every half
		// hour. ELAPSED_REALTIME does not wake the device. Reusing the same PendingIntent replaces
		// an alarm scheduled by an earlier launch instead of adding another.
		if (HQCHApplication.isLBSopen) {
			((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
					SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HALF_HOUR, AlarmManager.INTERVAL_HALF_HOUR,
					PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmBroadCast.class), PendingIntent.FLAG_IMMUTABLE));
		}

		if (clientBaseVo.getOnStartCitySwitch() == 1) {
			pageGroup.goCityPage(null, clientBaseVo.getCitySwitchPageId(), false);
		} else {
			pageGroup.goNextPage(null, clientBaseVo.getnPageId(), true, "0", null, null);
		}
	}

	public void getBaiduLocation() {
		getBaiduLocation(this, null);
	}

	/**
	 * 百度定位: 定位一次, 保存结果(含定位城市的名称与编码)并发出定位广播; 定时定位时随后结束该服务
	 */
	public static void getBaiduLocation(final Context context, final Service service) {
		final LocationClient client = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		client.setLocOption(option);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stopping after the first callback makes each call a single fix. A service passed
				// in is stopped here even when the location is null.
				client.stop();
				if (service != null) {
					service.stopSelf();
				}
				if (location == null) {
					return;
				}
				// LOCATION is "longitude,latitude" in bd09ll coordinates, such as "116.4,39.9".
				// The broadcast goes out only after every field is set, so receivers read the new
				// values.
				YYGYContants.LOCATION = location.getLongitude() + "," + location.getLatitude();
				YYGYContants.LOCATION_DETAIL = location;
				YYGYContants.LOCATION_DETAIL_STREET = location.getStreet();
				HQCHApplication.currentLat = location.getLatitude() + "";
				HQCHApplication.currentLng = location.getLongitude() + "";
				HQCHApplication.currentPosName = location.getStreet();
				HQCHApplication.adCode = location.getAdCode();
				HQCHApplication.mHelper.setBaiduCityName(location.getCity());
				HQCHApplication.mHelper.setBaiduCityCode(location.getCityCode());
				context.sendBroadcast(new Intent(YYGYContants.BROADCAST_ACTION_LOCATION));
			}
		});
		client.start();
	}
}
