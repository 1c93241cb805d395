/*
 * Fills the studio header with the current anchor's details and forwards taps on the anchor's
 * avatar to the hosting activity. The constructor looks up the views, attaches the click listener
 * and then fills them once from the anchor returned by getAnchor2. Nothing is refreshed
 * afterwards, and release does nothing.
 */
package com.cydero.m95xiu.phive;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.View.CircleImageView;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.phive.socket.PhiveEvents;
import com.cydero.m95xiu.phive.view.PhiveComboTextView;

public class AnchorInfoPanel extends BasePhivePanel implements View.OnClickListener {
    private RelativeLayout infoLayout;
    private CircleImageView authorAvatar;
    private Chronometer timer;
    private RecyclerView moodList;
    private TextView authorIdText;
    private LinearLayout goodNumLayout;
    private PhiveComboTextView goodNumText;
    private ImageView anchorAvatar;
    private ProgressBar starProgress;

    private AnchorBean anchor;

    /**
     * The panel root is R.id.rl_top_parent. The three steps must run in this order, because the
     * listener and setupInfo both use the views that bindViews looks up.
     */
    public AnchorInfoPanel(PhiveBaseActivity activity) {
        super(activity, R.id.rl_top_parent);
        bindViews();
        bindListeners();
        setupInfo();
    }

    private void bindViews() {
        infoLayout = (RelativeLayout) activity.findViewById(R.id.rl_info_studio);
        authorAvatar = (CircleImageView) activity.findViewById(R.id.iv_author_studio);
        timer = (Chronometer) activity.findViewById(R.id.ch_time);
        moodList = (RecyclerView) activity.findViewById(R.id.rv_recyclerview_mood);
        authorIdText = (TextView) activity.findViewById(R.id.author_id);
        goodNumLayout = (LinearLayout) activity.findViewById(R.id.ll_goodnum);
        goodNumText = (PhiveComboTextView) activity.findViewById(R.id.tv_good_number);
        anchorAvatar = (ImageView) activity.findViewById(R.id.iv_anchor_avatar);
        starProgress = (ProgressBar) activity.findViewById(R.id.my_progress);
    }

    private void bindListeners() {
        authorAvatar.setOnClickListener(this);
    }

    private void setupInfo() {
        // The chronometer counts from the moment the panel is built. Elapsed milliseconds are
        // divided by 1000 and then by 60 to give whole minutes. Straight after setBase that is 0,
        // so the format becomes "00:%s" and the chronometer fills in the %s.
        timer.setBase(SystemClock.elapsedRealtime());
        int betweenSec = (int) ((SystemClock.elapsedRealtime() - timer.getBase()) / 1000 / 60);
        timer.setFormat("0" + String.valueOf(betweenSec) + ":%s");
        timer.start();

        anchor = activity.getAnchor2();

        // When is_liang is "1", the numeric sid goes into the special-number layout and the plain
        // ID line is hidden. Any other value shows "ID:" followed by anchorId, for example
        // "ID:1234".
        if (anchor.is_liang.equals("1")) {//靓号
            authorIdText.setVisibility(View.GONE);
            goodNumLayout.setVisibility(View.VISIBLE);
            goodNumText.setText(Integer.toString(anchor.sid));
        } else {
            goodNumLayout.setVisibility(View.GONE);
            authorIdText.setVisibility(View.VISIBLE);
            authorIdText.setText("ID:" + anchor.anchorId);
        }

        // Both star-experience values are cast to int. The bar's maximum is the experience needed
        // for the next star and its progress is the current experience.
        starProgress.setMax((int) anchor.mStarNextExps);
        starProgress.setProgress((int) anchor.mCurStarExps);
        // The level badge is picked by anr_lev. The avatar loads from anr_imageUrl, with
        // img_user_icon as the placeholder.
        anchorAvatar.setImageResource(LevelIcons.getStarLevelIcon(anchor.anr_lev).resId);
        ImageLoader.displayImage(activity, anchor.anr_imageUrl, authorAvatar, R.drawable.img_user_icon);
    }

    @Override
    public void release() {

    }

    @Override
    public void onClick(View v) {
        // Only the anchor avatar registers this listener, and its tap becomes a PAE_AUDIENCE
        // action for the activity.
        switch (v.getId()) {
            case R.id.iv_author_studio:
                activity.handleAction(PhiveEvents.EventType.PAE_AUDIENCE);
                break;
        }
    }
}
