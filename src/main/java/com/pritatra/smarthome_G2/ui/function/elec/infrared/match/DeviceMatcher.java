/*
 * Turns a brand chosen for an infrared-controlled device into a list of candidate command rows,
 * then tries those rows one by one on a paired device. The constructor uses the device type and
 * brand to pick a JSON asset and an English brand name, and keeps the backup_cmd_rows of the
 * matching brand entry. start posts a message to the class's own Handler. Each handled message
 * asks the InfraredCmdProvider for the current row's command, sends it through
 * TransparentDataHelper and posts the next step after a fixed delay. start, stop and the message
 * handler share the row index, the last sent command and the listener, and a provider must be set
 * before start.
 */
package com.pritatra.smarthome_G2.ui.function.elec.infrared.match;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pritatra.smarthome_G2.R;
import com.pritatra.smarthome_G2.ui.function.elec.TransparentDataHelper;
import com.pritatra.smarthome_G2.ui.function.elec.infrared.InfraredCmdProvider;
import com.pritatra.smarthome_G2.utils.FileUtilPlus;
import com.pritatra.smarthome_G2.utils.UiUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Handler callback, so every posted step of a match run comes back through
 * handleMessage on the thread whose Looper the Handler was bound to in init.
 */
public class DeviceMatcher implements Handler.Callback {
	
	/**
	 * Used for asset access, string resources, the toast in init and as the context passed along
	 * when a command is sent.
	 */
	private Context mContext;
	
	/**
	 * Used only as the target passed to TransparentDataHelper.sendMessage with every command.
	 */
	private String mParentDeviceId;
	
	/**
	 * Code from 600 to 606 that selects both the brand table in getBrandEnName and the asset in
	 * getArcMapFilePath; any other value leaves the matcher without rows.
	 */
	private int deviceType;
	
	/**
	 * Brand as given by the caller, in Chinese or English; it is matched exactly and
	 * case-sensitively against the case labels of the chosen table.
	 */
	private String mBrandName;
	
	/**
	 * Candidate row numbers in the order they appear in the asset. The list is filled only in init
	 * and then read by start, stop and handleMessage. Duplicates in the asset are kept, so a
	 * repeated row is sent twice.
	 */
	private ArrayList<Integer> mCmdRowNumberArrayList = new ArrayList<Integer>();

	/**
	 * Source of the command text for a row; handleMessage dereferences it on every step, so
	 * setCmdProvider has to be called before the first step runs.
	 */
	private InfraredCmdProvider mCmdProvider;
	
	/**
	 * Position in the row list, not a row number: handleMessage reads the row at this index, and
	 * the index moves past the last position only when the end message arrives.
	 */
	private int mCurrentCmdRowIndex;

	/**
	 * Bound in init to the Looper of the constructing thread, so construction needs a thread that
	 * has one.
	 */
	private Handler mHandler;
	
	/**
	 * Delay in milliseconds between sending one row and the next step. With three rows the
	 * commands go out at 0, 3 and 6 seconds, and the end is reported at 9 seconds.
	 */
	private static int mMatcherTimer = 3000;
	
	/**
	 * handleMessage treats every message that is not MSG_WHAT_MATCH_END as this one, so any other
	 * what value also sends the current row.
	 */
	public static final int MSG_WHAT_MATCH_NEXT_CMD_GROUP = 0;

	/**
	 * Posted after the last row's delay; it moves the index to the list size and reports onStop.
	 */
	private static final int MSG_WHAT_MATCH_END = 1;
	
	/**
	 * When true, each step asks the provider for a single key's command, chosen by matchKeyTpye.
	 * Otherwise it asks for the provider's general match command.
	 */
	private boolean singleKeyMatch = false;
	
	/**
	 * Key type for single-key mode, defaulting to 0; it is read on every step, so a change during
	 * a run affects only the rows sent after it.
	 */
	private int matchKeyTpye = 0;

	/**
	 * Text of the command most recently sent, exposed through getCurSendCmd; stop resets it to an
	 * empty string.
	 */
	private String curSendCmd = "";

	/**
	 * Stores the arguments before calling init because init reads deviceType and mBrandName; after
	 * construction, isSupport tells whether any rows were found.
	 */
	public DeviceMatcher(Context aContext, String aParentDeviceId, int aDeviceType, String aBrandName ,boolean singleKeyMatchFlag) {
		this.mContext = aContext;
		this.deviceType = aDeviceType;
		this.mBrandName = aBrandName;
		this.mParentDeviceId = aParentDeviceId;
		this.singleKeyMatch = singleKeyMatchFlag;
		init();
	}
	
	/**
	 * Only has an effect when the matcher was built with singleKeyMatchFlag true, and only from
	 * the next step handled onward.
	 */
	public void setMacthKeyType(int keyType){
		matchKeyTpye = keyType;
	}

