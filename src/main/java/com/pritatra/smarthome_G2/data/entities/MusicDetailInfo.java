/*
 * One song entry of the player's list: its index, name, musicTime and musicer. Only the index and
 * name can be read back; the other two have setters only.
 */
package com.pritatra.smarthome_G2.data.entities;

/**
 * One stored song of the music player's list.
 */
public class MusicDetailInfo extends BaseReceivedInfo {
    /**
     * Boxed Integer, so an index that was never set reads as null, and unboxing it into an int
     * throws NullPointerException.
     */
    private Integer musicIndex;
    private String musicName;
    private String musicTime;
    private String musicer;

    public Integer getMusicIndex() {
        return musicIndex;
    }

    public void setMusicIndex(Integer musicIndex) {
        this.musicIndex = musicIndex;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public void setMusicTime(String musicTime) {
        this.musicTime = musicTime;
    }

    public void setMusicer(String musicer) {
        this.musicer = musicer;
    }
}
