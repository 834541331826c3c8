/*
 * Fetches a URL with a blocking HTTP GET and parses the response body into a W3C DOM Document.
 * Each call uses its own client, and that client is shut down before the call returns.
 */
package br.com.rentevia.jalmeren.api.utils;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Downloads an XML document over HTTP and parses it into a DOM.
 */
public class XMLParser {

	/**
	 * Blocks the calling thread until the download and the parse have both finished; network and
	 * parser errors propagate to the caller unchanged.
	 */
	public Document getDocumentXml(String url) throws ClientProtocolException, IOException, ParserConfigurationException, SAXException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(new HttpGet(url));
			InputStream content = response.getEntity().getContent();
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// The body is parsed completely before returning, because the finally block shuts the
			// connection manager down and the stream could not be read afterwards.
			return builder.parse(content);
		} finally {
			// Runs on success and on every exception, releasing the connections of this per-call
			// client.
			httpClient.getConnectionManager().shutdown();
		}
	}

}
