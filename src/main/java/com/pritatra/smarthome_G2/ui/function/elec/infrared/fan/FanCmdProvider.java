/*
 * Builds infrared command strings for the fan remote's keys on top of InfraredCmdProvider. Each
 * cmdOf method copies two entries of the inherited mCmdSourceSetArray into slots 3 and 4 of the
 * inherited mCmdMessageArray. It then lets the base class fill the common part and assemble the
 * final string. getKeyMatchCmd maps FanKeyData ids onto those methods, and FanController calls
 * them directly. Every call overwrites the same two slots of one shared list, so the assembled
 * result reflects only the key of the most recent call.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.fan;

import android.content.Context;

import com.pritatra.smarthome_G2.ui.function.elec.infrared.InfraredCmdProvider;

public class FanCmdProvider extends InfraredCmdProvider
{
    public FanCmdProvider(Context context)
    {
        super(context);
    }
    
    @Override
    protected String getArcTableFilePath()
    {
        return "infrared/fan/arc_table.json";
    }
    
    @Override
    public String getMatchCmd()
    {
        return cmdOfPower();
    }
    
    @Override
    public String getKeyMatchCmd(int aKeyId)
    {
        switch (aKeyId)
        {
            case FanKeyData.KEY_POWER:
                return cmdOfPower();

            case FanKeyData.KEY_COOL:
                return cmdOfCool();
                
            case FanKeyData.KEY_ANION:
                return cmdOfCool();

            case FanKeyData.KEY_LIGHT:
                return cmdOfLight();

            case FanKeyData.KEY_SHAKE:
                return cmdOfShake();

            case FanKeyData.KEY_SPEED_LOW:
                return cmdOfLowSpeed();
                
            case FanKeyData.KEY_SPEED_MIDDLE:
                return cmdOfMiddleSpeed();
                
            case FanKeyData.KEY_SPEED_HIGHT:
                return cmdOfHighSpeed();
                
            case FanKeyData.KEY_SLEEP:
                return cmdOfSleep();
        }
        
        return null;
    }
    
    /**
     * 电源键命令
     */
    String cmdOfPower()
    {
        // Integer.decode accepts decimal, 0x or # hex and leading-zero octal text, so an entry
        // "0x1A" becomes 26, and an unparsable entry throws NumberFormatException. Slots 3 and 4
        // must be written before setupCommonCmdPart and assembleCmdData, so the assembled string
        // carries this key's pair.
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[1]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[2]));
        super.setupCommonCmdPart();
        return super.assembleCmdData();
    }
    
    /**
     * 冷风键
     */
    String cmdOfCool()
    {
        // Same three steps as power, with source pair 35 and 36.
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[35]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[36]));
        super.setupCommonCmdPart();
        return super.assembleCmdData();
    }
    
    /**
     * 灯键
     * @return 命令
     */
    public String cmdOfLight()
    {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[11]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[12]));
        super.setupCommonCmdPart();
        return super.assembleCmdData();
    }

    /**
     * 摇头键
     */
    public String cmdOfShake()
    {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[5]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[6]));
        super.setupCommonCmdPart();
        return super.assembleCmdData();
    }

    /**
     * 弱风键
     */
    public String cmdOfLowSpeed()
    {
        // The three speed keys use consecutive source pairs, 39-40, 41-42 and 43-44, in low,
        // middle, high order.
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[39]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[40]));
        super.setupCommonCmdPart();
        return super.assembleCmdData();
    }

    /**
     * 中风键
     */
    public String cmdOfMiddleSpeed()
    {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[41]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[42]));
        super.setupCommonCmdPart();
        return super.assembleCmdData();
    }
    
    /**
     * 强风键
     */
    public String cmdOfHighSpeed()
    {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[43]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[44]));
        super.setupCommonCmdPart();
        return super.assembleCmdData();
    }
    
    /**
     * 睡眠模式
     */
    public String cmdOfSleep()
    {
        // Sleep reads pair 33-34, just before the cool pair 35-36.
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[33]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[34]));
        super.setupCommonCmdPart();
        return super.assembleCmdData();
    }
}
