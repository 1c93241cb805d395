/*
 * A two-option picker dialog. setContent fills the title, the texts and the left icons, and a tap
 * on either option dismisses the dialog before calling that option's hook. The hooks are empty
 * here, so a caller overrides them, usually in an anonymous subclass.
 */
package com.cydero.m95xiu.View;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;

/** A title over two options (e.g. 拍照 / 选择相册); a tap dismisses it and calls that option's hook. */
public class AvatarSourceDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView firstItem;
    private TextView secondItem;

    public AvatarSourceDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_avatar_source);
        // A touch outside the dialog closes it without calling either hook.
        setCanceledOnTouchOutside(true);
        titleView = (TextView) findViewById(R.id.tv_title);
        firstItem = (TextView) findViewById(R.id.tv_first_item);
        secondItem = (TextView) findViewById(R.id.tv_second_item);
        firstItem.setOnClickListener(this);
        secondItem.setOnClickListener(this);
    }

    /**
     * Icons are drawable resource ids drawn on the left; 0 means no icon.
     */
    public void setContent(String title, String first, String second, int firstIcon, int secondIcon) {
        titleView.setText(title);
        firstItem.setText(first);
        secondItem.setText(second);
        firstItem.setCompoundDrawablesWithIntrinsicBounds(firstIcon, 0, 0, 0);
        secondItem.setCompoundDrawablesWithIntrinsicBounds(secondIcon, 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the hook runs, so a hook that opens a camera or gallery
        // screen is not covered by it.
        dismiss();
        if (v == firstItem) {
            onFirstItemClick(v);
        } else {
            onSecondItemClick(v);
        }
    }

    /**
     * Both hooks do nothing by default; override them to act on a choice.
     */
    public void onFirstItemClick(View v) {
    }

    public void onSecondItemClick(View v) {
    }
}
