/*
 * Runs one multipart upload of form fields and files on the shared network pool and delivers the
 * response text to the caller's Handler. The constructor stores the message code, url, Handler and
 * the two maps. doRequest queues a request, and a worker thread's requestData call performs the
 * upload and sends a Message carrying the result under "soresult".
 */
package cn.cyrenia.vertify.network.request;

import java.io.File;
import java.util.Map;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 线程池上传文件请求(表单字段 + 文件)
 * 
 *
 */
public class HttpUploadFileRequestPool extends NetWorkRequest
{

	private int msgWhat;
	private String actionUrl;
	private Handler myHandler;
	private Map<String, String> params;
	private Map<String, File> files;

	/**
	 * @param msgWhat
	 * @param actionUrl
	 * @param myHandler
	 * @param params 表单字段
	 * @param files 文件, 键为表单字段名
	 */
	public HttpUploadFileRequestPool(int msgWhat, String actionUrl, Handler myHandler,
			Map<String, String> params, Map<String, File> files)
	{
		this.msgWhat = msgWhat;
		this.actionUrl = actionUrl;
		this.myHandler = myHandler;
		this.params = params;
		this.files = files;
	}

	@Override
	public void requestData(Handler handler)
	{
		// The maps are read here, on the worker thread, when the upload runs, not at construction;
		// either map may be null, and then no parts of that kind are written.
		String result = MyHttpRequest.uploadFile(actionUrl, params, files);
		// Without a Handler the upload still happens and its reply is discarded; the handler
		// argument is not used.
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
