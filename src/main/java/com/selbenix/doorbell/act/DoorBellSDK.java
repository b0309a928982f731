/*
 * Static bridge to native doorbell code: loading the class loads five native libraries in a fixed
 * order, and each method is a native call for login, setup, video, audio, snapshots or recording.
 * Most calls take an int session, and the two video methods also take an int handle. The return
 * values report the outcome of the native call.
 */
package com.selbenix.doorbell.act;

import android.view.Surface;

public class DoorBellSDK {

	static 
	{
		// Runs once, when the class is first initialized; if any library cannot be found,
		// System.loadLibrary throws UnsatisfiedLinkError, class initialization fails and no method
		// here can be called.
		System.loadLibrary("ffmpeg");
		System.loadLibrary("viewcaecso");
		System.loadLibrary("faac");
		System.loadLibrary("mp4v2");
		System.loadLibrary("AnSIP");
	}
	/*中心服务器登录**/
	public static native int loginServer(String svrAddr,String svrPort,String deviceSn,String deviceKey,String userName,String userPwd,String crtfPath);
	public static native boolean logoutServer(int session);
	
	/*SDK资源初始化**/
	public static native boolean sdkInit();
	public static native boolean sdkCleanup();
	public static native boolean setAudioAecParame(int delay_ms);
	
	/*音视频设置**/
	public static native boolean setNativeSurface(int handle,Surface surface,int width,int height);
	public static native boolean setVideoMessageEnable(int session,boolean enable,int handle);
	public static native boolean setSendAudio(boolean enableSend);
	public static native boolean setAutoDetectEnable(int session,boolean enable,int command);
	public static native boolean setMessagePushEnable(int session,boolean enable);
	public static native boolean renderFrame(int session);
	public static native boolean inviteTalking(int session);
	public static native boolean byeTalking(int session);
	public static native boolean snap(int session,String pathName);
	public static native boolean startRecord(int session,String pathName);
	public static native boolean stopRecord(int session);
}
