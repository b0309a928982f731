/*
 * Holds the record of one NVR as kept by the NVR receiving service, grouping its number and key,
 * its inner and outer network and SIP endpoints, retention and timing settings, the stream
 * transfer port range, and its activation and binding details. It also keeps descriptive data such
 * as type, name, camera count and the configuring user. It is a serializable value object with one
 * getter and one setter per field and no logic, so values are stored and returned exactly as
 * given. Reference-typed fields start as null, while deployMode and isActive are primitive ints
 * that start at 0.
 */
package com.selbenix.pocketdisk.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 客户端绑定生成NVR接收服务库中的NVR信息
 *
 * @ClassName: NvrServerBean
 */
public class NvrServerBean implements Serializable {

    /**
     * Explicit serialization version; it must stay unchanged for instances serialized earlier to
     * deserialize into this class.
     */
    private static final long serialVersionUID = 1053031227152190844L;

    private Integer id;
    private String nvrNo;
    private String nvrKey;
    /**
     * An Integer, so null (not supplied) is distinct from every status code.
     */
    private Integer status;
    private String innerNvrAddress;    //NVR内网地址
    private String innerNvrPort;    //NVR内网端口
    private String outerNvrAddress;    //NVR外网地址
    private String outerNvrPort;    //NVR外网端口
    /**
     * These limits and keep-day counts are Integers with no range checks in this bean; null means
     * the value was not supplied.
     */
    private Integer responseMax;
    private Integer alarmKeepDay;
    private Integer logKeepDay;
    private String outerSipAddress;    //nvr外网sip通信地址
    private String outerSipPort;    //nvr外网sip通信端口
    private String innerSipAddress;    //nvr内网sip通信地址
    private String innerSipPort;    //nvr内网sip通信端口
    private Integer syncInterval;    //nvr状态同步间隔
    private Integer clearInterval;    //数据清理间隔
    /**
     * Both bounds of the transfer port range are text. This bean does not check that they are
     * numeric or that the start does not exceed the end, so code using them has to parse and check
     * them.
     */
    private String transferPortStart;    //数据流传输端口起始范围
    private String transferPortEnd;    //数据流传输端口结束范围
    /**
     * Date is mutable and the getter returns the stored object, so a caller that changes the
     * returned Date also changes this bean; the same holds for activeTime and bindTime.
     */
    private Date createTime;
    /**
     * A primitive int, so it can never be null and a missing value reads as 0 instead of absent.
     */
    private int deployMode;
    private String visitMode;
    private Integer udpHeartOverdue;
    private Integer udpHeartPort;
    /**
     * A primitive int that reads 0 when unset. Nothing here keeps it in step with activeTime; each
     * is set on its own.
     */
    private int isActive;//是否激活
	private Date activeTime;//NVR的激活时间
	/**
	 * binderId and bindTime are set independently, and nothing here clears or fills one when the
	 * other changes.
	 */
	private Integer binderId;//绑定的客户ID
	private Date bindTime;//绑定的时间
	
    private String type;//NVR类型
    private String name;//NVR设备名称
    /**
     * A stored number, not derived from anything in this bean.
     */
    private Integer cameraCount;//已配置的摄像头数量
    private String userName;//配置人
    
    

	public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNvrNo() {
        return nvrNo;
    }

    public void setNvrNo(String nvrNo) {
        this.nvrNo = nvrNo;
    }

    public String getNvrKey() {
        return nvrKey;
    }

    public void setNvrKey(String nvrKey) {
        this.nvrKey = nvrKey;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getInnerNvrAddress() {
        return innerNvrAddress;
    }

    public void setInnerNvrAddress(String innerNvrAddress) {
        this.innerNvrAddress = innerNvrAddress;
    }

    public String getInnerNvrPort() {
        return innerNvrPort;
    }

    public void setInnerNvrPort(String innerNvrPort) {
        this.innerNvrPort = innerNvrPort;
    }

    public String getOuterNvrAddress() {
        return outerNvrAddress;
    }

    public void setOuterNvrAddress(String outerNvrAddress) {
        this.outerNvrAddress = outerNvrAddress;
    }

    public String getOuterNvrPort() {
        return outerNvrPort;
    }

    public void setOuterNvrPort(String outerNvrPort) {
        this.outerNvrPort = outerNvrPort;
    }

    public Integer getResponseMax() {
        return responseMax;
    }

    public void setResponseMax(Integer responseMax) {
        this.responseMax = responseMax;
    }

    public Integer getAlarmKeepDay() {
        return alarmKeepDay;
    }

    public void setAlarmKeepDay(Integer alarmKeepDay) {
        this.alarmKeepDay = alarmKeepDay;
    }

    public Integer getLogKeepDay() {
        return logKeepDay;
    }

    public void setLogKeepDay(Integer logKeepDay) {
        this.logKeepDay = logKeepDay;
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

    public Integer getSyncInterval() {
        return syncInterval;
    }

    public void setSyncInterval(Integer syncInterval) {
        this.syncInterval = syncInterval;
    }

    public Integer getClearInterval() {
        return clearInterval;
    }

    public void setClearInterval(Integer clearInterval) {
        this.clearInterval = clearInterval;
    }

    public String getTransferPortStart() {
        return transferPortStart;
    }

    public void setTransferPortStart(String transferPortStart) {
        this.transferPortStart = transferPortStart;
    }

    public String getTransferPortEnd() {
        return transferPortEnd;
    }

    public void setTransferPortEnd(String transferPortEnd) {
        this.transferPortEnd = transferPortEnd;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setDeployMode(int deployMode) {
        this.deployMode = deployMode;
    }

    public int getDeployMode() {
        return deployMode;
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

	/**
	 * By JavaBeans naming rules, getIsActive and setIsActive expose a property called isActive,
	 * which is the name that bean-based mappers will read and write.
	 */
	public int getIsActive() {
		return isActive;
	}

	public void setIsActive(int isActive) {
		this.isActive = isActive;
	}
	
    public Date getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(Date activeTime) {
        this.activeTime = activeTime;
    }

    public Integer getBinderId() {
        return binderId;
    }

    public void setBinderId(Integer binderId) {
        this.binderId = binderId;
    }

    public Date getBindTime() {
        return bindTime;
    }

    public void setBindTime(Date bindTime) {
        this.bindTime = bindTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getCameraCount() {
        return cameraCount;
    }

    public void setCameraCount(Integer cameraCount) {
        this.cameraCount = cameraCount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
