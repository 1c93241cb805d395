/*
 * Gift-sending panel: it lists gifts with their coin price or their backpack count, tracks one
 * selection and sends one unit of it to a target. show records the target and opens the panel,
 * which falls back to the anchor when no target is given. loadGifts rebuilds the list from
 * GiftManager on open, on mode toggle and on data changes, and clears a selection that is no
 * longer listed. On send, the activity's checkSendGift decides between a coin send, a backpack
 * send or none.
 */
package com.cydero.m95xiu.phive;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.db.bean.GiftBean;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.live.gift.GiftManager;
import com.cydero.m95xiu.phive.socket.PhiveEvents;
import com.cydero.m95xiu.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 送礼面板: 选礼物, 选秀币或背包, 送给主播或观众
 */
public class PhiveAnchorDialog extends BasePhivePanel implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Cleared whenever the visible panel is hidden, so each opening picks its target again.
     */
    private PhiveEvents.GiftSendEvent target;
    private final List<GiftBean> gifts = new ArrayList<GiftBean>();
    private ArrayAdapter<GiftBean> adapter;
    /**
     * Null until a grid item is clicked; reset to null when a reload no longer contains it.
     */
    private GiftBean selected;
    /**
     * Switches both the item text and the filter in loadGifts between coin price and backpack
     * count.
     */
    private boolean fromPackage;
    private TextView targetText, coinText, packageText, messageText;

    public PhiveAnchorDialog(PhiveBaseActivity activity) {
        super(activity, R.id.ll_gift_panel);
        targetText = (TextView) container.findViewById(R.id.tv_gift_target);
        coinText = (TextView) container.findViewById(R.id.tv_gift_coin);
        packageText = (TextView) container.findViewById(R.id.tv_gift_package);
        messageText = (TextView) container.findViewById(R.id.tv_gift_message);
        GridView grid = (GridView) container.findViewById(R.id.gv_gifts);
        adapter = new ArrayAdapter<GiftBean>(activity, R.layout.phive_gift_item, R.id.tv_gift_name, gifts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                GiftBean gift = getItem(position);
                String text = gift.getGiftName() + "\n";
                // In backpack mode loadGifts lists only gifts with a stored count above zero, so
                // the lookup here reads that count.
                if (fromPackage) {
                    text += "x" + AppPreferences.getInstance().getUser().getBackPkgGiftBean(gift.getGiftId()).getCount();
                } else {
                    // In coin mode an item reads the name, a line break and the price, for example
                    // "name\n10秀币".
                    text += gift.getPrice() + "秀币";
                }
                ((TextView) v.findViewById(R.id.tv_gift_name)).setText(text);
                // Compared by reference, so only the exact object picked in onItemClick is marked.
                v.setSelected(gift == selected);
                return v;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        packageText.setOnClickListener(this);
        container.findViewById(R.id.tv_gift_send).setOnClickListener(this);
        container.findViewById(R.id.tv_gift_knight).setOnClickListener(this);
    }

    // 送礼对象; 为空时送给主播
    public void show(PhiveEvents.GiftSendEvent event) {
        // Set before the visibility change, so the visible branch keeps it and builds the anchor
        // default only when it is null.
        target = event;
        onVisibilityChanged(LevelIcons.VisibilityState.AE_VISIABLE, PhiveEvents.EventType.PAE_GIFT, 0);
    }

    public void dismiss() {
        onVisibilityChanged(LevelIcons.VisibilityState.AE_IN_VISIABLE, PhiveEvents.EventType.PAE_VIDEO, 0);
    }

    // 余额或礼物变化后刷新
    public void update(int position) {
        // The position argument is not used; the balance and the full list are refreshed every
        // time.
        coinText.setText("余额: " + AppPreferences.getInstance().getUser().getuCoin());
        loadGifts();
    }

    /**
     * Takes the live-model GiftBean, a different class from the db GiftBean the grid holds; with
     * no sender, nothing is shown.
     */
    public void addMessage(com.cydero.m95xiu.live.model.GiftBean message) {
        if (message.getSender() != null)
            messageText.setText(message.getSender().getNickName() + " 送出 " + message.getGiftName());
    }

    // 礼物列表加载完成
    public void setPanelShown(boolean loaded) {
        if (loaded)
            loadGifts();
    }

    public void updateGiftCount(GiftManager.GiftCount count) {
        loadGifts();
    }

    private void loadGifts() {
        gifts.clear();
        for (List<GiftBean> group : GiftManager.getInstance().getGiftsByGroup().values()) {
            for (GiftBean gift : group) {
                GiftManager.GiftCount count = AppPreferences.getInstance().getUser().getBackPkgGiftBean(gift.getGiftId());
                if (!fromPackage || count != null && count.getCount() > 0)
                    gifts.add(gift);
            }
        }
        // contains relies on GiftBean equality; a stale selection is dropped so a gift that is no
        // longer listed can't be sent.
        if (!gifts.contains(selected))
            selected = null;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onVisibilityChanged(LevelIcons.VisibilityState e, PhiveEvents.EventType type, long delay) {
        super.onVisibilityChanged(e, type, delay);
        if (e == LevelIcons.VisibilityState.AE_VISIABLE) {
            // The default target is the room's anchor, flagged as anchor and not knight.
            if (target == null)
                target = new PhiveEvents.GiftSendEvent(activity.getAnchor().anr_nick_name, activity.getAnchor().anchorId, true, false);
            targetText.setText("送给: " + target.nickName);
            update(-1);
            container.setVisibility(View.VISIBLE);
        } else if (container.getVisibility() == View.VISIBLE) {
            container.setVisibility(View.GONE);
            target = null;
            // 返回键关闭时恢复界面
            if (type == PhiveEvents.EventType.LAE_KEY_BACK)
                activity.handleAction(PhiveEvents.EventType.LAE_GIFT_HIDE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selected = gifts.get(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 骑士专属礼物: 开通骑士
            case R.id.tv_gift_knight:
                activity.handleAction(PhiveEvents.EventType.LAE_OPEN_KNIGHT);
                break;
            case R.id.tv_gift_package:
                fromPackage = !fromPackage;
                // The label names the mode a tap switches to: "秀币" while the backpack is shown,
                // "背包" while coins are shown.
                packageText.setText(fromPackage ? "秀币" : "背包");
                loadGifts();
                break;
            case R.id.tv_gift_send:
                // Nothing is sent without both a selected gift and a target.
                if (selected == null || target == null)
                    return;
                String session = AppPreferences.getInstance().getUser().getuSessionId();
                // The count is fixed at 1; return code 1 sends by coins, 2 sends from the
                // backpack, and any other value sends nothing.
                switch (activity.checkSendGift(fromPackage, selected.getGiftId(), 1, target.uid)) {
                    case 1:
                        activity.getWebSocketClient().sendGift(selected.getGiftId(), 1, session, target.uid);
                        break;
                    case 2:
                        activity.getWebSocketClient().sendBackpackGift(selected.getGiftId(), 1, session, target.uid);
                        break;
                }
                break;
        }
    }

    @Override
    public void release() {
    }
}
