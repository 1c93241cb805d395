/*
 * Caches the child views of one comment row, so an adapter looks them up once per row view instead
 * of on every bind. The constructor finds each child by id in the given row, and the getters
 * return those references unchanged.
 */
package com.cydero.m95xiu.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;

public class CommentViewHolder {

    private LinearLayout    ll_reply;

    private ImageView       iv_avadar;

    private TextView        tv_name;

    private TextView        tv_time;

    private TextView        tv_content;

    private LinearLayout    ll_comment_reply;

    private RelativeLayout  rl_comment_avatar;

    private ImageView       iv_wealth_level;

    /**
     * parentView must come from a layout containing these ids. findViewById returns null for an id
     * that is absent, and the matching getter then returns that null.
     */
    public CommentViewHolder(View parentView) {
        iv_avadar = (ImageView) parentView.findViewById(R.id.iv_avatar);
        tv_name = (TextView) parentView.findViewById(R.id.tv_name);
        tv_time = (TextView) parentView.findViewById(R.id.tv_time);
        iv_wealth_level = (ImageView) parentView.findViewById(R.id.iv_wealth_level);
        tv_content = (TextView) parentView.findViewById(R.id.tv_content);
        ll_reply = (LinearLayout) parentView.findViewById(R.id.ll_reply);
        ll_comment_reply = (LinearLayout) parentView.findViewById(R.id.ll_comment_reply);
        rl_comment_avatar = (RelativeLayout) parentView.findViewById(R.id.rl_comment_avatar);
    }

    public LinearLayout getLl_reply() {
        return ll_reply;
    }

    public ImageView getIv_avadar() {
        return iv_avadar;
    }

    public TextView getTv_name() {
        return tv_name;
    }

    public TextView getTv_time() {
        return tv_time;
    }

    public TextView getTv_content() {
        return tv_content;
    }

    public LinearLayout getLl_comment_reply() {
        return ll_comment_reply;
    }

    public RelativeLayout getRl_comment_avatar() {
        return rl_comment_avatar;
    }

    /**
     * Returns the view found under R.id.iv_wealth_level, despite the extra letter in the method
     * name.
     */
    public ImageView getIvg_wealth_level() {
        return iv_wealth_level;
    }

}
