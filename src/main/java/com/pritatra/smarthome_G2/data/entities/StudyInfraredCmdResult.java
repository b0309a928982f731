package com.pritatra.smarthome_G2.data.entities;

/**
 * Infrared write reply; button "OK" means the code was learnt.
 */
public class StudyInfraredCmdResult extends BaseReceivedInfo {
    private String id;
    private String button;

    /**
     * There is no getter for id, so only button is read back.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }
}
