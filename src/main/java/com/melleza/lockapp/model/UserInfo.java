/*
 * The user profile from the login reply; setNickName changes only this object, not the server.
 */
package com.melleza.lockapp.model;

public class UserInfo {
    private String mobile;
    private String nickName;

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
