/*
 * Saves and loads one RootConfigInfo per host through DataSerializationUtil, under the file name
 * "config_" plus the host id. A value is found only when getRootConfigInfo is called with the same
 * host id that was passed to saveRootConfigInfo.
 */
package com.pritatra.smarthome_G2.data.file;

import android.content.Context;

import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;

public class DataSerializationManager {

    private Context mContext;
    private DataSerializationUtil mFileUtil;

    public DataSerializationManager(Context context) {
        mContext = context;
        mFileUtil = new DataSerializationUtil(mContext);
    }

    private static boolean isFirst = true;

    public void clearAllCacheData() {
    }

    /**
     * 保存本地配置数据
     */
    public void saveRootConfigInfo(String hostId, RootConfigInfo data) {
        String fileName = "config_" + hostId;
        mFileUtil.save(fileName, data);
    }

    /**
     * 返回缓存
     */
    public RootConfigInfo getRootConfigInfo(String hostId) {
        // A null host id returns null before any file name is built.
        if (hostId == null) {
            return null;
        }
        String fileName = "config_" + hostId;

        try {
            // A missing object, a failed read and a stored object of another type that fails the
            // cast all end up returning null, so callers cannot tell these cases apart.
            Object obj = mFileUtil.readObject(fileName);
            if(obj==null) return null;
            RootConfigInfo rootConfigInfo = (RootConfigInfo) obj;
            return rootConfigInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
