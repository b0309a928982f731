package com.pritatra.smarthome_G2.global.event;

import com.pritatra.smarthome_G2.data.entities.BaseReceivedInfo;

/**
 * Host password set or reset (result "OK"), or the host list changed.
 */
public class HostUpdateEvent extends BaseReceivedInfo {
    /**
     * May be null; compare with "OK".equals so a null doesn't throw.
     */
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
