/*
 * Event pairing a device id with a favourite flag defaulting to false.
 */
package com.pritatra.smarthome_G2.global.event;

public class FavEvent {

    public String devId;

    public boolean isFav = false;

}
