/*
 * Delegates to pocketdisk's Hash.getHashString and rethrows any failure unchecked as
 * IllegalStateException.
 */
package com.galderel.encryption;

/**
 * MD5 as lower-case hex.
 */
public class Hash {

    public static String getMD5(String text) {
        try {
            return com.selbenix.pocketdisk.util.Hash.getHashString(text);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
