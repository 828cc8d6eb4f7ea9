package net.norvoto.commons.network;

/**
 * Exception sended if a http.request-call was non successful
 *
 */
public class HttpServiceException extends Exception {
	/**
	 * code is the HTTP status (400 or above), and response is the body read from the error stream.
	 */
	public int code;
	public String response;

	public HttpServiceException(int statusCode, String response) {
		code = statusCode;
		this.response = response;
	}
}
