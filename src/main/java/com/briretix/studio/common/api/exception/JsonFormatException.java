package com.briretix.studio.common.api.exception;

/**
 * The body could not be parsed into the expected type.
 */
public class JsonFormatException extends Exception {
    public String url;
}
