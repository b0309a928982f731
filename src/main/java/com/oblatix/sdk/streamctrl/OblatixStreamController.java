/*
 * Public front end for preview and playback stream control. The private constructor, reached
 * through createForPreview or createForPlayback, gets an implementation from
 * StreamControlImplFactory and calls its init, which queues parameter and token preparation on the
 * implementation's work thread. Every later call is forwarded to that one implementation:
 * callbacks, start and stop. The playback-only calls cast it to StreamControlImplForPlayback.
 * release asks the implementation to destroy its client and end its work thread, after which tasks
 * committed to it are dropped.
 */
package com.oblatix.sdk.streamctrl;

import com.oblatix.sdk.streamctrl.impl.BusinessTypeEnum;
import com.oblatix.sdk.streamctrl.impl.StreamControlImplAbstract;
import com.oblatix.sdk.streamctrl.impl.StreamControlImplFactory;
import com.oblatix.sdk.streamctrl.impl.StreamControlImplForPlayback;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.util.LogUtil;

import java.util.Calendar;

/**
 * 流控类，支持预览/回放业务
 */
public class OblatixStreamController {

    private static final String TAG = OblatixStreamController.class.getSimpleName();

    /**
     * The single implementation behind this controller, chosen by business type at construction
     * and never replaced.
     */
    private StreamControlImplAbstract mControlImpl;

    private OblatixStreamController(BusinessTypeEnum businessType, String deviceSerial, int cameraNo) {
        LogUtil.i(TAG, "deviceSerial" + deviceSerial);
        LogUtil.i(TAG, "cameraNo" + cameraNo);
        // The factory picks the implementation from the business type, so later casts depend on
        // which factory method created this controller.
        mControlImpl = StreamControlImplFactory.createBy(businessType, deviceSerial, cameraNo);
        // init only posts its work and returns at once, so a failure it reports before
        // setMessageCallback is called finds no callback and is not delivered.
        mControlImpl.init();
    }

    /**
     * 创建预览流控类
     * @param deviceSerial 设备序列号
     * @param cameraNo 通道号
     * @return 流控类Controller
     */
    public static OblatixStreamController createForPreview(String deviceSerial, int cameraNo) {
        return new OblatixStreamController(BusinessTypeEnum.PREVIEW, deviceSerial, cameraNo);
    }

    /**
     * 创建回放流控类
     * @param deviceSerial 设备序列号
     * @param cameraNo 通道号
     * @return 流控类Controller
     */
    public static OblatixStreamController createForPlayback(String deviceSerial, int cameraNo) {
        return new OblatixStreamController(BusinessTypeEnum.PLAYBACK, deviceSerial, cameraNo);
    }

    /**
     * 销毁流控类对象
     */
    public void release() {
        // After this the implementation's work thread is quit, so the controller should not be
        // started again.
        mControlImpl.unInit();
    }

    /**
     * 设置数据回调
     *
     * @param cb 数据回调接口
     */
    public void setDataCallback(EscDataCallback cb) {
        mControlImpl.setDataCallback(cb);
    }

    /**
     * 设置消息回调
     *
     * @param cb 消息回调接口
     */
    public void setMessageCallback(EscMessageCallback cb) {
        mControlImpl.setMessageCallback(cb);
    }

    /**
     * 开始预览
     */
    public void startPreview() {
        // Preview and playback share the implementation's start and stop, so this call and
        // stopPreview do no business check of their own.
        mControlImpl.start();
    }

    /**
     * 停止预览
     */
    public void stopPreview() {
        mControlImpl.stop();
    }

    /**
     * 开始回放
     *
     * @param startTime 回放开始时间
     * @param stopTime 回放停止时间
     */
    public void startPlayback(Calendar startTime, Calendar stopTime) {
        // Valid only when the implementation is a StreamControlImplForPlayback; any other type
        // makes this cast throw ClassCastException.
        StreamControlImplForPlayback controlImpl = (StreamControlImplForPlayback) mControlImpl;
        // The time range is handed over before start is called.
        controlImpl.setPlaybackParam(startTime, stopTime);
        controlImpl.start();
    }

    /**
     * 开始回放
     *
     * @param deviceFile 录像文件对象
     */
    public void startPlayback(EZDeviceRecordFile deviceFile) {
        // Uses the record file's own start and stop times as the playback range.
        startPlayback(deviceFile.getStartTime(), deviceFile.getStopTime());
    }

    /**
     * 设置回放速率
     *
     * @param rate 回放速率
     * @param currentTimeOfOSD OSD时间
     */
    public void setPlaybackRate(EZConstants.EZPlaybackRate rate, String currentTimeOfOSD) {
        ((StreamControlImplForPlayback) mControlImpl).setPlaybackRate(rate, currentTimeOfOSD);
    }

    /**
     * 回放seek操作
     *
     * @param targetTime seek的目标时间
     */
    public void seek(Calendar targetTime) {
        ((StreamControlImplForPlayback) mControlImpl).seek(targetTime);
    }

    /**
     * 停止回放
     */
    public void stopPlayback() {
        // Stops through the same implementation stop as preview.
        mControlImpl.stop();
    }
}
