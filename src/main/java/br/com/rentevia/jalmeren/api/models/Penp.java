/*
 * Searches Penp entries within a category, either listing everything or matching a term, and keeps
 * the results in the inherited batch. Only id, url and title are copied from responses, while
 * categoryId is set by the caller and placed in each request URI. searchPenp reports through
 * notifyBatchLoadedSearched, which calls searched or error on every listener.
 */
package br.com.rentevia.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;

import java.util.ArrayList;
import java.util.HashMap;

public class Penp extends RestfulResource {

	protected String id;
	protected String url;
	protected String title;
	protected String categoryId;
	private String term;

	public String getSearchTerm() {
		return term;
	}

	public void setSearchTerm(String searchTerm) {
		this.term = searchTerm;
	}
	
	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public HashMap<String,String> getAttributesMap() {
		if (attributesMap==null)
		{
			attributesMap = new HashMap<String,String>();
			attributesMap.put("id","id");
			attributesMap.put("url","url");
			attributesMap.put("title","title");
		}
		return attributesMap;
	}
	
	@Override
	public String primaryKeyName() {
		return null;
	}

	@Override
	public String remotePrimaryKeyName() {
		return null;
	}
	
	@Override
	public String loadUri() {
		return null;
	}
	
	@Override
	public String loadJsonKeyName() {
		return null;
	}
	
	@Override
	public String getAllUri() {
		// "*" stands in as the term for the unfiltered list.
		return "Search/Penp/List/*/"+categoryId+"/1/-1";
	}
	
	@Override
	public String getAllUri(String searchTerm){
		// For category 4 and term "flu shot", searchPenp builds
		// "Search/Penp/List/flu%20shot/4/1/5000".
		return "Search/Penp/List/"+searchTerm+"/"+categoryId+"/1/5000";
	}
	
	public ArrayList<RestfulResource> searchPenp(String searchTerm){
		// Only spaces are encoded before the term goes into the path.
		boolean success = get(getAllUri(searchTerm.replace(" ", "%20")));
		if (success) {
			// batch is replaced only on success, so a failed search returns whatever batch held
			// before.
			batch = loadFromJsonList();
		}
		notifyBatchLoadedSearched(success);
		return batch;
	}
	
	public void notifyBatchLoadedSearched(boolean success) {
		// A null listener list means no one is notified; otherwise every listener gets searched
		// with the batch on success or error on failure.
		if (resourceListeners!=null) {
		    for (RestfulResourceListener resourceListener: resourceListeners) {
				if (success) {
					resourceListener.searched(this,batch);
				} else {
					resourceListener.error(this);
				}
		    }
		}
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
		return "penpList";
	}
	
	@Override
	public RestfulResource getNewInstance() {
		return new Penp();
	}

}
