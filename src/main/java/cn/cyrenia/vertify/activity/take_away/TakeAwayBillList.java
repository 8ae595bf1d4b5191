/*
 * Lists the signed-in member's saved invoices for a takeaway order and lets the user pick, edit,
 * add or delete one. getData and delData send requests through WebServicePool together with the
 * handler and a request code. MyHandler switches on msg.what to parse the invoiceList array, bind
 * it with setData and update the footer and empty view with checkResult. Adding or editing opens
 * TakeawayAddBill for a result, and any return from it reloads the list with REF_DATA. The screen
 * closes with result code BACK_BILLLIST, carrying either the tapped invoice's details or, on back,
 * the currently selected invoiceId.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.takeaway.TakeawayBillVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.take_away.adapter.TakeawayBillListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TakeAwayBillList extends BaseAct implements View.OnClickListener
{
	public static final String INVOICELIST = "getInvoiceList";//发票列表
	public static final String INVOICELIST_DEL = "deleteInvoice";//删除发票
	/**
	 * Result code for every exit path: the back button, the hardware back key and a row tap all
	 * finish the activity with it.
	 */
	public static final int BACK_BILLLIST = 1;//返回发票列表
	
	/**
	 * Set just before the delete request is sent, because the DEL_DATA case of the handler removes
	 * the row at this index rather than reading a position from the reply.
	 */
	private int currentDelPositon;//标识当前删除的发票位置

	private RelativeLayout rel_topMenu;//顶部菜单背景
	private Button btn_back;//返回
	private PullDownListView listView;//列表
	private TakeawayBillListAdapter adapter;
	private Dialog loadDialog;

	private RelativeLayout rel_add;//添加按钮
	private ImageView iv_add;//添加图标
	
	private ArrayList<TakeawayBillVo> itemList = new ArrayList<TakeawayBillVo>();//发票数据
	private ArrayList<TakeawayBillVo> itemListTemp;//临时发票
	private MyHandler handler;

	private LoadDataProgress load;
	/**
	 * Request codes given to WebServicePool; MyHandler's switch on msg.what uses the same values
	 * to tell a first load, a refresh and a delete apart.
	 */
	private final static int INIT_DATA = 1;
	private final static int REF_DATA = 2;
	private final static int DEL_DATA = 3;
	/**
	 * Activity request code for TakeawayAddBill; it shares the value 1 with INIT_DATA but is only
	 * compared in onActivityResult, never against msg.what.
	 */
	private final static int ADD_INVOICE = 1;// 添加发票
	private boolean isFinish = true;

	private LinearLayout ll_empty;
	
	/**
	 * Id of the selected invoice, passed in by the caller and on to the adapter; it is handed back
	 * on back navigation and becomes "*" when that invoice is deleted here.
	 */
	private String invoiceId;//发票ID，用于做已选中标识

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeaway_bill_list_layout);
		
		invoiceId = this.getIntent().getStringExtra("invoiceId");//1.拿资料

		loadDialog = this.createLoadingDialog(R.string.loaddata);
		load = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		
		handler = new MyHandler();
		initWidget();
		getData(INIT_DATA);
		load.show(R.string.loaddata, true, true, "255");
	}

	private void initWidget()
	{
		rel_topMenu = (RelativeLayout) findViewById(R.id.takeaway_bill_topmenubg);
		btn_back = (Button) findViewById(R.id.takeaway_bill_btn_back);
		listView = (PullDownListView) findViewById(R.id.takeaway_bill_listview);
		iv_add = (ImageView) findViewById(R.id.takeaway_bill_iv_add);
		rel_add = (RelativeLayout) findViewById(R.id.takeaway_bill_rel_add);
		ll_empty = (LinearLayout) findViewById(R.id.takeaway_bill_ll_empty);
		
		//设置控件颜色
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, iv_add);

		btn_back.setOnClickListener(this);
		rel_add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.takeaway_bill_btn_back)
		{// 返回
			Intent intent = new Intent();
			// Returns only the id, which is "*" if the selected invoice was deleted on this
			// screen.
			intent.putExtra("invoiceId", invoiceId);
			setResult(BACK_BILLLIST, intent);
			finish();
		}
		else if (id == R.id.takeaway_bill_rel_add)
		{// 添加
			Intent intent = new Intent(this, TakeawayAddBill.class);
			// "0" opens TakeawayAddBill in create mode; onEditClick passes "1" together with the
			// invoice's fields.
			intent.putExtra("isEdit", "0");
			startActivityForResult(intent, ADD_INVOICE);
		}
	}

	/**
	 * 刷新发票数据
	 */
	private void refData()
	{
		getData(REF_DATA);

	}

	/**
	 * 删除发票
	 */
	private void delData(String deleteInvoiceId,int requestCode)
	{
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("appId", "YOUR_APP_ID");
		paramsMap.put("memberId", getInfo().getUserId());
		paramsMap.put("invoiceId", deleteInvoiceId);

		// The request code travels with the handler, so the reply is handled in the DEL_DATA case.
		WebServicePool pool = new WebServicePool(requestCode, handler, "json", this.map2Json(paramsMap), "http://ws.service.example", YYGYContants.TAKE_AWAY, INVOICELIST_DEL);
		pool.doRequest(pool);
	}

	/**
	 * 获取发票数据
	 */
	private void getData(int requestCode)
	{
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("appId", "YOUR_APP_ID");
		paramsMap.put("memberId", getInfo().getUserId());
		
		WebServicePool pool = new WebServicePool(requestCode, handler, "json", this.map2Json(paramsMap), "http://ws.service.example", YYGYContants.TAKE_AWAY, INVOICELIST);
		pool.doRequest(pool);
	}

	/**
	 * 检测请求结果
	 */
	private void checkResult()
	{
		// An empty list shows a toast and the empty-state layout, and the footer is then reset
		// with onFootNodata(0, 0) by the else branch below.
		if (itemList.size() == 0)
		{
			HQCHApplication.instance.initToast("暂无发票信息", 0);
			ll_empty.setVisibility(View.VISIBLE);
		}
		if (itemList != null && itemList.size() > 0)
		{
			// With rows, the footer gets the count field of the first item and the number of
			// loaded rows; if the first item reports 5 and 3 rows are loaded, it is called with
			// (5, 3).
			listView.onFootNodata(itemList.get(0).getCount(), itemList.size());
			ll_empty.setVisibility(View.GONE);
		}
		else
		{
			listView.onFootNodata(0, 0);
		}
	}

	/**
	 * 绑定列表，及绑定相关联事件
	 */
	private void setData(ArrayList<TakeawayBillVo> list2)
	{
		// The adapter is built once around itemList; later calls only notify it of changes, while
		// both listener registrations below run on every call.
		if (adapter == null)
		{
			if (itemList == null)
				itemList = new ArrayList<TakeawayBillVo>();
			// 设置适配器
			adapter = new TakeawayBillListAdapter(TakeAwayBillList.this, itemList,invoiceId);
			listView.setAdapter(adapter);
		}
		else
		{

			adapter.notifyDataSetChanged();
		}
		adapter.setTakeawayBillOperationClick(new TakeawayBillListAdapter.onTakeAwayBillOperationClick()
		{
			@Override
			public void onEditClick(int position)
			{
				Intent intent = new Intent(TakeAwayBillList.this, TakeawayAddBill.class);
				intent.putExtra("isEdit", "1");
				intent.putExtra("invoiceId", itemList.get(position).getInvoiceId());
				intent.putExtra("invoiceType", itemList.get(position).getInvoiceType());
				intent.putExtra("lookUp", itemList.get(position).getLookUp());
				intent.putExtra("taxNumber", itemList.get(position).getTaxNumber());
				startActivityForResult(intent, ADD_INVOICE);
			}

			@Override
			public void onDeleteClick(final int position)
			{
				// Nothing is removed until the user confirms and the DEL_DATA reply passes its
				// check.
				TakeAwayBillList.this.createMsgDialog(getResources().getString(R.string.alertTitle), "确定删除该发票?", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						currentDelPositon = position;//保存当前位置
						delData(itemList.get(position).getInvoiceId(),DEL_DATA);
					}
				});

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent();
				// One is subtracted from the listener's position to reach the itemList index, so
				// position 1 selects itemList.get(0).
				intent.putExtra("invoiceId", itemList.get(position - 1).getInvoiceId());
				intent.putExtra("invoiceType", itemList.get(position - 1).getInvoiceType());
				intent.putExtra("lookUp", itemList.get(position - 1).getLookUp());
				intent.putExtra("taxNumber", itemList.get(position - 1).getTaxNumber());
				// Unlike back navigation, a tap returns the type, lookUp and taxNumber as well as
				// the id.
				setResult(BACK_BILLLIST, intent);
				finish();
			}
		});

	}

	private class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Bundle resultData = msg.getData();
			// Compared below against the WebServiceRequest markers NO_DATA and WEB_ERROR to
			// separate failures from a JSON body.
			String result = resultData.getString("soresult");// 请求返回的数据
			switch (msg.what)
			{
			case INIT_DATA:
				listView.onFootRefreshComplete();
				// The error view with its reload callback appears only while no adapter exists;
				// once a list has been bound, a failed reply falls to the else branch and is
				// parsed like data.
				if (adapter == null && (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)))
				{
					load.showError(R.string.loadfail, true, false, "255");
					load.setInterfaceRef(new IReloadDataProgress()
					{
						@Override
						public void reloadData()
						{
							load.show(R.string.loaddata, true, true, "255");
							getData(INIT_DATA);
						}
					});
				}
				else
				{
					load.hidden();
					Type t = new TypeToken<ArrayList<TakeawayBillVo>>()
					{
					}.getType();
					// Reads the invoiceList array of the JSON reply into TakeawayBillVo items.
					itemList = (ArrayList<TakeawayBillVo>) JsonParserDyn.parseItem2Vo(result, t, "invoiceList");
					setData(itemList);
					checkResult();

				}
				break;
			case REF_DATA:
				// A failed refresh does nothing, leaving the current rows and footer unchanged.
				if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result))
				{
					load.hidden();
					Type t = new TypeToken<ArrayList<TakeawayBillVo>>()
					{
					}.getType();
					itemListTemp = (ArrayList<TakeawayBillVo>) JsonParserDyn.parseItem2Vo(result, t, "invoiceList");
					// The list is refilled in place, and only when the reply has at least one
					// item; an empty reply keeps the previous rows.
					if (itemListTemp != null && itemListTemp.size() > 0)
					{
						itemList.clear();
						itemList.addAll(itemListTemp);
					}
					setData(itemList);
					checkResult();

				}
				break;
			case DEL_DATA:
				// The row is only dropped when this check passes; the two texts are the failure
				// and success messages given to it.
				boolean success = checkResult(result, "删除失败,请重试", "删除成功");
				if(success){
					// If the deleted invoice was the selected one, invoiceId becomes "*" so the id
					// returned on back no longer names it.
					if(itemList.get(currentDelPositon).getInvoiceId().equals(invoiceId)){
						invoiceId="*";
					}
					itemList.remove(currentDelPositon);
					adapter.UpData(itemList);
				}
				
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		// Refreshes after any return from TakeawayAddBill, whatever resultCode and data it
		// carries, including a cancel.
		case ADD_INVOICE:
			refData();
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Checking for a repeat count of 0 acts on the first key-down only, so holding back does
		// not finish twice; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			Intent intent = new Intent();
			intent.putExtra("invoiceId", invoiceId);
			setResult(BACK_BILLLIST, intent);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
