// Stand-in for the camera-cloud SDK's stream parameter helper: checks the device on the cloud, then fills the engine's InitParam.
package com.videogo.stream;

import com.ez.stream.InitParam;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.model.ApiResponse;

public class EZStreamParamHelp {
    private final String deviceSerial;
    private final int cameraNo;
    private InitParam initParam;

    public EZStreamParamHelp(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public void readyParamInfo() throws BaseException {
        EzvizAPI.getInstance().get("/api/lapp/device/info?deviceSerial=" + deviceSerial, new ApiResponse());
    }

    public void updateCameraInfoEx() throws BaseException {
        initParam = new InitParam();
        initParam.szDevSerial = deviceSerial;
        initParam.iChannelNumber = cameraNo;
    }

    public InitParam getInitParam() {
        return initParam;
    }
}
