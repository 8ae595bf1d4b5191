/*
 * Runs one JSON POST on the shared network pool and hands the response text to a caller's Handler
 * as a Message. The caller builds it with a message code, url, target Handler and body, then
 * passes it to doRequest; a worker thread later calls requestData, which posts the result under
 * the "soresult" key.
 */
package cn.cyrenia.vertify.network.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 线程池POST请求
 * 
 *
 */
public class HttpPostRequestPool extends NetWorkRequest
{

	private int msgWhat;
	private String actionUrl;
	private Handler myHandler;
	private String jsonParams;

	public HttpPostRequestPool(int msgWhat, String actionUrl, Handler myHandler, String jsonParams)
	{
		this.msgWhat = msgWhat;
		this.actionUrl = actionUrl;
		this.myHandler = myHandler;
		this.jsonParams = jsonParams;
	}

	@Override
	public void requestData(Handler handler)
	{
		// Blocking call; the result is a reply body or WebServiceRequest's NO_DATA or WEB_ERROR,
		// and it is never null.
		String result = MyHttpRequest.doPost(actionUrl, jsonParams);
		// Without a Handler the request still runs, but its result is dropped; the handler
		// argument is not used, because the reply goes only to myHandler.
		if (myHandler != null)
		{
			Message message = myHandler.obtainMessage();
			message.what = msgWhat;
			Bundle bundle = new Bundle();
			bundle.putString("soresult", result);
			message.setData(bundle);
			myHandler.sendMessage(message);
		}
	}

	@Override
	public void doRequest(NetWorkRequest request)
	{
		// Queues the argument, not this object.
		NetWorkPool.getNetWorkPool().addRequest(request);
	}

}
