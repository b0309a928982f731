/*
 * Wraps an EZVideoTalk engine in a video call API. The constructor checks the preview view and
 * callback, configures camera and encoder with fixed defaults, registers an engine listener and
 * starts a handler thread. startVideoTalk checks permissions and parameters, fills a native
 * EZ_TALK_PARAM structure with server address, defaults, stream token, ids and reason, writes it
 * and starts the engine. Engine events return through MyEZMessageCallBack and go on to the
 * EvcMsgCallback, except for some result codes that are swallowed or turned into permission
 * errors. Start, stop and release lock the instance; release clears the callback and ends the
 * thread.
 */
package com.oblatix.sdk.videotalk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.oblatix.mediarecoder.configuration.CameraConfiguration;
import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.sdk.videotalk.bean.ServerInfo;
import com.oblatix.sdk.videotalk.common.ServerInfoManager;
import com.oblatix.sdk.videotalk.common.StreamTokenManager;
import com.oblatix.sdk.videotalk.exception.InitRuntimeException;
import com.oblatix.videotalk.EZMessageCallBack;
import com.oblatix.videotalk.EZVideoTalk;
import com.oblatix.videotalk.JNAApi;
import com.videogo.util.LogUtil;

import java.util.Arrays;

public class OblatixVideoCall{

    static{
        // Runs once, when the class is first initialised, to log which module is loaded.
        Log.i("ModuleInfo", "ModuleName:video-talk,ModuleVersion:v1.0.0.20200317.2030");
    }

    private static final String TAG = OblatixVideoCall.class.getSimpleName();


    /**
     * Created in the constructor and released in release(); all call control goes through it.
     */
    private EZVideoTalk mEZVideoTalk = null;
    private EvcMsgCallback mEvcMsgCallback = null;
    private Context mContext = null;
    /**
     * Its looper backs mHandler, which runs the permission-failure reports posted from
     * hasFilteredBySDK on this thread instead of inside the engine callback.
     */
    private HandlerThread mHandlerThread = null;
    private Handler mHandler = null;




    private static final String DEFAULT_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Used twice: as the encoder's base bitrate and as the native minimum bitrate, while
     * DEFAULT_MAX_BPS (480 * 1024 = 491520) is both the encoder cap and the native maximum.
     */
    private static final int DEFAULT_BPS = 314572;
    private static final int DEFAULT_MAX_BPS = 480 * 1024;
    private static final int DEFAULT_FPS = 15;
    /**
     * Evaluates to 300 and is passed to the encoder as its ifi value.
     */
    private static final int DEFAULT_IFI = 20 * 15;
    private static final int DEFAULT_ENCODER_WIDTH = 320;
    private static final int DEFAULT_ENCODER_HEIGHT = 320;

    /**
     * The constructor passes these to setPreview height first, that is as (640, 480), with
     * portrait orientation.
     */
    private static final int DEFAULT_CAMERA_WIDTH = 480;
    private static final int DEFAULT_CAMERA_HEIGHT = 640;




    /**
     * Private, so an instance can only be built with a preview view and a callback.
     */
    private OblatixVideoCall(){

    }

