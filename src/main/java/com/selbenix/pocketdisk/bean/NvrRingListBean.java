/*
 * Carries one NVR's identity, its inner and outer network and SIP endpoints, heartbeat settings
 * and status, together with the doorbells attached to it, as one serializable value object. Every
 * field is a plain private property with a matching getter and setter, and nothing is computed or
 * validated. All fields start as null because none has an initializer. NvrRingListBeanList wraps
 * several of these, so a whole set of NVRs with their rings can travel as one object.
 */
package com.selbenix.pocketdisk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 获取NVR门铃列表
 *
 * @ClassName: NvrRingListBean
 */
public class NvrRingListBean implements Serializable {

    /**
     * Fixed version id for Java serialization; if it changes, instances serialized under the old
     * value fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    // nvr
    private Integer nvrId;
    private String nvrNo;
    private String nvrName;
    /**
     * Addresses and ports are held as text here, while udpHeartPort below is an Integer, so code
     * moving port values between these fields and numeric ones must convert them itself.
     */
    private String innerAddress;
    private String outerAddress;
    private String innerPort;
    private String outerPort;
    private String outerSipAddress;
    private String outerSipPort;
    private String innerSipAddress;
    private String innerSipPort;
    private String nvrAuthCode;
    private String visitMode;
    private Integer udpHeartOverdue;    //udp心跳过期
    private Integer udpHeartPort;    //udp心跳端口
    private Integer status;    //nvr状态
    // ring
    private List<RingBean> ringBeanList;

    public Integer getNvrId() {
        return nvrId;
    }

    /**
     * An Integer rather than an int, so null (never set) stays distinct from an id of 0.
     */
    public void setNvrId(Integer nvrId) {
        this.nvrId = nvrId;
    }

    public String getNvrNo() {
        return nvrNo;
    }

    public void setNvrNo(String nvrNo) {
        this.nvrNo = nvrNo;
    }

    public String getNvrName() {
        return nvrName;
    }

    public void setNvrName(String nvrName) {
        this.nvrName = nvrName;
    }

    public String getInnerAddress() {
        return innerAddress;
    }

    public void setInnerAddress(String innerAddress) {
        this.innerAddress = innerAddress;
    }

    public String getOuterAddress() {
        return outerAddress;
    }

    public void setOuterAddress(String outerAddress) {
        this.outerAddress = outerAddress;
    }

    public String getInnerPort() {
        return innerPort;
    }

    public void setInnerPort(String innerPort) {
        this.innerPort = innerPort;
    }

    public String getOuterPort() {
        return outerPort;
    }

    public void setOuterPort(String outerPort) {
        this.outerPort = outerPort;
    }

    public String getOuterSipAddress() {
        return outerSipAddress;
    }

    public void setOuterSipAddress(String outerSipAddress) {
        this.outerSipAddress = outerSipAddress;
    }

    public String getOuterSipPort() {
        return outerSipPort;
    }

    public void setOuterSipPort(String outerSipPort) {
        this.outerSipPort = outerSipPort;
    }

    public String getInnerSipAddress() {
        return innerSipAddress;
    }

    public void setInnerSipAddress(String innerSipAddress) {
        this.innerSipAddress = innerSipAddress;
    }

    public String getInnerSipPort() {
        return innerSipPort;
    }

    public void setInnerSipPort(String innerSipPort) {
        this.innerSipPort = innerSipPort;
    }

    public String getNvrAuthCode() {
        return nvrAuthCode;
    }

    public void setNvrAuthCode(String nvrAuthCode) {
        this.nvrAuthCode = nvrAuthCode;
    }

    public String getVisitMode() {
        return visitMode;
    }

    public void setVisitMode(String visitMode) {
        this.visitMode = visitMode;
    }

    public Integer getUdpHeartOverdue() {
        return udpHeartOverdue;
    }

    public void setUdpHeartOverdue(Integer udpHeartOverdue) {
        this.udpHeartOverdue = udpHeartOverdue;
    }

    public Integer getUdpHeartPort() {
        return udpHeartPort;
    }

    public void setUdpHeartPort(Integer udpHeartPort) {
        this.udpHeartPort = udpHeartPort;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Returns null until setRingBeanList is called, since the field has no initializer; code
     * iterating the rings should guard against that.
     */
    public List<RingBean> getRingBeanList() {
        return ringBeanList;
    }

    /**
     * Stores the caller's list object itself, so later changes to that list show through this
     * bean. Each RingBean also carries its own nvrId and nvrNo, and nothing here checks them
     * against this bean's values.
     */
    public void setRingBeanList(List<RingBean> ringBeanList) {
        this.ringBeanList = ringBeanList;
    }

}
