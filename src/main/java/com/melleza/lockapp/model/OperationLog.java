/*
 * A log row from either log list. id is numeric while createTime is text, so show it with
 * DateUtil.toDateTimeString, which throws on empty or non-numeric text.
 */
package com.melleza.lockapp.model;

/**
 * One log row. createTime is epoch ms text.
 */
public class OperationLog {
    private long id;
    private String userName;
    private String content;
    private String createTime;

    public long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