	/**
	 * Builds the handler, then fills the row list from the asset. An unknown device type or brand
	 * shows a toast and leaves the list empty. A known brand with no entry in the asset also
	 * leaves the list empty, but shows nothing.
	 */
	private void init(){
		mHandler = new Handler(this);
		String tArcMapFilePath = getArcMapFilePath();
		//设备品牌名称（英文）
		String tBrandEnName = getBrandEnName();
		// Both lookups must succeed; the two switches use the same type codes, so a code known to
		// only one of them ends up here as unsupported.
		if (tArcMapFilePath == null || tBrandEnName == null) {
			UiUtils.toast(mContext, false, mContext.getString(R.string.notSupportThisDevice));
			return ;
		}
		try {
			// Only the first brand entry whose brand_name equals the English name is used, because
			// of the break below; later entries with the same name are ignored.
			JSONObject tJson = new JSONObject(readTextFromAssert(tArcMapFilePath));
			JSONArray tBrandJsonArray = tJson.getJSONArray("brands");
			int tSize = tBrandJsonArray.length();
			for (int i=0; i < tSize; i++) {
				JSONObject tJsonObject = tBrandJsonArray.getJSONObject(i);
				String tBrandName = tJsonObject.getString("brand_name");
				if (tBrandName.equals(tBrandEnName)) {
					JSONArray tRowArray = tJsonObject.getJSONArray("backup_cmd_rows");
					int tRowSize = tRowArray.length();
					for (int j=0; j < tRowSize; j++) {
						// If an element cannot be read as an int, the JSONException ends the loop
						// and the rows already added stay, so isSupport can be true with a partial
						// list.
						int tRowNumber = tRowArray.getInt(j);
						mCmdRowNumberArrayList.add(tRowNumber);
					}
					break;
				}
			}
		} catch (JSONException e) {
			// Errors are only logged; the object stays usable and isSupport reports whatever rows
			// were collected before the failure.
			e.printStackTrace();
		}
		
	}
	

	/**
	 * True when init found at least one row; start returns without doing anything when this is
	 * false.
	 */
	public boolean isSupport(){
		return mCmdRowNumberArrayList.size() > 0;
	}
	
	/**
	 *文件路径的品牌名 
	 */
	private String getBrandEnName() {
		// Each supported type code picks its own brand table. These codes must match the ones in
		// getArcMapFilePath; for example, 602 uses getTvBrandEnName here and the tv asset path
		// there.
		switch (deviceType) {
		case 600:
			return getAirConditionBrandEnName();
			
		case 601:
			return getProjectionBrandEnName();
			
		case 602:
			return getTvBrandEnName();
			
		case 603:
			return getDvdBrandEnName();
			
		case 604:
			return getSettopBrandEnName();
			
		case 605:
			return getIptvBrandEnName();
		case 606:
			return getFanBrandEnName();
			
		default:
			return null;
		}
	}
	
	/**
		* 投影仪品牌名称
		*/
	private String getProjectionBrandEnName() {
		// Both the Chinese and the English label of a brand map to the English name, which must
		// equal brand_name in the asset exactly. mBrandName must not be null, because a switch on
		// a null String throws NullPointerException. An unlisted brand returns null and init shows
		// the unsupported toast.
		switch (mBrandName) {
			case "爱普生":
			case "Epson":
				return "Epson";
	
			case "奥图码":
			case "Optoma":
				return "Optoma";
	
			case "明基":
			case "BenQ":
				return "BenQ";
	
			case "索尼":
			case "Sony":
				return "Sony";
	
			case "东芝":
			case "Toshiba":
				return "Toshiba";
	
			case "日立":
			case "Hitachi":
				return "Hitachi";
	
			case "夏普":
			case "Sharp":
				return "Sharp";
	
			case "松下":
			case "Panasonic":
				return "Panasonic";
	
			case "惠普":
			case "HP":
				return "HP";
	
			case "戴尔":
			case "Dell":
				return "Dell";
	
			case "宏基":
			case "Acer":
				return "Acer";
	
			case "佳能":
			case "Canon":
				return "Canon";
	
			case "方正":
			case "Fangzheng":
				return "Fangzheng";
	
			case "富士通":
			case "Fujitsu":
				return "Fujitsu";
	
			case "三洋":
			case "Sanyo":
				return "Sanyo";
	
			case "NEC":
				return "NEC";
	
			case "LG":
				return "LG";
	
			case "三菱":
			case "Mitsubishi":
				return "Mitsubishi";
	
			case "富可视":
			case "InFocus":
				return "InFocus";
	
			case "中宝":
			case "Zhongbao":
				return "Zhongbao";
	
			case "瑞诚":
			case "Rui Cheng":
				return "Rui Cheng";
	
			case "先峰":
			case "Pioneer":
				return "Pioneer";
	
			case "晨星":
			case "Morningstar":
				return "Morningstar";
	
			case "宝丽莱":
			case "The Polaroid":
				return "The Polaroid";
	
			case "飞利浦":
			case "Philips":
				return "Philips";
	
			case "优派":
			case "ViewSonic":
				return "ViewSonic";
	
			case "爱其":
			case "Aiqi":
				return "Aiqi";
	
			case "拍得丽":
			case "PREMIER":
				return "PREMIER";
	
			default:
				return null;
		}
	}
	
	private String getFanBrandEnName(){
		// Same scheme as the other tables; the names here only need to match the asset for type
		// 606, so the same brand may be spelled differently in another table.
		switch(mBrandName){
			case "美的":
			case "Midea":
				return "Midea";
			case "艾美特":
			case "Emmett":
				return "Emmett";
			case "澳柯玛":
			case "Aucma":
				return "Aucma";
			case "格力":
			case "Gree":
				return "Gree";
			case "长城":
			case "Changcheng":
				return "Changcheng";
			case "科龙":
			case "Kelon":
				return "Kelon";
			case "小天鹅":
			case "Little Swan":
				return "Little Swan";
			case "骆驼":
			case "Camel":
				return "Camel";
			case "小行星":
			case "Asteroid":
				return "Asteroid";
			case "华生":
			case "Hua Sheng":
				return "Hua Sheng";
			case "先锋":
			case "Pioneer":
				return "Pioneer";
			case "桑普":
			case "Samp":
				return "Samp";
			case "中联":
			case "Vanda":
				return "Vanda";
			case "联创":
			case "Linkage":
				return "Linkage";
			case "时丰":
			case "Shifeng":
				return "Shifeng";
			case "灿坤":
			case "Tsann":
				return "Tsann";
			case "永生":
			case "Eternal life":
				return "Eternal life";
			case "丝雨":
			case "Drizzle":
				return "Drizzle";
			case "荣事达":
			case "Rongshida":
				return "Rongshida";
			case "钻石":
			case "Diamond":
				return "Diamond";
			case "新的":
			case "Xinde":
				return "Xinde";
			default:
				return null;
			}
	}
	

