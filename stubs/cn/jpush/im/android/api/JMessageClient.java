// Stand-in for the JMessage IM SDK: one in-memory IM service for the process (users, login, single
// conversations with text messages, unread counts, MessageEvent delivery to registered receivers); no server.
package cn.jpush.im.android.api;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

/**
 * IM 服务入口。所有用户属于同一个 appKey；状态只在本进程内存中。回调在主线程执行。
 */
public class JMessageClient {

    private static final int CODE_USER_EXIST = 898001;
    private static final int CODE_USER_NOT_EXIST = 898002;
    private static final int CODE_LOGIN_USER_NOT_EXIST = 801003;
    private static final int CODE_PASSWORD_ERROR = 801004;
    private static final int CODE_NOT_LOGIN = 871300;
    private static final int CODE_FILE_NOT_EXIST = 871302;

    private static final String APP_KEY = "local-im-app-key";

    private static final Map<String, UserInfo> users = new HashMap<String, UserInfo>();
    private static final Map<String, String> passwords = new HashMap<String, String>();
    // 每个用户的会话，最近收发消息的在前
    private static final Map<String, List<Conversation>> conversations = new HashMap<String, List<Conversation>>();
    private static final List<Object> receivers = new ArrayList<Object>();
    private static UserInfo myInfo;

    public static void register(String userName, String password, RegisterOptionalUserInfo optionalUserInfo, BasicCallback callback) {
        if (users.containsKey(userName)) {
            callBack(callback, CODE_USER_EXIST, "user exist");
            return;
        }
        users.put(userName, new UserInfo(userName, APP_KEY, optionalUserInfo.getNickname(), optionalUserInfo.getAvatar()));
        passwords.put(userName, password);
        conversations.put(userName, new ArrayList<Conversation>());
        callBack(callback, 0, "Success");
    }

    public static void login(String userName, String password, BasicCallback callback) {
        if (!users.containsKey(userName)) {
            callBack(callback, CODE_LOGIN_USER_NOT_EXIST, "user not exist");
            return;
        }
        if (!passwords.get(userName).equals(password)) {
            callBack(callback, CODE_PASSWORD_ERROR, "invalid password");
            return;
        }
        myInfo = users.get(userName);
        callBack(callback, 0, "Success");
    }

    public static void logout() {
        myInfo = null;
    }

    /**
     * 当前登录用户，未登录为 null
     */
    public static UserInfo getMyInfo() {
        return myInfo;
    }

