/*
 * Base for stream control. Each instance owns a HandlerThread work thread, a parameter helper
 * picked by business type, a native stream client handle and a StreamMonitor. init prepares
 * parameters and token on the work thread, and createStreamClient stores the handle that retry and
 * unInit later read. Platform messages arrive in mStreamCallback: code 0 arms the monitor, codes 7
 * and 8 refresh the token, and other errors either retry a preview or are mapped through
 * ErrorLayer and reported. Monitor timeouts retry a preview, or stop a playback and report.
 */
package com.oblatix.sdk.streamctrl.impl;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.ez.stream.InitParam;
import com.oblatix.sdk.streamctrl.EscDataCallback;
import com.oblatix.sdk.streamctrl.EscMessageCallback;
import com.oblatix.sdk.streamctrl.StreamCallbackEx;
import com.oblatix.sdk.streamctrl.StreamCtrlNativeApi;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.errorlayer.ErrorLayer;
import com.videogo.exception.BaseException;
import com.videogo.stream.EZStreamParamHelp;
import com.videogo.stream.StreamTokenManager;
import com.videogo.util.LogUtil;

/**
 * 流逻辑处理抽象类
 */

public abstract class StreamControlImplAbstract {

    private static final String TAG = StreamControlImplAbstract.class.getSimpleName();

    // 工作线程handler
    protected Handler mWorkHandler;

    // 工作线程
    private HandlerThread mWorkThread;

    // 参数获取帮助类，按业务类型创建，可能为预览获取参数实现/回放获取参数实现
    protected EZStreamParamHelp mParamHelper;

    // stream client handle
    protected long mStreamClientHandle;

    // 码流是否到来
    protected StreamMonitor mStreamMonitor;

    /**
     * Counts retries since the last data arrival. onDataCallBack resets it to 0 and retry
     * increments it, so message errors get at most two retries in a row.
     */
    private int mRetryCnt;

    // 业务类型
    private BusinessTypeEnum mBusinessType;

    // 码流数据回调
    private EscDataCallback mDataCB;

    // 消息回调
    private EscMessageCallback mMessageCB;

    // 平台回调
    protected StreamCallbackEx mStreamCallback = new StreamCallbackEx() {
        @Override
        public void onDataCallBack(int type, byte[] data, int size) {
            LogUtil.d(TAG, "onDataCallBack...");
            // 收到过码流，重置重试次数
            mRetryCnt = 0;
            // Moves the arrival time forward so the 5000 ms timeout starts again from now.
            mStreamMonitor.refresh();
            // Data arriving before a callback is set is dropped.
            if (mDataCB != null) {
                mDataCB.onData(type, data, size);
            }
        }

        @Override
        public void onMessageCallBack(int type, int code) {
            LogUtil.d(TAG, "onMessageCallBack..." + code);
            if (code == 0) {    // 成功
                // The callback must be set before start, because the monitor thread exits its loop
                // when it finds no callback.
                mStreamMonitor.setCallback(mStreamTimeoutCallback);
                mStreamMonitor.start();
            } else if (code == 7 || code == 8) {
                /*
                 *   7表示ezopen验证失败
                 *   8表示超过调用次数
                 *   重新获取token
                 */
                try {
                    // Only the token is refreshed here; the stream is not stopped or retried.
                    StreamTokenManager.getInstance().refreshTokenInEZStreamClient();
                } catch (BaseException e) {
                    e.printStackTrace();
                    reportMessage(e.getErrorCode());
                }
            } else if (mBusinessType == BusinessTypeEnum.PREVIEW && isNeedRetry(code)) {
                // 预览根据规则进行重试
                if (mRetryCnt < 2) {
                    // Reached while mRetryCnt is 0 or 1. The first error makes it 1 and the second
                    // makes it 2, so a third error falls through to reporting.
                    retry();
                } else {
                    // The result may be null, in which case nothing is reported.
                    ErrorInfo errorInfo = ErrorLayer.getErrorLayer(31, code);
                    if (errorInfo != null) {
                        reportMessage(errorInfo.errorCode);
                    }
                }
            } else {
                // 回放或无需重试的错误，直接给出消息
                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(31, code);
                if (errorInfo != null) {
                    reportMessage(errorInfo.errorCode);
                }
            }
        }

        // Platform error codes that are reported without retry; code 3 is excluded separately in
        // isNeedRetry.
        int[] mNotNeedRetryErrorCodeArrays = {5400,5402,5404,5407,5409,5415,5451,5452,5454,5500,5503,5544,5545,5546,5600,5601,5602,5530,5701,5416,5411,5504,6520};

        /**
         * 是否是需要重试到错误码
         *
         * @param code 错误码
         * @return true表示需要重试
         */
        private boolean isNeedRetry(int code) {
            if (code == 3) {    //码流错误，不需要重试
                return false;
            } else if (isNotNeedRetryErrorCode(code)) { //平台返回错误
                return false;
            } else {
                return true;
            }
        }

        // Linear scan that returns true on the first match.
        private boolean isNotNeedRetryErrorCode(int code) {
            for (int i : mNotNeedRetryErrorCodeArrays) {
                if (code == i) {
                    return true;
                }
            }
            return false;
        }
    };

