/*
 * Wraps a caller-supplied XMPP operation as a pooled request. doRequest queues a request on the
 * shared NetWorkPool, and requestData runs the operation and sends its integer result as a Message
 * tagged with msgWhat to the constructor's Handler.
 */
package cn.cyrenia.vertify.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.cyrenia.vertify.network.request.NetWorkPool;
import cn.cyrenia.vertify.network.request.NetWorkRequest;

/**
 * 线程池网络请求类型
 * 
 *
 */
public class XmppRequestPool extends NetWorkRequest
{

	private int msgWhat;
	private Handler myHandler;
	private DoXmppRequest xmppRequest; 
	private String requestParam;// 请求参数 用于和返回数据一起并校验

	/**
	 * 传递请求信息进行请求
	 * 
	 * @param msgWhat
	 * @param myHandler
	 * @param xmppRequest
	 */
	public XmppRequestPool(int msgWhat,
			Handler myHandler,DoXmppRequest xmppRequest)
	{
		this.myHandler = myHandler;
		this.msgWhat = msgWhat;
		this.xmppRequest = xmppRequest;
	}
	
	public XmppRequestPool(int msgWhat,
			Handler myHandler,DoXmppRequest xmppRequest,String requestParam)
	{
		this.myHandler = myHandler;
		this.msgWhat = msgWhat;
		this.xmppRequest = xmppRequest;
		this.requestParam = requestParam;
	}

	/**
	 * 请求网络
	 */
	@Override
	public void requestData(Handler handler)
	{
		// Nothing is sent unless both are set. The handler argument is ignored, so the reply goes
		// to the constructor's Handler.
		if (myHandler != null&&xmppRequest!=null)
		{
			int result = xmppRequest.onXmppRequest(); // 请求
			Message message = myHandler.obtainMessage();
			message.what = msgWhat;
			Bundle bundle = new Bundle();
			// The result is stored twice, for example 3 becomes "3" under "soresult" and 3 under
			// "intresult". requestParam is null when the three-argument constructor was used.
			bundle.putString("soresult", result+"");
			bundle.putInt("intresult", result);
			bundle.putString("requestParam", requestParam);
			message.setData(bundle);
			myHandler.sendMessage(message);

		}
	}

	@Override
	public void doRequest(NetWorkRequest request)
	{
		NetWorkPool.getNetWorkPool().addRequest(request);
	}
	
	public interface DoXmppRequest{
		public int onXmppRequest();
	}

}
