/*
 * Switches the input between phone-number mode (phone keyboard, at most 11 characters) and plain
 * text.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框: 可切换为手机号输入（数字键盘, 最多11位）
 */
public class MyEditText2 extends EditText {

	private static final int PHONE_LENGTH = 11;

	public MyEditText2(Context context) {
		super(context);
	}

	public MyEditText2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditText2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * true: 按手机号输入
	 */
	public void isPhoneOpen(boolean isPhone) {
		if (isPhone) {
			setInputType(InputType.TYPE_CLASS_PHONE);
			// The length filter caps both typed and pasted text at 11 characters; replacing the
			// array drops any filters set earlier.
			setFilters(new InputFilter[] { new InputFilter.LengthFilter(PHONE_LENGTH) });
		} else {
			setInputType(InputType.TYPE_CLASS_TEXT);
			// An empty array removes every filter, including a length limit set through maxLength
			// in XML.
			setFilters(new InputFilter[0]);
		}
	}
}
