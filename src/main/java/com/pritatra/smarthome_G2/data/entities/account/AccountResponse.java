package com.pritatra.smarthome_G2.data.entities.account;

/**
 * Reply of the account server; msgRsp "OK" means done, otherwise errMsg tells why not.
 */
public class AccountResponse {
    private String msgRsp;
    private String msgSeq;
    private String errCode;
    private String errMsg;

    public String getMsgRsp() {
        return msgRsp;
    }

    public String getErrMsg() {
        return errMsg;
    }

    @Override
    public String toString() {
        // Prints all four fields, so logs show errCode and msgSeq, which have no getters.
        return "AccountResponse{msgRsp=" + msgRsp + ", msgSeq=" + msgSeq + ", errCode=" + errCode + ", errMsg=" + errMsg + "}";
    }
}
