/*
 * Parses the login reply: after the root's status check, it reads the code text from result_info
 * and the url from the children of its servers element. The obtainErrorInfo override takes the
 * message from result_info's error element and always records AppConfig.ERROR_CODE_CONNECT_FAILED.
 * Failures while reading the success fields fall back to that override.
 */
package com.selbenix.pocketdisk.model;

import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.util.AppConfig;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LoginInfo extends XMLParser implements ILogicObj {

	private Object userData;
	private Integer user_id;
	private String url;
	private String code;

	public Integer getUser_id() {
		return user_id;
	}

	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * 待解析对象
	 * 
	 * result_info<code>0000</code>
	 * <message></message> <user_info> <role>guest</role>
	 * <role_level>0</role_level> <language>en-US</language>
	 * <username>test1</username> <usercode>test1</usercode>
	 * <user_id>71</user_id> </user_info> <servers> <application>
	 * <url>B01A56284000619</url> <username>test1</username>
	 * <usergroup>test</usergroup> <password>test</password>
	 * <usertype>guest</usertype> </application> </servers> </result_info>
	 */
	@Override
	public void parseFromXml(String result) {
		try {
			Element root = buildXML(result);
			setHasError(!root.getAttribute("status").equalsIgnoreCase("ok"));
			if (isHasError()) {
				obtainErrorInfo(root);
			} else {
				/** <result_info> */
				Node loginInfo = getNodeByTagName(root, "result_info");

				// A missing or empty code element throws and becomes an error result through the
				// inner catch; a missing servers element is tolerated and leaves url null.
				try {
					err: 
					 {
						/** <code> */
						this.setCode(getNodeByTagName(loginInfo, "code").getChildNodes().item(0).getNodeValue());
						/** <servers> */
						if (getNodeByTagName(loginInfo, "servers") != null) {
							NodeList servers = getNodeByTagName(loginInfo, "servers").getChildNodes();
							// When several servers children carry a url, the last one wins.
							for (int i = 0; i < servers.getLength(); i++) {
								Node applicationInfo = servers.item(i);
								/** <url> */
								if (getNodeByTagName(applicationInfo, "url") != null) {
									this.setUrl(getNodeByTagName(applicationInfo, "url").getChildNodes().item(0).getNodeValue());
								}
							}
							// Leaves the err block, so any step added after this if inside the
							// block would run only when servers is absent.
							break err;
						}
					}// err
				} catch (Exception ex) {
					this.setHasError(true);
					// If result_info has no error element, this call throws too, and the outer
					// catch leaves hasError set without a new message.
					this.obtainErrorInfo(root);//置入错误代码和信息
				}
			}// else
		} catch (Exception e) {
			setHasError(true);
			e.printStackTrace();
		}
	}

	
	/** 获取错误代码 */
	@Override
	public void obtainErrorInfo(final Node root) {
		Node node = getNodeByTagName(root, "result_info");
		String message = getNodeByTagName(node, "error").getChildNodes().item(0).getNodeValue();
		this.setErrorMsg(message);
		// Every server-reported failure gets this one code, so callers can tell login failures
		// apart only by the message text.
		this.setErrorCode(AppConfig.ERROR_CODE_CONNECT_FAILED);
	}

	@Override
	public void setUserData(Object userData) {
		this.userData = userData;
	}

	@Override
	public Object getUserData() {
		return userData;
	}

}
