/*
 * Middle level of the house config: a floor with its list of rooms, serialized together with the
 * building that holds it. Only id, name and roomList have getters; type and the two images are
 * write-only here.
 */
package com.pritatra.smarthome_G2.data.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Floor of the house config; the name is hex text (HexUtil).
 */
public class FloorInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String type;
    private String small_image;
    private String large_image;
    /**
     * Null until set, so a floor built without rooms hands back null rather than an empty list.
     */
    private List<RoomInfo> roomList;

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

    public List<RoomInfo> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<RoomInfo> roomList) {
        this.roomList = roomList;
    }
}
