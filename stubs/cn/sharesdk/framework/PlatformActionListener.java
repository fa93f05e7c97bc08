// Stand-in for cn.sharesdk.framework.PlatformActionListener (ShareSDK share and sign-in service):
// the answer of a Platform's share or sign-in.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
