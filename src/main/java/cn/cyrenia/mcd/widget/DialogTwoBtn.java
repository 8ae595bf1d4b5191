/*
 * Builds a two-button prompt from a custom layout. The Builder forwards the positive and negative
 * buttons to setButton and setButton3 on one dialog created in its constructor. The width follows
 * the current display while the height is fixed. Clicking the title five times in a row, each
 * within two seconds of the last, flips a debug flag kept in HQCHApplication; lastClickTime and
 * clickNum carry that count between clicks. The context must be an Activity, because onCreate
 * casts it to read the display.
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
import android.widget.Toast;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.PublicUtil;

/**
 * 两个按钮提示对话框
 */
public class DialogTwoBtn extends AlertDialog
{
	private TextView mItemTitle;
	private TextView mItemMessage;
	private Context mContext;
	private LayoutInflater mInflater;
	private LinearLayout mView;
	private static final int DEFAULT_HEGHT = PublicUtil.dip2px(180f);
	private long lastClickTime = 0;//标题连续点击5次（间隔小于2秒）切换调试模式
	private int clickNum=0;

	protected DialogTwoBtn(Context context)
	{
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mView = (LinearLayout) mInflater.inflate(R.layout.dialog_twobtn, null);
		mItemTitle = (TextView) mView.findViewById(R.id.dialog_title);
		mItemMessage = (TextView) mView.findViewById(R.id.dialog_message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(mView);
		// A context that is not an Activity throws ClassCastException here. The layout params used
		// below exist only after setContentView. The width is 4.7/5 of the display, so 1080 px
		// gives (int) 1015.2 = 1015.
		WindowManager windowManager =((Activity)mContext).getWindowManager();
		Display display = windowManager.getDefaultDisplay();   
		mView.getLayoutParams().width = (int) ((display.getWidth())*4.7/5); 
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
		mItemTitle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				//连续点击
				if ((System.currentTimeMillis() - lastClickTime) < 2000){
					clickNum++;
					if(clickNum==5){
						boolean isDebug = HQCHApplication.mHelper.getIsDebug();
						Toast.makeText( mContext, "debug:"+(!isDebug)+"-10737631", Toast.LENGTH_LONG).show();

						// The flipped value goes to both mHelper and the static DEBUG field, so
						// the two stay equal.
						HQCHApplication.mHelper.setIsDebug(!isDebug);
						HQCHApplication.DEBUG = !isDebug;
					}
				}else{
					clickNum=1;
				}
				lastClickTime = System.currentTimeMillis();
			}
		});
	}

	@Override
	public void setButton(CharSequence text, final OnClickListener listener)
	{
		Button button = (Button) mView.findViewById(R.id.dialog_yes);
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		ButtonColorFilter.setButtonFocusChanged(button);
		button.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (listener != null)
				{
					// Both buttons pass which = 0, so a shared listener cannot tell them apart;
					// give each button its own listener.
					listener.onClick(DialogTwoBtn.this, 0);
				}

				dismiss();
			}
		});

		super.setButton(text, listener);
	}

	@Override
	public void setButton3(CharSequence text, final OnClickListener listener)
	{
		Button button = (Button) mView.findViewById(R.id.dialog_cancel);
		ButtonColorFilter.setButtonFocusChanged(button);
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (listener != null)
				{
					listener.onClick(DialogTwoBtn.this, 0);
				}

				dismiss();
			}
		});

		// setButton3 registers the listener with AlertDialog as the neutral button, while the
		// visible view is the cancel button.
		super.setButton3(text, listener);
	}

	public static class Builder extends AlertDialog.Builder
	{
		private DialogTwoBtn md;
		private Context mContext;

		public Builder(Context context)
		{
			super(context);
			md = new DialogTwoBtn(context);
			md.setCanceledOnTouchOutside(false);
			// Neither the back key nor an outside touch closes this dialog; only the two buttons
			// dismiss it.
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
		public Builder setNegativeButton(int text, OnClickListener listener)
		{
			md.setButton3(mContext.getResources().getString(text), listener);
			return this;
		}

		@Override
		public Builder setNegativeButton(CharSequence text, OnClickListener listener)
		{
			md.setButton3(text, listener);
			return this;
		}

		@Override
		public DialogTwoBtn create()
		{
			return md;
		}
	}
}
