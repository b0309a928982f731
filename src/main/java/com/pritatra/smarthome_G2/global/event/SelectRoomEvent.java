/*
 * Event wrapping one RoomInfo in its public data field, set after construction.
 */
package com.pritatra.smarthome_G2.global.event;

import com.pritatra.smarthome_G2.data.entities.RoomInfo;

public class SelectRoomEvent {

    public RoomInfo data;

    public SelectRoomEvent() {
    }
}
