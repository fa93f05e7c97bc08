package chpark.jiguang.chat.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import chpark.jiguang.chat.utils.TimeFormat;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.torbelor.cdtourist.mergepark.R;

/**
 * 单聊界面：标题为 conv_title，列出与 targetId 的会话消息，输入框发送文本
 */
public class ChatActivity extends AppCompatActivity {

    private Conversation conversation;
    private ArrayAdapter<Message> adapter;
    private ListView listView;
    private EditText inputEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_chat);
        conversation = JMessageClient.getSingleConversation(getIntent().getStringExtra("targetId"), getIntent().getStringExtra("targetAppKey"));
        if (conversation == null) {
            // 未登录或对方不存在
            Toast.makeText(this, "无法打开会话", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((TextView) findViewById(R.id.chat_title)).setText(getIntent().getStringExtra("conv_title"));
        listView = (ListView) findViewById(R.id.chat_list);
        inputEditText = (EditText) findViewById(R.id.chat_input);
        adapter = new ArrayAdapter<Message>(this, R.layout.chat_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item, parent, false);
                }
                Message message = getItem(position);
                ((TextView) convertView.findViewById(R.id.chat_item_title)).setText(getName(message.getFromUser()) + "  " + new TimeFormat(ChatActivity.this, message.getCreateTime()).getTime());
                ((TextView) convertView.findViewById(R.id.chat_item_text)).setText(getText(message));
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputEditText.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                JMessageClient.sendMessage(conversation.createSendTextMessage(text));
                inputEditText.setText("");
                refresh();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (conversation != null) {
            JMessageClient.registerEventReceiver(this);
            refresh();
        }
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
        adapter.addAll(conversation.getAllMessage());
        conversation.resetUnreadCount();
        listView.setSelection(adapter.getCount() - 1);
    }

    static String getName(UserInfo userInfo) {
        return TextUtils.isEmpty(userInfo.getNickname()) ? userInfo.getUserName() : userInfo.getNickname();
    }

    /**
     * 文本消息为其文字，其他类型为 [类型]
     */
    static String getText(Message message) {
        if (message.getContent() instanceof TextContent) {
            return ((TextContent) message.getContent()).getText();
        }
        return "[" + message.getContent().getContentType() + "]";
    }
}
