/*
 * Replacement of the ksoap2 library class org.ksoap2.transport.HttpTransportSE, written for this
 * project from its callers: POSTs an envelope to a URL and reads the answer back into it.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;

public class HttpTransportSE {

	private final String url;
	private final int timeout;

	/** timeout is in milliseconds, for connecting and for reading. */
	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		call(soapAction, envelope, null);
	}

	/**
	 * Sends envelope.bodyOut and sets envelope.bodyIn from the answer. A SOAP fault, which services
	 * send with HTTP status 500, ends up in bodyIn; an error status without a SOAP envelope throws
	 * IOException.
	 */
	public void call(String soapAction, SoapEnvelope envelope, List<HeaderProperty> headers) throws IOException {
		// Unlike the ksoap2 class, whose three-argument call returns the response's HTTP headers
		// as a list, this stub's call returns nothing, so callers cannot read the response
		// headers.
		byte[] request = envelope.toXml().getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			if (envelope.version == SoapEnvelope.VER12) {
				connection.setRequestProperty("Content-Type",
						"application/soap+xml; charset=utf-8; action=\"" + soapAction + "\"");
			} else {
				connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
				connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			}
			if (headers != null) {
				for (HeaderProperty header : headers)
					connection.setRequestProperty(header.getKey(), header.getValue());
			}
			connection.setFixedLengthStreamingMode(request.length);
			OutputStream out = connection.getOutputStream();
			out.write(request);
			out.close();

			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in == null)
				throw new IOException("HTTP " + status);
			try {
				envelope.parse(in);
			} catch (IOException e) {
				if (status >= 400)
					throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
				throw e;
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
