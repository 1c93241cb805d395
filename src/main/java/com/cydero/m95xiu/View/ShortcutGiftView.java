/*
 * A shortcut button that sends one gift in a fixed amount to the room's anchor. show stores the
 * gift and the parsed count and labels the button. A tap checks the gift through the hosting
 * PhiveBaseActivity, then sends it over that activity's web socket client with the user's session
 * id.
 */
package com.cydero.m95xiu.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.db.bean.GiftBean;
import com.cydero.m95xiu.util.AppPreferences;

/**
 * 快捷送礼按钮: 点击给主播送出该礼物
 */
public class ShortcutGiftView extends TextView implements View.OnClickListener {
    private GiftBean gift;
    private int count;

    public ShortcutGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void show(GiftBean gift, String count) {
        this.gift = gift;
        // count must be a decimal integer string, otherwise parseInt throws NumberFormatException.
        // The label below uses the original string.
        this.count = Integer.parseInt(count);
        setText(gift.getGiftName() + "x" + count);
    }

    @Override
    public void onClick(View v) {
        // Taps before show, or in a screen that is not a PhiveBaseActivity, are ignored.
        if (gift == null || !(getContext() instanceof PhiveBaseActivity))
            return;
        PhiveBaseActivity activity = (PhiveBaseActivity) getContext();
        int anchorId = activity.getAnchor().anchorId;
        // The gift is sent only when checkSendGift returns 1 and a socket client exists.
        if (activity.checkSendGift(false, gift.getGiftId(), count, anchorId) == 1 && activity.getWebSocketClient() != null)
            activity.getWebSocketClient().sendGift(gift.getGiftId(), count,
                    AppPreferences.getInstance().getUser().getuSessionId(), anchorId);
    }
}
