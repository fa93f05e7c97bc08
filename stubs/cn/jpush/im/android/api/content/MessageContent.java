// Stand-in for the JMessage IM SDK: message content base of the in-memory IM service (no server).
package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.enums.ContentType;

/**
 * 消息内容基类，附带字符串类型的附加字段。
 */
public abstract class MessageContent {

    protected final Map<String, String> stringExtras = new HashMap<String, String>();

    public abstract ContentType getContentType();

    public String getStringExtra(String key) {
        return stringExtras.get(key);
    }
}
