/*
 * Fills one row of a profile screen with a label and a value. Each public setter picks the label
 * and builds the value text from a bean, then passes both to show. Badge and car counts come from
 * comma-separated id strings counted by count.
 */
package com.cydero.m95xiu.View;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydero.m95xiu.bean.FamilyBean;
import com.cydero.m95xiu.bean.UserDocumentBean;
import com.gzlok.gamemarket.yese.show.R;

/** A row of another user's profile: a label and a value (dynamics, family, badges, cars). */
public class OtherBottomItemView extends LinearLayout {
    private TextView titleText;
    private TextView infoText;

    public OtherBottomItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.other_bottom_item_view, this);
        titleText = (TextView) findViewById(R.id.tv_item_title);
        infoText = (TextView) findViewById(R.id.tv_item_info);
    }

    private void show(String title, String info) {
        titleText.setText(title);
        infoText.setText(info);
    }

    /**
     * For example, "3,8,12" gives 3, and null or "" gives 0. split drops trailing empty parts, so
     * "3,8," also gives 2.
     */
    private static int count(String ids) {
        return TextUtils.isEmpty(ids) ? 0 : ids.split(",").length;
    }

    public void setActivte(UserDocumentBean doc) {
        show("最新动态", doc.getDynamicAcount() + "条");
    }

    public void setFamilyInfo(FamilyBean family) {
        // A null family or one with an empty id counts as no family, and shows the not-joined text
        // instead of a name.
        show("帮会", family == null || TextUtils.isEmpty(family.getId()) ? "未加入帮会" : family.getFamilyName());
    }

    public void setBadgeInfo(UserDocumentBean doc) {
        show("勋章", count(doc.getAllBadgeIds()) + "枚");
    }

    public void setCarInfo(UserDocumentBean doc) {
        show("座驾", count(doc.getuAllCars()) + "辆");
    }
}
