package chpark.jiguang.chat.application;

import android.app.Application;

import java.util.ArrayList;

import chpark.jiguang.chat.model.Friend;

/**
 * 聊天模块的入口，宿主 App 按类名加载实现类后调用
 */
public interface IComponentApplication {

    void init(Application application);

    void initFriend(ArrayList<Friend> friends);
}
