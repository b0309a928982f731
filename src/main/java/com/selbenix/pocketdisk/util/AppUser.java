/*
 * Keeps one user's id, password, name and auth code in process-wide static fields.
 */
package com.selbenix.pocketdisk.util;

public class AppUser {
	  public static String id;
	  public static String pwd;
	  public static String name;
	  public static String authCode;
	  
}
