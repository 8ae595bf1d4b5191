/*
 * Android screen that lets the user edit a share message and send it to WeChat as a webpage link.
 * onCreate reads the "content" and "imgpath" extras, moves the first http or https link out of the
 * text into targetUrl, and shrinks the character budget by that link's length; initWidget then
 * fills the editor, the remaining-count label and the optional image preview. The share button
 * checks the trimmed text against the budget before sendWeiXinImgText builds the WeChat API object
 * and posts the request, while the return button sets result 1 and closes the screen.
 */
package cn.cyrenia.vertify.activity.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.Main;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class WeixinShareAct extends Activity {
	private Button btn_share,btn_return;
	private EditText et_content;
	private ImageView img;
	private ProgressBar progress;
	private TextView tv_wordnum;
	
	private IWXAPI api;
	private String content = "";
	private String imgpath = "";
	private String targetUrl;
	/**
	 * Starts at 140 and is lowered in onCreate by the link length, so the link and the typed text
	 * together stay within 140 characters.
	 */
	private int MAX_TEXT_LENGTH = 140;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.share_weixin);
		
		// Any failure while reading extras, such as a missing "content" that makes replace throw,
		// is only logged; fields keep whatever values they had reached and the screen still
		// builds.
		try
		{
			Intent intent = getIntent();
			Bundle bundle = null;
			if(intent!=null) bundle = intent.getExtras();
			if(bundle!=null)
			{
				content = bundle.getString("content");
				content = content.replace("@###","@"+"cyrenia");
				// 链接从正文中取出，单独作为分享网页地址
				int urlStart = content.indexOf("http://");
				if(urlStart<0) urlStart = content.indexOf("https://");
				targetUrl = urlStart<0 ? "" : content.substring(urlStart,content.length());
				// replace removes every occurrence of the link, not only the first.
				if(urlStart>=0) content =  content.replace(targetUrl,"");
				imgpath = bundle.getString("imgpath");
				
				// A bundle missing only "imgpath" still reaches this line, because getString
				// returns null there and the null check in initWidget skips the preview.
				MAX_TEXT_LENGTH = MAX_TEXT_LENGTH-targetUrl.length();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		initWidget();
	}
	private void initWidget()
	{
		
		RelativeLayout rel_top = (RelativeLayout)findViewById(R.id.share_rel_menu);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_top);
		
		((TextView) findViewById(R.id.share_weixin_title_text)).setText(R.string.share_weixin_text);
		btn_share = (Button)findViewById(R.id.share_weixin_btn_share);
		btn_return = (Button)findViewById(R.id.share_weixin_btn_return);
		et_content = (EditText)findViewById(R.id.share_weixin_et);
		tv_wordnum = (TextView)findViewById(R.id.share_weixin_tv_wordnum);
		img = (ImageView)findViewById(R.id.share_weixin_img);
		progress = (ProgressBar)findViewById(R.id.share_weixin_progress);
		progress.setVisibility(View.GONE);
		
		this.btn_return.setOnClickListener(new MyBtnClickListener());
		this.btn_share.setOnClickListener(new MyBtnClickListener());
		
		//设置按钮变色
		ButtonColorFilter.setButtonFocusChanged(this.btn_return);
		ButtonColorFilter.setButtonFocusChanged(this.btn_share);
		
		TextWatcher textwatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
           
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {          
            }
          
            public void afterTextChanged(Editable s) {
            	// Counts the trimmed text, so leading and trailing spaces are free; the number
            	// goes negative once the budget is exceeded.
            	WeixinShareAct.this.tv_wordnum.setText("还可输入" + (MAX_TEXT_LENGTH-WeixinShareAct.this.et_content.getText().toString().trim().length()) + "字");
            }
        };
        et_content.addTextChangedListener(textwatcher);
		
		// The watcher is attached first, so this setText also triggers it; the explicit update
		// below sets the same label again.
		this.et_content.setText(content);
		this.tv_wordnum.setText("还可输入" + (MAX_TEXT_LENGTH-this.et_content.getText().toString().trim().length()) + "字");
		
		// The preview is shown only for a non-empty path, read directly as a local file.
		if(imgpath != null && !"".equals(imgpath))
		{
			File f = new File(imgpath);
			img.setImageURI(Uri.fromFile(f));
		}
	}
	
	/**
	 * One class serves both buttons and branches on the clicked view's id.
	 */
	private class MyBtnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.share_weixin_btn_share://分享

                // Validation mirrors the counter: both use the trimmed text and the same budget,
                // so a negative count means sharing is refused.
                if ("".equals(et_content.getText().toString().trim())) {
                	et_content.setError("请输入分享内容");
                } else if (et_content.getText().toString().trim().length() > MAX_TEXT_LENGTH)
                {
                    et_content.setError("您输入的分享内容超出长度限制");
                } else {

                    //发送微信分享微网站
                    sendWeiXinImgText(et_content.getText().toString().trim(),
                            "--来自<<" + getString(R.string.app_name) + ">>", "", targetUrl, false);

                }
	
				break;
			case R.id.share_weixin_btn_return://退出
				WeixinShareAct.this.setResult(1);
				WeixinShareAct.this.finish();
				break;
			
			default:
				break;
			}
		}
		
	}

	
	/**
     * 分享消息至朋友圈或者朋友，图文混和
     * @param isSendFriend true朋友圈，false发送到朋友
     */
    public void sendWeiXinImgText(String msg, String senderLogo,
    String thumbUrl,String webURL, boolean isSendFriend) {

        getWeiXin();

        //分享内容为空时提示
        if (msg == null || msg.length() == 0) {

            Toast.makeText(WeixinShareAct.this, "内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
        	// 初始化一个WXWebpageObject，填写url
			WXWebpageObject webpage = new WXWebpageObject();
			// The link taken out of the text is sent separately as the page URL, with the edited
			// text as the title.
			webpage.webpageUrl = webURL;

			// 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
			WXMediaMessage msgWeiXin = new WXMediaMessage(webpage);
			msgWeiXin.title = msg;
			msgWeiXin.description = senderLogo;

			SendMessageToWX.Req req = new SendMessageToWX.Req();// 初始化req
			req.transaction = buildTransaction("webpage");
			req.message = msgWeiXin;
			// The only shown call passes false, so messages go to a single chat rather than the
			// timeline.
			req.scene = isSendFriend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
        }
    }

   /**
    * 获取注册对象
    */
   private void getWeiXin() {

       // A new API object is created and registered on every send, using the app ID from
       // Main.clientBaseVo.
       api = WXAPIFactory.createWXAPI(WeixinShareAct.this, Main.clientBaseVo.getWeixinAppID(), false);

       //将应用的appId注册到微信
       if(!api.registerApp(Main.clientBaseVo.getWeixinAppID()))
    	   api.unregisterApp();
   }
   private String buildTransaction(final String type) {
		// Produces the type followed by the current time in milliseconds, or the time alone for a
		// null type, to tag each request.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
}
