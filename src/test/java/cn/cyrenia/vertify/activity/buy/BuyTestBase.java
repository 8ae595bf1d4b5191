package cn.cyrenia.vertify.activity.buy;


import org.junit.Before;

import cn.cyrenia.ckj10737631.ProgramTestBase;
import cn.cyrenia.vertify.base.ClientPersionInfo;

/**
 * The program's start (Main), a signed-in member, and the backend stand-in fed from a temp folder.
 */
public abstract class BuyTestBase extends ProgramTestBase {

	@Before
	@Override
	public void startProgram() throws Exception {
		super.startProgram();
		new ClientPersionInfo(main).updateUserId("1001");
	}
}
