/*
 * Describes one doorbell, covering its identity, SIP endpoint, owning NVR, binding, switch
 * settings and battery type, all held in fields with no accessors or logic.
 */
package com.selbenix.pocketdisk.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 门铃
 *
 * @ClassName: RingBean
 */
public class RingBean implements Serializable {

    /**
     * Every field is public and mutable, so other code reads and writes the fields directly,
     * without getters.
     */
    public Integer id;
    public String type;
    public String name;
    public String serialNo;
    public String authCode;
    public String sipAddress;
    public String sipPort;
    public String nvrAddress;
    public String nvrNo;
    public Integer nvrId;
    public Integer status;
    public Date createTime;
    public Date lastModifyTime;
    
    public Integer binderId;
    public Date bindTime;
    //门铃开关
    public Integer pushEnable;
    public Integer messageEnable;
    public Integer seniorEnable;
    public Integer messageTime;
    public String seniorOption;
    //电池类型
    public Integer battery;	
}
