package com.galromex.util;

import com.selbenix.pocketdisk.util.Hash;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a text with a pass phrase: AES/ECB/PKCS5 keyed by the phrase's MD5, as lower-case hex.
 */
public class Encrypt {

    public static String EncryptString(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // No IV is used, so the same phrase and data always give the same hex.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Hash.getHash(key), "AES"));
        StringBuilder sb = new StringBuilder();
        for (byte b : cipher.doFinal(data.getBytes("UTF-8"))) {
            // Lower case, unlike HexUtil.toHex.
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
