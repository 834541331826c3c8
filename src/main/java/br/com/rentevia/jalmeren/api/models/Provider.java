/*
 * Models a healthcare provider that is either a search result or an entry in the user's own
 * provider list, and talks to the API through RestfulResource's reflective mapping. Set
 * categoryType before anything else: it picks the list URI that getAllUri builds and the array key
 * that listJsonKeyName names, and MY_PROVIDERS switches to the user's saved providers. The search
 * filters have setters only and are read only when the query string is built. getAttributesMap
 * names the fields that getJsonString sends and loadFromJson fills. Saved providers load through
 * listMyProviders, which splits one response into three lists, and custom doctors and locales post
 * to their own endpoints.
 */
package br.com.rentevia.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.resourcelisteners.ProviderListener;
import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;

import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Healthcare provider: a doctor, pharmacy or hospital found by a location search, or one of the
 * user's own providers. categoryType picks the search URI and list key, as in Category.
 */
public class Provider extends RestfulResource {

	/**
	 * The three search categories share their values with Category's constants.
	 */
	public static final String CATEGORY_HEALTHCAREPROVIDER = "HealthcareProvider";
	public static final String CATEGORY_PHARMACY = "Pharmacy";
	public static final String CATEGORY_HOSPITAL = "Hospital";
	/**
	 * Not a search category: getAllUri uses it to switch to the user's own list, and
	 * listJsonKeyName has no array key for it.
	 */
	public static final String MY_PROVIDERS = "MyProviders";
	public static final String PROVIDER = "Provider";
	public static final String PROVIDER_EX = "ProviderEx";

	// Exposed: the search list hands a provider to its details screen as Gson JSON of these.
	@Expose private String categoryType;
	@Expose private String categoryID;
	@Expose private String distance;
	@Expose private String pageNumber;
	@Expose private String itemsCount;
	@Expose private String latitude;
	@Expose private String longitude;
	@Expose private String city;
	@Expose private String state;
	@Expose private String zipcode;
	@Expose private String postalCode;
	@Expose private String taxonomyCode;
	@Expose private String name;
	@Expose private String type;
	@Expose private String providerType;
	@Expose private String npi;
	@Expose private String namePrefix;
	@Expose private String firstName;
	@Expose private String middleName;
	@Expose private String lastName;
	@Expose private String credential;
	@Expose private String specialty;
	@Expose private String gender;
	@Expose private String address;
	@Expose private String phone;
	@Expose private String fax;
	@Expose private String open24Hours;
	@Expose private String userProviderID;
	private String[] taxonomyTypes;
	// Section title for list rows; "" for a real provider.
	private String headerText = "";

