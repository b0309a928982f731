/*
 * Received notification carrying five device strings that can also be passed between Android
 * components as a Parcel. writeToParcel and the Parcel constructor move these fields in one fixed
 * order, and CREATOR rebuilds instances through that constructor. Only these five fields are
 * parceled, so the inherited func and code come back as null and 0.
 */
package com.pritatra.smarthome_G2.data.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class NotifyDeviceResult extends BaseReceivedInfo implements Parcelable {

    private String deviceid;
    private String macaddress;
    private String type;
    private String endpoint;
    private String exist;

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getExist() {
        return exist;
    }

    public void setExist(String exist) {
        this.exist = exist;
    }

    public String getMacaddress() {
        return macaddress;
    }

    public void setMacaddress(String macaddress) {
        this.macaddress = macaddress;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is macaddress, type, endpoint, exist, deviceid and must match the reads in the
     * Parcel constructor exactly, since a Parcel is read back by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.macaddress);
        dest.writeString(this.type);
        dest.writeString(this.endpoint);
        dest.writeString(this.exist);
        dest.writeString(this.deviceid);
    }

    public NotifyDeviceResult() {
    }

    /**
     * Reading in a different order would not fail; it would put each string into the wrong field.
     */
    protected NotifyDeviceResult(Parcel in) {
        this.macaddress = in.readString();
        this.type = in.readString();
        this.endpoint = in.readString();
        this.exist = in.readString();
        this.deviceid = in.readString();
    }

    /**
     * Android looks this static field up by name to unparcel instances; newArray supplies typed
     * arrays when arrays of these objects are parceled.
     */
    public static final Parcelable.Creator<NotifyDeviceResult> CREATOR = new Parcelable.Creator<NotifyDeviceResult>() {
        @Override
        public NotifyDeviceResult createFromParcel(Parcel source) {
            return new NotifyDeviceResult(source);
        }

        @Override
        public NotifyDeviceResult[] newArray(int size) {
            return new NotifyDeviceResult[size];
        }
    };

    @Override
    public String toString() {
        return "NotifyDeviceResult{" +
                "deviceid='" + deviceid + '\'' +
                ", macaddress='" + macaddress + '\'' +
                ", type='" + type + '\'' +
                ", endpoint='" + endpoint + '\'' +
                ", exist='" + exist + '\'' +
                '}';
    }
}
