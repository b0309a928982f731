/*
 * Received message carrying a list of DeviceFunc entries alongside the inherited func and code
 * fields.
 */
package com.pritatra.smarthome_G2.data.entities;

import java.util.List;

public class DeviceValueList extends BaseReceivedInfo {

    private List<DeviceFunc> funcList;

    public List<DeviceFunc> getFuncList() {
        return funcList;
    }

    public void setFuncList(List<DeviceFunc> funcList) {
        this.funcList = funcList;
    }
}
