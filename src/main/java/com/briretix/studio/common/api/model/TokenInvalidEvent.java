package com.briretix.studio.common.api.model;

/**
 * Posted when the server refuses the access token (code 1003).
 */
public class TokenInvalidEvent {
}
