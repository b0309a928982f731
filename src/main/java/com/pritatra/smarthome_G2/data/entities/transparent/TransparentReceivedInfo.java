/*
 * Adds the id of the device a TransparentData reply concerns to BaseReceivedInfo; subclasses such
 * as MusicInfo inherit it.
 */
package com.pritatra.smarthome_G2.data.entities.transparent;

import com.pritatra.smarthome_G2.data.entities.BaseReceivedInfo;

/**
 * Base of the TransparentData replies.
 */
public class TransparentReceivedInfo extends BaseReceivedInfo {
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
