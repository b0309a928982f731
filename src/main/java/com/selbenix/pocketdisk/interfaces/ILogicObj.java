package com.selbenix.pocketdisk.interfaces;

/**
 * Parsed server reply. Callers check isHasError before reading the parsed fields.
 */
public interface ILogicObj {
	/**
	 * 解析从服务端获取的XML数据
	 * @param xml
	 */
	void parseFromXml(String xml);
    /**
     * 错误代码
     * @return
     */
    public int getErrorCode();
    /**
     * 错误信息
     * @return
     */
    public String getErrorMsg();
    /**
     * After a failed parse, hasError is true, but the code and message may be unset.
     */
    void setHasError(boolean value);
    public boolean isHasError();
    public void setErrorCode(int value);
    public void setErrorMsg(String value);
    
    /**
	 * 用户自定义对象，进行传送数据。
	 * 这个数据，将会被响应数据的ILogicObj自带的UserData传递。
	 * 当进行一个异步业务操作时，传递一个userData对象，以便返回之后，该对象可作为区分
	 * 
	 * @param userData
	 *            自定义对象
	 */
	void setUserData(Object userData);

	/**
	 * 用户自定义对象的接收
	 * 
	 * @return 之前设置的userData对象
	 */
	Object getUserData();
}
