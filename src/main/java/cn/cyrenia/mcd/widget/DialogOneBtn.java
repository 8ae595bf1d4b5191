/*
 * AlertDialog with a custom single-button layout inflated in the constructor. Its Builder creates
 * one DialogOneBtn up front, forwards title, message and button to it, and create() returns that
 * same instance. setButton wires the layout's own button so that a click runs the listener and
 * then dismisses the dialog. onCreate sets the content view and sizes it to 94% of the screen
 * width and a fixed height.
 */
package cn.cyrenia.mcd.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.PublicUtil;

/**
 * 一个按钮提示对话框
 */
public class DialogOneBtn extends AlertDialog
{
	private TextView mItemTitle;
	private TextView mItemMessage;
	private Context mContext;
	private LinearLayout mView;
	/**
	 * 180 dp converted to pixels once, when the class is loaded.
	 */
	private static final int DEFAULT_HEGHT = PublicUtil.dip2px(180f);

	protected DialogOneBtn(Context context)
	{
		super(context);
		mContext = context;
		// Inflated without a parent so the views exist before onCreate; title, message and button
		// calls made before show() write straight into them.
		mView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_onebtn, null);
		mItemTitle = (TextView) mView.findViewById(R.id.dialog_onebtn_title);
		mItemMessage = (TextView) mView.findViewById(R.id.dialog_onebtn_message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(mView);
		// Casts the context to Activity, so the dialog must be built from an Activity. The width
		// is 4.7/5 of the screen: for example, 1080 px becomes 1015 px after truncation.
		mView.getLayoutParams().width = (int) (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * 4.7 / 5);
		mView.getLayoutParams().height = DEFAULT_HEGHT;
	}

	@Override
	public void setMessage(CharSequence message)
	{
		mItemMessage.setText(message);
	}

	@Override
	public void setTitle(CharSequence title)
	{
		mItemTitle.setText(title);
	}

	@Override
	public void setButton(CharSequence text, final OnClickListener listener)
	{
		Button button = (Button) mView.findViewById(R.id.dialog_onebtn_yes);
		button.setText(text);
		ButtonColorFilter.setButtonFocusChanged(button);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null)
				{
					// The listener receives 0 as its which argument rather than a DialogInterface
					// button constant.
					listener.onClick(DialogOneBtn.this, 0);
				}
				// Dismiss runs even when the listener is null, so the button always closes the
				// dialog.
				dismiss();
			}
		});
		// Also passes the text and listener on to the base AlertDialog's own button handling.
		super.setButton(text, listener);
	}

	public static class Builder extends AlertDialog.Builder
	{
		private DialogOneBtn md;
		private Context mContext;

		public Builder(Context context)
		{
			super(context);
			// The dialog is created here rather than in create(), so every setter below works on
			// this one instance.
			md = new DialogOneBtn(context);
			md.setCanceledOnTouchOutside(false);
			// Neither the back key nor an outside tap closes it, so the user has to leave through
			// the button.
			md.setCancelable(false);
			mContext = context;
		}

		@Override
		public Builder setMessage(CharSequence message)
		{
			md.setMessage(message);
			return this;
		}

		@Override
		public Builder setTitle(CharSequence title)
		{
			md.setTitle(title);
			return this;
		}

		@Override
		public Builder setPositiveButton(int text, OnClickListener listener)
		{
			// Resolves the string resource id to text before handing it to the dialog's setButton.
			md.setButton(mContext.getResources().getString(text), listener);
			return this;
		}

		@Override
		public DialogOneBtn create()
		{
			// Returns the instance built in the constructor, so calling create() twice gives the
			// same dialog.
			return md;
		}
	}
}
