/*
 * Received message that adds a building id and a result string to BaseReceivedInfo, with plain
 * accessors for both.
 */
package com.pritatra.smarthome_G2.data.entities;

public class SetBuildingAttriResult extends BaseReceivedInfo {
    private String buildingId;
    private String result;

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
