package com.pritatra.smarthome_G2.ui.scene.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries a scene link rule: a pause value in seconds, a list of trigger devices and a list of
 * action devices. A grouped list can address both lists through one position: positions below the
 * trigger count pick triggers and the rest pick actions, so with 2 triggers and 3 actions position
 * 3 maps to action index 1. It implements Parcelable by writing the pause value and then the two
 * lists, and the Parcel constructor reads them back in that same order.
 */
public class DevLinkActionInfo implements Parcelable{
    private int pauseDetectSec;
    private ArrayList<WrappedSceneDeviceInfo> triggerDevList;
    private ArrayList<WrappedSceneDeviceInfo> actionDevList;

    public int getPauseDetectSec() {
        return pauseDetectSec;
    }

    public void setPauseDetectSec(int pauseDetectSec) {
        this.pauseDetectSec = pauseDetectSec;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it alter this
     * object.
     */
    public List<WrappedSceneDeviceInfo> getActionDevList() {
        return actionDevList;
    }

    public void setActionDevList(ArrayList<WrappedSceneDeviceInfo> actionDevList) {
        this.actionDevList = actionDevList;
    }

    public List<WrappedSceneDeviceInfo> getTriggerDevList() {
        return triggerDevList;
    }

    public void setTriggerDevList(ArrayList<WrappedSceneDeviceInfo> triggerDevList) {
        this.triggerDevList = triggerDevList;
    }

    /**
     * A null list counts as size 0, so the position mapping works before either list has been set.
     */
    public int getTriggerSize() {
        return triggerDevList == null ? 0 : triggerDevList.size();
    }

    public int getActionSize() {
        return actionDevList == null ? 0 : actionDevList.size();
    }

    /**
     * A position past the end of both lists makes ArrayList.get throw. Null comes back only when
     * the position falls in the action range and the action list is null.
     */
    public WrappedSceneDeviceInfo getDeviceInfo(int positionInGroup) {
        int triggerSize = getTriggerSize();
        if(positionInGroup < triggerSize) {
            return triggerDevList != null ? triggerDevList.get(positionInGroup) : null;
        }
        else {
            return actionDevList != null ? actionDevList.get(positionInGroup - triggerSize) : null;
        }
    }

    /**
     * Removes one entry using the same position mapping, and an action position past the end is
     * ignored. Returns true when the trigger list is null or empty after the removal, even if
     * actions remain.
     */
    public boolean delete(int positionInGroup) {
        if(positionInGroup < getTriggerSize()) {
            triggerDevList.remove(positionInGroup);
        }
        else {
            int actionPosition = positionInGroup - getTriggerSize();
            if(actionPosition < getActionSize()) {
                actionDevList.remove(actionPosition);
            }
        }
        return triggerDevList == null || triggerDevList.isEmpty();
    }

    /**
     * Creates the list on first use, so triggerDevList is non-null after this call. A null
     * argument adds nothing.
     */
    public void addTriggerList(List<WrappedSceneDeviceInfo> list) {
        if(triggerDevList == null) {
            triggerDevList = new ArrayList<>();
        }

        if(list != null) {
            triggerDevList.addAll(list);
        }
    }

    public void addActionList(List<WrappedSceneDeviceInfo> list) {
        if(actionDevList == null) {
            actionDevList = new ArrayList<>();
        }

        if(list != null) {
            actionDevList.addAll(list);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor, which reads pauseDetectSec first and then
        // the trigger list and the action list.
        dest.writeInt(this.pauseDetectSec);
        dest.writeTypedList(this.triggerDevList);
        dest.writeTypedList(this.actionDevList);
    }

    public DevLinkActionInfo() {
    }

    protected DevLinkActionInfo(Parcel in) {
        this.pauseDetectSec = in.readInt();
        this.triggerDevList = in.createTypedArrayList(WrappedSceneDeviceInfo.CREATOR);
        this.actionDevList = in.createTypedArrayList(WrappedSceneDeviceInfo.CREATOR);
    }

    public static final Parcelable.Creator<DevLinkActionInfo> CREATOR = new Parcelable.Creator<DevLinkActionInfo>() {
        @Override
        public DevLinkActionInfo createFromParcel(Parcel source) {
            return new DevLinkActionInfo(source);
        }

        @Override
        public DevLinkActionInfo[] newArray(int size) {
            return new DevLinkActionInfo[size];
        }
    };
}
