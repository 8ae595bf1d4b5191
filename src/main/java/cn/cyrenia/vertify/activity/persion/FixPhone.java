/*
 * Shows the bound phone number passed in the "phone" extra and lets the user start changing it in
 * FixPhoneNumber. When that screen returns result 1, this one returns 1 to its own caller and
 * closes, so success travels back up the chain.
 */
package cn.cyrenia.vertify.activity.persion;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.vertify.activity.BaseAct;

public class FixPhone extends BaseAct {
	private RelativeLayout rel_topMenu;
	private Button btn_back;
	private Button  btn_fixPhone;
	private TextView tv_phone;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindingphone_layout);
		initWidget();
	}

	private void initWidget()
	{
		rel_topMenu = (RelativeLayout)findViewById(R.id.bindingphone_rl_topmenubg);
		btn_back = (Button)findViewById(R.id.bindingphone_btn_back);
		btn_fixPhone = (Button)findViewById(R.id.bindingphone_btn_fixphone);
		tv_phone = (TextView) findViewById(R.id.bindingphone_tv_phone);
		
		// Shown exactly as passed by the caller; this screen does not format or check it.
		tv_phone.setText(getIntent().getStringExtra("phone"));

		// 顶部按钮样式
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topMenu);

		// 按钮背景色跟随顶部颜色
		((GradientDrawable) btn_fixPhone.getBackground()).setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_fixPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(FixPhone.this, FixPhoneNumber.class);
				// Request code 1; onActivityResult ignores the request code and checks only the
				// result.
				startActivityForResult(it, 1);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned result of 1 is passed upward and closes this screen. Other results leave it
		// open showing the old number.
		if(resultCode == 1){
			setResult(1);
			finish();
		}
	}
}
