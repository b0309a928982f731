package com.pritatra.smarthome_G2.ui.function;

/**
 * Progress callbacks for fetching the root configuration.
 */
public interface RootConfigGettingInterface {
    void onFinished();

    void onGetting(boolean getting);
}
