/*
 * Shows six digit boxes under a transparent numeric EditText with no cursor, so typing goes to the
 * EditText and showCode copies its text one character per box. A TextWatcher redraws the boxes
 * after every edit and tells the listener about deletions or a full code. Clicking the view
 * focuses the EditText, and bgFocus marks the next box to fill.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.PublicUtil;

/**
 * 短信验证码输入: 一排6个格子, 每格一位数字; 输满6位时通知 inputComplete, 删除时通知 deleteContent
 */
public class VerificationCodeView extends RelativeLayout {

	/**
	 * Sets both the number of boxes and the EditText length filter, so the text can never outgrow
	 * the boxes.
	 */
	private static final int CODE_LENGTH = 6;

	private EditText et_input;
	private TextView[] tv_codes = new TextView[CODE_LENGTH];
	private Drawable bgNormal;
	private Drawable bgFocus;
	private InputCompleteListener inputCompleteListener;

	public interface InputCompleteListener {
		void inputComplete();

		void deleteContent();
	}

	public VerificationCodeView(Context context) {
		super(context);
		init(context);
	}

	public VerificationCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		bgNormal = context.getResources().getDrawable(R.drawable.shape_icv_et_bg_normal);
		bgFocus = context.getResources().getDrawable(R.drawable.shape_icv_et_bg_focus);

		LinearLayout ll_codes = new LinearLayout(context);
		ll_codes.setOrientation(LinearLayout.HORIZONTAL);
		// The box size also sets the EditText height, so the input covers the row of boxes.
		int size = PublicUtil.dip2px(40);
		int margin = PublicUtil.dip2px(4);
		for (int i = 0; i < CODE_LENGTH; i++) {
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(20);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(margin, 0, margin, 0);
			ll_codes.addView(tv, lp);
			tv_codes[i] = tv;
		}
		addView(ll_codes, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// 透明输入框盖在格子上, 接收输入
		et_input = new EditText(context);
		et_input.setBackgroundColor(Color.TRANSPARENT);
		et_input.setTextColor(Color.TRANSPARENT);
		et_input.setCursorVisible(false);
		et_input.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(CODE_LENGTH) });
		LayoutParams lpInput = new LayoutParams(LayoutParams.MATCH_PARENT, size);
		// Added after the boxes, so it is drawn above them and receives the touches.
		addView(et_input, lpInput);

		et_input.addTextChangedListener(new TextWatcher() {
			private int lengthBefore;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Remembers the old length so afterTextChanged can tell a shrink from a growth.
				lengthBefore = s.length();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs before the listener check, so the boxes update even when no listener is
				// set.
				showCode();
				if (inputCompleteListener == null) {
					return;
				}
				// Any shrink reports deleteContent, including from 6 to 5; growth reports
				// inputComplete only on reaching six. A replacement of the same length reports
				// nothing.
				if (s.length() < lengthBefore) {
					inputCompleteListener.deleteContent();
				} else if (s.length() == CODE_LENGTH) {
					inputCompleteListener.inputComplete();
				}
			}
		});

		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_input.requestFocus();
			}
		});
		showCode();
	}

	private void showCode() {
		String code = et_input.getText().toString();
		for (int i = 0; i < CODE_LENGTH; i++) {
			tv_codes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
			// 下一个待输入的格子用获得焦点的背景
			tv_codes[i].setBackground(i == Math.min(code.length(), CODE_LENGTH - 1) ? bgFocus : bgNormal);
		}
	}

	/**
	 * 待输入格子的背景
	 */
	public void setEtBackgroundDrawableFocus(Context context, Drawable drawable) {
		// Redraws at once, so the new background shows without waiting for input.
		bgFocus = drawable;
		showCode();
	}

	public void setInputCompleteListener(InputCompleteListener listener) {
		this.inputCompleteListener = listener;
	}

	/**
	 * 已输入的验证码
	 */
	public String getInputContent() {
		return et_input.getText().toString();
	}
}
