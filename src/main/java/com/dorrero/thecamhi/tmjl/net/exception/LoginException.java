/*
 * Unchecked exception that carries the message of a failed login.
 */
package com.dorrero.thecamhi.tmjl.net.exception;

/**
 * 异常处理
 */
public class LoginException extends RuntimeException {


    public LoginException(String message) {
        super(message);
    }
}
