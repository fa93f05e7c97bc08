// Stand-in for cn.sharesdk.framework.Platform (ShareSDK share and sign-in service): no server and
// no client apps. share checks the params the platform needs and answers onComplete (with the
// shared params) or onError; showUser answers with the account a test gave the platform through
// ShareSDK.setAccount, else onError "not signed in". Answers come on the main thread.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public abstract String getName();

    /** The first param this platform needs for sp that sp lacks, or null. */
    protected abstract String missingShareParam(ShareParams sp);

    protected static boolean isWebPage(ShareParams sp) {
        return Integer.valueOf(SHARE_WEBPAGE).equals(sp.params.get("shareType"));
    }

    protected static String missing(ShareParams sp, String... keys) {
        for (String key : keys) {
            Object value = sp.params.get(key);
            if (value == null || "".equals(value)) {
                return key;
            }
        }
        return null;
    }

    public void SSOSetting(boolean disabled) {
        Log.i("ShareSDK", getName() + (disabled ? " signs in on the web" : " signs in through its client"));
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(final ShareParams sp) {
        final String missing = missingShareParam(sp);
        answer(new Runnable() {
            @Override
            public void run() {
                if (missing == null) {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<>(sp.params));
                } else {
                    listener.onError(Platform.this, ACTION_SHARE, new Throwable(getName() + " share needs " + missing));
                }
            }
        });
    }

    /** The info of the signed-in user (account null) with the keys userId, nickname and icon. */
    public void showUser(String account) {
        final HashMap<String, Object> user = ShareSDK.getAccount(getName());
        answer(new Runnable() {
            @Override
            public void run() {
                if (user != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, user);
                } else {
                    listener.onError(Platform.this, ACTION_USER_INFOR, new Throwable(getName() + ": not signed in"));
                }
            }
        });
    }

    private void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class ShareParams {
        final HashMap<String, Object> params = new HashMap<>();

        public void setText(String text) {
            params.put("text", text);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setImageData(Bitmap imageData) {
            params.put("imageData", imageData);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }
    }
}
