/*
 * Serves both as a parsed warning and as an OrmLite row of the "warning" table. Each field marked
 * @DatabaseField becomes a column, and hostMac is set apart from the parsed values so that stored
 * rows keep their source host.
 */
package com.pritatra.smarthome_G2.data.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A device warning from GetWarning (tick in unix seconds), also the stored row of the host it came
 * from.
 */
@DatabaseTable(tableName = "warning")
public class WarningInfo {
    /**
     * OrmLite assigns this on insert, so an object built from a reply keeps 0 until it has been
     * stored.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String hostMac;
    @DatabaseField
    private String tick;
    @DatabaseField
    private String deviceId;
    @DatabaseField
    private String floorId;
    @DatabaseField
    private String roomId;

    public void setHostMac(String hostMac) {
        this.hostMac = hostMac;
    }

    public String getTick() {
        return tick;
    }

    public void setTick(String tick) {
        this.tick = tick;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
