package cn.cyrenia.vertify.activity.reserve.liveService;


import org.junit.After;
import org.junit.Before;

import cn.cyrenia.ckj10737631.ProgramTestBase;
import cn.cyrenia.vertify.base.ClientPersionInfo;

/**
 * The program's start (Main, located by the run's settings), a signed-in member, and the backend
 * stand-in fed from a temp folder.
 */
public abstract class LiveTestBase extends ProgramTestBase {

	@Before
	@Override
	public void startProgram() throws Exception {
		System.setProperty("location.lat", "31.2304");
		System.setProperty("location.lng", "121.4737");
		System.setProperty("location.city", "上海市");
		System.setProperty("location.street", "南京东路");
		super.startProgram();
		new ClientPersionInfo(main).updateUserId("m7");
	}

	@After
	@Override
	public void restoreData() {
		System.clearProperty("location.lat");
		System.clearProperty("location.lng");
		System.clearProperty("location.city");
		System.clearProperty("location.street");
		super.restoreData();
	}
}
