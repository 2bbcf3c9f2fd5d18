/*
 * Response envelope whose data holds a list of T items.
 */
package com.briretix.studio.common.api.model;

import java.util.ArrayList;

public class ApiResponseList<T> extends BaseApiResponse {
    public ArrayList<T> data;
}
