// Stand-in for the JMessage IM SDK: result callback of the in-memory IM service (no server).
package cn.jpush.im.api;

/**
 * 操作结果回调，responseCode 为 0 表示成功。在主线程回调。
 */
public abstract class BasicCallback {

    public abstract void gotResult(int responseCode, String responseMessage);
}
