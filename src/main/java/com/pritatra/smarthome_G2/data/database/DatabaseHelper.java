/*
 * Opens smarthome.db through ORMLite and hands out daos for its tables. getHelper keeps one helper
 * for the application context and builds a new one only when called with a different application
 * context. dao goes through getHelper and rethrows SQLException as IllegalStateException. onCreate
 * creates the four tables when the database file is first created.
 */
package com.pritatra.smarthome_G2.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.pritatra.smarthome_G2.data.database.table.CameraInfo;
import com.pritatra.smarthome_G2.data.database.table.FavoriteDevice;
import com.pritatra.smarthome_G2.data.database.table.LuxconHostInfo;
import com.pritatra.smarthome_G2.data.entities.WarningInfo;

import java.sql.SQLException;

/**
 * The app's database: hosts, favourite devices, cameras and warnings. One helper per application.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "smarthome.db";
    /**
     * Version passed to the open helper; SQLite calls onUpgrade when an existing file has an older
     * version.
     */
    private static final int DB_VERSION = 1;
    private static DatabaseHelper sHelper;
    private final Context mContext;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    /**
     * Synchronized so that two threads calling at once can't build two helpers.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        // Only the application context is stored, so an activity passed in is never held by the
        // static field.
        Context app = context.getApplicationContext();
        if (sHelper == null || sHelper.mContext != app) {
            sHelper = new DatabaseHelper(app);
        }
        return sHelper;
    }

    /**
     * The dao of a table; a table that can't be mapped is a build fault, so it isn't checked.
     */
    public static <T> Dao<T, Integer> dao(Context context, Class<T> clazz) {
        try {
            return getHelper(context).getDao(clazz);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // An exception stops the remaining tables and is rethrown unchecked, which makes
            // opening the database fail.
            TableUtils.createTable(connectionSource, LuxconHostInfo.class);
            TableUtils.createTable(connectionSource, FavoriteDevice.class);
            TableUtils.createTable(connectionSource, CameraInfo.class);
            TableUtils.createTable(connectionSource, WarningInfo.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