	public String getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(String categoryType) {
		this.categoryType = categoryType;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setPageNumber(String pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setItemsCount(String itemsCount) {
		this.itemsCount = itemsCount;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public void setTaxonomyCode(String taxonomyCode) {
		this.taxonomyCode = taxonomyCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getProviderType() {
		return providerType;
	}

	public void setProviderType(String providerType) {
		this.providerType = providerType;
	}

	public String getNpi() {
		return npi;
	}

	public void setNpi(String npi) {
		this.npi = npi;
	}

	public String getNamePrefix() {
		return namePrefix;
	}

	public void setNamePrefix(String namePrefix) {
		this.namePrefix = namePrefix;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getCredential() {
		return credential;
	}

	public void setCredential(String credential) {
		this.credential = credential;
	}

	public String getSpecialty() {
		return specialty;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getOpen24Hours() {
		return open24Hours;
	}

	public void setOpen24Hours(String open24Hours) {
		this.open24Hours = open24Hours;
	}

	/**
	 * The match ignores case, so "TRUE" and "True" count; null or any other text gives false.
	 */
	public boolean is24Hours() {
		return "true".equalsIgnoreCase(open24Hours);
	}

	public String getUserProviderID() {
		return userProviderID;
	}

	public void setUserProviderID(String userProviderID) {
		this.userProviderID = userProviderID;
	}

	public String[] getTaxonomyTypes() {
		return taxonomyTypes;
	}

	public String getHeader() {
		return headerText;
	}

	/**
	 * Makes this a section row of a provider list, titled with the given text.
	 */
	public void setHeader(String header) {
		// Only the String title changes; RestfulResource's boolean header flag and headerName stay
		// as they were.
		this.headerText = header;
	}

	/**
	 * Prefix, first, middle and last name. A missing part shows as "null", which callers check for.
	 */
	public String getFullName() {
		return join(namePrefix, firstName, middleName, lastName);
	}

	/**
	 * First, middle and last name followed by the credential, e.g. "ALEX LEE SAMPLE, DDS".
	 */
	public String getFullNameWithCredential() {
		// Example: "ALEX", "", "SAMPLE" with credential "DDS" gives "ALEX SAMPLE, DDS"; only a
		// credential equal to "" leaves out the comma part.
		String fullName = join(firstName, middleName, lastName);
		return "".equals(credential) ? fullName : fullName + ", " + credential;
	}

	/**
	 * Adds a space only once joined already holds something, and skips parts equal to "", so
	 * ("DR", "ALEX", "", "SAMPLE") gives "DR ALEX SAMPLE" with no double space.
	 */
	private static String join(String... parts) {
		String joined = "";
		for (String part : parts) {
			if (!"".equals(part)) {
				joined += (joined.equals("") ? "" : " ") + part;
			}
		}
		return joined;
	}

	/**
	 * Prepares one query value: null becomes an empty parameter, and URLEncoder turns "Sao Paulo"
	 * into "Sao+Paulo" and "&" into "%26", so a value cannot split the query string. The checked
	 * exception of the charset lookup is caught, and the raw value is used instead.
	 */
	private static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	@Override
	public HashMap<String, String> getAttributesMap() {
		// Built once and cached in the inherited attributesMap. Keys are the API's JSON names and
		// values are property names, from which RestfulResource derives the getters and setters.
		// So "is24Hours" goes through getOpen24Hours and setOpen24Hours, and "userID" goes through
		// the base getUserId. Search-only fields such as categoryType, pageNumber and taxonomyCode
		// are left out, so they are never sent in a body or filled from a response.
		if (attributesMap == null) {
			attributesMap = new HashMap<String, String>();
			attributesMap.put("userID", "userId");
			attributesMap.put("userProviderID", "userProviderID");
			attributesMap.put("providerType", "providerType");
			attributesMap.put("npi", "npi");
			attributesMap.put("namePrefix", "namePrefix");
			attributesMap.put("firstName", "firstName");
			attributesMap.put("middleName", "middleName");
			attributesMap.put("lastName", "lastName");
			attributesMap.put("credential", "credential");
			attributesMap.put("name", "name");
			attributesMap.put("type", "type");
			attributesMap.put("specialty", "specialty");
			attributesMap.put("gender", "gender");
			attributesMap.put("address", "address");
			attributesMap.put("city", "city");
			attributesMap.put("state", "state");
			attributesMap.put("zipcode", "zipcode");
			attributesMap.put("postalCode", "postalCode");
			attributesMap.put("phone", "phone");
			attributesMap.put("fax", "fax");
			attributesMap.put("distance", "distance");
			attributesMap.put("is24Hours", "open24Hours");
		}
		return attributesMap;
	}

	@Override
	public String primaryKeyName() {
		// Read through getUserProviderID. While it is null or "", isNewRecord is true and save
		// calls create, which copies the response's userProviderID back here.
		return "userProviderID";
	}

	@Override
	public String remotePrimaryKeyName() {
		return "userProviderID";
	}

	@Override
	public String loadUri() {
		return null;
	}

	@Override
	public String loadJsonKeyName() {
		return null;
	}

	/**
	 * The user's own providers for MY_PROVIDERS; otherwise a location search in the category, with
	 * every filter sent as a query parameter (empty when unset).
	 */
	@Override
	public String getAllUri() {
		// userId is inherited and set by setUser or setUserId; it goes into the path without
		// encoding.
		if (MY_PROVIDERS.equals(categoryType)) {
			return "Providers/MyProviders/List/" + userId;
		}
		// Every parameter is always present, and unset filters go out empty. For example,
		// categoryType "Pharmacy" with pageNumber "1", itemsCount "20" and city "Sao Paulo" gives
		// "Providers/Pharmacy/List?pageNumber=1&itemsCount=20&distance=&latitude=&longitude=&city=Sao+Paulo&state=&zipcode=&taxonomyCode=&categoryID=&name=".
		return "Providers/" + categoryType + "/List?pageNumber=" + encode(pageNumber) + "&itemsCount=" + encode(itemsCount)
				+ "&distance=" + encode(distance) + "&latitude=" + encode(latitude) + "&longitude=" + encode(longitude)
				+ "&city=" + encode(city) + "&state=" + encode(state) + "&zipcode=" + encode(zipcode)
				+ "&taxonomyCode=" + encode(taxonomyCode) + "&categoryID=" + encode(categoryID) + "&name=" + encode(name);
	}

	@Override
	public String getAllUri(String term) {
		return null;
	}

	/**
	 * Adds a searched provider (by npi and providerType) to the user's providers.
	 */
	@Override
	public String createUri() {
		// The body comes from getAttributesMap through getJsonString; create then stores the
		// userProviderID from the response.
		return "Providers/MyProviders/Add";
	}

	@Override
	public String updateUri() {
		return null;
	}

	@Override
	public String destroyUri() {
		// destroy posts the full attribute body, userProviderID included. On success it clears
		// userProviderID, so a later save would create the entry again.
		return "Providers/MyProviders/Delete";
	}

	@Override
	public String createBatchUri() {
		return null;
	}

	@Override
	public String updateBatchUri() {
		return null;
	}

	@Override
	public String destroyBatchUri() {
		return null;
	}

	@Override
	public String listJsonKeyName() {
		// Maps each search category to the array that holds its results. MY_PROVIDERS and any
		// other value give null, and listMyProviders reads its three arrays by name instead.
		return CATEGORY_HEALTHCAREPROVIDER.equals(categoryType) ? "physicianList" :
				CATEGORY_PHARMACY.equals(categoryType) ? "pharmacyList" :
				CATEGORY_HOSPITAL.equals(categoryType) ? "hospitalList" :
				null;
	}

	@Override
	public RestfulResource getNewInstance() {
		return new Provider();
	}

	/**
	 * Loads the user's providers, which come back in three lists, and hands them to
	 * ProviderListener.providerLoaded.
	 */
	public boolean listMyProviders() {
		ArrayList<RestfulResource> hospitals = new ArrayList<RestfulResource>();
		ArrayList<RestfulResource> pharmacies = new ArrayList<RestfulResource>();
		ArrayList<RestfulResource> doctors = new ArrayList<RestfulResource>();
		// getAllUri goes to the MyProviders path only when categoryType is MY_PROVIDERS, so that
		// must be set before this call.
		boolean success = get(getAllUri());
		if (success) {
			// One response carries all three arrays; a missing array yields an empty list, not
			// null.
			hospitals = getResourcesByIndex("hospitalList");
			pharmacies = getResourcesByIndex("pharmacyList");
			doctors = getResourcesByIndex("physicianList");
		}
		if (resourceListeners != null) {
			// On success every registered listener must be a ProviderListener, because each one is
			// cast; on failure only the base error callback is used.
			for (RestfulResourceListener resourceListener : resourceListeners) {
				if (success) {
					((ProviderListener) resourceListener).providerLoaded(this, hospitals, pharmacies, doctors);
				} else {
					resourceListener.error(this);
				}
			}
		}
		return success;
	}

	/**
	 * Loads the taxonomy descriptions of the provider's npi, then calls
	 * ProviderListener.taxonomyTypesLoaded.
	 */
	public boolean loadTaxonomyTypes() {
		// Success needs three things: status 200 or 201, a body that is a JSON object, and a
		// taxonomyTypes array in it. Because && short-circuits, json is checked only after get has
		// replaced it.
		boolean success = get("Providers/TaxonomyTypes/" + npi) && json != null && json.get("taxonomyTypes") instanceof JsonArray;
		if (success) {
			JsonArray types = json.getAsJsonArray("taxonomyTypes");
			// The array is rebuilt to the response's size; on failure the previous taxonomyTypes
			// is kept.
			taxonomyTypes = new String[types.size()];
			for (int i = 0; i < types.size(); i++) {
				taxonomyTypes[i] = types.get(i).getAsString();
			}
		}
		if (resourceListeners != null) {
			for (RestfulResourceListener resourceListener : resourceListeners) {
				if (success) {
					((ProviderListener) resourceListener).taxonomyTypesLoaded(this);
				} else {
					resourceListener.error(this);
				}
			}
		}
		return success;
	}

	public boolean createCustomDoctor() {
		// Unlike create, this does not copy the response's id into userProviderID, so isNewRecord
		// stays true afterwards.
		boolean success = post("Providers/MyProviders/Doctor/Add", getJsonString());
		notifyCreated(success);
		return success;
	}

	public boolean updateCustomDoctor() {
		// Sends the full attribute body, userProviderID included; listeners get updated or error.
		boolean success = post("Providers/MyProviders/Doctor/Update", getJsonString());
		notifyUpdated(success);
		return success;
	}

	/**
	 * A user-defined hospital or pharmacy, told apart by providerType.
	 */
	public boolean createCustomLocales() {
		// Like createCustomDoctor, this does not store the new id here.
		boolean success = post("Providers/MyProviders/Locale/Add", getJsonString());
		notifyCreated(success);
		return success;
	}

	public boolean updateCustomLocales() {
		// Same flow as updateCustomDoctor, posting to the locale path.
		boolean success = post("Providers/MyProviders/Locale/Update", getJsonString());
		notifyUpdated(success);
		return success;
	}
}
