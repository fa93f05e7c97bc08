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

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.torbelor.cdtourist.mergepark.R;

/**
 * 会话列表：标题与最后一条消息，点击进入聊天
 */
public class ConversationListActivity extends AppCompatActivity {

    private ArrayAdapter<Conversation> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_list);
        ((TextView) findViewById(R.id.chat_list_title)).setText("消息");
        ListView listView = (ListView) findViewById(R.id.chat_list_view);
        adapter = new ArrayAdapter<Conversation>(this, R.layout.chat_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item, parent, false);
                }
                Conversation conversation = getItem(position);
                Message latestMessage = conversation.getLatestMessage();
                ((TextView) convertView.findViewById(R.id.chat_item_title)).setText(conversation.getTitle());
                ((TextView) convertView.findViewById(R.id.chat_item_text)).setText(latestMessage == null ? "" : ChatActivity.getText(latestMessage));
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = adapter.getItem(position);
                UserInfo target = (UserInfo) conversation.getTargetInfo();
                Intent intent = new Intent(ConversationListActivity.this, ChatActivity.class);
                intent.putExtra("targetId", target.getUserName());
                intent.putExtra("targetAppKey", target.getAppKey());
                intent.putExtra("conv_title", conversation.getTitle());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        JMessageClient.registerEventReceiver(this);
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JMessageClient.unRegisterEventReceiver(this);
    }

    /**
     * 收到新消息时刷新（由 JMessageClient 在主线程调用）
     */
    public void onEvent(MessageEvent event) {
        refresh();
    }

    private void refresh() {
        adapter.clear();
        adapter.addAll(JMessageClient.getConversationList());
    }
}
