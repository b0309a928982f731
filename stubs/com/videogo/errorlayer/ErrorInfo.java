// Stand-in for the camera-cloud SDK's mapped error.
package com.videogo.errorlayer;

public class ErrorInfo {
    public int errorCode;
    public String description;
}
