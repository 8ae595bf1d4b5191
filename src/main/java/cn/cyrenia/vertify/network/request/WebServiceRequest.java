/*
 * Calls one SOAP 1.1 method with a single string parameter through ksoap2 and returns the response
 * as text. request builds the SoapObject and envelope, sends them with MyTransportSE and maps
 * outcomes to NO_DATA or WEB_ERROR.
 */
package cn.cyrenia.vertify.network.request;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * WebService(SOAP)请求
 * 
 *
 */
public class WebServiceRequest
{
	/**
	 * 服务器没有返回数据
	 */
	public static final String NO_DATA = "no_data";
	/**
	 * 网络或服务器错误
	 */
	public static final String WEB_ERROR = "web_error";

	/**
	 * Handed to MyTransportSE together with the url for each call.
	 */
	private static final int TIMEOUT = 20000;

	/**
	 * 调用SOAP方法, 返回其返回值(json字符串), 或 NO_DATA / WEB_ERROR
	 * 
	 * @param paramName 参数名
	 * @param params 参数值
	 * @param namespace
	 * @param url
	 * @param method
	 */
	public static String request(String paramName, String params, String namespace, String url, String method)
	{
		SoapObject request = new SoapObject(namespace, method);
		request.addProperty(paramName, params);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		MyTransportSE transport = new MyTransportSE(url, TIMEOUT);
		Object response;
		try
		{
			// The SOAP action is the namespace and method joined with no separator, so namespace
			// "ns/" with method "Login" gives "ns/Login".
			transport.call(namespace + method, envelope);
			response = envelope.getResponse();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return WEB_ERROR;
		}
		// A null response, or one whose text is null or empty, counts as no data.
		if (response == null || response.toString() == null || response.toString().length() == 0)
		{
			return NO_DATA;
		}
		return response.toString();
	}
}
