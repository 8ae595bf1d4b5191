/*
 * Runs one SOAP call on the shared network pool and reports the returned text to a caller's
 * Handler. The constructor stores the message code, Handler, one parameter name and value, and the
 * namespace, url and method. doRequest queues a request, and the worker's requestData calls
 * WebServiceRequest.request and sends a Message holding the result under "soresult".
 */
package cn.cyrenia.vertify.network.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 线程池WebService请求
 * 
 *
 */
public class WebServicePool extends NetWorkRequest
{

	private int msgWhat;
	private Handler myHandler;
	private String paramName;
	private String params;
	private String namespace;
	private String url;
	private String method;

	/**
	 * @param msgWhat
	 * @param myHandler
	 * @param paramName 参数名
	 * @param params 参数值
	 * @param namespace
	 * @param url
	 * @param method 方法名
	 */
	public WebServicePool(int msgWhat, Handler myHandler, String paramName, String params,
			String namespace, String url, String method)
	{
		this.msgWhat = msgWhat;
		this.myHandler = myHandler;
		this.paramName = paramName;
		this.params = params;
		this.namespace = namespace;
		this.url = url;
		this.method = method;
	}

	@Override
	public void requestData(Handler handler)
	{
		// The result is the SOAP return value as text, NO_DATA or WEB_ERROR; the handler argument
		// is not used.
		String result = WebServiceRequest.request(paramName, params, namespace, url, method);
		// Without a Handler the call still runs and its result is dropped.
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
