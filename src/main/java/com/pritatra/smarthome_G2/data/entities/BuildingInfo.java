/*
 * Top of the house config tree: a building holds its FloorInfo list, each floor its rooms and each
 * room its devices. All of these are Serializable, so the whole tree can be written and read back
 * as one object graph.
 */
package com.pritatra.smarthome_G2.data.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Building of the house config; its id is an int string.
 */
public class BuildingInfo implements Serializable {
    /**
     * Pinned at 1 so serialized buildings still read back after compatible class changes; changing
     * it makes earlier data unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String type;
    private String small_image;
    private String large_image;
    /**
     * Null until set; of the other fields only id has a getter, while name, type and the images
     * are write-only here.
     */
    private List<FloorInfo> floorList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public List<FloorInfo> getFloorList() {
        return floorList;
    }

    public void setFloorList(List<FloorInfo> floorList) {
        this.floorList = floorList;
    }
}
