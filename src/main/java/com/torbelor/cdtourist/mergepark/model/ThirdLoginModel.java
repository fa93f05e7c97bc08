package com.torbelor.cdtourist.mergepark.model;

/**
 * 第三方登录：页面传来 isLogin，回调页面时带上授权 code
 */
public class ThirdLoginModel {
    // 授权来源，onNewIntent 收到 code 时为 1
    public int type;
    public String isLogin;
    public String code;

    public ThirdLoginModel(int type, String isLogin, String code) {
        this.type = type;
        this.isLogin = isLogin;
        this.code = code;
    }
}
