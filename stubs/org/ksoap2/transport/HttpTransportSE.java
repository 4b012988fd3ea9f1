// Stand-in for the ksoap2 library (not served by any reachable registry): posts a SOAP 1.1
// envelope over HTTP and reads the reply into the envelope.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
	private final String url;
	private final int timeout;
	/** When set, requestDump keeps the XML of the last request. */
	public boolean debug;
	public String requestDump;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/** Posts the envelope with the SOAPAction header exactly as given and reads the reply. */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		SoapSerializationEnvelope soapEnvelope = (SoapSerializationEnvelope) envelope;
		String request = soapEnvelope.write();
		// ksoap2 also fills responseDump; this stub does not.
		if (debug) {
			requestDump = request;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			// A null action omits the header here; ksoap2 sends an empty quoted one.
			if (soapAction != null) {
				connection.setRequestProperty("SOAPAction", soapAction);
			}
			try (OutputStream out = connection.getOutputStream()) {
				out.write(request.getBytes(StandardCharsets.UTF_8));
			}
			int status = connection.getResponseCode();
			String type = String.valueOf(connection.getContentType());
			boolean fault = status == 500 && type.contains("xml");
			if (status != 200 && status != 202 && !fault) {
				// ksoap2 throws HttpResponseException here, an IOException that also carries the
				// status.
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			InputStream in = fault ? connection.getErrorStream() : connection.getInputStream();
			try (InputStream reply = in) {
				soapEnvelope.parse(new ByteArrayInputStream(reply.readAllBytes()));
			}
		} finally {
			connection.disconnect();
		}
	}
}
