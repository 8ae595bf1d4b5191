/*
 * Performs an HTTP GET on actionUrl and delivers the response text in one of two modes chosen in
 * requestData. If both listeners are set, the result is posted to the Handler passed into
 * requestData and goes to the error listener when it equals ERROR, otherwise to the success
 * listener. Without listeners, a Message tagged with msgWhat is sent to the constructor's Handler.
 * doRequest queues a request on the shared NetWorkPool.
 */
package cn.cyrenia.vertify.network.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.cyrenia.ckj10737631.HQCHApplication;

/**
 * 线程池网络请求类型
 * 
 *
 */
public class HttpGetRequestPool extends NetWorkRequest
{

	private int msgWhat;
	private String jsonParams;
	private String actionUrl;
	private Handler myHandler;

	/**
	 * 传递请求信息进行请求
	 * 
	 * @param msgWhat
	 * @param actionUrl
	 * @param myHandler
	 */
	public HttpGetRequestPool(int msgWhat, String actionUrl,
			Handler myHandler, String jsonParams)
	{
		this.myHandler = myHandler;
		this.msgWhat = msgWhat;
		this.actionUrl = actionUrl;
		this.jsonParams = jsonParams;
	}
	
	/**
	 * 传递请求信息进行请求
	 * 
	 * @param msgWhat
	 * @param actionUrl
	 * @param myHandler
	 */
	public HttpGetRequestPool(OnSuccessListener onSuccessListener,
			OnErrorListener onErrorListener, int msgWhat, String actionUrl,
			Handler myHandler, String jsonParams)
	{
		this.onErrorListener = onErrorListener;
		this.onSuccessListener = onSuccessListener;
		this.myHandler = myHandler;
		this.msgWhat = msgWhat;
		this.actionUrl = actionUrl;
		this.jsonParams = jsonParams;
	}

	/**
	 * 请求网络
	 */
	@Override
	public void requestData(Handler handler)
	{
		if (onErrorListener != null && onSuccessListener != null)
		{
			// The passed Handler replaces the stored one, so the listener callbacks run on that
			// Handler's thread. It must be non-null here or post fails.
			this.myHandler = handler;
			final String result = MyHttpRequest.doGet(actionUrl);
			if (ERROR.equals(result))
			{
				myHandler.post(new Runnable()
				{
					public void run()
					{
						onErrorListener.onErrorResponse(result);
					}
				});
			}
			else
			{
				myHandler.post(new Runnable()
				{
					public void run()
					{
						onSuccessListener.onResponse(result);
					}
				});

			}

		}else if(myHandler!=null){
			// In message mode only the raw text goes under "soresult", and an ERROR result is not
			// told apart from a normal reply.
			String result = MyHttpRequest.doGet(actionUrl);
			Message message = myHandler.obtainMessage();
			message.what = msgWhat;
			Bundle bundle = new Bundle();
			bundle.putString("soresult", result);
			message.setData(bundle);
			myHandler.sendMessage(message);
			if(HQCHApplication.DEBUG){
				System.out.println("result..."+result+" what:"+msgWhat);
			}
		}
	}

	@Override
	public void doRequest(NetWorkRequest request)
	{
		NetWorkPool.getNetWorkPool().addRequest(request);
	}

}
