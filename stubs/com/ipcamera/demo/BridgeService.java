// Stand-in for the P2P camera SDK's service: holds the app's listeners, to which NativeCaller hands the camera's replies.
package com.ipcamera.demo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BridgeService extends Service {
    static AddCameraInterface addCameraInterface;
    static CallBackMessageInterface callBackMessageInterface;
    static IpcamClientInterface ipcamClientInterface;

    public interface AddCameraInterface {
        void callBackSearchResultData(int cameraType, String strMac, String strName, String strDeviceID, String strIpAddr, int port);
    }

    public interface CallBackMessageInterface {
        void CallBackGetStatus(String did, String resultPbuf, int cmd);
    }

    public interface IpcamClientInterface {
        void BSMsgNotifyData(String did, int type, int param);

        void BSSnapshotNotify(String did, byte[] bImage, int len);

        void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3);

        void CameraStatus(String did, int status);
    }

    public static void setAddCameraInterface(AddCameraInterface i) {
        addCameraInterface = i;
    }

    public static void setCallBackMessage(CallBackMessageInterface i) {
        callBackMessageInterface = i;
    }

    public static void setIpcamClientInterface(IpcamClientInterface i) {
        ipcamClientInterface = i;
    }

    public static void searchResult(String mac, String name, String did, String ip, int port) {
        if (addCameraInterface != null) addCameraInterface.callBackSearchResultData(0, mac, name, did, ip, port);
    }

    public static void status(String did, int status) {
        if (ipcamClientInterface != null) ipcamClientInterface.BSMsgNotifyData(did, 0, status);
    }

    public static void message(String did, String text, int cmd) {
        if (callBackMessageInterface != null) callBackMessageInterface.CallBackGetStatus(did, text, cmd);
    }

    public static void snapshot(String did, byte[] image) {
        if (ipcamClientInterface != null) ipcamClientInterface.BSSnapshotNotify(did, image, image.length);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
