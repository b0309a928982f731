/*
 * Empty class with no fields or methods, so it holds no state.
 */
package com.pritatra.smarthome_G2.ezopensdk.demo;

public class GlobalInfo {
}
