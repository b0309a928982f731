/*
 * Central constants for the client's account and device requests: string keys and lower-case tag
 * values, a charset name, and integer result codes. The codes sit in three bands: 1000–1019 for
 * successful operations, 1100–1144 for business failures and 1201–1205 for rejected input, so the
 * band of a code separates success from failure. The class only declares public static final
 * fields. Compile-time constants like these are inlined into the classes that use them, so
 * changing a value requires recompiling those callers as well.
 */
package com.selbenix.pocketdisk.bean;

public class UserConstants {
	/**
	 * Holds a fixed value, not a key name; do not confuse it with SECURITY_CODE below, whose value
	 * is the literal string securityCode.
	 */
	public static final String securityCode = "pocketDisk";
	/**
	 * These lower-case tags are plain strings compared by value. FILE_UNLOADING's value is
	 * pc_unloading, so a value cannot be derived from its constant name.
	 */
	public static final String EMAIL = "email";
	public static final String BROWSER = "browser";
	public static final String MOBILE_BROWSER = "mobile_browser";
	public static final String MOBILE_CLIENT = "mobile_client";
	public static final String MOBILE_BACKUP = "mobile_backup";
	public static final String PC_CLIENT = "pc_client";
	public static final String PC_BROWSER_MOBILE = "pc_browser_mobile";
	public static final String PC_BROWSER_EMAIL = "pc_browser_email";
	public static final String PC_BIND_MOBILE = "pc_bind_mobile";
	public static final String FILE_UNLOADING = "pc_unloading";
	/**
	 * Charset name accepted by String.getBytes and URLEncoder.encode.
	 */
	public static final String UTF = "UTF-8";
	/**
	 * Mixed-case key strings must be matched exactly, including case, as in CloudName and
	 * CloudPwd; SECURITY_DATA's value is the short sData.
	 */
	public static final String USER_NAME = "userName";
	public static final String PASSWORD = "password";
	public static final String HARDWARE_INFO = "hardwareInfo";
	public static final String SIGN = "sign";
	public static final String KEY ="key";
	public static final String CLIENT_TYPE ="clientType";
	public static final String CLIENT_ID ="clientId";
	public static final String AUTHOR_CODE ="authorCode";
	public static final String CLIENT_AUTHOR_CODE ="clientAuthorCode";
	public static final String SYSTEM_INFO ="systemInfo";
	public static final String OLDPASSWORD ="oldpassword";//修改密码用到
	//设备信息
	public static final String USER_ID ="userId";
	public static final String RESOLUTION ="resolution";
	public static final String CLOUD_NAME ="CloudName";
	public static final String CLOUD_PWD ="CloudPwd" ;
	//手机信息
	public static final String MOBILE_NO ="mobileNo" ;
	public static final String SECURITY_DATA ="sData" ;
	public static final String SECURITY_CODE ="securityCode" ;
	
	
	//业务状态码
	
	public static final int REGISTER_SUCCESS = 1000;		//注册成功
	/**
	 * Success codes run without gaps from 1000 to 1019. 1002 and 1005 carry the same
	 * reset-password-mail meaning, so a check for that outcome should accept either.
	 */
	public static final int SEND_REGISTER_CODE_SUCCESS = 1001;	//发送注册验证码成功
	public static final int SEND_EMAIL_SUCCESS = 1002;		//发送重置密码邮件成功
	public static final int SEND_RESET_PWD_CODE_SUCCESS = 1003;	//发送重置密码验证码成功
	public static final int RESET_PWD_SUCCCESS = 1004;		//重置密码成功
	public static final int SEND_RESET_PWD_EMAIL_SUCCESS = 1005;	//发送重置密码邮件成功
	public static final int USER_CONNECT_SUCCESS = 1006;	//系统连接测试通过
	public static final int SEND_BIND_MOBILE_CODE_SUCCESS = 1007;	//发送绑定手机验证码成功
	
	public static final int BIND_MOBILE_SUCCESS = 1008;	//绑定手机成功
	public static final int SEND_BIND_EMAIL_SUCCESS = 1009;	//发送绑定邮箱邮件
	public static final int BIND_EMAIL_SUCCESS = 1010;	//绑定邮箱成功
	
	public static final int GET_USER_INFO_SUCCESS = 1011;	//获取用户信息成功
	public static final int UPDATE_USER_SUCCESS = 1012;	//信息改变成功
	public static final int SSO_LOGIN_SUCCESS = 1013;	//手机或邮件单点登录成功
	
	public static final int CHECK_INFO_SUCCESS = 1014;	//手机或邮件校验成功
	public static final int ACTIVE_USER_SUCCESS = 1015;	//手机或邮件激活成功
	
	public static final int GET_EMAIL_SUCCESS = 1016;	//获取邮箱成功
	public static final int CONFIRM_MAIL_KEY_SUCCESS = 1017;	//校验邮箱链接正确
	
	public static final int BIND_CLOUD_SUCCESS = 1018;	//绑定top设备成功
	public static final int UPDATE_PWD_SUCCCESS = 1019;		//修改密码成功

