// Stand-in for the JMessage IM SDK: user record of the in-memory IM service (no server).
package cn.jpush.im.android.api.model;

/**
 * IM 用户。JMessageClient 持有每个已注册用户的一份记录；getUserInfo 返回其副本。
 */
public class UserInfo {

    /**
     * updateMyInfo 可更新的字段
     */
    public enum Field {
        nickname
    }

    private final String userName;
    private final String appKey;
    private String nickname;
    private String avatar;

    public UserInfo(String userName, String appKey, String nickname, String avatar) {
        this.userName = userName;
        this.appKey = appKey;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * 注册时给的头像地址，或 updateUserAvatar 上传的文件路径
     */
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
