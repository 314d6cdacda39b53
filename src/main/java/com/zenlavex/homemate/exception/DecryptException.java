/*
 * Checked exception for a failed decrypt that keeps both the message and the underlying cause.
 */
package com.zenlavex.homemate.exception;

/**
 * 报文解密失败
 */
public class DecryptException extends Exception {
    public DecryptException(String message, Throwable cause) {
        super(message, cause);
    }
}
