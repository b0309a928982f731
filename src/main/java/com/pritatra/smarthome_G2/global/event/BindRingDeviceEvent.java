/*
 * Empty event type: listeners react to its class alone, nothing is carried.
 */
package com.pritatra.smarthome_G2.global.event;

/**绑定门铃
 *
 */

public class BindRingDeviceEvent {

    public BindRingDeviceEvent() {
    }
}
