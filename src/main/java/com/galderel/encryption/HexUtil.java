package com.galderel.encryption;

import java.nio.charset.StandardCharsets;

/**
 * Text as the hex of its UTF-8 bytes (upper case), and back.
 */
public class HexUtil {

    public static String toHex(String text) {
        return toHex(text.getBytes(StandardCharsets.UTF_8));
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The mask gives the unsigned value, so -1 prints "FF"; two digits keep leading zeros,
            // so 10 prints "0A".
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Either case; a trailing odd digit is ignored.
     */
    public static String fromHex(String hex) {
        // Integer division drops an odd last digit: "41423" gives two bytes. A non-hex pair throws
        // NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
