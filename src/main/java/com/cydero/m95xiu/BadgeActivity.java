/*
 * Lists a user's badges, one line per comma-separated id from the intent extra, taking each
 * badge's name and description from CarCache's badge map. The title reads 我的勋章 only when
 * badge_activity_is_self is true, and Ta的勋章 otherwise.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.bean.BadgeIconBean;
import com.cydero.m95xiu.live.gift.CarCache;
import com.gzlok.gamemarket.yese.show.R;

/** A user's badges (extra badge_activity_badge_ids, comma separated), named from CarCache. */
public class BadgeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "勋章";
        setContentView(R.layout.activity_title_text);
        new TitleBar(this).setTitle("返回", getIntent().getBooleanExtra("badge_activity_is_self", false) ? "我的勋章" : "Ta的勋章");
        String ids = getIntent().getStringExtra("badge_activity_badge_ids");
        StringBuilder text = new StringBuilder();
        // A missing or empty id string gives no rows, so the placeholder text is shown. Each id is
        // trimmed, so "3, 7" reads ids 3 and 7, while a non-numeric id makes Integer.valueOf
        // throw.
        for (String id : TextUtils.isEmpty(ids) ? new String[0] : ids.split(",")) {
            BadgeIconBean badge = (BadgeIconBean) CarCache.getInstance().getBadgeMap().get(Integer.valueOf(id.trim()));
            // An id the badge map does not know still gets a line: "勋章 " followed by the raw id.
            text.append(badge != null ? badge.getBadgeName() + "  " + badge.getBadgeDesc() : "勋章 " + id).append('\n');
        }
        ((TextView) findViewById(R.id.tv_content)).setText(text.length() > 0 ? text : "还没有勋章哦~");
    }
}
