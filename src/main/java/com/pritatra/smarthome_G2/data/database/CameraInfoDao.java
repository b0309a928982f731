/*
 * Wraps an ORMLite dao for CameraInfo, obtained from the shared DatabaseHelper. queryAll, delete
 * and update pass SQLException to the caller. saveCarmera, updatePwd and deleteCamera print it and
 * carry on, and deleteCamera returns 0 in that case.
 */
package com.pritatra.smarthome_G2.data.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.pritatra.smarthome_G2.data.database.table.CameraInfo;

import java.sql.SQLException;
import java.util.List;

/**
 * The cameras the user added, one row per device id.
 */
public class CameraInfoDao {

    private Dao<CameraInfo, Integer> mDao;

    public CameraInfoDao(Context context) {
        mDao = DatabaseHelper.dao(context, CameraInfo.class);
    }

    public List<CameraInfo> queryAll() throws SQLException {
        return mDao.queryForAll();
    }

    /**
     * Stores the camera in place of any row with the same device id.
     */
    public void saveCarmera(CameraInfo cameraInfo) {
        // A failed delete is swallowed and returns 0, and the insert still runs.
        deleteCamera(cameraInfo.getDeviceId());
        try {
            mDao.create(cameraInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the row by its id field and returns the number of rows changed; update does the
     * same.
     */
    public int delete(CameraInfo cameraInfo) throws SQLException {
        return mDao.delete(cameraInfo);
    }

    public int update(CameraInfo cameraInfo) throws SQLException {
        return mDao.update(cameraInfo);
    }

    public void updatePwd(String deviceId, String pwd) {
        try {
            UpdateBuilder<CameraInfo, Integer> builder = mDao.updateBuilder();
            // SelectArg binds both values as query arguments instead of writing them into the SQL;
            // a device id with no row updates nothing.
            builder.updateColumnValue("pwd", new SelectArg(pwd)).where().eq("deviceId", new SelectArg(deviceId));
            builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the rows deleted.
     */
    public int deleteCamera(String deviceId) {
        try {
            DeleteBuilder<CameraInfo, Integer> builder = mDao.deleteBuilder();
            builder.where().eq("deviceId", new SelectArg(deviceId));
            return builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
