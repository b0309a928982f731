/*
 * Subclass of the common demo configuration that adds no members of its own.
 */
package com.pritatra.smarthome_G2.ezopensdk.demo;

public class DemoConfig extends oblatix.ezopensdkcommon.demo.DemoConfig {
	
	
}
