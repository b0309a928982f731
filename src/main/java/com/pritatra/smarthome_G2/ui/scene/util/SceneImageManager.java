/*
 * Builds and serves a fixed table of scene icons, mapping a string key to a SceneImageInfo that
 * holds a localized name and four drawable ids. getInstance lazily creates one shared instance
 * under the class lock, and the constructor fills the map through ensureInit, so the table is
 * complete before any caller receives it. Lookups go through getSceneImageByKey, which
 * getSecurityImageInfo uses for the alarm entry, and getImageList copies every value into a new
 * list.
 */
package com.pritatra.smarthome_G2.ui.scene.util;

import android.content.Context;

import com.pritatra.smarthome_G2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneImageManager {
	/**
	 * Created on the first getInstance call and never reset by this class.
	 */
	private static SceneImageManager INSTANCE = null;
	/**
	 * Read only to fetch string resources while the table is built.
	 */
	private Context context;
	/**
	 * Keyed by SceneImageInfo.key, and holds fifteen entries with distinct keys once initialized.
	 */
	private Map<String,SceneImageInfo> mImgMap;
	/**
	 * Only the first call's context is kept, and later calls return the existing instance and
	 * ignore their argument. The synchronized keyword stops two threads from each creating an
	 * instance.
	 */
	public static synchronized SceneImageManager getInstance(Context context){
		if(INSTANCE == null){
			INSTANCE = new SceneImageManager(context);
		}
		
		return INSTANCE;
	}
	private SceneImageManager(Context context){
		this.context = context;
		mImgMap = new HashMap<>();
		ensureInit();
	}
	/**
	 * Returns at once when the map already has entries, and because the constructor calls it,
	 * later calls do nothing. Names come from context.getString at build time, so they keep the
	 * language that was active when the table was first built.
	 */
	public void ensureInit(){
		if(mImgMap.size() > 0){
			return;
		}
		// Each block fills a fresh SceneImageInfo and puts it before data is pointed at the next
		// new object, so no two entries share an instance.
		SceneImageInfo data = new SceneImageInfo();
		data.name = context.getString(R.string.sec);
		data.key = "alarm_default_icon";
		data.defaultResId = R.drawable.alarm_default_icon;
		data.selectedResId = R.drawable.alarm_selected_icon;
		data.smallDefaultResId = R.drawable.alarm_small_original_icon;
		data.samllSelectedResId = R.drawable.alarm_small_selected_icon;
		mImgMap.put(data.key, data);
		
		data = new SceneImageInfo();
		data.name = context.getString(R.string.scene_home);
		data.key = "home_default_icon";
		data.defaultResId = R.drawable.home_default_icon;
		data.selectedResId = R.drawable.home_selected_icon;
		data.smallDefaultResId = R.drawable.home_small_default_icon;
		data.samllSelectedResId = R.drawable.home_small_selected_icon;
		mImgMap.put(data.key, data);
		
		data = new SceneImageInfo();
		data.name = context.getString(R.string.scene_visitor);
		data.key = "visitor_default_icon";
		data.defaultResId = R.drawable.visitor_default_icon;
		data.selectedResId = R.drawable.visitor_selected_icon;
		data.smallDefaultResId = R.drawable.visitor_small_default_icon;
		data.samllSelectedResId = R.drawable.visitor_small_selected_icon;
		mImgMap.put(data.key, data);
		
		data = new SceneImageInfo();
		data.name = context.getString(R.string.scene_party);
		data.key = "party_default_icon";
		data.defaultResId = R.drawable.party_default_icon;
		data.selectedResId = R.drawable.party_selected_icon;
		data.smallDefaultResId = R.drawable.party_small_default_icon;
		data.samllSelectedResId = R.drawable.party_small_selected_icon;
		mImgMap.put(data.key, data);
		
		data = new SceneImageInfo();
		data.name = context.getString(R.string.scene_romance);
		data.key = "romance_default_icon";
		data.defaultResId = R.drawable.romance_default_icon;
		data.selectedResId = R.drawable.romance_selected_icon;
		data.smallDefaultResId = R.drawable.romance_small_default_icon;
		data.samllSelectedResId = R.drawable.romance_small_selected_icon;
		mImgMap.put(data.key, data);
		
		data = new SceneImageInfo();
		data.name = context.getString(R.string.scene_out);
		data.key = "out_default_icon";
		data.defaultResId = R.drawable.out_default_icon;
		data.selectedResId = R.drawable.out_selected_icon;
		data.smallDefaultResId = R.drawable.out_small_default_icon;
		data.samllSelectedResId = R.drawable.out_small_selected_icon;
		mImgMap.put(data.key, data);
		
		data = new SceneImageInfo();
		data.name = context.getString(R.string.scene_morning);
		data.key = "morning_default_icon";
		data.defaultResId = R.drawable.morning_default_icon;
		data.selectedResId = R.drawable.morning_selected_icon;
		data.smallDefaultResId = R.drawable.morning_small_default_icon;
		data.samllSelectedResId = R.drawable.morning_small_pressed_icon;
		mImgMap.put(data.key, data);
		
		data = new SceneImageInfo();
		data.name = context.getString(R.string.scene_wake_up);
		// This key contains a space, so lookups must pass exactly the same string.
		data.key = "Wake up_default_icon";
		data.defaultResId = R.drawable.wake_up_default_icon;
		data.selectedResId = R.drawable.wake_up_selected_icon;
		data.smallDefaultResId = R.drawable.wake_up_small_default_icon;
		data.samllSelectedResId = R.drawable.wake_up_small_pressed_icon;
		mImgMap.put(data.key, data);
		
		
		data = new SceneImageInfo();
		data.name = context.getString(R.string.scene_birthday);
		// This key has a space before the underscore, and a lookup must match it exactly.
		data.key = "birthday _default_icon";
		data.defaultResId = R.drawable.birthday_default_icon;
		data.selectedResId = R.drawable.birthday_selected_icon;
		data.smallDefaultResId = R.drawable.birthday_small_default_icon;
		data.samllSelectedResId = R.drawable.birthday_small_pressed_icon;
		mImgMap.put(data.key, data);
		
		
		data = new SceneImageInfo();
		data.name = context.getString(R.string.scene_sleep);
		data.key = "sleep_default_icon";
		data.defaultResId = R.drawable.sleep_default_icon;
		data.selectedResId = R.drawable.sleep_selected_icon;
		data.smallDefaultResId = R.drawable.sleep_small_default_icon;
		data.samllSelectedResId = R.drawable.sleep_small_selected_icon;
		mImgMap.put(data.key, data);


		data = new SceneImageInfo();
		data.name = context.getString(R.string.scene_dinner);
		data.key = "dinnering_default_icon";
		data.defaultResId = R.drawable.dinnering_default_icon;
		data.selectedResId = R.drawable.dinnering_selected_icon;
		data.smallDefaultResId = R.drawable.dinnering_small_default_icon;
		data.samllSelectedResId = R.drawable.dinnering_small_selected_icon;
		mImgMap.put(data.key, data);

		data = new SceneImageInfo();
		data.name = context.getString(R.string.scene_afternoon);
		// Unlike most keys, this one lacks the _icon suffix and contains a space, so a lookup must
		// use this exact text.
		data.key = "afternoon tea_default";
		data.defaultResId = R.drawable.afternoon_tea_default;
		data.selectedResId = R.drawable.afternoon_tea_selected_icon;
		data.smallDefaultResId = R.drawable.afternoon_tea_small_default_icon;
		data.samllSelectedResId = R.drawable.afternoon_tea_small_selected_icon;
		mImgMap.put(data.key, data);

		data = new SceneImageInfo();
		data.name = context.getString(R.string.scene_entertainment);
		data.key = "entertainment_default_icon";
		data.defaultResId = R.drawable.entertainment_default_icon;
		data.selectedResId = R.drawable.entertainment_selected_icon;
		data.smallDefaultResId = R.drawable.entertainment_small_default_icon;
		data.samllSelectedResId = R.drawable.entertainment_small_selected_icon;
		mImgMap.put(data.key, data);

		data = new SceneImageInfo();
		data.name = context.getString(R.string.scene_reading);
		data.key = "reading_default_icon";
		data.defaultResId = R.drawable.reading_default_icon;
		data.selectedResId = R.drawable.reading_selected_icon;
		data.smallDefaultResId = R.drawable.reading_small_default_icon;
		data.samllSelectedResId = R.drawable.reading_small_selected_icon;
		mImgMap.put(data.key, data);

		data = new SceneImageInfo();
		data.name = context.getString(R.string.scene_love);
		data.key = "love_default_icon";
		data.defaultResId = R.drawable.love_default_icon;
		data.selectedResId = R.drawable.love_selected_icon;
		data.smallDefaultResId = R.drawable.love_small_original_icon;
		data.samllSelectedResId = R.drawable.love_small_pressed_icon;
		mImgMap.put(data.key, data);
	}
	
	/**
	 * Returns null for any key not in the table, including one that differs only in case or
	 * spacing.
	 */
	public SceneImageInfo getSceneImageByKey(String key){
		return mImgMap.get(key);
	}
	/**
	 * 获取添加场景时布防撤防使用的图标
	 */
	public SceneImageInfo getSecurityImageInfo(){
		// Returns the alarm entry, whose name comes from R.string.sec.
		return getSceneImageByKey("alarm_default_icon");
	}
	
	/**
	 * Builds a new list on each call, but its elements are the shared SceneImageInfo objects, so
	 * changing a field changes it for every caller. HashMap iteration order is unspecified, so the
	 * list order does not follow the order of the puts above.
	 */
	public List<SceneImageInfo> getImageList(){
		List<SceneImageInfo> list = new ArrayList<>();
		for(Map.Entry<String, SceneImageInfo> entry : mImgMap.entrySet()){
			list.add(entry.getValue());
		}
		return list;
	}
}
