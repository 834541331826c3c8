/*
 * Searches conditions from two sources. Some methods query a health topics XML service at
 * HEALTH_TOPICS_URL and pull titles, summaries or document urls out of the reply with DOM and
 * XPath. The others call REST paths through the inherited get and read the reply as JSON. Each
 * search method reports its result to the registered listeners, cast to ConditionListener, before
 * returning it. On a caught failure, each reports what it has, empty or earlier data, instead of
 * throwing.
 */
package br.com.rentevia.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.resourcelisteners.ConditionListener;
import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;
import br.com.rentevia.jalmeren.api.utils.XMLParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.http.client.ClientProtocolException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Condition extends Penp {
	/**
	 * The base address can be overridden with the jalmeren.healthtopics.url system property, which
	 * is read once when the class loads; otherwise it is built from REMOTE_IP. Each search method
	 * appends its term directly after "term=".
	 */
	static final String HEALTH_TOPICS_URL = System.getProperty("jalmeren.healthtopics.url", "http://" + REMOTE_IP + "/healthtopics/ws/query") + "?db=healthTopics&term=";
	
	private String conditionId;
	private String description;
	private String hasChildren;
	private String hasDrugsToTreat;
	private String usedInContraindications;
	private String usedInInteractions;
	private String searchTerm;
	
	/**
	 * A boxed Boolean starting as false. listJsonKeyName unboxes it, so setting it to null makes
	 * that method throw NullPointerException.
	 */
	private Boolean penp = false;

	public Boolean getPenp() {
		return penp;
	}

	public void setPenp(Boolean penp) {
		this.penp = penp;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public String getUsedInInteractions() {
		return usedInInteractions;
	}

	public void setUsedInInteractions(String usedInInteractions) {
		this.usedInInteractions = usedInInteractions;
	}

	public String getConditionId() {
		return conditionId;
	}

	public void setConditionId(String conditionId) {
		this.conditionId = conditionId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHasChildren() {
		return hasChildren;
	}

	public void setHasChildren(String hasChildren) {
		this.hasChildren = hasChildren;
	}

	public String getHasDrugsToTreat() {
		return hasDrugsToTreat;
	}

	public void setHasDrugsToTreat(String hasDrugsToTreat) {
		this.hasDrugsToTreat = hasDrugsToTreat;
	}

	public String getUsedInContraindications() {
		return usedInContraindications;
	}

	public void setUsedInContraindications(String usedInContraindications) {
		this.usedInContraindications = usedInContraindications;
	}
	
	@Override
	public String getSearchTerm() {
		return searchTerm;
	}

	@Override
	public void setSearchTerm(String searchTerm) {
		this.searchTerm = searchTerm;
	}
	
	public String removeHtmlTags(String html) {
		// Strips markup in passes. It removes single-line tags, then a tag left open to the end of
		// a line, then text up to the first remaining ">", then the &nbsp; and &amp; entities
		// (removed, not replaced), then any tag spanning lines. For "<b>Flu</b> &amp; cold", the
		// first pass gives "Flu &amp; cold" and the entity pass gives "Flu  cold".
		return	html.replaceAll("<(.*?)\\>", "").replaceAll("<(.*?)\\\n", "").replaceFirst("(.*?)\\>", "")
				.replaceAll("&nbsp;", "").replaceAll("&amp;", "")
				.replaceAll("<[^>]*>", "").replaceAll("s/<(.*?)>//g","");
	}
	
	public ArrayList<String> getSearchConditionResultTitles(String term) {
		final ArrayList<String> titles = new ArrayList<String>();

		try {
			// Only spaces are encoded; the rest of the term is appended as typed.
			final String s = term.replace(" ", "%20");
			final XMLParser parser = new XMLParser();
			final Document xml = parser.getDocumentXml(HEALTH_TOPICS_URL+s);
			final XPath xPath = XPathFactory.newInstance().newXPath();
			// Selects every content element whose name attribute is title; each one is assumed to
			// have a first child holding its text.
			final NodeList contents = (NodeList) xPath.evaluate("//content[@name='title']", xml.getDocumentElement(), XPathConstants.NODESET);

			for (int i = 0; i < contents.getLength(); i++) {
				final Node node = contents.item(i);
				final String nodeValue = node.getChildNodes().item(0).getNodeValue();

				titles.add(removeHtmlTags(nodeValue));
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}

		// Runs even after a caught exception, so listeners get the titles collected so far,
		// possibly none. A registered listener that is not a ConditionListener causes a
		// ClassCastException.
		if (resourceListeners != null) {
			for (RestfulResourceListener l : resourceListeners) {
				((ConditionListener) l).searchedConditionResultTitles(titles);
			}
		}
		return titles;
	}
	
	public ArrayList<String> getSearchConditionResultSummaries(String term) {
		final ArrayList<String> summaries = new ArrayList<String>();

		try {
			final String s = term.replace(" ", "%20");
			final XMLParser parser = new XMLParser();
			final Document xml = parser.getDocumentXml(HEALTH_TOPICS_URL+s);
			final XPath xPath = XPathFactory.newInstance().newXPath();
			// Same request as the title search, but FullSummary contents are kept exactly as
			// returned, without removeHtmlTags.
			final NodeList contents = (NodeList) xPath.evaluate("//content[@name='FullSummary']", xml.getDocumentElement(), XPathConstants.NODESET);

			for (int i = 0; i < contents.getLength(); i++) {
				final Node node = contents.item(i);
				final String nodeV = node.getChildNodes().item(0).getNodeValue();

				summaries.add(nodeV);
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		
		if (resourceListeners != null) {
			for (RestfulResourceListener l : resourceListeners) {
				((ConditionListener) l).searchedConditionResultSummaries(summaries);
			}
		}
		
		return summaries;
	}

	public ArrayList<String> getSearchConditionResultUrls(String term) {	
		final ArrayList<String> urls = new ArrayList<String>();

		try {
			final String s = term.replace(" ", "%20");
			final XMLParser parser = new XMLParser();
			final Document xml = parser.getDocumentXml(HEALTH_TOPICS_URL+s);
			// Urls come from the url attribute of each document element, read with
			// getElementsByTagName instead of XPath. A document element without that attribute
			// contributes an empty string.
			final NodeList nl = xml.getElementsByTagName("document");

			for(int i=0; i < nl.getLength(); i++){
				final Element e = (Element)nl. item(i);
				final String description = e.getAttribute("url");
				
				urls.add(description); 	
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} 		

		if (resourceListeners != null) {
			for (RestfulResourceListener l  : resourceListeners) {
				((ConditionListener) l).searchedConditionResultUrls(urls);
			}
		}

		return urls;
	}
	
	@Override
	public ArrayList<RestfulResource> searchPenp(final String term) {
		// On failure, batch keeps whatever it held before, and that older value is what gets
		// reported and returned.
		final boolean success = get(getAllUri(term.replace(" ", "%20")));
        
		if (success) batch = loadFromJsonList();
		
        notifyBatchLoadedSearched(success);
        
        return batch;
	}
	
	@Override
	public HashMap<String, String> getAttributesMap() {
		if (attributesMap == null) {
			attributesMap = new HashMap<String, String>();
			
			// The remote conditionID feeds the conditionId field, matching remotePrimaryKeyName
			// and primaryKeyName. url and title fill fields declared on the parent class.
			attributesMap.put("conditionID", "conditionId");
			attributesMap.put("description", "description");
			attributesMap.put("hasChildren", "hasChildren");
			attributesMap.put("hasDrugsToTreat", "hasDrugsToTreat");
			attributesMap.put("usedInContraindications", "usedInContraindications");
			attributesMap.put("usedInInteractions", "usedInInteractions");
			attributesMap.put("url", "url");
			attributesMap.put("title", "title");
		}

		return attributesMap;
	}
	
	public ArrayList<RestfulResource> searchUrl(final String term) {
		final boolean success = get("Search/Penp/Leaflet/"+term.replace(" ", "%20"));
		String url = "";
		
		// Reads the url member of the inherited json reply; when the request fails, listeners get
		// an empty string.
		if (success) url = json.get("url").getAsString();
		
		if (resourceListeners != null) {
			for (RestfulResourceListener l  : resourceListeners) {
				((ConditionListener) l).searchedConditionResultLeaflet(url);			
			}
		}
		
		// Returns batch unchanged; this method only reports the leaflet url to listeners.
		return batch;
	}

	public ArrayList<RestfulResource> getSearchConditionResultJalmeRen(final String term) {
		// The term sits between a fixed prefix and a fixed "/1/1/10" suffix. As in searchPenp,
		// batch is replaced only when the request succeeds.
		final boolean success = get("Search/Penp/List/"+term.replace(" ", "%20")+"/1/1/10");
		
		if (success) batch = loadFromJsonList();
		
		if (resourceListeners != null) {
			for (RestfulResourceListener l  : resourceListeners) {
				((ConditionListener) l).searchedConditionResultJalmeRen(batch);
			}
		}
		
		return batch;
	}

    @Override
    public String primaryKeyName() {
        return "conditionId";
    }

	@Override
	public String remotePrimaryKeyName() {
		return "conditionID";
	}
	
    @Override
    public String getAllUri() {
    	// Uses "*" where getAllUri(String) puts the term, which for "flu" gives
    	// "Search/ConditionEx/List/flu/false".
    	return "Search/ConditionEx/List/*/false";
    }

    @Override
    public String getAllUri(String searchTerm) {
        return "Search/ConditionEx/List/"+searchTerm+"/false";
    }

    @Override
    public String createUri() {
        return null;
    }

    @Override
    public String createBatchUri() {
        return null;
    }

    @Override
    public String updateUri() {
        return null;
    }

    @Override
    public String updateBatchUri() {
        return null;
    }

    @Override
    public String destroyUri() {
        return null;
    }

    @Override
    public String destroyBatchUri() {
        return null;
    }

    @Override
    public String listJsonKeyName() {
    	return penp? "penpList":"conditionExList";
    }
	
    @Override
    public RestfulResource getNewInstance(){
        return new Condition();
    }

}
