/*
 * Stand-in for ksoap2-android, which no registry serves: a simple value of a SOAP reply; its text
 * is toString().
 */
package org.ksoap2.serialization;

public class SoapPrimitive
{
	private String namespace;
	private String name;
	private String value;

	public SoapPrimitive(String namespace, String name, String value)
	{
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	public String getNamespace()
	{
		return namespace;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public String toString()
	{
		return value;
	}
}