	/**
		* 机顶盒品牌名称
		*/
	private String getSettopBrandEnName() {
		// Labels with spaces or slashes, such as Shanghai / Oriental Cable, must match the
		// caller's string character for character, spaces included.
		switch (mBrandName) {
			//设备品牌：值为英文
			case "北京":
			case "Beijing":
				return "Beijing";
	
			case "广东":
			case "Guangdong":
				return "Guangdong";
	
			case "广西":
			case "Guangxi":
				return "Guangxi";
	
			case "上海/东方有线":
			case "Shanghai / Oriental Cable":
				return "Shanghai / Oriental Cable";
	
			case "天津":
			case "Tianjin":
				return "Tianjin";
	
			case "重庆":
			case "Chongqing":
				return "Chongqing";
	
			case "辽宁":
			case "LIAONING":
				return "LIAONING";
	
			case "江苏":
			case "JIANGSU":
				return "JIANGSU";
	
			case "湖北":
			case "Hubei":
				return "Hubei";
	
			case "四川":
			case "Sichuan":
				return "Sichuan";
	
			case "陕西":
			case "Shaanxi":
				return "Shaanxi";
	
			case "浙江":
			case "Zhejiang":
				return "Zhejiang";
	
			case "湖南":
			case "Hunan":
				return "Hunan";
	
			case "山东":
			case "Shandong":
				return "Shandong";
	
			case "安微":
			case "Anwei":
				return "Anwei";
	
			case "贵州":
			case "Guizhou":
				return "Guizhou";
	
			case "黑龙江":
			case "Heilongjiang":
				return "Heilongjiang";
	
			case "山西":
			case "Shanxi":
				return "Shanxi";
	
			case "内蒙":
			case "Inner Mongolia":
				return "Inner Mongolia";
	
			case "云南":
			case "Yunnan":
				return "Yunnan";
	
			case "河南":
			case "Henan":
				return "Henan";
	
			case "海南":
			case "Hailin":
				return "Hailin";
	
			case "吉林":
			case "Jilin":
				return "Jilin";
	
			case "河北":
			case "Hebei":
				return "Hebei";
	
			case "福建":
			case "Fujian":
				return "Fujian";
	
			case "新疆":
			case "Xinjiang":
				return "Xinjiang";
	
			case "江西":
			case "Jiangxi":
				return "Jiangxi";
	
			case "东太":
			case "East Pacific":
				return "East Pacific";
	
			case "中星九号":
			case "Star on the 9th":
				return "Star on the 9th";
	
			case "甘肃":
			case "Gansu":
				return "Gansu";
	
			case "香港":
			case "Hong Kong":
				return "Hong Kong";
	
			case "台湾":
			case "Taiwan":
				return "Taiwan";
	
			case "华为机顶盒":
			case "Huawei STB":
				return "Huawei STB";
	
			case "长虹机顶盒":
			case "Changhong STB":
				return "Changhong STB";
	
			case "康佳机顶盒":
			case "Konka STB":
				return "Konka STB";
	
			case "中兴机顶盒":
			case "ZTE STB":
				return "ZTE STB";
	
			case "九洲机顶盒":
			case "Jiuzhou":
				return "Jiuzhou";
	
			case "摩托罗拉机顶盒":
			case "Motorola STB":
				return "Motorola STB";
	
			case "创维机顶盒":
			case "Skyworth STB":
				return "Skyworth STB";
	
			case "海信机顶盒":
			case "Hisense STB":
				return "Hisense STB";
	
			case "海尔机顶盒":
			case "Haier STB":
				return "Haier STB";
	
			case "高斯贝尔机顶盒":
			case "GOSPELL STB":
				return "GOSPELL STB";
	
			case "海美迪机顶盒":
			case "Hoi Mei Di STB":
				return "Hoi Mei Di STB";
	
			case "开博尔机顶盒":
			case "Open Bor STB":
				return "Open Bor STB";
	
			case "天柏机顶盒":
			case "DVN STB":
				return "DVN STB";
	
			case "大显机顶盒":
			case "Daxian STB":
				return "Daxian STB";
	
			case "乐视机顶盒":
			case "Music as STB":
				return "Music as STB";
	
			case "斯达康机顶盒":
			case "Starcom STB":
				return "Starcom STB";
	
			case "银河机顶盒":
			case "Galaxy STB":
				return "Galaxy STB";
	
			case "九联":
			case "Nine joint":
				return "Nine joint";
	
			case "歌华高清机顶盒":
			case "Gehua STB":
				return "Gehua STB";
	
			case "天威机顶盒":
			case "Tianwei STB":
				return "Tianwei STB";
	
			case "夏华机顶盒":
			case "Hua Xia STB":
				return "Hua Xia STB";
	
			case "佳创机顶盒":
			case "Jia Chong STB":
				return "Jia Chong STB";
	
			case "佳彩机顶盒":
			case "Jia Cai STB":
				return "Jia Cai STB";
	
			case "金网通机顶盒":
			case "Gold Netcom STB":
				return "Gold Netcom STB";
	
			case "聚友网络":
			case "Juyou Network":
				return "Juyou Network";
	
			case "美如画机顶盒":
			case "U.S. picturesque STB":
				return "U.S. picturesque STB";
	
			case "东方广视":
			case "East WideSight":
				return "East WideSight";
	
			case "松下机顶盒":
			case "Panasonic STB":
				return "Panasonic STB";
	
			case "上广电机顶盒":
			case "SVA STB":
				return "SVA STB";
	
			case "北广机顶盒":
			case "BBEF STB":
				return "BBEF STB";
	
			case "全景机顶盒":
			case "Panoramic STB":
				return "Panoramic STB";
	
			case "航科机顶盒":
			case "Air Division STB":
				return "Air Division STB";
	
			case "力合机顶盒":
			case "Leaguer STB":
				return "Leaguer STB";
	
			case "百胜机顶盒":
			case "Yum STB":
				return "Yum STB";
	
			case "浪潮机顶盒":
			case "Wave":
				return "Wave";
	
			case "深圳天威视讯":
			case "TOPWAY":
				return "TOPWAY";
	
			case "北京歌华有线":
			case "Gehua":
				return "Gehua";
	
			case "户户通":
			case "Huhutong":
				return "Huhutong";
	
			case "小米盒子":
			case "MIB":
				return "MIB";

			default:
				return null;
		}
	}
	
