package com.pritatra.smarthome_G2.protocol;

import java.nio.charset.StandardCharsets;

/**
 * Byte helpers of the gateway protocol.
 */
public class PacketUtils {

    /**
     * The bytes of one message on the wire: the xml between the packet prefix and suffix, the
     * only frame marks the gateway side splits its stream on.
     */
    public static byte[] stringToBytes(String xml) {
        return (CmdConsts.PREFIX + xml + CmdConsts.SUFFIX).getBytes(StandardCharsets.UTF_8);
    }

    public static byte convertOneBytes(int value) {
        // Keeps the low 8 bits: 300 gives 0x2C (44), and -1 gives 0xFF.
        return (byte) (value & 0xFF);
    }

    /**
     * The low 16 bits, high byte first.
     */
    public static byte[] convertTwoBytes(int value) {
        // Example: 0x1234 gives {0x12, 0x34}; bits above 16 are dropped.
        return new byte[]{(byte) ((value >> 8) & 0xFF), (byte) (value & 0xFF)};
    }

    /**
     * byteCount bytes of value as lower-case hex, low byte first (the order the gateway's
     * replies use).
     */
    public static String int2HexString(int value, int byteCount) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < byteCount; i++) {
            // Example: value 0x1234 with byteCount 2 gives "3412".
            sb.append(String.format("%02x", (value >> (8 * i)) & 0xFF));
        }
        return sb.toString();
    }
}
