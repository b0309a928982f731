/*
 * Holds the protocol text and endpoints used by the client code: the packet frame markers, the
 * cloud host and ports, the LAN search and TCP ports, and XML command templates. Templates mark
 * arguments as ${1}, ${2} and so on, which callers fill with String.replace, as ClientManager does
 * with the gateway MAC in CMD_SEARCH_GATEWAY_BY_ID. The search loop treats SUFFIX as the end of
 * one reply and cuts its buffer there, so replies are framed by these markers.
 */
package com.pritatra.smarthome_G2.protocol;

/**
 * OUT_NET_HOST and IN_SEARCH_BROADCAST_HOST both take the smarthome.host system property when set,
 * so one setting redirects the cloud connection and the LAN broadcast together; it is read once at
 * class initialization, so it must be set before CmdConsts is first used. All other fields are
 * compile-time constants, which Java inlines into the classes that use them, so changing a port or
 * template requires recompiling those callers.
 */
public class CmdConsts {

	//------------------------------------通用-----------------------------------

	//包前缀
    public static final String PREFIX = "LUXCON_START";
    //包后缀
    public static final String SUFFIX = "LUXCON_END";

	//外网ip (system property smarthome.host points it, and the LAN search, at another host, e.g. 127.0.0.1)
	public static final String OUT_NET_HOST = System.getProperty("smarthome.host", "203.0.113.10");
	//手机外网发送端口
	public static final int OUT_TCP_SNED_PORT = 35100;
	//手机外网接收端口
	public static final int OUT_UDP_RECEIVE_PORT = 45000;
	//手机外网发送端口
	public static final int OUT_UDP_SEND_PORT = 45001;

    //手机内网绑定udp端口
    public static final int IN_SEARCH_BIND_PORT = 6000;
    //内网搜索广播地址
    public static final String IN_SEARCH_BROADCAST_HOST = System.getProperty("smarthome.host", "255.255.255.255");
    //内网搜索设备端口
    public static final int IN_SEARCH_BROADCAST_PORT = 6001;
	//内网TCP端口
    public static final int IN_TCP_PORT = 5000;

    //------------------------------------内网搜索-----------------------------------

    //搜索网关
    public static final String CMD_SEARCH_GATEWAY = "<read func=\"SearchGateway\"/>";
	//根据条件搜索网关
    public static final String CMD_SEARCH_GATEWAY_BY_ID = "<read func=\"SearchGateway\" id=\"${1}\"/>";

	//------------------------------------设置网关信息-----------------------------------

	//设置网关名称
	public static final String CMD_SET_BUILDING_NAME = "<write func=\"SetBuildingAttri\" id=\"${1}\" name=\"${2}\"/>";

	//同步网关时间
	public static final String CMD_SYNC_TIME = "<write func=\"SyncTime\" ticks=\"${1}\"/>";

	//允许网关进行绑定
	public static final String CMD_PERMIT_JOIN_NET = "<write func=\"PermitJoinNet\" flag=\"true\" />";

	//定时发送心跳包
	public static final String CMD_HEARET_BEAT = "<read func=\"HeartBeat\" os=\"android\" />";

	//------------------------------------获取设备状态-----------------------------------

	//根据房间ID获取所有设备状态
	public static final String CMD_GET_DEVICES_VALUE = "<read func=\"GetDevicesValue\" roomid=\"${1}\" type=\"${2}\"/>";

	//------------------------------------摇头机-----------------------------------

	//设置摇头机状态
    public static final String CMD_SET_DEVICE_VALUE = "<write func=\"SetDeviceValue\" deviceid=\"${1}\" value=\"${2}\" />";

	//------------------------------------密码锁-----------------------------------

	//开门
	public static final String CMD_OPEN_DOOR = "<write func=\"OpenDoor\" deviceid=\"${1}\" pwd=\"${2}\"/>";
	//修改密码
	public static final String CMD_MODEFY_DOOR_PWD = "<write func=\"DoorPwd\" deviceid=\"${1}\" old=\"${2}\" new=\"${3}\" />";
	//定位设备
	public static final String CMD_FIND_DEVICE = "<write func=\"SelectDevice\" deviceid=\"${1}\" />";
	/**
	 * Same select request as CMD_FIND_DEVICE, but it addresses the device by macaddress in ${1}
	 * and endpoint in ${2} instead of by deviceid.
	 */
	public static final String CMD_FIND_DEVICE2 = "<write func=\"SelectDevice\" macaddress=\"${1}\" endpoint=\"${2}\" />";


