/*
 * Turns one shop's activity groups (ShopCarActivityVo) and their cart items (ShopCarOrderVo) into
 * a two-level expandable list. Each group row shows the activity kind and a link, and each child
 * row shows one item with its price, quantity controls and a selection checkbox. Quantity changes
 * from the plus and minus buttons or the keyboard's Done action go through changeNnm. changeNnm
 * keeps the quantity at 1 or more, writes it into the item and hands the lists to BuyCarNew for
 * totals and saving. Selection is read from and written to the shared datas list at shopPosition,
 * then the shop-level flag is recomputed and pushed to the parent BuyCarNewAdapter. A shared click
 * listener reads position tags to open product, activity or coupon screens.
 */
package cn.cyrenia.vertify.activity.buy.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.ShopCarActivityVo;
import cn.cyrenia.mcd.vo.buy.ShopCarOrderVo;
import cn.cyrenia.mcd.vo.buy.ShopItemVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.buy.BuyActivityDetailWebView;
import cn.cyrenia.vertify.activity.buy.BuyCarNew;
import cn.cyrenia.vertify.activity.buy.BuyDisCountProductList;
import cn.cyrenia.vertify.activity.buy.BuyDiscountActivity;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;

import java.util.ArrayList;

public class BuyCarNewSecondListAdapter extends BaseExpandableListAdapter
{
	
	/**
	 * Groups shown by this adapter; each group's getOrderItem() holds its children, so group and
	 * child positions index straight into this list. The constructor replaces this initial empty
	 * list.
	 */
	private ArrayList<ShopCarActivityVo> data = new ArrayList<ShopCarActivityVo>();
	/**
	 * The only type MyOnClick ever acts on; its constructor always sets type to this value.
	 */
	private static int CHANGE_NUM = 2;
	private static int DEL = 1;

	private BuyCarNew act;
	private Context mContext;
	private int rootPosition;
	private int totalProduct;//总件数
	/**
	 * Child position of the quantity field last released by touch, or -1 for none. getChildView
	 * compares only the child position, so a row with that index in any group asks for focus.
	 */
	private int indexs = -1;
	private TextView tv_shopMoney;
	/**
	 * Full shop list. Selection state lives at datas.get(shopPosition).getActiveItem(), and the
	 * whole list goes to act.selShopTotalPrice and adapter.refreshData.
	 */
	private ArrayList<ShopItemVo> datas;
	/**
	 * When true, every group header hides its ll_root whatever the activity type is.
	 */
	private boolean isHideActDetail;
	private int shopPosition;
	/**
	 * Parent adapter, refreshed after a checkbox toggle so the shop-level checkbox follows its
	 * items.
	 */
	private BuyCarNewAdapter adapter;
	
	/**
	 * Stores references without copying, so quantity and selection changes made here are visible
	 * to whoever passed in data and datas.
	 */
	public BuyCarNewSecondListAdapter(ArrayList<ShopCarActivityVo> data,
			Context mContext, BuyCarNew act,
			TextView tv_shopMoney, ArrayList<ShopItemVo> datas,boolean isHideActDetail,
			int shopPosition,BuyCarNewAdapter adapter)
	{
		super();
		this.data = data;
		this.mContext = mContext;
		this.act = act;
		this.tv_shopMoney=tv_shopMoney;
		this.datas=datas;
		this.isHideActDetail=isHideActDetail;
		this.shopPosition=shopPosition;
		this.adapter=adapter;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		
		// Throws IndexOutOfBoundsException for positions outside the group or item lists.
		return data.get(groupPosition).getOrderItem().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		
		// Ids are plain positions, which matches hasStableIds returning false.
		return childPosition;
	}
	
