/*
 * Song entry that moves between screens as a Parcelable. Only musicIndex and musicName are
 * written, so deviceId and any other inherited fields come back unset after unparceling.
 */
package com.pritatra.smarthome_G2.data.entities.transparent;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A song of the music player: its index and name. The list rows show the name.
 */
public class MusicInfo extends TransparentReceivedInfo implements Parcelable {
    private int musicIndex;
    private String musicName;

    public int getMusicIndex() {
        return musicIndex;
    }

    public void setMusicIndex(int musicIndex) {
        this.musicIndex = musicIndex;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public MusicInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes, int then string; changing one side without the
     * other shifts every field read.
     */
    protected MusicInfo(Parcel in) {
        musicIndex = in.readInt();
        musicName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire layout that the Parcel constructor expects.
        dest.writeInt(musicIndex);
        dest.writeString(musicName);
    }

    public static final Parcelable.Creator<MusicInfo> CREATOR = new Parcelable.Creator<MusicInfo>() {
        @Override
        public MusicInfo createFromParcel(Parcel source) {
            return new MusicInfo(source);
        }

        @Override
        public MusicInfo[] newArray(int size) {
            return new MusicInfo[size];
        }
    };

    /**
     * List rows that render an item through toString show this text, so it returns the bare song
     * name and nothing more.
     */
    @Override
    public String toString() {
        return musicName;
    }
}
