/*
 * A device node of the house config, tied to its room and floor by roomId and floorId and holding
 * one DeviceFunc. It travels two ways: Java serialization writes every field including func, while
 * the Parcelable path writes only the ten strings and category. A DeviceInfo rebuilt from a parcel
 * therefore has func null. CREATOR builds such instances through the protected Parcel constructor.
 */
package com.pritatra.smarthome_G2.data.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Device of the house config (name in hex); cached with the config and handed to screens as a Parcelable.
 */
public class DeviceInfo implements Serializable, Parcelable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String type;
    private String macaddress;
    private String endpoint;
    /**
     * Has a setter only; it still travels in the parcel at the sixth position.
     */
    private String host;
    private String state;
    private String value;
    private String roomId;
    private String floorId;
    /**
     * A plain int, so an unset category reads as 0; it is the last item in the parcel.
     */
    private int category;
    /**
     * Kept only by Java serialization: it is not in the parcel and has no getter in this class.
     */
    private DeviceFunc func;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMacaddress() {
        return macaddress;
    }

    public void setMacaddress(String macaddress) {
        this.macaddress = macaddress;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setFunc(DeviceFunc func) {
        this.func = func;
    }

    public DeviceInfo() {
    }

    /**
     * Reads must follow writeToParcel's order exactly; a field added on one side but not at the
     * same position on the other shifts every later value into the wrong field.
     */
    protected DeviceInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readString();
        macaddress = in.readString();
        endpoint = in.readString();
        host = in.readString();
        state = in.readString();
        value = in.readString();
        roomId = in.readString();
        floorId = in.readString();
        category = in.readInt();
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, hence 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read back in the same order by the Parcel constructor.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(macaddress);
        dest.writeString(endpoint);
        dest.writeString(host);
        dest.writeString(state);
        dest.writeString(value);
        dest.writeString(roomId);
        dest.writeString(floorId);
        // Written last and read last with readInt, matching the constructor.
        dest.writeInt(category);
    }

    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel source) {
            return new DeviceInfo(source);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            // Lets the platform allocate a typed array when a parcel carries several devices.
            return new DeviceInfo[size];
        }
    };
}
