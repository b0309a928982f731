// Stand-in for the camera-cloud SDK's constants: the playback rates.
package com.videogo.openapi;

public class EZConstants {
    public enum EZPlaybackRate {
        EZ_PLAYBACK_RATE_1(1), EZ_PLAYBACK_RATE_2(2), EZ_PLAYBACK_RATE_4(4), EZ_PLAYBACK_RATE_8(8);

        private final int speed;

        EZPlaybackRate(int speed) { this.speed = speed; }

        public int getSpeed() { return speed; }
    }
}
