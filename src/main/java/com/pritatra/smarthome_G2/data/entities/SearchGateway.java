package com.pritatra.smarthome_G2.data.entities;

/**
 * A gateway found by the LAN search or entered by hand; the id is its 12-hex MAC.
 */
public class SearchGateway extends BaseReceivedInfo {
    private String id;
    private String ip;
    private String pwd;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * Defaults to false, so a gateway built without setIsInner counts as outer net and won't match
     * its inner-net twin.
     */
    private boolean isInner;

    public boolean isInner() {
        return isInner;
    }

    public void setIsInner(boolean isInner) {
        this.isInner = isInner;
    }

    /**
     * Same gateway on the same side (inner or outer net); null is never the same.
     */
    public boolean isSame(SearchGateway other) {
        // A null id never matches, not even another null id. ip and pwd are ignored, so a changed
        // address is still the same gateway.
        return other != null && isInner == other.isInner && id != null && id.equals(other.id);
    }

    @Override
    public String toString() {
        // pwd is left out, so logging the gateway doesn't print the password.
        return "SearchGateway{id='" + id + "', ip='" + ip + "', isInner=" + isInner + '}';
    }
}
