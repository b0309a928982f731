/*
 * Holds a configuration tree of buildings containing floors, floors containing rooms and rooms
 * containing devices, plus a version string and a flat scene list, and offers lookups and edits
 * over that tree. Every tree method walks the same nesting in list order and skips any null or
 * empty level, so when ids repeat the result depends on that order. Lists are held and returned by
 * reference: add and delete methods change them in place, and several lookups also write context
 * back, stamping room ids onto devices or floor id and name onto rooms.
 */
package com.pritatra.smarthome_G2.data.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RootConfigInfo extends BaseReceivedInfo implements Serializable {

    /**
     * Fixed at 1; changing it makes instances serialized under the old value fail to deserialize
     * with InvalidClassException. BaseReceivedInfo is not Serializable, so func and code are not
     * written and come back from its no-arg constructor as null and 0.
     */
    private static final long serialVersionUID = 1L;

    private String version;

    /**
     * Root of the tree that every traversal below walks in order: building, then its floors, then
     * their rooms, then their devices.
     */
    private List<BuildingInfo> buildingList;
    private List<SceneInfo> sceneList;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<BuildingInfo> getBuildingList() {
        return buildingList;
    }

    public void setBuildingList(List<BuildingInfo> buildingList) {
        this.buildingList = buildingList;
    }

    public List<SceneInfo> getSceneList() {
        return sceneList;
    }

    public void setSceneList(List<SceneInfo> sceneList) {
        this.sceneList = sceneList;
    }

    /**
     * Nested lists print through their elements' own toString, so the output covers the whole tree
     * and every scene.
     */
    @Override
    public String toString() {
        return "RootConfigInfo{" +
                "buildingList=" + buildingList +
                ", version='" + version + '\'' +
                ", sceneList=" + sceneList +
                '}';
    }

    /**
     * 获取设备列表 key:id
     */
    public Map<String, DeviceInfo> getDeviceMap() {
        // Keys are device ids, and put overwrites, so with duplicate ids the device met last in
        // traversal order wins; for example, id "5" in room A and then in room B leaves B's device
        // in the map. Each visited device also gets its roomId set. Returns an empty map, never
        // null, when there are no buildings.
        Map<String, DeviceInfo> devMap = new HashMap<>();
        List<BuildingInfo> buildingList = getBuildingList();
        if (buildingList != null && buildingList.size() > 0) {
            for (BuildingInfo buildingInfo : buildingList) {
                List<FloorInfo> floorList = buildingInfo.getFloorList();
                if (floorList != null && floorList.size() > 0) {
                    for (FloorInfo floorInfo : floorList) {
                        List<RoomInfo> roomList = floorInfo.getRoomList();
                        if (roomList != null && roomList.size() > 0) {
                            for (RoomInfo roomInfo : roomList) {
                                List<DeviceInfo> dList = roomInfo.getDiviceList();
                                if (dList != null) {
                                    for (DeviceInfo deviceInfo : dList) {
                                        //设置房间
                                        deviceInfo.setRoomId(roomInfo.getId());
                                        devMap.put(deviceInfo.getId(), deviceInfo);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return devMap;
    }

    /**
     * 获取所有设备列表
     */
    public List<DeviceInfo> getAllDeviceList() {
        // Same walk as getDeviceMap, but every device is kept, duplicates included, in
        // building-floor-room-list order, and each one likewise gets its roomId stamped. An empty
        // tree yields an empty list, not null.
        List<DeviceInfo> list = new ArrayList<>();
        List<BuildingInfo> buildingList = getBuildingList();
        if (buildingList != null && buildingList.size() > 0) {
            for (BuildingInfo buildingInfo : buildingList) {
                List<FloorInfo> floorList = buildingInfo.getFloorList();
                if (floorList != null && floorList.size() > 0) {
                    for (FloorInfo floorInfo : floorList) {
                        List<RoomInfo> roomList = floorInfo.getRoomList();
                        if (roomList != null && roomList.size() > 0) {
                            for (RoomInfo roomInfo : roomList) {
                                List<DeviceInfo> dList = roomInfo.getDiviceList();
                                if (dList != null) {
                                    for (DeviceInfo deviceInfo : dList) {
                                        //设置房间
                                        deviceInfo.setRoomId(roomInfo.getId());
                                        list.add(deviceInfo);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return list;
    }

    /**
     * 添加设备
     */
    public void addDevice(String floorId, String roomId, DeviceInfo deviceInfo) {
        // Adds to the first room whose id equals roomId on a floor whose id equals floorId, then
        // returns, so at most one room receives the device; if nothing matches, nothing changes.
        List<BuildingInfo> buildingList = getBuildingList();
        if (buildingList != null && buildingList.size() > 0) {
            for (BuildingInfo buildingInfo : buildingList) {
                List<FloorInfo> floorList = buildingInfo.getFloorList();
                if (floorList != null && floorList.size() > 0) {
                    for (FloorInfo floorInfo : floorList) {
                        if (floorInfo.getRoomList() != null) {
                            for (RoomInfo roomInfo : floorInfo.getRoomList()) {
                                // roomId must be non-null. The room check runs first, so
                                // floorInfo.getId() is dereferenced only for rooms whose id
                                // matches, and it must then be non-null.
                                if (roomId.equals(roomInfo.getId()) && floorInfo.getId().equals(floorId)) {
                                    List<DeviceInfo> devList = roomInfo.getDiviceList();
                                    if (devList == null) {
                                        devList = new ArrayList<>();
                                    }

                                    devList.add(deviceInfo);
                                    // Setting the list back matters when devList was just created;
                                    // otherwise the new list would not be attached to the room.
                                    roomInfo.setDiviceList(devList);
                                    return;
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * 添加设备
     */
    public void addDevice(String roomId, DeviceInfo deviceInfo) {
        // Same as the floor-aware overload but matches on room id alone, so if a room id repeats
        // across floors or buildings, the first one in traversal order gets the device.
        List<BuildingInfo> buildingList = getBuildingList();
        if (buildingList != null && buildingList.size() > 0) {
            for (BuildingInfo buildingInfo : buildingList) {
                List<FloorInfo> floorList = buildingInfo.getFloorList();
                if (floorList != null && floorList.size() > 0) {
                    for (FloorInfo floorInfo : floorList) {
                        if (floorInfo.getRoomList() != null) {
                            for (RoomInfo roomInfo : floorInfo.getRoomList()) {
                                if (roomId.equals(roomInfo.getId())) {
                                    List<DeviceInfo> devList = roomInfo.getDiviceList();
                                    if (devList == null) {
                                        devList = new ArrayList<>();
                                    }

                                    devList.add(deviceInfo);
                                    roomInfo.setDiviceList(devList);
                                    return;
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * 根据设备获取房间
     */
    public RoomInfo findRoomByDeviceId(String deviceId) {
        // Returns the room holding the first device whose id equals deviceId, after stamping that
        // room's floorId from its floor; returns null when no device matches.
        List<BuildingInfo> buildingList = getBuildingList();
        if (buildingList != null && buildingList.size() > 0) {
            for (BuildingInfo buildingInfo : buildingList) {
                List<FloorInfo> floorList = buildingInfo.getFloorList();
                if (floorList != null && floorList.size() > 0) {
                    for (FloorInfo floorInfo : floorList) {
                        List<RoomInfo> roomList = floorInfo.getRoomList();
                        if (roomList != null && roomList.size() > 0) {
                            for (RoomInfo roomInfo : roomList) {
                                List<DeviceInfo> dList = roomInfo.getDiviceList();
                                if (dList != null) {
                                    for (DeviceInfo deviceInfo : dList) {
                                        // Every device visited before the match must have a
                                        // non-null id; a null deviceId never matches and so leads
                                        // to null.
                                        if (deviceInfo.getId().equals(deviceId)) {
                                            roomInfo.setFloorId(floorInfo.getId());
                                            return roomInfo;
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * 获取最大的设备ID
     */
    public int getBiggestDeviceId() {
        // Starts at 0, so an empty tree or only negative ids give 0; for example, ids "3", "12"
        // and "7" give 12, because ids are compared as numbers, not strings.
        int maxId = 0;
        List<BuildingInfo> buildingList = getBuildingList();
        if (buildingList != null && buildingList.size() > 0) {
            for (BuildingInfo buildingInfo : buildingList) {
                List<FloorInfo> floorList = buildingInfo.getFloorList();
                if (floorList != null && floorList.size() > 0) {
                    for (FloorInfo floorInfo : floorList) {
                        List<RoomInfo> roomList = floorInfo.getRoomList();
                        if (roomList != null && roomList.size() > 0) {
                            for (RoomInfo roomInfo : roomList) {
                                List<DeviceInfo> dList = roomInfo.getDiviceList();
                                if (dList != null) {
                                    for (DeviceInfo deviceInfo : dList) {
                                        // Integer.valueOf throws NumberFormatException for a null
                                        // or non-numeric id, which ends the whole search.
                                        int devId = Integer.valueOf(deviceInfo.getId());
                                        maxId = Math.max(maxId, devId);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return maxId;
    }

    /**
     * 获取该红外设备第一个未被占用的学习值(-2 至 -7)，全部占用时返回空串
     */
    public String getInfraredStudyDeviceValue(String mac) {
        // Each flag records whether some device with this mac already uses one value, from oneFlag
        // for "-2" up to sixFlag for "-7". The flags are gathered over the whole tree before any
        // value is chosen.
        boolean oneFlag = false;
        boolean twoFlag = false;
        boolean threeFlag = false;
        boolean fourFlag = false;
        boolean fiveFlag = false;
        boolean sixFlag = false;
        List<BuildingInfo> buildingList = getBuildingList();
        if (buildingList != null && buildingList.size() > 0) {
            for (BuildingInfo buildingInfo : buildingList) {
                List<FloorInfo> floorList = buildingInfo.getFloorList();
                if (floorList != null && floorList.size() > 0) {
                    for (FloorInfo floorInfo : floorList) {
                        List<RoomInfo> roomList = floorInfo.getRoomList();
                        if (roomList != null && roomList.size() > 0) {
                            for (RoomInfo roomInfo : roomList) {
                                List<DeviceInfo> dList = roomInfo.getDiviceList();
                                if (dList != null) {
                                    for (DeviceInfo deviceInfo : dList) {
                                        // A device with no mac is skipped.
                                        if (deviceInfo.getMacaddress() == null)
                                            continue;
                                        // mac must be non-null here; devices with other macs never
                                        // affect the flags.
                                        if (!mac.equals(deviceInfo.getMacaddress())) {
                                            continue;
                                        }
                                        // A matching device without a value is skipped; the rest
                                        // of this room and later rooms are still checked.
                                        if (deviceInfo.getValue() == null) {
                                            continue;
                                        }

                                        // Values are compared as exact strings, so anything
                                        // outside "-2" to "-7", such as "2" or "-8", sets no flag.
                                        if (deviceInfo.getValue().equals("-2")) {
                                            oneFlag = true;
                                        } else if (deviceInfo.getValue().equals("-3")) {
                                            twoFlag = true;
                                        } else if (deviceInfo.getValue().equals("-4")) {
                                            threeFlag = true;
                                        } else if (deviceInfo.getValue().equals("-5")) {
                                            fourFlag = true;
                                        } else if (deviceInfo.getValue().equals("-6")) {
                                            fiveFlag = true;
                                        } else if (deviceInfo.getValue().equals("-7")) {
                                            sixFlag = true;
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }

        // Checks -2, -3 and so on through -7 in that order and returns the first unset one; with
        // "-2" and "-4" taken it returns "-3", so a gap is reused before later values.
        if (!oneFlag) {
            return "-2";
        } else if (!twoFlag) {
            return "-3";
        } else if (!threeFlag) {
            return "-4";
        } else if (!fourFlag) {
            return "-5";
        } else if (!fiveFlag) {
            return "-6";
        } else if (!sixFlag) {
            return "-7";
        } else {
            return "";
        }
    }

    /**
     * 获取第一个房间
     */
    public RoomInfo getFirstRoomInfo() {
        // Returns room 0 of the first floor, in building then floor order, whose room list is
        // non-empty, with its floorId stamped. Floors without rooms are skipped, and null comes
        // back when no floor has a room.
        List<BuildingInfo> buildingList = getBuildingList();
        if (buildingList != null && buildingList.size() > 0) {
            for (BuildingInfo buildingInfo : buildingList) {
                List<FloorInfo> floorList = buildingInfo.getFloorList();
                if (floorList != null && floorList.size() > 0) {
                    for (FloorInfo floorInfo : floorList) {
                        List<RoomInfo> roomList = floorInfo.getRoomList();
                        if (roomList != null && roomList.size() > 0) {
                            RoomInfo roomInfo = roomList.get(0);
                            roomInfo.setFloorId(floorInfo.getId());
                            return roomInfo;
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * 获取对应房间
     */
    public RoomInfo getRoomInfoByRoomId(String roomId) {
        // Returns the first room with this id in traversal order, or null. Unlike getFirstRoomInfo
        // and getRoomList, it sets neither floorId nor floorName, so those fields hold only what
        // an earlier setter call stored. roomId must be non-null.
        List<BuildingInfo> buildingList = getBuildingList();
        if (buildingList != null && buildingList.size() > 0) {
            for (BuildingInfo buildingInfo : buildingList) {
                List<FloorInfo> floorList = buildingInfo.getFloorList();
                if (floorList != null && floorList.size() > 0) {
                    for (FloorInfo floorInfo : floorList) {
                        List<RoomInfo> roomList = floorInfo.getRoomList();
                        if (roomList != null && roomList.size() > 0) {
                            for (RoomInfo roomInfo : roomList) {
                                if (roomId.equals(roomInfo.getId())) {
                                    return roomInfo;
                                }
                            }

                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取所有楼层
     */
    public List<FloorInfo> getFloorList() {
        // Flattens the floors of all buildings into a new list, so adding or removing entries does
        // not touch the tree, though the FloorInfo objects are shared. Returns null when there are
        // no buildings, but an empty list when buildings exist without floors.
        List<BuildingInfo> buildingList = getBuildingList();
        if (buildingList != null && buildingList.size() > 0) {
            List<FloorInfo> dataList = new ArrayList<>();
            for (BuildingInfo buildingInfo : buildingList) {
                List<FloorInfo> floorList = buildingInfo.getFloorList();
                if (floorList != null && floorList.size() > 0) {
                    dataList.addAll(floorList);
                }
            }
            return dataList;
        }
        return null;
    }

    /**
     * 获取roomlist
     */
    public List<RoomInfo> getRoomList() {
        // Flattens the rooms of all floors in all buildings and stamps each room's floorId and
        // floorName from its floor. As with getFloorList, the list is new but the rooms are
        // shared; null means no buildings, while an empty list means buildings without rooms.
        List<BuildingInfo> buildingList = getBuildingList();
        if (buildingList != null && buildingList.size() > 0) {
            List<RoomInfo> roomList = new ArrayList<>();
            for (BuildingInfo buildingInfo : buildingList) {
                List<FloorInfo> floorList = buildingInfo.getFloorList();
                if (floorList != null && floorList.size() > 0) {
                    for (FloorInfo floorInfo : floorList) {
                        if (floorInfo.getRoomList() != null) {
                            for (RoomInfo roomInfo : floorInfo.getRoomList()) {
                                roomInfo.setFloorId(floorInfo.getId());
                                roomInfo.setFloorName(floorInfo.getName());
                                roomList.add(roomInfo);
                            }
                        }

                    }
                }
            }
            return roomList;
        }
        return null;
    }


    /**
     * 删除对应的楼层
     */
    public void deleteFloor(String floorId) {
        // Removes only the first floor whose id equals floorId, from whichever building holds it;
        // nothing happens if no floor matches.
        List<BuildingInfo> buildingList = getBuildingList();
        if (buildingList != null && buildingList.size() > 0) {
            for (BuildingInfo buildingInfo : buildingList) {
                List<FloorInfo> floorList = buildingInfo.getFloorList();
                if (floorList != null && floorList.size() > 0) {
                    for (FloorInfo floorInfo : floorList) {
                        if (floorInfo.getId().equals(floorId)) {
                            // Returning right after remove is required: continuing the for-each
                            // over a list with a fail-fast iterator, such as ArrayList, after a
                            // structural change would throw ConcurrentModificationException.
                            floorList.remove(floorInfo);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the name of the first floor with this id, or null if none matches; a floor whose
     * name is null also yields null, so the two cases look the same to callers.
     */
    public String getFloorNameById(String floorId) {
        List<BuildingInfo> buildingList = getBuildingList();
        if (buildingList != null && buildingList.size() > 0) {
            for (BuildingInfo buildingInfo : buildingList) {
                List<FloorInfo> floorList = buildingInfo.getFloorList();
                if (floorList != null && floorList.size() > 0) {
                    for (FloorInfo floorInfo : floorList) {
                        if (floorInfo.getId().equals(floorId)) {
                            return floorInfo.getName();
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * 添加楼层
     *
     * @param floorInfo 楼层信息
     */
    public void addFloorInfo(FloorInfo floorInfo) {
        // Appends the floor only to the first building; with no buildings the call does nothing. A
        // missing floor list is created and set back so that the new list is attached.
        List<BuildingInfo> buildingList = getBuildingList();
        if (buildingList != null && buildingList.size() > 0) {
            BuildingInfo buildingInfo = buildingList.get(0);
            List<FloorInfo> floorList = buildingInfo.getFloorList();
            if (floorList == null) {
                floorList = new ArrayList<>();
            }
            floorList.add(floorInfo);
            buildingInfo.setFloorList(floorList);
        }
    }

    /**
     * 新增房间
     */
    public void addRoomInfo(RoomInfo roomInfo, String floorId) {
        // Searches only the floors of the first building, so a floorId that belongs to another
        // building, or to no floor, leaves the tree unchanged. A missing room list is created and
        // set back.
        List<BuildingInfo> buildingList = getBuildingList();
        if (buildingList != null && buildingList.size() > 0) {
            BuildingInfo buildingInfo = buildingList.get(0);
            List<FloorInfo> floorList = buildingInfo.getFloorList();
            if (floorList != null) {
                for (FloorInfo floorInfo : floorList) {
                    if (floorInfo.getId().equals(floorId)) {
                        List<RoomInfo> roomList = floorInfo.getRoomList();
                        if (roomList == null) {
                            roomList = new ArrayList<>();
                        }
                        roomList.add(roomInfo);
                        floorInfo.setRoomList(roomList);
                        return;
                    }
                }
            }
        }
    }

    /**
     * 删除房间
     */
    public void deleteRoom(String roomId) {
        // Removes the first room with this id from its floor and returns at once, for the same
        // iterator reason as deleteFloor. roomId must be non-null.
        List<BuildingInfo> buildingList = getBuildingList();
        if (buildingList != null && buildingList.size() > 0) {
            for (BuildingInfo buildingInfo : buildingList) {
                List<FloorInfo> floorList = buildingInfo.getFloorList();
                if (floorList != null && floorList.size() > 0) {
                    for (FloorInfo floorInfo : floorList) {
                        if (floorInfo.getRoomList() != null) {
                            for (RoomInfo roomInfo : floorInfo.getRoomList()) {
                                if (roomId.equals(roomInfo.getId())) {
                                    floorInfo.getRoomList().remove(roomInfo);
                                    return;
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * 获取最大的id
     */
    public int getBiggestFloorId() {
        // Takes the maximum over building, floor and room ids together, parsed as ints; device ids
        // are not included. For example, building "1", floors "2" and "3", and rooms "4" and "9"
        // give 9. Starts at 0, and a null or non-numeric id throws NumberFormatException.
        int maxId = 0;
        List<BuildingInfo> buildingList = getBuildingList();
        if (buildingList != null && buildingList.size() > 0) {
            for (BuildingInfo buildingInfo : buildingList) {
                // Building ids count toward the maximum even when a building has no floors.
                int buildingId = Integer.valueOf(buildingInfo.getId());
                if (maxId < buildingId)
                    maxId = buildingId;
                List<FloorInfo> floorList = buildingInfo.getFloorList();
                if (floorList != null && floorList.size() > 0) {
                    for (FloorInfo floorInfo : floorList) {
                        int floorId = Integer.valueOf(floorInfo.getId());
                        if (maxId < floorId)
                            maxId = floorId;
                        if (floorInfo.getRoomList() != null) {
                            for (RoomInfo roomInfo : floorInfo.getRoomList()) {
                                int roomId = Integer.valueOf(roomInfo.getId());
                                if (maxId < roomId)
                                    maxId = roomId;
                            }
                        }

                    }
                }
            }
        }
        return maxId;
    }

    /**
     * 删除对应的设备信息
     *
     * @param deviceId 设备id
     */
    public void deleteDeviceInfo(String deviceId) {
        // Removes the first device whose id equals deviceId and returns at once, for the same
        // iterator reason as deleteFloor. Devices visited before it need non-null ids.
        List<BuildingInfo> buildingList = getBuildingList();
        if (buildingList != null && buildingList.size() > 0) {
            for (BuildingInfo buildingInfo : buildingList) {
                List<FloorInfo> floorList = buildingInfo.getFloorList();
                if (floorList != null && floorList.size() > 0) {
                    for (FloorInfo floorInfo : floorList) {
                        List<RoomInfo> roomList = floorInfo.getRoomList();
                        if (roomList != null && roomList.size() > 0) {
                            for (RoomInfo roomInfo : roomList) {
                                List<DeviceInfo> dList = roomInfo.getDiviceList();
                                if (dList != null) {
                                    for (DeviceInfo deviceInfo : dList) {
                                        if (deviceInfo.getId().equals(deviceId)) {
                                            dList.remove(deviceInfo);
                                            return;
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear search of sceneList that returns the first scene whose id equals sceneId, or null
     * when the list is null or nothing matches. Each scene visited needs a non-null id.
     */
    public SceneInfo getSceneById(String sceneId) {
        if (sceneList != null) {
            for (SceneInfo sceneInfo : sceneList) {
                if (sceneInfo.getId().equals(sceneId)) {
                    return sceneInfo;
                }
            }
        }
        return null;
    }
}
