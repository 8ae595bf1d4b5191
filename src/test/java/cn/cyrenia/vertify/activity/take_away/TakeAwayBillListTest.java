package cn.cyrenia.vertify.activity.take_away;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.cyrenia.ckj10737631.R;

/**
 * keep and pick invoice titles (TakeAwayBillList, TakeawayAddBill).
 */
@RunWith(RobolectricTestRunner.class)
public class TakeAwayBillListTest extends TakeawayTestBase {

	/**
	 * Two titles: a company (invoiceType "1") with a tax number and a person (invoiceType "2")
	 * with an empty one.
	 */
	private static final String INVOICES = "{\"retFlag\":\"1\",\"invoiceList\":["
			+ "{\"invoiceId\":\"11\",\"invoiceType\":\"1\",\"lookUp\":\"示例科技有限公司\",\"taxNumber\":\"91310000MA1FL0000X\",\"count\":2},"
			+ "{\"invoiceId\":\"12\",\"invoiceType\":\"2\",\"lookUp\":\"张三\",\"taxNumber\":\"\",\"count\":2}]}";

	@Test
	public void listsTitlesAndReturnsThePickedOne() throws Exception {
		signIn("m1");
		write("getInvoiceList.json", INVOICES);
		// "12" is passed as the currently chosen title.
		TakeAwayBillList list = open(TakeAwayBillList.class, new Intent().putExtra("invoiceId", "12"));
		awaitRequest("getInvoiceList");
		assertTrue(request("getInvoiceList").contains("\"memberId\":\"m1\""));

		ListView lv = (ListView) list.findViewById(R.id.takeaway_bill_listview);
		// Header and footer views are subtracted so only the two titles are counted.
		assertEquals(2, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		// Rows are read at positions 1 and 2, with the titles coming after a header row at
		// position 0.
		String shown = texts(lv.getAdapter().getView(1, null, lv)) + texts(lv.getAdapter().getView(2, null, lv));
		assertTrue(shown, shown.contains("示例科技有限公司") && shown.contains("91310000MA1FL0000X") && shown.contains("张三"));

		// Position 1 is the first title, so invoiceId "11", type "1" and the company name come
		// back with result code 1.
		lv.performItemClick(null, 1, 0);
		assertEquals(1, shadowOf(list).getResultCode());
		Intent result = shadowOf(list).getResultIntent();
		assertEquals("11", result.getStringExtra("invoiceId"));
		assertEquals("1", result.getStringExtra("invoiceType"));
		assertEquals("示例科技有限公司", result.getStringExtra("lookUp"));
		assertTrue(list.isFinishing());
	}

	@Test
	public void addBillChecksTitleAndCompanyTaxNumber() throws Exception {
		signIn("m1");
		write("addInvoice.json", "{\"retFlag\":\"1\"}");
		TakeawayAddBill add = open(TakeawayAddBill.class, new Intent().putExtra("isEdit", "0"));

		// With the company type chosen and the title empty, saving is refused on the title before
		// the tax number is checked.
		add.findViewById(R.id.takeaway_addbill_ll_type_company).performClick();
		add.findViewById(R.id.takeaway_addbill_tv_save).performClick();
		assertEquals("抬头不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) add.findViewById(R.id.takeaway_addbill_et_taitou)).setText("示例科技有限公司");
		add.findViewById(R.id.takeaway_addbill_tv_save).performClick();
		assertEquals("税号不能为空", ShadowToast.getTextOfLatestToast());
		// No addInvoice request is sent while validation fails.
		assertNull(request("addInvoice"));

		((EditText) add.findViewById(R.id.takeaway_addbill_et_suihao)).setText("91310000MA1FL0000X");
		add.findViewById(R.id.takeaway_addbill_tv_save).performClick();
		awaitRequest("addInvoice");
		String sent = request("addInvoice");
		assertNotNull(sent);
		// The company choice is sent as invoiceType "1", together with the typed title and tax
		// number.
		assertTrue(sent, sent.contains("\"invoiceType\":\"1\"") && sent.contains("示例科技有限公司") && sent.contains("91310000MA1FL0000X"));
		assertTrue(add.isFinishing());
		assertEquals(1, shadowOf(add).getResultCode());
	}

	@Test
	public void personTitleNeedsNoTaxNumber() throws Exception {
		signIn("m1");
		write("addInvoice.json", "{\"retFlag\":\"1\"}");
		TakeawayAddBill add = open(TakeawayAddBill.class, new Intent().putExtra("isEdit", "0"));
		add.findViewById(R.id.takeaway_addbill_ll_type_person).performClick();
		((EditText) add.findViewById(R.id.takeaway_addbill_et_taitou)).setText("张三");
		add.findViewById(R.id.takeaway_addbill_tv_save).performClick();
		awaitRequest("addInvoice");
		assertTrue(request("addInvoice").contains("\"invoiceType\":\"2\""));
	}

	// the first load fails; after a title is added the refresh shows the list
	@Test
	public void refreshAfterAFailedFirstLoad() throws Exception {
		signIn("m1");
		// No getInvoiceList.json has been written yet, so this first load gets no list.
		TakeAwayBillList list = open(TakeAwayBillList.class, new Intent().putExtra("invoiceId", "12"));
		awaitRequest("getInvoiceList");
		write("getInvoiceList.json", INVOICES);
		list.findViewById(R.id.takeaway_bill_rel_add).performClick();
		// Feeding result code 1 back for the add screen's intent triggers a second getInvoiceList,
		// which now finds the written response.
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), 1, new Intent());
		awaitRequest("getInvoiceList", 2);
		ListView lv = (ListView) list.findViewById(R.id.takeaway_bill_listview);
		assertEquals(2, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
	}
}
