/*
 * Wraps a list of NvrRingListBean so that several NVRs, each with its doorbells, serialize and
 * travel as one object.
 */
package com.selbenix.pocketdisk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 获取NVR门铃列表
 *
 * @ClassName: NvrRingListBeanList
 */
public class NvrRingListBeanList implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Has no initializer, so the getter returns null until a list is set.
     */
    private List<NvrRingListBean> nvrRingListBeanList;

    public List<NvrRingListBean> getNvrRingListBeanList() {
        return nvrRingListBeanList;
    }

    public void setNvrRingListBeanList(List<NvrRingListBean> nvrRingListBeanList) {
        this.nvrRingListBeanList = nvrRingListBeanList;
    }

}
