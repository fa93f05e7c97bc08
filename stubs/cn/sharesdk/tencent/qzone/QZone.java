// Stand-in for cn.sharesdk.tencent.qzone.QZone (ShareSDK share and sign-in service): the QZone
// platform; a web page share needs title and titleUrl, other shares text.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String missingShareParam(ShareParams sp) {
        return isWebPage(sp) ? missing(sp, "title", "titleUrl") : missing(sp, "text");
    }
}
