/*
 * Shows invoice headers (TakeawayBillVo) as list rows, each as either a company with name and tax
 * number or a person with a name. It marks the row whose invoice id equals the id given to the
 * constructor. Taps on a row's edit or delete area pass the row position to the listener set
 * through setTakeawayBillOperationClick, which is called without a null check and so must be set
 * before any tap. UpData swaps the whole list and redraws, while the marked id stays as it was set
 * at construction.
 */
package cn.cyrenia.vertify.activity.take_away.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.takeaway.TakeawayBillVo;

import java.util.ArrayList;

public class TakeawayBillListAdapter extends BaseAdapter {
	private ArrayList<TakeawayBillVo> itemList;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Holds the invoice id of the chosen header, which getView compares with each row's
	 * getInvoiceId.
	 */
	private String mark;
	private onTakeAwayBillOperationClick takeawayBillOperationClick;
	
	public void setTakeawayBillOperationClick(onTakeAwayBillOperationClick takeawayBillOperationClick) {
		this.takeawayBillOperationClick = takeawayBillOperationClick;
	}

	public TakeawayBillListAdapter(Context context, ArrayList<TakeawayBillVo> itemList,String invoiceId) {
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.itemList = itemList;
		this.mark = invoiceId;
	}

	/**
	 * Replaces the list reference, then calls notifyDataSetChanged so the list re-reads the count
	 * and rebinds the visible rows.
	 */
	public void UpData(ArrayList<TakeawayBillVo> itemList) {
		this.itemList = itemList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return itemList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// The row is inflated with no parent, so the root layout params from the XML are not
			// applied at this point.
			convertView = mInflater.inflate(R.layout.takeaway_bill_list_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_company_name = (TextView) convertView.findViewById(R.id.takeaway_bill_company_item_tv_name);
			viewHolder.tv_company_number = (TextView) convertView.findViewById(R.id.takeaway_bill_company_item_tv_number);
			viewHolder.tv_person_name = (TextView) convertView.findViewById(R.id.takeaway_bill_person_item_tv_name);
			viewHolder.iv_chose = (ImageView) convertView.findViewById(R.id.takeaway_bill_item_iv_choose);
			viewHolder.ll_delete = (LinearLayout) convertView.findViewById(R.id.takeaway_bill_item_ll_delete);
			viewHolder.ll_edit = (LinearLayout) convertView.findViewById(R.id.takeaway_bill_item_ll_edit);
			viewHolder.rel_company = (RelativeLayout) convertView.findViewById(R.id.takeaway_bill_item_rel_company);
			viewHolder.rel_person = (RelativeLayout) convertView.findViewById(R.id.takeaway_bill_item_rel_person);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//1代表单位，其他代表个人
		if("1".equals(itemList.get(position).getInvoiceType())){
			// Each branch sets both groups' visibility so a recycled row that last showed the
			// other kind never shows both.
			viewHolder.rel_company.setVisibility(View.VISIBLE);
			viewHolder.rel_person.setVisibility(View.GONE);
			viewHolder.tv_company_name.setText(itemList.get(position).getLookUp());
			viewHolder.tv_company_number.setText(itemList.get(position).getTaxNumber());
		}
		else{
			viewHolder.rel_person.setVisibility(View.VISIBLE);
			viewHolder.rel_company.setVisibility(View.GONE);
			viewHolder.tv_person_name.setText(itemList.get(position).getLookUp());
		}
		// Resets to the unchecked image and a white background first, so a row that was checked
		// before recycling does not stay checked.
		viewHolder.iv_chose.setImageResource(R.drawable.bg_checkbox);
		viewHolder.iv_chose.setBackgroundColor(FunctionPublic.convertColor("ffffff"));
		if(mark!=""){
			// A row whose invoice id equals mark gets the checked image and the app's top color as
			// background; e.g. mark "7" checks only the row with invoice id "7".
			if(mark.equals(itemList.get(position).getInvoiceId())){
				viewHolder.iv_chose.setImageResource(R.drawable.bg_checked_syscolor);
				viewHolder.iv_chose.setBackgroundColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
			}
			else{
				// Only the image is set here, and the background stays white from the reset above.
				viewHolder.iv_chose.setImageResource(R.drawable.bg_checkbox);
			}
		}
		// Listeners are replaced on every bind, so the captured position matches the data the row
		// now shows, not the data it showed before recycling.
		viewHolder.ll_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				takeawayBillOperationClick.onEditClick(position);				
			}
		});
		viewHolder.ll_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				takeawayBillOperationClick.onDeleteClick(position);				
			}
		});
		return convertView;
	}

	/**
	 * Receives the position of the row whose delete or edit area was tapped, and that position
	 * indexes the list held when the row was bound.
	 */
	public interface onTakeAwayBillOperationClick{
		public void onDeleteClick(int position);
		public void onEditClick(int position);
	}
	private static class ViewHolder {
		TextView tv_company_name;
		TextView tv_company_number;
		TextView tv_person_name;
		LinearLayout ll_edit;
		LinearLayout ll_delete;
		ImageView iv_chose;
		RelativeLayout rel_company;
		RelativeLayout rel_person;

	}

}