	//------------------------------------版本号-----------------------------------

	//获取版本号
	public static final String CMD_GET_VERSION = "<read func=\"GetVersion\" pwd=\"${1}\"/>";

	//------------------------------------红外-----------------------------------

	//红外学习
	public static final String CMD_INFRARED_STUDY = "<write func=\"Infrared\" deviceid=\"${1}\" button=\"${2}\" value=\"${3}\" />";

	//------------------------------------场景-----------------------------------

	//执行场景
	public static final String CMD_EXEC_SCENE = "<write func=\"ExecScene\" id=\"${1}\" />";

	//关闭场景
	public static final String CMD_CLOSE_SCENE = "<write func=\"CloseScene\" id=\"${1}\" />";


	//------------------------------------楼层-----------------------------------

	//修改楼层名称
	public static final String CMD_SET_FLOOR_NAME = "<write func=\"SetFloorAttri\" id=\"${1}\" name=\"${2}\"/>";

	//删除楼层
	public static final String CMD_DELETE_FLOOR = "<write func=\"DeleteFloor\" id=\"${1}\" />";

	//------------------------------------房间-----------------------------------

	//修改房间名称
	public static final String CMD_SET_ROOM_NAME = "<write func=\"SetRoomAttri\" id=\"${1}\" floorid=\"${2}\" name=\"${3}\"/>";

	//删除房间
	public static final String CMD_DELETE_ROOM = "<write func=\"DeleteRoom\" id=\"${1}\" floorid=\"${2}\" />";

	//------------------------------------报警-----------------------------------

	//获取报警记录
	public static final String CMD_GET_WARNING = "<read func=\"GetWarning\" />";

	//------------------------------------设备-----------------------------------

	//添加设备
	public static final String CMD_ADD_DEVICE = "<write func=\"AddDevice\" floorid=\"${1}\" roomid=\"${2}\"><device id=\"${3}\" name=\"${4}\" type=\"${5}\" macaddress=\"${6}\" endpoint=\"${7}\" value=\"0\"><fun id=\"0\" endpoint=\"${8}\" type=\"${9}\" ></fun></device></write>";

	//删除设备
	public static final String CMD_DELETE_DEVICE = "<write func=\"DeleteDevice\" id=\"${1}\"/>";

	//修改设备名称
	public static final String CMD_SET_DEVICE_NAME = "<write func=\"SetDeviceAttri\" id=\"${1}\" name=\"${2}\" />";

	//修改设备所在的楼层和房间
	public static final String CMD_SET_DEVICE_ROOM = "<write func=\"SetDeviceRoom\" id=\"${1}\" floorid=\"${2}\" roomid=\"${3}\" />";

	//------------------------------------场景-----------------------------------

	//获取所有场景
	public static final String CMD_GET_ALL_SCENES = "<read func=\"GetEnabledScenes\"/>";

	//------------------------------------rootconfig-----------------------------------

	//获取rootconfig数据
	public static final String CMD_GET_ROOT_CONFIG = "<read func=\"GetRootConfig\"/>";

	//分块获取rootconfig数据
	public static final String CMD_GET_ROOT_CONFIG_CURRENT = "<read func=\"GetRootConfig\" current=\"${1}\"/>";

	//------------------------------------常用-----------------------------------

	//设置颜色
	public static final String CMD_SET_COLOR = "<write func=\"SetColor\" id=\"${1}\" color=\"${2}\"/>";

	//报告Mac地址
	public static final String CMD_REPORT_MAC = "<report func=\"ReportMac\" mac=\"${1}\"/>";

	//发送透传数据
	public static final String CMD_TRANSPARENT_DATA = "<write func=\"TransparentData\"  id=\"${1}\" data=\"${2}\" />";

	/**
	 * Takes the scene id in ${1}; it sits apart from the other scene templates, so search by func
	 * name to find every scene command.
	 */
	public static final String CMD_DELETE_SCENE = "<write func=\"DeleteScene\" id=\"${1}\" />";

}
