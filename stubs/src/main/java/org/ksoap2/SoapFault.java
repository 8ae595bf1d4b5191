/*
 * Stand-in for ksoap2-android, which no registry serves: a SOAP 1.1 Fault read from a reply.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException
{
	private static final long serialVersionUID = 1L;

	public String faultcode;
	public String faultstring;

	@Override
	public String getMessage()
	{
		return faultcode + ": " + faultstring;
	}
}
