// Stand-in for the camera-cloud SDK's error: a message and the cloud's error code.
package com.videogo.exception;

public class BaseException extends Exception {
    private final int errorCode;

    public BaseException(String msg, int errorCode) {
        super(msg);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
