/*
 * Checks how the home page's bridge calls drive push settings and the IM client, and how the chat
 * screens show messages, all under Robolectric. Push effects are read from the shared preferences
 * file jpush_stub and from log lines tagged JPush; IM effects are read from JMessageClient, which
 * register and sendTextAs prepare and which the @After method logs out after every test. Page-side
 * results come through toPage: notice unwraps imNoticeRefresh messages, and row renders one list
 * item through its adapter to read a text view. The last test sets the rules TimeFormat uses to
 * show a message time.
 */
package com.torbelor.cdtourist.mergepark;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torbelor.cdtourist.mergepark.activity.HomeActivity;
import com.torbelor.cdtourist.mergepark.utils.SpUtil;
import com.torbelor.cdtourist.mergepark.view.jsbridge.BridgeWebView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;

import chpark.jiguang.chat.activity.ChatActivity;
import chpark.jiguang.chat.activity.ConversationListActivity;
import chpark.jiguang.chat.activity.GroupActivity;
import chpark.jiguang.chat.utils.TimeFormat;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push settings, IM login and notices, chat screens. */
public class PushImTest extends AppTest {

    @After
    public void logout() {
        JMessageClient.logout();
    }

    private static SharedPreferences push() {
        // Mode 0 is Context.MODE_PRIVATE; this file is where the tests read alias, tags and the
        // stopped flag.
        return RuntimeEnvironment.getApplication().getSharedPreferences("jpush_stub", 0);
    }

