package com.briretix.studio.common.api.exception;

/**
 * No network is connected.
 */
public class NotConnectionException extends Exception {
}
