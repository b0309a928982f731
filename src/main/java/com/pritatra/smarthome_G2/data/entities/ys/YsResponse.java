/*
 * Holds one response as string fields, namely message response and sequence, error code and
 * message, account id and access token, and implements Parcelable so it can be passed between
 * Android components. writeToParcel writes the fields in a fixed order and the Parcel constructor
 * reads them back in that same order; CREATOR rebuilds instances through that constructor.
 */
package com.pritatra.smarthome_G2.data.entities.ys;

import android.os.Parcel;
import android.os.Parcelable;

public class YsResponse implements Parcelable {
    private String msgRsp;
    private String msgSeq;
    private String errCode;
    private String errMsg;
    private String account_id;
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getMsgRsp() {
        return msgRsp;
    }

    public void setMsgRsp(String msgRsp) {
        this.msgRsp = msgRsp;
    }

    public String getMsgSeq() {
        return msgSeq;
    }

    public void setMsgSeq(String msgSeq) {
        this.msgSeq = msgSeq;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msgRsp);
        dest.writeString(this.msgSeq);
        dest.writeString(this.errCode);
        dest.writeString(this.errMsg);
        dest.writeString(this.access_token);
        dest.writeString(this.account_id);
    }

    public YsResponse() {
    }

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them, so access_token comes
     * before account_id.
     */
    protected YsResponse(Parcel in) {
        this.msgRsp = in.readString();
        this.msgSeq = in.readString();
        this.errCode = in.readString();
        this.errMsg = in.readString();
        this.access_token = in.readString();
        this.account_id = in.readString();
    }

    /**
     * Android uses this creator to rebuild a YsResponse from a Parcel through the protected
     * constructor, and to allocate typed arrays.
     */
    public static final Parcelable.Creator<YsResponse> CREATOR = new Parcelable.Creator<YsResponse>() {
        @Override
        public YsResponse createFromParcel(Parcel source) {
            return new YsResponse(source);
        }

        @Override
        public YsResponse[] newArray(int size) {
            return new YsResponse[size];
        }
    };

    @Override
    public String toString() {
        return "YsResponse{" +
                "msgRsp='" + msgRsp + '\'' +
                ", msgSeq='" + msgSeq + '\'' +
                ", errCode='" + errCode + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", account_id='" + account_id + '\'' +
                ", access_token='" + access_token + '\'' +
                '}';
    }
}