	/**
		* DVD品牌名称
		*/
	private String getDvdBrandEnName() {
		// Some brands are listed only under an English label, so for those any other spelling
		// falls through to default and returns null.
		switch (mBrandName) {
			case "步步高":
			case "BBK":
				return "BBK";
	
			case "TCL":
				return "TCL";
	
			case "长虹":
			case "Changhong":
				return "Changhong";
	
			case "创维":
			case "Skyworth":
				return "Skyworth";
	
			case "索尼":
			case "Sony":
				return "Sony";
	
			case "大宇":
			case "Daewoo":
				return "Daewoo";
	
			case "奇声":
			case "Qisheng":
				return "Qisheng";
	
			case "东芝":
			case "T0SHIBA":
				return "T0SHIBA";
	
			case "海尔":
			case "Haier":
				return "Haier";
	
			case "海信":
			case "Hisense":
				return "Hisense";
	
			case "康佳":
			case "Konka":
				return "Konka";
	
			case "杰科":
			case "Deko":
				return "Deko";
	
			case "日立":
			case "Hitachi":
				return "Hitachi";
	
			case "三星":
			case "Samsung":
				return "Samsung";
	
			case "三洋":
			case "Sanyo":
				return "Sanyo";
	
			case "万利达":
			case "Malata":
				return "Malata";
	
			case "夏普":
			case "Sharp":
				return "Sharp";
	
			case "夏新":
			case "Amoi":
				return "Amoi";
	
			case "先科":
			case "Yushchenko":
				return "Yushchenko";
	
			case "新科":
			case "Shinco":
				return "Shinco";
	
			case "爱华":
			case "Aiwa":
				return "Aiwa";
	
			case "宝立创":
			case "Polytron":
				return "Polytron";
	
			case "三垦":
			case "sanken":
				return "sanken";
	
			case "金正":
			case "Kim":
				return "Kim";
	
			case "有用":
			case "ADVANTE":
				return "ADVANTE";
	
			case "先行":
			case "ADVANCE":
				return "ADVANCE";
	
			case "东盟":
			case "AICO":
				return "AICO";
	
			case "爱子":
			case "AKICO":
				return "AKICO";
	
			case "阿基拉":
			case "AKIRA":
				return "AKIRA";
	
			case "澳威格":
			case "ALLSONIC":
				return "ALLSONIC";
	
	
			case "亚马逊":
			case "AMAZONE":
				return "AMAZONE";
	
			case "岚":
			case "ARASHI":
				return "ARASHI";
	
			case "晨煦":
			case "ASAKI":
				return "ASAKI";
	
			case "古巴":
			case "BCA":
				return "BCA";
	
			case "蓝天":
			case "BLUESKY":
				return "BLUESKY";
	
			case "意大利":
			case "BOMBA":
				return "BOMBA";
	
			case "系统":
			case "CAESAR":
				return "CAESAR";
	
			case "加州":
			case "CALIFORNIA":
				return "CALIFORNIA";
	
			case "科比":
			case "COBY":
				return "COBY";
	
			case "加利福":
			case "CMC":
				return "CMC";
	
			case "水晶":
			case "CRYSTAL":
				return "CRYSTAL";
	
			case "赛博":
			case "CYBERTRON":
				return "CYBERTRON";
	
			case "大建":
			case "DAIKEN":
				return "DAIKEN";
	
			case "泰达":
			case "DAITA":
				return "DAITA";
	
			case "卫星":
			case "DIGISAT":
				return "DIGISAT";
	
			case "视频":
			case "DVD VIDEO":
				return "DVD VIDEO";
	
			case "直投式":
			case "DVS":
				return "DVS";
	
			case "发电":
			case "ELECTRIC":
				return "ELECTRIC";
	
			case "精英":
			case "ELITE":
				return "ELITE";
	
			case "存储器":
			case "EPROM":
				return "EPROM";
	
			case "延长":
			case "EXTEND":
				return "EXTEND";
	
			case "一线":
			case "FIRSTLINE":
				return "FIRSTLINE";
	
			case "前":
			case "FRONT":
				return "FRONT";
	
			case "富士山":
			case "FUJIYAMA":
				return "FUJIYAMA";
	
			case "伽玛":
			case "GAMMA":
				return "GAMMA";
	
			case "富瑞驰":
			case "FURICHI":
				return "FURICHI";
	
			case "车":
			case "GEM":
				return "GEM";
	
			case "综合":
			case "GMC":
				return "GMC";
	
			case "高斯":
			case "GNG":
				return "GNG";
	
			case "HANNOCHS":
				return "HANNOCHS";
	
			case "HATEH":
				return "HATEH";
	
			case "秘密":
			case "HIMITSU":
				return "HIMITSU";
	
			case "HITARO":
				return "HITARO";
	
			case "霍伊":
			case "HOYE":
				return "HOYE";
	
			case "现代":
			case "HYUNDAI":
				return "HYUNDAI";
	
			case "一番":
			case "ICHIBAN":
				return "ICHIBAN";
	
			case "ICHICO":
				return "ICHICO";
	
			case "ICHITECH":
				return "ICHITECH";
	
			case "Iluv":
				return "Iluv";
	
			case "振新":
			case "INNOVO":
				return "INNOVO";
	
			case "日本":
			case "JAPAN":
				return "JAPAN";
	
			case "胜利":
			case "JVC":
				return "JVC";
	
			case "胜利VCD":
			case "JVC VCD":
				return "JVC VCD";
	
			case "金子":
			case "KANEKO":
				return "KANEKO";
	
			case "河内":
			case "KAWACHI":
				return "KAWACHI";
	
			case "圆锥形":
			case "KCL":
				return "KCL";
	
			case "KENDWAY":
				return "KENDWAY";
	
			case "坑":
			case "KENG":
				return "KENG";
	
			case "肯伍德":
			case "KENWOOD":
				return "KENWOOD";
	
			case "小泉":
			case "KOIZUMI":
				return "KOIZUMI";
	
			case "键传模":
			case "KTM":
				return "KTM";
	
			case "枪骑兵":
			case "LANCER":
				return "LANCER";
	
			case "LG":
				return "LG";
	
			case "集成":
			case "LSI":
				return "LSI";
	
			case "福星":
			case "LUCKY STAR":
				return "LUCKY STAR";
	
			case "马司尼":
			case "MARUNI":
				return "MARUNI";
	
			case "MARUSHIN":
				return "MARUSHIN";
	
			case "矩阵":
			case "MATRIX":
				return "MATRIX";
	
			case "松井":
			case "MATSUI":
				return "MATSUI";
	
			case "松日":
			case "MATSUNICHI":
				return "MATSUNICHI";
	
			case "万朗":
			case "MAXTRON":
				return "MAXTRON";
	
			case "马亚卡":
			case "MAYAKA":
				return "MAYAKA";
	
			case "宏大":
			case "MEGA":
				return "MEGA";
	
			case "水户":
			case "MITO":
				return "MITO";
	
			case "MITOCHIBA":
				return "MITOCHIBA";
	
			case "三越":
			case "MITSUKOSHI":
				return "MITSUKOSHI";
	
			case "群":
			case "MULTIFACE":
				return "MULTIFACE";
	
			case "中井":
			case "NAKAI":
				return "NAKAI";
	
			case "NANAOTECH":
				return "NANAOTECH";
	
			case "御台场":
			case "ODAIBA":
				return "ODAIBA";
	
			case "OKAIDO":
				return "OKAIDO";
	
			case "松下":
			case "PANASONIC":
				return "PANASONIC";
	
			case "装甲":
			case "PANZER":
				return "PANZER";
	
			case "PARDIO":
				return "PARDIO";
	
			case "铂矿":
			case "PLATINUM":
				return "PLATINUM";
	
			case "飞利浦":
			case "PHILIPS":
				return "PHILIPS";
	
			case "先锋":
			case "PIONEER":
				return "PIONEER";
	
			case "接线器":
			case "PLUS":
				return "PLUS";
	
			case "护眼":
			case "POLYVISION":
				return "POLYVISION";
	
			case "昆腾":
			case "QUANTUM":
				return "QUANTUM";
	
			case "皇家":
			case "RAF":
				return "RAF";
	
			case "\u71d0\u5b50":
			case "RINRE":
				return "RINRE";
	
			case "代号":
			case "ROVER":
				return "ROVER";
	
			case "SASUKI":
				return "SASUKI";
	
			case "SHASUGI":
				return "SHASUGI";
	
			case "SIEKO":
				return "SIEKO";
	
			case "SGK":
				return "SGK";
	
			case "白银":
			case "SILVER/SKYDRIVE":
				return "SILVER/SKYDRIVE";
	
			case "SINYOKU":
				return "SINYOKU";
	
			case "SOUGAU":
				return "SOUGAU";
	
			case "美裕":
			case "STARPLUS":
				return "STARPLUS";
	
			case "斯特尔":
			case "STELLE":
				return "STELLE";
	
			case "SUNSONIC":
				return "SUNSONIC";
	
			case "饱和":
			case "SUPERSAT":
				return "SUPERSAT";
	
			case "大正":
			case "TAISHO":
				return "TAISHO";
	
			case "海人草":
			case "TANAKA":
				return "TANAKA";
	
			case "TEKYO":
				return "TEKYO";
	
			case "TICSONIC":
				return "TICSONIC";
	
			case "花床":
			case "TORI":
				return "TORI";
	
			case "联合":
			case "UNIFY":
				return "UNIFY";
	
			case "UNISAT":
				return "UNISAT";
	
			case "VEGATRON":
				return "VEGATRON";
	
			case "毒":
			case "VENON":
				return "VENON";
	
			case "沃尔":
			case "VIAR":
				return "VIAR";
	
			case "维玛":
			case "VIMA":
				return "VIMA";
	
			case "维尔康姆":
			case "VIOCOM":
				return "VIOCOM";
	
			case "VIOTEC":
				return "VIOTEC";
	
			case "VISHIBA":
				return "VISHIBA";
	
			case "维特纶":
			case "VITRON":
				return "VITRON";
	
			case "世界之星":
			case "WORLDSTAR":
				return "WORLDSTAR";
	
			case "X-PERT":
				return "X-PERT";
	
			case "专家":
			case "EXPERT":
				return "EXPERT";
	
			case "YAMASTAR":
				return "YAMASTAR";
	
			case "吉川":
			case "YOSHIKAWA":
				return "YOSHIKAWA";
	
			case "荣代":
			case "YUNDAI":
				return "YUNDAI";
	
			case "ZYREX":
				return "ZYREX";
	
			case "流动":
			case "DVD MOBIL":
				return "DVD MOBIL";
	
			case "PORTABLE":
				return "PORTABLE";
	
			case "华录":
			// The label starts with a space while the returned name does not, so the English input
			// is accepted only as the exact string with the leading space.
			case " Hua Lu":
				return "Hua Lu";
	
			case "马兰士":
			case "Marantz":
				return "Marantz";
	
			case "0PP0":
				return "0PP0";
	
			case "山水":
			case "Landscape":
				return "Landscape";

			default:
				return null;
		}
	}
	/**
	 * Returns the command sent by the latest step, or an empty string before the first step and
	 * after stop.
	 */
	public String getCurSendCmd(){
		return curSendCmd;
	}

