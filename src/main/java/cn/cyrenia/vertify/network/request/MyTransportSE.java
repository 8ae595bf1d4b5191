/*
 * Extends the ksoap2 HttpTransportSE so its connection can use a custom timeout or go through a
 * Proxy. getServiceConnection chooses which ServiceConnectionSE to build.
 */
package cn.cyrenia.vertify.network.request;

import java.io.IOException;
import java.net.Proxy;

import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.ServiceConnection;
import org.ksoap2.transport.ServiceConnectionSE;

public class MyTransportSE extends HttpTransportSE
{
	/**
	 * Stays at the library default unless the timeout constructor is used.
	 */
	private int timeout = ServiceConnection.DEFAULT_TIMEOUT;
	private Proxy p;
	
	public MyTransportSE(String url)
	{
		super(url);
	}
	
	public MyTransportSE(String url,int timeout){
		super(url);
		this.timeout = timeout;
	}

	/**
	 * 使用代理链接
	 * 
	 * @param p
	 * @param url
	 */
	public MyTransportSE(Proxy p, String url)
	{
		super(url);
		this.p = p;
	}

	@Override
	public ServiceConnection getServiceConnection() throws IOException
	{
		// The proxy branch uses the two-argument constructor, so the timeout field is not passed
		// to proxied connections.
		if (p == null) {
			return new ServiceConnectionSE(url,timeout);
		}else {
			
			return new ServiceConnectionSE(p, url);
		}
	}

}
