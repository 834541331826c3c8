// Stand-in replacement of the FamilyWize PharmacyLookup SOAP service (an outside server); not product code.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Answers the SOAP 1.1 operations of PharmacyLookup.asmx from the "familywize" seed section:
 * drugs by name, brand/generic equivalents by NDC and drug prices at the pharmacies within the
 * asked distance. Prices are the drug's unit price times the quantity times the pharmacy's factor.
 */
public class FamilyWizeService implements HttpHandler {

	private static final String NS = "http://familywize.org/";
	private final JsonObject data;

	public FamilyWizeService(JsonObject data) {
		this.data = data;
	}

	public void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
			Element request = firstChild(firstChild(envelope, "Body"), null);
			String operation = request.getLocalName();
			body = "<" + operation + "Response xmlns=\"" + NS + "\"><" + operation + "Result>"
					+ answer(operation, request) + "</" + operation + "Result></" + operation + "Response>";
		} catch (Exception e) {
			status = 500;
			body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
					+ "</faultstring></soap:Fault>";
		}
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String answer(String operation, Element request) {
		if (!"YOUR_FAMILYWIZE_ACCESS_CODE".equals(param(request, "sharedSecret"))) {
			throw new IllegalArgumentException("Invalid vendor credentials.");
		}
		if (operation.equals("GetDrugByName")) {
			String name = param(request, "DrugName").toLowerCase(Locale.US);
			StringBuilder drugs = new StringBuilder();
			for (JsonElement drug : data.getAsJsonArray("drugs")) {
				if (name.length() > 0 && drug.getAsJsonObject().get("DrugName").getAsString().toLowerCase(Locale.US).contains(name)) {
					drugs.append(drug(drug.getAsJsonObject()));
				}
			}
			return drugs.toString();
		}
		if (operation.equals("GetGenericEquivalentByBrandNDC") || operation.equals("GetBrandEquivalentByGenericNDC")) {
			JsonElement equivalent = byNdc(param(request, "NDC")).get("Equivalent");
			// Without an equivalent the result only names the wanted type.
			return equivalent == null ? "<Type>" + (operation.contains("Generic") ? "Generic" : "Brand") + "</Type>"
					: fields(byNdc(equivalent.getAsString()));
		}
		if (operation.equals("GetDrugPricingByZipCode")) {
			JsonObject drug = byNdc(param(request, "NDC"));
			double distance = Double.parseDouble(param(request, "Distance"));
			int quantity = Integer.parseInt(param(request, "Quantity"));
			StringBuilder claims = new StringBuilder();
			for (JsonElement element : data.getAsJsonArray("pharmacies")) {
				JsonObject pharmacy = element.getAsJsonObject();
				JsonElement miles = pharmacy.getAsJsonObject("distances").get(param(request, "ZipCode"));
				if (miles != null && miles.getAsDouble() <= distance) {
					JsonObject shown = pharmacy.deepCopy();
					shown.remove("distances");
					shown.remove("factor");
					shown.addProperty("Distance", miles.getAsDouble());
					double copay = drug.get("UnitPrice").getAsDouble() * quantity * pharmacy.get("factor").getAsDouble();
					claims.append("<RxClaim><Response><Code>0</Code></Response><DrugCost><Copay>")
							.append(String.format(Locale.US, "%.2f", copay)).append("</Copay><PlanPay>0</PlanPay></DrugCost><Pharmacy>")
							.append(fields(shown)).append("</Pharmacy></RxClaim>");
				}
			}
			return drug(drug) + "<RxClaims>" + claims + "</RxClaims>";
		}
		throw new IllegalArgumentException("Unknown operation " + operation);
	}

	private JsonObject byNdc(String ndc) {
		for (JsonElement drug : data.getAsJsonArray("drugs")) {
			if (drug.getAsJsonObject().get("NDC").getAsString().equals(ndc)) {
				return drug.getAsJsonObject();
			}
		}
		throw new IllegalArgumentException("Unknown NDC " + ndc);
	}

	private static String drug(JsonObject drug) {
		return "<Drug>" + fields(drug) + "</Drug>";
	}

	/** The object's members as elements, leaving out the service's own bookkeeping. */
	private static String fields(JsonObject object) {
		StringBuilder xml = new StringBuilder();
		for (String key : object.keySet()) {
			if (!key.equals("Equivalent") && !key.equals("UnitPrice")) {
				xml.append('<').append(key).append('>').append(escape(object.get(key).getAsString())).append("</").append(key).append('>');
			}
		}
		return xml.toString();
	}

	private static String param(Element request, String name) {
		Element child = firstChild(request, name);
		return child == null ? "" : child.getTextContent();
	}

	private static Element firstChild(Element parent, String localName) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (localName == null || localName.equals(node.getLocalName()))) {
				return (Element) node;
			}
		}
		return null;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
