/*
 * Response envelope whose data holds a single object of T.
 */
package com.briretix.studio.common.api.model;

public class ApiResponseObj<T> extends BaseApiResponse {
    public T data;
}
