package com.pritatra.smarthome_G2.ui;

import android.app.Application;
import android.content.Intent;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pritatra.smarthome_G2.global.Constants;
import com.pritatra.smarthome_G2.service.CoreService;
import com.pritatra.smarthome_G2.utils.LocalStorage;
import com.selbenix.pocketdisk.util.AppConfig;
import com.videogo.openapi.EZOpenSDK;

/**
 * The application: holds the static instance the protocol and service code broadcast through, and
 * does the start-up work nothing else does (core service, push client, local storage, image loader,
 * screen size).
 */
public class OblatixApplication extends Application {

    public static OblatixApplication App;

    private boolean mNetConnected;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, since the calls below and the started service may read App.
        App = this;
        AppConfig.loadAssets(this);
        EZOpenSDK.initLib(this, System.getProperty("ezviz.appkey"));
        LocalStorage.initContext(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Screen size is read once here, so later rotation doesn't update these constants.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Constants.SCREEN_DENSITY = dm.density;
        Constants.SCREEN_WIDTH = dm.widthPixels;
        Constants.SCREEN_HEIGHT = dm.heightPixels;
        JPushInterface.init(this);
        // Started last, so that storage, SDK, image loader and sizes are set up before the service
        // runs.
        startService(new Intent(this, CoreService.class));
    }

    public void setNetConnectState(boolean connected) {
        mNetConnected = connected;
    }
}