    /**
     * Throws InitRuntimeException with FAILED_TO_INIT_VIDEO_CALL_OBJECT's code when either
     * argument is null, before any engine is created.
     */
    public OblatixVideoCall(EvcLocalWindowView localPrevieowView, EvcMsgCallback evcMsgCallback) throws InitRuntimeException {

        if (localPrevieowView == null){
            throw InitRuntimeException.create(EvcErrorMessage.FAILED_TO_INIT_VIDEO_CALL_OBJECT.code, "EvcLocalWindowView can not be null!");
        }

        if (evcMsgCallback == null){
            throw InitRuntimeException.create(EvcErrorMessage.FAILED_TO_INIT_VIDEO_CALL_OBJECT.code, "EvcMsgCallback can not be null!");
        }

        mContext = localPrevieowView.getContext();
        mEZVideoTalk = new EZVideoTalk(localPrevieowView, mContext);
        mEvcMsgCallback = evcMsgCallback;

        CameraConfiguration.Builder builder = new CameraConfiguration.Builder();
        builder.setFps(DEFAULT_FPS)
                .setPreview(DEFAULT_CAMERA_HEIGHT,DEFAULT_CAMERA_WIDTH)
                .setOrientation(CameraConfiguration.Orientation.PORTRAIT);
        mEZVideoTalk.setCameraConfiguration(builder.build());

        VideoConfiguration.Builder builder1 = new VideoConfiguration.Builder();
        builder1.setMime(DEFAULT_MIME)
                .setSize(DEFAULT_ENCODER_WIDTH,DEFAULT_ENCODER_HEIGHT)
                .setBps(DEFAULT_BPS,DEFAULT_MAX_BPS)
                .setFps(DEFAULT_FPS)
                .setIfi(DEFAULT_IFI);

        mEZVideoTalk.setVideoConfiguration(builder1.build());
        // Registered here and again in startVideoTalkNoLock, because stopping the call clears the
        // listener.
        mEZVideoTalk.setOnTalkStatusChangeListener(new MyEZMessageCallBack());

        mHandlerThread = new HandlerThread("video talk thread!");
        // The thread must be started before getLooper, which waits for its looper to be ready.
        mHandlerThread.start();

        mHandler = new Handler(mHandlerThread.getLooper());
    }

    public void switchCamera() {
        mEZVideoTalk.switchCamera();
    }

    public void refreshWindow() {
        mEZVideoTalk.refreshWindow();
    }

    public void setDisplay(Surface surface) {
        mEZVideoTalk.setDisplay(surface);
    }

    public void setLogPrintEnable(boolean isPrint) {
        mEZVideoTalk.setLogPrintEnable(isPrint);
    }

    /**
     * The synchronized public methods keep start, stop and release on one instance from running at
     * the same time.
     */
    public synchronized void startVideoTalk(EvcParam evcParam){
        startVideoTalkNoLock(evcParam);
    }

    public synchronized void stopVideoTalk(){
        stopVideoTalkNoLock();
    }

    /**
     * The listener is detached before the engine is released, so teardown raises no forwarded
     * events; quitting the looper drops any report still queued on the handler.
     */
    public synchronized void release(){
        mEZVideoTalk.setOnTalkStatusChangeListener(null);
        mEZVideoTalk.release();
        mEvcMsgCallback = null;
        mHandlerThread.quit();
    }

