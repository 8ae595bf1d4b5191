/*
 * Order success screen: it shows the order number and total from the BuyOrderVo passed in the
 * intent, and closes at once when none is passed. The return row closes this screen and opens the
 * order list. For virtual orders the list is opened with isVirtual "1" and status "-2".
 */
package cn.cyrenia.vertify.activity.buy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.vo.buy.BuyOrderVo;

/**
 * 下单成功界面
 *
 */
public class BuyPayResult extends BuyBaseAct implements View.OnClickListener
{
	private LinearLayout ll_return;
	private TextView tv_orderNo,tv_price,tv_payType,tv_moneyFlag;
	
	private BuyOrderVo buyOrderVo;
	
	private String isVirtual;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_payresult);
		buyOrderVo = (BuyOrderVo) getIntent().getSerializableExtra("buyOrderVo");
		isVirtual= getIntent().getStringExtra("isVirtual");
		// initWidget reads buyOrderVo, so it only runs when the extra is present.
		if(buyOrderVo != null){
			initWidget();
		}else{
			finish();
		}
	}

	private void initWidget(){
		
		ll_return = (LinearLayout)findViewById(R.id.buy_payresult_ll_returnorder);
		
		tv_orderNo = (TextView)findViewById(R.id.buy_payresult_item_tv_ordernumber);
		tv_price = (TextView)findViewById(R.id.buy_payresult_tv_price);
		tv_payType = (TextView)findViewById(R.id.buy_payresult_item_tv_paytype);
		tv_moneyFlag = (TextView)findViewById(R.id.buy_payresult_tv_moneyflag);
		tv_moneyFlag.setText("订单金额: "+ YYGYContants.moneyFlag);
		
		
		tv_orderNo.setText(buyOrderVo.getOrderNumber());
		tv_price.setText(buyOrderVo.getTotalPrice());
		// The pay type is always shown as online payment, whatever the order holds.
		tv_payType.setText("在线支付");
		
		ll_return.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.buy_payresult_ll_returnorder:
			// finish only marks the screen to close, so the order list is still started from this
			// context afterwards.
			finish();
			if ("1".equals(isVirtual)) {
				it = new Intent(this, BuyMyOrderList.class);
				it.putExtra("isVirtual", "1");
				it.putExtra("status", "-2");
				startActivity(it);
			} else {
				startActivity(new Intent(this, BuyMyOrderList.class));
			}
			break;
		default:
			break;
		}
	}
}
