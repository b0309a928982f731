/*
 * Models a scene: id, name, image, room, a selection flag and three optional lists (schedules,
 * linkage rules as SceneIf, and direct actions as SceneSet). Its static methods convert between
 * these stored forms and the UI forms DevLinkActionInfo and WrappedSceneDeviceInfo. Reading
 * resolves device ids through a map the caller supplies, and drops entries whose device is not in
 * that map. Writing uses three factory methods. Each builds a new SceneInfo and packs link rules
 * with convertToSceneIf and actions with convertToSceneSet. The scheduled variant nests both lists
 * inside a single ScheduleInfo. A null or empty input list becomes null rather than an empty list.
 */
package com.pritatra.smarthome_G2.data.entities;

import com.pritatra.smarthome_G2.ui.scene.util.DevLinkActionInfo;
import com.pritatra.smarthome_G2.ui.scene.util.WrappedSceneDeviceInfo;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SceneInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String image;
    private String name;
    private String roomid;
    /**
     * No converter sets this, so it starts false. It is only a flag read and written through its
     * accessors.
     */
    private boolean selected;

    /**
     * Only the scheduled convertToAreaSceneInfo fills this, with exactly one ScheduleInfo.
     */
    private List<ScheduleInfo> scheduleList;

    private List<SceneIf> ifList;

    private List<SceneSet> setList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public List<SceneIf> getIfList() {
        return ifList;
    }

    public void setIfList(List<SceneIf> ifList) {
        this.ifList = ifList;
    }

    public List<SceneSet> getSetList() {
        return setList;
    }

    public void setSetList(List<SceneSet> setList) {
        this.setList = setList;
    }

    public List<ScheduleInfo> getScheduleList() {
        return scheduleList;
    }

    public void setScheduleList(List<ScheduleInfo> scheduleList) {
        this.scheduleList = scheduleList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Turns each SceneIf into one DevLinkActionInfo, or returns null for a null or empty list. The
     * first slot is required. Each later slot is added only when its id is non-null and found in
     * devMap, so a trigger list holds one to four entries. For example, ids "A", "B" (not in the
     * map) and "C" produce triggers [A, C].
     */
    public static ArrayList<DevLinkActionInfo> convertToLinkActionInfo(List<SceneIf> ifList, Map<String, DeviceInfo> devMap) {
        if (ifList == null || ifList.isEmpty()) {
            return null;
        }

        ArrayList<DevLinkActionInfo> linkList = new ArrayList<>();
        for (SceneIf ifInfo : ifList) {
            // Checked before the map lookup, so devMap is never queried for a rule without a
            // first-slot id.
            if (StringUtils.isEmpty(ifInfo.getDeviceid())){
                continue;
            }

            DevLinkActionInfo linkActionInfo = new DevLinkActionInfo();
            ArrayList<WrappedSceneDeviceInfo> triggerList = new ArrayList<>();
            DeviceInfo dev = devMap.get(ifInfo.getDeviceid());
            if(dev == null){
                continue;
            }
            WrappedSceneDeviceInfo deviceInfo = new WrappedSceneDeviceInfo(dev);
            deviceInfo.tick = ifInfo.getTick();
            deviceInfo.value = ifInfo.getValue();
            deviceInfo.op = ifInfo.getOp();
            triggerList.add(deviceInfo);

            // The null check only guards the lookup. An id that is not in devMap still drops this
            // slot silently.
            if(ifInfo.getDeviceid1() != null) {
                dev = devMap.get(ifInfo.getDeviceid1());
                if (dev != null) {
                    deviceInfo = new WrappedSceneDeviceInfo(dev);
                    deviceInfo.tick = ifInfo.getTick1();
                    deviceInfo.value = ifInfo.getValue1();
                    deviceInfo.op = ifInfo.getOp1();
                    triggerList.add(deviceInfo);
                }
            }

            if(ifInfo.getDeviceid2() != null) {
                dev = devMap.get(ifInfo.getDeviceid2());
                if (dev != null) {
                    deviceInfo = new WrappedSceneDeviceInfo(dev);
                    deviceInfo.tick = ifInfo.getTick2();
                    deviceInfo.value = ifInfo.getValue2();
                    deviceInfo.op = ifInfo.getOp2();
                    triggerList.add(deviceInfo);
                }
            }

            if(ifInfo.getDeviceid3() != null) {
                dev = devMap.get(ifInfo.getDeviceid3());
                if (dev != null) {
                    deviceInfo = new WrappedSceneDeviceInfo(dev);
                    deviceInfo.tick = ifInfo.getTick3();
                    deviceInfo.value = ifInfo.getValue3();
                    deviceInfo.op = ifInfo.getOp3();
                    triggerList.add(deviceInfo);
                }
            }

            // Only the first slot's tick becomes the pause seconds. convertToSceneIf writes the
            // same tick to every slot, so this round-trips. A failed parse is printed and the rule
            // is still kept.
            try{
                linkActionInfo.setPauseDetectSec(Integer.valueOf(ifInfo.getTick()));
            }catch(NumberFormatException e){
                e.printStackTrace();
            }
            linkActionInfo.setTriggerDevList(triggerList);

            List<SceneSet> setList = ifInfo.getSetList();
            // Actions come from this rule's own setList, not the scene's. The result is null when
            // the rule has none.
            ArrayList<WrappedSceneDeviceInfo> actionList = convertToActionList(setList, devMap);
            linkActionInfo.setActionDevList(actionList);

            linkList.add(linkActionInfo);
        }

        return linkList;
    }

    /**
     * Builds one wrapper per SceneSet whose device is in devMap, in list order, and silently skips
     * the rest. It returns null, not an empty list, for null or empty input, but can return an
     * empty list when no device matches. Op is never set because SceneSet has no op field.
     */
    public static ArrayList<WrappedSceneDeviceInfo> convertToActionList(List<SceneSet> setList, Map<String, DeviceInfo> devMap) {
        if (setList == null || setList.isEmpty()) {
            return null;
        }

        ArrayList<WrappedSceneDeviceInfo> actionList = new ArrayList<>();
        for (SceneSet set : setList) {
            DeviceInfo dev = devMap.get(set.getDeviceid());
            if (dev != null) {
                WrappedSceneDeviceInfo deviceInfo = new WrappedSceneDeviceInfo(dev);
                deviceInfo.tick = set.getTick();
                deviceInfo.value = set.getValue();
                actionList.add(deviceInfo);
                Logger.d("SceneInfo", set.toString());
            }
        }
        return actionList;
    }

    /**
     * Packs only link rules. The scene's setList and scheduleList stay null.
     */
    public static SceneInfo convertToIndependentSceneInfo(String id, String name, String image, String roomId, List<DevLinkActionInfo> linkList) {
        SceneInfo sceneInfo = new SceneInfo();
        sceneInfo.id = id;
        sceneInfo.image = image;
        sceneInfo.name = name;
        sceneInfo.roomid = roomId;
        List<SceneIf> ifList = convertToSceneIf(linkList);
        sceneInfo.setIfList(ifList);

        return sceneInfo;
    }

    /**
     * Puts both the link rules and the direct actions on the scene itself. scheduleList stays
     * null.
     */
    public static SceneInfo convertToAreaSceneInfo(String id, String name, String image,
                                                   String roomId, List<WrappedSceneDeviceInfo> singleActionList, List<DevLinkActionInfo> linkList) {
        SceneInfo sceneInfo = new SceneInfo();
        sceneInfo.id = id;
        sceneInfo.image = image;
        sceneInfo.name = name;
        sceneInfo.roomid = roomId;
        List<SceneIf> ifList = convertToSceneIf(linkList);
        List<SceneSet> setList = convertToSceneSet(singleActionList);
        sceneInfo.setIfList(ifList);
        sceneInfo.setSetList(setList);

        return sceneInfo;
    }

    /**
     * Puts the rules and actions on a single ScheduleInfo instead of the scene, so the scene's own
     * ifList and setList stay null. Mode is stored as its decimal string, for example 2 becomes
     * "2". Date, week and time pass through unchanged.
     */
    public static SceneInfo convertToAreaSceneInfo(String id, String name, String image, String roomId,
                                                   int mode, String date, String week, String time,
                                                   List<WrappedSceneDeviceInfo> singleActionList, List<DevLinkActionInfo> linkList) {
        SceneInfo sceneInfo = new SceneInfo();
        sceneInfo.id = id;
        sceneInfo.image = image;
        sceneInfo.name = name;
        sceneInfo.roomid = roomId;
        List<ScheduleInfo> scheduleList = new ArrayList<>();
        ScheduleInfo scheduleInfo = new ScheduleInfo();
        scheduleInfo.setMode(mode + "");
        scheduleInfo.setWeek(week);
        scheduleInfo.setDate(date);
        scheduleInfo.setTime(time);

        List<SceneIf> ifList = convertToSceneIf(linkList);
        List<SceneSet> setList = convertToSceneSet(singleActionList);

        scheduleInfo.setSceneIfList(ifList);
        scheduleInfo.setSceneSetList(setList);

        scheduleList.add(scheduleInfo);
        sceneInfo.setScheduleList(scheduleList);

        return sceneInfo;
    }

    /**
     * Packs each DevLinkActionInfo into one SceneIf, or returns null for a null or empty list. A
     * link with no triggers is skipped. Triggers fill the slots by position. For example, pause 5
     * with triggers [A, B] gives deviceid "A", deviceid1 "B", and tick and tick1 both "5", while
     * slots 2 and 3 stay null.
     */
    private static List<SceneIf> convertToSceneIf(List<DevLinkActionInfo> linkList) {
        if (linkList == null || linkList.isEmpty()) {
            return null;
        }

        List<SceneIf> ifList = new ArrayList<>();
        for (DevLinkActionInfo linkActionInfo : linkList) {
            List<WrappedSceneDeviceInfo> triggerList = linkActionInfo.getTriggerDevList();
            if (triggerList == null || triggerList.isEmpty()) {
                continue;
            }

            SceneIf sceneIf = new SceneIf();
            // The int pause is written to every filled slot's tick with tick + "".
            int tick = linkActionInfo.getPauseDetectSec();
            int i = 0;
            for (WrappedSceneDeviceInfo deviceInfo : triggerList) {
                if (i == 0) {
                    sceneIf.setTick(tick + "");
                    sceneIf.setFunid("0");
                    // deviceInfo.deviceId
                    sceneIf.setDeviceid(deviceInfo.deviceInfo.getId());
                    sceneIf.setValue(deviceInfo.value);
                    sceneIf.setOp(deviceInfo.op);
                } else if (i == 1) {
                    sceneIf.setTick1(tick + "");
                    sceneIf.setFunid1("0");
                    // deviceInfo.deviceId
                    sceneIf.setDeviceid1(deviceInfo.deviceInfo.getId());
                    sceneIf.setValue1(deviceInfo.value);
                    sceneIf.setOp1(deviceInfo.op);
                } else if (i == 2) {
                    sceneIf.setTick2(tick + "");
                    sceneIf.setFunid2("0");
                    sceneIf.setDeviceid2(deviceInfo.deviceInfo.getId());
                    sceneIf.setValue2(deviceInfo.value);
                    sceneIf.setOp2(deviceInfo.op);
                } else if(i==3){
                    sceneIf.setTick3(tick + "");
                    sceneIf.setFunid3("0");
                    sceneIf.setDeviceid3(deviceInfo.deviceInfo.getId());
                    sceneIf.setValue3(deviceInfo.value);
                    sceneIf.setOp3(deviceInfo.op);
                }
                // Counts every trigger. From the fifth on no branch matches, so extra triggers are
                // ignored.
                i++;
            }

            List<WrappedSceneDeviceInfo> actionList = linkActionInfo.getActionDevList();
            // Each rule carries its own converted actions. The value is null when the link has
            // none.
            sceneIf.setSetList(convertToSceneSet(actionList));
            ifList.add(sceneIf);
        }

        return ifList;
    }

    /**
     * Makes one SceneSet per wrapper, in order, or returns null for null or empty input. There is
     * no device-map lookup, so every entry is kept. Each wrapper must have a non-null deviceInfo.
     * The op field is not carried over.
     */
    private static List<SceneSet> convertToSceneSet(List<WrappedSceneDeviceInfo> actionList) {
        if (actionList == null || actionList.isEmpty()) {
            return null;
        }

        List<SceneSet> setList = new ArrayList<>();
        for (WrappedSceneDeviceInfo deviceInfo : actionList) {
            SceneSet set = new SceneSet();
            // deviceinfo.deviceid
            set.setDeviceid(deviceInfo.deviceInfo.getId());
            // Always "0", the same as the trigger slots written by convertToSceneIf.
            set.setFunid("0");
            set.setTick(deviceInfo.tick);
            set.setValue(deviceInfo.value);
            setList.add(set);
        }

        return setList;
    }
}
