/*
 * Timing and content of one scheduled scene: mode, week, date and time choose when it runs, and
 * two lists hold its SceneIf and SceneSet entries. It is serialized with the rest of the config;
 * id, name and interval have setters only.
 */
package com.pritatra.smarthome_G2.data.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Schedule of a scene: mode 2 weekly (week is a bit mask), 3 on a date; time is "start-end".
 */
public class ScheduleInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String interval;
    private String mode;
    /**
     * Kept as a String, so the mask has to be parsed into a number before any bit can be tested.
     */
    private String week;
    private String date;
    private String time;
    /**
     * Both lists stay null until set; nothing here swaps in an empty list.
     */
    private List<SceneIf> sceneIfList;
    private List<SceneSet> sceneSetList;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<SceneIf> getSceneIfList() {
        return sceneIfList;
    }

    public void setSceneIfList(List<SceneIf> sceneIfList) {
        this.sceneIfList = sceneIfList;
    }

    public List<SceneSet> getSceneSetList() {
        return sceneSetList;
    }

    public void setSceneSetList(List<SceneSet> sceneSetList) {
        this.sceneSetList = sceneSetList;
    }
}
