// Stand-in for cn.sharesdk.wechat.friends.Wechat (ShareSDK share and sign-in service): the Wechat
// platform; a web page share needs title and url, other shares text.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String missingShareParam(ShareParams sp) {
        return isWebPage(sp) ? missing(sp, "title", "url") : missing(sp, "text");
    }
}
