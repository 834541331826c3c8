// Stand-in replacement of the health-topics search service, which cannot be had; not product code.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Answers GET /healthtopics/ws/query?db=healthTopics&term=... from stubs/data/healthtopics.xml:
 * the documents whose title contains the term, ignoring case, in the same XML form.
 */
public class HealthTopics {

	public static final String DATA_FILE = "stubs/data/healthtopics.xml";

	public static void query(HttpExchange exchange) throws IOException {
		String term = "";
		for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
			if (pair.startsWith("term=")) {
				term = URLDecoder.decode(pair.substring(5), "UTF-8").toLowerCase();
			}
		}
		byte[] bytes;
		try {
			Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new java.io.File(DATA_FILE));
			NodeList documents = xml.getElementsByTagName("document");
			for (int i = documents.getLength() - 1; i >= 0; i--) {
				Element document = (Element) documents.item(i);
				NodeList contents = document.getElementsByTagName("content");
				String title = "";
				for (int j = 0; j < contents.getLength(); j++) {
					if (((Element) contents.item(j)).getAttribute("name").equals("title")) {
						title = contents.item(j).getTextContent().toLowerCase();
					}
				}
				if (term.isEmpty() || !title.contains(term)) {
					document.getParentNode().removeChild(document);
				}
			}
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(xml), new StreamResult(out));
			bytes = out.toByteArray();
		} catch (Exception e) {
			throw new IOException(e);
		}
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
