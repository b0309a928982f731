/*
 * Public-field holder for one scene icon: display name, lookup key and four drawable resource ids.
 */
package com.pritatra.smarthome_G2.ui.scene.util;

public class SceneImageInfo{
	//场景名称
	public String name;
	
	public String key;
	//列表资源id
	public int defaultResId;
	//点中状态的id
	public int selectedResId;
	
	public int smallDefaultResId;
	public int samllSelectedResId;
}
