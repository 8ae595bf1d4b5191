/*
 * Builds each dialog through its Builder on a bare activity and shows it. The tests then check the
 * text put into its views, which button callbacks fire and with what which value, and whether the
 * dialog closes. listener(name) appends the name and which to clicks, so the final list shows both
 * the order and the value passed: some dialogs pass 0 and others -1. Further tests cover the
 * quantity parsing of DialogWith1EditText and the QR-code pager of DialogWithViewPager with its
 * arrows. The last one covers the five-tap debug switch on DialogTwoBtn's title.
 */
package cn.cyrenia.mcd.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.buy.BuyComsuptionCodeVo;
import android.app.Dialog;

/**
 * The dialogs, built and shown through their Builders the way the screens that use them do.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetDialogsTest {

	private Activity act;
	/**
	 * Shared by every listener made in a test, so one assertion can check the order of callbacks
	 * across several dialogs.
	 */
	private final ArrayList<String> clicks = new ArrayList<String>();

	@Before
	public void setUp() {
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private DialogInterface.OnClickListener listener(final String name) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clicks.add(name + which);
			}
		};
	}

	/**
	 * The view with this id must be a TextView or the cast fails.
	 */
	private String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	// confirm an action; the yes button runs its callback (which=0) and closes the dialog
	@Test
	public void twoBtnConfirms() {
		DialogTwoBtn dialog = new DialogTwoBtn.Builder(act).setTitle("提示").setMessage("确定删除吗？")
				.setPositiveButton("确定", listener("yes")).setNegativeButton("取消", listener("cancel")).create();
		dialog.show();
		assertEquals("提示", text(dialog, R.id.dialog_title));
		assertEquals("确定删除吗？", text(dialog, R.id.dialog_message));
		assertEquals("取消", text(dialog, R.id.dialog_cancel));
		// Back leaves the dialog showing, so it can only be closed through its buttons.
		dialog.onBackPressed();
		assertTrue("back does not close it", dialog.isShowing());

		// The yes button passes which 0 to its callback and then dismisses the dialog.
		dialog.findViewById(R.id.dialog_yes).performClick();
		assertEquals("[yes0]", clicks.toString());
		assertFalse(dialog.isShowing());
	}

	// notices: text dialog, close dialog, and the theme-coloured dialogs with one or two buttons
	@Test
	public void noticesShowAndClose() {
		DialogShowTxt txt = new DialogShowTxt.Builder(act).setTitle("用户协议").setMessage("第一条……")
				.setPositiveButton("我知道了", listener("txt")).create();
		txt.show();
		assertEquals("用户协议", text(txt, R.id.dialog_showtxt_title));
		assertEquals("第一条……", text(txt, R.id.dialog_showtxt_content));
		// The text dialog's button passes which -1 to its callback and closes the dialog.
		txt.findViewById(R.id.dialog_showtxt_btn).performClick();
		assertFalse(txt.isShowing());

		DialogWithClose close = new DialogWithClose.Builder(act).setTitle("温馨提示").setMessage("商家已休息")
				.setPositiveButton("关闭", listener("close")).create();
		close.show();
		assertEquals("商家已休息", text(close, R.id.dialog_close_tv_content));
		// The close icon fires the positive listener with 0 and dismisses the dialog.
		close.findViewById(R.id.dialog_close_iv_close).performClick();
		assertFalse(close.isShowing());

		// The static theme colour is set before building, because the dialog reads it to fill the
		// confirm button's GradientDrawable.
		HQCHApplication.PERSIONCENTER_TOP_COLOR = "#1976d2";
		// Built with 1, the dialog hides the two-button row and shows a single confirm button that
		// carries the negative text and listener.
		DialogWithNewSysColor one = new DialogWithNewSysColor.Builder(act, 1).setTitle("提示").setMessage("不在配送范围")
				.setNegativeButton("知道了", listener("one")).create();
		one.show();
		assertEquals(View.GONE, one.findViewById(R.id.dialog_with_syscolor_ll_btn).getVisibility());
		Button confirm = (Button) one.findViewById(R.id.dialog_with_syscolor_btn_confirm);
		assertEquals("知道了", confirm.getText().toString());
		assertEquals(FunctionPublic.convertColor("#1976d2"), ((GradientDrawable) confirm.getBackground()).getColor().getDefaultColor());
		confirm.performClick();

		// Built with 2, the dialog shows the two-button row and hides the single confirm button.
		DialogWithNewSysColor2 two = new DialogWithNewSysColor2.Builder(act, 2).setTitle("周一").setMessage("09:00-21:00")
				.setPositiveButton("确定", listener("sure")).setNegativeButton("取消", listener("cancel")).create();
		two.show();
		assertEquals("周一", text(two, R.id.dialog_with_syscolor_tv_day));
		assertEquals("09:00-21:00", text(two, R.id.dialog_with_syscolor_tv_time));
		assertEquals(View.GONE, two.findViewById(R.id.dialog_with_syscolor_btn_confirm).getVisibility());
		two.findViewById(R.id.dialog_with_syscolor_btn_sure).performClick();
		assertFalse(two.isShowing());
		// The cancel listeners never ran, so only these four entries appear, in the order tapped.
		assertEquals("[txt-1, close0, one0, sure-1]", clicks.toString());
	}

	// a cart quantity; the title shows, the number typed comes back, an empty field gives -1
	@Test
	public void editTextQuantity() {
		DialogWith1EditText dialog = new DialogWith1EditText.Builder(act).setTitle("请输入修改数量")
				.setPositiveButton("确定", listener("ok")).setNegativeButton("取消", listener("cancel")).create();
		dialog.show();
		assertEquals("请输入修改数量", text(dialog, R.id.dialog_tv_title));
		EditText et = (EditText) dialog.findViewById(R.id.et_dialog);
		// getText gives -1 for an empty field or one holding only spaces. It trims " 12 " to 12.
		assertEquals(-1, dialog.getText());
		et.setText("  ");
		assertEquals(-1, dialog.getText());
		et.setText(" 12 ");
		assertEquals(12, dialog.getText());
		// 2147483648 is one more than Integer.MAX_VALUE, so it overflows an int and also gives -1.
		et.setText("2147483648");
		assertEquals(-1, dialog.getText());
		dialog.findViewById(R.id.dialog_et_yes).performClick();
		assertEquals("[ok0]", clicks.toString());
	}

	/**
	 * isUse "1" marks a code as used; the second code of the QR test gets the used cover for this
	 * reason.
	 */
	private BuyComsuptionCodeVo code(String c, String isUse) {
		BuyComsuptionCodeVo vo = new BuyComsuptionCodeVo();
		vo.setConsumerCode(c);
		vo.setIsUse(isUse);
		return vo;
	}

	// consumption codes as QR pages, with page numbers and the used stamp
	@Test
	public void consumptionCodesAsQrPages() {
		ArrayList<BuyComsuptionCodeVo> list = new ArrayList<BuyComsuptionCodeVo>();
		list.add(code("8801", "0"));
		list.add(code("8802", "1"));
		DialogWithViewPager dialog = new DialogWithViewPager.Builder(act).create();
		dialog.setViewPager(list, "2");
		dialog.show();
		// Draining the looper lets the pager create its pages before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) dialog.findViewById(R.id.pop_viewpager_viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		View page = pager.getChildAt(0);
		// Each page shows the code after the 订单编号： prefix and a one-based page number over the
		// total.
		assertEquals("订单编号：8801", ((TextView) page.findViewById(R.id.pop_viewpager_item_tv_number)).getText().toString());
		assertEquals("1/2", ((TextView) page.findViewById(R.id.pop_viewpager_item_tv_pagenumber)).getText().toString());
		ImageView qr = (ImageView) page.findViewById(R.id.pop_viewpager_item_iv_qrcode);
		assertTrue(qr.getDrawable() instanceof BitmapDrawable);
		assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
		// The second code has isUse "1", so its page carries the cover drawable.
		assertNotNull(((ImageView) pager.getChildAt(1).findViewById(R.id.pop_viewpager_item_iv_qrcode_cover)).getDrawable());

		// The right arrow moves to item 1. A second tap on the last page stays there, so there is
		// no wrap-around.
		dialog.findViewById(R.id.pop_viewpager_btn_right).performClick();
		assertEquals(1, pager.getCurrentItem());
		dialog.findViewById(R.id.pop_viewpager_btn_right).performClick();
		assertEquals("no page after the last", 1, pager.getCurrentItem());
	}

	// rule: the arrows move from the page the user swiped to
	@Test
	public void arrowsFollowASwipe() {
		ArrayList<BuyComsuptionCodeVo> list = new ArrayList<BuyComsuptionCodeVo>();
		list.add(code("1", "0"));
		list.add(code("2", "0"));
		list.add(code("3", "0"));
		DialogWithViewPager dialog = new DialogWithViewPager.Builder(act).create();
		dialog.setViewPager(list, "1");
		dialog.show();
		ViewPager pager = (ViewPager) dialog.findViewById(R.id.pop_viewpager_viewpager);
		// Setting the item directly stands for a swipe. Left then goes from 2 to 1, so the arrows
		// work from the pager's current item.
		pager.setCurrentItem(2);
		dialog.findViewById(R.id.pop_viewpager_btn_left).performClick();
		assertEquals(1, pager.getCurrentItem());
	}

	// rule: one code hides both arrows
	@Test
	public void oneCodeHidesArrows() {
		ArrayList<BuyComsuptionCodeVo> list = new ArrayList<BuyComsuptionCodeVo>();
		list.add(code("1", "0"));
		DialogWithViewPager dialog = new DialogWithViewPager.Builder(act).create();
		dialog.setViewPager(list, "1");
		dialog.show();
		// With one code both arrows are INVISIBLE, which keeps their space in the layout.
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.pop_viewpager_btn_left).getVisibility());
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.pop_viewpager_btn_right).getVisibility());
	}

	// check in force: five quick taps on a confirm dialog's title flip the debug flag and its stored value; four do not
	@Test
	public void hiddenDebugSwitch() {
		// The stored debug flag is read first so the assertions hold whichever value it starts
		// with. A null positive listener is accepted by the Builder.
		boolean before = HQCHApplication.mHelper.getIsDebug();
		DialogTwoBtn dialog = new DialogTwoBtn.Builder(act).setTitle("提示").setMessage("m")
				.setPositiveButton("确定", null).create();
		dialog.show();
		View title = dialog.findViewById(R.id.dialog_title);
		// Four taps must leave the flag unchanged; the fifth flips the stored value and
		// HQCHApplication.DEBUG.
		for (int i = 0; i < 4; i++) {
			title.performClick();
		}
		assertEquals(before, HQCHApplication.mHelper.getIsDebug());
		title.performClick();
		assertEquals(!before, HQCHApplication.mHelper.getIsDebug());
		assertEquals(!before, HQCHApplication.DEBUG);
		// The toast reports the new value followed by a fixed suffix.
		assertEquals("debug:" + (!before) + "-10737631", ShadowToast.getTextOfLatestToast());
	}
}
