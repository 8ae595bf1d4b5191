/*
 * Shows a title and a message with one close button in a custom layout. The dialog is sized to a
 * share of the display width and a fixed 206 dp height. The Builder creates the dialog at once and
 * forwards its setters, mapping the positive button to setButton. The close button runs the
 * listener with which = 0, then dismisses.
 */
package cn.cyrenia.mcd.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.PublicUtil;

/**
 * 显示提示信息，关闭
 */
public class DialogWithClose extends AlertDialog
{
	private TextView mItemTitle;
	private TextView mItemMessage;
	private Context mContext;
	private LayoutInflater mInflater;
	private LinearLayout mView;
	private long lastClickTime = 0;
	private int clickNum=0;
	private static final int DEFAULT_HEGHT = PublicUtil.dip2px(206f);

	protected DialogWithClose(Context context)
	{
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// The title and message views are looked up here so the Builder can fill them before
		// show().
		mView = (LinearLayout) mInflater.inflate(R.layout.dialog_close_layout, null);
		mItemTitle = (TextView) mView.findViewById(R.id.dialog_close_tv_title);
		mItemMessage = (TextView) mView.findViewById(R.id.dialog_close_tv_content);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(mView);
		WindowManager windowManager =((Activity)mContext).getWindowManager();
		Display display = windowManager.getDefaultDisplay();   
		// The context must be an Activity or the cast throws ClassCastException. The width is 69%
		// of the display, so 1080 px gives (int) 745.2 = 745. The layout params exist only after
		// setContentView.
		mView.getLayoutParams().width = (int) ((display.getWidth())*6.9/10);
		mView.getLayoutParams().height=DEFAULT_HEGHT;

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
		// text is not written to this button. It only reaches the super.setButton call below,
		// which registers the listener as AlertDialog's positive button.
		Button button = (Button) mView.findViewById(R.id.dialog_close_iv_close);
		button.setVisibility(View.VISIBLE);
		ButtonColorFilter.setButtonFocusChanged(button);
		button.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (listener != null)
				{
					listener.onClick(DialogWithClose.this, 0);
				}

				dismiss();
			}
		});

		super.setButton(text, listener);
	}

	public static class Builder extends AlertDialog.Builder
	{
		private DialogWithClose md;
		private Context mContext;

		public Builder(Context context)
		{
			super(context);
			md = new DialogWithClose(context);
			md.setCanceledOnTouchOutside(false);
			// The back key and an outside touch are both disabled, so the close button is the only
			// way to leave.
			md.setCancelable(false);
			mContext = context;
		}

		@Override
		public Builder setMessage(int message)
		{
			md.setMessage(mContext.getResources().getString(message));
			return this;
		}

		@Override
		public Builder setMessage(CharSequence message)
		{
			md.setMessage(message);
			return this;
		}

		@Override
		public Builder setTitle(int title)
		{
			md.setTitle(mContext.getResources().getString(title));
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
			md.setButton(mContext.getResources().getString(text), listener);
			return this;
		}

		@Override
		public Builder setPositiveButton(CharSequence text, OnClickListener listener)
		{
			md.setButton(text, listener);
			return this;
		}

		@Override
		public DialogWithClose create()
		{
			// Returns the one dialog made in the constructor.
			return md;
		}
	}
}
