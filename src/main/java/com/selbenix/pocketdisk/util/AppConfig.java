/*
 * Holds app-wide settings as mutable static fields, which loadAssets fills from the configs.xml
 * asset. Until then, strings stay null, ints 0 and booleans false, apart from the initialised
 * zipnable and error fields. Each setting is read from a direct child of the document root, found
 * by getNodeByTagName. Where the field needs it, the text is converted to Boolean or int.
 */
package com.selbenix.pocketdisk.util;

import android.content.Context;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 *一些配置文件
 */
public class AppConfig {
	public static  Boolean zipnable=false;
	public static  String format;//返回格式
	public static  String version;//接口版本号
	public static  String appid;
	public static  String apikey;
	public static  String SERVER_IP;
	public static  String URL_LOGIN;
	public static  String URL_APP;
	public static  String URL_REGISTER;
	public static  String URL_VERSION;
	public static  String CLIENT_VERSION;
	
	/**
	 * loadAssets never assigns these error codes and messages, so they keep their initial values.
	 */
	public static Integer ERROR_CODE_OPERATE_FAILED=703;
	public static  String ERROR_CODE_OPERATE_FAILED_MSG="操作失败";
	public static Integer ERROR_CODE_CONNECT_FAILED=704;
	public static  String ERROR_CODE_CONNECT_FAILED_MSG="您的网络不给力哦！";
	
	public static int TIMEOUT_CONN;//网络超时设置
	public static int  TIMEOUT_SO;
	public static int  TIMEOUT_INNER;
	public static int  TIMEOUT_OUTER;
	
	
	//调试开关
    public static boolean PRINT_ABLE;
    public static String REPORT_URL;
    public static boolean REPORT_ABLE;
    public static int REPORT_TIME;
    public static int REPORT_COUNT;
	
	/**
	 * 读取assets中的configs.xml配置
	 * @param context
	 */
	public static void loadAssets(Context context) {
		//加载一次就返回
        if (appid!= null) {
            return;
        } 
             // appid is the only load-once guard, so if configs.xml lacks an appid element, or
             // loading fails before it is read, each later call parses the file again.
             DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputStream is = context.getAssets().open("configs.xml");
		 // Any failure from here on, such as a missing asset or malformed XML, is caught below and
		 // printed. Fields assigned before the failure keep their new values and the rest stay
		 // unchanged.
		 Document doc = db.parse(is);
		    //获得根节点
		    Element root=doc.getDocumentElement();
		    // Each value is the first child node of the element. An empty element makes item(0)
		    // null, and the resulting NullPointerException ends loading, skipping every later key.
		    if(getNodeByTagName(root, "appid")!=null)
		    	appid=getNodeByTagName(root, "appid").getChildNodes().item(0).getNodeValue();
		    if(getNodeByTagName(root, "appkey")!=null)
		    	apikey=getNodeByTagName(root, "appkey").getChildNodes().item(0).getNodeValue();
		    if(getNodeByTagName(root, "version")!=null)
		    	version=getNodeByTagName(root, "version").getChildNodes().item(0).getNodeValue();
		    if(getNodeByTagName(root, "format")!=null)
		    	format=getNodeByTagName(root, "format").getChildNodes().item(0).getNodeValue();
		    if(getNodeByTagName(root, "zipnable")!=null)
		    	 zipnable=Boolean.valueOf(getNodeByTagName(root, "zipnable").getChildNodes().item(0).getNodeValue());
		    if(getNodeByTagName(root, "server_ip")!=null)
		    	SERVER_IP=getNodeByTagName(root, "server_ip").getChildNodes().item(0).getNodeValue();
		    if(getNodeByTagName(root, "client_version")!=null)
		    	CLIENT_VERSION=getNodeByTagName(root, "client_version").getChildNodes().item(0).getNodeValue();
		    if(getNodeByTagName(root, "url_login")!=null)
		    	URL_LOGIN=getNodeByTagName(root, "url_login").getChildNodes().item(0).getNodeValue();
		    if(getNodeByTagName(root, "url_app")!=null)
		    	URL_APP=getNodeByTagName(root, "url_app").getChildNodes().item(0).getNodeValue();
		    if(getNodeByTagName(root, "url_register")!=null)
		    	URL_REGISTER=getNodeByTagName(root, "url_register").getChildNodes().item(0).getNodeValue();
		    if(getNodeByTagName(root, "url_version")!=null)
		    	URL_VERSION=getNodeByTagName(root, "url_version").getChildNodes().item(0).getNodeValue();
		
		    if(getNodeByTagName(root, "timeout_conn")!=null)
		    	TIMEOUT_CONN=Integer.parseInt(getNodeByTagName(root, "timeout_conn").getChildNodes().item(0).getNodeValue());
		    if(getNodeByTagName(root, "timeout_so")!=null)
		    	TIMEOUT_SO=Integer.parseInt(getNodeByTagName(root, "timeout_so").getChildNodes().item(0).getNodeValue());
		    if(getNodeByTagName(root, "timeout_inner")!=null)
		    	TIMEOUT_INNER=Integer.parseInt(getNodeByTagName(root, "timeout_inner").getChildNodes().item(0).getNodeValue());
		    if(getNodeByTagName(root, "timeout_outer")!=null)
		    	TIMEOUT_OUTER=Integer.parseInt(getNodeByTagName(root, "timeout_outer").getChildNodes().item(0).getNodeValue());
		    
		    if(getNodeByTagName(root, "print_able")!=null)
		    	 PRINT_ABLE=Boolean.valueOf(getNodeByTagName(root, "print_able").getChildNodes().item(0).getNodeValue());
		    if(getNodeByTagName(root, "report_url")!=null)
		    	REPORT_URL=getNodeByTagName(root, "report_url").getChildNodes().item(0).getNodeValue();
		    if(getNodeByTagName(root, "report_able")!=null)
		    	 REPORT_ABLE=Boolean.valueOf(getNodeByTagName(root, "report_able").getChildNodes().item(0).getNodeValue());
		    if(getNodeByTagName(root, "report_time")!=null)
		    	REPORT_TIME=Integer.parseInt(getNodeByTagName(root, "report_time").getChildNodes().item(0).getNodeValue());
		    if(getNodeByTagName(root, "report_count")!=null)
		    	REPORT_COUNT=Integer.parseInt(getNodeByTagName(root, "report_count").getChildNodes().item(0).getNodeValue());
		    
		    
		} catch (Exception  e) {
			e.printStackTrace();
		}
	}
	//从根节点查询某个元素
	 public static Node getNodeByTagName(Node node, String tagName) {  
         // Scans immediate children only, comparing names ignoring case, so <AppID> matches
         // "appid". It returns the first match, so later duplicates are ignored, and returns null
         // when nothing matches.
         NodeList list = node.getChildNodes();  
         for (int i = 0; i < list.getLength(); i++) {  
             Node n = list.item(i);  
             if (n.getNodeName().equalsIgnoreCase(tagName)) {  
                 return n;  
             }  
         }  
         return null;  
     } 
	   
}
