/*
 * Uploads the file at fileUploadPath, which must be set before create(). The request path carries
 * the user id and the encoded file name, and the returned url is copied in through loadFromJson.
 * save() is the same upload, notifyCreated reports the end result, and every other path is null.
 */
package br.com.rentevia.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.util.EntityUtils;

/**
 * Uploads a local file to the server, which stores it and answers with its public url. The file
 * bytes are the raw request body; listeners are told the percentage sent while it goes.
 */
public class FileUpload extends RestfulResource {

	private String fileUploadPath;
	private String url;

	public String getFileUploadPath() {
		return fileUploadPath;
	}

	public void setFileUploadPath(String fileUploadPath) {
		this.fileUploadPath = fileUploadPath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Every save is a new upload.
	 */
	@Override
	public boolean save() {
		return create();
	}

	@Override
	public boolean create() {
		boolean success = false;
		try {
			File file = new File(fileUploadPath);
			// URLEncoder writes a space as +, which a path would keep as a literal plus, so it is
			// turned into %20. For example, "my scan.pdf" becomes "my%20scan.pdf", while a real +
			// was already encoded as %2B.
			HttpPost request = new HttpPost(REMOTE_URL + createUri() + "/" + userId + "/"
					+ URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20"));
			request.addHeader("accept", "application/json");
			request.setEntity(new ProgressFileEntity(file));

			// The client is kept in the field so the finally block can shut its connection manager
			// down on every path.
			httpClient = getThreadSafeClient();
			HttpResponse response = httpClient.execute(request);
			String content = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
			int status = response.getStatusLine().getStatusCode();
			// Reset first so that json left over from an earlier call can't make this one look
			// successful.
			json = null;
			JsonElement element = new JsonParser().parse(content);
			if (element.isJsonObject()) {
				json = element.getAsJsonObject();
			}
			// Success needs all three: status 200 or 201, an object body, and a url key. A 200
			// that carries only errorMessage is a failure.
			success = (status == 200 || status == 201) && json != null && json.has("url");
			if (success) {
				loadFromJson(json);
			} else {
				// toString() of a JSON string keeps its quotes, so they are stripped: "\"File too
				// large\"" becomes File too large. Without an errorMessage the raw body is used as
				// the error.
				remoteError = json != null && json.has("errorMessage")
						? json.get("errorMessage").toString().replace("\"", "") : content;
			}
		} catch (Exception e) {
			// A missing file, a failed request or a parse error all end here, with success still
			// false.
			remoteError = e.getMessage();
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		// Runs on every path, after the client is shut down, so listeners hear the end result
		// whatever it was.
		notifyCreated(success);
		return success;
	}

	private void notifyProgress(String percentage) {
		if (resourceListeners != null) {
			for (RestfulResourceListener resourceListener : resourceListeners) {
				resourceListener.updateFileUploadProgressDialog(percentage);
			}
		}
	}

	/**
	 * Sends the file in chunks, reporting each new whole percentage.
	 */
	private class ProgressFileEntity extends FileEntity {

		public ProgressFileEntity(File file) {
			super(file, "application/octet-stream");
		}

		@Override
		public void writeTo(OutputStream outstream) throws IOException {
			long total = getContentLength();
			long sent = 0;
			int lastPercentage = -1;
			InputStream instream = new FileInputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int read;
				while ((read = instream.read(buffer)) != -1) {
					outstream.write(buffer, 0, read);
					sent += read;
					// For a 10000-byte file read in 4096-byte chunks, listeners get 40, then 81,
					// then 100. An empty file never enters the loop and reports nothing. The total
					// > 0 guard avoids dividing by zero, and the -1 start makes the first chunk
					// always report.
					int percentage = total > 0 ? (int) (sent * 100 / total) : 100;
					if (percentage != lastPercentage) {
						lastPercentage = percentage;
						notifyProgress(percentage + "");
					}
				}
				outstream.flush();
			} finally {
				instream.close();
			}
		}
	}

	@Override
	public HashMap<String, String> getAttributesMap() {
		if (attributesMap == null) {
			attributesMap = new HashMap<String, String>();
			attributesMap.put("url", "url");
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
		return null;
	}

	@Override
	public String getAllUri(String term) {
		return null;
	}

	@Override
	public String createUri() {
		return "Files/Upload";
	}

	@Override
	public String updateUri() {
		return null;
	}

	@Override
	public String destroyUri() {
		return null;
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
		return null;
	}

	@Override
	public RestfulResource getNewInstance() {
		return new FileUpload();
	}

}
