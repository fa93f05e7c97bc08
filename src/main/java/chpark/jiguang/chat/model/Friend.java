package chpark.jiguang.chat.model;

/**
 * 页面 jMessageAddGroupList 传来的好友，字段名与 JSON 键一致。
 * username 是宿主的用户 id，JMessage 用户名由 CommonUtil.getJMessageUserName 得到。
 */
public class Friend {

    private String username;
    private String nickname;
    private String avatar;

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
