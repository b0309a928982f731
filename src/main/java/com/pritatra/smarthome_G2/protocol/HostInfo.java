package com.pritatra.smarthome_G2.protocol;

/**
 * One end of a link: the local port a datagram socket binds (0 picks a free one) and the peer's
 * host and port.
 */
public class HostInfo {
    private int localPort;
    private String targetHost;
    private int targetPort;

    /**
     * Ports aren't checked: values outside 0 to 65535 fail only when a socket binds or sends.
     */
    public HostInfo(int localPort, String targetHost, int targetPort) {
        this.localPort = localPort;
        this.targetHost = targetHost;
        this.targetPort = targetPort;
    }

    public int getLocalPort() {
        return localPort;
    }

    public String getTargetHost() {
        return targetHost;
    }

    public int getTargetPort() {
        return targetPort;
    }
}
