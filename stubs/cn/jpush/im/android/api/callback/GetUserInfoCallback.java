// Stand-in for the JMessage IM SDK: user-info callback of the in-memory IM service (no server).
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.UserInfo;

/**
 * 获取用户信息的回调，成功时 responseCode 为 0。在主线程回调。
 */
public abstract class GetUserInfoCallback {

    public abstract void gotResult(int responseCode, String responseMessage, UserInfo info);
}
