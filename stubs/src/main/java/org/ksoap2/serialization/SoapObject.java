/*
 * Stand-in for ksoap2-android, which no registry serves: a SOAP call or response element with
 * its named properties, in order.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject
{
	private String namespace;
	private String name;
	private List<String> names = new ArrayList<String>();
	private List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name)
	{
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value)
	{
		names.add(name);
		values.add(value);
		return this;
	}

	public String getNamespace()
	{
		return namespace;
	}

	public String getName()
	{
		return name;
	}

	public int getPropertyCount()
	{
		return values.size();
	}

	public String getPropertyName(int index)
	{
		return names.get(index);
	}

	public Object getProperty(int index)
	{
		return values.get(index);
	}
}
