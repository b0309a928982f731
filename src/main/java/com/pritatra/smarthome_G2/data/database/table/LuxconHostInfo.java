/*
 * ORMLite mapping of the host table, one row per gateway with its MAC and password.
 */
package com.pritatra.smarthome_G2.data.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A gateway the user added: its MAC id and LAN password.
 */
@DatabaseTable(tableName = "host")
public class LuxconHostInfo {
    /**
     * HostInfoDao's update finds the row whose password changes by this generated key.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * unique lets the database refuse a second row with the same MAC when the table is built from
     * this mapping.
     */
    @DatabaseField(unique = true)
    private String mac;
    @DatabaseField
    private String password;

    public LuxconHostInfo() {
    }

    public LuxconHostInfo(String mac, String password) {
        this.mac = mac;
        this.password = password;
    }

    public String getMac() {
        return mac;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
