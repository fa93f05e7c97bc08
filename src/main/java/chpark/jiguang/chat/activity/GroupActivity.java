package chpark.jiguang.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import chpark.jiguang.chat.application.JGApplication;
import chpark.jiguang.chat.model.Friend;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

import com.torbelor.cdtourist.mergepark.R;
import com.torbelor.cdtourist.mergepark.utils.CommonUtil;

/**
 * 好友列表（页面经 JGApplication.initFriend 传入），点击与该好友聊天
 */
public class GroupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_list);
        ((TextView) findViewById(R.id.chat_list_title)).setText("好友");
        ListView listView = (ListView) findViewById(R.id.chat_list_view);
        final ArrayAdapter<Friend> adapter = new ArrayAdapter<Friend>(this, R.layout.chat_item, JGApplication.getFriends()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item, parent, false);
                }
                Friend friend = getItem(position);
                ((TextView) convertView.findViewById(R.id.chat_item_title)).setText(friend.getNickname());
                ((TextView) convertView.findViewById(R.id.chat_item_text)).setText(friend.getUsername());
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startChat(adapter.getItem(position));
            }
        });
    }

    /**
     * 与宿主的 jMessageSendToUsername 一样：先注册对方（密码同用户名，898001 为已注册），再进入会话
     */
    private void startChat(final Friend friend) {
        final String username = CommonUtil.getJMessageUserName(friend.getUsername());
        RegisterOptionalUserInfo userInfo = new RegisterOptionalUserInfo();
        userInfo.setNickname(friend.getNickname());
        userInfo.setAvatar(friend.getAvatar());
        JMessageClient.register(username, username, userInfo, new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                if (i == 0 || i == 898001) {
                    Intent intent = new Intent(GroupActivity.this, ChatActivity.class);
                    intent.putExtra("targetId", username);
                    intent.putExtra("conv_title", friend.getNickname());
                    startActivity(intent);
                }
            }
        });
    }
}
