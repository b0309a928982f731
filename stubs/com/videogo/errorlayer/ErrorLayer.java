// Stand-in for the camera-cloud SDK's error mapping: the module's code is passed on as it is.
package com.videogo.errorlayer;

public class ErrorLayer {
    public static ErrorInfo getErrorLayer(int module, int code) {
        ErrorInfo info = new ErrorInfo();
        info.errorCode = code;
        info.description = "module " + module + " error " + code;
        return info;
    }
}
