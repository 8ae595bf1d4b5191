/*
 * Stand-in for ksoap2-android, which no registry serves: the SOAP 1.1 envelope, written as XML
 * for the request and read back from the reply (the body's first element: a response or a Fault).
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes the request as one string and reads the reply with a DOM parser into bodyIn; the
 * namespaces are SOAP 1.1 whatever version holds, whereas ksoap2 chooses them by version.
 */
public class SoapEnvelope
{
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	/** 请求体: a SoapObject */
	public Object bodyOut;
	/** 回复体: a SoapObject, or a SoapFault */
	public Object bodyIn;

	public int version;

	public SoapEnvelope(int version)
	{
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject)
	{
		bodyOut = soapObject;
	}

	/**
	 * The request document, UTF-8.
	 */
	public byte[] createRequestData() throws UnsupportedEncodingException
	{
		SoapObject body = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"").append(XSI)
				.append("\" xmlns:d=\"").append(XSD).append("\">");
		sb.append("<v:Header/><v:Body>");
		sb.append("<n0:").append(body.getName()).append(" xmlns:n0=\"").append(escape(body.getNamespace())).append("\">");
		for (int i = 0; i < body.getPropertyCount(); i++)
		{
			String name = body.getPropertyName(i);
			Object value = body.getProperty(i);
			if (value == null)
			{
				sb.append("<").append(name).append(" i:nil=\"true\"/>");
			}
			else
			{
				// Every non-null value is sent as d:string text of toString(), where ksoap2 writes
				// typed values and nested objects as elements.
				sb.append("<").append(name).append(" i:type=\"d:string\">").append(escape(value.toString()))
						.append("</").append(name).append(">");
			}
		}
		sb.append("</n0:").append(body.getName()).append(">");
		sb.append("</v:Body></v:Envelope>");
		return sb.toString().getBytes("UTF-8");
	}

	/**
	 * Reads a reply document into bodyIn.
	 */
	public void parse(InputStream in) throws IOException
	{
		Document doc;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(in);
		}
		catch (Exception e)
		{
			throw new IOException("not a SOAP reply: " + e.getMessage(), e);
		}
		Element envelope = doc.getDocumentElement();
		if (!"Envelope".equals(envelope.getLocalName()) || !ENV.equals(envelope.getNamespaceURI()))
		{
			throw new IOException("not a SOAP 1.1 envelope: " + envelope.getNodeName());
		}
		Element body = null;
		for (Element e = firstElement(envelope); e != null; e = nextElement(e))
		{
			if ("Body".equals(e.getLocalName()) && ENV.equals(e.getNamespaceURI()))
			{
				body = e;
			}
		}
		if (body == null)
		{
			throw new IOException("SOAP envelope without Body");
		}
		Element first = firstElement(body);
		if (first == null)
		{
			bodyIn = null;
			return;
		}
		if ("Fault".equals(first.getLocalName()) && ENV.equals(first.getNamespaceURI()))
		{
			SoapFault fault = new SoapFault();
			for (Element e = firstElement(first); e != null; e = nextElement(e))
			{
				if ("faultcode".equals(e.getLocalName()))
				{
					fault.faultcode = e.getTextContent();
				}
				else if ("faultstring".equals(e.getLocalName()))
				{
					fault.faultstring = e.getTextContent();
				}
			}
			bodyIn = fault;
			return;
		}
		SoapObject response = new SoapObject(first.getNamespaceURI(), first.getLocalName());
		// Only direct children become properties, each as plain text, so nested elements flatten
		// into one string rather than nested SoapObjects as in ksoap2.
		for (Element e = firstElement(first); e != null; e = nextElement(e))
		{
			if ("true".equals(e.getAttributeNS(XSI, "nil")))
			{
				response.addProperty(e.getLocalName(), null);
			}
			else
			{
				response.addProperty(e.getLocalName(),
						new SoapPrimitive(e.getNamespaceURI(), e.getLocalName(), e.getTextContent()));
			}
		}
		bodyIn = response;
	}

	private static Element firstElement(Node parent)
	{
		Node n = parent.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE)
		{
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static Element nextElement(Node node)
	{
		Node n = node.getNextSibling();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE)
		{
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static String escape(String s)
	{
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\r':
				sb.append("&#13;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
