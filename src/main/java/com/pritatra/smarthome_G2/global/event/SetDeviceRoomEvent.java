/*
 * Immutable event that pairs a device id with the id of the room it now belongs to; both values
 * are fixed at construction.
 */
package com.pritatra.smarthome_G2.global.event;

/**
 * A device was moved to another room.
 */
public class SetDeviceRoomEvent {
    private String deviceId;
    private String roomId;

    public SetDeviceRoomEvent(String deviceId, String roomId) {
        this.deviceId = deviceId;
        this.roomId = roomId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getRoomId() {
        return roomId;
    }
}
