/*
 * Turns one XML message into a single BaseReceivedInfo subtype. parse walks the document once with
 * an XmlPullParser. Attributes of a read, write or notify element go into a map. For read replies
 * of GetRootConfig, GetDevicesValue and GetWarning, the nested elements are built into object
 * trees or lists during the walk. After the walk, the func attribute of whichever map is set picks
 * the result class, and TransparentData messages have their hex data attribute decoded into
 * music-player or air-conditioner objects. parseAttribute copies the current element's attributes
 * into a map for the tree-building steps.
 */
package com.pritatra.smarthome_G2.protocol.parser;

import android.util.Log;
import android.util.Xml;

import com.galderel.encryption.HexUtil;
import com.pritatra.smarthome_G2.data.entities.AddDeviceResult;
import com.pritatra.smarthome_G2.data.entities.BaseReceivedInfo;
import com.pritatra.smarthome_G2.data.entities.BuildingInfo;
import com.pritatra.smarthome_G2.data.entities.CloseSceneResult;
import com.pritatra.smarthome_G2.data.entities.DeleteDeviceResult;
import com.pritatra.smarthome_G2.data.entities.DeleteFloorResult;
import com.pritatra.smarthome_G2.data.entities.DeleteRoomResult;
import com.pritatra.smarthome_G2.data.entities.DeleteSceneResult;
import com.pritatra.smarthome_G2.data.entities.DeviceFunc;
import com.pritatra.smarthome_G2.data.entities.DeviceInfo;
import com.pritatra.smarthome_G2.data.entities.DeviceValueInfo;
import com.pritatra.smarthome_G2.data.entities.DeviceValueList;
import com.pritatra.smarthome_G2.data.entities.FloorInfo;
import com.pritatra.smarthome_G2.data.entities.GetEnableSceneResult;
import com.pritatra.smarthome_G2.data.entities.GetEnableScenesResult;
import com.pritatra.smarthome_G2.data.entities.GetVersionInfo;
import com.pritatra.smarthome_G2.data.entities.MusicDetailInfo;
import com.pritatra.smarthome_G2.data.entities.NotifyDeviceResult;
import com.pritatra.smarthome_G2.data.entities.PermitJoinNetResult;
import com.pritatra.smarthome_G2.data.entities.RoomInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigInfo;
import com.pritatra.smarthome_G2.data.entities.RootConfigTotal;
import com.pritatra.smarthome_G2.data.entities.SceneIf;
import com.pritatra.smarthome_G2.data.entities.SceneInfo;
import com.pritatra.smarthome_G2.data.entities.SceneSet;
import com.pritatra.smarthome_G2.data.entities.ScheduleInfo;
import com.pritatra.smarthome_G2.data.entities.SetBuildingAttriResult;
import com.pritatra.smarthome_G2.data.entities.SetDeviceAttriResult;
import com.pritatra.smarthome_G2.data.entities.SetDeviceRoomResult;
import com.pritatra.smarthome_G2.data.entities.SetFloorAttriResult;
import com.pritatra.smarthome_G2.data.entities.SetRoomAttriResult;
import com.pritatra.smarthome_G2.data.entities.SetSceneResult;
import com.pritatra.smarthome_G2.data.entities.StudyInfraredCmdResult;
import com.pritatra.smarthome_G2.data.entities.SyncTimeResult;
import com.pritatra.smarthome_G2.data.entities.WarningInfo;
import com.pritatra.smarthome_G2.data.entities.WarningResult;
import com.pritatra.smarthome_G2.data.entities.transparent.CenterConditionalInfo;
import com.pritatra.smarthome_G2.data.entities.transparent.MusicInfo;
import com.pritatra.smarthome_G2.data.entities.transparent.MusicPlayerStateInfo;
import com.pritatra.smarthome_G2.global.event.HostUpdateEvent;
import com.pritatra.smarthome_G2.utils.Base64Util;
import com.pritatra.smarthome_G2.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Has no fields: every piece of parse state is a local of parse, so separate calls share nothing
 * and need no order between them.
 */
public class XmlParser {

