// Stand-in for the ShareSDK one-key share panel: nothing can be shared here, so show() reports a failure.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {
    private String title, text, url, titleUrl, imageUrl, comment, site, siteUrl;
    private boolean silent;
    private final List<String> hidden = new ArrayList<String>();
    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void addHiddenPlatform(String name) {
        hidden.add(name);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        if (callback != null) {
            callback.onError(new Platform("none"), 0, new UnsupportedOperationException("no share platform available"));
        }
    }
}
