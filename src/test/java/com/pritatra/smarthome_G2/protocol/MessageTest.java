/*
 * Checks the byte layout of an out-of-network packet built from one XML command, a host MAC and a
 * phone serial.
 */
package com.pritatra.smarthome_G2.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class MessageTest {

    @Test
    public void outNetPacketLayout() {
        String xml = "<read func=\"HeartBeat\" os=\"android\" />";
        byte[] p = new Message(xml).toOutNetPacket("00AABBCCDDEE", "0102030405A6");
        byte[] payload = ("LUXCON_START" + xml + "LUXCON_END").getBytes();
        assertEquals(266, p.length);
        assertArrayEquals(new byte[]{0x51, (byte) 0xA1, 1, 0}, Arrays.copyOfRange(p, 0, 4));
        assertArrayEquals(new byte[]{0, (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD, (byte) 0xEE}, Arrays.copyOfRange(p, 4, 10));
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, (byte) 0xA6}, Arrays.copyOfRange(p, 10, 16));
        assertArrayEquals(payload, Arrays.copyOfRange(p, 18, 18 + payload.length));
        assertEquals(0, p[18 + payload.length]);
        // The payload is 12 + 38 + 10 = 60 bytes, so the final byte of the 266-byte packet must
        // read 68, taken unsigned through & 0xFF; bytes 16 and 17 are not checked.
        assertEquals(8 + payload.length, p[265] & 0xFF);
    }
}
