/*
 * Checks, under Robolectric, the static helpers the app relies on. They validate phone numbers and
 * nicknames, mask personal text, build MD5 signatures, parse colours and numbers, switch text to
 * traditional characters and pull typed lists out of JSON by node name. It also checks that
 * ClientPersionInfo and ClientInitInfoHelpler keep their values in storage that a fresh instance
 * can read. Finally it checks that LoadDataProgress calls its reload callback on a tap only after
 * it has shown an error. Most tests call static helpers with literal input, so they need no setup.
 * traditionalTextOnlyWhenSwitchedOn changes a static flag and puts the old value back in finally.
 */
package cn.cyrenia.mcd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.graphics.Color;
import android.view.View;

import com.google.gson.reflect.TypeToken;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.base.ClientPersionInfo;

/**
 * Rules that login, forms, page styling and list loading rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicUtilRulesTest {

	/**
	 * Gson target for the list parsers; Gson matches fields by name, so this field must stay named
	 * name to pick up the "name" key in every JSON string below.
	 */
	public static class Row {
		String name;
	}

	@Test
	public void phoneAndNicknameChecks() {
		// As asserted, a mobile number is eleven digits starting 13. A 12 prefix, ten digits or a
		// leading space all fail, so callers must trim input before checking.
		assertTrue(PublicUtil.checkMobilePhoneNew("13812345678"));
		assertFalse(PublicUtil.checkMobilePhoneNew("12812345678"));
		assertFalse(PublicUtil.checkMobilePhoneNew("1381234567"));
		assertFalse(PublicUtil.checkMobilePhoneNew(" 13812345678"));

		// chekPhone is looser than checkMobilePhoneNew: a mobile number, an area code joined by a
		// hyphen, or a bare eight-digit landline passes. Five digits or letters fail.
		assertTrue(PublicUtil.chekPhone("13812345678"));
		assertTrue(PublicUtil.chekPhone("0755-12345678"));
		assertTrue(PublicUtil.chekPhone("12345678"));
		assertFalse(PublicUtil.chekPhone("12345"));
		assertFalse(PublicUtil.chekPhone("phone"));

		// Nicknames may mix Chinese characters, Latin letters and digits; an underscore, a space
		// or an empty string is rejected.
		assertTrue(PublicUtil.checkNickName("小明abc123"));
		assertFalse(PublicUtil.checkNickName("小明_1"));
		assertFalse(PublicUtil.checkNickName("a b"));
		assertFalse(PublicUtil.checkNickName(""));

		// A three-character name keeps its first and last characters around one star. The
		// eleven-digit phone keeps its first 3 and last 4 digits and stars the 4 in between (3 + 4
		// + 4 = 11).
		assertEquals("张*三", PublicUtil.getShieldString("张小三"));
		assertEquals("138****5678", StringUtil.stringReplaceWithStar("13812345678"));
	}

	@Test
	public void md5AndSmsSignature() {
		// getMD5Str returns the digest as 32 lowercase hex characters.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", PublicUtil.getMD5Str("abc"));
		// The SMS signature is the MD5 of the phone and the app id joined with no separator, so
		// encryptByMD5(a, b) must equal getMD5Str(a + b).
		assertEquals(PublicUtil.getMD5Str("13812345678YOUR_APP_ID"),
				ClientInitInfoHelpler.encryptByMD5("13812345678", "YOUR_APP_ID"));
	}

	@Test
	public void colourParsingAndFallback() {
		// The leading '#' is optional and case does not matter. Six hex digits get an opaque ff
		// alpha, while eight digits keep the alpha given (7F here). OxStringtoInt takes a "0x"
		// prefix instead.
		assertEquals(0xffff0000, FunctionPublic.convertColor("#ff0000"));
		assertEquals(0xffff0000, FunctionPublic.convertColor("FF0000"));
		assertEquals(0x7f999999, FunctionPublic.convertColor("7F999999"));
		assertEquals(0xff2bba43, FunctionPublic.OxStringtoInt("0xff2BBA43"));
		// Null, empty, too short ("#12") or non-hex input all yield Color.TRANSPARENT instead of
		// an exception, so a caller needs no try/catch around a colour value.
		assertEquals(Color.TRANSPARENT, FunctionPublic.convertColor(null));
		assertEquals(Color.TRANSPARENT, FunctionPublic.convertColor(""));
		assertEquals(Color.TRANSPARENT, FunctionPublic.convertColor("#12"));
		assertEquals(Color.TRANSPARENT, FunctionPublic.convertColor("zzzzzz"));
	}

	@Test
	public void traditionalTextOnlyWhenSwitchedOn() {
		// isTraditional is static and outlives this test, so it is saved here and restored in
		// finally even when an assertion fails.
		String old = HQCHApplication.isTraditional;
		try {
			// With "0" the text comes back unchanged; with "1" the same simplified phrase comes
			// back in traditional characters.
			HQCHApplication.isTraditional = "0";
			assertEquals("请输入手机号", FunctionPublic.convertToFanti("请输入手机号"));
			HQCHApplication.isTraditional = "1";
			assertEquals("請輸入手機號", FunctionPublic.convertToFanti("请输入手机号"));
		} finally {
			HQCHApplication.isTraditional = old;
		}
	}

	@Test
	public void numbersFromText() {
		// str2int trims spaces and drops the fraction ("3.9" gives 3). It returns 0 for null,
		// empty or non-numeric text, so a 0 result cannot tell bad input from a real zero.
		assertEquals(12, FunctionPublic.str2int("12"));
		assertEquals(7, FunctionPublic.str2int(" 7 "));
		assertEquals(3, FunctionPublic.str2int("3.9"));
		assertEquals(0, FunctionPublic.str2int(null));
		assertEquals(0, FunctionPublic.str2int(""));
		assertEquals(0, FunctionPublic.str2int("abc"));

		// isNull is true only for null or "", so a single space counts as content. isNotZero is
		// false for "0" and for "".
		assertTrue(StringUtil.isNull(null));
		assertTrue(StringUtil.isNull(""));
		assertFalse(StringUtil.isNull(" "));
		assertTrue(StringUtil.isNotZero("2"));
		assertFalse(StringUtil.isNotZero("0"));
		assertFalse(StringUtil.isNotZero(""));
		// Everything from '@' on is dropped, including the resource part after '/', while
		// underscores in the local part are kept.
		assertEquals("user_1_2", StringUtil.getUserNameByJid("user_1_2@im.example/Smack"));
	}

	@Test
	public void jsonListsByNode() {
		// The anonymous TypeToken subclass keeps the ArrayList<Row> element type, which erasure
		// would otherwise lose, so Gson builds Row objects.
		Type type = new TypeToken<ArrayList<Row>>() {
		}.getType();
		// With no node name given, this overload reads the array stored under the "item" key.
		ArrayList<Row> items = JsonParserDyn.parseJson2List("{\"item\":[{\"name\":\"a\"},{\"name\":\"b\"}]}", type);
		assertEquals(2, items.size());
		assertEquals("b", items.get(1).name);

		// parseItem2Vo reads the named node. A missing node or text that is not JSON gives null
		// rather than an empty list, so callers must null-check.
		ArrayList<Row> shops = JsonParserDyn.parseItem2Vo("{\"retFlag\":\"1\",\"shopList\":[{\"name\":\"s\"}]}", type, "shopList");
		assertEquals("s", shops.get(0).name);
		assertNull(JsonParserDyn.parseItem2Vo("{\"retFlag\":\"1\"}", type, "shopList"));
		assertNull(JsonParserDyn.parseItem2Vo("no data", type, "shopList"));

		// The four-argument form reads the count key first: with count "0" the result is empty
		// even though the array holds an element, and with "1" the array is returned.
		ArrayList<Row> none = JsonParserDyn.parseJson2List("{\"count\":\"0\",\"searchResultArray\":[{\"name\":\"x\"}]}", type, "searchResultArray", "count");
		assertEquals(0, none.size());
		ArrayList<Row> some = JsonParserDyn.parseJson2List("{\"count\":\"1\",\"searchResultArray\":[{\"name\":\"x\"}]}", type, "searchResultArray", "count");
		assertEquals(1, some.size());

		// toJson of a list gives a bare JSON array with no wrapping node, which
		// parseJson2ListNoItem reads back: a round trip of the shops list parsed above.
		ArrayList<Row> bare = JsonParserDyn.parseJson2ListNoItem(JsonParserDyn.toJson(shops), type);
		assertEquals("s", bare.get(0).name);

		// JsonParserUtil has its own node-named list parser, and its parseJson2Vo returns null on
		// malformed JSON instead of throwing.
		ArrayList<Row> msgs = JsonParserUtil.parseJson2List("{\"msgArray\":[{\"name\":\"m\"}]}", type, "msgArray");
		assertEquals("m", msgs.get(0).name);
		assertNull(JsonParserUtil.parseJson2Vo("{broken", Row.class));
	}

	@Test
	public void loginStateAndDeviceHistory() {
		// On fresh storage the user id is null, not "". After updateUserId, a second instance on
		// the same Application reads "42", so the value lives in storage and not in the object.
		ClientPersionInfo info = new ClientPersionInfo(RuntimeEnvironment.getApplication());
		assertNull(info.getUserId());
		info.updateUserId("42");
		assertEquals("42", new ClientPersionInfo(RuntimeEnvironment.getApplication()).getUserId());

		// The search history starts as "" rather than null, unlike the user id above.
		ClientInitInfoHelpler helper = new ClientInitInfoHelpler(RuntimeEnvironment.getApplication(), "10737631");
		assertEquals("", helper.getShopSearcgHistory());
		// A value written through a helper built with a different second argument is read back by
		// the first helper, so the expected select-data id does not depend on that argument.
		new ClientInitInfoHelpler(RuntimeEnvironment.getApplication(), "YOUR_APP_ID").setUserSelectDataId("7");
		assertEquals("7", helper.getUserSelectDataId());
	}

	@Test
	public void loadOverlayRetriesOnlyAfterError() {
		// A one-element array lets the anonymous callback bump a counter, because captured locals
		// must be effectively final.
		final int[] reloads = new int[1];
		LoadDataProgress load = new LoadDataProgress(RuntimeEnvironment.getApplication());
		load.setInterfaceRef(new IReloadDataProgress() {
			@Override
			public void reloadData() {
				reloads[0]++;
			}
		});
		// While the overlay shows the loading state, a tap does not reload. Once showError has
		// run, a tap calls reloadData exactly once. hidden() then sets GONE, so the overlay takes
		// no layout space.
		load.show(android.R.string.ok, true, true, "255");
		assertEquals(View.VISIBLE, load.getVisibility());
		load.performClick();
		assertEquals(0, reloads[0]);
		load.showError(android.R.string.cancel, true, false, "255");
		load.performClick();
		assertEquals(1, reloads[0]);
		load.hidden();
		assertEquals(View.GONE, load.getVisibility());
	}
}
