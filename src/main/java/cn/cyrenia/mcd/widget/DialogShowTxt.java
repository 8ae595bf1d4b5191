/*
 * Shows a title, a message and a single button in a custom layout that is inflated once in the
 * constructor and reused for the dialog's lifetime. The nested Builder creates the dialog
 * immediately and forwards each setter straight to it, so text can be set before the dialog is
 * shown, and create() returns that same object. The button invokes the caller's listener and then
 * dismisses the dialog.
 */
package cn.cyrenia.mcd.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.PublicUtil;

/**
 * 显示文本信息
 */
public class DialogShowTxt extends AlertDialog {
	private long lastClickTime = 0;
	private int clickNum = 0;
	private TextView mItemTitle;
	private TextView mItemMessage;
	private TextView tv_btn;
	private Context mContext;
	private LayoutInflater mInflater;
	private LinearLayout mView;

	/**
	 * Inflating with a null root leaves mView without layout params until onCreate installs it as
	 * the content view. The title, message and button views are looked up here so the setters work
	 * before show().
	 */
	protected DialogShowTxt(Context context, int theme) {
		super(context, theme);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mView = (LinearLayout) mInflater.inflate(
				R.layout.dialog_show_txt, null);
		mItemTitle = (TextView) mView.findViewById(R.id.dialog_showtxt_title);
		mItemMessage = (TextView) mView.findViewById(R.id.dialog_showtxt_content);
		tv_btn = (TextView)mView.findViewById(R.id.dialog_showtxt_btn);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView);		
		// This must follow setContentView, which gives mView its layout params. PublicUtil.dip2px
		// converts the 300 x 412 dp size to pixels.
		mView.getLayoutParams().width = PublicUtil.dip2px(300f);
		mView.getLayoutParams().height = PublicUtil.dip2px(412f);
		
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
	public void setButton(CharSequence text, final OnClickListener listener) {
		TextView button = (TextView) mView.findViewById(R.id.dialog_showtxt_btn);
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(DialogShowTxt.this, DialogInterface.BUTTON_POSITIVE);
				}

				// The listener runs first, with this dialog and which = BUTTON_POSITIVE, and then the dialog is
				// always dismissed.
				dismiss();
			}
		});
		
		// Also hands the listener to AlertDialog as its positive-button listener.
		super.setButton(text, listener);
	}

	public static class Builder extends AlertDialog.Builder {
		private DialogShowTxt md;
		private Context mContext;

		public Builder(Context context) {
			super(context);
			// Touching outside does not close the dialog, but setCancelable(true) still lets the
			// back key cancel it.
			md = new DialogShowTxt(context, R.style.dialog2);
			md.setCanceledOnTouchOutside(false);
			md.setCancelable(true);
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


		/**
		 * Calling create() again returns the same dialog, not a new one.
		 */
		@Override
		public DialogShowTxt create() {
			return md;
		}
	}

}