    // 码流异常回调
    private StreamMonitor.TimeOutCallback mStreamTimeoutCallback = new StreamMonitor.TimeOutCallback() {
        @Override
        public void onTimeOut() {
            // onTimeOut runs on the monitor's thread, so the work is posted to the work thread.
            // Once there, it posts itself again and runs as a later task on the same thread; each
            // post is dropped if the thread has exited.
            commitTaskWithCheckThreadStatus(new Runnable() {
                @Override
                public void run() {
                    commitTaskWithCheckThreadStatus(new Runnable() {    // 切换到工作线程
                        @Override
                        public void run() {
                            // Unlike message errors, timeout retries are not capped by mRetryCnt;
                            // after the second, the inhibit and proxy values stay as the second
                            // retry left them.
                            if (mBusinessType == BusinessTypeEnum.PREVIEW) {
                                LogUtil.i(TAG, "stream timeout, retry");
                                retry();
                            } else {
                                // Playback stops first, then reports the mapped error if
                                // ErrorLayer returns one.
                                stop();
                                // 回放失败，直接给出消息
                                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400906);
                                if (errorInfo != null) {
                                    reportMessage(errorInfo.errorCode);
                                }
                            }
                        }
                    });
                }
            });
        }
    };

    // 本地拉取申请码流类型InHabit
    private int mStreamInHabit;

    // 是否使用外网代理，默认为1
    private int mNeedProxy = 1;

    public StreamControlImplAbstract(BusinessTypeEnum type, String deviceSerial, int cameraNo) {
        mBusinessType = type;
        mParamHelper = StreamParamHelperFactory.createBy(type, deviceSerial, cameraNo);
        // The thread name carries the serial and camera number, and the thread starts here, so
        // each instance holds a live thread until unInit.
        mWorkThread = new HandlerThread("handler thread for " + deviceSerial + "(" + cameraNo + ")");
        mWorkThread.start();
        // Tasks posted through this handler run one at a time on the work thread.
        mWorkHandler = new Handler(mWorkThread.getLooper());
        mStreamMonitor = new StreamMonitor();
    }

    /**
     * Called directly by the controller, and from the work thread by retry and the timeout path.
     */
    public abstract void start();

    public abstract void stop();

    /**
     * Two steps run in order on the work thread. If either throws, its error code is reported and
     * the task returns, so the token step runs only after the parameters are ready.
     */
    public void init() {
        commitTaskWithCheckThreadStatus(new Runnable() {
            @Override
            public void run() {
                boolean bSuccess = false;
                try {
                    mParamHelper.readyParamInfo();
                    mParamHelper.updateCameraInfoEx();
                    bSuccess = true;
                } catch (BaseException e) {
                    e.printStackTrace();
                    reportMessage(e.getErrorCode());
                }
                if (!bSuccess) {
                    LogUtil.e(TAG, "failed to prepare param!");
                    return;
                }
                bSuccess = false;   // 重置标记
                try {
                    StreamTokenManager.getInstance().refreshTokenInEZStreamClient();
                    bSuccess = true;
                } catch (BaseException e) {
                    e.printStackTrace();
                    reportMessage(e.getErrorCode());
                }
                if (!bSuccess) {
                    LogUtil.e(TAG, "failed to prepare token!");
                    return;
                }
            }
        });
    }

    /**
     * The destroy task is posted before the thread quits. quitSafely, available from API 18, lets
     * already queued tasks such as this one run first, while quit on older versions discards
     * pending messages.
     */
    public void unInit() {
        commitTaskWithCheckThreadStatus(new Runnable() {
            @Override
            public void run() {
                // A handle of 0 means no client was created, so there is nothing to destroy.
                if (mStreamClientHandle != 0) {
                    StreamCtrlNativeApi.destroyClient(mStreamClientHandle);
                }
            }
        });
        if (Build.VERSION.SDK_INT >= 18) {
            mWorkThread.quitSafely();
        } else {
            mWorkThread.quit();
        }
    }

    public void setDataCallback(EscDataCallback cb) {
        mDataCB = cb;
    }

    public void setMessageCallback(EscMessageCallback cb) {
        mMessageCB = cb;
    }

    /**
     * 创建流控制句柄
     *
     * @param param 流控初始化参数对象
     */
    protected boolean createStreamClient(InitParam param) {
        if (param == null) {
            LogUtil.e(TAG, "failed to create init param!");
            return false;
        }
        // Applies the values chosen by retry. Before any retry they are 0 for inhibit and 1 for
        // proxy.
        param.iStreamInhibit = mStreamInHabit;
        LogUtil.i(TAG, "mStreamInHabit " + mStreamInHabit);
        param.iNeedProxy = mNeedProxy;
        LogUtil.i(TAG, "mNeedProxy " + mNeedProxy);
        mStreamClientHandle = StreamCtrlNativeApi.createClient(param);
        // A zero handle from the native call means creation failed; the stored field is then 0,
        // which unInit skips.
        if (mStreamClientHandle == 0) {
            LogUtil.e(TAG, "failed to create stream client!");
            return false;
        }
        return true;
    }

    private void reportMessage(int code) {
        if (mMessageCB != null) {
            // The second argument is always null here; without a message callback the code is
            // dropped.
            mMessageCB.onMessage(code, null);
        }
    }

    private void retry() {
        mRetryCnt++;
        LogUtil.i(TAG, "error occurred, retry " + mRetryCnt + "th");
        // Reads the type of the client just used, which the first retry feeds back into the
        // settings.
        int type = StreamCtrlNativeApi.getClientType(mStreamClientHandle);
        LogUtil.e(TAG, "error occurred, lastClientType " + type);
        switch (mRetryCnt) {
            case 1: // 第一次重试，设置stream inhabit
                // Example: if the first retry reads type 0, it turns the proxy off (mNeedProxy 0);
                // for any other type it sets mStreamInHabit to that type.
                if (0 == type) {
                    mNeedProxy = 0;
                } else {
                    mStreamInHabit = type;
                }
                break;
            case 2:
                mStreamInHabit = 7; // 第二次重试，固定stream inhabit为7
                break;
            default:
                break;
        }
        // Stop then start, so the next createStreamClient reads the updated inhibit and proxy
        // values.
        stop();
        start();
    }

    /**
     * 切换到工作线程
     */
    protected void commitTaskWithCheckThreadStatus(Runnable task) {
        // Once unInit has quit the thread, tasks are logged and dropped instead of posted.
        if (mWorkThread.isAlive()) {
            mWorkHandler.post(task);
        } else {
            LogUtil.i(TAG, "work thread exited, so reject the task");
        }
    }
}
