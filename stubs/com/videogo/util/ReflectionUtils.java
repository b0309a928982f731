// Stand-in for the camera-cloud SDK's JSON mapper: copies each JSON value into the object's field of the same name.
package com.videogo.util;

import org.json.JSONObject;

import java.lang.reflect.Field;

public class ReflectionUtils {
    public static void convJSONToObject(JSONObject json, Object obj) {
        for (Field f : obj.getClass().getDeclaredFields()) {
            if (!json.has(f.getName())) continue;
            try {
                f.setAccessible(true);
                Class<?> t = f.getType();
                if (t == int.class) f.setInt(obj, json.optInt(f.getName()));
                else if (t == long.class) f.setLong(obj, json.optLong(f.getName()));
                else if (t == boolean.class) f.setBoolean(obj, json.optBoolean(f.getName()));
                else if (t == String.class) f.set(obj, json.optString(f.getName()));
            } catch (IllegalAccessException e) {
                LogUtil.e("ReflectionUtils", e.toString());
            }
        }
    }
}
