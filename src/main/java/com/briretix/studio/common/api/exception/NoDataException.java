package com.briretix.studio.common.api.exception;

/**
 * The server answered with an empty body.
 */
public class NoDataException extends Exception {
    public String url;
}
