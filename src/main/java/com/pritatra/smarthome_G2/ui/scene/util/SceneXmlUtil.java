/*
 * Builds the XML command text that writes one scene, wrapping a scene element in a write element
 * with func SetScene. Each link entry with triggers becomes an if element: its first four triggers
 * become indexed condition attributes, and its actions become nested set elements. Standalone
 * actions become bare set elements at scene level. constructIndependentSceneXml builds its if
 * elements inline, while both constructAreaSceneXml overloads take their content from
 * constructAreaSceneContentXml, and one of them nests that content inside a schedule element. The
 * methods are static and hold no state, and each only returns a string.
 */
package com.pritatra.smarthome_G2.ui.scene.util;

import com.pritatra.smarthome_G2.utils.StringUtils;

import java.util.List;

public class SceneXmlUtil {

    /**
     * Emits only if-rules, in linkList order, and takes no standalone actions. linkList must be
     * non-null because it is iterated directly; an empty list yields a scene element with no
     * children.
     */
    public static String constructIndependentSceneXml(String id, String name, String image, String roomId, List<DevLinkActionInfo> linkList) {
        StringBuffer sb = new StringBuffer();
        sb.append("<write func=\"SetScene\" id=\"" + id + "\">");
        // The scene id is written twice, once on the write element and once on the scene element,
        // and name, image and roomId are placed into the attributes exactly as passed.
        String sceneStart = "<scene id=\"${1}\" name=\"${2}\" image=\"${3}\" enable=\"true\" roomid=\"${4}\">"
                .replace("${1}", id).replace("${2}", name).replace("${3}", image).replace("${4}", roomId);
        sb.append(sceneStart);
        for (DevLinkActionInfo devLinkActionInfo : linkList) {
            List<WrappedSceneDeviceInfo> triggerList = devLinkActionInfo.getTriggerDevList();
            List<WrappedSceneDeviceInfo> actionList = devLinkActionInfo.getActionDevList();
            // A link entry without triggers is skipped as a whole, so its actions are dropped as
            // well rather than emitted unconditionally.
            if (triggerList == null || triggerList.isEmpty()) {
                continue;
            }

            sb.append("<if");
            // at most 4 trigger conditions; attributes after the first get an index suffix
            for (int i = 0; i < 4; i++) {
                // Indices past the list size add nothing, so the rule gets min(size, 4) conditions
                // and any fifth or later trigger is ignored.
                if (i < triggerList.size()) {
                    WrappedSceneDeviceInfo deviceInfo = triggerList.get(i);

                    String op, value;
                    // An empty operator falls back to "E", the equality code listed in
                    // TriggerConsts, and an empty value falls back to "0".
                    if (StringUtils.isEmpty(deviceInfo.op)) {
                        op = "E";
                    } else {
                        op = deviceInfo.op;
                    }

                    if (StringUtils.isEmpty(deviceInfo.value)) {
                        value = "0";
                    } else {
                        value = deviceInfo.value;
                    }

                    // Every condition of one rule takes its tick from the link entry's
                    // pause-detect seconds, so a trigger's own tick field is not used here.
                    int pauseDetectSec = devLinkActionInfo.getPauseDetectSec();
                    String tick = "" + pauseDetectSec;

                    String tmp = " deviceid@@=\"${1}\" funid@@=\"0\" op@@=\"${2}\" value@@=\"${3}\" tick@@=\"${4}\"".replace("${1}", deviceInfo.deviceInfo.getId())
                            .replace("${2}", op).replace("${3}", value).replace("${4}", tick);

                    // The suffix is empty for the first condition and the index otherwise; for i =
                    // 2 the template becomes deviceid2="..." funid2="0" op2="..." value2="..."
                    // tick2="...".
                    String s = "";
                    if (i != 0) {
                        s += i;
                    }
                    tmp = tmp.replaceAll("@@", s);

                    sb.append(tmp);
                }
            }
            // Closes the opening if tag only after all condition attributes have been appended, so
            // the set elements that follow become its children.
            sb.append(">");
            // A null action list still yields an if element, just one with no set children.
            if (actionList != null) {
                for (WrappedSceneDeviceInfo deviceInfo : actionList) {
                    String value, tick;

                    if (StringUtils.isEmpty(deviceInfo.value)) {
                        value = "0";
                    } else {
                        value = deviceInfo.value;
                    }

                    // An empty action tick falls back to "0", just as an empty value does above.
                    if (StringUtils.isEmpty(deviceInfo.tick)) {
                        tick = "0";
                    } else {
                        tick = deviceInfo.tick;
                    }

                    String setStr = "<set deviceid=\"${1}\" funid=\"0\" value=\"${2}\" tick=\"${3}\"/>"
                            .replace("${1}", deviceInfo.deviceInfo.getId()).replace("${2}", value).replace("${3}", tick);

                    sb.append(setStr);
                }
            }
            sb.append("</if>");
        }


        sb.append("</scene>");
        sb.append("</write>");

        return sb.toString();
    }


    /**
     * Builds a scene with no schedule: the scene element directly holds the if-rules and then the
     * standalone actions from constructAreaSceneContentXml.
     */
    public static String constructAreaSceneXml(String id, String name, String image, String roomId, List<WrappedSceneDeviceInfo> singleActionList,
                                               List<DevLinkActionInfo> linkList) {
        StringBuffer sb = new StringBuffer();
        sb.append("<write func=\"SetScene\" id=\"" + id + "\">");
        String sceneStart = "<scene id=\"${1}\" name=\"${2}\" image=\"${3}\" enable=\"true\" roomid=\"${4}\">"
                .replace("${1}", id).replace("${2}", name).replace("${3}", image).replace("${4}", roomId);
        sb.append(sceneStart);
        sb.append(constructAreaSceneContentXml(singleActionList, linkList));

        sb.append("</scene>");
        sb.append("</write>");

        return sb.toString();
    }

