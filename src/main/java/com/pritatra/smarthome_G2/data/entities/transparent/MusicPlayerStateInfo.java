/*
 * Holds a music player's state reply as plain int properties on top of TransparentReceivedInfo,
 * with setters that accept any value. TransparentConstant declares repeat-mode and play-state
 * codes as ints, which is the same form used by repeatMode and playState here.
 */
package com.pritatra.smarthome_G2.data.entities.transparent;

public class MusicPlayerStateInfo extends TransparentReceivedInfo{
    private int maxVolume;
    private int effectMode;
    private int playState;
    private int musicIndex;
    private int repeatMode;

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public int getEffectMode() {
        return effectMode;
    }

    public void setEffectMode(int effectMode) {
        this.effectMode = effectMode;
    }


    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public int getMusicIndex() {
        return musicIndex;
    }

    public void setMusicIndex(int musicIndex) {
        this.musicIndex = musicIndex;
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(int maxVolume) {
        this.maxVolume = maxVolume;
    }
}
