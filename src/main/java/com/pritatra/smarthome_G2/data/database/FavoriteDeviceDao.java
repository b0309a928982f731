/*
 * Stores favourite marks as (deviceId, hostMac) rows through an ORMLite DAO from DatabaseHelper.
 * Adding goes through isExists first, so this class adds a device at most once per host. Single
 * add and single delete post a FavEvent on the bus held by DataManager after the database call
 * returns without error. deleteAll removes a host's marks without posting, while saveList posts
 * once for each device it newly adds. SQL errors are printed and swallowed throughout; isExists
 * then answers false and getFavDeviceList an empty list.
 */
package com.pritatra.smarthome_G2.data.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.pritatra.smarthome_G2.data.database.table.FavoriteDevice;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.global.DataManager;
import com.pritatra.smarthome_G2.global.event.FavEvent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Favourite devices, kept per host.
 */
public class FavoriteDeviceDao {

    private Dao<FavoriteDevice, Integer> mDao;

    public FavoriteDeviceDao(Context context) {
        mDao = DatabaseHelper.dao(context, FavoriteDevice.class);
    }

    /**
     * True when at least one row matches both ids; a failed query reports false, so
     * saveFavoriteDevice then goes on to insert.
     */
    public boolean isExists(String deviceId, String hostMac) {
        try {
            return mDao.queryBuilder().where().eq("deviceId", new SelectArg(deviceId))
                    .and().eq("hostMac", new SelectArg(hostMac)).countOf() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void saveFavoriteDevice(DeviceInfo deviceInfo, String hostMac) {
        // An already favourited device returns here, with no insert and no event.
        if (isExists(deviceInfo.getId(), hostMac)) {
            return;
        }
        try {
            mDao.create(new FavoriteDevice(deviceInfo.getId(), hostMac));
            // Reached only when create did not throw, so listeners hear of the star after the row
            // exists.
            postFavEvent(deviceInfo.getId(), true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteFavriteDevice(String deviceId, String hostMac) {
        try {
            // Matching both columns keeps the same device's mark on any other host.
            DeleteBuilder<FavoriteDevice, Integer> builder = mDao.deleteBuilder();
            builder.where().eq("deviceId", new SelectArg(deviceId)).and().eq("hostMac", new SelectArg(hostMac));
            builder.delete();
            // The delete count is not checked, so the event is posted even when no row matched.
            postFavEvent(deviceId, false);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Tells the favourites tab (FavoriteMainFragment) that a device was starred or unstarred. */
    private static void postFavEvent(String deviceId, boolean isFav) {
        FavEvent event = new FavEvent();
        event.devId = deviceId;
        event.isFav = isFav;
        DataManager.getInstance().getBus().post(event);
    }

    public List<FavoriteDevice> getFavDeviceList(String hostMac) {
        try {
            return mDao.queryBuilder().where().eq("hostMac", new SelectArg(hostMac)).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Clears every mark of one host in one statement and posts no FavEvent.
     */
    public void deleteAll(String hostMac) {
        try {
            DeleteBuilder<FavoriteDevice, Integer> builder = mDao.deleteBuilder();
            builder.where().eq("hostMac", new SelectArg(hostMac));
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null entries (devices no longer in the config) are skipped.
     */
    public void saveList(String hostMac, List<DeviceInfo> list) {
        // Each non-null entry goes through saveFavoriteDevice, so stored ones are skipped and each
        // new one posts its own event; a null list throws NullPointerException.
        for (DeviceInfo deviceInfo : list) {
            if (deviceInfo != null) {
                saveFavoriteDevice(deviceInfo, hostMac);
            }
        }
    }
}
