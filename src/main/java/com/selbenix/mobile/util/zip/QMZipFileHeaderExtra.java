package com.selbenix.mobile.util.zip;

/** The 5-byte extra block: the unpacked size and the compressed flag (1). */
public class QMZipFileHeaderExtra {
	/**
	 * A 4-byte int plus a 1-byte flag make 5 bytes.
	 */
	int fileUnCompressSize;
	char isCompressed;
}
