/*
 * Stand-in for the platform server the app talks to (the real one would outgrow all its
 * callers). A plain HTTP server on 127.0.0.1, at the port of the setting backend.url
 * (default http://127.0.0.1:18080), answering from a data folder (System property backend.data,
 * read per request):
 *  - a SOAP 1.1 call answers the body element's name <method>: <method>.json becomes the return
 *    value; without that file the return is empty (the app then gives NO_DATA);
 *  - any other request (a JSON POST or a multipart upload) answers <last path segment>.json as
 *    its body, or an empty body.
 * Every request is appended as one line to requests.log in the data folder: the method or path,
 * then its params, form fields and uploaded file names.
 */
package backend;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class BackendStandIn
{
	/** JVM-global marker: set once a copy of this class (in any class loader) serves the port. */
	public static final String MARKER = "backend.standin.port";

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public static void main(String[] args) throws Exception
	{
		start();
		System.out.println("backend stand-in at " + url() + ", data " + System.getProperty("backend.data"));
		Thread.currentThread().join();
	}

	public static String url()
	{
		return System.getProperty("backend.url", "http://127.0.0.1:18080");
	}

	/**
	 * Starts the server once per JVM.
	 */
	public static synchronized void start() throws IOException
	{
		if (System.getProperty(MARKER) != null)
		{
			return;
		}
		int port = new URL(url()).getPort();
		HttpServer server;
		try
		{
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		}
		catch (BindException e)
		{
			// bound already (another class loader's copy, or another run): keep going
			System.err.println("backend stand-in: port " + port + " already bound, using it");
			System.setProperty(MARKER, String.valueOf(port));
			return;
		}
		server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory()
		{
			public Thread newThread(Runnable r)
			{
				Thread t = new Thread(r, "backend-stand-in");
				t.setDaemon(true);
				return t;
			}
		}));
		server.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				try
				{
					serve(exchange);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					send(exchange, 500, "text/plain;charset=utf-8", String.valueOf(e));
				}
				finally
				{
					exchange.close();
				}
			}
		});
		server.start();
		System.setProperty(MARKER, String.valueOf(port));
	}

	private static void serve(HttpExchange exchange) throws Exception
	{
		byte[] body = readAll(exchange.getRequestBody());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType == null)
		{
			contentType = "";
		}
		String path = exchange.getRequestURI().getPath();

		if (contentType.startsWith("text/xml"))
		{
			Element call = soapCall(body);
			if (call == null)
			{
				log(path + " (not a SOAP call)");
				send(exchange, 500, "text/xml;charset=utf-8", fault("soap:Client", "no SOAP call in the request"));
				return;
			}
			StringBuilder line = new StringBuilder(call.getLocalName());
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
			{
				if (n.getNodeType() == Node.ELEMENT_NODE)
				{
					line.append(' ').append(n.getLocalName()).append('=').append(n.getTextContent());
				}
			}
			log(line.toString());
			String data = data(call.getLocalName());
			String ns = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
			StringBuilder reply = new StringBuilder();
			reply.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			reply.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
			reply.append("<ns:").append(call.getLocalName()).append("Response xmlns:ns=\"").append(escape(ns)).append("\">");
			if (data == null)
			{
				reply.append("<return/>");
			}
			else
			{
				reply.append("<return>").append(escape(data)).append("</return>");
			}
			reply.append("</ns:").append(call.getLocalName()).append("Response>");
			reply.append("</soap:Body></soap:Envelope>");
			send(exchange, 200, "text/xml;charset=utf-8", reply.toString());
			return;
		}

		String name = path.substring(path.lastIndexOf('/') + 1);
		if (contentType.startsWith("multipart/form-data"))
		{
			log(path + multipart(contentType, body));
		}
		else
		{
			log(path + " " + new String(body, StandardCharsets.UTF_8));
		}
		String data = data(name);
		send(exchange, 200, "application/json;charset=utf-8", data == null ? "" : data);
	}

	/** The first element of the SOAP Body, or null. */
	private static Element soapCall(byte[] body)
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
			for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
			{
				if (n.getNodeType() == Node.ELEMENT_NODE && "Body".equals(n.getLocalName()) && ENV.equals(n.getNamespaceURI()))
				{
					for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
					{
						if (c.getNodeType() == Node.ELEMENT_NODE)
						{
							return (Element) c;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// not XML
		}
		return null;
	}

	/**
	 * Fields as " name=value", files as " file:name=filename(size bytes)".
	 */
	private static String multipart(String contentType, byte[] body)
	{
		String boundary = null;
		for (String part : contentType.split(";"))
		{
			part = part.trim();
			if (part.startsWith("boundary="))
			{
				boundary = part.substring("boundary=".length()).replace("\"", "");
			}
		}
		StringBuilder line = new StringBuilder();
		if (boundary == null)
		{
			return " (multipart without boundary)";
		}
		// ISO-8859-1 maps each byte to one char, so the parts can be cut as text
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		int pos = text.indexOf(delimiter);
		while (pos >= 0)
		{
			int start = pos + delimiter.length();
			if (text.startsWith("--", start))
			{
				break;
			}
			start = text.indexOf("\r\n", start) + 2;
			int next = text.indexOf("\r\n" + delimiter, start);
			if (start < 2 || next < 0)
			{
				break;
			}
			int headerEnd = text.indexOf("\r\n\r\n", start);
			String headers = text.substring(start, headerEnd);
			String content = text.substring(headerEnd + 4, next);
			String name = param(headers, "name");
			String filename = param(headers, "filename");
			if (filename == null)
			{
				line.append(' ').append(utf8(name)).append('=').append(utf8(content));
			}
			else
			{
				line.append(" file:").append(utf8(name)).append('=').append(utf8(filename))
						.append('(').append(content.length()).append(" bytes)");
			}
			pos = next + 2;
		}
		return line.toString();
	}

	private static String param(String headers, String key)
	{
		String lower = headers.toLowerCase();
		int i = lower.indexOf("; " + key + "=\"");
		if (i < 0)
		{
			return null;
		}
		int start = i + key.length() + 4;
		return headers.substring(start, headers.indexOf('"', start));
	}

	private static String utf8(String latin1)
	{
		return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	private static File dataDir()
	{
		String dir = System.getProperty("backend.data");
		return dir == null ? null : new File(dir);
	}

	/** <name>.json from the data folder, null if absent. */
	private static String data(String name) throws IOException
	{
		File dir = dataDir();
		if (dir == null)
		{
			return null;
		}
		File file = new File(dir, name + ".json");
		if (!file.isFile())
		{
			return null;
		}
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static synchronized void log(String line) throws IOException
	{
		File dir = dataDir();
		if (dir == null)
		{
			return;
		}
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "requests.log"), true);
		try
		{
			out.write((line.replace("\r", "\\r").replace("\n", "\\n") + "\n").getBytes(StandardCharsets.UTF_8));
		}
		finally
		{
			out.close();
		}
	}

	private static String fault(String code, String message)
	{
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
				+ "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(message)
				+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
	}

	private static void send(HttpExchange exchange, int code, String type, String text) throws IOException
	{
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1)
		{
			bos.write(buffer, 0, len);
		}
		return bos.toByteArray();
	}

	private static String escape(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
