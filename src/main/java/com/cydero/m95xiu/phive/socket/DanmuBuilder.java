/*
 * Builds the entry notice for the danmu stream: the user's nickname in the username colour
 * resource, followed by " 来了".
 */
package com.cydero.m95xiu.phive.socket;

import android.text.SpannableStringBuilder;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.live.chat2.SpanHelper;
import com.cydero.m95xiu.live.model.UserInfo;

public class DanmuBuilder {

    public static SpannableStringBuilder buildEnterMessage(UserInfo info) {
        SpannableStringBuilder ssb = new SpannableStringBuilder("");
        // A null user gives an empty builder rather than null, so callers can append it without a
        // check.
        if (info != null) {
            ssb.append(SpanHelper.coloredTextRes(LokApp.getInstance(), 
                    info.getNickName(), R.color.phive_danmu_content_username));
            ssb.append(" 来了");
        }
        return ssb;
    }
}