	/**
	 * Shared by every child row's root layout and every group header's link text. The view id
	 * picks the branch and the view tag carries the positions.
	 */
	View.OnClickListener listener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
				case R.id.buy_buycar_item_ll_root:{
					// The child tag has the form "group,child", set in getChildView; for example
					// "0,2" opens item 2 of group 0. A tag without a comma does nothing.
					String	tag=String.valueOf(v.getTag());
					if(tag.contains(",")){
						String tagSplit[]=tag.split(",");
						int groupPosition=Integer.parseInt(tagSplit[0]);
						int childPosition=Integer.parseInt(tagSplit[1]);
						Intent intent = new Intent(HQCHApplication.mainActivity, BuyProductDetail.class);
						intent.putExtra("id", data.get(groupPosition).getOrderItem().get(childPosition).getProductId());
						act.startActivity(intent);
					}
				}break;
					case R.id.shopcar_second_tv_detail:{
						// The group tag is the Integer group position set in getGroupView, parsed
						// back through its string form.
						int groupPosition= Integer.parseInt(String.valueOf(v.getTag()));
						// Type "1" is checked first and wins over any activity type. It opens the
						// web detail page with id, type as a string, and title.
						if("1".equals(data.get(groupPosition).getType())){
							Intent intent = new Intent(mContext, BuyActivityDetailWebView.class);
							intent.putExtra("activityId", data.get(groupPosition).getActivityId());
							intent.putExtra("activityType", data.get(groupPosition).getActivityType()+"");
							intent.putExtra("activityTitle", data.get(groupPosition).getActiveTitle());
							mContext.startActivity(intent);
						}else if(data.get(groupPosition).getActivityType() == 3){
							String shopId = data.get(groupPosition).getShopId();
							Intent intent = new Intent(mContext, BuyDiscountActivity.class);
							intent.putExtra("groupId", shopId);
							intent.putExtra("justCoupon", "1");
							mContext.startActivity(intent);
							
						}else{
							// Every other activity type opens the product list for that activity
							// with isPlantActive set to "2".
							Intent intent = new Intent(mContext, BuyDisCountProductList.class);
							intent.putExtra("activeId", data.get(groupPosition).getActivityId());
							intent.putExtra("activeType", data.get(groupPosition).getActivityType()+"");
							intent.putExtra("isPlantActive", "2");
							mContext.startActivity(intent);
						}
					}break;
				}

		}
	};
	/**
	 * Binds one cart item row. Views are inflated and looked up once, then cached in the row tag
	 * and reused. Listeners are created anew on each bind because a recycled row may now show
	 * another item.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent)
	{
	
		cellIdentity Identity = null;
		if (convertView == null)
		{
			Identity =new cellIdentity();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.buy_buycar_item2,parent,false);
			Identity.tv_price=(TextView)convertView.findViewById(R.id.buy_buycar_item2_tv_price);
			Identity.tv_itemTotalPrice = (TextView)convertView.findViewById(R.id.buy_buycar_item2_tv_totalprice);
			Identity.ll_rootLayout=(LinearLayout)convertView.findViewById(R.id.buy_buycar_item_ll_root);
			Identity.tv_title = (TextView)convertView.findViewById(R.id.buy_buycar_item2_tv_title);
			Identity.tv_standard= (TextView)convertView.findViewById(R.id.buy_buycar_item2_tv_standard);
			Identity.tv_limit = (TextView)convertView.findViewById(R.id.buy_buycar_item2_tv_limitbuy);
			Identity.btn_add = (Button)convertView.findViewById(R.id.buy_buycar_item2_btn_add);
			Identity.btn_cut = (Button)convertView.findViewById(R.id.buy_buycar_item2_btn_cut);
			Identity.iv_selIv = (ImageView)convertView.findViewById(R.id.buy_buycar_item2_iv_sel);
			Identity.ll_number = (LinearLayout)convertView.findViewById(R.id.buy_buycar_item2_ll_num);
			Identity.ll_shop_total_money= (LinearLayout)convertView.findViewById(R.id.buy_buycar_item2__ll_money);
			Identity.ll_iv_root=(LinearLayout)convertView.findViewById(R.id.buy_buycar_item2_iv_root);
			Identity.line_bottom = (ImageView)convertView.findViewById(R.id.buy_buycar_item2_line_bottom);
			Identity.et_setnum = (EditText)convertView.findViewById(R.id.buy_buycar_item2_et_setnum);
			Identity.img = (RemoteImageView)convertView.findViewById(R.id.buy_buycar_item2_img);
			ButtonColorFilter.setButtonFocusChanged(Identity.btn_add);
			ButtonColorFilter.setButtonFocusChanged(Identity.btn_cut);
			convertView.setTag(Identity);
		}else{
			Identity=(cellIdentity)convertView.getTag();
		}
		// If the item is null, text and quantity binding is skipped, but the checkbox below is
		// still bound from datas.
		final ShopCarOrderVo vo = data.get(groupPosition)
				.getOrderItem().get(childPosition);
		
		if(vo!=null){
			// Each button captures this row's holder, the unit price, and a delta of +1 or -1 that
			// changeNnm adds to the field's current value.
			Identity.btn_add.setOnClickListener(new MyOnClick(Identity, vo.getPrice(), 1,childPosition,data,groupPosition));
			Identity.btn_cut.setOnClickListener(new MyOnClick(Identity, vo.getPrice(), -1,childPosition,data,groupPosition));
			
			if(vo.getStandardValue()!=null){
				Identity.tv_standard.setVisibility(View.VISIBLE);
				Identity.tv_standard.setText(""+vo.getStandardValue());
			}else{
				Identity.tv_standard.setVisibility(View.GONE);
			}
			// The limit label shows only when the quantity exceeds a non-zero limit. For example,
			// limit 3 with quantity 5 shows it, and limit 0 never does. getNumber must parse as an
			// int.
			if(data.get(groupPosition).getMaxBuyNum()<Integer.parseInt(vo.getNumber())&&data.get(groupPosition).getMaxBuyNum()!=0){
				Identity.tv_limit.setVisibility(View.VISIBLE);
				Identity.tv_limit.setText("限购"+data.get(groupPosition).getMaxBuyNum()+"件");
			}else{
				Identity.tv_limit.setVisibility(View.GONE);
			}
			Identity.tv_price.setText("单价:"+String.format("%.2f",Double.parseDouble(vo.getPrice())));
			Identity.tv_title.setText(vo.getTitle());
			Identity.et_setnum.setText(vo.getNumber());
			// Subtotal is unit price times quantity to two decimals; for example price "12.5" and
			// number "3" give "37.50".
			Identity.tv_itemTotalPrice.setText(String.format("%.2f",Double.parseDouble(vo.getPrice())*Integer.parseInt(vo.getNumber())));
			Identity.et_setnum.setText(vo.getNumber());
			// Touch records which row is being edited, and the editor action applies the typed
			// quantity on Done with a delta of 0.
			Identity.et_setnum.setOnTouchListener(new MyEtTouchListener(Identity.et_setnum, childPosition));
			Identity.et_setnum.setOnEditorActionListener(new MyListenerers(Identity, 0,childPosition, vo.getPrice(),groupPosition,data, Identity.et_setnum));
			Identity.et_setnum.setOnFocusChangeListener(new MyListeners(Identity.et_setnum));

			Identity.img.setImageUrl(vo.getPicPath());
			
			// Position tag in the "group,child" form that the shared listener splits.
			Identity.ll_rootLayout.setTag(groupPosition+","+childPosition);
			Identity.ll_rootLayout.setOnClickListener(listener);
			Identity.ll_rootLayout.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					// Long press hands the item id, the group's item list and the child index to
					// act.delCommodity, and returning true consumes the event so no click follows.
					act.delCommodity(data.get(groupPosition).getOrderItem().get
							(childPosition).getId(),
							data.get(groupPosition).getOrderItem(),childPosition);
					
					return true;
				}
			});
			
			
		}
		
		// Final copy so the anonymous click listener can update this row's checkbox image.
		final ImageView iv_sell = Identity.iv_selIv;
		Identity.ll_iv_root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
	
				// Toggles the item's isSelect flag in datas and repaints the checkbox.
				// act.selShopTotalPrice then recomputes totals, and the list redraws.
				if (!datas.get(shopPosition).getActiveItem().get(groupPosition).getOrderItem().get(childPosition).isSelect()) {
					iv_sell.setImageResource(R.drawable.bg_checkbox_checked);
					iv_sell.setBackgroundColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
					
					datas.get(shopPosition).getActiveItem().get(groupPosition).getOrderItem().get(childPosition).setSelect(true);
					act.selShopTotalPrice(datas);
					notifyDataSetChanged();

				} else {
					iv_sell.setImageResource(R.drawable.bg_checkbox);
					datas.get(shopPosition).getActiveItem().get(groupPosition).getOrderItem().get(childPosition).setSelect(false);
					act.selShopTotalPrice(datas);
					notifyDataSetChanged();

				}
				// For each activity group, counts its selected items. The shop is marked selected
				// only when every group is fully selected, and the parent adapter is refreshed. A
				// group with no items counts as fully selected (0 == 0).
				boolean allSelected=true;
				for (int i=0;i<datas.get(shopPosition).getActiveItem().size();i++){
					int childNum=0;
					for (int j=0;j<datas.get(shopPosition).getActiveItem().get(i).getOrderItem().size();j++){
						if(datas.get(shopPosition).getActiveItem().get(i).getOrderItem().get(j).isSelect()){
							childNum++;
						}
					}
					if(childNum!=datas.get(shopPosition).getActiveItem().get(i).getOrderItem().size()){
						allSelected=false;

					}

				}
				// Writes the recomputed shop flag before refreshData so the parent adapter draws
				// the updated shop checkbox.
				datas.get(shopPosition).setSelected(allSelected);
				adapter.refreshData(datas);
			}
		});
		// Redraws the checkbox from the model on every bind because rows are recycled. The
		// unchecked branch clears the highlight background a previous item may have left.
		if(datas.get(shopPosition).getActiveItem().get(groupPosition).getOrderItem().get(childPosition).isSelect()){
			iv_sell.setImageResource(R.drawable.bg_checkbox_checked);
			iv_sell.setBackgroundColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
		}else{
			iv_sell.setImageResource(R.drawable.bg_checkbox);
			iv_sell.setBackgroundResource(0);
		}
		
		if(datas.get(shopPosition).getActiveItem().get(groupPosition).getOrderItem().get(childPosition).isSelect()){
			iv_sell.setImageResource(R.drawable.bg_checkbox_checked);
			iv_sell.setBackgroundColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
		}else if(!datas.get(shopPosition).getActiveItem().get(groupPosition).getOrderItem().get(childPosition).isSelect())
		{
			iv_sell.setImageResource(R.drawable.bg_checkbox);
		}
		// The divider is hidden by default and shown for the last child of a group and for child
		// position 1.
		Identity.line_bottom.setVisibility(View.GONE);
		if(isLastChild ){
			Identity.line_bottom.setVisibility(View.VISIBLE);
		}
		if(childPosition==1){
			Identity.line_bottom.setVisibility(View.VISIBLE);
		}
		// Clears focus first so a recycled field does not keep focus from another row, then gives
		// it back only to the row recorded in indexs.
		Identity.et_setnum.clearFocus();
		if (indexs != -1 && indexs == childPosition) {
			Identity.et_setnum.requestFocus();
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		
		return data.get(groupPosition).getOrderItem().size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		
		return data.get(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		return data.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}
	/**
	 * Holder for a group header's views, cached in the header's tag.
	 */
	private class groupViewIdentity
	{
		TextView tv_title;
		ImageView iv_arror;
		TextView tv_type;
		LinearLayout ll_root;
		TextView tv_detail;
	}
	/**
	 * Labels the header by activity type: 2, 1 and 3 get their own labels, and 3 also switches the
	 * link to coupon text. The visibility set in the last branch is overwritten by the
	 * isHideActDetail check, so ll_root ends visible whenever isHideActDetail is false.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent)
	{
	
		groupViewIdentity Identity = null;
		if (convertView == null)
		{
			Identity = new groupViewIdentity();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.shopcar_second_item, parent,false);
			Identity.tv_type=(TextView)convertView.findViewById(R.id.shopcar_second_tv_type);
			Identity.tv_title = (TextView)convertView.findViewById(R.id.shopcar_second_tv_title);
			Identity.tv_detail = (TextView)convertView.findViewById(R.id.shopcar_second_tv_detail);
			Identity.ll_root = (LinearLayout)convertView.findViewById(R.id.shopcar_second_ll_root);
			convertView.setTag(Identity);
		}else{
			Identity=(groupViewIdentity)convertView.getTag();
		}
		// The link text is reset on each bind because a recycled header may still hold the coupon
		// wording.
		Identity.tv_detail.setText("去凑单  > ");
		if(data.get(groupPosition).getActivityType()==2){
			Identity.tv_type.setText("减");
		}else if(data.get(groupPosition).getActivityType()==1){
			Identity.tv_type.setText("折");
		}else if(data.get(groupPosition).getActivityType() == 3){
			Identity.tv_type.setText("券");
			Identity.tv_detail.setText("去领券  > ");
		}else{
			Identity.tv_type.setText("无");
			Identity.ll_root.setVisibility(View.GONE);
		}
		if(isHideActDetail){
			Identity.ll_root.setVisibility(View.GONE);
		}else if(!isHideActDetail){
			Identity.ll_root.setVisibility(View.VISIBLE);
		}
		Identity.tv_title.setText(""+data.get(groupPosition).getActiveTitle());
		Identity.tv_detail.setTextColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
		// Group position read back by the shared listener to pick the activity.
		Identity.tv_detail.setTag(groupPosition);
		//去凑单 去领券
		Identity.tv_detail.setOnClickListener(listener);
		Identity.ll_root.setOnClickListener(null);
		return convertView;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	/**
	 * Children are not selectable; row clicks are handled by the root layout's own listener
	 * instead.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return false;
	}
	//数量加 减方法
	private void changeNnm(cellIdentity Identity, int ino, final int index,final ArrayList<ShopCarActivityVo> vo,int i,final String price,boolean flag){
		// Adds delta ino to the number in the field (e.g. field "3" with -1 gives 2), where index
		// is the child and i the group within vo. flag true writes the result back to the field.
		ArrayList<ShopCarOrderVo> orderVo=vo.get(i).getOrderItem();
		int el = 0;	
		// Text that StringUtil.isNotZero rejects leaves el at 0, which the next check lifts to 1.
		if (StringUtil.isNotZero(Identity.et_setnum.getText().toString()))
		{
			el = ino + Integer.parseInt(Identity.et_setnum.getText().toString());
		}
		// Quantity never drops below 1. For example, field "1" with delta -1 gives 0, which
		// becomes 1 and switches the minus button to the buy_btn_cut2 background.
		if (el<=1){
			Identity.btn_cut.setBackgroundResource(R.drawable.buy_btn_cut2);
			el=1;
		}else{
			Identity.btn_cut.setBackgroundResource(R.drawable.buy_btn_cut);
		}
		// Only the plus and minus buttons pass true; the Done path leaves the typed text in place.
		if(flag){
			Identity.et_setnum.setText(Integer.toString(el));
		}
		// a limit of 0 means no purchase limit
		if(el>data.get(i).getMaxBuyNum()&&data.get(i).getMaxBuyNum()!=0){
			Identity.tv_limit.setVisibility(View.VISIBLE);
			Identity.tv_limit.setText("限购"+data.get(i).getMaxBuyNum()+"件");
		}else{
			Identity.tv_limit.setVisibility(View.GONE);
		}
		// The new number is stored before act.setTotalPrice and act.saveNumber run, so both see
		// the updated quantity.
		orderVo.get(index).setNumber(el+"");
		act.setTotalPrice(vo, index);
		act.saveNumber(orderVo);
		// Subtotal uses the unit price captured when the row was bound, times the clamped
		// quantity.
		Identity.tv_itemTotalPrice.setText(""+String.format("%.2f",Double.parseDouble(price)*el));

	}
	/**
	 * Plus or minus button handler that calls changeNnm with its fixed delta and flag true, so the
	 * field shows the new count.
	 */
	class MyOnClick implements View.OnClickListener{
		cellIdentity Identity;
		int index,number,type = CHANGE_NUM;
		ArrayList<ShopCarActivityVo> orderVo;
		int groupIndex;
		String price;
		public MyOnClick (cellIdentity Identity,String price, int number,int index,ArrayList<ShopCarActivityVo> orderVo,int groupIndex) {
			type = CHANGE_NUM;
			this.Identity = Identity;		
			this.number = number;
			this.index = index;
			this.orderVo = orderVo;
			this.groupIndex=groupIndex;
			this.price=price;
		}
		@Override
		public void onClick(View v) {
			
			if(type==CHANGE_NUM){
				changeNnm(Identity,number, index, orderVo,groupIndex,price,true);				
			}
		}
	}
	/**
	 * On any text change, reruns changeNnm with flag false. Not rewriting the field avoids firing
	 * this watcher again.
	 */
	class MyWatcher implements TextWatcher {
		cellIdentity Identity;
		int index,number;
		ArrayList<ShopCarActivityVo> orderVo;
		int groupIndex;
		String price;
		public MyWatcher(cellIdentity Identity,String price, int number,int index,ArrayList<ShopCarActivityVo> orderVo,int groupIndex) {
			this.Identity = Identity;		
			this.number = number;
			this.index = index;
			this.orderVo = orderVo;
			this.groupIndex=groupIndex;
			this.price=price;
		}
		@Override
		public void afterTextChanged(Editable s) {
			changeNnm(Identity,number, index, orderVo,groupIndex,price,false);	
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}
	/**
	 * Holder for a cart item row's views, stored in the row tag by getChildView.
	 */
	private class cellIdentity
	{
		TextView tv_price;
		TextView tv_title;
		TextView tv_standard;
		TextView tv_limit;
		TextView tv_itemTotalPrice;//价格小计
		LinearLayout ll_number;//数量
		Button btn_add;
		Button btn_cut;
		EditText et_setnum;//自定义商品购买数量
		RemoteImageView img;
		LinearLayout ll_rootLayout;
		ImageView iv_selIv;
		LinearLayout ll_shop_total_money;//底部金额
		LinearLayout ll_iv_root;//checkbox父容器
		ImageView line_bottom;
	}
	/**
	 * Records the row on finger release and returns false, so the EditText still handles the touch
	 * itself.
	 */
	class MyEtTouchListener implements View.OnTouchListener{
		int childPosition;
		EditText et_setnum;
		public MyEtTouchListener(EditText et_setnum, int position) {
			this.et_setnum=et_setnum;
			this.childPosition=position;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
						
			if (event.getAction() == MotionEvent.ACTION_UP) {
				indexs = childPosition;
			}
			return false;
		}
		
	}
	private EditText mCurrentFocusEdit;

	/**
	 * On a focus change of a view other than mCurrentFocusEdit, resets the field to "1" when
	 * StringUtil.isNotZero rejects its text.
	 */
	class MyEtFocusChange implements View.OnFocusChangeListener{
		EditText et_setnum;
		public MyEtFocusChange(EditText et_setnum) {
			this.et_setnum=et_setnum;
		}
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!v.equals(mCurrentFocusEdit) && !StringUtil.isNotZero(et_setnum.getText().toString())) {
				et_setnum.setText("1");
			}
		}		
	}
	class MyListeners implements View.OnFocusChangeListener{
		EditText et;
		public MyListeners(EditText et) {
			this.et=et;
		}
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		}
	}
	/**
	 * Handles the keyboard Done action. It applies the typed quantity through changeNnm with the
	 * stored delta (0 from getChildView) and then clears focus. Returning false lets the default
	 * editor action still run.
	 */
	class MyListenerers implements TextView.OnEditorActionListener {
		cellIdentity Identity;
		int index,number;
		ArrayList<ShopCarActivityVo> orderVo;
		int groupIndex;
		String price;
		EditText et_setnum;
	public MyListenerers(cellIdentity Identity,int mun,int index,String price,int groupIndex,ArrayList<ShopCarActivityVo> orderVo,EditText et_setnum) {
		this.Identity = Identity;		
		this.number = mun;
		this.index = index;
		this.price=price;
		this.groupIndex=groupIndex;
		this.orderVo=orderVo;
		this.et_setnum=et_setnum;		
	}


		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				changeNnm(Identity,number, index, orderVo,groupIndex,price, false);
				et_setnum.clearFocus();
			}
			return false;

		}

	}
	/**
	 * Makes the given field focusable, including in touch mode, and requests focus for it.
	 */
	class MYClickListeners implements View.OnClickListener{
		EditText et;
		public MYClickListeners(EditText et)
		{
			this.et = et;
		}
		@Override
		public void onClick(View v)
		{
			
			et.setFocusable(true);
			et.setFocusableInTouchMode(true);
			et.requestFocus();
			et.findFocus();
		}
		
	}
//	购物车显示和添加 删除操作
	public interface ShopCarInterface
	{
		public void setFootView(TextView to_price);

		public void selActivityType(int index);
		public void OnDeleteListener(int selType);
	}

}
