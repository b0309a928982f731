/*
 * Builds infrared command strings for a projector remote from a per-model code table. Each command
 * method copies two entries from mCmdSourceSetArray into slots 3 and 4 of mCmdMessageArray, using
 * an odd index and the even index after it. It then has the parent set up the common part and
 * assemble the final string. getKeyMatchCmd turns a numeric key into one of those methods, and
 * getMatchCmd uses the power-on command. Every call overwrites the same two slots, so one command
 * must be assembled and returned before the next one is started.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.projection;

import android.content.Context;

import com.pritatra.smarthome_G2.ui.function.elec.infrared.InfraredCmdProvider;

/**
 * Adds only the projector table path and the index pairs for each command. The shared arrays,
 * setupCommonCmdPart and assembleCmdData come from InfraredCmdProvider.
 */
public class ProjectionCmdProvider extends InfraredCmdProvider
{

    /**
     * The context is only forwarded to the parent constructor.
     */
    public ProjectionCmdProvider(Context aContext)
    {
        super(aContext);
    }

    /**
     * For this device type, matching uses the power-on code, so it produces the same string as
     * getPowerOnCmd.
     */
    @Override
    public String getMatchCmd()
    {
        return getPowerOnCmd();
    }

    /**
     * 获取按键匹配命令
     * 
     * @param aKey
     * @return
     */
    @Override
    public String getKeyMatchCmd(int aKey)
    {
        // Each case returns the key's command; an unknown key gets power on.
        switch (aKey)
        {
            // Keys 0 to 19 each map to exactly one command. The order of the cases does not
            // matter, because every case returns.
            case 0:
                return getPowerOnCmd();
            case 2:
                return getComputerCmd();
        /** 设置 */
            case 1:
                return getMenuCmd();
            /** 视频 */
            case 3:
                return getVideoCmd();
            case 4:
                return getSourceCmd();
            case 5:
                return getAutoCmd();
            case 6:
                return getPauseCmd();
            case 7:
                return getMuteCmd();
            case 8:
                return getBackCmd();
            case 9:
                return getVolumeDownCmd();
            case 10:
                return getVolumeUpCmd();
            case 11:
                return getPictureDownCmd();
            case 12:
                return getPictureUpCmd();
            case 13:
                // Key 13 calls getFocusUpDown, which reads entries 13 and 14 (the zoom-minus
                // pair). Key 14 calls getFocusUpCmd, which reads entries 11 and 12.
                return getFocusUpDown();
            case 14:
                return getFocusUpCmd();
            case 15:
                return getLeftCmd();
            case 16:
                return getUpCmd();
            case 17:
                return getRightCmd();
            case 18:
                return getDownCmd();
            case 19:
                return getOkCmd();
            default:
                break;
        }
        return getPowerOnCmd();
    }

    /**
     * Only names the projector table file; the parent decides how the file is opened and read.
     */
    @Override
    protected String getArcTableFilePath()
    {
        return "infrared/touyingyi/arc_table.json";
    }

