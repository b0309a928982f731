/*
 * A room node of the house config, holding its devices in diviceList and naming its floor by
 * floorId and floorName. Java serialization keeps every field, while the parcel keeps only id,
 * name, floorId and floorName in that order. A RoomInfo rebuilt from a parcel therefore has null
 * diviceList, type and image fields.
 */
package com.pritatra.smarthome_G2.data.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * Room of the house config (name in hex); the parcel carries id, name and floor, not the devices.
 */
public class RoomInfo implements Serializable, Parcelable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String type;
    private String small_image;
    private String large_image;
    private String floorId;
    private String floorName;
    /**
     * Null until set and never written to the parcel.
     */
    private List<DeviceInfo> diviceList;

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

    public void setType(String type) {
        this.type = type;
    }

    public void setSmall_image(String small_image) {
        this.small_image = small_image;
    }

    public void setLarge_image(String large_image) {
        this.large_image = large_image;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public List<DeviceInfo> getDiviceList() {
        return diviceList;
    }

    public void setDiviceList(List<DeviceInfo> diviceList) {
        this.diviceList = diviceList;
    }

    public RoomInfo() {
    }

    /**
     * Four reads in the order writeToParcel writes them; a change on one side needs the same
     * change at the same position on the other.
     */
    protected RoomInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        floorId = in.readString();
        floorName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read back in the same order by the Parcel constructor.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(floorId);
        // floorName last, matched by the last readString in the constructor.
        dest.writeString(floorName);
    }

    public static final Parcelable.Creator<RoomInfo> CREATOR = new Parcelable.Creator<RoomInfo>() {
        @Override
        public RoomInfo createFromParcel(Parcel source) {
            return new RoomInfo(source);
        }

        @Override
        public RoomInfo[] newArray(int size) {
            // Lets the platform allocate a typed array when a parcel carries several rooms.
            return new RoomInfo[size];
        }
    };
}
