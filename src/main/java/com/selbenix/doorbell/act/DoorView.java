/*
 * Holds one DoorBellSDK session for this surface. The constructor initializes the SDK once per
 * process. ready stores the connection info and must precede the first play, which reads it to log
 * in. play logs in once, then starts a thread that renders frames into the surface. logOut stops
 * that thread, ends any talk and logs out; a negative mSession means no login.
 */
package com.selbenix.doorbell.act;

import android.content.Context;
import android.view.SurfaceView;

import com.selbenix.pocketdisk.doorbell.CameraClientInfo;

/**
 * The live view of a ring: signs in to the ring's SIP server through DoorBellSDK, renders its
 * frames into this surface while playing, and talks, snaps and records on that session.
 */
public class DoorView extends SurfaceView {
	private static final String USER_PWD = "123456";
	/**
	 * Shared by all instances and set only when sdkInit reports success, so a failed init is tried
	 * again by the next view.
	 */
	private static boolean sdkReady;
	private final String mUserName;
	private CameraClientInfo mInfo;
	private int mSession = -1;
	private boolean mTalking;
	private Thread mRenderThread;

	public DoorView(Context context, String userName) {
		super(context);
		mUserName = userName;
		if (!sdkReady) {
			sdkReady = DoorBellSDK.sdkInit();
		}
	}

	public void ready(CameraClientInfo info) {
		mInfo = info;
	}

	public void play() {
		if (mSession < 0) {
			mSession = DoorBellSDK.loginServer(mUserName, USER_PWD, mInfo.sipAddress, mInfo.sipPort,
					"sip:" + mInfo.cameraNo + "_1@galromex.com", mInfo.authCode, mInfo.nvrNo);
		}
		if (mSession < 0 || mRenderThread != null) {
			return;
		}
		DoorBellSDK.setNativeSurface(mSession, getHolder().getSurface(), getWidth(), getHeight());
		// The thread keeps its own copy of the id; logOut resets the field only after stopPlay has
		// joined the thread.
		final int session = mSession;
		mRenderThread = new Thread() {
			@Override
			public void run() {
				// Loops until renderFrame returns false or the thread is interrupted, pausing 40
				// ms between frames.
				while (!isInterrupted() && DoorBellSDK.renderFrame(session)) {
					try {
						Thread.sleep(40);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		mRenderThread.start();
	}

	public void stopPlay() {
		if (mRenderThread != null) {
			mRenderThread.interrupt();
			try {
				// Waits for the loop to exit so no frame renders after return; an interrupt during
				// the wait is restored on the caller's thread.
				mRenderThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			mRenderThread = null;
		}
	}

	public void logOut() {
		stopPlay();
		if (mTalking) {
			trrigerAudio();
		}
		if (mSession >= 0) {
			DoorBellSDK.logoutServer(mSession);
			mSession = -1;
		}
	}

	/** Starts talking to the ring (the microphone is sent), or ends it. */
	public void trrigerAudio() {
		if (mSession < 0) {
			return;
		}
		mTalking = !mTalking;
		if (mTalking) {
			DoorBellSDK.inviteTalking(mSession);
		} else {
			DoorBellSDK.byeTalking(mSession);
		}
		DoorBellSDK.setSendAudio(mTalking);
	}

	public boolean snap(String pathName) {
		return mSession >= 0 && DoorBellSDK.snap(mSession, pathName);
	}

	public boolean startRecVideo(String pathName) {
		return mSession >= 0 && DoorBellSDK.startRecord(mSession, pathName);
	}

	public boolean stopRecVideo() {
		return mSession >= 0 && DoorBellSDK.stopRecord(mSession);
	}
}
