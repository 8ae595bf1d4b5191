/*
 * Offers a dialog of the map apps installed from three known packages and opens the chosen one
 * with a driving route between two Locations. show checks each package in turn and adds a display
 * name and a deep-link URI to two parallel lists. It then either shows a toast saying no app is
 * present or lets the user pick. The click handler maps the tapped index back to its URI and
 * starts an ACTION_VIEW intent.
 */
package cn.cyrenia.mcd.util.location;

import java.util.ArrayList;
import java.util.List;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

/**
 * 选择手机上已装的地图应用（百度、高德、腾讯）, 从起点导航到终点
 */
public class NativeDialog {

	private static final String PKG_BAIDU = "com.baidu.BaiduMap";
	private static final String PKG_GAODE = "com.autonavi.minimap";
	private static final String PKG_TENCENT = "com.tencent.map";

	private Context context;
	private Location from;
	private Location to;

	public NativeDialog(Context context, Location from, Location to) {
		this.context = context;
		this.from = from;
		this.to = to;
	}

	public void show() {
		// names and uris are filled together, so row i of the dialog matches uris.get(i); always
		// add to both lists or to neither.
		final List<String> names = new ArrayList<String>();
		final List<String> uris = new ArrayList<String>();
		if (isInstalled(PKG_BAIDU)) {
			names.add("百度地图");
			uris.add("baidumap://map/direction?origin=latlng:" + from.getLat() + "," + from.getLng() + "|name:" + from.getName()
					+ "&destination=latlng:" + to.getLat() + "," + to.getLng() + "|name:" + to.getName() + "&mode=driving");
		}
		if (isInstalled(PKG_GAODE)) {
			names.add("高德地图");
			uris.add("amapuri://route/plan/?slat=" + from.getLat() + "&slon=" + from.getLng() + "&sname=" + from.getName()
					+ "&dlat=" + to.getLat() + "&dlon=" + to.getLng() + "&dname=" + to.getName() + "&dev=0&t=0");
		}
		if (isInstalled(PKG_TENCENT)) {
			names.add("腾讯地图");
			uris.add("qqmap://map/routeplan?type=drive&from=" + from.getName() + "&fromcoord=" + from.getLat() + "," + from.getLng()
					+ "&to=" + to.getName() + "&tocoord=" + to.getLat() + "," + to.getLng());
		}
		// When no supported app is installed, only a toast appears and no dialog opens.
		if (names.isEmpty()) {
			Toast.makeText(context, "请先安装地图应用", Toast.LENGTH_SHORT).show();
			return;
		}
		new AlertDialog.Builder(context).setTitle("选择地图导航")
				.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row's index, in the same order the packages were
						// checked.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uris.get(which)));
						context.startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
	}

	private boolean isInstalled(String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for an absent package, which serves as
			// the not-installed signal; flags 0 requests no extra data.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
