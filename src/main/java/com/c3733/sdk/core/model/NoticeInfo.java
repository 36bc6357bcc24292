/*
 * One notice: NoticeDialog shows its title and content, then saves its id.
 */
package com.c3733.sdk.core.model;

public class NoticeInfo {
    public int id;
    public String title;
    public String content;
}
