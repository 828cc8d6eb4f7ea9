/*
 * Sends a request string as the body of an HTTPS POST to one fixed URL and returns the response
 * body as text. Each request call opens a new connection, writes the body in the configured
 * encoding, then reads either the normal or the error stream depending on the status. A status of
 * 400 or more raises HttpServiceException with the code and the body; otherwise the code and
 * message are stored for the getters.
 */
package net.norvoto.commons.network;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

/**
 * Class to communication over HTTPS
 *
 */
public class HttpsService {
    private final URL url;
    private final String contentType;
    private final String encoding;
    private final int timeout;

    /**
     * Set only after a successful request; a failed one keeps the earlier values, which are 0 and
     * null before any success.
     */
    private int responseCode;
    private String responseMessage;

    /**
     * creates a service to communication over https
     *
     * @param url api-request-url e.g. https://api.example/api
     * @param contentType e.g. "text/xml"
     */
    public HttpsService(String url, String contentType, String encoding, int timeout) throws MalformedURLException {
	this.url = new URL(url);
	this.contentType = contentType;
	this.encoding = encoding;
	this.timeout = timeout;
    }

    public String request(String request) throws UnsupportedEncodingException, MalformedURLException, ProtocolException, IOException, FileNotFoundException, KeyStoreException, NoSuchAlgorithmException, CertificateException, KeyManagementException, HttpServiceException {

	HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
	con.setConnectTimeout(timeout);
	con.setRequestMethod("POST");
	con.setRequestProperty("Content-length", String.valueOf(request.length()));
	con.setRequestProperty("Content-Type", contentType);
	con.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0;" + "Windows98;DigExt)");
	con.setDoOutput(true);
	con.setDoInput(true);

	// Closing the writer flushes and finishes the body before the status is read.
	try (OutputStreamWriter output = new OutputStreamWriter(new DataOutputStream(con.getOutputStream()), encoding)) {
	    output.append(request);
	}

	StringBuilder response = new StringBuilder();
	// Statuses below 400 read the normal stream; others read the error stream, or an empty stream
	// when the server sent none, so the loop ends at once.
	try (InputStreamReader input = new InputStreamReader(
		new DataInputStream((con.getResponseCode() < 400) ? con.getInputStream()
			: (con.getErrorStream() != null ? con.getErrorStream() : new ByteArrayInputStream(new byte[0]))),
		encoding)) {
	    // Reads decoded characters one at a time until end of stream.
	    for (int c = input.read(); c != -1; c = input.read()) {
		response.append((char) c);
		}
	    }

	if (con.getResponseCode() >= 400) {
	    throw new HttpServiceException(con.getResponseCode(), response.toString());
	    }
	 
	this.responseCode = con.getResponseCode();
	this.responseMessage = con.getResponseMessage();
	
	return response.toString();
	}

    /**
     * Response http-code of the last successful request.
     *
     * @return http-code below 400
     */
    public int getResponseCode() {
	return responseCode;
	}
    
    /**
     * Response http-message of the last successful request.
     *
     * @return http-message
     */
    public String getResponseMessage() {
	return responseMessage;
	}
    }
