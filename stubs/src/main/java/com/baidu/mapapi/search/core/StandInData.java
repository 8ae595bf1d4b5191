package com.baidu.mapapi.search.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;

/**
 * Part of the Baidu search stand-ins (no registry serves the SDK): the searches answer from data
 * the run gives, JSON files in the backend data folder (System property backend.data):
 *  - baidu_geocoder.json: {"adcode": 110101, "poiList": [place, ...]}
 *    answers every reverse geocode;
 *  - baidu_poi.json: {"poiList": [place, ...]} answers a city search with the places whose name
 *    or address holds the keyword;
 * a place is {"name", "address", "latitude", "longitude"}. A missing file answers "not found".
 * Answers arrive on the main thread, as the SDK's do.
 */
public class StandInData {

	public static class Place {
		public String name;
		public String address;
		public double latitude;
		public double longitude;
	}

	public static class Reply {
		public int adcode;
		public List<Place> poiList;
	}

	public static Reply read(String fileName) {
		String dir = System.getProperty("backend.data");
		if (dir == null) {
			return null;
		}
		File file = new File(dir, fileName);
		if (!file.isFile()) {
			return null;
		}
		try {
			Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
			try {
				return new Gson().fromJson(reader, Reply.class);
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<PoiInfo> toPoiList(List<Place> places, String keyword) {
		if (places == null) {
			return null;
		}
		List<PoiInfo> list = new ArrayList<PoiInfo>();
		for (Place p : places) {
			if (keyword != null && !contains(p.name, keyword) && !contains(p.address, keyword)) {
				continue;
			}
			PoiInfo info = new PoiInfo();
			info.name = p.name;
			info.address = p.address;
			info.location = new LatLng(p.latitude, p.longitude);
			list.add(info);
		}
		return list;
	}

	private static boolean contains(String s, String keyword) {
		return s != null && s.contains(keyword);
	}

	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
