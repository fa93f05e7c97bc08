package com.torbelor.cdtourist.mergepark.model;

/**
 * 页面传来的极光 IM 登录用户
 */
public class JLogin {
    private String username;
    private String loginName;
    private String nickname;
    private String avatarImg;

    public String getUsername() {
        return username;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarImg() {
        return avatarImg;
    }
}
