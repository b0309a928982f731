/*
 * Holds the enabled scene ids as one string; splitting it on the commas is left to whoever reads
 * getIds.
 */
package com.pritatra.smarthome_G2.data.entities;

/**
 * GetEnabledScenes reply; ids are comma-separated.
 */
public class GetEnableScenesResult extends BaseReceivedInfo {
    private String ids;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }
}
