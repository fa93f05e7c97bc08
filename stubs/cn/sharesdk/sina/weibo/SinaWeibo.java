// Stand-in for cn.sharesdk.sina.weibo.SinaWeibo (ShareSDK share and sign-in service): the SinaWeibo
// platform; a share needs its text.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String missingShareParam(ShareParams sp) {
        return missing(sp, "text");
    }
}
