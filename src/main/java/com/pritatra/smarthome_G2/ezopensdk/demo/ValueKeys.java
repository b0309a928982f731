/*
 * Enum of two constant keys with no fields or behaviour.
 */
package com.pritatra.smarthome_G2.ezopensdk.demo;

public enum ValueKeys {
	SDK_INIT_PARAMS,
	DEVICE_SERIAL
}
