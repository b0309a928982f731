/*
 * Holds the reply to a floor attribute change: the floor id it concerns and the result string,
 * read back through the getters.
 */
package com.pritatra.smarthome_G2.data.entities;

/**
 * Write reply; result "OK" means success.
 */
public class SetFloorAttriResult extends BaseReceivedInfo {
    private String floorId;
    private String result;

    public String getFloorId() {
        return floorId;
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
