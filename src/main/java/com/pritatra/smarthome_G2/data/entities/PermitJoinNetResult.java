package com.pritatra.smarthome_G2.data.entities;

/**
 * Reply opening the join window.
 */
public class PermitJoinNetResult extends BaseReceivedInfo {
    private String result;

    public void setResult(String result) {
        this.result = result;
    }
}
