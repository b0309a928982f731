/*
 * Writes a string to a named file in the root of external storage, replacing any earlier content;
 * saveToRom has an empty body, so only the static method writes anything.
 */
package com.pritatra.smarthome_G2.protocol.parser;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件服务
 *
 */
public class FileService {
	public void saveToRom(String fileName, String message) {


	}

	/**
	 * 将数据写入到SD卡中
	 *
	 * @param fileName
	 *            文件名
	 * @param message
	 *            写入的内容
	 */
	public static void saveToSDCard(String fileName, String message) {
		FileOutputStream fos = null;
		// Any failure, a null message included, is printed here and not rethrown, so the caller
		// cannot tell whether the write happened.
		try {
			File file = new File(Environment.getExternalStorageDirectory(), fileName);
			fos = new FileOutputStream(file);
			fos.write(message.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
