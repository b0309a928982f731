package com.pritatra.smarthome_G2.ui;

import android.app.Application;

/**
 * The application: holds the static instance the protocol and service code broadcast through.
 */
public class OblatixApplication extends Application {

    public static OblatixApplication App;

    private boolean mNetConnected;

    @Override
    public void onCreate() {
        super.onCreate();
        App = this;
    }

    public void setNetConnectState(boolean connected) {
        mNetConnected = connected;
    }
}
