/*
 * Builds and serves one shared catalogue of room images. Each entry is a RoomImageInfo holding a
 * lookup key, a localized name and a default and a selected drawable id. getInstance creates the
 * single instance on its first call, and the constructor fills a HashMap through ensureInit.
 * Afterwards callers look up an entry by its key or copy all entries into a list. Nothing in this
 * class changes the map after filling, so every lookup reads the same sixteen entries.
 */
package com.pritatra.smarthome_G2.ui.setting.entities;

import android.content.Context;

import com.pritatra.smarthome_G2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomImageManager {
    /**
     * Shared instance, created lazily in getInstance under the class lock.
     */
    private static RoomImageManager INSTANCE = null;

    private Map<String, RoomImageInfo> mImgMap;
    private Context context;

    /**
     * Synchronized on the class, so two threads making the first call at once cannot build two
     * instances. The context from that first call is kept and used to resolve names; any context
     * passed later is ignored.
     */
    public synchronized static RoomImageManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new RoomImageManager(context);
        }
        return INSTANCE;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private RoomImageManager(Context context) {
        this.context = context;
        mImgMap = new HashMap<>();
        ensureInit();
    }

    /**
     * Returns at once when the map already holds entries, so repeat calls neither rebuild nor
     * duplicate it. Only an empty map triggers filling.
     */
    public void ensureInit() {
        if (mImgMap.size() > 0) {
            return;
        }

        // Each block creates a fresh RoomImageInfo, because reusing one object would leave every
        // key pointing at the last values. Names are read through context.getString at fill time,
        // so they keep the locale of that moment.
        RoomImageInfo data = new RoomImageInfo();
        data.name = context.getString(R.string.room_bar);
        data.key = "bar_default_icon";
        data.defaultResId = R.drawable.counter_default_icon;
        data.selectedResId = R.drawable.counter_pressed_icon;
        // Entries are keyed by data.key, so a key stored elsewhere must match these strings
        // exactly, including spaces and case. A repeated key would replace the earlier entry.
        mImgMap.put(data.key, data);

        data = new RoomImageInfo();
        data.name = context.getString(R.string.room_maid_room);
        data.key = "maid room_default_icon";
        data.defaultResId = R.drawable.nancy_room_default_icon;
        data.selectedResId = R.drawable.nancy_room_pressed_icon;
        mImgMap.put(data.key, data);

        data = new RoomImageInfo();
        data.name = context.getString(R.string.room_car_garage);
        data.key = "car garage_default_icon";
        data.defaultResId = R.drawable.carbarn_default_icon;
        data.selectedResId = R.drawable.carbarn_pressed_icon;
        mImgMap.put(data.key, data);

        data = new RoomImageInfo();
        data.name = context.getString(R.string.room_kitchen);
        data.key = "kitchen_default_icon";
        data.defaultResId = R.drawable.cooking_room_default_icon;
        data.selectedResId = R.drawable.cooking_room_selected_icon;
        mImgMap.put(data.key, data);

        data = new RoomImageInfo();
        data.name = context.getString(R.string.room_guest_room);
        data.key = "guest room_default_icon";
        data.defaultResId = R.drawable.second_living_room_defaulit_icon;
        data.selectedResId = R.drawable.second_living_room_selected_icon;
        mImgMap.put(data.key, data);

        data = new RoomImageInfo();
        data.name = context.getString(R.string.room_basement);
        data.key = "basement_default_icon";
        data.defaultResId = R.drawable.staircase_default_icon;
        data.selectedResId = R.drawable.staircase_pressed_icon;
        mImgMap.put(data.key, data);

        data = new RoomImageInfo();
        data.name = context.getString(R.string.room_baby_room);
        data.key = "baby_room_default";
        data.defaultResId = R.drawable.baby_room_default_icon;
        data.selectedResId = R.drawable.baby_room_selected_icon;
        mImgMap.put(data.key, data);

        data = new RoomImageInfo();
        data.name = context.getString(R.string.room_entrance);
        data.key = "entrance_default_icon";
        data.defaultResId = R.drawable.outdoor_default_icon;
        data.selectedResId = R.drawable.outdoor_pressed_icon;
        mImgMap.put(data.key, data);

        data = new RoomImageInfo();
        data.name = context.getString(R.string.room_parlor);
        data.key = "parlor_default_icon";
        data.defaultResId = R.drawable.parlor_default_icon;
        data.selectedResId = R.drawable.parlor_selected_icon;
        mImgMap.put(data.key, data);

        data = new RoomImageInfo();
        data.name = context.getString(R.string.room_roof);
        data.key = "roof_default_icon";
        data.defaultResId = R.drawable.balcony_default_icon;
        data.selectedResId = R.drawable.balcony_pressed_icon;
        mImgMap.put(data.key, data);

        data = new RoomImageInfo();
        data.name = context.getString(R.string.room_hallway);
        data.key = "hallway_default_icon";
        data.defaultResId = R.drawable.hallway_default_icon;
        data.selectedResId = R.drawable.hallway_selected_icon;
        mImgMap.put(data.key, data);

        data = new RoomImageInfo();
        data.name = context.getString(R.string.room_balcony);
        data.key = "balcony_default_icon";
        data.defaultResId = R.drawable.veranda_default_icon;
        data.selectedResId = R.drawable.veranda_pressed_icon;
        mImgMap.put(data.key, data);

        data = new RoomImageInfo();
        data.name = context.getString(R.string.room_dressing_room);
        data.key = "dressing room_default_icon";
        data.defaultResId = R.drawable.cloakroom_default_icon;
        data.selectedResId = R.drawable.cloakroom_pressed_icon;
        mImgMap.put(data.key, data);

        data = new RoomImageInfo();
        data.name = context.getString(R.string.room_bathroom);
        data.key = "bathroom_default_icon";
        data.defaultResId = R.drawable.bathroom_default_icon;
        data.selectedResId = R.drawable.bathroom_selected_icon;
        mImgMap.put(data.key, data);

        data = new RoomImageInfo();
        data.name = context.getString(R.string.room_master);
        data.key = "master room_default_icon";
        data.defaultResId = R.drawable.living_room_default_icon;
        data.selectedResId = R.drawable.living_room_selected_icon;
        mImgMap.put(data.key, data);

        data = new RoomImageInfo();
        data.name = context.getString(R.string.room_dining);
        data.key = "dining_room";
        data.defaultResId = R.drawable.dinning_room_default_icon;
        data.selectedResId = R.drawable.dinning_room_selected_icon;
        mImgMap.put(data.key, data);
    }

    /**
     * Returns null for any key not in the map, for example "kitchen" instead of
     * "kitchen_default_icon", so callers must check the result before use.
     */
    public RoomImageInfo getSceneImageByKey(String key) {
        return mImgMap.get(key);
    }

    public List<RoomImageInfo> getImageList() {
        // Builds a new list on each call, so callers can reorder or trim it without touching the
        // map. The RoomImageInfo objects inside it are still the shared ones.
        List<RoomImageInfo> list = new ArrayList<>();
        // Order follows HashMap iteration and is not the order in which ensureInit added the
        // entries.
        for (Map.Entry<String, RoomImageInfo> entry : mImgMap.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }
}