    /**
     * 回调得到用户信息的副本，修改它不影响服务中的记录（用 updateMyInfo 提交）
     */
    public static void getUserInfo(String userName, final GetUserInfoCallback callback) {
        final UserInfo user = users.get(userName);
        if (user == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(CODE_USER_NOT_EXIST, "user not exist", null);
                }
            });
            return;
        }
        final UserInfo copy = new UserInfo(user.getUserName(), user.getAppKey(), user.getNickname(), user.getAvatar());
        post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, "Success", copy);
            }
        });
    }

    public static void updateMyInfo(UserInfo.Field field, UserInfo userInfo, BasicCallback callback) {
        if (myInfo == null) {
            callBack(callback, CODE_NOT_LOGIN, "user not login");
            return;
        }
        // Only the nickname is copied, and any other field still reports success with nothing
        // changed; the real SDK also updates fields such as signature, gender and region.
        switch (field) {
            case nickname:
                myInfo.setNickname(userInfo.getNickname());
                break;
        }
        callBack(callback, 0, "Success");
    }

    /**
     * 头像记为文件的绝对路径
     */
    public static void updateUserAvatar(File avatar, BasicCallback callback) {
        if (myInfo == null) {
            callBack(callback, CODE_NOT_LOGIN, "user not login");
            return;
        }
        if (!avatar.isFile()) {
            callBack(callback, CODE_FILE_NOT_EXIST, "file not exist");
            return;
        }
        myInfo.setAvatar(avatar.getAbsolutePath());
        callBack(callback, 0, "Success");
    }

    /**
     * 同一个接收者只登记一次。收到消息时调用其 public onEvent(MessageEvent)。
     */
    public static void registerEventReceiver(Object receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public static void unRegisterEventReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    /**
     * 当前用户的会话，最近有消息的在前；未登录为空列表
     */
    public static List<Conversation> getConversationList() {
        if (myInfo == null) {
            return new ArrayList<Conversation>();
        }
        return new ArrayList<Conversation>(conversations.get(myInfo.getUserName()));
    }

    public static int getAllUnReadMsgCount() {
        int count = 0;
        for (Conversation conversation : getConversationList()) {
            count += conversation.getUnReadMsgCnt();
        }
        return count;
    }

    /**
     * 当前用户与该群的会话；本服务不建群，所以总是 null
     */
    public static Conversation getGroupConversation(long groupId) {
        // Unlike the real SDK, which returns a group conversation already stored on the device,
        // this never finds one.
        return null;
    }

    /**
     * 当前用户与 userName 的单聊会话；还没有时新建一个空会话（放在列表末尾）。
     * 未登录或用户不存在时为 null。
     */
    public static Conversation getSingleConversation(String userName, String appKey) {
        // The appKey argument is ignored, and a missing conversation is created here; the real SDK
        // returns null when none is stored locally and creates one through
        // Conversation.createSingleConversation.
        UserInfo target = users.get(userName);
        if (myInfo == null || target == null) {
            return null;
        }
        Conversation conversation = findSingleConversation(myInfo, target);
        if (conversation == null) {
            conversation = new Conversation(myInfo, ConversationType.single, target);
            conversations.get(myInfo.getUserName()).add(conversation);
        }
        return conversation;
    }

    /**
     * 发送 Conversation.createSendTextMessage 建的消息（单聊），见 deliver
     */
    public static void sendMessage(Message message) {
        deliver(message);
    }

    /**
     * 测试入口：已注册用户 fromUserName 给 toUserName 发一条文本，与聊天界面发送走同一路径。
     * 返回 0，或任一用户不存在时 898002。
     */
    public static int sendTextAs(String fromUserName, String toUserName, String text) {
        UserInfo from = users.get(fromUserName);
        UserInfo to = users.get(toUserName);
        if (from == null || to == null) {
            return CODE_USER_NOT_EXIST;
        }
        deliver(new Message(from, ConversationType.single, to, new TextContent(text), System.currentTimeMillis()));
        return 0;
    }

    /**
     * 消息存入发送方与接收方各自的会话（两个会话都移到列表最前），接收方该会话未读数加一；
     * 接收方正是当前登录用户时，在主线程把 MessageEvent 投递给已注册的接收者。
     */
    private static void deliver(Message sent) {
        UserInfo from = sent.getFromUser();
        UserInfo to = (UserInfo) sent.getTargetInfo();
        moveToFront(from, to).addMessage(sent, false);
        Message received = new Message(from, ConversationType.single, from, sent.getContent(), sent.getCreateTime());
        moveToFront(to, from).addMessage(received, true);
        if (to == myInfo) {
            final MessageEvent event = new MessageEvent(received);
            final List<Object> targets = new ArrayList<Object>(receivers);
            post(new Runnable() {
                @Override
                public void run() {
                    for (Object receiver : targets) {
                        invokeOnEvent(receiver, event);
                    }
                }
            });
        }
    }

    private static Conversation findSingleConversation(UserInfo owner, UserInfo target) {
        for (Conversation conversation : conversations.get(owner.getUserName())) {
            if (conversation.getTargetInfo() == target) {
                return conversation;
            }
        }
        return null;
    }

    private static Conversation moveToFront(UserInfo owner, UserInfo target) {
        List<Conversation> list = conversations.get(owner.getUserName());
        Conversation conversation = findSingleConversation(owner, target);
        if (conversation == null) {
            conversation = new Conversation(owner, ConversationType.single, target);
        } else {
            list.remove(conversation);
        }
        list.add(0, conversation);
        return conversation;
    }

    // 没有 public onEvent(MessageEvent) 的接收者不投递
    private static void invokeOnEvent(Object receiver, MessageEvent event) {
        Method method;
        try {
            // Only a public onEvent(MessageEvent) is looked up, and it runs on the main thread.
            // The real SDK calls onEvent off the main thread and also delivers to
            // onEventMainThread, which is never called here.
            method = receiver.getClass().getMethod("onEvent", MessageEvent.class);
        } catch (NoSuchMethodException e) {
            return;
        }
        try {
            method.invoke(receiver, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    private static void callBack(final BasicCallback callback, final int code, final String desc) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, desc);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
