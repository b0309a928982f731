/*
 * Process-wide singleton that holds an Otto event bus and an in-memory map of names and parent ids
 * for devices, rooms, floors and buildings, plus a static helper for a persisted serial number.
 * Each setter builds a key from a fixed prefix and the id, then stores the value, or removes the
 * entry when the value is null. The matching getter rebuilds the same key, so a setter and its
 * getter must share one prefix. The map lives only in memory.
 */
package com.pritatra.smarthome_G2.global;

import android.content.Context;

import com.pritatra.smarthome_G2.data.sp.CommSpMgr;
import com.pritatra.smarthome_G2.utils.StringUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataManager {

    private Bus bus;
    /**
     * One map serves every kind of entry, told apart only by key prefix; for example
     * setRoomName("7", ...) stores under "room-7".
     */
    private Map<String, String> mCacheModifiedName;

    private DataManager() {
        // ThreadEnforcer.ANY lets code register with and post to the bus from any thread, not only
        // the main one.
        bus = new Bus(ThreadEnforcer.ANY);
        mCacheModifiedName = new ConcurrentHashMap<String, String>();
    }

    public static DataManager getInstance() {
        return SingletonHolder.INSTANE;
    }

    public Bus getBus() {
        return bus;
    }

    /**
     * INSTANE is created when this holder class is first loaded, that is on the first getInstance
     * call, and class loading runs that creation once.
     */
    private static class SingletonHolder {
        private static DataManager INSTANE = new DataManager();
    }

    public void setDiviceName(String deviceId, String name) {
        String key = "device-" + deviceId;
        // ConcurrentHashMap rejects null values, so a null name clears the entry instead, and the
        // getter then returns null.
        if (name == null) {
            mCacheModifiedName.remove(key);
        } else {
            mCacheModifiedName.put(key, name);
        }
    }

    public void setDeviceRommId(String deviceId, String roomid) {
        String key = "device-room-" + deviceId;
        if (roomid == null) {
            mCacheModifiedName.remove(key);
        } else {
            mCacheModifiedName.put(key, roomid);
        }
    }

    public void setRoomName(String roomId, String name) {
        String key = "room-" + roomId;
        if (name == null) {
            mCacheModifiedName.remove(key);
        } else {
            mCacheModifiedName.put(key, name);
        }
    }

    public void setRoomFloorId(String roomId, String floorId) {
        String key = "room_floorId-" + roomId;
        if (floorId == null) {
            mCacheModifiedName.remove(key);
        } else {
            mCacheModifiedName.put(key, floorId);
        }
    }

    public void setFloorName(String floorId, String name) {
        String key = "floor-" + floorId;
        if (name == null) {
            mCacheModifiedName.remove(key);
        } else {
            mCacheModifiedName.put(key, name);
        }
    }

    public void setBuildingName(String buildingId, String name) {
        String key = "build-" + buildingId;
        if (name == null) {
            mCacheModifiedName.remove(key);
        } else {
            mCacheModifiedName.put(key, name);
        }
    }

    /**
     * Returns null when nothing was set for this id or the entry was cleared; the same holds for
     * every getter below.
     */
    public String getDeviceName(String id) {
        String key = "device-" + id;
        String name = mCacheModifiedName.get(key);
        return name;
    }

    public String getRoomName(String id) {
        String key = "room-" + id;
        String name = mCacheModifiedName.get(key);
        return name;
    }

    public String getRoomFloorId(String id) {
        String key = "room_floorId-" + id;
        String name = mCacheModifiedName.get(key);
        return name;
    }

    public String getFloorName(String id) {
        String key = "floor-" + id;
        String name = mCacheModifiedName.get(key);
        return name;
    }

    public String getBuildingName(String id) {
        String key = "build-" + id;
        String name = mCacheModifiedName.get(key);
        return name;
    }


    public String getDeviceRoomId(String id) {
        String key = "device-room-" + id;
        String name = mCacheModifiedName.get(key);
        return name;
    }


    // Returns the stored serial number, generating and saving a new one if it is missing or not 12 characters long
    public static String getSerialNo(Context context) {
        String no = CommSpMgr.getSerialNo(context);
        // For example, a stored "A1B2" has length 4, so a new value is generated and saved over
        // it; any 12-character stored value is returned unchanged, even if it is not hex.
        if (StringUtils.isEmpty(no) || no.length() != 12) {
            no = generateSerialNo();
            CommSpMgr.saveSerialNo(context, no);
        }
        return no;
    }

    private static final String HEX = "0123456789ABCDEF";

    private static String generateSerialNo() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 12; i++) {
            // Math.random() lies in [0, 1), so the product truncates to 0..15, which is always a
            // valid index into HEX; 0.97 * 16 = 15.52 gives 15, that is 'F'.
            int random = (int) (Math.random() * 16);
            sb.append(HEX.charAt(random));
        }
        return sb.toString();
    }
}
