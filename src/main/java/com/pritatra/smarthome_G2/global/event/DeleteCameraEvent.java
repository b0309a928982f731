/*
 * Event carrying one device id string, did, assigned after construction.
 */
package com.pritatra.smarthome_G2.global.event;

public class DeleteCameraEvent {
    public String did;
}
