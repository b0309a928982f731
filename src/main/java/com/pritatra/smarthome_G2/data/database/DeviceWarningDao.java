/*
 * Wraps an ORMLite DAO over WarningInfo rows, obtained once in the constructor from
 * DatabaseHelper, and scopes reads and inserts by gateway MAC. save checks each incoming warning
 * against stored rows by hostMac, deviceId and tick together before inserting, so replaying the
 * same list adds nothing. save and queryAllWarningList print and swallow SQL errors, while countOf
 * and delete pass them to the caller.
 */
package com.pritatra.smarthome_G2.data.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.pritatra.smarthome_G2.data.entities.WarningInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Device warnings read from the gateways, kept per host.
 */
public class DeviceWarningDao {

    private Dao<WarningInfo, Integer> mDao;

    public DeviceWarningDao(Context context) {
        mDao = DatabaseHelper.dao(context, WarningInfo.class);
    }

    /**
     * Stores the host's warnings that aren't stored yet (the gateway sends its whole list on every
     * connect); returns the rows added.
     */
    public int save(String hostMac, List<WarningInfo> list) {
        int count = 0;
        try {
            for (WarningInfo info : list) {
                // A warning counts as stored only when one row matches on host, device and tick
                // together; SelectArg binds each value as a query parameter instead of pasting it
                // into the SQL text.
                long stored = mDao.queryBuilder().where().eq("hostMac", new SelectArg(hostMac))
                        .and().eq("deviceId", new SelectArg(info.getDeviceId()))
                        .and().eq("tick", new SelectArg(info.getTick())).countOf();
                if (stored == 0) {
                    // The caller's own object gets the host stamped on it before insert, so the
                    // list passed in is modified.
                    info.setHostMac(hostMac);
                    // create returns the rows inserted, so a list of 5 warnings of which 3 are
                    // already stored returns 2.
                    count += mDao.create(info);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * The host's warnings, newest first.
     */
    public List<WarningInfo> queryAllWarningList(String hostMac) {
        try {
            // orderBy with false sorts tick descending; on an error the caller gets an empty list,
            // never null.
            return mDao.queryBuilder().orderBy("tick", false).where().eq("hostMac", new SelectArg(hostMac)).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public long countOf() throws SQLException {
        return mDao.countOf();
    }

    public int delete(WarningInfo info) throws SQLException {
        return mDao.delete(info);
    }
}