    /**
     * Scheduled variant: the schedule id and name are always written empty, mode is written as a
     * decimal number, and a null week, date or time becomes an empty attribute, so 3 with null
     * date gives mode="3" date="".
     */
    public static String constructAreaSceneXml(String id, String name, String image, String roomId, int mode, String date, String week, String time,
                                               List<WrappedSceneDeviceInfo> singleActionList, List<DevLinkActionInfo> linkList) {
        StringBuffer sb = new StringBuffer();
        sb.append("<write func=\"SetScene\" id=\"" + id + "\">");
        String sceneStart = "<scene id=\"${1}\" name=\"${2}\" image=\"${3}\" enable=\"true\" roomid=\"${4}\">"
                .replace("${1}", id).replace("${2}", name).replace("${3}", image).replace("${4}", roomId);
        sb.append(sceneStart);

        String schedule = "<schedule id=\"${1}\" name=\"${2}\" mode=\"${3}\" week=\"${4}\" date=\"${5}\" time=\"${6}\">"
                .replace("${1}", "").replace("${2}", "").replace("${3}", "" + mode).replace("${4}", week != null ? week : "").replace("${5}", date != null ? date : "")
                .replace("${6}", time != null ? time : "");
        sb.append(schedule);

        sb.append(constructAreaSceneContentXml(singleActionList, linkList));

        sb.append("</schedule>");

        sb.append("</scene>");
        sb.append("</write>");

        return sb.toString();
    }

    /**
     * Returns only the inner fragment with no surrounding scene element. If-rules come first,
     * built with the same rules as in constructIndependentSceneXml, followed by standalone sets.
     * Null or empty lists add nothing, so both empty give "".
     */
    public static String constructAreaSceneContentXml(List<WrappedSceneDeviceInfo> singleActionList, List<DevLinkActionInfo> linkList) {
        StringBuffer sb = new StringBuffer();

        if (linkList != null && !linkList.isEmpty()) {
            for (DevLinkActionInfo devLinkActionInfo : linkList) {
                List<WrappedSceneDeviceInfo> triggerList = devLinkActionInfo.getTriggerDevList();
                List<WrappedSceneDeviceInfo> actionList = devLinkActionInfo.getActionDevList();
                if (triggerList == null || triggerList.isEmpty()) {
                    continue;
                }

                sb.append("<if");

                for (int i = 0; i < 4; i++) {
                    if (i < triggerList.size()) {
                        WrappedSceneDeviceInfo deviceInfo = triggerList.get(i);

                        String op, value;
                        if (StringUtils.isEmpty(deviceInfo.op)) {
                            op = "E";
                        } else {
                            op = deviceInfo.op;
                        }

                        if (StringUtils.isEmpty(deviceInfo.value)) {
                            value = "0";
                        } else {
                            value = deviceInfo.value;
                        }

                        int pauseDetectSec = devLinkActionInfo.getPauseDetectSec();
                        String tick = "" + pauseDetectSec;

                        String tmp = " deviceid@@=\"${1}\" funid@@=\"0\" op@@=\"${2}\" value@@=\"${3}\" tick@@=\"${4}\"".replace("${1}", deviceInfo.deviceInfo.getId())
                                .replace("${2}", op).replace("${3}", value).replace("${4}", tick);

                        String s = "";
                        if (i != 0) {
                            s += i;
                        }
                        tmp = tmp.replaceAll("@@", s);

                        sb.append(tmp);
                    }
                }


                sb.append(">");

                if (actionList != null) {

                    for (WrappedSceneDeviceInfo deviceInfo : actionList) {
                        String value, tick;

                        if (StringUtils.isEmpty(deviceInfo.value)) {
                            value = "0";
                        } else {
                            value = deviceInfo.value;
                        }

                        if (StringUtils.isEmpty(deviceInfo.tick)) {
                            tick = "0";
                        } else {
                            tick = deviceInfo.tick;
                        }

                        String setStr = "<set deviceid=\"${1}\" funid=\"0\" value=\"${2}\" tick=\"${3}\"/>"
                                .replace("${1}", deviceInfo.deviceInfo.getId()).replace("${2}", value).replace("${3}", tick);

                        sb.append(setStr);
                    }
                }
                sb.append("</if>");
            }
        }


        // Standalone actions come after every if-rule and sit outside any if element, so they
        // carry no trigger conditions.
        if (singleActionList != null && !singleActionList.isEmpty()) {
            for (WrappedSceneDeviceInfo deviceInfo : singleActionList) {

                String value, tick;

                if (StringUtils.isEmpty(deviceInfo.value)) {
                    value = "0";
                } else {
                    value = deviceInfo.value;
                }

                if (StringUtils.isEmpty(deviceInfo.tick)) {
                    tick = "0";
                } else {
                    tick = deviceInfo.tick;
                }

                String setStr = "<set deviceid=\"${1}\" funid=\"0\" value=\"${2}\" tick=\"${3}\"/>"
                        .replace("${1}", deviceInfo.deviceInfo.getId()).replace("${2}", value).replace("${3}", tick);

                sb.append(setStr);
            }
        }


        return sb.toString();
    }
}
