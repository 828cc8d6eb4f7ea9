package net.norvoto.commons.file.targz;

import java.io.IOException;

/**
 * This exception is called java.io.IOException because of a invalid tar entry
 * header data, like an invalid checksum
 *
 */
public class InvalidHeaderException extends IOException {
	/**
	 * Carries a description of the rejected tar header, such as a checksum mismatch.
	 */
	private static final long serialVersionUID = 1L;

	public InvalidHeaderException() {
		super();
	}

	public InvalidHeaderException(String msg) {
		super(msg);
	}

}
