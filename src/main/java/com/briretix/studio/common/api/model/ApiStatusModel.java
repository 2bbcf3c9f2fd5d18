/*
 * Holds the status text found in an answer's data.
 */
package com.briretix.studio.common.api.model;

public class ApiStatusModel {
    public String status;
}