    /**
     * Checks run in a fixed order: permissions, parameters, token, peer ids, then the server
     * lookup. Each failure reports through the callback and returns without starting the engine.
     */
    private void startVideoTalkNoLock(EvcParam evcParam){
        if(!hasEnoughPermission()){
            return;
        }

        if(!isValidParam(evcParam)){
            return;
        }

        JNAApi.EZ_TALK_PARAM.ByReference ez_talk_param = new JNAApi.EZ_TALK_PARAM.ByReference();

        // The role field gets the operation code: CALL 0, ANSWER 1, REFUSE and NONE_ANSWER both 2.
        ez_talk_param.m_iCltRole = evcParam.operation.code;
        ez_talk_param.m_iRoomId = evcParam.roomId;
        ez_talk_param.m_iOtherCltType = evcParam.otherClientType.code;
        ez_talk_param.m_iCltType = evcParam.selfClientType.code;

        // The result is ignored. For a CALL to a child watch serverIp may be null, so the address
        // stays unset here and is filled by the lookup in the CALL case below.
        setServerInfo(ez_talk_param, evcParam.serverIp,evcParam.serverPort);


        setDefaultParams(ez_talk_param);

        // The token is required for every operation; without it nothing is started.
        if(!setStreamToken(ez_talk_param)){
            mEvcMsgCallback.onMessage(EvcErrorMessage.FAILED_TO_GET_INFO_FROM_PLATFORM.code,"failed to get token");
            return;
        }

        // Peer and self ids go into the structure only when the other side is a child watch; the
        // bytes come from getBytes in the platform default charset.
        switch (evcParam.otherClientType) {
            case CHILD_WATCH:
                // isValidParam checks otherId only for CALL, so this covers ANSWER, REFUSE and
                // NONE_ANSWER to a child watch.
                if (evcParam.otherId == null){
                    mEvcMsgCallback.onMessage(EvcErrorMessage.INVALID_VIDEO_CALL_PARAM.code,"otherId can not be null, when talk with a child watch.");
                    return;
                }

                byte[] string = evcParam.otherId.getBytes();
                System.arraycopy(string, 0, ez_talk_param.m_szOterId, 0, evcParam.otherId.getBytes().length);

                byte[] bytes = evcParam.selfId.getBytes();
                System.arraycopy(bytes, 0, ez_talk_param.m_szSelfId, 0, evcParam.selfId.getBytes().length);
                break;
            default:
                break;
        }

        // The switch compares enum constants, not codes, so NONE_ANSWER is told apart from REFUSE
        // here even though both have code 2.
        switch (evcParam.operation){
            case CALL:
                // Only CALL to a child watch looks up the server by otherId, overwriting the address
                // set above when the lookup succeeds.
                if (evcParam.otherClientType == EvcParamValueEnum.EvcClientType.CHILD_WATCH
                        && !setServerInfoForChildWatch(ez_talk_param, evcParam.otherId)){ //set sts
                    mEvcMsgCallback.onMessage(EvcErrorMessage.FAILED_TO_GET_INFO_FROM_PLATFORM.code,"failed to get video call server info");
                    return;
                }
                break;
            case REFUSE:
                // These reason codes match those onResult turns into onOtherRefused and
                // onOtherNoneAnswered.
                ez_talk_param.m_iReason = 50101;
                break;
            case NONE_ANSWER:
                ez_talk_param.m_iReason = 50102;
                break;
            default:
                break;
        }

        // JNA's Structure.write copies the Java field values into the structure's native memory,
        // so every field set above must be assigned before this call.
        ez_talk_param.write();
        // A fresh listener, since stopVideoTalkNoLock sets it to null.
        mEZVideoTalk.setOnTalkStatusChangeListener(new MyEZMessageCallBack());

        mEZVideoTalk.start(ez_talk_param);
    }

    private void stopVideoTalkNoLock(){
        // The listener is cleared before stop, so the engine has no listener here for events
        // raised while stopping.
        mEZVideoTalk.setOnTalkStatusChangeListener(null);
        mEZVideoTalk.stop();
    }

    /**
     * Rules: any operation but CALL needs roomId > 0; a CALL to a child watch needs otherId; every
     * other case needs a non-null serverIp and serverPort > 0. For example, ANSWER with roomId 0
     * reports "invalid roomId: 0".
     */
    private boolean isValidParam(EvcParam evcParam){

        if( EvcParamValueEnum.EvcOperationEnum.CALL != evcParam.operation && evcParam.roomId <= 0){
            mEvcMsgCallback.onMessage(EvcErrorMessage.INVALID_VIDEO_CALL_PARAM.code,"invalid roomId: " + evcParam.roomId);
            return false;
        }

        if(evcParam.operation == EvcParamValueEnum.EvcOperationEnum.CALL
                && evcParam.otherClientType == EvcParamValueEnum.EvcClientType.CHILD_WATCH){

            if(evcParam.otherId == null){
                mEvcMsgCallback.onMessage(EvcErrorMessage.INVALID_VIDEO_CALL_PARAM.code,"otherId can not be null, when call a child watch.");
                return false;
            }

        }else{
            if( evcParam.serverIp == null ){
                mEvcMsgCallback.onMessage(EvcErrorMessage.INVALID_VIDEO_CALL_PARAM.code,"empty serverIp");
                return false;
            }

            if(evcParam.serverPort <= 0){
                mEvcMsgCallback.onMessage(EvcErrorMessage.INVALID_VIDEO_CALL_PARAM.code,"invalid serverPort: " + evcParam.serverPort);
                return false;
            }
        }

        return true;
    }