	/**
		* 电视品牌名称
		*/
	private String getTvBrandEnName() {
		// Returned names keep the spelling of the asset for this type, for example sony in lower
		// case, because the lookup in init compares them with equals.
		switch (mBrandName) {
			case "长虹":
			case "Changhong":
				return "Changhong";
	
			case "康佳":
			case "Konka":
				return "Konka";
	
			case "TCL":
				return "TCL";
	
			case "LG":
				return "LG";
	
			case "创维":
			case "SKYWORTH":
				return "SKYWORTH";
	
			case "海信":
			case "Hisense":
				return "Hisense";
	
			case "海尔":
			case "Haier":
				return "Haier";
	
			case "索尼":
			case "sony":
				return "sony";
	
			case "松下":
			case "Panasonic":
				return "Panasonic";
	
			case "厦华":
			case "Prima":
				return "Prima";
	
			case "金星":
			case "JINXING":
				return "JINXING";
	
			case "东芝":
			case "TOSHIBA":
				return "TOSHIBA";
	
			case "日立":
			case "HITACHI":
				return "HITACHI";
	
			case "夏普":
			case "SHARP":
				return "SHARP";
	
			case "声宝":
			case "Sampo":
				return "Sampo";
	
			case "飞利蒲":
			case "Philips":
				return "Philips";
	
			case "三星":
			case "SAMSUNG":
				return "SAMSUNG";
	
			case "三洋":
			case "SANYO":
				return "SANYO";
	
			case "日电":
			case "Xinhua":
				return "Xinhua";
	
			case "高路华":
			case "CONROWA":
				return "CONROWA";
	
			case "乐华":
			case "ROWA":
				return "ROWA";
	
			case "福日":
			case "Furi":
				return "Furi";
	
			case "百乐":
			case "Tupper":
				return "Tupper";
	
			case "长城":
			case "CHANGCHENG":
				return "CHANGCHENG";
	
			case "三垦":
			case "sanken":
				return "sanken";
	
			case "宝立创":
			case "Polytron":
				return "Polytron";
	
			case "爱华":
			case "Aiwa":
				return "Aiwa";
	
			case "清华同方":
			case "Tongfang":
				return "Tongfang";
	
			case "熊猫":
			case "PANDA":
				return "PANDA";
	
			case "西湖":
			case "XIHU":
				return "XIHU";
	
			case "北京":
			case "BEIJING":
				return "BEIJING";
	
			case "东宝":
			case "TCBO":
				return "TCBO";
	
			case "黄河":
			case "Yellow River":
				return "Yellow River";
	
			case "黄山":
			case "Huangshan":
				return "Huangshan";
	
			default:
				return null;
		}
	}
	
