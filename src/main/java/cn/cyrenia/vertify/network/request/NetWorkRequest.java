/*
 * Base type for work the shared pool runs. Subclasses implement requestData to make the blocking
 * call on a worker thread and doRequest to submit a request, and they inherit fields for the
 * nested listener interfaces.
 */
package cn.cyrenia.vertify.network.request;

import android.os.Handler;

/**
 * 网络请求基类
 * 
 *
 */
public abstract class NetWorkRequest
{
	/**
	 * 请求失败时的返回值
	 */
	public static final String ERROR = "error";

	protected OnSuccessListener onSuccessListener;
	protected OnErrorListener onErrorListener;

	/**
	 * 在工作线程中执行请求
	 * 
	 * @param handler 主线程的Handler
	 */
	public abstract void requestData(Handler handler);

	/**
	 * 提交请求
	 * 
	 * @param request
	 */
	public abstract void doRequest(NetWorkRequest request);

	public interface OnSuccessListener
	{
		public void onResponse(String response);
	}

	public interface OnErrorListener
	{
		public void onErrorResponse(String error);
	}
}
