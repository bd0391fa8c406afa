/*
 * A runtime failure that carries a numeric code alongside its message.
 */
package com.base.lib.common.app.exception;

public class ServiceException extends RuntimeException {

    public final int code;

    public ServiceException(int code, String message) {
        super(message);
        this.code = code;
    }
}