	/**
		* 空调品牌名称
		*/
	private String getAirConditionBrandEnName() {
	
		// Chosen for type 600; its returned names are compared with brand_name in the asset that
		// getArcMapFilePath gives for the same type.
		switch (mBrandName) {
			case "美的":
			case "Midea":
				return "Midea";
	
			case "海尔":
			case "Haier":
				return "Haier";
	
			case "格力":
			case "Gree":
				return "Gree";
	
			case "奥克斯":
			case "Oaks":
				return "Oaks";
	
			case "LG":
				return "LG";
	
			case "海信":
			case "Hisense":
				return "Hisense";
	
			case "东芝":
			case "Toshiba":
				return "Toshiba";
	
			case "志高":
			case "Chigo":
				return "Chigo";
	
			case "春兰":
			case "Chunlan":
				return "Chunlan";
	
			case "TCL":
				return "TCL";
	
			case "三星":
			case "Samsung":
				return "Samsung";
	
			case "三洋":
			case "Sanyo":
				return "Sanyo";
	
			case "三凌重工":
			case "Sanling Heavy Industries":
			return "Sanling Heavy Industries";
	
			case "三凌机电":
			case "Sanling Electrical":
				return "Sanling Electrical";
	
			case "长虹":
			case "Changhong":
				return "Changhong";
	
			case "松下":
			case "Panasonic":
				return "Panasonic";
	
			case "夏普":
			case "Sharp":
				return "Sharp";
	
			case "新科":
			case "Shinco":
				return "Shinco";
	
			case "日立":
			case "Hitachi":
				return "Hitachi";
	
			case "科龙":
			case "Kelon":
				return "Kelon";
	
			case "内田":
			case "Uchida":
				return "Uchida";
	
			case "华凌":
			case "Hualing":
				return "Hualing";
	
			case "华宝":
			case "Warburg":
				return "Warburg";
	
			case "威力":
			case "Might":
				return "Might";
	
			case "长岭":
			case "Changling":
				return "Changling";
	
			case "迎燕":
			case "Ying Yan":
				return "Ying Yan";
	
			case "蓝波":
			case "Blue Wave":
				return "Blue Wave";
	
			case "玉兔":
			case "Rabbit":
				return "Rabbit";
	
			case "东宝":
			case "Toho":
				return "Toho";
	
			case "高路华":
			case "Gaoluhua":
				return "Gaoluhua";
	
			case "澳柯玛":
			case "Aucma":
				return "Aucma";
	
			case "扬子":
			case "Yangzi":
				return "Yangzi";
	
			case "大金":
			case "Daikin":
				return "Daikin";
	
			case "开利":
			case "Carrier":
				return "Carrier";
	
			case "惠而浦":
			case "Whirlpool":
				return "Whirlpool";
	
			case "汇丰":
			case "HSBC":
				return "HSBC";
	
			case "伊莱克斯":
			case "Electrolux":
				return "Electrolux";
	
			case "熊猫":
			case "Panda":
				return "Panda";
	
			case "上凌":
			case "Ling on":
				return "Ling on";
	
			case "天元":
			case "Tianyuan":
				return "Tianyuan";
	
			case "百合":
			case "Lily":
				return "Lily";
	
			case "SimpLlcrty":
				return "SimpLlcrty";
	
			case "大宇":
			case "Daewoo":
				return "Daewoo";
	
			case "冠远":
			case "Clarent":
				return "Clarent";
	
			case "科朗":
			case "Colones":
				return "Colones";
	
			case "南风":
			case "South wind":
				return "South wind";
	
			case "群达":
			case "Kunda":
				return "Kunda";
	
			case "先科":
			case "Yushchenko":
				return "Yushchenko";
	
			case "新飞":
			case "Freenet":
				return "Freenet";
	
			case "胜风2":
			case "Shengfeng":
				return "Shengfeng";
	
			case "泰国":
			case "Thailand":
				return "Thailand";
	
			case "格兰仕":
			case "Glanz":
				return "Glanz";
	
			case "乐华":
			case "Leroy":
				return "Leroy";
	
			case "富士通":
			case "Fujitsu":
				return "Fujitsu";
	
			case "约克":
			case "York":
				return "York";
	
			case "麦克维尔":
			case "McQuay":
				return "McQuay";
	
			case "三垦":
			case "sanken":
				return "sanken";
	
			case "宝立创":
			case "polytron":
				return "polytron";
	
			case "镇堡":
			case "ZHEN BAO":
				return "ZHEN BAO";
	
			case "万宝":
			case "WANBAO":
				return "WANBAO";
	
			case "樱花":
			case "YINGHUA":
				return "YINGHUA";
	
			case "小三星":
			case "Small Samsung":
				return "Small Samsung";
			default :
				return null;
		}
	}

