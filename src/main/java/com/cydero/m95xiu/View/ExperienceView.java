/*
 * Inflates a layout holding a level icon, a name, a requirement line and a progress bar, and
 * caches those children. bindData then fills all four in one call.
 */
package com.cydero.m95xiu.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;

public class ExperienceView extends FrameLayout {

    private Context context;
    private ImageView levelIcon;
    private TextView nameText;
    private TextView needText;
    private ProgressBar progressBar;

    public ExperienceView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ExperienceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ExperienceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Every constructor calls this, so the cached children exist before bindData runs. inflate
     * attaches the layout to this view.
     */
    private void initViews() {
        View v = inflate(context, R.layout.experience_view, this);
        levelIcon = (ImageView) v.findViewById(R.id.iv_level_icon);
        nameText = (TextView) v.findViewById(R.id.tv_experience_name);
        needText = (TextView) v.findViewById(R.id.tv_need);
        progressBar = (ProgressBar) v.findViewById(R.id.pb_experience);
    }

    /**
     * need is a CharSequence, so styled text with spans can be shown.
     */
    public void bindData(String name, CharSequence need, int max, int progress, int levelResId) {
        nameText.setText(name);
        needText.setText(need);
        // The max is set before the progress, so the progress is not clamped against the previous
        // max.
        progressBar.setMax(max);
        progressBar.setProgress(progress);
        levelIcon.setImageResource(levelResId);
    }
}
