/*
 * Turns one line of an infrared data file in assets into a hex command string. setCmdRowNumber
 * drives the pipeline: it reads the zero-based row from the subclass's asset path, cuts that row
 * between the first "{" and the first "}," into comma-separated fields, and builds a byte list.
 * The list holds a fixed header, the mode field, the last four fields and a trailing checksum
 * slot. Subclasses supply the path and the key and power commands, and can fill the checksum with
 * setupCommonCmdPart and render the list with assembleCmdData. These steps share mCmdMessageArray,
 * so setCmdRowNumber has to run first.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;

/**
 * 红外指令提供器，一般用于从不同的红外设备数据文件中读取设备指令信息，再结合其他参数转化成可用指令
 *
 */
public abstract class InfraredCmdProvider {

    private Context mContext;
    /**
     * -1 means no row has been chosen, and readSpecCmdRow returns null without opening the asset.
     */
    protected int cmdRowNumber = -1;
    protected String mCmdSourceSet;
    protected String[] mCmdSourceSetArray;
    protected ArrayList<Integer> mCmdMessageArray = new ArrayList<>();

    /**
     * 生构造器注入UI界面的Context，以便方便读取本地文件
     *
     * @param aContext
     */
    public InfraredCmdProvider(Context aContext) {
        this.mContext = aContext;
    }

    /**
     * 设置当前需使用的红外指令行,供其他Provider方法使用
     *
     * @param aRowNumber
     */
    public void setCmdRowNumber(int aRowNumber) {
        cmdRowNumber = aRowNumber;

        // Clearing the list first is needed because setupCmdMessageArray only appends; without it,
        // a second row's bytes would follow the first row's bytes.
        mCmdMessageArray.clear();

        refreshCmd();
        dissolveCmd();
        setupCmdMessageArray();
    }

    /**
     * 图形点击动作时获取指令
     *
     * @param aKeyIndex
     * @return
     */
    public abstract String getKeyMatchCmd(int aKeyIndex);

    /**
     * 设置电源开关动作是获取指令
     *
     * @return
     */
    public abstract String getMatchCmd();

    /**
     * 从当前指令行中分离出待组包的数字字符串片断词组,供setupCmdMessageArray(）方法来组成射频发送指令用
     *
     * @return void
     */
    protected void dissolveCmd() {
        // A missing row clears mCmdSourceSetArray, so setupCmdMessageArray then adds nothing.
        mCmdSourceSetArray = null;
        if (mCmdSourceSet != null) {
            /* 找到第一个{之后的位置，以及第一个},的位置，并以此为截取分界点 */
            int tBlockStartIndex = mCmdSourceSet.indexOf("{") + 1;
            int tBlockStopIndex = mCmdSourceSet.indexOf("},");

            /* 分离当前源指令，读取其中向射频发送的字符串片断 */
            String tCmdWord = mCmdSourceSet.substring(tBlockStartIndex, tBlockStopIndex);
            mCmdSourceSetArray = tCmdWord.split(","); /* 以逗号做为分隔符将指令读到数组中 */
        }
    }

    /**
     * 根据分离好的字符指令数组来组成可供射频发送的数字数组片断词组
     *
     * @return void
     */
    protected void setupCmdMessageArray() {
        int tArrayIndex;

        if (mCmdSourceSetArray == null) {
            return;
        }

        // Example: the fields "3,0,0,1,2,3,4" produce 0x30, 0, 3, 0, 0, then the last four fields
        // 1, 2, 3, 4, then a checksum slot of 0, which is ten entries.
        mCmdMessageArray.add(0x30); /* 48 - 暂时固定 */
        mCmdMessageArray.add(0); /* 0 - 暂时固定 */

        /* 设置红外文件头第3个Byte：遥控器的模式代码，如空调是3，风扇是4… >> 设备码 */
        mCmdMessageArray.add(Integer.decode(mCmdSourceSetArray[0]));

        /* 设置红外文件头第4、5个Byte：无用 >> 没用 */
        mCmdMessageArray.add(0);
        mCmdMessageArray.add(0);


        // The tail is read from length-4 upward, so a row needs at least four fields or the index
        // goes negative. With seven fields the reads start at index 3 and take indices 3 to 6.
        // Integer.decode accepts "0x", "#" and leading-zero octal forms as well as plain decimal.
        int tCmdArrayLen = mCmdSourceSetArray.length;

        /* 设置红外文件除去头的最后5个Byte */
        tArrayIndex = tCmdArrayLen - 4; /* 数组-4 >> D2的起始位置 */
        mCmdMessageArray.add(Integer.decode(mCmdSourceSetArray[tArrayIndex])); /*-4>> 时间D2 HCOUNTER*/
        tArrayIndex++;
        mCmdMessageArray.add(Integer.decode(mCmdSourceSetArray[tArrayIndex])); /*-3>> 时间D2 LCOUNTER*/
        tArrayIndex++;
        mCmdMessageArray.add(Integer.decode(mCmdSourceSetArray[tArrayIndex])); /*-2>> 时间D3 HCOUNTER*/
        tArrayIndex++;
        mCmdMessageArray.add(Integer.decode(mCmdSourceSetArray[tArrayIndex])); /*-1>> 时间D3 LCOUNTER*/
        // This placeholder is always the last entry, and setupCommonCmdPart overwrites it by
        // index.
        mCmdMessageArray.add(0); /* 数组最后1位，即0>>校验 固定写0，可由其它方法来填内写入验证码 */
    }