	/**
		* IPTV品牌名称
		*/
	private String getIptvBrandEnName() {
		// Chosen for type 605; as in the other tables, an input that matches no label returns
		// null.
		switch (mBrandName) {
			case "烽火":
			case "beacon":
				return "beacon";
	
			case "华为":
			case "Huawei":
				return "Huawei";
	
			case "斯达康":
			case "UTS":
				return "UTS";
	
			case "同洲":
			case "states":
				return "states";
	
			case "中兴":
			case "ZTE":
				return "ZTE";
	
			case "大亚":
			case "Daya":
				return "Daya";
	
			case "长虹":
			case "Changhong":
				return "Changhong";
	
			default:
				return null;
		}
	}
	
	/**
	 * Path relative to the app's assets, opened through AssetManager in readTextFromAssert; null
	 * for any type outside 600 to 606.
	 */
	private String getArcMapFilePath(){
		switch(deviceType){
		case 600:
			return "infrared/kongtiao/kong_tiao_arc_map.json";
			
		case 601:
			return "infrared/touyingyi/arc_map.json";
			
		case 602:
			return "infrared/tv/arc_map.json";
			
		case 603:
			return "infrared/dvd/arc_map.json";
			
		case 604:
			return "infrared/settop/arc_map.json";
			
		case 605:
			return "infrared/iptv/arc_map.json";
		case 606:
			return "infrared/fan/arc_map.json";
			
		default :
			return null;
		}
	}
	
