/*
 * A standard response envelope with a success flag, a payload, an optional extra payload, a
 * numeric code and a message. Every static Success and Error factory goes through the
 * four-argument constructor, which turns a null code into 200 and a null message into "".
 */
package com.selbenix.pocketdisk.bean;

import java.io.Serializable;

/**
 * 接口标准返回类
 *
 * @ClassName: PMPReturnVal 
 *
 */
public class PMPReturnVal implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private Object result;
	private Object extraResult;
	private Integer code;
	private String msg;

    public PMPReturnVal() {
    }

    /**
     * Only a true flag sets code 200. With false, code and msg stay null, although getMsg still
     * returns "".
     */
    public PMPReturnVal(boolean success) {
        this.success = success;
        // true return code 200
        if (success) {
            this.code = 200;
        }
    }

    public PMPReturnVal(boolean success, Object result, Integer code, String msg) {
        this.success = success;
        this.result = result;
        // default code
        this.code = code == null ? 200 : code;
        this.msg = msg == null ? "" : msg;
    }

    public static PMPReturnVal Error() {
        return new PMPReturnVal(false, null, null, "");
    }

    public static PMPReturnVal Error(String msg) {
        return new PMPReturnVal(false, null, null, msg);
    }

    public static PMPReturnVal Error(Integer code, String msg) {
        return new PMPReturnVal(false, null, code, msg);
    }

    /**
     * Error(null) likewise ends with code 200, because the null is defaulted in the constructor.
     */
    public static PMPReturnVal Error(Integer code) {
        return new PMPReturnVal(false, null, code, "");
    }

    public static PMPReturnVal Success() {
        return new PMPReturnVal(true, null, null, "");
    }

    public static PMPReturnVal Success(Object result, String msg) {
        return new PMPReturnVal(true, result, null, msg);
    }
    
    public static PMPReturnVal Success(Object result, Integer code, String msg) {
        return new PMPReturnVal(true, result, code, msg);
    }

    public static PMPReturnVal Success(Object result) {
        return new PMPReturnVal(true, result, null, "");
    }

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	/**
	 * Replaces a null message with "" and stores it, so this never returns null, even after
	 * setMsg(null).
	 */
	public String getMsg() {
		if (msg == null) {
			msg = "";
		}
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * extraResult is filled only through this setter; no constructor or factory sets it.
	 */
	public void setExtraResult(Object extraResult) {
		this.extraResult = extraResult;
	}

	public Object getExtraResult() {
		return extraResult;
	}
    
}
