/*
 * Replacement of the ksoap2 library class org.ksoap2.SoapEnvelope, written for this project from
 * its callers (com.jalmeren.jalmeren.familywize). It frames the request body in a SOAP 1.1 or 1.2
 * envelope and reads the body of the answer; subclasses say how the body content is written and
 * read.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class SoapEnvelope {

	public static final int VER11 = 110;
	public static final int VER12 = 120;

	protected static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	protected static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public int version;
	/** The object written as the content of the request body. */
	public Object bodyOut;
	/** After a call: a SoapFault, or what readBody made of the first element of the answer body. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	/** Writes the content of the Body element. */
	protected abstract void writeBody(StringBuilder sb);

	/** Turns the first element of the answer body into bodyIn. */
	protected abstract Object readBody(Element content);

	/** The whole request document. */
	public String toXml() {
		// Prefixes soap, xsi and xsd and no Header element; ksoap2 writes v, i, d and c prefixes
		// and an empty v:Header.
		String env = version == VER12 ? "http://www.w3.org/2003/05/soap-envelope"
				: "http://schemas.xmlsoap.org/soap/envelope/";
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(env).append("\" xmlns:xsi=\"").append(XSI)
				.append("\" xmlns:xsd=\"").append(XSD).append("\"><soap:Body>");
		writeBody(sb);
		sb.append("</soap:Body></soap:Envelope>");
		return sb.toString();
	}

	/**
	 * Reads an answer document. A Fault in the body becomes a SoapFault in bodyIn; an answer that is
	 * not a SOAP envelope throws IOException.
	 */
	public void parse(InputStream in) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(in);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Answer is not XML: " + e.getMessage());
		}
		Element root = doc.getDocumentElement();
		Element body = firstChild(root, "Body");
		if (!"Envelope".equals(root.getLocalName()) || body == null)
			throw new IOException("Answer is not a SOAP envelope");
		Element content = firstChild(body, null);
		if (content == null) {
			bodyIn = null;
		} else if ("Fault".equals(content.getLocalName())
				&& Objects.equals(root.getNamespaceURI(), content.getNamespaceURI())) {
			bodyIn = new SoapFault(content);
		} else {
			bodyIn = readBody(content);
		}
	}

	/** The first child element with that local name, or the first child element when name is null. */
	protected static Element firstChild(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(n.getLocalName())))
				return (Element) n;
		}
		return null;
	}

	protected static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
