/*
 * Empty event type whose arrival is the entire message to listeners.
 */
package com.pritatra.smarthome_G2.global.event;

public class RefreshWeatherEvent {

    public RefreshWeatherEvent() {
    }
}
