/*
 * Event wrapping one FloorInfo in its public data field, set after construction.
 */
package com.pritatra.smarthome_G2.global.event;

import com.pritatra.smarthome_G2.data.entities.FloorInfo;

public class SelectFloorEvent {

    public FloorInfo data;

    public SelectFloorEvent() {
    }
}
