/*
 * Event carrying a progress value as text, assigned directly by the poster.
 */
package com.pritatra.smarthome_G2.global.event;

public class RootConfigProgressEvent {

    public String progress;
}
