package com.pritatra.smarthome_G2.data.entities;

/**
 * Write reply; result "OK" means success.
 */
public class SyncTimeResult extends BaseReceivedInfo {
    private String result;

    /**
     * Null when the reply had no result; any value but "OK" is failure.
     */
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
