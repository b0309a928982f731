/*
 * Keeps the gateways the user added in the host table through an ORMLite DAO and finds them by
 * MAC. saveOrUpdate looks the row up with isExists and then either inserts a new row or rewrites
 * the password of the found one, so writes through it keep one row per MAC. Lookup, save and
 * delete print and swallow SQL errors and return null or 0; queryAll throws them instead.
 */
package com.pritatra.smarthome_G2.data.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.pritatra.smarthome_G2.data.database.table.LuxconHostInfo;

import java.sql.SQLException;
import java.util.List;

/**
 * The gateways the user added, one row per MAC.
 */
public class HostInfoDao {

    private Dao<LuxconHostInfo, Integer> mDao;

    public HostInfoDao(Context context) {
        mDao = DatabaseHelper.dao(context, LuxconHostInfo.class);
    }

    public List<LuxconHostInfo> queryAll() throws SQLException {
        return mDao.queryForAll();
    }

    /**
     * The row of this MAC, or null.
     */
    public LuxconHostInfo isExists(String mac) {
        try {
            // queryForFirst gives null when nothing matches.
            return mDao.queryBuilder().where().eq("mac", new SelectArg(mac)).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds the host or sets its password; returns the rows changed.
     */
    public int saveOrUpdate(String mac, String pwd) {
        try {
            // A lookup that failed also returns null, which sends this call down the create
            // branch.
            LuxconHostInfo host = isExists(mac);
            if (host == null) {
                return mDao.create(new LuxconHostInfo(mac, pwd));
            }
            host.setPassword(pwd);
            // update rewrites the found row by its generated id and returns the rows changed, 1
            // when it still exists.
            return mDao.update(host);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int deleteHost(String mac) {
        try {
            DeleteBuilder<LuxconHostInfo, Integer> builder = mDao.deleteBuilder();
            builder.where().eq("mac", new SelectArg(mac));
            // Returns the rows removed, 0 for a MAC that has no row.
            return builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
