/*
 * The Mine tab's header and menu. The constructor links each menu row to its screen through three
 * parallel arrays and stores the target class in the row's tag. refreshView later fills the head
 * from the saved user and sets the rows' tips and dots. onClick opens the class in the tapped
 * row's tag; the studio row also passes the user's own data as the anchor.
 */
package com.cydero.m95xiu.View;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.cydero.m95xiu.CoinExchargeActivity;
import com.cydero.m95xiu.MineDegreeActivity;
import com.cydero.m95xiu.MyAccountsActivity;
import com.cydero.m95xiu.MyAwardActivity;
import com.cydero.m95xiu.MyFansActivity;
import com.cydero.m95xiu.MyPrivilegeActivity;
import com.cydero.m95xiu.WebHelpActivity;
import com.cydero.m95xiu.activity.goodnumber.GoodNumberActivity;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.phive.studio.PhiveStudioDeployActivity;
import com.cydero.m95xiu.util.AppPreferences;
import com.gzlok.gamemarket.yese.show.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The Mine tab's content: the user's head (avatar, name, id, levels, coins, diamonds) and the
 * entries to the Mine screens and the customer service.
 */
public class MineHeadView extends LinearLayout implements View.OnClickListener {
    /**
     * These three arrays are matched by index: ITEM_IDS[i] is labelled ITEM_NAMES[i] and opens
     * ITEM_PAGES[i], so they must be kept in step.
     */
    private static final int[] ITEM_IDS = {R.id.item_accounts, R.id.item_fans, R.id.item_privilege,
            R.id.item_award, R.id.item_degree, R.id.item_exchange, R.id.item_good_number, R.id.item_service, R.id.item_studio};
    private static final String[] ITEM_NAMES = {"我的账户", "我的粉丝", "我的特权", "我的奖励", "我的等级", "金币兑换", "我的靓号", "联系客服", "我要直播"};
    private static final Class<?>[] ITEM_PAGES = {MyAccountsActivity.class, MyFansActivity.class,
            MyPrivilegeActivity.class, MyAwardActivity.class, MineDegreeActivity.class,
            CoinExchargeActivity.class, GoodNumberActivity.class, WebHelpActivity.class, PhiveStudioDeployActivity.class};

    public MineHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_mine_head, this);
        // Every row starts with no tip and no dot; refreshView fills in the dynamic ones.
        for (int i = 0; i < ITEM_IDS.length; i++) {
            MineBottomItemView item = (MineBottomItemView) findViewById(ITEM_IDS[i]);
            item.setItem(ITEM_NAMES[i], "", R.drawable.mine_item_icon);
            item.setTipVisible(false);
            // The tag is the only link from a row to its screen; onClick reads it back.
            item.setTag(ITEM_PAGES[i]);
            item.setOnClickListener(this);
        }
    }

    /** Shows the saved user. */
    public void refreshView() {
        // Nothing on the head is filled until this runs; the constructor sets only the menu rows.
        User user = AppPreferences.getInstance().getUser();
        ImageLoader.displayImage(getContext(), user.getuAvatarUrl(), (ImageView) findViewById(R.id.iv_head), R.drawable.img_user_icon);
        ((TextView) findViewById(R.id.tv_nick_name)).setText(user.getuNickName());
        ((TextView) findViewById(R.id.tv_uid)).setText("ID:" + user.getuId());
        ((ImageView) findViewById(R.id.iv_star_level)).setImageResource(LevelIcons.getStarLevelIcon(user.getuStarLev()).resId);
        ((ImageView) findViewById(R.id.iv_wealth_level)).setImageResource(LevelIcons.getWealthLevelIcon(user.getuWealthLev()).resId);
        ((TextView) findViewById(R.id.tv_coin)).setText("金币:" + user.getuCoin());
        ((TextView) findViewById(R.id.tv_diamond)).setText("钻石:" + user.getDiamond());
        // the figures MineFragment saves: unread news by the fans, new (VIP) tools by the
        // privileges, rename tickets and the tasks switch by the rewards
        int news = user.getuUnreadNewsCount();
        // Index 1 is the fans row; 3 unread gives the tip "3条新消息" plus a dot.
        showFigures(1, news > 0 ? news + "条新消息" : "", news > 0);
        // The privileges row (index 2) gets a dot only when both tool flags are 1, and never a
        // tip.
        showFigures(2, "", user.getHastools() == 1 && user.getHas_uncheck_tools() == 1);
        // The rewards row (index 3) takes its tip from the rename tickets, so 2 tickets gives
        // "改名卡2张", while its dot follows only the task switch.
        showFigures(3, user.getNickname_ticket() > 0 ? "改名卡" + user.getNickname_ticket() + "张" : "", user.getTask_switch() == 1);
        // user_type 1 is an anchor, who may start a phone broadcast
        findViewById(R.id.item_studio).setVisibility(user.getuType() == 1 ? VISIBLE : GONE);
    }

    /**
     * setItem resets the name and icon along with the tip, so the name is passed again from
     * ITEM_NAMES.
     */
    private void showFigures(int index, String tip, boolean dot) {
        MineBottomItemView item = (MineBottomItemView) findViewById(ITEM_IDS[index]);
        item.setItem(ITEM_NAMES[index], tip, R.drawable.mine_item_icon);
        item.setTipVisible(dot);
    }

    @Override
    public void onClick(View v) {
        // Every row with this listener has a Class tag, so the tag picks the target screen.
        Intent intent = new Intent(getContext(), (Class<?>) v.getTag());
        if (v.getId() == R.id.item_studio) {
            // the anchor's own room
            User user = AppPreferences.getInstance().getUser();
            // The map's keys are the fields AnchorBean is built from; it is turned into JSON so
            // the user can be passed as a room anchor.
            Map<String, Object> self = new HashMap<String, Object>();
            self.put("uid", user.getuId());
            self.put("nickname", user.getuNickName());
            self.put("head_image", user.getuAvatarUrl());
            self.put("is_liang", user.getIs_liang());
            self.put("sid", user.getSid());
            self.put("star_level", user.getuStarLev());
            self.put("star_integral", user.getuCurStarExps());
            self.put("star_next_integral", user.getuStarLevNextExps());
            self.put("live_mode", 2);
            // The user's own data becomes the anchor passed to the studio screen.
            intent.putExtra("anchor_info", new AnchorBean(new JSONObject(self)));
        }
        getContext().startActivity(intent);
    }
}
