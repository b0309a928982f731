package com.selbenix.mobile.util.zip;

/** The 23-byte header of a packed reply: the magic "QMZ" and five ints. */
public class QMZipFileHeader {
	/**
	 * 3 magic bytes plus five 4-byte ints make 23 bytes.
	 */
	static final char[] magicChars = { 'Q', 'M', 'Z' };
	int fileHeaderSize;
	int fileHeaderExtraBegin;
	int fileHeaderExtraSize;
	int fileContentBegin;
	int fileContentSize;
}
