/*
 * A checked exception holding only a message; decompress throws it when inflating fails.
 */
package com.selbenix.mobile.util.zip;

public class QMZipException extends Exception {
	private static final long serialVersionUID = 1L;

	public QMZipException(String message) {
		super(message);
	}
}
