/*
 * Converts between an int and four bytes, most significant first; bytes 00 00 01 02 give 258, and
 * 258 gives them back.
 */
package com.selbenix.mobile.util.zip;

/** Big-endian ints in the packed header. */
public class ConvertUtil {
	public static int byteArayToInt(byte[] bytes, int offset) {
		return ((bytes[offset] & 0xFF) << 24) | ((bytes[offset + 1] & 0xFF) << 16)
				| ((bytes[offset + 2] & 0xFF) << 8) | (bytes[offset + 3] & 0xFF);
	}

	public static byte[] intToByteArray(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}
}
