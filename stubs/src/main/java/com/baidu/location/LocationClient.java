package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu location SDK's LocationClient (a device service no registry serves):
 * start() hands each registered listener one fix, on the main thread, taken from the run's
 * settings (System properties): location.lat, location.lng (default: a fixed city centre,
 * 39.915,116.404), location.province, location.city, location.citycode, location.street,
 * location.adcode. No repeated fixes.
 */
public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = fix();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	static BDLocation fix() {
		BDLocation location = new BDLocation();
		location.latitude = Double.parseDouble(System.getProperty("location.lat", "39.915"));
		location.longitude = Double.parseDouble(System.getProperty("location.lng", "116.404"));
		location.province = System.getProperty("location.province", "北京市");
		location.city = System.getProperty("location.city", "北京市");
		location.cityCode = System.getProperty("location.citycode", "131");
		location.street = System.getProperty("location.street", "东长安街");
		location.adCode = System.getProperty("location.adcode", "110101");
		return location;
	}
}