    /**
     * 投影仪开机
     * 
     * @return
     */
    public String getPowerOnCmd()
    {
        // Entries 1 and 2 hold the power-on codes; this class never reads entry 0. Integer.decode
        // accepts decimal, 0x or # hex, or leading-zero octal text. It throws
        // NumberFormatException on anything else, so a malformed table entry fails here.
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[1]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[2]));
        // Slots 3 and 4 must be written before the common part is set up and the string assembled.
        // Otherwise the assembly would use whatever codes the previous call left in those slots.
        super.setupCommonCmdPart();
        return super.assembleCmdData();
    }

    /**
     * 投影仪关机
     * 
     * @return
     */
    public String getPowerOffCmd()
    {
        // Entries 3 and 4 give power-off. No key number in getKeyMatchCmd leads here, so it is
        // reached only by a direct call.
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[3]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[4]));
        super.setupCommonCmdPart();
        return super.assembleCmdData();
    }

    /**
     * 电脑源
     * 
     * @return
     */
    public String getComputerCmd()
    {
        // The pattern continues at two entries per command: the computer source is the third
        // command and reads 5 and 6. In general, command n in table order reads entries 2n-1 and
        // 2n.
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[5]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[6]));
        super.setupCommonCmdPart();
        return super.assembleCmdData();
    }

    /**
     * 视频源
     * 
     * @return
     */
    public String getVideoCmd()
    {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[7]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[8]));
        super.setupCommonCmdPart();
        return super.assembleCmdData();
    }

    /**
     * 输入源
     * 
     * @return
     */
    public String getSourceCmd()
    {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[9]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[10]));
        super.setupCommonCmdPart();
        return super.assembleCmdData();
    }

    /**
     * 变焦+
     * 
     * @return
     */
    public String getFocusUpCmd()
    {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[11]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[12]));
        super.setupCommonCmdPart();
        return super.assembleCmdData();
    }

    /**
     * 变焦-
     * 
     * @return
     */
    public String getFocusUpDown()
    {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[13]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[14]));
        super.setupCommonCmdPart();
        return super.assembleCmdData();
    }

    /**
     * 图片+
     * 
     * @return
     */
    public String getPictureUpCmd()
    {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[15]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[16]));
        super.setupCommonCmdPart();
        return super.assembleCmdData();
    }

    /**
     * 图片-
     * 
     * @return
     */
    public String getPictureDownCmd()
    {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[17]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[18]));
        super.setupCommonCmdPart();
        return super.assembleCmdData();
    }

    /**
     * 菜单
     * 
     * @return
     */
    public String getMenuCmd()
    {
        // Menu is the tenth command in table order, so it reads 2×10-1 = 19 and 2×10 = 20. Key 1
        // in getKeyMatchCmd lands here.
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[19]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[20]));
        super.setupCommonCmdPart();
        return super.assembleCmdData();
    }

    /**
     * OK
     * 
     * @return
     */
    public String getOkCmd()
    {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[21]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[22]));
        super.setupCommonCmdPart();
        return super.assembleCmdData();
    }

    /**
     * 上
     * 
     * @return
     */
    public String getUpCmd()
    {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[23]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[24]));
        super.setupCommonCmdPart();
        return super.assembleCmdData();
    }

    /***
     * 左
     * 
     * @return
     */
    public String getLeftCmd()
    {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[25]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[26]));
        super.setupCommonCmdPart();
        return super.assembleCmdData();
    }

    /**
     * 右
     * 
     * @return
     */
    public String getRightCmd()
    {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[27]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[28]));
        super.setupCommonCmdPart();
        return super.assembleCmdData();
    }

    /**
     * 下
     * 
     * @return
     */
    public String getDownCmd()
    {
        // Down is the fifteenth command and reads entries 29 and 30. Key 18 maps here.
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[29]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[30]));
        super.setupCommonCmdPart();
        return super.assembleCmdData();
    }

    /**
     * 返回
     * 
     * @return
     */
    public String getBackCmd()
    {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[31]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[32]));
        super.setupCommonCmdPart();
        return super.assembleCmdData();
    }

    /**
     * 音量+
     * 
     * @return
     */
    public String getVolumeUpCmd()
    {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[33]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[34]));
        super.setupCommonCmdPart();
        return super.assembleCmdData();
    }

    /**
     * 音量-
     * 
     * @return
     */
    public String getVolumeDownCmd()
    {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[35]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[36]));
        super.setupCommonCmdPart();
        return super.assembleCmdData();
    }

    /**
     * 静音
     * 
     * @return
     */
    public String getMuteCmd()
    {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[37]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[38]));
        super.setupCommonCmdPart();
        return super.assembleCmdData();
    }

    /**
     * 自动同步
     * 
     * @return
     */
    public String getAutoCmd()
    {
        // Auto sync reads entries 39 and 40, and key 5 maps here.
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[39]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[40]));
        super.setupCommonCmdPart();
        return super.assembleCmdData();
    }

    /**
     * 暂停
     * 
     * @return
     */
    public String getPauseCmd()
    {
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[41]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[42]));
        super.setupCommonCmdPart();
        return super.assembleCmdData();
    }

    /**
     * 灯光控制
     * 
     * @return
     */
    public String getLightCmd()
    {
        // The light command reads the highest indices, 43 and 44, so the table must hold at least
        // 45 entries for this call not to throw. Like power-off, no key number maps to it.
        mCmdMessageArray.set(3, Integer.decode(mCmdSourceSetArray[43]));
        mCmdMessageArray.set(4, Integer.decode(mCmdSourceSetArray[44]));
        super.setupCommonCmdPart();
        return super.assembleCmdData();
    }

}
