/*
 * Marker event with no fields; only its type tells subscribers anything.
 */
package com.pritatra.smarthome_G2.global.event;

/**删除网关时
 *
 */

public class DeleteHostEvent {

    public DeleteHostEvent() {
    }
}