    /**
     * Returns null for null input, for a func value that no branch handles, and for
     * TransparentData whose command type and value match no decoder; otherwise returns a new
     * result object filled from attributes. Malformed XML, non-hex digits, or data strings shorter
     * than a decoder reads surface as exceptions through the throws clause rather than as null.
     */
    public static final BaseReceivedInfo parse(String content) throws Exception {
        if (content == null) return null;
        // Both markers are removed wherever they occur, not only at the ends, so what remains must
        // be a well-formed XML document for the pull parser.
        content = content.replace("LUXCON_START", "").replace("LUXCON_END", "");

        // Stays null unless a func branch after the walk assigns it; the TransparentData decoders
        // return directly instead of falling through to the shared return.
        BaseReceivedInfo info = null;
        // Attribute maps of the last read, write or notify element seen. After the walk they are
        // checked in that order, so if a message held both a read and a write element, the read
        // one decides the result.
        Map<String, String> readMap = null;
        Map<String, String> writeMap = null;
        // Mode flags, set when the read element's func is seen. They stay set for the rest of the
        // walk and decide which nested elements are collected. Only GetRootConfig without a total
        // attribute turns on full tree building.
        boolean isRootConfig = false;
        boolean isGetDevicesValue = false;
        boolean isGetWarning = false;

        // Containers for the GetRootConfig tree. Each level's list is created when its parent
        // element starts and attached to the parent when the parent ends, so a floor's rooms only
        // reach the floor at the floor's end tag.
        List<SceneInfo> sceneList = null;
        String versionString = null;
        List<BuildingInfo> buildingList = null;
        // Current element at each nesting level. Each is overwritten by the next sibling's start
        // tag, so the tree depends on end tags arriving in document order.
        BuildingInfo tmpBuildingInfo = null;
        List<FloorInfo> floorList = null;
        FloorInfo tmpFloorInfo = null;
        List<RoomInfo> roomList = null;
        RoomInfo tmpRoomInfo = null;
        List<DeviceInfo> deviceList = null;
        DeviceInfo tmpDeviceInfo = null;

        // Scene-building state: sceneIfList collects if conditions, sceneSetList collects sets
        // nested in the current if, scheduleIfSetList collects sets sitting directly in the scene,
        // and scheduleSetList collects sets inside the current schedule.
        SceneInfo tmpScene = null;
        List<SceneIf> sceneIfList = null;
        List<SceneSet> sceneSetList = null;
        List<SceneSet> scheduleIfSetList = null;
        List<SceneSet> scheduleSetList = null;
        List<ScheduleInfo> scheduleList = null;
        ScheduleInfo tmpSchedule = null;
        // Holds the scene's if list while a schedule is open, so the schedule's ifs are gathered
        // into a fresh list and the scene's list is put back afterwards.
        List<SceneIf> outerSceneIfList = null;
        SceneIf tmpSceneIf = null;
        SceneSet tmpSceneIfSet = null;

        // Filled only in GetDevicesValue mode, with one entry per fun element.
        List<DeviceFunc> deviceFuncList = null;

        // Filled only in GetWarning mode, with one entry per fun element.
        List<WarningInfo> warningList = null;

        // Attributes of a notify element; they are used only when no read or write element was
        // seen.
        Map<String, String> notifyMap = null;

        // The whole string is turned into bytes up front and read from memory, so the parser works
        // on a complete in-memory document.
        InputStream inputStream = new ByteArrayInputStream(content.getBytes());
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");
        // Event loop: each START_TAG and END_TAG is handled below, then parser.next() advances.
        // Text and other event types pass through the switch untouched.
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.END_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    // One start tag can be handled by more than one block below: first the read,
                    // write or notify capture, then whichever mode blocks are active. A read tag
                    // itself matches none of the mode blocks' element names.
                    String name = parser.getName();
                    // The read element's attributes are copied inline so that func can be
                    // inspected at once, turning on a mode before the nested elements arrive.
                    if ("read".equals(name)) {
                        int attributeCount = parser.getAttributeCount();
                        readMap = new HashMap<>();
                        for (int i = 0; i < attributeCount; i++) {
                            String attributeName = parser.getAttributeName(i);
                            String attributeValue = parser.getAttributeValue(i);
                            readMap.put(attributeName, attributeValue);
                        }
                        String func = readMap.get("func");
                        // GetRootConfig comes in two shapes. With a total attribute that
                        // StringUtils.isEmpty rejects, no tree is built. Without one, the children
                        // hold buildings and scenes and tree mode starts. Example: func
                        // GetRootConfig with total 5 leaves isRootConfig false and later yields a
                        // RootConfigTotal.
                        if ("GetRootConfig".equals(func)) {
                            String total = readMap.get("total");
                            if (StringUtils.isEmpty(total)) {
                                isRootConfig = true;
                                buildingList = new ArrayList<>();
                            }
                        } else if ("GetDevicesValue".equals(func)) {
                            isGetDevicesValue = true;
                            deviceFuncList = new ArrayList<>();
                        } else if ("GetWarning".equals(func)) {
                            isGetWarning = true;
                            warningList = new ArrayList<>();
                        }
                    } else if ("write".equals(name)) {
                        int attributeCount = parser.getAttributeCount();
                        writeMap = new HashMap<>();
                        for (int i = 0; i < attributeCount; i++) {
                            String attributeName = parser.getAttributeName(i);
                            String attributeValue = parser.getAttributeValue(i);
                            writeMap.put(attributeName, attributeValue);
                        }
                    } else if ("notify".equals(name)) {
                        int attributeCount = parser.getAttributeCount();
                        notifyMap = new HashMap<>();
                        for (int i = 0; i < attributeCount; i++) {
                            String attributeName = parser.getAttributeName(i);
                            String attributeValue = parser.getAttributeValue(i);
                            notifyMap.put(attributeName, attributeValue);
                        }
                    }

                    // Tree mode: a start tag opens a new object and the list for its children; the
                    // matching end tag below attaches the children and adds the object to its
                    // parent's list.
                    if (isRootConfig) {
                        if ("root".equals(name)) {
                            // ignore
                        } else if ("version".equals(name)) {
                            Map<String, String> map = parseAttribute(parser);
                            versionString = map.get("value");
                        } else if ("building".equals(name)) {
                            tmpBuildingInfo = new BuildingInfo();
                            Map<String, String> map = parseAttribute(parser);
                            tmpBuildingInfo.setId(map.get("id"));
                            tmpBuildingInfo.setName(map.get("name"));
                            tmpBuildingInfo.setType(map.get("type"));
                            tmpBuildingInfo.setSmall_image(map.get("small_image"));
                            tmpBuildingInfo.setLarge_image(map.get("large_image"));
                            floorList = new ArrayList<>();
                        } else if ("floor".equals(name)) {
                            tmpFloorInfo = new FloorInfo();
                            Map<String, String> map = parseAttribute(parser);
                            tmpFloorInfo.setId(map.get("id"));
                            tmpFloorInfo.setName(map.get("name"));
                            tmpFloorInfo.setType(map.get("type"));
                            tmpFloorInfo.setSmall_image(map.get("small_image"));
                            tmpFloorInfo.setLarge_image(map.get("large_image"));
                            // Opening a floor starts an empty room list; rooms are added to it as
                            // their end tags arrive.
                            roomList = new ArrayList<>();
                        } else if ("room".equals(name)) {
                            tmpRoomInfo = new RoomInfo();
                            Map<String, String> map = parseAttribute(parser);
                            tmpRoomInfo.setId(map.get("id"));
                            tmpRoomInfo.setName(map.get("name"));
                            tmpRoomInfo.setType(map.get("type"));
                            tmpRoomInfo.setSmall_image(map.get("small_image"));
                            tmpRoomInfo.setLarge_image(map.get("large_image"));
                            // The floor id is read from the enclosing floor at the room's start
                            // tag, so a room element is expected to sit inside a floor element.
                            tmpRoomInfo.setFloorId(tmpFloorInfo.getId());
                            deviceList = new ArrayList<>();
                        } else if ("device".equals(name)) {
                            tmpDeviceInfo = new DeviceInfo();
                            Map<String, String> map = parseAttribute(parser);
                            tmpDeviceInfo.setId(map.get("id"));
                            tmpDeviceInfo.setName(map.get("name"));
                            tmpDeviceInfo.setType(map.get("type"));
                            tmpDeviceInfo.setMacaddress(map.get("macaddress"));
                            tmpDeviceInfo.setEndpoint(map.get("endpoint"));
                            tmpDeviceInfo.setHost(map.get("host"));
                            tmpDeviceInfo.setState(map.get("state"));
                            tmpDeviceInfo.setValue(map.get("value"));
                        } else if ("fun".equals(name)) {
                            Map<String, String> map = parseAttribute(parser);
                            DeviceFunc deviceFunc = new DeviceFunc();
                            deviceFunc.setId(map.get("id"));
                            deviceFunc.setName(map.get("name"));
                            deviceFunc.setEndpoint(map.get("endpoint"));
                            deviceFunc.setType(map.get("type"));
                            deviceFunc.setVisible(map.get("visible"));
                            deviceFunc.setValue(map.get("value"));
                            deviceFunc.setState(map.get("state"));
                            if (tmpDeviceInfo != null) tmpDeviceInfo.setFunc(deviceFunc);
                        } else if ("scenes".equals(name)) {
                            sceneList = new ArrayList<>();
                        } else if ("scene".equals(name)) {
                            tmpScene = new SceneInfo();
                            Map<String, String> map = parseAttribute(parser);
                            tmpScene.setId(map.get("id"));
                            tmpScene.setName(map.get("name"));
                            tmpScene.setImage(map.get("image"));
                            tmpScene.setRoomid(map.get("roomid"));
                            sceneIfList = new ArrayList<>(3);
                            scheduleIfSetList = new ArrayList<>(3);
                            scheduleList = new ArrayList<>(3);
                        } else if ("if".equals(name)) {
                            tmpSceneIf = new SceneIf();
                            Map<String, String> map = parseAttribute(parser);
                            tmpSceneIf.setDeviceid(map.get("deviceid"));
                            tmpSceneIf.setFunid(map.get("funid"));
                            tmpSceneIf.setOp(map.get("op"));
                            tmpSceneIf.setValue(map.get("value"));
                            tmpSceneIf.setTick(map.get("tick"));

                            tmpSceneIf.setDeviceid1(map.get("deviceid1"));
                            tmpSceneIf.setFunid1(map.get("funid1"));
                            tmpSceneIf.setOp1(map.get("op1"));
                            tmpSceneIf.setValue1(map.get("value1"));
                            tmpSceneIf.setTick1(map.get("tick1"));

                            tmpSceneIf.setDeviceid2(map.get("deviceid2"));
                            tmpSceneIf.setFunid2(map.get("funid2"));
                            tmpSceneIf.setOp2(map.get("op2"));
                            tmpSceneIf.setValue2(map.get("value2"));
                            tmpSceneIf.setTick2(map.get("tick2"));

                            tmpSceneIf.setDeviceid3(map.get("deviceid3"));
                            tmpSceneIf.setFunid3(map.get("funid3"));
                            tmpSceneIf.setOp3(map.get("op3"));
                            tmpSceneIf.setValue3(map.get("value3"));
                            tmpSceneIf.setTick3(map.get("tick3"));

                            sceneSetList = new ArrayList<>();
                        } else if ("set".equals(name)) {
                            tmpSceneIfSet = new SceneSet();
                            Map<String, String> map = parseAttribute(parser);
                            tmpSceneIfSet.setDeviceid(map.get("deviceid"));
                            tmpSceneIfSet.setFunid(map.get("funid"));
                            tmpSceneIfSet.setValue(map.get("value"));
                            tmpSceneIfSet.setTick(map.get("tick"));
                        } else if ("schedule".equals(name)) {
                            tmpSchedule = new ScheduleInfo();
                            Map<String, String> map = parseAttribute(parser);
                            tmpSchedule.setId(map.get("id"));
                            tmpSchedule.setName(map.get("name"));
                            tmpSchedule.setMode(map.get("mode"));
                            tmpSchedule.setInterval(map.get("interval"));
                            tmpSchedule.setWeek(map.get("week"));
                            tmpSchedule.setDate(map.get("date"));
                            tmpSchedule.setTime(map.get("time"));
                            // A schedule replaces sceneIfList, so ifs inside a schedule go to the
                            // schedule and not to the enclosing scene. The scene's earlier ifs are
                            // kept aside and restored when the schedule ends.
                            outerSceneIfList = sceneIfList;
                            sceneIfList = new ArrayList<>(1);
                            scheduleSetList = new ArrayList<>(1);
                        }
                    }

                    // GetDevicesValue replies carry only id, value and state for each fun, so the
                    // other DeviceFunc fields stay unset.
                    if (isGetDevicesValue) {
                        if ("fun".equals(name)) {
                            Map<String, String> map = parseAttribute(parser);
                            DeviceFunc deviceFunc = new DeviceFunc();
                            deviceFunc.setId(map.get("id"));
                            deviceFunc.setValue(map.get("value"));
                            deviceFunc.setState(map.get("state"));
                            // deviceFuncList is created together with the flag, so it is non-null
                            // whenever this line runs.
                            deviceFuncList.add(deviceFunc);
                        }
                    }

                    // Warnings reuse the fun element name. Its id attribute is stored as the
                    // device id, and its floor and room attributes as the floor and room ids.
                    if (isGetWarning) {
                        if ("fun".equals(name)) {
                            Map<String, String> map = parseAttribute(parser);
                            WarningInfo warningInfo = new WarningInfo();
                            warningInfo.setTick(map.get("tick"));
                            warningInfo.setDeviceId(map.get("id"));
                            warningInfo.setFloorId(map.get("floor"));
                            warningInfo.setRoomId(map.get("room"));
                            warningList.add(warningInfo);
                        }
                    }
                    break;
                // End tags close the object opened by the matching start tag. Only tree mode needs
                // this, because device-value and warning entries are complete at their start tags.
                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    if (isRootConfig) {
                        // Attaches the building's floors and adds the building to the result list.
                        if ("building".equals(name)) {
                            tmpBuildingInfo.setFloorList(floorList);
                            if (buildingList != null) buildingList.add(tmpBuildingInfo);
                        } else if ("floor".equals(name)) {
                            tmpFloorInfo.setRoomList(roomList);
                            if (floorList != null) floorList.add(tmpFloorInfo);
                        } else if ("room".equals(name)) {
                            tmpRoomInfo.setDiviceList(deviceList);
                            if (roomList != null) roomList.add(tmpRoomInfo);
                        } else if ("device".equals(name)) {
                            if (deviceList != null) deviceList.add(tmpDeviceInfo);
                        } else if ("scene".equals(name)) {
                            tmpScene.setIfList(sceneIfList);
                            tmpScene.setSetList(scheduleIfSetList);
                            tmpScene.setScheduleList(scheduleList);
                            if (sceneList != null) sceneList.add(tmpScene);
                            tmpScene = null;
                            sceneIfList = null;
                            sceneSetList = null;
                            tmpSceneIf = null;
                            tmpSceneIfSet = null;
                            scheduleIfSetList = null;
                            scheduleList = null;
                        } else if ("if".equals(name)) {
                            tmpSceneIf.setSetList(sceneSetList);
                            if (sceneIfList != null) sceneIfList.add(tmpSceneIf);
                            sceneSetList = null;
                            tmpSceneIf = null;
                        } else if ("set".equals(name)) {
                            if (tmpSceneIf == null) {
                                if (tmpSchedule != null) {
                                    if (scheduleSetList != null)
                                        scheduleSetList.add(tmpSceneIfSet);
                                } else {
                                    scheduleIfSetList.add(tmpSceneIfSet);
                                }
                            } else {
                                if (sceneSetList != null) sceneSetList.add(tmpSceneIfSet);
                            }
                            tmpSceneIfSet = null;
                        } else if ("schedule".equals(name)) {
                            tmpSchedule.setSceneIfList(sceneIfList);
                            tmpSchedule.setSceneSetList(scheduleSetList);
                            if (scheduleList != null) scheduleList.add(tmpSchedule);
                            tmpSchedule = null;
                            sceneIfList = outerSceneIfList;
                            outerSceneIfList = null;
                            scheduleSetList = null;
                            tmpSceneIf = null;
                        }
                    }
                    break;
            }
            eventType = parser.next();
        }

        // Reached only after the walk completes without an exception.
        inputStream.close();

        // Only one map decides the result, checked in the order read, then write, then notify.
        if (readMap != null) {
            String func = readMap.get("func");
            if ("GetVersion".equals(func)) {
                GetVersionInfo getVersionInfo = new GetVersionInfo();
                getVersionInfo.setFunc(func);
                getVersionInfo.setResult(readMap.get("result"));
                getVersionInfo.setVersion(readMap.get("version"));
                // Numeric codes are set on only some result types: 1 here, 2 for the root tree, 3
                // and 4 for device values, and 5 to 11 for the write attribute and delete replies.
                // The other types get no code in this method.
                getVersionInfo.setCode(1);
                info = getVersionInfo;
            } else if ("GetRootConfig".equals(func)) {
                // The choice between a full tree and a summary was made when the read tag was
                // seen.
                if (isRootConfig) {
                    RootConfigInfo rootConfigInfo = new RootConfigInfo();
                    rootConfigInfo.setSceneList(sceneList);
                    rootConfigInfo.setBuildingList(buildingList);
                    rootConfigInfo.setFunc("GetRootConfig");
                    rootConfigInfo.setVersion(versionString);
                    rootConfigInfo.setCode(2);
                    info = rootConfigInfo;
                } else {
                    // Summary form: only total and sn are taken from the read attributes.
                    RootConfigTotal rootConfigInfo = new RootConfigTotal();
                    rootConfigInfo.setFunc(func);
                    rootConfigInfo.setTotal(readMap.get("total"));
                    rootConfigInfo.setSn(readMap.get("sn"));
                    info = rootConfigInfo;
                }
            } else if ("GetDeviceValue".equals(func)) {
                // Single-value reply, taken straight from the read attributes with no nested
                // elements. It is distinct from the plural GetDevicesValue handled below.
                DeviceValueInfo deviceValueInfo = new DeviceValueInfo();
                deviceValueInfo.setFunc(func);
                deviceValueInfo.setDeviceid(readMap.get("deviceid"));
                deviceValueInfo.setFunid(readMap.get("funid"));
                deviceValueInfo.setValue(readMap.get("value"));
                deviceValueInfo.setState(readMap.get("state"));
                deviceValueInfo.setCode(3);
                info = deviceValueInfo;
            } else if ("GetDevicesValue".equals(func)) {
                // The list was filled during the walk; it is empty, not null, when the reply held
                // no fun elements.
                DeviceValueList deviceValueList = new DeviceValueList();
                deviceValueList.setFunc(func);
                deviceValueList.setFuncList(deviceFuncList);
                deviceValueList.setCode(4);
                info = deviceValueList;
            } else if ("GetEnabledScenes".equals(func)) {
                GetEnableScenesResult getEnableScenesResult = new GetEnableScenesResult();
                getEnableScenesResult.setFunc(func);
                getEnableScenesResult.setIds(readMap.get("ids"));
                info = getEnableScenesResult;
            } else if ("GetEnabledScene".equals(func)) {
                GetEnableSceneResult getEnableSceneResult = new GetEnableSceneResult();
                getEnableSceneResult.setFunc(func);
                getEnableSceneResult.setSceneid(readMap.get("sceneid"));
                info = getEnableSceneResult;
            } else if ("GetWarning".equals(func)) {
                // warningList is empty when the reply held no fun elements.
                WarningResult warningResult = new WarningResult();
                warningResult.setFunc(func);
                warningResult.setWarningList(warningList);
                info = warningResult;
            } else if ("TransparentData".equals(func)) {
                // 透传数据，十六进制文本，前两位为命令类型，后两位为命令值
                String tData = readMap.get("data");

                // Command type and value are the first two hex bytes of data. Example: data
                // starting 0011 gives type 0 and value 17, which routes to the player-state
                // decoder. Data shorter than four characters throws from substring.
                int tCmdType = Integer.valueOf(tData.substring(0, 2), 16);
                int tCmdValue = Integer.valueOf(tData.substring(2, 4), 16);

                // 0x5b is the "[" that opens a stored song record (hex of "[b64],[b64],[b64],[b64]").
                if (tCmdType == 0 || tCmdType == 0x5b) {
                    // 读取存储的歌曲信息
                    if (tData.indexOf("00") != 0) {
                        // Record branch: type 0 data always starts with 00, so only type 0x5b
                        // lands here. The whole data string is hex-decoded to text and split on
                        // commas. At least four items are needed; each is stripped of brackets and
                        // base64-decoded, and the first decoded item must parse as a decimal
                        // integer.
                        String[] temp = HexUtil.fromHex(tData).split(",");
                        MusicDetailInfo tInfo = new MusicDetailInfo();

                        // 每一项去掉方括号后用base64解码
                        String tMusicTemp = temp[0].replace("[", "").replace("]", "");
                        String tMusicIndex = Base64Util.getFromBASE64(tMusicTemp);
                        tInfo.setMusicIndex(Integer.valueOf(tMusicIndex));

                        tMusicTemp = temp[1].replace("[", "").replace("]", "");
                        tInfo.setMusicName(Base64Util.getFromBASE64(tMusicTemp));

                        tMusicTemp = temp[2].replace("[", "").replace("]", "");
                        tInfo.setMusicTime(Base64Util.getFromBASE64(tMusicTemp));

                        tMusicTemp = temp[3].replace("[", "").replace("]", "");
                        tInfo.setMusicer(Base64Util.getFromBASE64(tMusicTemp));

                        info = tInfo;

                        // Each decoder returns at once instead of reaching the shared return at
                        // the end.
                        return info;
                    } else {
                        // For type 0 data the second byte selects the message: 17 (0x11) is the
                        // player state and 19 (0x13) is one song name. Any other value leaves both
                        // branches and the method returns null.
                        if (tCmdValue == 17) {
                            //读取歌曲状态信息
                            MusicPlayerStateInfo tInfo = new MusicPlayerStateInfo();
                            //1、id,获取设备的id
                            tInfo.setDeviceId(readMap.get("deviceid"));
                            //2、重复模式,2个字符
                            int tRepeatMode = Integer.valueOf(tData.substring(4, 6), 16);
                            // The state fields sit at fixed offsets after the header: repeat mode,
                            // effect mode and play state as one byte each at characters 4, 6 and
                            // 8, a two-byte song index at 10 to 14, and the maximum volume at 14
                            // to 16, so data needs at least 16 characters. In this read form the
                            // device id comes from the deviceid attribute.
                            tInfo.setRepeatMode(tRepeatMode);
                            //3、效果模式, 2个字符
                            int tEffectMode = Integer.valueOf(tData.substring(6, 8), 16);
                            tInfo.setEffectMode(tEffectMode);
                            //4、播放状态,2个字符
                            int tPlayState = Integer.valueOf(tData.substring(8, 10), 16);
                            tInfo.setPlayState(tPlayState);
                            //5、当前歌曲ID,4个字符,低字节在前 高字节在后
                            String tMusicIndexText = tData.substring(10, 14);
                            String tLowText = tMusicIndexText.substring(0, 2);
                            String tHighText = tMusicIndexText.substring(2, 4);
                            // The index bytes arrive low first, so they are swapped before
                            // parsing. Example: characters 3412 give low 34 and high 12, parsed as
                            // 0x1234 = 4660.
                            int tMusicIndex = Integer.valueOf(tHighText + tLowText, 16);
                            tInfo.setMusicIndex(tMusicIndex);
                            //6、最大音量,2个字符
                            int tMaxVolume = Integer.valueOf(tData.substring(14, 16), 16);
                            tInfo.setMaxVolume(tMaxVolume);

                            info = tInfo;

                            return info;
                        } else if (tCmdValue == 19) {
                            //读取歌曲的名称
                            //1、获取歌曲的id
                            String tMusicIndexText = tData.substring(4, 8);
                            String tLowText = tMusicIndexText.substring(0, 2);
                            String tHighText = tMusicIndexText.substring(2, 4);
                            // The song index in characters 4 to 8 is also low byte first. Example:
                            // 0100 becomes 0001, which is 1.
                            int tMusicIndex = Integer.valueOf(tHighText + tLowText, 16);
                            //2、获取歌曲的名称
                            int tNameEndIndex = tData.length();
                            // A trailing 00 byte is dropped, and everything from character 8 up to
                            // that point is hex-decoded as the name. Data that does not end in 00
                            // has its whole tail decoded.
                            if (tData.endsWith("00")) {
                                tNameEndIndex -= 2;
                            }
                            String tMusicName = HexUtil.fromHex(tData.substring(8, tNameEndIndex));

                            MusicInfo tInfo = new MusicInfo();
                            tInfo.setMusicIndex(tMusicIndex);
                            tInfo.setMusicName(tMusicName);

                            info = tInfo;

                            return info;
                        }
                    }
                } else if (tCmdType == 1) {
                    // 说明是ZigBee数据
                } else if (tCmdType == 2) {
                    // 说明是读取中央空调的数据
                    if (tCmdValue == 35) // 23
                    {
                        // Air-conditioner state (type 2, value 35): seven one-byte fields follow
                        // the header at characters 4 to 18, in the order mode, wind speed, room
                        // temperature, cooling, fan, heating and power. Each is read as 0 to 255,
                        // and data shorter than 18 characters throws. Example: data beginning
                        // 02230102 gives mode 1 and wind speed 2. The device id comes from the id
                        // attribute. Type 1 data, and type 2 with another value, give null.
                        String tDataText = tData;
                        // Every such message is written raw to the Android info log under this tag
                        // before it is decoded.
                        Log.i("Demo-中央空调", tDataText);

                        //1、新建对象
                        CenterConditionalInfo tInfo = new CenterConditionalInfo();
                        //2、获取设备id
                        tInfo.setDeviceId(readMap.get("id"));
                        //3、读取模式
                        tInfo.mModelValue = Integer.valueOf(tDataText.substring(4, 6), 16);
                        //4、读取风速
                        String tWindSpeedText = tDataText.substring(6, 8);
                        tInfo.mWindSpeedValue = Integer.valueOf(tWindSpeedText, 16);
                        //5、读取室内温度
                        String tRoomTempText = tDataText.substring(8, 10);
                        tInfo.mRoomTempValue = Integer.valueOf(tRoomTempText, 16);
                        //6、读取制冷温度
                        String tCoolTempText = tDataText.substring(10, 12);
                        tInfo.mCoolTempValue = Integer.valueOf(tCoolTempText, 16);
                        //7、读取风机温度
                        tInfo.mWindTempValue = Integer.valueOf(tDataText.substring(12, 14), 16);
                        //8、读取制热温度
                        String tHotTempText = tDataText.substring(14, 16);
                        tInfo.mHotTempValue = Integer.valueOf(tHotTempText, 16);
                        //9、读取电源开关
                        String tPowerText = tDataText.substring(16, 18);
                        tInfo.mPowerValue = Integer.valueOf(tPowerText, 16);

                        info = tInfo;

                        return info;
                    }
                }
            }
        } else if (writeMap != null) {
            // Write replies: each func is matched to its result class and given the id and result
            // attributes it carries; a func value not listed leaves info null.
            String func = writeMap.get("func");
            if ("SetDeviceAttri".equals(func)) {
                SetDeviceAttriResult setDeviceAttrResult = new SetDeviceAttriResult();
                setDeviceAttrResult.setFunc(func);
                setDeviceAttrResult.setDeviceId(writeMap.get("id"));
                setDeviceAttrResult.setResult(writeMap.get("result"));
                setDeviceAttrResult.setCode(5);
                info = setDeviceAttrResult;
            } else if ("SetRoomAttri".equals(func)) {
                SetRoomAttriResult setRoomAttrResult = new SetRoomAttriResult();
                setRoomAttrResult.setFunc(func);
                setRoomAttrResult.setRoomId(writeMap.get("id"));
                setRoomAttrResult.setFloorId(writeMap.get("floorid"));
                setRoomAttrResult.setResult(writeMap.get("result"));
                setRoomAttrResult.setCode(6);
                info = setRoomAttrResult;
            } else if ("SetFloorAttri".equals(func)) {
                SetFloorAttriResult setFloorAttrResult = new SetFloorAttriResult();
                setFloorAttrResult.setFunc(func);
                setFloorAttrResult.setFloorId(writeMap.get("id"));
                setFloorAttrResult.setResult(writeMap.get("result"));
                setFloorAttrResult.setCode(7);
                info = setFloorAttrResult;
            } else if ("SetBuildingAttri".equals(func)) {
                SetBuildingAttriResult setBuildingAttrResult = new SetBuildingAttriResult();
                setBuildingAttrResult.setFunc(func);
                setBuildingAttrResult.setBuildingId(writeMap.get("id"));
                setBuildingAttrResult.setResult(writeMap.get("result"));
                setBuildingAttrResult.setCode(8);
                info = setBuildingAttrResult;
            } else if ("DeleteDevice".equals(func)) {
                DeleteDeviceResult deleteDeviceResult = new DeleteDeviceResult();
                deleteDeviceResult.setFunc(func);
                deleteDeviceResult.setId(writeMap.get("id"));
                deleteDeviceResult.setResult(writeMap.get("result"));
                deleteDeviceResult.setCode(9);
                info = deleteDeviceResult;
            } else if ("DeleteRoom".equals(func)) {
                DeleteRoomResult deleteRoomResult = new DeleteRoomResult();
                deleteRoomResult.setFunc(func);
                deleteRoomResult.setId(writeMap.get("id"));
                deleteRoomResult.setResult(writeMap.get("result"));
                deleteRoomResult.setCode(10);
                info = deleteRoomResult;
            } else if ("DeleteFloor".equals(func)) {
                DeleteFloorResult deleteFloorResult = new DeleteFloorResult();
                deleteFloorResult.setFunc(func);
                deleteFloorResult.setId(writeMap.get("id"));
                deleteFloorResult.setResult(writeMap.get("result"));
                deleteFloorResult.setCode(11);
                info = deleteFloorResult;
            } else if ("SyncTime".equals(func)) {
                // SyncTime replies carry only a result and no id.
                SyncTimeResult syncTimeResult = new SyncTimeResult();
                syncTimeResult.setFunc(func);
                syncTimeResult.setResult(writeMap.get("result"));
                info = syncTimeResult;
            } else if ("ResetPassword".equals(func)) {
                // ResetPassword and SetPassword both produce a HostUpdateEvent; only its func
                // field tells them apart.
                HostUpdateEvent hostUpdateEvent = new HostUpdateEvent();
                hostUpdateEvent.setFunc(func);
                hostUpdateEvent.setResult(writeMap.get("result"));
                info = hostUpdateEvent;
            } else if ("SetPassword".equals(func)) {
                HostUpdateEvent hostUpdateEvent = new HostUpdateEvent();
                hostUpdateEvent.setFunc(func);
                hostUpdateEvent.setResult(writeMap.get("result"));
                info = hostUpdateEvent;
            } else if ("CloseScene".equals(func)) {
                CloseSceneResult closeSceneResult = new CloseSceneResult();
                closeSceneResult.setFunc(func);
                closeSceneResult.setId(writeMap.get("id"));
                closeSceneResult.setResult(writeMap.get("result"));
                info = closeSceneResult;
            } else if ("SetScene".equals(func)) {
                SetSceneResult setSceneResult = new SetSceneResult();
                setSceneResult.setFunc(func);
                setSceneResult.setId(writeMap.get("id"));
                setSceneResult.setResult(writeMap.get("result"));
                info = setSceneResult;
            } else if ("DeleteScene".equals(func)) {
                DeleteSceneResult deleteSceneResult = new DeleteSceneResult();
                deleteSceneResult.setFunc(func);
                deleteSceneResult.setId(writeMap.get("id"));
                deleteSceneResult.setResult(writeMap.get("result"));
                info = deleteSceneResult;
            } else if ("PermitJoinNet".equals(func)) {
                // PermitJoinNet replies carry only a result and no id.
                PermitJoinNetResult permitJoinNetResult = new PermitJoinNetResult();
                permitJoinNetResult.setFunc(func);
                permitJoinNetResult.setResult(writeMap.get("result"));
                info = permitJoinNetResult;
            } else if ("AddDevice".equals(func)) {
                AddDeviceResult addDeviceResult = new AddDeviceResult();
                addDeviceResult.setFunc(func);
                addDeviceResult.setId(writeMap.get("id"));
                addDeviceResult.setResult(writeMap.get("result"));
                info = addDeviceResult;
            } else if ("SetDeviceRoom".equals(func)) {
                SetDeviceRoomResult setDeviceRoomResult = new SetDeviceRoomResult();
                setDeviceRoomResult.setFunc(func);
                setDeviceRoomResult.setId(writeMap.get("id"));
                setDeviceRoomResult.setResult(writeMap.get("result"));
                info = setDeviceRoomResult;
            } else if ("Infrared".equals(func)) {
                // Infrared replies return the button attribute in place of a result.
                StudyInfraredCmdResult studyInfraredCmdResult = new StudyInfraredCmdResult();
                studyInfraredCmdResult.setFunc(func);
                studyInfraredCmdResult.setId(writeMap.get("id"));
                studyInfraredCmdResult.setButton(writeMap.get("button"));
                info = studyInfraredCmdResult;
            } else if ("TransparentData".equals(func)) {
                // 透传数据，十六进制文本，前两位为命令类型，后两位为命令值
                String tData = writeMap.get("data");
                // Unlike the read form, a write without a data attribute returns null before any
                // decoding.
                if (tData == null) {
                    return null;
                }

                // Same header layout and decoders as the read TransparentData branch; the
                // differences lie in which attribute supplies the device id.
                int tCmdType = Integer.valueOf(tData.substring(0, 2), 16);
                int tCmdValue = Integer.valueOf(tData.substring(2, 4), 16);

                // 0x5b is the "[" that opens a stored song record (hex of "[b64],[b64],[b64],[b64]").
                if (tCmdType == 0 || tCmdType == 0x5b) {
                    // 读取存储的歌曲信息
                    if (tData.indexOf("00") != 0) {
                        // Record branch as in the read form: hex-decode, split on commas, strip
                        // brackets, and base64-decode four items, the first as a decimal index.
                        String[] temp = HexUtil.fromHex(tData).split(",");
                        MusicDetailInfo tInfo = new MusicDetailInfo();

                        // 每一项去掉方括号后用base64解码
                        String tMusicTemp = temp[0].replace("[", "").replace("]", "");
                        String tMusicIndex = Base64Util.getFromBASE64(tMusicTemp);
                        tInfo.setMusicIndex(Integer.valueOf(tMusicIndex));

                        tMusicTemp = temp[1].replace("[", "").replace("]", "");
                        tInfo.setMusicName(Base64Util.getFromBASE64(tMusicTemp));

                        tMusicTemp = temp[2].replace("[", "").replace("]", "");
                        tInfo.setMusicTime(Base64Util.getFromBASE64(tMusicTemp));

                        tMusicTemp = temp[3].replace("[", "").replace("]", "");
                        tInfo.setMusicer(Base64Util.getFromBASE64(tMusicTemp));

                        info = tInfo;

                        return info;
                    } else {
                        if (tCmdValue == 17) {
                            //读取歌曲状态信息
                            MusicPlayerStateInfo tInfo = new MusicPlayerStateInfo();
                            //1、id,获取设备的id
                            tInfo.setDeviceId(writeMap.get("id"));
                            //2、重复模式,2个字符
                            int tRepeatMode = Integer.valueOf(tData.substring(4, 6), 16);
                            // In this write form the player state's device id comes from the id
                            // attribute rather than deviceid.
                            tInfo.setRepeatMode(tRepeatMode);
                            //3、效果模式, 2个字符
                            int tEffectMode = Integer.valueOf(tData.substring(6, 8), 16);
                            tInfo.setEffectMode(tEffectMode);
                            //4、播放状态,2个字符
                            int tPlayState = Integer.valueOf(tData.substring(8, 10), 16);
                            tInfo.setPlayState(tPlayState);
                            //5、当前歌曲ID,4个字符,低字节在前 高字节在后
                            String tMusicIndexText = tData.substring(10, 14);
                            String tLowText = tMusicIndexText.substring(0, 2);
                            String tHighText = tMusicIndexText.substring(2, 4);
                            // Low byte first: characters 0A00 become 000A, which parses as 10.
                            int tMusicIndex = Integer.valueOf(tHighText + tLowText, 16);
                            tInfo.setMusicIndex(tMusicIndex);
                            //6、最大音量,2个字符
                            int tMaxVolume = Integer.valueOf(tData.substring(14, 16), 16);
                            tInfo.setMaxVolume(tMaxVolume);

                            info = tInfo;

                            return info;
                        } else if (tCmdValue == 19) {
                            //读取歌曲的名称
                            //1、获取歌曲的id
                            String tMusicIndexText = tData.substring(4, 8);
                            String tLowText = tMusicIndexText.substring(0, 2);
                            String tHighText = tMusicIndexText.substring(2, 4);
                            // Same low-byte-first swap as in the state message.
                            int tMusicIndex = Integer.valueOf(tHighText + tLowText, 16);
                            //2、获取歌曲的名称
                            int tNameEndIndex = tData.length();
                            if (tData.endsWith("00")) {
                                tNameEndIndex -= 2;
                            }
                            // A trailing 00 byte is dropped before the tail from character 8 is
                            // hex-decoded into the name.
                            String tMusicName = HexUtil.fromHex(tData.substring(8, tNameEndIndex));

                            MusicInfo tInfo = new MusicInfo();
                            tInfo.setMusicIndex(tMusicIndex);
                            tInfo.setMusicName(tMusicName);

                            info = tInfo;

                            return info;
                        }
                    }
                } else if (tCmdType == 1) {
                    // 说明是ZigBee数据
                } else if (tCmdType == 2) {
                    // 说明是读取中央空调的数据
                    if (tCmdValue == 35) // 23
                    {
                        // Same seven-byte air-conditioner layout as in the read form, with the
                        // device id taken from the write element's id attribute.
                        String tDataText = tData;
                        Log.i("Demo-中央空调", tDataText);

                        //1、新建对象
                        CenterConditionalInfo tInfo = new CenterConditionalInfo();
                        //2、获取设备id
                        tInfo.setDeviceId(writeMap.get("id"));
                        //3、读取模式
                        tInfo.mModelValue = Integer.valueOf(tDataText.substring(4, 6), 16);
                        //4、读取风速
                        String tWindSpeedText = tDataText.substring(6, 8);
                        tInfo.mWindSpeedValue = Integer.valueOf(tWindSpeedText, 16);
                        //5、读取室内温度
                        String tRoomTempText = tDataText.substring(8, 10);
                        tInfo.mRoomTempValue = Integer.valueOf(tRoomTempText, 16);
                        //6、读取制冷温度
                        String tCoolTempText = tDataText.substring(10, 12);
                        tInfo.mCoolTempValue = Integer.valueOf(tCoolTempText, 16);
                        //7、读取风机温度
                        tInfo.mWindTempValue = Integer.valueOf(tDataText.substring(12, 14), 16);
                        //8、读取制热温度
                        String tHotTempText = tDataText.substring(14, 16);
                        tInfo.mHotTempValue = Integer.valueOf(tHotTempText, 16);
                        //9、读取电源开关
                        String tPowerText = tDataText.substring(16, 18);
                        tInfo.mPowerValue = Integer.valueOf(tPowerText, 16);

                        info = tInfo;

                        return info;
                    }
                }
            }
        } else if (notifyMap != null) {
            // Notify messages: only NewDevice is recognised, and any other func returns null.
            String func = notifyMap.get("func");
            if ("NewDevice".equals(func)) {
                NotifyDeviceResult notifyDeviceResult = new NotifyDeviceResult();
                notifyDeviceResult.setFunc(func);
                notifyDeviceResult.setMacaddress(notifyMap.get("macaddress"));
                // The endpoint is taken from the notify element's id attribute; no endpoint
                // attribute is read.
                notifyDeviceResult.setEndpoint(notifyMap.get("id"));
                notifyDeviceResult.setType(notifyMap.get("type"));
                notifyDeviceResult.setExist(notifyMap.get("exist"));
                // deviceid is optional, and setDeviceid is skipped when the attribute is absent.
                String deviceId = notifyMap.get("deviceid");
                if (deviceId != null) notifyDeviceResult.setDeviceid(deviceId);
                info = notifyDeviceResult;
            }
        }
        // Shared exit for every branch that did not return early; null here means no branch
        // recognised the message.
        return info;
    }

    /**
     * Copies the attributes of the element the parser currently sits on into a new map, so it
     * should be called only at a START_TAG. An element without attributes gives an empty map, so
     * every lookup returns null and the setters receive null.
     */
    private static Map<String, String> parseAttribute(XmlPullParser parser) {
        int attributeCount = parser.getAttributeCount();
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < attributeCount; i++) {
            String attributeName = parser.getAttributeName(i);
            String attributeValue = parser.getAttributeValue(i);
            map.put(attributeName, attributeValue);
        }
        return map;
    }
}