    private static void register(String name, String nick) {
        RegisterOptionalUserInfo info = new RegisterOptionalUserInfo();
        info.setNickname(nick);
        // The password is the user name, and the empty callback ignores the result, so a failed
        // registration shows up only in later assertions.
        JMessageClient.register(name, name, info, new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
            }
        });
        // Lets the registration finish before the test logs in.
        idle();
    }

    private static BridgeWebView login(HomeActivity home, String user, String nick, String avatar) {
        BridgeWebView web = webView(home);
        // Values go between quotes without escaping, so callers pass plain names and URLs.
        bridge(web, "jMessageLogin", "{\"username\":\"" + user + "\",\"nickname\":\"" + nick + "\",\"avatarImg\":\"" + avatar + "\"}");
        return web;
    }

    private static JsonObject notice(BridgeWebView web) {
        JsonObject message = toPage(web);
        // Asserts that the latest message to the page is the notice, so call this right after the
        // step that sends it.
        assertEquals("imNoticeRefresh", message.get("handlerName").getAsString());
        return JsonParser.parseString(message.get("data").getAsString()).getAsJsonObject();
    }

    private static String row(ListView list, int position, int id) {
        // A null convertView makes the adapter build a fresh row, so it reflects the adapter's
        // data at that moment even though the list was never laid out.
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void pageSetsAliasAndTagsAndRemovesThem() throws Exception {
        BridgeWebView web = webView(startHome());
        // The page sends the number in exponent form; the stored alias 12345678901 shows the app
        // turns it back into plain digits.
        bridge(web, "jpushRegister", "1.2345678901E10");
        assertEquals("12345678901", push().getString("alias", null));
        // The expected log line is setAlias, a # with the number saved under uuid in SpUtil, then
        // the alias.
        assertTrue(ShadowLog.getLogsForTag("JPush").stream().anyMatch(l -> l.msg.equals("setAlias #" + SpUtil.getInt("uuid") + " 12345678901")));
        bridge(web, "jpushRegisterTag", "a,b");
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), push().getStringSet("tags", null));
        // An empty tag string removes the tag set instead of storing an empty tag.
        bridge(web, "jpushRegisterTag", "");
        assertNull(push().getStringSet("tags", null));
        bridge(web, "jpushRegisterTag", "c");
        // After tag c is set, jpushRemove clears both the alias and the tags.
        bridge(web, "jpushRemove", "");
        assertNull(push().getString("alias", null));
        assertNull(push().getStringSet("tags", null));
    }

    @Test
    public void pageStopsPushAndStartAppliesItAgain() throws Exception {
        BridgeWebView web = webView(startHome());
        // The flag is stored inverted: jpush false saves is_receive as true and stops push; jpush
        // true saves false and resumes it.
        bridge(web, "jpush", "false");
        assertTrue(SpUtil.getBoolean("is_receive"));
        assertTrue(push().getBoolean("stopped", false));
        push().edit().clear().commit();
        // The stub's state is wiped before the activity runs stop and start, so stopped being true
        // again shows start reapplies the saved is_receive setting.
        homeController.pause().stop().restart().start().resume();
        idle();
        assertTrue(push().getBoolean("stopped", false));
        bridge(web, "jpush", "true");
        assertFalse(SpUtil.getBoolean("is_receive"));
        assertFalse(push().getBoolean("stopped", true));
    }

    @Test
    public void pageLogsInToImAndUploadsTheAvatar() throws Exception {
        // The stub API serves files from apiData; three known bytes make the uploaded avatar easy
        // to check by size.
        Files.write(new File(apiData, "av.jpg").toPath(), new byte[]{1, 2, 3});
        BridgeWebView web = login(startHome(), "u801", "Me", "http://127.0.0.1:18080/files/av.jpg");
        // Page user names are stored in IM with the mergepark_ prefix.
        assertEquals("mergepark_u801", JMessageClient.getMyInfo().getUserName());
        assertEquals("mergepark_u801", SpUtil.getString("jlogin_name"));
        assertEquals("Me", JMessageClient.getMyInfo().getNickname());
        // A length of 3 shows the downloaded bytes became the avatar unchanged.
        assertEquals(3, new File(JMessageClient.getMyInfo().getAvatar()).length());
        // Login itself sends the page a notice, here with zero unread.
        assertEquals(0, notice(web).get("noReadCount").getAsInt());
    }

    @Test
    public void registeredUserWithoutNicknameGetsThePagesOne() throws Exception {
        // Registered with a null nickname, so login must fill in the page's one.
        register("mergepark_u802", null);
        login(startHome(), "u802", "Dan", "");
        assertEquals("Dan", JMessageClient.getMyInfo().getNickname());
    }

    @Test
    public void incomingMessageRefreshesThePageNotice() throws Exception {
        register("mergepark_u804", "Ann");
        BridgeWebView web = login(startHome(), "u803", "Me", "");
        // Delivers a text from the registered user to the logged-in one as an incoming message.
        JMessageClient.sendTextAs("mergepark_u804", "mergepark_u803", "hi");
        idle();
        JsonObject notice = notice(web);
        // The title is the sender's nickname, a colon and the text; the time has the HH:mm shape.
        assertEquals("Ann:hi", notice.get("newMsgTitle").getAsString());
        assertTrue(notice.get("newMsgTime").getAsString().matches("\\d\\d:\\d\\d"));
        assertEquals(1, notice.get("noReadCount").getAsInt());
        JMessageClient.sendTextAs("mergepark_u804", "mergepark_u803", "again");
        idle();
        assertEquals(2, notice(web).get("noReadCount").getAsInt());
        // getJMessage sends the notice again on request; the title is now the bare text and the
        // count stays at 2.
        bridge(web, "getJMessage", "");
        notice = notice(web);
        assertEquals("again", notice.get("newMsgTitle").getAsString());
        assertEquals(2, notice.get("noReadCount").getAsInt());
    }

    @Test
    public void chatSendsTextAndTheListShowsIt() throws Exception {
        HomeActivity home = startHome();
        BridgeWebView web = login(home, "u805", "Me", "");
        // "8.06E3" becomes 8060, the same exponent handling as the alias; the steve case below
        // keeps an e that is not part of a number.
        bridge(web, "jMessageSendToUsername", "{\"username\":\"8.06E3\",\"nickname\":\"Bea\"}");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("mergepark_8060", intent.getStringExtra("targetId"));
        // The target's app key is the logged-in user's own app key.
        assertEquals(JMessageClient.getMyInfo().getAppKey(), intent.getStringExtra("targetAppKey"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals("Bea", ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
        ((EditText) chat.findViewById(R.id.chat_input)).setText("hello");
        chat.findViewById(R.id.chat_send).performClick();
        ListView messages = chat.findViewById(R.id.chat_list);
        // The sent text shows at once as row 0; the reply below lands at row 1 only after idle.
        assertEquals(1, messages.getAdapter().getCount());
        assertEquals("hello", row(messages, 0, R.id.chat_item_text));
        JMessageClient.sendTextAs("mergepark_8060", "mergepark_u805", "yo");
        idle();
        assertEquals("yo", row(messages, 1, R.id.chat_item_text));

        // The conversation list shows the page's nickname as title and the latest message as its
        // text.
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
        ListView conversations = list.findViewById(R.id.chat_list_view);
        assertEquals("Bea", row(conversations, 0, R.id.chat_item_title));
        assertEquals("yo", row(conversations, 0, R.id.chat_item_text));
        // Clicking the row opens the chat with the same target.
        conversations.performItemClick(null, 0, 0);
        assertEquals("mergepark_8060", shadowOf(list).getNextStartedActivity().getStringExtra("targetId"));

        // an "e" in a name that is no number
        bridge(web, "jMessageSendToUsername", "{\"username\":\"steve\",\"nickname\":\"Steve\"}");
        assertEquals("mergepark_steve", shadowOf(home).getNextStartedActivity().getStringExtra("targetId"));
    }

    @Test
    public void groupListsThePagesFriendsAndOpensAChat() throws Exception {
        HomeActivity home = startHome();
        BridgeWebView web = login(home, "u806", "Me", "");
        // The page first stores its friend list as a JSON array, then jMessageGroup opens
        // GroupActivity with it.
        bridge(web, "jMessageAddGroupList", "[{\"username\":\"807\",\"nickname\":\"Cal\"}]");
        bridge(web, "jMessageGroup", "");
        Intent intent = shadowOf(home).getNextStartedActivity();
        GroupActivity group = Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
        ListView friends = group.findViewById(R.id.chat_list_view);
        assertEquals("Cal", row(friends, 0, R.id.chat_item_title));
        friends.performItemClick(null, 0, 0);
        idle();
        // Clicking a friend opens a chat carrying both the prefixed target and the nickname as
        // conv_title.
        Intent chat = shadowOf(group).getNextStartedActivity();
        assertEquals("mergepark_807", chat.getStringExtra("targetId"));
        assertEquals("Cal", chat.getStringExtra("conv_title"));
    }

    @Test
    public void timeFormatRules() {
        // Today shows HH:mm, yesterday shows the yesterday word and HH:mm, another day this year
        // MM-dd, another year yyyy-MM-dd.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 1);
        assertEquals("00:01", shown(c));
        // 00:01 minus two minutes is 23:59 of the day before.
        c.add(Calendar.MINUTE, -2);
        assertEquals("昨天 23:59", shown(c));
        c = Calendar.getInstance();
        // Moving to June, or to January when it is June, gives a different date in the same year.
        c.set(Calendar.MONTH, c.get(Calendar.MONTH) == Calendar.JUNE ? Calendar.JANUARY : Calendar.JUNE);
        assertEquals(new SimpleDateFormat("MM-dd", Locale.getDefault()).format(c.getTime()), shown(c));
        c = Calendar.getInstance();
        c.add(Calendar.YEAR, -1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime()), shown(c));
    }

    private static String shown(Calendar c) {
        // Only the time in milliseconds matters to getTime in these cases.
        return new TimeFormat(null, c.getTimeInMillis()).getTime();
    }
}