	/**
	 * Must be called before start, since the provider is asked for a command on every step.
	 */
	public void setCmdProvider(InfraredCmdProvider aProvider){
		this.mCmdProvider = aProvider;
	}

	/**
	 * Resets the run to the first row and posts the first step with no delay. An empty list
	 * returns before posting and without calling onStart.
	 */
	public synchronized void start(){
		mCurrentCmdRowIndex = 0;
		if (mCmdRowNumberArrayList.isEmpty()) {
			return;
		}
		// When start runs on the handler's thread, onStart below is reported before the first
		// onMatch, because the posted step cannot run until start returns.
		mHandler.sendEmptyMessage(MSG_WHAT_MATCH_NEXT_CMD_GROUP);
		if(mListener != null){
			mListener.onStart(mCmdRowNumberArrayList.size());
		}
	}
	
	/**
	 * Removes both kinds of pending step, so no further command is sent. After a non-last row at
	 * index i the index already holds i+1, while during the last row's wait it still holds that
	 * row's index; with three rows, stopping after the first send reports onStop(1, 3).
	 */
	public synchronized void stop(){
		mHandler.removeMessages(MSG_WHAT_MATCH_NEXT_CMD_GROUP);
		mHandler.removeMessages(MSG_WHAT_MATCH_END);
		if(mListener != null){
			mListener.onStop(mCurrentCmdRowIndex,mCmdRowNumberArrayList.size());
		}
		// Cleared only after the listener call, so onStop can still read the last sent command
		// through getCurSendCmd.
		curSendCmd = "";
	}
	
	/**
	 * Optional; every place that calls it checks for null first.
	 */
	private DeviceMatcherListener mListener;
	
	public void setDeviceMatchListener(DeviceMatcherListener aListener){
		this.mListener = aListener;
	}
	
	/**
	 * Progress callbacks, called from start, from stop, or on the handler's thread while steps
	 * run.
	 */
	public interface DeviceMatcherListener {
		
		/**
		 * Receives the number of rows that will be tried; it is called only when that number is
		 * above zero.
		 */
		void onStart(int aRowLength);
		
		/**
		 * aRowNumber is the row value from the asset, aRowCurrent is its index in the list and
		 * aTotal is the list size. It is called just before that row's command is sent.
		 */
		void onMatch(int aRowNumber, int aRowCurrent, int aTotal);
		
		/**
		 * A run that ends on its own reports aRowCurrent equal to aTotal; a call to stop reports
		 * the index reached so far.
		 */
		void onStop(int aRowCurrent, int aTotal);
		
	}
	
	/**
	 * Returns the whole asset as text, or null when the asset cannot be opened or read or is
	 * empty; the stream is closed whether reading succeeds or fails.
	 */
	private String readTextFromAssert(String aFilePath){
		InputStream is = null;
		AssetManager am = mContext.getAssets();
		
		try {
			is = am.open(aFilePath);
			String jsonText = FileUtilPlus.readStringFromStream(is);
			// An empty text counts as no content and falls through to the final return of null.
			if (!TextUtils.isEmpty(jsonText)) {
				return jsonText;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The end message only finishes the run; no command is sent for it.
		if (msg.what == MSG_WHAT_MATCH_END) {
			// The last row has had its full wait, so the rows are used up.
			mCurrentCmdRowIndex = mCmdRowNumberArrayList.size();
			if (mListener != null) {
				mListener.onStop(mCurrentCmdRowIndex, mCmdRowNumberArrayList.size());
			}
			return true;
		}
		int tRowNumber = 0;
		String tCmd = "";
		// start() resets the index and sends nothing for an empty list.
		tRowNumber = mCmdRowNumberArrayList.get(mCurrentCmdRowIndex);
		// The provider is pointed at the row before the command is requested, so the command
		// fetched below belongs to tRowNumber.
		mCmdProvider.setCmdRowNumber(tRowNumber);
		if (singleKeyMatch) {
			tCmd = mCmdProvider.getKeyMatchCmd(matchKeyTpye);
		} else {
			tCmd = mCmdProvider.getMatchCmd();
		}
		// Stored before the listener is called, so onMatch can read this step's command through
		// getCurSendCmd.
		curSendCmd = tCmd;
		if (mListener != null) {
			mListener.onMatch(tRowNumber,mCurrentCmdRowIndex,mCmdRowNumberArrayList.size());
		}
		// Each step sends exactly one command to the parent device, after onMatch has been
		// reported.
		TransparentDataHelper.sendMessage(mContext, mParentDeviceId, tCmd);
		// This advances after sending when another row follows; the last row keeps its index
		// until its wait ends, so it can still be confirmed.
		if (mCurrentCmdRowIndex + 1 < mCmdRowNumberArrayList.size()) {
			mCurrentCmdRowIndex++;
			// Each non-last step schedules exactly one follow-up, so a run moves forward as a
			// chain of single delayed messages.
			mHandler.sendEmptyMessageDelayed(MSG_WHAT_MATCH_NEXT_CMD_GROUP, mMatcherTimer);
		} else {
			// After the last row, onStop(size,size) is reported once its wait has passed.
			mHandler.sendEmptyMessageDelayed(MSG_WHAT_MATCH_END, mMatcherTimer);
		}
		// Returning true marks the message as handled, so the Handler's own handleMessage is not
		// called for it.
		return true;
		
	}
}
