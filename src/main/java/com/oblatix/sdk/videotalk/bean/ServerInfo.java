/*
 * Server domain and port for video calls.
 */
package com.oblatix.sdk.videotalk.bean;

/**
 * 视频通话服务器地址
 */
public class ServerInfo {
    public String domain;
    public int port;
}
