// Stand-in for cn.sharesdk.wechat.moments.WechatMoments (ShareSDK share and sign-in service): the WechatMoments
// platform; a web page share needs title and url, other shares text.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String missingShareParam(ShareParams sp) {
        return isWebPage(sp) ? missing(sp, "title", "url") : missing(sp, "text");
    }
}
