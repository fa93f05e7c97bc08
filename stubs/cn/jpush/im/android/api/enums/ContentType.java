// Stand-in for the JMessage IM SDK: message content types of the in-memory IM service (no server).
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text, image, voice, location, video, eventNotification, custom, prompt, file
}
