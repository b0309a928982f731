package com.pritatra.smarthome_G2.data.entities;

/**
 * Chunk count of the house config on the outer net.
 */
public class RootConfigTotal extends BaseReceivedInfo {
    private String total;
    private String sn;

    /**
     * Text; Integer.parseInt throws NumberFormatException on null or on anything that isn't a
     * number.
     */
    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
