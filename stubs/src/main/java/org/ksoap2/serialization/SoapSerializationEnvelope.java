/*
 * Stand-in for ksoap2-android, which no registry serves: the envelope the callers use, giving
 * the reply's first return value.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope
{
	public SoapSerializationEnvelope(int version)
	{
		super(version);
	}

	/**
	 * The first property of the response, null if it has none. A Fault is thrown.
	 */
	public Object getResponse() throws SoapFault
	{
		if (bodyIn instanceof SoapFault)
		{
			throw (SoapFault) bodyIn;
		}
		SoapObject response = (SoapObject) bodyIn;
		if (response == null || response.getPropertyCount() == 0)
		{
			return null;
		}
		return response.getProperty(0);
	}
}
