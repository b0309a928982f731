/*
 * Received message carrying one sceneid string in addition to the inherited func and code.
 */
package com.pritatra.smarthome_G2.data.entities;

public class GetEnableSceneResult extends BaseReceivedInfo {

    private String sceneid;

    public String getSceneid() {
        return sceneid;
    }

    public void setSceneid(String sceneid) {
        this.sceneid = sceneid;
    }

}
