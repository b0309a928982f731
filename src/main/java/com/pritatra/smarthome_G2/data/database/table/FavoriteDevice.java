/*
 * ORMLite mapping of the favorite table: one row marks one device as favourite on one gateway,
 * under a generated id.
 */
package com.pritatra.smarthome_G2.data.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A device marked as favourite on one host.
 */
@DatabaseTable(tableName = "favorite")
public class FavoriteDevice {
    /**
     * FavoriteDeviceDao finds rows by deviceId and hostMac, not by this key.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String deviceId;
    /**
     * No getter; the column is used only in queries by its name.
     */
    @DatabaseField
    private String hostMac;

    public FavoriteDevice() {
    }

    public FavoriteDevice(String deviceId, String hostMac) {
        this.deviceId = deviceId;
        this.hostMac = hostMac;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
