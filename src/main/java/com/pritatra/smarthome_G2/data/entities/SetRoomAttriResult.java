/*
 * Holds the reply to a room attribute change: roomId and result can be read back, while floorId
 * has a setter only and cannot be read back through this class.
 */
package com.pritatra.smarthome_G2.data.entities;

/**
 * Write reply; result "OK" means success.
 */
public class SetRoomAttriResult extends BaseReceivedInfo {
    private String roomId;
    private String floorId;
    private String result;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
