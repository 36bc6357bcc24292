/*
 * The signed-in player, as LoginFlow reads it from a login answer.
 */
package com.c3733.sdk.core.model;

public class UserInfo {
    public String userId;
    public String token;
    public String account;
}