	//业务异常码
	public static final int  SYSTEM_EXCEPTION	= 1100	;	//"系统异常，请尝试重新提交或联系技术人员"
	/**
	 * Failure codes continue from 1100 to 1144 without gaps; 1102 and 1109 both mean an illegal
	 * verification code.
	 */
	public static final int  ILLEGAL_SIGN		= 1101	;	//非法的签名
	public static final int  ILLEGAL_SECURITY_CODE = 1102	;	//非法的校验码
	public static final int ILLEGAL_USER_ACCESS = 1103 ;	//非法用户
	public static final int MOBILE_WAS_REGISTERED = 1104 ;	//手机号已经被注册过
	public static final int ILLEAGL_STIMESTAPE = 1105 ;		//非法的时间戳

	public static final int ILLEGAL_GET_CODE_TIMES = 1106 ;	//获取验证码次数异常
	public static final int EMAIL_IS_EXIST = 1107 ;			//邮箱已存在

	public static final int USER_IS_EXIST = 1108 ;			//用户已存在
	public static final int ILLEGAL_CODE = 1109 ;			//非法校验码
	public static final int MOBILE_NOT_EXIST = 1110 ;		//手机号不存在
	public static final int EMAIL_NOT_EXIST = 1111 ;		//邮箱不存在
	/**
	 * ILLEGA_PWD here and NAME_NOT_EXIST (1131) share the wrong-user-name-or-password meaning, so
	 * handling only one misses the other.
	 */
	public static final int ILLEGA_PWD = 1112 ;				//用户名或密码错误
	
	public static final int USER_NOT_EXIST = 1113 ;			//用户不存在
	public static final int USER_REGISTER_FAILUER = 1114 ;	//用户注册失败
	public static final int USER_ACTIVE_FAILUER = 1115 ;	//用户激活失败
	public static final int RESET_PWD_FAILURE = 1116 ;	//重置密码失败
	
	public static final int MOBILE_EXIST_NOT_ACTIVE = 1117 ;	//该手机号已注册但尚未激活
	public static final int EMAIL_EXIST_NOT_ACTIVE = 1118 ;	//该邮箱已注册但尚未激活
	public static final int NAME_EXIST_NOT_ACTIVE = 1119 ;	//该手机号或邮箱已注册但尚未激活
	public static final int SEND_CODE_SERVICE_DOWN = 1120;		//发送验证码服务繁忙，请稍后再试
	
	/**
	 * Despite IS_NOT_NULL in their names, these three codes report that the email, user name or
	 * mobile number already exists.
	 */
	public static final int EMAIL_IS_NOT_NULL = 1121;		//邮箱存在
	public static final int USER_NAME_IS_NOT_NULL = 1122 ;		//用户名存在
	public static final int MOBILE_IS_NOT_NULL = 1123 ;		//手机号存在
	
	public static final int THREE_PARAMS_ALL_NULL = 1124 ;		//三个参数均为空
	public static final int ILLEGA_ACCESS_PARAMS = 1125 ;		//非法接入客户端
	public static final int ILLEGA_ORIGIN_PWD = 1126 ;		//原密码错误
	
	public static final int ILLEGA_STATUS = 1127 ;		//状态异常
	public static final int ILLEGA_REGISTER_TIME = 1128 ;		//时间戳异常
	public static final int ILLEGA_CUSTOMER_TYPE = 1129 ;		//非法的客户类型
	public static final int ILLEGA_LOGIN_TYPES = 1130 ;		//非法的登陆类型
	
	public static final int NAME_NOT_EXIST = 1131 ;		//用户名或密码错误
	public static final int USER_IS_ACTIVED = 1132 ;		//用户已激活
	public static final int EMAIL_PLACED_WITH_MOBILE = 1133 ;		//该邮箱已绑定其他手机号
	
	public static final int NAME_PLACED_WITH_MOBILE = 1134 ;		//该用户名已绑定其他手机号
	public static final int NAME_WAS_REGISTERED = 1135 ;		//该用户名已存在
	public static final int UN_SUPPORT_EMAIL = 1136 ;		//暂不支持该类型邮箱
	public static final int ILLEGAL_CLIENTID = 1137 ;		//非法的clientId
	
	public static final int CLOUD_EXIST = 1138 ;		//设备码已被注册
	public static final int CLOUD_NOT_EXIST = 1139 ;		//设备码不存在
	public static final int MOBILE_HAS_BIND= 1140 ;		//该手机已绑定过CLOUD
	
	public static final int NOT_FIRST_TIME= 1141 ;		//first_reg不为0
	public static final int PWD_NOT_CORRECT= 1142 ;		//认证PWD不一致
	public static final int NVR_SERVER_DOWN= 1143 ;			//NVR服务异常
	
	public static final int NOT_ACTIVE = 1144 ;			//设备未激活

	/**
	 * Input-validation codes form a separate 1201–1205 band and are declared out of order, 1203
	 * first, so read the values rather than the sequence.
	 */
	public static final int ILLEGA_MOBILE_NO = 1203 ;		//号码不合法
	public static final int ILLEGA_PASSWORD = 1202 ;		//密码不合法
	public static final int ILLEGAL_NAME = 1201;			//非法的用户名
	
	public static final int ILLEGA_EAMIL = 1204 ;	//找回密码时，邮箱不同跳转到对应的邮箱
	public static final int ILLEGA_EMAIL_KEY = 1205 ;		//拿邮箱验证code验证用户名和邮箱失败

}
