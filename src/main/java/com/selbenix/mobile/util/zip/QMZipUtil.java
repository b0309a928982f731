/*
 * QMZipFileStruct reads the header and the extra block, and everything after them is the content.
 * Content not flagged as compressed is returned as it is. Otherwise it is inflated into a buffer
 * of the unpacked size that the extra block gives.
 */
package com.selbenix.mobile.util.zip;

import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/** Unpacks a reply packed as header, extra block and zlib content. */
public class QMZipUtil {
	public static byte[] decompress(byte[] zipFileBytes) throws QMZipException {
		QMZipFileStruct struct = new QMZipFileStruct(zipFileBytes);
		byte[] content = Arrays.copyOfRange(zipFileBytes, struct.getHeaderAndExtraSize(), zipFileBytes.length);
		if (!struct.isCompressed()) {
			return content;
		}
		Inflater inflater = new Inflater();
		inflater.setInput(content);
		byte[] out = new byte[struct.headerExtra.fileUnCompressSize];
		try {
			inflater.inflate(out);
		} catch (DataFormatException e) {
			throw new QMZipException(e.getMessage());
		} finally {
			// Frees the inflater's native memory whether or not inflating failed.
			inflater.end();
		}
		return out;
	}
}
