// Stand-in for the JMessage IM SDK: group of the in-memory IM service (no server; it creates no groups).
package cn.jpush.im.android.api.model;

public class GroupInfo {

    private long groupID;

    public long getGroupID() {
        return groupID;
    }
}