    /**
     * Below API 23 runtime permissions don't exist, so the method returns true without checking.
     * Audio is checked before camera, so only the first missing permission is reported.
     */
    private boolean hasEnoughPermission(){
        int gotPermission = PackageManager.PERMISSION_GRANTED;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){


            gotPermission = mContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO);

            if (gotPermission != PackageManager.PERMISSION_GRANTED) {
                // The reported code is the enum's value; hasFilteredBySDK maps the engine's own
                // results 20150 and 10151 to these same enum codes.
                mEvcMsgCallback.onMessage(EvcErrorMessage.LACK_OF_RECORD_AUDIO_PERMISSION.code, "lack of record permission");
                return false;
            }

            gotPermission = mContext.checkSelfPermission(Manifest.permission.CAMERA);
            if(gotPermission != PackageManager.PERMISSION_GRANTED){
                mEvcMsgCallback.onMessage(EvcErrorMessage.LACK_OF_CAMERA_PERMISSION.code, "lack of camera permission");
                return false;
            }
        }
        return true;
    }

    /**
     * Every call uses the same fixed values here; the bitrate bounds come to min 314572 and max
     * 491520.
     */
    private void setDefaultParams(JNAApi.EZ_TALK_PARAM.ByReference ez_talk_param){

        ez_talk_param.m_szIsNpq = 1;

        ez_talk_param.m_iType = 31;
        ez_talk_param.m_iAudio = 1;
        ez_talk_param.m_iVideo = 1;
        ez_talk_param.m_iMaxBitrate = DEFAULT_MAX_BPS;
        ez_talk_param.m_iMinBitrate = DEFAULT_BPS;
    }

    /**
     * Any exception from the lookup is printed and counts as failure, as do a null result and an
     * empty domain or port <= 0.
     */
    private boolean setServerInfoForChildWatch(JNAApi.EZ_TALK_PARAM.ByReference ez_talk_param, String deviceSerial){

        ServerInfo serverInfo = null;
        try {
            serverInfo = ServerInfoManager.getInstance().getServerInfo(deviceSerial);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (serverInfo != null){
            return setServerInfo(ez_talk_param,serverInfo.domain, serverInfo.port);
        }

        return false;
    }

    /**
     * An empty or null ip, or port <= 0, returns false and leaves the structure unchanged.
     */
    private boolean setServerInfo(JNAApi.EZ_TALK_PARAM.ByReference ez_talk_param,String ip, int port){
        if (TextUtils.isEmpty(ip) || port <= 0) {
            return false;
        }
        byte[] stsAddress = ip.getBytes();
        // The buffer is zero-filled first, so a 9-byte address written over an earlier 13-byte one
        // leaves zeros after byte 9 and no old bytes.
        Arrays.fill(ez_talk_param.m_szStsAddr, (byte) 0);
        System.arraycopy(stsAddress, 0, ez_talk_param.m_szStsAddr, 0, stsAddress.length);
        ez_talk_param.m_iStsPort = port;

        return true;
    }

    /**
     * The token is fetched again on each start; exceptions are printed and treated as a missing
     * token.
     */
    private boolean setStreamToken(JNAApi.EZ_TALK_PARAM.ByReference ez_talk_param){
        String token = null;
        try {
            token = StreamTokenManager.getInstance().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(token != null){
            System.arraycopy(token.getBytes(), 0, ez_talk_param.m_szAuthToken, 0, token.getBytes().length);
            return true;
        }
        return false;
    }

    /**
     * Returns true when the code is handled here and must not reach the generic handling in
     * onResult. 30251, 60001, 60032 and 1001 are only logged. 20150 and 10151 are reported as
     * camera or audio permission errors and then stop the call. Any other code returns false.
     */
    private boolean hasFilteredBySDK(final int code){
        boolean hasFiltered = true;
        switch (code) {
            case 30251: {
                LogUtil.i(TAG, "filtered message code " + code);
                break;
            }
            case 60001: {
                LogUtil.i(TAG, "filtered message code " + code);
                break;
            }
            case 60032: {
                LogUtil.i(TAG, "filtered message code " + code);
                break;
            }
            case 20150: {

                // Posted, so the report and stop run on the handler thread, not inside the engine
                // callback; stopVideoTalkNoLock runs there without taking the instance lock.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mEvcMsgCallback.onMessage(EvcErrorMessage.LACK_OF_CAMERA_PERMISSION.code, EvcErrorMessage.LACK_OF_CAMERA_PERMISSION.desc);
                        stopVideoTalkNoLock();
                    }
                });
                break;
            }
            case 10151: {

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mEvcMsgCallback.onMessage(EvcErrorMessage.LACK_OF_RECORD_AUDIO_PERMISSION.code, EvcErrorMessage.LACK_OF_RECORD_AUDIO_PERMISSION.desc);
                        stopVideoTalkNoLock();
                    }
                });
                break;
            }
            case 1001:
                LogUtil.i(TAG, "filtered message code " + code);
                break;
            default:
                hasFiltered = false;
                break;
        }

        return hasFiltered;
    }

    /**
     * Adapts engine events to the EvcMsgCallback. onJoinRoom and onQuitRoom only log, and onBadNet
     * forwards without logging.
     */
    private class MyEZMessageCallBack implements EZMessageCallBack {

        @Override
        public void onRoomCreated(int roomId) {
            LogUtil.d(TAG, "onJoinRoom: " + roomId);
            mEvcMsgCallback.onRoomCreated(roomId);
        }

        @Override
        public void onJoinRoom(int roomId) {
            LogUtil.d(TAG, "onJoinRoom: " + roomId);

        }

        @Override
        public void onQuitRoom(int roomId) {
            LogUtil.d(TAG, "onJoinRoom: " + roomId);
        }

        @Override
        public void onFirstFrameDisplayed(int width, int height) {
            LogUtil.d(TAG, "onFirstFrameDisplayed");
            // The first displayed remote frame is what signals an established call, with that
            // frame's size.
            mEvcMsgCallback.onCallEstablished(width, height);

        }

        @Override
        public void onOtherRefused() {
            LogUtil.d(TAG, "onOtherRefused");
            mEvcMsgCallback.onOtherRefused();

        }

        @Override
        public void onOtherHangedUp() {
            LogUtil.d(TAG, "onOtherHangedUp");
            mEvcMsgCallback.onOtherHangedUp();

        }

        @Override
        public void onOtherNoneAnswered() {
            LogUtil.d(TAG, "onOtherNoneAnswered");
            mEvcMsgCallback.onOtherNoneAnswered();
        }

        @Override
        public void onRcvLucidMsg(String msg) {
            LogUtil.d(TAG, "onRcvLucidMsg" + msg);
            mEvcMsgCallback.onRcvLucidMsg(msg);
        }

        @Override
        public void onBadNet(int timeCount) {

            mEvcMsgCallback.onBadNet(timeCount);
        }

        @Override
        public void onBadNetStatistics(double lostRate) {
            LogUtil.d(TAG, "onBadNetStatistics" + lostRate);
            mEvcMsgCallback.onBadNetStatistics(lostRate);
        }

        @Override
        public void onResult(int code) {

            LogUtil.d(TAG, "onResult: " + code);

            // Filtered codes stop here, including the permission codes whose reports are already
            // posted.
            if(hasFilteredBySDK(code)){
                return;
            }

            // The specific callbacks are raised in addition to the generic one. For example, 50101
            // gives onOtherRefused and then onMessage(50101, "").
            switch (code) {
                case 50101:
                    mEvcMsgCallback.onOtherRefused();
                    break;
                case 50102:
                    mEvcMsgCallback.onOtherNoneAnswered();
                    break;
                case 50201:
                    mEvcMsgCallback.onOtherHangedUp();
                    break;
                default:
                    break;
            }

            mEvcMsgCallback.onMessage(code,"");
        }
    }
}
