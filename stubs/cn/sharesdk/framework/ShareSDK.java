// Stand-in for cn.sharesdk.framework.ShareSDK (ShareSDK share and sign-in service): hands out the
// five platforms the app uses and keeps the accounts tests sign in with (setAccount, test-only).
package cn.sharesdk.framework;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static final HashMap<String, HashMap<String, Object>> ACCOUNTS = new HashMap<>();

    public static Platform getPlatform(String name) {
        if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo();
        } else if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        } else if (QQ.NAME.equals(name)) {
            return new QQ();
        } else if (QZone.NAME.equals(name)) {
            return new QZone();
        }
        return null;
    }

    /** Test-only: signs the platform in with this user; a null userId signs it out. */
    public static synchronized void setAccount(String platformName, String userId, String nickname, String icon) {
        if (userId == null) {
            ACCOUNTS.remove(platformName);
            return;
        }
        HashMap<String, Object> user = new HashMap<>();
        user.put("userId", userId);
        user.put("nickname", nickname);
        user.put("icon", icon);
        ACCOUNTS.put(platformName, user);
    }

    /** A copy of the platform's signed-in user, or null. */
    static synchronized HashMap<String, Object> getAccount(String platformName) {
        HashMap<String, Object> user = ACCOUNTS.get(platformName);
        return user == null ? null : new HashMap<>(user);
    }
}
