/*
 * Wraps a list of NvrServerBean; unlike the other list wrappers in this package, it does not
 * implement Serializable.
 */
package com.selbenix.pocketdisk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户端绑定生成NVR接收服务库中的NVR信息
 *
 * @ClassName: NvrServerBeanList
 */
public class NvrServerBeanList {

    /**
     * Starts as an empty ArrayList, so the no-argument constructor yields a usable empty list; the
     * other constructor and the setter replace it with the caller's reference, which may be null.
     */
    private List<NvrServerBean> nvrServerBeanList = new ArrayList<NvrServerBean>();

    public NvrServerBeanList() {
    }

    public NvrServerBeanList(List<NvrServerBean> nvrServerBeanList){
        this.nvrServerBeanList = nvrServerBeanList;
    }


    public List<NvrServerBean> getNvrServerBeanList() {
        return nvrServerBeanList;
    }

    public void setNvrServerBeanList(List<NvrServerBean> nvrServerBeanList) {
        this.nvrServerBeanList = nvrServerBeanList;
    }
}
