/*
 * Reads an InputStream to its end and decodes the bytes as UTF-8; the stream is left open for the
 * caller to close.
 */
package com.pritatra.smarthome_G2.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtilPlus {

    public static String readStringFromStream(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        // Bytes are collected before decoding, so a multi-byte character split across two
        // 4096-byte reads still decodes correctly.
        while ((len = is.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toString("UTF-8");
    }
}
