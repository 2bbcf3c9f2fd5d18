package com.briretix.studio.common.api.model;

/**
 * The envelope every answer shares: {"code": ..., "msg": ..., "data": ...}.
 */
public class BaseApiResponse {
    public String code;
    public String msg;
}
