/*
 * Calls a listener when the soft keyboard's search or done action fires, or when a hardware Enter
 * key goes down; the listener is set with setListener.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 按回车（软键盘搜索/完成）时回调的输入框
 */
public class MyEditText extends EditText {

	private MyEditTextClickListener listener;

	public MyEditText(Context context) {
		super(context);
		init();
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// event is null for soft-keyboard actions, hence the check; only ACTION_DOWN
				// counts, so one Enter press fires once, not on both down and up.
				boolean isEnter = actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN);
				// Returning true consumes the action; with no listener, false leaves the default
				// editor action handling in place.
				if (isEnter && listener != null) {
					listener.onKeyEnter();
					return true;
				}
				return false;
			}
		});
	}

	public void setListener(MyEditTextClickListener listener) {
		this.listener = listener;
	}

	public interface MyEditTextClickListener {
		public void onKeyEnter();
	}
}
