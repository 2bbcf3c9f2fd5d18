package com.briretix.studio.common.api.exception;

/**
 * Every attempt failed; statusCode is the last HTTP status, -1 when no response came.
 */
public class NetworkErrorException extends Exception {
    public int statusCode;
    public String url;
    public String extra;

    public NetworkErrorException(String message, int statusCode, String url, String extra) {
        super(message);
        this.statusCode = statusCode;
        this.url = url;
        this.extra = extra;
    }
}
