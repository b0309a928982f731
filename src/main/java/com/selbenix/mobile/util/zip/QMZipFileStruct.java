/*
 * Reads and writes a fixed 28-byte header that sits in front of the content bytes. The header has
 * 3 magic bytes, then five 4-byte ints (header size, extra begin, extra size, content begin,
 * content size), then an extra block of a 4-byte uncompressed size and one compressed-flag byte.
 * The byte-array constructor checks every field against this layout and throws QMZipException on
 * the first mismatch. The size constructor fills in the same layout for writing, and
 * getHeaderAndExtraBytes serializes it in the same field order, with the int byte order set by
 * ConvertUtil.
 */
package com.selbenix.mobile.util.zip;

public class QMZipFileStruct {
	QMZipFileHeader header;

	QMZipFileHeaderExtra headerExtra;

	public QMZipFileStruct(byte[] zipFileBytes) throws QMZipException {
		header =new QMZipFileHeader();
		headerExtra = new QMZipFileHeaderExtra();
		// 28 is the header size 23 plus the extra size 5, the least needed to read every field; an
		// input of exactly 28 bytes is accepted with a content size of 0.
		if (zipFileBytes.length < 28) {
			throw new QMZipException("data length exception!:" + zipFileBytes.length+",but size can not be less than 28");
		}
		// magicChars
		for (int i = 0; i < 3; i++) {
			if (zipFileBytes[i] != (byte) QMZipFileHeader.magicChars[i]) {
				throw new QMZipException("magicChars exception!");
			}
		}

		// fileHeaderSize
		header.fileHeaderSize = ConvertUtil.byteArayToInt(zipFileBytes, 3);
		// Together with the next checks, this pins the layout: the ints sit at offsets 3, 7, 11,
		// 15 and 19, the extra block starts at 23, and the content starts at 28.
		if (header.fileHeaderSize != 23) {
			throw new QMZipException("fileHeaderSize exception!:" + header.fileHeaderSize);
		}

		// fileHeaderExtraBegin
		header.fileHeaderExtraBegin = ConvertUtil.byteArayToInt(zipFileBytes, 7);
		if (header.fileHeaderExtraBegin != 23) {
			throw new QMZipException("fileHeaderExtraBegin exception!:" + header.fileHeaderExtraBegin);

		}

		// fileHeaderExtraSize
		header.fileHeaderExtraSize = ConvertUtil.byteArayToInt(zipFileBytes, 11);
		if (header.fileHeaderExtraSize != 5) {
			throw new QMZipException("fileHeaderExtraSize exception!:" + header.fileHeaderExtraSize);

		}

		// fileContentBegin
		header.fileContentBegin = ConvertUtil.byteArayToInt(zipFileBytes, 15);
		if (header.fileContentBegin != (header.fileHeaderSize + header.fileHeaderExtraSize)) {
			throw new QMZipException("fileContentBegin exception!:" + header.fileContentBegin);

		}

		// fileContentSize
		header.fileContentSize = ConvertUtil.byteArayToInt(zipFileBytes, 19);
		// The content size must match the bytes after the header exactly, so extra trailing bytes
		// are rejected; for example, a 128-byte input needs a content size of 100.
		if (header.fileContentSize != (zipFileBytes.length-header.fileContentBegin)) {
			throw new QMZipException("header.fileContentSize exception!:" + header.fileContentSize+",but real size is"+(zipFileBytes.length-header.fileContentBegin));

		}

		// headerExtra
		headerExtra.fileUnCompressSize=ConvertUtil.byteArayToInt(zipFileBytes, header.fileHeaderExtraBegin);
		// The flag is the byte at offset 27; isCompressed treats only the value 1 as compressed.
		headerExtra.isCompressed=(char)zipFileBytes[header.fileHeaderExtraBegin+4];
		
	}

	public boolean isCompressed() {
		return (headerExtra.isCompressed == 1);
	}

	public byte[] getHeaderAndExtraBytes() {
		// Always 28 bytes for both constructors; index reaches 28 after the flag byte is written.
		byte[] outBytes = new byte[header.fileHeaderSize + header.fileHeaderExtraSize];
		int i, index;
		index = 0;
		// header
		for (i = 0; i < 3; i++) {

			outBytes[index++] = (byte) QMZipFileHeader.magicChars[i];
		}
		byte[] intBytes=ConvertUtil.intToByteArray(header.fileHeaderSize);
		for (i=0;i<4;i++)
		{
			outBytes[index++]=intBytes[i];
		}
		
		intBytes=ConvertUtil.intToByteArray(header.fileHeaderExtraBegin);
		for (i=0;i<4;i++)
		{
			outBytes[index++]=intBytes[i];
		}
		
		intBytes=ConvertUtil.intToByteArray(header.fileHeaderExtraSize);
		for (i=0;i<4;i++)
		{
			outBytes[index++]=intBytes[i];
		}
		
		intBytes=ConvertUtil.intToByteArray(header.fileContentBegin);
		for (i=0;i<4;i++)
		{
			outBytes[index++]=intBytes[i];
		}
		
		intBytes=ConvertUtil.intToByteArray(header.fileContentSize);
		for (i=0;i<4;i++)
		{
			outBytes[index++]=intBytes[i];
		}
		
		//headerExtra
		intBytes=ConvertUtil.intToByteArray(headerExtra.fileUnCompressSize);
		for (i=0;i<4;i++)
		{
			outBytes[index++]=intBytes[i];
		}
		outBytes[index++]=(byte)headerExtra.isCompressed;
		
		return outBytes;
	}
	
	/**
	 * Builds the header for writing: the content is always marked compressed, the content size is
	 * the compressed size, and the content begin is derived as 28.
	 */
	public QMZipFileStruct(int compressedSize,int unCompressedSize)
	{
		header =new QMZipFileHeader();
		headerExtra = new QMZipFileHeaderExtra();
		header.fileHeaderSize=23;
		header.fileHeaderExtraBegin=23;
		header.fileHeaderExtraSize=5;
		header.fileContentBegin=(header.fileHeaderSize+header.fileHeaderExtraSize);
		header.fileContentSize=compressedSize;
		headerExtra.fileUnCompressSize=unCompressedSize;
		headerExtra.isCompressed=1;
	}
	
	public int getHeaderAndExtraSize()
	{
		// Equals 28 after either constructor, since both fix the sizes at 23 and 5.
		return (header.fileHeaderSize+header.fileHeaderExtraSize);
	}
}
