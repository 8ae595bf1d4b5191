/*
 * Stand-in for ksoap2-android, which no registry serves: a ServiceConnection over
 * java.net.HttpURLConnection.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Wraps one HttpURLConnection opened at construction and forwards each call to it.
 */
public class ServiceConnectionSE implements ServiceConnection
{
	private HttpURLConnection connection;

	/**
	 * @param timeout connect and read timeout in ms, 0 for none
	 */
	public ServiceConnectionSE(String url, int timeout) throws IOException
	{
		connection = (HttpURLConnection) new URL(url).openConnection();
		init(timeout);
	}

	public ServiceConnectionSE(Proxy proxy, String url) throws IOException
	{
		connection = (HttpURLConnection) new URL(url).openConnection(proxy);
		// No timeout is set here (0 waits without limit), where ksoap2 applies DEFAULT_TIMEOUT.
		init(0);
	}

	private void init(int timeout)
	{
		connection.setUseCaches(false);
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
	}

	public void connect() throws IOException
	{
		connection.connect();
	}

	public void disconnect()
	{
		connection.disconnect();
	}

	public void setRequestProperty(String name, String value)
	{
		connection.setRequestProperty(name, value);
	}

	public void setRequestMethod(String method) throws IOException
	{
		connection.setRequestMethod(method);
	}

	public OutputStream openOutputStream() throws IOException
	{
		return connection.getOutputStream();
	}

	public InputStream openInputStream() throws IOException
	{
		return connection.getInputStream();
	}

	public InputStream getErrorStream()
	{
		return connection.getErrorStream();
	}

	public int getResponseCode() throws IOException
	{
		return connection.getResponseCode();
	}
}
