// Stand-in replacement of the product's API server, which cannot be had; not product code.
package stubserver;

/**
 * A failed request: the HTTP status and the text sent back as {"errorMessage":"..."}.
 */
public class ApiException extends Exception {

	private final int status;

	public ApiException(int status, String message) {
		super(message);
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
