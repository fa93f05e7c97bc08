package chpark.jiguang.chat.application;

import android.app.Application;

import java.util.ArrayList;

import chpark.jiguang.chat.model.Friend;

/**
 * 聊天模块的初始化。宿主每次调用都会新建一个实例，所以状态放在静态字段里。
 */
public class JGApplication implements IComponentApplication {

    private static ArrayList<Friend> sFriends = new ArrayList<Friend>();

    @Override
    public void init(Application application) {
        // 本模块不持有Application；IM服务无需初始化，好友列表由initFriend传入
    }

    /**
     * 页面传来的好友列表，GroupActivity 展示
     */
    @Override
    public void initFriend(ArrayList<Friend> friends) {
        sFriends = friends;
    }

    public static ArrayList<Friend> getFriends() {
        return sFriends;
    }
}
