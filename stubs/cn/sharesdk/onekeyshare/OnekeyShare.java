// Stand-in for the ShareSDK one-key share panel: nothing can be shared here, so show() reports a failure.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
    }

    public void setText(String text) {
    }

    public void setUrl(String url) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setSilent(boolean silent) {
    }

    public void addHiddenPlatform(String name) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * ShareSDK's OnekeyShare opens a share panel; this stub opens none and calls onError at once.
     */
    public void show(Context context) {
        if (callback != null) {
            callback.onError(new Platform("none"), 0, new UnsupportedOperationException("no share platform available"));
        }
    }
}
