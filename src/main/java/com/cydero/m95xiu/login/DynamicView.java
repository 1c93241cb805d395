package com.cydero.m95xiu.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.cydero.m95xiu.bean.DynamicBean;
import com.cydero.m95xiu.callback.ResultCallback;
import com.cydero.m95xiu.circle.CircleManager;
import com.gzlok.gamemarket.yese.show.R;

/**
 * One dynamic: the writer, the time, the text and the praise / comment counts. The action view
 * (tv_dynamic_atten) deletes the dynamic when the list allows it, then tells the listener with
 * code 1.
 */
public class DynamicView extends LinearLayout implements View.OnClickListener, ResultCallback {

    public interface OnDynamicClickListener {
        void onDynamicClick(View v, DynamicBean item, int position);
    }

    private TextView attenView;
    private DynamicBean item;
    private boolean deletable;
    private OnDynamicClickListener listener;

    public DynamicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_dynamic, this);
        attenView = (TextView) findViewById(R.id.tv_dynamic_atten);
        attenView.setOnClickListener(this);
    }

    /** showUser: also show the writer's avatar and nickname. */
    public void setData(DynamicBean item, boolean deletable, boolean showUser) {
        this.item = item;
        this.deletable = deletable;
        findViewById(R.id.ll_dynamic_user).setVisibility(showUser && item.getUser() != null ? VISIBLE : GONE);
        if (item.getUser() != null) {
            ImageLoader.displayImage(getContext(), item.getUser().anr_imageUrl, (ImageView) findViewById(R.id.iv_head), R.drawable.img_user_icon);
            ((TextView) findViewById(R.id.tv_nick_name)).setText(item.getUser().anr_nick_name);
        }
        ((TextView) findViewById(R.id.tv_time)).setText(item.getTime());
        ((TextView) findViewById(R.id.tv_content)).setText(item.getContent());
        ((TextView) findViewById(R.id.tv_counts)).setText("赞 " + item.getPraiseCount() + "  评论 " + item.getCommentCount());
    }

    public TextView getTv_dynamic_atten() {
        return attenView;
    }

    public void setOnDynamicClickListener(OnDynamicClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (deletable) {
            CircleManager.getInstance().deleteDynamic(getContext(), item, this);
        }
    }

    @Override
    public void onResult(boolean success, String message) {
        if (listener != null) {
            listener.onDynamicClick(attenView, item, success ? 1 : 0);
        }
    }
}
