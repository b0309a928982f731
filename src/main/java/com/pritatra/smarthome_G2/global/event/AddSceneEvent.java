/*
 * Event carrying the affected SceneInfo; the scene stays null until setSceneInfo is called, so
 * whoever posts the event must set it first.
 */
package com.pritatra.smarthome_G2.global.event;

import com.pritatra.smarthome_G2.data.entities.SceneInfo;

/**
 * A scene was added or edited.
 */
public class AddSceneEvent {
    private SceneInfo sceneInfo;

    public SceneInfo getSceneInfo() {
        return sceneInfo;
    }

    public void setSceneInfo(SceneInfo sceneInfo) {
        this.sceneInfo = sceneInfo;
    }
}
