/*
 * One function element of a device, with its value and state kept as raw strings and serialized
 * together with the DeviceInfo that holds it. Only id, value and state can be read back.
 */
package com.pritatra.smarthome_G2.data.entities;

import java.io.Serializable;

/**
 * One fun element of a device; in a GetDevicesValue reply the id is the device id.
 */
public class DeviceFunc implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String value;
    private String state;
    /**
     * name, endpoint, type and visible have setters only, so this class never hands them out
     * again.
     */
    private String name;
    private String endpoint;
    private String type;
    private String visible;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }
}
