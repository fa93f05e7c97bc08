// Stand-in for cn.sharesdk.tencent.qq.QQ (ShareSDK share and sign-in service): the QQ
// platform; a web page share needs title and titleUrl, other shares text.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String missingShareParam(ShareParams sp) {
        return isWebPage(sp) ? missing(sp, "title", "titleUrl") : missing(sp, "text");
    }
}
