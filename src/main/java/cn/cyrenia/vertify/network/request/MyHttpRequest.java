/*
 * Performs blocking HTTP calls with HttpURLConnection: a GET, a JSON POST and a
 * multipart/form-data upload. All three open their connection through open, which sets the shared
 * timeouts, and disconnect it in finally. The POST and the upload pass the finished connection to
 * reply, which checks the status and reads the body through read. Failures come back as marker
 * strings rather than exceptions: doGet returns NetWorkRequest.ERROR, while doPost and uploadFile
 * return WebServiceRequest's WEB_ERROR or NO_DATA. Android does not allow network calls like these
 * on the main thread.
 */
package cn.cyrenia.vertify.network.request;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * HTTP请求
 * 
 *
 */
public class MyHttpRequest
{
	/**
	 * Milliseconds, applied separately to connecting and to each read, so a call can wait about 20
	 * s at either stage.
	 */
	private static final int TIMEOUT = 20000;
	/**
	 * Separates the multipart parts; the same value must appear in the Content-Type header and in
	 * every delimiter that uploadFile writes.
	 */
	private static final String BOUNDARY = "----MyHttpRequestBoundary7MA4YWxkTrZu0gW";

	/**
	 * GET请求, 失败返回 NetWorkRequest.ERROR
	 * 
	 * @param url
	 */
	public static String doGet(String url)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = open(url);
			conn.setRequestMethod("GET");
			// Any status other than 200, even another 2xx, yields ERROR, and the body is not read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				return NetWorkRequest.ERROR;
			}
			return read(conn.getInputStream());
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return NetWorkRequest.ERROR;
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	/**
	 * POST json, 返回回复内容; 空回复为 NO_DATA, 失败为 WEB_ERROR
	 * 
	 * @param url
	 * @param json
	 */
	public static String doPost(String url, String json)
	{
		HttpURLConnection conn = null;
		try
		{
			// Encoded before connecting so the exact byte count is known; a null json sends an
			// empty body.
			byte[] body = (json == null ? "" : json).getBytes("UTF-8");
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
			// Declares the length up front so the body streams without buffering; the bytes
			// written must match body.length exactly, and this must be set before getOutputStream.
			conn.setFixedLengthStreamingMode(body.length);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.write(body);
			out.flush();
			out.close();
			return reply(conn);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return WebServiceRequest.WEB_ERROR;
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	/**
	 * multipart/form-data 上传表单字段和文件, 返回同 doPost
	 * 
	 * @param url
	 * @param params 表单字段
	 * @param files 文件, 键为字段名
	 */
	public static String uploadFile(String url, Map<String, String> params, Map<String, File> files)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Chunk length 0 selects the default chunk size, so file content of any size streams
			// without first being held in memory.
			conn.setChunkedStreamingMode(0);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null)
			{
				for (Map.Entry<String, String> entry : params.entrySet())
				{
					// A field a=1 is written as the delimiter line, a Content-Disposition line
					// naming a, a Content-Type line, a blank line, then 1 and CRLF; a null value
					// writes an empty body.
					StringBuilder sb = new StringBuilder();
					sb.append("--").append(BOUNDARY).append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n");
					sb.append("Content-Type: text/plain; charset=utf-8\r\n\r\n");
					sb.append(entry.getValue() == null ? "" : entry.getValue()).append("\r\n");
					out.write(sb.toString().getBytes("UTF-8"));
				}
			}
			if (files != null)
			{
				for (Map.Entry<String, File> entry : files.entrySet())
				{
					StringBuilder sb = new StringBuilder();
					sb.append("--").append(BOUNDARY).append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
							.append("\"; filename=\"").append(entry.getValue().getName()).append("\"\r\n");
					sb.append("Content-Type: application/octet-stream\r\n\r\n");
					out.write(sb.toString().getBytes("UTF-8"));
					// A missing or unreadable file throws an IOException here, and the whole
					// upload returns WEB_ERROR.
					InputStream in = new FileInputStream(entry.getValue());
					try
					{
						byte[] buffer = new byte[8192];
						int len;
						while ((len = in.read(buffer)) != -1)
						{
							out.write(buffer, 0, len);
						}
					}
					finally
					{
						in.close();
					}
					// Terminates the file's bytes before the next delimiter.
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			// The closing delimiter carries two trailing dashes, which mark the end of the form.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();
			return reply(conn);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return WebServiceRequest.WEB_ERROR;
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection open(String url) throws IOException
	{
		// openConnection does not connect yet; the request goes out on the first access to the
		// status or to a stream.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	private static String reply(HttpURLConnection conn) throws IOException
	{
		// The status is checked first; a non-200 reply returns WEB_ERROR without reading the body.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
		{
			return WebServiceRequest.WEB_ERROR;
		}
		String result = read(conn.getInputStream());
		// An empty 200 body becomes NO_DATA, so callers never receive an empty string.
		if (result.length() == 0)
		{
			return WebServiceRequest.NO_DATA;
		}
		return result;
	}

	private static String read(InputStream in) throws IOException
	{
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1)
			{
				bos.write(buffer, 0, len);
			}
			// Decoding once, after all bytes are collected, keeps a multi-byte UTF-8 character
			// from being split across two 4096-byte reads.
			return new String(bos.toByteArray(), "UTF-8");
		}
		finally
		{
			in.close();
		}
	}
}
