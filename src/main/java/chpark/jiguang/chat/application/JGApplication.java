package chpark.jiguang.chat.application;

import android.app.Application;

import java.util.ArrayList;

import chpark.jiguang.chat.model.Friend;

/**
 * 聊天模块的初始化。宿主每次调用都会新建一个实例，所以状态放在静态字段里。
 */
public class JGApplication implements IComponentApplication {

    private static Application sApplication;
    private static ArrayList<Friend> sFriends = new ArrayList<Friend>();

    public JGApplication() {
    }

    @Override
    public void init(Application application) {
        sApplication = application;
    }

    /**
     * 页面传来的好友列表，GroupActivity 展示
     */
    @Override
    public void initFriend(ArrayList<Friend> friends) {
        sFriends = friends;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static ArrayList<Friend> getFriends() {
        return sFriends;
    }
}
