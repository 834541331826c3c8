/*
 * Client for five SOAP operations of a web service. The operations cover pharmacies near a ZIP
 * code, drug pricing, drugs by name, and brand/generic equivalents. Each operation has a blocking
 * method that builds a SOAP 1.1 request, posts it with ksoap2 to url, and turns the first child of
 * the response into a model object. Around it sit a no-header overload and two AsyncTask wrappers
 * that run the blocking method on a worker thread and report back through eventHandler. Every call
 * reads the shared url, timeOut and eventHandler fields, so url must be set before the first call.
 * The blocking methods never throw: failures go to eventHandler when one is set, and the method
 * returns null.
 */
package com.jalmeren.jalmeren.familywize;

import android.os.AsyncTask;

import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class PharmacyLookup {
	/**
	 * Callback target for the async wrappers and for error reports. The async overloads without
	 * headers refuse to run when it is null, while the blocking methods just skip the report.
	 */
	public IWsdl2CodeEvents eventHandler;
    public String NAMESPACE = "http://familywize.org/";
    public String url = "";
    /** The service's address: the setting jalmeren.familywize.url, by default this machine's replacement service. */
    public static final String SERVICE_URL = System.getProperty("jalmeren.familywize.url",
            "http://" + System.getProperty("jalmeren.remote.ip", "localhost:8080") + "/familywize/PharmacyLookup.asmx");
    /**
     * Read each time a call builds its transport, so a change only affects later calls; 60000 ms
     * is 60 seconds.
     */
    public int timeOut = 60000;  // Timeout in Milliseconds

    public WS_Enums.SoapProtocolVersion soapVersion;
    
    public PharmacyLookup() {}
    public PharmacyLookup(IWsdl2CodeEvents eventHandler) {
    	this.eventHandler=eventHandler;
    }

    public PharmacyLookup(IWsdl2CodeEvents eventHandler, String url) {
    	this.eventHandler=eventHandler;
        this.url = url;
    }

    /**
     * Unlike the timeOut field, this constructor takes seconds and converts them through
     * setTimeOut.
     */
    public PharmacyLookup(IWsdl2CodeEvents eventHandler, String url, int timeOutInSeconds) {
    	this.eventHandler=eventHandler;
        this.url = url;
        setTimeOut(timeOutInSeconds);
    }

    /**
     * Converts seconds to the milliseconds timeOut holds: 30 gives 30000. Values above 2147483
     * overflow int.
     */
    public void setTimeOut(int seconds) {
        timeOut = seconds * 1000;
    }

    public void setUrl(String url) {
        this.url = url;
    }
	
	/**
	 * Runs GetPharmacies on an AsyncTask worker thread and must be called on the UI thread. The
	 * started and ended callbacks run on the UI thread. A failure is reported by the blocking
	 * method itself, so Wsdl2CodeFinishedWithException arrives on the worker thread. eventHandler
	 * must be non-null, since onPreExecute calls it without a check.
	 */
	public void GetPharmaciesAsync(final int vendorId,final String sharedSecret,final String zipCode,final int distance, final List<HeaderProperty> headers) throws Exception {
	
	new AsyncTask<Void, Void, VectorPharmacy>(){
		@Override
    	protected void onPreExecute(){
    		eventHandler.Wsdl2CodeStartedRequest();
    	}
		@Override
		protected VectorPharmacy doInBackground(Void... params) {
			return GetPharmacies(vendorId,sharedSecret,zipCode,distance, headers);
		}
		@Override
	    protected void onPostExecute(VectorPharmacy result) {
			// Ended fires on every outcome, but Finished fires only with a result. A fault, an
			// empty body or an exception therefore shows up as an error callback followed by Ended
			// without Finished.
			eventHandler.Wsdl2CodeEndedRequest();
	        if (result!=null){
	        	eventHandler.Wsdl2CodeFinished("GetPharmacies", result);
	        }
	    }
	}.execute();
}

	/**
	 * Checks for a handler first, so a missing callback is raised here as an exception instead of
	 * failing inside the task; passes null headers.
	 */
	public void GetPharmaciesAsync(final int vendorId,final String sharedSecret,final String zipCode,final int distance) throws Exception {
	if (eventHandler == null)
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		GetPharmaciesAsync(vendorId,sharedSecret,zipCode,distance, null);
}

	/**
	 * Blocking overload that sends no extra HTTP headers.
	 */
	public VectorPharmacy GetPharmacies(int vendorId, String sharedSecret, String zipCode, int distance){
		return GetPharmacies(vendorId,sharedSecret,zipCode,distance, null);
	}
	
	/**
	 * Performs network I/O, so it must not run on Android's main thread. Returns the parsed
	 * pharmacy list, or null after a fault, an empty response or any exception.
	 */
	public VectorPharmacy GetPharmacies(int vendorId, String sharedSecret, String zipCode, int distance, List<HeaderProperty> headers) {

		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
   		// implicitTypes leaves xsi:type attributes off the parameters, and dotNet formats the
   		// envelope the way ASP.NET services expect. All five request methods use the same
   		// settings.
   		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = true;
		
		SoapObject soapReq = new SoapObject("http://familywize.org/", "GetPharmacies");
		// Element names must match the service's parameter names exactly, including the lowercase
		// vendorId beside the capitalised rest. Ints are boxed because addProperty takes objects.
		soapReq.addProperty("vendorId",Integer.valueOf(vendorId));
		soapReq.addProperty("sharedSecret",sharedSecret);
		soapReq.addProperty("ZipCode",zipCode);
		soapReq.addProperty("Distance",Integer.valueOf(distance));
		soapEnvelope.setOutputSoapObject(soapReq);

		// A new transport per call picks up the current url and timeOut.
		HttpTransportSE httpTransport = new HttpTransportSE(url,timeOut);
		try {
        	// A null list selects the call overload that adds no headers.
        	if (headers!=null){
        		httpTransport.call("http://familywize.org/GetPharmacies", soapEnvelope, headers);
        	}else{
        		httpTransport.call("http://familywize.org/GetPharmacies", soapEnvelope);
        	}
	    	// After call returns, bodyIn holds the parsed response body, or a SoapFault when the
	    	// server answered with a fault.
	    	Object retObj = soapEnvelope.bodyIn;
            if (retObj instanceof SoapFault) {
                SoapFault fault =(SoapFault) retObj;
    	        // The fault text is wrapped so the handler receives the same Exception type as for
    	        // transport errors; execution then falls through to return null.
    	        Exception ex =new Exception(fault.faultstring);
    	        if (eventHandler != null)
    		        eventHandler.Wsdl2CodeFinishedWithException(ex);
            } else {      
            	SoapObject result=(SoapObject)retObj;
				// The first child of the response wrapper is the operation's result element, and
				// an empty wrapper ends in null. A child that is not a SoapObject throws
				// ClassCastException, which the catch below reports.
				if (result.getPropertyCount()>0){
					Object obj = result.getProperty(0);
					SoapObject j =(SoapObject) obj;
					return new VectorPharmacy(j);
				}
            }
		} catch (Exception e) {
            // Network, timeout, parsing and cast errors all end here. Each is reported to the
            // handler when one is present, printed, and turned into null.
            if (eventHandler != null)
                eventHandler.Wsdl2CodeFinishedWithException(e);
        	e.printStackTrace();
		}
			return null;
	}

	/**
	 * Same worker-thread flow and handler precondition as GetPharmaciesAsync, for drug pricing.
	 */
	public void GetDrugPricingByZipCodeAsync(final int vendorId,final String sharedSecret,final String zipCode,final int distance,final String nDC,final int quantity, final List<HeaderProperty> headers) throws Exception {
	
	new AsyncTask<Void, Void, AdjResponse>(){
		@Override
    	protected void onPreExecute(){
    		eventHandler.Wsdl2CodeStartedRequest();
    	}
		@Override
		protected AdjResponse doInBackground(Void... params) {
			return GetDrugPricingByZipCode(vendorId,sharedSecret,zipCode,distance,nDC,quantity, headers);
		}
		@Override
	    protected void onPostExecute(AdjResponse result) {
			// As for pharmacies, a null result produces Ended without Finished.
			eventHandler.Wsdl2CodeEndedRequest();
	        if (result!=null){
	        	eventHandler.Wsdl2CodeFinished("GetDrugPricingByZipCode", result);
	        }
	    }
	}.execute();
}

	/**
	 * Guards against a missing handler before starting the task.
	 */
	public void GetDrugPricingByZipCodeAsync(final int vendorId,final String sharedSecret,final String zipCode,final int distance,final String nDC,final int quantity) throws Exception {
	if (eventHandler == null)
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		GetDrugPricingByZipCodeAsync(vendorId,sharedSecret,zipCode,distance,nDC,quantity, null);	
	}
	
	public AdjResponse GetDrugPricingByZipCode(int vendorId, String sharedSecret, String zipCode, int distance, String nDC, int quantity){
		return GetDrugPricingByZipCode(vendorId,sharedSecret,zipCode,distance,nDC,quantity, null);

	}

	/**
	 * Same request and response handling as GetPharmacies. The request adds NDC and Quantity after
	 * the location fields, and the result is an AdjResponse built from the first child.
	 */
	public AdjResponse GetDrugPricingByZipCode(int vendorId, String sharedSecret, String zipCode, int distance, String nDC, int quantity, List<HeaderProperty> headers) {

		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
   		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = true;
		
		SoapObject soapReq = new SoapObject("http://familywize.org/", "GetDrugPricingByZipCode");
		soapReq.addProperty("vendorId",Integer.valueOf(vendorId));
		soapReq.addProperty("sharedSecret",sharedSecret);
		soapReq.addProperty("ZipCode",zipCode);
		soapReq.addProperty("Distance",Integer.valueOf(distance));
		// addProperty order sets element order in the request body, so these follow Distance.
		soapReq.addProperty("NDC",nDC);
		soapReq.addProperty("Quantity",Integer.valueOf(quantity));
		soapEnvelope.setOutputSoapObject(soapReq);

		HttpTransportSE httpTransport = new HttpTransportSE(url,timeOut);
		try {
        	if (headers!=null){
        		httpTransport.call("http://familywize.org/GetDrugPricingByZipCode", soapEnvelope, headers);
        	}else{
        		httpTransport.call("http://familywize.org/GetDrugPricingByZipCode", soapEnvelope);
        	}
	    	Object retObj = soapEnvelope.bodyIn;
            if (retObj instanceof SoapFault) {
                SoapFault fault =(SoapFault) retObj;
    	        Exception ex =new Exception(fault.faultstring);
    	        if (eventHandler != null)
    		        eventHandler.Wsdl2CodeFinishedWithException(ex);
            } else {      
            	SoapObject result=(SoapObject)retObj;
				if (result.getPropertyCount()>0){
					Object obj = result.getProperty(0);
					SoapObject j =(SoapObject) obj;
					return new AdjResponse(j);
				}
            }
		} catch (Exception e) {
            if (eventHandler != null)
                eventHandler.Wsdl2CodeFinishedWithException(e);
        	e.printStackTrace();
		}
			return null;
	}

	/**
	 * Same worker-thread flow as GetPharmaciesAsync; the result reaches Wsdl2CodeFinished tagged
	 * "GetDrugByName".
	 */
	public void GetDrugByNameAsync(final int vendorId,final String sharedSecret,final String drugName, final List<HeaderProperty> headers) throws Exception {
	
	new AsyncTask<Void, Void, VectorDrug>(){
		@Override
    	protected void onPreExecute(){
    		eventHandler.Wsdl2CodeStartedRequest();
    	}
		@Override
		protected VectorDrug doInBackground(Void... params) {
			return GetDrugByName(vendorId,sharedSecret,drugName, headers);
		}
		@Override
	    protected void onPostExecute(VectorDrug result) {
			eventHandler.Wsdl2CodeEndedRequest();
	        if (result!=null){
	        	eventHandler.Wsdl2CodeFinished("GetDrugByName", result);
	        }
	    }
	}.execute();
}

	/**
	 * Guards against a missing handler before starting the task.
	 */
	public void GetDrugByNameAsync(final int vendorId,final String sharedSecret,final String drugName) throws Exception {
	if (eventHandler == null)
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		GetDrugByNameAsync(vendorId,sharedSecret,drugName, null);	
	}
	
	public VectorDrug GetDrugByName(int vendorId, String sharedSecret, String drugName){
		return GetDrugByName(vendorId,sharedSecret,drugName, null);	
	}

	/**
	 * Same handling as GetPharmacies with one DrugName parameter besides the credentials; returns
	 * the parsed drug list or null.
	 */
	public VectorDrug GetDrugByName(int vendorId, String sharedSecret, String drugName, List<HeaderProperty> headers) {

		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
   		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = true;
		
		SoapObject soapReq = new SoapObject("http://familywize.org/", "GetDrugByName");
		soapReq.addProperty("vendorId",Integer.valueOf(vendorId));
		soapReq.addProperty("sharedSecret",sharedSecret);
		soapReq.addProperty("DrugName",drugName);
		soapEnvelope.setOutputSoapObject(soapReq);

		HttpTransportSE httpTransport = new HttpTransportSE(url,timeOut);
		try {
        	if (headers!=null){
        		httpTransport.call("http://familywize.org/GetDrugByName", soapEnvelope, headers);
        	}else{
        		httpTransport.call("http://familywize.org/GetDrugByName", soapEnvelope);
        	}
	    	Object retObj = soapEnvelope.bodyIn;
            if (retObj instanceof SoapFault) {
                SoapFault fault =(SoapFault) retObj;
    	        Exception ex =new Exception(fault.faultstring);
    	        if (eventHandler != null)
    		        eventHandler.Wsdl2CodeFinishedWithException(ex);
            } else {      
            	SoapObject result=(SoapObject)retObj;
				if (result.getPropertyCount()>0){
					Object obj = result.getProperty(0);
					SoapObject j =(SoapObject) obj;
					// Built from the result element only when the wrapper has at least one child.
					return new VectorDrug(j);
				}
            }
		} catch (Exception e) {
            if (eventHandler != null)
                eventHandler.Wsdl2CodeFinishedWithException(e);
        	e.printStackTrace();
		}
			return null;
	}

	/**
	 * Same worker-thread flow; the single Drug result is passed to Wsdl2CodeFinished only when
	 * non-null.
	 */
	public void GetGenericEquivalentByBrandNDCAsync(final int vendorId,final String sharedSecret,final String nDC, final List<HeaderProperty> headers) throws Exception {
	
	new AsyncTask<Void, Void, Drug>(){
		@Override
    	protected void onPreExecute(){
    		eventHandler.Wsdl2CodeStartedRequest();
    	}
		@Override
		protected Drug doInBackground(Void... params) {
			return GetGenericEquivalentByBrandNDC(vendorId,sharedSecret,nDC, headers);
		}
		@Override
	    protected void onPostExecute(Drug result) {
			eventHandler.Wsdl2CodeEndedRequest();
	        if (result!=null){
	        	eventHandler.Wsdl2CodeFinished("GetGenericEquivalentByBrandNDC", result);
	        }
	    }
	}.execute();
}

	/**
	 * Guards against a missing handler before starting the task.
	 */
	public void GetGenericEquivalentByBrandNDCAsync(final int vendorId,final String sharedSecret,final String nDC) throws Exception {
	if (eventHandler == null)
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		GetGenericEquivalentByBrandNDCAsync(vendorId,sharedSecret,nDC, null);
}
	
	public Drug GetGenericEquivalentByBrandNDC(int vendorId, String sharedSecret, String nDC){
		return GetGenericEquivalentByBrandNDC(vendorId,sharedSecret,nDC, null);
	}

	/**
	 * The request carries only the credentials and an NDC code. A single Drug is built from the
	 * first child, with the same null cases as the other operations.
	 */
	public Drug GetGenericEquivalentByBrandNDC(int vendorId, String sharedSecret, String nDC, List<HeaderProperty> headers) {

		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
   		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = true;
		
		SoapObject soapReq = new SoapObject("http://familywize.org/", "GetGenericEquivalentByBrandNDC");
		soapReq.addProperty("vendorId",Integer.valueOf(vendorId));
		soapReq.addProperty("sharedSecret",sharedSecret);
		soapReq.addProperty("NDC",nDC);
		soapEnvelope.setOutputSoapObject(soapReq);

		HttpTransportSE httpTransport = new HttpTransportSE(url,timeOut);
		try {
        	if (headers!=null){
        		httpTransport.call("http://familywize.org/GetGenericEquivalentByBrandNDC", soapEnvelope, headers);
        	}else{
        		httpTransport.call("http://familywize.org/GetGenericEquivalentByBrandNDC", soapEnvelope);
        	}
	    	Object retObj = soapEnvelope.bodyIn;
            if (retObj instanceof SoapFault) {
                SoapFault fault =(SoapFault) retObj;
    	        Exception ex =new Exception(fault.faultstring);
    	        if (eventHandler != null)
    		        eventHandler.Wsdl2CodeFinishedWithException(ex);
            } else {      
            	SoapObject result=(SoapObject)retObj;
				if (result.getPropertyCount()>0){
					Object obj = result.getProperty(0);
					SoapObject j =(SoapObject) obj;
					return new Drug(j);
				}
            }
		} catch (Exception e) {
            if (eventHandler != null)
                eventHandler.Wsdl2CodeFinishedWithException(e);
        	e.printStackTrace();
		}
			return null;
	}

	/**
	 * Mirror of GetGenericEquivalentByBrandNDCAsync for the reverse lookup; results are tagged
	 * "GetBrandEquivalentByGenericNDC".
	 */
	public void GetBrandEquivalentByGenericNDCAsync(final int vendorId,final String sharedSecret,final String nDC, final List<HeaderProperty> headers) throws Exception {
	
	new AsyncTask<Void, Void, Drug>(){
		@Override
    	protected void onPreExecute(){
    		eventHandler.Wsdl2CodeStartedRequest();
    	}
		@Override
		protected Drug doInBackground(Void... params) {
			return GetBrandEquivalentByGenericNDC(vendorId,sharedSecret,nDC, headers);
		}
		@Override
	    protected void onPostExecute(Drug result) {
			eventHandler.Wsdl2CodeEndedRequest();
	        if (result!=null){
	        	eventHandler.Wsdl2CodeFinished("GetBrandEquivalentByGenericNDC", result);
	        }
	    }
	}.execute();
}

	/**
	 * Guards against a missing handler before starting the task.
	 */
	public void GetBrandEquivalentByGenericNDCAsync(final int vendorId,final String sharedSecret,final String nDC) throws Exception {
	if (eventHandler == null)
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		GetBrandEquivalentByGenericNDCAsync(vendorId,sharedSecret,nDC, null);
}

	public Drug GetBrandEquivalentByGenericNDC(int vendorId, String sharedSecret, String nDC){
		return GetBrandEquivalentByGenericNDC(vendorId,sharedSecret,nDC, null);
	}
	
	/**
	 * Same request shape and null cases as GetGenericEquivalentByBrandNDC, with only the operation
	 * name and SOAPAction differing.
	 */
	public Drug GetBrandEquivalentByGenericNDC(int vendorId, String sharedSecret, String nDC, List<HeaderProperty> headers) {

		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
   		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = true;
		
		SoapObject soapReq = new SoapObject("http://familywize.org/", "GetBrandEquivalentByGenericNDC");
		soapReq.addProperty("vendorId",Integer.valueOf(vendorId));
		soapReq.addProperty("sharedSecret",sharedSecret);
		soapReq.addProperty("NDC",nDC);
		soapEnvelope.setOutputSoapObject(soapReq);

		HttpTransportSE httpTransport = new HttpTransportSE(url,timeOut);
		try {
        	if (headers!=null){
        		httpTransport.call("http://familywize.org/GetBrandEquivalentByGenericNDC", soapEnvelope, headers);
        	}else{
        		httpTransport.call("http://familywize.org/GetBrandEquivalentByGenericNDC", soapEnvelope);
        	}
	    	Object retObj = soapEnvelope.bodyIn;
            if (retObj instanceof SoapFault) {
                SoapFault fault =(SoapFault) retObj;
    	        Exception ex =new Exception(fault.faultstring);
    	        if (eventHandler != null)
    		        eventHandler.Wsdl2CodeFinishedWithException(ex);
            } else {      
            	SoapObject result=(SoapObject)retObj;
				if (result.getPropertyCount()>0){
					Object obj = result.getProperty(0);
					SoapObject j =(SoapObject) obj;
					return new Drug(j);
				}
            }
		} catch (Exception e) {
            if (eventHandler != null)
                eventHandler.Wsdl2CodeFinishedWithException(e);
        	e.printStackTrace();
		}
			return null;
	}
}
