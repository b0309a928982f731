package com.pritatra.smarthome_G2.global.event;

/**
 * Closes the config progress dialog, with a message to show or null.
 */
public class DismissDialogEvent {
    /**
     * Null means close the dialog without showing a message.
     */
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
