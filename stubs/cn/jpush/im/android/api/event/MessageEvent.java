// Stand-in for the JMessage IM SDK: incoming-message event of the in-memory IM service (no server).
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

/**
 * 收到新消息时投递给已注册接收者的 onEvent(MessageEvent)。
 */
public class MessageEvent {

    private final Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
