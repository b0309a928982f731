/*
 * Sends fan key commands for one device. Each key method asks the FanCmdProvider for the assembled
 * command string and passes it, with the device id, to TransparentDataHelper.sendMessage,
 * returning that call's boolean. setDeviceId and setCmdProvider must both be called before any key
 * method, because mCmdProvider is dereferenced without a check.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.fan;

import android.content.Context;

import com.pritatra.smarthome_G2.ui.function.elec.TransparentDataHelper;

class FanController
{
    private Context mContext;
    private String mDeviceId;
    private FanCmdProvider mCmdProvider;

    FanController(Context context)
    {
        mContext = context;
    }
    
    /**
     * Every key method goes through this single send path, so how and where commands are delivered
     * is decided only here.
     */
    private boolean sendControlCmd(String tCmd)
    {
        return TransparentDataHelper.sendMessage(mContext, mDeviceId, tCmd);
    }

    public void setDeviceId(String aDeviceId)
    {
        mDeviceId = aDeviceId;
    }

    public void setCmdProvider(FanCmdProvider aProvider)
    {
        mCmdProvider = aProvider;
    }

    public boolean keyOfPower()
    {
        return sendControlCmd(mCmdProvider.cmdOfPower());
    }

    public boolean keyOfCool()
    {
        return sendControlCmd(mCmdProvider.cmdOfCool());
    }
    
    public boolean keyOfLight()
    {
        return sendControlCmd(mCmdProvider.cmdOfLight());
    }

    public boolean keyOfShake()
    {
        return sendControlCmd(mCmdProvider.cmdOfShake());
    }

    public boolean keyOfLowSpeed()
    {
        return sendControlCmd(mCmdProvider.cmdOfLowSpeed());
    }

    public boolean keyOfMiddleSpeed()
    {
        return sendControlCmd(mCmdProvider.cmdOfMiddleSpeed());
    }
    
    public boolean keyOfHighSpeed()
    {
        return sendControlCmd(mCmdProvider.cmdOfHighSpeed());
    }
    
    public boolean keyOfSleep()
    {
        return sendControlCmd(mCmdProvider.cmdOfSleep());
    }
}
