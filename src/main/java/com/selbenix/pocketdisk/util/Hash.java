/*
 * Hashes a string's bytes, taken in the platform default charset, with the algorithm named by the
 * mutable HASHALGORITHM field. It returns either the raw digest bytes or lowercase hex.
 */
package com.selbenix.pocketdisk.util;

import java.security.MessageDigest;

public class Hash{
	public static String HASHALGORITHM = "MD5";
	public static byte[] getHash(String strSrc) throws Exception {
		byte[] bt = strSrc.getBytes();
		MessageDigest md = MessageDigest.getInstance(HASHALGORITHM);
		md.update(bt);
		return md.digest();
	}
	public static String getHashString(String strSrc) throws Exception {
			byte[] bt = strSrc.getBytes();
			MessageDigest md = MessageDigest.getInstance(HASHALGORITHM);
			md.update(bt);
			return bytes2Hex(md.digest()) ;
		
	}
	private static  String bytes2Hex(byte[] bts) {
        String des = "";
        String tmp = null;
        for (int i = 0; i < bts.length; i++) {
            tmp = (Integer.toHexString(bts[i] & 0xFF));
            // The & 0xFF keeps bytes non-negative, and toHexString drops leading zeros, so 0x0A
            // gives "a", which is padded to "0a". A 16-byte MD5 digest therefore becomes 32
            // characters.
            if (tmp.length() == 1) {
                des += "0";
            }
            des += tmp;
        }
        return des;
    }

 }
