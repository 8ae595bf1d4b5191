/*
 * Stand-in for ksoap2-android, which no registry serves: the connection a transport posts its
 * envelope over.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ServiceConnection
{
	int DEFAULT_TIMEOUT = 20000;

	void connect() throws IOException;

	void disconnect() throws IOException;

	void setRequestProperty(String name, String value) throws IOException;

	void setRequestMethod(String method) throws IOException;

	OutputStream openOutputStream() throws IOException;

	InputStream openInputStream() throws IOException;

	InputStream getErrorStream();

	int getResponseCode() throws IOException;
}
