package cn.cyrenia.ckj10737631;

import java.io.InputStreamReader;

import android.os.Bundle;
import android.util.DisplayMetrics;

import com.google.gson.Gson;

import cn.cyrenia.mcd.vo.base.ClientBaseVo;
import cn.cyrenia.vertify.PageGroup;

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
		YYGYContants.scaleUnite = dm.widthPixels / 640f;

		try {
			InputStreamReader reader = new InputStreamReader(getAssets().open("client.json"), "UTF-8");
			clientBaseVo = new Gson().fromJson(reader, ClientBaseVo.class);
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}

		if (clientBaseVo.getOnStartCitySwitch() == 1) {
			pageGroup.goCityPage(null, clientBaseVo.getCitySwitchPageId(), false);
		} else {
			pageGroup.goNextPage(null, clientBaseVo.getnPageId(), true, "0", null, null);
		}
	}
}
