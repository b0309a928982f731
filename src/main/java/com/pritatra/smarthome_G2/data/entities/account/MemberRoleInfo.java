package com.pritatra.smarthome_G2.data.entities.account;

/**
 * A family role offered after registration: its picture and name.
 */
public class MemberRoleInfo {
    /**
     * An Android resource id of the role's picture, not a file path or url.
     */
    private int resId;
    private String name;

    public MemberRoleInfo(int resId, String name) {
        this.resId = resId;
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public String getName() {
        return name;
    }
}