    /**
     * 将内部是ArrayList集合保存的字符数据块重组成单一String,供发送数据包用
     *
     * @return String
     */
    protected String assembleCmdData() {
        StringBuilder tCmdBuilder = new StringBuilder();

		/* For循环重组成单一String */
        for (Integer cmd : mCmdMessageArray) {
            // Each entry becomes two lowercase hex digits, so 48 gives "30" and 5 gives "05". The
            // earlier example would render as "3000030000010203043d" once its checksum is filled
            // in.
            tCmdBuilder.append(String.format("%02x", cmd));
        }

        return tCmdBuilder.toString();
    }

    /**
     * 设置红外指令公用组包部分：设置校验位。
     *
     * @return void
     */
    protected void setupCommonCmdPart() {
        // The list must not be empty. After a row failed to load, size()-1 is -1 and set throws.
        int tCheckBitIndex = mCmdMessageArray.size() - 1;
        // The sum excludes the last slot. In the example, 48+3+1+2+3+4 = 61, which is 0x3d after
        // masking to the low eight bits.
        int tCheckBit = calcuChecksum() & 0xff;
        mCmdMessageArray.set(tCheckBitIndex, tCheckBit);
    }


    /**
     * 返回红外数据文件在assets中的路径
     *
     * @return
     */
    protected abstract String getArcTableFilePath();

    /**
     * 从红外文件中读取原始红外指令
     */
    private void refreshCmd() {
        mCmdSourceSet = readSpecCmdRow();
    }

    /**
     * 从资源文件中按行数读取红外指令集合
     *
     * @return
     */
    private String readSpecCmdRow() {
        if (cmdRowNumber != -1) {
            AssetManager tManager = mContext.getAssets();
            InputStream tIS = null;

            try {

                String tArcTablePath = getArcTableFilePath();

                tIS = tManager.open(tArcTablePath);

                // The asset is reopened and scanned from its first line on every row change.
                String temp = readSpecLineFromStream(tIS, cmdRowNumber);
                if (temp == null) {
                    return null;
                }
                // A line that holds only whitespace falls through to the final return and is
                // treated like a missing row.
                temp = temp.trim();
                if (!TextUtils.isEmpty(temp)) {
                    return temp;
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (tIS != null) {
                    try {
                        tIS.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 从一个Stream中按行数读取
     *
     * @param aStream
     * @param aLineNumber
     * @return
     */
    private String readSpecLineFromStream(InputStream aStream, int aLineNumber) {

        /* 从流中读取目标信息 */
        String tLineString = null;
        InputStreamReader tIsr = new InputStreamReader(aStream);
        LineNumberReader tLnr = new LineNumberReader(tIsr);

        try {
            while ((tLineString = tLnr.readLine()) != null) {
                // After readLine, getLineNumber holds the count of lines read so far, so
                // subtracting 1 makes row 0 the first line. A row past the end leaves tLineString
                // null when the loop exits.
                int tLineNumber = tLnr.getLineNumber() - 1;

                if (tLineNumber == aLineNumber) {
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            tLineString = null;
        } finally {
            try {
                // Closing the reader chain also closes the asset stream underneath it.
                tLnr.close();
                tIsr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return tLineString;
    }


    /**
     * 计算原始指令的校验位，校验位是不包含最后一位的所有数字之和取低八位。
     *
     * @return int 当前校验位
     */
    private int calcuChecksum() {
        int tCalcuChecksum = 0;
        int tTotal = 0;
        int tArraySize = mCmdMessageArray.size();
        /*累加除了最后一位校验位之前的所有位*/
        for (int i = 0; i < tArraySize - 1; i++) {
            tTotal = mCmdMessageArray.get(i);
            tCalcuChecksum = tCalcuChecksum + tTotal;
        }
        return tCalcuChecksum;
    }
}
