/*
 * Asks the user to type a picture verification code shown in a remote image, in a dialog of fixed
 * size 290 by 180 dp. The Builder creates the dialog, makes it non-cancelable, and routes titles,
 * messages and button setters, including resource-id variants resolved through the context, to it.
 * The caller supplies the image URL and a refresh click handler through setImageUrlSetting, then
 * reads the typed code through getText, usually inside the positive button's listener. The
 * positive button leaves the dialog open, while the negative button dismisses it.
 */
package cn.cyrenia.mcd.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.more.StringUtil;

/**
 * 获取短信包含图形验证码 dialog
 * 
 */
public class DialogWithPicValidate extends AlertDialog
{

	private Context mContext;
	private LayoutInflater mInflater;
	private LinearLayout mView;

	private EditText mEditText; // 输入图形验证码

	private RemoteImageView iv_smsCode;

	private static final int DEFAULT_WIDTH = PublicUtil.dip2px(290);
	private static final int DEFAULT_HEGHT = PublicUtil.dip2px(180);
	
	/**
	 * Inflates the layout and finds the input field and code image immediately, so
	 * setImageUrlSetting and getText work before the dialog is shown.
	 */
	protected DialogWithPicValidate(Context context)
	{
		super(context);
		mContext = context;

		mInflater = LayoutInflater.from(mContext);
		mView = (LinearLayout) mInflater.inflate(R.layout.pop_pic_validate_layout, null);

		mEditText = (EditText) mView.findViewById(R.id.pop_pic_validate_et);
		iv_smsCode = (RemoteImageView)mView.findViewById(R.id.pop_pic_validate_iv);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(mView);
		
		// The layout params exist only after setContentView, so the fixed dp sizes have to be
		// applied after it.
		mView.getLayoutParams().width = DEFAULT_WIDTH;
		mView.getLayoutParams().height = DEFAULT_HEGHT;
		
		mEditText.setFocusable(true);

		mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
			    StringUtil.isNull(mEditText.getText().toString().trim());
			}
		});
	}
	/**
	 * 设置验证码的生成的图片地址
	 * @param imgUrl 图片链接
	 * @param listener 刷新图形验证码监听
	 */
	public void setImageUrlSetting(String imgUrl,View.OnClickListener listener){
		this.iv_smsCode.setImageUrl(imgUrl);
		this.iv_smsCode.setOnClickListener(listener);
	}

	
	@Override
	public void setButton(CharSequence text, final DialogInterface.OnClickListener listener)
	{
		final Button btn_sure = (Button) mView.findViewById(R.id.pop_pic_validate_btn_sure);
		// The background must be a GradientDrawable, or this cast throws; the confirm button is
		// filled with the theme color.
		GradientDrawable gd = (GradientDrawable) btn_sure.getBackground();
		gd.setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
		btn_sure.setText(text);
		btn_sure.setVisibility(View.VISIBLE);
		ButtonColorFilter.setButtonFocusChanged(btn_sure);
		
		// Unlike the negative button, this handler never calls dismiss(). The dialog stays open
		// until the listener or the caller closes it, for example after the typed code is checked.
		// The listener receives which = 0.
		btn_sure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null)
				{
					listener.onClick(DialogWithPicValidate.this, 0);
				}
			}
		});
		super.setButton(text, listener);
	}

	@Override
	public void setButton3(CharSequence text, final DialogInterface.OnClickListener listener)
	{
		final Button btn_sure = (Button) mView.findViewById(R.id.pop_pic_validate_btn_cancel);
		GradientDrawable gd = (GradientDrawable) btn_sure.getBackground();
        // The cancel button gets a 1 dp outline and text in the theme color instead of a fill,
        // which sets it apart from the filled confirm button.
        gd.setStroke(PublicUtil.dip2px(1), FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
		btn_sure.setTextColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
		
		btn_sure.setText(text);
		btn_sure.setVisibility(View.VISIBLE);
		btn_sure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null)
				{
					listener.onClick(DialogWithPicValidate.this, 0);
				}
				// dismiss() runs after the listener, even when the listener is null.
				dismiss();
			}
		});
		super.setButton3(text, listener);
	}

	/**
	 * Returns the trimmed input when StringUtil.isNotNull accepts it, otherwise an empty string.
	 * For example, input "  ab12 " gives "ab12".
	 */
	public String getText()
	{
		String res = "";
		if (StringUtil.isNotNull(mEditText.getText().toString().trim()))
			res = mEditText.getText().toString().trim();

		return res;
	}

	public static class Builder extends AlertDialog.Builder
	{
		private Context mContext;
		private DialogWithPicValidate md;

		public Builder(Context context)
		{
			super(context);
			md = new DialogWithPicValidate(context);
			// Back presses and outside touches are ignored, so the negative button or an explicit
			// dismiss() is the way out.
			md.setCanceledOnTouchOutside(false);
			md.setCancelable(false);
			mContext = context;
		}

		@Override
		public Builder setMessage(int message)
		{
			// Resource-id overloads resolve the string through the stored context and then
			// delegate to the CharSequence path.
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
		public Builder setTitle(int message)
		{
			md.setTitle(mContext.getResources().getString(message));
			return this;
		}

		@Override
		public Builder setTitle(CharSequence message)
		{
			md.setTitle(message);
			return this;
		}

		@Override
		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener)
		{
			// Positive maps to setButton and negative to setButton3, so resource-id buttons get
			// the same styling and click behavior as text buttons.
			md.setButton(mContext.getResources().getString(text), listener);
			return this;
		}

		@Override
		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener)
		{
			md.setButton(text, listener);
			return this;
		}

		@Override
		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener)
		{
			md.setButton3(mContext.getResources().getString(text), listener);
			return this;
		}

		@Override
		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener)
		{
			md.setButton3(text, listener);
			return this;
		}

		@Override
		public DialogWithPicValidate create()
		{
			// Returns the dialog created in the constructor; repeated calls return the same
			// instance.
			return md;
		}
	}

}
