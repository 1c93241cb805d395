/*
 * Shows one dynamic row and sends praise, comment and delete requests through the shared
 * CircleManager. setData must run before any click, because onClick reads the bound bean. Praise
 * and comment replies show a toast and add one to the local count on success. The delete reply
 * comes back through this view's own onResult, which passes 1 or 0 to the registered listener in
 * the position argument.
 */
package com.cydero.m95xiu.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.cydero.m95xiu.View.InputDialog;
import com.cydero.m95xiu.bean.DynamicBean;
import com.cydero.m95xiu.callback.ResultCallback;
import com.cydero.m95xiu.circle.CircleManager;
import com.cydero.m95xiu.util.DisplayUtil;
import com.gzlok.gamemarket.yese.show.R;

/**
 * One dynamic: the writer, the time, the text and the praise / comment counts. 赞 and 评论 send a
 * praise or a comment and count it on success. The action view (tv_dynamic_atten) deletes the
 * dynamic when the list allows it, then tells the listener with code 1.
 */
public class DynamicView extends LinearLayout implements View.OnClickListener, ResultCallback {

    /**
     * The int argument carries the delete result (1 success, 0 failure), not a list position.
     */
    public interface OnDynamicClickListener {
        void onDynamicClick(View v, DynamicBean item, int position);
    }

    private TextView attenView, praiseView, commentView;
    private DynamicBean item;
    private boolean deletable;
    private OnDynamicClickListener listener;

    /**
     * Each of the three text views is routed to the same onClick, which tells them apart by id.
     */
    public DynamicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_dynamic, this);
        attenView = (TextView) findViewById(R.id.tv_dynamic_atten);
        attenView.setOnClickListener(this);
        praiseView = (TextView) findViewById(R.id.tv_praise);
        praiseView.setOnClickListener(this);
        commentView = (TextView) findViewById(R.id.tv_comment);
        commentView.setOnClickListener(this);
    }

    /** showUser: also show the writer's avatar and nickname. */
    public void setData(DynamicBean item, boolean deletable, boolean showUser) {
        this.item = item;
        this.deletable = deletable;
        // The user header is shown only when showUser is set and the bean has a user, but the
        // avatar and nickname below are still filled in whenever a user exists.
        findViewById(R.id.ll_dynamic_user).setVisibility(showUser && item.getUser() != null ? VISIBLE : GONE);
        if (item.getUser() != null) {
            ImageLoader.displayImage(getContext(), item.getUser().anr_imageUrl, (ImageView) findViewById(R.id.iv_head), R.drawable.img_user_icon);
            ((TextView) findViewById(R.id.tv_nick_name)).setText(item.getUser().anr_nick_name);
        }
        ((TextView) findViewById(R.id.tv_time)).setText(item.getTime());
        ((TextView) findViewById(R.id.tv_content)).setText(item.getContent());
        praiseView.setText("赞 " + item.getPraiseCount());
        commentView.setText("评论 " + item.getCommentCount());
    }

    /**
     * Exposes the action view so that the owning list can change its text or visibility.
     */
    public TextView getTv_dynamic_atten() {
        return attenView;
    }

    public void setOnDynamicClickListener(OnDynamicClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // a reused row may show another dynamic by the time the reply comes: bean is the one sent
        final DynamicBean bean = item;
        switch (v.getId()) {
        case R.id.tv_praise:
            // CircleManager is given the clicked view along with the id; the callback changes only
            // the local count and does not fetch it again from the server.
            CircleManager.getInstance().sendPraise(v, bean.getId(), new ResultCallback() {
                @Override
                public void onResult(boolean success, String message) {
                    DisplayUtil.showToast(getContext(), message);
                    if (success) {
                        bean.setPraiseCount(bean.getPraiseCount() + 1);
                        praiseView.setText("赞 " + item.getPraiseCount());
                    }
                }
            });
            break;
        case R.id.tv_comment:
            // The request goes out from the dialog's confirm handler, after the base class's
            // confirm handling has run.
            InputDialog dialog = new InputDialog(getContext()) {
                @Override
                public void onConfirmClick(View view) {
                    super.onConfirmClick(view);
                    // sendComment takes only the text, so the target dynamic, with "0" as the
                    // second target value, has to be set on the shared manager first.
                    CircleManager.getInstance().setCommentTarget(bean.getId(), "0");
                    // The input is trimmed before sending, so text made only of spaces is sent as
                    // an empty string.
                    CircleManager.getInstance().sendComment(getInputView().getText().toString().trim(), new ResultCallback() {
                        @Override
                        public void onResult(boolean success, String message) {
                            DisplayUtil.showToast(getContext(), message);
                            if (success) {
                                bean.setCommentCount(bean.getCommentCount() + 1);
                                commentView.setText("评论 " + item.getCommentCount());
                            }
                        }
                    });
                }
            };
            dialog.getTitleView().setText("评论");
            dialog.getInputView().setHint("输入评论内容");
            dialog.show();
            break;
        // The only other registered click target is the action view; when the row is not
        // deletable, that click does nothing.
        default:
            if (deletable) {
                // This view is passed as the callback, so the result arrives in onResult below.
                CircleManager.getInstance().deleteDynamic(getContext(), item, this);
            }
            break;
        }
    }

    @Override
    public void onResult(boolean success, String message) {
        // With no listener set, the delete result is dropped without notice.
        if (listener != null) {
            listener.onDynamicClick(attenView, item, success ? 1 : 0);
        }
    }
}
