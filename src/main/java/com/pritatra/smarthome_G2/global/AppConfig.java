/*
 * Relative storage paths built from one root folder name with the platform's File.separator. Every
 * cache folder nests one level below CACHE_PATH, and none of these paths is absolute.
 */
package com.pritatra.smarthome_G2.global;

import java.io.File;

public class AppConfig {

    public static final String DEFAULT_STORAGE_PATH_NAME = "SmartHome";
    /**
     * On a system whose separator is '/', this gives SmartHome/cache, and the paths below give,
     * for example, SmartHome/cache/image.
     */
    public static final String CACHE_PATH = DEFAULT_STORAGE_PATH_NAME + File.separator + "cache";
    public static final String IMAGE_CACHE_PATH = CACHE_PATH + File.separator + "image";
    public static final String RING_IMGAGE_CACHE_PATH = CACHE_PATH + File.separator + "ringimg";
    public static final String RING_VIDEO_CACHE_PATH = CACHE_PATH + File.separator + "ringvideo";
    public static final String CAMERA_IMAGE_CACHE_PATH = CACHE_PATH + File.separator + "cameraimg";
    public static final String CAMERA_VIDEO_CACHE_PATH = CACHE_PATH + File.separator + "cameravideo";
    public static final String INFRARED_CACHE_PATH = CACHE_PATH + File.separator + "infrared";
}
