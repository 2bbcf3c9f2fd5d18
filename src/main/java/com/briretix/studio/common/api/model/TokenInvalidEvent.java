package com.briretix.studio.common.api.model;

/**
 * Posted when the user has to sign in again: the server refused the access token (code 1003), or
 * IM signed this device out.
 */
public class TokenInvalidEvent {
}
