/*
 * An unchecked exception pairing a server reply code with its message; BaseRepository throws it
 * for codes other than success and token failure.
 */
package com.dorrero.thecamhi.tmjl.net.exception;

/**
 * 服务器返回的错误码
 */
public class BaseErrorException extends RuntimeException {
    private final int errorCode;

    public BaseErrorException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
