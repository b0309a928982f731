/*
 * Initialization failure carrying an integer code; the constructor is private, so instances come
 * only from create.
 */
package com.oblatix.sdk.videotalk.exception;

/**
 * 初始化失败，code为EvcErrorMessage中的错误码
 */
public class InitRuntimeException extends RuntimeException {
    public final int code;

    private InitRuntimeException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public static InitRuntimeException create(int code, String msg) {
        return new InitRuntimeException(code, msg);
    }
}
