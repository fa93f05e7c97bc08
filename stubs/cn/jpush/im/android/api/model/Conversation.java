// Stand-in for the JMessage IM SDK: conversation of the in-memory IM service (no server).
package cn.jpush.im.android.api.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;

/**
 * 一个用户（owner）与另一个用户（targetInfo，UserInfo；本服务不建群）的会话：消息按时间先后保存，另记未读数。
 */
public class Conversation {

    private final UserInfo owner;
    private final ConversationType type;
    private final Object targetInfo;
    private final List<Message> messages = new ArrayList<Message>();
    private int unReadMsgCnt;

    public Conversation(UserInfo owner, ConversationType type, Object targetInfo) {
        this.owner = owner;
        this.type = type;
        this.targetInfo = targetInfo;
    }

    public Object getTargetInfo() {
        return targetInfo;
    }

    /**
     * 对方昵称（没有昵称时为用户名）
     */
    public String getTitle() {
        UserInfo target = (UserInfo) targetInfo;
        // The title falls back from nickname to user name only; the real SDK puts a note name set
        // for the user ahead of the nickname.
        return TextUtils.isEmpty(target.getNickname()) ? target.getUserName() : target.getNickname();
    }

    /**
     * 没有消息时为 null
     */
    public Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public List<Message> getAllMessage() {
        return new ArrayList<Message>(messages);
    }

    public int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }

    public void resetUnreadCount() {
        unReadMsgCnt = 0;
    }

    /**
     * 由本会话的用户发给会话对象的文本消息，交给 JMessageClient.sendMessage 发送
     */
    public Message createSendTextMessage(String text) {
        return new Message(owner, type, targetInfo, new TextContent(text), System.currentTimeMillis());
    }

    /**
     * 服务把一条消息存进会话；收到的消息计入未读
     */
    public void addMessage(Message message, boolean unread) {
        messages.add(message);
        if (unread) {
            unReadMsgCnt++;
        }
    }
}
