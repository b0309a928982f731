/*
 * Static helpers: a network check that returns true unconditionally, and a close that ignores any
 * exception and reports true.
 */
package com.pritatra.smarthome_G2.protocol;

public class TcpUtils {
    public static boolean isNetworkAvailable() {
        return true;
    }

    public static boolean close(WrappedSocket socket) {
        try {
            socket.close();
            return true;
        } catch (Exception e) {

        }
        return true;
    }
}
