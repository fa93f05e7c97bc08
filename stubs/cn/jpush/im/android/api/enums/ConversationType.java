// Stand-in for the JMessage IM SDK: conversation types of the in-memory IM service (no server).
package cn.jpush.im.android.api.enums;

public enum ConversationType {
    single, group
}
