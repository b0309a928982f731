/*
 * Plain bean carrying two endpoints as strings, the data box's external address and port and the
 * doorbell's address and port, with a getter and setter for each and no checks.
 */
package com.selbenix.pocketdisk.bean;

public class ActRingResult {
    /**
     * nvrAddress: 数据保险盒外网ip
     * nvrPort: 数据保险盒外网端口号
     * anotherAddress: 门铃ip地址
     * anotherPort: 门铃端口号
     */
    private String nvrAddress;
    /**
     * Ports are kept as strings, so no numeric or range check is done here.
     */
    private String nvrPort;
    private String anotherAddress;
    private String anotherPort;
    public String getNvrAddress() {
        return nvrAddress;
    }
    public void setNvrAddress(String nvrAddress) {
        this.nvrAddress = nvrAddress;
    }
    public String getNvrPort() {
        return nvrPort;
    }
    public void setNvrPort(String nvrPort) {
        this.nvrPort = nvrPort;
    }
    public String getAnotherAddress() {
        return anotherAddress;
    }
    public void setAnotherAddress(String anotherAddress) {
        this.anotherAddress = anotherAddress;
    }
    public String getAnotherPort() {
        return anotherPort;
    }
    public void setAnotherPort(String anotherPort) {
        this.anotherPort = anotherPort;
    }
}
