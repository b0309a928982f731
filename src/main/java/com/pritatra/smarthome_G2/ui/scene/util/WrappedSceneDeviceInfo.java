/*
 * Carries a DeviceInfo through the scene editor together with the trigger operator, value and tick
 * that SceneXmlUtil turns into XML, plus list-item view and selection flags. The Parcelable
 * methods move every field between screens, and the reading constructor must read the fields in
 * the same order that writeToParcel writes them.
 */
package com.pritatra.smarthome_G2.ui.scene.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritatra.smarthome_G2.data.entities.DeviceInfo;

public class WrappedSceneDeviceInfo implements Parcelable {
    public DeviceInfo deviceInfo;

    public String op; //操作符：S小于 SE小于等于 E等于 LE大于等于 L大于 NE不等
    public String value;
    /**
     * SceneXmlUtil reads this only for action set elements; trigger conditions take their tick
     * from the link entry instead.
     */
    public String tick;
    public int viewType;
    public boolean selected;
    public boolean isOpen;      // 红外转发器特处理，不参与XML文件生成

    public boolean isOpenState;          // 窗帘类设备的开关状态

    /**
     * op, value and tick start as null and the flags start false, so XML built before they are set
     * uses SceneXmlUtil's fallbacks.
     */
    public WrappedSceneDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.deviceInfo, 0);
        dest.writeString(this.op);
        dest.writeString(this.value);
        dest.writeString(this.tick);
        dest.writeInt(this.viewType);
        // Each boolean is written as one byte, and the reader turns any nonzero byte back into
        // true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isOpen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isOpenState ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields back in exactly the write order; changing the order on only one side would
     * shift every later field.
     */
    protected WrappedSceneDeviceInfo(Parcel in) {
        this.deviceInfo = in.readParcelable(DeviceInfo.class.getClassLoader());
        this.op = in.readString();
        this.value = in.readString();
        this.tick = in.readString();
        this.viewType = in.readInt();
        this.selected = in.readByte() != 0;
        this.isOpen = in.readByte() != 0;
        this.isOpenState = in.readByte() != 0;
    }

    public static final Creator<WrappedSceneDeviceInfo> CREATOR = new Creator<WrappedSceneDeviceInfo>() {
        @Override
        public WrappedSceneDeviceInfo createFromParcel(Parcel source) {
            return new WrappedSceneDeviceInfo(source);
        }

        @Override
        public WrappedSceneDeviceInfo[] newArray(int size) {
            return new WrappedSceneDeviceInfo[size];
        }
    };
}
