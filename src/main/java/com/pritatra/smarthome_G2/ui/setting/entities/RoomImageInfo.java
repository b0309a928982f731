/*
 * Plain holder pairing a room key and label with two drawables.
 */
package com.pritatra.smarthome_G2.ui.setting.entities;

public class RoomImageInfo {

    public String key;
    public String name;
    public int defaultResId;
    public int selectedResId;
}
