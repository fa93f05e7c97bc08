// Stand-in for the JMessage IM SDK: message of the in-memory IM service (no server).
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;

/**
 * 一条消息。targetInfo 是所在会话的对象：单聊为对方的 UserInfo，群聊为 GroupInfo。
 */
public class Message {

    private final UserInfo fromUser;
    private final ConversationType targetType;
    private final Object targetInfo;
    private final MessageContent content;
    private final long createTime;

    public Message(UserInfo fromUser, ConversationType targetType, Object targetInfo, MessageContent content, long createTime) {
        this.fromUser = fromUser;
        this.targetType = targetType;
        this.targetInfo = targetInfo;
        this.content = content;
        this.createTime = createTime;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public ConversationType getTargetType() {
        return targetType;
    }

    public Object getTargetInfo() {
        return targetInfo;
    }

    public MessageContent getContent() {
        return content;
    }

    /**
     * 毫秒时间戳
     */
    public long getCreateTime() {
        return createTime;
    }
}
