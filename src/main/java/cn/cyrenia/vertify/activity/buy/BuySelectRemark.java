/*
 * Edits a free-text order remark or cancel reason and returns it with result code 1. operatetype
 * chooses the title and hint, and decides whether an incoming remark is prefilled. The position
 * extra is echoed back unchanged.
 */
package cn.cyrenia.vertify.activity.buy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;

/**
 * 填写订单备注(返回 remark、position)或取消原因(返回 remark)
 */
public class BuySelectRemark extends BuyBaseAct {

	private EditText et_remark;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_selectremark);
		// A missing operatetype means remark mode.
		int operatetype = getIntent().getIntExtra("operatetype", BuyBaseParam.OPERATE_GET_REMARK);
		// -1 when the caller sent no position; it is returned as is.
		position = getIntent().getIntExtra("position", -1);

		TextView tv_title = (TextView) findViewById(R.id.buy_selectremark_tv_title);
		et_remark = (EditText) findViewById(R.id.buy_selectremark_et_remark);
		if (operatetype == BuyBaseParam.OPERATE_GET_REASON) {
			tv_title.setText("取消原因");
			et_remark.setHint("请填写取消订单的原因");
		} else {
			tv_title.setText("订单备注");
			et_remark.setHint("请告诉卖家您对商品的特殊需求");
			String remark = getIntent().getStringExtra("remark");
			// Only remark mode restores earlier text; a cancel reason always starts empty.
			if (remark != null) {
				et_remark.setText(remark);
			}
		}
		((Button) findViewById(R.id.buy_selectremark_btn_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.buy_selectremark_btn_sure)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// The text is trimmed, so blank input comes back as an empty string.
				data.putExtra("remark", et_remark.getText().toString().trim());
				data.putExtra("position", position);
				setResult(1, data);
				finish();
			}
		});
	}
}
