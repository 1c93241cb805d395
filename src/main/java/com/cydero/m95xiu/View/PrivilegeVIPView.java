/*
 * Shows one VIP tier's name on the first line, with each entry of its privilege list on a separate
 * line below. reset clears the text.
 */
package com.cydero.m95xiu.View;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cydero.m95xiu.bean.MyPrivilegeVIPBean;

/** The privileges of one VIP tier, one a line. */
public class PrivilegeVIPView extends TextView {
    public PrivilegeVIPView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset() {
        setText("");
    }

    public void setContent(MyPrivilegeVIPBean bean) {
        setText(bean.name + "\n" + TextUtils.join("\n", bean.privilege));
    }
}
