package com.pritatra.smarthome_G2.global.event;

import java.io.Serializable;

/**
 * One chunk of the house config received on the outer net.
 */
public class RootConfigPacketEvent implements Serializable {
    /**
     * Fixed, so serialized events stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    private String packet;

    public RootConfigPacketEvent(String packet) {
        this.packet = packet;
    }

    public String getPacket() {
        return packet;
    }
}
