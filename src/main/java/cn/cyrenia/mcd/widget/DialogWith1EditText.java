/*
 * Asks for one number in a dialog with a title, a message, an EditText and confirm and cancel
 * buttons, sized to a fixed 320 x 180 dp. The Builder creates the dialog in its constructor and
 * forwards every setter, routing the positive button to setButton and the negative one to
 * setButton3. Each button runs its listener with which = 0 and then dismisses. Callers read the
 * entered value through getText, which maps empty or unparsable input to -1.
 */
package cn.cyrenia.mcd.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.more.StringUtil;

/**
 * 带一个输入框和两个按钮提示对话框 
 * 用于购物车修改商品数量时显示
 */
public class DialogWith1EditText extends AlertDialog {
	private TextView mItemTitle;
	private TextView mItemMessage;
	private EditText mEditText;//一个输入框
	private Context mContext;
	private LayoutInflater mInflater;
	private LinearLayout mView;
	private static final int DEFAULT_HEGHT = PublicUtil.dip2px(180f);//高度180
	private final static int DEFAULT_WIDTH = PublicUtil.dip2px(320f);//宽度320

	/**
	 * Views are found here, before onCreate, so the Builder's setters can fill them before the
	 * dialog is shown.
	 */
	protected DialogWith1EditText(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mView = (LinearLayout) mInflater.inflate(
				R.layout.pop_shopcar_et_num, null);
		mItemTitle = (TextView) mView.findViewById(R.id.dialog_tv_title);
		mItemMessage = (TextView) mView.findViewById(R.id.dialog_tv_msg);
		// mEditText is the only input. getText reads it on demand, so it returns whatever is typed
		// at the moment it is called.
		mEditText = (EditText)mView.findViewById(R.id.et_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView);
		// Sizing needs the layout params that setContentView attaches; the inflated view has none
		// before that.
		mView.getLayoutParams().width = DEFAULT_WIDTH;
		mView.getLayoutParams().height=DEFAULT_HEGHT;
		mEditText.setFocusable(true);//获取焦点
		mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {//焦点改变监听
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				StringUtil.isNull(mEditText.getText().toString().trim());
			}
		});


	}

	@Override
	public void setMessage(CharSequence message) {
		mItemMessage.setText(message);
	}

	@Override
	public void setTitle(CharSequence title) {
		mItemTitle.setText(title);
	}

	@Override
	public void setButton(CharSequence text, 
			OnClickListener listener) {
		Button button = (Button) mView.findViewById(R.id.dialog_et_yes );
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		ButtonColorFilter.setButtonFocusChanged(button);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// which is 0 for both this button and the cancel button, so one listener
					// cannot tell them apart.
					listener.onClick(DialogWith1EditText.this, 0);
				}

				dismiss();
			}
		});

		// Also passes the listener to AlertDialog as its positive-button listener; setButton3
		// below does the same for the neutral button.
		super.setButton(text, listener);
	}

	@Override
	public void setButton3(CharSequence text, 
			OnClickListener listener) {
		Button button = (Button) mView.findViewById(R.id.dialog_et_cancle);
		ButtonColorFilter.setButtonFocusChanged(button);
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(DialogWith1EditText.this, 0);
				}

				dismiss();
			}
		});

		super.setButton3(text, listener);
	}
	public static class Builder extends AlertDialog.Builder{
		private DialogWith1EditText md;
		private Context mContext;

		public Builder(Context context) {
			super(context);
			md = new DialogWith1EditText(context);
			md.setCanceledOnTouchOutside(false);
			// The back key and an outside touch cannot cancel the dialog; only the two buttons
			// close it.
			md.setCancelable(false);
			mContext = context;
		}
		@Override
		public Builder setMessage(int message) {
			md.setMessage(mContext.getResources().getString(message));
			return this;
		}	
		@Override
		public Builder setMessage(CharSequence message) {
			md.setMessage(message);
			return this;
		}
		@Override
		public Builder setTitle(int title) {
			md.setTitle(mContext.getResources().getString(title));
			return this;
		}
		@Override
		public Builder setTitle(CharSequence title) {
			md.setTitle(title);
			return this;
		}

		@Override
		public Builder setPositiveButton(int text,
				OnClickListener listener) {
			md.setButton(mContext.getResources().getString(text), listener);
			return this;
		}

		@Override
		public Builder setPositiveButton(CharSequence text,
				OnClickListener listener) {
			md.setButton(text, listener);
			return this;
		}
		@Override
		public Builder setNegativeButton(int text,
				OnClickListener listener) {
			md.setButton3(mContext.getResources().getString(text), listener);
			return this;
		}

		@Override
		public Builder setNegativeButton(CharSequence text,
				OnClickListener listener) {
			md.setButton3(text, listener);
			return this;
		}
		/**
		 * Returns the dialog built in the constructor, so calling create() twice yields one
		 * instance.
		 */
		@Override
		public DialogWith1EditText create() {
			return md;
		}
	}
	/**
	 * 获取编辑框值，为空时返回-1
	 * @return
	 */
	public int getText(){
		// Returns -1 when StringUtil.isNotNull rejects the trimmed text. Integer.parseInt throws
		// NumberFormatException for non-digits or values beyond int range, such as "2147483648".
		// Callers get -1 in that case too.
		int num = -1;
		// The text is trimmed before parsing, so " 07 " yields 7. A sign is accepted, so "-5"
		// returns -5, and a typed "-1" looks the same as empty input.
		if(StringUtil.isNotNull(mEditText.getText().toString().trim())){
			try {
				num = Integer.parseInt(mEditText.getText().toString().trim());
			} catch (NumberFormatException e) {
				num = -1;
			}
		}
		return num;
	}
}
