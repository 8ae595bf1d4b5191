/*
 * Tests the WeChat share screen as reached through the share picker. open() builds Main, starts
 * ShareAct with content, targetUrl and imgpath extras as a detail screen would, and clicks the
 * WeChat button. It then launches WeixinShareAct from the intent the picker started for a result.
 * The tests check the text and remaining-characters label, the errors for empty or overlong text,
 * and the result passed back to the picker. They also check that the "@###" marker is replaced and
 * that copy-link puts text and link on the clipboard.
 */
package cn.cyrenia.vertify.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.Main;
import cn.cyrenia.ckj10737631.R;

@RunWith(RobolectricTestRunner.class)
public class WeixinShareActTest {

	/**
	 * 39 characters long; this length is taken off the 140 limit in both counting tests.
	 */
	private static final String URL = "http://127.0.0.1:18080/info?id=7&type=3";

	/**
	 * 19 characters with its trailing space, or 18 once trimmed, which is the length the counter
	 * uses.
	 */
	private static final String TEXT = "\"二手自行车转让\" <<城市生活>> ";

	private ShareAct picker;
	private Intent weixinIntent;
	private WeixinShareAct share;
	private EditText et;

	/**
	 * A screen hands the share picker its text and link, as InfoReleaseDetail does; the user
	 * picks WeChat.
	 */
	@Before
	public void open() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = new Intent(main, ShareAct.class);
		Bundle b = new Bundle();
		b.putString("content", TEXT);
		b.putString("targetUrl", URL);
		b.putString("imgpath", "");
		intent.putExtras(b);
		picker = Robolectric.buildActivity(ShareAct.class, intent).setup().get();
		picker.findViewById(R.id.share_act_btn_weixin).performClick();
		// The picker starts WeChat sharing for a result, which shareLink later feeds back to it.
		weixinIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
		share = Robolectric.buildActivity(WeixinShareAct.class, weixinIntent).setup().get();
		et = (EditText) share.findViewById(R.id.share_weixin_et);
	}

	private String wordNum() {
		return ((TextView) share.findViewById(R.id.share_weixin_tv_wordnum)).getText().toString();
	}

	// the link is split off the text, and the link counts against the 140 limit
	@Test
	public void shareLink() {
		assertEquals(TEXT, et.getText().toString());
		// The remaining count is 140 minus the link and the trimmed text: 140 - 39 - 18 = 83,
		// shown as "还可输入83字".
		assertEquals("还可输入" + (140 - URL.length() - TEXT.trim().length()) + "字", wordNum());
		assertEquals("分享到微信", ((TextView) share.findViewById(R.id.share_weixin_title_text)).getText().toString());
		share.findViewById(R.id.share_weixin_btn_share).performClick();
		// A valid text leaves no error on the field after sharing.
		assertNull(et.getError());

		share.findViewById(R.id.share_weixin_btn_return).performClick();
		assertTrue(share.isFinishing());
		// Returning finishes the screen with result code 1, and the picker finishes when it
		// receives that code.
		assertEquals(1, shadowOf(share).getResultCode());
		shadowOf(picker).receiveResult(weixinIntent, 1, null);
		assertTrue(picker.isFinishing());
	}

	// the "@###" marker in shared text becomes "@cyrenia"
	@Test
	public void marker() {
		Intent intent = new Intent(share, WeixinShareAct.class);
		// Here the link is appended to the content with no targetUrl extra, yet the field shows
		// the text without it, with "@###" replaced.
		intent.putExtra("content", "来自@###的分享" + URL);
		WeixinShareAct other = Robolectric.buildActivity(WeixinShareAct.class, intent).setup().get();
		assertEquals("来自@cyrenia的分享", ((EditText) other.findViewById(R.id.share_weixin_et)).getText().toString());
	}

	// "copy link" puts the text and link on the clipboard
	@Test
	public void copyLink() {
		// The copy test builds the picker with plain extras instead of a Bundle.
		Intent intent = new Intent(share, ShareAct.class);
		intent.putExtra("content", TEXT);
		intent.putExtra("targetUrl", URL);
		ShareAct copy = Robolectric.buildActivity(ShareAct.class, intent).setup().get();
		copy.findViewById(R.id.share_act_btn_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) copy.getSystemService(Context.CLIPBOARD_SERVICE);
		// Text and link are joined with no separator.
		assertEquals(TEXT + URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(copy.isFinishing());
	}

	// empty or too long text is refused in place
	@Test
	public void textRules() {
		// Only spaces counts as empty.
		et.setText("   ");
		share.findViewById(R.id.share_weixin_btn_share).performClick();
		assertEquals("请输入分享内容", et.getError().toString());

		StringBuilder longText = new StringBuilder();
		// The loop runs from 0 to 140 - 39 = 101 inclusive, giving 102 characters, so the count is
		// 140 - 39 - 102 = -1.
		for (int i = 0; i <= 140 - URL.length(); i++) {
			longText.append('字');
		}
		et.setText(longText);
		assertEquals("还可输入-1字", wordNum());
		share.findViewById(R.id.share_weixin_btn_share).performClick();
		assertEquals("您输入的分享内容超出长度限制", et.getError().toString());
	}
}
