/*
 * Holds the reply to deleting a floor: the id it concerns and the result string, read back through
 * the getters.
 */
package com.pritatra.smarthome_G2.data.entities;

/**
 * Write reply; result "OK" means success.
 */
public class DeleteFloorResult extends BaseReceivedInfo {
    private String id;
    private String result;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
