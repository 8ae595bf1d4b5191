/*
 * Stand-in for ksoap2-android, which no registry serves: SOAP 1.1 over HTTP. call() posts the
 * envelope as text/xml with a SOAPAction header and reads the reply into envelope.bodyIn.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.ksoap2.SoapEnvelope;

public class HttpTransportSE
{
	protected String url;

	public HttpTransportSE(String url)
	{
		this.url = url;
	}

	public ServiceConnection getServiceConnection() throws IOException
	{
		return new ServiceConnectionSE(url, 0);
	}

	/**
	 * @throws org.ksoap2.SoapFault when the reply is a Fault
	 * @throws IOException when the server can't be reached or doesn't reply with SOAP
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException
	{
		byte[] request = envelope.createRequestData();
		ServiceConnection connection = getServiceConnection();
		try
		{
			connection.setRequestMethod("POST");
			connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("Content-Length", String.valueOf(request.length));
			connection.connect();
			OutputStream out = connection.openOutputStream();
			out.write(request);
			out.flush();
			out.close();

			int code = connection.getResponseCode();
			InputStream in = code >= 400 ? connection.getErrorStream() : connection.openInputStream();
			if (in == null)
			{
				throw new IOException("HTTP " + code + " from " + url);
			}
			try
			{
				envelope.parse(in);
			}
			catch (IOException e)
			{
				if (code != 200)
				{
					throw new IOException("HTTP " + code + " from " + url, e);
				}
				throw e;
			}
			finally
			{
				in.close();
			}
		}
		finally
		{
			connection.disconnect();
		}
	}
}
