/*
 * Replacement of the ksoap2 library class org.ksoap2.serialization.SoapSerializationEnvelope,
 * written for this project from its callers: writes a SoapObject request into the SOAP body and
 * reads the answer into a tree of SoapObject (elements with child elements) and SoapPrimitive
 * (leaf elements; null for xsi:nil).
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** When false, every request value carries an xsi:type attribute. */
	public boolean implicitTypes;
	/**
	 * When true (.NET services), the request element declares its namespace as the default one,
	 * so its child elements are in that namespace too; otherwise only the request element is
	 * qualified and the child elements have no namespace.
	 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	@Override
	protected void writeBody(StringBuilder sb) {
		SoapObject request = (SoapObject) bodyOut;
		String tag = dotNet ? request.getName() : "n0:" + request.getName();
		sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(escape(request.getNamespace())).append("\">");
		writeProperties(sb, request);
		sb.append("</").append(tag).append('>');
	}

	private void writeProperties(StringBuilder sb, SoapObject object) {
		for (int i = 0; i < object.getPropertyCount(); i++) {
			String name = object.getPropertyName(i);
			Object value = object.getProperty(i);
			sb.append('<').append(name);
			if (value == null) {
				sb.append(" xsi:nil=\"true\"/>");
				continue;
			}
			if (value instanceof SoapObject) {
				sb.append('>');
				writeProperties(sb, (SoapObject) value);
			} else {
				// Only Integer gets xsd:int; ksoap2 types Long and Boolean as xsd:long and
				// xsd:boolean, which go out as xsd:string here.
				if (!implicitTypes)
					sb.append(" xsi:type=\"xsd:").append(value instanceof Integer ? "int" : "string").append('"');
				// A KvmSerializable value goes out as its toString text; ksoap2 writes its
				// properties as child elements.
				sb.append('>').append(escape(value.toString()));
			}
			sb.append("</").append(name).append('>');
		}
	}

	/** The answer element itself is always a SoapObject, even when it is empty. */
	@Override
	protected Object readBody(Element content) {
		return readObject(content);
	}

	private static SoapObject readObject(Element element) {
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE)
				object.addProperty(n.getLocalName(), readValue((Element) n));
		}
		return object;
	}

	private static Object readValue(Element element) {
		if ("true".equals(element.getAttributeNS(XSI, "nil")))
			return null;
		if (firstChild(element, null) != null)
			return readObject(element);
		return new SoapPrimitive(element.getTextContent());
	}
}
