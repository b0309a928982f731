package com.selbenix.pocketdisk.model;

/** A failed cloud request: the code and the message shown to the user. */
public class ErrorInfo {
	private int errorCode;
	private String errorMsg;

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	/**
	 * Null until setErrorMsg is called.
	 */
	public String getErrorMsg() {
		return errorMsg;
	}
}
