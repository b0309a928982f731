package com.galderel.encryption;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode without padding: the caller pads the text to whole 16-byte blocks.
 */
public class Aes {

    /**
     * Upper-case hex of the cipher text.
     */
    public static String encryptCBCNoPadding(String text, String key, String iv) {
        // Key and IV are the strings' UTF-8 bytes: the key must be 16, 24 or 32 bytes, the IV 16,
        // and the text a whole number of 16-byte blocks, or IllegalStateException is thrown.
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return HexUtil.toHex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
