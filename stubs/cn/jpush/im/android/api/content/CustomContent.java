// Stand-in for the JMessage IM SDK: custom message content of the in-memory IM service (no server; it sends only text, so it makes none).
package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.enums.ContentType;

/**
 * 自定义消息内容：键值对，这里只有布尔值。
 */
public class CustomContent extends MessageContent {

    private final Map<String, Boolean> booleanValues = new HashMap<String, Boolean>();

    /**
     * 没有该键时返回 null
     */
    public Boolean getBooleanValue(String key) {
        return booleanValues.get(key);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.custom;
    }
}
