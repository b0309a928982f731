/*
 * Holds the parsed warnings as a list of WarningInfo; the list is null until setWarningList is
 * called.
 */
package com.pritatra.smarthome_G2.data.entities;

import java.util.List;

/**
 * GetWarning reply.
 */
public class WarningResult extends BaseReceivedInfo {
    private List<WarningInfo> warningList;

    public List<WarningInfo> getWarningList() {
        return warningList;
    }

    public void setWarningList(List<WarningInfo> warningList) {
        this.warningList = warningList;
    }
}
